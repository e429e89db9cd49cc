/*
 * Static helpers: integer geometry and hit tests, bit operations, digit and time formatting, and
 * image loading and pixel rewriting. loadImage reads .png assets directly, while .p assets go
 * through readXorBytes and get the PNG signature and trailer restored before decoding. The pixel
 * helpers copy ARGB pixels out with getPixels, rewrite the int array and build a new Image with
 * createFromRgb. The static state is rng, used by randomRange, and token, which each randomToken
 * call overwrites.
 */
package cn.alrinex.trade;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;
import javax.microedition.midlet.htcgame.MIDlet;

public final class GameUtil implements GameConstants
{
    private static final Random rng = new Random();
    public static String			token = null;
    
    // .p 资源去掉了PNG文件头和IEND结尾，加载时补回
    static byte[]			pngSignature = { -119, 80, 78, 71, 13, 10, 26, 10 };
    /**
     * Zero length, the IEND type and that chunk's CRC, following the PNG chunk layout.
     */
    static byte[]			pngTrailer = { 0, 0, 0, 0, 'I', 'E', 'N', 'D', -82, 'B', 96, -126};
    
    // 整数开方求两点距离
    public static final int distance(int i, int j, int k, int l)
    {
        // Floor square root of the squared distance, one result bit per pass as k1 steps down
        // through powers of four; exact while that value is below 0x400000. Example (0,0) to
        // (3,4): 25 gives 5.
        int i1 = 0;
        int j1 = (i - k) * (i - k) + (j - l) * (j - l);
        for (int k1 = 0x100000; k1 != 0; k1 >>= 2)
        {
            int l1 = i1 + k1;
            i1 >>= 1;
            if (l1 <= j1)
            {
                j1 -= l1;
                i1 += k1;
            }
        }

        return i1;
    }

    /**
     * Draws |number| from a strip where digit d is the kerning-wide cell at d * kerning, and
     * returns kerning times the digit count, or 0 with a null image; negatives get no sign.
     * Example: 305, kerning 8, pivot 17 gives width 24 and moves x back 12.
     */
    public static final int drawNumber(Graphics g, Image image, int number, int x, int y, int kerning, int pivot)
    {
        if (image != null){
            if (pivot == 0)
                pivot = 20;
            int halfHeight = image.getHeight();
            int tNum = Math.abs(number);
            int j = 1;
            while (tNum > 9)
            {
                j++;
                tNum /= 10;
            }
            int halfWith = kerning * j;
            switch (pivot){
            case 3:
            case 9:
            case 17:
                x -= halfWith / 2;
                break;
            case 40:
            case 48:
                x -= halfWith;
                break;
            }
            // Pivots 3, 9 and 17 center horizontally, and 40 and 48 right-align. Pivot 3 centers
            // vertically, and 9, 12 and 40 raise y by the full getHeight() value. Other pivots, including
            // 20, leave x and y unchanged.
            switch (pivot){
            case 3:
                y -= halfHeight / 2;
                break;
            case 9:
            case 12:
            case 40:
                y -= halfHeight;
                break;
            }
            // Digits come off the low end, so 305 puts 5 at x + 16, 0 at x + 8 and 3 at x; anchor
            // 0x14 is used because x and y are already shifted.
            for (int i1 = 0; i1 < j; i1++){
                // number % 10 is negative for negative numbers, hence the abs.
                int currentNum = Math.abs(number % 10);
                number /= 10;
                drawImageRegion(g, image, currentNum * kerning, 0, kerning, halfHeight, 0, x + ((j - 1 - i1) * kerning), y, 0x14);
            }
            return j * kerning;
        }
        else{
            return 0;
        }
    }

    /**
     * Java takes a long shift count mod 64, so index 64 acts as 0. Example: withBit(5, 1, true)
     * gives 7.
     */
    public static long withBit(long oldVal, int index, boolean set)
    {
        if (set)
            return oldVal | (1L << index);
        else
            return oldVal & ~(1L << index);
    }

    public static DataInputStream openStream(byte buffer[])
    {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
        DataInputStream stream = new DataInputStream(inputStream);
        return stream;
    }

    /**
     * The i-th of 30 chars is 32 + (timestamp / i) % 94, within printable ASCII 32 to 125; it
     * depends only on currentTimeMillis, so calls in the same millisecond give the same string.
     */
    public static String randomToken()
    {
        StringBuffer buffer = new StringBuffer();
        long timestamp = System.currentTimeMillis();
        for (int i = 1; i <= 30; i++)
            buffer.append((char)(32 + (timestamp / (long)i) % 94L));
        token = buffer.toString();
        return token;
    }

    /**
     * Hours are not wrapped at 24: 90061000 ms gives 25:01:01.
     */
    public static String formatTime(int milliseconds)
    {
        StringBuilder builder = new StringBuilder();
        int hours = milliseconds / 3600000;
        builder.append(twoDigits(hours));
        int minutes = milliseconds / 60000 % 60;
        builder.append(":");
        builder.append(twoDigits(minutes));
        int seconds = milliseconds / 1000 % 60;
        builder.append(":");
        builder.append(twoDigits(seconds));
        return builder.toString();
    }

    /**
     * One leading slash is dropped to make an asset path; other extensions, a null stream or a
     * caught exception leave the result null.
     */
    public static final Image loadImage(String path){
        Image image = null;
        try{
            if (path.startsWith("/"))
                path = path.substring(1, path.length());
            if (path.endsWith(".png")){
                image = Image.loadFromAsset(path);
            }else if (path.endsWith(".p")){
                try{
                    InputStream is = MIDlet.getAppContext().getAssets().open(path);
                    if (is != null){
                        byte data[] = readXorBytes(is);
                        // Signature + decoded data + trailer: a 1000-byte .p asset yields 1020
                        // bytes.
                        byte newData[] = new byte[data.length + pngSignature.length + pngTrailer.length];
                        System.arraycopy(pngSignature, 0, newData, 0, pngSignature.length);
                        System.arraycopy(data, 0, newData, pngSignature.length, data.length);
                        System.arraycopy(pngTrailer, 0, newData, newData.length - pngTrailer.length, pngTrailer.length);
                        image = Image.createFromBytes(newData, newData.length);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception exception1){
            exception1.printStackTrace();
        }
        return image;
    }
    
    // 去掉白色和黑色像素
    public static Image stripWhite(Image image) {
		// Only exact opaque white and opaque black match; near values and pixels with other alphas
		// are kept.
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getPixels(rgb, image.getWidth(), image.getWidth(), image.getHeight());
		for (int i = 0; i < rgb.length; i++) {
			if (rgb[i] == 0xFFFFFFFF || rgb[i] == 0xFF000000) {
				rgb[i] = 0x00000000;
			}
		}
		return Image.createFromRgb(rgb, image.getWidth(), image.getHeight());
	}
    
    /**
     * The mask's low byte becomes an alpha byte ANDed into the source, so 0xFF336699 with mask
     * 0xFF000080 gives 0x80336699. The mask is indexed by src's pixel index, so it needs at least
     * as many pixels as src.
     */
    public static Image blendAlpha(Image src, Image mask, int alpha){
        int[] rgb1 = new int[src.getWidth() * src.getHeight()];
        int[] rgb2 = new int[mask.getWidth() * mask.getHeight()];
        src.getPixels(rgb1, src.getWidth(), src.getWidth(), src.getHeight());
        mask.getPixels(rgb2, mask.getWidth(), mask.getWidth(), mask.getHeight());
        for (int i = 0; i < rgb1.length; i++){
        	rgb2[i] = rgb2[i] & 0xFF;//切 Alpha通道
        	rgb2[i] = rgb2[i] << 24;
            rgb2[i] = rgb2[i] | 0xFFFFFF;
            rgb1[i] &= rgb2[i];
            // Alpha strictly between 5 and 250 is OR-ed in, so it only adds bits: mask 0x80 with
            // alpha 0x40 gives 0xC0.
            if (alpha < 250 && alpha > 5){
            	rgb1[i] = rgb1[i] | (alpha << 24);
            }
        }
        return Image.createFromRgb(rgb1, src.getWidth(), src.getHeight());
    }
    
  //假彩色替色
    public static Image recolor(Image source, int[] colors, int[] replaceColors){
        // A pixel with nonzero alpha equal to colors[j] becomes replaceColors[j]; the first match
        // wins.
        int[] rgb = new int[source.getWidth() * source.getHeight()];
        source.getPixels(rgb, source.getWidth(), source.getWidth(), source.getHeight());
        for (int i = 0; i < rgb.length; i++){
            if ((rgb[i] & 0xFF000000) != 0x00){
                for (int j = 0; j < colors.length; j++){
                    if (rgb[i] == colors[j]){
                        rgb[i] = replaceColors[j];
                        break;
                    }
                }
            }
        }
        return Image.createFromRgb(rgb, source.getWidth(), source.getHeight());
    }
    
    /**
     * Sets the shared clearColor TextFont, then fills with color 0 from the origin.
     */
    public static final void fillScreen(Graphics g, int width, int height)
    {
        g.setFont(clearColor);
        g.setColor(0);
        g.fillRect(0, 0, width, height);
    }

    public static final void drawImage(Graphics g, Image src, int x, int y, int anchor)
    {
        if (src != null)
            g.drawImage(src, x, y, anchor);
    }
    
    /**
     * The whole image with transform 0 uses drawImage, anything else drawRegion; a null src draws
     * nothing.
     */
    public static final void drawImageRegion(Graphics g, Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor){
        if (src != null){
            if (transform == 0 && x_src == 0 && y_src == 0 && width == src.getWidth() && height == src.getHeight())
                g.drawImage(src, x_dest, y_dest, anchor);
            else
                g.drawRegion(src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
        }
    }
    
    public static void zeroFill(short values[])
    {
        for (int i = 0; i < values.length; i++)
            values[i] = 0;

    }

    /**
     * The shift binds before &, so this tests bit index; the int shift takes index mod 32.
     */
    public static boolean testBit(int value, int index)
    {
        return (value & 1 << index) != 0;
    }

    /**
     * True when a width-by-height box at (x, y) overlaps the w-by-h area at the origin; edges are
     * strict, so x = -width or x = w counts as outside.
     */
    public static final boolean inViewport(int x, int y, int width, int height, int w, int h)
    {
        return (x > 0 - width) && (x < w + 0) && (y > 0 - height) && (y < h + 0);
    }

    public static boolean testLongBit(long value, int index)
    {
        return (value & (1L << index)) != 0L;
    }
    
    // 读取资源并按字节异或0xF解码
    private static byte[] readXorBytes(InputStream is){
        // Sized by available() before reading; each byte is XORed with 0xF, so 0x86 becomes 0x89.
        // A caught exception prints its trace and returns data as it stands; a null stream gives
        // null.
        byte data[] = null;
        try{
            if (is != null){
                data = new byte[is.available()];
                int i = 0;
                int read;
                while ((read = is.read()) != -1){
                    data[i] = (byte)(read ^ 0xF);
                    i++;
                }
                is.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Ascending selection sort in place, returning the same array: {3,1,2} swaps 3 with 1, then 3
     * with 2.
     */
    public static int[] sortInts(int arrays[])
    {
        if (arrays != null && arrays.length > 0)
        {
            for (int i = 0; i < arrays.length; i++)
            {
                int min = i;
                for (int j = i + 1; j < arrays.length; j++)
                    if (arrays[min] > arrays[j])
                        min = j;

                // The XOR swap needs distinct slots: with min == i it would zero the value.
                if (min != i)
                {
                    arrays[i] = arrays[i] ^ arrays[min];
                    arrays[min] = arrays[i] ^ arrays[min];
                    arrays[i] = arrays[i] ^ arrays[min];
                }
            }
        }
        return arrays;
    }

    /**
     * A non-String element throws ClassCastException.
     */
    public static String[] toStringArray(Vector vector)
    {
        String stringArrays[] = new String[vector.size()];
        for (int i = 0; i < vector.size(); i++)
            stringArrays[i] = (String)vector.elementAt(i);
        return stringArrays;
    }

    // 把索引或代码转换为对应的位标志
    protected static final int mapFlag(int j, int k)
    {
        // j in 0..11 gives 2 << j and ignores k; any other j falls to k, where 12..16 give single
        // bits out of ascending order; then the listed j codes give 0x80000 or 0x40000, else 0.
        // Examples: (3, 12) gives 16, (21, 12) gives 8192, (21, 0) gives 0x40000.
        int flag;
        switch (j){
        case 0:
            flag = 2;
            break;

        case 1:
            flag = 4;
            break;

        case 2:
            flag = 8;
            break;

        case 3:
            flag = 16;
            break;

        case 4:
            flag = 32;
            break;

        case 5:
            flag = 64;
            break;

        case 6:
            flag = 128;
            break;

        case 7:
            flag = 256;
            break;

        case 8:
            flag = 512;
            break;

        case 9:
            flag = 1024;
            break;

        case 10:
            flag = 2048;
            break;

        case 11:
            flag = 4096;
            break;

        default:
            switch (k){
            case 12:
                flag = 8192;
                break;

            case 13:
                flag = 65536;
                break;

            case 14:
                flag = 32768;
                break;

            case 15:
                flag = 131072;
                break;

            case 16:
                flag = 16384;
                break;

            default:
                switch (j){
                case -203:
                case -22:
                case -11:
                case -7:
                case 22:
                    flag = 0x80000;
                    break;

                case -202:
                case -21:
                case -10:
                case -6:
                case 21:
                    flag = 0x40000;
                    break;

                default:
                    flag = 0;
                    break;
                }
                break;
            }
            break;
        }
        return flag;
    }

    /**
     * Full-width digits U+FF10 to U+FF19, only the places i's size needs: 42 gives U+FF14 U+FF12;
     * zero or negative gives one full-width zero.
     */
    public static String toFullWidth(int i){
    	String s = null;
        if (i <= 0)
            return "\uFF10";
        int j = i / 100;
        int k = i % 100 / 10;
        int l = i % 100 % 10;
        String s1 = digitFullWidth(j);
        String s2 = digitFullWidth(k);
        String s3 = digitFullWidth(l);
        if (i >= 100)
            s = (new StringBuilder(String.valueOf(s1 != null ? s1 : ""))).append(s2 != null ? s2 : "").append(s3 != null ? s3 : "").toString();
        else if (i < 100 && i >= 10)
            s = (new StringBuilder(String.valueOf(s2 != null ? s2 : ""))).append(s3 != null ? s3 : "").toString();
        else
            s = s3 == null ? "" : s3;
        return s;
    }
    
    /**
     * Halves nonzero alpha and keeps RGB: 255 becomes 127. A null source or any exception returns
     * null.
     */
    public static Image halfAlpha(Image source){
    	Image alphaImage = null;
        if (source != null){
            try{
            	int w = source.getWidth();
            	int h = source.getHeight();
                int[] rgb = new int[w * h];
                source.getPixels(rgb, w, w, h);
                for (int i = 0; i < rgb.length; i++){
                    if (((rgb[i] >> 24) & 0xFF) != 0x00){
                        int alpha = (rgb[i] >> 24) & 0xFF;
                        rgb[i] = rgb[i] & 0x00FFFFFF;
                        rgb[i] = rgb[i] | (alpha * 50 / 100 << 24);//设置透明度是原来的50%
                    }
                }
                alphaImage = Image.createFromRgb(rgb, w, h);
            }catch (Exception e){
                alphaImage = null;
            }
        }
        return alphaImage;
    }
    
    /**
     * A null or undecodable array is caught and gives null.
     */
    public static final Image loadImageBytes(byte[] data){
        Image image = null;
        try{
            image = Image.createFromBytes(data, data.length);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return image;
    }
    
    /**
     * Edges excluded: left 10 and width 5 pass x 11 to 14, while isInsideInclusive passes 10 to
     * 15.
     */
    public static final boolean isInside(int x, int y, int left, int top, int width, int height){
        return (x > left) && (x < left + width) && (y > top) && (y < top + height);
    }

    /**
     * Splits the non-negative range into max - min + 1 equal buckets: for 1 to 6 the divisor is
     * 357913942, so the quotient runs 0 to 5 and results 1 to 6. max - min + 1 must be positive.
     */
    public static final int randomRange(int min, int max){
        return Math.abs(rng.nextInt()) / (Integer.MAX_VALUE / (max - min + 1) + 1) + min;
    }

    private static String twoDigits(int value)
    {
        if (value < 10)
            return "0" + value;
        else
            return value + "";
    }

    public static final boolean isInsideInclusive(int x, int y, int left, int top, int width, int height){
        return (x >= left) && (x <= left + width) && (y >= top) && (y <= top + height);
    }

    /**
     * null outside 0..9; toFullWidth turns null into an empty string.
     */
    private static String digitFullWidth(int i){
    	String s = null;
        switch (i){
        case 0:
            return "\uFF10";

        case 1:
            return "\uFF11";

        case 2:
            return "\uFF12";

        case 3:
            return "\uFF13";

        case 4:
            return "\uFF14";

        case 5:
            return "\uFF15";

        case 6:
            return "\uFF16";

        case 7:
            return "\uFF17";

        case 8:
            return "\uFF18";

        case 9:
            return "\uFF19";
        }
        return s;
    }

}
