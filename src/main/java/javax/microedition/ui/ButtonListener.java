/*
 * Callback for a click on a ButtonItem, as ScrollForm dispatches it.
 */
package javax.microedition.ui;

public interface ButtonListener
{
	abstract void onButtonClick(ButtonItem buttonItem);
}
