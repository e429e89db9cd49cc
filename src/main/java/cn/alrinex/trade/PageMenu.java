/*
 * Shows a centred popup that lists packet-supplied entries three per page, with the selected
 * entry's title and wrapped description drawn above the list. loadPages fills the parallel labels,
 * descriptions and options arrays and opens the menu, and paint draws it. onPointerPressed
 * hit-tests the same geometry to close the menu, turn pages, select a row or, on a second tap of
 * the selected row, run its action. selectedIndex and currentPage are shared by all three, so
 * layout changes must be made in paint and onPointerPressed together.
 */
package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import javax.microedition.ui.Image;

public final class PageMenu implements GameConstants
{
    public GameCanvas host;
    public boolean active;
    public String []labels;
    public String [][]descriptions;
    public String [][]options;
    public byte selectedIndex;
    public byte pageCount; //so luong trang
    public byte currentPage; // trang hien tai
    public byte itemCount;
    
    public PageMenu(GameCanvas g)
    {
        host = g;
    }
    
    /**
     * Returns 0 when the menu is inactive and -1 otherwise, whether or not the tap hit anything.
     */
    public final int onPointerPressed(int x, int y)
    {
        if(!active)
            return 0;
  
        Image bg = GameCanvas.loadIcon(495);
        // The panel is 180 plus two background-icon widths wide and centred horizontally; paint
        // computes the same origin.
        int xMenu = (GameCanvas.screenWidth-180-bg.getWidth()*2)>>1;
        int yMenu  = (GameCanvas.screenHeight-220-(bg.getHeight()>>2))>>1;
        if(GameUtil.isInsideInclusive(x,y,xMenu,yMenu,180+bg.getWidth()*2,220+bg.getWidth()))
        {
            if(GameUtil.isInsideInclusive(x,y,xMenu+180+bg.getWidth()*2-GameCanvas.loadIcon(805).getWidth()-5,
                    yMenu+220+bg.getWidth()-GameCanvas.loadIcon(815).getHeight(), // toa do close menu panel
                    GameCanvas.loadIcon(805).getWidth(),
                    GameCanvas.loadIcon(805).getHeight()))
            {
                active = false;
                return -1;
            }
            // Previous-page button at the bottom left; going back a page also moves the selection
            // three entries back, clamped at 0.
            if(GameUtil.isInsideInclusive(x,y, xMenu+45,yMenu+220+bg.getWidth()-20-10, 54, 20))
            {
                if(currentPage<=1)
                {
                    host.messageBox.post("trang th\u1ee9 1 h.nay!",(byte)0);
                    return -1;
                }
                currentPage--;
                if(currentPage<=0)
                    currentPage = 1;
                
                selectedIndex -= 3;
                if(selectedIndex<=0)
                    selectedIndex = 0;
                return -1;
            }else
            if(GameUtil.isInsideInclusive(x,y, xMenu+180+bg.getWidth()*2-99,
                    yMenu+220+bg.getWidth()-20-10, 54, 20))
            {
                // Next-page button at the bottom right; the selection moves three entries forward,
                // clamped to the last entry. E.g. with 7 entries, page 2 and selection 4 become
                // page 3 and selection 6.
                if(currentPage>=pageCount)
                {
                    host.messageBox.post("trang l\u1edbn nh\u1ea5t h.nay!",(byte)0);
                    return -1;
                }
                currentPage++;
                if(currentPage>pageCount)
                    currentPage = pageCount;
                
                selectedIndex += 3;
                if(selectedIndex>=options.length)
                    selectedIndex = (byte)(options.length-1);
                return -1;
            }
            
            // Only the current page's entries are hit-tested: page p covers indices 3(p-1) up to
            // 3p, cut at the entry count, and i % 3 picks the 30-pixel row slot.
            int i = (currentPage-1)*3;
            int imax = currentPage*3;
            if(imax>options.length)
                imax = options.length;
            for(;i<imax;i++)
            {
                if(GameUtil.isInsideInclusive(x,y, xMenu,
                    yMenu+(bg.getWidth())+80+20+(i%3)*30+5, 180+bg.getWidth()*2, 30))
                {
                    // A tap on the already selected row runs its action; a tap on any other row
                    // only selects it.
                    if(selectedIndex == i)
                    {
                        // options[i][1] is the action type and options[i][2] its argument; both
                        // are parsed as decimal integers, so non-numeric text throws
                        // NumberFormatException.
                        switch((byte)Integer.parseInt(options[selectedIndex][1]))
                        {
                            case 1: // tim duong
                                // Route-finding is refused with a message when the player has
                                // mount type 2 and is friendly, or when host.isConnected is set.
                                if(GameCanvas.player.getMountType()==2&&GameCanvas.player.isFriendly())
                                {
                                    host.messageBox.setContent("tr\u1ea1ng th\u00e1i \u0111i theo kh\u00f4ng th\u1ec3 T\u00ecm \u0111\u01b0\u1eddng!",(byte)0,(byte)0);
                                    return -1;
                                }
                                if(host.isConnected)
                                {
                                    host.messageBox.setContent("tr\u1ea1ng th\u00e1i C\u1eafm m\u00e1y kh\u00f4ng th\u1ec3 T\u00ecm \u0111\u01b0\u1eddng!",(byte)0,(byte)0);
                                    return -1;
                                }
                                short groupId = (short)Integer.parseInt(options[selectedIndex][2]);
                                // Uses the first session NPC whose group equals the argument; if
                                // none matches, the menu stays open and nothing else changes.
                                for(int j=0;j<host.session.npcList.size();j++)
                                {
                                    Npc m=(Npc)host.session.npcList.elementAt(j);
                                    if(m!=null&&groupId==m.group)
                                    {
                                        active= false;
                                    
                                        GameCanvas.player.targetId = m.group;
                                        GameCanvas.player.engaged = true;
                                        GameCanvas.player.routeDone = true;
                                        // Player and NPC pixel positions are converted to tiles
                                        // and narrowed to byte before the route request.
                                        byte fx =(byte) MapManager.pixelToTile(GameCanvas.player.posX);
                                        byte fy =(byte) MapManager.pixelToTile(GameCanvas.player.posY);
                                        byte tx = (byte)MapManager.pixelToTile(m.posX);
                                        byte ty = (byte)MapManager.pixelToTile(m.posY);
                                        short dir = host.lastDir;
                                        GameCanvas.player.findPath(fx,fy,tx,ty);
                                        return -1;
                                    }
                                }
                            return -1;
                        case 2: // send request
                            // Closes the menu, calls host.markFinished and sends a packet built
                            // from the numeric argument; other action types do nothing.
                            int id = Integer.parseInt(options[selectedIndex][2]);
                            active= false;
                            host.markFinished();
                            GameCanvas.netClient.sendMessage(new Packet(id));
                            return -1;
                        default:
                        return -1;
                        }
                    }
                     else
                     {
                         selectedIndex = (byte)i;
                     }
                    return -1;
                }
            }
            return -1;
        }
        return -1;
    }
    /**
     * Draws only while active and assumes loadPages ran, so selectedIndex is a valid index into
     * labels and descriptions.
     */
    public final void paint()
    {
        if(!active)
            return;
        Image bg = GameCanvas.loadIcon(495);
        int xMenu = (GameCanvas.screenWidth-180-bg.getWidth()*2)>>1;
        int yMenu  = (GameCanvas.screenHeight-220-(bg.getHeight()>>2))>>1;
        Painter.drawIconText(null, xMenu, yMenu, 180, 220);
        Painter.drawTextColored(labels[selectedIndex], xMenu+((180+bg.getWidth()*2-clearColor.stringWidth(labels[selectedIndex]))>>1),
                yMenu+10-3, (byte)1, 20);
        Painter.drawScrollableList(xMenu+9*2,yMenu+(bg.getWidth()),
		80,descriptions[selectedIndex],0,(byte)-1);
        Painter.drawOutline(xMenu,yMenu+(bg.getWidth())+80+20,xMenu+180+bg.getWidth()*2,yMenu+(bg.getWidth())+80+20);

        int i = (currentPage-1)*3;
        int imax = currentPage*3;
        if(imax>options.length)
            imax = options.length;
        for(;i<imax;i++)
        {
            // Rows sit 30 pixels apart in the same slots that onPointerPressed tests, and the
            // selected row gets a translucent highlight.
            Painter.drawRichText(options[i][0],xMenu+9*2,yMenu+(bg.getWidth())+80+20+(i%3)*30+10,(byte)-1,(byte)1);
            if(selectedIndex==i)
                Painter.fillTranslucentArea(GameCanvas.graphics2, xMenu, yMenu+(bg.getWidth())+80+20+(i%3)*30+5, bg.getWidth()*2+180, 30,true);
        }
        Painter.drawTextColored(currentPage+"/"+pageCount+"trang", GameCanvas.screenWidth>>1,
                yMenu+220+bg.getWidth()-20-10, (byte)1,17);
        Painter.drawStatusIcons(-1, xMenu+180+bg.getWidth()*2-GameCanvas.loadIcon(805).getWidth()-5,
                yMenu+220+bg.getWidth()-GameCanvas.loadIcon(815).getHeight());
    }
    /**
     * Reads a count byte, then for each entry a title, a description wrapped to 216 pixels and a
     * comma-separated option string; a count of 0 leaves the menu inactive with empty arrays.
     */
    public final void loadPages(Packet p)
    {
        selectedIndex = 0;
        itemCount = p.readByte();
        active = itemCount > 0;
        labels = new String[itemCount];
        descriptions = new String[itemCount][];
        options = new String[itemCount][];
        for(int i=0;i<itemCount;i++)
        {
            labels[i] = p.readString();  //tieu de
            descriptions[i] = Painter.wrapText(p.readString(),216); // mo ta
            options[i] = Painter.splitString(p.readString(),",");// label, action type, argument
        }
        currentPage = 1;
        // Page count rounds up to whole pages of three, e.g. 7 entries give 2 + 1 = 3 pages.
        pageCount = (byte) (itemCount/3+(itemCount%3>0?1:0));
    }
}
