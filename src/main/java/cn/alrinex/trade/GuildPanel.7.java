package cn.alrinex.trade;
import java.util.Vector;
import javax.microedition.ui.Image;

public final class GuildPanel implements ChatConstants {
  public byte              mode;
  public byte              subMode;
  public boolean           gemSlot;
  private boolean          hasBonusIcon;
  private byte             bagCapacity;
  private byte             itemCursor;
  int[][]                  table;
  private byte             lastAction;
  private Item[][]         slots2;
  private String[]         labels3;
  private int[]            iconXs;
  private int[]            stats;
  private String           petName;
  private byte             origin;
  private byte             attack;
  private byte             stars;
  private byte             defense;
  private short            creatureId;
  private boolean          isBigLayout;
  private byte             bonusTier;
  public byte              selectedIndex;
  public byte              selectedRow;
  public int[]             counts3;
  public int               freePoints;
  public int               colCount;
  public int               offset;
  public int               limit;
  public int               maxCount;
  public int               count2;
  public int               scrollY;
  public Vector            items3;
  GameCanvas               game;

  /** Draws the creature detail panel: animation, info rows, star rating, attributes and experience bar. */
  public final void drawPanel(int[] xs, int[] ys, int[] widths, int[] heights) {
    int top = this.drawBackground(xs, ys, widths, heights) + 0;
    Painter.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(555), 0, top, 20);
    // getCreature can return null. The badge, bonus icon and animation are then skipped, but the
    // text rows are still drawn.
    AnimationPlayer creature = this.game.getCreature(this.creatureId);
    if (creature != null) {
      Image badge = GameCanvas.loadIcon(this.isBigLayout ? 625 : 665);
      if (this.hasBonusIcon) {
        Image bonus = GameCanvas.loadIcon(1165);
        // The bonus icon sits directly left of the badge, and both are right-aligned to the panel
        // image.
        Painter.drawImage(GameCanvas.graphics2, bonus, GameCanvas.loadIcon(555).getWidth() - bonus.getWidth() - badge.getWidth() + 0, bonus.getHeight() / 2 + top, 20);
      }

      Painter.drawImage(GameCanvas.graphics2, badge, GameCanvas.loadIcon(555).getWidth() - badge.getWidth() + 0, badge.getHeight() / 2 + top, 20);
      // The creature is drawn at the panel's horizontal centre, with the panel height rounded down
      // to a multiple of 4. For a height of 150 that is 148 + top - 4. advance runs after drawing,
      // so each call shows the current frame and then steps it.
      creature.drawFrame((GameCanvas.loadIcon(555).getWidth() >> 1) + 0, (GameCanvas.loadIcon(555).getHeight() >> 2 << 2) + top - 4, this.game.frameData[2], false);
      creature.advance(this.game.frameData[2]);
    }

    String originText = null;
    // Any origin outside 0 to 2 leaves originText null.
    switch (this.origin) {
    case 0:
      originText = new StringBuilder(String.valueOf(Hud.colorTag((byte) 1))).append("hoang d\u00e3").toString();
      break;
    case 1:
      originText = new StringBuilder(String.valueOf(Hud.colorTag((byte) 6))).append("b\u1ea3o b\u1ea3o").toString();
      break;
    case 2:
      originText = new StringBuilder(String.valueOf(Hud.colorTag((byte) 6))).append("\u0111\u1eddi th\u1ee9 2").toString();
      break;
    default:
      break;
    }

    Hud.drawColoredText(originText, 9, top, (byte) -1, 20);
    // A null entry marks the row that shows the star rating instead of text
    String[] values = new String[7];
    values[0] = this.petName;
    // A bonusTier of 0 picks the first label, and any other value picks the second.
    values[1] = this.bonusTier == 0 ? "th\u01b0" : "h\u00f9ng";
    values[2] = "" + (int) this.defense;
    values[3] = "" + (int) this.attack;
    values[4] = this.colCount + "/" + this.limit;
    values[6] = this.offset + "/" + this.maxCount;
    Image emptyStar = GameCanvas.loadIcon(645);
    Image fullStar = GameCanvas.loadIcon(655);
    byte fullStars = (byte) (this.stars >> 1);
    // stars counts half steps. Full stars come from stars >> 1, and lastStar is the slot that gets
    // one more left half. For stars = 5: fullStars = 2, lastStar = 2, so slots 0 and 1 are full
    // and slot 2 is half. For even counts lastStar lands on the last full slot, where redrawing
    // the left half changes nothing. For stars = 1: no full star and a half star at slot 0.
    byte lastStar = (byte) (this.stars % 2 + (fullStars - 1));

    // The loop may run over at most seven labels, since values has seven entries. values[5] is
    // never set, so row 5 is the star row. Even rows go in the left column and odd rows are
    // shifted by a third of the screen, so two rows share each line.
    for (int row = 0; row < this.game.battleState.infoLabels.length; row++) {
      int x = (GameCanvas.loadIcon(555).getWidth() >> 3) * 10 + 0 + row % 2 * (GameCanvas.screenWidth / 3);
      int y = top + (row >> 1) * this.game.battleState.infoLabels[row].getHeight();
      Painter.drawImage(GameCanvas.graphics2, this.game.battleState.infoLabels[row], x, y, 20);
      if (values[row] == null) {
        for (int star = 0; star < 5; star++) {
          // Each star slot is four image widths apart. A star is drawn as the plain image plus a
          // second copy placed one image width to its right with mode 2, so one image covers half
          // a star.
          Painter.drawImage(GameCanvas.graphics2, emptyStar, (this.game.battleState.infoLabels[row].getWidth() >> 1) * 3 + x + (emptyStar.getWidth() << 2) * star,
              ((this.game.battleState.infoLabels[row].getHeight() - emptyStar.getHeight()) >> 1) + y, 20);
          Painter.drawImageRegion(GameCanvas.graphics2, emptyStar, 0, 0, emptyStar.getWidth(), emptyStar.getHeight(), 2,
              (this.game.battleState.infoLabels[row].getWidth() >> 1) * 3 + x + (emptyStar.getWidth() << 2) * star + emptyStar.getWidth(),
              ((this.game.battleState.infoLabels[row].getHeight() - emptyStar.getHeight()) >> 1) + y, 20);
        }

        if (this.stars > 0) {
          for (int star = 0; star < fullStars; star++) {
            Painter.drawImage(GameCanvas.graphics2, fullStar, (this.game.battleState.infoLabels[row].getWidth() >> 1) * 3 + x + (fullStar.getWidth() << 2) * star,
                ((this.game.battleState.infoLabels[row].getHeight() - fullStar.getHeight()) >> 1) + y, 20);
            int starX = (this.game.battleState.infoLabels[row].getWidth() >> 1) * 3 + x + (fullStar.getWidth() << 2) * star;
            Painter.drawImageRegion(GameCanvas.graphics2, fullStar, 0, 0, fullStar.getWidth(), fullStar.getHeight(), 2, fullStar.getWidth() + starX,
                y + ((this.game.battleState.infoLabels[row].getHeight() - fullStar.getHeight()) >> 1), 20);
          }

          // Only the left half is drawn here, which is what turns slot lastStar into a half star.
          Painter.drawImage(GameCanvas.graphics2, fullStar, (this.game.battleState.infoLabels[row].getWidth() >> 1) * 3 + x + (fullStar.getWidth() << 2) * lastStar,
              ((this.game.battleState.infoLabels[row].getHeight() - fullStar.getHeight()) >> 1) + y, 20);
        }
      } else {
        Hud.drawTextColored(values[row], (this.game.battleState.infoLabels[row].getWidth() >> 1) * 3 + x, ((this.game.battleState.infoLabels[row].getHeight() - 20) >> 1) + y, (byte) 1, 20);
      }
    }

    int lineY = (GameCanvas.loadIcon(555).getHeight() >> 3) * 9 + top;
    Painter.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(865), ((GameCanvas.screenWidth - GameCanvas.loadIcon(865).getWidth()) >> 1) + 0, lineY, 20);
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
    for (int index = 0; index < this.game.battleState.petAttrLabels.length - 1; index++) {
      int x = (this.game.battleState.petAttrLabels[index].getWidth() >> 1) + 0 + index / 5 * (GameCanvas.screenWidth >> 5) * 22;
      int y = (this.game.battleState.petAttrLabels[index].getHeight() >> 1) * 3 * (index % 5) + attrTop + this.game.battleState.petAttrLabels[index].getHeight();
      Painter.drawImage(GameCanvas.graphics2, this.game.battleState.petAttrLabels[index], x, y, 20);
      if (index < 5) {
        Painter.drawImage(GameCanvas.graphics2, startIcon, this.game.battleState.petAttrLabels[index].getWidth() + x + startIcon.getWidth(), ((startIcon.getHeight() - digitHeight) >> 1) + y, 20);
        Painter.drawNumber(GameCanvas.graphics2, digits, this.stats[index] + this.counts3[index], this.game.battleState.petAttrLabels[index].getWidth() + x + (startIcon.getWidth() >> 1) * 9,
            ((this.game.battleState.petAttrLabels[index].getHeight() - digitHeight) >> 1) + y, digitWidth, 48);
        // The closing icon is placed after room for three digits.
        Painter.drawImage(GameCanvas.graphics2, endIcon, this.game.battleState.petAttrLabels[index].getWidth() + x + digitWidth * 3 + (startIcon.getWidth() << 2), ((endIcon.getHeight() - digitHeight) >> 1) + y, 20);
        if (this.selectedRow == index) {
          Painter.drawImage(GameCanvas.graphics2, markIcon, this.game.battleState.petAttrLabels[index].getWidth() + x + markIcon.getWidth(), ((markIcon.getHeight() - digitHeight) >> 1) + y, 3);
          Painter.drawImage(GameCanvas.graphics2, markIcon, this.game.battleState.petAttrLabels[index].getWidth() + x + digitWidth * 3 + (startIcon.getWidth() >> 1) * 9, ((markIcon.getHeight() - digitHeight) >> 1) + y, 3);
        }
      } else {
        Painter.drawNumber(GameCanvas.graphics2, digits, this.iconXs[index % 5], this.game.battleState.petAttrLabels[index].getWidth() + x + startIcon.getWidth(),
            ((this.game.battleState.petAttrLabels[index].getHeight() - digitHeight) >> 1) + y, digitWidth, 20);
      }
    }

    // selectedRow indexes bonusDescriptions directly, so it must lie inside that array here.
    Hud.drawColoredText(GameStrings.bonusDescriptions[this.selectedRow], (GameCanvas.screenWidth >> 5) * 12, this.game.battleState.petAttrLabels[0].getHeight() + attrTop, (byte) 1, 20);
    // This is the y of the fifth attribute row (index % 5 == 4), so the free points line up with
    // it.
    int pointsY = (this.game.battleState.petAttrLabels[0].getHeight() >> 1) * 3 * 4 + attrTop + this.game.battleState.petAttrLabels[0].getHeight();
    Painter.drawImage(GameCanvas.graphics2, this.game.battleState.petAttrLabels[10], (GameCanvas.screenWidth >> 1) + (endIcon.getWidth() << 1), pointsY, 48);
    Painter.drawNumber(GameCanvas.graphics2, digits, this.freePoints, (GameCanvas.screenWidth >> 1) + (endIcon.getWidth() >> 1) * 5,
        pointsY + ((this.game.battleState.petAttrLabels[10].getHeight() - digits.getHeight()) >> 1), digitWidth, 20);
    Hud.fillRectPair(10, GameCanvas.screenHeight - 15, GameCanvas.screenWidth - 20, 12, 10, 1526375);
    // A scrollY of zero or less is treated as 1 so the division cannot fail. For count2 = 30 and
    // scrollY = 120 the bar is 25% full, and the clamp keeps it within the track.
    int percent = this.count2 * 100 / (this.scrollY <= 0 ? 1 : this.scrollY);
    int clamped = percent >= 100 ? 100 : percent;
    Hud.fillRectPair(10, GameCanvas.screenHeight - 20, clamped * (GameCanvas.screenWidth - 20) / 100, 12, 10, 13867100);
    Hud.drawTextColored("exp", 10, GameCanvas.screenHeight - 25, (byte) 1, 20);
    Hud.drawTextColored(this.count2 + "/" + this.scrollY, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 25, (byte) 1, 17);
    Hud.drawStatusIcons(5, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
  }

  /** Draws the character with its equipment slots, the bag grid, the side tabs and the item popup. */
  public final void drawItemGrid(int[] xs, int[] ys, int[] widths, int[] heights, String title) {
    int panelWidth = GameCanvas.loadIcon(555).getWidth();
    int panelHeight = GameCanvas.loadIcon(555).getHeight();
    int top = this.drawFrame(xs, ys, widths, heights, title) + 0;
    Painter.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(555), 0, top, 20);
    this.game.drawEntity((panelWidth >> 1) + 0 - GameCanvas.player.offsetX, (panelHeight >> 1) + top - GameCanvas.player.offsetY,
        new byte[]{GameCanvas.player.tintR, GameCanvas.player.tintG, GameCanvas.player.tintB});

    for (int row = 0; row < 2; row++) {
      for (int col = 0; col < 6; col++) {
        // When canRender is set, the equipment columns shift 21 px left, the side tabs shift 84 px
        // right, and the side slot grid is not drawn.
        int x = (panelWidth >> 2) * 5 + (col * 56 + 0) - (GameCanvas.canRender ? 21 : 0);
        int y = row * 56 + top;
        Hud.iconWidth(x, y);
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
          Hud.drawSelectionFrame(x, y, 36, 36);
        }
      }
    }

    int barY = (panelHeight >> 3) * 8 + top;
    drawInfoBox((panelWidth >> 3) + 0, barY, (panelWidth >> 4) * 13, GameCanvas.player.hp, GameCanvas.player.maxHp);
    drawPriceBox((panelWidth >> 3) + 0, barY + 8, (panelWidth >> 4) * 13, GameCanvas.player.mp, GameCanvas.player.maxMp);
    int headerY = barY + (panelHeight >> 3) * 2;
    Hud.fillRectPaint(18, headerY, 330, 20, 12222797);
    Hud.fillRectPaint(GameCanvas.screenWidth - 78 - 18, headerY, 78, 20, 12222797);
    Painter.drawImage(GameCanvas.graphics2, this.game.battleState.bagHeaders[0], 168, ((20 - this.game.battleState.bagHeaders[0].getHeight()) >> 1) + headerY, 17);
    Hud.drawTextColored("(" + this.items3.size() + "/" + (int) this.bagCapacity + ")", (this.game.battleState.bagHeaders[0].getWidth() >> 1) + 168, headerY, (byte) 1, 20);
    if (!GameCanvas.canRender) {
      Painter.drawImage(GameCanvas.graphics2, this.game.battleState.bagHeaders[1], GameCanvas.screenWidth - 84 - 18 + 42, ((20 - this.game.battleState.bagHeaders[1].getHeight()) >> 1) + headerY, 17);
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
        Hud.iconWidth(x, y);
        if (index < this.items3.size()) {
          Item item = (Item) this.items3.elementAt(index);
          item.drawMarker(x, y);
          item.drawItem(((36 - item.cooldown) >> 1) + x, ((36 - item.cooldown) >> 1) + y, true, 20);
          // Only the item whose itemId equals game.lastTime gets the double border, and only while
          // boardMode is 0.
          if (this.game.lastTime == item.itemId && this.game.boardMode == 0) {
            Hud.drawDoubleBorder(x, y, 36, 36);
          }
        }

        // The bag row is selectedRow minus the two equipment rows, and it is compared in absolute
        // rows because firstRow may have scrolled the view.
        if (this.selectedIndex == col && this.selectedRow - 2 == row + firstRow) {
          Hud.drawSelectionFrame(x, y, 36, 36);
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
    Painter.drawImage(GameCanvas.graphics2, firstTab, (GameCanvas.canRender ? 84 : 0) + firstTabX, gridY, 20);
    int secondTabX = sideX - 18 - (slotIcon.getWidth() >> 1);
    Painter.drawImage(GameCanvas.graphics2, slotIcon, (GameCanvas.canRender ? 84 : 0) + secondTabX, gridY + 36, 20);
    int thirdTabX = sideX - 18 - (slotIcon.getWidth() >> 1);
    Painter.drawImage(GameCanvas.graphics2, slotIcon, (GameCanvas.canRender ? 84 : 0) + thirdTabX, gridY + 72, 20);
    Image lastTab = this.lastAction == 2 ? activeTabIcon : tabIcon;
    int lastTabWidth = (this.lastAction == 2 ? activeTabIcon : tabIcon).getWidth();
    int lastTabHeight = (this.lastAction == 2 ? activeTabIcon : tabIcon).getHeight();
    int lastTabX = sideX - 18 - ((this.lastAction != 2 ? tabIcon : activeTabIcon).getWidth() >> 1) + 1;
    Painter.drawImageRegion(GameCanvas.graphics2, lastTab, 0, 0, lastTabWidth, lastTabHeight, 3, (GameCanvas.canRender ? 84 : 0) + lastTabX, gridY + 90, 20);
    int scrollX = sideX - 18 - (scrollIcon.getWidth() >> 1);
    // The scroll icon moves down 14 px for every bag row the selection is below the first.
    Painter.drawImage(GameCanvas.graphics2, scrollIcon, (GameCanvas.canRender ? 84 : 0) + scrollX, Math.max(0, this.selectedRow + 1 - 3) * 14 + gridY + (scrollIcon.getHeight() >> 1), 20);
    byte capacity = this.bagCapacity;
    byte capacityCopy = this.bagCapacity;
    if (!GameCanvas.canRender) {
      for (int slot = 0; slot < 6; slot++) {
        int x = slot % 2 * 42 + sideX;
        int y = slot / 2 * 42 + gridY;
        Hud.iconWidth(x, y);
        if (slot < this.slots2[1].length && this.slots2[1][slot] != null) {
          this.slots2[1][slot].drawMarker(x, y);
          this.slots2[1][slot].drawItem(x, y, false, 20);
        }

        // Side slot columns continue the bag's column numbering, so selectedIndex 8 and 9 are the
        // two side columns past the eight bag columns.
        if (this.selectedIndex == slot % 2 + 8 && this.selectedRow - 2 == slot / 2) {
          Hud.drawSelectionFrame(x, y, 36, 36);
        }
      }
    }

    int buttonsY = gridY + 126;
    int buttonsX = sideX - 336;
    drawActionButtons((GameCanvas.canRender ? 21 : 0) + buttonsX, buttonsY);
    Hud.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    int popupX = (GameCanvas.screenWidth - 294) >> 1;
    int screenHeight = GameCanvas.screenHeight;
    int rows = this.itemCursor >> 3;
    // The popup is 294 px wide (seven 42 px cells), centred horizontally, and its height is
    // counted in 42 px rows. For itemCursor = 10: rows = 1, plus 1 because 10 % 6 > 0, plus 3,
    // giving 5 rows = 210 px, centred vertically.
    this.drawItemPopup(popupX, (screenHeight - ((this.itemCursor % 6 > 0 ? 1 : 0) + rows + 3) * 42) >> 1, this.itemCursor, this.gemSlot);
  }

  /** Draws the player's attribute panel and experience bar, optionally outlining a hint area. */
  public final void drawExpBar(int[] xs, int[] ys, int[] widths, int[] heights, String title, boolean showHint, byte hintArea) {
    int top = this.drawCharacterPanel(xs, ys, widths, heights, title) + 0;
    Image endIcon = GameCanvas.loadIcon(75);
    Image startIcon = GameCanvas.loadIcon(65);
    Image markIcon = GameCanvas.loadIcon(55);
    int digitWidth = GameCanvas.loadIcon(385).getWidth() / 10;
    int digitHeight = GameCanvas.loadIcon(385).getHeight();

    for (int index = 0; index < this.game.battleState.attrLabels.length - 1; index++) {
      int x = (this.game.battleState.attrLabels[index].getWidth() >> 1) + 0 + index / 5 * (GameCanvas.screenWidth >> 5) * 22;
      int y = (this.game.battleState.attrLabels[index].getHeight() >> 1) * 3 * (index % 5) + top + this.game.battleState.attrLabels[index].getHeight();
      Painter.drawImage(GameCanvas.graphics2, this.game.battleState.attrLabels[index], x, y, 20);
      if (index < 5) {
        Painter.drawImage(GameCanvas.graphics2, startIcon, this.game.battleState.attrLabels[index].getWidth() + x + startIcon.getWidth(), ((startIcon.getHeight() - digitHeight) >> 1) + y, 20);
        Painter.drawNumber(GameCanvas.graphics2, GameCanvas.loadIcon(385), this.stats[index] + this.counts3[index], this.game.battleState.attrLabels[index].getWidth() + x + (startIcon.getWidth() >> 1) * 9,
            ((this.game.battleState.attrLabels[index].getHeight() - digitHeight) >> 1) + y, digitWidth, 48);
        Painter.drawImage(GameCanvas.graphics2, endIcon, this.game.battleState.attrLabels[index].getWidth() + x + digitWidth * 3 + (startIcon.getWidth() << 2), ((endIcon.getHeight() - digitHeight) >> 1) + y, 20);
        if (this.selectedRow == index) {
          Painter.drawImage(GameCanvas.graphics2, markIcon, this.game.battleState.attrLabels[index].getWidth() + x + markIcon.getWidth(), ((markIcon.getHeight() - digitHeight) >> 1) + y, 3);
          Painter.drawImage(GameCanvas.graphics2, markIcon, this.game.battleState.attrLabels[index].getWidth() + x + digitWidth * 3 + (startIcon.getWidth() >> 1) * 9, ((markIcon.getHeight() - digitHeight) >> 1) + y, 3);
        }
      } else {
        Painter.drawNumber(GameCanvas.graphics2, GameCanvas.loadIcon(385), this.iconXs[index % 5], this.game.battleState.attrLabels[index].getWidth() + x + startIcon.getWidth(),
            ((this.game.battleState.attrLabels[index].getHeight() - digitHeight) >> 1) + y, digitWidth, 20);
      }
    }

    Hud.drawColoredText(GameStrings.bonusDescriptions[this.selectedRow], (GameCanvas.screenWidth >> 5) * 12, this.game.battleState.attrLabels[0].getHeight() + top, (byte) 1, 20);
    int pointsY = (this.game.battleState.attrLabels[0].getHeight() >> 1) * 3 * 4 + top + this.game.battleState.attrLabels[0].getHeight();
    Painter.drawImage(GameCanvas.graphics2, this.game.battleState.attrLabels[10], (GameCanvas.screenWidth >> 1) + (endIcon.getWidth() << 1), pointsY, 48);
    Painter.drawNumber(GameCanvas.graphics2, GameCanvas.loadIcon(385), this.freePoints, (GameCanvas.screenWidth >> 1) + (endIcon.getWidth() >> 1) * 5,
        pointsY + ((this.game.battleState.attrLabels[10].getHeight() - GameCanvas.loadIcon(385).getHeight()) >> 1), digitWidth, 20);
    Hud.fillRectPair(10, GameCanvas.screenHeight - 15, GameCanvas.screenWidth - 20, 12, 10, 1526375);
    // A maxExp of zero or less is replaced by 1 to avoid dividing by zero, and the clamp below
    // stops the fill from passing the full track width.
    int percent = GameCanvas.player.exp * 100 / (GameCanvas.player.maxExp <= 0 ? 1 : GameCanvas.player.maxExp);
    int clamped = percent >= 100 ? 100 : percent;
    Hud.fillRectPair(10, GameCanvas.screenHeight - 20, clamped * (GameCanvas.screenWidth - 20) / 100, 12, 10, 13867100);
    Hud.drawTextColored("exp", 10, GameCanvas.screenHeight - 25, (byte) 1, 20);
    Hud.drawTextColored(GameCanvas.player.exp + "/" + GameCanvas.player.maxExp, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 25, (byte) 1, 17);
    Hud.drawStatusIcons(5, GameCanvas.screenWidth - GameCanvas.loadIcon(815).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    // hintArea 1 outlines the attribute area and 2 outlines the bottom-left status icon area. Any
    // other value draws no outline.
    if (showHint) {
      switch (hintArea) {
      case 1:
        Hud.drawDoubleBorder(0, 130, GameCanvas.screenWidth - 2, 140);
        break;
      case 2:
        Hud.drawDoubleBorder(0, GameCanvas.screenHeight - GameCanvas.loadIcon(805).getHeight(), GameCanvas.loadIcon(805).getWidth() + 10, GameCanvas.loadIcon(805).getHeight() - 1);
        break;
      default:
        break;
      }
    }
  }
}
