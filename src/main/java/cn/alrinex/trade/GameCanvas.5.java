package cn.alrinex.trade;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;

import java.util.Vector;

/**
 * Paints one full-screen window chosen by currentWindow, then draws the shared overlays over it in
 * a fixed order. Panels painted later cover earlier ones.
 */
public final class GameCanvas extends javax.microedition.ui.GameScreen implements GameConstants, GameIds, java.lang.Runnable {
	public static PetActor player;
	public static boolean busy;
	public static short cameraX;
    public static byte effectDuration;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean canRender;
	public static boolean hasOverlay;
	public static int overlayX = 0;
	public static int frameCounter2 = 0;
	public static byte currentWindow = -1;
	public static int selectedIndex2;
	public static GameClient netClient;
	public cn.alrinex.trade.DialogMenu inventoryPanel;
	public cn.alrinex.trade.GuildPanel battle;
	public cn.alrinex.trade.WorldMap cameraView;
	public cn.alrinex.trade.BattleController board;
	public cn.alrinex.trade.NpcDialog monsterList;
	public cn.alrinex.trade.ChatManager menuPanel;
	public cn.alrinex.trade.TextPageScreen chatPanel;
	public cn.alrinex.trade.ItemGridPanel overlay;
	public cn.alrinex.trade.ItemGridPanel2 itemGrid;
	public cn.alrinex.trade.OptionListPanel bagPanel;
	public cn.alrinex.trade.ListPanel dialogBox;
	public cn.alrinex.trade.TooltipPanel dialogs;
	public cn.alrinex.trade.MessageBox2 messageBox;
	public cn.alrinex.trade.ActionMenu2 confirmDialog;
	public cn.alrinex.trade.ItemActionMenu choiceDialog;
	public cn.alrinex.trade.PageMenu buttonBar;
	public static javax.microedition.ui.Graphics graphics2;
	public cn.alrinex.trade.MessageBox particles;
    private int effectTicks;
	public static boolean isWaitingServer;
	public static boolean confirmed;
	public static boolean active2;
	public boolean isBusy;
	public boolean isPlayerReady;
	public byte boardMode;
	public byte boardPhase;
	public boolean hasAccount;
	public int remainingMinutes;
	public boolean isConnected;
	public boolean inputClosed;
	public int lastIndex;
	public cn.alrinex.trade.TileState combatHud;
	public cn.alrinex.trade.ActionMenu animator;
	public static boolean loaded;
	Runnable updateTask = new TaskRunner(this);
	private Matrix overlayMatrix = new Matrix();
	PaintFlagsDrawFilter drawFilter = null;
	/**
	 * Frame state of the busy animation. It is handed to drawFrame and then to advance on each
	 * busy frame.
	 */
	private short[] effectPos = new short[3];
	/**
	 * Five random picks for the loading sprite. They are refilled each time the sprite leaves the
	 * right edge.
	 */
	private byte[] effectValues = new byte[5];
	String pendingName = "";
    String pendingText = "";
	public javax.microedition.ui.Image[] images;
	public cn.alrinex.trade.LoadSequence layout;
	public cn.alrinex.trade.ConnectionGuard effectLayer;
	public short[][] frameData;
	public byte[][] frameData2;
	public javax.microedition.ui.Image backBuffer;


	@Override
	public final void draw(javax.microedition.ui.Graphics gfx) {
	    try {
            // While loaded is set, selectedIndex2 is forced back to 0 on every frame.
            if (loaded) selectedIndex2 = 0;
            // Without an overlay, everything draws straight onto the frame's own graphics. With
            // one, drawing goes to graphics2 as set elsewhere, and backBuffer is copied onto gfx
            // at the end.
            if (!hasOverlay) graphics2 = gfx;
            GameUtil.fillScreen(graphics2, screenWidth, screenHeight);
            clampCamera();
            if (inputClosed) {
                if (++lastIndex > Integer.MAX_VALUE) lastIndex = 0;
                String loadingText = "Đang tải, vui lòng đợi...";
                // Adds 0 to 3 dots, one step every 3 frames. For example, lastIndex 10 gives (10 /
                // 3) % 4 = 3 dots.
                for (int i = 0; i < (lastIndex / 3) % 4; i++) loadingText  += ".";
                // Subtraction binds tighter than the shift, so x is (screenWidth - width) / 2. The
                // width is taken from the text without dots, so the text does not slide as dots
                // are added.
                Painter.drawOutlinedTextColor(loadingText, screenWidth - clearColor.stringWidth("Đang tải, vui lòng đợi...".trim()) >> 1,
                        (screenHeight >> 1) + 20, (byte) 2, (byte) 3, 20);
                // The sprite moves 3 px per frame. With screenWidth 240 it wraps once lastIndex *
                // 3 passes 255, at lastIndex 86, and new random picks are made.
                if (lastIndex * 3 > screenWidth + 15) {
                    lastIndex = 0;
                    // Writes one pick per entry of rankCodes into the 5-slot effectValues, so
                    // rankCodes must have at most 5 entries. A longer table throws, and the catch
                    // below drops the rest of the frame.
                    for (int i = 0; i < rankCodes.length; i++) effectValues[i] = (byte) GameUtil.randomRange(0, rankCodes[i] - 1);
                    a(effectValues[0], effectValues[1], effectValues[2], effectValues[3], effectValues[4], (short) 8, frameData[0], frameData2[0]);
                }
                // Sprite x is lastIndex * 3, the same value the wrap test above checks.
                a(lastIndex * 3, screenHeight >> 1, true, effectValues[0], effectValues[1], effectValues[2], frameData[0], frameData2[0]);
                a(effectValues[0], effectValues[1], effectValues[2], frameData[0]);
                effectTicks++;
                Painter.drawOutlinedText(pendingName, 0, screenHeight - 20, (byte) 3, 20);
                String s2 = pendingText.trim();
                // The same trimmed text is measured and drawn, so the centring matches what is
                // shown.
                Painter.drawOutlinedText(s2, screenWidth - clearColor.stringWidth(pendingText.trim()) >> 1,
                        screenHeight - 40, (byte) 2, 20);
            } else {
                // Window ids with no case, including the starting value -1, draw nothing here. The
                // overlays below are still painted.
                switch(currentWindow) {
                    case 1: {
                        Painter.fillPanel(0, 0, screenWidth, screenHeight, (byte) 1);
                        if (images[0] != null) GameUtil.drawImage(graphics2, images[0], screenWidth >> 1, screenHeight >> 1, 3);
                        graphics2.setClip(0, 0, screenWidth, screenHeight);
                        Painter.drawOutlinedTextColor("Có muốn mở nhạc?", screenWidth - clearColor.measureWidth("Cho dù để mở nhạc") >> 1,
                                (screenHeight >> 2) * 3, (byte) 1, (byte) 2, 20);
                        // The left label starts one label-width in from the edge. The right label
                        // below ends one label-width in from the right edge.
                        Painter.drawOutlinedTextColor("được", clearColor.measureWidth("được"), screenHeight - 20,
                                (byte) 1, (byte) 2, 20);
                        Painter.drawOutlinedTextColor("không", screenWidth - (clearColor.measureWidth("không") << 1), screenHeight - 20, (byte) 1, (byte) 2, 20);
                        // Painting this window sets hasAccount on every frame it is visible.
                        hasAccount = true;
                        break;
                    }
                    case 2: {
                        Painter.fillPanel(0, 0, screenWidth, screenHeight, (byte) 1);
                        graphics2.setColor(0);
                        int midY = screenHeight >> 1;
                        graphics2.drawString("là Đăng nhập", screenWidth >> 1, midY, 17);
                        graphics2.drawString("được", 7, screenHeight - 20 - 5, 20);
                        graphics2.drawString("không", screenWidth - 18 - 7, screenHeight - clearColor.getFontHeight() - 5, 20);
                        break;
                    }
                    case 3: {
                        inventoryPanel_drawIntroPlaceholder();
                        break;
                    }
                    case 4: {
                        // A login state of "0" shows the config screen. Any other state shows the
                        // loading screen.
                        if (netClient.getLoginState().equals("0")) drawConfig();
                        else {
                            drawLoading();
                        }
                        break;
                    }
                    case 5:
                        drawOptions("trò chơi Set");
                        break;
                    case 6:
                    case 7:
                        drawServerList();
                        break;
                    case 8:
                        drawCharacterSelect();
                        break;
                    case 9:
                        drawCharacterCreate();
                        break;
                    case 11:
                        drawMessage("về các trò chơi");
                        break;
                    case 15:
                        battle.drawTitle("VIP");
                        break;
                    case 19: {
                        inventoryPanel.paint();
                        break;
                    }
                    case 20:
                    case 26:
                        drawGameHud();
                        break;
                    case 21:
                        board.render(this.isPlayerReady, this.boardMode,  this.boardPhase);
                        break;
                    case 22: {
                        animator.drawMenu();
                        break;
                    }
                    case 23: {
                        drawGameHud();
                        animator.drawLayers();
                        break;
                    }
                    case 24:
                        monsterList.draw(this.isPlayerReady, this.boardMode, this.boardPhase);
                        break;
                    case 25:
                        battle.drawStatsPage(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "giao thông Xem");
                        break;
                    case 27:
                        battle.paintTabPage(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "Cài đặt hệ thống");
                        break;
                    case 29:
                        battle.drawPanel("thương điếm", 1);
                        break;
                    case 30:
                        battle.drawPanel("thương điếm", 0);
                        break;
                    case 31:
                        battle.drawTradeScreen("giao dịch");
                        break;
                    case 32:
                        battle.paintPetMenu();
                        break;
                    case 33:
                        battle.drawListPage("băng đảng người giám hộ");
                        break;
                    case 34:
                        battle.drawListPage("Danh sách nhóm kỹ năng");
                        break;
                    case 35:
                        battle.drawInfoLines(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "thông tin băng đảng");
                        break;
                    case 36:
                        battle.drawCategoryList(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "chính");
                        break;
                    case 37:
                        battle.drawCategoryList(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "thành viên băng đảng");
                        break;
                    case 38:
                        battle.drawListPage("Kỹ năng băng đảng của tôi");
                        break;
                    case 39:
                        battle.drawExchangePage("danh sách băng đảng");
                        break;
                    case 40:
                        battle.drawTitledPage2("Danh sách thách thức");
                        break;
                    case 50:
                        battle.paintNotice("vật nuôi bơi");
                        break;
                    case 51:
                        battle.paintSubList("Pet thế thân");
                        break;
                    case 52:
                        battle.drawItemList(new String[] { "thu thập vật nuôi", "nuôi vật nuôi" });
                        break;
                    case 53:
                        battle.paintInfo("Dung luyện");
                        break;
                    case 54:
                        battle.paintInfo("phối giống");
                        break;
                    case 60:
                        battle.paintStatTable(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "người tiêu đề");
                        break;
                    case 61:
                        battle.drawScoreScreen(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "người Thành tựu");
                        break;
                    case 62:
                        battle.drawPagedColumns(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "số liệu sản xuất");
                        break;
                    case 63:
                        battle.drawSummary(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "những người sống");
                        break;
                    case 64:
                        battle.drawInfoScreen();
                        break;
                    case 69:
                        battle.drawBuyPage("xếp hạng");
                        break;
                    case 71:
                        // The board stays behind the messages only while confirmed is set.
                        if (confirmed) board.render(this.isPlayerReady, this.boardMode, this.boardPhase);
                        menuPanel.drawMessages(menuPanel.visibleRows);
                        break;
                    case 79:
                        battle.drawGridScreen();
                        break;
                    case 80:
                        battle.drawExpBar(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags);
                        break;
                    case 81:
                        battle.drawStats(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags);
                        break;
                    case 82:
                        battle.drawInfoPanel(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags);
                        break;
                    case 83:
                        battle.drawPointsPage(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "Những người có điểm", this.isPlayerReady, this.boardMode);
                        break;
                    case 84:
                        battle.drawItemGrid(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "người ba lô");
                        break;
                    case 85:
                        battle.drawStatsWithText(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "thuộc tính nhân vật");
                        break;
                    case 86:
                        battle.drawItemView();
                        break;
                    case 87:
                        battle.drawExpBarTitled(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "Thông tin người");
                        break;
                    case 88:
                        battle.drawPagedList(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "tình trạng người");
                        break;
                    case 89:
                        battle.drawMessage("cưỡi Thông tin");
                        break;
                    case 90:
                    // Windows 90 and 93 share one drawer. The title is picked by which id is
                    // current.
                    case 93: {
                        battle.drawMail(currentWindow == 90 ? "email" : "xem Thư");
                        break;
                    }
                    case 101:
                        battle.drawGrid(combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags, "Kỹ năng người", this.isPlayerReady, this.boardMode);
                        break;
                    case 102:
                        cameraView.render();
                        break;
                    case 103:
                        battle.paintPage("ti\u00ea\u0323m c\u00e2\u0340m \u0111\u00f4\u0340");
                        break;
                    case 104:
                        battle.drawMoneyPage("ngân hàng");
                        break;
                    case 105:
                        battle.drawPetPanel(new String[] { "thiết bị", "lọc đá", "nhân vật tinh tế" });
                        break;
                    case 106:
                        battle.drawPetPanel(new String[] { "thiết bị", "biểu tượng xác định", "bùa may mắn" });
                        break;
                    case 107:
                        battle.drawPetPanel(new String[] { "thiết bị", "kim cương", "bùa may mắn" });
                        break;
                    case 108:
                        battle.drawPetPanel(new String[] { "thiết bị", "tăng cường đá", "biểu tượng bảo vệ" });
                        break;
                    case 109:
                        battle.drawPetPanel(new String[] { "thiết bị", "đá quý", "nhân vật khảm" });
                        break;
                    case 110:
                        battle.drawPetPanel(new String[] { "lọc đá", "lọc đá", "bùa may mắn" });
                        break;
                    case 111:
                        battle.drawPetPanel(new String[] { "tăng cường đá", "tăng cường đá", "bùa may mắn" });
                        break;
                    case 112:
                        battle.drawPetPanel(new String[] { "đá quý", "đá quý", "bùa may mắn" });
                        break;
                    case 113:
                        battle.drawPetPanel(new String[] { "thiết bị", null, "fu loại bỏ" });
                        break;
                    case 114:
                        battle.drawPetPanel(new String[] { "Con người và tư liệu sản xuất thiết bị", "Nguyên liệu sản xuất vật nuôi và thiết bị", "Tăng cường cải thiện nguyên liệu sản xuất" });
                        break;
                    case 115:
                        battle.drawPetPanel(new String[] { "ma thuật", "Hồng Meng Shi", "Paul ở nhân vật cuối" });
                        break;
                    case 116:
                        battle.drawPasswordScreen("Thiết lập mật khẩu khóa");
                        break;
                    case 117:
                        battle.paintMessage("Mục khóa / mở khóa");
                        break;
                    case 118:
                        battle.drawLockedSlots("Vật nuôi Lock / Unlock");
                        break;
                    case 119:
                        battle.drawMenu("Phước lành bền", new String[] { "thiết bị", "ray đá" });
                        break;
                    case 120:
                        battle.drawTitledPage("vấn đề đấu giá");
                        break;
                    case 121:
                        battle.drawTitledPage("mua");
                        break;
                    case 122:
                        battle.draw("đạo cụ gia hạn");
                        break;
                    case 123:
                        battle.drawListPanel("thị trường", combatHud.timers, combatHud.hits, combatHud.values, combatHud.flags);
                        break;
                    case 125:
                        battle.paintSkillList("Trung tâm nạp tiền");
                        break;
                    case 126:
                        battle.drawCardRechargeForm("thẻ trả trước");
                        break;
                    case 127:
                        battle.drawMenu("sửa chữa đặc biệt", new String[] { "thiết bị", "Viên Thiết" });
                        break;
                    default: {
                    }
                }
                // overlays drawn on top of the current window
                if (menuPanel != null) {
                    menuPanel.drawAnnouncement(screenHeight, screenWidth, byteTablesA[0][3] == 0);
                    // The heights are fractions of the screen in sixteenths. On a 320 px screen,
                    // 3/16 is 60 and 12/16 is 240.
                    menuPanel.drawAnnouncementsPlain((screenHeight >> 4) * 3, screenWidth);
                    menuPanel.drawNotice((screenHeight >> 4) * 12, screenWidth);
                }
                if(busy) {
                    // busy clears after effectDuration * 30 frames, so 2 gives 60 frames.
                    // effectTicks is also counted by the loading branch, so the count starts from
                    // whatever value it holds when busy begins.
                    if (++effectTicks > effectDuration * 30) busy = false;
                    // The animation is fetched on every busy frame. It is drawn from effectPos
                    // first and advanced afterwards, so the frame shown is the one before the
                    // advance.
                    AnimationPlayer anim = loadAnimation((short) 6010);
                    anim.drawFrame(screenWidth - 35, 60, effectPos, false);
                    anim.advance(effectPos);
                }
                if (particles != null) particles.draw();
                if (itemGrid != null) itemGrid.drawPage();
                if (dialogs != null) dialogs.render();
                if (bagPanel != null) bagPanel.drawList();
                // The box is 90 px plus two icon widths wide, centred across the screen. It is
                // also centred down the screen for the list height plus a quarter of the icon
                // height. With screenWidth 240 and a 20 px icon, boxX = (240 - 90 - 40) / 2 = 55.
                if (confirmDialog != null && confirmDialog.active) {
                    javax.microedition.ui.Image icon = GameCanvas.loadIcon(495);
                    int listHeight = confirmDialog.items.length * 20;
                    int boxX = screenWidth - 90 - (icon.getWidth() << 1) >> 1;
                    int boxY = screenHeight - listHeight - (icon.getHeight() >> 2) >> 1;
                    Painter.drawIconText(null, boxX, boxY, 90, listHeight);
                    // Each row is 20 px high, so the highlight sits selected * 20 below the top of
                    // the list.
                    Painter.fillTranslucentArea(graphics2, boxX, (icon.getHeight() >> 2) + boxY + confirmDialog.selected * 20,
                            (icon.getWidth() << 1) + 90, 20, true);
                    Painter.drawStringList(confirmDialog.items, boxX + 45 + icon.getWidth(),
                            (icon.getHeight() >> 2) + boxY, (byte) 1, 17);
                    // The outer highlight box is drawn only when the player is ready, boardPhase
                    // is 1, 2, 3, 6 or 7, and boardMode is 1, 2 or 3.
                    if (confirmDialog.game.isPlayerReady) switch (confirmDialog.game.boardPhase) {
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                        case 7: {
                            if (confirmDialog.game.isPlayerReady && (confirmDialog.game.boardMode  == 1 || confirmDialog.game.boardMode  == 3 || confirmDialog.game.boardMode  == 2)) {
                                Painter.drawHighlightBox(boxX, (icon.getHeight() >> 2) + boxY - 10,  (icon.getWidth() << 1) + 90, 40);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // Uses the same geometry and highlight rules as the confirm dialog above, but
                // reads this dialog's options and selectedIndex.
                if (choiceDialog != null && choiceDialog.visible) {
                    javax.microedition.ui.Image m2 = GameCanvas.loadIcon(495);
                    int listHeight = choiceDialog.options.length * 20;
                    int boxX = screenWidth - 90 - (m2.getWidth() << 1) >> 1;
                    int boxY = screenHeight - listHeight - (m2.getHeight() >> 2) >> 1;
                    Painter.drawIconText(null, boxX, boxY, 90, listHeight);
                    Painter.fillTranslucentArea(graphics2, boxX, (m2.getHeight() >> 2) + boxY + choiceDialog.selectedIndex * 20,
                            (m2.getWidth() << 1) + 90, 20, true);
                    Painter.drawStringList(choiceDialog.options, boxX + 45 + m2.getWidth(),
                            (m2.getHeight() >> 2) + boxY, (byte) 1, 17);
                    if (choiceDialog.game.isPlayerReady) switch (choiceDialog.game.boardPhase) {
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                        case 7: {
                            if (choiceDialog.game.isPlayerReady && (choiceDialog.game.boardMode  == 1 || choiceDialog.game.boardMode  == 3 || choiceDialog.game.boardMode  == 2)) {
                                Painter.drawHighlightBox(boxX, (m2.getHeight() >> 2) + boxY - 10,  (m2.getWidth() << 1) + 90, 40);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                if (chatPanel != null) chatPanel.paint();
                if (overlay != null) overlay.draw();
                if (dialogBox != null) dialogBox.render();
                if (buttonBar != null) buttonBar.paint();
                if (messageBox != null) messageBox.draw();
                if (player != null) {
                    // The player is stepped toward the screen centre once per painted frame, so
                    // its speed follows the frame rate.
                    player.moveTowards(screenWidth >> 1, screenHeight >> 1);
                    if (player.actionLocked) player.checkUpgrade();
                    else player.drawBubbles(screenWidth >> 1, screenHeight >> 1);
                }
                if (isConnected){
                    // the remaining value is shown rounded up to whole units of 60
                    StringBuilder builder = new StringBuilder("Còn lại treo thời gian:");
                    // The whole part plus one for any remainder. 125 gives 2 + 1 = 3, and 120
                    // gives 2.
                    int hours = remainingMinutes / 60;
                    int mind = remainingMinutes % 60 > 0 ? 1 : 0;
                    // (screenWidth - 216) / 2 centres a line 216 px wide.
                    Painter.drawOutlinedTextColor(builder.append(hours + mind).append("phút").toString(), screenWidth - 216 >> 1, screenHeight >> 2, (byte) 1, (byte) 2, 20);
                }
            }

            if (hasOverlay) {
                javax.microedition.ui.Image buffer = backBuffer;
                if (drawFilter != null) {
                    // scaled, filtered blit of the back buffer
                    int save = gfx.canvas.save();
                    gfx.canvas.setMatrix(overlayMatrix);
                    gfx.canvas.setDrawFilter(drawFilter);
                    gfx.drawImage(backBuffer, 0, 0, 0);
                    gfx.canvas.restoreToCount(save);
                } else GameUtil.drawImage(gfx, buffer, 0 + (overlayX >> 1), 0 + (frameCounter2 >> 1), 20);
            }
		} catch(Exception e) {
		    // Any exception ends the frame where it was thrown. Whatever was already drawn stays,
		    // and the back-buffer copy is skipped for that frame.
		    e.printStackTrace();
		}
	}

	/**
	 * Packs the request into layout.results before the two calls that follow.
	 */
	public final void sendRequest(short s1, byte b1, byte b2, byte b3) {
		// Consumers read the elements by position, so the order of the three entries is the
		// format: short[]{s1}, then byte[]{b1, b2}, then byte[]{b3}.
		Vector v = new Vector();
		v.addElement(new short[]{s1});
		v.addElement(new byte[]{b1, b2});
		v.addElement(new byte[]{b3});
		this.layout.results = v;
		this.a(true);
		this.startLevel((byte) 3);
	}

}
