/*
 * Connects the app to VK through the com.perm.kate.api client. The token and numeric user id are
 * kept in fields, saved in the private preferences file "vk_session", and used to build the Api
 * object that each VK call goes through. login() shows a DialogLogin for the authorization URL
 * and, on completion, stores the session and builds the client; loadUser() and the share methods
 * do nothing unless isSessionValid(). Network work runs in AsyncTasks, reaching the server on a
 * background thread and reporting to the optional IListener on the UI thread. A VK API error while
 * sharing starts a new login instead of a failure callback.
 */
package com.lanvorio.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.perm.kate.api.Api;
import com.perm.kate.api.Auth;
import com.perm.kate.api.KException;
import com.perm.kate.api.Photo;
import com.perm.kate.api.User;
import com.lanvorio.app.DialogLogin;
import com.lanvorio.data.Album;
import com.lanvorio.data.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import net.sf.migbase64.Base64;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class VKConnect implements SocialConnect
{
	private static final String APP_ID = "YOUR_VK_APP_ID";
	
	private static final String KEY_SESSION = "vk_session";
	private static final String PREF_TOKEN = "token";
	private static final String PREF_USER_ID = "user_id";
	
    private IListener listener;
	/**
	 * Null and -1 until restored or set by login; -1 is the marker isSessionValid() checks,
	 * matching the default used in sessionRestore().
	 */
	private String token;
	private long userId;
	/**
	 * Built only once a session exists, in the constructor or after login, which is why loadUser
	 * and both share methods first check isSessionValid().
	 */
	private Api vkontakte;
	
	public void sessionRestore()
	{
		SharedPreferences settings = Utils.getContext().getSharedPreferences(KEY_SESSION, Context.MODE_PRIVATE);
		token = settings.getString(PREF_TOKEN, null);
		// -1 when no id was stored, which makes isSessionValid() false.
		userId = settings.getLong(PREF_USER_ID, -1);
	}
	
	public void sessionClear()
	{
		SharedPreferences settings = Utils.getContext().getSharedPreferences(KEY_SESSION, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Clears the stored keys only; token and userId in memory keep their old values until a
		// login completes.
		editor.clear();
		editor.commit();
	}
	
	public void sessionSave()
	{
		SharedPreferences settings = Utils.getContext().getSharedPreferences(KEY_SESSION, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_TOKEN, token);
		editor.putLong(PREF_USER_ID, userId);
		editor.commit();
	}
	
	public VKConnect()
	{
		sessionRestore();
		// Without a restored session vkontakte stays null until login() completes.
		if (isSessionValid())
			vkontakte = new Api(token, Long.toString(userId));
	}
	
	private void loadUserPicture(String url)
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
					result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					// Stored as a Base64 JPEG string, as FBConnect does, so both networks fill
					// SocialData the same way.
					String photo = Base64.encodeToString(baos.toByteArray(), false);
					SocialData.saveUserPhoto(photo); 
					
					if (listener != null)
						listener.userLoaded();
				}
			}
		};
		
		// url is the profile photo address taken from the loaded User.
		task.execute(url);
	}

	@Override
	public void setListener(IListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean isSessionValid()
	{
		return (token != null && -1 != userId);
	}

	@Override
	public void login()
	{
		sessionClear();
		
		// The authorization URL is built from APP_ID and Auth.getSettings() and handed to the
		// dialog with the callback below.
		String url = Auth.getUrl(APP_ID, Auth.getSettings());
		DialogLogin login = new DialogLogin(Utils.getActivity(), url, new VKDialogListener()
		{
			@Override
			public void onComplete(String token, long userId)
			{
				// Fields must be set before sessionSave(), which reads them, and before the Api
				// client is built from them.
				VKConnect.this.token = token;
				VKConnect.this.userId = userId;
				sessionSave();
				
				vkontakte = new Api(token, Long.toString(userId));			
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
		
		login.show();
	}
	
	@Override
	public void loadUser()
	{
		if (isSessionValid())
		{
			AsyncTask<Void, Void, User> task = new AsyncTask<Void, Void, User>()
			{
				@Override
				protected User doInBackground(Void... urls)
				{
					ArrayList<Long> uids = new ArrayList<Long>();
					// Asks for the single profile of the logged-in id; the first returned user is
					// used, and a null or empty list or any exception yields null.
					uids.add(userId);
					
					try
					{
						ArrayList<User> users = vkontakte.getProfiles(uids, null, null, null, null, null);
						return (users == null || users.size() == 0) ? null : users.get(0);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					return null;
				}
				
				@Override
				protected void onPostExecute(User user)
				{
				    // Nothing is saved when no listener is set, since the success path sits inside
				    // this check.
				    if (listener != null)
				    {
                        if (user == null)
                            listener.userLoadFailed();
                        else
                        {
                            // The name is first and last name joined by a space; userLoaded()
                            // follows only after the picture in user.photo downloads.
                            SocialData.saveUserInfo(Long.toString(userId), user.first_name + " " + user.last_name);
                            loadUserPicture(user.photo);
                        }
				    }
				}
			};
			
			task.execute();
		}
	}
	
	/**
	 * Upload takes three steps: get the wall upload server, POST the image as multipart field
	 * "photo", then pass the server, photo and hash fields of the JSON reply to saveWallPhoto. API
	 * errors are passed on to ask for a new login; any other exception yields null.
	 */
	private Photo uploadPhotoToWall(byte[] image) throws KException
	{
		// One client per upload; the finally block shuts down its connection manager on every
		// path, including the rethrown KException.
		HttpClient client = new DefaultHttpClient();
		try
		{
		    String serverUrl = vkontakte.photosGetWallUploadServer(userId, null);
		    
            HttpPost post = new HttpPost(serverUrl);
            MultipartEntity form = new MultipartEntity();
            form.addPart("photo", new ByteArrayBody(image, "photo.jpeg"));
            post.setEntity(form);
            HttpResponse response = client.execute(post);
                
            // Reads the whole reply as UTF-8 text, adding a newline after each line, before
            // parsing it as JSON.
            BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null)
                builder.append(line).append("\n");
            in.close();
        
            JSONObject json = new JSONObject(builder.toString());
            // get().toString() turns each field into a string whatever its JSON type; a missing
            // field throws JSONException, which ends in a null result.
            ArrayList<Photo> photos = vkontakte.saveWallPhoto(
                    json.get("server").toString(), 
                    json.get("photo").toString(), 
                    json.get("hash").toString(), 
                    userId,
                    null);
            
            // The first saved photo; its pid builds the wall attachment.
            return photos.get(0);
		}
		catch (KException e)
		{
		    throw e;
		}
		catch (Exception e)
        {
		    e.printStackTrace();
		    return null;
		}
		finally
		{
		    client.getConnectionManager().shutdown();
		}
	}
	
	@Override
	public void shareImage(final byte[] image, final int trackIdx)
	{
		if (isSessionValid())
		{
			AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>()
			{
				@Override
				protected Boolean doInBackground(Void... urls)
				{
			        try
                    {
						// A null from uploadPhotoToWall makes photo.pid throw
						// NullPointerException, which the generic catch turns into false.
						Photo photo = uploadPhotoToWall(image);
						
						ArrayList<String> attachments = new ArrayList<String>();
						// Attachment ids take the form photo<owner>_<pid>, e.g. user 42 and pid
						// 1001 give "photo42_1001"; the album link is attached as a second item.
						attachments.add("photo" + userId + "_" + photo.pid);
						attachments.add(Album.getAlbumLink());
						
						// The message is author, album title and track name, then the album link
						// on the next line; the remaining arguments are passed as false or null.
						vkontakte.createWallPost(userId, 
								Album.getAuthorTitle() + " - " + Album.getTitle() + " / " + Album.getSongInfoNameByIdx(trackIdx) + 
								"\n" + Album.getAlbumLink(), 
								attachments, 
								null, 
								false, 
								false, 
								false, 
								null, 
								null, 
								null, 
								null);
						
						return true;
                    } 
			        catch (KException e)
			        {
			            // API error: null asks for a new login
			            return null;
			        }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
			        
			        return false;
				}
				
				@Override
				protected void onPostExecute(Boolean result)    
				{
				    // Null means a KException was caught, so login() runs again instead of a
				    // failure callback; true and false map to the listener callbacks.
				    if (result == null)
				        login();
				    else if (result && listener != null)
				        listener.imageShared();
				    else if (!result && listener != null)
				        listener.imageShareFailed();
				}
			};
			
			task.execute();
		}
	}

	@Override
	public void shareText(final String text, final int trackIdx)
	{
		if (isSessionValid())
		{
			AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>()
			{
				@Override
				protected Boolean doInBackground(Void... urls)
				{
				    ArrayList<String> attachments = new ArrayList<String>();
					// Only the album link is attached; the text post carries no photo.
					attachments.add(Album.getAlbumLink());
					
			        try
                    {
						// The message is built as in FBConnect.shareText: carriage returns removed
						// and each run of whitespace-only lines collapsed to one blank line, e.g.
						// "a\n \n\nb" becomes "a\n\nb".
						vkontakte.createWallPost(userId, 
								Album.getAuthorTitle() + " - " + Album.getTitle() + " / " + Album.getSongInfoNameByIdx(trackIdx) + 
								"\n\n" + text.replaceAll("\r", "").replaceAll("\n\\s+\n", "\n\n"), 
								attachments, 
								null, 
								false, 
								false, 
								false, 
								null, 
								null, 
								null, 
								null);
						
						return true;
                    } 
			        catch (KException e)
			        {
			            // API error: null asks for a new login
			            return null;
			        }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
				    
				    return false;
				}
				
				@Override
				protected void onPostExecute(Boolean result)    
				{
				    // Same mapping as in shareImage: null starts a new login.
				    if (result == null)
				        login();
				    else if (result && listener != null)
				        listener.textShared();
				    else if (!result && listener != null)
				        listener.textShareFailed();
				}
			};
			
			task.execute();
		}
	}
}
