/*
 * Lists comments on a song, photo, story or album, or the replies under one comment, and posts new
 * ones. Static helpers build the launch intent from DataManager ids and Album titles. onCreate
 * reads the extras and queues a load through asyncTask, and the base class then calls
 * updateObjComments or updateSubComments to fill the list. Posting goes through
 * ActivityCommentPost for result, with a login step first when no user is saved. A returned
 * comment is sent as a form POST and the list is reloaded on success.
 */
package com.lanvorio.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorio.R;
import com.lanvorio.data.Album;
import com.lanvorio.data.DataManager;
import com.lanvorio.data.Utils;
import com.lanvorio.social.SocialData;
import com.lanvorio.social.SocialListener;
import com.lanvorio.widget.CommentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ActivityComments extends ActivityBase 
	implements AdapterView.OnItemClickListener {

	/**
	 * Intent extra keys and obj_type values; the type also forms the heading's resource name in
	 * onCreate.
	 */
	public static final String OBJ_TYPE = "obj_type";
	public static final String OBJ_ID = "obj_id";
	public static final String OBJ_TITLE = "obj_title";
	public static final String OBJ_IMAGE = "obj_image";
	public static final String TYPE_SONG = "song";
	public static final String TYPE_PHOTO = "photo";
	public static final String TYPE_STORY = "story";
	public static final String TYPE_ALBUM = "album";
	public static final String PARENT_ID = "parent_id";
	
	private ListView comments;
	/**
	 * parentId null means the top-level list for objId; non-null means the reply thread under that
	 * comment.
	 */
	private String objType, objId, parentId, objTitle;
	private byte[] objImage;
	
	/**
	 * Launches through the activity registered in Utils, so it goes through the animated
	 * startActivity.
	 */
	private static void commentsFor(String type, String objId, 
			String parentId, String title, byte[] image) {
		
		Intent intent = new Intent(Utils.getContext(), ActivityComments.class);
		
		intent.putExtra(OBJ_TYPE, type);
		intent.putExtra(OBJ_ID, objId);
		intent.putExtra(PARENT_ID, parentId);
		intent.putExtra(OBJ_TITLE, title);
		intent.putExtra(OBJ_IMAGE, image);
		
		Utils.getActivity().startActivity(intent);
	}
	
	public static void commentsForSong(int trackIdx) {
		
		commentsFor(TYPE_SONG, DataManager.getSongObjId(trackIdx), 
				null, Album.getSongNameByIdx(trackIdx), null);
	}
	
	public static void commentsForPhoto(int trackIdx, int photoIdx, byte[] image) {
		
		commentsFor(TYPE_PHOTO, DataManager.getPhotoObjId(trackIdx, photoIdx), 
				null, Album.getSongNameByIdx(trackIdx), image);
	}
	
	public static void commentsForStory(int trackIdx) {
		
		commentsFor(TYPE_STORY, DataManager.getStoryObjId(trackIdx), 
				null, Album.getSongNameByIdx(trackIdx), null);
	}
	
	public static void commentsForAlbum() {
		
		commentsFor(TYPE_ALBUM, DataManager.getAlbumObjId(), 
				null, Album.getTitle(), null);
	}
	
	@Override
	protected void updateObjComments() {

		CommentListAdapter adapter = new CommentListAdapter(
				getApplicationContext(), DataManager.getObjComments(), 
				objType, parentId, objTitle, objImage);
		
		comments.setAdapter(adapter);
	}
	
	@Override
	protected void updateSubComments() {
		
		// The parent comment is inserted at index 0 so the thread opens with the comment being
		// replied to.
		ArrayList<HashMap<String, String>> list = DataManager.getSubComments();
		
		list.add(0, DataManager.getCommentById(parentId));
		
		CommentListAdapter adapter = new CommentListAdapter(
				getApplicationContext(), list, objType, parentId, objTitle, objImage);
		
		comments.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the post screen opened from onItemClick, and result code 1 is set only
		// by its post button, so backing out sends nothing.
		if (1 == requestCode && 1 == resultCode) {
			sendPostIt(data.getStringExtra(ActivityCommentPost.COMMENT));
		}
	}
	
	/**
	 * Sends the comment with album, object, parent and user details, then reloads whichever list
	 * this screen shows.
	 */
	private void sendPostIt(String comment) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("album", Album.getAlbumId());
		params.put("obj_type", objType);
		params.put("obj_id", objId);
		params.put("parent_id", parentId);
		params.put("username", SocialData.getUserName());
		params.put("user_photo", SocialData.getUserPhoto());
		params.put("comment", comment);
		
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		 
		// Null or empty values are left out; for example, parent_id is not sent for a top-level
		// comment.
		for (Map.Entry<String, String> entry : params.entrySet()) {
		
			String v = entry.getValue();
		
		    if (!TextUtils.isEmpty(v)) 
		    	pairs.add(new BasicNameValuePair(entry.getKey(), v));
		}
			
		// A progress dialog covers the screen while the request runs; onPreExecute and
		// onPostExecute run on the UI thread.
		new AsyncTask<NameValuePair[], Void, String>() {
			 
			ProgressDialog dialog;
			
			@Override
			protected void onPreExecute() {
				
				dialog = ProgressDialog.show(ActivityComments.this, "", 
						getResources().getString(R.string.comment_posting), true);
			}
			
			@Override
			protected String doInBackground(NameValuePair[]... pairs) {
				
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				
				for(NameValuePair pair : pairs[0])
					
					list.add(pair);
				
			    HttpClient	httpclient = new DefaultHttpClient();
			    HttpPost httppost = new HttpPost("http://comments-host.example/projects/comments.php");
			    ResponseHandler<String> responseHandler = new BasicResponseHandler();
			    String response = null;
			    
				try {
					
					// Form-encoded as UTF-8. BasicResponseHandler returns the body and throws on a
					// status of 300 or above, which leaves response null here.
					httppost.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
				    response = httpclient.execute(httppost, responseHandler);
				    
				} catch (Exception e) {
				    
					e.printStackTrace();
				}
				
				return response;
			}

			@Override
			protected void onPostExecute(final String response) {

				Log.e("comment response", String.valueOf(response));
				
				if (dialog != null) dialog.dismiss();
				
				// Null means the request failed in any way; any returned body counts as success.
				if (response == null) {
					
					ActivityComments.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							Toast.makeText(ActivityComments.this, 
									R.string.comment_failed, Toast.LENGTH_LONG).show();
						}
					});
				
				} else {
					
					ActivityComments.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							Toast.makeText(ActivityComments.this, 
									R.string.comment_posted, Toast.LENGTH_LONG).show();
						}
					});
					
					// Reloads the same list this screen shows, top-level or replies.
					if (parentId == null) {
						
						asyncTask(MSG_OBJ_COMMENTS, objId);
					
					} else {
					
						asyncTask(MSG_SUB_COMMENTS, parentId);
					}
				}
			}
		
		}.execute(pairs.toArray(new NameValuePair[pairs.size()]));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// A row with an empty content description starts a new comment; other rows carry a comment
		// id there, which becomes the parent of a reply thread.
		if (TextUtils.isEmpty(v.getContentDescription())) {
			
			// The post screen uses request code 1, which onActivityResult matches; being
			// non-negative, it launches after the out animation.
			if (SocialData.isUserSaved()) {
				
				Intent intent = new Intent(this, ActivityCommentPost.class);
				startActivityForResult(intent, 1);
				
			} else {
				
				// Not signed in: log in, then load the user. Once the user is loaded the dialog
				// closes and the listener is cleared, and the user taps again to write.
				final DialogConnect dialogConnect = new DialogConnect(this);
				
				DataManager.getSocialConnect().setListener(new SocialListener() {
					
					@Override
					public void userLogged() {
						
						ActivityComments.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								Toast.makeText(ActivityComments.this, R.string.social_user_login_succeed, Toast.LENGTH_LONG).show();
							}
						});
						
						DataManager.getSocialConnect().loadUser();
					}
					
					@Override
					public void userLoginFailed() {
						
						ActivityComments.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								Toast.makeText(ActivityComments.this, R.string.social_user_login_failed, Toast.LENGTH_LONG).show();
							}
						});
					}
					
					@Override
					public void userLoaded() {
						
						ActivityComments.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								Toast.makeText(ActivityComments.this, R.string.social_user_load_succeed, Toast.LENGTH_LONG).show();
							}
						});
						
						if (dialogConnect != null) dialogConnect.dismiss();
						
						DataManager.getSocialConnect().setListener(null);
					}
					
					@Override
					public void userLoadFailed() {
						
						ActivityComments.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								Toast.makeText(ActivityComments.this, R.string.social_user_load_failed, Toast.LENGTH_LONG).show();
							}
						});
					}
				});
				
				dialogConnect.show();
			}
			
		} else if (parentId == null) {
			
			// Only the top-level list opens reply threads; inside a thread, tapping a comment does
			// nothing.
			commentsFor(objType, objId, v.getContentDescription().toString(), objTitle, objImage); 
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.comments);
		
		comments = (ListView) findViewById(R.id.comments);
		comments.setDividerHeight(0);
		comments.setOnItemClickListener(this);
		
		objType = getIntent().getStringExtra(OBJ_TYPE);
		objId = getIntent().getStringExtra(OBJ_ID);
		parentId = getIntent().getStringExtra(PARENT_ID);
		objTitle = getIntent().getStringExtra(OBJ_TITLE);
		objImage = getIntent().getByteArrayExtra(OBJ_IMAGE);
		
		if (parentId == null) {
		
			// The heading resource is named from the type; for example, "song" looks up
			// song_reviews.
			int labelId = 
					getResources().getIdentifier(
							objType + "_reviews", "string", getPackageName());
			
			((TextView) findViewById(R.id.type)).setText(
					getResources().getString(labelId));
			
			// Top-level lists also load the social user and use the blue background; reply threads
			// use red.
			DataManager.getSocialConnect().loadUser();
			getContentView().getChildAt(0).setBackgroundResource(R.drawable.comments_blue);
			asyncTask(MSG_OBJ_COMMENTS, objId);
		
		} else {
			
			((TextView) findViewById(R.id.type)).setText(R.string.comment_reply);
			getContentView().getChildAt(0).setBackgroundResource(R.drawable.comments_red);
			asyncTask(MSG_SUB_COMMENTS, parentId);
		}
	}
}
