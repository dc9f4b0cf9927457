/*
 * Persists the loaded social user, its id, name and Base64 photo, in the private preferences file
 * "social_data" through static methods that reopen the preferences on each call. Id and name are
 * written together and the photo separately, so a user counts as saved only after both writes.
 */
package com.lanvorio.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvorio.data.Utils;

public class SocialData
{
	private static final String KEY_DATA = "social_data";
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_PHOTO = "photo";
	
	public static boolean isUserSaved()
	{
		SharedPreferences settings = Utils.getContext().getSharedPreferences(KEY_DATA, Context.MODE_PRIVATE);		
		// All three keys are required, so a user whose picture failed to load is not counted as
		// saved.
		return settings.contains(KEY_ID) && settings.contains(KEY_NAME) && settings.contains(KEY_PHOTO);
	}
	
	public static void saveUserInfo(String id, String name)
	{
		SharedPreferences settings = Utils.getContext().getSharedPreferences(KEY_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_ID, id);
		editor.putString(KEY_NAME, name);
		editor.commit();
	}
	
	public static void saveUserPhoto(String photo)
	{
		SharedPreferences settings = Utils.getContext().getSharedPreferences(KEY_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_PHOTO, photo);
		editor.commit();
	}
	
	public static String getUserId()
	{
		SharedPreferences settings = Utils.getContext().getSharedPreferences(KEY_DATA, Context.MODE_PRIVATE);
		// Null when no user has been stored; FBConnect.loadUser relies on this to fall back to
		// "me".
		return settings.getString(KEY_ID, null);
	}
	
	public static String getUserName()
	{
		SharedPreferences settings = Utils.getContext().getSharedPreferences(KEY_DATA, Context.MODE_PRIVATE);
		return settings.getString(KEY_NAME, null);
	}
	
	public static String getUserPhoto()
	{
		SharedPreferences settings = Utils.getContext().getSharedPreferences(KEY_DATA, Context.MODE_PRIVATE);
		return settings.getString(KEY_PHOTO, null);
	}
}
