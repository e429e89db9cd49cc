package cn.alrinex.trade;

public final class ItemGridPanel implements ChatConstants
{
    public GameMain game;
    public byte selectedIndex;
    public boolean visible;

    public ItemGridPanel(GameMain game)
    {
        this.game = game;
    }

    public final void show()
    {
        visible = true;
    }

    public final void draw()
    {
        if (!visible)
            return;
        javax.microedition.ui.Image imgFrame = GameMain.loadIcon(0xa);
        if (imgFrame != null)
        {
            int cellH = imgFrame.getHeight();
            int cellW = imgFrame.getHeight();
            javax.microedition.ui.Image imgHeader = GameMain.loadIcon(835);
            TextUtil.fillRectPaint(0, 0, GameMain.screenWidth, GameMain.screenHeight, 0xF5F5E3);
            int headerCount = GameMain.screenWidth / imgHeader.getWidth();
            if (GameMain.screenWidth % imgHeader.getWidth() > 0)
                headerCount++;
            for (int i = 0; i < headerCount; i++)
            {
                GraphicsUtil.drawImageRegion(GameMain.graphics2, imgHeader, 0, 0, imgHeader.getWidth(), imgHeader.getHeight(), 3, i * imgHeader.getWidth() + 0, 0, 0x14);
            }
            String title = "";
            int titleX = GameMain.screenWidth - 72;
            titleX >>= 1;
            int titleY = 0 + (imgHeader.getHeight() - 20 >> 1);
            TextUtil.drawTextColored(title, titleX, titleY, (byte)0, 0x14);
            int gridTop = 0 + imgHeader.getHeight() + 20;
            int startCol = (GameMain.screenWidth - 320 >> 1);
            int totalCells = 43;
            int cols = 8;
            int colWidth = 40;
            int rowHeight = 40;
            for (int idx = 0; idx < totalCells; idx++)
            {
                javax.microedition.ui.Image img = GameMain.loadIcon(idx * 10 + 10);
                int col = idx % cols;
                int row = idx / cols;
                int cx = startCol + col * colWidth;
                int cy = gridTop + row * rowHeight;
                GraphicsUtil.drawImage(GameMain.graphics2, img, cx, cy, 0x14);
            }
            int selCol = selectedIndex % cols;
            int selRow = selectedIndex / cols;
            int selX = startCol + selCol * colWidth;
            int selY = gridTop + selRow * rowHeight;
            int frameX = selX - (colWidth - cellW >> 1);
            int frameY = selY - (rowHeight - cellH >> 1);
            TextUtil.drawFrame(frameX, frameY, 40, 40);
        }
        javax.microedition.ui.Image imgIndicator = GameMain.loadIcon(0x325);
        javax.microedition.ui.Image imgIcon = GameMain.loadIcon(0x32f);
        TextUtil.drawStatusIcons(-1, GameMain.screenWidth - imgIndicator.getWidth() - 5, GameMain.screenHeight - imgIcon.getHeight());
    }
}
