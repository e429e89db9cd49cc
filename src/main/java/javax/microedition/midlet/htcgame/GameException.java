/*
 * Empty throwable declared by openUrl and render; catch (Exception) does not catch it.
 */
package javax.microedition.midlet.htcgame;

public final class GameException extends Throwable {
}
