package com.lanvorio.data;

import android.text.TextUtils;

import com.google.common.collect.Iterables;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Static face of the album: every screen reads the plist through it. init parses Album.plist once
 * (Utils.setContext must come first) and dealloc drops the parsed tree. The purchase flag and the
 * price live in memory only; the billing results in ActivitySlider set them.
 */
public class Album
{
	private static com.lanvorio.Album album;
	
	private static boolean purchased = false;
	private static String price = null;
	
	public static void init()
	{
		if (album == null)
		{
			try
			{
				album = new com.lanvorio.Album(Utils.getContext());
			} catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}
	}
	
	public static void dealloc()
	{
		album = null;
	}
	
	public static boolean isPurchased()
	{
		return purchased;
	}
	
	public static void setPurchased(boolean purchased)
	{
		Album.purchased = purchased;
	}
	
	/**
	 * Null until the billing inventory reports the price.
	 */
	public static String getPrice()
	{
		return price;
	}
	
	public static void setPrice(String price)
	{
		Album.price = price;
	}
	
	public static String getAlbumId()
	{
		return album.getAlbumId();
	}
	
	public static String getAlbumLink()
	{
		return album.getAlbumLink();
	}
	
	public static String getAuthorCover()
	{
		return album.getAuthorCover();
	}
	
	public static String getAuthorTitle()
	{
		return album.getAuthorTitle();
	}
	
	public static String getCover()
	{
		return album.getCover();
	}
	
	public static String getLang()
	{
		return album.getLang();
	}
	
	public static String getTitle()
	{
		return album.getTitle();
	}
	
	public static boolean hasSongText()
	{
		return album.hasSongText();
	}
	
	/**
	 * True when at least one song names a notes page.
	 */
	public static boolean hasAboutSongText()
	{
		for (com.lanvorio.Album.Song song : album.getSongs())
		{
			if (!TextUtils.isEmpty(song.infoFile)) return true;
		}
		return false;
	}
	
	// Songs, in plist order ========================================================================
	
	private static com.lanvorio.Album.Song getSong(int idx)
	{
		return Iterables.get(album.getSongs(), idx);
	}
	
	public static String[] getSongNames()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (com.lanvorio.Album.Song song : album.getSongs()) list.add(song.name);
		return list.toArray(new String[list.size()]);
	}
	
	public static String[] getSongAudioFiles()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (com.lanvorio.Album.Song song : album.getSongs()) list.add(song.audioFile);
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * "true" for a song the plist marks free, and for every song once the album is purchased.
	 */
	public static String[] getSongFrees()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (com.lanvorio.Album.Song song : album.getSongs()) list.add(Boolean.toString(song.isFree || purchased));
		return list.toArray(new String[list.size()]);
	}
	
	public static String getSongNameByIdx(int idx)
	{
		return getSong(idx).name;
	}
	
	public static String getSongInfoByIdx(int idx)
	{
		return getSong(idx).infoFile;
	}
	
	public static String getSongInfoNameByIdx(int idx)
	{
		return getSong(idx).infoName;
	}
	
	/**
	 * The lyrics text itself, or null when the file cannot be read.
	 */
	public static String getSongTextByIdx(int idx)
	{
		return Utils.getTextFromAssets(getSong(idx).textFile);
	}
	
	public static String[] getSongImagesByIdx(int idx)
	{
		return getImages(getSong(idx).photos);
	}
	
	public static String[] getSongAllImages()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (com.lanvorio.Album.Song song : album.getSongs())
		{
			for (com.lanvorio.Album.Photo photo : song.photos) list.add(photo.image);
		}
		return list.toArray(new String[list.size()]);
	}
	
	public static String[] getAlbumsPhotos()
	{
		return getImages(album.getAlbumPhotos());
	}
	
	private static String[] getImages(Iterable<com.lanvorio.Album.Photo> photos)
	{
		ArrayList<String> list = new ArrayList<String>();
		for (com.lanvorio.Album.Photo photo : photos) list.add(photo.image);
		return list.toArray(new String[list.size()]);
	}
	
	// Discography and specials, parallel arrays ===================================================
	
	/**
	 * Each disk's cover image.
	 */
	public static String[] getDiscographyDisk()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (com.lanvorio.Album.Disk disk : album.getDiscography()) list.add(disk.disk);
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Each disk's asset page.
	 */
	public static String[] getDiscographyData()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (com.lanvorio.Album.Disk disk : album.getDiscography()) list.add(disk.data);
		return list.toArray(new String[list.size()]);
	}
	
	public static String[] getSpecialId()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (com.lanvorio.Album.Special special : album.getSpecial()) list.add(special.id);
		return list.toArray(new String[list.size()]);
	}
	
	public static String[] getSpecialData()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (com.lanvorio.Album.Special special : album.getSpecial()) list.add(special.data);
		return list.toArray(new String[list.size()]);
	}
	
	public static String[] getSpecialImage()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (com.lanvorio.Album.Special special : album.getSpecial()) list.add(special.image);
		return list.toArray(new String[list.size()]);
	}
	
	public static String[] getSpecialTitle()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (com.lanvorio.Album.Special special : album.getSpecial()) list.add(special.title);
		return list.toArray(new String[list.size()]);
	}
}
