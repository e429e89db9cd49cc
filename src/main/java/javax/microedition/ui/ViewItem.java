/*
 * Base for form widgets that each expose one Android View for ScrollForm to place.
 */
package javax.microedition.ui;

import android.view.View;

public abstract class ViewItem implements View.OnClickListener
{
	private ItemListener listener = null;

	public abstract View getView();

	public void onClick(View v)
	{
		if (listener != null)
		{
		}
	}
}
