/*
 * Holds and draws the touch UI layered over a GameCanvas: an on-screen direction pad with a
 * confirm button, a two-page icon menu, a seven-slot shortcut panel, and many icon sets loaded by
 * name prefix from ui/ paths. The touch handlers read the same geometry the draw methods use and
 * turn a hit into one of the thresholds values. That value is passed to owner.handleKey and
 * mirrored into GameCanvas.selectedIndex2 and selectedDir. Shared state is the expanded and
 * pendingToggle pair, dragX and dragY for the knob, and the five-slot scroll animation arrays.
 * loadRingIcons must run before any pad method, since they all read moveIcons and layout. The load
 * methods have matching release methods that call recycle() and null the fields, so a later load
 * rebuilds them.
 */
package cn.alrinex.trade;

import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.pgup.client.Packet;
import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;

public final class GameMenu implements GameConstants {
    /**
     * Static, so it is shared by every GameMenu; closeMenu sets it false.
     */
    public static boolean menuActive = false;
    /**
     * These two tick counters and the two step counters below are zeroed together by resetCounters
     * each time the panel or menu icons load.
     */
    public static int animTickA = 0;
    public static int animTickB = 0;
    public static short animStepA = 0;
    public static short animStepB = 0;
    int cornerMargin = -10;
    /**
     * Key codes handed to owner.handleKey. Indices 0 to 3 are the pad directions (0 top, 1 bottom,
     * 2 left, 3 right wedge of the pad) and index 4 is the confirm button. Each is a single bit,
     * from 1 << 13 up to 1 << 17.
     */
    public int[] thresholds = new int[] {
        8192, 16384, 32768, 65536, 131072
    };
    /**
     * Index into thresholds of the last chosen direction or confirm; -1, as set by resetSelection,
     * means none.
     */
    public int selectedDir = -1;
    GameCanvas owner;
    public Image[] menuIcons;
    public Image[] menuIconsSecond;
    public Image arrowIcon;
    /**
     * Index 0 is the pad background and index 1 the knob; the sizes of both drive every hit box on
     * the pad.
     */
    Image[] moveIcons;
    public Image circleIcon;
    public Image sureIcon;
    public Image defaultIcon;
    /**
     * Holds either sureIcon, after the confirm button is hit, or defaultIcon, the half-alpha copy,
     * after resetSelection or loadRingIcons; drawMoveIcons draws whichever is current.
     */
    public Image currentIcon;
    /**
     * Five rows of x, y, hit width and hit height; loadRingIcons fills only row 4, the confirm
     * button.
     */
    int[][] layout;
    /**
     * Top-left of the knob image. It follows the touch inside the pad and snaps back to the pad
     * centre on handlePress.
     */
    int dragX, dragY;
    /**
     * expanded shows the full pad instead of the corner knob. pendingToggle records a touch on the
     * pad centre, so that a following handlePress on the centre collapses the pad.
     */
    boolean expanded, pendingToggle;
    public Image[] warIcons;
    public Image[] proOneIcons;
    public Image[] proTwoIcons;
    public Image[] proThreeIcons;
    public Image[] proFourIcons;
    public Image[] proFiveIcons;
    public Image[] proSixIcons;
    public Image[] proSevenIcons;
    public Image[] proEightIcons;
    public Image[] proNineIcons;
    public Image[] proTenIcons;
    public Image[] petZeroIcons;
    public Image[] petOneIcons;
    /**
     * Loaded from the same ui/pro_2_ paths as proTwoIcons but kept in its own array, and released
     * by releasePetIcons rather than releaseProIcons.
     */
    public Image[] proTwoAltIcons;
    public Image[] petThreeIcons;
    public Image[] petFourIcons;
    public Image[] petFiveIcons;
    public Image[] mountOneIcons;
    public Image[] mountTwoIcons;
    /**
     * While true, drawShortcutMenu draws the panel and handleShortcutTouch consumes every touch.
     */
    public boolean shortcutVisible;
    public Image[] shortcutIcons;
    /**
     * Flipped by shortcut slot 4.
     */
    public boolean toggleFlag;
    /**
     * Two images from ui/equWith_ shared by every equipment loader; equipActionIcons holds the
     * pair that differs per action.
     */
    public Image[] equipWithIcons;
    public Image[] equipActionIcons;
    /**
     * Five slots of x, y, seeded by loadRingIcons. drawMenu advances slot 0's x and
     * drawDirectionRing advances slot 1's y by scrollSpeed each frame, counting frames in
     * scrollFrame and clearing scrollActive when the run ends.
     */
    public int[][] scrollPos;
    /**
     * Allocated by loadRingIcons as five false values.
     */
    public boolean[] pressedFlags;
    public int[] scrollSpeed;
    public int[] scrollFrame;
    public boolean[] scrollActive;

    /**
     * Only stores the canvas; no image is loaded until a load method runs, so the draw and touch
     * methods need their loader to have run first.
     */
    public GameMenu(GameCanvas owner) {
        super();
        this.owner = owner;
    }

    /**
     * Loads the six second-page menu icons and the arrow only when their fields are null, then
     * zeroes the animation counters; loadPanelIcons calls it last.
     */
    private void loadMenuIcons() {
        int index;
        if(this.menuIconsSecond == null) {
            this.menuIconsSecond = new Image[6];
            for(index = 0; index < this.menuIconsSecond.length; ++index) {
                this.menuIconsSecond[index] = GameUtil.loadImage("ui/menuIcon_1_" + index + ".p");
            }
        }

        if(this.arrowIcon == null) {
            this.arrowIcon = GameUtil.loadImage("ui/arrow.p");
        }

        GameMenu.resetCounters();
    }

    /**
     * Calls recycle() on each loaded icon, then nulls the slots and the array so the next load rebuilds
     * them. A second call finds null and does nothing.
     */
    private void releaseShortcutIcons() {
        int index;
        if(this.shortcutIcons != null) {
            for(index = 0; index < this.shortcutIcons.length; ++index) {
                if(this.shortcutIcons[index] != null) {
                    this.shortcutIcons[index].recycle();
                    this.shortcutIcons[index] = null;
                }
            }

            this.shortcutIcons = null;
        }
    }

    /**
     * Reacts only to key code 17, which opens the MIDlet's menu; every other code is ignored.
     */
    public static void handleKey(int keyCode) {
        if(keyCode == 17) {
            GameClient client = GameCanvas.netClient;
            PGUPMidlet.getInstance().showMenu();
        }
    }

    /**
     * Builds packet 10910 carrying the flag and then the mode byte, in that order, and sends it
     * through the static GameClient.sendMessage. Shortcut slots 0 to 3 map to (false,1),
     * (false,2), (true,1) and (true,2).
     */
    private static void sendCommand(boolean enabled, byte mode) {
        Packet packet = new Packet(10910);
        packet.writeBoolean(enabled);
        packet.writeByte(mode);
        GameClient client = GameCanvas.netClient;
        GameClient.sendMessage(packet);
    }

    public static void resetCounters() {
        GameMenu.animTickA = 0;
        GameMenu.animTickB = 0;
        GameMenu.animStepA = 0;
        GameMenu.animStepB = 0;
    }

    /**
     * Recycles and nulls both mount icon sets. Null arrays and null slots are skipped, so calling
     * it twice, or before anything is loaded, does nothing more.
     */
    public final void releaseMountIcons() {
        int index;
        if(this.mountOneIcons != null) {
            for(index = 0; index < this.mountOneIcons.length; ++index) {
                if(this.mountOneIcons[index] != null) {
                    this.mountOneIcons[index].recycle();
                    this.mountOneIcons[index] = null;
                }
            }

            this.mountOneIcons = null;
        }

        if(this.mountTwoIcons != null) {
            for(index = 0; index < this.mountTwoIcons.length; ++index) {
                if(this.mountTwoIcons[index] != null) {
                    this.mountTwoIcons[index].recycle();
                    this.mountTwoIcons[index] = null;
                }
            }

            this.mountTwoIcons = null;
        }
    }

    /**
     * Every equipment loader follows one pattern: the equWith_ pair plus an action pair, each
     * loaded only if its array is null. Because of that check, switching to another action keeps
     * the first action's images unless releaseEquipIcons runs in between. The action pair here
     * comes from ui/define_.
     */
    public final void loadDefineIcons() {
        int index;
        if(this.equipWithIcons == null) {
            this.equipWithIcons = new Image[2];
            for(index = 0; index < this.equipWithIcons.length; ++index) {
                this.equipWithIcons[index] = GameUtil.loadImage("ui/equWith_" + index + ".p");
            }
        }

        if(this.equipActionIcons == null) {
            this.equipActionIcons = new Image[2];
            for(index = 0; index < this.equipActionIcons.length; ++index) {
                this.equipActionIcons[index] = GameUtil.loadImage("ui/define_" + index + ".p");
            }
        }
    }

    /**
     * Differs from loadDefineIcons only in the action prefix, ui/identify_; an action pair already
     * loaded by another loader is kept.
     */
    public final void loadIdentifyIcons() {
        int index;
        if(this.equipWithIcons == null) {
            this.equipWithIcons = new Image[2];
            for(index = 0; index < this.equipWithIcons.length; ++index) {
                this.equipWithIcons[index] = GameUtil.loadImage("ui/equWith_" + index + ".p");
            }

        }

        if(this.equipActionIcons == null) {
            this.equipActionIcons = new Image[2];
            for(index = 0; index < this.equipActionIcons.length; ++index) {
                this.equipActionIcons[index] = GameUtil.loadImage("ui/identify_" + index + ".p");
            }

        }

    }

    public final void loadPunchIcons() {
        int index;
        if(this.equipWithIcons == null) {
            this.equipWithIcons = new Image[2];
            for(index = 0; index < this.equipWithIcons.length; ++index) {
                this.equipWithIcons[index] = GameUtil.loadImage("ui/equWith_" + index + ".p");
            }

        }

        if(this.equipActionIcons == null) {
            this.equipActionIcons = new Image[2];
            for(index = 0; index < this.equipActionIcons.length; ++index) {
                this.equipActionIcons[index] = GameUtil.loadImage("ui/punch_" + index + ".p");
            }

        }

    }

    public final void loadIntensifyIcons() {
        int index;
        if(this.equipWithIcons == null) {
            this.equipWithIcons = new Image[2];
            for(index = 0; index < this.equipWithIcons.length; ++index) {
                this.equipWithIcons[index] = GameUtil.loadImage("ui/equWith_" + index + ".p");
            }

        }

        if(this.equipActionIcons == null) {
            this.equipActionIcons = new Image[2];
            for(index = 0; index < this.equipActionIcons.length; ++index) {
                this.equipActionIcons[index] = GameUtil.loadImage("ui/intensify_" + index + ".p");
            }

        }

    }

    public final void loadInlayIcons() {
        int index;
        if(this.equipWithIcons == null) {
            this.equipWithIcons = new Image[2];
            for(index = 0; index < this.equipWithIcons.length; ++index) {
                this.equipWithIcons[index] = GameUtil.loadImage("ui/equWith_" + index + ".p");
            }

        }

        if(this.equipActionIcons == null) {
            this.equipActionIcons = new Image[2];
            for(index = 0; index < this.equipActionIcons.length; ++index) {
                this.equipActionIcons[index] = GameUtil.loadImage("ui/inlay_" + index + ".p");
            }

        }

    }

    public final void loadMagicEquipIcons() {
        int index;
        if(this.equipWithIcons == null) {
            this.equipWithIcons = new Image[2];
            for(index = 0; index < this.equipWithIcons.length; ++index) {
                this.equipWithIcons[index] = GameUtil.loadImage("ui/equWith_" + index + ".p");
            }

        }

        if(this.equipActionIcons == null) {
            this.equipActionIcons = new Image[2];
            for(index = 0; index < this.equipActionIcons.length; ++index) {
                this.equipActionIcons[index] = GameUtil.loadImage("ui/magic_equtp_" + index + ".p");
            }

        }

    }

    public final void loadCombineRefineIcons() {
        int index;
        if(this.equipWithIcons == null) {
            this.equipWithIcons = new Image[2];
            for(index = 0; index < this.equipWithIcons.length; ++index) {
                this.equipWithIcons[index] = GameUtil.loadImage("ui/equWith_" + index + ".p");
            }

        }

        if(this.equipActionIcons == null) {
            this.equipActionIcons = new Image[2];
            for(index = 0; index < this.equipActionIcons.length; ++index) {
                this.equipActionIcons[index] = GameUtil.loadImage("ui/combine_Refine_Stone_" + index + ".p");
            }

        }

    }

    public final void loadCombineIntensityIcons() {
        int index;
        if(this.equipWithIcons == null) {
            this.equipWithIcons = new Image[2];
            for(index = 0; index < this.equipWithIcons.length; ++index) {
                this.equipWithIcons[index] = GameUtil.loadImage("ui/equWith_" + index + ".p");
            }

        }

        if(this.equipActionIcons == null) {
            this.equipActionIcons = new Image[2];
            for(index = 0; index < this.equipActionIcons.length; ++index) {
                this.equipActionIcons[index] = GameUtil.loadImage("ui/combine_Intensity_Stone_" + index + ".p");
            }

        }

    }

    public final void loadCombineInlayIcons() {
        int index;
        if(this.equipWithIcons == null) {
            this.equipWithIcons = new Image[2];
            for(index = 0; index < this.equipWithIcons.length; ++index) {
                this.equipWithIcons[index] = GameUtil.loadImage("ui/equWith_" + index + ".p");
            }

        }

        if(this.equipActionIcons == null) {
            this.equipActionIcons = new Image[2];
            for(index = 0; index < this.equipActionIcons.length; ++index) {
                this.equipActionIcons[index] = GameUtil.loadImage("ui/combine_Inlay_Stone_" + index + ".p");
            }

        }

    }

    /**
     * Action pair from ui/detach_Equip_; like the other equipment loaders, it needs
     * releaseEquipIcons first if a different action pair is loaded.
     */
    public final void loadDetachEquipIcons() {
        int index;
        if(this.equipWithIcons == null) {
            this.equipWithIcons = new Image[2];
            for(index = 0; index < this.equipWithIcons.length; ++index) {
                this.equipWithIcons[index] = GameUtil.loadImage("ui/equWith_" + index + ".p");
            }

        }

        if(this.equipActionIcons == null) {
            this.equipActionIcons = new Image[2];
            for(index = 0; index < this.equipActionIcons.length; ++index) {
                this.equipActionIcons[index] = GameUtil.loadImage("ui/detach_Equip_" + index + ".p");
            }

        }

    }

    public final void loadRemoveInlayIcons() {
        int index;
        if(this.equipWithIcons == null) {
            this.equipWithIcons = new Image[2];
            for(index = 0; index < this.equipWithIcons.length; ++index) {
                this.equipWithIcons[index] = GameUtil.loadImage("ui/equWith_" + index + ".p");
            }

        }

        if(this.equipActionIcons == null) {
            this.equipActionIcons = new Image[2];
            for(index = 0; index < this.equipActionIcons.length; ++index) {
                this.equipActionIcons[index] = GameUtil.loadImage("ui/remove_Inlay_Stone_" + index + ".p");
            }

        }

    }

    /**
     * Recycles the action pair, then the shared equWith_ pair, and nulls both arrays, so any
     * equipment loader will load its own pair next time.
     */
    public final void releaseEquipIcons() {
        int index;
        if(this.equipActionIcons != null) {
            for(index = 0; index < this.equipActionIcons.length; ++index) {
                if(this.equipActionIcons[index] != null) {
                    this.equipActionIcons[index].recycle();
                    this.equipActionIcons[index] = null;
                }
            }

            this.equipActionIcons = null;
        }

        if(this.equipWithIcons != null) {
            for(index = 0; index < this.equipWithIcons.length; ++index) {
                if(this.equipWithIcons[index] != null) {
                    this.equipWithIcons[index].recycle();
                    this.equipWithIcons[index] = null;
                }
            }

            this.equipWithIcons = null;
        }
    }

    /**
     * Unlike the other loaders, this reloads all seven images on every call, recycling any image
     * still in a slot before replacing it; the array itself is reused if present. It must run
     * before shortcutVisible is set, since drawShortcutMenu indexes the array without a null
     * check.
     */
    public final void loadShortcutIcons() {
        int index;
        if(this.shortcutIcons == null) {
            this.shortcutIcons = new Image[7];
        }

        for(index = 0; index < this.shortcutIcons.length; ++index) {
            if(this.shortcutIcons[index] != null) {
                this.shortcutIcons[index].recycle();
            }

            this.shortcutIcons[index] = GameUtil.loadImage("ui/shortcut_" + index + ".p");
        }
    }

    public final void drawShortcutMenu() {
        if(this.shortcutVisible) {
            // Centres the 210 by 90 panel; for example, on a 480 by 320 screen nw = 135 and nh =
            // 115.
            int nw = GameCanvas.screenWidth - 210 >> 1;
            int nh = GameCanvas.screenHeight - 90 >> 1;
            Painter.fillTranslucentArea(GameCanvas.graphics2, nw, nh, 210, 90, true);
            int i = 0;
            // Seven icons on a 40 px grid of five columns: slots 0 to 4 sit on the first row, and
            // slots 5 and 6 sit at nh + 50 with x at nw + 10 and nw + 50. Null slots are skipped.
            while(i < 7) {
                if(this.shortcutIcons[i] != null) {
                    GameUtil.drawImage(GameCanvas.graphics2, this.shortcutIcons[i], nw + 10 + ((i % 5) * 40), nh + 10 + ((i / 5) * 40), 20);
                }

                ++i;
            }

        }
    }

    // recentres the move knob and toggles the move pad when its centre was pressed and is hit again
    public final int handlePress(int tx, int ty) {
        if(!GameCanvas.isKeyActive()) {
            return -1;
        }

        // nx, ny is where the knob sits when centred on the pad background, the same point
        // loadRingIcons sets for dragX, dragY.
        int nx = (this.moveIcons[0].getWidth() - this.moveIcons[1].getWidth() >> 1) + 10;
        int ny = GameCanvas.screenHeight - (this.moveIcons[0].getHeight() + this.moveIcons[1].getHeight() >> 1)
                - 10;
        int wid = this.moveIcons[1].getWidth();
        int hei = this.moveIcons[1].getHeight();
        if(this.expanded) {
            this.dragX = (this.moveIcons[0].getWidth() - this.moveIcons[1].getWidth() >> 1) + 10;
            this.dragY = GameCanvas.screenHeight - (this.moveIcons[0].getHeight() + this.moveIcons[1].getHeight()
                    >> 1) - 10;
            // The centre hit box starts a quarter of the knob in and is (size >> 4) * 10 wide and
            // high, about five eighths of the knob; for a 64 px knob it starts 16 px in and spans
            // 40 px.
            if(GameUtil.isInsideInclusive(tx, ty, nx + (wid >> 2), ny + (hei >> 2), (wid >> 4) * 10, (hei >> 4) * 10)) {
                // Collapses only on a second centre hit: selectDirection set pendingToggle, and
                // handleRelease clears it if the touch left the centre.
                if(this.pendingToggle) {
                    this.expanded = !this.expanded;
                    this.pendingToggle = false;
                }

                // -2 marks a centre hit whether or not the pad collapsed.
                return -2;
            }
        }

        return -1;
    }

    public final void closeMenu() {
        GameClient client = GameCanvas.netClient;
        // Makes the owning canvas the current screen again, then clears the static menuActive
        // flag.
        javax.microedition.ui.ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this.owner);
        GameMenu.menuActive = false;
    }

    public final void drawMenu(int x, int y, boolean selected) {
        // The size of cell 0 sets the pitch for all six cells, so every second-page icon is laid
        // out as if it had that size.
        int iconWidth = this.menuIconsSecond[0].getWidth();
        int iconHeight = this.menuIconsSecond[0].getHeight();
        int arrowWidth = this.arrowIcon.getWidth();
        int arrowHeight = this.arrowIcon.getHeight();
        if(this.arrowIcon == null) {
            this.arrowIcon = GameUtil.loadImage("ui/arrow.p");
        }

        // Scroll slot 0: x moves by scrollSpeed[0] per call. Once scrollFrame[0] passes 9 it is
        // pinned at 10, the speed drops to zero and the slot goes inactive. Starting from frame 0,
        // the speed is applied on ten calls.
        int pos = this.scrollPos[0][0] + this.scrollSpeed[0];
        ++this.scrollFrame[0];
        this.scrollPos[0][0] = pos;
        if(this.scrollFrame[0] > 9) {
            this.scrollFrame[0] = 10;
            this.scrollSpeed[0] = 0;
            this.scrollActive[0] = false;
        }

        Graphics graphics = GameCanvas.graphics2;
        Image image = this.arrowIcon;
        int srcX = 0;
        int srcY = 0;
        int srcWidth = arrowWidth;
        int srcHeight = arrowHeight;
        // Transform 5 when selected and 6 otherwise; drawDirectionRing uses 1 and 0.
        int transform = !selected ? 6 : 5;
        // The arrow sits left of x by three quarters of its height (a 40 px height gives (40 >> 2)
        // * 3 = 30) and is centred vertically against a span of three icon widths.
        int destX = x - (arrowHeight >> 2) * 3;
        int destY = y + (iconWidth * 3 - arrowWidth >> 1);
        GameUtil.drawImageRegion(graphics, image, srcX, srcY, srcWidth, srcHeight, transform, destX, destY, 20);

        int index;
        // Six icons in a two-column, three-row grid: index % 2 picks the column and index / 2 the
        // row, so index 5 lands at (x + iconWidth, y + 2 * iconHeight). Missing cells are reloaded
        // before drawing.
        for(index = 0; index < this.menuIconsSecond.length; ++index) {
            int cellX = index % 2 * iconWidth + x;
            int cellY = index / 2 * iconHeight + y;
            if(this.menuIconsSecond[index] == null) {
                this.menuIconsSecond[index] = GameUtil.loadImage("ui/menuIcon_1_" + index + ".p");
            }

            GameUtil.drawImage(GameCanvas.graphics2, this.menuIconsSecond[index], cellX, cellY, 20);
        }
    }

    // handle selection of a direction from touch coordinates
    public final int selectDirection(int tx, int ty) {
        // Returns -1 when touch keys are inactive. Otherwise it returns -1 for a miss, -2 for a
        // pad toggle or centre hit, or the chosen thresholds value.
        if(!GameCanvas.isKeyActive()) {
            return -1;
        }

        // half is the top of the pad background drawn at (10, half), and m and n are half its
        // width and height, which split it into four m by n quadrants. For example, a 120 px pad
        // on a 320 px high screen gives half = 190 and m = n = 60.
        int half = GameCanvas.screenHeight - this.moveIcons[0].getHeight() - 10;
        int m = this.moveIcons[0].getWidth() >> 1;
        int n = this.moveIcons[0].getHeight() >> 1;
        int nx = (this.moveIcons[0].getWidth() - this.moveIcons[1].getWidth() >> 1) + 10;
        int ny = GameCanvas.screenHeight - (this.moveIcons[0].getHeight() + this.moveIcons[1].getHeight() >> 1)
                - 10;
        int wid = this.moveIcons[1].getWidth();
        int hei = this.moveIcons[1].getHeight();
        // The confirm button is tested first, whether or not the pad is expanded; a hit swaps the
        // visible icon to sureIcon and reports thresholds[4].
        if(GameUtil.isInside(tx, ty, this.layout[4][0] + (this.layout[4][2] >> 1), this.layout[4][1] + (
                this.layout[4][3] >> 1), this.layout[4][2], this.layout[4][3])) {
            GameCanvas.loaded = false;
            this.owner.handleKey(this.thresholds[4]);
            GameCanvas.selectedIndex2 = this.thresholds[4];
            this.selectedDir = 4;
            this.currentIcon = this.sureIcon;
            return this.thresholds[4];
        }

        if(this.expanded) {
            if(GameUtil.isInsideInclusive(tx, ty, nx + (wid >> 2), ny + (hei >> 2), (wid >> 4) * 10, (hei
                    >> 4) * 10)) {
                // Only records the centre hit; handlePress does the collapsing.
                this.pendingToggle = true;
                return -2;
            }

            // Inside the pad, the knob is centred on the touch and GameCanvas.loaded is cleared
            // before a direction is chosen.
            if(GameUtil.isInsideInclusive(tx, ty, 10, half, m << 1, n << 1)) {
                this.dragX = tx - (this.moveIcons[1].getWidth() >> 1);
                this.dragY = ty - (this.moveIcons[1].getHeight() >> 1);
                GameCanvas.loaded = false;
                // Each quadrant is cut by a diagonal, so the pad forms four triangular wedges
                // meeting at the centre: top 0, bottom 1, left 2, right 3. Here dx = tx - 10 and
                // dy = ty - half, and dx > dy lies above the main diagonal. With half = 190 and m
                // = 60, a touch at (40, 200) gives dx 30 > dy 10, so it returns thresholds[0] =
                // 8192. A touch exactly on a diagonal matches neither test and falls through to
                // -1.
                if(GameUtil.isInsideInclusive(tx, ty, 10, half, m, n)) {
                    if(tx - 10 > ty - half) {
                        this.owner.handleKey(this.thresholds[0]);
                        GameCanvas.selectedIndex2 = this.thresholds[0];
                        this.selectedDir = 0;
                        return this.thresholds[0];
                    }

                    if(tx - 10 < ty - half) {
                        this.owner.handleKey(this.thresholds[2]);
                        GameCanvas.selectedIndex2 = this.thresholds[2];
                        this.selectedDir = 2;
                        return this.thresholds[2];
                    }
                } else if(GameUtil.isInsideInclusive(tx, ty, m + 10, half, m, n)) {
                    if(tx - (m + 10) > half + n - ty) {
                        this.owner.handleKey(this.thresholds[3]);
                        GameCanvas.selectedIndex2 = this.thresholds[3];
                        this.selectedDir = 3;
                        return this.thresholds[3];
                    }

                    if(tx - (m + 10) < half + n - ty) {
                        this.owner.handleKey(this.thresholds[0]);
                        GameCanvas.selectedIndex2 = this.thresholds[0];
                        this.selectedDir = 0;
                        return this.thresholds[0];
                    }
                } else if(GameUtil.isInsideInclusive(tx, ty, m + 10, half + n, m, n)) {
                    if(tx - (m + 10) < ty - (half + n)) {
                        this.owner.handleKey(this.thresholds[1]);
                        GameCanvas.selectedIndex2 = this.thresholds[1];
                        this.selectedDir = 1;
                        return this.thresholds[1];
                    }

                    if(tx - (m + 10) > ty - (half + n)) {
                        this.owner.handleKey(this.thresholds[3]);
                        GameCanvas.selectedIndex2 = this.thresholds[3];
                        this.selectedDir = 3;
                        return this.thresholds[3];
                    }
                } else if(GameUtil.isInsideInclusive(tx, ty, 10, half + n, m, n)) {
                    if(m + 10 - tx > ty - (half + n)) {
                        this.owner.handleKey(this.thresholds[2]);
                        GameCanvas.selectedIndex2 = this.thresholds[2];
                        this.selectedDir = 2;
                        return this.thresholds[2];
                    }

                    if(m + 10 - tx < ty - (half + n)) {
                        this.owner.handleKey(this.thresholds[1]);
                        GameCanvas.selectedIndex2 = this.thresholds[1];
                        this.selectedDir = 1;
                        return this.thresholds[1];
                    }
                }
            }

            return -1;
        }

        // While collapsed, a touch on the corner knob, which drawMoveIcons draws at (0, H - hei),
        // opens the pad and returns -2.
        if(GameUtil.isInsideInclusive(tx, ty, 0, GameCanvas.screenHeight - hei, wid, hei)) {
            this.expanded = !this.expanded;
            return -2;
        }

        return -1;
    }

    public final int drawDirectionRing(int x, int y, boolean selected) {
        // Spacing is (getWidth() >> 4) * 15. Both 64 and 70 give 60, because the shift drops the low
        // bits.
        int step = (this.circleIcon.getWidth() >> 4) * 15;
        this.circleIcon.getHeight();
        int arrowWidth = this.arrowIcon.getWidth();
        int arrowHeight = this.arrowIcon.getHeight();
        if(this.arrowIcon == null) {
            this.arrowIcon = GameUtil.loadImage("ui/arrow.p");
        }

        if(this.circleIcon == null) {
            this.circleIcon = GameUtil.loadImage("ui/circle.p");
        }

        // Scroll slot 1 moves on y and stops after 8 frames, pinning scrollFrame[1] at 8.
        int pos = this.scrollPos[1][1] + this.scrollSpeed[1];
        ++this.scrollFrame[1];
        this.scrollPos[1][1] = pos;
        if(this.scrollFrame[1] > 7) {
            this.scrollFrame[1] = 8;
            this.scrollSpeed[1] = 0;
            this.scrollActive[1] = false;
        }

        Graphics graphics = GameCanvas.graphics2;
        Image image = this.arrowIcon;
        int srcX = 0;
        int srcY = 0;
        int srcWidth = this.arrowIcon.getWidth();
        int srcHeight = this.arrowIcon.getHeight();
        int transform = !selected ? 0 : 1;
        // The arrow ends at the right edge of a span of three steps and is raised above y by about
        // three quarters of its height, through (arrowHeight >> 3) * 6.
        int destX = x + (step * 3 - arrowWidth);
        int destY = y - (arrowHeight >> 3) * 6;
        GameUtil.drawImageRegion(graphics, image, srcX, srcY, srcWidth, srcHeight, transform, destX, destY, 20);

        int index;
        // Five icons in one row, one step apart, each drawn on its own circle background and
        // offset by (16, 18) inside it; missing icons are reloaded before drawing.
        for(index = 0; index < this.menuIcons.length; ++index) {
            int cellX = x + index * step;
            if(this.menuIcons[index] == null) {
                this.menuIcons[index] = GameUtil.loadImage("ui/menuIcon_0_" + index + ".p");
            }

            GameUtil.drawImage(GameCanvas.graphics2, this.circleIcon, cellX, y, 20);
            GameUtil.drawImage(GameCanvas.graphics2, this.menuIcons[index], cellX + 16, y + 18, 20);
        }

        // Returns y minus half of the arrow's getHeight().
        return y - (this.arrowIcon.getHeight() >> 1);
    }

    // clears a pending toggle once the touch leaves the centre and picks a direction from the touch point
    public final int handleRelease(int tx, int ty) {
        if(!GameCanvas.isKeyActive()) {
            return -1;
        }

        // Uses the same wedge geometry and results as selectDirection, but neither the confirm
        // button nor the collapsed corner is tested here, so a release while collapsed always
        // returns -1.
        int half = GameCanvas.screenHeight - this.moveIcons[0].getHeight() - 10;
        int m = this.moveIcons[0].getWidth() >> 1;
        int n = this.moveIcons[0].getHeight() >> 1;
        int nx = (this.moveIcons[0].getWidth() - this.moveIcons[1].getWidth() >> 1) + 10;
        int ny = GameCanvas.screenHeight - (this.moveIcons[0].getHeight() + this.moveIcons[1].getHeight() >> 1)
                - 10;
        int wid = this.moveIcons[1].getWidth();
        int hei = this.moveIcons[1].getHeight();
        if(this.expanded) {
            // Releasing away from the centre cancels the collapse that selectDirection armed, so
            // the next handlePress on the centre only recentres the knob.
            if(!GameUtil.isInsideInclusive(tx, ty, nx + (wid >> 2), ny + (hei >> 2), (wid >> 4) * 10, (hei
                    >> 4) * 10)) {
                this.pendingToggle = false;
            }

            // Each wedge branch mirrors selectDirection: top 0, bottom 1, left 2, right 3, with
            // the knob following the touch first.
            if(GameUtil.isInsideInclusive(tx, ty, 10, half, m << 1, n << 1)) {
                this.dragX = tx - (this.moveIcons[1].getWidth() >> 1);
                this.dragY = ty - (this.moveIcons[1].getHeight() >> 1);
                GameCanvas.loaded = false;
                if(GameUtil.isInsideInclusive(tx, ty, 10, half, m, n)) {
                    if(tx - 10 > ty - half) {
                        this.owner.handleKey(this.thresholds[0]);
                        GameCanvas.selectedIndex2 = this.thresholds[0];
                        this.selectedDir = 0;
                        return this.thresholds[0];
                    }

                    if(tx - 10 < ty - half) {
                        this.owner.handleKey(this.thresholds[2]);
                        GameCanvas.selectedIndex2 = this.thresholds[2];
                        this.selectedDir = 2;
                        return this.thresholds[2];
                    }
                } else if(GameUtil.isInsideInclusive(tx, ty, m + 10, half, m, n)) {
                    if(tx - (m + 10) > half + n - ty) {
                        this.owner.handleKey(this.thresholds[3]);
                        GameCanvas.selectedIndex2 = this.thresholds[3];
                        this.selectedDir = 3;
                        return this.thresholds[3];
                    }

                    if(tx - (m + 10) < half + n - ty) {
                        this.owner.handleKey(this.thresholds[0]);
                        GameCanvas.selectedIndex2 = this.thresholds[0];
                        this.selectedDir = 0;
                        return this.thresholds[0];
                    }
                } else if(GameUtil.isInsideInclusive(tx, ty, m + 10, half + n, m, n)) {
                    if(tx - (m + 10) < ty - (half + n)) {
                        this.owner.handleKey(this.thresholds[1]);
                        GameCanvas.selectedIndex2 = this.thresholds[1];
                        this.selectedDir = 1;
                        return this.thresholds[1];
                    }

                    if(tx - (m + 10) > ty - (half + n)) {
                        this.owner.handleKey(this.thresholds[3]);
                        GameCanvas.selectedIndex2 = this.thresholds[3];
                        this.selectedDir = 3;
                        return this.thresholds[3];
                    }
                } else if(GameUtil.isInsideInclusive(tx, ty, 10, half + n, m, n)) {
                    if(m + 10 - tx > ty - (half + n)) {
                        this.owner.handleKey(this.thresholds[2]);
                        GameCanvas.selectedIndex2 = this.thresholds[2];
                        this.selectedDir = 2;
                        return this.thresholds[2];
                    }

                    if(m + 10 - tx < ty - (half + n)) {
                        this.owner.handleKey(this.thresholds[1]);
                        GameCanvas.selectedIndex2 = this.thresholds[1];
                        this.selectedDir = 1;
                        return this.thresholds[1];
                    }
                }
            }

            return -1;
        }

        return -1;
    }

    /**
     * The confirm button is always drawn. When expanded, the pad is drawn at (10, H - getHeight() - 10)
     * with moveIcons[1] at dragX, dragY. When collapsed, only moveIcons[1] is drawn, in the
     * bottom-left corner.
     */
    public final void drawMoveIcons() {
        if(!GameCanvas.isKeyActive()) {
            return;
        }

        // The confirm icon is drawn at its layout position even while the pad is collapsed.
        GameUtil.drawImage(GameCanvas.graphics2, this.currentIcon, this.layout[4][0], this.layout[4][1], 20);
        if(this.expanded) {
            GameUtil.drawImage(GameCanvas.graphics2, this.moveIcons[0], 10, GameCanvas.screenHeight - this.moveIcons[0]
                    .getHeight() - 10, 20);
            GameUtil.drawImage(GameCanvas.graphics2, this.moveIcons[1], this.dragX, this.dragY, 20);
            return;
        }

        GameUtil.drawImage(GameCanvas.graphics2, this.moveIcons[1], 0, GameCanvas.screenHeight - this.moveIcons[1]
                .getHeight(), 20);
    }

    /**
     * Returns 0 when the panel is hidden, so the touch was not consumed. While the panel is
     * visible every touch returns -1. A touch outside the 210 by 90 panel closes it and calls recycle()
     * on its icons.
     */
    public final int handleShortcutTouch(int tx, int ty) {
        if(!this.shortcutVisible) {
            return 0;
        }

        // Same panel origin that drawShortcutMenu computes, so the hit boxes line up with the
        // icons.
        int left = GameCanvas.screenWidth - 210 >> 1;
        int top = GameCanvas.screenHeight - 90 >> 1;
        if(!GameUtil.isInsideInclusive(tx, ty, left, top, 210, 90)) {
            this.shortcutVisible = false;
            this.releaseShortcutIcons();
            return -1;
        }

        int slot = 0;
        // Each slot's hit box is 30 by 30 at the icon's top-left, which leaves 10 px gaps on the
        // 40 px grid. A touch in a gap matches no slot and still returns -1, and only the first
        // matching slot acts.
        while(slot < 7) {
            if(!GameUtil.isInsideInclusive(tx, ty, left + 10 + ((slot % 5) * 40), top + 10 + ((slot / 5) *
                    40), 30, 30)) {
                ++slot;
                continue;
            }

            // Slots 0 to 3 send a command and leave the panel open; slots 4 to 6 close it and free
            // its icons.
            switch(slot) {
                case 0: {
                    GameMenu.sendCommand(false, (byte) 1);
                    break;
                }

                case 1: {
                    GameMenu.sendCommand(false, (byte) 2);
                    break;
                }

                case 2: {
                    GameMenu.sendCommand(true, (byte) 1);
                    break;
                }

                case 3: {
                    GameMenu.sendCommand(true, (byte) 2);
                    break;
                }

                // Slot 4 flips toggleFlag locally, hides the panel and clears the owner's cursor.
                // It sends nothing.
                case 4: {
                    this.toggleFlag = !this.toggleFlag;

                    this.shortcutVisible = false;
                    this.owner.cursor.clear(true);
                    this.releaseShortcutIcons();
                    break;
                }

                case 5: {
                    // Marks the owner finished before sending the empty packet 10475.
                    this.owner.markFinished();
                    Packet packet = new Packet(10475);
                    GameClient client = GameCanvas.netClient;
                    GameClient.sendMessage(packet);
                    this.shortcutVisible = false;
                    this.releaseShortcutIcons();
                    break;
                }

                case 6: {
                    // Same sequence as slot 5, but with packet 10474.
                    this.owner.markFinished();
                    Packet packet = new Packet(10474);
                    GameClient client = GameCanvas.netClient;
                    GameClient.sendMessage(packet);
                    this.shortcutVisible = false;
                    this.releaseShortcutIcons();
                    break;
                }
            }

            break;
        }

        return -1;
    }

    /**
     * Clears the shared selection, forgets the direction and shows the half-alpha default confirm
     * icon; it always returns true.
     */
    public final boolean resetSelection() {
        GameCanvas.selectedIndex2 = 0;
        this.selectedDir = -1;
        this.currentIcon = this.defaultIcon;
        return true;
    }

    /**
     * Loads the pad and confirm images and builds the layout and animation arrays; it must run
     * before drawMoveIcons or any pad touch handler.
     */
    public final void loadRingIcons() {
        this.circleIcon = GameUtil.loadImage("ui/circle.p");
        this.sureIcon = GameUtil.loadImage("ui/sure.p");
        // defaultIcon is a half-alpha copy of sureIcon, derived rather than loaded, and
        // currentIcon starts as it.
        this.defaultIcon = GameUtil.halfAlpha(this.sureIcon);
        this.currentIcon = this.defaultIcon;
        this.moveIcons = new Image[2];
        this.moveIcons[0] = GameUtil.loadImage("ui/move_0.p");
        this.moveIcons[1] = GameUtil.loadImage("ui/move_1.p");
        this.layout = new int[5][4];
        this.scrollPos = new int[5][2];
        // layout[4] is the confirm button. It is placed 4 px past the point where it would end at
        // the right and bottom edges, and its hit size is half of its getWidth() and getHeight().
        this.layout[4][0] = GameCanvas.screenWidth - this.currentIcon.getWidth() + 4;
        this.layout[4][1] = GameCanvas.screenHeight - this.currentIcon.getHeight() + 4;
        this.layout[4][2] = this.currentIcon.getWidth() >> 1;
        this.layout[4][3] = this.currentIcon.getHeight() >> 1;
        // Centres the knob on the pad: with a 120 px pad, a 60 px knob and a 320 px high screen,
        // dragX = 30 + 10 = 40 and dragY = 320 - 90 - 10 = 220, which is 30 px inside the pad's
        // top-left at (10, 190).
        this.dragX = (this.moveIcons[0].getWidth() - this.moveIcons[1].getWidth() >> 1) + 10;
        this.dragY = GameCanvas.screenHeight - (this.moveIcons[0].getHeight() + this.moveIcons[1].getHeight()
                >> 1) - 10;
        // Start positions of the five scroll slots: slot 0 starts x at the screen width and slot 1
        // starts y at the screen height. Slot 1's x is about 7/32 of the width (a width of 480
        // gives 15 * 7 = 105), and slot 3's x is (W - 358) >> 1 (a width of 480 gives 61).
        this.scrollPos[0][0] = GameCanvas.screenWidth;
        this.scrollPos[0][1] = 100;
        this.scrollPos[1][0] = (GameCanvas.screenWidth >> 5) * 7;
        this.scrollPos[1][1] = GameCanvas.screenHeight;
        this.scrollPos[2][0] = GameCanvas.screenWidth - 42;
        this.scrollPos[2][1] = GameCanvas.screenHeight - 294 - 10;
        this.scrollPos[3][0] = GameCanvas.screenWidth - 336 - 22 >> 1;
        this.scrollPos[3][1] = GameCanvas.screenHeight - 42;
        this.scrollPos[4][0] = 0;
        this.scrollPos[4][1] = 50;
        // Five-slot animation state, all zero and false at first: speeds are zero and every slot
        // is inactive until something sets them.
        this.pressedFlags = new boolean[5];
        this.scrollSpeed = new int[5];
        this.scrollFrame = new int[5];
        this.scrollActive = new boolean[5];
    }

    /**
     * Recycles each ring image and both move images, then nulls them; null fields are skipped, so
     * a repeat call does nothing more.
     */
    public final void releaseRingIcons() {
        int index;
        if(this.circleIcon != null) {
            this.circleIcon.recycle();
            this.circleIcon = null;
        }

        if(this.sureIcon != null) {
            this.sureIcon.recycle();
            this.sureIcon = null;
        }

        if(this.defaultIcon != null) {
            this.defaultIcon.recycle();
            this.defaultIcon = null;
        }

        if(this.currentIcon != null) {
            this.currentIcon.recycle();
            this.currentIcon = null;
        }

        if(this.moveIcons != null) {
            for(index = 0; index < this.moveIcons.length; ++index) {
                if(this.moveIcons[index] != null) {
                    this.moveIcons[index].recycle();
                    this.moveIcons[index] = null;
                }
            }

            this.moveIcons = null;
        }
    }

    /**
     * Loads the five first-page icons and the arrow if they are missing, then loadMenuIcons adds
     * the six second-page icons; both steps zero the counters.
     */
    public final void loadPanelIcons() {
        int index;
        if(this.menuIcons == null) {
            this.menuIcons = new Image[5];
            for(index = 0; index < this.menuIcons.length; ++index) {
                this.menuIcons[index] = GameUtil.loadImage("ui/menuIcon_0_" + index + ".p");
            }
        }

        if(this.arrowIcon == null) {
            this.arrowIcon = GameUtil.loadImage("ui/arrow.p");
        }

        GameMenu.resetCounters();
        this.loadMenuIcons();
    }

    /**
     * Frees both menu pages and the arrow; each array and image is checked for null first.
     */
    public final void releasePanelIcons() {
        int index;
        if(this.menuIcons != null) {
            for(index = 0; index < this.menuIcons.length; ++index) {
                if(this.menuIcons[index] != null) {
                    this.menuIcons[index].recycle();
                    this.menuIcons[index] = null;
                }
            }

            this.menuIcons = null;
        }

        if(this.arrowIcon != null) {
            this.arrowIcon.recycle();
            this.arrowIcon = null;
        }

        if(this.menuIconsSecond != null) {
            for(index = 0; index < this.menuIconsSecond.length; ++index) {
                if(this.menuIconsSecond[index] != null) {
                    this.menuIconsSecond[index].recycle();
                    this.menuIconsSecond[index] = null;
                }
            }

            this.menuIconsSecond = null;
        }

        if(this.arrowIcon != null) {
            this.arrowIcon.recycle();
            this.arrowIcon = null;
        }
    }

    /**
     * Twelve war menu images, loaded only while warIcons is null.
     */
    public final void loadWarMenuIcons() {
        int index;
        if(this.warIcons == null) {
            this.warIcons = new Image[12];
            for(index = 0; index < this.warIcons.length; ++index) {
                this.warIcons[index] = GameUtil.loadImage("ui/warMenu_" + index + ".p");
            }

        }

    }

    public final void releaseWarMenuIcons() {
        int index;
        if(this.warIcons != null) {
            for(index = 0; index < this.warIcons.length; ++index) {
                if(this.warIcons[index] != null) {
                    this.warIcons[index].recycle();
                    this.warIcons[index] = null;
                }
            }

            this.warIcons = null;
        }

    }

    /**
     * Each pro loader fills one array from ui/pro_<k>_<i>.p with a fixed count (8, 11, 2, 3, 8, 3,
     * 8, 3 for k = 1, 2 and 5 to 10) and skips loading if the array already exists;
     * releaseProIcons frees them all.
     */
    public final void loadProOneIcons() {
        int index;
        if(this.proOneIcons == null) {
            this.proOneIcons = new Image[8];
            for(index = 0; index < this.proOneIcons.length; ++index) {
                this.proOneIcons[index] = GameUtil.loadImage("ui/pro_1_" + index + ".p");
            }

        }

    }

    public final void loadProTwoIcons() {
        int index;
        if(this.proTwoIcons == null) {
            this.proTwoIcons = new Image[11];
            for(index = 0; index < this.proTwoIcons.length; ++index) {
                this.proTwoIcons[index] = GameUtil.loadImage("ui/pro_2_" + index + ".p");
            }

        }

    }

    public final void loadProFiveIcons() {
        int index;
        if(this.proFiveIcons == null) {
            this.proFiveIcons = new Image[2];
            for(index = 0; index < this.proFiveIcons.length; ++index) {
                this.proFiveIcons[index] = GameUtil.loadImage("ui/pro_5_" + index + ".p");
            }

        }

    }

    public final void loadProSixIcons() {
        int index;
        if(this.proSixIcons == null) {
            this.proSixIcons = new Image[3];
            for(index = 0; index < this.proSixIcons.length; ++index) {
                this.proSixIcons[index] = GameUtil.loadImage("ui/pro_6_" + index + ".p");
            }

        }

    }

    public final void loadProSevenIcons() {
        int index;
        if(this.proSevenIcons == null) {
            this.proSevenIcons = new Image[8];
            for(index = 0; index < this.proSevenIcons.length; ++index) {
                this.proSevenIcons[index] = GameUtil.loadImage("ui/pro_7_" + index + ".p");
            }

        }

    }

    public final void loadProEightIcons() {
        int index;
        if(this.proEightIcons == null) {
            this.proEightIcons = new Image[3];
            for(index = 0; index < this.proEightIcons.length; ++index) {
                this.proEightIcons[index] = GameUtil.loadImage("ui/pro_8_" + index + ".p");
            }

        }

    }

    public final void loadProNineIcons() {
        int index;
        if(this.proNineIcons == null) {
            this.proNineIcons = new Image[8];
            for(index = 0; index < this.proNineIcons.length; ++index) {
                this.proNineIcons[index] = GameUtil.loadImage("ui/pro_9_" + index + ".p");
            }

        }

    }

    public final void loadProTenIcons() {
        int index;
        if(this.proTenIcons == null) {
            this.proTenIcons = new Image[3];
            for(index = 0; index < this.proTenIcons.length; ++index) {
                this.proTenIcons[index] = GameUtil.loadImage("ui/pro_10_" + index + ".p");
            }

        }

    }

    /**
     * Recycles every pro set, including proThreeIcons and proFourIcons, and nulls each array so
     * the loaders will refill them next time.
     */
    public final void releaseProIcons() {
        int index;
        if(this.proOneIcons != null) {
            for(index = 0; index < this.proOneIcons.length; ++index) {
                if(this.proOneIcons[index] != null) {
                    this.proOneIcons[index].recycle();
                    this.proOneIcons[index] = null;
                }
            }

            this.proOneIcons = null;
        }

        if(this.proTwoIcons != null) {
            for(index = 0; index < this.proTwoIcons.length; ++index) {
                if(this.proTwoIcons[index] != null) {
                    this.proTwoIcons[index].recycle();
                    this.proTwoIcons[index] = null;
                }
            }

            this.proTwoIcons = null;
        }

        if(this.proThreeIcons != null) {
            for(index = 0; index < this.proThreeIcons.length; ++index) {
                if(this.proThreeIcons[index] != null) {
                    this.proThreeIcons[index].recycle();
                    this.proThreeIcons[index] = null;
                }
            }

            this.proThreeIcons = null;
        }

        if(this.proFourIcons != null) {
            for(index = 0; index < this.proFourIcons.length; ++index) {
                if(this.proFourIcons[index] != null) {
                    this.proFourIcons[index].recycle();
                    this.proFourIcons[index] = null;
                }
            }

            this.proFourIcons = null;
        }

        if(this.proFiveIcons != null) {
            for(index = 0; index < this.proFiveIcons.length; ++index) {
                if(this.proFiveIcons[index] != null) {
                    this.proFiveIcons[index].recycle();
                    this.proFiveIcons[index] = null;
                }
            }

            this.proFiveIcons = null;
        }

        if(this.proSixIcons != null) {
            for(index = 0; index < this.proSixIcons.length; ++index) {
                if(this.proSixIcons[index] != null) {
                    this.proSixIcons[index].recycle();
                    this.proSixIcons[index] = null;
                }
            }

            this.proSixIcons = null;
        }

        if(this.proSevenIcons != null) {
            for(index = 0; index < this.proSevenIcons.length; ++index) {
                if(this.proSevenIcons[index] != null) {
                    this.proSevenIcons[index].recycle();
                    this.proSevenIcons[index] = null;
                }
            }

            this.proSevenIcons = null;
        }

        if(this.proEightIcons != null) {
            for(index = 0; index < this.proEightIcons.length; ++index) {
                if(this.proEightIcons[index] != null) {
                    this.proEightIcons[index].recycle();
                    this.proEightIcons[index] = null;
                }
            }

            this.proEightIcons = null;
        }

        if(this.proNineIcons != null) {
            for(index = 0; index < this.proNineIcons.length; ++index) {
                if(this.proNineIcons[index] != null) {
                    this.proNineIcons[index].recycle();
                    this.proNineIcons[index] = null;
                }
            }

            this.proNineIcons = null;
        }

        if(this.proTenIcons != null) {
            for(index = 0; index < this.proTenIcons.length; ++index) {
                if(this.proTenIcons[index] != null) {
                    this.proTenIcons[index].recycle();
                    this.proTenIcons[index] = null;
                }
            }

            this.proTenIcons = null;
        }
    }

    /**
     * Pet loaders follow the same pattern: ui/pet_0_ holds 4 images, pet_1_ holds 7 and pet_3_
     * holds 5, each loaded only while its array is null.
     */
    public final void loadPetZeroIcons() {
        int index;
        if(this.petZeroIcons == null) {
            this.petZeroIcons = new Image[4];
            for(index = 0; index < this.petZeroIcons.length; ++index) {
                this.petZeroIcons[index] = GameUtil.loadImage("ui/pet_0_" + index + ".p");
            }

        }

    }

    public final void loadPetOneIcons() {
        int index;
        if(this.petOneIcons == null) {
            this.petOneIcons = new Image[7];
            for(index = 0; index < this.petOneIcons.length; ++index) {
                this.petOneIcons[index] = GameUtil.loadImage("ui/pet_1_" + index + ".p");
            }

        }

    }

    public final void loadProTwoAltIcons() {
        int index;
        if(this.proTwoAltIcons == null) {
            this.proTwoAltIcons = new Image[11];
            for(index = 0; index < this.proTwoAltIcons.length; ++index) {
                this.proTwoAltIcons[index] = GameUtil.loadImage("ui/pro_2_" + index + ".p");
            }

        }

    }

    public final void loadPetThreeIcons() {
        int index;
        if(this.petThreeIcons == null) {
            this.petThreeIcons = new Image[5];
            for(index = 0; index < this.petThreeIcons.length; ++index) {
                this.petThreeIcons[index] = GameUtil.loadImage("ui/pet_3_" + index + ".p");
            }

        }

    }

    /**
     * Mount sets hold three images from ui/mount_1_ and ten from ui/mount_2_; both are freed by
     * releaseMountIcons.
     */
    public final void loadMountOneIcons() {
        int index;
        if(this.mountOneIcons == null) {
            this.mountOneIcons = new Image[3];
            for(index = 0; index < this.mountOneIcons.length; ++index) {
                this.mountOneIcons[index] = GameUtil.loadImage("ui/mount_1_" + index + ".p");
            }

        }

    }

    public final void loadMountTwoIcons() {
        int index;
        if(this.mountTwoIcons == null) {
            this.mountTwoIcons = new Image[10];
            for(index = 0; index < this.mountTwoIcons.length; ++index) {
                this.mountTwoIcons[index] = GameUtil.loadImage("ui/mount_2_" + index + ".p");
            }

        }

    }

    /**
     * Frees every pet set plus proTwoAltIcons, nulling each array; a null array is skipped.
     */
    public final void releasePetIcons() {
        int index;
        if(this.petZeroIcons != null) {
            for(index = 0; index < this.petZeroIcons.length; ++index) {
                if(this.petZeroIcons[index] != null) {
                    this.petZeroIcons[index].recycle();
                    this.petZeroIcons[index] = null;
                }
            }

            this.petZeroIcons = null;
        }

        if(this.petOneIcons != null) {
            for(index = 0; index < this.petOneIcons.length; ++index) {
                if(this.petOneIcons[index] != null) {
                    this.petOneIcons[index].recycle();
                    this.petOneIcons[index] = null;
                }
            }

            this.petOneIcons = null;
        }

        if(this.proTwoAltIcons != null) {
            for(index = 0; index < this.proTwoAltIcons.length; ++index) {
                if(this.proTwoAltIcons[index] != null) {
                    this.proTwoAltIcons[index].recycle();
                    this.proTwoAltIcons[index] = null;
                }
            }

            this.proTwoAltIcons = null;
        }

        if(this.petThreeIcons != null) {
            for(index = 0; index < this.petThreeIcons.length; ++index) {
                if(this.petThreeIcons[index] != null) {
                    this.petThreeIcons[index].recycle();
                    this.petThreeIcons[index] = null;
                }
            }

            this.petThreeIcons = null;
        }

        if(this.petFourIcons != null) {
            for(index = 0; index < this.petFourIcons.length; ++index) {
                if(this.petFourIcons[index] != null) {
                    this.petFourIcons[index].recycle();
                    this.petFourIcons[index] = null;
                }
            }

            this.petFourIcons = null;
        }

        if(this.petFiveIcons != null) {
            for(index = 0; index < this.petFiveIcons.length; ++index) {
                if(this.petFiveIcons[index] != null) {
                    this.petFiveIcons[index].recycle();
                    this.petFiveIcons[index] = null;
                }
            }

            this.petFiveIcons = null;
        }
    }
}
