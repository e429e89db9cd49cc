/*
 * Runs a pop-up action menu: open() loads a list of row labels, a kind code and a flag, and the
 * opener fills the public data vector with that kind's context. handleClick() finds which row a
 * click hits inside a box centred on the screen. A first click on a row only moves the selection;
 * a click on the row that is already selected closes the menu and runs the action for that kind,
 * picked by comparing the row's label text. Actions read typed values from fixed positions in data
 * and pass them to the canvas's panels, dialogs, message box or network client; kind 100 forwards
 * a built string to executeCommand(), which parses prefixed commands. A click outside the box
 * closes the menu and may advance the tutorial state.
 */
package cn.alrinex.trade;

import java.util.Vector;
import cn.alrinex.game.trade.MenuScreen;
import cn.alrinex.game.trade.UiTexts;

/**
 * Holds only public state, so the opener, the drawing code and this handler all read and write the
 * same fields directly.
 */
public final class ActionMenu2 implements GameConstants {
    /**
     * Canvas through which every action reaches the panels, dialogs, message box and network
     * client; it is set once by the constructor.
     */
    public GameCanvas game;

    /**
     * Per-kind context that open() never touches, so the opener must set it before a row can be
     * confirmed. Each kind reads fixed types at fixed indices (kind 85 reads a long[] at 5, a
     * String[] at 7 and a byte[] at 9). If the layout does not match, a click fails with a cast or
     * index exception.
     */
    public Vector data;

    /**
     * Set to false by open(); this class does not read it.
     */
    public boolean dirty;

    /**
     * Gates handleClick(). open() sets it, and it is cleared either when a row is confirmed or
     * when the click lands outside the box.
     */
    public boolean active;
    /**
     * Row labels, where row i on screen is items[i]. The actions compare items[selected] by exact
     * string equality, so a label's text is also its action key, and a label that matches no
     * branch does nothing.
     */
    public String[] items;

    /**
     * selected indexes items and is reset to 0 by open(); kind selects the case in handleClick(),
     * and codes with no case only close the menu.
     */
    public byte selected, kind;
    /**
     * Copied from open()'s info argument; this class does not read it.
     */
    public boolean compact;

    public ActionMenu2(GameCanvas gc) {
        game = gc;
    }

    /**
     * Parses commands whose second character is ':' and dispatches on the first character. For 'L'
     * and 'G', the number is taken from index 3 up to the first '&' (or to the end), so index 2 is
     * skipped: for "L:x12&y" the text "12" is parsed. arg supplies the table row and column that
     * case 'G' uses.
     */
    private void executeCommand(String cmd, byte[] arg) {
        // A null or empty command does nothing. A non-empty string shorter than two characters
        // would still throw at charAt(1) below.
        if (cmd == null || cmd.equals(""))
            return;
        // The fixed reset command is checked before the prefix test, so it needs no ':' form.
        if (cmd.equals("tr\u1edf v\u1ec1")) {
            game.resetAll();
        } else {
            char c1 = cmd.charAt(0);
            // Strings without ':' in second position pass through silently.
            if (cmd.charAt(1) == ':') {
                switch (c1) {
                case 'S': {
                    /** 发送命令 */
                    GameCanvas.netClient.sendText(cmd);
                    break;
                }
                // The parsed number is cast to byte before setState, so a value above 127 wraps
                // (200 becomes -56).
                case 'L': {
                    int pos = cmd.indexOf('&');
                    byte gotoWin = (byte) Integer.parseInt(pos != -1 ? cmd
                            .substring(3, pos) : cmd.substring(3));
                    game.setState(gotoWin);
                    break;
                }
                // Only code 0 below has an action; any other code parses and then does nothing.
                case 'G': {
                    int pos1 = cmd.indexOf('&'), code = Integer.parseInt(pos1 != -1 ? cmd
                            .substring(3, pos1)
                            : cmd.substring(3));
                    Vector vl = data;
                    String[][] textList;
                    String[][] cmdList;
                    // Row and column into the text and command tables; case 100 passes its own ind
                    // array here.
                    int index1 = arg[0], index2 = arg[1];

                    switch ((byte) code) {
                    case 0: {
                        // The discarded reads at 0 and 3 to 5 still require data to have at least
                        // six entries, or elementAt throws.
                        vl.elementAt(0);
                        textList = (String[][]) vl.elementAt(1);
                        cmdList = (String[][]) vl.elementAt(2);
                        vl.elementAt(3);
                        vl.elementAt(4);
                        vl.elementAt(5);
                        // A column past the end of the row ends the command without effect.
                        if (index2 >= cmdList[index1].length)
                            break;
                        // The target id is the text from index 1 up to the first '&' of the
                        // command cell, so "#12345&x" gives 12345. A cell without '&' makes
                        // substring throw.
                        int endpos = cmdList[index1][index2]
                                .indexOf('&');
                        long targetId = Long
                                .parseLong(cmdList[index1][index2]
                                        .substring(1, endpos));
                        // Starts an interaction with the text cell as the name, using the same
                        // channel value 6 that the chat actions in handleClick pass.
                        game.menuPanel.beginInteraction(
                                (byte) 6, textList[index1][index2],
                                targetId, true, "");
                        break;
                    }
                    default:
                        break;
                    }
                    break;
                }

                case 'T': {
                    // 格式 T:index&act
                    String[] argnums = Painter.splitString(cmd.substring(2, cmd
                            .length()), "&");
                    // "T:3&1" splits into "3" and "1" and sends index 3 with action 1; values are
                    // narrowed to short and byte.
                    GameCanvas.netClient.sendNpcAction(
                            (short) Integer.parseInt(argnums[0]),
                            (byte) Integer.parseInt(argnums[1]));
                    break;
                }
                default: {
                    break;
                }
                }
            }
        }
    }

    /**
     * Returns 0 when the menu is inactive and -1 in every other case, whether or not a row was
     * hit.
     */
    public final int handleClick(int x, int y) {
        if (!active) {
            return 0;
        }
        // Icon 495 sizes the box: width 90 plus twice the icon width, height 20 per row plus a
        // quarter of the icon height. For a 16x16 icon, 3 rows and a 240x320 screen: width 122 and
        // px 59; height 64 and py 128. Row 0 then spans y 132 to 152.
        javax.microedition.ui.Image indicator = GameCanvas.loadIcon(495);
        int h_menu = items.length * 20;
        int px = ((GameCanvas.screenWidth - 90 - (indicator.getWidth() << 1)) >> 1);
        int py = ((GameCanvas.screenHeight - h_menu - (indicator.getHeight() >> 2)) >> 1);
        // Created here, before the hit test, because many kinds call game.battle; it therefore
        // exists even after an outside click.
        if (game.battle == null) {
            game.battle = new GuildPanel(game);
        }
        // Edges are inclusive. The top quarter-icon strip lies inside the box but in no row, so a
        // click there hits nothing and leaves the menu open.
        if (GameUtil.isInsideInclusive(x, y, px, py, 90
                + (indicator.getWidth() << 1), h_menu + (indicator.getHeight() >> 2))) {
            // On a shared boundary pixel two rows both match, and the lower index wins because the
            // loop reaches it first and stops.
            for (byte i = 0; i < items.length; i++) {
                if (!GameUtil.isInsideInclusive(x, y, px, py
                        + (indicator.getHeight() >> 2) + i * 20, 90
                        + (indicator.getWidth() << 1), 20)) {
                    continue;
                }
                // The first click on a different row only moves the highlight. Because open()
                // resets selected to 0, a first click on row 0 confirms it at once.
                if (selected != i) {
                    selected = i;
                    break;
                }

                // Cleared before the action runs, so any confirmed row dismisses the menu whatever
                // the branch below does.
                active = false;
                switch (kind) {
                // data holds the role name at 0 and a long[] of role ids at 1. Delete asks for
                // confirmation (type 2, id 1) with the id array as its argument; login enters the
                // game with the first id.
                case 2: {
                    String roleName = (String) data.elementAt(0);
                    long[] roleIds = (long[]) data.elementAt(1);
                    if (items[selected].equals("x\u00f3a n.v\u1eadt")) {
                        game.messageBox.setContent("x\u00e1c nh\u1eadn b\u1ecf" + roleName,
                                (byte) 2, (byte) 1);
                        Vector argList = new Vector();
                        argList.addElement(roleIds);
                        game.messageBox.setArgs(argList);
                    } else if (items[selected].equals(" login n.v\u1eadt")) {
                        game.enterGame(roleIds[0]);
                    }
                    break;
                }
                case 63: {
                    Item item = (Item) data.elementAt(0);
                    byte[] index3 = (byte[]) data.elementAt(1);

                    if (items[selected].equals("mua")) {
                        String shortName = item.itemName.substring(0, item.itemName.indexOf('\u03be'));

                        // Buy quantity is limited to 1..99 in dialog type 73, with the item passed
                        // as its only entry.
                        game.dialogBox.open("mua:" + shortName, 1, 99,
                                73, null, null, null, new Item[] { item });

                    } else if (items[selected].equals("m\u1edf")) {
                        game.battle.sendLongRequest((byte) 0, item.itemId);

                    } else if (items[selected].equals("xem")) {
                        // Mode 1 requests a view paired with the player; mode 0 sends a slot
                        // choice with the id narrowed to short, so ids above 32767 wrap. Any other
                        // mode sends nothing.
                        if (index3[0] == 1 && item != null)
                            game.battle.sendPairRequest(GameCanvas.player.serial,
                                    item.itemId);
                        else if (index3[0] == 0 && item != null)
                            game.battle.sendSlotChoice((short) item.itemId);
                    }

                    break;
                }
                // data layout: a Vector of Units at 0, a Unit[] at 1, a long[] at 2 and a byte[]
                // selection at 3.
                case 64: {
                    Vector battleList = (Vector) data.elementAt(0);
                    Unit[] petList = (Unit[]) data.elementAt(1);
                    long[] itemIdList = (long[]) data.elementAt(2);
                    byte[] indexBuf5 = (byte[]) data.elementAt(3);

                    if (items[selected].equals("t\u0103ng PET")) {
                        // Builds one row of pet names for the list panel; three pets give
                        // textInfo[0] with three names. An empty list posts a message instead of
                        // opening mode 7.
                        if (battleList.size() > 0) {
                            String[][] textInfo = new String[1][battleList.size()];
                            for (int j = 0; j < battleList.size(); j++) {
                                Unit u = (Unit) battleList.elementAt(j);
                                textInfo[0][j] = u.name;
                            }
                            String[] listTitle = new String[] { "B\u1ea3ng v\u1eadt nu\u00f4i" };
                            game.bagPanel.open(listTitle, textInfo, (byte) 7
                                    , battleList);
                        } else {
                            game.messageBox.post("ko c\u00f3 PET ph\u00f9 h\u1ee3p ph\u1ed1i gi\u1ed1ng!",
                                    (byte) 0);
                        }
                    } else if (items[selected].equals("b\u1ecf xu\u1ed1ng")) {
                        game.battle.release();

                    } else if (items[selected].equals("xem")) {
                        // The pet is chosen by the selection; the partner is the player when the
                        // selection is 0, otherwise itemIdList[0].
                        game.battle.sendPairRequest(petList[indexBuf5[0]].serial, indexBuf5[0] == 0 ? GameCanvas.player.serial
                                : itemIdList[0]);
                    }

                    break;
                }
                // data holds the pet at 0. The bag panel is closed after any label of this kind,
                // including labels that match no branch.
                case 65: {
                    Unit pet = (Unit) data.elementAt(0);

                    if (items[selected].equals("t\u0103ng")) {
                        long petId = pet.serial;
                        // The close request goes out before the local release.
                        game.battle.requestClose(petId);
                        game.battle.release();

                    } else if (items[selected].equals("xem")) {
                        game.battle.sendPairRequest(pet.serial, GameCanvas.player.serial);
                    }
                    game.bagPanel.active = false;

                    break;
                }
                // The local items array shadows the label field, which is why labels are read
                // through this.items. ind[0] is a grid column, ind[1] a grid row or slot, and
                // ind[2] is 0 when the focus is in the list grid rather than the slots.
                case 66: {
                    Item[] items = (Item[]) data.elementAt(0);
                    Vector composeList = (Vector) data.elementAt(1);
                    Item composeFocus = (Item) data.elementAt(2);
                    byte[] ind = (byte[]) data.elementAt(3);
                    if (this.items[selected].equals("xem")) {
                        // With list focus, the view uses the focused list item; with slot focus,
                        // it uses slot ind[1], skipped when that slot is empty.
                        if (ind[2] == 0) {
                            if (composeFocus != null) {
                                game.battle.sendPairRequest(GameCanvas.player.serial,
                                        composeFocus.itemId);
                            }
                        } else {
                            if (items[ind[1]] != null)
                                game.battle.sendPairRequest(GameCanvas.player.serial,
                                        items[ind[1]].itemId);
                        }

                    } else if (this.items[selected].equals("t\u0103ng")) {
                        // Kind 1 copies the focused item into slot 0 and removes it from the list.
                        // Kind 2 copies it into slot 1 only for quality 8 or 9, and the count step
                        // after that switch runs for every quality.
                        if (composeFocus != null) switch (composeFocus.kind) {
                            case 1: {
                                if (composeFocus != null) {
                                    items[0] = new Item(composeFocus);
                                    composeList.removeElement(composeFocus);
                                }
                                break;
                            }
                            case 2: {
                                if (composeFocus != null) {
                                    switch (composeFocus.quality) {
                                    case 8:
                                    case 9: {
                                        items[1] = new Item(composeFocus);
                                    }
                                    }

                                    // A stack of 3 becomes 2 and stays listed; a count of 1 or
                                    // less hides the entry and removes it.
                                    if (composeFocus.count <= 1) {
                                        composeFocus.visible = false;
                                        composeList.removeElement(composeFocus);
                                    } else {
                                        composeFocus.count--;
                                    }

                                }
                                break;
                            }
                        }

                    } else if (this.items[selected].equals("b\u1ecf xu\u1ed1ng")) {
                        // Returns the item in slot ind[1] to the list. If an entry with the same
                        // itemId exists, its count rises by one; otherwise the slot item is
                        // appended with count 1. The slot is cleared in both cases.
                        if (ind[2] != 0 && items[ind[1]] != null) {
                            boolean newItem = true;
                            for (int p = 0; p < composeList.size(); p++) {
                                Item item = (Item) composeList.elementAt(p);
                                if (items[ind[1]].itemId == item.itemId) {
                                    newItem = false;
                                    item.count++;
                                    break;
                                }
                            }
                            if (newItem) {
                                items[ind[1]].count = 1;
                                composeList.addElement(items[ind[1]]);
                            }
                            items[ind[1]] = null;
                        }
                    }
                    // Runs after every label of this kind. Grid index n is columns times row plus
                    // column, with 4 columns when canRender is set and 5 otherwise; row 2, column
                    // 1 with 5 columns gives 11.
                    if (ind[2] == 0) {
                        int n = (GameCanvas.canRender ? 4 : 5)
                                * ind[1] + ind[0];
                        // An index inside the list shows that item's tooltip; past the end, or
                        // with slot focus, the panel is released instead.
                        if (n < composeList.size()) {
                            // Tooltip x is (icon 535 width + 9) times the column plus half the
                            // screen width; a 30-pixel icon in column 2 on a 240 screen gives 78 +
                            // 120 = 198. y is the row times (icon height + 10) plus icon 835's
                            // height + 20, then 42 more.
                            int iconX = (GameCanvas.loadIcon(535).getWidth() + 9) * ind[0]
                                    + (GameCanvas.screenWidth >> 1);
                            int rowHeight = GameCanvas.loadIcon(535).getHeight() + 10;
                            int iconY = ind[1] * rowHeight
                                    + (GameCanvas.loadIcon(835).getHeight() + 20);

                            Item item = (Item) composeList.elementAt(n);

                            game.battle.showItemTooltip(item, iconX, iconY
                                    + 42);
                        } else {
                            game.battle.release();
                        }

                    } else {
                        game.battle.release();
                    }

                    break;
                }
                // data holds the Item at 0 and a byte[] at 1 with at least six entries: the
                // default buy copies index[0..5] and the view reads index[5].
                case 78: {
                    Item item = (Item) data.elementAt(0);
                    byte[] index = (byte[]) data.elementAt(1);
                    if (items[selected].equals("mua")) {
                        // index[0] 4 asks for confirmation of a single purchase (type 2, id 86)
                        // costing item.amount, with {code, 1} as arguments. Value 5 does nothing,
                        // and any other value opens a 1..99 quantity dialog of type 72.
                        switch (index[0]) {
                        case 4: {
                            game.messageBox.setContent("mua 1 c\u00e1i"
                                    + item.itemName.substring(0, item.itemName.indexOf('\u03be'))
                                    + "s\u1ebd s.d\u1ee5ng" + item.amount * 1
                                    + "nguy\u00ean b\u1ea3o\uff0cc\u00f3 x\u00e1c nh\u1eadn mua ko\uff1f",
                                    (byte) 2, (byte) 86);

                            Vector argList = new Vector();
                            argList.addElement(new int[] { item.code, 1 });
                            game.messageBox.setArgs(argList);

                            break;
                        }
                        case 5: {

                            break;
                        }

                        default: {
                            game.dialogBox.open("mua:"
                                    + item.itemName.substring(0, item.itemName.indexOf('\u03be')), 1,
                                    99, 72, null, new int[] {index[0],
                                            index[1],index[2], index[3], index[4], index[5] },
                                    new String[] { item.itemName.substring(0, item.itemName.indexOf('\u03be')) },
                                    new Item[] { item });
                            break;
                        }
                        }
                    } else if (items[selected].equals("b\u00e1n")) {
                        // An item counts as unsellable when its separator is past position 0, the
                        // name extends more than 8 characters beyond it, and the fixed marker text
                        // starts 4 characters after it. With the separator at 5, the name must be
                        // longer than 13 and the marker must start at 9.
                        if (item.itemName.indexOf('\u03be') > 0 && item.itemName.length() > item.itemName.indexOf('\u03be') + 8
                                && item.itemName.startsWith("ko th\u1ec3 b\u00e1n",
                                        item.itemName.indexOf('\u03be') + 4)) {
                            game.messageBox.post("xin l\u1ed7i, v\u1eadt ph\u1ea9m n\u00e0y ko th\u1ec3 b\u00e1n.",
                                    (byte) 0);
                        } else {
                            String buy = item.itemName.substring(0, item.itemName.indexOf('\u03be'));
                            // Minimum and maximum are both item.count, so the whole stack is
                            // offered. The command passed is the lookup prefix plus "&6", the id
                            // and "&1".
                            game.dialogBox.open("b\u00e1n:" + buy, item.count,
                                    item.count, 71, null, null,
                                    new String[] { UiTexts.lookupTextBE + "&6" + item.itemId + "&1" }, null);
                        }

                    } else if (items[selected].equals("m\u1edf")) {
                        game.battle.sendLongRequest((byte) 0, item.itemId);

                    } else if (items[selected].equals("xem")) {

                        // index[5] 1 requests a paired view; 0 cancels by item code. Other values
                        // do nothing.
                        if (index[5] == 1 && item != null) {
                            game.battle.sendPairRequest(GameCanvas.player.serial, item.itemId);
                        } else if (index[5] == 0 && item != null) {
                            game.battle.sendCancelTrade(item.code);
                        }
                    } else if (items[selected].equals("n\u1ea1p ti\u1ec1n")) {
                        // Sends a fixed command string with no item data.
                        GameCanvas.netClient.sendText("S:510270&11");
                    }
                    break;
                }
                // data holds a long[] at 0 whose first entry is the target. Lock confirms with id
                // 48; unlock queues event 118 and replaces game.audio with a fresh MenuScreen in
                // mode 14.
                case 79: {
                    long[] tagList = (long[]) data.elementAt(0);
                    if (items[selected].equals("xem")) {
                        GameCanvas.netClient.sendText("S:510100&6" + tagList[0]);
                    } else if (items[selected].equals("kh\u00f3a")) {
                        game.messageBox.setContent("x\u00e1c nh\u1eadn kh\u00f3a?", (byte) 2,
                                (byte) 48);
                        Vector argList = new Vector();
                        argList.addElement(tagList);
                        game.messageBox.setArgs(argList);
                    } else if (items[selected].equals("m\u1edf kh\u00f3a")) {
                        game.appendEvent((byte) 118, false);
                        game.audio = new MenuScreen(game);
                        game.audio.setMode((byte) 14);
                    }
                    break;
                }
                // Same three labels as kind 79, but with an Item, confirmation id 48 becomes 49
                // and event 118 becomes 117. Every branch is skipped when the item is null.
                case 80: {
                    Item item = (Item) data.elementAt(0);
                    if (items[selected].equals("xem")) {
                        if (item != null)
                            game.battle.sendPairRequest(GameCanvas.player.serial,
                                    item.itemId);
                    } else if (items[selected].equals("kh\u00f3a")) {
                        if (item != null) {
                            game.messageBox.setContent("x\u00e1c nh\u1eadn kh\u00f3a?", (byte) 2,
                                    (byte) 49);
                            Vector argList = new Vector();
                            argList.addElement(item);
                            game.messageBox.setArgs(argList);
                        }
                    } else if (items[selected].equals("m\u1edf kh\u00f3a") && item != null) {
                        game.appendEvent((byte) 117, false);
                        game.audio = new MenuScreen(game);
                        game.audio.setMode((byte) 14);
                    }
                    break;
                }
                // cropIds is indexed by ind[1], while ind[0] is the position passed to harvest,
                // reclaim and remove. Reclaim needs no id.
                case 82: {
                    long[] cropIds = (long[]) data.elementAt(0);
                    byte[] ind = (byte[]) data.elementAt(1);
                    if (items[selected].equals("xem")) {
                        game.battle.sendPetSelect(cropIds[ind[1]]);
                    } else if (items[selected].equals("s.d\u1ee5ng")) {
                        game.battle.sendPetDismiss(cropIds[ind[1]]);
                    } else if (items[selected].equals("thu ho\u1ea1ch")) {
                        game.battle.sendRewardRequest(ind[0], cropIds[ind[1]]);
                    } else if (items[selected].equals("khai hoang")) {
                        game.battle.reclaimLand(ind[0]);
                    } else if (items[selected].equals("x\u00f3a")) {
                        game.battle.removeCrop(ind[0], cropIds[ind[1]]);
                    }
                    break;
                }
                // data holds the Item at 0, a long[] of two ids at 1 and a byte[] at 2. Both set
                // requests use ids[1] with ind[0].
                case 83: {
                    Item item = (Item) data.elementAt(0);
                    long[] ids = (long[]) data.elementAt(1);
                    byte[] ind = (byte[]) data.elementAt(2);
                    if (items[selected].equals("xem")) {
                        game.battle.sendTripleRequest(ids[0], ids[1], item.itemId);
                    } else if (items[selected].equals("b\u1ecf xu\u1ed1ng")) {
                        game.battle.sendSetKind(ids[1], ind[0]);
                    } else if (items[selected].equals("\u0111\u1ed5i")) {
                        game.battle.sendSetLevel(ids[1], ind[0]);
                    }
                    break;
                }
                // The request uses ind[0] before the clamp. The clamp pulls a stale selection back
                // to the last entry (length 3 with ind[0] 5 gives 2), and an empty listing gives
                // -1.
                case 84: {
                    long[] listing = (long[]) data.elementAt(0);
                    byte[] ind = (byte[]) data.elementAt(1);
                    if (items[selected].equals("mua")) {
                        game.battle.sendPetSlotSelect(listing[ind[0]]);
                    } else if (items[selected].equals("xem")) {
                        game.battle.sendPetSlotClear(listing[ind[0]]);
                    }
                    if (ind[0] > listing.length - 1)
                        ind[0] = (byte) (listing.length - 1);
                    break;
                }
                // data holds the ids at 5, names at 7 and ind at 9. ind[1] picks the entry, and
                // ind[0] is the view type used below.
                case 85: {
                    long[] pair = (long[]) data.elementAt(5);
                    String[] names = (String[]) data.elementAt(7);
                    byte[] ind = (byte[]) data.elementAt(9);
                    if (items[selected].equals("h\u00e3o h\u1eefu")) {
                        GameCanvas.netClient.sendText(UiTexts.lookupTextBy + "&6" + pair[ind[1]]);
                    } else if (items[selected].equals("chat")) {
                        game.menuPanel.beginInteraction((byte) 6, names[ind[1]],
                                pair[ind[1]], true, "");
                    } else if (items[selected].equals("xem")) {
                        // View type 7 does nothing. Type 9 restarts the animation and then views
                        // the guild. Others send a lookup.
                        switch (ind[0]) {
                        case 7:
                            break;
                        case 9: {
                            // The group index is reset before the images are reloaded, and both
                            // happen before the request for the entry.
                            game.animator.groupIndex = 0;
                            game.animator
                                    .loadInstImages((byte) 0, (byte) 5);
                            game.battle.sendUse(pair[ind[1]]);
                            break;
                        }
                        default:
                            GameCanvas.netClient.sendText(UiTexts.lookupTextBz
                                    + "&6" + pair[ind[1]]);
                            break;
                        }
                    }
                    break;
                }
                // Both labels use dialog type 3. They differ only in the upper bound (the player's
                // money or gold[0]) and in the single int passed, 0 or 1.
                case 86: {
                    int[] gold = (int[]) data.elementAt(0);
                    if (items[selected].equals("l\u01b0u")) {
                        game.dialogBox.open("vui l\u00f2ng nh\u1eadp s.l\u01b0\u1ee3ng ti\u1ec1n \u0111\u1ed3ng:", 1,
                                GameCanvas.player.money, 3,
                                null, new int[1], null, null);
                    } else if (items[selected].equals("l\u1ea5y ra")) {
                        game.dialogBox.open("vui l\u00f2ng nh\u1eadp s.l\u01b0\u1ee3ng ti\u1ec1n \u0111\u1ed3ng:", 1,
                                gold[0], 3, null,
                                new int[] { 1 }, null, null);
                    }
                    break;
                }
                // The target id is list[ind[0]][ind[1]] for every label. The recharge dialog
                // allows 1..999 as type 90 and carries that id.
                case 87: {
                    long[][] list = (long[][]) data.elementAt(0);
                    byte[] ind = (byte[]) data.elementAt(2);
                    if (items[selected].equals("h\u1ea3o h\u1eefu nh\u1eadn nu\u00f4i")) {
                        GuildPanel.sendMoneyRequest(list[ind[0]][ind[1]]);
                    } else if (items[selected].equals("b.\u0111\u1ea7u tu luy\u1ec7n")) {
                        game.battle.sendGuildRequest(list[ind[0]][ind[1]]);
                    } else if (items[selected].equals("k.th\u00fac tu luy\u1ec7n")) {
                        game.battle.sendJoinRequest(list[ind[0]][ind[1]]);
                    } else if (items[selected].equals("nh\u1eadn\u7ecf\u9a8c")) {
                        game.battle.requestPurchase(list[ind[0]][ind[1]]);
                    } else if (items[selected].equals("n\u1ea1p ti\u1ec1n")) {
                        game.dialogBox
                                .open(
                                        "|01vui l\u00f2ng nh\u1eadp t.gian n\u1ea1p ti\u1ec1n(1-999)h,m\u1ed7i h m\u1ea5t 75 nguy\u00ean b\u1ea3o",
                                        1, 999, 90,
                                        new long[] { list[ind[0]][ind[1]] }, null,
                                        null, null);
                    } else if (items[selected].equals("\u0111u\u1ed5i v\u1ec1")) {
                        game.battle.requestExchange(list[ind[0]][ind[1]]);
                    }
                    break;
                }
                // Entries 0 and 4 are used; the read at 5 requires at least six entries. arg3[0]
                // indexes pair and is clamped after the request, as in kind 84.
                case 88: {
                    long[] pair = (long[]) data.elementAt(0);
                    byte[] arg3 = (byte[]) data.elementAt(4);
                    data.elementAt(5);

                    if (items[selected].equals("g\u1eedi nu\u00f4i")) {
                        game.battle.sendItemRequest(pair[arg3[0]]);
                    } else if (items[selected].equals("nh\u1eadn")) {
                        game.battle.sendCommand(pair[arg3[0]]);
                    } else if (items[selected].equals("xem")) {
                        GameCanvas.netClient.sendText(UiTexts.lookupTextBI + "&6" + pair[arg3[0]]);
                    }
                    if (arg3[0] > pair.length - 1)
                        arg3[0] = (byte) (pair.length - 1);

                    break;
                }
                // data holds the Item at 0, an Item[][] of trade slots at 1, a long[] at 3, a
                // byte[] at 5 and a boolean[] lock flag at 6.
                case 89: {
                    Item item = (Item) data.elementAt(0);
                    Item[][] items = (Item[][]) data.elementAt(1);
                    long[] msort2 = (long[]) data.elementAt(3);
                    byte[] sortTtype2 = (byte[]) data.elementAt(5);
                    boolean[] btemp = (boolean[]) data.elementAt(6);
                    if (this.items[selected].equals("xem")) {
                        // In mode 0 an index above 3 names the other party (msort2[0]) as owner;
                        // otherwise the player is the owner.
                        if (sortTtype2[1] == 0) {
                            game.battle.sendPairRequest(sortTtype2[0] > 3 ? msort2[0] : GameCanvas.player.serial, item.itemId);
                        } else
                            game.battle.sendPairRequest(GameCanvas.player.serial, item.itemId);
                    } else if (this.items[selected].equals("t\u0103ng")) {
                        // Checks run in order: trade locked, then row 0 full (every slot
                        // non-null), then the item's extra field non-zero. Each failure posts a
                        // message and stops the case.
                        if (btemp[0]) {
                            game.messageBox.post("giao d\u1ecbch \u0111\u00e3 kh\u00f3a\uff0ckh\u00f4ng th\u1ec3 t\u0103ng v\u1eadt ph\u1ea9m.", (byte) 0);
                            break;
                        }
                        boolean isFull = true;
                        for (int k = 0; k < items[0].length; k++) {
                            if (items[0][k] == null)
                                isFull = false;
                        }
                        if (isFull) {
                            game.messageBox.post("Khung giao d\u1ecbch \u0111\u00e3 \u0111\u1ea7y\uff0cxin b\u1ecf v\u1eadt ph\u1ea9m tr\u01b0\u1edbc.", (byte) 0);
                            break;
                        }
                        if (item.extra != 0) {
                            game.messageBox.post("v\u1eadt ph\u1ea9m n\u00e0y \u0111\u00e3 kh\u00f3a, ko th\u1ec3 giao d\u1ecbch\uff01", (byte) 0);
                            break;
                        }
                        if (item.extra != 0) {
                            game.messageBox.post("v\u1eadt ph\u1ea9m n\u00e0y \u0111\u00e3 kh\u00f3a, ko th\u1ec3 giao d\u1ecbch\uff01", (byte) 0);
                            break;
                        }
                        if (item.extra == 0 && item.extra == 0) {
                            // A single item is added unless an entry with the same itemId is
                            // already in row 0. A stack opens a quantity dialog (type 81) holding
                            // a copy of the item and the original.
                            if (item.count <= 1) {
                                boolean alreadyAdded = false;
                                for (int k = 0; k < items[0].length; k++) {
                                    if (items[0][k] != null && items[0][k].itemId == item.itemId) {
                                        game.messageBox.post("v\u1eadt ph\u1ea9m n\u00e0y \u0111\u00e3 t\u0103ng!", (byte) 0);
                                        alreadyAdded = true;
                                        break;
                                    }
                                }
                                if (!alreadyAdded)
                                    game.battle.sendMemberAction((byte) 0, (byte) 0, item, 0, null);
                            } else {
                                Item[] items2 = {new Item(item), item};
                                game.dialogBox.open("vui l\u00f2ng nh\u1eadp s.l\u01b0\u1ee3ng:", 1, item.count, 81, null, new int[1], null, items2);
                            }
                        }
                    } else if (this.items[selected].equals("x\u00f3a")) {
                        if (btemp[0]) {
                            game.messageBox.post("giao d\u1ecbch \u0111\u00e3 kh\u00f3a\uff0cko th\u1ec3 b\u1ecf v\u1eadt ph\u1ea9m.", (byte) 0);
                            break;
                        }
                        // Removal is refused while the trade is locked and passes the side value
                        // sortTtype2[0].
                        game.battle.sendMemberAction((byte) 1, sortTtype2[0], item, 0, null);
                    } else if (this.items[selected].equals("m\u1edf")) {
                        game.battle.sendLongRequest((byte) 1, item.itemId);
                    }
                    break;
                }
                // Kind 90 follows kind 78, but buy passes the other lookup prefix with "&7", the
                // dialog type is 70, and view mode 0 sends a short-narrowed select.
                case 90: {
                    Item item = (Item) data.elementAt(0);
                    byte[] index2 = (byte[]) data.elementAt(1);
                    if (items[selected].equals("mua")) {

                        String shortName1 = item.itemName.substring(0, item.itemName.indexOf('\u03be'));

                        game.dialogBox.open("mua:" + shortName1, 1, 99,
                                70, null, null,
                                new String[] { UiTexts.lookupTextBF + "&7" + item.itemId + "&1" },
                                null);

                    } else if (items[selected].equals("b\u00e1n")) {
                        if (item.itemName.indexOf('\u03be') > 0 && item.itemName.length() > item.itemName.indexOf('\u03be') + 8
                                && item.itemName.startsWith("ko th\u1ec3 b\u00e1n",
                                        item.itemName.indexOf('\u03be') + 4)) {
                            game.messageBox.post("xin l\u1ed7i, v\u1eadt ph\u1ea9m n\u00e0y ko th\u1ec3 b\u00e1n.",
                                    (byte) 0);

                        } else {
                            String buy = item.itemName.substring(0, item.itemName.indexOf('\u03be'));
                            game.dialogBox.open("b\u00e1n:" + buy, item.count,
                                    item.count, 71, null, null,
                                    new String[] { UiTexts.lookupTextBE + "&6" + item.itemId + "&1" }, null);
                        }

                    } else if (items[selected].equals("m\u1edf")) {
                        game.battle.sendLongRequest((byte) 0, item.itemId);

                    } else if (items[selected].equals("xem")) {
                        if (index2[0] == 1 && item != null)
                            game.battle.sendPairRequest(GameCanvas.player.serial,
                                    item.itemId);
                        else if (index2[0] == 0 && item != null)
                            game.battle.sendSelect((short) item.itemId);
                    }
                    break;
                }
                // Single items are moved at once; stacks open a 1..count dialog of type 0. The int
                // passed is 1 for taking out and 0 for storing, matching the boolean false or true
                // given to sendSubmit.
                case 91: {
                    Item item = (Item) data.elementAt(0);
                    if (items[selected].equals("l\u1ea5y ra")) {
                        if (item.count <= 1) {
                            game.battle.sendSubmit(false, item.itemId, item.count);
                        } else {
                            game.dialogBox.open("\u53d6\u51fa"
                                    + item.itemName.substring(0, item.itemName.indexOf('\u03be')), 1,
                                    item.count, 0, new long[] { item.itemId }, new int[] { 1 }, null, null);
                        }
                    } else if (items[selected].equals("l\u01b0u")) {
                        if (item.count <= 1) {
                            game.battle.sendSubmit(true, item.itemId, item.count);
                        } else {
                            game.dialogBox.open("\u5b58\u5165"
                                    + item.itemName.substring(0, item.itemName.indexOf('\u03be')), 1,
                                    item.count, 0, new long[] { item.itemId }, new int[1], null, null);
                        }
                    } else if (items[selected].equals("m\u1edf")) {
                        game.battle.sendLongRequest((byte) 0, item.itemId);
                    } else if (items[selected].equals("xem") && item != null) {
                        game.battle.sendPairRequest(GameCanvas.player.serial, item.itemId);
                    }
                    break;
                }
                // data holds the attachments at 0, the mail text at 1, ids at 2 and ind at 4; the
                // read at 5 requires six entries. ind[1] is the attachment slot that gets cleared.
                case 92: {
                    Item[] attachments = (Item[]) data.elementAt(0);
                    String[] mailText = (String[]) data.elementAt(1);
                    long[] ids = (long[]) data.elementAt(2);
                    byte[] ind = (byte[]) data.elementAt(4);
                    data.elementAt(5);
                    if (items[selected].equals("ng\u01b0\u1eddi nh\u1eadn")) {
                        game.battle.requestPetList();
                    } else if (items[selected].equals("g\u1eedi th\u01b0")) {
                        // Sending requires a recipient name that is not empty and not the player's
                        // own, and ids[0] not equal to the player's uid. Only then is the
                        // mail sent, the attachment cleared, the draft reset and state 23
                        // entered, in that order.
                        if (mailText[2] != null && !mailText[2].equals("")) {
                            if (!mailText[2].equals(GameCanvas.player.name) && ids[0] != GameCanvas.player.serial) {
                                game.battle.sendSaveInfo(mailText[2]);
                                game.battle.clearSelection((byte) 0, (int) ind[1]);
                                game.battle.setGuildInfo(0L, "", "", "", null);
                                game.setState((byte) 23);
                            } else {
                                game.messageBox.setContent("ko th\u1ec3 t\u1ef1 g\u1eedi th\u01b0 cho m\u00ecnh",
                                        (byte) 1, (byte) 0);
                            }
                        } else {
                            game.messageBox.setContent("ng\u01b0\u1eddi nh\u1eadn ko th\u1ec3 \u0111\u1ec3 tr\u1ed1ng",
                                    (byte) 1, (byte) 0);
                        }
                    } else if (items[selected].equals("H\u1ee7y v\u1eadt ph\u1ea9m")) {
                        // Clears only the attachment slot, leaving the draft text as it is.
                        game.battle.clearSelection((byte) 0, (int) ind[1]);
                    } else if (items[selected].equals("H\u1ee7y ti\u1ec1n \u0111\u1ed3ng")) {
                        // Rewrites the draft from the current id, text fields and attachments.
                        game.battle.setGuildInfo(ids[0], mailText[1], mailText[2], mailText[3], attachments);
                    }
                    break;
                }
                // Mail view: flags[1] == 1 blocks reply, chat and friend actions. ids[0] is both
                // the mail id and the correspondent used by those actions.
                case 93: {
                    Item[] attachments = (Item[]) data.elementAt(0);
                    String[] mailText = (String[]) data.elementAt(1);
                    long[] ids = (long[]) data.elementAt(2);
                    int[] flags = (int[]) data.elementAt(3);
                    byte[] ind = (byte[]) data.elementAt(4);
                    if (items[selected].equals("\u0111\u00e1p")) {
                        if (flags[1] == 1) {
                            game.messageBox.post("th\u01b0 h\u1ec7 th\u1ed1ng,ko th\u1ec3 t.l\u1eddi!",
                                    (byte) 0);
                        } else {
                            game.battle.setGuildInfo(ids[0], "", mailText[1], "", null);
                            // The draft is prefilled with the sender from mailText[1] before state
                            // 90 is entered.
                            game.setState((byte) 90);
                        }
                    } else if (items[selected].equals("nh\u1eadn")) {
                        // ind[0] 3 claims attachment ind[1] after a bounds and null check. ind[0]
                        // 4 claims the money part only when flags[0] is positive, passing ids[0]
                        // twice.
                        if (ind[0] == 3) {
                            if (ind[1] < attachments.length && attachments[ind[1]] != null) {
                                game.battle.sendGrantRequest(ids[0], (byte) 1, attachments[ind[1]].itemId);
                            }
                        } else if (ind[0] == 4 && flags[0] > 0) {
                            game.battle.sendGrantRequest(ids[0], (byte) 0, ids[0]);
                        }
                    } else if (items[selected].equals("x\u00f3a")) {
                        // Confirmation id 92 carries the mail id as a one-element long[].
                        game.messageBox.setContent("x\u00e1c nh\u1eadn x\u00f3a th\u01b0 n\u00e0y?", (byte) 2,
                                (byte) 92);
                        Vector argList = new Vector();
                        argList.addElement(new long[] { ids[0] });
                        game.messageBox.setArgs(argList);
                    } else if (items[selected].equals("chat")) {
                        if (flags[1] == 1) {
                            game.messageBox.post("th\u01b0 h\u1ec7 th\u1ed1ng, ko th\u1ec3 chat\uff01",
                                    (byte) 0);
                        } else {
                            game.menuPanel.beginInteraction((byte) 6, mailText[1], ids[0], true, "");
                        }
                    } else if (items[selected].equals("h\u00e3o h\u1eefu")) {
                        if (flags[1] == 1) {
                            game.messageBox.post("ko th\u1ec3 h\u1ea3o h\u1eefu v\u1edbi h\u1ec7 th\u1ed1ng!",
                                    (byte) 0);
                        } else {
                            game.battle.sendFriendRequest(ids[0]);
                        }
                    }
                    break;
                }
                // Each label uses ids[0]; only the view also passes ind[0].
                case 94: {
                    long[] ids = (long[]) data.elementAt(0);
                    byte[] ind = (byte[]) data.elementAt(1);
                    if (items[selected].equals("h\u1ebft h\u00e0ng")) {
                        game.battle.requestItem(ids[0]);
                    } else if (items[selected].equals("xem")) {
                        game.battle.sendKickRequest(ids[0], ind[0]);
                    } else if (items[selected].equals("nh\u1eadn")) {
                        game.battle.sendDismantle(ids[0]);
                    }
                    break;
                }
                case 95: {
                    long[] ids = (long[]) data.elementAt(0);
                    byte[] ind = (byte[]) data.elementAt(1);
                    if (items[selected].equals("xem")) {
                        game.battle.sendKickRequest(ids[0], ind[0]);
                    } else if (items[selected].equals("\u0111\u1ea5u gi\u00e1")) {
                        // ind[1] 0 bids in money up to the player's money; any other value bids in
                        // the second currency up to magicPoints. Both pass ids[0] and ind[2].
                        if (ind[1] == 0) {
                            game.dialogBox.open("vui l\u00f2ng nh\u1eadp s.l\u01b0\u1ee3ng ti\u1ec1n \u0111\u1ed3ng:",
                                    1, GameCanvas.player.money, 1, new long[] { ids[0] },
                                    new int[] { ind[2] }, null, null);
                        } else {
                            game.dialogBox.open("vui l\u00f2ng nh\u1eadp s.l\u01b0\u1ee3ng nguy\u00ean b\u1ea3o:",
                                    1, GameCanvas.player.magicPoints, 1, new long[] { ids[0] },
                                    new int[] { ind[2] }, null, null);
                        }
                    } else if (items[selected].equals("1 gi\u00e1")) {
                        // Confirmation id 119 carries the id and ind[2] as two separate arguments.
                        game.messageBox.setContent("c\u00f3 x\u00e1c nh\u1eadn d\u00f9ng 1 gi\u00e1 mua v\u1eadt ph\u1ea9m n\u00e0y?",
                                (byte) 2, (byte) 119);
                        Vector argList = new Vector();
                        argList.addElement(new long[] { ids[0] });
                        argList.addElement(new byte[] { ind[2] });
                        game.messageBox.setArgs(argList);
                    } else if (items[selected].equals("t\u1ef1 \u0111\u1ecbnh")) {
                        // Replaces game.audio with a new MenuScreen in mode 13.
                        game.audio = new MenuScreen(game);
                        game.audio.setMode((byte) 13);
                    }
                    break;
                }
                case 96: {
                    // For this label every element of data is read as a Unit. The other labels of
                    // this kind read a Vector at 0 and arrays after it, so the opener must build
                    // data to match the labels it shows.
                    if (items[selected].equals("\u0111\u1eb7t PET ch\u00ednh v\u00e0o")) {
                        String[][] textInfo = new String[1][data.size()];
                        for (int j = 0; j < data.size(); j++) {
                            Unit u = (Unit) data.elementAt(j);
                            textInfo[0][j] = u.name;
                        }
                        Vector argList = new Vector();
                        argList.addElement("PET ch\u00ednh");
                        argList.addElement(data);
                        game.bagPanel.open(new String[] { "B\u1ea3ng v\u1eadt nu\u00f4i" }, textInfo, (byte) 6, argList);
                    } else if (items[selected].equals("cho v\u00e0o PET ph\u1ee5")) {
                        Vector petList = (Vector) data.elementAt(0);
                        Unit[] slots = (Unit[]) data.elementAt(1);
                        // The second slot can only be filled once slot 0 holds a pet; the list
                        // panel is then given the slot 0 pet as a third argument.
                        if (slots[0] == null) {
                            game.messageBox.post("xin \u0111\u1eb7t PET ch\u00ednh v\u00e0o trc!", (byte) 0);
                        } else {
                            String[][] textInfo = new String[1][petList.size()];
                            for (int j = 0; j < petList.size(); j++) {
                                Unit u = (Unit) petList.elementAt(j);
                                textInfo[0][j] = u.name;
                            }
                            Vector argList = new Vector();
                            argList.addElement("PET ph\u1ee5");
                            argList.addElement(petList);
                            argList.addElement(slots[0]);
                            game.bagPanel.open(new String[] { "B\u1ea3ng v\u1eadt nu\u00f4i" }, textInfo, (byte) 6, argList);
                        }
                    } else if (items[selected].equals("b\u1ecf xu\u1ed1ng")) {
                        Vector petList = (Vector) data.elementAt(0);
                        Unit[] slots = (Unit[]) data.elementAt(1);
                        short[] shownLevels = (short[]) data.elementAt(2);
                        short[] breedLevels = (short[]) data.elementAt(3);
                        byte[] grades = (byte[]) data.elementAt(4);
                        int[] costs = (int[]) data.elementAt(5);
                        byte[] ind = (byte[]) data.elementAt(7);
                        // ind[0] 0 empties both slots back into the list, zeroes their per-slot
                        // values and resets the shared battle fields. ind[0] 1 returns slot 1
                        // only, filling its levels, grade and cost from the second-pet fields.
                        switch (ind[0]) {
                        case 0:
                            for (byte j = 0; j < 2; j++) {
                                if (slots[j] != null) {
                                    petList.addElement(slots[j]);
                                    slots[j] = null;
                                    shownLevels[j] = 0;
                                }
                                breedLevels[j] = 0;
                                grades[j] = 0;
                                costs[j] = 0;
                                game.battle.memberNames[j] = "";
                            }
                            game.battle.secondPetHp = 0;
                            game.battle.secondPetFlag = 0;
                            game.battle.secondPetExp = 0;
                            game.battle.fee = 0;
                            break;
                        case 1:
                            petList.addElement(slots[ind[0]]);
                            slots[ind[0]] = null;
                            shownLevels[ind[0]] = 0;
                            breedLevels[ind[0]] = game.battle.secondPetHp;
                            grades[ind[0]] = game.battle.secondPetFlag;
                            costs[ind[0]] = game.battle.secondPetExp;
                            game.battle.memberNames[ind[0]] = "";
                            break;
                        default:
                            break;
                        }
                    } else if (items[selected].equals("xem")) {
                        Unit[] slots = (Unit[]) data.elementAt(1);
                        byte[] ind = (byte[]) data.elementAt(7);
                        // Looks up the serial of the pet in slot ind[0].
                        GameCanvas.netClient.sendText(UiTexts.lookupTextBI + "&6" + slots[ind[0]].serial);
                    }
                    break;
                }
                // data holds team info at 0. Leaving alone queues the action directly; leaving
                // with the team asks for confirmation (id 127) with that info.
                case 97: {
                    byte[] teamInfo = (byte[]) data.elementAt(0);
                    if (items[selected].equals("c\u00e1 nh\u00e2n r\u1eddi kh\u1ecfi")) {
                        game.board.queueDefend(false);
                    } else if (items[selected].equals("t\u1ed5 \u0111\u1ed9i r\u1eddi kh\u1ecfi")) {
                        game.messageBox.setContent("d\u1eabn to\u00e0n \u0111\u1ed9i r\u1eddi kh\u1ecfi ph\u1ea3i ko",
                                (byte) 2, (byte) 127);
                        Vector argList = new Vector();
                        argList.addElement(teamInfo);
                        game.messageBox.setArgs(argList);
                    }
                    break;
                }
                // Routing is refused in the mount type 2 friendly state and when isConnected is
                // set. Otherwise the action byte is actions[selected], so actions must run
                // parallel to the labels.
                case 98: {
                    short[] mapIds = (short[]) data.elementAt(0);
                    byte[] ind = (byte[]) data.elementAt(1);
                    byte[] actions = (byte[]) data.elementAt(2);
                    if (GameCanvas.player.getMountType() == 2 && GameCanvas.player.isFriendly()) {
                        if (items[selected].equals("chuy\u1ec3n")) {
                            game.messageBox.setContent("tr\u1ea1ng th\u00e1i \u0111i theo kh\u00f4ng th\u1ec3 \u0110\u01b0a!",
                                    (byte) 0, (byte) 0);
                        } else if (items[selected].equals("t\u00ecm \u0111\u01b0\u1eddng")) {
                            game.messageBox.setContent("tr\u1ea1ng th\u00e1i \u0111i theo kh\u00f4ng th\u1ec3 T\u00ecm \u0111\u01b0\u1eddng!",
                                    (byte) 0, (byte) 0);
                        }
                    } else if (game.isConnected) {
                        game.messageBox.setContent("tr\u1ea1ng th\u00e1i treo m\u00e1y ko th\u1ec3 t\u00ecm \u0111\u01b0\u1eddng ho\u1eb7c chuy\u1ec3n!",
                                (byte) 0, (byte) 0);
                    } else {
                        game.monsterList.sendAction(mapIds[0], ind[0], actions[selected]);
                    }
                    break;
                }
                // data holds the ChatLine at 0, ids at 1, types at 2 and ind at 3; ind[0] is the
                // channel for a new message. Actions that name a sender check the line for null
                // first.
                case 99: {
                    ChatLine line = (ChatLine) data.elementAt(0);
                    long[] ids = (long[]) data.elementAt(1);
                    int[] types = (int[]) data.elementAt(2);
                    byte[] ind = (byte[]) data.elementAt(3);
                    if (items[selected].equals("g\u1eedi tin t\u1ee9c")) {
                        game.menuPanel.beginInteraction(ind[0], null, 0L, true, "");
                    } else if (items[selected].equals("m\u1eddi t\u1ed5 \u0111\u1ed9i") && line != null) {
                        if (GameCanvas.player.serial == line.senderId) {
                            game.messageBox.setContent("ko th\u1ec3 t\u1ef1 m\u1eddi m\u00ecnh t\u1ed5 \u0111\u1ed9i!",
                                    (byte) 0, (byte) 0);
                        } else {
                            GameCanvas.netClient.sendText(UiTexts.lookupTextBu + "&10&6" + line.senderId);
                        }
                    } else if (items[selected].equals("chat")) {
                        if (line == null) {
                            game.messageBox.setContent("ko c\u00f3 \u0111\u1ed1i t\u01b0\u1ee3ng chat", (byte) 0,
                                    (byte) 0);
                        } else if (line.channel != 8 && line.senderId > 0L) {
                            if (line.senderId == GameCanvas.player.serial) {
                                game.messageBox.setContent("ko th\u1ec3 t\u1ef1 chat v\u1edbi m\u00ecnh", (byte) 0,
                                        (byte) 0);
                            } else if (line.text.indexOf("N\u00f3i:") <= 0) {
                                game.messageBox.setContent("\u0111\u1ed1i t\u01b0\u1ee3ng chat v\u00f4 hi\u1ec7u",
                                        (byte) 0, (byte) 0);
                            } else {
                                game.menuPanel.beginInteraction((byte) 6,
                                        line.text.substring(0, line.text.indexOf("N\u00f3i:")), line.senderId,
                                        true, "");
                            }
                        } else {
                            game.messageBox.setContent("ko th\u1ec3 chat v\u1edbi h\u1ec7 th\u1ed1ng", (byte) 0,
                                    (byte) 0);
                        }
                    } else if (items[selected].equals("d.s\u00e1ch \u0111en") && line != null) {
                        if (GameCanvas.player.serial == line.senderId) {
                            game.messageBox.setContent("ko th\u1ec3 t\u1ef1 cho m\u00ecnh v\u00e0o d.s\u00e1ch \u0111en!",
                                    (byte) 0, (byte) 0);
                        } else {
                            GameCanvas.netClient.sendText(UiTexts.lookupTextBw + "&10&6" + line.senderId);
                        }
                    } else if (items[selected].equals("h\u00e3o h\u1eefu") && line != null) {
                        if (GameCanvas.player.serial == line.senderId) {
                            game.messageBox.setContent("ko th\u1ec3 t\u1ef1 h\u1ea3o h\u1eefu v\u1edbi m\u00ecnh!",
                                    (byte) 0, (byte) 0);
                        } else {
                            GameCanvas.netClient.sendText(UiTexts.lookupTextBy + "&6" + line.senderId);
                        }
                    } else if (items[selected].equals("xem ng\u01b0\u1eddi ch\u01a1i") && line != null) {
                        GameCanvas.netClient.sendText(UiTexts.lookupTextBz + "&6" + line.senderId);
                    } else if (items[selected].equals("xem")) {
                        // ids[0] 0 means there is no linked object. types[0] 1 sends (sender, id)
                        // and 2 sends (id, sender); other types do nothing.
                        if (ids[0] != 0L) {
                            if (game.battle == null) {
                                game.battle = new GuildPanel(game);
                            }
                            switch (types[0]) {
                            case 0:
                                game.messageBox.setContent("ko c\u00f3 v\u1eadt ph\u1ea9m li\u00ean quan",
                                        (byte) 0, (byte) 0);
                                break;
                            case 1:
                                if (line != null) {
                                    game.battle.sendPairRequest(line.senderId, ids[0]);
                                }
                                break;
                            case 2:
                                if (line != null) {
                                    game.battle.sendPairRequest(ids[0], line.senderId);
                                }
                                break;
                            default:
                                break;
                            }
                        } else {
                            game.messageBox.setContent("ko c\u00f3 v\u1eadt ph\u1ea9m li\u00ean quan", (byte) 0,
                                    (byte) 0);
                        }
                    }
                    break;
                }
                // parameter is "&" plus the command cell at the selection. The first label opens a
                // bet dialog from 0 to the player's money as type 4, splitting parameter on '&'.
                case 100: {
                    String[][] cmdList = (String[][]) data.elementAt(2);
                    String[][] textList = (String[][]) data.elementAt(5);
                    byte[] ind = (byte[]) data.elementAt(6);
                    String parameter = "&" + cmdList[ind[0]][ind[1]];
                    if (items[selected].equals("t\u1ef7 th\u00ed")) {
                        game.dialogBox.open("vui l\u00f2ng nh\u1eadp v\u00e1n c\u01b0\u1ee3c,m\u1eb7c \u0111\u1ecbnh l\u00e0 0\uff01",
                                0, GameCanvas.player.money, 4, null, null,
                                Painter.splitString(parameter, "&"), null);
                    } else {
                        // The row label index picks the column in textList. Row 2 with ind[0] 1
                        // runs textList[1][2] followed by "&" and cmdList[1][ind[1]].
                        executeCommand(textList[ind[0]][selected] + parameter, ind);
                    }
                    // The bag panel is closed after either branch.
                    game.bagPanel.active = false;

                    break;
                }
                // parameter is "&" plus the command cell, or just "&" when ind[1] is past the row.
                // The first infoList entry equal to the label picks the typeList command, which
                // runs only if that index exists.
                case 101:
                case 102: {
                    String[][] cmdInfo = (String[][]) data.elementAt(4);
                    String[][] infoList = (String[][]) data.elementAt(6);
                    String[] textList = (String[]) data.elementAt(7);
                    String[][] typeList = (String[][]) data.elementAt(8);
                    byte[] ind = (byte[]) data.elementAt(11);
                    String parameter = cmdInfo[ind[0]].length > ind[1]
                            ? "&" + cmdInfo[ind[0]][ind[1]] : "&";
                    for (int i2 = 0; i2 < infoList[ind[0]].length; i2++) {
                        if (infoList[ind[0]][i2].equals(textList[selected])) {
                            if (typeList != null && ind[0] < typeList.length
                                    && typeList[ind[0]] != null
                                    && i2 < typeList[ind[0]].length) {
                                game.animator.runCommand(typeList[ind[0]][i2] + parameter);
                            }
                            break;
                        }
                    }
                    // When the player is ready and the board phase is 1, the tutorial moves to
                    // step 2 after the command.
                    if (game.isPlayerReady) {
                        switch (game.boardPhase) {
                        case 1:
                            game.setTutorialState(true, (byte) 2, game.boardPhase);
                            break;
                        default:
                            break;
                        }
                    }
                    break;
                }
                // data holds map info at 0, target ids at 1, positions at 2, two coordinates at 3
                // and the transfer command at 4. Both labels are refused while isConnected is set.
                case 110: {
                    byte[] mapInfo = (byte[]) data.elementAt(0);
                    long[] targetIds = (long[]) data.elementAt(1);
                    short[] positions = (short[]) data.elementAt(2);
                    byte[] coords = (byte[]) data.elementAt(3);
                    String transferCmd = (String) data.elementAt(4);
                    if (items[selected].equals("t\u00ecm \u0111\u01b0\u1eddng")) {
                        if (game.isConnected) {
                            game.messageBox.setContent("tr\u1ea1ng th\u00e1i C\u1eafm m\u00e1y kh\u00f4ng th\u1ec3 T\u00ecm \u0111\u01b0\u1eddng!",
                                    (byte) 0, (byte) 0);
                        } else {
                            GameCanvas.netClient.sendItemAction(mapInfo[0], targetIds[0], positions[0], coords[0], coords[1]);
                        }
                    } else if (items[selected].equals("chuy\u1ec3n")) {
                        if (game.isConnected) {
                            game.messageBox.setContent("tr\u1ea1ng th\u00e1i C\u1eafm m\u00e1y kh\u00f4ng th\u1ec3 \u0110\u01b0a!",
                                    (byte) 0, (byte) 0);
                        } else {
                            // The path is cleared and the step marked finished before the transfer
                            // command is sent.
                            GameCanvas.player.clearPath();
                            game.markFinished();
                            GameCanvas.netClient.sendText(transferCmd);
                        }
                    }
                    break;
                }
                // data holds the Item at 0 and the pet at 1. The bag panel is closed after any
                // label of this kind.
                case 111: {
                    Item item = (Item) data.elementAt(0);
                    Unit pet = (Unit) data.elementAt(1);
                    if (items[selected].equals("xem")) {
                        game.battle.sendPairRequest(pet.serial, GameCanvas.player.serial);
                    } else if (items[selected].equals("cho PET v\u00e0o")) {
                        game.battle.sendRangeRequest((byte) 1, pet.serial, item.itemId);
                    } else if (items[selected].equals("t\u0103ng")) {
                        game.menuPanel.lastValue = pet.serial;
                        game.menuPanel.remark = pet.name;
                        // a name carrying "#...@" markers is turned into a pet link
                        int hashPos = pet.name.indexOf('#');
                        int atPos = pet.name.indexOf('@');
                        if (hashPos != -1 && atPos != -1 && atPos - hashPos > 1
                                && atPos - hashPos < 6) {
                            // For "x#ab@123NAME999" this gives "x#ab@123[PSNAME_" followed by the
                            // serial and "/E]999". The name must be at least 7 characters past the
                            // '@' position, or substring throws.
                            game.menuPanel.remark = pet.name.substring(0, atPos + 1)
                                    + pet.name.substring(atPos + 1, atPos + 4)
                                    + "[PS"
                                    + pet.name.substring(atPos + 4, pet.name.length() - 3)
                                    + "_" + pet.serial + "/E]"
                                    + pet.name.substring(pet.name.length() - 3, pet.name.length());
                        }
                        // The link token is appended to the draft only when the remark is
                        // non-empty, which excludes an empty pet name. The interaction then
                        // reopens with the existing channel, target and extended draft.
                        if (game.menuPanel.remark != null
                                && !game.menuPanel.remark.equals(""))
                            game.menuPanel.draftText += "[PSPET/E]";
                        game.menuPanel.beginInteraction(game.menuPanel.channelType,
                                game.menuPanel.targetName,
                                game.menuPanel.targetId, false,
                                game.menuPanel.draftText);
                    }
                    game.bagPanel.active = false;
                    break;
                }
                // data holds the Item at 0, slot indices at 1 and a mode at 2. Mode 0 places the
                // item into the slot; mode 1 links it into the chat draft.
                case 112: {
                    Item item = (Item) data.elementAt(0);
                    byte[] index = (byte[]) data.elementAt(1);
                    byte[] arg0 = (byte[]) data.elementAt(2);

                    if (items[selected].equals("xem")) {
                        game.battle.sendPairRequest(GameCanvas.player.serial,
                                item.itemId);
                    } else if (items[selected].equals("t\u0103ng")) {
                        if (arg0[0] == 0) {
                            // A locked item (extra or bonus non-zero) is never placed. Each
                            // non-zero field posts its own message, so both appear when both are
                            // set.
                            if (item.extra == 0 && item.bonus == 0) {
                                if (item.count <= 1)
                                    game.battle.setSlot(index[0], index[1],
                                            index[2], index[3], item);
                                else {
                                    // The current window is queued before the quantity prompt
                                    // opens.
                                    game.appendEvent(GameCanvas.currentWindow, false);
                                    game.dialogBox.open("vui l\u00f2ng nh\u1eadp s.l\u01b0\u1ee3ng:", 1,
                                            item.count, 2, null,
                                            new int[] { index[0], index[1],
                                                    index[2], index[3] }, null,
                                            new Item[] { item });
                                }
                            } else {
                                if (item.extra != 0)
                                    game.messageBox.post("v\u1eadn ph\u1ea9m n\u00e0y \u0111\u00e3 kh\u00f3a!",
                                            (byte) 0);
                                if (item.bonus != 0)
                                    game.messageBox.post("v\u1eadt ph\u1ea9m n\u00e0y \u0111\u00e3 kh\u00f3a!",
                                            (byte) 0);
                            }
                        } else if (arg0[0] == 1) {
                            game.menuPanel.remark = game.battle.buildItemTag(item);
                            if (game.menuPanel.remark != null
                                    && !game.menuPanel.remark.equals(""))
                                game.menuPanel.draftText += "[ISv\u1eadt ph\u1ea9m/E]";
                            game.menuPanel.beginInteraction(game.menuPanel.channelType,
                                    game.menuPanel.targetName,
                                    game.menuPanel.targetId, false,
                                    game.menuPanel.draftText);
                        }
                        // Runs after either mode of this label, hiding the grid and clearing the
                        // confirm dialog and its data.
                        game.itemGrid.visible = false;
                        game.confirmDialog.active = false;
                        game.confirmDialog.data = null;
                    }

                    break;
                }
                // ind[2] and ind[1] index the skill tables. The checks run in order: points left,
                // then the maximum level (not learnable with a level above 0), then not learnable
                // at level 0. Only if all pass does confirmation id 6 carry ind and the skill ids.
                case 113: {
                    byte[] ind = (byte[]) data.elementAt(0);
                    int[][] skillIds = (int[][]) data.elementAt(1);
                    boolean[][] learnable = (boolean[][]) data.elementAt(2);
                    byte[][] levels = (byte[][]) data.elementAt(3);
                    short[] points = (short[]) data.elementAt(4);
                    if (items[selected].equals("xem")) {
                        game.battle.sendSelection(skillIds, ind[2], ind[1]);
                    } else if (items[selected].equals("h\u1ecdc t\u1eadp")) {
                        if (points[0] <= 0) {
                            game.messageBox.post("\u0111i\u1ec3m thi\u00ean ph\u00fa c\u00f2n l\u1ea1i ko \u0111\u1ee7!",
                                    (byte) 0);
                        } else if (!learnable[ind[2]][ind[1]] && levels[ind[2]][ind[1]] > 0) {
                            game.messageBox.post("K\u1ef9 n\u0103ng \u0111\u00e3 \u0111\u1ea1t c\u1ea5p t\u1ed1i \u0111a!",
                                    (byte) 0);
                        } else if (!learnable[ind[2]][ind[1]]) {
                            game.messageBox.post("ko \u0111\u1ee7 \u0111.ki\u1ec7n h\u1ecdc k\u1ef9 n\u0103ng n\u00e0y!",
                                    (byte) 0);
                        } else {
                            game.messageBox.setContent("x\u00e1c nh\u1eadn d\u00f9ng 1 \u0111i\u1ec3m thi\u00ean ph\u00fa h\u1ecdc t\u1eadp K\u1ef9 n\u0103ng n\u00e0y\uff1f",
                                    (byte) 2, (byte) 6);
                            Vector argList = new Vector();
                            argList.addElement(ind);
                            argList.addElement(skillIds);
                            game.messageBox.setArgs(argList);
                        }
                    }
                    break;
                }
                default:
                    break;
                }

                break;

            }
        } else {
            // An outside click closes the menu without running any action.
            active = false;
            switch (kind) {
            case 97: {
                // Kind 97 reapplies the board's current side on close.
                game.board.setSide(game.board.side);
                break;
            }
            default: {
                break;
            }
            }

            // The tutorial is set to the current mode, then the mode steps down and is floored at
            // 0: 3 becomes 2, and 0 becomes -1 and is reset to 0.
            if (game.isPlayerReady) {
                game.setTutorialState(true, game.boardMode, game.boardPhase);
                game.boardMode--;
                game.boardMode = game.boardMode <= 0 ? (byte) 0 : game.boardMode;
            }
        }

        // Reached after any click while active, including clicks that hit no row.
        return -1;

    }

    /**
     * Resets the selection to row 0 and replaces the labels and kind. data must be assigned
     * separately by the caller.
     */
    public final void open(String[] infoList, boolean info, byte infoType) {
        active = true;
        dirty = false;
        compact = info;
        selected = (byte) 0;
        items = infoList;
        kind = infoType;
    }
}
