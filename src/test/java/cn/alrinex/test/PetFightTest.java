package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.alrinex.trade.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The fighting pet and breeding against a fresh stand-in server: a pet sent to fight shows on the
 * HUD (11103) and follows the character (10107); fusion (window 53) refuses it as the main pet
 * while it fights; at rest it leaves the HUD and the map, and breeding (window 54) puts it beside
 * Rowan's pet, whose page its slot's "xem" shows, and gives a cub.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetFightTest extends WorldTest {

    @Test
    public void aFightingPetShowsOnTheHudAndFollowsAndAtRestItBreedsACub() throws Exception {
        // The fox sent to fight from the pet table.
        assertTrue("no pet on the HUD", app.foxFights(true));
        assertEquals(3001, GameCanvas.player.mapId);
        assertEquals("Little fox", GameCanvas.player.iconName);

        // The message's button, then the pet menu's Fusion row and its one option: the page; its
        // main slot (two taps), the dialog's one row, the pet in the list: refused while it fights.
        app.tap(320, 188);
        app.frames(500);
        openRow(158, 53);
        putIn();
        assertTrue("no refusal", app.until(() -> game.messageBox.lines != null && String.join(" ", game.messageBox.lines).contains("fighting")));
        assertNull(game.battle.pets[0]);

        // Back to the world, the table again, the pet's Rest (where Fight was): gone from the HUD and the map.
        app.tap(320, 188);
        app.frames(500);
        app.tap(612, 346);
        app.frames(1000);
        assertTrue("the pet is still on the HUD", app.foxFights(false));
        assertEquals(0, GameCanvas.player.mapId);

        // Breeding's row: the page, the pet put in (dialog 65's first option, tăng), Rowan's beside it.
        app.tap(320, 188);
        app.frames(500);
        openRow(196, 54);
        putIn();
        app.frames(500);
        app.tap(320, 174);
        assertTrue("the slots are not filled", app.until(() -> "Vixen".equals(game.battle.memberNames[1])));
        assertEquals("Little fox", game.battle.memberNames[0]);

        // Rowan's slot (a tap selects it, a tap opens its one option, xem): his pet's page (window 82), Back to the page.
        app.tap(520, 100);
        app.frames(500);
        app.tap(520, 100);
        app.frames(500);
        app.tap(320, 185);
        assertTrue("no pet page (window 82); window " + GameCanvas.currentWindow, app.untilWindow(82));
        assertEquals("Vixen", Driver.field(game.battle, "name2"));
        app.tap(612, 346);
        assertTrue(app.untilWindow(54));

        // The page's button (two taps): the cub, and the page closes.
        app.tap(370, 335);
        app.tap(370, 335);
        assertTrue("no cub", app.until(() -> GameCanvas.currentWindow != 54 && game.messageBox.lines != null && String.join(" ", game.messageBox.lines).contains("cub")));
        app.tap(320, 260);
        app.frames(500);
        app.openPetTable();
        assertEquals("Little fox cub&1&resting", ((String[][]) Driver.field(game.animator, "optionLabels"))[0][1]);
    }

    /** The pet table's row at y (first tap selects, second shows its one option), the option: the window. */
    private void openRow(int y, int window) throws Exception {
        app.tap(320, y);
        app.frames(300);
        app.tap(320, y);
        app.frames(800);
        app.tap(320, 185);
        assertTrue("no window " + window + "; window " + GameCanvas.currentWindow, app.untilWindow(window));
    }

    /** The page's first slot (a tap selects it, a tap on it selected opens its dialog), the dialog's row, the pet in the list. */
    private void putIn() throws Exception {
        app.tap(120, 100);
        app.frames(500);
        if (!game.confirmDialog.active) app.tap(120, 100);
        app.frames(500);
        app.tap(320, 185);
        app.frames(800);
        app.tap(300, 110);
    }
}
