/*
 * One step of an animation sequence: the index of a FrameLayout and the number of ticks it is
 * shown.
 */
package cn.alrinex.trade;

final class FrameEntry
{
    final AnimationLoader owner;

    short frame;
    byte duration;

    FrameEntry(AnimationLoader owner)
    {
        this.owner = owner;
    }
}
