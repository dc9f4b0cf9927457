// Stand-in for the in-app billing helper (com.example.android.trivialdrivesample.util): the
// outcome of a billing call.
package com.example.android.trivialdrivesample.util;

public class IabResult {
	private final boolean mSuccess;
	private final String mMessage;

	public IabResult(boolean success, String message) {
		mSuccess = success;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	public boolean isFailure() {
		return !mSuccess;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
