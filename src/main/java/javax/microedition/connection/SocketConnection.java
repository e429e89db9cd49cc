/*
 * Wraps an open Socket as a Connection. Each open call wraps the socket's own stream in a new Data
 * stream, and close shuts the socket, which also ends every stream handed out.
 */
package javax.microedition.connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public final class SocketConnection extends Connection
{
	Socket socket;

	public SocketConnection(Socket socket)
	{
		this.socket = socket;
	}

	public final void close() throws IOException
	{
		socket.close();
	}

	public final DataOutputStream openOutputStream() throws IOException
	{
		return new DataOutputStream(socket.getOutputStream());
	}

	public final DataInputStream openInputStream() throws IOException
	{
		return new DataInputStream(socket.getInputStream());
	}

}
