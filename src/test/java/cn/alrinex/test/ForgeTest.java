package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The forge, reached as a user does: the main grid's row 6 (S:510324) lists the forge's works;
 * "Strengthen" opens window 108 with the equipment and the stones a new character carries; its Back
 * returns to the menu it came from.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgeTest extends WorldTest {

    @Test
    public void aStoneStrengthensTheSwordAndWithoutOneTheForgeRefuses() throws Exception {
        app.openForge();
        // the first row, Strengthen, is selected already: one tap offers "Open"
        int header = GameCanvas.loadIcon(835).getHeight();
        app.tapGame(GameCanvas.screenWidth >> 1, header + (header >> 2) + 60 + 10);
        app.pick(1, 0);
        assertTrue("strengthen window (108) not shown; window " + GameCanvas.currentWindow, app.untilWindow(108));
        // the sword, the robe, the spare Iron sword, then the stones
        assertEquals(4, game.battle.items.size());
        Item stones = (Item) game.battle.items.elementAt(3);
        assertEquals(3, stones.count);

        app.putInForge(0); // the sword into the first slot; the stones move up to cell 2
        app.putInForge(2);
        assertTrue("no fee shown", app.until(() -> game.battle.coins == 20));
        int slot = GameCanvas.loadIcon(535).getHeight();
        int confirmY = (slot + 10) * 3 + 20 + header + 30 + (slot >> 1);
        app.tapGame(100, confirmY);
        app.tapGame(100, confirmY);
        assertTrue("not strengthened", app.until(() -> game.battle.slots[0][0] != null
                && game.battle.slots[0][0].itemName.startsWith("Wooden sword +1")));
        assertNull(game.battle.slots[1][0]);
        assertEquals(2, stones.count);
        assertTrue("attack not raised", app.until(() -> GameCanvas.player.attack == 14));

        // again with no stone in its slot: the client asks for one
        app.tapGame(100, confirmY);
        assertTrue("no refusal", app.until(() -> game.messageBox.lines != null));
        assertTrue(game.messageBox.lines[0], game.messageBox.lines[0].contains("c\u01b0\u1eddng h\u00f3a th\u1ea1ch"));

        // its OK, then Back returns to the forge's menu, whose Back returns to the world, which answers a tap
        app.tap(320, 188);
        app.frames(300);
        app.tap(612, 346);
        assertTrue("Back did not return to the forge menu; window " + GameCanvas.currentWindow, app.untilWindow(22));
        app.tap(612, 346);
        assertTrue("no world; window " + GameCanvas.currentWindow, app.untilWindow(20));
        app.frames(500);
        app.tap(500, 300);
        assertNotNull("the world does not answer a tap", GameCanvas.player.path);
    }
}

