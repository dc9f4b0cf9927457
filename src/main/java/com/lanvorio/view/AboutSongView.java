/*
 * Shows a track's title, an HTML page from the app's assets in a WebView, and like and comment
 * counts, and reports a short tap on that page to a listener. changeTrack stores the asset path in
 * currentUrl, and getShareDescription later rereads that same asset as text, so it depends on
 * changeTrack having run first. setFullMode moves the first child between two margin pairs, either
 * at once or through a 256 ms animation.
 */
package com.lanvorio.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorio.R;
import com.lanvorio.data.Album;
import com.lanvorio.data.DataManager;
import com.lanvorio.data.Utils;
import com.lanvorio.view.animation.MarginAnimation;

public class AboutSongView extends LinearLayout implements View.OnTouchListener
{
	private WebView text;
	private TextView title;
	private TextView like;
	private TextView comments;
	/**
	 * Point where the current touch went down; it is cleared once a tap fires.
	 */
	private Point tap;
	private OnClickListener tapListener;
	
	/**
	 * Asset path of the page now shown; it stays null until changeTrack is called.
	 */
	private String currentUrl;
    
	public AboutSongView(Context context)
    {
		super(context);
		inflate(context, R.layout.about_song, this);
		
		title = (TextView)this.findViewById(R.id.title);
		text = (WebView)this.findViewById(R.id.text);
		like = (TextView)this.findViewById(R.id.like);
		comments = (TextView)this.findViewById(R.id.comments);
		
		text.setBackgroundColor(0xFF000000);
		text.setOnTouchListener(this);
		
		// With the VK social setting, the share label shows the VK icon at its right end.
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
			// A release within 10 px of the press on both axes counts as a tap: down at (100,200)
			// and up at (108,195) fires, but up at (110,200) does not.
			if(Math.abs(e.getX() - tap.x) < 10 && Math.abs(e.getY() - tap.y) < 10){
				tap = null;
				if(tapListener != null){
					tapListener.onClick(this);
				}
			}
		}
		// Returning false leaves the event to the WebView, so it can still scroll the page.
		return false;
	}
	
	public void setFullMode(boolean fullMode, boolean isAnim){
		int t, b;
		if(fullMode){
			t = R.dimen.m_t;
			b = R.dimen.m_b;
		}else{
			t = R.dimen.m_tb;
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
			// Keeps the final margins drawn after the animation ends, since the animation itself
			// does not write them into lp.
			ma.setFillAfter(true);
			v.startAnimation(ma);
		}else{
			lp.topMargin = t;
			lp.bottomMargin = b;
			v.setLayoutParams(lp);
		}
	}
	
	public void changeTrack(int trackIdx){
		currentUrl = Album.getSongInfoByIdx(trackIdx);
		title.setText(Album.getSongInfoNameByIdx(trackIdx));
		// The blank page first clears the previous track's page before the new asset starts
		// loading.
		text.loadUrl("about:blank");
		text.loadUrl("file:///android_asset/" + currentUrl);
	}
	
	public void updateLikes(int trackIdx){
		// Counts come from the story data for this index, not the song data that LyricsView uses.
		like.setText(DataManager.getStoryLikes(trackIdx));
	}
	
	public void updateComments(int trackIdx){
		comments.setText(DataManager.getStoryNumComments(trackIdx));
	}
	
	public String getShareName(){
		return  title.getText().toString();
	}
	
	public String getShareDescription(){
		// Reads the raw asset and strips its markup through Html.fromHtml; this throws or fails if
		// currentUrl is still null.
		return  Html.fromHtml(Utils.getTextFromAssets(currentUrl)).toString();
	}
}
