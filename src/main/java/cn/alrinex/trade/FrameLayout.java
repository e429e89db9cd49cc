/*
 * One animation frame as a list of image parts; owner supplies the anchor table used when drawing
 * flipped.
 */
package cn.alrinex.trade;

final class FrameLayout
{
    final AnimationLoader owner;

    /**
     * Each row holds {image index, x offset, y offset, anchor}.
     */
    short[][] parts;

    FrameLayout(AnimationLoader owner)
    {
        this.owner = owner;
    }
}
