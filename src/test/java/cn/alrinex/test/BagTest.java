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

    /** The main menu's bag button: the bag (window 84), its first hint closed. */
    private void openBag() throws InterruptedException {
        app.tap(287, 356);
        app.frames(1000);
        app.tap(220, 334);
        assertTrue("bag (window 84) not shown; window " + GameCanvas.currentWindow, app.untilWindow(84));
        app.tap(400, 250); // closes the first hint
    }

    @Test
    public void aPotionIsUsedAndTheSpareSwordEquipped() throws Exception {
        openBag();
        Item potion = (Item) game.battle.items3.elementAt(0);
        assertEquals("Potion", potion.itemName);
        assertEquals(100, GameCanvas.player.hp); // the client's current HP
        // Select, open the menu, "s.dụng".
        app.tap(42, 317);
        app.tap(42, 317);
        app.tap(320, 163);
        assertTrue("the potion was not used", app.until(() -> potion.count == 2));
        assertTrue(app.until(() -> GameCanvas.player.hp == 120));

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
    /**
     * The Trader's fifth option (the dialog's down arrow, four times) sells a pet pouch and a training
     * charm: the Little fox goes into the pouch and out again, the charm trains in the bag and stops;
     * the fox sent to fight is refused.
     */
    @Test
    public void aPetIsPouchedAndACharmTrained() throws Exception {
        app.traderOption(game, 4);
        assertTrue(app.until(() -> game.messageBox.lines != null && String.join(" ", game.messageBox.lines).contains("Pet pouch")));
        app.tap(320, 260);
        app.frames(500);
        app.tap(610, 345);
        app.frames(1500);
        openBag();
        Item pouch = (Item) game.battle.items3.elementAt(1), charm = (Item) game.battle.items3.elementAt(3);
        assertEquals("Pet pouch", pouch.itemName);
        assertEquals("Training charm", charm.itemName);
        pouchTheFox();
        assertTrue("the fox is not in the pouch", app.until(() -> pouch.tier == 1));
        app.tap(320, 188);
        app.tap(92, 317);
        app.pick(4, 0); // "lấy PET ra"
        assertTrue("the fox is still in the pouch", app.until(() -> pouch.tier == 0));

        app.tap(320, 188);
        app.tap(192, 317);
        app.tap(192, 317);
        app.pick(5, 2);
        app.pick(5, 2); // "b.đầu tu luyện" (the first tap selects its row)
        assertTrue("the charm does not train", app.until(() -> charm.tier == 1));
        app.tap(320, 188);
        app.tap(192, 317);
        app.pick(5, 2);
        app.pick(5, 2); // "k.thúc tu luyện"
        assertTrue("the charm still trains", app.until(() -> charm.tier == 0));

        // The fox sent to fight from the pet table (Back leaves the main menu's buttons up): the pouch refuses it.
        app.tap(320, 188);
        app.tap(612, 346);
        app.frames(1500);
        app.tap(287, 356);
        app.frames(1000);
        assertTrue(app.foxFights(true));
        app.tap(320, 188);
        app.tap(612, 346);
        app.frames(1500);
        app.tap(287, 356);
        app.frames(1000);
        openBag();
        pouchTheFox();
        assertTrue("the fighting fox was pouched", app.until(() -> game.messageBox.lines != null && String.join(" ", game.messageBox.lines).contains("Let the pet rest")));
    }

    /** The pouch's "cho PET vào" (its menu's first option), the Little fox in the list, then "cho PET vào". */
    private void pouchTheFox() throws Exception {
        app.tap(92, 317);
        app.tap(92, 317);
        app.pick(4, 0);
        assertTrue(app.until(() -> game.bagPanel.active));
        app.tap(300, 110);
        assertTrue(app.until(() -> game.confirmDialog.active));
        app.tap(320, 174);
    }

    /**
     * The Trader's sixth option (the dialog's down arrow, five times) sells a Cloth bag: "di động" moves
     * the Potion into it, "mở" shows it there, and "di động" to the list's first row moves it back.
     */
    @Test
    public void aPotionIsMovedIntoTheBoughtBagAndBack() throws Exception {
        app.traderOption(game, 5);
        assertTrue(app.until(() -> game.messageBox.lines != null && String.join(" ", game.messageBox.lines).contains("Cloth bag")));
        app.tap(320, 188);
        app.frames(500);
        app.tap(610, 345);
        app.frames(1500);
        openBag();
        assertTrue(((Item) game.battle.items3.elementAt(1)).itemName.startsWith("Cloth bag"));
        app.tap(42, 317);
        app.tap(42, 317);
        app.pick(4, 2);
        app.pick(4, 2); // "di động": the bags
        assertTrue(app.until(() -> game.bagPanel.active));
        app.tap(300, 110); // the Cloth bag
        assertTrue("the Potion is not in the bag", app.until(() -> game.battle.items3.size() == 3));
        app.tap(92, 317);
        app.tap(42, 317);
        app.tap(42, 317);
        app.pick(3, 0); // "mở"
        assertTrue(app.until(() -> game.battle.busy && game.battle.altItems.size() == 1));
        app.tap(190, 152);
        app.tap(190, 152);
        app.pick(4, 2);
        app.pick(4, 2);
        assertTrue(app.until(() -> game.bagPanel.active));
        app.tap(300, 110); // "túi đồ", the bag itself
        assertTrue("the Potion is still in the Cloth bag", app.until(() -> game.battle.altItems.isEmpty() && game.battle.items3.size() == 4));
    }
}
