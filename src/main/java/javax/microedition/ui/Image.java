/*
 * Wraps an Android Bitmap and offers static factories that build one blank, from an asset, as a
 * crop of another image, from encoded bytes or from ARGB pixels. getGraphics wraps the bitmap in a
 * fresh Canvas and Graphics on each call, so drawing through it changes the bitmap in place.
 */
package javax.microedition.ui;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.htcgame.MIDlet;

public final class Image
{
	public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	/**
	 * Defines the bitmap for this image.
	 */
	private Bitmap bitmap;

	Canvas canvas;
	public Graphics graphics;

	private Image(Bitmap bmp)
	{
		graphics = null;
		bitmap = bmp;

		// A null bitmap is kept as is after a printed message, so callers cannot assume every
		// Image has pixels.
		if (bitmap == null)
		{
			System.out.println("null bmp");
		}
	}

	public static Image createBlank(int width, int height)
	{
		Image image;
		decodeOptions.inSampleSize = 8;
		// createBitmap with a config returns a mutable bitmap, so getGraphics can draw on it.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		image = new Image(bmp);
		return image;

	}

	public static Image loadFromAsset(String name) throws IOException
	{
		decodeOptions.inSampleSize = 8;
		AssetManager manager = MIDlet.getAppContext().getAssets();
		InputStream is = manager.open(name);
		if (is == null) return null;
		Bitmap bmp = BitmapFactory.decodeStream(is);
		// The asset stream is closed once decoding has finished.
		is.close();
		return new Image(bmp);
	}

	public static Image createSubimage(Image image, int x, int y, int width, int height)
	{
		decodeOptions.inSampleSize = 8;
		// The crop must lie inside the source, so x + width and y + height may not exceed its
		// size.
		Bitmap bmp = Bitmap.createBitmap(image.bitmap, x, y, width, height);
		return new Image(bmp);
	}

	public static Image createFromBytes(byte[] imageData, int imageOffset)
	{
		decodeOptions.inSampleSize = 8;
		// imageOffset is the byte count read from index 0, not a start offset: (data, 500) decodes
		// bytes 0 through 499.
		Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageOffset);
		return new Image(bmp);
	}

	public static Image createFromRgb(int[] rgb, int width, int height)
	{
		decodeOptions.inSampleSize = 8;
		// rgb holds width * height ARGB values row by row, so a 2 by 3 image needs 6 of them.
		Bitmap bmp = Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888);
		return new Image(bmp);
	}

	public static Image createPlaceholder()
	{
		decodeOptions.inSampleSize = 8;
		Bitmap bmp = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		return new Image(bmp);
	}

	public final void recycle()
	{
		// Once the bitmap is recycled, further calls do nothing.
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
	}

	public final void getPixels(int[] rgb, int stride, int width, int height)
	{
		if (bitmap != null)
		{
			// Copies from the top-left corner; stride is the row length in rgb and must be at
			// least width.
			bitmap.getPixels(rgb, 0, stride, 0, 0, width, height);
		}
	}

	public final int getWidth()
	{
		return bitmap.getWidth();
	}

	public final int getHeight()
	{
		return bitmap.getHeight();
	}

	public final Bitmap getBitmap()
	{
		return bitmap;
	}

	public final Graphics getGraphics()
	{
		// Each call builds a new Canvas and Graphics over the same bitmap, which must be mutable,
		// as one from createBlank is.
		canvas = new Canvas(bitmap);
		graphics = new Graphics(canvas);
		return graphics;
	}
}
