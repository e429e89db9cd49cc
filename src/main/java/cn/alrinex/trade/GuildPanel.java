package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Guild panel state, with grid drawing, pointer hit-testing and small senders that each write an
 * opcode followed by one or two bytes.
 */
public final class GuildPanel implements GameConstants {

   private static byte cachedFlag;
   byte currentPage;
   public long[] ids;
   public byte gemSlot;
   String title;
   int pageIndex;
   byte pageCount;
   byte bonusMode;
   byte hintTab;
   byte slotCount;
   boolean visible;
   public int coins;
   public byte moneyType;
   public Item[][] slots;
   public Vector entries;
   public byte mode;
   public String[] labels;
   public long[] itemIds;
   short bagKind;
   String guildName;
   String guildLeader;
   String[] infoLines;
   String[] helpLines;
   String[][] itemLists;
   short[] itemLevels;
   long expiry;
   public String cardCode;
   public byte subMode;
   public boolean locked;
   public boolean busy;
   public boolean consignMode;
   public boolean busy2;
   public long ownerId;
   public byte grade;
   public Item[] equipped;
   public int level;
   public byte tabIndex;
   public byte rowIndex;
   public byte colIndex;
   public byte filter;
   String[] cellLabels;
   String[][] cellTexts;
   javax.microedition.ui.Image[][] cellIcons;
   short baseId;
   short[] counts;
   byte[][] cellBadges;
   byte[][] cellFlags;
   public String captionText;
   public String statusText;
   String[][] containerButtons;
   long[] recordIds;
   public int fee;
   public Unit[] dialogs;
   public long petBaseId;
   public short mask;
   public byte equipKind;
   public int points;
   public String[] memberNames;
   public Item[] extraItems;
   public Vector itemGroups;
   private Hashtable itemByIndex;
   private boolean dirty;
   private long extraValue;
   private boolean hasExtra;
   private int displayPoints;
   private long playerId;
   private short targetLevel;
   private byte iconIndex;
   private String description;
   private int curHp;
   private int cursor;
   private byte lastAction;
   private int attack;
   private int defense;
   private String[] descriptions;
   private int[] itemSizes;
   private byte magicCount;
   private byte itemCursor;
   private String expiryText;
   private long lastHash;
   boolean[][] cellLocks;
   int[][] cellCounts;
   short[][] cellIconIds;
   private byte bagCapacity;
   private byte itemStartPage;
   private byte viewMode;
   private Item[][] cachedSlots;
   private String[] tabNames;
   private int[] iconXs;
   private int[] stats;
   private long targetId;
   private String caption;
   private byte actionType;
   private byte totalPages;
   private byte accuracy;
   private byte bonusTier;
   private short avatarId;
   private boolean isBigLayout;
   private byte lastVote;
   private short[] starIds;
   private String[] starNames;
   private byte rowCount;
   private int requestedLevel;
   private int guildGold;
   private long[][] groupIds;
   private String[][][] pageTexts;
   private long[] memberIds;
   private String[] headers;
   private byte[] itemTypes;
   private String[] itemNames;
   private boolean canSend;
   private Vector usedItems;
   private short[] itemQualities;
   private short[] controlIds;
   private byte[] itemCounts;
   private int[] limits;
   private String[] itemDescs;
   private String[] petNames;
   private String[] noteTexts;
   private byte status;
   private String details;
   private byte guildRank;
   private long[] playerIds;
   private byte[] typeIndexes;
   private String[] treeNames;
   private String name;
   private int[] pets;
   private boolean[] usedFlags;
   private byte[] petAttrs;
   private String[][] detailTexts;
   private byte[] treeLevels;
   private byte nextPage;
   private Vector positions;
   private int selectedPetIndex;
   private boolean hasItemProgress;
   private Vector history;
   private byte[] itemStates;
   private String[] commands;
   private String[][] commandTexts;
   private byte[] categoryIds;
   private String[][] optionTexts;
   private short[] iconIds;
   private long[] treeIds;
   private String[][] rewardTexts;
   private Vector records;
   private byte rows;
   private byte dailyValue;
   private String[] slotNames;
   private byte[] commandFlags;
   private int[] petLevels;
   private String[][] memberTexts;
   public byte selectedIndex;
   private String[] contentLines;
   private int[] skillTypes;
   private int maxValue;
   private long endTime;
   private String treeName;
   private byte levelMin;
   private byte levelMax;
   private byte state;
   private byte groupMode;
   private byte cellSize;
   private byte columnOffset;
   private short hpMax;
   private short mpMax;
   private short attackPower;
   private short defensePower;
   private Item[] rewardItems;
   private String[] buttons;
   private Vector pendingItems;
   private long[] petIds;
   private String[][] pageLines;
   private byte price;
   private boolean[] checkedFlags;
   private String[] detailLines;
   private int[] offsets;
   private int monthlyValue;
   private int balance;
   private short reqValue;
   private short elementBonus;
   private short[][] mapIds;
   private short[] petAges;
   private String[][] rankTexts;
   private byte specialRate;
   private short[] skinIds;
   private String[] hintLines;
   private boolean[] selectedFlags;
   private String[] titles;
   private String[][] titleTexts;
   private String[] choices;
   private String targetName;
   private String[] members;
   private long[] itemHashes;
   private String[][] groupTexts;
   private String tabName;
   private String typeName;
   private boolean hiddenPlayer;
   private int itemCount;
   private String[] headerTexts;
   private long[] heroIds;
   private byte[] petTypes;
   public byte selectedRow;
   public byte activeTab;
   public byte bagRow;
   public byte tab;
   public Item selectedItem;
   byte subTab;
   byte subRow;
   public int[] values;
   public int freePoints;
   public int colCount;
   public int offset;
   public int limit;
   public int maxCount;
   public int totalCount;
   public int scrollY;
   public Vector items3;
   public Vector itemList;
   public Vector altItems;
   public Item[][] slots3;
   String message;
   String[] options;
   byte optionIndex;
   public final byte KIND_INVALID;
   public final byte KIND_NONE;
   public final byte KIND_EMPTY;
   public final byte KIND_ITEM;
   public final byte KIND_EQUIP;
   public final byte KIND_PET;
   public final byte KIND_MOUNT;
   public final byte KIND_MATERIAL;
   public final byte KIND_SKILL;
   public final byte KIND_TITLE;
   public final byte KIND_GEM;
   public final byte KIND_CARD;
   public final byte KIND_BOOK;
   public final byte KIND_SCROLL;
   public final byte KIND_STONE;
   public final byte KIND_TOKEN;
   public final byte rowLeft;
   public final byte rowRight;
   public String titleText;
   public String emptyText;
   public String footer;
   GameMain game;

   public GuildPanel(GameMain game) {
      this.KIND_INVALID = -2;
      this.KIND_NONE = -1;
      this.KIND_EMPTY = 0;
      this.KIND_ITEM = 1;
      this.KIND_EQUIP = 2;
      this.KIND_PET = 3;
      this.KIND_MOUNT = 4;
      this.KIND_MATERIAL = 5;
      // No kind uses 6; KIND_SKILL follows KIND_MATERIAL at 7.
      this.KIND_SKILL = 7;
      this.KIND_TITLE = 8;
      this.KIND_GEM = 9;
      this.KIND_CARD = 10;
      this.KIND_BOOK = 11;
      this.KIND_SCROLL = 12;
      this.KIND_STONE = 13;
      this.KIND_TOKEN = 14;
      // rowLeft and rowRight continue the numbering after the kinds, at 15 and 16.
      this.rowLeft = 15;
      this.rowRight = 16;
      // Text fields start as empty strings rather than null, so they can be drawn before anything
      // is set.
      this.titleText = "";
      this.emptyText = "";
      this.footer = "";
      this.game = game;
   }

   private static void drawActionButtons(int x, int y) {
      javax.microedition.ui.Image firstIcon = GameMain.loadIcon(585);
      javax.microedition.ui.Image thirdIcon = GameMain.loadIcon(575);
      javax.microedition.ui.Image secondIcon = GameMain.loadIcon(565);
      javax.microedition.ui.Image digits = GameMain.loadIcon(385);
      // The digit strip holds ten equal glyphs, so one glyph is a tenth of the strip.
      int digitWidth = digits.getWidth() / 10;
      int digitHeight = digits.getHeight();
      int slotWidth = firstIcon.getWidth();
      int firstHeight = firstIcon.getHeight();
      int thirdHeight = thirdIcon.getHeight();
      int secondHeight = secondIcon.getHeight();
      GameUtil.drawImage(GameMain.graphics2, firstIcon, x, y, 20);
      // Each icon step is one and a half widths of firstIcon; with a 40px icon, x moves 60px.
      // Every step uses firstIcon's width, including the steps after the second and third icons.
      x += (slotWidth >> 1) * 3;
      GameUtil.drawNumber(GameMain.graphics2, digits, GameMain.player.iconIndex, x, (firstHeight - digitHeight >> 1) + y, digitWidth, 20);
      // Eight digit widths are reserved for the number before the next icon.
      x += (slotWidth >> 1) * 3 + (digitWidth << 3);
      GameUtil.drawImage(GameMain.graphics2, secondIcon, x, y, 20);
      x += (slotWidth >> 1) * 3;
      GameUtil.drawNumber(GameMain.graphics2, digits, GameMain.player.iconIndexAlt, x, (secondHeight - digitHeight >> 1) + y, digitWidth, 20);
      x += digitWidth << 3;
      GameUtil.drawImage(GameMain.graphics2, thirdIcon, x, (thirdHeight - digitHeight >> 1) + y, 20);
      x += (slotWidth >> 1) * 3;
      GameUtil.drawNumber(GameMain.graphics2, digits, GameMain.player.extraIconIndex, x, (thirdHeight - digitHeight >> 1) + y, digitWidth, 20);
   }

   private void handlePointerPressed2(int x, int y) {
      // Rows are rounded up. For example, 14 slots give 2 full rows plus 1 partial row, so 3.
      int gridRows = itemCursor / 6 + (itemCursor % 6 > 0 ? 1 : 0);
      int left = GameMain.screenWidth - 294 >> 1;
      int top = GameMain.screenHeight - ((itemCursor % 6 > 0 ? 1 : 0) + (itemCursor >> 3) + 3) * 42 >> 1;
      int closeX = left + 252;
      // The close button sits one row below the last grid row, where drawItemGrid draws its status
      // icons (left + 252, top + (gridRows + 1) * 42). Keep both layouts in step or taps will miss
      // it.
      int closeY = top + (gridRows + 1) * 42;
      javax.microedition.ui.Image closeIcon = GameMain.loadIcon(815);
      // The close button is tested before the grid, so a tap on it never selects a cell.
      if (GameUtil.isInsideInclusive(x, y, closeX, closeY, closeIcon.getWidth(), closeIcon.getHeight())) {
         this.release();
         this.activeTab = 0;
         this.busy = false;
      } else {
         // Six 36px slots per row, laid out 42px apart
         for (int row = 0; row < gridRows; row++) {
            int remaining = itemCursor - row * 6;

            for (int col = 0; col < (remaining >= 6 ? 6 : remaining); col++) {
               // index stays below itemCursor, which is a byte, so the cast to byte below cannot
               // wrap.
               int index = row * 6 + col;
               int cellX = left + 21 + col * 42 + 2;
               int cellY = top + 42 + row * 42;
               if (GameUtil.isInsideInclusive(x, y, cellX, cellY, 36, 36)) {
                  // A tap on a different cell only moves the selection and shows its tooltip. The
                  // action menu opens only on a second tap of the same cell, and only while
                  // selectedItem is set.
                  if (this.activeTab != index) {
                     this.activeTab = (byte) index;
                     this.release();
                     // itemCursor cells are laid out, but altItems may hold fewer entries. Cells
                     // past its end are still selected, but show no tooltip.
                     if (this.activeTab < this.altItems.size()) {
                        this.showItemTooltip((Item) this.altItems.elementAt(this.activeTab), cellX + 36, cellY + 36);
                     }
                  } else if (this.selectedItem == null) {
                     this.activeTab = (byte) index;
                     this.release();
                     if (this.activeTab < this.altItems.size()) {
                        this.showItemTooltip((Item) this.altItems.elementAt(this.activeTab), cellX + 36, cellY + 36);
                     }
                  } else if (GameMain.currentWindow == 30) {
                     // Kinds other than 1 to 4 open no dialog here, yet params are still replaced.
                     switch (this.selectedItem.kind) {
                        case 1:
                        case 3:
                        case 4:
                           if (this.viewMode == 0 && this.selectedItem != null) {
                              this.game.choiceDialog.open(new String[]{"mua", "xem"}, (byte) 74);
                           } else if (this.viewMode == 1 && this.selectedItem != null) {
                              this.game.choiceDialog.open(new String[]{"b\u00e1n", "xem"}, (byte) 74);
                           }
                           break;
                        case 2:
                           // In every window, kind 2 with quality 7 gets the same two options in
                           // place of the window's usual action.
                           switch (this.selectedItem.quality) {
                              case 7:
                                 this.game.choiceDialog.open(new String[]{"m\u1edf", "xem"}, (byte) 74);
                                 break;
                              default:
                                 this.game.choiceDialog.open(new String[]{"b\u00e1n", "xem"}, (byte) 74);
                           }
                     }

                     Vector vector = new Vector();
                     vector.addElement(this.items3);
                     vector.addElement(this.altItems);
                     vector.addElement(this.selectedItem);
                     vector.addElement(this.slots3);
                     vector.addElement(new byte[]{this.selectedIndex, this.selectedRow, this.activeTab});
                     vector.addElement(new boolean[]{this.busy});
                     this.game.choiceDialog.params = vector;
                  } else if (GameMain.currentWindow == 29) {
                     switch (this.selectedItem.kind) {
                        case 1:
                        case 3:
                        case 4:
                           if (this.viewMode == 0 && this.selectedItem != null) {
                              this.game.choiceDialog.open(new String[]{"mua", "xem"}, (byte) 74);
                           } else if (this.viewMode == 1 && this.selectedItem != null) {
                              this.game.choiceDialog.open(new String[]{"xem"}, (byte) 74);
                           }
                           break;
                        case 2:
                           switch (this.selectedItem.quality) {
                              case 7:
                                 this.game.choiceDialog.open(new String[]{"m\u1edf", "xem"}, (byte) 74);
                                 break;
                              default:
                                 this.game.choiceDialog.open(new String[]{"xem"}, (byte) 74);
                           }
                     }

                     Vector vector = new Vector();
                     vector.addElement(this.items3);
                     vector.addElement(this.altItems);
                     vector.addElement(this.selectedItem);
                     vector.addElement(this.slots3);
                     vector.addElement(new byte[]{this.selectedIndex, this.selectedRow, this.activeTab});
                     vector.addElement(new boolean[]{this.busy});
                     this.game.choiceDialog.params = vector;
                  } else if (GameMain.currentWindow == 123) {
                     this.game.choiceDialog.open(new String[]{"xem"}, (byte) 74);
                     Vector vector = new Vector();
                     vector.addElement(this.items3);
                     vector.addElement(this.altItems);
                     vector.addElement(this.selectedItem);
                     vector.addElement(this.slots3);
                     vector.addElement(new byte[]{this.selectedIndex, this.selectedRow, this.activeTab});
                     vector.addElement(new boolean[]{this.busy});
                     this.game.choiceDialog.params = vector;
                  } else if (GameMain.currentWindow == 103) {
                     switch (this.selectedItem.kind) {
                        case 1:
                        case 3:
                        case 4:
                           this.game.choiceDialog.open(new String[]{"l\u01b0u", "xem"}, (byte) 74);
                           break;
                        case 2:
                           switch (this.selectedItem.quality) {
                              case 7:
                                 this.game.choiceDialog.open(new String[]{"m\u1edf", "xem"}, (byte) 74);
                                 break;
                              default:
                                 this.game.choiceDialog.open(new String[]{"l\u01b0u", "xem"}, (byte) 74);
                           }
                     }

                     Vector vector = new Vector();
                     vector.addElement(this.items3);
                     vector.addElement(this.altItems);
                     vector.addElement(this.selectedItem);
                     vector.addElement(this.slots3);
                     vector.addElement(new byte[]{this.selectedIndex, this.selectedRow, this.activeTab});
                     vector.addElement(new boolean[]{this.busy});
                     this.game.choiceDialog.params = vector;
                  } else if (GameMain.currentWindow == 31) {
                     if (this.selectedItem.kind == 2 && this.selectedItem.quality == 7) {
                        this.game.choiceDialog.open(new String[]{"m\u1edf", "xem"}, (byte) 74);
                     } else {
                        this.game.choiceDialog.open(new String[]{"t\u0103ng", "xem"}, (byte) 74);
                     }

                     Vector vector = new Vector();
                     vector.addElement(this.items3);
                     vector.addElement(this.altItems);
                     vector.addElement(this.selectedItem);
                     vector.addElement(this.slots3);
                     vector.addElement(new byte[]{this.selectedIndex, this.selectedRow, this.activeTab});
                     vector.addElement(this.usedFlags);
                     this.game.choiceDialog.params = vector;
                  } else if (this.consignMode) {
                     if (this.selectedItem.kind == 2 && this.selectedItem.quality == 7) {
                        this.game.choiceDialog.open(new String[]{"m\u1edf", "xem"}, (byte) 74);
                     } else {
                        this.game.choiceDialog.open(new String[]{"k\u00fd g\u1eedi v\u1eadt ph\u1ea9m", "xem"}, (byte) 74);
                     }

                     Vector vector = new Vector();
                     vector.addElement(this.items3);
                     vector.addElement(this.altItems);
                     vector.addElement(this.selectedItem);
                     vector.addElement(this.slots3);
                     vector.addElement(new byte[]{this.selectedIndex, this.selectedRow, this.activeTab});
                     vector.addElement(new boolean[]{this.busy});
                     this.game.choiceDialog.params = vector;
                  } else if (this.busy2) {
                     if (this.selectedItem.kind == 2 && this.selectedItem.quality == 7) {
                        this.game.choiceDialog.open(new String[]{"m\u1edf", "xem"}, (byte) 67);
                     } else {
                        this.game.choiceDialog.open(new String[]{"\u0111i\u1ec1u ch\u1ec9nh", "xem"}, (byte) 67);
                     }

                     Vector vector = new Vector();
                     vector.addElement(this.items3);
                     vector.addElement(this.selectedItem);
                     vector.addElement(new byte[]{this.selectedIndex, this.selectedRow, this.activeTab});
                     this.game.choiceDialog.params = vector;
                  } else {
                     switch (this.selectedItem.kind) {
                        case 1:
                           // Kind 1 items get a menu only when selectedRow is 2 or more. For lower
                           // rows no dialog opens, but params are still set.
                           if (this.selectedRow >= 2) {
                              // quality indexes itemMenuR directly, so it must lie within that
                              // table. Quality 11 handles tiers 0 and 1 only. For other qualities,
                              // tiers 0 and 2 share the first menu and tier 1 gets shortItemMenu.
                              switch (this.selectedItem.quality) {
                                 case 11:
                                    if (this.selectedItem.tier == 0) {
                                       this.game.choiceDialog.open(GameStrings.itemMenuR[this.selectedItem.quality][0], (byte) 74);
                                    } else if (this.selectedItem.tier == 1) {
                                       this.game.choiceDialog.open(GameStrings.itemMenuR[this.selectedItem.quality][1], (byte) 74);
                                    }
                                    break;
                                 default:
                                    switch (this.selectedItem.tier) {
                                       case 0:
                                       case 2:
                                          this.game.choiceDialog.open(GameStrings.itemMenuR[this.selectedItem.quality][0], (byte) 74);
                                          break;
                                       case 1:
                                          this.game.choiceDialog.open(GameStrings.shortItemMenu, (byte) 74);
                                    }
                              }
                           }
                           break;
                        case 2:
                           switch (this.selectedItem.quality) {
                              case 2:
                                 if (this.selectedItem.tier == 0) {
                                    this.game.choiceDialog.open(GameStrings.petStableMenus[0], (byte) 74);
                                 } else if (this.selectedItem.tier == 1) {
                                    this.game.choiceDialog.open(GameStrings.petStableMenus[1], (byte) 74);
                                 }
                                 break;
                              default:
                                 // quality is used unchecked as an index into itemMenuTable.
                                 this.game.choiceDialog.open(GameStrings.itemMenuTable[this.selectedItem.quality], (byte) 74);
                           }
                           break;
                        case 3:
                           this.game.choiceDialog.open(GameStrings.shortMenus[0], (byte) 74);
                           break;
                        case 4:
                           this.game.choiceDialog.open(GameStrings.petMenus[0], (byte) 74);
                     }

                     Vector vector = new Vector();
                     vector.addElement(this.items3);
                     vector.addElement(this.altItems);
                     vector.addElement(this.selectedItem);
                     vector.addElement(this.slots3);
                     vector.addElement(new byte[]{this.selectedIndex, this.selectedRow, this.activeTab});
                     vector.addElement(new boolean[]{this.busy});
                     this.game.choiceDialog.params = vector;
                  }
                  break;
               }
            }
         }
      }
   }

   /**
    * Sends opcode 10470 with the two bytes in argument order. Unlike the instance senders, it does
    * not call markFinished first and needs no panel.
    */
   public static void sendItemAction(byte first, byte second) {
      Packet packet = new Packet(10470);
      packet.writeByte(first);
      packet.writeByte(second);
      GameClient client = GameMain.netClient;
      GameClient.send(packet);
   }

   /**
    * Progress bar with a value/max label centred on it. drawPriceBox draws the same thing and
    * differs only in bar colour.
    */
   private static void drawInfoBox(int x, int y, int width, int value, int max) {
      Painter.drawProgressBar(x, y, width, value, max, 15941147);
      javax.microedition.ui.Image digits = GameMain.loadIcon(335);
      if (digits != null) {
         // This strip has eleven cells. Cells 0 to 9 are digits, and cell 10 is drawn as the
         // separator between value and max.
         int digitWidth = digits.getWidth() / 11;
         int digitHeight = digits.getHeight();
         // Negative values show as 0, while max is drawn as given. Value and max sit 3px to either
         // side of the centred separator.
         GameUtil.drawNumber(GameMain.graphics2, digits, value <= 0 ? 0 : value, width / 2 + x - 3, y + digitHeight, digitWidth, 40);
         GameUtil.drawImageRegion(GameMain.graphics2, digits, digitWidth * 10, 0, digitWidth, digitHeight, 0, x + width / 2, y + digitHeight, 9);
         GameUtil.drawNumber(GameMain.graphics2, digits, max, width / 2 + x + 3, y + digitHeight, digitWidth, 12);
      }
   }

   /**
    * Nothing is drawn unless shown is true. The grid is sized by capacity, but the highlight and
    * the pointer hit test use itemCursor, so they line up only when capacity equals itemCursor.
    */
   private void drawItemGrid(int x, int y, int capacity, boolean shown) {
      if (shown) {
         int used = this.altItems.size();
         int gridRows = capacity / 6 + (capacity % 6 > 0 ? 1 : 0);
         // The title shows filled over total slots, for example 5/18. The frame is 7/16 of the
         // screen wide, and each row adds 30px to its height.
         Painter.drawIconText("t\u00fai \u0111\u1ed3(" + used + "/" + capacity + ")", x, y, (GameMain.screenWidth >> 4) * 7, (gridRows + 3) * 30);

         for (int row = 0; row < gridRows; row++) {
            int remaining = capacity - row * 6;

            for (int col = 0; col < (remaining >= 6 ? 6 : remaining); col++) {
               int index = row * 6 + col;
               int cellX = x + 21 + col * 42 + 2;
               int cellY = y + 42 + row * 42;
               Painter.iconWidth(cellX, cellY);
               // Cells past the end of altItems, or holding null, stay empty.
               if (index < this.altItems.size()) {
                  Item item = (Item) this.altItems.elementAt(index);
                  if (item != null) {
                     item.drawMarker(cellX, cellY);
                     item.drawItem(cellX, cellY, true, 20);
                  }
               }

               // The frame is drawn only for a selection inside the first itemCursor slots.
               if (this.activeTab % 6 == col && this.activeTab / 6 == row && this.activeTab < this.itemCursor) {
                  Painter.drawFrame(cellX, cellY, 36, 36);
               }
            }
         }

         // The expiry text and status icons take the row just below the grid, matching the
         // close-button position in handlePointerPressed2.
         Painter.drawColoredText(this.expiryText, x + 21, (gridRows + 1) * 42 + y, (byte) -1, 20);
         Painter.drawStatusIcons(-1, x + 252, (gridRows + 1) * 42 + y);
      }
   }

   /**
    * markFinished runs before the packet is built. Every instance sender here keeps that order.
    */
   private void sendSlotAction(byte first, byte second) {
      this.game.markFinished();
      Packet packet = new Packet(10340);
      // Bytes go out in argument order, so swapping first and second changes what is sent.
      packet.writeByte(first);
      packet.writeByte(second);
      GameClient client = GameMain.netClient;
      GameClient.send(packet);
   }

   private static void drawPriceBox(int x, int y, int width, int value, int max) {
      Painter.drawProgressBar(x, y, width, value, max, 1828851);
      javax.microedition.ui.Image digits = GameMain.loadIcon(335);
      if (digits != null) {
         int digitWidth = digits.getWidth() / 11;
         int digitHeight = digits.getHeight();
         GameUtil.drawNumber(GameMain.graphics2, digits, value <= 0 ? 0 : value, width / 2 + x - 3, y + digitHeight, digitWidth, 40);
         GameUtil.drawImageRegion(GameMain.graphics2, digits, digitWidth * 10, 0, digitWidth, digitHeight, 0, x + width / 2, y + digitHeight, 9);
         GameUtil.drawNumber(GameMain.graphics2, digits, max, width / 2 + x + 3, y + digitHeight, digitWidth, 12);
      }
   }

   private void sendSingleAction(byte value) {
      this.game.markFinished();
      // Opcode 10500 carries a single byte.
      Packet packet = new Packet(10500);
      packet.writeByte(value);
      GameClient client = GameMain.netClient;
      GameClient.send(packet);
   }

   private void sendPairAction(byte first, byte second) {
      this.game.markFinished();
      // Opcode 10342 carries two bytes, the same shape as 10340 in sendSlotAction.
      Packet packet = new Packet(10342);
      packet.writeByte(first);
      packet.writeByte(second);
      GameClient client = GameMain.netClient;
      GameClient.send(packet);
   }

   // Draws the tiled top bar with the tab icons and returns the y where content starts
   private int drawBackground(int[] baseX, int[] baseY, int[] shiftX, int[] shiftY) {
      javax.microedition.ui.Image background = GameMain.loadIcon(835);
      Painter.drawRectIfEnabled(0, 0, GameMain.screenWidth, GameMain.screenHeight, (byte) 2);
      // Round up so a partly covered right edge still gets a tile. For example, 240px over a 64px
      // tile is 3 remainder 48, so 4 tiles.
      int tiles = GameMain.screenWidth / background.getWidth();
      if (GameMain.screenWidth % background.getWidth() > 0) {
         tiles++;
      }

      for (int tile = 0; tile < tiles; tile++) {
         GameUtil.drawImageRegion(GameMain.graphics2, background, 0, 0, background.getWidth(), background.getHeight(), 3, background.getWidth() * tile + 0, 0, 20);
      }

      int height = background.getHeight() + 0;
      // The highlight moves by tab in steps of one eighth of the screen width, the same column
      // width used to centre the icons below.
      GameUtil.drawImage(GameMain.graphics2, GameMain.loadIcon(95), (GameMain.screenWidth >> 3) * tab, 0, 20);

      // Only the first element of each offset array is read, and it is applied to every icon.
      for (int index = 0; index < this.game.battleState.backgroundImages.length; index++) {
         // The shift sits inside the halved sum. `+` binds tighter than `>>`, so shiftY[0] is
         // halved together with baseY[0], height and the image height.
         GameUtil.drawImage(
                 GameMain.graphics2,
                 this.game.battleState.backgroundImages[index],
                 shiftX[0] + baseX[0] + 0
                         + ((GameMain.screenWidth >> 3) - this.game.battleState.backgroundImages[index].getWidth() >> 1)
                         + (GameMain.screenWidth >> 3) * index,
                 shiftY[0] + (baseY[0] + height - this.game.battleState.backgroundImages[index].getHeight()) >> 1,
                 20
         );
      }

      // Content starts a quarter of the bar's height below the bar.
      return (background.getHeight() >> 2) + height;
   }

   private void sendUseAction(byte value) {
      this.game.markFinished();
      // Opcode 10702 carries a single byte.
      Packet packet = new Packet(10702);
      packet.writeByte(value);
      GameClient client = GameMain.netClient;
      GameClient.send(packet);
   }

   private void sendDropAction(byte first, byte second) {
      this.game.markFinished();
      // Opcode 10421 carries two bytes in argument order.
      Packet packet = new Packet(10421);
      packet.writeByte(first);
      packet.writeByte(second);
      GameClient client = GameMain.netClient;
      GameClient.send(packet);
   }

}
