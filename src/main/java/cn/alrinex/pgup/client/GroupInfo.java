package cn.alrinex.pgup.client;

/**
 * One server area of the server list: id, name, status text and kind (6 = under maintenance).
 */
public class GroupInfo
{
	private final long id;
	private String name;
	private final String status;
	private final byte kind;

	public GroupInfo(long id, String name, String status, byte kind)
	{
		this.id = id;
		this.name = name;
		this.status = status;
		this.kind = kind;
	}

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getStatus()
	{
		return status;
	}

	/** The same status text, under the name the list code reads. */
	public String getExtra()
	{
		return status;
	}

	public byte getKind()
	{
		return kind;
	}
}
