package cn.alrinex.pgup.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One typed message. The body is java.io.DataOutput big-endian; a byte[] blob is an int length
 * followed by the bytes. Reading past the end throws an unchecked exception. On the wire a packet
 * is an int length (of what follows), the type as an unsigned short, then the body.
 */
public final class Packet
{
	private final int type;
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(body);
	private DataInputStream in;

	public Packet(int type)
	{
		this.type = type;
	}

	Packet(int type, byte[] bytes)
	{
		this(type);
		body.write(bytes, 0, bytes.length);
	}

	public int getType()
	{
		return type;
	}

	public short getCommand()
	{
		return (short) type;
	}

	/** Reading starts at the body's first byte, and again after reset. */
	private DataInputStream in()
	{
		if (in == null)
			in = new DataInputStream(new ByteArrayInputStream(body.toByteArray()));
		return in;
	}

	public void reset()
	{
		in = null;
	}

	public byte readByte()
	{
		try { return in().readByte(); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public short readShort()
	{
		try { return in().readShort(); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public int readInt()
	{
		try { return in().readInt(); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public long readLong()
	{
		try { return in().readLong(); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public boolean readBoolean()
	{
		try { return in().readBoolean(); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public String readString()
	{
		try { return in().readUTF(); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public byte[] readBytes()
	{
		byte[] bytes = new byte[readInt()];
		try { in().readFully(bytes); } catch (IOException e) { throw new IllegalStateException(e); }
		return bytes;
	}

	public void writeByte(int v)
	{
		try { out.writeByte(v); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public void writeShort(int v)
	{
		try { out.writeShort(v); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public void writeInt(int v)
	{
		try { out.writeInt(v); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public void writeLong(long v)
	{
		try { out.writeLong(v); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	public void writeBoolean(boolean v)
	{
		try { out.writeBoolean(v); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	/** null is written as "". */
	public void writeString(String s)
	{
		try { out.writeUTF(s == null ? "" : s); } catch (IOException e) { throw new IllegalStateException(e); }
	}

	/** The length of a blob whose bytes follow as writeByte calls. */
	public void writeLength(int length)
	{
		writeInt(length);
	}

	/** Writes the whole frame and returns its size in bytes. */
	int writeTo(DataOutputStream stream) throws IOException
	{
		stream.writeInt(2 + body.size());
		stream.writeShort(type);
		body.writeTo(stream);
		stream.flush();
		return 6 + body.size();
	}
}
