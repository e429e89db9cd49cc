package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.SaveData;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The system cell of the main menu's grid (338, 217) against a fresh stand-in server: the lock
 * page from its header's eighth tab (a lock password set, a pet locked, a wrong password refused,
 * the right one unlocking it) and the settings page from its fifth tab (an option changed, saved
 * with 10470 and shown again); the traffic page itself counts the time played. A page's first tap after the grid only closes its drag tip. The
 * number form opened from a lock page has its field at (260, 80) and its OK at (30, 150).
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockSettingsTest extends WorldTest {

    /** The settings page's mark of a chosen option. */
    private static final int CHOSEN = 0xFF76105C;

    /** The system page (window 25, traffic). */
    private void systemPage() throws InterruptedException {
        app.tap(287, 356);
        app.frames(1000);
        app.tap(168, 320);
        app.frames(1500);
        app.tap(338, 217);
        assertTrue("system page (window 25) not shown", app.untilWindow(25));
    }

    /** The system page, then the header tab at x. */
    private void systemTab(float x) throws InterruptedException {
        systemPage();
        app.tap(360, 10);
        app.frames(500);
        app.tap(x, 10);
    }

    private void typeNumber(int... keys) throws InterruptedException {
        app.frames(1000);
        app.tap(260, 80);
        app.keys(keys);
        app.tap(30, 150);
        app.frames(1000);
    }

    private boolean message(String text) throws InterruptedException {
        return app.until(() -> game.messageBox.lines != null && String.join(" ", game.messageBox.lines).contains(text));
    }

    private byte petLock() {
        try {
            return ((byte[]) Driver.field(game.battle, "lockStates"))[0];
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aLockPasswordLocksAPetAndOnlyItUnlocksIt() throws Exception {
        systemTab(600);
        assertTrue("lock page not shown", app.until(() -> GameCanvas.currentWindow == 22 && "Locks".equals(Driver.first(game.animator, "tabNames"))));
        app.tap(320, 236);
        assertTrue("lock password (window 116) not shown; window " + GameCanvas.currentWindow, app.untilWindow(116));
        // New password, then the same again, then OK.
        app.tap(300, 232);
        typeNumber(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4);
        app.tap(300, 266);
        app.frames(300);
        app.tap(300, 266);
        typeNumber(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4);
        app.tap(30, 340);
        assertTrue("password not set", message("Lock password set."));
        app.tap(320, 188);

        // The lock page's third entry: the pets.
        systemTab(600);
        assertTrue(app.until(() -> GameCanvas.currentWindow == 22));
        app.tap(320, 312);
        app.frames(300);
        app.tap(320, 312);
        assertTrue("pet locks (window 118) not shown; window " + GameCanvas.currentWindow, app.untilWindow(118));
        assertEquals(0, petLock());
        // The pet's row, "khóa" (lock), yes.
        app.tap(320, 90);
        app.frames(500);
        app.tap(320, 173);
        app.frames(500);
        app.tap(145, 188);
        assertTrue("pet not locked", app.until(() -> petLock() == 1));
        // "mở khóa" (unlock) with a wrong password, then with the right one.
        app.tap(320, 90);
        app.frames(500);
        app.tap(320, 173);
        typeNumber(KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9);
        assertTrue("wrong password not refused", message("Wrong lock password."));
        assertEquals(1, petLock());
        app.tap(320, 188);
        app.frames(500);
        app.tap(320, 90);
        app.frames(500);
        app.tap(320, 173);
        typeNumber(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4);
        assertTrue("pet not unlocked", app.until(() -> petLock() == 0));
        assertEquals(118, GameCanvas.currentWindow);
    }

    @Test
    public void theTrafficPageCountsTheTimePlayed() throws Exception {
        systemPage();
        int first = SaveData.coins;
        app.frames(5000);
        assertTrue("time stood at " + first + " s", SaveData.coins >= first + 3);
    }

    /** How many pixels of the row-0 option at screen x (one option box, 72x20 logical) carry the chosen mark. */
    private static int chosen(Bitmap screen, int x) {
        int n = 0;
        for (int px = x; px < x + 86; px++)
            for (int py = 121; py < 146; py++)
                n += screen.getPixel(px, py) == CHOSEN ? 1 : 0;
        return n;
    }

    private static long sum(Bitmap screen, int x) {
        long sum = 0;
        for (int px = x; px < x + 86; px++)
            for (int py = 121; py < 146; py++)
                sum += screen.getPixel(px, py) & 0xFFFFFF;
        return sum;
    }

    @Test
    public void aSettingChangedIsHighlightedSavedAndShownAgain() throws Exception {
        systemTab(360);
        assertTrue("settings (window 27) not shown; window " + GameCanvas.currentWindow, app.untilWindow(27));
        // Row 0 (friend requests): option 0 is chosen, option 1 (at x 238) not.
        Bitmap before = app.screen();
        assertTrue(chosen(before, 108) > 0);
        assertEquals(0, chosen(before, 238));
        app.tap(280, 132);
        Bitmap cursor = app.screen();
        assertNotEquals("cursor not drawn on option 1", sum(before, 238), sum(cursor, 238));
        app.tap(280, 132);
        Bitmap picked = app.screen();
        assertTrue("option 1 not marked", chosen(picked, 238) > 0);
        assertEquals(0, chosen(picked, 108));
        // OK saves: 10470 goes out.
        app.tap(30, 340);
        assertTrue(message("option save"));
        assertTrue(app.until(() -> {
            try {
                return Files.readString(Paths.get("target/stand-in-server.log")).contains("<- 10470");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }));
        app.tap(320, 188);
        app.frames(500);
        systemTab(360);
        assertTrue(app.untilWindow(27));
        Bitmap again = app.screen();
        assertTrue("option 1 not shown again", chosen(again, 238) > 0);
        assertEquals(0, chosen(again, 108));
    }
}
