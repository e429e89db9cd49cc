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
}
