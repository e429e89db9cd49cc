/*
 * Holds a world map of nodes read from a Packet and draws it. load fills parallel per-node arrays
 * indexed by node id minus one, points selectedIndex and currentIndex at the node whose level
 * equals currentId, loads two map images and switches the game to state 102. render draws
 * mapImages[0] and node data shifted by offsetX and offsetY, with mapImages[1] across the top, and
 * needs a prior load since it reads mapImages and nodePositions; unload recycles both images.
 */
package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import javax.microedition.ui.Image;

public final class WorldMap implements GameConstants
{
    GameCanvas game;
    public short		currentId;
    public short		selectedIndex;
    public short		nodeCount;
    public byte[]		nodeIds;
    public short[]		nodeLevels;
    public byte[]		nodeStates;
    public byte[]		nodeKinds;
    public String[]		nodeNames;
    public short[][]	nodePositions;
    public String[]		nodeLabels;
    public byte[]		nodeRanks;
    public byte[]		nodeFlags;
    public byte[]		nodeTags;
    public byte[]		nodeExtras;
    public byte			tickInterval;
    /**
     * load sets it equal to selectedIndex; render puts the portrait at selectedIndex and the four
     * icons at currentIndex.
     */
    public short		currentIndex;
    public Image[]			mapImages;
    public int			cursorX;
    public int			cursorY;
    public int			offsetX;
    public int			offsetY;
    public WorldMap(GameCanvas mainGame)
    {
    	tickInterval = 30;
        game = mainGame;
    }

    public final void render()
    {
    	// The clip starts below mapImages[1]'s height so map drawing stays out of the top band,
    	// where mapImages[1] is drawn after the clip is reset.
    	GameCanvas.graphics.setClip(0, mapImages[1].getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight - mapImages[1].getHeight());
    	GameUtil.drawImage(GameCanvas.graphics, mapImages[0], offsetX, offsetY, 20);
        Image icon = GameCanvas.loadIcon(725);
        GameUtil.drawImage(GameCanvas.graphics, GameCanvas.player.portrait, nodePositions[selectedIndex][0] - 15 + offsetX, (nodePositions[selectedIndex][1] - GameCanvas.player.portrait.getHeight()) + 10 + offsetY, 20);
        
        for (short i = 0; i < nodeCount; i++)
            Painter.drawOutlinedText(nodeNames[i], nodePositions[i][0] + offsetX, nodePositions[i][1] + offsetY);

        int i = (nodePositions[currentIndex][0] - 13) + (icon.getWidth() >> 1) + offsetX;
        // Example: a node at (100, 200), an icon 20 wide, a portrait 40 tall and zero offsets give
        // i = 97 and j = 194.
        int j = ((nodePositions[currentIndex][1] + 34) - GameCanvas.player.portrait.getHeight()) + offsetY;
        
        //当前位置四周的图标随动画帧来回偏移
        Painter.drawIcon(i - GameCanvas.animFrame / 2 % 2 + 29, j, icon, (byte)3);
        // animFrame / 2 % 2 is 0 or 1 for non-negative frames, changing every two frames.
        Painter.drawIcon((i + GameCanvas.animFrame / 2 % 2) - icon.getWidth(), j, icon, (byte)2);
        Painter.drawIcon(i + 8, (j + 35 + GameCanvas.animFrame / 2 % 2) - icon.getHeight(), icon, (byte)0);
        Painter.drawIcon(i + 8, j - 24 - GameCanvas.animFrame / 2 % 2, icon, (byte)1);
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The shift binds after the subtraction, so the whole difference is halved: screenWidth
        // 240 and mapImages[1].getWidth() 200 give 20.
        GameUtil.drawImage(GameCanvas.graphics, mapImages[1], GameCanvas.screenWidth - mapImages[1].getWidth() >> 1, 0, 20);
        // Placed 5 pixels in from the right by icon 805's width and flush with the bottom by icon
        // 815's height.
        Painter.drawStatusIcons(-1, (GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth()) - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
        
    }

    public final void load(Packet packet)
    {
        if (game.animator != null)
            game.animator.close2();
        currentId = packet.readShort();
        // A negative count is clamped to 0, which gives empty arrays and skips both loops.
        nodeCount = packet.readByte();
        if (nodeCount < 0)
            nodeCount = 0;
        nodeIds = new byte[nodeCount];
        nodeLevels = new short[nodeCount];
        nodeStates = new byte[nodeCount];
        nodeKinds = new byte[nodeCount];
        nodeNames = new String[nodeCount];
        nodePositions = new short[nodeCount][2];
        nodeLabels = new String[nodeCount];
        nodeRanks = new byte[nodeCount];
        nodeFlags = new byte[nodeCount];
        nodeTags = new byte[nodeCount];
        nodeExtras = new byte[nodeCount];
        for (int i = 0; i < nodeCount; i++)
        {
            // Every field is read even when the record is later skipped, keeping the packet
            // position aligned for the next record.
            nodeIds[i] = packet.readByte();
            short level = packet.readShort();
            byte state = packet.readByte();
            byte kind = packet.readByte();
            String name = packet.readString();
            short posX = (short)(packet.readShort() + 10);
            short posY = packet.readShort();
            String label = packet.readString();
            byte rank = packet.readByte();
            byte flag = packet.readByte();
            byte tag = packet.readByte();
            byte extra = packet.readByte();
            // Records are stored by id, not arrival order: id 1 fills slot 0; out-of-range ids are
            // dropped, and slots that no record names keep default values.
            int index = nodeIds[i] - 1;
            if (index < 0 || index >= nodeCount)
                continue;
            nodeLevels[index] = level;
            nodeStates[index] = state;
            nodeKinds[index] = kind;
            nodeNames[index] = name;
            nodePositions[index][0] = posX;
            nodePositions[index][1] = posY;
            nodeLabels[index] = label;
            nodeRanks[index] = rank;
            nodeFlags[index] = flag;
            nodeTags[index] = tag;
            nodeExtras[index] = extra;
        }
        // The first id whose node's level equals currentId wins; with no match both indices keep
        // their earlier values.
        for (int j = 0; j < nodeCount; j++)
            if (nodeIds[j] >= 1 && nodeIds[j] <= nodeCount && nodeLevels[nodeIds[j] - 1] == currentId)
            {
                selectedIndex = (currentIndex = (short)(nodeIds[j] - 1));
                break;
            }
        if (mapImages == null){
        	mapImages = new Image[2];
		}
        for (int k = 0; k < mapImages.length; k++){
        	mapImages[k] = GameUtil.loadImage("img1/worldMap_" + k + ".p");
		}
        cursorX = 0;
        cursorY = 0;
        offsetX = 0;
        // offsetY starts at mapImages[1].getHeight(), the same value render uses as the top of the first
        // area it passes to graphics.
        offsetY = mapImages[1].getHeight();
        game.setState((byte)102);
    }
    
    /**
     * Recycles each loaded image and drops the array, so a later load allocates a new one and a
     * second unload does nothing.
     */
    public final void unload(){
    	if (mapImages != null){
    		for (int i = 0; i < mapImages.length; i++) {
    			if (mapImages[i] != null) {
	               	mapImages[i].recycle();
	               	mapImages[i] = null;
	            } 
            }
    		mapImages = null;
    	}
    }
}
