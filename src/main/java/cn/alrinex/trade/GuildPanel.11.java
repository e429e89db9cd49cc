package cn.alrinex.trade;

import java.util.Vector;
import javax.microedition.ui.Image;

/**
 * Panel that draws the status and paged list screens and turns touches into selection changes,
 * tooltips and item menus.
 */
public final class GuildPanel implements GameConstants {

    GameCanvas canvas;

    public byte mode2;

    public Item selectedItem;

    byte pageCount2;

    public int freePoints;

    int[][] grid;

    /**
     * Encodes the vertical selection for touch handling. Rows 0 and 1 are the two rows of worn
     * equipment slots, and rows from 2 up are bag rows, so bag row = selectedRow - 2.
     */
    public byte selectedRow;

    public int colCount;

    public int offset;

    public String[] labels;

    public String caption;

    private String[] labels3;

    public boolean busy2;

    public boolean busy;
    public boolean locked;

    public boolean canInspect;

    byte currentPage;

    public byte activeTab;
    /**
     * Column within the selected row: 0 to 5 for worn slots, 0 to 7 for bag cells, and 8 or 9 for
     * the two columns of side equipment slots.
     */
    public byte selectedIndex;

    public Vector items3;
    private int[] iconIds;

    private byte iconIndex;

    private int curHp;
    private int cursor;

    private int attack;
    private int defense;

    private short level2;

    private String title;

    /**
     * slots2[0] holds the twelve worn slots by slot number. slots2[1] holds the side slots,
     * indexed 0 to 5.
     */
    private Item[][] slots2;

    /**
     * Number of usable bag cells. Cells at this index and beyond ignore touches.
     */
    private byte bagCapacity;

    private static byte minRow;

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

        AnimationPlayer player = this.canvas.getCreature(level2);
        if (player != null) {
            player.setSequence(this.canvas.spriteData[2], (short) iconIndex);

            player.drawFrame(dx + (GameCanvas.loadIcon(555).getWidth() >> 1),
                    dy + (GameCanvas.loadIcon(555).getHeight() >> 2) * 3,
                    this.canvas.spriteData[2], false);

            player.advance(this.canvas.spriteData[2]);
        }

        // One value per status frame. statusFrames must have at most three entries or the lookup
        // runs past this array. A null value leaves its frame without text.
        String[] stringValues = {this.title, String.valueOf(hintTab), String.valueOf(curHp) + "/" + String.valueOf(cursor)};
        for (int i0 = 0; i0 < this.canvas.gameFlow.statusFrames.length; ++i0) {
            // Frames fill columns of four from top to bottom, with each further column a third of
            // the screen to the right and a row pitch of 1.5 frame heights.
            int x = dx + (GameCanvas.loadIcon(555).getWidth() >> 3) * 10 + (i0 >> 2) * (GameCanvas.screenWidth / 3);
            int y = dy + i0 % 4 * (this.canvas.gameFlow.statusFrames[i0].getHeight() >> 1) * 3;
            GameUtil.drawImage(GameCanvas.graphics2, this.canvas.gameFlow.statusFrames[i0], x, y, 0x14);

            if (stringValues[i0] != null) {
                Painter.drawTextColored(stringValues[i0], x + ((this.canvas.gameFlow.statusFrames[i0].getWidth()) >> 1) * 3,
                        y + ((this.canvas.gameFlow.statusFrames[i0].getHeight() - 20) >> 1), (byte) 1, 0x14);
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
        for (int i0 = 0; i0 < this.canvas.gameFlow.slotFrames.length; ++i0) {
            int x = dx + (this.canvas.gameFlow.slotFrames[i0].getWidth()) + ((i0 / 5) * (GameCanvas.screenWidth >> 5)) * 17;
            int y = dy + ((this.canvas.gameFlow.slotFrames[i0].getHeight() >> 1) * 3 * (i0 % (5))) + (this.canvas.gameFlow.slotFrames[i0].getHeight());

            GameUtil.drawImage(GameCanvas.graphics2, this.canvas.gameFlow.slotFrames[i0], x, y, 0x14);
            if (i0 < 5) {
                GameUtil.drawNumber(GameCanvas.graphics2, imgNumbers, iconIds[i0],
                        x + ((this.canvas.gameFlow.slotFrames[i0].getWidth()) << 1),
                        y + ((this.canvas.gameFlow.slotFrames[i0].getHeight()) - dh >> 1),
                        w0, 0x30);
            } else {
                GameUtil.drawNumber(GameCanvas.graphics2, imgNumbers, iconIds[i0],
                        x + ((this.canvas.gameFlow.slotFrames[i0].getWidth() >> 1) * 3),
                        y + ((this.canvas.gameFlow.slotFrames[i0].getHeight()) - dh >> 1),
                        w0, 0x14);
            }

        }
        // Only the last description is shown, wrapped to 10/32 of the screen width; on a 240 px
        // screen that is 70 px.
        Painter.drawColoredText(Painter.fillTextLine(descriptions[descriptions.length - 1], (GameCanvas.screenWidth >> 5) * 10), (GameCanvas.screenWidth >> 5) * 10, dy + (this.canvas.gameFlow.slotFrames[0].getHeight()), (byte) 1, 0x14);

        dy += this.canvas.gameFlow.slotFrames[0].getHeight();

        dy += this.canvas.gameFlow.slotFrames[0].getHeight();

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
        GameUtil.drawImage(GameCanvas.graphics2, this.canvas.gameFlow.buttonImages[0],
                (GameCanvas.screenWidth >> 2) + 0,
                ((20 - this.canvas.gameFlow.buttonImages[0].getHeight()) >> 1) + top, 0x11);
        GameUtil.drawImage(GameCanvas.graphics2, this.canvas.gameFlow.buttonImages[1],
                ((GameCanvas.screenWidth >> 2) * 3) + 0,
                ((20 - this.canvas.gameFlow.buttonImages[1].getHeight()) >> 1) + top, 0x11);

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
                                ((20 - this.canvas.gameFlow.buttonImages[2].getHeight()) >> 1) + top + (selectedIndex * 50), (boxWidth >> 3) * 5, this.canvas.gameFlow.buttonImages[2].getHeight(), 10066329);
                        GameUtil.drawImage(GameCanvas.graphics2, this.canvas.gameFlow.buttonImages[2],
                                (boxWidth >> 3) * 5 + 54,
                                ((20 - this.canvas.gameFlow.buttonImages[2].getHeight()) >> 1) + top + (selectedIndex * 50), 0x14);
                    }

                    // Multi-line entries move down by half the gap between the 20 px line and the
                    // marker image. Single-line entries use no offset.
                    int i2 = pageEntries[entry].length > 1 ? (20 - this.canvas.gameFlow.buttonImages[2].getHeight()) >> 1 : 0;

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
    private byte lastAction;
    private String[] descriptions;
    private String[][] pageEntries;
    private byte hintTab;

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
            // stopping the player controller and clearing the flow state.
            if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5 - closeButtonW, GameCanvas.screenHeight - closeButtonH, closeButtonW, closeButtonH)) {
                this.canvas.playerController.stop();
                this.canvas.gameFlow.clearState();
                reset();
            } else if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, titleBarHeight)) {
                this.canvas.handles.touchX[0] = x;
                this.canvas.handles.touchY[0] = 0;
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
                                        this.canvas.dialogs.show(GameText.slotNames[slot], slotX + 36, slotY + 36);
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
                                                    this.canvas.choiceDialog.showChoices(GameText.equipMenus[slot + 1][2], (byte) 0x4B);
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
                                                    this.canvas.choiceDialog.data = vector;
                                                    return;
                                                }
                                                if (this.slots2[0][slot].tier == 1) {
                                                    this.canvas.choiceDialog.showChoices(GameText.equipMenus[slot + 1][3], (byte) 0x4B);
                                                    Vector vector = new Vector();
                                                    vector.addElement(this.items3);
                                                    vector.addElement(this.slots2[0][slot]);
                                                    vector.addElement(new byte[]{this.selectedIndex,
                                                                this.selectedRow, this.activeTab});
                                                    this.canvas.choiceDialog.data = vector;
                                                }
                                                return;
                                            default: {
                                                this.canvas.choiceDialog.showChoices(GameText.equipMenus[slot + 1][1], (byte) 0x4B);
                                                Vector vector = new Vector();
                                                vector.addElement(this.items3);
                                                vector.addElement(this.slots2[0][slot]);
                                                vector.addElement(new byte[]{this.selectedIndex,
                                                            this.selectedRow, this.activeTab});
                                                this.canvas.choiceDialog.data = vector;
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
                                this.canvas.dialogs.show(GameText.slotNames[slot], slotX + 36, slotY + 36);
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
                                this.canvas.choiceDialog.showChoices(new String[]{"m\u1edf",
                                            "xem"}, (byte) 0x4B);
                                Vector vector = new Vector();
                                vector.addElement(this.items3);
                                vector.addElement(this.selectedItem);
                                vector.addElement(new byte[]{this.selectedIndex,
                                            this.selectedRow, this.activeTab});
                                this.canvas.choiceDialog.data = vector;
                            } else if (this.selectedIndex < 8) {
                                this.canvas.choiceDialog.showChoices(new String[]{"k\u00fd g\u1eedi v\u1eadt ph\u1ea9m",
                                            "xem"}, (byte) 0x4B);
                                Vector vector = new Vector();
                                vector.addElement(this.items3);
                                vector.addElement(this.selectedItem);
                                vector.addElement(new byte[]{this.selectedIndex,
                                            this.selectedRow, this.activeTab});
                                this.canvas.choiceDialog.data = vector;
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
                                this.canvas.choiceDialog.showChoices(new String[]{"m\u1edf",
                                            "xem"}, (byte) 0x43);
                            } else {
                                this.canvas.choiceDialog.showChoices(new String[]{"\u0111i\u1ec1u ch\u1ec9nh",
                                            "xem"}, (byte) 0x43);
                            }
                            Vector vector = new Vector();
                            vector.addElement(this.items3);
                            vector.addElement(this.selectedItem);
                            vector.addElement(new byte[]{this.selectedIndex,
                                        this.selectedRow, this.activeTab});
                            this.canvas.choiceDialog.data = vector;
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
                                                    this.canvas.choiceDialog.showChoices(GameText.equipMenus[this.selectedItem.quality][0], (byte) 0x4B);
                                                    Vector vector = new Vector();
                                                    vector.addElement(this.items3);
                                                    vector.addElement(this.selectedItem);
                                                    vector.addElement(new byte[]{this.selectedIndex,
                                                                this.selectedRow, this.activeTab});
                                                    this.canvas.choiceDialog.data = vector;
                                                    break;
                                                }
                                                if (this.selectedItem.tier == 1) {
                                                    this.canvas.choiceDialog.showChoices(GameText.equipMenus[this.selectedItem.quality][1], (byte) 0x4B);
                                                    Vector vector = new Vector();
                                                    vector.addElement(this.items3);
                                                    vector.addElement(this.selectedItem);
                                                    vector.addElement(new byte[]{this.selectedIndex,
                                                                this.selectedRow, this.activeTab});
                                                    this.canvas.choiceDialog.data = vector;
                                                }
                                                break;
                                            default:
                                                // Tiers 0 and 2 share the first menu, tier 1 gets
                                                // the unequip menu, and any other tier opens
                                                // nothing.
                                                switch (this.selectedItem.tier) {
                                                    case 0:
                                                    case 2: {
                                                        this.canvas.choiceDialog.showChoices(GameText.equipMenus[this.selectedItem.quality][0], (byte) 0x4B);
                                                        Vector vector = new Vector();
                                                        vector.addElement(this.items3);
                                                        vector.addElement(this.selectedItem);
                                                        vector.addElement(new byte[]{this.selectedIndex,
                                                                    this.selectedRow, this.activeTab});
                                                        this.canvas.choiceDialog.data = vector;

                                                        // The tutorial step is advanced only when the player
                                                        // is ready and boardPhase is 2. The kind 2 menu
                                                        // below uses phase 7 instead.
                                                        if (this.canvas.isPlayerReady) {
                                                            switch (this.canvas.boardPhase) {
                                                                case 2:
                                                                    this.canvas.setTutorialState(this.canvas.isPlayerReady, (byte) 1, this.canvas.boardPhase);
                                                                    break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    case 1: {
                                                        this.canvas.choiceDialog.showChoices(GameText.unequipMenu, (byte) 0x4B);
                                                        Vector vector = new Vector();
                                                        vector.addElement(this.items3);
                                                        vector.addElement(this.selectedItem);
                                                        vector.addElement(new byte[]{this.selectedIndex,
                                                                    this.selectedRow, this.activeTab});
                                                        this.canvas.choiceDialog.data = vector;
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
                                                this.canvas.choiceDialog.showChoices(GameText.boxMenus[0], (byte) 0x4B);
                                                Vector vector = new Vector();
                                                vector.addElement(this.items3);
                                                vector.addElement(this.selectedItem);
                                                vector.addElement(new byte[]{this.selectedIndex,
                                                            this.selectedRow, this.activeTab});
                                                this.canvas.choiceDialog.data = vector;
                                                break;
                                            }
                                            if (this.selectedItem.tier == 1) {
                                                this.canvas.choiceDialog.showChoices(GameText.boxMenus[1], (byte) 0x4B);
                                                Vector vector = new Vector();
                                                vector.addElement(this.items3);
                                                vector.addElement(this.selectedItem);
                                                vector.addElement(new byte[]{this.selectedIndex,
                                                            this.selectedRow, this.activeTab});
                                                this.canvas.choiceDialog.data = vector;
                                            }
                                            break;
                                        default: {
                                            this.canvas.choiceDialog.showChoices(GameText.useMenus[this.selectedItem.quality], (byte) 0x4B);
                                            Vector vector = new Vector();
                                            vector.addElement(this.items3);
                                            vector.addElement(this.selectedItem);
                                            vector.addElement(new byte[]{this.selectedIndex,
                                                        this.selectedRow, this.activeTab});
                                            this.canvas.choiceDialog.data = vector;

                                            if (this.canvas.isPlayerReady) {
                                                switch (this.canvas.boardPhase) {
                                                    case 7:
                                                        this.canvas.setTutorialState(this.canvas.isPlayerReady, (byte) 1, this.canvas.boardPhase);
                                                        break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                case 3: {
                                    this.canvas.choiceDialog.showChoices(GameText.materialMenus[0], (byte) 0x4B);
                                    Vector vector = new Vector();
                                    vector.addElement(this.items3);
                                    vector.addElement(this.selectedItem);
                                    vector.addElement(new byte[]{this.selectedIndex,
                                                this.selectedRow, this.activeTab});
                                    this.canvas.choiceDialog.data = vector;
                                    break;
                                }
                                case 4: {
                                    this.canvas.choiceDialog.showChoices(GameText.questMenus[0], (byte) 0x4B);
                                    Vector vector = new Vector();
                                    vector.addElement(this.items3);
                                    vector.addElement(this.selectedItem);
                                    vector.addElement(new byte[]{this.selectedIndex,
                                                this.selectedRow, this.activeTab});
                                    this.canvas.choiceDialog.data = vector;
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

}
