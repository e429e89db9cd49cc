/*
 * Empty interface that ViewItem holds as its optional listener.
 */
package javax.microedition.ui;

public interface ItemListener
{
}
