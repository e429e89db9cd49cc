/*
 * Stacks check boxes in a vertical LinearLayout and reads or sets each one by its position in that
 * layout.
 */
package javax.microedition.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.Vector;

import javax.microedition.midlet.htcgame.MIDlet;

public final class CheckBoxGroup extends ViewItem
	{
		LinearLayout layout;
		Vector ids;

		public CheckBoxGroup()
		{
			ids = new Vector();
			layout = new LinearLayout(MIDlet.getAppContext());
		}

		public final View getView()
		{
			return layout;
		}

		/**
		 * The index is the child position in add order, starting at 0, and must be below the
		 * number of boxes added.
		 */
		public final void setChecked2(int index, boolean select)
		{
			CheckBox checkBox = (CheckBox) layout.getChildAt(index);
			checkBox.setChecked(select);
		}

		public final void addCheckBox(String txt)
		{
			CheckBox cbb = new CheckBoxItem(txt).getCheckBox();
			cbb.setHeight(10);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(cbb);
			int id = cbb.getId();
			// Keeps the boxes' view ids in the same order as the layout's children.
			ids.add(Integer.valueOf(id));
		}

		public final boolean isChecked2(int index)
		{
			CheckBox checkBox = (CheckBox) layout.getChildAt(index);
			return checkBox.isChecked();
		}
	}
