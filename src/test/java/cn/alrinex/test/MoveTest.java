package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.MapManager;
import cn.alrinex.trade.PetActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Moving in the game world against a fresh stand-in server, driven by touches from world entry:
 * a tap on the ground walks the player there and a tap on an NPC walks up to it, and the West gate (tile 2,8) puts the player on its
 * destination tile (18,8), after which the player walks on. Screen points are those of a 640x360
 * window.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoveTest extends WorldTest {

    @Test
    public void aTapOnTheGroundWalksThePlayerThereAndATapOnAnNpcWalksUpToIt() throws Exception {
        PetActor player = GameCanvas.player;
        int startX = tileX(), startY = tileY();
        app.tap(500, 300);
        byte[][] path = player.path;
        assertNotNull("no path to the tapped spot", path);
        byte[] end = path[path.length - 1];
        assertTrue("the player did not walk to " + end[0] + "," + end[1] + "; at " + tileX() + "," + tileY(),
                app.until(() -> player.path == null && tileX() == end[0] && tileY() == end[1]));
        assertTrue(end[0] != startX || end[1] != startY);
        // The Guildmaster stands on tile 17,5: the player walks up to it before its dialog opens.
        app.talkTo(game, 515, "Guildmaster");
        assertTrue("talked from " + tileX() + "," + tileY(), Math.abs(tileX() - 17) + Math.abs(tileY() - 5) <= 2);
    }

    @Test
    public void theWestGatePutsThePlayerOnItsDestinationAndPlayGoesOn() throws Exception {
        // The gate's tile on the road, below its label.
        app.tap(228, 225);
        assertTrue("not through the gate; at " + tileX() + "," + tileY() + ", blocked " + game.blocked,
                app.until(() -> tileX() == 18 && tileY() == 8 && !game.blocked && !game.inputClosed));
        app.tap(500, 300);
        assertNotNull("no path after the gate", GameCanvas.player.path);
        assertTrue("the player does not walk after the gate", app.until(() -> GameCanvas.player.path == null));
        assertFalse(tileX() == 18 && tileY() == 8);
        assertEquals(20, GameCanvas.currentWindow);
    }

    private static int tileX() {
        return MapManager.pixelToTile(GameCanvas.player.posX);
    }

    private static int tileY() {
        return MapManager.pixelToTile(GameCanvas.player.posY);
    }
}
