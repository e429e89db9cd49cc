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
 * The guild page's tabs (applications, members, names), a letter's gold and a new letter's attachment against a fresh stand-in
 * server, driven by touches from world entry. The Postman stands at (438, 150), the Guildmaster at (515, 150).
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildMailTest extends WorldTest {

    @Test
    public void theGuildmasterFoundsAGuildWhosePageTabsShowApplicationsMembersAndNames() throws Exception {
        app.talkTo(game, 515, "Guildmaster");
        assertArrayEquals(new String[] {"Create a guild", "Join a guild", "My guild"}, (String[]) Driver.first(game.animator, "subOptions"));
        app.foundGuild();
        assertEquals("bac (1 members)", Driver.field(game.battle, "headerText"));
        String info = (String) Driver.first(game.battle, "infoLines3");
        assertTrue(info, info.startsWith("Leader: baha"));
        // The header's tabs: an eighth of the width each, the page itself first.
        app.tap(120, 10);
        assertTrue("applications (window 36) not shown; window " + GameCanvas.currentWindow, app.untilWindow(36));
        assertArrayEquals(new String[] {"Rowan", "5", "asks to join"}, (String[]) Driver.first(game.battle, "tableRows"));
        app.tap(200, 10);
        assertTrue("members (window 37) not shown; window " + GameCanvas.currentWindow, app.untilWindow(37));
        assertArrayEquals(new String[] {"baha", "1", "leader"}, (String[]) Driver.first(game.battle, "tableRows"));
        app.tap(280, 10);
        assertTrue("names (window 38) not shown; window " + GameCanvas.currentWindow, app.untilWindow(38));
        String[][] names = Driver.field(game.battle, "tableRows");
        assertArrayEquals(new String[] {"bac", "1 members", "baha"}, names[1]);
    }

    @Test
    public void aLettersGoldIsClaimedOnce() throws Exception {
        app.talkTo(game, 438, "Postman");
        app.tap(320, 236);
        assertTrue(app.until(() -> "Mailbox".equals(Driver.first(game.animator, "tabNames"))));
        app.tap(320, 236);
        assertTrue("letter (window 93) not shown; window " + GameCanvas.currentWindow, app.untilWindow(93));
        int gold = GameCanvas.player.money;
        assertEquals(100, game.battle.level);
        // The gold box: the first tap selects it, the second claims.
        app.tap(440, 283);
        app.tap(440, 283);
        assertTrue("the gold box did not empty", app.until(() -> game.battle.level == 0));
        assertTrue("gold did not rise", app.until(() -> GameCanvas.player.money == gold + 100));
        // Opened again, the letter holds no gold.
        app.tap(610, 345);
        assertTrue("letter not closed", app.until(() -> GameCanvas.currentWindow != 93));
        app.frames(1000);
        app.tap(320, 236);
        assertTrue("letter (window 93) not shown again; window " + GameCanvas.currentWindow, app.untilWindow(93));
        app.frames(1000);
        assertEquals(0, game.battle.level);
        assertEquals(gold + 100, GameCanvas.player.money);

        // A new letter (window 90): its first attachment slot (two taps) lists what the bag can send, the worn gear left out;
        // the Iron sword (the grid's second cell: a tap selects it, a tap opens it, "tăng") fills the slot.
        app.tap(610, 345);
        app.frames(1500);
        app.tap(610, 345);
        app.frames(1500);
        app.talkTo(game, 438, "Postman");
        app.tap(320, 270);
        app.frames(300);
        app.tap(320, 270);
        assertTrue("letter (window 90) not shown; window " + GameCanvas.currentWindow, app.untilWindow(90));
        app.tap(106, 285);
        app.tap(106, 285);
        assertTrue("no items to attach", app.until(() -> game.itemGrid.visible));
        // The Potions, the Iron sword, the stones.
        assertEquals(3, ((java.util.Vector<?>) Driver.field(game.itemGrid, "items")).size());
        app.tap(198, 138);
        app.tap(198, 138);
        app.tap(320, 174);
        assertTrue("no item attached", app.until(() -> game.battle.equipped != null && game.battle.equipped[0] != null));
        assertTrue(game.battle.equipped[0].itemName.startsWith("Iron sword"));
    }
}
