/*
 * Holds radio buttons in a RadioGroup, which keeps at most one checked, and maps between a
 * button's add order and its view id.
 */
package javax.microedition.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Vector;

import javax.microedition.midlet.htcgame.MIDlet;

public final class RadioButtonGroup extends ViewItem
{
	RadioGroup group;
	Vector ids;

	public RadioButtonGroup()
	{
		ids = new Vector();
		group = new RadioGroup(MIDlet.getAppContext());
	}

	public final View getView()
	{
		return group;
	}

	public final void select(int index)
	{
		// The index is passed to check as if it were an id, and the child at that position is then
		// checked directly.
		group.check(index);
		((RadioButton) group.getChildAt(index)).setChecked(true);
	}

	public final void addRadioButton(String txt)
	{
		RadioButton rbb = new RadioButtonItem(txt).getRadioButton();
		rbb.setHeight(10);
		group.addView(rbb);
		int id = rbb.getId();
		ids.add(id);
	}

	public final int getSelectedIndex()
	{
		// Looks the checked id up in ids: with ids 5, 6 and 7 and 6 checked, the result is 1. If
		// no entry matches, the result is -1.
		int id = group.getCheckedRadioButtonId();
		for (int i = 0; i < ids.size(); i++)
		{
			int serial = ((Integer) ids.elementAt(i)).intValue();
			if (serial == id)
				return i;
		}
		return -1;
	}
}
