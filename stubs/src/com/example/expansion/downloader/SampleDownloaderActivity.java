// Stand-in for the Play expansion downloader sample (com.example.expansion.downloader): checks
// that the expansion files are on the device. Google Play's download and licence service always
// refuses here, so a missing file is not fetched: the screen shows that the download failed.
package com.example.expansion.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;

public class SampleDownloaderActivity extends Activity {
	public static class XAPKFile {
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	/** The main expansion file (src/main/obb), version 1, with its byte size. */
	public static final XAPKFile[] xAPKS = {
		new XAPKFile(true, 1, 100490L)
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (expansionFilesDelivered()) {
			validateXAPKZipFiles();
		} else {
			TextView text = new TextView(this);
			text.setText("Download failed: the expansion file is missing.");
			setContentView(text);
		}
	}

	private boolean expansionFilesDelivered() {
		for (XAPKFile xf : xAPKS) {
			String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
			if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false)) {
				return false;
			}
		}
		return true;
	}

	/** Called once every expansion file is present; ActivitySplash overrides it to go on. */
	protected void validateXAPKZipFiles() {
	}
}
