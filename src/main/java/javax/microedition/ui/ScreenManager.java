package javax.microedition.ui;

import javax.microedition.midlet.htcgame.MIDlet;

/**
 * Holds the current Screen and shows it as the MIDlet's content view.
 */
public final class ScreenManager
{

	public Screen screen;
	public MIDlet midlet;

	private ScreenManager(MIDlet midlet)
	{
		this.midlet = midlet;
	}

	public static ScreenManager create(MIDlet midlet)
	{
		return new ScreenManager(midlet);
	}

	/**
	 * Set a Screen that you want software to draw
	 * 
	 * @param screen
	 *            An instance of Screen you want to set.
	 */
	public final void setScreen(Screen screen)
	{
		this.screen = screen;
		midlet.setContentView(this.screen.getView());
	}
}
