/*
 * Stand-in for a sign-in and billing SDK that can't be had; only the members the game calls.
 * Login signs in the user named by "user" in assets/config.properties. Billing is never paid:
 * Exchange reports an error, Payment finishes with nothing bought, and the balance is 0.
 */
package com.alvito.libgame3;

import android.app.Activity;
import android.app.DownloadManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

public final class Game3
{
	/** The signed-in user, null when signed out. */
	public static String id;
	/** The SDK's own installer download; the stand-in starts none. */
	public static long downloadId;
	public static DownloadManager dlMg;

	public static void Login(Activity activity, LoginCallback callback)
	{
		Properties settings = new Properties();
		try (InputStream in = activity.getAssets().open("config.properties")) {
			settings.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		id = settings.getProperty("user");
		callback.onSuccess(id, UUID.randomUUID().toString());
	}

	public static void Logout(Activity activity, LogoutCallback callback)
	{
		id = null;
		callback.onSuccess();
	}

	public static void Exchange(Activity activity, int amount, String url, String user, ExchangeCallback callback)
	{
		callback.onError(1, "not paid: billing is a stand-in");
	}

	public static void Payment(Activity activity, int amount, String url, String user, PaymentCallback callback)
	{
		callback.onFinish();
	}

	public static int GetBalance(String id, boolean refresh)
	{
		return 0;
	}
}
