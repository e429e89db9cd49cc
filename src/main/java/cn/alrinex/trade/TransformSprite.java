/*
 * TransformSprite draws a sub-rectangle of image under one of eight transform codes held in
 * flipMode. drawTransformed first rejects any source rectangle that falls outside areaWidth by
 * areaHeight. It then maps the rectangle into the transformed image's coordinates and passes it to
 * drawImageRegion with flipMode as the transform. If the mapped rectangle overflows the area,
 * flipMode is reset to 0 and nothing is drawn, so later calls use the plain mapping. state has
 * accessors only.
 */
package cn.alrinex.trade;

import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;

public final class TransformSprite {

    public short spriteId;

    public int posX;

    public int posY;

    public int areaWidth;

    public int areaHeight;

    public int flipMode;

    public Image image;

    private int state;

    public final byte TYPE_0 = 0;

    public final byte TYPE_1 = 1;

    public final byte TYPE_2 = 2;

    public final int getState() {
        return this.state;
    }

    public final void setState(final int _state) {
        this.state = _state;
    }

    public final void drawTransformed(final Graphics _g, final int srcX,
            final int srcY, final int srcW, final int srcH, int x,
            int y) {

        // Kiem tra xem vung hinh go dinh co nam trong vung ve khong
        if (srcW < 0 || srcH < 0 || srcX < 0 || srcY < 0
                || (srcX + srcW) > this.areaWidth
                || (srcY + srcH) > this.areaHeight) {
            return;
        }

        /* Chuyen vung cua hinh goc tu trang thai neu + 0
         * sang trang thai la + tTrans */
        int newSrcX = 0;
        int newSrcY = 0;
        final int temp = this.flipMode;

        final int width = this.areaWidth;
        final int height = this.areaHeight;
        // Example for mode 2: areaWidth 100, srcX 10 and srcW 20 give newSrcX = 100 - 30 = 70,
        // which mirrors the region horizontally.
        switch (this.flipMode) {
        case 0:
            newSrcX = srcX;
            newSrcY = srcY;
            break;
        case 1:
            newSrcX = srcX;
            newSrcY = height - (srcY + srcH);
            break;
        case 2:
            newSrcX = width - (srcX + srcW);
            newSrcY = srcY;
            break;
        case 3:
            newSrcX = width - (srcX + srcW);
            newSrcY = height - (srcY + srcH);

            break;
        // Modes 4 to 7 swap the axes, so the new x comes from srcY and the area height, and the
        // new y comes from srcX and the area width.
        case 4:
            newSrcX = srcY;
            newSrcY = srcX;

            break;
        // Mode 5 is the only case that also moves the destination point.
        case 5:
            newSrcX = height - (srcY + srcH);
            newSrcY = srcX;
            // Dich diem ve theo vung nguon moi
            y -= srcX;
            x -= newSrcX;

            break;
        case 6:
            newSrcX = srcY;
            newSrcY = width - (srcX + srcW);

            break;
        case 7:
            newSrcX = height - (srcY + srcH);
            newSrcY = width - (srcX + srcW);

            break;
        default:
            newSrcX = srcX;
            newSrcY = srcY;

            break;
        }

        // A mapped region running past the area width or height sets flipMode to 0 and skips
        // drawing.
        if ((newSrcX + srcW) > width) {
            this.flipMode = 0;
        } else {
            if ((newSrcY + srcH) > height) {
                this.flipMode = 0;
            } else {
                GameUtil.drawImageRegion(_g, image, newSrcX, newSrcY, srcW,
                        srcH, this.flipMode, x, y, 0);
            }
        }
    }

}
