package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.alrinex.trade.GameCanvas;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A team member steps away and returns: Rowan is invited from the team page and handed the lead,
 * so the player follows him; the team panel's row offers "tạm rời" (S:510129): the player stops
 * following (10132) and walks on its own, which a follower can't; the row then offers "về đội"
 * (S:510130): it follows Rowan again.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamAwayTest extends WorldTest {

    @Test
    public void aMemberStepsAwayFromRowansTeamAndReturns() throws Exception {
        assertTrue("Rowan not in view", app.until(() -> game.actors.containsKey("900")));
        app.inviteRowan();
        closeMessage();
        app.tap(610, 345);
        assertTrue(app.untilWindow(20));
        // the team panel's row: "chuyển nhượng đội trưởng" hands Rowan the lead; the player follows him
        teamAct(4, 2, "chuy\u1ec3n nh\u01b0\u1ee3ng \u0111\u1ed9i tr\u01b0\u1edfng");
        assertTrue("Rowan does not lead", app.until(() -> GameCanvas.player.typeSlot == 1 && GameCanvas.player.friendly));
        closeMessage();

        // following, a tap on the map does not walk the player
        float at = GameCanvas.player.posX;
        app.tap(500, 250);
        app.frames(1500);
        assertEquals(at, GameCanvas.player.posX, 0);

        teamAct(2, 1, "t\u1ea1m r\u1eddi");
        assertTrue("still following", app.until(() -> GameCanvas.player.mounted && !GameCanvas.player.friendly));
        assertEquals(null, GameCanvas.player.linkedUnit);
        closeMessage();
        // away, the player walks on its own
        float x = GameCanvas.player.posX;
        app.tap(500, 250);
        assertTrue("the player does not walk", app.until(() -> GameCanvas.player.posX != x && GameCanvas.player.path == null));

        teamAct(2, 1, "v\u1ec1 \u0111\u1ed9i");
        assertTrue("not following again", app.until(() -> GameCanvas.player.friendly));
        assertNotNull(GameCanvas.player.linkedUnit);
        assertEquals("Rowan", GameCanvas.player.linkedUnit.name);
    }

    /** The team panel's row (Rowan's), then the n-row menu's row i, which must be the given act. */
    private void teamAct(int n, int i, String act) throws Exception {
        app.frames(500);
        app.tap(20, 80);
        assertTrue("no team acts", app.until(() -> game.choiceDialog.visible));
        assertEquals(Arrays.toString(game.choiceDialog.options), act, game.choiceDialog.options[i]);
        app.pick(n, i); // selected, then chosen
        app.frames(300);
        app.pick(n, i);
    }

    private void closeMessage() throws Exception {
        app.until(() -> game.messageBox.lines != null);
        app.tap(320, 188);
        app.frames(500);
    }
}
