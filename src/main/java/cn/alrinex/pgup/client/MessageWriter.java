package cn.alrinex.pgup.client;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends queued packets on its own thread, so callers on the UI thread never touch the socket.
 */
public final class MessageWriter extends Thread
{
	/** Bytes sent since the traffic figures were last saved. */
	public static int sentBytes;

	private final DataOutputStream out;
	private final LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();

	MessageWriter(DataOutputStream out)
	{
		this.out = out;
	}

	void send(Packet packet)
	{
		queue.add(packet);
	}

	public void run()
	{
		try {
			while (true)
				sentBytes += queue.take().writeTo(out);
		} catch (InterruptedException | IOException e) {
			// Closed by closeConnection, or the socket is gone; the reader reports a lost connection.
		}
	}
}
