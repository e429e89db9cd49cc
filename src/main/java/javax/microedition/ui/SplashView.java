/*
 * Draws a centred status message and copies the canvas size into static fields and into
 * MIDlet.gameWidth and gameHeight, then calls midlet.render. If render succeeds, drawn is set and
 * later onDraw calls return without drawing. If it throws GameException, the error text replaces
 * the message and the whole step runs again on the next onDraw.
 */
package javax.microedition.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import javax.microedition.midlet.htcgame.GameException;
import javax.microedition.midlet.htcgame.MIDlet;

public final class SplashView extends View {

    public static int screenWidth;
    public static int screenHeight;

    private String message = "正在适配中...";
    private Paint paint;
    private Rect textBounds = new Rect();
    private MIDlet midlet;

    public SplashView(MIDlet midlet) {
        super(MIDlet.getAppContext());
        this.midlet = midlet;

        paint = new Paint();
        paint.setColor(Color.CYAN);
        // The bounds are measured once here and used in onDraw to centre the text.
        paint.getTextBounds(message, 0, message.length(), textBounds);
    }

    private boolean drawn = false;

    @Override
    protected final void onDraw(Canvas canvas) {
        System.out.println("StartView-------------Canvas---------");
        if (drawn) return;
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        Log.e("width::", screenWidth + "");
        Log.e("height::", screenHeight + "");
        // x centres the measured text, and the baseline sits a third of the way down. For example,
        // a 720-pixel-wide canvas and 200-pixel-wide text give x = 260.
        canvas.drawText(message, (screenWidth - textBounds.width()) / 2, screenHeight / 3, paint);

        try {
            MIDlet.gameWidth = screenWidth;
            MIDlet.gameHeight = screenHeight;
            midlet.render();
            drawn = true;
        } catch (GameException e) {
            // Shows the failure text instead; the bounds are measured again for the new text.
            message = e.getMessage() != null ? e.getMessage() : e.toString();
            paint.getTextBounds(message, 0, message.length(), textBounds);
            e.printStackTrace();
        }
    }
}
