// Stand-in for the VK API library (com.perm.kate.api): the sign-in page. There is no VK sign-in
// here; the page is served on this machine by LocalServer and signs the stand-in account in at
// once: it redirects to REDIRECT_URL#access_token=<token>&expires_in=0&user_id=<id>, which the
// login dialog watches for.
package com.perm.kate.api;

import android.net.Uri;

public class Auth {
	/** Where the sign-in page sends the browser; never loaded, only watched for. */
	public static final String REDIRECT_URL = "https://oauth.example/blank.html";

	/** The rights the app asks for: wall posts with photos, without expiry. */
	public static String getSettings() {
		return "photos,wall,offline";
	}

	public static String getUrl(String api_id, String settings) {
		return LocalServer.url("/authorize") + "?client_id=" + Uri.encode(api_id) + "&scope=" + Uri.encode(settings)
				+ "&redirect_uri=" + Uri.encode(REDIRECT_URL) + "&response_type=token";
	}
}
