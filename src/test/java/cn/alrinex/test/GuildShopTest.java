package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The guild shop against a fresh stand-in server, from world entry: gold given to the guild earns as
 * much contribution, which the shop's goods cost (a potion 30, a strengthen stone 100). A new character
 * has 500 gold and three potions. The guardians page marks the one that guards the guild. The
 * Guildmaster's options scroll with the arrow at (320, 345); the selected one is then the bottom row
 * (320, 303).
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildShopTest extends WorldTest {

    @Test
    public void aGoodIsBoughtForContributionAndOneBeyondItRefused() throws Exception {
        app.talkTo(game, 515, "Guildmaster");
        app.foundGuild();
        // Back to the dialog, then to the world.
        app.tap(610, 345);
        assertTrue(app.untilWindow(22));
        app.tap(610, 345);
        assertTrue(app.untilWindow(20));
        app.frames(1000);
        // "Give gold", the fifth option: 100 typed in the amount's number form.
        guildmasterOption(4);
        assertTrue("no amount asked", app.until(() -> game.dialogBox.visible));
        app.tap(310, 200);
        assertTrue("no number form", app.until(() -> game.audio != null && game.audio.mode == 99));
        app.frames(500);
        app.tap(260, 60);
        app.keys(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0);
        app.tap(30, 150);
        assertTrue("amount " + game.dialogBox.current, app.until(() -> game.dialogBox.current == 100));
        app.tap(145, 189);
        assertTrue("no gold given", app.until(() -> GameCanvas.player.money == 400));
        app.tap(320, 188); // closes the message
        app.tap(610, 345); // and the dialog
        app.frames(1500);
        // "Guild shop", the eighth option: its balance below the goods, the bag under them.
        guildmasterOption(7);
        assertTrue("guild shop (window 29) not shown; window " + GameCanvas.currentWindow, app.untilWindow(29));
        assertTrue("no balance", app.until(() -> balance() == 100 && game.battle.items3 != null));
        // The potion, selected when the shop opens: "mua", one.
        app.tap(85, 68);
        app.tap(320, 173);
        app.tap(145, 188);
        assertTrue("no potion bought", app.until(() -> balance() == 70));
        assertEquals(4, ((Item) game.battle.items3.elementAt(0)).count);
        app.tap(320, 188);
        // The strengthen stone, second: select, "mua", one, beyond the 70 left.
        app.tap(138, 68);
        app.tap(138, 68);
        app.tap(320, 173);
        app.tap(145, 188);
        assertTrue("not refused", app.until(() -> game.messageBox.lines != null
                && String.join(" ", game.messageBox.lines).contains("Not enough contribution")));
        assertEquals(70, balance());
        assertEquals(3, game.battle.items3.size());

        // "Guardians", the tenth option: the Stone lion (0 gold needed) marked in use, in green (|06).
        app.tap(320, 188);
        app.tap(612, 346);
        assertTrue(app.untilWindow(20));
        guildmasterOption(9);
        assertTrue("guardians (window 33) not shown; window " + GameCanvas.currentWindow, app.untilWindow(33));
        assertTrue("no guardian marked in use", app.until(() -> green(app.screen()) > 0));
    }

    /** The pixels of the screen near the palette's green (Painter.PALETTE[6], the text's edges blended). */
    private static int green(Bitmap screen) {
        int n = 0;
        for (int y = 0; y < screen.getHeight(); y++)
            for (int x = 0; x < screen.getWidth(); x++) {
                int p = screen.getPixel(x, y);
                if ((p >> 8 & 255) > 200 && (p >> 16 & 255) < 120 && (p & 255) < 120) n++;
            }
        return n;
    }

    /** Talks to the Guildmaster and picks its option i (from 0), scrolled down to. */
    private void guildmasterOption(int i) throws Exception {
        app.talkTo(game, 515, "Guildmaster");
        for (int k = 0; k < i; k++) {
            app.tap(320, 345);
            app.frames(400);
        }
        app.frames(400);
        app.tap(320, 303);
    }

    /** The contribution the shop shows (10737). */
    private int balance() {
        try {
            return Driver.<Integer>field(game.battle, "balance");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
