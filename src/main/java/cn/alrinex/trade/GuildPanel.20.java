package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Vector;

/**
 * Panel state driven by server packets. slots2[0] holds placed items indexed by slot minus 1.
 * items3 and altItems are the pools they are taken from and returned to, and bagCapacity caps
 * items3 whenever this class adds to it.
 */
public final class GuildPanel implements GameConstants {
    GameCanvas game;
    public Item[][] slots3;
    public Vector itemList;
    public Vector altItems;
    public Vector items3;
    public int freePoints;
    public int scrollY;
    public Item selectedItem;
    public byte activeTab;
    public byte selectedRow;
    private byte bagCapacity;
    private Item[][] slots2;
    private String[] labels3;
    public byte tab;
    public byte selectedIndex;
    private byte[] itemStates;
    private long[] ownerIds;
    public long[] skillIds;
    private String[][] descriptions2;
    public byte mode;
    public byte mode2;
    private short[] eventIds;
    short bonusCount;
    byte pageCount2;
    byte currentPage;
    private byte count;
    javax.microedition.ui.Image[][] cellIcons;
    short[] counts;
    String[] labels2;
    boolean[][] cellLocked;
    byte[][] cellFlags;
    byte[][] cellBadges;
    int[][] grid;
    String[][] cellLabels;
    short[][] cellIndexes;
    private String[][] listEntries;
    private byte[] descKinds;
    public boolean busy;

    /**
     * Only acts while the current screen is 84. On any other screen it returns before reading even
     * the sub-command byte, and unknown sub-commands read nothing further.
     */
    public final void handlePacket(Packet packet) {
        int n = GameCanvas.currentScreen;
        if (n != 84) {
            return;
        }

        switch (packet.readByte()) {
            case 0: {
                // Slots are 1-based on the wire. Slot 1 maps to slots2[0][0], and an out-of-range
                // slot leaves both pools and slots2 untouched after the id is read.
                int slot = packet.readByte();
                long itemId = packet.readLong();

                if (!isSlotInRange(slot)) {
                    break;
                }

                // A zero expireTime on the selected item makes items3 the source pool and
                // refreshes with updateSelected. Any other value uses altItems and refreshes with
                // updateFocusedSlot.
                if (this.selectedItem.expireTime == 0L) {
                    if (this.items3 == null) {
                        return;
                    }
                    for (int m = 0; m < this.items3.size(); m++) {
                        Item item = (Item) this.items3.elementAt(m);
                        if (item.itemId == itemId) {
                            // This is a swap. The current occupant goes back into the source pool
                            // before the found item takes the slot, and then that item leaves the
                            // pool, so the total count across pool and slot is unchanged. Only the
                            // first item with a matching id moves.
                            if (slots2[0][slot - 1] != null) {
                                this.items3.addElement(slots2[0][slot - 1]);
                            }
                            slots2[0][slot - 1] = item;
                            this.items3.removeElement(item);
                            break;
                        }
                    }
                    updateSelected();
                } else {
                    if (this.altItems == null) {
                        return;
                    }
                    for (int m = 0; m < this.altItems.size(); m++) {
                        Item item = (Item) this.altItems.elementAt(m);
                        if (item.itemId == itemId) {
                            if (slots2[0][slot - 1] != null) {
                                this.altItems.addElement(slots2[0][slot - 1]);
                            }
                            slots2[0][slot - 1] = item;
                            this.altItems.removeElement(item);
                            break;
                        }
                    }
                    updateFocusedSlot();
                }
                break;
            }

            case 1: {
                int slot = packet.readByte();
                // The slot is cleared whenever it is valid and occupied. The item returns to
                // items3 only while items3 holds fewer than bagCapacity entries; at capacity it
                // ends up in neither list. release() runs even for an invalid or empty slot.
                if (isSlotInRange(slot) && slots2[0][slot - 1] != null) {
                    Item item = slots2[0][slot - 1];
                    slots2[0][slot - 1] = null;
                    if (this.items3.size() < this.bagCapacity) {
                        this.items3.addElement(item);
                    }
                }
                release();
                break;
            }

            case 2: {
                if (this.items3 == null) {
                    return;
                }
                long itemId = packet.readLong();
                for (int k = 0; k < this.items3.size(); k++) {
                    Item item = (Item) this.items3.elementAt(k);
                    if (item.itemId == itemId) {
                        this.items3.removeElement(item);
                        break;
                    }
                }
                updateSelected();
                break;
            }

            case 3: {
                if (this.items3 == null) {
                    return;
                }
                // Every field is read before the capacity check, so the packet stays aligned for
                // the caller even when a full bag means no item is built. The constructor order
                // differs from the read order: type goes second and itemType fourth.
                byte slot       = packet.readByte();
                long itemId     = packet.readLong();
                byte itemType   = packet.readByte();
                short iconId    = packet.readShort();
                String itemName = packet.readString();
                byte colorIndex = packet.readByte();
                byte type       = packet.readByte();
                byte quality    = packet.readByte();
                byte star       = packet.readByte();
                byte tier       = packet.readByte();

                if (this.items3.size() < this.bagCapacity) {
                    Item item = new Item(itemId, type, iconId, itemType, itemName, colorIndex, slot, quality, star, tier);
                    this.items3.addElement(item);
                }

                if (this.busy) {
                    updateFocusedSlot();
                } else {
                    updateSelected();
                }
                break;
            }

            case 4: {
                long itemId = packet.readLong();
                // The new count goes to the first matching item in altItems while busy, or in
                // items3 otherwise. A missing pool skips the refresh.
                byte count = packet.readByte();
                if (this.busy) {
                    if (this.altItems == null) {
                        break;
                    }
                    for (int p = 0; p < this.altItems.size(); p++) {
                        Item item = (Item) this.altItems.elementAt(p);
                        if (item.itemId == itemId) {
                            item.count = count;
                            break;
                        }
                    }
                    updateFocusedSlot();
                } else {
                    if (this.items3 == null) {
                        break;
                    }
                    for (int px = 0; px < this.items3.size(); px++) {
                        Item item = (Item) this.items3.elementAt(px);
                        if (item.itemId == itemId) {
                            item.count = count;
                            break;
                        }
                    }
                    updateSelected();
                }
                break;
            }

            case 5: {
                long itemId = packet.readLong();
                String newName = packet.readString();
                byte tier = packet.readByte();

                // items3 is always searched. altItems is searched as well only while busy, and
                // busy also decides which view is refreshed. notFound stays true only if neither
                // pool matched.
                if (this.items3 != null) {
                    boolean notFound = true;

                    // Tìm trong items3
                    for (int p = 0; p < this.items3.size(); p++) {
                        Item item = (Item) this.items3.elementAt(p);
                        if (item.itemId == itemId) {
                            item.itemName = newName;
                            item.tier = tier;
                            notFound = false;
                            break;
                        }
                    }

                    if (this.busy) {
                        if (this.altItems == null) {
                            break;
                        }
                        for (int px = 0; px < this.altItems.size(); px++) {
                            Item item = (Item) this.altItems.elementAt(px);
                            if (item.itemId == itemId) {
                                item.itemName = newName;
                                item.tier = tier;
                                notFound = false;
                                break;
                            }
                        }
                        updateFocusedSlot();
                    } else {
                        updateSelected();
                    }

                    // slots2[0] is searched only when neither pool had the id. The tooltip for the
                    // current selection is then rebuilt so it shows the new name and tier.
                    if (notFound && this.slots2 != null) {
                        // Tìm trong slots2[0]
                        for (int k2 = 0; k2 < this.slots2[0].length; k2++) {
                            if (this.slots2[0][k2] != null && itemId == this.slots2[0][k2].itemId) {
                                this.slots2[0][k2].itemName = newName;
                                this.slots2[0][k2].tier = tier;
                                break;
                            }
                        }

                        int panelWidth = GameCanvas.getImage(555).getWidth();
                        int headerH = GameCanvas.getImage(835).getHeight();
                        int xp = headerH + (headerH >> 2);

                        // Only rows 0 and 1 address slots2[0], six per row. Row 1, column 2 gives
                        // index 8. For the x position, with panelWidth 200 and column 2: 2*56 +
                        // 50*5 = 362, or 341 in compact layout. For the y position, headerH 40
                        // gives xp = 50, and row 1 adds 56 for 106. The tooltip is drawn 36 px
                        // right and below each of these.
                        if (this.selectedRow < 2) {
                            int itemIndex = (this.selectedRow * 6) + this.selectedIndex;
                            int slotIndex = this.selectedIndex * 56 + (panelWidth >> 2) * 5;
                            if (GameCanvas.compactLayout) slotIndex -= 21;

                            int xps = xp + this.selectedRow * 56;
                            release();

                            if (this.slots2[0][itemIndex] != null) {
                                Item item = this.slots2[0][itemIndex];
                                int x2 = 36 + slotIndex;
                                int y2 = 36 + xps;
                                showItemTooltip(item, x2, y2);
                            }
                        }
                    }
                }
                break;
            }

            case 6: {
                long itemId = packet.readLong();
                if (this.altItems != null) {
                    for (int i2 = 0; i2 < this.altItems.size(); i2++) {
                        Item item = (Item) this.altItems.elementAt(i2);
                        if (item.itemId == itemId) {
                            this.altItems.removeElement(item);
                            break;
                        }
                    }
                    updateFocusedSlot();
                }
                break;
            }

            case 7: {
                byte count2 = packet.readByte();
                // The whole second row of slots2 is replaced with count2 fresh entries. The byte
                // read as quality fills the sixth constructor argument, the position colorIndex
                // takes in case 3, and the quality position is fixed at 1.
                this.slots2[1] = new Item[count2];

                for (int j = 0; j < count2; j++) {
                    long itemId     = packet.readLong();
                    byte category   = packet.readByte();
                    short iconId    = packet.readShort();
                    String name     = packet.readString();
                    byte quality    = packet.readByte();
                    this.slots2[1][j] = new Item(itemId, (byte) 0, iconId, category, name, quality, (byte) 0, (byte) 1, (byte) 0, (byte) 0);
                }


                updateSelected();
                break;
            }
        }
    }

    private boolean isSlotInRange(int slot) {
        return this.slots2 != null && this.slots2[0] != null
                && slot >= 1 && slot <= this.slots2[0].length;
    }

    public final void drawTitledPage2(String title) {
        Painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0xF5F5E3);
        javax.microedition.ui.Image boardImg = GameCanvas.getImage(835);
        // Header tiles round up to cover the full width. Width 240 with 100 px tiles gives 2
        // remainder 40, so 3 tiles.
        int numBoards = GameCanvas.screenWidth / boardImg.getWidth();
        if (GameCanvas.screenWidth % boardImg.getWidth() > 0) {
            numBoards++;
        }
        for (int i = 0; i < numBoards; i++) {
            GameUtil.drawRegion(GameCanvas.graphics, boardImg, 0, 0, boardImg.getWidth(), boardImg.getHeight(),
                    3, boardImg.getWidth() * i + 0, 0, 20);
        }
        // Title
        Painter.drawString(title, (GameCanvas.screenWidth - title.length() * 18) >> 1,
                0 + ((boardImg.getHeight() - 20) >> 1), (byte) 1, 20);

        // Entry list
        if (this.listEntries != null) {
            // At most 10 rows are drawn. startIdx keeps the selected entry on the last visible
            // row: selectedIndex 12 with 10 rows gives startIdx 3, showing entries 3 to 12.
            int entriesToShow = (this.listEntries.length < 10) ? this.listEntries.length : 10;
            int startIdx = Math.max(0, this.selectedIndex - entriesToShow + 1);
            int rowY = 0 + boardImg.getHeight() + 10;

            for (int i = 0; i < entriesToShow; i++) {
                // Draw each column of the entry
                for (int col = 0; col < this.listEntries[i + startIdx].length; col++) {
                    // Column x is the previous column's width times col, plus 36, plus 18 per
                    // column. For col 2 with a 40 px previous string this gives 80 + 36 + 36 =
                    // 152.
                    int prevWidth = Painter.stringWidth(this.listEntries[i + startIdx][Math.max(0, col - 1)]);
                    Painter.drawColoredString(this.listEntries[i + startIdx][col],
                            prevWidth * col + 36 + col * 18, i * 20 + rowY,
                            (byte) -1, (byte) 1);
                }
                // Highlight selected entry
                if (this.selectedIndex == i + startIdx) {
                    Painter.drawHighlight(GameCanvas.graphics, 18, i * 20 + rowY,
                            GameCanvas.screenWidth - 36, 20, true);
                }
            }
        }

        // The footer labels sit at the centre and at a quarter width either side. onClickPage
        // tests its page buttons at the same x positions.
        Painter.drawString(this.currentPage + "/" + this.pageCount2 + "trang",
                GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 20,
                (byte) 1, 17);
        Painter.drawString("trang tr\u01B0\u1EDBc",
                (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2),
                GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawString("trang sau",
                (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2),
                GameCanvas.screenHeight - 20, (byte) 1, 17);

        // Back button
        javax.microedition.ui.Image enemyBoard = GameCanvas.getImage(805);
        javax.microedition.ui.Image backBtn = GameCanvas.getImage(815);
        Painter.drawBackButton(-1, GameCanvas.screenWidth - enemyBoard.getWidth() - 5,
                GameCanvas.screenHeight - backBtn.getHeight());
    }

    /**
     * Hit tests run in a fixed order: back, top bar, the two entry buttons, the two page buttons,
     * then the two columns. The first match returns, so the buttons win over any column rows they
     * overlap.
     */
    public final void onClick4(int touchX, int touchY) {
        int boardW = GameCanvas.getImage(835).getHeight();
        // The list top is the header height plus a quarter of it plus 40. A 40 px header gives 90.
        int boardH   = ((0 + boardW) + (boardW >> 2)) + 40;
        int halfW    = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 5);
        int quarterW = halfW >> 3;
        javax.microedition.ui.Image arrowBtn = GameCanvas.getImage(535);
        javax.microedition.ui.Image backBtn  = GameCanvas.getImage(815);
        int btnW = backBtn.getWidth();
        int btnH = backBtn.getHeight();

        // Back button - bounds check
        if (GameUtil.hitTest(touchX, touchY,
                GameCanvas.screenWidth - 5 - btnW,
                GameCanvas.screenHeight - btnH, btnW, btnH)) {
            this.tab = 0;
            this.game.mainPanel.hide();
            this.game.goBack();
            return;
        }

        // Tab bar area
        if (GameUtil.hitTest(touchX, touchY, 0, 0, GameCanvas.screenWidth, boardW)) {
            this.game.touch.x[0] = touchX;
            this.game.touch.y[0] = 0;
            return;
        }

        // Previous entry button
        int prevBtnX = (0 + (GameCanvas.screenWidth >> 6)) + quarterW * 2;
        if (GameUtil.hitTest(touchX, touchY,
                prevBtnX - (javax.microedition.ui.TextFont.stringWidth("trên") >> 1),
                (20 - arrowBtn.getHeight() >> 1) + boardH + (game.mainPanel.rowIcons[7]).getHeight() * 5, 0x36, 20)) {
            // The entry buttons clamp selectedIndex to 0..5, return to the first tab and page 1,
            // and request data only when descKinds has an entry at the new index.
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            this.selectedRow = 0;
            this.activeTab = 0;
            this.currentPage = 1;
            if (this.descKinds != null && this.descKinds.length > 0
                    && this.descKinds.length > this.selectedIndex) {
                sendUseAction(this.descKinds[this.selectedIndex], this.currentPage);
            }
            return;
        }

        // Next entry button
        int nextBtnX = (0 + (GameCanvas.screenWidth >> 6)) + quarterW * 6;
        if (GameUtil.hitTest(touchX, touchY,
                nextBtnX - (javax.microedition.ui.TextFont.stringWidth("người tiếp theo") >> 1),
                (20 - arrowBtn.getHeight() >> 1) + boardH + (game.mainPanel.rowIcons[7]).getHeight() * 5, 0x36, 20)) {
            this.selectedIndex++;
            if (this.selectedIndex > 5) {
                this.selectedIndex = 5;
            }
            this.selectedRow = 0;
            this.activeTab = 0;
            this.currentPage = 1;
            if (this.descKinds != null && this.descKinds.length > 0
                    && this.descKinds.length > this.selectedIndex) {
                sendUseAction(this.descKinds[this.selectedIndex], this.currentPage);
            }
            return;
        }

        // Prev page button
        int prevPageX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 6) + quarterW * 2;
        if (GameUtil.hitTest(touchX, touchY,
                prevPageX - (javax.microedition.ui.TextFont.stringWidth("trang trước") >> 1),
                (20 - arrowBtn.getHeight() >> 1) + boardH + (game.mainPanel.rowIcons[7]).getHeight() * 5, 0x36, 20)) {
            this.selectedRow = 0;
            this.activeTab = 1;
            // Pages stay within 1..pageCount2. At either end a toast is shown and no request is
            // sent.
            if (this.currentPage > 1) {
                this.currentPage--;
                if (this.currentPage <= 0) {
                    this.currentPage = 1;
                }
                if (this.descKinds != null && this.descKinds.length > 0
                        && this.descKinds.length > this.selectedIndex) {
                    sendUseAction(this.descKinds[this.selectedIndex], this.currentPage);
                }
            } else {
                this.game.toast.show("trang th\u1EE9 1 h.nay!", (byte) 0);
            }
            return;
        }

        // Next page button
        int nextPageX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 6) + quarterW * 6;
        if (GameUtil.hitTest(touchX, touchY,
                nextPageX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1),
                (20 - arrowBtn.getHeight() >> 1) + boardH + (game.mainPanel.rowIcons[7]).getHeight() * 5, 0x36, 20)) {
            this.selectedRow = 0;
            this.activeTab = 1;
            if (this.currentPage < this.pageCount2) {
                this.currentPage++;
                if (this.currentPage >= this.pageCount2) {
                    this.currentPage = this.pageCount2;
                }
                if (this.descKinds != null && this.descKinds.length > 0
                        && this.descKinds.length > this.selectedIndex) {
                    sendUseAction(this.descKinds[this.selectedIndex], this.currentPage);
                }
            } else {
                this.game.toast.show("trang lớn nhất h.nay!", (byte) 0);
            }
            return;
        }

        // Left column: tab 0 entries
        int leftX = 0 + (GameCanvas.screenWidth >> 6);
        // Five rows are visible. scrollStart keeps the selected index on the last of them, so
        // index 7 shows rows 3 to 7.
        int scrollStart = Math.max(0, this.selectedIndex - 5 + 1);
        int scrollBase = Math.max(0, this.selectedRow - 5 + 1);

        if (GameUtil.hitTest(touchX, touchY, leftX, boardH, halfW, quarterW * 9)) {
            for (int i = 0; i < 5; i++) {
                if (GameUtil.hitTest(touchX, touchY, 0,
                        (20 - (game.mainPanel.rowIcons[7]).getHeight() >> 1) + boardH + (game.mainPanel.rowIcons[7]).getHeight() * i,
                        halfW, (game.mainPanel.rowIcons[7]).getHeight())) {
                    this.selectedIndex = (byte) (i + scrollStart);
                    this.selectedRow = 0;
                    this.activeTab = 0;
                    this.currentPage = 1;
                    if (this.descKinds != null && this.descKinds.length > 0
                            && this.descKinds.length > this.selectedIndex) {
                        sendUseAction(this.descKinds[this.selectedIndex], this.currentPage);
                    }
                    return;
                }
            }
            return;
        }

        // Right column: tab 1 entries
        leftX += GameCanvas.screenWidth >> 1;
        if (GameUtil.hitTest(touchX, touchY, leftX, boardH, halfW, quarterW * 9)) {
            for (int i = 0; i < 5; i++) {
                int rowY = (20 - (game.mainPanel.rowIcons[7]).getHeight() >> 1) + boardH + (game.mainPanel.rowIcons[7]).getHeight() * i;
                if (GameUtil.hitTest(touchX, touchY, leftX, rowY, halfW,
                        (game.mainPanel.rowIcons[7]).getHeight())) {
                    // The first tap on a right-column row selects it and switches to tab 1. A
                    // second tap on the same row sends its eventId, provided eventIds covers that
                    // row.
                    if (this.activeTab == 1) {
                        if (this.selectedRow == i + scrollBase) {
                            if (this.eventIds != null && this.eventIds.length > 0
                                    && this.eventIds.length > this.selectedRow) {
                                short eventId = this.eventIds[this.selectedRow];
                                this.game.showLoading();
                                Packet packet = new Packet(10422);
                                packet.writeShort(eventId);
                                GameCanvas.connection.send(packet);
                            }
                            return;
                        } else {
                            // First touch on unselected tab 1 row: select it
                            this.selectedIndex = 0;
                            this.selectedRow = (byte) (i + scrollBase);
                            this.activeTab = 1;
                        }
                    } else {
                        // First touch on tab 1: switch to tab 1 and select
                        this.selectedIndex = 0;
                        this.selectedRow = (byte) (i + scrollBase);
                        this.activeTab = 1;
                    }
                }
            }
        }
    }

    /**
     * Shows the loading state, then sends the item id as a long.
     */
    public final void sendUse2(long itemId) {
        this.game.showLoading();
        Packet packet = new Packet(10706);
        packet.writeLong(itemId);
        GameCanvas.connection.send(packet);
    }

    public final void loadPages(Packet packet) {
        // Page state is reset before reading. The read order is mode, pageCount2, currentPage,
        // count, then count records.
        setPageState((byte) 0, (byte) 0, (byte) 0);
        this.mode = packet.readByte();
        this.pageCount2 = packet.readByte();
        this.currentPage = packet.readByte();
        this.count = packet.readByte();

        // Ensure valid counts
        if (this.pageCount2 <= 0) {
            this.currentPage = 1;
            this.pageCount2 = 1;
        }

        // A count of zero or less clears all three record arrays and reads no records.
        if (this.count <= 0) {
            this.itemStates = null;
            this.skillIds = null;
            this.descriptions2 = null;
        } else {
            this.itemStates = new byte[this.count];
            this.skillIds = new long[this.count];
            this.descriptions2 = new String[this.count][];

            for (int i = 0; i < this.count; i++) {
                this.itemStates[i] = packet.readByte();
                this.skillIds[i] = packet.readLong();
                String name = packet.readString();
                // "(!)" is stripped from each record before it is split into display columns on
                // the ξ separator.
                String desc = Painter.strip(name, "(!)");
                this.descriptions2[i] = Painter.split(desc, "\u03BE");
            }
        }
        this.game.switchScreen((byte) 120);
    }

    public final void onClickPage(int touchX, int touchY) {
        javax.microedition.ui.Image boardImg = GameCanvas.getImage(835);
        javax.microedition.ui.Image backBtn = GameCanvas.getImage(815);
        int btnW = backBtn.getWidth();
        int btnH = backBtn.getHeight();

        // Back button - bounds check first
        if (GameUtil.hitTest(touchX, touchY,
                GameCanvas.screenWidth - 5 - btnW,
                GameCanvas.screenHeight - btnH, btnW, btnH)) {
            this.tab = 0;
            this.game.mainPanel.hide();
            this.game.goBack();
            return;
        }

        // Tab bar
        if (GameUtil.hitTest(touchX, touchY, 0, 0, GameCanvas.screenWidth, boardImg.getHeight())) {
            this.game.touch.x[0] = touchX;
            this.game.touch.y[0] = 0;
            return;
        }

        int mid = GameCanvas.screenWidth >> 1;
        int leftX = mid - (GameCanvas.screenWidth >> 2);

        // Prev page button
        if (GameUtil.hitTest(touchX, touchY,
                leftX - (javax.microedition.ui.TextFont.stringWidth("trang tr\u01B0\u1EDBc") >> 1),
                GameCanvas.screenHeight - 20, 0x36, 20)) {
            if (this.currentPage > 1) {
                this.currentPage--;
                if (this.currentPage <= 0) {
                    this.currentPage = 1;
                }
                requestPage(this.currentPage);
            } else {
                this.game.toast.show("trang th\u1EE9 1 h.nay!", (byte) 0);
            }
            return;
        }

        // Next page button
        int rightX = mid + (GameCanvas.screenWidth >> 2);
        if (GameUtil.hitTest(touchX, touchY,
                rightX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1),
                GameCanvas.screenHeight - 20, 0x36, 20)) {
            if (this.currentPage < this.pageCount2) {
                this.currentPage++;
                if (this.currentPage >= this.pageCount2) {
                    this.currentPage = this.pageCount2;
                }
                requestPage(this.currentPage);
            } else {
                this.game.toast.show("trang lớn nhất h.nay!", (byte) 0);
            }
            return;
        }

        int halfW = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 5);
        int rowH = (halfW >> 3);
        int listY = 0 + boardImg.getHeight() + (boardImg.getHeight() >> 2);
        int scrollStart = Math.max(0, this.selectedIndex - 5 + 1);

        if (GameUtil.hitTest(touchX, touchY, 0 + (GameCanvas.screenWidth >> 6), listY, halfW, rowH * 9)) {
            int rowY = listY + 40;
            for (int i = 0; i < 5; i++) {
                if (GameUtil.hitTest(touchX, touchY, 0,
                        (20 - game.mainPanel.listIcons[2].getHeight() >> 1) + rowY + game.mainPanel.listIcons[2].getHeight() * i,
                        halfW, game.mainPanel.listIcons[2].getHeight())) {
                    // Tapping the already selected row opens the action menu. Its payload is
                    // ownerIds followed by {currentPage, selectedIndex}, read in that order. Any
                    // other row is only selected, and only if it falls inside ownerIds.
                    if (i + scrollStart == this.selectedIndex) {
                        this.game.menu.open(new String[]{"s.d\u1EE5ng", "thu ho\u1EA1ch", "khai hoang", "xem", "x\u00f3a"}, false, (byte) 82);
                        Vector v = new Vector();
                        v.addElement(this.ownerIds);
                        byte[] indices = new byte[2];
                        indices[0] = this.currentPage;
                        indices[1] = this.selectedIndex;
                        v.addElement(indices);
                        this.game.menu.payload = v;
                        return;
                    }
                    if (i + scrollStart < this.ownerIds.length) {
                        this.selectedIndex = (byte) (i + scrollStart);
                    }
                }
            }
        }
    }

    /**
     * Shows the loading state, then sends the item id as a long under its own packet id.
     */
    public final void sendAction2(long itemId) {
        this.game.showLoading();
        Packet packet = new Packet(10707);
        packet.writeLong(itemId);
        GameCanvas.connection.send(packet);
    }

    public final void loadTable(Packet packet) {
        this.cellIcons = null;
        this.bonusCount = packet.readShort();
        this.counts = new short[2];
        this.counts[0] = packet.readShort();
        this.counts[1] = packet.readShort();

        int slotCount = packet.readByte();
        if (slotCount < 0) {
            slotCount = 0;
        }
        // Every table row is fixed at 12 cells whatever cellCount the server sends. A negative
        // slotCount is read as an empty table.
        this.cellIndexes = new short[slotCount][12];
        this.cellIcons  = new javax.microedition.ui.Image[slotCount][12];
        this.cellBadges = new byte[slotCount][12];
        this.cellFlags  = new byte[slotCount][12];
        this.cellLocked = new boolean[slotCount][12];
        this.grid       = new int[slotCount][12];
        this.cellLabels = new String[slotCount][12];
        this.labels2    = new String[slotCount];

        for (int i = 0; i < slotCount; i++) {
            this.labels2[i] = packet.readString();
            byte cellCount = packet.readByte();

            // The selection resets to 0 once it lies past the last cell of any row. With cellCount
            // 0 every index of 0 or more resets.
            if (this.selectedIndex > cellCount - 1) {
                this.selectedIndex = 0;
            }

            for (int j = 0; j < cellCount; j++) {
                short cellIndex = packet.readShort();
                byte cellBadge  = packet.readByte();
                byte cellFlag   = packet.readByte();
                boolean locked  = packet.readBoolean();
                int gridValue   = packet.readInt();
                String label    = packet.readString();
                // Rows hold at most 12 cells, but every field of a 13th or later cell is still
                // read before skipping it, so the next row's label starts at the right byte.
                if (j >= this.cellIndexes[i].length) {
                    continue;
                }
                this.cellIndexes[i][j] = cellIndex;
                this.cellBadges[i][j]  = cellBadge;
                this.cellFlags[i][j]   = cellFlag;
                this.cellLocked[i][j]  = locked;
                this.grid[i][j]        = gridValue;
                this.cellLabels[i][j]  = label;
                this.cellIcons[i][j]   = GameCanvas.getImage((int) this.cellIndexes[i][j]);

                // A cell whose image index does not resolve falls back to image 209, so the grid
                // never holds a null icon.
                if (this.cellIcons[i][j] == null) {
                    this.cellIcons[i][j] = GameCanvas.getImage(209);
                }
            }
        }

        if (this.game.isPlayerReady) {
            // boardMode values of 2 and above collapse to group 3. Lower values pass through
            // unchanged.
            byte group = this.game.boardMode >= 2 ? (byte) 3 : this.game.boardMode;
            this.game.applyBoardMode(this.game.isPlayerReady, group, (byte) 3);
        }

        this.game.switchScreen((byte) 101);
    }
}
