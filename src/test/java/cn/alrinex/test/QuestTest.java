package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.MapManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Postman's quest from world entry: "Ask for work" opens the quest (window 24), its first row
 * takes it, a claim before the target is refused, Leave closes it; a monster of the field is beaten
 * (the battle as BattleTest fights it); the quest again shows the target met, the claim pays 150 gold
 * once, and a second claim is refused. A tap on a row selects it, a tap on the selected row sends it.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestTest extends WorldTest {

    @Test
    public void aQuestIsTakenItsMonsterBeatenAndItsRewardPaidOnce() throws Exception {
        openQuest();
        assertTrue(game.monsterList.questTarget, game.monsterList.questTarget.endsWith("(0/1)"));
        row(0); // "Take the work"
        assertTrue("not taken", app.until(() -> "Claim the reward".equals(game.monsterList.questLines[0])));
        answer("Work taken");
        row(0);
        answer("Not yet: 0/1");
        row(1); // Leave
        assertTrue("the quest did not close; window " + GameCanvas.currentWindow, app.untilWindow(20));

        // West along the road, then south into the monsters' field.
        for (int i = 0; i < 20 && GameCanvas.currentWindow == 20; i++) {
            int x = MapManager.pixelToTile(GameCanvas.player.posX), y = MapManager.pixelToTile(GameCanvas.player.posY);
            app.keys(x > 8 ? KeyEvent.KEYCODE_DPAD_LEFT : y < 13 ? KeyEvent.KEYCODE_DPAD_DOWN
                    : i % 2 == 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
            app.frames(700);
        }
        assertTrue("no encounter; window " + GameCanvas.currentWindow, app.untilWindow(21));
        app.fight(game.board);
        assertTrue("the world did not come back; window " + GameCanvas.currentWindow, app.untilWindow(20));
        assertTrue("the battle was lost", String.join(" ", game.messageBox.lines).contains("Reward:"));
        app.frames(1000);
        int gold = GameCanvas.player.money;

        openQuest();
        assertTrue(game.monsterList.questTarget, game.monsterList.questTarget.endsWith("(1/1)"));
        row(0); // "Claim the reward"
        answer("Reward: 150 gold");
        assertTrue("gold " + GameCanvas.player.money + " after " + gold, app.until(() -> GameCanvas.player.money == gold + 150));
        row(0);
        answer("The reward has been paid already.");
        app.frames(500);
        assertEquals(gold + 150, GameCanvas.player.money);
    }

    /** The Postman's third option, "Ask for work": the quest's window. */
    private void openQuest() throws Exception {
        app.talkTo(game, 438, "Postman");
        app.tap(320, 303);
        app.tap(320, 303);
        assertTrue("no quest; window " + GameCanvas.currentWindow,
                app.until(() -> GameCanvas.currentWindow == 24 && "Clear the road".equals(game.monsterList.questTitle)));
    }

    /** Row i of the quest's window (34 px apart on the screen from y 236) chosen: selected first unless it is. */
    private void row(int i) throws Exception {
        if ((byte) Driver.field(game.monsterList, "selectedIndex") != i)
            app.tap(320, 236 + 34 * i);
        app.tap(320, 236 + 34 * i);
    }

    /** The stand-in's answer shown in the message box, closed with its OK. */
    private void answer(String text) throws Exception {
        assertTrue("no \"" + text + "\"", app.until(() -> game.messageBox.active && game.messageBox.lines != null
                && String.join(" ", game.messageBox.lines).contains(text)));
        app.tap(320, 188);
        app.until(() -> !game.messageBox.active);
    }
}
