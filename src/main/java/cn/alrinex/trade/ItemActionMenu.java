/*
 * Runs a pop-up list of text options drawn over the game canvas and turns a confirmed choice into
 * a request sent through the canvas's panels or network client. A caller stores the arguments for
 * one kind of action in params, then calls open with the labels and an action code, after which
 * handleClick receives screen taps. A tap outside the box hides it, a first tap on a row only
 * highlights that row, and a second tap on the highlighted row hides the menu and dispatches on
 * actionType and the chosen label text. What each params entry holds, and at which position,
 * depends on actionType, so the code that fills params and the matching branch here must agree on
 * that layout.
 */
package cn.alrinex.trade;

import java.util.Vector;
import javax.microedition.ui.Image;
import cn.alrinex.pgup.client.Packet;
import cn.alrinex.game.trade.MenuScreen;
import cn.alrinex.game.trade.UiTexts;

/**
 * All state lives in public fields and one instance is reused. open overwrites options and
 * actionType and resets the flags and the selection, but it never touches params, so params keeps
 * whatever was last stored there until a caller replaces it.
 */
public final class ItemActionMenu implements GameConstants {

    /**
     * Builds a new Vector, keeping input order, of the items whose kind is 2 and quality is 7,
     * leaving out the one whose itemId equals excludeId. Passing -1L excludes nothing unless some
     * item really has id -1. An empty input gives an empty result. Each element is cast to Item,
     * so a Vector holding anything else throws ClassCastException.
     */
    private static Vector filterItems(Vector items, long excludeId) {
        Vector result = new Vector();
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            if (item.kind == 2 && item.quality == 7 && item.itemId != excludeId) {
                result.addElement(item);
            }
        }
        return result;
    }

    /**
     * Positional arguments for the current action. handleClick casts each entry to a fixed type
     * chosen by actionType, for example entry 0 of case 74 to a Vector and entry 2 to an Item, so
     * a wrong layout fails with ClassCastException or ArrayIndexOutOfBoundsException.
     */
    public Vector params;
    /**
     * Row labels, top to bottom. Their count sets the box height, and handleClick selects a branch
     * by comparing the chosen label with fixed strings using equals, so the caller's labels must
     * match those strings exactly.
     */
    public String[] options;
    /**
     * Index of the highlighted row. open sets it to 0, so the top row starts highlighted and one
     * tap on it runs its action at once, while any other row needs two taps.
     */
    public byte selectedIndex;
    /**
     * When false, handleClick ignores the tap and returns 0. Dismissing the box and confirming a
     * row both clear it.
     */
    public boolean visible;
    /**
     * Action code that chooses the branch in handleClick. Codes with no case, and codes whose case
     * matches no label, only hide the menu.
     */
    public byte actionType;
    public GameCanvas game;
    public boolean confirming;
    public boolean refreshing;

    /**
     * The menu starts hidden with options and params null. handleClick returns before reading
     * options while visible is false, so it stays safe until open has been called.
     */
    public ItemActionMenu(GameCanvas game) {
        this.game = game;
    }

    /**
     * Returns 0 when the menu is hidden, so the caller can pass the tap on. Otherwise it returns
     * -1 whether the tap dismissed the box, highlighted a row, ran an action or landed on the
     * strip above the first row.
     */
    public final int handleClick(int screenX, int screenY) {
        if (!visible) {
            return 0;
        }
        // The width and height of icon 495 size the box margins: the box is twice the icon's width
        // plus 90 wide, and a quarter of its height is added above the rows.
        Image iconImg = GameCanvas.loadIcon(495);
        int boxHeight = options.length * 20;
        // Shifts bind more loosely than subtraction, so the whole difference is halved, which
        // centres the box horizontally. Example: screenWidth 240 and an icon 40 wide give (240 -
        // 90 - 80) >> 1 = 35, and boxW = 80 + 90 = 170.
        int x = GameCanvas.screenWidth - 90 - (iconImg.getWidth() << 1) >> 1;
        // Centres the box vertically over the rows plus the top strip. Example: screenHeight 320,
        // icon 40 high and three options give boxHeight 60, y = (320 - 60 - 10) >> 1 = 125 and
        // boxH = 70.
        int y = GameCanvas.screenHeight - boxHeight - (iconImg.getHeight() >> 2) >> 1;
        int boxW = (iconImg.getWidth() << 1) + 90;
        int boxH = boxHeight + (iconImg.getHeight() >> 2);

        // Every action branch below calls methods on game.battle, so it is created here before the
        // hit tests. It is created even when the tap only dismisses the menu.
        if (game.battle == null) {
            game.battle = new GuildPanel(game);
        }

        // A tap anywhere outside the whole box, rows and top strip together, closes the menu
        // without running any action.
        if (!GameUtil.isInsideInclusive(screenX, screenY, x, y, boxW, boxH)) {
            visible = false;

            // For actionType 97 the board reapplies its current side when the menu is dismissed.
            switch (actionType) {
                case 97:
                    game.board.setSide(game.board.side);
                    break;
            }
            // When the player is ready, the tutorial state is refreshed and boardMode steps back
            // one, clamped at zero. Example: 3 becomes 2, and 0 becomes -1 and is then clamped
            // back to 0.
            if (game.isPlayerReady) {
                game.setTutorialState(true, game.boardMode, game.boardPhase);
                game.boardMode--;
                game.boardMode = game.boardMode <= 0 ? (byte) 0 : game.boardMode;
            }
            return -1;
        }

        // Rows are tested top to bottom and the loop stops at the first one that contains the tap.
        // A tap inside the box but in the top strip matches no row and changes nothing.
        byte i = 0;
        while (i < options.length) {
            // Row i starts a quarter icon height below the box top and is 20 pixels high. With the
            // numbers above, row 0 starts at y 135 and row 1 at y 155.
            if (GameUtil.isInsideInclusive(screenX, screenY, x, y + (iconImg.getHeight() >> 2) + i * 20, boxW, 20)) {
                // Two-tap confirmation: tapping the highlighted row runs its action, and tapping
                // any other row only moves the highlight and keeps the menu open.
                if (selectedIndex == i) {
                    // The menu is hidden before the branch runs, so every confirmed row closes it,
                    // including one whose label matches no case.
                    visible = false;
                    switch (actionType) {
                        case 59: {
                            // Case 59 expects params holding a byte array, a long array and the
                            // Item, in that order. Only element 0 of each array is read, and only
                            // by the second option.
                            byte[] sendBytes = (byte[]) params.elementAt(0);
                            long[] sendData = (long[]) params.elementAt(1);
                            Item detailItem = (Item) params.elementAt(2);
                            if (options[selectedIndex].equals("xem")) {
                                // Detail requests for the player's own items pass the player's
                                // serial with the item id. Case 69 instead takes the owner from
                                // params.
                                game.battle.sendPairRequest(GameCanvas.player.serial, detailItem.itemId);
                                break;
                            }
                            if (options[selectedIndex].equals("s.d\u1ee5ng")) {
                                // After the use request the choice dialog is closed and its params
                                // are cleared, so it cannot act again on the same stored
                                // arguments, and then the dialog stack is hidden.
                                game.battle.sendUseOn(sendBytes[0], sendData[0], detailItem.itemId);
                                game.choiceDialog.visible = false;
                                game.choiceDialog.params = null;
                                game.dialogs.hide();
                            }
                            break;
                        }
                        case 60: {
                            Item detailItem = (Item) params.elementAt(0);
                            if (options[selectedIndex].equals("xem")) {
                                game.battle.sendPairRequest(GameCanvas.player.serial, detailItem.itemId);
                                break;
                            }
                            if (options[selectedIndex].equals("ph\u00ed gia h\u1ea1n")) {
                                // expiry is recorded before the renewal request goes out.
                                game.battle.expiry = detailItem.itemId;
                                // expiry is set before the request, so when a reply comes back,
                                // expiry already names this item.
                                game.battle.sendMemberRequest(detailItem.itemId);
                                game.choiceDialog.visible = false;
                                game.choiceDialog.params = null;
                                game.dialogs.hide();
                            }
                            break;
                        }
                        case 61: {
                            Item detailItem = (Item) params.elementAt(0);
                            long[] sendData = (long[]) params.elementAt(1);
                            if (options[selectedIndex].equals("xem")) {
                                game.battle.sendPairRequest(GameCanvas.player.serial, detailItem.itemId);
                                break;
                            }
                            if (options[selectedIndex].equals("s.d\u1ee5ng")) {
                                // Case 61 expects the Item at entry 0 and a long array at entry 1.
                                // Element 0 of that array is sent as the first argument of the
                                // transfer.
                                game.battle.sendTransfer(sendData[0], detailItem.itemId);
                                game.choiceDialog.visible = false;
                                game.choiceDialog.params = null;
                                game.dialogs.hide();
                            }
                            break;
                        }
                        case 62: {
                            Item detailItem = (Item) params.elementAt(0);
                            long[] sendData = (long[]) params.elementAt(1);
                            if (options[selectedIndex].equals("xem")) {
                                game.battle.sendPairRequest(GameCanvas.player.serial, detailItem.itemId);
                                break;
                            }
                            if (options[selectedIndex].equals("s.d\u1ee5ng")) {
                                // Sends the item's own quality along with its id, the target id
                                // from params and a fixed false flag.
                                game.battle.sendGrantFlagRequest(detailItem.itemId, detailItem.quality, sendData[0], false);
                                game.choiceDialog.visible = false;
                                game.choiceDialog.params = null;
                                game.dialogs.hide();
                            }
                            break;
                        }
                        case 67: {
                            // Case 67 reads its Item from entry 1, and entry 0 is never read. Only
                            // items of kind 1 lead to sendRemove, and any other kind gets the
                            // posted message.
                            Item detailItem = (Item) params.elementAt(1);
                            if (options[selectedIndex].equals("xem")) {
                                game.battle.sendPairRequest(GameCanvas.player.serial, detailItem.itemId);
                                break;
                            }
                            if (options[selectedIndex].equals("\u0111i\u1ec1u ch\u1ec9nh")) {
                                if (detailItem.kind == 1) {
                                    game.battle.sendRemove(detailItem.itemId);
                                    break;
                                }
                                game.messageBox.post("v\u1eadt ph\u1ea9m n\u00e0y kh\u00f4ng th\u1ec3 s\u1eeda ch\u1eefa!", (byte) 0);
                                break;
                            }
                            if (options[selectedIndex].equals("m\u1edf")) {
                                // Uses the same request, with a 0 first byte, as the matching
                                // option in case 75.
                                game.battle.sendLongRequest((byte) 0, detailItem.itemId);
                            }
                            break;
                        }
                        case 68: {
                            // Case 68 works on ids alone: its long array needs at least three
                            // entries. Entry 0 and entry 2 feed the detail request, and entry 1
                            // and entry 2 feed the combine request.
                            long[] sendData = (long[]) params.elementAt(0);
                            if (options[selectedIndex].equals("xem")) {
                                game.battle.sendTripleRequest(sendData[0], 0L, sendData[2]);
                                break;
                            }
                            if (options[selectedIndex].equals("trang b\u1ecb")) {
                                game.battle.sendCombine(sendData[1], sendData[2]);
                                game.choiceDialog.visible = false;
                                game.choiceDialog.params = null;
                                game.dialogs.hide();
                            }
                            break;
                        }
                        case 69: {
                            Item detailItem = (Item) params.elementAt(0);
                            long[] sendData = (long[]) params.elementAt(1);
                            if (options[selectedIndex].equals("xem")) {
                                // Unlike the other detail requests, the owner id comes from
                                // sendData[0], so the item can belong to someone other than the
                                // player.
                                game.battle.sendPairRequest(sendData[0], detailItem.itemId);
                            }
                            break;
                        }
                        case 70: {
                            long[] sendData = (long[]) params.elementAt(0);
                            if (options[selectedIndex].equals("h\u1ecdc t\u1eadp")) {
                                // The long id is narrowed to int, so only its low 32 bits are
                                // sent. Both options in this case do the same narrowing.
                                game.battle.sendIdRequest((int) sendData[0]);
                                break;
                            }
                            if (options[selectedIndex].equals("xem")) {
                                game.battle.sendIndexed((int) sendData[0]);
                            }
                            break;
                        }
                        case 71: {
                            // guild member actions
                            long[] sendData = (long[]) params.elementAt(0);
                            // Case 71 maps each label to one request carrying the id in
                            // sendData[0]. The leave option sends no id, because sendCancel takes
                            // none.
                            if (options[selectedIndex].equals("Mi\u1ec5n nhi\u1ec7m")) {
                                game.battle.requestSell(sendData[0]);
                                break;
                            }
                            if (options[selectedIndex].equals("tr\u1ee5c xu\u1ea5t bang h\u1ed9i")) {
                                game.battle.requestEquip(sendData[0]);
                                break;
                            }
                            if (options[selectedIndex].equals("r\u1eddi kh\u1ecfi bang h\u1ed9i")) {
                                game.battle.sendCancel();
                                break;
                            }
                            if (options[selectedIndex].equals("xem tin t\u1ee9c")) {
                                game.battle.requestStat(sendData[0]);
                                break;
                            }
                            if (options[selectedIndex].equals("chuy\u1ec3n nh\u01b0\u1ee3ng bang ch\u1ee7")) {
                                game.battle.sendSpendPoints(sendData[0]);
                                break;
                            }
                            if (options[selectedIndex].equals("h\u00e3o h\u1eefu")) {
                                // The id is appended after "&6" as decimal text. Example: id 12345
                                // gives the UiTexts prefix followed by "&612345".
                                GameCanvas.netClient.sendText(UiTexts.lookupTextBy + "&6" + sendData[0]);
                            }
                            break;
                        }
                        case 72: {
                            // guild application actions
                            long[] sendData = (long[]) params.elementAt(0);
                            if (options[selectedIndex].equals("\u0111\u1ed3ng \u00fd")) {
                                game.battle.sendUse2(sendData[0]);
                                break;
                            }
                            if (options[selectedIndex].equals("t\u1eeb ch\u1ed1i")) {
                                game.battle.sendAction2(sendData[0]);
                                break;
                            }
                            if (options[selectedIndex].equals("xem")) {
                                // Built the same way as the text request in case 71, but with a
                                // different UiTexts prefix.
                                GameCanvas.netClient.sendText(UiTexts.lookupTextBz + "&6" + sendData[0]);
                            }
                            break;
                        }
                        case 73: {
                            long[] sendData = (long[]) params.elementAt(0);
                            if (options[selectedIndex].equals("xin gia nh\u1eadp")) {
                                // Case 73 passes sendData[0] to both options. The detail option
                                // uses sendUse, the same call case 77 uses.
                                game.battle.sendAction(sendData[0]);
                                break;
                            }
                            if (options[selectedIndex].equals("xem")) {
                                game.battle.sendUse(sendData[0]);
                            }
                            break;
                        }
                        case 74: {
                            // actions on an item in the bag
                            Vector items = (Vector) params.elementAt(0);
                            params.elementAt(1);
                            Item detailItem = (Item) params.elementAt(2);
                            Item[][] slots = (Item[][]) params.elementAt(3);
                            byte[] sendBytes = (byte[]) params.elementAt(4);
                            boolean[] flags = (boolean[]) params.elementAt(5);
                            if (options[selectedIndex].equals("di \u0111\u1ed9ng")) {
                                // Lists the other bags, meaning items of kind 2 and quality 7, so
                                // the chosen item can be moved into one. The chosen item itself is
                                // excluded, so a bag is never offered as a target for itself.
                                Vector bags = filterItems(items, detailItem.itemId);
                                // The name row is one longer than the bag list because entry 0 is
                                // a header. With two bags the row holds three strings.
                                String[][] bagNames = new String[1][bags.size() + 1];
                                // The header shows the total item count in full-width digits,
                                // before a fixed full-width capacity.
                                bagNames[0][0] = "|03t\u00fai \u0111\u1ed3(" + GameUtil.toFullWidth(items.size())
                                        + "/\uff14\uff10)";
                                for (int bi = 0; bi < bags.size(); bi++) {
                                    Item bag = (Item) bags.elementAt(bi);
                                    // Each entry is "#", the bag's level, "@" and the part of its
                                    // name before character 958. A name without that character
                                    // makes indexOf return -1, and substring then throws.
                                    bagNames[0][bi + 1] = "#" + (int) bag.level + "@"
                                            + bag.itemName.substring(0, bag.itemName.indexOf(958));
                                }
                                // A second, independent filter result goes into the panel's data.
                                // It has the same contents as bags, in the same order.
                                Vector bagFilter = filterItems(items, detailItem.itemId);
                                Vector bagVec = new Vector();
                                bagVec.addElement(detailItem);
                                bagVec.addElement(bagFilter);
                                // Mode 0 of bagPanel receives the chosen item followed by the bag
                                // list as its data Vector.
                                game.bagPanel.open(new String[] {"b\u1ea3ng li\u1ec7t k\u00ea t\u00fai \u0111\u1ed3"}, bagNames,
                                        (byte) 0, bagVec);
                                break;
                            }
                            if (options[selectedIndex].equals("s.d\u1ee5ng")) {
                                // Items of quality 6 open the bag list in mode 1 instead of
                                // sending a request. Every other quality is used at once with a
                                // zero value.
                                switch (detailItem.quality) {
                                    case 6: {
                                        // Here excludeId is -1L, so every bag is listed, and this
                                        // list has no header row.
                                        Vector bags = filterItems(items, -1L);
                                        String[][] bagNames = new String[1][bags.size()];
                                        for (int bi = 0; bi < bags.size(); bi++) {
                                            Item bag = (Item) bags.elementAt(bi);
                                            bagNames[0][bi] = "#" + (int) bag.level + "@"
                                                    + bag.itemName.substring(0, bag.itemName.indexOf(958));
                                        }
                                        Vector bagVec = new Vector();
                                        bagVec.addElement(detailItem);
                                        bagVec.addElement(bags);
                                        game.bagPanel.open(new String[] {"b\u1ea3ng li\u1ec7t k\u00ea t\u00fai \u0111\u1ed3"},
                                                bagNames, (byte) 1, bagVec);
                                        break;
                                    }
                                    default:
                                        game.battle.sendIdActionValue(detailItem.itemId, detailItem.quality, 0L);
                                        break;
                                }
                                break;
                            }
                            if (options[selectedIndex].equals("trang b\u1ecb")) {
                                // Equips through sendCancelTrade with the item id. Case 75 sends
                                // the same call for the same option.
                                game.battle.sendCancelTrade(detailItem.itemId);
                                break;
                            }
                            if (options[selectedIndex].equals("b\u1ecf xu\u1ed1ng")) {
                                // Packs the grid position into one byte as column + 1 + row * 4.
                                // Example: column 2, row 3 gives 2 + 1 + 12 = 15. The cast keeps
                                // only the low 8 bits, so results above 127 become negative.
                                game.battle.sendByteRequest((byte) (sendBytes[0] + 1 + (sendBytes[1] << 2)));
                                break;
                            }
                            if (options[selectedIndex].equals("b\u1ecf")) {
                                // The discard option only opens a confirmation box, and its text
                                // depends on kind, quality and tier. Every box uses the same two
                                // byte arguments, 2 and 87. A kind outside 1 to 4 shows no box.
                                switch (detailItem.kind) {
                                    case 1:
                                        game.messageBox.setContent("x\u00e1c nh\u1eadn b\u1ecf trang b\u1ecb n\u00e0y?",
                                                (byte) 2, (byte) 87);
                                        break;
                                    case 2:
                                        switch (detailItem.quality) {
                                            case 2:
                                                // For bags of quality 2 or 7, tier 1 and tier 0 pick
                                                // different texts. Any other tier falls through to
                                                // break and shows nothing.
                                                if (detailItem.tier == 1) {
                                                    game.messageBox.setContent("trong t\u00fai c\u00e0n kh\u00f4n c\u00f3 PET\uff0cx\u00e1c nh\u1eadn b\u1ecf?",
                                                            (byte) 2, (byte) 87);
                                                    break;
                                                }
                                                if (detailItem.tier == 0) {
                                                    game.messageBox.setContent("x\u00e1c nh\u1eadn b\u1ecf t\u00fai c\u00e0n kh\u00f4n?",
                                                            (byte) 2, (byte) 87);
                                                }
                                                break;
                                            case 7:
                                                if (detailItem.tier == 1) {
                                                    game.messageBox.setContent("c\u00f3 \u0111\u1ed3 v\u1eadt trong t\u00fai \u0111\u1ed3,x\u00e1c nh\u1eadn b\u1ecf?",
                                                            (byte) 2, (byte) 87);
                                                    break;
                                                }
                                                if (detailItem.tier == 0) {
                                                    game.messageBox.setContent("x\u00e1c nh\u1eadn b\u1ecf t\u00fai \u0111\u1ed3 n\u00e0y ko?",
                                                            (byte) 2, (byte) 87);
                                                }
                                                break;
                                            default:
                                                game.messageBox.setContent("x\u00e1c nh\u1eadn b\u1ecf v\u1eadt ph\u1ea9m n\u00e0y?",
                                                        (byte) 2, (byte) 87);
                                                break;
                                        }
                                        break;
                                    case 3:
                                        game.messageBox.setContent("x\u00e1c nh\u1eadn b\u1ecf v\u1eadt ph\u1ea9m t\u00e1c v\u1ee5 n\u00e0y?",
                                                (byte) 2, (byte) 87);
                                        break;
                                    case 4:
                                        game.messageBox.setContent("x\u00e1c nh\u1eadn b\u1ecf v\u1eadt ph\u1ea9m n\u00e0y?",
                                                (byte) 2, (byte) 87);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            if (options[selectedIndex].equals("xem")) {
                                game.battle.sendPairRequest(GameCanvas.player.serial, detailItem.itemId);
                                break;
                            }
                            if (options[selectedIndex].equals("b\u00e1n")) {
                                // This check reads ten characters that start four positions after
                                // character 958. It is guarded so that the substring stays inside
                                // the name.
                                if (detailItem.itemName.indexOf(958) > 0
                                        && detailItem.itemName.length() >= detailItem.itemName.indexOf(958) + 14
                                        && detailItem.itemName.substring(detailItem.itemName.indexOf(958) + 4,
                                                detailItem.itemName.indexOf(958) + 14).equals("ko th\u1ec3 b\u00e1n")) {
                                    game.messageBox.post("xin l\u1ed7i, v\u1eadt ph\u1ea9m n\u00e0y ko th\u1ec3 b\u00e1n.",
                                            (byte) 0);
                                } else if (detailItem.count > 1) {
                                    game.dialogBox.open(
                                            "b\u00e1n:" + detailItem.itemName.substring(0, detailItem.itemName.indexOf(958)),
                                            detailItem.count, detailItem.count, 20, null, null,
                                            new String[] {UiTexts.lookupTextBE + "&6" + detailItem.itemId + "&1"},
                                            null);
                                } else {
                                    // The text sent for one item is the dialog's command prefix
                                    // with "1" appended. Example: id 500 gives the prefix followed
                                    // by "&6500&11".
                                    GameCanvas.netClient.sendText(UiTexts.lookupTextBE + "&6" + detailItem.itemId + "&11");
                                    // busy is cleared only on the direct single-item path. release
                                    // runs on all three sell paths.
                                    game.battle.busy = false;
                                }
                                game.battle.release();
                                break;
                            }
                            if (options[selectedIndex].equals("k\u00fd g\u1eedi v\u1eadt ph\u1ea9m")) {
                                // Consigning replaces game.audio with a new MenuScreen in mode 12.
                                // Case 75 does the same.
                                game.audio = new MenuScreen(game);
                                game.audio.setMode((byte) 12);
                                break;
                            }
                            if (options[selectedIndex].equals("t\u0103ng")) {
                                // Adding an item to a trade works only while currentWindow is 31.
                                // On any other screen this option does nothing.
                                if (GameCanvas.currentWindow == 31) {
                                    // While the trade lock flag in flags[0] is set, nothing can be
                                    // added, whatever the slots hold.
                                    if (flags[0]) {
                                        game.messageBox.post("giao d\u1ecbch \u0111\u00e3 kh\u00f3a\uff0ckh\u00f4ng th\u1ec3 t\u0103ng v\u1eadt ph\u1ea9m.",
                                                (byte) 0);
                                    } else {
                                        // The trade counts as full only when every slot in
                                        // slots[0] is non-null. A row with no slots at all also
                                        // counts as full.
                                        boolean tradeFull = true;
                                        for (int ti = 0; ti < slots[0].length; ti++) {
                                            if (slots[0][ti] == null) {
                                                tradeFull = false;
                                            }
                                        }
                                        if (tradeFull) {
                                            game.messageBox.post("Khung giao d\u1ecbch \u0111\u00e3 \u0111\u1ea7y\uff0cxin b\u1ecf v\u1eadt ph\u1ea9m tr\u01b0\u1edbc.",
                                                    (byte) 0);
                                        } else if (detailItem.count <= 1) {
                                            // Single items are matched by itemId, so the same item
                                            // cannot occupy two trade slots. The scan stops at the
                                            // first match.
                                            boolean alreadyAdded = false;
                                            for (int si = 0; si < slots[0].length; si++) {
                                                if (slots[0][si] != null && slots[0][si].itemId == detailItem.itemId) {
                                                    game.messageBox.post("v\u1eadt ph\u1ea9m n\u00e0y \u0111\u00e3 t\u0103ng!",
                                                            (byte) 0);
                                                    alreadyAdded = true;
                                                    break;
                                                }
                                            }
                                            if (!alreadyAdded) {
                                                // A non-zero extra blocks the trade with a message.
                                                // Only items with extra 0 reach sendMemberAction.
                                                if (detailItem.extra != 0) {
                                                    game.messageBox.post("v\u1eadt ph\u1ea9m n\u00e0y \u0111\u00e3 kh\u00f3a, ko th\u1ec3 giao d\u1ecbch\uff01",
                                                            (byte) 0);
                                                } else if (detailItem.extra != 0) {
                                                    game.messageBox.post("v\u1eadt ph\u1ea9m n\u00e0y \u0111\u00e3 kh\u00f3a, ko th\u1ec3 giao d\u1ecbch\uff01",
                                                            (byte) 0);
                                                } else {
                                                    game.battle.sendMemberAction((byte) 0, (byte) 0, detailItem, 0, null);
                                                }
                                            }
                                        } else {
                                            // Stacks go through a quantity dialog bounded by 1 and
                                            // the stack count. The dialog gets a copy along with
                                            // the original item.
                                            Item cloned = new Item(detailItem);
                                            game.dialogBox.open("vui l\u00f2ng nh\u1eadp s.l\u01b0\u1ee3ng:", 1,
                                                    detailItem.count, 81, null, new int[1], null,
                                                    new Item[] {cloned, detailItem});
                                        }
                                    }
                                }
                                break;
                            }
                            if (options[selectedIndex].equals("cho PET v\u00e0o")) {
                                game.battle.sendRangeRequest((byte) 0, 0L, 0L);
                                break;
                            }
                            if (options[selectedIndex].equals("l\u1ea5y PET ra")) {
                                game.battle.sendPetAction(detailItem.itemId);
                                break;
                            }
                            if (options[selectedIndex].equals("l\u01b0u")) {
                                // Stores a single item directly with its count. For a stack, the
                                // dialog gets the item id and a one-element int array, with the
                                // bounds 1 and the count.
                                if (detailItem.count <= 1) {
                                    game.battle.sendSubmit(true, detailItem.itemId, detailItem.count);
                                } else {
                                    game.dialogBox.open(
                                            "\u5b58\u5165" + detailItem.itemName.substring(0, detailItem.itemName.indexOf(958)),
                                            1, detailItem.count, 0, new long[] {detailItem.itemId}, new int[1], null, null);
                                }
                            }
                            break;
                        }
                        case 75: {
                            // Case 75 expects the bag item Vector, the chosen Item and a byte
                            // array whose first two elements are the item's column and row.
                            Vector items = (Vector) params.elementAt(0);
                            Item detailItem = (Item) params.elementAt(1);
                            byte[] sendBytes = (byte[]) params.elementAt(2);
                            // While busy2 is set, only the detail, open and consign options act,
                            // and every other label does nothing.
                            if (game.battle.busy2) {
                                if (options[selectedIndex].equals("xem")) {
                                    game.battle.sendPairRequest(GameCanvas.player.serial, detailItem.itemId);
                                    break;
                                }
                                if (options[selectedIndex].equals("m\u1edf")) {
                                    game.battle.sendLongRequest((byte) 0, detailItem.itemId);
                                    break;
                                }
                                if (options[selectedIndex].equals("k\u00fd g\u1eedi v\u1eadt ph\u1ea9m")) {
                                    game.audio = new MenuScreen(game);
                                    game.audio.setMode((byte) 12);
                                }
                                break;
                            }
                            if (options[selectedIndex].equals("di \u0111\u1ed9ng")) {
                                Vector bags = filterItems(items, detailItem.itemId);
                                // Unlike case 74, an empty bag list posts a message instead of
                                // opening an empty panel, and the list has no header row.
                                if (bags.size() > 0) {
                                    String[][] bagNames = new String[1][bags.size()];
                                    for (int bi = 0; bi < bags.size(); bi++) {
                                        Item bag = (Item) bags.elementAt(bi);
                                        bagNames[0][bi] = "#" + (int) bag.level + "@"
                                                + bag.itemName.substring(0, bag.itemName.indexOf(958));
                                    }
                                    Vector bagFilter = filterItems(items, detailItem.itemId);
                                    Vector bagVec = new Vector();
                                    bagVec.addElement(detailItem);
                                    bagVec.addElement(bagFilter);
                                    game.bagPanel.open(new String[] {"b\u1ea3ng li\u1ec7t k\u00ea t\u00fai \u0111\u1ed3"},
                                            bagNames, (byte) 0, bagVec);
                                    break;
                                }
                                game.messageBox.post("ko c\u00f3 t\u00fai \u0111\u1ed3", (byte) 0);
                                break;
                            }
                            if (options[selectedIndex].equals("s.d\u1ee5ng")) {
                                switch (detailItem.quality) {
                                    case 6: {
                                        // This case passes the item's itemId as excludeId,
                                        // whereas case 74 passes -1L in the same branch.
                                        Vector bags = filterItems(items, detailItem.itemId);
                                        if (bags.size() > 0) {
                                            String[][] bagNames = new String[1][bags.size()];
                                            for (int bi = 0; bi < bags.size(); bi++) {
                                                Item bag = (Item) bags.elementAt(bi);
                                                bagNames[0][bi] = "#" + (int) bag.level + "@"
                                                        + bag.itemName.substring(0, bag.itemName.indexOf(958));
                                            }
                                            Vector bagFilter = filterItems(items, detailItem.itemId);
                                            Vector bagVec = new Vector();
                                            bagVec.addElement(detailItem);
                                            bagVec.addElement(bagFilter);
                                            game.bagPanel.open(new String[] {"b\u1ea3ng li\u1ec7t k\u00ea t\u00fai \u0111\u1ed3"},
                                                    bagNames, (byte) 1, bagVec);
                                            break;
                                        }
                                        game.messageBox.post("ko c\u00f3 t\u00fai \u0111\u1ed3", (byte) 0);
                                        break;
                                    }
                                    case 13:
                                    case 31:
                                    case 32:
                                    case 44:
                                    case 45:
                                    case 48:
                                        // These six qualities all send the same range request with
                                        // zero arguments, and their item id is not sent.
                                        game.battle.sendRangeRequest((byte) 0, 0L, 0L);
                                        break;
                                    default:
                                        game.battle.sendIdActionValue(detailItem.itemId, detailItem.quality, 0L);
                                        break;
                                }
                                break;
                            }
                            if (options[selectedIndex].equals("trang b\u1ecb")) {
                                game.battle.sendCancelTrade(detailItem.itemId);
                                break;
                            }
                            if (options[selectedIndex].equals("b\u1ecf xu\u1ed1ng")) {
                                // Here the grid is packed as row * 6 + column + 1, unlike the
                                // four-column packing in case 74. Example: column 2, row 3 gives
                                // 18 + 3 = 21.
                                game.battle.sendByteRequest((byte) (sendBytes[1] * 6 + (sendBytes[0] + 1)));
                                break;
                            }
                            if (options[selectedIndex].equals("b\u1ecf")) {
                                switch (detailItem.kind) {
                                    case 1:
                                        game.messageBox.setContent("x\u00e1c nh\u1eadn b\u1ecf trang b\u1ecb n\u00e0y?",
                                                (byte) 2, (byte) 87);
                                        break;
                                    case 2:
                                        switch (detailItem.quality) {
                                            case 2:
                                                if (detailItem.tier == 1) {
                                                    game.messageBox.setContent("trong t\u00fai c\u00e0n kh\u00f4n c\u00f3 PET\uff0cx\u00e1c nh\u1eadn b\u1ecf?",
                                                            (byte) 2, (byte) 87);
                                                    break;
                                                }
                                                if (detailItem.tier == 0) {
                                                    game.messageBox.setContent("x\u00e1c nh\u1eadn b\u1ecf t\u00fai c\u00e0n kh\u00f4n?",
                                                            (byte) 2, (byte) 87);
                                                }
                                                break;
                                            case 7:
                                                if (detailItem.tier == 1) {
                                                    game.messageBox.setContent("c\u00f3 \u0111\u1ed3 v\u1eadt trong t\u00fai \u0111\u1ed3,x\u00e1c nh\u1eadn b\u1ecf?",
                                                            (byte) 2, (byte) 87);
                                                    break;
                                                }
                                                if (detailItem.tier == 0) {
                                                    game.messageBox.setContent("x\u00e1c nh\u1eadn b\u1ecf t\u00fai \u0111\u1ed3 n\u00e0y ko?",
                                                            (byte) 2, (byte) 87);
                                                }
                                                break;
                                            default:
                                                game.messageBox.setContent("x\u00e1c nh\u1eadn b\u1ecf v\u1eadt ph\u1ea9m n\u00e0y?",
                                                        (byte) 2, (byte) 87);
                                                break;
                                        }
                                        break;
                                    case 3:
                                        game.messageBox.setContent("x\u00e1c nh\u1eadn b\u1ecf v\u1eadt ph\u1ea9m t\u00e1c v\u1ee5 n\u00e0y?",
                                                (byte) 2, (byte) 87);
                                        break;
                                    case 4:
                                        game.messageBox.setContent("x\u00e1c nh\u1eadn b\u1ecf v\u1eadt ph\u1ea9m n\u00e0y?",
                                                (byte) 2, (byte) 87);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            if (options[selectedIndex].equals("xem")) {
                                // Equipment of kind 1 and tier 1, unless its quality is 11, asks
                                // for details with the three-argument request. Everything else
                                // uses the pair request.
                                if (detailItem.kind == 1 && detailItem.quality != 11 && detailItem.tier == 1) {
                                    game.battle.sendTripleRequest(GameCanvas.player.serial, 0L, detailItem.itemId);
                                    break;
                                }
                                game.battle.sendPairRequest(GameCanvas.player.serial, detailItem.itemId);
                                break;
                            }
                            if (options[selectedIndex].equals("m\u1edf")) {
                                game.battle.sendLongRequest((byte) 0, detailItem.itemId);
                                break;
                            }
                            if (options[selectedIndex].equals("cho PET v\u00e0o")) {
                                game.battle.sendRangeRequest((byte) 0, 0L, 0L);
                                break;
                            }
                            if (options[selectedIndex].equals("l\u1ea5y PET ra")) {
                                game.battle.sendPetAction(detailItem.itemId);
                                break;
                            }
                            if (options[selectedIndex].equals("b.\u0111\u1ea7u tu luy\u1ec7n")) {
                                // start training with this item
                                long firstId = detailItem.itemId;
                                // The pending state is marked finished before the packet is built
                                // and sent. The packet carries only the item id as a long.
                                game.battle.game.markFinished();
                                Packet msg = new Packet(10237);
                                msg.writeLong(firstId);
                                GameClient.sendMessage(msg);
                                break;
                            }
                            if (options[selectedIndex].equals("k.th\u00fac tu luy\u1ec7n")) {
                                // Stopping uses a battle request with the item id, not a raw
                                // packet.
                                game.battle.sendRequest(detailItem.itemId);
                            }
                            break;
                        }
                        case 76: {
                            // fusion panel: slots 0..2 hold the main item, the material and the extra item
                            Item[][] sendSlots = (Item[][]) params.elementAt(0);
                            Vector allItems = (Vector) params.elementAt(1);
                            Item detailItem = (Item) params.elementAt(2);
                            int[] sendData = (int[]) params.elementAt(3);
                            byte[] sendBytes = (byte[]) params.elementAt(4);
                            // From the grid, the detail request is sent for the tapped item. From
                            // a slot, sendBytes[1] picks the row and its first item is used, and
                            // an empty slot sends nothing.
                            if (options[selectedIndex].equals("xem")) {
                                if (sendBytes[2] == 0) {
                                    if (detailItem != null) {
                                        game.battle.sendPairRequest(GameCanvas.player.serial, detailItem.itemId);
                                    }
                                } else if (sendSlots[sendBytes[1]] != null && sendSlots[sendBytes[1]][0] != null) {
                                    game.battle.sendPairRequest(GameCanvas.player.serial, sendSlots[sendBytes[1]][0].itemId);
                                }
                            } else if (options[selectedIndex].equals("t\u0103ng")) {
                                // Adding does nothing when no item was tapped. Otherwise the item
                                // is placed by kind, and then the price request below runs.
                                if (detailItem != null) {
                                    switch (detailItem.kind) {
                                        case 1:
                                            if (detailItem != null) {
                                                // Mode 9 opens a three-way choice in bagPanel mode
                                                // 4, passing the equipment and the slot grid. break
                                                // leaves only the kind switch, so the price step
                                                // below still runs.
                                                if (sendData[0] == 9) {
                                                    Vector separateStuff = new Vector();
                                                    separateStuff.addElement(detailItem);
                                                    separateStuff.addElement(sendSlots);
                                                    game.bagPanel.open(new String[] {"ch\u1ecdn lo\u1ea1i h\u00ecnh ph\u00e2n gi\u1ea3i"},
                                                            new String[][] {{"ph\u00e2n gi\u1ea3i th\u00e0nh nguy\u00ean li\u1ec7u trang b\u1ecb n.v\u1eadt",
                                                                    "ph\u00e2n gi\u1ea3i th\u00e0nh nguy\u00ean li\u1ec7u trang b\u1ecb PET",
                                                                    "ph\u00e2n gi\u1ea3i th\u00e0nh nguy\u00ean li\u1ec7u c\u01b0\u1eddng h\u00f3a, l\u00e0m t\u1ed1t l\u00ean "}},
                                                            (byte) 4, separateStuff);
                                                    break;
                                                }
                                                // Mode 10 copies the equipment into the main slot
                                                // and rebuilds the sub-slots from its attrIds
                                                // entries. Entries 0 and 1 leave a sub-slot empty.
                                                // Entry 2 places a placeholder carrying the matching
                                                // attrNames text, and any other entry leaves the
                                                // sub-slot as it was.
                                                if (sendData[0] == 10) {
                                                    // A copy goes into the main slot, so later changes
                                                    // to the slot do not touch the bag item.
                                                    sendSlots[0][0] = new Item(detailItem);
                                                    // This loop assumes sendSlots[1] has at least as
                                                    // many entries as attrIds.
                                                    for (byte iV = 0; iV < sendSlots[0][0].attrIds.length; iV++) {
                                                        switch (sendSlots[0][0].attrIds[iV]) {
                                                            case 0:
                                                                sendSlots[1][iV] = null;
                                                                break;
                                                            case 1:
                                                                sendSlots[1][iV] = null;
                                                                break;
                                                            case 2:
                                                                // The placeholder has id 10000 and takes its text
                                                                // from attrNames at the same index, so attrNames
                                                                // must be at least as long as attrIds.
                                                                sendSlots[1][iV] = new Item(10000L, null, (byte) 20,
                                                                        (short) 53, (byte) 1, sendSlots[0][0].attrNames[iV],
                                                                        (byte) 0, (byte) 2, (byte) 0);
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                    // Equipment leaves the bag list whole, and its count
                                                    // is not decremented.
                                                    allItems.removeElement(detailItem);
                                                    break;
                                                }
                                                sendSlots[0][0] = new Item(detailItem);
                                                allItems.removeElement(detailItem);
                                            }
                                            break;
                                        case 2:
                                            if (detailItem != null) {
                                                // Materials of the first quality group go to the
                                                // material slot. In modes 6, 7 and 8 they fill an
                                                // empty main slot first. The second group goes to
                                                // the extra slot.
                                                switch (detailItem.quality) {
                                                    case 3:
                                                    case 14:
                                                    case 16:
                                                    case 18:
                                                    case 20:
                                                    case 37:
                                                        if (sendData[0] != 6 && sendData[0] != 7 && sendData[0] != 8) {
                                                            sendSlots[1][0] = new Item(detailItem);
                                                            break;
                                                        }
                                                        if (sendSlots[0][0] != null) {
                                                            sendSlots[1][0] = new Item(detailItem);
                                                            break;
                                                        }
                                                        sendSlots[0][0] = new Item(detailItem);
                                                        break;
                                                    case 15:
                                                    case 17:
                                                    case 19:
                                                    case 21:
                                                    case 22:
                                                    case 38:
                                                        sendSlots[2][0] = new Item(detailItem);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                // Each material placed uses up one unit. A stack of
                                                // one or less is hidden and removed from the bag
                                                // list, and a larger stack only loses one.
                                                if (detailItem.count <= 1) {
                                                    detailItem.visible = false;
                                                    allItems.removeElement(detailItem);
                                                    break;
                                                }
                                                detailItem.count--;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    try {
                                        // After a slot changes, the server is asked what the
                                        // current combination costs (the fee and the chance).
                                        switch (sendData[0]) {
                                            // Mode 10 asks for a price only when the main and
                                            // extra slots are filled. The request names the first
                                            // filled sub-slot by a 1-based index: sub-slots [null,
                                            // X] send index 2.
                                            case 10:
                                                if (sendSlots[0][0] != null && sendSlots[2][0] != null) {
                                                    for (byte iE = 0; iE < sendSlots[1].length; iE++) {
                                                        if (sendSlots[1][iE] != null) {
                                                            game.battle.sendCombine(sendSlots[0][0].itemId, (byte) (iE + 1),
                                                                    sendSlots[2][0].itemId);
                                                            break;
                                                        }
                                                    }
                                                }
                                                break;
                                            default:
                                                // Other modes need a main item and a material. A
                                                // missing extra item is sent as -1L, and with either
                                                // of the first two missing, the shown fee and
                                                // currency are reset to 0.
                                                if (sendSlots[0][0] != null && sendSlots[1][0] != null) {
                                                    game.battle.sendThreeIds(sendSlots[0][0].itemId, sendSlots[1][0].itemId,
                                                            sendSlots[2][0] == null ? -1L : sendSlots[2][0].itemId, sendData[0]);
                                                    break;
                                                }
                                                game.battle.coins = 0;
                                                game.battle.moneyType = 0;
                                                break;
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            } else if (options[selectedIndex].equals("b\u1ecf xu\u1ed1ng")) {
                                // Removing works only for a filled slot. The item goes back to the
                                // bag, either by adding one to a stack with the same itemId or,
                                // when none matches, by being appended with its count set to 1.
                                if (sendBytes[2] != 0 && sendSlots[sendBytes[1]][0] != null) {
                                    int emptySlot = 1;
                                    for (int si = 0; si < allItems.size(); si++) {
                                        Item aItem = (Item) allItems.elementAt(si);
                                        if (sendSlots[sendBytes[1]][0].itemId == aItem.itemId) {
                                            aItem.count++;
                                            emptySlot = 0;
                                            break;
                                        }
                                    }
                                    if (emptySlot != 0) {
                                        sendSlots[sendBytes[1]][0].count = 1;
                                        allItems.addElement(sendSlots[sendBytes[1]][0]);
                                    }
                                    // The slot is cleared after the item is returned, so the same
                                    // item cannot be returned twice.
                                    sendSlots[sendBytes[1]][0] = null;
                                }
                                switch (sendData[0]) {
                                    case 10:
                                        // In mode 10, an empty main slot also clears every
                                        // sub-slot and the fee. When the main slot is still
                                        // filled, nothing is sent.
                                        if (sendSlots[0][0] == null) {
                                            game.battle.coins = 0;
                                            game.battle.moneyType = 0;
                                            for (int si = 0; si < sendSlots[1].length; si++) {
                                                sendSlots[1][si] = null;
                                            }
                                        }
                                        break;
                                    default:
                                        if (sendSlots[0][0] != null && sendSlots[1][0] != null) {
                                            game.battle.sendThreeIds(sendSlots[0][0].itemId, sendSlots[1][0].itemId,
                                                    sendSlots[2][0] == null ? -1L : sendSlots[2][0].itemId, sendData[0]);
                                            break;
                                        }
                                        game.battle.coins = 0;
                                        game.battle.moneyType = 0;
                                        break;
                                }
                            } else if (options[selectedIndex].equals("ch\u1ecdn")) {
                                // Choosing clears the selected mark on the first three sub-slots,
                                // then marks the tapped one and records its index in gemSlot. An
                                // empty sub-slot changes neither.
                                for (int bI = 0; bI < 3; bI++) {
                                    if (sendSlots[1][bI] != null) {
                                        sendSlots[1][bI].selected = false;
                                    }
                                }
                                if (sendSlots[1][sendBytes[0]] != null) {
                                    sendSlots[1][sendBytes[0]].selected = true;
                                    game.battle.gemSlot = sendBytes[0];
                                }
                            }
                            // After a grid tap, the tooltip follows the item at row * columns +
                            // column, with 4 columns when canRender is set and 5 otherwise.
                            // Example: 5 columns, row 2, column 3 gives 13. The bag list is read
                            // after the option ran, so a removed item shifts which item is shown.
                            if (sendBytes[2] == 0) {
                                int slotIndex = (GameCanvas.canRender ? 4 : 5) * sendBytes[1] + sendBytes[0];
                                if (slotIndex < allItems.size()) {
                                    // Example: icon 535 is 30 by 30, icon 835 is 50 high and the
                                    // screen is 240 wide. Column 3, row 2 gives x = 39 * 3 + 120 =
                                    // 237 and y = 40 * 2 + 70 = 150, drawn at 192.
                                    int showX = (GameCanvas.loadIcon(535).getWidth() + 9) * sendBytes[0] + (GameCanvas.screenWidth >> 1);
                                    int showY = (GameCanvas.loadIcon(535).getHeight() + 10) * sendBytes[1]
                                            + (GameCanvas.loadIcon(835).getHeight() + 20);
                                    Item shownItem = (Item) allItems.elementAt(slotIndex);
                                    game.battle.showItemTooltip(shownItem, showX, showY + 42);
                                    break;
                                }
                                // An index past the end of the list, or a tap from a slot,
                                // releases the panel and shows no tooltip.
                                game.battle.release();
                                break;
                            }
                            game.battle.release();
                            break;
                        }
                        case 77: {
                            long[] sendData = (long[]) params.elementAt(0);
                            byte[] sendBytes = (byte[]) params.elementAt(1);
                            if (options[selectedIndex].equals("xem bang h\u1ed9i")) {
                                // The row index in sendBytes[0] picks the id from the long array.
                                // Case 77 has only this one option.
                                game.battle.sendUse(sendData[sendBytes[0]]);
                            }
                            break;
                        }
                        case 114: {
                            // team actions
                            byte[] sendBytes = (byte[]) params.elementAt(0);
                            long[] sendData = (long[]) params.elementAt(1);
                            if (options[selectedIndex].equals("gi\u1ea3i t\u00e1n \u0111\u1ed9i")) {
                                //建立指令
                                String orders = "S:510124&10&6" + GameCanvas.player.serial + "&8" + GameCanvas.player.name;
                                GameCanvas.netClient.sendText(orders);
                                break;
                            }
                            if (options[selectedIndex].equals("r\u1eddi \u0111\u1ed9i")) {
                                //建立指令
                                String orders = "S:510125&10&6" + GameCanvas.player.serial + "&8" + GameCanvas.player.name;
                                GameCanvas.netClient.sendText(orders);
                                break;
                            }
                            if (options[selectedIndex].equals("v\u1ec1 \u0111\u1ed9i")) {
                                //建立指令
                                String orders = "S:510130&10&6" + GameCanvas.player.serial + "&8" + GameCanvas.player.name;
                                GameCanvas.netClient.sendText(orders);
                                break;
                            }
                            if (options[selectedIndex]
                                    .equals("chuy\u1ec3n nh\u01b0\u1ee3ng \u0111\u1ed9i tr\u01b0\u1edfng")) {
                                //建立指令
                                String orders = "S:510127&10&6" + sendData[sendBytes[0]];
                                GameCanvas.netClient.sendText(orders);
                                break;
                            }
                            if (options[selectedIndex].equals("khu tr\u1ee5c")) {
                                //建立指令
                                String orders = "S:510123&10&6" + sendData[sendBytes[0]];
                                GameCanvas.netClient.sendText(orders);
                                break;
                            }
                            if (options[selectedIndex].equals("t\u1ea1m r\u1eddi")) {
                                //建立指令
                                String orders = "S:510129&10&6" + GameCanvas.player.serial + "&8" + GameCanvas.player.name;
                                GameCanvas.netClient.sendText(orders);
                            }
                            break;
                        }
                        case 115:
                            if (options[selectedIndex].equals("l\u1ea5y ra")) {
                                // Both options in case 115 mark the pending state finished and
                                // then send a packet with no payload.
                                game.battle.game.markFinished();
                                Packet msg = new Packet(11110);
                                GameClient.sendMessage(msg);
                                break;
                            }
                            if (options[selectedIndex].equals("l\u01b0u")) {
                                game.battle.game.markFinished();
                                Packet msg = new Packet(11108);
                                GameClient.sendMessage(msg);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    selectedIndex = i;
                }
                break;
            }
            ++i;
        }
        // Reached after a row was highlighted or an action ran, or when the tap hit no row.
        return -1;
    }

    /**
     * Shows the menu with its top row highlighted and clears the two flags. The options array is
     * kept by reference, so the caller must not change it while the menu is open. params must
     * already hold the layout this actionType expects before the confirming tap.
     */
    public final void open(String[] options, byte actionType) {
        visible = true;
        refreshing = false;
        confirming = false;
        selectedIndex = 0;
        this.options = options;
        this.actionType = actionType;
    }
}
