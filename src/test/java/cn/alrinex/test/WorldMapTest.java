package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.WorldMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The world map (window 102) against a fresh stand-in server, opened from the minimap: its map is
 * shorter than the screen, so a drag up or down leaves it just under the top bar.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldMapTest extends WorldTest {

    @Test
    public void aMapShorterThanTheScreenStaysPutWhenDragged() throws Exception {
        app.tap(600, 40);
        assertTrue("no world map; window " + GameCanvas.currentWindow, app.untilWindow(102));
        WorldMap map = game.cameraView;
        int top = map.mapImages[1].getHeight();
        assertTrue(map.mapImages[0].getHeight() + top < GameCanvas.screenHeight);
        app.drag(300, 300, 300, 200);
        assertEquals("dragged up", top, map.offsetY);
        app.drag(300, 200, 300, 320);
        assertEquals("dragged down", top, map.offsetY);
    }
}
