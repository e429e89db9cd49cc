/*
 * Conversation buffer for one sender, holding at most 20 lines, plus a modal panel that draws the
 * line at index unread - 1. append2 adds a line and raises only count. appendUnread adds a line,
 * raises unread too, and calls game.audio.markRead with the sender. When the buffer is full,
 * removeOldest shifts everything down one slot first, so new lines always land at index count.
 */
package cn.alrinex.trade;

public final class ChatPanel
{
    public GameCanvas game;
    public long time;

    public byte count;
    public byte unread;
    public String sender;
    /**
     * Fixed 20 slots. Slots from count upward can still hold stale references until overwritten.
     */
    public String[] lines = new String[20];

    public ChatPanel(GameCanvas game, long gameTime, String characterName)
    {
        this.game = game;
        time = gameTime;
        sender = characterName;
        count = 0;
        unread = 0;
    }

    // Returns partFlag when both three-character tags occur as consecutive runs, otherwise 0.
    private static int matchPattern(String text, char[] openTag, char[] closeTag, int partFlag)
    {
        // Each flag requires all three characters present and at consecutive first-occurrence
        // positions.
        boolean allOpen;
        boolean allClose;
        boolean closeMatch;

        if (text != null && !text.equals(""))
        {
            int openIdx0 = text.indexOf(openTag[0]);
            int openIdx1 = text.indexOf(openTag[1]);
            int openIdx2 = text.indexOf(openTag[2]);
            int closeIdx0 = text.indexOf(closeTag[0]);
            int closeIdx1 = text.indexOf(closeTag[1]);
            int closeIdx2 = text.indexOf(closeTag[2]);

            allOpen = openIdx0 != -1 && openIdx1 != -1 && openIdx2 != -1;
            closeMatch = openIdx1 == openIdx0 + 1;
            allOpen = allOpen && closeMatch;
            closeMatch = openIdx2 == openIdx1 + 1;
            allOpen = allOpen && closeMatch;

            allClose = closeIdx0 != -1 && closeIdx1 != -1 && closeIdx2 != -1;
            closeMatch = closeIdx1 == closeIdx0 + 1;
            allClose = allClose && closeMatch;
            closeMatch = closeIdx2 == closeIdx1 + 1;
            allClose = allClose && closeMatch;

            if (!allOpen || !allClose)
            {
                partFlag = 0;
            }
        }
        else
        {
            partFlag = 0;
        }
        return partFlag;
    }

    // Replaces the tagged section with the first "_"-separated part of its content.
    private static String extractText(String raw, char[] openTag, char[] closeTag)
    {
        boolean allOpen;
        boolean allClose;
        boolean closeCheck;

        // Null or empty input returns null rather than the input.
        if (raw == null || raw.equals(""))
        {
            String result = null;
            return result;
        }

        int openIdx0 = raw.indexOf(openTag[0]);
        int openIdx1 = raw.indexOf(openTag[1]);
        int openIdx2 = raw.indexOf(openTag[2]);
        int closeIdx0 = raw.indexOf(closeTag[0]);
        int closeIdx1 = raw.indexOf(closeTag[1]);
        int closeIdx2 = raw.indexOf(closeTag[2]);

        allClose = closeIdx0 != -1 && closeIdx1 != -1 && closeIdx2 != -1;
        closeCheck = closeIdx1 == closeIdx0 + 1;
        allClose = allClose && closeCheck;
        closeCheck = closeIdx2 == closeIdx1 + 1;
        allClose = allClose && closeCheck;

        allOpen = openIdx0 != -1 && openIdx1 != -1 && openIdx2 != -1;
        closeCheck = openIdx1 == openIdx0 + 1;
        allOpen = allOpen && closeCheck;
        closeCheck = openIdx2 == openIdx1 + 1;
        allOpen = allOpen && closeCheck;

        if (allOpen && allClose)
        {
            String innerText = raw.substring(openIdx2 + 1, closeIdx0);
            String[] segments = Painter.splitString(innerText, "_");
            if (segments != null && segments.length > 0)
            {
                raw = raw.substring(0, openIdx0) + segments[0] + raw.substring(closeIdx2 + 1, raw.length());
            }
        }
        return raw;
    }

    /**
     * Only acts when full. For example, count 20 and unread 5 become 19 and 4, slot 0 is dropped,
     * and slot 19 is free for the caller.
     */
    private void removeOldest()
    {
        int i;
        if (count >= 20)
        {
            for (i = 0; i < 19; i++)
            {
                lines[i] = lines[i + 1];
            }
            count = (byte)(count - 1);
            if (unread > 0)
            {
                unread = (byte)(unread - 1);
            }
        }
    }

    public final void append2(String text)
    {
        removeOldest();
        lines[count] = text;
        count = (byte)(count + 1);
    }

    /**
     * True when lines were added through append2 beyond those counted in unread.
     */
    public final boolean hasUnread()
    {
        return unread < count;
    }

    public final void draw()
    {
        javax.microedition.ui.Image panelImage = GameCanvas.loadIcon(0x1EF);
        javax.microedition.ui.Image lineImage = GameCanvas.loadIcon(0x325);
        javax.microedition.ui.Image cornerImage = GameCanvas.loadIcon(0x32F);
        // The width is six eighths of the screen; a 480-pixel screen gives 360. The x position
        // subtracts the panel image width and then divides by 4. With a 40-pixel image: (480 - 360
        // - 40) >> 2 = 20.
        int panelWidth = (GameCanvas.screenWidth >> 3) * 6;
        int panelX = (GameCanvas.screenWidth - panelWidth - panelImage.getWidth());
        panelX >>= 2;
        int panelY = 100;
        // Vertically centred for a 100-pixel-high panel. For example, a 320-pixel screen gives
        // (320 - 100) / 2 = 110.
        panelY = (GameCanvas.screenHeight - panelY);
        panelY /= 2;
        Painter.drawIconText(null, panelX, panelY, panelWidth, 100);
        int titleX = GameCanvas.screenWidth - 36;
        titleX >>= 1;
        int titleY = panelY + 5;
        Painter.drawOutlinedTextColor("chat", titleX, titleY, (byte) 1, (byte) 2, 20);
        String senderLabel = sender + ":";
        int senderX = panelX + 18;
        int senderY = panelY + 30;
        Painter.drawTextColored(senderLabel, senderX, senderY, (byte) 1, 20);

        // Only the single line at index unread - 1 is shown. Nothing is drawn when unread is 0.
        if (unread > 0 && unread <= count)
        {
            int pipeIdx = lines[unread - 1].indexOf("");
            if (pipeIdx == -1)
            {
                pipeIdx = 0;
            }
            else
            {
                pipeIdx += 2;
            }
            String bodyText = lines[unread - 1].substring(pipeIdx);
            int matchResult = matchPattern(bodyText, new char[] { }, new char[] {  }, 1);
            if (matchResult != 1)
            {
                matchResult = matchPattern(bodyText, new char[] { }, new char[] {  }, 2);
            }
            String displayLine = null;
            switch (matchResult)
            {
                case 0:
                    displayLine = lines[unread - 1].substring(pipeIdx);
                    break;
                case 1:
                    displayLine = extractText(lines[unread - 1].substring(pipeIdx), new char[] { }, new char[] { });
                    break;
                case 2:
                    displayLine = extractText(lines[unread - 1].substring(pipeIdx), new char[] { }, new char[] { });
                    break;
            }
            // Wrapped to 360 pixels, with each piece 30 pixels below the previous, starting 46
            // pixels below the panel top.
            String[] wrappedLines = Painter.wrapText(displayLine, 360);

            for (int i = 0; i < wrappedLines.length; i++)
            {
                int lineX = panelX + 36;
                int lineY = panelY + 46;
                lineY += i * 30;
                Painter.drawRichText(wrappedLines[i], lineX, lineY, (byte)9, (byte)1);
            }
        }

        // The status icons sit right of the line image's width and just below the panel, offset by
        // a quarter of the panel image height.
        Painter.drawStatusIcons(
                panelX + lineImage.getWidth(),
                GameCanvas.screenWidth - panelX - (cornerImage.getWidth() << 1),
                panelY - lineImage.getHeight() + 100 + (panelImage.getHeight() >> 2));
    }

    /**
     * Every line added here raises unread along with count, and then notifies the audio manager
     * with this panel's sender.
     */
    public final void appendUnread(String text)
    {
        removeOldest();
        lines[count] = text;
        count = (byte)(count + 1);
        unread = (byte)(unread + 1);
        game.audio.markRead(sender);
    }
}
