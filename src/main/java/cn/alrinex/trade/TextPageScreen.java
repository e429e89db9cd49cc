/*
 * Paints a full-screen text reader that shows eight of the items per page under a tiled header
 * strip with a centred title. A footer carries the page indicator, the previous and next labels
 * and a close icon.
 */
package cn.alrinex.trade;

import javax.microedition.ui.Image;

public final class TextPageScreen implements GameConstants
{
	public GameCanvas host;
	public boolean visible;
	public String[] items;
	public String title;
	public byte currentPage;
	public byte pageCount;
	
	public TextPageScreen(GameCanvas g)
	{
		host=g;
	}
	
	public final void paint()
	{
		if(!visible)
			return;
		
		Image bg=GameCanvas.loadIcon(835);
		Painter.fillRectPaint(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight,0xf5f5e3);
		// The tile count rounds up so the header reaches the right edge; e.g. a width of 240 with
		// 100-pixel tiles needs 3 tiles.
		int tileCount=GameCanvas.screenWidth/bg.getWidth();
		if(GameCanvas.screenWidth%bg.getWidth()>0)
			tileCount++;
		
		for(int col=0;col<tileCount;col++)
		{
			GameUtil.drawImageRegion(GameCanvas.graphics2, bg, 0, 0,
				bg.getWidth(), bg.getHeight(), 3, 0+bg.getWidth()*col, 0,
				20);
		}
		// Shift binds looser than minus, so these compute (width - title length * 18) / 2 and
		// (header height - 20) / 2.
		Painter.drawTextColored(title,GameCanvas.screenWidth-(title.length()*18)>>1,0+(bg.getHeight()-20>>1), (byte)0, 20);
		int yBeginHeat=bg.getHeight()+0;
		// eight lines per page
		int line=currentPage-1<<3;
                // Page p starts at item 8(p-1); on a short last page the end becomes start +
                // length % 8, so 19 items on page 3 show items 16 to 18.
                int imax = line+8;
                if(imax>items.length)
                    imax = line+items.length%8;
		for(;line<imax;line++)
		{
			Painter.drawRichText("|01"+items[line], GameCanvas.screenWidth>>2, yBeginHeat+((line-(currentPage-1<<3))*30)+10, (byte)9, (byte)1);
		}
		Painter.drawTextColored(currentPage+"/"+pageCount+"trang", GameCanvas.screenWidth>>1,
	                GameCanvas.screenHeight-20, (byte)1,17);
		Painter.drawTextColored("trang tr\u01b0\u1edbc", (GameCanvas.screenWidth>>1)-(GameCanvas.screenWidth>>2),
	                GameCanvas.screenHeight-20, (byte)1,17);
		Painter.drawTextColored("trang sau", (GameCanvas.screenWidth>>1)+(GameCanvas.screenWidth>>2),
	                GameCanvas.screenHeight-20, (byte)1,17);
		 Painter.drawStatusIcons(-1, GameCanvas.screenWidth-GameCanvas.loadIcon(805).getWidth()-5,
	                GameCanvas.screenHeight-GameCanvas.loadIcon(815).getHeight());
	}
}
