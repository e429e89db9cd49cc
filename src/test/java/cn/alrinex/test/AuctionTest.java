package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The auction house, the Trader's fourth option, against a fresh stand-in server: a new character
 * has 500 gold and a spare Iron sword in the bag; Rowan has a Cloth robe on sale (start 100, buyout
 * 180). The auction page's rows are at (320, 236), (320, 274), (320, 312); a form's fields at y 70,
 * 160, 250, its OK at (30, 330) after two drags; window 121's first row at (320, 105), its row menu's
 * options 22 px apart from (320, 152); the amount dialog's number at (320, 200), its OK at (145, 188).
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuctionTest extends WorldTest {

    /**
     * The Trader's "Auction house" (the dialog's down arrow, below its three rows, selects the next
     * option and scrolls), then the page's row at y (the first is chosen already).
     */
    private void auction(float y) throws Exception {
        app.traderOption(game, 3);
        assertTrue(app.until(() -> "Auction house".equals(Driver.first(game.animator, "tabNames"))));
        app.frames(500);
        app.tap(320, y);
        if (y != 236) {
            app.frames(300);
            app.tap(320, y);
        }
    }

    /** Types into the open form's field at y, then drags it up to its OK and presses it. */
    private void form(int[] ys, int[]... keys) throws InterruptedException {
        app.frames(1000);
        for (int i = 0; i < ys.length; i++) {
            app.tap(260, ys[i]);
            app.keys(keys[i]);
        }
        app.drag(320, 300, 320, 20);
        app.frames(300);
        app.drag(320, 300, 320, 20);
        app.frames(500);
        app.tap(30, 330);
    }

    /** The bid menu's amount: the number's form, typed, its OK, then the dialog's OK. */
    private void bid(int... keys) throws InterruptedException {
        app.tap(320, 105);
        app.frames(500);
        app.tap(320, 152);
        app.frames(1000);
        app.tap(320, 200);
        app.frames(1000);
        app.tap(260, 80);
        app.keys(keys);
        app.tap(30, 150);
        app.frames(1000);
        app.tap(145, 188);
    }

    private boolean message(String text) throws InterruptedException {
        boolean shown = app.until(() -> game.messageBox.lines != null && String.join(" ", game.messageBox.lines).contains(text));
        app.tap(320, 188);
        app.frames(500);
        return shown;
    }

    private String[][] rows() throws ReflectiveOperationException {
        String[][] rows = Driver.field(game.battle, "descriptions2");
        return java.util.Arrays.copyOf(rows, (byte) Driver.field(game.battle, "count"));
    }

    @Test
    public void anItemIsConsignedAndALotFoundBidOnAndBought() throws Exception {
        // Consign: the bag in consign mode, the Iron sword (second cell), "ký gửi vật phẩm", form 12:
        // one, start 300, buyout 500, gold, 3 hours (a fee of 50).
        auction(312);
        assertTrue("bag (window 84) not shown; window " + GameCanvas.currentWindow, app.untilWindow(84));
        app.tap(400, 250);
        app.tap(92, 317);
        app.frames(300);
        app.tap(92, 317);
        app.frames(500);
        app.tap(320, 174);
        form(new int[] {70, 160, 250}, new int[] {KeyEvent.KEYCODE_1},
                new int[] {KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0},
                new int[] {KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0});
        assertTrue("not consigned", message("is on sale"));
        assertTrue(app.until(() -> GameCanvas.player.money == 450));
        assertEquals(2, game.battle.items3.size()); // the potions and the stones
        app.tap(400, 250);
        app.tap(610, 345);
        assertTrue(app.untilWindow(20));

        // Browse: the equipment tab holds Rowan's robe and the sword.
        auction(236);
        assertTrue("lots (window 121) not shown; window " + GameCanvas.currentWindow, app.untilWindow(121));
        assertEquals(2, rows().length);
        assertEquals("Iron sword x1 (baha)", rows()[1][0]);

        // "tự định": form 13 searches for "robe".
        app.tap(320, 105);
        app.frames(500);
        app.tap(320, 218);
        app.frames(300);
        app.tap(320, 218);
        form(new int[] {70}, new int[] {KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_E});
        assertTrue("no search result", app.until(() -> {
            try {
                return Driver.<Boolean>field(game.battle, "dirty") && rows().length == 1;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals("Cloth robe x1 (Rowan)", rows()[0][0]);

        // A bid below the start price is refused; one above holds the robe, its gold kept back.
        bid(KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0);
        assertTrue("low bid not refused", message("Bid at least 100."));
        assertEquals(450, GameCanvas.player.money);
        bid(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0);
        assertTrue("bid not held", message("Your bid of 120 holds"));
        assertEquals(330, GameCanvas.player.money);

        // "1 giá", confirmed: the robe for 180, the bid given back.
        app.tap(320, 105);
        app.frames(500);
        app.tap(320, 174);
        app.frames(300);
        app.tap(320, 174);
        app.frames(1000);
        app.tap(145, 188);
        assertTrue("not bought", message("Bought Cloth robe x1 for 180 gold."));
        assertTrue(app.until(() -> GameCanvas.player.money == 270));

        // The bag holds the robe.
        app.tap(610, 345);
        assertTrue(app.untilWindow(20));
        app.tap(287, 356);
        app.frames(1000);
        app.tap(220, 334);
        assertTrue(app.untilWindow(84));
        assertTrue(app.until(() -> game.battle.items3.size() == 3));
        assertEquals("Cloth robe", ((Item) game.battle.items3.elementAt(1)).itemName);
    }
}
