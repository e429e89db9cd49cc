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
 * The pages of the main menu's grid against a fresh stand-in server: talents from the character
 * page's header, skills and the rankings from the grid's fourth cell, the lists, an event and the
 * status (the fighting fox) from the character page's header, each shown from the character's state
 * and left back to the world.
 * The grid opens from the arrow at the bottom (287, 356) and its button (168, 320); the character
 * cell is (262, 143), the skills cell (300, 180). A page's first tap after the grid only closes its
 * drag tip; header tabs are an eighth of the screen wide, the back button is at (610, 345).
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest extends WorldTest {

    private void openGridCell(float x, float y) throws InterruptedException {
        app.tap(287, 356);
        app.frames(1000);
        app.tap(168, 320);
        app.frames(1500);
        app.tap(x, y);
    }

    @Test
    public void talentsShowTheCharactersTableAndAPointIsSpent() throws Exception {
        openGridCell(262, 143);
        assertTrue("character page (window 83) not shown", app.untilWindow(83));
        app.tap(360, 10);
        app.frames(500);
        app.tap(360, 10);
        assertTrue("talents (window 101) not shown; window " + GameCanvas.currentWindow, app.untilWindow(101));
        assertArrayEquals(new String[] {"Might", "Ward"}, (String[]) Driver.field(game.battle, "labels2"));
        assertEquals(2, (short) Driver.field(game.battle, "bonusCount"));
        // The first talent: selected, then its form, "học tập" (learn), then yes.
        app.tap(80, 120);
        app.frames(500);
        app.tap(80, 120);
        app.frames(500);
        app.tap(320, 173);
        app.frames(800);
        app.tap(145, 260);
        assertTrue("no talent learnt", app.until(() -> {
            try {
                return ((byte[][]) Driver.field(game.battle, "cellBadges"))[0][0] == 1;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals(1, (short) Driver.field(game.battle, "bonusCount"));
        assertEquals(101, GameCanvas.currentWindow);
    }

    @Test
    public void skillsAndTheRankingsShowTheCharacterAndGoBackToTheWorld() throws Exception {
        openGridCell(300, 180);
        assertTrue("skills page not shown", app.until(() -> GameCanvas.currentWindow == 22 && "Skills".equals(Driver.first(game.animator, "tabNames"))));
        assertArrayEquals(new String[] {"Strike&1&basic", "Guard&1&basic"}, (String[]) Driver.first(game.animator, "optionLabels"));
        // Its header's fifth tab: the rankings by level, Rowan (level 5) before the new character.
        app.tap(360, 10);
        assertTrue("rankings (window 69) not shown; window " + GameCanvas.currentWindow, app.untilWindow(69));
        assertTrue("no ranking", app.until(() -> Driver.first(game.battle, "recordNames") != null));
        assertArrayEquals(new String[] {"Level", "Gold"}, (String[]) Driver.field(game.battle, "skillNames"));
        assertArrayEquals(new String[] {"Rowan", "baha"}, (String[]) Driver.field(game.battle, "recordNames"));
        app.tap(610, 345);
        assertTrue("not back in the world; window " + GameCanvas.currentWindow, app.untilWindow(20));
    }

    @Test
    public void theListsShowTheirEntriesAnEventOpensAndBackLeavesToTheWorld() throws Exception {
        // The fox sent to fight (its row, Fight), for the status tab below; Back leaves the main menu's buttons up.
        assertTrue(app.foxFights(true));
        app.tap(320, 188);
        app.tap(612, 346);
        app.frames(1500);
        app.tap(168, 320);
        app.frames(1500);
        app.tap(262, 143);
        assertTrue(app.untilWindow(83));
        app.tap(360, 10);
        app.frames(500);
        app.tap(600, 10);
        assertTrue("lists (window 62) not shown; window " + GameCanvas.currentWindow, app.untilWindow(62));
        assertTrue("no entries", app.until(() -> Driver.first(game.battle, "eventLines") != null));
        assertEquals("Daily", ((String[]) Driver.first(game.battle, "descLines"))[0]);
        assertArrayEquals(new String[] {"Daily reward", "Ready now"}, (String[]) Driver.first(game.battle, "eventLines"));
        // The first entry of the right column: selected, then opened.
        app.tap(400, 110);
        app.frames(500);
        app.tap(400, 110);
        assertTrue("event (window 64) not shown; window " + GameCanvas.currentWindow, app.untilWindow(64));
        assertEquals("Daily reward", Driver.field(game.battle, "guildName"));
        app.tap(610, 345);
        assertTrue(app.untilWindow(62));
        // The sixth tab, the status (window 88): the fox fighting, its one entry.
        app.tap(440, 10);
        assertTrue("status (window 88) not shown; window " + GameCanvas.currentWindow, app.untilWindow(88));
        assertArrayEquals(new String[][] {{"Little fox(!)1fights at your side"}}, (String[][]) Driver.field(game.battle, "pageEntries"));
        app.tap(610, 345);
        assertTrue("not back in the world; window " + GameCanvas.currentWindow, app.untilWindow(20));
    }
}
