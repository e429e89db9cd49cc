package cn.alrinex.test;

import static org.junit.Assert.assertTrue;

import cn.alrinex.trade.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The launch: from PGUPMidlet's creation through the music question to the intro menu. */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launchShowsTheMusicQuestionThenTheIntroMenu() throws Exception {
        Driver app = new Driver(30000);
        assertTrue("music question (window 1) not shown; window " + GameCanvas.currentWindow, app.untilWindow(1));
        GameCanvas game = Driver.game();
        // The answers act once the question has been painted.
        assertTrue("music question never painted", app.until(() -> game.hasAccount));
        app.tap(70, 348);
        assertTrue("intro menu (window 3) not shown; window " + GameCanvas.currentWindow, app.untilWindow(3));
    }
}
