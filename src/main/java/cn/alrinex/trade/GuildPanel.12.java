package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Vector;

/**
 * Touch handler and server requests for the bag grid and the five-row crafting strip beside it.
 * The strip's rows are slots[0..2], the action row (3) and the reset row (4).
 */
public final class GuildPanel implements ChatConstants {

	public int coins;
	public byte moneyType;
	public Item[][] slots;
	public Vector items;
	public byte gemSlot;
	public byte mode2;
	int[][] grid;
	private byte lastAction;
	private String[] labels3;
	private byte bonusTier;
	public byte selectedIndex;
	private long ownerId2;
	private String themeName;
	private byte rows;
	private byte agility;
	private byte intellect;
	private byte stamina;
	private byte spirit;
	private byte luck;
	private short hpMax;
	private short maxValueA;
	private short attackPower;
	private short defensePower;
	private Item[] equipped2;
	private String[] descLines2;
	public byte selectedRow;
	public byte activeTab;
	public byte tab;
	public Item selectedItem;
	public int freePoints;
	GameCanvas game;

	/**
	 * Taps are tested top to bottom and the first matching rectangle wins. In the grid and in the
	 * strip, the first tap only selects and shows a tip, and a second tap on the same place acts.
	 * "action" picks the crafting operation and changes which slots must be filled.
	 */
	public final void handleClick(int x, int y, int action) {
		byte itemsPerRow;
		if (GameCanvas.canRender) {
			itemsPerRow = 4;
		} else {
			itemsPerRow = 5;
		}
		// The grid shows 5 rows. Once selectedRow passes row 4 the view scrolls, so visible row i
		// is bag row i + offset. For example, selectedRow 7 gives offset 3.
		int gridScrollOffset = Math.max(0, selectedRow - 5 + 1);

		javax.microedition.ui.Image panelImg = GameCanvas.loadIcon(835);
		javax.microedition.ui.Image slotImg = GameCanvas.loadIcon(535);
		javax.microedition.ui.Image arrowImg = GameCanvas.loadIcon(915);

		int gridY = 0 + (20 + panelImg.getHeight());

		// 翻页箭头的中心X
		int arrowCenterX = (slotImg.getWidth() + 9) * itemsPerRow + (GameCanvas.screenWidth >> 1) - 4 + (GameCanvas.canRender ? 1 : 0) * 18;
		int prevImgX = arrowCenterX - (arrowImg.getWidth() >> 1);
		int prevImgY = gridY;
		int nextImgX = arrowCenterX - (arrowImg.getWidth() >> 1);
		int nextImgY = 180 + gridY;

		int gridX = (GameCanvas.screenWidth >> 1) - 18;

		int imgPetW = GameCanvas.loadIcon(805).getWidth();
		int imgPetH = GameCanvas.loadIcon(805).getHeight();

		int imgCancelW = GameCanvas.loadIcon(815).getWidth();
		int imgCancelH = GameCanvas.loadIcon(815).getHeight();

		if (GraphicsUtil.inRect(x, y, 5, GameCanvas.screenHeight - imgPetH, imgPetW, imgPetH)) {
			// 此按钮不做处理
		} else if (GraphicsUtil.inRect(x, y, GameCanvas.screenWidth - 5 - imgCancelW, GameCanvas.screenHeight - imgCancelH, imgCancelW, imgCancelH)) {
			release();
			setPageState((byte) 0, (byte) 0, (byte) 0);
			game.battleState.close();
			game.returnToMain();
		} else if (GraphicsUtil.inRect(x, y, prevImgX, prevImgY, arrowImg.getWidth(), arrowImg.getHeight())) {
			// 点中上一页
			if (activeTab <= 0) {
				selectedRow--;
				if (selectedRow < 0) {
					selectedRow = 0;
				}
				// Flat index into items. A selected cell past the end of the list is empty, so the
				// tip is cleared instead.
				int idx = selectedRow * itemsPerRow + selectedIndex;
				if (idx < items.size()) {
					Item item = (Item) items.elementAt(idx);

					int slotW = slotImg.getWidth();
					int slotH = slotImg.getHeight();
					int startX = GameCanvas.screenWidth >> 1;
					int xOffset = slotW * selectedIndex + (9 * selectedIndex);
					// In 5-per-row mode the columns shift 18 px left.
					xOffset -= (GameCanvas.canRender ? 0 : 1) * 18;
					int posX = startX + xOffset;
					int posY = gridY + (10 * selectedRow) + (slotH * selectedRow);

					// Tips are drawn 36 px right of and below the slot's top-left corner.
					showItemTooltip(item, posX + 36, posY + 36);
				} else {
					release();// 清空tip
				}

				lastAction = 1;
			}
		} else if (GraphicsUtil.inRect(x, y, nextImgX, nextImgY, arrowImg.getWidth(), arrowImg.getHeight())) {
			// 点中下一页
			if (activeTab <= 0) {
				int sz = items.size();
				// The grid always counts at least 5 full rows, even when the bag holds fewer
				// items. With 5 per row, 23 items give 25 cells and 5 rows, and 27 items give 6
				// rows.
				int totalSz = Math.max(GameCanvas.canRender ? 20 : 25, sz);
				int pageCount = 0;
				if (activeTab == 0) {
					pageCount = totalSz / itemsPerRow + (totalSz % itemsPerRow == 0 ? 0 : 1);
				} else {
					pageCount = itemsPerRow;
				}

				selectedRow++;
				// Clamp to the last row so paging down never passes the end.
				if (selectedRow > pageCount - 1) {
					selectedRow = (byte) (pageCount - 1);
				}
				int idx = selectedRow * itemsPerRow + selectedIndex;
				if (idx < items.size()) {
					Item item = (Item) items.elementAt(idx);

					int slotW = slotImg.getWidth();
					int slotH = slotImg.getHeight();
					int startX = GameCanvas.screenWidth >> 1;
					int xOffset = slotW * selectedIndex + (9 * selectedIndex);
					xOffset -= (GameCanvas.canRender ? 0 : 1) * 18;
					int posX = startX + xOffset;
					int posY = gridY + (10 * selectedRow) + (slotH * selectedRow);

					showItemTooltip(item, posX + 36, posY + 36);
				} else {
					release();// 清空tip
				}

				lastAction = 2;
			}
		} else if (GraphicsUtil.inRect(x, y, gridX, gridY, (5 * slotImg.getWidth()) + (9 * 5), (5 * slotImg.getHeight()) + (10 * 5))) {
			// 点中格子
			for (byte i = 0; i < 5; i++) {
				for (byte j = 0; j < itemsPerRow; j++) {
					int slotW = slotImg.getWidth();
					int slotH = slotImg.getHeight();
					int startX = GameCanvas.screenWidth >> 1;
					int xOffset = slotW * j + (9 * j);
					xOffset -= (GameCanvas.canRender ? 0 : 1) * 18;
					int posX = startX + xOffset;
					int posY = gridY + (10 * i) + (slotH * i);

					if (GraphicsUtil.inRect(x, y, posX, posY, slotW, slotH)) {
						// 第2次点中弹出菜单, 第1次只显示tip
						if (selectedIndex == j && selectedRow == i + gridScrollOffset && activeTab == 0) {
							if (selectedItem != null) {
								switch (selectedItem.kind) {
									case 1:
										if (action == 9) {
											// The add entry is offered only while the target slot
											// for this action is empty. Otherwise only the view
											// entry is shown.
											if (slots[0][0] == null && slots[1][0] == null && slots[2][0] == null) {
												game.popupMenu.open(new String[] { "t\u0103ng", "xem" }, (byte) 76);
											} else {
												game.popupMenu.open(new String[] { "xem" }, (byte) 76);
											}
										} else if (action == 10) {
											if (slots[0][0] == null) {
												game.popupMenu.open(new String[] { "t\u0103ng", "xem" }, (byte) 76);
											} else {
												game.popupMenu.open(new String[] { "xem" }, (byte) 76);
											}
										} else {
											if (slots[0][0] == null) {
												game.popupMenu.open(new String[] { "t\u0103ng", "xem" }, (byte) 76);
											} else {
												game.popupMenu.open(new String[] { "xem" }, (byte) 76);
											}
										}
										break;

									case 2:
										// For kind 2, these quality groups go to slot 1 and slot 2
										// respectively. Other qualities open no menu, but the args
										// are still set.
										switch (selectedItem.quality) {
											case 3:
											case 14:
											case 16:
											case 18:
											case 20:
											case 37:
												if (action == 6 || action == 7 || action == 8) {
													if (slots[0][0] == null || slots[1][0] == null) {
														game.popupMenu.open(new String[] { "t\u0103ng", "xem" }, (byte) 76);
													} else {
														game.popupMenu.open(new String[] { "xem" }, (byte) 76);
													}
												} else {
													if (slots[1][0] == null) {
														game.popupMenu.open(new String[] { "t\u0103ng", "xem" }, (byte) 76);
													} else {
														game.popupMenu.open(new String[] { "xem" }, (byte) 76);
													}
												}
												break;
											case 15:
											case 17:
											case 19:
											case 21:
											case 22:
											case 38:
												if (slots[2][0] == null) {
													game.popupMenu.open(new String[] { "t\u0103ng", "xem" }, (byte) 76);
												} else {
													game.popupMenu.open(new String[] { "xem" }, (byte) 76);
												}
												break;
											default:
												break;
										}
										break;

									default:
										break;
								}

								// 绑定参数
								Vector args = new Vector();
								// Every argument vector in this method uses the same order: slots,
								// items, selectedItem, {action}, {selectedIndex, selectedRow,
								// activeTab}.
								args.addElement(slots);
								args.addElement(items);
								args.addElement(selectedItem);
								args.addElement(new int[] { action });
								args.addElement(new byte[] { selectedIndex, selectedRow, activeTab });

								game.popupMenu.args = args;
							} else {
								int idx = selectedRow * itemsPerRow + selectedIndex;
								if (idx < items.size()) {
									showItemTooltip((Item) items.elementAt(idx), posX + 36, posY + 36);
								} else {
									release();// 清空tip
								}
							}
							break;
						} else {
							// 这里仅显示Tip, 不加载快捷菜单
							selectedIndex = j;
							// The stored row includes the scroll offset, so the second-tap check
							// above can match it.
							selectedRow = (byte) (i + gridScrollOffset);
							activeTab = 0;
							int idx = selectedRow * itemsPerRow + selectedIndex;
							if (idx < items.size()) {
								showItemTooltip((Item) items.elementAt(idx), posX + 36, posY + 36);
							} else {
								release();// 清空tip
							}
						}
					}
				}
			}

		} else if (GraphicsUtil.inRect(x, y, 18, gridY + (slotImg.getHeight() + 10) * 0, 180, slotImg.getHeight())) {

			// Strip rows select on the first tap and reset the index to 0. A repeat tap opens the
			// menu only if the row's first slot is filled.
			if (activeTab == 1 && selectedRow == 0) {
				if (slots[selectedRow] != null && slots[selectedRow][0] != null) {
					game.popupMenu.open(new String[] { "b\u1ecf xu\u1ed1ng", "xem" }, (byte) 76);

					Vector args = new Vector();
					args.addElement(slots);
					args.addElement(items);
					args.addElement(selectedItem);
					args.addElement(new int[] { action });
					args.addElement(new byte[] { selectedIndex, selectedRow, activeTab });

					game.popupMenu.args = args;
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 0;
				activeTab = 1;
			}
		} else if (GraphicsUtil.inRect(x, y, 18, gridY + (slotImg.getHeight() + 10) * 1, 180, slotImg.getHeight())) {
			if (activeTab == 1 && selectedRow == 1) {
				// With action 10, row 1 is tested cell by cell. Each cell is one hole of the item
				// in slots[0][0].
				if (action == 10) {
					if (slots != null) {
						for (byte i = 0; i < slots[1].length; i++) {
							if (GraphicsUtil.inRect(x, y, 18 + 18 * i + slotImg.getWidth() * i, gridY + (10 * 1) + (slotImg.getHeight() * 1), slotImg.getWidth(), slotImg.getHeight())) {
								// A repeat tap on a filled cell shows its tip and the choose menu,
								// then returns at once so no further handling runs.
								if (selectedIndex == i) { // 2次点中
									if (slots[1][i] != null) {
										release();
										showItemTooltip(slots[1][i], 18 + 18 * i + slotImg.getWidth() * i + 36, gridY + (10 * 1) + (slotImg.getHeight() * 1) + 36);

										game.popupMenu.open(new String[] { "ch\u1ecdn" }, (byte) 76);

										Vector args = new Vector();
										args.addElement(slots);
										args.addElement(items);
										args.addElement(selectedItem);
										args.addElement(new int[] { action });
										args.addElement(new byte[] { selectedIndex, selectedRow, activeTab });

										game.popupMenu.args = args;
										return;
									}

								} else {
									selectedIndex = i; // 1次点中

									release();
									if (slots[1][i] != null) {
										showItemTooltip(slots[1][i], 18 + 18 * i + slotImg.getWidth() * i + 36, gridY + (10 * 1) + (slotImg.getHeight() * 1) + 36);
									} else if (slots[0][0] != null) {
										// 显示孔的状态
										switch (slots[0][0].attrIds[selectedIndex]) {
											case 0: // 无孔
												game.dialogs.showTip("ch\u01b0a \u0111\u1ee5c l\u1ed7", 18 + 18 * i + slotImg.getWidth() * i + 36, gridY + (10 * 1) + (slotImg.getHeight() * 1) + 36);
												break;
											case 1: // 有孔, 没镶嵌
												game.dialogs.showTip("c\u00f3 l\u1ed7, ch\u01b0a kh\u1ea3m n\u1ea1m", 18 + 18 * i + slotImg.getWidth() * i + 36, gridY + (10 * 1) + (slotImg.getHeight() * 1) + 36);
												break;

											case 2: // 有孔, 已镶嵌
												game.dialogs.showTip("\u0111\u00e3 \u0111\u1ee5c l\u1ed7, c\u00f3 kh\u1ea3m n\u1ea1m b\u1ea3o th\u1ea1ch", 18 + 18 * i + slotImg.getWidth() * i + 36,
														gridY + (10 * 1) + (slotImg.getHeight() * 1) + 36);
												break;

											default:
												break;
										}
									}
								}
							}
						}
					}
				} else {
					if (slots[selectedRow][0] != null) {
						game.popupMenu.open(new String[] { "b\u1ecf xu\u1ed1ng", "xem" }, (byte) 76);

						Vector args = new Vector();
						args.addElement(slots);
						args.addElement(items);
						args.addElement(selectedItem);
						args.addElement(new int[] { action });
						args.addElement(new byte[] { selectedIndex, selectedRow, activeTab });

						game.popupMenu.args = args;
					}
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 1;
				activeTab = 1;
			}
		} else if (GraphicsUtil.inRect(x, y, 18, gridY + (slotImg.getHeight() + 10) * 2, 180, slotImg.getHeight())) {
			if (activeTab == 1 && selectedRow == 2) {
				if (slots[selectedRow][0] != null) {
					game.popupMenu.open(new String[] { "b\u1ecf xu\u1ed1ng", "xem" }, (byte) 76);

					Vector args = new Vector();
					args.addElement(slots);
					args.addElement(items);
					args.addElement(selectedItem);
					args.addElement(new int[] { action });
					args.addElement(new byte[] { selectedIndex, selectedRow, activeTab });

					game.popupMenu.args = args;
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 2;
				activeTab = 1;
			}
		} else if (GraphicsUtil.inRect(x, y, 18, (slotImg.getHeight() + 10) * 3 + gridY + 30, 180, slotImg.getHeight())) {

			if (activeTab == 1 && selectedRow == 3) {

				switch (action) {

					case 0:
						if (slots[0][0] == null) {
							game.messageBox.show("xin t\u0103ngtrang b\u1ecb!", (byte) 0);
						} else if (slots[1][0] == null) {
							game.messageBox.show("xin t\u0103ng tinh luy\u1ec7n th\u1ea1ch!", (byte) 0);
						}
						// Only the first missing slot is reported. The request is sent only when
						// slots 0 and 1 are both filled, and slot 2 is optional and sent as -1
						// when empty.
						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].id, slots[1][0].id, (slots[2][0] == null ? -1L : slots[2][0].id), action);
						}
						break;

					case 1:
						if (slots[0][0] == null) {
							game.messageBox.show("xin t\u0103ngtrang b\u1ecb!", (byte) 0);
						} else if (slots[1][0] == null) {
							game.messageBox.show("xin t\u0103ng gi\u00e1m \u0111\u1ecbnh ph\u00f9!", (byte) 0);
						}
						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].id, slots[1][0].id, (slots[2][0] == null ? -1L : slots[2][0].id), action);
						}
						break;

					case 2:
						if (slots[0][0] == null) {
							game.messageBox.show("xin t\u0103ngtrang b\u1ecb!", (byte) 0);
						} else if (slots[1][0] == null) {
							game.messageBox.show("xin t\u0103ng kim c\u01b0\u01a1ng to\u1ea3n!", (byte) 0);
						}
						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].id, slots[1][0].id, (slots[2][0] == null ? -1L : slots[2][0].id), action);
						}
						break;

					case 3:
						if (slots[0][0] == null) {
							game.messageBox.show("xin t\u0103ngtrang b\u1ecb!", (byte) 0);
						} else if (slots[1][0] == null) {
							game.messageBox.show("xin t\u0103ng c\u01b0\u1eddng h\u00f3a th\u1ea1ch!", (byte) 0);
						}
						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].id, slots[1][0].id, (slots[2][0] == null ? -1L : slots[2][0].id), action);
						}
						break;

					case 4:
						if (slots[0][0] == null) {
							game.messageBox.show("xin t\u0103ngtrang b\u1ecb!", (byte) 0);
						} else if (slots[1][0] == null) {
							game.messageBox.show("xin t\u0103ng b\u1ea3o th\u1ea1ch!", (byte) 0);
						}
						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].id, slots[1][0].id, (slots[2][0] == null ? -1L : slots[2][0].id), action);
						}
						break;

					case 5:
						// Action 5 needs slot 2 as well. Without it the player must confirm first,
						// and the confirm box gets the slots as its argument.
						if (slots[0][0] != null && slots[1][0] != null && slots[2][0] != null) {
							sendLevelRequest(slots[0][0].id, slots[1][0].id, slots[2][0].id, action);
						} else if (slots[0][0] != null && slots[1][0] != null && slots[2][0] == null) {
							game.messageBox.confirm("th\u1ea7n binh th\u0103ng c\u1ea5p th\u1ea5t b\u1ea3i s\u1ebd m\u1ea5t, c\u00f3 x.nh\u1eadn th\u0103ng c\u1ea5p th\u1ea7n binh", (byte) 2, (byte) 85);

							Vector v = new Vector();
							v.addElement(slots);
							game.messageBox.args = v;
						}
						break;

					case 6:
						// Here one message covers either slot 0 or slot 1 being empty.
						if (slots[0][0] == null || slots[1][0] == null) {
							game.messageBox.show("xin t\u0103ng tinh luy\u1ec7n th\u1ea1ch!", (byte) 0);
						}

						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].id, slots[1][0].id, (slots[2][0] == null ? -1L : slots[2][0].id), action);
						}
						break;

					case 7:
						if (slots[0][0] == null || slots[1][0] == null) {
							game.messageBox.show("xin t\u0103ng c\u01b0\u1eddng h\u00f3a th\u1ea1ch!", (byte) 0);
						}

						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].id, slots[1][0].id, (slots[2][0] == null ? -1L : slots[2][0].id), action);
						}
						break;

					case 8:
						if (slots[0][0] == null || slots[1][0] == null) {
							game.messageBox.show("xin t\u0103ng b\u1ea3o th\u1ea1ch!", (byte) 0);
						}

						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].id, slots[1][0].id, (slots[2][0] == null ? -1L : slots[2][0].id), action);
						}
						break;

					case 9: {
						boolean f = false;

						// 只处理第一个非空的格子
						for (int tabCell = 0; tabCell < slots.length; tabCell++) {
							if (slots[tabCell][0] != null) {
								// Tier 0 is sent at once and tier 1 needs a confirm first. Any
								// other tier leaves f false, so the missing-item message appears
								// even though a slot is filled.
								switch (slots[tabCell][0].tier) {
									case 0:
										f = true;
										sendIdAction(slots[tabCell][0].id, (byte) ++tabCell);
										break;

									case 1:
										game.messageBox.confirm("trang b\u1ecb n\u00e0y c\u00f3 kh\u1ea3m n\u1ea1m b\u1ea3o th\u1ea1ch, c\u00f3 b\u1ecf ra ko?", (byte) 2, (byte) 84);
										Vector args = new Vector();
										args.addElement(slots[tabCell][0]);
										args.addElement(new byte[] { (byte) ++tabCell });
										game.messageBox.args = args;
										f = true;
										break;

									default:
										break;
								}

								break;
							}
						}
						if (!f) {
							game.messageBox.show("xin cho trang b\u1ecb c\u1ea7n ph\u00e2n gi\u1ea3i v\u00e0o!", (byte) 0);
						}
						break;
					}

					case 10: {
						if (slots[0][0] == null) {
							game.messageBox.show("xin t\u0103ngtrang b\u1ecb!", (byte) 0);
						} else if (slots[2][0] == null) {
							game.messageBox.show("xin t\u0103ng tr\u00edch tr\u1eeb ph\u00f9!", (byte) 0);
						} else if (slots[1][gemSlot].selected == false) {
							game.messageBox.show("xin ch\u1ecdn \u0111\u00e1 c\u1ea7n g\u1edf ra", (byte) 0);
						} else {
							long destId = slots[0][0].id;
							// Holes are sent 1-based, so gemSlot 2 is sent as hole 3.
							byte holeIndex = (byte) (gemSlot + 1);
							long junkId = slots[2][0].id;

							game.showWaiting();

							// Field order is target item id, hole number, then the slot 2 item id.
							Packet p = new Packet(10405);
							p.writeLong(destId);
							p.writeByte(holeIndex);
							p.writeLong(junkId);

							GameCanvas.netClient.send(p);
						}
					}
					break;

				default:
					break;

				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 3;
				activeTab = 1;
			}
		} else if (GraphicsUtil.inRect(x, y, 18, (slotImg.getHeight() + 10) * 3 + gridY + 60, 180, slotImg.getHeight())) {
			if (activeTab == 1 && selectedRow == 4) {
				// The reset row clears the money fields and empties every strip row back into the
				// bag.
				coins = 0;
				moneyType = 0;

				for (int i = 0; i < slots.length; i++) {
					// Under action 10, row 1 holds hole cells rather than bag items, so it is
					// cleared and not returned.
					if (action == 10 && i == 1) {
						// 清空这个列
						for (byte j = 0; j < slots[i].length; j++) {
							slots[i][j] = null;
						}
					} else if (slots[i][0] != null) {
						int k = 0;
						// 放回背包: 已有则数量加一
						while (k < items.size()) {
							Item wi = (Item) items.elementAt(k);
							if (slots[i][0].id == wi.id) {
								wi.count++;
								slots[0][0] = null;
								break;
							}
							k++;
						}
						// The loop ran to the end without a match, so the item is appended.
						if (k == items.size()) {
							// 没在背包里面找到
							items.addElement(slots[i][0]);
						}
						slots[i][0] = null;
					}
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 4;
				activeTab = 1;
			}
		}
	}

	/**
	 * Each request shows the waiting indicator before sending. Only the item id is sent.
	 */
	public final void sendDismantle(long itemId) {
		game.showWaiting();
		Packet p = new Packet(10347);
		p.writeLong(itemId);
		GameCanvas.netClient.send(p);
	}

	/**
	 * Both ids are sent in argument order.
	 */
	public final void sendCombine(long id1, long id2) {
		game.showWaiting();
		Packet p = new Packet(10234);
		p.writeLong(id1);
		p.writeLong(id2);
		GameCanvas.netClient.send(p);
	}

	/**
	* 处理服务器返回的数据包
	*/
	public final void loadFromPacket(Packet p) {
		// The page state is reset before reading. Fields are read in the exact order the packet
		// carries them, so this order must not change.
		setPageState((byte) 0, (byte) 0, (byte) 0);
		ownerId2 = p.readLong();
		themeName = p.readString();
		rows = p.readByte();
		agility = p.readByte();
		intellect = p.readByte();
		stamina = p.readByte();
		spirit = p.readByte();
		luck = p.readByte();
		hpMax = p.readShort();
		maxValueA = p.readShort();
		attackPower = p.readShort();
		defensePower = p.readShort();
		byte count = p.readByte();
		// The array length comes from the packet. Entries flagged absent stay null.
		equipped2 = new Item[count];
		for (byte i = 0; i < count; i++) {
			if (p.readBoolean()) {
				long itemId = p.readLong();
				short iconId = p.readShort();
				String itemName = p.readString();
				byte color = p.readByte();
				byte level = p.readByte();
				// Each item is placed at its 1-based slot number i + 1.
				equipped2[i] = new Item(itemId, (byte) (i + 1), iconId, (byte) 1, itemName, color, (byte) 1, level, (byte) 0, (byte) 0);
			}
		}
		// The last string holds the description lines, joined by the delimiter character.
		descLines2 = StringUtil.split(p.readString(), "\u03be");
		// The preview is set up before screen 79 opens.
		game.setupPreview(agility, rows, intellect, stamina, spirit, (short) 7, game.baseFrames[0], game.baseOffsets[0]);
		game.openScreen((byte) 79);
	}
}
