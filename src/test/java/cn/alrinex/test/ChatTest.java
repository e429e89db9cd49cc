package cn.alrinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.alrinex.trade.ChatLine;
import cn.alrinex.trade.ChatManager;
import cn.alrinex.trade.GameCanvas;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Chat against a fresh stand-in server: lines typed into the chat form (window 71, its bottom-left
 * button, "gửi tin tức") go out as 10060 and come back as 10060 into the client's channel lists.
 */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest extends WorldTest {

    @Test
    public void linesTypedOnTwoChannelsComeBackIntoTheirLists() throws Exception {
        // The side menu's arrow, its first item: the chat window.
        app.tap(632, 152);
        app.frames(1000);
        app.tap(535, 127);
        assertTrue("chat (window 71) not shown; window " + GameCanvas.currentWindow, app.untilWindow(71));
        ChatManager chat = game.menuPanel;

        // The first channel of the form, Thế giới (world, channel 2).
        say(-1, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I);
        assertTrue("no line back on channel 2", app.until(() -> chat.channelLists[2].size() == 1));
        ChatLine line = (ChatLine) chat.channelLists[2].elementAt(0);
        assertEquals(GameCanvas.player.serial, line.senderId);
        assertEquals("baha: hi", line.text);

        // Khu vực (area, channel 1), the form's third channel.
        say(178, KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_O);
        assertTrue("no line back on channel 1", app.until(() -> chat.channelLists[1].size() == 1));
        assertEquals("baha: yo", ((ChatLine) chat.channelLists[1].elementAt(0)).text);
        Vector<?> all = chat.channelLists[0];
        assertEquals(2, all.size());
    }

    /** Opens the form from the chat window, picks the channel at y (or keeps the first), types and sends. */
    private void say(int channelY, int... keys) throws Exception {
        app.tap(20, 345);
        app.frames(1000);
        app.tap(320, 118);
        app.frames(300);
        app.tap(320, 118);
        app.frames(2000);
        if (channelY > 0) app.tap(15, channelY);
        app.tap(260, 60);
        app.keys(keys);
        app.drag(320, 330, 320, 30);
        app.drag(320, 330, 320, 30);
        app.frames(500);
        app.tap(30, 330);
    }
}
