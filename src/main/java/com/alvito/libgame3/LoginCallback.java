/*
 * Receives the profile and token after a successful platform sign-in.
 */
package com.alvito.libgame3;

public interface LoginCallback
{
	void onSuccess(String profile, String token);
}
