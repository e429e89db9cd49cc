/*
 * Loads a tile map and its object layers, either from bundled assets or from the server in staged
 * request and reply rounds, caches tile, scene and animation images, and draws the map each frame.
 * loadMap resets state and then either reads the .mirr and .map assets itself or calls
 * requestMapData, which sends one request per loadStage; handlePacket parses each reply,
 * increments loadStage and asks for the next stage. update keeps a back buffer that wraps around
 * in both axes, redraws only the tile columns and rows newly exposed by camera movement, and
 * copies the buffer to the screen in up to four parts. Scene objects are bucketed into a gridCols
 * by gridRows grid so that collectCells picks only those near the exposed region. Missing images
 * are queued and fetched by packet, throttled by GameCanvas.cooldowns slots that this class clears
 * when the matching reply arrives.
 */
package cn.alrinex.trade;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import cn.alrinex.crypto.PngWrapper;
import cn.alrinex.pgup.client.Packet;
import javax.microedition.midlet.htcgame.MIDlet;
import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;

public final class MapManager implements GameConstants
{
  /**
   * Pixel size of one object grid cell, set in initBuffer as the map pixel size divided by
   * gridCols or gridRows; zero until then, and collectCells and drawObjects return early while
   * blockHeight is not positive.
   */
  public static int blockWidth;
  public static int blockHeight;

  /**
   * Returns the top three bits of a packed layer entry, used as the draw transform and, above 3,
   * as the marker for objects drawn over everything; for 0xA005, (0xA005 >> 13) & 7 = 5.
   */
  public static int getKind(short value)
  {
    return value >> 13 & 0x7;
  }

  /**
   * gridCells is sized from gridCols * gridRows when an instance is created, and every cell index
   * is computed as gridCols * row + col.
   */
  public static int gridCols = 2;
  public static int gridRows = 2;
  public short mapId;
  /**
   * Each row of the scene, sky and shade layers is {packed id, x, y}, where the packed id holds a
   * 13-bit scene id and a 3-bit kind, and x and y are world pixels.
   */
  private short[][] sceneLayer;
  private short[][] skyLayer;
  /**
   * Rows are {animation id, x, y}; the matching row of dynamicParams is the per-animation frame
   * state that drawFrame reads and advance updates.
   */
  private short[][] dynamicLayer;
  private short[][] dynamicParams;
  /**
   * Parallel to npcTileX, npcTileY and npcLabels, all indexed by the NPC's position in the
   * readNpcInfo reply; npcIds entries are what tryTalkToNpc sends to the server.
   */
  private short[] npcFlags;
  private byte[] npcIds;
  /**
   * Back buffer sized in initBuffer to the screen plus two tiles each way, in whole tiles; update
   * stores world pixel p at p % bufferWidth horizontally and p % bufferHeight vertically, so the
   * buffer wraps as the camera moves.
   */
  private Graphics bufferGraphics;
  private Image bufferImage;
  private int bufferWidth;
  private int bufferHeight;
  /**
   * Inclusive tile range last drawn into the buffer by update; comparing it with the current
   * camera range tells which strips are new.
   */
  private int cachedLeft;
  private int cachedRight;
  private int cachedTop;
  private int cachedBottom;
  public Image miniMap;
  public int miniMapX;
  public int miniMapY;
  public short[][] shadeLayer;
  /**
   * Read as signed bytes, so a map of more than 127 tiles in either direction would read as
   * negative; pixel sizes are 16 times these.
   */
  public byte mapCols;
  public byte mapRows;
  public short mapPixelWidth;
  public short mapPixelHeight;
  /**
   * One string array per NPC: its label split on the "ξ" separator, one element per drawn line.
   */
  public String[][] npcLabels;
  public byte[] npcTileX;
  public byte[] npcTileY;
  public String[] warpNames;
  public byte[] warpX;
  public byte[] warpY;
  /**
   * Set by activate; update draws the map only while it is true, and collectCells adds objects to
   * visibleObjects only while it is true.
   */
  public boolean active;
  public boolean objectsActive;
  public boolean animEnabled;
  /**
   * These caches are keyed by the decimal string of the id, so tile 123 is stored under "123".
   */
  public Hashtable aniCache = new Hashtable();

  public Hashtable tileImageCache = new Hashtable();
  public Hashtable sceneImageCache = new Hashtable();
  /**
   * Used by drawMiniMap to size the minimap view: with 32, the view box is 32 << 1 = 64 pixels
   * each way.
   */
  public byte tilesHigh = 32;

  public byte tilesWide = 32;
  /**
   * Next server stage for requestMapData, from 0 to 7; handlePacket increments it per reply and
   * readMapData sets it to 7 directly, and tryTalkToNpc refuses to talk until it reaches 7.
   */
  public byte loadStage = 0;

  public String mapName = "";
  /**
   * false means the whole visible tile range must be redrawn on the next update; update sets it
   * true after that full redraw, and initBuffer, requestRedraw and readTileImages set it back to
   * false.
   */
  public boolean needsRebuild = true;

  private boolean pending = false;

  /**
   * Frame state for the NPC marker animation, shared by all NPC markers in update.
   */
  private short[] aniOffset = new short[3];

  /**
   * Maps the tile index stored in tileLayers to a tile image id; the position in this list is the
   * index, so it must keep one entry per id read even when an image is missing.
   */
  private Vector tileIdList = new Vector();
  /**
   * Grid buckets filled by loadObjects and read by collectCells; an object covering several cells
   * appears in each of them.
   */
  public Vector[] gridCells = new Vector[gridCols * gridRows];
  /**
   * Rebuilt by each collectCells call and read by the drawObjects call that follows it, ordered by
   * the state that loadObjects sets from the object's position in sceneLayer.
   */
  public Vector visibleObjects = new Vector(100);

  private Vector pendingDrawA = new Vector(50);

  private Vector pendingDrawB = new Vector(50);

  /**
   * Objects whose kind is above 3; update draws them straight onto the screen each frame, over the
   * buffer.
   */
  private Vector topObjects = new Vector();

  /**
   * Npc objects built from the 10140 reply; drawMiniMap plots them.
   */
  public Vector npcList = new Vector();

  /**
   * Image ids waiting to be fetched from the server; both scene ids and tile ids from getTileImage
   * land here, and requestSceneItems sends them before callers clear the list.
   */
  private Vector missingSceneIds = new Vector();
  short pendingTile = 0;

  /**
   * mapRows and mapCols are still 0 when these initialisers run, so both start as empty arrays
   * until a map header or map asset is read.
   */
  byte[][] tileFlags = new byte[mapRows][mapCols];
  byte[][][] tileLayers = new byte[mapRows][mapCols][];
  /**
   * Chooses which stage 0 request requestMapData sends and how handlePacket treats the 10040 or
   * 10049 reply.
   */
  boolean useExtendedMap = false;
  GameCanvas game;

  // Transform of a tile layer: the first layer uses the high nibble, the overlay the low bits.
  private int getTileLayer(boolean useOlay, int row, int col)
  {
    // Worked example for flags 0x5B: layer 0 gets (0x5B >> 4) & 7 = 5 and the overlay gets 0x5B &
    // 7 = 3; bit 3 (0x08) is what gives the tile its second layer, and bit 7 marks it blocked.
    return useOlay ? this.tileFlags[row][col] >> 4 & 0x7 : this.tileFlags[row][col] & 0x7;
  }

  /**
   * Gives the pixel centre of a tile: tile 3 maps to 3 * 16 + 8 = 56.
   */
  public static short tileToPixel(byte tileCoord)
  {
    return (short)(tileCoord * 16 + 8);
  }

  /**
   * Keeps the low 13 bits of a packed entry, so ids run from 0 to 8191; 0xA005 gives 5.
   */
  public static short getSceneId(int value)
  {
    return (short)(value & 0x1FFF);
  }

  /**
   * Draws tiles of the inclusive range into the wrapping back buffer; the first position is taken
   * modulo the buffer size and each step adds 16 modulo again. With bufferWidth 272, column 20
   * lands at 320 % 272 = 48 and column 37 wraps to 592 % 272 = 48 of the next lap, overwriting
   * what was there. Nothing is cleared first, so each tile in range overwrites the old contents of
   * its slot.
   */
  private void drawTileRegion(int startCol, int startRow, int endCol, int endRow)
  {
    int y = startRow * 16 % bufferHeight;
    int x;
    for (int row = startRow; row <= endRow; row++) {
      x = startCol * 16 % bufferWidth;
      for (int col = startCol; col <= endCol; col++) {
        // Cells outside the map are skipped, but x and y still advance below, which keeps every
        // later tile at its correct wrapped position.
        if ((row < tileLayers.length) && (row >= 0) && (col < tileLayers[row].length) && (col >= 0)) {
          for (int layer = 0; layer < tileLayers[row][col].length; layer++) {
            GameUtil.drawImageRegion(
              bufferGraphics, 
              getTileImage(tileLayers[row][col][layer]), 
              0, 0, 16, 16, 
              getTileLayer(layer == 0, row, col), 
              x, y, 
              20);
          }
        }
        x = (x + 16) % bufferWidth;
      }
      y = (y + 16) % bufferHeight;
    }
  }
  /**
   * Clipping to the destination rectangle and drawing the whole buffer shifted by (destX - srcX,
   * destY - srcY) puts buffer point (srcX, srcY) at (destX, destY); the clip stays set until
   * update restores full-screen clipping.
   */
  private void drawBufferPart(int srcX, int srcY, int width, int height, int destX, int destY) {
    GameCanvas.graphics2.setClip(destX, destY, width, height);

    GameUtil.drawImage(GameCanvas.graphics2, 
      bufferImage, destX - srcX, 
      destY - srcY, 20);
  }

  /**
   * An object spanning several cells can be added to the same cell twice when two of its corners
   * fall in it, so duplicates are filtered here.
   */
  private void addToCell(int gridIndex, TransformSprite obj)
  {
    if (!this.gridCells[gridIndex].contains(obj))
      this.gridCells[gridIndex].addElement(obj);
  }

  /**
   * Every grid cell needs its Vector before loadObjects or collectCells touch it.
   */
  public MapManager(GameCanvas game)
  {
    for (int i = 0; i < this.gridCells.length; i++) {
      this.gridCells[i] = new Vector();
    }
    this.game = game;
  }

  /**
   * Asset layout: column count byte, row count byte, then for each column, top to bottom, a flags
   * byte followed by one or two tile index bytes; then two shorts that are skipped, then the
   * scene, shade, sky and dynamic layers. A failure in the tile grid is caught by the inner
   * handler, so the layer reads still run on whatever remains in the stream. Setting loadStage to
   * 7 marks the map as fully loaded without any server stage.
   */
  private void readMapData(DataInputStream input)
  {
    try {
      GameCanvas.cooldowns[1] = 0;
      try {
        this.mapCols = input.readByte();
        this.mapRows = input.readByte();
        this.mapPixelWidth = (short)(this.mapCols * 16);
        this.mapPixelHeight = (short)(this.mapRows * 16);
        GameCanvas.log("行列:  " + this.mapCols + " --  " + this.mapRows);
        this.tileFlags = new byte[this.mapRows][this.mapCols];
        this.tileLayers = new byte[this.mapRows][this.mapCols][];
        // The outer loop is over columns, so the stream lists all rows of column 0 before column
        // 1.
        for (int col = 0; col < this.mapCols; col++) {
          for (int row = 0; row < this.mapRows; row++) {
            this.tileFlags[row][col] = input.readByte();

            // Bit 3 of the flags decides whether this tile has an overlay: 0x08 set gives two
            // index bytes, otherwise one.
            int layerCount = (this.tileFlags[row][col] >> 3 & 0x1) == 1 ? 2 : 1;
            this.tileLayers[row][col] = new byte[layerCount];
            for (int layer = 0; layer < layerCount; layer++)
              this.tileLayers[row][col][layer] = input.readByte();
          }
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }

      // Two shorts read only to reach the start of the scene layer.
      input.readShort();
      input.readShort();

      readSceneLayer(input);
      readShadeLayer(input);
      readSkyLayer(input);
      readDynamicLayer(input);
      this.loadStage = 7;
      GameCanvas.cooldowns[1] = 0;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  /**
   * Reads count tile ids (the caller passes byte length / 2), loads "map/imgs/<id>.p" into
   * tileImageCache for any id not yet cached, and appends every id to tileIdList whether or not
   * its image loaded, so tileLayers indices keep pointing at the right ids. A null stream returns
   * before the list is cleared, leaving the previous list in place.
   */
  private void readTileIds(DataInputStream input, int count) {
    if (input == null)
      return;
    this.tileIdList.removeAllElements();
    int i = 0;
    try {
      while (i < count) {
        short tileId = input.readShort();
        if (this.tileImageCache.get("" + tileId) == null) {
          Image tile = GameUtil.loadImage("map/imgs/" + tileId + ".p");
          if (tile != null) {
            this.tileImageCache.put("" + tileId, tile);
          }
        }
        this.tileIdList.addElement(new Short(tileId));
        i++;
      }
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Throttled by cooldowns[3]: it sets the slot to 100, first tries each id from local assets, and
   * sends one request for the ids still missing. The slot stays set until readMiniMapImages
   * receives a non-empty reply; when every id loads locally it is cleared at once.
   */
  private void requestSceneItems(Vector sceneIds) {
    if ((GameCanvas.cooldowns[3] > 0) || (sceneIds.size() <= 0)) {
      return;
    }
    GameCanvas.cooldowns[3] = 100;

    for (int i = 0; i < sceneIds.size(); i++) {
      if (loadSceneImage(((Short)sceneIds.elementAt(i)).shortValue())) {
        // Stepping i back re-checks the element that shifted into this index after the removal.
        sceneIds.removeElementAt(i);
        i--;
      }
    }

    if (sceneIds.size() > 0) {
      Packet pkt = new Packet(10050);
      // The id count goes out as a single byte, followed by one short per id.
      pkt.writeByte((byte)sceneIds.size());
      for (int i = 0; i < sceneIds.size(); i++) {
        Short id = (Short)sceneIds.elementAt(i);
        pkt.writeShort(id.shortValue());
        GameCanvas.log("请求物件图: " + i + " : " + id.shortValue());
      }
      GameClient.sendMessage(pkt);
    }
    else {
      GameCanvas.cooldowns[3] = 0;
    }
  }

  /**
   * Appends in source order without checking for duplicates.
   */
  private static void addAllObjects(Vector target, Vector source) {
    for (int i = 0; i < source.size(); i++)
      target.addElement((TransformSprite)source.elementAt(i));
  }

  // Draws the visible scene objects into the wrapping back buffer, split where they cross its edges.
  private void drawObjects(Graphics g, int clipX, int clipY, int clipWidth, int clipHeight, int bufferWidth, int bufferHeight) {
    // clipWidth and clipHeight are really the right and bottom pixel edges, because update passes
    // endCol << 4 and endRow << 4.
    if (this.sceneLayer == null)
      return;
    try
    {
      // Widening by one tile covers the last, inclusive tile column and row: endCol 20 gives edge
      // 320, which becomes 336.
      clipWidth += 16;
      clipHeight += 16;

      short mapPixelWidth = this.mapPixelWidth;
      short mapPixelHeight = this.mapPixelHeight;

      int blockWidth = MapManager.blockWidth;
      int blockHeight = MapManager.blockHeight;

      if ((blockHeight <= 0) || (blockWidth <= 0)) {
        return;
      }

      int endRow = clipHeight / blockHeight;
      int endCol = clipWidth / blockWidth;

      if (endRow >= this.gridCells.length / gridCols) {
        endRow = this.gridCells.length / gridCols - 1;
      }

      if (endCol >= this.gridCells.length / 2) {
        endCol = this.gridCells.length / 2 - 1;
      }

      int cellIndex = this.visibleObjects.size();

      for (int i = 0; i < cellIndex; i++) {
        TransformSprite obj = (TransformSprite)this.visibleObjects.elementAt(i);
        int areaWidth = obj.areaWidth;
        int areaHeight = obj.areaHeight;
        int posX = obj.posX;
        int posY = obj.posY;
        short sceneId = obj.spriteId;
        // Skips objects lying wholly left of clipX, right of the widened edge, above clipY or
        // below the bottom edge.
        if ((areaWidth + posX <= clipX) || (posX >= clipWidth))
          continue;
        if ((areaHeight + posY <= clipY) || (posY >= clipHeight))
          continue;
        int imgWidth = obj.areaWidth;
        int imgHeight = obj.areaHeight;
        int imgX = obj.posX;
        int imgY = obj.posY;

        int endX = imgX + imgWidth;
        int endY = imgY + imgHeight;

        // The drawn piece is the object's bounding box intersected with the clip; srcX and srcY
        // are that piece's offset inside the object's image.
        int startX = imgX < clipX ? clipX : imgX;
        int startY = imgY < clipY ? clipY : imgY;

        if (endX > clipWidth) endX = clipWidth;
        if (endY > clipHeight) endY = clipHeight;

        int drawWidth = endX - startX;
        int drawHeight = endY - startY;

        int srcX = startX - imgX;
        int srcY = startY - imgY;

        // Positions are taken modulo the buffer size; an end at or before its start means the
        // piece crosses the buffer's right or bottom edge and must be split.
        int startTileX = startX % bufferWidth;
        int startTileY = startY % bufferHeight;

        int endTileX = endX % bufferWidth;
        int endTileY = endY % bufferHeight;

        // Worked split with bufferWidth 272: a piece from x 250 to 300 gives startTileX 250 and
        // endTileX 28, so 22 pixels are drawn at 250 and the remaining 28, from srcX + 22, are
        // drawn at buffer x 0.
        if (endTileX > startTileX) {
          if (endTileY > startTileY) {
            obj.drawTransformed(g, srcX, srcY, drawWidth, drawHeight, startTileX, startTileY);
          }
          else
          {
            obj.drawTransformed(g, srcX, srcY, drawWidth, 
              drawHeight - endTileY, startTileX, startTileY);

            obj.drawTransformed(g, srcX, 
              srcY + drawHeight - endTileY, drawWidth, 
              endTileY, startTileX, 0);
          }
        }
        else if (endTileY > startTileY) {
          obj.drawTransformed(g, srcX, srcY, 
            drawWidth - endTileX, drawHeight, startTileX, startTileY);

          obj.drawTransformed(g, srcX + drawWidth - endTileX, srcY, 
            endTileX, drawHeight, 0, startTileY);
        }
        else {
          // Crossing both edges needs four pieces: the main part, the wrapped bottom strip, the
          // wrapped right strip and the wrapped corner at (0, 0).
          obj.drawTransformed(g, srcX, srcY, 
            drawWidth - endTileX, drawHeight - endTileY, startTileX, startTileY);

          obj.drawTransformed(g, srcX, 
            srcY + drawHeight - endTileY, drawWidth - endTileX, 
            endTileY, startTileX, 0);

          obj.drawTransformed(g, srcX + drawWidth - endTileX, srcY, 
            endTileX, drawHeight - endTileY, 0, startTileY);

          obj.drawTransformed(g, srcX + drawWidth - endTileX, 
            srcY + drawHeight - endTileY, 
            endTileX, endTileY, 0, 0);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads every image of a layer from local assets into sceneImageCache without checking the cache
   * first; failures are ignored, and missing images are queued later by the draw code.
   */
  private void loadSceneList(short[][] sceneData) {
    if (sceneData == null) {
      return;
    }
    for (int i = 0; i < sceneData.length; i++)
      loadSceneImage(getSceneId(sceneData[i][0]));
  }

  /**
   * Reads a bundled asset completely into memory through the app context's asset manager; returns
   * null when the stream is null or any exception occurs, and closes both streams in the finally
   * block.
   */
  private static byte[] readAsset(String name)
  {
    InputStream inputStream = null;
    ByteArrayOutputStream outputStream = null;
    byte[] result = null;

    try {
      inputStream = MIDlet.getAppContext().getAssets().open(name);
      if (inputStream == null) {
        result = null;
      }
      else {
        outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[inputStream.available()];

        int len;
        for (; (len = inputStream.read(buffer)) >= 0; 
          outputStream.write(buffer, 0, len));
        result = outputStream.toByteArray();
        outputStream.close();
        outputStream = null;
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
    } finally {
      try {
        if (outputStream != null) outputStream.close();
      } catch (IOException e) {
        e.printStackTrace(); }
      try {
        if (inputStream != null) inputStream.close();
      } catch (IOException e) {
        e.printStackTrace(); }
    }
    return result;
  }

  /**
   * Inverse of tileToPixel with truncating division: 56 gives 3, 23 gives 0 and 24 gives 1.
   * Results past 127 wrap when cast to byte, so pixel 2056 gives -128.
   */
  public static byte pixelToTile(int value)
  {
    return (byte)((value - 8) / 16);
  }

  /**
   * Converts an inclusive tile range to pixels, then to grid cells, and rebuilds visibleObjects
   * from those cells; the end cells are clamped to the grid. Example: with blockWidth 400, tile
   * columns 20 to 30 are pixels 320 to 480, which is grid columns 0 to 1.
   */
  private void collectCells(int startCol, int startRow, int endCol, int endRow) {
    int startX = startCol * 16;
    int endX = endCol * 16;
    int startY = startRow * 16;
    int endY = endRow * 16;

    if (blockHeight <= 0) {
      return;
    }

    int startGridRow = startY / blockHeight;
    int endGridRow = endY / blockHeight;
    int startGridCol = startX / blockWidth;
    int endGridCol = endX / blockWidth;

    if (endGridRow >= this.gridCells.length / gridCols) {
      endGridRow = this.gridCells.length / gridCols - 1;
    }

    if (endGridCol >= this.gridCells.length / 2) {
      endGridCol = this.gridCells.length / 2 - 1;
    }

    // Clearing here means visibleObjects only ever holds the objects of the region passed in,
    // which is why update calls this right before each drawObjects.
    this.visibleObjects.removeAllElements();

    this.pendingDrawA.removeAllElements();
    this.pendingDrawB.removeAllElements();

    for (int row = startGridRow; row <= endGridRow; row++)
    {
      for (int col = startGridCol; col <= endGridCol; col++) {
        int objCount = this.gridCells[(gridCols * row + col)].size();
        for (int j = 0; j < objCount; j++) {
          TransformSprite obj = (TransformSprite)this.gridCells[(gridCols * row + col)].elementAt(j);
          if (this.active) {
            Vector dest = this.visibleObjects;
            int destCount = dest.size();
            // An object stored in several cells is seen once per cell, so repeats are dropped.
            if (dest.contains(obj)) {
              continue;
            }
            // Keep the list ordered by draw order
            boolean inserted = false;
            // Inserting before the first element with a larger state keeps the list ascending and
            // places equal states in arrival order; since loadObjects sets the state to the
            // object's index in sceneLayer, objects are drawn in layer order.
            for (int i = 0; i < destCount; i++) {
              if (((TransformSprite)dest.elementAt(i)).getState() <= obj.getState())
                continue;
              dest.insertElementAt(obj, i);
              inserted = true;
              break;
            }
            if (!inserted) dest.addElement(obj);
          }
        }
      }
    }
    addAllObjects(this.visibleObjects, this.pendingDrawA);
    addAllObjects(this.visibleObjects, this.pendingDrawB);
  }

  /**
   * The entry count is an unsigned byte, 0 to 255, and each entry is three big-endian shorts:
   * packed id, x, y.
   */
  private void readSceneLayer(DataInputStream input)
  {
    try {
      short count = (short)(input.readByte() & 0xFF);
      this.sceneLayer = new short[count][3];

      for (int i = 0; i < count; i++) {
        this.sceneLayer[i][0] = input.readShort();
        this.sceneLayer[i][1] = input.readShort();
        this.sceneLayer[i][2] = input.readShort();
      }
      GameCanvas.log("中间层: " + count);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Rebuilds topObjects and the grid from a layer. Entries whose image is neither cached nor in
   * local assets are queued, if visible, and left out until this runs again. The grid code divides
   * by blockWidth and blockHeight, so activate must run first, as loadMap does. Each object's
   * state is its index in the layer, which later fixes its draw order.
   */
  private void loadObjects(short[][] sceneData) {
    if (sceneData == null) {
      return;
    }
    this.topObjects.removeAllElements();
    int cellCount = this.gridCells.length;
    for (int i = 0; i < cellCount; i++) {
      this.gridCells[i].removeAllElements();
    }

    for (int i = 0; i < sceneData.length; i++) {
      short sceneId = getSceneId(sceneData[i][0]);
      Image sceneImg = (Image)this.sceneImageCache.get("" + sceneId);

      if (sceneImg == null) {
        sceneImg = GameUtil.loadImage("map/scene/" + sceneId + ".p");
        if (sceneImg == null) {
          queueSceneIfVisible(sceneId, sceneData[i][1], sceneData[i][2]);
        }
        else {
          this.sceneImageCache.put("" + sceneId, sceneImg);

          TransformSprite obj = new TransformSprite();
          obj.spriteId = sceneData[i][0];
          obj.image = sceneImg;
          obj.posX = sceneData[i][1];
          obj.posY = sceneData[i][2];
          obj.areaWidth = sceneImg.getWidth();
          obj.areaHeight = sceneImg.getHeight();
          obj.flipMode = getKind(sceneData[i][0]);
          obj.setState(i);

          // Kind above 3 goes to the overlay list; other objects with a positive width are
          // bucketed by the cells under their bounding box corners.
          if (getKind(sceneData[i][0]) > 3) {
            this.topObjects.addElement(obj);
          } else if ((obj.areaWidth > 0) && (getKind(obj.spriteId) <= 3)) {
            short sceneKind = obj.spriteId;
            int startY = obj.posY;
            int startX = obj.posX;
            int endX = startX + obj.areaWidth;
            int endY = startY + obj.areaHeight;

            // The box is clamped into the map so the grid indices stay inside it: with a
            // 320-pixel-wide map, x -20 and width 64 give 0 to 44, while x 300 and width 64 end at
            // 319.
            if (startY <= 0) startY = 0;
            if (startX <= 0) startX = 0;
            if (startY <= 0) startY = 0;
            if (startX <= 0) startX = 0;

            if (startY >= this.mapPixelHeight) startY = this.mapPixelHeight - 1;
            if (startX >= this.mapPixelWidth) startX = this.mapPixelWidth - 1;
            if (endY >= this.mapPixelHeight) endY = this.mapPixelHeight - 1;
            if (endX >= this.mapPixelWidth) endX = this.mapPixelWidth - 1;

            int startGridRow = startY / blockHeight;
            int endGridRow = endY / blockHeight;
            int startGridCol = startX / blockWidth;
            int endGridCol = endX / blockWidth;

            // The top-left cell always gets the object; the bottom-left, top-right and
            // bottom-right cells are added only when the box crosses a row or column boundary.
            int startIndex = gridCols * startGridRow + startGridCol;
            addToCell(startIndex, obj);

            if (startGridRow != endGridRow) {
              int endStartIdx = gridCols * endGridRow + startGridCol;
              addToCell(endStartIdx, obj);
            }

            if (startGridCol != endGridCol) {
              int startEndIdx = gridCols * startGridRow + endGridCol;
              addToCell(startEndIdx, obj);
            }

            if ((startGridRow != endGridRow) && (startGridCol != endGridCol)) {
              addToCell(gridCols * endGridRow + endGridCol, obj);
            }
          }
        }
      } else {
        // Same sprite construction and bucketing as the branch above, for an image already in the
        // cache.
        TransformSprite obj = new TransformSprite();
        obj.spriteId = sceneData[i][0];
        obj.image = sceneImg;
        obj.posX = sceneData[i][1];
        obj.posY = sceneData[i][2];
        obj.areaWidth = sceneImg.getWidth();
        obj.areaHeight = sceneImg.getHeight();
        obj.flipMode = getKind(sceneData[i][0]);
        obj.setState(i);

        if (getKind(sceneData[i][0]) > 3) {
          this.topObjects.addElement(obj);
        } else if ((obj.areaWidth > 0) && (getKind(obj.spriteId) <= 3)) {
          short sceneKind = obj.spriteId;
          int startY = obj.posY;
          int startX = obj.posX;
          int endX = startX + obj.areaWidth;
          int endY = startY + obj.areaHeight;

          if (startY <= 0) startY = 0;
          if (startX <= 0) startX = 0;
          if (startY <= 0) startY = 0;
          if (startX <= 0) startX = 0;

          if (startY >= this.mapPixelHeight) startY = this.mapPixelHeight - 1;
          if (startX >= this.mapPixelWidth) startX = this.mapPixelWidth - 1;
          if (endY >= this.mapPixelHeight) endY = this.mapPixelHeight - 1;
          if (endX >= this.mapPixelWidth) endX = this.mapPixelWidth - 1;

          int startGridRow = startY / blockHeight;
          int endGridRow = endY / blockHeight;
          int startGridCol = startX / blockWidth;
          int endGridCol = endX / blockWidth;

          int startIndex = gridCols * startGridRow + startGridCol;
          addToCell(startIndex, obj);

          if (startGridRow != endGridRow) {
            int endStartIdx = gridCols * endGridRow + startGridCol;
            addToCell(endStartIdx, obj);
          }

          if (startGridCol != endGridCol) {
            int startEndIdx = gridCols * startGridRow + endGridCol;
            addToCell(startEndIdx, obj);
          }

          if ((startGridRow != endGridRow) && (startGridCol != endGridCol)) {
            addToCell(gridCols * endGridRow + endGridCol, obj);
          }
        }

      }

    }

    // The queue is cleared even when requestSceneItems returned early on its cooldown, so those
    // ids wait until a later draw queues them again.
    requestSceneItems(this.missingSceneIds);
    this.missingSceneIds.removeAllElements();
  }

  private void readShadeLayer(DataInputStream input) {
    try {
      short count = (short)(input.readByte() & 0xFF);
      this.shadeLayer = new short[count][3];

      for (int i = 0; i < count; i++) {
        this.shadeLayer[i][0] = input.readShort();
        this.shadeLayer[i][1] = input.readShort();
        this.shadeLayer[i][2] = input.readShort();
      }
      GameCanvas.log("遮照层: " + count);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Adds a tile id to missingSceneIds unless cooldowns[2] is active, more than 30 ids are already
   * queued (so at most 31), or the id is already present.
   */
  private void queueMissingScene(short sceneId) {
    if ((GameCanvas.cooldowns[2] > 0) || (this.missingSceneIds.size() > 30)) {
      return;
    }
    boolean queue = true;
    for (int i = 0; i < this.missingSceneIds.size(); i++) {
      if (((Short)this.missingSceneIds.elementAt(i)).shortValue() == sceneId) {
        queue = false;
        break;
      }
    }
    if (queue)
      this.missingSceneIds.addElement(new Short(sceneId));
  }

  /**
   * The index comes from a signed tile layer byte, so only tileIdList entries 0 to 127 can be
   * reached; -1 and any other out-of-range index return null. An id whose image is not cached is
   * queued for download and null is returned.
   */
  private Image getTileImage(int index) {
    if (index == -1) return null;
    if ((index < 0) || (index >= this.tileIdList.size())) {
      return null;
    }
    Short tileId = (Short)this.tileIdList.elementAt(index);
    Image image = (Image)this.tileImageCache.get("" + tileId.shortValue());

    if (image == null) {
      queueMissingScene(tileId.shortValue());
    }
    return image;
  }

  private void readSkyLayer(DataInputStream input) {
    try {
      short count = (short)(input.readByte() & 0xFF);
      this.skyLayer = new short[count][3];

      for (int i = 0; i < count; i++) {
        this.skyLayer[i][0] = input.readShort();
        this.skyLayer[i][1] = input.readShort();
        this.skyLayer[i][2] = input.readShort();
      }
      GameCanvas.log("天空层: " + count);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Loads "map/scene/<id>.p" from local assets and caches it on success; returns whether it
   * loaded.
   */
  private boolean loadSceneImage(short sceneId) {
    String path = "map/scene/" + sceneId + ".p";
    Image img = GameUtil.loadImage(path);
    boolean loaded = false;

    if (img == null) {
      loaded = false;
    }
    else {
      this.sceneImageCache.put("" + sceneId, img);
      loaded = true;
    }
    return loaded;
  }

  /**
   * dynamicParams gets a zeroed row per animation to hold its frame state.
   */
  private void readDynamicLayer(DataInputStream input) {
    try {
      short count = (short)(input.readByte() & 0xFF);
      this.dynamicParams = new short[count][3];
      this.dynamicLayer = new short[count][3];

      for (int i = 0; i < count; i++) {
        this.dynamicLayer[i][0] = input.readShort();
        this.dynamicLayer[i][1] = input.readShort();
        this.dynamicLayer[i][2] = input.readShort();
      }
      GameCanvas.log("动态层: " + count);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Loads "ani/<id>.k" through the game's resources and caches the player; any exception counts as
   * not loaded.
   */
  private boolean loadAnimation(short aniId) {
    try {
      AnimationPlayer player = this.game.resources.loadAnimation("ani/" + aniId + ".k");
      if (player != null) {
        this.aniCache.put("" + aniId, player);
        return true;
      }
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * The reply, also of type 10201, is parsed by handlePacket through readNpcInfo.
   */
  private static void requestMapInfo(short mapId) {
    Packet packet = new Packet(10201);
    packet.writeShort(mapId);
    GameClient.sendMessage(packet);
  }

  /**
   * Skips a leading short, reads the map name, then reads the same column-major tile grid as
   * readMapData from the packet.
   */
  private void readMapHeader(Packet packet) {
    GameCanvas.cooldowns[1] = 0;
    try
    {
      packet.readShort();
      this.mapName = packet.readString();

      this.mapCols = packet.readByte();
      this.mapRows = packet.readByte();
      this.mapPixelWidth = (short)(this.mapCols * 16);
      this.mapPixelHeight = (short)(this.mapRows * 16);
      GameCanvas.log("行列:  " + this.mapCols + " --  " + this.mapRows);
      this.tileFlags = new byte[this.mapRows][this.mapCols];
      this.tileLayers = new byte[this.mapRows][this.mapCols][];
      for (int colIdx = 0; colIdx < this.mapCols; colIdx++) {
        for (int rowIdx = 0; rowIdx < this.mapRows; rowIdx++) {
          this.tileFlags[rowIdx][colIdx] = packet.readByte();

          int count = (this.tileFlags[rowIdx][colIdx] >> 3 & 0x1) == 1 ? 2 : 1;
          this.tileLayers[rowIdx][colIdx] = new byte[count];
          for (int cnt = 0; cnt < count; cnt++)
            this.tileLayers[rowIdx][colIdx][cnt] = packet.readByte();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The 10140 reply is turned into Npc objects by handlePacket.
   */
  private static void requestNpcList(short mapId) {
    Packet packet = new Packet(10140);
    packet.writeShort(mapId);
    GameClient.sendMessage(packet);
  }

  private void readSceneLayerPacket(Packet packet) {
    try {
      short count = (short)(packet.readByte() & 0xFF);
      this.sceneLayer = new short[count][3];

      for (int i = 0; i < count; i++) {
        this.sceneLayer[i][0] = packet.readShort();
        this.sceneLayer[i][1] = packet.readShort();
        this.sceneLayer[i][2] = packet.readShort();
      }
      GameCanvas.log("中间层: " + count);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Setting cooldowns[6] stops drawMiniMap from asking again each frame; readMiniMap clears it.
   */
  private static void requestMiniMap(short mapId) {
    GameCanvas.cooldowns[6] = 100;
    Packet packet = new Packet(10053);
    packet.writeShort(mapId);
    GameClient.sendMessage(packet);
  }

  /**
   * Draws npc names above their tiles, one line per label part. Labels are hidden while
   * GameCanvas.confirmed is set.
   */
  private void drawNpcLabels() {
    // Only NPCs whose tile box is on screen get labels.
    if ((GameCanvas.confirmed) || (this.npcLabels == null)) {
      return;
    }
    for (int npcIdx = 0; npcIdx < this.npcLabels.length; npcIdx++) {
      if (!GameCanvas.isVisible(
        tileToPixel(this.npcTileX[npcIdx]), tileToPixel(this.npcTileY[npcIdx]), 
        16, 16)) {
        continue;
      }

      for (int lineIdx = 0; 
        lineIdx < this.npcLabels[npcIdx].length; lineIdx++) {
        // Each line is centred on the tile: half its measured width is subtracted from the centre.
        int labelX = tileToPixel(this.npcTileX[npcIdx]) - GameCanvas.cameraX - (
          Painter.measureText(this.npcLabels[npcIdx][lineIdx]) >> 1);
        int labelY = tileToPixel(this.npcTileY[npcIdx]) - 50 - GameCanvas.cameraY + 
          lineIdx * 20 - this.npcLabels[npcIdx].length * 20;
        Painter.drawRichText(this.npcLabels[npcIdx][lineIdx], labelX, labelY, (byte)255, 
          (byte)1);
      }
    }
  }

  private void readShadePacket(Packet packet) {
    try {
      short count = (short)(packet.readByte() & 0xFF);
      this.shadeLayer = new short[count][3];

      for (int i = 0; i < count; i++) {
        this.shadeLayer[i][0] = packet.readShort();
        this.shadeLayer[i][1] = packet.readShort();
        this.shadeLayer[i][2] = packet.readShort();
      }
      GameCanvas.log("遮照层: " + count);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Draws each visible animation at its screen position and advances its frame. An animation not
   * yet cached is loaded at most once per cooldowns[4] window, and a successful load clears the
   * slot so the next one can load on the same frame.
   */
  private void drawDynamicObjects() {
    boolean canAni = this.animEnabled;
    if ((primaryBuffers[1][5] != 0) || (!canAni) || 
      (this.dynamicLayer == null))
    {
      return;
    }for (int animIdx = 0; animIdx < this.dynamicLayer.length; animIdx++) {
      if (!GameCanvas.isVisible(
        this.dynamicLayer[animIdx][1], 
        this.dynamicLayer[animIdx][2], 80, 80)) {
        continue;
      }
      short aniId = this.dynamicLayer[animIdx][0];
      AnimationPlayer player = (AnimationPlayer)this.aniCache.get("" + aniId);

      if (player != null) {
        // Only animation 30019 on map 10001 is drawn with the reverse flag set.
        byte reverse = (this.mapId == 10001) && (aniId == 30019) ? (byte)1 : (byte)0;
        player.drawFrame(
          this.dynamicLayer[animIdx][1] - GameCanvas.cameraX, 
          this.dynamicLayer[animIdx][2] - GameCanvas.cameraY, 
          this.dynamicParams[animIdx], reverse, false);
        player.advance(this.dynamicParams[animIdx]);
      }
      else if (GameCanvas.cooldowns[4] <= 0) {
        GameCanvas.cooldowns[4] = 100;
        if (loadAnimation(aniId)) {
          GameCanvas.cooldowns[4] = 0;
        }
      }
    }
  }

  private void readSkyPacket(Packet packet)
  {
    try {
      short count = (short)(packet.readByte() & 0xFF);
      this.skyLayer = new short[count][3];

      for (int i = 0; i < count; i++) {
        this.skyLayer[i][0] = packet.readShort();
        this.skyLayer[i][1] = packet.readShort();
        this.skyLayer[i][2] = packet.readShort();
      }
      GameCanvas.log("天空层: " + count);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With a 240x320 screen, the buffer is (15 + 2) * 16 = 272 by (20 + 2) * 16 = 352. The image is
   * created only when none exists, while the sizes and grid cell sizes are recomputed on every
   * call; a 50-column map gives blockWidth 800 / 2 = 400. Clearing needsRebuild makes the next
   * update redraw the whole view.
   */
  private void initBuffer() {
    this.bufferWidth = ((GameCanvas.screenWidth / 16 + 2) * 16);
    this.bufferHeight = ((GameCanvas.screenHeight / 16 + 2) * 16);

    if (this.bufferImage == null) {
      this.bufferImage = Image.createBlank(this.bufferWidth, this.bufferHeight);
      this.bufferGraphics = this.bufferImage.getGraphics();
    }

    blockWidth = (this.mapPixelWidth / gridCols);
    blockHeight = (this.mapPixelHeight / gridRows);
    this.needsRebuild = false;
  }

  /**
   * Same layout as readDynamicLayer, but read from a packet.
   */
  private void readDynamicPacket(Packet packet) {
    try {
      short count = (short)(packet.readByte() & 0xFF);
      this.dynamicParams = new short[count][5];
      this.dynamicLayer = new short[count][3];

      for (int i = 0; i < count; i++) {
        this.dynamicLayer[i][0] = packet.readShort();
        this.dynamicLayer[i][1] = packet.readShort();
        this.dynamicLayer[i][2] = packet.readShort();
      }
      GameCanvas.log("动态层: " + count);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Sends the request for the current loadStage unless no map is set or cooldowns[1] is active. In
   * order, the stages are tile ids (10040 or 10049), map header 10042, NPC info 10201, NPC list
   * 10140, then the scene, shade, sky and dynamic layers (10044, 10045, 10046, 10048). For maps
   * 10001 and 10002, stages 2 and 3 send nothing.
   */
  private void requestMapData() {
    if ((this.mapId == 0) || (GameCanvas.cooldowns[1] > 0)) {
      return;
    }
    switch (this.loadStage) {
    case 0:
      if (this.useExtendedMap) {
        Packet packet = new Packet(10040);
        packet.writeShort(this.mapId);
        GameClient.sendMessage(packet);
      }
      else {
        Packet packet = new Packet(10049);
        packet.writeShort(this.mapId);
        GameClient.sendMessage(packet);
      }
      break;
    case 1:
      Packet packet = new Packet(10042);
      packet.writeShort(this.mapId);
      GameClient.sendMessage(packet);
      break;
    case 2:
      if ((this.mapId == 10001) || (this.mapId == 10002)) {
        break;
      }
      requestMapInfo(this.mapId); break;
    case 3:
      if ((this.mapId == 10001) || (this.mapId == 10002)) {
        break;
      }
      requestNpcList(this.mapId);
      break;
    case 4:
      Packet packet2 = new Packet(10044);
      packet2.writeShort(this.mapId);
      GameClient.sendMessage(packet2);
      break;
    case 5:
      Packet packet3 = new Packet(10045);
      packet3.writeShort(this.mapId);
      GameClient.sendMessage(packet3);
      break;
    case 6:
      Packet packet4 = new Packet(10046);
      packet4.writeShort(this.mapId);
      GameClient.sendMessage(packet4);
      break;
    case 7:
      Packet packet5 = new Packet(10048);
      packet5.writeShort(this.mapId);
      GameClient.sendMessage(packet5);
    }

    // The cooldown is set even when nothing was sent; handlePacket clears it before asking for the
    // next stage.
    GameCanvas.cooldowns[1] = 100;
  }

  /**
   * Reply layout: a signed count byte, then per NPC an id byte, tile x, tile y, a label string and
   * a flags short; then a warp count byte and, per warp, a name and tile x and y. There is no try
   * block here, so read failures reach the caller.
   */
  private void readNpcInfo(Packet packet) {
    byte npcCount = packet.readByte();
    this.npcLabels = new String[npcCount][];
    this.npcFlags = new short[npcCount];

    this.npcIds = new byte[npcCount];
    this.npcTileX = new byte[npcCount];
    this.npcTileY = new byte[npcCount];

    for (int i = 0; i < npcCount; i++) {
      this.npcIds[i] = packet.readByte();
      this.npcTileX[i] = packet.readByte();
      this.npcTileY[i] = packet.readByte();
      this.npcLabels[i] = Painter.splitString(packet.readString(), "ξ");
      this.npcFlags[i] = packet.readShort();
    }

    byte warpCount = packet.readByte();
    this.warpNames = new String[warpCount];
    this.warpX = new byte[warpCount];
    this.warpY = new byte[warpCount];

    for (int i = 0; i < warpCount; i++) {
      this.warpNames[i] = packet.readString();
      this.warpX[i] = packet.readByte();
      this.warpY[i] = packet.readByte();
    }
  }

  /**
   * The next update sees a null buffer and calls initBuffer, which recreates it and forces a full
   * redraw.
   */
  public final void releaseBuffer()
  {
    this.bufferImage = null;
    this.bufferGraphics = null;
  }

  /**
   * Decodes the mini map image from the reply and clears cooldowns[6]; failures are swallowed and
   * leave miniMap unchanged.
   */
  public final void readMiniMap(Packet packet) {
    try {
      GameCanvas.cooldowns[6] = 0;
      this.miniMap = GameUtil.loadImageBytes(packet.readBytes());
    } catch (Exception ex) {
    }
  }

  /**
   * Queues a scene id only when cooldowns[4] is clear, the 100x100 box at the entry's position is
   * on screen, and the id is not already queued; unlike queueMissingScene, there is no size cap.
   */
  public final void queueSceneIfVisible(short sceneId, short worldX, short worldY) {
    if (GameCanvas.cooldowns[4] > 0) return;

    if (!GameCanvas.isVisible(worldX, worldY, 100, 100)) {
      return;
    }

    boolean queue = true;

    for (int i = 0; i < this.missingSceneIds.size(); i++) {
      if (((Short)this.missingSceneIds.elementAt(i)).shortValue() == sceneId) {
        queue = false;
        break;
      }
    }
    if (queue) {
      this.missingSceneIds.addElement(new Short(sceneId));
    }
  }

  /**
   * When asked to redraw, rebuilds the buffer in plain screen coordinates rather than the wrapped
   * layout of update: black fill, tiles, then the scene, shade and sky layers, then a translucent
   * overlay. It then always copies the buffer to the screen at (0, 0). It needs sceneLayer,
   * shadeLayer and skyLayer to be non-null.
   */
  public final void drawMap(boolean needRedraw)
  {
    if (needRedraw) {
      this.bufferGraphics.setColor(0);
      this.bufferGraphics.fillRect(0, 0, this.bufferWidth, this.bufferHeight);
      int bufWidth = this.bufferWidth;
      int bufHeight = this.bufferHeight;

      int startCol = 0 + GameCanvas.cameraX / 16;
      int startRow = 0 + GameCanvas.cameraY / 16;
      // Covers the buffer width in tiles plus two more columns, so partly visible edge tiles are
      // drawn too.
      int endCol = 0 + bufWidth / 16 + 2 + startCol;
      int endRow = 0 + bufHeight / 16 + 2 + startRow;

      for (int row = startRow; row < endRow; row++) {
        for (int col = startCol; col < endCol; col++) {
          if ((col < 0) || (row < 0) || (row >= this.mapRows) || 
            (col >= this.mapCols)) continue;
          int x = col * 16 - GameCanvas.cameraX;
          int y = row * 16 - GameCanvas.cameraY;
          for (int layer = 0; layer < this.tileLayers[row][col].length; 
            layer++) {
            Image tile = getTileImage(this.tileLayers[row][col][layer]);

            GameUtil.drawImageRegion(
              this.bufferGraphics, 
              tile, 
              0, 0, 16, 16, 
              getTileLayer(layer == 0, row, col), 
              x, y, 
              20);
          }

        }

      }

      // For each layer entry a cached image is drawn if it is in view; otherwise it is loaded from
      // assets, cached and drawn if in view, or queued for download when the asset is missing.
      for (int i = 0; i < this.sceneLayer.length; i++) {
        short sceneId = getSceneId(this.sceneLayer[i][0]);
        Image img = (Image)this.sceneImageCache.get("" + sceneId);

        if (img == null) {
          img = GameUtil.loadImage("map/scene/" + sceneId + ".p");
          if (img == null) {
            queueSceneIfVisible(sceneId, this.sceneLayer[i][1], 
              this.sceneLayer[i][2]);
          } else {
            this.sceneImageCache.put("" + sceneId, img);

            if (!GameUtil.inViewport(
              this.sceneLayer[i][1] - GameCanvas.cameraX, 
              this.sceneLayer[i][2] - GameCanvas.cameraY, 
              img.getWidth(), img.getHeight(), 
              GameCanvas.screenWidth, GameCanvas.screenHeight)) {
              continue;
            }
            GameUtil.drawImageRegion(
              this.bufferGraphics, 
              img, 
              0, 0, img.getWidth(), img.getHeight(), 
              getKind(this.sceneLayer[i][0]), 
              this.sceneLayer[i][1] - GameCanvas.cameraX, 
              this.sceneLayer[i][2] - GameCanvas.cameraY, 
              20);
          }
        }
        else if (GameUtil.inViewport(
          this.sceneLayer[i][1] - GameCanvas.cameraX, 
          this.sceneLayer[i][2] - GameCanvas.cameraY, 
          img.getWidth(), img.getHeight(), 
          GameCanvas.screenWidth, GameCanvas.screenHeight)) {
            GameUtil.drawImageRegion(
              this.bufferGraphics, 
              img, 
              0, 0, img.getWidth(), img.getHeight(), 
              getKind(this.sceneLayer[i][0]), 
              this.sceneLayer[i][1] - GameCanvas.cameraX, 
              this.sceneLayer[i][2] - GameCanvas.cameraY, 
              20);
          }

      }

      for (int i = 0; i < this.shadeLayer.length; i++) {
        short sceneId = getSceneId(this.shadeLayer[i][0]);
        Image img = (Image)this.sceneImageCache.get("" + sceneId);

        if (img == null) {
          img = GameUtil.loadImage("map/scene/" + sceneId + ".p");
          if (img == null) {
            queueSceneIfVisible(sceneId, this.shadeLayer[i][1], 
              this.shadeLayer[i][2]);
          } else {
            this.sceneImageCache.put("" + sceneId, img);

            if (!GameUtil.inViewport(
              this.shadeLayer[i][1] - GameCanvas.cameraX, 
              this.shadeLayer[i][2] - GameCanvas.cameraY, 
              img.getWidth(), img.getHeight(), 
              GameCanvas.screenWidth, GameCanvas.screenHeight)) {
              continue;
            }
            GameUtil.drawImageRegion(
              this.bufferGraphics, 
              img, 
              0, 0, img.getWidth(), img.getHeight(), 
              getKind(this.shadeLayer[i][0]), 
              this.shadeLayer[i][1] - GameCanvas.cameraX, 
              this.shadeLayer[i][2] - GameCanvas.cameraY, 
              20);
          }
        }
        else if (GameUtil.inViewport(
          this.shadeLayer[i][1] - GameCanvas.cameraX, 
          this.shadeLayer[i][2] - GameCanvas.cameraY, 
          img.getWidth(), img.getHeight(), 
          GameCanvas.screenWidth, GameCanvas.screenHeight)) {
            GameUtil.drawImageRegion(
              this.bufferGraphics, 
              img, 
              0, 0, img.getWidth(), img.getHeight(), 
              getKind(this.shadeLayer[i][0]), 
              this.shadeLayer[i][1] - GameCanvas.cameraX, 
              this.shadeLayer[i][2] - GameCanvas.cameraY, 
              20);
          }

      }

      for (int i = 0; i < this.skyLayer.length; i++) {
        short sceneId = getSceneId(this.skyLayer[i][0]);
        Image img = (Image)this.sceneImageCache.get("" + sceneId);

        if (img == null) {
          img = GameUtil.loadImage("map/scene/" + sceneId + ".p");
          if (img == null) {
            queueSceneIfVisible(sceneId, this.skyLayer[i][1], 
              this.skyLayer[i][2]);
          } else {
            this.sceneImageCache.put("" + sceneId, img);

            if (!GameUtil.inViewport(
              this.skyLayer[i][1] - GameCanvas.cameraX, 
              this.skyLayer[i][2] - GameCanvas.cameraY, 
              img.getWidth(), img.getHeight(), 
              GameCanvas.screenWidth, GameCanvas.screenHeight)) {
              continue;
            }
            GameUtil.drawImageRegion(
              this.bufferGraphics, 
              img, 
              0, 0, img.getWidth(), img.getHeight(), 
              getKind(this.skyLayer[i][0]), 
              this.skyLayer[i][1] - GameCanvas.cameraX, 
              this.skyLayer[i][2] - GameCanvas.cameraY, 
              20);
          }
        }
        else if (GameUtil.inViewport(
          this.skyLayer[i][1] - GameCanvas.cameraX, 
          this.skyLayer[i][2] - GameCanvas.cameraY, 
          img.getWidth(), img.getHeight(), 
          GameCanvas.screenWidth, GameCanvas.screenHeight)) {
            GameUtil.drawImageRegion(
              this.bufferGraphics, 
              img, 
              0, 0, img.getWidth(), img.getHeight(), 
              getKind(this.skyLayer[i][0]), 
              this.skyLayer[i][1] - GameCanvas.cameraX, 
              this.skyLayer[i][2] - GameCanvas.cameraY, 
              20);
          }

      }

      // The translucent fill covers the whole buffer, over everything drawn above.
      Painter.fillTranslucentArea(this.bufferGraphics, 0, 0, 
        this.bufferWidth, this.bufferHeight, false);

      this.game.board.loaded = false;
    }
    GameCanvas.graphics2.drawImage(this.bufferImage, 0, 0, 0);
  }

  /**
   * Draws the mini map at the top right with units, NPCs and the player plotted at one eighth of
   * world scale, which is two minimap pixels per 16-pixel tile. When displayData[0][2] is 2
   * nothing is drawn. With no image yet, it tries the local asset and then asks the server.
   */
  public final void drawMiniMap(byte[][] displayData)
  {
    if (displayData[0][2] == 2) {
      return;
    }
    Image icon = GameCanvas.loadIcon(845);
    GameUtil.drawImage(GameCanvas.graphics2, icon, 
      GameCanvas.screenWidth - icon.getWidth(), 0, 
      20);

    // Top-left corner of a view of the player's surroundings, centred on the player and clamped
    // between the animStep values and the far map edge minus the view size.
    short x = (short)(GameCanvas.player.posX - (this.tilesWide * 16 - GameMenu.animTickA >> 1));
    short y = (short)(GameCanvas.player.posY - (this.tilesHigh * 16 - GameMenu.animTickB) / 2);
    if (x < GameMenu.animStepB) x = GameMenu.animStepB;
    if (y < GameMenu.animStepA) y = GameMenu.animStepA;
    if (x > this.mapPixelWidth - (this.tilesWide * 16 - GameMenu.animTickA))
      x = (short)(this.mapPixelWidth - (this.tilesWide * 16 - GameMenu.animTickA));
    if (y > this.mapPixelHeight - (this.tilesHigh * 16 - GameMenu.animTickB))
      y = (short)(this.mapPixelHeight - (this.tilesHigh * 16 - GameMenu.animTickB));
    if (this.miniMap != null)
    {
      // A map taller than the view scrolls, so miniMapY = 2 - y / 8 (y 400 gives -48); a smaller
      // map is centred in the box.
      if (this.mapRows > this.tilesHigh)
        this.miniMapY = (2 - (y >> 3));
      else
        this.miniMapY = (((this.tilesWide << 1) - this.miniMap.getHeight() >> 1) + 2);
      if (this.mapCols > this.tilesWide)
        this.miniMapX = (GameCanvas.screenWidth - (this.tilesHigh << 1) - 4 - (x >> 3));
      else
        this.miniMapX = (GameCanvas.screenWidth - (this.tilesHigh << 1) - 4 + 
          (((this.tilesHigh << 1) - this.miniMap.getWidth() >> 1) + 0));
      // Clips to the 64x64 box (with 32 tiles) at the top-right corner, so the scrolled image only
      // shows inside it.
      GameCanvas.graphics2.setClip(
        GameCanvas.screenWidth - (this.tilesHigh << 1) - 4, 2, 
        this.tilesHigh << 1, this.tilesWide << 1);

      GameUtil.drawImage(GameCanvas.graphics2, this.miniMap, this.miniMapX, 
        this.miniMapY, 20);
      Enumeration e = this.game.actors.elements();
      while (e.hasMoreElements()) {
        Unit unit = (Unit)e.nextElement();
        switch (unit.facing)
        {
        case 1:
          if (displayData[0][2] == 2)
            continue;
          Painter.drawSwatch((unit.posX >> 3) + this.miniMapX, 
            (unit.posY >> 3) + this.miniMapY, 
            (byte)4);
          break;
        case 2:
          // Units facing 2 are plotted only when displayData[0][2] is 1.
          if (displayData[0][2] == 1) {
            Painter.drawSwatch((unit.posX >> 3) + this.miniMapX, 
              (unit.posY >> 3) + this.miniMapY, 
              (byte)3);
          }

        }

      }

      if (this.npcList.size() > 0) {
        for (int i = 0; i < this.npcList.size(); i++) {
          if (this.npcList.size() <= i) {
            continue;
          }
          Npc npc = (Npc)this.game.session.npcList.elementAt(i);
          Painter.drawSwatch((npc.posX >> 3) + this.miniMapX, 
            (npc.posY >> 3) + this.miniMapY, 
            (byte)5);

          Image loadIcon = null;
          // NPC actions 1 to 4 each add a different icon on top of the NPC's swatch; other values
          // draw the swatch only.
          switch (npc.action) {
          case 1:
            loadIcon = GameCanvas.loadIcon(714);
            GameUtil.drawImage(GameCanvas.graphics2, loadIcon, 
              (npc.posX >> 3) + this.miniMapX, 
              (npc.posY >> 3) + this.miniMapY, 
              20);
            break;
          case 2:
            loadIcon = GameCanvas.loadIcon(704);
            GameUtil.drawImage(GameCanvas.graphics2, loadIcon, 
              (npc.posX >> 3) + this.miniMapX, 
              (npc.posY >> 3) + this.miniMapY, 
              20);
            break;
          case 3:
            loadIcon = GameCanvas.loadIcon(734);
            GameUtil.drawImage(GameCanvas.graphics2, loadIcon, 
              (npc.posX >> 3) + this.miniMapX, 
              (npc.posY >> 3) + this.miniMapY, 
              20);
            break;
          case 4:
            loadIcon = GameCanvas.loadIcon(724);
            GameUtil.drawImage(GameCanvas.graphics2, loadIcon, 
              (npc.posX >> 3) + this.miniMapX, 
              (npc.posY >> 3) + this.miniMapY, 
              20);
          }

        }

      }

      int playerX = (GameCanvas.player.posX >> 3) + this.miniMapX;
      int playerY = (GameCanvas.player.posY >> 3) + this.miniMapY;

      // (animFrame >> 2) % 2 flips every four frames, making the player's dot blink between
      // swatches 4 and 2.
      Painter.drawSwatch(playerX, playerY, 
        (GameCanvas.animFrame >> 2) % 2 != 0 ? 
        (byte)4 : 
        (byte)2);
    }
    else {
      short id = this.mapId;
      try {
        this.miniMap = GameUtil.loadImage("map/mini/" + id + ".p");
        if ((this.miniMap == null) && (GameCanvas.cooldowns[6] <= 0)) {
          requestMiniMap(id);
        }
      } catch (Exception ex) {
        requestMiniMap(id);
        System.out.println("小地圖出错加载" + id);
      }
    }

    // NPC tile positions are doubled to reach minimap scale and blink on the same four-frame
    // rhythm.
    if ((this.npcTileX != null) && (this.npcTileY != null)) {
      for (int i = 0; i < this.npcTileX.length; i++) {
        Painter.fillRectPair((this.npcTileX[i] << 1) + this.miniMapX, 
          (this.npcTileY[i] << 1) + this.miniMapY, 
          4, 
          4, 
          4, 
          (GameCanvas.animFrame >> 2) % 2 == 0 ? 16777215 : 327413);
      }
    }

    GameCanvas.graphics2.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

    // The caption shows the map name and the player's tile position, which is the pixel position
    // >> 4.
    String info = "|02" + this.mapName + "(" + (GameCanvas.player.posX >> 4) + "," + (GameCanvas.player.posY >> 4) + ")";
    Painter.drawMarquee(info, 
      GameCanvas.screenWidth - (icon.getWidth() >> 1) - 18, 
      icon.getHeight() - 20, 36, 
      0);
  }

  /**
   * Bit 7 is the sign bit of the flags byte, so a negative flag means blocked: 0x8B (-117) >> 7 is
   * -1, and -1 & 1 is 1.
   */
  public final boolean isBlocked(int row, int col) {
    return (this.tileFlags[row][col] >> 7 & 0x1) == 1;
  }

  public final void readMapName(Packet packet)
  {
    this.mapName = packet.readString();
  }

  /**
   * Drops all per-map layer and NPC data, restarts the staged load at 0 and clears cooldown slots
   * 1 to 4, but keeps the image caches, mini map, tile grid and back buffer; requestRedraw makes
   * the next update repaint everything.
   */
  public final void resetMap(short id) {
    requestRedraw();
    this.pending = false;

    this.loadStage = 0;
    this.tileIdList.removeAllElements();
    this.sceneLayer = null;
    this.shadeLayer = null;
    this.skyLayer = null;
    this.dynamicLayer = null;
    this.dynamicParams = null;
    this.npcList.removeAllElements();
    this.npcLabels = null;
    this.npcFlags = null;
    this.npcIds = null;
    this.npcTileX = null;
    this.npcTileY = null;

    GameCanvas.cooldowns[1] = 0;
    GameCanvas.cooldowns[2] = 0;
    GameCanvas.cooldowns[3] = 0;
    GameCanvas.cooldowns[4] = 0;

    this.mapId = id;
  }

  /**
   * Looks for an on-screen NPC within 24 pixels of the player once loading has reached stage 7.
   * When the player is following an unfinished path, is friendly on mount type 2, or the game is
   * blocked or connected, it returns false without trying other NPCs. Otherwise, when swapReadyMap
   * succeeds or there is only one actor view, it ends any open menu task, resets the game unless a
   * key is active, sends 10202 with the NPC's id and sets game.blocked, so later calls return
   * false while that stays set.
   */
  public final boolean tryTalkToNpc() {
    if (this.npcIds == null) {
      return false;
    }
    for (int i = 0; i < this.npcIds.length; i++) {
      if ((
        !GameCanvas.isVisible(
        tileToPixel(this.npcTileX[i]), 
        tileToPixel(this.npcTileY[i]), 
        16, 16)) || 
        (GameUtil.distance(tileToPixel(this.npcTileX[i]), 
        tileToPixel(this.npcTileY[i]), 
        GameCanvas.player.posX, GameCanvas.player.posY) >= 150)) {
        continue;
      }
      if (this.loadStage < 7) {
        continue;
      }
      if (GameUtil.distance(tileToPixel(this.npcTileX[i]), 
        tileToPixel(this.npcTileY[i]), 
        GameCanvas.player.posX, GameCanvas.player.posY) < 24)
      {
        if (((GameCanvas.player.hasPath) && (!GameCanvas.player.isPathDone())) || ((GameCanvas.player.isFriendly()) && 
          (GameCanvas.player.getMountType() == 2)) || 
          (this.game.blocked) || 
          (this.game.isConnected)) {
          return false;
        }

        if ((this.game.swapReadyMap()) || 
          (this.game.actorViews.length == 1)) {
          if (GameMenu.menuActive) {
            this.game.startTask((byte)0);
          }
          if (!this.game.isKeyActive())
          {
            this.game.resetAll();
          }
          byte npcIdx = this.npcIds[i];
          Packet packet = new Packet(10202);
          packet.writeByte(npcIdx);
          GameClient.sendMessage(packet);
          this.game.blocked = true;
          return true;
        }
      }

    }
    return false;
  }

  /**
   * While the game is loading, every position is passable; otherwise the pixel must fall on an
   * unblocked tile inside the map. Example: (40, 72) gives column 2, row 4.
   */
  public final boolean isPassable(int x, int y) {
    byte col = pixelToTile(x);
    byte row = pixelToTile(y);
    return (GameCanvas.loading) || (
      (col >= 0) && (col < this.mapCols) && 
      (row >= 0) && (row < this.mapRows) && 
      (!isBlocked(row, col)));
  }

  /**
   * Keeps the wrapping back buffer in step with the camera and copies it to the screen, then draws
   * the overlay objects, NPC markers and the path destination marker, which are drawn even while
   * the map itself is inactive. The tile range is inclusive and spans one column and row past the
   * screen. The buffer is created on first use.
   */
  public final void update() {
    if ((this.tileLayers != null) && (this.active)) {
      if (this.bufferImage == null) {
        initBuffer();
      }

      int startCol = GameCanvas.cameraX / 16;
      int endCol = GameCanvas.screenWidth / 16 + startCol + 1;
      int startRow = GameCanvas.cameraY / 16;
      int endRow = GameCanvas.screenHeight / 16 + startRow + 1;

      // A full redraw also records the cached range, so the strip checks below find nothing to do
      // on this frame.
      if (!this.needsRebuild) {
        this.needsRebuild = true;
        drawTileRegion(startCol, startRow, endCol, endRow);
        collectCells(startCol, startRow, endCol, endRow);
        drawObjects(this.bufferGraphics, startCol << 4, startRow << 4, endCol << 4, endRow << 4, this.bufferWidth, this.bufferHeight);

        this.cachedLeft = startCol;
        this.cachedTop = startRow;
        this.cachedRight = endCol;
        this.cachedBottom = endRow;
      }

      // Only the newly exposed columns and rows are redrawn into the buffer
      if (this.cachedLeft != startCol) {
        int left, right;
        // Moving right draws the columns past the old right edge; moving left draws those before
        // the old left edge. From 10..26 to 12..28, columns 27 and 28 are drawn into the slots
        // that columns 10 and 11 held.
        if (this.cachedLeft < startCol) {
          left = this.cachedRight + 1;
          right = endCol;
        } else {
          left = startCol;
          right = this.cachedLeft - 1;
        }
        drawTileRegion(left, startRow, right, endRow);
        collectCells(left, startRow, right, endRow);
        drawObjects(this.bufferGraphics, left << 4, startRow << 4, right << 4, endRow << 4, this.bufferWidth, this.bufferHeight);

        this.cachedLeft = startCol;
        this.cachedRight = endCol;
      }

      if (this.cachedTop != startRow) {
        int top, bottom;
        // Row strips use the new column range, so a diagonal move also fills the corner that the
        // column strip did not reach.
        if (this.cachedTop < startRow) {
          top = this.cachedBottom + 1;
          bottom = endRow;
        } else {
          top = startRow;
          bottom = this.cachedTop - 1;
        }
        drawTileRegion(startCol, top, endCol, bottom);
        collectCells(startCol, top, endCol, bottom);
        drawObjects(this.bufferGraphics, startCol << 4, top << 4, endCol << 4, bottom << 4, this.bufferWidth, this.bufferHeight);

        this.cachedTop = startRow;
        this.cachedBottom = endRow;
      }

      // The back buffer wraps around, so the screen is copied in up to four parts
      int x = GameCanvas.cameraX % this.bufferWidth;
      int y = GameCanvas.cameraY % this.bufferHeight;
      // Example with bufferWidth 272 and a 240-pixel view: cameraX 100 gives x 100 and right 340 %
      // 272 = 68, which is below x, so 172 pixels are copied from buffer x 100 to the screen at 0,
      // and 68 pixels from buffer x 0 to the screen at 172.
      int right = (GameCanvas.cameraX + (GameCanvas.screenWidth - GameMenu.animTickA)) % this.bufferWidth;
      int bottom = (GameCanvas.cameraY + (GameCanvas.screenHeight - GameMenu.animTickB)) % this.bufferHeight;

      if (right > x) {
        if (bottom > y) {
          drawBufferPart(x, y, 
            GameCanvas.screenWidth - GameMenu.animTickA, 
            GameCanvas.screenHeight - GameMenu.animTickB, 0, 0);
        }
        else {
          drawBufferPart(x, y, 
            GameCanvas.screenWidth - GameMenu.animTickA, 
            GameCanvas.screenHeight - GameMenu.animTickB - bottom, 0, 0);

          drawBufferPart(x, 0, 
            GameCanvas.screenWidth - GameMenu.animTickA, 
            bottom, 0, 
            GameCanvas.screenHeight - GameMenu.animTickB - bottom);
        }
      }
      else if (bottom > y) {
        drawBufferPart(x, y, 
          GameCanvas.screenWidth - GameMenu.animTickA - right, 
          GameCanvas.screenHeight - GameMenu.animTickB, 0, 0);

        drawBufferPart(0, y, 
          right, 
          GameCanvas.screenHeight - GameMenu.animTickB, 
          GameCanvas.screenWidth - GameMenu.animTickA - right, 0);
      }
      else {
        drawBufferPart(x, y, 
          GameCanvas.screenWidth - GameMenu.animTickA - right, 
          GameCanvas.screenHeight - GameMenu.animTickB - bottom, 0, 0);

        drawBufferPart(x, 0, 
          GameCanvas.screenWidth - GameMenu.animTickA - right, 
          bottom, 0, 
          GameCanvas.screenHeight - GameMenu.animTickB - bottom);

        drawBufferPart(0, y, 
          right, 
          GameCanvas.screenHeight - GameMenu.animTickB - bottom, 
          GameCanvas.screenWidth - GameMenu.animTickA - right, 0);

        drawBufferPart(0, 0, right, bottom, 
          GameCanvas.screenWidth - GameMenu.animTickA - right, 
          GameCanvas.screenHeight - GameMenu.animTickB - bottom);
      }

      GameCanvas.graphics2.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    // Overlay objects bypass the buffer and go straight to the screen at camera-relative positions
    // each frame.
    for (int i = 0; i < this.topObjects.size(); i++) {
      TransformSprite obj = (TransformSprite)this.topObjects.elementAt(i);
      if (GameCanvas.isVisible(
        obj.posX, 
        obj.posY, 
        obj.areaWidth, 
        obj.areaHeight)) {
        short cameraX = GameCanvas.cameraX;
        short cameraY = GameCanvas.cameraY;
        GameUtil.drawImageRegion(GameCanvas.graphics2, 
          obj.image, 
          0, 0, obj.areaWidth, obj.areaHeight, 
          obj.flipMode, 
          obj.posX - cameraX, 
          obj.posY - cameraY, 
          0);
      }
    }

    if ((!GameCanvas.confirmed) && (this.npcIds != null)) {
      for (int i = 0; i < this.npcIds.length; i++) {
        if (!GameCanvas.isVisible(
          tileToPixel(this.npcTileX[i]), 
          tileToPixel(this.npcTileY[i]), 
          16, 16)) {
          continue;
        }
        // The shared marker animation is loaded on first use, and the loop stops that frame, so
        // markers appear from the next frame on.
        if (this.game.animEffect == null) {
          this.game.animEffect = this.game.resources.loadAnimation("ani/6001.k");
          break;
        }

        this.game.animEffect.drawFrame(
          tileToPixel(this.npcTileX[i]) - GameCanvas.cameraX, 
          tileToPixel(this.npcTileY[i]) - GameCanvas.cameraY, 
          this.aniOffset, false);
        // advance runs once per drawn NPC on the single shared aniOffset.
        this.game.animEffect.advance(this.aniOffset);
      }
    }

    // Draws a destination marker while the player has a path and is not yet on its last waypoint;
    // waypoints are tile coordinates, compared with pixel position / 16.
    if ((GameCanvas.player.path != null) && (
      (GameCanvas.player.posX / 16 != 
      GameCanvas.player.path[(GameCanvas.player.path.length - 1)][0]) || 
      (GameCanvas.player.posY / 16 != 
      GameCanvas.player.path[(GameCanvas.player.path.length - 1)][1])))
    {
      Image img = GameCanvas.loadIcon(855);

      int drawX = GameCanvas.player.path[(GameCanvas.player.path.length - 1)][0] * 16 - GameCanvas.cameraX + 8;
      int drawY = GameCanvas.player.path[(GameCanvas.player.path.length - 1)][1] * 16 - GameCanvas.cameraY + 8;
      // The icon holds three frames side by side, and animFrame % 3 chooses which third to draw,
      // centred on the tile.
      GameUtil.drawImageRegion(GameCanvas.graphics2, img, 
        GameCanvas.animFrame % 3 * (img.getWidth() / 3), 0, 
        img.getWidth() / 3, img.getHeight(), 
        0, drawX, drawY, 
        3);
    }
  }

  /**
   * Maps 10001 and 10002 load wholly from assets. Any other map with assets also asks the server
   * for NPC info and the NPC list and sends 10207. Without the .mirr asset, or on any exception,
   * the staged server load starts from loadStage 0. clearCaches must come before readTileIds,
   * which refills tileImageCache, and activate must come before loadObjects, which needs the grid
   * cell sizes.
   */
  public final void loadMap(int id) {
    try {
      resetMap((short)id);
      switch (id) {
      case 10001:
      case 10002:
      {
        byte[] tileData = readAsset("map/data/" + id + ".mirr");
        if (tileData != null) {
          this.game.pendingName = "地图物件清除";
          clearCaches();
          readTileIds(GameUtil.openStream(tileData), tileData.length / 2);
          DataInputStream mapStream = this.game.openAssetStream("map/data/" + id + ".map");
          readMapData(mapStream);
          mapStream.close();
          activate();
          loadObjects(this.sceneLayer);
          loadSceneList(this.shadeLayer);
          loadSceneList(this.skyLayer);
        }
        else {
          requestMapData();
        }
        break;
      }
      default:
      {
        byte[] tileData = readAsset("map/data/" + id + ".mirr");
        if (tileData != null) {
          this.game.pendingName = "地图物件清除";
          clearCaches();
          readTileIds(GameUtil.openStream(tileData), tileData.length / 2);
          DataInputStream mapStream = this.game.openAssetStream("map/data/" + id + ".map");
          requestMapInfo((short)id);
          requestNpcList((short)id);
          readMapData(mapStream);
          mapStream.close();
          activate();
          loadObjects(this.sceneLayer);
          loadSceneList(this.shadeLayer);
          loadSceneList(this.skyLayer);

          Packet packet = new Packet(10207);
          packet.writeShort((short)id);
          GameClient.sendMessage(packet);
        }
        else {
          requestMapData();
        }
        break;
      }
      }
      System.gc();
    }
    catch (Exception ex)
    {
      requestMapData();
      System.out.println("出错加载" + id);
    }
  }

  /**
   * Caches each received tile image, forces a full redraw so it shows up, and after a non-empty
   * reply clears cooldowns[2] so further missing tiles can be queued.
   */
  public final void readTileImages(Packet packet) {
    byte count = packet.readByte();
    for (int i = 0; i < count; i++) {
      short tileId = packet.readShort();
      byte[] imgData = packet.readBytes();
      Image img = GameUtil.loadImageBytes(imgData);
      this.tileImageCache.put("" + tileId, img);
    }
    this.needsRebuild = false;
    if (count > 0)
      GameCanvas.cooldowns[2] = 0;
  }

  /**
   * Runs only after activate. Sky images are drawn straight onto the screen if cached and visible,
   * otherwise queued without a local asset load. Then come the animations and NPC labels, and
   * finally the queued ids are sent and the queue is cleared.
   */
  public final void drawSkyLayer()
  {
    if (!this.objectsActive) {
      return;
    }
    if (this.skyLayer != null) {
      for (int i = 0; i < this.skyLayer.length; i++) {
        short sceneId = getSceneId(this.skyLayer[i][0]);
        Image img = (Image)this.sceneImageCache.get("" + sceneId);

        if (img == null) {
          queueSceneIfVisible(sceneId, this.skyLayer[i][1], 
            this.skyLayer[i][2]);
        } else {
          if (!GameCanvas.isVisible(
            this.skyLayer[i][1], 
            this.skyLayer[i][2], 
            img.getWidth(), img.getHeight())) {
            continue;
          }
          GameUtil.drawImageRegion(
            GameCanvas.graphics2, 
            img, 
            0, 0, img.getWidth(), img.getHeight(), 
            getKind(this.skyLayer[i][0]), 
            this.skyLayer[i][1] - GameCanvas.cameraX, 
            this.skyLayer[i][2] - GameCanvas.cameraY, 
            20);
        }

      }

    }

    drawDynamicObjects();
    drawNpcLabels();
    requestSceneItems(this.missingSceneIds);
    this.missingSceneIds.removeAllElements();
  }

  /**
   * Each image's bytes pass through PngWrapper.wrap before decoding; the leading map id short is
   * read only to reach the count.
   */
  public final void readSceneImages(Packet packet)
  {
    short mapId = packet.readShort();
    int count = packet.readByte() & 0xFF;
    for (int i = 0; i < count; i++) {
      short sceneId = packet.readShort();
      byte[] pngData = packet.readBytes();
      byte[] imgData = PngWrapper.wrap(pngData);
      Image img = GameUtil.loadImageBytes(imgData);
      this.sceneImageCache.put("" + sceneId, img);
    }
  }

  /**
   * active is set just before the check, so initBuffer always runs here, which also sets the grid
   * cell sizes that loadObjects needs.
   */
  public final void activate() {
    this.active = true;
    if (this.active)
      initBuffer();
    else {
      releaseBuffer();
    }
    this.objectsActive = true;
    // Animations run only when primaryBuffers[1][5] is 0 and enabledStates[2] is set; drawDynamicObjects
    // checks the setting again each frame.
    this.animEnabled = ((primaryBuffers[1][5] == 0) & enabledStates[2]);
  }

  /**
   * Caches scene images from the reply, skipping any that fail to decode, and after a non-empty
   * reply clears cooldowns[3], which requestSceneItems set.
   */
  public final void readMiniMapImages(Packet packet) {
    byte count = packet.readByte();
    for (int i = 0; i < count; i++) {
      short sceneId = packet.readShort();
      byte[] pngData = packet.readBytes();
      Image img = GameUtil.loadImageBytes(pngData);
      if (img != null) {
        this.sceneImageCache.put("" + sceneId, img);
      }
    }
    if (count > 0)
      GameCanvas.cooldowns[3] = 0;
  }

  /**
   * needsRebuild false makes the next update redraw the whole visible range.
   */
  public final void requestRedraw()
  {
    this.needsRebuild = false;
  }

  /**
   * Whatever the type, including ones not listed, loadStage is incremented and the next stage is
   * requested once the switch is done.
   */
  public final void handlePacket(Packet packet) {
    GameCanvas.log("收到的地图数据----------" + packet.getType() + " ,   " + this.loadStage);
    switch (packet.getType()) {
    case 10201:
      readNpcInfo(packet);
      break;
    case 10042:
      readMapHeader(packet);
      break;
    case 10040:
    case 10049:
      if (this.useExtendedMap) {
        Image img = GameUtil.loadImageBytes(packet.readBytes());
      }
      else {
        byte[] tileData = packet.readBytes();
        // The tile id stream is two bytes per id, so byte length / 2 is the id count.
        readTileIds(GameUtil.openStream(tileData), tileData.length / 2);
      }
      GameCanvas.log("总用到的地表块:    " + this.tileIdList.size());
      break;
    case 10048:
      readDynamicPacket(packet);
      break;
    case 10044:
      readSceneLayerPacket(packet);
      break;
    case 10045:
      readShadePacket(packet);
      break;
    case 10046:
      readSkyPacket(packet);
      break;
    case 10140:
      int npcCount = packet.readByte();
      // The NPC list is replaced, the cursor cleared and a 10142 acknowledgement sent only when at
      // least one NPC arrives; a zero count keeps the old list.
      if (npcCount > 0) {
        this.npcList = new Vector();
        this.game.cursor.clear(true);
        for (int i = 0; i < npcCount; i++) {
          Npc npc = new Npc(this.game, packet);
          this.npcList.addElement(npc);
        }
        packet = new Packet(10142);
        GameClient.sendMessage(packet);
      }

    }

    this.loadStage = (byte)(this.loadStage + 1);
    GameCanvas.cooldowns[1] = 0;
    requestMapData();
  }

  /**
   * Clearing cooldowns[6] lets drawMiniMap load or request the image again on its next call.
   */
  public final void clearMiniMap() {
    this.miniMap = null;
    GameCanvas.cooldowns[6] = 0;
  }

  /**
   * Calls recycle on every cached scene and tile image before emptying the caches; sprites in the
   * grid and overlay list still hold those images, so loadObjects has to run again afterwards, as
   * loadMap does.
   */
  public final void clearCaches()
  {
    this.game.pendingName = "Phục hồi bộ nhớ";
    Enumeration e = this.sceneImageCache.elements();
    while (e.hasMoreElements()) {
      Image img = (Image)e.nextElement();
      if (img != null) img.recycle();
    }
    e = this.tileImageCache.elements();
    while (e.hasMoreElements()) {
      Image img = (Image)e.nextElement();
      if (img != null) img.recycle();
    }
    this.sceneImageCache.clear();
    this.aniCache.clear();
    this.tileImageCache.clear();
  }
}
