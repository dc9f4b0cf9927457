// Stand-in for the Play expansion downloader sample (com.example.expansion.downloader): only the
// app's licence key, a placeholder. No real key is kept, and nothing here downloads.
package com.example.expansion.downloader;

public class SampleDownloaderService {
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
}
