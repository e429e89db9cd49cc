package cn.alrinex.trade;
import android.graphics.PaintFlagsDrawFilter;

import cn.alrinex.pgup.client.MessageReader;
import cn.alrinex.pgup.client.MessageWriter;
import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.pgup.client.Packet;
import cn.alrinex.pgup.client.ServerArea;
import cn.alrinex.pgup.client.ServerLine;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.htcgame.MIDlet;

// Game canvas: server list and option screens, traffic statistics, sprite ordering on the map
// and handling of key and touch actions.
public final class GameCanvas extends javax.microedition.ui.GameScreen
implements GameIds, GameConstants, Runnable
{
    public static PetActor player;
    public static int animFrame;
    public static byte eventCount;
    public static short cameraX;
    public static short cameraY;
    public static byte effectDuration;
    public static int screenWidth;
    public static int screenHeight;
    public static byte moveDirection;
    public static boolean screenShaking;
    public static int widgetY;
    public static NetSender netClient;
    public static javax.microedition.ui.Graphics graphics2;
    public static boolean debugLog;
    public static int frameCounter = 0;
    public static boolean canRender = false;
    public static Hashtable iconCache = new Hashtable<>();
    public static byte currentWindow = -1;
    public static byte[] eventBuffer = new byte[5];
    public static byte particleTimer = 0;
    public static byte[] cooldowns = new byte[7];
    public GameNode gameNode;
    public GameMenu battleState;
    public SortedRecords packetQueue;
    public Selection cursor;
    public Gathering gatherTask;
    public OptionListPanel bagPanel;
    public PageMenu buttonBar;
    public byte selectedIndex;
    ServerArea[] characterInfos;
    ServerLine[][] channelRows;
    public byte chosenIndex;
    public MapManager mapManager;
    public long lastTime;
    public boolean isBusy;
    public int drawCount;
    public int offsetY;
    public boolean active;
    Runnable updateTask = new TaskRunner(this);
    public String playerName = "";
    public String statusText = "";
    PaintFlagsDrawFilter filter = null;
    public Hashtable actors = new Hashtable<>();
    public javax.microedition.ui.Image[] images;
    public GameHud hud;
    public SaveData accountData;
    public EntityData firstEntity;
    public EntityData secondEntity;
    public javax.microedition.ui.Image cachedImage;

    /**
     * The intro slides two halves drawn from images[4] outward from the centre at 4 px per frame.
     * images[0] then rises 8 px per frame, and after a further 10 frames the list panel and title
     * appear. Window 6 lists characterInfos; any other window lists the lines in
     * channelRows[chosenIndex].
     */
    private void drawServerList() {
        Painter.fillBackground(0, 0, screenWidth, screenHeight, (byte) 1);
        int stripY = (screenHeight - images[1].getHeight()) / 2;
        if (screenWidth - images[1].getWidth() > 0) {
            GameUtil.drawImage(graphics2, images[1], images[1].getWidth() + 0, stripY, 20);
        }
        GameUtil.drawImage(graphics2, images[1], 0, stripY, 20);
        int topBoundary = (screenWidth >> 1) - images[4].getWidth() + 1;
        int bottomBoundary = (screenWidth >> 1) - 1;
        int dismounted = screenHeight + (images[4].getHeight() >> 1);
        // The shift binds after the subtraction. With screenWidth 480 and images[4].b() 100, this
        // is (240 - 100) >> 2 = 35, the frame at which x reaches the screen edge and the rise
        // starts.
        int toFirstQuarter = (screenWidth >> 1) - images[4].getWidth() >> 2;
        // With screenHeight 320 and images[4].c() 200, the start is 420 and the stop is 190, so
        // (420 - 190) >> 3 = 28. The title then appears after frame 35 + 28 + 10 = 73.
        int toFrameValue = dismounted - (screenHeight / 2 + 30) >> 3;
        int x = topBoundary - (animFrame << 2);
        int y = (animFrame << 2) + bottomBoundary;
        if (x <= 0) {
            x = 0;
        }
        if (y > screenWidth - images[4].getWidth()) {
            y = screenWidth - images[4].getWidth();
        }
        if (animFrame >= toFirstQuarter) {
            dismounted -= animFrame - toFirstQuarter << 3;
        }
        if (dismounted <= screenHeight / 2 + 30) {
            dismounted = screenHeight / 2 + 30;
        }
        if (images[0] != null && animFrame >= toFirstQuarter && animFrame <= toFrameValue + toFirstQuarter + 10) {
            GameUtil.drawImage(graphics2, images[0], screenWidth / 2, dismounted, 9);
        }
        if (animFrame > toFrameValue + toFirstQuarter + 10) {
            GameUtil.drawImage(graphics2, images[2], screenWidth >> 1, (screenHeight >> 4) * 7, 3);
            String text;
            if (currentWindow == 6) {
                text = "Danh s\u00e1ch khu v\u1ef1c m\u00e1y ch\u1ee7";
            } else {
                text = "Danh s\u00e1ch d\u00f2ng m\u00e1y ch\u1ee7";
            }
            Painter.drawTextWithColor(text, screenWidth - Painter.measureText(text) >> 1, (screenHeight >> 4) * 1 + 2, Painter.paletteColor((byte) 1), 20);
        }
        // The areas left of x and right of y are filled with colour 0 before both halves are drawn
        // over them.
        Painter.fillRectPaint(0, 0, x, screenHeight, 0);
        Painter.fillRectPaint(y, 0, screenWidth >> 1, screenHeight, 0);
        GameUtil.drawImage(graphics2, images[4], x, 0, 20);
        GameUtil.drawImageRegion(graphics2, images[4], 0, 0, images[4].getWidth(), images[4].getHeight(), 2, y, 0, 20);
        int i;
        if (currentWindow == 6) {
            // Rows are 30 px apart, and the selected row uses colour 3.
            for (i = 0; i < characterInfos.length; ++i) {
                Painter.drawTextColored(characterInfos[i].getName(), (screenWidth >> 1) - (images[2].getWidth() >> 1) + 8, i * 30 + ((screenHeight >> 4) * 9 - (images[2].getHeight() >> 1)), selectedIndex == i ? (byte) 3 : (byte) 1, 20);
                Painter.drawTextColored(characterInfos[i].getStatus(), (screenWidth >> 1) + (images[2].getWidth() >> 1) - javax.microedition.ui.TextFont.stringWidth(characterInfos[i].getStatus()) - 8, i * 30 + ((screenHeight >> 4) * 9 - (images[2].getHeight() >> 1)), selectedIndex == i ? (byte) 3 : (byte) 1, 20);
                GameUtil.drawImage(graphics2, images[24], screenWidth >> 1, (screenHeight >> 6) * 16 + i * 30, 3);
            }
        } else {
            // channelRows stays null until line data has arrived; until then only the panel is
            // drawn.
            if (channelRows != null) {
                for (i = 0; i < channelRows[chosenIndex].length; ++i) {
                    Painter.drawTextColored(channelRows[chosenIndex][i].getName(), (screenWidth >> 1) - (images[2].getWidth() >> 1) + 8, i * 30 + ((screenHeight >> 4) * 9 - (images[2].getHeight() >> 1)), selectedIndex == i ? (byte) 3 : (byte) 1, 20);
                    Painter.drawTextColored(channelRows[chosenIndex][i].getStatus(), (screenWidth >> 1) + (images[2].getWidth() >> 1) - javax.microedition.ui.TextFont.stringWidth(channelRows[chosenIndex][i].getStatus()) - 8, i * 30 + ((screenHeight >> 4) * 9 - (images[2].getHeight() >> 1)), selectedIndex == i ? (byte) 3 : (byte) 1, 20);
                    GameUtil.drawImage(graphics2, images[24], screenWidth >> 1, (screenHeight >> 6) * 16 + i * 30, 3);
                }
            }
        }

        Painter.drawStatusIcons(-1, screenWidth - loadIcon(805).getWidth() - 5, screenHeight - loadIcon(815).getHeight());
    }

    private void updateFlowStats() {
        animFrame = animFrame + 1;
        if (animFrame > Integer.MAX_VALUE) {
            animFrame = 0;
        }
        // With effectDuration at 0 or below, the period is 10 frames, so the traffic block below
        // runs every 3000 frames. Sent and received bytes are added in whole KiB: 5000 sent bytes
        // add 4, and the remaining 904 are dropped by the reset.
        if (animFrame % (effectDuration <= 0 ? 10 : effectDuration) == 0) {
            ++SaveData.coins;
            if (SaveData.coins % 300 == 0) {
                SaveData.gems += MessageWriter.sentBytes >> 10;
                SaveData.level += MessageReader.receivedBytes >> 10;
                try {
                    javax.microedition.storage.RecordStore store = javax.microedition.storage.RecordStore.open("FLUE");
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(buf);
                    // The three ints are stored in the order gems, level, coins; anything reading
                    // the "FLUE" record must use the same order.
                    out.writeInt(SaveData.gems);
                    out.writeInt(SaveData.level);
                    out.writeInt(SaveData.coins);

                    if (store.getNumRecords() > 0) {
                        store.setRecord(buf.toByteArray(), buf.toByteArray().length);
                    } else {
                        store.addRecord(buf.toByteArray(), buf.toByteArray().length);
                    }
                    out.close();
                    store.close();
                } catch (Exception e) {
                    System.out.println("流量数据保存失败");
                }
                // The counters are reset even when saving failed. The totals already added to
                // SaveData stay in memory only.
                MessageReader.receivedBytes = 0;
                MessageWriter.sentBytes = 0;
            }
        }
        // Each cooldown slot counts down once per frame and stops at 0.
        for (int i = 0; i < cooldowns.length; i++) {
            if (cooldowns[i] > 0) {
                cooldowns[i] -= 1;
            }
        }
    }

    /**
     * The file path is built from the id: 805 gives "icon/p5/p80.p". On a miss the p0 placeholder
     * is returned and the server is asked for the icon, at most once per 100 frames through
     * cooldowns[0].
     */
    public static javax.microedition.ui.Image loadIcon(int iconId) {
        javax.microedition.ui.Image icon = (javax.microedition.ui.Image) iconCache.get("" + iconId);
        if (icon == null) {
            icon = GameUtil.loadImage("icon/p" + (iconId % 10) + "/p" + (iconId / 10) + ".p");
            if (icon == null) {
                icon = GameUtil.loadImage("icon/p0/p0.p");
                if (cooldowns[0] <= 0) {
                    cooldowns[0] = 0x64;
                    sendPacket(new short[]{(short) iconId});
                }
            }
            // The placeholder is cached under the requested id, so later calls return it without
            // asking again. The entry changes only when applyIconPack stores the received image.
            // If the placeholder also fails to load, nothing is cached and null is returned.
            if (icon != null) {
                iconCache.put("" + iconId, icon);
            }
        }
        return icon;
    }

    public static void appendEvent(byte event, boolean skip) {
        if (!skip) {
            // The buffer holds five events and eventCount never exceeds 5. Once it is full, each
            // new event overwrites the last slot and the first four are kept.
            if (eventCount > eventBuffer.length - 1) {
                eventCount = (byte) (eventBuffer.length - 1);
            }
            eventBuffer[eventCount++] = event;
        }
    }

    public static void reloadMap(MapManager map) {
        map.loadMap(map.mapId);
    }

    private void openPlayerMenu(Unit actor) {
        String[][] names = (String[][]) Array.newInstance(String.class, new int[]{1, 1});
        String[][] commands = (String[][]) Array.newInstance(String.class, new int[]{1, 1});
        int[][] icons = (int[][]) Array.newInstance(Integer.TYPE, new int[]{1, 1});
        names[0][0] = actor.nameText;
        // The command is "6", the uid, "&8", then the name: uid 42 named Ann gives "642&8Ann".
        commands[0][0] = "6" + actor.uid + "&8" + actor.nameText;
        icons[0][0] = -1;
        byte[] kinds = new byte[]{8};
        String[] titles = new String[]{"ng\u01b0\u1eddi ch\u01a1i xung quanh"};
        String[] hintText = new String[1];
        hintText[0] = ResourceStrings.getString();
        String[][] menuItems = new String[][]{GameStrings.socialMenuItems};
        String[][] kindLabels = new String[][]{GameStrings.itemKindLabels};
        // The elements go into params in this fixed order.
        Vector params = new Vector<>();
        params.addElement(kinds);
        params.addElement(names);
        params.addElement(commands);
        params.addElement(icons);
        params.addElement(menuItems);
        params.addElement(kindLabels);
        this.bagPanel.open(titles, names, (byte) 3, params);
    }

    /**
     * The pack is a count byte followed by (short id, bytes) pairs. A count of zero or below reads
     * nothing. Any icons received clear the request cooldown, so the next missing icon can be
     * asked for at once.
     */
    public static void applyIconPack(Packet packet) {
        byte count = packet.readByte();
        for (int i = 0; i < count; ++i) {
            short iconId = packet.readShort();
            byte[] data = packet.readBytes();
            iconCache.put("" + (int) iconId, GameUtil.loadImageBytes(data));
        }
        if (count > 0) {
            cooldowns[0] = 0;
        }
    }

    public static final void log(String message) {
        if (debugLog) {
            System.out.println(message);
        }
    }

    private static void sendPacket(short[] iconIds) {
        Packet packet = new Packet(10051);
        // The id count is sent as one byte; loadIcon passes a single id.
        packet.writeByte((byte) iconIds.length);
        for (int i = 0; i < iconIds.length; i++) {
            packet.writeShort(iconIds[i]);
        }
        NetSender.send(packet);
    }

    // Each entry is {sort y, kind, index}: kind 0 player, 1 actor, 2 map NPC, 3 decoration.
    private void buildDrawList(byte[][] settings) {
        // The draw list is rebuilt only on every eighth call; in between, a non-empty list is
        // reused as is. Drawing still uses live positions, so the order can trail movement by up
        // to seven frames.
        if (--packetQueue.countdown <= 0) {
            packetQueue.records.removeAllElements();
            packetQueue.countdown = 8;
        } else if (packetQueue.records.size() > 0) {
            return;
        }
        short[] playerEntry = new short[3];
        playerEntry[0] = player.posY;
        playerEntry[2] = player.slot;
        packetQueue.insert(playerEntry);
        if (actors != null) {
            Enumeration enumeration = actors.elements();
            int shown = 0;
            while (enumeration.hasMoreElements()) {
                Unit actor = (Unit) enumeration.nextElement();
                if (actor != null) {
                    // inView is cleared on each rebuild and set again only for actors that get a
                    // draw entry.
                    actor.inView = false;
                }
                boolean visible = isVisible(actor.posX - actor.width / 2, actor.posY - actor.height, actor.width, actor.height);
                if (actor != null && actor.slot > 0 && visible) {
                    // While settings[1][0] is nonzero, category-1 actors are listed only when they
                    // are party members and the team is shown; other actors count against the
                    // limit. While it is zero, category-1 actors count and the rest are always
                    // listed.
                    if (settings[1][0] != 0) {
                        if (actor.category == 1) {
                            if (player.hasTeam() && player.showsTeam()) {
                                for (int i = 0; i < player.partySize; i++) {
                                    if (player.partyUids != null && player.partyUids[i] == actor.uid) {
                                        actor.inView = true;
                                        packetQueue.insert(new short[]{actor.posY, 1, actor.slot});
                                    }
                                }
                            }
                            continue;
                        }
                        shown++;
                        // The limit is (settings[1][1] + 2) * 10 with a strict comparison:
                        // settings[1][1] = 1 allows 29 actors. Hashtable enumeration order is
                        // unspecified, so which actors fall past the limit is not chosen by
                        // distance.
                        if (shown < (settings[1][1] + 2) * 10) {
                            actor.inView = true;
                            packetQueue.insert(new short[]{actor.posY, 1, actor.slot});
                            continue;
                        }
                        break;
                    }
                    if (actor.category == 1) {
                        shown++;
                        if (shown < (settings[1][1] + 2) * 10) {
                            actor.inView = true;
                            packetQueue.insert(new short[]{actor.posY, 1, actor.slot});
                            continue;
                        }
                        break;
                    }
                    actor.inView = true;
                    packetQueue.insert(new short[]{actor.posY, 1, actor.slot});
                }
            }
        }
        if (mapManager.npcs != null) {
            for (short i = 0; i < mapManager.npcs.size(); i++) {
                MapNpc npc = (MapNpc) mapManager.npcs.elementAt(i);
                // NPCs use a fixed 25 by 40 box. The entry stores the position in npcs, and
                // drawSprites looks the NPC up by that position.
                if (npc != null && npc.status > 0 && isVisible(npc.x, npc.y, 25, 40)) {
                    packetQueue.insert(new short[]{npc.y, 2, i});
                }
            }
        }
        if (mapManager.decorationsEnabled && mapManager.decorations != null) {
            for (short i = 0; i < mapManager.decorations.length; i++) {
                short imageId = MapManager.imageIdOf((int) mapManager.decorations[i][0]);
                javax.microedition.ui.Image image = (javax.microedition.ui.Image) mapManager.decorationImages.get("" + (int) imageId);
                // A decoration whose image is not loaded yet triggers loadDecoration and gets no
                // entry until a later rebuild.
                if (image == null) {
                    mapManager.loadDecoration(imageId, mapManager.decorations[i][1], mapManager.decorations[i][2]);
                } else if (isVisible(mapManager.decorations[i][1], mapManager.decorations[i][2], image.getWidth(), image.getHeight())) {
                    short[] entry = new short[3];
                    short top = mapManager.decorations[i][2];
                    // Actors and NPCs are keyed by their y, while a decoration is keyed by its top
                    // coordinate plus image.c().
                    entry[0] = (short) (image.getHeight() + top);
                    entry[1] = 3;
                    entry[2] = i;
                    packetQueue.insert(entry);
                }
            }
            return;
        }
    }

    public static boolean isVisible(int x, int y, int width, int height) {
        int marginX = GameHud.offsetX;
        int marginY = GameHud.offsetY;
        return GameUtil.rectInArea(x - cameraX, y - cameraY, width, height, screenWidth - marginX, screenHeight - marginY);
    }

    public static DataInputStream openAssetStream(String path) throws IOException {
        return new DataInputStream(MIDlet.getAppContext().getAssets().open(path));
    }

    private void drawSprites(byte[][] settings) {
        for (int i = 0; i < packetQueue.records.size(); i++) {
            short[] entry = (short[]) packetQueue.records.elementAt(i);
            if (entry != null) {
                switch (entry[1]) {
                    case 0:
                        player.drawShadow();
                        player.drawBody(player.bodyFrame);
                        break;
                    case 1:
                        {
                            // The actor is looked up again by slot because it may have left the
                            // table since the last rebuild.
                            Unit actor = (Unit) actors.get("" + (int) entry[2]);
                            if (actor != null) {
                                if (hud != null && hud.hidePlayers) {
                                    if (actor.category != 1) {
                                        if (settings[1][2] == 0) {
                                            actor.drawShadow();
                                        }
                                        actor.draw(settings[1][3] == 0);
                                    }
                                    break;
                                }
                                if (settings[1][2] == 0) {
                                    actor.drawShadow();
                                }
                                actor.draw(settings[1][3] == 0);
                            }
                            break;
                        }
                    case 2:
                        // The bounds check is needed because the stored index may be past the end
                        // if npcs has shrunk since the list was built.
                        if (mapManager.npcs != null && mapManager.npcs.size() > 0 && mapManager.npcs.size() > entry[2]) {
                            MapNpc npc = (MapNpc) mapManager.npcs.elementAt(entry[2]);
                            // An NPC is drawn when it is in the middle six eighths of the screen
                            // width, or in a box around the player half a screen wide. On a
                            // 480-wide screen, the first test covers x 60 to 420.
                            if (npc != null && (GameUtil.containsPoint(npc.x - cameraX, npc.y - cameraY, screenWidth >> 3, 0, (screenWidth >> 3) * 6, screenHeight)
                                    || GameUtil.containsPoint(npc.x - cameraX, npc.y - cameraY, player.posX - cameraX - (screenWidth >> 2), player.posY - cameraY - (screenHeight >> 1),
                                    screenWidth >> 1, screenHeight))) {
                                if (npc.animation == null) {
                                    GameUtil.drawImage(graphics2, loadIcon(595), npc.x - cameraX, npc.y - cameraY, 9);
                                    break;
                                }
                                if (npc.status > 0 && isVisible(npc.x, npc.y, 25, 40)) {
                                    GameUtil.drawImage(graphics2, loadIcon(85), npc.x - cameraX, npc.y - cameraY, 3);
                                    npc.animation.draw(npc.x - cameraX, npc.y - cameraY, npc.action, npc.direction == 1);
                                    if (npc.animation.isFinished(npc.action)) {
                                        npc.animation.restart(npc.action, (short) (GameUtil.randomInt(0, 12) == 1 ? 1 : 0));
                                    }
                                }
                            }
                        }
                        break;
                    case 3:
                        // Any exception, such as a stored index beyond decorations.length, is
                        // logged with the map id and length, and that entry is skipped.
                        try {
                            short imageId = MapManager.imageIdOf((int) mapManager.decorations[entry[2]][0]);
                            javax.microedition.ui.Image image = (javax.microedition.ui.Image) mapManager.decorationImages.get("" + (int) imageId);
                            if (image != null) {
                                GameUtil.drawImageRegion(graphics2, image, 0, 0, image.getWidth(), image.getHeight(), MapManager.transformOf(mapManager.decorations[entry[2]][0]), mapManager.decorations[entry[2]][1] - cameraX,
                                        mapManager.decorations[entry[2]][2] - cameraY, 20);
                            }
                            break;
                        } catch (Exception e) {
                            System.out.println("\u9519\u8bef:" + e + " \u5f53\u524d\u7684\u5730\u56feID\uff1aS "
                                    + (int) mapManager.mapId + " Index:" + (int) entry[2] + " \u957f\u5ea6\uff1a" + mapManager.decorations.length);
                            break;
                        }
                    default:
                        break;
                }
            }
        }
    }

    public static boolean login() {
        // The config is loaded first so that the server address and port read below are current.
        PGUPMidlet.getInstance().loadConfig();
        return netClient.connect(PGUPMidlet.getInstance().getServerIp(), PGUPMidlet.getInstance().getServerPort());
    }

    public static void sendIdRequest(long id) {
        // The packet carries the id followed by true.
        Packet packet = new Packet(10011);
        packet.writeLong(id);
        packet.writeBoolean(true);
        NetSender.send(packet);
    }

    private void drawOptions(String action) {
        javax.microedition.ui.Image topLabelBg = loadIcon(865);
        javax.microedition.ui.Image titleBar = loadIcon(835);
        Painter.fillRectPaint(0, 0, screenWidth, screenHeight, 16119267);
        // The title bar is tiled with ceiling division: 480 over a titleBar.b() of 100 gives 5
        // tiles.
        int tileCount = screenWidth / titleBar.getWidth();
        if (screenWidth % titleBar.getWidth() > 0) {
            ++tileCount;
        }
        int i;
        for (i = 0; i < tileCount; ++i) {
            GameUtil.drawImageRegion(graphics2, titleBar, 0, 0, titleBar.getWidth(), titleBar.getHeight(), 3, titleBar.getWidth() * i + 0, 0, 20);
        }
        // The title is centred assuming 18 px per character.
        Painter.drawTextColored(action, screenWidth - action.length() * 18 >> 1, ((titleBar.getHeight() - 20) >> 1) + 0, (byte) 0, 20);
        for (i = 0; i < GameStrings.settingLabels.length; ++i) {
            Painter.drawTextColored(GameStrings.settingLabels[i][0], (screenWidth >> 2) - (Painter.measureText(GameStrings.settingLabels[i][0]) >> 1), titleBar.getHeight() + 20 + i * 40, (byte) 1, 20);
            // The value column is centred by the width of the first mode text, whichever text is
            // shown.
            Painter.drawTextColored(GameStrings.networkModes[i][bt[i] ? 0 : 1], (screenWidth >> 2) * 3 - (Painter.measureText(GameStrings.networkModes[i][0]) >> 1), titleBar.getHeight() + 20 + i * 40, (byte) 1, 20);
            if (selectedIndex == i) {
                Painter.fillTranslucentArea(graphics2, 36, titleBar.getHeight() + 20 + i * 40, screenWidth - 72, 20, true);
            }
        }
        String[] descLines;
        if (topLabelBg != null) {
            GameUtil.drawImage(graphics2, topLabelBg, screenWidth - topLabelBg.getWidth() >> 1, (screenHeight >> 1) + 20, 20);
        }
        // selectedIndex must be a valid index into settingLabels. The description wraps to the
        // width between the 36 px margins.
        descLines = Painter.split(GameStrings.settingLabels[selectedIndex][1], screenWidth - 72);
        for (i = 0; i < descLines.length; ++i) {
            Painter.drawTextColored(descLines[i], 36, (screenHeight >> 1) + 40 + i * 20, (byte) 1, 20);
        }

        Painter.drawStatusIcons(-1, screenWidth - loadIcon(805).getWidth() - 5, screenHeight - loadIcon(815).getHeight());
    }

    private static void drawMessage(String action) {
        javax.microedition.ui.Image topLabelBg = loadIcon(835);
        Painter.fillRectPaint(0, 0, screenWidth, screenHeight, 16119267);
        int tileCount = screenWidth / topLabelBg.getWidth();
        if (screenWidth % topLabelBg.getWidth() > 0) {
            ++tileCount;
        }
        for (int i = 0; i < tileCount; ++i) {
            GameUtil.drawImageRegion(graphics2, topLabelBg, 0, 0, topLabelBg.getWidth(), topLabelBg.getHeight(), 3, topLabelBg.getWidth() * i + 0, 0, 20);
        }
        Painter.drawTextColored(action, screenWidth - action.length() * 18 >> 1, ((topLabelBg.getHeight() - 20) >> 1) + 0, (byte) 0, 20);
        Painter.drawScrollableList(screenWidth - 288 >> 1, topLabelBg.getHeight() + 20, (screenHeight >> 2) * 3, GameStrings.notImplemented, 0, (byte) -1);

        Painter.drawStatusIcons(-1, screenWidth - loadIcon(805).getWidth() - 5, screenHeight - loadIcon(815).getHeight());
    }

    private void handleKey2(int key) {
        Gathering gathering = this.gatherTask;
        switch (key) {
            case 8192:
            case 16384:
            case 32768:
            case 65536:
                // gatherTask must be non-null whenever one of these codes arrives.
                if (gathering.active) {
                    gathering.ready = true;
                }
                break;
            default:
                break;
        }

        // For direction keys, runAnimation runs twice: once here with the raw key and once in the
        // nested call with the mapped code.
        player.runAnimation(key);
        switch (key) {
            // Direction keys map as 8 to 8192, 32 to 32768, 128 to 65536 and 512 to 16384. The
            // nested call marks an active gathering ready before movement stops.
            case 8:
                this.handleKey2(8192);
                player.stopMoving();
                break;
            case 32:
                this.handleKey2(32768);
                player.stopMoving();
                break;
            case 64:
                gatherTask.gatherNearby();
                break;
            case 128:
                this.handleKey2(65536);
                player.stopMoving();
                break;
            case 512:
                this.handleKey2(16384);
                player.stopMoving();
                break;
            case 131072:
                switch (this.cursor.kind) {
                    case 0:   // 移动
                        if (this.cursor.targetId > 0 && !player.isWithinRange(player.posX, player.posY, 48)) {
                            a(this.cursor.posX - cameraX, this.cursor.posY - cameraY);
                        }
                        return;
                    case 1:
                        if (this.cursor.targetId > 0) {
                            // Beyond cursor.maxValue, a(...) gets the cursor in screen
                            // coordinates; within it, the target's menu opens.
                            if (GameUtil.distance(player.posX, player.posY, this.cursor.posX, this.cursor.posY) > this.cursor.maxValue) {
                                a(this.cursor.posX - cameraX, this.cursor.posY - cameraY);
                            } else {
                                Unit target = (Unit) this.actors.get("" + (int) this.cursor.targetId);
                                if (target != null) {
                                    this.openPlayerMenu(target);
                                }
                            }
                        }
                        return;
                    case 2:   // 采集
                        if (this.cursor.targetId > 0) {
                            if (GameUtil.distance(player.posX, player.posY, this.cursor.posX, this.cursor.posY) > this.cursor.maxValue) {
                                a(this.cursor.posX - cameraX, this.cursor.posY - cameraY);
                            } else {
                                Unit actor = (Unit) this.actors.get("" + (int) this.cursor.targetId);
                                if (actor != null) {
                                    if (actor.kind == 4) {
                                        if (this.gatherTask == null || !this.gatherTask.active) {
                                            // Gathering starts only for kind-4 actors when no
                                            // gathering is active. A return of -1 from
                                            // distanceWithin stays in tileIndex and nothing is
                                            // sent.
                                            actor.tileIndex = this.gatherTask.distanceWithin(actor.posX, actor.posY, actor.subType);
                                            if (actor.tileIndex != -1) {
                                                this.gatherTask.targetId = this.cursor.targetId;
                                                this.gatherTask.sendGather(actor.slot);
                                            }
                                        }
                                    } else {
                                        a(this.cursor.posX - cameraX, this.cursor.posY - cameraY);
                                    }
                                } else {
                                    System.out.println("--或--怪物----");
                                }
                            }
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }
}
