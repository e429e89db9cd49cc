/*
 * Checks that a remembered login survives a restart. A server process is started before each test
 * and stopped after it. The test takes the first app through the intro, the remember-password
 * toggle and a typed login until the server areas (window 6) show. It then closes that app, starts
 * a new Driver, and checks that the new GameCanvas carries the saved name and password. Finally
 * the intro's first entry logs in with the saved account, without typing.
 */
package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.alrinex.trade.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The saved account across a restart: a login with the password remembered, the app closed and
 * opened again in the same process (its record store kept), then the intro menu's first entry
 * logs in with the saved account and opens the server areas.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedAccountTest {

    private Process server;

    @Before
    public void startServer() throws Exception {
        server = Driver.startServer();
    }

    @After
    public void stopServer() throws InterruptedException {
        server.destroy();
        // Waiting for exit keeps the next test's server from starting while this one is still
        // shutting down.
        server.waitFor();
    }

    @Test
    public void theIntrosFirstEntryLogsInWithTheAccountSavedBeforeARestart() throws Exception {
        Driver app = new Driver(60000);
        assertTrue(app.untilWindow(1));
        GameCanvas first = Driver.game();
        assertTrue(app.until(() -> first.hasAccount));
        app.tap(70, 348);
        assertTrue(app.untilWindow(3));
        app.tap(310, 207);
        app.tap(310, 207);
        assertTrue(app.untilWindow(4));
        // The login form is only tapped once the connection attempt has finished.
        assertTrue(app.until(() -> !first.effectLayer.connecting));
        // The remember-password toggle: the first tap selects it, the second turns it on.
        app.tap(266, 168);
        app.tap(266, 168);
        app.tap(320, 95);
        app.tap(320, 95);
        app.frames(500);
        app.tap(260, 60);
        app.keys(KeyEvent.KEYCODE_U, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_1);
        app.tap(260, 150);
        app.keys(KeyEvent.KEYCODE_P, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_1);
        app.tap(30, 240);
        app.frames(500);
        app.tap(375, 168);
        app.tap(375, 168);
        assertTrue("server areas (window 6) not shown after login; window " + GameCanvas.currentWindow, app.untilWindow(6));

        app.close();
        app = new Driver(60000);
        // currentWindow is static and may still read 1 from the closed app, so the new instance is
        // also compared against the first one.
        assertTrue("no music question after the restart", app.until(() -> GameCanvas.currentWindow == 1 && game() != first));
        GameCanvas game = Driver.game();
        // The saved name sits in playerName and the saved password in accountId.
        assertEquals("user1", game.accountData.playerName);
        assertEquals("pass1", game.accountData.accountId);
        assertTrue(app.until(() -> game.hasAccount));
        app.tap(70, 348);
        assertTrue(app.untilWindow(3));
        app.tap(310, 166);
        app.tap(310, 166);
        assertTrue("the saved account's login did not open the server areas; window " + GameCanvas.currentWindow, app.untilWindow(6));
    }

    /**
     * Wraps the checked ReflectiveOperationException so that Driver.game can be called inside the
     * until lambda.
     */
    private static GameCanvas game() {
        try {
            return Driver.game();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
