package cn.alrinex.pgup.client;

/**
 * One line (server) of an area in the server list.
 */
public final class FriendInfo extends GroupInfo
{
	public FriendInfo(long id, String name, String status, byte kind)
	{
		super(id, name, status, kind);
	}
}
