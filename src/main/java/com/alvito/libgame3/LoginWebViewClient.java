/*
 * Web view client holding a Login; its URL hook returns false, so the WebView loads every link
 * itself.
 */
package com.alvito.libgame3;

import android.webkit.WebViewClient;

final class LoginWebViewClient extends WebViewClient
{
	final Login login;

	LoginWebViewClient(Login login)
	{
		this.login = login;
	}

	public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, java.lang.String url)
	{
		return false;
	}

}
