/*
 * Creates one labelled RadioButton on MIDlet's app context for RadioButtonGroup to add to its
 * RadioGroup.
 */
package javax.microedition.ui;

import android.widget.RadioButton;

import javax.microedition.midlet.htcgame.MIDlet;

public final class RadioButtonItem
{
	private RadioButton radioButton;

	public RadioButtonItem(String txt)
	{
		radioButton = new RadioButton(MIDlet.getAppContext());
		radioButton.setText(txt);
	}

	public final RadioButton getRadioButton()
	{
		return radioButton;
	}
}
