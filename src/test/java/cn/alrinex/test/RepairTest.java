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
 * The bag's repair mode (10239, window 84), opened by the Healer's "Repair gear": the new
 * character's spare Iron sword comes a little worn (its tooltip names its durability);
 * "điều chỉnh" (10228) repairs it for gold, and its name shows the durability restored.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RepairTest extends WorldTest {

    @Test
    public void theHealerRepairsTheWornSpareSwordForGold() throws Exception {
        app.talkTo(game, 285, "Healer");
        app.tap(320, 270); // "Repair gear", the second option: selected, then chosen
        app.frames(300);
        app.tap(320, 270);
        assertTrue("no bag in its repair mode; window " + GameCanvas.currentWindow, app.untilWindow(84));
        assertTrue(game.battle.canInspect);
        app.tap(400, 250); // closes the first hint
        app.frames(500);
        Item sword = (Item) game.battle.items3.elementAt(1);
        assertEquals("Iron sword\u03beDurability 70/100", sword.itemName);
        app.tap(84, 317); // selected, then its menu: "điều chỉnh", "xem"
        app.frames(500);
        app.tap(84, 317);
        assertTrue("no menu", app.until(() -> game.choiceDialog.visible));
        assertEquals("\u0111i\u1ec1u ch\u1ec9nh", game.choiceDialog.options[0]);
        app.pick(2, 0);
        // 25 points restored at 2 gold each; the cap wears by 5
        assertTrue("no gold paid; gold " + GameCanvas.player.money, app.until(() -> GameCanvas.player.money == 450));
        assertTrue(sword.itemName, app.until(() -> sword.itemName.endsWith("Durability 95/95")));
    }
}
