package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Vector;

/**
 * Item, member and stats panels: drawing and the requests they send to the server.
 */
public final class GuildPanel implements GameConstants {

    /** The game canvas this panel belongs to. */
    GameCanvas game;

    public final byte kind;
    public final byte rowLeft;
    public final byte rowRight;

    public byte     mode2;
    public byte     selectedIndex;
    public byte     selectedRow;
    public byte     activeTab;
    public byte     bagRow;
    public boolean  locked;
    private byte    lastAction;
    private byte    activeSubTab;
    private byte    viewMode;
    public boolean  busy;
    public byte     itemLimit;
    private byte     iconIndex;
    private byte     hintTab;
    private byte     slotCount;
    /**
     * Five per-stat counts, created on a reset load and sent by sendCommit.
     */
    public int[] counts3;
    public Vector items3;
    public byte     tab;
    /**
     * Unspent points, read only on a reset load.
     */
    public int          freePoints;
    int[][] grid;
    public int     colCount;
    /**
     * Five stat values, refilled only when load is called with reset.
     */
    private int[]  stats;
    /**
     * Per text line, the number after the colon. It is -1 when that number does not parse and 0
     * when there is no colon.
     */
    private int[]   iconXs;
    private String[] buttonLabels;
    private String[] labels3;
    public String cardCode;
    String name;
    /** Vector&lt;Item&gt;. */
    public Vector itemList;
    public Vector itemLists2;

    private long targetId;
    private Vector applicants;
    public Item[] dialogs;
    private Vector allMembers;
    private int balance;
    public Item selectedItem;

    public final void load(Packet packet, boolean reset) {
        // Page state is cleared first on every load, whether or not the stats are reset.
        setPageState((byte) 0, (byte) 0, (byte) 0);
        // The packet is read in a fixed order: on reset, four player values, five stats and the
        // free points come first, then the text. Without reset, the packet starts with the text.
        if (reset) {
            stats = new int[5];
            GameCanvas.player.maxHp = packet.readInt();
            GameCanvas.player.hp = packet.readInt();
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
        String[] syn = Painter.splitLines(text, 958);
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
            game.particles.addMessage(Painter.colorTag((byte) 6) + "di chuyển thanh bar trên cùng có nhiều n.dung ahy!");
        }
        game.setState(reset ? (byte) 83 : (byte) 85);
    }

    public final void drawTitle(String title) {
        javax.microedition.ui.Image titleTile = GameCanvas.loadIcon(835);

        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);

        // Rounds screenWidth / titleTile.b() up so the last partial tile still covers the edge.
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

        String[] labels = GameStrings.tradeFeatures;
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
            int gridRows = slotCount >> 3;
            drawItemGrid(gridX,
                    GameCanvas.screenHeight - ((slotCount % 6 > 0 ? 1 : 0) + gridRows + 3) * 42 >> 1,
                    slotCount, busy);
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
        GameCanvas.netClient.send(packet);
    }

    public final void drawStatsPanel(String title, int[] cur, int[] next, int[] pct, int[] tick) {
        javax.microedition.ui.Image panelEdge = GameCanvas.loadIcon(865);
        javax.microedition.ui.Image upNorm = GameCanvas.loadIcon(915);
        javax.microedition.ui.Image downPressed = GameCanvas.loadIcon(925);
        javax.microedition.ui.Image upPressed = GameCanvas.loadIcon(935);
        javax.microedition.ui.Image downNorm = GameCanvas.loadIcon(945);

        int panelCols = GameCanvas.canRender ? 8 : 10;
        // The header drawing returns the y at which the tab strip begins.
        int myY = drawStatsHeader(cur, next, pct, tick, title) + 0;
        Painter.fillRectPair(0, myY, GameCanvas.screenWidth + 0, 20, 8, 12222797);
        int myX = ((GameCanvas.screenWidth - panelCols * 42) >> 1) + 0;

        String[] tabs = GameStrings.statTabs;
        for (int i = 0; i < tabs.length; i++) {
            String tabLabel = tabs[i];
            // Tabs are spaced a fifth of the screen apart, so at most five fit.
            int tabX = GameCanvas.screenWidth / 5 * i;
            Painter.drawTextRgb(tabLabel, GameCanvas.screenWidth / panelCols - 18 + tabX, myY,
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
            int gridRows = slotCount >> 3;
            drawItemGrid(gridX,
                    GameCanvas.screenHeight - ((slotCount % 6 > 0 ? 1 : 0) + gridRows + 3) * 42 >> 1,
                    slotCount, busy);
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
        GameCanvas.netClient.send(packet);
    }

    /**
     * The value goes on the wire as a short, so it must fit in 16 bits.
     */
    public final void sendSelect(short value) {
        game.markFinished();
        Packet packet = new Packet(10263);
        packet.writeShort(value);
        GameCanvas.netClient.send(packet);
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
            GameCanvas.netClient.send(packet);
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
        GameCanvas.netClient.send(packet);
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
        GameCanvas.netClient.send(packet);
    }

}
