// Stand-in for the VK API library (com.perm.kate.api): an error answered by the VK API.
package com.perm.kate.api;

public class KException extends Exception {
	public KException(String message) {
		super(message);
	}
}
