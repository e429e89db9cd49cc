/*
 * Runs a touch-driven role-playing game client on one canvas that owns the shared game state, a
 * loop thread, and the paint and input entry points. Each pass of run() drains queued server
 * packets, advances the load sequence picked by layout.phase, updates actors, counts traffic,
 * restarts music when flagged, repaints, and then pads the pass to at least 70 ms. draw() picks a
 * screen by currentWindow and paints into a back buffer when hasOverlay is set, then copies that
 * buffer to the device canvas. Touch handlers scale points to the logical screen and let open
 * dialogs consume them first, then dispatch on currentWindow. setState switches windows and loads
 * their art.
 */
package cn.alrinex.trade;
import android.app.KeyguardManager;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.Log;

import cn.alrinex.crypto.PathFinder;
import cn.alrinex.game.trade.MenuScreen;
import cn.alrinex.game.trade.UiTexts;
import cn.alrinex.pgup.client.FriendInfo;
import cn.alrinex.pgup.client.GroupInfo;
import cn.alrinex.pgup.client.MessageReader;
import cn.alrinex.pgup.client.MessageWriter;
import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.pgup.client.Packet;
import com.alvito.libgame3.Game3;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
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

	// ========== 静态全局变量 ==========
	/** 当前玩家对象 */
    public static PetActor player;
    /**
     * Frame counter advanced once per loop pass by updateFlowStats. setState(1), resetAll and
     * resetHandler set it back to 0. The curtain opening, the logo rise, the marker frames and the
     * blinking HUD icons all derive their positions or visibility from it.
     */
    public static int animFrame;
    /**
     * Left edge of the visible map in world pixels. clampCamera derives it from the player on
     * every frame, and drawing subtracts it from world x to get screen x. cameraY below is the
     * vertical counterpart, and load phase 1 zeroes both at step 30.
     */
    public static short cameraX;
    public static short cameraY;
    /**
     * run() sets this to 14 at the end of every pass, so at 70 ms a pass it spans about one
     * second. It paces the flow-statistics save, the gather progress bar and the busy spinner's
     * timeout of effectDuration * 30 frames.
     */
    public static byte effectDuration;
    /**
     * Kích thước hiển thị màn hình - chiều rộng
     */
	/** 画面尺寸 - 宽 */
    public static int screenWidth;
    /**
     * Kích thước hiển thị màn hình - chiều cao
     */
	/** 画面尺寸 - 高 */
    public static int screenHeight;
    public static byte moveDirection;
    public static boolean screenShaking;
    public static int widgetY;
    /**
     * Graphics that every drawing helper writes to. When hasOverlay is set it belongs to the back
     * buffer; otherwise draw() replaces it with the device graphics at the start of each frame.
     */
    public static javax.microedition.ui.Graphics graphics2;
    public static boolean debugLog;
    /**
     * Set by the constructor when the logical screen is at most 480x320. Several HUD hit boxes and
     * icons then shift 27 px left or 48 px down, and a back buffer is used.
     */
    public static boolean canRender = false;
    /**
     * Icon images keyed by the decimal string of the icon id. loadIcon and applyIconPack fill it,
     * and clearCaches empties it.
     */
    public static Hashtable iconCache = new Hashtable<>();
    /**
     * Id of the screen shown. draw() and every pointer handler switch on it; window 20 is the map
     * view (isKeyActive) and 21 the battle board. setState normally writes it, but popKey and a
     * few touch paths assign it directly and so skip setState's per-window setup.
     */
    public static byte currentWindow = -1;
    /**
     * Stack of up to five earlier window ids. appendEvent pushes at backgroundIndex, popKey pops
     * into currentWindow, and clearKeys empties it.
     */
    public static byte[] eventBuffer = new byte[5];
    public static byte particleTimer = 0;
    /**
     * Seven per-slot countdowns, each lowered by one per pass until 0. Slot 0 throttles icon
     * requests in loadIcon to one per 100 passes, about 7 s.
     */
    public static byte[] cooldowns = new byte[7];
    /**
     * Built by the constructor. It holds the HUD menu positions, scroll states, pressed flags and
     * the icon sets loaded for each window.
     */
    public GameMenu battleState;
    /**
     * Draw entries {sort y, kind, index}. buildDrawList refills it every eighth call and
     * drawSprites walks it. initObjects creates it, and resetAll and the map swaps empty it.
     */
    public SortedRecords packetQueue;
    /**
     * Current map target: its kind (0 a ground spot, 1 a player, 2 a gather target in the key and
     * tap code), targetId, position and the range maxValue.
     */
    public Selection cursor;
    /**
     * Gathering task state. drawGameHud advances its progress bar and resets it on completion,
     * failure or cancel. Taps on the map, the direction keys and leaving the map cancel it by
     * setting ready.
     */
    public Gathering gatherTask;
    public OptionListPanel bagPanel;
    public PageMenu buttonBar;
    /**
     * Highlighted row or button of the current screen; setState resets it to 0. On the login
     * screens it is the column inside the group named by confirmAction.
     */
    public byte selectedIndex;
    /**
     * Area index picked in window 6. Window 7 lists channelRows[chosenIndex], and load phase 1
     * reads the chosen line from that row.
     */
    public byte chosenIndex;
    public long lastTime;
    /**
     * While isConnected is also set, run() counts remainingMinutes down, and resetAll tries to
     * step the player off the spot when leaving battle.
     */
    public boolean isBusy;
    public int drawCount;
    public int offsetY;
	/** 置位后重新播放背景音乐 */
    public boolean active;
    Runnable updateTask = new TaskRunner(this);
    public String playerName = "";
    public String statusText = "";
    PaintFlagsDrawFilter filter = null;
	/** 周围的其他玩家 */
    public Hashtable actors = new Hashtable<>();
	/** 游戏图庫 */
    public javax.microedition.ui.Image[] images;
	/** 存储对象 */
    public SaveData accountData;
    public javax.microedition.ui.Image cachedImage;
    public static boolean gameStarted;
    public static byte loginStep;
    public static byte serverIndex;
    /**
     * Set when the device game area is at least 533x320. The logical screen is then fixed at
     * 533x320 and scaled up to the device.
     */
    public static boolean isWideScreen;
    /**
     * Theme value that startTask stores for the PostThread it starts.
     */
    static byte bgTheme;
    /**
     * Thread created by the constructor and started by startGame. run() keeps looping only while
     * this is the current thread, and sets it to null before exiting.
     */
    private static Thread gameThread;
    public static int tickCount;
    public static boolean soundOn;
    public static boolean musicOn;
    public static boolean vibrateOn;
    public static boolean showNames;
    public static boolean autoFight;
    public static boolean autoPickup;
    public static boolean chatOn;
    /**
     * Device pixels beyond the 533x320 logical size. Half of each centres the back buffer when it
     * is copied without a filter.
     */
    public static int overlayX = 0;
    public static int overlayY = 0;
    public static boolean paused = false;
    public static Hashtable sharedTable = new Hashtable<>();
    public static byte state = -1;
    public static byte prevState = -1;
    public static int missCount = 0;
    public ItemGridPanel2 itemGrid;
    public ItemActionMenu choiceDialog;
    /**
     * Countdown whose value run() lowers once per second. drawGameHud shows what is left in
     * minutes, rounded up, and load phase 1 clears it at step 5.
     */
    public Cooldown camera;
    /**
     * World map panel drawn in window 102. pointerDragged pans it, and the press and release
     * handlers close it or pick its nodes.
     */
    public WorldMap cameraView;
    /**
     * Load state machine. run() steps layout.phase and layout.step each pass, and results carries
     * the arguments that enterGame and sendRequest hand to phases 2 and 3.
     */
    public LoadSequence layout;
    public ChatManager menuPanel;
    public GuildPanel guildPanel;
    public long lastActionTime;
    public boolean menuOpen;
    public boolean dialogOpen;
    public boolean inputLocked;
    public byte hoverIndex;
    /**
     * Areas listed in window 6. The picked area's id becomes accountData.areaId.
     */
    GroupInfo[] characterInfos;
    public byte pageIndex;
    public byte pageCount;
    public byte frameCounter;
    public byte animIndex;
    public String[] characterNames;
    public long[] characterIds;
    /**
     * One row per character. [0] halved picks the preview map, [1] and [2] index name tables, [5]
     * is shown as the level, and [0..4] feed setFrame.
     */
    public byte[][] actorData;
    public String[] mapNames;
    public byte[] characterFlags;
    public long startTime;
	/** 当前地图 */
    public MapManager session;
    /**
     * Two map slots, created for ids 10001 and 10002 by setState(9) and load phase 1. swapReadyMap
     * and swapLoadedMap move session between them.
     */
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
    Handler uiHandler = new Handler();
    public String inputText = "";
    public String promptText = "";
    /**
     * Maps the back buffer onto the device canvas: move the buffer centre to the origin, scale to
     * device pixels, then move to the device centre.
     */
    private Matrix overlayMatrix = new Matrix();
    /**
     * Created only for wide screens. When non-null, draw() copies the back buffer through
     * overlayMatrix with filtering instead of a plain offset copy.
     */
    PaintFlagsDrawFilter drawFilter = null;
    /**
     * Device pixels per logical pixel on this axis. The pointer handlers divide raw points by
     * scaleX and scaleY to reach logical coordinates.
     */
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    public Hashtable items = new Hashtable<>();
    public Hashtable npcs = new Hashtable<>();
    public Hashtable effects = new Hashtable<>();
    /**
     * Frame state of the busy spinner animation 6010 that draw() shows at the top right.
     */
    private short[] effectPos = new short[3];
    /**
     * Five random part indexes for the runner sprite on the loading screen. draw() refills them
     * each time the runner wraps.
     */
    private byte[] effectValues = new byte[5];
    public boolean loginDone = false;
    public int targetFps = 60;
    String lastMessage = "";
    String pendingMessage = "";
    /**
     * Guards the one-time load of role animations in the constructor.
     */
    private boolean animationsLoaded;
    /**
     * Frame state for the previews, paired by index with frameData2. Slot 0 serves the creation
     * screen, the loading runner and drawEntity.
     */
    public short[][] frameData;
    public byte[][] frameData2;
    /**
     * Logical-size off-screen image drawn into when hasOverlay is set.
     */
    public javax.microedition.ui.Image backBuffer;

	/** 是否忙 */
	public static boolean busy;
	/** 置位后主循环退出程序 */
	public static boolean isWaitingServer;
	/**
	 * Polled by run(): cleared on each pass, and with menuMode 1 it also restarts the game through
	 * effectLayer.restartGame(11).
	 */
	public static boolean ready;

	/**
	 * Set by load phase 7 once the login reply arrives, and cleared by setState(4) and load phase
	 * 1. It chooses what the creation screen's buttons do in handleMainTouch.
	 */
	public boolean isTouchDown;

	/**
	 * Control group with focus on the login screens. 0 and 1 are the account and password fields,
	 * 2 the remember and login buttons, and 3 or more a row of option buttons, where the row is
	 * confirmAction - 3.
	 */
	public byte confirmAction;

	/**
	 * Five part indexes of the character being created, rolled at random in setState(9). Parts
	 * [0], [1] and [2] also index the name tables shown on the creation screen.
	 */
	public byte[] characterLevels;

	/**
	 * Loading-screen frame count. The runner sprite sits at x = lastIndex * 3.
	 */
	public int lastIndex;

	public String text = "";

	/**
	 * Connection helper. Its connecting flag, startTime and timeout drive the waiting overlay, and
	 * the login handlers refuse taps while it is connecting.
	 */
	public ConnectionGuard effectLayer;
	
	public ActionMenu2 confirmDialog;
	public MessageBox2 messageBox;
	/**
	 * Battle board. updateAll updates it only while confirmed is set, and draw() shows it in
	 * window 21.
	 */
	public BattleController board;
	/**
	 * Next free slot of eventBuffer, between 0 and 5.
	 */
	public static byte backgroundIndex;
	/**
	 * Set when the map view asks the stop question of dialog 100.
	 */
	public boolean canSwipe;
	public long lastSaveTime;
	public static boolean loading;
	/**
	 * True while in battle: setState(21) sets it and resetAll clears it. It decides between board
	 * and player updates and picks the battle music.
	 */
	public static boolean confirmed = false;
	/**
	 * While set, taps and ring presses on the map ask the question of dialog 100 instead of
	 * moving, and draw() shows remainingMinutes.
	 */
	public boolean isConnected;
	/**
	 * Row of the chosen line in channelRows[chosenIndex]. handleRowTouch sets it and load phase 1
	 * reads it.
	 */
	public byte cursorY;
	
	public static GameClient netClient;
	public javax.microedition.audio.MusicPlayer musicPlayer;
	/**
	 * Line lists per area, indexed channelRows[area][row].
	 */
	FriendInfo[][] channelRows;
	public ActionMenu animator;

	/**
	 * 0 or 1. run() reads it together with ready, and setState and the load phases set it.
	 */
	public static byte menuMode;

	public static int myPosition;

	/**
	 * Set by a touch press and cleared by a key press. While set, draw() zeroes selectedIndex2.
	 */
	public static boolean loaded;

	/**
	 * Id of the current map. It is exchanged with touchStartY when the map slots swap, and
	 * dispatchMessage resets a newly made session to it.
	 */
	public short lastDir;

	public long timestamp;

	/**
	 * While set, movePlayer ignores every request.
	 */
	public boolean blocked;

	/**
	 * Creature animations keyed by id string. getCreature fills it and clearCaches empties it.
	 */
	public Hashtable buildings = new Hashtable<>();

	public AnimationLoader resources;

	/**
	 * Animation ani/3001.k. getCreature and loadAnimation return it when a file cannot be loaded.
	 */
	public AnimationPlayer animMonster;
	/**
	 * True when a back buffer is used, that is on wide or small screens.
	 */
	public static boolean hasOverlay;
	/**
	 * Last mapped key code. keyReleased and startLevel set it to 0.
	 */
	public static int selectedIndex2;
	public cn.alrinex.trade.DialogMenu inventoryPanel;
	// ========== 界面与控制对象 ==========
	public cn.alrinex.trade.GuildPanel battle;
	public cn.alrinex.trade.NpcDialog monsterList;
	public cn.alrinex.trade.TextPageScreen chatPanel;
	public cn.alrinex.trade.ItemGridPanel overlay;
	public cn.alrinex.trade.ListPanel dialogBox;
	public cn.alrinex.trade.TooltipPanel dialogs;
	public cn.alrinex.trade.MessageBox particles;
    /**
     * Frames since markFinished or startLevel. draw() clears busy once it passes effectDuration *
     * 30.
     */
    private int effectTicks;
	/**
	 * While set, run() counts frameRate down once per second and sends the 65533 heartbeat when it
	 * runs out.
	 */
	public static boolean active2;
	/**
	 * Tutorial flag. Together with boardMode and boardPhase it decides the tip messages in
	 * setState and the frame drawn around dialog options.
	 */
	public boolean isPlayerReady;
	public byte boardMode;
	public byte boardPhase;
	public boolean hasAccount;
	/**
	 * Remaining auto time in seconds. run() lowers it once per second while isBusy is set and
	 * stops at 1, and draw() shows it in minutes, rounded up.
	 */
	public int remainingMinutes;
	/**
	 * Loading flag set by setRunning. While true, draw() shows the loading screen, the pointer
	 * handlers return at once and run() skips its own repaint.
	 */
	public boolean inputClosed;
	/**
	 * Scroll and drag state of the current list screen, kept per row. levels and counts hold the
	 * press point, timers and hits hold the live drag offsets, values the committed scroll offset
	 * and flags a state value.
	 */
	public cn.alrinex.trade.TileState combatHud;
	/** 当前加载步骤的说明 */
	String pendingName = "";
    /**
     * Tip line drawn centred above the loading screen's status. startLevel picks it from a tips
     * file.
     */
    String pendingText = "";
    /** Cleared by MessageBox2 when dialog 8 is answered; nothing sets it. */
    public boolean hasPendingInput;
    public static boolean waiting;
    public static int elapsedTicks = 0;
    public static int globalCounter = 0;
    /** Set by the load sequence's phase 7 at its login step: while set, the 2001 reply enters the saved area and line. */
    public boolean isDragging;
    /**
     * Time handed to setStartTime.
     */
    public long lastNetTime;
    /**
     * Path finder that getTileData reuses with the current map's tile flags. clearCaches detaches
     * its grid.
     */
    private PathFinder loadingState;
    /**
     * Animations keyed by id string, filled by loadAnimation.
     */
    public Hashtable animationCache = new Hashtable<>();
    /**
     * While set, dispatchMessage sends packets only to the slot whose mapId equals touchStartY.
     * The map swaps clear it.
     */
    public boolean isMoving = false;
    public AnimationPlayer animEffect;
    /**
     * Decides whether initObjects makes two map slots or one.
     */
    public static boolean isInitialized;
    public static boolean needsRepaint;
    public static byte selectedRow = -1;
    public boolean loadingComplete;
    /**
     * MenuScreen replaced each time a handler opens one. setMode picks what it shows.
     */
    public MenuScreen audio;
    public AnimationPlayer animHero;

	/**
	 * Reset to 0 at step 10 of load phase 9.
	 */
	public static int startupCounter;

	public static javax.microedition.ui.Graphics graphics;

	public static boolean suspended;

	/**
	 * Sent with the line id when load phase 1 reports the player ids.
	 */
	public long lastTickTime;

	public byte transitionFrame;

	public byte transitionStep;

	/**
	 * Id of the map loading in the other slot. It is swapped with lastDir when the slots change.
	 */
	public short touchStartY;

	/** 背景音乐编号 */
	public byte lastDirection;

	/**
	 * Milliseconds run() carried past the last one-second boundary, so the one-second timers do
	 * not drift with frame jitter.
	 */
	private long nextTickAt;

	/**
	 * Lowered once per second by run(), stopping at 1.
	 */
	public int countdown;

	/** 心跳包倒计时(秒) */
	public int frameRate = 60;

	/** While set, a 10010 reply with a time shows the time (showResult) instead of entering. */
	public boolean awaitingEntry;

	/** Instance id (1000..6000) of the current map, recorded by 10202; 0 outside instances. */
	public short touchEndY;

    /**
     * Paints window 6 (area list) or window 7 (line list) over the cover art. It plays the same
     * opening as drawIntro: two halves of images[4] slide apart 4 px per frame while the logo
     * images[0] rises 8 px per frame. The list appears only after the logo stops plus 10 frames.
     */
    private void drawServerList() {
        Painter.drawRectIfEnabled(0, 0, screenWidth, screenHeight, (byte) 1);
        // Centres images[1] vertically. A second copy is drawn to its right when the screen is
        // wider than the image.
        int stripY = (screenHeight - images[1].getHeight()) / 2;
        if (screenWidth - images[1].getWidth() > 0) {
            GameUtil.drawImage(graphics2, images[1], images[1].getWidth() + 0, stripY, 20);
        }
        GameUtil.drawImage(graphics2, images[1], 0, stripY, 20);
        // The left half starts with its right edge one pixel past the centre and the mirrored
        // right half one pixel before it, so on frame 0 they meet at the centre.
        int topBoundary = (screenWidth >> 1) - images[4].getWidth() + 1;
        int bottomBoundary = (screenWidth >> 1) - 1;
        // The logo starts half its own height below the bottom edge.
        int dismounted = screenHeight + (images[4].getHeight() >> 1);
        // The shift binds after the subtraction. With screenWidth 480 and images[4].getWidth() 100, this
        // is (240 - 100) >> 2 = 35, the frame at which x reaches the screen edge and the rise
        // starts.
        int toFirstQuarter = (screenWidth >> 1) - images[4].getWidth() >> 2;
        // With screenHeight 320 and images[4].getHeight() 200, the start is 420 and the stop is 190, so
        // (420 - 190) >> 3 = 28. The title then appears after frame 35 + 28 + 10 = 73.
        int toFrameValue = dismounted - (screenHeight / 2 + 30) >> 3;
        // x moves left and y right by 4 px per frame. With width 480 and image width 100, on frame
        // 10 x is 141 - 40 = 101 and y is 239 + 40 = 279.
        int x = topBoundary - (animFrame << 2);
        int y = (animFrame << 2) + bottomBoundary;
        // Clamped so the halves stop at the screen edges.
        if (x <= 0) {
            x = 0;
        }
        if (y > screenWidth - images[4].getWidth()) {
            y = screenWidth - images[4].getWidth();
        }
        // Once the halves open, the logo rises 8 px per frame. On frame 40 with toFirstQuarter 35
        // it sits at 420 - 40 = 380.
        if (animFrame >= toFirstQuarter) {
            dismounted -= animFrame - toFirstQuarter << 3;
        }
        if (dismounted <= screenHeight / 2 + 30) {
            dismounted = screenHeight / 2 + 30;
        }
        // The logo is drawn only while it rises and for 10 frames after it stops.
        if (images[0] != null && animFrame >= toFirstQuarter && animFrame <= toFrameValue + toFirstQuarter + 10) {
            GameUtil.drawImage(graphics2, images[0], screenWidth / 2, dismounted, 9);
        }
        if (animFrame > toFrameValue + toFirstQuarter + 10) {
            GameUtil.drawImage(graphics2, images[2], screenWidth >> 1, (screenHeight >> 4) * 7, 3);
            String text;
            // Window 6 titles the area list and window 7 the line list.
            if (currentWindow == 6) {
                text = "Danh s\u00e1ch khu v\u1ef1c m\u00e1y ch\u1ee7";
            } else {
                text = "Danh s\u00e1ch d\u00f2ng m\u00e1y ch\u1ee7";
            }
            // Centred: the minus binds before the shift, so x = (screenWidth - textWidth) / 2.
            Painter.drawTextWithColor(text, screenWidth - Painter.measureText(text) >> 1, (screenHeight >> 4) * 1 + 2, Painter.paletteColor((byte) 1), 20);
        }
        // Black strips cover the gap between each half and the screen edge while the halves open.
        Painter.fillRectPaint(0, 0, x, screenHeight, 0);
        Painter.fillRectPaint(y, 0, screenWidth >> 1, screenHeight, 0);
        GameUtil.drawImage(graphics2, images[4], x, 0, 20);
        // The right half reuses images[4], drawn with transform 2.
        GameUtil.drawImageRegion(graphics2, images[4], 0, 0, images[4].getWidth(), images[4].getHeight(), 2, y, 0, 20);
        int i;
        // Rows are 30 px apart. The row at selectedIndex uses colour 3 and the others colour 1,
        // and names are left-aligned 8 px inside the strip.
        if (currentWindow == 6) {
            for (i = 0; i < characterInfos.length; ++i) {
                Painter.drawTextColored(characterInfos[i].getName(), (screenWidth >> 1) - (images[2].getWidth() >> 1) + 8, i * 30 + ((screenHeight >> 4) * 9 - (images[2].getHeight() >> 1)), selectedIndex == i ? (byte) 3 : (byte) 1, 20);
                // Status text is right-aligned 8 px inside the strip: x = centre + half the strip
                // width - text width - 8.
                Painter.drawTextColored(characterInfos[i].getStatus(), (screenWidth >> 1) + (images[2].getWidth() >> 1) - javax.microedition.ui.TextFont.stringWidth(characterInfos[i].getStatus()) - 8, i * 30 + ((screenHeight >> 4) * 9 - (images[2].getHeight() >> 1)), selectedIndex == i ? (byte) 3 : (byte) 1, 20);
                GameUtil.drawImage(graphics2, images[24], screenWidth >> 1, (screenHeight >> 6) * 16 + i * 30, 3);
            }
        } else {
            // The line table may still be null while the server reply is pending; no rows are
            // drawn then.
            if (channelRows != null) {
                for (i = 0; i < channelRows[chosenIndex].length; ++i) {
                    Painter.drawTextColored(channelRows[chosenIndex][i].getName(), (screenWidth >> 1) - (images[2].getWidth() >> 1) + 8, i * 30 + ((screenHeight >> 4) * 9 - (images[2].getHeight() >> 1)), selectedIndex == i ? (byte) 3 : (byte) 1, 20);
                    Painter.drawTextColored(channelRows[chosenIndex][i].getStatus(), (screenWidth >> 1) + (images[2].getWidth() >> 1) - javax.microedition.ui.TextFont.stringWidth(channelRows[chosenIndex][i].getStatus()) - 8, i * 30 + ((screenHeight >> 4) * 9 - (images[2].getHeight() >> 1)), selectedIndex == i ? (byte) 3 : (byte) 1, 20);
                    GameUtil.drawImage(graphics2, images[24], screenWidth >> 1, (screenHeight >> 6) * 16 + i * 30, 3);
                }
            }
        }

        // Bottom button icons, positioned from the sizes of icons 805 and 815. The touch handlers
        // use the same image sizes for their action box at the bottom left and back box at the
        // bottom right.
        Painter.drawStatusIcons(-1, screenWidth - loadIcon(805).getWidth() - 5, screenHeight - loadIcon(815).getHeight());
    }

    /**
     * Per-pass bookkeeping. It counts the frame and raises SaveData.coins every effectDuration
     * frames. On every 300th raise it folds the network byte counters into SaveData and writes the
     * three totals to record store FLUE. With effectDuration 14 that write happens every 4200
     * passes, about 294 s at 70 ms. The pass also lowers every cooldown slot.
     */
    private void updateFlowStats() {
        animFrame = animFrame + 1;
        if (animFrame > Integer.MAX_VALUE) {
            animFrame = 0;
        }
        // The fallback of 10 keeps the modulus non-zero when effectDuration is 0 or negative.
        if (animFrame % (effectDuration <= 0 ? 10 : effectDuration) == 0) {
            ++SaveData.coins;
            if (SaveData.coins % 300 == 0) {
                // Shifting by 10 turns bytes into whole KiB: 5000 sent bytes add 4. Both counters
                // are zeroed afterwards, so the part below 1024 is not carried.
                SaveData.gems += MessageWriter.sentBytes >> 10;
                SaveData.level += MessageReader.receivedBytes >> 10;
                try {
                    // The store holds one record of three ints in the order gems, level, coins.
                    javax.microedition.storage.RecordStore store = javax.microedition.storage.RecordStore.open("FLUE");
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(buf);
                    out.writeInt(SaveData.gems);
                    out.writeInt(SaveData.level);
                    out.writeInt(SaveData.coins);

                    // The record is overwritten once it exists, and added otherwise.
                    if (store.getNumRecords() > 0) {
                        store.setRecord(buf.toByteArray(), buf.toByteArray().length);
                    } else {
                        store.addRecord(buf.toByteArray(), buf.toByteArray().length);
                    }
                    out.close();
                    store.close();
                } catch (Exception e) {
                    // A failed write only logs; the counters are still zeroed below.
                    System.out.println("流量数据保存失败");
                }
                MessageReader.receivedBytes = 0;
                MessageWriter.sentBytes = 0;
            }
        }
        // Each cooldown slot falls by one per pass and stays at 0.
        for (int i = 0; i < cooldowns.length; i++) {
            if (cooldowns[i] > 0) {
                cooldowns[i] -= 1;
            }
        }
    }

    /**
     * Returns the image for an icon id, cached under its decimal string. The path splits the id:
     * id % 10 picks the folder and id / 10 the file, so 825 loads icon/p5/p82.p. A missing file
     * falls back to icon/p0/p0.p, which is cached under the id. A 10051 request for the id also
     * goes out if cooldown slot 0 is free, and applyIconPack later replaces the placeholder.
     */
    public static javax.microedition.ui.Image loadIcon(int iconId) {
        javax.microedition.ui.Image icon = (javax.microedition.ui.Image) iconCache.get("" + iconId);
        if (icon == null) {
            icon = GameUtil.loadImage("icon/p" + (iconId % 10) + "/p" + (iconId / 10) + ".p");
            if (icon == null) {
                icon = GameUtil.loadImage("icon/p0/p0.p");
                // Slot 0 is set to 100 passes, so at most one request goes out about every 7 s.
                // Other icons found missing in the meantime keep the placeholder without a request
                // of their own.
                if (cooldowns[0] <= 0) {
                    cooldowns[0] = 0x64;
                    sendPacket(new short[]{(short) iconId});
                }
            }
            // Only a non-null image is cached, so if even the placeholder fails, the load is tried
            // again on the next call.
            if (icon != null) {
                iconCache.put("" + iconId, icon);
            }
        }
        return icon;
    }

    /**
     * Pushes a window id on eventBuffer unless skip is set; popKey later returns to it.
     */
    public static void appendEvent(byte event, boolean skip) {
        if (!skip) {
            // The buffer holds five events and backgroundIndex never exceeds 5. Once it is full, each
            // new event overwrites the last slot and the first four are kept.
            if (backgroundIndex > eventBuffer.length - 1) {
                backgroundIndex = (byte) (eventBuffer.length - 1);
            }
            // Writes, then advances the index. After the clamp above, the index stays at most 5.
            eventBuffer[backgroundIndex++] = event;
        }
    }

    public static void reloadMap(MapManager map) {
        map.loadMap(map.mapId);
    }

    /**
     * Opens the option list for one player. It uses the same six-part parameter vector as
     * findNearbyPlayers: kinds, names, commands, icons, menu items and kind labels, each holding
     * one group.
     */
    private void openPlayerMenu(Unit actor) {
        // 1x1 arrays made by reflection: one group with one entry.
        String[][] names = (String[][]) Array.newInstance(String.class, new int[]{1, 1});
        String[][] commands = (String[][]) Array.newInstance(String.class, new int[]{1, 1});
        int[][] icons = (int[][]) Array.newInstance(Integer.TYPE, new int[]{1, 1});
        names[0][0] = actor.name;
        // The command string joins "6" + serial and "8" + name with '&'.
        commands[0][0] = "6" + actor.serial + "&8" + actor.name;
        icons[0][0] = -1;
        byte[] kinds = new byte[]{8};
        String[] titles = new String[]{"ng\u01b0\u1eddi ch\u01a1i xung quanh"};
        String[] hintText = new String[1];
        hintText[0] = ActionMenu.defaultStateCommand();
        String[][] menuItems = new String[][]{UiTexts.socialMenuItems};
        String[][] kindLabels = new String[][]{UiTexts.itemKindLabels};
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
     * Reads an icon reply: a count byte, then per icon a short id and its image bytes. Each is
     * decoded and cached under the id, replacing any placeholder that loadIcon stored.
     */
    public static void applyIconPack(Packet packet) {
        byte count = packet.readByte();
        for (int i = 0; i < count; ++i) {
            short iconId = packet.readShort();
            byte[] data = packet.readBytes();
            iconCache.put("" + (int) iconId, GameUtil.loadImageBytes(data));
        }
        // A non-empty reply frees cooldown slot 0, so the next missing icon can be requested at
        // once.
        if (count > 0) {
            cooldowns[0] = 0;
        }
    }

    /**
     * Prints only while debugLog is set.
     */
    public static final void log(String message) {
        if (debugLog) {
            System.out.println(message);
        }
    }

    /**
     * Sends packet 10051: a count byte, then each id as a short. loadIcon passes a single id.
     */
    private static void sendPacket(short[] iconIds) {
        Packet packet = new Packet(10051);
        packet.writeByte((byte) iconIds.length);
        for (int i = 0; i < iconIds.length; i++) {
            packet.writeShort(iconIds[i]);
        }
        GameClient.sendMessage(packet);
    }

    // Each entry is {sort y, kind, index}: kind 0 player, 1 actor, 2 map NPC, 3 decoration.
    private void buildDrawList(byte[][] settings) {
        // The list is rebuilt only every eighth call. mode counts down; at 0 the list is emptied
        // and mode reset to 8, and in between a non-empty list is reused as is. An empty list, as
        // after clear(), is rebuilt at once.
        if (--packetQueue.mode <= 0) {
            packetQueue.records.removeAllElements();
            packetQueue.mode = 8;
        } else if (packetQueue.records.size() > 0) {
            return;
        }
        // The player entry is kind 0 (entry[1] left at 0), keyed by posY, with its typeId as the
        // index.
        short[] playerEntry = new short[3];
        playerEntry[0] = player.posY;
        playerEntry[2] = player.typeId;
        packetQueue.add(playerEntry);
        if (actors != null) {
            Enumeration enumeration = actors.elements();
            int shown = 0;
            while (enumeration.hasMoreElements()) {
                Unit actor = (Unit) enumeration.nextElement();
                if (actor != null) {
                    // inView is cleared first, so only actors added this round stay marked.
                    actor.inView = false;
                }
                // The test box is viewRange wide, centred on posX, and attackRange tall, ending at
                // posY.
                boolean visible = isVisible(actor.posX - actor.viewRange / 2, actor.posY - actor.attackRange, actor.viewRange, actor.attackRange);
                if (actor != null && actor.typeId > 0 && visible) {
                    // With settings[1][0] non-zero, actors of facing 1 are listed only if they are
                    // followers of a mounted, friendly player, and every other actor counts
                    // against the cap. With it zero, facing-1 actors count against the cap and all
                    // others are listed freely.
                    if (settings[1][0] != 0) {
                        if (actor.facing == 1) {
                            if (player.isMounted() && player.isFriendly()) {
                                for (int i = 0; i < player.followerCount; i++) {
                                    if (player.followerIds != null && player.followerIds[i] == actor.serial) {
                                        actor.inView = true;
                                        packetQueue.add(new short[]{actor.posY, 1, actor.typeId});
                                    }
                                }
                            }
                            continue;
                        }
                        // The cap is (settings[1][1] + 2) * 10, exclusive: with settings[1][1] = 1
                        // at most 29 actors pass. Reaching the cap ends the whole actor scan, but
                        // NPCs and decorations are still added below.
                        shown++;
                        if (shown < (settings[1][1] + 2) * 10) {
                            actor.inView = true;
                            packetQueue.add(new short[]{actor.posY, 1, actor.typeId});
                            continue;
                        }
                        break;
                    }
                    if (actor.facing == 1) {
                        shown++;
                        if (shown < (settings[1][1] + 2) * 10) {
                            actor.inView = true;
                            packetQueue.add(new short[]{actor.posY, 1, actor.typeId});
                            continue;
                        }
                        break;
                    }
                    // When settings[1][0] is 0, actors other than facing 1 are listed with no cap.
                    actor.inView = true;
                    packetQueue.add(new short[]{actor.posY, 1, actor.typeId});
                }
            }
        }
        // NPCs of group above 0 that fall inside a 25x40 box at their position are listed by their
        // npcList index.
        if (session.npcList != null) {
            for (short i = 0; i < session.npcList.size(); i++) {
                Npc npc = (Npc) session.npcList.elementAt(i);
                if (npc != null && npc.group > 0 && isVisible(npc.posX, npc.posY, 25, 40)) {
                    packetQueue.add(new short[]{npc.posY, 2, i});
                }
            }
        }
        // Decorations come from shadeLayer rows {image code, x, top}, and only while objectsActive
        // is set. An image not yet cached is queued for loading and skipped until a later rebuild.
        if (session.objectsActive && session.shadeLayer != null) {
            for (short i = 0; i < session.shadeLayer.length; i++) {
                // getSceneId maps the row's code to the image id used as the cache key.
                short imageId = MapManager.getSceneId((int) session.shadeLayer[i][0]);
                javax.microedition.ui.Image image = (javax.microedition.ui.Image) session.sceneImageCache.get("" + (int) imageId);
                if (image == null) {
                    session.queueSceneIfVisible(imageId, session.shadeLayer[i][1], session.shadeLayer[i][2]);
                } else if (isVisible(session.shadeLayer[i][1], session.shadeLayer[i][2], image.getWidth(), image.getHeight())) {
                    short[] entry = new short[3];
                    short top = session.shadeLayer[i][2];
                    // Actors and NPCs are keyed by their y, while a decoration is keyed by its top
                    // coordinate plus image.getHeight().
                    entry[0] = (short) (image.getHeight() + top);
                    // Kind 3, with the shadeLayer row as the index.
                    entry[1] = 3;
                    entry[2] = i;
                    packetQueue.add(entry);
                }
            }
            return;
        }
    }

    /**
     * Tests a world rectangle against the screen. It shifts the rectangle by the camera and passes
     * the screen size, less the HUD margins animTickA and animTickB, to inViewport.
     */
    public static boolean isVisible(int x, int y, int width, int height) {
        int marginX = GameMenu.animTickA;
        int marginY = GameMenu.animTickB;
        return GameUtil.inViewport(x - cameraX, y - cameraY, width, height, screenWidth - marginX, screenHeight - marginY);
    }

    /**
     * Opens a file from the application's assets as a DataInputStream; the caller closes it.
     */
    public static DataInputStream openAssetStream(String path) throws IOException {
        return new DataInputStream(MIDlet.getAppContext().getAssets().open(path));
    }

    /**
     * Paints the draw list in list order, so later entries cover earlier ones. Kind 0 is the
     * player, 1 an actor looked up by id, 2 an NPC by npcList index and 3 a decoration by
     * shadeLayer row.
     */
    private void drawSprites(byte[][] settings) {
        for (int i = 0; i < packetQueue.records.size(); i++) {
            short[] entry = (short[]) packetQueue.records.elementAt(i);
            if (entry != null) {
                switch (entry[1]) {
                    case 0:
                        player.drawBanner();
                        player.drawSprite(player.actionLocked);
                        break;
                    case 1:
                        {
                            Unit actor = (Unit) actors.get("" + (int) entry[2]);
                            if (actor != null) {
                                // While the menu's toggleFlag is set, facing-1 actors are skipped
                                // and the others draw as usual.
                                if (battleState != null && battleState.toggleFlag) {
                                    if (actor.facing != 1) {
                                        // settings[1][2] = 0 shows name banners, and
                                        // settings[1][3] = 0 is passed on to drawUnit.
                                        if (settings[1][2] == 0) {
                                            actor.drawBanner();
                                        }
                                        actor.drawUnit(settings[1][3] == 0);
                                    }
                                    break;
                                }
                                if (settings[1][2] == 0) {
                                    actor.drawBanner();
                                }
                                actor.drawUnit(settings[1][3] == 0);
                            }
                            break;
                        }
                    case 2:
                        // The index is checked again because npcList may have shrunk since the
                        // list was built.
                        if (session.npcList != null && session.npcList.size() > 0 && session.npcList.size() > entry[2]) {
                            Npc npc = (Npc) session.npcList.elementAt(entry[2]);
                            // An NPC draws when it falls in the middle six eighths of the screen,
                            // or in a half-screen-wide box around the player.
                            if (npc != null && (GameUtil.isInside(npc.posX - cameraX, npc.posY - cameraY, screenWidth >> 3, 0, (screenWidth >> 3) * 6, screenHeight)
                                    || GameUtil.isInside(npc.posX - cameraX, npc.posY - cameraY, player.posX - cameraX - (screenWidth >> 2), player.posY - cameraY - (screenHeight >> 1),
                                    screenWidth >> 1, screenHeight))) {
                                // Without an animation, only placeholder icon 595 is drawn.
                                if (npc.animation == null) {
                                    GameUtil.drawImage(graphics2, loadIcon(595), npc.posX - cameraX, npc.posY - cameraY, 9);
                                    break;
                                }
                                // Shadow icon 85 goes first so the NPC frame covers it.
                                if (npc.group > 0 && isVisible(npc.posX, npc.posY, 25, 40)) {
                                    GameUtil.drawImage(graphics2, loadIcon(85), npc.posX - cameraX, npc.posY - cameraY, 3);
                                    npc.animation.drawFrame(npc.posX - cameraX, npc.posY - cameraY, npc.anchors, npc.extra == 1);
                                    // advance returns true when the sequence ends. The next
                                    // sequence is 1 when randomRange(0, 12) returns 1, and 0
                                    // otherwise.
                                    if (npc.animation.advance(npc.anchors)) {
                                        npc.animation.setSequence(npc.anchors, (short) (GameUtil.randomRange(0, 12) == 1 ? 1 : 0));
                                    }
                                }
                            }
                        }
                        break;
                    case 3:
                        // shadeLayer may change between building and drawing. A failed lookup logs
                        // the map id, index and length and skips only this entry.
                        try {
                            short imageId = MapManager.getSceneId((int) session.shadeLayer[entry[2]][0]);
                            javax.microedition.ui.Image image = (javax.microedition.ui.Image) session.sceneImageCache.get("" + (int) imageId);
                            if (image != null) {
                                GameUtil.drawImageRegion(graphics2, image, 0, 0, image.getWidth(), image.getHeight(), MapManager.getKind(session.shadeLayer[entry[2]][0]), session.shadeLayer[entry[2]][1] - cameraX,
                                        session.shadeLayer[entry[2]][2] - cameraY, 20);
                            }
                            break;
                        } catch (Exception e) {
                            System.out.println("\u9519\u8bef:" + e + " \u5f53\u524d\u7684\u5730\u56feID\uff1aS "
                                    + (int) session.mapId + " Index:" + (int) entry[2] + " \u957f\u5ea6\uff1a" + session.shadeLayer.length);
                            break;
                        }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reloads the platform config and connects to its server ip and port; returns the connect
     * result.
     */
    public static boolean login() {
        PGUPMidlet.getInstance().loadConfig();
        return netClient.connect(PGUPMidlet.getInstance().getServerIp(), PGUPMidlet.getInstance().getServerPort());
    }

    /**
     * Sends packet 10011: the id as a long, then true.
     */
    public static void sendIdRequest(long id) {
        Packet packet = new Packet(10011);
        packet.writeLong(id);
        packet.writeBoolean(true);
        GameClient.sendMessage(packet);
    }

    /**
     * Paints the settings screen (window 5). It draws a tiled title bar, then one row per setting
     * 40 px apart, with the label in the left quarter and its value in the right quarter.
     * selectedIndex gets a highlight, and the selected setting's help text is wrapped below the
     * middle.
     */
    private void drawOptions(String action) {
        javax.microedition.ui.Image topLabelBg = loadIcon(865);
        javax.microedition.ui.Image titleBar = loadIcon(835);
        Painter.fillRectPaint(0, 0, screenWidth, screenHeight, 16119267);
        // The title bar is tiled with ceiling division: 480 over a titleBar.getWidth() of 100 gives 5
        // tiles.
        int tileCount = screenWidth / titleBar.getWidth();
        if (screenWidth % titleBar.getWidth() > 0) {
            ++tileCount;
        }
        int i;
        for (i = 0; i < tileCount; ++i) {
            GameUtil.drawImageRegion(graphics2, titleBar, 0, 0, titleBar.getWidth(), titleBar.getHeight(), 3, titleBar.getWidth() * i + 0, 0, 20);
        }
        // Centred on an assumed 18 px per character: 5 characters on a 480 screen give x = (480 -
        // 90) / 2 = 195.
        Painter.drawTextColored(action, screenWidth - action.length() * 18 >> 1, ((titleBar.getHeight() - 20) >> 1) + 0, (byte) 0, 20);
        for (i = 0; i < UiTexts.settingLabels.length; ++i) {
            Painter.drawTextColored(UiTexts.settingLabels[i][0], (screenWidth >> 2) - (Painter.measureText(UiTexts.settingLabels[i][0]) >> 1), titleBar.getHeight() + 20 + i * 40, (byte) 1, 20);
            // Text 0 is shown when the setting is on and text 1 when it is off; both are centred
            // on the width of text 0.
            Painter.drawTextColored(UiTexts.networkModes[i][enabledStates[i] ? 0 : 1], (screenWidth >> 2) * 3 - (Painter.measureText(UiTexts.networkModes[i][0]) >> 1), titleBar.getHeight() + 20 + i * 40, (byte) 1, 20);
            if (selectedIndex == i) {
                Painter.fillTranslucentArea(graphics2, 36, titleBar.getHeight() + 20 + i * 40, screenWidth - 72, 20, true);
            }
        }
        String[] descLines;
        if (topLabelBg != null) {
            GameUtil.drawImage(graphics2, topLabelBg, screenWidth - topLabelBg.getWidth() >> 1, (screenHeight >> 1) + 20, 20);
        }
        // The wrap width screenWidth - 72 matches the 36 px margins on both sides.
        descLines = Painter.wrapText(UiTexts.settingLabels[selectedIndex][1], screenWidth - 72);
        for (i = 0; i < descLines.length; ++i) {
            Painter.drawTextColored(descLines[i], 36, (screenHeight >> 1) + 40 + i * 20, (byte) 1, 20);
        }

        Painter.drawStatusIcons(-1, screenWidth - loadIcon(805).getWidth() - 5, screenHeight - loadIcon(815).getHeight());
    }

    /**
     * Paints the about screen (window 11): the same tiled title bar and title as drawOptions, then
     * the notImplemented lines in a list 288 px wide.
     */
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
        // The list is centred by (screenWidth - 288) >> 1 and runs three quarters of the screen
        // height.
        Painter.drawScrollableList(screenWidth - 288 >> 1, topLabelBg.getHeight() + 20, (screenHeight >> 2) * 3, UiTexts.notImplemented, 0, (byte) -1);

        Painter.drawStatusIcons(-1, screenWidth - loadIcon(805).getWidth() - 5, screenHeight - loadIcon(815).getHeight());
    }

    /**
     * Key handling on the map view. Direction codes 8192, 16384, 32768 and 65536 cancel an active
     * gather, and every key then goes to the player's animation. The short codes 8, 32, 128 and
     * 512 are replayed as the matching direction code and clear the path. 64 gathers nearby, and
     * 131072 acts on the cursor target.
     */
    private void handleKey2(int key) {
        Gathering gathering = this.gatherTask;
        switch (key) {
            case 8192:
            case 16384:
            case 32768:
            case 65536:
                if (gathering.active) {
                    gathering.ready = true;
                }
                break;
            default:
                break;
        }

        player.runAnimation(key);
        switch (key) {
            case 8:
                // Replaying the key as 8192 runs the cancel check above for this direction.
                this.handleKey2(8192);
                player.clearPath();
                break;
            case 32:
                this.handleKey2(32768);
                player.clearPath();
                break;
            case 64:
                // Key 64 leaves the path as it is.
                gatherTask.gatherNearby();
                break;
            case 128:
                this.handleKey2(65536);
                player.clearPath();
                break;
            case 512:
                this.handleKey2(16384);
                player.clearPath();
                break;
            case 131072:
                // Kind 0 walks to the spot when it has a target and the player is not within 48
                // px. Kinds 1 and 2 walk there when beyond cursor.maxValue, and otherwise open the
                // player menu or start a gather.
                switch (this.cursor.kind) {
                    case 0:   // 移动
                        if (this.cursor.targetId > 0 && !player.isWithinRange(player.posX, player.posY, 48)) {
                            movePlayer(this.cursor.posX - cameraX, this.cursor.posY - cameraY);
                        }
                        return;
                    case 1:
                        if (this.cursor.targetId > 0) {
                            // Beyond cursor.maxValue, movePlayer(...) gets the cursor in screen
                            // coordinates; within it, the target's menu opens.
                            if (GameUtil.distance(player.posX, player.posY, this.cursor.posX, this.cursor.posY) > this.cursor.maxValue) {
                                movePlayer(this.cursor.posX - cameraX, this.cursor.posY - cameraY);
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
                                movePlayer(this.cursor.posX - cameraX, this.cursor.posY - cameraY);
                            } else {
                                Unit actor = (Unit) this.actors.get("" + (int) this.cursor.targetId);
                                if (actor != null) {
                                    // Level 4 marks a gatherable unit; at any other level the
                                    // player just walks to it.
                                    if (actor.level == 4) {
                                        if (this.gatherTask == null || !this.gatherTask.active) {
                                            // distanceWithin returns -1 when out of reach,
                                            // otherwise a tile index that is stored on the unit.
                                            // Only a real index sends the gather for the unit's
                                            // typeId.
                                            actor.tileIndex = this.gatherTask.distanceWithin(actor.posX, actor.posY, actor.subType);
                                            if (actor.tileIndex != -1) {
                                                this.gatherTask.targetId = this.cursor.targetId;
                                                this.gatherTask.sendGather(actor.typeId);
                                            }
                                        }
                                    } else {
                                        movePlayer(this.cursor.posX - cameraX, this.cursor.posY - cameraY);
                                    }
                                } else {
                                    // A target id with no unit in actors only logs.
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


    /**
     * Sets the logical screen and scaling from the device, then builds the menu, save data, loader
     * and connection helpers. It also loads the default animations, sets up the back buffer when
     * one is needed and enters window 1.
     */
    public GameCanvas(GameClient client) {
        // The client is stored statically so static helpers such as login can reach it.
        netClient = client;
        // The loop thread is created here but not started; startGame starts it.
        gameThread = new Thread(this);
        screenWidth = MIDlet.gameWidth;
        screenHeight = MIDlet.gameHeight;
        if (screenWidth >= 533 && screenHeight >= 320) {
            // Large screens draw at 533x320 and are scaled up to the device size.
            isWideScreen = true;
            // overlayX and overlayY keep the device surplus before the logical size is fixed at
            // 533x320.
            overlayX = screenWidth - 533;
            overlayY = screenHeight - 320;
            screenWidth = 533;
            screenHeight = 320;
            overlayMatrix.reset();
            // Matrix steps: translate by half the logical size, scale to device pixels, then
            // translate to the device centre. With a 1066x640 game area at density 1 the scale is
            // 2 on both axes.
            overlayMatrix.postTranslate(-screenWidth / 2, -screenHeight / 2);
            // scaleX is the device screen width over the logical width, and is used only for touch
            // mapping.
            scaleX = (float) MIDlet.screenWidth / screenWidth;
            scaleY = (float) MIDlet.screenHeight / screenHeight;
            overlayMatrix.postScale(MIDlet.gameWidth * MIDlet.density / screenWidth, MIDlet.gameHeight * MIDlet.density / screenHeight);
            overlayMatrix.postTranslate(MIDlet.gameWidth * MIDlet.density / 2.0F, MIDlet.gameHeight * MIDlet.density / 2.0F);
            Log.e("MIDlet.Wa::" + MIDlet.gameWidth, "MIDlet.Ha::" + MIDlet.gameHeight);
            // Draw filter that sets flags 3 (anti-alias and bitmap filtering) for the scaled copy.
            drawFilter = new PaintFlagsDrawFilter(0, 3);
        }
        // Checked after the wide-screen change, so a wide screen (533 > 480) does not set
        // canRender here.
        if (screenWidth <= 480 && screenHeight <= 320) {
            canRender = true;
        }
        images = new javax.microedition.ui.Image[25];
        battleState = new GameMenu(this);
        battleState.loadRingIcons();
        accountData = new SaveData(this);
        accountData.load();
        layout = new LoadSequence(this);
        resources = new AnimationLoader();
        effectLayer = new ConnectionGuard(this);
        // Role animations and three default animations load once. frameData gets 4 slots of 3
        // shorts and frameData2 3 slots of 4 bytes.
        if (!animationsLoaded) {
            animationsLoaded = true;
            resources.loadRoles();
            animHero = resources.loadAnimation("ani/4001.k");
            animMonster = resources.loadAnimation("ani/3001.k");
            animEffect = resources.loadAnimation("ani/6001.k");
            frameData = new short[4][3];
            frameData2 = new byte[3][4];
        }
        // Without a back buffer, graphics2 stays null until draw() assigns the device graphics.
        hasOverlay = isWideScreen || canRender;
        if (hasOverlay) {
            backBuffer = javax.microedition.ui.Image.createBlank(screenWidth, screenHeight);
            graphics = graphics2 = backBuffer.getGraphics();
        } else {
            backBuffer = null;
            graphics2 = null;
        }
        // Window 1 loads the company logo into images[0] and resets animFrame.
        setState((byte) 1);
        musicPlayer = new javax.microedition.audio.MusicPlayer();
    }

    /**
     * Paints the main menu (window 3). It draws the cover art, then the curtain opening and logo
     * rise shared with drawServerList. Three menu rows appear once the animation ends, a skip
     * label shows while it runs, and the version text is always drawn.
     */
    private void drawIntro() {
        Painter.drawRectIfEnabled(0, 0, screenWidth, screenHeight, (byte)1);
        int k;
        if(images[1] != null) {
            // k centres images[1] on the y axis. With screenHeight 320 and getHeight() 200, k is 60.
            k = (screenHeight - images[1].getHeight()) / 2;
            if(screenWidth - images[1].getWidth() > 0)
                GameUtil.drawImage(graphics2, images[1], images[1].getWidth() + 0, k, 20);
            GameUtil.drawImage(graphics2, images[1], 0, k, 20);
        }
        if(images[4] != null) {
            // The curtain edges start at the same points as in drawServerList.
            int j = (screenWidth >> 1) - images[4].getWidth() + 1;
            int k1 = (screenWidth >> 1) - 1;
            int l1 = screenHeight + (images[4].getHeight() >> 1);
            // Shift binds looser than minus, so this is ((screenWidth/2) - getWidth()) >> 2. That is the
            // number of frames for j to reach the left edge at 4 px per frame. With width 480 and
            // getWidth() 100: j starts at 141, i2 is 35, and at frame 35 j is 1.
            int i2 = (screenWidth >> 1) - images[4].getWidth() >> 2;
            // This is the number of frames for l1 to climb 8 px per frame to screenHeight/2 + 30.
            // With height 320 and getHeight() 40: l1 starts at 340, the stop is 190, and j2 is 18.
            int j2 = (l1 - (screenHeight / 2 + 30)) >> 3;
            j -= animFrame << 2;
            k1 += animFrame << 2;
            if(j <= 0)
                j = 0;
            if(k1 > screenWidth - images[4].getWidth())
                k1 = screenWidth - images[4].getWidth();
            // Once the halves are open, the logo rises 8 px per frame until it stops at
            // screenHeight / 2 + 30.
            if(animFrame >= i2)
                l1 -= animFrame - i2 << 3;
            if(l1 <= screenHeight / 2 + 30)
                l1 = screenHeight / 2 + 30;
            // The logo shows from the opening frame until 10 frames after it stops, frames 35 to
            // 63 in the example above.
            if(images[0] != null && animFrame >= i2 && animFrame <= i2 + j2 + 10)
                GameUtil.drawImage(graphics2, images[0], screenWidth / 2, l1, 9);
            if(animFrame > i2 + j2 + 10) {
                GameUtil.drawImage(graphics2, images[2], screenWidth >> 1, (screenHeight >> 4) * 7, 3);
                // Three rows, each drawn as frame images[8], then highlight images[9] on the
                // selected row, then label images[5..7].
                for(int k2 = 0; k2 < 3; k2++) {
                    javax.microedition.ui.Image menu_icon = images[k2 + 5];
                    // Rows start at (screenHeight >> 4) * 7 + 8 (148 at height 320) and are getHeight() +
                    // 6 apart. The highlight is drawn between the row frame and the icon so the
                    // icon stays on top.
                    GameUtil.drawImage(graphics2, images[8], (screenWidth >> 1) - 8, ((screenHeight >> 4) * 7) + (images[8].getHeight() + 6) * k2 + 8, 3);
                    if(selectedIndex == k2)
                        GameUtil.drawImage(graphics2, images[9], (screenWidth >> 1) - 8, ((screenHeight >> 4) * 7) + (images[8].getHeight() + 6) * k2 + 8, 3);
                    GameUtil.drawImage(graphics2, menu_icon, (screenWidth >> 1) - 8, ((screenHeight >> 4) * 7) + (images[8].getHeight() + 6) * k2 + 8, 3);
                }
            }
            // Black strips and both halves are painted last, over the menu.
            Painter.fillRectPaint(0, 0, j, screenHeight, 0);
            Painter.fillRectPaint(k1, 0, screenWidth >> 1, screenHeight, 0);
            GameUtil.drawImage(graphics2, images[4], j, 0, 20);
            GameUtil.drawImageRegion(graphics2, images[4], 0, 0, images[4].getWidth(), images[4].getHeight(), 2, k1, 0, 20);
            // The skip label shows until the menu appears; handleBottomTouch's skip box jumps
            // animFrame to that frame.
            if(animFrame < i2 + j2 + 10)
                Painter.drawOutlinedTextColor("B\u1ecf qua", (screenWidth - 36) - 5, (screenHeight - 20) - 5, (byte)2, (byte)4, 20);
            Painter.drawOutlinedTextColor("phi\u00ean b\u1ea3n:" + GameClient.getVersion(), 5, (screenHeight - 20) - 5, (byte)2, (byte)3, 20);
        }
    }

    /**
     * Paints the map view in this order: map update, cursor marker, sorted sprites, sky layer,
     * nearby NPC greetings, mini map, timer, player overlay, target status bars, menus, blinking
     * chat and message icons, the gather bar and the reward icon. Each item covers the ones before
     * it.
     */
    private void drawGameHud() {
        if (session != null) {
            session.update();
        }
        cursor.clear(false);

        // The marker is icon 825 cut into three frames. animFrame % 3 picks one, each a third of
        // the icon's width.
        if(cursor.kind == 0) {
            GameUtil.drawImageRegion(graphics2, loadIcon(825), animFrame % 3 * (loadIcon(825).getWidth() / 3), 0, loadIcon(825).getWidth() / 3, loadIcon(825).getHeight(), 0, cursor.posX - cameraX, cursor.posY - cameraY, 3);
        } else if(cursor.kind == 1 || cursor.kind == 2) {
            Unit gc = (Unit)actors.get("" + (int) cursor.targetId);
            // A target unit is marked when its level is 2 or when primaryBuffers[1][0] is not 1.
            if(gc != null && (gc.level == 2 || GameConstants.primaryBuffers[1][0] != 1))
                GameUtil.drawImageRegion(graphics2, loadIcon(825), animFrame % 3 * (loadIcon(825).getWidth() / 3), 0, loadIcon(825).getWidth() / 3, loadIcon(825).getHeight(), 0, gc.posX - cameraX, gc.posY - cameraY, 3);
        }

        // The list is built before drawing on every frame, but it is refilled only every eighth
        // frame.
        buildDrawList(primaryBuffers);
        drawSprites(primaryBuffers);

        // The sky layer is drawn after the sprites, so it covers them.
        session.drawSkyLayer();

        if(session.npcList.size() > 0) {
            for(int i = 0; i < session.npcList.size(); i++) {
                Npc npc = (Npc)session.npcList.elementAt(i);
                if(npc != null && (GameUtil.isInside(npc.posX - cameraX, npc.posY - cameraY, screenWidth >> 3, 0, (screenWidth >> 3) * 6, screenHeight) || GameUtil.isInside(npc.posX - cameraX, npc.posY - cameraY, player.posX - cameraX - (screenWidth >> 2), player.posY - cameraY - (screenHeight >> 1), screenWidth >> 1, screenHeight))) {
                    // The greeting box sits 55 px above the NPC, or 75 px when the player is
                    // within 48 px.
                    int off = npc.posY - 55;
                    // NPCs closer than 48 px to the player show their greeting in a box lifted 20
                    // px further.
                    if(GameUtil.distance(npc.posX, npc.posY, player.posX, player.posY) < 48) {
                        off -= 20;
                        Painter.drawTextBox(npc.posX - cameraX, off - cameraY, Painter.wrapText(npc.greeting, 144));
                    }
                    // The NPC's own overlay draws whether or not the greeting shows.
                    npc.draw();
                }
            }
        }
        session.drawMiniMap(primaryBuffers);
        if(camera != null) {
            Cooldown _cdown = camera;
            // Seconds are rounded up to minutes: 125 shows 3.
            if(_cdown.value > 0)
                Painter.drawTextColored("Th\u1eddi gian c\u00f2n l\u1ea1i\uff1a\u3000" + ((_cdown.value / 60) + ((_cdown.value % 60) > 0 ? 1 : 0)) + "ph\u00fat", screenWidth >> 1, 40, (byte)3, 9);
        }
        // The player is drawn a second time here, with the opposite flag from drawSprites, above
        // the sky layer.
        player.drawSprite(!player.actionLocked);
        player.drawFollowers();

        // Two status bars. The first sits at (icon 225 width / 4) * 5 and the second one icon-215
        // width further right, 27 px to the left on small screens.
        Unit.drawStatusBars(cursor.attrA, cursor.attrB, cursor.icon, (loadIcon(225).getWidth() >> 2) * 5, cursor.valid);
        int panelWidth = loadIcon(215).getWidth();
        Unit.drawStatusBars(cursor.hpPercent, cursor.mpPercent, cursor.image, (loadIcon(225).getWidth() >> 2) * 5 + panelWidth - (canRender ? 27 : 0), cursor.active);

        // The menus draw at positions kept by battleState; pressedFlags hold their collapsed
        // state.
        battleState.drawMenu(battleState.scrollPos[0][0], battleState.scrollPos[0][1], battleState.pressedFlags[0]);

        battleState.drawDirectionRing(battleState.scrollPos[1][0] - (canRender ? 27 : 0), battleState.scrollPos[1][1], battleState.pressedFlags[1]);

        battleState.drawMoveIcons();

        // An open private message draws over the map.
        if(menuPanel != null && menuPanel.hasPending && menuPanel.selectedIndex < menuPanel.privateChats.size())
            ((ChatPanel)menuPanel.privateChats.elementAt(menuPanel.selectedIndex)).draw();
        // (animFrame >> 2) % 2 == 0 shows the icons for 4 frames and hides them for 4, a blink of
        // about 0.56 s at 70 ms a frame.
        if((animFrame >> 2) % 2 == 0) {
            if(menuPanel != null && menuPanel.hasUnreadChannels() && !menuPanel.hasPending) {
                javax.microedition.ui.Image chatIcon = loadIcon(205);
                GameUtil.drawImage(graphics2, chatIcon, screenWidth - loadIcon(845).getWidth() - chatIcon.getWidth() - 4, 34, 20);
            }
            // The message icon shows only on window 20 with messages waiting.
            if(messageBox.pendingMessages != null && messageBox.pendingMessages.size() > 0 && isKeyActive()) {
                javax.microedition.ui.Image messageIcon = loadIcon(45);
                GameUtil.drawImage(graphics2, messageIcon, screenWidth - loadIcon(845).getWidth() - messageIcon.getWidth() - 4, (messageIcon.getHeight() >> 1) * 3 + 4 + 30, 20);
            }
        }

        // Gathering progress bar; when it completes the gather request is sent to the server.
        gather: if(gatherTask != null) {
            // The bar is centred horizontally at three quarters of the screen height.
            Gathering gathering = gatherTask;
            int barX = screenWidth >> 1;
            int barY = screenHeight - (screenHeight >> 2);
            // ready marks a cancelled or failed gather: a message shows and the reset below runs.
            if(gathering.ready) {
                gathering.game.messageBox.setContent("Th\u00e1i T\u1eadp \u0111\u00e3 b\u1ecb \u0111\u00e1nh b\u1ea1i.", (byte)1, (byte)0);
            } else {
                if(gathering.active && !gathering.ready) {
                    javax.microedition.ui.Image barFrame = loadIcon(675);
                    javax.microedition.ui.Image barFill = loadIcon(685);
                    // Progress rises by 1 every effectDuration frames and never passes period.
                    gathering.lastTime--;
                    if(gathering.lastTime <= 0) {
                        gathering.lastTime = effectDuration;
                        // pending rises by 1 each time lastTime runs out and is capped at period.
                        gathering.pending = gathering.pending >= gathering.period ? gathering.period : gathering.pending + 1;
                    }
                    GameUtil.drawImageRegion(graphics2, barFrame, 0, 0, barFrame.getWidth(), barFrame.getHeight(), 2, barX, barY, 20);
                    // The frame is drawn as two halves, the left mirrored and the right plain.
                    GameUtil.drawImage(graphics2, barFrame, barFrame.getWidth() + barX, barY, 20);
                    // The fill width is pending * capacity. For example, pending 5 and capacity 6
                    // give 30 px.
                    GameUtil.drawImageRegion(graphics2, barFill, 0, 0, gathering.pending * gathering.capacity, barFill.getHeight(), 0, barX + ((barFrame.getWidth() << 1) - barFill.getWidth() >> 1), barY + (barFill.getHeight() >> 1), 20);
                    // Reaching period finishes the gather.
                    if(gathering.pending >= gathering.period) {
                        gathering.finished = true;
                        gathering.active = false;
                    }
                    // The target is looked up again on every frame. A distanceWithin result of -1 marks
                    // the task failed, so the next frame reports it and resets.
                    Unit target = (Unit)gathering.game.actors.get("" + (int) gathering.targetId);
                    if(target != null) target.tileIndex = gathering.distanceWithin(target.posX, target.posY, target.subType);
                    if(target == null || target.tileIndex == -1) {
                        gathering.ready = true;
                    }
                }
                // Until the gather finishes, the labelled break skips the reset, so the task
                // carries into the next frame.
                if(!gathering.finished) {
                    break gather;
                }
                // The gather succeeds only when maxCount equals targetId: markFinished shows the
                // spinner and packet 10246 carries the target.
                if(gathering.maxCount == gathering.targetId) {
                    short targetId = gathering.targetId;
                    gathering.game.markFinished();
                    Packet packet = new Packet(10246);
                    packet.writeShort(targetId);
                    GameClient.sendMessage(packet);
                } else {
                    gathering.game.messageBox.setContent("\u91c7\u96c6\u5931\u8d25", (byte)1, (byte)0);
                }
            }
            // Reached on success, failure or cancel; every field returns to idle.
            gathering.finished = false;
            gathering.active = false;
            gathering.ready = false;
            gathering.period = 0;
            gathering.capacity = 0;
            gathering.lastTime = 0;
            gathering.pending = 0;
            gathering.targetId = 0;
            gathering.maxCount = 0;
        }

        if(battleState != null)
            battleState.drawShortcutMenu();
        javax.microedition.ui.Image sideIcon = loadIcon(845);
        GameUtil.drawImage(graphics2, loadIcon(1275), screenWidth - sideIcon.getWidth() - 30, 0, 20);
        // The reward icon shows while unclaimed and cooldown is non-zero. Below 0 it reads as
        // ready to claim; above 0 it shows the minutes left, rounded up.
        if(!isRewardClaimed && cooldown != 0) {
            // On small screens the icon moves 48 px down.
            GameUtil.drawImage(graphics2, loadIcon(15), screenWidth - sideIcon.getWidth() - 75, (canRender ? 48 : 0) + 0, 20);
            if(cooldown < 0) {
                Painter.drawOutlinedTextColor("Nh\u1eadn qu\u00e0", (screenWidth - sideIcon.getWidth() - 75 - (javax.microedition.ui.TextFont.stringWidth("Nh\u1eadn qu\u00e0") >> 1)) + 15, 30 + (canRender ? 48 : 0), (byte)1, (byte)2, 20);
            } else {
                String minutes = ((cooldown / 60) + ((cooldown % 60) > 0 ? 1 : 0)) + "ph\u00fat";
                Painter.drawOutlinedTextColor(minutes, (screenWidth - sideIcon.getWidth() - 75 - (javax.microedition.ui.TextFont.stringWidth(minutes) >> 1)) + 15, 30 + (canRender ? 48 : 0), (byte)1, (byte)2, 20);
            }
        }
    }

    /**
     * Paints character select (window 8). It draws the background from one of the two preview
     * maps, a title bar, a list of three slots and a detail panel. The selected character is shown
     * as an animated preview, or a placeholder for an empty slot.
     */
    private void drawCharacterSelect() {
        int width = screenWidth;
        int height = screenHeight;
        int index = 0;

        // Preview map index is actorData[sel][0] / 2, so values 0 and 1 use map slot 0 and values
        // 2 and 3 use slot 1. A selection past the rows uses row 0; no rows or a negative
        // selection use slot 0.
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
        // session is switched to the preview map, so the map view's session is replaced while this
        // screen shows.
        if (index < actorViews.length) {
            session = actorViews[index];
        }
        if (session != null) {
            session.update();
            session.drawSkyLayer();
        }

        javax.microedition.ui.Image menu_icon = loadIcon(875);
        // This is a rounded-up division so the strip covers the full width. With width 480 and getWidth()
        // 100, 5 tiles are drawn.
        int tileCount = screenWidth / menu_icon.getWidth();
        if (screenWidth % menu_icon.getWidth() > 0) {
            tileCount++;
        }
        for (int i = 0; i < tileCount; i++) {
            GameUtil.drawImageRegion(graphics2, menu_icon, 0, 0, menu_icon.getWidth(), menu_icon.getHeight(), 0, (menu_icon.getWidth() * i) + 0, 0, 20);
        }
        Painter.drawOutlinedTextColor("Ch\u1ecdn nh\u00e2n v\u1eadt", screenWidth >> 1, (menu_icon.getHeight() - 20) >> 1, (byte)2, (byte)1, 17);
        if (images[23] != null) {
            GameUtil.drawImage(graphics2, images[23], 0, 75, 20);
            Painter.drawOutlinedTextColor("Th\u00f4ng tin n.v\u1eadt", (images[23].getWidth() >> 1), (((images[23].getHeight() / 5) - 20) >> 1) + 75, (byte)2, (byte)1, 17);
        }
        // Highlight box under the selected slot, 22 px per row starting at y 105.
        Painter.fillTranslucentArea(graphics2, 9, (selectedIndex * 22) + 105, 126, 20, true);
        // Three slots are always listed; those beyond characterNames show the new-role label.
        for (byte icount = 0; icount < 3; ++icount) {
            Painter.drawOutlinedTextColor(icount >= (characterNames.length) ? "Vai tr\u00f2 m\u1edbi" : characterNames[icount], 72, icount * 22 + 105, (byte)2, (byte)1, 17);
        }
        Painter.fillTranslucentArea(graphics2, 0, 249, screenWidth + 0, (screenHeight - 250) + 1, true);
        tileCount = screenWidth / menu_icon.getWidth();
        if (screenWidth % menu_icon.getWidth() > 0) {
            tileCount++;
        }
        for (int i = 0; i < tileCount; i++) {
            GameUtil.drawImageRegion(graphics2, menu_icon, 0, 0, menu_icon.getWidth(), menu_icon.getHeight(), 0, (menu_icon.getWidth() * i) + 0, 250 - menu_icon.getHeight(), 20);
        }
        // Details are shown only for an existing character; an empty slot shows just the list
        // heading.
        if (selectedIndex < characterNames.length) {
            int x1 = (screenWidth >> 3) + 0;
            Painter.drawTextColored("bi\u00ea\u0323t danh:   " + characterNames[selectedIndex], x1, 252, (byte)2, 20);
            // [1] + 1 indexes the attribute table because entry 0 holds its label.
            Painter.drawTextColored(UiTexts.characterAttributes[1][0] + UiTexts.characterAttributes[1][(actorData[selectedIndex][1]) + 1], (screenWidth >> 1) + x1, 252, (byte)2, 20);
            Painter.drawTextColored(UiTexts.characterAttributes[2][0] + UiTexts.characterNames[(actorData[selectedIndex][1])][(actorData[selectedIndex][2])], x1, 272, (byte)2, 20);
            Painter.drawTextColored("L\u1edbp:   " + (int) actorData[selectedIndex][5], (screenWidth >> 1) + x1, 272, (byte)2, 20);
            Painter.drawTextColored(UiTexts.characterAttributes[0][0] + UiTexts.characterAttributes[0][(actorData[selectedIndex][0]) + 1], x1, 292, (byte)2, 20);
            Painter.drawTextColored("b\u1ea3n \u0111\u1ed3:  " + mapNames[selectedIndex], x1 + (screenWidth >> 1), 292, (byte)2, 20);
            Painter.drawOutlinedTextColor("Th\u00f4ng tin n.v\u1eadt", 0, ((504 - menu_icon.getHeight()) - 20) >> 1, (byte)2, (byte)1, 20);
        } else {
            Painter.drawOutlinedTextColor("Danh s\u00e1ch n.v\u1eadt", 0, ((500 - menu_icon.getHeight()) - 20) >> 1, (byte)2, (byte)1, 20);
        }
        // The preview sits at five eighths of the height, with x two thirds across plus disp: -52
        // on wide screens, 18 on small ones, -14 otherwise.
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
            drawSprite((screenWidth << 1) / 3 + disp, istr + 10, false, actorData[selectedIndex][0], actorData[selectedIndex][1], actorData[selectedIndex][2], frameData[selectedIndex + 0], frameData2[selectedIndex + 0]);
            // collides advances the preview and reports the end of a sequence. After
            // offsetPairs[animIndex][1] endings, the next pair starts with sequence
            // offsetPairs[animIndex][0], so a pair {7, 3} plays 3 times.
            if (collides(actorData[selectedIndex][0], actorData[selectedIndex][1], actorData[selectedIndex][2], frameData[selectedIndex + 0])) {
                if (++frameCounter > (OffsetTable.offsetPairs[animIndex][1] - 1)) {
                    animIndex = (byte)((animIndex + 1) % OffsetTable.offsetPairs.length);
                    frameCounter = 0;
                    setFrame(actorData[selectedIndex][0], actorData[selectedIndex][1], actorData[selectedIndex][2], actorData[selectedIndex][3], actorData[selectedIndex][4], OffsetTable.offsetPairs[animIndex][0], frameData[selectedIndex + 0], frameData2[selectedIndex + 0]);
                }
            }
        } else {
            // An empty slot shows shadow icon 85 and placeholder icon 595.
            GameUtil.drawImage(graphics2, loadIcon(85), (screenWidth << 1) / 3 - 6 + disp, istr + 6 + 10, 9);
            GameUtil.drawImage(graphics2, loadIcon(595), disp + (screenWidth << 1) / 3, istr + 10, 9);
        }
        Painter.drawStatusIcons(5, screenWidth - loadIcon(805).getWidth() - 5, screenHeight - loadIcon(815).getHeight());
    }


	/**
	 * True only on the map view (window 20). movePlayer and the message icon both require it.
	 */
	public static boolean isKeyActive() {
		return currentWindow == 20;
	}

	/**
	 * Touches on the creation screen (window 9). Once isTouchDown is set, the action box at the
	 * bottom left sends the enter-game request with a random numeric suffix; before that it opens
	 * MenuScreen mode 4. The back box at the bottom right reconnects and returns to window 4 once
	 * isTouchDown is set, and otherwise goes to window 8. A tap on an attribute row selects it,
	 * and a second tap steps its value down.
	 */
	private void handleMainTouch(int x, int y) {
		int width1 = loadIcon(805).getWidth();
		int height1 = loadIcon(805).getHeight();
		int width2 = loadIcon(815).getWidth();
		int height2 = loadIcon(815).getHeight();
		if (GameUtil.isInsideInclusive(x, y, 5, screenHeight - height1, width1, height1)) {
			if (isTouchDown) {
				netClient.sendEnterGame("du l\u1ecbch"
						+ GameUtil.randomRange(0, 999999));
			} else {
				audio = new MenuScreen(this);
				audio.setMode((byte) 4);
			}
		} else if (GameUtil.isInsideInclusive(x, y, screenWidth - 5 - width2,
				screenHeight - height2, width2, height2)) {
			if (isTouchDown) {
				login();
				setState((byte) 4);
			} else {
				setState((byte) 8);
			}
		} else {
			for (byte i = 0; i < UiTexts.characterAttributes.length; i++) {
				if (GameUtil.isInsideInclusive(x, y, 0, 75 + i * 22, 144, 20)) {
					if (selectedIndex == i) {
						// The value steps down by one and wraps to length - 2, the last option,
						// because entry 0 is the label. With a label and three options, 0 wraps to
						// 2.
						characterLevels[selectedIndex]--;
						if (characterLevels[selectedIndex] < 0) {
							characterLevels[selectedIndex] = (byte) (UiTexts.characterAttributes[selectedIndex].length - 2);
						}
						// The preview restarts with sequence 7 using the new parts.
						setFrame(characterLevels[0], characterLevels[1],
								characterLevels[2], characterLevels[3],
								characterLevels[4], (short) 7, frameData[0],
								frameData2[0]);
					} else {
						// The first tap only moves the selection.
						selectedIndex = i;
					}
					break;
				}
			}
		}
	}

	// Reads a whole asset file into memory; returns null when it cannot be read.
	private static byte[] readAsset(String path) {
		byte[] data = null;
		ByteArrayOutputStream stream = null;
		InputStream input = null;
		try {
			input = MIDlet.getAppContext().getAssets().open(path);
			if (input != null) {
				stream = new ByteArrayOutputStream();
				// The buffer is sized by available(). Reads append to stream until read returns
				// -1, and only then is data set.
				byte[] buffer = new byte[input.available()];
				while (true) {
					int read = input.read(buffer);
					if (read < 0) {
						data = stream.toByteArray();
						stream.close();
						break;
					}
					stream.write(buffer, 0, read);
				}
			}
		} catch (Exception e) {
			// On failure the error is printed and null is returned.
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally, whether or not the read worked.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * Touches on the login screen used when the login mode is not "0" (drawLoading); ignored while
	 * connecting. The login button images[8] starts the platform login through Game3.Login, and
	 * four option buttons below use focus-then-act.
	 */
	private void handleLoginTouch(int x, int y) {
		if (effectLayer.connecting) {
			return;
		}
		if (GameUtil.isInsideInclusive(x, y, screenWidth - images[8].getWidth() >> 1,
				(screenHeight >> 1) - images[8].getHeight(), images[8]
						.getWidth(), images[8].getHeight())) {
			markFinished();
			System.out.println("登入接口-----------");
			Game3.Login(PGUPMidlet.getInstance(), new LoginListener(this));
			// markFinished reset effectTicks and set busy; clearing busy here keeps input open
			// while the platform login runs.
			busy = false;
			return;
		}
		for (int i = 0; i < 4; i++) {
			// multi is 1 for even i (left column) and -1 for odd i (right column). The button row
			// is i >> 1 and y = 20 * (screenHeight >> 5) + row * (height + 6), so at height 320
			// row 0 is centred at 200.
			int multi = i % 2 == 0 ? 1 : -1;
			if (GameUtil.isInsideInclusive(x, y,
					(screenWidth >> 1) - multi * (images[i + 10].getWidth() >> 4)
							* 13 - (images[i + 10].getWidth() >> 1), (20)
							* (screenHeight >> 5) + (i >> 1)
							* (images[i + 10].getHeight() + 6)
							- (images[i + 10].getHeight() >> 1), images[i + 10]
							.getWidth(), images[i + 10].getHeight())) {
				// A second tap on the button already in focus acts. Button 0 opens settings
				// (window 5), 1 opens the request URL, 2 the about screen (window 11), and 3
				// passes key 17 to the menu.
				if (confirmAction - 3 == i >> 1 && selectedIndex == i % 2) {
					switch (i) {
					case 1:
						try {
							String url = GameClient.getRequestUrl();
							PGUPMidlet.getInstance().platformRequest(url);
						} catch (javax.microedition.midlet.htcgame.GameException et) {
							et.printStackTrace();
						}
						break;
					case 2:
						setState((byte) 11);
						break;
					case 3:
						if (battleState != null) {
							GameMenu.handleKey(17);
						}
						break;
					default:
						setState((byte) 5);
						break;
					}
					break;
				}

				// The first tap only moves focus: confirmAction = row + 3 and selectedIndex =
				// column.
				confirmAction = (byte) ((i >> 1) + 3);
				selectedIndex = (byte) (i % 2);
				return;
			}
		}
	}

	/**
	 * Touches on the account login screen (login mode "0", drawConfig); each control is
	 * focus-then-act. The account and password fields open a MenuScreen in mode 0, the box toggles
	 * remember, and the login button sends the stored account. The six option buttons below work
	 * as in handleLoginTouch.
	 */
	private void handleMenuTouch(int x, int y) {
		if (effectLayer.connecting) {
			return;
		}
		if (busy) {
			return;
		}
		if (GameUtil.isInsideInclusive(x, y, (screenWidth >> 1) - (images[6].getWidth() >> 1),
				(screenHeight >> 5) * 8 + (images[6].getHeight() + 5), images[6].getWidth(),
				images[6].getHeight())) {
			// Password field: the first tap focuses group 1.
			if (confirmAction != 1 || selectedIndex != 0) {
				confirmAction = 1;
				selectedIndex = 0;
			} else {
				audio = new MenuScreen(this);
				audio.setMode((byte) 0);
			}
		} else if (GameUtil.isInsideInclusive(x, y, (screenWidth >> 1) - (images[5].getWidth() >> 1),
				(screenHeight >> 5) * 8, images[5].getWidth(), images[5].getHeight())) {
			if (confirmAction != 0 || selectedIndex != 0) {
				confirmAction = 0;
				selectedIndex = 0;
			} else {
				audio = new MenuScreen(this);
				audio.setMode((byte) 0);
			}
		} else if (GameUtil.isInsideInclusive(x, y, (screenWidth >> 1) - (images[7].getWidth() >> 2)
				* 5, (screenHeight >> 5) * 15 - (images[7].getHeight() >> 1),
				images[7].getWidth(), images[7].getHeight())) {
			// Remember box (images[7]): a second tap flips bit 0 of SaveData.lastSaveTime.
			if ((confirmAction != 2) || (selectedIndex != 0)) {
				confirmAction = 2;
				selectedIndex = 0;
			} else {
				// bit 0 decides whether the entered password is kept
				if (GameUtil.testLongBit(SaveData.lastSaveTime, 0)) {
					SaveData.lastSaveTime = GameUtil.withBit(
							SaveData.lastSaveTime, 0, false);
				} else {
					SaveData.lastSaveTime = GameUtil.withBit(
							SaveData.lastSaveTime, 0, true);
				}
			}
		} else if (GameUtil.isInsideInclusive(x, y, (screenWidth >> 1) + (images[8].getWidth() >> 2)
				* 1, (screenHeight >> 5) * 15 - (images[8].getHeight() >> 1),
				images[8].getWidth(), images[8].getHeight())) {
			if (confirmAction != 2 || selectedIndex != 1) {
				confirmAction = 2;
				selectedIndex = 1;
			} else {
				// Both fields must be non-empty; otherwise a message shows and no login is sent.
				if (accountData.playerName == null
						|| accountData.accountId == null
						|| accountData.playerName.equals("")
						|| accountData.accountId.equals("")) {
					messageBox.post("S\u1ed1 t\u00E0i kho\u1EA3n ho\u1EB7c m\u1EADt kh\u1EA9u kh\u00F4ng th\u1EC3 \u0111\u1EC3 tr\u1ed1ng", (byte) 0);
					return;
				}
				// The login goes out only when not already connecting and checkConnection passes.
				// The password is then cleared unless remember is on.
				if (!effectLayer.connecting && effectLayer.checkConnection()) {
					markFinished();
					GameClient.sendLogin(accountData.playerName,
							accountData.accountId, GameClient.getDeviceInfo(), true);
					if (!GameUtil.testLongBit(SaveData.lastSaveTime, 0)) {
						accountData.accountId = "";
					}
				}
			}
		}
		// Six option buttons images[10..15], in three rows of two laid out as in handleLoginTouch.
		for (int i = 0; i < 6; i++) {
			int multi = i % 2 == 0 ? 1 : -1;
			if (GameUtil.isInsideInclusive(x, y, (screenWidth >> 1) - multi
					* (images[i + 10].getWidth() >> 4) * 13
					- (images[i + 10].getWidth() >> 1), (20)
					* (screenHeight >> 5) + (i >> 1)
					* (images[i + 10].getHeight() + 6)
					- (images[i + 10].getHeight() >> 1),
					images[i + 10].getWidth(), images[i + 10].getHeight())) {
				if (confirmAction - 3 == i >> 1 && selectedIndex == i % 2) {
					// Button actions: 0 and 2 open MenuScreen modes 2 and 3, 1 opens settings, 3
					// the request URL, 4 the about screen, and 5 passes key 17 to the menu.
					switch (i) {
					case 0:
						audio = new MenuScreen(this);
						audio.setMode((byte) 2);
						break;
					case 1:
						setState((byte) 5);
						break;
					case 2:
						audio = new MenuScreen(this);
						audio.setMode((byte) 3);
						break;
					case 3:
						try {
							String url = GameClient.getRequestUrl();
							PGUPMidlet.getInstance().platformRequest(url);
						} catch (javax.microedition.midlet.htcgame.GameException ex) {
							ex.printStackTrace();
						}
						break;
					case 4:
						setState((byte) 11);
						break;
					case 5:
						if (battleState != null) {
							GameMenu.handleKey(17);
						}
						break;
					}
					break;
				}
				confirmAction = (byte) ((i >> 1) + 3);
				selectedIndex = (byte) (i % 2);
				return;
			}
		}
	}

	/**
	 * Touches on the main menu (window 3). The skip box finishes the opening at once, and the
	 * three rows use select-then-act: start, change account, exit.
	 */
	private void handleBottomTouch(int x, int y) {
		int halfW = screenWidth >> 1;
		int bottom = screenHeight + (images[4].getHeight() >> 1);
		// Frames until the halves open, as in drawIntro.
		int width = (halfW - images[4].getWidth()) >> 2;
		// The shift applies to the whole difference. With screenHeight 320 and images[4].getHeight() 40:
		// (340 - 190) >> 3 = 18.
		int height = bottom - (screenHeight / 2 + 30) >> 3;
		Log.e("ssss", "18");
		if (GameUtil.isInsideInclusive(x, y, screenWidth - 36 - 5, screenHeight - 20 - 5,
				36, 20)) {
			// Jumps animFrame to the frame the menu appears: with the example values, 35 + 18 + 10
			// = 63.
			if (animFrame < (width + height + 10)) {
				animFrame = (width + height + 10);
			}
		} else {
			for (byte i = 0; i < 3; i++) {
				if (GameUtil.isInsideInclusive(x, y, (halfW) - 8 - (images[8].getWidth() >> 1),
						(screenHeight >> 4) * 7 + (images[8].getHeight() + 6) * i + 8 - (images[8].getHeight() >> 1),
						images[8].getWidth(), images[8].getHeight())) {
					if (selectedIndex != i) {
						selectedIndex = i;
					} else {
						switch (selectedIndex) {
						case 0:
							// Start: with a stored, non-blank account and password, load phase 6
							// runs; otherwise phase 7. Either one starts only after
							// checkConnection passes.
							if (accountData.playerName.length() > 0
									&& accountData.accountId.length() > 0
									&& !accountData.playerName.trim().equals("")
									&& !accountData.accountId.trim().equals("")) {
								if (effectLayer.checkConnection()) {
									setRunning(true);
									startLevel((byte) 6);
								}
							} else {
								if (effectLayer.checkConnection()) {
									setRunning(true);
									startLevel((byte) 7);
								}
							}
							break;
						case 1:
							// Change account: a fresh player and action menu, then the login
							// window.
							initManagers();
							setState((byte) 4);
							break;
						case 2:
							// Exit: the platform logout call runs, and run() sees isWaitingServer
							// on its next pass and closes the app.
							isWaitingServer = true;
							Game3.Logout(PGUPMidlet.getInstance(),
									new LogoutListener(this));
							break;
						}
					}
					return;
				}
			}
		}
	}

    /**
     * Game canvas — handles touch events and deferred commands.
     */
 
	/**
	 * Quay lại sự kiện trước đó
	 */
	public static void popKey() {
		// Pops the stack: the index drops by one but not below 0, so popping an empty stack reads
		// slot 0.
		if (--GameCanvas.backgroundIndex < 0) {
			GameCanvas.backgroundIndex = 0;
		}
		// currentWindow is set directly, bypassing setState's per-window setup. For example,
		// setState(35) from window 20 pushes 20, and popKey there returns to 20.
		GameCanvas.currentWindow = GameCanvas.eventBuffer[GameCanvas.backgroundIndex];
		// The popped slot is zeroed.
		GameCanvas.eventBuffer[GameCanvas.backgroundIndex] = 0;
	}

	/**
	 * Reset sự kiện
	 */
	public static void clearKeys() {
		// Zeroes every slot and the index.
		for (int i = 0; i < GameCanvas.eventBuffer.length; ++i) {
			GameCanvas.eventBuffer[i] = 0;
		}
		GameCanvas.backgroundIndex = 0;
	}

	/**
	 * Map-view taps, tried in order: direction ring, shortcut bar, five main buttons, six sub
	 * buttons, avatar, target portrait, target action, menu arrows, the right-edge icons, then the
	 * map itself. The first hit handles the tap.
	 */
	private void handleClick(int x, int y) {
		int selectedIndex;
		if (this.battleState != null) {
			// selectDirection returns -1 off the ring; 131072 is the centre.
			selectedIndex = this.battleState.selectDirection(x, y);
			if (selectedIndex != -1) {
				// The centre only asks the stop question while auto is on.
				if (selectedIndex == 131072) {
					if (this.isConnected) {
						this.canSwipe = true;
						this.messageBox.setContent("\u0110\u1ecbnh ng\u1eebng treo?", (byte) 2,
								(byte) 100);
					}
					return;
				}
				// Other ring directions ask the stop question under auto. Otherwise they end any
				// path, announcing it if one was running.
				if (this.isConnected) {
					this.canSwipe = true;
					this.messageBox.setContent("\u0110\u1ecbnh ng\u1eebng treo?", (byte) 2, (byte) 100);
					return;
				}
				if (GameCanvas.player.hasPath) {
					this.messageBox.setContent("Hoạt động tìm đường đã bị gián đoạn!", (byte) 0, (byte) 0);
				}
				GameCanvas.player.clearPath();
				return;
			}
			// -1 from the shortcut bar means it took the tap.
			if (this.battleState.handleShortcutTouch(x, y) == -1) {
				return;
			}
		}
		final javax.microedition.ui.Image image = loadIcon(215);
		final javax.microedition.ui.Image menuIcon = loadIcon(225);
		final javax.microedition.ui.Image image3 = loadIcon(205);
		final int mainMenuX = this.battleState.scrollPos[1][0];
		final int mainMenuY = this.battleState.scrollPos[1][1];
		final int subMenuX = this.battleState.scrollPos[0][0];
		final int subMenuY = this.battleState.scrollPos[0][1];
		// Without loaded menu icons, no further hit tests run.
		if (this.battleState.circleIcon == null || this.battleState.menuIconsSecond[1] == null
				|| this.battleState.arrowIcon == null) {
			return;
		}
		// (getWidth() >> 4) * 15 rounds down in steps of 15. A getWidth() of 64 gives 4 * 15 = 60.
		final int mainSpacing = (this.battleState.circleIcon.getWidth() >> 4) * 15;
		// The button height is rounded down in steps of 15 in the same way.
		final int mainSpacingY = (this.battleState.circleIcon.getHeight() >> 4) * 15;
		final int subItemWidth = this.battleState.menuIconsSecond[1].getWidth();
		final int subItemHeight = this.battleState.menuIconsSecond[1].getHeight();
		final int arrowWidth = this.battleState.arrowIcon.getWidth();
		final int arrowHeight = this.battleState.arrowIcon.getHeight();
		int xOffset;
		if (GameCanvas.canRender) {
			xOffset = -27;
		} else {
			xOffset = 0;
		}
		int id;
		// The five main buttons sit in one row, starting (getWidth() >> 3) past mainMenuX plus xOffset
		// and stepping by mainSpacing. With getWidth() = 64, button 0 starts at mainMenuX + 8 + xOffset
		// and button 1 at + 68.
		for (id = 0; id < 5; ++id) {
			if (GameUtil.isInsideInclusive(x, y,
					(this.battleState.circleIcon.getWidth() >> 3) + id * mainSpacing + mainMenuX + xOffset, mainMenuY,
					mainSpacing, mainSpacingY)) {
				// Buttons 0 and 4 open window 23 on group 0 or 1. Buttons 1 to 3 show the spinner,
				// load an instance image set and send a text command, and button 1 also resets the
				// window stack to [20].
				switch (id) {
				case 0: {
					this.animator.groupIndex = 0;
					this.setState((byte) 23);
					return;
				}
				case 1: {
					this.markFinished();
					this.animator.groupIndex = 0;
					this.animator.loadInstImages((byte) 0, (byte) 2);
					GameClient.sendText("S:510220");
					clearKeys();
					appendEvent((byte) 20, false);
					return;
				}
				case 2: {
					this.markFinished();
					this.animator.groupIndex = 0;
					this.animator.loadInstImages((byte) 0, (byte) 11);
					GameClient.sendText("S:510162");
					return;
				}
				case 3: {
					this.markFinished();
					this.animator.groupIndex = 0;
					this.animator.loadInstImages((byte) 0, (byte) 10);
					GameClient.sendText("S:510121");
					return;
				}
				case 4: {
					this.animator.groupIndex = 1;
					this.setState((byte) 23);
					return;
				}
				}
			}
		}
		// Sub buttons sit in a grid of two columns: the column is id % 2 and the row id / 2.
		for (id = 0; id < 6; ++id) {
			if (GameUtil.isInsideInclusive(x, y, subMenuX + id % 2 * subItemWidth, subMenuY + id / 2 * subItemHeight,
					subItemWidth, subItemHeight)) {
				switch (id) {
				// Sub button 0 opens the chat view without a request, 4 lists nearby players and 5
				// runs a menu command locally; the rest send text commands with the spinner on.
				case 0: {
					this.animator.groupIndex = 0;
					this.animator.loadInstImages((byte) 0, (byte) 9);
					this.menuPanel.resetView();
					return;
				}
				case 1: {
					this.markFinished();
					this.animator.groupIndex = 0;
					this.animator.loadInstImages((byte) 0, (byte) 4);
					GameClient.sendText("S:510185");
					return;
				}
				case 2: {
					this.markFinished();
					this.animator.groupIndex = 0;
					this.animator.loadInstImages((byte) 0, (byte) 1);
					GameClient.sendText("S:510102");
					return;
				}
				case 3: {
					this.markFinished();
					this.animator.groupIndex = 0;
					this.animator.loadInstImages((byte) 0, (byte) 5);
					GameClient.sendText("S:510704&60");
					return;
				}
				case 4: {
					this.findNearbyPlayers();
					return;
				}
				case 5: {
					this.animator.groupIndex = 0;
					this.animator.loadInstImages((byte) 0, (byte) 8);
					this.animator.runCommand("L:525");
					return;
				}
				}
			}
		}
		// Avatar at the top left: sends its command only when isBusy() is false, but the tap is
		// taken either way.
		if (GameUtil.isInsideInclusive(x, y, 0, 0, image.getWidth(), image.getHeight())) {
			if (!isBusy()) {
				this.markFinished();
				this.animator.loadInstImages((byte) 0, (byte) 0);
				GameClient.sendText("S:510032");
			}
			return;
		}
		// (getWidth() >> 2) * 4 rounds down to a multiple of 4, so a getWidth() of 45 places this icon at x =
		// 44.
		if (GameUtil.isInsideInclusive(x, y, (image.getWidth() >> 2) * 4, 0, menuIcon.getWidth(), menuIcon.getHeight())) {
			// Target portrait: needs a valid cursor and sends the cursor's time.
			if (!isBusy() && this.cursor.valid) {
				this.markFinished();
				GameClient.sendText("S:510100&6" + this.cursor.time);
			}
			return;
		}
		// With icon 215 getWidth() = 44, icon 225 getWidth() = 40 and canRender set, this is 44 + 10 * 5 - 27 =
		// 67.
		final int serverIconX = loadIcon(215).getWidth() + (loadIcon(225).getWidth() >> 2) * 5
				- (canRender ? 27 : 0);

		if (GameUtil.isInsideInclusive(x, y, serverIconX, 0, menuIcon.getWidth(), menuIcon.getHeight())) {
			// true when the current target consumed the tap
			boolean handled;
			// handled is true when the current target used up the tap. Only when it is false and
			// selectAt finds nothing does the tap reach movePlayer(x, y).
			switch (this.cursor.kind) {
			// Kind 0 with a target warns when the player is not within 48 px and takes the tap.
			case 0:
				if (this.cursor.targetId > 0) {
					if (!GameCanvas.player.isWithinRange(GameCanvas.player.posX, GameCanvas.player.posY, 48)) {
						this.cursor.game.messageBox.post("M\u1ee5c ti\u00eau c\u00e1ch qu\u00e1 xa", (byte) 0);
					}
					handled = true;
					break;
				}
				handled = false;
				break;
			case 1:
				// Kind 1 beyond maxValue warns; within range it opens that player's menu.
				if (this.cursor.targetId > 0) {
					if (GameUtil.distance(player.posX, player.posY, this.cursor.posX, this.cursor.posY) > this.cursor.maxValue) {
						this.cursor.game.messageBox.post("M\u1ee5c ti\u00eau c\u00e1ch qu\u00e1 xa", (byte) 0);
						handled = true;
						break;
					}
					final Unit value = (Unit) this.cursor.game.actors.get("" + (int) this.cursor.targetId);
					if (value != null) {
						this.cursor.game.openPlayerMenu(value);
					}
					handled = true;
					break;
				}
				handled = false;
				break;
			case 2:
				// Kind 2 on a level-4 unit gathers when in reach and warns otherwise; other units
				// leave handled false.
				if (this.cursor.targetId > 0) {
					final Unit value = (Unit) this.cursor.game.actors.get("" + (int) this.cursor.targetId);
					if (value != null) {
						if (value.level == 4) {
							value.tileIndex = this.cursor.game.gatherTask.distanceWithin(value.posX, value.posY,
									value.subType);
							if (value.tileIndex != -1) {
								this.cursor.game.gatherTask.targetId = this.cursor.targetId;
								this.cursor.game.gatherTask.sendGather(value.typeId);
								handled = true;
								break;
							}
							this.cursor.game.messageBox.post("M\u1ee5c ti\u00eau c\u00e1ch qu\u00e1 xa", (byte) 0);
							handled = true;
							break;
						}
						handled = false;
						break;
					}
					handled = false;
					break;
				}
				handled = false;
				break;
			default:
				handled = false;
				break;
			}
			// A tap not taken on an empty spot cancels the gather and walks there, unless the
			// player follows a leader (mount type 2, friendly).
			if (!handled && !this.cursor.selectAt(x, y)) {
				if (this.gatherTask.active) {
					this.gatherTask.ready = true;
				}
				if (GameCanvas.player.getMountType() == 2 && GameCanvas.player.isFriendly()) {
					return;
				}
				movePlayer(x, y);
			}
			return;
		}
		// Main menu arrow: flips its collapsed state and starts a scroll at -8 or 8 px per frame;
		// ignored while a scroll is running.
		if (GameUtil.isInsideInclusive(x, y,
				mainMenuX + (mainSpacing * 3 - arrowWidth) - (canRender ? 27 : 0),
				mainMenuY - (arrowHeight >> 3) * 6, arrowWidth, arrowHeight)) {
			if (!this.battleState.scrollActive[1]) {
				this.battleState.pressedFlags[1] = !this.battleState.pressedFlags[1];
				this.battleState.scrollSpeed[1] = (this.battleState.pressedFlags[1] ? -8 : 8);
				this.battleState.scrollFrame[1] = 0;
				this.battleState.scrollActive[1] = true;
			}
			return;
		}
		// Sub menu arrow, tested with width and height swapped; it scrolls at 10 px per frame.
		if (GameUtil.isInsideInclusive(x, y, subMenuX - (arrowHeight >> 2) * 3,
				subMenuY + (subItemWidth * 3 - arrowWidth >> 1),
				arrowHeight, arrowWidth)) {
			if (!this.battleState.scrollActive[0]) {
				this.battleState.pressedFlags[0] = !this.battleState.pressedFlags[0];
				this.battleState.scrollSpeed[0] = (this.battleState.pressedFlags[0] ? -10 : 10);
				this.battleState.scrollFrame[0] = 0;
				this.battleState.scrollActive[0] = true;
			}
			return;
		}
		// These controls are placed leftward from the right edge, each offset by icon 845's getWidth()
		// value.
		if (GameUtil.isInsideInclusive(x, y,
				screenWidth - loadIcon(845).getWidth() - 30, 0, 30, 30)) {
			// Shortcut bar toggle; its icons load only when the bar is shown.
			this.battleState.shortcutVisible = !this.battleState.shortcutVisible;
			if (this.battleState.shortcutVisible) {
				this.battleState.loadShortcutIcons();
			}
			return;
		}
		if (GameUtil.isInsideInclusive(x, y,
				screenWidth - loadIcon(845).getWidth() - 75, 0 + (canRender ? 48 : 0), 30, 30)) {
			// Claims the reward with packet 10472 only when it is ready (cooldown below 0).
			if (!this.isRewardClaimed && this.cooldown < 0) {
				this.markFinished();
				final Packet packet = new Packet(10472);
				GameClient.sendMessage(packet);
			}
			return;
		}
		if (GameUtil.isInsideInclusive(x, y,
				screenWidth - loadIcon(845).getWidth() - image3.getWidth() - 4, 34, 30, 30)) {
			// Chat icon: opens the unread channel only when one is waiting and no private popup is
			// open.
			if (this.menuPanel != null && this.menuPanel.hasUnreadChannels() && !this.menuPanel.hasPending) {
				this.menuPanel.checkUnreadForSelect();
			}
			return;
		}
		if (GameUtil.isInsideInclusive(x, y,
				screenWidth - loadIcon(845).getWidth() - image3.getWidth() - 4,
				(image3.getHeight() >> 1) * 3 + 4 + 30, 30, 30)) {
			// Message icon: shows the next waiting message.
			this.messageBox.dequeueDeferred();
			return;
		}
		if (GameUtil.isInsideInclusive(x, y,
				screenWidth - loadIcon(845).getWidth(), 0,
				loadIcon(845).getWidth(), loadIcon(845).getHeight())) {
			// Icon 845 at the top right sends its command with the spinner on.
			this.markFinished();
			GameClient.sendText("S:510204");
			return;
		}
		// Not mounted and mount type 0: a tap on the ground asks the stop question under auto;
		// otherwise it selects a target there or walks to the spot.
		if (!GameCanvas.player.isMounted() && GameCanvas.player.getMountType() == 0) {
			if (GameCanvas.player.getMountType() == 2 && GameCanvas.player.isFriendly()) {
				return;
			}
			if (this.isConnected) {
				this.canSwipe = true;
				this.messageBox.setContent("\u0110\u1ecbnh ng\u1eebng treo?", (byte) 2, (byte) 100);
				return;
			}
			if (!this.cursor.selectAt(x, y)) {
				if (this.gatherTask.active) {
					this.gatherTask.ready = true;
				}
				if (GameCanvas.player.hasPath) {
					this.messageBox.setContent("Hoạt động tìm đường đã bị gián đoạn!", (byte) 0, (byte) 0);
				}
				GameCanvas.player.clearPath();
				movePlayer(x, y);
			}
			return;
		}
		// Mounted with type 1, or with type 2 while not friendly: the follower portraits at the
		// left open a team dialog, and other taps act as on the ground.
		if (GameCanvas.player.isMounted() && GameCanvas.player.getMountType() == 1
				|| GameCanvas.player.isMounted() && GameCanvas.player.getMountType() == 2
						&& !GameCanvas.player.isFriendly()) {
			// Portraits run in rows 60 px apart from y 60, skipping the player's own slot
			// typeSlot. With stepSize 4 and typeSlot 1, slots 0, 2 and 3 map to rows at y 60, 120
			// and 180.
			if (GameUtil.isInsideInclusive(x, y, 0, 60,
					menuIcon.getWidth(), menuIcon.getHeight() * (GameCanvas.player.stepSize - 1))) {
				for (selectedIndex = 0; selectedIndex < GameCanvas.player.stepSize; selectedIndex++) {
					if (GameCanvas.player.typeSlot != selectedIndex) {
						id = ((selectedIndex < GameCanvas.player.typeSlot) ? selectedIndex : (selectedIndex - 1));
						if (GameUtil.isInsideInclusive(x, y, 0, (id + 1) * 60,
								menuIcon.getWidth(), menuIcon.getHeight())) {
							if (GameCanvas.player.isMounted() && GameCanvas.player.getMountType() == 2
									&& !GameCanvas.player.isFriendly()) {
								// Dialog 114 gets two options here and four for type 1. Its params
								// carry the row number and the follower ids.
								this.choiceDialog.open(new String[] { "rời đội", "về đội" }, (byte) 114);
							} else if (GameCanvas.player.isMounted() && GameCanvas.player.getMountType() == 1) {
								this.choiceDialog.open(new String[] { "giải tán đội", "rời đội",
										"chuyển nhượng đội trưởng", "khu trục" }, (byte) 114);
							}
							final Vector params = new Vector();
							params.addElement(new byte[] { (byte) (id + 1) });
							params.addElement(GameCanvas.player.followerIds);
							this.choiceDialog.params = params;
							return;
						}
					}
				}
				return;
			}
			if (GameCanvas.player.getMountType() == 2 && GameCanvas.player.isFriendly()) {
				return;
			}
			if (this.isConnected) {
				this.canSwipe = true;
				this.messageBox.setContent("\u0110\u1ecbnh ng\u1eebng treo?", (byte) 2, (byte) 100);
				return;
			}
			if (!this.cursor.selectAt(x, y)) {
				if (this.gatherTask.active) {
					this.gatherTask.ready = true;
				}
				if (GameCanvas.player.hasPath) {
					this.messageBox.setContent("Hoạt động tìm đường đã bị gián đoạn!", (byte) 0, (byte) 0);
				}
				GameCanvas.player.clearPath();
				movePlayer(x, y);
			}
			return;
		}
		// A friendly type-2 player gets a two-option dialog from the same portraits; other taps do
		// nothing.
		if (GameCanvas.player.isMounted() && GameCanvas.player.getMountType() == 2 && GameCanvas.player.isFriendly()
				&& GameUtil.isInsideInclusive(x, y, 0, 60,
						menuIcon.getWidth(), menuIcon.getHeight() * (GameCanvas.player.stepSize - 1))) {
			for (selectedIndex = 0; selectedIndex < GameCanvas.player.stepSize; selectedIndex++) {
				if (GameCanvas.player.typeSlot != selectedIndex) {
					id = ((selectedIndex < GameCanvas.player.typeSlot) ? selectedIndex : (selectedIndex - 1));
					if (GameUtil.isInsideInclusive(x, y, 0, (id + 1) * 60,
							menuIcon.getWidth(), menuIcon.getHeight())) {
						this.choiceDialog.open(new String[] { "rời đội", "tạm rời" }, (byte) 114);
						final Vector params = new Vector();
						params.addElement(new byte[] { (byte) (id + 1) });
						params.addElement(GameCanvas.player.followerIds);
						this.choiceDialog.params = params;
						return;
					}
				}
			}
		}
	}

	/**
	 * Touches on settings (window 5). The action box does nothing. The back box returns to window
	 * 4 directly, focusing the first option row when the login mode is not "0". A row tap selects
	 * it and a second tap flips the setting; row 1 is music and starts or stops music/1.mid at
	 * once.
	 */
	private void handleOptionsTouch(final int n, final int n2) {
		final int width = loadIcon(805).getWidth();
		final int height = loadIcon(805).getHeight();
		final int width2 = loadIcon(815).getWidth();
		final int height2 = loadIcon(815).getHeight();
		final javax.microedition.ui.Image loadIcon3 = loadIcon(835);
		if (!GameUtil.isInsideInclusive(n, n2, 5, GameCanvas.screenHeight - height, width, height)) {
			if (!GameUtil.isInsideInclusive(n, n2, GameCanvas.screenWidth - 5 - width2, GameCanvas.screenHeight - height2, width2,
					height2)) {
				for (byte b2 = 0; b2 < UiTexts.settingLabels.length; ++b2) {
					if (GameUtil.isInsideInclusive(n, n2,
							(GameCanvas.screenWidth >> 2) - (Painter.measureText(UiTexts.settingLabels[b2][0]) >> 1),
							loadIcon3.getHeight() + 20 + b2 * 40, GameCanvas.screenWidth - 72, 20)) {
						if (this.selectedIndex == b2) {
							enabledStates[b2] = !enabledStates[b2];
							// primaryBuffers[1][6] mirrors enabledStates[1] inverted and is updated on
							// every toggle, whichever row changed.
							primaryBuffers[1][6] = (byte) (enabledStates[1] ? 0 : 1);
							if (b2 == 1) {
								// Music plays only when the setting is on, so this check follows
								// the flip just made.
								if (enabledStates[1] && primaryBuffers[1][6] == 0) {
									this.musicPlayer.stop();
									this.musicPlayer.load("music/1.mid");
									this.musicPlayer.play();
								} else {
									this.musicPlayer.stop();
								}
								break;
							}
							break;
						} else {
							this.selectedIndex = b2;
						}
					}
				}
			} else {
				if (!GameClient.getLoginMode().equals("0")) {
					this.selectedIndex = 0;
					this.confirmAction = 3;
				}
				// Assigned directly, so window 4's images loaded earlier are reused.
				GameCanvas.currentWindow = 4;
			}
		}
	}

	/**
	 * Touches on character select (window 8). The action box opens creation (window 9) for an
	 * empty slot, and otherwise the login/delete dialog for that character. The back box sends
	 * packet 10009, reconnects and goes to window 4. A slot tap selects it, and a second tap acts
	 * like the action box.
	 */
	private void handlePlayerListTouch(final int n, final int n2) {
		final int width = loadIcon(805).getWidth();
		final int height = loadIcon(805).getHeight();
		final int width2 = loadIcon(815).getWidth();
		final int height2 = loadIcon(815).getHeight();
		if (GameUtil.isInsideInclusive(n, n2, 5, GameCanvas.screenHeight - height, width, height)) {
			if (this.selectedIndex >= this.characterNames.length) {
				this.setState((byte) 9);
			} else if (this.selectedIndex >= this.characterNames.length) {
				if (login()) {
					this.setState((byte) 4);
				}
			} else {
				this.confirmDialog.open(new String[] { " login n.vật", "xóa n.vật" }, false,
						(byte) 2);
				// Dialog data: the character's name plus "?", and its id in a one-element long
				// array.
				final Vector<Object> params = new Vector<Object>();
				params.addElement(String.valueOf(this.characterNames[this.selectedIndex]) + "?");
				params.addElement(new long[] { this.characterIds[this.selectedIndex] });
				this.confirmDialog.data = params;
			}
		} else if (GameUtil.isInsideInclusive(n, n2, GameCanvas.screenWidth - 5 - width2, GameCanvas.screenHeight - height2, width2,
				height2)) {
			// Packet 10009 carries lastSaveTime as a long.
			final Packet packet = new Packet(10009);
			packet.writeLong(this.lastSaveTime);
			GameClient.sendMessage(packet);
			if (login()) {
				this.setState((byte) 4);
			}
		} else {
			for (byte b = 0; b < 3; ++b) {
				if (GameUtil.isInsideInclusive(n, n2, 0, b * 22 + 105, 144, 20)) {
					if (this.selectedIndex == b) {
						if (this.selectedIndex >= this.characterNames.length) {
							this.setState((byte) 9);
						} else if (this.selectedIndex >= this.characterNames.length) {
							if (login()) {
								this.setState((byte) 4);
							}
						} else {
							this.confirmDialog.open(new String[] { " login n.vật", "xóa n.vật" }, false,
									(byte) 2);
							final Vector<Object> params2 = new Vector<Object>();
							params2.addElement(String.valueOf(this.characterNames[this.selectedIndex]) + "?");
							params2.addElement(new long[] { this.characterIds[this.selectedIndex] });
							this.confirmDialog.data = params2;
						}
						break;
					}
					this.selectedIndex = b;
				}
			}
		}
	}

	/**
	 * Touches on the area list (window 6), using select-then-act. Acting moves the saved line to
	 * the front of that area's line list and marks it. It refuses areas of kind 6 and otherwise
	 * opens the line list (window 7). The back box returns to window 4.
	 */
	private void handleServerTouch(final int n, final int n2) {
		final int width = loadIcon(805).getWidth();
		final int height = loadIcon(805).getHeight();
		final int width2 = loadIcon(815).getWidth();
		final int height2 = loadIcon(815).getHeight();
		if (!GameUtil.isInsideInclusive(n, n2, 5, GameCanvas.screenHeight - height, width, height)) {
			if (!GameUtil.isInsideInclusive(n, n2, GameCanvas.screenWidth - 5 - width2, GameCanvas.screenHeight - height2, width2,
					height2)) {
				for (byte b = 0; b < this.characterInfos.length; ++b) {
					// Rows start at (screenHeight >> 4) * 9 minus half of images[2]'s getHeight() value,
					// 30 pixels apart. For a screenHeight of 320 the base is 180.
					if (GameUtil.isInsideInclusive(n, n2,
							(GameCanvas.screenWidth >> 1) - (this.images[2].getWidth() >> 1),
							(GameCanvas.screenHeight >> 4) * 9 - (this.images[2].getHeight() >> 1) + b * 30 - 5,
							this.images[2].getWidth(), 20)) {
						if (this.selectedIndex == b) {
							// The rows of the area just picked (selectedIndex) are scanned for the
							// saved line id.
							for (int i = 0; i < this.channelRows[this.selectedIndex].length; ++i) {
								// The channel row whose id equals accountData.lineId is
								// swapped into index 0, so it is listed first.
								if (this.channelRows[this.selectedIndex][i].getId() == this.accountData.lineId) {
									// The marker suffix is added only once, however often the area
									// is opened.
									if (!this.channelRows[this.selectedIndex][i].getName()
											.endsWith("(lần cuối cùng)")) {
										final FriendInfo channelRow = this.channelRows[this.selectedIndex][i];
										channelRow.setName(channelRow.getName() + "(lần cuối cùng)");
									}
									// The saved line swaps with row 0 through fresh FriendInfo
									// copies. If row 3 is saved, row 0 becomes it and row 3 gets
									// the old row 0.
									final FriendInfo o = new FriendInfo(channelRows[selectedIndex][i].getId(),
											channelRows[selectedIndex][i].getName(),
											channelRows[selectedIndex][i].getExtra(),
											channelRows[selectedIndex][i].getKind());
									channelRows[selectedIndex][i] = new FriendInfo(
											channelRows[selectedIndex][0].getId(),
											channelRows[selectedIndex][0].getName(),
											channelRows[selectedIndex][0].getExtra(),
											channelRows[selectedIndex][0].getKind());
									channelRows[selectedIndex][0] = new FriendInfo(o.getId(), o.getName(),
											o.getExtra(), o.getKind());
								}
							}
							// Areas of kind 6 only show the maintenance message.
							if (this.characterInfos[this.selectedIndex].getKind() == 6) {
								this.messageBox.post("服务器维护中", (byte) 0);
								return;
							}
							// areaId and chosenIndex must be set before state 7, which reads its
							// rows from channelRows[chosenIndex].
							this.accountData.areaId = this.characterInfos[this.selectedIndex].getId();
							// Together with areaId above, chosenIndex is set before window 7
							// opens.
							this.chosenIndex = this.selectedIndex;
							this.setState((byte) 7);
						} else {
							this.selectedIndex = b;
						}
						break;
					}
				}
			} else {
				this.setState((byte) 4);
			}
		}
	}

	/**
	 * Touches on the line list (window 7). A second tap on a row refuses kind-6 lines; otherwise
	 * it stores the row in cursorY and starts load phase 1 with the loading screen. The back box
	 * returns to window 6.
	 */
	private void handleRowTouch(final int n, final int n2) {
		final int width = loadIcon(805).getWidth();
		final int height = loadIcon(805).getHeight();
		final int width2 = loadIcon(815).getWidth();
		final int height2 = loadIcon(815).getHeight();
		if (!GameUtil.isInsideInclusive(n, n2, 5, GameCanvas.screenHeight - height, width, height)) {
			if (!GameUtil.isInsideInclusive(n, n2, GameCanvas.screenWidth - 5 - width2, GameCanvas.screenHeight - height2, width2,
					height2)) {
				for (byte b = 0; b < this.channelRows[this.chosenIndex].length; ++b) {
					if (GameUtil.isInsideInclusive(n, n2,
							(GameCanvas.screenWidth >> 1) - (this.images[2].getWidth() >> 1),
							(GameCanvas.screenHeight >> 4) * 9 - (this.images[2].getHeight() >> 1) + b * 30 - 5,
							this.images[2].getWidth(), 20)) {
						if (this.selectedIndex == b) {
							if (this.channelRows[this.chosenIndex][this.selectedIndex].getKind() == 6) {
								this.messageBox.post("服务器维护中", (byte) 0);
								return;
							}
							this.cursorY = b;
							setRunning(true);
							// Phase 1 reads channelRows[chosenIndex][cursorY] at step 10, so
							// cursorY is set first.
							this.startLevel((byte) 1);
						} else {
							this.selectedIndex = b;
						}
						break;
					}
				}
			} else {
				this.setState((byte) 6);
			}
		}
	}
	
	/**
	 * Per-pass update of the battle board, the player and every actor. Nothing runs until player,
	 * session and actors all exist.
	 */
	private void updateAll() {
        if ((player == null) || (session == null) || (actors == null)) {
            return; // Dữ liệu cơ bản chưa sẵn sàng
        }
        
        // board is updated only in a battle (confirmed, set by startBattle), and the player only
        // outside one.
        if (confirmed) {
            board.update();
        }
        
        if (!confirmed) {
			// Mount types 0 and 1, and a non-friendly type 2, finish their action; a friendly type
			// 2 follows its linked unit.
			switch (player.getMountType()) {
				case 0:
				case 1: {
					player.finishAction();
					break;
				}
				
				case 2: {
					if (player.isFriendly()) {
						// When the linked unit needsRedraw, moveTo is called with its position and
						// then with the player's own.
						if ((player.linkedUnit != null) && player.linkedUnit.needsRedraw) {
							player.moveTo((int) player.linkedUnit.posX, (int) player.linkedUnit.posY);
						}
						
						if ((player.linkedUnit != null) && player.linkedUnit.needsRedraw) {
							player.moveTo(player.posX, player.posY);
						}
					} else {
						player.finishAction();
					}
					break;
				}
			}
		}
        
            for (Enumeration enu = actors.elements(); enu.hasMoreElements();) {
                final Unit unit = (Unit) enu.nextElement();
                
                // Only actors with typeId above 0 update. Friendly type-2 units follow their
                // linked unit the same way as the player.
                if (unit.typeId > 0) {
                    switch (unit.getMountType()) {
                        case 2: {
                            if (unit.isFriendly()) {                              
                                if ((unit.linkedUnit != null) && unit.linkedUnit.needsRedraw) {
                                    unit.moveTo((int) unit.linkedUnit.posX, (int) unit.linkedUnit.posY);
                                }
                                
                                if ((unit.linkedUnit != null) && unit.linkedUnit.needsRedraw) {
                                    unit.moveTo(unit.posX, unit.posY);
                                }
                            } else {
                                unit.update();
                            }
                            break;
                        }
                        
                        case 1:
                        case 0:
                           unit.update();
                            break;
                    }
                }
            }
	}

	/**
	 * Paints the creation screen (window 9) when the preview map index characterLevels[0] / 2
	 * exists. It draws the background map, title, attribute rows, the description of the chosen
	 * class and an animated preview.
	 */
	private void drawCharacterCreate() {
		int w = screenWidth, h = screenHeight;

		if (characterLevels[0] / 2 < actorViews.length) {
			session = actorViews[characterLevels[0] / 2];
			session.update();
			session.drawSkyLayer();

			// title bar, tiled across the screen width
			javax.microedition.ui.Image titleBar = loadIcon(875);
			int tiles = w / titleBar.getWidth();
			if (w % titleBar.getWidth() > 0) {
				tiles++;
			}
			for (int j = 0; j < tiles; j++) {
				GameUtil.drawImageRegion(graphics2, titleBar, 0, 0, titleBar.getWidth(), titleBar.getHeight(), 0,
						titleBar.getWidth() * j + 0, 0, 20);
			}
			Painter.drawOutlinedTextColor("S\u00e1ng t\u1ea1o nh\u00e2n v\u1eadt", w >> 1,
					titleBar.getHeight() - 20 >> 1, (byte) 2, (byte) 1, 17);

			if (images[23] != null) {
				int i = images[23].getHeight() / 5;
				// The panel is cut from images[23]: its top four fifths go to y 55 and its bottom
				// three fifths to y 135, stretching it. With height 100, rows 0-79 go to 55 and
				// rows 40-99 to 135.
				GameUtil.drawImageRegion(graphics2, images[23], 0, 0,
						images[23].getWidth(), images[23].getHeight() / 5 << 2, 0, 0, 55, 20);
				GameUtil.drawImageRegion(graphics2, images[23], 0,
						images[23].getHeight() - i * 3, images[23].getWidth(), i * 3, 0, 0, 135, 20);

				Painter.drawOutlinedTextColor("Th\u00f4ng tin n.v\u1eadt", images[23].getWidth()
						- javax.microedition.ui.TextFont.stringWidth("vai tr\u00f2 c\u1ee7a th\u00f4ng tin") >> 1, 55,
						(byte) 2, (byte) 1, 20);
			}

			// Highlight under the selected row at 75 + 22 * selectedIndex + 3.
			Painter.fillTranslucentArea(graphics2, 9, selectedIndex * 22 + 75 + 3, 126, 20, true);
			for (byte i = 0; i < UiTexts.characterAttributes.length; i++) {
				// paint name attributes
				Painter.drawOutlinedTextColor(UiTexts.characterAttributes[i][0],
						18, i * 22 + 75, (byte) 2, (byte) 1, 20);

				if (i == 2) {
					// The class index moves up one when part 2 is 2 and part 0 is odd, the same
					// rule setFrame, drawSprite and collides use. Part 0 = 1 with part 2 = 2 gives
					// 3.
					final int classLevel = characterLevels[2] == 2
							&& characterLevels[0] % 2 == 1 ? characterLevels[2] + 1
							: characterLevels[2];
					Painter.drawOutlinedTextColor(
							UiTexts.characterNames[characterLevels[1]][classLevel],
							90, i * 22 + 75, (byte) 2, (byte) 1, 17);
				} else {
					// Other rows show option characterLevels[i] + 1, since entry 0 is the label.
					Painter.drawOutlinedTextColor(
							UiTexts.characterAttributes[i][characterLevels[i] + 1],
							90, i * 22 + 75, (byte) 2, (byte) 1, 17);
				}
			}

			Painter.fillTranslucentArea(graphics2, 0, 249, w + 0, h - 250 + 1, true);

			tiles = w / titleBar.getWidth();
			if (w % titleBar.getWidth() > 0) {
				tiles++;
			}
			for (int j = 0; j < tiles; j++) {
				GameUtil.drawImageRegion(graphics2, titleBar, 0, 0, titleBar.getWidth(), titleBar.getHeight(), 0,
						titleBar.getWidth() * j + 0, 250 - titleBar.getHeight(), 20);
			}

			Painter.drawOutlinedTextColor("chi ti\u1ebft", 0, 500
					- titleBar.getHeight() - 20 >> 1, (byte) 2, (byte) 1, 20);
			Painter.fillTranslucentArea(graphics2, 0, 250, w + 0, 70, true);
			int charDescriptionIndex = characterLevels[2] == 2
					&& characterLevels[0] % 2 == 1 ? characterLevels[2] + 1
					: characterLevels[2];

			// Description of the class shown, wrapped to the screen width less 6, in a 68 px list.
			Painter.drawScrollableList(3, 253, 68, Painter.wrapText(
					UiTexts.characterDescriptions[characterLevels[1]][charDescriptionIndex],
					w - 6), 0, (byte) -1);

			int j = (h >> 3) * 5;
			int i = isWideScreen ? -52 : canRender ? 18 : -14;
			int x = w * 2 / 3 + i;
			j += 10;
			drawSprite(x, j, false, characterLevels[0], characterLevels[1],
					characterLevels[2], frameData[0], frameData2[0]);
			// Same sequence rotation as drawCharacterSelect, on slot 0.
			if (collides(characterLevels[0], characterLevels[1], characterLevels[2],
					frameData[0]) && ++frameCounter > OffsetTable.offsetPairs[animIndex][1] - 1) {
				animIndex = (byte) ((animIndex + 1) % OffsetTable.offsetPairs.length);
				frameCounter = 0;
				setFrame(characterLevels[0], characterLevels[1], characterLevels[2],
						characterLevels[3], characterLevels[4],
						OffsetTable.offsetPairs[animIndex][0], frameData[0],
						frameData2[0]);
			}

			Painter.drawStatusIcons(5, w - loadIcon(805).getWidth() - 5, h - loadIcon(815).getHeight());
			return;
		}
	}

	/**
	 * Paints the login screen for login modes other than "0". It draws the cover art and curtains
	 * that open without the logo. Once the opening ends, it adds the title, login button images[8]
	 * and four option buttons, with the focused button swapped for its highlighted image. A
	 * waiting overlay shows while connecting.
	 */
	private void drawLoading() {
		int panim;
		int dx;
		int dxEnd;
		int startTime;
		int startFrame;

		Painter.drawRectIfEnabled(0, 0, screenWidth, screenHeight, (byte) 1);

		dx = (screenHeight - images[1].getHeight()) / 2;
		if (screenWidth - images[1].getWidth() > 0) {
			GameUtil.drawImage(graphics2, images[1], images[1].getWidth() + 0, dx, 20);
		}
		GameUtil.drawImage(graphics2, images[1], 0, dx, 20);

		// curtain effect
		startTime = ((screenWidth * 1) >> 1) - images[4].getWidth() + 1;
		dxEnd = ((screenWidth * 1) >> 1) - 1;
		startFrame = screenHeight + (images[4].getHeight() >> 1);
		panim = (((screenWidth * 1) >> 1) - images[4].getWidth()) >> 2;
		final int anyTime1 = screenHeight / 2 + 30;
		int timing1 = startFrame - anyTime1 >> 3;

		int i = startTime - (animFrame << 2);
		int j = dxEnd + (animFrame << 2);

		if (i <= 0) {
			i = 0;
		}
		if (j > screenWidth - images[4].getWidth()) {
			j = screenWidth - images[4].getWidth();
		}

		startFrame = (animFrame < panim) ? startFrame : startFrame
				- ((animFrame - panim) << 3);

		if (startFrame <= anyTime1) {
			startFrame = anyTime1;
		}

		// The menu appears 10 frames after the logo would stop, the same frame as in drawIntro.
		if (animFrame > panim + timing1 + 10) {
			// title
			GameUtil.drawImage(graphics2, images[2], screenWidth >> 1, screenHeight >> 1, 3);
			GameUtil.drawImage(graphics2, images[24], screenWidth >> 1, (screenHeight >> 6) * 35, 3);
			GameUtil.drawImage(graphics2, images[8], screenWidth >> 1, screenHeight - images[8].getHeight() >> 1, 3);
			GameUtil.drawImage(graphics2, images[0], (screenWidth >> 1) + images[2].getWidth() / 2,
					(screenHeight >> 1) - images[0].getHeight(), 3);

			// The buttons shown are images[11], [13], [14] and [15], two per row.
			final int[] imageIndexes = { 1, 3, 4, 5 };
			for (int n = 0; n < 4; n++) {
				int sign = n % 2 == 0 ? 1 : -1;
				GameUtil.drawImage(graphics2, images[imageIndexes[n] + 10],
						(screenWidth >> 1) - sign * (images[imageIndexes[n] + 10].getWidth() >> 4) * 13,
						(screenHeight >> 5) * 20 + (n >> 1) * (images[imageIndexes[n] + 10].getHeight() + 6), 3);
			}

			switch (confirmAction) {
			case 0:
			case 1:
			case 2:
				break;
			default: {
				// Focused button image: imageIndexes[row * 2 + column] + 6 + 10. confirmAction 3
				// with selectedIndex 1 gives imageIndexes[1] = 3, so images[19].
				int indexValue = imageIndexes[(confirmAction - 3 << 1) + selectedIndex] + 6;
				int sign;
				if (((confirmAction - 3 << 1) + selectedIndex) % 2 == 0) {
					sign = 1;
				} else {
					sign = -1;
				}
				// rest is the width lost by rounding to 16 in (width >> 4); half of it shifts the
				// marker images[22].
				int rest = images[indexValue + 10].getWidth() % 16;
				GameUtil.drawImage(graphics2, images[indexValue + 10],
						(screenWidth >> 1) - (images[indexValue + 10].getWidth() >> 4) * sign * 13,
						(screenHeight >> 5) * 20 + ((confirmAction - 3 << 1) + selectedIndex >> 1)
								* (images[indexValue + 10].getHeight() + 6), 3);
				GameUtil.drawImage(graphics2, images[22],
						sign * (rest >> 1) + ((screenWidth >> 1) - (images[indexValue + 10].getWidth() >> 4) * sign * 14),
						(images[indexValue + 10].getHeight() + 6) * ((confirmAction - 3 << 1) + selectedIndex >> 1)
								+ (screenHeight >> 6) * 41, 3);
				break;
			}
			}
		}
		GameUtil.drawImage(graphics2, images[4], i, 0, 20);
		GameUtil.drawImageRegion(graphics2, images[4], 0, 0, images[4].getWidth(),
				images[4].getHeight(), 2, j, 0, 20);

		if (effectLayer.connecting) {
			// After the timeout, checkConnection is called again; before it, a dimmed band shows
			// the wait text.
			if (System.currentTimeMillis() - effectLayer.startTime > effectLayer.timeout) {
				effectLayer.checkConnection();
			} else {
				Painter.fillTranslucentArea(graphics2, 0,
						(screenHeight >> 1) - 20, screenWidth, 60, true);
				Painter.drawTextWithColor("S\u01a1 kh\u1edfi m\u1ea1ng, xin vui l\u00f2ng ch\u1edd \u0111\u1ee3i...",
						screenWidth
								- javax.microedition.ui.TextFont.stringWidth("S\u01a1 kh\u1edfi m\u1ea1ng, xin vui l\u00f2ng ch\u1edd \u0111\u1ee3i...")
								>> 1, screenHeight >> 1,
						Painter.paletteColor((byte) 3), 20);
			}
		}
		Painter.drawOutlinedTextColor("phi\u00ean b\u1ea3n:" + GameClient.getVersion(), 5,
				screenHeight - 20 - 5, (byte) 2, (byte) 3, 20);
	}

	/**
	 * Paints the account login screen (login mode "0") with the same opening as drawServerList.
	 * Once it ends, it adds the account field, masked password, six option buttons, focus marks,
	 * remember box and login button, plus the waiting overlay.
	 */
	private void drawConfig() {
		int panim;
		final javax.microedition.ui.Graphics g = graphics2;
		int dx;
		int dxEnd;
		int startTime;
		int startFrame;

		Painter.drawRectIfEnabled(0, 0, screenWidth, screenHeight, (byte) 1);

		dx = (screenHeight - images[1].getHeight()) / 2;
		if (screenWidth - images[1].getWidth() > 0) {
			GameUtil.drawImage(g, images[1], images[1].getWidth() + 0, dx, 20);
		}
		GameUtil.drawImage(g, images[1], 0, dx, 20);

		// curtain animation
		startTime = ((screenWidth * 1) >> 1) - images[4].getWidth() + 1;
		dxEnd = ((screenWidth * 1) >> 1) - 1;
		startFrame = screenHeight + (images[4].getHeight() >> 1);
		panim = (((screenWidth * 1) >> 1) - images[4].getWidth()) >> 2;
		final int anyTime1 = screenHeight / 2 + 30;
		int timing1 = startFrame - anyTime1 >> 3;

		int i = startTime - (animFrame << 2);
		int j = dxEnd + (animFrame << 2);

		if (i <= 0) {
			i = 0;
		}
		if (j > screenWidth - images[4].getWidth()) {
			j = screenWidth - images[4].getWidth();
		}

		if (animFrame >= panim) {
			startFrame -= animFrame - panim << 3;
		}

		if (startFrame <= anyTime1) {
			startFrame = anyTime1;
		}
		if (images[0] != null && animFrame >= panim && animFrame <= panim + timing1 + 10) {
			GameUtil.drawImage(g, images[0], screenWidth / 2, startFrame, 9);
		}
		if (animFrame > panim + timing1 + 10) {
			// title
			GameUtil.drawImage(g, images[2],
					screenWidth >> 1, screenHeight >> 1, 3);
			GameUtil.drawImage(g, images[24],
					screenWidth >> 1, (screenHeight >> 6) * 35, 3);

			// account, password UI
			GameUtil.drawImage(g, images[5], screenWidth >> 1, (screenHeight >> 5) * 9, 3);
			GameUtil.drawImage(g, images[6], screenWidth >> 1, (screenHeight >> 5) * 9 + images[6].getHeight() + 5, 3);

			Painter.drawTextWithColor(accountData.playerName, (screenWidth >> 1) - ((images[5].getWidth() >> 4) * 3),
					(screenHeight >> 5) * 9 + ((images[5].getHeight() + 5) * 0)
							- (images[5].getHeight() >> 1), Painter.paletteColor((byte) 1), 20);

			// the password is shown masked
			String stars = "";
			// One asterisk per password character.
			for (int n = 0; n < accountData.accountId.length(); n++) {
				stars += "*";
			}
			Painter.drawTextWithColor(stars, (screenWidth >> 1) - ((images[6].getWidth() >> 4) * 3),
					(screenHeight >> 5) * 9 + ((images[6].getHeight() + 5) * 1)
							- (images[6].getHeight() >> 1), Painter.paletteColor((byte) 1), 20);

			for (int n = 0; n < 6; n++) {
				int sign = n % 2 == 0 ? 1 : -1;
				GameUtil.drawImage(g, images[n + 10], (screenWidth >> 1) - sign * (images[n + 10].getWidth() >> 4) * 13,
						(screenHeight >> 5) * 20 + (n >> 1) * (images[n + 10].getHeight() + 6), 3);
			}

			switch (confirmAction) {
			case 0:
			case 1:
				// blinking text cursor
				if ((animFrame) % 8 < 5) {
					// The cursor blinks 5 frames of every 8 in field confirmAction: 0 for the
					// account, 1 for the password.
					Painter.drawTextWithColor(
							"|",
							(screenWidth >> 1)
									- ((images[5].getWidth() >> 4) * 3),
							(screenHeight >> 5) * 9
									+ confirmAction
									* (images[5].getHeight() + 5)
									- (images[5].getHeight() >> 1),
							Painter.paletteColor((byte) 1),
							20);
				}
				break;
			case 2: {
				// Group 2 marks the remember button (column 0, left) or the login button (column
				// 1, right) with images[9].
				int sign = selectedIndex == 0 ? -1 : 1;

				GameUtil.drawImage(g, images[9], sign * (images[8].getWidth() >> 2) * 3
						+ (screenWidth >> 1),
						(screenHeight >> 5) * 15, 3);
				break;
			}
			default: {
				// Focused option image index is row * 2 + column + 6, then + 10; row 0, column 1
				// gives images[17].
				int index = (confirmAction - 3 << 1) + selectedIndex + 6;
				int sign;
				if (index % 2 == 0) {
					sign = 1;
				} else {
					sign = -1;
				}
				int rest = images[index + 10].getWidth() % 16;
				GameUtil.drawImage(g, images[index + 10], (screenWidth >> 1) - (images[index + 10].getWidth() >> 4) * sign * 13,
						(screenHeight >> 5) * 20 + (index - 6 >> 1) * (images[index + 10].getHeight() + 6), 3);
				GameUtil.drawImage(g, images[22], sign * (rest >> 1) + ((screenWidth >> 1) - (images[index + 10].getWidth() >> 4) * sign * 14),
						(images[index + 10].getHeight() + 6) * (index - 6 >> 1) + (screenHeight >> 6) * 41, 3);
				break;
			}
			}

			GameUtil.drawImage(g, images[7], (screenWidth >> 1) - (images[7].getWidth() >> 2) * 3, (screenHeight >> 5) * 15, 3);
			GameUtil.drawImage(g, images[8], (screenWidth >> 1) + (images[8].getWidth() >> 2) * 3, (screenHeight >> 5) * 15, 3);

			// Remember box, 12x12 at the centre; an 8x8 fill shows when bit 0 of
			// SaveData.lastSaveTime is set.
			Painter.fillRectColored((screenWidth >> 1) - 6, (screenHeight >> 5) * 15 - 6, 12, 12, (byte) 1);

			if (GameUtil.testLongBit(SaveData.lastSaveTime, 0)) {
				Painter.fillRectPaint((screenWidth >> 1) - 6 + 2, (screenHeight >> 5) * 15 - 6 + 2, 8, 8, 7737436);
			}
		}

		// clear the two sides of the curtain
		Painter.fillRectPaint(0, 0, i, screenHeight, 0);
		// Black strips and the halves are painted after the menu, covering it until they open.
		Painter.fillRectPaint(j, 0, (screenWidth >> 1), screenHeight, 0);

		GameUtil.drawImage(g, images[4], i, 0, 20);
		GameUtil.drawImageRegion(g, images[4], 0, 0, images[4].getWidth(),
				images[4].getHeight(), 2, j, 0, 20);

		if (effectLayer.connecting) {
			if (System.currentTimeMillis() - effectLayer.startTime > effectLayer.timeout) {
				effectLayer.checkConnection();
			} else {
				Painter.fillTranslucentArea(g, 0,
						(screenHeight >> 1) - 20, screenWidth, 60, true);
				Painter.drawTextWithColor("C\u1ea5u h\u00ecnh m\u1ea1ng, xin vui l\u00f2ng ch\u1edd \u0111\u1ee3i...",
						screenWidth
								- javax.microedition.ui.TextFont.stringWidth("C\u1ea5u h\u00ecnh m\u1ea1ng, xin vui l\u00f2ng ch\u1edd \u0111\u1ee3i...")
								>> 1, screenHeight >> 1,
						Painter.paletteColor((byte) 3), 20);
			}
		}
		Painter.drawOutlinedTextColor("phi\u00ean b\u1ea3n:" + GameClient.getVersion(), 5,
				screenHeight - 20 - 5, (byte) 2, (byte) 3, 20);
	}

	public final GameCanvas getInstance() {
		return this;
	}

	/**
	 * Returns the creature animation for an id, loading ani/<id>.k once into buildings. On failure
	 * animMonster is returned uncached, so the load is tried again on the next call.
	 */
	public final AnimationPlayer getCreature(final short creatureId) {
		final String key = "" + creatureId;
		AnimationPlayer creature = (AnimationPlayer) buildings.get(key);
		if (creature == null) {
			try {
				creature = resources.loadAnimation("ani/" + creatureId + ".k");
				buildings.put(key, creature);
				log("\u52a0\u65b0\u602a: e" + creatureId);
			} catch (final Exception e) {
				log("------------------\u627e\u4e0d\u5230\u602a -----------------");

				// fall back to the default animation
				creature = animMonster;
			}
		}

		return creature;
	}

	/**
	 * Stores theme in the static bgTheme and starts a PostThread for this canvas.
	 */
	public final void startTask(final byte theme) {
		final GameCanvas thisclass = this;
		bgTheme = theme;
		new PostThread(thisclass).start();
	}

	/**
	 * Records dir, frameBase, var2 and var3 in frameData2 (var1 is not stored) and starts sequence
	 * frameIndex on animation frameBase * 4 + variant. The variant is var1, except that 2 becomes
	 * 3 for dir 1 or 3; frameBase 1, var1 2, dir 3 use animations[7].
	 */
	public final void setFrame(final byte dir, final byte frameBase, final byte var1,
			final byte var2, final byte var3, short frameIndex,
			final short[] frameData, final byte[] frameData2) {

		frameData2[0] = dir;
		frameData2[1] = frameBase;
		frameData2[2] = var2;
		frameData2[3] = var3;

		byte aniIndex = (dir == 3 || dir == 1) && var1 == 2
				? (byte) 0x03 : var1;
		resources.animations[frameBase * 4 + aniIndex].setSequence(frameData, frameIndex);
	}

	/**
	 * Starts a path to a screen point. It acts only on the map view, when not following a leader,
	 * when not blocked, and when the point's tile lies inside the map. Tiles are 16 px, so cameraX
	 * 100 with cx 60 gives tile 10.
	 */
	public final void movePlayer(final int cx, final int cy) {
		if (player != null && session != null && isKeyActive()
				&& (!player.isFriendly() || player.getMountType() != 2) && !blocked
				&& (cameraX + cx) / 16 >= 0
				&& (cameraY + cy) / 16 >= 0
				&& (cameraX + cx) / 16 < session.mapCols
				&& (cameraY + cy) / 16 < session.mapRows) {
			PetActor actor = player;
			byte tileX = MapManager.pixelToTile((int) player.posX);
			byte tileY = MapManager.pixelToTile((int) player.posY);
			int targetX = (cameraX + cx) / 16;
			int targetY = (cameraY + cy) / 16;
			short lastDir = this.lastDir;
			// findPath runs from the player's current tile.
			actor.findPath(tileX, tileY, targetX, targetY);
		}
	}

	/**
	 * Draws shadow icon 85 at (x, y), then the frame of animation frameBase * 4 + variant, using
	 * the same variant rule as setFrame.
	 */
	public final void drawSprite(final int x, final int y, final boolean mirror,
			byte direction, byte frameBase, byte variety, final short[] frameData,
			final byte[] frameData2) {
		// shadow
		GameUtil.drawImage(graphics2, loadIcon(85), x, y, 3);
		byte aniIndex = (direction == 3 || direction == 1) && variety == 2 ? (byte) 3 : variety;
		resources.animations[frameBase * 4 + aniIndex].drawFrame(
				graphics2, x, y, frameData, mirror, frameData2);
	}

	/**
	 * Draws a character in slot 0, offset by (40, 74) from the given corner, and advances its
	 * animation.
	 */
	public final void drawEntity(final int xPos, final int yPos, byte[] dataBuffer) {
		drawSprite(xPos + 40, yPos + 74, false,
				dataBuffer[0], dataBuffer[1], dataBuffer[2],
				frameData[0], frameData2[0]);
		collides(dataBuffer[0], dataBuffer[1], dataBuffer[2], frameData[0]);
	}

	/**
	 * Passes the id to load phase 2 through layout.results and starts that phase with the loading
	 * screen.
	 */
	public final void enterGame(long itemId) {
		Vector vector = new Vector<>();
		vector.addElement(new long[] { itemId });
		layout.results = vector;
		setRunning(true);
		startLevel((byte) 2);
	}

	/**
	 * Opens window 90, which creates battle if needed, then stores the owner id and name there.
	 */
	public final void setProfile(long ownerId, String ownerName) {
		setState((byte) 90);
		battle.ownerId = ownerId;
		battle.emptyText = ownerName;
	}



	/**
	 * Paints one frame. While inputClosed is set it shows the loading screen; otherwise it draws
	 * the screen for currentWindow, then the shared overlays, dialogs, spinner and auto timer.
	 * With a back buffer, the finished frame is copied to the device graphics at the end. Any
	 * exception is printed and the rest of that frame is skipped.
	 */
	@Override
	public final void draw(javax.microedition.ui.Graphics gfx) {
	    try {
            if (loaded) selectedIndex2 = 0;
            // Without a back buffer, the device graphics are used directly on each frame.
            if (!hasOverlay) graphics = graphics2 = gfx;
            GameUtil.fillScreen(graphics2, screenWidth, screenHeight);
            // The camera follows the player before anything is drawn.
            clampCamera();
            if (inputClosed) {
                if (++lastIndex > Integer.MAX_VALUE) lastIndex = 0;
                String loadingText = "Đang tải, vui lòng đợi...";
                // 0 to 3 dots, one more every 3 frames: (lastIndex / 3) % 4.
                for (int i = 0; i < (lastIndex / 3) % 4; i++) loadingText  += ".";
                Painter.drawOutlinedTextColor(loadingText, screenWidth - clearColor.stringWidth("Đang tải, vui lòng đợi...".trim()) >> 1,
                        (screenHeight >> 1) + 20, (byte) 2, (byte) 3, 20);
                // The runner moves 3 px per frame and wraps once past screenWidth + 15, with new
                // random parts. At width 480 that happens at lastIndex 166 (498 > 495).
                if (lastIndex * 3 > screenWidth + 15) {
                    lastIndex = 0;
                    // Writes one pick per entry of optionCodes into the 5-slot effectValues, so
                    // optionCodes must have at most 5 entries. A longer table throws, and the catch
                    // below drops the rest of the frame.
                    for (int i = 0; i < optionCodes.length; i++) effectValues[i] = (byte) GameUtil.randomRange(0, optionCodes[i] - 1);
                    // Sequence 8 for the runner, as in startLevel.
                    setFrame(effectValues[0], effectValues[1], effectValues[2], effectValues[3], effectValues[4], (short) 8, frameData[0], frameData2[0]);
                }
                drawSprite(lastIndex * 3, screenHeight >> 1, true, effectValues[0], effectValues[1], effectValues[2], frameData[0], frameData2[0]);
                collides(effectValues[0], effectValues[1], effectValues[2], frameData[0]);
                effectTicks++;
                // The current load step's label goes at the bottom left; the tip is centred above
                // it.
                Painter.drawColoredText(pendingName, 0, screenHeight - 20, (byte) 3, 20);
                String s2 = pendingText.trim();
                Painter.drawColoredText(s2, screenWidth - clearColor.stringWidth(pendingText.trim()) >> 1,
                        screenHeight - 40, (byte) 2, 20);
            } else {
                switch(currentWindow) {
                    // Music prompt. Drawing it sets hasAccount, which lets its two buttons act in
                    // pointerPressed.
                    case 1: {
                        Painter.drawRectIfEnabled(0, 0, screenWidth, screenHeight, (byte) 1);
                        if (images[0] != null) GameUtil.drawImage(graphics2, images[0], screenWidth >> 1, screenHeight >> 1, 3);
                        graphics2.setClip(0, 0, screenWidth, screenHeight);
                        Painter.drawOutlinedTextColor("Có muốn mở nhạc?", screenWidth - clearColor.measureWidth("Cho dù để mở nhạc") >> 1,
                                (screenHeight >> 2) * 3, (byte) 1, (byte) 2, 20);
                        Painter.drawOutlinedTextColor("được", clearColor.measureWidth("được"), screenHeight - 20,
                                (byte) 1, (byte) 2, 20);
                        Painter.drawOutlinedTextColor("không", screenWidth - (clearColor.measureWidth("không") << 1), screenHeight - 20, (byte) 1, (byte) 2, 20);
                        hasAccount = true;
                        break;
                    }
                    case 2: {
                        Painter.drawRectIfEnabled(0, 0, screenWidth, screenHeight, (byte) 1);
                        graphics2.setColor(0);
                        int midY = screenHeight >> 1;
                        graphics2.drawString("là Đăng nhập", screenWidth >> 1, midY, 17);
                        graphics2.drawString("được", 7, screenHeight - 20 - 5, 20);
                        graphics2.drawString("không", screenWidth - 18 - 7, screenHeight - clearColor.getFontHeight() - 5, 20);
                        break;
                    }
                    case 3: {
                        drawIntro();
                        break;
                    }
                    // Login mode "0" gets the account form; other modes get the platform login
                    // screen.
                    case 4: {
                        if (GameClient.getLoginMode().equals("0")) drawConfig();
                        else {
                            drawLoading();
                        }
                        break;
                    }
                    case 5:
                        drawOptions("trò chơi Set");
                        break;
                    case 6:
                    case 7:
                        drawServerList();
                        break;
                    case 8:
                        drawCharacterSelect();
                        break;
                    case 9:
                        drawCharacterCreate();
                        break;
                    case 11:
                        drawMessage("về các trò chơi");
                        break;
                    case 15:
                        battle.drawTitle("VIP");
                        break;
                    case 19: {
                        inventoryPanel.paint();
                        break;
                    }
                    // Windows 20 and 26 share the map view.
                    case 20:
                    case 26:
                        drawGameHud();
                        break;
                    case 21:
                        board.render(this.isPlayerReady, this.boardMode,  this.boardPhase);
                        break;
                    case 22: {
                        animator.drawMenu();
                        break;
                    }
                    // The menu layers draw over the map view.
                    case 23: {
                        drawGameHud();
                        animator.drawLayers();
                        break;
                    }
                    case 24:
                        monsterList.draw(this.isPlayerReady, this.boardMode, this.boardPhase);
                        break;
                    case 25:
                        battle.drawStats(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "giao thông Xem");
                        break;
                    case 27:
                        battle.paintTabPage(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "Cài đặt hệ thống");
                        break;
                    case 29:
                        battle.drawPanel("thương điếm", 1);
                        break;
                    case 30:
                        battle.drawPanel("thương điếm", 0);
                        break;
                    case 31:
                        battle.drawTradeScreen("giao dịch");
                        break;
                    case 32:
                        battle.paintPetMenu();
                        break;
                    case 33:
                        battle.drawListPage("bang phái thủ hộ");
                        break;
                    case 34:
                        battle.drawListPage("Danh sách nhóm kỹ năng");
                        break;
                    case 35:
                        battle.drawInfoLines(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "thông tin băng đảng");
                        break;
                    case 36:
                        battle.drawCategoryList(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "chính");
                        break;
                    case 37:
                        battle.drawCategoryList(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "thành viên băng đảng");
                        break;
                    case 38:
                        battle.drawListPage("Kỹ năng băng đảng của tôi");
                        break;
                    case 39:
                        battle.drawExchangePage("danh sách băng đảng");
                        break;
                    case 40:
                        battle.drawTitledPage2("Danh sách thách thức");
                        break;
                    case 50:
                        battle.paintNotice("vật nuôi bơi");
                        break;
                    case 51:
                        battle.paintSubList("Pet thế thân");
                        break;
                    case 52:
                        battle.drawRankingList(new String[] { "thu thập vật nuôi", "nuôi vật nuôi" });
                        break;
                    case 53:
                        battle.paintInfo("Dung luyện");
                        break;
                    case 54:
                        battle.paintInfo("phối giống");
                        break;
                    case 60:
                        battle.paintStatTable(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "người tiêu đề");
                        break;
                    case 61:
                        battle.drawScoreScreen(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "người Thành tựu");
                        break;
                    case 62:
                        battle.drawPagedColumns(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "số liệu sản xuất");
                        break;
                    case 63:
                        battle.drawSummary(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "những người sống");
                        break;
                    case 64:
                        battle.drawInfoScreen();
                        break;
                    case 69:
                        battle.drawBuyPage("xếp hạng");
                        break;
                    case 71:
                        // In battle, the chat view draws over the battle board.
                        if (confirmed) board.render(this.isPlayerReady, this.boardMode, this.boardPhase);
                        menuPanel.drawMessages(menuPanel.visibleRows);
                        break;
                    case 79:
                        battle.drawGridScreen();
                        break;
                    case 80:
                        battle.drawExpBar(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags);
                        break;
                    case 81:
                        battle.drawStats(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags);
                        break;
                    case 82:
                        battle.drawPanel(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags);
                        break;
                    case 83:
                        battle.drawExpBar(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "Những người có điểm", this.isPlayerReady, this.boardMode);
                        break;
                    case 84:
                        battle.drawItemGrid(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "người ba lô");
                        break;
                    case 85:
                        battle.drawStatsWithText(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "thuộc tính nhân vật");
                        break;
                    case 86:
                        battle.drawItemList();
                        break;
                    case 87:
                        battle.drawExpBarTitled(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "Thông tin người");
                        break;
                    case 88:
                        battle.drawBackground(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "tình trạng người");
                        break;
                    case 89:
                        battle.drawMessage("cưỡi Thông tin");
                        break;
                    case 90:
                    case 93: {
                        battle.drawMail(currentWindow == 90 ? "email" : "xem Thư");
                        break;
                    }
                    case 101:
                        battle.drawTalentTree(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "Kỹ năng người", this.isPlayerReady, this.boardMode);
                        break;
                    case 102:
                        cameraView.render();
                        break;
                    case 103:
                        battle.paintPage("ti\u00ea\u0323m c\u00e2\u0340m \u0111\u00f4\u0340");
                        break;
                    case 104:
                        battle.paintMoneyPage("ngân hàng");
                        break;
                    case 105:
                        battle.drawPetPanel(new String[] { "thiết bị", "lọc đá", "nhân vật tinh tế" });
                        break;
                    case 106:
                        battle.drawPetPanel(new String[] { "thiết bị", "biểu tượng xác định", "bùa may mắn" });
                        break;
                    case 107:
                        battle.drawPetPanel(new String[] { "thiết bị", "kim cương", "bùa may mắn" });
                        break;
                    case 108:
                        battle.drawPetPanel(new String[] { "thiết bị", "tăng cường đá", "biểu tượng bảo vệ" });
                        break;
                    case 109:
                        battle.drawPetPanel(new String[] { "thiết bị", "đá quý", "nhân vật khảm" });
                        break;
                    case 110:
                        battle.drawPetPanel(new String[] { "lọc đá", "lọc đá", "bùa may mắn" });
                        break;
                    case 111:
                        battle.drawPetPanel(new String[] { "tăng cường đá", "tăng cường đá", "bùa may mắn" });
                        break;
                    case 112:
                        battle.drawPetPanel(new String[] { "đá quý", "đá quý", "bùa may mắn" });
                        break;
                    case 113:
                        battle.drawPetPanel(new String[] { "thiết bị", null, "fu loại bỏ" });
                        break;
                    case 114:
                        battle.drawPetPanel(new String[] { "Con người và tư liệu sản xuất thiết bị", "Nguyên liệu sản xuất vật nuôi và thiết bị", "Tăng cường cải thiện nguyên liệu sản xuất" });
                        break;
                    case 115:
                        battle.drawPetPanel(new String[] { "ma thuật", "Hồng Meng Shi", "Paul ở nhân vật cuối" });
                        break;
                    case 116:
                        battle.drawPasswordScreen("Thiết lập mật khẩu khóa");
                        break;
                    case 117:
                        battle.paintMessage("Mục khóa / mở khóa");
                        break;
                    case 118:
                        battle.drawLockedSlots("Vật nuôi Lock / Unlock");
                        break;
                    case 119:
                        battle.drawMenu("Phước lành bền", new String[] { "thiết bị", "ray đá" });
                        break;
                    case 120:
                        battle.drawTitledPage("vật đấu giá");
                        break;
                    case 121:
                        battle.drawTitledPage("mua");
                        break;
                    case 122:
                        battle.draw("đạo cụ gia hạn");
                        break;
                    case 123:
                        battle.drawStatsPanel("thị trường", combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags);
                        break;
                    case 125:
                        battle.paintSkillList("Trung tâm nạp tiền");
                        break;
                    case 126:
                        battle.drawCardRechargeForm("thẻ trả trước");
                        break;
                    case 127:
                        battle.drawMenu("điều chỉnh đặc thù", new String[] { "thiết bị", "Viên Thiết" });
                        break;
                    default: {
                    }
                }
                // overlays drawn on top of the current window
                if (menuPanel != null) {
                    // Announcements and notices draw over every window.
                    menuPanel.drawAnnouncement(screenHeight, screenWidth, primaryBuffers[0][3] == 0);
                    menuPanel.drawAnnouncementsPlain((screenHeight >> 4) * 3, screenWidth);
                    menuPanel.drawNotice((screenHeight >> 4) * 12, screenWidth);
                }
                // Busy spinner at the top right. busy clears after effectDuration * 30 frames,
                // which is 420 at 14, about 29 s at one frame per pass.
                if(busy) {
                    if (++effectTicks > effectDuration * 30) busy = false;
                    AnimationPlayer anim = loadAnimation((short) 6010);
                    anim.drawFrame(screenWidth - 35, 60, effectPos, false);
                    anim.advance(effectPos);
                }
                if (particles != null) particles.draw();
                if (itemGrid != null) itemGrid.draw();
                if (dialogs != null) dialogs.render();
                if (bagPanel != null) bagPanel.draw();
                // Dialog box 90 px plus twice the icon width wide, with 20 px per option, centred.
                // With screenWidth 240 and an icon 20 wide, the box starts at x 55.
                if (confirmDialog != null && confirmDialog.active) {
                    javax.microedition.ui.Image icon = GameCanvas.loadIcon(495);
                    int listHeight = confirmDialog.items.length * 20;
                    int boxX = screenWidth - 90 - (icon.getWidth() << 1) >> 1;
                    int boxY = screenHeight - listHeight - (icon.getHeight() >> 2) >> 1;
                    Painter.drawIconText(null, boxX, boxY, 90, listHeight);
                    Painter.fillTranslucentArea(graphics2, boxX, (icon.getHeight() >> 2) + boxY + confirmDialog.selected * 20,
                            (icon.getWidth() << 1) + 90, 20, true);
                    Painter.drawStringList(confirmDialog.items, boxX + 45 + icon.getWidth(),
                            (icon.getHeight() >> 2) + boxY, (byte) 1, 17);
                    // In tutorial phases 1-3, 6 and 7 with mode 1 to 3, a frame is drawn at the
                    // top of the option list.
                    if (confirmDialog.game.isPlayerReady) switch (confirmDialog.game.boardPhase) {
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                        case 7: {
                            if (confirmDialog.game.isPlayerReady && (confirmDialog.game.boardMode  == 1 || confirmDialog.game.boardMode  == 3 || confirmDialog.game.boardMode  == 2)) {
                                Painter.drawFrame(boxX, (icon.getHeight() >> 2) + boxY - 10,  (icon.getWidth() << 1) + 90, 40);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // The choice dialog uses the same layout as the confirm dialog.
                if (choiceDialog != null && choiceDialog.visible) {
                    javax.microedition.ui.Image m2 = GameCanvas.loadIcon(495);
                    int listHeight = choiceDialog.options.length * 20;
                    int boxX = screenWidth - 90 - (m2.getWidth() << 1) >> 1;
                    int boxY = screenHeight - listHeight - (m2.getHeight() >> 2) >> 1;
                    Painter.drawIconText(null, boxX, boxY, 90, listHeight);
                    Painter.fillTranslucentArea(graphics2, boxX, (m2.getHeight() >> 2) + boxY + choiceDialog.selectedIndex * 20,
                            (m2.getWidth() << 1) + 90, 20, true);
                    Painter.drawStringList(choiceDialog.options, boxX + 45 + m2.getWidth(),
                            (m2.getHeight() >> 2) + boxY, (byte) 1, 17);
                    if (choiceDialog.game.isPlayerReady) switch (choiceDialog.game.boardPhase) {
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                        case 7: {
                            if (choiceDialog.game.isPlayerReady && (choiceDialog.game.boardMode  == 1 || choiceDialog.game.boardMode  == 3 || choiceDialog.game.boardMode  == 2)) {
                                Painter.drawFrame(boxX, (m2.getHeight() >> 2) + boxY - 10,  (m2.getWidth() << 1) + 90, 40);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                if (chatPanel != null) chatPanel.paint();
                if (overlay != null) overlay.draw();
                if (dialogBox != null) dialogBox.render();
                if (buttonBar != null) buttonBar.paint();
                // The message box is drawn last of the panels, over the others.
                if (messageBox != null) messageBox.draw();
                if (player != null) {
                    player.moveTowards(screenWidth >> 1, screenHeight >> 1);
                    if (player.actionLocked) player.checkUpgrade();
                    else player.drawBubbles(screenWidth >> 1, screenHeight >> 1);
                }
                if (isConnected){
                    // the remaining value is shown rounded up to whole units of 60
                    StringBuilder builder = new StringBuilder("Còn lại treo thời gian:");
                    // For example, 125 gives 2 + 1 = 3.
                    int hours = remainingMinutes / 60;
                    int mind = remainingMinutes % 60 > 0 ? 1 : 0;
                    Painter.drawOutlinedTextColor(builder.append(hours + mind).append("phút").toString(), screenWidth - 216 >> 1, screenHeight >> 2, (byte) 1, (byte) 2, 20);
                }
            }

            // The back buffer goes to the device last, so it holds the whole frame.
            if (hasOverlay) {
                javax.microedition.ui.Image buffer = backBuffer;
                if (drawFilter != null) {
                    // scaled, filtered blit of the back buffer
                    int save = gfx.canvas.save();
                    // The matrix and filter apply only to this copy; restoreToCount undoes them
                    // afterwards.
                    gfx.canvas.setMatrix(overlayMatrix);
                    gfx.canvas.setDrawFilter(drawFilter);
                    gfx.drawImage(backBuffer, 0, 0, 0);
                    gfx.canvas.restoreToCount(save);
                } else GameUtil.drawImage(gfx, buffer, 0 + (overlayX >> 1), 0 + (overlayY >> 1), 20);
            }
		} catch(Exception e) {
		    e.printStackTrace();
		}
	}

	/**
	 * Packs a short and three bytes into layout.results for load phase 3, then starts that phase.
	 */
	public final void sendRequest(short s1, byte b1, byte b2, byte b3) {
		Vector v = new Vector();
		v.addElement(new short[]{s1});
		v.addElement(new byte[]{b1, b2});
		v.addElement(new byte[]{b3});
		this.layout.results = v;
		this.setRunning(true);
		this.startLevel((byte) 3);
	}


    /**
     * true shows the loading screen and starts a GameLoop thread, and each true call starts
     * another. false only lifts the loading screen.
     */
    public final void setRunning(boolean value) {
        inputClosed = value;
        if (inputClosed) {
            (new Thread(new GameLoop(this))).start();
        }
    }

    public final void setTutorialState(boolean playerReady, byte mode, byte phase) {
        this.isPlayerReady = playerReady;
        this.boardMode = mode;
        this.boardPhase = phase;
    }

    /**
     * Advances the animation picked by typeB and direction, reading direction 2 as 3 for types 1
     * and 3. It returns advance's result, which callers take as the end of a sequence.
     */
    public final boolean collides(byte typeA, byte typeB, byte direction, short[] prevPos) {
        // Types 1 and 3 share the animation of direction 3 when facing direction 2
        if ((typeA == 3 || typeA == 1) && direction == 2) {
            direction = 3;
        }
        return resources.animations[typeB * 4 + direction].advance(prevPos);
    }

    /**
     * Returns the animation for an id, loading ani/<id>.k once into animationCache. On failure
     * animMonster is returned uncached.
     */
    public final AnimationPlayer loadAnimation(short aniNum) {
        AnimationPlayer anim = (AnimationPlayer) animationCache.get("" + aniNum);
        if (anim == null) {
            try {
                anim = resources.loadAnimation("ani/" + aniNum + ".k");
                animationCache.put("" + aniNum, anim);
                log("加动画: " + aniNum);
            } catch (Exception e) {
                log("------------------找不到动画 -----------------" + aniNum);
                anim = animMonster;
            }
        }
        return anim;
    }

    /**
     * Starts load phase level at step 0, picks a random tip and randomises the loading runner's
     * parts.
     */
    public final void startLevel(byte level) {
        try {
            // The tip file tips_0 to tips_5 is picked by randomRange(0, 5) and split on '&'; the
            // tip is drawn from entries 1 up.
            String[] strings = Painter.splitString(new String(readAsset("tips_" + GameUtil.randomRange(0, 5) + ".txt"), "UTF-8"), "&");
            pendingText = strings[GameUtil.randomRange(1, strings.length - 1)];
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // run() steps this phase from its next pass.
        layout.phase = level;
        layout.step = 0;
        selectedIndex2 = 0;
        effectTicks = 0;
        lastIndex = 0;

        // Each of the five parts gets a random index below its optionCodes bound. This screen uses
        // frame 8, while setState uses 7.
        setFrame((byte) GameUtil.randomRange(0, optionCodes[0] - 1), (byte) GameUtil.randomRange(0, optionCodes[1] - 1), (byte) GameUtil.randomRange(0, optionCodes[2] - 1), (byte) GameUtil.randomRange(0, optionCodes[3] - 1), (byte) GameUtil.randomRange(0, optionCodes[4] - 1), (short) 8, frameData[0], frameData2[0]);
    }

    /**
     * Passes the raw key to GameMenu first, then maps it, records it in selectedIndex2 and
     * dispatches it.
     */
    @Override
    protected final void keyPressed(int keyCode) {
        if (battleState != null) {
            GameMenu.handleKey(keyCode);
        }

        loaded = false;
        keyCode = GameUtil.mapFlag(keyCode, keyCode);
        selectedIndex2 = keyCode;
        handleKey(keyCode);
    }

    // Touch drag: scrolls the list or view of the current screen
    @Override
    protected final void pointerDragged(int x, int y) {
        // Drags are ignored while loading or busy, outside the logical screen, or while any modal
        // panel is open.
        if (inputClosed || busy) {
            return;
        }
        float f = (float) x / scaleX;
        float f1 = (float) y / scaleY;
        int i = (int) f;
        int j = (int) f1;
        if (i < 0 || j < 0 || i > screenWidth || j > screenHeight || messageBox != null && messageBox.active || dialogBox != null && dialogBox.visible || confirmDialog != null && confirmDialog.active || choiceDialog != null && choiceDialog.visible || bagPanel != null && bagPanel.active || itemGrid != null && itemGrid.visible) {
            return;
        }
        int k = 0;
        switch (currentWindow) {
            // Map view: drags steer the direction ring, and any direction except none and the
            // centre ends the current path.
            case 20:
                if (battleState != null) {
                    k = battleState.handleRelease(i, j);
                    if (k != -1 && k != 131072) {
                        player.clearPath();
                    }
                }
                break;
            case 25:
            case 27: {
                GuildPanel panel = battle;
                javax.microedition.ui.Image icon = loadIcon(835);
                if (GameUtil.isInside(i, j, 0, 0, screenWidth, icon.getHeight())) {
                    // A header drag stores the offset from the press point in timers[0] for live
                    // scrolling.
                    int dx = i - combatHud.levels[0];
                    combatHud.timers[0] = dx;
                    combatHud.hits[0] = 0;
                }
                break;
            }
            case 60:
            case 61:
            case 62:
            case 63:
            case 83:
            case 87:
            case 88:
            case 101: {
                GuildPanel panel = battle;
                javax.microedition.ui.Image icon = loadIcon(835);
                if (GameUtil.isInside(i, j, 0, 0, screenWidth, icon.getHeight())) {
                    int dx = i - combatHud.levels[0];
                    combatHud.timers[0] = dx;
                    combatHud.hits[0] = 0;
                }
                break;
            }
            case 71: {
                ChatManager chat = menuPanel;
                // Chat view: the vertical drag offset from counts[0] goes into hits[0].
                int dy = j - combatHud.counts[0];
                combatHud.timers[0] = 0;
                combatHud.hits[0] = dy;
                break;
            }
            case 81: {
                GuildPanel panel = battle;
                javax.microedition.ui.Image icon = loadIcon(835);
                javax.microedition.ui.Image rowIcon = loadIcon(555);
                if (GameUtil.isInside(i, j, 0, 0, screenWidth, icon.getHeight())) {
                    int dx = i - combatHud.levels[0];
                    combatHud.timers[0] = dx;
                    combatHud.hits[0] = 0;
                    break;
                }
                // Second scrolling row below the top bar
                if (GameUtil.isInside(i, j, 0, (icon.getHeight() >> 2) * 6 + (rowIcon.getHeight() >> 3) * 9, screenWidth, 150)) {
                    // Second band: the offset from levels[1] goes into timers[1].
                    int dx = i - combatHud.levels[1];
                    combatHud.timers[1] = dx;
                    combatHud.hits[1] = 0;
                }
                break;
            }
            case 84: {
                GuildPanel panel = battle;
                int height = loadIcon(835).getHeight();
                if (GameUtil.isInside(i, j, 0, 0, screenWidth, height)) {
                    int dx = i - combatHud.levels[0];
                    combatHud.timers[0] = dx;
                    combatHud.hits[0] = 0;
                }
                break;
            }
            case 85: {
                GuildPanel panel = battle;
                javax.microedition.ui.Image icon = loadIcon(835);
                javax.microedition.ui.Image rowIcon = loadIcon(555);
                if (GameUtil.isInside(i, j, 0, 0, screenWidth, icon.getHeight())) {
                    int dx = i - combatHud.levels[0];
                    combatHud.timers[0] = dx;
                    combatHud.hits[0] = 0;
                    break;
                }
                if (GameUtil.isInside(i, j, 0, (icon.getHeight() >> 2) * 6 + (rowIcon.getHeight() >> 3) * 9, screenWidth, 150)) {
                    int dx = i - combatHud.levels[1];
                    combatHud.timers[1] = dx;
                    combatHud.hits[1] = 0;
                }
                break;
            }
            case 102: {
                WorldMap panel = cameraView;
                // World map: the drag moves the map by the change since the last point.
                int dx = i - panel.cursorX;
                int dy = j - panel.cursorY;
                panel.cursorX = i;
                panel.cursorY = j;
                panel.offsetX = dx + panel.offsetX;
                panel.offsetY += dy;
                if (panel.offsetX > 0) {
                    panel.offsetX = 0;
                } else if (panel.offsetX < panel.mapImages[0].getWidth() - screenWidth) {
                    panel.offsetX = screenWidth - panel.mapImages[0].getWidth();
                }
                // Horizontal panning stays locked
                panel.offsetX = 0;
                // offsetY stays between screenHeight minus the map's height (its bottom at the
                // screen's) and the layers[1] bound; a map shorter than the screen stays at that bound.
                if (panel.offsetY > panel.mapImages[1].getHeight()) {
                    // offsetY stops at the height of mapImages[1].
                    panel.offsetY = panel.mapImages[1].getHeight();
                    break;
                }
                if (panel.offsetY < screenHeight - panel.mapImages[0].getHeight()) {
                    panel.offsetY = Math.min(screenHeight - panel.mapImages[0].getHeight(), panel.mapImages[1].getHeight());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each call replaces the MenuScreen (audio) and puts it in mode 8.
     */
    public final void setStartTime(long startTime) {
        // Stores the time in lastNetTime before opening the mode-8 screen.
        lastNetTime = startTime;

        audio = new MenuScreen(this);
        audio.setMode((byte) 8);

    }

    public final void dispatchMessage(Packet packet) {
        // While moving, a packet goes only to the view whose mapId equals touchStartY. A packet
        // with no match is dropped.
        if (isMoving) {
            for (byte byte0 = 0; byte0 < 2; byte0++) {
                if (actorViews[byte0].mapId == touchStartY) {
                    actorViews[byte0].handlePacket(packet);
                    return;
                }
            }

            return;
        }
        // A packet arriving with no session creates one, reset to map lastDir.
        if (session == null) {
            session = new MapManager(this);
            session.resetMap(lastDir);
        }
        session.handlePacket(packet);
        byte byte1 = session.loadStage;
    }

    /**
     * Finds a path between tiles using the current map's tile flags. It returns null at once when
     * the target is blocked; isBlocked takes the row, then the column.
     */
    public final byte[][] getTileData(int startX, int startY, int endX, int endY) {
        byte[][] dir = null;
        if (session.isBlocked(endY, endX)) {
            return null;
        }
        // The PathFinder is made once and then reused with the current grid.
        if (loadingState == null) {
            loadingState = new PathFinder(session.tileFlags);
        } else {
            loadingState.setGrid(session.tileFlags);
        }
        dir = loadingState.findPath(startX, startY, endX, endY);
        return dir;
    }

    /**
     * Marks the game busy. Touch input stops and the spinner shows until draw() clears busy after
     * effectDuration * 30 frames, and effectTicks restarts that count.
     */
    public final void markFinished() {
        busy = true;
        effectTicks = 0;
    }

    /**
     * Switches window. It clears focus, hides tooltips, runs the new window's setup (loading art,
     * building panels, pushing the old window) and then sets currentWindow. Windows 26 and 45 end
     * in resetAll (window 20) plus a question. Window 20 goes through resetAll, or to 21 directly
     * in battle, and 72 only starts a chat interaction. These four skip the gather check at the
     * end.
     */
    public final void setState(byte newState) {
        selectedIndex = 0;
        confirmAction = 0;
        if (dialogs != null) {
            dialogs.hide();
        }
        switch (newState) {
            default:
                break;

            case 25: // '\031'
                if (battle == null) {
                    battle = new GuildPanel(this);
                }
                combatHud = new TileState(this, (byte) 1);
                // The drag tip shows only when entering from the map or window 23.
                if (isKeyActive() || currentWindow == 23) {
                    particles.show(Painter.colorTag((byte) 6) + "Kéo nhãn trên cùng của nội dung sẽ được thú vị hơn!");
                    break;
                }
                break;
            case 26: // '\032'
                resetAll();
                messageBox.setContent("Bạn có chắc bạn thoát khỏi trò chơi?", (byte) 2, (byte) 2);
                return;
            case 27: { // '\033'
                if (battle == null) {
                    battle = new GuildPanel(this);
                }
                combatHud = new TileState(this, (byte) 1);
                // Settings (27) copy each secondary row from primaryBuffers before the page opens.
                int i = 0;
                do {
                    // This copies each non-null row of primaryBuffers into secondaryBuffers. Every primary row
                    // must be at least as long as its secondary row.
                    if (i >= secondaryBuffers.length) {
                        break;
                    }
                    if (secondaryBuffers[i] != null) {
                        for (int j = 0; j < secondaryBuffers[i].length; j++) {
                            secondaryBuffers[i][j] = primaryBuffers[i][j];
                        }

                    }
                    i++;
                } while (true);
                battle.pageCount2 = (byte) UiTexts.registrationDetails.length;
                battle.currentPage = 1;
                break;
            }
            case -1:
            case 0: // '\0'
                // -1 and 0 hand over to effectLayer.restartGame.
                effectLayer.restartGame(newState);
                break;
            case 1: // '\001'
                animFrame = 0;
                images[0] = GameUtil.loadImage("img1/companyLogo.p");
                break;
            case 35: // '#'
                // Pushes the window being left, so popKey returns to it.
                appendEvent(currentWindow, false);
                battleState.loadProOneIcons();
                combatHud = new TileState(this, (byte) 1);
                break;
            case 79: // 'O'
            case 86: // 'V'
                appendEvent(currentWindow, false);
                break;

            case 21: // '\025'
                // Entering window 21 marks battle mode.
                confirmed = true;
                break;

            case 20: // '\024'
                // In battle, window 20 becomes 21 directly; otherwise resetAll sets window 20.
                if (confirmed) {
                    currentWindow = 21;
                    if (animator != null) {
                        animator.close2();
                    }
                    return;
                }
                resetAll();
                return;
            case 36: // '$'
            case 37: // '%'
            case 38: // '&'
                battleState.loadProOneIcons();
                combatHud = new TileState(this, (byte) 1);
                break;

            case 6: // '\006'
                // Area-list art, plus a reset of the area, line and menu choices.
                images[2] = GameUtil.loadImage("img1/layeredMenu.p");
                images[24] = GameUtil.loadImage("img1/charMenu_1.p");
                menuMode = 0;
                chosenIndex = 0;
                cursorY = 0;
                break;

            case 7: // '\007'
                images[2] = GameUtil.loadImage("img1/layeredMenu.p");
                images[24] = GameUtil.loadImage("img1/charMenu_1.p");
                menuMode = 0;
                cursorY = 0;
                break;

            case 4: // '\004'
                isTouchDown = false;
                isDragging = false;
                active2 = false;
                chosenIndex = 0;
                cursorY = 0;
                menuMode = 0;

                // Login art: images 0 to 9, the twelve option images and the focus marker.
                images[0] = GameUtil.loadImage("img1/gameLogo.p");
                images[1] = GameUtil.loadImage("img1/cover.p");
                images[4] = GameUtil.loadImage("img1/scroOne.p");
                images[2] = GameUtil.loadImage("img1/layeredMenu.p");
                images[5] = GameUtil.loadImage("img1/layeredMenu_0.p");
                images[6] = GameUtil.loadImage("img1/layeredMenu_1.p");
                images[7] = GameUtil.loadImage("img1/layeredMenu_2.p");
                images[8] = GameUtil.loadImage("img1/layeredMenu_3.p");
                images[9] = GameUtil.loadImage("img1/layeredMenu_4.p");
                // Loads options_<j / 6>_<j % 6>. j = 7 loads options_1_1 into images[17]; slots 16
                // to 21 hold the images drawn for a focused button.
                for (int j = 0; j < 12; j++) {
                    images[10 + j] = GameUtil.loadImage("img1/options_" + j / 6 + "_" + j % 6 + ".p");
                }

                images[22] = GameUtil.loadImage("img1/options.p");
                images[24] = GameUtil.loadImage("img1/charMenu_1.p");

                // Default focus is the login button (group 2, column 1) for login mode "0", and
                // the first option row otherwise.
                if (GameClient.getLoginMode().equals("0")) {
                    selectedIndex = 1;
                    confirmAction = 2;
                } else {
                    selectedIndex = 0;
                    confirmAction = 3;
                    // Other login modes use login.p for images[8].
                    images[8] = GameUtil.loadImage("img1/login.p");
                }
                break;
            case 9: // '\t'
                menuMode = 1;
                // Creation: releases the old art, loads the panel, makes a fresh player and rolls
                // random parts.
                releaseImages();
                images[23] = GameUtil.loadImage("img1/charMenu_0.p");
                GameMenu.resetCounters();
                player = new PetActor(this);
                isMoving = false;
                // There are five parts, matching setFrame. The loop relies on optionCodes having at
                // most five entries.
                characterLevels = new byte[5];

                for (int i = 0; i < optionCodes.length; i++) {
                    characterLevels[i] = (byte) GameUtil.randomRange(0, optionCodes[i] - 1);
                }
                frameCounter = 0;
                animIndex = 0;
                setFrame(characterLevels[0], characterLevels[1], characterLevels[2], characterLevels[3], characterLevels[4], (short) 7, frameData[0], frameData2[0]);
                // Both preview maps (ids 10001 and 10002) load only if not already loaded.
                if (actorViews == null || actorViews.length != 2) {
                    actorViews = new MapManager[2];
                }
                for (int k = 0; k < 2; k++) {
                    if (actorViews[k] == null) {
                        actorViews[k] = new MapManager(this);
                    }
                    if (actorViews[k].mapId == k + 10001) {
                        continue;
                    }
                    actorViews[k].resetMap((short) (k + 10001));
                    actorViews[k].loadMap(k + 10001);
                    actorViews[k].activate();
                }

                break;
            case 19: // '\023'
                if (inventoryPanel == null) {
                    inventoryPanel = new DialogMenu(this);
                }
                break;

            case 72: // 'H'
                menuPanel.beginInteraction(confirmAction, null, 0L, true, "");
                return;

            case 23: // '\027'
                if (animator == null) {
                    animator = new ActionMenu(this);
                    animator.reset();
                    animator.resetSubIndex();
                    animator.loadImages();
                } else {
                    animator.reset();
                    animator.resetSubIndex();
                    animator.loadImages();
                }
                break;
            case 45: // '-'
                messageBox.setContent("Bạn có chắc chắn bạn thay thế vai trò của?", (byte) 2, (byte) 23);
                resetAll();
                return;
            case 87: // 'W'
                battleState.loadProOneIcons();
                combatHud = new TileState(this, (byte) 1);
                // Character screens start the preview with the player's parts and sequence 7.
                setFrame(player.level, player.rank, player.job, player.gender, player.element, (short) 7, frameData[0], frameData2[0]);
                break;
            case 80: // 'P'
                battleState.loadPetZeroIcons();
                battleState.loadPetThreeIcons();
                combatHud = new TileState(this, (byte) 2);
                break;
            case 85: // 'U'
                battleState.loadProOneIcons();
                combatHud = new TileState(this, (byte) 2);
                setFrame(player.level, player.rank, player.job, player.gender, player.element, (short) 7, frameData[0], frameData2[0]);
                break;
            case 84: // 'T'
                battleState.loadProOneIcons();
                battleState.loadProFiveIcons();
                combatHud = new TileState(this, (byte) 2);
                setFrame(player.level, player.rank, player.job, player.gender, player.element, (short) 7, frameData[0], frameData2[0]);
                break;
            case 82: // 'R'
                battleState.loadPetZeroIcons();
                battleState.loadPetOneIcons();
                battleState.loadProTwoAltIcons();
                combatHud = new TileState(this, (byte) 1);
                break;
            case 81: // 'Q'
                battleState.loadPetZeroIcons();
                battleState.loadPetThreeIcons();
                combatHud = new TileState(this, (byte) 2);
                break;
            case 60: // '<'
                battleState.loadProOneIcons();
                battleState.loadProTenIcons();
                combatHud = new TileState(this, (byte) 1);
                break;
            case 61: // '='
                battleState.loadProOneIcons();
                battleState.loadProNineIcons();
                combatHud = new TileState(this, (byte) 1);
                break;

            case 90: // 'Z'
            case 93: // ']'
                if (battle == null) {
                    battle = new GuildPanel(this);
                }
                break;

            case 62: // '>'
                battleState.loadProOneIcons();
                battleState.loadProSevenIcons();
                combatHud = new TileState(this, (byte) 1);
                break;
            case 63: // '?'
                battleState.loadProOneIcons();
                battleState.loadProEightIcons();
                combatHud = new TileState(this, (byte) 1);
                break;
            case 101: // 'e'
                // A tutorial tip shows when the tutorial is at phase 3, mode 0.
                if (isPlayerReady && boardPhase == 3 && boardMode == 0) {
                    messageBox.setContent("Được lựa chọn để học các kỹ năng, nhấn OK để học các kỹ năng！", (byte) 0, (byte) 3);
                }
                battleState.loadProOneIcons();
                battleState.loadProFiveIcons();
                combatHud = new TileState(this, (byte) 1);
                break;
            case 112: // 'p'
                battleState.loadCombineInlayIcons();
                break;
            case 113: // 'q'
                battleState.loadRemoveInlayIcons();
                break;
            case 110: // 'n'
                battleState.loadCombineRefineIcons();
                break;
            case 111: // 'o'
                battleState.loadCombineIntensityIcons();
                break;
            case 88: // 'X'
                battleState.loadProOneIcons();
                battleState.loadProSixIcons();
                combatHud = new TileState(this, (byte) 1);
                break;
            case 106: // 'j'
                battleState.loadIdentifyIcons();
                break;
            case 107: // 'k'
                battleState.loadPunchIcons();
                break;
            case 109: // 'm'
                battleState.loadInlayIcons();
                break;
            case 108: // 'l'
                battleState.loadIntensifyIcons();
                break;
            case 105: // 'i'
                battleState.loadDefineIcons();
                break;

            case 115:
                battleState.loadMagicEquipIcons();
                break;
            case 114:
                battleState.loadDetachEquipIcons();
                break;

            case 89: // 'Y'
                battleState.loadMountOneIcons();
                battleState.loadMountTwoIcons();
                break;

            case 71: // 'G'
                combatHud = new TileState(this, (byte) 1);
                break;

            case 123:
                combatHud = new TileState(this, (byte) 1);
                break;

            case 83: // 'S'
                if (isPlayerReady && boardPhase == 0 && boardMode == 0) {
                    messageBox.setContent("Chọn Properties, + / - để phân bổ tiềm năng tiết kiệm góc dưới bên trái cộng với điểm!", (byte) 0, (byte) 2);
                }
                battleState.loadProOneIcons();
                battleState.loadProTwoIcons();
                combatHud = new TileState(this, (byte) 1);
                setFrame(player.level, player.rank, player.job, player.gender, player.element, (short) 7, frameData[0], frameData2[0]);
                break;
        }
        // Set after the setup, so the setup code still sees the previous window.
        currentWindow = newState;
        if (gatherTask != null) {
            boolean key = isKeyActive();
            boolean active1 = gatherTask.active;
            // Leaving the map while gathering marks the gather cancelled.
            if (!key && active1) {
                gatherTask.ready = true;
            }
        }
    }

    /**
     * Clears the key record; on the map view it also clears PetActor's static key state.
     */
    @Override
    protected final void keyReleased(int keyCode) {
        GameUtil.mapFlag(keyCode, keyCode);
        selectedIndex2 = 0;

        switch (currentWindow) {
            case 20: // '\024'
                PetActor.clearStatics();
                break;
            default:
                break;
        }
    }

    /**
     * Routes a touch press, ignored while loading or busy, after scaling it to logical
     * coordinates. The press goes to the first taker: private message popup, emoticon grid, text
     * pages, message box, number dialog, menus and panels, the one-line popup, then the handler
     * for currentWindow.
     */
    @Override
    protected final void pointerPressed(int pX, int pY) {
        loaded = true;
        if (this.inputClosed) {
            return;
        }
        if (busy) {
            return;
        }
        // scale the touch point back to the logical screen
        float fPX = pX / this.scaleX;
        // Scaled down by the device ratio: at ratio 2, a press at 900 maps to 450.
        float fPY = pY / this.scaleY;
        int px = (int) fPX;
        int py = (int) fPY;
        if ((px < 0) || (py < 0) || (px > screenWidth) || (py > screenHeight)) {
            return;
        }
        // an open private message popup takes the touch first
        if ((this.menuPanel != null) && (this.menuPanel.hasPending) && (this.menuPanel.selectedIndex < this.menuPanel.privateChats.size())) {
            // The private message popup takes every touch while it shows.
            ChatPanel ci = (ChatPanel) this.menuPanel.privateChats.elementAt(this.menuPanel.selectedIndex);
            javax.microedition.ui.Image frameImage = loadIcon(495);
            javax.microedition.ui.Image okImage = loadIcon(805);
            javax.microedition.ui.Image cancelImage = loadIcon(815);

            int boxWidth = (screenWidth >> 3) * 6;
            // The box is three quarters of the width; the margin is a quarter of what remains
            // after the box and the frame.
            int margin = screenWidth - boxWidth - frameImage.getWidth() >> 2;
            int boxTop = (screenHeight - 100) / 2;
            int buttonY = boxTop - okImage.getHeight() + 100 + (frameImage.getHeight() >> 2);
            if (GameUtil.isInsideInclusive(px, py, okImage.getWidth() + margin, buttonY, okImage.getWidth(), okImage.getHeight())) {
                // OK steps through the unread messages and, after the last, opens a reply and
                // closes the popup.
                if (ci.unread >= ci.count) {
                    ci.game.menuPanel.beginInteraction((byte) 6, ci.sender, ci.time, true, "");
                    ci.game.menuPanel.hasPending = false;
                } else {
                    ci.unread += 1;
                }
                ci.game.menuPanel.hasUnreadChannels();
            } else if (GameUtil.isInsideInclusive(px, py, screenWidth - margin - (cancelImage.getWidth() << 1), buttonY, cancelImage.getWidth(), cancelImage.getHeight())) {
                // Cancel closes the popup.
                ci.game.menuPanel.hasUnreadChannels();
                ci.game.menuPanel.hasPending = false;
            }
        } else {
            boolean leave;

            if (this.overlay != null) {
                ItemGridPanel grid = this.overlay;
                leave = false;

                if (grid.visible) {
                    int closeWidth = loadIcon(815).getWidth();
                    int closeHeight = loadIcon(815).getHeight();
                    // Emoticon grid: the close box reopens the chat input with the draft
                    // unchanged.
                    if (GameUtil.isInsideInclusive(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                        grid.visible = false;
                        grid.game.menuPanel.beginInteraction(grid.game.menuPanel.channelType, grid.game.menuPanel.targetName, grid.game.menuPanel.targetId, false, grid.game.menuPanel.draftText);
                    } else {
                        javax.microedition.ui.Image image = loadIcon(10);
                        if (image != null) {
                            int iconHeight = image.getHeight();
                            int iconExtent = image.getHeight();
                            int gridTop = loadIcon(835).getHeight() + 20 + 0;
                            // emoticon grid, 8 cells of 40 per row
                            for (int cell = 0; cell < 43; cell++) {
                                // 43 cells, 8 per row, each 40 px square, centred on a grid 320 px
                                // wide.
                                if (GameUtil.isInsideInclusive(px, py, (screenWidth - 320 >> 1) + cell % 8 * 40 - (40 - iconExtent >> 1),
                                        cell / 8 * 40 + gridTop - (40 - iconHeight >> 1), 40, 40)) {
                                    if (grid.selectedIndex != cell) {
                                        grid.selectedIndex = ((byte) cell);
                                    } else {
                                        grid.visible = false;
                                        // A second tap on a cell appends the code "#" + (cell + 1)
                                        // * 10 + "@", so cell 2 gives #30@. The draft is then cut
                                        // to 30 characters.
                                        String code = "#" + (grid.selectedIndex + 1) * 10 + "@";
                                        ChatManager chat = grid.game.menuPanel;
                                        String draft = chat.draftText;
                                        chat.draftText = new StringBuilder(String.valueOf(draft)).append(code).toString();
                                        if (grid.game.menuPanel.draftText.length() > 30) {
                                            grid.game.menuPanel.draftText = grid.game.menuPanel.draftText.substring(0, 30);
                                        }
                                        grid.game.menuPanel.beginInteraction(grid.game.menuPanel.channelType, grid.game.menuPanel.targetName, grid.game.menuPanel.targetId, false, grid.game.menuPanel.draftText);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // While the grid shows, every press stops here.
                    leave = true;
                }
                if (leave) {
                    return;
                }
            }
            if (this.chatPanel != null) {
                TextPageScreen page = this.chatPanel;
                leave = false;
                if (page.visible) {
                    int okWidth = loadIcon(805).getWidth();
                    int okHeight = loadIcon(805).getHeight();
                    int closeWidth = loadIcon(815).getWidth();
                    int closeHeight = loadIcon(815).getHeight();
                    if (!GameUtil.isInsideInclusive(px, py, 5, screenHeight - okHeight, okWidth, okHeight)) {
                        if (GameUtil.isInsideInclusive(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                            page.title = null;
                            page.items = null;
                            page.visible = false;
                        } else {
                            int prevX = (screenWidth >> 1) - (screenWidth >> 2);
                            if (GameUtil.isInsideInclusive(px, py, prevX - (javax.microedition.ui.TextFont.stringWidth("trang trước") >> 1),
                                    screenHeight - 20, 54, 20)) {
                                // The page number stays between 1 and pageCount.
                                if (--page.currentPage <= 0) {
                                    page.currentPage = 1;
                                }
                            } else {
                                int nextX = (screenWidth >> 1) + (screenWidth >> 2);
                                if (GameUtil.isInsideInclusive(px, py, nextX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1), screenHeight - 20, 54,
                                        20)) {
                                    if (++page.currentPage >= page.pageCount) {
                                        page.currentPage = page.pageCount;
                                    }
                                }
                            }
                        }
                    }
                    leave = true;
                }
                if (leave) {
                    return;
                }
            }
            // The message box returns -1 when it took the press.
            if ((this.messageBox == null) || (this.messageBox.handleTouch(px, py) != -1)) {

                Painter.scrollStarted = true;
                if (this.dialogBox != null) {
                    ListPanel list = this.dialogBox;
                    leave = false;
                    if (list.visible) {
                        javax.microedition.ui.Image frameImage = loadIcon(495);
                        javax.microedition.ui.Image okImage = loadIcon(805);
                        javax.microedition.ui.Image cancelImage = loadIcon(815);
                        // The final shift halves the whole expression, giving the left edge of the
                        // OK button. Taking (frameImage.getWidth() >> 2) * 33 rounds down before
                        // multiplying.
                        int left = screenWidth - (frameImage.getWidth() << 1) - (frameImage.getWidth() >> 2) * 33 >> 1;
                        int top = screenHeight - frameImage.getHeight() >> 1;
                        // OK applies the entered number list.current according to pageSize.
                        if (GameUtil.isInsideInclusive(px, py, okImage.getWidth() + left, frameImage.getHeight() + top - okImage.getHeight(), okImage.getWidth(), okImage.getHeight())) {
                            list.visible = false;
                            // Negative values are dropped; case 0 also needs a positive value.
                            if (list.current >= 0) {
                                switch (list.pageSize) {
                                    case 0:
                                        if (list.current > 0) {
                                            if (list.counts[0] == 1) {
                                                // counts[0] of 1 submits with false, anything else
                                                // with true.
                                                list.canvas.battle.sendSubmit(false, list.ids[0], (byte) list.current);
                                                break;
                                            }
                                            list.canvas.battle.sendSubmit(true, list.ids[0], (byte) list.current);
                                        }
                                        break;
                                    case 1: {
                                        GuildPanel guild = list.canvas.battle;
                                        byte kind = (byte) list.counts[0];
                                        int amount = list.current;
                                        long targetId = list.ids[0];
                                        guild.game.markFinished();
                                        // Packet 10344: a kind byte, the amount as an int and the
                                        // target id as a long.
                                        Packet packet = new Packet(10344);
                                        packet.writeByte(kind);
                                        packet.writeInt(amount);
                                        packet.writeLong(targetId);
                                        GameClient.sendMessage(packet);
                                        break;
                                    }
                                    case 2:
                                        list.counts[3] = list.current;
                                        // A gift amount of 0 or less is refused with a message.
                                        if (list.counts[3] <= 0) {
                                            list.canvas.messageBox.post("tặng s.lượng vật phẩm ko thể nhỏ hơn hoặc bằng0!", (byte) 0);
                                            break;
                                        }
                                        list.canvas.battle.setSlot((byte) list.counts[0], list.counts[1], list.counts[2], (byte) list.counts[3],
                                                list.items[0]);
                                        list.canvas.battle.leave();
                                        break;
                                    case 3:
                                        if (list.counts[0] == 1) {
                                            list.canvas.battle.sendPick(false, list.current);
                                            break;
                                        }
                                        list.canvas.battle.sendPick(true, list.current);
                                        break;
                                    case 4:
                                        if (list.labels != null && !list.labels[1].equals("")) {
                                            // labels[1] without its first character is the target
                                            // id sent with packet 10075.
                                            long targetId = Long.parseLong(list.labels[1].substring(1, list.labels[1].length()));
                                            int amount = list.current;
                                            Packet packet = new Packet(10075);
                                            packet.writeByte((byte) 0);
                                            packet.writeLong(targetId);
                                            packet.writeInt(amount);
                                            GameClient.sendMessage(packet);
                                        }
                                        break;
                                    case 5: {
                                        // Contributions of 0 or less are refused; otherwise packet
                                        // 10717 carries the amount.
                                        if (list.current <= 0) {
                                            list.canvas.messageBox.post("đóng góp ko thể nhỏ hơn hoặc bằng 0!", (byte) 0);
                                            break;
                                        }
                                        list.canvas.markFinished();
                                        Packet packet = new Packet(10717);
                                        packet.writeInt(list.current);
                                        GameClient.sendMessage(packet);
                                        break;
                                    }
                                    case 6: {
                                        // counts[0] is the packet id here.
                                        Packet packet = new Packet(list.counts[0]);
                                        packet.writeString(list.labels[0]);
                                        packet.writeInt(list.current);
                                        GameClient.sendMessage(packet);
                                        break;
                                    }
                                    // Text command: labels[0] with the number appended.
                                    case 20:
                                        GameClient.sendText(new StringBuilder(String.valueOf(list.labels[0])).append(list.current).toString());
                                        list.canvas.battle.busy = false;
                                        break;
                                    case 60:
                                        list.canvas.battle.level = list.current;
                                        break;
                                    case 70:
                                        if (list.current > 0) {
                                            GameClient.sendText(new StringBuilder(String.valueOf(list.labels[0])).append(list.current).toString());
                                        }
                                        break;
                                    case 71:
                                        GameClient.sendText(new StringBuilder(String.valueOf(list.labels[0])).append(list.current).toString());
                                        break;
                                    case 72:
                                        if (list.current > 0) {
                                            // A purchase is confirmed first. counts[0] = 3 picks
                                            // the first currency name, and the total shown is the
                                            // unit amount times the count.
                                            String currency = list.counts[0] == 3 ? "thông bảo" : "nguyên bảo";
                                            list.canvas.messageBox.setContent("mua:" + list.current + "cái" + list.labels[0] + "sẽ s.dụng"
                                                    + list.items[0].amount * list.current + currency + "，có xác nhận mua ko？", (byte) 2, (byte) 86);
                                            Vector vector = new Vector<>();
                                            // The entry's code and quantity travel to the confirmation
                                            // through args as one int pair.
                                            vector.addElement(new int[]{list.items[0].code, list.current});
                                            list.canvas.messageBox.optionArgs = vector;
                                        }
                                        break;
                                    case 73:
                                        if (list.current > 0) {
                                            GuildPanel guild = list.canvas.battle;
                                            // The good's code (readSellList keeps it as the
                                            // itemId) is narrowed to a short and the count to a
                                            // byte. Counts above 127 wrap, so 200 is written as
                                            // -56.
                                            short itemId = (short) list.items[0].itemId;
                                            int count = list.current;
                                            guild.game.markFinished();
                                            Packet packet = new Packet(10737);
                                            packet.writeShort(itemId);
                                            packet.writeByte((byte) count);
                                            GameClient.sendMessage(packet);
                                        }
                                        break;
                                    case 80:
                                        list.canvas.battle.sendMemberAction((byte) list.counts[0], (byte) 0, null, list.current, null);
                                        break;
                                    case 81:
                                        list.items[0].count = (byte) list.current;
                                        // A count above the stock in items[1] is refused.
                                        if (list.items[0].count > list.items[1].count) {
                                            list.canvas.messageBox.post("tổng lượng vật phẩm vượt ngoài!", (byte) 0);
                                            break;
                                        }
                                        list.canvas.battle.sendMemberAction((byte) list.counts[0], (byte) 0, list.items[0], 0, null);
                                        break;
                                    case 90: {
                                        GuildPanel guild = list.canvas.battle;
                                        long targetId = list.ids[0];
                                        // The amount is narrowed to a short for packet 11119.
                                        short amount = (short) list.current;
                                        guild.game.markFinished();
                                        Packet packet = new Packet(11119);
                                        packet.writeByte((byte) 0);
                                        packet.writeLong(targetId);
                                        packet.writeShort(amount);
                                        GameClient.sendMessage(packet);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        } else if (GameUtil.isInsideInclusive(px, py, screenWidth - left - (cancelImage.getWidth() << 1), frameImage.getHeight() + top - cancelImage.getHeight(),
                                cancelImage.getWidth(), cancelImage.getHeight())) {
                            // Cancel clears the number and closes the dialog.
                            list.current = 0;
                            list.visible = false;
                        } else if (GameUtil.isInsideInclusive(px, py, screenWidth - (javax.microedition.ui.TextFont.stringWidth("00") << 2) >> 1,
                                (frameImage.getHeight() >> 2) + top + list.labelLines.length * 20, 108, 20)) {
                            // the number field opens the keypad screen
                            list.canvas.audio = new MenuScreen(list.canvas);
                            MenuScreen keypad = list.canvas.audio;
                            keypad.setMode((byte) 99);
                        }
                        // While the number dialog shows, every press stops here.
                        leave = true;
                    }
                    if (leave) {
                        return;
                    }
                }
                // Each panel returns -1 when it took the press. Only presses that none of them
                // took reach the popup and the window handlers.
                if (((this.confirmDialog == null) || (this.confirmDialog.handleClick(px, py) != -1))
                        && ((this.choiceDialog == null) || (this.choiceDialog.handleClick(px, py) != -1))
                        && ((this.bagPanel == null) || (this.bagPanel.handleClick(px, py) != -1))
                        && ((this.itemGrid == null) || (this.itemGrid.handleClick(px, py) != -1))
                        && ((this.buttonBar == null) || (this.buttonBar.onPointerPressed(px, py) != -1))) {
                    if (this.particles != null) {
                        MessageBox popup = this.particles;
                        leave = false;

                        // A showing popup is dismissed by any press.
                        if (popup.visible) {
                            popup.visible = false;
                            popup.lines = null;
                            popup.remaining = 0;
                            leave = true;
                        }
                        if (leave) {
                            return;
                        }
                    }
                    switch (currentWindow) {
                        // Music prompt: yes on the left, no on the right.
                        case 1: {
                            int yesWidth = javax.microedition.ui.TextFont.stringWidth("được");
                            int yesHeight = loadIcon(805).getHeight();
                            int noWidth = javax.microedition.ui.TextFont.stringWidth("không");
                            int noHeight = loadIcon(815).getHeight();
                            if (GameUtil.isInsideInclusive(px, py, yesWidth >> 1, screenHeight - yesHeight, yesWidth, yesHeight)) {
                                // Both buttons act only when hasAccount is set. Choosing one
                                // stores the flag and writes its inverse into primaryBuffers[1][6]:
                                // 0 for yes, 1 for no.
                                if (this.hasAccount) {
                                    enabledStates[1] = true;
                                    primaryBuffers[1][6] = ((byte) (enabledStates[1] ? 0 : 1));
                                    setRunning(true);
                                    // Login mode "0" loads with phase 9, other modes with phase
                                    // 10.
                                    if (GameClient.getLoginMode().equals("0")) {
                                        startLevel((byte) 9);
                                        break;
                                    }
                                    startLevel((byte) 10);
                                }
                                break;
                            }
                            if (GameUtil.isInsideInclusive(px, py, screenWidth - (noWidth << 1), screenHeight - noHeight, noWidth, noHeight) && this.hasAccount) {
                                enabledStates[1] = false;
                                primaryBuffers[1][6] = ((byte) (enabledStates[1] ? 0 : 1));
                                setRunning(true);
                                if (GameClient.getLoginMode().equals("0")) {
                                    startLevel((byte) 9);
                                    break;
                                }
                                startLevel((byte) 10);
                            }
                            break;
                        }
                        case 3:
                            handleBottomTouch(px, py);
                            break;
                        case 4:
                            if (GameClient.getLoginMode().equals("0")) {
                                handleMenuTouch(px, py);
                                break;
                            }
                            handleLoginTouch(px, py);
                            break;
                        case 5:
                            handleOptionsTouch(px, py);
                            break;
                        case 6:
                            handleServerTouch(px, py);
                            break;
                        case 7:
                            handleRowTouch(px, py);
                            break;
                        case 8:
                            handlePlayerListTouch(px, py);
                            break;
                        case 9:
                            handleMainTouch(px, py);
                            break;
                        case 11: {
                            int okWidth = loadIcon(805).getWidth();
                            int okHeight = loadIcon(805).getHeight();
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            // About screen: back returns to window 4, focusing the first option
                            // row when the login mode is not "0".
                            if (!GameUtil.isInsideInclusive(px, py, 5, screenHeight - okHeight, okWidth, okHeight)
                                    && GameUtil.isInsideInclusive(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                if (!GameClient.getLoginMode().equals("0")) {
                                    this.selectedIndex = 0;
                                    this.confirmAction = 3;
                                }
                                currentWindow = 4;
                            }
                            break;
                        }
                        case 15:
                            this.battle.handlePointerPress(px, py);
                            break;
                        case 19:
                            this.inventoryPanel.handleTouch(px, py);
                            break;
                        case 20:
                            handleClick(px, py);
                            break;
                        case 21:
                            this.board.onTouch(px, py);
                            break;
                        case 22:
                            this.animator.onTouch(px, py);
                            break;
                        case 23:
                            this.animator.onGroupTouch(px, py);
                            break;
                        case 24:
                            this.monsterList.onPointer(px, py);
                            break;
                        case 25: {
                            GuildPanel guild = this.battle;
                            javax.microedition.ui.Image header = loadIcon(835);
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            // Close returns to the map. A header press records x and clears counts
                            // for a drag or a tab tap.
                            if (GameUtil.isInsideInclusive(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                guild.tab = 0;
                                guild.game.resetAll();
                                break;
                            }
                            if (GameUtil.isInsideInclusive(px, py, 0, 0, screenWidth, header.getHeight())) {
                                guild.game.combatHud.levels[0] = px;
                                guild.game.combatHud.counts[0] = 0;
                            }
                            break;
                        }
                        case 27:
                            this.battle.handleTapOptions(px, py);
                            break;
                        case 29:
                            this.battle.handleTouch(px, py, 1);
                            break;
                        case 30:
                            this.battle.handleTouch(px, py, 0);
                            break;
                        case 31:
                            this.battle.onPress(px, py);
                            break;
                        case 32:
                            this.battle.handleClickList(px, py);
                            break;
                        case 33:
                            this.battle.onPress(px, py, 2);
                            break;
                        case 34:
                            this.battle.onPress(px, py, 0);
                            break;
                        case 35: {
                            GuildPanel guild = this.battle;
                            javax.microedition.ui.Image header = loadIcon(835);
                            int okWidth = loadIcon(805).getWidth();
                            int okHeight = loadIcon(805).getHeight();
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (!GameUtil.isInsideInclusive(px, py, 5, screenHeight - okHeight, okWidth, okHeight)) {
                                if (GameUtil.isInsideInclusive(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                    guild.tab = 0;
                                    // Close resets the page state and pops back to the previous
                                    // window.
                                    guild.setPageState((byte) 0, (byte) 0, (byte) 0);
                                    guild.game.popKey();
                                    break;
                                }
                                if (GameUtil.isInsideInclusive(px, py, 0, 0, screenWidth, header.getHeight())) {
                                    guild.onTabClick(px, py);
                                }
                            }
                            break;
                        }
                        case 36:
                            this.battle.handlePointerRelease(px, py, 0);
                            break;
                        case 37:
                            this.battle.handlePointerRelease(px, py, 1);
                            break;
                        case 38:
                            this.battle.onPress(px, py, 1);
                            break;
                        case 39:
                            this.battle.handleClickTabs(px, py);
                            break;
                        case 40:
                            this.battle.onPageClick(px, py);
                            break;
                        case 50:
                            this.battle.handlePress(px, py);
                            break;
                        case 51:
                            this.battle.handleTabClick2(px, py);
                            break;
                        case 52:
                            this.battle.handlePetItemClick(px, py);
                            break;
                        case 53:
                            this.battle.handlePetButtons(px, py);
                            break;
                        case 54:
                            this.battle.handlePetTap(px, py);
                            break;
                        case 60:
                            this.battle.handleTap(px, py);
                            break;
                        case 61:
                            this.battle.handlePress2(px, py);
                            break;
                        case 62:
                            this.battle.onClick4(px, py);
                            break;
                        case 63:
                            this.battle.onClickPage(px, py);
                            break;
                        case 64: {
                            GuildPanel guild = this.battle;
                            int okWidth = loadIcon(805).getWidth();
                            int okHeight = loadIcon(805).getHeight();
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            // OK sends packet 10423 with guildRank.
                            if (GameUtil.isInsideInclusive(px, py, 5, screenHeight - okHeight, okWidth, okHeight)) {
                                short id = guild.guildRank;
                                guild.game.markFinished();
                                Packet packet = new Packet(10423);
                                packet.writeShort(id);
                                GameClient.sendMessage(packet);
                                break;
                            }
                            if (GameUtil.isInsideInclusive(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                guild.game.popKey();
                            }
                            break;
                        }
                        case 69:
                            this.battle.handlePageTap(px, py);
                            break;
                        case 71:
                            this.menuPanel.onPointerPressed(px, py);
                            break;
                        case 79:
                            this.battle.onClick(px, py);
                            break;
                        case 80: {
                            GuildPanel guild = this.battle;
                            javax.microedition.ui.Image header = loadIcon(835);
                            javax.microedition.ui.Image listImage = loadIcon(555);
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (GameUtil.isInsideInclusive(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                guild.tab = 0;
                                guild.game.battleState.releasePetIcons();
                                guild.leave();
                                break;
                            }
                            if (GameUtil.isInsideInclusive(px, py, 0, 0, screenWidth, header.getHeight())) {
                                guild.game.combatHud.levels[0] = px;
                                guild.game.combatHud.counts[0] = 0;
                                guild.onSlotClick(px, py);
                                break;
                            }
                            // The list band starts at (header.getHeight() >> 2) * 6 + (listImage.getHeight() >> 3)
                            // * 9 and is 150 rows high. Its x goes to slot 1 of combatHud.
                            if (GameUtil.isInsideInclusive(px, py, 0, (header.getHeight() >> 2) * 6 + (listImage.getHeight() >> 3) * 9, screenWidth, 150)) {
                                guild.game.combatHud.levels[1] = px;
                                guild.game.combatHud.counts[1] = 0;
                            }
                            break;
                        }
                        case 81:
                            this.battle.onTouch(px, py);
                            break;
                        case 82:
                            this.battle.handleStatClick(px, py);
                            break;
                        case 83:
                            this.battle.handlePointerPressed(px, py);
                            break;
                        case 84:
                            this.battle.handleTouch(px, py);
                            break;
                        case 85: {
                            GuildPanel guild = this.battle;
                            javax.microedition.ui.Image header = loadIcon(835);
                            javax.microedition.ui.Image listImage = loadIcon(555);
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (GameUtil.isInsideInclusive(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                guild.tab = 0;
                                guild.game.battleState.releaseProIcons();
                                guild.game.resetAll();
                                break;
                            }
                            if (GameUtil.isInsideInclusive(px, py, 0, 0, screenWidth, header.getHeight())) {
                                guild.game.combatHud.levels[0] = px;
                                guild.game.combatHud.counts[0] = 0;
                                break;
                            }
                            if (GameUtil.isInsideInclusive(px, py, 0, (header.getHeight() >> 2) * 6 + (listImage.getHeight() >> 3) * 9, screenWidth, 150)) {
                                guild.game.combatHud.levels[1] = px;
                                guild.game.combatHud.counts[1] = 0;
                            }
                            break;
                        }
                        case 86: {
                            GuildPanel guild = this.battle;
                            int okWidth = loadIcon(805).getWidth();
                            int okHeight = loadIcon(805).getHeight();
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (!GameUtil.isInsideInclusive(px, py, 5, screenHeight - okHeight, okWidth, okHeight)) {
                                if (GameUtil.isInsideInclusive(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                    guild.release();
                                    guild.game.popKey();
                                    break;
                                }
                                int prevX = (screenWidth >> 1) - (screenWidth >> 2);
                                if (GameUtil.isInsideInclusive(px, py, prevX - (javax.microedition.ui.TextFont.stringWidth("上一页") >> 1),
                                        screenHeight - 20, 54, 20)) {
                                    // The page stays between 1 and listPageTotal.
                                    if (--guild.bonusMode <= 0) {
                                        guild.bonusMode = 1;
                                    }
                                    break;
                                }
                                int nextX = (screenWidth >> 1) + (screenWidth >> 2);
                                if (GameUtil.isInsideInclusive(px, py, nextX - (javax.microedition.ui.TextFont.stringWidth("下一页") >> 1),
                                        screenHeight - 20, 54, 20) && ++guild.bonusMode >= guild.listPageTotal) {
                                    guild.bonusMode = guild.listPageTotal;
                                }
                            }
                            break;
                        }
                        case 87: {
                            GuildPanel guild = this.battle;
                            javax.microedition.ui.Image header = loadIcon(835);
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (GameUtil.isInsideInclusive(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                guild.tab = 0;
                                guild.game.battleState.releaseProIcons();
                                guild.game.resetAll();
                                break;
                            }
                            if (GameUtil.isInsideInclusive(px, py, 0, 0, screenWidth, header.getHeight())) {
                                guild.game.combatHud.levels[0] = px;
                                guild.game.combatHud.counts[0] = 0;
                            }
                            break;
                        }
                        case 88:
                            this.battle.onPageTouch(px, py);
                            break;
                        case 89: {
                            GuildPanel guild = this.battle;
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (GameUtil.isInsideInclusive(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                guild.tab = 0;
                                guild.game.battleState.releasePetIcons();
                                guild.leave();
                            }
                            break;
                        }
                        case 90:
                            this.battle.onItemClick(px, py);
                            break;
                        case 93:
                            this.battle.handleTapPanel(px, py);
                            break;
                        case 101:
                            this.battle.onGridClick(px, py);
                            break;
                        case 102: {
                            WorldMap map = this.cameraView;
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (GameUtil.isInsideInclusive(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                map.unload();
                                map.game.resetAll();
                                break;
                            }
                            // A press outside the legend image starts a drag from this point.
                            if (!GameUtil.isInsideInclusive(px, py, 0, 0, map.mapImages[1].getWidth(), map.mapImages[1].getHeight())) {
                                map.cursorX = px;
                                map.cursorY = py;
                            }
                            break;
                        }
                        case 103:
                            this.battle.onPointerPressed(px, py);
                            break;
                        case 104:
                            this.battle.handleTabClick(px, py);
                            break;
                        case 105:
                            this.battle.handleClick(px, py, 0);
                            break;
                        case 106:
                            this.battle.handleClick(px, py, 1);
                            break;
                        case 107:
                            this.battle.handleClick(px, py, 2);
                            break;
                        case 108:
                            this.battle.handleClick(px, py, 3);
                            break;
                        case 109:
                            this.battle.handleClick(px, py, 4);
                            break;
                        case 110:
                            this.battle.handleClick(px, py, 6);
                            break;
                        case 111:
                            this.battle.handleClick(px, py, 7);
                            break;
                        case 112:
                            this.battle.handleClick(px, py, 8);
                            break;
                        case 113:
                            this.battle.handleClick(px, py, 10);
                            break;
                        case 114:
                            this.battle.handleClick(px, py, 9);
                            break;
                        case 115:
                            this.battle.handleClick(px, py, 5);
                            break;
                        case 116:
                            this.battle.handlePasswordClick(px, py);
                            break;
                        case 117:
                            this.battle.handleTapPage(px, py);
                            break;
                        case 118:
                            this.battle.handleTapSlot(px, py);
                            break;
                        case 119:
                            this.battle.onPress2(px, py, 1);
                            break;
                        case 120:
                            this.battle.handleRankingTouch(px, py);
                            break;
                        case 121:
                            this.battle.onClick2(px, py);
                            break;
                        case 122:
                            this.battle.handleTapGrid(px, py);
                            break;
                        case 123:
                            this.battle.handleTouch2(px, py);
                            break;
                        case 125:
                            this.battle.handleTouchExchange(px, py);
                            break;
                        case 126:
                            this.battle.handleOptionTap(px, py);
                            break;
                        case 127:
                            this.battle.onPress2(px, py, 0);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Mở hộp thoại chọn địa điểm tìm đường.
     */
    public final void openRouteDialog() {
        // Lists route targets for the current map: the labelled points, then the NPCs, then the
        // warps, each with its tile position. It returns at once when the map has no labels.
        if (session.npcLabels == null) {
            return;
        }
        // đếm npc + warp
        int total = 0;
        if (session.npcLabels != null) {
            total += session.npcLabels.length;
        }
        if (session.npcList != null) {
            total += session.npcList.size();
        }
        if (session.warpNames != null) {
            total += session.warpNames.length;
        }

        // One page with one slot per target; slot advances across the three loops.
        String[][] overlayEntries = new String[1][total];
        String[][] overlayPages = new String[1][total];
        int[][] overlayStates = new int[1][total];
        int slot = 0;

        for (int i = 0; i < session.npcLabels.length; i++) {
            // Entries read name & (x,y) & type and are split on '&'; the matching overlayPages
            // slot holds "x,y".
            overlayEntries[0][slot] = new StringBuilder()
                    .append(session.npcLabels[i][0])
                    .append('&')
                    .append(Painter.colorTag((byte) 1))
                    .append("(").append(session.npcTileX[i]).append(",").append(session.npcTileY[i]).append(")")
                    .append("&dịch chuyển")
                    .toString();
            overlayPages[0][slot] = new StringBuilder()
                    .append(session.npcTileX[i])
                    .append(",")
                    .append(session.npcTileY[i])
                    .toString();
            overlayStates[0][slot] = -1;
            slot++;
        }
        for (int i = 0; i < session.npcList.size(); i++) {
            Npc actor = (Npc) session.npcList.elementAt(i);
            // A non-empty notice is shown in brackets after the name.
            String sub = actor.notice.equals("") ? "" : "(" + actor.notice + ")";
            overlayEntries[0][slot] = new StringBuilder()
                    .append(Painter.colorTag((byte) 1))
                    .append(Painter.stripTags(actor.name))
                    .append(sub)
                    .append('&')
                    .append("(")
                    .append(MapManager.pixelToTile((int) actor.posX))
                    .append(",")
                    .append(MapManager.pixelToTile((int) actor.posY))
                    .append(")&")
                    .append(actor.typeName)
                    .toString();
            overlayPages[0][slot] = new StringBuilder()
                    .append(MapManager.pixelToTile((int) actor.posX))
                    .append(",")
                    .append(MapManager.pixelToTile((int) actor.posY))
                    .toString();
            overlayStates[0][slot] = -1;
            slot++;
        }
        for (int i = 0; i < session.warpNames.length; i++) {
            overlayEntries[0][slot] = new StringBuilder()
                    .append(Painter.colorTag((byte) 1))
                    .append(Painter.stripTags(session.warpNames[i]))
                    .append('&')
                    .append("(")
                    .append(session.warpX[i])
                    .append(",")
                    .append(session.warpY[i])
                    .append(")&con quái vật")
                    .toString();
            overlayPages[0][slot] = new StringBuilder()
                    .append(session.warpX[i])
                    .append(",")
                    .append(session.warpY[i])
                    .toString();
            overlayStates[0][slot] = -1;
            slot++;
        }

        byte[] overlayFlags = new byte[]{5};
        String[] overlayText = new String[]{"Tìm đườngDịch chuyển"};
        String[] overlaySub = new String[]{""};
        String[] overlayColumns = new String[]{ActionMenu.defaultStateCommand()};
        String[][] overlayNames = new String[][]{{"tìm đường", "chuyển"}};
        String[][] overlayTemplate = new String[][]{{UiTexts.lookupTextBs, UiTexts.lookupTextBt}};
        // Column headers: name, coordinates, type.
        String[][] overlayHeaders = new String[][]{{"t\u00ean", "T\u1ecda \u0111\u1ed9", "Lo\u1ea1i"}};
        byte[][] overlayCmds = new byte[][]{{0, 2, 1}};
        animator.setMenuData(overlayFlags, overlayText, overlaySub, overlayColumns,
                overlayEntries, overlayPages, overlayStates, overlayNames, overlayTemplate, overlayHeaders,
                overlayCmds);
    }

    /**
     * Keys act only on the map view.
     */
    public final void handleKey(int key) {
        switch (currentWindow) {
            case 20:
                handleKey2(key);
                break;
            default:
                break;
        }
    }

    /**
     * Routes a touch release after scaling it to logical coordinates. It is ignored while loading
     * or busy, or while the message box or number dialog shows, and open dialogs take it next.
     * List screens then turn short moves into taps and longer ones into scroll steps.
     */
    @Override
    protected final void pointerReleased(int pressX, int pressY) {
        if (inputClosed) {
            return;
        }

        if (busy) {
            return;
        }
        // scale the touch point to the game's screen size
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;

        // Compound division truncates back to int: 901 at ratio 2 gives 450.
        pressX /= scaleX;
        pressY /= scaleY;

        if (pressX < 0 || pressY < 0)
            return;

        if (pressX > screenWidth || pressY > screenHeight)
            return;
        if (battleState != null) {
            battleState.resetSelection();
        }

        if (messageBox != null && messageBox.active != false) {
            return;
        }
        if (dialogBox != null && dialogBox.visible != false) {
            return;
        }
        // an open dialog takes the touch
        if (confirmDialog != null && confirmDialog.active) {
            javax.microedition.ui.Image panelIcon = loadIcon(495);
            // Each option adds 20 to the height. Subtraction binds before >>, so the box is
            // centred. With screenWidth 240 and getWidth() 20, x is (240 - 90 - 40) >> 1 = 55 and the
            // width is 130. The touch is consumed whether it lands inside or not.
            int listHeight = confirmDialog.items.length * 20;
            GameUtil.isInsideInclusive(pressX, pressY, screenWidth - 90 - (panelIcon.getWidth() << 1) >> 1,
                    screenHeight - listHeight - (panelIcon.getHeight() >> 2) >> 1, (panelIcon.getWidth() << 1) + 90,
                    (panelIcon.getHeight() >> 2) + listHeight);
            return;
        }
        if (choiceDialog != null && choiceDialog.visible) {
            javax.microedition.ui.Image panelIcon = loadIcon(495);
            int listHeight = choiceDialog.options.length * 20;
            GameUtil.isInsideInclusive(pressX, pressY, screenWidth - 90 - (panelIcon.getWidth() << 1) >> 1,
                    screenHeight - listHeight - (panelIcon.getHeight() >> 2) >> 1, (panelIcon.getWidth() << 1) + 90,
                    (panelIcon.getHeight() >> 2) + listHeight);
            return;
        }
        if (bagPanel != null && bagPanel.drawOverlay(pressX, pressY) == -1) {
            return;
        }
        if (itemGrid != null && itemGrid.drawOverlay(pressX, pressY) == -1) {
            return;
        }
        switch (currentWindow) {
            case 20:
                if (battleState != null) {
                    battleState.handlePress(pressX, pressY);
                }
                break;
            case 25:
            case 27: {
                javax.microedition.ui.Image topIcon = loadIcon(835);
                javax.microedition.ui.Image tabIcon = loadIcon(555);
                // The band height is getHeight() + getHeight()/4 + (tabIcon.getHeight()/8)*9. With 40 and 64, that is 40 +
                // 10 + 72 = 122. Touches below the band go to the else branch.
                if (GameUtil.isInsideInclusive(pressX, pressY, 0, 0, screenWidth, topIcon.getHeight() + (topIcon.getHeight() >> 2) + (tabIcon.getHeight() >> 3) * 9)) {
                    battle.game.combatHud.resetTimers();
                    int dx2 = pressX - battle.game.combatHud.levels[0];

                    if (Math.abs(dx2) < screenWidth >> 3) {
                        battle.game.combatHud.values[0] = battle.game.combatHud.values[0];
                        int icoSize = loadIcon(835).getHeight();
                        if (battle.game.animator.instImages != null) {
                            for (int tabIndex = 0; tabIndex < battle.game.animator.instImages.length; tabIndex++) {
                                if (GameUtil.isInsideInclusive(pressX, pressY, battle.game.combatHud.values[0] + (screenWidth >> 3) * tabIndex, 0, screenWidth >> 3, icoSize)) {
                                    battle.tab = (byte) tabIndex;
                                    switch (battle.tab) {
                                        case 0:
                                            if (currentWindow != 25) {
                                                battle.setPageState((byte) 0, (byte) 0, (byte) 0);
                                                battle.game.animator.runCommand("L:525");
                                            }
                                            break;
                                        case 1:
                                            battle.setPageState((byte) 0, (byte) 0, (byte) 0);
                                            battle.game.messageBox.post("công năng chưa mở", (byte) 0);
                                            break;
                                        case 2:
                                            battle.setPageState((byte) 0, (byte) 0, (byte) 0);
                                            battle.game.audio = new MenuScreen(battle.game);
                                            battle.game.audio.setMode((byte) 21);
                                            break;
                                        case 3:
                                            battle.setPageState((byte) 0, (byte) 0, (byte) 0);
                                            try {
                                                String s = netClient.getUrl();
                                                PGUPMidlet.getInstance().openUrl(s);
                                            } catch (javax.microedition.midlet.htcgame.GameException ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                        case 4:
                                            if (currentWindow != 27) {
                                                battle.setPageState((byte) 0, (byte) 0, (byte) 0);
                                                battle.game.animator.runCommand("L:527");
                                            }
                                            break;
                                        case 5:
                                            battle.setPageState((byte) 0, (byte) 0, (byte) 0);
                                            battle.game.messageBox.post("công năng chưa mở", (byte) 0);
                                            break;
                                        case 6:
                                            battle.setPageState((byte) 0, (byte) 0, (byte) 0);
                                            battle.game.animator.runCommand("L:545");
                                            break;
                                        case 7:
                                            battle.setPageState((byte) 0, (byte) 0, (byte) 0);
                                            netClient.sendText("S:510203");
                                            break;
                                        case 8:
                                            battle.setPageState((byte) 0, (byte) 0, (byte) 0);
                                            battle.game.animator.runCommand("L:526");
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // a longer swipe scrolls the tab bar
                        if (Math.abs(dx2) >= screenWidth >> 3 && Math.abs(dx2) < (screenWidth >> 3 << 1)) {
                            if (dx2 > 0) {
                                if (battle.game.combatHud.values[0] < 0) {
                                    battle.game.combatHud.values[0] += screenWidth >> 3;
                                }
                            } else {
                                if (battle.game.combatHud.values[0] >= -(screenWidth >> 3)) {
                                    battle.game.combatHud.values[0] -= screenWidth >> 3;
                                }
                            }

                        } else if (Math.abs(dx2) >= (screenWidth >> 3 << 1)) {
                            if (dx2 > 0) {
                                if (battle.game.combatHud.values[0] <= -(screenWidth >> 3) << 1) {
                                    battle.game.combatHud.values[0] += screenWidth >> 3 << 1;
                                }

                            } else {
                                if (battle.game.combatHud.values[0] >= 0) {
                                    battle.game.combatHud.values[0] -= screenWidth >> 3 << 1;
                                }
                            }
                        }

                    }

                } else {
                    battle.game.combatHud.resetTimers();
                    battle.game.combatHud.values[0] = battle.game.combatHud.values[0];
                    battle.game.combatHud.flags[0] = 0;

                }
                break;
            }
            case 29:
            case 30:
                battle.resetArrowStates();
                break;
            case 31:
                battle.resetAction();
                break;
            case 60:
            case 61:
            case 62:
            case 63:
            case 83:
            case 87:
            case 88:
            case 101: {
                javax.microedition.ui.Image topIcon = loadIcon(835);
                javax.microedition.ui.Image tabIcon = loadIcon(555);
                if (GameUtil.isInsideInclusive(pressX, pressY, 0, 0, screenWidth, topIcon.getHeight() + (topIcon.getHeight() >> 2) + (tabIcon.getHeight() >> 3) * 9)) {
                    battle.game.combatHud.resetTimers();
                    int dx2 = pressX - battle.game.combatHud.levels[0];
                    if (Math.abs(dx2) < screenWidth >> 3) {

                        battle.game.combatHud.values[0] = battle.game.combatHud.values[0];
                        battle.onMenuClick(pressX, pressY);

                    } else {
                        if (Math.abs(dx2) >= screenWidth >> 3 && Math.abs(dx2) < (screenWidth >> 3 << 1)) {
                            if (dx2 > 0) {
                                if (battle.game.combatHud.values[0] < 0) {
                                    battle.game.combatHud.values[0] += screenWidth >> 3;
                                }
                            } else {
                                if (battle.game.combatHud.values[0] >= -(screenWidth >> 3)) {
                                    battle.game.combatHud.values[0] -= screenWidth >> 3;
                                }
                            }

                        } else if (Math.abs(dx2) >= (screenWidth >> 3 << 1)) {
                            if (dx2 > 0) {
                                if (battle.game.combatHud.values[0] <= -(screenWidth >> 3) << 1) {
                                    battle.game.combatHud.values[0] += screenWidth >> 3 << 1;
                                }

                            } else {
                                if (battle.game.combatHud.values[0] >= 0) {
                                    battle.game.combatHud.values[0] -= screenWidth >> 3 << 1;
                                }
                            }
                        }

                    }

                } else {
                    battle.game.combatHud.resetTimers();
                    battle.game.combatHud.values[0] = battle.game.combatHud.values[0];
                    battle.game.combatHud.flags[0] = 0;

                }

                break;
            }
            case 71:
                menuPanel.handleTapOrDrag(pressX, pressY);
                break;
            case 81: {
                javax.microedition.ui.Image tabIcon = loadIcon(555);
                javax.microedition.ui.Image footIcon = loadIcon(835);
                // Touches in the top strip, footIcon.getHeight() tall, are ignored. Below it, a 150-high
                // band starting at (tabIcon.getHeight()/8)*9 + (footIcon.getHeight()/4)*6 scrolls values[1].
                if (!GameUtil.isInsideInclusive(pressX, pressY, 0, 0, screenWidth, footIcon.getHeight())) {

                    if (GameUtil.isInsideInclusive(pressX, pressY, 0, (tabIcon.getHeight() >> 3) * 9 + (footIcon.getHeight() >> 2) * 6, screenWidth, 150)) {
                        battle.game.combatHud.resetTimers();
                        int dx2 = pressX - battle.game.combatHud.levels[1];
                        if (battle.game.combatHud.values[1] + dx2 >= 0) {
                            battle.game.combatHud.values[1] = 0;
                        } else if (battle.game.combatHud.values[1] + dx2 <= 0 - (screenWidth << 1)) {
                            battle.game.combatHud.values[1] = 0 - (screenWidth << 1);

                        } else if (battle.game.combatHud.values[1] + dx2 < 0 && battle.game.combatHud.values[1] + dx2 > 0 - (screenWidth << 1)) {
                            battle.game.combatHud.values[1] += dx2;
                        }

                        battle.game.combatHud.values[0] = battle.game.combatHud.values[0];
                        battle.game.combatHud.flags[0] = 0;
                    } else {
                        battle.game.combatHud.resetTimers();
                        battle.game.combatHud.values[0] = battle.game.combatHud.values[0];
                        battle.game.combatHud.flags[0] = 0;
                        battle.game.combatHud.values[1] = battle.game.combatHud.values[1];
                        battle.game.combatHud.flags[1] = 0;

                    }

                }
                break;
            }
            case 84: {
                battle.dragScroll(pressX, pressY);
                break;
            }
            case 85: {
                javax.microedition.ui.Image tabIcon = loadIcon(555);
                javax.microedition.ui.Image footIcon = loadIcon(835);
                if (GameUtil.isInsideInclusive(pressX, pressY, 0, 0, screenWidth, footIcon.getHeight() + (footIcon.getHeight() >> 2) + (tabIcon.getHeight() >> 3) * 9)) {
                    battle.game.combatHud.resetTimers();
                    int dx2 = pressX - battle.game.combatHud.levels[0];
                    if (Math.abs(dx2) < screenWidth >> 3) {

                        battle.game.combatHud.values[0] = battle.game.combatHud.values[0];
                        battle.onMenuClick(pressX, pressY);

                    } else {

                        if (Math.abs(dx2) >= screenWidth >> 3 && Math.abs(dx2) < (screenWidth >> 3 << 1)) {
                            if (dx2 > 0) {
                                if (battle.game.combatHud.values[0] < 0) {
                                    battle.game.combatHud.values[0] += screenWidth >> 3;
                                }
                            } else {
                                if (battle.game.combatHud.values[0] >= -(screenWidth >> 3)) {
                                    battle.game.combatHud.values[0] -= screenWidth >> 3;
                                }
                            }

                        } else if (Math.abs(dx2) >= (screenWidth >> 3 << 1)) {
                            if (dx2 > 0) {
                                if (battle.game.combatHud.values[0] <= -(screenWidth >> 3) << 1) {
                                    battle.game.combatHud.values[0] += screenWidth >> 3 << 1;
                                }

                            } else {
                                if (battle.game.combatHud.values[0] >= 0) {
                                    battle.game.combatHud.values[0] -= screenWidth >> 3 << 1;
                                }
                            }
                        }

                    }

                    battle.game.combatHud.values[1] = battle.game.combatHud.values[1];
                    battle.game.combatHud.flags[1] = 0;

                } else {
                    if (GameUtil.isInsideInclusive(pressX, pressY, 0, (tabIcon.getHeight() >> 3) * 9 + (footIcon.getHeight() >> 2) * 6, screenWidth, 150)) {
                        battle.game.combatHud.resetTimers();
                        int dx2 = pressX - battle.game.combatHud.levels[1];
                        if (battle.game.combatHud.values[1] + dx2 >= 0) {
                            battle.game.combatHud.values[1] = 0;
                        } else if (battle.game.combatHud.values[1] + dx2 <= 0 - (screenWidth)) {
                            battle.game.combatHud.values[1] = 0 - (screenWidth);

                        } else if (battle.game.combatHud.values[1] + dx2 < 0 && battle.game.combatHud.values[1] + dx2 > 0 - (screenWidth)) {
                            battle.game.combatHud.values[1] += dx2;
                        }

                        battle.game.combatHud.values[0] = battle.game.combatHud.values[0];
                        battle.game.combatHud.flags[0] = 0;


                    } else {
                        battle.game.combatHud.resetTimers();
                        battle.game.combatHud.values[0] = battle.game.combatHud.values[0];
                        battle.game.combatHud.flags[0] = 0;
                        battle.game.combatHud.values[1] = battle.game.combatHud.values[1];
                        battle.game.combatHud.flags[1] = 0;

                    }
                }
                break;
            }
            case 102: {
                WorldMap worldMap = cameraView;

                javax.microedition.ui.Image bgImg = loadIcon(725);
                int icoWidth = loadIcon(815).getWidth();
                int icoHeight2 = loadIcon(815).getHeight();

                if (GameUtil.isInsideInclusive(pressX, pressY, screenWidth - 5 - icoWidth, screenHeight - icoHeight2, icoWidth, icoHeight2)) {
                    worldMap.unload();
                    worldMap.game.resetAll();
                } else {
                    if (!GameUtil.isInsideInclusive(pressX, pressY, 0, 0, worldMap.mapImages[1].getWidth(), worldMap.mapImages[1].getHeight())) {
                        for (short i = 0; i < worldMap.nodeCount; i++) {
                            if (GameUtil.isInsideInclusive(pressX, pressY,
                                    worldMap.nodePositions[i][0] + worldMap.offsetX - (worldMap.tickInterval >> 1),
                                    worldMap.nodePositions[i][1] + worldMap.offsetY - (worldMap.tickInterval >> 1),
                                    worldMap.tickInterval,
                                    worldMap.tickInterval)) {
                                if (worldMap.currentIndex == i) {
                                    worldMap.game.confirmDialog.open(new String[]{"tìm đường", "chuyển"}, false, (byte) 110);
                                    Vector dialogData = new Vector();
                                    dialogData.addElement(new byte[1]);
                                    dialogData.addElement(new long[1]);
                                    dialogData.addElement(new short[]{worldMap.nodeLevels[worldMap.currentIndex]});
                                    dialogData.addElement(new byte[]{worldMap.nodeStates[worldMap.currentIndex], worldMap.nodeKinds[worldMap.currentIndex]});
                                    dialogData.addElement(UiTexts.lookupTextBx + ("&10&7") + worldMap.nodeLevels[worldMap.currentIndex]);
                                    worldMap.game.confirmDialog.data = dialogData;
                                    break;
                                } else {
                                    worldMap.currentIndex = i;
                                }
                                int baseX = (worldMap.nodePositions[worldMap.currentIndex][0] - 13
                                        + (bgImg.getWidth() >> 1) + worldMap.offsetX);
                                int baseY = (worldMap.nodePositions[worldMap.currentIndex][1]
                                        + 34 - player.portrait.getHeight() + worldMap.offsetY);
                                worldMap.game.dialogs.show(worldMap.nodeLabels[worldMap.currentIndex], baseX + bgImg.getWidth(), baseY);
                            }
                        }
                    }
                }
                break;
            }
            case 103:
                // a release only lets go of the lit arrow, as in 105-115 (reset3 would close the storage)
                battle.resetDirection();
                break;
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
                battle.resetDirection();
                break;
            case 119:
            case 127:
                battle.reset2();
                break;
            case 123:
                battle.resetState();
                break;

            default:

                break;
        }
    }

	/** 列出周围的其他玩家 */
	public final void findNearbyPlayers() {
		final Enumeration<CharacterData> e = this.actors.elements();
		int ncount = 0;
		while (e.hasMoreElements()) {
			if (e.nextElement().facing == 1) {
				ncount++;
			}
		}
		if (ncount > 0) {
			final String[][] nUsername = new String[1][ncount];
			final String[][] arg = new String[1][ncount];
			final int[][] nUserId = new int[1][ncount];
			int tempCount = 0;
			final Enumeration<CharacterData> p = this.actors.elements();
			while (p.hasMoreElements()) {
				final CharacterData dp = p.nextElement();
				if (dp.facing == 1) {
					nUsername[0][tempCount] = Painter.stripTags(dp.name);
					arg[0][tempCount] = "6" + dp.serial + "&8" + Painter.stripTags(dp.name);
					nUserId[0][tempCount] = -1;
					++tempCount;
				}
			}
			final byte[] n = {0};
			final String[] npcInteract = {"ng\u01b0\u1eddi ch\u01a1i xung quanh"};
			final String[] selItem = { ActionMenu.defaultStateCommand()};
			final String[][] itemArr = {UiTexts.socialMenuItems};
			final String[][] itemInfoArr = {UiTexts.itemKindLabels};
			final Vector vs = new Vector();
			vs.addElement(n);
			vs.addElement(nUsername);
			vs.addElement(arg);
			vs.addElement(nUserId);
			vs.addElement(itemArr);
			vs.addElement(itemInfoArr);
			this.bagPanel.open(npcInteract, nUsername, (byte)3, vs);
		} else {
			this.messageBox.setContent("Không có người chơi khác xung quanh", (byte)1, (byte) 0);
		}
	}

	/** 重置 */
	public final void resetAll() {
		animFrame = 0;
		transitionFrame = 0;
		transitionStep = 0;
		this.packetQueue.clear();
		if (this.animator != null) {
			this.animator.close2();
		}
		if (confirmed) {
			confirmed = false;
			board.reset();
			if (confirmDialog != null) {
				this.confirmDialog.active = false;
			}
			if (this.choiceDialog != null) {
				this.choiceDialog.visible = false;
			}
			if (this.itemGrid != null) {
				this.itemGrid.visible = false;
			}
			if (this.bagPanel != null) {
				this.bagPanel.active = false;
			}
			if (this.overlay != null) {
				this.overlay.visible = false;
			}
			if (this.chatPanel != null) {
				this.chatPanel.visible = false;
			}
			if (this.dialogs != null) {
				dialogs.visible = false;
			}
			if (this.buttonBar != null) {
				buttonBar.active = false;
			}
			if (this.particles != null) {
				this.particles.visible = false;
			}
			if (this.isConnected && this.isBusy && (player.getMountType() != 2 || !player.isFriendly())) {
                this.isConnected = false;
                for (int xCounter = 0; xCounter < 50; ++xCounter) {
                    if (player.tryRandomStep(this.isBusy, false, false)) {
                        break;
                    }
                    if (xCounter >= 49) {
                        final Packet p = new Packet(10475);
                        GameClient.sendMessage(p);
                        break;
                    }
                }
            }
		}
		clearKeys();
		clampCamera();
		releaseImages();
		this.battleState.releaseProIcons();
		this.battleState.releasePetIcons();
		this.battleState.releaseMountIcons();
		this.battleState.loadPanelIcons();
		if (battle != null) {
			battle.canInspect = false;
			this.battle.release();
		} else {
			dialogs.hide();
		}
		player.pendingMove = false;
		this.setTutorialState(false, (byte)0, (byte)0);
		currentWindow = 20;
		if (battleState != null) {
			this.battleState.handlePress(0, 0);
		}
		player.setState((byte) 11);
	}

	/** 环境重置 */
	public final void resetHandler() {
		this.layout.phase = -1;
		this.layout.step = 0;
		animFrame = 0;
		this.effectTicks = 0;
		this.cooldown = 0;
		this.inputClosed = false;
	}

	public final boolean isBusy() {
		if (GameMenu.menuActive || currentWindow == 21 || currentWindow == 31 || (messageBox != null && messageBox.active) || (this.chatPanel != null && this.chatPanel.visible) || (this.overlay != null && this.overlay.visible) || busy) {
			return true;
		}
		return false;
	}

	/** 切换到另一张已加载完成的地图 */
	public final boolean swapReadyMap() {
		boolean flag = false;
		int i = 0;
		while (i < actorViews.length) {
			if (actorViews[i] == null || session == actorViews[i] || actorViews[i].loadStage <= 2) {
				++i;
			} else {
				this.packetQueue.clear();
				this.session = actorViews[i];
				final short tmp = this.lastDir;
				this.lastDir = this.touchStartY;
				this.touchStartY = tmp;
				this.isMoving = false;
	            this.session.activate();
	            actorViews[++i % 2].releaseBuffer();
				flag = true;
				break;
			}
		}
		return flag;
	}

	public final boolean swapLoadedMap() {
		boolean flag = false;
		int i = 0;
		while (i < actorViews.length) {
			if (actorViews[i] == null || session == actorViews[i] || actorViews[i].loadStage <= 2) {
				++i;
				continue;
			}
			this.packetQueue.clear();
			this.session = actorViews[i];
			final short tmp = this.lastDir;
			this.lastDir = this.touchStartY;
			this.touchStartY = tmp;
			isMoving = false;
            session.activate();
            actorViews[++i % 2].releaseBuffer();
			flag = true;
			break;
		}
		return flag;
	}

	public final void initManagers() {
		player = new PetActor(this);
		this.animator = new ActionMenu(this);
	}

	public final void initObjects() {
		this.actorViews = new MapManager[GameCanvas.isInitialized ? 2 : 1];
		releaseImages();
		clearCaches();
		this.monsterList = new NpcDialog(this);
		this.board = new BattleController(this);
		this.gatherTask = new Gathering(this);
		this.battle = new GuildPanel(this);
		this.menuPanel = new ChatManager(this);
		this.packetQueue = new SortedRecords(this);
		this.cursor = new Selection(this);
		this.effects.clear();
		this.actors.clear();
	}

	/** 释放所有图片 */
	public final void releaseImages() {
		int i = 0;
		while (i < this.images.length) {
			if (this.images[i] != null) {
				this.images[i].recycle();
				this.images[i] = null;
			}
			++i;
		}
	}

	public final void clearCaches() {
		if (this.loadingState != null) {
			this.loadingState.setGrid(null);
		}
		final Hashtable tmpTable = this.buildings;
		final Enumeration tmpE = tmpTable.elements();
		while (tmpE.hasMoreElements()) {
			// Every value in buildings must be an AnimationPlayer, or the cast throws.
			final AnimationPlayer oe = (AnimationPlayer)tmpE.nextElement();
			oe.clearCache();
		}
		tmpTable.clear();
		GameCanvas.iconCache.clear();
		this.battle = null;
	}

	/** 让镜头跟随玩家，并限制在地图范围内 */
	public final void clampCamera() {
		if (player == null || this.session == null) {
			return;
		}
		GameCanvas.cameraX = (short)(player.posX - (screenWidth - GameMenu.animTickA >> 1));
		GameCanvas.cameraY = (short)(player.posY - (screenHeight - GameMenu.animTickB + 0) / 2);
		if (GameCanvas.cameraX < GameMenu.animStepB) {
			GameCanvas.cameraX = GameMenu.animStepB;
		}
		if (GameCanvas.cameraY < GameMenu.animStepA) {
			GameCanvas.cameraY = GameMenu.animStepA;
		}
		if (GameCanvas.cameraX > this.session.mapPixelWidth - (screenWidth - GameMenu.animTickA)) {
			GameCanvas.cameraX = (short)(this.session.mapPixelWidth - (screenWidth - GameMenu.animTickA));
		}
		if (GameCanvas.cameraY > this.session.mapPixelHeight - (screenHeight - GameMenu.animTickB + 0)) {
			GameCanvas.cameraY = (short)(this.session.mapPixelHeight - (screenHeight - GameMenu.animTickB + 0));
		}
	}

	/** The loading screen's repaint, once per GameLoop tick. */
	public final void tick() {
		refresh();
	}

	/** One game frame's repaint; updateFlowStats has counted the frame in animFrame. */
	public final void updateTick() {
		refresh();
	}

	public final void showResult(long time) {
		messageBox.post(GameUtil.formatTime((int) time), (byte) 0);
	}

	public final void startGame() {
		GameCanvas.gameThread.start();
		javax.microedition.ui.ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
	}

	@Override
	public final void run() {
		long lastTime = System.currentTimeMillis();
		// The loop runs only while gameThread is the current thread. Setting gameThread to
		// another thread or to null stops it. A frame that throws is logged, and the next one runs.
		while (Thread.currentThread() == gameThread) {
			try {
				long frameStart = System.currentTimeMillis();
	            // 1. 倒计时（1秒 = 1000毫秒）
				if (frameStart - (lastTime - this.nextTickAt) >= 1000L) {
					this.nextTickAt = frameStart - (lastTime - this.nextTickAt) - 1000L;
					if (this.remainingMinutes > 1 && this.isBusy) {
						--this.remainingMinutes;
					}
					if (this.countdown > 1) {
						--this.countdown;
					}
					if (this.camera != null && this.camera.value > 0) {
						final Cooldown at = this.camera;
						short n;
						if (at.value <= 0) {
							n = 0;
						} else {
							n = (short)(at.value - 1);
							at.value = n;
						}
						at.value = n;
					}
					// 每60秒发送一次心跳包
					if (active2) {
						if (frameRate <= 0) {
							Packet p = new Packet(65533);
							GameClient.sendMessage(p);
							frameRate = 60;
						}
						--frameRate;
					}
					lastTime = System.currentTimeMillis();
				}
	            // 2. 处理服务器包
				int iNum;
				Packet p2;
				if (this.netClient.pendingPackets.size() > 5) {
					iNum = 0;
					while (this.netClient.pendingPackets.size() > 0) {
						p2 = (Packet) this.netClient.pendingPackets.firstElement();
						this.netClient.handleServerPacket(p2);
						this.netClient.handleSocialPacket(p2);
						this.netClient.pendingPackets.removeElementAt(0);
						p2.reset();
						++iNum;
						if (iNum >= 5) {
							break;
						}
					}
				} else {
					while (this.netClient.pendingPackets.size() > 0) {
						p2 = (Packet) this.netClient.pendingPackets.firstElement();
						this.netClient.handleServerPacket(p2);
						this.netClient.handleSocialPacket(p2);
						this.netClient.pendingPackets.removeElementAt(0);
						p2.reset();
					}
				}
	            // 3. 状态机处理
				LoadSequence loadSeq = layout;
				phaseSwitch:
				switch (loadSeq.phase) {
				case 1:
					switch (loadSeq.step) {
					case 5:
						if (loadSeq.game.camera != null) {
							loadSeq.game.camera.value = 0;
							loadSeq.game.camera = null;
						}
						break;
					case 10: {
						loadSeq.game.pendingName = "login tr\u01b0\u1edbc khi g\u1eedi tin";
						GameCanvas game = loadSeq.game;
						GameClient.sendPlayerIds(game.channelRows[game.chosenIndex][game.cursorY]
                             .getId(), game.lastSaveTime, game.lastTickTime);
						game.accountData.lineId = game.channelRows[game.chosenIndex][game.cursorY]
                             .getId();
						loadSeq.loginReady = false;
						break;
					}
					case 20:
						// 等待登录应答
						if (!loadSeq.loginReady) {
							break phaseSwitch;
						}
						break;
					case 30:
						cameraX = 0;
						cameraY = 0;
						break;
					case 40:
						loadSeq.game.pendingName = "x\u00f3a icon \u0111\u00e3 l\u01b0u";
						if (currentWindow != 8 && currentWindow != 9) {
							loadSeq.game.releaseImages();
						}
						break;
					case 50:
						loadSeq.game.pendingName = "t\u00f9y ch\u1ecdn li\u00ean k\u1ebft";
						menuMode = 1;
						loadSeq.game.isTouchDown = false;
						active2 = false;
						loadSeq.game.isMoving = false;
						break;
					case 55:
						loadSeq.game.pendingName = "x\u00f3a s\u1ed1 li\u1ec7u ng\u01b0\u1edd ch\u01a1i kh\u00e1c";
						loadSeq.game.actors.clear();
						break;
					case 60:
						loadSeq.game.pendingName = "icon download";
						loadSeq.game.images[23] = GameUtil.loadImage("img1/charMenu_0.p");
						GameMenu.resetCounters();
						break;
					case 70:
						loadSeq.game.pendingName = "thi\u1ebft l\u1eadp l\u1ea1i \u0111\u1edbi t\u01b0\u1ee3ng ng\u01b0\u1eddi ch\u01a1i";
						player = new PetActor(loadSeq.game);
						loadSeq.game.selectedIndex = 0;
						loadSeq.game.confirmAction = 0;
						break;
					case 80:
						loadSeq.game.pendingName = "t\u1ea1o \u0111\u1ed1i t\u01b0\u1ee3ng map";
						if (loadSeq.game.actorViews != null && loadSeq.game.actorViews.length == 2) {
							break;
						}
						loadSeq.game.actorViews = new MapManager[2];
						break;
					case 85:
						for (int i = 0; i < 2; i++) {
							if (loadSeq.game.actorViews[i] == null) {
								loadSeq.game.actorViews[i] = new MapManager(loadSeq.game);
							}
							if (loadSeq.game.actorViews[i].mapId != i + 10001) {
								loadSeq.game.pendingName = "reset map" + i;
								loadSeq.game.actorViews[i].resetMap((short) (i + 10001));
								loadSeq.game.actorViews[i].loadMap(i + 10001);
								loadSeq.game.actorViews[i].activate();
							}
						}
						break;
					case 90:
						for (int i = 0; i < loadSeq.game.actorData.length; i++) {
							loadSeq.game.pendingName = "reset \u0111\u1ed9ng t\u00e1c nh\u00e2n v\u1eadt" + i;
							loadSeq.game.setFrame(loadSeq.game.actorData[i][0], loadSeq.game.actorData[i][1],
									loadSeq.game.actorData[i][2], loadSeq.game.actorData[i][3],
									loadSeq.game.actorData[i][4], OffsetTable.offsetPairs[0][0],
									loadSeq.game.frameData[i], loadSeq.game.frameData2[i]);
						}
						break;
					case 95:
						loadSeq.game.pendingName = "down load map h.t\u1ea1i";
						loadSeq.game.session = loadSeq.game.actorViews[0];
						break;
					case 100:
						loadSeq.game.pendingName = "download ho\u00e0n th\u00e0nh";
						loadSeq.game.setRunning(false);
						loadSeq.game.resetHandler();
						loadSeq.game.setState((byte) 8);
						loadSeq.loginReady = false;
						break;
					default:
						break;
					}
					loadSeq.step += 5;
					break;
				case 2:
					loadSeq.runPhase2();
					break;
				case 3:
					loadSeq.runPhase3();
					break;
				case 4:
					loadSeq.runPhase4();
					break;
				case 5:
					loadSeq.runPhase5();
					break;
				case 6:
					loadSeq.runPhase6();
					break;
				case 7:
					switch (loadSeq.step) {
					case 5:
						loadSeq.game.pendingName = "t\u00f9y ch\u1ecdn nh\u1ea1c";
						if (LoadSequence.enabledStates[1] && LoadSequence.primaryBuffers[1][6] == 0) {
							loadSeq.game.musicPlayer.stop();
						}
						break;
					case 10:
						loadSeq.game.pendingName = " m\u00e0n h\u00ecnh login";
						loadSeq.game.isDragging = true;
						break;
					case 20:
						loadSeq.game.pendingName = "reset s.l\u01b0\u01a1ng bi\u1ebfn \u0111\u1ed5i";
						loadSeq.game.initManagers();
						break;
					case 30:
						loadSeq.ready = false;
						loadSeq.game.pendingName = "kh\u00e1ch g\u1eedi tin login";
						netClient.sendReconnect();
						// The stored account id is kept only when bit 0 of SaveData.lastSaveTime is set.
						if (!GameUtil.testLongBit(SaveData.lastSaveTime, 0)) {
							loadSeq.game.accountData.accountId = "";
						}
						break;
					case 40:
						// 等待登录应答
						if (loadSeq.ready) {
							loadSeq.game.isTouchDown = true;
							break;
						}
						break phaseSwitch;
					case 50:
						loadSeq.game.pendingName = "\u00e2m nh\u1ea1c download";
						if (LoadSequence.enabledStates[1] && LoadSequence.primaryBuffers[1][6] == 0) {
							loadSeq.game.musicPlayer.stop();
							loadSeq.game.musicPlayer.load("music/1.mid");
							loadSeq.game.musicPlayer.play();
						}
						break;
					case 60:
						loadSeq.game.resetHandler();
						loadSeq.game.setRunning(false);
						loadSeq.game.setState((byte) 9);
						loadSeq.ready = false;
						break;
					default:
						break;
					}
					loadSeq.step += 5;
					break;
				case 8:
					loadSeq.runPhase8();
					break;
				case 9: // 准备游戏状态
					switch (loadSeq.step) {
					case 5:
						loadSeq.game.pendingName = "ki\u1ebfn t\u1ea1o \u0111\u1ed1i t\u01b0\u1ee3ng game";
						loadSeq.game.musicPlayer = new javax.microedition.audio.MusicPlayer();
						loadSeq.game.dialogs = new TooltipPanel(loadSeq.game);
						loadSeq.game.chatPanel = new TextPageScreen(loadSeq.game);
						loadSeq.game.overlay = new ItemGridPanel(loadSeq.game);
						loadSeq.game.itemGrid = new ItemGridPanel2(loadSeq.game);
						loadSeq.game.bagPanel = new OptionListPanel(loadSeq.game);
						loadSeq.game.dialogBox = new ListPanel(loadSeq.game);
						loadSeq.game.messageBox = new MessageBox2(loadSeq.game);
						loadSeq.game.confirmDialog = new ActionMenu2(loadSeq.game);
						loadSeq.game.choiceDialog = new ItemActionMenu(loadSeq.game);
						loadSeq.game.buttonBar = new PageMenu(loadSeq.game);
						loadSeq.game.particles = new MessageBox(loadSeq.game);
						break;
					case 10:
						startupCounter = 0;
						break;
					case 15:
						loadSeq.game.pendingName = "reset s.l\u01b0\u01a1ng bi\u1ebfn \u0111\u1ed5i";
						loadSeq.game.initManagers();
						break;
					case 20:
						loadSeq.game.pendingName = "cho ra s\u1ed1 li\u1ec7u li\u00ean quan";
						loadSeq.game.initObjects();
						System.gc();
						break;
					case 25:
						loadSeq.game.pendingName = "m\u00e0n h\u00ecnh li\u00ean k\u1ebft t\u00f9y ch\u1ecdn";
						active2 = false;
						loadSeq.game.isDragging = false;
						menuMode = 0;
						break;
					case 30:
						loadSeq.game.pendingName = "l\u01b0u s\u1ed1 li\u1ec7u RMS";
						loadSeq.game.accountData.save();
						break;
					case 40:
						loadSeq.game.pendingName = "icon download";
						loadSeq.game.images[1] = GameUtil.loadImage("img1/cover.p");
						break;
					case 50:
						loadSeq.game.pendingName = "icon download";
						loadSeq.game.images[4] = GameUtil.loadImage("img1/scroOne.p");
						loadSeq.game.images[2] = GameUtil.loadImage("img1/mainMenu.p");
						break;
					case 60:
						loadSeq.game.pendingName = "icon download";
						loadSeq.game.images[5] = GameUtil.loadImage("img1/mainMenuFont_0.p");
						loadSeq.game.images[6] = GameUtil.loadImage("img1/mainMenuFont_1.p");
						break;
					case 70:
						loadSeq.game.pendingName = "icon download";
						loadSeq.game.images[7] = GameUtil.loadImage("img1/mainMenuFont_2.p");
						loadSeq.game.images[8] = GameUtil.loadImage("img1/mainMenuFont_3.p");
						break;
					case 80:
						loadSeq.game.pendingName = "icon download";
						loadSeq.game.images[9] = GameUtil.loadImage("img1/mainMenuFont_4.p");
						break;
					case 90:
						loadSeq.game.pendingName = "m\u1ea1ng t\u00f9y ch\u1ecdn";
						loadSeq.game.effectLayer.beginConnect();
						break;
					case 100:
						loadSeq.game.pendingName = "\u00e2m nh\u1ea1c download";
						if (LoadSequence.enabledStates[1] && LoadSequence.primaryBuffers[1][6] == 0) {
							loadSeq.game.musicPlayer.stop();
							loadSeq.game.musicPlayer.load("music/1.mid");
							loadSeq.game.musicPlayer.play();
						}
						break;
					case 110:
						loadSeq.game.pendingName = "download ho\u00e0n th\u00e0nh";
						loadSeq.game.resetHandler();
						loadSeq.game.setRunning(false);
						loadSeq.game.setState((byte) 3);
						break;
					default:
						break;
					}
					loadSeq.step += 5;
					break;
				case 10:
					loadSeq.runPhase10();
					break;
				default:
					break;
				}

				this.updateAll();
				this.updateFlowStats();

	            // 5. 音乐播放控制
				if (this.musicPlayer != null && GameConstants.enabledStates[1] && GameConstants.primaryBuffers[1][6] == 0
						&& this.active && !((KeyguardManager) PGUPMidlet.getInstance().getSystemService("keyguard"))
			            .inKeyguardRestrictedInputMode()) {
					this.active = false;
					this.musicPlayer.stop();
					if (confirmed) {
						this.musicPlayer.load("music/8.mid");
					} else {
						this.musicPlayer.load("music/" + (int) this.lastDirection + ".mid");
					}
					this.musicPlayer.play();
				}

				if (!this.inputClosed) {
					updateTick();
				}
	            // 7. 退出检查
				if (isWaitingServer) {
					gameThread = null;
					PGUPMidlet.getInstance().exitApp();
					return;
				}

				// 8. 状态处理
				switch (menuMode) {
	            case 0:
	                if (ready) ready = false;
	                break;
	            case 1:
	                if (ready) {
	                    ready = false;
	                    effectLayer.restartGame(11);
	                }
	                break;
	            default:
	                break;
				}
	            // 9. 帧率控制：每帧70ms
	            long elapsed = System.currentTimeMillis() - frameStart;
	            byte y = 14;
	            effectDuration = (byte)Math.max(y, 8);
	            if (elapsed < 70L) {
	                Thread.sleep(70L - elapsed);
	            }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
