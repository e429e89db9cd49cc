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
 * The guild's applications and members pages against a fresh stand-in server, from world entry: Rowan,
 * the character the stand-in runs, asks to join each new guild. A page's first row is at (320, 90).
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildMembersTest extends WorldTest {

    @Test
    public void anApplicationAcceptedMakesAMemberTheMembersPageLists() throws Exception {
        app.talkTo(game, 515, "Guildmaster");
        app.foundGuild();
        // Header tab 2: the applications.
        app.tap(120, 10);
        assertTrue("applications (window 36) not shown; window " + GameCanvas.currentWindow, app.untilWindow(36));
        assertArrayEquals(new String[] {"Rowan", "5", "asks to join"}, (String[]) Driver.first(game.battle, "tableRows"));
        // Rowan's row, selected: "đồng ý".
        app.tap(320, 90);
        app.pick(3, 0);
        assertTrue("not accepted", message("Rowan joined bac."));
        assertEquals(0, ((String[][]) Driver.field(game.battle, "tableRows")).length);
        app.tap(320, 188); // closes the message
        // Header tab 3: the members, by id.
        app.tap(200, 10);
        assertTrue("members (window 37) not shown; window " + GameCanvas.currentWindow, app.untilWindow(37));
        String[][] rows = Driver.field(game.battle, "tableRows");
        assertEquals(2, rows.length);
        assertArrayEquals(new String[] {"baha", "1", "leader"}, rows[0]);
        assertArrayEquals(new String[] {"Rowan", "5", "member"}, rows[1]);
        // The leader's own row: "rời khỏi bang hội" is refused while Rowan remains.
        app.tap(320, 90);
        app.pick(6, 2); // selected, then chosen
        app.pick(6, 2);
        assertTrue("the leader left", message("Hand the leadership over before you leave."));
    }

    private boolean message(String text) throws InterruptedException {
        return app.until(() -> game.messageBox.lines != null && String.join(" ", game.messageBox.lines).contains(text));
    }
}
