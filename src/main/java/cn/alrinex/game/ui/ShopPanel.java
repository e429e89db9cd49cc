package cn.alrinex.game.ui;

import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.pgup.client.Packet;

import com.alvito.libgame3.Game3;
import java.util.Vector;

/**
 * Touch handling and drawing for the shop grid and bag, the ranking page and the exchange page,
 * plus the requests they send.
 */
public final class ShopPanel implements ScreenPanel {
    public String[] labels;
    public byte mode2;

    private byte lastAction;

    private byte activeSubTab;
    private byte viewMode;

    private String[] labels3;
    private int[] iconXs;

    private String[] skillNames;
    private String[] columnHeaders;
    private String kindName;
    private byte kindLevel;
    private long[] recordIds;
    private byte[] recordKinds;
    private String[] recordNames;
    private Vector applicants;

    private byte rightsLevel;
    private String[] menuItems;
    private byte[] tierKinds;
    private int[] tierValues;

    private String[][] helpTexts;
    public byte selectedIndex;
    private int balance;
    private int[] recordValues;
    private String[] tabNames;
    private String[][] tableRows;
    public byte selectedRow;

    public byte activeTab;
    public byte bagRow;

    public Item selectedItem;
    byte pageCount2;
    byte currentPage;

    public int freePoints, offset, limit, maxCount;
    public Vector items3, itemList;
    public boolean busy;
    public byte tab;
    int[][] grid;

    GameCanvas game;

    public final void handleTouch2(final int x, final int y) {
        if (busy) {
            handlePointerPressed2(x, y);
            return;
        }
        // Cells per grid row: 8 when canRender is set, else 10. Cell index is row * columns +
        // column, so row 1, column 3 with 8 columns is index 11.
        byte attriName = (byte) (GameCanvas.canRender ? 8 : 10);
        javax.microedition.ui.Image tabImgq = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image picturepackage = GameCanvas.loadIcon(865);
        javax.microedition.ui.Image pointbg2 = GameCanvas.loadIcon(535);
        javax.microedition.ui.Image arrow = GameCanvas.loadIcon(915);
        final int w = GameCanvas.loadIcon(805).getWidth();
        final int h = GameCanvas.loadIcon(805).getHeight();
        final int w_z = GameCanvas.loadIcon(815).getWidth();
        final int h_z = GameCanvas.loadIcon(815).getHeight();
        // Taps on the left corner icon are swallowed so they never reach the grids below.
        if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - h, w, h)) {
            return;
        }
        // The close icon clears the tab, the tooltip and the page state before the game resets.
        if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - w_z, GameCanvas.screenHeight - h_z, w_z, h_z)) {
            tab = 0;
            release();
            setPageState((byte) 0, (byte) 0, (byte) 0);
            this.game.resetAll();
            return;
        }
        if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, tabImgq.getHeight())) {
            release();
            int tabh = GameCanvas.loadIcon(835).getHeight();
            if (game.animator.tabTitles != null) {
                for (int i = 0; i < game.animator.tabTitles.length; i++) {
                    // Each tab is one eighth of the screen wide. Example: at width 480, tab i
                    // spans x 60i to 60i + 60. On a shared edge the lower index wins, because a
                    // match returns.
                    if (GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth >> 3) * i, 0, GameCanvas.screenWidth >> 3, tabh)) {
                        tab = (byte) i;
                        switch (tab) {
                            case 5:
                                game.markFinished();
                                GameCanvas.netClient.sendText("S:510272");
                                return;
                            case 6:
                                game.messageBox.show("c\u00f4ng n\u0103ng ch\u01b0a m\u1edf", (byte) 0);
                                return;
                            default:
                                setPageState((byte) 0, (byte) 0, (byte) 0);
                                sendOptionPair(tab, (byte) 0);
                                return;
                        }
                    }
                }
            }
            return;
        }
        if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrow.getWidth() >> 1), tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 20, 36, 36)) {
            if (viewMode == 0) {
                if (--selectedRow < 0) {
                    selectedRow = 0;
                }
                int ut = GameCanvas.canRender ? 8 : 10;
                // The subtraction binds before the shift, so this is (screenWidth - columns * 42)
                // / 2, which centres the grid of 42 px cells. Example: width 480 with 8 columns
                // gives 72, and column 2 starts at 156.
                final int shu_x = (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42;
                final int shu_y = tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 10 + selectedRow * 42 + 20;
                release();
                int idx = selectedRow * attriName + selectedIndex;
                if (idx < applicants.size()) {
                    Item item = (Item) applicants.elementAt(idx);
                    showItemTooltip(item, shu_x + 36, shu_y + 36);
                }
                // Records which arrow was used: 1 for up, 2 for down. The bag arrows store the
                // same values in activeSubTab.
                lastAction = 1;
            }
        } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrow.getWidth() >> 1), tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 42 + 36, 36, 36)) {
            if (viewMode == 0) {
                int ut = GameCanvas.canRender ? 8 : 10;
                // Rows are the ceiling of items over columns, with a floor of 2 to fill the
                // two-row window. Example: 17 items at 8 per row gives 2 + 1 = 3 rows.
                int realrow = applicants.size() / ut + (applicants.size() % ut != 0 ? 1 : 0);
                realrow = realrow > 2 ? realrow : 2;
                if (++selectedRow > realrow - 1) {
                    selectedRow = (byte) (realrow - 1);
                }
                // first visible row of the two-row window
                int min_s = Math.max(0, selectedRow - 2 + 1);
                int end = realrow - 2 < 0 ? 0 : realrow - 2;
                // Keeps the selected row as the lower row of a two-row window, but never starts
                // the window past realrow - 2. Example: 3 rows with selectedRow 2 gives min_s 1
                // and end 1, so rowsStart is 1 and the highlight sits on screen row 1.
                int rowsStart = Math.min(end, min_s);

                final int shu_x = (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42;
                final int shu_y = tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 10 + (selectedRow - rowsStart) * 42 + 20;
                release();
                int idx = selectedRow * attriName + selectedIndex;
                if (idx < applicants.size()) {
                    Item item = (Item) applicants.elementAt(idx);
                    showItemTooltip(item, shu_x + 36, shu_y + 36);
                }
                lastAction = 2;
            }
        } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrow.getWidth() >> 1), (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + 20 + 10, 36, 36)) {
            if (viewMode == 1) {
                if (--bagRow < 0) {
                    bagRow = 0;
                }
                int ut = GameCanvas.canRender ? 8 : 10;
                final int shu_x = (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42;
                final int shu_y = (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + bagRow * 42;
                release();
                int idx = bagRow * attriName + selectedIndex;
                if (idx < items3.size()) {
                    Item item = (Item) items3.elementAt(idx);
                    showItemTooltip(item, shu_x + 36, shu_y + 36);
                }
                activeSubTab = 1;
            }
        } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrow.getWidth() >> 1), (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + 20 + 42 + 36, 36, 36)) {
            if (viewMode == 1) {
                // The bag always has 5 or 4 rows, whatever the number of items.
                int rowsBag = GameCanvas.canRender ? 5 : 4;
                int ut = GameCanvas.canRender ? 8 : 10;
                if (++bagRow > rowsBag - 1) {
                    bagRow = (byte) (rowsBag - 1);
                }
                final int shu_x = (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42;
                final int shu_y = (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + bagRow * 42;
                release();
                int idx = bagRow * attriName + selectedIndex;
                if (idx < items3.size()) {
                    Item item = (Item) items3.elementAt(idx);
                    showItemTooltip(item, shu_x + 36, shu_y + 36);
                }
                activeSubTab = 2;
            }
        } else {
            int bagy, row, rowsStart, min_s;
            int ut = GameCanvas.canRender ? 8 : 10;
            int pointx = (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + 0;
            int pointy = tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 0;
            // These are the five category buttons above the upper grid. Tapping the active one
            // does nothing. A new one sends rightsLevel with the new category. The tap still goes
            // on to the grid tests below.
            for (byte t = 0; t < 5; t++) {
                if (GameUtil.isInsideInclusive(x, y, ((GameCanvas.screenWidth / 5) * t) + (GameCanvas.screenWidth / ut - 18), pointy, 36, 18)) {
                    if (activeTab == t) {
                        break;
                    }
                    activeTab = t;
                    sendOptionPair(rightsLevel, activeTab);
                }
            }
            bagy = pointy + 30;
            min_s = Math.max(0, selectedRow - 2 + 1);
            rowsStart = Math.min(GameCanvas.canRender ? 2 : 1, min_s);
            for (row = 0; row < 2; row++) {
                for (int i = 0; i < ut; i++) {
                    if (GameUtil.isInsideInclusive(x, y, pointx + i * 42, bagy + row * 42, pointbg2.getWidth(), pointbg2.getHeight())) {
                        int idx;
                        // A tap on the upper grid while the bag has focus only moves focus and the
                        // selection. Opening the dialog needs a second tap on the same cell.
                        if (viewMode != 0) {
                            viewMode = 0;
                            release();
                            selectedIndex = (byte) i;
                            selectedRow = (byte) (row + rowsStart);

                            idx = selectedRow * ut + selectedIndex;
                            if (applicants != null && idx < applicants.size()) {
                                showItemTooltip((Item) applicants.elementAt(idx), (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42 + 36, tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 10 + selectedRow * 42 + 20 + 36);
                            }
                            break;
                        }
                        // A repeat tap on the selected cell opens the dialog if an item is
                        // selected. Otherwise it only shows the tooltip again.
                        if (selectedIndex == i && selectedRow == row + rowsStart) {
                            if (selectedItem != null) {
                                game.confirmDialog.show(new String[]{"mua", "xem", "n\u1ea1p ti\u1ec1n"}, false, (byte) 78);
                                Vector vec = new Vector();
                                vec.addElement(selectedItem);
                                // The dialog payload holds the selected item, then a byte snapshot
                                // in the fixed order tab, selectedIndex, selectedRow, activeTab,
                                // bagRow, viewMode. Whatever reads dialog 78 depends on this
                                // position order, so keep it identical here and in the bag branch.
                                vec.addElement(new byte[]{tab, selectedIndex, selectedRow, activeTab, bagRow, viewMode});
                                game.confirmDialog.payload = vec;
                                break;
                            }
                            release();
                            idx = selectedRow * ut + selectedIndex;
                            if (applicants != null && idx < applicants.size()) {
                                showItemTooltip((Item) applicants.elementAt(idx), (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42 + 36, tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 10 + selectedRow * 42 + 20 + 36);
                                break;
                            }
                        } else {
                            release();
                            selectedIndex = (byte) i;
                            selectedRow = (byte) (row + rowsStart);

                            idx = selectedRow * ut + selectedIndex;
                            if (applicants != null && idx < applicants.size()) {
                                showItemTooltip((Item) applicants.elementAt(idx), (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42 + 36, tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 10 + selectedRow * 42 + 20 + 36);
                            }
                        }
                    }
                }
            }

            // The bag grid top is the vertically centred bag image plus 40 px.
            bagy = (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + 20;
            bagy += 20;

            min_s = Math.max(0, bagRow - 2 + 1);
            // The cap is rowsBag - 2 (5 - 2 = 3 or 4 - 2 = 2), so the window never scrolls past
            // the last two rows of the fixed-size bag.
            rowsStart = Math.min(GameCanvas.canRender ? 3 : 2, min_s);

            for (row = 0; row < 2; row++) {
                for (int i = 0; i < ut; i++) {
                    int idx;
                    if (GameUtil.isInsideInclusive(x, y, pointx + i * 42, bagy + row * 42, pointbg2.getWidth(), pointbg2.getHeight())) {
                        if (viewMode != 1) {
                            viewMode = 1;
                            bagRow = (byte) (row + rowsStart);
                            selectedIndex = (byte) i;
                            idx = bagRow * ut + selectedIndex;
                            release();
                            if (items3 != null && idx < items3.size()) {
                                showItemTooltip((Item) items3.elementAt(idx), (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42 + 36, (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + bagRow * 42 + 36);
                            }
                            break;
                        }
                        if (selectedIndex == i && bagRow == row + rowsStart) {
                            if (selectedItem != null) {
                                // Only kind 2 items of quality 7 get the extra first option. Every
                                // other item offers only viewing.
                                if (selectedItem.kind == 2) {
                                    switch (selectedItem.quality) {
                                        case 7:
                                            game.confirmDialog.show(new String[]{"m\u1edf", "xem"}, false, (byte) 78);
                                            break;
                                        default:
                                            game.confirmDialog.show(new String[]{"xem"}, false, (byte) 78);
                                            break;
                                    }
                                } else {
                                    game.confirmDialog.show(new String[]{"xem"}, false, (byte) 78);
                                }
                                Vector vec = new Vector();
                                vec.addElement(selectedItem);
                                vec.addElement(new byte[]{tab, selectedIndex, selectedRow, activeTab, bagRow, viewMode});
                                game.confirmDialog.payload = vec;
                            } else {
                                idx = bagRow * ut + selectedIndex;
                                release();
                                if (items3 != null && idx < items3.size()) {
                                    showItemTooltip((Item) items3.elementAt(idx), (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42 + 36, (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + bagRow * 42 + 36);
                                }
                            }
                        } else {
                            bagRow = (byte) (row + rowsStart);
                            selectedIndex = (byte) i;
                            idx = bagRow * ut + selectedIndex;
                            release();
                            if (items3 != null && idx < items3.size()) {
                                showItemTooltip((Item) items3.elementAt(idx), (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42 + 36, (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + bagRow * 42 + 36);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the game finished, then sends a zero byte followed by the 64-bit id.
     */
    public final void requestPurchase(long id) {
        game.markFinished();
        Packet pack = new Packet(11117);
        pack.writeByte((byte) 0);
        pack.writeLong(id);
        GameCanvas.netClient.send(pack);
    }

    /**
     * Wire format: an unsigned byte count, then for each entry a short id, a short type, a string
     * and a signed byte quantity. The read order must match the sender. The list is replaced, not
     * appended to.
     */
    public final void readItemList3(Packet pack) {
        itemList = new Vector();
        setPageState((byte) 0, (byte) 0, (byte) 0);
        // Masking keeps counts 128 to 255 from turning negative, so the count ranges from 0 to
        // 255.
        int size = pack.readByte() & 255;
        for (int i = 0; i < size; i++) {
            short itemId = pack.readShort();
            short type = pack.readShort();
            String name = pack.readString();
            byte qty = pack.readByte();
            Item it = new Item(itemId, (byte) 93, type, (byte) 0, name, qty, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
            itemList.addElement(it);
        }
        game.setState((byte) 30);
    }

    public final void drawBuyPage(final String title) {
        javax.microedition.ui.Image img = GameCanvas.loadIcon(835);
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16250346);
        int gap = 0;
        // Tile count is the ceiling of width over tile width, so the last partial tile still
        // covers the edge. Example: width 480 with 100 px tiles gives 5.
        int wcount = GameCanvas.screenWidth / img.getWidth();
        int extra = (GameCanvas.screenWidth % img.getWidth()) > 0 ? 1 : 0;
        wcount += extra;
        for (int i = 0; i < wcount; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, img, 0, 0, img.getWidth(), img.getHeight(), 0, gap + img.getWidth() * i, 0, 20);
        }
        String gF_t = (kindName == null ? title : kindName);
        // kindName overrides the passed title. Centring assumes 18 px per character.
        Painter.drawOutlinedTextColor(gF_t, (GameCanvas.screenWidth - gF_t.length() * 18 >> 1), gap + (img.getHeight() - 20 >> 1), (byte) 1, (byte) 2, 20);

        int attek = gap + img.getHeight() + 2 + 8;

        int top = attek;

        // At most 10 names are shown. Once selectedIndex passes the ninth, the list scrolls so the
        // selection is the last visible line. Example: 15 names with selectedIndex 12 shows names
        // 3 to 12.
        int tops = skillNames.length < 10 ? skillNames.length : 10;
        int center = selectedIndex - tops + 1 >= 0 ? selectedIndex - tops + 1 : 0;
        for (int ii = 0; ii < tops; ii++) {
            Painter.drawTextColored(skillNames[center + ii], gap + 18, top, (byte) 1, 20);
            if (selectedIndex == center + ii) {
                Painter.fillTranslucentArea(GameCanvas.graphics2, gap + 9, top, 108, 20, true);
            }
            top += 24;
        }
        int top3 = attek;
        // The table sits right of the name list at x 135 and is split into three equal columns.
        Painter.fillRectPair(gap + 135, top3, GameCanvas.screenWidth - 72 - 18 - 54, 20, 8, 12222797);
        for (int wi = 0; wi < columnHeaders.length; wi++) {
            if (columnHeaders[wi] != null) {
                Painter.drawTextColored(columnHeaders[wi], gap + 135 + 18 + ((GameCanvas.screenWidth - 72 - 18 - 54) / 3) * wi, attek, (byte) 1, 20);
            }
        }
        if (recordIds != null) {
            // Shows at most 7 records, scrolled by selectedRow under the same rule. recordNames
            // must be at least as long as recordIds. Kinds and values are drawn only when present,
            // and kinds are shown one-based.
            int tops2 = recordIds.length < 7 ? recordIds.length : 7;
            center = selectedRow - tops2 + 1 >= 0 ? selectedRow - tops2 + 1 : 0;
            for (int j = 0; j < tops2; j++) {
                top3 += 30;
                if (recordKinds != null) {
                    Painter.drawTextColored((recordKinds[j + center] + 1) + "", gap + 135 + 18, top3, (byte) 1, 20);
                }
                if (recordNames[j + center] != null) {
                    Painter.drawTextColored(recordNames[j + center], gap + 135 + 18 + ((GameCanvas.screenWidth - 72 - 18 - 54) / 3) * 1, top3, (byte) 1, 20);
                }
                if (recordValues != null) {
                    Painter.drawTextColored(recordValues[j + center] + "", gap + 135 + 18 + ((GameCanvas.screenWidth - 72 - 18 - 54) / 3) * 2, top3, (byte) 1, 20);
                }

                if (selectedRow == j + center) {
                    Painter.fillTranslucentArea(GameCanvas.graphics2, 135 + gap, top3, GameCanvas.screenWidth - 72 - 18 - 54, 20, true);
                }
            }
        }
        // Index 7 shows no footer line and index 9 uses a different label. A level of zero or less
        // is shown as "-".
        if (selectedIndex != 7) {
            if (selectedIndex == 9) {
                Painter.drawTextColored("x\u1ebfp h\u1ea1ng trong bang h.nay c\u1ee7a b\u1ea1n:" + (kindLevel <= 0 ? "-" : (kindLevel + "")), gap + 18, GameCanvas.screenHeight - 20 - 20, (byte) 1, 20);
            } else {
                Painter.drawTextColored("H.nay c\u1ee7a b\u1ea1n:" + (kindLevel <= 0 ? "-" : (kindLevel + "")), gap + 18, GameCanvas.screenHeight - 20 - 20, (byte) 1, 20);
            }
        }
        Painter.drawTextColored(currentPage + "/" + pageCount2 + "trang", (GameCanvas.screenWidth >> 1) + gap, GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang tr\u01b0\u1edbc", gap + (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2), GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang sau", (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2), GameCanvas.screenHeight - 20, (byte) 1, 17);

        int gap_f = 5;
        int w = GameCanvas.loadIcon(805).getWidth();
        int h_z = GameCanvas.loadIcon(815).getHeight();
        Painter.drawStatusIcons(-1, (GameCanvas.screenWidth - w - gap_f) + gap, GameCanvas.screenHeight - h_z);
    }

    public final void requestClose() {
        game.markFinished();
        Packet pack = new Packet(11122);
        GameCanvas.netClient.send(pack);
    }

    public final void handleTouchExchange(final int x, final int y) {
        javax.microedition.ui.Image img = GameCanvas.loadIcon(835);
        final int w = GameCanvas.loadIcon(805).getWidth(), h = GameCanvas.loadIcon(805).getHeight();
        final int w_z = GameCanvas.loadIcon(815).getWidth(), h_z = GameCanvas.loadIcon(815).getHeight();
        if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - h, w, h)) {
            return;
        }
        // Closing drops the exchange menu, tier and help data, so they must be loaded again before
        // the page is drawn.
        if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - w_z, GameCanvas.screenHeight - h_z, w_z, h_z)) {
            menuItems = null;
            tierKinds = null;
            tierValues = null;
            helpTexts = null;
            tab = 0;
            setPageState((byte) 0, (byte) 0, (byte) 0);
            game.resetAll();
            return;
        } else if (GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2) - (javax.microedition.ui.TextFont.stringWidth("trang tr\u01b0\u1edbc") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
            if (currentPage <= 1) {
                game.messageBox.show("trang th\u1ee9 1 h.nay!", (byte) 0);
            } else {
                currentPage = (byte) (currentPage - 1 <= 0 ? 1 : (currentPage - 1));
                // Going back a page moves the selection back four, never below 0. Going forward
                // moves it four ahead, clamped to the last option.
                selectedIndex = (byte) (selectedIndex >= 4 ? (selectedIndex - 4) : 0);
            }
        } else if (GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2) - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
            if (currentPage >= pageCount2) {
                game.messageBox.show("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
            } else {
                currentPage = (byte) (currentPage + 1 >= pageCount2 ? pageCount2 : (currentPage + 1));
                selectedIndex = (byte) (selectedIndex + 4 <= menuItems.length - 1 ? (selectedIndex + 4) : menuItems.length - 1);
            }
        } else {
            int gap = 0;
            int item = img.getHeight() + 2 + 8, start, end;
            int left = (GameCanvas.screenWidth - 420 >> 1) + gap;
            // Pages are one-based, and page 0 is treated as page 1. Each page shows four options:
            // start is (page - 1) * 4 and end is capped at the option count. Example: 10 options
            // on page 3 gives 8 and 9.
            int s = (currentPage - 1) < 0 ? 0 : (currentPage - 1);
            // four options per page
            start = s * 4;
            end = currentPage * 4 > menuItems.length ? menuItems.length : currentPage * 4;
            for (int i = start; i < end; i++) {
                // i % 4 gives the option's slot on the page. Each slot is 30 px tall and spans a
                // 420 px wide area centred on the screen.
                if (GameUtil.isInsideInclusive(x, y, left, i % 4 * 30 + (item - 5), GameCanvas.screenWidth - (left << 1), 30)) {
                    // The first tap selects an option. A second tap on the same option starts the
                    // exchange.
                    if (selectedIndex == i) {
                        final byte choice = selectedIndex;
                        // Option i is paid with amounts[i], so the order of menuItems must match
                        // this table.
                        final int[] amounts = new int[]{100, 200, 300, 500, 1000, 2000, 3000, 5000};
                        final int yuanbao = amounts[choice];
                        final String orderId = this.game.statusText;
                        final String recharge = this.game.playerName;

                        Game3.Exchange(PGUPMidlet.getInstance(), yuanbao, orderId, recharge, new ExchangeHandler(this, yuanbao, orderId, recharge));
                        return;
                    } else {
                        selectedIndex = (byte) i;
                    }
                }
            }
        }
    }

    public final void requestExchange(long id) {
        game.markFinished();
        Packet pack = new Packet(11118);
        pack.writeLong(id);
        GameCanvas.netClient.send(pack);
    }

    public final void readBalance(Packet pack) {
        balance = pack.readInt();
    }

    public final void drawExchangePage(final String title) {
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        javax.microedition.ui.Image img = GameCanvas.loadIcon(835);
        int gap = 0;
        int wcount = GameCanvas.screenWidth / img.getWidth();
        int extra = (GameCanvas.screenWidth % img.getWidth()) > 0 ? 1 : 0;
        wcount += extra;
        for (int i = 0; i < wcount; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, img, 0, 0, img.getWidth(), img.getHeight(), 3, gap + img.getWidth() * i, 0, 20);
        }
        Painter.drawTextColored(title, GameCanvas.screenWidth - title.length() * 18 >> 1, gap + (img.getHeight() - 20 >> 1), (byte) 1, 20);
        int attek = gap + img.getHeight() + 2 + 8;
        int top3 = attek;
        int left = 18;
        Painter.fillRectPair(left + gap, top3, GameCanvas.screenWidth - (left << 1), 20, 8, 12222797);
        for (int wi = 0; wi < tabNames.length; wi++) {
            if (tabNames[wi] != null) {
                Painter.drawTextColored(tabNames[wi], GameCanvas.screenWidth / 3 * wi + GameCanvas.screenWidth / 6 - 18, top3, (byte) 1, 20);
            }
        }
        top3 += 30;
        // Up to 10 rows, scrolled by selectedIndex the same way as the buy page. Each row draws as
        // many cells as it holds.
        int tops2 = tableRows.length < 10 ? tableRows.length : 10;
        int center = selectedIndex - tops2 + 1 >= 0 ? selectedIndex - tops2 + 1 : 0;
        for (int j = 0; j < tops2; j++) {
            for (int t = 0; t < tableRows[j + center].length; t++) {
                Painter.drawTextColored(tableRows[j + center][t], GameCanvas.screenWidth / 3 * t + GameCanvas.screenWidth / 6 - 18, top3, (byte) 1, 20);
            }
            if (selectedIndex == j + center) {
                Painter.fillTranslucentArea(GameCanvas.graphics2, left + gap, top3, GameCanvas.screenWidth - (left << 1), 20, true);
            }
            top3 += 20;
        }
        Painter.drawTextColored(currentPage + "/" + pageCount2 + "trang", (GameCanvas.screenWidth >> 1) + gap, GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang tr\u01b0\u1edbc", gap + (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2), GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang sau", (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2), GameCanvas.screenHeight - 20, (byte) 1, 17);

        int gap_f = 5;
        int w = GameCanvas.loadIcon(805).getWidth();
        int h_z = GameCanvas.loadIcon(815).getHeight();
        Painter.drawStatusIcons(-1, (GameCanvas.screenWidth - w - gap_f) + gap, GameCanvas.screenHeight - h_z);
    }

    /**
     * Hides the confirm, choice and bag overlays before the general reset.
     */
    public final void reset3() {
        setPageState((byte) 0, (byte) 0, (byte) 0);
        game.confirmDialog.visible = false;
        game.choiceDialog.visible = false;
        game.bagPanel.visible = false;
        game.resetAll();
    }
}
