package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.alrinex.trade.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A level up from battles: a new character starts at level 1 (the byte of 10011 the client keeps in
 * player.flags, shown on the character page); two wins in the monsters' field take its experience
 * past the cap, and 10015 raises the level to 2, refills the HP (player.hp, the HP, of player.maxHp,
 * its cap) and starts a new experience bar; walking goes on after it, and its first step brings the
 * guide's talents step, whose OK opens the talents.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelUpTest extends WorldTest {

    @Test
    public void twoWinsRaiseTheLevel() throws Exception {
        assertEquals("level on entry", 1, GameCanvas.player.flags);
        int cap = GameCanvas.player.gold;
        // Two tiles west along the road, then south into the monsters' field.
        app.keys(KeyEvent.KEYCODE_DPAD_LEFT);
        app.frames(700);
        app.keys(KeyEvent.KEYCODE_DPAD_LEFT);
        app.frames(700);
        for (int win = 1; win <= 2; win++) {
            // down the field, then (the second time) up and down, until a monster comes out
            for (int i = 0; i < 20 && GameCanvas.currentWindow == 20; i++) {
                app.keys((i / 6 + win) % 2 == 1 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
                app.frames(700);
            }
            assertTrue("no encounter " + win + "; window " + GameCanvas.currentWindow, app.untilWindow(21));
            app.fight(game.board);
            assertTrue("the world did not come back; window " + GameCanvas.currentWindow, app.untilWindow(20));
        }
        assertTrue("level " + GameCanvas.player.flags, app.until(() -> GameCanvas.player.flags == 2));
        assertTrue("HP " + GameCanvas.player.hp + "/" + GameCanvas.player.maxHp, app.until(() -> GameCanvas.player.hp == GameCanvas.player.maxHp));
        assertTrue("exp " + GameCanvas.player.speed + "/" + GameCanvas.player.gold,
                GameCanvas.player.gold > cap && GameCanvas.player.speed < GameCanvas.player.gold);

        // Walking goes on after the level up (10015 sets player.isActing).
        int y = GameCanvas.player.posY;
        app.keys(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue("no step after the level up", app.until(() -> GameCanvas.player.posY < y));

        // The first step after the first level up brings the guide's talents step (10007 kind 3): its OK opens the talents (window 101).
        assertTrue("no guide prompt", app.until(() -> game.messageBox.active && game.messageBox.lines != null
                && String.join(" ", game.messageBox.lines).contains("talents")));
        app.answer(true);
        assertTrue("no talents; window " + GameCanvas.currentWindow, app.untilWindow(101));
    }
}
