package cn.alrinex.pgup.client;

import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.net.Socket;

import javax.microedition.connection.SocketConnection;

/**
 * The game's connection to a server: one TCP socket at a time, a MessageReader thread that hands
 * each received packet to handleMessage, and a MessageWriter thread that sends. release() is
 * called when the connection is lost, not when closeConnection closes it. The statics read the
 * settings file that PGUPMidlet.loadConfig loaded.
 */
public abstract class NetHandler
{
	private static volatile SocketConnection connection;
	private static volatile MessageWriter writer;

	public abstract void handleMessage(Packet packet);

	public abstract void init();

	public abstract void release();

	public abstract void pause();

	public abstract void resume();

	public abstract void start();

	public abstract void stop();

	/** Queues the packet for sending; without a connection it is dropped. */
	public static void sendMessage(Packet packet)
	{
		MessageWriter w = writer;
		if (w != null)
			w.send(packet);
	}

	/**
	 * Closes any previous connection, then opens the socket on a thread of its own (Android
	 * refuses network calls on the UI thread) and waits for it.
	 */
	public boolean connect(final String host, final String port)
	{
		closeConnection();
		Thread opener = new Thread() {
			public void run()
			{
				try {
					SocketConnection c = new SocketConnection(new Socket(host, Integer.parseInt(port)));
					MessageReader reader = new MessageReader(NetHandler.this, c);
					writer = new MessageWriter(c.openOutputStream());
					writer.start();
					connection = c;
					reader.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		opener.start();
		try {
			opener.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return connection != null;
	}

	public void closeConnection()
	{
		SocketConnection c = connection;
		MessageWriter w = writer;
		connection = null;
		if (c != null) {
			if (w != null)
				w.interrupt();
			writer = null;
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** From the reader of c: only the current connection's loss is reported. */
	void lost(SocketConnection c)
	{
		if (c == connection) {
			closeConnection();
			release();
		}
	}

	private static String setting(String key)
	{
		return PGUPMidlet.getInstance().properties.getProperty(key);
	}

	public static String getChannel()
	{
		return setting("channel");
	}

	public static String getVersion()
	{
		return setting("version");
	}

	public static String getClientType()
	{
		return setting("clientType");
	}

	/** "0" = the game's own account login; otherwise sign-in through Game3. */
	public static String getLoginMode()
	{
		return setting("loginMode");
	}

	/** The web site linked from the login screen. */
	public static String getRequestUrl()
	{
		return setting("siteUrl");
	}

	/** Where a new version is downloaded. */
	public static String getVersionInfo()
	{
		return setting("updateUrl");
	}

	/** The page linked from the system settings. */
	public String getUrl()
	{
		return setting("helpUrl");
	}

	public static String getModel()
	{
		return Build.MODEL;
	}

	public static String getDeviceId()
	{
		return Settings.Secure.getString(PGUPMidlet.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Sent with the login as the device's id. */
	public static String getDeviceInfo()
	{
		return getDeviceId();
	}
}
