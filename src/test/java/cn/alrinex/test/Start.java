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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part of starting the app, as a phone would: PGUPMidlet is created and resumed at a
 * landscape phone size, and the main looper is idled and the window drawn every frame while the
 * game's own thread runs. Then it plays the touches of the file named by -Dtouches, one a line:
 * "tap x y", "drag x1 y1 x2 y2", "key CODE" (an Android key code), "wait MS", "shot NAME" (saves the
 * screen as target/screens/NAME.png), "restart" (finishes the Activity and starts PGUPMidlet again in
 * the same process, its stored data kept, as a user closing and reopening the app), "dialog N" (presses
 * button N of the AlertDialog shown: -1 positive, -2 negative, -3 neutral). Not a test: run it with
 * mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dtouches=FILE
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final int FRAME_MS = 70;

    private ActivityController<PGUPMidlet> controller;
    private Activity activity;

    @Test
    public void run() throws Exception {
        controller = Robolectric.buildActivity(PGUPMidlet.class).setup();
        activity = controller.get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("touches")), StandardCharsets.UTF_8)) {
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
            case "tap":
                touch(MotionEvent.ACTION_DOWN, w[1], w[2]);
                touch(MotionEvent.ACTION_UP, w[1], w[2]);
                break;
            case "drag":
                touch(MotionEvent.ACTION_DOWN, w[1], w[2]);
                touch(MotionEvent.ACTION_MOVE, w[3], w[4]);
                touch(MotionEvent.ACTION_UP, w[3], w[4]);
                break;
            case "key":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(w[1])));
                frame();
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, Integer.parseInt(w[1])));
                frame();
                break;
            case "wait":
                for (long end = System.currentTimeMillis() + Long.parseLong(w[1]); System.currentTimeMillis() < end; ) frame();
                break;
            case "shot":
                File file = new File("target/screens/" + w[1] + ".png");
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    frame().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + file);
                break;
            case "restart":
                activity.finish();
                controller.pause().stop().destroy();
                controller = Robolectric.buildActivity(PGUPMidlet.class).setup();
                activity = controller.get();
                frame();
                break;
            case "dialog":
                ShadowAlertDialog.getLatestAlertDialog().getButton(Integer.parseInt(w[1])).performClick();
                frame();
                break;
            default:
                break;
            }
        }
    }

    private void touch(int action, String x, String y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    /** One frame: runs what the game posted to the main thread, then draws the window. */
    private Bitmap frame() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        Thread.sleep(FRAME_MS);
        return bitmap;
    }
}
