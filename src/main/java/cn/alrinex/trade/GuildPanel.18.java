package cn.alrinex.trade;

import cn.alrinex.crypto.Cipher;
import cn.alrinex.pgup.client.Packet;
import java.util.Vector;
import javax.microedition.ui.Image;

/**
 * Holds the state for the trade screen, the paged list screen and the card form. On the trade
 * screen selectedRow encodes focus: 0 is the eight-slot row, 1 is the money row, and 2 to 5 are
 * item-grid rows. selectedIndex is the column within that row.
 */
public final class GuildPanel implements GameConstants {
    public byte panelMode;
    public String[] menuItems;
    public String cardCode;
    public byte panelType;
    public boolean busy;
    public String cardNumber;
    public String faceValue;
    private byte itemCursor;
    private String expiryText;
    private long lastMyItemId;
    int[][] cellData;
    private byte lastAction;
    private String[] infoLines;
    private byte subPage;
    private short[] cardValues;
    private String[] cardNames;
    private byte cardType;
    private int cardParam;
    private String itemDetailInfo;
    private int[] prices;
    private boolean[] done;
    public byte selectedIndex;
    private int freePoints;
    private String[][] tableRows;
    private String footerText;
    public byte selectedRow;
    public byte cardState;
    public Item selectedItem;
    byte pageCount;
    byte currentPage;
    public int tab;
    public int itemMode;
    public int scrollY;
    public int maxCount;
    public Vector items3;
    public Vector itemList;
    public Vector altItems;
    public Item[][] slots3;
    GameCanvas game;

    public final void handlePointerPressed(int locX, int locY) {
        int CANCEL_ICON_WIDTH = GameCanvas.loadIcon(805).getWidth();
        int CANCEL_ICON_HEIGHT = GameCanvas.loadIcon(805).getHeight();
        int navIconWidth = GameCanvas.loadIcon(815).getWidth();
        int navIconHeight = GameCanvas.loadIcon(815).getHeight();
        Image img_1 = GameCanvas.loadIcon(835);

        if (GameUtil
               .isInsideInclusive(locX, locY, 5, GameCanvas.screenHeight - CANCEL_ICON_HEIGHT, CANCEL_ICON_WIDTH, CANCEL_ICON_HEIGHT)) {
            if (this.cardCode == null) {
                // With no password, only a message is posted and nothing is sent.
                this.game.messageBox.post("m\u1eadt m\u00e3 \u0111\u1ec3 tr\u1ed1ng!", (byte) 0);
            } else {
                // the card password is sent encrypted
                String key = GameUtil.cipherKey;
                String password = this.cardCode;
                Cipher cipher = new Cipher();
                cipher.setKey(key.getBytes());
                byte[] encrypted = cipher.encrypt(password);
                try {
                    // If faceValue is null or not a number, the exception is caught below. Nothing
                    // is sent, markFinished is not called and the form keeps its contents. The
                    // cast keeps only the low 16 bits, so 70000 becomes 4464.
                    short amount = (short) Integer.parseInt(this.faceValue.trim());
                    byte cardType = this.cardType;
                    String cardNumber = this.cardNumber;
                    int cardParam = this.cardParam;
                    this.game.markFinished();
                    // The field order must match the reader on the other end: type, a true flag,
                    // amount, card number, the length-prefixed encrypted password, then cardParam.
                    Packet packet = new Packet(10274);
                    packet.writeByte(cardType);
                    packet.writeBoolean(true);
                    packet.writeShort(amount);
                    packet.writeString(cardNumber);
                    packet.writeLength(encrypted.length);
                    for (int i = 0; i < encrypted.length; i++) {
                        packet.writeByte(encrypted[i]);
                    }
                    packet.writeInt(cardParam);
                    GameCanvas.netClient.send(packet);
                    // The card fields are cleared only after a send, so a failed parse above
                    // leaves them in place for another try.
                    this.cardValues = null;
                    this.cardNames = null;
                    this.cardType = 0;
                    this.cardParam = 0;
                    this.cardCode = null;
                    this.cardNumber = null;
                    this.faceValue = null;
                    this.cardState = 0;
                    this.setPageState((byte) 0, (byte) 0, (byte) 0);
                    return;
                } catch (Exception e) {
                    System.out.println("\u9762\u989d\u51fa\u9519-------");
                }
            }
        }
        else if (GameUtil
                .isInsideInclusive(
                        locX,
                        locY,
                        GameCanvas.screenWidth - 5
                                - navIconWidth,
                        GameCanvas.screenHeight
                                - navIconHeight,
                        navIconWidth, navIconHeight)) {
            // Cancel clears the same card fields as a submit but sends nothing.
            this.cardValues = null;
            this.cardNames = null;
            this.cardType = 0;
            this.cardParam = 0;
            this.cardCode = null;
            this.cardNumber = null;
            this.faceValue = null;
            this.cardState = 0;
            this.setPageState((byte) 0, (byte) 0, (byte) 0);
            this.game.goBack();
        }

        else if (!GameUtil
                .isInsideInclusive(
                        locX,
                        locY,
                        216,
                        img_1.getHeight()
                                + 20 + 0, 144,
                        20)) {
            // a second tap on the selected row opens the input screen
            if (GameUtil
                    .isInsideInclusive(
                            locX,
                            locY,
                            216,
                            img_1.getHeight()
                                    + 20 + 30,
                            144, 20)) {
                // Rows 1 to 3 sit 30 pixels apart at y = img_1.c() + 20 + 30 * row, each 144 by 20
                // starting at x 216. A tap in the band at offset 0 is excluded by the enclosing
                // test.
                if (this.selectedIndex == 1) {
                    this.game.audio = new InputScreen(
                            this.game);
                    this.game.audio.setMode((byte) 16);
                } else {
                    this.selectedIndex = 1;
                }
            } else if (GameUtil
                    .isInsideInclusive(
                            locX,
                            locY,
                            216,
                            img_1.getHeight()
                                    + 20 + 60,
                            144, 20)) {
                if (this.selectedIndex == 2) {
                    this.game.audio = new InputScreen(
                            this.game);
                    this.game.audio.setMode((byte) 16);
                } else {
                    this.selectedIndex = 2;
                }
            } else if (GameUtil
                    .isInsideInclusive(
                            locX,
                            locY,
                            216,
                            img_1.getHeight()
                                    + 20 + 90,
                            144, 20)) {
                if (this.selectedIndex == 3) {
                    this.game.audio = new InputScreen(
                            this.game);
                    this.game.audio.setMode((byte) 16);
                } else {
                    this.selectedIndex = 3;
                }
            }
        }
    }

    public final void readSellList(Packet packet){
        // The previous list is discarded before reading. The fields are read in a fixed order
        // ending with freePoints, which must match the sender.
        this.itemList = new Vector();
        this.setPageState((byte) 0, (byte) 0, (byte) 0);
        byte size = packet.readByte();
        // The count is a signed byte, so a value read as negative gives an empty list.
        for (int i = 0;i < size;i++) {
            short itemType = packet.readShort();
            short id = packet.readShort();
            String name = packet.readString();
            byte uses = packet.readByte();
            Item itm = new Item(itemType, (byte) 93, id, (byte) 0, name, uses, (byte) 0, (byte)0, (byte) 0, (byte)0);
            this.itemList.addElement(itm);
        }
        this.freePoints = packet.readInt();
        this.game.setState((byte) 29);
	}

	public final void drawListPage(String header) {
		Painter.fillRectPaint(0, 0, GameCanvas.screenWidth,
                GameCanvas.screenHeight, 16119267);

		Image image = GameCanvas.loadIcon(835);
        // The tile count is rounded up so the strip covers the whole width: width 240 with a
        // 100-pixel tile gives 3 tiles.
        int col = GameCanvas.screenWidth / image.getWidth();
        if (GameCanvas.screenWidth % image.getWidth() > 0) {
            ++col;
        }

        int x;
        for (x = 0; x < col; ++x) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, image, 0, 0, image.getWidth(), image.getHeight(), 3,
                    0 + x * image.getWidth(), 0, 20);
        }

		// Centring assumes 18 pixels per character. The shift binds looser than the minus, so a
		// 5-character header on a 240-pixel screen starts at (240 - 90) >> 1 = 75.
		Painter.drawTextColored(header,
				GameCanvas.screenWidth - header.length() * 18 >> 1, 0 + (image.getHeight() - 20 >> 1),
				(byte) 1, 20);

        // x is reused here as the y of the first table row; each later row is 40 pixels lower.
        x = 0 + image.getHeight() + 10;
        if (this.tableRows != null) {
            if (this.tableRows.length > 0) {
                // The frame is placed by selectedIndex, the row on the current page, and is drawn
                // whenever any rows exist.
                Painter.drawFrame(18,
						x + this.selectedIndex * 40 - 5,
                        GameCanvas.screenWidth - 36, 30);
            }

            int j;
            // col is reused as the on-page row counter. currentPage is 1-based and a page holds 6
            // rows, so page 2 shows rows 6 to 11.
            for (col = 0; col < 6; ++col) {
                j = (this.currentPage - 1) * 6 + col;
                if (j < this.tableRows.length) {
                    for (int k = 0; k < this.tableRows[j].length; ++k) {
                        // The suffix is added only when the cell equals footerText and the header
                        // is that exact string.
                        if (this.footerText != null
                                && this.footerText
                                        .equals(this.tableRows[j][k])
                                && header.equals("bang ph\u00e1i th\u1ee7 h\u1ed9")) {
                            Painter.drawRichText("|01"
                                            + this.tableRows[j][k]
                                            + " |06 \u0111ang s.d\u1ee5ng",
                                    GameCanvas.screenWidth / 3 * k
                                            + (GameCanvas.screenWidth / 6 - 18),
									x + col * 40, (byte) -1,
                                    (byte) 1);
                        } else {
                            // Columns start at width/3*k + width/6 - 18, which on a 240-pixel
                            // screen gives 22, 102 and 182.
                            Painter.drawRichText("|01"
                                            + this.tableRows[j][k],
                                    GameCanvas.screenWidth
                                            / 3
                                            * k
                                            + (GameCanvas.screenWidth / 6 - 18),
									x + col * 40, (byte) -1,
                                    (byte) 1);
                        }
                    }
                }
            }
        }

        Painter.drawTextColored(this.currentPage + "/" + this.pageCount
                        + "trang", GameCanvas.screenWidth >> 1,
                GameCanvas.screenHeight - 20, (byte) 1, 17);
        // The previous and next labels sit a quarter width either side of centre: 60 and 180 on a
        // 240-pixel screen.
        Painter.drawTextColored("trang tr\u01b0\u1edbc",
                (GameCanvas.screenWidth >> 1)
                        - (GameCanvas.screenWidth >> 2),
				GameCanvas.screenHeight - 20, (byte) 1,
                17);
        Painter.drawTextColored(
                "trang sau",
                (GameCanvas.screenWidth >> 1)
                        + (GameCanvas.screenWidth >> 2),
				GameCanvas.screenHeight - 20, (byte) 1,
                17);

		Painter.drawStatusIcons(-1, GameCanvas.screenWidth
						- GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight
                        - GameCanvas.loadIcon(815).getHeight());
	}

    public final void sendCancel() {
        this.game.markFinished();
        // The body is a single zero byte after the opcode.
        Packet packet = new Packet(10712);
        packet.writeByte((byte) 0);
		GameCanvas.netClient.send(packet);
	}

	public final void onPress(int x, int y) {
		// While busy is set, taps go to handlePointerPressed2 instead of the trade layout below.
		// readBuyList sets busy.
		if (this.busy) {
            this.handlePointerPressed2(x, y);
        } else {
            int CANCEL_ICON_WIDTH = GameCanvas.loadIcon(805).getWidth();
            int CANCEL_ICON_HEIGHT = GameCanvas.loadIcon(805).getHeight();
            int navIconWidth = GameCanvas.loadIcon(815).getWidth();
            int navIconHeight = GameCanvas.loadIcon(815).getHeight();
            int rowY7 = GameCanvas.loadIcon(835).getHeight();
            Image image = GameCanvas.loadIcon(915);
            // Scroll offset for the grid. Three rows are visible while selectedRow runs from 2 to
            // 5, so scrolling starts once selectedRow passes 4; selectedRow 5 gives n = 1.
            // drawTradeScreen computes the same value as k, and the two must stay equal or taps
            // land on the wrong cell.
            int n = Math.max(0, this.selectedRow - 2 - 2);
            int off = rowY7 + 0 + 30; // y of the slot row

            if (!GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - CANCEL_ICON_HEIGHT, CANCEL_ICON_WIDTH, CANCEL_ICON_HEIGHT)) {
                if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - navIconWidth, GameCanvas.screenHeight - navIconHeight,
                        navIconWidth, navIconHeight)) {
                    this.release();
                    this.setPageState((byte) 0, (byte) 0, (byte) 0);
                    // Closing releases the tooltip and resets the page state before sending member
                    // action 5.
                    this.sendMemberAction((byte) 5, (byte) 0, null, 0, null);
                } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (image.getWidth() >> 1),
                        off + 42 + 30 + 10, 36, 36)) {
                    // The arrows act only while focus is in the grid. In the slot row or money
                    // row, selectedRow is 0 or 1 and nothing moves. Up stops at row 2.
                    if (this.selectedRow > 1) {
                        if (--this.selectedRow < 2) {
                            this.selectedRow = 2;
                        }

                        int tooltipX = (42 - (GameCanvas.canRender ? 5 : 0)) * this.selectedIndex + 18;
                        int gridTop = off + 30 + 20 + 42;
                        int tooltipY = (this.selectedRow - 2) * 42 + gridTop;
                        this.release();
                        // Flat index into items3 with ten items per row: selectedRow 4 and column
                        // 3 give 23.
                        int index = (this.selectedRow - 2) * 10
                                + this.selectedIndex;
                        if (index < this.items3.size()) {
                            Item item = (Item) this.items3
                                    .elementAt(index);
                            tooltipX += 36;
                            tooltipY += 36;
							this.showItemTooltip(item, tooltipX, tooltipY);
                        }

                        this.lastAction = 1;
                    }
                } else if (GameUtil
                        .isInsideInclusive(
                                x,
                                y,
                                GameCanvas.screenWidth
                                        - 18
                                        - (image
                                        .getWidth() >> 1),
                                off + 42
                                        + 30 + 10
                                        + 20 + 42 + 36, 36,
                                36)) {
                    if (this.selectedRow > 1) {
                        // Down stops at row 5, the last of four logical grid rows.
                        if (++this.selectedRow > 5) {
                            this.selectedRow = 5;
                        }

                        int tooltipX = (42 - (GameCanvas.canRender ? 5 : 0)) * this.selectedIndex + 18;
                        int gridTop = off + 30 + 20 + 42;
                        int tooltipY = (this.selectedRow - 2) * 42 + gridTop;
                        this.release();
                        int index = (this.selectedRow - 2) * 10
                                + this.selectedIndex;
                        if (index < this.items3.size()) {
                            Item item = (Item) this.items3
                                    .elementAt(index);
                            tooltipX += 36;
                            tooltipY += 36;
							this.showItemTooltip(item, tooltipX, tooltipY);
                        }

                        this.lastAction = 2;
                    }
                } else {
                    Image img_2 = GameCanvas.loadIcon(575);
                    if (GameUtil
                            .isInsideInclusive(x, y, 18, off,
                                    GameCanvas.screenWidth, 42)) {
                        // Eight slots in two halves of four. slot >> 2 picks the screen half and
                        // the slots3 row, and slot % 4 picks the position, so slot 5 sits at
                        // width/2 + 60.
                        for (byte slot = 0; slot < 8; slot++) {
                            int slotX = (GameCanvas.screenWidth >> 1)
                                    * (slot >> 2)
                                    + 18
                                    + slot % 4
                                    * 42;
                            if (GameUtil
                                    .isInsideInclusive(x, y, slotX, off, 36,
                                            36)) {
                                if (this.selectedRow != 0) {
                                    this.selectedRow = 0;
                                    this.release();
                                }

                                // A first tap on a slot selects it and shows its tooltip. Only a
                                // repeat tap on the already selected slot reaches the dialog
                                // below. If focus was in another row with the same column, the row
                                // change alone does not count as a new selection.
                                if (this.selectedIndex != slot) {
                                    this.selectedIndex = slot;
                                    this.release();
                                    if (this.slots3[this.selectedIndex >> 2][this.selectedIndex % 4] != null) {
										this.showItemTooltip(this.slots3[this.selectedIndex >> 2][this.selectedIndex % 4], slotX + 36,
                                                off + 36);
                                    }
                                    break;
                                }

                                if (this.selectedItem != null
                                        && this.selectedItem.visible) {
									// The second option is offered only for slots 0 to 3, the half
									// drawn under the player's own name. The data vector is
									// positional, and the grid branch builds it in the same
									// seven-element order; keep both in step.
									this.game.confirmDialog.open(this.selectedIndex < 4 ? new String[]{"xem", "x\u00f3a"}
											: new String[]{"xem"}, false, (byte) 89);
                                    Vector data = new Vector();
                                    data.addElement(this.selectedItem);
                                    data.addElement(this.slots3);
                                    data.addElement(this.itemDetailInfo);
                                    data.addElement(new long[]{this.lastMyItemId});
                                    data.addElement(this.prices);
                                    data.addElement(new byte[]{
                                            this.selectedIndex,
                                            this.selectedRow});
                                    data.addElement(this.done);
									this.game.confirmDialog.data = data;
                                    break;
								}

                                this.release();
                                if (this.slots3[this.selectedIndex >> 2][this.selectedIndex % 4] != null) {
                                    this.showItemTooltip(this.slots3[this.selectedIndex >> 2][this.selectedIndex % 4], slotX + 36,
                                            off + 36);
                                }
                                break;
                            }
                        }
                    }

                    int moneyRowY = off + 42;
					if (GameUtil.isInsideInclusive(x, y, img_2.getWidth() + 18, moneyRowY, 72, 20)) { // copper amount
                        this.release();
                        this.selectedRow = 1;
                        if (this.selectedIndex != 0) {
                            this.selectedIndex = 0;
                        } else if (this.done[0]) {
                            this.game.messageBox.post("giao d\u1ecbch \u0111\u00e3 kh\u00f3a\uff0cko th\u1ec3 t\u0103ng ti\u1ec1n \u0111\u1ed3ng.",
                                    (byte) 0);
                        } else {
                            this.game.inputDialog.show("vui l\u00f2ng nh\u1eadp s.l\u01b0\u1ee3ng ti\u1ec1n \u0111\u1ed3ng c\u1ea7n g.d\u1ecbch:",
                                    0, GameCanvas.player.copper, 80, null, new int[]{2}, null, null);
                        }
                    } else if (GameUtil.isInsideInclusive(x, y, img_2.getWidth() + 18 + 108, moneyRowY, 72, 20)) { // lock / trade
                        this.release();
                        this.selectedRow = 1;
                        if (this.selectedIndex != 1) {
                            this.selectedIndex = 1;
                        } else if (this.done[0]) {
                            if (this.done[0] && this.done[1]) {
								this.sendMemberAction((byte) 4, (byte) 0, null,
                                        this.prices[0],
										this.slots3[0]);
                            } else {
								this.game.messageBox.post("2 b\u00ean \u0111\u1ec1u kh\u00f3a m\u1edbi c\u00f3 th\u1ec3 g.d\u1ecbch!", (byte) 0);
                            }
                        } else {
                            // done[0] is set before any reply arrives, so the button shows the
                            // other label right away.
                            this.done[0] = true;
                            this.sendMemberAction((byte) 3, (byte) 0, null,
                                    this.prices[0],
                                    null);
                        }
                    } else if (GameUtil
                            .isInsideInclusive(x, y, 18,
                                    moneyRowY + 30 + 20, 420,
                                    126)) {
                        // The hit area is 420 by 126 pixels, which is ten 42-pixel columns by
                        // three rows. The loops then find the exact 36-pixel cell.
                        for (int row = 0; row < 3; row++) {
                            int column = 0;
                            while (column < 10) {
                                // The cell pitch is 42 pixels, or 37 when canRender is set.
                                // drawTradeScreen uses the same formula, and the two must agree.
                                int cellX = (42 - (GameCanvas.canRender ? 5 : 0)) * column
                                        + 18;
                                int cellY = moneyRowY
                                        + 30
                                        + 20
                                        + row * 42;
                                if (!GameUtil.isInsideInclusive(x, y,
                                        cellX, cellY, 36, 36)) {
                                    column++;
                                    continue;
                                }

                                // The selected row is compared with the scroll offset n added. The
                                // same screen cell therefore maps to a different logical row once
                                // the grid has scrolled.
                                if (this.selectedIndex == column
                                        && this.selectedRow == (byte) (row + 2 + n)) {
                                    if (this.selectedItem != null
                                            && this.selectedItem.visible) {
                                        // Items with categoryId 2 and wearLevel 7 get a different
                                        // option list under the same dialog id 89.
                                        if (this.selectedItem.categoryId == 2
                                                && this.selectedItem.wearLevel == 7) {
											this.game.confirmDialog.open(new String[]{"m\u1edf", "xem"},
													false, (byte) 89);
                                        } else {
											this.game.confirmDialog.open(
                                                    new String[]{"xem",
                                                            "t\u0103ng"},
                                                    false, (byte) 89);
                                        }

                                        Vector data = new Vector();
                                        data.addElement(this.selectedItem);
                                        data.addElement(this.slots3);
                                        data.addElement(this.itemDetailInfo);
                                        data.addElement(new long[]{this.lastMyItemId});
                                        data.addElement(this.prices);
                                        data.addElement(new byte[]{
                                                this.selectedIndex,
                                                this.selectedRow});
                                        data.addElement(this.done);
										this.game.confirmDialog.data = data;
                                    } else {
                                        this.release();
                                        int index = (this.selectedRow - 2) * 10 + this.selectedIndex;
                                        if (index < this.items3.size()) {
                                            this.showItemTooltip((Item) this.items3.elementAt(index),
                                                    cellX + 36, cellY + 36);
                                        }
                                    }
                                } else {
                                    this.selectedIndex = (byte) column;
                                    this.selectedRow = (byte) (row + 2 + n);
                                    this.release();
                                    int index = (this.selectedRow - 2) * 10 + this.selectedIndex;
                                    if (index < this.items3.size()) {
                                        this.showItemTooltip((Item) this.items3.elementAt(index),
                                                cellX + 36, cellY + 36);
                                    }
                                }
                                // This break leaves only the column loop. Rows are 42 pixels apart
                                // and cells are 36 pixels high, so no other row can also match the
                                // tap.
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    public final void sendItemRequest(long id) {
        // markFinished is called before the request goes out, as in the other send methods here.
        this.game.markFinished();
        Packet packet = new Packet(11109);
        packet.writeByte((byte) 0);
        packet.writeLong(id);
        GameCanvas.netClient.send(packet);
    }

    public final void readBuyList(Packet packet) {
        this.release();
        this.altItems = new Vector();
        long serverTime = packet.readLong();
        this.itemCursor = packet.readByte();
        int menuId = 1;

        // Four groups follow, menuId 1 to 4, each with its own byte count. tierCodes is indexed by
        // menuId, so it needs at least five entries.
        while (menuId < 5) {
            byte countItem = packet.readByte();

            for (int i = 0; i < countItem; ++i) {
                long itemId = packet.readLong();
                byte kind = packet.readByte();
                short iconId = packet.readShort();
                String name = packet.readString();
                byte amount = packet.readByte();
                byte quality = packet.readByte();
                byte lockFlag = packet.readByte();
                byte enhance = packet.readByte();
                byte wear = packet.readByte();
                // in window 31, items already placed in the trade slots are left out
                boolean notPlaced = true;
                if (GameCanvas.currentWindow == 31 && this.slots3 != null
                        && this.slots3[0] != null) {
                    for (int count = 0; count < this.slots3[0].length; ++count) {
                        if (this.slots3[0][count] != null
                                && this.slots3[0][count].itemId == itemId) {
                            notPlaced = false;
                            break;
                        }
                    }
                }

                if (notPlaced) {
                    // The constructor order differs from the read order: quality comes second and
                    // iconId third. serverTime is shared by every item in the packet.
                    this.altItems.addElement(new Item(itemId,
                            quality, iconId, kind, name, amount,
                            tierCodes[menuId], lockFlag, enhance, wear,
                            serverTime));
                }
            }

            ++menuId;
        }

        this.expiryText = "|03\u5230\u671f\u65f6\u95f4:" + packet.readString();
        // busy is set only after the whole packet has been read; from here on, onPress routes to
        // handlePointerPressed2.
        this.busy = true;
    }

    /**
     * done and prices must hold at least two entries, because both sides are read without checks.
     * slots3 and items3 may be null here.
     */
    public final void drawTradeScreen(String title) {
        Image background = GameCanvas.loadIcon(835);

		Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);

        int tiles = GameCanvas.screenWidth / background.getWidth();
        if (GameCanvas.screenWidth % background.getWidth() > 0) {
            ++tiles;
        }

        for (int tile = 0; tile < tiles; ++tile) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, background, 0, 0, background.getWidth(), background.getHeight(), 3, background.getWidth() * tile + 0, 0,
                    20);
        }

        Painter.drawTextColored(title,
				0 + (GameCanvas.screenWidth - title.length() * 18 >> 1),
                0 + (background.getHeight() - 20 >> 1),
                (byte) 1, 20);
        int rowY = background.getHeight() + 0 + 10;
        Painter.drawRichText(GameCanvas.player.nameText, 18, rowY,
                (byte) -1, (byte) 1);
        if (this.itemDetailInfo != null) {
            Painter.drawRichText(this.itemDetailInfo,
                    (GameCanvas.screenWidth >> 1) + 18, rowY,
                    (byte) -1, (byte) 1);
        }

        rowY += 20;

        int h;
		for (h = 0; h < 8; h++) {
            // Same slot layout as in onPress: slot 5 sits at width/2 + 60.
            int slotX = (GameCanvas.screenWidth >> 1) * (h >> 2) + 18 + h % 4 * 42;
            Painter.iconWidth(slotX, rowY);
            if (this.slots3 != null
                    && this.slots3[h >> 2][h % 4] != null) {
                this.slots3[h >> 2][h % 4].drawItem(slotX, rowY, true,
                        20);
                this.slots3[h >> 2][h % 4].drawMarker(slotX,
                        rowY);
            }

            if (this.selectedIndex == h && this.selectedRow == 0) {
                Painter.drawFrame(slotX, rowY, 36, 36);
            }
        }

        rowY += 42;
        Image moneyIcon = GameCanvas.loadIcon(575);
        GameUtil.drawImage(GameCanvas.graphics2, moneyIcon, 18, rowY,
                20);
        GameUtil.drawImage(GameCanvas.graphics2, moneyIcon,
                (GameCanvas.screenWidth >> 1) + 18, rowY, 20);
        String txtDone0;
        if (!this.done[0]) {
            txtDone0 = "kh\u00f3a";
        } else {
            txtDone0 = "giao d\u1ecbch";
        }

        // Only the own side's money buttons can take focus; the other side always uses this plain
        // colour.
        int LtoR1 = 12106676;
        int LtoR2 = 12106676;
        // highlight the selected money button
        if (this.selectedRow == 1) {
            if (this.selectedIndex == 0) {
                LtoR1 = 14738396;
            } else {
                LtoR1 = 12106676;
            }

            if (this.selectedIndex == 1) {
                LtoR2 = 14738396;
            } else {
                LtoR2 = 12106676;
            }
        }

        Painter.drawButton(moneyIcon.getWidth() + 18, rowY, 72,
                20, LtoR1);
        Painter.drawTextColored(
                "" + this.prices[0],
                moneyIcon.getWidth() + 18, rowY,
                (byte) 1, 20);
        Painter.drawButton(moneyIcon.getWidth() + 18 + 108, rowY,
                36, 20, LtoR2);
        Painter.drawTextColored(txtDone0,
                moneyIcon.getWidth() + 18 + 108, rowY,
                (byte) 1, 20);
        if (this.done[0]) {
            // The overlay covers the locked side from the name row down. 168 is four 42-pixel
            // slots wide, and 92 = 20 + 42 + 30 spans the name, slot and money rows.
            Painter.fillTranslucentArea(GameCanvas.graphics2,
                    18, background.getHeight() + 0 + 10,
                    168, 92, true);
        }

        String txtDone1;
        if (!this.done[1]) {
            txtDone1 = "kh\u00f3a";
        } else {
            txtDone1 = "giao d\u1ecbch";
        }

        Painter.drawButton(moneyIcon.getWidth() + 18
                + (GameCanvas.screenWidth >> 1), rowY, 72, 20, 12106676);
        Painter.drawTextColored(
                "" + this.prices[1],
                moneyIcon.getWidth() + 18
                        + (GameCanvas.screenWidth >> 1), rowY,
                (byte) 1, 20);
        Painter.drawButton(
                moneyIcon.getWidth() + 18
                        + (GameCanvas.screenWidth >> 1) + 108, rowY, 36,
                20, 12106676);
        Painter.drawTextColored(
                txtDone1,
                moneyIcon.getWidth() + 18
                        + (GameCanvas.screenWidth >> 1) + 108, rowY,
                (byte) 1, 20);
        if (this.done[1]) {
            Painter.fillTranslucentArea(GameCanvas.graphics2,
                    (GameCanvas.screenWidth >> 1) + 18,
                    background.getHeight() + 0 + 10, 168, 92, true);
        }

        rowY += 30;
        Image panelTitle = GameCanvas.loadIcon(865);
        GameUtil.drawImage(GameCanvas.graphics2, panelTitle,
                GameCanvas.screenWidth - panelTitle.getWidth() >> 1, rowY,
                20);
        Image bdicon = GameCanvas.loadIcon(915);
        Image bdSelect = GameCanvas.loadIcon(925);
        Image pagePanel = GameCanvas.loadIcon(935);
        Image buttonPanel = GameCanvas.loadIcon(945);
        // the arrow pressed last is drawn with the pressed image
        Image upArrow = this.lastAction == 1 ? buttonPanel : bdicon;
        Image downArrow = this.lastAction == 2 ? buttonPanel : bdicon;
        GameUtil.drawImage(GameCanvas.graphics2, upArrow,
                GameCanvas.screenWidth
                        - 18 - (upArrow.getWidth() >> 1),
                rowY + 10, 20);
        GameUtil.drawImage(GameCanvas.graphics2, bdSelect,
                GameCanvas.screenWidth
                        - 18 - (bdSelect.getWidth() >> 1),
                rowY + 36 + 10, 20);
        GameUtil.drawImage(GameCanvas.graphics2, bdSelect,
                GameCanvas.screenWidth
                        - 18 - (bdSelect.getWidth() >> 1),
                rowY + 72 + 10, 20);
        GameUtil.drawImageRegion(GameCanvas.graphics2, downArrow, 0, 0,
                downArrow.getWidth(), downArrow.getHeight(), 3,
                GameCanvas.screenWidth
                        - 18
                        - (downArrow.getWidth() >> 1) + 1,
                rowY + 42 + 72, 20);
        // The thumb moves 21 pixels per grid row, so selectedRow 5 puts it 63 pixels below its
        // position for row 2.
        GameUtil.drawImage(GameCanvas.graphics2, pagePanel,
                GameCanvas.screenWidth
                        - 18 - (pagePanel.getWidth() >> 1),
                rowY + 10 + Math.max(0, this.selectedRow - 2) * 21
                        + (pagePanel.getHeight() >> 1), 20);
        rowY += 20;
        // Same scroll offset as n in onPress.
        int k = Math.max(0, this.selectedRow - 2 - 2);

        for (int row = 0; row < 3; ++row) {
            for (int x = 0; x < 10; ++x) {
                int ix = (42 - (GameCanvas.canRender ? 5 : 0)) * x
                        + 18;
                int iy = rowY + row * 42;
                // The index adds the scroll offset: with k = 1 the top visible row shows items 10
                // to 19.
                int index = (row + k) * 10 + x;
                Painter.iconWidth(ix, iy);
                if (this.items3 != null && index < this.items3.size()) {
                    Item tooltip = (Item) this.items3.elementAt(index);
					tooltip.drawItem(ix, iy, true, 20);
					tooltip.drawMarker(ix, iy);
                }

                if (this.selectedIndex == x
                        && this.selectedRow == row + 2 + k) {
                    Painter.drawFrame(ix, iy, 36, 36);
                }
            }
        }

        this.drawActionButtons(GameCanvas.screenWidth >> 4, rowY + 126);

        Painter.drawStatusIcons(-1,
                GameCanvas.screenWidth
                        - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight
                        - GameCanvas.loadIcon(815).getHeight());
        // Centres a 294-pixel span horizontally; on a 320-pixel screen gridX is 13.
        int gridX = GameCanvas.screenWidth - 294 >> 1;
        int screenHeight = GameCanvas.screenHeight;
        int rows = this.itemCursor >> 3;
        this.drawItemGrid(gridX, screenHeight - ((this.itemCursor % 6 > 0 ? 1 : 0) + rows + 3) * 42 >> 1, this.itemCursor, this.busy);
    }
}
