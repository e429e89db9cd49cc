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
 * The forge's other works, each opened from a row of the forge menu with the goods the Trader sells
 * as one set: each takes its item and material, shows the fee, changes the item, and its Back returns
 * to the menu. A divine blade upgraded past its last grade with no guard charm is lost.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgeWorksTest extends WorldTest {

    @Test
    public void theWorksChangeTheItemsTheirMaterialsAreUsedAndALastUpgradeLosesTheBlade() throws Exception {
        // The Trader's third option: the forge goods for 100 gold
        app.talkTo(game, 361, "Trader");
        app.tap(320, 303);
        app.frames(300);
        app.tap(320, 303);
        assertTrue("no goods bought", app.until(() -> GameCanvas.player.money == 400));
        app.tap(320, 188); // closes the message
        app.frames(300);
        app.tap(612, 346);
        app.frames(500);

        app.openForge();

        // Combine refining stones (110): both stones of the stack make a great one
        open(6, 110);
        app.putInForge(0);
        app.putInForge(0);
        act(20);
        assertTrue(app.until(() -> name(game.battle.slots[0][0]).startsWith("Great refining stone")));
        back();

        // Refine (105): the worn Wooden sword with the great stone, two levels, attack 12 -> 14
        open(2, 105);
        app.putInForge(0); // the sword; the robe, the Iron sword, the Divine blade, then the great stone
        app.putInForge(3);
        act(20);
        assertTrue(app.until(() -> name(game.battle.slots[0][0]).contains("refined +2")));
        assertTrue("attack not raised", app.until(() -> GameCanvas.player.attack == 14));
        back();

        // Identify (106) the sword with the charm; again without one, the client asks for a charm
        open(3, 106);
        app.putInForge(0);
        app.putInForge(3);
        act(20);
        assertTrue(app.until(() -> name(game.battle.slots[0][0]).contains(", identified")));
        tapAct();
        assertTrue("no refusal", app.until(() -> game.messageBox.active));
        assertTrue(game.messageBox.lines[0], game.messageBox.lines[0].contains("gi\u00e1m \u0111\u1ecbnh ph\u00f9"));
        app.tap(320, 188);
        app.frames(300);
        back();

        // Punch a hole (107) in the sword
        open(4, 107);
        app.putInForge(0);
        app.putInForge(3);
        act(20);
        assertTrue(app.until(() -> name(game.battle.slots[0][0]).contains("hole 1: empty")));
        back();

        // Combine gems (112), then set the great gem (109) into the sword's hole: attack 14 -> 20
        open(7, 112);
        app.putInForge(0);
        app.putInForge(0);
        act(20);
        assertTrue(app.until(() -> name(game.battle.slots[0][0]).startsWith("Great gem")));
        back();
        open(5, 109);
        assertEquals(2, game.battle.items.size()); // only the sword has an empty hole
        app.putInForge(0);
        app.putInForge(0);
        act(20);
        assertTrue(app.until(() -> name(game.battle.slots[0][0]).contains("hole 1: Great gem")));
        assertTrue("attack not raised", app.until(() -> GameCanvas.player.attack == 20));
        back();

        // Take the gem out (113) with the removal charm: its hole chosen, the gem back in the bag, attack 20 -> 14
        open(8, 113);
        app.putInForge(0); // the sword: its holes show below it; the charm moves to cell 0
        app.putInForge(0);
        assertTrue("no fee shown", app.until(() -> game.battle.coins == 20));
        int slot = GameCanvas.loadIcon(535).getHeight(), holeY = 20 + GameCanvas.loadIcon(835).getHeight() + slot + 10 + (slot >> 1);
        app.tapGame(18 + (slot >> 1), holeY);
        app.frames(200);
        app.tapGame(18 + (slot >> 1), holeY);
        assertTrue("no menu for the hole", app.until(() -> game.choiceDialog.visible));
        app.pick(1, 0);
        app.frames(200);
        tapAct();
        tapAct();
        assertTrue("the gem was not taken out", app.until(() -> game.battle.slots[0][0] == null && game.battle.items.size() == 1));
        assertEquals(1, ((Item) game.battle.items.elementAt(0)).attrIds[0]); // a hole, empty
        assertTrue("attack not lowered", app.until(() -> GameCanvas.player.attack == 14));
        app.until(() -> game.messageBox.active);
        app.tap(320, 188);
        app.frames(300);
        back();

        // Break the Iron sword down (114) into strengthen stones, the third kind
        open(9, 114);
        app.putInForge(0);
        javax.microedition.ui.Image frame = GameCanvas.loadIcon(495);
        int top = GameCanvas.screenHeight - 120 - (frame.getWidth() >> 1) >> 1;
        int kindY = top + (frame.getHeight() >> 2) - 2 + 2 * 30;
        app.tapGame(GameCanvas.screenWidth >> 1, kindY);
        app.frames(200);
        app.tapGame(GameCanvas.screenWidth >> 1, kindY);
        assertTrue("not in the third kind's slot", app.until(() -> game.battle.slots[2][0] != null));
        act(20);
        assertTrue("not broken down", app.until(() -> game.battle.slots[2][0] == null && game.messageBox.active));
        assertTrue(game.messageBox.lines[0], String.join(" ", game.messageBox.lines).contains("Strengthen stone"));
        app.tap(320, 188);
        app.frames(300);
        back();

        // Upgrade the divine blade (115) with no guard charm: asked first, raised a grade; past it, lost
        open(10, 115);
        app.putInForge(0); // the blade; the two divine stones, the guard charm
        app.putInForge(0);
        assertTrue("no fee shown", app.until(() -> game.battle.coins == 20 && game.battle.moneyType == 100));
        tapAct();
        tapAct();
        confirm();
        assertTrue(app.until(() -> name(game.battle.slots[0][0]).contains("grade 1")));
        app.putInForge(0);
        assertTrue("no chance of 0 shown", app.until(() -> game.battle.coins == 20 && game.battle.moneyType == 0));
        tapAct();
        tapAct();
        confirm();
        assertTrue("the blade was kept", app.until(() -> game.messageBox.active && game.battle.slots[0][0] == null));
        assertTrue(game.messageBox.lines[0], String.join(" ", game.messageBox.lines).contains("is lost"));
        assertTrue("ten fees not paid", app.until(() -> GameCanvas.player.money == 400 - 10 * 20));
        app.tap(320, 188);
        app.frames(300);
        back();
    }

    private static String name(Item item) {
        return item != null ? item.itemName : "";
    }

    /** The forge menu's row (scrolled to with its down arrow) opened: its window shows. */
    private void open(int row, int window) throws Exception {
        int header = GameCanvas.loadIcon(835).getHeight(), arrow = GameCanvas.loadIcon(905).getHeight();
        while (Driver.<Byte>field(game.animator, "selectedOption") != row) {
            app.tapGame(GameCanvas.screenWidth >> 1, header + 80 + 150 - arrow + 10 + (arrow + 10 >> 1));
            app.frame();
        }
        int shown = row - Math.max(0, row - 4);
        app.tapGame(GameCanvas.screenWidth >> 1, header + (header >> 2) + 60 + shown * 30 + 10);
        app.pick(1, 0);
        assertTrue("window " + window + " not shown; window " + GameCanvas.currentWindow, app.untilWindow(window));
    }

    /** Back from a work's window to the forge menu. */
    private void back() throws Exception {
        app.tap(612, 346);
        assertTrue("Back did not return to the forge menu; window " + GameCanvas.currentWindow, app.untilWindow(22));
    }

    /** The fee shown, then the act (its row selected first). */
    private void act(int fee) throws Exception {
        assertTrue("no fee shown", app.until(() -> game.battle.coins == fee));
        tapAct();
        tapAct();
    }

    private void tapAct() throws Exception {
        int slot = GameCanvas.loadIcon(535).getHeight(), header = GameCanvas.loadIcon(835).getHeight();
        app.tapGame(100, (slot + 10) * 3 + 20 + header + 30 + (slot >> 1));
        app.frames(200);
    }

    /** OK of the two-button question shown. */
    private void confirm() throws Exception {
        assertTrue("no question", app.until(() -> game.messageBox.active));
        javax.microedition.ui.Image box = GameCanvas.loadIcon(495), button = GameCanvas.loadIcon(805);
        int wx = GameCanvas.screenWidth - (box.getWidth() << 1) - (box.getWidth() >> 2) * 33 >> 1;
        int wy = GameCanvas.screenHeight - box.getHeight() >> 1;
        int n = game.messageBox.lines.length;
        int y = n > 1 ? wy + box.getWidth() + Math.min(5, n) * 20 : wy + box.getHeight() - button.getHeight();
        app.tapGame(wx + button.getWidth() + (button.getWidth() >> 1), y + (button.getHeight() >> 1));
        app.frames(300);
    }
}
