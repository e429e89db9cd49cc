/*
 * A follower that trails a Unit: it keeps its own position and, on each chase call, steps toward
 * the unit while more than 30 pixels away. It then draws a shadow and the creature animation found
 * by the unit's mapId, and advances that animation. anim is the short[3] playback state that the
 * AnimationPlayer methods read and write. chase does nothing at all while the canvas returns no
 * animation.
 */
package cn.alrinex.trade;

final class Chaser
{
    final Unit game;
    AnimationPlayer target;
    short posX;
    short posY;
    short[] anim;
    /**
     * Index into Unit.DX and Unit.DY for the current step.
     */
    byte dir;
    /**
     * A value of 2 draws the animation flipped. Direction 2 sets it to 0 and direction 3 sets it
     * to 2; other directions keep the previous facing.
     */
    byte state;

    public Chaser(Unit game)
    {
        this.game = game;
        anim = new short[3];
        state = 0;
        syncPosition();
    }

    public final void syncPosition()
    {
        posX = game.posX;
        posY = game.posY;
    }

    public final void chase()
    {
        AnimationPlayer anim2 = game.canvas.getCreature(game.mapId);
        if (anim2 == null)
        {
            return;
        }

        // Follow the unit once it is more than 30 pixels away.
        if (GameUtil.distance(posX, posY, game.posX, game.posY) > 30
                && Unit.getDirection(posX, posY, game.posX, game.posY, game.getSpeed()) != 4)
        {
            // Direction 4 never reaches this point, because the test above sends it to the idle
            // branch.
            dir = Unit.getDirection(posX, posY, game.posX, game.posY, game.getSpeed());
            anim2.setSequence(anim, (short)1);
            if (dir == 2)
                state = 0;
            else if (dir == 3)
                state = 2;
            // Each call moves speed pixels along DX and DY, for example 2 px per tick at speed 2.
            posX += Unit.DX[dir] * game.getSpeed();
            posY += Unit.DY[dir] * game.getSpeed();
        }
        else
        {
            // Sequence 0 plays while close or not moving. setSequence ignores repeats, so the idle
            // loop keeps running.
            anim2.setSequence(anim, (short)0);
        }

        javax.microedition.ui.Image shadow = GameCanvas.loadIcon(0x55);
        GameUtil.drawImage(GameCanvas.graphics2, shadow, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, 3);
        anim2.drawFrame(posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, anim, state == 2);
        anim2.advance(anim);
    }
}
