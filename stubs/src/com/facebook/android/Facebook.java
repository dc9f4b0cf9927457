// Stand-in for the Facebook SDK (com.facebook.android): there is no Facebook sign-in here, so
// authorize signs the stand-in account in at once. The session is its access token and expiry.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
	/** The stand-in account that authorize signs in. */
	public static final String ACCOUNT_ID = "100001";
	public static final String ACCOUNT_NAME = "Sample Listener";

	private static final long SESSION_LENGTH = 60L * 24 * 60 * 60 * 1000;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String mAccessToken;
	/** Time in ms when the token expires; 0 means never. */
	private long mAccessExpires;

	public Facebook(String appId) {
	}

	/** Signs the stand-in account in; the listener hears onComplete on the caller's thread. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		setAccessToken(UUID.randomUUID().toString());
		setAccessExpires(System.currentTimeMillis() + SESSION_LENGTH);
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", String.valueOf(SESSION_LENGTH / 1000));
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}
}
