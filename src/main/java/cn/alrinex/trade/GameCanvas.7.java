package cn.alrinex.trade;

import android.graphics.PaintFlagsDrawFilter;

import cn.alrinex.pgup.client.Packet;
import java.util.Vector;

public final class GameCanvas extends javax.microedition.ui.GameScreen implements GameConstants, GameIds, Runnable {
    public static PetActor player;
    public static boolean busy;
    public static short cameraX;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean isInitialized;
    public static int tickCount;
    public static NetSender netClient;
    public static boolean isWaitingServer;
    public static boolean loading;
    public static boolean ready;
    public static boolean confirmed;
    public static boolean active2;
    public static boolean loaded;
    public static boolean needsRepaint;
    public static int frameCounter = 0;
    public static boolean paused = false;
    public static byte currentWindow = -1;
    public static byte selectedRow = -1;
    public static int frameCounter2 = 0;
    public DialogMenu inventoryPanel;
    public GuildPanel battle;
    public WorldMap cameraView;
    public SaveData accountData;
    public BattleController board;
    public NpcDialog monsterList;
    public LoadSequence layout;
    public ConnectionGuard effectLayer;
    public ChatManager menuPanel;
    public TextPageScreen chatPanel;
    public ItemGridPanel overlay;
    public ItemGridPanel2 itemGrid;
    public OptionListPanel bagPanel;
    public ListPanel dialogBox;
    public MessageBox messageBox;
    public ActionMenu2 confirmDialog;
    public ItemActionMenu choiceDialog;
    public PageMenu buttonBar;
    public MessageBox2 particles;
    public byte selectedIndex;
    public byte confirmAction;
    public long[] characterIds;
    public boolean active;
    public long lastTime;
    public boolean hasAccount;
    public boolean inputClosed;
    public boolean loadingComplete;
    public TileState combatHud;
    public ActionMenu animator;
    Runnable updateTask = new TaskRunner(this);
    public String statusText = "";
    PaintFlagsDrawFilter drawFilter = null;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    public Cooldown camera;
    public GameMenu battleState;
    public Selection cursor;
    public MenuScreen audio;
    public SortedRecords packetQueue;

    /**
     * Takes a press in device pixels and delivers it to at most one layer. The layers are tried in
     * a fixed order: the private message popup, the overlay grid, the text page, the message box,
     * the number dialog, the confirm, choice, bag, item and button panels, the popup, and then the
     * window in currentWindow. Any visible layer swallows the touch, even when no button is hit,
     * so the layers behind it never see it.
     */
    @Override
    protected final void pointerPressed(int pX, int pY) {
        // Set before the early returns, so a press still marks loaded even while input is closed
        // or busy.
        loaded = true;
        if (this.inputClosed) {
            return;
        }
        if (busy) {
            return;
        }
        // scale the touch point back to the logical screen
        float fPX = pX / this.scaleX;
        float fPY = pY / this.scaleY;
        int px = (int) fPX;
        int py = (int) fPY;
        // The bounds are inclusive, so a point exactly at screenWidth or screenHeight still gets
        // through. Anything negative or beyond is dropped before any state changes.
        if ((px < 0) || (py < 0) || (px > screenWidth) || (py > screenHeight)) {
            return;
        }
        // an open private message popup takes the touch first
        if ((this.menuPanel != null) && (this.menuPanel.hasPending) && (this.menuPanel.selectedIndex < this.menuPanel.privateChats.size())) {
            ChatPanel ci = (ChatPanel) this.menuPanel.privateChats.elementAt(this.menuPanel.selectedIndex);
            javax.microedition.ui.Image frameImage = loadIcon(495);
            javax.microedition.ui.Image okImage = loadIcon(805);
            javax.microedition.ui.Image cancelImage = loadIcon(815);

            int boxWidth = (screenWidth >> 3) * 6;
            // The shift binds after the subtractions, so the whole difference is quartered. With
            // screenWidth 480, boxWidth is (480 >> 3) * 6 = 360.
            int margin = screenWidth - boxWidth - frameImage.getWidth() >> 2;
            // Centres a 100-high box. With screenHeight 800, boxTop is 350.
            int boxTop = (screenHeight - 100) / 2;
            int buttonY = boxTop - okImage.getHeight() + 100 + (frameImage.getHeight() >> 2);
            if (HitTest.contains(px, py, okImage.getWidth() + margin, buttonY, okImage.getWidth(), okImage.getHeight())) {
                // Each OK press counts one more message as read. Only once unread reaches count
                // does the reply interaction open and the pending flag clear.
                if (ci.unread >= ci.count) {
                    ci.game.menuPanel.beginInteraction((byte) 6, ci.sender, ci.time, true, "");
                    ci.game.menuPanel.hasPending = false;
                } else {
                    ci.unread += 1;
                }
                // Called on both the OK and the cancel path, so the channel state is refreshed
                // whichever way the popup closes.
                ci.game.menuPanel.hasUnreadChannels();
            } else if (HitTest.contains(px, py, screenWidth - margin - (cancelImage.getWidth() << 1), buttonY, cancelImage.getWidth(), cancelImage.getHeight())) {
                ci.game.menuPanel.hasUnreadChannels();
                ci.game.menuPanel.hasPending = false;
            }
        } else {
            boolean leave;

            if (this.overlay != null) {
                ItemGridPanel grid = this.overlay;
                leave = false;

                if (grid.visible) {
                    int closeWidth = loadIcon(815).getWidth();
                    int closeHeight = loadIcon(815).getHeight();
                    if (HitTest.contains(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                        grid.visible = false;
                        grid.game.menuPanel.beginInteraction(grid.game.menuPanel.channelType, grid.game.menuPanel.targetName, grid.game.menuPanel.targetId, false, grid.game.menuPanel.draftText);
                    } else {
                        javax.microedition.ui.Image image = loadIcon(10);
                        if (image != null) {
                            int iconHeight = image.getHeight();
                            int iconExtent = image.getHeight();
                            int gridTop = loadIcon(835).getHeight() + 20 + 0;
                            // emoticon grid, 8 cells of 40 per row
                            for (int cell = 0; cell < 43; cell++) {
                                // The shift applies to (40 - iconExtent), so each 40 by 40 hit box
                                // is moved by half the gap between the cell and the icon.
                                if (HitTest.contains(px, py, (screenWidth - 320 >> 1) + cell % 8 * 40 - (40 - iconExtent >> 1),
                                        cell / 8 * 40 + gridTop - (40 - iconHeight >> 1), 40, 40)) {
                                    // The first tap on a cell only selects it. A second tap on the
                                    // same cell closes the grid and inserts the code.
                                    if (grid.selectedIndex != cell) {
                                        grid.selectedIndex = ((byte) cell);
                                    } else {
                                        grid.visible = false;
                                        // The cell number plus one, times ten, sits between "#"
                                        // and "@". Cell 4 gives "#50@".
                                        String code = "#" + (grid.selectedIndex + 1) * 10 + "@";
                                        ChatManager chat = grid.game.menuPanel;
                                        String draft = chat.draftText;
                                        chat.draftText = new StringBuilder(String.valueOf(draft)).append(code).toString();
                                        // The 30-character cap is applied after the code is
                                        // appended, so the draft can never end up longer than 30.
                                        if (grid.game.menuPanel.draftText.length() > 30) {
                                            grid.game.menuPanel.draftText = grid.game.menuPanel.draftText.substring(0, 30);
                                        }
                                        grid.game.menuPanel.beginInteraction(grid.game.menuPanel.channelType, grid.game.menuPanel.targetName, grid.game.menuPanel.targetId, false, grid.game.menuPanel.draftText);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Set for any touch while the grid is visible, so a miss also ends handling
                    // here.
                    leave = true;
                }
                if (leave) {
                    return;
                }
            }
            if (this.chatPanel != null) {
                TextPageScreen page = this.chatPanel;
                leave = false;
                if (page.visible) {
                    int okWidth = loadIcon(805).getWidth();
                    int okHeight = loadIcon(805).getHeight();
                    int closeWidth = loadIcon(815).getWidth();
                    int closeHeight = loadIcon(815).getHeight();
                    // A press on the OK area of the text page does nothing but is still swallowed
                    // by leave below.
                    if (!HitTest.contains(px, py, 5, screenHeight - okHeight, okWidth, okHeight)) {
                        if (HitTest.contains(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                            page.title = null;
                            page.items = null;
                            page.visible = false;
                        } else {
                            int prevX = (screenWidth >> 1) - (screenWidth >> 2);
                            if (HitTest.contains(px, py, prevX - (javax.microedition.ui.TextFont.stringWidth("trang trước") >> 1),
                                    screenHeight - 20, 54, 20)) {
                                // Paging back stops at 1 and paging forward stops at pageCount.
                                // The hit boxes are 54 by 20 on the bottom 20 rows, starting half
                                // a label width left of the quarter points.
                                if (--page.currentPage <= 0) {
                                    page.currentPage = 1;
                                }
                            } else {
                                int nextX = (screenWidth >> 1) + (screenWidth >> 2);
                                if (HitTest.contains(px, py, nextX - (javax.microedition.ui.TextFont.stringWidth("trang sau") >> 1), screenHeight - 20, 54,
                                        20)) {
                                    if (++page.currentPage >= page.pageCount) {
                                        page.currentPage = page.pageCount;
                                    }
                                }
                            }
                        }
                    }
                    leave = true;
                }
                if (leave) {
                    return;
                }
            }
            // A result of -1 from the message box means it took the touch, and nothing after it
            // runs. Any other result lets handling go on.
            if ((this.messageBox == null) || (this.messageBox.handleTouch(px, py) != -1)) {

                // Set for every touch that gets past the message box, whether or not a later layer
                // acts on it.
                Painter.scrollStarted = true;
                if (this.dialogBox != null) {
                    ListPanel list = this.dialogBox;
                    leave = false;
                    if (list.visible) {
                        javax.microedition.ui.Image frameImage = loadIcon(495);
                        javax.microedition.ui.Image okImage = loadIcon(805);
                        javax.microedition.ui.Image cancelImage = loadIcon(815);
                        // The final shift halves the whole expression, giving the left edge of the
                        // OK button. Taking (frameImage.b() >> 2) * 33 rounds down before
                        // multiplying.
                        int left = screenWidth - (frameImage.getWidth() << 1) - (frameImage.getWidth() >> 2) * 33 >> 1;
                        int top = screenHeight - frameImage.getHeight() >> 1;
                        if (HitTest.contains(px, py, okImage.getWidth() + left, frameImage.getHeight() + top - okImage.getHeight(), okImage.getWidth(), okImage.getHeight())) {
                            list.visible = false;
                            // A negative current confirms nothing. pageSize is used here as a mode
                            // that picks which request the chosen number feeds.
                            if (list.current >= 0) {
                                switch (list.pageSize) {
                                    case 0:
                                        // A current of 0 sends nothing. counts[0] == 1 picks the
                                        // false form of sendSubmit, and any other value picks the
                                        // true form.
                                        if (list.current > 0) {
                                            if (list.counts[0] == 1) {
                                                list.canvas.battle.sendSubmit(false, list.ids[0], (byte) list.current);
                                                break;
                                            }
                                            list.canvas.battle.sendSubmit(true, list.ids[0], (byte) list.current);
                                        }
                                        break;
                                    case 1: {
                                        GuildPanel guild = list.canvas.battle;
                                        byte kind = (byte) list.counts[0];
                                        int amount = list.current;
                                        long targetId = list.ids[0];
                                        // markFinished runs before the packet is built. The field
                                        // order is byte kind, int amount, long target id.
                                        guild.game.markFinished();
                                        Packet packet = new Packet(10344);
                                        packet.writeByte(kind);
                                        packet.writeInt(amount);
                                        packet.writeLong(targetId);
                                        NetSender.sendPacket(packet);
                                        break;
                                    }
                                    case 2:
                                        // The chosen amount is stored into counts[3] before it is
                                        // checked. Zero or negative only posts the message.
                                        // Otherwise the amount goes out as a byte.
                                        list.counts[3] = list.current;
                                        if (list.counts[3] <= 0) {
                                            list.canvas.messageBox.post("tặng s.lượng vật phẩm ko thể nhỏ hơn hoặc bằng0!", (byte) 0);
                                            break;
                                        }
                                        list.canvas.battle.setSlot((byte) list.counts[0], list.counts[1], list.counts[2], (byte) list.counts[3],
                                                list.items[0]);
                                        list.canvas.battle.leave();
                                        break;
                                    case 3:
                                        if (list.counts[0] == 1) {
                                            list.canvas.battle.sendPick(false, list.current);
                                            break;
                                        }
                                        list.canvas.battle.sendPick(true, list.current);
                                        break;
                                    case 4:
                                        // labels[1] must be non-empty. Its first character is
                                        // skipped and the rest is read as a long, so parseLong
                                        // throws NumberFormatException if that rest is not a
                                        // decimal number.
                                        if (list.labels != null && !list.labels[1].equals("")) {
                                            long targetId = Long.parseLong(list.labels[1].substring(1, list.labels[1].length()));
                                            int amount = list.current;
                                            Packet packet = new Packet(10075);
                                            packet.writeByte((byte) 0);
                                            packet.writeLong(targetId);
                                            packet.writeInt(amount);
                                            NetSender.sendPacket(packet);
                                        }
                                        break;
                                    case 5: {
                                        // Zero or negative only posts the message and sends no
                                        // packet.
                                        if (list.current <= 0) {
                                            list.canvas.messageBox.post("đóng góp ko thể nhỏ hơn hoặc bằng 0!", (byte) 0);
                                            break;
                                        }
                                        list.canvas.markFinished();
                                        Packet packet = new Packet(10717);
                                        packet.writeInt(list.current);
                                        NetSender.sendPacket(packet);
                                        break;
                                    }
                                    case 6: {
                                        // In this mode the packet id comes from counts[0] rather
                                        // than from a constant.
                                        Packet packet = new Packet(list.counts[0]);
                                        packet.writeString(list.labels[0]);
                                        packet.writeInt(list.current);
                                        NetSender.sendPacket(packet);
                                        break;
                                    }
                                    case 20:
                                        // Sends labels[0] with the number appended in decimal, so
                                        // a current of 12 adds "12". String.valueOf turns a null
                                        // label into "null".
                                        NetSender.sendText(new StringBuilder(String.valueOf(list.labels[0])).append(list.current).toString());
                                        list.canvas.battle.busy = false;
                                        break;
                                    case 60:
                                        // Only stores the number; nothing is sent.
                                        list.canvas.battle.level = list.current;
                                        break;
                                    case 70:
                                        // Sends only for a positive number. Mode 71 sends whatever
                                        // the value is.
                                        if (list.current > 0) {
                                            NetSender.sendText(new StringBuilder(String.valueOf(list.labels[0])).append(list.current).toString());
                                        }
                                        break;
                                    case 71:
                                        NetSender.sendText(new StringBuilder(String.valueOf(list.labels[0])).append(list.current).toString());
                                        break;
                                    case 72:
                                        if (list.current > 0) {
                                            String currency = list.counts[0] == 3 ? "thông bảo" : "nguyên bảo";
                                            // No request goes out yet; this opens a confirmation
                                            // instead. The shown total is price times quantity, so
                                            // a price of 15 and a quantity of 4 shows 60.
                                            list.canvas.messageBox.setContent("mua:" + list.current + "cái" + list.labels[0] + "sẽ s.dụng"
                                                    + list.items[0].price * list.current + currency + "，có xác nhận mua ko？", (byte) 2, (byte) 86);
                                            Vector vector = new Vector<>();
                                            // The item id and quantity travel to the confirmation
                                            // through args as one int pair.
                                            vector.addElement(new int[]{list.items[0].id, list.current});
                                            list.canvas.messageBox.args = vector;
                                        }
                                        break;
                                    case 73:
                                        if (list.current > 0) {
                                            GuildPanel guild = list.canvas.battle;
                                            // typeId is narrowed to a short and the count to a
                                            // byte. Counts above 127 wrap, so 200 is written as
                                            // -56.
                                            short itemId = (short) (int) list.items[0].typeId;
                                            int count = list.current;
                                            guild.game.markFinished();
                                            Packet packet = new Packet(10737);
                                            packet.writeShort(itemId);
                                            packet.writeByte((byte) count);
                                            NetSender.sendPacket(packet);
                                        }
                                        break;
                                    case 80:
                                        list.canvas.battle.sendMemberAction((byte) list.counts[0], (byte) 0, null, list.current, null);
                                        break;
                                    case 81:
                                        // The quantity is narrowed to a byte before it is checked
                                        // against items[1].count. Over the limit, only the message
                                        // is posted.
                                        list.items[0].count = (byte) list.current;
                                        if (list.items[0].count > list.items[1].count) {
                                            list.canvas.messageBox.post("tổng lượng vật phẩm vượt ngoài!", (byte) 0);
                                            break;
                                        }
                                        list.canvas.battle.sendMemberAction((byte) list.counts[0], (byte) 0, list.items[0], 0, null);
                                        break;
                                    case 90: {
                                        GuildPanel guild = list.canvas.battle;
                                        long targetId = list.ids[0];
                                        // The amount is written as a short, so values above 32767
                                        // wrap.
                                        short amount = (short) list.current;
                                        guild.game.markFinished();
                                        Packet packet = new Packet(11119);
                                        packet.writeByte((byte) 0);
                                        packet.writeLong(targetId);
                                        packet.writeShort(amount);
                                        NetSender.sendPacket(packet);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        } else if (HitTest.contains(px, py, screenWidth - left - (cancelImage.getWidth() << 1), frameImage.getHeight() + top - cancelImage.getHeight(),
                                cancelImage.getWidth(), cancelImage.getHeight())) {
                            // Cancel also resets current to 0, so the next opening starts from
                            // zero.
                            list.current = 0;
                            list.visible = false;
                        } else if (HitTest.contains(px, py, screenWidth - (javax.microedition.ui.TextFont.stringWidth("00") << 2) >> 1,
                                (frameImage.getHeight() >> 2) + top + list.labelLines.length * 20, 108, 20)) {
                            // the number field opens the keypad screen
                            list.canvas.audio = new MenuScreen(list.canvas);
                            MenuScreen keypad = list.canvas.audio;
                            keypad.show((byte) 99);
                        }
                        // While the number dialog is visible, every touch ends here, even one
                        // outside its buttons.
                        leave = true;
                    }
                    if (leave) {
                        return;
                    }
                }
                // Each panel returns -1 once it has taken the touch. The && short-circuits, so
                // later panels are not asked and the window below gets nothing.
                if (((this.confirmDialog == null) || (this.confirmDialog.handleClick(px, py) != -1))
                        && ((this.choiceDialog == null) || (this.choiceDialog.handleClick(px, py) != -1))
                        && ((this.bagPanel == null) || (this.bagPanel.handleClick(px, py) != -1))
                        && ((this.itemGrid == null) || (this.itemGrid.handleClick(px, py) != -1))
                        && ((this.buttonBar == null) || (this.buttonBar.onPointerPressed(px, py) != -1))) {
                    if (this.particles != null) {
                        MessageBox2 popup = this.particles;
                        leave = false;

                        // Any press while this popup is visible closes it and clears its lines and
                        // remaining count. That press does nothing else.
                        if (popup.visible) {
                            popup.visible = false;
                            popup.lines = null;
                            popup.remaining = 0;
                            leave = true;
                        }
                        if (leave) {
                            return;
                        }
                    }
                    // currentWindow starts at -1, which matches no case, so until a window is set
                    // the press is only used by the layers above.
                    switch (currentWindow) {
                        case 1: {
                            int yesWidth = javax.microedition.ui.TextFont.stringWidth("được");
                            int yesHeight = loadIcon(805).getHeight();
                            int noWidth = javax.microedition.ui.TextFont.stringWidth("không");
                            int noHeight = loadIcon(815).getHeight();
                            if (HitTest.contains(px, py, yesWidth >> 1, screenHeight - yesHeight, yesWidth, yesHeight)) {
                                // Both buttons act only when hasAccount is set. Choosing one
                                // stores the flag and writes its inverse into settingValues[1][6]:
                                // 0 for yes, 1 for no.
                                if (this.hasAccount) {
                                    settingFlags[1] = true;
                                    settingValues[1][6] = ((byte) (settingFlags[1] ? 0 : 1));
                                    setRunning(true);
                                    // Login mode "0" starts level 9, and any other mode starts
                                    // level 10.
                                    if (NetSender.getLoginMode().equals("0")) {
                                        startLevel((byte) 9);
                                        break;
                                    }
                                    startLevel((byte) 10);
                                }
                                break;
                            }
                            if (HitTest.contains(px, py, screenWidth - (noWidth << 1), screenHeight - noHeight, noWidth, noHeight) && this.hasAccount) {
                                settingFlags[1] = false;
                                settingValues[1][6] = ((byte) (settingFlags[1] ? 0 : 1));
                                setRunning(true);
                                if (NetSender.getLoginMode().equals("0")) {
                                    startLevel((byte) 9);
                                    break;
                                }
                                startLevel((byte) 10);
                            }
                            break;
                        }
                        case 3:
                            handleBottomTouch(px, py);
                            break;
                        case 4:
                            // The same window routes to a different handler depending on the login
                            // mode.
                            if (NetSender.getLoginMode().equals("0")) {
                                handleMenuTouch(px, py);
                                break;
                            }
                            handleLoginTouch(px, py);
                            break;
                        case 5:
                            handleOptionsTouch(px, py);
                            break;
                        case 6:
                            handleServerTouch(px, py);
                            break;
                        case 7:
                            handleRowTouch(px, py);
                            break;
                        case 8:
                            handlePlayerListTouch(px, py);
                            break;
                        case 9:
                            handleMainTouch(px, py);
                            break;
                        case 11: {
                            int okWidth = loadIcon(805).getWidth();
                            int okHeight = loadIcon(805).getHeight();
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            // Only the close button acts here; the OK area is left out first.
                            // Outside login mode "0", selectedIndex and confirmAction are reset
                            // before going back to window 4.
                            if (!HitTest.contains(px, py, 5, screenHeight - okHeight, okWidth, okHeight)
                                    && HitTest.contains(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                if (!NetSender.getLoginMode().equals("0")) {
                                    this.selectedIndex = 0;
                                    this.confirmAction = 3;
                                }
                                currentWindow = 4;
                            }
                            break;
                        }
                        case 15:
                            this.battle.handlePointerPress(px, py);
                            break;
                        case 19:
                            this.inventoryPanel.handleTouch(px, py);
                            break;
                        case 20:
                            handleClick(px, py);
                            break;
                        case 21:
                            this.board.onTouch(px, py);
                            break;
                        case 22:
                            this.animator.onTouch(px, py);
                            break;
                        case 23:
                            this.animator.onGroupTouch(px, py);
                            break;
                        case 24:
                            this.monsterList.onPointer(px, py);
                            break;
                        case 25: {
                            GuildPanel guild = this.battle;
                            javax.microedition.ui.Image header = loadIcon(835);
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (HitTest.contains(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                guild.tab = 0;
                                guild.game.resetAll();
                                break;
                            }
                            // A press in the header strip stores its x in combatHud.levels[0] and
                            // resets counts[0]; it selects nothing.
                            if (HitTest.contains(px, py, 0, 0, screenWidth, header.getHeight())) {
                                guild.game.combatHud.levels[0] = px;
                                guild.game.combatHud.counts[0] = 0;
                            }
                            break;
                        }
                        case 27:
                            this.battle.handleTapOptions(px, py);
                            break;
                        case 29:
                            this.battle.handleTouch(px, py, 1);
                            break;
                        case 30:
                            this.battle.handleTouch(px, py, 0);
                            break;
                        case 31:
                            this.battle.onPress(px, py);
                            break;
                        case 32:
                            this.battle.handleClickList(px, py);
                            break;
                        case 33:
                            this.battle.onPress(px, py, 2);
                            break;
                        case 34:
                            this.battle.onPress(px, py, 0);
                            break;
                        case 35: {
                            GuildPanel guild = this.battle;
                            javax.microedition.ui.Image header = loadIcon(835);
                            int okWidth = loadIcon(805).getWidth();
                            int okHeight = loadIcon(805).getHeight();
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (!HitTest.contains(px, py, 5, screenHeight - okHeight, okWidth, okHeight)) {
                                if (HitTest.contains(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                    guild.tab = 0;
                                    guild.selectTab((byte) 0, (byte) 0, (byte) 0);
                                    guild.game.popKey();
                                    break;
                                }
                                if (HitTest.contains(px, py, 0, 0, screenWidth, header.getHeight())) {
                                    guild.onTabClick(px, py);
                                }
                            }
                            break;
                        }
                        case 36:
                            this.battle.handlePointerRelease(px, py, 0);
                            break;
                        case 37:
                            this.battle.handlePointerRelease(px, py, 1);
                            break;
                        case 38:
                            this.battle.onPress(px, py, 1);
                            break;
                        case 39:
                            this.battle.handleClickTabs(px, py);
                            break;
                        case 40:
                            this.battle.onPageClick(px, py);
                            break;
                        case 50:
                            this.battle.handlePress(px, py);
                            break;
                        case 51:
                            this.battle.handleTabClick2(px, py);
                            break;
                        case 52:
                            this.battle.handlePetItemClick(px, py);
                            break;
                        case 53:
                            this.battle.handlePetButtons(px, py);
                            break;
                        case 54:
                            this.battle.handlePetTap(px, py);
                            break;
                        case 60:
                            this.battle.handleTap(px, py);
                            break;
                        case 61:
                            this.battle.handlePress2(px, py);
                            break;
                        case 62:
                            this.battle.onClick4(px, py);
                            break;
                        case 63:
                            this.battle.onClickPage(px, py);
                            break;
                        case 64: {
                            GuildPanel guild = this.battle;
                            int okWidth = loadIcon(805).getWidth();
                            int okHeight = loadIcon(805).getHeight();
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            // OK sends the selected id as a short, after markFinished.
                            if (HitTest.contains(px, py, 5, screenHeight - okHeight, okWidth, okHeight)) {
                                short id = guild.selectedId;
                                guild.game.markFinished();
                                Packet packet = new Packet(10423);
                                packet.writeShort(id);
                                NetSender.sendPacket(packet);
                                break;
                            }
                            if (HitTest.contains(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                guild.game.popKey();
                            }
                            break;
                        }
                        case 69:
                            this.battle.handlePageTap(px, py);
                            break;
                        case 71:
                            this.menuPanel.onPointerPressed(px, py);
                            break;
                        case 79:
                            this.battle.onClick(px, py);
                            break;
                        case 80: {
                            GuildPanel guild = this.battle;
                            javax.microedition.ui.Image header = loadIcon(835);
                            javax.microedition.ui.Image listImage = loadIcon(555);
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (HitTest.contains(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                guild.tab = 0;
                                guild.game.battleState.releasePetIcons();
                                guild.leave();
                                break;
                            }
                            if (HitTest.contains(px, py, 0, 0, screenWidth, header.getHeight())) {
                                guild.game.combatHud.levels[0] = px;
                                guild.game.combatHud.counts[0] = 0;
                                // Unlike the header cases in 25, 85 and 87, this one also passes
                                // the press on to onSlotClick.
                                guild.onSlotClick(px, py);
                                break;
                            }
                            // The list band starts at (header.c() >> 2) * 6 + (listImage.c() >> 3)
                            // * 9 and is 150 rows high. Its x goes to slot 1 of combatHud.
                            if (HitTest.contains(px, py, 0, (header.getHeight() >> 2) * 6 + (listImage.getHeight() >> 3) * 9, screenWidth, 150)) {
                                guild.game.combatHud.levels[1] = px;
                                guild.game.combatHud.counts[1] = 0;
                            }
                            break;
                        }
                        case 81:
                            this.battle.onTouch(px, py);
                            break;
                        case 82:
                            this.battle.handleStatClick(px, py);
                            break;
                        case 83:
                            this.battle.handlePointerPressed(px, py);
                            break;
                        case 84:
                            this.battle.handleTouch(px, py);
                            break;
                        case 85: {
                            GuildPanel guild = this.battle;
                            javax.microedition.ui.Image header = loadIcon(835);
                            javax.microedition.ui.Image listImage = loadIcon(555);
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (HitTest.contains(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                guild.tab = 0;
                                guild.game.battleState.releaseProIcons();
                                guild.game.resetAll();
                                break;
                            }
                            if (HitTest.contains(px, py, 0, 0, screenWidth, header.getHeight())) {
                                guild.game.combatHud.levels[0] = px;
                                guild.game.combatHud.counts[0] = 0;
                                break;
                            }
                            if (HitTest.contains(px, py, 0, (header.getHeight() >> 2) * 6 + (listImage.getHeight() >> 3) * 9, screenWidth, 150)) {
                                guild.game.combatHud.levels[1] = px;
                                guild.game.combatHud.counts[1] = 0;
                            }
                            break;
                        }
                        case 86: {
                            GuildPanel guild = this.battle;
                            int okWidth = loadIcon(805).getWidth();
                            int okHeight = loadIcon(805).getHeight();
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (!HitTest.contains(px, py, 5, screenHeight - okHeight, okWidth, okHeight)) {
                                if (HitTest.contains(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                    guild.release();
                                    guild.game.popKey();
                                    break;
                                }
                                int prevX = (screenWidth >> 1) - (screenWidth >> 2);
                                if (HitTest.contains(px, py, prevX - (javax.microedition.ui.TextFont.stringWidth("上一页") >> 1),
                                        screenHeight - 20, 54, 20)) {
                                    // bonusMode is the page number here. Paging back stops at 1.
                                    if (--guild.bonusMode <= 0) {
                                        guild.bonusMode = 1;
                                    }
                                    break;
                                }
                                int nextX = (screenWidth >> 1) + (screenWidth >> 2);
                                // The increment sits after the && in the same condition, so it
                                // only runs when the next-page label was hit. The page then stops
                                // at listPageTotal.
                                if (HitTest.contains(px, py, nextX - (javax.microedition.ui.TextFont.stringWidth("下一页") >> 1),
                                        screenHeight - 20, 54, 20) && ++guild.bonusMode >= guild.listPageTotal) {
                                    guild.bonusMode = guild.listPageTotal;
                                }
                            }
                            break;
                        }
                        case 87: {
                            GuildPanel guild = this.battle;
                            javax.microedition.ui.Image header = loadIcon(835);
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (HitTest.contains(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                guild.tab = 0;
                                guild.game.battleState.releaseProIcons();
                                guild.game.resetAll();
                                break;
                            }
                            if (HitTest.contains(px, py, 0, 0, screenWidth, header.getHeight())) {
                                guild.game.combatHud.levels[0] = px;
                                guild.game.combatHud.counts[0] = 0;
                            }
                            break;
                        }
                        case 88:
                            this.battle.onPageTouch(px, py);
                            break;
                        case 89: {
                            GuildPanel guild = this.battle;
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (HitTest.contains(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                guild.tab = 0;
                                guild.game.battleState.releasePetIcons();
                                guild.leave();
                            }
                            break;
                        }
                        case 90:
                            this.battle.onItemClick(px, py);
                            break;
                        case 93:
                            this.battle.handleTapPanel(px, py);
                            break;
                        case 101:
                            this.battle.onGridClick(px, py);
                            break;
                        case 102: {
                            WorldMap map = this.cameraView;
                            int closeWidth = loadIcon(815).getWidth();
                            int closeHeight = loadIcon(815).getHeight();
                            if (HitTest.contains(px, py, screenWidth - 5 - closeWidth, screenHeight - closeHeight, closeWidth, closeHeight)) {
                                map.unload();
                                map.game.resetAll();
                                break;
                            }
                            // The rectangle at the origin sized by mapImages[1] is left out. Any
                            // other press moves the cursor to the touch point.
                            if (!HitTest.contains(px, py, 0, 0, map.mapImages[1].getWidth(), map.mapImages[1].getHeight())) {
                                map.cursorX = px;
                                map.cursorY = py;
                            }
                            break;
                        }
                        case 103:
                            this.battle.onPointerPressed(px, py);
                            break;
                        case 104:
                            this.battle.handleTabClick(px, py);
                            break;
                        // The window ids and handleClick modes do not line up in sequence: 110 to
                        // 112 pass 6 to 8, 113 passes 10, 114 passes 9 and 115 passes 5.
                        case 105:
                            this.battle.handleClick(px, py, 0);
                            break;
                        case 106:
                            this.battle.handleClick(px, py, 1);
                            break;
                        case 107:
                            this.battle.handleClick(px, py, 2);
                            break;
                        case 108:
                            this.battle.handleClick(px, py, 3);
                            break;
                        case 109:
                            this.battle.handleClick(px, py, 4);
                            break;
                        case 110:
                            this.battle.handleClick(px, py, 6);
                            break;
                        case 111:
                            this.battle.handleClick(px, py, 7);
                            break;
                        case 112:
                            this.battle.handleClick(px, py, 8);
                            break;
                        case 113:
                            this.battle.handleClick(px, py, 10);
                            break;
                        case 114:
                            this.battle.handleClick(px, py, 9);
                            break;
                        case 115:
                            this.battle.handleClick(px, py, 5);
                            break;
                        case 116:
                            this.battle.handlePasswordClick(px, py);
                            break;
                        case 117:
                            this.battle.handleTapPage(px, py);
                            break;
                        case 118:
                            this.battle.handleTapSlot(px, py);
                            break;
                        case 119:
                            this.battle.onPress2(px, py, 1);
                            break;
                        case 120:
                            this.battle.handleClick(px, py);
                            break;
                        case 121:
                            this.battle.onClick2(px, py);
                            break;
                        case 122:
                            this.battle.handleTapGrid(px, py);
                            break;
                        case 123:
                            this.battle.handleTouch2(px, py);
                            break;
                        case 125:
                            this.battle.handleMenuTap(px, py);
                            break;
                        case 126:
                            this.battle.handleOptionTap(px, py);
                            break;
                        case 127:
                            this.battle.onPress2(px, py, 0);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
