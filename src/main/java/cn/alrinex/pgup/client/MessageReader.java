package cn.alrinex.pgup.client;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.connection.SocketConnection;

/**
 * Reads frames from the socket on its own thread and hands each packet to handleMessage.
 */
public final class MessageReader extends Thread
{
	/** Bytes received since the traffic figures were last saved. */
	public static int receivedBytes;

	private final NetHandler handler;
	private final SocketConnection connection;
	private final DataInputStream in;

	MessageReader(NetHandler handler, SocketConnection connection) throws IOException
	{
		this.handler = handler;
		this.connection = connection;
		this.in = connection.openInputStream();
	}

	public void run()
	{
		try {
			while (true) {
				int length = in.readInt();
				int type = in.readUnsignedShort();
				byte[] body = new byte[length - 2];
				in.readFully(body);
				receivedBytes += 4 + length;
				handler.handleMessage(new Packet(type, body));
			}
		} catch (IOException e) {
			handler.lost(connection);
		}
	}
}
