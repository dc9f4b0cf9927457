/*
 * Adapts the SDK request callbacks so subclasses implement only onComplete and onFailed: each of
 * the four error callbacks, for I/O, missing file, malformed URL and Facebook errors, prints its
 * stack trace and calls onFailed(), ignoring the state argument.
 */
package com.lanvorio.social;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class FBRequestListener implements AsyncFacebookRunner.RequestListener, IFailed
{
	@Override
	public void onIOException(IOException e, Object state)
	{
		e.printStackTrace();
		onFailed();
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state)
	{
		e.printStackTrace();
		onFailed();
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state)
	{
		e.printStackTrace();
		onFailed();
	}

	@Override
	public void onFacebookError(FacebookError e, Object state)
	{
		e.printStackTrace();
		onFailed();
	}
}
