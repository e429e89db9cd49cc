package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.alrinex.trade.BattleController;
import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A battle against a fresh stand-in server: walking the grass south-west of the road meets a monster
 * (window 21), each turn the monster is tapped (the one-tap attack on the preselected enemy), and
 * the win shows the victory text, brings the reward (gold, and experience: the Stats page's bar,
 * player.speed of player.gold) and returns to the world. Then the quick panel's Auto switches
 * auto-hang on, with 60 minutes left, and the next battle's corner button switches it off. In
 * another battle the skill ring's Strike hits the monster and Guard, aimed at oneself, heals.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest extends WorldTest {

    @Test
    public void anEncounterIsFoughtToAWin() throws Exception {
        int gold = GameCanvas.player.money, exp = GameCanvas.player.speed;
        BattleController board = meetAMonster();
        Unit self = board.slots[0][0], monster = board.slots[1][0];
        assertNotNull("own side not drawn", self);
        assertNotNull("enemy side not drawn", monster);
        assertEquals(GameCanvas.player.name, self.name);
        assertTrue(monster.name, monster.name.equals("Slime") || monster.name.equals("Wild boar"));

        app.fight(board);
        assertTrue("the world did not come back; window " + GameCanvas.currentWindow, app.untilWindow(20));
        assertTrue("no victory text", game.messageBox.lines != null && String.join(" ", game.messageBox.lines).contains("Reward:"));
        assertTrue("gold " + GameCanvas.player.money + " after " + gold, app.until(() -> GameCanvas.player.money > gold));
        assertTrue("exp " + GameCanvas.player.speed + "/" + GameCanvas.player.gold + " after " + exp,
                exp < GameCanvas.player.speed && GameCanvas.player.speed < GameCanvas.player.gold);

        // The quick panel's Auto: auto-hang on for 60 minutes, which the client counts in seconds, and a
        // monster met at once; the battle's right corner button stops it.
        app.tap(540, 15);
        app.frames(1200);
        app.tap(224, 203);
        assertTrue("auto-hang not on", app.until(() -> game.isConnected));
        assertTrue(game.remainingMinutes + " s left", game.remainingMinutes > 59 * 60 && game.remainingMinutes <= 60 * 60);
        assertTrue("no encounter; window " + GameCanvas.currentWindow, app.untilWindow(21));
        javax.microedition.ui.Image stop = GameCanvas.loadIcon(815);
        app.tapGame(GameCanvas.screenWidth - 5 - (stop.getWidth() >> 1), GameCanvas.screenHeight - (stop.getHeight() >> 1));
        assertTrue("auto-hang not stopped", app.until(() -> !game.isConnected));
    }

    /**
     * A skill aimed at oneself sends its own id: after a Strike on the monster, Guard (aim 2, tapped
     * twice in the skill ring) heals the role by 20, more than the monster's answer takes.
     */
    @Test
    public void guardAfterAStrikeHealsTheRole() throws Exception {
        BattleController board = meetAMonster();
        Unit self = board.slots[0][0];
        int[] at = BattleController.rightPositions[0];
        useSkill(board, 0);
        app.tap(at[0], at[1] - 20);
        int hp = untilTurn(board);
        assertTrue("the Strike ended the battle", GameCanvas.currentWindow == 21);
        useSkill(board, 1);
        untilTurn(board);
        assertTrue("Guard took the role from " + hp + " to " + self.hp + " HP", self.hp > hp);
    }

    /** Two tiles west along the road, then south into the monsters' field, until a battle starts. */
    private BattleController meetAMonster() throws Exception {
        for (int i = 0; i < 10 && GameCanvas.currentWindow == 20; i++) {
            app.keys(i < 2 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_DOWN);
            app.frames(700);
        }
        assertTrue("no encounter; window " + GameCanvas.currentWindow, app.untilWindow(21));
        return game.board;
    }

    /** The battle ring's Skill (its second place), then skill i of the ring it opens, each tapped twice. */
    private void useSkill(BattleController board, int i) throws Exception {
        javax.microedition.ui.Image ring = game.battleState.warIcons[8];
        int icon = game.battleState.warIcons[0].getHeight() >> 3, cx = GameCanvas.screenWidth >> 1, cy = GameCanvas.screenHeight >> 1;
        int far = (ring.getHeight() >> 1) - (icon << 3) + icon, near = (ring.getHeight() >> 2) + icon;
        int[][] places = {{cx, cy - far}, {cx + near, cy - near}};
        untilTurn(board);
        for (int[] place : new int[][] {places[1], places[1], places[i], places[i]}) {
            app.tapGame(place[0], place[1]);
            app.frames(300);
        }
    }

    /** Waits until the next turn can be chosen; gives the role's HP then. */
    private int untilTurn(BattleController board) throws InterruptedException {
        app.frames(1200);
        assertTrue("no turn to choose", app.until(() -> GameCanvas.currentWindow != 21 || board.countdown > 0 && !board.waiting && !board.busy));
        return board.slots[0][0].hp;
    }
}
