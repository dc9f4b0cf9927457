// Stand-in for the Play expansion downloader library (com.google.android.vending.expansion.
// downloader): names and locates the app's expansion files in its obb folder,
// <external storage>/Android/obb/<package>.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {
	/** "main.<version>.<package>.obb", or "patch.…" for a patch file. */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	private static String getSaveFilePath(Context c) {
		return Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "obb"
				+ File.separator + c.getPackageName();
	}

	public static String generateSaveFileName(Context c, String fileName) {
		return getSaveFilePath(c) + File.separator + fileName;
	}

	/** True when the file exists with the given size; a file of another size is deleted on request. */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(generateSaveFileName(c, fileName));
		if (file.exists()) {
			if (file.length() == fileSize) {
				return true;
			}
			if (deleteFileOnMismatch) {
				file.delete();
			}
		}
		return false;
	}
}
