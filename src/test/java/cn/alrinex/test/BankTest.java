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
 * Storage and bank, reached as a user does: the main menu's fifth button, the VIP row, then the
 * VIP page's remote pawn (item storage, window 103) and remote bank (window 104).
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BankTest extends WorldTest {

    @Test
    public void goldIsDepositedAndWithdrawnAndAPotionStoredAndTakenBack() throws Exception {
        // the pawn's storage: a potion of the bag's three goes in, then comes back out
        openVipButton(230, 135);
        assertTrue("storage (window 103) not shown; window " + GameCanvas.currentWindow, app.untilWindow(103));
        assertEquals(0, game.battle.bagItems.size());
        Item potion = (Item) game.battle.items3.elementAt(0);
        assertEquals(3, potion.count);
        app.tap(85, 240);
        app.tap(85, 240);
        app.pick(2, 0); // "lưu": a stack asks how many, 1 by default
        assertTrue("no amount asked", app.until(() -> game.dialogBox.visible));
        app.tap(145, 189);
        assertTrue("nothing stored", app.until(() -> game.battle.bagItems.size() == 1));
        assertEquals(1, ((Item) game.battle.bagItems.elementAt(0)).count);
        assertEquals(2, potion.count);
        app.tap(85, 70);
        app.tap(85, 70);
        app.pick(2, 0); // "lấy ra": a single item comes out at once
        assertTrue("nothing taken out", app.until(() -> game.battle.bagItems.isEmpty()));
        assertTrue(app.until(() -> potion.count == 3));
        app.tap(612, 346);

        // the bank: 500 gold carried, none banked
        openVipButton(230, 178);
        assertTrue("bank (window 104) not shown; window " + GameCanvas.currentWindow, app.untilWindow(104));
        assertEquals(0, (int) Driver.field(game.battle, "goldAmount"));
        assertEquals(500, GameCanvas.player.money);
        amount(0, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0);
        app.tap(145, 189);
        assertTrue("nothing deposited", app.until(() -> bank() == 200));
        assertEquals(300, GameCanvas.player.money);
        amount(1, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0);
        app.tap(145, 189);
        assertTrue("nothing withdrawn", app.until(() -> bank() == 150));
        assertEquals(350, GameCanvas.player.money);
        // more than is carried: the amount form refuses it and the prompt keeps its 1
        amount(0, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9);
        assertEquals(1, game.dialogBox.current);
        assertEquals(350, game.dialogBox.total);
    }

    /** The fifth main button's menu, its VIP row, then two taps on a button of the VIP page (window 15). */
    private void openVipButton(float x, float y) throws Exception {
        app.tap(287, 356);
        app.frames(1000);
        app.tap(380, 334);
        app.frames(1500);
        app.tap(262, 180);
        assertTrue("VIP page (window 15) not shown; window " + GameCanvas.currentWindow, app.untilWindow(15));
        app.tap(x, y);
        app.frames(300);
        app.tap(x, y);
    }

    /** The bank's third row: "lưu" (0) or "lấy ra" (1), then the amount typed into the number form. */
    private void amount(int choice, int... digits) throws Exception {
        app.tap(290, 170);
        if (!game.confirmDialog.active) app.tap(290, 170);
        assertTrue("no choice", app.until(() -> game.confirmDialog.active));
        if (choice == 1) app.pick(2, 1);
        app.pick(2, choice);
        assertTrue("no amount asked", app.until(() -> game.dialogBox.visible));
        app.tap(310, 200);
        assertTrue("no number form", app.until(() -> game.audio != null && game.audio.mode == 99));
        app.frames(500);
        app.tap(260, 60);
        app.keys(digits);
        app.tap(30, 150);
        app.frames(800);
    }

    private int bank() {
        try {
            return Driver.field(game.battle, "goldAmount");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
