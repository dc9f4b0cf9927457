// Stand-in for the VK API library (com.perm.kate.api): a photo saved on a wall.
package com.perm.kate.api;

public class Photo {
	public long pid;
}
