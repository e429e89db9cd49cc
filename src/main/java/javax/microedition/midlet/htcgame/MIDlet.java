/*
 * Activity base for a game. onCreate makes the window fullscreen, stores the screen size, density
 * and application context in static fields, and shows a SplashView. Lifecycle callbacks forward to
 * abstract pause, restart, resume and stop hooks that subclasses implement. Key and touch events
 * go to whichever view was last passed to setContentView. Exit runs through showExitDialog, whose
 * confirm button calls exitApp.
 */
package javax.microedition.midlet.htcgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Properties;

import javax.microedition.ui.SplashView;

public abstract class MIDlet extends Activity
{
    public TelephonyManager telephonyManager;
    public View contentView;
    public static int gameWidth;
    public static int gameHeight;
    /**
     * Stays 1.0 until onCreate copies the display density, which is dpi divided by 160; a 320 dpi
     * screen gives 2.0.
     */
    public static float density = 1.0F;
    public static int screenWidth;
    public static int screenHeight;
    public Properties properties;
    /**
     * Set in onCreate, so it is null until the first instance has been created.
     */
    private static Context appContext;
    
    public static Context getAppContext() {
		return appContext;
	}
	public MIDlet() {
        super();
        System.out.println("********** Create---MIDlet************");
    }
    
    public final  void openUrl(String url) throws GameException{
    	// Null, the empty string and the literal text "null" return at once without starting any
    	// activity.
    	if(url==null||url.equals("")||url.equals("null"))
    		return;
        Uri uri = Uri.parse(url);
        Intent it = new Intent("android.intent.action.VIEW", uri);  
        // The first attempt names the stock browser component explicitly.
        it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");  
        try {
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            // Clearing the component lets the system choose any app that handles VIEW for this
            // URI; if that also fails, the ActivityNotFoundException propagates.
            it.setComponent(null);
            startActivity(it);
        }
    }
    
    protected abstract void pauseGame();

    protected abstract void restartGame();

    protected abstract void stopGame();

    protected abstract void resumeGame();
    
    public abstract void render() throws GameException;
    
    public final void exitApp(){
    		this.finish();
            // Ends the whole process, not just this activity, so all static fields such as
            // screenWidth and appContext are lost.
            android.os.Process.killProcess(android.os.Process.myPid());
	}
    public final void showExitDialog(){
    	new AlertDialog.Builder(this).setTitle("nhanh chóng")
        .setMessage("Bạn có chắc bạn muốn đóng các trò chơi?")
        .setNegativeButton("hủy bỏ", new CancelListener(this))
        .setPositiveButton("xác định", new ConfirmListener(this)).show();
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before content is added, and setContentView is
        // called later in this method.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
       
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.e("dm:::", "" +dm.density);
        density = dm.density;
        appContext = this.getApplicationContext();
        // Goes through the overridden setContentView, so contentView is non-null before any key or
        // touch event is forwarded.
        setContentView(new SplashView(this));
		this.telephonyManager = ((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE));
    }
    protected void onDestroy() {
        System.out.println("onDestroy------------------------------");
        super.onDestroy();
        // exitApp calls finish again and then kills the process, so nothing runs after this.
        finish();
        exitApp();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning true consumes every key, including Back, so only the view's own handling
    	// reacts to it.
    	this.contentView.onKeyDown(keyCode, event);
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	this.contentView.onKeyUp(keyCode, event);
        return true;
    }

    
    protected void onPause() {
        System.out.println("onPause------------------------------");
        super.onPause();
        pauseGame();
    }

    protected void onRestart() {
        System.out.println("onRestart------------------------------");
        super.onRestart();
        this.restartGame();
    }

    protected void onResume() {
        System.out.println("onResume------------------------------");
        super.onResume();
        this.resumeGame();
    }

    
    protected void onStart() {
        System.out.println("onStart------------------------------");
        super.onStart();
    }

    
    protected void onStop() {
        System.out.println("on----------stop");
        super.onStop();
        stopGame();
    }

    public boolean onTouchEvent(MotionEvent event) {
    	// The view's return value is ignored, and the activity reports every touch as handled.
    	this.contentView.onTouchEvent(event);
        return true;
    }

    public void setContentView(View view) {
        // Stored before the super call, so this view becomes the target for all later key and
        // touch forwarding.
        contentView = view;
        super.setContentView(view);
    }

	
     
}
