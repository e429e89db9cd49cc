/*
 * A modal list panel with tabs, where titles[tab] is the heading and rows[tab] holds the rows. It
 * keeps one selected row and an action code that decides what a second tap on that row does. open
 * stores everything and resets tab and selection. draw paints the title box, a window of up to
 * five rows around the selection, and a right-hand column with up and down buttons and a scroll
 * thumb. handleClick closes the panel on a tap outside, steps the selection with the buttons,
 * selects a row on the first tap, and on the second dispatches by action. Depending on the action,
 * that sends ids through canvas.battle or GameClient, opens confirmDialog, sets battle pets, or
 * opens a profile. The data Vector is read by position, and its layout is fixed separately for
 * each action code.
 */
package cn.alrinex.trade;

import java.util.Vector;
import cn.alrinex.game.trade.UiTexts;

public final class OptionListPanel implements GameConstants {

    /**
     * When false, draw paints nothing and drawOverlay and handleClick return 0.
     */
    public boolean active;
    public String[] titles;
    public String[][] rows;
    /**
     * Absolute index into rows[tab]. The buttons clamp it to 0..length - 1, and every action uses
     * it as an index into data.
     */
    public byte selectedRow;
    /**
     * Index into titles and rows; open sets it to 0.
     */
    public byte tab;
    /**
     * Positional payload whose element types depend on action; for example, action 0 expects
     * [Item, Vector of Item] and action 5 expects [long[][], long[]].
     */
    Vector data;
    /**
     * Action code 0..10 for the second-tap switch in handleClick; other values only return -1.
     */
    public byte action;
    public GameCanvas canvas;
    /**
     * 1 shows the up button pressed and 2 the down button; drawOverlay resets it to 0.
     */
    private byte buttonState;
    /**
     * While true the panel stays active but draws nothing, and handleClick swallows every tap by
     * returning -1.
     */
    public boolean hidden;

    public OptionListPanel(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Returns 0 while inactive and -1 while active, whatever x and y are. Its lasting effect is
     * clearing buttonState.
     */
    public final int drawOverlay(int x, int y) {
        if (!active) {
            return 0;
        } else {
            this.buttonState = 0;
            javax.microedition.ui.Image image = GameCanvas.loadIcon(495);
            if (!hidden) {
                // Centres 144 px plus two frame widths; with screenWidth 320 and a 40 px frame
                // this gives (320 - 144 - 80) >> 1 = 48.
                int panelLeft = ((GameCanvas.screenWidth - 144 - (image.getWidth() << 1)) >> 1);
                int panelTop = ((GameCanvas.screenHeight - 120 - (image.getWidth() >> 1)) >> 1);

                int listHeight = Math.max(120, image.getHeight());
                int visibleRows = (listHeight - 10) / 20;
                if (this.rows[this.tab].length > visibleRows) {
                    Math.max(0, this.selectedRow + 1 - visibleRows);
                }

                int panelWidth = 150 + (image.getWidth() << 1);
                int rowHeight = 30;
                int rowCount = listHeight / rowHeight + (listHeight % rowHeight > 0 ? 1 : 0);
                int panelHeight = rowHeight * rowCount + (image.getHeight() >> 2) + 15;

                GameUtil.isInsideInclusive(x, y, panelLeft, panelTop, panelWidth, panelHeight);
            }

            return -1;
        }
    }

    public final void draw() {
        if (active) {
            javax.microedition.ui.Image uiFrame = GameCanvas.loadIcon(495);
            javax.microedition.ui.Image btnUp = GameCanvas.loadIcon(915);
            javax.microedition.ui.Image btnDown = GameCanvas.loadIcon(925);
            javax.microedition.ui.Image scrollThumb = GameCanvas.loadIcon(935);
            javax.microedition.ui.Image btnScroll = GameCanvas.loadIcon(945);

            if (!hidden) {
                int panelWidth = 144;
                int panelHeight = 30;
                // Here panelTop subtracts 150, while drawOverlay and handleClick subtract 120, so
                // the drawn panel and the hit areas are computed from different tops.
                int panelLeft = (GameCanvas.screenWidth - panelWidth - (uiFrame.getWidth() << 1)) >> 1;
                int panelTop = (GameCanvas.screenHeight - 150 - (uiFrame.getWidth() >> 1)) >> 1;
                // Despite its name, this holds a pixel height: at least 150, or the frame height
                // if that is larger. It is used as both the title box height and the list height.
                int visibleRows = Math.max(150, uiFrame.getHeight());

                Painter.drawIconText(this.titles[this.tab], panelLeft, panelTop, panelWidth, visibleRows);

                int totalRows = this.rows[this.tab].length < 5 ? 5 : this.rows[this.tab].length;
                // Thumb step per row, over at least 5 rows: 5 rows give 60 / 5 = 12 px, and 12
                // rows give 5 px.
                int rowHeight = 60 / totalRows;

                // In (uiFrame.getWidth() >> 2) + panelLeft << 1 the shift binds last, so the term is
                // twice the sum. The x works out to screenWidth - panelLeft - (uiFrame.getWidth() >> 2),
                // less half the button. That places the button column as far in from the right
                // edge as listX is from the left.
                GameUtil.drawImage(GameCanvas.graphics2,
                                   this.buttonState == 1 ? btnScroll : btnUp,
                                   panelLeft
                                   + (uiFrame.getWidth() >> 2)
                                   - ((this.buttonState == 1 ? btnScroll : btnUp).getWidth() >> 1)
                                   + (GameCanvas.screenWidth - ((uiFrame.getWidth() >> 2) + panelLeft << 1)),
                                   panelTop + (uiFrame.getHeight() >> 4) * 6,
                                   20);

                // Two btnDown tiles, 30 px (panelHeight) and 60 px below the up button, form the
                // track.
                GameUtil.drawImage(GameCanvas.graphics2,
                                   btnDown,
                                   panelLeft
                                   + (uiFrame.getWidth() >> 2)
                                   - (btnDown.getWidth() >> 1)
                                   + (GameCanvas.screenWidth - ((uiFrame.getWidth() >> 2) + panelLeft << 1)),
                                   panelTop + panelHeight + (uiFrame.getHeight() >> 4) * 6,
                                   20);

                GameUtil.drawImage(GameCanvas.graphics2,
                                   btnDown,
                                   panelLeft
                                   + (uiFrame.getWidth() >> 2)
                                   - (btnDown.getWidth() >> 1)
                                   + (GameCanvas.screenWidth - ((uiFrame.getWidth() >> 2) + panelLeft << 1)),
                                   panelTop + panelHeight * 2 + (uiFrame.getHeight() >> 4) * 6,
                                   20);

                // Down button at the third 30 px step, drawn from the same images through
                // drawImageRegion with transform argument 3, one pixel right of the up button.
                GameUtil.drawImageRegion(GameCanvas.graphics2,
                                         this.buttonState == 2 ? btnScroll : btnUp,
                                         0,
                                         0,
                                         (this.buttonState == 2 ? btnScroll : btnUp).getWidth(),
                                         (this.buttonState == 2 ? btnScroll : btnUp).getHeight(),
                                         3,
                                         panelLeft + (uiFrame.getWidth() >> 2) - ((this.buttonState != 2 ? btnUp : btnScroll).getWidth() >> 1) + 1 + (GameCanvas.screenWidth - ((uiFrame.getWidth() >> 2) + panelLeft << 1)),
                                         panelTop + panelHeight * 3 + (uiFrame.getHeight() >> 4) * 6,
                                         20);

                // Thumb moves rowHeight px per row from the top of the track.
                GameUtil.drawImage(GameCanvas.graphics2,
                                   scrollThumb,
                                   panelLeft + (uiFrame.getWidth() >> 2) + (GameCanvas.screenWidth - ((uiFrame.getWidth() >> 2) + panelLeft << 1)) - (scrollThumb.getWidth() >> 1),
                                   panelTop + (uiFrame.getHeight() >> 4) * 6 + this.selectedRow * rowHeight + (scrollThumb.getHeight() >> 1),
                                   20);

                // copy the window of up to 5 rows that keeps the selection visible
                String[] visibleItems = new String[5];
                // Keeps the selection on the last of five slots: selectedRow 7 gives startIndex 3,
                // showing rows 3 to 7.
                int startIndex = Math.max(0, this.selectedRow - visibleItems.length + 1);

                int endIndex = startIndex + visibleItems.length;
                // With fewer rows than slots, the trailing slots of visibleItems stay null.
                if (endIndex > this.rows[this.tab].length) {
                    endIndex = this.rows[this.tab].length;
                }

                int rowIndex = startIndex;

                while (rowIndex < endIndex) {
                    visibleItems[rowIndex - startIndex] = this.rows[this.tab][rowIndex];
                    ++rowIndex;
                }

                // The list starts a quarter frame width in from panelLeft; the button column
                // mirrors this inset from the right edge.
                int listX = panelLeft + (uiFrame.getWidth() >> 2);
                int listY = panelTop + (uiFrame.getHeight() >> 2) + 2;
                int listWidth = panelWidth + 36;
                int listHeight = visibleRows;

                // Passes the windowed array together with the absolute selectedRow and the
                // window's startIndex, cast to byte.
                Painter.drawMenuList(visibleItems, listX, listY, listWidth, listHeight, this.selectedRow, (byte) startIndex);
            }
        }
    }

    /**
     * Maps pages to titles, items to rows, type to action and crr to data. It unhides and
     * activates the panel and resets tab and selection; buttonState is left unchanged.
     */
    public final void open(String[] pages, String[][] items, byte type, Vector crr) {
        this.hidden = false;
        this.active = true;
        this.titles = pages;
        this.rows = items;
        this.tab = 0;
        this.selectedRow = 0;
        this.action = type;
        this.data = crr;
    }

    /**
     * Returns 0 only while inactive; every other path returns -1, so the caller treats the tap as
     * taken by the panel.
     */
    public final int handleClick(int x, int y) {
        if (!active) {
            return 0;
        } else {
            javax.microedition.ui.Image image = GameCanvas.loadIcon(495);
            javax.microedition.ui.Image itemBg = GameCanvas.loadIcon(915);

            if (!hidden) {
                int panelLeft = (GameCanvas.screenWidth - 144 - (image.getWidth() << 1)) >> 1;
                int panelTop = (GameCanvas.screenHeight - 120 - (image.getWidth() >> 1)) >> 1;
                int listHeight = Math.max(120, image.getHeight());
                // Rows that fit in the hit area: a listHeight of 120 gives (120 - 10) / 20 = 5.
                int visibleRows = (listHeight - 10) / 20;
                int firstVisibleRow;
                if (this.rows[this.tab].length > visibleRows) {
                    // Same windowing as draw: with 12 rows and selectedRow 7, firstVisibleRow is
                    // 3.
                    firstVisibleRow = Math.max(0, this.selectedRow + 1 - visibleRows);
                } else {
                    firstVisibleRow = 0;
                }

                // Hit width is 150 plus two frame widths, six pixels wider than the drawn
                // 144-based layout.
                int panelWidth = 150 + (image.getWidth() << 1);
                int rowHeight = 30;
                int rowCount = listHeight / rowHeight;
                // The height rounds listHeight up to whole 30 px rows: 120 gives 4 rows and 130
                // gives 5. Then (image.getHeight() >> 2) + 15 is added.
                int panelHeight = ((listHeight % rowHeight > 0 ? 1 : 0) + rowCount) * rowHeight + (image.getHeight() >> 2) + 15;

                // a tap outside the panel closes it
                if (!GameUtil.isInsideInclusive(x, y, panelLeft, panelTop, panelWidth, panelHeight)) {
                    // Closing clears only active; rows, data and selection remain until the next
                    // open.
                    this.active = false;
                    return -1;
                }

                int button;
                // Resolves the tap to 1 for the up button, 2 for the down button, or 0. Both use
                // the mirrored right-column x, the down button one pixel further right. The up box
                // sits at panelTop - 15 + (frameHeight / 16) * 6, and the down box at panelTop +
                // 90 + (frameHeight / 16) * 5.
                button = GameUtil.isInsideInclusive(x,
                                                   y,
                                                   panelLeft + (image.getWidth() >> 2) - (itemBg.getWidth() >> 1) + (GameCanvas.screenWidth - ((image.getWidth() >> 2) + panelLeft << 1)),
                                                   panelTop - 15 + (image.getHeight() >> 4) * 6,
                                                   itemBg.getWidth(),
                                                   itemBg.getHeight()) ? 1 : (GameUtil.isInsideInclusive(x,
                                                           y,
                                                           panelLeft + (image.getWidth() >> 2) - (itemBg.getWidth() >> 1) + 1 + (GameCanvas.screenWidth - ((image.getWidth() >> 2) + panelLeft << 1)),
                                                           panelTop + 90 + (image.getHeight() >> 4) * 5,
                                                           itemBg.getWidth(),
                                                           itemBg.getHeight()) ? 2 : 0);

                if (button == 1) {
                    // Moving up clamps at 0 and returns without running the action.
                    this.selectedRow = (byte) (this.selectedRow - 1);
                    if (this.selectedRow < 0) {
                        this.selectedRow = 0;
                    }

                    this.buttonState = 1;
                    return -1;
                }

                if (button == 2) {
                    // Moving down clamps at the last row of the current tab.
                    this.selectedRow = (byte) (this.selectedRow + 1);
                    if (this.selectedRow > this.rows[this.tab].length - 1) {
                        this.selectedRow = (byte) (this.rows[this.tab].length - 1);
                    }

                    this.buttonState = 2;
                    return -1;
                }

                // Only rows in the visible window are tested. Each row is rowHeight (30) px tall,
                // and the first starts 17 px above panelTop + (image.getHeight() >> 2).
                for (int row = firstVisibleRow; row < visibleRows + firstVisibleRow && row < this.rows[this.tab].length; row++) {
                    // The 17 px offset comes from -2 and -15. Each row box is frame width + 144
                    // wide and 30 tall.
                    int rowY = panelTop + (image.getHeight() >> 2) - 2 + (row - firstVisibleRow) * rowHeight - 15;

                    if (!GameUtil.isInsideInclusive(x, y, panelLeft, rowY, image.getWidth() + 144, rowHeight)) {
                        continue;
                    }

                    // the first tap selects a row, a second tap on it runs the action
                    if (this.selectedRow != row) {
                        // Selecting moves the draw window so the chosen row stays within the five
                        // shown.
                        this.selectedRow = (byte) row;
                        return -1;
                    }

                    switch (this.action) {
                        case 0: {
                            // Closes the panel. data is [Item, Vector of Item]. While battle.busy,
                            // row 0 sends the item with partner id 0, and row n pairs it with
                            // element n - 1. Otherwise row n pairs it with element n.
                            this.active = false;
                            if (canvas.battle.busy) {
                                Item item = (Item) this.data.elementAt(0);
                                Vector vector = (Vector) this.data.elementAt(1);
                                if (this.selectedRow <= 0) {
                                    canvas.battle.sendPair(item.itemId, 0L);
                                    break;
                                }
                                Item partner = (Item) vector.elementAt(this.selectedRow - 1);
                                canvas.battle.sendPair(item.itemId, partner.itemId);
                                break;
                            }

                            Item item = (Item) this.data.elementAt(0);
                            Item partner = (Item) ((Vector) this.data.elementAt(1)).elementAt(this.selectedRow);
                            canvas.battle.sendPair(item.itemId, partner.itemId);
                            break;
                        }

                        case 1: {
                            // Clears battle.busy and closes the panel, then sends the item id, its
                            // quality and the partner's id.
                            canvas.battle.busy = false;
                            this.active = false;
                            Item item = (Item) this.data.elementAt(0);
                            Item partner = (Item) ((Vector) this.data.elementAt(1)).elementAt(this.selectedRow);
                            canvas.battle.sendIdActionValue(item.itemId, item.quality, partner.itemId);
                            break;
                        }

                        case 2: {
                            // data is [Item, Vector of Unit], and only item kind 2 acts. Quality 2
                            // opens confirm code 111 and leaves the panel open. The listed
                            // qualities close the panel and send a grant-flag request with true.
                            // Every branch returns -1 directly rather than reaching the break.
                            Item item = (Item) this.data.elementAt(0);
                            Unit unit = (Unit) ((Vector) this.data.elementAt(1)).elementAt(this.selectedRow);
                            switch (item.kind) {
                                case 2:
                                    switch (item.quality) {
                                        case 2: {
                                            canvas.confirmDialog.open(new String[]{"cho PET v\u00e0o", "xem"},
                                                                      false,
                                                                      (byte) 111);

                                            Vector vector = new Vector();
                                            vector.addElement(item);
                                            vector.addElement(unit);
                                            canvas.confirmDialog.data = vector;
                                            return -1;
                                        }

                                        case 13:
                                        case 31:
                                        case 32:
                                        case 44:
                                        case 45:
                                        case 48:
                                            this.active = false;
                                            canvas.battle.sendGrantFlagRequest(item.itemId,
                                                    item.quality,
                                                    unit.serial,
                                                    true);
                                            return -1;

                                        default:
                                            return -1;
                                    }

                                default:
                                    return -1;
                            }
                        }

                        case 3: {
                            // The six arrays are passed on to confirmDialog in the same order,
                            // with the social menu labels and code 100. A final byte[2] is
                            // appended whose element 1 is selectedRow; element 0 stays 0. The
                            // panel remains open.
                            byte[] indexes = (byte[]) this.data.elementAt(0);
                            String[][] vizs = (String[][]) this.data.elementAt(1);
                            String[][] texts = (String[][]) this.data.elementAt(2);
                            int[][] vx = (int[][]) this.data.elementAt(3);
                            String[][] vy = (String[][]) this.data.elementAt(4);
                            String[][] rltm = (String[][]) this.data.elementAt(5);

                            canvas.confirmDialog.open(UiTexts.socialMenuItems, false, (byte) 100);
                            Vector vector = new Vector();
                            vector.add(indexes);
                            vector.add(vizs);
                            vector.add(texts);
                            vector.add(vx);
                            vector.add(vy);
                            vector.add(rltm);
                            byte[] selection = new byte[2];
                            selection[1] = this.selectedRow;
                            vector.add(selection);
                            canvas.confirmDialog.data = vector;
                            break;
                        }

                        case 4: {
                            // Closes the panel, builds an Item from the weapon into
                            // coins[selectedRow][0], sets battle.coins to its price and moneyType
                            // to 100, and removes the weapon from battle.items.
                            this.active = false;
                            Item weapon = (Item) this.data.elementAt(0);
                            Item[][] coins = (Item[][]) this.data.elementAt(1);
                            coins[this.selectedRow][0] = new Item(weapon);
                            canvas.battle.coins = coins[this.selectedRow][0].price;
                            canvas.battle.moneyType = 100;
                            canvas.battle.items.removeElement(weapon);
                            break;
                        }

                        case 5: {
                            this.active = false;
                            long[][] targetIds = (long[][]) this.data.elementAt(0);
                            long[] sourceIds = (long[]) this.data.elementAt(1);
                            // Packet 11116 carries two longs: first the target id
                            // targetIds[0][selectedRow], then sourceIds[0].
                            long targetId = targetIds[0][this.selectedRow];
                            long sourceId = sourceIds[0];

                            cn.alrinex.pgup.client.Packet packet = new cn.alrinex.pgup.client.Packet(11116);
                            packet.writeLong(targetId);
                            packet.writeLong(sourceId);
                            GameClient.sendMessage(packet);
                            break;
                        }

                        case 6: {
                            this.active = false;
                            // data is [String, Vector of Unit, Unit]. A match on the first literal
                            // makes the chosen unit pets[0] and sends its serial in packet 10114.
                            // A match on the second makes data[2] pets[0] and the chosen unit
                            // pets[1], then sends both serials in packet 10115. Any other string
                            // just closes the panel.
                            String slot = (String) this.data.elementAt(0);
                            Unit unit = (Unit) ((Vector) this.data.elementAt(1)).elementAt(this.selectedRow);
                            if (slot.equals("PET ch\u00ednh")) {
                                canvas.battle.pets[0] = new Unit(canvas, (byte) 3);
                                canvas.battle.pets[0] = unit;

                                long uid = unit.serial;
                                // markFinished runs before each packet is built and sent.
                                canvas.battle.game.markFinished();
                                cn.alrinex.pgup.client.Packet packet = new cn.alrinex.pgup.client.Packet(10114);
                                packet.writeLong(uid);
                                GameClient.sendMessage(packet);
                                break;
                            }

                            if (slot.equals("IText.YL_STR_186")) {
                                canvas.battle.pets[0] = new Unit(canvas, (byte) 3);
                                canvas.battle.pets[1] = new Unit(canvas, (byte) 3);
                                canvas.battle.pets[0] = (Unit) this.data.elementAt(2);
                                canvas.battle.pets[1] = unit;
                                long firstUid = canvas.battle.pets[0].serial;
                                long secondUid = unit.serial;

                                canvas.battle.game.markFinished();
                                cn.alrinex.pgup.client.Packet packet = new cn.alrinex.pgup.client.Packet(10115);
                                packet.writeLong(firstUid);
                                packet.writeLong(secondUid);
                                GameClient.sendMessage(packet);
                            }
                            break;
                        }

                        case 7: {
                            // Here data itself is the list of units, indexed directly by
                            // selectedRow. It opens confirm code 65 with [unit] and leaves the
                            // panel open.
                            Unit unit = (Unit) this.data.elementAt(this.selectedRow);
                            canvas.confirmDialog.open(new String[]{"t\u0103ng", "xem"},
                                                      false,
                                                      (byte) 65);

                            Vector vector = new Vector();
                            vector.addElement(unit);
                            canvas.confirmDialog.data = vector;
                            break;
                        }

                        case 8: {
                            this.active = false;
                            long[] ids = (long[]) this.data.elementAt(0);
                            byte[] values = (byte[]) this.data.elementAt(1);
                            long id = ids[0];
                            // Packet 10710 is written as byte 0, then the id ids[0], then the byte
                            // values[selectedRow].
                            byte value = values[this.selectedRow];

                            canvas.battle.game.markFinished();

                            cn.alrinex.pgup.client.Packet packet = new cn.alrinex.pgup.client.Packet(10710);
                            packet.writeByte((byte) 0);
                            packet.writeLong(id);
                            packet.writeByte(value);
                            GameClient.sendMessage(packet);
                            break;
                        }

                        case 9: {
                            // data[0] is a Vector of Unit. It opens confirm code 111 with [new
                            // Item(), unit], the same layout case 2 uses for that code, and leaves
                            // the panel open.
                            Unit unit = (Unit) ((Vector) this.data.elementAt(0)).elementAt(this.selectedRow);
                            canvas.confirmDialog.open(new String[]{"t\u0103ng", "xem"},
                                                      false,
                                                      (byte) 111);

                            Vector vector = new Vector();
                            vector.addElement(new Item());
                            vector.addElement(unit);
                            canvas.confirmDialog.data = vector;
                            break;
                        }

                        case 10: {
                            // Closes the panel and opens the profile for the chosen unit's serial
                            // and name.
                            this.active = false;
                            Unit unit = (Unit) ((Vector) this.data.elementAt(0)).elementAt(this.selectedRow);
                            canvas.setProfile(unit.serial, unit.name);
                            break;
                        }

                        default:
                            break;
                    }

                    return -1;
                }
            }

            // Reached when the panel is hidden, or when the tap lands inside the panel but on no
            // button or visible row.
            return -1;
        }
    }
}
