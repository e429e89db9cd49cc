/*
 * Reports a logout's success or failure; neither outcome carries any data.
 */
package com.alvito.libgame3;

public interface LogoutCallback
{
	void onSuccess();

	void onError();
}
