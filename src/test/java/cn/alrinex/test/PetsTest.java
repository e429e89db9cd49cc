package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.alrinex.trade.GameCanvas;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pets of the main menu's grid against a fresh stand-in server: the pet row opens the table of
 * the character's pets (window 22), a pet's Rename asks for a name and the table shows it, and
 * View opens the pet's page (window 82).
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetsTest extends WorldTest {

    @Test
    public void thePetTableOpensAPetIsRenamedAndItsPageShowsTheNewName() throws Exception {
        app.openPetTable();
        assertEquals("Little fox&1&resting", ((String[]) Driver.first(game.animator, "optionLabels"))[0]);

        // The selected row's options, then Rename (first tap selects, second acts) and its form.
        app.tap(320, 128);
        app.frames(500);
        app.tap(320, 174);
        app.tap(320, 174);
        app.frames(1000);
        app.tap(260, 70);
        app.keys(KeyEvent.KEYCODE_F, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_Y);
        app.tap(30, 150);
        assertTrue("the table does not show the new name", app.until(() -> "foxy&1&resting".equals(((String[]) Driver.first(game.animator, "optionLabels"))[0])));

        // The message's button, the row's options again, View (already selected).
        app.tap(320, 188);
        app.frames(500);
        app.tap(320, 128);
        app.frames(500);
        app.tap(320, 152);
        assertTrue("no pet page (window 82); window " + GameCanvas.currentWindow, app.untilWindow(82));
        assertEquals("foxy", Driver.field(game.battle, "name2"));
    }

    /**
     * The Trader's fifth option sells a pet collar: on the pet page's Gear tab (window 81) the empty
     * third cell lists it (10233, grid 99), "trang bị" puts it on (10234) and "bỏ xuống" takes it off (10235).
     */
    @Test
    public void aPetWearsACollarAndTakesItOff() throws Exception {
        app.traderOption(game, 4);
        assertTrue(app.until(() -> message("Bought a Pet pouch")));
        app.tap(320, 260);
        app.frames(500);
        app.tap(610, 345);
        app.frames(1500);
        app.openPetTable();
        app.tap(320, 128);
        app.frames(500);
        app.tap(320, 152); // View
        assertTrue(app.untilWindow(82));
        app.tap(120, 19); // Gear
        assertTrue(app.untilWindow(81));
        app.tap(635, 125);
        app.frames(800);
        app.tap(635, 125); // the empty third cell again: the collars in the bag
        assertTrue("no gear listed", app.until(() -> game.itemGrid.visible));
        app.tap(140, 140); // the collar, selected already: "trang bị / xem"
        app.frames(800);
        app.tap(320, 174);
        assertTrue("the fox wears no collar", app.until(() -> this.<Hashtable<?, ?>>of("itemByIndex").containsKey("2")));
        app.tap(320, 188);
        app.frames(500);
        app.tap(600, 250); // closes the list
        app.frames(500);
        app.tap(635, 125);
        app.frames(800);
        app.tap(635, 125); // "đổi / bỏ xuống / xem"
        app.frames(800);
        app.tap(320, 185);
        app.frames(500);
        app.tap(320, 185);
        assertTrue("the collar is still worn", app.until(() -> this.<Hashtable<?, ?>>of("itemByIndex").isEmpty()));
    }

    /** The VIP page's PET storage: "lưu" lists the pets, "gửi nuôi" keeps the fox (11109), "lấy ra" lists it, "nhận" takes it back (11111). */
    @Test
    public void aPetIsKeptInPetStorageAndTakenBack() throws Exception {
        openPetStorage(174);
        assertTrue(app.untilWindow(52));
        app.tap(320, 97); // the fox, selected already: "gửi nuôi / xem"
        app.frames(800);
        app.tap(320, 174);
        assertTrue("the fox is not kept", app.until(() -> message("kept in PET storage")));
        assertEquals(0, this.<long[]>of("itemIds2").length);
        app.tap(320, 188);
        app.frames(500);
        app.tap(612, 346);
        app.frames(2000);
        openPetStorage(196); // "lấy ra"
        assertTrue(app.until(() -> this.<long[]>of("itemIds2").length == 1));
        app.tap(320, 97); // "nhận / xem"
        app.frames(800);
        app.tap(320, 174);
        assertTrue("the fox is still kept", app.until(() -> message("back from PET storage")));
        assertEquals(0, this.<long[]>of("itemIds2").length);
    }

    /** The fifth main button's VIP row, its "kho PET" button, then the row at y of "lưu / lấy ra" (the first tap selects the second). */
    private void openPetStorage(int y) throws Exception {
        app.tap(287, 356);
        app.frames(1000);
        app.tap(380, 334);
        app.frames(1500);
        app.tap(262, 180);
        assertTrue(app.untilWindow(15));
        app.tap(390, 135);
        app.frames(300);
        app.tap(390, 135);
        app.frames(800);
        app.tap(320, y);
        if (y > 174) app.tap(320, y);
    }

    private boolean message(String part) {
        return game.messageBox.lines != null && String.join(" ", game.messageBox.lines).contains(part);
    }

    /** A field of the page the game keeps to itself. */
    private <T> T of(String name) {
        try {
            return Driver.field(game.battle, name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
