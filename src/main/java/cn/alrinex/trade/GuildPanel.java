package cn.alrinex.trade;

import cn.alrinex.crypto.Cipher;
import cn.alrinex.game.trade.MenuScreen;
import cn.alrinex.game.trade.UiTexts;
import cn.alrinex.pgup.client.MessageReader;
import cn.alrinex.pgup.client.MessageWriter;
import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.pgup.client.Packet;
import com.alvito.libgame3.Game3;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;
import javax.microedition.ui.TextFont;

/**
 * Guild panel state, with grid drawing, pointer hit-testing and small senders that each write an
 * opcode followed by one or two bytes.
 *
 * Draws and handles input for several panel windows, and builds the packets those windows send.
 *
 * Each handleTap method tests the touch against its regions in a fixed order and returns on the
 * first hit, so earlier regions shadow later ones. Each apply method must read packet fields in
 * exactly the order the server writes them.
 *
 * Holds the state of the guild screens. The read methods parse server packets in a fixed field
 * order and switch game state. The send methods call markFinished, build a request and send it
 * through GameCanvas.netClient.
 *
 * Item, member and stats panels: drawing and the requests they send to the server.
 *
 * Menu panel state and packet handlers: item grid, pet slots, paged lists and tables.
 *
 * Holds the state for the talent tree, the ranking list and the shop/bag trade panel. cursorX and
 * cursorY mean different things on each screen, so anything that switches screens resets them.
 *
 * Panel that draws the status and paged list screens and turns touches into selection changes,
 * tooltips and item menus.
 *
 * Touch handler and server requests for the bag grid and the five-row crafting strip beside it.
 * The strip's rows are slots[0..2], the action row (3) and the reset row (4).
 *
 * Paints several full-screen list and grid pages, routes taps on them, and applies the server's
 * exchange updates.
 *
 * Holds state for several screens (pet slots, card recharge, paged tables, locked slots, traffic
 * stats); they share the selectedIndex/selectedRow fields, so switching screens keeps the previous
 * selection unless it is reset.
 *
 * Holds the state behind several guild and pet screens, paints them and maps taps back to
 * selections and server requests. Most fields are filled from packets or set by the caller before
 * the matching paint method runs.
 *
 * Holds the state for the trade screen, the paged list screen and the card form. On the trade
 * screen selectedRow encodes focus: 0 is the eight-slot row, 1 is the money row, and 2 to 5 are
 * item-grid rows. selectedIndex is the column within that row.
 *
 * Screen handling drag scrolling, touch input, inventory and equipment packets, and save and page requests.
 *
 * Panel state driven by server packets. slots2[0] holds placed items indexed by slot minus 1.
 * items3 and altItems are the pools they are taken from and returned to, and bagCapacity caps
 * items3 whenever this class adds to it.
 *
 * Screen for a paged item list, a category list, point allocation and a stat detail view. It turns
 * taps into state changes or server requests and reads the matching replies.
 *
 * Touch handling and drawing for the shop grid and bag, the ranking page and the exchange page,
 * plus the requests they send.
 */
public final class GuildPanel implements GameConstants {

   private static byte cachedFlag;
   public byte currentPage;
   public long[] ids;
   public byte gemSlot;
   String title;
   public int pageIndex;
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
    /** Password inputs: current, new, and confirmation. */
   public String[] labels;
   public long[] itemIds;
   short bagKind;
   String guildName;
   String guildLeader;
    /** First entry is the headline, the rest fill a three-column grid. */
   String[] infoLines;
   String[] helpLines;
   String[][] itemLists;
   short[] itemLevels;
   long expiry;
   public String cardCode;
   public byte subMode;
   public boolean locked;
    // Flags
   public boolean busy;
   public boolean consignMode;
   public boolean busy2;
   public long ownerId;
   public byte grade;
   public Item[] equipped;
   public int level;
    /** Active column: 0 left, 1 right. */
   public byte tabIndex;
   public byte rowIndex;
   public byte colIndex;
   public byte filter;
   String[][] cellLabels;
   String[][] cellTexts;
   javax.microedition.ui.Image[][] cellIcons;
   public int baseId;
   short[] counts;
   byte[][] cellBadges;
   byte[][] cellFlags;
   public String captionText;
   public String statusText;
   String[][] containerButtons;
   long[] recordIds;
   public int fee;
   public Item[] dialogs;
   public long petBaseId;
   public short mask;
   public byte equipKind;
   public int points;
   public String[] memberNames;
   public Item[] extraItems;
   public Vector itemGroups;
   private Hashtable itemByIndex;
   boolean dirty;
   private long extraValue;
   private boolean hasExtra;
   private int displayPoints;
   private long playerId;
   private short targetLevel;
   private byte iconIndex;
   private String description;
   public int curHp;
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
    /**
     * Number of usable bag cells. Cells at this index and beyond ignore touches.
     */
   private byte bagCapacity;
   private byte itemStartPage;
   private byte viewMode;
   private Item[][] cachedSlots;
   private String[] tabNames;
    /**
     * Per text line, the number after the colon. It is -1 when that number does not parse and 0
     * when there is no colon.
     */
   private int[] iconXs;
    /**
     * Five stat values, refilled only when load is called with reset.
     */
   private int[] stats;
   private long targetId;
   public String caption;
   private byte actionType;
   private byte totalPages;
   private byte accuracy;
   private byte bonusTier;
   private short avatarId;
   private boolean isBigLayout;
   private byte lastVote;
   private short[] starIds;
   private String[] starNames;
   public byte rowCount;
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
   short guildRank;
   private long[] playerIds;
   private byte[] typeIndexes;
   private String[] treeNames;
   public String name;
   public Unit[] pets;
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
   private short[] categoryIds;
   private String[][] optionTexts;
   public int[] iconIds;
   private long[] treeIds;
   private String[][] rewardTexts;
   private Vector records;
   private byte rows;
   private byte dailyValue;
   private String[] slotNames;
   private byte[] commandFlags;
   private short[] petLevels;
   private String[][] memberTexts;
    /**
     * Column within the selected row: 0 to 5 for worn slots, 0 to 7 for bag cells, and 8 or 9 for
     * the two columns of side equipment slots.
     */
    // UI state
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
    /** Clickable rows of the goods list. */
   String[][] buttons;
   private Vector pendingItems;
   private long[][] petIds;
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
    /**
     * Encodes the vertical selection for touch handling. Rows 0 and 1 are the two rows of worn
     * equipment slots, and rows from 2 up are bag rows, so bag row = selectedRow - 2.
     */
   public byte selectedRow;
   public byte activeTab;
   public byte bagRow;
   public byte tab;
   public Item selectedItem;
   byte subTab;
   byte subRow;
   public int[] values;
    /**
     * Unspent points, read only on a reset load.
     */
   public int freePoints;
   public int colCount;
   public int offset;
   public int limit;
   public int maxCount;
   public int totalCount;
   public int scrollY;
   public Vector items3;
    /** Vector&lt;Item&gt;. */
   public Vector itemList;
   public Vector altItems;
    /** Trade slots: two sides with four items each. */
   public Item[][] slots3;
   public String message;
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
    /** The game canvas this panel belongs to. */
   GameCanvas game;
   public byte mode2;
   private boolean hasBonusIcon;
   int[][] grid;
   private String[] labels3;
   private String name2;
   private byte hasAction;
   private byte attack2;
   private byte defense2;
   public Vector bagItems;
   private int goldAmount;
   private boolean canOpenMenu;
    /**
     * Five per-stat counts, created on a reset load and sent by sendCommit.
     */
   public int[] counts3;
   public byte panelKind;
   public byte kind;
   public int total;
   byte subColumn;
   public byte borderTheme;
   public byte ownerLevel;
   private Vector items2;
   private byte[] lockStates;
   public byte selectedColumn;
   String[] names;
   public byte columnCount;
   private String[] sellerNames;
   private long[] ownerIds;
   private String[][] infoLines2;
    // Page state
   byte pageCount2;
   public Vector items;
   short bonusCount;
   private long[] listIds;
   private String[][] listEntries;
   short[][] cellIndexes;
   boolean[][] cellLocked;
   boolean active;
   short counter;
   public byte extraSlotKind;
    /** Left column rows: [row][0] is the label, [row][1] the tooltip. */
   private String[][] descLines;
   private short[] iconIds2;
   private byte activeSubTab;
   private Vector applicants;
   private int requestCount;
   public String[] menuItems;
   String[] listItems;
   private long[] guildIds;
   private String[] buttonLabels;
   private byte buttonCount;
   private Vector allMembers;
   private boolean[] buttonEnabled;
   private String[] iconNames;
   private byte[] tierKinds;
   private int[] tierValues;
   String[][] buttonColumns;
   private byte rightsLevel;
   private String[][] helpTexts;
   private byte rightsMax;
   private byte[] descKinds;
   private String[][] eventLines;
   private short[] eventIds;
   private String[][] tableRows;
    /**
     * Static, so the value set in resetState2 is shared by every GuildPanel instance.
     */
   private static byte defaultStatus;
   public byte itemLimit;
   public Vector itemLists2;
   int[][] table;
    /**
     * slots2[0] holds the twelve worn slots by slot number. slots2[1] holds the side slots,
     * indexed 0 to 5.
     */
   private Item[][] slots2;
   public int count2;
   public byte panelMode;
   public String subtitleText;
   long[] ids2;
   public short secondPetHp;
   public byte secondPetFlag;
   public int secondPetExp;
   int[][] gridValues;
   private String[] optionLabels;
   private byte optionCount;
   private int petCount;
   private String[][][] itemLists3;
    // Pet selection state
   private Vector petList;
   private short[] petHp;
   private byte[] petFlags;
   private int[] petExp;
   private String[] petNameArr;
    // Structured data arrays
   private String[] skillNames;
   private String[] columnHeaders;
   private byte kindCode;
   private String kindName;
   private byte kindLevel;
   private byte[] recordKinds;
   private String[] recordNames;
   private int[] recordValues;
   private int fusionA;
   private int fusionB;
   private short completedAmount;
   private short fusionCostB;
    /** Progress per quest type: [type][0] done, [type][1] total. */
   private short[][] iconIds3;
   private String[][] categoryNames2;
   private byte iconIndex2;
   private short[] itemIds3;
   private String[] itemNames2;
   private boolean[] busy3;
   private String[] details2;
   private String[][] pageEntries;
   private String[] infoLines3;
   private String headerText;
   private String footerText;
   public byte subSelection;
   public Item currentItem;
   public byte modeList;
   public byte modeDetail;
   public byte modeInfo;
   public byte modeRecord;
   public byte modeTable;
   public byte modeRank;
   public byte kindPrimary;
   public byte kindSecondary;
   public byte kindTertiary;
   public String[] captions;
   public byte panelType;
   public boolean detailOpen;
   public boolean listOpen;
   private int listOffset;
   int[][] skillData;
   private byte upperArrowState;
   private byte lowerArrowState;
   private byte focusArea;
   private String[] hintTexts;
   public byte cursorX;
   public byte cursorY;
   byte page;
   public int offsetX;
   public int offsetY;
   private long[] itemIds2;
   private String[][] descriptions2;
   private byte[] counts2;
   public byte primaryMode;
   public byte sideFocus;
   private byte count;
   public byte secondaryMode;
   public boolean canInspect;
   public boolean detailsShown;
   private byte subState;
   String searchText;
   int searchValue;
   byte searchType;
   byte searchSubType;
   byte searchOrder;
   private short level2;
   private static byte minRow;
   private long ownerId2;
   private String themeName;
   private byte agility;
   private byte intellect;
   private byte stamina;
   private byte spirit;
   private byte luck;
   private short maxValueA;
   private Item[] equipped2;
   private String[] descLines2;
   public boolean tradeLocked;
   public boolean tradeConfirmed;
   private int entryCount;
   private long partnerId;
   int[][] cellValues;
   private String[] textLines;
   private String partnerName;
    /** Money offered by each trade side. */
   private int[] prices;
    /** Confirmation flag of each trade side. */
   private boolean[] done;
    /** Right column rows: [row][0] is the label, [row][1] the tooltip. */
   private String[][] rightEntries;
   public byte bagIndex;
   public int pointsLeft;
   public int pointsTotal;
   public String subtitle;
   private long lastId;
   private int[] scores;
   private String rankTitle;
   private boolean flag2;
   private String[] columns;
   private long[] ids3;
   private byte[] kinds;
   public int pointerX;
   public int pointerY;
   String title2;
   byte selectedTab;
   public byte category;
   public String cardNumber;
   String[] labels4;
   byte listPageTotal;
   int[][] descriptionRows;
   private int petCount3;
   private String[] labels1;
   String[] labels2;
   public String faceValue;
   int[][] cellData;
   private byte subPage;
   private short[] cardValues;
   private String[] cardNames;
   private byte cardType;
   private int cardParam;
   public byte cardState;
   public int itemMode;
   private static final int ROW_HEIGHT = 42;
   private static byte defaultFlag;
   public int rowOffset;
   public int colOffset;
   public long[] skillIds;
   public byte flag;

   public GuildPanel(GameCanvas game) {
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
      javax.microedition.ui.Image firstIcon = GameCanvas.loadIcon(585);
      javax.microedition.ui.Image thirdIcon = GameCanvas.loadIcon(575);
      javax.microedition.ui.Image secondIcon = GameCanvas.loadIcon(565);
      javax.microedition.ui.Image digits = GameCanvas.loadIcon(385);
      // The digit strip holds ten equal glyphs, so one glyph is a tenth of the strip.
      int digitWidth = digits.getWidth() / 10;
      int digitHeight = digits.getHeight();
      int slotWidth = firstIcon.getWidth();
      int firstHeight = firstIcon.getHeight();
      int thirdHeight = thirdIcon.getHeight();
      int secondHeight = secondIcon.getHeight();
      GameUtil.drawImage(GameCanvas.graphics2, firstIcon, x, y, 20);
      // Each icon step is one and a half widths of firstIcon; with a 40px icon, x moves 60px.
      // Every step uses firstIcon's width, including the steps after the second and third icons.
      x += (slotWidth >> 1) * 3;
      GameUtil.drawNumber(GameCanvas.graphics2, digits, GameCanvas.player.money, x, (firstHeight - digitHeight >> 1) + y, digitWidth, 20);
      // Eight digit widths are reserved for the number before the next icon.
      x += (slotWidth >> 1) * 3 + (digitWidth << 3);
      GameUtil.drawImage(GameCanvas.graphics2, secondIcon, x, y, 20);
      x += (slotWidth >> 1) * 3;
      GameUtil.drawNumber(GameCanvas.graphics2, digits, GameCanvas.player.magicPoints, x, (secondHeight - digitHeight >> 1) + y, digitWidth, 20);
      x += digitWidth << 3;
      GameUtil.drawImage(GameCanvas.graphics2, thirdIcon, x, (thirdHeight - digitHeight >> 1) + y, 20);
      x += (slotWidth >> 1) * 3;
      GameUtil.drawNumber(GameCanvas.graphics2, digits, GameCanvas.player.actionPoints, x, (thirdHeight - digitHeight >> 1) + y, digitWidth, 20);
   }

   private void handlePointerPressed2(int x, int y) {
      // Rows are rounded up. For example, 14 slots give 2 full rows plus 1 partial row, so 3.
      int gridRows = itemCursor / 6 + (itemCursor % 6 > 0 ? 1 : 0);
      int left = GameCanvas.screenWidth - 294 >> 1;
      int top = GameCanvas.screenHeight - ((itemCursor % 6 > 0 ? 1 : 0) + (itemCursor >> 3) + 3) * 42 >> 1;
      int closeX = left + 252;
      // The close button sits one row below the last grid row, where drawItemGrid draws its status
      // icons (left + 252, top + (gridRows + 1) * 42). Keep both layouts in step or taps will miss
      // it.
      int closeY = top + (gridRows + 1) * 42;
      javax.microedition.ui.Image closeIcon = GameCanvas.loadIcon(815);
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
                  } else if (GameCanvas.currentWindow == 30) {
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
                  } else if (GameCanvas.currentWindow == 29) {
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
                  } else if (GameCanvas.currentWindow == 123) {
                     this.game.choiceDialog.open(new String[]{"xem"}, (byte) 74);
                     Vector vector = new Vector();
                     vector.addElement(this.items3);
                     vector.addElement(this.altItems);
                     vector.addElement(this.selectedItem);
                     vector.addElement(this.slots3);
                     vector.addElement(new byte[]{this.selectedIndex, this.selectedRow, this.activeTab});
                     vector.addElement(new boolean[]{this.busy});
                     this.game.choiceDialog.params = vector;
                  } else if (GameCanvas.currentWindow == 103) {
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
                  } else if (GameCanvas.currentWindow == 31) {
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
                                       this.game.choiceDialog.open(UiTexts.itemMenuGroups[this.selectedItem.quality][0], (byte) 74);
                                    } else if (this.selectedItem.tier == 1) {
                                       this.game.choiceDialog.open(UiTexts.itemMenuGroups[this.selectedItem.quality][1], (byte) 74);
                                    }
                                    break;
                                 default:
                                    switch (this.selectedItem.tier) {
                                       case 0:
                                       case 2:
                                          this.game.choiceDialog.open(UiTexts.itemMenuGroups[this.selectedItem.quality][0], (byte) 74);
                                          break;
                                       case 1:
                                          this.game.choiceDialog.open(UiTexts.shortItemMenu, (byte) 74);
                                    }
                              }
                           }
                           break;
                        case 2:
                           switch (this.selectedItem.quality) {
                              case 2:
                                 if (this.selectedItem.tier == 0) {
                                    this.game.choiceDialog.open(UiTexts.petStableMenus[0], (byte) 74);
                                 } else if (this.selectedItem.tier == 1) {
                                    this.game.choiceDialog.open(UiTexts.petStableMenus[1], (byte) 74);
                                 }
                                 break;
                              default:
                                 // quality is used unchecked as an index into itemMenuTable.
                                 this.game.choiceDialog.open(UiTexts.itemMenuTable[this.selectedItem.quality], (byte) 74);
                           }
                           break;
                        case 3:
                           this.game.choiceDialog.open(UiTexts.shortMenus[0], (byte) 74);
                           break;
                        case 4:
                           this.game.choiceDialog.open(UiTexts.petMenus[0], (byte) 74);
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
      GameClient client = GameCanvas.netClient;
      GameClient.sendMessage(packet);
   }

   /**
    * Progress bar with a value/max label centred on it. drawPriceBox draws the same thing and
    * differs only in bar colour.
    */
   private static void drawInfoBox(int x, int y, int width, int value, int max) {
      Painter.drawProgressBar(x, y, width, value, max, 15941147);
      javax.microedition.ui.Image digits = GameCanvas.loadIcon(335);
      if (digits != null) {
         // This strip has eleven cells. Cells 0 to 9 are digits, and cell 10 is drawn as the
         // separator between value and max.
         int digitWidth = digits.getWidth() / 11;
         int digitHeight = digits.getHeight();
         // Negative values show as 0, while max is drawn as given. Value and max sit 3px to either
         // side of the centred separator.
         GameUtil.drawNumber(GameCanvas.graphics2, digits, value <= 0 ? 0 : value, width / 2 + x - 3, y + digitHeight, digitWidth, 40);
         GameUtil.drawImageRegion(GameCanvas.graphics2, digits, digitWidth * 10, 0, digitWidth, digitHeight, 0, x + width / 2, y + digitHeight, 9);
         GameUtil.drawNumber(GameCanvas.graphics2, digits, max, width / 2 + x + 3, y + digitHeight, digitWidth, 12);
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
         Painter.drawIconText("t\u00fai \u0111\u1ed3(" + used + "/" + capacity + ")", x, y, (GameCanvas.screenWidth >> 4) * 7, (gridRows + 3) * 30);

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
      GameClient client = GameCanvas.netClient;
      GameClient.sendMessage(packet);
   }

   private static void drawPriceBox(int x, int y, int width, int value, int max) {
      Painter.drawProgressBar(x, y, width, value, max, 1828851);
      javax.microedition.ui.Image digits = GameCanvas.loadIcon(335);
      if (digits != null) {
         int digitWidth = digits.getWidth() / 11;
         int digitHeight = digits.getHeight();
         GameUtil.drawNumber(GameCanvas.graphics2, digits, value <= 0 ? 0 : value, width / 2 + x - 3, y + digitHeight, digitWidth, 40);
         GameUtil.drawImageRegion(GameCanvas.graphics2, digits, digitWidth * 10, 0, digitWidth, digitHeight, 0, x + width / 2, y + digitHeight, 9);
         GameUtil.drawNumber(GameCanvas.graphics2, digits, max, width / 2 + x + 3, y + digitHeight, digitWidth, 12);
      }
   }

   private void sendSingleAction(byte value) {
      this.game.markFinished();
      // Opcode 10500 carries a single byte.
      Packet packet = new Packet(10500);
      packet.writeByte(value);
      GameClient client = GameCanvas.netClient;
      GameClient.sendMessage(packet);
   }

   private void sendPairAction(byte first, byte second) {
      this.game.markFinished();
      // Opcode 10342 carries two bytes, the same shape as 10340 in sendSlotAction.
      Packet packet = new Packet(10342);
      packet.writeByte(first);
      packet.writeByte(second);
      GameClient client = GameCanvas.netClient;
      GameClient.sendMessage(packet);
   }

   // Draws the tiled top bar with the tab icons and returns the y where content starts
   private int drawBackground(int[] baseX, int[] baseY, int[] shiftX, int[] shiftY) {
      javax.microedition.ui.Image background = GameCanvas.loadIcon(835);
      Painter.drawRectIfEnabled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, (byte) 2);
      // Round up so a partly covered right edge still gets a tile. For example, 240px over a 64px
      // tile is 3 remainder 48, so 4 tiles.
      int tiles = GameCanvas.screenWidth / background.getWidth();
      if (GameCanvas.screenWidth % background.getWidth() > 0) {
         tiles++;
      }

      for (int tile = 0; tile < tiles; tile++) {
         GameUtil.drawImageRegion(GameCanvas.graphics2, background, 0, 0, background.getWidth(), background.getHeight(), 3, background.getWidth() * tile + 0, 0, 20);
      }

      int height = background.getHeight() + 0;
      // The highlight moves by tab in steps of one eighth of the screen width, the same column
      // width used to centre the icons below.
      GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(95), (GameCanvas.screenWidth >> 3) * tab, 0, 20);

      // The pet page's tab icons, which setState loads for windows 80 to 82. Only the first
      // element of each offset array is read, and it is applied to every icon.
      for (int index = 0; index < this.game.battleState.petZeroIcons.length; index++) {
         // The shift sits inside the halved sum. `+` binds tighter than `>>`, so shiftY[0] is
         // halved together with baseY[0], height and the image height.
         GameUtil.drawImage(
                 GameCanvas.graphics2,
                 this.game.battleState.petZeroIcons[index],
                 shiftX[0] + baseX[0] + 0
                         + ((GameCanvas.screenWidth >> 3) - this.game.battleState.petZeroIcons[index].getWidth() >> 1)
                         + (GameCanvas.screenWidth >> 3) * index,
                 shiftY[0] + (baseY[0] + height - this.game.battleState.petZeroIcons[index].getHeight()) >> 1,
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
      GameClient client = GameCanvas.netClient;
      GameClient.sendMessage(packet);
   }

   private void sendDropAction(byte first, byte second) {
      this.game.markFinished();
      // Opcode 10421 carries two bytes in argument order.
      Packet packet = new Packet(10421);
      packet.writeByte(first);
      packet.writeByte(second);
      GameClient client = GameCanvas.netClient;
      GameClient.sendMessage(packet);
   }

 /**
  * Draws the creature info panel below the frame.
  *
  * @return y position of the footer image
  */
 private int drawStatPanel(final int[] spanX,final int[] spanY,final int[] originX,final int[] originY){
  int n=0;
  n+=drawBackground(spanX,spanY,originX,originY);
  final Image eq=GameCanvas.loadIcon(645);
  final Image eb=GameCanvas.loadIcon(655);
  GameUtil.drawImage(GameCanvas.graphics2,GameCanvas.loadIcon(555),0,n,Graphics.TOP | Graphics.LEFT);
  final AnimationPlayer animPlayer=game.getCreature(this.avatarId);
  if(animPlayer != null){
   final Image s=GameCanvas.loadIcon(isBigLayout ? 625:665);
   GameUtil.drawImage(GameCanvas.graphics2,s,GameCanvas.loadIcon(555).getWidth() - s.getWidth(),
     s.getHeight() / 2 + n,Graphics.TOP | Graphics.LEFT);
   if(this.hasBonusIcon){
    final Image bcimg=GameCanvas.loadIcon(1165);
    GameUtil.drawImage(GameCanvas.graphics2,bcimg,
      GameCanvas.loadIcon(555).getWidth() - bcimg.getWidth() - s.getWidth(),bcimg.getHeight() / 2 + n,
      Graphics.TOP | Graphics.LEFT);
   }
   // The strip height is rounded down to a multiple of 4 before the offset, e.g. 137 becomes 136.
   animPlayer.drawFrame(GameCanvas.loadIcon(555).getWidth() >> 1,
     (GameCanvas.loadIcon(555).getHeight() >> 2 << 2) + n - 4,
     game.frameData[2],false);
   animPlayer.advance(game.frameData[2]);
  }
  String name=null;
  // Any hasAction other than 0, 1 or 2 leaves name null.
  switch(this.hasAction){
   case 0:{
    name=Painter.colorTag((byte)1)+"hoang dã";
    break;
   }
   case 1:{
    name=Painter.colorTag((byte)6)+"bảo bảo";
    break;
   }
   case 2:{
    name=Painter.colorTag((byte)6)+"đời thứ 2";
    break;
   }
  }
  Painter.drawColoredText(name,9,n,(byte)-1,Graphics.TOP | Graphics.LEFT);
  final int gridWidth=GameCanvas.loadIcon(555).getWidth() >> 3;
  String[] p_cal={name2,defense2 + "",(bonusTier == 0) ? "thư":"hùng",attack2 + "",""};
  // pageCount counts half icons. Each loop step draws eb with its mirror, and the lone eb at
  // lastCol adds a left half. For example, 5 gives two pairs and a half at column 2, while 4 gives
  // two pairs and redraws the left half of column 1.
  final byte openCount=(byte)(pageCount >> 1);
  final byte lastCol=(byte)(pageCount % 2 + (openCount - 1));
  // Slot images fill columns of four rows: index >> 2 picks the column a third of the screen wide
  // and index & 3 picks the row, so index 4 starts the second column.
  for(int I_SWORD=0;I_SWORD < game.battleState.petThreeIcons.length;I_SWORD++){
   int x=gridWidth * 10 + (I_SWORD >> 2) * (GameCanvas.screenWidth / 3);
   int y=n + ((I_SWORD & 3) * game.battleState.petThreeIcons[I_SWORD].getHeight());
   GameUtil.drawImage(GameCanvas.graphics2,game.battleState.petThreeIcons[I_SWORD],x,y,Graphics.TOP | Graphics.LEFT);
   // p_cal has five entries, so slotImages must not hold more than five images or this index goes
   // out of bounds.
   if(p_cal[I_SWORD] != null)
    Painter.drawTextColored(p_cal[I_SWORD],(game.battleState.petThreeIcons[I_SWORD].getWidth() >> 1) * 3 + x,
      (game.battleState.petThreeIcons[I_SWORD].getHeight() - 20 >> 1) + y,(byte)1,Graphics.TOP | Graphics.LEFT);
   // Only the last slot row gets the icon strips to the right of its image.
   if(I_SWORD >= game.battleState.petThreeIcons.length - 1){
    // each icon is drawn together with a mirrored copy beside it
    for(int I_BUFF=0;I_BUFF < 5;I_BUFF++){
     GameUtil.drawImage(GameCanvas.graphics2,eq,(game.battleState.petThreeIcons[I_SWORD].getWidth() >> 1) * 3 + x
       + (eq.getWidth() << 2) * I_BUFF,(game.battleState.petThreeIcons[I_SWORD].getHeight() - eq.getHeight() >> 1) + y,
       Graphics.TOP | Graphics.LEFT);
     GameUtil.drawImageRegion(
       GameCanvas.graphics2,eq,0,0,eq.getWidth(),eq.getHeight(),2,(game.battleState.petThreeIcons[I_SWORD].getWidth() >> 1) * 3 + x
       + (eq.getWidth() << 2) * I_BUFF + eq.getWidth(),(game.battleState.petThreeIcons[I_SWORD].getHeight() - eq.getHeight() >> 1) + y,
      Graphics.TOP | Graphics.LEFT);
    }
    if(pageCount > 0){
     for(int I_EQ=0;I_EQ < openCount;I_EQ++){
      GameUtil.drawImage(GameCanvas.graphics2,eb,(game.battleState.petThreeIcons[I_SWORD].getWidth() >> 1) * 3 + x
        + (eb.getWidth() << 2) * I_EQ,(game.battleState.petThreeIcons[I_SWORD].getHeight() - eb.getHeight() >> 1) + y,
        Graphics.TOP | Graphics.LEFT);
      GameUtil.drawImageRegion(
        GameCanvas.graphics2,eb,0,0,eb.getWidth(),eb.getHeight(),2,(game.battleState.petThreeIcons[I_SWORD].getWidth() >> 1) * 3 + x
        + (eb.getWidth() << 2) * I_EQ + eb.getWidth(),(game.battleState.petThreeIcons[I_SWORD].getHeight() - eb.getHeight() >> 1) + y,
       Graphics.TOP | Graphics.LEFT);
     }
     GameUtil.drawImage(GameCanvas.graphics2,eb,(game.battleState.petThreeIcons[I_SWORD].getWidth() >> 1) * 3 + x
       + (eb.getWidth() << 2) * lastCol,(game.battleState.petThreeIcons[I_SWORD].getHeight() - eb.getHeight() >> 1) + y,
       Graphics.TOP | Graphics.LEFT);
    }
   }
  }
  switch(GameCanvas.currentWindow){
   case 81:{
    // Slot items are keyed by the decimal string of the slot index, and row placement reads
    // slotImages[0..2], so at least three slot images are needed.
    for(int I_EQ=0;I_EQ < 3;I_EQ++){
     int x=gridWidth * 10 + I_EQ * 42;
     x+=GameCanvas.screenWidth / 3;
     int y=n + (game.battleState.petThreeIcons[I_EQ].getHeight() << 1);
     final int size=Painter.iconWidth(x,y);
     final Item item=(Item)itemByIndex.get(""+I_EQ);
     if(item != null){
      item.drawItem(x,y,false,Graphics.TOP | Graphics.LEFT);
      item.drawMarker(x,y);
     }
     // With hasAction 0 every slot is shaded, whether or not it holds an item.
     if(hasAction == 0)
      Painter.fillTranslucentArea(GameCanvas.graphics2,x,y,size,size,false);
     if(selectedIndex == I_EQ)
      Painter.drawFrame(x,y,size,size);
    }
    break;
   }
   case 80:{
    Painter.drawTextColored("Điểm:" + displayPoints,
      gridWidth * 10 + (GameCanvas.screenWidth / 3),n + 40,(byte)1,Graphics.TOP | Graphics.LEFT);
    break;
   }
  }
  // The footer sits 9/8 of the strip height lower, divided first: a height of 100 gives 12 * 9 =
  // 108.
  n+=(GameCanvas.loadIcon(555).getHeight() >> 3) * 9;
  GameUtil.drawImage(GameCanvas.graphics2,GameCanvas.loadIcon(865),GameCanvas.screenWidth - GameCanvas.loadIcon(865).getWidth() >> 1,n,Graphics.TOP | Graphics.LEFT);
  return n;
 }

 private void sendOption(byte run){
  game.markFinished();
  // Each sender writes its bytes in the order the server reads them, after marking the game
  // finished.
  final Packet p=new Packet(10708);
  p.writeByte(run);
  GameCanvas.netClient.sendMessage(p);
 }

 private void sendOptionPair(byte a,byte b){
  game.markFinished();
  final Packet p=new Packet(10269);
  p.writeByte(a);
  p.writeByte(b);
  GameCanvas.netClient.sendMessage(p);
 }

 private void sendReset(byte action){
  game.markFinished();
  final Packet p=new Packet(10705);
  p.writeByte(action);
  GameCanvas.netClient.sendMessage(p);
 }

 private void sendResetPair(byte a,byte b){
  game.markFinished();
  final Packet p=new Packet(10468);
  p.writeByte(a);
  p.writeByte(b);
  GameCanvas.netClient.sendMessage(p);
 }

 /**
  * Unlike the other senders this one is static and does not call markFinished.
  */
 private static void sendToggle(byte command){
  final Packet p=new Packet(10735);
  p.writeByte(command);
  GameCanvas.netClient.sendMessage(p);
 }

 private void sendToggleWithValue(byte a,byte b){
  game.markFinished();
  final Packet p=new Packet(10465);
  p.writeByte(a);
  p.writeByte(b);
  GameCanvas.netClient.sendMessage(p);
 }

 private int drawCharacterPanel(final int[] spanX,final int[] spanY,final int[] originX,final int[] originY,final String title){
  int n=0;
  n+=drawFrame(spanX,spanY,originX,originY,title);
  final Image strip=GameCanvas.loadIcon(555);
  GameUtil.drawImage(GameCanvas.graphics2,strip,0,n,Graphics.TOP | Graphics.LEFT);
  game.drawEntity((strip.getWidth() >> 1) - offsetX,(strip.getHeight() >> 1) + n - offsetY,new byte[]{GameCanvas.player.level,GameCanvas.player.rank,GameCanvas.player.job});
  final String[] p_cal={GameCanvas.player.name,
          UiTexts.characterAttributes[1][GameCanvas.player.rank + 1],"" + (int)GameCanvas.player.flags,
          UiTexts.characterNames[(GameCanvas.player.rank)][GameCanvas.player.job],"",
          UiTexts.characterAttributes[0][GameCanvas.player.level + 1],
          GameCanvas.player.hp + "/" + GameCanvas.player.maxHp,
          GameCanvas.player.attack + "/" + GameCanvas.player.defense};
  for(int c=0;c < game.battleState.proOneIcons.length;c++){
   int x=(strip.getWidth() >> 3) * 10 + (c % 2) * (GameCanvas.screenWidth / 3);
   int y=n + (c >> 1) * game.battleState.proOneIcons[c].getHeight();
   GameUtil.drawImage(GameCanvas.graphics2,game.battleState.proOneIcons[c],x,y,Graphics.TOP | Graphics.LEFT);
   if(p_cal[c] != null)
    Painter.drawRichText(p_cal[c],x + (game.battleState.proOneIcons[c].getWidth() >> 1) * 3,y + (game.battleState.proOneIcons[c].getHeight() - 20 >> 1),(byte)9,(byte)1);
  }
  n+=(strip.getHeight() >> 3) * 9;
  final Image img=GameCanvas.loadIcon(865);
  if(img != null)
   GameUtil.drawImage(GameCanvas.graphics2,img,GameCanvas.screenWidth - img.getWidth() >> 1,n,Graphics.TOP | Graphics.LEFT);
  return n;
 }

 private int drawFrame(final int[] spanX,final int[] spanY,final int[] originX,final int[] originY,final String title){
  int n=0;
  Painter.drawRectIfEnabled(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight,(byte)2);
  final Image strip=GameCanvas.loadIcon(835);
  // Round the tile count up so the last partial tile still covers the right edge, e.g. width 240
  // with 100-wide tiles gives 3.
  int c=GameCanvas.screenWidth / strip.getWidth();
  if(GameCanvas.screenWidth % strip.getWidth() > 0)
   c++;
  for(int I_FILL=0;I_FILL < c;I_FILL++)
   GameUtil.drawImageRegion(
     GameCanvas.graphics2,strip,0,0,strip.getWidth(),strip.getHeight(),3,I_FILL * strip.getWidth()
     + 0,n,Graphics.TOP | Graphics.LEFT);
  n+=strip.getHeight();
  if(game.animator.instImages != null){
   // Tab positions are in eighths of the screen, shifted by the HUD offset converted to whole
   // eighths.
   GameUtil.drawImage(GameCanvas.graphics2,GameCanvas.loadIcon(95),(GameCanvas.screenWidth
     >> 3) * (tab + (game.combatHud.values[0] / (GameCanvas.screenWidth >> 3))),
    0,Graphics.TOP | Graphics.LEFT);
   for(int I_TITLE=0;I_TITLE < game.animator.instImages.length;I_TITLE++){
    if(game.animator.instImages[I_TITLE] != null)
     GameUtil.drawImage(GameCanvas.graphics2,game.animator.instImages[I_TITLE],spanX[0] + originX[0] + 0 +
       ((GameCanvas.screenWidth >> 3) - game.animator.instImages[I_TITLE].getWidth() >> 1) + (GameCanvas.screenWidth >> 3) * I_TITLE,
       (n + (spanY[0] + originY[0]) - game.animator.instImages[I_TITLE].getHeight()) >> 1,
       Graphics.TOP | Graphics.LEFT);
   }
  }else
   Painter.drawTextColored(title,GameCanvas.screenWidth - title.length() * 18 >> 1,strip.getHeight() - 20 >> 1,(byte)1,Graphics.TOP | Graphics.LEFT);
  // The returned height is the strip height plus a quarter of it, where panel content starts.
  n+=strip.getHeight() >> 2;
  return n;
 }

 /**
  * Static and sent without markFinished.
  */
 public static void sendMoneyRequest(final long run){
  final Packet p=new Packet(11115);
  p.writeLong(run);
  GameCanvas.netClient.sendMessage(p);
 }

 private void updateSelected(){
  if(GameCanvas.currentWindow != 22){
   final int w0=GameCanvas.loadIcon(555).getWidth();
   int height=GameCanvas.loadIcon(835).getHeight();
   height+=(GameCanvas.loadIcon(555).getHeight() >> 3) * 10;
   int x=(w0 >> 1) - offsetX + 0;
   x+=selectedIndex * 42;
   int y=height + 20;
   y+=(selectedRow - 2) * 42;
   // The old tooltip is released even when the index is past the list end, so no tooltip is left
   // showing then.
   release();
   // Item rows start at selectedRow 2 with eight items per row, e.g. row 3, column 4 gives index
   // 12; rows above 2 clamp to 0.
   final int I_SELECTED=Math.max(0,((selectedRow - 2) << 3) + selectedIndex);
   if(I_SELECTED < items3.size()){
    final Item item=(Item)items3.elementAt(I_SELECTED);
    x+=36;
    y+=36;
    showItemTooltip(item,x,y);
   }
  }
 }

 private void updateFocusedSlot(){
  if(busy){
   // 294 is seven 42-pixel cells, centered horizontally.
   final int x0=GameCanvas.screenWidth - 294 >> 1;
   final int y0=GameCanvas.screenHeight - ((itemCursor % 6 > 0 ? 1:0) + (itemCursor >> 3) + 3) * 42 >> 1;
   // altItems is laid out six per row, e.g. activeTab 8 is row 1, column 2.
   final int pageY=activeTab / 6;
   final int colX=activeTab % 6;
   int x=x0 + 21;
   x+=colX * 42 + 2;
   int y=y0 + 42;
   y+=pageY * 42;
   release();
   if(activeTab < altItems.size()){
    final Item item=(Item)altItems.elementAt(activeTab);
    x+=36;
    y+=36;
    showItemTooltip(item,x,y);
   }
  }
 }

 public final void handlePointerPressed(final int x,final int y){
  final Image spin=GameCanvas.loadIcon(75);
  final Image strip=GameCanvas.loadIcon(835);
  final int correct_width=GameCanvas.loadIcon(805).getWidth();
  final int correct_height=GameCanvas.loadIcon(805).getHeight();
  final int cancel_width=GameCanvas.loadIcon(815).getWidth();
  final int cancel_height=GameCanvas.loadIcon(815).getHeight();
  if(GameUtil.isInsideInclusive(x,y,0 + 5,GameCanvas.screenHeight - correct_height,correct_width,correct_height)){
   boolean sent=false;
   // sent only turns true if some counts3 entry is non-zero, i.e. points were moved this session.
   for(int c=0;c < stats.length;c++){
    if(counts3[c] != 0)
     sent=true;
   }
   // Nothing is confirmed while a message box is already up; which notice is shown depends on
   // whether free points remain.
   if(game.messageBox.active || !sent){
    if(freePoints != 0)
     game.messageBox.post("chưa phân bổ điểm tiềm năng",(byte)0);
    else
     game.messageBox.post("ko có điểm tiềm năng！",(byte)0);
    return;
   }
   game.messageBox.setContent("x.nhận lưu điểm thuộc tính？",(byte)2,(byte)5);
   final Vector data=new Vector();
   // The current window id travels with the confirm box so its answer knows which panel asked.
   data.addElement(new byte[]{GameCanvas.currentWindow});
   game.messageBox.optionArgs=data;
  }else if(GameUtil.isInsideInclusive(x,y,GameCanvas.screenWidth - cancel_width,GameCanvas.screenHeight - 5 - cancel_height,cancel_width,cancel_height)){
   if(!game.messageBox.active){
    tab=0;
    game.battleState.releaseProIcons();
    game.resetAll();
   }
  }else if(!GameUtil.isInsideInclusive(x,y,0,0,GameCanvas.screenWidth,strip.getHeight())){
   int height=0;
   height+=(strip.getHeight() >> 2) * 5;
   height+=(GameCanvas.loadIcon(555).getHeight() >> 3) * 9;
   for(byte I_BTN=0;I_BTN < 5;I_BTN++){
    // Five bars spaced 1.5 bar heights apart; a first tap only selects the row and a second tap
    // adjusts it.
    if(GameUtil.isInsideInclusive(x,y,game.battleState.proTwoIcons[I_BTN].getWidth() >> 1,height + (game.battleState.proTwoIcons[I_BTN].getHeight() >> 1) * (I_BTN % 5) * 3 + game.battleState.proTwoIcons[I_BTN].getHeight(),game.battleState.proTwoIcons[I_BTN].getWidth() + spin.getWidth() * 7,game.battleState.proTwoIcons[I_BTN].getHeight())){
     if(selectedRow != I_BTN)
      selectedRow=I_BTN;
     else{
      // left part of the row lowers the value, right part raises it
      if(GameUtil.isInsideInclusive(x,y,game.battleState.proTwoIcons[I_BTN].getWidth() + spin.getWidth(),height + (game.battleState.proTwoIcons[I_BTN].getHeight() >> 1) * selectedRow * 3 + game.battleState.proTwoIcons[I_BTN].getHeight(),spin.getWidth() * 3,game.battleState.proTwoIcons[I_BTN].getHeight())){
       // Points move one at a time between freePoints and counts3, so their sum stays fixed and
       // neither goes below zero.
       if(counts3[selectedRow] > 0){
        counts3[selectedRow]--;
        freePoints++;
       }
      }else if(GameUtil.isInsideInclusive(x,y,game.battleState.proTwoIcons[I_BTN].getWidth() + spin.getWidth() * 6,height + (game.battleState.proTwoIcons[I_BTN].getHeight() >> 1) * selectedRow * 3 + game.battleState.proTwoIcons[I_BTN].getHeight(),spin.getWidth() * 3,game.battleState.proTwoIcons[I_BTN].getHeight())){
       if(freePoints > 0){
        counts3[selectedRow]++;
        freePoints--;
       }
      }
     }
     break;
    }
   }
   // Every tap below the header updates the tutorial state, even one that hits no bar.
   game.setTutorialState(game.isPlayerReady,(byte)0x2,(byte)0);
  }else{
   // Taps on the header strip only record the x position; y is pinned to 0.
   game.combatHud.levels[0]=x;
   game.combatHud.counts[0]=0;
  }
 }

 public final void sendSpendPoints(final long qty){
  game.markFinished();
  final Packet p=new Packet(10714);
  p.writeByte((byte)0);
  p.writeLong(qty);
  GameCanvas.netClient.sendMessage(p);
 }

 public final void readItemList(final Packet packet){
  final Vector p=new Vector();
  final long invokerID=packet.readLong();
  // The count byte is read as unsigned, 0 to 255.
  final int count=packet.readByte() & 0xff;
  for(int I_LIST=0;I_LIST < count;I_LIST++){
   final long id=packet.readLong();
   final byte text=packet.readByte();
   final short I_TEXT=packet.readShort();
   final String b=packet.readString();
   final byte rank=packet.readByte();
   final byte color=packet.readByte();
   final byte btype=packet.readByte();
   final byte rank2=packet.readByte();
   final byte flag=packet.readByte();
   // Fields must be read in the order the server writes them; the Item constructor takes them in a
   // different order.
   p.addElement(new Item(id,color,I_TEXT,text,b,rank,(byte)0x2,btype,rank2,flag));
  }
  final Vector ids=new Vector();
  // The invoker id is stored even when the list is empty, as a one-element vector holding a long
  // array.
  ids.addElement(new long[]{invokerID});
  game.itemGrid.extras=ids;
  if(count <= 0){
   game.messageBox.post("ko có đạo cụ!",(byte)0);
  }else
   game.itemGrid.open(p,"bảng liệt kê đạo cụ",(byte)101);
 }

 public final void handleTabClick(final int x,final int y){
  final int correct_width=GameCanvas.loadIcon(805).getWidth();
  final int correct_height=GameCanvas.loadIcon(805).getHeight();
  final int cancel_width=GameCanvas.loadIcon(815).getWidth();
  final int cancel_height=GameCanvas.loadIcon(815).getHeight();
  final Image strip=GameCanvas.loadIcon(835);
  if(!GameUtil.isInsideInclusive(x,y,0 + 5,GameCanvas.screenHeight - correct_height,correct_width,correct_height)){
   if(GameUtil.isInsideInclusive(x,y,GameCanvas.screenWidth - 5 - cancel_width,GameCanvas.screenHeight - cancel_height,cancel_width,cancel_height)){
    game.resetAll();
   }else if(GameUtil.isInsideInclusive(x,y,216,strip.getHeight() + 30,144,20))
    selectedIndex=0;
   else if(GameUtil.isInsideInclusive(x,y,216,strip.getHeight() + 30 + 40,144,20))
    selectedIndex=1;
   else if(GameUtil.isInsideInclusive(x,y,216,strip.getHeight() + 30 + 80,144,20)){
    // A first tap on the third row selects it; a second tap opens the store/withdraw dialog with
    // the current gold amount attached.
    if(selectedIndex != 2) selectedIndex=2;
    else{
     game.confirmDialog.open(new String[]{"lưu","lấy ra"},false,(byte)86);
     final Vector data=new Vector();
     data.addElement(new int[]{goldAmount});
     game.confirmDialog.data=data;
    }
   }
  }
 }

 public final void readSkillData(final Packet packet){
  setPageState((byte)0,(byte)0,(byte)0);
  bagItems=new Vector();
  items3=new Vector();
  // The leading byte and the byte after the bag list are read only to keep the stream aligned.
  packet.readByte();
  final byte bgs=packet.readByte();
  for(byte I_BAG=0;I_BAG < bgs;I_BAG++){
   final long id=packet.readLong();
   final byte text=packet.readByte();
   final short shape=packet.readShort();
   final String b=packet.readString();
   final byte rank=packet.readByte();
   final byte color=packet.readByte();
   final byte btype=packet.readByte();
   bagItems.addElement(new Item(id,color,shape,text,b,rank,(byte)2,btype,(byte)0,(byte)0));
  }
  packet.readByte();
  // Exactly five groups follow, each tagged with its own optionLevels entry.
  for(int I_BAG=0;I_BAG < 5;I_BAG++){
   final byte gs=packet.readByte();
   for(int I_ITM=0;I_ITM < gs;I_ITM++){
    final long id=packet.readLong();
    final byte text=packet.readByte();
    final short shape=packet.readShort();
    final String b=packet.readString();
    final byte rank=packet.readByte();
    final byte color=packet.readByte();
    final byte btype=packet.readByte();
    items3.addElement(new Item(id,color,shape,text,b,rank,optionLevels[I_BAG],btype,(byte)0,(byte)0));
   }
  }
  // The state is only set when not already in window 103, so a refresh does not re-enter it.
  if(GameCanvas.currentWindow != 103)
   game.setState((byte)103);
 }

 public final void handlePasswordClick(final int x,final int y){
  final int correct_width=GameCanvas.loadIcon(805).getWidth();
  final int correct_height=GameCanvas.loadIcon(805).getHeight();
  final int cancel_width=GameCanvas.loadIcon(815).getWidth();
  final int cancel_height=GameCanvas.loadIcon(815).getHeight();
  final Image strip=GameCanvas.loadIcon(835);
  if(GameUtil.isInsideInclusive(x,y,0 + 5,GameCanvas.screenHeight - correct_height,correct_width,correct_height)){
   // labels[1] and labels[2] must both be set and equal; only labels[0] and labels[1] go out in
   // the packet.
   if(labels == null || labels[1] == null){
    game.messageBox.post("mật mã mới ko thể để trống!",(byte)0);
    return;
   }else if(labels == null || labels[2] == null){
    game.messageBox.post("mật mã ko đc để trống!",(byte)0);
    return;
   }else if(labels[1].equals(labels[2])){
    final String[] s=labels;
    game.markFinished();
    final Packet p=new Packet(10444);
    p.writeString(s[0]);
    p.writeString(s[1]);
    GameCanvas.netClient.sendMessage(p);
    game.resetAll();
    // Labels are cleared to empty strings, not null, after sending.
    for(int c=0;c < labels.length;c++)
     labels[c]="";
   }else{
    game.messageBox.post("mật mã mới ko đồng nhất, xin nhập lại!",(byte)0);
    return;
   }
  }else if(GameUtil.isInsideInclusive(x,y,GameCanvas.screenWidth - 5 - cancel_width,GameCanvas.screenHeight - cancel_height,cancel_width,cancel_height)){
   game.resetAll();
  }else if(GameUtil.isInsideInclusive(x,y,180,strip.getHeight() + 30 + 40,180,20)){
   // The first tap on a row selects it and a second opens the menu screen in mode 14; row 0 also
   // needs canOpenMenu.
   if(selectedIndex == 0){
    if(this.canOpenMenu){
     game.audio=new MenuScreen(game);
     game.audio.setMode((byte)14);
    }
   }
   else selectedIndex=0;
  }
  else if(GameUtil.isInsideInclusive(x,y,180,strip.getHeight() + 30 + 120,180,20)){
   if(selectedIndex == 1){
    game.audio=new MenuScreen(game);
    game.audio.setMode((byte)14);}
   else selectedIndex=1;
  }
  else if(GameUtil.isInsideInclusive(x,y,180,strip.getHeight() + 30 + 160,180,20)) {if(selectedIndex == 2){
   game.audio=new MenuScreen(game);
    game.audio.setMode((byte)14);}
   else selectedIndex=2;
  }
 }
  
  /**
   * The kind byte picks the operation: 0 adds an item, 1 sets a count, 2 removes, 3 renames and
   * sets the tier. A category of 1 targets items3 (or altItems for counts and removals while
   * busy); any other category targets bagItems. An unknown kind reads nothing more but still
   * refreshes the tooltip.
   */
  public final void applyInventoryUpdate(Packet packet) {
    byte kind = packet.readByte();
    byte category = packet.readByte();
    
    switch (kind) {
      case 0:
        // All fields are read before the Item is built; skipping or reordering a read would shift
        // every later field in the packet.
        byte quality = packet.readByte();
        long itemId = packet.readLong();
        byte level = packet.readByte();
        short type = packet.readShort();
        String name = packet.readString();
        byte operation = packet.readByte();
        byte bonuses = packet.readByte();
        byte slot = packet.readByte();
        
        Item newItem = new Item(itemId, bonuses, type, level, name, operation, quality, slot, (byte) 0, (byte) 0);
        if (category == 1) {
          this.items3.addElement(newItem);
        } else {
          this.bagItems.addElement(newItem);
        }
        break;
      case 1:
        long targetId = packet.readLong();
        // This is a single signed byte, so counts arrive in the range -128 to 127.
        byte newQuantity = packet.readByte();
        
        if (category == 1) {
          if (this.busy) {
            // Only the first item with a matching id is updated; a duplicate id further along is
            // left untouched.
            for (int i = 0; i < this.altItems.size(); i++) {
              Item item = (Item) this.altItems.elementAt(i);
              if (item.itemId == targetId) {
                item.count = newQuantity;
                break;
              }
            }
          } else {
            for (int i = 0; i < this.items3.size(); i++) {
              Item item = (Item) this.items3.elementAt(i);
              if (item.itemId == targetId) {
                item.count = newQuantity;
                break;
              }
            }
          }
        } else {
          for (int i = 0; i < this.bagItems.size(); i++) {
            Item item = (Item) this.bagItems.elementAt(i);
            if (item.itemId == targetId) {
              item.count = newQuantity;
              break;
            }
          }
        }
        break;
      case 2:
        long removeId = packet.readLong();
        
        if (category == 1) {
          if (this.busy) {
            for (int i = 0; i < this.altItems.size(); i++) {
              Item item = (Item) this.altItems.elementAt(i);
              if (item.itemId == removeId) {
                // The loop breaks right after removing, so the index shift caused by removeElement
                // is never seen.
                this.altItems.removeElement(item);
                break;
              }
            }
          } else {
            for (int i = 0; i < this.items3.size(); i++) {
              Item item = (Item) this.items3.elementAt(i);
              if (item.itemId == removeId) {
                this.items3.removeElement(item);
                break;
              }
            }
          }
        } else {
          for (int i = 0; i < this.bagItems.size(); i++) {
            Item item = (Item) this.bagItems.elementAt(i);
            if (item.itemId == removeId) {
              this.bagItems.removeElement(item);
              break;
            }
          }
        }
        break;
      case 3:
        long itemJiId = packet.readLong();
        String jiName = packet.readString();
        byte jiSlot = packet.readByte();
        
        if (category == 1) {
          for (int i = 0; i < this.items3.size(); i++) {
            Item item = (Item) this.items3.elementAt(i);
            if (item.itemId == itemJiId) {
              item.itemName = jiName;
              item.tier = jiSlot;
              break;
            }
          }
        } else {
          for (int i = 0; i < this.bagItems.size(); i++) {
            Item item = (Item) this.bagItems.elementAt(i);
            if (item.itemId == itemJiId) {
              item.itemName = jiName;
              item.tier = jiSlot;
              break;
            }
          }
        }
        break;
    }
    
    // After any change the tooltip is rebuilt so it shows the updated item, or disappears if the
    // selected cell is now empty.
    if (this.busy) {
      this.updateFocusedSlot();
    } else {
      byte mode = this.viewMode;
      int topHeight = GameCanvas.loadIcon(865).getHeight();
      int capHeight = GameCanvas.loadIcon(835).getHeight();
      switch (mode) {
        case 0: {
          // This scroll is clamped to 0..1. Row 2 gives 0 and row 3 or higher gives 1, so the grid
          // moves up at most one 42-pixel row.
          int scrollOffset = Math.min(1, Math.max(0, this.selectedRow - 3 + 1));
          int tooltipY = capHeight + 10 + 0;
          // Subtraction binds tighter than the shift, so this is (screenWidth - 420) / 2, which
          // centres a 420-wide grid; a 640-wide screen gives 110.
          int tooltipX = (GameCanvas.screenWidth - 420 >> 1) + 0;
          // The cell pitch is 42 pixels, or 39 when canRender is set.
          int slotX = tooltipX + (42 - (GameCanvas.canRender ? 3 : 0)) * this.selectedIndex;
          int slotY = tooltipY + (this.selectedRow - scrollOffset) * 42;
          this.release();
          // There are ten cells per row, so row 2, column 4 is index 24. The index uses the
          // unscrolled row, while slotY uses the scrolled one.
          int itemIndex = Math.max(0, this.selectedRow * 10 + this.selectedIndex);
          if (itemIndex < this.bagItems.size()) {
            Item item = (Item) this.bagItems.elementAt(itemIndex);
            // The tooltip is anchored 36 pixels right of and below the cell's corner.
            this.showItemTooltip(item, slotX + 36, slotY + 36);
          }
          break;
        }
        case 1: {
          int bagScroll = Math.min(1, Math.max(0, this.bagRow - 1));
          int tooltipY = (GameCanvas.screenHeight - topHeight >> 1) + 20 + 20;
          int tooltipX = (GameCanvas.screenWidth - 420 >> 1) + 0;
          int slotX = tooltipX + (42 - (GameCanvas.canRender ? 3 : 0)) * this.selectedIndex;
          int slotY = tooltipY + this.bagRow * 42;
          this.release();
          // Bag rows are not scrolled here, so the index is simply bagRow * 10 + selectedIndex.
          int itemIndex = Math.max(0, this.bagRow * 10 + this.selectedIndex);
          if (itemIndex < this.items3.size()) {
            Item item = (Item) this.items3.elementAt(itemIndex);
            this.showItemTooltip(item, slotX + 36, slotY + 36);
          }
          break;
        }
      }
    }
  }
  
  public final void handleTapPage(int x, int y) {
    int backIconWidth = GameCanvas.loadIcon(805).getWidth();
    int backIconHeight = GameCanvas.loadIcon(805).getHeight();
    int confirmIconWidth = GameCanvas.loadIcon(815).getWidth();
    int confirmIconHeight = GameCanvas.loadIcon(815).getHeight();
    javax.microedition.ui.Image itemFrame = GameCanvas.loadIcon(835);
    javax.microedition.ui.Image itemIcon = GameCanvas.loadIcon(535);
    
    // the left soft button has no action on this page
    if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - backIconHeight, backIconWidth, backIconHeight)) {
      return;
    }
    
    // The right soft button clears the page state before exit so the next opening starts from page
    // state 0.
    if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - confirmIconWidth, GameCanvas.screenHeight - confirmIconHeight, confirmIconWidth, confirmIconHeight)) {
      this.release();
      this.setPageState((byte) 0, (byte) 0, (byte) 0);
      GameCanvas.popKey();
      return;
    }
    
    // The previous-page button sits at a quarter of the screen width: 160 on a 640-wide screen.
    // Its hit box is 54x20 along the bottom 20 pixels.
    int prevButtonX = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2);
    if (GameUtil.isInsideInclusive(x, y, prevButtonX - (javax.microedition.ui.TextFont.stringWidth("trang tr\u01b0\u1edbc") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
      // currentPage is kept at 1 or above; at page 1 a message is posted instead of paging.
      if (this.currentPage <= 1) {
        this.game.messageBox.post("trang th\u1ee9 1 h.nay!", (byte) 0);
      } else {
        if (--this.currentPage <= 0) {
          this.currentPage = 1;
        }
        // sv is 0 for rows 0 to 5, so with the four-row grid it normally adds nothing.
        int sv = Math.max(0, this.selectedRow - 4 - 1);
        int startY = itemFrame.getHeight() + 20;
        startY += 0;
        int startX = GameCanvas.canRender ? 5 : 0;
        startX = 9 - startX + itemIcon.getWidth();
        startX *= this.selectedIndex;
        startX += 18;
        int screenX = startX;
        int screenY = startY + (10 + itemIcon.getHeight()) * (this.selectedRow - sv);
        this.release();
        // A page holds 40 items (4 rows of 10). On page 2, row 1, column 3, with sv at 0, the
        // index is 10 + 40 + 3 = 53.
        int itemIndex = (this.selectedRow + sv) * 10;
        int page = this.currentPage - 1;
        if (page <= 0) page = 0;
        itemIndex += 40 * page;
        itemIndex += this.selectedIndex;
        // Indexes past the end of items2, such as empty cells on the last page, clear the
        // selection instead of failing.
        if (itemIndex < this.items2.size()) {
          this.selectedItem = (Item) this.items2.elementAt(itemIndex);
          this.showItemTooltip(this.selectedItem, screenX + 36, screenY + 36);
        } else {
          this.release();
        }
      }
      return;
    }
    
    // The next-page button mirrors the previous one at three quarters of the width; currentPage
    // never exceeds pageCount2.
    int nextButtonX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2);
    if (GameUtil.isInsideInclusive(x, y, nextButtonX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
      if (this.currentPage >= this.pageCount2) {
        this.game.messageBox.post("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
      } else {
        if (++this.currentPage >= this.pageCount2) {
          this.currentPage = this.pageCount2;
        }
        int sv = Math.max(0, this.selectedRow - 4 - 1);
        int startY = itemFrame.getHeight() + 20;
        startY += 0;
        int startX = GameCanvas.canRender ? 5 : 0;
        startX = 9 - startX + itemIcon.getWidth();
        startX *= this.selectedIndex;
        startX += 18;
        int screenX = startX;
        int screenY = startY + (10 + itemIcon.getHeight()) * (this.selectedRow - sv);
        this.release();
        int itemIndex = (this.selectedRow + sv) * 10;
        int page = this.currentPage - 1;
        if (page <= 0) page = 0;
        itemIndex += 40 * page;
        itemIndex += this.selectedIndex;
        if (itemIndex < this.items2.size()) {
          this.selectedItem = (Item) this.items2.elementAt(itemIndex);
          this.showItemTooltip(this.selectedItem, screenX + 36, screenY + 36);
        } else {
          this.release();
        }
      }
      return;
    }
    
    int sv = Math.max(0, this.selectedRow - 4 - 1);
    int startY = itemFrame.getHeight() + 20;
    startY += 0;
    
    int gridStartX = GameCanvas.canRender ? 5 : 0;
    gridStartX = 9 - gridStartX + itemIcon.getWidth();
    
    // The item grid is always 4 rows by 10 columns, whatever the size of items2.
    for (byte row = 0; row < 4; ++row) {
      for (byte col = 0; col < 10; ++col) {
        int cellX = gridStartX;
        cellX *= col;
        cellX += 18;
        int cellY = (10 + itemIcon.getHeight()) * row;
        cellY += startY;
        
        if (GameUtil.isInsideInclusive(x, y, cellX, cellY, itemIcon.getWidth(), itemIcon.getHeight())) {
          // The first tap on a cell only selects it and shows its tooltip. A second tap on the
          // same cell opens the action dialog.
          if (this.selectedIndex != col || this.selectedRow != row + sv) {
            this.release();
            this.selectedIndex = col;
            this.selectedRow = (byte)(row + sv);
            int itemIndex = (this.selectedRow + sv) * 10;
            int page = this.currentPage - 1;
            if (page <= 0) {
              page = 0;
            }
            itemIndex += 40 * page;
            itemIndex += this.selectedIndex;
            if (itemIndex < this.items2.size()) {
              this.selectedItem = (Item) this.items2.elementAt(itemIndex);
              this.showItemTooltip(this.selectedItem, cellX + 36, cellY + 36);
            } else {
              this.release();
            }
          } else if (this.selectedItem != null) {
            int itemIndex = (this.selectedRow + sv) * 10;
            int page = this.currentPage - 1;
            if (page <= 0) {
              page = 0;
            }
            itemIndex += 40 * page;
            itemIndex += this.selectedIndex;
            if (itemIndex < this.items2.size()) {
              this.selectedItem = (Item) this.items2.elementAt(itemIndex);
              // The dialog labels depend on bonus: 0 and 1 give different first options.
              switch (this.selectedItem.bonus) {
                case 0:
                  this.game.confirmDialog.open(new String[]{"kh\u00f3a", "xem"}, false, (byte) 80);
                  break;
                case 1:
                  this.game.confirmDialog.open(new String[]{"m\u1edf kh\u00f3a", "xem"}, false, (byte) 80);
                  break;
              }
              // The dialog receives the chosen item as the only element of its data vector.
              Vector detailData = new Vector();
              detailData.addElement(this.selectedItem);
              this.game.confirmDialog.data = detailData;
            } else {
              this.release();
            }
            // This break leaves only the column loop; the remaining rows are still tested but
            // cannot match the same point.
            break;
          } else {
            int itemIndex = (this.selectedRow + sv) * 10;
            int page = this.currentPage - 1;
            if (page <= 0) {
              page = 0;
            }
            itemIndex += 40 * page;
            itemIndex += this.selectedIndex;
            if (itemIndex < this.items2.size()) {
              this.selectedItem = (Item) this.items2.elementAt(itemIndex);
              this.showItemTooltip(this.selectedItem, cellX + 36, cellY + 36);
            } else {
              this.release();
            }
            break;
          }
        }
      }
    }
  }
  
  public final void applyPageSetting(Packet packet) {
    // The bank's gold (drawn in the bank row) is read before the gold carried (the pocket row and
    // the deposit limit); the state switch happens only after both reads.
    this.goldAmount = packet.readInt();
    GameCanvas.player.money = packet.readInt();
    this.game.setState((byte) 104);
  }
  
  public final void handleTapSlot(int x, int y) {
    javax.microedition.ui.Image itemFrame = GameCanvas.loadIcon(835);
    int buttonWidth = GameCanvas.loadIcon(805).getWidth();
    int buttonHeight = GameCanvas.loadIcon(805).getHeight();
    int cancelWidth = GameCanvas.loadIcon(815).getWidth();
    int cancelHeight = GameCanvas.loadIcon(815).getHeight();
    
    // the left soft button has no action on this page
    if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - buttonHeight, buttonWidth, buttonHeight)) {
      return;
    }
    
    if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - cancelWidth, GameCanvas.screenHeight - cancelHeight, cancelWidth, cancelHeight)) {
      this.game.resetAll();
      return;
    }
    
    int startY = itemFrame.getHeight() + 30;
    startY += 0;
    
    for (byte i = 0; i < this.ids.length; ++i) {
      // Rows are 30 pixels apart (10 * 3) and 20 high, with a 54-pixel margin on each side.
      if (GameUtil.isInsideInclusive(x, y, 54, startY + i * 10 * 3, GameCanvas.screenWidth - 108, 20)) {
        if (this.selectedRow == i) {
          // lockStates must be at least as long as ids, because it is indexed by the same row.
          if (this.lockStates[i] == 0) {
            this.game.confirmDialog.open(new String[]{"kh\u00f3a", "xem"}, false, (byte) 79);
          } else {
            this.game.confirmDialog.open(new String[]{"m\u1edf kh\u00f3a", "xem"}, false, (byte) 79);
          }
          
          Vector slotData = new Vector();
          // The row's id is passed wrapped in a one-element long array inside the vector.
          long[] slotInfo = new long[]{this.ids[this.selectedRow]};
          slotData.addElement(slotInfo);
          this.game.confirmDialog.data = slotData;
          return;
        }
        this.selectedRow = i;
      }
    }
  }
  
  public final void applyLockState(Packet packet) {
    this.coins = packet.readInt();
    this.moneyType = packet.readByte();
  }
  
  public final void handleTapGrid(int x, int y) {
    int visibleCount = 4;
    javax.microedition.ui.Image itemFrame = GameCanvas.loadIcon(835);
    int buttonWidth = GameCanvas.loadIcon(805).getWidth();
    int buttonHeight = GameCanvas.loadIcon(805).getHeight();
    int panelWidth = GameCanvas.loadIcon(815).getWidth();
    int panelHeight = GameCanvas.loadIcon(815).getHeight();
    
    // the left soft button has no action on this page
    if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - buttonHeight, buttonWidth, buttonHeight)) {
      return;
    }
    
    if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - panelWidth, GameCanvas.screenHeight - panelHeight, panelWidth, panelHeight)) {
      this.release();
      this.game.resetAll();
      return;
    }
    
    if (this.itemLists != null) {
      // At most four rows are shown, fewer when itemLists is shorter.
      visibleCount = this.itemLists.length < 4 ? this.itemLists.length : 4;
    }
    // sv keeps the selection inside the visible window: selectedIndex 6 with 4 visible rows gives
    // sv 3, so rows 3 to 6 are shown.
    int sv = Math.max(0, this.selectedIndex - visibleCount + 1);
    int startY = itemFrame.getHeight() + 20;
    startY += 0;
    // helpLines must be non-null; each line pushes the list down 30 pixels, plus a 40-pixel gap.
    startY += this.helpLines.length * 30;
    startY += 40;
    
    int startX = 0;
    startX += GameCanvas.screenWidth >> 3;
    
    for (int i = 0; i < visibleCount; ++i) {
      if (GameUtil.isInsideInclusive(x, y, startX, startY + i * 20, GameCanvas.screenWidth - (GameCanvas.screenWidth >> 2), 20)) {
        if (this.selectedIndex == i + sv) {
          if (this.selectedItem != null) {
            // When no item is selected, expiry keeps its previous value and that value is sent.
            this.expiry = this.selectedItem.itemId;
          }
          
          if (this.itemLevels != null) {
            long targetId = this.expiry;
            // itemLevels is indexed by the absolute selectedIndex, so it must cover every scrolled
            // row.
            short sliceIndex = this.itemLevels[this.selectedIndex];
            // The request carries a zero byte, then the long id, then the short, in that order.
            Packet actionPacket = new Packet(10266);
            actionPacket.writeByte((byte) 0);
            actionPacket.writeLong(targetId);
            actionPacket.writeShort(sliceIndex);
            GameClient.sendMessage(actionPacket);
          }
          return;
        }
        this.selectedIndex = (byte)(i + sv);
      }
    }
  }
  
  public final void applyEquipState(Packet packet) {
    // When the flag is false, slots[0][0] keeps its previous item.
    if (packet.readBoolean()) {
      long id = packet.readLong();
      String name = packet.readString();
      byte level = packet.readByte();
      short idx = packet.readShort();
      String desc = packet.readString();
      byte operation = packet.readByte();
      byte count = packet.readByte();
      byte slot = packet.readByte();
      
      // The constructor receives count before idx, which is not the order they were read in.
      Item newItem = new Item(id, name, count, idx, level, desc, operation, (byte) 1, slot);
      this.slots[0][0] = newItem;
    }
    
    // The other two slots and the price are reset whether or not an item arrived.
    this.slots[1][0] = null;
    this.slots[2][0] = null;
    this.coins = 0;
    this.moneyType = 0;
  }
  
  public final void handleTapPanel(int x, int y) {
    int startY = GameCanvas.loadIcon(835).getHeight() + 20 + 0 + 30 + 30 + 120;
    
    int buttonWidth = GameCanvas.loadIcon(805).getWidth();
    int buttonHeight = GameCanvas.loadIcon(805).getHeight();
    int panelWidth2 = GameCanvas.loadIcon(815).getWidth();
    int panelHeight2 = GameCanvas.loadIcon(815).getHeight();
    
    if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - buttonHeight, buttonWidth, buttonHeight)) {
      // The dialog data is a five-element vector whose positions are fixed: items, texts, owner
      // id, level pair, selection pair.
      this.game.confirmDialog.open(UiTexts.replyActions, false, (byte) 93);
      Vector data = new Vector();
      data.addElement(this.equipped);
      data.addElement(new String[]{this.titleText, this.emptyText, this.footer});
      data.addElement(new long[]{this.ownerId});
      data.addElement(new int[]{this.level, this.ownerLevel});
      data.addElement(new byte[]{this.selectedIndex, this.selectedRow});
      this.game.confirmDialog.data = data;
      return;
    }
    
    if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - panelWidth2, GameCanvas.screenHeight - panelHeight2, panelWidth2, panelHeight2)) {
      this.release();
      this.setPageState((byte) 0, (byte) 0, (byte) 0);
      // The guild info is cleared together with the page state so a later opening shows nothing
      // stale.
      this.setGuildInfo(0L, "", "", "", null);
      this.game.animator.runCommand(UiTexts.lookupTextBG);
      return;
    }
    
    // The first tap on this button selects index 4; the second sends the request, and only when
    // level is positive.
    if (GameUtil.isInsideInclusive(x, y, 282, startY + 6, 168, 20)) {
      if (this.selectedIndex == 4) {
        if (this.level > 0) {
          this.sendGrantRequest(this.ownerId, (byte) 0, this.level);
        }
      } else {
        this.selectedIndex = 4;
      }
    } else {
      for (int i = 0; i < 4; ++i) {
        // There are four 32x32 equipped cells with a 42-pixel pitch starting at x = 72; the
        // tooltip sits one pitch to the right.
        if (GameUtil.isInsideInclusive(x, y, i * 42 + 72, startY, 32, 32)) {
          if (this.selectedIndex != 3 || this.selectedRow != (byte) i) {
            this.release();
            this.selectedIndex = 3;
            this.selectedRow = (byte) i;
            Item item = null;
            if (this.selectedRow < this.equipped.length && this.selectedIndex == 3) {
              item = this.equipped[this.selectedRow];
            }
            int itemX = this.selectedRow * 42 + 72 + 42;
            int itemY = startY;
            this.showItemTooltip(item, itemX, itemY);
            break;
          }
          
          // Tapping an empty cell a second time just clears the tooltip.
          if (this.selectedRow < this.equipped.length && this.equipped[this.selectedRow] != null) {
            if (this.selectedItem == null) {
              this.release();
              this.selectedIndex = 3;
              this.selectedRow = (byte) i;
              Item item = null;
              if (this.selectedRow < this.equipped.length && this.selectedIndex == 3) {
                item = this.equipped[this.selectedRow];
              }
              int itemX = this.selectedRow * 42 + 72 + 42;
              int itemY = startY;
              this.showItemTooltip(item, itemX, itemY);
            } else {
              // With an item already shown, the second tap sends request type 1 with that item's
              // id.
              this.sendGrantRequest(this.ownerId, (byte) 1, this.equipped[this.selectedRow].itemId);
            }
          } else {
            this.release();
          }
          break;
        }
      }
    }
  }
  
  public final void applyOwnerState(Packet packet) {
    if (packet.readBoolean()) {
      long id = packet.readLong();
      String name = packet.readString();
      byte level = packet.readByte();
      short idx = packet.readShort();
      String desc = packet.readString();
      byte operation = packet.readByte();
      byte count = packet.readByte();
      byte slot = packet.readByte();
      
      Item newItem = new Item(id, name, count, idx, level, desc, operation, (byte) 1, slot);
      this.slots[0][0] = newItem;
    } else if (packet.readBoolean()) {
      long id = packet.readLong();
      String name = packet.readString();
      byte level = packet.readByte();
      short idx = packet.readShort();
      String desc = packet.readString();
      byte operation = packet.readByte();
      byte count = packet.readByte();
      byte slot = packet.readByte();
      
      Item newItem = new Item(id, name, count, idx, level, desc, operation, (byte) 1, slot);
      this.slots[0][0] = newItem;
    } else {
      this.slots[0][0] = null;
    }
    
    this.slots[1][0] = null;
    this.slots[2][0] = null;
    this.coins = 0;
    this.moneyType = 0;
  }
  
  public final void handleTapOptions(int x, int y) {
    javax.microedition.ui.Image panelIcon = GameCanvas.loadIcon(835);
    int closeWidth = GameCanvas.loadIcon(815).getWidth();
    int closeHeight = GameCanvas.loadIcon(815).getHeight();
    int confirmWidth = GameCanvas.loadIcon(805).getWidth();
    int confirmHeight = GameCanvas.loadIcon(805).getHeight();
    int baseY = 0;
    baseY += panelIcon.getHeight();
    baseY += panelIcon.getHeight() >> 2;
    
    if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - confirmHeight, confirmWidth, confirmHeight)) {
      this.tab = 0;
      
      // commit the edited option values
      for (int table = 0; table < this.secondaryBuffers.length; ++table) {
        if (this.secondaryBuffers[table] != null) {
          for (int entry = 0; entry < this.secondaryBuffers[table].length; ++entry) {
            this.primaryBuffers[table][entry] = this.secondaryBuffers[table][entry];
          }
        }
      }
      
      // Entry [1][6] drives music: 0 enables it and 1 disables it; any other value leaves the flag
      // unchanged.
      if (this.primaryBuffers[1][6] == 0) {
        this.enabledStates[1] = true;
      } else if (this.primaryBuffers[1][6] == 1) {
        this.enabledStates[1] = false;
      }
      
      GuildPanel guildPanel = this.game.battle;
      sendItemAction(this.primaryBuffers[0][0], this.primaryBuffers[0][1]);
      if (this.enabledStates[1] && this.primaryBuffers[1][6] == 0) {
        this.game.musicPlayer.stop();
        // The track file is picked by lastDirection, for example "music/3.mid".
        this.game.musicPlayer.load("music/" + (int) this.game.lastDirection + ".mid");
        this.game.musicPlayer.play();
      } else {
        this.game.musicPlayer.stop();
      }
      
      this.game.resetAll();
      this.game.messageBox.post("option save", (byte) 0);
      // The account data is saved after the reset so the committed options persist.
      this.game.accountData.save();
    } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - closeWidth, GameCanvas.screenHeight - closeHeight, closeWidth, closeHeight)) {
      this.tab = 0;
      boolean changed = false;
      
      for (int table = 0; table < this.primaryBuffers.length; ++table) {
        if (this.primaryBuffers[table] != null) {
          for (int i = 0; i < this.primaryBuffers[table].length; ++i) {
            // Any difference between the two tables prompts the save question instead of closing;
            // the prompt receives the current tab and the edited table.
            if (this.primaryBuffers[table][i] != this.secondaryBuffers[table][i]) {
              this.game.messageBox.setContent("option c\u00f3 save game ko?", (byte) 2, (byte) 50);
              Vector prompt = new Vector();
              prompt.addElement(new byte[]{this.selectedIndex});
              prompt.addElement(this.secondaryBuffers);
              this.game.messageBox.optionArgs = prompt;
              changed = true;
              break;
            }
          }
        }
      }
      
      if (!changed) {
        this.game.resetAll();
      }
    } else {
      int prevButtonX = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2);
      if (GameUtil.isInsideInclusive(x, y, prevButtonX - (javax.microedition.ui.TextFont.stringWidth("trang tr\u01b0\u1edbc") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
        // The page buttons act only on tab 2; on other tabs the tap is swallowed.
        if (this.selectedIndex != 2) return;
        if (this.currentPage <= 1) {
          this.game.messageBox.post("trang th\u1ee9 1 h.nay!", (byte) 0);
        } else {
          if (--this.currentPage <= 0) {
            this.currentPage = 1;
          }
        }
      } else {
        int nextButtonX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2);
        if (GameUtil.isInsideInclusive(x, y, nextButtonX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
          if (this.selectedIndex != 2) return;
          if (this.currentPage >= this.pageCount2) {
            this.game.messageBox.post("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
          } else {
            if (++this.currentPage >= this.pageCount2) {
              this.currentPage = this.pageCount2;
            }
          }
        } else if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, panelIcon.getHeight())) {
          // Taps in the top strip are handed to the button bar with the y value forced to 0.
          this.game.combatHud.levels[0] = x;
          this.game.combatHud.counts[0] = 0;
        } else if (GameUtil.isInsideInclusive(x, y, 0, baseY, GameCanvas.screenWidth, 20)) {
          for (byte i = 0; i < UiTexts.featureNames.length; ++i) {
            int sliceX = GameCanvas.screenWidth;
            sliceX /= 3;
            sliceX *= i;
            sliceX += 0;
            // Each tab's 36-pixel hit box is centred in its third of the width. On a 640-wide
            // screen, tab 1 starts at 213 + 106 - 18 = 301.
            sliceX += (GameCanvas.screenWidth / 6) - 18;
            
            // Switching tabs resets the row and column; tapping the current tab does nothing.
            if (GameUtil.isInsideInclusive(x, y, sliceX, baseY, 36, 20) && this.selectedIndex != i) {
              this.selectedIndex = i;
              this.selectedRow = 0;
              this.selectedColumn = 0;
              break;
            }
          }
        } else {
          switch (this.selectedIndex) {
            case 0:
              for (byte row = 0; row < UiTexts.registrationActions.length; ++row) {
                for (byte col = 0; col < UiTexts.registrationActions[row].length; ++col) {
                  // The buttons are 72x20, with columns 108 pixels apart from x = 90 and rows 40
                  // apart.
                  int buttonX = col * 108 + 90;
                  int buttonY = baseY + 60;
                  buttonY += row * 40;
                  
                  if (GameUtil.isInsideInclusive(x, y, buttonX, buttonY, 72, 20)) {
                    if (this.selectedRow == row && this.selectedColumn == col) {
                      // A second tap on the same button stores its column as the option value for
                      // that row.
                      this.secondaryBuffers[this.selectedIndex][this.selectedRow] = this.selectedColumn;
                      break;
                    }
                    this.selectedRow = row;
                    this.selectedColumn = col;
                  }
                }
              }
              break;
            case 1:
              for (byte row = 0; row < UiTexts.toggleSettings.length; ++row) {
                for (byte col = 0; col < UiTexts.toggleSettings[row].length; ++col) {
                  int sliceX = col * 72 + 90;
                  // Rows 0 to 3 fill the left half and rows 4 to 7 the right half; row 5 lands in
                  // the right half at vertical slot 1.
                  sliceX += (row >> 2) * (GameCanvas.screenWidth >> 1);
                  int buttonY = baseY + 40;
                  buttonY += row % 4 * 40;
                  
                  if (GameUtil.isInsideInclusive(x, y, sliceX, buttonY, 72, 20)) {
                    if (this.selectedRow == row && this.selectedColumn == col) {
                      this.secondaryBuffers[this.selectedIndex][this.selectedRow] = this.selectedColumn;
                      break;
                    }
                    this.selectedRow = row;
                    this.selectedColumn = col;
                  }
                }
              }
              break;
          }
        }
      }
    }
  }
  
  public final void applyOptionsState(Packet packet) {
    if (packet.readBoolean()) {
      long id = packet.readLong();
      String name = packet.readString();
      byte level = packet.readByte();
      short idx = packet.readShort();
      String desc = packet.readString();
      byte operation = packet.readByte();
      byte count = packet.readByte();
      byte slot = packet.readByte();
      
      // This path builds the item with type byte 2 where the other apply methods use 1; a false
      // flag clears the slot.
      Item newItem = new Item(id, name, count, idx, level, desc, operation, (byte) 2, slot);
      this.slots[0][0] = newItem;
    } else {
      this.slots[0][0] = null;
    }
    
    this.slots[1][0] = null;
    this.slots[2][0] = null;
    this.coins = 0;
    this.moneyType = 0;
  }

	public final void onTabClick(int x, int y) {
		int tabH = GameCanvas.loadIcon(835).getHeight();
		if (game.battleState.proOneIcons == null)
			return;
		for (int i = 0; i < game.battleState.proOneIcons.length; i++) {
			// Tabs are an eighth of the screen wide. On a 240 px screen each tab is 30 px, so tab
			// i starts at 30 * i.
			int cx = (GameCanvas.screenWidth >> 3) * i;
			if (GameUtil.isInsideInclusive(x, y, cx, 0, (GameCanvas.screenWidth >> 3), tabH)) {
				tab = (byte) i;
				setPageState((byte) 0, (byte) 0, (byte)0);
				switch (tab) {
				case 0:
					// Skipped when the target window is already open, so tapping the current tab
					// sends no new request.
					if (GameCanvas.currentWindow != 0x23)
						GameClient.sendText("S:510704&60");
					return;
				case 1:
					if (GameCanvas.currentWindow != 0x24)
						GameClient.sendText("S:510705&10");
					return;
				case 2:
					if (GameCanvas.currentWindow != 0x25)
						GameClient.sendText("S:510708&10");
					return;
				case 3:
					if (GameCanvas.currentWindow != 0x26)
						GameClient.sendText("S:510726");
					return;
				default:
					return;
				}
			}
		}
	}

	public final void onSlotClick(int x, int y) {
		int tabH = GameCanvas.loadIcon(835).getHeight();
		if (game.battleState.petZeroIcons == null)
			return;
		for (int i = 0; i < game.battleState.petZeroIcons.length; i++) {
			int cx = (GameCanvas.screenWidth >> 3) * i;
			if (GameUtil.isInsideInclusive(x, y, cx, 0, (GameCanvas.screenWidth >> 3), tabH)) {
				tab = (byte) i;
				setPageState((byte) 0, (byte) 0, (byte)0);
				switch (tab) {
				case 0:
					if (GameCanvas.currentWindow != 0x52)
						GameClient.sendText("S:510100&6" + targetId);
					return;
				case 1:
					if (GameCanvas.currentWindow != 0x51)
						GameClient.sendText("S:510101&6" + targetId);
					return;
				case 2:
					if (GameCanvas.currentWindow != 0x50)
						GameClient.sendText("S:510111&6" + targetId);
					return;
				default:
					return;
				}
			}
		}
	}

	public final void onMenuClick(int x, int y) {
		int tabH = GameCanvas.loadIcon(835).getHeight();
		if (game.animator.instImages == null)
			return;
		for (int i = 0; i < game.animator.instImages.length; i++) {
			int cx = (GameCanvas.screenWidth >> 3) * i;
			// This bar can scroll horizontally, so hit boxes are shifted by the current scroll
			// offset.
			if (GameUtil.isInsideInclusive(x, y, game.combatHud.values[0] + cx, 0, (GameCanvas.screenWidth >> 3), tabH)) {
				tab = (byte) i;
				switch (tab) {
				case 0:
					if (GameCanvas.currentWindow != 0x53) {
						setPageState((byte) 0, (byte) 0, (byte)0);
						GameClient.sendText("S:510014");
					}
					return;
				case 1:
					if (GameCanvas.currentWindow != 0x55) {
						setPageState((byte) 0, (byte) 0, (byte)0);
						GameClient.sendText("S:510032");
					}
					return;
				case 2:
					if (GameCanvas.currentWindow != 0x57) {
						setPageState((byte) 0, (byte) 0, (byte)0);
						GameClient.sendText("S:510038");
					}
					return;
				case 3:
					if (GameCanvas.currentWindow != 0x54) {
						setPageState((byte) 0, (byte) 0, (byte)0);
						GameClient.sendText("S:510220");
						GameCanvas.clearKeys();
						GameCanvas.appendEvent((byte) 20, false);
					}
					return;
				case 4:
					if (GameCanvas.currentWindow != 0x65) {
						setPageState((byte) 0, (byte) 0, (byte)0);
						GameClient.sendText("S:510300");
					}
					return;
				case 5:
					if (GameCanvas.currentWindow != 0x58) {
						setPageState((byte) 0, (byte) 0, (byte)0);
						GameClient.sendText("S:510463");
					}
					return;
				case 6:
					if (GameCanvas.currentWindow != 0x3c) {
						setPageState((byte) 0, (byte) 0, (byte)0);
						GameClient.sendText("S:510460");
					}
					return;
				case 7:
					if (GameCanvas.currentWindow != 0x3e) {
						setPageState((byte) 0, (byte) 0, (byte)0);
						game.markFinished();
						final Packet packet = new Packet(10420);
						GameClient.sendMessage(packet);
					}
					return;
				case 8:
					if (GameCanvas.currentWindow != 0x3f) {
						setPageState((byte) 0, (byte) 0, (byte)0);
						sendSingleAction((byte) 1);
					}
					return;
				case 9:
					if (GameCanvas.currentWindow != 0x3d) {
						setPageState((byte) 0, (byte) 0, (byte)0);
						GameClient.sendText("S:510464");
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
		// Back (handleClick's popKey) returns to the window this page is opened from.
		GameCanvas.appendEvent(GameCanvas.currentWindow, false);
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
		// Back (handleClick's popKey) returns to the window this page is opened from.
		GameCanvas.appendEvent(GameCanvas.currentWindow, false);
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
		if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - height, witdh, height)) {
			game.confirmDialog.open(UiTexts.mailLabels, false, (byte) 92);
			final Vector cachedData = new Vector();
			cachedData.addElement(equipped);
			final String[] translations4 = new String[4];
			translations4[0] = UiTexts.mailLabels[1];
			translations4[1] = titleText;
			translations4[2] = emptyText;
			translations4[3] = footer;
			cachedData.addElement(translations4);
			cachedData.addElement(new long[] { ownerId });
			cachedData.addElement(new int[] { level });
			cachedData.addElement(new byte[] { selectedIndex, selectedRow });
			cachedData.addElement(new boolean[] { locked });
			game.confirmDialog.data = cachedData;
		} else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - witdh2,
				GameCanvas.screenHeight - height2, witdh2, height2)) {
			// The cancel button clears selection and guild info before switching to state 23.
			this.release();
			setPageState((byte) 0, (byte) 0, (byte)0);
			clearSelection((byte) 0, selectedRow);
			setGuildInfo(0L, "", "", "", null);
			game.setState((byte) 23);
		} else if (GameUtil.isInsideInclusive(x, y, 90, y2, GameCanvas.screenWidth - 18 - 70, 20)) {
			// Each field needs two taps: the first selects it, and a second tap on the selected
			// field opens its editor.
			if (selectedIndex == 0) {
				game.audio = new MenuScreen(game);
				game.audio.setMode((byte) 11);
			} else {
				selectedIndex = 0;
			}
		} else if (GameUtil.isInsideInclusive(x, y, 90, y2 + 30, GameCanvas.screenWidth - 18 - 70, 20)) {
			if (selectedIndex == 1) {
				game.audio = new MenuScreen(game);
				game.audio.setMode((byte) 11);
			} else {
				selectedIndex = 1;
			}
		} else if (GameUtil.isInsideInclusive(x, y, 90, y2 + 30 + 30, GameCanvas.screenWidth - 18 * 2, 120)) {
			if (selectedIndex == 2) {
				game.audio = new MenuScreen(game);
				game.audio.setMode((byte) 11);
			} else {
				selectedIndex = 2;
			}
		} else if (GameUtil.isInsideInclusive(x, y, 90 + 6 + 93 + 93, y2 + 30 + 30 + 120, 156 + 12, 20)) {
			if (selectedIndex == 4) {
				game.dialogBox.open("vui lòng nhập s.lượng tiền đồng:", 0, GameCanvas.player.money, 60, null, null, null, null);
			} else {
				selectedIndex = 4;
			}
		} else {
			for (int i = 0; i < 4; ++i) {
				// There are four 32 px slots with a 10 px gap, so they start at x = 72, 114, 156
				// and 198.
				if (GameUtil.isInsideInclusive(x, y, 72 + (10 + 32) * i, y2 + 30 + 30 + 120, 32, 32)) {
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
		if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - witdh2, GameCanvas.screenHeight - 5 - height2, witdh2,
				height2)) {
			tab = 0;
			game.battleState.releaseProIcons();
			cellIcons = null;
			game.resetAll();
			return;
		}
		// A tap on the header only records the horizontal touch position for scrolling.
		if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, x2.getHeight())) {
			game.combatHud.levels[0] = x;
			game.combatHud.counts[0] = 0;
			return;
		}
		final int headerY = 0;
		final int listY = headerY + x2.getHeight() + (x2.getHeight() >> 2);
		final int i = 0 + (GameCanvas.screenWidth >> 4);
		if (GameUtil.isInsideInclusive(x, y, i, listY, avaiWitdh, objSize << 2)) {
			for (int x3 = 0; x3 < cellIndexes[selectedRow].length; ++x3) {
				final int bonusX = i + x3 % 3 * objSize + (objSize - cachedBmp.getWidth() >> 1);
				// Cells sit in rows 42 px apart, starting 40 px below the list top.
				final int bonusY = listY + x3 / 3 * 42 + 40;
				if (GameUtil.isInsideInclusive(x, y, bonusX, bonusY, cachedBmp.getWidth(), cachedBmp.getHeight())) {
					// The left panel is row 0. A first tap selects a cell and shows its tooltip; a
					// tap on the selected cell shows the tooltip again if hidden, or opens the
					// action form if it is visible.
					if (selectedRow == 0 && selectedIndex == x3) {
						if (!game.dialogs.visible) {
							game.dialogs.show(cellLabels[selectedRow][selectedIndex], bonusX + cachedBmp.getWidth(),
									bonusY + cachedBmp.getHeight());
						} else {
							// Cells marked in cellLocked get an extra first option in the form.
							if (cellLocked[0][selectedIndex]) {
								game.confirmDialog.open(new String[] { "học tập", "xem" }, false,
										(byte) 113);
							} else {
								game.confirmDialog.open(new String[] { "xem" }, false,
										(byte) 113);
							}
							final Vector hints = new Vector();
							hints.addElement(new byte[] { tab, selectedIndex, selectedRow, filter });
							hints.addElement(grid);
							hints.addElement(cellLocked);
							hints.addElement(cellBadges);
							hints.addElement(new short[] { bonusCount });
							game.confirmDialog.data = hints;
							if (game.isPlayerReady)
								game.setTutorialState(true, (byte) 2, (byte) 3);
						}
					} else {
						selectedIndex = (byte) x3;
						selectedRow = 0;
						game.dialogs.show(cellLabels[selectedRow][selectedIndex], bonusX + cachedBmp.getWidth(),
								bonusY + cachedBmp.getHeight());
					}
					return;
				}
			}
			return;
		}
		// The right panel is row 1, laid out the same but shifted by half the screen width.
		if (GameUtil.isInsideInclusive(x, y, 0 + (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 4), listY, avaiWitdh,
				objSize << 2)) {
			for (int x4 = 0; x4 < cellIndexes[selectedRow].length; ++x4) {
				final int bonusX = i + x4 % 3 * objSize + (objSize - cachedBmp.getWidth() >> 1) + (GameCanvas.screenWidth >> 1);
				final int bonusY = listY + x4 / 3 * 42 + 40;
				if (GameUtil.isInsideInclusive(x, y, bonusX, bonusY, cachedBmp.getWidth(), cachedBmp.getHeight())) {
					if (selectedRow == 1 && selectedIndex == x4) {
						if (!game.dialogs.visible) {
							game.dialogs.show(cellLabels[selectedRow][selectedIndex], bonusX + cachedBmp.getWidth(),
									bonusY + cachedBmp.getHeight());
						} else {
							if (cellLocked[1][selectedIndex]) {
								game.confirmDialog.open(new String[] { "học tập", "xem" }, false,
										(byte) 113);
							} else {
								game.confirmDialog.open(new String[] { "xem" }, false,
										(byte) 113);
							}
							final Vector hints = new Vector();
							hints.addElement(new byte[] { tab, selectedIndex, selectedRow, filter });
							hints.addElement(grid);
							hints.addElement(cellLocked);
							hints.addElement(cellBadges);
							hints.addElement(new short[] { bonusCount });
							game.confirmDialog.data = hints;
							if (game.isPlayerReady)
								game.setTutorialState(true, (byte) 2, (byte) 3);
						}
					} else {
						selectedIndex = (byte) x4;
						selectedRow = 1;
						game.dialogs.show(cellLabels[selectedRow][selectedIndex], bonusX + cachedBmp.getWidth(),
								bonusY + cachedBmp.getHeight());
					}
					return;
				}
			}
		}
	}

	public final void readReadyState(final Packet packet) {
		canOpenMenu = packet.readBoolean();
		labels = new String[3];
		int v3 = 0;
		// Ready state false maps to 1, true maps to 0.
		if (!canOpenMenu)
			v3 = 1;
		setPageState((byte) v3, (byte) 0, (byte)0);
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

		if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - h, w, h)) {
			return;
		}
		if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - okW, GameCanvas.screenHeight - okH, okW, okH)) {
			tab = 0;
			setPageState((byte) 0, (byte) 0, (byte)0);
			game.resetAll();
			return;
		}
		// The previous-page label is centred at a quarter of the screen width, and the next-page
		// label at three quarters.
		final int x2 = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2);
		if (GameUtil.isInsideInclusive(x, y, x2 - (javax.microedition.ui.TextFont.stringWidth("trang trước") >> 1),
				GameCanvas.screenHeight - 20, 54, 20)) {
			// Pages are 1-based and kept within 1..pageCount2, with a message shown at either end.
			if (currentPage <= 1) {
				game.messageBox.post("trang thứ 1 h.nay!", (byte) 0);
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
		if (GameUtil.isInsideInclusive(x, y, n - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1), GameCanvas.screenHeight - 20,
				54, 20)) {
			if (currentPage >= pageCount2) {
				game.messageBox.post("trang lớn nhất h.nay!", (byte) 0);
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
			if (GameUtil.isInsideInclusive(x, y, 18, satchel.getHeight() + 10 + x3 * 20, GameCanvas.screenWidth - 36, 20)) {
				// A second tap on the selected row sends request 10085 for that entry's id.
				if (selectedIndex == x3 + k) {
					final long itemId = listIds[selectedIndex];
					final Packet sr = new Packet(10085);
					sr.writeByte((byte) 0);
					sr.writeLong(itemId);
					GameClient.sendMessage(sr);
					break;
				}
				selectedIndex = (byte) (x3 + k);
			}
		}
	}

	public final void readShop(final Packet reader) {
		setPageState((byte) 0, (byte) 0, (byte)0);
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
		setPageState((byte) 0, (byte) 0, (byte)0);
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
					int _x = 18 + (bmp.getWidth() + 9 - (GameCanvas.canRender ? 5 : 0)) * selectedIndex;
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
		setPageState((byte) 0, (byte) 0, (byte)0);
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

	public final void readList(final Packet reader) {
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
		game.itemGrid.extras = options;
		// An empty list shows a message instead of opening the list window.
		if (itemsLength <= 0) {
			game.messageBox.post("ko có đạo cụ!", (byte) 0);
		} else {
			game.itemGrid.open(itemsVector, "bảng liệt kê đạo cụ", (byte) 102);
		}
	}

    public final void readCategories2(Packet packet) {
        // The count is a signed byte, so a list of up to 127 entries fits the arrays.
        byte count = packet.readByte();
        this.descKinds = new byte[count];
        this.descLines = new String[count][];
        for (int i = 0; i < count; i++) {
            this.descKinds[i] = packet.readByte();
            String s = Painter.removeToken(packet.readString(), "(!)");
            String[] lines = Painter.splitString(s, "ξ");
            this.descLines[i] = lines;
        }
        // The state switches before the first category's page is requested.
        this.game.setState((byte) 62);
        // descKinds is always set just above, so the real test is length. With no categories, no
        // page is requested and paging shows 1 of 1.
        if (this.descKinds != null && this.descKinds.length > 0) {
            this.sendDropAction(this.descKinds[0], (byte) 1);
        } else {
            this.pageCount2 = 1;
            this.currentPage = 1;
        }
    }

    public final void readSlotTable(Packet packet) {
        this.selectedRow = 0;
        // The page fields come before the list in the packet and must be read first.
        this.pageCount2 = packet.readByte();
        this.currentPage = packet.readByte();
        byte b = packet.readByte();
        this.eventIds = new short[b];
        this.eventLines = new String[b][];
        for (byte b1 = 0; b1 < b; b1++) {
            this.eventIds[b1] = packet.readShort();
            String s = Painter.removeToken(packet.readString(), "(!)");
            String[] lines = Painter.splitString(s, "ξ");
            this.eventLines[b1] = lines;
        }
    }

    public final void readTitles(Packet packet) {
        this.guildRank = packet.readShort();
        this.guildName = packet.readString();
        this.guildLeader = packet.readString();
        this.infoLines = Painter.splitString(packet.readString(), "ξ");
        // The event is appended before the state changes.
        GameCanvas.appendEvent((byte) 62, false);
        this.game.setState((byte) 64);
    }

    public final void readHelpText(Packet packet) {
        this.infoLines = Painter.splitString(packet.readString(), "ξ");
    }

    public final void readInventory(Packet packet) {
        this.release();
        long l = packet.readLong();
        Vector vector = new Vector();
        // The count is masked to 0..255 so a byte above 127 still means a positive count.
        int i = packet.readByte() & 0xFF;
        for (int j = 0; j < i; j++) {
            long l1 = packet.readLong();
            byte b = packet.readByte();
            short s = packet.readShort();
            String s1 = packet.readString();
            byte b1 = packet.readByte();
            byte b2 = packet.readByte();
            byte b3 = packet.readByte();
            byte b4 = packet.readByte();
            byte b5 = packet.readByte();
            // The fields are read in wire order but passed to Item in a different order (b2 before
            // s, b after it), so keep both orders when adding or moving a field.
            vector.addElement(new Item(l1, b2, s, b, s1, b1, (byte) 1, b3, b4, b5));
        }

        Vector vector1 = new Vector();
        // The payload carries the leading long from the packet as a one-element array.
        vector1.addElement(new long[] {l});
        this.game.itemGrid.extras = vector1;
        // The count is unsigned, so this branch means an empty list; a message is shown instead of
        // the item list.
        if (i <= 0) {
            this.game.messageBox.post("ko có trang bị có thể s.dụng!", (byte) 0);
        } else {
            this.game.itemGrid.open(vector, "bảng liệt kê trang bị", (byte) 99);
        }
    }

    public final void readApplicants(Packet packet) {
        // The layered menu's frame and icons are dropped before the list is rebuilt; the header's
        // tab images (instImages) stay for drawFrame and handleTouch2.
        if ((this.game.animator != null) && (this.game.animator.backgroundImage != null)) {
            this.game.animator.backgroundImage = null;
        }

        if ((this.game.animator != null) && (this.game.animator.commonImages != null)) {
            this.game.animator.commonImages = null;
        }

        // Selection and row are reset while the current activeTab is kept.
        this.setPageState((byte) 0, (byte) 0, this.activeTab);
        this.applicants = new Vector();
        this.rightsLevel = packet.readByte();
        this.rightsMax = packet.readByte();
        byte b = packet.readByte();

        for (byte b1 = 0; b1 < b; b1++) {
            short s = packet.readShort();
            short s1 = packet.readShort();
            byte b2 = packet.readByte();
            String s2 = packet.readString();
            byte b3 = packet.readByte();
            String s3 = packet.readString();
            int i = packet.readInt();
            this.applicants.addElement(new Item(s, s1, b2, s2, b3, s3, i));
        }

        this.game.setState((byte) 123);
    }

    public final void readTierInfo(Packet packet) {
        byte b = 1;
        int i = 0;
        this.game.playerName = packet.readString();
        int ai[] = {100, 200, 300, 500, 1000, 2000, 3000, 5000};
        this.menuItems = new String[ai.length];
        this.tierKinds = new byte[ai.length];
        this.tierValues = new int[ai.length];
        this.helpTexts = new String[ai.length][];

        for (int j = 0; j < ai.length; j++) {
            String s = "nguyên bảo";
            // The label is the amount followed directly by the unit text, so 100 becomes
            // "100nguyên bảo".
            this.menuItems[j] = new StringBuilder(String.valueOf(ai[j])).append(s).toString();
        }

        this.selectedIndex = 0;
        this.currentPage = b;
        // four tiers per page, rounded up
        i += ai.length % 4 != 0 ? b : 0;
        i += ai.length / 4;
        this.pageCount2 = (byte) i;
        // With no tiers the sum would be 0, so at least one page is kept. With the 8 fixed amounts
        // it gives 8/4 = 2 pages, and 9 amounts would give 3.
        this.pageCount2 = this.pageCount2 > 0 ? this.pageCount2 : b;
        this.game.setState((byte) 125);
    }

    public final void readIconList(Packet packet) {
        byte b = packet.readByte();
        this.iconIds2 = new short[b];
        this.iconNames = new String[b];

        for (int j = 0; j < b; j++) {
            this.iconIds2[j] = packet.readShort();
            this.iconNames[j] = packet.readString();
        }

        this.selectedIndex = 0;
        // lastVote and requestCount follow the icon list in the packet.
        this.lastVote = packet.readByte();
        this.requestCount = packet.readInt();
        this.game.setState((byte) 126);
    }

    public final String buildItemTag(Item item) {
        // Building a tag also resets the selection, row and active tab, because defaultStatus is
        // always 0 here.
        defaultStatus = 0;
        this.setPageState((byte) 0, (byte) 0, defaultStatus);
        String s = null;
        String s3 = "";
        String s2 = "";
        String s4 = item.itemName;
        if (s4 != null) {
            // itemName must contain 'ξ'; if it does not, indexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException.
            String s1 = s4.substring(0, s4.indexOf('ξ'));
            int j = s1.indexOf("#");
            // Text from '#' onward is dropped before the segments are scanned.
            if (j != -1) {
                s1 = s1.substring(0, j);
            }

            // take the non-digit characters of the first segment that has any
            String as[] = Painter.splitString(s1, "|");
            for (int k = 0; k < as.length; k++) {
                if (!as[k].equals("")) {
                    boolean flag = false;
                    for (int k1 = 0; k1 < as[k].length(); k1++) {
                        if (!Character.isDigit(as[k].charAt(k1))) {
                            s2 = new StringBuilder(String.valueOf(s2))
                                .append(as[k].charAt(k1)).toString();
                            flag = true;

                        }
                    }

                    if (flag) {
                        break;
                    }
                }
            }

        }
        // colorIndex must be a valid index into Item.COLORS.
        s4 = String.valueOf(Item.COLORS[item.colorIndex]);
        s4 = Painter.stripMarkers(s4);
        // The result is null when itemName is null or no segment has a non-digit character.
        if (s2 != null && !s2.equals("")) {
            // For level 5, color 2, letters "ab" and itemId 77 this builds
            // "#5@2[ISab_77/E]|15". The chars join as text because the left operand is already a
            // String.
            s = "#" + (int) item.level + "@" + s4 + "["
                + "IS" + s2 + '_' + item.itemId + "/" + 'E' + "]|" + 15;
        }

        return s;
    }

    public final void showItemTooltip(Item item, int i, int j) {
        // Null or invisible items are ignored, and selectedItem keeps its old value.
        if (item == null || !item.visible) {
            return;
        }
        this.selectedItem = item;
        game.dialogs.show(this.selectedItem.itemName, i, j);
    }

    public final void resetState() {
        this.lastAction = 0;
        this.activeSubTab = 0;
    }

    public final void sendByteRequest(byte b) {
        this.game.markFinished();
        Packet packet = new Packet(10225);
        packet.writeByte(b);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public final void readButtons(Packet packet) {
        this.selectedIndex = 0;
        this.buttonCount = packet.readByte();
        // buttonEnabled is indexed by button number when a tap activates a button.
        this.buttonEnabled = new boolean[this.buttonCount];

        for (int i = 0; i < this.buttonCount; i++) {
            this.buttonEnabled[i] = packet.readBoolean();
        }

        this.buttonLabels = Painter.splitString(packet.readString(), "ξ");
        this.game.setState((byte) 15);
    }

    public final void readMemberLists(Packet packet, byte b) {

        // List n is tagged with b1[n], so the first list gets 1 and the second and third get 2.
        byte[] b1 = new byte[] {1, 2, 2};
        this.items = new Vector();
        // This creates a 3x1 Item[][] whose cells all start as null.
        this.slots = (Item[][]) Array.newInstance(Item.class, new int[] {3, 1});
        this.selectedIndex = 0;
        this.selectedRow = 0;
        this.activeTab = 0;
        this.coins = 0;
        this.moneyType = 0;

        for (int n = 0; n < 3; n++) {
            // Each of the three lists has its own unsigned count of 0..255.
            int k1 = packet.readByte() & 0xFF;
            for (int i2 = 0; i2 < k1; i2++) {
                long l = packet.readLong();
                String s1 = packet.readString();
                byte b7 = packet.readByte();
                short s5 = packet.readShort();
                String s2 = packet.readString();
                byte b5 = packet.readByte();
                byte b6 = packet.readByte();
                byte b8 = packet.readByte();
                this.items.addElement(new Item(l, s1, b6, s5, b7, s2, b5,
                    b1[n], b8));
            }

        }

        // Back (handleClick's popKey) returns to the window this page is opened from.
        GameCanvas.appendEvent(GameCanvas.currentWindow, false);
        // A b outside 0..5 leaves the game state unchanged.
        switch (b) {
            case 0: {
                game.setState((byte) 105);
                break;

            }
            case 1: {
                game.setState((byte) 106);
                break;

            }
            case 2: {
                game.setState((byte) 107);
                break;

            }
            case 3: {
                game.setState((byte) 108);
                break;

            }
            case 4: {
                game.setState((byte) 109);
                break;

            }
            case 5: {
                game.setState((byte) 115);
                break;

            }
        }
    }

    public final void sendMemberAction(byte b, byte b1, Item item, int i, Item arr[]) {
        this.game.markFinished();
        Packet packet = new Packet(10281);
        packet.writeByte(b);
        switch (b) {
            // Any other mode, including 3, sends only the mode byte.
            default:
                break;

            // Modes 0 and 1 need a non-null item, and mode 4 needs a non-null arr.
            case 0:
                packet.writeLong(item.itemId);
                packet.writeByte(item.count);
                packet.writeLong(item.expireTime);
                break;

            case 1:
                packet.writeLong(item.itemId);
                packet.writeByte(item.count);
                packet.writeByte(b1);
                break;

            case 2:
                packet.writeInt(i);
                break;

            case 4:
                packet.writeInt(i);
                // Non-null entries are counted first because the count byte must precede them.
                // Null slots are skipped, so the server gets a packed list.
                byte b2 = 0;
                for (int x = 0; x < arr.length; x++) {
                    if (arr[x] != null) {
                        b2++;
                    }
                }

                packet.writeByte(b2);
                for (int w = 0; w < arr.length; w++) {
                    if (arr[w] != null) {
                        packet.writeLong(arr[w].itemId);
                        packet.writeByte(arr[w].count);
                    }
                }

                break;

        }
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public final void readRecentMembers(Packet packet, int b) {
        this.setPageState((byte) 0, (byte) 0, (byte) 0);
        this.dialogs = new Item[2];
        this.allMembers = new Vector();
        byte b3 = packet.readByte();

        // The first list is tagged 1 and the second 2. Both go into the same allMembers vector in
        // that order.
        for (int x = 0; x < b3; x++) {
            long l = packet.readLong();
            String s = packet.readString();
            byte b1 = packet.readByte();
            short s1 = packet.readShort();
            String s2 = packet.readString();
            byte b7 = packet.readByte();
            byte b5 = packet.readByte();
            byte b6 = packet.readByte();
            this.allMembers.addElement(new Item(l, s, b5, s1, b1, s2, b7,
                (byte) 1, b6));
        }

        byte b4 = packet.readByte();

        int w = 0;
        while (w < b4) {
            long l = packet.readLong();
            String s3 = packet.readString();
            byte b2 = packet.readByte();
            short s4 = packet.readShort();
            String s5 = packet.readString();
            byte b8 = packet.readByte();
            byte b9 = packet.readByte();
            byte b10 = packet.readByte();
            this.allMembers.addElement(new Item(l, s3, b9, s4, b2, s5, b8,
                (byte) 2, b10));
            w++;

        }

        this.release();
        // A b other than 0 or 1 leaves the game state unchanged.
        switch (b) {
            case 0: {
                game.setState((byte) 127);
                break;

            }
            case 1: {
                game.setState((byte) 119);
                break;

            }
        }
    }

    public final void clearSelection(byte b, int i) {
        // A different kind drops the whole equipped array. The same kind clears only slot i, which
        // must be inside the array.
        if (this.extraSlotKind != b) {
            this.equipped = null;
        } else if (this.equipped != null && this.equipped[i] != null) {
            this.equipped[i] = null;
        }
    }

    public final void setGuildInfo(long l, String s, String s1, String s2, Item aitem[]) {
        this.ownerId = l;
        this.titleText = s;
        this.emptyText = s1;
        this.footer = s2;
        this.equipped = aitem;
        this.level = 0;
    }

    public final void sendRename(byte b, byte b1, long l, String s) {
        this.game.markFinished();
        Packet packet = new Packet(10445);
        packet.writeByte(b);
        packet.writeByte(b1);
        packet.writeLong(l);
        packet.writeString(s);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public final void sendLongRequest(byte b, long l) {
        this.game.markFinished();
        Packet packet = new Packet(10230);
        packet.writeByte(b);
        packet.writeLong(l);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public final void sendRangeRequest(byte b, long l, long l1) {
        this.game.markFinished();
        Packet packet = new Packet(10231);
        packet.writeByte(b);
        // The two longs are written only for mode 1; every other mode sends just the mode byte.
        if (b == 1) {
            packet.writeLong(l);
            packet.writeLong(l1);
        }
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public final void sendIdRequest(int i) {
        this.game.markFinished();
        Packet packet = new Packet(10724);
        packet.writeInt(i);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public final void sendIndexed(int i) {
        this.game.markFinished();
        Packet packet = new Packet(10725);
        packet.writeInt(i);
        GameClient.sendMessage(packet);
    }

    public final void handlePointerPress(int i, int j) {
        javax.microedition.ui.Image icon1 = GameCanvas.loadIcon(805);
        int width = icon1.getWidth();
        int heigt = icon1.getHeight();
        javax.microedition.ui.Image icon2 = GameCanvas.loadIcon(815);
        int width2 = icon2.getWidth();
        int heigt2 = icon2.getHeight();
        javax.microedition.ui.Image icon3 = GameCanvas.loadIcon(835);
        // The bottom-left icon area is excluded first; only the bottom-right icon area triggers a
        // reset.
        if (!GameUtil.isInsideInclusive(i, j, 5, GameCanvas.screenHeight - heigt, width, heigt)) {
            if (GameUtil.isInsideInclusive(i, j, GameCanvas.screenWidth - 5 - width2,
                GameCanvas.screenHeight - heigt2, width2, heigt2)) {
                this.game.resetAll();
            } else {
                // the first tap selects a button, a second tap on it triggers its action
                for (int n = 0; n < this.buttonCount; n++) {
                    // Buttons sit two per row, 160 px apart and 40 px per row, below the header
                    // icon. For screenWidth 320, button 3 starts at x = 34 + 160 - 18 = 176 and y
                    // = 80 + header height + 40, in a 108x20 box.
                    if (GameUtil.isInsideInclusive(i, j, ((GameCanvas.screenWidth - 252) >> 1) + n % 2 * 160 - 18,
                        80 + icon3.getHeight() + n / 2 * 40, 108, 20)) {
                        // The first tap on a button only selects it; a second tap on the same
                        // button runs its action.
                        if (this.selectedIndex == n) {
                            // A disabled button shows a message and stops, leaving the selection
                            // as it was.
                            if (!this.buttonEnabled[this.selectedIndex]) {
                                this.game.messageBox.post("VIPl.v ko đủ!", (byte) 0);
                                return;
                            }
                            Packet packet;
                            switch (this.selectedIndex) {
                                case 0: {
                                    this.game.markFinished();
                                    packet = new Packet(10362);
                                    GameClient client = GameCanvas.netClient;
                                    GameClient.sendMessage(packet);
                                    break;
                                }
                                case 1: {
                                    this.game.choiceDialog.open(new String[] {"lưu", "lấy ra"},
                                        (byte) 115);
                                    break;
                                }
                                case 2: {
                                    this.game.markFinished();
                                    packet = new Packet(10360);
                                    GameClient client = GameCanvas.netClient;
                                    GameClient.sendMessage(packet);
                                    break;
                                }
                                case 3: {
                                    this.game.markFinished();
                                    packet = new Packet(10260);
                                    packet.writeInt(1030);
                                    GameClient client = GameCanvas.netClient;
                                    GameClient.sendMessage(packet);
                                    break;
                                }
                                case 4: {
                                    this.game.markFinished();
                                    packet = new Packet(10278);
                                    GameClient client = GameCanvas.netClient;
                                    GameClient.sendMessage(packet);
                                    break;
                                }
                                case 5: {
                                    this.game.markFinished();
                                    packet = new Packet(10277);
                                    GameClient client = GameCanvas.netClient;
                                    GameClient.sendMessage(packet);
                                    break;
                                }
                            }
                            // Return after acting so no later button is tested against the same
                            // tap.
                            return;
                        } else {
                            this.selectedIndex = (byte) n;
                        }
                    }
                }

            }
        }
    }

    public final void handlePointerRelease(int i, int j, int action) {
        javax.microedition.ui.Image icon3 = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image icon1 = GameCanvas.loadIcon(805);
        int width = icon1.getWidth();
        int heigt = icon1.getHeight();
        javax.microedition.ui.Image icon2 = GameCanvas.loadIcon(815);
        int width2 = icon2.getWidth();
        int heigt2 = icon2.getHeight();
        // A tap on the bottom-left icon area does nothing here, just as in handlePointerPress.
        if (!GameUtil.isInsideInclusive(i, j, 5, GameCanvas.screenHeight - heigt, width, heigt)) {
            if (GameUtil.isInsideInclusive(i, j, GameCanvas.screenWidth - 5 - width2,
                GameCanvas.screenHeight - heigt2, width2, heigt2)) {
                // The bottom-right icon clears tab, page and selection before the game-wide reset.
                this.tab = 0;
                this.currentPage = 0;
                this.pageCount2 = 0;
                this.setPageState((byte) 0, (byte) 0, (byte) 0);
                this.game.resetAll();
            } else if (GameUtil.isInsideInclusive(i, j, 0, 0, GameCanvas.screenWidth, icon3.getHeight())) {
                onTabClick(i, j);
            } else {
                // The previous-page box is centred on a quarter of the screen width using the
                // label's text width, but its hit width is always 54 px.
                if (GameUtil.isInsideInclusive(i, j, (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2) -
                    (javax.microedition.ui.TextFont.stringWidth("trang trước") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
                    if (this.currentPage <= 1) {
                        this.game.messageBox.post("trang thứ 1 h.nay!", (byte) 0);
                    } else {
                        this.currentPage--;
                        if (this.currentPage <= 0) {
                            this.currentPage = 1;
                        }

                        this.selectedIndex = 0;
                        // An action other than 0 or 1 only moves the page locally and sends
                        // nothing.
                        if (action == 0) {
                            // currentPage is 1-based but the request takes a 0-based page. Going
                            // back from page 3 sends 1.
                            this.sendReset((byte) (this.currentPage - 1));
                        } else if (action == 1) {
                            this.sendOption((byte) (this.currentPage - 1));
                        }
                    }
                } else if (GameUtil.isInsideInclusive(i, j, (GameCanvas.screenWidth >> 1) +
                    (GameCanvas.screenWidth >> 2) -
                    (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
                    if (this.currentPage >= this.pageCount2) {
                        this.game.messageBox.post("trang lớn nhất h.nay!", (byte) 0);
                    } else {
                        this.currentPage++;
                        if (this.currentPage >= this.pageCount2) {
                            this.currentPage = this.pageCount2;
                        }

                        this.selectedIndex = 0;
                        if (action == 0) {
                            this.sendReset((byte) (this.currentPage - 1));
                        } else if (action == 1) {
                            this.sendOption((byte) (this.currentPage - 1));
                        }
                    }
                } else {
                    if (this.tableRows != null) {
                        // The first row starts a quarter of the header height below the header
                        // plus 30 px. With a 40 px header that is 10 + 40 + 30 = 80, so row 3
                        // starts at 140. Up to ten 20 px rows are hit-tested.
                        int j1 = (icon3.getHeight() >> 2) + 0 + (icon3.getHeight()) + 30;
                        for (int l1 = 0; l1 < 10; l1++) {
                            if (GameUtil.isInsideInclusive(i, j, 18, j1 + l1 * 20, GameCanvas.screenWidth - 36, 20)) {
                                // A tap below the last filled row returns without changing the
                                // selection.
                                if (l1 >= this.tableRows.length) {
                                    return;
                                }

                                if (this.selectedIndex == l1) {
                                    if (action == 0) {
                                        this.game.choiceDialog.open(new String[] {"đồng ý",
                                            "từ chối", "xem"}, (byte) 72);
                                        Vector vector = new Vector();
                                        // guildIds must have an entry for every row in tableRows.
                                        // The chosen id travels as a one-element long[] in the
                                        // dialog payload.
                                        vector.addElement(new long[] {this.guildIds[l1]});
                                        this.game.choiceDialog.params = vector;
                                    } else if (action == 1) {
                                        this.game.choiceDialog.open(new String[] {"Miễn nhiệm",
                                            "trục xuất bang hội", "rời khỏi bang hội",
                                            "xem tin tức", "chuyển nhượng bang chủ", "hão hữu"},
                                            (byte) 71);
                                        Vector vector = new Vector();
                                        vector.addElement(new long[] {this.guildIds[l1]});
                                        this.game.choiceDialog.params = vector;

                                    }
                                    return;
                                } else {
                                    this.selectedIndex = (byte) l1;
                                }
                            }

                        }

                    }
                }
            }
        }
    }

    public final void sendMemberRequest(long l) {
        this.game.markFinished();
        Packet packet = new Packet(10265);
        // The mode byte is always 1 for this request.
        packet.writeByte((byte) 1);
        packet.writeLong(l);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public final void sendUseOn(byte b, long l, long l1) {
        this.game.markFinished();
        Packet packet = new Packet(10271);
        packet.writeByte(b);
        packet.writeLong(l);
        packet.writeLong(l1);
        GameClient.sendMessage(packet);
    }

    public final void sendKickRequest(long l, byte b) {
        this.game.markFinished();
        Packet packet = new Packet(10343);
        packet.writeByte(b);
        packet.writeLong(l);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public final void sendAssignRequest(long beneficiaryId, byte qualityFrom, byte form, int positionY, int size, byte page) {
        this.game.markFinished();
        Packet packet = new Packet(10341);
        // The wire order (form, id, qualityFrom, positionY, size, page) differs from the parameter
        // order. The server reads it in this order.
        packet.writeByte(form);
        packet.writeLong(beneficiaryId);
        packet.writeByte(qualityFrom);
        packet.writeInt(positionY);
        packet.writeInt(size);
        packet.writeByte(page);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public final void sendGrantRequest(long beneficiaryId, byte quality, long amount) {
        this.game.markFinished();
        Packet packet = new Packet(10094);
        packet.writeLong(beneficiaryId);
        packet.writeByte(quality);
        packet.writeLong(amount);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public final void sendGrantFlagRequest(long beneficiaryId, byte quality, long amount, boolean flag) {
        this.game.markFinished();
        Packet packet = new Packet(11127);
        packet.writeLong(beneficiaryId);
        packet.writeByte(quality);
        packet.writeLong(amount);
        packet.writeBoolean(flag);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public final void sendPairRequest(long l, long l1) {
        this.game.markFinished();
        Packet packet = new Packet(10224);
        packet.writeLong(l);
        packet.writeLong(l1);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public final void sendTripleRequest(long l, long l1, long l2) {
        this.game.markFinished();
        Packet packet = new Packet(10236);
        packet.writeLong(l);
        packet.writeLong(l1);
        packet.writeLong(l2);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public final void sendLevelRequest(long l, long l1, long l2, int i) {
        this.game.markFinished();
        int j = 0;
        // For any i outside 0..8, j stays 0 and the packet is built with id 0.
        switch (i) {
            case 0:
                j = 10381;
                break;

            case 1:
                j = 10384;
                break;

            case 2:
                j = 10387;
                break;

            case 3:
                j = 10390;
                break;

            case 4:
                j = 10393;
                break;

            case 5:
                j = 10410;
                break;

            case 6:
                j = 10396;
                break;

            case 7:
                j = 10399;
                break;

            case 8:
                j = 10402;
                break;

        }
        Packet packet = new Packet(j);
        packet.writeLong(l);
        packet.writeLong(l1);
        packet.writeLong(l2);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    /**
     * Asks what the combination in the slots would cost, as it changes: each type is the one after
     * sendLevelRequest's for the same action (10382 ... 10411), and its reply is read by
     * applyLockState (the fee and the chance). As there, an action outside 0..8 goes out as type 0.
     */
    public final void sendThreeIds(long l, long l1, long l2, int i) {
        this.game.markFinished();
        int[] types = {10382, 10385, 10388, 10391, 10394, 10411, 10397, 10400, 10403};
        Packet packet = new Packet(i >= 0 && i < types.length ? types[i] : 0);
        packet.writeLong(l);
        packet.writeLong(l1);
        packet.writeLong(l2);
        GameClient.sendMessage(packet);
    }

    /**
     * This also clears mode2 every time.
     */
    public final void setPageState(byte selectedIndex, byte selectedRow, byte activeTab) {
        this.selectedIndex = selectedIndex;
        this.selectedRow = selectedRow;
        this.activeTab = activeTab;
        this.mode2 = 0;
    }

    public final void load(Packet packet, boolean reset) {
        // Page state is cleared first on every load, whether or not the stats are reset.
        setPageState((byte) 0, (byte) 0, (byte) 0);
        // The packet is read in a fixed order: on reset, four player values, five stats and the
        // free points come first, then the text. Without reset, the packet starts with the text.
        if (reset) {
            stats = new int[5];
            GameCanvas.player.hp = packet.readInt();
            GameCanvas.player.maxHp = packet.readInt();
            GameCanvas.player.attack = packet.readInt();
            GameCanvas.player.defense = packet.readInt();
            stats[0] = packet.readInt();
            stats[1] = packet.readInt();
            stats[2] = packet.readInt();
            stats[3] = packet.readInt();
            stats[4] = packet.readInt();
            freePoints = packet.readInt();
        }
        String text = packet.readString();
        String[] syn = Painter.wrapText(text, 958);
        for (int i = 0; i < syn.length; i++) {
            syn[i] = Painter.colorTag((byte) 1) + syn[i];
        }
        labels3 = syn;
        iconXs = new int[syn.length];
        // Each line of the form "label: number" keeps its number; -1 when it does not parse.
        for (int k = 0; k < labels3.length; k++) {
            int i2 = labels3[k].trim().indexOf(":");
            if (i2 != -1) {
                try {
                    // The number is read from two characters past the colon, so exactly one
                    // character must follow it: "HP: 120" yields 120, while "HP:120" parses "20"
                    // and "a:5" parses an empty string and falls to -1. Lines with no colon keep
                    // 0, not -1.
                    iconXs[k] =
                            Integer.parseInt(labels3[k].trim().substring(i2 + 2, labels3[k].length()));
                } catch (Exception e) {
                    iconXs[k] = -1;
                }
            }
        }
        // On reset every count starts at zero, so sendCommit sends nothing until one is raised.
        if (reset) {
            counts3 = new int[5];

            for (int k = 0; k < counts3.length; k++) {
                counts3[k] = 0;
            }

        }
        // A board mode of 2 or more turns the tutorial state off. Lower modes pass the ready flag
        // through.
        if (game.isPlayerReady) {
            if (game.boardMode >= 2) {

                game.setTutorialState(false, game.boardMode, (byte) 0);
            } else {

                game.setTutorialState(game.isPlayerReady, game.boardMode, (byte) 0);
            }
        }
        // A reset opens on tab 0 and state 83. Otherwise the panel opens on tab 1 and state 85.
        tab = reset ? (byte) 0 : 1;
        if (GameCanvas.isKeyActive() || GameCanvas.currentWindow == 23) {
            game.particles.show(Painter.colorTag((byte) 6) + "di chuyển thanh bar trên cùng có nhiều n.dung ahy!");
        }
        game.setState(reset ? (byte) 83 : (byte) 85);
    }

    public final void drawTitle(String title) {
        javax.microedition.ui.Image titleTile = GameCanvas.loadIcon(835);

        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);

        // Rounds screenWidth / titleTile.getWidth() up so the last partial tile still covers the edge.
        // For example, 240 / 100 gives 3 tiles.
        int tileCount = GameCanvas.screenWidth / titleTile.getWidth();
        if (GameCanvas.screenWidth % titleTile.getWidth() > 0) tileCount++;
        for (int i = 0; i < tileCount; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, titleTile,
                    0, 0, titleTile.getWidth(), titleTile.getHeight(), 3,
                    titleTile.getWidth() * i + 0, 0, 20);
        }
        // Centring assumes 18 pixels per character of the title.
        Painter.drawTextColored(title,
                (GameCanvas.screenWidth - title.length() * 18) >> 1,
                ((titleTile.getHeight() - 20) >> 1) + 0, (byte) 0, 20);

        if (buttonLabels != null) {
            for (int i = 0; i < buttonLabels.length; i++) {
                Painter.drawRichText(buttonLabels[i], 0,
                        titleTile.getHeight() + i * 20, (byte) -1, (byte) 1);
            }
        }

        String[] labels = UiTexts.tradeFeatures;
        // Features sit in two columns 160 apart and rows 40 apart. Index 3 lands in column 1, row
        // 1, and the box starts 18 to the left of its text.
        for (int i = 0; i < labels.length; i++) {
            Painter.fillRectPair(
                    ((GameCanvas.screenWidth - 252) >> 1) + i % 2 * 160 - 18,
                    titleTile.getHeight() + 80 + i / 2 * 40,
                    108, 20, 4, 12222797);
            Painter.drawTextColored(labels[i],
                    ((GameCanvas.screenWidth - 252) >> 1) + i % 2 * 160,
                    titleTile.getHeight() + 80 + i / 2 * 40,
                    (byte) 1, 20);
            if (selectedIndex == i) {
                Painter.drawFrame(
                        ((GameCanvas.screenWidth - 252) >> 1) + i % 2 * 160 - 18,
                        titleTile.getHeight() + 80 + i / 2 * 40,
                        108, 20);
            }
        }

        Painter.drawStatusIcons(-1,
                GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    public final void drawPanel(String bgName, int blank) {
        javax.microedition.ui.Image titleTile = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image panelEdge = GameCanvas.loadIcon(865);
        javax.microedition.ui.Image upNorm = GameCanvas.loadIcon(915);
        javax.microedition.ui.Image downPressed = GameCanvas.loadIcon(925);
        javax.microedition.ui.Image upPressed = GameCanvas.loadIcon(935);
        javax.microedition.ui.Image downNorm = GameCanvas.loadIcon(945);

        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16250346);

        int tileCount = GameCanvas.screenWidth / titleTile.getWidth();
        if (GameCanvas.screenWidth % titleTile.getWidth() > 0) tileCount++;
        for (int i = 0; i < tileCount; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, titleTile,
                    0, 0, titleTile.getWidth(), titleTile.getHeight(), 0,
                    titleTile.getWidth() * i + 0, 0, 20);
        }
        Painter.drawTextColored(bgName,
                (GameCanvas.screenWidth - bgName.length() * 18) >> 1,
                ((titleTile.getHeight() - 20) >> 1) + 0, (byte) 1, 20);

        // Both grids use 8 columns when canRender is set and 10 otherwise, and myX centres them at
        // 42 pixels per slot.
        int panelCols = GameCanvas.canRender ? 8 : 10;
        int myY = titleTile.getHeight() + 10 + 0;
        int myX = ((GameCanvas.screenWidth - panelCols * 42) >> 1) + 0;

        byte scrollState = lastAction;

        // itemList must be non-null here, since its size is read before any null check.
        int rows = itemList.size() / panelCols
                + (itemList.size() % panelCols == 0 ? 0 : 1);
        // At least three rows, so the step below never divides by zero. For example, 25 items in 8
        // columns give 4 rows and stepY = 56 / 3 = 18.
        if (rows <= 3) rows = 3;
        int upY = myY;
        int slideH = 56;
        int stepY = slideH / (rows - 1);
        // Scroll bar: up arrow, track, down arrow and thumb.
        GameUtil.drawImage(GameCanvas.graphics2,
                scrollState == 1 ? downNorm : upNorm,
                (GameCanvas.screenWidth - 18)
                        - ((scrollState == 1 ? downNorm : upNorm).getWidth() >> 1),
                upY, 20);

        GameUtil.drawImage(GameCanvas.graphics2, downPressed,
                (GameCanvas.screenWidth - 18) - (downPressed.getWidth() >> 1),
                upY + 36, 20);
        GameUtil.drawImage(GameCanvas.graphics2, downPressed,
                (GameCanvas.screenWidth - 18) - (downPressed.getWidth() >> 1),
                upY + 36 + 20, 20);
        GameUtil.drawImageRegion(GameCanvas.graphics2,
                scrollState == 2 ? downNorm : upNorm,
                0, 0,
                (scrollState == 2 ? downNorm : upNorm).getWidth(),
                (scrollState == 2 ? downNorm : upNorm).getHeight(), 3,
                (GameCanvas.screenWidth - 18)
                        - ((scrollState == 2 ? downNorm : upNorm).getWidth() >> 1) + 1,
                upY + 72 + 20, 20);
        GameUtil.drawImage(GameCanvas.graphics2, upPressed,
                (GameCanvas.screenWidth - 18) - (upPressed.getWidth() >> 1),
                selectedRow * stepY + upY
                        + (upPressed.getHeight() >> 1), 20);

        // Keeps the selected row on the bottom of the three visible rows, clamped so the last page
        // stays full. For example, with 5 rows and selectedRow 4, topRow is 2 and rows 2 to 4 are
        // shown.
        int topRow = Math.min(rows - 3 < 0 ? 0 : rows - 3,
                Math.max(0, selectedRow - 3 + 1));
        for (int i = 0; i < 3; i++) {
            int sy = myY + i * 42;
            for (int j = 0; j < panelCols; j++) {
                int leaderX = myX + j * 42;
                int slot = (i + topRow) * panelCols + j;
                Painter.iconWidth(leaderX, sy);
                if (itemList != null && slot < itemList.size()) {
                    Item item2 = (Item) itemList.elementAt(slot);
                    item2.drawItem(leaderX, sy, false, 20);
                    item2.drawMarker(leaderX, sy);
                }
                // viewMode 0 highlights the item grid and viewMode 1 the bag grid, so only one
                // frame shows at a time.
                if (selectedIndex == j && selectedRow == i + topRow && viewMode == 0) {
                    Painter.drawFrame(leaderX, sy, 42 - 6, 42 - 6);
                }
            }
        }

        int bagCols = GameCanvas.canRender ? 8 : 10;
        int myY2 = ((GameCanvas.screenHeight - panelEdge.getHeight()) >> 1) + 20;

        byte scrollState2 = activeSubTab;
        GameUtil.drawImage(GameCanvas.graphics2,
                scrollState2 == 1 ? downNorm : upNorm,
                (GameCanvas.screenWidth - 18)
                        - ((scrollState2 == 1 ? downNorm : upNorm).getWidth() >> 1),
                myY2 + 10, 20);

        GameUtil.drawImage(GameCanvas.graphics2, downPressed,
                (GameCanvas.screenWidth - 18) - (downPressed.getWidth() >> 1),
                myY2 + 36 + 10, 20);
        GameUtil.drawImageRegion(GameCanvas.graphics2,
                scrollState2 == 2 ? downNorm : upNorm,
                0, 0,
                (scrollState2 == 2 ? downNorm : upNorm).getWidth(),
                (scrollState2 == 2 ? downNorm : upNorm).getHeight(), 3,
                (GameCanvas.screenWidth - 18)
                        - ((scrollState2 != 2 ? upNorm : downNorm).getWidth() >> 1) + 1,
                myY2 + 42 + 36, 20);
        GameUtil.drawImage(GameCanvas.graphics2, upPressed,
                (GameCanvas.screenWidth - 18) - (upPressed.getWidth() >> 1),
                myY2 + 10 + Math.max(0, bagRow) * 10
                        + (upPressed.getHeight() >> 1), 20);

        GameUtil.drawImage(GameCanvas.graphics2, panelEdge,
                GameCanvas.screenWidth - panelEdge.getWidth() >> 1, myY2, 20);
        myY2 += 20;
        // Only a lower bound is applied, so bagRow decides how far the two visible bag rows
        // scroll.
        int topRow2 = Math.max(0, bagRow - 2 + 1);
        for (int i = 0; i < 2; i++) {
            int sy = myY2 + i * 42;
            for (int j = 0; j < bagCols; j++) {
                int leaderX = myX + j * 42;
                int slot = (i + topRow2) * bagCols + j;
                Painter.iconWidth(leaderX, sy);
                if (items3 != null && slot < items3.size()) {
                    Item item2 = (Item) items3.elementAt(slot);
                    item2.drawItem(leaderX, sy, true, 20);
                    item2.drawMarker(leaderX, sy);
                }
                if (selectedIndex == j && bagRow == i + topRow2 && viewMode == 1) {
                    Painter.drawFrame(leaderX, sy, 42 - 6, 42 - 6);
                }
            }
        }
        // A blank of 0 draws the action buttons. Any other value shows the balance instead.
        if (blank == 0) {
            drawActionButtons(GameCanvas.screenWidth >> 4, myY2 + 84);
        } else {
            Painter.drawTextColored("cống hiến bang: " + balance,
                    GameCanvas.screenWidth >> 4,
                    myY2 + 84, (byte) 1, 20);
        }
        {
            int gridX = (GameCanvas.screenWidth - 294) >> 1;
            int gridRows = itemCursor >> 3;
            drawItemGrid(gridX,
                    GameCanvas.screenHeight - ((itemCursor % 6 > 0 ? 1 : 0) + gridRows + 3) * 42 >> 1,
                    itemCursor, busy);
        }

        Painter.drawStatusIcons(-1,
                GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Field order on the wire is the string, the int and then the four bytes. markFinished runs
     * before the send.
     */
    public final void sendRequest(String target, int value, byte first, byte second, byte third, byte fourth) {
        game.markFinished();
        Packet packet = new Packet(10348);
        packet.writeString(target);
        packet.writeInt(value);
        packet.writeByte(first);
        packet.writeByte(second);
        packet.writeByte(third);
        packet.writeByte(fourth);
        GameClient.sendMessage(packet);
    }

    public final void drawStatsPanel(String title, int[] cur, int[] next, int[] pct, int[] tick) {
        javax.microedition.ui.Image panelEdge = GameCanvas.loadIcon(865);
        javax.microedition.ui.Image upNorm = GameCanvas.loadIcon(915);
        javax.microedition.ui.Image downPressed = GameCanvas.loadIcon(925);
        javax.microedition.ui.Image upPressed = GameCanvas.loadIcon(935);
        javax.microedition.ui.Image downNorm = GameCanvas.loadIcon(945);

        int panelCols = GameCanvas.canRender ? 8 : 10;
        // The header drawing returns the y at which the tab strip begins.
        int myY = drawFrame(cur, next, pct, tick, title) + 0;
        Painter.fillRectPair(0, myY, GameCanvas.screenWidth + 0, 20, 8, 12222797);
        int myX = ((GameCanvas.screenWidth - panelCols * 42) >> 1) + 0;

        String[] tabs = UiTexts.rewardCategories;
        for (int i = 0; i < tabs.length; i++) {
            String tabLabel = tabs[i];
            // Tabs are spaced a fifth of the screen apart, so at most five fit.
            int tabX = GameCanvas.screenWidth / 5 * i;
            Painter.drawTextWithColor(tabLabel, GameCanvas.screenWidth / panelCols - 18 + tabX, myY,
                    activeTab == i ? 16711680 : 0, 20);
        }

        byte scrollState = lastAction;
        // The thumb moves 9 pixels per row with 4 per-row steps, or 12 with 3.
        int stepY = 36 / (GameCanvas.canRender ? 4 : 3);
        GameUtil.drawImage(GameCanvas.graphics2,
                scrollState == 1 ? downNorm : upNorm,
                (GameCanvas.screenWidth - 18)
                        - ((scrollState == 1 ? downNorm : upNorm).getWidth() >> 1),
                myY + 20, 20);
        GameUtil.drawImage(GameCanvas.graphics2, downPressed,
                (GameCanvas.screenWidth - 18) - (downPressed.getWidth() >> 1),
                myY + 36 + 20, 20);
        GameUtil.drawImageRegion(GameCanvas.graphics2,
                scrollState == 2 ? downNorm : upNorm,
                0, 0,
                (scrollState == 2 ? downNorm : upNorm).getWidth(),
                (scrollState == 2 ? downNorm : upNorm).getHeight(), 3,
                (GameCanvas.screenWidth - 18)
                        - ((scrollState == 2 ? downNorm : upNorm).getWidth() >> 1) + 1,
                myY + 42 + 36, 20);
        GameUtil.drawImage(GameCanvas.graphics2, upPressed,
                (GameCanvas.screenWidth - 18) - (upPressed.getWidth() >> 1),
                myY + 20 + selectedRow * stepY + (upPressed.getHeight() >> 1), 20);

        int gridY = myY + 30;
        // applicants must be non-null here, since its size is read before the null check in the
        // loop.
        int rows = applicants.size() / panelCols
                + (applicants.size() % panelCols != 0 ? 1 : 0);
        if (rows < 2) rows = 2;
        int scrollRow = Math.max(0, selectedRow - 2 + 1);
        // rows now becomes the highest top row, so two rows stay filled. For example, 20
        // applicants in 8 columns give 3 rows, max top row 1, and selectedRow 2 scrolls to top row
        // 1.
        if (rows - 2 < 0) {
            rows = 0;
        } else {
            rows -= 2;
        }
        int topRow = Math.min(rows, scrollRow);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < panelCols; j++) {
                int leaderX = myX + j * 42;
                int sy = gridY + i * 42;
                int slot = (i + topRow) * panelCols + j;
                Painter.iconWidth(leaderX, sy);
                if (applicants != null && slot < applicants.size()) {
                    Item item2 = (Item) applicants.elementAt(slot);
                    item2.drawItem(leaderX, sy, false, 20);
                    item2.drawMarker(leaderX, sy);
                }
                if (selectedIndex == j && selectedRow == i + topRow && viewMode == 0) {
                    Painter.drawFrame(leaderX, sy, 42 - 6, 42 - 6);
                }
            }
        }

        int myY2 = ((GameCanvas.screenHeight - panelEdge.getHeight()) >> 1) + 20;
        byte scrollState2 = activeSubTab;
        GameUtil.drawImage(GameCanvas.graphics2,
                scrollState2 == 1 ? downNorm : upNorm,
                (GameCanvas.screenWidth - 18)
                        - ((scrollState2 == 1 ? downNorm : upNorm).getWidth() >> 1),
                myY2 + 10, 20);
        GameUtil.drawImage(GameCanvas.graphics2, downPressed,
                (GameCanvas.screenWidth - 18) - (downPressed.getWidth() >> 1),
                myY2 + 36 + 10, 20);
        GameUtil.drawImageRegion(GameCanvas.graphics2,
                scrollState2 == 2 ? downNorm : upNorm,
                0, 0,
                (scrollState2 == 2 ? downNorm : upNorm).getWidth(),
                (scrollState2 == 2 ? downNorm : upNorm).getHeight(), 3,
                (GameCanvas.screenWidth - 18)
                        - ((scrollState2 != 2 ? upNorm : downNorm).getWidth() >> 1) + 1,
                myY2 + 42 + 36, 20);
        GameUtil.drawImage(GameCanvas.graphics2, upPressed,
                (GameCanvas.screenWidth - 18) - (upPressed.getWidth() >> 1),
                myY2 + 10 + Math.max(0, bagRow) * 10 + (upPressed.getHeight() >> 1), 20);
        GameUtil.drawImage(GameCanvas.graphics2, panelEdge,
                GameCanvas.screenWidth - panelEdge.getWidth() >> 1, myY2, 20);
        int bagY = myY2 + 20;
        int topRow2 = Math.max(0, bagRow - 2 + 1);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < panelCols; j++) {
                int leaderX = myX + j * 42;
                int sy = bagY + i * 42;
                int slot = (i + topRow2) * panelCols + j;
                Painter.iconWidth(leaderX, sy);
                if (items3 != null && slot < items3.size()) {
                    Item item2 = (Item) items3.elementAt(slot);
                    item2.drawItem(leaderX, sy, true, 20);
                    item2.drawMarker(leaderX, sy);
                }
                if (selectedIndex == j && bagRow == i + topRow2 && viewMode == 1) {
                    Painter.drawFrame(leaderX, sy, 42 - 6, 42 - 6);
                }
            }
        }
        drawActionButtons(GameCanvas.screenWidth >> 4, bagY + 84);
        {
            int gridX = (GameCanvas.screenWidth - 294) >> 1;
            int gridRows = itemCursor >> 3;
            drawItemGrid(gridX,
                    GameCanvas.screenHeight - ((itemCursor % 6 > 0 ? 1 : 0) + gridRows + 3) * 42 >> 1,
                    itemCursor, busy);
        }
        Painter.drawStatusIcons(-1,
                GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    public final void drawMenu(String title, String[] lines) {
        javax.microedition.ui.Image titleTile = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image panelEdge = GameCanvas.loadIcon(535);
        javax.microedition.ui.Image upNorm = GameCanvas.loadIcon(915);
        javax.microedition.ui.Image downPressed = GameCanvas.loadIcon(925);
        javax.microedition.ui.Image upPressed = GameCanvas.loadIcon(935);
        javax.microedition.ui.Image downNorm = GameCanvas.loadIcon(945);

        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16250604);

        int tileCount = GameCanvas.screenWidth / titleTile.getWidth();
        if (GameCanvas.screenWidth % titleTile.getWidth() > 0) tileCount++;
        for (int i = 0; i < tileCount; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, titleTile,
                    0, 0, titleTile.getWidth(), titleTile.getHeight(), 3,
                    titleTile.getWidth() * i + 0, 0, 20);
        }
        Painter.drawTextColored(title,
                (GameCanvas.screenWidth - title.length() * 18) >> 1,
                ((titleTile.getHeight() - 20) >> 1), (byte) 1, 20);

        int myY = titleTile.getHeight() + 20 + 0;

        int panelCols = GameCanvas.canRender ? 4 : 5;
        // Five rows are visible and the selected row stays on the last one. There is no upper
        // clamp here, unlike the item panel.
        int topRow = Math.max(0, selectedRow - 5 + 1);
        int panelX = (panelEdge.getWidth() + 9) * panelCols + (GameCanvas.screenWidth >> 1) - 4
                + (GameCanvas.canRender ? 1 : 0) * 18;

        int rows = allMembers.size() / panelCols
                + (allMembers.size() % panelCols == 0 ? 0 : 1);
        // The thumb step shrinks as rows grow past five. For example, 12 members in 4 columns give
        // 3 rows, so the step is 170 / 5 = 34. 40 members give 10 rows, so the step is 17.
        int stepY = 170 / (rows <= 5 ? 5 : rows);
        // Scroll bar: up arrow, five track pieces, down arrow and thumb.
        GameUtil.drawImage(GameCanvas.graphics2,
                lastAction == 1 ? downNorm : upNorm,
                panelX - ((lastAction == 1 ? downNorm : upNorm).getWidth() >> 1),
                myY, 20);
        for (int i = 1; i < 5 + 1; i++) {
            GameUtil.drawImage(GameCanvas.graphics2, downPressed,
                    panelX - (downPressed.getWidth() >> 1),
                    i * 30 + myY, 20);
        }
        GameUtil.drawImageRegion(GameCanvas.graphics2,
                lastAction == 2 ? downNorm : upNorm,
                0, 0,
                (lastAction == 2 ? downNorm : upNorm).getWidth(),
                (lastAction == 2 ? downNorm : upNorm).getHeight(), 3,
                panelX - ((lastAction != 2 ? upNorm : downNorm).getWidth() >> 1) + 1,
                myY + 180, 20);
        GameUtil.drawImage(GameCanvas.graphics2, upPressed,
                panelX - (upPressed.getWidth() >> 1),
                (activeTab > 0 ? 0 : selectedRow) * stepY + myY
                        + (upPressed.getHeight() >> 1), 20);

        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < panelCols; j++) {
                int slot = (i + topRow) * panelCols + j;
                int leaderX = (GameCanvas.screenWidth >> 1) + (panelEdge.getWidth() + 9) * j
                        - (GameCanvas.canRender ? 0 : 1) * 18;
                int sy = (panelEdge.getHeight() + 10) * i + myY;
                Painter.iconWidth(leaderX, sy);
                if (slot < allMembers.size()) {
                    Item item2 = (Item) allMembers.elementAt(slot);
                    item2.drawItem(leaderX, sy, true, 20);
                    item2.drawMarker(leaderX, sy);
                }
                if (selectedIndex == j && selectedRow == i + topRow && activeTab == 0) {
                    Painter.drawFrame(leaderX, sy, panelEdge.getWidth(), panelEdge.getHeight());
                }
            }
        }

        // The two side slots show an item when one is set and the matching entry of lines
        // otherwise, so dialogs needs at least two entries, and so does lines whenever a slot is
        // empty.
        for (int i = 0; i < 2; i++) {
            Painter.fillRectWithColor(18, myY, 180, panelEdge.getHeight(), 13820888);
            Painter.fillRectWithColor(17, myY - 1, 182, panelEdge.getHeight() + 2, 13820888);
            Painter.iconWidth(18, myY);

            if (dialogs[i] != null) {
                dialogs[i].drawItem(18, myY, false, 20);
                dialogs[i].drawMarker(18, myY);
                if (dialogs[i].ownerName != null) {
                    Painter.drawRichText(dialogs[i].ownerName,
                            panelEdge.getWidth() + 18 + 18,
                            myY,
                            (byte) 9, (byte) 1);
                }
            } else if (lines[i] != null && dialogs[i] == null) {
                Painter.drawTextColored(lines[i],
                        panelEdge.getWidth() + 18,
                        myY,
                        (byte) 3, 20);
            }
            // In the side column, selectedRow 0 and 1 are the two slots, 2 is the first button and
            // 3 is the second.
            if (activeTab == 1 && selectedRow == i) {
                Painter.drawFrame(17, myY - 1, 182, panelEdge.getHeight() + 2);
            }
            myY += panelEdge.getHeight() + 10;
        }
        GameUtil.drawImage(GameCanvas.graphics2,
                GameCanvas.loadIcon(425),
                (180 - GameCanvas.loadIcon(425).getWidth() >> 1) + 18, myY, 20);
        // The button label depends on an exact match of the title text.
        Painter.drawTextColored(title.equals("điều chỉnh đặc thù") ? "điều chỉnh" : "tăng",
                (180 - GameCanvas.loadIcon(425).getWidth() >> 1) + 18 + (GameCanvas.loadIcon(425).getWidth() >> 1),
                myY, (byte) 1, 17);
        if (activeTab == 1 && selectedRow == 2) {
            Painter.drawFrame((180 - GameCanvas.loadIcon(425).getWidth() - 18 >> 1) + 18,
                    myY - 2 + (selectedRow - 2) * (20 + 10),
                    GameCanvas.loadIcon(425).getWidth() + 18,
                    GameCanvas.loadIcon(425).getHeight() + 4);
        }
        myY += 30;
        GameUtil.drawImage(GameCanvas.graphics2,
                GameCanvas.loadIcon(425),
                (180 - GameCanvas.loadIcon(425).getWidth() >> 1) + 18, myY, 20);
        Painter.drawTextColored("Thanh lí",
                (180 - GameCanvas.loadIcon(425).getWidth() >> 1) + 18 + (GameCanvas.loadIcon(425).getWidth() >> 1),
                myY, (byte) 1, 17);
        if (activeTab == 1 && selectedRow == 3) {
            Painter.drawFrame((180 - GameCanvas.loadIcon(425).getWidth() - 18 >> 1) + 18,
                    myY - 2 + (selectedRow - 3) * (20 + 10),
                    GameCanvas.loadIcon(425).getWidth() + 18,
                    GameCanvas.loadIcon(425).getHeight() + 4);
        }
        Painter.drawStatusIcons(-1,
                GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * The list and its kind are kept locally before the request, so the reply can be matched to
     * them. Only the value byte is sent.
     */
    public final void setList(Vector list, byte kind, byte value) {
        mode2 = kind;
        itemLists2 = list;
        game.markFinished();
        Packet packet = new Packet(11225);
        packet.writeByte(value);
        GameClient.sendMessage(packet);
    }

    /**
     * The value goes on the wire as a short, so it must fit in 16 bits.
     */
    public final void sendSelect(short value) {
        game.markFinished();
        Packet packet = new Packet(10263);
        packet.writeShort(value);
        GameClient.sendMessage(packet);
    }

    public final void sendCommit(boolean closeMode) {
        // Only sent when at least one count is positive.
        boolean flag = false;
        for (int i = 0; i < counts3.length; i++)
            if (counts3[i] > 0) {
                flag = true;
                break;
            }
        if (flag) {
            game.markFinished();

            // Close mode uses a different packet that starts with targetId. Both packets then
            // carry every count in order, five after a reset load. counts3 must already exist, so
            // a reset load has to come first.
            Packet packet = new Packet(closeMode ? 10109 : 10018);
            if (closeMode) packet.writeLong(targetId);
            for (int i = 0; i < counts3.length; i++) {
                packet.writeInt(counts3[i]);
            }
            GameClient.sendMessage(packet);
        }
    }

    /**
     * The flag is written before the slot, as a boolean then an int.
     */
    public final void sendPick(boolean value, int slot) {
        game.markFinished();
        Packet packet = new Packet(10361);
        packet.writeBoolean(value);
        packet.writeInt(slot);
        GameClient.sendMessage(packet);
    }

    /**
     * Field order is the open flag, the id as a long, then the close action byte.
     */
    public final void sendSubmit(boolean open, long id, byte closeAction) {
        game.markFinished();
        Packet packet = new Packet(10363);
        packet.writeBoolean(open);
        packet.writeLong(id);
        packet.writeByte(closeAction);
        GameClient.sendMessage(packet);
    }

  /** Draws the creature detail panel: animation, info rows, star rating, attributes and experience bar. */
  public final void drawPanel(int[] xs, int[] ys, int[] widths, int[] heights) {
    int top = this.drawBackground(xs, ys, widths, heights) + 0;
    GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(555), 0, top, 20);
    // getCreature can return null. The badge, bonus icon and animation are then skipped, but the
    // text rows are still drawn.
    AnimationPlayer creature = this.game.getCreature(this.avatarId);
    if (creature != null) {
      Image badge = GameCanvas.loadIcon(this.isBigLayout ? 625 : 665);
      if (this.hasBonusIcon) {
        Image bonus = GameCanvas.loadIcon(1165);
        // The bonus icon sits directly left of the badge, and both are right-aligned to the panel
        // image.
        GameUtil.drawImage(GameCanvas.graphics2, bonus, GameCanvas.loadIcon(555).getWidth() - bonus.getWidth() - badge.getWidth() + 0, bonus.getHeight() / 2 + top, 20);
      }

      GameUtil.drawImage(GameCanvas.graphics2, badge, GameCanvas.loadIcon(555).getWidth() - badge.getWidth() + 0, badge.getHeight() / 2 + top, 20);
      // The creature is drawn at the panel's horizontal centre, with the panel height rounded down
      // to a multiple of 4. For a height of 150 that is 148 + top - 4. advance runs after drawing,
      // so each call shows the current frame and then steps it.
      creature.drawFrame((GameCanvas.loadIcon(555).getWidth() >> 1) + 0, (GameCanvas.loadIcon(555).getHeight() >> 2 << 2) + top - 4, this.game.frameData[2], false);
      creature.advance(this.game.frameData[2]);
    }

    String originText = null;
    // Any hasAction outside 0 to 2 leaves originText null.
    switch (this.hasAction) {
    case 0:
      originText = new StringBuilder(String.valueOf(Painter.colorTag((byte) 1))).append("hoang d\u00e3").toString();
      break;
    case 1:
      originText = new StringBuilder(String.valueOf(Painter.colorTag((byte) 6))).append("b\u1ea3o b\u1ea3o").toString();
      break;
    case 2:
      originText = new StringBuilder(String.valueOf(Painter.colorTag((byte) 6))).append("\u0111\u1eddi th\u1ee9 2").toString();
      break;
    default:
      break;
    }

    Painter.drawColoredText(originText, 9, top, (byte) -1, 20);
    // A null entry marks the row that shows the star rating instead of text
    String[] values = new String[7];
    values[0] = this.name2;
    // A bonusTier of 0 picks the first label, and any other value picks the second.
    values[1] = this.bonusTier == 0 ? "th\u01b0" : "h\u00f9ng";
    values[2] = "" + (int) this.defense2;
    values[3] = "" + (int) this.attack2;
    values[4] = this.colCount + "/" + this.limit;
    values[6] = this.offset + "/" + this.maxCount;
    Image emptyStar = GameCanvas.loadIcon(645);
    Image fullStar = GameCanvas.loadIcon(655);
    byte fullStars = (byte) (this.pageCount >> 1);
    // pageCount counts half steps. Full pageCount come from pageCount >> 1, and lastStar is the slot that gets
    // one more left half. For pageCount = 5: fullStars = 2, lastStar = 2, so slots 0 and 1 are full
    // and slot 2 is half. For even counts lastStar lands on the last full slot, where redrawing
    // the left half changes nothing. For pageCount = 1: no full star and a half star at slot 0.
    byte lastStar = (byte) (this.pageCount % 2 + (fullStars - 1));

    // The loop may run over at most seven labels, since values has seven entries. values[5] is
    // never set, so row 5 is the star row. Even rows go in the left column and odd rows are
    // shifted by a third of the screen, so two rows share each line.
    for (int row = 0; row < this.game.battleState.petOneIcons.length; row++) {
      int x = (GameCanvas.loadIcon(555).getWidth() >> 3) * 10 + 0 + row % 2 * (GameCanvas.screenWidth / 3);
      int y = top + (row >> 1) * this.game.battleState.petOneIcons[row].getHeight();
      GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.petOneIcons[row], x, y, 20);
      if (values[row] == null) {
        for (int star = 0; star < 5; star++) {
          // Each star slot is four image widths apart. A star is drawn as the plain image plus a
          // second copy placed one image width to its right with mode 2, so one image covers half
          // a star.
          GameUtil.drawImage(GameCanvas.graphics2, emptyStar, (this.game.battleState.petOneIcons[row].getWidth() >> 1) * 3 + x + (emptyStar.getWidth() << 2) * star,
              ((this.game.battleState.petOneIcons[row].getHeight() - emptyStar.getHeight()) >> 1) + y, 20);
          GameUtil.drawImageRegion(GameCanvas.graphics2, emptyStar, 0, 0, emptyStar.getWidth(), emptyStar.getHeight(), 2,
              (this.game.battleState.petOneIcons[row].getWidth() >> 1) * 3 + x + (emptyStar.getWidth() << 2) * star + emptyStar.getWidth(),
              ((this.game.battleState.petOneIcons[row].getHeight() - emptyStar.getHeight()) >> 1) + y, 20);
        }

        if (this.pageCount > 0) {
          for (int star = 0; star < fullStars; star++) {
            GameUtil.drawImage(GameCanvas.graphics2, fullStar, (this.game.battleState.petOneIcons[row].getWidth() >> 1) * 3 + x + (fullStar.getWidth() << 2) * star,
                ((this.game.battleState.petOneIcons[row].getHeight() - fullStar.getHeight()) >> 1) + y, 20);
            int starX = (this.game.battleState.petOneIcons[row].getWidth() >> 1) * 3 + x + (fullStar.getWidth() << 2) * star;
            GameUtil.drawImageRegion(GameCanvas.graphics2, fullStar, 0, 0, fullStar.getWidth(), fullStar.getHeight(), 2, fullStar.getWidth() + starX,
                y + ((this.game.battleState.petOneIcons[row].getHeight() - fullStar.getHeight()) >> 1), 20);
          }

          // Only the left half is drawn here, which is what turns slot lastStar into a half star.
          GameUtil.drawImage(GameCanvas.graphics2, fullStar, (this.game.battleState.petOneIcons[row].getWidth() >> 1) * 3 + x + (fullStar.getWidth() << 2) * lastStar,
              ((this.game.battleState.petOneIcons[row].getHeight() - fullStar.getHeight()) >> 1) + y, 20);
        }
      } else {
        Painter.drawTextColored(values[row], (this.game.battleState.petOneIcons[row].getWidth() >> 1) * 3 + x, ((this.game.battleState.petOneIcons[row].getHeight() - 20) >> 1) + y, (byte) 1, 20);
      }
    }

    int lineY = (GameCanvas.loadIcon(555).getHeight() >> 3) * 9 + top;
    GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(865), ((GameCanvas.screenWidth - GameCanvas.loadIcon(865).getWidth()) >> 1) + 0, lineY, 20);
    int attrTop = lineY + 0;
    Image digits = GameCanvas.loadIcon(385);
    Image endIcon = GameCanvas.loadIcon(75);
    Image startIcon = GameCanvas.loadIcon(65);
    Image markIcon = GameCanvas.loadIcon(55);
    // The digit strip is read as ten glyphs of equal width. A 100 px strip gives 10 px per digit.
    int digitWidth = digits.getWidth() / 10;
    int digitHeight = digits.getHeight();

    // The last label is skipped here because index 10 is drawn separately as the free points
    // label. Indices 0 to 4 show stats plus counts3 with markers, and 5 to 9 show iconXs in a
    // second column. For a screenWidth of 320 that column sits 220 px to the right.
    for (int index = 0; index < this.game.battleState.proTwoAltIcons.length - 1; index++) {
      int x = (this.game.battleState.proTwoAltIcons[index].getWidth() >> 1) + 0 + index / 5 * (GameCanvas.screenWidth >> 5) * 22;
      int y = (this.game.battleState.proTwoAltIcons[index].getHeight() >> 1) * 3 * (index % 5) + attrTop + this.game.battleState.proTwoAltIcons[index].getHeight();
      GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.proTwoAltIcons[index], x, y, 20);
      if (index < 5) {
        GameUtil.drawImage(GameCanvas.graphics2, startIcon, this.game.battleState.proTwoAltIcons[index].getWidth() + x + startIcon.getWidth(), ((startIcon.getHeight() - digitHeight) >> 1) + y, 20);
        GameUtil.drawNumber(GameCanvas.graphics2, digits, this.stats[index] + this.counts3[index], this.game.battleState.proTwoAltIcons[index].getWidth() + x + (startIcon.getWidth() >> 1) * 9,
            ((this.game.battleState.proTwoAltIcons[index].getHeight() - digitHeight) >> 1) + y, digitWidth, 48);
        // The closing icon is placed after room for three digits.
        GameUtil.drawImage(GameCanvas.graphics2, endIcon, this.game.battleState.proTwoAltIcons[index].getWidth() + x + digitWidth * 3 + (startIcon.getWidth() << 2), ((endIcon.getHeight() - digitHeight) >> 1) + y, 20);
        if (this.selectedRow == index) {
          GameUtil.drawImage(GameCanvas.graphics2, markIcon, this.game.battleState.proTwoAltIcons[index].getWidth() + x + markIcon.getWidth(), ((markIcon.getHeight() - digitHeight) >> 1) + y, 3);
          GameUtil.drawImage(GameCanvas.graphics2, markIcon, this.game.battleState.proTwoAltIcons[index].getWidth() + x + digitWidth * 3 + (startIcon.getWidth() >> 1) * 9, ((markIcon.getHeight() - digitHeight) >> 1) + y, 3);
        }
      } else {
        GameUtil.drawNumber(GameCanvas.graphics2, digits, this.iconXs[index % 5], this.game.battleState.proTwoAltIcons[index].getWidth() + x + startIcon.getWidth(),
            ((this.game.battleState.proTwoAltIcons[index].getHeight() - digitHeight) >> 1) + y, digitWidth, 20);
      }
    }

    // selectedRow indexes bonusDescriptions directly, so it must lie inside that array here.
    Painter.drawStringList(UiTexts.bonusDescriptions[this.selectedRow], (GameCanvas.screenWidth >> 5) * 12, this.game.battleState.proTwoAltIcons[0].getHeight() + attrTop, (byte) 1, 20);
    // This is the y of the fifth attribute row (index % 5 == 4), so the free points line up with
    // it.
    int pointsY = (this.game.battleState.proTwoAltIcons[0].getHeight() >> 1) * 3 * 4 + attrTop + this.game.battleState.proTwoAltIcons[0].getHeight();
    GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.proTwoAltIcons[10], (GameCanvas.screenWidth >> 1) + (endIcon.getWidth() << 1), pointsY, 48);
    GameUtil.drawNumber(GameCanvas.graphics2, digits, this.freePoints, (GameCanvas.screenWidth >> 1) + (endIcon.getWidth() >> 1) * 5,
        pointsY + ((this.game.battleState.proTwoAltIcons[10].getHeight() - digits.getHeight()) >> 1), digitWidth, 20);
    Painter.fillRectPair(10, GameCanvas.screenHeight - 15, GameCanvas.screenWidth - 20, 12, 10, 1526375);
    // A scrollY of zero or less is treated as 1 so the division cannot fail. For count2 = 30 and
    // scrollY = 120 the bar is 25% full, and the clamp keeps it within the track.
    int percent = this.count2 * 100 / (this.scrollY <= 0 ? 1 : this.scrollY);
    int clamped = percent >= 100 ? 100 : percent;
    Painter.fillRectPair(10, GameCanvas.screenHeight - 20, clamped * (GameCanvas.screenWidth - 20) / 100, 12, 10, 13867100);
    Painter.drawTextColored("exp", 10, GameCanvas.screenHeight - 25, (byte) 1, 20);
    Painter.drawTextColored(this.count2 + "/" + this.scrollY, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 25, (byte) 1, 17);
    Painter.drawStatusIcons(5, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
  }

  /** Draws the character with its equipment slots, the bag grid, the side tabs and the item popup. */
  public final void drawItemGrid(int[] xs, int[] ys, int[] widths, int[] heights, String title) {
    int panelWidth = GameCanvas.loadIcon(555).getWidth();
    int panelHeight = GameCanvas.loadIcon(555).getHeight();
    int top = this.drawFrame(xs, ys, widths, heights, title) + 0;
    GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(555), 0, top, 20);
    this.game.drawEntity((panelWidth >> 1) + 0 - offsetX, (panelHeight >> 1) + top - offsetY,
        new byte[]{GameCanvas.player.level, GameCanvas.player.rank, GameCanvas.player.job});

    for (int row = 0; row < 2; row++) {
      for (int col = 0; col < 6; col++) {
        // When canRender is set, the equipment columns shift 21 px left, the side tabs shift 84 px
        // right, and the side slot grid is not drawn.
        int x = (panelWidth >> 2) * 5 + (col * 56 + 0) - (GameCanvas.canRender ? 21 : 0);
        int y = row * 56 + top;
        Painter.iconWidth(x, y);
        int slot = row * 6 + col;
        // slots2[0] may hold fewer than the 12 cells drawn, so both the length and null are
        // checked.
        if (slot < this.slots2[0].length && this.slots2[0][slot] != null) {
          this.slots2[0][slot].drawMarker(x, y);
          // cooldown is used as the drawn size inside the 36 px cell. A value of 24 centres the
          // item with a 6 px inset.
          this.slots2[0][slot].drawItem(((36 - this.slots2[0][slot].cooldown) >> 1) + x, ((36 - this.slots2[0][slot].cooldown) >> 1) + y, false, 20);
        }

        if (this.selectedIndex == col && this.selectedRow == row) {
          Painter.drawFrame(x, y, 36, 36);
        }
      }
    }

    int barY = (panelHeight >> 3) * 8 + top;
    // hp and its cap maxHp, then attack and its cap defense below (Unit.setStats).
    drawInfoBox((panelWidth >> 3) + 0, barY, (panelWidth >> 4) * 13, GameCanvas.player.hp, GameCanvas.player.maxHp);
    drawPriceBox((panelWidth >> 3) + 0, barY + 8, (panelWidth >> 4) * 13, GameCanvas.player.attack, GameCanvas.player.defense);
    int headerY = barY + (panelHeight >> 3) * 2;
    Painter.fillRectPaint(18, headerY, 330, 20, 12222797);
    Painter.fillRectPaint(GameCanvas.screenWidth - 78 - 18, headerY, 78, 20, 12222797);
    GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.proFiveIcons[0], 168, ((20 - this.game.battleState.proFiveIcons[0].getHeight()) >> 1) + headerY, 17);
    Painter.drawTextColored("(" + this.items3.size() + "/" + (int) this.bagCapacity + ")", (this.game.battleState.proFiveIcons[0].getWidth() >> 1) + 168, headerY, (byte) 1, 20);
    if (!GameCanvas.canRender) {
      GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.proFiveIcons[1], GameCanvas.screenWidth - 84 - 18 + 42, ((20 - this.game.battleState.proFiveIcons[1].getHeight()) >> 1) + headerY, 17);
    }

    int gridY = headerY + 20;
    // Equipment uses selectedRow 0 and 1, and bag rows start at selectedRow 2. firstRow =
    // selectedRow - 4 keeps the selected bag row as the last of the three visible rows once it
    // moves past them. For selectedRow = 7 (bag row 5), rows 3 to 5 are shown.
    int firstRow = Math.max(0, this.selectedRow - 1 - 3);
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 8; col++) {
        int index = (row + firstRow) * 8 + col;
        // Once index passes bagCapacity, every later cell of this and the following rows also
        // breaks. Cells between items3.size() and the capacity are drawn as empty slots.
        if (index > this.bagCapacity - 1) {
          break;
        }

        int x = col * 42 + 18;
        int y = row * 42 + gridY;
        Painter.iconWidth(x, y);
        if (index < this.items3.size()) {
          Item item = (Item) this.items3.elementAt(index);
          item.drawMarker(x, y);
          item.drawItem(((36 - item.cooldown) >> 1) + x, ((36 - item.cooldown) >> 1) + y, true, 20);
          // Only the item whose itemId equals game.lastTime gets the double border, and only while
          // boardMode is 0.
          if (this.game.lastTime == item.itemId && this.game.boardMode == 0) {
            Painter.drawDoubleBorder(x, y, 36, 36);
          }
        }

        // The bag row is selectedRow minus the two equipment rows, and it is compared in absolute
        // rows because firstRow may have scrolled the view.
        if (this.selectedIndex == col && this.selectedRow - 2 == row + firstRow) {
          Painter.drawFrame(x, y, 36, 36);
        }
      }
    }

    int sideX = GameCanvas.screenWidth - 78 - 18;
    Image tabIcon = GameCanvas.loadIcon(915);
    Image slotIcon = GameCanvas.loadIcon(925);
    Image scrollIcon = GameCanvas.loadIcon(935);
    Image activeTabIcon = GameCanvas.loadIcon(945);
    Image firstTab = this.lastAction == 1 ? activeTabIcon : tabIcon;
    int firstTabX = sideX - 18 - ((this.lastAction == 1 ? activeTabIcon : tabIcon).getWidth() >> 1);
    GameUtil.drawImage(GameCanvas.graphics2, firstTab, (GameCanvas.canRender ? 84 : 0) + firstTabX, gridY, 20);
    int secondTabX = sideX - 18 - (slotIcon.getWidth() >> 1);
    GameUtil.drawImage(GameCanvas.graphics2, slotIcon, (GameCanvas.canRender ? 84 : 0) + secondTabX, gridY + 36, 20);
    int thirdTabX = sideX - 18 - (slotIcon.getWidth() >> 1);
    GameUtil.drawImage(GameCanvas.graphics2, slotIcon, (GameCanvas.canRender ? 84 : 0) + thirdTabX, gridY + 72, 20);
    Image lastTab = this.lastAction == 2 ? activeTabIcon : tabIcon;
    int lastTabWidth = (this.lastAction == 2 ? activeTabIcon : tabIcon).getWidth();
    int lastTabHeight = (this.lastAction == 2 ? activeTabIcon : tabIcon).getHeight();
    int lastTabX = sideX - 18 - ((this.lastAction != 2 ? tabIcon : activeTabIcon).getWidth() >> 1) + 1;
    GameUtil.drawImageRegion(GameCanvas.graphics2, lastTab, 0, 0, lastTabWidth, lastTabHeight, 3, (GameCanvas.canRender ? 84 : 0) + lastTabX, gridY + 90, 20);
    int scrollX = sideX - 18 - (scrollIcon.getWidth() >> 1);
    // The scroll icon moves down 14 px for every bag row the selection is below the first.
    GameUtil.drawImage(GameCanvas.graphics2, scrollIcon, (GameCanvas.canRender ? 84 : 0) + scrollX, Math.max(0, this.selectedRow + 1 - 3) * 14 + gridY + (scrollIcon.getHeight() >> 1), 20);
    byte capacity = this.bagCapacity;
    byte capacityCopy = this.bagCapacity;
    if (!GameCanvas.canRender) {
      for (int slot = 0; slot < 6; slot++) {
        int x = slot % 2 * 42 + sideX;
        int y = slot / 2 * 42 + gridY;
        Painter.iconWidth(x, y);
        if (slot < this.slots2[1].length && this.slots2[1][slot] != null) {
          this.slots2[1][slot].drawMarker(x, y);
          this.slots2[1][slot].drawItem(x, y, false, 20);
        }

        // Side slot columns continue the bag's column numbering, so selectedIndex 8 and 9 are the
        // two side columns past the eight bag columns.
        if (this.selectedIndex == slot % 2 + 8 && this.selectedRow - 2 == slot / 2) {
          Painter.drawFrame(x, y, 36, 36);
        }
      }
    }

    int buttonsY = gridY + 126;
    int buttonsX = sideX - 336;
    drawActionButtons((GameCanvas.canRender ? 21 : 0) + buttonsX, buttonsY);
    Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    int popupX = (GameCanvas.screenWidth - 294) >> 1;
    int screenHeight = GameCanvas.screenHeight;
    int rows = this.itemCursor >> 3;
    // The popup is 294 px wide (seven 42 px cells), centred horizontally, and its height is
    // counted in 42 px rows. For itemCursor = 10: rows = 1, plus 1 because 10 % 6 > 0, plus 3,
    // giving 5 rows = 210 px, centred vertically.
    this.drawItemGrid(popupX, (screenHeight - ((this.itemCursor % 6 > 0 ? 1 : 0) + rows + 3) * 42) >> 1, this.itemCursor, this.busy);
  }

  /** Draws the player's attribute panel and experience bar, optionally outlining a hint area. */
  public final void drawExpBar(int[] xs, int[] ys, int[] widths, int[] heights, String title, boolean showHint, byte hintArea) {
    int top = this.drawCharacterPanel(xs, ys, widths, heights, title) + 0;
    Image endIcon = GameCanvas.loadIcon(75);
    Image startIcon = GameCanvas.loadIcon(65);
    Image markIcon = GameCanvas.loadIcon(55);
    int digitWidth = GameCanvas.loadIcon(385).getWidth() / 10;
    int digitHeight = GameCanvas.loadIcon(385).getHeight();

    for (int index = 0; index < this.game.battleState.proTwoIcons.length - 1; index++) {
      int x = (this.game.battleState.proTwoIcons[index].getWidth() >> 1) + 0 + index / 5 * (GameCanvas.screenWidth >> 5) * 22;
      int y = (this.game.battleState.proTwoIcons[index].getHeight() >> 1) * 3 * (index % 5) + top + this.game.battleState.proTwoIcons[index].getHeight();
      GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.proTwoIcons[index], x, y, 20);
      if (index < 5) {
        GameUtil.drawImage(GameCanvas.graphics2, startIcon, this.game.battleState.proTwoIcons[index].getWidth() + x + startIcon.getWidth(), ((startIcon.getHeight() - digitHeight) >> 1) + y, 20);
        GameUtil.drawNumber(GameCanvas.graphics2, GameCanvas.loadIcon(385), this.stats[index] + this.counts3[index], this.game.battleState.proTwoIcons[index].getWidth() + x + (startIcon.getWidth() >> 1) * 9,
            ((this.game.battleState.proTwoIcons[index].getHeight() - digitHeight) >> 1) + y, digitWidth, 48);
        GameUtil.drawImage(GameCanvas.graphics2, endIcon, this.game.battleState.proTwoIcons[index].getWidth() + x + digitWidth * 3 + (startIcon.getWidth() << 2), ((endIcon.getHeight() - digitHeight) >> 1) + y, 20);
        if (this.selectedRow == index) {
          GameUtil.drawImage(GameCanvas.graphics2, markIcon, this.game.battleState.proTwoIcons[index].getWidth() + x + markIcon.getWidth(), ((markIcon.getHeight() - digitHeight) >> 1) + y, 3);
          GameUtil.drawImage(GameCanvas.graphics2, markIcon, this.game.battleState.proTwoIcons[index].getWidth() + x + digitWidth * 3 + (startIcon.getWidth() >> 1) * 9, ((markIcon.getHeight() - digitHeight) >> 1) + y, 3);
        }
      } else {
        GameUtil.drawNumber(GameCanvas.graphics2, GameCanvas.loadIcon(385), this.iconXs[index % 5], this.game.battleState.proTwoIcons[index].getWidth() + x + startIcon.getWidth(),
            ((this.game.battleState.proTwoIcons[index].getHeight() - digitHeight) >> 1) + y, digitWidth, 20);
      }
    }

    Painter.drawStringList(UiTexts.bonusDescriptions[this.selectedRow], (GameCanvas.screenWidth >> 5) * 12, this.game.battleState.proTwoIcons[0].getHeight() + top, (byte) 1, 20);
    int pointsY = (this.game.battleState.proTwoIcons[0].getHeight() >> 1) * 3 * 4 + top + this.game.battleState.proTwoIcons[0].getHeight();
    GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.proTwoIcons[10], (GameCanvas.screenWidth >> 1) + (endIcon.getWidth() << 1), pointsY, 48);
    GameUtil.drawNumber(GameCanvas.graphics2, GameCanvas.loadIcon(385), this.freePoints, (GameCanvas.screenWidth >> 1) + (endIcon.getWidth() >> 1) * 5,
        pointsY + ((this.game.battleState.proTwoIcons[10].getHeight() - GameCanvas.loadIcon(385).getHeight()) >> 1), digitWidth, 20);
    Painter.fillRectPair(10, GameCanvas.screenHeight - 15, GameCanvas.screenWidth - 20, 12, 10, 1526375);
    // A maxExp of zero or less is replaced by 1 to avoid dividing by zero, and the clamp below
    // stops the fill from passing the full track width.
    int percent = GameCanvas.player.speed * 100 / (GameCanvas.player.gold <= 0 ? 1 : GameCanvas.player.gold);
    int clamped = percent >= 100 ? 100 : percent;
    Painter.fillRectPair(10, GameCanvas.screenHeight - 20, clamped * (GameCanvas.screenWidth - 20) / 100, 12, 10, 13867100);
    Painter.drawTextColored("exp", 10, GameCanvas.screenHeight - 25, (byte) 1, 20);
    Painter.drawTextColored(GameCanvas.player.speed + "/" + GameCanvas.player.gold, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 25, (byte) 1, 17);
    Painter.drawStatusIcons(5, GameCanvas.screenWidth - GameCanvas.loadIcon(815).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    // hintArea 1 outlines the attribute area and 2 outlines the bottom-left status icon area. Any
    // other value draws no outline.
    if (showHint) {
      switch (hintArea) {
      case 1:
        Painter.drawDoubleBorder(0, 130, GameCanvas.screenWidth - 2, 140);
        break;
      case 2:
        Painter.drawDoubleBorder(0, GameCanvas.screenHeight - GameCanvas.loadIcon(805).getHeight(), GameCanvas.loadIcon(805).getWidth() + 10, GameCanvas.loadIcon(805).getHeight() - 1);
        break;
      default:
        break;
      }
    }
  }

    // === Panel display ===

    /** Draw the pet/companion grid with header, rows, tabs, and action buttons. */
    public final void drawPetPanel(String[] labels) {
        Image topTile = GameCanvas.loadIcon(835);
        Image sideTile = GameCanvas.loadIcon(535);
        Image inactiveDivider = GameCanvas.loadIcon(915);
        Image verticalDivider = GameCanvas.loadIcon(925);
        Image slideFrame = GameCanvas.loadIcon(935);
        Image activeDivider = GameCanvas.loadIcon(945);
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16250604);
        // Round up so the tiles cover the full width, e.g. width 240 with 50 px tiles gives 4 full
        // tiles plus 1 partial, so 5 draws.
        int topRepeats = GameCanvas.screenWidth / topTile.getWidth();
        if (GameCanvas.screenWidth % topTile.getWidth() > 0) ++topRepeats;
        for (int i = 0; i < topRepeats; ++i)
            GameUtil.drawImageRegion(GameCanvas.graphics2, topTile, 0, 0, topTile.getWidth(), topTile.getHeight(), 3, topTile.getWidth() * i + 0, 0, 20);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.equipWithIcons[0], GameCanvas.screenWidth - game.battleState.equipWithIcons[0].getWidth() >> 1, (topTile.getHeight() - game.battleState.equipWithIcons[0].getHeight() >> 1) + 0, 20);
        int col = topTile.getHeight() + 20 + 0;
        int columns;
        // When canRender is set the grid has 4 columns, otherwise 5; dividerX, the cell indices
        // and the row count all depend on this.
        if (GameCanvas.canRender) columns = 4;
        else columns = 5;
        // Scrolls the 5 visible rows so the selected row is the last one shown, e.g. selectedRow 7
        // gives rowStart 3 and shows rows 3 to 7.
        int rowStart = Math.max(0, selectedRow - 5 + 1);
        // In both modes this lands 14 px past where one more grid column would start. The 18 px
        // shift is applied to itemX in one mode and here in the other.
        int dividerX = (sideTile.getWidth() + 9) * columns + (GameCanvas.screenWidth >> 1) - 4 + (GameCanvas.canRender ? 1 : 0) * 18;
        // Rounds the row count up, e.g. 13 items in 4 columns give 3 full rows plus 1, so 4 rows.
        int fullRows = items.size() / columns;
        int rowsTotal = (items.size() % columns == 0 ? 0 : 1) + fullRows;
        // Splits the 170 px track by at least 5 rows, e.g. 4 rows give 34 px steps and 8 rows give
        // 21 px steps.
        int rowHeight = 170 / (rowsTotal <= 5 ? 5 : rowsTotal);
        GameUtil.drawImage(GameCanvas.graphics2, lastAction == 1 ? activeDivider : inactiveDivider, dividerX - ((lastAction == 1 ? activeDivider : inactiveDivider).getWidth() >> 1), col, 20);
        for (int i = 1; i < 6; ++i) GameUtil.drawImage(GameCanvas.graphics2, verticalDivider, dividerX - (verticalDivider.getWidth() >> 1), i * 30 + col, 20);
        GameUtil.drawImageRegion(GameCanvas.graphics2, lastAction == 2 ? activeDivider : inactiveDivider, 0, 0, (lastAction == 2 ? activeDivider : inactiveDivider).getWidth(), (lastAction == 2 ? activeDivider : inactiveDivider).getHeight(), 3, dividerX - ((lastAction != 2 ? inactiveDivider : activeDivider).getWidth() >> 1) + 1, col + 180, 20);
        // While another tab is active, the slider rests at row 0 rather than at the selected row.
        GameUtil.drawImage(GameCanvas.graphics2, slideFrame, dividerX - (slideFrame.getWidth() >> 1), (activeTab > 0 ? (byte) 0 : selectedRow) * rowHeight + col + (slideFrame.getHeight() >> 1), 20);
        for (int i = 0; i < 5; ++i)
            for (int b = 0; b < columns; ++b) {
                // Past the end of items the cell keeps only its background from iconWidth and gets
                // no item.
                int idx = (i + rowStart) * columns + b;
                int cx = (sideTile.getWidth() + 9) * b;
                int itemX = (GameCanvas.screenWidth >> 1) + cx - (GameCanvas.canRender ? 0 : 1) * 18;
                int itemY = (sideTile.getHeight() + 10) * i + col;
                Painter.iconWidth(itemX, itemY);
                if (idx < items.size()) {
                    Item item = (Item) items.elementAt(idx);
                    item.drawItem(itemX, itemY, true, 20);
                    item.drawMarker(itemX, itemY);
                }
                // The frame marks the selected cell only while tab 0 has focus.
                if (selectedIndex == b && selectedRow == i + rowStart && activeTab == 0)
                    Painter.drawFrame(itemX, itemY, sideTile.getWidth(), sideTile.getHeight());
            }
        // Draws three slot rows, so slots and labels must hold at least 3 entries each.
        for (byte b = 0; b < 3; ++b) {
            Painter.fillRectWithColor(18, col, 180, sideTile.getHeight(), 13820888);
            Painter.fillRectWithColor(17, col - 1, 182, sideTile.getHeight() + 2, 13820888);
            int idx = 18;
            if (b == 1) {
                // Only row 1 draws one background per slot. The step between them comes from
                // iconWidth's return value, halved and times 3.
                for (int k = 0; k < slots[b].length; ++k) idx += (Painter.iconWidth(idx, col) >> 1) * 3;
            } else Painter.iconWidth(18, col);
            // On tab 1, row 1 frames a single cell when it holds more than one slot; the other
            // rows frame the whole strip.
            if (activeTab == 1 && selectedRow == b)
                if (selectedRow == 1) {
                    if (slots[selectedRow].length > 1) Painter.drawFrame(selectedIndex * (sideTile.getWidth() + 18) + 17, col - 1, sideTile.getWidth(), sideTile.getHeight());
                    else Painter.drawFrame(17, col - 1, 182, sideTile.getHeight() + 2);
                } else Painter.drawFrame(17, col - 1, 182, sideTile.getHeight() + 2);
            idx = 18;
            for (int c = 0; c < slots[b].length; ++c) {
                if (slots[b][c] != null) {
                    slots[b][c].drawItem(idx, col, false, 20);
                    slots[b][c].drawMarker(idx, col);
                    if (slots[b][c].selected) slots[b][c].drawSelection(idx, col);
                    if (slots[b][c].ownerName != null) Painter.drawRichText(slots[b][c].ownerName, sideTile.getWidth() + 18 + 18, col, (byte) 9, (byte) 1);
                } else if (labels[b] != null && slots[b][0] == null) Painter.drawTextColored(labels[b], sideTile.getWidth() + 18, col, (byte) 3, 20);
                idx += sideTile.getWidth() + 18;
            }
            col += sideTile.getHeight() + 10;
        }
        // coins is printed as the fee and moneyType as a percent.
        Painter.drawTextColored("Phí: " + coins + " x.suất thành công: " + (int) moneyType + "%", 18, col, (byte) 1, 20);
        col += 30;
        // On tab 1, rows 3 and 4 select the two buttons below, 30 px apart.
        if (activeTab == 1 && selectedRow >= 3)
            Painter.drawFrame((180 - game.battleState.equipActionIcons[0].getWidth() - 18 >> 1) + 18, col - 2 + (selectedRow - 3) * 30, game.battleState.equipActionIcons[0].getWidth() + 18, game.battleState.equipActionIcons[0].getHeight() + 4);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.equipActionIcons[0], (180 - game.battleState.equipActionIcons[0].getWidth() >> 1) + 18, col, 20);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.equipWithIcons[1], (game.battleState.equipActionIcons[0].getWidth() - game.battleState.equipWithIcons[1].getWidth() >> 1) + 18 + (180 - game.battleState.equipActionIcons[0].getWidth() >> 1), (game.battleState.equipActionIcons[0].getHeight() - game.battleState.equipWithIcons[1].getHeight() >> 1) + col, 20);
        col += 30;
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.equipActionIcons[0], (180 - game.battleState.equipActionIcons[0].getWidth() >> 1) + 18, col, 20);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.equipActionIcons[1], (game.battleState.equipActionIcons[0].getWidth() - game.battleState.equipActionIcons[1].getWidth() >> 1) + 18 + (180 - game.battleState.equipActionIcons[0].getWidth() >> 1), col + (game.battleState.equipActionIcons[0].getHeight() - game.battleState.equipActionIcons[1].getHeight() >> 1), 20);
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    // === Send handlers ===

    /** Send the currently selected action to server and close the menu. */
    public final void sendSelection(int[][] selections, byte row, byte col) {
        // The menu is closed before the selected value goes out in packet 10302.
        game.markFinished();
        Packet out = new Packet(10302);
        // row and col must lie inside selections.
        out.writeInt((selections[row][col]));
        GameClient.sendMessage(out);
    }

    // === Equipment slots ===

    /** Set item into specific slot. Returns true if successfully placed. */
    public final boolean setSlot(byte slotType, int slotCount, int index, byte qty, Item item) {
        // The array is reused only when it already exists and extraSlotKind equals slotType.
        // Otherwise a new array of slotCount entries replaces it, and earlier slots are dropped.
        if(equipped != null && extraSlotKind == slotType) {
            // The placeholder is overwritten on the next line either way.
            if(equipped[index] == null) equipped[index] = new Item();
        } else {
            equipped = new Item[slotCount];
            equipped[index] = new Item();
        }
        equipped[index] = item;
        // This sets count on the passed item itself, so item must not be null. index must be below
        // the array length.
        equipped[index].count = qty;
        // Always reports success.
        return true;
    }

    // === Packet handlers ===

    public final void handlePetInit(Packet packet) {
        int i = 0;
        setPageState((byte) 0, (byte) 0, (byte) 0);
        // Read order has to match the packet: petCount, entry count, id/text pairs, then hit and
        // magic points.
        petCount = packet.readInt();
        byte total = packet.readByte();
        // A negative count byte makes these allocations throw.
        ids2 = new long[total];
        buttons = new String[total][];
        for(; i < total; ++i) {
            ids2[i] = packet.readLong();
            buttons[i] = Painter.splitString(Painter.removeToken(packet.readString(), "(!)"), "\u03be");
        }
        GameCanvas.player.money = packet.readInt();
        GameCanvas.player.magicPoints = packet.readInt();
        game.setState((byte) 50);
    }

    public final void handleTabInit(Packet packet) {
        // Clamps to at most 1 because only two lists follow.
        selectedIndex = (byte) ((int) selectedIndex > 1 ? 1 : (int) selectedIndex);
        petIds = new long[2][];
        itemLists3 = new String[2][][];
        byte total = packet.readByte();
        petIds[0] = new long[total];
        itemLists3[0] = new String[total][];
        for(int i = 0; i < total; ++i) {
            petIds[0][i] = packet.readLong();
            itemLists3[0][i] = Painter.splitString(packet.readString(), "\u03be");
        }
        total = packet.readByte();
        petIds[1] = new long[total];
        itemLists3[1] = new String[total][];
        for(int i = 0; i < total; ++i) {
            petIds[1][i] = packet.readLong();
            itemLists3[1][i] = Painter.splitString(packet.readString(), "\u03be");
        }
        game.setState((byte) 51);
    }

    public final void handleRankList(Packet packet) {
        long[] ids = new long[] {packet.readLong()};
        String[][]SS = new String[1][packet.readByte()];
        // Entries arrive as id then text. bagPanel receives the id array first and the single
        // leading id second.
        long[][] LL = new long[1][SS[0].length];
        for(int i = 0; i < SS[0].length; ++i) {
            LL[0][i] = packet.readLong();
            SS[0][i] = packet.readString();
        }
        Vector packed = new Vector();
        packed.addElement(LL);
        packed.addElement(ids);
        game.bagPanel.open(new String[] {"Bảng liệt kê hảo hữu"}, SS, (byte) 5, packed);
    }

    public final void handlePetList(Packet packet) {
        int i = 0;
        petList = new Vector();
        byte count = packet.readByte();
        // Both pet slots start empty and the fee starts at 0. pets stays all null until
        // handlePetSlot fills a slot.
        petLevels = new short[2];
        petHp = new short[2];
        petFlags = new byte[2];
        petExp = new int[2];
        pets = new Unit[2];
        petNameArr = new String[2];
        memberNames = new String[2];
        fee = 0;
        for(; i < count; ++i) {
            Unit unit = new Unit(game, (byte) 3);
            unit.serial = packet.readLong();
            unit.name  = packet.readString();
            petList.addElement(unit);
        }
        game.setState((byte) 53);
    }

    /**
     * Mode 1 accepts the main pet, 0 rejects it with a server message, and any other value shows a
     * fixed error.
     */
    public final void handleSubPet(Packet packet) {
        byte mode = packet.readByte();
        if(mode == 1) {
            petLevels[0] = packet.readShort();
            petHp[0] = packet.readShort();
            fee = packet.readInt();
            petFlags[0] = packet.readByte();
            petExp[0] = packet.readInt();
            petNameArr[0] = packet.readString();
            // The reply also carries the second slot's hp, flag and exp, which are copied into the
            // public secondPet fields.
            petHp[1] = packet.readShort();
            petFlags[1] = packet.readByte();
            petExp[1] = packet.readInt();
            secondPetHp = petHp[1];
            secondPetFlag = petFlags[1];
            secondPetExp = petExp[1];
            memberNames[0] = petNameArr[0];
            // pets[0] must already be set here. Only the first unit with a matching uid leaves the
            // selectable list.
            for(int i = 0; i < petList.size(); ++i) {
                Unit comp = (Unit) petList.elementAt(i);
                if(comp.serial == pets[0].serial) {
                    petList.removeElement(comp);
                    break;
                }
            }
        } else if(mode == 0) {
            // On rejection the main slot is cleared so it can be chosen again.
            pets[0] = null;
            game.messageBox.post(packet.readString(), (byte) 0);
        } else {
            game.messageBox.post("不正常协议-主宠", (byte) 0);
        }
    }

    /**
     * Mirrors handleSubPet for slot 1, without the fee and the first-slot fields.
     */
    public final void handleSecondPet(Packet packet) {
        byte mode = packet.readByte();
        if(mode == 1) {
            petLevels[1] = packet.readShort();
            petHp[1] = packet.readShort();
            petFlags[1] = packet.readByte();
            petExp[1] = packet.readInt();
            petNameArr[1] = packet.readString();
            memberNames[1] = petNameArr[1];
            for(int i = 0; i < petList.size(); ++i) {
                Unit comp = (Unit) petList.elementAt(i);
                // pets[1] must already be set by handlePetSlot before a mode 1 reply.
                if(comp.serial == pets[1].serial) {
                    petList.removeElement(comp);
                    break;
                }
            }
        } else if(mode == 0) {
            pets[1] = null;
            game.messageBox.post(packet.readString(), (byte) 0);
        } else {
            game.messageBox.post("不正常协议-副宠", (byte) 0);
        }
    }

    public final void handleRelease(Packet packet) {
        // The leading byte is read only to keep the stream aligned.
        packet.readByte();
        game.messageBox.post(packet.readString(), (byte) 0);
        setPageState((byte) 0, (byte) 0, (byte) 0);
        game.resetAll();
    }

    public final void handleSetup(Packet packet) {
        petList = new Vector();
        byte count = packet.readByte();
        petLevels = new short[2];
        petNameArr = new String[2];
        memberNames = new String[2];
        petHp = new short[2];
        petFlags = new byte[2];
        petExp = new int[2];
        pets = new Unit[2];
        for(int i = 0; i < count; ++i) {
            Unit unit = new Unit(game, (byte) 3);
            unit.serial = packet.readLong();
            unit.name  = packet.readString();
            petList.addElement(unit);
        }
        // The base id follows the unit list in the packet.
        petBaseId = packet.readLong();
        // 0x2710 is 10000.
        fee = 0x2710;
        game.setState((byte) 54);
    }

    public final void handlePetSlot(Packet packet) {
        int slot;
        // A true flag selects slot 0 and false selects slot 1.
        if(packet.readBoolean()) slot = 0;
        else slot = 1;
        // Filling and clearing both reset the fee to 10000.
        if(packet.readBoolean()) {
            pets[slot] = new Unit(game, (byte) 3);
            petLevels[slot] = packet.readShort();
            petNameArr[slot] = packet.readString();
            memberNames[slot] = petNameArr[slot];
            pets[slot].serial = packet.readLong();
            petHp[slot] = packet.readShort();
            petFlags[slot] = packet.readByte();
            // Exp arrives here as a short, unlike the int read in handleSubPet, so the read width
            // has to match what the sender writes.
            petExp[slot] = packet.readShort();
            fee = 0x2710;
        } else {
            pets[slot] = null;
            petLevels[slot] = 0;
            petNameArr[slot] = null;
            memberNames[slot] = null;
            petHp[slot] = 0;
            fee = 0x2710;
            petFlags[slot] = 0;
            petExp[slot] = 0;
        }
    }

    public final void handleSkills(Packet packet) {
        byte count = packet.readByte();
        skillNames = new String[count];
        // This assigns the shared GameStrings array, not a copy. The header strings read in
        // handleRecordInit are written into that same array.
        columnHeaders = UiTexts.titleAttributes;
        for(int i = 0; i < count; ++i) skillNames[i] = packet.readString();
        currentPage = 1;
        pageCount2 = 1;
        // The first page is requested before the state switches.
        sendResetPair(selectedIndex, (byte) 0);
        game.setState((byte) 69);
    }

    public final void handleRecordInit(Packet packet) {
        int i = 0;
        kindCode = packet.readByte();
        kindName = packet.readString();
        kindLevel = packet.readByte();
        // The page index arrives 0-based and is stored 1-based.
        currentPage = (byte) (packet.readByte() + 1);
        pageCount2 = packet.readByte();
        // A page count of 0 is raised to 1.
        pageCount2 = (byte) (pageCount2 == 0 ? pageCount2 + 1 : pageCount2);
        selectedRow = (byte) 0;
        // columnHeaders must have been set by handleSkills first. One string is read per existing
        // header.
        for(int h = 0; h < columnHeaders.length; ++h) columnHeaders[h] = packet.readString();
        byte count = packet.readByte();
        recordIds = new long[count];
        recordKinds = new byte[count];
        recordNames = new String[count];
        recordValues = new int[count];
        for(; i < count; ++i) {
            recordIds[i] = packet.readLong();
            recordKinds[i] = packet.readByte();
            recordNames[i] = packet.readString();
            recordValues[i] = packet.readInt();
        }
    }

    public final void handleFusion(Packet packet) {
        fusionA = packet.readInt();
        fusionB = packet.readInt();
        completedAmount = packet.readShort();
        fusionCostB = packet.readShort();
        byte entries = packet.readByte();
        iconIds3 = new short[entries][2];
        for(int i = 0; i < entries; ++i) {
            iconIds3[i][0] = packet.readShort();
            iconIds3[i][1] = packet.readShort();
        }
        currentPage = 1;
        pageCount2 = 1;
        // iconIndex2 is 1-based while the value sent is 0-based, so 0 is sent here.
        iconIndex2 = 1;
        sendToggleWithValue((byte) (iconIndex2 - 1), (byte) 0);
        game.setState((byte) 61);
    }

    /** Reads the paged category list; two shorts in the header are skipped. */
    public final void handleStatusInit(Packet packet) {
        selectedRow = (byte) 0;
        currentPage = (byte) (packet.readByte() + 1);
        pageCount2 = packet.readByte();
        pageCount2 = (byte) (pageCount2 == 0 ? pageCount2 + 1 : pageCount2);
        // Keeps iconIndex2 one above selectedIndex.
        iconIndex2 = (byte) (selectedIndex + 1);
        // Two header shorts are read and discarded to keep the stream aligned.
        packet.readShort();
        packet.readShort();
        byte artCount = packet.readByte();
        categoryIds = new short[artCount];
        categoryNames2 = new String[artCount][];
        for(int i = 0; i < artCount; ++i) {
            categoryIds[i] = packet.readShort();
            categoryNames2[i] = Painter.splitString(Painter.removeToken(packet.readString(), "(!)"), "\u03be");
        }
    }

    /** Reads the item list, seven entries per page. */
    public final void handleItems(Packet packet) {
        int i = 0;
        byte count = packet.readByte();
        currentPage = (byte) 1;
        // Seven items per page with the count rounded up, e.g. 15 give 3 pages. An empty list
        // still counts as 1 page.
        byte pages = (byte) (count / 7);
        pageCount2 = (byte) (pages + (count % 7 > 0 ? 1 : 0));
        pageCount2 = (byte) (pageCount2 > 0 ? pageCount2 : 1);
        itemIds3 = new short[count];
        itemNames2 = new String[count];
        busy3 = new boolean[count];
        details2 = new String[count];
        for(; i < count; ++i) {
            itemIds3[i] = packet.readShort();
            itemNames2[i] = packet.readString();
            busy3[i] = packet.readBoolean();
            details2[i] = packet.readString();
        }
        game.setState((byte) 60);
    }

    /** Reads the category list, four entries per page. */
    public final void handleCategories(Packet packet) {
        int i = 0;
        byte count = packet.readByte();
        currentPage = 1;
        // Four entries per page, e.g. 9 give 3 pages. An empty list still counts as 1 page.
        byte pages = (byte) (count / 4);
        pageCount2 = (byte) (pages + (count % 4 > 0 ? 1 : 0));
        pageCount2 = (byte) (pageCount2 > 0 ? pageCount2 : 1);
        pageEntries = new String[count][];
        for(; i < count; ++i)
            pageEntries[i] = Painter.splitString(packet.readString(), "\u03be");
        game.setState((byte) 88);
    }

    /** Reads a header line and a text wrapped to half the screen width. */
    public final void handleHeader(Packet packet) {
        headerText = packet.readString();
        // The body is wrapped to half the screen width.
        infoLines3 = Painter.wrapText(packet.readString(), GameCanvas.screenWidth >> 1);
        game.setState((byte) 35);
    }

    /** Reads three tab names and a table, ten rows per page. */
    public final void handleTabDetails(Packet packet) {
        byte minPages = 1;
        int i = 0;
        setPageState((byte) 0, (byte) 0, (byte) 0);
        tabNames = new String[3];
        tabNames[0] = packet.readString();
        tabNames[1] = packet.readString();
        tabNames[2] = packet.readString();
        byte count = packet.readByte();
        guildIds = new long[count];
        tableRows = new String[count][];
        currentPage = 1;
        // Ten rows per page, e.g. 25 give 3 pages. An empty list still counts as 1 page.
        byte pages = (byte) (count / 10);
        pageCount2 = (byte) (pages + (count % 10 > 0 ? 1 : 0));
        pageCount2 = pageCount2 > 0 ? pageCount2 : minPages;
        for(; i < count; ++i) {
            guildIds[i] = packet.readLong();
            tableRows[i] = Painter.splitString(packet.readString(), "&");
        }
        game.setState((byte) 36);
    }

    /** Reads a paged table with three tab names. */
    public final void handleTabRecords(Packet packet) {
        int i = 0;
        currentPage = (byte) (packet.readByte() + 1);
        // The page count is stored exactly as sent, with no floor of 1.
        pageCount2 = packet.readByte();
        tabNames = new String[3];
        tabNames[0] = packet.readString();
        tabNames[1] = packet.readString();
        tabNames[2] = packet.readString();
        byte count = packet.readByte();
        guildIds = new long[count];
        tableRows = new String[count][];
        for(; i < count; ++i) {
            guildIds[i] = packet.readLong();
            tableRows[i] = Painter.splitString(packet.readString(), "&");
        }
        game.setState((byte) 39);
    }

    /** Resets the page state, then reads a paged table with three tab names. */
    public final void handleTabRecordsAlt(Packet packet) {
        int i = 0;
        setPageState((byte) 0, (byte) 0, (byte) 0);
        currentPage = (byte) (packet.readByte() + 1);
        pageCount2 = packet.readByte();
        tabNames = new String[3];
        tabNames[0] = packet.readString();
        tabNames[1] = packet.readString();
        tabNames[2] = packet.readString();
        byte count = packet.readByte();
        guildIds = new long[count];
        tableRows = new String[count][];
        for(; i < count; ++i) {
            guildIds[i] = packet.readLong();
            String rowData = packet.readString();
            tableRows[i] = Painter.splitString(rowData, "&");
        }
        game.setState((byte) 37);
    }

    /** Reads a list of levels and labels and opens it in the bag panel. */
    public final void handleRankDetail(Packet packet) {
        long rankId = packet.readLong();
        // The string after the id is read only to keep the stream aligned.
        packet.readString();
        byte levelByte = packet.readByte();
        byte[] levels = new byte[levelByte];
        String[] labels2 = new String[levelByte];
        for(int i = 0; i < levelByte; ++i) {
            levels[i] = packet.readByte();
            labels2[i] = packet.readString();
        }
        Vector packed = new Vector();
        packed.addElement(new long[] {rankId});
        packed.addElement(levels);
        game.bagPanel.open(new String[] {"b\u1ea3ng li\u1ec7t k\u00ea nh\u1eadm ch\u1ee9c"}, new String[][] {labels2}, (byte) 8, packed);
    }

    /** Reads a table with int ids, six rows per page. */
    public final void handleTabList(Packet packet) {
        int i = 0;
        setPageState((byte) 0, (byte) 0, (byte) 0);
        byte count = packet.readByte();
        // A page above 1 left over from earlier is kept; otherwise the table starts at page 1.
        currentPage = currentPage > 1 ? currentPage : 1;
        // Six rows per page, e.g. 13 give 3 pages. An empty list still counts as 1 page.
        byte pages = (byte) (count / 6);
        pageCount2 = (byte) (pages + (count % 6 > 0 ? 1 : 0));
        pageCount2 = (byte) (pageCount2 > 0 ? pageCount2 : 1);
        tableRows = new String[count][];
        guildIds = new long[count];
        for(; i < count; ++i) {
            // Ids arrive as ints here and are widened to long.
            guildIds[i] = (long) packet.readInt();
            tableRows[i] = Painter.splitString(packet.readString(), "\u03be");
        }
        game.setState((byte) 34);
    }

    /** Reads a table without ids, six rows per page. */
    public final void handleNameList(Packet packet) {
        int i = 0;
        currentPage = 0;
        pageCount2 = 0;
        setPageState((byte) 0, (byte) 0, (byte) 0);
        byte count = packet.readByte();
        currentPage = currentPage > 1 ? currentPage : 1;
        byte pages = (byte) (count / 6);
        pageCount2 = (byte) (pages + (count % 6 > 0 ? 1 : 0));
        pageCount2 = (byte) (pageCount2 > 0 ? pageCount2 : 1);
        tableRows = new String[count][];
        for(; i < count; ++i)
            tableRows[i] = Painter.splitString(packet.readString(), "\u03be");
        game.setState((byte) 38);
    }

    /** Reads a footer text and a table with int ids, six rows per page. */
    public final void handleFooter(Packet packet) {
        int i = 0;
        setPageState((byte) 0, (byte) 0, (byte) 0);
        // The footer text comes before the row count in the packet.
        footerText = packet.readString();
        byte count = packet.readByte();
        currentPage = currentPage > 1 ? currentPage : 1;
        byte pages = (byte) (count / 6);
        pageCount2 = (byte) (pages + (count % 6 > 0 ? 1 : 0));
        pageCount2 = (byte) (pageCount2 > 0 ? pageCount2 : 1);
        tableRows = new String[count][];
        guildIds = new long[count];
        for(; i < count; ++i) {
            guildIds[i] = (long) packet.readInt();
            tableRows[i] = Painter.splitString(packet.readString(), "\u03be");
        }
        game.setState((byte) 33);
    }

    // Draws the two talent branches side by side with their skill icons, levels and markers.
    public final void drawTalentTree(int[] xs, int[] ys, int[] ws, int[] hs, String title, boolean showHint, byte hintStep) {
        // Each branch column is 3/8 of the screen wide and starts 1/16 into its half. On a
        // 240-wide screen: width 90, cellWidth 30, panel height 120.
        int branchWidth = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 3);
        int cellWidth = branchWidth / 3;
        int top = drawFrame(xs, ys, ws, hs, title) + 0;
        Painter.fillRectPaint((GameCanvas.screenWidth >> 4) + 0, top, branchWidth, cellWidth << 2, 15197916);
        Painter.fillRectPaint((GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 4), top, branchWidth, cellWidth << 2, 15197916);
        Painter.fillRectPaint((GameCanvas.screenWidth >> 4) + 0, top, branchWidth, 20, 12222797);
        Painter.fillRectPaint((GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 4), top, branchWidth, 20, 12222797);
        Painter.drawTextColored(labels2[0], (GameCanvas.screenWidth >> 2) + 0, top, (byte) 1, 17);
        Painter.drawTextColored(labels2[1], (GameCanvas.screenWidth >> 2) * 3 + 0, top, (byte) 1, 17);
        int branchCount = cellLabels.length;
        // The icon cache is built once, with every branch sized by the current branch's skill
        // count. Setting cellIcons to null forces a reload.
        int skillCount = cellLabels[cursorY].length;
        if (cellIcons == null) {
            cellIcons = new javax.microedition.ui.Image[branchCount][skillCount];
            for (int branch = 0; branch < branchCount; branch++) {
                for (int skill = 0; skill < skillCount; skill++) {
                    cellIcons[branch][skill] = GameCanvas.loadIcon((int) cellIndexes[branch][skill]);
                }
            }
        }
        javax.microedition.ui.Image slot = GameCanvas.loadIcon(535);
        javax.microedition.ui.Image flagMark = GameCanvas.loadIcon(119);
        javax.microedition.ui.Image availableMark = GameCanvas.loadIcon(129);
        javax.microedition.ui.Image digits = GameCanvas.loadIcon(335);
        // The digit strip holds 11 frames side by side
        int digitWidth = digits.getWidth() / 11;
        int digitHeight = digits.getHeight();
        for (int skill = 0; skill < skillCount; skill++) {
            int slotX = (GameCanvas.screenWidth >> 4) + 0 + skill % 3 * cellWidth + (cellWidth - slot.getWidth() >> 1);
            // Skills sit three to a row on a 42-pixel pitch, starting 40 below the top. Skill 4 is
            // column 1, row 1, at top+82.
            int slotY = skill / 3 * 42 + top + 40;
            int iconX = slotX + (slot.getWidth() - cellIcons[0][skill].getWidth() >> 1);
            int iconY = slotY + (slot.getHeight() - cellIcons[0][skill].getHeight() >> 1);
            GameUtil.drawImage(GameCanvas.graphics, cellIcons[0][skill], iconX, iconY, 20);
            if (digits != null) {
                GameUtil.drawNumber(GameCanvas.graphics, digits, cellBadges[0][skill], cellIcons[0][skill].getWidth() + iconX - digitWidth, cellIcons[0][skill].getHeight() + iconY - digitHeight, digitWidth, 20);
            }
            // The available mark appears only while talent points remain.
            if (cellLocked[0][skill]) {
                if (bonusCount > 0) {
                    int markX = slot.getWidth() - availableMark.getWidth() + iconX;
                    int markY = slot.getHeight() - availableMark.getHeight() + iconY;
                    GameUtil.drawImage(GameCanvas.graphics, availableMark, markX, markY, 40);
                }
            } else if (cellLocked[0][skill] || cellBadges[0][skill] <= 0) {
                int maskX = (GameCanvas.screenWidth >> 4) + 0 + skill % 3 * cellWidth + (cellWidth - slot.getWidth() >> 1);
                int maskY = skill / 3 * 42 + top + 40;
                Painter.fillTranslucentArea(GameCanvas.graphics, maskX, maskY, slot.getWidth(), slot.getHeight(), true);
            }
            if (cellFlags[0][skill] == 1) {
                int flagX = (GameCanvas.screenWidth >> 4) + 0 + skill % 3 * cellWidth + slot.getWidth() / 2 + flagMark.getWidth();
                int flagY = skill / 3 * 42 + top + slot.getHeight();
                GameUtil.drawImage(GameCanvas.graphics, flagMark, flagX, flagY, 20);
            }
        }
        for (int skill = 0; skill < skillCount; skill++) {
            int slotX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 4) + skill % 3 * cellWidth + (cellWidth - slot.getWidth() >> 1);
            int slotY = skill / 3 * 42 + top + 40;
            int iconX = slotX + (slot.getWidth() - cellIcons[1][skill].getWidth() >> 1);
            int iconY = slotY + (slot.getHeight() - cellIcons[1][skill].getHeight() >> 1);
            GameUtil.drawImage(GameCanvas.graphics, cellIcons[1][skill], iconX, iconY, 20);
            if (digits != null) {
                GameUtil.drawNumber(GameCanvas.graphics, digits, cellBadges[1][skill], cellIcons[1][skill].getWidth() + iconX - digitWidth, cellIcons[1][skill].getHeight() + iconY - digitHeight, digitWidth, 20);
            }
            if (cellLocked[1][skill]) {
                if (bonusCount > 0) {
                    int markX = slot.getWidth() - availableMark.getWidth() + iconX;
                    int markY = slot.getHeight() - availableMark.getHeight() + iconY;
                    GameUtil.drawImage(GameCanvas.graphics, availableMark, markX, markY, 40);
                }
            } else if (cellLocked[1][skill] || cellBadges[1][skill] <= 0) {
                int maskX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 4) + skill % 3 * cellWidth + (cellWidth - slot.getWidth() >> 1);
                int maskY = skill / 3 * 42 + top + 40;
                Painter.fillTranslucentArea(GameCanvas.graphics, maskX, maskY, slot.getWidth(), slot.getHeight(), true);
            }
            if (cellFlags[1][skill] == 1) {
                int flagX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 4) + skill % 3 * cellWidth + slot.getWidth() / 2 + flagMark.getWidth();
                int flagY = skill / 3 * 42 + top + slot.getHeight();
                GameUtil.drawImage(GameCanvas.graphics, flagMark, flagX, flagY, 20);
            }
        }
        Painter.drawColoredText(Painter.colorTag((byte) 15) + labels2[0] + ":" + counts[0] + " "
                + labels2[1] + ":" + counts[1] + " thi\u00ean ph\u00fa:" + Painter.colorTag((byte) 3)
                + bonusCount + Painter.colorTag((byte) 1)
                + "(t\u0103ng 3 l.v \u0111c 1 \u0111i\u1ec3m thi\u00ean ph\u00fa)", 0, GameCanvas.screenHeight - 30,
                (byte) -1, 20);
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
        // In the talent tree, cursorX is the skill index and cursorY the branch (0 or 1), which
        // moves the cursor by half the screen.
        Painter.drawFrame((GameCanvas.screenWidth >> 4) + 0 + cursorX % 3 * cellWidth + (cellWidth - slot.getWidth() >> 1) + (GameCanvas.screenWidth >> 1) * cursorY, cursorX / 3 * 42 + top + 40, slot.getWidth(),
                slot.getHeight());
        // Hint step 1 frames the first skill of the current branch. Hint step 3 frames the right
        // soft key.
        if (showHint && hintStep == 1) {
            Painter.drawFrame((GameCanvas.screenWidth >> 4) + 0 + cellWidth * 0 + (cellWidth - slot.getWidth() >> 1) + (GameCanvas.screenWidth >> 1) * cursorY, top + 0 + 40, slot.getWidth(), slot.getHeight());
        } else if (showHint && hintStep == 3) {
            Painter.drawFrame(GameCanvas.screenWidth - GameCanvas.loadIcon(815).getWidth() - 10, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight(), GameCanvas.loadIcon(815).getWidth() + 8, GameCanvas.loadIcon(815).getHeight() - 1);
        }
    }

    // Draws the three-column ranking list with the selected row highlighted.
    public final void drawRankingList(String[] titles) {
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        javax.microedition.ui.Image header = GameCanvas.loadIcon(835);
        // Rounding up means a partial last tile covers the remaining width.
        int tiles = GameCanvas.screenWidth / header.getWidth();
        if (GameCanvas.screenWidth % header.getWidth() > 0) {
            tiles++;
        }
        for (int tile = 0; tile < tiles; tile++) {
            GameUtil.drawImageRegion(GameCanvas.graphics, header, 0, 0, header.getWidth(), header.getHeight(), 3, header.getWidth() * tile + 0, 0, 20);
        }
        // The title is centred on an estimate of 18 pixels per character.
        Painter.drawTextColored(titles[canSend ? 1 : 0], GameCanvas.screenWidth - titles[canSend ? 1 : 0].length() * 18 >> 1, (header.getHeight() - 20 >> 1) + 0, (byte) 1, 20);
        int columnsY = header.getHeight() + 10 + 0;
        Painter.fillRectPair(9, columnsY, GameCanvas.screenWidth - 18, 20, 8, 12222797);
        String[] columns = UiTexts.titleFields;
        for (int column = 0; column < columns.length; column++) {
            Painter.drawTextColored(columns[column], GameCanvas.screenWidth / 3 * column + 18 + GameCanvas.screenWidth / 6 - 36, columnsY, (byte) 1, 20);
        }
        int rowsY = columnsY + 30;
        int visible = Math.min(8, itemNames.length);
        // This keeps the selected entry (selectedIndex) on the last visible row once it passes row 8.
        // With 20 entries and selectedIndex 10, rows 3–10 are drawn and the highlight sits on row 7.
        int first = Math.max(0, selectedIndex - visible + 1);
        for (int row = 0; row < visible; row++) {
            if (row + first < itemNames.length) {
                Painter.drawRichText(itemNames[row + first], 36, row * 20 + rowsY, (byte) -1, (byte) 1);
            }
            if (row + first < itemCounts.length) {
                // Rank values are signed bytes, so they show as -128..127.
                String value = "" + (int) itemCounts[row + first];
                int valueX = GameCanvas.screenWidth / 3 * 1 + 18 + GameCanvas.screenWidth / 6;
                Painter.drawTextColored(value, valueX - (18 - javax.microedition.ui.TextFont.stringWidth("0")), row * 20 + rowsY, (byte) 1, 48);
            }
            if (row + first < itemDescs.length) {
                Painter.drawTextColored(itemDescs[row + first], GameCanvas.screenWidth / 3 * 2 + 18 + GameCanvas.screenWidth / 6 - 36, row * 20 + rowsY, (byte) 1, 20);
            }
        }
        // With no entries, visible is 0 and the highlight is skipped.
        if (itemNames.length > 0) {
            Painter.fillTranslucentArea(GameCanvas.graphics, 18, rowsY + (selectedIndex - first) * 20, GameCanvas.screenWidth - 36, 20, true);
        }
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Arrow states are set to 1 when an up arrow is pressed and 2 when a down arrow is pressed.
     * This clears both.
     */
    public final void resetArrowStates() {
        upperArrowState = 0;
        lowerArrowState = 0;
    }

    /**
     * Loading is shown before sending. The byte-then-long order of the payload must match what the
     * receiver reads.
     */
    public final void sendRewardRequest(byte type, long id) {
        game.markFinished();
        Packet message = new Packet(10503);
        message.writeByte(type);
        message.writeLong(id);
        GameClient.sendMessage(message);
    }

    public final void reclaimLand(byte type) {
        game.markFinished();
        Packet message = new Packet(10502);
        message.writeByte(type);
        GameClient.sendMessage(message);
    }

    public final void removeCrop(byte type, long id) {
        game.markFinished();
        Packet message = new Packet(10505);
        message.writeByte(type);
        message.writeLong(id);
        GameClient.sendMessage(message);
    }

    public final void handleRankingTouch(int x, int y) {
        int leftKeyW = GameCanvas.loadIcon(805).getWidth();
        int leftKeyH = GameCanvas.loadIcon(805).getHeight();
        int rightKeyW = GameCanvas.loadIcon(815).getWidth();
        int rightKeyH = GameCanvas.loadIcon(815).getHeight();
        // A tap on the left soft key falls through and does nothing.
        if (!GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - leftKeyH, leftKeyW, leftKeyH)) {
            if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - rightKeyW, GameCanvas.screenHeight - rightKeyH, rightKeyW, rightKeyH)) {
                // The right soft key closes the list and detail views and clears the cursor before
                // switching screen.
                cursorX = 0;
                selectedRow = 0;
                listOpen = false;
                detailOpen = false;
                game.setState((byte) 20);
            } else {
                int prevX = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2);
                if (GameUtil.isInsideInclusive(x, y, prevX - (javax.microedition.ui.TextFont.stringWidth("trang tr\u01b0\u1edbc") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
                    // Pages are numbered from 1. Before any request goes out, paging past either
                    // end shows a message and leaves the currentPage unchanged.
                    if (currentPage <= 1) {
                        game.messageBox.post("trang th\u1ee9 1 h.nay!", (byte) 0);
                    } else {
                        if (--currentPage <= 0) {
                            currentPage = 1;
                        }
                        selectedRow = 0;
                        // Selection goes back to the first row before the new currentPage is requested,
                        // so it never points past a shorter currentPage.
                        sendSlotAction(mode, currentPage);
                    }
                } else {
                    int nextX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2);
                    // This test is negated: a tap that misses the next-currentPage button goes to the row
                    // list and returns. The next-currentPage handling follows after this block.
                    if (!GameUtil.isInsideInclusive(x, y, nextX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
                        int listTop = GameCanvas.loadIcon(835).getHeight() + 0 + 10;
                        // Each row's tap area is 40 high on a 50-pixel pitch, starting 10 below
                        // the header image.
                        for (byte row = 0; row < count; row++) {
                            if (GameUtil.isInsideInclusive(x, y, 9, listTop + row * 50, GameCanvas.screenWidth + 0 - 18, 40)) {
                                // The first tap on a row only selects it. A tap on the already
                                // selected row opens its menu.
                                if (row == selectedRow) {
                                    // Reward state 0 and states 1–4 open menus with different
                                    // first options. The popup data is [long[]{rewardId},
                                    // byte[]{state}]. Any other state does nothing.
                                    switch (itemStates[selectedRow]) {
                                        case 0:
                                            {
                                                game.confirmDialog.open(new String[]{"h\u1ebft h\u00e0ng", "xem"}, false, (byte) 94);
                                                Vector vector = new Vector();
                                                vector.addElement(new long[]{skillIds[selectedRow]});
                                                vector.addElement(new byte[]{itemStates[selectedRow]});
                                                game.confirmDialog.data = vector;
                                                return;
                                            }
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                            {
                                                game.confirmDialog.open(new String[]{"nh\u1eadn", "xem"}, false, (byte) 94);
                                                Vector vector = new Vector();
                                                vector.addElement(new long[]{skillIds[selectedRow]});
                                                vector.addElement(new byte[]{itemStates[selectedRow]});
                                                game.confirmDialog.data = vector;
                                                return;
                                            }
                                        default:
                                            return;
                                    }
                                }
                                selectedRow = row;
                                return;
                            }
                        }
                        return;
                    }
                    if (currentPage >= pageCount2) {
                        game.messageBox.post("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
                    } else {
                        if (++currentPage > pageCount2) {
                            currentPage = pageCount2;
                        }
                        selectedRow = 0;
                        sendSlotAction(mode, currentPage);
                    }
                }
            }
        }
    }

    // Touch handling for the shop grid (upper) and the bag grid (lower) with their scroll arrows.
    public final void handleTouch(int x, int y, int action) {
        // While a detail view is open, all touches go to it instead of the grids.
        if (detailOpen) {
            handlePointerPressed2(x, y);
        } else {
            // The grids use 8 or 10 columns of 42-pixel cells depending on canRender. Every index
            // below is row * columns + column.
            byte columns = (byte) (GameCanvas.canRender ? 8 : 10);
            javax.microedition.ui.Image panel = GameCanvas.loadIcon(835);
            javax.microedition.ui.Image bagPanel = GameCanvas.loadIcon(865);
            javax.microedition.ui.Image cellIcon = GameCanvas.loadIcon(535);
            javax.microedition.ui.Image arrowIcon = GameCanvas.loadIcon(915);
            int leftKeyW = GameCanvas.loadIcon(805).getWidth();
            int leftKeyH = GameCanvas.loadIcon(805).getHeight();
            int rightKeyW = GameCanvas.loadIcon(815).getWidth();
            int rightKeyH = GameCanvas.loadIcon(815).getHeight();
            if (!GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - leftKeyH, leftKeyW, leftKeyH)) {
                if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - rightKeyW, GameCanvas.screenHeight - rightKeyH, rightKeyW, rightKeyH)) {
                    // The right soft key releases the current selection and resets page state
                    // before the game resets.
                    release();
                    setPageState((byte) 0, (byte) 0, (byte) 0);
                    game.resetAll();
                } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrowIcon.getWidth() >> 1), panel.getHeight() + (panel.getHeight() >> 2), 36, 36)) {
                    // shop grid: up arrow
                    if (viewMode == 0) {
                        if (--selectedRow < 0) {
                            selectedRow = 0;
                        }
                        int cols = GameCanvas.canRender ? 8 : 10;
                        int gridLeft = GameCanvas.screenWidth - cols * 42 >> 1;
                        int tipX = selectedIndex * 42 + gridLeft;
                        int gridTop = panel.getHeight() + 10;
                        int tipY = selectedRow * 42 + gridTop;
                        release();
                        int index = selectedRow * columns + selectedIndex;
                        if (index < itemList.size()) {
                            Item item = (Item) itemList.elementAt(index);
                            // The tooltip is anchored 36 pixels right of and below the cell
                            // origin.
                            tipX += 36;
                            tipY += 36;
                            showItemTooltip(item, tipX, tipY);
                        }
                        upperArrowState = 1;
                    }
                } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrowIcon.getWidth() >> 1), panel.getHeight() + (panel.getHeight() >> 2) + 42 + 36 + 20, 36, 36)) {
                    // shop grid: down arrow
                    if (viewMode == 0) {
                        int cols;
                        if (GameCanvas.canRender) {
                            cols = 8;
                        } else {
                            cols = 10;
                        }
                        int fullRows = itemList.size() / cols;
                        // The row count is rounded up, with at least 3 rows, so the cursor can
                        // always move through the three drawn rows even when the shop has fewer
                        // items.
                        int rows = (itemList.size() % cols != 0 ? 1 : 0) + fullRows;
                        if (rows <= 3) {
                            rows = 3;
                        }
                        if (++selectedRow > rows - 1) {
                            selectedRow = (byte) (rows - 1);
                        }
                        // The visible window is three rows and scrolls so the cursor stays on its
                        // last row. For example, 45 items in 10 columns give 5 rows; selectedRow 4
                        // gives scroll 2, capped at 5-3=2, so the tooltip lands on visible row 2.
                        int scroll = Math.max(0, selectedRow - 3 + 1);
                        if (rows - 3 < 0) {
                            rows = 0;
                        } else {
                            rows -= 3;
                        }
                        int firstRow = Math.min(rows, scroll);
                        int tipX = (GameCanvas.screenWidth - 420 >> 1) + selectedIndex * 42;
                        int tipY = panel.getHeight() + 10 + (selectedRow - firstRow) * 42;
                        release();
                        int index = selectedRow * columns + selectedIndex;
                        if (index < itemList.size()) {
                            Item item = (Item) itemList.elementAt(index);
                            tipX += 36;
                            tipY += 36;
                            showItemTooltip(item, tipX, tipY);
                        }
                        upperArrowState = 2;
                    }
                } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrowIcon.getWidth() >> 1), (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + 20 + 10, 36, 36)) {
                    // bag grid: up arrow
                    if (viewMode == 1) {
                        if (--bagRow < 0) {
                            bagRow = 0;
                        }
                        int cols = GameCanvas.canRender ? 8 : 10;
                        int gridLeft = GameCanvas.screenWidth - cols * 42 >> 1;
                        int tipX = selectedIndex * 42 + gridLeft;
                        int bagTop = GameCanvas.screenHeight - bagPanel.getHeight() >> 1;
                        int tipY = bagRow * 42 + bagTop;
                        release();
                        int index = bagRow * columns + selectedIndex;
                        if (index < items3.size()) {
                            Item item = (Item) items3.elementAt(index);
                            tipX += 36;
                            tipY += 36;
                            showItemTooltip(item, tipX, tipY);
                        }
                        lowerArrowState = 1;
                    }
                } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrowIcon.getWidth() >> 1), (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + 20 + 42 + 36, 36, 36)) {
                    // bag grid: down arrow
                    if (viewMode == 1) {
                        int maxRows;
                        if (GameCanvas.canRender) {
                            maxRows = 5;
                        } else {
                            maxRows = 4;
                        }
                        int cols = GameCanvas.canRender ? 8 : 10;
                        // The bag has 5 rows of 8 or 4 rows of 10, so both layouts hold 40 cells;
                        // bagRow is clamped to 4 or 3 here.
                        if (++bagRow > maxRows - 1) {
                            maxRows--;
                            bagRow = (byte) maxRows;
                        }
                        int gridLeft = GameCanvas.screenWidth - cols * 42 >> 1;
                        int tipX = selectedIndex * 42 + gridLeft;
                        int bagTop = GameCanvas.screenHeight - bagPanel.getHeight() >> 1;
                        int tipY = bagRow * 42 + bagTop;
                        release();
                        int index = bagRow * columns + selectedIndex;
                        if (index < items3.size()) {
                            Item item = (Item) items3.elementAt(index);
                            tipX += 36;
                            tipY += 36;
                            showItemTooltip(item, tipX, tipY);
                        }
                        lowerArrowState = 2;
                    }
                } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - (GameCanvas.canRender ? 8 : 10) * 42 >> 1, panel.getHeight() + 10, (GameCanvas.canRender ? 8 : 10) * 42, 126)) {
                    // shop grid cells
                    int cols;
                    if (GameCanvas.canRender) {
                        cols = 8;
                    } else {
                        cols = 10;
                    }
                    int gridTop = panel.getHeight() + 10;
                    int gridLeft = GameCanvas.screenWidth - cols * 42 >> 1;
                    int fullRows = itemList.size() / cols;
                    int rows = (itemList.size() % cols != 0 ? 1 : 0) + fullRows;
                    if (rows <= 3) {
                        rows = 3;
                    }
                    int scroll = Math.max(0, selectedRow - 3 + 1);
                    if (rows - 3 < 0) {
                        rows = 0;
                    } else {
                        rows -= 3;
                    }
                    int firstRow = Math.min(rows, scroll);
                    for (int row = 0; row < 3; row++) {
                        for (int col = 0; col < cols; col++) {
                            int cellX = gridLeft + col * 42;
                            int cellY = gridTop + row * 42;
                            if (GameUtil.isInsideInclusive(x, y, cellX, cellY, cellIcon.getWidth(), cellIcon.getHeight())) {
                                // A tap inside the grid that does not have focus only moves focus
                                // and selection there. Break leaves just the column loop, so later
                                // rows are still tested.
                                if (viewMode != 0) {
                                    viewMode = 0;
                                    release();
                                    selectedIndex = (byte) col;
                                    selectedRow = (byte) (row + firstRow);
                                    int index = selectedRow * cols + selectedIndex;
                                    if (itemList != null && index < itemList.size()) {
                                        showItemTooltip((Item) itemList.elementAt(index), (GameCanvas.screenWidth - 420 >> 1) + selectedIndex * 42 + 36,
                                                panel.getHeight() + 10 + selectedRow * 42 + 36);
                                    }
                                    break;
                                }
                                // A second tap on the already selected cell opens the menu when
                                // selectedItem is set. Otherwise it only shows the tooltip again.
                                // action 0 chooses menu id 90, any other action chooses 63.
                                if (selectedIndex == col && selectedRow == row + firstRow) {
                                    if (selectedItem != null) {
                                        game.confirmDialog.open(new String[]{"mua", "xem"}, false, action == 0 ? (byte) 90 : (byte) 63);
                                        Vector vector = new Vector();
                                        vector.addElement(selectedItem);
                                        // The popup reads an item plus a one-element byte array
                                        // holding the grid that was focused, which tells the menu
                                        // handler whether the tap came from the shop or the bag.
                                        vector.addElement(new byte[]{viewMode});
                                        game.confirmDialog.data = vector;
                                        break;
                                    }
                                    release();
                                    int index = selectedRow * columns + selectedIndex;
                                    if (index < itemList.size()) {
                                        showItemTooltip((Item) itemList.elementAt(index), cellX + 36, cellY + 36);
                                    }
                                } else {
                                    selectedIndex = (byte) col;
                                    selectedRow = (byte) (row + firstRow);
                                    release();
                                    int index = selectedRow * columns + selectedIndex;
                                    if (index < itemList.size()) {
                                        showItemTooltip((Item) itemList.elementAt(index), cellX + 36, cellY + 36);
                                    }
                                }
                            }
                        }
                    }
                } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - (GameCanvas.canRender ? 8 : 10) * 42 >> 1, (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + 40,
                        (GameCanvas.canRender ? 8 : 10) * 42, 84)) {
                    // bag grid cells
                    int cols;
                    if (GameCanvas.canRender) {
                        cols = 8;
                    } else {
                        cols = 10;
                    }
                    int bagTitleY = (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + 20;
                    int gridLeft = GameCanvas.screenWidth - cols * 42 >> 1;
                    int gridTop = bagTitleY + 20;
                    int scroll = Math.max(0, bagRow - 2 + 1);
                    // The first visible bag row is capped at 3 for 8 columns or 2 for 10 columns,
                    // which is the last bag row (4 or 3) minus the two rows shown. This keeps the
                    // bottom row visible when the cursor reaches it.
                    int firstRow = Math.min(GameCanvas.canRender ? 3 : 2, scroll);
                    for (int row = 0; row < 2; row++) {
                        for (int col = 0; col < cols; col++) {
                            if (GameUtil.isInsideInclusive(x, y, gridLeft + col * 42, gridTop + row * 42, 36, 36)) {
                                if (viewMode != 1) {
                                    viewMode = 1;
                                    bagRow = (byte) (row + firstRow);
                                    selectedIndex = (byte) col;
                                    int index = bagRow * cols + selectedIndex;
                                    release();
                                    if (items3 != null && index < items3.size()) {
                                        showItemTooltip((Item) items3.elementAt(index), (GameCanvas.screenWidth - 420 >> 1) + selectedIndex * 42 + 36,
                                                (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + bagRow * 42 + 36);
                                    }
                                    break;
                                }
                                if (selectedIndex == col && bagRow == row + firstRow) {
                                    if (selectedItem != null) {
                                        // Kinds 1, 3, 4 and kind 2 (other than subKind 7) get a
                                        // two-option menu only when action is 0, and a single
                                        // option otherwise. subKind 7 always gets its own pair.
                                        // Other kinds open no menu, but the data below is still
                                        // replaced.
                                        switch (selectedItem.kind) {
                                            case 1:
                                            case 3:
                                            case 4:
                                                if (action == 0) {
                                                    game.confirmDialog.open(new String[]{"b\u00e1n", "xem"}, false,
                                                            action == 0 ? (byte) 90 : (byte) 63);
                                                    break;
                                                }
                                                game.confirmDialog.open(new String[]{"xem"}, false, action == 0 ? (byte) 90 : (byte) 63);
                                                break;
                                            case 2:
                                                switch (selectedItem.quality) {
                                                    case 7:
                                                        game.confirmDialog.open(new String[]{"m\u1edf", "xem"}, false,
                                                                action == 0 ? (byte) 90 : (byte) 63);
                                                        break;
                                                    default:
                                                        if (action == 0) {
                                                            game.confirmDialog.open(new String[]{"b\u00e1n", "xem"}, false,
                                                                    action == 0 ? (byte) 90 : (byte) 63);
                                                            break;
                                                        }
                                                        game.confirmDialog.open(new String[]{"xem"}, false,
                                                                action == 0 ? (byte) 90 : (byte) 63);
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        // The popup data is [item, byte[]{viewMode}], the same
                                        // layout the shop grid uses.
                                        Vector vector = new Vector();
                                        vector.addElement(selectedItem);
                                        vector.addElement(new byte[]{viewMode});
                                        game.confirmDialog.data = vector;
                                    } else {
                                        int index = bagRow * cols + selectedIndex;
                                        release();
                                        if (items3 != null && index < items3.size()) {
                                            showItemTooltip((Item) items3.elementAt(index), (GameCanvas.screenWidth - 420 >> 1) + selectedIndex * 42 + 36,
                                                    (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + bagRow * 42 + 36);
                                        }
                                    }
                                } else {
                                    bagRow = (byte) (row + firstRow);
                                    selectedIndex = (byte) col;
                                    int index = bagRow * cols + selectedIndex;
                                    release();
                                    if (items3 != null && index < items3.size()) {
                                        showItemTooltip((Item) items3.elementAt(index), (GameCanvas.screenWidth - 420 >> 1) + selectedIndex * 42 + 36,
                                                (GameCanvas.screenHeight - bagPanel.getHeight() >> 1) + bagRow * 42 + 36);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

	public final void sendCancelTrade(long itemId) {
		game.markFinished();
		Packet p = new Packet(10223);
		p.writeLong(itemId);
		GameClient.sendMessage(p);
	}

	public final void sendIdActionValue(long itemId, byte quality, long targetId) {
		game.markFinished();
		Packet p = new Packet(10221);
		p.writeLong(itemId);
		p.writeByte(quality);
		p.writeLong(targetId);
		GameClient.sendMessage(p);
	}

	public final void sendSetLevel(long itemId, byte type) {
		game.markFinished();
		Packet p = new Packet(10233);
		p.writeLong(itemId);
		p.writeByte(type);
		GameClient.sendMessage(p);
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
		GameClient.sendMessage(p);
	}

	public final void sendPair(long a, long b) {
		game.markFinished();
		Packet p = new Packet(10229);
		p.writeLong(a);
		p.writeLong(b);
		GameClient.sendMessage(p);
	}

	/**
	 * Replaces the help text, player counters and item lists from a server packet. The fields must
	 * be read in the exact order the server writes them.
	 */
	public final void readTradeInfo(Packet p) {
		setPageState((byte) 0, (byte) 0, (byte) 0);

		String text = p.readString();
		helpLines = Painter.splitString(text, "\u03be");

		game.player.money = p.readInt();
		game.player.magicPoints = p.readInt();
		game.player.actionPoints = p.readInt();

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
			Painter.drawOutlinedTextColor(title, x + (game.screenWidth - 54 >> 1), 0 + (header.getHeight() - 20 >> 1), (byte) 2,
					(byte) 1, 20);
			y = 0 + header.getHeight() + 10;
		} else {
			Painter.drawOutlinedTextColor(title, x + (game.screenWidth - 36 >> 1), 0 + (header.getHeight() - 20 >> 1), (byte) 2,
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
		GameClient.sendMessage(p);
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

		int prog = game.player.speed;
		int max = game.player.gold;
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
		Painter.drawTextColored(new StringBuilder(String.valueOf(game.player.speed)).append("/")
				.append(game.player.gold).toString(),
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
				sendRequest(name, baseId, rowIndex, colIndex, currentPage, filter);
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
				sendRequest(name, baseId, rowIndex, colIndex, currentPage, filter);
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
			// While sideFocus is set, focus is on the side column, so the scroll arrows are ignored.
			if (sideFocus > 0) {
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
			if (sideFocus > 0) {
				return;
			}
			int tmp;
			// The grid always has at least 20 or 25 cells. The row count rounds up: 27 items in 5
			// columns gives 6 rows, so the last row index is 5.
			int therand = Math.max(game.canRender ? 20 : 25,
					allMembers.size());
			if (sideFocus == 0) {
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
								|| sideFocus != 0) {
							selectedIndex = j;
							selectedRow = (byte) (i + tempRow);
							sideFocus = 0;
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
							// selected item, then {column, row, sideFocus}.
							Vector tmp = new Vector();
							tmp.addElement(dialogs);
							tmp.addElement(allMembers);
							tmp.addElement(selectedItem);
							tmp.addElement(new byte[] {
									selectedIndex, selectedRow, sideFocus });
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
			// With sideFocus set to 1, selectedRow indexes the side rows 0..3 instead of the grid. The
			// first tap focuses a row, and a second tap acts on it.
			if (sideFocus == 1 && selectedRow == 0) {
				if (dialogs[0] != null) {
					game.confirmDialog.open(new String[] {
							"b\u1ecf xu\u1ed1ng", "xem" }, false,
							(byte) 66);
					Vector tmp = new Vector();
					tmp.addElement(dialogs);
					tmp.addElement(allMembers);
					tmp.addElement(selectedItem);
					tmp.addElement(new byte[] {
							selectedIndex, selectedRow, sideFocus });
					game.confirmDialog.data = tmp;
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 0;
				sideFocus = 1;
			}
		} else if (GameUtil.isInsideInclusive(cx, cy, 18,
				y + (slotImg.getHeight() + 10) * 1, 180,
				slotImg.getHeight())) {
			if (sideFocus == 1 && selectedRow == 1) {
				if (dialogs[1] != null) {
					game.confirmDialog.open(new String[] {
							"b\u1ecf xu\u1ed1ng", "xem" }, false,
							(byte) 66);
					Vector tmp = new Vector();
					tmp.addElement(dialogs);
					tmp.addElement(allMembers);
					tmp.addElement(selectedItem);
					tmp.addElement(new byte[] {
							selectedIndex, selectedRow, sideFocus });
					game.confirmDialog.data = tmp;
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 1;
				sideFocus = 1;
			}
		} else if (GameUtil.isInsideInclusive(cx, cy, 18,
				y + (slotImg.getHeight() + 10) * 2, 180,
				game.loadIcon(425).getHeight())) {
			// Row 2 submits only when both slots are filled. The request code depends on state:
			// 11221 for 0 and 11223 for 1.
			if (sideFocus == 1 && selectedRow == 2) {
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
							GameClient.sendMessage(p);
							break;
						}
						case 1 : {
							long firstId = dialogs[0].itemId;
							long secondId = dialogs[1].itemId;
							game.markFinished();
							Packet p = new Packet(11223);
							p.writeLong(firstId);
							p.writeLong(secondId);
							GameClient.sendMessage(p);
							break;
						}
					}
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 2;
				sideFocus = 1;
			}
		} else if (GameUtil.isInsideInclusive(cx, cy, 18,
				y + (slotImg.getHeight() + 10) * 2 + 30, 180,
				game
						.loadIcon(425).getHeight())) {
			// A second tap on row 3 empties both slots back into the list.
			if (sideFocus == 1 && selectedRow == 3) {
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
				sideFocus = 1;
			}
		}
	}

	public final void sendRemove(long itemId) {
		game.markFinished();
		Packet p = new Packet(10228);
		p.writeLong(itemId);
		GameClient.sendMessage(p);
	}

	public final void sendSetKind(long id, byte item) {
		game.markFinished();
		Packet p = new Packet(10235);
		p.writeLong(id);
		p.writeByte(item);
		GameClient.sendMessage(p);
	}

	public final void sendTransfer(long a, long b) {
		game.markFinished();
		Packet p = new Packet(10544);
		p.writeLong(a);
		p.writeLong(b);
		GameClient.sendMessage(p);
	}

	public final void readNames(Packet p) {
		// The first string is read only to advance past it.
		p.readString();
		String text = p.readString();
		String[] frags = Painter.splitString(text, "\u03be");
		for (int i = 0; i < frags.length; i++) {
			// Every fragment is prefixed with colour tag 1 before it is stored for drawing.
			frags[i] = new StringBuilder(String.valueOf(Painter.colorTag((byte) 1))).append(frags[i])
					.toString();
		}
		labels3 = frags;
		game.setState((byte) 87);
	}

    /**
     * Draws the full-screen status page: tiled title bar, creature animation, stat labels,
     * numbered slot frames, one description and an experience bar. The parameter title is the
     * header text; the field title is the first status value.
     */
    public final void drawMessage(String title) {
        Image imgTitleBar = GameCanvas.loadIcon(835);

        Painter.drawRectIfEnabled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, (byte) 2);

        // The tile count rounds up so the bar reaches the right edge. Example: a 240 px screen
        // with 64 px tiles needs 3 + 1 = 4 tiles.
        for (int i0 = 0, i1 = GameCanvas.screenWidth / imgTitleBar.getWidth() + (GameCanvas.screenWidth % imgTitleBar.getWidth() > 0 ? 1 : 0); i0 < i1; ++i0) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, imgTitleBar, 0, 0, imgTitleBar.getWidth(), imgTitleBar.getHeight(), 3, i0 * imgTitleBar.getWidth() + 0, 0, 0x14);
        }
        int dx = 0;
        int dy = (0 + imgTitleBar.getHeight());
        // Centering assumes 18 px per character. Example: a 5-character title is 90 px wide and
        // starts at 75 on a 240 px screen.
        int px = title.length() * 18;

        // The shift applies after the subtraction, centering 20 px text in the bar; a 40 px bar
        // puts the text at 10.
        Painter.drawTextColored(title, dx + (((GameCanvas.screenWidth - px) >> 1)), dy - 20 >> 1, (byte) 1, 0x14);

        dy = dy + (imgTitleBar.getHeight() >> 2);
        GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(555), dx, dy, 0x14);

        AnimationPlayer player = this.game.getCreature(level2);
        if (player != null) {
            player.setSequence(this.game.frameData[2], (short) iconIndex);

            player.drawFrame(dx + (GameCanvas.loadIcon(555).getWidth() >> 1),
                    dy + (GameCanvas.loadIcon(555).getHeight() >> 2) * 3,
                    this.game.frameData[2], false);

            player.advance(this.game.frameData[2]);
        }

        // One value per status frame. statusFrames must have at most three entries or the lookup
        // runs past this array. A null value leaves its frame without text.
        String[] stringValues = {this.title, String.valueOf(hintTab), String.valueOf(curHp) + "/" + String.valueOf(cursor)};
        for (int i0 = 0; i0 < this.game.battleState.mountOneIcons.length; ++i0) {
            // Frames fill columns of four from top to bottom, with each further column a third of
            // the screen to the right and a row pitch of 1.5 frame heights.
            int x = dx + (GameCanvas.loadIcon(555).getWidth() >> 3) * 10 + (i0 >> 2) * (GameCanvas.screenWidth / 3);
            int y = dy + i0 % 4 * (this.game.battleState.mountOneIcons[i0].getHeight() >> 1) * 3;
            GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.mountOneIcons[i0], x, y, 0x14);

            if (stringValues[i0] != null) {
                Painter.drawTextColored(stringValues[i0], x + ((this.game.battleState.mountOneIcons[i0].getWidth()) >> 1) * 3,
                        y + ((this.game.battleState.mountOneIcons[i0].getHeight() - 20) >> 1), (byte) 1, 0x14);
            }

        }

        dy += (GameCanvas.loadIcon(555).getHeight() >> 3) * 9;

        GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(865),
                dx + ((GameCanvas.screenWidth - GameCanvas.loadIcon(865).getWidth()) >> 1),
                dy, 0x14);

        dy += 0;

        Image imgNumbers = GameCanvas.loadIcon(385);
        // The number strip is treated as ten equal glyph cells. Example: a 120 px strip gives 12
        // px per glyph.
        int w0 = imgNumbers.getWidth() / 10;
        int dh;
        dh = imgNumbers.getHeight();

        // Slot frames fill columns of five. The first column draws its numbers two frame widths
        // right with anchor 0x30, the rest 1.5 widths right with 0x14. iconIds needs an entry for
        // every frame.
        for (int i0 = 0; i0 < this.game.battleState.mountTwoIcons.length; ++i0) {
            int x = dx + (this.game.battleState.mountTwoIcons[i0].getWidth()) + ((i0 / 5) * (GameCanvas.screenWidth >> 5)) * 17;
            int y = dy + ((this.game.battleState.mountTwoIcons[i0].getHeight() >> 1) * 3 * (i0 % (5))) + (this.game.battleState.mountTwoIcons[i0].getHeight());

            GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.mountTwoIcons[i0], x, y, 0x14);
            if (i0 < 5) {
                GameUtil.drawNumber(GameCanvas.graphics2, imgNumbers, iconIds[i0],
                        x + ((this.game.battleState.mountTwoIcons[i0].getWidth()) << 1),
                        y + ((this.game.battleState.mountTwoIcons[i0].getHeight()) - dh >> 1),
                        w0, 0x30);
            } else {
                GameUtil.drawNumber(GameCanvas.graphics2, imgNumbers, iconIds[i0],
                        x + ((this.game.battleState.mountTwoIcons[i0].getWidth() >> 1) * 3),
                        y + ((this.game.battleState.mountTwoIcons[i0].getHeight()) - dh >> 1),
                        w0, 0x14);
            }

        }
        // Only the last description is shown, wrapped to 10/32 of the screen width; on a 240 px
        // screen that is 70 px.
        Painter.drawColoredText(Painter.wrapText(descriptions[descriptions.length - 1], (GameCanvas.screenWidth >> 5) * 10)[0], (GameCanvas.screenWidth >> 5) * 10, dy + (this.game.battleState.mountTwoIcons[0].getHeight()), (byte) 1, 0x14);

        dy += this.game.battleState.mountTwoIcons[0].getHeight();

        dy += this.game.battleState.mountTwoIcons[0].getHeight();

        Painter.fillRectPair(10, GameCanvas.screenHeight - 15,
                GameCanvas.screenWidth - 40, 12, 10, 1526375);

        // Multiplying before dividing keeps the integer ratio. Example: attack 30 and defense 120
        // give 25, where dividing first would give 0. A defense of zero or less counts as 1.
        int percent = 100;
        percent *= attack;
        percent /= (defense > 0 ? defense : 1);
        // The fill spans percent of screenWidth - 40, so 25 on a 240 px screen is 50 px. Values
        // over 100 are not capped here.
        Painter.fillRectPair(5, GameCanvas.screenHeight - 20,
                percent * (GameCanvas.screenWidth - 40) / 100,
                12, 10, 13867100);

        Painter.drawTextColored("exp", 10, GameCanvas.screenHeight - 25,
                (byte) 1, 0x14);
        Painter.drawTextColored(String.valueOf(attack) + "/" + String.valueOf(defense),
                GameCanvas.screenWidth >> 1,
                GameCanvas.screenHeight - 25,
                (byte) 1, 0x11);
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth
                - 5 - GameCanvas.loadIcon(805).getWidth(),
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());

    }

    /**
     * Draws a paged list of four entries per page in a box below the frame from drawFrame. A page
     * counter and previous and next labels sit at the foot.
     */
    public final void drawBackground(int[] xs, int[] ys, int[] widths, int[] heights, String message) {
        // The box is seven eighths of the screen wide and starts at one sixteenth, so both margins
        // match. Example: on a 240 px screen it is 210 px wide at x 15 and (210 >> 4) * 9 = 117 px
        // tall.
        int boxWidth = GameCanvas.screenWidth - (GameCanvas.screenWidth >> 3);
        int top = drawFrame(xs, ys, widths, heights, message) + 0;

        Painter.fillRectPaint((GameCanvas.screenWidth >> 4) + 0, top, boxWidth, (boxWidth >> 2 >> 2) * 9, 15197916);
        Painter.fillRectPaint((GameCanvas.screenWidth >> 4) + 0, top, boxWidth, 20, 12222797);
        // The two header buttons are centered at one and three quarters of the screen width and
        // vertically within the 20 px header.
        GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.proSixIcons[0],
                (GameCanvas.screenWidth >> 2) + 0,
                ((20 - this.game.battleState.proSixIcons[0].getHeight()) >> 1) + top, 0x11);
        GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.proSixIcons[1],
                ((GameCanvas.screenWidth >> 2) * 3) + 0,
                ((20 - this.game.battleState.proSixIcons[1].getHeight()) >> 1) + top, 0x11);

        top += 40;

        if (pageEntries != null) {
            for (int row = 0; row < 4; ++row) {
                // currentPage is 1-based. Example: page 2, row 1 gives entry 5.
                int entry = (currentPage - 1) * 4 + row;
                if (entry < pageEntries.length) {
                    // selectedIndex is a row within the page, 0 to 3, so the highlight uses the
                    // same 50 px row pitch as the entries.
                    if (selectedIndex == entry % 4) {

                        Painter.fillRectPaint(54,
                                ((20 - this.game.battleState.proSixIcons[2].getHeight()) >> 1) + top + (selectedIndex * 50), (boxWidth >> 3) * 5, this.game.battleState.proSixIcons[2].getHeight(), 10066329);
                        GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.proSixIcons[2],
                                (boxWidth >> 3) * 5 + 54,
                                ((20 - this.game.battleState.proSixIcons[2].getHeight()) >> 1) + top + (selectedIndex * 50), 0x14);
                    }

                    // Multi-line entries move down by half the gap between the 20 px line and the
                    // marker image. Single-line entries use no offset.
                    int i2 = pageEntries[entry].length > 1 ? (20 - this.game.battleState.proSixIcons[2].getHeight()) >> 1 : 0;

                    for (int line = 0; line < pageEntries[entry].length; ++line) {
                        // Each line holds a left and a right column split on "(!)1". Both halves
                        // are drawn, so the separator must be present.
                        String[] s = Painter.splitString(pageEntries[entry][line], "(!)1");

                        Painter.drawRichText("|01" + s[0], 54, row * 50 + top + line * 20 + i2, (byte) -1, (byte) 1);
                        Painter.drawRichText("|01" + s[1], 54 + (GameCanvas.screenWidth >> 1), row * 50 + top + line * 20 + i2, (byte) -1, (byte) 1);
                    }
                }
            }
        }

        // Page counter in the middle, with previous and next labels at one and three quarters of
        // the width, all 20 px above the bottom.
        Painter.drawTextColored(String.valueOf(currentPage) + "/" + String.valueOf((int) pageCount2) + "trang",
                GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 20, (byte) 1,  0x11);

        Painter.drawTextColored("trang tr\u01b0\u1edbc", (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2),
                GameCanvas.screenHeight - 20, (byte) 1, 0x11);

        Painter.drawTextColored("trang sau", (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2),
                GameCanvas.screenHeight - 20, (byte) 1,  0x11);

        Painter.drawStatusIcons( -1,
                GameCanvas.screenWidth
                - 5 - GameCanvas.loadIcon(805).getWidth(),
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());

    }

    /**
     * Clears the scroll-button record kept in lastAction.
     */
    public final void reset2() {
        lastAction = 0;
    }

    /**
     * A busy panel hands the touch to handlePointerPressed2. Otherwise the close button, title bar
     * and scroll buttons are tested first and exclude each other and everything after them. Then
     * come worn slots, which return on a hit, the bag grid and the side slots.
     */
    public final void handleTouch(int x, int y) {
        if (this.busy) {
            handlePointerPressed2(x, y);
        } else {
            int panelWidth = GameCanvas.loadIcon(555).getWidth();
            int panelHeight = GameCanvas.loadIcon(555).getHeight();
            int titleBarHeight = GameCanvas.loadIcon(835).getHeight();
            // scrollIcon only supplies the width used to place the two scroll buttons. Both are 36
            // px squares: the up button sits at the bag grid's top y and the down button 90 px
            // lower. Both shift 84 px right when canRender is set, the case where side equipment
            // slots are not hit-tested.
            Image scrollIcon = GameCanvas.loadIcon(915);

            int closeButtonW = GameCanvas.loadIcon(815).getWidth();
            int closeButtonH = GameCanvas.loadIcon(815).getHeight();
            // Tested first, so a touch here wins over every other region. It sits at the
            // bottom-right corner, 5 px in from the right edge, and closes the panel after
            // clearing the player's path and releasing the panel icons.
            if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - closeButtonW, GameCanvas.screenHeight - closeButtonH, closeButtonW, closeButtonH)) {
                GameCanvas.player.clearPath();
                this.game.battleState.releaseProIcons();
                leave();
            } else if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, titleBarHeight)) {
                this.game.combatHud.levels[0] = x;
                this.game.combatHud.counts[0] = 0;
            } else if (GameUtil.isInsideInclusive(x, y,
                    GameCanvas.screenWidth - 78 - 18 - scrollIcon.getWidth() + (GameCanvas.canRender ? 84 : 0),
                    (titleBarHeight >> 2) + titleBarHeight + (panelHeight >> 3) * 10 + 20, 36, 36)) {
                // scroll the bag selection up one row
                if (this.selectedRow > 2 && this.selectedIndex < 8) {
                    byte floor = minRow;
                    if (--this.selectedRow < floor) {
                        this.selectedRow = floor;
                    }
                    if (this.selectedIndex > 7 && this.selectedRow < 2) {
                        this.selectedIndex = 0;
                    } else if (this.selectedIndex > 5) {
                        this.selectedIndex = 0;
                    }
                    // Turns the row encoding back into an index into items3; selectedRow 3 with
                    // selectedIndex 5 gives 13. The position is the cell's top-left on the 42 px
                    // grid, and the tooltip goes 36 px further, at the cell's bottom-right corner.
                    int itemIndex = (this.selectedRow - 2) * 8 + this.selectedIndex;
                    int itemX = this.selectedIndex * 42 + 18;
                    int itemY = (titleBarHeight >> 2) + titleBarHeight + (panelHeight >> 3) * 10 + 20 + (this.selectedRow - 2) * 42;

                    release();
                    // Cells between the item count and the bag capacity are empty, so no tooltip
                    // is shown there.
                    if (itemIndex < this.items3.size()) {
                        Item item = (Item) this.items3.elementAt(itemIndex);
                        itemX += 36;
                        itemY += 36;
                        showItemTooltip(item, itemX, itemY);
                    }
                    // Records which scroll button acted last: 1 for up, 2 for down. reset2 sets it
                    // back to 0.
                    lastAction = 1;
                }

            } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 78 - 18 - scrollIcon.getWidth() + (GameCanvas.canRender ? 84 : 0),
                    (titleBarHeight >> 2) + titleBarHeight + (panelHeight >> 3) * 10 + 20 + 90, 36, 36)) {
                // scroll the bag selection down one row
                int rowBase = this.bagCapacity / 8 + 1;
                // Last selectable row in the row encoding. Bag rows start at 2, so full rows end
                // at capacity / 8 + 1, plus one more for a partial row. Example: capacity 20 gives
                // 2 + 1 + 1 = 4, so rows 2, 3 and 4 hold 8, 8 and 4 slots. Capacity 16 gives 3.
                byte lastRow = (byte) ((this.bagCapacity % 8 > 0 ? 1 : 0) + rowBase);
                // Moves only while the selection is in the bag, at row 2 or more and a column
                // below 8.
                if (this.selectedRow > 1 && this.selectedIndex < 8) {

                    if (this.selectedIndex > 7) {
                        if (++this.selectedRow > 4) {
                            this.selectedRow = 4;
                        }
                    } else {
                        if (++this.selectedRow > lastRow) {
                            this.selectedRow = lastRow;
                        }
                    }
                    int itemIndex = (this.selectedRow - 2) * 8 + this.selectedIndex;
                    int itemX = this.selectedIndex * 42 + 18;
                    int itemY = (titleBarHeight >> 2) + titleBarHeight + (panelHeight >> 3) * 10 + 20 + (this.selectedRow - 2) * 42;

                    release();
                    if (itemIndex < this.items3.size()) {
                        Item item = (Item) this.items3.elementAt(itemIndex);
                        itemX += 36;
                        itemY += 36;
                        showItemTooltip(item, itemX, itemY);
                    }
                    lastAction = 2;
                }
            } else {

                int headerHeight = titleBarHeight + 0 + (titleBarHeight >> 2);
                // Worn equipment slots can be picked only while the panel is neither locked nor
                // busy2. Otherwise taps fall through to the bag grid.
                if (!this.locked && !this.busy2) {
                    // worn equipment slots, two rows of six
                    for (byte row = 0; row < 2; ++row) {
                        for (byte col = 0; col < 6; ++col) {
                            // Slots are 36 px squares on a 56 px pitch, starting at five quarters
                            // of the panel image width and moved 21 px left when canRender is set.
                            int slotX = (panelWidth >> 2) * 5 + (col * 56 + 0) - (GameCanvas.canRender ? 21 : 0);
                            int slotY = headerHeight + row * 56;
                            // Row-major slot number from 0 to 11. It indexes slotNames directly
                            // and equipMenus offset by one.
                            int slot = row * 6 + col;
                            if (GameUtil.isInsideInclusive(x, y, slotX, slotY, 36, 36)) {
                                // A second tap on the already-selected worn slot opens that slot's
                                // menu. With no selectedItem it only repeats the tooltip or the
                                // slot name.
                                if (this.selectedIndex == col && this.selectedRow == row) {
                                    if (this.selectedItem == null) {
                                        this.selectedIndex = col;
                                        this.selectedRow = row;
                                        release();
                                        if (this.slots2[0][slot] != null) {
                                            showItemTooltip(this.slots2[0][slot], slotX + 36, slotY + 36);
                                            return;
                                        }
                                        this.game.dialogs.show(UiTexts.equipmentSlots[slot], slotX + 36, slotY + 36);
                                        return;
                                    }

                                    // Every branch for an occupied slot returns, so the code after
                                    // this block runs only for an empty slot.
                                    if (this.slots2[0][slot] != null) {
                                        // Quality 11 picks menu 2 for tier 0 and menu 3 for tier
                                        // 1. Any other tier returns with no menu. Every other
                                        // quality takes menu 1.
                                        switch (this.slots2[0][slot].quality) {
                                            case 11:
                                                if (this.slots2[0][slot].tier == 0) {
                                                    this.game.choiceDialog.open(UiTexts.itemMenuGroups[slot + 1][2], (byte) 0x4B);
                                                    Vector vector = new Vector();
                                                    vector.addElement(this.items3);
                                                    vector.addElement(this.slots2[0][slot]);
                                                    vector.addElement(new byte[]{this.selectedIndex,
                                                                this.selectedRow, this.activeTab});
                                                    // Every menu in this method stores the same
                                                    // three-element vector in data: the bag items, the
                                                    // item acted on, and {selectedIndex, selectedRow,
                                                    // activeTab}. Keep the order identical in all
                                                    // branches.
                                                    this.game.choiceDialog.params = vector;
                                                    return;
                                                }
                                                if (this.slots2[0][slot].tier == 1) {
                                                    this.game.choiceDialog.open(UiTexts.itemMenuGroups[slot + 1][3], (byte) 0x4B);
                                                    Vector vector = new Vector();
                                                    vector.addElement(this.items3);
                                                    vector.addElement(this.slots2[0][slot]);
                                                    vector.addElement(new byte[]{this.selectedIndex,
                                                                this.selectedRow, this.activeTab});
                                                    this.game.choiceDialog.params = vector;
                                                }
                                                return;
                                            default: {
                                                this.game.choiceDialog.open(UiTexts.itemMenuGroups[slot + 1][1], (byte) 0x4B);
                                                Vector vector = new Vector();
                                                vector.addElement(this.items3);
                                                vector.addElement(this.slots2[0][slot]);
                                                vector.addElement(new byte[]{this.selectedIndex,
                                                            this.selectedRow, this.activeTab});
                                                this.game.choiceDialog.params = vector;
                                                return;
                                            }
                                        }
                                    }

                                    release();
                                } else {
                                    this.selectedIndex = col;
                                    this.selectedRow = row;
                                    release();
                                    if (this.slots2[0][slot] != null) {
                                        showItemTooltip(this.slots2[0][slot], slotX + 36, slotY + 36);
                                        return;
                                    }
                                }

                                // For an empty slot, the slot's name is shown at its bottom-right
                                // corner instead of an item tooltip.
                                this.game.dialogs.show(UiTexts.equipmentSlots[slot], slotX + 36, slotY + 36);
                                return;
                            }
                        }
                    }
                }

                // bag grid, three visible rows of eight
                int gridY = (panelHeight >> 3) * 10 + headerHeight + 20;
                // Scroll window of three bag rows that keeps the selection on the bottom visible
                // row once it passes the third bag row. Example: selectedRow 6 is bag row 4,
                // giving startRow 2 and visible rows 2 to 4. Any selectedRow up to 4 gives 0.
                int startRow = Math.max(0, this.selectedRow - 1 - 3);
                for (byte row = 0; row < 3; ++row) {
                    byte col = 0;
                    while (col < 8) {
                        // Row-major index into the bag, the same as the scroll buttons use.
                        // Example: visible row 1 with startRow 2 and col 3 gives (1 + 2) * 8 + 3 =
                        // 27.
                        int itemIndex = (row + startRow) * 8 + col;
                        // Cells past the bag capacity take no touches, so the rest of this row is
                        // skipped. A capacity of 20 leaves only four live cells in the third bag
                        // row.
                        if (itemIndex > this.bagCapacity - 1) {
                            break;
                        }
                        int cellX = col * 42 + 18;
                        int cellY = gridY + row * 42;
                        if (!GameUtil.isInsideInclusive(x, y, cellX, cellY, 36, 36)) {
                            col++;
                            continue;
                        }
                        // A first tap on a cell only selects it and shows its tooltip. A menu
                        // opens only when the already-selected cell is tapped again.
                        if (this.selectedIndex != col || this.selectedRow - 2 != row + startRow) {
                            this.selectedIndex = col;
                            this.selectedRow = (byte) (row + startRow + 2);
                            release();
                            if (itemIndex < this.items3.size()) {
                                showItemTooltip((Item) this.items3.elementAt(itemIndex), cellX + 36, cellY + 36);
                            }
                            return;
                        }

                        // Under busy2 a re-tapped item offers one of two fixed two-option menus.
                        // Kind 2 quality 7 takes precedence, and the other menu opens only for a
                        // bag column.
                        if (this.busy2) {
                            if (this.selectedItem == null) {
                                this.selectedIndex = col;
                                this.selectedRow = (byte) (row + startRow + 2);
                                release();
                                if (itemIndex < this.items3.size()) {
                                    showItemTooltip((Item) this.items3.elementAt(itemIndex), cellX + 36, cellY + 36);
                                }
                                return;
                            }
                            if (this.selectedItem.kind == 2 && this.selectedItem.quality == 7) {
                                this.game.choiceDialog.open(new String[]{"m\u1edf",
                                            "xem"}, (byte) 0x4B);
                                Vector vector = new Vector();
                                vector.addElement(this.items3);
                                vector.addElement(this.selectedItem);
                                vector.addElement(new byte[]{this.selectedIndex,
                                            this.selectedRow, this.activeTab});
                                this.game.choiceDialog.params = vector;
                            } else if (this.selectedIndex < 8) {
                                this.game.choiceDialog.open(new String[]{"k\u00fd g\u1eedi v\u1eadt ph\u1ea9m",
                                            "xem"}, (byte) 0x4B);
                                Vector vector = new Vector();
                                vector.addElement(this.items3);
                                vector.addElement(this.selectedItem);
                                vector.addElement(new byte[]{this.selectedIndex,
                                            this.selectedRow, this.activeTab});
                                this.game.choiceDialog.params = vector;
                            }
                        } else if (this.canInspect) {
                            if (this.selectedItem == null) {
                                this.selectedIndex = col;
                                this.selectedRow = (byte) (row + startRow + 2);
                                release();
                                if (itemIndex < this.items3.size()) {
                                    showItemTooltip((Item) this.items3.elementAt(itemIndex), cellX + 36, cellY + 36);
                                }
                                return;
                            }
                            if (this.selectedItem.kind == 2 && this.selectedItem.quality == 7) {
                                this.game.choiceDialog.open(new String[]{"m\u1edf",
                                            "xem"}, (byte) 0x43);
                            } else {
                                this.game.choiceDialog.open(new String[]{"\u0111i\u1ec1u ch\u1ec9nh",
                                            "xem"}, (byte) 0x43);
                            }
                            Vector vector = new Vector();
                            vector.addElement(this.items3);
                            vector.addElement(this.selectedItem);
                            vector.addElement(new byte[]{this.selectedIndex,
                                        this.selectedRow, this.activeTab});
                            this.game.choiceDialog.params = vector;
                        } else if (this.selectedItem != null) {

                            // In ordinary mode the menu depends on kind. Bag items index
                            // equipMenus by quality, while worn slots index it by slot + 1. Kinds
                            // other than 1 to 4 open nothing.
                            switch (this.selectedItem.kind) {
                                case 1:
                                    if (this.selectedRow >= 2) {
                                        switch (this.selectedItem.quality) {
                                            case 11:
                                                if (this.selectedItem.tier == 0) {
                                                    this.game.choiceDialog.open(UiTexts.itemMenuGroups[this.selectedItem.quality][0], (byte) 0x4B);
                                                    Vector vector = new Vector();
                                                    vector.addElement(this.items3);
                                                    vector.addElement(this.selectedItem);
                                                    vector.addElement(new byte[]{this.selectedIndex,
                                                                this.selectedRow, this.activeTab});
                                                    this.game.choiceDialog.params = vector;
                                                    break;
                                                }
                                                if (this.selectedItem.tier == 1) {
                                                    this.game.choiceDialog.open(UiTexts.itemMenuGroups[this.selectedItem.quality][1], (byte) 0x4B);
                                                    Vector vector = new Vector();
                                                    vector.addElement(this.items3);
                                                    vector.addElement(this.selectedItem);
                                                    vector.addElement(new byte[]{this.selectedIndex,
                                                                this.selectedRow, this.activeTab});
                                                    this.game.choiceDialog.params = vector;
                                                }
                                                break;
                                            default:
                                                // Tiers 0 and 2 share the first menu, tier 1 gets
                                                // the unequip menu, and any other tier opens
                                                // nothing.
                                                switch (this.selectedItem.tier) {
                                                    case 0:
                                                    case 2: {
                                                        this.game.choiceDialog.open(UiTexts.itemMenuGroups[this.selectedItem.quality][0], (byte) 0x4B);
                                                        Vector vector = new Vector();
                                                        vector.addElement(this.items3);
                                                        vector.addElement(this.selectedItem);
                                                        vector.addElement(new byte[]{this.selectedIndex,
                                                                    this.selectedRow, this.activeTab});
                                                        this.game.choiceDialog.params = vector;

                                                        // The tutorial step is advanced only when the player
                                                        // is ready and boardPhase is 2. The kind 2 menu
                                                        // below uses phase 7 instead.
                                                        if (this.game.isPlayerReady) {
                                                            switch (this.game.boardPhase) {
                                                                case 2:
                                                                    this.game.setTutorialState(this.game.isPlayerReady, (byte) 1, this.game.boardPhase);
                                                                    break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    case 1: {
                                                        this.game.choiceDialog.open(UiTexts.shortItemMenu, (byte) 0x4B);
                                                        Vector vector = new Vector();
                                                        vector.addElement(this.items3);
                                                        vector.addElement(this.selectedItem);
                                                        vector.addElement(new byte[]{this.selectedIndex,
                                                                    this.selectedRow, this.activeTab});
                                                        this.game.choiceDialog.params = vector;
                                                        break;
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                    break;
                                case 2:
                                    switch (this.selectedItem.quality) {
                                        case 2:
                                            if (this.selectedItem.tier == 0) {
                                                this.game.choiceDialog.open(UiTexts.petStableMenus[0], (byte) 0x4B);
                                                Vector vector = new Vector();
                                                vector.addElement(this.items3);
                                                vector.addElement(this.selectedItem);
                                                vector.addElement(new byte[]{this.selectedIndex,
                                                            this.selectedRow, this.activeTab});
                                                this.game.choiceDialog.params = vector;
                                                break;
                                            }
                                            if (this.selectedItem.tier == 1) {
                                                this.game.choiceDialog.open(UiTexts.petStableMenus[1], (byte) 0x4B);
                                                Vector vector = new Vector();
                                                vector.addElement(this.items3);
                                                vector.addElement(this.selectedItem);
                                                vector.addElement(new byte[]{this.selectedIndex,
                                                            this.selectedRow, this.activeTab});
                                                this.game.choiceDialog.params = vector;
                                            }
                                            break;
                                        default: {
                                            this.game.choiceDialog.open(UiTexts.itemMenuTable[this.selectedItem.quality], (byte) 0x4B);
                                            Vector vector = new Vector();
                                            vector.addElement(this.items3);
                                            vector.addElement(this.selectedItem);
                                            vector.addElement(new byte[]{this.selectedIndex,
                                                        this.selectedRow, this.activeTab});
                                            this.game.choiceDialog.params = vector;

                                            if (this.game.isPlayerReady) {
                                                switch (this.game.boardPhase) {
                                                    case 7:
                                                        this.game.setTutorialState(this.game.isPlayerReady, (byte) 1, this.game.boardPhase);
                                                        break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                case 3: {
                                    this.game.choiceDialog.open(UiTexts.shortMenus[0], (byte) 0x4B);
                                    Vector vector = new Vector();
                                    vector.addElement(this.items3);
                                    vector.addElement(this.selectedItem);
                                    vector.addElement(new byte[]{this.selectedIndex,
                                                this.selectedRow, this.activeTab});
                                    this.game.choiceDialog.params = vector;
                                    break;
                                }
                                case 4: {
                                    this.game.choiceDialog.open(UiTexts.petMenus[0], (byte) 0x4B);
                                    Vector vector = new Vector();
                                    vector.addElement(this.items3);
                                    vector.addElement(this.selectedItem);
                                    vector.addElement(new byte[]{this.selectedIndex,
                                                this.selectedRow, this.activeTab});
                                    this.game.choiceDialog.params = vector;
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else {
                            release();
                            if (itemIndex < this.items3.size()) {
                                showItemTooltip((Item) this.items3.elementAt(itemIndex), cellX + 36, cellY + 36);
                            }
                        }
                        // A hit ends the scan of its row. Later rows are still scanned but cannot
                        // match, since 36 px cells on a 42 px pitch never overlap.
                        break;
                    }
                }

                int slotBaseX = GameCanvas.screenWidth - 78 - 18;
                byte capacity = this.bagCapacity;
                byte capacityCopy = this.bagCapacity;
                // Side equipment slots are hit-tested only when canRender is false, matching the
                // 84 px shift of the scroll buttons.
                if (!GameCanvas.canRender) {
                    // side equipment slots, two columns of three
                    for (byte slot = 0; slot < 6; ++slot) {
                        // Two columns of three on the bag's 42 px pitch. Example: slot 3 maps to
                        // selectedIndex 9 and selectedRow 3.
                        int slotX = slotBaseX + slot % 2 * 42;
                        int slotY = gridY + (slot >> 1) * 42;
                        if (GameUtil.isInsideInclusive(x, y, slotX, slotY, 36, 36)) {
                            // Re-tapping the already-selected side slot does nothing.
                            if (this.selectedIndex == slot % 2 + 8 && this.selectedRow - 2 == slot >> 1) {
                                return;
                            }
                            this.selectedIndex = (byte) (slot % 2 + 8);
                            this.selectedRow = (byte) ((slot >> 1) + 2);
                            release();
                            // Skips the tooltip when slots2[1] holds fewer entries than this slot
                            // number.
                            if (slot < this.slots2[1].length) {
                                showItemTooltip(this.slots2[1][slot], slotX + 36, slotY + 36);
                            }
                        }
                    }
                }
                return;
            }
        }
    }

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

		if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - imgPetH, imgPetW, imgPetH)) {
			// 此按钮不做处理
		} else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - imgCancelW, GameCanvas.screenHeight - imgCancelH, imgCancelW, imgCancelH)) {
			release();
			setPageState((byte) 0, (byte) 0, (byte) 0);
			game.battleState.releaseEquipIcons();
			GameCanvas.popKey();
		} else if (GameUtil.isInsideInclusive(x, y, prevImgX, prevImgY, arrowImg.getWidth(), arrowImg.getHeight())) {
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
		} else if (GameUtil.isInsideInclusive(x, y, nextImgX, nextImgY, arrowImg.getWidth(), arrowImg.getHeight())) {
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
		} else if (GameUtil.isInsideInclusive(x, y, gridX, gridY, (5 * slotImg.getWidth()) + (9 * 5), (5 * slotImg.getHeight()) + (10 * 5))) {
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

					if (GameUtil.isInsideInclusive(x, y, posX, posY, slotW, slotH)) {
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
												game.choiceDialog.open(new String[] { "t\u0103ng", "xem" }, (byte) 76);
											} else {
												game.choiceDialog.open(new String[] { "xem" }, (byte) 76);
											}
										} else if (action == 10) {
											if (slots[0][0] == null) {
												game.choiceDialog.open(new String[] { "t\u0103ng", "xem" }, (byte) 76);
											} else {
												game.choiceDialog.open(new String[] { "xem" }, (byte) 76);
											}
										} else {
											if (slots[0][0] == null) {
												game.choiceDialog.open(new String[] { "t\u0103ng", "xem" }, (byte) 76);
											} else {
												game.choiceDialog.open(new String[] { "xem" }, (byte) 76);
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
														game.choiceDialog.open(new String[] { "t\u0103ng", "xem" }, (byte) 76);
													} else {
														game.choiceDialog.open(new String[] { "xem" }, (byte) 76);
													}
												} else {
													if (slots[1][0] == null) {
														game.choiceDialog.open(new String[] { "t\u0103ng", "xem" }, (byte) 76);
													} else {
														game.choiceDialog.open(new String[] { "xem" }, (byte) 76);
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
													game.choiceDialog.open(new String[] { "t\u0103ng", "xem" }, (byte) 76);
												} else {
													game.choiceDialog.open(new String[] { "xem" }, (byte) 76);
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

								game.choiceDialog.params = args;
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

		} else if (GameUtil.isInsideInclusive(x, y, 18, gridY + (slotImg.getHeight() + 10) * 0, 180, slotImg.getHeight())) {

			// Strip rows select on the first tap and reset the index to 0. A repeat tap opens the
			// menu only if the row's first slot is filled.
			if (activeTab == 1 && selectedRow == 0) {
				if (slots[selectedRow] != null && slots[selectedRow][0] != null) {
					game.choiceDialog.open(new String[] { "b\u1ecf xu\u1ed1ng", "xem" }, (byte) 76);

					Vector args = new Vector();
					args.addElement(slots);
					args.addElement(items);
					args.addElement(selectedItem);
					args.addElement(new int[] { action });
					args.addElement(new byte[] { selectedIndex, selectedRow, activeTab });

					game.choiceDialog.params = args;
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 0;
				activeTab = 1;
			}
		} else if (GameUtil.isInsideInclusive(x, y, 18, gridY + (slotImg.getHeight() + 10) * 1, 180, slotImg.getHeight())) {
			if (activeTab == 1 && selectedRow == 1) {
				// With action 10, row 1 is tested cell by cell. Each cell is one hole of the item
				// in slots[0][0].
				if (action == 10) {
					if (slots != null) {
						for (byte i = 0; i < slots[1].length; i++) {
							if (GameUtil.isInsideInclusive(x, y, 18 + 18 * i + slotImg.getWidth() * i, gridY + (10 * 1) + (slotImg.getHeight() * 1), slotImg.getWidth(), slotImg.getHeight())) {
								// A repeat tap on a filled cell shows its tip and the choose menu,
								// then returns at once so no further handling runs.
								if (selectedIndex == i) { // 2次点中
									if (slots[1][i] != null) {
										release();
										showItemTooltip(slots[1][i], 18 + 18 * i + slotImg.getWidth() * i + 36, gridY + (10 * 1) + (slotImg.getHeight() * 1) + 36);

										game.choiceDialog.open(new String[] { "ch\u1ecdn" }, (byte) 76);

										Vector args = new Vector();
										args.addElement(slots);
										args.addElement(items);
										args.addElement(selectedItem);
										args.addElement(new int[] { action });
										args.addElement(new byte[] { selectedIndex, selectedRow, activeTab });

										game.choiceDialog.params = args;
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
												game.dialogs.show("ch\u01b0a \u0111\u1ee5c l\u1ed7", 18 + 18 * i + slotImg.getWidth() * i + 36, gridY + (10 * 1) + (slotImg.getHeight() * 1) + 36);
												break;
											case 1: // 有孔, 没镶嵌
												game.dialogs.show("c\u00f3 l\u1ed7, ch\u01b0a kh\u1ea3m n\u1ea1m", 18 + 18 * i + slotImg.getWidth() * i + 36, gridY + (10 * 1) + (slotImg.getHeight() * 1) + 36);
												break;

											case 2: // 有孔, 已镶嵌
												game.dialogs.show("\u0111\u00e3 \u0111\u1ee5c l\u1ed7, c\u00f3 kh\u1ea3m n\u1ea1m b\u1ea3o th\u1ea1ch", 18 + 18 * i + slotImg.getWidth() * i + 36,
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
						game.choiceDialog.open(new String[] { "b\u1ecf xu\u1ed1ng", "xem" }, (byte) 76);

						Vector args = new Vector();
						args.addElement(slots);
						args.addElement(items);
						args.addElement(selectedItem);
						args.addElement(new int[] { action });
						args.addElement(new byte[] { selectedIndex, selectedRow, activeTab });

						game.choiceDialog.params = args;
					}
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 1;
				activeTab = 1;
			}
		} else if (GameUtil.isInsideInclusive(x, y, 18, gridY + (slotImg.getHeight() + 10) * 2, 180, slotImg.getHeight())) {
			if (activeTab == 1 && selectedRow == 2) {
				if (slots[selectedRow][0] != null) {
					game.choiceDialog.open(new String[] { "b\u1ecf xu\u1ed1ng", "xem" }, (byte) 76);

					Vector args = new Vector();
					args.addElement(slots);
					args.addElement(items);
					args.addElement(selectedItem);
					args.addElement(new int[] { action });
					args.addElement(new byte[] { selectedIndex, selectedRow, activeTab });

					game.choiceDialog.params = args;
				}
			} else {
				release();
				selectedIndex = 0;
				selectedRow = 2;
				activeTab = 1;
			}
		} else if (GameUtil.isInsideInclusive(x, y, 18, (slotImg.getHeight() + 10) * 3 + gridY + 30, 180, slotImg.getHeight())) {

			if (activeTab == 1 && selectedRow == 3) {

				switch (action) {

					case 0:
						if (slots[0][0] == null) {
							game.messageBox.post("xin t\u0103ngtrang b\u1ecb!", (byte) 0);
						} else if (slots[1][0] == null) {
							game.messageBox.post("xin t\u0103ng tinh luy\u1ec7n th\u1ea1ch!", (byte) 0);
						}
						// Only the first missing slot is reported. The request is sent only when
						// slots 0 and 1 are both filled, and slot 2 is optional and sent as -1
						// when empty.
						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].itemId, slots[1][0].itemId, (slots[2][0] == null ? -1L : slots[2][0].itemId), action);
						}
						break;

					case 1:
						if (slots[0][0] == null) {
							game.messageBox.post("xin t\u0103ngtrang b\u1ecb!", (byte) 0);
						} else if (slots[1][0] == null) {
							game.messageBox.post("xin t\u0103ng gi\u00e1m \u0111\u1ecbnh ph\u00f9!", (byte) 0);
						}
						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].itemId, slots[1][0].itemId, (slots[2][0] == null ? -1L : slots[2][0].itemId), action);
						}
						break;

					case 2:
						if (slots[0][0] == null) {
							game.messageBox.post("xin t\u0103ngtrang b\u1ecb!", (byte) 0);
						} else if (slots[1][0] == null) {
							game.messageBox.post("xin t\u0103ng kim c\u01b0\u01a1ng to\u1ea3n!", (byte) 0);
						}
						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].itemId, slots[1][0].itemId, (slots[2][0] == null ? -1L : slots[2][0].itemId), action);
						}
						break;

					case 3:
						if (slots[0][0] == null) {
							game.messageBox.post("xin t\u0103ngtrang b\u1ecb!", (byte) 0);
						} else if (slots[1][0] == null) {
							game.messageBox.post("xin t\u0103ng c\u01b0\u1eddng h\u00f3a th\u1ea1ch!", (byte) 0);
						}
						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].itemId, slots[1][0].itemId, (slots[2][0] == null ? -1L : slots[2][0].itemId), action);
						}
						break;

					case 4:
						if (slots[0][0] == null) {
							game.messageBox.post("xin t\u0103ngtrang b\u1ecb!", (byte) 0);
						} else if (slots[1][0] == null) {
							game.messageBox.post("xin t\u0103ng b\u1ea3o th\u1ea1ch!", (byte) 0);
						}
						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].itemId, slots[1][0].itemId, (slots[2][0] == null ? -1L : slots[2][0].itemId), action);
						}
						break;

					case 5:
						// Action 5 needs slot 2 as well. Without it the player must confirm first,
						// and the confirm box gets the slots as its argument.
						if (slots[0][0] != null && slots[1][0] != null && slots[2][0] != null) {
							sendLevelRequest(slots[0][0].itemId, slots[1][0].itemId, slots[2][0].itemId, action);
						} else if (slots[0][0] != null && slots[1][0] != null && slots[2][0] == null) {
							game.messageBox.setContent("th\u1ea7n binh th\u0103ng c\u1ea5p th\u1ea5t b\u1ea3i s\u1ebd m\u1ea5t, c\u00f3 x.nh\u1eadn th\u0103ng c\u1ea5p th\u1ea7n binh", (byte) 2, (byte) 85);

							Vector v = new Vector();
							v.addElement(slots);
							game.messageBox.optionArgs = v;
						}
						break;

					case 6:
						// Here one message covers either slot 0 or slot 1 being empty.
						if (slots[0][0] == null || slots[1][0] == null) {
							game.messageBox.post("xin t\u0103ng tinh luy\u1ec7n th\u1ea1ch!", (byte) 0);
						}

						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].itemId, slots[1][0].itemId, (slots[2][0] == null ? -1L : slots[2][0].itemId), action);
						}
						break;

					case 7:
						if (slots[0][0] == null || slots[1][0] == null) {
							game.messageBox.post("xin t\u0103ng c\u01b0\u1eddng h\u00f3a th\u1ea1ch!", (byte) 0);
						}

						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].itemId, slots[1][0].itemId, (slots[2][0] == null ? -1L : slots[2][0].itemId), action);
						}
						break;

					case 8:
						if (slots[0][0] == null || slots[1][0] == null) {
							game.messageBox.post("xin t\u0103ng b\u1ea3o th\u1ea1ch!", (byte) 0);
						}

						if (slots[0][0] != null && slots[1][0] != null) {
							sendLevelRequest(slots[0][0].itemId, slots[1][0].itemId, (slots[2][0] == null ? -1L : slots[2][0].itemId), action);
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
										sendIdAction(slots[tabCell][0].itemId, (byte) ++tabCell);
										break;

									case 1:
										game.messageBox.setContent("trang b\u1ecb n\u00e0y c\u00f3 kh\u1ea3m n\u1ea1m b\u1ea3o th\u1ea1ch, c\u00f3 b\u1ecf ra ko?", (byte) 2, (byte) 84);
										Vector args = new Vector();
										args.addElement(slots[tabCell][0]);
										args.addElement(new byte[] { (byte) ++tabCell });
										game.messageBox.optionArgs = args;
										f = true;
										break;

									default:
										break;
								}

								break;
							}
						}
						if (!f) {
							game.messageBox.post("xin cho trang b\u1ecb c\u1ea7n ph\u00e2n gi\u1ea3i v\u00e0o!", (byte) 0);
						}
						break;
					}

					case 10: {
						if (slots[0][0] == null) {
							game.messageBox.post("xin t\u0103ngtrang b\u1ecb!", (byte) 0);
						} else if (slots[2][0] == null) {
							game.messageBox.post("xin t\u0103ng tr\u00edch tr\u1eeb ph\u00f9!", (byte) 0);
						} else if (slots[1][gemSlot].selected == false) {
							game.messageBox.post("xin ch\u1ecdn \u0111\u00e1 c\u1ea7n g\u1edf ra", (byte) 0);
						} else {
							long destId = slots[0][0].itemId;
							// Holes are sent 1-based, so gemSlot 2 is sent as hole 3.
							byte holeIndex = (byte) (gemSlot + 1);
							long junkId = slots[2][0].itemId;

							game.markFinished();

							// Field order is target item id, hole number, then the slot 2 item id.
							Packet p = new Packet(10405);
							p.writeLong(destId);
							p.writeByte(holeIndex);
							p.writeLong(junkId);

							GameClient.sendMessage(p);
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
		} else if (GameUtil.isInsideInclusive(x, y, 18, (slotImg.getHeight() + 10) * 3 + gridY + 60, 180, slotImg.getHeight())) {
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
							if (slots[i][0].itemId == wi.itemId) {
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
		game.markFinished();
		Packet p = new Packet(10347);
		p.writeLong(itemId);
		GameClient.sendMessage(p);
	}

	/**
	 * Both ids are sent in argument order.
	 */
	public final void sendCombine(long id1, long id2) {
		game.markFinished();
		Packet p = new Packet(10234);
		p.writeLong(id1);
		p.writeLong(id2);
		GameClient.sendMessage(p);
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
		descLines2 = Painter.splitString(p.readString(), "\u03be");
		// The preview is set up before screen 79 opens.
		game.setFrame(agility, rows, intellect, stamina, spirit, (short) 7, game.frameData[0], game.frameData2[0]);
		game.setState((byte) 79);
	}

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
            GameUtil.drawImageRegion(GameCanvas.graphics2, header, 0, 0, header.getWidth(), header.getHeight(), 0, header.getWidth() * tile + 0, 0, 20);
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
        GameUtil.drawImageRegion(GameCanvas.graphics2, downArrow, srcX, srcY, downArrow.getWidth(), downArrow.getHeight(), transform, downX, downY, 20);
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
        GameUtil.drawImageRegion(GameCanvas.graphics2, (btn2 == 2)? arrowLit : arrow, 0, 0, ((btn2 == 2)? arrowLit : arrow).getWidth(), ((btn2 == 2)? arrowLit : arrow).getHeight(), 3,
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
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.proEightIcons[0], 0 + (GameCanvas.screenWidth >> 2), (20 - game.battleState.proEightIcons[0].getHeight() >> 1) + frameTop, 17);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.proEightIcons[1], 0 + (GameCanvas.screenWidth >> 2) * 3, (20 - game.battleState.proEightIcons[1].getHeight() >> 1) + frameTop, 17);
        final int startY = 40 + frameTop;
        // Five lines are visible and the selected one stays at the bottom once it passes line 4.
        // For example, selectedIndex 7 gives firstLine 3, and the highlight sits on visible row 4.
        final int firstLine = Math.max(0, this.selectedIndex - 5 + 1);
        final int selectedIndex = this.selectedIndex;
        // The selection bar is only drawn when ownerIds holds at least one entry.
        if (ownerIds != null && ownerIds.length > 0) {
            Painter.fillRectPaint(0 + (GameCanvas.screenWidth >> 6), (20 - game.battleState.proEightIcons[2].getHeight() >> 1) + startY + (selectedIndex - firstLine) * game.battleState.proEightIcons[2].getHeight(), (columnWidth >> 3) * 4, game.battleState.proEightIcons[2].getHeight(), 10066329);
            final javax.microedition.ui.Graphics graphics2 = GameCanvas.graphics2;
            final javax.microedition.ui.Image image = game.battleState.proEightIcons[2];
            final int markerX = 0 + (GameCanvas.screenWidth >> 6) + (columnWidth >> 3) * 4;
            final int markerTop = 20 - game.battleState.proEightIcons[2].getHeight() >> 1;
            GameUtil.drawImage(graphics2, image, markerX, markerTop + startY + (selectedIndex - firstLine) * game.battleState.proEightIcons[2].getHeight(), 20);
        }
        for (int i = 0; i < 5; ++i) {
            if (infoLines2 != null) {
                if (i + firstLine < infoLines2[0].length) {
                    Painter.drawRichText("|01" + infoLines2[0][i + firstLine], 0 + (GameCanvas.screenWidth >> 6), (game.battleState.proEightIcons[2].getHeight() - 40 >> 1) + startY + game.battleState.proEightIcons[2].getHeight() * i, (byte) -1, (byte) 1);
                }
            }
        }
        // infoLines2[1] and infoLines2[2] are indexed by selectedIndex directly, so they are drawn
        // only while the list holds that entry; an empty list has none. Unlike the loop above,
        // these lines do not check infoLines2 for null.
        if (selectedIndex < infoLines2[1].length) {
            Painter.drawRichText("|01s\u1ed1 l\u1ea7n s.x: " + infoLines2[1][this.selectedIndex], 0 + (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 6), (game.battleState.proEightIcons[2].getHeight() - 40 >> 1) + startY, (byte) -1, (byte) 1);
            Painter.drawRichText("|01t.gian c\u00f2n l\u1ea1i: " + infoLines2[2][selectedIndex], 0 + (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 6), startY + (game.battleState.proEightIcons[2].getHeight() - 40 >> 1) + 40, (byte) -1, (byte) 1);
        }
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
	   GameClient.sendMessage(packet);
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
            labels3[i] = Painter.colorTag((byte)1) + labels3[i];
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
            GameUtil.drawImageRegion(GameCanvas.graphics2, header, 0, 0, header.getWidth(), header.getHeight(), 3, header.getWidth() * tile + 0, 0, 20);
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
		Painter.drawBorderedPanel(bankFieldX, bankFieldY, bankFieldWidth, bankFieldHeight, bankColor);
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
		Painter.drawBorderedPanel(pocketFieldX, pocketFieldY, pocketFieldWidth, pocketFieldHeight, pocketColor);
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
		Painter.drawBorderedPanel(transferFieldX, transferFieldY, transferFieldWidth, transferFieldHeight, transferColor);
		Painter.drawTextColored(" " + game.dialogBox.current, 216, transferY, (byte) 1, 20);
		final int tipY = transferY + 40;
		GameUtil.drawImage(GameCanvas.graphics2, panel, GameCanvas.screenWidth - panel.getWidth() >> 1, (panel.getHeight() >> 1) + tipY, 20);
		Painter.drawStringList(Painter.wrapText(UiTexts.moneyTip[0], GameCanvas.screenWidth >> 1), 108, tipY + 20, (byte) 1, 20);
		Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Draws two five-row list columns below the header; the active column
     * shows a highlighted row and the tooltip of its selected entry.
     */
    public final void drawPagedColumns(int[] idx5, int[] typA, int[] idx9, int[] typB, String idx4) {
        release();
        // Each column is just under half the screen. At a width of 640 this is 320 - 20 = 300,
        // with the left column at x 10 and the right column at x 330.
        int col = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 5);
        // The columns start at the y returned by drawFrame, so the header height decides where the
        // lists begin.
        int colTop = drawFrame(idx5, typA, idx9, typB, idx4) + 0;
        // column panels
        Painter.fillRectPaint((GameCanvas.screenWidth >> 6) + 0, colTop, col, 240, 15197916);
        Painter.fillRectPaint((GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6), colTop, col, 240,
                15197916);
        // column headers
        Painter.fillRectPaint((GameCanvas.screenWidth >> 6) + 0, colTop, col, 20, 12222797);
        Painter.fillRectPaint((GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6), colTop, col, 20,
                12222797);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.proSevenIcons[0], (GameCanvas.screenWidth >> 2) + 0,
                (20 - game.battleState.proSevenIcons[0].getHeight() >> 1) + colTop, 17);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.proSevenIcons[1], (GameCanvas.screenWidth >> 2) * 3 + 0,
                (20 - game.battleState.proSevenIcons[1].getHeight() >> 1) + colTop, 17);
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
        if (activeTab == 0) {
            selY = this.selectedIndex;
        } else {
            selY = selectedRow;
        }
        int scroll;
        if (activeTab == 0) {
            scroll = scrollIdx;
        } else {
            scroll = scrollIdx2;
        }
        // highlight selected row
        if (descKinds != null && descKinds.length > 0) {
            // The highlight bar covers half the column width, (col >> 3) * 4. The marker image is
            // drawn at its right end.
            Painter.fillRectPaint((GameCanvas.screenWidth >> 6) + 0 + (GameCanvas.screenWidth >> 1) * activeTab,
                    (20 - game.battleState.proSevenIcons[7].getHeight() >> 1) + itemY
                            + (selY - scroll) * game.battleState.proSevenIcons[7].getHeight(),
                    (col >> 3) * 4, game.battleState.proSevenIcons[7].getHeight(), 10066329);
            Graphics graphics = GameCanvas.graphics2;
            Image marker = game.battleState.proSevenIcons[7];
            int markerX = (GameCanvas.screenWidth >> 1) * activeTab + 0 + (GameCanvas.screenWidth >> 6) + (col >> 3) * 4;
            int markerY = (20 - game.battleState.proSevenIcons[7].getHeight() >> 1) + itemY;
            GameUtil.drawImage(graphics, marker, markerX,
                    (selY - scroll) * game.battleState.proSevenIcons[7].getHeight() + markerY, 20);
        }
        // left column rows
        for (int row = 0; row < 5; row++) {
            Painter.iconWidth((GameCanvas.screenWidth >> 6) + 0,
                    (20 - image3.getHeight() >> 1) + itemY + game.battleState.proSevenIcons[7].getHeight() * row);
            // Rows beyond the end of the list draw only the slot icon, so short or null lists
            // leave blank rows rather than failing.
            if (descLines != null && row + scrollIdx < descLines.length && descLines.length > 0) {
                Painter.drawRichText("|01" + descLines[row + scrollIdx][0], (GameCanvas.screenWidth >> 6) + 0,
                        (game.battleState.proSevenIcons[7].getHeight() - 40 >> 1) + itemY
                                + game.battleState.proSevenIcons[7].getHeight() * row,
                        (byte) -1, (byte) 1);
            }
        }
        // right column rows
        for (int row = 0; row < 5; row++) {
            Painter.iconWidth((GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6),
                    (20 - image3.getHeight() >> 1) + itemY + game.battleState.proSevenIcons[7].getHeight() * row);
            if (eventLines != null && row + scrollIdx2 < eventLines.length && eventLines.length > 0) {
                Painter.drawRichText("|01" + eventLines[row + scrollIdx2][0],
                        (GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6),
                        (game.battleState.proSevenIcons[7].getHeight() - 40 >> 1) + itemY
                                + game.battleState.proSevenIcons[7].getHeight() * row,
                        (byte) -1, (byte) 1);
            }
        }
        // tooltip of the selected entry
        if (activeTab == 0) {
            // The tooltip is shown only when the selection is inside the list. It is placed 20 px
            // below the selected row's visible position, so it moves with the scroll.
            if (descLines != null && descLines.length > 0 && descLines.length > this.selectedIndex) {
                TooltipPanel dialogs = game.dialogs;
                String tip = descLines[this.selectedIndex][1];
                int tipX = (GameCanvas.screenWidth >> 6) + 0 + 108;
                int tipY = (20 - image3.getHeight() >> 1) + itemY;
                dialogs.show(tip, tipX,
                        (this.selectedIndex - scrollIdx) * game.battleState.proSevenIcons[7].getHeight() + tipY + 20);
            }
        } else if (activeTab == 1 && eventLines != null && eventLines.length > 0
                && eventLines.length > selectedRow) {
            TooltipPanel dialogs = game.dialogs;
            String tip2 = eventLines[selectedRow][1];
            int tipX = (GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6) + 108;
            int tipY = (20 - image3.getHeight() >> 1) + itemY;
            dialogs.show(tip2, tipX,
                    (selectedRow - scrollIdx2) * game.battleState.proSevenIcons[7].getHeight() + tipY + 20);
        }
        // bottom nav bar
        Painter.drawTextColored((this.selectedIndex + 1) + "/6",
                (GameCanvas.screenWidth >> 6) + 0 + (col >> 3) * 2,
                (20 - image3.getHeight() >> 1) + itemY + game.battleState.proSevenIcons[7].getHeight() * 5, (byte) 1, 17);
        // The labels in the bottom bar share the y of a sixth row, right below the five list rows.
        Painter.drawTextColored("tr\u00ean", (GameCanvas.screenWidth >> 6) + 0 + (col >> 3),
                (20 - image3.getHeight() >> 1) + itemY + game.battleState.proSevenIcons[7].getHeight() * 5, (byte) 1, 17);
        Painter.drawTextColored("ng\u01b0\u1eddi ti\u1ebfp theo", (GameCanvas.screenWidth >> 6) + 0 + (col >> 3) * 5,
                (20 - image3.getHeight() >> 1) + itemY + game.battleState.proSevenIcons[7].getHeight() * 5, (byte) 1, 17);
        Painter.drawTextColored(currentPage + "/" + pageCount2,
                (GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6) + (col >> 3) * 4,
                (20 - image3.getHeight() >> 1) + itemY + game.battleState.proSevenIcons[7].getHeight() * 5, (byte) 1, 17);
        Painter.drawTextColored("trang tr\u01b0\u1edbc",
                (GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6) + (col >> 21),
                (20 - image3.getHeight() >> 1) + itemY + game.battleState.proSevenIcons[7].getHeight() * 5, (byte) 1, 17);
        Painter.drawTextColored("trang sau",
                (GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6) + (col >> 3) * 6,
                (20 - image3.getHeight() >> 1) + itemY + game.battleState.proSevenIcons[7].getHeight() * 5, (byte) 1, 17);
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /** Character preview with two stat bars, a 6x2 item grid and status lines. */
    public final void drawGridScreen() {
        int spriteW = GameCanvas.loadIcon(555).getWidth();
        int spriteH = GameCanvas.loadIcon(555).getHeight();
        Image topIcon = GameCanvas.loadIcon(835);
        Image footerIcon = GameCanvas.loadIcon(865);
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16250346);
        // The header tiles use ceiling division so the strip reaches the right edge. A width of
        // 640 with 100 px tiles needs 7 tiles, and the last one is clipped.
        int headerCols = GameCanvas.screenWidth / topIcon.getWidth();
        if (GameCanvas.screenWidth % topIcon.getWidth() > 0) {
            headerCols++;
        }

        // ---- header panel ----
        for (int i = 0; i < headerCols; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, topIcon, 0, 0, topIcon.getWidth(), topIcon.getHeight(), 0,
                    topIcon.getWidth() * i + 0, 0, 20);
        }
        Painter.drawTextColored(themeName, GameCanvas.screenWidth - Painter.measureText(themeName) >> 1,
                (topIcon.getHeight() - 20 >> 1) + 0, (byte) 1, 20);
        int col = topIcon.getHeight() + 20 + 0;

        // ---- left: character preview ----
        int x = (GameCanvas.screenWidth - 462 >> 1) + 0;
        // The sprite and the collision update use the same kind, head, body and first frame, so
        // the preview and its hit data stay in step.
        GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(555), x, col - 10, 20);
        game.drawSprite((spriteW >> 1) + x, (spriteH >> 1) + col + 10, false, agility, rows, intellect,
                game.frameData[0], game.frameData2[0]);
        game.collides(agility, rows, intellect, game.frameData[0]);

        // ---- stat bars ----
        drawInfoBox((spriteW >> 3) + x, col + spriteH - 10, (spriteW >> 4) * 13, hpMax, maxValueA);
        // The second bar sits 8 px below the first one and has the same width, thirteen sixteenths
        // of the sprite frame.
        drawPriceBox((spriteW >> 3) + x, col + 8 + spriteH - 10, (spriteW >> 4) * 13, attackPower, defensePower);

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
                if (slot < equipped2.length && equipped2[slot] != null) {
                    equipped2[slot].drawMarker(cellX, cellY);
                    // The item is centred in the 36 px cell using its cooldown value as the size.
                    // A value of 20 gives an 8 px inset.
                    equipped2[slot].drawItem((36 - equipped2[slot].cooldown >> 1) + cellX,
                            (36 - equipped2[slot].cooldown >> 1) + cellY, false, 20);
                }
                // selectedIndex is used as the column here and selectedRow as the row.
                if (selectedIndex == column && selectedRow == row) {
                    Painter.drawFrame(cellX, cellY, 36, 36);
                }
            }
        }

        // ---- footer ----
        GameUtil.drawImage(GameCanvas.graphics2, footerIcon, GameCanvas.screenWidth - footerIcon.getWidth() >> 1,
                (GameCanvas.screenHeight - footerIcon.getHeight() >> 1) + 20, 20);
        int lineTop = GameCanvas.screenHeight >> 1;
        // The descLines2 lines fill three columns of a third of the screen each, row by row, 20 px
        // apart. Line 4 goes to column 1, row 1.
        for (int line = 0; line < descLines2.length; line++) {
            Painter.drawTextColored(descLines2[line], line % 3 * (GameCanvas.screenWidth / 3) + x,
                    lineTop + 20 + line / 3 * 20, (byte) 1, 20);
        }
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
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
        if (!GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - barH, barW, barH)) {
            if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - exitW,
                    GameCanvas.screenHeight - exitH, exitW, exitH)) {
                // The page state is cleared before the game reset, which leaves the screen.
                setPageState((byte) 0, (byte) 0, (byte) 0);
                game.resetAll();
            } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth / 2, barY + 220, 4608, 20)) {
                // The request sends only a zero byte and does not depend on the list selection.
                game.markFinished();
                Packet pkt = new Packet(11106);
                pkt.writeByte((byte) 0);
                GameClient.sendMessage(pkt);
            } else {
                // The rows are 40 px high and start at barY. Their hit area spans from x 72 to 72
                // px before the right edge.
                for (int i = 0; i < buttons.length; i++) {
                    if (GameUtil.isInsideInclusive(x, y, 72, barY + i * 40, GameCanvas.screenWidth - 144, 40)) {
                        // The first tap on a row only selects it. A second tap on the same row
                        // opens the choice dialog.
                        if (selectedIndex == i) {
                            game.confirmDialog.open(new String[]{"mua", "xem"}, false, (byte) 84);
                            // The dialog data holds the whole ids2 array followed by a
                            // one-byte array with the chosen row. Its reader relies on this order.
                            Vector vec = new Vector();
                            vec.addElement(ids2);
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
        GameClient.sendMessage(pkt);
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
                switch (unit.facing) {
                    case 1:
                        if (unit.serial == partnerId && GameCanvas.isVisible(unit.posX - unit.viewRange / 2,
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
        prices = new int[2];
        done = new boolean[2];
        int s0 = 2;
        int s1 = 4;
        // Two sides with four slots each. Every slot starts empty, with no money offered and no
        // side confirmed.
        slots3 = new Item[s0][s1];
        for (int side = 0; side < 2; side++) {
            prices[side] = 0;
            done[side] = false;
            for (int slot = 0; slot < slots3[side].length; slot++) {
                slots3[side][slot] = null;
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
            game.messageBox.post(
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
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        Image header = GameCanvas.loadIcon(835);
        Image footer = GameCanvas.loadIcon(865);
        // Ceiling division again, so the header strip covers the full width.
        int tilesX = GameCanvas.screenWidth / header.getWidth();
        if (GameCanvas.screenWidth % header.getWidth() > 0) {
            tilesX++;
        }
        for (int i = 0; i < tilesX; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, header, 0, 0, header.getWidth(), header.getHeight(), 3,
                    header.getWidth() * i + 0, 0, 20);
        }

        // ---- title ----
        Painter.drawTextColored(title, GameCanvas.screenWidth - title.length() * 18 >> 1,
                (header.getHeight() - 20 >> 1) + 0, (byte) 1, 20);
        // Title centring assumes 18 px per character. A 10 character title on a 640 px screen
        // starts at x 230.
        int y = header.getHeight() + 30 + 0;

        // ---- instruction line ----
        Painter.drawTextColored(canOpenMenu ? "vui l\u00f2ng nh\u1eadp m\u1eadt m\u00e3 h.nay"
                : "m\u1eadt m\u00e3 l\u1ea7n \u0111\u1ea7u t\u00f9y ch\u1ecdn\uff0cko c\u1ea7n nh\u1eadp m\u1eadt m\u00e3 h.nay",
                72, y, (byte) 1, 20);
        y += 40;

        // ---- current password (masked as asterisks) ----
        Painter.drawTextColored("m\u1eadt m\u00e3 h.nay\uff1a", 72, y, (byte) 1, 20);
        // The selected field gets the lighter fill and a frame. Fields 0, 1 and 2 match
        // labels[0..2].
        Painter.drawBorderedPanel(180, y, 180, 20, selectedIndex == 0 ? 14738396 : 12106676);
        if (selectedIndex == 0) {
            Painter.drawFrame(180, y, 180, 20);
        }
        // The masks show one asterisk per character, so only the length is visible. A null entry
        // shows an empty box. labels itself must hold at least three entries.
        String mask = "";
        if (labels[0] != null) {
            for (int i = 0; i < labels[0].length(); i++) {
                mask = mask + "*";
            }
        }
        Painter.drawTextWithColor(mask, 180, y, Painter.paletteColor((byte) 1), 20);

        // ---- separator image ----
        y += 40;
        GameUtil.drawImage(GameCanvas.graphics2, footer, GameCanvas.screenWidth - footer.getWidth() >> 1,
                (footer.getHeight() >> 1) + y, 20);

        // ---- new password ----
        y += 40;
        Painter.drawTextColored("m\u1eadt m\u00e3 m\u1edbi\uff1a", 72, y, (byte) 1, 20);
        Painter.drawBorderedPanel(180, y, 180, 20, selectedIndex == 1 ? 14738396 : 12106676);
        if (selectedIndex == 1) {
            Painter.drawFrame(180, y, 180, 20);
        }
        mask = "";
        if (labels[1] != null) {
            for (int i = 0; i < labels[1].length(); i++) {
                mask = mask + "*";
            }
        }
        Painter.drawTextWithColor(mask, 180, y, Painter.paletteColor((byte) 1), 20);

        // ---- re-enter ----
        y += 40;
        Painter.drawTextColored("x.nh\u1eadn l\u1ea1i m\u1eadt m\u00e3\uff1a", 72, y, (byte) 1, 20);
        Painter.drawBorderedPanel(180, y, 180, 20, selectedIndex == 2 ? 14738396 : 12106676);
        if (selectedIndex == 2) {
            Painter.drawFrame(180, y, 180, 20);
        }
        mask = "";
        if (labels[2] != null) {
            for (int i = 0; i < labels[2].length(); i++) {
                mask = mask + "*";
            }
        }
        Painter.drawTextWithColor(mask, 180, y, Painter.paletteColor((byte) 1), 20);

        // ---- hint ----
        Painter.drawTextColored(
                "nh\u1eafc nh\u1edf: m\u1eadt m\u00e3 ph\u1ea3i l\u00e0 s\u1ed1 t\u1eeb 0-9, d\u00e0i 4-12 k\u00fd t\u1ef1",
                72, y + 40, (byte) 1, 20);

        Painter.drawStatusIcons(5, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Quest score screen: progress per quest type on the left, a scrolling
     * window of at most four task entries on the right.
     */
    public final void drawScoreScreen(int[] idx5, int[] typA, int[] idx9, int[] typB, String idx4) {
        String[] taskNames = UiTexts.questTypes;
        // The column geometry is the same as in drawPagedColumns.
        int col = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 5);
        int colTop = drawFrame(idx5, typA, idx9, typB, idx4) + 0;

        // ---------- panels + column headers ----------
        Painter.fillRectPaint((GameCanvas.screenWidth >> 6) + 0, colTop, col, 240, 15197916);
        Painter.fillRectPaint((GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6), colTop, col, 240,
                15197916);
        Painter.fillRectPaint((GameCanvas.screenWidth >> 6) + 0, colTop, col, 20, 12222797);
        Painter.fillRectPaint((GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6), colTop, col, 20,
                12222797);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.proNineIcons[0], (GameCanvas.screenWidth >> 2) + 0,
                (20 - game.battleState.proNineIcons[0].getHeight() >> 1) + colTop, 17);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.proNineIcons[iconIndex2],
                (GameCanvas.screenWidth >> 2) * 3 + 0,
                (20 - game.battleState.proNineIcons[iconIndex2].getHeight() >> 1) + colTop, 17);
        int itemY = colTop + 40;

        // ---------- left column: progress per quest type ----------
        Painter.fillRectPaint((GameCanvas.screenWidth >> 6) + 0,
                (20 - game.battleState.proNineIcons[7].getHeight() >> 1) + itemY + selectedIndex * 10 * 3,
                (col >> 3) * 5, game.battleState.proNineIcons[7].getHeight(), 10066329);
        GameUtil.drawImage(GameCanvas.graphics2, game.battleState.proNineIcons[7],
                (GameCanvas.screenWidth >> 6) + 0 + (col >> 3) * 5,
                (20 - game.battleState.proNineIcons[7].getHeight() >> 1) + itemY + selectedIndex * 10 * 3, 20);
        // iconIds3 needs a row with two values for each quest type name. The rows are 30 px
        // apart, matching the highlight above.
        for (int x = 0; x < taskNames.length; x++) {
            Painter.drawTextColored(taskNames[x] + " " + iconIds3[x][0] + "/" + iconIds3[x][1],
                    (GameCanvas.screenWidth >> 5) + 0,
                    (20 - game.battleState.proNineIcons[7].getHeight() >> 1) + itemY + x * 10 * 3, (byte) 1, 20);
        }
        Painter.drawTextColored("\u0111i\u1ec3m th\u00e0nh c\u00f4ng:" + fusionA + "/" + fusionB
                + "  l\u01b0\u1ee3ng ho\u00e0n th\u00e0nh:" + completedAmount + "/" + fusionCostB,
                (GameCanvas.screenWidth >> 5) + 0,
                (20 - game.battleState.proNineIcons[7].getHeight() >> 1) + itemY + 180, (byte) 1, 20);

        // ---------- right column: task lines (windowed) ----------
        if (categoryNames2 != null) {
            // At most four task entries are visible. Each is 50 px high, with its lines 20 px
            // apart.
            int visible;
            if (categoryNames2.length < 4) {
                visible = categoryNames2.length;
            } else {
                visible = 4;
            }
            // The window follows the selection like the five-row lists. With 6 entries and
            // selectedRow 5 the first visible entry is 2, so entries 2 to 5 are shown.
            int first = Math.max(0, selectedRow - visible + 1);
            for (int x = 0; x < visible; x++) {
                // selectedRow must stay below categoryNames2.length, or x + first runs past the array.
                // Null lines inside an entry are skipped.
                for (int y = 0; y < categoryNames2[x + first].length; y++) {
                    if (categoryNames2[x + first][y] != null) {
                        Painter.drawRichText(categoryNames2[x + first][y],
                                (GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6),
                                x * 10 * 5 + itemY + y * 20, (byte) -1, (byte) 1);
                    }
                }
                // The selected entry gets a translucent cover over its whole 50 px block.
                if (selectedRow == x + first) {
                    Painter.fillTranslucentArea(GameCanvas.graphics2,
                            (GameCanvas.screenWidth >> 1) + 0 + (GameCanvas.screenWidth >> 6), x * 10 * 5 + itemY,
                            col, 50, true);
                }
            }
        }

        // ---------- paging bar ----------
        Painter.drawTextColored(currentPage + "/" + pageCount2 + "trang", GameCanvas.screenWidth >> 1,
                GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang tr\u01b0\u1edbc", (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2),
                GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang sau", (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2),
                GameCanvas.screenHeight - 20, (byte) 1, 17);

        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Guild info board: title, leader line, headline status and the other
     * status entries in a three-column grid, followed by a tip line.
     */
    public final void drawInfoScreen() {
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        Image header = GameCanvas.loadIcon(835);
        Image footer = GameCanvas.loadIcon(865);
        // Same header tiling as the other full-screen pages.
        int tilesX = GameCanvas.screenWidth / header.getWidth();
        if (GameCanvas.screenWidth % header.getWidth() > 0) {
            tilesX++;
        }
        for (int i = 0; i < tilesX; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, header, 0, 0, header.getWidth(), header.getHeight(), 3,
                    header.getWidth() * i + 0, 0, 20);
        }

        // ---- guild title ----
        Painter.drawTextColored(guildName, GameCanvas.screenWidth - guildName.length() * 18 >> 1,
                (header.getHeight() - 20 >> 1) + 0, (byte) 1, 20);
        // The title centring assumes 18 px per character, so guildName must not be null.
        int y = header.getHeight() + 20 + 0;

        // ---- leader name ----
        Painter.drawRichText(guildLeader, 36, y, (byte) -1, (byte) 1);
        y += 40;
        // infoLines must hold at least the headline.
        Painter.drawTextColored(infoLines[0], 36, y, (byte) 1, 20);

        // ---- status grid (column pitch 144, row pitch 30) ----
        y += 30;
        // The entries after the headline fill three columns with a 144 px pitch and a 30 px row
        // pitch, so entry x lands in column (x - 1) % 3.
        for (int x = 1; x < infoLines.length; x++) {
            Painter.drawRichText(infoLines[x], (x - 1) % 3 * 144 + 36, (x - 1) / 3 * 30 + y, (byte) 9, (byte) 1);
        }

        // ---- footer image below the grid ----
        int bottom = ((infoLines.length - 1) / 3 + ((infoLines.length - 1) % 3 > 0 ? 1 : 0)) * 30 + y;
        // bottom is the grid height with the last partial row rounded up. An 8 entry infoLines has 7
        // grid entries, which take 3 rows, so bottom is y + 90.
        GameUtil.drawImage(GameCanvas.graphics2, footer, GameCanvas.screenWidth - footer.getWidth() >> 1,
                (footer.getHeight() >> 1) + bottom, 20);

        // ---- tip line ----
        Painter.drawTextColored(
                "nh\u1eafc nh\u1edf: t\u1ef1 \u0111\u1ed9ng th\u1ee7, c\u01a1m no \u00e1o \u1ea5m, c\u00f2n c\u00f3 th\u1ec3  \u0111\u1ec3 d\u00e0nh!",
                36, bottom + 20, (byte) 1, 20);

        Painter.drawStatusIcons(5, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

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
		this.game.markFinished();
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
				pet.serial = uid;
				pet.name = name;
				rows[0][index] = pet.name;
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
				Painter.iconWidth(slotX, slotY);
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
		Painter.drawStatusIcons(-1,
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
		GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.proTenIcons[0],
				(GameCanvas.screenWidth >> 2) + 0,
				(20 - this.game.battleState.proTenIcons[0].getHeight() >> 1) + top, 17);
		GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.proTenIcons[1],
				(GameCanvas.screenWidth >> 2) * 3 + 0,
				(20 - this.game.battleState.proTenIcons[1].getHeight() >> 1) + top, 17);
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
								(20 - this.game.battleState.proTenIcons[2].getHeight() >> 1) + listTop
										+ this.selectedIndex * 10 * 3,
								(halfWidth >> 3) * 5, this.game.battleState.proTenIcons[2].getHeight(), 10066329);
						GameUtil.drawImage(GameCanvas.graphics2, this.game.battleState.proTenIcons[2],
								(GameCanvas.screenWidth >> 6) + 0 + (halfWidth >> 3) * 5,
								(20 - this.game.battleState.proTenIcons[2].getHeight() >> 1) + listTop
										+ this.selectedIndex * 10 * 3,
								20);
					}

					Painter.drawColoredText("|15" + this.itemNames2[index] + (this.busy3[index] ? "|06 đang s.dụng" : ""),
							(GameCanvas.screenWidth >> 5) + 0,
							(20 - this.game.battleState.proTenIcons[2].getHeight() >> 1) + listTop + row * 10 * 3,
							(byte) -1, 20);
				}
			}
		}

		// details2 is indexed in parallel with itemNames2.
		int selected = (this.currentPage - 1) * 7 + this.selectedIndex;
		if (this.details2 != null && selected < this.itemNames2.length) {
			Painter.drawColoredText(Painter.wrapText(this.details2[selected], GameCanvas.screenWidth >> 1)[0],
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
		Painter.drawStatusIcons(-1,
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
		Painter.drawStatusIcons(-1,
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
		this.game.markFinished();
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
			if (ownerId == GameCanvas.player.serial) {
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
			if (ownerId == GameCanvas.player.serial) {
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
			if (packet.readLong() == GameCanvas.player.serial) {
				this.prices[0] = packet.readInt();
				break;
			}
			this.prices[1] = packet.readInt();
			break;
		case 3:
			if (packet.readLong() == GameCanvas.player.serial) {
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
			this.game.itemGrid = new ItemGridPanel2(this.game);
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
		Painter.drawStatusIcons(-1,
				GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
				GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
	}

    /**
     * Draws a three-column table with a tab header, one highlighted row and the page footer;
     * tabNames and tableRows rows are laid out by column.
     */
    public final void drawCategoryList(int[] boxX, int[] boxY, int[] boxW, int[] boxH, String title) {
        int drawY = this.drawFrame(boxX, boxY, boxW, boxH, title) + 0;
        Painter.fillRectPair(18, drawY, this.game.screenWidth - 36, 20, 8, 12222797);
        for (int iR = 0; iR < this.tabNames.length; iR++) {
            if (this.tabNames[iR] != null) {
                // Each column is a third of the screen wide; text starts 18px left of the column
                // centre, e.g. width 240 puts column 1 text at 80 + 40 - 18 = 102.
                Painter.drawTextColored(this.tabNames[iR], (this.game.screenWidth / 3) * iR + this.game.screenWidth / 6 - 18, drawY, (byte) 1, 20);
            }
        }
        drawY += 30;
        if (this.tableRows != null) {
            if (this.tableRows.length > 0) {
                // The highlight uses selectedIndex as a row within the visible page, 20px per row.
                Painter.fillTranslucentArea(this.game.graphics2, 18, this.selectedIndex * 20 + drawY, this.game.screenWidth - 36, 20, true);
            }
            // At most ten rows are drawn; rows past index 9 are never shown on this screen.
            for (int iR2 = 0; iR2 < 10; iR2++) {
                if (iR2 < this.tableRows.length) {
                    for (int iC2 = 0; iC2 < this.tableRows[iR2].length; iC2++) {
                        Painter.drawTextColored(this.tableRows[iR2][iC2], (this.game.screenWidth / 3) * iC2 + this.game.screenWidth / 6 - 18, iR2 * 20 + drawY, (byte) 1, 20);
                    }
                }
            }
        }
        // currentPage is 1-based here; pageCount2 is the total.
        Painter.drawTextColored(String.valueOf(this.currentPage) + "/" + this.pageCount2 + "trang", this.game.screenWidth >> 1, this.game.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang tr\u01b0\u1edbc", (this.game.screenWidth >> 1) - (this.game.screenWidth >> 2), this.game.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang sau", (this.game.screenWidth >> 1) + (this.game.screenWidth >> 2), this.game.screenHeight - 20, (byte) 1, 17);
        Painter.drawStatusIcons(-1, this.game.screenWidth - this.game.loadIcon(805).getWidth() - 5, this.game.screenHeight - this.game.loadIcon(815).getHeight());
    }

    /**
     * Draws one page of labels4, eight per page, with bonusMode as the 1-based page number.
     */
    public final void drawItemList() {
        Image iImg = this.game.loadIcon(835);
        int drawY = 0;
        Painter.fillRectPaint(0, 0, this.game.screenWidth, this.game.screenHeight, 16119267);
        // Tile count is rounded up so the header strip covers the full width, e.g. width 240 with
        // 100px tiles gives 2 + 1 = 3 tiles.
        int iGX = this.game.screenWidth / iImg.getWidth();
        if (this.game.screenWidth % iImg.getWidth() > 0) {
            iGX++;
        }
        for (int iI = 0; iI < iGX; iI++) {
            GameUtil.drawImageRegion(this.game.graphics2, iImg, 0, 0, iImg.getWidth(), iImg.getHeight(), 3, iImg.getWidth() * iI + 0, 0, 20);
        }
        // Centring assumes 18px per character, e.g. a 10-character title takes 180px.
        Painter.drawTextColored(this.title2, (this.game.screenWidth - (this.title2.length() * 18)) >> 1, ((iImg.getHeight() - 20) >> 1) + 0, (byte) 0, 20);
        drawY = iImg.getHeight() + 0;
        // eight labels per page
        int iS = (this.bonusMode - 1) << 3;
        int iE = iS + 8;
        if (iE > this.labels4.length) {
            // The last page is cut to the remainder, e.g. 19 labels on page 3: iS = 16, iE = 24 >
            // 19, so iE = 3 + 16 = 19. This holds for pages within listPageTotal.
            iE = this.labels4.length % 8 + iS;
        }
        for (int iI = iS; iI < iE; iI++) {
            // The y offset is taken from the position within the page, so each page starts at the
            // top, 30px per label.
            Painter.drawRichText("|01" + this.labels4[iI], this.game.screenWidth >> 2, ((iI - ((this.bonusMode - 1) << 3)) * 30) + drawY + 10, (byte) 9, (byte) 1);
        }
        Painter.drawTextColored(String.valueOf(this.bonusMode) + "/" + this.listPageTotal + "trang", this.game.screenWidth >> 1, this.game.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang tr\u01b0\u1edbc", (this.game.screenWidth >> 1) - (this.game.screenWidth >> 2), this.game.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang sau", (this.game.screenWidth >> 1) + (this.game.screenWidth >> 2), this.game.screenHeight - 20, (byte) 1, 17);
        Painter.drawStatusIcons(-1, this.game.screenWidth - this.game.loadIcon(805).getWidth() - 5, this.game.screenHeight - this.game.loadIcon(815).getHeight());
    }

    /**
     * Each region takes two taps: the first selects it, the second acts on it. Regions are slot 0
     * (index 0, row 0), slot 1 (index 1, row 0) and the button below (index 0, row 1).
     */
    public final void handlePetTap(int x, int y) {
        Image imgTop = this.game.loadIcon(835);
        Image imgCenter = this.game.loadIcon(555);
        Image imgBottom = this.game.loadIcon(425);
        int iBackW = this.game.loadIcon(805).getWidth();
        int iBackH = this.game.loadIcon(805).getHeight();
        int iDetailW = this.game.loadIcon(815).getWidth();
        int iDetailH = this.game.loadIcon(815).getHeight();
        // A tap on the bottom-left icon is ignored here.
        if (GameUtil.isInsideInclusive(x, y, 5, this.game.screenHeight - iBackH, iBackW, iBackH)) {
            return;
        }
        if (GameUtil.isInsideInclusive(x, y, this.game.screenWidth - 5 - iDetailW, this.game.screenHeight - iDetailH, iDetailW, iDetailH)) {
            Packet packet = new Packet(11123);
            GameClient.sendMessage(packet);
        } else if (GameUtil.isInsideInclusive(x, y, 54, imgTop.getHeight() + 20, imgCenter.getWidth() + 36, imgCenter.getHeight() + 60)) {
            if (this.selectedIndex == 0 && this.selectedRow == 0) {
                if (this.pets[0] == null) {
                    this.game.confirmDialog.open(new String[]{"t\u0103ng PET"}, false, (byte) 64);
                } else {
                    this.game.confirmDialog.open(new String[]{"b\u1ecf xu\u1ed1ng", "xem"}, false, (byte) 64);
                }
                // Dialog kind 64 reads this vector; the single values are wrapped in one-element
                // arrays to go into the Vector as objects. Keep the order the same as in the slot
                // 1 branch.
                Vector vector = new Vector<>();
                vector.addElement(this.petList);
                vector.addElement(this.pets);
                vector.addElement(new long[]{this.petBaseId});
                vector.addElement(new byte[]{this.selectedIndex});
                this.game.confirmDialog.data = vector;
            } else {
                this.selectedIndex = 0;
                this.selectedRow = 0;
            }
        } else if (GameUtil.isInsideInclusive(x, y, this.game.screenWidth - 72 - imgCenter.getWidth() - 18, imgTop.getHeight() + 20, imgCenter.getWidth() + 36, imgCenter.getHeight() + 60)) {
            if (this.selectedIndex == 1 && this.selectedRow == 0) {
                // An empty slot 1 offers nothing; only an occupied slot can be viewed.
                if (this.pets[1] != null) {
                    this.game.confirmDialog.open(new String[]{"xem"}, false, (byte) 64);
                    Vector vector = new Vector<>();
                    vector.addElement(this.petList);
                    vector.addElement(this.pets);
                    vector.addElement(new long[]{this.petBaseId});
                    vector.addElement(new byte[]{this.selectedIndex});
                    this.game.confirmDialog.data = vector;
                }
            } else {
                this.selectedIndex = 1;
                this.selectedRow = 0;
            }
        } else if (GameUtil.isInsideInclusive(x, y, 234, imgTop.getHeight() + 80 + imgCenter.getHeight() + 10, imgBottom.getWidth(), imgBottom.getHeight())) {
            if (this.selectedIndex == 0 && this.selectedRow == 1) {
                // The request needs a pet in slot 0; without one only a message is posted.
                if (this.pets[0] == null) {
                    this.game.messageBox.post("xin cho PET v\u00e0o tr\u01b0\u1edbc!", (byte) 0);
                } else {
                    this.game.markFinished();
                    Packet iP = new Packet(11121);
                    iP.writeByte((byte) 0);
                    GameClient.sendMessage(iP);
                }
            } else {
                this.selectedIndex = 0;
                this.selectedRow = 1;
            }
        }
    }

    /**
     * Packet layout: a zero byte, then the pet id.
     */
    public final void sendPetAction(long petId) {
        this.game.markFinished();
        Packet packet = new Packet(10238);
        packet.writeByte((byte) 0);
        packet.writeLong(petId);
        GameClient.sendMessage(packet);
    }

    /**
     * Reads the owner id and text before switching state, so screen 90 already has its data.
     */
    public final void readPetInfo(Packet packet) {
        this.ownerId = packet.readLong();
        this.emptyText = packet.readString();
        this.setGuildInfo(this.ownerId, "", this.emptyText, "", null);
        this.game.setState((byte) 90);
    }

    /**
     * Three input rows 30px apart under the header; a row is highlighted when selectedIndex is 1,
     * 2 or 3 in that order.
     */
    public final void drawCardRechargeForm(String title) {
        Painter.fillRectPaint(0, 0, this.game.screenWidth, this.game.screenHeight, 16119267);
        Image iImg = this.game.loadIcon(835);
        Image iImg1 = this.game.loadIcon(865);
        int drawY = 0;
        int iX = this.game.screenWidth / iImg.getWidth();
        if (this.game.screenWidth % iImg.getWidth() > 0) {
            iX++;
        }
        for (int iI = 0; iI < iX; iI++) {
            GameUtil.drawImageRegion(this.game.graphics2, iImg, 0, 0, iImg.getWidth(), iImg.getHeight(), 3, iImg.getWidth() * iI + 0, 0, 20);
        }
        Painter.drawTextColored(title, (this.game.screenWidth - (title.length() * 18)) >> 1, ((iImg.getHeight() - 20) >> 1) + 0, (byte) 1, 20);
        drawY = iImg.getHeight() + 20 + 0 + 30;
        int drawY2 = drawY + 30;
        int drawY3 = drawY2 + 30;
        Painter.drawTextColored("d\u00e3y s\u1ed1 th\u1ebb n\u1ea1p\uff1a", 90, drawY, (byte) 1, 20);
        Painter.drawBorderedPanel(216, drawY, 216, 20, this.selectedIndex == 1 ? 14738396 : 12106676);
        Painter.drawTextColored(this.caption == null ? "" : this.caption, 216, drawY, (byte) 1, 20);
        Painter.drawTextColored("m\u1eadt m\u00e3 cad n\u1ea1p ti\u1ec1n:", 90, drawY2, (byte) 1, 20);
        Painter.drawBorderedPanel(216, drawY2, 216, 20, this.selectedIndex == 2 ? 14738396 : 12106676);
        Painter.drawTextColored(this.cardCode != null ? this.cardCode : "", 216, drawY2, (byte) 1, 20);
        Painter.drawTextColored("vui l\u00f2ng nh\u1eadp s\u1ed1 card n\u1ea1p ti\u1ec1n:", 90, drawY3, (byte) 1, 20);
        Painter.drawBorderedPanel(216, drawY3, 144, 20, this.selectedIndex == 3 ? 14738396 : 12106676);
        Painter.drawTextColored(this.cardNumber != null ? this.cardNumber : "", 216, drawY3, (byte) 1, 20);
        drawY = drawY3 + 30;
        GameUtil.drawImage(this.game.graphics2, iImg1, (this.game.screenWidth - iImg1.getWidth()) >> 1, (iImg1.getHeight() >> 1) + drawY, 20);
        // The tip is cut to three quarters of the screen width so it fits inside the frame.
        Painter.drawColoredText(Painter.wrapText(UiTexts.depositTip[0], (this.game.screenWidth >> 2) * 3)[0], this.game.screenWidth >> 3, drawY + 20, (byte) 1, 20);
        Painter.drawStatusIcons(5, this.game.screenWidth - this.game.loadIcon(805).getWidth() - 5, this.game.screenHeight - this.game.loadIcon(815).getHeight());
    }

    public final void drawInfoLines(int[] boxX, int[] boxY, int[] boxW, int[] boxH, String title) {
        int drawY = this.drawFrame(boxX, boxY, boxW, boxH, title) + 0;
        Painter.drawTextColored(this.headerText, this.game.screenWidth - TextFont.stringWidth(this.headerText) >> 1, drawY, (byte) 1, 20);
        drawY += 40;
        for (int idx = 0; idx < this.infoLines3.length; idx++) {
            Painter.drawRichText(this.infoLines3[idx], 108, idx * 20 + drawY, (byte) -1, (byte) 1);
        }
        Painter.drawStatusIcons(-1, this.game.screenWidth - this.game.loadIcon(805).getWidth() - 5, this.game.screenHeight - this.game.loadIcon(815).getHeight());
    }

    public final void requestPetList() {
        this.game.markFinished();
        Packet packet = new Packet(10199);
        GameClient.sendMessage(packet);
    }

    /**
     * Same two-tap regions as handlePetTap, but with dialog kind 96. The bottom button sends both
     * slot uids.
     */
    public final void handlePetButtons(int x, int y) {
        Image imgTop = this.game.loadIcon(835);
        Image imgCenter = this.game.loadIcon(555);
        Image imgBottom = this.game.loadIcon(425);
        int iBackW = this.game.loadIcon(805).getWidth();
        int iBackH = this.game.loadIcon(805).getHeight();
        int iDetailW = this.game.loadIcon(815).getWidth();
        int iDetailH = this.game.loadIcon(815).getHeight();
        if (GameUtil.isInsideInclusive(x, y, 5, this.game.screenHeight - iBackH, iBackW, iBackH)) {
            return;
        }
        if (GameUtil.isInsideInclusive(x, y, this.game.screenWidth - 5 - iDetailW, this.game.screenHeight - iDetailH, iDetailW, iDetailH)) {
            this.setPageState((byte) 0, (byte) 0, (byte) 0);
            this.game.resetAll();
        } else if (GameUtil.isInsideInclusive(x, y, 54, imgTop.getHeight() + 20, imgCenter.getWidth() + 36, imgCenter.getHeight() + 60)) {
            if (this.selectedIndex == 0 && this.selectedRow == 0) {
                if (this.pets[0] == null) {
                    this.game.confirmDialog.open(new String[]{"\u0111\u1eb7t PET ch\u00ednh v\u00e0o"}, false, (byte) 96);
                    // Here data is petList itself, not a wrapper vector as in the other branches,
                    // so the reader of kind 96 gets two shapes.
                    this.game.confirmDialog.data = this.petList;
                } else {
                    this.game.confirmDialog.open(new String[]{"b\u1ecf xu\u1ed1ng", "xem"}, false, (byte) 96);
                    Vector vector = new Vector<>();
                    vector.addElement(this.petList);
                    vector.addElement(this.pets);
                    vector.addElement(this.petLevels);
                    vector.addElement(this.petHp);
                    vector.addElement(this.petFlags);
                    vector.addElement(this.petExp);
                    vector.addElement(new int[]{this.fee});
                    vector.addElement(new byte[]{this.selectedIndex});
                    this.game.confirmDialog.data = vector;
                }
            } else {
                this.selectedIndex = 0;
                this.selectedRow = 0;
            }
        } else if (GameUtil.isInsideInclusive(x, y, this.game.screenWidth - 72 - imgCenter.getWidth() - 18, imgTop.getHeight() + 20, imgCenter.getWidth() + 36, imgCenter.getHeight() + 60)) {
            if (this.selectedIndex == 1 && this.selectedRow == 0) {
                if (this.pets[1] == null) {
                    this.game.confirmDialog.open(new String[]{"cho v\u00e0o PET ph\u1ee5"}, false, (byte) 96);
                    Vector vector = new Vector<>();
                    vector.addElement(this.petList);
                    vector.addElement(this.pets);
                    this.game.confirmDialog.data = vector;
                } else {
                    this.game.confirmDialog.open(new String[]{"b\u1ecf xu\u1ed1ng", "xem"}, false, (byte) 96);
                    Vector vector = new Vector<>();
                    vector.addElement(this.petList);
                    vector.addElement(this.pets);
                    vector.addElement(this.petLevels);
                    vector.addElement(this.petHp);
                    vector.addElement(this.petFlags);
                    vector.addElement(this.petExp);
                    vector.addElement(new int[]{this.fee});
                    vector.addElement(new byte[]{this.selectedIndex});
                    this.game.confirmDialog.data = vector;
                }
            } else {
                this.selectedIndex = 1;
                this.selectedRow = 0;
            }
        } else if (GameUtil.isInsideInclusive(x, y, 234, imgTop.getHeight() + 80 + imgCenter.getHeight() + 10, imgBottom.getWidth(), imgBottom.getHeight())) {
            if (this.selectedIndex == 0 && this.selectedRow == 1) {
                // Both slots must be filled; the uids are written in slot order, slot 0 first.
                if (this.pets[0] == null || this.pets[1] == null) {
                    this.game.messageBox.post("xin t\u0103ng PET tr\u01b0\u1edbc!", (byte) 0);
                } else {
                    long iPet1 = this.pets[0].serial;
                    long iPet2 = this.pets[1].serial;
                    this.game.markFinished();
                    Packet iP = new Packet(10116);
                    iP.writeLong(iPet1);
                    iP.writeLong(iPet2);
                    GameClient.sendMessage(iP);
                }
            } else {
                this.selectedIndex = 0;
                this.selectedRow = 1;
            }
        }
    }

    public final void sendPetSlotSelect(long petId) {
        this.game.markFinished();
        Packet packet = new Packet(11105);
        packet.writeByte((byte) 0);
        packet.writeLong(petId);
        GameClient.sendMessage(packet);
    }

    public final void readItemList2(Packet packet) {
        Vector vector = new Vector<>();
        byte iC = packet.readByte();
        // The count is a signed byte, so zero or a value read as negative falls through to the
        // empty message.
        if (iC > 0) {
            // One column: sS[0] holds the names in the same order as the units in vector.
            String[][] sS = new String[1][iC];
            for (int iI = 0; iI < iC; iI++) {
                long iI2 = packet.readLong();
                String s = packet.readString();
                Unit iI3 = new Unit(this.game, (byte) 1);
                iI3.serial = iI2;
                iI3.name = s;
                sS[0][iI] = iI3.name;
                vector.addElement(iI3);
            }
            Vector vector2 = new Vector<>();
            vector2.addElement(vector);
            this.game.bagPanel.open(new String[]{"B\u1ea3ng li\u1ec7t k\u00ea h\u1ea3o h\u1eefu"}, sS, (byte) 10, vector2);
            return;
        }
        this.game.messageBox.post("h.nay ch\u01b0a c\u00f3 h\u1ea3o h\u1eefu!", (byte) 0);
    }

    public final void drawLockedSlots(String title) {
        Painter.fillRectPaint(0, 0, this.game.screenWidth, this.game.screenHeight, 16119267);
        Image iImg = this.game.loadIcon(835);
        Image iImg1 = this.game.loadIcon(865);
        int drawY = 0;
        int iX = this.game.screenWidth / iImg.getWidth();
        if (this.game.screenWidth % iImg.getWidth() > 0) {
            iX++;
        }
        for (int iI = 0; iI < iX; iI++) {
            GameUtil.drawImageRegion(this.game.graphics2, iImg, 0, 0, iImg.getWidth(), iImg.getHeight(), 3, iImg.getWidth() * iI + 0, 0, 20);
        }
        Painter.drawTextColored(title, (this.game.screenWidth - (title.length() * 18)) >> 1, ((iImg.getHeight() - 20) >> 1) + 0, (byte) 1, 20);
        drawY = iImg.getHeight() + 30 + 0;
        // Loop length comes from ids; sellerNames and lockStates need at least as many entries.
        // Rows are 30px apart.
        for (int iI = 0; iI < this.ids.length; iI++) {
            Painter.drawRichText(this.sellerNames[iI], 72, (iI * 10 * 3) + drawY, (byte) -1, (byte) 1);
            Painter.drawTextColored(this.lockStates[iI] == 0 ? "ch\u01b0a kh\u00f3a" : "\u0111\u00e3 kh\u00f3a", this.game.screenWidth - 72 - 54, (iI * 10 * 3) + drawY, (byte) 1, 20);
        }
        Painter.fillTranslucentArea(this.game.graphics2, 54, this.selectedRow * 10 * 3 + drawY, this.game.screenWidth - 108, 20, true);
        // 120px is four 30px rows, so the note below only clears the list when there are at most
        // four entries.
        drawY += 120;
        GameUtil.drawImage(this.game.graphics2, iImg1, (this.game.screenWidth - iImg1.getWidth()) >> 1, (iImg1.getHeight() >> 1) + drawY, 20);
        Painter.drawTextColored("nh\u1eafc nh\u1edf: PET c\u1ef1c ph\u1ea9m nh\u1edb kh\u00f3a, \u0111\u1ea3m b\u1ea3o an to\u00e0n!", 72, drawY + 20, (byte) 1, 20);
        Painter.drawStatusIcons(-1, this.game.screenWidth - this.game.loadIcon(805).getWidth() - 5, this.game.screenHeight - this.game.loadIcon(815).getHeight());
    }

    public final void drawStats(int[] boxX, int[] boxY, int[] boxW, int[] boxH, String title) {
        this.drawFrame(boxX, boxY, boxW, boxH, title);
        // byte counters are shown in kilobytes
        int[] iTL = {SaveData.gems + (MessageWriter.sentBytes >> 10), SaveData.level + (MessageReader.receivedBytes >> 10), SaveData.coins};
        String[] iT = {" K", " K", " S"};
        // iTL and iT have three entries, so trafficLabels must not have more than three.
        for (int iI = 0; iI < UiTexts.trafficLabels.length; iI++) {
            Painter.drawTextColored(String.valueOf(UiTexts.trafficLabels[iI]) + "  " + iTL[iI] + iT[iI], this.game.screenWidth >> 2, (this.game.screenHeight >> 2) + (iI * 40), (byte) 1, 20);
        }
        Painter.drawStatusIcons(-1, this.game.screenWidth - this.game.loadIcon(805).getWidth() - 5, this.game.screenHeight - this.game.loadIcon(815).getHeight());
    }

    /**
     * release runs first, then the flags and the static status are set before the text request and
     * the event are queued.
     */
    public final void resetState2() {
        this.release();
        this.activeTab = 0;
        this.busy = false;
        this.busy2 = true;
        defaultStatus = 2;
        this.game.animator.loadInstImages((byte) 0, (byte) 2);
        this.game.netClient.sendText("S:510220");
        this.game.clearKeys();
        this.game.appendEvent((byte) 20, false);
    }

    /**
     * Handles the paged table: back and detail icons, previous/next page, a skill list on the left
     * (up to 10 rows) and a record list on the right (up to 7 rows).
     */
    public final void handlePageTap(int x, int y) {
        Image iImg = this.game.loadIcon(835);
        int iBackW = this.game.loadIcon(805).getWidth();
        int iBackH = this.game.loadIcon(805).getHeight();
        int iDetailW = this.game.loadIcon(815).getWidth();
        int iDetailH = this.game.loadIcon(815).getHeight();
        if (GameUtil.isInsideInclusive(x, y, 5, this.game.screenHeight - iBackH, iBackW, iBackH)) {
            return;
        }
        if (GameUtil.isInsideInclusive(x, y, this.game.screenWidth - 5 - iDetailW, this.game.screenHeight - iDetailH, iDetailW, iDetailH)) {
            this.tab = 0;
            this.setPageState((byte) 0, (byte) 0, (byte) 0);
            this.game.resetAll();
        } else {
            int iA = (this.game.screenWidth >> 1) - (this.game.screenWidth >> 2);
            if (GameUtil.isInsideInclusive(x, y, iA - (TextFont.stringWidth("trang tr\u01b0\u1edbc") >> 1), this.game.screenHeight - 20, 54, 20)) {
                // currentPage is 1-based, while the request below sends the 0-based index
                // currentPage - 1.
                if (this.currentPage <= 1) {
                    this.game.messageBox.post("trang th\u1ee9 1 h.nay!", (byte) 0);
                } else {
                    this.currentPage = (byte) (this.currentPage - 1);
                    if (this.currentPage <= 0) {
                        this.currentPage = 1;
                    }
                    sendResetPair(this.kindCode, (byte) (this.currentPage - 1));
                }
            } else {
                iA = (this.game.screenWidth >> 1) + (this.game.screenWidth >> 2);
                if (GameUtil.isInsideInclusive(x, y, iA - (TextFont.stringWidth("trang sau") >> 1), this.game.screenHeight - 20, 54, 20)) {
                    // Next page stops at pageCount2; the clamp keeps the byte from passing it.
                    if (this.currentPage >= this.pageCount2) {
                        this.game.messageBox.post("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
                    } else {
                        this.currentPage = (byte) (this.currentPage + 1);
                        if (this.currentPage >= this.pageCount2) {
                            this.currentPage = this.pageCount2;
                        }
                        sendResetPair(this.kindCode, (byte) (this.currentPage - 1));
                    }
                } else if (GameUtil.isInsideInclusive(x, y, 18, iImg.getHeight() + 10, 108, this.game.screenHeight)) {
                    int drawY2 = iImg.getHeight() + 10 + 0;
                    int iV = 0;
                    // At most ten skill rows are hit-tested, 24px apart.
                    if (this.skillNames.length < 10) {
                        iV = this.skillNames.length;
                    } else {
                        iV = 10;
                    }
                    // first visible row when the selection scrolls past the window
                    int iV2 = Math.max(0, (this.selectedIndex + 1) - iV);
                    for (int iI = 0; iI < iV; iI++) {
                        if (GameUtil.isInsideInclusive(x, y, 18, (iI * 24) + drawY2, 108, 20)) {
                            // A first tap moves the selection; a tap on the selected row requests
                            // that entry's first page.
                            if (this.selectedIndex != iI + iV2) {
                                this.selectedIndex = (byte) (iI + iV2);
                            } else {
                                sendResetPair(this.selectedIndex, (byte) 0);
                                return;
                            }
                        }
                    }
                } else if (GameUtil.isInsideInclusive(x, y, 153, iImg.getHeight() + 10 + 20, this.game.screenWidth - 180, 210)) {
                    int drawY4 = iImg.getHeight() + 10 + 0;
                    int iV3 = 0;
                    if (this.recordIds.length < 7) {
                        iV3 = this.recordIds.length;
                    } else {
                        iV3 = 7;
                    }
                    // Same window as for skills with seven rows; rows start one 30px step below
                    // the top, past the header line.
                    int iV22 = Math.max(0, (this.selectedRow + 1) - iV3);
                    for (int iI = 0; iI < iV3; iI++) {
                        if (GameUtil.isInsideInclusive(x, y, 153, drawY4 + (iI + 1) * 30, this.game.screenWidth - 180, 20)) {
                            if (this.selectedRow != iI + iV22) {
                                this.selectedRow = (byte) (iI + iV22);
                            } else {
                                // The permission list is picked by the selected skill. The vector
                                // order below is what kind 85 receives.
                                this.game.confirmDialog.open(UiTexts.accessPermissions[this.selectedIndex], false, (byte) 85);
                                Vector vector = new Vector<>();
                                vector.addElement(this.skillNames);
                                vector.addElement(this.columnHeaders);
                                vector.addElement(new byte[]{this.kindCode});
                                vector.addElement(this.kindName);
                                vector.addElement(new byte[]{this.kindLevel});
                                vector.addElement(this.recordIds);
                                vector.addElement(this.recordKinds);
                                vector.addElement(this.recordNames);
                                vector.addElement(this.recordValues);
                                vector.addElement(new byte[]{this.selectedIndex, this.selectedRow});
                                this.game.confirmDialog.data = vector;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Packet layout: the pet id alone, with no leading byte.
     */
    public final void sendPetSlotClear(long petId) {
        this.game.markFinished();
        Packet packet = new Packet(11107);
        packet.writeLong(petId);
        GameClient.sendMessage(packet);
    }

    /**
     * A flag of 1 carries the uid to remove. Any other flag leaves iU at 0, so a slot whose itemId
     * is 0 is cleared; a flag of 0 also resets level.
     */
    public final void removePetSlot(Packet packet) {
        int iI = 0;
        byte iC = packet.readByte();
        long iU = 0;
        if (iC == 1) {
            iU = packet.readLong();
        } else if (iC == 0) {
            this.level = 0;
        }
        // Only the first matching slot among the first category entries is cleared, and release
        // runs only when a match is found.
        for (iI = 0; iI < this.category; iI++) {
            if (this.equipped[iI] != null && this.equipped[iI].itemId == iU) {
                this.equipped[iI] = null;
                this.release();
                return;
            }
        }
    }


    /**
     * Paints the notice screen: tiled header, centered caption, the button groups with a frame on
     * the selected one, then the refresh line and action buttons 220 px below the group area.
     */
    public final void paintNotice(String text) {
        int addY = 0;
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        javax.microedition.ui.Image background = GameCanvas.loadIcon(835);

        // number of background tiles needed to cover the screen width
        int backgroundWidth = GameCanvas.screenWidth / background.getWidth();
        // A partial tile still needs drawing. With a 240 px screen and 100 px tiles, 240 / 100
        // gives 2 and the remainder of 40 adds a third tile.
        if (GameCanvas.screenWidth % background.getWidth() > 0) {
            backgroundWidth++;
        }

        for (int i = 0; i < backgroundWidth; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, background, 0, 0, background.getWidth(), background.getHeight(),
                3, background.getWidth() * i + 0, 0, 20);
        }

        // Centering assumes 18 px per character. With a 240 px screen and 5 characters, x = (240 -
        // 90) >> 1 = 75. The 20 px text line sits in the vertical middle of the header.
        Painter.drawTextColored(text, (GameCanvas.screenWidth - text.length() * 18) >> 1,
            ((background.getHeight() - 20) >> 1) + addY, (byte) 1, 20);

        addY += background.getHeight() + 10;

        // Group i starts 40 px below group i - 1 and its lines are 20 px apart, so a group of more
        // than two lines runs into the next one.
        for (int i = 0; i < buttons.length; i++) {
            for (int j = 0; j < buttons[i].length; j++) {
                Painter.drawRichText(buttons[i][j], (GameCanvas.screenWidth - 180) >> 1, j * 20 + addY + i * 40,
                    (byte) -1, (byte) 1);
            }
        }

        // The frame is 40 px tall to match the group pitch. It is skipped for an empty button
        // list, so selectedIndex is never used to place it then.
        if (buttons.length > 0) {
            Painter.drawFrame(72, selectedIndex * 40 + addY, GameCanvas.screenWidth - 144, 40);
        }

        // The offset is fixed and does not depend on how many groups were drawn.
        addY += 220;

        Painter.drawTextColored("làm mới t.gian: " + GameUtil.formatTime(petCount), 36, addY, (byte) 1, 20);

        Painter.drawTextColored("làm mới nguyên bảo", GameCanvas.screenWidth - 288, addY, (byte) 3, 20);

        drawActionButtons(GameCanvas.screenWidth >> 4, addY + 20);

        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
            GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Paints the three-tab settings page. Tab content depends on selectedIndex: 0 is the
     * registration grid, 1 is the two-column toggle grid and 2 is the paged detail text.
     */
    public final void paintTabPage(int[] xs, int[] ys, int[] ws, int[] hs, String label) {
        int addY = drawFrame(xs, ys, ws, hs, label);

        Painter.fillRectPair(0, addY, GameCanvas.screenWidth + 0, 20, 8, 12222797);

        for (int i = 0; i < UiTexts.featureNames.length; i++) {
            String tabName = UiTexts.featureNames[i];
            // Each tab owns a third of the width. The label is drawn 18 px left of that third's
            // center, so on a 240 px screen tab 1 starts at 80 + 40 - 18 = 102.
            int tabX = (GameCanvas.screenWidth / 3) * i + 0;
            Painter.drawTextColored(tabName, (GameCanvas.screenWidth / 6) - 18 + tabX, addY,
                this.selectedIndex == i ? (byte) 3 : (byte) 1, 20);
        }

        int rowHeight = 40;

        switch (this.selectedIndex) {
            case 0:
                for (int rowIndex = 0; rowIndex < UiTexts.registrationTypes.length; rowIndex++) {
                    Painter.drawTextColored(UiTexts.registrationTypes[rowIndex],
                        72, addY + 40 + rowIndex * rowHeight, (byte) 1, 20);
                }

                for (int row = 0; row < UiTexts.registrationActions.length; row++) {
                    for (int col = 0; col < UiTexts.registrationActions[row].length; col++) {
                        Painter.drawTextColored(UiTexts.registrationActions[row][col],
                            col * 108 + 108, addY + 60 + row * rowHeight, (byte) 1, 20);

                        Painter.fillRectColored(col * 108 + 90, addY + 60 + row * rowHeight,
                            18, 20, (byte) 1);

                        // The translucent box marks the cursor (selectedRow, selectedColumn), while the
                        // filled square below marks the chosen value in secondaryBuffers. The two can differ.
                        if (selectedRow == row && selectedColumn == col) {
                            Painter.fillTranslucentArea(GameCanvas.graphics2,
                                col * 108 + 90, addY + 60 + row * rowHeight, 72, 20, true);
                        }
                    }

                    // marker on the currently chosen option of this row
                    Painter.fillRectPaint(secondaryBuffers[this.selectedIndex][row] * 108 + 90 + 2,
                        addY + 60 + row * rowHeight + 2, 15, 17, 7737436);
                }
                break;

            case 1:
                for (int rowIndex = 0; rowIndex < UiTexts.displayOptions.length; rowIndex++) {
                    Painter.drawTextColored(UiTexts.displayOptions[rowIndex],
                        (GameCanvas.screenWidth >> 1) * (rowIndex >> 2),
                        addY + 40 + (rowIndex % 4) * rowHeight,
                        (byte) 1, 20);
                }

                // four rows per column, two columns side by side
                for (int row = 0; row < UiTexts.toggleSettings.length; row++) {
                    for (int col = 0; col < UiTexts.toggleSettings[row].length; col++) {
                        // Row 5 lands in the second column (5 >> 2 = 1, shifted by half the
                        // screen) on its second line (5 % 4 = 1).
                        Painter.drawTextColored(UiTexts.toggleSettings[row][col],
                            col * 72 + 108 + (row >> 2) * (GameCanvas.screenWidth >> 1),
                            addY + 40 + (row % 4) * rowHeight,
                            (byte) 1, 20);

                        Painter.fillRectColored(col * 72 + 90 + (row >> 2) * (GameCanvas.screenWidth >> 1),
                            addY + 40 + (row % 4) * rowHeight, 18, 20, (byte) 1);

                        if (selectedRow == row && selectedColumn == col) {
                            Painter.fillTranslucentArea(GameCanvas.graphics2,
                                col * 72 + 90 + (row >> 2) * (GameCanvas.screenWidth >> 1),
                                addY + 40 + (row % 4) * rowHeight, 72, 20, true);
                        }
                    }

                    Painter.fillRectPaint(secondaryBuffers[this.selectedIndex][row] * 72 + 90 + (row >> 2) * (GameCanvas.screenWidth >> 1) + 2,
                        addY + 40 + (row % 4) * rowHeight + 2, 15, 17, 7737436);
                }
                break;

            case 2:
                // Converts the 1-based currentPage to an array index. A currentPage of 0 also maps
                // to index 0.
                int pageIndex = currentPage - 1 <= 0 ? 0 : currentPage - 1;

                Painter.drawTextColored(String.valueOf(currentPage) + "/" + String.valueOf(pageCount2) + "trang",
                    GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 20, (byte) 1, 17);

                // These x positions must stay equal to prevPageX and nextPageX in the click
                // handlers, whose hit boxes are centered on them.
                Painter.drawTextColored("trang trước", (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2),
                    GameCanvas.screenHeight - 20, (byte) 1, 17);

                Painter.drawTextColored("trang sau", (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2),
                    GameCanvas.screenHeight - 20, (byte) 1, 17);

                for (int i = 0; i < UiTexts.registrationDetails[pageIndex].length; i++) {
                    Painter.drawRichText(UiTexts.registrationDetails[pageIndex][i], 18,
                        addY + 40 + i * 20, (byte) -1, (byte) 1);
                }
                break;
            default:
                break;
        }

        Painter.drawStatusIcons(5, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
            GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    public final void release() {
        this.game.dialogs.hide();
        this.selectedItem = null;
    }

    /**
     * Tap handler for the paged guild list: back and home icons, previous and next page labels,
     * then the row list.
     */
    public final void handleClickList(int x, int y) {
        int addY = 0;

        javax.microedition.ui.Image background = GameCanvas.loadIcon(835);
        int backButtonWidth = GameCanvas.loadIcon(805).getWidth();
        int backButtonHeight = GameCanvas.loadIcon(805).getHeight();
        int homeButtonWidth = GameCanvas.loadIcon(815).getWidth();
        int homeButtonHeight = GameCanvas.loadIcon(815).getHeight();

        if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - backButtonHeight,
            backButtonWidth, backButtonHeight)) {
            // A tap on the back icon is consumed here with no further action.
            return;
        }

        if (GameUtil.isInsideInclusive(x, y,
            GameCanvas.screenWidth - 5 - homeButtonWidth, GameCanvas.screenHeight - homeButtonHeight,
            homeButtonWidth, homeButtonHeight)) {

            // The home icon clears the tab and page state before resetting the game, so the panel
            // reopens from its first tab.
            this.tab = 0;
            setPageState((byte) 0, (byte) 0, (byte) 0);
            this.game.resetAll();
            return;
        }

        int prevPageX = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2);

        if (GameUtil.isInsideInclusive(x, y,
            prevPageX - (javax.microedition.ui.TextFont.stringWidth("trang trước") >> 1),
            GameCanvas.screenHeight - 20, 54, 20)) {

            // Page 1 is the lower bound. Otherwise the page is moved and clamped to 1, and the
            // request carries the 0-based index cast to byte.
            if (this.currentPage <= 1) {
                this.game.messageBox.post("trang thứ 1 h.nay!", (byte) 0);
            } else {
                if (--this.currentPage <= 0) {
                    this.currentPage = 1;
                }

                sendToggle((byte) (this.currentPage - 1));
            }
            return;
        }

        int nextPageX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2);

        if (GameUtil.isInsideInclusive(x, y,
            nextPageX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1),
            GameCanvas.screenHeight - 20, 54, 20)) {

            // pageCount2 is the upper bound, and the increment is clamped to it in the same way.
            if (this.currentPage >= this.pageCount2) {
                this.game.messageBox.post("trang lớn nhất h.nay!", (byte) 0);
            } else {
                if (++this.currentPage >= this.pageCount2) {
                    this.currentPage = this.pageCount2;
                }

                sendToggle((byte) (this.currentPage - 1));
            }
            return;
        }

        if (GameUtil.isInsideInclusive(x, y, 18,
            addY + background.getHeight() + 10 + 20, GameCanvas.screenWidth - 36, 210)) {

            int listY = addY + background.getHeight() + 10;

            int matchCount;
            // At most 7 rows are hit-tested. An empty ids3 gives zero rows, so the tap does
            // nothing.
            if (this.ids3.length < 7) {
                matchCount = this.ids3.length;
            } else {
                matchCount = 7;
            }

            // Scrolls so the selected row sits on the last visible line. With 7 visible rows and
            // selectedRow 9, rows 3 to 9 are shown.
            int startIndex = Math.max(0, this.selectedRow - matchCount + 1);

            // a tap on the already selected row opens its menu, otherwise selects it
            for (int i = 0; i < matchCount; i++) {
                if (GameUtil.isInsideInclusive(x, y, 18, listY + (i + 1) * 30, GameCanvas.screenWidth - 36, 20)) {
                    if (this.selectedRow == i + startIndex) {
                        this.game.choiceDialog.open(new String[] { "xem bang hội" }, (byte) 77);

                        // Element 0 is the whole id array and element 1 is a one-byte array with
                        // the selected row. The index refers to that array.
                        Vector dialogData = new Vector();
                        dialogData.addElement(this.ids3);
                        dialogData.addElement(new byte[] { this.selectedRow });

                        this.game.choiceDialog.params = dialogData;
                        break;
                    }

                    this.selectedRow = (byte) (i + startIndex);
                }
            }
        }
    }

    /**
     * Shows loading, then sends opcode 11113 carrying only the 8-byte guild id.
     */
    public final void sendGuildRequest(long guildId) {
        this.game.markFinished();

        Packet packet = new Packet(11113);
        packet.writeLong(guildId);
        GameClient.sendMessage(packet);
    }

    /**
     * Reads a guild detail reply. The guild info is reset first so no field from a previous guild
     * survives. Fields must be read in exactly the order the server writes them.
     */
    public final void readGuildList(Packet packet) {
        setGuildInfo(0L, "", "", "", null);

        this.ownerLevel = packet.readByte();
        this.ownerId = packet.readLong();
        this.titleText = packet.readString();
        this.emptyText = packet.readString();
        this.footer = packet.readString();
        this.category = packet.readByte();
        // category doubles as the item count. Zero gives an empty array, and a negative byte makes
        // the array allocation throw before any item is read.
        this.equipped = new Item[this.category];

        // Each item is read as long id, byte type, short amount, string name and byte state.
        for (int i = 0; i < this.category; i++) {
            this.equipped[i] = new Item();
            this.equipped[i].itemId = packet.readLong();
            this.equipped[i].kind = packet.readByte();
            this.equipped[i].amount = packet.readShort();
            this.equipped[i].itemName = packet.readString();
            this.equipped[i].quality = packet.readByte();
        }

        this.level = packet.readInt();
        // The state changes only after the final int has been read, so the screen never sees a
        // half-filled panel.
        this.game.setState((byte) 93);
    }

    /**
     * Paints the pet-source list. Each tab label sits at (i + 1) quarters of the width, so tab 0
     * is at 60 and tab 1 at 120 on a 240 px screen.
     */
    public final void paintSubList(String text) {
        int addY = 0;

        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        javax.microedition.ui.Image background = GameCanvas.loadIcon(835);

        int backgroundWidth = GameCanvas.screenWidth / background.getWidth();
        if (GameCanvas.screenWidth % background.getWidth() > 0) {
            backgroundWidth++;
        }

        for (int x = 0; x < backgroundWidth; x++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, background, 0, 0, background.getWidth(), background.getHeight(),
                3, background.getWidth() * x + 0, 0, 20);
        }

        Painter.drawTextColored(text, (GameCanvas.screenWidth - text.length() * 18) >> 1,
            ((background.getHeight() - 20) >> 1) + addY, (byte) 1, 20);

        addY += background.getHeight() + 10;
        int col = addY;

        String[] subCategories2 = UiTexts.petSources;

        Painter.fillRectPair(0, col, GameCanvas.screenWidth + 0, 20, 8, 12222797);

        for (int i = 0; i < subCategories2.length; i++) {
            String tabName = subCategories2[i];
            int tabX = (GameCanvas.screenWidth >> 2) * i + 0;

            Painter.drawTextColored(tabName, (GameCanvas.screenWidth >> 2) + tabX, col,
                this.selectedIndex == i ? (byte) 3 : (byte) 0, 20);
        }

        int currentY = col + 40;
        int controlHeight = 80;

        // entries are laid out two per line
        for (int i = 0; i < this.itemLists3[this.selectedIndex].length; i++) {
            for (int j = 0; j < this.itemLists3[this.selectedIndex][i].length; j++) {
                Painter.drawRichText("|01" + this.itemLists3[this.selectedIndex][i][j],
                    ((GameCanvas.screenWidth - 180) >> 1) + (j % 2) * 108,
                    j * 20 + currentY + i * controlHeight, (byte) -1, (byte) 1);
            }
        }

        // The frame covers one 80 px group: it starts 10 px above the group's first line and is 70
        // px tall.
        if (this.itemLists3[this.selectedIndex].length > 0) {
            Painter.drawFrame(72, (this.selectedRow * controlHeight) + currentY - 10,
                GameCanvas.screenWidth - 144, 70);
        }

        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
            GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Entering the panel allows inspection and clears busy. defaultStatus is static, so the value
     * is shared by every instance.
     */
    public final void open() {
        this.activeTab = 0;
        this.busy = false;
        this.canInspect = true;
        defaultStatus = 2;

        GameCanvas.appendEvent((byte) 20, false);
    }

    /**
     * Tap handler for the guild table. It uses the same icon and page rules as the list handler,
     * with 10 visible rows of 20 px.
     */
    public final void handleClickTabs(int x, int y) {
        int addY = 0;

        javax.microedition.ui.Image background = GameCanvas.loadIcon(835);
        int backButtonWidth = GameCanvas.loadIcon(805).getWidth();
        int backButtonHeight = GameCanvas.loadIcon(805).getHeight();
        int homeButtonWidth = GameCanvas.loadIcon(815).getWidth();
        int homeButtonHeight = GameCanvas.loadIcon(815).getHeight();

        if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - backButtonHeight,
            backButtonWidth, backButtonHeight)) {
            return;
        }

        if (GameUtil.isInsideInclusive(x, y,
            GameCanvas.screenWidth - 5 - homeButtonWidth, GameCanvas.screenHeight - homeButtonHeight,
            homeButtonWidth, homeButtonHeight)) {

            this.tab = 0;
            setPageState((byte) 0, (byte) 0, (byte) 0);
            this.game.resetAll();
            return;
        }

        int prevPageX = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2);

        if (GameUtil.isInsideInclusive(x, y,
            prevPageX - (javax.microedition.ui.TextFont.stringWidth("trang trước") >> 1),
            GameCanvas.screenHeight - 20, 54, 20)) {

            if (this.currentPage <= 1) {
                this.game.messageBox.post("trang thứ 1 h.nay!", (byte) 0);
            } else {
                if (--this.currentPage <= 0) {
                    this.currentPage = 1;
                }

                sendUseAction((byte) (this.currentPage - 1));
                // The new page replaces the rows, so the selection returns to the first one.
                this.selectedIndex = 0;
            }
            return;
        }

        int nextPageX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2);

        if (GameUtil.isInsideInclusive(x, y,
            nextPageX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1),
            GameCanvas.screenHeight - 20, 54, 20)) {

            if (this.currentPage >= this.pageCount2) {
                this.game.messageBox.post("trang lớn nhất h.nay!", (byte) 0);
            } else {
                if (++this.currentPage >= this.pageCount2) {
                    this.currentPage = this.pageCount2;
                }

                sendUseAction((byte) (this.currentPage - 1));
                this.selectedIndex = 0;
            }
            return;
        }

        int itemHeight = 20;
        int visibleRows;

        if (this.tableRows.length < 10) {
            visibleRows = this.tableRows.length;
        } else {
            visibleRows = 10;
        }

        int startIndex = Math.max(0, this.selectedIndex - visibleRows + 1);

        for (int i = 0; i < visibleRows; i++) {
            if (GameUtil.isInsideInclusive(x, y, 18,
                addY + background.getHeight() + 10 + 30 + i * itemHeight, GameCanvas.screenWidth - 36, itemHeight)) {

                if (this.selectedIndex == i + startIndex) {
                    this.game.choiceDialog.open(new String[] { "xin gia nhập", "xem" }, (byte) 73);

                    Vector dialogData = new Vector();
                    // guildIds runs parallel to tableRows and is indexed by the absolute
                    // selectedIndex, not by the visible row.
                    dialogData.addElement(new long[] {this.guildIds[this.selectedIndex] });

                    this.game.choiceDialog.params = dialogData;
                    break;
                }

                this.selectedIndex = (byte) (i + startIndex);
            }
        }
    }

    /**
     * Opcode 11114 starts with a 0 byte before the guild id.
     */
    public final void sendJoinRequest(long guildId) {
        this.game.markFinished();

        Packet packet = new Packet(11114);
        packet.writeByte((byte) 0);
        packet.writeLong(guildId);
        GameClient.sendMessage(packet);
    }

    /**
     * Wraps the notice to half the screen width and hands it to the chat panel, opening on page 1.
     */
    public final void readNotice(Packet packet) {
        this.title2 = packet.readString();
        this.labels4 = Painter.wrapText(packet.readString(), GameCanvas.screenWidth >> 1);
        this.bonusMode = 1;

        // eight lines per page
        int totalPages = this.labels4.length >> 3;
        // Rounds up: 17 lines give 2 full pages plus 1, so 3 pages. The byte cast wraps once there
        // are more than 127 pages.
        int extraPage = this.labels4.length % 8 == 0 ? 0 : 1;
        this.listPageTotal = (byte) (extraPage + totalPages);

        TextPageScreen panel = this.game.chatPanel;
        panel.title = this.title2;
        panel.items = this.labels4;
        panel.currentPage = this.bonusMode;
        panel.pageCount = this.listPageTotal;
        panel.visible = true;
    }

    /**
     * Paints the two-pet screen. The left slot is at x 72 and the right slot mirrors it.
     * selectedRow 0 is the pet row, with selectedIndex choosing left or right, and selectedRow 1
     * is the action button.
     */
    public final void paintInfo(String text) {
        int addY = 0;

        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);

        javax.microedition.ui.Image background = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image avatarFrame = GameCanvas.loadIcon(865);
        javax.microedition.ui.Image sectionHeader = GameCanvas.loadIcon(555);
        javax.microedition.ui.Image separator = GameCanvas.loadIcon(425);

        int backgroundWidth = GameCanvas.screenWidth / background.getWidth();
        if (GameCanvas.screenWidth % background.getWidth() > 0) {
            backgroundWidth++;
        }

        for (int x = 0; x < backgroundWidth; x++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, background, 0, 0, background.getWidth(), background.getHeight(),
                3, background.getWidth() * x + 0, 0, 20);
        }

        Painter.drawTextColored(text, (GameCanvas.screenWidth - text.length() * 18) >> 1,
            ((background.getHeight() - 20) >> 1) + addY, (byte) 1, 20);

        addY += background.getHeight() + 20;

        GameUtil.drawImage(GameCanvas.graphics2, sectionHeader, 72, addY, 20);

        GameUtil.drawImage(GameCanvas.graphics2, sectionHeader,
            GameCanvas.screenWidth - 72 - sectionHeader.getWidth(), addY, 20);

        if (this.selectedRow == 0) {
            int selectionX;
            if (this.selectedIndex == 0) {
                selectionX = 72;
            } else {
                selectionX = GameCanvas.screenWidth - 72 - sectionHeader.getWidth();
            }

            Painter.drawFrame(selectionX - 18, addY,
                sectionHeader.getWidth() + 36, sectionHeader.getHeight() + 60);
        }

        // A creature id of 0 means the slot is empty. Any exception in lookup or drawing skips the
        // rest of both animations and painting carries on.
        try {
            if (this.petLevels[0] != 0) {
                AnimationPlayer leftAnimation = this.game.getCreature(this.petLevels[0]);

                if (leftAnimation != null) {
                    leftAnimation.drawFrame((sectionHeader.getWidth() >> 1) + 72,
                        (sectionHeader.getHeight() >> 2) * 3 + addY,
                        this.game.frameData[2], false);

                    leftAnimation.advance(this.game.frameData[2]);
                }
            }

            if (this.petLevels[1] != 0) {
                AnimationPlayer rightAnimation = this.game.getCreature(this.petLevels[1]);

                if (rightAnimation != null) {
                    rightAnimation.drawFrame(GameCanvas.screenWidth - 72 - sectionHeader.getWidth()
                        + (sectionHeader.getWidth() >> 1),
                        (sectionHeader.getHeight() >> 2) * 3 + addY,
                        this.game.frameData[2], false);

                    rightAnimation.advance(this.game.frameData[2]);
                }
            }
        } catch (Exception e) {
        }

        addY += sectionHeader.getHeight();

        String[] infoLabels = UiTexts.scoreLabels;

        // left pet values first, then right pet values
        int[] petData = {
            this.petHp[0],
            this.petFlags[0],
            this.petExp[0],
            this.petHp[1],
            this.petFlags[1],
            this.petExp[1]
        };

        // This assumes scoreLabels has three entries. With three, index i + 3 picks the right
        // pet's matching value.
        for (int i = 0; i < infoLabels.length; i++) {
            Painter.drawTextColored(String.valueOf(infoLabels[i]) + petData[i],
                72, i * 20 + addY, (byte) 1, 20);

            Painter.drawTextColored(String.valueOf(infoLabels[i]) + petData[infoLabels.length + i],
                GameCanvas.screenWidth - 72 - sectionHeader.getWidth(), i * 20 + addY, (byte) 1, 20);
        }

        // Names are drawn one 20 px line above the stats and are skipped per slot when missing.
        if (this.memberNames != null && this.memberNames[0] != null) {
            Painter.drawTextColored("tên:" + this.memberNames[0], 72, addY - 20, (byte) 1, 20);
        }

        if (this.memberNames != null && this.memberNames[1] != null) {
            Painter.drawTextColored("tên:" + this.memberNames[1],
                GameCanvas.screenWidth - 72 - sectionHeader.getWidth(), addY - 20, (byte) 1, 20);
        }

        addY += infoLabels.length * 20;

        // The shift binds after the subtraction, so x is (width - frame width) >> 1, which centers
        // the frame.
        GameUtil.drawImage(GameCanvas.graphics2, avatarFrame,
            GameCanvas.screenWidth - avatarFrame.getWidth() >> 1, addY, 20);

        addY += 10;

        Painter.drawTextColored("Phí: " + this.fee, 72, addY, (byte) 1, 20);

        GameUtil.drawImage(GameCanvas.graphics2, separator, 252, addY, 20);

        // This parses as ((separator width - 36) >> 1) + 252.
        Painter.drawTextColored(text, (separator.getWidth() - 36 >> 1) + 252,
            ((separator.getHeight() - 20) >> 1) + addY, (byte) 1, 20);

        if (this.selectedRow == 1) {
            Painter.drawFrame(252, addY, separator.getWidth(), separator.getHeight());
        }

        addY += 30;

        // The caption passed in selects which tip list is shown.
        if (text.equals("phối giống")) {
            for (int i = 0; i < UiTexts.petBreedingTips.length; i++) {
                Painter.drawTextColored(UiTexts.petBreedingTips[i], 36, i * 20 + addY,
                    (byte) 1, 20);
            }
        } else {
            for (int i = 0; i < UiTexts.petTips.length; i++) {
                Painter.drawTextColored(UiTexts.petTips[i], 36, i * 20 + addY,
                    (byte) 1, 20);
            }
        }

        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
            GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Clears the flags and dialogs, then passes defaultStatus, now 0, to setPageState before
     * popping the key.
     */
    public final void leave() {
        if (this.busy2) {
            this.busy2 = false;
        }

        if (this.canInspect) {
            this.canInspect = false;
        }

        release();

        defaultStatus = 0;
        setPageState((byte) 0, (byte) 0, defaultStatus);

        GameCanvas.popKey();
    }

    public final void handleOptionTap(int locX, int locY) {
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
                String key = PGUPMidlet.getInstance().getCipherKey();
                String password = this.cardCode;
                Cipher cipher = new Cipher();
                cipher.setKey(key.getBytes());
                byte[] encrypted = cipher.encrypt(password);
                try {
                    // If the amount (cardNumber, as the form fills it) is null or not a number, the
                    // exception is caught below. Nothing is sent, markFinished is not called and the
                    // form keeps its contents. The cast keeps only the low 16 bits, so 70000 becomes
                    // 4464.
                    short amount = (short) Integer.parseInt(this.cardNumber.trim());
                    byte cardType = this.cardType;
                    String cardNumber = this.caption; // the card's serial, as the form fills it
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
                    GameClient.sendMessage(packet);
                    // The card fields are cleared only after a send, so a failed parse above
                    // leaves them in place for another try.
                    this.cardValues = null;
                    this.cardNames = null;
                    this.cardType = 0;
                    this.cardParam = 0;
                    this.cardCode = null;
                    this.cardNumber = null;
                    this.caption = null;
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
            this.caption = null;
            this.cardState = 0;
            this.setPageState((byte) 0, (byte) 0, (byte) 0);
            GameCanvas.popKey();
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
                // Rows 1 to 3 sit 30 pixels apart at y = img_1.getHeight() + 20 + 30 * row, each 144 by 20
                // starting at x 216. A tap in the band at offset 0 is excluded by the enclosing
                // test.
                if (this.selectedIndex == 1) {
                    this.game.audio = new MenuScreen(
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
                    this.game.audio = new MenuScreen(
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
                    this.game.audio = new MenuScreen(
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

        Painter.drawTextColored(this.currentPage + "/" + this.pageCount2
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
		GameClient.sendMessage(packet);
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
                                    data.addElement(this.partnerName);
                                    data.addElement(new long[]{this.partnerId});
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
                            this.game.dialogBox.open("vui l\u00f2ng nh\u1eadp s.l\u01b0\u1ee3ng ti\u1ec1n \u0111\u1ed3ng c\u1ea7n g.d\u1ecbch:",
                                    0, GameCanvas.player.money, 80, null, new int[]{2}, null, null);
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
                                        if (this.selectedItem.kind == 2
                                                && this.selectedItem.quality == 7) {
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
                                        data.addElement(this.partnerName);
                                        data.addElement(new long[]{this.partnerId});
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
        GameClient.sendMessage(packet);
    }

    public final void readBuyList(Packet packet) {
        this.release();
        this.altItems = new Vector();
        long serverTime = packet.readLong();
        this.itemCursor = packet.readByte();
        int menuId = 1;

        // Four groups follow, menuId 1 to 4, each with its own byte count. optionLevels is indexed by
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
                            optionLevels[menuId], lockFlag, enhance, wear,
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
        Painter.drawRichText(GameCanvas.player.name, 18, rowY,
                (byte) -1, (byte) 1);
        if (this.partnerName != null) {
            Painter.drawRichText(this.partnerName,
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

        Painter.drawBorderedPanel(moneyIcon.getWidth() + 18, rowY, 72,
                20, LtoR1);
        Painter.drawTextColored(
                "" + this.prices[0],
                moneyIcon.getWidth() + 18, rowY,
                (byte) 1, 20);
        Painter.drawBorderedPanel(moneyIcon.getWidth() + 18 + 108, rowY,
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

        Painter.drawBorderedPanel(moneyIcon.getWidth() + 18
                + (GameCanvas.screenWidth >> 1), rowY, 72, 20, 12106676);
        Painter.drawTextColored(
                "" + this.prices[1],
                moneyIcon.getWidth() + 18
                        + (GameCanvas.screenWidth >> 1), rowY,
                (byte) 1, 20);
        Painter.drawBorderedPanel(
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
        GameClient.sendMessage(packet);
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
        String[] labels = UiTexts.usageLabels;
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
            game.battleState.releasePetIcons();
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
                int slotY = (game.battleState.petZeroIcons[slot].getHeight() << 1) + banner.getHeight() + (banner.getHeight() >> 2);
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
                                Item placeholder = new Item(0L, UiTexts.equipmentTypes[selectedIndex], (byte) 0, (short) 0,
                                        (byte) 0, UiTexts.equipmentTypes[selectedIndex], (byte) 0, (byte) 0, (byte) 0);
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
                        Item placeholder = new Item(0L, UiTexts.equipmentTypes[selectedIndex], (byte) 0, (short) 0,
                                (byte) 0, UiTexts.equipmentTypes[selectedIndex], (byte) 0, (byte) 0, (byte) 0);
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
        GameClient.sendMessage(packet);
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
        // Five tiers are read back to back. Each item's tier code comes from optionLevels by tier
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
                items3.addElement(new Item(itemId, attr2, iconId, kind, name, attr1, optionLevels[tier], attr3, attr4, attr5));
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
            game.particles.show(new StringBuilder(String.valueOf(Painter.colorTag((byte) 6)))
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
        GameClient.sendMessage(packet);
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
            game.battleState.releaseProIcons();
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
                        if (pageEntries.length > 0 && GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth >> 4, banner.getHeight() + (banner.getHeight() >> 2) + 40 + (20 - game.battleState.proSixIcons[2].getHeight() >> 1) + row * 50, listWidth, game.battleState.proSixIcons[2].getHeight())) {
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
        GameClient.sendMessage(packet);
    }

    /**
     * Only acts while the current screen is 84. On any other screen it returns before reading even
     * the sub-command byte, and unknown sub-commands read nothing further.
     */
    public final void handlePacket(Packet packet) {
        int n = GameCanvas.currentWindow;
        if (n != 84) {
            return;
        }

        switch (packet.readByte()) {
            case 0: {
                // Slots are 1-based on the wire. Slot 1 maps to slots2[0][0], and an out-of-range
                // slot leaves both pools and slots2 untouched after the id is read.
                int slot = packet.readByte();
                long itemId = packet.readLong();

                if (!isSlotInRange(slot)) {
                    break;
                }

                // A zero expireTime on the selected item makes items3 the source pool and
                // refreshes with updateSelected. Any other value uses altItems and refreshes with
                // updateFocusedSlot.
                if (this.selectedItem.expireTime == 0L) {
                    if (this.items3 == null) {
                        return;
                    }
                    for (int m = 0; m < this.items3.size(); m++) {
                        Item item = (Item) this.items3.elementAt(m);
                        if (item.itemId == itemId) {
                            // This is a swap. The current occupant goes back into the source pool
                            // before the found item takes the slot, and then that item leaves the
                            // pool, so the total count across pool and slot is unchanged. Only the
                            // first item with a matching id moves.
                            if (slots2[0][slot - 1] != null) {
                                this.items3.addElement(slots2[0][slot - 1]);
                            }
                            slots2[0][slot - 1] = item;
                            this.items3.removeElement(item);
                            break;
                        }
                    }
                    updateSelected();
                } else {
                    if (this.altItems == null) {
                        return;
                    }
                    for (int m = 0; m < this.altItems.size(); m++) {
                        Item item = (Item) this.altItems.elementAt(m);
                        if (item.itemId == itemId) {
                            if (slots2[0][slot - 1] != null) {
                                this.altItems.addElement(slots2[0][slot - 1]);
                            }
                            slots2[0][slot - 1] = item;
                            this.altItems.removeElement(item);
                            break;
                        }
                    }
                    updateFocusedSlot();
                }
                break;
            }

            case 1: {
                int slot = packet.readByte();
                // The slot is cleared whenever it is valid and occupied. The item returns to
                // items3 only while items3 holds fewer than bagCapacity entries; at capacity it
                // ends up in neither list. release() runs even for an invalid or empty slot.
                if (isSlotInRange(slot) && slots2[0][slot - 1] != null) {
                    Item item = slots2[0][slot - 1];
                    slots2[0][slot - 1] = null;
                    if (this.items3.size() < this.bagCapacity) {
                        this.items3.addElement(item);
                    }
                }
                release();
                break;
            }

            case 2: {
                if (this.items3 == null) {
                    return;
                }
                long itemId = packet.readLong();
                for (int k = 0; k < this.items3.size(); k++) {
                    Item item = (Item) this.items3.elementAt(k);
                    if (item.itemId == itemId) {
                        this.items3.removeElement(item);
                        break;
                    }
                }
                updateSelected();
                break;
            }

            case 3: {
                if (this.items3 == null) {
                    return;
                }
                // Every field is read before the capacity check, so the packet stays aligned for
                // the caller even when a full bag means no item is built. The constructor order
                // differs from the read order: type goes second and itemType fourth.
                byte slot       = packet.readByte();
                long itemId     = packet.readLong();
                byte itemType   = packet.readByte();
                short iconId    = packet.readShort();
                String itemName = packet.readString();
                byte colorIndex = packet.readByte();
                byte type       = packet.readByte();
                byte quality    = packet.readByte();
                byte star       = packet.readByte();
                byte tier       = packet.readByte();

                if (this.items3.size() < this.bagCapacity) {
                    Item item = new Item(itemId, type, iconId, itemType, itemName, colorIndex, slot, quality, star, tier);
                    this.items3.addElement(item);
                }

                if (this.busy) {
                    updateFocusedSlot();
                } else {
                    updateSelected();
                }
                break;
            }

            case 4: {
                long itemId = packet.readLong();
                // The new count goes to the first matching item in altItems while busy, or in
                // items3 otherwise. A missing pool skips the refresh.
                byte count = packet.readByte();
                if (this.busy) {
                    if (this.altItems == null) {
                        break;
                    }
                    for (int p = 0; p < this.altItems.size(); p++) {
                        Item item = (Item) this.altItems.elementAt(p);
                        if (item.itemId == itemId) {
                            item.count = count;
                            break;
                        }
                    }
                    updateFocusedSlot();
                } else {
                    if (this.items3 == null) {
                        break;
                    }
                    for (int px = 0; px < this.items3.size(); px++) {
                        Item item = (Item) this.items3.elementAt(px);
                        if (item.itemId == itemId) {
                            item.count = count;
                            break;
                        }
                    }
                    updateSelected();
                }
                break;
            }

            case 5: {
                long itemId = packet.readLong();
                String newName = packet.readString();
                byte tier = packet.readByte();

                // items3 is always searched. altItems is searched as well only while busy, and
                // busy also decides which view is refreshed. notFound stays true only if neither
                // pool matched.
                if (this.items3 != null) {
                    boolean notFound = true;

                    // Tìm trong items3
                    for (int p = 0; p < this.items3.size(); p++) {
                        Item item = (Item) this.items3.elementAt(p);
                        if (item.itemId == itemId) {
                            item.itemName = newName;
                            item.tier = tier;
                            notFound = false;
                            break;
                        }
                    }

                    if (this.busy) {
                        if (this.altItems == null) {
                            break;
                        }
                        for (int px = 0; px < this.altItems.size(); px++) {
                            Item item = (Item) this.altItems.elementAt(px);
                            if (item.itemId == itemId) {
                                item.itemName = newName;
                                item.tier = tier;
                                notFound = false;
                                break;
                            }
                        }
                        updateFocusedSlot();
                    } else {
                        updateSelected();
                    }

                    // slots2[0] is searched only when neither pool had the id. The tooltip for the
                    // current selection is then rebuilt so it shows the new name and tier.
                    if (notFound && this.slots2 != null) {
                        // Tìm trong slots2[0]
                        for (int k2 = 0; k2 < this.slots2[0].length; k2++) {
                            if (this.slots2[0][k2] != null && itemId == this.slots2[0][k2].itemId) {
                                this.slots2[0][k2].itemName = newName;
                                this.slots2[0][k2].tier = tier;
                                break;
                            }
                        }

                        int panelWidth = GameCanvas.loadIcon(555).getWidth();
                        int headerH = GameCanvas.loadIcon(835).getHeight();
                        int xp = headerH + (headerH >> 2);

                        // Only rows 0 and 1 address slots2[0], six per row. Row 1, column 2 gives
                        // index 8. For the x position, with panelWidth 200 and column 2: 2*56 +
                        // 50*5 = 362, or 341 in compact layout. For the y position, headerH 40
                        // gives xp = 50, and row 1 adds 56 for 106. The tooltip is drawn 36 px
                        // right and below each of these.
                        if (this.selectedRow < 2) {
                            int itemIndex = (this.selectedRow * 6) + this.selectedIndex;
                            int slotIndex = this.selectedIndex * 56 + (panelWidth >> 2) * 5;
                            if (GameCanvas.canRender) slotIndex -= 21;

                            int xps = xp + this.selectedRow * 56;
                            release();

                            if (this.slots2[0][itemIndex] != null) {
                                Item item = this.slots2[0][itemIndex];
                                int x2 = 36 + slotIndex;
                                int y2 = 36 + xps;
                                showItemTooltip(item, x2, y2);
                            }
                        }
                    }
                }
                break;
            }

            case 6: {
                long itemId = packet.readLong();
                if (this.altItems != null) {
                    for (int i2 = 0; i2 < this.altItems.size(); i2++) {
                        Item item = (Item) this.altItems.elementAt(i2);
                        if (item.itemId == itemId) {
                            this.altItems.removeElement(item);
                            break;
                        }
                    }
                    updateFocusedSlot();
                }
                break;
            }

            case 7: {
                byte count2 = packet.readByte();
                // The whole second row of slots2 is replaced with count2 fresh entries. The byte
                // read as quality fills the sixth constructor argument, the position colorIndex
                // takes in case 3, and the quality position is fixed at 1.
                this.slots2[1] = new Item[count2];

                for (int j = 0; j < count2; j++) {
                    long itemId     = packet.readLong();
                    byte category   = packet.readByte();
                    short iconId    = packet.readShort();
                    String name     = packet.readString();
                    byte quality    = packet.readByte();
                    this.slots2[1][j] = new Item(itemId, (byte) 0, iconId, category, name, quality, (byte) 0, (byte) 1, (byte) 0, (byte) 0);
                }


                updateSelected();
                break;
            }
        }
    }

    private boolean isSlotInRange(int slot) {
        return this.slots2 != null && this.slots2[0] != null
                && slot >= 1 && slot <= this.slots2[0].length;
    }

    public final void drawTitledPage2(String title) {
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0xF5F5E3);
        javax.microedition.ui.Image boardImg = GameCanvas.loadIcon(835);
        // Header tiles round up to cover the full width. Width 240 with 100 px tiles gives 2
        // remainder 40, so 3 tiles.
        int numBoards = GameCanvas.screenWidth / boardImg.getWidth();
        if (GameCanvas.screenWidth % boardImg.getWidth() > 0) {
            numBoards++;
        }
        for (int i = 0; i < numBoards; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics, boardImg, 0, 0, boardImg.getWidth(), boardImg.getHeight(),
                    3, boardImg.getWidth() * i + 0, 0, 20);
        }
        // Title
        Painter.drawTextColored(title, (GameCanvas.screenWidth - title.length() * 18) >> 1,
                0 + ((boardImg.getHeight() - 20) >> 1), (byte) 1, 20);

        // Entry list
        if (this.listEntries != null) {
            // At most 10 rows are drawn. startIdx keeps the selected entry on the last visible
            // row: selectedIndex 12 with 10 rows gives startIdx 3, showing entries 3 to 12.
            int entriesToShow = (this.listEntries.length < 10) ? this.listEntries.length : 10;
            int startIdx = Math.max(0, this.selectedIndex - entriesToShow + 1);
            int rowY = 0 + boardImg.getHeight() + 10;

            for (int i = 0; i < entriesToShow; i++) {
                // Draw each column of the entry
                for (int col = 0; col < this.listEntries[i + startIdx].length; col++) {
                    // Column x is the previous column's width times col, plus 36, plus 18 per
                    // column. For col 2 with a 40 px previous string this gives 80 + 36 + 36 =
                    // 152.
                    int prevWidth = Painter.measureText(this.listEntries[i + startIdx][Math.max(0, col - 1)]);
                    Painter.drawRichText(this.listEntries[i + startIdx][col],
                            prevWidth * col + 36 + col * 18, i * 20 + rowY,
                            (byte) -1, (byte) 1);
                }
                // Highlight selected entry
                if (this.selectedIndex == i + startIdx) {
                    Painter.fillTranslucentArea(GameCanvas.graphics, 18, i * 20 + rowY,
                            GameCanvas.screenWidth - 36, 20, true);
                }
            }
        }

        // The footer labels sit at the centre and at a quarter width either side. onClickPage
        // tests its page buttons at the same x positions.
        Painter.drawTextColored(this.currentPage + "/" + this.pageCount2 + "trang",
                GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 20,
                (byte) 1, 17);
        Painter.drawTextColored("trang tr\u01B0\u1EDBc",
                (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2),
                GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang sau",
                (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2),
                GameCanvas.screenHeight - 20, (byte) 1, 17);

        // Back button
        javax.microedition.ui.Image enemyBoard = GameCanvas.loadIcon(805);
        javax.microedition.ui.Image backBtn = GameCanvas.loadIcon(815);
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - enemyBoard.getWidth() - 5,
                GameCanvas.screenHeight - backBtn.getHeight());
    }

    /**
     * Hit tests run in a fixed order: back, top bar, the two entry buttons, the two page buttons,
     * then the two columns. The first match returns, so the buttons win over any column rows they
     * overlap.
     */
    public final void onClick4(int touchX, int touchY) {
        int boardW = GameCanvas.loadIcon(835).getHeight();
        // The list top is the header height plus a quarter of it plus 40. A 40 px header gives 90.
        int boardH   = ((0 + boardW) + (boardW >> 2)) + 40;
        int halfW    = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 5);
        int quarterW = halfW >> 3;
        javax.microedition.ui.Image arrowBtn = GameCanvas.loadIcon(535);
        javax.microedition.ui.Image backBtn  = GameCanvas.loadIcon(815);
        int btnW = backBtn.getWidth();
        int btnH = backBtn.getHeight();

        // Back button - bounds check
        if (GameUtil.isInsideInclusive(touchX, touchY,
                GameCanvas.screenWidth - 5 - btnW,
                GameCanvas.screenHeight - btnH, btnW, btnH)) {
            this.tab = 0;
            this.game.battleState.releaseProIcons();
            this.game.resetAll();
            return;
        }

        // Tab bar area
        if (GameUtil.isInsideInclusive(touchX, touchY, 0, 0, GameCanvas.screenWidth, boardW)) {
            this.game.combatHud.levels[0] = touchX;
            this.game.combatHud.counts[0] = 0;
            return;
        }

        // Previous entry button
        int prevBtnX = (0 + (GameCanvas.screenWidth >> 6)) + quarterW * 2;
        if (GameUtil.isInsideInclusive(touchX, touchY,
                prevBtnX - (javax.microedition.ui.TextFont.stringWidth("trên") >> 1),
                (20 - arrowBtn.getHeight() >> 1) + boardH + (game.battleState.proSevenIcons[7]).getHeight() * 5, 0x36, 20)) {
            // The entry buttons clamp selectedIndex to 0..5, return to the first tab and page 1,
            // and request data only when descKinds has an entry at the new index.
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            this.selectedRow = 0;
            this.activeTab = 0;
            this.currentPage = 1;
            if (this.descKinds != null && this.descKinds.length > 0
                    && this.descKinds.length > this.selectedIndex) {
                sendDropAction(this.descKinds[this.selectedIndex], this.currentPage);
            }
            return;
        }

        // Next entry button
        int nextBtnX = (0 + (GameCanvas.screenWidth >> 6)) + quarterW * 6;
        if (GameUtil.isInsideInclusive(touchX, touchY,
                nextBtnX - (javax.microedition.ui.TextFont.stringWidth("người tiếp theo") >> 1),
                (20 - arrowBtn.getHeight() >> 1) + boardH + (game.battleState.proSevenIcons[7]).getHeight() * 5, 0x36, 20)) {
            this.selectedIndex++;
            if (this.selectedIndex > 5) {
                this.selectedIndex = 5;
            }
            this.selectedRow = 0;
            this.activeTab = 0;
            this.currentPage = 1;
            if (this.descKinds != null && this.descKinds.length > 0
                    && this.descKinds.length > this.selectedIndex) {
                sendDropAction(this.descKinds[this.selectedIndex], this.currentPage);
            }
            return;
        }

        // Prev page button
        int prevPageX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 6) + quarterW * 2;
        if (GameUtil.isInsideInclusive(touchX, touchY,
                prevPageX - (javax.microedition.ui.TextFont.stringWidth("trang trước") >> 1),
                (20 - arrowBtn.getHeight() >> 1) + boardH + (game.battleState.proSevenIcons[7]).getHeight() * 5, 0x36, 20)) {
            this.selectedRow = 0;
            this.activeTab = 1;
            // Pages stay within 1..pageCount2. At either end a toast is shown and no request is
            // sent.
            if (this.currentPage > 1) {
                this.currentPage--;
                if (this.currentPage <= 0) {
                    this.currentPage = 1;
                }
                if (this.descKinds != null && this.descKinds.length > 0
                        && this.descKinds.length > this.selectedIndex) {
                    sendDropAction(this.descKinds[this.selectedIndex], this.currentPage);
                }
            } else {
                this.game.messageBox.post("trang th\u1EE9 1 h.nay!", (byte) 0);
            }
            return;
        }

        // Next page button
        int nextPageX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 6) + quarterW * 6;
        if (GameUtil.isInsideInclusive(touchX, touchY,
                nextPageX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1),
                (20 - arrowBtn.getHeight() >> 1) + boardH + (game.battleState.proSevenIcons[7]).getHeight() * 5, 0x36, 20)) {
            this.selectedRow = 0;
            this.activeTab = 1;
            if (this.currentPage < this.pageCount2) {
                this.currentPage++;
                if (this.currentPage >= this.pageCount2) {
                    this.currentPage = this.pageCount2;
                }
                if (this.descKinds != null && this.descKinds.length > 0
                        && this.descKinds.length > this.selectedIndex) {
                    sendDropAction(this.descKinds[this.selectedIndex], this.currentPage);
                }
            } else {
                this.game.messageBox.post("trang lớn nhất h.nay!", (byte) 0);
            }
            return;
        }

        // Left column: tab 0 entries
        int leftX = 0 + (GameCanvas.screenWidth >> 6);
        // Five rows are visible. scrollStart keeps the selected index on the last of them, so
        // index 7 shows rows 3 to 7.
        int scrollStart = Math.max(0, this.selectedIndex - 5 + 1);
        int scrollBase = Math.max(0, this.selectedRow - 5 + 1);

        if (GameUtil.isInsideInclusive(touchX, touchY, leftX, boardH, halfW, quarterW * 9)) {
            for (int i = 0; i < 5; i++) {
                if (GameUtil.isInsideInclusive(touchX, touchY, 0,
                        (20 - (game.battleState.proSevenIcons[7]).getHeight() >> 1) + boardH + (game.battleState.proSevenIcons[7]).getHeight() * i,
                        halfW, (game.battleState.proSevenIcons[7]).getHeight())) {
                    this.selectedIndex = (byte) (i + scrollStart);
                    this.selectedRow = 0;
                    this.activeTab = 0;
                    this.currentPage = 1;
                    if (this.descKinds != null && this.descKinds.length > 0
                            && this.descKinds.length > this.selectedIndex) {
                        sendDropAction(this.descKinds[this.selectedIndex], this.currentPage);
                    }
                    return;
                }
            }
            return;
        }

        // Right column: tab 1 entries
        leftX += GameCanvas.screenWidth >> 1;
        if (GameUtil.isInsideInclusive(touchX, touchY, leftX, boardH, halfW, quarterW * 9)) {
            for (int i = 0; i < 5; i++) {
                int rowY = (20 - (game.battleState.proSevenIcons[7]).getHeight() >> 1) + boardH + (game.battleState.proSevenIcons[7]).getHeight() * i;
                if (GameUtil.isInsideInclusive(touchX, touchY, leftX, rowY, halfW,
                        (game.battleState.proSevenIcons[7]).getHeight())) {
                    // The first tap on a right-column row selects it and switches to tab 1. A
                    // second tap on the same row sends its eventId, provided eventIds covers that
                    // row.
                    if (this.activeTab == 1) {
                        if (this.selectedRow == i + scrollBase) {
                            if (this.eventIds != null && this.eventIds.length > 0
                                    && this.eventIds.length > this.selectedRow) {
                                short eventId = this.eventIds[this.selectedRow];
                                this.game.markFinished();
                                Packet packet = new Packet(10422);
                                packet.writeShort(eventId);
                                GameClient.sendMessage(packet);
                            }
                            return;
                        } else {
                            // First touch on unselected tab 1 row: select it
                            this.selectedIndex = 0;
                            this.selectedRow = (byte) (i + scrollBase);
                            this.activeTab = 1;
                        }
                    } else {
                        // First touch on tab 1: switch to tab 1 and select
                        this.selectedIndex = 0;
                        this.selectedRow = (byte) (i + scrollBase);
                        this.activeTab = 1;
                    }
                }
            }
        }
    }

    /**
     * Shows the loading state, then sends the item id as a long.
     */
    public final void sendUse2(long itemId) {
        this.game.markFinished();
        Packet packet = new Packet(10706);
        packet.writeLong(itemId);
        GameClient.sendMessage(packet);
    }

    public final void loadPages(Packet packet) {
        // Page state is reset before reading. The read order is mode, pageCount2, currentPage,
        // count, then count records.
        setPageState((byte) 0, (byte) 0, (byte) 0);
        this.mode = packet.readByte();
        this.pageCount2 = packet.readByte();
        this.currentPage = packet.readByte();
        this.count = packet.readByte();

        // Ensure valid counts
        if (this.pageCount2 <= 0) {
            this.currentPage = 1;
            this.pageCount2 = 1;
        }

        // A count of zero or less clears all three record arrays and reads no records.
        if (this.count <= 0) {
            this.itemStates = null;
            this.skillIds = null;
            this.descriptions2 = null;
        } else {
            this.itemStates = new byte[this.count];
            this.skillIds = new long[this.count];
            this.descriptions2 = new String[this.count][];

            for (int i = 0; i < this.count; i++) {
                this.itemStates[i] = packet.readByte();
                this.skillIds[i] = packet.readLong();
                String name = packet.readString();
                // "(!)" is stripped from each record before it is split into display columns on
                // the ξ separator.
                String desc = Painter.removeToken(name, "(!)");
                this.descriptions2[i] = Painter.splitString(desc, "\u03BE");
            }
        }
        this.game.setState((byte) 120);
    }

    public final void onClickPage(int touchX, int touchY) {
        javax.microedition.ui.Image boardImg = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image backBtn = GameCanvas.loadIcon(815);
        int btnW = backBtn.getWidth();
        int btnH = backBtn.getHeight();

        // Back button - bounds check first
        if (GameUtil.isInsideInclusive(touchX, touchY,
                GameCanvas.screenWidth - 5 - btnW,
                GameCanvas.screenHeight - btnH, btnW, btnH)) {
            this.tab = 0;
            this.game.battleState.releaseProIcons();
            GameCanvas.popKey();
            return;
        }

        // Tab bar
        if (GameUtil.isInsideInclusive(touchX, touchY, 0, 0, GameCanvas.screenWidth, boardImg.getHeight())) {
            this.game.combatHud.levels[0] = touchX;
            this.game.combatHud.counts[0] = 0;
            return;
        }

        int mid = GameCanvas.screenWidth >> 1;
        int leftX = mid - (GameCanvas.screenWidth >> 2);

        // Prev page button
        if (GameUtil.isInsideInclusive(touchX, touchY,
                leftX - (javax.microedition.ui.TextFont.stringWidth("trang tr\u01B0\u1EDBc") >> 1),
                GameCanvas.screenHeight - 20, 0x36, 20)) {
            if (this.currentPage > 1) {
                this.currentPage--;
                if (this.currentPage <= 0) {
                    this.currentPage = 1;
                }
                sendSingleAction(this.currentPage);
            } else {
                this.game.messageBox.post("trang th\u1EE9 1 h.nay!", (byte) 0);
            }
            return;
        }

        // Next page button
        int rightX = mid + (GameCanvas.screenWidth >> 2);
        if (GameUtil.isInsideInclusive(touchX, touchY,
                rightX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1),
                GameCanvas.screenHeight - 20, 0x36, 20)) {
            if (this.currentPage < this.pageCount2) {
                this.currentPage++;
                if (this.currentPage >= this.pageCount2) {
                    this.currentPage = this.pageCount2;
                }
                sendSingleAction(this.currentPage);
            } else {
                this.game.messageBox.post("trang lớn nhất h.nay!", (byte) 0);
            }
            return;
        }

        int halfW = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 5);
        int rowH = (halfW >> 3);
        int listY = 0 + boardImg.getHeight() + (boardImg.getHeight() >> 2);
        int scrollStart = Math.max(0, this.selectedIndex - 5 + 1);

        if (GameUtil.isInsideInclusive(touchX, touchY, 0 + (GameCanvas.screenWidth >> 6), listY, halfW, rowH * 9)) {
            int rowY = listY + 40;
            for (int i = 0; i < 5; i++) {
                if (GameUtil.isInsideInclusive(touchX, touchY, 0,
                        (20 - game.battleState.proEightIcons[2].getHeight() >> 1) + rowY + game.battleState.proEightIcons[2].getHeight() * i,
                        halfW, game.battleState.proEightIcons[2].getHeight())) {
                    // Tapping the already selected row opens the action menu. Its payload is
                    // ownerIds followed by {currentPage, selectedIndex}, read in that order. Any
                    // other row is only selected, and only if it falls inside ownerIds.
                    if (i + scrollStart == this.selectedIndex) {
                        this.game.confirmDialog.open(new String[]{"s.d\u1EE5ng", "thu ho\u1EA1ch", "khai hoang", "xem", "x\u00f3a"}, false, (byte) 82);
                        Vector v = new Vector();
                        v.addElement(this.ownerIds);
                        byte[] indices = new byte[2];
                        indices[0] = this.currentPage;
                        indices[1] = this.selectedIndex;
                        v.addElement(indices);
                        this.game.confirmDialog.data = v;
                        return;
                    }
                    if (i + scrollStart < this.ownerIds.length) {
                        this.selectedIndex = (byte) (i + scrollStart);
                    }
                }
            }
        }
    }

    /**
     * Shows the loading state, then sends the item id as a long under its own packet id.
     */
    public final void sendAction2(long itemId) {
        this.game.markFinished();
        Packet packet = new Packet(10707);
        packet.writeLong(itemId);
        GameClient.sendMessage(packet);
    }

    public final void loadTable(Packet packet) {
        this.cellIcons = null;
        this.bonusCount = packet.readShort();
        this.counts = new short[2];
        this.counts[0] = packet.readShort();
        this.counts[1] = packet.readShort();

        int slotCount = packet.readByte();
        if (slotCount < 0) {
            slotCount = 0;
        }
        // Every table row is fixed at 12 cells whatever cellCount the server sends. A negative
        // slotCount is read as an empty table.
        this.cellIndexes = new short[slotCount][12];
        this.cellIcons  = new javax.microedition.ui.Image[slotCount][12];
        this.cellBadges = new byte[slotCount][12];
        this.cellFlags  = new byte[slotCount][12];
        this.cellLocked = new boolean[slotCount][12];
        this.grid       = new int[slotCount][12];
        this.cellLabels = new String[slotCount][12];
        this.labels2    = new String[slotCount];

        for (int i = 0; i < slotCount; i++) {
            this.labels2[i] = packet.readString();
            byte cellCount = packet.readByte();

            // The selection resets to 0 once it lies past the last cell of any row. With cellCount
            // 0 every index of 0 or more resets.
            if (this.selectedIndex > cellCount - 1) {
                this.selectedIndex = 0;
            }

            for (int j = 0; j < cellCount; j++) {
                short cellIndex = packet.readShort();
                byte cellBadge  = packet.readByte();
                byte cellFlag   = packet.readByte();
                boolean locked  = packet.readBoolean();
                int gridValue   = packet.readInt();
                String label    = packet.readString();
                // Rows hold at most 12 cells, but every field of a 13th or later cell is still
                // read before skipping it, so the next row's label starts at the right byte.
                if (j >= this.cellIndexes[i].length) {
                    continue;
                }
                this.cellIndexes[i][j] = cellIndex;
                this.cellBadges[i][j]  = cellBadge;
                this.cellFlags[i][j]   = cellFlag;
                this.cellLocked[i][j]  = locked;
                this.grid[i][j]        = gridValue;
                this.cellLabels[i][j]  = label;
                this.cellIcons[i][j]   = GameCanvas.loadIcon((int) this.cellIndexes[i][j]);

                // A cell whose image index does not resolve falls back to image 209, so the grid
                // never holds a null icon.
                if (this.cellIcons[i][j] == null) {
                    this.cellIcons[i][j] = GameCanvas.loadIcon(209);
                }
            }
        }

        if (this.game.isPlayerReady) {
            // boardMode values of 2 and above collapse to group 3. Lower values pass through
            // unchanged.
            byte group = this.game.boardMode >= 2 ? (byte) 3 : this.game.boardMode;
            this.game.setTutorialState(this.game.isPlayerReady, group, (byte) 3);
        }

        this.game.setState((byte) 101);
    }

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
            game.battleState.releaseProIcons();
            game.resetAll();
        } else if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, headerImg.getHeight())) {
            // A tap on the header records only x, with y pinned to 0, for the shared touch
            // handler.
            game.combatHud.levels[0] = x;
            game.combatHud.counts[0] = 0;
        } else {
            javax.microedition.ui.TextFont savedFont = clearColor;
            int prevBtnW = 54;
            int prevX = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2) - (javax.microedition.ui.TextFont.stringWidth("trang tr\u01b0\u1edbc") >> 1);
            int nextX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2) - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1);
            if (GameUtil.isInsideInclusive(x, y, prevX, GameCanvas.screenHeight - 20, prevBtnW, 20)) {
                if (currentPage <= 1) {
                    game.messageBox.post("trang th\u1ee9 1 h.nay!", (byte) 0);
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
                        game.messageBox.post("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
                    } else {
                        if (++currentPage >= pageCount2) currentPage = pageCount2;
                        sendToggleWithValue((byte)(iconIndex2 - 1), (byte)(currentPage - 1));
                    }
                } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth >> 6, headerImg.getHeight() + (headerImg.getHeight() >> 2), panelWidth, rowHeight * 9)) {
                    for (idx2 = 0; idx2 < iconIds3.length; idx2++) {
                        int slotX = (GameCanvas.screenWidth >> 6) + 0;
                        // Left-panel rows are 30 px apart; right-panel rows are 50 px apart.
                        int slotY = headerImg.getHeight() + (headerImg.getHeight() >> 2) + 40 + (20 - game.battleState.proNineIcons[7].getHeight() >> 1) + idx2 * 10 * 3;
                        // Tapping the row that is already selected does nothing. Tapping another
                        // row selects it and requests its first page.
                        if (GameUtil.isInsideInclusive(x, y, slotX, slotY, panelWidth, game.battleState.proNineIcons[7].getHeight()) &&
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
                                GameClient n = GameCanvas.netClient;
                                GameClient.sendMessage(req);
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
        GameClient n = GameCanvas.netClient;
        GameClient.sendMessage(pkt);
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
            game.messageBox.post("ko c\u00f3 v\u1eadt ph\u1ea9m ph\u00f9 h\u1ee3p!", (byte) 0);
        } else {
            game.itemGrid.open(items, "b\u1ea3ng li\u1ec7t k\u00ea t\u00fai \u0111\u1ed3", (byte) 103);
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
        game.itemGrid.extras = params;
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
            game.battleState.releaseProIcons();
            game.resetAll();
        } else if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, headerImg.getHeight())) {
            game.combatHud.levels[0] = x;
            game.combatHud.counts[0] = 0;
        } else {
            javax.microedition.ui.TextFont savedFont = clearColor;
            int prevBtnW = 54;
            int prevX = (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2) - (javax.microedition.ui.TextFont.stringWidth("trang tr\u01b0\u1edbc") >> 1);
            int nextX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2) - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1);
            if (GameUtil.isInsideInclusive(x, y, prevX, GameCanvas.screenHeight - 20, prevBtnW, 20)) {
                if (currentPage <= 1) {
                    game.messageBox.post("trang th\u1ee9 1 h.nay!", (byte) 0);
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
                        game.messageBox.post("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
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
                        int slotY = headerImg.getHeight() + (headerImg.getHeight() >> 2) + 40 + (20 - game.battleState.proTenIcons[2].getHeight() >> 1) + i * 10 * 3;
                        if (GameUtil.isInsideInclusive(x, y, slotX, slotY, panelWidth, game.battleState.proTenIcons[2].getHeight())) {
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
                            GameClient n2 = GameCanvas.netClient;
                            GameClient.sendMessage(req);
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
        GameClient n = GameCanvas.netClient;
        GameClient.sendMessage(pkt);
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
        game.itemGrid.extras = params;
        if (!(count > 0)) {
            game.messageBox.post("ko c\u00f3 \u0111\u1ea1o c\u1ee5!", (byte) 0);
        } else {
            game.itemGrid.open(items, "b\u1ea3ng li\u1ec7t k\u00ea \u0111\u1ea1o c\u1ee5", (byte) 100);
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
            if (!game.messageBox.active && hasPoints != 0) {
                game.messageBox.setContent("x.nh\u1eadn l\u01b0u \u0111i\u1ec3m thu\u1ed9c t\u00ednh\uff1f", (byte) 2, (byte) 5);
                Vector params = new Vector();
                params.addElement(new byte[]{GameCanvas.currentWindow});
                game.messageBox.optionArgs = params;
            } else if (!(freePoints != 0)) {
                game.messageBox.post("ko c\u00f3 \u0111i\u1ec3m ti\u1ec1m n\u0103ng\uff01", (byte) 0);
            } else {
                game.messageBox.post("ch\u01b0a ph\u00e2n b\u1ed5 \u0111i\u1ec3m ti\u1ec1m n\u0103ng", (byte) 0);
            }
        } else if (GameUtil.isInsideInclusive(x, y,
                GameCanvas.screenWidth - exitW, GameCanvas.screenHeight - 5 - exitH, exitW, exitH)) {
            tab = 0;
            game.battleState.releasePetIcons();
            // The exit button sits at the bottom right, mirroring the confirm button at the bottom
            // left.
            leave();
        } else if (!GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, headerImg.getHeight())) {
            int statStartY = (headerImg.getHeight() >> 2) * 5 + 0
                    + (GameCanvas.loadIcon(555).getHeight() >> 3) * 9;
            for (int i = 0; i < 5; i++) {
                int statX = game.battleState.proTwoAltIcons[i].getWidth() >> 1;
                int statY = (game.battleState.proTwoAltIcons[i].getHeight() >> 1) * 3 * (i % 5) + statStartY
                        + game.battleState.proTwoAltIcons[i].getHeight();
                int totalW = game.battleState.proTwoAltIcons[i].getWidth() + cellImg.getWidth() * 7;
                int totalH = game.battleState.proTwoAltIcons[i].getHeight();
                if (GameUtil.isInsideInclusive(x, y, statX, statY, totalW, totalH)) {
                    // The first tap on a stat row selects it; later taps on that row hit its minus
                    // or plus button.
                    if (selectedRow != i) {
                        selectedRow = (byte) i;
                        return;
                    }
                    // second tap on the selected row: minus and plus buttons
                    int btnW = cellImg.getWidth() * 3;
                    int btnH = game.battleState.proTwoAltIcons[i].getHeight();
                    int minusX = cellImg.getWidth() + game.battleState.proTwoAltIcons[i].getWidth();
                    int plusX = game.battleState.proTwoAltIcons[i].getWidth()
                            + cellImg.getWidth() * 6;
                    int yStart = statStartY
                            + (game.battleState.proTwoAltIcons[i].getHeight() >> 1) * 3 * i
                            + game.battleState.proTwoAltIcons[i].getHeight();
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
            game.combatHud.levels[0] = x;
            game.combatHud.counts[0] = 0;
            onSlotClick(x, y);
        }
    }

    public final void requestStat(long id) {
        game.markFinished();
        Packet pkt = new Packet(10713);
        pkt.writeLong(id);
        GameClient n = GameCanvas.netClient;
        GameClient.sendMessage(pkt);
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
        descriptions = Painter.wrapText(pkt.readString(), 958);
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
        GameCanvas.appendEvent(GameCanvas.currentWindow, false);
        game.setState((byte) 89);
    }

    public final void handleTouch2(final int x, final int y) {
        if (busy) {
            handlePointerPressed2(x, y);
            return;
        }
        // Cells per grid row: 8 when canRender is set, else 10. Cell index is row * columns +
        // column, so row 1, column 3 with 8 columns is index 11.
        byte attriName = (byte) (GameCanvas.canRender ? 8 : 10);
        javax.microedition.ui.Image tabImgq = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image picturepackage = GameCanvas.loadIcon(865);
        javax.microedition.ui.Image pointbg2 = GameCanvas.loadIcon(535);
        javax.microedition.ui.Image arrow = GameCanvas.loadIcon(915);
        final int w = GameCanvas.loadIcon(805).getWidth();
        final int h = GameCanvas.loadIcon(805).getHeight();
        final int w_z = GameCanvas.loadIcon(815).getWidth();
        final int h_z = GameCanvas.loadIcon(815).getHeight();
        // Taps on the left corner icon are swallowed so they never reach the grids below.
        if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - h, w, h)) {
            return;
        }
        // The close icon clears the tab, the tooltip and the page state before the game resets.
        if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - w_z, GameCanvas.screenHeight - h_z, w_z, h_z)) {
            tab = 0;
            release();
            setPageState((byte) 0, (byte) 0, (byte) 0);
            this.game.resetAll();
            return;
        }
        if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, tabImgq.getHeight())) {
            release();
            int tabh = GameCanvas.loadIcon(835).getHeight();
            if (game.animator.instImages != null) {
                for (int i = 0; i < game.animator.instImages.length; i++) {
                    // Each tab is one eighth of the screen wide. Example: at width 480, tab i
                    // spans x 60i to 60i + 60. On a shared edge the lower index wins, because a
                    // match returns.
                    if (GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth >> 3) * i, 0, GameCanvas.screenWidth >> 3, tabh)) {
                        tab = (byte) i;
                        switch (tab) {
                            case 5:
                                game.markFinished();
                                GameCanvas.netClient.sendText("S:510272");
                                return;
                            case 6:
                                game.messageBox.post("c\u00f4ng n\u0103ng ch\u01b0a m\u1edf", (byte) 0);
                                return;
                            default:
                                setPageState((byte) 0, (byte) 0, (byte) 0);
                                sendOptionPair(tab, (byte) 0);
                                return;
                        }
                    }
                }
            }
            return;
        }
        if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrow.getWidth() >> 1), tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 20, 36, 36)) {
            if (viewMode == 0) {
                if (--selectedRow < 0) {
                    selectedRow = 0;
                }
                int ut = GameCanvas.canRender ? 8 : 10;
                // The subtraction binds before the shift, so this is (screenWidth - columns * 42)
                // / 2, which centres the grid of 42 px cells. Example: width 480 with 8 columns
                // gives 72, and column 2 starts at 156.
                final int shu_x = (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42;
                final int shu_y = tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 10 + selectedRow * 42 + 20;
                release();
                int idx = selectedRow * attriName + selectedIndex;
                if (idx < applicants.size()) {
                    Item item = (Item) applicants.elementAt(idx);
                    showItemTooltip(item, shu_x + 36, shu_y + 36);
                }
                // Records which arrow was used: 1 for up, 2 for down. The bag arrows store the
                // same values in activeSubTab.
                lastAction = 1;
            }
        } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrow.getWidth() >> 1), tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 42 + 36, 36, 36)) {
            if (viewMode == 0) {
                int ut = GameCanvas.canRender ? 8 : 10;
                // Rows are the ceiling of items over columns, with a floor of 2 to fill the
                // two-row window. Example: 17 items at 8 per row gives 2 + 1 = 3 rows.
                int realrow = applicants.size() / ut + (applicants.size() % ut != 0 ? 1 : 0);
                realrow = realrow > 2 ? realrow : 2;
                if (++selectedRow > realrow - 1) {
                    selectedRow = (byte) (realrow - 1);
                }
                // first visible row of the two-row window
                int min_s = Math.max(0, selectedRow - 2 + 1);
                int end = realrow - 2 < 0 ? 0 : realrow - 2;
                // Keeps the selected row as the lower row of a two-row window, but never starts
                // the window past realrow - 2. Example: 3 rows with selectedRow 2 gives min_s 1
                // and end 1, so rowsStart is 1 and the highlight sits on screen row 1.
                int rowsStart = Math.min(end, min_s);

                final int shu_x = (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42;
                final int shu_y = tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 10 + (selectedRow - rowsStart) * 42 + 20;
                release();
                int idx = selectedRow * attriName + selectedIndex;
                if (idx < applicants.size()) {
                    Item item = (Item) applicants.elementAt(idx);
                    showItemTooltip(item, shu_x + 36, shu_y + 36);
                }
                lastAction = 2;
            }
        } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrow.getWidth() >> 1), (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + 20 + 10, 36, 36)) {
            if (viewMode == 1) {
                if (--bagRow < 0) {
                    bagRow = 0;
                }
                int ut = GameCanvas.canRender ? 8 : 10;
                final int shu_x = (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42;
                final int shu_y = (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + bagRow * 42;
                release();
                int idx = bagRow * attriName + selectedIndex;
                if (idx < items3.size()) {
                    Item item = (Item) items3.elementAt(idx);
                    showItemTooltip(item, shu_x + 36, shu_y + 36);
                }
                activeSubTab = 1;
            }
        } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 18 - (arrow.getWidth() >> 1), (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + 20 + 42 + 36, 36, 36)) {
            if (viewMode == 1) {
                // The bag always has 5 or 4 rows, whatever the number of items.
                int rowsBag = GameCanvas.canRender ? 5 : 4;
                int ut = GameCanvas.canRender ? 8 : 10;
                if (++bagRow > rowsBag - 1) {
                    bagRow = (byte) (rowsBag - 1);
                }
                final int shu_x = (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42;
                final int shu_y = (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + bagRow * 42;
                release();
                int idx = bagRow * attriName + selectedIndex;
                if (idx < items3.size()) {
                    Item item = (Item) items3.elementAt(idx);
                    showItemTooltip(item, shu_x + 36, shu_y + 36);
                }
                activeSubTab = 2;
            }
        } else {
            int bagy, row, rowsStart, min_s;
            int ut = GameCanvas.canRender ? 8 : 10;
            int pointx = (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + 0;
            int pointy = tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 0;
            // These are the five category buttons above the upper grid. Tapping the active one
            // does nothing. A new one sends rightsLevel with the new category. The tap still goes
            // on to the grid tests below.
            for (byte t = 0; t < 5; t++) {
                if (GameUtil.isInsideInclusive(x, y, ((GameCanvas.screenWidth / 5) * t) + (GameCanvas.screenWidth / ut - 18), pointy, 36, 18)) {
                    if (activeTab == t) {
                        break;
                    }
                    activeTab = t;
                    sendOptionPair(rightsLevel, activeTab);
                }
            }
            bagy = pointy + 30;
            min_s = Math.max(0, selectedRow - 2 + 1);
            rowsStart = Math.min(GameCanvas.canRender ? 2 : 1, min_s);
            for (row = 0; row < 2; row++) {
                for (int i = 0; i < ut; i++) {
                    if (GameUtil.isInsideInclusive(x, y, pointx + i * 42, bagy + row * 42, pointbg2.getWidth(), pointbg2.getHeight())) {
                        int idx;
                        // A tap on the upper grid while the bag has focus only moves focus and the
                        // selection. Opening the dialog needs a second tap on the same cell.
                        if (viewMode != 0) {
                            viewMode = 0;
                            release();
                            selectedIndex = (byte) i;
                            selectedRow = (byte) (row + rowsStart);

                            idx = selectedRow * ut + selectedIndex;
                            if (applicants != null && idx < applicants.size()) {
                                showItemTooltip((Item) applicants.elementAt(idx), (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42 + 36, tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 10 + selectedRow * 42 + 20 + 36);
                            }
                            break;
                        }
                        // A repeat tap on the selected cell opens the dialog if an item is
                        // selected. Otherwise it only shows the tooltip again.
                        if (selectedIndex == i && selectedRow == row + rowsStart) {
                            if (selectedItem != null) {
                                game.confirmDialog.open(new String[]{"mua", "xem", "n\u1ea1p ti\u1ec1n"}, false, (byte) 78);
                                Vector vec = new Vector();
                                vec.addElement(selectedItem);
                                // The dialog payload holds the selected item, then a byte snapshot
                                // in the fixed order tab, selectedIndex, selectedRow, activeTab,
                                // bagRow, viewMode. Whatever reads dialog 78 depends on this
                                // position order, so keep it identical here and in the bag branch.
                                vec.addElement(new byte[]{tab, selectedIndex, selectedRow, activeTab, bagRow, viewMode});
                                game.confirmDialog.data = vec;
                                break;
                            }
                            release();
                            idx = selectedRow * ut + selectedIndex;
                            if (applicants != null && idx < applicants.size()) {
                                showItemTooltip((Item) applicants.elementAt(idx), (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42 + 36, tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 10 + selectedRow * 42 + 20 + 36);
                                break;
                            }
                        } else {
                            release();
                            selectedIndex = (byte) i;
                            selectedRow = (byte) (row + rowsStart);

                            idx = selectedRow * ut + selectedIndex;
                            if (applicants != null && idx < applicants.size()) {
                                showItemTooltip((Item) applicants.elementAt(idx), (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42 + 36, tabImgq.getHeight() + (tabImgq.getHeight() >> 2) + 10 + selectedRow * 42 + 20 + 36);
                            }
                        }
                    }
                }
            }

            // The bag grid top is the vertically centred bag image plus 40 px.
            bagy = (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + 20;
            bagy += 20;

            min_s = Math.max(0, bagRow - 2 + 1);
            // The cap is rowsBag - 2 (5 - 2 = 3 or 4 - 2 = 2), so the window never scrolls past
            // the last two rows of the fixed-size bag.
            rowsStart = Math.min(GameCanvas.canRender ? 3 : 2, min_s);

            for (row = 0; row < 2; row++) {
                for (int i = 0; i < ut; i++) {
                    int idx;
                    if (GameUtil.isInsideInclusive(x, y, pointx + i * 42, bagy + row * 42, pointbg2.getWidth(), pointbg2.getHeight())) {
                        if (viewMode != 1) {
                            viewMode = 1;
                            bagRow = (byte) (row + rowsStart);
                            selectedIndex = (byte) i;
                            idx = bagRow * ut + selectedIndex;
                            release();
                            if (items3 != null && idx < items3.size()) {
                                showItemTooltip((Item) items3.elementAt(idx), (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42 + 36, (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + bagRow * 42 + 36);
                            }
                            break;
                        }
                        if (selectedIndex == i && bagRow == row + rowsStart) {
                            if (selectedItem != null) {
                                // Only kind 2 items of quality 7 get the extra first option. Every
                                // other item offers only viewing.
                                if (selectedItem.kind == 2) {
                                    switch (selectedItem.quality) {
                                        case 7:
                                            game.confirmDialog.open(new String[]{"m\u1edf", "xem"}, false, (byte) 78);
                                            break;
                                        default:
                                            game.confirmDialog.open(new String[]{"xem"}, false, (byte) 78);
                                            break;
                                    }
                                } else {
                                    game.confirmDialog.open(new String[]{"xem"}, false, (byte) 78);
                                }
                                Vector vec = new Vector();
                                vec.addElement(selectedItem);
                                vec.addElement(new byte[]{tab, selectedIndex, selectedRow, activeTab, bagRow, viewMode});
                                game.confirmDialog.data = vec;
                            } else {
                                idx = bagRow * ut + selectedIndex;
                                release();
                                if (items3 != null && idx < items3.size()) {
                                    showItemTooltip((Item) items3.elementAt(idx), (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42 + 36, (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + bagRow * 42 + 36);
                                }
                            }
                        } else {
                            bagRow = (byte) (row + rowsStart);
                            selectedIndex = (byte) i;
                            idx = bagRow * ut + selectedIndex;
                            release();
                            if (items3 != null && idx < items3.size()) {
                                showItemTooltip((Item) items3.elementAt(idx), (GameCanvas.screenWidth - (ut << 1) * 21 >> 1) + selectedIndex * 42 + 36, (GameCanvas.screenHeight - picturepackage.getHeight() >> 1) + bagRow * 42 + 36);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the game finished, then sends a zero byte followed by the 64-bit id.
     */
    public final void requestPurchase(long id) {
        game.markFinished();
        Packet pack = new Packet(11117);
        pack.writeByte((byte) 0);
        pack.writeLong(id);
        GameClient.sendMessage(pack);
    }

    /**
     * Wire format: an unsigned byte count, then for each entry a short id, a short type, a string
     * and a signed byte quantity. The read order must match the sender. The list is replaced, not
     * appended to.
     */
    public final void readItemList3(Packet pack) {
        itemList = new Vector();
        setPageState((byte) 0, (byte) 0, (byte) 0);
        // Masking keeps counts 128 to 255 from turning negative, so the count ranges from 0 to
        // 255.
        int size = pack.readByte() & 255;
        for (int i = 0; i < size; i++) {
            short itemId = pack.readShort();
            short type = pack.readShort();
            String name = pack.readString();
            byte qty = pack.readByte();
            Item it = new Item(itemId, (byte) 93, type, (byte) 0, name, qty, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
            itemList.addElement(it);
        }
        game.setState((byte) 30);
    }

    public final void drawBuyPage(final String title) {
        javax.microedition.ui.Image img = GameCanvas.loadIcon(835);
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16250346);
        int gap = 0;
        // Tile count is the ceiling of width over tile width, so the last partial tile still
        // covers the edge. Example: width 480 with 100 px tiles gives 5.
        int wcount = GameCanvas.screenWidth / img.getWidth();
        int extra = (GameCanvas.screenWidth % img.getWidth()) > 0 ? 1 : 0;
        wcount += extra;
        for (int i = 0; i < wcount; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, img, 0, 0, img.getWidth(), img.getHeight(), 0, gap + img.getWidth() * i, 0, 20);
        }
        String gF_t = (kindName == null ? title : kindName);
        // kindName overrides the passed title. Centring assumes 18 px per character.
        Painter.drawOutlinedTextColor(gF_t, (GameCanvas.screenWidth - gF_t.length() * 18 >> 1), gap + (img.getHeight() - 20 >> 1), (byte) 1, (byte) 2, 20);

        int attek = gap + img.getHeight() + 2 + 8;

        int top = attek;

        // At most 10 names are shown. Once selectedIndex passes the ninth, the list scrolls so the
        // selection is the last visible line. Example: 15 names with selectedIndex 12 shows names
        // 3 to 12.
        int tops = skillNames.length < 10 ? skillNames.length : 10;
        int center = selectedIndex - tops + 1 >= 0 ? selectedIndex - tops + 1 : 0;
        for (int ii = 0; ii < tops; ii++) {
            Painter.drawTextColored(skillNames[center + ii], gap + 18, top, (byte) 1, 20);
            if (selectedIndex == center + ii) {
                Painter.fillTranslucentArea(GameCanvas.graphics2, gap + 9, top, 108, 20, true);
            }
            top += 24;
        }
        int top3 = attek;
        // The table sits right of the name list at x 135 and is split into three equal columns.
        Painter.fillRectPair(gap + 135, top3, GameCanvas.screenWidth - 72 - 18 - 54, 20, 8, 12222797);
        for (int wi = 0; wi < columnHeaders.length; wi++) {
            if (columnHeaders[wi] != null) {
                Painter.drawTextColored(columnHeaders[wi], gap + 135 + 18 + ((GameCanvas.screenWidth - 72 - 18 - 54) / 3) * wi, attek, (byte) 1, 20);
            }
        }
        if (recordIds != null) {
            // Shows at most 7 records, scrolled by selectedRow under the same rule. recordNames
            // must be at least as long as recordIds. Kinds and values are drawn only when present,
            // and kinds are shown one-based.
            int tops2 = recordIds.length < 7 ? recordIds.length : 7;
            center = selectedRow - tops2 + 1 >= 0 ? selectedRow - tops2 + 1 : 0;
            for (int j = 0; j < tops2; j++) {
                top3 += 30;
                if (recordKinds != null) {
                    Painter.drawTextColored((recordKinds[j + center] + 1) + "", gap + 135 + 18, top3, (byte) 1, 20);
                }
                if (recordNames[j + center] != null) {
                    Painter.drawTextColored(recordNames[j + center], gap + 135 + 18 + ((GameCanvas.screenWidth - 72 - 18 - 54) / 3) * 1, top3, (byte) 1, 20);
                }
                if (recordValues != null) {
                    Painter.drawTextColored(recordValues[j + center] + "", gap + 135 + 18 + ((GameCanvas.screenWidth - 72 - 18 - 54) / 3) * 2, top3, (byte) 1, 20);
                }

                if (selectedRow == j + center) {
                    Painter.fillTranslucentArea(GameCanvas.graphics2, 135 + gap, top3, GameCanvas.screenWidth - 72 - 18 - 54, 20, true);
                }
            }
        }
        // Index 7 shows no footer line and index 9 uses a different label. A level of zero or less
        // is shown as "-".
        if (selectedIndex != 7) {
            if (selectedIndex == 9) {
                Painter.drawTextColored("x\u1ebfp h\u1ea1ng trong bang h.nay c\u1ee7a b\u1ea1n:" + (kindLevel <= 0 ? "-" : (kindLevel + "")), gap + 18, GameCanvas.screenHeight - 20 - 20, (byte) 1, 20);
            } else {
                Painter.drawTextColored("H.nay c\u1ee7a b\u1ea1n:" + (kindLevel <= 0 ? "-" : (kindLevel + "")), gap + 18, GameCanvas.screenHeight - 20 - 20, (byte) 1, 20);
            }
        }
        Painter.drawTextColored(currentPage + "/" + pageCount2 + "trang", (GameCanvas.screenWidth >> 1) + gap, GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang tr\u01b0\u1edbc", gap + (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2), GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang sau", (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2), GameCanvas.screenHeight - 20, (byte) 1, 17);

        int gap_f = 5;
        int w = GameCanvas.loadIcon(805).getWidth();
        int h_z = GameCanvas.loadIcon(815).getHeight();
        Painter.drawStatusIcons(-1, (GameCanvas.screenWidth - w - gap_f) + gap, GameCanvas.screenHeight - h_z);
    }

    /** Puts the pet into breeding's first slot (window 54); handlePetSlot reads the reply. */
    public final void requestClose(long petId) {
        game.markFinished();
        Packet pack = new Packet(11122);
        pack.writeLong(petId);
        GameClient.sendMessage(pack);
    }

    public final void handleTouchExchange(final int x, final int y) {
        javax.microedition.ui.Image img = GameCanvas.loadIcon(835);
        final int w = GameCanvas.loadIcon(805).getWidth(), h = GameCanvas.loadIcon(805).getHeight();
        final int w_z = GameCanvas.loadIcon(815).getWidth(), h_z = GameCanvas.loadIcon(815).getHeight();
        if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - h, w, h)) {
            return;
        }
        // Closing drops the exchange menu, tier and help data, so they must be loaded again before
        // the page is drawn.
        if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - w_z, GameCanvas.screenHeight - h_z, w_z, h_z)) {
            menuItems = null;
            tierKinds = null;
            tierValues = null;
            helpTexts = null;
            tab = 0;
            setPageState((byte) 0, (byte) 0, (byte) 0);
            game.resetAll();
            return;
        } else if (GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2) - (javax.microedition.ui.TextFont.stringWidth("trang tr\u01b0\u1edbc") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
            if (currentPage <= 1) {
                game.messageBox.post("trang th\u1ee9 1 h.nay!", (byte) 0);
            } else {
                currentPage = (byte) (currentPage - 1 <= 0 ? 1 : (currentPage - 1));
                // Going back a page moves the selection back four, never below 0. Going forward
                // moves it four ahead, clamped to the last option.
                selectedIndex = (byte) (selectedIndex >= 4 ? (selectedIndex - 4) : 0);
            }
        } else if (GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2) - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
            if (currentPage >= pageCount2) {
                game.messageBox.post("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
            } else {
                currentPage = (byte) (currentPage + 1 >= pageCount2 ? pageCount2 : (currentPage + 1));
                selectedIndex = (byte) (selectedIndex + 4 <= menuItems.length - 1 ? (selectedIndex + 4) : menuItems.length - 1);
            }
        } else {
            int gap = 0;
            int item = img.getHeight() + 2 + 8, start, end;
            int left = (GameCanvas.screenWidth - 420 >> 1) + gap;
            // Pages are one-based, and page 0 is treated as page 1. Each page shows four options:
            // start is (page - 1) * 4 and end is capped at the option count. Example: 10 options
            // on page 3 gives 8 and 9.
            int s = (currentPage - 1) < 0 ? 0 : (currentPage - 1);
            // four options per page
            start = s * 4;
            end = currentPage * 4 > menuItems.length ? menuItems.length : currentPage * 4;
            for (int i = start; i < end; i++) {
                // i % 4 gives the option's slot on the page. Each slot is 30 px tall and spans a
                // 420 px wide area centred on the screen.
                if (GameUtil.isInsideInclusive(x, y, left, i % 4 * 30 + (item - 5), GameCanvas.screenWidth - (left << 1), 30)) {
                    // The first tap selects an option. A second tap on the same option starts the
                    // exchange.
                    if (selectedIndex == i) {
                        final byte choice = selectedIndex;
                        // Option i is paid with amounts[i], so the order of menuItems must match
                        // this table.
                        final int[] amounts = new int[]{100, 200, 300, 500, 1000, 2000, 3000, 5000};
                        final int yuanbao = amounts[choice];
                        final String orderId = this.game.statusText;
                        final String recharge = this.game.playerName;

                        Game3.Exchange(PGUPMidlet.getInstance(), yuanbao, orderId, recharge, new ExchangeHandler(this, yuanbao, orderId, recharge));
                        return;
                    } else {
                        selectedIndex = (byte) i;
                    }
                }
            }
        }
    }

    public final void requestExchange(long id) {
        game.markFinished();
        Packet pack = new Packet(11118);
        pack.writeLong(id);
        GameClient.sendMessage(pack);
    }

    public final void readBalance(Packet pack) {
        balance = pack.readInt();
    }

    public final void drawExchangePage(final String title) {
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        javax.microedition.ui.Image img = GameCanvas.loadIcon(835);
        int gap = 0;
        int wcount = GameCanvas.screenWidth / img.getWidth();
        int extra = (GameCanvas.screenWidth % img.getWidth()) > 0 ? 1 : 0;
        wcount += extra;
        for (int i = 0; i < wcount; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, img, 0, 0, img.getWidth(), img.getHeight(), 3, gap + img.getWidth() * i, 0, 20);
        }
        Painter.drawTextColored(title, GameCanvas.screenWidth - title.length() * 18 >> 1, gap + (img.getHeight() - 20 >> 1), (byte) 1, 20);
        int attek = gap + img.getHeight() + 2 + 8;
        int top3 = attek;
        int left = 18;
        Painter.fillRectPair(left + gap, top3, GameCanvas.screenWidth - (left << 1), 20, 8, 12222797);
        for (int wi = 0; wi < tabNames.length; wi++) {
            if (tabNames[wi] != null) {
                Painter.drawTextColored(tabNames[wi], GameCanvas.screenWidth / 3 * wi + GameCanvas.screenWidth / 6 - 18, top3, (byte) 1, 20);
            }
        }
        top3 += 30;
        // Up to 10 rows, scrolled by selectedIndex the same way as the buy page. Each row draws as
        // many cells as it holds.
        int tops2 = tableRows.length < 10 ? tableRows.length : 10;
        int center = selectedIndex - tops2 + 1 >= 0 ? selectedIndex - tops2 + 1 : 0;
        for (int j = 0; j < tops2; j++) {
            for (int t = 0; t < tableRows[j + center].length; t++) {
                Painter.drawTextColored(tableRows[j + center][t], GameCanvas.screenWidth / 3 * t + GameCanvas.screenWidth / 6 - 18, top3, (byte) 1, 20);
            }
            if (selectedIndex == j + center) {
                Painter.fillTranslucentArea(GameCanvas.graphics2, left + gap, top3, GameCanvas.screenWidth - (left << 1), 20, true);
            }
            top3 += 20;
        }
        Painter.drawTextColored(currentPage + "/" + pageCount2 + "trang", (GameCanvas.screenWidth >> 1) + gap, GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang tr\u01b0\u1edbc", gap + (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2), GameCanvas.screenHeight - 20, (byte) 1, 17);
        Painter.drawTextColored("trang sau", (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2), GameCanvas.screenHeight - 20, (byte) 1, 17);

        int gap_f = 5;
        int w = GameCanvas.loadIcon(805).getWidth();
        int h_z = GameCanvas.loadIcon(815).getHeight();
        Painter.drawStatusIcons(-1, (GameCanvas.screenWidth - w - gap_f) + gap, GameCanvas.screenHeight - h_z);
    }

    /**
     * Hides the confirm, choice and bag overlays before the general reset.
     */
    public final void reset3() {
        setPageState((byte) 0, (byte) 0, (byte) 0);
        game.confirmDialog.active = false;
        game.choiceDialog.visible = false;
        game.bagPanel.active = false;
        game.resetAll();
    }

    /**
     * Replies 10342 (a category page, sent by sendPairAction) and 10348 (a search page, sent by
     * sendRequest) fill the list of window 121. search is kept in dirty, so onClick2 pages the
     * same way. The tab in selectedIndex is kept. Layout: pageCount2, currentPage, count, then
     * count records of long id, byte count and a ξ-separated text.
     */
    public final void readPage(Packet packet, boolean search) {
        dirty = search;
        selectedRow = 0;
        pageCount2 = packet.readByte();
        currentPage = packet.readByte();
        count = packet.readByte();
        if (pageCount2 <= 0) {
            currentPage = 1;
            pageCount2 = 1;
        }
        if (count < 0) {
            count = 0;
        }
        itemIds = new long[count];
        counts2 = new byte[count];
        descriptions2 = new String[count][];
        for (int i = 0; i < count; i++) {
            itemIds[i] = packet.readLong();
            counts2[i] = packet.readByte();
            descriptions2[i] = Painter.splitString(packet.readString(), "\u03be");
        }
        game.setState((byte) 121);
    }

    /**
     * The lists read like readMemberLists; b 6, 7 and 8 open windows 110, 111 and 112.
     */
    public final void readTabs(Packet packet, byte b) {
        readMemberLists(packet, b);
        game.setState((byte) (104 + b));
    }

    /**
     * Reply 10085 fills the list of window 40, whose rows send 10085 again. Layout: pageCount2,
     * currentPage, count, then count records of long id and a ξ-separated row.
     */
    public final void readRewards(Packet packet) {
        pageCount2 = packet.readByte();
        currentPage = packet.readByte();
        int n = packet.readByte();
        listIds = new long[n];
        listEntries = new String[n][];
        for (int i = 0; i < n; i++) {
            listIds[i] = packet.readLong();
            listEntries[i] = Painter.splitString(packet.readString(), "\u03be");
        }
        selectedIndex = 0;
        game.setState((byte) 40);
    }

    /**
     * Reply 10735 to sendToggle fills the ranking table of window 32. Layout: rankTitle, the
     * ξ-separated column heads, flag2, points, pageCount2, currentPage, count, then count records
     * of long id, byte rank, name and int score.
     */
    public final void readDetails(Packet packet) {
        rankTitle = packet.readString();
        columns = Painter.splitString(packet.readString(), "\u03be");
        flag2 = packet.readBoolean();
        points = packet.readInt();
        pageCount2 = packet.readByte();
        currentPage = packet.readByte();
        int n = packet.readByte();
        ids3 = new long[n];
        kinds = new byte[n];
        names = new String[n];
        scores = new int[n];
        for (int i = 0; i < n; i++) {
            ids3[i] = packet.readLong();
            kinds[i] = packet.readByte();
            names[i] = packet.readString();
            scores[i] = packet.readInt();
        }
        selectedRow = 0;
        game.setState((byte) 32);
    }

    /**
     * Replies 11221 and 11223 to onPress2 carry a message; both slots of windows 119 and 127 are
     * emptied for the next try.
     */
    public final void readSlot(Packet packet) {
        game.messageBox.post(packet.readString(), (byte) 0);
        dialogs = new Item[2];
    }

    /**
     * Detach request of window 114 (handleClick action 9, and MessageBox2's confirm 84): the item
     * id and its 1-based slot. The reply 10408 is read by removeItem.
     */
    public final void sendIdAction(long id, byte slot) {
        game.markFinished();
        Packet packet = new Packet(10408);
        packet.writeLong(id);
        packet.writeByte(slot);
        GameClient.sendMessage(packet);
    }

    /**
     * Friend request to a mail sender, the same text command the other "hão hữu" menu items send.
     */
    public final void sendFriendRequest(long id) {
        GameClient.sendText(UiTexts.lookupTextBy + "&6" + id);
    }

    /**
     * Touch of the list pages 33, 34 and 38 drawn by drawListPage: six rows of 40 px per page,
     * paged here from the whole list the readers keep. state tells the list apart (2, 0, 1).
     */
    public final void onPress(int x, int y, int state) {
        int top = GameCanvas.loadIcon(835).getHeight() + 10;
        int closeW = GameCanvas.loadIcon(815).getWidth();
        int closeH = GameCanvas.loadIcon(815).getHeight();
        if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - closeW, GameCanvas.screenHeight - closeH, closeW, closeH)) {
            this.tab = 0;
            setPageState((byte) 0, (byte) 0, (byte) 0);
            this.game.resetAll();
        } else if (GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth >> 1) - (GameCanvas.screenWidth >> 2)
                - (javax.microedition.ui.TextFont.stringWidth("trang tr\u01b0\u1edbc") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
            if (this.currentPage <= 1) {
                this.game.messageBox.post("trang th\u1ee9 1 h.nay!", (byte) 0);
            } else {
                this.currentPage--;
                this.selectedIndex = 0;
            }
        } else if (GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2)
                - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
            if (this.currentPage >= this.pageCount2) {
                this.game.messageBox.post("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
            } else {
                this.currentPage++;
                this.selectedIndex = 0;
            }
        } else if (this.tableRows != null) {
            for (byte row = 0; row < 6 && (this.currentPage - 1) * 6 + row < this.tableRows.length; row++) {
                if (GameUtil.isInsideInclusive(x, y, 18, top + row * 40 - 5, GameCanvas.screenWidth - 36, 30)) {
                    this.selectedIndex = row;
                }
            }
        }
    }

    /**
     * Window 81: the pet panel of window 80 (drawStatPanel) without its experience bar.
     */
    public final void drawStats(int[] xs, int[] ys, int[] ws, int[] hs) {
        drawStatPanel(xs, ys, ws, hs);
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Window 85: the character panel with the text lines of labels3 in the second scroll row, laid
     * out as drawExpBar lays them out.
     */
    public final void drawStatsWithText(int[] xs, int[] ys, int[] ws, int[] hs, String title) {
        int top = drawCharacterPanel(xs, ys, ws, hs, title);
        if (this.labels3 != null) {
            for (int i = 0; i < this.labels3.length && i < 12; i++) {
                Painter.drawRichText(this.labels3[i], i / 6 * 288 + xs[1] + ws[1], i % 6 * 20 + ys[1] + hs[1] + top + 20,
                        (byte) -1, (byte) 1);
            }
        }
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Windows 90 (writing) and 93 (reading): recipient, title and text in the rows onItemClick and
     * handleTapPanel test, then the four attachment cells and the money field.
     */
    public final void drawMail(String title) {
        Image header = GameCanvas.loadIcon(835);
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
        int tiles = GameCanvas.screenWidth / header.getWidth();
        if (GameCanvas.screenWidth % header.getWidth() > 0) {
            tiles++;
        }
        for (int i = 0; i < tiles; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, header, 0, 0, header.getWidth(), header.getHeight(), 3,
                    header.getWidth() * i, 0, 20);
        }
        Painter.drawTextColored(title, GameCanvas.screenWidth - title.length() * 18 >> 1, header.getHeight() - 20 >> 1,
                (byte) 1, 20);
        int y = header.getHeight() + 20;
        String[] fields = {this.emptyText, this.titleText};
        for (int i = 0; i < 2; i++) {
            Painter.drawBorderedPanel(90, y + i * 30, GameCanvas.screenWidth - 18 - 70, 20, 16777215);
            if (fields[i] != null) {
                Painter.drawTextColored(fields[i], 94, y + i * 30, (byte) 1, 20);
            }
        }
        Painter.drawBorderedPanel(90, y + 60, GameCanvas.screenWidth - 18 * 2 - 90, 110, 16777215);
        if (this.footer != null) {
            String[] lines = Painter.wrapText(this.footer, GameCanvas.screenWidth - 18 * 2 - 98);
            for (int i = 0; i < lines.length && i < 5; i++) {
                Painter.drawTextColored(lines[i], 94, y + 60 + i * 20, (byte) 1, 20);
            }
        }
        for (int i = 0; i < 4; i++) {
            int cellX = 72 + 42 * i;
            Painter.iconWidth(cellX, y + 180);
            if (this.equipped != null && i < this.equipped.length && this.equipped[i] != null) {
                this.equipped[i].drawItem(cellX + 2, y + 182, false, 20);
            }
        }
        Painter.drawBorderedPanel(282, y + 186, 168, 20, 16777215);
        Painter.drawTextColored("" + this.level, 286, y + 186, (byte) 1, 20);
        if (this.selectedIndex < 3) {
            Painter.drawFrame(90, y + this.selectedIndex * 30, GameCanvas.screenWidth - 18 - 70, this.selectedIndex == 2 ? 110 : 20);
        } else if (this.selectedIndex == 3) {
            Painter.drawFrame(72 + 42 * this.selectedRow, y + 180, 32, 32);
        } else {
            Painter.drawFrame(282, y + 186, 168, 20);
        }
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
     * Touch of window 79 (drawGridScreen): the close key goes back, a cell of the 6x2 item grid
     * is selected and its item shown.
     */
    public final void onClick(int x, int y) {
        int closeW = GameCanvas.loadIcon(815).getWidth();
        int closeH = GameCanvas.loadIcon(815).getHeight();
        if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - closeW, GameCanvas.screenHeight - closeH, closeW, closeH)) {
            release();
            setPageState((byte) 0, (byte) 0, (byte) 0);
            GameCanvas.popKey();
            return;
        }
        int left = (GameCanvas.screenWidth - 462 >> 1) + (GameCanvas.loadIcon(555).getWidth() >> 2) * 5;
        int top = GameCanvas.loadIcon(835).getHeight() + 20;
        for (byte row = 0; row < 2; row++) {
            for (byte column = 0; column < 6; column++) {
                if (GameUtil.isInsideInclusive(x, y, column * 56 + left, row * 56 + top, 36, 36)) {
                    this.selectedIndex = column;
                    this.selectedRow = row;
                    release();
                    if (this.equipped2 != null && row * 6 + column < this.equipped2.length) {
                        showItemTooltip(this.equipped2[row * 6 + column], column * 56 + left + 36, row * 56 + top + 36);
                    }
                    return;
                }
            }
        }
    }
}
