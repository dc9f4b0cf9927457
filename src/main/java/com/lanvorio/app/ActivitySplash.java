/*
 * Shows a splash on top of the expansion downloader screen and, half a second after
 * validateXAPKZipFiles is called, opens ActivityLogo with a fade and finishes. This override does
 * no file validation itself.
 */
package com.lanvorio.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.expansion.downloader.SampleDownloaderActivity;

public class ActivitySplash extends SampleDownloaderActivity {

	private Handler mHandler;
	private Runnable mRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The handler and runnable are created before super.onCreate so they exist if the base
		// class calls validateXAPKZipFiles during its own creation.
		mHandler = new Handler();
		mRunnable = new Runnable() {
			public void run() {
				// No new screen is started if this one is already finishing.
				if (!ActivitySplash.this.isFinishing()) {
					startActivity(new Intent(ActivitySplash.this,
							ActivityLogo.class));
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Removing the pending run when the screen stops means leaving early does not open
		// ActivityLogo later.
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	protected void validateXAPKZipFiles() {
		mHandler.postDelayed(mRunnable, 500);
	}

}
