/*
 * Web view client holding a Payment; returning false from the URL hook lets the WebView load each
 * requested page itself.
 */
package com.alvito.libgame3;

import android.webkit.WebViewClient;

final class PaymentWebViewClient extends WebViewClient
{
	final Payment payment;

	PaymentWebViewClient(Payment payment)
	{
		this.payment = payment;
	}

	public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, java.lang.String url)
	{
		return false;
	}

}
