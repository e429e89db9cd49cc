/*
 * NpcDialog keeps the state of an NPC conversation and a quest screen built from server packets.
 * parse reads NPC details, rewards and menus into MenuOption entries, and parseState reads the
 * quest state, whose body depends on a state byte. draw paints the quest screen from those fields
 * with a three-row window over questLines. onPointer moves selectedIndex through that same window,
 * and a second tap on the highlighted row replies through sendAction. selectedIndex is shared by
 * all four methods, so parseState must have filled questLines before draw or onPointer run.
 */
package cn.alrinex.trade;

import java.util.Vector;
import javax.microedition.ui.Image;
import cn.alrinex.pgup.client.Packet;

public final class NpcDialog implements GameConstants {

    /**
     * selectedIndex is the highlighted entry of questLines; lastAction is only reset, in parse.
     */
    private byte selectedIndex, lastAction;

    public short npcId;

    public String npcName;

    public String title;

    public byte type;

    /**
     * Chooses which option layout parse reads from the packet.
     */
    boolean hasOptions;

    public String[] labels, descs;

    /**
     * MenuOption entries, cleared and rebuilt by each parse call.
     */
    Vector options = new Vector();

    String[] itemNames;

    short[] itemCounts, itemPrices;

    /**
     * Reward summary rebuilt in parse, with each entry ending in 'ξ'.
     */
    String info;

    int exp, gold;

    GameCanvas canvas;

    // state
    public short sceneId;

    /**
     * sceneId and questStep are echoed back in every reply packet; state picks the body layout in
     * parseState.
     */
    public byte questStep, questFlag, state;

    /**
     * questLines and questStates are parallel arrays of equal length, filled together in
     * parseState state 1.
     */
    public String questTitle, questDesc, questTarget, questLines[];

    public byte questStates[];

    /**
     * Parallel arrays filled in parseState state 2 and handed to the confirm dialog.
     */
    public String[] shopItems;

    public byte[] shopCounts;

    public NpcDialog(final GameCanvas _canvas) {
        this.canvas = _canvas;
    }

    /**
     * Maps a wire option type to a MenuOption type: 3 gives -2, 4 gives -1, and anything else
     * gives 0.
     */
    private static short toOptionType(final byte _type) {
        short type_ = 0;
        switch (_type) {
            case 3:
                type_ = -2;
                break;
            case 4:
                type_ = -1;
                break;
        }
        return type_;
    }

    /**
     * Hit-tests a tap against, in order, the bottom-right button, the up arrow, the down arrow,
     * and then the visible list rows; the first match wins.
     */
    public final void onPointer(final int _x, final int _y) {

        int i = 0;
        final Image red = GameCanvas.loadIcon(905);
        // The button's size comes from icon 815, and its area sits five pixels from the right edge
        // at the bottom of the screen.
        final int w = GameCanvas.loadIcon(815).getWidth();
        final int h = GameCanvas.loadIcon(815).getHeight();

        // Bottom-right button: resets the selection and pendingMove, then switches to state 20.
        if (GameUtil.isInsideInclusive(_x, _y, GameCanvas.screenWidth - 5 - w,
                GameCanvas.screenHeight - h, w, h)) {
            this.selectedIndex = 0;
            GameCanvas.player.pendingMove = false;
            this.canvas.setState((byte) 20);
        } else {

            // Shift binds looser than minus, so the x term is (screenWidth - red width) / 2, which
            // centers the arrow area.
            if (GameUtil.isInsideInclusive(
                    _x,
                    _y,
                    GameCanvas.screenWidth - red.getWidth() >> 1,
                    (GameCanvas.screenHeight >> 1) - 30 + 50 - (red.getHeight() >> 1),
                    red.getWidth(), red.getHeight())) {
                // The up arrow wraps, so stepping back from 0 selects the last line.
                if ((--this.selectedIndex) < 0) {
                    this.selectedIndex = (byte) (this.questLines.length - 1);
                }
            } else {
                if (GameUtil.isInsideInclusive(
                        _x,
                        _y,
                        GameCanvas.screenWidth - red.getWidth() >> 1,
                        (GameCanvas.screenHeight >> 1) + 120 + red.getHeight(),
                        red.getWidth(), red.getHeight())) {
                    // The down arrow wraps from the last line back to 0.
                    if ((++this.selectedIndex) > this.questLines.length - 1) {
                        this.selectedIndex = 0;
                    }
                } else {
                    // The first visible row matches draw: with five lines and selectedIndex 4,
                    // rows 2 to 4 are hit-tested.
                    i = this.questLines.length > 3 ? Math.max(0,
                            this.selectedIndex - 3 + 1) : 0;

                    for (int i2 = i; i2 < i + 3; i2++) {
                        if (i2 >= this.questLines.length) {
                            break;
                        }
                        // Each row is 30 pixels tall, starting at screenHeight / 2 + 35, and spans
                        // the width between 18-pixel margins.
                        if (!GameUtil
                                .isInsideInclusive(_x, _y, 18, (GameCanvas.screenHeight >> 1)
                                        + 40
                                        + (i2 - i)
                                        * 30
                                        - 5,
                                        GameCanvas.screenWidth - 18 - 18, 30)) {
                            continue;
                        }

                        // A tap on the already highlighted row sends that row's questStates byte
                        // with sceneId and questStep.
                        if (this.selectedIndex == i2) {
                            if (this.state == 2) {
                                this.sendAction(this.sceneId,
                                        this.questStep,
                                        this.questStates[this.selectedIndex]);
                                break;
                            }
                            this.sendAction(this.sceneId,
                                    this.questStep,
                                    this.questStates[this.selectedIndex]);
                            break;
                        }

                        if (this.selectedIndex != i2 - i) {
                            this.selectedIndex = (byte) i2;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reads an NPC dialog packet field by field, and every read advances the packet, so the read
     * order must match the packet layout exactly. The selection and options are reset first, and
     * the canvas switches to state 24 at the end.
     */
    public final void parse(final Packet _packet) {
        this.selectedIndex = 0;
        this.lastAction = 0;
        this.options.removeAllElements();

        this.npcId = _packet.readShort();
        this.npcName = _packet.readString();
        this.title = _packet.readString();
        this.type = _packet.readByte();

        this.hasOptions = _packet.readBoolean();
        // info restarts empty, so rewards from an earlier dialog do not carry over.
        this.info = "";

        this.exp = _packet.readInt();
        // Zero or negative exp and gold are left out of info.
        if (this.exp > 0) {
            this.info += "经验: " + exp + 'ξ';
        }

        this.gold = _packet.readInt();
        if (this.gold > 0) {
            this.info += "金钱: " + gold + 'ξ';
        }

        final byte itemCount = _packet.readByte();
        // The three item arrays are parallel and sized from the same count byte.
        this.itemNames = new String[itemCount];
        this.itemCounts = new short[itemCount];
        this.itemPrices = new short[itemCount];

        for (int i = 0; i < itemCount; i++) {
            this.itemNames[i] = _packet.readString();
            this.itemCounts[i] = _packet.readShort();
            this.itemPrices[i] = _packet.readShort();
            this.info += "物品: " + itemNames[i] + 'ξ';
        }

        if (this.hasOptions) {
            // Types 2 and 4 carry label and description pairs instead of a menu.
            if ((this.type == 2 || this.type == 4) && this.hasOptions) {
                // options of npc.
                final byte num = _packet.readByte();
                this.labels = new String[num];
                this.descs = new String[num];
                for (int i = 0; i < num; i++) {
                    this.labels[i] = _packet.readString();
                    this.descs[i] = _packet.readString();
                    GameCanvas.log(this.labels[i] + "---  " + this.descs[i]);
                }
                GameCanvas.log("Dnum:  " + num);
            } else {
                // Any other type carries exactly one menu: a type byte, a title, and then id-name
                // pairs.
                final byte _dnum = _packet.readByte();
                final String title2 = _packet.readString();
                final byte dnum2 = _packet.readByte();
                final String[] d2_name = new String[dnum2];
                final byte[] d2_ids = new byte[dnum2];
                for (int i = 0; i < dnum2; i++) {
                    d2_ids[i] = _packet.readByte();
                    d2_name[i] = _packet.readString();
                }

                final MenuOption opt = new MenuOption(this, title2,
                        toOptionType(_dnum), (byte) -1, (byte) -1, d2_name,
                        d2_ids);
                this.options.addElement(opt);
                GameCanvas.log(title2 + ":  " + _dnum);
            }
        } else {
            // Without hasOptions, the packet holds a counted list of menus followed by two more
            // fixed menus.
            final byte optionCount = _packet.readByte();
            for (int i = 0; i < optionCount; i++) {
                // Tree of options.
                final byte dtype = _packet.readByte();

                final String title2 = _packet.readString();
                final byte dnum2 = _packet.readByte();
                final String[] d2_name = new String[dnum2];
                final byte[] d2_ids = new byte[dnum2];
                // Each entry is an id byte followed by its name.
                for (int j = 0; j < dnum2; j++) {
                    d2_ids[j] = _packet.readByte();
                    d2_name[j] = _packet.readString();
                }

                // Types 1 and 2 carry a short and two bytes after their entries. Java evaluates
                // the arguments left to right, so they are read in that order. Other types have no
                // trailer and get -1 for both bytes.
                if (dtype == 1 || dtype == 2) {
                    MenuOption opt = new MenuOption(this, title2,
                            _packet.readShort(),
                            _packet.readByte(), _packet.readByte(), d2_name,
                            d2_ids);
                    this.options.addElement(opt);
                } else {
                    MenuOption opt = new MenuOption(this, title2,
                            toOptionType(dtype), (byte) -1, (byte) -1, d2_name,
                            d2_ids);
                    this.options.addElement(opt);
                }
            }

            {
                // The first fixed menu's type byte is read and discarded; this menu always has the
                // short and two-byte trailer.
                _packet.readByte();
                final String subTitle = _packet.readString();
                final byte subNum = _packet.readByte();
                final String[] dsub = new String[subNum];
                final byte[] idsub = new byte[subNum];
                for (int z = 0; z < subNum; z++) {
                    idsub[z] = _packet.readByte();
                    dsub[z] = _packet.readString();
                }


                final MenuOption opt = new MenuOption(this, subTitle,
                        _packet.readShort(), _packet.readByte(), _packet
                                .readByte(), dsub, idsub);
                this.options.addElement(opt);
            }

            {

                // The second fixed menu has no trailer, and its type goes through toOptionType.
                final byte actionType = _packet.readByte();
                final String name = _packet.readString();
                final byte optionCount2 = _packet.readByte();
                final String[] optionNames = new String[optionCount2];
                final byte[] optionIds = new byte[optionCount2];
                for (int i = 0; i < optionCount2; i++) {
                    optionIds[i] = _packet.readByte();
                    optionNames[i] = _packet.readString();
                }
                final MenuOption menu = new MenuOption(this, name,
                        toOptionType(actionType), (byte) -1, (byte) -1,
                        optionNames, optionIds);
                this.options.addElement(menu);
            }
        }

        this.canvas.setState((byte) 24);
    }

    /**
     * Calls markFinished on the canvas, then builds packet 10164 from a scene short, a step byte,
     * an action byte and a trailing zero byte, and sends it through GameClient.
     */
    public final void sendAction(final short _sceneid, final byte _step,
            final byte _action) {
        this.canvas.markFinished();

        final Packet p = new Packet(10164);
        p.writeShort(_sceneid);
        p.writeByte(_step);
        p.writeByte(_action);
        p.writeByte((byte) 0);
        GameClient.sendMessage(p);

    }

    /**
     * Repaints the whole quest screen from the fields set by parseState. It draws a tiled header,
     * the centered title, the wrapped description, the up arrow, the target text, three rows of
     * questLines, the down arrow and the status icons.
     */
    public final void draw(final boolean _isFocused, final byte _drawType,
            final byte _drawBeginIndex) {

        final Image bg = GameCanvas.loadIcon(835);
        final Image mask = GameCanvas.loadIcon(865);
        final Image red = GameCanvas.loadIcon(905);
        Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0xF5F5E3);

        // Rounds the tile count up: width 240 with bg.getWidth() 100 gives 3 tiles.
        int i_tmp = GameCanvas.screenWidth
                / bg.getWidth();
        i_tmp += GameCanvas.screenWidth % bg.getWidth() > 0 ? 1 : 0;
        for (int i = 0; i < i_tmp; i++) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, bg, 0, 0, bg.getWidth(), bg
                    .getHeight(), 3, bg.getWidth() * i + 0,
                    0, 20);
        }

        // The shift applies to the whole difference, centering the title horizontally; y centers
        // it within the header height minus 20.
        Painter.drawRichText(this.questTitle, GameCanvas.screenWidth
                - Painter.measureText(this.questTitle) >> 1,
                bg.getHeight() - 20 >> 1,
                (byte) -1, (byte) 1);
        // The description wraps to the width between the two 18-pixel margins.
        Painter.drawScrollableList(18, bg.getHeight() + 10, 100,
                Painter.wrapText(this.questDesc, GameCanvas.screenWidth - 18 - 18), 0,
                (byte) -1);

        int midY = GameCanvas.screenHeight >> 1;
        GameUtil.drawImage(GameCanvas.graphics2, mask, GameCanvas.screenWidth - mask.getWidth() >> 1,
                midY + (mask.getHeight() >> 1), 20);
        midY += 50 - 30;
        // animFrame / 4 % 2 alternates between 0 and 1 every four frames. The up arrow bobs down
        // with it, while the down arrow bobs up.
        GameUtil.drawImageRegion(GameCanvas.graphics2, red, 0, 0, red.getWidth(), red
                .getHeight(), 0, GameCanvas.screenWidth
                - red.getWidth() >> 1,
                midY - (red.getHeight() >> 1) + (GameCanvas.animFrame / 4 % 2), 20);
        Painter.drawRichText(this.questTarget, 18,
                midY - 5,
                (byte) -1, (byte) 1);
        int y = midY + 20;

        // Trailing slots stay null when fewer than three lines follow the first visible one.
        final String[] data = new String[3];
        // Copies at most three lines, starting at the same row onPointer hit-tests first, so
        // tapped rows match drawn rows.
        for (int i = Math.max(0, this.selectedIndex - 3 + 1), total = i + 3,
                index = 0; i < total
                && i < this.questLines.length; i++, index++) {
            data[index] = this.questLines[i];
        }

        Painter.drawMenuList(data, 27,
                y,
                GameCanvas.screenWidth - 54, 90, this.selectedIndex,
                (byte) Math.max(0, this.selectedIndex - 3 + 1));

        // The down arrow's bottom edge sits 120 pixels below the list top.
        y += 120;

        GameUtil.drawImageRegion(GameCanvas.graphics2, red, 0, 0, red.getWidth(), red
                .getHeight(), 3, GameCanvas.screenWidth
                - red.getWidth() >> 1, y - red.getHeight()
                - (GameCanvas.animFrame / 4 % 2), 20);

        Painter.drawStatusIcons(-1, GameCanvas.screenWidth
                - GameCanvas.loadIcon(805).getWidth() - 5, GameCanvas.screenHeight
                - GameCanvas.loadIcon(815).getHeight());

        // A focus border is drawn only for begin index 1 with draw type 2.
        if (_isFocused) {
            switch (_drawBeginIndex) {
                case 1:
                    if (_drawType == 2) {
                        Painter.drawDoubleBorder(18, (GameCanvas.screenHeight >> 1) + 30,
                        		GameCanvas.screenWidth - 36, 40);
                    }
                    break;
            }
        }
    }

    /**
     * Reads a quest-state packet: scene, step, flag and state, then an optional message, then a
     * body whose layout depends on state. State values outside 1 to 4 read no body.
     */
    public final void parseState(final Packet _packet) {

        this.sceneId = _packet.readShort();
        this.questStep = _packet.readByte();
        this.questFlag = _packet.readByte();
        this.state = _packet.readByte();

        // The message is posted before the body is handled.
        if (_packet.readBoolean()) {
            final String msg = _packet.readString();
            this.canvas.messageBox.post(msg, (byte) 0);
        }

        switch (this.state) {
            case 1:
                this.questTitle = _packet.readString();
                this.questDesc = _packet.readString();
                this.questTarget = _packet.readString();
                final byte count = _packet.readByte();
                // Runs before the arrays are replaced, so a selection past the new list, or above
                // 3, falls back to 0.
                if (this.selectedIndex > count - 1 || this.selectedIndex > 3) {
                    this.selectedIndex = 0;
                }
                this.questLines = new String[count];
                this.questStates = new byte[count];
                for (int i = 0; i < count; i++) {
                    this.questLines[i] = _packet.readString();
                    this.questStates[i] = _packet.readByte();
                }
                // Switches to window 24 only if it is not already showing.
                if (GameCanvas.currentWindow != 24) {
                    this.canvas.setState((byte) 24);
                }
                break;
            case 2:
                final byte num = _packet.readByte();
                this.shopItems = new String[num];
                this.shopCounts = new byte[num];
                for (int i = 0; i < num; i++) {
                    this.shopItems[i] = _packet.readString();
                    this.shopCounts[i] = _packet.readByte();
                }

                // The shop list opens only when the confirm dialog is not already active;
                // otherwise the canvas is reset.
                if (!this.canvas.confirmDialog.active) {
                    // Tutorial step 3 fires only when the player is ready and boardPhase is 1.
                    if (this.canvas.isPlayerReady) {
                        switch (this.canvas.boardPhase) {
                            case 1:
                                this.canvas
                                        .setTutorialState(
                                                true,
                                                (byte) 3,
                                                this.canvas.boardPhase);
                                break;
                        }
                    }

                    this.canvas.confirmDialog.open(this.shopItems, false,
                            (byte) 98);
                    // The dialog's data Vector holds, in order, the scene id, the quest step and
                    // shopCounts, and its readers depend on that order.
                    final Vector arg = new Vector();
                    arg.addElement(new short[]{this.sceneId});
                    arg.addElement(new byte[]{this.questStep});
                    arg.addElement(this.shopCounts);
                    this.canvas.confirmDialog.data = arg;

                    if (GameCanvas.currentWindow != 24) {
                        this.canvas.setState((byte) 24);
                    }
                } else {
                    this.canvas.resetAll();
                }
                break;
            case 3:
                // Resets unless the player has already confirmed.
                if (!GameCanvas.confirmed) {
                    this.canvas.resetAll();
                }
                break;
            case 4:
                // Sub-type 1 posts a plain message; 2 and 3 set up a prompt whose optionArgs carry
                // the ids needed for the reply.
                switch (_packet.readByte()) {
                    case 1:
                        this.canvas.messageBox.post(_packet.readString(),
                                (byte) 0);
                        break;
                    case 2: {
                        final byte requestType = _packet.readByte();
                        // The string between the request type and the content is read and
                        // discarded.
                        _packet.readString();
                        final String content = _packet.readString();
                        this.canvas.messageBox.setContent(content, (byte) 0,
                                (byte) 7);
                        final Vector v = new Vector();
                        v.addElement(new short[]{this.sceneId});
                        v.addElement(new byte[]{this.questStep, requestType});
                        this.canvas.messageBox.optionArgs = v;
                        break;
                    }
                    case 3: {
                        final byte requestType = _packet.readByte();
                        _packet.readString();
                        // Two request types are read, each followed by a discarded string.
                        final byte acceptReqType = _packet.readByte();
                        _packet.readString();
                        final String content = _packet.readString();
                        this.canvas.messageBox.setContent(content, (byte) 2,
                                (byte) 24);
                        final Vector v = new Vector();
                        v.addElement(new short[]{this.sceneId});
                        v
                                .addElement(new byte[]{this.questStep,
                                        requestType, acceptReqType});
                        this.canvas.messageBox.optionArgs = v;
                        break;
                    }
                    default:
                        break;
                }
                break;
        }
    }
}
