package cn.alrinex.game.core;

import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.Log;
import cn.alrinex.trade.OffsetTable;
import cn.alrinex.pgup.client.FriendInfo;
import cn.alrinex.pgup.client.GroupInfo;
import cn.alrinex.pgup.client.Packet;
import java.util.Hashtable;
import javax.microedition.midlet.htcgame.MIDlet;

/**
 * Screen size, camera, player and the network client are static, so every panel reads one shared
 * copy. Panels and per-screen state are per instance.
 */
public final class GameMain extends javax.microedition.ui.GameScreen implements GameIds, GameConstants, Runnable {
    public static PetActor player;
    public static boolean gameStarted;
    public static int animFrame;
    public static byte loginStep;
    public static short cameraX;
    public static short cameraY;
    public static byte tickDelay;
    public static int screenWidth;
    public static int screenHeight;
    public static byte serverIndex;
    public static boolean isWideScreen;
    static byte bgTheme;
    private static Thread gameThread;
    public static boolean canRender;
    public static boolean useBackBuffer;
    public static int tickCount;
    public static NetSender netClient;
    public static javax.microedition.ui.Graphics graphics2;
    public static boolean soundOn;
    public static boolean musicOn;
    public static boolean vibrateOn;
    public static boolean showNames;
    public static boolean autoFight;
    public static boolean autoPickup;
    public static boolean chatOn;
    public static int overlayX = 0;
    public static int overlayY = 0;
    public static boolean paused = false;
    public static Hashtable sharedTable = new Hashtable<>();
    public static byte state = -1;
    public static byte prevState = -1;
    public static byte[] eventBuffer = new byte[5];
    public static byte eventCount = 0;
    public static byte[] cooldowns = new byte[7];
    public static int missCount = 0;
    public static int frameCounter2 = 0;
    public StatusPanel statusPanel;
    public ItemGridPanel2 itemGrid;
    public ItemActionMenu choiceDialog;
    public Cooldown camera;
    public WorldMap cameraView;
    public LoadSequence layout;
    public RolePanel rolePanel;
    public Cursor cursor;
    public Gathering gatherTask;
    public ChatManager menuPanel;
    public TaskPanel taskPanel;
    public SkillPanel skillPanel;
    public TradePanel tradePanel;
    public TeamPanel teamPanel;
    public MailPanel mailPanel;
    public FriendPanel friendPanel;
    public MessageBox messageBox;
    public GuildPanel guildPanel;
    public StorePanel storePanel;
    public RankPanel rankPanel;
    public PetPanel petPanel;
    public long lastActionTime;
    public boolean menuOpen;
    public boolean dialogOpen;
    public boolean inputLocked;
    public byte selectedIndex;
    public byte hoverIndex;
    GroupInfo[] characterInfos;
    FriendInfo[][] friendInfos;
    public byte pageIndex;
    public byte pageCount;
    public byte frameCounter;
    public byte animIndex;
    public String[] characterNames;
    public long[] characterIds;
    public byte[][] actorData;
    public String[] mapNames;
    public byte[] characterFlags;
    public long startTime;
    public MapManager session;
    public MapManager[] actorViews;
    public short markerX;
    public short markerY;
    public short markerMapId;
    public byte loadStep;
    public long lastFrameTime;
    private int frameDelay;
    private OffsetTable offsetTable;
    private long lastTick;
    public boolean needsRedraw;
    public boolean touchActive;
    public byte touchRow;
    public byte touchColumn;
    public long pressTime;
    public boolean dragging;
    public boolean longPress;
    public int cooldown;
    public boolean isRewardClaimed;
    public int rewardId;
    public boolean showHelp;
    public boolean showTips;
    public boolean connected;
    public int retryCount;
    public boolean running;
    public Settings settings;
    public KeyMap keyMap;
    Handler handler = new Handler();
    Runnable redrawTask = new HandlerTask(this);
    public String inputText = "";
    public String promptText = "";
    private Matrix overlayMatrix = new Matrix();
    PaintFlagsDrawFilter drawFilter = null;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    public Hashtable actors = new Hashtable<>();
    public Hashtable items = new Hashtable<>();
    public Hashtable npcs = new Hashtable<>();
    public Hashtable effects = new Hashtable<>();
    private short[] effectPos = new short[3];
    private byte[] effectValues = new byte[5];
    public boolean loginDone = false;
    public int targetFps = 60;
    String lastMessage = "";
    String pendingMessage = "";
    public javax.microedition.ui.Image[] images;
    public HudLayer hud;
    public GameMenu battleState;
    public MenuScreen menuScreen;
    public SceneLoader sceneLoader;
    public AnimationLoader animLoader;
    public InputHandler inputHandler;
    private boolean animationsLoaded;
    public AnimationPlayer anim4001;
    public AnimationPlayer anim3001;
    public AnimationPlayer anim6001;
    public short[][] frameData;
    public byte[][] frameData2;
    public javax.microedition.ui.Image backBuffer;
    public javax.microedition.audio.MusicPlayer audio;

    public GameMain(NetSender client) {
        netClient = client;
        // The thread runs this object's run(). It is created here but not started in the
        // constructor.
        gameThread = new Thread(this);
        screenWidth = MIDlet.gameWidth;
        screenHeight = MIDlet.gameHeight;
        if (screenWidth >= 533 && screenHeight >= 320) {
            // Large screens draw at 533x320 and are scaled up to the device size.
            isWideScreen = true;
            // Keeps the device pixels beyond 533x320. For example, an 800x480 device gives
            // overlayX 267 and overlayY 160.
            overlayX = screenWidth - 533;
            overlayY = screenHeight - 320;
            screenWidth = 533;
            screenHeight = 320;
            overlayMatrix.reset();
            // The order of these matrix steps matters. First the 533x320 frame is moved so its
            // middle sits on the origin (-266, -160). The scale then works about that middle, and
            // the last translate moves the result to the middle of the device area.
            overlayMatrix.postTranslate(-screenWidth / 2, -screenHeight / 2);
            // The cast to float comes before the division so the ratio is not truncated to a whole
            // number.
            scaleX = (float) MIDlet.screenWidth / screenWidth;
            scaleY = (float) MIDlet.screenHeight / screenHeight;
            overlayMatrix.postScale(MIDlet.gameWidth * MIDlet.density / screenWidth, MIDlet.gameHeight * MIDlet.density / screenHeight);
            overlayMatrix.postTranslate(MIDlet.gameWidth * MIDlet.density / 2.0F, MIDlet.gameHeight * MIDlet.density / 2.0F);
            Log.e("MIDlet.Wa::" + MIDlet.gameWidth, "MIDlet.Ha::" + MIDlet.gameHeight);
            drawFilter = new PaintFlagsDrawFilter(0, 3);
        }
        // This test uses the size after clamping, so a wide screen (width 533) never sets
        // canRender here. Only devices of at most 480x320 do.
        if (screenWidth <= 480 && screenHeight <= 320) {
            canRender = true;
        }
        images = new javax.microedition.ui.Image[25];
        hud = new HudLayer(this);
        battleState = new GameMenu(this);
        menuScreen = new MenuScreen(this);
        menuScreen.init();
        sceneLoader = new SceneLoader(this);
        animLoader = new AnimationLoader();
        inputHandler = new InputHandler(this);
        if (!animationsLoaded) {
            animationsLoaded = true;
            animLoader.init();
            anim4001 = animLoader.load("ani/4001.k");
            anim3001 = animLoader.load("ani/3001.k");
            anim6001 = animLoader.load("ani/6001.k");
            frameData = new short[4][3];
            frameData2 = new byte[3][4];
        }
        // When neither flag is set, backBuffer and graphics2 stay null.
        useBackBuffer = isWideScreen || canRender;
        if (useBackBuffer) {
            backBuffer = javax.microedition.ui.Image.createBlank(screenWidth, screenHeight);
            graphics2 = backBuffer.getGraphics();
        } else {
            backBuffer = null;
            graphics2 = null;
        }
        // The state is set only after every panel and animation above exists.
        setState((byte) 1);
        audio = new javax.microedition.audio.MusicPlayer();
    }

    private void drawIntro() {
        TextUtil.drawRectIfEnabled(0, 0, screenWidth, screenHeight, (byte)1);
        int k;
        if(images[1] != null) {
            // k centres images[1] on the y axis. With screenHeight 320 and c() 200, k is 60.
            k = (screenHeight - images[1].getHeight()) / 2;
            if(screenWidth - images[1].getWidth() > 0)
                GraphicsUtil.drawImage(graphics2, images[1], images[1].getWidth() + 0, k, 20);
            GraphicsUtil.drawImage(graphics2, images[1], 0, k, 20);
        }
        if(images[4] != null) {
            int j = (screenWidth >> 1) - images[4].getWidth() + 1;
            int k1 = (screenWidth >> 1) - 1;
            int l1 = screenHeight + (images[4].getHeight() >> 1);
            // Shift binds looser than minus, so this is ((screenWidth/2) - b()) >> 2. That is the
            // number of frames for j to reach the left edge at 4 px per frame. With width 480 and
            // b() 100: j starts at 141, i2 is 35, and at frame 35 j is 1.
            int i2 = (screenWidth >> 1) - images[4].getWidth() >> 2;
            // This is the number of frames for l1 to climb 8 px per frame to screenHeight/2 + 30.
            // With height 320 and c() 40: l1 starts at 340, the stop is 190, and j2 is 18.
            int j2 = (l1 - (screenHeight / 2 + 30)) >> 3;
            j -= animFrame << 2;
            k1 += animFrame << 2;
            if(j <= 0)
                j = 0;
            if(k1 > screenWidth - images[4].getWidth())
                k1 = screenWidth - images[4].getWidth();
            if(animFrame >= i2)
                l1 -= animFrame - i2 << 3;
            if(l1 <= screenHeight / 2 + 30)
                l1 = screenHeight / 2 + 30;
            // images[0] shows only from frame i2 to i2 + j2 + 10. The menu takes over on the next
            // frame.
            if(images[0] != null && animFrame >= i2 && animFrame <= i2 + j2 + 10)
                GraphicsUtil.drawImage(graphics2, images[0], screenWidth / 2, l1, 9);
            if(animFrame > i2 + j2 + 10) {
                GraphicsUtil.drawImage(graphics2, images[2], screenWidth >> 1, (screenHeight >> 4) * 7, 3);
                for(int k2 = 0; k2 < 3; k2++) {
                    javax.microedition.ui.Image menu_icon = images[k2 + 5];
                    // Rows start at (screenHeight >> 4) * 7 + 8 (148 at height 320) and are c() +
                    // 6 apart. The highlight is drawn between the row frame and the icon so the
                    // icon stays on top.
                    GraphicsUtil.drawImage(graphics2, images[8], (screenWidth >> 1) - 8, ((screenHeight >> 4) * 7) + (images[8].getHeight() + 6) * k2 + 8, 3);
                    if(selectedIndex == k2)
                        GraphicsUtil.drawImage(graphics2, images[9], (screenWidth >> 1) - 8, ((screenHeight >> 4) * 7) + (images[8].getHeight() + 6) * k2 + 8, 3);
                    GraphicsUtil.drawImage(graphics2, menu_icon, (screenWidth >> 1) - 8, ((screenHeight >> 4) * 7) + (images[8].getHeight() + 6) * k2 + 8, 3);
                }
            }
            // The fills and images[4] come after the menu so they cover it until j and k1 have
            // moved apart.
            TextUtil.fillRectPaint(0, 0, j, screenHeight, 0);
            TextUtil.fillRectPaint(k1, 0, screenWidth >> 1, screenHeight, 0);
            GraphicsUtil.drawImage(graphics2, images[4], j, 0, 20);
            GraphicsUtil.drawImageRegion(graphics2, images[4], 0, 0, images[4].getWidth(), images[4].getHeight(), 2, k1, 0, 20);
            if(animFrame < i2 + j2 + 10)
                TextUtil.drawOutlinedTextColor("B\u1ecf qua", (screenWidth - 36) - 5, (screenHeight - 20) - 5, (byte)2, (byte)4, 20);
            TextUtil.drawOutlinedTextColor("phi\u00ean b\u1ea3n:" + NetSender.getVersion(), 5, (screenHeight - 20) - 5, (byte)2, (byte)3, 20);
        }
    }

    private void drawGameHud() {
        if (session != null) {
            session.update();
        }
        cursor.clear(false);

        if(cursor.kind == 0) {
            GraphicsUtil.drawImageRegion(graphics2, loadIcon(825), animFrame % 3 * (loadIcon(825).getWidth() / 3), 0, loadIcon(825).getWidth() / 3, loadIcon(825).getHeight(), 0, cursor.posX - cameraX, cursor.posY - cameraY, 3);
        } else if(cursor.kind == 1 || cursor.kind == 2) {
            // Actors are keyed by the decimal string of the id. Any other key form misses.
            Unit gc = (Unit)actors.get("" + (int) cursor.targetId);
            if(gc != null && (gc.kind == 2 || GameIds.byteTablesA[1][0] != 1))
                GraphicsUtil.drawImageRegion(graphics2, loadIcon(825), animFrame % 3 * (loadIcon(825).getWidth() / 3), 0, loadIcon(825).getWidth() / 3, loadIcon(825).getHeight(), 0, gc.posX - cameraX, gc.posY - cameraY, 3);
        }

        updateSprites(byteTablesA);
        drawSprites(byteTablesA);

        session.drawSkyLayer();

        if(session.npcList.size() > 0) {
            for(int i = 0; i < session.npcList.size(); i++) {
                Npc npc = (Npc)session.npcList.elementAt(i);
                // An NPC is drawn if it lies in the middle six eighths of the screen, or in a
                // window one screen high and half a screen wide around the player. With width 480
                // the band spans x 60 to 420.
                if(npc != null && (GraphicsUtil.isInside(npc.posX - cameraX, npc.posY - cameraY, screenWidth >> 3, 0, (screenWidth >> 3) * 6, screenHeight) || GraphicsUtil.isInside(npc.posX - cameraX, npc.posY - cameraY, player.posX - cameraX - (screenWidth >> 2), player.posY - cameraY - (screenHeight >> 1), screenWidth >> 1, screenHeight))) {
                    int off = npc.posY - 55;
                    // NPCs closer than 48 px to the player get their status icons lifted 20 px
                    // further.
                    if(GraphicsUtil.distance(npc.posX, npc.posY, player.posX, player.posY) < 48) {
                        off -= 20;
                        TextUtil.drawStatusIcons(npc.posX - cameraX, off - cameraY, TextUtil.iconWidth(npc.greeting, 144));
                    }
                    npc.draw();
                }
            }
        }
        session.drawMiniMap(byteTablesA);
        if(camera != null) {
            Cooldown _cdown = camera;
            if(_cdown.value > 0)
                TextUtil.drawTextColor("Th\u1eddi gian c\u00f2n l\u1ea1i\uff1a\u3000" + ((_cdown.value / 60) + ((_cdown.value % 60) > 0 ? 1 : 0)) + "ph\u00fat", screenWidth >> 1, 40, (byte)3, 9);
        }
        player.drawSprite(player.spriteSet);
        player.drawFollowers();

        PetActor.drawStatusPanel(cursor.attrA, cursor.attrB, cursor.icon, (loadIcon(225).getWidth() >> 2) * 5, cursor.valid);
        int panelWidth = loadIcon(215).getWidth();
        PetActor.drawStatusPanel(cursor.hpPercent, cursor.mpPercent, cursor.image, (loadIcon(225).getWidth() >> 2) * 5 + panelWidth - (canRender ? 27 : 0), cursor.active);

        battleState.drawStatusIcon(battleState.scrollPos[0][0], battleState.scrollPos[0][1], battleState.pressedFlags[0]);

        battleState.drawTargetIcon(battleState.scrollPos[1][0] - (canRender ? 27 : 0), battleState.scrollPos[1][1], battleState.pressedFlags[1]);

        battleState.drawMoveIcons();

        if(menuPanel != null && menuPanel.hasPending && menuPanel.selectedIndex < menuPanel.privateChats.size())
            ((ChatPanel)menuPanel.privateChats.elementAt(menuPanel.selectedIndex)).draw();
        // Blinks the icons: 4 frames shown, 4 frames hidden.
        if((animFrame >> 2) % 2 == 0) {
            if(menuPanel != null && menuPanel.hasUnreadChannels() && !menuPanel.hasPending) {
                javax.microedition.ui.Image chatIcon = loadIcon(205);
                GraphicsUtil.drawImage(graphics2, chatIcon, screenWidth - loadIcon(845).getWidth() - chatIcon.getWidth() - 4, 34, 20);
            }
            if(messageBox.pending != null && messageBox.pending.size() > 0 && isKeyActive()) {
                javax.microedition.ui.Image messageIcon = loadIcon(45);
                GraphicsUtil.drawImage(graphics2, messageIcon, screenWidth - loadIcon(845).getWidth() - messageIcon.getWidth() - 4, (messageIcon.getHeight() >> 1) * 3 + 4 + 30, 20);
            }
        }

        // Gathering progress bar; when it completes the gather request is sent to the server.
        gather: if(gatherTask != null) {
            Gathering gathering = gatherTask;
            int barX = screenWidth >> 1;
            int barY = screenHeight - (screenHeight >> 2);
            // A failure set on the last frame only posts the message here. The reset below then
            // clears the task.
            if(gathering.failed) {
                gathering.owner.messageBox.addMessage("Th\u00e1i T\u1eadp \u0111\u00e3 b\u1ecb \u0111\u00e1nh b\u1ea1i.", (byte)1, (byte)0);
            } else {
                if(gathering.inProgress && !gathering.failed) {
                    javax.microedition.ui.Image barFrame = loadIcon(675);
                    javax.microedition.ui.Image barFill = loadIcon(685);
                    // Progress rises by 1 every tickDelay frames and never passes maxProgress.
                    gathering.tickCounter--;
                    if(gathering.tickCounter <= 0) {
                        gathering.tickCounter = tickDelay;
                        gathering.progress = gathering.progress >= gathering.maxProgress ? gathering.maxProgress : gathering.progress + 1;
                    }
                    GraphicsUtil.drawImageRegion(graphics2, barFrame, 0, 0, barFrame.getWidth(), barFrame.getHeight(), 2, barX, barY, 20);
                    GraphicsUtil.drawImage(graphics2, barFrame, barFrame.getWidth() + barX, barY, 20);
                    // The fill width is progress * barStep. For example, progress 5 and barStep 6
                    // give 30 px.
                    GraphicsUtil.drawImageRegion(graphics2, barFill, 0, 0, gathering.progress * gathering.barStep, barFill.getHeight(), 0, barX + ((barFrame.getWidth() << 1) - barFill.getWidth() >> 1), barY + (barFill.getHeight() >> 1), 20);
                    if(gathering.progress >= gathering.maxProgress) {
                        gathering.completed = true;
                        gathering.inProgress = false;
                    }
                    // The target is looked up again on every frame. A locate result of -1 marks
                    // the task failed, so the next frame reports it and resets.
                    Unit target = (Unit)gathering.owner.actors.get("" + (int) gathering.targetId);
                    target.gatherSlot = gathering.locate(target.posX, target.posY, target.range);
                    if(target.gatherSlot == -1) {
                        gathering.failed = true;
                    }
                }
                // This leaves the block before the reset while gathering is still running. The
                // reset runs only after completion or failure.
                if(!gathering.completed) {
                    break gather;
                }
                // The request is sent only when the locked target still equals the gathered one.
                // Otherwise only a message is posted.
                if(gathering.lockedTargetId == gathering.targetId) {
                    short targetId = gathering.targetId;
                    gathering.owner.markFinished();
                    Packet packet = new Packet(10246);
                    packet.writeShort(targetId);
                    NetSender.sendPacket(packet);
                } else {
                    gathering.owner.messageBox.addMessage("\u91c7\u96c6\u5931\u8d25", (byte)1, (byte)0);
                }
            }
            // gatherTask itself stays set. With every field cleared, later frames fall through to
            // the break and do nothing.
            gathering.completed = false;
            gathering.inProgress = false;
            gathering.failed = false;
            gathering.maxProgress = 0;
            gathering.barStep = 0;
            gathering.tickCounter = 0;
            gathering.progress = 0;
            gathering.targetId = 0;
            gathering.lockedTargetId = 0;
        }

        if(battleState != null)
            battleState.drawShortcutMenu();
        javax.microedition.ui.Image sideIcon = loadIcon(845);
        GraphicsUtil.drawImage(graphics2, loadIcon(1275), screenWidth - sideIcon.getWidth() - 30, 0, 20);
        // A negative cooldown shows the claim label. A positive one shows minutes rounded up, as
        // above.
        if(!isRewardClaimed && cooldown != 0) {
            GraphicsUtil.drawImage(graphics2, loadIcon(15), screenWidth - sideIcon.getWidth() - 75, (canRender ? 48 : 0) + 0, 20);
            if(cooldown < 0) {
                TextUtil.drawOutlinedTextColor("Nh\u1eadn qu\u00e0", (screenWidth - sideIcon.getWidth() - 75 - (javax.microedition.ui.TextFont.stringWidth("Nh\u1eadn qu\u00e0") >> 1)) + 15, 30 + (canRender ? 48 : 0), (byte)1, (byte)2, 20);
            } else {
                String minutes = ((cooldown / 60) + ((cooldown % 60) > 0 ? 1 : 0)) + "ph\u00fat";
                TextUtil.drawOutlinedTextColor(minutes, (screenWidth - sideIcon.getWidth() - 75 - (javax.microedition.ui.TextFont.stringWidth(minutes) >> 1)) + 15, 30 + (canRender ? 48 : 0), (byte)1, (byte)2, 20);
            }
        }
    }

    private void drawCharacterSelect() {
        int width = screenWidth;
        int height = screenHeight;
        int index = 0;

        // actorData[i][0] / 2 chooses the map view behind the list. A selectedIndex past the end
        // falls back to entry 0. A null or empty array, or a negative index, gives 0.
        if ((actorData != null) && (selectedIndex >= 0)) {
            if (actorData.length != 0) {
                if (selectedIndex >= actorData.length) {
                    index = actorData[0][0] / 2;
                } else if (selectedIndex < actorData.length) {
                    index = actorData[selectedIndex][0] / 2;
                }
            } else {
                index = 0;
            }
        } else {
            index = 0;
        }
        // If index is out of range for actorViews, the previous session is kept.
        if (index < actorViews.length) {
            session = actorViews[index];
        }
        if (session != null) {
            session.update();
            session.drawSkyLayer();
        }

        javax.microedition.ui.Image menu_icon = loadIcon(875);
        // This is a rounded-up division so the strip covers the full width. With width 480 and b()
        // 100, 5 tiles are drawn.
        int tileCount = screenWidth / menu_icon.getWidth();
        if (screenWidth % menu_icon.getWidth() > 0) {
            tileCount++;
        }
        for (int i = 0; i < tileCount; i++) {
            GraphicsUtil.drawImageRegion(graphics2, menu_icon, 0, 0, menu_icon.getWidth(), menu_icon.getHeight(), 0, (menu_icon.getWidth() * i) + 0, 0, 20);
        }
        TextUtil.drawOutlinedTextColor("Ch\u1ecdn nh\u00e2n v\u1eadt", screenWidth >> 1, (menu_icon.getHeight() - 20) >> 1, (byte)2, (byte)1, 17);
        if (images[23] != null) {
            GraphicsUtil.drawImage(graphics2, images[23], 0, 75, 20);
            TextUtil.drawOutlinedTextColor("Th\u00f4ng tin n.v\u1eadt", (images[23].getWidth() >> 1), (((images[23].getHeight() / 5) - 20) >> 1) + 75, (byte)2, (byte)1, 17);
        }
        // The highlight uses the same 22 px step from y 105 as the three name rows. Slots past
        // characterNames show the placeholder text.
        TextUtil.fillTranslucentArea(graphics2, 9, (selectedIndex * 22) + 105, 126, 20, true);
        for (byte icount = 0; icount < 3; ++icount) {
            TextUtil.drawOutlinedTextColor(icount >= (characterNames.length) ? "Vai tr\u00f2 m\u1edbi" : characterNames[icount], 72, icount * 22 + 105, (byte)2, (byte)1, 17);
        }
        TextUtil.fillTranslucentArea(graphics2, 0, 249, screenWidth + 0, (screenHeight - 250) + 1, true);
        tileCount = screenWidth / menu_icon.getWidth();
        if (screenWidth % menu_icon.getWidth() > 0) {
            tileCount++;
        }
        for (int i = 0; i < tileCount; i++) {
            GraphicsUtil.drawImageRegion(graphics2, menu_icon, 0, 0, menu_icon.getWidth(), menu_icon.getHeight(), 0, (menu_icon.getWidth() * i) + 0, 250 - menu_icon.getHeight(), 20);
        }
        // actorData and mapNames are read with the same index, so they need at least as many
        // entries as characterNames. Row fields: [0] picks the view and attribute text, [1] and
        // [2] pick the name text, [3] and [4] go to setFrame, and [5] is shown as a number.
        if (selectedIndex < characterNames.length) {
            int x1 = (screenWidth >> 3) + 0;
            TextUtil.drawTextColor("bi\u00ea\u0323t danh:   " + characterNames[selectedIndex], x1, 252, (byte)2, 20);
            TextUtil.drawTextColor(UiTexts.characterAttributes[1][0] + UiTexts.characterAttributes[1][(actorData[selectedIndex][1]) + 1], (screenWidth >> 1) + x1, 252, (byte)2, 20);
            TextUtil.drawTextColor(UiTexts.characterAttributes[2][0] + UiTexts.characterNames[(actorData[selectedIndex][1])][(actorData[selectedIndex][2])], x1, 272, (byte)2, 20);
            TextUtil.drawTextColor("L\u1edbp:   " + (int) actorData[selectedIndex][5], (screenWidth >> 1) + x1, 272, (byte)2, 20);
            TextUtil.drawTextColor(UiTexts.characterAttributes[0][0] + UiTexts.characterAttributes[0][(actorData[selectedIndex][0]) + 1], x1, 292, (byte)2, 20);
            TextUtil.drawTextColor("b\u1ea3n \u0111\u1ed3:  " + mapNames[selectedIndex], x1 + (screenWidth >> 1), 292, (byte)2, 20);
            TextUtil.drawOutlinedTextColor("Th\u00f4ng tin n.v\u1eadt", 0, ((504 - menu_icon.getHeight()) - 20) >> 1, (byte)2, (byte)1, 20);
        } else {
            TextUtil.drawOutlinedTextColor("Danh s\u00e1ch n.v\u1eadt", 0, ((500 - menu_icon.getHeight()) - 20) >> 1, (byte)2, (byte)1, 20);
        }
        // disp shifts the preview sideways for each screen mode.
        int istr = (screenHeight >> 3) * 5;
        int disp;
        if (isWideScreen) {
            disp = -52;
        } else if (canRender) {
            disp = 18;
        } else {
            disp = -14;
        }
        if (selectedIndex < characterNames.length) {
            // selectedIndex also indexes frameData2, which has 3 rows, so it must stay below 3 on
            // this path.
            drawSprite((screenWidth << 1) / 3 + disp, istr + 10, false, actorData[selectedIndex][0], actorData[selectedIndex][1], actorData[selectedIndex][2], frameData[selectedIndex + 0], frameData2[selectedIndex + 0]);
            if (collides(actorData[selectedIndex][0], actorData[selectedIndex][1], actorData[selectedIndex][2], frameData[selectedIndex + 0])) {
                // The counter advances only while collides() holds. The animation moves to the
                // next offsetPairs entry after entry[1] frames and wraps back to the first entry
                // at the end.
                if (++frameCounter > (OffsetTable.offsetPairs[animIndex][1] - 1)) {
                    animIndex = (byte)((animIndex + 1) % OffsetTable.offsetPairs.length);
                    frameCounter = 0;
                    setFrame(actorData[selectedIndex][0], actorData[selectedIndex][1], actorData[selectedIndex][2], actorData[selectedIndex][3], actorData[selectedIndex][4], OffsetTable.offsetPairs[animIndex][0], frameData[selectedIndex + 0], frameData2[selectedIndex + 0]);
                }
            }
        } else {
            GraphicsUtil.drawImage(graphics2, loadIcon(85), (screenWidth << 1) / 3 - 6 + disp, istr + 6 + 10, 9);
            GraphicsUtil.drawImage(graphics2, loadIcon(595), disp + (screenWidth << 1) / 3, istr + 10, 9);
        }
        TextUtil.drawStatusIcons(5, screenWidth - loadIcon(805).getWidth() - 5, screenHeight - loadIcon(815).getHeight());
    }
}
