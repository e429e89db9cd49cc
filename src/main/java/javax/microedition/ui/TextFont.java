/*
 * Measures text with one static Paint that Graphics also draws with, so measured widths match
 * drawn text. create sets that shared Paint to the default typeface with no underline, no skew and
 * size 18, which changes it for every user. The static methods read whatever settings the Paint
 * holds at the time.
 */
package javax.microedition.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class TextFont
{
	private static Paint paint = new Paint();
	private int size;
	private int style;
	private Typeface typeface;

	private TextFont()
	{
		size = 64;
		style = 0;
	}

	private TextFont(Typeface typeface)
	{
		this();
		this.typeface = typeface;
		Paint p = paint;
		p.setTypeface(this.typeface);
		// style is still 0 from the default constructor here, so underline is cleared and the skew
		// is reset to 0.
		boolean isUnderline = (style & 4) == 4;
		p.setUnderlineText(isUnderline);
		boolean isItalic = (style & 2) == 2;
		if (isItalic)
		{
			p.setTextSkewX(-0.25f);
		}
		else
		{
			p.setTextSkewX(0);
		}

		p.setTextSize(18);

	}

	public static int charWidth(char ch)
	{
		return (int) paint.measureText("" + ch);
	}

	public static int stringWidth(String str)
	{
		return (int) paint.measureText("" + str);
	}

	public static Paint getPaint()
	{
		return paint;
	}

	public static int measureWidth(String text)
	{
		return (int) paint.measureText(text);
	}

	public static TextFont create()
	{
		return new TextFont(null);
	}

	public static int getFontHeight()
	{
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// The height runs from ascent to descent, and ascent is negative: ascent -17.2 and descent
		// 4.5 give ceil(21.7) = 22.
		return (int) Math.ceil(metrics.descent - metrics.ascent);
	}

	public static Paint.FontMetrics getFontMetrics()
	{
		return paint.getFontMetrics();
	}

	public static Paint getDefaultPaint()
	{
		return paint;
	}

}
