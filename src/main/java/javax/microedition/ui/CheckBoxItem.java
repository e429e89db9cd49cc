/*
 * Builds one labelled CheckBox on MIDlet's app context for a group or layout to hold.
 */
package javax.microedition.ui;

import android.widget.CheckBox;

import javax.microedition.midlet.htcgame.MIDlet;

public final class CheckBoxItem
{
	private CheckBox checkBox;

	public CheckBoxItem(String txt)
	{
		checkBox = new CheckBox(MIDlet.getAppContext());
		checkBox.setText(txt);
	}

	public final CheckBox getCheckBox()
	{
		return checkBox;
	}

}
