/*
 * Keeps, in static fields, the data shared by the album screens: the chosen social network
 * connector, the local favorites database, and server counts of likes and comments plus fetched
 * comment lists. Each load method builds a request URL for the current album, fetches its text
 * through Utils, parses the JSON into the matching field and writes it to a disk cache keyed by
 * that URL. When no text comes back, the load method reads that cache instead. The getters only
 * read those fields, so a load must run before them, and init must run before getFavorites, after
 * Utils has a context. dealloc drops everything so that a later init starts fresh.
 */
package com.lanvorio.data;

import com.lanvorio.social.FBConnect;
import com.lanvorio.social.SocialConnect;
import com.lanvorio.social.VKConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager
{
	public static final int SOCIAL_FB = 0;
	public static final int SOCIAL_VK = 1;
	
	/**
	 * Selects which connector getSocialConnect builds; it is read only when no connector exists
	 * yet.
	 */
	public static int SOCIAL = SOCIAL_FB;

	private static SocialConnect socialConnect;

	private static SQLiteManager _sqliteManager;
	
	private static final String URL_LIKE_IT = "http://api.example/projects/3plet/like.php?album=%s&obj_id=%s";
	private static final String URL_LIKES = "http://api.example/projects/3plet/like.php?album=%s";
	private static final String URL_COMMENTS = "http://api.example/projects/3plet/comments.php?album=%s";
	private static final String URL_OBJ_COMMENTS = "http://api.example/projects/3plet/comments.php?album=%s&obj_id=%s";
	private static final String URL_SUB_COMMENTS = "http://api.example/projects/3plet/comments.php?album=%s&parent_id=%s";
	private static final String URL_NUM_COMMENTS = "http://api.example/projects/3plet/comments.php?album=%s&count=y";

	public static final String COMMENT_ID = "ID";
	public static final String COMMENT_NAME = "NAME";
	public static final String COMMENT_TEXT = "COMMENT";
	public static final String COMMENT_OBJ_TYPE = "OBJ_TYPE";
	public static final String COMMENT_OBJ_ID = "OBJ_ID";
	public static final String COMMENT_PARENT_ID = "PARENT_ID";
	public static final String COMMENT_CHILD_COUNT = "CHILD_COUNT";
	public static final String COMMENT_USER_PHOTO = "USER_PHOTO";
	public static final String COMMENT_DATA = "DATA";
	
	private static final String LIKE_RESULT = "result";
	private static final String LIKE_OBJ_ID = "OBJ_ID";
	private static final String LIKE_COUNT = "COUNT";

	private static final String OBJ_ID_ALBUM = "album";
	private static final String OBJ_ID_PHOTO = "photo_%d_%d";
	private static final String OBJ_ID_SONG = "song_%d";
	private static final String OBJ_ID_STORY = "story_%d";

	private static HashMap<String, Integer> likes;
	private static HashMap<String, Integer> numComments;
	
	private static ArrayList<HashMap<String, String>> objComments;
	private static ArrayList<HashMap<String, String>> subComments;
	
	/**
	 * Records the network choice on each call, but the database helper is built only on the first
	 * call after start or dealloc; Utils.getContext() must already be set.
	 */
	public static void init(int social)
	{
		SOCIAL = social;
		if (_sqliteManager == null)
		{
			_sqliteManager = new SQLiteManager(Utils.getContext());
		}
	}
	
	/**
	 * Clears the connector's listener before dropping it, then empties the loaded maps and lists,
	 * so the getters fall back to their empty results until a load runs again.
	 */
	public static void dealloc()
	{
		if (_sqliteManager != null)
		{
			_sqliteManager.close();
			_sqliteManager = null;
		}

		if (socialConnect != null)
		{
			socialConnect.setListener(null);
			socialConnect = null;
		}
		
		if (likes != null)
		{
			likes.clear();
			likes = null;
		}

		if (numComments != null)
		{
			numComments.clear();
			numComments = null;
		}

		if (objComments != null)
		{
			objComments.clear();
			objComments = null;
		}

		if (subComments != null)
		{
			subComments.clear();
			subComments = null;
		}
	}
	
	/**
	 * Reads the local favorites table, which needs init to have created the database helper first.
	 */
	public static SQLiteManager.SQLiteLikes getFavorites()
	{
		return _sqliteManager.getLikes();
	}
	
	/**
	 * Built lazily from SOCIAL; once built it stays until dealloc, even if init later selects the
	 * other network. A SOCIAL value other than 0 or 1 leaves it null.
	 */
	public static SocialConnect getSocialConnect()
	{
		if (socialConnect == null)
		{
			switch (SOCIAL)
			{
				case SOCIAL_FB: socialConnect = new FBConnect(); break;
				case SOCIAL_VK: socialConnect = new VKConnect(); break;
			}
		}
		return socialConnect;
	}
	
	public static String getAlbumObjId()
	{
		return OBJ_ID_ALBUM;
	}

	/**
	 * Object ids are the keys shared by the likes map and the comment-count map; for example,
	 * track 2, photo 5 gives "photo_2_5".
	 */
	public static String getPhotoObjId(int trackNum, int photoNum)
	{
		return String.format(OBJ_ID_PHOTO, trackNum, photoNum);
	}

	public static String getSongObjId(int trackNum)
	{
		return String.format(OBJ_ID_SONG, trackNum);
	}

	public static String getStoryObjId(int trackNum)
	{
		return String.format(OBJ_ID_STORY, trackNum);
	}
	
	public static void loadObjComments(String obj_id)
	{
		String url = Utils.getUrlWithParams(URL_OBJ_COMMENTS, Album.getAlbumId(), obj_id);
		objComments = loadComments(url);
	}

	public static void loadSubComments(String parent_id)
	{
		String url = Utils.getUrlWithParams(URL_SUB_COMMENTS, Album.getAlbumId(), parent_id);
		subComments = loadComments(url);
	}
	
	/**
	 * Returns an empty list rather than null when nothing is available. With no text from the
	 * server it falls back to the cache, and with text that is not a JSON array it also uses the
	 * cache without overwriting it.
	 */
	private static ArrayList<HashMap<String, String>> loadComments(String url)
	{
		ArrayList<HashMap<String, String>> comments;
		String result = Utils.getTextFromUrl(url);
		if (result != null)
		{
			JSONArray array;
			try {
				array = new JSONArray(result);
			} catch (JSONException e) {
				comments = (ArrayList<HashMap<String, String>>)Utils.readCacheObject(url);
				if (comments == null) comments = new ArrayList<HashMap<String, String>>();
				return comments;
			}
			
			comments = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < array.length(); i++)
			{
				// An element that is not an object or lacks any of the nine fields is skipped and
				// the rest are kept; comment text is trimmed.
				try {
					JSONObject json = array.getJSONObject(i);
	
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(COMMENT_ID, json.getString(COMMENT_ID));
					map.put(COMMENT_NAME, json.getString(COMMENT_NAME));
					map.put(COMMENT_TEXT, json.getString(COMMENT_TEXT).trim());
					map.put(COMMENT_OBJ_TYPE, json.getString(COMMENT_OBJ_TYPE));
					map.put(COMMENT_OBJ_ID, json.getString(COMMENT_OBJ_ID));
					map.put(COMMENT_PARENT_ID, json.getString(COMMENT_PARENT_ID));
					map.put(COMMENT_CHILD_COUNT, json.getString(COMMENT_CHILD_COUNT));
					map.put(COMMENT_USER_PHOTO, json.getString(COMMENT_USER_PHOTO));
					map.put(COMMENT_DATA, json.getString(COMMENT_DATA));
					
					comments.add(map);
				} catch (JSONException e)
				{
					continue;
				}
			}
			
			// The freshly parsed list replaces the cached one even when it is empty.
			Utils.saveCacheObject(url, comments);
		} else
		{
			comments = (ArrayList<HashMap<String, String>>)Utils.readCacheObject(url);
			if (comments == null) comments = new ArrayList<HashMap<String, String>>();
		}
		
		return comments;
	}

	public static ArrayList<HashMap<String, String>> getObjComments()
	{
		return objComments;
	}

	public static ArrayList<HashMap<String, String>> getSubComments()
	{
		return subComments;
	}
	
	/**
	 * Searches only the list from the last loadObjComments call, comparing ids as strings, and
	 * returns null when none match.
	 */
	public static HashMap<String, String> getCommentById(String id)
	{
		for (HashMap<String, String> comment : objComments)
		{
			if (comment.get(COMMENT_ID).equals(id)) return comment;
		}
		return null;
	}
	
	public static void loadNumComments()
	{
		String url = Utils.getUrlWithParams(URL_NUM_COMMENTS, Album.getAlbumId());
		String result = Utils.getTextFromUrl(url);
		// With no response the counts come from the cache, which may be null; getNumComments
		// treats null as zero for every object.
		if (result == null)
		{
			numComments = (HashMap<String, Integer>)Utils.readCacheObject(url);
		} else
		{
			JSONObject json;
			try {
				json = new JSONObject(result);
			} catch (JSONException e) { return; }
			
			numComments = new HashMap<String, Integer>();
			
			for (Iterator<?> iter = json.keys(); iter.hasNext();)
			{
		        String key = (String)iter.next();
		        // optInt turns a value that is not a number into 0.
		        numComments.put(key, json.optInt(key));
		    }
			
			Utils.saveCacheObject(url, numComments);
		}
	}
	
	public static String getAlbumNumComments()
	{
		return getNumComments(getAlbumObjId());
	}
	
	public static String getPhotoNumComments(int trackNum, int photoNum)
	{
		return getNumComments(getPhotoObjId(trackNum, photoNum));
	}
	
	public static String getSongNumComments(int trackNum)
	{
		return getNumComments(getSongObjId(trackNum));
	}
	
	public static String getStoryNumComments(int trackNum)
	{
		return getNumComments(getStoryObjId(trackNum));
	}
	
	/**
	 * A zero count and a missing id both format as an empty string; 1500, for example, gives
	 * "1.5k".
	 */
	private static String getNumComments(String objId)
	{
		int numcomments = 0;
		if (numComments != null && numComments.containsKey(objId))
		{
			numcomments = numComments.get(objId);
		}
		return Utils.formatInt(numcomments);
	}
	
	/**
	 * Uses the same fallback as loadNumComments, but the server sends an array of objects with
	 * OBJ_ID and COUNT.
	 */
	public static void loadLikes()
	{
		String url = Utils.getUrlWithParams(URL_LIKES, Album.getAlbumId());
		String result = Utils.getTextFromUrl(url);
		if (result == null)
		{
			likes = (HashMap<String, Integer>)Utils.readCacheObject(url);
		} else
		{
			JSONArray array;
			try {
				array = new JSONArray(result);
			} catch (JSONException e) { return; }
			
			likes = new HashMap<String, Integer>();
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject json;
				try {
					json = array.getJSONObject(i);
				} catch (JSONException e) { return; }
				likes.put(json.optString(LIKE_OBJ_ID), json.optInt(LIKE_COUNT));
			}
			
			Utils.saveCacheObject(url, likes);
		}
	}
	
	/**
	 * Returns true only when likes was loaded and the server replied with a JSON object. No
	 * network, no reply or bad JSON returns false and leaves likes unchanged.
	 */
	public static boolean saveLike(String objId)
	{
		boolean saved = false;
		if (likes != null)
		{
			String url = Utils.getUrlWithParams(URL_LIKE_IT, Album.getAlbumId(), objId);
			String result = Utils.getTextFromUrl(url);
			if (result != null)
			{
				JSONObject json;
				try {
					json = new JSONObject(result);
				} catch (JSONException e) { return saved; }
				// The server's result value is stored as the new count for this object, or 0 when
				// it is missing.
				likes.put(objId, json.optInt(LIKE_RESULT));
				// Written under the same URL that loadLikes uses, so an offline reload shows the
				// new count.
				Utils.saveCacheObject(Utils.getUrlWithParams(URL_LIKES, Album.getAlbumId()), likes);
				saved = true;
			}
		}
		return saved;
	}
	
	public static String getAlbumLikes()
	{
		return getLikes(getAlbumObjId());
	}
	
	public static String getPhotoLikes(int trackNum, int photoNum)
	{
		return getLikes(getPhotoObjId(trackNum, photoNum));
	}
	
	public static String getSongLikes(int trackNum)
	{
		return getLikes(getSongObjId(trackNum));
	}
	
	public static String getStoryLikes(int trackNum)
	{
		return getLikes(getStoryObjId(trackNum));
	}
	
	private static String getLikes(String objId)
	{
		int likescount = 0;
		if (likes != null && likes.containsKey(objId))
		{
			likescount = likes.get(objId);
		}
		return Utils.formatInt(likescount);
	}
}
