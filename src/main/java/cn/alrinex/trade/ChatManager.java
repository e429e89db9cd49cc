/*
 * Keeps the client's chat state and draws and drives the chat screen: per-channel message
 * histories, one panel per private conversation, and three display queues for announcements,
 * notices and pre-wrapped system lines. An incoming message goes from onChatMessage to
 * storeMessage, which trims the history to 30 lines, mirrors most channels into list 0, turns
 * inline markup into color-tagged text and routes the result to one queue. Each draw method shows
 * the front entry of its queue and pops it once a frame counter climbs back to zero. The scroll
 * state is shared by storeMessage, drawMessages and both touch handlers: scrollPos is the
 * highlighted row counted from the top of the window, and scrollOffset is how many of the newest
 * lines are skipped. onPointerPressed records where a drag starts, and handleTapOrDrag then reads
 * the drag amount to select a row, open the action dialog or scroll; outgoing text is held in
 * draftText until sendChatPacket sends it.
 */
package cn.alrinex.trade;

import java.util.Vector;

import cn.alrinex.pgup.client.Packet;
import cn.alrinex.game.trade.MenuScreen;
import cn.alrinex.game.trade.UiTexts;

public final class ChatManager implements GameConstants {

    /**
     * Text being composed. sendChatPacket writes it into the packet and then sets it to null, and
     * beginInteraction clears it to "" when called with action true.
     */
    public String    draftText = "";
    /**
     * Set when a tap opens the action dialog, so that the next handleTapOrDrag call only clears it
     * and handles nothing else.
     */
    public boolean   suppressNext;
    /**
     * Channel byte written first into the send packet; set by beginInteraction. Type 2 is limited
     * to one accepted send per 30 seconds, and type 6 adds the target id and a local echo.
     */
    public byte      channelType;
    /**
     * Selected top tab. drawMessages places the highlight image at screenWidth/8 * tabIndex, and
     * onPointerPressed uses the same eighth-of-screen slots for hit tests.
     */
    public byte      tabIndex;
    /**
     * Index into channelLists of the history on screen; 0 is the combined list that storeMessage
     * fills alongside most channels.
     */
    public byte      activeChannel;
    /**
     * Name of the private chat target with color tags stripped by beginInteraction. sendChatPacket
     * only adds the target id when it is non-null.
     */
    public String    targetName;
    /**
     * Pressed scroll button: 0 none, 1 up, 2 down. drawMessages swaps the matching end cap image
     * for markD, and handleTapOrDrag resets it to 0.
     */
    private byte     sideState;
    /**
     * Highlighted row within the visible window, where row 0 is the newest line shown. It is kept
     * in 0..min(visibleRows+1, size)-1 by the scroll code.
     */
    public byte      scrollPos;
    /**
     * Number of newest lines skipped when drawing. drawMessages starts at index
     * size-1-scrollOffset, so lowering it reveals newer lines and raising it reveals older ones.
     */
    public byte      scrollOffset;
    public byte      subTab;
    /**
     * Ten histories, indexed by channel byte. The constructor fills every slot, and storeMessage
     * drops messages whose channel is 10 or more.
     */
    public Vector[]  channelLists = new Vector[10];
    /**
     * One ChatPanel per private partner, matched by the panel's time field against the sender or
     * target id, capped at 20 with the oldest dropped first.
     */
    public Vector    privateChats = new Vector<ChatPanel>();
    /**
     * Each entry is a message already wrapped into lines by Painter.wrapText, queued for channels
     * other than 7 and 9 and shown by drawAnnouncement.
     */
    public Vector    systemMessages = new Vector<String[]>();
    /**
     * Frame counter for drawAnnouncement. It rises by one per call and the front entry is removed
     * when it reaches 0, then it restarts at -50, so each entry stays for 50 drawn frames.
     */
    private byte     noticeTicks  = -50;
    /**
     * Frame counter for drawAnnouncementsPlain. The first announcement needs 100 calls and later
     * ones 50, and each also needs its marquee to loop twice before it is removed.
     */
    private byte     announceTicks = -100;

    /**
     * Frame counter for drawNotice, with the same -100 start and -50 restart as announceTicks.
     */
    private byte marqueeTick = -100;
    /**
     * Formatted channel 7 entries, each a static label followed by a body that
     * drawAnnouncementsPlain scrolls as a marquee.
     */
    public Vector    announcements = new Vector<String>();
    /**
     * Formatted channel 9 entries, consumed by drawNotice.
     */
    public Vector    notices = new Vector<String>();
    /**
     * Size of the scroll window. The largest scrollPos is visibleRows, because the row count is
     * min(visibleRows + 1, size).
     */
    public byte      visibleRows = 7;
    /**
     * Time in milliseconds of the last accepted channel 2 send; 0 means none yet, which lets the
     * first send through and starts the clock.
     */
    public long lastSendTime;
    /**
     * Marker kind (0, 1 or 2) of the highlighted line, recomputed each time drawMessages draws
     * that row and handed to the action dialog.
     */
    public int     lastType;
    /**
     * Chat target id. sendChatPacket writes it after the text for private messages and uses it to
     * find the matching panel.
     */
    public long targetId;
    /**
     * Number parsed from the second '_' field of the highlighted line's markup. Only rewriteMarkup
     * called with true sets it, so it comes from the last drawn highlighted row.
     */
    public long lastValue;
    public String remark;
    /**
     * Set by checkUnreadForSelect when it picks a panel with unread text; cleared by
     * clearChannels.
     */
    public boolean   hasPending;
    /**
     * Copy of the last result of hasUnreadChannels.
     */
    public boolean   hasUnread;
    /**
     * Index in privateChats of the panel picked by checkUnreadForSelect.
     */
    public short selectedIndex;
    GameCanvas canvas;

    public ChatManager(GameCanvas canvas) {
        this.canvas = canvas;
        // Every history slot is created here, so storeMessage, drawMessages and the touch handlers
        // can index any channel below 10 without a null check.
        for (int i = 0; i < channelLists.length; ++i) {
            channelLists[i] = new Vector<ChatLine>();
        }
    }

    /**
     * Replaces whatever canvas.audio held with a new MenuScreen and switches it to mode 7.
     */
    public final void showMenuScreen() {
        canvas.audio = new MenuScreen(canvas);
        canvas.audio.setMode((byte) 7);
    }

    /**
     * 新聊天消息
     * @param channel  频道
     * @param senderId 消息发送者角色id
     * @param content   聊天内容
     */
    public final void onChatMessage(byte channel, long senderId, String content) {
        // Channel 6 carries private messages, which also update the per-partner panels before
        // being stored like any other message.
        if (channel == 6) {
            // Returning here skips storeMessage as well, so private messages from the player or
            // with sender id 0 never reach any history.
            if (senderId == GameCanvas.player.serial || senderId == 0L)
                return;

            boolean createNew = true;
            // The loop does not break, so every panel with this sender id receives the text when
            // the content passes the marker test.
            for (int i = 0; i < privateChats.size(); ++i) {
                ChatPanel chat = (ChatPanel) privateChats.elementAt(i);
                if (chat.time == senderId && content.indexOf("") == -1) {
                    chat.append2(content.substring(content.indexOf("") + 2));
                    createNew = false;
                }
            }

            if (createNew) {
                // Keeps at most 20 private panels by dropping the oldest before adding a new one.
                if (privateChats.size() >= 20) {
                    privateChats.removeElementAt(0);
                }
                // The new panel's display name is the last token splitTokens returns for the
                // content.
                String[] parts = splitTokens(content);
                ChatPanel chat4 = new ChatPanel(canvas, senderId, parts[parts.length - 1].substring(0, parts[parts.length - 1].length()));
                chat4.append2(content.substring(content.indexOf("") + 2));
                privateChats.addElement(chat4);
            }

            // Refreshes the hasUnread flag now that a panel may hold new text.
            hasUnreadChannels();// 设置是否有未读聊天
        }
        storeMessage(channel, senderId, content);
    }

    /**
     * 存储消息
     * @param channel 消息频道
     * @param index 发送者id
     * @param text 聊天内容
     */
    private void storeMessage(byte channel, long index, String text) {
        // One ChatLine object is shared by the channel list and list 0, so both histories point at
        // the same message.
        ChatLine chatMsg = new ChatLine(channel, index, text);
        // A channel of 10 or more is dropped entirely: it is not stored, not queued for display
        // and does not move the scroll state.
        if (channel < channelLists.length) {// 存储消息

            // Trimming before the add keeps each history at 30 lines or fewer.
            if (channelLists[channel].size() >= 30) {// 判断消息是否上限
                channelLists[channel].removeElementAt(0);
            }

            // List 0 is trimmed even for channel 8, which is not added to it afterwards.
            if (channelLists[0].size() >= 30) {// 判断全部频道消息是否上限
                channelLists[0].removeElementAt(0);
            }

            channelLists[channel].addElement(chatMsg);
            // Channel 8, used by addSystemMessage, is kept only in its own list and left out of
            // the combined view.
            if (channel != 8)
            {
                channelLists[0].addElement(chatMsg); // 存储到全部频道
            }
            // color ends up 1 when the first matchMarkers test finds both marker triples, 2 when
            // only the second does, and 0 otherwise or for empty text.
            int color;
            if (text.equals("")) {
                color = 0;
            } else {
                color = matchMarkers(text.substring(text.indexOf("") + 2),
                        new char[] {}, new char[] {}, 1);
                if (color != 1) {
                    color = matchMarkers(text.substring(text.indexOf("") + 2),
                            new char[] {}, new char[] {}, 2);
                }
            }

            // Without markup the payload is the text after the name prefix. With markup,
            // rewriteMarkup replaces the marked span and tints what follows with tag 3 on channel
            // 7 and tag 2 elsewhere, leaving lastValue untouched because it is called with false.
            String payload = null;
            switch (color) {
                case 0:
                    if (text.indexOf("") == -1) {
                        payload = text;
                    } else {
                        payload = text.substring(text.indexOf("") + 2, text.length());
                    }
                    break;
                case 1:
                    payload = rewriteMarkup(text.substring(text.indexOf("") + 2),
                                    false, new char[] {},
                                    new char[] {},
                                    channel == 7 ? Painter.colorTag((byte) 3)
                                            : Painter.colorTag((byte) 2));
                    break;
                case 2:
                    payload = rewriteMarkup(text.substring(text.indexOf("") + 2),
                        false, new char[] {},
                        new char[] {},
                        channel == 7 ? Painter.colorTag((byte) 3)
                                : Painter.colorTag((byte) 2));
                    break;
            }

            // Channel 7 goes to the announcements queue with a tag 3 label. Channel 9 goes to
            // notices with a tag 6 label and tag 5 body, and every other channel is wrapped and
            // queued for the announcement box.
            if (channel == 7) {

                // The label is the channel's short name in brackets, followed by the sender prefix
                // when the text has one.
                String textName = "[" + chatChannelShortNames[channel] + "]"; // 设置类型UI名字

                if (text.indexOf("") == -1) {

                    textName = Painter.colorTag((byte) 3) + textName + Painter.colorTag((byte) 6);
                } else {

                    textName = Painter.colorTag((byte) 3) + textName + Painter.colorTag((byte) 6) + text.substring(0, text.indexOf("") + 2);
                }
                announcements.addElement(textName + "" + Painter.colorTag((byte) 3) + payload);

            } else if (channel == 9) {

                String textName = "[" + chatChannelShortNames[channel] + "]"; // 设置类型UI名字

                if (text.indexOf("") == -1) {

                    textName = (Painter.colorTag((byte) 6) + textName + Painter.colorTag((byte) 5));
                } else {

                    textName = (Painter.colorTag((byte) 6) + textName + Painter.colorTag((byte) 5) + text.substring(0, text.indexOf("") + 2));
                }

                notices.addElement(textName + "" + Painter.colorTag((byte) 5) + payload);
            } else {

                String textName = "[" + chatChannelShortNames[channel] + "]"; // 设置类型UI名字

                if (text.indexOf("") == -1) {

                    textName = (Painter.colorTag((byte) 6) + textName + Painter.colorTag((byte) 5));

                } else {

                    textName = (Painter.colorTag((byte) 6) + textName + Painter.colorTag((byte) 5) + text.substring(0, text.indexOf("") + 2));

                }

                // System lines on channel 8 keep the tag 5 body color, while other channels switch
                // the body to tag 2.
                String lFColor = channel == 8 ? Painter.colorTag((byte) 5) : Painter.colorTag((byte) 2);

                // Wraps to 20 px less than the screen width, matching the 10 px text indent
                // drawAnnouncement uses.
                String[] wText = Painter.wrapText(textName + lFColor + payload, GameCanvas.screenWidth - 20);

                systemMessages.addElement(wText);
            }

            // Moves the highlight down one row so it stays on the same message as the new line
            // pushes rows down, whichever channel is active. For example, with visibleRows 7, 3
            // lines and scrollPos 2, the step gives 3, which exceeds max-1 = 2, so scrollPos is
            // clamped to 2.
            int max = Math.min(visibleRows + 1, channelLists[activeChannel].size());
            ++scrollPos;
            if (scrollPos > max - 1) {
                --max;
                scrollPos = (byte) max;
            }
        }
    }

    /**
     * 绘制消息
     * @param rows 显示的行数
     */
    public final void drawMessages(int rows) {
        // Tiles icon 835 across the width as the tab bar background, using ceil(width / icon
        // width) copies; for example 480 / 100 gives 4 with remainder 80, so 5 tiles are drawn.
        javax.microedition.ui.Image img1 = GameCanvas.loadIcon(835);
        Painter.drawRectIfEnabled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, (byte) 2);
        int w = GameCanvas.screenWidth / img1.getWidth();
        if (GameCanvas.screenWidth % img1.getWidth() > 0) {
            ++w;
        }
        int x = 0;
        for (int i = 0; i < w; ++i) {
            GameUtil.drawImageRegion(GameCanvas.graphics2, img1, 0, 0, img1.getWidth(), img1.getHeight(), 3, img1
                    .getWidth()
                    * i + 0, 0, 20);
        }

        // x now holds the tab bar height, used below to center the tab icons vertically.
        x += img1.getHeight();

        // 选中Tab频道图标
        javax.microedition.ui.Image img2 = GameCanvas.loadIcon(95);
        // Marks the selected tab, with each tab occupying one eighth of the screen width.
        GameUtil.drawImage(GameCanvas.graphics2, img2, (GameCanvas.screenWidth >> 3) * tabIndex, 0, 20);

        // 绘制Tab频道图标
        for (short i = 0; i < canvas.animator.instImages.length; ++i) {
            if (canvas.animator.instImages[i] != null) {
                GameUtil.drawImage(GameCanvas.graphics2, canvas.animator.instImages[i],
                    ((GameCanvas.screenWidth >> 3) - canvas.animator.instImages[i].getWidth() >> 1) + 0 + (GameCanvas.screenWidth >> 3) * i,
                    (x - canvas.animator.instImages[i].getHeight() >> 1), 20);
            }
        }
        // The channel label bar starts a quarter of the tab bar height below the tab bar.
        int barY = (img1.getHeight() >> 2) + x + 0;

        Painter.fillRectPair(0, barY, (GameCanvas.screenWidth + 0), 20, 0, 12222797);

        int tabX = GameCanvas.screenWidth / 20 + 0;

        // Labels sit every screenWidth/10 from screenWidth/20, excluding the last name, which is
        // the same layout onPointerPressed hit-tests. The active channel is drawn in color 3.
        for (int i = 0; i < chatChannelShortNames.length - 1; ++i) {
            Painter.drawTextColored(chatChannelShortNames[i], tabX + (GameCanvas.screenWidth / 10 * i), barY,
                    activeChannel == i ? (byte) 3 : (byte) 1, 20);
        }

        int left = tabX - 18;

        int y = barY + 20;
        int h = 30;
        int len = channelLists[activeChannel].size();
        // max is the index of the newest line shown and first the oldest, so up to rows + 1 lines
        // are drawn. For example, len 12, scrollOffset 0 and rows 7 give indices 11 down to 4.
        int max = len - 1 - scrollOffset;
        int first = max - rows <= 0 ? 0 : max - rows;
        javax.microedition.ui.Image markA = GameCanvas.loadIcon(915);
        javax.microedition.ui.Image markB = GameCanvas.loadIcon(925);
        javax.microedition.ui.Image markC = GameCanvas.loadIcon(935);
        javax.microedition.ui.Image markD = GameCanvas.loadIcon(945);
        // Pixels the scroll thumb moves per message: (rows - 2) * 30 / max(len, rows). With rows 7
        // and len 20 this is 150 / 20 = 7 px.
        int step = (rows - 2) * h / (len <= rows ? rows : len);
        // Top end cap of the scrollbar, shown as markD while the up button is held.
        GameUtil.drawImage(GameCanvas.graphics2, (sideState == 1 ? markD
                : markA), GameCanvas.screenWidth
                - (markA.getWidth() >> 1)
                - ((sideState == 1 ? markD
                        : markA).getWidth() >> 1), y, 20);

        // Middle track pieces fill rows 1 to rows - 2 between the two end caps.
        for (int ry = 1; ry < rows - 1; ++ry) {
            GameUtil.drawImage(GameCanvas.graphics2, markB, GameCanvas.screenWidth
                    - (markA.getWidth() >> 1) - (markB.getWidth() >> 1),
                    ry * h + y, 20);
        }

        // Bottom end cap, drawn with transform 3 and shown as markD while the down button is held.
        GameUtil.drawImageRegion(GameCanvas.graphics2, (sideState == 2 ? markD
                : markA), 0, 0, (sideState == 2 ? markD
                : markA).getWidth(), (sideState == 2 ? markD
                : markA).getHeight(), 3, GameCanvas.screenWidth
                - (markA.getWidth() >> 1) - ((sideState != 2 ? markA
                : markD).getWidth() >> 1) + 1, (rows - 1) * h
                + y, 20);
        // The thumb position follows the absolute position scrollPos + scrollOffset, so scrolling
        // by either field moves it.
        GameUtil.drawImage(GameCanvas.graphics2, markC, GameCanvas.screenWidth
                - (markA.getWidth() >> 1) - (markC.getWidth() >> 1),
                (scrollPos + scrollOffset) * step + y + (markC.getHeight() >> 1), 20);

        String text = null;
        // Rows are laid out top-down from the newest index, so line ry appears at row max - ry.
        for (int ry = max; ry >= first; --ry) {
            ChatLine chatMsg = (ChatLine) channelLists[activeChannel].elementAt(ry);

            // This is the highlighted row, since scrollPos + scrollOffset equals len - 1 - ry
            // exactly when max - ry equals scrollPos.
            if (scrollPos + scrollOffset == len - 1 - ry) {
                // flag marks where the message body begins after the sender prefix: 0 when the
                // prefix marker is absent, otherwise two characters past it.
                int flag = chatMsg.text.indexOf("");
                if (flag == -1)
                {
                    flag = 0;
                }
                else
                {
                    flag += 2;
                }
                // Drawing the highlighted row is what refreshes lastType, and rewriteMarkup with
                // true below refreshes lastValue. The action dialog later reads both values.
                lastType = matchMarkers(chatMsg.text.substring(flag),
                        new char[] {}, new char[] {},
                        1);

                if (lastType != 1) {

                    lastType = matchMarkers(chatMsg.text.substring(flag),
                            new char[] {}, new char[] {},
                            2);
                }
                switch (lastType) {
                    case 0:
                        text = chatMsg.text.substring(flag);
                        break;

                    case 1:
                        text = rewriteMarkup(chatMsg.text.substring(flag),
                                true, new char[] {},
                                new char[] {}, null);
                        break;

                    case 2:
                        text = rewriteMarkup(chatMsg.text.substring(flag),
                                true, new char[] {},
                                new char[] {}, null);
                        break;
                }

                // Translucent band behind the highlighted row, nine tenths of the screen wide.
                Painter.fillTranslucentArea(GameCanvas.graphics2, left, y
                        + scrollPos * h,
                        GameCanvas.screenWidth / 10 * 9, h, true);

                String name = Painter.colorTag((byte) 6) + "[" + chatChannelShortNames[chatMsg.channel] + "]"
                        + Painter.colorTag((byte) 1) + chatMsg.text.substring(0, flag);

                Painter.drawColoredText(name, left, y + 5 + h * (max - ry), (byte) -1, 20);

                text = Painter.colorTag((byte) 1) + text;

                // The highlighted body scrolls in marquee lane 0, which onPointerPressed rewinds
                // to -12 on each press. It starts after the label width minus twice the width of a
                // color tag, in a lane 180 px narrower than the text column.
                Painter.drawMarquee(text, left + javax.microedition.ui.TextFont.stringWidth(name) - (javax.microedition.ui.TextFont.stringWidth(Painter.colorTag((byte) 6)) << 1),
                        y + 5 + h * (max - ry), GameCanvas.screenWidth / 10 * 9 - 180, 0);
            } else {
                int flag = chatMsg.text.indexOf("");
                if (flag == -1)
                {
                    flag = 0;
                }
                else
                {
                    flag += 2;
                }
                // Non-highlighted rows use rewriteMarkup with false, so they never overwrite
                // lastValue.
                int markerType = matchMarkers(chatMsg.text.substring(chatMsg.text.indexOf("") + 2),
                        new char[] {}, new char[] {}, 1);

                if (markerType != 1) {

                    markerType = matchMarkers(chatMsg.text.substring(chatMsg.text.indexOf("") + 2),
                            new char[] {},
                            new char[] {}, 2);
                }
                switch (markerType) {
                    case 0:
                        text = chatMsg.text.substring(flag);
                        break;

                    case 1:
                        text = rewriteMarkup(chatMsg.text.substring(flag),
                                false, new char[] {},
                                new char[] {}, null);
                        break;

                    case 2:
                        text = rewriteMarkup(chatMsg.text.substring(flag),
                                false, new char[] {},
                                new char[] {}, null);
                        break;
                }

                // Clips to the text column so long bodies are cut off instead of running under the
                // scrollbar. The full-screen clip is restored after drawing so later drawing is
                // not clipped.
                GameCanvas.graphics2.setClip(left, 0, GameCanvas.screenWidth / 10
                        * 9, GameCanvas.screenHeight);

                String name;
                name = Painter.colorTag((byte) 6) + "[" + chatChannelShortNames[chatMsg.channel] + "]"
                        + Painter.colorTag((byte) 1) + chatMsg.text.substring(0, flag);
                Painter.drawColoredText(name, left, y + 5 + h * (max - ry),
                        (byte) -1, 20);
                text = Painter.colorTag((byte) 1) + text;
                Painter.drawRichText(text, left + javax.microedition.ui.TextFont.stringWidth(name)
                        - (javax.microedition.ui.TextFont.stringWidth(Painter.colorTag((byte) 6)) << 1),
                        y + 5 + h * (max - ry), (byte) 9, (byte) 1);
                GameCanvas.graphics2.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }

        // Draws the status icons at the bottom, sized from icons 805 and 815, which are the same
        // icons both touch handlers use for their corner hit boxes.
        Painter.drawStatusIcons(5, GameCanvas.screenWidth - GameCanvas.loadIcon(805).getWidth() - 5,
                GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
    }

    /**
    * 绘制通知队列中的第一条滚动消息
    * @param screenHeight 通知栏底边的纵坐标
    * @param screenWidth  通知栏宽度
    */
    public final void drawNotice(int screenHeight, int screenWidth) {

        if (notices.size() > 0) {

            // Counts frames only while a notice is queued, so the counter pauses when the queue is
            // empty.
            ++marqueeTick;

            String notice = (String) notices.elementAt(0);

            // The 30 px bar sits directly above the given bottom edge.
            int y = screenHeight  - 30;

            Painter.fillTranslucentArea(GameCanvas.graphics2, 0, y, screenWidth, 30, true);

            int width = screenWidth;
            // The entry splits into a static label, drawn first, and a body that scrolls in
            // marquee lane 2 to its right, 18 px narrower than the space left.
            String[] parts = Painter.splitString(notice, "");
            GameCanvas.graphics2.setClip(0, y, width, 30);
            Painter.drawRichText(parts[0], 9, y + 5, (byte) -1, (byte) 1);
            Painter.drawMarquee(parts[1], 9 + Painter.measureText(parts[0]), y + 5, width - Painter.measureText(parts[0]) - 18, 2);

            // A notice is removed only after its marquee has looped at least twice and the frame
            // counter has reached 0. The loop count is reset so the next notice needs its own two
            // loops.
            if (Painter.marqueeLoops[2] >= 2 && marqueeTick >= 0) {

                Painter.marqueeLoops[2] = 0;
                marqueeTick = -50;
                notices.removeElementAt(0);
            }

            // Restores the full-screen clip so drawing after this call is not confined to the bar.
            GameCanvas.graphics2.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * 显示公告
     * @param screenHeight 公告底边的纵坐标
     * @param width  公告宽度
     * @param isOpen  是否显示公告
     */
    public final void drawAnnouncement(int screenHeight, int width, boolean isOpen)
    {
        // When isOpen is false the counter does not advance, so a closed box keeps its current
        // message waiting.
        if(!isOpen || systemMessages.size() <= 0)
            return;

        ++noticeTicks;
        String[] systemMessage = (String[]) systemMessages.elementAt(0);
        int charHeight = 20;
        int textNum = systemMessage.length;
        int textOffset = 10;
        // Box height is 20 px per wrapped line plus 10; for example 3 lines give 70 px, ending at
        // screenHeight.
        int backgroundHeight = textNum * charHeight + textOffset;
        int margin = 0;
        int backgroundStartY = screenHeight - (backgroundHeight + margin);

        Painter.fillTranslucentArea(GameCanvas.graphics2, 0, backgroundStartY, width, backgroundHeight, true);
        GameCanvas.graphics2.setClip(0, backgroundStartY, width, backgroundHeight);
        for (int i = 0; i < systemMessage.length; ++i)
        {
            Painter.drawRichText(systemMessage[i], textOffset, backgroundStartY + 3 + i * charHeight, (byte) -1, (byte) 1);
        }

        // The front message is removed after 50 frames whatever its length, and the counter
        // restarts at -50.
        if (noticeTicks >= 0)
        {
            noticeTicks = -50;
            systemMessages.removeElementAt(0);
        }

        GameCanvas.graphics2.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public final void addSystemMessage(String tooltip_Text) {

        // Stores as channel 8 with sender 0: it goes only into list 8 and the announcement box
        // queue. The zero sender also keeps it from opening the action dialog in the message area.
        storeMessage((byte) 8, 0L, tooltip_Text);
    }

    public final void drawAnnouncementsPlain(int screenHeight, int screenWidth) {

        // Same mechanism as drawNotice, but it uses the announcements queue, marquee lane 1 and
        // announceTicks.
        if (announcements.size() > 0) {

            ++announceTicks;

            String notice = (String) announcements.elementAt(0);
            int y = screenHeight - 30;

            Painter.fillTranslucentArea(GameCanvas.graphics2, 0, y, screenWidth, 30, true);

            int width = screenWidth;
            String[] parts = Painter.splitString(notice, "");
            GameCanvas.graphics2.setClip(0, y, width, 30);
            Painter.drawRichText(parts[0], 9, y + 5, (byte) -1, (byte) 1);
            Painter.drawMarquee(parts[1], 9 + Painter.measureText(parts[0]), y + 5,
                    width - Painter.measureText(parts[0]) - 18, 1);

            if (Painter.marqueeLoops[1] >= 2 && announceTicks >= 0) {

                Painter.marqueeLoops[1] = 0;
                announceTicks = -50;
                announcements.removeElementAt(0);
            }

            GameCanvas.graphics2.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * Reads a count byte and then, for each entry, a long serial, a string name and a sex byte.
     * The resulting names are shown in the bag panel list; a count of zero or less posts a message
     * box instead.
     */
    public final void onPrivateListReceived(Packet pkt) {
        Vector panels = new Vector();
        byte count = pkt.readByte();

        if (count > 0) {

            // One column of labels for the panel, one label per received entry.
            String[][] actions = new String[1][count];
            for (int i = 0; i < count; i++) {

                long serialId = pkt.readLong();
                String name = pkt.readString();
                byte sex = pkt.readByte();
                // Each entry becomes a kind-3 Unit holding only its serial and formatted name,
                // passed to the panel as data.
                Unit slot = new Unit(canvas, (byte) 3);
                slot.serial = serialId;
                if (name == null) {
                    name = "";
                }
                int start = name.indexOf('#');
                int end = name.indexOf('@');
                // When '#' comes before '@', the name is rebuilt from '#' onward with a sex color
                // (tag 7 for 2, else tag 8) before the part after '@' and tag 0 at the end;
                // "x#ab@Lan" becomes "#ab@" + tag + "Lan" + tag 0, dropping the "x".
                if (start != -1 && end != -1 && start < end) {
                    name = name.substring(start, end + 1) + (sex == 2 ? Painter.colorTag((byte) 7) : Painter.colorTag((byte) 8)) + name.substring(end + 1, name.length()) + Painter.colorTag((byte) 0);
                }
                slot.name = name;
                actions[0][i] = slot.name;

                panels.addElement(slot);
            }

            Vector data = new Vector();
            data.addElement(panels);
            // The data vector holds one element, the vector of Units, for panel mode 9.
            canvas.bagPanel.open(new String[] { "" }, actions, (byte) 9, data);
            return;
        }

        canvas.messageBox.post("", (byte) 0);
    }

    public final void resetView() {
        tabIndex = 0;
        activeChannel = 0;
        // Math.min with 0 against a non-negative value yields 0, so the highlight goes to the top
        // row. scrollOffset is left unchanged.
        scrollPos = (byte) Math.min(0, channelLists[activeChannel]
                .size()
                - 1 <= 0 ? 0 : channelLists[activeChannel]
                .size() - 1);

        // Switches the canvas to state 71, the window onPointerPressed checks before calling this
        // method again.
        canvas.setState((byte) 71);
    }

    public final void handleTapOrDrag(int x, int y) {

        // Releasing the pointer clears any pressed scroll button look.
        sideState = 0;
        int backW = GameCanvas.loadIcon(805).getWidth();
        int backH = GameCanvas.loadIcon(805).getHeight();
        GameCanvas.loadIcon(815).getWidth();
        GameCanvas.loadIcon(815).getHeight();
        javax.microedition.ui.Image channelBar = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image icon = GameCanvas.loadIcon(915);

        // A tap that just opened the action dialog is followed by one call that only clears the
        // flag.
        if (suppressNext) {

            suppressNext = false;

        } else {

            // 左下角按钮: 对选中消息打开操作框
            if (GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - backH, backW, backH)) {

                if (!chatChannelShortNames[activeChannel].equals("")) {

                    // b is the history index of the highlighted line, size - 1 - scrollPos -
                    // scrollOffset. Histories hold at most 30 lines, so the value fits in a byte.
                    byte b = (byte) (channelLists[activeChannel].size() - 1 - scrollPos - scrollOffset);
                    ChatLine chatMsg = null;
                    if (scrollPos < channelLists[activeChannel].size()) {

                        if (scrollPos < 0) {
                            return;
                        }
                        chatMsg = ((ChatLine) channelLists[activeChannel].elementAt(b));
                    }
                    if (b >= 0) {

                        suppressNext = true;
                        // The dialog data is packed as message, lastValue, lastType and channel,
                        // in that order, for dialog mode 99.
                        canvas.confirmDialog.open(UiTexts.socialMenuOptions[activeChannel], false, (byte) 99);
                        Vector data = new Vector();
                        data.addElement(chatMsg);
                        data.addElement(new long[] { lastValue });
                        data.addElement(new int[] { lastType });
                        data.addElement(new byte[] { activeChannel });
                        canvas.confirmDialog.data = data;

                    } else {

                        if (chatChannelShortNames[activeChannel].equals("")) {
                            return;
                        }

                        suppressNext = true;
                        canvas.confirmDialog.open(UiTexts.socialMenuOptions[activeChannel], false, (byte) 99);
                        Vector data = new Vector();
                        data.addElement(chatMsg);
                        data.addElement(new long[] { lastValue });
                        data.addElement(new int[] { lastType });
                        data.addElement(new byte[] { activeChannel });
                        canvas.confirmDialog.data = data;
                    }
                }

            // 中间消息区
            } else if (GameUtil.isInsideInclusive(x, y, 54, channelBar.getHeight() + (channelBar.getHeight() >> 2) + 20 + 0,
                    GameCanvas.screenWidth / 10 << 3, 240)) {

                // hits[0] is treated as the vertical drag amount in pixels: 30 or less counts as a
                // tap, and more scrolls one row per 30 px.
                if (Math.abs(canvas.combatHud.hits[0]) <= 30) {

                    int last = channelLists[activeChannel].size() - 1 - scrollOffset;
                    // Tests visible rows from the lowest, each 30 px tall. The start index is
                    // min(last, visibleRows), so no more than visibleRows + 1 rows are tested.
                    for (int i = last - (last - visibleRows <= 0 ? 0 : last - visibleRows); i >= 0; --i) {
                        if (GameUtil.isInsideInclusive(x, y, 54,
                                channelBar.getHeight() + (channelBar.getHeight() >> 2) + 20 + i * 30,
                                GameCanvas.screenWidth / 10 << 3, 30)) {
                            // A first tap on a row only moves the highlight there; a second tap on
                            // the already highlighted row opens the dialog. For example, a tap on
                            // row 3 with scrollPos 1 sets scrollPos to 3.
                            if (scrollPos != i) {
                                scrollPos = (byte) i;
                                break;
                            }

                            ChatLine chatMsg;
                            byte b = (byte) (channelLists[activeChannel].size()
                                    - 1 - scrollPos - scrollOffset);
                            if (scrollPos >= channelLists[activeChannel].size()) {
                                chatMsg = null;
                            } else {
                                chatMsg = ((ChatLine) channelLists[activeChannel]
                                        .elementAt(b));
                            }
                            if (b >= 0) {
                                // Lines with sender id 0, such as system messages, get no dialog,
                                // but the tap still ends the search.
                                if (chatMsg.senderId > 0L) {
                                    suppressNext = true;
                                    canvas.confirmDialog.open(
                                            UiTexts.socialMenuOptions[activeChannel], false,
                                            (byte) 99);
                                    Vector v = new Vector();
                                    v.addElement(chatMsg);
                                    v.addElement(new long[] { lastValue });
                                    v.addElement(new int[] { lastType });
                                    v.addElement(new byte[] { activeChannel });
                                    canvas.confirmDialog.data = v;
                                }
                                break;
                            }

                            if (!chatChannelShortNames[activeChannel].equals("")) {

                                suppressNext = true;
                                canvas.confirmDialog.open(
                                        UiTexts.socialMenuOptions[activeChannel], false,
                                        (byte) 99);
                                Vector v = new Vector();
                                v.addElement(chatMsg);
                                v.addElement(new long[] { lastValue });
                                v.addElement(new int[] { lastType });
                                v.addElement(new byte[] { activeChannel });
                                canvas.confirmDialog.data = v;
                                break;
                            }

                            // Returning here skips the resetTimers call at the end.
                            return;
                        }
                    }
                } else if (canvas.combatHud.hits[0] > 0) {

                    // A positive drag moves the highlight up by whole rows. Going past the top
                    // reveals only one newer line, whatever the overflow; for example hits 95
                    // gives 3 steps, scrollPos 1 becomes -2, then scrollOffset goes from 4 to 3
                    // and scrollPos to 0.
                    int steps = Math.abs(canvas.combatHud.hits[0]) / 30;
                    scrollPos = (byte) (scrollPos - steps);
                    if (scrollPos < 0) {
                        if (scrollPos < 0) {
                            --scrollOffset;
                            if (scrollOffset < 0) {
                                scrollOffset = 0;
                            }
                        }
                        scrollPos = 0;
                    }
                } else {

                    // A negative drag moves the highlight down. Past the last row, scrollOffset
                    // grows by one while older lines remain; otherwise it is pinned to size -
                    // maxRow, which for size 20 and visibleRows 7 is 20 - 7 - 1 = 12, showing
                    // indices 7 down to 0.
                    int steps = Math.abs(canvas.combatHud.hits[0]) / 30;
                    int maxRow = Math.min(visibleRows + 1, channelLists[activeChannel].size());
                    scrollPos = (byte) (steps + scrollPos);
                    if (scrollPos > maxRow - 1) {
                        if (scrollPos > maxRow - 1) {
                            if (maxRow - 1 + scrollOffset < channelLists[activeChannel]
                                    .size()
                                    - 1) {
                                ++scrollOffset;
                            } else {
                                scrollOffset = (byte) (channelLists[activeChannel]
                                        .size()
                                        - (maxRow - 1) - 1);
                            }
                        }
                        scrollPos = (byte) Math.max(maxRow - 1, 0);
                    }
                }

            // 上下按钮之外的拖动
            } else if (!GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth
                    - (icon.getWidth() >> 1) - (icon.getWidth() >> 1), channelBar.getHeight() + (channelBar.getHeight() >> 2) + 20,
                    icon.getWidth(), icon.getHeight())
                    && !GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth
                    - (icon.getWidth() >> 1) - (icon.getWidth() >> 1),
                    channelBar.getHeight() + (channelBar.getHeight() >> 2) + 20 + (visibleRows - 1) * 30,
                    icon.getWidth(), icon.getHeight())
                    && Math.abs(canvas.combatHud.hits[0]) > 30) {

                if (canvas.combatHud.hits[0] > 0) {
                    int steps = Math.abs(canvas.combatHud.hits[0]) / 30;
                    scrollPos = (byte) (scrollPos - steps);
                    if (scrollPos < 0) {
                        if (scrollPos < 0) {
                            --scrollOffset;
                            if (scrollOffset < 0) {
                                scrollOffset = 0;
                            }
                        }
                        scrollPos = 0;
                    }
                } else {
                    int steps = Math.abs(canvas.combatHud.hits[0]) / 30;
                    int maxRow = Math.min(visibleRows + 1, channelLists[activeChannel].size());
                    scrollPos = (byte) (steps + scrollPos);
                    if (scrollPos > maxRow - 1) {
                        if (scrollPos > maxRow - 1) {
                            if (maxRow - 1 + scrollOffset < channelLists[activeChannel]
                                    .size()
                                    - 1) {
                                ++scrollOffset;
                            } else {
                                scrollOffset = (byte) (channelLists[activeChannel]
                                        .size()
                                        - (maxRow - 1) - 1);
                            }
                        }
                        scrollPos = (byte) Math.max(maxRow - 1, 0);
                    }
                }
            }

            // Clears the drag tracking once the release has been handled.
            canvas.combatHud.resetTimers();
        }
    }

    public final void onPointerPressed(int x, int y) {
        // Restarts the highlighted row's marquee from offset -12 on each press.
        Painter.marqueeOffsets[0] = -12;
        int windowBackpackX = GameCanvas.loadIcon(805).getWidth();
        int windowBackpackY = GameCanvas.loadIcon(805).getHeight();
        int windowX = GameCanvas.loadIcon(815).getWidth();
        int windowY = GameCanvas.loadIcon(815).getHeight();
        javax.microedition.ui.Image channelBarImg = GameCanvas.loadIcon(835);
        javax.microedition.ui.Image icon = GameCanvas.loadIcon(915);

        // 左下角按钮区域不处理
        if (!GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - windowBackpackY,
                windowBackpackX, windowBackpackY)) {

            // 点击关闭图标
            if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - 5
                    - windowX, GameCanvas.screenHeight - windowY, windowX,
                    windowY)) {

                if (GameCanvas.confirmed) {
                    GameCanvas.currentWindow = 21;

                } else {
                    canvas.resetAll();
                }
            } else {

                // 点击Tab频道图标区
                if (GameUtil.isInsideInclusive(x, y, 0, 0, GameCanvas.screenWidth, channelBarImg.getHeight())) {

                    int iconHeight = GameCanvas.loadIcon(835).getHeight();
                    if (canvas.animator.instImages != null) {

                        for (int i = 0; i < canvas.animator.instImages.length; ++i) {// 点击Tab频道判断
                            if (GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth >> 3) * i, 0, GameCanvas.screenWidth >> 3, iconHeight)) {

                                // Pressing the current tab does nothing. Switching resets the
                                // channel, highlight and sub-tab before the per-tab action runs.
                                if (tabIndex != i) {

                                    tabIndex = (byte) i;
                                    activeChannel = 0;
                                    scrollPos = 0;
                                    subTab = 0;
                                    switch (tabIndex) {
                                    case 0:// 点击聊天频道
                                        // resetView switches to state 71, so it is skipped when
                                        // that window is already current.
                                        if (GameCanvas.currentWindow != 71) {
                                            resetView();
                                        }
                                        break;
                                    case 1:// 私聊列表菜单
                                        sendChannelMenu();// 显示弹出菜单
                                        break;
                                    case 2:
                                        showMenuScreen();
                                        break;
                                    }
                                }
                                break;
                            }

                        }
                    }
                }
                // 消息界面的频道类型判断
                else {
                    if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth / 20,
                            channelBarImg.getHeight() + (channelBarImg.getHeight() >> 2), GameCanvas.screenWidth, 20)) {

                        for (byte g_mq = 0; g_mq < chatChannelShortNames.length - 1; ++g_mq) {
                            // Each label is a 36x20 box at the same positions drawMessages uses.
                            // Pressing the active label does nothing.
                            if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth / 20 + GameCanvas.screenWidth / 10 * g_mq,
                                    channelBarImg.getHeight() + (channelBarImg.getHeight() >> 2), 36, 20)) {
                                if (activeChannel != g_mq) {

                                    activeChannel = g_mq;
                                    // As in resetView, this always evaluates to 0, moving the
                                    // highlight to the top row.
                                    scrollPos = (byte) Math.min(
                                            0,
                                            channelLists[activeChannel].size() - 1 <= 0 ? 0 : channelLists[activeChannel].size() - 1);
                                }
                                break;
                            }
                        }
                    // 上方按钮
                    } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth
                            - (icon.getWidth() >> 1) - (icon.getWidth() >> 1),
                            channelBarImg.getHeight() + (channelBarImg.getHeight() >> 2) + 20, icon.getWidth(), icon.getHeight())) {
                        // The up button steps the highlight one row up. At the top it reveals one
                        // newer line, keeping scrollOffset at 0 or above.
                        if (--scrollPos < 0) {
                            if (scrollPos < 0) {
                                --scrollOffset;
                                if (scrollOffset < 0) {
                                    scrollOffset = 0;
                                }
                            }
                            scrollPos = 0;
                        }
                        // Keeps the up cap drawn as pressed until handleTapOrDrag clears it.
                        sideState = 1;
                    // 下方按钮
                    } else if (GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth
                                    - (icon.getWidth() >> 1) - (icon.getWidth() >> 1),
                                    channelBarImg.getHeight() + (channelBarImg.getHeight() >> 2) + 20 + (visibleRows - 1) * 30,
                                    icon.getWidth(), icon.getHeight())) {

                        int maxRow = Math.min(visibleRows + 1, channelLists[activeChannel].size());

                        // The down button steps the highlight down with the same end-of-window
                        // rules as a downward drag.
                        if (++scrollPos > maxRow - 1) {
                            if (scrollPos > maxRow - 1) {
                                if (maxRow - 1 + scrollOffset < channelLists[activeChannel].size() - 1) {
                                    ++scrollOffset;
                                } else {
                                    scrollOffset = (byte) (channelLists[activeChannel].size() - (maxRow - 1) - 1);
                                }
                            }

                            --maxRow;

                            scrollPos = (byte) Math.max(maxRow, 0);
                        }

                        sideState = 2;
                    // 中间消息区
                    } else if (GameUtil.isInsideInclusive(x, y, 54, channelBarImg.getHeight() + (channelBarImg.getHeight() >> 2) + 20 + 0,
                            GameCanvas.screenWidth / 10 << 3, 240)) {

                        // 记录按下位置  用于滑动触屏
                        canvas.combatHud.levels[0] = 0;
                        canvas.combatHud.counts[0] = y;
                        System.out.println("\u6309\u4e0b\u4e00\u4e2a\u4fe1\u606f-----------------------------");
                    }
                }
            }
        }
    }

    /**
     * Fills the tab menu with the private panels, newest first. For example, panels [A, B, C] are
     * listed as C, B, A.
     */
    public final void sendChannelMenu() {

        String[][] names = new String[1][privateChats.size()];
        String[][] idStrs = new String[1][privateChats.size()];
        int[][] colors = new int[1][privateChats.size()];
        for (int i = privateChats.size() - 1; i >= 0; i--) {

            ChatPanel chatPanel = (ChatPanel) privateChats.elementAt(i);
            names[0][privateChats.size() - 1 - i] = chatPanel.sender;

            // Each row's id string joins the fixed digits, the panel's time field and its sender
            // with '&'.
            idStrs[0][privateChats.size() - 1 - i] = ("6" + chatPanel.time + "&" + "8" + chatPanel.sender);
            colors[0][privateChats.size() - 1 - i] = -1;
        }
        byte[] indices = { 4 };
        String[] headers = { "" };
        String[] ms = { "" };
        String[] faces = { ActionMenu.defaultStateCommand() };
        String[][] cmds = { UiTexts.socialActions };
        String[][] args = { UiTexts.itemKindLabelsAlt };
        // Menu style 4 with one column, the social action commands and item kind labels as the row
        // options.
        canvas.animator.setMenuData(indices, headers, ms, faces, names, idStrs, colors, cmds, args, null, null);
    }

    /**
     * Finds a three-character open sequence and a three-character close sequence, each only where
     * its first occurrences are adjacent, and replaces the span from open to close with the first
     * '_' field inside. Null or empty input returns null.
     */
    private String rewriteMarkup(String text, boolean MouseEntered, char[] open, char[] close, String prefix) {

        if (text != null && !text.equals("")) {

            int startL = text.indexOf(open[0]);
            int startM = text.indexOf(open[1]);
            int startE = text.indexOf(open[2]);
            int endL = text.indexOf(close[0]);
            int endM = text.indexOf(close[1]);
            int endE = text.indexOf(close[2]);
            boolean isStart = startL != -1 && startM != -1 && startE != -1 && startM == startL + 1 && startE == startM + 1;
            boolean isEnd = endL != -1 && endM != -1 && endE != -1 && endM == endL + 1 && endE == endM + 1;
            if (isStart && isEnd) {
                String[] parts = Painter.splitString(text.substring(startE + 1, endL), "_");

                if (parts != null) {

                    // With no prefix the marked span is simply replaced by the name field.
                    if (prefix == null || prefix.equals("")) {

                        text = text.substring(0, startL) + parts[0] + text.substring(endE + 1, text.length());

                    } else {

                        String head = text.substring(0, startL);
                        String name = parts[0];
                        String tail = text.substring(endE + 1, text.length());
                        // If the tail has '|' followed by two more characters, they are read as a
                        // palette index. An index from 1 to PALETTE.length-1 puts the prefix after
                        // the tail's first three characters; an out-of-range or unparsable index
                        // puts it before the tail.
                        int start = tail.indexOf('|');
                        // "|" 后两位数字为颜色序号
                        if (start != -1 && tail.length() > start + 2) {
                            try {

                                int colorIndex = Integer.parseInt(tail.substring(start + 1, start + 3));
                                if (colorIndex < Painter.PALETTE.length && colorIndex > 0) {

                                    tail = tail.substring(0, 3) + prefix + tail.substring(3, tail.length());

                                } else {

                                    tail = prefix + tail;
                                }
                            } catch (Exception e) {

                                tail = prefix + tail;
                            }
                        }
                        // The prefix is added right after the name as well, so it can appear twice
                        // in the result.
                        text = head + name + prefix + tail;
                    }
                    // Only calls with MouseEntered true record the second field as lastValue; a
                    // line without a second field leaves the previous value in place.
                    if (MouseEntered && parts.length > 1) {

                        lastValue = Long.parseLong(parts[1]);
                    }
                }
            }
        } else {

            text = null;
        }

        return text;
    }

    /**
     * Returns defaultValue only when both adjacent triples are found, otherwise 0; null or empty
     * content gives 0. The relative order of the open and close sequences is not checked.
     */
    private static int matchMarkers(String content, char[] open, char[] close, int defaultValue) {

        if (content != null && !content.equals("")) {

            int startL = content.indexOf(open[0]);
            int startM = content.indexOf(open[1]);
            int startE = content.indexOf(open[2]);
            int endL = content.indexOf(close[0]);
            int endM = content.indexOf(close[1]);
            int endE = content.indexOf(close[2]);
            boolean b1 = (startL != -1 && startM != -1 && startE != -1) && (startM == startL + 1) && (startE == startM + 1);
            boolean b2 = (endL != -1 && endM != -1 && endE != -1) && (endM == endL + 1) && (endE == endM + 1);
            if (!b1 || !b2) {
                defaultValue = 0;
            }
        } else {

            defaultValue = 0;
        }
        return defaultValue;
    }

    public final void beginInteraction(byte type,
            String name,
            long displayType,
            boolean action,
            String firstText) {
        // With action true the draft is cleared and appendEvent receives false; with action false
        // the draft is kept and it receives true.
        draftText = action ? "" : draftText;
        GameCanvas.appendEvent(GameCanvas.currentWindow, action ? false : true);
        // A target matching the player's typeId posts a message box and leaves channelType,
        // targetId and targetName unchanged.
        if (displayType == GameCanvas.player.typeId) {

            canvas.messageBox.post("Kh\u00f4ng th\u1ec3 ti\u1ebfn h\u00e0nh Thao t\u00e1c h\u1ea1ng m\u1ee5c n\u00e0y v\u1edbi m\u00ecnh.", (byte) 0);
        } else {
            channelType = type;
            targetId = displayType;
            targetName = Painter.stripTags(name);
            canvas.audio = new MenuScreen(canvas);
            canvas.audio.firstText = firstText;
            // Opens a new MenuScreen in mode 5, passing firstText to it before setting the mode.
            canvas.audio.setMode((byte) 5);
        }
    }

    /**
     * 关闭消息界面并通知服务器
     */
    public final void sendCloseRequest() {
        // Marks the canvas finished before sending packet 11129, which has no body.
        canvas.markFinished();
        Packet pkt = new Packet(11129);
        GameClient.sendMessage(pkt);
    }

    /**
     * 发送聊天包
     */
    public final void sendChatPacket() {
        // A target equal to the player's own serial posts a message box and sends nothing.
        if (targetId == GameCanvas.player.serial) {

            canvas.messageBox.post("Kh\u00f4ng th\u1ec3 Tr\u00f2 chuy\u1ec7n v\u1edbi m\u00ecnh", (byte) 0);
        } else {
            byte inputMode = GameCanvas.player.flags;
            long lastTime = lastSendTime;
            boolean flag;
            // 频道2 发言间隔30秒
            if (channelType != 2) {
                flag = true;
            } else if (lastTime <= 0L) {
                lastSendTime = System.currentTimeMillis();
                flag = true;
            } else if (System.currentTimeMillis() - lastTime > 30000L) {
                lastSendTime = System.currentTimeMillis();
                flag = true;
            } else {
                canvas.messageBox.post("", (byte) 0);
                flag = false;
            }

            if (flag)
            {
                // Packet 10060 carries the channel byte, then the text, then the target id for
                // private messages.
                Packet pkt = new Packet(10060);
                pkt.writeByte(channelType);
                pkt.writeString(draftText);
                if (channelType == 6 && targetName != null && targetId != 0L) {
                    pkt.writeLong(targetId);
                    boolean createNew = true;
                    // Echoes the sent text into every panel for this target, or into a new one,
                    // capped at 20 like onChatMessage, whose name is the last token of the target
                    // name.
                    for (short i = 0; i < privateChats.size(); ++i) {
                        ChatPanel chat3 = (ChatPanel) privateChats.elementAt(i);
                        if (chat3.time == targetId) {
                            chat3.appendUnread("" + draftText);
                            createNew = false;
                        }
                    }
                    if (createNew) {
                        if (privateChats.size() >= 20) {
                            privateChats.removeElementAt(0);
                        }
                        String[] parts = ChatManager.splitTokens(targetName);
                        ChatPanel chat7 = new ChatPanel(canvas, targetId, parts[parts.length - 1].substring(0, parts[parts.length - 1].length()));
                        chat7.appendUnread("" + draftText);
                        privateChats.addElement(chat7);
                    }
                }

                GameClient.sendMessage(pkt);
                // Cleared only after a send, so a refused send keeps the draft.
                draftText = null;
            }
        }
    }

    /**
     * Tests the text for several marker strings in turn. A match yields a one-element array
     * holding the part before or between the markers; otherwise the text is split on '&'. Callers
     * use the last element as a display name.
     */
    public static String[] splitTokens(String text) {

        if (text.indexOf("") != -1) {
            return new String[] { text.substring(0, text.indexOf("")) };
        }
        return text.indexOf("") != -1 && text.indexOf("") != -1 ? new String[] { text.substring(text.indexOf("") + 2, text.indexOf("")) } : text.indexOf("") != -1 ? new String[] { text.substring(0, text.indexOf("")) } : Painter.splitString(text, "&");
    }

    /**
     * Stops at the first panel with unread text and stores the answer in hasUnread as well as
     * returning it.
     */
    public final boolean hasUnreadChannels() {
        boolean found = false;
        hasUnread = false;
        for (short i = 0; i < privateChats.size(); ++i) {
            ChatPanel chat = (ChatPanel) privateChats.elementAt(i);
            if (chat.hasUnread()) {
                found = true;
                hasUnread = true;
                break;
            }
        }
        return found;
    }

    public final boolean checkUnreadForSelect() {
        boolean found = false;
        // When GameCanvas.active2 is false it returns true without scanning. Otherwise it picks
        // the first panel with unread text, records its index, bumps its unread counter and sets
        // hasPending.
        if (GameCanvas.active2) {
            for (short i = 0; i < privateChats.size(); ++i)
            {// 判断私聊
                ChatPanel chat = (ChatPanel) privateChats.elementAt(i);

                if (chat.hasUnread())
                {
                    selectedIndex = i;
                    ++chat.unread;
                    hasPending = true;
                    return true;
                }
            }
            return found;
        }
        return true;
    }

    /**
     * Empties all ten histories but leaves the private panels, display queues and scroll fields as
     * they are.
     */
    public final void clearChannels() { // 清除所有频道消息记录
        for (short i = 0; i < channelLists.length; ++i) {
            channelLists[i].removeAllElements();
        }
        hasPending = false;
        hasUnread = false;
        selectedIndex = 0;
    }
}
