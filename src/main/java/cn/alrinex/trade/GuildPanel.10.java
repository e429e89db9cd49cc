package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Vector;

public final class GuildPanel implements GameConstants {
	private String[] itemNames;
	private byte[] itemCounts;
	private String[] itemDescs;
	private long[] itemIds2;
	private String[][] descriptions2;
	private byte[] counts2;
	public byte selectedRow;
	private boolean canSend;
	byte pageCount2;
	byte currentPage;
	public byte activeTab;
	public byte selectedIndex;
	public final byte primaryMode;
	public byte busy2;
	public long[] itemIds;
	public int scrollY;
	public int freePoints;
	boolean dirty;
	private String[] labels3;
	private byte count;
	public Item selectedItem;
	public int curHp;
	private int bonusTier;
	private byte lastAction;
	public final byte secondaryMode;
	int[][] grid;
	String[][] itemLists;
	short[] itemLevels;
	long expiry;
	String[] helpLines;
	private Vector allMembers;
	public Item[] dialogs;
	public boolean canInspect;
	public boolean detailsShown;
	private byte subState;
	String searchText;
	int searchValue;
	byte searchType;
	byte searchSubType;
	byte searchOrder;
	GameCanvas game;

	public final void sendCancelTrade(long itemId) {
		game.markFinished();
		Packet p = new Packet(10223);
		p.writeLong(itemId);
		NetSender.send(p);
	}

	public final void sendSetLevel(long itemId, byte type) {
		game.markFinished();
		Packet p = new Packet(10233);
		p.writeLong(itemId);
		p.writeByte(type);
		NetSender.send(p);
	}

	/**
	 * The field order is first id, then type byte, then second id.
	 */
	public final void sendCombine(long a, byte type, long b) {
		game.markFinished();
		Packet p = new Packet(10406);
		p.writeLong(a);
		p.writeByte(type);
		p.writeLong(b);
		NetSender.send(p);
	}

	public final void sendPair(long a, long b) {
		game.markFinished();
		Packet p = new Packet(10229);
		p.writeLong(a);
		p.writeLong(b);
		NetSender.send(p);
	}

	/**
	 * Replaces the help text, player counters and item lists from a server packet. The fields must
	 * be read in the exact order the server writes them.
	 */
	public final void readTradeInfo(Packet p) {
		setPageState((byte) 0, (byte) 0, (byte) 0);

		String text = p.readString();
		helpLines = Painter.splitString(text, "\u03be");

		game.player.lastNetTime = p.readInt();
		game.player.busy = p.readInt();
		game.player.characterLevels = p.readInt();

		// The count is a signed byte, so any value of zero or below leaves both lists null rather
		// than empty.
		int n = p.readByte();
		if (n > 0) {
			itemLists = new String[n][];
			itemLevels = new short[n];
			for (int i = 0; i < n; i++) {
				itemLists[i] = Painter.splitString(p.readString(), "\u03be");
				itemLevels[i] = p.readShort();
			}
			// The expiry value is sent only when the list count is positive. Reading it on the
			// empty branch would consume bytes that belong to whatever follows.
			expiry = p.readLong();
		} else {
			itemLists = null;
			itemLevels = null;
		}
		game.setState((byte) 122);
	}

	/**
	 * Each call replaces the four parallel arrays. Index i in each array describes the same entry.
	 */
	public final void readItemList(Packet p, boolean canSend) {
		setPageState((byte) 0, (byte) 0, (byte) 0);

		int n = p.readByte();
		itemIds2 = new long[n];
		itemNames = new String[n];
		itemCounts = new byte[n];
		itemDescs = new String[n];

		for (int i = 0; i < n; i++) {
			itemIds2[i] = p.readLong();
			itemNames[i] = p.readString();
			itemCounts[i] = p.readByte();
			itemDescs[i] = p.readString();
		}
		this.canSend = canSend;
		game.setState((byte) 52);
	}

	public final void drawTitledPage(String title) {
		javax.microedition.ui.Image header = game.loadIcon(835);
		Painter.fillRectPaint(0, 0, game.screenWidth, game.screenHeight, 16119267);
		// Rounds the tile count up so the header strip covers the full width. For example, width
		// 240 with a 100-wide tile gives 2 remainder 40, so 3 tiles are drawn.
		int tileCount = game.screenWidth / header.getWidth();
		if (game.screenWidth % header.getWidth() > 0) {
			tileCount++;
		}
		for (int i = 0; i < tileCount; i++) {
			GameUtil.drawImageRegion(game.graphics2, header, 0, 0, header.getWidth(), header.getHeight(), 0x3,
					0 + header.getWidth() * i, 0, 20);
		}
		int x = 0;
		int y;
		if (title.equals("v\u1eadt ph\u00e1t m\u00e3i") || title.equals("v\u1eadt \u0111\u1ea5u gi\u00e1")) {
			Painter.drawRichText(title, x + (game.screenWidth - 54 >> 1), 0 + (header.getHeight() - 20 >> 1), (byte) 2,
					(byte) 1, 20);
			y = 0 + header.getHeight() + 10;
		} else {
			Painter.drawRichText(title, x + (game.screenWidth - 36 >> 1), 0 + (header.getHeight() - 20 >> 1), (byte) 2,
					(byte) 1, 20);
			y = 0 + header.getHeight() + 10;
			x = 18;
			Painter.fillRectPair(x / 2, y, game.screenWidth - x, 20, 8, 12222797);
			String[] cats = UiTexts.itemCategories;
			for (int i = 0; i < cats.length; i++) {
				String label = cats[i];
				int cx = x + game.screenWidth / 3 * i;
				Painter.drawTextColored(label, cx + (game.screenWidth / 6 - 36), y,
						(byte) (i != selectedIndex ? 1 : 6), 20);
			}
			y += 30;
		}
		// A selectedRow equal to count highlights the paging bar at the bottom rather than a list
		// row.
		if (count > 0 && selectedRow >= 0) {
			if (selectedRow == count) {
				Painter.drawFrame(x + 9, game.screenHeight - 20, game.screenWidth - x - 36, 20);
			} else {
				// Rows are 50 pixels apart and their frames are 40 tall. onClick2 uses the same
				// spacing for hit testing.
				Painter.drawFrame(x + 9, selectedRow * 50 + y, game.screenWidth - x - 36, 40);
			}
		}
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < descriptions2[i].length; j++) {
				Painter.drawRichText(descriptions2[i][j],
						x + 18 * (game.canRender ? 4 : 7),
						y + i * 50 + j * 20, (byte) 9, (byte) 1);
			}
		}
		Painter.drawTextColored(new StringBuilder(String.valueOf(currentPage)).append("/").append(pageCount2)
				.append("trang").toString(), game.screenWidth >> 1, game.screenHeight - 20, (byte) 1, 17);
		Painter.drawTextColored("trang tr\u01b0\u1edbc", (game.screenWidth >> 1) - (game.screenWidth >> 2),
				game.screenHeight - 20, (byte) 1, 17);
		Painter.drawTextColored("trang sau", (game.screenWidth >> 1) + (game.screenWidth >> 2),
				game.screenHeight - 20, (byte) 1, 17);

		Painter.drawStatusIcons(-1, game.screenWidth - game.loadIcon(805).getWidth() - 5,
				game.screenHeight - game.loadIcon(815).getHeight());
	}

	public final void sendSlotChoice(short slot) {
		game.markFinished();
		Packet p = new Packet(10275);
		p.writeShort(slot);
		NetSender.send(p);
	}

	public final void drawExpBar(int[] starPos, int[] starVel, int[] color, int[] size) {
		int infoH = drawStatPanel(starPos, starVel, color, size) + 0;
		Painter.fillRectPair(10, game.screenHeight - 15,
				game.screenWidth - 20, 12, 10, 1526375);

		int prog = curHp;
		int max = scrollY;
		// Clamping the maximum to 1 avoids a division by zero when no maximum has been received
		// yet.
		if (max <= 0) {
			max = 1;
		}
		// For example, 150 of 600 gives 25%. On a 240-wide screen the bar is then (240 - 20) * 25
		// / 100 = 55 pixels.
		int eqpPercent = prog * 100 / max;
		// Capped at 100 so a value above the maximum never draws past the track.
		if (eqpPercent >= 100) {
			eqpPercent = 100;
		}
		int drawSize = eqpPercent * (game.screenWidth - 20) / 100;
		Painter.fillRectPair(10, game.screenHeight - 20, drawSize, 12, 10, 13867100);
		Painter.drawTextColored("exp", 10, game.screenHeight - 25, (byte) 1, 20);
		Painter.drawTextColored(new StringBuilder(String.valueOf(curHp)).append("/").append(scrollY).toString(),
				game.screenWidth >> 1, game.screenHeight - 25, (byte) 1, 17);

		Painter.drawStatusIcons(-1, game.screenWidth - game.loadIcon(805).getWidth() - 5,
				game.screenHeight - game.loadIcon(815).getHeight());

		int x = starPos[1] + color[1] + 0;
		int y = starVel[1] + size[1] + infoH + 20;
		// Labels are laid out in columns of six rows, at most twelve of them.
		for (int i = 0; i < labels3.length; i++) {
			int col = i / 6;
			int row = i % 6;
			Painter.drawRichText(labels3[i], col * 288 + x, row * 20 + y, (byte) -1, (byte) 1);
			if (i >= 11) {
				return;
			}
		}
	}

	public final void drawExpBarTitled(int[] starPos, int[] starVel, int[] color, int[] size,
			String title) {
		int infoH = drawCharacterPanel(starPos, starVel, color, size, title);
		Painter.fillRectPair(10, game.screenHeight - 15,
				game.screenWidth - 20, 12, 10, 1526375);

		int prog = game.player.exp;
		int max = game.player.maxExp;
		if (max <= 0) {
			max = 1;
		}
		int eqpPercent = prog * 100 / max;
		if (eqpPercent >= 100) {
			eqpPercent = 100;
		}
		int drawSize = eqpPercent * (game.screenWidth - 20) / 100;
		Painter.fillRectPair(10, game.screenHeight - 20, drawSize, 12, 10, 13867100);
		Painter.drawTextColored("exp", 10, game.screenHeight - 25, (byte) 1, 20);
		Painter.drawTextColored(new StringBuilder(String.valueOf(game.player.exp)).append("/")
				.append(game.player.maxExp).toString(),
				game.screenWidth >> 1, game.screenHeight - 25, (byte) 1, 17);

		Painter.drawStatusIcons(-1, game.screenWidth - game.loadIcon(805).getWidth() - 5,
				game.screenHeight - game.loadIcon(815).getHeight());

		int x = 0;
		int y = infoH + 20;
		// Uses the same layout as drawExpBar: columns of six rows, 288 pixels apart, stopping
		// after the twelfth label.
		for (int i = 0; i < labels3.length; i++) {
			int col = i / 6;
			int row = i % 6;
			Painter.drawRichText(labels3[i], col * 288 + x, row * 20 + y, (byte) -1, (byte) 1);
			if (i >= 11) {
				return;
			}
		}
	}

	public final void resetAction() {
		lastAction = 0;
	}

	/**
	 * Hit areas are tested in a fixed order: left soft key, close, previous page, next page,
	 * category tabs, then list rows. The first match wins.
	 */
	public final void onClick2(int cx, int cy) {
		int arrowW = game.loadIcon(805).getWidth();
		int arrowH = game.loadIcon(805).getHeight();
		int closeW = game.loadIcon(815).getWidth();
		int closeH = game.loadIcon(815).getHeight();
		int y = 0 + game.loadIcon(835).getHeight() + 10;
		// The left soft button has no action on this page.
		if (GameUtil.isInsideInclusive(cx, cy, 5,
				game.screenHeight - arrowH, arrowW,
				arrowH)) {
			return;
		}
		if (GameUtil.isInsideInclusive(cx, cy, game.screenWidth - 5 - closeW,
				game.screenHeight - closeH, closeW,
				closeH)) {
			selectedIndex = 0;
			selectedRow = 0;
			game.setState((byte) 20);
			return;
		}

		int w = javax.microedition.ui.TextFont.stringWidth("trang tr\u01b0\u1edbc");
		// The hit box is centred on the measured label width but has a fixed width of 54.
		if (GameUtil.isInsideInclusive(cx, cy,
				(game.screenWidth >> 1) - (game.screenWidth >> 2)
						- (w >> 1),
				game.screenHeight - 20, 54, 20)) {
			// The page number is kept within 1..pageCount2, and the selection returns to the first
			// row on every page change.
			if (currentPage <= 1) {
				game.messageBox.post("trang th\u1ee9 1 h.nay!", (byte) 0);
				return;
			}
			currentPage--;
			if (currentPage <= 0) {
				currentPage = 1;
			}
			selectedRow = 0;
			// The dirty flag selects search paging, which re-sends the saved search parameters.
			// Otherwise the current category is paged.
			if (!dirty) {
				sendPairAction(selectedIndex, currentPage);
			} else {
				sendSearchPage(searchText, searchValue, searchType, searchSubType, currentPage, searchOrder);
			}
			return;
		}

		w = javax.microedition.ui.TextFont.stringWidth("trang sau");
		if (GameUtil.isInsideInclusive(cx, cy,
				(game.screenWidth >> 1) + (game.screenWidth >> 2)
						- (w >> 1),
				game.screenHeight - 20, 54, 20)) {
			if (currentPage >= pageCount2) {
				game.messageBox.post("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
				return;
			}
			currentPage++;
			if (currentPage > pageCount2) {
				currentPage = pageCount2;
			}
			selectedRow = 0;
			if (!dirty) {
				sendPairAction(selectedIndex, currentPage);
			} else {
				sendSearchPage(searchText, searchValue, searchType, searchSubType, currentPage, searchOrder);
			}
			return;
		}

		for (byte i = 0; i < 3; i++) {
			if (GameUtil.isInsideInclusive(cx, cy,
					18 + game.screenWidth / 3 * i + (game.screenWidth / 6 - 36), y, 36, 20)) {
				// Tapping the tab that is already active does nothing. Switching tabs always
				// requests page 1 of the new category.
				if (selectedIndex == i) {
					return;
				}
				selectedRow = 0;
				selectedIndex = i;
				sendPairAction(selectedIndex, (byte) 1);
				return;
			}
		}
		int startY = y + 30;
		for (byte i = 0; i < count; i++) {
			if (GameUtil.isInsideInclusive(cx, cy, 27, startY
					+ i * 50, game.screenWidth
					- 18 - 18, 40)) {
				// The first tap on a row only selects it. A second tap on the selected row opens
				// dialog 95.
				if (i != selectedRow) {
					selectedRow = i;
					break;
				}
				if (count <= 0) {
					game.confirmDialog.open(new String[] {
							"t\u1ef1 \u0111\u1ecbnh" }, false,
							(byte) 95);
					Vector tmp = new Vector();
					tmp.addElement(new long[1]);
					tmp.addElement(new byte[1]);
					game.confirmDialog.data = tmp;
					break;
				}
				game.confirmDialog.open(new String[] {
						"\u0111\u1ea5u gi\u00e1",
						"1 gi\u00e1", "xem", "t\u1ef1 \u0111\u1ecbnh" }, false,
						(byte) 95);
				// The dialog data is positional: a long[] holding the row's item id, then a byte[]
				// whose slots 1 and 2 hold the row count and the active tab.
				Vector tmp = new Vector();
				long[] a = new long[] { itemIds[selectedRow] };
				tmp.addElement(a);
				byte[] b = new byte[3];
				b[1] = counts2[selectedRow];
				b[2] = selectedIndex;
				tmp.addElement(b);
				game.confirmDialog.data = tmp;
				break;
			}
		}
	}

	public final void onPress2(int cx, int cy, int state) {
		// There are four columns when canRender is set and five otherwise. Every index below is
		// row * slotCount + column.
		int slotCount = game.canRender ? 4 : 5;
		// This is the scroll offset that keeps selectedRow inside the five visible rows. For
		// example, selectedRow 7 gives offset 3.
		int tempRow = Math.max(0, selectedRow - 5 + 1);
		javax.microedition.ui.Image img = game.loadIcon(835);
		javax.microedition.ui.Image slotImg = game.loadIcon(535);
		javax.microedition.ui.Image btn = game.loadIcon(915);
		int y = 0 + img.getHeight() + 20;

		int x = (game.screenWidth >> 1) - 4
				+ (slotImg.getWidth() + 9) * slotCount
				+ (game.canRender ? 1 : 0) * 18;
		int arrowW = game.loadIcon(805).getWidth();
		int arrowH = game.loadIcon(805).getHeight();
		int closeW = game.loadIcon(815).getWidth();
		int closeH = game.loadIcon(815).getHeight();
		// The left soft button has no action on this page.
		if (GameUtil.isInsideInclusive(cx, cy, 5,
				game.screenHeight - arrowH, arrowW,
				arrowH)) {
			return;
		}
		if (GameUtil.isInsideInclusive(cx, cy, game.screenWidth - 5 - closeW,
				game.screenHeight - closeH, closeW,
				closeH)) {
			release();
			setPageState((byte) 0, (byte) 0, (byte) 0);
			game.resetAll();
			return;
		}
		if (GameUtil.isInsideInclusive(cx, cy, x - (btn.getWidth() >> 1),
				y, btn.getWidth(), btn.getHeight())) {
			// While busy2 is set, focus is on the side column, so the scroll arrows are ignored.
			if (busy2 > 0) {
				return;
			}
			selectedRow--;
			if (selectedRow < 0) {
				selectedRow = 0;
			}
			int index = selectedRow * slotCount + selectedIndex;
			// A cell past the end of the list clears the tooltip instead of showing one.
			if (index < allMembers.size()) {
				Item item = (Item) allMembers.elementAt(index);
				int ex = (slotImg.getWidth() + 9) * selectedIndex;
				int tmpx = (game.screenWidth >> 1) + ex
						- (game.canRender ? 0 : 1) * 18;
				showItemTooltip(item, tmpx + 36, y + (slotImg.getHeight() + 10) * selectedRow
						+ 36);
			} else {
				release();
			}
			lastAction = 1;
		} else if (GameUtil.isInsideInclusive(cx, cy,
				x - (btn.getWidth() >> 1), y + 180,
				btn.getWidth(), btn.getHeight())) {
			if (busy2 > 0) {
				return;
			}
			int tmp;
			// The grid always has at least 20 or 25 cells. The row count rounds up: 27 items in 5
			// columns gives 6 rows, so the last row index is 5.
			int therand = Math.max(game.canRender ? 20 : 25,
					allMembers.size());
			if (busy2 == 0) {
				tmp = therand / slotCount
						+ (therand % slotCount == 0 ? 0 : 1);
			} else {
				tmp = slotCount;
			}
			selectedRow++;
			if (selectedRow > tmp - 1) {
				selectedRow = (byte) (tmp - 1);
			}
			int index = selectedRow * slotCount + selectedIndex;
			if (index < allMembers.size()) {
				Item item = (Item) allMembers.elementAt(index);
				int ex = (slotImg.getWidth() + 9) * selectedIndex;
				int tmpx = (game.screenWidth >> 1) + ex
						- (game.canRender ? 0 : 1) * 18;
				showItemTooltip(item, tmpx + 36, y + (slotImg.getHeight() + 10) * selectedRow
						+ 36);
			} else {
				release();
			}
			lastAction = 2;
		} else if (GameUtil.isInsideInclusive(cx, cy,
				(game.screenWidth >> 1) - 18, y,
				(slotImg.getWidth() + 9) * 5, (slotImg.getHeight() + 10)
						* 5)) {
			// The outer hit box spans five columns whatever slotCount is. The inner loop tests
			// only the real columns.
			for (byte i = 0; i < 5; i++) {
				for (byte j = 0; j < slotCount; j++) {
					int ex = (slotImg.getWidth() + 9) * j;
					int tmpx = (game.screenWidth >> 1) + ex
							- (game.canRender ? 0 : 1) * 18;
					int xxx = tmpx;
					int yyy = y + (slotImg.getHeight() + 10) * i;
					if (GameUtil.isInsideInclusive(cx, cy, xxx, yyy,
							slotImg.getWidth(), slotImg.getHeight())) {
						// The first tap on a cell, or any tap while the side column has focus,
						// moves the selection to that cell and returns focus to the grid.
						if (selectedIndex != j
								|| selectedRow != i + tempRow
								|| busy2 != 0) {
							selectedIndex = j;
							selectedRow = (byte) (i + tempRow);
							busy2 = 0;
							int index = selectedRow * slotCount
									+ selectedIndex;
							if (index < allMembers.size()) {
								Item item = (Item) allMembers
										.elementAt(index);
								showItemTooltip(item, xxx + 36, yyy + 36);
							} else {
								release();
							}
						} else if (selectedItem != null) {
							// Kind 1 items go to slot 0, and kind 2 items of quality 8 or 9 go to
							// slot 1. The add option is offered only while the matching slot is
							// empty.
							switch (selectedItem.kind) {
								case 1 :
									if (dialogs[0] == null) {
										game.confirmDialog.open(
												new String[] {
														"t\u0103ng",
														"xem" },
												false,
												(byte) 66);
									} else {
										game.confirmDialog.open(
												new String[] {
														"xem" },
												false,
												(byte) 66);
									}
									break;
								case 2 :
									switch (selectedItem.quality) {
										case 8 :
										case 9 :

											if (dialogs[1] == null) {
												game.confirmDialog
														.open(
																new String[] {
																		"t\u0103ng",
																		"xem" },
																false,
																(byte) 66);
											} else {
												game.confirmDialog
														.open(
																new String[] {
																		"xem" },
																false,
																(byte) 66);
											}
											break;
									}
									break;
							}
							// Dialog 66 reads its data by position: the slots, the item list, the
							// selected item, then {column, row, busy2}.
							Vector tmp = new Vector();
							tmp.addElement(dialogs);
							tmp.addElement(allMembers);
							tmp.addElement(selectedItem);
							tmp.addElement(new byte[] {
									selectedIndex, selectedRow, busy2 });
							game.confirmDialog.data = tmp;
							break;
						} else {
							int index = selectedRow * slotCount
									+ selectedIndex;
							if (index < allMembers.size()) {
								Item item = (Item) allMembers
										.elementAt(index);
								showItemTooltip(item, xxx + 36, yyy + 36);
							} else {
								release();
							}
							break;
						}
					}
				}
			}
		} else if (GameUtil.isInsideInclusive(cx, cy, 18,
				y + (slotImg.getHeight() + 10) * 0, 180,
				slotImg.getHeight())) {
			// With busy2 set to 1, selectedRow indexes the side rows 0..3 instead of the grid. The
			// first tap focuses a row, and a second tap acts on it.
			if (busy2 == 1 && selectedRow == 0) {
				if (dialogs[0] != null) {
					game.confirmDialog.open(new String[] {
							"b\u1ecf xu\u1ed1ng", "xem" }, false,
							(byte) 66);
					Vector tmp = new Vector();
					tmp.addElement(dialogs);
					tmp.addElement(allMembers);
					tmp.addElement(selectedItem);
					tmp.addElement(new byte[] {
							selectedIndex, selectedRow, busy2 });
					game.confirmDialog.data = tmp;
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 0;
				busy2 = 1;
			}
		} else if (GameUtil.isInsideInclusive(cx, cy, 18,
				y + (slotImg.getHeight() + 10) * 1, 180,
				slotImg.getHeight())) {
			if (busy2 == 1 && selectedRow == 1) {
				if (dialogs[1] != null) {
					game.confirmDialog.open(new String[] {
							"b\u1ecf xu\u1ed1ng", "xem" }, false,
							(byte) 66);
					Vector tmp = new Vector();
					tmp.addElement(dialogs);
					tmp.addElement(allMembers);
					tmp.addElement(selectedItem);
					tmp.addElement(new byte[] {
							selectedIndex, selectedRow, busy2 });
					game.confirmDialog.data = tmp;
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 1;
				busy2 = 1;
			}
		} else if (GameUtil.isInsideInclusive(cx, cy, 18,
				y + (slotImg.getHeight() + 10) * 2, 180,
				game.loadIcon(425).getHeight())) {
			// Row 2 submits only when both slots are filled. The request code depends on state:
			// 11221 for 0 and 11223 for 1.
			if (busy2 == 1 && selectedRow == 2) {
				if (dialogs[0] == null) {
					game.messageBox.post("xin t\u0103ngtrang b\u1ecb!", (byte) 0);
				} else if (dialogs[1] == null) {
					switch (state) {
						case 0 :
							game.messageBox
									.post("xin t\u0103ng vi\u00ean thi\u1ebft!", (byte) 0);
							break;
						case 1 :
							game.messageBox.post("xin t\u0103ng quang v\u1ecdng th\u1ea1ch!",
									(byte) 0);
							break;
					}
				}
				if (dialogs[0] != null && dialogs[1] != null) {
					switch (state) {
						case 0 : {
							long firstId = dialogs[0].itemId;
							long secondId = dialogs[1].itemId;
							game.markFinished();
							Packet p = new Packet(11221);
							p.writeLong(firstId);
							p.writeLong(secondId);
							NetSender.send(p);
							break;
						}
						case 1 : {
							long firstId = dialogs[0].itemId;
							long secondId = dialogs[1].itemId;
							game.markFinished();
							Packet p = new Packet(11223);
							p.writeLong(firstId);
							p.writeLong(secondId);
							NetSender.send(p);
							break;
						}
					}
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 2;
				busy2 = 1;
			}
		} else if (GameUtil.isInsideInclusive(cx, cy, 18,
				y + (slotImg.getHeight() + 10) * 2 + 30, 180,
				game
						.loadIcon(425).getHeight())) {
			// A second tap on row 3 empties both slots back into the list.
			if (busy2 == 1 && selectedRow == 3) {
				// Return slotted items to the list, stacking onto an entry with the same id.
				boolean add = true;
				for (int i = 0; i < dialogs.length; i++) {
					if (dialogs[i] != null) {
						add = true;
						for (int j = 0; j < allMembers.size(); j++) {
							Item item = (Item) allMembers.elementAt(j);
							if (dialogs[i].itemId == item.itemId) {
								// An item whose id is already listed adds to that entry's count
								// instead of adding a duplicate entry.
								item.count++;
								dialogs[i] = null;
								add = false;
								break;
							}
						}
						if (add) {
							allMembers.addElement(dialogs[i]);
						}
						dialogs[i] = null;
					}
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 3;
				busy2 = 1;
			}
		}
	}

	public final void sendRemove(long itemId) {
		game.markFinished();
		Packet p = new Packet(10228);
		p.writeLong(itemId);
		NetSender.send(p);
	}

	public final void sendSetKind(long id, byte item) {
		game.markFinished();
		Packet p = new Packet(10235);
		p.writeLong(id);
		p.writeByte(item);
		NetSender.send(p);
	}

	public final void sendTransfer(long a, long b) {
		game.markFinished();
		Packet p = new Packet(10544);
		p.writeLong(a);
		p.writeLong(b);
		NetSender.send(p);
	}

	public final void readNames(Packet p) {
		// The first string is read only to advance past it.
		p.readString();
		String text = p.readString();
		String[] frags = Painter.splitString(text, 958);
		for (int i = 0; i < frags.length; i++) {
			// Every fragment is prefixed with colour tag 1 before it is stored for drawing.
			frags[i] = new StringBuilder(String.valueOf(Painter.colorTag((byte) 1))).append(frags[i])
					.toString();
		}
		labels3 = frags;
		game.setState((byte) 87);
	}
}
