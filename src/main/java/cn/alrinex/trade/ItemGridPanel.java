/*
 * Full-screen icon grid with a header and a selection frame. draw returns at once until show sets
 * visible, and nothing here clears it again. When icon 0xa loads, it fills the screen, tiles the
 * header across the width, and places 43 icons in 8 columns of 40-by-40 cells centred in a
 * 320-pixel-wide grid. It then frames the cell at selectedIndex. The status icons at the bottom
 * right are drawn whether or not icon 0xa loaded.
 */
package cn.alrinex.trade;

public final class ItemGridPanel implements GameConstants
{
    public GameCanvas game;
    public byte selectedIndex;
    public boolean visible;

    public ItemGridPanel(GameCanvas game)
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
        javax.microedition.ui.Image imgFrame = GameCanvas.loadIcon(0xa);
        if (imgFrame != null)
        {
            int cellH = imgFrame.getHeight();
            int cellW = imgFrame.getHeight();
            javax.microedition.ui.Image imgHeader = GameCanvas.loadIcon(835);
            Painter.fillRectPaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0xF5F5E3);
            // Rounds up so a partial tile covers the right edge. For example, a 480-pixel screen
            // with a 100-pixel header gives 4 tiles with 80 pixels left over, so 5.
            int headerCount = GameCanvas.screenWidth / imgHeader.getWidth();
            if (GameCanvas.screenWidth % imgHeader.getWidth() > 0)
                headerCount++;
            for (int i = 0; i < headerCount; i++)
            {
                GameUtil.drawImageRegion(GameCanvas.graphics2, imgHeader, 0, 0, imgHeader.getWidth(), imgHeader.getHeight(), 3, i * imgHeader.getWidth() + 0, 0, 0x14);
            }
            String title = "";
            int titleX = GameCanvas.screenWidth - 72;
            titleX >>= 1;
            int titleY = 0 + (imgHeader.getHeight() - 20 >> 1);
            Painter.drawTextColored(title, titleX, titleY, (byte)0, 0x14);
            // The grid starts 20 pixels below the header.
            int gridTop = 0 + imgHeader.getHeight() + 20;
            // 320 is 8 columns times 40 pixels, so the grid is centred horizontally.
            int startCol = (GameCanvas.screenWidth - 320 >> 1);
            int totalCells = 43;
            int cols = 8;
            int colWidth = 40;
            int rowHeight = 40;
            for (int idx = 0; idx < totalCells; idx++)
            {
                // Icon ids step by 10: 10, 20, ... up to 430 for cell 42.
                javax.microedition.ui.Image img = GameCanvas.loadIcon(idx * 10 + 10);
                int col = idx % cols;
                int row = idx / cols;
                int cx = startCol + col * colWidth;
                int cy = gridTop + row * rowHeight;
                GameUtil.drawImage(GameCanvas.graphics2, img, cx, cy, 0x14);
            }
            // For example, selectedIndex 10 gives column 2, row 1.
            int selCol = selectedIndex % cols;
            int selRow = selectedIndex / cols;
            int selX = startCol + selCol * colWidth;
            int selY = gridTop + selRow * rowHeight;
            // The frame is shifted by half the difference between the 40-pixel cell and the frame
            // image's size.
            int frameX = selX - (colWidth - cellW >> 1);
            int frameY = selY - (rowHeight - cellH >> 1);
            Painter.drawFrame(frameX, frameY, 40, 40);
        }
        javax.microedition.ui.Image imgIndicator = GameCanvas.loadIcon(0x325);
        javax.microedition.ui.Image imgIcon = GameCanvas.loadIcon(0x32f);
        Painter.drawStatusIcons(-1, GameCanvas.screenWidth - imgIndicator.getWidth() - 5, GameCanvas.screenHeight - imgIcon.getHeight());
    }
}
