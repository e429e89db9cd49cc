package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Vector;

public final class GuildPanel implements ChatConstants {
	GameCanvas game;

	public byte tab;
	public byte filter;
	public Item selectedItem;
	public int coins;
	public byte moneyType;
	public Item[][] slots;

	public String[] labels3;
	private boolean canOpenMenu;
	private Vector items2;
	private byte[] lockStates;
	private String[] sellerNames;
	private long[] ownerIds;
	private String[][] infoLines2;

	byte currentPage, pageCount2;
	public Vector items;

	public long ownerId;
	public int level;
	public String titleText, emptyText, footer;
	public boolean locked;
	public Item[] equipped;

	public byte selectedIndex, selectedRow;
	short bonusCount;
	private String[] labels;

	private long[] listIds;
	private String[][] listEntries;
	private long targetId;
	private byte bonusTier;

	public long[] ids;
	public byte gemSlot;

	String[][] cellLabels;
	javax.microedition.ui.Image[][] cellIcons;
	int[][] grid;
	short[][] cellIndexes;
	boolean[][] cellLocked;
	byte[][] cellBadges;

	byte mode;
	boolean active;
	public byte kind;
	short counter;
	public int[] values;
	public int total;
	public int offset;

	public final void onTabClick(int x, int y) {
		int tabH = GameCanvas.loadIcon(835).getHeight();
		if (game.tabBar.tabIds == null)
			return;
		for (int i = 0; i < game.tabBar.tabIds.length; i++) {
			// Tabs are an eighth of the screen wide. On a 240 px screen each tab is 30 px, so tab
			// i starts at 30 * i.
			int cx = (GameCanvas.screenWidth >> 3) * i;
			if (GraphicsUtil.isInsideInclusive(x, y, cx, 0, (GameCanvas.screenWidth >> 3), tabH)) {
				tab = (byte) i;
				sendAndPrint((byte) 0, (byte) 0, (byte)0);
				switch (tab) {
				case 0:
					// Skipped when the target window is already open, so tapping the current tab
					// sends no new request.
					if (GameCanvas.currentWindow != 0x23)
						game.tabBar.open("S:510704&60");
					return;
				case 1:
					if (GameCanvas.currentWindow != 0x24)
						game.tabBar.open("S:510705&10");
					return;
				case 2:
					if (GameCanvas.currentWindow != 0x25)
						game.tabBar.open("S:510708&10");
					return;
				case 3:
					if (GameCanvas.currentWindow != 0x26)
						game.tabBar.open("S:510726");
					return;
				default:
					return;
				}
			}
		}
	}

	public final void onSlotClick(int x, int y) {
		int tabH = GameCanvas.loadIcon(835).getHeight();
		if (game.sidePanel.tabs == null)
			return;
		for (int i = 0; i < game.sidePanel.tabs.length; i++) {
			int cx = (GameCanvas.screenWidth >> 3) * i;
			if (GraphicsUtil.isInsideInclusive(x, y, cx, 0, (GameCanvas.screenWidth >> 3), tabH)) {
				tab = (byte) i;
				sendAndPrint((byte) 0, (byte) 0, (byte)0);
				switch (tab) {
				case 0:
					if (GameCanvas.currentWindow != 0x52)
						NetSender.sendCommand("S:510100&6" + targetId);
					return;
				case 1:
					if (GameCanvas.currentWindow != 0x51)
						NetSender.sendCommand("S:510101&6" + targetId);
					return;
				case 2:
					if (GameCanvas.currentWindow != 0x50)
						NetSender.sendCommand("S:510111&6" + targetId);
					return;
				default:
					return;
				}
			}
		}
	}

	public final void onMenuClick(int x, int y) {
		int tabH = GameCanvas.loadIcon(835).getHeight();
		if (game.tabBar.tabIds == null)
			return;
		for (int i = 0; i < game.tabBar.tabIds.length; i++) {
			int cx = (GameCanvas.screenWidth >> 3) * i;
			// This bar can scroll horizontally, so hit boxes are shifted by the current scroll
			// offset.
			if (GraphicsUtil.isInsideInclusive(x, y, game.scrollState.offsetX[0] + cx, 0, (GameCanvas.screenWidth >> 3), tabH)) {
				tab = (byte) i;
				switch (tab) {
				case 0:
					if (GameCanvas.currentWindow != 0x53) {
						sendAndPrint((byte) 0, (byte) 0, (byte)0);
						NetSender.sendCommand("S:510014");
					}
					return;
				case 1:
					if (GameCanvas.currentWindow != 0x55) {
						sendAndPrint((byte) 0, (byte) 0, (byte)0);
						NetSender.sendCommand("S:510032");
					}
					return;
				case 2:
					if (GameCanvas.currentWindow != 0x57) {
						sendAndPrint((byte) 0, (byte) 0, (byte)0);
						NetSender.sendCommand("S:510038");
					}
					return;
				case 3:
					if (GameCanvas.currentWindow != 0x54) {
						sendAndPrint((byte) 0, (byte) 0, (byte)0);
						NetSender.sendCommand("S:510220");
						GameCanvas.clearKeys();
						GameCanvas.appendEvent((byte) 20, false);
					}
					return;
				case 4:
					if (GameCanvas.currentWindow != 0x65) {
						sendAndPrint((byte) 0, (byte) 0, (byte)0);
						NetSender.sendCommand("S:510300");
					}
					return;
				case 5:
					if (GameCanvas.currentWindow != 0x58) {
						sendAndPrint((byte) 0, (byte) 0, (byte)0);
						NetSender.sendCommand("S:510463");
					}
					return;
				case 6:
					if (GameCanvas.currentWindow != 0x3c) {
						sendAndPrint((byte) 0, (byte) 0, (byte)0);
						NetSender.sendCommand("S:510460");
					}
					return;
				case 7:
					if (GameCanvas.currentWindow != 0x3e) {
						sendAndPrint((byte) 0, (byte) 0, (byte)0);
						game.markFinished();
						final Packet packet = new Packet(10420);
						NetSender.send(packet);
					}
					return;
				case 8:
					if (GameCanvas.currentWindow != 0x3f) {
						sendAndPrint((byte) 0, (byte) 0, (byte)0);
						sendSingleAction((byte) 1);
					}
					return;
				case 9:
					if (GameCanvas.currentWindow != 0x3d) {
						sendAndPrint((byte) 0, (byte) 0, (byte)0);
						NetSender.sendCommand("S:510464");
					}
					return;
				}
				return;
			}
		}
	}

	public final void readItems(final Packet packet) {
		items = new Vector();
		slots = new Item[3][1];
		selectedIndex = 0;
		selectedRow = 0;
		filter = 0;
		coins = 0;
		moneyType = 0;
		// The count is read as unsigned, so 0..255 entries. The field order must match the sender
		// exactly, because a single misread shifts every later field.
		for (int i = packet.readByte() & 0xFF, x = 0; x < i; ++x) {
			final long itemId = packet.readLong();
			final String itemName = packet.readString();
			final byte itemExtra = packet.readByte();
			final short itemAux = packet.readShort();
			final String itemDesc = packet.readString();
			final byte itemType = packet.readByte();
			final byte itemQuality = packet.readByte();
			final byte itemTier = packet.readByte();
			final int itemBonus = packet.readInt();
			items.addElement(new Item(itemId, itemName, itemQuality, itemAux, itemExtra, itemDesc, itemType, itemTier, itemBonus));
		}
		game.setState((byte) 114);
	}

	public final void removeItem(final Packet packet) {
		final long itemId = packet.readLong();
		// Only column 0 of each row is searched, and only the first match is removed.
		for (int x = 0; x < slots.length; ++x) {
			if (slots[x][0] != null && slots[x][0].itemId == itemId) {
				slots[x][0] = null;
				break;
			}
		}
		selectedIndex = 0;
		selectedRow = 0;
	}

	public final void readSlots(final Packet packet) {
		final byte[] equipTypes = { 1, 2 };
		items = new Vector();
		slots = new Item[3][3];
		selectedIndex = 0;
		selectedRow = 0;
		filter = 0;
		coins = 0;
		moneyType = 0;
		// Two groups follow in a fixed order, type 1 first and then type 2, and each starts with
		// its own unsigned count byte. Only type 1 entries carry the three attribute triplets, so
		// reading them for type 2 would misalign the packet.
		for (int equipIndex = 0; equipIndex < equipTypes.length; ++equipIndex) {
			for (int i = packet.readByte() & 0xFF, x = 0; x < i; ++x) {
				final long itemId = packet.readLong();
				final String itemName = packet.readString();
				final byte itemExtra = packet.readByte();
				final short itemAux = packet.readShort();
				final String itemDesc = packet.readString();
				final byte itemType = packet.readByte();
				final byte itemQuality = packet.readByte();
				final byte itemTier = packet.readByte();
				final byte[] itemExtras = new byte[3];
				final String[] itemExtras2 = new String[3];
				if (equipTypes[equipIndex] == 1) {
					for (int y = 0; y < 3; ++y) {
						// Attribute positions arrive 1-based and are stored 0-based. A position
						// outside 1..3 throws, and a repeated position overwrites the earlier
						// entry.
						final byte slotIdx = (byte) (packet.readByte() - 1);
						itemExtras[slotIdx] = packet.readByte();
						itemExtras2[slotIdx] = packet.readString();
					}
				}
				items.addElement(new Item(itemId, itemName, itemQuality, itemAux, itemExtra, itemDesc, itemType, equipTypes[equipIndex],
						itemTier, itemExtras, itemExtras2));
			}
		}
		game.setState((byte) 113);
	}

	/**
	 * Needs slots[0][0] to be non-null. The attributes and id are written into that item before it
	 * goes back into items and the slot is cleared; clearing first would lose the reference.
	 */
	public final void updateSlot(final Packet packet) {
		final long itemId = packet.readLong();
		final byte[] itemExtras = new byte[3];
		final String[] itemExtras2 = new String[3];
		for (byte i = 0; i < 3; ++i) {
			final byte slotIdx = (byte) (packet.readByte() - 1);
			itemExtras[slotIdx] = packet.readByte();
			itemExtras2[slotIdx] = packet.readString();
		}
		slots[0][0].attrIds = itemExtras;
		slots[0][0].attrNames = itemExtras2;
		slots[0][0].itemId = itemId;
		selectedIndex = 0;
		selectedRow = 0;
		items.addElement(slots[0][0]);
		slots[0][0] = null;

		// Clears all three cells of row 1 and the single cell of row 2 so no leftover inputs
		// remain after the update.
		for (int j = 0; j < 3; ++j) {
			slots[1][j] = null;
		}
		slots[2][0] = null;

	}

	public final void onItemClick(final int x, final int y) {
		final javax.microedition.ui.Image satchel = GameCanvas.loadIcon(835);
		final int witdh = GameCanvas.loadIcon(805).getWidth();
		final int height = GameCanvas.loadIcon(805).getHeight();
		final int witdh2 = GameCanvas.loadIcon(815).getWidth();
		final int height2 = GameCanvas.loadIcon(815).getHeight();
		final int y2 = (satchel.getHeight() + 20) + 0;
		// Elements are added in a fixed order, and anything reading this payload by position
		// depends on it.
		if (GraphicsUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - height, witdh, height)) {
			game.confirmDialog.openForm(UiTexts.mailLabels, false, (byte) 92);
			final Vector cachedData = new Vector();
			cachedData.addElement(equipped);
			final String[] translations4 = new String[4];
			translations4[0] = UiTexts.mailHeader;
			translations4[1] = titleText;
			translations4[2] = emptyText;
			translations4[3] = footer;
			cachedData.addElement(translations4);
			cachedData.addElement(new long[] { ownerId });
			cachedData.addElement(new int[] { level });
			cachedData.addElement(new byte[] { selectedIndex, selectedRow });
			cachedData.addElement(new boolean[] { locked });
			game.confirmDialog.payload = cachedData;
		} else if (GraphicsUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - witdh2,
				GameCanvas.screenHeight - height2, witdh2, height2)) {
			// The cancel button clears selection and guild info before switching to state 23.
			this.release();
			sendAndPrint((byte) 0, (byte) 0, (byte)0);
			clearSelection((byte) 0, selectedRow);
			setGuildInfo(0L, "", "", "", null);
			game.setState((byte) 23);
		} else if (GraphicsUtil.isInsideInclusive(x, y, 90, y2, GameCanvas.screenWidth - 18 - 70, 20)) {
			// Each field needs two taps: the first selects it, and a second tap on the selected
			// field opens its editor.
			if (selectedIndex == 0) {
				game.menuScreen = new MenuScreen(game);
				game.menuScreen.show((byte) 11);
			} else {
				selectedIndex = 0;
			}
		} else if (GraphicsUtil.isInsideInclusive(x, y, 90, y2 + 30, GameCanvas.screenWidth - 18 - 70, 20)) {
			if (selectedIndex == 1) {
				game.menuScreen = new MenuScreen(game);
				game.menuScreen.show((byte) 11);
			} else {
				selectedIndex = 1;
			}
		} else if (GraphicsUtil.isInsideInclusive(x, y, 90, y2 + 30 + 30, GameCanvas.screenWidth - 18 * 2, 120)) {
			if (selectedIndex == 2) {
				game.menuScreen = new MenuScreen(game);
				game.menuScreen.show((byte) 11);
			} else {
				selectedIndex = 2;
			}
		} else if (GraphicsUtil.isInsideInclusive(x, y, 90 + 6 + 93 + 93, y2 + 30 + 30 + 120, 156 + 12, 20)) {
			if (selectedIndex == 4) {
				game.dialogBox.prompt("vui lòng nhập s.lượng tiền đồng:", 0, GameCanvas.player.copperCoins, 60, null, null, null, null);
			} else {
				selectedIndex = 4;
			}
		} else {
			for (int i = 0; i < 4; ++i) {
				// There are four 32 px slots with a 10 px gap, so they start at x = 72, 114, 156
				// and 198.
				if (GraphicsUtil.isInsideInclusive(x, y, 72 + (10 + 32) * i, y2 + 30 + 30 + 120, 32, 32)) {
					if (selectedIndex == 3 && selectedRow == (byte) i) {
						// An empty or zero-id slot opens the picker list; a filled slot is cleared
						// instead.
						if (equipped == null || equipped[selectedRow] == null || equipped[selectedRow].itemId == 0L) {
							final Vector v = new Vector();
							v.addElement(equipped);
							this.setList(v, (byte) 0, (byte) 1);
						} else {
							this.clearSelection((byte) 1, selectedRow);
							this.release();
						}
					} else {
						this.release();
						selectedIndex = 3;
						selectedRow = (byte) i;
						// The tooltip is placed 42 px right of the slot, which is where the next
						// slot starts.
						this.showItemTooltip(equipped != null ? equipped[selectedRow] : null, 72 + (10 + 32) * selectedRow + 42,
								y2 + 30 + 30 + 120);
					}
					return;
				}
			}
		}
	}

	public final void onGridClick(final int x, final int y) {
		final javax.microedition.ui.Image x2 = GameCanvas.loadIcon(835);
		final javax.microedition.ui.Image cachedBmp = GameCanvas.loadIcon(535);
		// Each panel is half the screen minus an eighth. On a 240 px screen that is 120 - 30 = 90
		// px, split into three 30 px columns.
		final int avaiWitdh = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 3);
		final int objSize = avaiWitdh / 3;
		final int witdh2 = GameCanvas.loadIcon(815).getWidth();
		final int height2 = GameCanvas.loadIcon(815).getHeight();
		if (GraphicsUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - witdh2, GameCanvas.screenHeight - 5 - height2, witdh2,
				height2)) {
			tab = 0;
			game.sidePanel.hide();
			cellIcons = null;
			game.resetAll();
			return;
		}
		// A tap on the header only records the horizontal touch position for scrolling.
		if (GraphicsUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, x2.getHeight())) {
			game.scrollState.touchX[0] = x;
			game.scrollState.touchY[0] = 0;
			return;
		}
		final int headerY = 0;
		final int listY = headerY + x2.getHeight() + (x2.getHeight() >> 2);
		final int i = 0 + (GameCanvas.screenWidth >> 4);
		if (GraphicsUtil.isInsideInclusive(x, y, i, listY, avaiWitdh, objSize << 2)) {
			for (int x3 = 0; x3 < cellIndexes[selectedRow].length; ++x3) {
				final int bonusX = i + x3 % 3 * objSize + (objSize - cachedBmp.getWidth() >> 1);
				// Cells sit in rows 42 px apart, starting 40 px below the list top.
				final int bonusY = listY + x3 / 3 * 42 + 40;
				if (GraphicsUtil.isInsideInclusive(x, y, bonusX, bonusY, cachedBmp.getWidth(), cachedBmp.getHeight())) {
					// The left panel is row 0. A first tap selects a cell and shows its tooltip; a
					// tap on the selected cell shows the tooltip again if hidden, or opens the
					// action form if it is visible.
					if (selectedRow == 0 && selectedIndex == x3) {
						if (!game.tooltip.visible) {
							game.tooltip.show(cellLabels[selectedRow][selectedIndex], bonusX + cachedBmp.getWidth(),
									bonusY + cachedBmp.getHeight());
						} else {
							// Cells marked in cellLocked get an extra first option in the form.
							if (cellLocked[0][selectedIndex]) {
								game.confirmDialog.openForm(new String[] { "học tập", "xem" }, false,
										(byte) 113);
							} else {
								game.confirmDialog.openForm(new String[] { "xem" }, false,
										(byte) 113);
							}
							final Vector hints = new Vector();
							hints.addElement(new byte[] { tab, selectedIndex, selectedRow, filter });
							hints.addElement(grid);
							hints.addElement(cellLocked);
							hints.addElement(cellBadges);
							hints.addElement(new short[] { bonusCount });
							game.confirmDialog.payload = hints;
							if (game.isPlayerReady)
								game.setTutorialState(true, (byte) 2, (byte) 3);
						}
					} else {
						selectedIndex = (byte) x3;
						selectedRow = 0;
						game.tooltip.show(cellLabels[selectedRow][selectedIndex], bonusX + cachedBmp.getWidth(),
								bonusY + cachedBmp.getHeight());
					}
					return;
				}
			}
			return;
		}
		// The right panel is row 1, laid out the same but shifted by half the screen width.
		if (GraphicsUtil.isInsideInclusive(x, y, 0 + (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 4), listY, avaiWitdh,
				objSize << 2)) {
			for (int x4 = 0; x4 < cellIndexes[selectedRow].length; ++x4) {
				final int bonusX = i + x4 % 3 * objSize + (objSize - cachedBmp.getWidth() >> 1) + (GameCanvas.screenWidth >> 1);
				final int bonusY = listY + x4 / 3 * 42 + 40;
				if (GraphicsUtil.isInsideInclusive(x, y, bonusX, bonusY, cachedBmp.getWidth(), cachedBmp.getHeight())) {
					if (selectedRow == 1 && selectedIndex == x4) {
						if (!game.tooltip.visible) {
							game.tooltip.show(cellLabels[selectedRow][selectedIndex], bonusX + cachedBmp.getWidth(),
									bonusY + cachedBmp.getHeight());
						} else {
							if (cellLocked[1][selectedIndex]) {
								game.confirmDialog.openForm(new String[] { "học tập", "xem" }, false,
										(byte) 113);
							} else {
								game.confirmDialog.openForm(new String[] { "xem" }, false,
										(byte) 113);
							}
							final Vector hints = new Vector();
							hints.addElement(new byte[] { tab, selectedIndex, selectedRow, filter });
							hints.addElement(grid);
							hints.addElement(cellLocked);
							hints.addElement(cellBadges);
							hints.addElement(new short[] { bonusCount });
							game.confirmDialog.payload = hints;
							if (game.isPlayerReady)
								game.setTutorialState(true, (byte) 2, (byte) 3);
						}
					} else {
						selectedIndex = (byte) x4;
						selectedRow = 1;
						game.tooltip.show(cellLabels[selectedRow][selectedIndex], bonusX + cachedBmp.getWidth(),
								bonusY + cachedBmp.getHeight());
					}
					return;
				}
			}
		}
	}

	public final void readReadyState(final Packet packet) {
		canOpenMenu = packet.readBoolean();
		labels3 = new String[3];
		int v3 = 0;
		// Ready state false maps to 1, true maps to 0.
		if (!canOpenMenu)
			v3 = 1;
		sendAndPrint((byte) v3, (byte) 0, (byte)0);
		GameCanvas.clearKeys();
		GameCanvas.appendEvent((byte) 116, false);
		game.setState((byte) 116);
	}

	public final void onPageClick(final int x, final int y) {
		final javax.microedition.ui.Image satchel = GameCanvas.loadIcon(835);
		final int w = GameCanvas.loadIcon(805).getWidth();
		final int h = GameCanvas.loadIcon(805).getHeight();
		final int okW = GameCanvas.loadIcon(815).getWidth();
		final int okH = GameCanvas.loadIcon(815).getHeight();

		if (GraphicsUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - h, w, h)) {
			return;
		}
		if (GraphicsUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - okW, GameCanvas.screenHeight - okH, okW, okH)) {
			tab = 0;
			sendAndPrint((byte) 0, (byte) 0, (byte)0);
			game.resetAll();
			return;
		}
		// The previous-page label is centred at a quarter of the screen width, and the next-page
		// label at three quarters.
		final int x2 = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2);
		if (GraphicsUtil.isInsideInclusive(x, y, x2 - (javax.microedition.ui.TextFont.stringWidth("trang trước") >> 1),
				GameCanvas.screenHeight - 20, 54, 20)) {
			// Pages are 1-based and kept within 1..pageCount2, with a message shown at either end.
			if (currentPage <= 1) {
				game.messageBox.show("trang thứ 1 h.nay!", (byte) 0);
			} else {
				--currentPage;
				if (currentPage <= 0) {
					currentPage = 1;
				}
				selectedIndex = 0;
			}
			return;
		}
		final int n = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2);
		if (GraphicsUtil.isInsideInclusive(x, y, n - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1), GameCanvas.screenHeight - 20,
				54, 20)) {
			if (currentPage >= pageCount2) {
				game.messageBox.show("trang lớn nhất h.nay!", (byte) 0);
			} else {
				++currentPage;
				if (currentPage >= pageCount2) {
					currentPage = pageCount2;
				}
				selectedIndex = 0;
			}
			return;
		}
		// At most 10 rows of 20 px are shown.
		final int i = (listEntries.length < 10) ? listEntries.length : 10;
		// Scroll offset that keeps the selected row visible as the last row. For example, with 10
		// rows and selectedIndex 12, k = 3 and rows 3..12 are shown.
		final int k = Math.max(0, selectedIndex - i + 1);
		for (int x3 = 0; x3 < i; ++x3) {
			if (GraphicsUtil.isInsideInclusive(x, y, 18, satchel.getHeight() + 10 + x3 * 20, GameCanvas.screenWidth - 36, 20)) {
				// A second tap on the selected row sends request 10085 for that entry's id.
				if (selectedIndex == x3 + k) {
					final long itemId = listIds[selectedIndex];
					final Packet sr = new Packet(10085);
					sr.writeByte((byte) 0);
					sr.writeLong(itemId);
					NetSender.send(sr);
					break;
				}
				selectedIndex = (byte) (x3 + k);
			}
		}
	}

	public final void readShop(final Packet reader) {
		sendAndPrint((byte) 0, (byte) 0, (byte)0);
		items2 = new Vector();
		int pageSize = reader.readByte() & 0xFF;
		currentPage = 1;
		// Page count is the item count divided by 40, rounded up. For example, 85 items gives 2
		// full pages plus 1 partial page, so 3. The count is an unsigned byte, so at most 255
		// items and 7 pages, which fits in a byte.
		pageCount2 = (byte) (pageSize / 40 + ((pageSize % 40 > 0) ? 1 : 0));
		for (int i = 0; i < pageSize; ++i) {
			final long itemID = reader.readLong();
			final byte itemQuality = reader.readByte();
			final short itemLvl = reader.readShort();
			final String itemName = reader.readString();
			final byte itemType = reader.readByte();
			final byte itemExtra = reader.readByte();
			final byte itemExtra2 = reader.readByte();
			final byte itemPrice = reader.readByte();
			items2.addElement(new Item(itemID, itemExtra, itemLvl, itemQuality, itemName, itemType, (byte) 0, itemExtra2, itemPrice, (byte) 0));
		}
		GameCanvas.clearKeys();
		GameCanvas.appendEvent((byte) 20, false);
		game.setState((byte) 117);
	}

	public final void readIds(final Packet packet) {
		sendAndPrint((byte) 0, (byte) 0, (byte)0);
		// This count is a signed byte, unlike the unsigned counts elsewhere, so only 0..127
		// entries are representable.
		final byte byte4 = packet.readByte();
		ids = new long[byte4];
		lockStates = new byte[byte4];
		sellerNames = new String[byte4];
		for (byte i = 0; i < byte4; ++i) {
			ids[i] = packet.readLong();
			lockStates[i] = packet.readByte();
			sellerNames[i] = packet.readString();
		}
		GameCanvas.clearKeys();
		GameCanvas.appendEvent((byte) 20, false);
		game.setState((byte) 118);
	}

	public final void updateItemInfo(Packet packet) {
		long itemId = packet.readLong();
		byte miniHp = packet.readByte();
		String charName = packet.readString();
		javax.microedition.ui.Image bmp = GameCanvas.loadIcon(535);
		// All three fields are read before the switch, so the packet is fully consumed even when
		// neither list window is open.
		switch (GameCanvas.currentWindow) {
		case 117: {
			for (int i = 0; i < items2.size(); i++) {
				Item item = (Item) items2.elementAt(i);
				if (itemId == item.itemId) {
					item.bonus = miniHp;
					item.itemName = charName;
					int firstRow = Math.max(0, selectedRow - 4 - 1);
					int _x = 18 + (bmp.getWidth() + 9 - (GameCanvas.cursorY ? 5 : 0)) * selectedIndex;
					int _y = (0 + (bmp.getHeight() + 20) + (bmp.getHeight() + 10)
							* (selectedRow - firstRow));
					// The flat index into items2 uses 40 items per page and 10 per row. For
					// example, page 2, firstRow 0, selectedRow 1 and selectedIndex 3 gives 40 + 10
					// + 3 = 53. An index past the end of the list drops the tooltip instead of
					// reading out of range.
					int key = (currentPage - 1 > 0 ? currentPage - 1 : 0) * 40 + (firstRow + selectedRow) * 10 + selectedIndex;
					if (key < items2.size()) {
						selectedItem = (Item) items2.elementAt(key);
						showItemTooltip(selectedItem, _x + 36, _y + 36);
					} else {
						this.release();
					}
					break;
				}
			}
			break;
		}
		case 118: {
			for (int i = 0; i < ids.length; i++) {
				if (ids[i] == itemId) {
					lockStates[i] = miniHp;
					break;
				}
			}
			break;
		}
		}

	}

	public final void readCategories(final Packet reader) {
		sendAndPrint((byte) 0, (byte) 0, (byte)0);
		// Here the page count and current page come from the packet rather than being computed
		// from the item count.
		pageCount2 = reader.readByte();
		currentPage = reader.readByte();
		final byte byte19 = reader.readByte();
		ownerIds = new long[byte19];
		// Stored as [line][entry], with three text lines per entry.
		infoLines2 = new String[3][byte19];
		for (byte i = 0; i < byte19; ++i) {
			ownerIds[i] = reader.readLong();
			infoLines2[0][i] = reader.readString();
			infoLines2[1][i] = reader.readString();
			infoLines2[2][i] = reader.readString();
		}
		game.setState((byte) 63);
	}

	public final void readItemList(final Packet reader) {
		final Vector itemsVector = new Vector();
		final long timeUse = reader.readLong();
		final int itemsLength = reader.readByte() & 0xFF;
		for (int j = 0; j < itemsLength; ++j) {
			final long itemID_2 = reader.readLong();
			final short beforeAttrId = reader.readShort();
			final byte beforeAttrValue = reader.readByte();
			final String itemName_2 = reader.readString();
			itemsVector.addElement(new Item(itemID_2, null, (byte) -1, beforeAttrId, beforeAttrValue, itemName_2, (byte) 0, (byte) 2, (byte) 0));
		}
		// The current page and the time value are stored even when the list is empty.
		Vector options = new Vector();
		options.addElement(new byte[] { currentPage });
		options.addElement(new long[] { timeUse });
		game.itemList.payload = options;
		// An empty list shows a message instead of opening the list window.
		if (itemsLength <= 0) {
			game.messageBox.show("ko có đạo cụ!", (byte) 0);
		} else {
			game.itemList.show(itemsVector, "bảng liệt kê đạo cụ", (byte) 102);
		}
	}
}
