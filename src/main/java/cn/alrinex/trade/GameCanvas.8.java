package cn.alrinex.trade;

import cn.alrinex.pgup.client.PGUPMidlet;
import java.util.Vector;

public final class GameCanvas extends javax.microedition.ui.GameScreen
        implements ChatConstants, GameIds, Runnable {

    public GuildPanel battle;
    public WorldMap cameraView;
    public ChatManager menuPanel;
    public ItemGridPanel2 itemGridPanel;
    public OptionListPanel bagPanel;
    public ListPanel dialogBox;
    public MessageBox2 messageBox;
    public ActionMenu2 confirmDialog;
    public ItemActionMenu choiceDialog;

    public static PetActor player;

    public static byte currentWindow = -1;
    public static boolean busy = false;

    public MapManager session;
    public boolean isBusy;

    Runnable updateTask = new TaskRunner(this);

    public static boolean canRender;

    public static boolean active2 = false;
    public static boolean loaded = false;
    public static boolean ready = false;

    public static int elapsedTicks = 0;

    public static int frameCounter2 = 0;

    public boolean inputClosed;

    private float scaleX = 1F;
    private float scaleY = 1F;

    public GameMenu battleState;

    public int lastIndex;

    public ActionMenu animator;
    public static short cameraX;
    public AnimationPlayer animHero;
    public static NetSender netClient;
    public static boolean loading;

    /**
     * Kích thước hiển thị màn hình - chiều rộng
     */
    public static int screenWidth;

    /**
     * Kích thước hiển thị màn hình - chiều cao
     */
    public static int screenHeight;

    /**
     * Mở hộp thoại chọn địa điểm tìm đường.
     */
    public final void openRouteDialog() {
        // Returns when npcLabels is null. The loops below also read npcList and warpNames without
        // a null check, so both must be set whenever npcLabels is set.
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

        // All rows share one page of total slots, filled in order: NPC labels, then NPC actors,
        // then warps. For example, 3 labels, 2 actors and 4 warps give 9 slots: 0-2, 3-4 and 5-8.
        // slot must end equal to total.
        String[][] overlayEntries = new String[1][total];
        String[][] overlayPages = new String[1][total];
        int[][] overlayStates = new int[1][total];
        int slot = 0;

        for (int i = 0; i < session.npcLabels.length; i++) {
            // Each entry has three '&'-separated fields: name, coordinates and a type text.
            // npcTileX and npcTileY are read at the same index as npcLabels, so they must be at
            // least as long.
            overlayEntries[0][slot] = new StringBuilder()
                    .append(session.npcLabels[i][0])
                    .append('&')
                    .append(TextUtil.colorTag((byte) 1))
                    .append("(").append(session.npcTileX[i]).append(",").append(session.npcTileY[i]).append(")")
                    .append("&dịch chuyển")
                    .toString();
            // The page value is only "x,y", for example "12,7", with no display text.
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
            // An empty notice adds nothing; otherwise it follows the name in parentheses. notice
            // must be non-null because equals is called on it.
            String sub = actor.notice.equals("") ? "" : "(" + actor.notice + ")";
            overlayEntries[0][slot] = new StringBuilder()
                    .append(TextUtil.colorTag((byte) 1))
                    .append(TextUtil.stripTags(actor.name))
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
        // warpX and warpY are read at the warp index, so they must be at least as long as
        // warpNames.
        for (int i = 0; i < session.warpNames.length; i++) {
            overlayEntries[0][slot] = new StringBuilder()
                    .append(TextUtil.colorTag((byte) 1))
                    .append(TextUtil.stripTags(session.warpNames[i]))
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

        // Every array here describes one page. overlayNames and overlayTemplate hold two entries
        // each, and overlayHeaders holds three, the same count as the '&' fields in each entry.
        byte[] overlayFlags = new byte[]{5};
        String[] overlayText = new String[]{"Tìm đườngDịch chuyển"};
        String[] overlaySub = new String[]{""};
        String[] overlayColumns = new String[]{ActionMenu.getCaption()};
        String[][] overlayNames = new String[][]{{"tìm đường", "chuyển"}};
        String[][] overlayTemplate = new String[][]{{UiTexts.routeKeyLabel, UiTexts.teleportKeyLabel}};
        String[][] overlayHeaders = new String[][]{{"t\u00ean", "T\u1ecda \u0111\u1ed9", "Lo\u1ea1i"}};
        byte[][] overlayCmds = new byte[][]{{0, 2, 1}};
        animator.setMenuData(overlayFlags, overlayText, overlaySub, overlayColumns,
                overlayEntries, overlayPages, overlayStates, overlayNames, overlayTemplate, overlayHeaders,
                overlayCmds);
    }

    /**
     * Only window 20 receives keys; any other value of currentWindow drops the key.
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

        // The int is divided by a float and truncated by the compound assignment. With scaleX 1.5,
        // a press at 301 becomes 200.
        pressX /= scaleX;
        pressY /= scaleY;

        if (pressX < 0 || pressY < 0)
            return;

        // Only points past the edge are dropped; a point exactly at screenWidth or screenHeight is
        // still accepted.
        if (pressX > screenWidth || pressY > screenHeight)
            return;
        // This runs before the modal checks, so the selection is reset even when a dialog then
        // takes the touch.
        if (battleState != null) {
            battleState.resetSelection();
        }

        // While either box has its flag set, every touch is consumed here.
        if (messageBox != null && messageBox.visible != false) {
            return;
        }
        if (dialogBox != null && dialogBox.hidden != false) {
            return;
        }
        // an open dialog takes the touch
        if (confirmDialog != null && confirmDialog.showing) {
            javax.microedition.ui.Image panelIcon = loadIcon(495);
            // Each option adds 20 to the height. Subtraction binds before >>, so the box is
            // centred. With screenWidth 240 and b() 20, x is (240 - 90 - 40) >> 1 = 55 and the
            // width is 130. The touch is consumed whether it lands inside or not.
            int listHeight = confirmDialog.options.length * 20;
            GraphicsUtil.isInsideInclusive(pressX, pressY, screenWidth - 90 - (panelIcon.getWidth() << 1) >> 1,
                    screenHeight - listHeight - (panelIcon.getHeight() >> 2) >> 1, (panelIcon.getWidth() << 1) + 90,
                    (panelIcon.getHeight() >> 2) + listHeight);
            return;
        }
        if (choiceDialog != null && choiceDialog.showing) {
            javax.microedition.ui.Image panelIcon = loadIcon(495);
            int listHeight = choiceDialog.options.length * 20;
            GraphicsUtil.isInsideInclusive(pressX, pressY, screenWidth - 90 - (panelIcon.getWidth() << 1) >> 1,
                    screenHeight - listHeight - (panelIcon.getHeight() >> 2) >> 1, (panelIcon.getWidth() << 1) + 90,
                    (panelIcon.getHeight() >> 2) + listHeight);
            return;
        }
        // A result of -1 means the panel took the touch; any other value falls through to the
        // window handlers.
        if (bagPanel != null && bagPanel.drawOverlay(pressX, pressY) == -1) {
            return;
        }
        if (itemGridPanel != null && itemGridPanel.drawOverlay(pressX, pressY) == -1) {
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
                // The band height is c() + c()/4 + (tabIcon.c()/8)*9. With 40 and 64, that is 40 +
                // 10 + 72 = 122. Touches below the band go to the else branch.
                if (GraphicsUtil.isInsideInclusive(pressX, pressY, 0, 0, screenWidth, topIcon.getHeight() + (topIcon.getHeight() >> 2) + (tabIcon.getHeight() >> 3) * 9)) {
                    battle.game.combatHud.resetTimers();
                    // A horizontal move shorter than screenWidth/8 counts as a tap; anything
                    // longer is a swipe. With screenWidth 240, the limit is 30.
                    int dx2 = pressX - battle.game.combatHud.levels[0];

                    if (Math.abs(dx2) < screenWidth >> 3) {
                        battle.game.combatHud.values[0] = battle.game.combatHud.values[0];
                        int icoSize = loadIcon(835).getHeight();
                        if (battle.game.animator.instImages != null) {
                            for (int tabIndex = 0; tabIndex < battle.game.animator.instImages.length; tabIndex++) {
                                // Tabs are screenWidth/8 wide and start at the scroll offset
                                // values[0]. With screenWidth 240 and an offset of -30, tab 2
                                // spans 30 to 60. The break below stops at the first matching tab.
                                if (GraphicsUtil.isInsideInclusive(pressX, pressY, battle.game.combatHud.values[0] + (screenWidth >> 3) * tabIndex, 0, screenWidth >> 3, icoSize)) {
                                    battle.tab = (byte) tabIndex;
                                    switch (battle.tab) {
                                        case 0:
                                            // Tabs 0 and 4 do nothing when their own window, 25 or
                                            // 27, is already open.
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
                            // A medium swipe moves the bar one tab width. A right swipe only moves
                            // it while the offset is below 0; a left swipe only while it is at
                            // least -width/8. Starting from 0 with width 240, the offset steps
                            // through 0, -30 and -60.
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
                battle.reset();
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
                // The band test and the swipe scrolling are the same as in windows 25 and 27, but
                // a tap is handed to onMenuClick instead of picking a tab.
                if (GraphicsUtil.isInsideInclusive(pressX, pressY, 0, 0, screenWidth, topIcon.getHeight() + (topIcon.getHeight() >> 2) + (tabIcon.getHeight() >> 3) * 9)) {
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
                // Touches in the top strip, footIcon.c() tall, are ignored. Below it, a 150-high
                // band starting at (tabIcon.c()/8)*9 + (footIcon.c()/4)*6 scrolls values[1].
                if (!GraphicsUtil.isInsideInclusive(pressX, pressY, 0, 0, screenWidth, footIcon.getHeight())) {

                    if (GraphicsUtil.isInsideInclusive(pressX, pressY, 0, (tabIcon.getHeight() >> 3) * 9 + (footIcon.getHeight() >> 2) * 6, screenWidth, 150)) {
                        battle.game.combatHud.resetTimers();
                        int dx2 = pressX - battle.game.combatHud.levels[1];
                        // values[1] plus the drag is clamped to the range -2*screenWidth to 0.
                        // With width 240 and values[1] = -100, a drag of -50 gives -150, and a
                        // drag of +150 gives 0.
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
                // Window 85 uses the same top band and tab scrolling as windows 25 and 27.
                if (GraphicsUtil.isInsideInclusive(pressX, pressY, 0, 0, screenWidth, footIcon.getHeight() + (footIcon.getHeight() >> 2) + (tabIcon.getHeight() >> 3) * 9)) {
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
                    if (GraphicsUtil.isInsideInclusive(pressX, pressY, 0, (tabIcon.getHeight() >> 3) * 9 + (footIcon.getHeight() >> 2) * 6, screenWidth, 150)) {
                        battle.game.combatHud.resetTimers();
                        int dx2 = pressX - battle.game.combatHud.levels[1];
                        // Here values[1] is clamped only to the range -screenWidth to 0, half the
                        // range used by window 81.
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

                // This is the bottom-right button, inset 5 from the right edge. A press there
                // unloads the map and resets the game.
                if (GraphicsUtil.isInsideInclusive(pressX, pressY, screenWidth - 5 - icoWidth, screenHeight - icoHeight2, icoWidth, icoHeight2)) {
                    worldMap.unload();
                    worldMap.game.resetAll();
                } else {
                    // Touches inside the mapImages[1] area at the origin never select a node.
                    if (!GraphicsUtil.isInsideInclusive(pressX, pressY, 0, 0, worldMap.mapImages[1].getWidth(), worldMap.mapImages[1].getHeight())) {
                        for (short i = 0; i < worldMap.nodeCount; i++) {
                            // A node's hit box is a tickInterval square centred on its position
                            // plus the map offset. With tickInterval 16, that is 8 either side.
                            if (GraphicsUtil.isInsideInclusive(pressX, pressY,
                                    worldMap.nodePositions[i][0] + worldMap.offsetX - (worldMap.tickInterval >> 1),
                                    worldMap.nodePositions[i][1] + worldMap.offsetY - (worldMap.tickInterval >> 1),
                                    worldMap.tickInterval,
                                    worldMap.tickInterval)) {
                                // The first tap on a node selects it and shows its label. A second
                                // tap on the already selected node opens the two-choice dialog,
                                // and the break ends the node scan.
                                if (worldMap.currentIndex == i) {
                                    worldMap.game.confirmDialog.open(new String[]{"tìm đường", "chuyển"}, false, (byte) 110);
                                    // The element order is byte[1], long[1], the level as a short,
                                    // then the state and kind bytes, then the prompt text. This
                                    // order is the layout stored in confirmDialog.data.
                                    Vector dialogData = new Vector();
                                    dialogData.addElement(new byte[1]);
                                    dialogData.addElement(new long[1]);
                                    dialogData.addElement(new short[]{worldMap.nodeLevels[worldMap.currentIndex]});
                                    dialogData.addElement(new byte[]{worldMap.nodeStates[worldMap.currentIndex], worldMap.nodeKinds[worldMap.currentIndex]});
                                    dialogData.addElement(UiTexts.travelPrompt + ("&10&7") + worldMap.nodeLevels[worldMap.currentIndex]);
                                    worldMap.game.confirmDialog.data = dialogData;
                                    break;
                                } else {
                                    worldMap.currentIndex = i;
                                }
                                // The label position depends on player.sprite, so player must be
                                // set whenever a node is tapped.
                                int baseX = (worldMap.nodePositions[worldMap.currentIndex][0] - 13
                                        + (bgImg.getWidth() >> 1) + worldMap.offsetX);
                                int baseY = (worldMap.nodePositions[worldMap.currentIndex][1]
                                        + 34 - player.sprite.getHeight() + worldMap.offsetY);
                                // The loop goes on after a selection, so a later node whose box
                                // also holds the point becomes current and shows its own label.
                                worldMap.game.dialogs.show(worldMap.nodeLabels[worldMap.currentIndex], baseX + bgImg.getWidth(), baseY);
                            }
                        }
                    }
                }
                break;
            }
            case 103:
                battle.reset3();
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
                battle.clearSelection();
                break;

            default:

                break;
        }
    }

}
