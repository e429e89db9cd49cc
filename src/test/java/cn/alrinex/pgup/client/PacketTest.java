/*
 * Round-trips one Packet through its wire frame: writeTo emits a 4-byte length, a 2-byte type and
 * the body, and the test parses that frame by hand and reads each field back in write order. A
 * second test checks that reading past a short body fails with an unchecked exception.
 */
package cn.alrinex.pgup.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;

import org.junit.Test;

public class PacketTest {

    @Test
    public void framedPacketIsReadBackFieldByField() throws Exception {
        // The writes of GameClient.sendLogin (2001), plus the other field kinds and a blob as
        // GuildPanel's 10274 sends it.
        Packet sent = new Packet(2001);
        sent.writeString("tên");
        sent.writeString(null);
        sent.writeByte((byte) -2);
        sent.writeBoolean(true);
        sent.writeShort((short) -300);
        sent.writeInt(70000);
        sent.writeLong(-5L);
        // writeLength(3) followed by three bytes reads back as one array through readBytes.
        sent.writeLength(3);
        for (byte b : new byte[] {7, 8, 9})
            sent.writeByte(b);

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        int size = sent.writeTo(new DataOutputStream(wire));
        assertEquals(wire.size(), size);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire.toByteArray()));
        int length = in.readInt();
        // The length counts the type and body but not itself, hence the size minus 4.
        assertEquals(wire.size() - 4, length);
        int type = in.readUnsignedShort();
        // The body is the length minus the 2-byte type.
        byte[] body = new byte[length - 2];
        in.readFully(body);

        Packet got = new Packet(type, body);
        assertEquals(2001, got.getType());
        assertEquals("tên", got.readString());
        assertEquals("", got.readString());
        assertEquals(-2, got.readByte());
        assertEquals(true, got.readBoolean());
        assertEquals(-300, got.readShort());
        assertEquals(70000, got.readInt());
        assertEquals(-5L, got.readLong());
        assertArrayEquals(new byte[] {7, 8, 9}, got.readBytes());
    }

    @Test(expected = IllegalStateException.class)
    public void readingPastTheEndThrowsUnchecked() {
        // The dispatchers catch Exception around each packet, so a short packet must not need a
        // throws clause.
        Packet packet = new Packet(65533, new byte[] {1});
        // A short needs two bytes; the body holds only one.
        packet.readShort();
    }
}
