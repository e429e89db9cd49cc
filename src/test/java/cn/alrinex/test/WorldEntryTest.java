package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.MapManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the intro menu into the game world against a fresh stand-in server (at the port the
 * client's settings name): login, the server areas, creating a character, entering the world.
 * The taps and keys are those of start/launch.txt.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldEntryTest {

    private Process server;

    @Before
    public void startServer() throws Exception {
        server = Driver.startServer();
    }

    @After
    public void stopServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    @Test
    public void loginCreateACharacterAndEnterTheWorld() throws Exception {
        Driver app = new Driver(45000);
        assertTrue(app.untilWindow(1));
        GameCanvas game = Driver.game();
        assertTrue(app.until(() -> game.hasAccount));
        app.tap(70, 348);
        assertTrue(app.untilWindow(3));

        // Login: the intro menu's first entry, the account form, then the login button.
        app.tap(310, 207);
        app.tap(310, 207);
        assertTrue("login screen (window 4) not shown; window " + GameCanvas.currentWindow, app.untilWindow(4));
        // The login screen takes no touches until its wait for the connection has run out.
        assertTrue(app.until(() -> !game.effectLayer.connecting));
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

        // The stand-in's area and line lead to the (empty) character list.
        app.tap(250, 67);
        app.frames(500);
        app.tap(250, 67);
        assertTrue("character list (window 8) not shown; window " + GameCanvas.currentWindow, app.untilWindow(8));

        // Creation: a free slot, the create button, the name form.
        app.tap(85, 128);
        assertTrue("character creation (window 9) not shown; window " + GameCanvas.currentWindow, app.untilWindow(9));
        app.frames(500);
        app.tap(85, 128);
        app.tap(30, 345);
        app.frames(500);
        app.tap(30, 345);
        app.frames(500);
        app.tap(260, 60);
        app.keys(KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_A);
        app.tap(30, 150);
        assertTrue("back to the character list (window 8) after creation; window " + GameCanvas.currentWindow, app.untilWindow(8));
        assertEquals("[baha]", Arrays.toString(game.characterNames));

        // Entering the world with the new character.
        app.tap(85, 128);
        app.frames(500);
        app.tap(30, 345);
        app.frames(500);
        app.tap(30, 345);
        app.frames(500);
        app.tap(320, 173);
        assertTrue("game world (window 20) not shown; window " + GameCanvas.currentWindow, app.untilWindow(20));
        // The stand-in's map 1, with a new character on its tile (10, 8).
        assertEquals(1, game.session.mapId);
        assertTrue(game.session.active);
        assertEquals(10, MapManager.pixelToTile(GameCanvas.player.posX));
        assertEquals(8, MapManager.pixelToTile(GameCanvas.player.posY));
    }
}
