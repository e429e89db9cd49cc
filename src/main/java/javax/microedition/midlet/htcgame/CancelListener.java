/*
 * Handles the exit dialog's negative button by only logging a fixed string, so the game keeps
 * running.
 */
package javax.microedition.midlet.htcgame;

import android.content.DialogInterface;

import javax.microedition.logging.Logger;

final class CancelListener implements DialogInterface.OnClickListener {
	final MIDlet midlet;

	CancelListener(final MIDlet midlet) {
		this.midlet = midlet;
	}

	public final void onClick(final DialogInterface dialog, final int n) {
		Logger.log("b\u1ecf");
	}
}
