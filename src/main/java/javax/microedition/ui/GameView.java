/*
 * Hosts a Screen as an Android view. Drawing goes to the Screen's paint, and key and touch events
 * are converted and passed on to it. Hardware key codes are looked up in KEY_MAP to get the
 * numeric codes the Screen uses. The back key is sent as 17, but only when it is pressed. Every
 * input handler returns true, so each event counts as consumed.
 */
package javax.microedition.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Screen组件的容器View
 */
public final class GameView extends View {

    private Screen controller;
    /**
     * Each row pairs an Android key code with a game code. The digits keep their own value and the
     * direction pad uses 12 to 16.
     */
    public static final int[][] KEY_MAP = new int[][]{
            {KeyEvent.KEYCODE_DPAD_CENTER, 15},
            {KeyEvent.KEYCODE_DPAD_UP, 12},
            {KeyEvent.KEYCODE_DPAD_DOWN, 16},
            {KeyEvent.KEYCODE_DPAD_LEFT, 14},
            {KeyEvent.KEYCODE_DPAD_RIGHT, 13},
            {KeyEvent.KEYCODE_0, 0},
            {KeyEvent.KEYCODE_1, 1},
            {KeyEvent.KEYCODE_2, 2},
            {KeyEvent.KEYCODE_3, 3},
            {KeyEvent.KEYCODE_4, 4},
            {KeyEvent.KEYCODE_5, 5},
            {KeyEvent.KEYCODE_6, 6},
            {KeyEvent.KEYCODE_7, 7},
            {KeyEvent.KEYCODE_8, 8},
            {KeyEvent.KEYCODE_9, 9},};

    public GameView(Context context, Screen controller) {
        super(context);
        this.controller = controller;
        setWillNotCacheDrawing(false);
        // A plain View skips drawing unless this is turned off, and then the Screen would never
        // paint.
        setWillNotDraw(false);
        setKeepScreenOn(true);
    }

    /**
     * Searches KEY_MAP row by row. For example, KEYCODE_DPAD_LEFT returns 14, and any key not in
     * the table returns Integer.MAX_VALUE, which callers still pass on.
     */
    private static int mapKeyCode(int keyCode) {
        int i = 0;
        for (; i < KEY_MAP.length; i++) {
            if (KEY_MAP[i][0] == keyCode) {
                return KEY_MAP[i][1];
            }
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public final void draw(Canvas canvas) {
        // The whole of draw is replaced, so the View does not paint its own background first.
        controller.paint(canvas);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        //KEYCODE_BACK 返回键

        if (keyCode == KeyEvent.KEYCODE_BACK) controller.keyPressed(17);
        else
            controller.keyPressed(mapKeyCode(keyCode));
        return true;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // KEY_MAP has no entry for back, so releasing it sends Integer.MAX_VALUE rather than 17.
        controller.keyReleased(mapKeyCode(keyCode));
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Other actions, such as cancel, are ignored. The coordinates were truncated to whole
        // pixels above.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                controller.pointerPressed(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                controller.pointerDragged(x, y);
                break;
            case MotionEvent.ACTION_UP:
                controller.pointerReleased(x, y);
                break;
        }
        return true;
    }

    @Override
    public final void setOnKeyListener(OnKeyListener l) {
        super.setOnKeyListener(l);
    }

}
