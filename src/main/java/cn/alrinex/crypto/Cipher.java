package cn.alrinex.crypto;

/**
 * Encrypts the prepaid-card password of the recharge form: the UTF-8 bytes, each XORed with the
 * key byte at the same position, the key repeating.
 */
public final class Cipher
{
	private byte[] key;

	public final void setKey(byte[] key)
	{
		this.key=key;
	}

	public final byte[] encrypt(String text)
	{
		byte[] data=text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		for(int i=0;i<data.length;i++)
			data[i]^=key[i%key.length];
		return data;
	}
}
