/*
 * Handles the exit dialog's positive button: it asks the game library to log out, then finishes
 * the activity and kills the process.
 */
package javax.microedition.midlet.htcgame;

import android.content.DialogInterface;

import com.alvito.libgame3.Game3;

final class ConfirmListener implements DialogInterface.OnClickListener {
    final MIDlet midlet;
    
    ConfirmListener(final MIDlet midlet) {
        this.midlet = midlet;
    }
    
    public final void onClick(final DialogInterface dialog, final int n) {
    	try{
    			Game3.Logout(midlet,new LogoutListener(this));
    		}catch(Exception e){
    			e.printStackTrace();
        }
        // Runs whether or not the logout call threw.
        this.midlet.finish();
        this.midlet.exitApp();
    }
}
