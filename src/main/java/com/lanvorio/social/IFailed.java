/*
 * Single failure callback shared by the Facebook and VK listener adapters.
 */
package com.lanvorio.social;

public interface IFailed
{
	void onFailed();
}
