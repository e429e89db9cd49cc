package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;

import java.util.Vector;

/**
 * Holds the state behind several guild and pet screens, paints them and maps taps back to
 * selections and server requests. Most fields are filled from packets or set by the caller before
 * the matching paint method runs.
 */
public final class GuildPanel implements GameConstants {

    private static byte defaultStatus;

    GameCanvas game;

    public Item selectedItem;

    public int[] counts3;
    private long[] ids3;
    int[][] descriptionRows;

    private String[][] tableRows;
    private long[] guildIds;

    private String[][][] itemLists3;

    public int offset;

    public int colCount;

    public int freePoints;

    public byte bagRow;

    public byte mode2;

    public byte gemSlot;

    public String footer;

    public String emptyText;
    public String titleText;
    public byte selectedRow;

    public byte category;

    public byte tab;
    byte bonusMode;
    public boolean canInspect;
    public boolean busy;
    public boolean busy2;

    String title2;
    String[] labels4;
    byte listPageTotal;

    public int level;

    public long ownerId;
    public byte ownerLevel;

    public Item[] equipped;

    public int fee;

    byte pageCount2;
    byte currentPage;

    public byte selectedIndex;

    private int petCount;
    private int petCount3;
    private short[] petLevels;
    private short[] petHp;
    private byte[] petFlags;
    private int[] petExp;

    public String[] memberNames;
    public byte activeTab;

    String[][] buttons;

    private String[] labels1;
    private String[] labels2;


    /**
     * Paints the notice screen: tiled header, centered caption, the button groups with a frame on
     * the selected one, then the refresh line and action buttons 220 px below the group area.
     */
    public final void paintNotice(String text) {
        int addY = 0;
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        javax.microedition.ui.Image background = GameCanvas.loadIcon(835);

        // number of background tiles needed to cover the screen width
        int backgroundWidth = GameCanvas.screenWidth / background.getWidth();
        // A partial tile still needs drawing. With a 240 px screen and 100 px tiles, 240 / 100
        // gives 2 and the remainder of 40 adds a third tile.
        if (GameCanvas.screenWidth % background.getWidth() > 0) {
            backgroundWidth++;
        }

        for (int i = 0; i < backgroundWidth; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, background, 0, 0, background.getWidth(), background.getHeight(),
                3, background.getWidth() * i + 0, 0, 20);
        }

        // Centering assumes 18 px per character. With a 240 px screen and 5 characters, x = (240 -
        // 90) >> 1 = 75. The 20 px text line sits in the vertical middle of the header.
        Painter.drawTextColored(text, (GameCanvas.screenWidth - text.length() * 18) >> 1,
            ((background.getHeight() - 20) >> 1) + addY, (byte) 1, 20);

        addY += background.getHeight() + 10;

        // Group i starts 40 px below group i - 1 and its lines are 20 px apart, so a group of more
        // than two lines runs into the next one.
        for (int i = 0; i < buttons.length; i++) {
            for (int j = 0; j < buttons[i].length; j++) {
                Painter.drawRichText(buttons[i][j], (GameCanvas.screenWidth - 180) >> 1, j * 20 + addY + i * 40,
                    (byte) -1, (byte) 1);
            }
        }

        // The frame is 40 px tall to match the group pitch. It is skipped for an empty button
        // list, so selectedIndex is never used to place it then.
        if (buttons.length > 0) {
            Painter.drawFrame(72, selectedIndex * 40 + addY, GameCanvas.screenWidth - 144, 40);
        }

        // The offset is fixed and does not depend on how many groups were drawn.
        addY += 220;

        Painter.drawTextColored("làm mới t.gian: " + GameUtil.formatTime(petCount), 36, addY, (byte) 1, 20);

        Painter.drawTextColored("làm mới nguyên bảo", GameCanvas.screenWidth - 288, addY, (byte) 3, 20);

        drawActionButtons(GameCanvas.screenWidth >> 4, addY + 20);

        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
            GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Paints the three-tab settings page. Tab content depends on selectedIndex: 0 is the
     * registration grid, 1 is the two-column toggle grid and 2 is the paged detail text.
     */
    public final void paintTabPage(int[] xs, int[] ys, int[] ws, int[] hs, String label) {
        int addY = drawFrame(xs, ys, ws, hs, label);

        Painter.fillRectPair(0, addY, GameCanvas.screenWidth + 0, 20, 8, 12222797);

        for (int i = 0; i < GameStrings.featureNames.length; i++) {
            String tabName = GameStrings.featureNames[i];
            // Each tab owns a third of the width. The label is drawn 18 px left of that third's
            // center, so on a 240 px screen tab 1 starts at 80 + 40 - 18 = 102.
            int tabX = (GameCanvas.screenWidth / 3) * i + 0;
            Painter.drawTextColored(tabName, (GameCanvas.screenWidth / 6) - 18 + tabX, addY,
                this.selectedIndex == i ? (byte) 3 : (byte) 1, 20);
        }

        int rowHeight = 40;

        switch (this.selectedIndex) {
            case 0:
                for (int rowIndex = 0; rowIndex < GameStrings.registrationTypes.length; rowIndex++) {
                    Painter.drawTextColored(GameStrings.registrationTypes[rowIndex],
                        72, addY + 40 + rowIndex * rowHeight, (byte) 1, 20);
                }

                for (int row = 0; row < GameStrings.registrationActions.length; row++) {
                    for (int col = 0; col < GameStrings.registrationActions[row].length; col++) {
                        Painter.drawTextColored(GameStrings.registrationActions[row][col],
                            col * 108 + 108, addY + 60 + row * rowHeight, (byte) 1, 20);

                        Painter.drawCheckBox(col * 108 + 90, addY + 60 + row * rowHeight,
                            18, 20, (byte) 1);

                        // The translucent box marks the cursor (selectedRow, activeTab), while the
                        // filled square below marks the saved choice in grid. The two can differ.
                        if (selectedRow == row && activeTab == col) {
                            Painter.fillTranslucentArea(GameCanvas.graphics2,
                                col * 108 + 90, addY + 60 + row * rowHeight, 72, 20, true);
                        }
                    }

                    // marker on the currently chosen option of this row
                    Painter.fillRectPaint(grid[this.selectedIndex][row] * 108 + 90 + 2,
                        addY + 60 + row * rowHeight + 2, 15, 17, 7737436);
                }
                break;

            case 1:
                for (int rowIndex = 0; rowIndex < GameStrings.displayOptions.length; rowIndex++) {
                    Painter.drawTextColored(GameStrings.displayOptions[rowIndex],
                        (GameCanvas.screenWidth >> 1) * (rowIndex >> 2),
                        addY + 40 + (rowIndex % 4) * rowHeight,
                        (byte) 1, 20);
                }

                // four rows per column, two columns side by side
                for (int row = 0; row < GameStrings.toggleSettings.length; row++) {
                    for (int col = 0; col < GameStrings.toggleSettings[row].length; col++) {
                        // Row 5 lands in the second column (5 >> 2 = 1, shifted by half the
                        // screen) on its second line (5 % 4 = 1).
                        Painter.drawTextColored(GameStrings.toggleSettings[row][col],
                            col * 72 + 108 + (row >> 2) * (GameCanvas.screenWidth >> 1),
                            addY + 40 + (row % 4) * rowHeight,
                            (byte) 1, 20);

                        Painter.drawCheckBox(col * 72 + 90 + (row >> 2) * (GameCanvas.screenWidth >> 1),
                            addY + 40 + (row % 4) * rowHeight, 18, 20, (byte) 1);

                        if (selectedRow == row && activeTab == col) {
                            Painter.fillTranslucentArea(GameCanvas.graphics2,
                                col * 72 + 90 + (row >> 2) * (GameCanvas.screenWidth >> 1),
                                addY + 40 + (row % 4) * rowHeight, 72, 20, true);
                        }
                    }

                    Painter.fillRectPaint(grid[this.selectedIndex][row] * 72 + 90 + (row >> 2) * (GameCanvas.screenWidth >> 1) + 2,
                        addY + 40 + (row % 4) * rowHeight + 2, 15, 17, 7737436);
                }
                break;

            case 2:
                // Converts the 1-based currentPage to an array index. A currentPage of 0 also maps
                // to index 0.
                int pageIndex = currentPage - 1 <= 0 ? 0 : currentPage - 1;

                Painter.drawTextColored(String.valueOf(currentPage) + "/" + String.valueOf(pageCount2) + "trang",
                    GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 20, (byte) 1, 17);

                // These x positions must stay equal to prevPageX and nextPageX in the click
                // handlers, whose hit boxes are centered on them.
                Painter.drawTextColored("trang trước", (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2),
                    GameCanvas.screenHeight - 20, (byte) 1, 17);

                Painter.drawTextColored("trang sau", (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2),
                    GameCanvas.screenHeight - 20, (byte) 1, 17);

                for (int i = 0; i < GameStrings.registrationDetails[pageIndex].length; i++) {
                    Painter.drawRichText(GameStrings.registrationDetails[pageIndex][i], 18,
                        addY + 40 + i * 20, (byte) -1, (byte) 1);
                }
                break;
            default:
                break;
        }

        Painter.drawStatusIcons(5, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
            GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    public final void release() {
        this.game.dialogs.close();
        this.selectedItem = null;
    }

    /**
     * Tap handler for the paged guild list: back and home icons, previous and next page labels,
     * then the row list.
     */
    public final void handleClickList(int x, int y) {
        int addY = 0;

        javax.microedition.ui.Image background = GameCanvas.loadIcon(835);
        int backButtonWidth = GameCanvas.loadIcon(805).getWidth();
        int backButtonHeight = GameCanvas.loadIcon(805).getHeight();
        int homeButtonWidth = GameCanvas.loadIcon(815).getWidth();
        int homeButtonHeight = GameCanvas.loadIcon(815).getHeight();

        if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - backButtonHeight,
            backButtonWidth, backButtonHeight)) {
            // A tap on the back icon is consumed here with no further action.
            return;
        }

        if (GameUtil.isInsideInclusive(x, y,
            GameCanvas.screenWidth - 5 - homeButtonWidth, GameCanvas.screenHeight - homeButtonHeight,
            homeButtonWidth, homeButtonHeight)) {

            // The home icon clears the tab and page state before resetting the game, so the panel
            // reopens from its first tab.
            this.tab = 0;
            setPageState((byte) 0, (byte) 0, (byte) 0);
            this.game.resetAll();
            return;
        }

        int prevPageX = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2);

        if (GameUtil.isInsideInclusive(x, y,
            prevPageX - (javax.microedition.ui.TextFont.stringWidth("trang trước") >> 1),
            GameCanvas.screenHeight - 20, 54, 20)) {

            // Page 1 is the lower bound. Otherwise the page is moved and clamped to 1, and the
            // request carries the 0-based index cast to byte.
            if (this.currentPage <= 1) {
                this.game.messageBox.show("trang thứ 1 h.nay!", (byte) 0);
            } else {
                if (--this.currentPage <= 0) {
                    this.currentPage = 1;
                }

                sendToggle((byte) (this.currentPage - 1));
            }
            return;
        }

        int nextPageX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2);

        if (GameUtil.isInsideInclusive(x, y,
            nextPageX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1),
            GameCanvas.screenHeight - 20, 54, 20)) {

            // pageCount2 is the upper bound, and the increment is clamped to it in the same way.
            if (this.currentPage >= this.pageCount2) {
                this.game.messageBox.show("trang lớn nhất h.nay!", (byte) 0);
            } else {
                if (++this.currentPage >= this.pageCount2) {
                    this.currentPage = this.pageCount2;
                }

                sendToggle((byte) (this.currentPage - 1));
            }
            return;
        }

        if (GameUtil.isInsideInclusive(x, y, 18,
            addY + background.getHeight() + 10 + 20, GameCanvas.screenWidth - 36, 210)) {

            int listY = addY + background.getHeight() + 10;

            int matchCount;
            // At most 7 rows are hit-tested. An empty ids3 gives zero rows, so the tap does
            // nothing.
            if (this.ids3.length < 7) {
                matchCount = this.ids3.length;
            } else {
                matchCount = 7;
            }

            // Scrolls so the selected row sits on the last visible line. With 7 visible rows and
            // selectedRow 9, rows 3 to 9 are shown.
            int startIndex = Math.max(0, this.selectedRow - matchCount + 1);

            // a tap on the already selected row opens its menu, otherwise selects it
            for (int i = 0; i < matchCount; i++) {
                if (GameUtil.isInsideInclusive(x, y, 18, listY + (i + 1) * 30, GameCanvas.screenWidth - 36, 20)) {
                    if (this.selectedRow == i + startIndex) {
                        this.game.choiceDialog.open(new String[] { "xem bang hội" }, (byte) 77);

                        // Element 0 is the whole id array and element 1 is a one-byte array with
                        // the selected row. The index refers to that array.
                        Vector dialogData = new Vector();
                        dialogData.addElement(this.ids3);
                        dialogData.addElement(new byte[] { this.selectedRow });

                        this.game.choiceDialog.data = dialogData;
                        break;
                    }

                    this.selectedRow = (byte) (i + startIndex);
                }
            }
        }
    }

    /**
     * Shows loading, then sends opcode 11113 carrying only the 8-byte guild id.
     */
    public final void sendGuildRequest(long guildId) {
        this.game.showLoading();

        Packet packet = new Packet(11113);
        packet.writeLong(guildId);
        GameClient.sendPacket(packet);
    }

    /**
     * Reads a guild detail reply. The guild info is reset first so no field from a previous guild
     * survives. Fields must be read in exactly the order the server writes them.
     */
    public final void readGuildList(Packet packet) {
        setGuildInfo(0L, "", "", "", null);

        this.ownerLevel = packet.readByte();
        this.ownerId = packet.readLong();
        this.titleText = packet.readString();
        this.emptyText = packet.readString();
        this.footer = packet.readString();
        this.category = packet.readByte();
        // category doubles as the item count. Zero gives an empty array, and a negative byte makes
        // the array allocation throw before any item is read.
        this.equipped = new Item[this.category];

        // Each item is read as long id, byte type, short amount, string name and byte state.
        for (int i = 0; i < this.category; i++) {
            this.equipped[i] = new Item();
            this.equipped[i].id = packet.readLong();
            this.equipped[i].type = packet.readByte();
            this.equipped[i].amount = packet.readShort();
            this.equipped[i].name = packet.readString();
            this.equipped[i].state = packet.readByte();
        }

        this.level = packet.readInt();
        // The state changes only after the final int has been read, so the screen never sees a
        // half-filled panel.
        this.game.setState((byte) 93);
    }

    /**
     * Paints the pet-source list. Each tab label sits at (i + 1) quarters of the width, so tab 0
     * is at 60 and tab 1 at 120 on a 240 px screen.
     */
    public final void paintSubList(String text) {
        int addY = 0;

        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        javax.microedition.ui.Image background = GameCanvas.loadIcon(835);

        int backgroundWidth = GameCanvas.screenWidth / background.getWidth();
        if (GameCanvas.screenWidth % background.getWidth() > 0) {
            backgroundWidth++;
        }

        for (int x = 0; x < backgroundWidth; x++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, background, 0, 0, background.getWidth(), background.getHeight(),
                3, background.getWidth() * x + 0, 0, 20);
        }

        Painter.drawTextColored(text, (GameCanvas.screenWidth - text.length() * 18) >> 1,
            ((background.getHeight() - 20) >> 1) + addY, (byte) 1, 20);

        addY += background.getHeight() + 10;
        int col = addY;

        String[] subCategories2 = GameStrings.petSources;

        Painter.fillRectPair(0, col, GameCanvas.screenWidth + 0, 20, 8, 12222797);

        for (int i = 0; i < subCategories2.length; i++) {
            String tabName = subCategories2[i];
            int tabX = (GameCanvas.screenWidth >> 2) * i + 0;

            Painter.drawTextColored(tabName, (GameCanvas.screenWidth >> 2) + tabX, col,
                this.selectedIndex == i ? (byte) 3 : (byte) 0, 20);
        }

        int currentY = col + 40;
        int controlHeight = 80;

        // entries are laid out two per line
        for (int i = 0; i < this.itemLists3[this.selectedIndex].length; i++) {
            for (int j = 0; j < this.itemLists3[this.selectedIndex][i].length; j++) {
                Painter.drawRichText("|01" + this.itemLists3[this.selectedIndex][i][j],
                    ((GameCanvas.screenWidth - 180) >> 1) + (j % 2) * 108,
                    j * 20 + currentY + i * controlHeight, (byte) -1, (byte) 1);
            }
        }

        // The frame covers one 80 px group: it starts 10 px above the group's first line and is 70
        // px tall.
        if (this.itemLists3[this.selectedIndex].length > 0) {
            Painter.drawFrame(72, (this.selectedRow * controlHeight) + currentY - 10,
                GameCanvas.screenWidth - 144, 70);
        }

        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
            GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Entering the panel allows inspection and clears busy. defaultStatus is static, so the value
     * is shared by every instance.
     */
    public final void open() {
        this.activeTab = 0;
        this.busy = false;
        this.canInspect = true;
        defaultStatus = 2;

        GameCanvas.appendEvent((byte) 20, false);
    }

    /**
     * Tap handler for the guild table. It uses the same icon and page rules as the list handler,
     * with 10 visible rows of 20 px.
     */
    public final void handleClickTabs(int x, int y) {
        int addY = 0;

        javax.microedition.ui.Image background = GameCanvas.loadIcon(835);
        int backButtonWidth = GameCanvas.loadIcon(805).getWidth();
        int backButtonHeight = GameCanvas.loadIcon(805).getHeight();
        int homeButtonWidth = GameCanvas.loadIcon(815).getWidth();
        int homeButtonHeight = GameCanvas.loadIcon(815).getHeight();

        if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - backButtonHeight,
            backButtonWidth, backButtonHeight)) {
            return;
        }

        if (GameUtil.isInsideInclusive(x, y,
            GameCanvas.screenWidth - 5 - homeButtonWidth, GameCanvas.screenHeight - homeButtonHeight,
            homeButtonWidth, homeButtonHeight)) {

            this.tab = 0;
            setPageState((byte) 0, (byte) 0, (byte) 0);
            this.game.resetAll();
            return;
        }

        int prevPageX = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2);

        if (GameUtil.isInsideInclusive(x, y,
            prevPageX - (javax.microedition.ui.TextFont.stringWidth("trang trước") >> 1),
            GameCanvas.screenHeight - 20, 54, 20)) {

            if (this.currentPage <= 1) {
                this.game.messageBox.show("trang thứ 1 h.nay!", (byte) 0);
            } else {
                if (--this.currentPage <= 0) {
                    this.currentPage = 1;
                }

                sendUseAction((byte) (this.currentPage - 1));
                // The new page replaces the rows, so the selection returns to the first one.
                this.selectedIndex = 0;
            }
            return;
        }

        int nextPageX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2);

        if (GameUtil.isInsideInclusive(x, y,
            nextPageX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1),
            GameCanvas.screenHeight - 20, 54, 20)) {

            if (this.currentPage >= this.pageCount2) {
                this.game.messageBox.show("trang lớn nhất h.nay!", (byte) 0);
            } else {
                if (++this.currentPage >= this.pageCount2) {
                    this.currentPage = this.pageCount2;
                }

                sendUseAction((byte) (this.currentPage - 1));
                this.selectedIndex = 0;
            }
            return;
        }

        int itemHeight = 20;
        int visibleRows;

        if (this.tableRows.length < 10) {
            visibleRows = this.tableRows.length;
        } else {
            visibleRows = 10;
        }

        int startIndex = Math.max(0, this.selectedIndex - visibleRows + 1);

        for (int i = 0; i < visibleRows; i++) {
            if (GameUtil.isInsideInclusive(x, y, 18,
                addY + background.getHeight() + 10 + 30 + i * itemHeight, GameCanvas.screenWidth - 36, itemHeight)) {

                if (this.selectedIndex == i + startIndex) {
                    this.game.choiceDialog.open(new String[] { "xin gia nhập", "xem" }, (byte) 73);

                    Vector dialogData = new Vector();
                    // guildIds runs parallel to tableRows and is indexed by the absolute
                    // selectedIndex, not by the visible row.
                    dialogData.addElement(new long[] {this.guildIds[this.selectedIndex] });

                    this.game.choiceDialog.data = dialogData;
                    break;
                }

                this.selectedIndex = (byte) (i + startIndex);
            }
        }
    }

    /**
     * Opcode 11114 starts with a 0 byte before the guild id.
     */
    public final void sendJoinRequest(long guildId) {
        this.game.showLoading();

        Packet packet = new Packet(11114);
        packet.writeByte((byte) 0);
        packet.writeLong(guildId);
        GameClient.sendPacket(packet);
    }

    /**
     * Wraps the notice to half the screen width and hands it to the chat panel, opening on page 1.
     */
    public final void readNotice(Packet packet) {
        this.title2 = packet.readString();
        this.labels4 = Painter.wrapLines(packet.readString(), GameCanvas.screenWidth >> 1);
        this.bonusMode = 1;

        // eight lines per page
        int totalPages = this.labels4.length >> 3;
        // Rounds up: 17 lines give 2 full pages plus 1, so 3 pages. The byte cast wraps once there
        // are more than 127 pages.
        int extraPage = this.labels4.length % 8 == 0 ? 0 : 1;
        this.listPageTotal = (byte) (extraPage + totalPages);

        NoticePanel panel = this.game.chatPanel;
        panel.title = this.title2;
        panel.lines = this.labels4;
        panel.page = this.bonusMode;
        panel.pageCount = this.listPageTotal;
        panel.visible = true;
    }

    /**
     * Paints the two-pet screen. The left slot is at x 72 and the right slot mirrors it.
     * selectedRow 0 is the pet row, with selectedIndex choosing left or right, and selectedRow 1
     * is the action button.
     */
    public final void paintInfo(String text) {
        int addY = 0;

        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);

        javax.microedition.ui.Image background = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image avatarFrame = GameCanvas.loadIcon(865);
        javax.microedition.ui.Image sectionHeader = GameCanvas.loadIcon(555);
        javax.microedition.ui.Image separator = GameCanvas.loadIcon(425);

        int backgroundWidth = GameCanvas.screenWidth / background.getWidth();
        if (GameCanvas.screenWidth % background.getWidth() > 0) {
            backgroundWidth++;
        }

        for (int x = 0; x < backgroundWidth; x++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, background, 0, 0, background.getWidth(), background.getHeight(),
                3, background.getWidth() * x + 0, 0, 20);
        }

        Painter.drawTextColored(text, (GameCanvas.screenWidth - text.length() * 18) >> 1,
            ((background.getHeight() - 20) >> 1) + addY, (byte) 1, 20);

        addY += background.getHeight() + 20;

        GameUtil.drawImage(GameCanvas.graphics2, sectionHeader, 72, addY, 20);

        GameUtil.drawImage(GameCanvas.graphics2, sectionHeader,
            GameCanvas.screenWidth - 72 - sectionHeader.getWidth(), addY, 20);

        if (this.selectedRow == 0) {
            int selectionX;
            if (this.selectedIndex == 0) {
                selectionX = 72;
            } else {
                selectionX = GameCanvas.screenWidth - 72 - sectionHeader.getWidth();
            }

            Painter.drawFrame(selectionX - 18, addY,
                sectionHeader.getWidth() + 36, sectionHeader.getHeight() + 60);
        }

        // A creature id of 0 means the slot is empty. Any exception in lookup or drawing skips the
        // rest of both animations and painting carries on.
        try {
            if (this.petLevels[0] != 0) {
                AnimationPlayer leftAnimation = this.game.getCreature(this.petLevels[0]);

                if (leftAnimation != null) {
                    leftAnimation.draw((sectionHeader.getWidth() >> 1) + 72,
                        (sectionHeader.getHeight() >> 2) * 3 + addY,
                        this.game.frameData[2], false);

                    leftAnimation.advance(this.game.frameData[2]);
                }
            }

            if (this.petLevels[1] != 0) {
                AnimationPlayer rightAnimation = this.game.getCreature(this.petLevels[1]);

                if (rightAnimation != null) {
                    rightAnimation.draw(GameCanvas.screenWidth - 72 - sectionHeader.getWidth()
                        + (sectionHeader.getWidth() >> 1),
                        (sectionHeader.getHeight() >> 2) * 3 + addY,
                        this.game.frameData[2], false);

                    rightAnimation.advance(this.game.frameData[2]);
                }
            }
        } catch (Exception e) {
        }

        addY += sectionHeader.getHeight();

        String[] infoLabels = GameStrings.scoreLabels;

        // left pet values first, then right pet values
        int[] petData = {
            this.petHp[0],
            this.petFlags[0],
            this.petExp[0],
            this.petHp[1],
            this.petFlags[1],
            this.petExp[1]
        };

        // This assumes scoreLabels has three entries. With three, index i + 3 picks the right
        // pet's matching value.
        for (int i = 0; i < infoLabels.length; i++) {
            Painter.drawTextColored(String.valueOf(infoLabels[i]) + petData[i],
                72, i * 20 + addY, (byte) 1, 20);

            Painter.drawTextColored(String.valueOf(infoLabels[i]) + petData[infoLabels.length + i],
                GameCanvas.screenWidth - 72 - sectionHeader.getWidth(), i * 20 + addY, (byte) 1, 20);
        }

        // Names are drawn one 20 px line above the stats and are skipped per slot when missing.
        if (this.memberNames != null && this.memberNames[0] != null) {
            Painter.drawTextColored("tên:" + this.memberNames[0], 72, addY - 20, (byte) 1, 20);
        }

        if (this.memberNames != null && this.memberNames[1] != null) {
            Painter.drawTextColored("tên:" + this.memberNames[1],
                GameCanvas.screenWidth - 72 - sectionHeader.getWidth(), addY - 20, (byte) 1, 20);
        }

        addY += infoLabels.length * 20;

        // The shift binds after the subtraction, so x is (width - frame width) >> 1, which centers
        // the frame.
        GameUtil.drawImage(GameCanvas.graphics2, avatarFrame,
            GameCanvas.screenWidth - avatarFrame.getWidth() >> 1, addY, 20);

        addY += 10;

        Painter.drawTextColored("Phí: " + this.fee, 72, addY, (byte) 1, 20);

        GameUtil.drawImage(GameCanvas.graphics2, separator, 252, addY, 20);

        // This parses as ((separator width - 36) >> 1) + 252.
        Painter.drawTextColored(text, (separator.getWidth() - 36 >> 1) + 252,
            ((separator.getHeight() - 20) >> 1) + addY, (byte) 1, 20);

        if (this.selectedRow == 1) {
            Painter.drawFrame(252, addY, separator.getWidth(), separator.getHeight());
        }

        addY += 30;

        // The caption passed in selects which tip list is shown.
        if (text.equals("phối giống")) {
            for (int i = 0; i < GameStrings.petBreedingTips.length; i++) {
                Painter.drawTextColored(GameStrings.petBreedingTips[i], 36, i * 20 + addY,
                    (byte) 1, 20);
            }
        } else {
            for (int i = 0; i < GameStrings.petTips.length; i++) {
                Painter.drawTextColored(GameStrings.petTips[i], 36, i * 20 + addY,
                    (byte) 1, 20);
            }
        }

        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
            GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Clears the flags and dialogs, then passes defaultStatus, now 0, to setPageState before
     * popping the key.
     */
    public final void leave() {
        if (this.busy2) {
            this.busy2 = false;
        }

        if (this.canInspect) {
            this.canInspect = false;
        }

        release();

        defaultStatus = 0;
        setPageState((byte) 0, (byte) 0, defaultStatus);

        GameCanvas.popKey();
    }
}
