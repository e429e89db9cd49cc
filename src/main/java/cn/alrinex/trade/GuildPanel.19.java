package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Hashtable;
import java.util.Vector;

// Screen handling drag scrolling, touch input, inventory and equipment packets, and save and page requests.
public final class GuildPanel implements ChatConstants {

    private static final int ROW_HEIGHT = 42;

    private static byte defaultFlag;

    GameCanvas game;

    public int coins;

    public int count2;

    public int freePoints;

    public int rowOffset;

    public int colOffset;

    private String title;

    public int[] iconIds;

    private byte bagCapacity;

    public byte selectedIndex;

    public byte selectedRow;

    public byte bagRow;

    public byte gemSlot;

    public byte mode2;

    private byte lastAction;

    private byte viewMode;

    public Item selectedItem;

    private Item[][] slots2;

    private String[] labels3;

    public Vector itemList;

    public Vector items3;

    public String titleText;

    public String footer;

    public Item[] equipped;

    public int level;

    public byte category;

    private byte hasAction;

    private long targetId;

    private boolean hasExtra;

    private long extraValue;

    private Hashtable itemByIndex;

    private Vector applicants;

    public byte tab;

    private int[] counts3;

    String[] labels4;

    String[] helpLines;

    private String[][] pageEntries;

    byte pageCount2;

    byte currentPage;

    int[][] grid;

    String[][] itemLists;

    boolean dirty;

    /**
     * Taps and drags on the top banner strip. The horizontal offset from the press x stored in
     * levels[0] decides between a click and a one- or two-step scroll. The step is one eighth of
     * the screen width; for example, a 480-pixel screen gives 60.
     */
    public final void dragScroll(int x, int y) {
        int headerHeight = GameCanvas.loadIcon(835).getHeight();
        int screenWidth = GameCanvas.screenWidth;
        lastAction = 0;
        if (GameUtil.isInsideInclusive(x, y, 0, 0, screenWidth, headerHeight)) {
            game.combatHud.resetTimers();
            int deltaX = x - game.combatHud.levels[0];
            // A move shorter than one step (under 60 on a 480-pixel screen) counts as a click on
            // the menu rather than a scroll.
            if (Math.abs(deltaX) < screenWidth >> 3) {
                game.combatHud.values[0] = game.combatHud.values[0];
                onMenuClick(x, y);
            } else if (Math.abs(deltaX) >= screenWidth >> 3 && Math.abs(deltaX) < screenWidth >> 3 << 1) {
                // One-step drag of 60 to 119 pixels. Scrolling right is allowed only while
                // values[0] is negative, and left only while it is at or above minus one step, so
                // the offset stays near the 0 to -step range.
                if (deltaX > 0) {
                    if (game.combatHud.values[0] < 0) {
                        game.combatHud.values[0] += screenWidth >> 3;
                    }
                } else if (game.combatHud.values[0] >= -(screenWidth >> 3)) {
                    game.combatHud.values[0] -= screenWidth >> 3;
                }
            } else if (Math.abs(deltaX) >= screenWidth >> 3 << 1) {
                // Two-step drag of 120 pixels or more on a 480-pixel screen. Shifts are evaluated
                // left to right, so screenWidth >> 3 << 1 is twice the step, not screenWidth >> 4.
                if (deltaX > 0) {
                    if (game.combatHud.values[0] <= -(screenWidth >> 3) << 1) {
                        game.combatHud.values[0] += screenWidth >> 3 << 1;
                    }
                } else if (game.combatHud.values[0] >= 0) {
                    game.combatHud.values[0] -= screenWidth >> 3 << 1;
                }
            }
            // After any banner gesture the second drag channel is cleared so a later release is
            // not treated as a list drag.
            game.combatHud.flags[1] = 0;
            game.combatHud.values[1] = game.combatHud.values[1];
        } else {
            game.combatHud.resetTimers();
            game.combatHud.values[0] = game.combatHud.values[0];
            game.combatHud.flags[0] = 0;
            game.combatHud.values[1] = game.combatHud.values[1];
            game.combatHud.flags[1] = 0;
        }
    }

    /**
     * Sends opcode 11111 with the id as its only payload. markFinished runs before the send,
     * matching the other single-id senders here.
     */
    public final void sendCommand(long id) {
        game.markFinished();
        Packet packet = new Packet(11111);
        packet.writeLong(id);
        GameCanvas.netClient.sendPacket(packet);
    }

    /**
     * Reads must follow the packet layout exactly: capacity, then a count of short records, then a
     * count of full records. A count of zero or less reads no records of that kind.
     */
    public final void readInventory2(Packet packet) {
        items3 = new Vector();
        bagCapacity = packet.readByte();
        byte plainCount = packet.readByte();
        for (int i = 0; i < plainCount; i++) {
            long itemId = packet.readLong();
            byte kind = packet.readByte();
            short iconId = packet.readShort();
            String name = packet.readString();
            byte attr1 = packet.readByte();
            byte attr2 = packet.readByte();
            // Short records carry no third attribute, so they are built with a fixed 7 and zeros
            // for the last three attributes.
            items3.addElement(new Item(itemId, (byte) 7, iconId, kind, name, attr1, attr2, (byte) 0, (byte) 0, (byte) 0));
        }
        byte fullCount = packet.readByte();
        for (int i = 0; i < fullCount; i++) {
            long itemId = packet.readLong();
            byte kind = packet.readByte();
            short iconId = packet.readShort();
            String name = packet.readString();
            byte attr1 = packet.readByte();
            byte attr2 = packet.readByte();
            byte attr3 = packet.readByte();
            byte attr4 = packet.readByte();
            byte attr5 = packet.readByte();
            byte attr6 = packet.readByte();
            items3.addElement(new Item(itemId, attr3, iconId, kind, name, attr1, attr2, attr4, attr5, attr6));
        }
        // The list was just rebuilt, so the old selection state is released before the tooltip for
        // the current cell is shown again.
        release();
        // Grid width is 8 cells when canRender is set, otherwise 10, and cell index is row * width
        // + column. The size checks below skip the tooltip when that cell is past the end.
        byte rowSize = (byte) (GameCanvas.canRender ? 8 : 10);
        switch (GameCanvas.currentWindow) {
            case 29:
            case 30: {
                if (viewMode == 1) {
                    int index = Math.max(bagRow, 0) * rowSize + selectedIndex;
                    if (index < items3.size()) {
                        Item item = (Item) items3.elementAt(index);
                        javax.microedition.ui.Image panel = GameCanvas.loadIcon(865);
                        // Minus binds tighter than >>, so this centers the grid. For example, 480
                        // - 10 * 42 = 60, shifted right once gives 30.
                        int left = GameCanvas.screenWidth - ((GameCanvas.canRender ? 8 : 10) * ROW_HEIGHT) >> 1;
                        int top = (GameCanvas.screenHeight - panel.getHeight() >> 1) + 40;
                        // The +36 on each axis places the tooltip inside the 42-pixel cell rather
                        // than at its corner.
                        showItemTooltip(item, left + selectedIndex * ROW_HEIGHT + 36, top + bagRow * ROW_HEIGHT + 36);
                    }
                } else {
                    int index = selectedRow * rowSize + selectedIndex;
                    if (index < itemList.size()) {
                        Item item = (Item) itemList.elementAt(index);
                        int left = GameCanvas.screenWidth - ((GameCanvas.canRender ? 8 : 10) * ROW_HEIGHT) >> 1;
                        int top = GameCanvas.loadIcon(835).getHeight() + 10;
                        showItemTooltip(item, left + selectedIndex * ROW_HEIGHT + 36, top + selectedRow * ROW_HEIGHT + 36);
                    }
                }
                break;
            }
            case 123: {
                if (viewMode == 1) {
                    javax.microedition.ui.Image panel = GameCanvas.loadIcon(865);
                    int left = GameCanvas.screenWidth - ((GameCanvas.canRender ? 8 : 10) * ROW_HEIGHT) >> 1;
                    int top = (GameCanvas.screenHeight - panel.getHeight() >> 1) + 20 + 20;
                    int index = (GameCanvas.canRender ? 8 : 10) * bagRow + selectedIndex;
                    int itemX = left + selectedIndex * ROW_HEIGHT;
                    int itemY = top + bagRow * ROW_HEIGHT;
                    if (items3 != null && index < items3.size()) {
                        Item item = (Item) items3.elementAt(index);
                        itemX += 36;
                        itemY += 36;
                        showItemTooltip(item, itemX, itemY);
                    }
                } else {
                    javax.microedition.ui.Image banner = GameCanvas.loadIcon(835);
                    int left = GameCanvas.screenWidth - ((GameCanvas.canRender ? 8 : 10) * ROW_HEIGHT) >> 1;
                    int itemX = selectedIndex * ROW_HEIGHT + left;
                    int top = banner.getHeight() + (banner.getHeight() >> 2) + 30;
                    int itemY = selectedRow * ROW_HEIGHT + top;
                    int index = selectedRow * rowSize + selectedIndex;
                    if (index < applicants.size()) {
                        Item item = (Item) applicants.elementAt(index);
                        itemY += 36;
                        showItemTooltip(item, itemX + 36, itemY);
                    }
                }
                break;
            }
        }
    }

    public final void draw(String text) {
        int visibleRows;
        // Shows at most 4 rows, or fewer when the list is shorter.
        if (itemLists != null) {
            visibleRows = itemLists.length < 4 ? itemLists.length : 4;
        } else {
            visibleRows = 4;
        }
        javax.microedition.ui.Image banner = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image panel = GameCanvas.loadIcon(865);
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        // Ceiling division, so the last, partly visible banner tile is still drawn.
        int tiles = GameCanvas.screenWidth / banner.getWidth();
        if (GameCanvas.screenWidth % banner.getWidth() > 0) {
            ++tiles;
        }
        for (int i = 0; i < tiles; ++i) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, banner, 0, 0, banner.getWidth(), banner.getHeight(), 3,
                    banner.getWidth() * i + 0, 0, 20);
        }
        // Centering assumes 18 pixels per character of the title.
        Painter.drawTextColored(text, GameCanvas.screenWidth - (text.length() * 18) >> 1, (banner.getHeight() - 20 >> 1) + 0, (byte) 0, 20);
        int rowY = banner.getHeight() + 20 + 0;
        if (helpLines != null) {
            for (int i = 0; i < helpLines.length; ++i) {
                Painter.drawRichText(helpLines[i], (GameCanvas.screenWidth >> 2) + 0, rowY, (byte) 9, (byte) 1);
                rowY += 30;
            }
        }
        GameUtil.drawImage(GameCanvas.graphics2, panel, GameCanvas.screenWidth - panel.getWidth() >> 1, (panel.getHeight() >> 1) + rowY, 20);
        rowY += 20;
        String[] labels = GameStrings.usageLabels;
        for (int i = 0; i < labels.length; ++i) {
            Painter.drawTextColored(labels[i], (GameCanvas.screenWidth >> 3) + 0 + i * 144, rowY - 10, (byte) 1, 20);
        }
        int listTop = rowY + 20;
        // Scrolls just enough to keep the selected row as the last visible row. For example,
        // selection 5 with 4 visible rows gives scroll 2, showing rows 2 to 5.
        int scroll = Math.max(0, selectedIndex - visibleRows + 1);
        if (itemLists != null) {
            for (int row = 0; row < visibleRows; ++row) {
                if (itemLists[row] != null) {
                    for (int col = 0; col < itemLists[row].length; ++col) {
                        if (row == selectedIndex - scroll) {
                            Painter.fillTranslucentArea(GameCanvas.graphics2, (GameCanvas.screenWidth >> 3) + 0,
                                    (selectedIndex - scroll) * 20 + listTop, GameCanvas.screenWidth - (GameCanvas.screenWidth >> 2), 20, true);
                        }
                        Painter.drawTextColored(itemLists[row + scroll][col], (GameCanvas.screenWidth >> 3) + 0 + col * 144, row * 20 + listTop, (byte) 1, 20);
                    }
                }
            }
            String[][] array = itemLists;
        }
        drawActionButtons(GameCanvas.screenWidth >> 4, GameCanvas.screenHeight - 30);
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Close button first, then the banner strip, then the lower drag strip, then the three
     * equipment slots. Only the first matching region is handled.
     */
    public final void onTouch(int x, int y) {
        javax.microedition.ui.Image banner = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image iconPanel = GameCanvas.loadIcon(555);
        int closeWidth = GameCanvas.loadIcon(815).getWidth();
        int closeHeight = GameCanvas.loadIcon(815).getHeight();
        // The close button sits at the bottom right with a 5-pixel margin.
        if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - closeWidth, GameCanvas.screenHeight - closeHeight, closeWidth, closeHeight)) {
            tab = 0;
            release();
            game.battleState.reset();
            leave();
        } else if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, banner.getHeight())) {
            // Records the press x that dragScroll later measures deltaX against.
            game.combatHud.levels[0] = x;
            game.combatHud.counts[0] = 0;
            onSlotClick(x, y);
        } else if (GameUtil.isInsideInclusive(x, y, 0, (banner.getHeight() >> 2) * 6 + (iconPanel.getHeight() >> 3) * 9, GameCanvas.screenWidth, 150)) {
            game.combatHud.levels[1] = x;
            game.combatHud.counts[1] = 0;
        } else {
            // Three slot cells 42 pixels apart, starting one third of the way across the screen
            // plus an offset from the 555 icon width.
            int slotSize = GameCanvas.loadIcon(535).getWidth();
            for (byte slot = 0; slot < 3; ++slot) {
                int slotX = (GameCanvas.loadIcon(555).getWidth() >> 3) * 10 + slot * ROW_HEIGHT + GameCanvas.screenWidth / 3;
                int slotY = (game.battleState.barIcons[slot].getHeight() << 1) + banner.getHeight() + (banner.getHeight() >> 2);
                if (GameUtil.isInsideInclusive(x, y, slotX, slotY, slotSize, slotSize)) {
                    // A second tap on the already selected slot acts on its contents. A first tap
                    // only selects the slot and shows a tooltip.
                    if (selectedIndex == slot) {
                        // Equipped items are keyed by the slot index as a string.
                        Item item = (Item) itemByIndex.get("" + selectedIndex);
                        if (item != null) {
                            if (selectedItem == null) {
                                showItemTooltip(item, slotX + 36, slotY + 36);
                                break;
                            }
                            // With an extra value present the menu offers three actions, otherwise
                            // only the view action. The dialog data holds the item, then
                            // {extraValue, targetId}, then the slot index, in that order.
                            if (hasExtra && hasAction != 0) {
                                game.confirmDialog.open(new String[] { "đổi", "bỏ xuống",
                                        "xem" }, false, (byte) 83);
                                Vector dialogData = new Vector();
                                dialogData.addElement(item);
                                dialogData.addElement(new long[] { extraValue, targetId });
                                dialogData.addElement(new byte[] { selectedIndex });
                                game.confirmDialog.data = dialogData;
                                break;
                            }
                            if (!hasExtra && hasAction != 0) {
                                game.confirmDialog.open(new String[] { "xem" }, false,
                                        (byte) 83);
                                Vector dialogData = new Vector();
                                dialogData.addElement(item);
                                dialogData.addElement(new long[] { extraValue, targetId });
                                dialogData.addElement(new byte[] { selectedIndex });
                                game.confirmDialog.data = dialogData;
                                break;
                            }
                            break;
                        } else {
                            // An empty slot shows a placeholder named after the slot's equipment
                            // type instead of a real item.
                            if (selectedItem == null) {
                                Item placeholder = new Item(0L, GameStrings.equipmentTypes[selectedIndex], (byte) 0, (short) 0,
                                        (byte) 0, GameStrings.equipmentTypes[selectedIndex], (byte) 0, (byte) 0, (byte) 0);
                                showItemTooltip(placeholder, slotX + 36, slotY + 36);
                                break;
                            }
                            if (hasExtra && hasAction != 0) {
                                sendSetLevel(targetId, selectedIndex);
                            }
                            break;
                        }
                    } else {
                        // Selection changes before release() and the lookup, so the tooltip
                        // describes the newly chosen slot.
                        selectedIndex = slot;
                        release();
                        Item item = (Item) itemByIndex.get("" + selectedIndex);
                        if (item != null) {
                            showItemTooltip(item, slotX + 36, slotY + 36);
                            break;
                        }
                        Item placeholder = new Item(0L, GameStrings.equipmentTypes[selectedIndex], (byte) 0, (short) 0,
                                (byte) 0, GameStrings.equipmentTypes[selectedIndex], (byte) 0, (byte) 0, (byte) 0);
                        showItemTooltip(placeholder, slotX + 36, slotY + 36);
                        break;
                    }
                }
            }
        }
    }

    public final void sendAction(long id) {
        game.markFinished();
        Packet packet = new Packet(10703);
        packet.writeLong(id);
        GameCanvas.netClient.sendPacket(packet);
    }

    public final void readEquipment(Packet packet) {
        // lastTime is cleared first so only items in this packet can set it.
        game.lastTime = 0L;
        slots2 = new Item[2][];
        tab = 3;
        // Puts the view on tab 3 with page state 0, 2 and defaultFlag before the contents arrive.
        setPageState((byte) 0, (byte) 2, defaultFlag);
        byte slotCount = packet.readByte();
        // A slot whose presence flag is false stays null in this array.
        slots2[0] = new Item[slotCount];
        items3 = new Vector();
        for (int i = 0; i < slotCount; ++i) {
            if (packet.readBoolean()) {
                long itemId = packet.readLong();
                short iconId = packet.readShort();
                String name = packet.readString();
                byte attr1 = packet.readByte();
                byte attr2 = packet.readByte();
                slots2[0][i] = new Item(itemId, (byte) (i + 1), iconId, (byte) 1, name, attr1, (byte) 1, attr2, (byte) 0, (byte) 0);
            }
        }
        bagCapacity = packet.readByte();
        // Five tiers are read back to back. Each item's tier code comes from tierCodes by tier
        // position.
        for (int tier = 0; tier < 5; ++tier) {
            byte tierCount = packet.readByte();
            for (int i = 0; i < tierCount; ++i) {
                long itemId = packet.readLong();
                byte kind = packet.readByte();
                short iconId = packet.readShort();
                String name = packet.readString();
                byte attr1 = packet.readByte();
                byte attr2 = packet.readByte();
                byte attr3 = packet.readByte();
                byte attr4 = packet.readByte();
                byte attr5 = packet.readByte();
                if (game.isPlayerReady) {
                    switch (game.boardPhase) {
                        default:
                            break;
                        case 7: {
                            // In phase 7 the first tier-2 item whose attr2 is 1 is remembered, and
                            // later matches are ignored.
                            if (tier == 2 && attr2 == 1 && game.lastTime == 0L) {
                                game.lastTime = itemId;
                                break;
                            }
                            break;
                        }
                        case 2: {
                            // In phase 2 the item is remembered when the text after the last Ξ
                            // separator ends with the fixed suffix. A non-match writes 0, so later
                            // items can still match.
                            if (game.lastTime == 0L) {
                                GameCanvas owner = game;
                                long matchedId = 0L;
                                if (name != null) {
                                    String[] parts;
                                    if ((parts = Painter.splitString(name, "Ξ")).length > 1
                                            && parts[parts.length - 1]
                                                    .endsWith("binh kh\u00ed c\u1ed5, tr\u00ean binh kh\u00ed kh\u1eafc h\u00ecnh th\u00fa v\u00e0 v\u0103n t\u1ef1 c\u1ed5 qu\u00e1i。")) {
                                        matchedId = itemId;
                                    }
                                }
                                owner.lastTime = matchedId;
                                break;
                            }
                            break;
                        }
                    }
                }
                items3.addElement(new Item(itemId, attr2, iconId, kind, name, attr1, tierCodes[tier], attr3, attr4, attr5));
            }
        }
        byte extraCount = packet.readByte();
        slots2[1] = new Item[extraCount];
        for (int i = 0; i < extraCount; ++i) {
            long itemId = packet.readLong();
            byte kind = packet.readByte();
            short iconId = packet.readShort();
            String name = packet.readString();
            byte attr1 = packet.readByte();
            slots2[1][i] = new Item(itemId, (byte) 0, iconId, kind, name, attr1, (byte) 0, (byte) 1, (byte) 0, (byte) 0);
        }
        GameCanvas screen = game;
        if (GameCanvas.isKeyActive() || GameCanvas.currentWindow == 23) {
            game.particles.log(new StringBuilder(String.valueOf(Painter.colorTag((byte) 6)))
                    .append("di chuyển thanh bar trên cùng có nhiều n.dung ahy!").toString());
        }
        // The state change to 84 is skipped once confirmed is set.
        if (!GameCanvas.confirmed) {
            game.setState((byte) 84);
        }
    }

    public final void sendSaveInfo(String username) {
        game.markFinished();
        Packet packet = new Packet(10090);
        packet.writeByte((byte) 1);
        packet.writeString(username);
        packet.writeString(titleText);
        packet.writeString(footer);
        packet.writeInt(level);
        // The count is computed in a separate pass because it must precede the entries and equal
        // the number written. Both loops use the same null test. A null equipped array sends a
        // count of 0 and no entries.
        byte filled = 0;
        // category bounds the scan, so equipped must hold at least category entries when it is not
        // null.
        for (int i = 0; i < category; ++i) {
            if (equipped != null && equipped[i] != null) {
                filled = (byte) (filled + 1);
            }
        }
        packet.writeByte(filled);
        for (int i = 0; i < category; ++i) {
            if (equipped != null && equipped[i] != null) {
                packet.writeByte(equipped[i].kind);
                packet.writeLong(equipped[i].itemId);
                packet.writeInt(equipped[i].count);
            }
        }
        GameCanvas.netClient.sendPacket(packet);
    }

    /**
     * Pages are numbered from 1 to pageCount2. Any page change resets the row selection to 0.
     */
    public final void onPageTouch(int x, int y) {
        javax.microedition.ui.Image banner = GameCanvas.loadIcon(835);
        int listWidth = GameCanvas.screenWidth - (GameCanvas.screenWidth >> 3);
        int quarterWidth = listWidth >> 2;
        int closeWidth = GameCanvas.loadIcon(815).getWidth();
        int closeHeight = GameCanvas.loadIcon(815).getHeight();
        if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - closeWidth, GameCanvas.screenHeight - closeHeight, closeWidth, closeHeight)) {
            tab = 0;
            setPageState((byte) 0, (byte) 0, (byte) 0);
            game.battleState.clearTarget();
            game.resetAll();
        } else if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, banner.getHeight())) {
            game.combatHud.levels[0] = x;
            game.combatHud.counts[0] = 0;
        } else {
            // Previous and next buttons sit a quarter of the screen width left and right of
            // center. Their hit boxes are 54 by 20 at the bottom edge, starting half a label width
            // left of that center.
            int prevCenter = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2);
            int prevWidth = clearColor.stringWidth("trang trước");
            if (GameUtil.isInsideInclusive(x, y, prevCenter - (prevWidth >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
                // On the first page only a message is posted and the page is unchanged.
                if (currentPage <= 1) {
                    game.messageBox.post("trang thứ 1 h.nay!", (byte) 0);
                } else if (--currentPage <= 0) {
                    currentPage = 1;
                    selectedIndex = 0;
                } else {
                    selectedIndex = 0;
                }
            } else {
                int nextCenter = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2);
                int nextWidth = clearColor.stringWidth("trang sau");
                if (GameUtil.isInsideInclusive(x, y, nextCenter - (nextWidth >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
                    // On the last page only a message is posted. The increment is clamped so the
                    // page never passes pageCount2.
                    if (currentPage >= pageCount2) {
                        game.messageBox.post("trang lớn nhất h.nay!", (byte) 0);
                    } else if (++currentPage >= pageCount2) {
                        currentPage = pageCount2;
                        selectedIndex = 0;
                    } else {
                        selectedIndex = 0;
                    }
                } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth >> 4, banner.getHeight() + (banner.getHeight() >> 2), listWidth, (quarterWidth >> 2) * 9) && pageEntries != null) {
                    // Four list rows spaced 50 pixels apart, each as tall as the row icon.
                    for (int row = 0; row < 4; ++row) {
                        if (pageEntries.length > 0 && GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth >> 4, banner.getHeight() + (banner.getHeight() >> 2) + 40 + (20 - game.battleState.rowIcons[2].getHeight() >> 1) + row * 50, listWidth, game.battleState.rowIcons[2].getHeight())) {
                            // Tapping the already selected row ends handling without further
                            // change.
                            if (selectedIndex == row) {
                                return;
                            }
                            selectedIndex = (byte) row;
                        }
                    }
                }
            }
        }
    }

    public final void sendUse(long id) {
        game.markFinished();
        Packet packet = new Packet(10704);
        packet.writeLong(id);
        GameCanvas.netClient.sendPacket(packet);
    }

}
