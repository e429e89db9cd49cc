/*
 * Runs GameClient against loopback server sockets. One test checks the frame a text message puts
 * on the wire, and that a reply frame is parsed into pendingPackets. The other checks that closing
 * one connection and opening another does not run the lost-connection path, while the peer
 * dropping the current socket does.
 */
package cn.alrinex.pgup.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.alrinex.trade.GameCanvas;
import cn.alrinex.trade.GameClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ConnectionTest {

    @Test
    public void sentPacketReachesTheServerAndTheReplyIsQueued() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            GameClient client = new GameClient();
            assertTrue(client.connect("127.0.0.1", "" + server.getLocalPort()));
            try (Socket peer = server.accept()) {
                GameClient.sendText("S:510220");

                DataInputStream in = new DataInputStream(peer.getInputStream());
                int length = in.readInt();
                assertEquals(10000, in.readUnsignedShort());
                assertEquals("S:510220", in.readUTF());
                // The length covers the type (2), the UTF length prefix (2) and the 8 ASCII bytes
                // of the text: 12 in all.
                assertEquals(2 + 2 + "S:510220".length(), length);

                DataOutputStream out = new DataOutputStream(peer.getOutputStream());
                // The length is 6: 2 for the type plus 4 for the int body. MessageReader reads 6 -
                // 2 = 4 body bytes.
                out.writeInt(2 + 4);
                out.writeShort(10220);
                out.writeInt(42);
                out.flush();

                // The reply reaches pendingPackets from the reader thread, so the test polls for
                // up to five seconds instead of checking at once.
                long end = System.currentTimeMillis() + 5000;
                while (client.pendingPackets.isEmpty() && System.currentTimeMillis() < end)
                    Thread.sleep(10);
                assertEquals(1, client.pendingPackets.size());
                Packet reply = (Packet) client.pendingPackets.firstElement();
                assertEquals(10220, reply.getType());
                // Reading starts at the body's first byte, the int the server wrote.
                assertEquals(42, reply.readInt());
            } finally {
                client.closeConnection();
            }
        }
    }

    @Test
    public void switchingServersIsNotALostConnectionButADropIs() throws Exception {
        // GameClient.release() sends a player in the world back to the login screen.
        GameCanvas.active2 = true;
        GameCanvas.ready = false;
        GameClient client = new GameClient();
        try (ServerSocket login = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
                ServerSocket line = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            assertTrue(client.connect("127.0.0.1", "" + login.getLocalPort()));
            Socket first = login.accept();
            // As the 2003 reply does: close, then connect to the line server.
            client.closeConnection();
            assertTrue(client.connect("127.0.0.1", "" + line.getLocalPort()));
            Socket second = line.accept();
            // A read of -1 shows the client has closed the first socket.
            assertEquals(-1, first.getInputStream().read());
            // Waits for the old reader to hit its end of stream. lost() acts only on the current
            // socket, so ready must still be false.
            Thread.sleep(200);
            assertFalse(GameCanvas.ready);

            // Closing the current peer ends the reader's readInt. lost() then closes the
            // connection and calls release(), which the loop below waits to see through ready.
            second.close();
            long end = System.currentTimeMillis() + 5000;
            while (!GameCanvas.ready && System.currentTimeMillis() < end)
                Thread.sleep(10);
            assertTrue(GameCanvas.ready);
            first.close();
        } finally {
            client.closeConnection();
            // Restores the shared statics so later tests start from the same state.
            GameCanvas.active2 = false;
            GameCanvas.ready = false;
        }
    }
}
