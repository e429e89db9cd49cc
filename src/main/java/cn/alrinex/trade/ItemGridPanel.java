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
        javax.microedition.b.o imgFrame = GameMain.loadIcon(0xa);
        if (imgFrame != null)
        {
            int cellH = imgFrame.c();
            int cellW = imgFrame.c();
            javax.microedition.b.o imgHeader = GameMain.loadIcon(835);
            TextUtil.fillRectPaint(0, 0, GameMain.screenWidth, GameMain.screenHeight, 0xF5F5E3);
            int headerCount = GameMain.screenWidth / imgHeader.b();
            if (GameMain.screenWidth % imgHeader.b() > 0)
                headerCount++;
            for (int i = 0; i < headerCount; i++)
            {
                GraphicsUtil.drawImageRegion(GameMain.graphics2, imgHeader, 0, 0, imgHeader.b(), imgHeader.c(), 3, i * imgHeader.b() + 0, 0, 0x14);
            }
            String title = "";
            int titleX = GameMain.screenWidth - 72;
            titleX >>= 1;
            int titleY = 0 + (imgHeader.c() - 20 >> 1);
            TextUtil.drawTextColored(title, titleX, titleY, (byte)0, 0x14);
            int gridTop = 0 + imgHeader.c() + 20;
            int startCol = (GameMain.screenWidth - 320 >> 1);
            int totalCells = 43;
            int cols = 8;
            int colWidth = 40;
            int rowHeight = 40;
            for (int idx = 0; idx < totalCells; idx++)
            {
                javax.microedition.b.o img = GameMain.loadIcon(idx * 10 + 10);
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
        javax.microedition.b.o imgIndicator = GameMain.loadIcon(0x325);
        javax.microedition.b.o imgIcon = GameMain.loadIcon(0x32f);
        TextUtil.drawStatusIcons(-1, GameMain.screenWidth - imgIndicator.b() - 5, GameMain.screenHeight - imgIcon.c());
    }
}
