// Stand-in for the VK API library (com.perm.kate.api): the calls the app makes, answered for the
// stand-in account on this machine. Only a token given by the sign-in page (Auth.getUrl) is
// accepted; any other fails with KException. Wall posts are kept in POSTS for tests to read.
package com.perm.kate.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Api {
	/** A kept wall post. */
	public static class Post {
		public final long id;
		public final long ownerId;
		public final String message;
		public final List<String> attachments;

		Post(long id, long ownerId, String message, List<String> attachments) {
			this.id = id;
			this.ownerId = ownerId;
			this.message = message;
			this.attachments = attachments;
		}
	}

	/** Every wall post made, oldest first. */
	public static final List<Post> POSTS = Collections.synchronizedList(new ArrayList<Post>());

	private static long sLastPhotoId;

	private final String mAccessToken;

	public Api(String access_token, String api_id) {
		mAccessToken = access_token;
	}

	private void checkSignedIn() throws KException {
		if (!LocalServer.isSignedIn(mAccessToken)) {
			throw new KException("User authorization failed: invalid access_token.");
		}
	}

	/** The profiles of the given users that exist: here only the stand-in account. */
	public ArrayList<User> getProfiles(Collection<Long> uids, Collection<String> domains, String fields,
			String name_case, String captcha_key, String captcha_sid) throws KException {
		checkSignedIn();
		ArrayList<User> users = new ArrayList<User>();
		if (uids != null && uids.contains(LocalServer.ACCOUNT_ID)) {
			User user = new User();
			user.first_name = LocalServer.FIRST_NAME;
			user.last_name = LocalServer.LAST_NAME;
			user.photo = LocalServer.url("/photo.png");
			users.add(user);
		}
		return users;
	}

	/** The URL to POST a wall photo to, as the multipart field "photo". */
	public String photosGetWallUploadServer(Long user_id, Long group_id) throws KException {
		checkSignedIn();
		return LocalServer.url("/upload");
	}

	/** Saves a photo that the upload URL received, given the fields it answered with. */
	public ArrayList<Photo> saveWallPhoto(String server, String photo, String hash, Long user_id, Long group_id)
			throws KException {
		checkSignedIn();
		if (!LocalServer.takeUpload(server, photo, hash)) {
			throw new KException("Invalid photo upload: " + photo);
		}
		Photo saved = new Photo();
		synchronized (Api.class) {
			saved.pid = ++sLastPhotoId;
		}
		ArrayList<Photo> photos = new ArrayList<Photo>();
		photos.add(saved);
		return photos;
	}

	/** Keeps the post on owner_id's wall and returns its id. */
	public long createWallPost(long owner_id, String text, Collection<String> attachments, String export,
			boolean friends_only, boolean from_group, boolean signed, String lat, String lon, Long publish_date,
			Long post_id) throws KException {
		checkSignedIn();
		synchronized (POSTS) {
			long id = POSTS.size() + 1;
			POSTS.add(new Post(id, owner_id, text,
					attachments == null ? new ArrayList<String>() : new ArrayList<String>(attachments)));
			return id;
		}
	}
}
