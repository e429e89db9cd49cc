package cn.alrinex.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.pgup.client.Packet;
import cn.alrinex.test.LayerTestRunner;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Server replies dispatched as GameCanvas.run() does, in the layouts the stand-in server sends. */
@RunWith(LayerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
// A sandbox apart from the launch tests': the game's statics this launch leaves must not reach them.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ServerPacketTest {

    private GameClient client;
    private GameCanvas game;
    private ServerSocket server;

    @Before
    public void start() throws Exception {
        // PGUPMidlet's first frame runs render(), which creates GameClient and its GameCanvas.
        Activity activity = Robolectric.buildActivity(PGUPMidlet.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        client = GameClient.instance;
        Field view = GameClient.class.getDeclaredField("gameView");
        view.setAccessible(true);
        game = (GameCanvas) view.get(client);
        game.messageBox = new MessageBox2(game); // as loading phase 9 does
        server = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void stop() throws Exception {
        client.closeConnection();
        server.close();
    }

    private void dispatch(Packet packet) {
        client.handleServerPacket(packet);
        client.handleSocialPacket(packet);
        packet.reset();
    }

    /** Connects the client to the test's server and returns the server's end. */
    private DataInputStream connect() throws Exception {
        assertTrue(client.connect("127.0.0.1", "" + server.getLocalPort()));
        Socket peer = server.accept();
        peer.setSoTimeout(5000);
        return new DataInputStream(peer.getInputStream());
    }

    /** Reads one frame and checks its type; the body follows in the stream. */
    private static void expect(DataInputStream in, int type) throws Exception {
        in.readInt();
        assertEquals(type, in.readUnsignedShort());
    }

    @Test
    public void serverListPutsTheSavedAreaFirstWithItsOwnLines() {
        game.accountData.areaId = 2; // the area chosen last time
        // Session, user, key, then per area: id, name, status, and its lines: id, name, status.
        Packet list = new Packet(2001);
        list.writeLong(77L);
        list.writeString("user");
        list.writeLong(88L);
        list.writeByte(2);
        list.writeLong(1L);
        list.writeString("North");
        list.writeByte(2);
        list.writeByte(1);
        list.writeLong(11L);
        list.writeString("North 1");
        list.writeByte(2);
        list.writeLong(2L);
        list.writeString("South");
        list.writeByte(4);
        list.writeByte(2);
        list.writeLong(21L);
        list.writeString("South 1");
        list.writeByte(2);
        list.writeLong(22L);
        list.writeString("South 2");
        list.writeByte(4);
        dispatch(list);

        assertEquals(77L, game.lastSaveTime);
        assertEquals(88L, game.lastTickTime);
        assertEquals(6, GameCanvas.currentWindow);
        assertEquals(2L, game.characterInfos[0].getId());
        assertEquals(1L, game.characterInfos[1].getId());
        // Window 7 lists channelRows[chosenIndex] for the area picked in window 6.
        assertEquals(21L, game.channelRows[0][0].getId());
        assertEquals(22L, game.channelRows[0][1].getId());
        assertEquals(11L, game.channelRows[1][0].getId());
    }

    @Test
    public void lineServerReplyMovesTheClientAndGoesOnWithTheSession() throws Exception {
        connect();
        game.lastSaveTime = 77L;
        game.lastTickTime = 88L;
        try (ServerSocket line = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Packet reply = new Packet(2003);
            reply.writeString("127.0.0.1");
            reply.writeInt(line.getLocalPort());
            dispatch(reply);

            try (Socket peer = line.accept()) {
                peer.setSoTimeout(5000);
                DataInputStream in = new DataInputStream(peer.getInputStream());
                expect(in, 2008);
                assertEquals(77L, in.readLong());
                assertEquals(88L, in.readLong());
            }
        }
    }

    @Test
    public void characterListFillsTheChoiceAndEndsTheWait() {
        // Per character: id, name, five look bytes and the level, map name.
        Packet list = new Packet(10013);
        list.writeByte(2);
        list.writeLong(1001L);
        list.writeString("Anh");
        for (int b : new int[] {1, 0, 2, 3, 4, 7})
            list.writeByte(b);
        list.writeString("Field");
        list.writeLong(1002L);
        list.writeString("Binh");
        for (int b : new int[] {0, 1, 1, 0, 2, 9})
            list.writeByte(b);
        list.writeString("Town");
        dispatch(list);

        assertTrue(game.layout.loginReady);
        assertArrayEquals(new long[] {1001L, 1002L}, game.characterIds);
        assertArrayEquals(new String[] {"Anh", "Binh"}, game.characterNames);
        assertArrayEquals(new String[] {"Field", "Town"}, game.mapNames);
        assertArrayEquals(new byte[] {0, 1, 1, 0, 2, 9}, game.actorData[1]);
    }

    @Test
    public void unitListTakesThePlayersOwnEntryAndReadsTheUnitAfterIt() {
        GameCanvas.player = new PetActor(game); // as entering the world does
        GameCanvas.player.serial = 501L;
        Packet list = new Packet(10022);
        list.writeByte(2);
        writeUnit(list, 501L, 1, "baha", 7, "own");
        writeUnit(list, 502L, 2, "Rowan", 0, "");
        dispatch(list);

        assertEquals(7, GameCanvas.player.mapId);
        assertEquals("own", GameCanvas.player.iconName);
        assertEquals("Rowan", ((Unit) game.effects.get("2")).name);
        assertFalse(game.effects.containsKey("1"));
    }

    /** One unit as CharacterData.readFull reads it: uid, unit id, name, rank, level, job, gender,
     *  element, look, icon, title, effect, effect state, experience, tile x, tile y. */
    private static void writeUnit(Packet list, long uid, int id, String name, int look, String icon) {
        list.writeLong(uid);
        list.writeShort(id);
        list.writeString(name);
        for (int b = 0; b < 5; b++)
            list.writeByte(1);
        list.writeShort(look);
        list.writeString(icon);
        list.writeString("");
        list.writeShort(0);
        list.writeByte(0);
        list.writeInt(0);
        list.writeByte(3);
        list.writeByte(4);
    }

    @Test
    public void anyReplyEvenAnUnhandledOneClearsBusy() {
        GameCanvas.busy = true;
        dispatch(new Packet(10005));
        assertFalse(GameCanvas.busy);
    }

    @Test
    public void invitationIsDeclinedWhileBusyAndShownOtherwise() throws Exception {
        DataInputStream in = connect();
        // Kind, the int answered back, sender, text, hold type.
        Packet invite = new Packet(10002);
        invite.writeByte(3);
        invite.writeInt(42);
        invite.writeString("Binh");
        invite.writeString("Join my team?");
        invite.writeByte(0);

        GameMenu.menuActive = true; // an open menu keeps the player busy
        dispatch(invite);
        expect(in, 10000);
        assertEquals("S:542&13&Binh", in.readUTF());
        assertFalse(game.messageBox.active);

        GameMenu.menuActive = false;
        GameCanvas.currentWindow = 20;
        dispatch(invite);
        assertTrue(game.messageBox.active);
        assertEquals("Binh", game.messageBox.sender);
    }
}
