/*
 * Common operations of the Facebook and VK clients: session check, login, user loading and
 * sharing.
 */
package com.lanvorio.social;

public interface SocialConnect
{	
	void setListener(IListener listener);
	boolean isSessionValid();
	
	void login();
	void loadUser();
	
	void shareImage(byte[] image, int trackIdx);
	void shareText(String text, int trackIdx);
}
