package cn.alrinex.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.GameClient;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Starts PGUPMidlet and drives it in a test the way Start does (a frame: idle the main looper,
 * draw the window, sleep 70 ms; touches to the window, keys to the activity), within a time budget.
 */
final class Driver {

    private final long deadline;
    private final Activity activity;

    Driver(long budgetMs) {
        deadline = System.currentTimeMillis() + budgetMs;
        activity = Robolectric.buildActivity(PGUPMidlet.class).setup().get();
    }

    void frame() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        Thread.sleep(70);
    }

    void frames(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) frame();
    }

    /** Frames until done holds or the budget is spent; returns whether it holds. */
    boolean until(BooleanSupplier done) throws InterruptedException {
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) frame();
        return done.getAsBoolean();
    }

    boolean untilWindow(int window) throws InterruptedException {
        return until(() -> GameCanvas.currentWindow == window);
    }

    void tap(float x, float y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            frame();
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            frame();
        }
    }

    /** The game's canvas, which the client keeps to itself. */
    static GameCanvas game() throws ReflectiveOperationException {
        Field field = GameClient.class.getDeclaredField("gameView");
        field.setAccessible(true);
        return (GameCanvas) field.get(GameClient.instance);
    }

    private void touch(int action, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }
}
