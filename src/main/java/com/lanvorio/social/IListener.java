/*
 * Result callbacks from a SocialConnect, one success and one failure per operation.
 */
package com.lanvorio.social;

public interface IListener
{
	void userLogged();
	void userLoginFailed();
	
	void userLoaded();
	void userLoadFailed();
	
	void imageShared();
	void imageShareFailed();
	
	void textShared();
	void textShareFailed();
}
