// Stand-in for the VK API library (com.perm.kate.api): a user profile.
package com.perm.kate.api;

public class User {
	public String first_name;
	public String last_name;
	/** URL of the profile picture. */
	public String photo;
}
