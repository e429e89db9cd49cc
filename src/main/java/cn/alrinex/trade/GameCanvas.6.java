package cn.alrinex.trade;

import android.graphics.PaintFlagsDrawFilter;

import cn.alrinex.crypto.PathFinder;
import cn.alrinex.pgup.client.Packet;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Main canvas. The static fields hold state shared by every part of the game, and currentWindow
 * selects which screen handles input. setState prepares the resources for each screen.
 */
public final class GameCanvas extends javax.microedition.ui.GameScreen implements GameConstants, GameHost, Runnable {

    public static PetActor player;
    public static boolean busy;
    public static int animFrame;
    public static short cameraX;
    public static int screenWidth;
    public static int screenHeight;
    public static byte menuMode;
    public static boolean loading;
    public static int selectedIndex2;
    public static GameClient netClient;
    public static boolean confirmed;
    public static boolean ready;
    public static boolean waiting;
    public static boolean active2;
    public static boolean loaded;
    public static int elapsedTicks = 0;
    public static byte currentWindow = -1;
    public static byte eventCount = 0;
    public static int globalCounter = 0;
    public DialogMenu inventoryPanel;
    public GuildPanel battle;
    public MapPanel mapPanel;
    public GatherTask gatherTask;
    public ChatManager menuPanel;
    public ItemGridPanel2 itemGridPanel;
    public OptionListPanel bagPanel;
    public ListPanel dialogBox;
    public TooltipPanel dialogs;
    public MessageBox messageBox;
    public ActionMenu2 confirmDialog;
    public ItemActionMenu choiceDialog;
    public HintLayer particles;
    public boolean isTouchDown;
    public boolean isDragging;
    public byte selectedIndex;
    public byte confirmAction;
    public byte chosenIndex;
    public byte cursorY;
    public byte frameCounter;
    public byte animIndex;
    public byte[] characterLevels;
    public long lastNetTime;
    public MapManager session;
    public MapManager[] actorViews;
    public short lastDir;
    public short movePathLength;
    private int effectTicks;
    private PathFinder loadingState;
    public boolean active;
    public boolean isPlayerReady;
    public byte boardMode;
    public byte boardPhase;
    public boolean inputClosed;
    public int lastIndex;
    public boolean isBusy;
    public TileState tileState;
    public ActionMenu animator;
    Runnable updateTask = new TaskRunner(this);
    PaintFlagsDrawFilter drawFilter = null;
    /**
     * These are divisors that turn touch coordinates back into logical screen coordinates. At 1.0
     * the coordinates pass through unchanged.
     */
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    /**
     * Keys are the decimal text of the animation number, so 12 is stored under "12".
     */
    public Hashtable animationCache = new Hashtable<>();
    public boolean isMoving = false;
    String pendingText = "";
    public javax.microedition.ui.Image[] images;
    public LoadingView layout;
    public GameMenu battleState;
    public InputScreen audio;
    public AnimationLoader resources;
    public ConnectionGuard effectLayer;
    public AnimationPlayer animMonster;
    public AnimationPlayer animEffect;
    public short[][] frameData;
    public byte[][] frameData2;

    /**
     * Each call with true starts another GameLoop thread. A true value also makes b(int, int) drop
     * every drag until it is set back to false.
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
     * Animations are laid out four per type, so typeB 2 with direction 1 reads slot 9. Direction
     * must be 0 to 3.
     */
    public final boolean collides(byte typeA, byte typeB, byte direction, short[] prevPos) {
        // Types 1 and 3 share the animation of direction 3 when facing direction 2
        if ((typeA == 3 || typeA == 1) && direction == 2) {
            direction = 3;
        }
        return resources.animations[typeB * 4 + direction].advance(prevPos);
    }

    /**
     * Any load failure returns animMonster without caching it, so the next call for the same
     * number tries the file again.
     */
    public final AnimationPlayer loadAnimation(short aniNum) {
        AnimationPlayer anim = (AnimationPlayer) animationCache.get("" + aniNum);
        if (anim == null) {
            try {
                // The file name uses the same decimal text as the cache key, for example
                // "ani/12.k".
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

    public final void startLevel(byte level) {
        try {
            String[] strings = Painter.splitString(new String(readAsset("tips_" + GameUtil.randomRange(0, 5) + ".txt"), "UTF-8"), "&");
            // The range starts at 1, so the first '&' segment of a tips file is never shown. A
            // file needs at least two segments.
            pendingText = strings[GameUtil.randomRange(1, strings.length - 1)];
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        layout.phase = level;
        layout.step = 0;
        selectedIndex2 = 0;
        effectTicks = 0;
        lastIndex = 0;

        // Each of the five parts gets a random index below its rankCodes bound. This screen uses
        // frame 8, while setState uses 7.
        setFrame((byte) GameUtil.randomRange(0, rankCodes[0] - 1), (byte) GameUtil.randomRange(0, rankCodes[1] - 1), (byte) GameUtil.randomRange(0, rankCodes[2] - 1), (byte) GameUtil.randomRange(0, rankCodes[3] - 1), (byte) GameUtil.randomRange(0, rankCodes[4] - 1), (short) 8, frameData[0], frameData2[0]);
    }

    @Override
    protected final void keyPressed(int keyCode) {
        // battleState sees the raw key code before GameUtil.mapFlag changes it.
        if (battleState != null) {
            battleState.tryEquip(keyCode);
        }

        loaded = false;
        keyCode = GameUtil.mapFlag(keyCode, keyCode);
        selectedIndex2 = keyCode;
        handleKey(keyCode);
    }

    // Touch drag: scrolls the list or view of the current screen
    @Override
    protected final void pointerDragged(int x, int y) {
        // A running loop thread (inputClosed) or markFinished (busy) turns off all dragging.
        if (inputClosed || busy) {
            return;
        }
        // With scaleX 2.0, a touch at x 480 maps to logical x 240.
        float f = (float) x / scaleX;
        float f1 = (float) y / scaleY;
        int i = (int) f;
        int j = (int) f1;
        // Drags outside the logical screen are dropped, and so are drags while any modal overlay
        // is showing.
        if (i < 0 || j < 0 || i > screenWidth || j > screenHeight || messageBox != null && messageBox.visible || dialogBox != null && dialogBox.visible || confirmDialog != null && confirmDialog.active || choiceDialog != null && choiceDialog.visible || bagPanel != null && bagPanel.active || itemGridPanel != null && itemGridPanel.visible) {
            return;
        }
        int k = 0;
        switch (currentWindow) {
            case 20:
                if (battleState != null) {
                    k = battleState.handleRelease(i, j);
                    // A result of -1 or 131072 leaves the player's current action running. Any
                    // other value cancels it.
                    if (k != -1 && k != 131072) {
                        player.cancelAction();
                    }
                }
                break;
            case 25:
            case 27: {
                GuildPanel panel = battle;
                javax.microedition.ui.Image icon = loadIcon(835);
                if (GameUtil.isInside(i, j, 0, 0, screenWidth, icon.getHeight())) {
                    // Row 0 scrolls only horizontally. The offset is the drag position relative to
                    // the row's anchor, and the vertical offset is pinned to 0.
                    int dx = i - panel.content.scroller.anchorX[0];
                    panel.content.scroller.offsetX[0] = dx;
                    panel.content.scroller.offsetY[0] = 0;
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
                    int dx = i - panel.content.scroller.anchorX[0];
                    panel.content.scroller.offsetX[0] = dx;
                    panel.content.scroller.offsetY[0] = 0;
                }
                break;
            }
            case 71: {
                ChatManager chat = menuPanel;
                // The chat list scrolls only vertically.
                int dy = j - chat.content.scroller.anchorY[0];
                chat.content.scroller.offsetX[0] = 0;
                chat.content.scroller.offsetY[0] = dy;
                break;
            }
            case 81: {
                GuildPanel panel = battle;
                javax.microedition.ui.Image icon = loadIcon(835);
                javax.microedition.ui.Image rowIcon = loadIcon(555);
                if (GameUtil.isInside(i, j, 0, 0, screenWidth, icon.getHeight())) {
                    int dx = i - panel.content.scroller.anchorX[0];
                    panel.content.scroller.offsetX[0] = dx;
                    panel.content.scroller.offsetY[0] = 0;
                    // The top band wins, so a touch that falls in both bands scrolls only row 0.
                    break;
                }
                // Second scrolling row below the top bar
                if (GameUtil.isInside(i, j, 0, (icon.getHeight() >> 2) * 6 + (rowIcon.getHeight() >> 3) * 9, screenWidth, 150)) {
                    int dx = i - panel.content.scroller.anchorX[1];
                    panel.content.scroller.offsetX[1] = dx;
                    panel.content.scroller.offsetY[1] = 0;
                }
                break;
            }
            case 84: {
                GuildPanel panel = battle;
                int height = loadIcon(835).getHeight();
                if (GameUtil.isInside(i, j, 0, 0, screenWidth, height)) {
                    int dx = i - panel.content.scroller.anchorX[0];
                    panel.content.scroller.offsetX[0] = dx;
                    panel.content.scroller.offsetY[0] = 0;
                }
                break;
            }
            case 85: {
                GuildPanel panel = battle;
                javax.microedition.ui.Image icon = loadIcon(835);
                javax.microedition.ui.Image rowIcon = loadIcon(555);
                if (GameUtil.isInside(i, j, 0, 0, screenWidth, icon.getHeight())) {
                    int dx = i - panel.content.scroller.anchorX[0];
                    panel.content.scroller.offsetX[0] = dx;
                    panel.content.scroller.offsetY[0] = 0;
                    break;
                }
                // This uses the same band layout as screen 81, with row 1 below the top bar.
                if (GameUtil.isInside(i, j, 0, (icon.getHeight() >> 2) * 6 + (rowIcon.getHeight() >> 3) * 9, screenWidth, 150)) {
                    int dx = i - panel.content.scroller.anchorX[1];
                    panel.content.scroller.offsetX[1] = dx;
                    panel.content.scroller.offsetY[1] = 0;
                }
                break;
            }
            case 102: {
                MapPanel panel = mapPanel;
                int dx = i - panel.touchX;
                int dy = j - panel.touchY;
                panel.offsetX = dx + panel.offsetX;
                panel.offsetY += dy;
                // This keeps offsetX between screenWidth minus the layer width and 0.
                if (panel.offsetX > 0) {
                    panel.offsetX = 0;
                } else if (panel.offsetX < panel.layers[0].getWidth() - screenWidth) {
                    panel.offsetX = screenWidth - panel.layers[0].getWidth();
                }
                // Horizontal panning stays locked
                panel.offsetX = 0;
                // offsetY never goes past the layers[1] bound.
                if (panel.offsetY > panel.layers[1].getHeight()) {
                    panel.offsetY = panel.layers[1].getHeight();
                    break;
                }
                if (panel.offsetY < panel.layers[0].getHeight() - screenHeight) {
                    panel.offsetY = 0;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each call replaces the InputScreen and puts it in mode 8.
     */
    public final void setStartTime(long startTime) {
        lastNetTime = startTime;

        audio = new InputScreen(this);
        audio.setMode((byte) 8);

    }

    public final void dispatchMessage(Packet packet) {
        // While moving, a packet goes only to the view whose mapId equals movePathLength. A packet
        // with no match is dropped.
        if (isMoving) {
            for (byte byte0 = 0; byte0 < 2; byte0++) {
                if (actorViews[byte0].mapId == movePathLength) {
                    actorViews[byte0].handlePacket(packet);
                    return;
                }
            }

            return;
        }
        // The session is created on first use and reset to the map given by lastDir.
        if (session == null) {
            session = new MapManager(this);
            session.resetMap(lastDir);
        }
        session.handlePacket(packet);
        byte byte1 = session.loadStage;
    }

    /**
     * session must already exist. The result is null when the destination is blocked.
     */
    public final byte[][] getTileData(int startX, int startY, int endX, int endY) {
        byte[][] dir = null;
        // isBlocked takes the row first, then the column.
        if (session.isBlocked(endY, endX)) {
            return null;
        }
        // A single PathFinder is reused. setGrid points it at the current tileFlags, so later
        // paths see map changes.
        if (loadingState == null) {
            loadingState = new PathFinder(session.tileFlags);
        } else {
            loadingState.setGrid(session.tileFlags);
        }
        dir = loadingState.findPath(startX, startY, endX, endY);
        return dir;
    }

    /**
     * busy is static, so drags stop for every canvas until it is cleared.
     */
    public final void markFinished() {
        busy = true;
        effectTicks = 0;
    }

    /**
     * Cases that return early (20, 26, 45, 72) leave currentWindow and the gatherTask check
     * untouched. A branch inside the switch still sees the previous currentWindow.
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
                tileState = new TileState(this, (byte) 1);
                // currentWindow is still the previous screen here. The tip shows when arriving
                // from screen 23 or when a key is active.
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
                tileState = new TileState(this, (byte) 1);
                int i = 0;
                do {
                    // This copies each non-null row of byteTablesA into byteTablesB. Every A row
                    // must be at least as long as its B row.
                    if (i >= byteTablesB.length) {
                        break;
                    }
                    if (byteTablesB[i] != null) {
                        for (int j = 0; j < byteTablesB[i].length; j++) {
                            byteTablesB[i][j] = byteTablesA[i][j];
                        }

                    }
                    i++;
                } while (true);
                // The details count is truncated to a byte.
                battle.pageCount2 = (byte) RegistrationData.details.length;
                battle.currentPage = 1;
                break;
            }
            case -1:
            case 0: // '\0'
                // Both -1 and 0 restart the game with the requested state.
                effectLayer.restartGame(newState);
                break;
            case 1: // '\001'
                animFrame = 0;
                images[0] = GameUtil.loadImage("img1/companyLogo.p");
                break;
            case 35: // '#'
                // This passes the screen being left, because currentWindow is updated only after
                // the switch.
                appendEvent(currentWindow, false);
                tileState = new TileState(this, (byte) 1);
                break;
            case 79: // 'O'
            case 86: // 'V'
                appendEvent(currentWindow, false);
                break;

            case 21: // '\025'
                confirmed = true;
                break;

            case 20: // '\024'
                // The window moves straight to 21 without running case 21, so confirmed stays
                // true.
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
                tileState = new TileState(this, (byte) 1);
                break;

            case 6: // '\006'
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

                images[0] = GameUtil.loadImage("img1/gameLogo.p");
                images[1] = GameUtil.loadImage("img1/cover.p");
                images[4] = GameUtil.loadImage("img1/scroOne.p");
                images[2] = GameUtil.loadImage("img1/layeredMenu.p");
                images[5] = GameUtil.loadImage("img1/layeredMenu_0.p");
                images[6] = GameUtil.loadImage("img1/layeredMenu_1.p");
                images[7] = GameUtil.loadImage("img1/layeredMenu_2.p");
                images[8] = GameUtil.loadImage("img1/layeredMenu_3.p");
                images[9] = GameUtil.loadImage("img1/layeredMenu_4.p");
                // Twelve option images fill slots 10 to 21. For example, j 7 loads options_1_1.p
                // into images[17].
                for (int j = 0; j < 12; j++) {
                    images[10 + j] = GameUtil.loadImage("img1/options_" + j / 6 + "_" + j % 6 + ".p");
                }

                images[22] = GameUtil.loadImage("img1/options.p");
                images[24] = GameUtil.loadImage("img1/charMenu_1.p");

                // With setting "0" the cursor starts on entry 1 with action 2. Otherwise it starts
                // on entry 0 with action 3, and the login image replaces slot 8.
                if (GameClient.getSetting().equals("0")) {
                    selectedIndex = 1;
                    confirmAction = 2;
                } else {
                    selectedIndex = 0;
                    confirmAction = 3;
                    images[8] = GameUtil.loadImage("img1/login.p");
                }
                break;
            case 9: // '\t'
                menuMode = 1;
                // Images are released before slot 23 is reloaded.
                releaseImages();
                images[23] = GameUtil.loadImage("img1/charMenu_0.p");
                GameMenu.resetCounters();
                player = new PetActor(this);
                isMoving = false;
                // There are five parts, matching setFrame. The loop relies on rankCodes having at
                // most five entries.
                characterLevels = new byte[5];

                for (int i = 0; i < rankCodes.length; i++) {
                    characterLevels[i] = (byte) GameUtil.randomRange(0, rankCodes[i] - 1);
                }
                frameCounter = 0;
                animIndex = 0;
                setFrame(characterLevels[0], characterLevels[1], characterLevels[2], characterLevels[3], characterLevels[4], (short) 7, frameData[0], frameData2[0]);
                // Two views are kept for maps 10001 and 10002.
                if (actorViews == null || actorViews.length != 2) {
                    actorViews = new MapManager[2];
                }
                for (int k = 0; k < 2; k++) {
                    if (actorViews[k] == null) {
                        actorViews[k] = new MapManager(this);
                    }
                    // A view already on its map is left as it is, so re-entering screen 9 does not
                    // reload it.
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
                // Both branches run the same three calls. They differ only in whether the menu is
                // created first.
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
                tileState = new TileState(this, (byte) 1);
                setFrame(player.setupA, player.setupB, player.setupC, player.setupD, player.setupE, (short) 7, frameData[0], frameData2[0]);
                break;
            case 80: // 'P'
                battleState.loadPetZeroIcons();
                battleState.loadPetThreeIcons();
                tileState = new TileState(this, (byte) 2);
                break;
            case 85: // 'U'
                battleState.loadProOneIcons();
                tileState = new TileState(this, (byte) 2);
                setFrame(player.setupA, player.setupB, player.setupC, player.setupD, player.setupE, (short) 7, frameData[0], frameData2[0]);
                break;
            case 84: // 'T'
                battleState.loadProOneIcons();
                battleState.loadProFiveIcons();
                tileState = new TileState(this, (byte) 2);
                setFrame(player.setupA, player.setupB, player.setupC, player.setupD, player.setupE, (short) 7, frameData[0], frameData2[0]);
                break;
            case 82: // 'R'
                battleState.loadPetZeroIcons();
                battleState.loadPetOneIcons();
                battleState.loadProTwoAltIcons();
                tileState = new TileState(this, (byte) 1);
                break;
            case 81: // 'Q'
                battleState.loadPetZeroIcons();
                battleState.loadPetThreeIcons();
                tileState = new TileState(this, (byte) 2);
                break;
            case 60: // '<'
                battleState.loadProOneIcons();
                battleState.loadProTenIcons();
                tileState = new TileState(this, (byte) 1);
                break;
            case 61: // '='
                battleState.loadProOneIcons();
                battleState.loadProNineIcons();
                tileState = new TileState(this, (byte) 1);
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
                tileState = new TileState(this, (byte) 1);
                break;
            case 63: // '?'
                battleState.loadProOneIcons();
                battleState.loadProEightIcons();
                tileState = new TileState(this, (byte) 1);
                break;
            case 101: // 'e'
                // The skills hint shows only in tutorial phase 3 with mode 0 while the player is
                // ready.
                if (isPlayerReady && boardPhase == 3 && boardMode == 0) {
                    messageBox.setContent("Được lựa chọn để học các kỹ năng, nhấn OK để học các kỹ năng！", (byte) 0, (byte) 3);
                }
                battleState.loadProOneIcons();
                battleState.loadProFiveIcons();
                tileState = new TileState(this, (byte) 1);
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
                tileState = new TileState(this, (byte) 1);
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
                tileState = new TileState(this, (byte) 1);
                break;

            case 123:
                tileState = new TileState(this, (byte) 1);
                break;

            case 83: // 'S'
                // The points hint shows only in tutorial phase 0 with mode 0 while the player is
                // ready.
                if (isPlayerReady && boardPhase == 0 && boardMode == 0) {
                    messageBox.setContent("Chọn Properties, + / - để phân bổ tiềm năng tiết kiệm góc dưới bên trái cộng với điểm!", (byte) 0, (byte) 2);
                }
                battleState.loadProOneIcons();
                battleState.loadProTwoIcons();
                tileState = new TileState(this, (byte) 1);
                setFrame(player.setupA, player.setupB, player.setupC, player.setupD, player.setupE, (short) 7, frameData[0], frameData2[0]);
                break;
        }
        // This is assigned after the switch so that the branches above can read the old window.
        currentWindow = newState;
        if (gatherTask != null) {
            boolean key = isKeyActive();
            boolean active1 = gatherTask.active;
            // A running gather task is flagged ready when no key is active.
            if (!key && active1) {
                gatherTask.ready = true;
            }
        }
    }

    @Override
    protected final void keyReleased(int keyCode) {
        GameUtil.mapFlag(keyCode, keyCode);
        // Releasing a key clears the stored key code.
        selectedIndex2 = 0;

        switch (currentWindow) {
            // On screen 20, releasing a key clears the PetActor statics.
            case 20: // '\024'
                PetActor.clearStatics();
                break;
            default:
                break;
        }
    }
}
