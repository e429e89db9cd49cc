/*
 * Draws rectangles, lines, text and bitmaps onto an Android Canvas, turning anchor bit flags into
 * coordinate offsets and transform codes into Matrix rotations and mirrors. All drawing goes
 * through TextFont's static Paint, so colour, style and text settings made by any Graphics or
 * TextFont carry over to the others. The canvas field is public so one Graphics can be pointed at
 * a new canvas each frame, as GameScreen does.
 */
package javax.microedition.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

public final class Graphics extends GraphicsBase
{
	/**
	 * Transform codes accepted by drawRegion; any other value there throws.
	 */
	public final byte TRANS_NONE = 0;
	public final byte TRANS_MIRROR_ROT180 = 1;
	public final byte TRANS_MIRROR = 2;
	public final byte TRANS_ROT180 = 3;
	public final byte TRANS_MIRROR_ROT270 = 4;

	public final byte TRANS_ROT90 = 5;
	public final byte TRANS_ROT270 = 6;
	public final byte TRANS_MIRROR_ROT90 = 7;
	public final int STYLE_SOLID = 100;
	public final int STYLE_DASHED = 101;
	/**
	 * TOP plus LEFT is 20, the anchor used when 0 is passed.
	 */
	public static final int TOP = 0x10;
	public static final int LEFT = 4;
	private RectF rect = new RectF();
	public Canvas canvas;
	private Paint paint;
	private Matrix matrix;
	private TextFont font;

	public Graphics(Canvas canvas)
	{
		this.canvas = canvas;
		this.paint = TextFont.getPaint();
		this.matrix = new Matrix();
		// Anti-aliasing is switched on for the shared Paint as soon as any Graphics is built.
		this.paint.setAntiAlias(true);
		this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	public final void setColor(int rgb)
	{
		// Forces full alpha, so a plain RGB value like 0x00FF00 becomes 0xFF00FF00.
		paint.setColor(0xFF000000 | rgb);
	}

	public final void fillRect(int x, int y, int width, int height)
	{
		paint.setStyle(Paint.Style.FILL);
		// Width and height become right and bottom edges: (10, 20, 30, 40) fills from (10, 20) to
		// (40, 60).
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		rect.left = x;
		rect.top = y;
		rect.right = x + width;
		rect.bottom = y + height;
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(rect, arcWidth, arcHeight, paint);
	}

	public final void drawString(String str, int x, int y, int anchor)
	{
		// Anchor 0 means top-left. A top anchor subtracts the ascent, which is negative, so the
		// text hangs below y; otherwise flag 8 raises the baseline by the descent.
		if (anchor == 0)
			anchor = 20;

		if ((anchor & 0x10) != 0)
		{
			y -= font != null ? font.getFontMetrics().ascent : paint.getFontMetrics().ascent;
		}
		else if ((anchor & 8) != 0)
			y -= font != null ? font.getFontMetrics().descent : paint.getFontMetrics().descent;

		// Flag 1 centres the text on x by moving it left half its width, and flag 0x20 moves it
		// left its full width so it ends at x.
		if ((anchor & 1) != 0)
			x -= (font != null ? font.getDefaultPaint() : paint).measureText(str) / 2;
		else if ((anchor & 0x20) != 0)
			x -= (font != null ? font.getDefaultPaint() : paint).measureText(str);

		// Anti-aliasing is forced for this one draw, and the earlier flags are put back
		// afterwards.
		int f = paint.getFlags();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(str, x, y, paint);
		paint.setFlags(f);
	}

	public final void setFont(TextFont df)
	{
		font = df;
	}

	public final void drawImage(Image img, int x, int y, int anchor)
	{
		// Each anchor bit is applied on its own with no validation: 0x20 and 1 shift x, 8 and 2
		// shift y, and top-left needs no shift.
		if ((anchor & 0x20) != 0)
			x -= img.getWidth();
		if ((anchor & 8) != 0)
			y -= img.getHeight();
		if ((anchor & 1) != 0)
			x -= img.getWidth() / 2;
		if ((anchor & 2) != 0)
			y -= img.getHeight() / 2;
		canvas.drawBitmap(img.getBitmap(), x, y, paint);
	}

	public final void drawRegion(Image img, int srcX, int srcY, int width, int height, int trans, int dstX, int dstY, int anchor)
	{
		if (img != null)
		{
			// Each case sets the matrix and (tmpx, tmpy), which moves the transformed source
			// rectangle's top-left corner to the origin. For TRANS_ROT180 with source (10, 20, 30,
			// 40), rotation sends corner (40, 60) to (-40, -60), and adding (40, 60) brings it to
			// (0, 0).
			matrix.reset();
			int tmpx = 0, tmpy = 0;
			switch (trans)
			{
			case TRANS_NONE:
				tmpx = -srcX;
				tmpy = -srcY;
				break;
			case TRANS_MIRROR_ROT180:
				matrix.preScale(-1.0f, 1.0f);
				matrix.preRotate(-180);
				tmpx = -srcX;
				tmpy = srcY + height;
				break;
			case TRANS_MIRROR:
				matrix.preScale(-1.0f, 1.0f);
				tmpx = srcX + width;
				tmpy = -srcY;
				break;
			case TRANS_ROT180:
				matrix.preRotate(180);
				tmpx = srcX + width;
				tmpy = srcY + height;
				break;
			case TRANS_MIRROR_ROT270:
				matrix.preScale(-1.0f, 1.0f);
				matrix.preRotate(-270);
				tmpx = -srcY;
				tmpy = -srcX;
				// Quarter turns swap width and height, so the anchoring and the clip below use the
				// rotated size.
				int t = width;
				width = height;
				height = t;
				break;
			case TRANS_ROT90:
				matrix.preRotate(90);
				tmpx = srcY + height;
				tmpy = -srcX;
				t = width;
				width = height;
				height = t;
				break;
			case TRANS_ROT270:
				matrix.preRotate(270);
				tmpx = -srcY;
				tmpy = srcX + width;
				t = width;
				width = height;
				height = t;
				break;
			case TRANS_MIRROR_ROT90:
				matrix.preScale(-1.0f, 1.0f);
				matrix.preRotate(-90);
				tmpx = height + srcY;
				tmpy = srcX + width;
				t = width;
				width = height;
				height = t;
				break;
			default:
				throw new IllegalArgumentException("Bad transform");
			}

			// anchor bits: 0x10 top, 8 bottom, 2 vertical centre,
			// 4 left, 0x20 right, 1 horizontal centre, 0x40 is rejected
			boolean outofbound = false;
			if (anchor == 0)
			{
				anchor = 20;
			}

			if ((anchor & 0x40) != 0)
			{
				outofbound = true;
			}

			// Exactly one vertical flag is allowed: top with 8 or 2, bottom with 2, or no vertical
			// flag at all throws.
			if ((anchor & 0x10) != 0)
			{
				if ((anchor & 0xa) != 0)
				{
					outofbound = true;
				}
			}
			else if ((anchor & 8) != 0)
			{
				if ((anchor & 2) == 0)
				{
					dstY -= height;
				}
				else
				{
					outofbound = true;
				}
			}
			else if ((anchor & 2) != 0)
			{
				// Centring rounds toward the top: height 5 moves up by 2, and height 4 by 1.
				dstY -= (height - 1) >>> 1;
			}
			else
			{
				outofbound = true;
			}

			// Horizontal flags follow the same one-only rule: left with 0x20 or 1, right with 1,
			// or none of them throws.
			if ((anchor & 4) != 0)
			{
				if ((anchor & 0x21) != 0)
				{
					outofbound = true;
				}
			}
			else if ((anchor & 0x20) != 0)
			{
				if ((anchor & 1) == 0)
				{
					dstX -= width;
				}
				else
				{
					outofbound = true;
				}
			}
			else if ((anchor & 1) != 0)
			{
				// Width 7 moves left by 3, and width 6 by 2.
				dstX -= (width - 1) >>> 1;
			}
			else
			{
				outofbound = true;
			}

			if (outofbound)
			{
				throw new IllegalArgumentException("Bad Anchor");
			}

			// save and restore keep the clip and translation from reaching later draws, and the
			// clip trims the bitmap to the destination region.
			canvas.save();
			canvas.clipRect(dstX, dstY, dstX + width, dstY + height);
			canvas.translate(tmpx + dstX, tmpy + dstY);
			canvas.drawBitmap(img.getBitmap(), matrix, paint);
			canvas.restore();
		}
	}

	public final void drawRect(int x, int y, int width, int height)
	{
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		rect.left = x;
		rect.top = y;
		rect.right = x + width;
		rect.bottom = y + height;
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(rect, arcWidth, arcHeight, paint);
	}

	public final void drawLine(int x1, int y1, int x2, int y2)
	{
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public final void setClip(int x, int y, int w, int h)
	{
		// REPLACE discards any earlier clip instead of intersecting with it.
		canvas.clipRect(x, y, x + w, y + h, Region.Op.REPLACE);
	}

}
