package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;

public final class GuildPanel implements GameConstants {

    /** Password inputs: current, new, and confirmation. */
    public String[] passwords;
    String m_guildName;
    String m_masterName;
    /** First entry is the headline, the rest fill a three-column grid. */
    String[] status;
    public byte mode;
    public boolean tradeLocked;
    public boolean tradeConfirmed;
    public String message;
    /** Clickable rows of the goods list. */
    String[][] rowEntries;
    long[] goodsIds;
    private int entryCount;
    private long partnerId;
    int[][] cellValues;
    private String[] textLines;
    private String partnerName;
    /** Money offered by each trade side. */
    private int[] offerMoney;
    /** Confirmation flag of each trade side. */
    private boolean[] offerConfirmed;
    private boolean hasPassword;
    /** Left column rows: [row][0] is the label, [row][1] the tooltip. */
    private String[][] leftEntries;
    private byte[] rowMarks;
    /** Right column rows: [row][0] is the label, [row][1] the tooltip. */
    private String[][] rightEntries;
    public byte selectedIndex;
    private String nameL;
    private byte avatarHead;
    private byte avatarKind;
    private byte avatarBody;
    private short firstBarValue;
    private short firstBarMax;
    private short secondBarValue;
    private short secondBarMax;
    private Item[] equipped;
    private String[] statLines;
    private int successPoints;
    private int successPointsMax;
    private short completedAmount;
    private short completedAmountMax;
    /** Progress per quest type: [type][0] done, [type][1] total. */
    private short[][] questProgress;
    private String[][] taskLines;
    private byte iconIndex;
    public byte selectedRow;
    /** Active column: 0 left, 1 right. */
    public byte tabIndex;
    public byte pageIndex;
    public byte bagIndex;
    byte totalPage;
    byte curPage;
    public int pointsLeft;
    public int pointsTotal;
    /** Trade slots: two sides with four items each. */
    public Item[][] inventory;
    GameCanvas game;

    /**
     * Draws two five-row list columns below the header; the active column
     * shows a highlighted row and the tooltip of its selected entry.
     */
    public final void drawPagedColumns(int[] idx5, int[] typA, int[] idx9, int[] typB, String idx4) {
        release();
        // Each column is just under half the screen. At a width of 640 this is 320 - 20 = 300,
        // with the left column at x 10 and the right column at x 330.
        int col = (GameCanvas.SCREEN_WIDTH >> 1) - (GameCanvas.SCREEN_WIDTH >> 5);
        // The columns start at the y returned by drawFrame, so the header height decides where the
        // lists begin.
        int colTop = drawFrame(idx5, typA, idx9, typB, idx4) + 0;
        // column panels
        Painter.fillRectPaint((GameCanvas.SCREEN_WIDTH >> 6) + 0, colTop, col, 240, 15197916);
        Painter.fillRectPaint((GameCanvas.SCREEN_WIDTH >> 1) + 0 + (GameCanvas.SCREEN_WIDTH >> 6), colTop, col, 240,
                15197916);
        // column headers
        Painter.fillRectPaint((GameCanvas.SCREEN_WIDTH >> 6) + 0, colTop, col, 20, 12222797);
        Painter.fillRectPaint((GameCanvas.SCREEN_WIDTH >> 1) + 0 + (GameCanvas.SCREEN_WIDTH >> 6), colTop, col, 20,
                12222797);
        GameUtil.drawImage(GameCanvas.Graphics2, game.battleState.itemMenuI[0], (GameCanvas.SCREEN_WIDTH >> 2) + 0,
                (20 - game.battleState.itemMenuI[0].getHeight() >> 1) + colTop, 17);
        GameUtil.drawImage(GameCanvas.Graphics2, game.battleState.itemMenuI[1], (GameCanvas.SCREEN_WIDTH >> 2) * 3 + 0,
                (20 - game.battleState.itemMenuI[1].getHeight() >> 1) + colTop, 17);
        Image image3 = GameCanvas.loadIcon(535);
        int itemY = colTop + 40;
        // Keep the selected row in the last of the five visible rows. For example, selectedIndex 7
        // gives a scroll of 3, so rows 3 to 7 are shown and the selection sits in the fifth slot.
        // Below five entries the scroll stays 0.
        int scrollIdx = Math.max(0, this.selectedIndex - 5 + 1);
        int scrollIdx2 = Math.max(0, selectedRow - 5 + 1);
        // The highlight and the tooltip follow the active column only. The other column keeps its
        // scroll but shows no selection.
        byte selY;
        if (tabIndex == 0) {
            selY = this.selectedIndex;
        } else {
            selY = selectedRow;
        }
        int scroll;
        if (tabIndex == 0) {
            scroll = scrollIdx;
        } else {
            scroll = scrollIdx2;
        }
        // highlight selected row
        if (rowMarks != null && rowMarks.length > 0) {
            // The highlight bar covers half the column width, (col >> 3) * 4. The marker image is
            // drawn at its right end.
            Painter.fillRectPaint((GameCanvas.SCREEN_WIDTH >> 6) + 0 + (GameCanvas.SCREEN_WIDTH >> 1) * tabIndex,
                    (20 - game.battleState.itemMenuI[7].getHeight() >> 1) + itemY
                            + (selY - scroll) * game.battleState.itemMenuI[7].getHeight(),
                    (col >> 3) * 4, game.battleState.itemMenuI[7].getHeight(), 10066329);
            Graphics graphics = GameCanvas.Graphics2;
            Image marker = game.battleState.itemMenuI[7];
            int markerX = (GameCanvas.SCREEN_WIDTH >> 1) * tabIndex + 0 + (GameCanvas.SCREEN_WIDTH >> 6) + (col >> 3) * 4;
            int markerY = (20 - game.battleState.itemMenuI[7].getHeight() >> 1) + itemY;
            GameUtil.drawImage(graphics, marker, markerX,
                    (selY - scroll) * game.battleState.itemMenuI[7].getHeight() + markerY, 20);
        }
        // left column rows
        for (int row = 0; row < 5; row++) {
            Painter.iconWidth((GameCanvas.SCREEN_WIDTH >> 6) + 0,
                    (20 - image3.getHeight() >> 1) + itemY + game.battleState.itemMenuI[7].getHeight() * row);
            // Rows beyond the end of the list draw only the slot icon, so short or null lists
            // leave blank rows rather than failing.
            if (leftEntries != null && row + scrollIdx < leftEntries.length && leftEntries.length > 0) {
                Painter.drawRichText("|01" + leftEntries[row + scrollIdx][0], (GameCanvas.SCREEN_WIDTH >> 6) + 0,
                        (game.battleState.itemMenuI[7].getHeight() - 40 >> 1) + itemY
                                + game.battleState.itemMenuI[7].getHeight() * row,
                        (byte) -1, (byte) 1);
            }
        }
        // right column rows
        for (int row = 0; row < 5; row++) {
            Painter.iconWidth((GameCanvas.SCREEN_WIDTH >> 1) + 0 + (GameCanvas.SCREEN_WIDTH >> 6),
                    (20 - image3.getHeight() >> 1) + itemY + game.battleState.itemMenuI[7].getHeight() * row);
            if (rightEntries != null && row + scrollIdx2 < rightEntries.length && rightEntries.length > 0) {
                Painter.drawRichText("|01" + rightEntries[row + scrollIdx2][0],
                        (GameCanvas.SCREEN_WIDTH >> 1) + 0 + (GameCanvas.SCREEN_WIDTH >> 6),
                        (game.battleState.itemMenuI[7].getHeight() - 40 >> 1) + itemY
                                + game.battleState.itemMenuI[7].getHeight() * row,
                        (byte) -1, (byte) 1);
            }
        }
        // tooltip of the selected entry
        if (tabIndex == 0) {
            // The tooltip is shown only when the selection is inside the list. It is placed 20 px
            // below the selected row's visible position, so it moves with the scroll.
            if (leftEntries != null && leftEntries.length > 0 && leftEntries.length > this.selectedIndex) {
                DialogLayer dialogs = game.dialogs;
                String tip = leftEntries[this.selectedIndex][1];
                int tipX = (GameCanvas.SCREEN_WIDTH >> 6) + 0 + 108;
                int tipY = (20 - image3.getHeight() >> 1) + itemY;
                dialogs.showPersistent(tip, tipX,
                        (this.selectedIndex - scrollIdx) * game.battleState.itemMenuI[7].getHeight() + tipY + 20);
            }
        } else if (tabIndex == 1 && rightEntries != null && rightEntries.length > 0
                && rightEntries.length > selectedRow) {
            DialogLayer dialogs = game.dialogs;
            String tip2 = rightEntries[selectedRow][1];
            int tipX = (GameCanvas.SCREEN_WIDTH >> 1) + 0 + (GameCanvas.SCREEN_WIDTH >> 6) + 108;
            int tipY = (20 - image3.getHeight() >> 1) + itemY;
            dialogs.showPersistent(tip2, tipX,
                    (selectedRow - scrollIdx2) * game.battleState.itemMenuI[7].getHeight() + tipY + 20);
        }
        // bottom nav bar
        Painter.drawTextColored((this.selectedIndex + 1) + "/6",
                (GameCanvas.SCREEN_WIDTH >> 6) + 0 + (col >> 3) * 2,
                (20 - image3.getHeight() >> 1) + itemY + game.battleState.itemMenuI[7].getHeight() * 5, (byte) 1, 17);
        // The labels in the bottom bar share the y of a sixth row, right below the five list rows.
        Painter.drawTextColored("tr\u00ean", (GameCanvas.SCREEN_WIDTH >> 6) + 0 + (col >> 3),
                (20 - image3.getHeight() >> 1) + itemY + game.battleState.itemMenuI[7].getHeight() * 5, (byte) 1, 17);
        Painter.drawTextColored("ng\u01b0\u1eddi ti\u1ebfp theo", (GameCanvas.SCREEN_WIDTH >> 6) + 0 + (col >> 3) * 5,
                (20 - image3.getHeight() >> 1) + itemY + game.battleState.itemMenuI[7].getHeight() * 5, (byte) 1, 17);
        Painter.drawTextColored(curPage + "/" + totalPage,
                (GameCanvas.SCREEN_WIDTH >> 1) + 0 + (GameCanvas.SCREEN_WIDTH >> 6) + (col >> 3) * 4,
                (20 - image3.getHeight() >> 1) + itemY + game.battleState.itemMenuI[7].getHeight() * 5, (byte) 1, 17);
        Painter.drawTextColored("trang tr\u01b0\u1edbc",
                (GameCanvas.SCREEN_WIDTH >> 1) + 0 + (GameCanvas.SCREEN_WIDTH >> 6) + (col >> 21),
                (20 - image3.getHeight() >> 1) + itemY + game.battleState.itemMenuI[7].getHeight() * 5, (byte) 1, 17);
        Painter.drawTextColored("trang sau",
                (GameCanvas.SCREEN_WIDTH >> 1) + 0 + (GameCanvas.SCREEN_WIDTH >> 6) + (col >> 3) * 6,
                (20 - image3.getHeight() >> 1) + itemY + game.battleState.itemMenuI[7].getHeight() * 5, (byte) 1, 17);
        Painter.drawStatusIcons(-1, GameCanvas.SCREEN_WIDTH - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.SCREEN_HEIGHT - GameCanvas.loadIcon(815).getHeight());
    }

    /** Character preview with two stat bars, a 6x2 item grid and status lines. */
    public final void drawGridScreen() {
        int spriteW = GameCanvas.loadIcon(555).getWidth();
        int spriteH = GameCanvas.loadIcon(555).getHeight();
        Image topIcon = GameCanvas.loadIcon(835);
        Image footerIcon = GameCanvas.loadIcon(865);
        Painter.fillRectPaint(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT, 16250346);
        // The header tiles use ceiling division so the strip reaches the right edge. A width of
        // 640 with 100 px tiles needs 7 tiles, and the last one is clipped.
        int headerCols = GameCanvas.SCREEN_WIDTH / topIcon.getWidth();
        if (GameCanvas.SCREEN_WIDTH % topIcon.getWidth() > 0) {
            headerCols++;
        }

        // ---- header panel ----
        for (int i = 0; i < headerCols; i++) {
            GameUtil.drawImageRegion(GameCanvas.Graphics2, topIcon, 0, 0, topIcon.getWidth(), topIcon.getHeight(), 0,
                    topIcon.getWidth() * i + 0, 0, 20);
        }
        Painter.drawTextColored(nameL, GameCanvas.SCREEN_WIDTH - Painter.measureText(nameL) >> 1,
                (topIcon.getHeight() - 20 >> 1) + 0, (byte) 1, 20);
        int col = topIcon.getHeight() + 20 + 0;

        // ---- left: character preview ----
        int x = (GameCanvas.SCREEN_WIDTH - 462 >> 1) + 0;
        // The sprite and the collision update use the same kind, head, body and first frame, so
        // the preview and its hit data stay in step.
        GameUtil.drawImage(GameCanvas.Graphics2, GameCanvas.loadIcon(555), x, col - 10, 20);
        game.drawSprite((spriteW >> 1) + x, (spriteH >> 1) + col + 10, false, avatarKind, avatarHead, avatarBody,
                game.frameData[0], game.frameData2[0]);
        game.collides(avatarKind, avatarHead, avatarBody, game.frameData[0]);

        // ---- stat bars ----
        drawInfoBox((spriteW >> 3) + x, col + spriteH - 10, (spriteW >> 4) * 13, firstBarValue, firstBarMax);
        // The second bar sits 8 px below the first one and has the same width, thirteen sixteenths
        // of the sprite frame.
        drawPriceBox((spriteW >> 3) + x, col + 8 + spriteH - 10, (spriteW >> 4) * 13, secondBarValue, secondBarMax);

        // ---- item grid (6x2) ----
        for (int row = 0; row < 2; row++) {
            // The cells have a 56 px pitch and a 36 px frame, and the grid starts right of the
            // preview at five quarters of the sprite width.
            for (int column = 0; column < 6; column++) {
                int cellX = column * 56 + x + (spriteW >> 2) * 5;
                int cellY = row * 56 + col;
                Painter.iconWidth(cellX, cellY);
                // Slots run row-major from 0 to 11, so row 1 column 0 is slot 6.
                int slot = row * 6 + column;
                if (column < equipped.length && equipped[slot] != null) {
                    equipped[slot].drawMarker(cellX, cellY);
                    // The item is centred in the 36 px cell using its cooldown value as the size.
                    // A value of 20 gives an 8 px inset.
                    equipped[slot].drawItem((36 - equipped[slot].cooldown >> 1) + cellX,
                            (36 - equipped[slot].cooldown >> 1) + cellY, false, 20);
                }
                // selectedIndex is used as the column here and selectedRow as the row.
                if (selectedIndex == column && selectedRow == row) {
                    Painter.drawFrame(cellX, cellY, 36, 36);
                }
            }
        }

        // ---- footer ----
        GameUtil.drawImage(GameCanvas.Graphics2, footerIcon, GameCanvas.SCREEN_WIDTH - footerIcon.getWidth() >> 1,
                (GameCanvas.SCREEN_HEIGHT - footerIcon.getHeight() >> 1) + 20, 20);
        int lineTop = GameCanvas.SCREEN_HEIGHT >> 1;
        // The status lines fill three columns of a third of the screen each, row by row, 20 px
        // apart. Line 4 goes to column 1, row 1.
        for (int line = 0; line < statLines.length; line++) {
            Painter.drawTextColored(statLines[line], line % 3 * (GameCanvas.SCREEN_WIDTH / 3) + x,
                    lineTop + 20 + line / 3 * 20, (byte) 1, 20);
        }
        Painter.drawStatusIcons(-1, GameCanvas.SCREEN_WIDTH - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.SCREEN_HEIGHT - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Touch handling for the goods list: the exit button leaves the screen,
     * the bottom bar sends a request, and tapping the already selected row
     * opens the buy/view choice.
     */
    public final void handlePress(int x, int y) {
        int barY = GameCanvas.loadIcon(835).getHeight() + 10 + 0;
        int barW = GameCanvas.loadIcon(805).getWidth();
        int barH = GameCanvas.loadIcon(805).getHeight();
        int exitW = GameCanvas.loadIcon(815).getWidth();
        int exitH = GameCanvas.loadIcon(815).getHeight();
        // Taps inside the bottom-left bar area do nothing here. The other targets are tested only
        // outside it.
        if (!GameUtil.isInsideInclusive(x, y, 5, GameCanvas.SCREEN_HEIGHT - barH, barW, barH)) {
            if (GameUtil.isInsideInclusive(x, y, GameCanvas.SCREEN_WIDTH - 5 - exitW,
                    GameCanvas.SCREEN_HEIGHT - exitH, exitW, exitH)) {
                // The page state is cleared before the game reset, which leaves the screen.
                setPageState((byte) 0, (byte) 0, (byte) 0);
                game.resetAll();
            } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.SCREEN_WIDTH / 2, barY + 220, 4608, 20)) {
                // The request sends only a zero byte and does not depend on the list selection.
                game.markFinished();
                Packet pkt = new Packet(11106);
                pkt.writeByte((byte) 0);
                NetClient.send(pkt);
            } else {
                // The rows are 40 px high and start at barY. Their hit area spans from x 72 to 72
                // px before the right edge.
                for (int i = 0; i < rowEntries.length; i++) {
                    if (GameUtil.isInsideInclusive(x, y, 72, barY + i * 40, GameCanvas.SCREEN_WIDTH - 144, 40)) {
                        // The first tap on a row only selects it. A second tap on the same row
                        // opens the choice dialog.
                        if (selectedIndex == i) {
                            game.confirmDialog.open(new String[]{"mua", "xem"}, false, (byte) 84);
                            // The dialog data holds the whole goodsIds array followed by a
                            // one-byte array with the chosen row. Its reader relies on this order.
                            Vector vec = new Vector();
                            vec.addElement(goodsIds);
                            vec.addElement(new byte[]{selectedIndex});
                            game.confirmDialog.data = vec;
                            return;
                        }
                        // No return here, so later rows are still tested, but the rows do not
                        // overlap.
                        selectedIndex = (byte) i;
                    }
                }
            }
        }
    }

    /**
     * The call marks the current step finished before sending the id as one long in the request.
     */
    public final void sendRequest(long idx) {
        game.markFinished();
        Packet pkt = new Packet(10232);
        pkt.writeLong(idx);
        NetClient.send(pkt);
    }

    /**
     * Starts a trade with the player named in the packet. The trade only
     * opens while that player is on screen; otherwise it is cancelled.
     */
    public final void initFromPacket(Packet pkt) {
        // Any earlier trade state is released before the new one is read.
        release();
        // The reads must follow the packet layout: the partner id as a long, then the name as a
        // string.
        partnerId = pkt.readLong();
        // Every actor is scanned without stopping early. Only a kind 1 unit with the partner's uid
        // that is inside the view counts.
        Enumeration enumeration = game.actors.elements();
        int found = 0;
        while (enumeration.hasMoreElements()) {
            Unit unit = (Unit) enumeration.nextElement();
            if (unit != null) {
                switch (unit.kind) {
                    case 1:
                        if (unit.uid == partnerId && GameCanvas.isInView(unit.posX - unit.viewRange / 2,
                                unit.posY - unit.attackRange, unit.viewRange, unit.attackRange)) {
                            found = 1;
                        }
                        continue;
                    default:
                        continue;
                }
            }
        }
        // The name is read whether or not the partner was found, so the packet is always fully
        // consumed.
        partnerName = pkt.readString();
        offerMoney = new int[2];
        offerConfirmed = new boolean[2];
        int s0 = 2;
        int s1 = 4;
        // Two sides with four slots each. Every slot starts empty, with no money offered and no
        // side confirmed.
        inventory = new Item[s0][s1];
        for (int side = 0; side < 2; side++) {
            offerMoney[side] = 0;
            offerConfirmed[side] = false;
            for (int slot = 0; slot < inventory[side].length; slot++) {
                inventory[side][slot] = null;
            }
        }
        // The cursor always starts at row 2, column 0, with the trade unlocked and unconfirmed.
        selectedRow = 2;
        selectedIndex = 0;
        tradeLocked = false;
        tradeConfirmed = false;
        // Only a partner who is on screen opens the trade state.
        if (found != 0) {
            game.setState((byte) 31);
        } else {
            // When the partner is not on screen, the fresh state is released again, the page is
            // reset, a message is shown and member action 5 is sent with no payload.
            release();
            setPageState((byte) 0, (byte) 0, (byte) 0);
            game.messageBox.showMessage(
                    "\u0111\u1ed1i ph\u01b0\u01a1ng ko \u1edf g\u1ea7n b\u1ea1n, h\u1ee7y g.d\u1ecbch l\u1ea7n n\u00e0y!",
                    (byte) 0);
            sendMemberAction((byte) 5, (byte) 0, null, 0, null);
        }
    }

    /**
     * Password screen with three masked input boxes: current, new and
     * confirmation.
     *
     * @param title header text
     */
    public final void drawPasswordScreen(String title) {
        Painter.fillRectPaint(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT, 16119267);
        Image header = GameCanvas.loadIcon(835);
        Image footer = GameCanvas.loadIcon(865);
        // Ceiling division again, so the header strip covers the full width.
        int tilesX = GameCanvas.SCREEN_WIDTH / header.getWidth();
        if (GameCanvas.SCREEN_WIDTH % header.getWidth() > 0) {
            tilesX++;
        }
        for (int i = 0; i < tilesX; i++) {
            GameUtil.drawImageRegion(GameCanvas.Graphics2, header, 0, 0, header.getWidth(), header.getHeight(), 3,
                    header.getWidth() * i + 0, 0, 20);
        }

        // ---- title ----
        Painter.drawTextColored(title, GameCanvas.SCREEN_WIDTH - title.length() * 18 >> 1,
                (header.getHeight() - 20 >> 1) + 0, (byte) 1, 20);
        // Title centring assumes 18 px per character. A 10 character title on a 640 px screen
        // starts at x 230.
        int y = header.getHeight() + 30 + 0;

        // ---- instruction line ----
        Painter.drawTextColored(hasPassword ? "vui l\u00f2ng nh\u1eadp m\u1eadt m\u00e3 h.nay"
                : "m\u1eadt m\u00e3 l\u1ea7n \u0111\u1ea7u t\u00f9y ch\u1ecdn\uff0cko c\u1ea7n nh\u1eadp m\u1eadt m\u00e3 h.nay",
                72, y, (byte) 1, 20);
        y += 40;

        // ---- current password (masked as asterisks) ----
        Painter.drawTextColored("m\u1eadt m\u00e3 h.nay\uff1a", 72, y, (byte) 1, 20);
        // The selected field gets the lighter fill and a frame. Fields 0, 1 and 2 match
        // passwords[0..2].
        Painter.drawButton(180, y, 180, 20, selectedIndex == 0 ? 14738396 : 12106676);
        if (selectedIndex == 0) {
            Painter.drawFrame(180, y, 180, 20);
        }
        // The masks show one asterisk per character, so only the length is visible. A null entry
        // shows an empty box. passwords itself must hold at least three entries.
        String mask = "";
        if (passwords[0] != null) {
            for (int i = 0; i < passwords[0].length(); i++) {
                mask = mask + "*";
            }
        }
        Painter.drawTextWithColor(mask, 180, y, Painter.paletteColor((byte) 1), 20);

        // ---- separator image ----
        y += 40;
        GameUtil.drawImage(GameCanvas.Graphics2, footer, GameCanvas.SCREEN_WIDTH - footer.getWidth() >> 1,
                (footer.getHeight() >> 1) + y, 20);

        // ---- new password ----
        y += 40;
        Painter.drawTextColored("m\u1eadt m\u00e3 m\u1edbi\uff1a", 72, y, (byte) 1, 20);
        Painter.drawButton(180, y, 180, 20, selectedIndex == 1 ? 14738396 : 12106676);
        if (selectedIndex == 1) {
            Painter.drawFrame(180, y, 180, 20);
        }
        mask = "";
        if (passwords[1] != null) {
            for (int i = 0; i < passwords[1].length(); i++) {
                mask = mask + "*";
            }
        }
        Painter.drawTextWithColor(mask, 180, y, Painter.paletteColor((byte) 1), 20);

        // ---- re-enter ----
        y += 40;
        Painter.drawTextColored("x.nh\u1eadn l\u1ea1i m\u1eadt m\u00e3\uff1a", 72, y, (byte) 1, 20);
        Painter.drawButton(180, y, 180, 20, selectedIndex == 2 ? 14738396 : 12106676);
        if (selectedIndex == 2) {
            Painter.drawFrame(180, y, 180, 20);
        }
        mask = "";
        if (passwords[2] != null) {
            for (int i = 0; i < passwords[2].length(); i++) {
                mask = mask + "*";
            }
        }
        Painter.drawTextWithColor(mask, 180, y, Painter.paletteColor((byte) 1), 20);

        // ---- hint ----
        Painter.drawTextColored(
                "nh\u1eafc nh\u1edf: m\u1eadt m\u00e3 ph\u1ea3i l\u00e0 s\u1ed1 t\u1eeb 0-9, d\u00e0i 4-12 k\u00fd t\u1ef1",
                72, y + 40, (byte) 1, 20);

        Painter.drawStatusIcons(5, GameCanvas.SCREEN_WIDTH - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.SCREEN_HEIGHT - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Quest score screen: progress per quest type on the left, a scrolling
     * window of at most four task entries on the right.
     */
    public final void drawScoreScreen(int[] idx5, int[] typA, int[] idx9, int[] typB, String idx4) {
        String[] taskNames = GameStrings.questTypes;
        // The column geometry is the same as in drawPagedColumns.
        int col = (GameCanvas.SCREEN_WIDTH >> 1) - (GameCanvas.SCREEN_WIDTH >> 5);
        int colTop = drawFrame(idx5, typA, idx9, typB, idx4) + 0;

        // ---------- panels + column headers ----------
        Painter.fillRectPaint((GameCanvas.SCREEN_WIDTH >> 6) + 0, colTop, col, 240, 15197916);
        Painter.fillRectPaint((GameCanvas.SCREEN_WIDTH >> 1) + 0 + (GameCanvas.SCREEN_WIDTH >> 6), colTop, col, 240,
                15197916);
        Painter.fillRectPaint((GameCanvas.SCREEN_WIDTH >> 6) + 0, colTop, col, 20, 12222797);
        Painter.fillRectPaint((GameCanvas.SCREEN_WIDTH >> 1) + 0 + (GameCanvas.SCREEN_WIDTH >> 6), colTop, col, 20,
                12222797);
        GameUtil.drawImage(GameCanvas.Graphics2, game.battleState.itemMenuK[0], (GameCanvas.SCREEN_WIDTH >> 2) + 0,
                (20 - game.battleState.itemMenuK[0].getHeight() >> 1) + colTop, 17);
        GameUtil.drawImage(GameCanvas.Graphics2, game.battleState.itemMenuK[iconIndex],
                (GameCanvas.SCREEN_WIDTH >> 2) * 3 + 0,
                (20 - game.battleState.itemMenuK[iconIndex].getHeight() >> 1) + colTop, 17);
        int itemY = colTop + 40;

        // ---------- left column: progress per quest type ----------
        Painter.fillRectPaint((GameCanvas.SCREEN_WIDTH >> 6) + 0,
                (20 - game.battleState.itemMenuK[7].getHeight() >> 1) + itemY + selectedIndex * 10 * 3,
                (col >> 3) * 5, game.battleState.itemMenuK[7].getHeight(), 10066329);
        GameUtil.drawImage(GameCanvas.Graphics2, game.battleState.itemMenuK[7],
                (GameCanvas.SCREEN_WIDTH >> 6) + 0 + (col >> 3) * 5,
                (20 - game.battleState.itemMenuK[7].getHeight() >> 1) + itemY + selectedIndex * 10 * 3, 20);
        // questProgress needs a row with two values for each quest type name. The rows are 30 px
        // apart, matching the highlight above.
        for (int x = 0; x < taskNames.length; x++) {
            Painter.drawTextColored(taskNames[x] + " " + questProgress[x][0] + "/" + questProgress[x][1],
                    (GameCanvas.SCREEN_WIDTH >> 5) + 0,
                    (20 - game.battleState.itemMenuK[7].getHeight() >> 1) + itemY + x * 10 * 3, (byte) 1, 20);
        }
        Painter.drawTextColored("\u0111i\u1ec3m th\u00e0nh c\u00f4ng:" + successPoints + "/" + successPointsMax
                + "  l\u01b0\u1ee3ng ho\u00e0n th\u00e0nh:" + completedAmount + "/" + completedAmountMax,
                (GameCanvas.SCREEN_WIDTH >> 5) + 0,
                (20 - game.battleState.itemMenuK[7].getHeight() >> 1) + itemY + 180, (byte) 1, 20);

        // ---------- right column: task lines (windowed) ----------
        if (taskLines != null) {
            // At most four task entries are visible. Each is 50 px high, with its lines 20 px
            // apart.
            int visible;
            if (taskLines.length < 4) {
                visible = taskLines.length;
            } else {
                visible = 4;
            }
            // The window follows the selection like the five-row lists. With 6 entries and
            // selectedRow 5 the first visible entry is 2, so entries 2 to 5 are shown.
            int first = Math.max(0, selectedRow - visible + 1);
            for (int x = 0; x < visible; x++) {
                // selectedRow must stay below taskLines.length, or x + first runs past the array.
                // Null lines inside an entry are skipped.
                for (int y = 0; y < taskLines[x + first].length; y++) {
                    if (taskLines[x + first][y] != null) {
                        Painter.drawRichText(taskLines[x + first][y],
                                (GameCanvas.SCREEN_WIDTH >> 1) + 0 + (GameCanvas.SCREEN_WIDTH >> 6),
                                x * 10 * 5 + itemY + y * 20, (byte) -1, (byte) 1);
                    }
                }
                // The selected entry gets a translucent cover over its whole 50 px block.
                if (selectedRow == x + first) {
                    Painter.fillTranslucentArea(GameCanvas.Graphics2,
                            (GameCanvas.SCREEN_WIDTH >> 1) + 0 + (GameCanvas.SCREEN_WIDTH >> 6), x * 10 * 5 + itemY,
                            col, 50, true);
                }
            }
        }

        // ---------- paging bar ----------
        Painter.drawTextColored(curPage + "/" + totalPage + "trang", GameCanvas.SCREEN_WIDTH >> 1,
                GameCanvas.SCREEN_HEIGHT - 20, (byte) 1, 17);
        Painter.drawTextColored("trang tr\u01b0\u1edbc", (GameCanvas.SCREEN_WIDTH >> 1) - (GameCanvas.SCREEN_WIDTH >> 2),
                GameCanvas.SCREEN_HEIGHT - 20, (byte) 1, 17);
        Painter.drawTextColored("trang sau", (GameCanvas.SCREEN_WIDTH >> 1) + (GameCanvas.SCREEN_WIDTH >> 2),
                GameCanvas.SCREEN_HEIGHT - 20, (byte) 1, 17);

        Painter.drawStatusIcons(-1, GameCanvas.SCREEN_WIDTH - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.SCREEN_HEIGHT - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Guild info board: title, leader line, headline status and the other
     * status entries in a three-column grid, followed by a tip line.
     */
    public final void drawInfoScreen() {
        Painter.fillRectPaint(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT, 16119267);
        Image header = GameCanvas.loadIcon(835);
        Image footer = GameCanvas.loadIcon(865);
        // Same header tiling as the other full-screen pages.
        int tilesX = GameCanvas.SCREEN_WIDTH / header.getWidth();
        if (GameCanvas.SCREEN_WIDTH % header.getWidth() > 0) {
            tilesX++;
        }
        for (int i = 0; i < tilesX; i++) {
            GameUtil.drawImageRegion(GameCanvas.Graphics2, header, 0, 0, header.getWidth(), header.getHeight(), 3,
                    header.getWidth() * i + 0, 0, 20);
        }

        // ---- guild title ----
        Painter.drawTextColored(m_guildName, GameCanvas.SCREEN_WIDTH - m_guildName.length() * 18 >> 1,
                (header.getHeight() - 20 >> 1) + 0, (byte) 1, 20);
        // The title centring assumes 18 px per character, so m_guildName must not be null.
        int y = header.getHeight() + 20 + 0;

        // ---- leader name ----
        Painter.drawRichText(m_masterName, 36, y, (byte) -1, (byte) 1);
        y += 40;
        // status must hold at least the headline.
        Painter.drawTextColored(status[0], 36, y, (byte) 1, 20);

        // ---- status grid (column pitch 144, row pitch 30) ----
        y += 30;
        // The entries after the headline fill three columns with a 144 px pitch and a 30 px row
        // pitch, so entry x lands in column (x - 1) % 3.
        for (int x = 1; x < status.length; x++) {
            Painter.drawRichText(status[x], (x - 1) % 3 * 144 + 36, (x - 1) / 3 * 30 + y, (byte) 9, (byte) 1);
        }

        // ---- footer image below the grid ----
        int bottom = ((status.length - 1) / 3 + ((status.length - 1) % 3 > 0 ? 1 : 0)) * 30 + y;
        // bottom is the grid height with the last partial row rounded up. An 8 entry status has 7
        // grid entries, which take 3 rows, so bottom is y + 90.
        GameUtil.drawImage(GameCanvas.Graphics2, footer, GameCanvas.SCREEN_WIDTH - footer.getWidth() >> 1,
                (footer.getHeight() >> 1) + bottom, 20);

        // ---- tip line ----
        Painter.drawTextColored(
                "nh\u1eafc nh\u1edf: t\u1ef1 \u0111\u1ed9ng th\u1ee7, c\u01a1m no \u00e1o \u1ea5m, c\u00f2n c\u00f3 th\u1ec3  \u0111\u1ec3 d\u00e0nh!",
                36, bottom + 20, (byte) 1, 20);

        Painter.drawStatusIcons(5, GameCanvas.SCREEN_WIDTH - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.SCREEN_HEIGHT - GameCanvas.loadIcon(815).getHeight());
    }
}
