package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The bag of the main menu against a fresh stand-in server: a new character, a little hurt, carries
 * three potions and a spare Iron sword and wears a Wooden sword. Bag cells are 42 px apart from
 * (42, 317); the worn weapon slot is at (520, 68); a menu's first option is at (320, 163).
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BagTest extends WorldTest {

    @Test
    public void aPotionIsUsedAndTheSpareSwordEquipped() throws Exception {
        app.tap(287, 356);
        app.frames(1000);
        app.tap(220, 334);
        assertTrue("bag (window 84) not shown; window " + GameCanvas.currentWindow, app.untilWindow(84));
        app.tap(400, 250); // closes the first hint
        Item potion = (Item) game.battle.items3.elementAt(0);
        assertEquals("Potion", potion.itemName);
        assertEquals(100, GameCanvas.player.maxHp); // the client's current HP
        // Select, open the menu, "s.dụng".
        app.tap(42, 317);
        app.tap(42, 317);
        app.tap(320, 163);
        assertTrue("the potion was not used", app.until(() -> potion.count == 2));
        assertTrue(app.until(() -> GameCanvas.player.maxHp == 120));

        app.tap(320, 188); // closes the message
        Item spare = (Item) game.battle.items3.elementAt(1);
        assertEquals("Iron sword", spare.itemName);
        app.tap(84, 317);
        app.tap(84, 317);
        app.tap(320, 163); // "trang bị"
        Item[] worn = (Item[]) Driver.first(game.battle, "slots2");
        assertTrue("the Iron sword was not worn", app.until(() -> worn[3] == spare));
        assertEquals("Wooden sword", ((Item) game.battle.items3.lastElement()).itemName);
        assertEquals(3, game.battle.items3.size()); // the Potion, the stones, the Wooden sword
    }
}
