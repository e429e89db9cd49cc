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
 * The portable shop of the VIP page against a fresh stand-in server: a new character has 500 gold,
 * three potions and a spare Iron sword in the bag. Goods cells are 50 px apart from (85, 68), the
 * bag's below from (85, 243); a menu's first option is at (320, 173), the amount dialog's OK at
 * (145, 188). The mall's goods cells are 50 px apart from (88, 104), its header tabs 80 px wide.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest extends WorldTest {

    @Test
    public void twoGoodsAreBoughtAndOneBagItemSold() throws Exception {
        // The main menu's group 1, row 1: the VIP page; its fourth button, two taps: the shop.
        app.tap(287, 356);
        app.frames(1000);
        app.tap(380, 334);
        app.frames(1000);
        app.tap(262, 180);
        assertTrue("VIP page (window 15) not shown; window " + GameCanvas.currentWindow, app.untilWindow(15));
        app.tap(390, 178);
        app.tap(390, 178);
        assertTrue("shop (window 30) not shown; window " + GameCanvas.currentWindow, app.untilWindow(30));
        assertTrue(app.until(() -> game.battle.items3 != null && game.battle.items3.size() == 3));

        // The potion, selected when the shop opens: "mua", one.
        app.tap(85, 68);
        app.tap(320, 173);
        app.tap(145, 188);
        assertTrue("no potion bought", app.until(() -> GameCanvas.player.money == 450));
        assertEquals(4, ((Item) game.battle.items3.elementAt(0)).count);
        app.tap(320, 188); // closes the message

        // The Iron sword, fourth of the goods: select, "mua", one.
        app.tap(235, 68);
        app.tap(235, 68);
        app.tap(320, 173);
        app.tap(145, 188);
        assertTrue("no sword bought", app.until(() -> GameCanvas.player.money == 50));
        assertEquals(4, game.battle.items3.size());
        assertEquals("Iron sword", ((Item) game.battle.items3.elementAt(3)).itemName.split("\u03be")[0]);
        app.tap(320, 188);

        // The four potions of the bag: focus, "bán", all four at 25 gold each.
        app.tap(85, 243);
        app.tap(85, 243);
        app.tap(320, 173);
        app.tap(145, 188);
        assertTrue("no potion sold", app.until(() -> GameCanvas.player.money == 150));
        assertEquals(3, game.battle.items3.size());
        assertEquals("Iron sword", ((Item) game.battle.items3.elementAt(0)).itemName.split("\u03be")[0]);
    }

    @Test
    public void aMallGoodIsBoughtAndViewedOnAHeaderTab() throws Exception {
        // Group 1, row 0: the mall (window 123), its bag below; a new character carries 50 ingots, 20 tokens.
        app.tap(287, 356);
        app.frames(1000);
        app.tap(380, 334);
        app.frames(1000);
        app.tap(262, 144);
        assertTrue("mall (window 123) not shown; window " + GameCanvas.currentWindow, app.untilWindow(123));
        assertTrue(app.until(() -> game.battle.items3 != null && game.battle.items3.size() == 3));

        // Header tab 3, whose goods cost tokens: the Cloth robe, second cell, "mua", one, confirmed.
        app.tap(280, 15);
        assertTrue("no tab 3 page", app.until(() -> game.battle.selectedItem != null && game.battle.selectedItem.itemName.endsWith("tokens")));
        app.tap(138, 104);
        app.tap(138, 104);
        app.pick(3, 0);
        app.tap(145, 188);
        app.tap(145, 260);
        assertTrue("no robe bought", app.until(() -> GameCanvas.player.actionPoints == 5));
        assertEquals(50, GameCanvas.player.magicPoints);
        assertEquals(4, game.battle.items3.size());
        assertEquals("Cloth robe", ((Item) game.battle.items3.elementAt(3)).itemName.split("\u03be")[0]);
        app.tap(320, 188);

        // "xem" on the robe, still selected: its own page, priced in the tab's money.
        app.tap(138, 104);
        app.pick(3, 1); // the first tap on "xem" moves the highlight there, the second chooses it
        app.pick(3, 1);
        assertTrue("no page of the robe", app.until(() -> game.chatPanel.visible && "Cloth robe".equals(game.chatPanel.title)));
        assertEquals("Price: 15 tokens", game.chatPanel.items[1]);
    }
}
