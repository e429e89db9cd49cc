package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Paints several full-screen list and grid pages, routes taps on them, and applies the server's
 * exchange updates.
 */
public final class GuildPanel implements GameConstants {
	public byte mode2;
	public boolean busy;
	public String caption;
	public String subtitle;
	private long lastId;
	int[][] grid;
	private String[] headers;
	private long[][] petIds;
	private String[][][] itemLists3;
	private long[] itemIds2;
	private String[] itemNames;
	private byte[] itemCounts;
	private String[] itemDescs;
	private boolean canSend;
	private String partnerName;
	private int[] prices;
	private boolean[] done;
	private Vector items2;
	private String[] menuItems;
	private String[][] helpTexts;
	public byte selectedIndex;
	private String[] names;
	private int[] scores;
	private String[] itemNames2;
	private boolean[] busy3;
	private String[] details2;
	private String rankTitle;
	private boolean flag2;
	private int points;
	private String[] columns;
	private long[] ids3;
	private byte[] kinds;
	public byte selectedRow;
	public byte activeTab;
	public byte tab;
	public byte bagRow;
	public Item selectedItem;
	byte pageCount2;
	byte currentPage;
	public int pointerX;
	public int pointerY;
	public Vector items3;
	public Vector itemList;
	public Vector altItems;
	public Item[][] slots3;
	String title2;
	byte selectedTab;
	GameCanvas game;

	/**
	 * A tap in the back-button area does nothing. Close resets the page, and the two 72x20 tabs
	 * sit at a quarter and a half of the screen width (80 and 160 on a 320-wide screen). The first
	 * tap on a list row selects it, and a second tap opens action menu 87.
	 */
	public final void handleTabClick2(int x, int y) {
		int tabTop = GameCanvas.loadIcon(835).getHeight() + 10 + 0;
		int backWidth = GameCanvas.loadIcon(805).getWidth();
		int backHeight = GameCanvas.loadIcon(805).getHeight();
		int closeWidth = GameCanvas.loadIcon(815).getWidth();
		int closeHeight = GameCanvas.loadIcon(815).getHeight();
		if (!GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - backHeight, backWidth, backHeight)) {
			if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - closeWidth,
					GameCanvas.screenHeight - closeHeight, closeWidth, closeHeight)) {
				this.setPageState((byte) 0, (byte) 0, (byte) 0);
				this.game.resetAll();
			} else if (GameUtil.isInsideInclusive(x, y,
					(GameCanvas.screenWidth >> 2) * 0 + 0 + (GameCanvas.screenWidth >> 2), tabTop, 72, 20)) {
				this.selectedIndex = 0;
				this.selectedRow = 0;
			} else if (GameUtil.isInsideInclusive(x, y,
					(GameCanvas.screenWidth >> 2) * 1 + 0 + (GameCanvas.screenWidth >> 2), tabTop, 72, 20)) {
				this.selectedIndex = 1;
				this.selectedRow = 0;
			} else {
				int listTop = tabTop + 40;
				// Rows are 80 px apart but only 70 tall, so at most one row can match a tap.
				for (int row = 0; row < this.itemLists3[this.selectedIndex].length; ++row) {
					if (GameUtil.isInsideInclusive(x, y, 72, row * 80 + listTop - 10, GameCanvas.screenWidth - 144, 70)) {
						if (this.selectedRow == row) {
							if (this.selectedIndex == 0) {
								this.game.confirmDialog.open(new String[] { "hảo hữu nhận nuôi", "b.đầu tu luyện",
										"k.thúc tu luyện", "nhận经验", "nạp tiền" }, false, (byte) 87);
							} else {
								this.game.confirmDialog.open(new String[] { "đuổi về" }, false, (byte) 87);
							}

							// The menu handler reads these elements by position, so keep the order
							// petIds, itemLists3, then {tab, row}.
							Vector data = new Vector();
							data.addElement(this.petIds);
							data.addElement(this.itemLists3);
							data.addElement(new byte[] { this.selectedIndex, this.selectedRow });
							this.game.confirmDialog.data = data;
							return;
						}

						this.selectedRow = (byte) row;
					}
				}
			}
		}
	}

	public final void sendPetDismiss(long petId) {
		this.game.closeDialogs();
		Packet packet = new Packet(10504);
		packet.writeLong(petId);
		GameClient client = GameCanvas.netClient;
		client.sendMessage(packet);
	}

	/**
	 * The count is a signed byte, so 0 or any value above 127 shows the no-pets message and reads
	 * nothing more.
	 */
	public final void onPetListPacket(Packet packet) {
		Vector pets = new Vector();
		byte count = packet.readByte();
		if (count > 0) {
			// This builds a String[1][count], a single column holding the pet names.
			String[][] rows = (String[][]) Array.newInstance(String.class, new int[] { 1, count });

			for (int index = 0; index < count; ++index) {
				long uid = packet.readLong();
				String name = packet.readString();
				Unit pet = new Unit(this.game, (byte) 3);
				pet.uid = uid;
				pet.nameText = name;
				rows[0][index] = pet.nameText;
				pets.addElement(pet);
			}

			// The element order is selectedItem first, then the pet list.
			Vector data = new Vector();
			data.addElement(this.selectedItem);
			data.addElement(pets);
			this.game.bagPanel.open(new String[] { "Bảng vật nuôi" }, rows, (byte) 2, data);
			return;
		}
		this.game.messageBox.post("Bạn chưa có vật nuôi!", (byte) 0);
	}

	public final void paintMessage(String title) {
		Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
		javax.microedition.ui.Image header = GameCanvas.loadIcon(835);
		javax.microedition.ui.Image slot = GameCanvas.loadIcon(535);
		javax.microedition.ui.Image divider = GameCanvas.loadIcon(865);
		// The quotient is rounded up, so 320 over 100 gives 4 copies, not 3.
		int tiles = GameCanvas.screenWidth / header.getWidth();
		if (GameCanvas.screenWidth % header.getWidth() > 0) {
			++tiles;
		}

		for (int tile = 0; tile < tiles; ++tile) {
			GameUtil.drawImageRegion(GameCanvas.graphics2, header, 0, 0, header.getWidth(), header.getHeight(), 3,
					header.getWidth() * tile + 0, 0, 20);
		}

		// Centring assumes 18 px per character. A 5-character title on a 320-wide screen starts at
		// (320 - 90) >> 1 = 115.
		Painter.drawTextColored(title, GameCanvas.screenWidth - title.length() * 18 >> 1,
				(header.getHeight() - 20 >> 1) + 0, (byte) 1, 20);
		int gridTop = header.getHeight() + 30 + 0;
		int firstRow = Math.max(0, this.selectedRow - 4 - 1);

		for (int row = 0; row < 4; ++row) {
			for (int column = 0; column < 10; ++column) {
				// Pages hold 40 slots and count from 1, with page 0 treated as page 1. Page 2, row
				// 1, column 3 gives 40 + 10 + 3 = 53.
				int index = (this.currentPage - 1 <= 0 ? 0 : this.currentPage - 1) * 40 + (row + firstRow) * 10
						+ column;
				int slotX = (slot.getWidth() + 9 - (GameCanvas.canRender ? 5 : 0)) * column + 18;
				int slotY = (slot.getHeight() + 10) * row + gridTop;
				Painter.drawSlot(slotX, slotY);
				// Slots past the end of items2 are drawn empty.
				if (index < this.items2.size()) {
					Item item = (Item) this.items2.elementAt(index);
					item.drawItem(slotX, slotY, true, 20);
					item.drawMarker(slotX, slotY);
				}

				// Here selectedIndex acts as the column and selectedRow as the absolute row, and
				// the frame appears only on tab 0.
				if (this.selectedIndex == column && this.selectedRow == row + firstRow && this.activeTab == 0) {
					Painter.drawFrame(slotX, slotY, slot.getWidth(), slot.getHeight());
				}
			}
		}

		int gridBottom = (slot.getHeight() + 9) * 4 + gridTop;
		GameUtil.drawImage(GameCanvas.graphics2, divider, GameCanvas.screenWidth - divider.getWidth() >> 1,
				(divider.getHeight() >> 1) + gridBottom, 20);
		Painter.drawTextColored(this.currentPage + "/" + this.pageCount2 + "trang",
				GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 20, (byte) 1, 17);
		Painter.drawTextColored("trang trước",
				(GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2),
				GameCanvas.screenHeight - 20, (byte) 1, 17);
		Painter.drawTextColored("trang sau",
				(GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2),
				GameCanvas.screenHeight - 20, (byte) 1, 17);
		Painter.drawTextColored("nhắc nhở: vật phẩm quý nhớ khóa, đảm bảo an toàn!", 18,
				gridBottom + 20, (byte) 1, 20);
		Painter.drawReturnTooltip(-1,
				GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
				GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
	}

	public final void paintStatTable(int[] info, int[] attrs, int[] grades, int[] bars, String title) {
		// On a 320-wide screen halfWidth is 160 - 10 = 150, with the panels at x = 5 and x = 165.
		int halfWidth = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 5);
		int top = this.drawFrame(info, attrs, grades, bars, title) + 0;
		Painter.fillRectPaint((GameCanvas.screenWidth >> 6) + 0, top, halfWidth, 240, 15197916);
		Painter.fillRectPaint((GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6), top, halfWidth, 240,
				15197916);
		Painter.fillRectPaint((GameCanvas.screenWidth >> 6) + 0, top, halfWidth, 20, 12222797);
		Painter.fillRectPaint((GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6), top, halfWidth, 20,
				12222797);
		GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.labelImages[0],
				(GameCanvas.screenWidth >> 2) + 0,
				(20 - this.game.battleState.labelImages[0].getHeight() >> 1) + top, 17);
		GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.labelImages[1],
				(GameCanvas.screenWidth >> 2) * 3 + 0,
				(20 - this.game.battleState.labelImages[1].getHeight() >> 1) + top, 17);
		int listTop = top + 40;
		if (this.itemNames2 != null) {
			for (int row = 0; row < 7; ++row) {
				// Pages hold 7 entries, and selectedIndex is the position within the page. Page 2,
				// row 3 gives index 10.
				int index = (this.currentPage - 1) * 7 + row;
				if (index < this.itemNames2.length) {
					// The highlight is drawn before the text so the text stays on top.
					if (this.selectedIndex == index % 7) {
						Painter.fillRectPaint((GameCanvas.screenWidth >> 6) + 0,
								(20 - this.game.battleState.labelImages[2].getHeight() >> 1) + listTop
										+ this.selectedIndex * 10 * 3,
								(halfWidth >> 3) * 5, this.game.battleState.labelImages[2].getHeight(), 10066329);
						GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.labelImages[2],
								(GameCanvas.screenWidth >> 6) + 0 + (halfWidth >> 3) * 5,
								(20 - this.game.battleState.labelImages[2].getHeight() >> 1) + listTop
										+ this.selectedIndex * 10 * 3,
								20);
					}

					Painter.drawColoredText("|15" + this.itemNames2[index] + (this.busy3[index] ? "|06 đang s.dụng" : ""),
							(GameCanvas.screenWidth >> 5) + 0,
							(20 - this.game.battleState.labelImages[2].getHeight() >> 1) + listTop + row * 10 * 3,
							(byte) -1, 20);
				}
			}
		}

		// details2 is indexed in parallel with itemNames2.
		int selected = (this.currentPage - 1) * 7 + this.selectedIndex;
		if (this.details2 != null && selected < this.itemNames2.length) {
			Painter.drawColoredText(Painter.centerString(this.details2[selected], GameCanvas.screenWidth >> 1),
					(GameCanvas.screenWidth >> 1) + 18 + (GameCanvas.screenWidth >> 6), listTop + 0 + 10, (byte) 1,
					20);
		}

		Painter.drawTextColored(this.currentPage + "/" + this.pageCount2 + "trang",
				GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 20, (byte) 1, 17);
		Painter.drawTextColored("trang trước",
				(GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2),
				GameCanvas.screenHeight - 20, (byte) 1, 17);
		Painter.drawTextColored("trang sau",
				(GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2),
				GameCanvas.screenHeight - 20, (byte) 1, 17);
		Painter.drawReturnTooltip(-1,
				GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
				GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
	}

	/**
	 * This is a three-column table of up to 7 rows, and each column starts at x = (w - 36) / 3 *
	 * column + 63.
	 */
	public final void paintPetMenu() {
		Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
		javax.microedition.ui.Image header = GameCanvas.loadIcon(835);
		int tiles = GameCanvas.screenWidth / header.getWidth();
		if (GameCanvas.screenWidth % header.getWidth() > 0) {
			++tiles;
		}

		for (int tile = 0; tile < tiles; ++tile) {
			GameUtil.drawImageRegion(GameCanvas.graphics2, header, 0, 0, header.getWidth(), header.getHeight(), 3,
					header.getWidth() * tile + 0, 0, 20);
		}

		Painter.drawTextColored(this.rankTitle, GameCanvas.screenWidth - this.rankTitle.length() * 18 >> 1,
				(header.getHeight() - 20 >> 1) + 0, (byte) 1, 20);
		int tableTop = header.getHeight() + 10 + 0;
		Painter.fillRectPair(18, tableTop, GameCanvas.screenWidth - 36, 20, 8, 12222797);

		for (int column = 0; column < this.columns.length; ++column) {
			if (this.columns[column] != null) {
				Painter.drawTextColored(this.columns[column], (GameCanvas.screenWidth - 36) / 3 * column + 63,
						tableTop, (byte) 1, 20);
			}
		}

		if (this.ids3 != null) {
			int rows;
			// kinds, names and scores are read at the same indices, so they must be at least as
			// long as ids3.
			if (this.ids3.length < 7) {
				rows = this.ids3.length;
			} else {
				rows = 7;
			}

			// The view scrolls so the selected row is the last one shown. With 10 entries and
			// selectedRow 8, rows 2 to 8 are drawn.
			int firstRow = Math.max(0, this.selectedRow - rows + 1);

			for (int row = 0; row < rows; ++row) {
				if (this.kinds != null) {
					Painter.drawTextColored("" + (int) this.kinds[row + firstRow], 63, (row + 1) * 30 + tableTop,
							(byte) 1, 20);
				}

				if (this.names[row] != null) {
					Painter.drawTextColored(this.names[row + firstRow], (GameCanvas.screenWidth - 36) / 3 * 1 + 63,
							(row + 1) * 30 + tableTop, (byte) 1, 20);
				}

				if (this.scores != null) {
					Painter.drawTextColored("" + this.scores[row + firstRow],
							(GameCanvas.screenWidth - 36) / 3 * 2 + 63, (row + 1) * 30 + tableTop, (byte) 1, 20);
				}

				if (this.selectedRow == row + firstRow) {
					Painter.fillTranslucentArea(GameCanvas.graphics2, 18, tableTop + (row + 1) * 30,
							GameCanvas.screenWidth - 36, 20, true);
				}
			}
		}

		if (this.flag2) {
			// A negative points value shows the no-membership text instead of the score.
			Painter.drawTextColored(this.points < 0 ? "bạn chưa có môn phái"
					: "điểm tích lũy h.nay của bạn:" + this.points, 18,
					GameCanvas.screenHeight - 40, (byte) 1, 20);
		} else {
			Painter.drawTextColored("H.nay của bạn:" + this.points, 18,
					GameCanvas.screenHeight - 40, (byte) 1, 20);
		}

		Painter.drawTextColored(this.currentPage + "/" + this.pageCount2 + "trang",
				GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 20, (byte) 1, 17);
		Painter.drawTextColored("trang trước",
				(GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2),
				GameCanvas.screenHeight - 20, (byte) 1, 17);
		Painter.drawTextColored("trang sau",
				(GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2),
				GameCanvas.screenHeight - 20, (byte) 1, 17);
		Painter.drawReturnTooltip(-1,
				GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
				GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
	}

	/**
	 * This list shows up to 8 rows, each 20 px tall, and scrolls like the table above. A second
	 * tap on the selected row opens menu 88, whose options depend on canSend.
	 */
	public final void handlePetItemClick(int x, int y) {
		int listTop = GameCanvas.loadIcon(835).getHeight() + 10 + 0 + 30;
		int backWidth = GameCanvas.loadIcon(805).getWidth();
		int backHeight = GameCanvas.loadIcon(805).getHeight();
		int closeWidth = GameCanvas.loadIcon(815).getWidth();
		int closeHeight = GameCanvas.loadIcon(815).getHeight();
		if (!GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - backHeight, backWidth, backHeight)) {
			if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - closeWidth,
					GameCanvas.screenHeight - closeHeight, closeWidth, closeHeight)) {
				this.setPageState((byte) 0, (byte) 0, (byte) 0);
				this.game.resetAll();
			} else {
				int visible = Math.min(8, this.itemNames.length);
				int firstRow = Math.max(0, this.selectedIndex - visible + 1);

				for (int row = 0; row < visible; ++row) {
					if (GameUtil.isInsideInclusive(x, y, 18, listTop + row * 20, GameCanvas.screenWidth - 36, 20)) {
						if (this.selectedIndex == row + firstRow) {
							this.game.confirmDialog.open(
									this.canSend ? new String[] { "gửi nuôi", "xem" }
											: new String[] { "nhận", "xem" },
									false, (byte) 88);
							// The handler reads these by position: ids, names, counts,
							// descriptions, {selectedIndex}, {canSend}.
							Vector data = new Vector();
							data.addElement(this.itemIds2);
							data.addElement(this.itemNames);
							data.addElement(this.itemCounts);
							data.addElement(this.itemDescs);
							data.addElement(new byte[] { this.selectedIndex });
							data.addElement(new boolean[] { this.canSend });
							this.game.confirmDialog.data = data;
						} else {
							this.selectedIndex = (byte) (row + firstRow);
						}
					}
				}
			}
		}
	}

	public final void sendPetSelect(long petId) {
		this.game.closeDialogs();
		Packet packet = new Packet(10501);
		packet.writeLong(petId);
		GameClient client = GameCanvas.netClient;
		client.sendMessage(packet);
	}

	/**
	 * The first byte picks the update: 0 adds an item to one side, 1 takes one back, 2 sets a
	 * side's price, 3 marks a side as done, 4 posts a result and then resets, 5 only resets. Index
	 * 0 of slots3, prices and done is the local player's side and index 1 is the partner's.
	 */
	public final void onPetUpdate(Packet packet) {
		switch (packet.readByte()) {
		case 0: {
			long ownerId = packet.readLong();
			long itemId = packet.readLong();
			byte count = packet.readByte();
			short iconId = packet.readShort();
			String itemName = packet.readString();
			byte quality = packet.readByte();
			long expireTime = packet.readLong();
			// The owner id decides the side. Each new item goes into the first empty slot, and if
			// every slot is filled it is not placed anywhere.
			if (ownerId == GameCanvas.player.uid) {
				for (int slot = 0; slot < this.slots3[0].length; ++slot) {
					if (this.slots3[0][slot] == null) {
						this.slots3[0][slot] = new Item(itemId, (byte) 92, iconId, count, itemName, quality,
								(byte) 0, (byte) 0, (byte) 0, (byte) 0, expireTime);
						break;
					}
				}

				// While busy is set the offered stack comes out of altItems, otherwise out of
				// items3. With a stack of 5, offering 3 leaves 2, and offering 5 or more removes
				// the item.
				if (this.busy) {
					for (int index = 0; index < this.altItems.size(); ++index) {
						Item item = (Item) this.altItems.elementAt(index);
						if (item.itemId == itemId) {
							if (count >= item.count) {
								this.altItems.removeElement(item);
								break;
							}
							item.count -= count;
							break;
						}
					}
				} else {
					for (int index = 0; index < this.items3.size(); ++index) {
						Item item = (Item) this.items3.elementAt(index);
						if (item.itemId == itemId) {
							if (count >= item.count) {
								this.items3.removeElement(item);
								break;
							}
							item.count -= count;
							break;
						}
					}
				}

				this.release();
				int top = GameCanvas.loadIcon(835).getHeight() + 0 + 30 + 42;
				// This rebuilds the tooltip for whatever now sits under the cursor, because
				// removeElement shifts later items left. With selectedRow 3 and selectedIndex 4,
				// focused is (3 - 2) * 10 + 4 = 14.
				int focused = (this.selectedRow - 2) * 10 + this.selectedIndex;
				if (this.busy) {
					this.updateFocusedSlot();
					break;
				}

				if (focused < this.items3.size()) {
					Item item = (Item) this.items3.elementAt(focused);
					byte column = this.selectedIndex;
					// The column step is 42, or 37 when canRender is set, the same spacing the
					// grid is painted with.
					int left = (42 - (GameCanvas.canRender ? 5 : 0)) * column + 18;
					top += 30;
					this.showItemTooltip(item, left + 36, top + 20 + (this.selectedRow - 2) * 42 + 36);
				}
				break;
			}

			// Partner items take the constructor without an expiry time.
			for (int slot = 0; slot < this.slots3[1].length; ++slot) {
				if (this.slots3[1][slot] == null) {
					this.slots3[1][slot] = new Item(itemId, (byte) 92, iconId, count, itemName, quality,
							(byte) 0, (byte) 0, (byte) 0, (byte) 0);
					break;
				}
			}
			break;
		}
		case 1: {
			long ownerId = packet.readLong();
			long itemId = packet.readLong();
			byte count = packet.readByte();
			byte slot = packet.readByte();
			// The release happens before either side is touched, for both owners.
			this.release();
			if (ownerId == GameCanvas.player.uid) {
				boolean missing = true;
				// A returned item is merged into an existing stack of the same id. If no such
				// stack exists, the slot item is added back only when its expireTime is 0.
				for (int index = 0; index < this.items3.size(); ++index) {
					Item item = (Item) this.items3.elementAt(index);
					if (item.itemId == itemId) {
						// A stack at zero keeps its count but still counts as found, so no second
						// entry is added.
						if (item.count > 0) {
							item.count += count;
						}
						missing = false;
						break;
					}
				}

				if (missing && this.slots3[0][slot].expireTime == 0L) {
					this.items3.addElement(this.slots3[0][slot]);
				}

				for (int index = 0; index < this.slots3[0].length; ++index) {
					if (this.slots3[0][slot] != null && this.slots3[0][slot].itemId == itemId
							&& this.slots3[0][slot].count == count) {
						this.slots3[0][slot] = null;
						break;
					}
				}
				break;
			}

			for (int index = 0; index < this.slots3[1].length; ++index) {
				if (this.slots3[1][slot] != null && this.slots3[1][slot].itemId == itemId
						&& this.slots3[1][slot].count == count) {
					this.slots3[1][slot] = null;
					break;
				}
			}
			break;
		}
		case 2:
			// The price int is read only after the owner id, which matches the packet order.
			if (packet.readLong() == GameCanvas.player.uid) {
				this.prices[0] = packet.readInt();
				break;
			}
			this.prices[1] = packet.readInt();
			break;
		case 3:
			if (packet.readLong() == GameCanvas.player.uid) {
				this.done[0] = true;
				break;
			}
			this.done[1] = true;
			break;
		case 4: {
			byte result = packet.readByte();
			String message = null;
			// Results -1 and 0 post the same completion text.
			switch (result) {
			case -1:
				message = "giao dịch hoàn thành";
				break;
			case 0:
				message = "giao dịch hoàn thành";
				break;
			case 1:
				message = "giao dịch thất bại";
				break;
			case 2:
				message = "vật phẩm g.dịch ko phù hợp";
				break;
			case 3:
				message = "khoảng trống túi đồ của bạn ko đủ";
				break;
			case 4:
				message = "khoảng trống túi đồ đối phương ko đủ";
				break;
			default:
				break;
			}

			this.game.messageBox.post(message, (byte) 0);
		}
			// no break: the result message is followed by the reset below
		case 5:
			// Every dialog panel is recreated, which drops anything that was open. After this,
			// prices, done and slots3 stay null until a new exchange sets them.
			this.game.chatPanel = new TextPageScreen(this.game);
			this.game.itemGridPanel = new ItemGridPanel2(this.game);
			this.game.bagPanel = new OptionListPanel(this.game);
			this.game.dialogBox = new ListPanel(this.game);
			this.game.dialogs = new TooltipPanel(this.game);
			this.game.messageBox = new MessageBox2(this.game);
			this.game.confirmDialog = new ActionMenu2(this.game);
			this.game.choiceDialog = new ItemActionMenu(this.game);
			this.lastId = 0L;
			this.partnerName = null;
			this.prices = null;
			this.done = null;
			this.slots3 = null;
			this.release();
			this.setPageState((byte) 0, (byte) 0, (byte) 0);
			this.game.resetAll();
			break;
		default:
			break;
		}
	}

	public final void paintSkillList(String title) {
		javax.microedition.ui.Image header = GameCanvas.loadIcon(835);
		javax.microedition.ui.Image divider = GameCanvas.loadIcon(865);
		Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16250346);
		int tiles = GameCanvas.screenWidth / header.getWidth();
		if (GameCanvas.screenWidth % header.getWidth() > 0) {
			++tiles;
		}

		for (int tile = 0; tile < tiles; ++tile) {
			GameUtil.drawImageRegion(GameCanvas.graphics2, header, 0, 0, header.getWidth(), header.getHeight(), 0,
					header.getWidth() * tile + 0, 0, 20);
		}

		Painter.drawOutlinedTextColor(title, GameCanvas.screenWidth - title.length() * 18 >> 1,
				(header.getHeight() - 20 >> 1) + 0, (byte) 1, (byte) 2, 20);
		int listTop = header.getHeight() + 10 + 0;
		// This centres a 420-wide block, so on a 480-wide screen left is 30 and the highlight
		// width is 420.
		int left = (GameCanvas.screenWidth - 420 >> 1) + 0;
		// Pages hold 4 entries, and page 0 is treated as page 1. With 10 items, page 3 shows
		// indices 8 and 9, since end is capped at the list length.
		int index = (this.currentPage - 1 < 0 ? 0 : this.currentPage - 1) * 4;
		int end = this.currentPage * 4 > this.menuItems.length ? this.menuItems.length : this.currentPage * 4;

		for (; index < end; ++index) {
			Painter.drawTextColored(this.menuItems[index], left, index % 4 * 30 + listTop, (byte) 1, 20);
			// In this list selectedIndex is the absolute index, not the position within the page.
			if (this.selectedIndex == index) {
				Painter.fillTranslucentArea(GameCanvas.graphics2, left, index % 4 * 30 + listTop - 5,
						GameCanvas.screenWidth - (left << 1), 30, true);
			}
		}

		GameUtil.drawImage(GameCanvas.graphics2, divider, GameCanvas.screenWidth - divider.getWidth() >> 1, 160, 20);
		// Help lines appear only for a selected entry within helpTexts, and null lines are
		// skipped.
		if (this.helpTexts != null && this.selectedIndex < this.helpTexts.length
				&& this.helpTexts[this.selectedIndex] != null
				&& this.helpTexts[this.selectedIndex].length > 0) {
			for (int line = 0; line < this.helpTexts[this.selectedIndex].length; ++line) {
				if (this.helpTexts[this.selectedIndex][line] != null) {
					Painter.drawTextColored(this.helpTexts[this.selectedIndex][line],
							GameCanvas.screenWidth >> 3, line * 20 + 180, (byte) 1, 20);
				}
			}
		}

		Painter.drawTextColored(this.currentPage + "/" + this.pageCount2 + "trang",
				GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 20, (byte) 1, 17);
		Painter.drawTextColored("trang trước",
				(GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2),
				GameCanvas.screenHeight - 20, (byte) 1, 17);
		Painter.drawTextColored("trang sau",
				(GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2),
				GameCanvas.screenHeight - 20, (byte) 1, 17);
		Painter.drawReturnTooltip(-1,
				GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
				GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
	}
}
