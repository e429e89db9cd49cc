/*
 * Receives the logout result for ConfirmListener; the error and success callbacks are both empty,
 * so the outcome never changes the exit.
 */
package javax.microedition.midlet.htcgame;

import com.alvito.libgame3.LogoutCallback;

final class LogoutListener implements LogoutCallback{   
	final ConfirmListener parent;
	 
	 LogoutListener(final ConfirmListener parent) {
	    this.parent = parent;
	 }
	 
	 @Override
	 public final void onError() {
	  }
	 
	 @Override
	 public final void onSuccess() {
	  }
	}
