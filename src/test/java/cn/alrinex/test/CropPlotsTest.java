package cn.alrinex.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import cn.alrinex.trade.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The crop plots (window 63), the character page's ninth header tab, against a fresh stand-in
 * server: a page a plot, a new character's first with Rice ripe, its second with Herb growing. The
 * selected row tapped opens its acts (ActionMenu2 kind 82), 20 px apart from y 141, the first
 * highlighted; an act's message has its OK at (320, 188), "trang sau" is at (480, 349).
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropPlotsTest extends WorldTest {

    private String[][] rows() throws ReflectiveOperationException {
        return Driver.field(game.battle, "infoLines2");
    }

    /** The row at y tapped until its acts show, then act n of them run (a second tap runs a highlighted act). */
    private void act(int y, int n) throws Exception {
        for (int i = 0; i < 4 && !game.confirmDialog.active; i++) {
            app.tap(100, y);
            app.frames(500);
        }
        assertTrue("no acts for the row", game.confirmDialog.active);
        app.tap(320, 141 + 20 * n);
        if (n > 0) {
            app.frames(300);
            app.tap(320, 141 + 20 * n);
        }
    }

    private boolean message(String text) throws InterruptedException {
        boolean shown = app.until(() -> game.messageBox.lines != null && String.join(" ", game.messageBox.lines).contains(text));
        app.tap(320, 188);
        app.frames(500);
        return shown;
    }

    @Test
    public void ripeRiceIsHarvestedIntoTheBagAndGrowingHerbIsRefused() throws Exception {
        app.tap(287, 356);
        app.frames(1000);
        app.tap(168, 320);
        app.frames(1500);
        app.tap(262, 143);
        assertTrue("character page (window 83) not shown", app.untilWindow(83));
        app.tap(360, 10);
        app.frames(500);
        app.drag(600, 10, 200, 10);
        app.frames(1000);
        app.tap(520, 10);
        assertTrue("crop plots (window 63) not shown; window " + GameCanvas.currentWindow, app.untilWindow(63));
        assertArrayEquals(new String[] {"Rice (growing)", "Herb"}, rows()[0]);
        assertArrayEquals(new String[] {"ripe", "-"}, rows()[2]);
        // "thu hoạch" (harvest) on the Rice: its yield into the bag, produced once, the plot clear.
        act(105, 1);
        assertTrue("no harvest", message("Harvested 3 Rice into the bag."));
        assertArrayEquals(new String[] {"1", "0"}, rows()[1]);
        assertArrayEquals(new String[] {"-", "-"}, rows()[2]);
        // The second plot: its Herb is not ripe, and the harvest is refused.
        app.tap(480, 349);
        assertTrue("no second plot", app.until(() -> "Herb (growing)".equals(((String[]) Driver.first(game.battle, "infoLines2"))[1])));
        act(127, 1);
        assertTrue("no refusal", message("The Herb on plot 2 is ripe in"));
        assertTrue(rows()[2][1].endsWith(" s"));
    }
}
