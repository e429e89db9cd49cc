/*
 * Shows a long toast at x = (screen width - text width) / 2 and y = half the screen height minus
 * one text line height, both measured with TextFont's shared Paint.
 */
package javax.microedition.ui;

import android.view.Gravity;
import android.widget.Toast;

import cn.alrinex.trade.GameCanvas;

import javax.microedition.midlet.htcgame.MIDlet;

public final class ToastHelper
{
	static TextFont metrics = TextFont.create();

	public static void show(String text)
	{
		Toast toast = Toast.makeText(MIDlet.getAppContext(), text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.LEFT | Gravity.TOP,
				(GameCanvas.screenWidth - TextFont.measureWidth(text)) >> 1,
				(GameCanvas.screenHeight >> 1) - TextFont.getFontHeight());
		toast.show();
	}
}
