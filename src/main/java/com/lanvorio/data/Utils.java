/*
 * Static helpers for the app, most of them relying on a context stored by setContext. They read
 * asset files with a fallback to the expansion file, copy streams, format counts, fetch text from
 * the network, and keep a disk cache of serialized objects named by the MD5 hash of a URL. The
 * bitmap helpers decode only the bounds first, then size or sample the image to fit the display.
 * Errors are mostly printed and turned into a null result rather than thrown.
 */
package com.lanvorio.data;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.lanvorio.app.ActivityBase;
import com.lanvorio.expansion.downloader.DownloaderUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils 
{
	private static ActivityBase activity;

	public static void setActivity(ActivityBase activity)
	{
		Utils.activity = activity;
	}

	public static ActivityBase getActivity()
	{
		return activity;
	}

	private static Context context;
	
	public static void setContext(Context context)
	{
		Utils.context = context;
	}
	
	public static Context getContext()
	{
		return context;
	}

	// File Utils ==================================================================================

	/**
	 * Функция для получения дескриптора файла.
	 * 
	 * @param filename имя файла
	 * @return дескриптор файла
	 */
	public static AssetFileDescriptor getFileDescriptor(String filename) throws IOException
	{
		return getFileDescriptor(getContext(), filename);
	}
	
	/** 
	 * Функция для получения дескриптора файла.
	 * 
	 * @param context контекст
	 * @param filename имя файла
	 * @return дескриптор файла
	 */
	public static AssetFileDescriptor getFileDescriptor(Context context, String filename) throws IOException
	{
		// Assets are tried first, then the expansion file; when both fail, the IOException carries
		// only the filename, without either cause.
		AssetFileDescriptor afd;
		try {
			afd = context.getAssets().openFd(filename);
		} catch (IOException ex)
		{
			try {
				afd = DownloaderUtils.getFromExpansionFD(context, filename);
			} catch (IOException ex2) 
			{
				throw new IOException(filename);
			}
		}
		return afd;
	}
	
	/**
	 * Функция для получения потока файла.
	 * 
	 * @param filename имя файла
	 * @return поток файла
	 */
	public static InputStream getInputStream(String filename) throws IOException
	{
		return getInputStream(getContext(), filename);
	}

	/**
	 * Функция для получения потока файла.
	 * 
	 * @param context контекст
	 * @param filename имя файла
	 * @return поток файла
	 */
	public static InputStream getInputStream(Context context, String filename) throws IOException
	{
		InputStream is;
		try {
			is = context.getAssets().open(filename);
		} catch (IOException ex1) 
		{
			try {
				is = DownloaderUtils.getFromExpansion(context, filename);
			} catch (IOException ex2)
			{
				throw new IOException(filename);
			}
		}
		return is;
	}

	/** 
	 * Функция копирования потока.
	 * 
	 * @param is входной (исходный) поток
	 * @param os выходной (результирующий) поток
	 */
	private static void copyStream(InputStream is, OutputStream os)
	{
		// Copies in 4096-byte chunks until read returns -1. On an error it prints the trace and
		// stops, leaving a partial copy, and it closes neither stream.
		try 
		{
			final int buffer_size = 4096;
			byte[] bytes = new byte[buffer_size];
			while (true) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1) break;
				os.write(bytes, 0, count);
			}
		} catch (Exception e)
		{ e.printStackTrace(); }
	}

	/**
	 * Функция для получения потока байтов из входного потока.
	 * 
	 * @param is входной поток
	 * @return поток байтов
	 */
	private static ByteArrayOutputStream getOStreamFromIStream(InputStream is)
	{
		// Closes the input after copying; closing a ByteArrayOutputStream has no effect, so its
		// bytes stay readable.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		copyStream(is, os);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os;
	}

	/** 
	 * Функция преобразования потока в строку.
	 * 
	 * @param is поток
	 * @return объект строки
	 */
	private static String getTextFromStream(InputStream is)
	{
		// Bytes are decoded with the platform default charset before trimming.
		return getOStreamFromIStream(is).toString().trim();
	}

	/** 
	 * Функция преобразоания потока в массив байтов.
	 * 
	 * @param is поток
	 * @return массив байтов
	 */
	private static byte[] getBytesFromStream(InputStream is)
	{
		return getOStreamFromIStream(is).toByteArray();
	}
	
	/**
	 * Values above 999 are shortened using the default locale's decimal mark: 1500 gives "1.5k",
	 * 25000 gives " 25k" (width 3 pads with a space), 12,345,678 gives " 12m" and 1,000,000 gives
	 * "1.0m". 0 gives an empty string, and 1 to 999 or any negative value prints as is.
	 */
	public static String formatInt(int count)
	{
		if (count > 999999)
		{
			if (count > 9999999)
			{
				return String.format("%3.0fm", count / 1000000f);
			}
			return String.format("%1.1fm", count / 1000000f);
		}
		if (count > 999)
		{
			if (count > 9999)
			{
				return String.format("%3.0fk", count / 1000f);
			}
			return String.format("%1.1fk", count / 1000f);
		}
		if (count == 0) return "";
		return String.valueOf(count);
	}

	public static int dp2px(float dpi)
	{
		// The result is truncated to an int, not rounded.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpi, Utils.getContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * Overwrites the cache file for url; obj must be serializable, and any failure is only
	 * printed.
	 */
	public static void saveCacheObject(String url, Object obj)
	{
		File file = getFileFromUrl(url);

		FileOutputStream f;
		try {
			f = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
	    ObjectOutputStream s;
		try {
			s = new ObjectOutputStream(f);
		} catch (IOException e) {
			e.printStackTrace();
			closeStream(f);
			return;
		}
	    try {
			s.writeObject(obj);
			s.flush();
		    s.close();
		} catch (IOException e) {
			e.printStackTrace();
			closeStream(s);
		}
	}
	
	private static void closeStream(Closeable stream)
	{
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the file is missing, is not a serialized stream or holds an unknown class,
	 * so callers must handle null before casting.
	 */
	public static Object readCacheObject(String url)
	{
		File file = getFileFromUrl(url);

		FileInputStream f;
		try {
			f = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		ObjectInputStream s;
		try {
			s = new ObjectInputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
			closeStream(f);
			return null;
		}
		Object obj;
		try {
			obj = s.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			closeStream(s);
			return null;
		}
	    try {
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    return obj;
	}
	
	/**
	 * Replaces any earlier file for url; the input stream is left open for the caller.
	 */
	public static void saveCacheStream(String url, InputStream is)
	{
		File file = getFileFromUrl(url);
		if (file.exists()) file.delete();

		try {
			file.createNewFile();
			
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		FileOutputStream os;
		try {
			os = new FileOutputStream(file);
			copyStream(is, os);
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static File getFileFromUrl(String url)
	{
		byte[] bytes;
		try {
			// Uses the platform default charset for the URL bytes.
			bytes = MessageDigest.getInstance("MD5").digest(url.getBytes());
        } catch (NoSuchAlgorithmException e) 
        { e.printStackTrace(); return null; }
		
        File dir;
        // Если SD карта доступна
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        { // Используем стандартную папку на SD карте
        	dir = getContext().getExternalCacheDir();
        } else
        { // Указываем специальную папку для кеширования данных
            dir = getContext().getCacheDir();
        }
        // The hash is written as unsigned hex without leading zeros, so a name may be shorter than
        // 32 characters. The file goes in the external cache when storage is mounted, otherwise in
        // the internal cache.
        return new File(dir, new BigInteger(1, bytes).toString(16));
	}
	
	public static boolean isNetwork()
	{
		// True only when an active network exists and reports both available and connected.
		boolean b = false;
		ConnectivityManager netman = (ConnectivityManager)
				getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinf = netman.getActiveNetworkInfo();
		if(netinf != null && netinf.isAvailable() && netinf.isConnected())
		{
			b = true;
		}
		return b;
	}
	
 	/**
 	 * Returns null with no network, a malformed URL or a failed connection; an error while reading
 	 * yields the text read so far, trimmed.
 	 */
 	public static String getTextFromUrl(String surl)
	{
		String s = null;
		if (isNetwork())
		{
			URL url;
			try {
				url = new URL(surl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return s;
			}
			
		    InputStream is;
			try {
				is = url.openStream();
			} catch (IOException e) {
				e.printStackTrace();
				return s;
			}
	
			s = getTextFromStream(is);
		}
		
		return s;
	}
	
	/**
	 * Each parameter is URL-encoded as UTF-8 before being put into the %s slots, so "a b" becomes
	 * "a+b". String.format throws when there are fewer parameters than placeholders.
	 */
	public static String getUrlWithParams(String url, String... params)
	{
		Object[] values = new Object[params.length];

		for (int i = 0; i < params.length; i ++)
		{
			try {
				values[i] = URLEncoder.encode(params[i], "UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				return null;
			}
		}

		return String.format(url, values);
	}

	/**
	 * Returns null when the file cannot be opened from either the assets or the expansion file.
	 */
	public static String getTextFromAssets(String filename)
	{
		String s = null;
		
		InputStream is;
		try {
			is = Utils.getInputStream(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return s;
		}

		s = Utils.getTextFromStream(is);
		return s;
	}

	public static byte[] getBytesFromAssets(String filename)
	{
		byte[] b = null;
		
		InputStream is;
		try {
			is = Utils.getInputStream(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return b;
		}

		b = Utils.getBytesFromStream(is);
		return b;
	}
	
	/**
	 * The stream is closed whether or not parsing succeeds; null comes back on an open or parse
	 * failure.
	 */
	public static PListObject getPListFromAssets(String filename)
	{
		PListObject plist = null;
		
		InputStream is;
		try {
			is = Utils.getInputStream(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return plist;
		}

        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);
        try {
			parser.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
			return plist;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        plist = handler.getPlist().getRootElement();
		return plist;
	}
	
	public static Point getBitmapSizeFromAsset(String filename)
	{
		Point point = null;

		InputStream is;
		try {
			is = getInputStream(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return point;
		}

    	// Only the bounds are decoded here; the size is then scaled to fit the display with the
    	// aspect ratio kept. A 2000x1000 image on a 1080x1920 display gives s = min(0.54, 1.92) =
    	// 0.54 and a size of 1080x540.
    	BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
    	BitmapFactory.decodeStream(is, null, o);

		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Display display = ((WindowManager)getContext()
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		
		float s = Math.min((float)display.getWidth()/(float)o.outWidth, 
				           (float)display.getHeight()/(float)o.outHeight);
		
		point = new Point((int)(o.outWidth * s), (int)(o.outHeight * s));
		return point;
	}
	
	/**
	 * Targets the screen size in pixels.
	 */
	public static Bitmap getBitmapFromAssets(String filename)
	{
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		return getBitmapFromAssets(filename, metrics.widthPixels, metrics.heightPixels);
	}
	
	public static Bitmap getBitmapFromAssets(String filename, int width, int height)
	{
		Bitmap b = null;

		InputStream is;
		try {
			is = getInputStream(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return b;
		}

    	BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
    	BitmapFactory.decodeStream(is, null, o);

		// The sample size is the smaller of the two ratios, rounded. A 4000x3000 image for
		// 1080x1920 gives min(3.70, 1.56) = 1.56, rounded to 2, so it decodes at about 2000x1500;
		// a result of 0 or 1 decodes at full size.
		float s1 = (float)o.outWidth / (float)width;
		float s2 = (float)o.outHeight / (float)height;

		int s = Math.round(Math.min(s1, s2));

		// The bounds pass has read the stream, so the image is decoded from a fresh one.
		try {
			is.close();
			is = getInputStream(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return b;
		}
		
		o.inSampleSize = s;
	    o.inJustDecodeBounds = false;

	    try {
		    b = BitmapFactory.decodeStream(is, null, o);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return b;
	}
	
	public static Bitmap getSquareBitmapFromAssets(String filename, int side)
	{
		Bitmap b = getBitmapFromAssets(filename);
		// The factor makes the shorter side equal side, and the bitmap is only ever shrunk, never
		// enlarged. For example, 1080x1920 with side 300 gives s = max(0.278, 0.156) = 0.278 and a
		// 300x533 bitmap; the crop then starts at (0, 116) to take the centered square.
		float s = Math.max((float)side / (float)b.getWidth(), (float)side / (float)b.getHeight());
		if (s < 1) b = Bitmap.createScaledBitmap(b, 
				(int)(b.getWidth() * s), (int)(b.getHeight() * s), true);
		return Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
	}
}
