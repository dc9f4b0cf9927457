package com.lanvorio.expansion.downloader;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.example.expansion.downloader.SampleDownloaderActivity;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.IOException;
import java.io.InputStream;

public class DownloaderUtils
{
	/**
	 * Resolves the path of the first expansion file listed in SampleDownloaderActivity.xAPKS. It
	 * throws IOException carrying the expected file name when that file is absent or its size
	 * differs from mFileSize.
	 */
	public static String getExpansionPath(Context context) throws IOException {
		// Build the full path to the app's expansion files
		SampleDownloaderActivity.XAPKFile xf = SampleDownloaderActivity.xAPKS[0];
		final String fileName = Helpers.getExpansionAPKFileName(context, xf.mIsMain, xf.mFileVersion);
        // Passing false keeps a file of the wrong size on disk instead of deleting it.
        if (!Helpers.doesFileExist(context, fileName, xf.mFileSize, false))
            throw new IOException(fileName);
        
        return Helpers.generateSaveFileName(context, fileName);
	}
	
	public static InputStream getFromExpansion(Context context, final String fileName) throws IOException
	{
        // Get a ZipResourceFile representing a specific file inside the expansion
        ZipResourceFile zf = new ZipResourceFile(getExpansionPath(context));
        // Get an input stream for a known file inside the expansion file ZIPs
        InputStream fis = zf.getInputStream(fileName);
        // A missing entry is thrown as IOException named after the entry, so callers have one
        // failure path.
        if (fis == null)
            throw new IOException(fileName);
        
        return fis;
	}
	
	public static AssetFileDescriptor getFromExpansionFD(Context context, final String fileName) throws IOException
	{
	    ZipResourceFile zf = new ZipResourceFile(getExpansionPath(context));
	    AssetFileDescriptor fd = zf.getAssetFileDescriptor(fileName);
	    // A null descriptor is turned into an IOException carrying the entry name.
	    if (fd == null)
            throw new IOException(fileName);
	    
	    return fd;
	}
}
