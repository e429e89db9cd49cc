/*
 * Mutable wrapper around one short value, with no behaviour of its own.
 */
package cn.alrinex.trade;

public final class Cooldown
{
    public short value;

    public Cooldown()
    {
    }
}
