/*
 * A timed animation effect attached to a Unit. Each update first burns down delay, returning
 * false. It then loads animation animId, selects sequence startIndex, draws the frame and advances
 * it, using params as the playback state. The effect reports done (true) when a positive lifetime
 * reaches 0, or, when lifetime started at 0, when the animation wraps. A negative lifetime is
 * never decremented and never finishes. While the animation is not loaded, update returns false
 * without using up lifetime.
 */
package cn.alrinex.trade;

final class Effect
{
    final Unit owner;

    /**
     * Playback state for AnimationPlayer: sequence, frame and tick, followed by one spare slot.
     */
    short[] params;
    String tag;
    short animId;
    byte delay;
    byte lifetime;
    short startIndex;

    Effect(Unit unit, short animId, byte delay, byte lifetime, String tag, short startIndex)
    {
        owner = unit;
        params = new short[4];
        this.tag = tag;
        this.animId = animId;
        this.delay = delay;
        this.lifetime = lifetime;
        this.startIndex = startIndex;
        // Starting from sequence 0, setSequence resets the state only when startIndex differs from
        // 0.
        GameUtil.zeroFill(params);
    }

    public final boolean update()
    {
        if (delay > 0)
        {
            delay--;
            return false;
        }
        // The animation is looked up again on every update, so the effect waits if it is not yet
        // loaded.
        AnimationPlayer anim = owner.canvas.loadAnimation(animId);
        if (anim == null)
        {
            return false;
        }
        anim.setSequence(params, startIndex);
        // Placed at the owner's world position converted to screen space by the camera.
        int drawX = owner.posX - GameCanvas.cameraX;
        int drawY = owner.posY - GameCanvas.cameraY;
        anim.drawFrame(drawX, drawY, params, false);
        // A lifetime of 3 draws three frames and returns true on the third call after the delay.
        if (lifetime > 0)
        {
            lifetime--;
            if (lifetime == 0)
            {
                return true;
            }
        }
        if (anim.advance(params) && lifetime == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Draws at the given screen coordinates instead of the owner's position; otherwise it behaves
     * like update().
     */
    public final boolean update(int prevX, int prevY)
    {
        if (delay > 0)
        {
            delay--;
            return false;
        }
        AnimationPlayer anim = owner.canvas.loadAnimation(animId);
        if (anim == null)
        {
            return false;
        }
        anim.setSequence(params, startIndex);
        anim.drawFrame(prevX, prevY, params, false);
        if (lifetime > 0)
        {
            lifetime--;
            if (lifetime == 0)
            {
                return true;
            }
        }
        if (anim.advance(params) && lifetime == 0)
        {
            return true;
        }
        return false;
    }
}
