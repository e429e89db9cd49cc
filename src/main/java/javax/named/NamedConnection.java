/*
 * A Connection that carries only a public name string.
 */
package javax.named;

import javax.microedition.connection.Connection;

public final class NamedConnection extends Connection {

	public String name;

	public NamedConnection(String name) {
		this.name = name;
	}
}
