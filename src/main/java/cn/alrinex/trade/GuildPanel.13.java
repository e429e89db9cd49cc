package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Hashtable;
import java.util.Vector;

public final class GuildPanel implements GameConstants
{
    public final byte kind;
	GameCanvas game;
    public byte activeTab;
    private byte activeSubTab;
    byte pageCount2;
    byte currentPage;
    private byte hasAction;
    private String name2;
    private short avatarId;
    private byte attack2;
    private byte defense2;
    private byte pageCount;
    private int displayPoints;
    public int freePoints;
    private int goldAmount;
    public int colCount;
    public int offset;
    public int limit;
    public int maxCount;
    public int count2;
    public int scrollY;
    private byte bonusTier;
    public String[] labels;
    private int[] iconXs;
    private int[] stats;
    private String[] labels3;
    public int[] counts3;
    public Vector items3;
    private Vector bagItems;
    int[][] grid;
    private long targetId;
    public Item selectedItem;
    private long[] ownerIds;
    private String[][] infoLines2;
    private Hashtable itemByIndex;
    private boolean hasExtra;
    private long extraValue;
    private boolean isBigLayout;
    private boolean hasBonusIcon;
    public byte selectedIndex;
    public byte selectedRow;
	private byte viewMode;
    public byte bagRow;
	public byte tab;
    private byte itemCursor;
    public Item dialogs[];
    public boolean busy;
    public byte gemSlot;
    private byte lastAction;
	public byte mode2;

    public final void paintPage(String title) {
        final javax.microedition.ui.Image header = GameCanvas.loadIcon(835);
        final javax.microedition.ui.Image panel = GameCanvas.loadIcon(865);
        final javax.microedition.ui.Image arrow = GameCanvas.loadIcon(915);
        final javax.microedition.ui.Image track = GameCanvas.loadIcon(925);
        final javax.microedition.ui.Image thumb = GameCanvas.loadIcon(935);
        final javax.microedition.ui.Image arrowLit = GameCanvas.loadIcon(945);
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16250346);
        // Tile count is the ceiling of screen width over tile width. For example, a 640 px screen
        // with 100 px tiles needs 7 tiles, the last one partly off screen.
        int tiles = GameCanvas.screenWidth / header.getWidth();
        if (GameCanvas.screenWidth % header.getWidth() > 0) {
			++tiles;
		}
        for (int tile = 0; tile < tiles; ++tile) {
            GameUtil.drawRegion(GameCanvas.graphics2, header, 0, 0, header.getWidth(), header.getHeight(), 0, header.getWidth() * tile + 0, 0, 20);
        }
        // Centring assumes about 18 px per character of the title.
        Painter.drawOutlinedTextColor(title, GameCanvas.screenWidth - title.length() * 18 >> 1, 0 + (header.getHeight() - 20 >> 1), (byte) 1, (byte) 2, 20);
        final int rowY = 10 + header.getHeight() + 0;
        final int startX = 0 + (GameCanvas.screenWidth - 420 >> 1);
        byte btn;
        // Arrow highlight is off when selectedRow is past 3. Otherwise lastAction picks the lit
        // arrow: 1 is up, 2 is down.
        if (selectedRow > 3) {
			btn = 0;
		} else {
			btn = lastAction;
		}
        GameUtil.drawImage(GameCanvas.graphics2, (btn == 1)? arrowLit : arrow, GameCanvas.screenWidth - 18 - ((btn == 1)? arrowLit : arrow).getWidth() / 2, rowY, 20);
        GameUtil.drawImage(GameCanvas.graphics2, track, GameCanvas.screenWidth - 18 - track.getWidth() / 2, rowY + 36, 20);
        GameUtil.drawImage(GameCanvas.graphics2, track, GameCanvas.screenWidth - 18 - track.getWidth() / 2, rowY + 36 + 20, 20);
        final byte transform = 3;
        final int downX = GameCanvas.screenWidth - 18 - (((btn == 2)? arrowLit : arrow).getWidth() >> 1) + 1;
        final int downY = rowY + 72 + 20;
        final int srcX = 0;
        final int srcY = 0;
        final javax.microedition.ui.Image downArrow = (btn == 2) ? arrowLit : arrow;
        // The down button reuses the up-arrow image with transform 3, so both arrow states need
        // only one image.
        GameUtil.drawRegion(GameCanvas.graphics2, downArrow, srcX, srcY, downArrow.getWidth(), downArrow.getHeight(), transform, downX, downY, 20);
        GameUtil.drawImage(GameCanvas.graphics2, thumb, GameCanvas.screenWidth - 18 - thumb.getWidth() / 2, rowY + (((selectedRow > 3)? (byte) 3 : selectedRow) * 18 + thumb.getHeight() / 2), 20);
        // first visible row of the upper grid
        final int topScroll = Math.min(1, Math.max(0, selectedRow - 3 + 1));
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 10; ++col) {
                // Column pitch is 42 px, or 39 px when canRender is set. The hit tests in
                // onPointerPressed use the same pitch and must stay in step.
                final int x = startX + (42 - (GameCanvas.canRender? 3 : 0)) * col;
                final int y = rowY + row * 42;
                final int gid = (row + topScroll) * 10 + col;
                Painter.iconWidth(x, y);
                // Slots past the end of the list are drawn as empty frames.
                if (bagItems != null && gid < bagItems.size()) {
                    final Item item = (Item)bagItems.elementAt(gid);
                    item.drawItem(x, y, true, 20);
                    item.drawMarker(x, y);
                }
                // The selection frame follows viewMode: 0 draws it in the upper grid, 1 in the
                // lower grid.
                if (selectedIndex == col && selectedRow == row + topScroll && viewMode == 0) {
                    Painter.drawFrame(x, y, 36, 36);
                }
            }
        }
        GameUtil.drawImage(GameCanvas.graphics2, panel, GameCanvas.screenWidth - panel.getWidth() >> 1, (GameCanvas.screenHeight - panel.getHeight() >> 1) + 20, 20);
        final int panelTop = (GameCanvas.screenHeight - panel.getHeight() >> 1) + 20;
        byte btn2;
        if (activeTab < 3) {
			btn2 = 0;
		} else {
			btn2 = activeSubTab;
		}
        GameUtil.drawImage(GameCanvas.graphics2, (btn2 == 1)? arrowLit : arrow, GameCanvas.screenWidth - 18 - (((btn2 == 1)? arrowLit : arrow).getWidth() >> 1), panelTop + 10, 20);
        GameUtil.drawImage(GameCanvas.graphics2, track, GameCanvas.screenWidth - 18 - track.getWidth() / 2, panelTop + 36 + 10, 20);
        GameUtil.drawRegion(GameCanvas.graphics2, (btn2 == 2)? arrowLit : arrow, 0, 0, ((btn2 == 2)? arrowLit : arrow).getWidth(), ((btn2 == 2)? arrowLit : arrow).getHeight(), 3,
                GameCanvas.screenWidth - 18 - (((btn2 != 2)? arrow : arrowLit).getWidth() >> 1) + 1, panelTop + 42 + 36, 20);
        GameUtil.drawImage(GameCanvas.graphics2, thumb, GameCanvas.screenWidth - 18 - thumb.getWidth() / 2, panelTop + 10 + Math.max(0, activeTab) * 10 + thumb.getHeight() / 2, 20);
        final int y2 = panelTop + 20;
        // activeTab runs from 0 to 3 with 2 rows visible. activeTab 0 or 1 shows rows 0 to 1, 2
        // shows rows 1 to 2, and 3 shows rows 2 to 3.
        final int bottomScroll = Math.max(0, activeTab - 1);
        for (int row = 0; row < 2; ++row) {
            for (int col = 0; col < 10; ++col) {
                final int x3 = startX + (42 - (GameCanvas.canRender? 3 : 0)) * col;
                final int y3 = y2 + row * 42;
                final int cid = (row + bottomScroll) * 10 + col;
                Painter.iconWidth(x3, y3);
                if (items3 != null && cid < items3.size()) {
                    final Item item5 = (Item)items3.elementAt(cid);
                    item5.drawItem(x3, y3, true, 20);
                    item5.drawMarker(x3, y3);
                }
                if (selectedIndex == col && activeTab == row + bottomScroll && viewMode == 1) {
                    Painter.drawFrame(x3, y3, 36, 36);
                }
            }
        }
        drawActionButtons(GameCanvas.screenWidth >> 4, y2 + 84);
        final int x4 = GameCanvas.screenWidth - 294 >> 1;
        final int screenHeight = GameCanvas.screenHeight;
        // fullRows and the remainder test together give the item grid's row count. With 3 extra
        // rows of 42 px, that count centres the grid vertically.
        final int fullRows = itemCursor >> 3;
        this.drawItemGrid(x4, screenHeight - ((itemCursor % 6 > 0 ? 1 : 0) + fullRows + 3) * 42 >> 1, itemCursor, busy);
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    public final void drawSummary(int[] first, int[] second, int[] third, int[] fourth, String msg) {
        // Any open tooltip is released before the summary is drawn over it.
        this.release();
        // There are two columns, each half the screen minus 1/32 of it, and each inset 1/64 from
        // its half.
        final int columnWidth = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 5);
        final int frameTop = this.drawFrame(first, second, third, fourth, msg) + 0;
        Painter.fillRectPaint(0 + (GameCanvas.screenWidth >> 6), frameTop, columnWidth, 240, 15197916);
        Painter.fillRectPaint(0 + (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 6), frameTop, columnWidth, 240, 15197916);
        Painter.fillRectPaint(0 + (GameCanvas.screenWidth >> 6), frameTop, columnWidth, 20, 12222797);
        Painter.fillRectPaint(0 + (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 6), frameTop, columnWidth, 20, 12222797);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.icons[0], 0 + (GameCanvas.screenWidth >> 2), (20 - game.battleState.icons[0].getHeight() >> 1) + frameTop, 17);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.icons[1], 0 + (GameCanvas.screenWidth >> 2) * 3, (20 - game.battleState.icons[1].getHeight() >> 1) + frameTop, 17);
        final int startY = 40 + frameTop;
        // Five lines are visible and the selected one stays at the bottom once it passes line 4.
        // For example, selectedIndex 7 gives firstLine 3, and the highlight sits on visible row 4.
        final int firstLine = Math.max(0, this.selectedIndex - 5 + 1);
        final int selectedIndex = this.selectedIndex;
        // The selection bar is only drawn when ownerIds holds at least one entry.
        if (ownerIds != null && ownerIds.length > 0) {
            Painter.fillRectPaint(0 + (GameCanvas.screenWidth >> 6), (20 - game.battleState.icons[2].getHeight() >> 1) + startY + (selectedIndex - firstLine) * game.battleState.icons[2].getHeight(), (columnWidth >> 3) * 4, game.battleState.icons[2].getHeight(), 10066329);
            final javax.microedition.ui.Graphics graphics2 = GameCanvas.graphics2;
            final javax.microedition.ui.Image image = game.battleState.icons[2];
            final int markerX = 0 + (GameCanvas.screenWidth >> 6) + (columnWidth >> 3) * 4;
            final int markerTop = 20 - game.battleState.icons[2].getHeight() >> 1;
            GameUtil.drawImage(graphics2, image, markerX, markerTop + startY + (selectedIndex - firstLine) * game.battleState.icons[2].getHeight(), 20);
        }
        for (int i = 0; i < 5; ++i) {
            if (infoLines2 != null) {
                if (i + firstLine < infoLines2[0].length) {
                    Painter.drawRichText("|01" + infoLines2[0][i + firstLine], 0 + (GameCanvas.screenWidth >> 6), (game.battleState.icons[2].getHeight() - 40 >> 1) + startY + game.battleState.icons[2].getHeight() * i, (byte) -1, (byte) 1);
                }
            }
        }
        // infoLines2[1] and infoLines2[2] are indexed by selectedIndex directly, so they must hold
        // an entry for every selectable line. Unlike the loop above, these lines do not check
        // infoLines2 for null.
        Painter.drawRichText("|01s\u1ed1 l\u1ea7n s.x: " + infoLines2[1][this.selectedIndex], 0 + (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 6), (game.battleState.icons[2].getHeight() - 40 >> 1) + startY, (byte) -1, (byte) 1);
        Painter.drawRichText("|01t.gian c\u00f2n l\u1ea1i: " + infoLines2[2][selectedIndex], 0 + (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 6), startY + (game.battleState.icons[2].getHeight() - 40 >> 1) + 40, (byte) -1, (byte) 1);
        Painter.drawTextColored(currentPage + "/" + pageCount2 + "trang", GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang tr\u01b0\u1edbc", (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2), GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang sau", (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2), GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    public final void resetDirection() {
        lastAction = 0;
    }

    public final void onPointerPressed(int oX, int oY) {
        if (busy) {
			handlePointerPressed2(oX, oY);
		} else {
			final javax.microedition.ui.Image header = GameCanvas.loadIcon(835);
			final javax.microedition.ui.Image panel = GameCanvas.loadIcon(865);
			final javax.microedition.ui.Image arrow = GameCanvas.loadIcon(915);
			final int width = GameCanvas.loadIcon(805).getWidth();
			final int height = GameCanvas.loadIcon(805).getHeight();
			final int width2 = GameCanvas.loadIcon(815).getWidth();
			final int height2 = GameCanvas.loadIcon(815).getHeight();
			final int gridTop = 10 + header.getHeight() + 0;
			final int gridLeft = 0 + (GameCanvas.screenWidth - 420 >> 1);
			// first visible row of the upper grid
			final int topScroll = Math.min(1, Math.max(0, selectedRow - 3 + 1));
			// Hit areas are tested in this order and the first match wins. A tap on the left
			// status icon does nothing.
			if (GameUtil.isInsideInclusive(oX, oY, 5, GameCanvas.screenHeight - height, width, height)) {
				return;
			} else if (GameUtil.isInsideInclusive(oX, oY, GameCanvas.screenWidth - 5 - width2, GameCanvas.screenHeight - height2, width2, height2)) {
				// The right status icon closes the page by releasing the tooltip, clearing the
				// page state and resetting the game.
				this.release();
				this.setPageState((byte) 0, (byte) 0, (byte) 0);
				game.resetAll();
			} else if (GameUtil.isInsideInclusive(oX, oY, GameCanvas.screenWidth - 18 - (arrow.getWidth() >> 1), gridTop, arrow.getWidth(), arrow.getHeight())) {
				// The up arrow only acts while the upper grid has focus. selectedRow is clamped at
				// 0, and a tooltip appears only when the slot holds an item.
				if (viewMode == 0 && selectedRow <= 3) {
					if (--selectedRow < 0) {
						selectedRow = 0;
					}
					final int slotX = gridLeft + (42 - (GameCanvas.canRender? 3 : 0)) * selectedIndex;
					final int slotY = gridTop + selectedRow * 42;
					this.release();
					final int index = selectedRow * 10 + selectedIndex;
					if (index < bagItems.size()) {
						this.showItemTooltip((Item)bagItems.elementAt(index), slotX + 36, slotY + 36);
					}
					// lastAction tells paintPage which arrow to draw lit.
					lastAction = 1;
				}
			} else if (GameUtil.isInsideInclusive(oX, oY, GameCanvas.screenWidth - 18 - (arrow.getWidth() >> 1), gridTop + 72 + 20, arrow.getWidth(), arrow.getHeight())) {
				if (viewMode == 0 && selectedRow <= 3) {
					// Row selection is capped at 3, the last scrollable upper row.
					if (++selectedRow > 3) {
						selectedRow = 3;
					}
					final int slotX = gridLeft + (42 - (GameCanvas.canRender? 3 : 0)) * selectedIndex;
					final int slotY = gridTop + selectedRow * 42;
					this.release();
					final int index = selectedRow * 10 + selectedIndex;
					if (index < bagItems.size()) {
						this.showItemTooltip((Item)bagItems.elementAt(index), slotX + 36, slotY + 36);
					}
					lastAction = 2;
				}
			} else if (GameUtil.isInsideInclusive(oX, oY, GameCanvas.screenWidth - 18 - (arrow.getWidth() >> 1), (GameCanvas.screenHeight - panel.getHeight() >> 1) + 20 + 10, arrow.getWidth(), arrow.getHeight())) {
				if (viewMode == 1) {
					if (--activeTab < 0) {
						activeTab = 0;
					}
					final int lowerTop = (GameCanvas.screenHeight - panel.getHeight() >> 1) + 20 + 20;
					final int slotX = gridLeft + (42 - (GameCanvas.canRender? 3 : 0)) * selectedIndex;
					final int slotY = lowerTop + activeTab * 42;
					final int index = activeTab * 10 + selectedIndex;
					this.release();
					if (index < items3.size()) {
						this.showItemTooltip((Item)items3.elementAt(index), slotX + 36, slotY + 36);
					}
					activeSubTab = 1;
				}
			} else if (GameUtil.isInsideInclusive(oX, oY, GameCanvas.screenWidth - 18 - (arrow.getWidth() >> 1), (GameCanvas.screenHeight - panel.getHeight() >> 1) + 20 + 78, arrow.getWidth(), arrow.getHeight())) {
				if (viewMode == 1) {
					// Lower-grid selection is capped at row 3.
					if (++activeTab > 3) {
						activeTab = 3;
					}
					final int lowerTop = (GameCanvas.screenHeight - panel.getHeight() >> 1) + 20 + 20;
					final int slotX = gridLeft + (42 - (GameCanvas.canRender? 3 : 0)) * selectedIndex;
					final int slotY = lowerTop + activeTab * 42;
					final int index = activeTab * 10 + selectedIndex;
					this.release();
					if (index < items3.size()) {
						this.showItemTooltip((Item)items3.elementAt(index), slotX + 36, slotY + 36);
					}
					activeSubTab = 2;
				}
			} else if (GameUtil.isInsideInclusive(oX, oY, gridLeft, gridTop, 420 - (GameCanvas.canRender? 3 : 0) * 10, 126)) {
				for (int i = 0; i < 3; ++i) {
					for (int j = 0; j < 10; ++j) {
						final int slotX = gridLeft + (42 - (GameCanvas.canRender? 3 : 0)) * j;
						final int slotY = gridTop + i * 42;
						if (GameUtil.isInsideInclusive(oX, oY, slotX, slotY, 36, 36)) {
							// The first tap in the other grid only moves focus and selection
							// there.
							if (viewMode != 0) {
								viewMode = 0;
								selectedIndex = (byte)j; //col
								selectedRow = (byte)(i + topScroll);
								this.release();
								final int index = selectedRow * 10 + selectedIndex;
								if (index < bagItems.size()) {
									this.showItemTooltip((Item) bagItems.elementAt(index), slotX + 36, slotY + 36);
								}
								// This break leaves only the column loop. The row loop goes on,
								// but no other slot can hold the same point, since 36 px slots sit
								// on a 39 or 42 px pitch.
								break;
							} else if (selectedIndex == j && selectedRow == i + topScroll) {
								if (selectedItem != null){
									game.confirmDialog.open(new String[] {
										"l\u1ea5y ra", "xem"
									}, false, (byte) 91);
									Vector localVector = new Vector();
									localVector.addElement(selectedItem);
									game.confirmDialog.data = localVector;
									break;
								}
								this.release();
								final int index = selectedRow * 10 + selectedIndex;
								if (index < bagItems.size()) {
									this.showItemTooltip((Item) bagItems.elementAt(index), slotX + 36, slotY + 36);
								}
							} else {
								selectedIndex = (byte)j; //col
								selectedRow = (byte)(i + topScroll);
								this.release();
								final int index = selectedRow * 10 + selectedIndex;
								if (index < bagItems.size()) {
									this.showItemTooltip((Item) bagItems.elementAt(index), slotX + 36, slotY + 36);
								}
							}
						}
					}
				}
			} else if (GameUtil.isInsideInclusive(oX, oY, gridLeft, (GameCanvas.screenHeight - panel.getHeight() >> 1) + 20 + 20, 420 - (GameCanvas.canRender? 3 : 0) * 10, 84)) {
				final int lowerTop = (GameCanvas.screenHeight - panel.getHeight() >> 1) + 20 + 20;
				final int bottomScroll = Math.max(0, activeTab - 1);
				for (int k = 0; k < 2; ++k) {
					for (int l = 0; l < 10; ++l) {
						final int slotX = gridLeft + (42 - (GameCanvas.canRender? 3 : 0)) * l;
						final int slotY = lowerTop + k * 42;
						if (GameUtil.isInsideInclusive(oX, oY, slotX, slotY, 36, 36)) {
							if (viewMode != 1) {
								viewMode = 1;
								selectedIndex = (byte)l; //col
								activeTab = (byte)(k + bottomScroll);
								this.release();
								final int index = activeTab * 10 + selectedIndex;
								if (index < items3.size()) {
									this.showItemTooltip((Item) items3.elementAt(index), slotX + 36, slotY + 36);
								}
								break;
							} else if (selectedIndex == l && activeTab == k + bottomScroll) {
								if (selectedItem != null) {
									// Kinds 1, 3 and 4 get one label set, and kind 2 with quality
									// 7 gets a different first label. Any other kind opens no
									// dialog, but data is still assigned below.
									switch (selectedItem.kind) {
										case 1:
										case 3:
										case 4:
											game.confirmDialog.open(new String[] {"l\u01b0u", "xem"}, false, (byte) 91);
											break;
										case 2:
											switch (selectedItem.quality) {
												case 7:
													game.confirmDialog.open(new String[] {"m\u1edf", "xem"}, false, (byte) 91);
													break;
												default:
													game.confirmDialog.open(new String[] {"l\u01b0u", "xem"}, false, (byte) 91);
													break;
											}
											break;
										default:
											break;
									}
									Vector localVector = new Vector();
									localVector.addElement(selectedItem);
									game.confirmDialog.data = localVector;
									break;
								}
								this.release();
								final int index = activeTab * 10 + selectedIndex;
								if (index < items3.size()) {
									this.showItemTooltip((Item) items3.elementAt(index), slotX + 36, slotY + 36);
								}
								break;
							} else {
								selectedIndex = (byte)l; //col
								activeTab = (byte)(k + bottomScroll);
								this.release();
								final int index = activeTab * 10 + selectedIndex;
								if (index < items3.size()) {
									this.showItemTooltip((Item) items3.elementAt(index), slotX + 36, slotY + 36);
								}
							}
						}
					}
				}
			}
		}
    }

    public final void requestItem(long id) {
	   // markFinished runs before the request packet goes out.
	   game.markFinished();
	   Packet packet = new Packet(10346);
	   packet.writeLong(id);
	   GameCanvas.netClient.send(packet);
    }

    public final void readState(Packet data) {
        // Page state is cleared before any field is read.
        setPageState((byte) 0, (byte) 0, (byte) 0);
        final short cmdId = data.getCommand();
        targetId = data.readLong();
        name2 = data.readString();
        hasAction = data.readByte();
        avatarId = data.readShort();
        attack2 = data.readByte();
        isBigLayout = data.readBoolean();
        defense2 = data.readByte();
        pageCount = data.readByte();
        if (cmdId == 10111) {
			displayPoints = data.readInt();
		}
        colCount = data.readInt();
        limit = data.readInt();
        offset = data.readInt();
        maxCount = data.readInt();
        count2 = data.readInt();
        scrollY = data.readInt();
        bonusTier = data.readByte();
        if (cmdId == 10100) {
            stats = new int[5];
            stats[0] = data.readInt();
            stats[1] = data.readInt();
            stats[2] = data.readInt();
            stats[3] = data.readInt();
            stats[4] = data.readInt();
            freePoints = data.readInt();
        }
        // Lines are wrapped at width 958, and the colour prefix is added before the numbers are
        // parsed. The prefix is therefore part of the text searched for the colon.
        final String[] labels3 = Painter.wrapText(data.readString(), 958);
        for (int i = 0; i < labels3.length; ++i) {
            labels3[i] = Painter.colorPrefix((byte)1) + labels3[i];
        }
        this.labels3 = labels3;
        iconXs = new int[labels3.length];
        if (cmdId == 10101) {
            itemByIndex = new Hashtable();
            // Each of the three slots starts with a presence flag. A present slot is stored under
            // the string key "0", "1" or "2". An absent slot adds no key and calls release()
            // instead.
            for (int i = 0; i < 3; ++i) {
                if (data.readBoolean()) {
                    final long id = data.readLong();
                    final byte category = data.readByte();
                    final short iconId = data.readShort();
                    final String itemName = data.readString();
                    final byte grade = data.readByte();
                    final byte amount = data.readByte();
                    final byte bound = data.readByte();
                    final byte refine = data.readByte();
                    final byte color = data.readByte();
                    itemByIndex.put("" + i, new Item(id, amount, iconId, category, itemName, grade, (byte)1, bound, refine, color));
                } else {
                    release();
                }
            }
            hasExtra = data.readBoolean();
            extraValue = data.readLong();
        }
        hasBonusIcon = data.readBoolean();
        for (int j = 0; j < labels3.length; ++j) {
            // The parse starts two characters past the first colon, so a line whose first colon is
            // followed by " 25" yields 25. Lines without a colon keep the array's default 0, and
            // an unparsable tail also gives 0.
            final int index = labels3[j].trim().indexOf(":");
            if (index != -1) {
                // Reads must follow the server's field order exactly. displayPoints is only
                // present for command 10111, stats and freePoints only for 10100, and the
                // three-slot item block only for 10101. Reading a field for the wrong command
                // shifts every later read.
                try {
                    iconXs[j] = Integer.parseInt(labels3[j].trim().substring(index + 2, labels3[j].length()));
                } catch (Exception ex) {
                    iconXs[j] = 0;
                }
            }
        }
        // The avatar animation is only set when that creature is already available.
        AnimationPlayer creature = game.getCreature(avatarId);
        if (creature != null) {
			creature.setSequence(game.frameData[2], (short) 0);
		}
        counts3 = new int[5];
        for (int i = 0; i < counts3.length; ++i) {
			counts3[i] = 0;
		}
		// The second argument is true when the current window is already one of the pages 80 to
		// 82.
		GameCanvas.appendEvent(GameCanvas.currentWindow, GameCanvas.currentWindow == 82 || GameCanvas.currentWindow == 81 || GameCanvas.currentWindow == 80);
        // Only these three commands set tab and change state. Any other command id leaves both
        // unchanged.
        switch (cmdId) {
			case 10100:
				tab = 0;
				game.setState((byte) 82);
				break;
			case 10101:
				tab = 1;
				game.setState((byte) 81);
				break;
			case 10111:
				tab = 2;
				game.setState((byte) 80);
				break;
		}
    }

    public final void paintMoneyPage(String title) {
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        final javax.microedition.ui.Image header = GameCanvas.loadIcon(835);
        final javax.microedition.ui.Image panel = GameCanvas.loadIcon(865);
        int tiles = GameCanvas.screenWidth / header.getWidth();
        if (GameCanvas.screenWidth % header.getWidth() > 0) {
			++tiles;
		}
        for (int tile = 0; tile < tiles; ++tile) {
            // This header is tiled like paintPage's, but drawn with transform 3.
            GameUtil.drawRegion(GameCanvas.graphics2, header, 0, 0, header.getWidth(), header.getHeight(), 3, header.getWidth() * tile + 0, 0, 20);
        }
        Painter.drawTextColored(title, GameCanvas.screenWidth - title.length() * 18 >> 1, 0 + (header.getHeight() - 20 >> 1), (byte) 1, 20);
		final int bankY = header.getHeight() + 30 + 0;
		Painter.drawTextColored("ti\u1ec1n trang ti\u1ec1n \u0111\u1ed3ng\uff1a", 108, bankY, (byte) 1, 20);
		final int bankFieldX = 216;
		final int bankFieldY = bankY;
		final short bankFieldWidth = 144;
		final short bankFieldHeight = 20;
		// selectedIndex 0, 1 and 2 highlight the bank, pocket and transfer fields in turn.
		final boolean bankSelected = selectedIndex == 0;
		int bankColor;
		if (bankSelected) {
			bankColor = 14738396;
		} else {
			bankColor = 12106676;
		}
		Painter.drawButton(bankFieldX, bankFieldY, bankFieldWidth, bankFieldHeight, bankColor);
		Painter.drawTextColored(" " + goldAmount, 216, bankY, (byte) 1, 20);
		final int pocketY = bankY + 40;
		Painter.drawTextColored("ti\u1ec1n \u0111\u1ed3ng trong t\u00fai\uff1a", 108, pocketY, (byte) 1, 20);
		final int pocketFieldX = 216;
		final int pocketFieldY = pocketY;
		final short pocketFieldWidth = 144;
		final short pocketFieldHeight = 20;
		final boolean pocketSelected = selectedIndex == 1;
		int pocketColor;
		if (pocketSelected) {
			pocketColor = 14738396;
		} else {
			pocketColor = 12106676;
		}
		Painter.drawButton(pocketFieldX, pocketFieldY, pocketFieldWidth, pocketFieldHeight, pocketColor);
		Painter.drawTextColored(" " + GameCanvas.player.money, 216, pocketY, (byte) 1, 20);
		final int transferY = pocketY + 40;
		Painter.drawTextColored("g\u1eedi, r\u00fat ti\u1ec1n \u0111\u1ed3ng\uff1a", 108, transferY, (byte) 1, 20);
		final int transferFieldX = 216;
		final int transferFieldY = transferY;
		final short transferFieldWidth = 144;
		final short transferFieldHeight = 20;
		final boolean transferSelected = selectedIndex == 2;
		int transferColor;
		if (transferSelected) {
			transferColor = 14738396;
		} else {
			transferColor = 12106676;
		}
		Painter.drawButton(transferFieldX, transferFieldY, transferFieldWidth, transferFieldHeight, transferColor);
		Painter.drawTextColored(" " + game.dialogBox.amount, 216, transferY, (byte) 1, 20);
		final int tipY = transferY + 40;
		GameUtil.drawImage(GameCanvas.graphics2, panel, GameCanvas.screenWidth - panel.getWidth() >> 1, (panel.getHeight() >> 1) + tipY, 20);
		Painter.colorTag(Painter.wrapText(GameStrings.moneyTip[0], GameCanvas.screenWidth >> 1), 108, tipY + 20, (byte) 1, 20);
		Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

}
