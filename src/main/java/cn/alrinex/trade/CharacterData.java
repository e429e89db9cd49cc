/*
 * Plain holder for a character's identity, stats and map position, filled from a Packet by one of
 * two readers. readFull reads the long form, with serial, rank, job and experience. readBrief
 * reads a shorter form whose field set depends on level, and it overwrites cellSize and picks a
 * random mode. Both readers convert the tile coordinates to pixels with MapManager.tileToPixel.
 * Both also set the previous position equal to the current one, so the first movement starts from
 * the spawn point.
 */
package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;

public class CharacterData
{
    /**
     * readFull fills all 64 bits, while readBrief stores a short into it.
     */
    public long serial;
    public short typeId;
    public String name;
    public byte level;
    public int experience;
    public int gold;
    public int maxHp;
    public int hp;
    public int attack;
    public int defense;
    public int speed;
    public byte rank;
    public byte mode;
    public byte job;
    public byte gender;
    public byte element;
    public byte subType;
    public short mapId;
    public String iconName;
    public String title;
    public short count;
    public byte status;
    public short prevX;
    public short prevY;
    /**
     * Holds 26 until readBrief overwrites it; readFull leaves it unchanged.
     */
    public short cellSize;
    public byte facing;
    public byte flags;
    public short posX;
    public short posY;

    public CharacterData()
    {
        cellSize = 26;
    }

    public void readFull(Packet pkt)
    {
        serial = pkt.readLong();
        typeId = pkt.readShort();
        name = pkt.readString();
        rank = pkt.readByte();
        level = pkt.readByte();
        job = pkt.readByte();
        gender = pkt.readByte();
        element = pkt.readByte();
        mapId = pkt.readShort();
        iconName = pkt.readString();
        title = pkt.readString();
        count = pkt.readShort();
        status = pkt.readByte();
        experience = pkt.readInt();
        // Tile coordinates arrive as signed bytes, so tiles above 127 read as negative.
        byte tileX = pkt.readByte();
        byte tileY = pkt.readByte();
        posX = MapManager.tileToPixel(tileX);
        posY = MapManager.tileToPixel(tileY);
        prevX = MapManager.tileToPixel(tileX);
        prevY = MapManager.tileToPixel(tileY);
    }

    public final void readBrief(Packet pkt)
    {
        typeId = pkt.readShort();
        name = pkt.readString();
        level = pkt.readByte();
        // A level of 4 means one more byte (subType) precedes the serial, so the rest of the read
        // depends on this test.
        if (level == 4)
        {
            subType = pkt.readByte();
        }
        serial = pkt.readShort();
        cellSize = pkt.readShort();
        byte tileX = pkt.readByte();
        byte tileY = pkt.readByte();
        posX = MapManager.tileToPixel(tileX);
        posY = MapManager.tileToPixel(tileY);
        prevX = MapManager.tileToPixel(tileX);
        prevY = MapManager.tileToPixel(tileY);
        // mode becomes 2 when GameUtil.randomRange(0, 1) returns 1, and 0 otherwise.
        mode = (byte)(GameUtil.randomRange(0, 1) == 1 ? 2 : 0);
    }
}
