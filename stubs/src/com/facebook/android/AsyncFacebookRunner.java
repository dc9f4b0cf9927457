// Stand-in for the Facebook SDK (com.facebook.android): answers Graph requests of the stand-in
// account on a background thread. "me" (or the account's id) gives {"id", "name"}; a POST is kept
// in POSTS (path and params, for tests to read) and answered with its new id. Without a valid
// session, or for any other path, the listener hears onFacebookError.
package com.facebook.android;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncFacebookRunner {
	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	/** A kept POST request. */
	public static class Post {
		public final String path;
		public final Bundle params;

		Post(String path, Bundle params) {
			this.path = path;
			this.params = params;
		}
	}

	/** Every POST made, oldest first. */
	public static final List<Post> POSTS = Collections.synchronizedList(new ArrayList<Post>());

	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(answer(graphPath, parameters, httpMethod), state);
				} catch (FacebookError e) {
					listener.onFacebookError(e, state);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), state);
				}
			}
		}.start();
	}

	private String answer(String graphPath, Bundle parameters, String httpMethod) throws JSONException {
		if (!mFacebook.isSessionValid()) {
			throw new FacebookError("An active access token must be used.");
		}
		JSONObject json = new JSONObject();
		if ("POST".equals(httpMethod)) {
			synchronized (POSTS) {
				POSTS.add(new Post(graphPath, parameters));
				json.put("id", Facebook.ACCOUNT_ID + "_" + POSTS.size());
			}
		} else if ("me".equals(graphPath) || Facebook.ACCOUNT_ID.equals(graphPath)) {
			json.put("id", Facebook.ACCOUNT_ID);
			json.put("name", Facebook.ACCOUNT_NAME);
		} else {
			throw new FacebookError("Unknown path: " + graphPath);
		}
		return json.toString();
	}
}
