package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Holds the state of the guild screens. The read methods parse server packets in a fixed field
 * order and switch game state. The send methods call markFinished, build a request and send it
 * through GameCanvas.netClient.
 */
public final class GuildPanel implements GameConstants {

   int[][] grid;
   public Item equipped[];
   public byte extraSlotKind;
   public int freePoints;
   private String labels3[];
   byte pageCount2;
   public String titleText;
   public int coins;
   public String footer;
   public byte selectedRow;
   public String emptyText;
   public byte activeTab;
   private String descLines[][];
   public byte moneyType;
   short guildRank;
   private short iconIds2[];
   public String cardCode;
   public Item selectedItem;
   String guildLeader;
   public byte tab;
   private byte activeSubTab;
   private Vector applicants;
   private int requestCount;
   public Item slots[][];
   private byte bonusTier;
   private String menuItems[];
   String listItems[];
   short itemLevels[];
   public byte selectedIndex;
   long expiry;
   private byte lastVote;
   public Item dialogs[];
   public byte mode2;
   public long ownerId;
   byte currentPage;
   private long guildIds[];
   private String buttonLabels[];
   private byte buttonCount;
   private Vector allMembers;
   public int level;
   String infoLines[];
   private boolean buttonEnabled[];
   private byte lastAction;
   private String[] iconNames;
   public Vector items;
   public byte filter;
   byte kind;
   private byte[] tierKinds;
   private int[] tierValues;
   String buttonColumns[][];
   String guildName;
   private byte rightsLevel;
   private String[][] helpTexts;
   private byte rightsMax;
   private byte[] descKinds;
   private String[][] eventLines;
   private short[] eventIds;
   private String[][] tableRows;
   GameCanvas game;
   private static byte defaultStatus;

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
        this.game.itemPanel.payload = vector1;
        // The count is unsigned, so this branch means an empty list; a message is shown instead of
        // the item list.
        if (i <= 0) {
            this.game.messageBox.showMessage("ko có trang bị có thể s.dụng!", (byte) 0);
        } else {
            this.game.itemPanel.showItems(vector, "bảng liệt kê trang bị", (byte) 99);
        }
    }

    public final void readApplicants(Packet packet) {
        // Any cached animator frames and effects are dropped before the list is rebuilt.
        if ((this.game.animator != null) && (this.game.animator.currentFrames != null)) {
            this.game.animator.currentFrames = null;
        }

        if ((this.game.animator != null) && (this.game.animator.currentEffects != null)) {
            this.game.animator.currentEffects = null;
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
        s4 = Item.COLORS[item.colorIndex];
        s4 = Painter.stripMarkers(s4);
        // The result is null when itemName is null or no segment has a non-digit character.
        if (s2 != null && !s2.equals("")) {
            // For level 5, color "red", letters "ab" and itemId 77 this builds
            // "#5@red[ISab_77/E]|15". The chars join as text because the left operand is already a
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
        game.dialogs.showAt(this.selectedItem.itemName, i, j);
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
        client.send(packet);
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
        client.send(packet);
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
        client.send(packet);
    }

    public final void sendLongRequest(byte b, long l) {
        this.game.markFinished();
        Packet packet = new Packet(10230);
        packet.writeByte(b);
        packet.writeLong(l);
        GameClient client = GameCanvas.netClient;
        client.send(packet);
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
        client.send(packet);
    }

    public final void sendIdRequest(int i) {
        this.game.markFinished();
        Packet packet = new Packet(10724);
        packet.writeInt(i);
        GameClient client = GameCanvas.netClient;
        client.send(packet);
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
                                this.game.messageBox.showMessage("VIPl.v ko đủ!", (byte) 0);
                                return;
                            }
                            Packet packet;
                            switch (this.selectedIndex) {
                                case 0: {
                                    this.game.markFinished();
                                    packet = new Packet(10362);
                                    GameClient client = GameCanvas.netClient;
                                    client.send(packet);
                                    break;
                                }
                                case 1: {
                                    this.game.choiceDialog.showOptions(new String[] {"lưu", "lấy ra"},
                                        (byte) 115);
                                    break;
                                }
                                case 2: {
                                    this.game.markFinished();
                                    packet = new Packet(10360);
                                    GameClient client = GameCanvas.netClient;
                                    client.send(packet);
                                    break;
                                }
                                case 3: {
                                    this.game.markFinished();
                                    packet = new Packet(10260);
                                    packet.writeInt(1030);
                                    GameClient client = GameCanvas.netClient;
                                    client.send(packet);
                                    break;
                                }
                                case 4: {
                                    this.game.markFinished();
                                    packet = new Packet(10278);
                                    GameClient client = GameCanvas.netClient;
                                    client.send(packet);
                                    break;
                                }
                                case 5: {
                                    this.game.markFinished();
                                    packet = new Packet(10277);
                                    GameClient client = GameCanvas.netClient;
                                    client.send(packet);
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
                        this.game.messageBox.showMessage("trang thứ 1 h.nay!", (byte) 0);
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
                        this.game.messageBox.showMessage("trang lớn nhất h.nay!", (byte) 0);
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
                                        this.game.choiceDialog.showOptions(new String[] {"đồng ý",
                                            "từ chối", "xem"}, (byte) 72);
                                        Vector vector = new Vector();
                                        // guildIds must have an entry for every row in tableRows.
                                        // The chosen id travels as a one-element long[] in the
                                        // dialog payload.
                                        vector.addElement(new long[] {this.guildIds[l1]});
                                        this.game.choiceDialog.payload = vector;
                                    } else if (action == 1) {
                                        this.game.choiceDialog.showOptions(new String[] {"Miễn nhiệm",
                                            "trục xuất bang hội", "rời khỏi bang hội",
                                            "xem tin tức", "chuyển nhượng bang chủ", "hão hữu"},
                                            (byte) 71);
                                        Vector vector = new Vector();
                                        vector.addElement(new long[] {this.guildIds[l1]});
                                        this.game.choiceDialog.payload = vector;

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
        client.send(packet);
    }

    public final void sendKickRequest(long l, byte b) {
        this.game.markFinished();
        Packet packet = new Packet(10343);
        packet.writeByte(b);
        packet.writeLong(l);
        GameClient client = GameCanvas.netClient;
        client.send(packet);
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
        client.send(packet);
    }

    public final void sendGrantRequest(long beneficiaryId, byte quality, long amount) {
        this.game.markFinished();
        Packet packet = new Packet(10094);
        packet.writeLong(beneficiaryId);
        packet.writeByte(quality);
        packet.writeLong(amount);
        GameClient client = GameCanvas.netClient;
        client.send(packet);
    }

    public final void sendGrantFlagRequest(long beneficiaryId, byte quality, long amount, boolean flag) {
        this.game.markFinished();
        Packet packet = new Packet(11127);
        packet.writeLong(beneficiaryId);
        packet.writeByte(quality);
        packet.writeLong(amount);
        packet.writeBoolean(flag);
        GameClient client = GameCanvas.netClient;
        client.send(packet);
    }

    public final void sendPairRequest(long l, long l1) {
        this.game.markFinished();
        Packet packet = new Packet(10224);
        packet.writeLong(l);
        packet.writeLong(l1);
        GameClient client = GameCanvas.netClient;
        client.send(packet);
    }

    public final void sendTripleRequest(long l, long l1, long l2) {
        this.game.markFinished();
        Packet packet = new Packet(10236);
        packet.writeLong(l);
        packet.writeLong(l1);
        packet.writeLong(l2);
        GameClient client = GameCanvas.netClient;
        client.send(packet);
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
        client.send(packet);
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
}
