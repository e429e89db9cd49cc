/*
 * Launches the game Activity under Robolectric and connects the game to a loopback server socket.
 * It then checks that the new-character name form keeps the menu up for a name containing '#' and
 * sends an accepted name to the server in packet 10010.
 */
package cn.alrinex.game.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.test.LayerTestRunner;
import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.GameClient;
import cn.alrinex.trade.GameMenu;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
// A sandbox apart from the launch tests': the game's statics this launch leaves must not reach them.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MenuScreenTest {

    /**
     * Walks the view tree depth-first in child order, adding every view of the given type. Index 0
     * is therefore the first match met.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view))
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /** Types the name into form 4 (the new character's name) and presses its OK button. */
    private static void submit(Activity activity, String name) {
        View decor = activity.getWindow().getDecorView();
        List<View> fields = new ArrayList<>();
        List<View> buttons = new ArrayList<>();
        collect(decor, EditText.class, fields);
        collect(decor, Button.class, buttons);
        ((EditText) fields.get(0)).setText(name);
        // The first button found is taken as OK. Idling the main looper runs the work the click
        // posts before the test goes on.
        buttons.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void characterNameWithAForbiddenCharacterIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(PGUPMidlet.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Draws the window once so the splash render runs, which creates the GameClient whose
        // gameView is read next.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // gameView is private, so it is read through reflection.
        Field view = GameClient.class.getDeclaredField("gameView");
        view.setAccessible(true);
        GameCanvas game = (GameCanvas) view.get(GameClient.instance);
        game.characterLevels = new byte[5]; // as window 9, the character creation, sets them

        // Port 0 lets the system pick a free port. Binding to loopback with a backlog of 1 serves
        // just the game's one connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            assertTrue(GameClient.instance.connect("127.0.0.1", "" + server.getLocalPort()));
            try (Socket peer = server.accept()) {
                // The five-second read timeout makes the test fail instead of hanging when no
                // packet arrives.
                peer.setSoTimeout(5000);
                // As the creation window's left button does.
                game.audio = new MenuScreen(game);
                game.audio.setMode((byte) 4);
                submit(activity, "An#h");
                // The refused name leaves the menu up. Had it been sent, the first frame read
                // below would not carry "Anh".
                assertTrue(GameMenu.menuActive);

                submit(activity, "Anh");
                DataInputStream in = new DataInputStream(peer.getInputStream());
                // Skips the frame length, then checks the type. The body is read in its order: a
                // long, five bytes, then the name in readUTF form.
                in.readInt();
                assertEquals(10010, in.readUnsignedShort());
                in.readLong();
                in.readFully(new byte[5]);
                assertEquals("Anh", in.readUTF());
            } finally {
                // Closing in finally keeps the socket and writer thread from carrying into other
                // tests.
                GameClient.instance.closeConnection();
                GameCanvas.busy = false; // set by the request; no reply comes to clear it
            }
        }
    }
}
