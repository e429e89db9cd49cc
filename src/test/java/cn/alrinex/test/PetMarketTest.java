package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.alrinex.trade.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pet table's header cells against a fresh stand-in server: Market (window 50) sells a stock of
 * pets for gold (a new character has 500, enough for any of them), Foster (window 51) trains the
 * character's pets, a level for each 10 x level seconds trained, claimed for 75 ingots an hour
 * (none under an hour) or paid ahead ("nạp tiền"), a new stock costs 10 ingots. The market's rows are 40 px apart from (320, 70), fostering's 80 px from
 * (320, 110); a two-option menu's first option is at (320, 172).
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetMarketTest extends WorldTest {

    @Test
    public void aMarketPetIsBoughtAndATrainedPetsExperienceClaimed() throws Exception {
        app.openPetTable();
        app.tap(277, 19);
        assertTrue("no pet market (window 50); window " + GameCanvas.currentWindow, app.untilWindow(50));

        // "làm mới nguyên bảo" (the game draws at 533 x 320, so it answers at y 300-322 of the screen): 10 ingots, a new stock.
        long[] stock = Driver.field(game.battle, "ids2");
        app.tap(400, 310);
        assertTrue("no new stock", app.until(() -> GameCanvas.player.magicPoints == 40));
        assertTrue(stock[0] != ((long[]) Driver.field(game.battle, "ids2"))[0]);
        app.tap(320, 188);
        String[] offer = (String[]) Driver.first(game.battle, "buttons");
        int price = Integer.parseInt(offer[1].split(" ")[0]);

        // The first row, selected: "mua".
        app.tap(320, 70);
        app.pick(2, 0);
        assertTrue("no pet bought", app.until(() -> GameCanvas.player.money == 500 - price));
        app.tap(320, 188);
        app.tap(612, 346);
        assertTrue(app.untilWindow(20));
        app.openPetTable();
        String bought = offer[0].replace(", level ", "&") + "&resting";
        assertEquals(bought, ((String[]) Driver.first(game.animator, "optionLabels"))[1]);

        // Foster: the Little fox (level 1), first row, is put to training ("b.đầu tu luyện").
        app.tap(198, 19);
        assertTrue("no fostering (window 51); window " + GameCanvas.currentWindow, app.untilWindow(51));
        app.tap(320, 110);
        app.pick(5, 1);
        app.pick(5, 1);
        assertTrue("no training", app.until(() -> fox()[2].startsWith("Training")));
        app.tap(320, 188);

        // "nạp tiền": an hour paid ahead (the form's 1, OK) costs 75 ingots, more than the 40 left: refused.
        app.tap(320, 110);
        app.pick(5, 4);
        app.pick(5, 4);
        assertTrue("no hours asked", app.until(() -> game.dialogBox.visible));
        app.tap(145, 187);
        assertTrue("not refused", app.until(() -> game.messageBox.lines != null
                && String.join(" ", game.messageBox.lines).contains("costs 75 ingots")));
        assertEquals(40, GameCanvas.player.magicPoints);
        app.tap(320, 188);

        // Ten seconds trained: "nhận经验" raises it to level 2, free under an hour.
        app.frames(11000);
        app.tap(320, 110);
        app.pick(5, 3);
        app.pick(5, 3);
        assertTrue("no level claimed", app.until(() -> "Level 2".equals(fox()[1])));
        assertEquals(40, GameCanvas.player.magicPoints);
    }

    /** Fostering's first row of tab 0: the Little fox's name, level and state. */
    private String[] fox() {
        return ((String[][]) Driver.first(game.battle, "itemLists3"))[0];
    }
}
