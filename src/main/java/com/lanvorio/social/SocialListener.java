/*
 * No-op implementation of every IListener callback, so a subclass overrides only the results it
 * needs.
 */
package com.lanvorio.social;

public abstract class SocialListener implements IListener
{
	@Override
	public void userLogged()
	{
	}

	@Override
	public void userLoginFailed()
	{
	}

	@Override
	public void userLoaded()
	{
	}

	@Override
	public void userLoadFailed()
	{
	}

	@Override
	public void imageShared()
	{
	}

	@Override
	public void imageShareFailed()
	{
	}

	@Override
	public void textShared()
	{
	}

	@Override
	public void textShareFailed()
	{
	}
}
