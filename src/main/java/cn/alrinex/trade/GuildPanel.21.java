package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Vector;

/**
 * Screen for a paged item list, a category list, point allocation and a stat detail view. It turns
 * taps into state changes or server requests and reads the matching replies.
 */
public final class GuildPanel implements GameConstants {
    boolean active;
    String title2;
    String[] labels4;
    GameCanvas game;
    private int[] stats;
    public Item selectedItem;
    public byte tab, mode2, grade, extraSlotKind, flag;
    public byte category;
    public byte selectedRow, bagRow;
    private byte hintTab;
    private String[] descriptions;
    private int[] iconIds;

    public byte selectedIndex;
    private short[] itemIds3;
    private String[] itemNames2;
    private short[] categoryIds;
    private String[][] categoryNames2;
    private short[][] iconIds3;
    private byte iconIndex2;
    public int[] counts3;
    public int freePoints;
    public int offset;
    public Vector itemLists2;
    private long playerId;
    private short level2;
    private byte iconIndex;
    private String title;
    private int curHp;
    private int cursor;
    private int attack;
    private int defense;
    private String[] labels3;
    int[][] grid;
    byte pageCount2;
    byte currentPage;
    byte listPageTotal;

    /**
     * Tap handling for the list where changing page or row asks the server for fresh data.
     */
    public final void handlePress2(int x, int y) {
        int idx2;
        javax.microedition.ui.Image headerImg = GameCanvas.loadIcon(835);
        int panelWidth = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 5);
        int rowHeight = panelWidth >> 3;
        javax.microedition.ui.Image exitIcon = GameCanvas.loadIcon(815);
        int exitW = exitIcon.getWidth();
        int exitH = exitIcon.getHeight();

        if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - exitW, GameCanvas.screenHeight - exitH, exitW, exitH)) {
            tab = 0;
            setPageState((byte) 0, (byte) 0, (byte) 0);
            game.battleState.onListPanelClosed();
            game.resetAll();
        } else if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, headerImg.getHeight())) {
            // A tap on the header records only x, with y pinned to 0, for the shared touch
            // handler.
            game.combatHud.touchX[0] = x;
            game.combatHud.touchY[0] = 0;
        } else {
            javax.microedition.ui.TextFont savedFont = clearColor;
            int prevBtnW = 54;
            int prevX = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2) - (javax.microedition.ui.TextFont.stringWidth("trang tr\u01b0\u1edbc") >> 1);
            int nextX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2) - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1);
            if (GameUtil.isInsideInclusive(x, y, prevX, GameCanvas.screenHeight - 20, prevBtnW, 20)) {
                if (currentPage <= 1) {
                    game.messageBox.show("trang th\u1ee9 1 h.nay!", (byte) 0);
                } else {
                    // currentPage is 1-based on screen but sent 0-based, and iconIndex2 is sent
                    // 0-based as well.
                    if (--currentPage <= 0) currentPage = 1;
                    sendToggleWithValue((byte)(iconIndex2 - 1), (byte)(currentPage - 1));
                }
            } else {
                javax.microedition.ui.TextFont savedFont3 = clearColor;
                if (GameUtil.isInsideInclusive(x, y, nextX, GameCanvas.screenHeight - 20, 54, 20)) {
                    if (currentPage >= pageCount2) {
                        game.messageBox.show("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
                    } else {
                        if (++currentPage >= pageCount2) currentPage = pageCount2;
                        sendToggleWithValue((byte)(iconIndex2 - 1), (byte)(currentPage - 1));
                    }
                } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth >> 6, headerImg.getHeight() + (headerImg.getHeight() >> 2), panelWidth, rowHeight * 9)) {
                    for (idx2 = 0; idx2 < iconIds3.length; idx2++) {
                        int slotX = (GameCanvas.screenWidth >> 6) + 0;
                        // Left-panel rows are 30 px apart; right-panel rows are 50 px apart.
                        int slotY = headerImg.getHeight() + (headerImg.getHeight() >> 2) + 40 + (20 - game.battleState.listIcons[7].getHeight() >> 1) + idx2 * 10 * 3;
                        // Tapping the row that is already selected does nothing. Tapping another
                        // row selects it and requests its first page.
                        if (GameUtil.isInsideInclusive(x, y, slotX, slotY, panelWidth, game.battleState.listIcons[7].getHeight()) &&
                                selectedIndex != idx2) {
                            selectedIndex = (byte) idx2;
                            sendToggleWithValue(selectedIndex, (byte) 0);
                            return;
                        }
                    }
                } else if (GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 6), headerImg.getHeight() + (headerImg.getHeight() >> 2), panelWidth, rowHeight * 9) &&
                        categoryNames2 != null) {
                    for (idx2 = 0; idx2 < categoryNames2.length; idx2++) {
                        int slotX = (GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6);
                        int slotY = headerImg.getHeight() + (headerImg.getHeight() >> 2) + 40 + idx2 * 10 * 5;
                        if (GameUtil.isInsideInclusive(x, y, slotX, slotY, panelWidth, 50)) {
                            // a second tap on the selected row sends the request
                            if (selectedRow == idx2) {
                                short itemId = categoryIds[selectedRow];
                                game.markFinished();
                                Packet req = new Packet(10466);
                                req.writeShort(itemId);
                                NetSender n = GameCanvas.netClient;
                                NetSender.send(req);
                                return;
                            }
                            selectedRow = (byte) idx2;
                        }
                    }
                }
            }
        }
    }

    public final void requestSell(long id) {
        // Each request calls markFinished before sending.
        game.markFinished();
        Packet pkt = new Packet(10709);
        pkt.writeLong(id);
        NetSender n = GameCanvas.netClient;
        NetSender.send(pkt);
    }

    /**
     * Every entry lists an amount; what the player already holds is subtracted so only the
     * shortfall is shown. For example, 5 needed with 2 held is listed as 3, and 5 needed with 5
     * held is left out.
     */
    public final void readItems2(Packet pkt) {
        Item[] allItems = null;
        if (itemLists2 != null) allItems = (Item[]) itemLists2.elementAt(0);

        int count = pkt.readByte() & 255;
        Vector items = new Vector();
        for (int i = 0; i < count; i++) {
            long itemId = pkt.readLong();
            byte itemType = pkt.readByte();
            short icon = pkt.readShort();
            String name = pkt.readString();
            byte color = pkt.readByte();
            byte quality = pkt.readByte();
            byte effect = pkt.readByte();
            byte level = pkt.readByte();
            byte slot = pkt.readByte();

            // items already held reduce the amount still needed
            byte ownedCount = 0;
            if (allItems != null) {
                for (int j = 0; j < allItems.length; j++)
                    if (allItems[j] != null && allItems[j].itemId == itemId)
                        ownedCount += allItems[j].count;
            }
            // itemType carries the required amount here, not a type code. It is passed on to Item
            // in that role.
            boolean hasEnough = ownedCount >= itemType;
            if (!hasEnough) {
                itemType = (byte)(itemType - ownedCount);
            }
            if (!hasEnough) {
                items.addElement(new Item(itemId, quality,
                        icon, itemType, name, color, slot,
                        effect, level));
            }
        }
        // The empty-message check uses the count from the packet, not the size of the filtered
        // list.
        if (!(count > 0)) {
            game.messageBox.show("ko c\u00f3 v\u1eadt ph\u1ea9m ph\u00f9 h\u1ee3p!", (byte) 0);
        } else {
            game.listDialog.show(items, "b\u1ea3ng li\u1ec7t k\u00ea t\u00fai \u0111\u1ed3", (byte) 103);
        }
        category = 4;
        grade = selectedRow;
        extraSlotKind = (byte) 1;
        flag = (byte) 1;
        Vector params = new Vector();
        // The dialog reads these back as two arrays: first {extraSlotKind=1, category=4,
        // grade=selected right-panel row, flag=1}, then {mode2}.
        params.addElement(new byte[]{extraSlotKind, category, grade, flag});
        params.addElement(new byte[]{mode2});
        game.listDialog.params = params;
    }

    /**
     * Tap handling for the locally paged item list.
     */
    public final void handleTap(int x, int y) {
        int panelWidth = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 5);
        int rowHeight = panelWidth >> 3;
        javax.microedition.ui.Image headerImg = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image exitIcon = GameCanvas.loadIcon(815);
        int exitW = exitIcon.getWidth();
        int exitH = exitIcon.getHeight();

        if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - exitW, GameCanvas.screenHeight - exitH, exitW, exitH)) {
            tab = 0;
            setPageState((byte) 0, (byte) 0, (byte) 0);
            game.battleState.onListPanelClosed();
            game.resetAll();
        } else if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, headerImg.getHeight())) {
            game.combatHud.touchX[0] = x;
            game.combatHud.touchY[0] = 0;
        } else {
            javax.microedition.ui.TextFont savedFont = clearColor;
            int prevBtnW = 54;
            int prevX = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2) - (javax.microedition.ui.TextFont.stringWidth("trang tr\u01b0\u1edbc") >> 1);
            int nextX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2) - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1);
            if (GameUtil.isInsideInclusive(x, y, prevX, GameCanvas.screenHeight - 20, prevBtnW, 20)) {
                if (currentPage <= 1) {
                    game.messageBox.show("trang th\u1ee9 1 h.nay!", (byte) 0);
                } else {
                    // Paging here is local: it only resets the row selection and sends nothing,
                    // unlike handlePress2.
                    if (--currentPage <= 0) currentPage = 1;
                    selectedIndex = 0;
                }
            } else {
                javax.microedition.ui.TextFont savedFont3 = clearColor;
                if (GameUtil.isInsideInclusive(x, y, nextX, GameCanvas.screenHeight - 20, 54, 20)) {
                    if (currentPage >= pageCount2) {
                        game.messageBox.show("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
                    } else {
                        if (++currentPage >= pageCount2) currentPage = pageCount2;
                        selectedIndex = 0;
                    }
                } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth >> 6, headerImg.getHeight() + (headerImg.getHeight() >> 2), panelWidth, rowHeight * 9) &&
                        itemNames2 != null) {
                    // seven rows per page
                    int rowCount = itemNames2.length - (currentPage - 1) * 7 >= 7
                            ? 7 : itemNames2.length % 7;
                    for (int i = 0; i < rowCount; i++) {
                        int slotX = (GameCanvas.screenWidth >> 6) + 0;
                        int slotY = headerImg.getHeight() + (headerImg.getHeight() >> 2) + 40 + (20 - game.battleState.itemIcons[2].getHeight() >> 1) + i * 10 * 3;
                        if (GameUtil.isInsideInclusive(x, y, slotX, slotY, panelWidth, game.battleState.itemIcons[2].getHeight())) {
                            // The first tap on a row only selects it. A tap on the row that is
                            // already selected sends the request.
                            if (selectedIndex != i) {
                                selectedIndex = (byte) i;
                                continue;
                            }
                            // Row index is per page, so page 2 row 3 maps to itemIds3[10].
                            int globalIdx = (currentPage - 1) * 7 + selectedIndex;
                            short itemId = itemIds3[globalIdx];
                            game.markFinished();
                            Packet req = new Packet(10461);
                            req.writeShort(itemId);
                            NetSender n2 = GameCanvas.netClient;
                            NetSender.send(req);
                            return;
                        }
                    }
                }
            }
        }
    }

    public final void requestEquip(long id) {
        game.markFinished();
        Packet pkt = new Packet(10711);
        // A leading 0 byte goes before the id in this request.
        pkt.writeByte((byte) 0);
        pkt.writeLong(id);
        NetSender n = GameCanvas.netClient;
        NetSender.send(pkt);
    }

    /**
     * Lists the items in the reply and stores the player id as the dialog parameter before it
     * opens. The slot argument is fixed at 2, and the packet's slot goes into the extra argument.
     */
    public final void readSkills(Packet pkt) {
        Vector items = new Vector();
        long playerId = pkt.readLong();
        int count = pkt.readByte() & 255;
        for (int i = 0; i < count; i++) {
            long itemId = pkt.readLong();
            byte itemType = pkt.readByte();
            short icon = pkt.readShort();
            String name = pkt.readString();
            byte color = pkt.readByte();
            byte quality = pkt.readByte();
            byte effect = pkt.readByte();
            byte level = pkt.readByte();
            byte slot = pkt.readByte();
            items.addElement(new Item(itemId, quality,
                    icon, itemType, name, color, (byte) 2,
                    effect, level, slot));
        }
        Vector params = new Vector();
        params.addElement(new long[]{playerId});
        game.listDialog.params = params;
        if (!(count > 0)) {
            game.messageBox.show("ko c\u00f3 \u0111\u1ea1o c\u1ee5!", (byte) 0);
        } else {
            game.listDialog.show(items, "b\u1ea3ng li\u1ec7t k\u00ea \u0111\u1ea1o c\u1ee5", (byte) 100);
        }
    }

    public final void handleStatClick(int x, int y) {
        javax.microedition.ui.Image cellImg = GameCanvas.loadIcon(75);
        javax.microedition.ui.Image headerImg = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image arrowIcon = GameCanvas.loadIcon(805);
        int arrowW = arrowIcon.getWidth();
        int arrowH = arrowIcon.getHeight();
        javax.microedition.ui.Image exitIcon = GameCanvas.loadIcon(815);
        int exitW = exitIcon.getWidth();
        int exitH = exitIcon.getHeight();

        if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - arrowH, arrowW, arrowH)) {
            // counts3 must be at least as long as stats, because it is indexed by the stats bound.
            byte hasPoints = 0;
            for (int i = 0; i < stats.length; i++) {
                if (counts3[i] != 0) hasPoints = 1;
            }
            // The confirmation opens only when no message box is already showing and at least one
            // point is assigned. It carries the current window id so the action can return to it.
            if (!game.messageBox.isOpen && hasPoints != 0) {
                game.messageBox.showWithAction("x.nh\u1eadn l\u01b0u \u0111i\u1ec3m thu\u1ed9c t\u00ednh\uff1f", (byte) 2, (byte) 5);
                Vector params = new Vector();
                params.addElement(new byte[]{GameCanvas.currentWindow});
                game.messageBox.params = params;
            } else if (!(freePoints != 0)) {
                game.messageBox.show("ko c\u00f3 \u0111i\u1ec3m ti\u1ec1m n\u0103ng\uff01", (byte) 0);
            } else {
                game.messageBox.show("ch\u01b0a ph\u00e2n b\u1ed5 \u0111i\u1ec3m ti\u1ec1m n\u0103ng", (byte) 0);
            }
        } else if (GameUtil.isInsideInclusive(x, y,
                GameCanvas.screenWidth - exitW, GameCanvas.screenHeight - 5 - exitH, exitW, exitH)) {
            tab = 0;
            game.battleState.onStatPanelClosed();
            // The exit button sits at the bottom right, mirroring the confirm button at the bottom
            // left.
            leave();
        } else if (!GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, headerImg.getHeight())) {
            int statStartY = (headerImg.getHeight() >> 2) * 5 + 0
                    + (GameCanvas.loadIcon(555).getHeight() >> 3) * 9;
            for (int i = 0; i < 5; i++) {
                int statX = game.battleState.statIcons[i].getWidth() >> 1;
                int statY = (game.battleState.statIcons[i].getHeight() >> 1) * 3 * (i % 5) + statStartY
                        + game.battleState.statIcons[i].getHeight();
                int totalW = game.battleState.statIcons[i].getWidth() + cellImg.getWidth() * 7;
                int totalH = game.battleState.statIcons[i].getHeight();
                if (GameUtil.isInsideInclusive(x, y, statX, statY, totalW, totalH)) {
                    // The first tap on a stat row selects it; later taps on that row hit its minus
                    // or plus button.
                    if (selectedRow != i) {
                        selectedRow = (byte) i;
                        return;
                    }
                    // second tap on the selected row: minus and plus buttons
                    int btnW = cellImg.getWidth() * 3;
                    int btnH = game.battleState.statIcons[i].getHeight();
                    int minusX = cellImg.getWidth() + game.battleState.statIcons[i].getWidth();
                    int plusX = game.battleState.statIcons[i].getWidth()
                            + cellImg.getWidth() * 6;
                    int yStart = statStartY
                            + (game.battleState.statIcons[i].getHeight() >> 1) * 3 * i
                            + game.battleState.statIcons[i].getHeight();
                    if (GameUtil.isInsideInclusive(x, y, minusX, yStart, btnW, btnH)) {
                        // Minus and plus move one point between the row and freePoints, so the sum
                        // of counts3 plus freePoints never changes. A row never drops below 0, and
                        // plus stops when freePoints is 0.
                        if (counts3[selectedRow] > 0) {
                            counts3[selectedRow]--;
                            freePoints++;
                        }
                    } else if (GameUtil.isInsideInclusive(x, y, plusX, yStart, btnW, btnH)
                            && freePoints > 0) {
                        counts3[selectedRow]++;
                        freePoints--;
                    }
                    return;
                }
            }
        } else {
            // A header tap is forwarded to the slot handler as well as recorded.
            game.combatHud.touchX[0] = x;
            game.combatHud.touchY[0] = 0;
            onSlotClick(x, y);
        }
    }

    public final void requestStat(long id) {
        game.markFinished();
        Packet pkt = new Packet(10713);
        pkt.writeLong(id);
        NetSender n = GameCanvas.netClient;
        NetSender.send(pkt);
    }

    public final void readStats(Packet pkt) {
        // Fields are read in the order the server writes them; reordering shifts every later read.
        playerId = pkt.readLong();
        level2 = pkt.readShort();
        iconIndex = pkt.readByte();
        title = pkt.readString();
        curHp = pkt.readInt();
        cursor = pkt.readInt();
        hintTab = pkt.readByte();
        attack = pkt.readInt();
        defense = pkt.readInt();
        descriptions = Painter.splitText(pkt.readString(), 958);
        // Lines with no colon keep 0 in iconIds. Lines whose text after the colon is not a number
        // get -1.
        iconIds = new int[descriptions.length];
        // each line may hold "label:number"; unparsable numbers become -1
        for (int i = 0; i < descriptions.length; i++) {
            int colonIdx = descriptions[i].trim().indexOf(":");
            if (colonIdx != -1) {
                try {
                    iconIds[i] = Integer.parseInt(
                            descriptions[i].trim().substring(colonIdx + 1,
                                    descriptions[i].length()));
                } catch (Exception e) {
                    iconIds[i] = -1;
                }
            }
        }
        // The current window is closed before switching state, so the stat view replaces it.
        GameCanvas.setWindowOpen(GameCanvas.currentWindow, false);
        game.setState((byte) 89);
    }
}
