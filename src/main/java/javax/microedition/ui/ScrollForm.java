/*
 * Builds a scrolling form: a ScrollView holding one vertical LinearLayout, to which each add
 * method appends a row of labels, widgets or buttons, sized from the width given to the
 * constructor. Buttons added through addButtons or addPositionedButtons report their clicks to
 * this form, which passes the ButtonItem stored in the button's tag to the ButtonListener, if one
 * is set. Rows stay in the order added, except that addItemFirst inserts at the top and
 * removeFirstItem drops the top row.
 */
package javax.microedition.ui;

import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import javax.microedition.midlet.htcgame.MIDlet;

public class ScrollForm extends Screen implements View.OnClickListener
{
	/**
	 * Orientation codes for the add methods; any value other than VERTICAL lays a row out
	 * horizontally.
	 */
	public static byte HORIZONTAL = 0;
	public static byte VERTICAL = 1;
	private ScrollView scroll;
	private LinearLayout content;
	private TextView label;
	private int width, height;
	private ButtonListener listener;

	public ScrollForm(int width, int height)
	{
		this.width = width;
		this.height = height;
		content = new LinearLayout(MIDlet.getAppContext());
		label = new TextView(MIDlet.getAppContext());
		scroll = new ScrollView(MIDlet.getAppContext());
		// The content layout is the ScrollView's only child and gets the full width and height
		// passed in.
		LinearLayout.LayoutParams scrollParam = new LinearLayout.LayoutParams(this.width, this.height);
		content.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(content, scrollParam);
	}

	public final void removeFirstItem()
	{
		// Drops the top row, whichever add method placed it there.
		content.removeViewAt(0);
	}

	public final void addText(String text, byte orientation)
	{
		TextView lb = new TextView(MIDlet.getAppContext());
		lb.setText(text);
		LinearLayout llLabel = new LinearLayout(MIDlet.getAppContext());
		// Each text row is the form's width and 30 pixels high.
		LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(width, 30);
		llLabel.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		llLabel.addView(lb, labelParam);
		content.addView(llLabel);
	}

	public final void addTextWithItem(String text, ViewItem item, int rowi)
	{
		TextView lb = new TextView(MIDlet.getAppContext());
		lb.setText(text);
		LinearLayout ll = new LinearLayout(MIDlet.getAppContext());

		// rowi sets the widget height at 40 pixels per row, so rowi 3 gives 120 pixels under a
		// 30-pixel label.
		LinearLayout.LayoutParams widgetParam = new LinearLayout.LayoutParams(width, rowi * 40);
		LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(width, 30);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(lb, labelParam);
		ll.addView(item.getView(), widgetParam);
		content.addView(ll);
	}

	public final void setListener(ButtonListener listener)
	{
		this.listener = listener;
	}

	public final void addItemFirst(ViewItem item)
	{
		// The item goes in at index 0 with the form's width and a height of 100.
		LinearLayout.LayoutParams widgetParam = new LinearLayout.LayoutParams(width, 100);
		content.addView(item.getView(), 0, widgetParam);
	}

	public final void addButtons(ButtonItem v[], byte orientation)
	{
		LinearLayout llButton = new LinearLayout(MIDlet.getAppContext());
		// Only the first three entries are laid out, whatever the array length. With a two-element
		// array the third access throws inside the try, which prints the trace, so two buttons are
		// added.
		for (int i = 0; i < 3; i++)
		{
			try
			{
				LinearLayout.LayoutParams lsparam = null;
				// Types 1, 2 and 3 all get a 60 by 60 slot.
				if ((v[i].getType()) == 2)
				{

					lsparam = new LinearLayout.LayoutParams(60, 60);
				}
				else if ((v[i].getType()) == 1)
				{

					lsparam = new LinearLayout.LayoutParams(60, 60);
				}
				else if ((v[i].getType()) == 3)
				{
					lsparam = new LinearLayout.LayoutParams(60, 60);
				}
				llButton.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
				// This form becomes the click listener, so onClick gets the button view and reads
				// its ButtonItem from the tag.
				v[i].button.setOnClickListener(this);
				llButton.addView(v[i].button, lsparam);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		content.addView(llButton);
	}

	public final void addPositionedButtons(ButtonItem v[], int x[], int y[])
	{
		AbsoluteLayout llButton = new AbsoluteLayout(MIDlet.getAppContext());
		// Unlike addButtons, every entry is placed, at pixel position (x[i], y[i]); x and y need
		// at least as many entries as v, and an entry that throws is printed and not added.
		for (int i = 0; i < v.length; i++)
		{
			AbsoluteLayout.LayoutParams lsparam = null;
			try
			{
				if ((v[i].getType()) == 2)
				{

					lsparam = new AbsoluteLayout.LayoutParams(60, 60, x[i], y[i]);
				}
				else if ((v[i].getType()) == 1)
				{

					lsparam = new AbsoluteLayout.LayoutParams(60, 60, x[i], y[i]);
				}
				else if ((v[i].getType()) == 3)
				{
					lsparam = new AbsoluteLayout.LayoutParams(60, 60, x[i], y[i]);
				}
				v[i].button.setOnClickListener(this);
				llButton.addView(v[i].button, lsparam);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		content.addView(llButton);
	}

	public final void addItems(ViewItem v[], byte orientation, int size_widget)
	{
		LinearLayout llWidget = new LinearLayout(MIDlet.getAppContext());
		// size_widget, not the array length, sets how many views are added, and each gets the full
		// width and a height of 90.
		for (int i = 0; i < size_widget; i++)
		{
			LinearLayout.LayoutParams widgetParam = new LinearLayout.LayoutParams(width, 90);

			llWidget.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
			llWidget.addView(v[i].getView(), widgetParam);
		}
		content.addView(llWidget);
	}

	public final void addLabel(String text, byte orientation)
	{
		// Each call replaces the label field, so it always refers to the last label added.
		label = new TextView(MIDlet.getAppContext());
		label.setText(text);
		LinearLayout llLabel = new LinearLayout(MIDlet.getAppContext());
		LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(width, 30);
		llLabel.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		llLabel.addView(label, labelParam);
		content.addView(llLabel);
	}

	public final View getView()
	{
		return scroll;
	}

	public void onClick(View v)
	{
		// Clicks that arrive before setListener is called are dropped.
		if (listener != null)
		{
			listener.onButtonClick((ButtonItem) v.getTag());
		}
	}
}
