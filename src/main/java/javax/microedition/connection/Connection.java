/*
 * Empty abstract base that the HTTP, socket and named connection classes extend.
 */
package javax.microedition.connection;

public abstract class Connection
{
}
