/*
 * Empty base class that Graphics extends; it adds no state or behaviour.
 */
package javax.microedition.ui;

public class GraphicsBase
{
}
