/*
 * Wraps a given HttpURLConnection as a Connection and keeps it in a package-visible field.
 */
package javax.microedition.connection;

import java.net.HttpURLConnection;

public final class HttpConnection extends Connection
{
	HttpURLConnection connection;

	public HttpConnection(HttpURLConnection connection)
	{
		this.connection = connection;
	}
}
