/*
 * Drives a server-defined menu screen and a fixed 4 by 3 icon grid. loadFromPacket (or
 * setMenuData) fills a set of parallel per-tab arrays. drawMenu then paints the current tab in one
 * of four layouts chosen by its item type (4, 5, 7 or 30), and onTouch routes taps to hit tests
 * that reuse the same geometry. Selected entries become command strings that runCommand dispatches
 * by their letter prefix to host actions, state changes or network sends. selectedTab,
 * selectedOption and scrollOffset are shared by drawing and touch handling, and data must be
 * loaded before either runs because both index itemTypes[selectedTab]. The grid side uses
 * commandTable, with images loaded by loadImages and loadInstImages and recycled by releaseImages.
 */
package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The per-tab arrays are parallel: index t of itemTypes, tabNames, subtitles, backActions,
 * subOptions, subActions, optionLabels, optionActions, optionMasks, itemNames and itemFlags all
 * describe the same tab, so they must be replaced together.
 */
public final class ActionMenu implements GameConstants {
    /**
     * reset sets this back to true each time; this class never reads it.
     */
    public boolean needsRefresh = true;
    /**
     * Filled by readSection, with slot 0 for stream version 1 and slot 1 for version 2; each slot
     * holds one name per category.
     */
    String[][] categoryNames3 = new String[2][];
    /**
     * Per section and category, the keys read by readSection; optionValues holds the value at the
     * same indices.
     */
    String[][][] optionKeys = new String[2][][];
    String[][][] optionValues = new String[2][][];
    public static final int[] BUTTON_SIZES = new int[]{20, 48, 17};
    /**
     * Sliced into bands by drawLayers, and its size also sets the tap area that onGroupTouch
     * accepts before it resets the host.
     */
    public javax.microedition.ui.Image backgroundImage;
    /**
     * One image per commandTable[groupIndex] row, drawn by drawLayers in grid cell i*3+j.
     */
    public javax.microedition.ui.Image[] commonImages;
    /**
     * One image per command in the commandTable row picked by loadInstImages, drawn as header
     * buttons in the type-5 layout; null when that row is absent.
     */
    public javax.microedition.ui.Image[] instImages;
    /**
     * Row of commandTable[groupIndex] whose commands the type-5 header buttons run; set by
     * loadInstImages and cleared by resetSubIndex.
     */
    public byte subIndex;
    /**
     * Header button shown as highlighted in the type-5 layout; set when one of those buttons is
     * tapped.
     */
    public byte instIndex;
    /**
     * First index into commandTable, used by loadImages, onGroupTouch and the type-5 header taps.
     */
    byte groupIndex;
    /**
     * Number of tabs, taken from the stream's tab count or from itemTypes.length. drawMenu and
     * onTouch use the values 1, 2 and 3 to place the tab labels along the bottom.
     */
    byte menuType;
    /**
     * Leading byte of the menu stream: 1 or 2 selects readSection, and any other value means a tab
     * list follows.
     */
    byte streamVersion;
    /**
     * Layout code for each tab: 4 is a plain list, 5 a column table, 7 a text page and 30 a
     * dialogue with choices. Other codes draw only the status icons and ignore taps.
     */
    byte[] itemTypes;
    String[] tabNames;
    String[] subtitles;
    /**
     * Command run when the icon-815 area at the bottom right is tapped while this tab is shown.
     */
    String[] backActions;
    String[][] optionLabels;
    String[][] optionActions;
    /**
     * One int per option. filterOptions offers sub-option i for an option only when
     * GameUtil.testBit accepts bit i of its mask.
     */
    int[][] optionMasks;
    /**
     * Last value returned by Painter.drawListItems for a type-7 tab.
     */
    byte scrollResult;
    String[][] subOptions;
    String[][] subActions;
    /**
     * Sub-options offered for the selected option, built by filterOptions and passed to the
     * confirm dialog.
     */
    String[] filteredOptions;
    /**
     * Filled only for type-5 tabs and null for the rest. drawMenu uses them as column headings:
     * the first, the middle one when there are exactly three, and the last.
     */
    String[][] itemNames;
    byte[][] itemFlags;
    /**
     * Index of the tab being shown. Every draw and touch path indexes the per-tab arrays with it,
     * so it must stay below the tab count.
     */
    byte selectedTab;
    /**
     * Selected row of the current tab's optionLabels in layouts 4 and 5, and also the grid cell in
     * onGroupTouch.
     */
    byte selectedOption;
    /**
     * Selected row of the current tab's subOptions in the type-30 layout, and the command index
     * within a grid row in onGroupTouch.
     */
    byte scrollOffset;
    GameCanvas host;

    /**
     * Only stores the host. The menu arrays stay null until loadFromPacket or setMenuData runs.
     */
    public ActionMenu(GameCanvas gc) {
        this.host = gc;
    }

    /**
     * Layout per category: a skipped byte, the UTF name, two skipped UTFs, a byte count of
     * key/value UTF pairs, then a skipped byte. Counts are signed bytes, so at most 127 categories
     * or pairs fit.
     */
    private void readSection(DataInputStream in, byte index) {
        try {
            // The three arrays for this section are replaced before reading, so a second call for
            // the same index drops the earlier data.
            int cnt = in.readByte();
            categoryNames3[index] = new String[cnt];
            optionKeys[index] = new String[cnt][];
            optionValues[index] = new String[cnt][];
            for (int i = 0; i < cnt; ++i) {
                int cmdCnt;
                // fields not kept by the menu are read and skipped
                in.readByte();
                categoryNames3[index][i] = in.readUTF();
                in.readUTF();
                in.readUTF();
                cmdCnt = in.readByte();
                optionKeys[index][i] = new String[cmdCnt];
                optionValues[index][i] = new String[cmdCnt];
                for (int j = 0; j < cmdCnt; j++) {
                    optionKeys[index][i][j] = in.readUTF();
                    optionValues[index][i][j] = in.readUTF();
                }
                in.readByte();
            }
        } catch (IOException e) {
            // A stream that ends early leaves the already allocated arrays with null entries after
            // the last field that was fully read.
            e.printStackTrace();
        }
    }

    /**
     * Handles taps for a type-30 tab, testing in order: the back button, the up arrow, the down
     * arrow, then the visible rows of subOptions. Only the first area that matches is acted on.
     */
    private void handleTabTouch(int px, int py) {
        int startIdx2;
        int endIdx;
        javax.microedition.ui.Image arrowImg = GameCanvas.loadIcon(905);
        int btnW = GameCanvas.loadIcon(815).getWidth();
        int btnH = GameCanvas.loadIcon(815).getHeight();
        // The back-button box is icon 815's size, flush with the bottom edge and 5 px in from the
        // right edge; the other layouts test the same box.
        if (GameUtil.isInsideInclusive(px, py, GameCanvas.screenWidth - 5 - btnW, GameCanvas.screenHeight - btnH, btnW, btnH)) {
            if (this.backActions != null && this.selectedTab < this.backActions.length) {
                this.runCommand(this.backActions[this.selectedTab]);
            }
        } else if (GameUtil.isInsideInclusive(px, py, GameCanvas.screenWidth - arrowImg.getWidth() >> 1, (GameCanvas.screenHeight >> 1) + 20 - (arrowImg.getHeight() >> 1), arrowImg.getWidth(), arrowImg.getHeight())) {
            // Moving up from row 0 wraps to the last sub-option.
            this.scrollOffset = (byte) (this.scrollOffset - 1);
            if (this.scrollOffset < 0) {
                this.scrollOffset = (byte) (this.subOptions[this.selectedTab].length - 1);
            }
        } else if (GameUtil.isInsideInclusive(px, py, GameCanvas.screenWidth - arrowImg.getWidth() >> 1, (GameCanvas.screenHeight >> 1) + 120 + arrowImg.getHeight(), arrowImg.getWidth(), arrowImg.getHeight())) {
            this.scrollOffset = (byte) (this.scrollOffset + 1);
            // Moving down past the last sub-option wraps to row 0.
            if (this.scrollOffset > this.subOptions[this.selectedTab].length - 1) {
                this.scrollOffset = 0;
            }
        } else {
            // Same top as the type-30 list in drawMenu: half the screen height plus 20 plus 20.
            int yOff = (GameCanvas.screenHeight >> 1) + 40;
            if (this.subOptions[this.selectedTab].length > 3) {
                // The three-row window ends on the selected row: scrollOffset 5 with 8 sub-options
                // shows rows 3 to 5.
                startIdx2 = Math.max(0, this.scrollOffset - 3 + 1);
                endIdx = startIdx2 + 3;
            } else {
                startIdx2 = 0;
                endIdx = 3;
            }
            for (int idx = startIdx2; idx < endIdx && idx < this.subOptions[this.selectedTab].length; ++idx) {
                // Each row is 30 px tall, shifted 5 px up, and spans the screen minus 18 px on
                // each side.
                if (!GameUtil.isInsideInclusive(px, py, 18, yOff + (idx - startIdx2) * 30 - 5, GameCanvas.screenWidth - 36, 30)) continue;
                // A tap on the row that is already selected runs its sub-action; a tap on a
                // different row goes to the selection update below instead.
                if (this.scrollOffset == idx) {
                    // Runs nothing when the current tab has no sub-action at this index.
                    // markFinished is called before the command runs.
                    if (this.subActions != null && this.selectedTab < this.subActions.length && this.subActions[this.selectedTab] != null && this.scrollOffset < this.subActions[this.selectedTab].length) {
                        this.host.markFinished();
                        this.runCommand(this.subActions[this.selectedTab][this.scrollOffset]);
                    }
                } else if (this.scrollOffset != idx - startIdx2) {
                    this.scrollOffset = (byte) idx;
                }
                // Returns after the first row that was hit.
                return;
            }
        }
    }

    /**
     * Handles taps for a type-4 tab. The back button is tested first, then an eight-row window of
     * optionLabels with the same origin and 30 px row height that drawMenu uses for this layout.
     */
    private void handleOptionTouch(int px, int py) {
        int btnW = GameCanvas.loadIcon(815).getWidth();
        int btnH = GameCanvas.loadIcon(815).getHeight();
        if (GameUtil.isInsideInclusive(px, py, GameCanvas.screenWidth - 5 - btnW, GameCanvas.screenHeight - btnH, btnW, btnH)) {
            if (this.backActions != null && this.selectedTab < this.backActions.length) {
                this.runCommand(this.backActions[this.selectedTab]);
            }
            return;
        }
        int startIdx = 0;
        // The list starts 10 px below the title strip, matching currentY in drawMenu's type-4
        // case.
        int listY = GameCanvas.loadIcon(835).getHeight() + 10 + 0;
        int visibleRows = 8;
        if (this.optionLabels[this.selectedTab].length > visibleRows) {
            // Keeps the selection on the last visible row: selectedOption 10 with 12 labels gives
            // rows 3 to 10.
            startIdx = Math.max(0, this.selectedOption - visibleRows + 1);
        }
        int endRow = startIdx + visibleRows;
        for (int i = startIdx; i < endRow && i < this.optionLabels[this.selectedTab].length; ++i) {
            if (!GameUtil.isInsideInclusive(px, py, 18, listY + (i - startIdx) * 30, GameCanvas.screenWidth - 36, 30)) continue;
            if (this.selectedOption == i) {
                if (this.selectedOption < this.optionActions[this.selectedTab].length) {
                    // This literal action resets the host instead of opening a dialog, the same
                    // way runCommand treats it.
                    if (this.optionActions[this.selectedTab][this.selectedOption].equals("trở về")) {
                        this.host.resetAll();
                        return;
                    }
                    this.filterOptions();
                    // When no sub-option passes the mask, the loop ends and no dialog opens.
                    if (this.filteredOptions == null || this.filteredOptions.length <= 0) break;
                    // Code 101 marks the dialog as coming from a type-4 tab; the type-5 path uses
                    // 102.
                    this.host.confirmDialog.open(this.filteredOptions, false, (byte) 101);
                    // Snapshot of the whole menu for the dialog, in a fixed order of twelve
                    // entries ending with {selectedTab, selectedOption, scrollOffset}. The type-5
                    // path builds the same order, so any reader of confirmDialog.data depends on
                    // it.
                    Vector data = new Vector();
                    data.addElement(this.itemTypes);
                    data.addElement(this.subtitles);
                    data.addElement(this.backActions);
                    data.addElement(this.optionLabels);
                    data.addElement(this.optionActions);
                    data.addElement(this.optionMasks);
                    data.addElement(this.subOptions);
                    data.addElement(this.filteredOptions);
                    data.addElement(this.subActions);
                    data.addElement(this.itemNames);
                    data.addElement(this.itemFlags);
                    data.addElement(new byte[]{this.selectedTab, this.selectedOption, this.scrollOffset});
                    this.host.confirmDialog.data = data;
                }
            } else if (this.selectedOption != i - startIdx) {
                this.selectedOption = (byte) i;
            }
            return;
        }
    }

    /**
     * Builds filteredOptions from the current tab's subOptions, keeping index order. An
     * out-of-range selectedOption gives null, which both callers treat the same as an empty
     * result.
     */
    private void filterOptions() {
        if (this.selectedOption < this.optionLabels[this.selectedTab].length) {
            Vector v = new Vector();
            for (int i = 0; i < this.subOptions[this.selectedTab].length; ++i) {
                // Sub-option i is kept only when GameUtil.testBit accepts bit i of the selected
                // option's mask.
                if (!GameUtil.testBit(this.optionMasks[this.selectedTab][this.selectedOption], i)) continue;
                v.addElement(this.subOptions[this.selectedTab][i]);
            }
            this.filteredOptions = GameUtil.toStringArray(v);
        } else {
            this.filteredOptions = null;
        }
    }

    /**
     * Calls recycle() on each non-null image, then drops every reference. This lets loadImages and
     * loadInstImages load fresh copies on their null checks.
     */
    private void releaseImages() {
        if (this.backgroundImage != null) {
            this.backgroundImage.recycle();
            this.backgroundImage = null;
        }
        int i = 0;
        if (this.commonImages != null) {
            for (i = 0; i < this.commonImages.length; ++i) {
                if (this.commonImages[i] == null) continue;
                this.commonImages[i].recycle();
                this.commonImages[i] = null;
            }
            this.commonImages = null;
        }
        if (this.instImages != null) {
            for (i = 0; i < this.instImages.length; ++i) {
                if (this.instImages[i] == null) continue;
                this.instImages[i].recycle();
                this.instImages[i] = null;
            }
            this.instImages = null;
        }
    }

    /**
     * Points the type-5 header at commandTable[type][index], loading one image per command in that
     * row. For type 0 and index 3, which has two commands, it loads ui/inst_0_3_0.p and
     * ui/inst_0_3_1.p. The old array is dropped without being recycled, so onGroupTouch calls
     * releaseImages first.
     */
    public final void loadInstImages(byte type, byte index) {
        // Cleared first so that a null row leaves no header images, and drawMenu then skips the
        // header.
        this.instImages = null;
        if (this.commandTable[type][index] != null) {
            this.instImages = new javax.microedition.ui.Image[this.commandTable[type][index].length];
            // subIndex changes only when the row exists, so a later header tap uses the row whose
            // images are shown.
            this.subIndex = index;
            for (int i = 0; i < this.instImages.length; ++i) {
                this.instImages[i] = GameUtil.loadImage("ui/inst_" + type + "_" + index + "_" + i + ".p");
            }
        }
    }

    /**
     * Sends a tap to the handler for the current tab's layout code. Codes other than 30, 4, 7 and
     * 5 ignore the tap.
     */
    public final void onTouch(int px, int py) {
        switch (this.itemTypes[this.selectedTab]) {
            case 30: {
                this.handleTabTouch(px, py);
                break;
            }
            case 4: {
                this.handleOptionTouch(px, py);
                break;
            }
            case 7: {
                int btnW = GameCanvas.loadIcon(815).getWidth();
                int btnH = GameCanvas.loadIcon(815).getHeight();
                // A type-7 tab reacts only to the back button.
                if (!GameUtil.isInsideInclusive(px, py, GameCanvas.screenWidth - 5 - btnW, GameCanvas.screenHeight - btnH, btnW, btnH) || this.backActions == null || this.selectedTab >= this.backActions.length) break;
                this.runCommand(this.backActions[this.selectedTab]);
                break;
            }
            case 5: {
                // The type-5 tests run in order: back button, header strip, tab labels row, up
                // arrow, down arrow, list. The first area hit wins.
                javax.microedition.ui.Image instFlowImg = GameCanvas.loadIcon(835);
                javax.microedition.ui.Image arrowImg = GameCanvas.loadIcon(905);
                int btnW = GameCanvas.loadIcon(815).getWidth();
                int btnH = GameCanvas.loadIcon(815).getHeight();
                if (GameUtil.isInsideInclusive(px, py, GameCanvas.screenWidth - 5 - btnW, GameCanvas.screenHeight - btnH, btnW, btnH)) {
                    if (this.backActions != null && this.selectedTab < this.backActions.length) {
                        this.runCommand(this.backActions[this.selectedTab]);
                    }
                } else if (GameUtil.isInsideInclusive(px, py, 0, 0, GameCanvas.screenWidth, instFlowImg.getHeight())) {
                    if (this.instImages != null) {
                        int i = 0;
                        while (i < this.instImages.length) {
                            // Each header button is one eighth of the screen width. With
                            // screenWidth 240 the cells are 30 px wide, so x 95 falls in button 3.
                            // The height tested is icon 95's height.
                            if (GameUtil.isInsideInclusive(px, py, (GameCanvas.screenWidth >> 3) * i, 0, GameCanvas.screenWidth >> 3, GameCanvas.loadIcon(95).getHeight())) {
                                // Both branches run the button's command; only the first also
                                // moves the highlight.
                                if (this.instIndex != i) {
                                    this.instIndex = (byte) i;
                                    this.runCommand(this.commandTable[this.groupIndex][this.subIndex][i]);
                                    break;
                                }
                                this.runCommand(this.commandTable[this.groupIndex][this.subIndex][i]);
                                break;
                            }
                            ++i;
                        }
                    }
                } else if (GameUtil.isInsideInclusive(px, py, 0, GameCanvas.screenHeight - 30, GameCanvas.screenWidth, 20)) {
                    switch (this.menuType) {
                        case 1: 
                        case 2: {
                            // Each label is centred and then moved left by its own width for even
                            // tabs and right for odd ones, the same as drawMenu's two-tab case.
                            // With screenWidth 240 and a label 40 px wide, tab 0 is at x 60 and
                            // tab 1 at x 140.
                            for (int i = 0; i < this.tabNames.length; ++i) {
                                int ox2 = (GameCanvas.screenWidth - javax.microedition.ui.TextFont.stringWidth(this.tabNames[i]) >> 1) + (i % 2 == 0 ? -1 : 1) * javax.microedition.ui.TextFont.stringWidth(this.tabNames[i]);
                                if (!GameUtil.isInsideInclusive(px, py, ox2, GameCanvas.screenHeight - 30, javax.microedition.ui.TextFont.stringWidth(this.tabNames[i]), 20)) continue;
                                if (this.selectedTab != i) {
                                    this.selectedTab = (byte) i;
                                    // Switching tabs resets the row to 0, so selectedOption stays
                                    // inside the new tab's optionLabels.
                                    this.selectedOption = 0;
                                }
                                break;
                            }
                            break;
                        }
                        case 3: {
                            // Three tabs are tested middle first, then left, then right. The
                            // positions match drawMenu's three-tab case: the middle tab centred,
                            // tab 0 at screenWidth / 3 minus its width, and tab 2 at the same
                            // formula shifted by half the screen.
                            if (GameUtil.isInsideInclusive(px, py, GameCanvas.screenWidth - javax.microedition.ui.TextFont.stringWidth(this.tabNames[1]) >> 1, GameCanvas.screenHeight - 30, javax.microedition.ui.TextFont.stringWidth(this.tabNames[1]), 20)) {
                                if (this.selectedTab != 1) {
                                    this.selectedTab = 1;
                                    this.selectedOption = 0;
                                }
                                break;
                            }
                            if (GameUtil.isInsideInclusive(px, py, GameCanvas.screenWidth / 3 - javax.microedition.ui.TextFont.stringWidth(this.tabNames[0]), GameCanvas.screenHeight - 30, javax.microedition.ui.TextFont.stringWidth(this.tabNames[0]), 20)) {
                                if (this.selectedTab != 0) {
                                    this.selectedTab = 0;
                                    this.selectedOption = 0;
                                }
                                break;
                            }
                            if (!GameUtil.isInsideInclusive(px, py, GameCanvas.screenWidth / 3 - javax.microedition.ui.TextFont.stringWidth(this.tabNames[2]) + (GameCanvas.screenWidth >> 1), GameCanvas.screenHeight - 30, javax.microedition.ui.TextFont.stringWidth(this.tabNames[2]), 20) || this.selectedTab == 2) break;
                            this.selectedTab = 2;
                            this.selectedOption = 0;
                            break;
                        }
                    }
                } else if (GameUtil.isInsideInclusive(px, py, (GameCanvas.screenWidth - arrowImg.getWidth() >> 1) - 18, (instFlowImg.getHeight() + ((instFlowImg.getHeight() >> 2) + 40) - (arrowImg.getHeight() >> 1) - 10), arrowImg.getWidth() + 36, arrowImg.getHeight() + 10)) {
                    this.selectedOption = (byte) (this.selectedOption - 1);
                    if (this.selectedOption < 0) {
                        this.selectedOption = (byte) (this.optionLabels[this.selectedTab].length - 1);
                    }
                } else if (GameUtil.isInsideInclusive(px, py, (GameCanvas.screenWidth - arrowImg.getWidth() >> 1) - 18, instFlowImg.getHeight() + 80 + 150 - arrowImg.getHeight() + 10, arrowImg.getWidth() + 36, arrowImg.getHeight() + 10)) {
                    // Moving down past the last option wraps to row 0.
                    this.selectedOption = (byte) (this.selectedOption + 1);
                    if (this.selectedOption > this.optionLabels[this.selectedTab].length - 1) {
                        this.selectedOption = 0;
                    }
                } else {
                    // Equals listY in drawMenu's type-5 case: title height, plus a quarter of it,
                    // plus 40 to the arrow, plus 20.
                    int yOff = instFlowImg.getHeight() + 0 + (instFlowImg.getHeight() >> 2) + 60;
                    int startIdx2 = 0;
                    if (this.optionLabels[this.selectedTab].length > 5) {
                        // Five-row window ending on the selection: selectedOption 7 with 9 labels
                        // shows rows 3 to 7.
                        startIdx2 = Math.max(0, this.selectedOption - 5 + 1);
                    }
                    // Taps outside the 150 px tall block of five rows are ignored.
                    if (!GameUtil.isInsideInclusive(px, py, 36, yOff - 5, GameCanvas.screenWidth - 72, 150)) break;
                    int endRow = startIdx2 + 5;
                    for (int i = startIdx2; i < endRow && i < this.optionLabels[this.selectedTab].length; ++i) {
                        if (!GameUtil.isInsideInclusive(px, py, 36, yOff + (i - startIdx2) * 30 - 5, GameCanvas.screenWidth - 72, 30)) continue;
                        if (this.selectedOption == i) {
                            if (this.selectedOption < this.optionActions[this.selectedTab].length) {
                                if (this.optionActions[this.selectedTab][this.selectedOption].equals("trở về")) {
                                    this.host.resetAll();
                                    break;
                                }
                                this.filterOptions();
                                if (this.filteredOptions == null || this.filteredOptions.length <= 0) break;
                                // Code 102 marks the dialog as coming from a type-5 tab; the data
                                // vector below uses the same order as the type-4 path.
                                this.host.confirmDialog.open(this.filteredOptions, false, (byte) 102);
                                Vector data = new Vector();
                                data.addElement(this.itemTypes);
                                data.addElement(this.subtitles);
                                data.addElement(this.backActions);
                                data.addElement(this.optionLabels);
                                data.addElement(this.optionActions);
                                data.addElement(this.optionMasks);
                                data.addElement(this.subOptions);
                                data.addElement(this.filteredOptions);
                                data.addElement(this.subActions);
                                data.addElement(this.itemNames);
                                data.addElement(this.itemFlags);
                                data.addElement(new byte[]{this.selectedTab, this.selectedOption, this.scrollOffset});
                                this.host.confirmDialog.data = data;
                                // While the player is ready and the board phase is 1 or 6, opening
                                // the dialog also moves the tutorial state on. drawMenu draws a
                                // frame over the list in those same phases.
                                if (!this.host.isPlayerReady) break;
                                switch (this.host.boardPhase) {
                                    case 6: 
                                    case 1: {
                                        this.host.setTutorialState(this.host.isPlayerReady, (byte) 1, this.host.boardPhase);
                                    }
                                }
                                break;
                            }
                            break;
                        }
                        // Reached only when the tapped row differs from the selection, so a first
                        // tap selects and a second tap opens the dialog.
                        if (this.selectedOption != i - startIdx2) {
                            this.selectedOption = (byte) i;
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Parses the menu bytes carried by the packet and replaces the menu data. reset runs first, so
     * the selection starts at tab 0, row 0. Versions 1 and 2 fill only the section arrays and
     * return without changing the host state.
     */
    public final void loadFromPacket(Packet packet) {
        byte[] menuData;
        ByteArrayInputStream byteIn = null;
        DataInputStream in = null;
        this.reset();
        try {
            menuData = packet.readBytes();
            if (menuData == null) {
                return;
            }
            byteIn = new ByteArrayInputStream(menuData);
            in = new DataInputStream(byteIn);
            // The leading byte is read before the tab count. When it is neither 1 nor 2 its value
            // is not used further.
            this.streamVersion = in.readByte();
            if (this.streamVersion == 1) {
                this.readSection(in, (byte) 0);
                return;
            }
            if (this.streamVersion == 2) {
                this.readSection(in, (byte) 1);
                return;
            }
            // The tab count is a signed byte, so at most 127 tabs fit. It also becomes menuType,
            // which decides how the tab labels are placed.
            byte tabCount = in.readByte();
            this.menuType = tabCount;
            this.itemTypes = new byte[tabCount];
            this.tabNames = new String[tabCount];
            this.subtitles = new String[tabCount];
            this.backActions = new String[tabCount];
            this.subOptions = new String[tabCount][];
            this.subActions = new String[tabCount][];
            this.optionLabels = new String[tabCount][];
            this.optionActions = new String[tabCount][];
            this.optionMasks = new int[tabCount][];
            this.itemNames = new String[tabCount][];
            this.itemFlags = new byte[tabCount][];
            // Per tab the stream holds: a type byte, then the tab name, subtitle and back action
            // as UTF strings, then the item list for type 5 only, then the sub-options, then the
            // options.
            for (byte ti = 0; ti < tabCount; ti = (byte) (ti + 1)) {
                int entryCount;
                this.itemTypes[ti] = in.readByte();
                this.tabNames[ti] = in.readUTF();
                this.subtitles[ti] = in.readUTF();
                this.backActions[ti] = in.readUTF();
                // Only type-5 tabs carry (name, flag) pairs; for other tabs itemNames and
                // itemFlags stay null, which drawMenu checks for.
                if (this.itemTypes[ti] == 5) {
                    byte entryCount2 = in.readByte();
                    this.itemNames[ti] = new String[entryCount2];
                    this.itemFlags[ti] = new byte[entryCount2];
                    for (byte ei = 0; ei < entryCount2; ei = (byte) (ei + 1)) {
                        this.itemNames[ti][ei] = in.readUTF();
                        this.itemFlags[ti][ei] = in.readByte();
                    }
                }
                // Sub-options are (label, action) UTF pairs, and their positions are the bit
                // numbers that optionMasks refer to.
                entryCount = in.readByte();
                this.subOptions[ti] = new String[entryCount];
                this.subActions[ti] = new String[entryCount];
                for (int oi = 0; oi < entryCount; ++oi) {
                    this.subOptions[ti][oi] = in.readUTF();
                    this.subActions[ti][oi] = in.readUTF();
                }
                byte optionCount = in.readByte();
                this.optionLabels[ti] = new String[optionCount];
                this.optionActions[ti] = new String[optionCount];
                this.optionMasks[ti] = new int[optionCount];
                // Each option is a label UTF, an action UTF and a 32-bit mask int.
                for (int oi = 0; oi < optionCount; ++oi) {
                    this.optionLabels[ti][oi] = in.readUTF();
                    this.optionActions[ti][oi] = in.readUTF();
                    this.optionMasks[ti][oi] = in.readInt();
                }
            }
            // The menu state is entered only after every tab was read without an IOException.
            this.host.setState((byte) 22);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                byteIn.close();
            } catch (Exception e) {
                // streams may be null when no data was read
            }
        }
    }

    /**
     * Produces "L:520". In runCommand the 'L' case parses from the fourth character on, so this
     * command sets state 20.
     */
    public static String defaultStateCommand() {
        return "L:520";
    }

    /**
     * Yields "S:5" plus the type, for example "S:53" for 3; runCommand sends 'S' commands as text
     * unchanged.
     */
    public static String showCommand(int type) {
        return "S:5" + type;
    }

    /**
     * Yields "G:1" plus the type. runCommand skips the digit 1 along with the prefix, so
     * goCommand(7) gives "G:17" and runs sub-command 7.
     */
    public static String goCommand(int type) {
        return "G:1" + type;
    }

    /**
     * teleportCommand(12, 3) yields "T:12&3"; runCommand splits the part after "T:" on '&' and
     * sends target 12 with type 3.
     */
    public static String teleportCommand(short mapId, int type) {
        return "T:" + mapId + "&" + type;
    }

    /**
     * Runs one command string, whose first character picks the kind and whose second must be ':'.
     * Null, empty or input shorter than three characters after trimming is ignored, and so is
     * plain label text such as "GM online" from commandTable, since its second character is not
     * ':'.
     */
    public final void runCommand(String command) {
        int idx;
        if (command != null && !command.equals("") && command.trim().length() > 2) {
            // This literal resets the host, the same way handleOptionTouch and the type-5 list
            // handle it.
            if (command.equals("trở về")) {
                this.host.resetAll();
                return;
            }
            char cmdType = command.charAt(0);
            if (command.charAt(1) == ':') {
                switch (cmdType) {
                    case 'G': {
                        // indexOf(38) looks for '&'. The sub-command number runs from the fourth
                        // character up to that '&' or to the end, so "G:56" gives 6 and "G:1&x"
                        // gives 1.
                        int i = command.indexOf(38);
                        byte b = (byte) Integer.parseInt(i != -1 ? command.substring(3, i) : command.substring(3));
                        switch (b) {
                            case 0: {
                                String[] idName;
                                // Sub-commands 0 and 8 read the selected option's action: the id
                                // is the digits between its first character and the first '&', and
                                // the name is the last token from splitTokens without its first
                                // character.
                                if (this.selectedOption >= this.optionActions[this.selectedTab].length) break;
                                int n = this.optionActions[this.selectedTab][this.selectedOption].indexOf(38);
                                long id = Long.parseLong(this.optionActions[this.selectedTab][this.selectedOption].substring(1, n));
                                String name = (idName = this.host.menuPanel.splitTokens(this.optionActions[this.selectedTab][this.selectedOption]))[idName.length - 1].substring(1, idName[idName.length - 1].length());
                                this.host.menuPanel.beginInteraction((byte) 6, name, id, true, "");
                                break;
                            }
                            case 8: {
                                String[] idName;
                                if (this.selectedOption >= this.optionActions[this.selectedTab].length) break;
                                int n = this.optionActions[this.selectedTab][this.selectedOption].indexOf(38);
                                long id = Long.parseLong(this.optionActions[this.selectedTab][this.selectedOption].substring(1, n));
                                String name = (idName = this.host.menuPanel.splitTokens(this.optionActions[this.selectedTab][this.selectedOption]))[idName.length - 1].substring(1, idName[idName.length - 1].length());
                                this.host.setProfile(id, name);
                                break;
                            }
                            // The sub-commands 2, 4, 1, 3 and 6 call a single host or menuPanel
                            // action and ignore the selected option.
                            case 2: {
                                this.host.menuPanel.sendChannelMenu();
                                break;
                            }
                            case 4: {
                                this.host.menuPanel.showMenuScreen();
                                break;
                            }
                            case 1: {
                                this.host.findNearbyPlayers();
                                break;
                            }
                            case 3: {
                                this.host.resetAll();
                                break;
                            }
                            case 6: {
                                this.host.openRouteDialog();
                                break;
                            }
                            case 7: {
                                // Route finding is refused with a message while mount type 2 is
                                // active and friendly, or while the host is connected.
                                if (GameCanvas.player.getMountType() == 2 && GameCanvas.player.isFriendly()) {
                                    this.host.messageBox.setContent("trạng thái đi theo không thể Tìm đường!", (byte) 0, (byte) 0);
                                    break;
                                }
                                if (this.host.isConnected) {
                                    this.host.messageBox.setContent("trạng thái Cắm máy không thể Tìm đường!", (byte) 0, (byte) 0);
                                    break;
                                }
                                // The selected option's action is read as "x,y" tile coordinates,
                                // for example "12,30" gives x 12 and y 30. Each part is cast to a
                                // byte, so coordinates must stay within -128 to 127. With no
                                // comma, or one at index 0, nothing happens.
                                i = this.optionActions[this.selectedTab][this.selectedOption].indexOf(",");
                                if (i <= 0) break;
                                byte x = (byte) Integer.parseInt(this.optionActions[this.selectedTab][this.selectedOption].substring(0, i));
                                byte y = (byte) Integer.parseInt(this.optionActions[this.selectedTab][this.selectedOption].substring(i + 1));
                                // The host is reset before the path is computed, starting from the
                                // player's current tile.
                                this.host.resetAll();
                                GameCanvas.player.routeDone = true;
                                GameCanvas.player.findPath(MapManager.pixelToTile((int) GameCanvas.player.posX), MapManager.pixelToTile((int) GameCanvas.player.posY), x, y);
                                idx = 0;
                                // Targets the first NPC with group > 0 whose pixel position
                                // divided by 16 equals the destination tile, and stops at it.
                                while (idx < this.host.session.npcList.size()) {
                                    Npc npc = (Npc) this.host.session.npcList.elementAt(idx);
                                    if (npc != null && npc.group > 0 && npc.posX / 16 == x && npc.posY / 16 == y) {
                                        this.host.cursor.loadFromMonster(npc);
                                        break;
                                    }
                                    ++idx;
                                }
                                break;
                            }
                            case 5: {
                                // The id is everything after the first character of the selected
                                // option's action.
                                long id = Long.parseLong(this.optionActions[this.selectedTab][this.selectedOption].substring(1));
                                this.host.setStartTime(id);
                                break;
                            }
                            case 9: {
                                if (GameCanvas.player.getMountType() == 2 && GameCanvas.player.isFriendly()) {
                                    this.host.messageBox.setContent("trạng thái đi theo không thể Đưa!", (byte) 0, (byte) 0);
                                    break;
                                }
                                if (this.host.isConnected) {
                                    this.host.messageBox.setContent("trạng thái Cắm máy không thể Đưa!", (byte) 0, (byte) 0);
                                    break;
                                }
                                // The path is cleared before the comma check, so an action without
                                // coordinates still stops the current route.
                                GameCanvas.player.clearPath();
                                i = this.optionActions[this.selectedTab][this.selectedOption].indexOf(",");
                                if (i <= 0) break;
                                this.host.markFinished();
                                byte x = (byte) Integer.parseInt(this.optionActions[this.selectedTab][this.selectedOption].substring(0, i));
                                byte y = (byte) Integer.parseInt(this.optionActions[this.selectedTab][this.selectedOption].substring(i + 1));
                                // Request 10206 carries a zero byte, the current map id as an int,
                                // then the x and y tile bytes.
                                Packet request = new Packet(10206);
                                request.writeByte((byte) 0);
                                request.writeInt(this.host.session.mapId);
                                request.writeByte(x);
                                request.writeByte(y);
                                GameClient.sendMessage(request);
                                break;
                            }
                        }
                        break;
                    }
                    case 'L': {
                        int i = command.indexOf(38);
                        // The state number is parsed from the fourth character up to any '&', so
                        // "L:590" gives state 90.
                        byte b = (byte) Integer.parseInt(i != -1 ? command.substring(3, i) : command.substring(3));
                        this.host.setState(b);
                        break;
                    }
                    case 'S': {
                        // The whole command, prefix included, is sent as text after markFinished.
                        this.host.markFinished();
                        GameCanvas.netClient.sendText(command);
                        break;
                    }
                    case 'T': {
                        // Everything after "T:" is split on '&'. The first field is the target id
                        // as a short and the second the action type as a byte.
                        String subs = command.substring(2, command.length());
                        String[] fields = Painter.splitString(subs, "&");
                        short targetId = (short) Integer.parseInt(fields[0]);
                        byte type = (byte) Integer.parseInt(fields[1]);
                        GameCanvas.netClient.sendNpcAction(targetId, type);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Installs menu data supplied by the caller instead of a packet. The arrays are stored by
     * reference, so later changes by the caller show up in the menu. Each array must have an entry
     * for every index of itemTypes that gets selected.
     */
    public final void setMenuData(byte[] itemTypes, String[] tabNames, String[] subtitles, String[] backActions, String[][] optionLabels, String[][] optionActions, int[][] optionMasks, String[][] subOptions, String[][] subActions, String[][] itemNames, byte[][] itemFlags) {
        this.reset();
        // One tab per itemTypes entry, which gives the same tab-label layout rules as a parsed
        // stream.
        this.menuType = (byte) itemTypes.length;
        this.itemTypes = itemTypes;
        this.tabNames = tabNames;
        this.subtitles = subtitles;
        this.backActions = backActions;
        this.optionLabels = optionLabels;
        this.optionActions = optionActions;
        this.optionMasks = optionMasks;
        this.subOptions = subOptions;
        this.subActions = subActions;
        this.itemNames = itemNames;
        this.itemFlags = itemFlags;
        this.host.setState((byte) 22);
    }

    /**
     * The grid is 4 columns (i) by 3 rows (j) of icon 535 cells. Cell (i, j) maps to commandTable
     * row i*3+j, e.g. column 2, row 1 gives row 7. drawLayers draws commonImages[i*3+j] in the
     * same cell, so both must keep this order.
     */
    public final void onGroupTouch(int x, int y) {
        // Origin of the background: the grid origin moved left by a quarter of a cell and up by
        // half a cell. With screenWidth 240 and a cell 40 px wide, the cells start at x 40 and the
        // background at x 30.
        int ox = (GameCanvas.screenWidth - (GameCanvas.loadIcon(535).getWidth() << 2) >> 1) - (GameCanvas.loadIcon(535).getWidth() >> 2);
        int oy = (GameCanvas.screenHeight - GameCanvas.loadIcon(535).getHeight() * 3 >> 1) - (GameCanvas.loadIcon(535).getHeight() >> 1);
        // The accepted area is (width / 2) * 3 by (height / 16) * 19, the same size drawLayers
        // paints. A tap outside it, or one made before the background is loaded, resets the host.
        if (this.backgroundImage == null || !GameUtil.isInsideInclusive(x, y, ox, oy, (this.backgroundImage.getWidth() >> 1) * 3, (this.backgroundImage.getHeight() >> 4) * 19)) {
            this.host.resetAll();
            return;
        }
        for (byte i = 0; i < 4; i = (byte) (i + 1)) {
            for (byte j = 0; j < 3; j = (byte) (j + 1)) {
                // Cells start at the unshifted grid origin, each the size of icon 535, the same
                // cells drawLayers fills.
                if (!GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth - (GameCanvas.loadIcon(535).getWidth() << 2) >> 1) + GameCanvas.loadIcon(535).getWidth() * i, (GameCanvas.screenHeight - GameCanvas.loadIcon(535).getHeight() * 3 >> 1) + GameCanvas.loadIcon(535).getHeight() * j, GameCanvas.loadIcon(535).getWidth(), GameCanvas.loadIcon(535).getHeight())) continue;
                this.selectedOption = (byte) (i * 3 + j);
                if (this.selectedOption == i * 3 + j) {
                    // Returns without acting when the group, the cell's row or the command at
                    // scrollOffset is missing. Group 1 has only three rows, so its cells 3 to 11
                    // do nothing.
                    if (this.commandTable[this.groupIndex] == null || this.selectedOption >= this.commandTable[this.groupIndex].length || this.commandTable[this.groupIndex][this.selectedOption] == null || this.scrollOffset >= this.commandTable[this.groupIndex][this.selectedOption].length) return;
                    // Each cell starts from its first command; a row whose first command is an
                    // empty string does nothing.
                    this.scrollOffset = 0;
                    if (this.selectedOption < this.commandTable[this.groupIndex].length && this.commandTable[this.groupIndex][this.selectedOption].length > 0 && !this.commandTable[this.groupIndex][this.selectedOption][this.scrollOffset].equals("")) {
                        // Images are released before the row's header images load, so recycle()
                        // runs on the old ones.
                        this.releaseImages();
                        this.loadInstImages(this.groupIndex, this.selectedOption);
                        // Cell 2 of group 0 runs entry 3 of its row instead of entry 0, after
                        // markFinished, then clears keys and queues event 20.
                        if (this.groupIndex == 0 && this.selectedOption == 2 && this.scrollOffset == 0) {
                            this.host.markFinished();
                            this.runCommand(this.commandTable[0][2][3]);
                            GameCanvas.clearKeys();
                            GameCanvas.appendEvent((byte) 20, false);
                        } else {
                            this.runCommand(this.commandTable[this.groupIndex][this.selectedOption][this.scrollOffset]);
                        }
                    }
                } else {
                    this.selectedOption = (byte) (i * 3 + j);
                }
                // Leaves the row loop only; the remaining columns are still tested, but the cells
                // do not overlap.
                break;
            }
        }
    }

    /**
     * Paints the current tab in the layout for its item type, then the status icons at the bottom
     * right. It always returns true.
     */
    public final boolean drawMenu() {
        switch (this.itemTypes[this.selectedTab]) {
            case 4: {
                javax.microedition.ui.Image titleIcon = GameCanvas.loadIcon(835);
                // The title icon is tiled ceil(screenWidth / getWidth()) times, e.g. 240 / 64 gives 3
                // with remainder 48, so 4 copies.
                int i = GameCanvas.screenWidth / titleIcon.getWidth();
                Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
                if (GameCanvas.screenWidth % titleIcon.getWidth() > 0) {
                    ++i;
                }
                for (int j = 0; j < i; ++j) {
                    GameUtil.drawImageRegion(GameCanvas.graphics2, titleIcon, 0, 0, titleIcon.getWidth(), titleIcon.getHeight(), 3, titleIcon.getWidth() * j + 0, 0, 20);
                }
                Painter.drawTextWithColor(this.tabNames[this.selectedTab], GameCanvas.screenWidth - javax.microedition.ui.TextFont.stringWidth(this.tabNames[this.selectedTab]) >> 1, (titleIcon.getHeight() - 20 >> 1) + 0, 0, 20);
                int currentY = titleIcon.getHeight() + 10 + 0;
                // Eight slots whatever the label count; unused slots stay null when the tab has
                // fewer than eight labels.
                String[] visibleOptions = new String[8];
                // Same eight-row window as handleOptionTouch: selectedOption 9 with 20 labels
                // shows rows 2 to 9.
                int startIdx = Math.max(0, this.selectedOption - 8 + 1);
                int endIdx = startIdx + 8;
                if (endIdx > this.optionLabels[this.selectedTab].length) {
                    endIdx = this.optionLabels[this.selectedTab].length;
                }
                for (int k = startIdx; k < endIdx; ++k) {
                    visibleOptions[k - startIdx] = this.optionLabels[this.selectedTab][k];
                }
                Painter.drawMenuList(visibleOptions, 18, currentY, GameCanvas.screenWidth - 36, 240, this.selectedOption, (byte) startIdx);
                break;
            }
            case 5: {
                javax.microedition.ui.Image titleIcon = GameCanvas.loadIcon(835);
                javax.microedition.ui.Image tabHighlight = GameCanvas.loadIcon(95);
                javax.microedition.ui.Image scrollArrow = GameCanvas.loadIcon(905);
                Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
                int i = GameCanvas.screenWidth / titleIcon.getWidth();
                if (GameCanvas.screenWidth % titleIcon.getWidth() > 0) {
                    ++i;
                }
                for (int j = 0; j < i; ++j) {
                    GameUtil.drawImageRegion(GameCanvas.graphics2, titleIcon, 0, 0, titleIcon.getWidth(), titleIcon.getHeight(), 3, titleIcon.getWidth() * j + 0, 0, 20);
                }
                int headerH = titleIcon.getHeight() + 0;
                // 1 when the single tab name is already shown in the header
                int titleShown;
                if (this.instImages != null) {
                    // The highlight sits centred in the eighth-width cell of the highlighted
                    // header button, the same cells that onTouch tests.
                    GameUtil.drawImage(GameCanvas.graphics2, tabHighlight, (GameCanvas.screenWidth >> 3) * this.instIndex + ((GameCanvas.screenWidth >> 3) - tabHighlight.getWidth()) / 2, 0, 20);
                    for (int k = 0; k < this.instImages.length; ++k) {
                        if (this.instImages[k] != null) {
                            GameUtil.drawImage(GameCanvas.graphics2, this.instImages[k], ((GameCanvas.screenWidth >> 3) - this.instImages[k].getWidth() >> 1) + 0 + (GameCanvas.screenWidth >> 3) * k, headerH - this.instImages[k].getHeight() >> 1, 20);
                        } else {
                            // A header button whose image failed to load shows the first tab name
                            // in its place.
                            Painter.drawTextColored(this.tabNames[0], ((GameCanvas.screenWidth >> 3) - Painter.measureText(this.tabNames[0]) >> 1) + 0 + (GameCanvas.screenWidth >> 3) * k, headerH - 20 >> 1, (byte) 1, 20);
                        }
                    }
                    titleShown = 0;
                } else if (this.menuType == 1) {
                    Painter.drawTextColored(this.tabNames[0], GameCanvas.screenWidth - Painter.measureText(this.tabNames[0]) >> 1, titleIcon.getHeight() - 20 >> 1, (byte) 1, 20);
                    titleShown = 1;
                } else {
                    titleShown = 0;
                }
                int headerY = headerH + (titleIcon.getHeight() >> 2);
                // Heading bar for the column names, a quarter of the title height below the title
                // strip.
                Painter.fillRectPair(18, headerY, GameCanvas.screenWidth - 36, 20, 8, 12222797);
                if (this.itemNames != null && this.itemNames[this.selectedTab] != null) {
                    // Column headings go at x 36, at the centre when there are exactly three, and
                    // at screenWidth - 36; a single name is drawn at both ends.
                    Painter.drawTextColored(this.itemNames[this.selectedTab][0], 36, headerY, (byte) 1, 20);
                    if (this.itemNames[this.selectedTab].length == 3) {
                        Painter.drawTextColored(this.itemNames[this.selectedTab][1], GameCanvas.screenWidth / 2, headerY, (byte) 1, 17);
                    }
                    Painter.drawTextColored(this.itemNames[this.selectedTab][this.itemNames[this.selectedTab].length - 1], GameCanvas.screenWidth - 36, headerY, (byte) 1, 48);
                }
                int startIdx;
                if (this.optionLabels != null && this.optionLabels[this.selectedTab] != null && this.optionLabels[this.selectedTab].length > 5) {
                    startIdx = Math.max(0, this.selectedOption - 5 + 1);
                } else {
                    startIdx = 0;
                }
                int arrowY = headerY + 40;
                if (this.optionLabels != null && this.optionLabels[this.selectedTab] != null && this.optionLabels[this.selectedTab].length > 0) {
                    // The arrow's y offset, animFrame / 4 % 2, is 0 for frames 0 to 3 and 1 for
                    // frames 4 to 7, so it bobs by one pixel.
                    GameUtil.drawImageRegion(GameCanvas.graphics2, scrollArrow, 0, 0, scrollArrow.getWidth(), scrollArrow.getHeight(), 0, GameCanvas.screenWidth - scrollArrow.getWidth() >> 1, GameCanvas.animFrame / 4 % 2 + (arrowY - (scrollArrow.getHeight() >> 1)), 20);
                }
                int listY = arrowY + 20;
                if (this.optionLabels != null && this.optionLabels[this.selectedTab] != null) {
                    for (int row = startIdx; row < startIdx + 5 && row < this.optionLabels[this.selectedTab].length; ++row) {
                        if (row == this.selectedOption) {
                            Painter.fillTranslucentArea(GameCanvas.graphics2, 36, (row - startIdx) * 30 + listY - 5, GameCanvas.screenWidth - 72, 30, true);
                        }
                        String label = this.optionLabels[this.selectedTab][row];
                        int rowY = (row - startIdx) * 30 + listY;
                        byte selected = this.selectedOption;
                        if (label != null) {
                            // A label holds 1 to 3 columns separated by '&'. Labels with more
                            // columns draw no text, but the row can still be selected.
                            String[] cols = Painter.splitString(label, "&");
                            if (cols.length > 0) {
                                switch (cols.length) {
                                    case 1:
                                        if (selected == row) {
                                            // On the selected row, text wider than half the screen
                                            // scrolls through drawMarquee instead of being drawn
                                            // in full.
                                            if (Painter.measureText(cols[0]) > GameCanvas.screenWidth >> 1) {
                                                Painter.drawMarquee(cols[0], GameCanvas.screenWidth - Painter.measureText(cols[0]) >> 1, rowY, GameCanvas.screenWidth >> 1, 0);
                                                break;
                                            }
                                            Painter.drawRichText(cols[0], GameCanvas.screenWidth - Painter.measureText(cols[0]) >> 1, rowY, (byte) -1, (byte) 1);
                                            break;
                                        }
                                        Painter.drawRichText(cols[0], GameCanvas.screenWidth - Painter.measureText(cols[0]) >> 1, rowY, (byte) -1, (byte) 1);
                                        break;
                                    case 2: {
                                        int[] colX = {36, GameCanvas.screenWidth - 36 - 36};
                                        for (int c = 0; c < cols.length; ++c) {
                                            if (selected == row) {
                                                if (Painter.measureText(cols[c]) > GameCanvas.screenWidth >> 1) {
                                                    Painter.drawMarquee(cols[c], colX[c], rowY, GameCanvas.screenWidth >> 1, c);
                                                } else {
                                                    Painter.drawRichText(cols[c], colX[c], rowY, (byte) -1, (byte) 1);
                                                }
                                            } else {
                                                Painter.drawRichText(cols[c], colX[c], rowY, (byte) -1, (byte) 1);
                                            }
                                        }
                                        break;
                                    }
                                    case 3: {
                                        // Three columns sit at x 36, centred on the middle text,
                                        // and at screenWidth - 72.
                                        int[] colX = {36, GameCanvas.screenWidth - Painter.measureText(cols[1]) >> 1, GameCanvas.screenWidth - 36 - 36};
                                        for (int c = 0; c < cols.length; ++c) {
                                            if (selected == row) {
                                                // Three-column cells use a fixed 144 px limit for
                                                // scrolling, and unselected cells are cut to 12
                                                // characters.
                                                if (Painter.measureText(cols[c]) > 144) {
                                                    Painter.drawMarquee(cols[c], colX[c], rowY, 144, c);
                                                } else {
                                                    Painter.drawRichText(cols[c], colX[c], rowY, (byte) -1, (byte) 1);
                                                }
                                            } else if (cols[c].length() > 12) {
                                                Painter.drawRichText(cols[c].substring(0, 12), colX[c], rowY, (byte) -1, (byte) 1);
                                            } else {
                                                Painter.drawRichText(cols[c], colX[c], rowY, (byte) -1, (byte) 1);
                                            }
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
                if (this.optionLabels != null && this.optionLabels[this.selectedTab] != null && this.optionLabels[this.selectedTab].length > 0) {
                    // Down arrow below the five 30 px rows, bobbing the opposite way from the up
                    // arrow.
                    GameUtil.drawImageRegion(GameCanvas.graphics2, scrollArrow, 0, 0, scrollArrow.getWidth(), scrollArrow.getHeight(), 3, GameCanvas.screenWidth - scrollArrow.getWidth() >> 1, listY + 150 + 15 - (scrollArrow.getHeight() >> 1) - GameCanvas.animFrame / 4 % 2, 20);
                }
                switch (this.menuType) {
                    case 1:
                        // A single tab is labelled at the bottom only when the header did not
                        // already show its name.
                        if (titleShown == 0) {
                            Painter.drawTextWithColor(this.tabNames[0], GameCanvas.screenWidth - javax.microedition.ui.TextFont.stringWidth(this.tabNames[0]) >> 1, GameCanvas.screenHeight - 30, 0, 20);
                        }
                        break;
                    case 2:
                        for (int t = 0; t < this.menuType; ++t) {
                            int tx = GameCanvas.screenWidth - javax.microedition.ui.TextFont.stringWidth(this.tabNames[t]) >> 1;
                            int sign = t % 2 == 0 ? -1 : 1;
                            // The selected tab is drawn in style 3 and the others in style 0, at
                            // the positions that onTouch tests.
                            Painter.drawTextColored(this.tabNames[t], tx + sign * javax.microedition.ui.TextFont.stringWidth(this.tabNames[t]), GameCanvas.screenHeight - 30, this.selectedTab == t ? (byte) 3 : (byte) 0, 20);
                        }
                        break;
                    case 3: {
                        Painter.drawTextColored(this.tabNames[0], GameCanvas.screenWidth / 3 - javax.microedition.ui.TextFont.stringWidth(this.tabNames[0]), GameCanvas.screenHeight - 30, this.selectedTab == 0 ? (byte) 3 : (byte) 0, 20);
                        Painter.drawTextColored(this.tabNames[1], GameCanvas.screenWidth - javax.microedition.ui.TextFont.stringWidth(this.tabNames[1]) >> 1, GameCanvas.screenHeight - 30, this.selectedTab == 1 ? (byte) 3 : (byte) 0, 20);
                        int thirdX = GameCanvas.screenWidth / 3 - javax.microedition.ui.TextFont.stringWidth(this.tabNames[2]);
                        Painter.drawTextColored(this.tabNames[2], (GameCanvas.screenWidth >> 1) + thirdX, GameCanvas.screenHeight - 30, this.selectedTab == 2 ? (byte) 3 : (byte) 0, 20);
                        break;
                    }
                    default:
                        break;
                }
                // Frame drawn in board phases 1 and 6 while boardMode is 0, the same phases in
                // which a type-5 tap advances the tutorial state.
                if (this.host.isPlayerReady) {
                    switch (this.host.boardPhase) {
                        case 1:
                        case 6:
                            if (this.host.boardMode == 0) {
                                Painter.drawFrame(18, 90, GameCanvas.screenWidth - 36, 40);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 30: {
                javax.microedition.ui.Image titleIcon = GameCanvas.loadIcon(835);
                javax.microedition.ui.Image tabHighlight = GameCanvas.loadIcon(865);
                javax.microedition.ui.Image scrollUp = GameCanvas.loadIcon(905);
                Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
                int i = GameCanvas.screenWidth / titleIcon.getWidth();
                if (GameCanvas.screenWidth % titleIcon.getWidth() > 0) {
                    ++i;
                }
                for (int j = 0; j < i; ++j) {
                    GameUtil.drawImageRegion(GameCanvas.graphics2, titleIcon, 0, 0, titleIcon.getWidth(), titleIcon.getHeight(), 3, j * titleIcon.getWidth() + 0, 0, 20);
                }
                Painter.drawTextColored("Đối thoại", GameCanvas.screenWidth - 36 >> 1, (titleIcon.getHeight() - 20 >> 1) + 0, (byte) 1, 20);
                int currentY = titleIcon.getHeight() + 10 + 0;
                // The tab name is the heading, and the subtitle is wrapped to the screen width
                // minus 36 and drawn down to mid-screen.
                Painter.drawRichText(this.tabNames[this.selectedTab], 18, currentY, (byte) -1, (byte) 1);
                currentY += 30;
                Painter.drawScrollableList(18, currentY, (GameCanvas.screenHeight >> 1) - currentY, Painter.wrapText(this.subtitles[this.selectedTab], GameCanvas.screenWidth - 36), 0, (byte) -1);
                currentY = GameCanvas.screenHeight >> 1;
                GameUtil.drawImage(GameCanvas.graphics2, tabHighlight, GameCanvas.screenWidth - tabHighlight.getWidth() >> 1, (tabHighlight.getHeight() >> 1) + currentY, 20);
                currentY += 20;
                if (this.subOptions != null && this.subOptions[this.selectedTab] != null && this.subOptions[this.selectedTab].length > 0) {
                    GameUtil.drawImageRegion(GameCanvas.graphics2, scrollUp, 0, 0, scrollUp.getWidth(), scrollUp.getHeight(), 0, GameCanvas.screenWidth - scrollUp.getWidth() >> 1, GameCanvas.animFrame / 4 % 2 + (currentY - (scrollUp.getHeight() >> 1)), 20);
                }
                // The choice list starts at half the screen height plus 40, the same yOff that
                // handleTabTouch tests.
                currentY += 20;
                String[] visibleOptions = new String[3];
                // Three-row window ending on scrollOffset, for example rows 2 to 4 when it is 4.
                int startIdx = Math.max(0, this.scrollOffset - 3 + 1);
                int endIdx = startIdx + 3;
                if (endIdx > this.subOptions[this.selectedTab].length) {
                    endIdx = this.subOptions[this.selectedTab].length;
                }
                for (int k = startIdx; k < endIdx; ++k) {
                    visibleOptions[k - startIdx] = this.subOptions[this.selectedTab][k];
                }
                Painter.drawMenuList(visibleOptions, 18, currentY, GameCanvas.screenWidth - 36, 90, this.scrollOffset, (byte) startIdx);
                if (this.subOptions != null && this.subOptions[this.selectedTab] != null && this.subOptions[this.selectedTab].length > 0) {
                    GameUtil.drawImageRegion(GameCanvas.graphics2, scrollUp, 0, 0, scrollUp.getWidth(), scrollUp.getHeight(), 3, GameCanvas.screenWidth - scrollUp.getWidth() >> 1, currentY + 120 - scrollUp.getHeight() - GameCanvas.animFrame / 4 % 2, 20);
                }
                break;
            }
            case 7: {
                Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16119267);
                javax.microedition.ui.Image titleIcon = GameCanvas.loadIcon(835);
                int i = GameCanvas.screenWidth / titleIcon.getWidth();
                if (GameCanvas.screenWidth % titleIcon.getWidth() > 0) {
                    ++i;
                }
                for (int j = 0; j < i; ++j) {
                    GameUtil.drawImageRegion(GameCanvas.graphics2, titleIcon, 0, 0, titleIcon.getWidth(), titleIcon.getHeight(), 3, j * titleIcon.getWidth() + 0, 0, 20);
                }
                if (this.menuType <= 1) {
                    // The title is centred using 18 px per character rather than a measured width,
                    // and only when there is at most one tab.
                    Painter.drawTextColored(this.tabNames[this.selectedTab], GameCanvas.screenWidth - this.tabNames[this.selectedTab].length() * 18 >> 1, (titleIcon.getHeight() - 20 >> 1) + 0, (byte) 1, 20);
                }
                int currentY = titleIcon.getHeight() + 10 + 0;
                // The subtitle is wrapped to twice (screenWidth - 18), for example 444 px on a 240
                // px screen, and the result of drawListItems is kept in scrollResult.
                int visibleLines = Painter.drawListItems(Painter.wrapText(this.subtitles[this.selectedTab], GameCanvas.screenWidth - 18 << 1), currentY, this.selectedOption);
                this.scrollResult = (byte) visibleLines;
                break;
            }
        }
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
        return true;
    }

    /**
     * The background is drawn as three slices, each getWidth()/2 wide, taken from source x 0, getWidth()/4 and
     * getWidth()/2. They are placed getWidth()/2 apart, giving a total of (getWidth()>>1)*3, the same width
     * onGroupTouch tests. For example, getWidth() 200 gives slices at 0, 100 and 200.
     */
    public final void drawLayers() {
        // Same origins as onGroupTouch: the background is shifted a quarter cell left and half a
        // cell up from the grid.
        int ox = (GameCanvas.screenWidth - (GameCanvas.loadIcon(535).getWidth() << 2) >> 1) - (GameCanvas.loadIcon(535).getWidth() >> 2);
        int oy = (GameCanvas.screenHeight - GameCanvas.loadIcon(535).getHeight() * 3 >> 1) - (GameCanvas.loadIcon(535).getHeight() >> 1);
        if (this.backgroundImage != null) {
            // Each column has a top band of the first 7/8 of getHeight(). Below it is the band from 11/16
            // of getHeight() to the end, e.g. 140 rows, then rows from 110 onward for getHeight() 160.
            GameUtil.drawImageRegion(GameCanvas.graphics2, this.backgroundImage, 0, 0, this.backgroundImage.getWidth() >> 1, (this.backgroundImage.getHeight() >> 3) * 7, 0, ox, oy, 20);
            GameUtil.drawImageRegion(GameCanvas.graphics2, this.backgroundImage, 0, (this.backgroundImage.getHeight() >> 4) * 11, this.backgroundImage.getWidth() >> 1, this.backgroundImage.getHeight() - (this.backgroundImage.getHeight() >> 4) * 11, 0, ox, oy + (this.backgroundImage.getHeight() >> 3) * 7, 20);
            GameUtil.drawImageRegion(GameCanvas.graphics2, this.backgroundImage, this.backgroundImage.getWidth() >> 2, 0, this.backgroundImage.getWidth() >> 1, (this.backgroundImage.getHeight() >> 3) * 7, 0, ox + (this.backgroundImage.getWidth() >> 1), oy, 20);
            GameUtil.drawImageRegion(GameCanvas.graphics2, this.backgroundImage, this.backgroundImage.getWidth() >> 2, (this.backgroundImage.getHeight() >> 4) * 11, this.backgroundImage.getWidth() >> 1, this.backgroundImage.getHeight() - (this.backgroundImage.getHeight() >> 4) * 11, 0, ox + (this.backgroundImage.getWidth() >> 1), oy + (this.backgroundImage.getHeight() >> 3) * 7, 20);
            GameUtil.drawImageRegion(GameCanvas.graphics2, this.backgroundImage, this.backgroundImage.getWidth() >> 1, 0, this.backgroundImage.getWidth() >> 1, (this.backgroundImage.getHeight() >> 3) * 7, 0, ox + this.backgroundImage.getWidth(), oy, 20);
            GameUtil.drawImageRegion(GameCanvas.graphics2, this.backgroundImage, this.backgroundImage.getWidth() >> 1, (this.backgroundImage.getHeight() >> 4) * 11, this.backgroundImage.getWidth() >> 1, this.backgroundImage.getHeight() - (this.backgroundImage.getHeight() >> 4) * 11, 0, ox + this.backgroundImage.getWidth(), oy + (this.backgroundImage.getHeight() >> 3) * 7, 20);
            // The grid draws only after commonImages is loaded. Every cell gets the icon-535 tile,
            // but only cells below commonImages.length get an image, so group 1 shows images in
            // cells 0 to 2 only.
            if (this.commonImages != null) {
                for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                    for (byte j = 0; j < 3; j = (byte) (j + 1)) {
                        int px = (GameCanvas.screenWidth - (GameCanvas.loadIcon(535).getWidth() << 2) >> 1) + GameCanvas.loadIcon(535).getWidth() * i;
                        int py = (GameCanvas.screenHeight - GameCanvas.loadIcon(535).getHeight() * 3 >> 1) + GameCanvas.loadIcon(535).getHeight() * j;
                        GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(535), px, py, 20);
                        if (i * 3 + j >= this.commonImages.length) continue;
                        // The image goes at the cell's midpoint with anchor 3.
                        GameUtil.drawImage(GameCanvas.graphics2, this.commonImages[i * 3 + j], px + (GameCanvas.loadIcon(535).getWidth() >> 1), py + (GameCanvas.loadIcon(535).getHeight() >> 1), 3);
                    }
                }
            }
        }
    }

    /**
     * Clears only the selection and sets needsRefresh; the data arrays and images are kept.
     */
    public final void reset() {
        this.selectedTab = 0;
        this.selectedOption = 0;
        this.scrollOffset = 0;
        this.needsRefresh = true;
    }

    /**
     * Makes the type-5 header start again from row 0 and button 0.
     */
    public final void resetSubIndex() {
        this.subIndex = 0;
        this.instIndex = 0;
    }

    /**
     * Recycles every image and clears both the selection and the header indexes. The menu data
     * arrays are kept.
     */
    public final void close2() {
        this.releaseImages();
        this.reset();
        this.resetSubIndex();
    }

    /**
     * Loads lazily: each image is loaded only while its field is null, so repeat calls do nothing
     * until releaseImages clears them.
     */
    public final void loadImages() {
        if (this.backgroundImage == null) {
            this.backgroundImage = GameUtil.loadImage("img1/layeredMenu.p");
        }
        if (this.commonImages == null) {
            // One image per row of commandTable[groupIndex], 12 for group 0 and 3 for group 1,
            // from paths such as ui/comUI_0_0.p.
            this.commonImages = new javax.microedition.ui.Image[commandTable[this.groupIndex].length];
            for (int i = 0; i < this.commonImages.length; ++i) {
                this.commonImages[i] = GameUtil.loadImage("ui/comUI_" + this.groupIndex + "_" + i + ".p");
            }
        }
    }

    /**
     * Indexed [group][grid cell][command]. Cell i*3+j matches column i and row j in onGroupTouch
     * and drawLayers, and each row's length also sets how many header images loadInstImages loads.
     * Entries go to runCommand unchanged, so text whose second character is not ':' and empty
     * strings do nothing.
     */
    public String[][][] commandTable = {
            {
                    {"S:510014", "S:510032", "S:510038", "S:510220", "S:510300", "S:510463", "S:510460", "S:510420",
                            "S:510500&11", "S:510464"},
                    {"S:510102", "S:510540", "S:511112", "S:511104"},
                    {"S:510014", "S:510032", "S:510038", "S:510220", "S:510300", "S:510463", "S:510460", "S:510420",
                            "S:510500&11", "S:510464"},
                    {"S:510091", "L:590"},
                    {"S:510185", "S:510186", "S:510187", "S:510198", "S:510467"},
                    {"S:510704&60", "S:510705&10", "S:510708&10", "S:510726"},
                    {"S:510324", "S:510325", "S:510320", "S:510328", "S:510321", "S:510331", "S:510332"},
                    {"G:56", "S:510204"},
                    {"L:525", "Giúp đỡ", "GM online", "Trang chủ", "L:527", "Đổi khu vực", "L:545", "S:510203", " L:526"},
                    {"L:571", "G:52", "G:54"},
                    {"S:510121"},
                    {"S:510162", "", "", ""}
            },
            {
                    {"S:510267&10&10", "S:510267&11&10", "S:510267&12&10", "S:510267&13&10", "S:510267&14&10", "S:510270&11", ""},
                    {"S:510276"},
                    {"S:510270"}
            }
    };

}
