/*
 * Wraps a Button with a type code and tags the button with this item, so a click handler can map
 * the view back to it.
 */
package javax.microedition.ui;

import android.widget.Button;

import javax.microedition.midlet.htcgame.MIDlet;

public final class ButtonItem
{
	private int type;
	Button button;

	public ButtonItem(String txt, int type)
	{
		this.type = 1;
		button = new Button(MIDlet.getAppContext());
		button.setText(txt);
		button.setTag(this);
		this.type = type;
	}

	public final int getType()
	{
		return type;
	}
}
