/*
 * Opens the local database through Android's SQLiteOpenHelper and exposes its single table of
 * liked object ids through the inner SQLiteLikes, which opens and closes the database on each
 * call. Version 1 has no upgrade steps, and onCreate only builds that table.
 */
package com.lanvorio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteManager extends SQLiteOpenHelper
{
	private final static String DB_NAME = "triplet";
	private final static int DB_VERSION = 1;

	/**
	 * Created with this before the constructor body runs; it only stores the reference, so no
	 * database is opened yet.
	 */
	private SQLiteLikes likes = new SQLiteLikes(this);
	
	public SQLiteLikes getLikes()
	{
		return likes;
	}
	
	public SQLiteManager(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		likes.create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{}

	public class SQLiteLikes
	{
		private final static String TBL_NAME = "likes";
		
		private final static String COL_ID = "id";
		private final static String COL_OBJ_ID = "obj_id";
		
		private SQLiteManager sqlite;

		public SQLiteLikes(SQLiteManager sqlite)
		{
			this.sqlite = sqlite;
		}
		
		public void create(SQLiteDatabase db)
		{
			// ON CONFLICT REPLACE makes a repeated obj_id replace the old row, so each id appears
			// at most once.
			db.execSQL("CREATE TABLE " + TBL_NAME + " ("
				+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_OBJ_ID + " TEXT NOT NULL, "
				+ "UNIQUE (" + COL_OBJ_ID + ") ON CONFLICT REPLACE)");
		}
		
		public void insert(String objId)
		{
			SQLiteDatabase db = sqlite.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(COL_OBJ_ID, objId);
			db.insert(TBL_NAME, null, cv);
			db.close();
		}
		
		/**
		 * True when any row's obj_id equals objId exactly; the cursor and database are closed
		 * before returning.
		 */
		public boolean is(String objId)
		{
			boolean is = false;
			SQLiteDatabase db = sqlite.getReadableDatabase();
			Cursor c = db.query(TBL_NAME, new String[]{COL_OBJ_ID},
					COL_OBJ_ID + "=?", new String[]{String.valueOf(objId)},
					null, null, null);
			if (c.moveToFirst())
			{
				is = true;
			}
			if (c != null && c.isClosed() == false) c.close();
			db.close();
			return is;
		}
	}
}
