/*
 * Receives the VK token and user id on login; onCancel does nothing.
 */
package com.lanvorio.social;

public abstract class VKDialogListener implements IFailed
{
	public abstract void onComplete(String token, long userId);
	
	public void onCancel()
	{
		
	}
}
