/*
 * Subclasses must supply their root View. The paint, key and pointer hooks do nothing by default,
 * so each subclass overrides only the ones it needs.
 */
package javax.microedition.ui;

import android.graphics.Canvas;
import android.view.View;

/**
 * Base class for the screens shown through ScreenManager.
 */
public abstract class Screen
{

	public void paint(Canvas c)
	{
	}

	protected void keyPressed(int keyCode)
	{
	}

	protected void pointerPressed(int x, int y)
	{
	}

	protected void keyReleased(int keyCode)
	{
	}

	protected void pointerReleased(int x, int y)
	{
	}

	protected void pointerDragged(int x, int y)
	{
	}

	public abstract View getView();

}
