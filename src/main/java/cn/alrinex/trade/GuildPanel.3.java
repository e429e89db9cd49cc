package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Vector;

/**
 * Each handleTap method tests the touch against its regions in a fixed order and returns on the
 * first hit, so earlier regions shadow later ones. Each apply method must read packet fields in
 * exactly the order the server writes them.
 */
public final class GuildPanel implements GameConstants {
  public long[] itemIds;
  public byte kind;
  String title;
  int total;
  byte subTab;
  byte subRow;
  byte subColumn;
  public int coins;
  public byte moneyType;
  public Item[][] slots;
  public long[] ids;
  String[] helpLines;
  String[][] itemLists;
  short[] itemLevels;
  long expiry;
  public byte borderTheme;
  public boolean busy;
  public long ownerId;
  public byte ownerLevel;
  public Item[] equipped;
  public int level;
  public String message;
  int[][] grid;
  private byte viewMode;
  private String[] labels3;
  private Vector bagItems;
  private int goldAmount;
  private Vector items2;
  private byte[] lockStates;
  public byte selectedIndex;
  public byte selectedRow;
  public byte selectedColumn;
  public byte bagRow;
  public byte tab;
  public Item selectedItem;
  byte pageCount;
  byte currentPage;
  public int[] counts3;
  public int freePoints;
  public int offset;
  public Vector items3;
  public Vector altItems;
  String[] names;
  public final byte columnCount;
  public final byte rowCount;
  public String titleText;
  public String emptyText;
  public String footer;
  GameCanvas game;
  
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
      GameCanvas.exit();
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
    // never exceeds pageCount.
    int nextButtonX = (GameCanvas.screenWidth >> 1) + (GameCanvas.screenWidth >> 2);
    if (GameUtil.isInsideInclusive(x, y, nextButtonX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1), GameCanvas.screenHeight - 20, 54, 20)) {
      if (this.currentPage >= this.pageCount) {
        this.game.messageBox.post("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
      } else {
        if (++this.currentPage >= this.pageCount) {
          this.currentPage = this.pageCount;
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
    // Gold is read before the bank amount; the state switch happens only after both reads.
    this.goldAmount = packet.readInt();
    GameCanvas.player.bankAmount = packet.readInt();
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
            NetClient.send(actionPacket);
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
      this.game.confirmDialog.open(GameStrings.replyActions, false, (byte) 93);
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
      this.game.animator.play(GameStrings.lookupTextBG);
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
      for (int table = 0; table < this.byteTablesB.length; ++table) {
        if (this.byteTablesB[table] != null) {
          for (int entry = 0; entry < this.byteTablesB[table].length; ++entry) {
            this.byteTablesA[table][entry] = this.byteTablesB[table][entry];
          }
        }
      }
      
      // Entry [1][6] drives music: 0 enables it and 1 disables it; any other value leaves the flag
      // unchanged.
      if (this.byteTablesA[1][6] == 0) {
        this.enabledFlags[1] = true;
      } else if (this.byteTablesA[1][6] == 1) {
        this.enabledFlags[1] = false;
      }
      
      GuildPanel guildPanel = this.game.battle;
      sendItemAction(this.byteTablesA[0][0], this.byteTablesA[0][1]);
      if (this.enabledFlags[1] && this.byteTablesA[1][6] == 0) {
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
      
      for (int table = 0; table < this.byteTablesA.length; ++table) {
        if (this.byteTablesA[table] != null) {
          for (int i = 0; i < this.byteTablesA[table].length; ++i) {
            // Any difference between the two tables prompts the save question instead of closing;
            // the prompt receives the current tab and the edited table.
            if (this.byteTablesA[table][i] != this.byteTablesB[table][i]) {
              this.game.messageBox.post("option c\u00f3 save game ko?", (byte) 2, (byte) 50);
              Vector prompt = new Vector();
              prompt.addElement(new byte[]{this.selectedIndex});
              prompt.addElement(this.byteTablesB);
              this.game.messageBox.args = prompt;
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
          if (this.currentPage >= this.pageCount) {
            this.game.messageBox.post("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
          } else {
            if (++this.currentPage >= this.pageCount) {
              this.currentPage = this.pageCount;
            }
          }
        } else if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, panelIcon.getHeight())) {
          // Taps in the top strip are handed to the button bar with the y value forced to 0.
          this.game.buttonBar.touchX[0] = x;
          this.game.buttonBar.touchY[0] = 0;
        } else if (GameUtil.isInsideInclusive(x, y, 0, baseY, GameCanvas.screenWidth, 20)) {
          for (byte i = 0; i < GameStrings.featureNames.length; ++i) {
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
              for (byte row = 0; row < GameStrings.registrationActions.length; ++row) {
                for (byte col = 0; col < GameStrings.registrationActions[row].length; ++col) {
                  // The buttons are 72x20, with columns 108 pixels apart from x = 90 and rows 40
                  // apart.
                  int buttonX = col * 108 + 90;
                  int buttonY = baseY + 60;
                  buttonY += row * 40;
                  
                  if (GameUtil.isInsideInclusive(x, y, buttonX, buttonY, 72, 20)) {
                    if (this.selectedRow == row && this.selectedColumn == col) {
                      // A second tap on the same button stores its column as the option value for
                      // that row.
                      this.byteTablesB[this.selectedIndex][this.selectedRow] = this.selectedColumn;
                      break;
                    }
                    this.selectedRow = row;
                    this.selectedColumn = col;
                  }
                }
              }
              break;
            case 1:
              for (byte row = 0; row < GameStrings.toggleSettings.length; ++row) {
                for (byte col = 0; col < GameStrings.toggleSettings[row].length; ++col) {
                  int sliceX = col * 72 + 90;
                  // Rows 0 to 3 fill the left half and rows 4 to 7 the right half; row 5 lands in
                  // the right half at vertical slot 1.
                  sliceX += (row >> 2) * (GameCanvas.screenWidth >> 1);
                  int buttonY = baseY + 40;
                  buttonY += row % 4 * 40;
                  
                  if (GameUtil.isInsideInclusive(x, y, sliceX, buttonY, 72, 20)) {
                    if (this.selectedRow == row && this.selectedColumn == col) {
                      this.byteTablesB[this.selectedIndex][this.selectedRow] = this.selectedColumn;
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
}
