package cn.alrinex.pgup.client;

import cn.alrinex.trade.GameClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.microedition.midlet.htcgame.GameException;
import javax.microedition.midlet.htcgame.MIDlet;

/**
 * The launcher Activity. The server address and the other settings come from
 * assets/config.properties (loadConfig); render() starts the game once the splash has drawn.
 */
public class PGUPMidlet extends MIDlet
{
	private static PGUPMidlet instance;
	private GameClient client;

	public PGUPMidlet()
	{
		instance = this;
	}

	public static PGUPMidlet getInstance()
	{
		return instance;
	}

	public void loadConfig()
	{
		properties = new Properties();
		try (InputStream in = getAssets().open("config.properties")) {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getServerIp()
	{
		return properties.getProperty("ip");
	}

	public String getServerPort()
	{
		return properties.getProperty("port");
	}

	/** The key the card-recharge form encrypts the card password with. */
	public String getCipherKey()
	{
		return properties.getProperty("cipherKey");
	}

	public void platformRequest(String url) throws GameException
	{
		openUrl(url);
	}

	public void showMenu()
	{
		showExitDialog();
	}

	public void render()
	{
		loadConfig();
		client = new GameClient();
		client.init();
	}

	// GameClient's lifecycle methods are named apart from what they do: pause() mutes for an
	// interruption, resume() is the stop, start() the restart and stop() the return to the front.
	protected void pauseGame()
	{
		if (client != null)
			client.pause();
	}

	protected void stopGame()
	{
		if (client != null)
			client.resume();
	}

	protected void restartGame()
	{
		if (client != null)
			client.start();
	}

	protected void resumeGame()
	{
		if (client != null)
			client.stop();
	}
}
