/*
 * Shows the album cover decoded from assets and a side image that slides left by half its own
 * width and back, over and over. Click listeners set on this view go only to that side image.
 */
package com.lanvorio.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvorio.R;
import com.lanvorio.data.Album;
import com.lanvorio.data.Utils;

public class CoverView extends RelativeLayout
{
	private ImageView mCoverView;
	private ImageView mRightView;
	
	private TranslateAnimation mOscillationAnimation;
	
    public CoverView(Context context)
    {
        super(context);
        inflate(context, R.layout.cover, this);
        
        mCoverView = (ImageView) this.findViewById(R.id.cover);
        mCoverView.setImageBitmap(Utils.getBitmapFromAssets(Album.getCover()));
        
        mRightView = (ImageView) this.findViewById(R.id.right);
        
        // X moves from 0 to -0.5 of the image's own width; Y stays at 0.
        mOscillationAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,  -0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mOscillationAnimation.setDuration(500);
        // Repeats forever and reverses, so each 500 ms leg slides out and the next slides back.
        mOscillationAnimation.setRepeatCount(Animation.INFINITE);
        mOscillationAnimation.setRepeatMode(Animation.REVERSE);
        mOscillationAnimation.setFillAfter(true);
    }
    
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
    	// Clicks elsewhere on the cover never reach the listener.
    	mRightView.setOnClickListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Each layout pass restarts the slide from its start position.
        mRightView.startAnimation(mOscillationAnimation);
    }
}
