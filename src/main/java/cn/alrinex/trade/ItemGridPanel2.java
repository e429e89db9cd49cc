/*
 * A modal item grid, six columns by four visible rows, that its owner opens with a Vector of Item
 * objects and a kind code, draws every frame and passes taps to. open resets the selection to the
 * top-left cell. draw paints the title box, a right-hand column of up and down buttons with a
 * scroll thumb, and the four rows around the selected row. handleClick moves the selection with
 * the buttons or by tapping, shows the selected item's name through canvas.dialogs, and on a
 * second tap on the same cell opens a dialog whose parameters depend on kind. The field page holds
 * the selected absolute row, so the first visible row is max(0, page - 3).
 */
package cn.alrinex.trade;

import java.util.Vector;

public final class ItemGridPanel2 implements GameConstants {

    /**
     * Gates drawOverlay, draw and handleClick; open sets it, and a tap outside the panel clears
     * it.
     */
    public boolean visible;
    public String title;

    /**
     * Column 0..5 of the selected cell; together with page it gives the item index page * 6 +
     * selectedCol.
     */
    public byte selectedCol;
    public GameCanvas canvas;
    /**
     * Absolute row of the selected cell. It sets the first visible row and offsets the scroll
     * thumb by page * rowStep.
     */
    public byte page;
    /**
     * Chooses what a second tap on an occupied cell opens: 0, 99, 100, 101, 102 or 103. Any other
     * value does nothing.
     */
    public byte kind;
    /**
     * Cells in row-major order, six per row; a null entry or an index past the end is drawn as an
     * empty cell.
     */
    Vector items;
    /**
     * Positional arrays read by kinds 99 to 103: element 0, plus element 1 for 102 and 103. open
     * does not set it, so those kinds need it assigned separately; closing the panel nulls it.
     */
    Vector extras;
    /**
     * 0 means no button pressed, 1 up and 2 down; draw swaps in the pressed image, and drawOverlay
     * resets it to 0 each call.
     */
    private byte buttonState;

    public ItemGridPanel2(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Returns 0 while hidden and -1 while visible, whatever x and y are. Its lasting effect is
     * resetting buttonState, so a pressed arrow returns to normal on the next draw.
     */
    public final int drawOverlay(int x, int y) {
        int result = 0;
        if (visible) {
            buttonState = 0;

            // Centres a width of (screenWidth / 16) * 11, plus 18 when canRender; with screenWidth
            // 320 and canRender false this is (320 - 220) >> 1 = 50. The same formula appears in
            // draw and handleClick, so all three methods agree on cell positions.
            int panelLeft = ((GameCanvas.screenWidth - (GameCanvas.screenWidth >> 4) * 11 - (GameCanvas.canRender ? 18 : 0)) >> 1);
            int panelTop = ((GameCanvas.screenHeight - 210) >> 1);

            Math.max(0, page - 4 + 1);

            javax.microedition.ui.Image upArrow = GameCanvas.loadIcon(915);

            if (!GameUtil.isInsideInclusive(x, y, panelLeft + 294 - (upArrow.getWidth() >> 1), panelTop + 21 + 30,
                    upArrow.getWidth(), upArrow.getHeight())) {
                GameUtil.isInsideInclusive(x,
                        y,
                        panelLeft + 294 - (upArrow.getWidth() >> 1) + 1,
                        panelTop + 120 + 21 + 30,
                        upArrow.getWidth(),
                        upArrow.getHeight());
            }

            GameUtil.isInsideInclusive(x, y, panelLeft, panelTop,
                    (GameCanvas.screenWidth >> 5) * 23 + (GameCanvas.canRender ? 18 : 0), 240);
            result = -1;
        }

        return result;
    }

    public final void draw() {
        if (visible) {
            int rows = 4;
            int cols = 6;
            javax.microedition.ui.Image upArrow = GameCanvas.loadIcon(915);
            javax.microedition.ui.Image itemBg = GameCanvas.loadIcon(925);
            javax.microedition.ui.Image scrollbar = GameCanvas.loadIcon(935);
            javax.microedition.ui.Image downArrow = GameCanvas.loadIcon(945);

            int panelLeft = (GameCanvas.screenWidth - (GameCanvas.screenWidth >> 4) * 11 - (GameCanvas.canRender
                             ? 18 : 0)) >> 1;
            int panelTop = (GameCanvas.screenHeight - 210) >> 1;
            // itemBgY is passed as the title box width: (screenWidth / 16) * 8, plus 18 when
            // canRender, so 320 gives 160. The height is fixed at 210.
            int itemBgX = (GameCanvas.screenWidth >> 4) << 3;
            int itemBgY = (GameCanvas.canRender ? 18 : 0) + itemBgX;
            Painter.drawIconText(title, panelLeft, panelTop, itemBgY, 210);

            int fullRows = items.size() / cols;
            // Rounds up to whole rows: 13 items are 2 full rows plus 1, giving 3.
            byte rowCount = (byte) ((items.size() % cols > 0 ? 1 : 0) + fullRows);
            // the scrollbar track is split into at least 6 steps
            int rowStep = 100 / (rowCount <= 6 ? (byte) 6 : rowCount);

            // Up button, centred on panelLeft + 294 and placed at the top of the grid (panelTop +
            // 51); it shows downArrow while buttonState is 1.
            GameUtil.drawImage(GameCanvas.graphics2,
                               this.buttonState == 1 ? downArrow : upArrow,
                               panelLeft + 294 - ((this.buttonState == 1 ? downArrow : upArrow).getWidth() >> 1),
                               panelTop + 21 + 30,
                               20);
            // Three itemBg tiles at 30 px steps (panelTop + 81, 111, 141) fill the track between
            // the two buttons.
            GameUtil.drawImage(GameCanvas.graphics2,
                               itemBg,
                               panelLeft + 294 - (itemBg.getWidth() >> 1),
                               panelTop + 30 + 21 + 30,
                               20);
            GameUtil.drawImage(GameCanvas.graphics2,
                               itemBg,
                               panelLeft + 294 - (itemBg.getWidth() >> 1),
                               panelTop + 60 + 21 + 30,
                               20);
            GameUtil.drawImage(GameCanvas.graphics2,
                               itemBg,
                               panelLeft + 294 - (itemBg.getWidth() >> 1),
                               panelTop + 90 + 21 + 30,
                               20);
            // Down button, drawn from the same arrow images through drawImageRegion with transform
            // argument 3 at panelTop + 171, one pixel right of the up button.
            GameUtil.drawImageRegion(GameCanvas.graphics2,
                                     this.buttonState == 2 ? downArrow : upArrow,
                                     0,
                                     0,
                                     (this.buttonState == 2 ? downArrow : upArrow).getWidth(),
                                     (this.buttonState == 2 ? downArrow : upArrow).getHeight(),
                                     3,
                                     panelLeft + 294 - ((this.buttonState != 2 ? upArrow : downArrow).getWidth() >> 1) + 1,
                                     panelTop + 120 + 21 + 30,
                                     20);
            // Thumb moves rowStep px per row; with page 2 and rowStep 16 it sits 32 px below the
            // track top, plus half its own height.
            GameUtil.drawImage(GameCanvas.graphics2,
                               scrollbar,
                               panelLeft + 294 - (scrollbar.getWidth() >> 1),
                               panelTop + 21 + 30 + page * rowStep + (scrollbar.getHeight() >> 1),
                               20);

            // Keeps the selected row as the last visible row once it passes row 3: page 5 gives
            // firstRow 2, so rows 2 to 5 are shown.
            int firstRow = Math.max(0, page - rows + 1);

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    // Absolute index of the cell; row 1 and col 2 with firstRow 2 give (1 + 2) * 6
                    // + 2 = 20.
                    int idx = (row + firstRow) * cols + col;
                    // Cells sit on a 42 px pitch from (panelLeft + 21, panelTop + 51); handleClick
                    // hit-tests only the top-left 36 x 36 of each.
                    int cellX = panelLeft + col * 42 + 21;
                    int cellY = panelTop + row * 42 + 21 + 30;
                    // Called for all 24 cells, including empty ones, before any item is drawn.
                    Painter.iconWidth(cellX, cellY);

                    if (idx < this.items.size()) {
                        Item item = (Item) this.items.elementAt(idx);
                        if (item != null) {
                            item.drawItem(cellX, cellY, true, 20);
                            item.drawMarker(cellX, cellY);
                        }
                    }
                }
            }

            // The 36 x 36 frame marks the selected cell, drawn relative to firstRow so it always
            // falls inside the visible window.
            Painter.drawFrame(selectedCol * 42 + panelLeft + 21,
                    (page - firstRow) * 42 + panelTop + 21 + 30,
                    36,
                    36);
        }
    }

    /**
     * Holds on to the caller's Vector and resets the selection to cell (0, 0). extras and
     * buttonState are left unchanged.
     */
    public final void open(Vector items, String title, byte kind) {
        this.items = items;
        this.visible = true;
        this.title = title;
        this.selectedCol = 0;
        this.page = 0;
        this.kind = kind;
    }

    /**
     * Returns 0 only while hidden; otherwise it returns -1, so the caller knows the tap was taken.
     * Neither arrow branch returns, so after a scroll the tap still goes through the panel-area
     * test below, using the updated firstRow.
     */
    public final int handleClick(int x, int y) {
        if (!visible) {
            return 0;
        } else {
            int cols = 6;
            int rows = 4;

            int panelLeft = (GameCanvas.screenWidth - (GameCanvas.screenWidth >> 4) * 11 - (GameCanvas.canRender
                             ? 18 : 0)) >> 1;
            int panelTop = (GameCanvas.screenHeight - 210) >> 1;
            int firstRow = Math.max(0, page - rows + 1);
            javax.microedition.ui.Image upArrow = GameCanvas.loadIcon(915);

            if (GameUtil.isInsideInclusive(x, y, panelLeft + 294 - (upArrow.getWidth() >> 1), panelTop + 21 + 30,
                    upArrow.getWidth(), upArrow.getHeight())) {
                // scroll up one row
                this.page = (byte) (this.page - 1);

                // Clamps at the first row. Only page moves; selectedCol keeps its column.
                if (this.page < 0) {
                    this.page = 0;
                }
                firstRow = Math.max(0, page - rows + 1);

                // Shows the newly selected item's name at the cell's lower-right corner, or hides
                // the dialog when the item is not visible or the cell is empty. A null entry
                // leaves the dialog as it is.
                int idx = page * cols + selectedCol;
                int cellX = selectedCol * 42 + panelLeft + 21;
                int cellY = (page - firstRow) * 42 + panelTop + 21 + 30;

                if (idx <= this.items.size() - 1) {
                    Item item = (Item) this.items.elementAt(idx);

                    if (item != null) {
                        if (item.visible) {
                            canvas.dialogs.show(item.itemName, cellX + 36, cellY + 36);
                        } else {
                            canvas.dialogs.hide();
                        }
                    }
                } else {
                    canvas.dialogs.hide();
                }
                this.buttonState = 1;
            } else if (GameUtil.isInsideInclusive(x, y, panelLeft + 294 - (upArrow.getWidth() >> 1) + 1,
                    panelTop + 120 + 21 + 30, upArrow.getWidth(), upArrow.getHeight())) {
                // scroll down one row
                int rowLimit = 6;
                int totalRows = this.items.size() / cols;
                if ((this.items.size() % cols == 0 ? 0 : 1) + totalRows > rows) {
                    int fullRows = this.items.size() / cols;
                    rowLimit = (this.items.size() % cols == 0 ? 0 : 1) + fullRows;
                }

                this.page = (byte) (this.page + 1);
                if (this.page > rowLimit - 1) {
                    rowLimit--;
                    this.page = (byte) rowLimit;
                }
                firstRow = Math.max(0, page - rows + 1);

                int idx = page * cols + selectedCol;
                int cellX = selectedCol * 42 + panelLeft + 21;
                int cellY = (page - firstRow) * 42 + panelTop + 21 + 30;

                if (idx <= this.items.size() - 1) {
                    Item item = (Item) this.items.elementAt(idx);

                    if (item != null) {
                        if (item.visible) {
                            canvas.dialogs.show(item.itemName, cellX + 36, cellY + 36);
                        } else {
                            canvas.dialogs.hide();
                        }
                    }
                } else {
                    canvas.dialogs.hide();
                }
                this.buttonState = 2;
            }

            // Panel area is (screenWidth / 32) * 23 wide, plus 18 when canRender, and 240 tall;
            // with screenWidth 320 that is 230 px.
            if (GameUtil.isInsideInclusive(x, y, panelLeft, panelTop,
                    (GameCanvas.screenWidth >> 5) * 23 + (GameCanvas.canRender ? 18 : 0), 240)) {
                for (int row = 0; row < rows; row++) {
                    int col = 0;
                    while (col < cols) {
                        int idx = (row + firstRow) * cols + col;
                        int cellX = col * 42 + panelLeft + 21;
                        int cellY = row * 42 + panelTop + 21 + 30;

                        // The 6 px gaps between cells match no cell, so a tap there changes
                        // nothing and falls through to return -1.
                        if (!GameUtil.isInsideInclusive(x, y, cellX, cellY, 36, 36)) {
                            col++;
                            continue;
                        }

                        // the first tap selects a cell, a second tap on it acts on the item
                        if (selectedCol != col || page != row + firstRow) {
                            // Selecting a cell also moves page, so a tap on a visible row keeps
                            // firstRow unchanged on the next draw.
                            selectedCol = (byte) col;
                            page = (byte) (row + firstRow);

                            if (idx <= this.items.size() - 1) {
                                Item item = (Item) this.items.elementAt(idx);
                                // A null item returns without touching the dialog.
                                if (item == null) {
                                    return -1;
                                }

                                if (item.visible) {
                                    canvas.dialogs.show(item.itemName, cellX + 36, cellY + 36);
                                    return -1;
                                }
                            }

                            canvas.dialogs.hide();
                            return -1;
                        }

                        // Reached only on a second tap on the selected cell. selectedCol + page *
                        // cols then equals idx, so each case reads the same item.
                        if (idx <= this.items.size() - 1) {
                            switch (kind) {
                                // Choice dialog with code 60; its params are a Vector holding only
                                // the item.
                                case 0: {
                                    Item item = (Item) this.items.elementAt(selectedCol + page * cols);
                                    canvas.choiceDialog.open(new String[]{"ph\u00ed gia h\u1ea1n", "xem"}, (byte) 60);
                                    Vector data = new Vector();
                                    data.addElement(item);
                                    canvas.choiceDialog.params = data;
                                    break;
                                }

                                // params holds one long[]: the player serial, the first id from
                                // extras[0], and the item id. Dialog code is 68.
                                case 99: {
                                    long[] ids = (long[]) extras.elementAt(0);
                                    Item item = (Item) this.items.elementAt(selectedCol + page * cols);
                                    canvas.choiceDialog.open(new String[]{"trang b\u1ecb", "xem"}, (byte) 68);
                                    Vector data = new Vector();
                                    data.addElement(new long[]{GameCanvas.player.serial, ids[0], item.itemId});
                                    canvas.choiceDialog.params = data;
                                    break;
                                }

                                // params is [item, ids] with dialog code 61; case 101 builds the
                                // same layout with code 62.
                                case 100: {
                                    long[] ids = (long[]) extras.elementAt(0);
                                    Item item = (Item) this.items.elementAt(selectedCol + page * cols);
                                    canvas.choiceDialog.open(new String[]{"s.d\u1ee5ng", "xem"}, (byte) 61);
                                    Vector data = new Vector();
                                    data.addElement(item);
                                    data.addElement(ids);
                                    canvas.choiceDialog.params = data;
                                    break;
                                }

                                case 101: {
                                    Item item = (Item) this.items.elementAt(selectedCol + page * cols);
                                    long[] ids = (long[]) extras.elementAt(0);
                                    canvas.choiceDialog.open(new String[]{"s.d\u1ee5ng", "xem"}, (byte) 62);
                                    Vector data = new Vector();
                                    data.addElement(item);
                                    data.addElement(ids);
                                    canvas.choiceDialog.params = data;
                                    break;
                                }

                                // params order is [coinTypes, ids, item], unlike 100 and 101 where
                                // the item comes first. Dialog code is 59.
                                case 102: {
                                    byte[] coinTypes = (byte[]) extras.elementAt(0);
                                    long[] ids = (long[]) extras.elementAt(1);
                                    Item item = (Item) this.items.elementAt(selectedCol + page * cols);
                                    canvas.choiceDialog.open(new String[]{"s.d\u1ee5ng", "xem"}, (byte) 59);
                                    Vector data2 = new Vector();
                                    data2.addElement(coinTypes);
                                    data2.addElement(ids);
                                    data2.addElement(item);
                                    canvas.choiceDialog.params = data2;
                                    break;
                                }

                                // Uses confirmDialog instead of choiceDialog, with code 112. Its
                                // data field gets [item, first, second].
                                case 103: {
                                    byte[] first = (byte[]) extras.elementAt(0);
                                    byte[] second = (byte[]) extras.elementAt(1);
                                    Item item = (Item) this.items.elementAt(selectedCol + page * cols);

                                    if (item != null) {
                                        canvas.confirmDialog.open(new String[]{"t\u0103ng", "xem"},
                                                                  false,
                                                                  (byte) 112);
                                    }

                                    Vector data = new Vector();
                                    data.addElement(item);
                                    data.addElement(first);
                                    data.addElement(second);
                                    canvas.confirmDialog.data = data;
                                    break;
                                }

                                default:
                                    break;
                            }

                            // The grid stays visible with the same selection, under the dialog it
                            // just opened.
                            return -1;
                        }

                        // Exits only the column loop for a selected cell with no item. The row
                        // loop goes on, but cells do not overlap, so no other cell matches.
                        break;
                    }
                }
            } else {
                // a tap outside the panel closes it
                canvas.dialogs.hide();
                visible = false;
                // Only extras is dropped; items and the selection stay until the next open, which
                // resets them.
                extras = null;
            }

            return -1;
        }
    }
}
