package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.alrinex.trade.BattleController;
import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A battle against a fresh stand-in server: walking the grass south-west of the road meets a monster
 * (window 21), each turn the monster is tapped (the one-tap attack on the preselected enemy), and
 * the win shows the victory text, brings the reward (gold, and experience: the Stats page's bar,
 * player.speed of player.gold) and returns to the world. Then the quick panel's Auto switches
 * auto-hang on, with 60 minutes left, and the next battle's corner button switches it off.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest extends WorldTest {

    @Test
    public void anEncounterIsFoughtToAWin() throws Exception {
        int gold = GameCanvas.player.hitPoints, exp = GameCanvas.player.speed;
        // Two tiles west along the road, then south into the monsters' field.
        for (int i = 0; i < 10 && GameCanvas.currentWindow == 20; i++) {
            app.keys(i < 2 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_DOWN);
            app.frames(700);
        }
        assertTrue("no encounter; window " + GameCanvas.currentWindow, app.untilWindow(21));
        BattleController board = game.board;
        Unit self = board.slots[0][0], monster = board.slots[1][0];
        assertNotNull("own side not drawn", self);
        assertNotNull("enemy side not drawn", monster);
        assertEquals(GameCanvas.player.name, self.name);
        assertTrue(monster.name, monster.name.equals("Slime") || monster.name.equals("Wild boar"));

        app.fight(board);
        assertTrue("the world did not come back; window " + GameCanvas.currentWindow, app.untilWindow(20));
        assertTrue("no victory text", game.messageBox.lines != null && String.join(" ", game.messageBox.lines).contains("Reward:"));
        assertTrue("gold " + GameCanvas.player.hitPoints + " after " + gold, app.until(() -> GameCanvas.player.hitPoints > gold));
        assertTrue("exp " + GameCanvas.player.speed + "/" + GameCanvas.player.gold + " after " + exp,
                exp < GameCanvas.player.speed && GameCanvas.player.speed < GameCanvas.player.gold);

        // The quick panel's Auto: auto-hang on for 60 minutes, which the client counts in seconds, and a
        // monster met at once; the battle's right corner button stops it.
        app.tap(540, 15);
        app.frames(1200);
        app.tap(224, 203);
        assertTrue("auto-hang not on", app.until(() -> game.isConnected));
        assertTrue(game.remainingMinutes + " s left", game.remainingMinutes > 59 * 60 && game.remainingMinutes <= 60 * 60);
        assertTrue("no encounter; window " + GameCanvas.currentWindow, app.untilWindow(21));
        javax.microedition.ui.Image stop = GameCanvas.loadIcon(815);
        app.tapGame(GameCanvas.screenWidth - 5 - (stop.getWidth() >> 1), GameCanvas.screenHeight - (stop.getHeight() >> 1));
        assertTrue("auto-hang not stopped", app.until(() -> !game.isConnected));
    }
}
