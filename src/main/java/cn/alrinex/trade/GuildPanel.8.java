package cn.alrinex.trade;

import java.util.Vector;
import javax.microedition.ui.Image;
import cn.alrinex.pgup.client.Packet;

/**
 * Menu panel state and packet handlers: item grid, pet slots, paged lists and tables.
 */
public final class GuildPanel implements GameConstants {
    public int coins;
    public byte moneyType;
    public Item[][] slots;
    public Vector items;
    public byte panelMode;
    public Item[] equipped;
    public byte extraSlotKind;
    public String titleText;
    public String subtitleText;
    String[][] buttons;
    long[] ids2;
    public int fee;
    public Unit[] pets;
    public long petBaseId;
    public short secondPetHp;
    public byte secondPetFlag;
    public int secondPetExp;
    public String[] memberNames;
    int[][] gridValues;
    private byte lastAction;
    private String[] optionLabels;
    private byte optionCount;
    private int petCount;
    private long[][] petIds;
    private String[][][] itemLists3;
    private Vector petList;
    private short[] petLevels;
    private short[] petHp;
    private byte[] petFlags;
    private int[] petExp;
    private String[] petNameArr;
    private String[] skillNames;
    private String[] columnHeaders;
    private byte kindCode;
    private String kindName;
    private byte kindLevel;
    private long[] recordIds;
    private byte[] recordKinds;
    private String[] recordNames;
    public byte selectedIndex;
    private int[] recordValues;
    private int fusionA;
    private int fusionB;
    private short completedAmount;
    private short fusionCostB;
    private short[][] iconIds3;
    private short[] categoryIds;
    private String[][] categoryNames2;
    private byte iconIndex2;
    private short[] itemIds3;
    private String[] itemNames2;
    private boolean[] busy3;
    private String[] details2;
    private String[][] pageEntries;
    private String[] infoLines3;
    private String headerText;
    private String[] tabNames;
    private long[] guildIds;
    private String[][] tableRows;
    private String footerText;
    public byte selectedRow;
    public byte activeTab;
    public byte subSelection;
    public Item currentItem;
    byte pageCount2;
    byte currentPage;
    public final byte modeList;
    public final byte modeDetail;
    public final byte modeInfo;
    public final byte modeRecord;
    public final byte modeTable;
    public final byte modeRank;
    public final byte kindPrimary;
    public final byte kindSecondary;
    public final byte kindTertiary;
    GameCanvas game;

    // === Panel display ===

    /** Draw the pet/companion grid with header, rows, tabs, and action buttons. */
    public final void drawPetPanel(String[] labels) {
        Image topTile = GameCanvas.loadIcon(835);
        Image sideTile = GameCanvas.loadIcon(535);
        Image inactiveDivider = GameCanvas.loadIcon(915);
        Image verticalDivider = GameCanvas.loadIcon(925);
        Image slideFrame = GameCanvas.loadIcon(935);
        Image activeDivider = GameCanvas.loadIcon(945);
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16250604);
        // Round up so the tiles cover the full width, e.g. width 240 with 50 px tiles gives 4 full
        // tiles plus 1 partial, so 5 draws.
        int topRepeats = GameCanvas.screenWidth / topTile.getWidth();
        if (GameCanvas.screenWidth % topTile.getWidth() > 0) ++topRepeats;
        for (int i = 0; i < topRepeats; ++i)
            GameUtil.drawImageRegion(GameCanvas.graphics2, topTile, 0, 0, topTile.getWidth(), topTile.getHeight(), 3, topTile.getWidth() * i + 0, 0, 20);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.ornaments[0], GameCanvas.screenWidth - game.battleState.ornaments[0].getWidth() >> 1, (topTile.getHeight() - game.battleState.ornaments[0].getHeight() >> 1) + 0, 20);
        int col = topTile.getHeight() + 20 + 0;
        int columns;
        // When canRender is set the grid has 4 columns, otherwise 5; dividerX, the cell indices
        // and the row count all depend on this.
        if (GameCanvas.canRender) columns = 4;
        else columns = 5;
        // Scrolls the 5 visible rows so the selected row is the last one shown, e.g. selectedRow 7
        // gives rowStart 3 and shows rows 3 to 7.
        int rowStart = Math.max(0, selectedRow - 5 + 1);
        // In both modes this lands 14 px past where one more grid column would start. The 18 px
        // shift is applied to itemX in one mode and here in the other.
        int dividerX = (sideTile.getWidth() + 9) * columns + (GameCanvas.screenWidth >> 1) - 4 + (GameCanvas.canRender ? 1 : 0) * 18;
        // Rounds the row count up, e.g. 13 items in 4 columns give 3 full rows plus 1, so 4 rows.
        int fullRows = items.size() / columns;
        int rowsTotal = (items.size() % columns == 0 ? 0 : 1) + fullRows;
        // Splits the 170 px track by at least 5 rows, e.g. 4 rows give 34 px steps and 8 rows give
        // 21 px steps.
        int rowHeight = 170 / (rowsTotal <= 5 ? 5 : rowsTotal);
        GameUtil.drawImage(GameCanvas.graphics2, lastAction == 1 ? activeDivider : inactiveDivider, dividerX - ((lastAction == 1 ? activeDivider : inactiveDivider).getWidth() >> 1), col, 20);
        for (int i = 1; i < 6; ++i) GameUtil.drawImage(GameCanvas.graphics2, verticalDivider, dividerX - (verticalDivider.getWidth() >> 1), i * 30 + col, 20);
        GameUtil.drawImageRegion(GameCanvas.graphics2, lastAction == 2 ? activeDivider : inactiveDivider, 0, 0, (lastAction == 2 ? activeDivider : inactiveDivider).getWidth(), (lastAction == 2 ? activeDivider : inactiveDivider).getHeight(), 3, dividerX - ((lastAction != 2 ? inactiveDivider : activeDivider).getWidth() >> 1) + 1, col + 180, 20);
        // While another tab is active, the slider rests at row 0 rather than at the selected row.
        GameUtil.drawImage(GameCanvas.graphics2, slideFrame, dividerX - (slideFrame.getWidth() >> 1), (activeTab > 0 ? (byte) 0 : selectedRow) * rowHeight + col + (slideFrame.getHeight() >> 1), 20);
        for (int i = 0; i < 5; ++i)
            for (int b = 0; b < columns; ++b) {
                // Past the end of items the cell keeps only its background from iconWidth and gets
                // no item.
                int idx = (i + rowStart) * columns + b;
                int cx = (sideTile.getWidth() + 9) * b;
                int itemX = (GameCanvas.screenWidth >> 1) + cx - (GameCanvas.canRender ? 0 : 1) * 18;
                int itemY = (sideTile.getHeight() + 10) * i + col;
                Painter.iconWidth(itemX, itemY);
                if (idx < items.size()) {
                    Item item = (Item) items.elementAt(idx);
                    item.drawItem(itemX, itemY, true, 20);
                    item.drawMarker(itemX, itemY);
                }
                // The frame marks the selected cell only while tab 0 has focus.
                if (selectedIndex == b && selectedRow == i + rowStart && activeTab == 0)
                    Painter.drawFrame(itemX, itemY, sideTile.getWidth(), sideTile.getHeight());
            }
        // Draws three slot rows, so slots and labels must hold at least 3 entries each.
        for (byte b = 0; b < 3; ++b) {
            Painter.fillRectWithColor(18, col, 180, sideTile.getHeight(), 13820888);
            Painter.fillRectWithColor(17, col - 1, 182, sideTile.getHeight() + 2, 13820888);
            int idx = 18;
            if (b == 1) {
                // Only row 1 draws one background per slot. The step between them comes from
                // iconWidth's return value, halved and times 3.
                for (int k = 0; k < slots[b].length; ++k) idx += (Painter.iconWidth(idx, col) >> 1) * 3;
            } else Painter.iconWidth(18, col);
            // On tab 1, row 1 frames a single cell when it holds more than one slot; the other
            // rows frame the whole strip.
            if (activeTab == 1 && selectedRow == b)
                if (selectedRow == 1) {
                    if (slots[selectedRow].length > 1) Painter.drawFrame(selectedIndex * (sideTile.getWidth() + 18) + 17, col - 1, sideTile.getWidth(), sideTile.getHeight());
                    else Painter.drawFrame(17, col - 1, 182, sideTile.getHeight() + 2);
                } else Painter.drawFrame(17, col - 1, 182, sideTile.getHeight() + 2);
            idx = 18;
            for (int c = 0; c < slots[b].length; ++c) {
                if (slots[b][c] != null) {
                    slots[b][c].drawItem(idx, col, false, 20);
                    slots[b][c].drawMarker(idx, col);
                    if (slots[b][c].selected) slots[b][c].drawSelection(idx, col);
                    if (slots[b][c].ownerName != null) Painter.drawRichText(slots[b][c].ownerName, sideTile.getWidth() + 18 + 18, col, (byte) 9, (byte) 1);
                } else if (labels[b] != null && slots[b][0] == null) Painter.drawTextColored(labels[b], sideTile.getWidth() + 18, col, (byte) 3, 20);
                idx += sideTile.getWidth() + 18;
            }
            col += sideTile.getHeight() + 10;
        }
        // coins is printed as the fee and moneyType as a percent.
        Painter.drawTextColored("Phí: " + coins + " x.suất thành công: " + (int) moneyType + "%", 18, col, (byte) 1, 20);
        col += 30;
        // On tab 1, rows 3 and 4 select the two buttons below, 30 px apart.
        if (activeTab == 1 && selectedRow >= 3)
            Painter.drawFrame((180 - game.battleState.buttons[0].getWidth() - 18 >> 1) + 18, col - 2 + (selectedRow - 3) * 30, game.battleState.buttons[0].getWidth() + 18, game.battleState.buttons[0].getHeight() + 4);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.buttons[0], (180 - game.battleState.buttons[0].getWidth() >> 1) + 18, col, 20);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.ornaments[1], (game.battleState.buttons[0].getWidth() - game.battleState.ornaments[1].getWidth() >> 1) + 18 + (180 - game.battleState.buttons[0].getWidth() >> 1), (game.battleState.buttons[0].getHeight() - game.battleState.ornaments[1].getHeight() >> 1) + col, 20);
        col += 30;
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.buttons[0], (180 - game.battleState.buttons[0].getWidth() >> 1) + 18, col, 20);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.buttons[1], (game.battleState.buttons[0].getWidth() - game.battleState.buttons[1].getWidth() >> 1) + 18 + (180 - game.battleState.buttons[0].getWidth() >> 1), col + (game.battleState.buttons[0].getHeight() - game.battleState.buttons[1].getHeight() >> 1), 20);
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    // === Send handlers ===

    /** Send the currently selected action to server and close the menu. */
    public final void sendSelection(int[][] selections, byte row, byte col) {
        // The menu is closed before the selected value goes out in packet 10302.
        game.markFinished();
        Packet out = new Packet(10302);
        // row and col must lie inside selections.
        out.writeInt((selections[row][col]));
        GameCanvas.netClient.sendPacket(out);
    }

    // === Equipment slots ===

    /** Set item into specific slot. Returns true if successfully placed. */
    public final boolean setSlot(byte slotType, int slotCount, int index, byte qty, Item item) {
        // The array is reused only when it already exists and extraSlotKind equals slotType.
        // Otherwise a new array of slotCount entries replaces it, and earlier slots are dropped.
        if(equipped != null && extraSlotKind == slotType) {
            // The placeholder is overwritten on the next line either way.
            if(equipped[index] == null) equipped[index] = new Item();
        } else {
            equipped = new Item[slotCount];
            equipped[index] = new Item();
        }
        equipped[index] = item;
        // This sets count on the passed item itself, so item must not be null. index must be below
        // the array length.
        equipped[index].count = qty;
        // Always reports success.
        return true;
    }

    // === Packet handlers ===

    public final void handlePetInit(Packet packet) {
        int i = 0;
        setPageState((byte) 0, (byte) 0, (byte) 0);
        // Read order has to match the packet: petCount, entry count, id/text pairs, then hit and
        // magic points.
        petCount = packet.readInt();
        byte total = packet.readByte();
        // A negative count byte makes these allocations throw.
        ids2 = new long[total];
        buttons = new String[total][];
        for(; i < total; ++i) {
            ids2[i] = packet.readLong();
            buttons[i] = Painter.splitString(Painter.removeToken(packet.readString(), "(!)"), "\u03be");
        }
        GameCanvas.player.hitPoints = packet.readInt();
        GameCanvas.player.magicPoints = packet.readInt();
        game.setState((byte) 50);
    }

    public final void handleTabInit(Packet packet) {
        // Clamps to at most 1 because only two lists follow.
        selectedIndex = (byte) ((int) selectedIndex > 1 ? 1 : (int) selectedIndex);
        petIds = new long[2][];
        itemLists3 = new String[2][][];
        byte total = packet.readByte();
        petIds[0] = new long[total];
        itemLists3[0] = new String[total][];
        for(int i = 0; i < total; ++i) {
            petIds[0][i] = packet.readLong();
            itemLists3[0][i] = Painter.splitString(packet.readString(), "\u03be");
        }
        total = packet.readByte();
        petIds[1] = new long[total];
        itemLists3[1] = new String[total][];
        for(int i = 0; i < total; ++i) {
            petIds[1][i] = packet.readLong();
            itemLists3[1][i] = Painter.splitString(packet.readString(), "\u03be");
        }
        game.setState((byte) 51);
    }

    public final void handleRankList(Packet packet) {
        long[] ids = new long[] {packet.readLong()};
        String[][]SS = new String[1][packet.readByte()];
        // Entries arrive as id then text. bagPanel receives the id array first and the single
        // leading id second.
        long[][] LL = new long[1][SS[0].length];
        for(int i = 0; i < SS[0].length; ++i) {
            LL[0][i] = packet.readLong();
            SS[0][i] = packet.readString();
        }
        Vector packed = new Vector();
        packed.addElement(LL);
        packed.addElement(ids);
        game.bagPanel.open(new String[] {"Bảng liệt kê hảo hữu"}, SS, (byte) 5, packed);
    }

    public final void handlePetList(Packet packet) {
        int i = 0;
        petList = new Vector();
        byte count = packet.readByte();
        // Both pet slots start empty and the fee starts at 0. pets stays all null until
        // handlePetSlot fills a slot.
        petLevels = new short[2];
        petHp = new short[2];
        petFlags = new byte[2];
        petExp = new int[2];
        pets = new Unit[2];
        petNameArr = new String[2];
        memberNames = new String[2];
        fee = 0;
        for(; i < count; ++i) {
            Unit unit = new Unit(game, (byte) 3);
            unit.uid = packet.readLong();
            unit.nameText  = packet.readString();
            petList.addElement(unit);
        }
        game.setState((byte) 53);
    }

    /**
     * Mode 1 accepts the main pet, 0 rejects it with a server message, and any other value shows a
     * fixed error.
     */
    public final void handleSubPet(Packet packet) {
        byte mode = packet.readByte();
        if(mode == 1) {
            petLevels[0] = packet.readShort();
            petHp[0] = packet.readShort();
            fee = packet.readInt();
            petFlags[0] = packet.readByte();
            petExp[0] = packet.readInt();
            petNameArr[0] = packet.readString();
            // The reply also carries the second slot's hp, flag and exp, which are copied into the
            // public secondPet fields.
            petHp[1] = packet.readShort();
            petFlags[1] = packet.readByte();
            petExp[1] = packet.readInt();
            secondPetHp = petHp[1];
            secondPetFlag = petFlags[1];
            secondPetExp = petExp[1];
            memberNames[0] = petNameArr[0];
            // pets[0] must already be set here. Only the first unit with a matching uid leaves the
            // selectable list.
            for(int i = 0; i < petList.size(); ++i) {
                Unit comp = (Unit) petList.elementAt(i);
                if(comp.uid == pets[0].uid) {
                    petList.removeElement(comp);
                    break;
                }
            }
        } else if(mode == 0) {
            // On rejection the main slot is cleared so it can be chosen again.
            pets[0] = null;
            game.messageBox.show(packet.readString(), (byte) 0);
        } else {
            game.messageBox.show("不正常协议-主宠", (byte) 0);
        }
    }

    /**
     * Mirrors handleSubPet for slot 1, without the fee and the first-slot fields.
     */
    public final void handleSecondPet(Packet packet) {
        byte mode = packet.readByte();
        if(mode == 1) {
            petLevels[1] = packet.readShort();
            petHp[1] = packet.readShort();
            petFlags[1] = packet.readByte();
            petExp[1] = packet.readInt();
            petNameArr[1] = packet.readString();
            memberNames[1] = petNameArr[1];
            for(int i = 0; i < petList.size(); ++i) {
                Unit comp = (Unit) petList.elementAt(i);
                // pets[1] must already be set by handlePetSlot before a mode 1 reply.
                if(comp.uid == pets[1].uid) {
                    petList.removeElement(comp);
                    break;
                }
            }
        } else if(mode == 0) {
            pets[1] = null;
            game.messageBox.show(packet.readString(), (byte) 0);
        } else {
            game.messageBox.show("不正常协议-副宠", (byte) 0);
        }
    }

    public final void handleRelease(Packet packet) {
        // The leading byte is read only to keep the stream aligned.
        packet.readByte();
        game.messageBox.show(packet.readString(), (byte) 0);
        setPageState((byte) 0, (byte) 0, (byte) 0);
        game.resetAll();
    }

    public final void handleSetup(Packet packet) {
        petList = new Vector();
        byte count = packet.readByte();
        petLevels = new short[2];
        petNameArr = new String[2];
        memberNames = new String[2];
        petHp = new short[2];
        petFlags = new byte[2];
        petExp = new int[2];
        pets = new Unit[2];
        for(int i = 0; i < count; ++i) {
            Unit unit = new Unit(game, (byte) 3);
            unit.uid = packet.readLong();
            unit.nameText  = packet.readString();
            petList.addElement(unit);
        }
        // The base id follows the unit list in the packet.
        petBaseId = packet.readLong();
        // 0x2710 is 10000.
        fee = 0x2710;
        game.setState((byte) 54);
    }

    public final void handlePetSlot(Packet packet) {
        int slot;
        // A true flag selects slot 0 and false selects slot 1.
        if(packet.readBoolean()) slot = 0;
        else slot = 1;
        // Filling and clearing both reset the fee to 10000.
        if(packet.readBoolean()) {
            pets[slot] = new Unit(game, (byte) 3);
            petLevels[slot] = packet.readShort();
            petNameArr[slot] = packet.readString();
            memberNames[slot] = petNameArr[slot];
            pets[slot].uid = packet.readLong();
            petHp[slot] = packet.readShort();
            petFlags[slot] = packet.readByte();
            // Exp arrives here as a short, unlike the int read in handleSubPet, so the read width
            // has to match what the sender writes.
            petExp[slot] = packet.readShort();
            fee = 0x2710;
        } else {
            pets[slot] = null;
            petLevels[slot] = 0;
            petNameArr[slot] = null;
            memberNames[slot] = null;
            petHp[slot] = 0;
            fee = 0x2710;
            petFlags[slot] = 0;
            petExp[slot] = 0;
        }
    }

    public final void handleSkills(Packet packet) {
        byte count = packet.readByte();
        skillNames = new String[count];
        // This assigns the shared GameStrings array, not a copy. The header strings read in
        // handleRecordInit are written into that same array.
        columnHeaders = GameStrings.titleAttributes;
        for(int i = 0; i < count; ++i) skillNames[i] = packet.readString();
        currentPage = 1;
        pageCount2 = 1;
        // The first page is requested before the state switches.
        sendResetPair(selectedIndex, (byte) 0);
        game.setState((byte) 69);
    }

    public final void handleRecordInit(Packet packet) {
        int i = 0;
        kindCode = packet.readByte();
        kindName = packet.readString();
        kindLevel = packet.readByte();
        // The page index arrives 0-based and is stored 1-based.
        currentPage = (byte) (packet.readByte() + 1);
        pageCount2 = packet.readByte();
        // A page count of 0 is raised to 1.
        pageCount2 = (byte) (pageCount2 == 0 ? pageCount2 + 1 : pageCount2);
        selectedRow = (byte) 0;
        // columnHeaders must have been set by handleSkills first. One string is read per existing
        // header.
        for(int h = 0; h < columnHeaders.length; ++h) columnHeaders[h] = packet.readString();
        byte count = packet.readByte();
        recordIds = new long[count];
        recordKinds = new byte[count];
        recordNames = new String[count];
        recordValues = new int[count];
        for(; i < count; ++i) {
            recordIds[i] = packet.readLong();
            recordKinds[i] = packet.readByte();
            recordNames[i] = packet.readString();
            recordValues[i] = packet.readInt();
        }
    }

    public final void handleFusion(Packet packet) {
        fusionA = packet.readInt();
        fusionB = packet.readInt();
        completedAmount = packet.readShort();
        fusionCostB = packet.readShort();
        byte entries = packet.readByte();
        iconIds3 = new short[entries][2];
        for(int i = 0; i < entries; ++i) {
            iconIds3[i][0] = packet.readShort();
            iconIds3[i][1] = packet.readShort();
        }
        currentPage = 1;
        pageCount2 = 1;
        // iconIndex2 is 1-based while the value sent is 0-based, so 0 is sent here.
        iconIndex2 = 1;
        sendToggleWithValue((byte) (iconIndex2 - 1), (byte) 0);
        game.setState((byte) 61);
    }

    /** Reads the paged category list; two shorts in the header are skipped. */
    public final void handleStatusInit(Packet packet) {
        selectedRow = (byte) 0;
        currentPage = (byte) (packet.readByte() + 1);
        pageCount2 = packet.readByte();
        pageCount2 = (byte) (pageCount2 == 0 ? pageCount2 + 1 : pageCount2);
        // Keeps iconIndex2 one above selectedIndex.
        iconIndex2 = (byte) (selectedIndex + 1);
        // Two header shorts are read and discarded to keep the stream aligned.
        packet.readShort();
        packet.readShort();
        byte artCount = packet.readByte();
        categoryIds = new short[artCount];
        categoryNames2 = new String[artCount][];
        for(int i = 0; i < artCount; ++i) {
            categoryIds[i] = packet.readShort();
            categoryNames2[i] = Painter.splitString(Painter.removeToken(packet.readString(), "(!)"), "\u03be");
        }
    }

    /** Reads the item list, seven entries per page. */
    public final void handleItems(Packet packet) {
        int i = 0;
        byte count = packet.readByte();
        currentPage = (byte) 1;
        // Seven items per page with the count rounded up, e.g. 15 give 3 pages. An empty list
        // still counts as 1 page.
        byte pages = (byte) (count / 7);
        pageCount2 = (byte) (pages + (count % 7 > 0 ? 1 : 0));
        pageCount2 = (byte) (pageCount2 > 0 ? pageCount2 : 1);
        itemIds3 = new short[count];
        itemNames2 = new String[count];
        busy3 = new boolean[count];
        details2 = new String[count];
        for(; i < count; ++i) {
            itemIds3[i] = packet.readShort();
            itemNames2[i] = packet.readString();
            busy3[i] = packet.readBoolean();
            details2[i] = packet.readString();
        }
        game.setState((byte) 60);
    }

    /** Reads the category list, four entries per page. */
    public final void handleCategories(Packet packet) {
        int i = 0;
        byte count = packet.readByte();
        currentPage = 1;
        // Four entries per page, e.g. 9 give 3 pages. An empty list still counts as 1 page.
        byte pages = (byte) (count / 4);
        pageCount2 = (byte) (pages + (count % 4 > 0 ? 1 : 0));
        pageCount2 = (byte) (pageCount2 > 0 ? pageCount2 : 1);
        pageEntries = new String[count][];
        for(; i < count; ++i)
            pageEntries[i] = Painter.splitString(packet.readString(), "\u03be");
        game.setState((byte) 88);
    }

    /** Reads a header line and a text wrapped to half the screen width. */
    public final void handleHeader(Packet packet) {
        headerText = packet.readString();
        // The body is wrapped to half the screen width.
        infoLines3 = Painter.wrapText(packet.readString(), GameCanvas.screenWidth >> 1);
        game.setState((byte) 35);
    }

    /** Reads three tab names and a table, ten rows per page. */
    public final void handleTabDetails(Packet packet) {
        byte minPages = 1;
        int i = 0;
        setPageState((byte) 0, (byte) 0, (byte) 0);
        tabNames = new String[3];
        tabNames[0] = packet.readString();
        tabNames[1] = packet.readString();
        tabNames[2] = packet.readString();
        byte count = packet.readByte();
        guildIds = new long[count];
        tableRows = new String[count][];
        currentPage = 1;
        // Ten rows per page, e.g. 25 give 3 pages. An empty list still counts as 1 page.
        byte pages = (byte) (count / 10);
        pageCount2 = (byte) (pages + (count % 10 > 0 ? 1 : 0));
        pageCount2 = pageCount2 > 0 ? pageCount2 : minPages;
        for(; i < count; ++i) {
            guildIds[i] = packet.readLong();
            tableRows[i] = Painter.splitString(packet.readString(), "&");
        }
        game.setState((byte) 36);
    }

    /** Reads a paged table with three tab names. */
    public final void handleTabRecords(Packet packet) {
        int i = 0;
        currentPage = (byte) (packet.readByte() + 1);
        // The page count is stored exactly as sent, with no floor of 1.
        pageCount2 = packet.readByte();
        tabNames = new String[3];
        tabNames[0] = packet.readString();
        tabNames[1] = packet.readString();
        tabNames[2] = packet.readString();
        byte count = packet.readByte();
        guildIds = new long[count];
        tableRows = new String[count][];
        for(; i < count; ++i) {
            guildIds[i] = packet.readLong();
            tableRows[i] = Painter.splitString(packet.readString(), "&");
        }
        game.setState((byte) 39);
    }

    /** Resets the page state, then reads a paged table with three tab names. */
    public final void handleTabRecordsAlt(Packet packet) {
        int i = 0;
        setPageState((byte) 0, (byte) 0, (byte) 0);
        currentPage = (byte) (packet.readByte() + 1);
        pageCount2 = packet.readByte();
        tabNames = new String[3];
        tabNames[0] = packet.readString();
        tabNames[1] = packet.readString();
        tabNames[2] = packet.readString();
        byte count = packet.readByte();
        guildIds = new long[count];
        tableRows = new String[count][];
        for(; i < count; ++i) {
            guildIds[i] = packet.readLong();
            String rowData = packet.readString();
            tableRows[i] = Painter.splitString(rowData, "&");
        }
        game.setState((byte) 37);
    }

    /** Reads a list of levels and labels and opens it in the bag panel. */
    public final void handleRankDetail(Packet packet) {
        long rankId = packet.readLong();
        // The string after the id is read only to keep the stream aligned.
        packet.readString();
        byte levelByte = packet.readByte();
        byte[] levels = new byte[levelByte];
        String[] labels2 = new String[levelByte];
        for(int i = 0; i < levelByte; ++i) {
            levels[i] = packet.readByte();
            labels2[i] = packet.readString();
        }
        Vector packed = new Vector();
        packed.addElement(new long[] {rankId});
        packed.addElement(levels);
        game.bagPanel.open(new String[] {"b\u1ea3ng li\u1ec7t k\u00ea nh\u1eadm ch\u1ee9c"}, new String[][] {labels2}, (byte) 8, packed);
    }

    /** Reads a table with int ids, six rows per page. */
    public final void handleTabList(Packet packet) {
        int i = 0;
        setPageState((byte) 0, (byte) 0, (byte) 0);
        byte count = packet.readByte();
        // A page above 1 left over from earlier is kept; otherwise the table starts at page 1.
        currentPage = currentPage > 1 ? currentPage : 1;
        // Six rows per page, e.g. 13 give 3 pages. An empty list still counts as 1 page.
        byte pages = (byte) (count / 6);
        pageCount2 = (byte) (pages + (count % 6 > 0 ? 1 : 0));
        pageCount2 = (byte) (pageCount2 > 0 ? pageCount2 : 1);
        tableRows = new String[count][];
        guildIds = new long[count];
        for(; i < count; ++i) {
            // Ids arrive as ints here and are widened to long.
            guildIds[i] = (long) packet.readInt();
            tableRows[i] = Painter.splitString(packet.readString(), "\u03be");
        }
        game.setState((byte) 34);
    }

    /** Reads a table without ids, six rows per page. */
    public final void handleNameList(Packet packet) {
        int i = 0;
        currentPage = 0;
        pageCount2 = 0;
        setPageState((byte) 0, (byte) 0, (byte) 0);
        byte count = packet.readByte();
        currentPage = currentPage > 1 ? currentPage : 1;
        byte pages = (byte) (count / 6);
        pageCount2 = (byte) (pages + (count % 6 > 0 ? 1 : 0));
        pageCount2 = (byte) (pageCount2 > 0 ? pageCount2 : 1);
        tableRows = new String[count][];
        for(; i < count; ++i)
            tableRows[i] = Painter.splitString(packet.readString(), "\u03be");
        game.setState((byte) 38);
    }

    /** Reads a footer text and a table with int ids, six rows per page. */
    public final void handleFooter(Packet packet) {
        int i = 0;
        setPageState((byte) 0, (byte) 0, (byte) 0);
        // The footer text comes before the row count in the packet.
        footerText = packet.readString();
        byte count = packet.readByte();
        currentPage = currentPage > 1 ? currentPage : 1;
        byte pages = (byte) (count / 6);
        pageCount2 = (byte) (pages + (count % 6 > 0 ? 1 : 0));
        pageCount2 = (byte) (pageCount2 > 0 ? pageCount2 : 1);
        tableRows = new String[count][];
        guildIds = new long[count];
        for(; i < count; ++i) {
            guildIds[i] = (long) packet.readInt();
            tableRows[i] = Painter.splitString(packet.readString(), "\u03be");
        }
        game.setState((byte) 33);
    }
}
