/*
 * Album page with the title, the album like count, a song list and a buy button that opens the
 * purchase dialog. Track changes, play state and purchase updates pass straight through to the
 * SongListView. The buy button is shown only while Album.isPurchased() is false, which is checked
 * at construction and again in purchased().
 */
package com.lanvorio.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorio.R;
import com.lanvorio.app.DialogBuy;
import com.lanvorio.data.Album;
import com.lanvorio.data.DataManager;
import com.lanvorio.view.animation.MarginAnimation;

public class AlbumView extends LinearLayout
{
	private TextView like;
	private SongListView songs;
	private TextView buy;
	
	/**
	 * Item clicks go straight to the song list; this view adds no handling of its own.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		songs.setOnItemClickListener(listener);
	}
	
	public AlbumView(Context context){
		super(context);
		inflate(context, R.layout.album, this);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(Album.getTitle());
		
		like = (TextView)findViewById(R.id.like);
		
		songs = (SongListView)findViewById(R.id.song_list);
		
		buy = (TextView)findViewById(R.id.buy);
		// The price is appended after one space only when Album.getPrice() is non-null; otherwise
		// the label is the bare string.
		buy.setText(getResources().getString(R.string.buy_album) + (Album.getPrice() == null ? "" : " " + Album.getPrice()));
		buy.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				new DialogBuy(getContext()).show();
			}
		});
		buy.setVisibility(Album.isPurchased() ? View.GONE : View.VISIBLE);
	}
	
	public void setFullMode(boolean fullMode, boolean isAnim){
		int t, b;
		if(fullMode){
			t = R.dimen.m_t;
			b = R.dimen.m_b;
		}else{
			t = R.dimen.m_tb;
			// Unlike the lyrics and about pages, the non-full bottom margin here uses m_bb, not
			// m_bb_f.
			b = R.dimen.m_bb;
		}
		t = getResources().getDimensionPixelOffset(t);
		b = getResources().getDimensionPixelOffset(b);
		
		View v = getChildAt(0);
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
	
	
	public void changeTrack(int trackIdx){
		songs.changeTrack(trackIdx);
	}
	
	public void changeState(boolean isPlaying){
		songs.changeState(isPlaying);
	}
	
	public void updateLikes(){
		like.setText(DataManager.getAlbumLikes());
	}
	
	/**
	 * Call after a purchase completes so the button hides and the song list refreshes its own
	 * state.
	 */
	public void purchased(){
		buy.setVisibility(Album.isPurchased() ? View.GONE : View.VISIBLE);
		songs.purchased();
	}
}
