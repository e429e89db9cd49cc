/*
 * Builds a horizontal LinearLayout row with a text label followed by an image view, and returns
 * that row as the item's view. The icon is created without an image.
 */
package javax.microedition.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.htcgame.MIDlet;

public final class IconLabelItem extends ViewItem
{
	private ImageView icon;
	private TextView label;
	private LinearLayout layout;

	public IconLabelItem(String txt)
	{
		icon = new ImageView(MIDlet.getAppContext());
		label = new TextView(MIDlet.getAppContext());
		layout = new LinearLayout(MIDlet.getAppContext());
		label.setText(txt);
		layout.addView(label);
		layout.addView(icon);
	}

	public final View getView()
	{
		return layout;
	}
}
