/*
 * Scrambles a byte array in place, then frames it between a fixed 8-byte signature and a 12-byte
 * trailer, giving data.length + 20 bytes.
 */
package cn.alrinex.crypto;

public final class PngWrapper 
{
	private static byte[] PNG_SIGNATURE = new byte[]
	{ (byte) 0x89, 80, 78, 71, 13, 10, 26, 10
	};
	
	private static byte[] PNG_TRAILER;
	static
	{
		PNG_TRAILER = new byte[]
		{ 0, 0, 0, 0, 73, 69, 78, 68, (byte) 0xAE, 66, 96, (byte) 0x82
		};
	}
	
	public static byte[] wrap(byte[] data)
	{
		// swap mirrored bytes at every second offset of the first half
		int half = data.length >> 1;
		// Swaps data[i] with its mirror data[len-1-i] for even i below half, so applying it twice
		// restores the input; e.g. [a,b,c,d,e,f] becomes [f,b,d,c,e,a]. The caller's array is
		// changed.
		for(int i = 0;i < half;i += 2)
		{
			if(i < half)
			{
				byte tmp = data[data.length - 1 - i];
				data[data.length - 1 - i] = data[i];
				data[i] = tmp;
			}
		}
		// PNG signature + data + IEND trailer
		byte[] png = new byte[data.length + 8 + 12];
		System.arraycopy(PNG_SIGNATURE, 0, png, 0, PNG_SIGNATURE.length);
		System.arraycopy(data, 0, png, PNG_SIGNATURE.length, data.length);
		System.arraycopy(PNG_TRAILER, 0, png, png.length - PNG_TRAILER.length,PNG_TRAILER.length);
		return png;
	}
}
