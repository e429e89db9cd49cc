package cn.alrinex.trade;

import cn.alrinex.pgup.client.Message;
import java.util.Vector;

/**
 * Holds the state for the talent tree, the ranking list and the shop/bag trade panel. cursorX and
 * cursorY mean different things on each screen, so anything that switches screens resets them.
 */
public final class GuildPanel implements GameConstants {
    public long[] rewardIds;
    public byte pageCategory;
    public String[] captions;
    public byte panelType;
    public boolean detailOpen;
    public boolean listOpen;
    String[] branchNames;
    String[][] skillNames;
    javax.microedition.ui.Image[][] skillIcons;
    short talentPoints;
    short[] branchLevels;
    byte[][] skillLevels;
    byte[][] skillMarked;
    private int listOffset;
    boolean[][] skillAvailable;
    int[][] skillData;
    short[][] skillIconIds;
    private byte upperArrowState;
    private byte lowerArrowState;
    private byte focusArea;
    private String[] hintTexts;
    private String[] rankNames;
    private byte[] rankValues;
    private String[] rankGroups;
    private boolean altTitle;
    private byte[] rewardStates;
    private byte rowCount;
    public byte cursorX;
    public byte cursorY;
    public byte bagRow;
    public Item selectedItem;
    byte pageCount;
    byte page;
    public int offsetX;
    public int offsetY;
    public Vector bagItems;
    public Vector shopItems;
    GameCanvas game;

    // Draws the two talent branches side by side with their skill icons, levels and markers.
    public final void drawTalentTree(int[] xs, int[] ys, int[] ws, int[] hs, String title, boolean showHint, byte hintStep) {
        // Each branch column is 3/8 of the screen wide and starts 1/16 into its half. On a
        // 240-wide screen: width 90, cellWidth 30, panel height 120.
        int branchWidth = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 3);
        int cellWidth = branchWidth / 3;
        int top = drawPanelFrame(xs, ys, ws, hs, title) + 0;
        Painter.fillRect((GameCanvas.screenWidth >> 4) + 0, top, branchWidth, cellWidth << 2, 15197916);
        Painter.fillRect((GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 4), top, branchWidth, cellWidth << 2, 15197916);
        Painter.fillRect((GameCanvas.screenWidth >> 4) + 0, top, branchWidth, 20, 12222797);
        Painter.fillRect((GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 4), top, branchWidth, 20, 12222797);
        Painter.drawString(branchNames[0], (GameCanvas.screenWidth >> 2) + 0, top, (byte) 1, 17);
        Painter.drawString(branchNames[1], (GameCanvas.screenWidth >> 2) * 3 + 0, top, (byte) 1, 17);
        int branchCount = skillNames.length;
        // The icon cache is built once, with every branch sized by the current branch's skill
        // count. Setting skillIcons to null forces a reload.
        int skillCount = skillNames[cursorY].length;
        if (skillIcons == null) {
            skillIcons = new javax.microedition.ui.Image[branchCount][skillCount];
            for (int branch = 0; branch < branchCount; branch++) {
                for (int skill = 0; skill < skillCount; skill++) {
                    skillIcons[branch][skill] = GameCanvas.loadIcon((int) skillIconIds[branch][skill]);
                }
            }
        }
        javax.microedition.ui.Image slot = GameCanvas.loadIcon(535);
        javax.microedition.ui.Image flagMark = GameCanvas.loadIcon(119);
        javax.microedition.ui.Image availableMark = GameCanvas.loadIcon(129);
        javax.microedition.ui.Image digits = GameCanvas.loadIcon(335);
        // The digit strip holds 11 frames side by side
        int digitWidth = digits.getWidth() / 11;
        int digitHeight = digits.getHeight();
        for (int skill = 0; skill < skillCount; skill++) {
            int slotX = (GameCanvas.screenWidth >> 4) + 0 + skill % 3 * cellWidth + (cellWidth - slot.getWidth() >> 1);
            // Skills sit three to a row on a 42-pixel pitch, starting 40 below the top. Skill 4 is
            // column 1, row 1, at top+82.
            int slotY = skill / 3 * 42 + top + 40;
            int iconX = slotX + (slot.getWidth() - skillIcons[0][skill].getWidth() >> 1);
            int iconY = slotY + (slot.getHeight() - skillIcons[0][skill].getHeight() >> 1);
            GraphicsUtil.drawImage(GameCanvas.graphics, skillIcons[0][skill], iconX, iconY, 20);
            if (digits != null) {
                GraphicsUtil.drawImageFrame(GameCanvas.graphics, digits, skillLevels[0][skill], skillIcons[0][skill].getWidth() + iconX - digitWidth, skillIcons[0][skill].getHeight() + iconY - digitHeight, digitWidth, 20);
            }
            // The available mark appears only while talent points remain.
            if (skillAvailable[0][skill]) {
                if (talentPoints > 0) {
                    int markX = slot.getWidth() - availableMark.getWidth() + iconX;
                    int markY = slot.getHeight() - availableMark.getHeight() + iconY;
                    GraphicsUtil.drawImage(GameCanvas.graphics, availableMark, markX, markY, 40);
                }
            } else if (skillAvailable[0][skill] || skillLevels[0][skill] <= 0) {
                int maskX = (GameCanvas.screenWidth >> 4) + 0 + skill % 3 * cellWidth + (cellWidth - slot.getWidth() >> 1);
                int maskY = skill / 3 * 42 + top + 40;
                Painter.drawShade(GameCanvas.graphics, maskX, maskY, slot.getWidth(), slot.getHeight(), true);
            }
            if (skillMarked[0][skill] == 1) {
                int flagX = (GameCanvas.screenWidth >> 4) + 0 + skill % 3 * cellWidth + slot.getWidth() / 2 + flagMark.getWidth();
                int flagY = skill / 3 * 42 + top + slot.getHeight();
                GraphicsUtil.drawImage(GameCanvas.graphics, flagMark, flagX, flagY, 20);
            }
        }
        for (int skill = 0; skill < skillCount; skill++) {
            int slotX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 4) + skill % 3 * cellWidth + (cellWidth - slot.getWidth() >> 1);
            int slotY = skill / 3 * 42 + top + 40;
            int iconX = slotX + (slot.getWidth() - skillIcons[1][skill].getWidth() >> 1);
            int iconY = slotY + (slot.getHeight() - skillIcons[1][skill].getHeight() >> 1);
            GraphicsUtil.drawImage(GameCanvas.graphics, skillIcons[1][skill], iconX, iconY, 20);
            if (digits != null) {
                GraphicsUtil.drawImageFrame(GameCanvas.graphics, digits, skillLevels[1][skill], skillIcons[1][skill].getWidth() + iconX - digitWidth, skillIcons[1][skill].getHeight() + iconY - digitHeight, digitWidth, 20);
            }
            if (skillAvailable[1][skill]) {
                if (talentPoints > 0) {
                    int markX = slot.getWidth() - availableMark.getWidth() + iconX;
                    int markY = slot.getHeight() - availableMark.getHeight() + iconY;
                    GraphicsUtil.drawImage(GameCanvas.graphics, availableMark, markX, markY, 40);
                }
            } else if (skillAvailable[1][skill] || skillLevels[1][skill] <= 0) {
                int maskX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 4) + skill % 3 * cellWidth + (cellWidth - slot.getWidth() >> 1);
                int maskY = skill / 3 * 42 + top + 40;
                Painter.drawShade(GameCanvas.graphics, maskX, maskY, slot.getWidth(), slot.getHeight(), true);
            }
            if (skillMarked[1][skill] == 1) {
                int flagX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 4) + skill % 3 * cellWidth + slot.getWidth() / 2 + flagMark.getWidth();
                int flagY = skill / 3 * 42 + top + slot.getHeight();
                GraphicsUtil.drawImage(GameCanvas.graphics, flagMark, flagX, flagY, 20);
            }
        }
        Painter.drawRichText(Painter.colorCode((byte) 15) + branchNames[0] + ":" + branchLevels[0] + " "
                + branchNames[1] + ":" + branchLevels[1] + " thi\u00ean ph\u00fa:" + Painter.colorCode((byte) 3)
                + talentPoints + Painter.colorCode((byte) 1)
                + "(t\u0103ng 3 l.v \u0111c 1 \u0111i\u1ec3m thi\u00ean ph\u00fa)", 0, GameCanvas.screenHeight - 30,
                (byte) -1, 20);
        Painter.drawSoftKeys(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
        // In the talent tree, cursorX is the skill index and cursorY the branch (0 or 1), which
        // moves the cursor by half the screen.
        Painter.drawCursor((GameCanvas.screenWidth >> 4) + 0 + cursorX % 3 * cellWidth + (cellWidth - slot.getWidth() >> 1) + (GameCanvas.screenWidth >> 1) * cursorY, cursorX / 3 * 42 + top + 40, slot.getWidth(),
                slot.getHeight());
        // Hint step 1 frames the first skill of the current branch. Hint step 3 frames the right
        // soft key.
        if (showHint && hintStep == 1) {
            Painter.drawHintFrame((GameCanvas.screenWidth >> 4) + 0 + cellWidth * 0 + (cellWidth - slot.getWidth() >> 1) + (GameCanvas.screenWidth >> 1) * cursorY, top + 0 + 40, slot.getWidth(), slot.getHeight());
        } else if (showHint && hintStep == 3) {
            Painter.drawHintFrame(GameCanvas.screenWidth - GameCanvas.loadIcon(815).getWidth() - 10, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight(), GameCanvas.loadIcon(815).getWidth() + 8, GameCanvas.loadIcon(815).getHeight() - 1);
        }
    }

    // Draws the three-column ranking list with the selected row highlighted.
    public final void drawRankingList(String[] titles) {
        Painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        javax.microedition.ui.Image header = GameCanvas.loadIcon(835);
        // Rounding up means a partial last tile covers the remaining width.
        int tiles = GameCanvas.screenWidth / header.getWidth();
        if (GameCanvas.screenWidth % header.getWidth() > 0) {
            tiles++;
        }
        for (int tile = 0; tile < tiles; tile++) {
            GraphicsUtil.drawRegion(GameCanvas.graphics, header, 0, 0, header.getWidth(), header.getHeight(), 3, header.getWidth() * tile + 0, 0, 20);
        }
        // The title is centred on an estimate of 18 pixels per character.
        Painter.drawString(titles[altTitle ? 1 : 0], GameCanvas.screenWidth - titles[altTitle ? 1 : 0].length() * 18 >> 1, (header.getHeight() - 20 >> 1) + 0, (byte) 1, 20);
        int columnsY = header.getHeight() + 10 + 0;
        Painter.fillRoundRect(9, columnsY, GameCanvas.screenWidth - 18, 20, 8, 12222797);
        String[] columns = Texts.rankColumns;
        for (int column = 0; column < columns.length; column++) {
            Painter.drawString(columns[column], GameCanvas.screenWidth / 3 * column + 18 + GameCanvas.screenWidth / 6 - 36, columnsY, (byte) 1, 20);
        }
        int rowsY = columnsY + 30;
        int visible = Math.min(8, rankNames.length);
        // This keeps the selected entry (cursorX) on the last visible row once it passes row 8.
        // With 20 entries and cursorX 10, rows 3–10 are drawn and the highlight sits on row 7.
        int first = Math.max(0, cursorX - visible + 1);
        for (int row = 0; row < visible; row++) {
            if (row + first < rankNames.length) {
                Painter.drawClippedText(rankNames[row + first], 36, row * 20 + rowsY, (byte) -1, (byte) 1);
            }
            if (row + first < rankValues.length) {
                // Rank values are signed bytes, so they show as -128..127.
                String value = "" + (int) rankValues[row + first];
                int valueX = GameCanvas.screenWidth / 3 * 1 + 18 + GameCanvas.screenWidth / 6;
                Painter.drawString(value, valueX - (18 - javax.microedition.ui.TextFont.stringWidth("0")), row * 20 + rowsY, (byte) 1, 48);
            }
            if (row + first < rankGroups.length) {
                Painter.drawString(rankGroups[row + first], GameCanvas.screenWidth / 3 * 2 + 18 + GameCanvas.screenWidth / 6 - 36, row * 20 + rowsY, (byte) 1, 20);
            }
        }
        // With no entries, visible is 0 and the highlight is skipped.
        if (rankNames.length > 0) {
            Painter.drawShade(GameCanvas.graphics, 18, rowsY + (cursorX - first) * 20, GameCanvas.screenWidth - 36, 20, true);
        }
        Painter.drawSoftKeys(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Arrow states are set to 1 when an up arrow is pressed and 2 when a down arrow is pressed.
     * This clears both.
     */
    public final void resetArrowStates() {
        upperArrowState = 0;
        lowerArrowState = 0;
    }

    /**
     * Loading is shown before sending. The byte-then-long order of the payload must match what the
     * receiver reads.
     */
    public final void sendRewardRequest(byte type, long id) {
        game.showLoading();
        Message message = new Message(10503);
        message.writeByte(type);
        message.writeLong(id);
        Network.send(message);
    }

    public final void handleRankingTouch(int x, int y) {
        int leftKeyW = GameCanvas.loadIcon(805).getWidth();
        int leftKeyH = GameCanvas.loadIcon(805).getHeight();
        int rightKeyW = GameCanvas.loadIcon(815).getWidth();
        int rightKeyH = GameCanvas.loadIcon(815).getHeight();
        // A tap on the left soft key falls through and does nothing.
        if (!GraphicsUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - leftKeyH, leftKeyW, leftKeyH)) {
            if (GraphicsUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - rightKeyW, GameCanvas.screenHeight - rightKeyH, rightKeyW, rightKeyH)) {
                // The right soft key closes the list and detail views and clears the cursor before
                // switching screen.
                cursorX = 0;
                cursorY = 0;
                listOpen = false;
                detailOpen = false;
                game.setScreen((byte) 20);
            } else {
                int prevX = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2);
                if (GraphicsUtil.isInsideInclusive(x, y, prevX - (javax.microedition.ui.TextFont.stringWidth("trang tr\u01b0\u1edbc") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
                    // Pages are numbered from 1. Before any request goes out, paging past either
                    // end shows a message and leaves the page unchanged.
                    if (page <= 1) {
                        game.messageBox.show("trang th\u1ee9 1 h.nay!", (byte) 0);
                    } else {
                        if (--page <= 0) {
                            page = 1;
                        }
                        cursorY = 0;
                        // Selection goes back to the first row before the new page is requested,
                        // so it never points past a shorter page.
                        requestPage(page, pageCategory);
                    }
                } else {
                    int nextX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2);
                    // This test is negated: a tap that misses the next-page button goes to the row
                    // list and returns. The next-page handling follows after this block.
                    if (!GraphicsUtil.isInsideInclusive(x, y, nextX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
                        int listTop = GameCanvas.loadIcon(835).getHeight() + 0 + 10;
                        // Each row's tap area is 40 high on a 50-pixel pitch, starting 10 below
                        // the header image.
                        for (byte row = 0; row < rowCount; row++) {
                            if (GraphicsUtil.isInsideInclusive(x, y, 9, listTop + row * 50, GameCanvas.screenWidth + 0 - 18, 40)) {
                                // The first tap on a row only selects it. A tap on the already
                                // selected row opens its menu.
                                if (row == cursorY) {
                                    // Reward state 0 and states 1–4 open menus with different
                                    // first options. The popup data is [long[]{rewardId},
                                    // byte[]{state}]. Any other state does nothing.
                                    switch (rewardStates[cursorY]) {
                                        case 0:
                                            {
                                                game.popupMenu.open(new String[]{"h\u1ebft h\u00e0ng", "xem"}, false, (byte) 94);
                                                Vector vector = new Vector();
                                                vector.addElement(new long[]{rewardIds[cursorY]});
                                                vector.addElement(new byte[]{rewardStates[cursorY]});
                                                game.popupMenu.data = vector;
                                                return;
                                            }
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                            {
                                                game.popupMenu.open(new String[]{"nh\u1eadn", "xem"}, false, (byte) 94);
                                                Vector vector = new Vector();
                                                vector.addElement(new long[]{rewardIds[cursorY]});
                                                vector.addElement(new byte[]{rewardStates[cursorY]});
                                                game.popupMenu.data = vector;
                                                return;
                                            }
                                        default:
                                            return;
                                    }
                                }
                                cursorY = row;
                                return;
                            }
                        }
                        return;
                    }
                    if (page >= pageCount) {
                        game.messageBox.show("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
                    } else {
                        if (++page > pageCount) {
                            page = pageCount;
                        }
                        cursorY = 0;
                        requestPage(page, pageCategory);
                    }
                }
            }
        }
    }

    // Touch handling for the shop grid (upper) and the bag grid (lower) with their scroll arrows.
    public final void handleTouch(int x, int y, int action) {
        // While a detail view is open, all touches go to it instead of the grids.
        if (detailOpen) {
            handlePointerPressed2(x, y);
        } else {
            // The grids use 8 or 10 columns of 42-pixel cells depending on canRender. Every index
            // below is row * columns + column.
            byte columns = (byte) (GameCanvas.canRender ? 8 : 10);
            javax.microedition.ui.Image panel = GameCanvas.loadIcon(835);
            javax.microedition.ui.Image bagPanel = GameCanvas.loadIcon(865);
            javax.microedition.ui.Image cellIcon = GameCanvas.loadIcon(535);
            javax.microedition.ui.Image arrowIcon = GameCanvas.loadIcon(915);
            int leftKeyW = GameCanvas.loadIcon(805).getWidth();
            int leftKeyH = GameCanvas.loadIcon(805).getHeight();
            int rightKeyW = GameCanvas.loadIcon(815).getWidth();
            int rightKeyH = GameCanvas.loadIcon(815).getHeight();
            if (!GraphicsUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - leftKeyH, leftKeyW, leftKeyH)) {
                if (GraphicsUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - rightKeyW, GameCanvas.screenHeight - rightKeyH, rightKeyW, rightKeyH)) {
                    // The right soft key releases the current selection and resets page state
                    // before the game resets.
                    release();
                    setPageState((byte) 0, (byte) 0, (byte) 0);
                    game.resetAll();
                } else if (GraphicsUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrowIcon.getWidth() >> 1), panel.getHeight() + (panel.getHeight() >> 2), 36, 36)) {
                    // shop grid: up arrow
                    if (focusArea == 0) {
                        if (--cursorY < 0) {
                            cursorY = 0;
                        }
                        int cols = GameCanvas.canRender ? 8 : 10;
                        int gridLeft = GameCanvas.screenWidth - cols * 42 >> 1;
                        int tipX = cursorX * 42 + gridLeft;
                        int gridTop = panel.getHeight() + 10;
                        int tipY = cursorY * 42 + gridTop;
                        release();
                        int index = cursorY * columns + cursorX;
                        if (index < shopItems.size()) {
                            Item item = (Item) shopItems.elementAt(index);
                            // The tooltip is anchored 36 pixels right of and below the cell
                            // origin.
                            tipX += 36;
                            tipY += 36;
                            showItemTooltip(item, tipX, tipY);
                        }
                        upperArrowState = 1;
                    }
                } else if (GraphicsUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrowIcon.getWidth() >> 1), panel.getHeight() + (panel.getHeight() >> 2) + 42 + 36 + 20, 36, 36)) {
                    // shop grid: down arrow
                    if (focusArea == 0) {
                        int cols;
                        if (GameCanvas.canRender) {
                            cols = 8;
                        } else {
                            cols = 10;
                        }
                        int fullRows = shopItems.size() / cols;
                        // The row count is rounded up, with at least 3 rows, so the cursor can
                        // always move through the three drawn rows even when the shop has fewer
                        // items.
                        int rows = (shopItems.size() % cols != 0 ? 1 : 0) + fullRows;
                        if (rows <= 3) {
                            rows = 3;
                        }
                        if (++cursorY > rows - 1) {
                            cursorY = (byte) (rows - 1);
                        }
                        // The visible window is three rows and scrolls so the cursor stays on its
                        // last row. For example, 45 items in 10 columns give 5 rows; cursorY 4
                        // gives scroll 2, capped at 5-3=2, so the tooltip lands on visible row 2.
                        int scroll = Math.max(0, cursorY - 3 + 1);
                        if (rows - 3 < 0) {
                            rows = 0;
                        } else {
                            rows -= 3;
                        }
                        int firstRow = Math.min(rows, scroll);
                        int tipX = (GameCanvas.screenWidth - 420 >> 1) + cursorX * 42;
                        int tipY = panel.getHeight() + 10 + (cursorY - firstRow) * 42;
                        release();
                        int index = cursorY * columns + cursorX;
                        if (index < shopItems.size()) {
                            Item item = (Item) shopItems.elementAt(index);
                            tipX += 36;
                            tipY += 36;
                            showItemTooltip(item, tipX, tipY);
                        }
                        upperArrowState = 2;
                    }
                } else if (GraphicsUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrowIcon.getWidth() >> 1), (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + 20 + 10, 36, 36)) {
                    // bag grid: up arrow
                    if (focusArea == 1) {
                        if (--bagRow < 0) {
                            bagRow = 0;
                        }
                        int cols = GameCanvas.canRender ? 8 : 10;
                        int gridLeft = GameCanvas.screenWidth - cols * 42 >> 1;
                        int tipX = cursorX * 42 + gridLeft;
                        int bagTop = GameCanvas.screenHeight - bagPanel.getHeight() >> 1;
                        int tipY = bagRow * 42 + bagTop;
                        release();
                        int index = bagRow * columns + cursorX;
                        if (index < bagItems.size()) {
                            Item item = (Item) bagItems.elementAt(index);
                            tipX += 36;
                            tipY += 36;
                            showItemTooltip(item, tipX, tipY);
                        }
                        lowerArrowState = 1;
                    }
                } else if (GraphicsUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrowIcon.getWidth() >> 1), (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + 20 + 42 + 36, 36, 36)) {
                    // bag grid: down arrow
                    if (focusArea == 1) {
                        int maxRows;
                        if (GameCanvas.canRender) {
                            maxRows = 5;
                        } else {
                            maxRows = 4;
                        }
                        int cols = GameCanvas.canRender ? 8 : 10;
                        // The bag has 5 rows of 8 or 4 rows of 10, so both layouts hold 40 cells;
                        // bagRow is clamped to 4 or 3 here.
                        if (++bagRow > maxRows - 1) {
                            maxRows--;
                            bagRow = (byte) maxRows;
                        }
                        int gridLeft = GameCanvas.screenWidth - cols * 42 >> 1;
                        int tipX = cursorX * 42 + gridLeft;
                        int bagTop = GameCanvas.screenHeight - bagPanel.getHeight() >> 1;
                        int tipY = bagRow * 42 + bagTop;
                        release();
                        int index = bagRow * columns + cursorX;
                        if (index < bagItems.size()) {
                            Item item = (Item) bagItems.elementAt(index);
                            tipX += 36;
                            tipY += 36;
                            showItemTooltip(item, tipX, tipY);
                        }
                        lowerArrowState = 2;
                    }
                } else if (GraphicsUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - (GameCanvas.canRender ? 8 : 10) * 42 >> 1, panel.getHeight() + 10, (GameCanvas.canRender ? 8 : 10) * 42, 126)) {
                    // shop grid cells
                    int cols;
                    if (GameCanvas.canRender) {
                        cols = 8;
                    } else {
                        cols = 10;
                    }
                    int gridTop = panel.getHeight() + 10;
                    int gridLeft = GameCanvas.screenWidth - cols * 42 >> 1;
                    int fullRows = shopItems.size() / cols;
                    int rows = (shopItems.size() % cols != 0 ? 1 : 0) + fullRows;
                    if (rows <= 3) {
                        rows = 3;
                    }
                    int scroll = Math.max(0, cursorY - 3 + 1);
                    if (rows - 3 < 0) {
                        rows = 0;
                    } else {
                        rows -= 3;
                    }
                    int firstRow = Math.min(rows, scroll);
                    for (int row = 0; row < 3; row++) {
                        for (int col = 0; col < cols; col++) {
                            int cellX = gridLeft + col * 42;
                            int cellY = gridTop + row * 42;
                            if (GraphicsUtil.isInsideInclusive(x, y, cellX, cellY, cellIcon.getWidth(), cellIcon.getHeight())) {
                                // A tap inside the grid that does not have focus only moves focus
                                // and selection there. Break leaves just the column loop, so later
                                // rows are still tested.
                                if (focusArea != 0) {
                                    focusArea = 0;
                                    release();
                                    cursorX = (byte) col;
                                    cursorY = (byte) (row + firstRow);
                                    int index = cursorY * cols + cursorX;
                                    if (shopItems != null && index < shopItems.size()) {
                                        showItemTooltip((Item) shopItems.elementAt(index), (GameCanvas.screenWidth - 420 >> 1) + cursorX * 42 + 36,
                                                panel.getHeight() + 10 + cursorY * 42 + 36);
                                    }
                                    break;
                                }
                                // A second tap on the already selected cell opens the menu when
                                // selectedItem is set. Otherwise it only shows the tooltip again.
                                // action 0 chooses menu id 90, any other action chooses 63.
                                if (cursorX == col && cursorY == row + firstRow) {
                                    if (selectedItem != null) {
                                        game.popupMenu.open(new String[]{"mua", "xem"}, false, action == 0 ? (byte) 90 : (byte) 63);
                                        Vector vector = new Vector();
                                        vector.addElement(selectedItem);
                                        // The popup reads an item plus a one-element byte array
                                        // holding the grid that was focused, which tells the menu
                                        // handler whether the tap came from the shop or the bag.
                                        vector.addElement(new byte[]{focusArea});
                                        game.popupMenu.data = vector;
                                        break;
                                    }
                                    release();
                                    int index = cursorY * columns + cursorX;
                                    if (index < shopItems.size()) {
                                        showItemTooltip((Item) shopItems.elementAt(index), cellX + 36, cellY + 36);
                                    }
                                } else {
                                    cursorX = (byte) col;
                                    cursorY = (byte) (row + firstRow);
                                    release();
                                    int index = cursorY * columns + cursorX;
                                    if (index < shopItems.size()) {
                                        showItemTooltip((Item) shopItems.elementAt(index), cellX + 36, cellY + 36);
                                    }
                                }
                            }
                        }
                    }
                } else if (GraphicsUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - (GameCanvas.canRender ? 8 : 10) * 42 >> 1, (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + 40,
                        (GameCanvas.canRender ? 8 : 10) * 42, 84)) {
                    // bag grid cells
                    int cols;
                    if (GameCanvas.canRender) {
                        cols = 8;
                    } else {
                        cols = 10;
                    }
                    int bagTitleY = (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + 20;
                    int gridLeft = GameCanvas.screenWidth - cols * 42 >> 1;
                    int gridTop = bagTitleY + 20;
                    int scroll = Math.max(0, bagRow - 2 + 1);
                    // The first visible bag row is capped at 3 for 8 columns or 2 for 10 columns,
                    // which is the last bag row (4 or 3) minus the two rows shown. This keeps the
                    // bottom row visible when the cursor reaches it.
                    int firstRow = Math.min(GameCanvas.canRender ? 3 : 2, scroll);
                    for (int row = 0; row < 2; row++) {
                        for (int col = 0; col < cols; col++) {
                            if (GraphicsUtil.isInsideInclusive(x, y, gridLeft + col * 42, gridTop + row * 42, 36, 36)) {
                                if (focusArea != 1) {
                                    focusArea = 1;
                                    bagRow = (byte) (row + firstRow);
                                    cursorX = (byte) col;
                                    int index = bagRow * cols + cursorX;
                                    release();
                                    if (bagItems != null && index < bagItems.size()) {
                                        showItemTooltip((Item) bagItems.elementAt(index), (GameCanvas.screenWidth - 420 >> 1) + cursorX * 42 + 36,
                                                (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + bagRow * 42 + 36);
                                    }
                                    break;
                                }
                                if (cursorX == col && bagRow == row + firstRow) {
                                    if (selectedItem != null) {
                                        // Kinds 1, 3, 4 and kind 2 (other than subKind 7) get a
                                        // two-option menu only when action is 0, and a single
                                        // option otherwise. subKind 7 always gets its own pair.
                                        // Other kinds open no menu, but the data below is still
                                        // replaced.
                                        switch (selectedItem.kind) {
                                            case 1:
                                            case 3:
                                            case 4:
                                                if (action == 0) {
                                                    game.popupMenu.open(new String[]{"b\u00e1n", "xem"}, false,
                                                            action == 0 ? (byte) 90 : (byte) 63);
                                                    break;
                                                }
                                                game.popupMenu.open(new String[]{"xem"}, false, action == 0 ? (byte) 90 : (byte) 63);
                                                break;
                                            case 2:
                                                switch (selectedItem.subKind) {
                                                    case 7:
                                                        game.popupMenu.open(new String[]{"m\u1edf", "xem"}, false,
                                                                action == 0 ? (byte) 90 : (byte) 63);
                                                        break;
                                                    default:
                                                        if (action == 0) {
                                                            game.popupMenu.open(new String[]{"b\u00e1n", "xem"}, false,
                                                                    action == 0 ? (byte) 90 : (byte) 63);
                                                            break;
                                                        }
                                                        game.popupMenu.open(new String[]{"xem"}, false,
                                                                action == 0 ? (byte) 90 : (byte) 63);
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        // The popup data is [item, byte[]{focusArea}], the same
                                        // layout the shop grid uses.
                                        Vector vector = new Vector();
                                        vector.addElement(selectedItem);
                                        vector.addElement(new byte[]{focusArea});
                                        game.popupMenu.data = vector;
                                    } else {
                                        int index = bagRow * cols + cursorX;
                                        release();
                                        if (bagItems != null && index < bagItems.size()) {
                                            showItemTooltip((Item) bagItems.elementAt(index), (GameCanvas.screenWidth - 420 >> 1) + cursorX * 42 + 36,
                                                    (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + bagRow * 42 + 36);
                                        }
                                    }
                                } else {
                                    bagRow = (byte) (row + firstRow);
                                    cursorX = (byte) col;
                                    int index = bagRow * cols + cursorX;
                                    release();
                                    if (bagItems != null && index < bagItems.size()) {
                                        showItemTooltip((Item) bagItems.elementAt(index), (GameCanvas.screenWidth - 420 >> 1) + cursorX * 42 + 36,
                                                (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + bagRow * 42 + 36);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
