package cn.alrinex.trade;

import java.util.Vector;
import javax.microedition.ui.TextFont;
import javax.microedition.ui.Image;
import cn.alrinex.pgup.client.InputCounter;
import cn.alrinex.pgup.client.OutputCounter;
import cn.alrinex.pgup.client.Packet;

/**
 * Holds state for several screens (pet slots, card recharge, paged tables, locked slots, traffic
 * stats); they share the selectedIndex/selectedRow fields, so switching screens keeps the previous
 * selection unless it is reset.
 */
public final class GuildPanel implements GameConstants {

    /**
     * Static, so the value set in resetState2 is shared by every GuildPanel instance.
     */
    private static byte defaultStatus;
    byte bonusMode;

    public long[] ids;
    public String cardCode;
    public byte mode;

    // Flags
    public boolean busy;
    public boolean busy2;

    public long ownerId;
    public Item[] equipped;
    public int level;
    public byte category;
    public String caption;
    public String cardNumber;
    public int fee;
    public Unit[] pets;
    public long petBaseId;
    int[][] grid;
    private String[] names;

    // Pet selection state
    private Vector petList;
    private short[] petLevels;
    private short[] petHp;
    private byte[] petFlags;
    private int[] petExp;

    // Structured data arrays
    private String[] skillNames;
    private String[] columnHeaders;
    private byte kindCode;
    private String kindName;
    private byte kindLevel;
    private long[] recordIds;
    private byte[] recordKinds;
    private String[] recordNames;
    private byte[] lockStates;
    private String[] sellerNames;
    private int[] recordValues;
    private String[] infoLines3;
    private String headerText;
    private String[] tabNames;
    private String[][] tableRows;

    // UI state
    public byte selectedIndex;
    public byte selectedRow;
    public byte activeTab;
    public byte subMode;
    public byte tab;
    public Item selectedItem;

    // Page state
    byte pageCount2;
    byte currentPage;
    public int[] counts3;
    public int colCount;
    public int rowCount;
    String title2;
    String[] labels4;
    byte listPageTotal;
    public String emptyText;

    GameMain game;

    /**
     * Draws a three-column table with a tab header, one highlighted row and the page footer;
     * tabNames and tableRows rows are laid out by column.
     */
    public final void drawCategoryList(int[] boxX, int[] boxY, int[] boxW, int[] boxH, String title) {
        int drawY = this.drawFrame(boxX, boxY, boxW, boxH, title) + 0;
        TextUtil.fillRectPair(18, drawY, this.game.screenWidth - 36, 20, 8, 12222797);
        for (int iR = 0; iR < this.tabNames.length; iR++) {
            if (this.tabNames[iR] != null) {
                // Each column is a third of the screen wide; text starts 18px left of the column
                // centre, e.g. width 240 puts column 1 text at 80 + 40 - 18 = 102.
                TextUtil.drawTextColored(this.tabNames[iR], (this.game.screenWidth / 3) * iR + this.game.screenWidth / 6 - 18, drawY, (byte) 1, 20);
            }
        }
        drawY += 30;
        if (this.tableRows != null) {
            if (this.tableRows.length > 0) {
                // The highlight uses selectedIndex as a row within the visible page, 20px per row.
                TextUtil.fillTranslucentArea(this.game.graphics2, 18, this.selectedIndex * 20 + drawY, this.game.screenWidth - 36, 20, true);
            }
            // At most ten rows are drawn; rows past index 9 are never shown on this screen.
            for (int iR2 = 0; iR2 < 10; iR2++) {
                if (iR2 < this.tableRows.length) {
                    for (int iC2 = 0; iC2 < this.tableRows[iR2].length; iC2++) {
                        TextUtil.drawTextColored(this.tableRows[iR2][iC2], (this.game.screenWidth / 3) * iC2 + this.game.screenWidth / 6 - 18, iR2 * 20 + drawY, (byte) 1, 20);
                    }
                }
            }
        }
        // currentPage is 1-based here; pageCount2 is the total.
        TextUtil.drawTextColored(String.valueOf(this.currentPage) + "/" + this.pageCount2 + "trang", this.game.screenWidth >> 1, this.game.screenHeight - 20, (byte) 1, 17);
        TextUtil.drawTextColored("trang tr\u01b0\u1edbc", (this.game.screenWidth >> 1) - (this.game.screenWidth >> 2), this.game.screenHeight - 20, (byte) 1, 17);
        TextUtil.drawTextColored("trang sau", (this.game.screenWidth >> 1) + (this.game.screenWidth >> 2), this.game.screenHeight - 20, (byte) 1, 17);
        TextUtil.drawStatusIcons(-1, this.game.screenWidth - this.game.loadIcon(805).getWidth() - 5, this.game.screenHeight - this.game.loadIcon(815).getHeight());
    }

    /**
     * Draws one page of labels4, eight per page, with bonusMode as the 1-based page number.
     */
    public final void drawItemList() {
        Image iImg = this.game.loadIcon(835);
        int drawY = 0;
        TextUtil.fillRectPaint(0, 0, this.game.screenWidth, this.game.screenHeight, 16119267);
        // Tile count is rounded up so the header strip covers the full width, e.g. width 240 with
        // 100px tiles gives 2 + 1 = 3 tiles.
        int iGX = this.game.screenWidth / iImg.getWidth();
        if (this.game.screenWidth % iImg.getWidth() > 0) {
            iGX++;
        }
        for (int iI = 0; iI < iGX; iI++) {
            GraphicsUtil.drawImageRegion(this.game.graphics2, iImg, 0, 0, iImg.getWidth(), iImg.getHeight(), 3, iImg.getWidth() * iI + 0, 0, 20);
        }
        // Centring assumes 18px per character, e.g. a 10-character title takes 180px.
        TextUtil.drawTextColored(this.title2, (this.game.screenWidth - (this.title2.length() * 18)) >> 1, ((iImg.getHeight() - 20) >> 1) + 0, (byte) 0, 20);
        drawY = iImg.getHeight() + 0;
        // eight labels per page
        int iS = (this.bonusMode - 1) << 3;
        int iE = iS + 8;
        if (iE > this.labels4.length) {
            // The last page is cut to the remainder, e.g. 19 labels on page 3: iS = 16, iE = 24 >
            // 19, so iE = 3 + 16 = 19. This holds for pages within listPageTotal.
            iE = this.labels4.length % 8 + iS;
        }
        for (int iI = iS; iI < iE; iI++) {
            // The y offset is taken from the position within the page, so each page starts at the
            // top, 30px per label.
            TextUtil.drawRichText("|01" + this.labels4[iI], this.game.screenWidth >> 2, ((iI - ((this.bonusMode - 1) << 3)) * 30) + drawY + 10, (byte) 9, (byte) 1);
        }
        TextUtil.drawTextColored(String.valueOf(this.bonusMode) + "/" + this.listPageTotal + "trang", this.game.screenWidth >> 1, this.game.screenHeight - 20, (byte) 1, 17);
        TextUtil.drawTextColored("trang tr\u01b0\u1edbc", (this.game.screenWidth >> 1) - (this.game.screenWidth >> 2), this.game.screenHeight - 20, (byte) 1, 17);
        TextUtil.drawTextColored("trang sau", (this.game.screenWidth >> 1) + (this.game.screenWidth >> 2), this.game.screenHeight - 20, (byte) 1, 17);
        TextUtil.drawStatusIcons(-1, this.game.screenWidth - this.game.loadIcon(805).getWidth() - 5, this.game.screenHeight - this.game.loadIcon(815).getHeight());
    }

    /**
     * Each region takes two taps: the first selects it, the second acts on it. Regions are slot 0
     * (index 0, row 0), slot 1 (index 1, row 0) and the button below (index 0, row 1).
     */
    public final void handlePetTap(int x, int y) {
        Image imgTop = this.game.loadIcon(835);
        Image imgCenter = this.game.loadIcon(555);
        Image imgBottom = this.game.loadIcon(425);
        int iBackW = this.game.loadIcon(805).getWidth();
        int iBackH = this.game.loadIcon(805).getHeight();
        int iDetailW = this.game.loadIcon(815).getWidth();
        int iDetailH = this.game.loadIcon(815).getHeight();
        // A tap on the bottom-left icon is ignored here.
        if (GraphicsUtil.isInsideInclusive(x, y, 5, this.game.screenHeight - iBackH, iBackW, iBackH)) {
            return;
        }
        if (GraphicsUtil.isInsideInclusive(x, y, this.game.screenWidth - 5 - iDetailW, this.game.screenHeight - iDetailH, iDetailW, iDetailH)) {
            Packet packet = new Packet(11123);
            this.game.netClient.sendPacket(packet);
        } else if (GraphicsUtil.isInsideInclusive(x, y, 54, imgTop.getHeight() + 20, imgCenter.getWidth() + 36, imgCenter.getHeight() + 60)) {
            if (this.selectedIndex == 0 && this.selectedRow == 0) {
                if (this.pets[0] == null) {
                    this.game.confirmDialog.open(new String[]{"t\u0103ng PET"}, false, (byte) 64);
                } else {
                    this.game.confirmDialog.open(new String[]{"b\u1ecf xu\u1ed1ng", "xem"}, false, (byte) 64);
                }
                // Dialog kind 64 reads this vector; the single values are wrapped in one-element
                // arrays to go into the Vector as objects. Keep the order the same as in the slot
                // 1 branch.
                Vector vector = new Vector<>();
                vector.addElement(this.petList);
                vector.addElement(this.pets);
                vector.addElement(new long[]{this.petBaseId});
                vector.addElement(new byte[]{this.selectedIndex});
                this.game.confirmDialog.data = vector;
            } else {
                this.selectedIndex = 0;
                this.selectedRow = 0;
            }
        } else if (GraphicsUtil.isInsideInclusive(x, y, this.game.screenWidth - 72 - imgCenter.getWidth() - 18, imgTop.getHeight() + 20, imgCenter.getWidth() + 36, imgCenter.getHeight() + 60)) {
            if (this.selectedIndex == 1 && this.selectedRow == 0) {
                // An empty slot 1 offers nothing; only an occupied slot can be viewed.
                if (this.pets[1] != null) {
                    this.game.confirmDialog.open(new String[]{"xem"}, false, (byte) 64);
                    Vector vector = new Vector<>();
                    vector.addElement(this.petList);
                    vector.addElement(this.pets);
                    vector.addElement(new long[]{this.petBaseId});
                    vector.addElement(new byte[]{this.selectedIndex});
                    this.game.confirmDialog.data = vector;
                }
            } else {
                this.selectedIndex = 1;
                this.selectedRow = 0;
            }
        } else if (GraphicsUtil.isInsideInclusive(x, y, 234, imgTop.getHeight() + 80 + imgCenter.getHeight() + 10, imgBottom.getWidth(), imgBottom.getHeight())) {
            if (this.selectedIndex == 0 && this.selectedRow == 1) {
                // The request needs a pet in slot 0; without one only a message is posted.
                if (this.pets[0] == null) {
                    this.game.messageBox.post("xin cho PET v\u00e0o tr\u01b0\u1edbc!", (byte) 0);
                } else {
                    this.game.markFinished();
                    Packet iP = new Packet(11121);
                    iP.writeByte((byte) 0);
                    this.game.netClient.sendPacket(iP);
                }
            } else {
                this.selectedIndex = 0;
                this.selectedRow = 1;
            }
        }
    }

    /**
     * Packet layout: a zero byte, then the pet id.
     */
    public final void sendPetAction(long petId) {
        this.game.markFinished();
        Packet packet = new Packet(10238);
        packet.writeByte((byte) 0);
        packet.writeLong(petId);
        this.game.netClient.sendPacket(packet);
    }

    /**
     * Reads the owner id and text before switching state, so screen 90 already has its data.
     */
    public final void readPetInfo(Packet packet) {
        this.ownerId = packet.readLong();
        this.emptyText = packet.readString();
        this.setGuildInfo(this.ownerId, "", this.emptyText, "", null);
        this.game.setState((byte) 90);
    }

    /**
     * Three input rows 30px apart under the header; a row is highlighted when selectedIndex is 1,
     * 2 or 3 in that order.
     */
    public final void drawCardRechargeForm(String title) {
        TextUtil.fillRectPaint(0, 0, this.game.screenWidth, this.game.screenHeight, 16119267);
        Image iImg = this.game.loadIcon(835);
        Image iImg1 = this.game.loadIcon(865);
        int drawY = 0;
        int iX = this.game.screenWidth / iImg.getWidth();
        if (this.game.screenWidth % iImg.getWidth() > 0) {
            iX++;
        }
        for (int iI = 0; iI < iX; iI++) {
            GraphicsUtil.drawImageRegion(this.game.graphics2, iImg, 0, 0, iImg.getWidth(), iImg.getHeight(), 3, iImg.getWidth() * iI + 0, 0, 20);
        }
        TextUtil.drawTextColored(title, (this.game.screenWidth - (title.length() * 18)) >> 1, ((iImg.getHeight() - 20) >> 1) + 0, (byte) 1, 20);
        drawY = iImg.getHeight() + 20 + 0 + 30;
        int drawY2 = drawY + 30;
        int drawY3 = drawY2 + 30;
        TextUtil.drawTextColored("d\u00e3y s\u1ed1 th\u1ebb n\u1ea1p\uff1a", 90, drawY, (byte) 1, 20);
        TextUtil.drawButton(216, drawY, 216, 20, this.selectedIndex == 1 ? 14738396 : 12106676);
        TextUtil.drawTextColored(this.caption == null ? "" : this.caption, 216, drawY, (byte) 1, 20);
        TextUtil.drawTextColored("m\u1eadt m\u00e3 cad n\u1ea1p ti\u1ec1n:", 90, drawY2, (byte) 1, 20);
        TextUtil.drawButton(216, drawY2, 216, 20, this.selectedIndex == 2 ? 14738396 : 12106676);
        TextUtil.drawTextColored(this.cardCode != null ? this.cardCode : "", 216, drawY2, (byte) 1, 20);
        TextUtil.drawTextColored("vui l\u00f2ng nh\u1eadp s\u1ed1 card n\u1ea1p ti\u1ec1n:", 90, drawY3, (byte) 1, 20);
        TextUtil.drawButton(216, drawY3, 144, 20, this.selectedIndex == 3 ? 14738396 : 12106676);
        TextUtil.drawTextColored(this.cardNumber != null ? this.cardNumber : "", 216, drawY3, (byte) 1, 20);
        drawY = drawY3 + 30;
        GraphicsUtil.drawImage(this.game.graphics2, iImg1, (this.game.screenWidth - iImg1.getWidth()) >> 1, (iImg1.getHeight() >> 1) + drawY, 20);
        // The tip is cut to three quarters of the screen width so it fits inside the frame.
        TextUtil.drawColoredText(TextUtil.truncateText(UiTexts.depositTip[0], (this.game.screenWidth >> 2) * 3), this.game.screenWidth >> 3, drawY + 20, (byte) 1, 20);
        TextUtil.drawStatusIcons(5, this.game.screenWidth - this.game.loadIcon(805).getWidth() - 5, this.game.screenHeight - this.game.loadIcon(815).getHeight());
    }

    public final void drawInfoLines(int[] boxX, int[] boxY, int[] boxW, int[] boxH, String title) {
        int drawY = this.drawFrame(boxX, boxY, boxW, boxH, title) + 0;
        TextUtil.drawTextColored(this.headerText, this.game.screenWidth - TextFont.stringWidth(this.headerText) >> 1, drawY, (byte) 1, 20);
        drawY += 40;
        for (int idx = 0; idx < this.infoLines3.length; idx++) {
            TextUtil.drawRichText(this.infoLines3[idx], 108, idx * 20 + drawY, (byte) -1, (byte) 1);
        }
        TextUtil.drawStatusIcons(-1, this.game.screenWidth - this.game.loadIcon(805).getWidth() - 5, this.game.screenHeight - this.game.loadIcon(815).getHeight());
    }

    public final void requestPetList() {
        this.game.markFinished();
        Packet packet = new Packet(10199);
        this.game.netClient.sendPacket(packet);
    }

    /**
     * Same two-tap regions as handlePetTap, but with dialog kind 96. The bottom button sends both
     * slot uids.
     */
    public final void handlePetButtons(int x, int y) {
        Image imgTop = this.game.loadIcon(835);
        Image imgCenter = this.game.loadIcon(555);
        Image imgBottom = this.game.loadIcon(425);
        int iBackW = this.game.loadIcon(805).getWidth();
        int iBackH = this.game.loadIcon(805).getHeight();
        int iDetailW = this.game.loadIcon(815).getWidth();
        int iDetailH = this.game.loadIcon(815).getHeight();
        if (GraphicsUtil.isInsideInclusive(x, y, 5, this.game.screenHeight - iBackH, iBackW, iBackH)) {
            return;
        }
        if (GraphicsUtil.isInsideInclusive(x, y, this.game.screenWidth - 5 - iDetailW, this.game.screenHeight - iDetailH, iDetailW, iDetailH)) {
            this.setPageState((byte) 0, (byte) 0, (byte) 0);
            this.game.resetAll();
        } else if (GraphicsUtil.isInsideInclusive(x, y, 54, imgTop.getHeight() + 20, imgCenter.getWidth() + 36, imgCenter.getHeight() + 60)) {
            if (this.selectedIndex == 0 && this.selectedRow == 0) {
                if (this.pets[0] == null) {
                    this.game.confirmDialog.open(new String[]{"\u0111\u1eb7t PET ch\u00ednh v\u00e0o"}, false, (byte) 96);
                    // Here data is petList itself, not a wrapper vector as in the other branches,
                    // so the reader of kind 96 gets two shapes.
                    this.game.confirmDialog.data = this.petList;
                } else {
                    this.game.confirmDialog.open(new String[]{"b\u1ecf xu\u1ed1ng", "xem"}, false, (byte) 96);
                    Vector vector = new Vector<>();
                    vector.addElement(this.petList);
                    vector.addElement(this.pets);
                    vector.addElement(this.petLevels);
                    vector.addElement(this.petHp);
                    vector.addElement(this.petFlags);
                    vector.addElement(this.petExp);
                    vector.addElement(new int[]{this.fee});
                    vector.addElement(new byte[]{this.selectedIndex});
                    this.game.confirmDialog.data = vector;
                }
            } else {
                this.selectedIndex = 0;
                this.selectedRow = 0;
            }
        } else if (GraphicsUtil.isInsideInclusive(x, y, this.game.screenWidth - 72 - imgCenter.getWidth() - 18, imgTop.getHeight() + 20, imgCenter.getWidth() + 36, imgCenter.getHeight() + 60)) {
            if (this.selectedIndex == 1 && this.selectedRow == 0) {
                if (this.pets[1] == null) {
                    this.game.confirmDialog.open(new String[]{"cho v\u00e0o PET ph\u1ee5"}, false, (byte) 96);
                    Vector vector = new Vector<>();
                    vector.addElement(this.petList);
                    vector.addElement(this.pets);
                    this.game.confirmDialog.data = vector;
                } else {
                    this.game.confirmDialog.open(new String[]{"b\u1ecf xu\u1ed1ng", "xem"}, false, (byte) 96);
                    Vector vector = new Vector<>();
                    vector.addElement(this.petList);
                    vector.addElement(this.pets);
                    vector.addElement(this.petLevels);
                    vector.addElement(this.petHp);
                    vector.addElement(this.petFlags);
                    vector.addElement(this.petExp);
                    vector.addElement(new int[]{this.fee});
                    vector.addElement(new byte[]{this.selectedIndex});
                    this.game.confirmDialog.data = vector;
                }
            } else {
                this.selectedIndex = 1;
                this.selectedRow = 0;
            }
        } else if (GraphicsUtil.isInsideInclusive(x, y, 234, imgTop.getHeight() + 80 + imgCenter.getHeight() + 10, imgBottom.getWidth(), imgBottom.getHeight())) {
            if (this.selectedIndex == 0 && this.selectedRow == 1) {
                // Both slots must be filled; the uids are written in slot order, slot 0 first.
                if (this.pets[0] == null || this.pets[1] == null) {
                    this.game.messageBox.post("xin t\u0103ng PET tr\u01b0\u1edbc!", (byte) 0);
                } else {
                    long iPet1 = this.pets[0].uid;
                    long iPet2 = this.pets[1].uid;
                    this.game.markFinished();
                    Packet iP = new Packet(10116);
                    iP.writeLong(iPet1);
                    iP.writeLong(iPet2);
                    this.game.netClient.sendPacket(iP);
                }
            } else {
                this.selectedIndex = 0;
                this.selectedRow = 1;
            }
        }
    }

    public final void sendPetSlotSelect(long petId) {
        this.game.markFinished();
        Packet packet = new Packet(11105);
        packet.writeByte((byte) 0);
        packet.writeLong(petId);
        this.game.netClient.sendPacket(packet);
    }

    public final void readItemList2(Packet packet) {
        Vector vector = new Vector<>();
        byte iC = packet.readByte();
        // The count is a signed byte, so zero or a value read as negative falls through to the
        // empty message.
        if (iC > 0) {
            // One column: sS[0] holds the names in the same order as the units in vector.
            String[][] sS = new String[1][iC];
            for (int iI = 0; iI < iC; iI++) {
                long iI2 = packet.readLong();
                String s = packet.readString();
                Unit iI3 = new Unit(this.game, (byte) 1);
                iI3.uid = iI2;
                iI3.nameText = s;
                sS[0][iI] = iI3.nameText;
                vector.addElement(iI3);
            }
            Vector vector2 = new Vector<>();
            vector2.addElement(vector);
            this.game.bagPanel.open(new String[]{"B\u1ea3ng li\u1ec7t k\u00ea h\u1ea3o h\u1eefu"}, sS, (byte) 10, vector2);
            return;
        }
        this.game.messageBox.post("h.nay ch\u01b0a c\u00f3 h\u1ea3o h\u1eefu!", (byte) 0);
    }

    public final void drawLockedSlots(String title) {
        TextUtil.fillRectPaint(0, 0, this.game.screenWidth, this.game.screenHeight, 16119267);
        Image iImg = this.game.loadIcon(835);
        Image iImg1 = this.game.loadIcon(865);
        int drawY = 0;
        int iX = this.game.screenWidth / iImg.getWidth();
        if (this.game.screenWidth % iImg.getWidth() > 0) {
            iX++;
        }
        for (int iI = 0; iI < iX; iI++) {
            GraphicsUtil.drawImageRegion(this.game.graphics2, iImg, 0, 0, iImg.getWidth(), iImg.getHeight(), 3, iImg.getWidth() * iI + 0, 0, 20);
        }
        TextUtil.drawTextColored(title, (this.game.screenWidth - (title.length() * 18)) >> 1, ((iImg.getHeight() - 20) >> 1) + 0, (byte) 1, 20);
        drawY = iImg.getHeight() + 30 + 0;
        // Loop length comes from ids; sellerNames and lockStates need at least as many entries.
        // Rows are 30px apart.
        for (int iI = 0; iI < this.ids.length; iI++) {
            TextUtil.drawRichText(this.sellerNames[iI], 72, (iI * 10 * 3) + drawY, (byte) -1, (byte) 1);
            TextUtil.drawTextColored(this.lockStates[iI] == 0 ? "ch\u01b0a kh\u00f3a" : "\u0111\u00e3 kh\u00f3a", this.game.screenWidth - 72 - 54, (iI * 10 * 3) + drawY, (byte) 1, 20);
        }
        TextUtil.fillTranslucentArea(this.game.graphics2, 54, this.selectedRow * 10 * 3 + drawY, this.game.screenWidth - 108, 20, true);
        // 120px is four 30px rows, so the note below only clears the list when there are at most
        // four entries.
        drawY += 120;
        GraphicsUtil.drawImage(this.game.graphics2, iImg1, (this.game.screenWidth - iImg1.getWidth()) >> 1, (iImg1.getHeight() >> 1) + drawY, 20);
        TextUtil.drawTextColored("nh\u1eafc nh\u1edf: PET c\u1ef1c ph\u1ea9m nh\u1edb kh\u00f3a, \u0111\u1ea3m b\u1ea3o an to\u00e0n!", 72, drawY + 20, (byte) 1, 20);
        TextUtil.drawStatusIcons(-1, this.game.screenWidth - this.game.loadIcon(805).getWidth() - 5, this.game.screenHeight - this.game.loadIcon(815).getHeight());
    }

    public final void drawStats(int[] boxX, int[] boxY, int[] boxW, int[] boxH, String title) {
        this.drawFrame(boxX, boxY, boxW, boxH, title);
        // byte counters are shown in kilobytes
        int[] iTL = {TrafficStats.sentKb + (OutputCounter.count >> 10), TrafficStats.receivedKb + (InputCounter.count >> 10), TrafficStats.seconds};
        String[] iT = {" K", " K", " S"};
        // iTL and iT have three entries, so trafficLabels must not have more than three.
        for (int iI = 0; iI < UiTexts.trafficLabels.length; iI++) {
            TextUtil.drawTextColored(String.valueOf(UiTexts.trafficLabels[iI]) + "  " + iTL[iI] + iT[iI], this.game.screenWidth >> 2, (this.game.screenHeight >> 2) + (iI * 40), (byte) 1, 20);
        }
        TextUtil.drawStatusIcons(-1, this.game.screenWidth - this.game.loadIcon(805).getWidth() - 5, this.game.screenHeight - this.game.loadIcon(815).getHeight());
    }

    /**
     * release runs first, then the flags and the static status are set before the text request and
     * the event are queued.
     */
    public final void resetState2() {
        this.release();
        this.activeTab = 0;
        this.busy = false;
        this.busy2 = true;
        defaultStatus = 2;
        this.game.animator.start((byte) 0, (byte) 2);
        this.game.netClient.sendText("S:510220");
        this.game.clearKeys();
        this.game.appendEvent((byte) 20, false);
    }

    /**
     * Handles the paged table: back and detail icons, previous/next page, a skill list on the left
     * (up to 10 rows) and a record list on the right (up to 7 rows).
     */
    public final void handlePageTap(int x, int y) {
        Image iImg = this.game.loadIcon(835);
        int iBackW = this.game.loadIcon(805).getWidth();
        int iBackH = this.game.loadIcon(805).getHeight();
        int iDetailW = this.game.loadIcon(815).getWidth();
        int iDetailH = this.game.loadIcon(815).getHeight();
        if (GraphicsUtil.isInsideInclusive(x, y, 5, this.game.screenHeight - iBackH, iBackW, iBackH)) {
            return;
        }
        if (GraphicsUtil.isInsideInclusive(x, y, this.game.screenWidth - 5 - iDetailW, this.game.screenHeight - iDetailH, iDetailW, iDetailH)) {
            this.tab = 0;
            this.setPageState((byte) 0, (byte) 0, (byte) 0);
            this.game.resetAll();
        } else {
            int iA = (this.game.screenWidth >> 1) - (this.game.screenWidth >> 2);
            if (GraphicsUtil.isInsideInclusive(x, y, iA - (TextFont.stringWidth("trang tr\u01b0\u1edbc") >> 1), this.game.screenHeight - 20, 54, 20)) {
                // currentPage is 1-based, while the request below sends the 0-based index
                // currentPage - 1.
                if (this.currentPage <= 1) {
                    this.game.messageBox.post("trang th\u1ee9 1 h.nay!", (byte) 0);
                } else {
                    this.currentPage = (byte) (this.currentPage - 1);
                    if (this.currentPage <= 0) {
                        this.currentPage = 1;
                    }
                    sendResetPair(this.kindCode, (byte) (this.currentPage - 1));
                }
            } else {
                iA = (this.game.screenWidth >> 1) + (this.game.screenWidth >> 2);
                if (GraphicsUtil.isInsideInclusive(x, y, iA - (TextFont.stringWidth("trang sau") >> 1), this.game.screenHeight - 20, 54, 20)) {
                    // Next page stops at pageCount2; the clamp keeps the byte from passing it.
                    if (this.currentPage >= this.pageCount2) {
                        this.game.messageBox.post("trang l\u1edbn nh\u1ea5t h.nay!", (byte) 0);
                    } else {
                        this.currentPage = (byte) (this.currentPage + 1);
                        if (this.currentPage >= this.pageCount2) {
                            this.currentPage = this.pageCount2;
                        }
                        sendResetPair(this.kindCode, (byte) (this.currentPage - 1));
                    }
                } else if (GraphicsUtil.isInsideInclusive(x, y, 18, iImg.getHeight() + 10, 108, this.game.screenHeight)) {
                    int drawY2 = iImg.getHeight() + 10 + 0;
                    int iV = 0;
                    // At most ten skill rows are hit-tested, 24px apart.
                    if (this.skillNames.length < 10) {
                        iV = this.skillNames.length;
                    } else {
                        iV = 10;
                    }
                    // first visible row when the selection scrolls past the window
                    int iV2 = Math.max(0, (this.selectedIndex + 1) - iV);
                    for (int iI = 0; iI < iV; iI++) {
                        if (GraphicsUtil.isInsideInclusive(x, y, 18, (iI * 24) + drawY2, 108, 20)) {
                            // A first tap moves the selection; a tap on the selected row requests
                            // that entry's first page.
                            if (this.selectedIndex != iI + iV2) {
                                this.selectedIndex = (byte) (iI + iV2);
                            } else {
                                sendResetPair(this.selectedIndex, (byte) 0);
                                return;
                            }
                        }
                    }
                } else if (GraphicsUtil.isInsideInclusive(x, y, 153, iImg.getHeight() + 10 + 20, this.game.screenWidth - 180, 210)) {
                    int drawY4 = iImg.getHeight() + 10 + 0;
                    int iV3 = 0;
                    if (this.recordIds.length < 7) {
                        iV3 = this.recordIds.length;
                    } else {
                        iV3 = 7;
                    }
                    // Same window as for skills with seven rows; rows start one 30px step below
                    // the top, past the header line.
                    int iV22 = Math.max(0, (this.selectedRow + 1) - iV3);
                    for (int iI = 0; iI < iV3; iI++) {
                        if (GraphicsUtil.isInsideInclusive(x, y, 153, drawY4 + (iI + 1) * 30, this.game.screenWidth - 180, 20)) {
                            if (this.selectedRow != iI + iV22) {
                                this.selectedRow = (byte) (iI + iV22);
                            } else {
                                // The permission list is picked by the selected skill. The vector
                                // order below is what kind 85 receives.
                                this.game.confirmDialog.open(UiTexts.accessPermissions[this.selectedIndex], false, (byte) 85);
                                Vector vector = new Vector<>();
                                vector.addElement(this.skillNames);
                                vector.addElement(this.columnHeaders);
                                vector.addElement(new byte[]{this.kindCode});
                                vector.addElement(this.kindName);
                                vector.addElement(new byte[]{this.kindLevel});
                                vector.addElement(this.recordIds);
                                vector.addElement(this.recordKinds);
                                vector.addElement(this.recordNames);
                                vector.addElement(this.recordValues);
                                vector.addElement(new byte[]{this.selectedIndex, this.selectedRow});
                                this.game.confirmDialog.data = vector;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Packet layout: the pet id alone, with no leading byte.
     */
    public final void sendPetSlotClear(long petId) {
        this.game.markFinished();
        Packet packet = new Packet(11107);
        packet.writeLong(petId);
        this.game.netClient.sendPacket(packet);
    }

    /**
     * A flag of 1 carries the uid to remove. Any other flag leaves iU at 0, so a slot whose itemId
     * is 0 is cleared; a flag of 0 also resets level.
     */
    public final void removePetSlot(Packet packet) {
        int iI = 0;
        byte iC = packet.readByte();
        long iU = 0;
        if (iC == 1) {
            iU = packet.readLong();
        } else if (iC == 0) {
            this.level = 0;
        }
        // Only the first matching slot among the first category entries is cleared, and release
        // runs only when a match is found.
        for (iI = 0; iI < this.category; iI++) {
            if (this.equipped[iI] != null && this.equipped[iI].itemId == iU) {
                this.equipped[iI] = null;
                this.release();
                return;
            }
        }
    }
}
