/*
 * Shows a track's title, its lyrics, and like and comment counts, and reports a short tap on the
 * scroll area to a listener. changeTrack sets the title at once and loads the lyrics on a
 * background thread, then posts them to the UI thread through the activity that Utils holds. The
 * trackIdx field is what lets a finished load check whether it is still wanted.
 * getShareDescription returns the text as displayed, so while a load is pending the shared text
 * can belong to the previous track.
 */
package com.lanvorio.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorio.R;
import com.lanvorio.data.Album;
import com.lanvorio.data.DataManager;
import com.lanvorio.data.Utils;
import com.lanvorio.view.animation.MarginAnimation;

public class LyricsView extends LinearLayout implements View.OnTouchListener
{
	private TextView text;
	private TextView title;
	private TextView like;
	private TextView comments;
	private Point tap;
	private OnClickListener tapListener;
	/**
	 * Index from the latest changeTrack call; each finished load compares its own index against
	 * it.
	 */
	private int trackIdx;
	
    public LyricsView(Context context)
    {
        super(context);
        inflate(context, R.layout.lyrics, this);
        
        title = (TextView)this.findViewById(R.id.title);
        text = (TextView)this.findViewById(R.id.text);
        like = (TextView)this.findViewById(R.id.like);
        comments = (TextView)this.findViewById(R.id.comments);
        // The tap listener sits on the scroll container, not on the text view itself.
        this.findViewById(R.id.scroll).setOnTouchListener(this);
        
        if(DataManager.SOCIAL == DataManager.SOCIAL_VK){
        	Drawable icon = getResources().getDrawable(R.drawable.icon_vk);
        	((TextView)findViewById(R.id.share)).setCompoundDrawablesWithIntrinsicBounds(null,null,icon,null);
        }
    }
    
    public void setOnTapListener(OnClickListener listener){
    	tapListener = listener;
    }

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if(e.getAction() == MotionEvent.ACTION_DOWN){
			tap = new Point((int)e.getX(),(int)e.getY());
		}else if(e.getAction() == MotionEvent.ACTION_UP && tap != null){
			// A release within 10 px of the press on both axes counts as a tap; a larger move is
			// treated as a scroll.
			if(Math.abs(e.getX() - tap.x) < 10 && Math.abs(e.getY() - tap.y) < 10){
				tap = null;
				if(tapListener != null){
					tapListener.onClick(this);
				}
			}
		}
		// Returning false lets the scroll container keep handling the touch and scrolling.
		return false;
	}
    
	public void setFullMode(boolean fullMode, boolean isAnim){
		int t, b;
		if(fullMode){
			t = R.dimen.m_t;
			b = R.dimen.m_b;
		}else{
			t = R.dimen.m_tb;
			// The non-full bottom margin uses m_bb_f, as on the about page, not m_bb.
			b = R.dimen.m_bb_f;
		}
		t = getResources().getDimensionPixelOffset(t);
		b = getResources().getDimensionPixelOffset(b);
		
		View v = this.getChildAt(0);
		final MarginLayoutParams lp = (MarginLayoutParams)v.getLayoutParams();
		if(isAnim){
			MarginAnimation ma = new MarginAnimation(v);
			ma.setTop(lp.topMargin, t);
			ma.setBottom(lp.bottomMargin, b);
			ma.setDuration(256);
			ma.setFillAfter(true);
			v.startAnimation(ma);
		}else{
			lp.topMargin = t;
			lp.bottomMargin = b;
			v.setLayoutParams(lp);
		}
	}
	
	public void changeTrack(final int trackIdx){
		// The title changes at once, but the lyrics text keeps showing the previous track until
		// the background load posts its result. A load for a track no longer current is dropped.
		this.trackIdx = trackIdx;
		title.setText(Album.getSongInfoNameByIdx(trackIdx));
		new Thread(new Runnable(){
			@Override
			public void run(){
				final String s = Album.getSongTextByIdx(trackIdx); 
				// With no activity available, the loaded text is dropped and the old lyrics stay
				// on screen.
				if(Utils.getActivity() != null){
					Utils.getActivity().runOnUiThread(new Runnable(){
						@Override
						public void run(){
							// The left trackIdx is the field and the right one is this load's
							// captured argument.
							if(text != null && LyricsView.this.trackIdx == trackIdx){
								text.setText(s);
							}
						}
					});
				}
			}
		}).start();
	}
	
	public void updateLikes(int trackIdx){
		// Counts come from the song data for this index, not the story data that AboutSongView
		// uses.
		like.setText(DataManager.getSongLikes(trackIdx));
	}
	
	public void updateComments(int trackIdx){
		comments.setText(DataManager.getSongNumComments(trackIdx));
	}
	
	public String getShareName(){
		return  title.getText().toString();
	}
	
	public String getShareDescription(){
		// Returns whatever text is on screen now, which can be empty before the first load
		// finishes.
		return text.getText().toString();
	}
}
