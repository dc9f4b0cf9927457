/*
 * Adapts the SDK dialog callbacks: Facebook and dialog errors are printed and routed to
 * onFailed(), while a cancel is ignored.
 */
package com.lanvorio.social;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public abstract class FBDialogListener implements Facebook.DialogListener, IFailed
{
	@Override
	public void onCancel()
	{
	}

	@Override
	public void onFacebookError(FacebookError e)
	{
		e.printStackTrace();
		onFailed();
	}
	
	@Override
	public void onError(DialogError e)
	{
		e.printStackTrace();
		onFailed();
	}
}
