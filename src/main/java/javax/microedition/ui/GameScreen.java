/*
 * Base for screens drawn on a GameView: paint wraps the given canvas in a Graphics and hands it to
 * the subclass's draw, and refresh asks the view to repaint.
 */
package javax.microedition.ui;

import android.graphics.Canvas;
import android.view.View;

import javax.microedition.midlet.htcgame.MIDlet;

public abstract class GameScreen extends Screen
{
	private static Graphics graphics = null;
	private GameView view;

	public GameScreen()
	{
		view = new GameView(MIDlet.getAppContext(), this);
	}

	public final void paint(Canvas canvas)
	{
		// The Graphics is static, so it is built once for all game screens and later frames only
		// swap in the new canvas.
		if (graphics == null)
		{
			graphics = new Graphics(canvas);
		}
		else
		{
			graphics.canvas = canvas;
		}
		draw(graphics);
	}

	public abstract void draw(Graphics g);

	public final void refresh()
	{
		view.postInvalidate();
	}

	public final View getView()
	{
		return view;
	}

}
