/*
 * Writes a message to the Android info log twice, under the tags DEBUG and System.out.
 */
package javax.microedition.logging;

import android.util.Log;

import java.util.Random;

public final class Logger{
	private static Random random;
	static {
        Logger.random = new Random();
    }
	
    public static void log(String message){
        Log.i("DEBUG", message);
        Log.i("System.out", message);
    }
}
