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
 * A duel with the stand-in's other character, Rowan, from world entry: a step brings him into
 * view, a tap where he stands selects him, a tap on his portrait at the top lists him among the
 * players around, his row opens the player menu, "tỷ thí" asks for the stake, capped by the gold
 * carried since world entry (no trade first), 50 is typed and OK sends it: the battle (window 21)
 * opens with Rowan, a player unit, on the enemy side; fought to its end (he is tapped each turn), 50
 * gold changes hands.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuelTest extends WorldTest {

    @Test
    public void aDuelOpensABattleAgainstRowan() throws Exception {
        app.keys(KeyEvent.KEYCODE_DPAD_LEFT); // the stand-in answers a step with who is in view
        assertTrue("Rowan not in view", app.until(() -> rowan() != null && "Rowan".equals(rowan().name)));
        // Rowan, west of the Trader, tapped where he stands: a slow machine's step may go further.
        for (int i = 0; i < 5 && !(game.cursor.kind == 1 && "Rowan".equals(game.cursor.name)); i++) {
            app.frames(500);
            app.tapGame(rowan().posX - GameCanvas.cameraX, rowan().posY - GameCanvas.cameraY - 25);
        }
        assertTrue("Rowan not selected", app.until(() -> game.cursor.kind == 1 && "Rowan".equals(game.cursor.name)));
        app.tap(455, 20); // the selected one's portrait
        assertTrue("no list of the players around", app.until(() -> game.bagPanel.active));
        app.tap(300, 108); // Rowan's row
        app.frames(300);
        app.tap(320, 230); // "tỷ thí", the 6th of the player menu: selected, then chosen
        app.frames(300);
        app.tap(320, 230);
        assertTrue("no stake form", app.until(() -> game.dialogBox.visible));
        assertEquals("the stake's cap, the gold carried", 500, game.dialogBox.total);
        app.tap(320, 200); // the stake: its number form
        assertTrue("no number form", app.until(() -> game.audio != null && game.audio.mode == 99));
        app.frames(500);
        app.tap(260, 70);
        app.keys(KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0);
        app.tap(30, 150);
        assertTrue("stake " + game.dialogBox.current, app.until(() -> game.dialogBox.current == 50));
        app.tap(145, 190); // OK
        assertTrue("no battle; window " + GameCanvas.currentWindow, app.untilWindow(21));
        BattleController board = game.board;
        Unit self = board.slots[0][0], enemy = board.slots[1][0];
        assertNotNull("own side not drawn", self);
        assertNotNull("enemy side not drawn", enemy);
        assertEquals(GameCanvas.player.name, self.name);
        assertEquals("Rowan", enemy.name);
        assertEquals("the enemy is not a player unit", 1, enemy.facing);
        app.fight(board);
        assertTrue("the world did not come back; window " + GameCanvas.currentWindow, app.untilWindow(20));
        assertTrue("gold " + GameCanvas.player.money, app.until(() -> Math.abs(GameCanvas.player.money - 500) == 50));
    }

    private Unit rowan() {
        for (Object u : game.actors.values())
            if (((Unit) u).facing == 1)
                return (Unit) u;
        return null;
    }
}
