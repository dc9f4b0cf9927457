/*
 * Splash screen that shows the author cover from the assets, when one is set, then opens
 * ActivitySlider with autoplay switched on and finishes itself. The launch runnable is posted in
 * onStart, 500 ms later with a cover and at once without one, and removed in onStop, so leaving
 * the screen before it fires cancels the launch and coming back posts it again.
 */
package com.lanvorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvorio.R;
import com.lanvorio.data.Album;
import com.lanvorio.data.Utils;

public class ActivityLogo extends ActivityBase {
    private ImageView mLogo;
    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo);
        mLogo = (ImageView) findViewById(R.id.logo);
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the launch if the logo is already finishing, such as after Back.
                if (!ActivityLogo.this.isFinishing()) {
                    ActivitySlider.autoplay = true;
                    ActivityLogo.this.startActivity(new Intent(ActivityLogo.this, ActivitySlider.class));
                    ActivityLogo.this.finish();
                }
            }
        };

        if (!TextUtils.isEmpty(Album.getAuthorCover())) {
            mLogo.setImageBitmap(Utils.getBitmapFromAssets(Album.getAuthorCover()));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(Album.getAuthorCover())) {
            mHandler.postDelayed(mRunnable, 500);
        } else {
            mHandler.postDelayed(mRunnable, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mRunnable);
    }
}
