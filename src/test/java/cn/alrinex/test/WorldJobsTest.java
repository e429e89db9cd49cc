package cn.alrinex.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.alrinex.trade.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The jobs of the game world against a fresh stand-in server, each driven by touches from world
 * entry: talking to an NPC, a letter at the Postman (the bag: BagTest; founding a guild: GuildMailTest).
 * Screen points are those of a 640x360 window; the NPCs stand at the top of the map, the Healer
 * at (285, 150), the Postman at (438, 150), the Guildmaster at (515, 150).
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldJobsTest extends WorldTest {

    @Test
    public void anNpcDialogShowsItsNameAndOptionsAndAnOptionIsAnswered() throws Exception {
        app.talkTo(game, 285, "Healer");
        assertEquals("Hurt? I can help.", Driver.first(game.animator, "subtitles"));
        assertArrayEquals(new String[] {"Heal", "Repair gear"}, (String[]) Driver.first(game.animator, "subOptions"));
        app.tap(320, 236);
        assertTrue("no answer to Heal", app.until(() -> game.messageBox.lines != null));
        assertTrue(game.messageBox.lines[0], game.messageBox.lines[0].contains("Your wounds are healed: 120 HP."));
        assertEquals(20, GameCanvas.currentWindow);
    }

    @Test
    public void thePostmansMailboxOpensTheWelcomeLetter() throws Exception {
        app.talkTo(game, 438, "Postman");
        app.tap(320, 236);
        assertTrue(app.until(() -> "Mailbox".equals(Driver.first(game.animator, "tabNames"))));
        assertArrayEquals(new String[] {"Stand-in: Welcome"}, (String[]) Driver.first(game.animator, "subOptions"));
        app.tap(320, 236);
        assertTrue("letter (window 93) not shown; window " + GameCanvas.currentWindow, app.untilWindow(93));
        // The title, then the sender (the correspondent, whom "đáp" answers).
        assertEquals("Welcome", game.battle.titleText);
        assertEquals("Stand-in", game.battle.emptyText);
        assertEquals("Welcome to the field, baha. A small gift is attached.", game.battle.footer);
        assertEquals(100, game.battle.level);
    }
}
