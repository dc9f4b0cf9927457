/*
 * Connects the app to Facebook through the Facebook Android SDK. A Facebook object holds the
 * access token, an AsyncFacebookRunner sends Graph requests off the calling thread, and the token
 * with its expiry is kept in the private preferences file "fb_session" so a new instance restores
 * the session. After login(), loadUser() fetches the id and name, stores them through SocialData,
 * then downloads the square profile picture and stores it as Base64 JPEG. The share methods do
 * nothing unless isSessionValid(). Each outcome reaches the optional IListener, with SDK errors
 * routed through FBDialogListener and FBRequestListener.
 */
package com.lanvorio.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.lanvorio.data.Album;
import com.lanvorio.data.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.sf.migbase64.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class FBConnect implements SocialConnect
{
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String KEY_SESSION = "fb_session";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES = "expires";
	
	/**
	 * Holds the token and expiry that sessionRestore() fills in and sessionSave() reads back;
	 * runner sends its requests through this same object.
	 */
	private Facebook facebook;
	private AsyncFacebookRunner runner;
	/**
	 * Optional result receiver; every callback below checks it for null, so with no listener set
	 * the results are dropped.
	 */
	private IListener listener;
	
	private void sessionRestore()
	{
		SharedPreferences settings = Utils.getContext().getSharedPreferences(KEY_SESSION, Context.MODE_PRIVATE);
		// Restores only when both keys exist; otherwise the Facebook object starts without a
		// token.
		if (settings.contains(KEY_TOKEN) && settings.contains(KEY_EXPIRES))
		{
			facebook.setAccessToken(settings.getString(KEY_TOKEN, null));
			facebook.setAccessExpires(settings.getLong(KEY_EXPIRES, 0));
		}
	}
	
	private void sessionClear()
	{
		SharedPreferences settings = Utils.getContext().getSharedPreferences(KEY_SESSION, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Removes both token and expiry from fb_session; the token already held in memory by the
		// Facebook object is left as is.
		editor.clear();
		editor.commit();
	}
	
	private void sessionSave()
	{
		SharedPreferences settings = Utils.getContext().getSharedPreferences(KEY_SESSION, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_TOKEN, facebook.getAccessToken());
		editor.putLong(KEY_EXPIRES, facebook.getAccessExpires());
		editor.commit();
	}
	
	public FBConnect()
	{
		facebook = new Facebook(APP_ID);
		runner = new AsyncFacebookRunner(facebook);
		// Must follow creating facebook, since restoring writes the token into it.
		sessionRestore();
	}
	
	private void loadUserPicture()
	{
		AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>()
		{
			@Override
			public Bitmap doInBackground(String... url)
			{
				Bitmap bitmap = null;
				try
				{
					URL urlf = new URL(url[0]);
					URLConnection conn = urlf.openConnection();
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result)
			{
				if (result == null)
				{
					if (listener != null)
						listener.userLoadFailed();
				}
				else
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// JPEG at quality 100, then Base64, so the picture can be stored as a string
					// in SocialData.
					result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					String photo = Base64.encodeToString(baos.toByteArray(), false);
					SocialData.saveUserPhoto(photo); 
					
					if (listener != null)
						listener.userLoaded();
				}
			}
		};
		
		// The id read here is the one loadUser() saved just before calling this method, so
		// saveUserInfo must run first.
		task.execute("http://graph.facebook.com/" + SocialData.getUserId() + "/picture?type=square"); 
	}

	@Override
	public void setListener(IListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public boolean isSessionValid()
	{
		return facebook.isSessionValid();
	}

	@Override
	public void login()
	{
		// Only the stored copy is cleared; the new token is saved once authorization completes.
		sessionClear();
		// Asks for the publish_stream and email permissions; a cancelled dialog reaches no
		// listener callback because FBDialogListener.onCancel does nothing.
		facebook.authorize(Utils.getActivity(), new String[]
		{
			"publish_stream", "email"
		}, new FBDialogListener()
		{
			@Override
			public void onComplete(Bundle values)
			{
				sessionSave();
				if (listener != null)
					listener.userLogged();
			}

			@Override
			public void onFailed()
			{
				if (listener != null)
					listener.userLoginFailed();
			}
		});
	}

	@Override
	public void loadUser()
	{
		// A saved id is requested directly; without one the Graph alias "me" is used, which needs
		// a valid session, and with neither the method returns with no callback.
		String req = SocialData.getUserId();
		if (req == null)
		{
			if (isSessionValid())
				req = "me";
			else
				return;
		}

		runner.request(req, new FBRequestListener()
		{
			@Override
			public void onComplete(String response, Object state)
			{
				try
				{
					JSONObject json = new JSONObject(response);
					// A reply missing id or name throws JSONException and is reported as a load
					// failure.
					String id = json.getString("id");
					String name = json.getString("name");
					SocialData.saveUserInfo(id, name);
					// userLoaded() is sent only after the picture downloads, so a failed picture
					// is reported as a failed load even though id and name are already saved.
					loadUserPicture();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					onFailed();
				}
			}
			
			@Override
			public void onFailed()
			{ 
				if (listener != null)
     				listener.userLoadFailed();
			}
		});
	}

	@Override
	public void shareImage(byte[] image, int trackIdx)
	{
		if (isSessionValid())
		{
			Bundle params = new Bundle();
			// Photo bytes go in "source"; the message joins author, album title and track name,
			// then the album link on the next line.
			params.putByteArray("source", image);
			params.putString("message", Album.getAuthorTitle() + " - " + Album.getTitle() + " / " + 
					Album.getSongInfoNameByIdx(trackIdx) + "\n" + Album.getAlbumLink()); 
	 
			// The trailing 0 is the state object the runner hands back to the callbacks, which
			// ignore it.
			runner.request("me/photos", params, "POST", new FBRequestListener()
			{
				@Override
				public void onComplete(String response, Object state)
				{
	                if (listener != null)
	                	listener.imageShared();
				}

				@Override
				public void onFailed()
				{
					if (listener != null)
						listener.imageShareFailed();
				}
			}, 0);
		}
	}

	@Override
	public void shareText(String text, int trackIdx)
	{
		if (isSessionValid())
		{
			Bundle params = new Bundle();
			params.putString("link", Album.getAlbumLink());
			// Carriage returns are removed, then each run of whitespace-only lines collapses to
			// one blank line: "a\r\n  \r\n\r\nb" becomes "a\n  \n\nb" and then "a\n\nb".
			params.putString("message", Album.getAuthorTitle() + " - " + Album.getTitle() + " / " + 
					Album.getSongInfoNameByIdx(trackIdx) + "\n\n" + text.replaceAll("\r", "").replaceAll("\n\\s+\n", "\n\n"));
			runner.request("me/feed", params, "POST", new FBRequestListener()
			{
				@Override
				public void onComplete(String response, Object state)
				{
					if (listener != null)
						listener.textShared();
				}

				@Override
				public void onFailed()
                {
                    if (listener != null)
                        listener.textShareFailed();
                }
			}, 0);
		}
	}
}
