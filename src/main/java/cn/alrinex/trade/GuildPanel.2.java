package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.ui.Graphics;
import javax.microedition.ui.Image;

/**
 * Draws and handles input for several panel windows, and builds the packets those windows send.
 */
public final class GuildPanel implements GameConstants {
 byte bonusMode;
 public long[] itemIds;
 public byte mode2;
 public String[] labels;
 public byte mode;
 public boolean busy;
 private Hashtable slotItems;
 private boolean hasBonusIcon;
 private int displayPoints;
 private byte itemCursor;
 int[][] grid;
 private String[] labels3;
 private int[] stats;
 private String name2;
 private byte hasAction;
 private byte attack2;
 private byte pageCount;
 private byte defense2;
 private short avatarId;
 private boolean isBigLayout;
 private byte bonusTier;
 private Vector bagItems;
 private int goldAmount;
 private boolean canOpenMenu;
 public byte selectedIndex;
 public byte selectedRow;
 public byte activeTab;
 public byte bagRow;
 public byte tab;
 public Item selectedItem;
 public int[] counts3;
 public int freePoints;
 public int colCount;
 public int maxCount;
 public int scrollY;
 public Vector items3;
 public Vector altItems;
 public final byte panelKind;
 GameCanvas game;

 /**
  * Draws the creature info panel below the frame.
  *
  * @return y position of the footer image
  */
 private int drawStatPanel(final int[] spanX,final int[] spanY,final int[] originX,final int[] originY){
  int n=0;
  n+=drawBackground(spanX,spanY,originX,originY);
  final Image eq=GameCanvas.loadIcon(645);
  final Image eb=GameCanvas.loadIcon(655);
  GameUtil.drawImage(GameCanvas.graphics2,GameCanvas.loadIcon(555),0,n,Graphics.TOP | Graphics.LEFT);
  final AnimationPlayer animPlayer=game.getCreature(this.avatarId);
  if(animPlayer != null){
   final Image s=GameCanvas.loadIcon(isBigLayout ? 625:665);
   GameUtil.drawImage(GameCanvas.graphics2,s,GameCanvas.loadIcon(555).getWidth() - s.getWidth(),
     s.getHeight() / 2 + n,Graphics.TOP | Graphics.LEFT);
   if(this.hasBonusIcon){
    final Image bcimg=GameCanvas.loadIcon(1165);
    GameUtil.drawImage(GameCanvas.graphics2,bcimg,
      GameCanvas.loadIcon(555).getWidth() - bcimg.getWidth() - s.getWidth(),bcimg.getHeight() / 2 + n,
      Graphics.TOP | Graphics.LEFT);
   }
   // The strip height is rounded down to a multiple of 4 before the offset, e.g. 137 becomes 136.
   animPlayer.drawFrame(GameCanvas.loadIcon(555).getWidth() >> 1,
     (GameCanvas.loadIcon(555).getHeight() >> 2 << 2) + n - 4,
     game.frameData[2],false);
   animPlayer.advance(game.frameData[2]);
  }
  String name=null;
  // Any hasAction other than 0, 1 or 2 leaves name null.
  switch(this.hasAction){
   case 0:{
    name=Painter.colorTag((byte)1)+"hoang dã";
    break;
   }
   case 1:{
    name=Painter.colorTag((byte)6)+"bảo bảo";
    break;
   }
   case 2:{
    name=Painter.colorTag((byte)6)+"đời thứ 2";
    break;
   }
  }
  Painter.drawColoredText(name,9,n,(byte)-1,Graphics.TOP | Graphics.LEFT);
  final int gridWidth=GameCanvas.loadIcon(555).getWidth() >> 3;
  String[] p_cal={name2,defense2 + "",(bonusTier == 0) ? "thư":"hùng",attack2 + "",""};
  // pageCount counts half icons. Each loop step draws eb with its mirror, and the lone eb at
  // lastCol adds a left half. For example, 5 gives two pairs and a half at column 2, while 4 gives
  // two pairs and redraws the left half of column 1.
  final byte openCount=(byte)(pageCount >> 1);
  final byte lastCol=(byte)(pageCount % 2 + (openCount - 1));
  // Slot images fill columns of four rows: index >> 2 picks the column a third of the screen wide
  // and index & 3 picks the row, so index 4 starts the second column.
  for(int I_SWORD=0;I_SWORD < game.battleState.slotImages.length;I_SWORD++){
   int x=gridWidth * 10 + (I_SWORD >> 2) * (GameCanvas.screenWidth / 3);
   int y=n + ((I_SWORD & 3) * game.battleState.slotImages[I_SWORD].getHeight());
   GameUtil.drawImage(GameCanvas.graphics2,game.battleState.slotImages[I_SWORD],x,y,Graphics.TOP | Graphics.LEFT);
   // p_cal has five entries, so slotImages must not hold more than five images or this index goes
   // out of bounds.
   if(p_cal[I_SWORD] != null)
    Painter.drawTextColored(p_cal[I_SWORD],(game.battleState.slotImages[I_SWORD].getWidth() >> 1) * 3 + x,
      (game.battleState.slotImages[I_SWORD].getHeight() - 20 >> 1) + y,(byte)1,Graphics.TOP | Graphics.LEFT);
   // Only the last slot row gets the icon strips to the right of its image.
   if(I_SWORD >= game.battleState.slotImages.length - 1){
    // each icon is drawn together with a mirrored copy beside it
    for(int I_BUFF=0;I_BUFF < 5;I_BUFF++){
     GameUtil.drawImage(GameCanvas.graphics2,eq,(game.battleState.slotImages[I_SWORD].getWidth() >> 1) * 3 + x
       + (eq.getWidth() << 2) * I_BUFF,(game.battleState.slotImages[I_SWORD].getHeight() - eq.getHeight() >> 1) + y,
       Graphics.TOP | Graphics.LEFT);
     GameUtil.drawImageRegion(
       GameCanvas.graphics2,eq,0,0,eq.getWidth(),eq.getHeight(),2,(game.battleState.slotImages[I_SWORD].getWidth() >> 1) * 3 + x
       + (eq.getWidth() << 2) * I_BUFF + eq.getWidth(),(game.battleState.slotImages[I_SWORD].getHeight() - eq.getHeight() >> 1) + y,
      Graphics.TOP | Graphics.LEFT);
    }
    if(pageCount > 0){
     for(int I_EQ=0;I_EQ < openCount;I_EQ++){
      GameUtil.drawImage(GameCanvas.graphics2,eb,(game.battleState.slotImages[I_SWORD].getWidth() >> 1) * 3 + x
        + (eb.getWidth() << 2) * I_EQ,(game.battleState.slotImages[I_SWORD].getHeight() - eb.getHeight() >> 1) + y,
        Graphics.TOP | Graphics.LEFT);
      GameUtil.drawImageRegion(
        GameCanvas.graphics2,eb,0,0,eb.getWidth(),eb.getHeight(),2,(game.battleState.slotImages[I_SWORD].getWidth() >> 1) * 3 + x
        + (eb.getWidth() << 2) * I_EQ + eb.getWidth(),(game.battleState.slotImages[I_SWORD].getHeight() - eb.getHeight() >> 1) + y,
       Graphics.TOP | Graphics.LEFT);
     }
     GameUtil.drawImage(GameCanvas.graphics2,eb,(game.battleState.slotImages[I_SWORD].getWidth() >> 1) * 3 + x
       + (eb.getWidth() << 2) * lastCol,(game.battleState.slotImages[I_SWORD].getHeight() - eb.getHeight() >> 1) + y,
       Graphics.TOP | Graphics.LEFT);
    }
   }
  }
  switch(GameCanvas.currentWindow){
   case 81:{
    // Slot items are keyed by the decimal string of the slot index, and row placement reads
    // slotImages[0..2], so at least three slot images are needed.
    for(int I_EQ=0;I_EQ < 3;I_EQ++){
     int x=gridWidth * 10 + I_EQ * 42;
     x+=GameCanvas.screenWidth / 3;
     int y=n + (game.battleState.slotImages[I_EQ].getHeight() << 1);
     final int size=Painter.iconWidth(x,y);
     final Item item=(Item)slotItems.get(""+I_EQ);
     if(item != null){
      item.drawItem(x,y,false,Graphics.TOP | Graphics.LEFT);
      item.drawMarker(x,y);
     }
     // With hasAction 0 every slot is shaded, whether or not it holds an item.
     if(hasAction == 0)
      Painter.fillTranslucentArea(GameCanvas.graphics2,x,y,size,size,false);
     if(selectedIndex == I_EQ)
      Painter.drawFrame(x,y,size,size);
    }
    break;
   }
   case 80:{
    Painter.drawTextColored("Điểm:" + displayPoints,
      gridWidth * 10 + (GameCanvas.screenWidth / 3),n + 40,(byte)1,Graphics.TOP | Graphics.LEFT);
    break;
   }
  }
  // The footer sits 9/8 of the strip height lower, divided first: a height of 100 gives 12 * 9 =
  // 108.
  n+=(GameCanvas.loadIcon(555).getHeight() >> 3) * 9;
  GameUtil.drawImage(GameCanvas.graphics2,GameCanvas.loadIcon(865),GameCanvas.screenWidth - GameCanvas.loadIcon(865).getWidth() >> 1,n,Graphics.TOP | Graphics.LEFT);
  return n;
 }

 private void sendOption(byte run){
  game.markFinished();
  // Each sender writes its bytes in the order the server reads them, after marking the game
  // finished.
  final Packet p=new Packet(10708);
  p.writeByte(run);
  GameCanvas.netClient.sendMessage(p);
 }

 private void sendOptionPair(byte a,byte b){
  game.markFinished();
  final Packet p=new Packet(10269);
  p.writeByte(a);
  p.writeByte(b);
  GameCanvas.netClient.sendMessage(p);
 }

 private void sendReset(byte action){
  game.markFinished();
  final Packet p=new Packet(10705);
  p.writeByte(action);
  GameCanvas.netClient.sendMessage(p);
 }

 private void sendResetPair(byte a,byte b){
  game.markFinished();
  final Packet p=new Packet(10468);
  p.writeByte(a);
  p.writeByte(b);
  GameCanvas.netClient.sendMessage(p);
 }

 /**
  * Unlike the other senders this one is static and does not call markFinished.
  */
 private static void sendToggle(byte command){
  final Packet p=new Packet(10735);
  p.writeByte(command);
  GameCanvas.netClient.sendMessage(p);
 }

 private void sendToggleWithValue(byte a,byte b){
  game.markFinished();
  final Packet p=new Packet(10465);
  p.writeByte(a);
  p.writeByte(b);
  GameCanvas.netClient.sendMessage(p);
 }

 private int drawCharacterPanel(final int[] spanX,final int[] spanY,final int[] originX,final int[] originY,final String title){
  int n=0;
  n+=drawFrame(spanX,spanY,originX,originY,title);
  final Image strip=GameCanvas.loadIcon(555);
  GameUtil.drawImage(GameCanvas.graphics2,strip,0,n,Graphics.TOP | Graphics.LEFT);
  game.drawEntity((strip.getWidth() >> 1) - GameCanvas.player.offsetX,(strip.getHeight() >> 1) + n - GameCanvas.player.offsetY,new byte[]{GameCanvas.player.level,GameCanvas.player.rank,GameCanvas.player.job});
  final String[] p_cal={GameCanvas.player.name,
          GameStrings.characterAttributes[1][GameCanvas.player.rank + 1],"" + (int)GameCanvas.player.flags,
          GameStrings.characterNames[(GameCanvas.player.rank)][GameCanvas.player.job],"",
          GameStrings.characterAttributes[0][GameCanvas.player.level + 1],
          GameCanvas.player.maxHp + "/" + GameCanvas.player.hp,
          GameCanvas.player.attack + "/" + GameCanvas.player.defense};
  for(int c=0;c < game.battleState.statImages.length;c++){
   int x=(strip.getWidth() >> 3) * 10 + (c % 2) * (GameCanvas.screenWidth / 3);
   int y=n + (c >> 1) * game.battleState.statImages[c].getHeight();
   GameUtil.drawImage(GameCanvas.graphics2,game.battleState.statImages[c],x,y,Graphics.TOP | Graphics.LEFT);
   if(p_cal[c] != null)
    Painter.drawStyledText(p_cal[c],x + (game.battleState.statImages[c].getWidth() >> 1) * 3,y + (game.battleState.statImages[c].getHeight() - 20 >> 1),(byte)9,(byte)1);
  }
  n+=(strip.getHeight() >> 3) * 9;
  final Image img=GameCanvas.loadIcon(865);
  if(img != null)
   GameUtil.drawImage(GameCanvas.graphics2,img,GameCanvas.screenWidth - img.getWidth() >> 1,n,Graphics.TOP | Graphics.LEFT);
  return n;
 }

 private int drawFrame(final int[] spanX,final int[] spanY,final int[] originX,final int[] originY,final String title){
  int n=0;
  Painter.drawRectIfEnabled(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight,(byte)2);
  final Image strip=GameCanvas.loadIcon(835);
  // Round the tile count up so the last partial tile still covers the right edge, e.g. width 240
  // with 100-wide tiles gives 3.
  int c=GameCanvas.screenWidth / strip.getWidth();
  if(GameCanvas.screenWidth % strip.getWidth() > 0)
   c++;
  for(int I_FILL=0;I_FILL < c;I_FILL++)
   GameUtil.drawImageRegion(
     GameCanvas.graphics2,strip,0,0,strip.getWidth(),strip.getHeight(),3,I_FILL * strip.getWidth()
     + 0,n,Graphics.TOP | Graphics.LEFT);
  n+=strip.getHeight();
  if(game.animator.frameImages != null){
   // Tab positions are in eighths of the screen, shifted by the HUD offset converted to whole
   // eighths.
   GameUtil.drawImage(GameCanvas.graphics2,GameCanvas.loadIcon(95),(GameCanvas.screenWidth
     >> 3) * (tab + (game.combatHud.offsets[0] / (GameCanvas.screenWidth >> 3))),
    0,Graphics.TOP | Graphics.LEFT);
   for(int I_TITLE=0;I_TITLE < game.animator.frameImages.length;I_TITLE++){
    if(game.animator.frameImages[I_TITLE] != null)
     GameUtil.drawImage(GameCanvas.graphics2,game.animator.frameImages[I_TITLE],spanX[0] + originX[0] + 0 +
       ((GameCanvas.screenWidth >> 3) - game.animator.frameImages[I_TITLE].getWidth() >> 1) + (GameCanvas.screenWidth >> 3) * I_TITLE,
       (n + (spanY[0] + originY[0]) - game.animator.frameImages[I_TITLE].getHeight()) >> 1,
       Graphics.TOP | Graphics.LEFT);
   }
  }else
   Painter.drawTextColored(title,GameCanvas.screenWidth - title.length() * 18 >> 1,strip.getHeight() - 20 >> 1,(byte)1,Graphics.TOP | Graphics.LEFT);
  // The returned height is the strip height plus a quarter of it, where panel content starts.
  n+=strip.getHeight() >> 2;
  return n;
 }

 /**
  * Static and sent without markFinished.
  */
 public static void sendMoneyRequest(final long run){
  final Packet p=new Packet(11115);
  p.writeLong(run);
  GameCanvas.netClient.sendMessage(p);
 }

 private void updateSelected(){
  if(GameCanvas.currentWindow != 22){
   final int w0=GameCanvas.loadIcon(555).getWidth();
   int height=GameCanvas.loadIcon(835).getHeight();
   height+=(GameCanvas.loadIcon(555).getHeight() >> 3) * 10;
   int x=(w0 >> 1) - GameCanvas.player.offsetX + 0;
   x+=selectedIndex * 42;
   int y=height + 20;
   y+=(selectedRow - 2) * 42;
   // The old tooltip is released even when the index is past the list end, so no tooltip is left
   // showing then.
   release();
   // Item rows start at selectedRow 2 with eight items per row, e.g. row 3, column 4 gives index
   // 12; rows above 2 clamp to 0.
   final int I_SELECTED=Math.max(0,((selectedRow - 2) << 3) + selectedIndex);
   if(I_SELECTED < items3.size()){
    final Item item=(Item)items3.elementAt(I_SELECTED);
    x+=36;
    y+=36;
    showItemTooltip(item,x,y);
   }
  }
 }

 private void updateFocusedSlot(){
  if(busy){
   // 294 is seven 42-pixel cells, centered horizontally.
   final int x0=GameCanvas.screenWidth - 294 >> 1;
   final int y0=GameCanvas.screenHeight - ((itemCursor % 6 > 0 ? 1:0) + (itemCursor >> 3) + 3) * 42 >> 1;
   // altItems is laid out six per row, e.g. activeTab 8 is row 1, column 2.
   final int pageY=activeTab / 6;
   final int colX=activeTab % 6;
   int x=x0 + 21;
   x+=colX * 42 + 2;
   int y=y0 + 42;
   y+=pageY * 42;
   release();
   if(activeTab < altItems.size()){
    final Item item=(Item)altItems.elementAt(activeTab);
    x+=36;
    y+=36;
    showItemTooltip(item,x,y);
   }
  }
 }

 public final void handlePointerPressed(final int x,final int y){
  final Image spin=GameCanvas.loadIcon(75);
  final Image strip=GameCanvas.loadIcon(835);
  final int correct_width=GameCanvas.loadIcon(805).getWidth();
  final int correct_height=GameCanvas.loadIcon(805).getHeight();
  final int cancel_width=GameCanvas.loadIcon(815).getWidth();
  final int cancel_height=GameCanvas.loadIcon(815).getHeight();
  if(GameUtil.isInsideInclusive(x,y,0 + 5,GameCanvas.screenHeight - correct_height,correct_width,correct_height)){
   boolean sent=false;
   // sent only turns true if some counts3 entry is non-zero, i.e. points were moved this session.
   for(int c=0;c < stats.length;c++){
    if(counts3[c] != 0)
     sent=true;
   }
   // Nothing is confirmed while a message box is already up; which notice is shown depends on
   // whether free points remain.
   if(game.messageBox.visible || !sent){
    if(freePoints != 0)
     game.messageBox.post("chưa phân bổ điểm tiềm năng",(byte)0);
    else
     game.messageBox.post("ko có điểm tiềm năng！",(byte)0);
    return;
   }
   game.messageBox.setContent("x.nhận lưu điểm thuộc tính？",(byte)2,(byte)5);
   final Vector data=new Vector();
   // The current window id travels with the confirm box so its answer knows which panel asked.
   data.addElement(new byte[]{GameCanvas.currentWindow});
   game.messageBox.args=data;
  }else if(GameUtil.isInsideInclusive(x,y,GameCanvas.screenWidth - cancel_width,GameCanvas.screenHeight - 5 - cancel_height,cancel_width,cancel_height)){
   if(!game.messageBox.visible){
    tab=0;
    game.battleState.resetSelection();
    game.resetAll();
   }
  }else if(!GameUtil.isInsideInclusive(x,y,0,0,GameCanvas.screenWidth,strip.getHeight())){
   int height=0;
   height+=(strip.getHeight() >> 2) * 5;
   height+=(GameCanvas.loadIcon(555).getHeight() >> 3) * 9;
   for(byte I_BTN=0;I_BTN < 5;I_BTN++){
    // Five bars spaced 1.5 bar heights apart; a first tap only selects the row and a second tap
    // adjusts it.
    if(GameUtil.isInsideInclusive(x,y,game.battleState.barImages[I_BTN].getWidth() >> 1,height + (game.battleState.barImages[I_BTN].getHeight() >> 1) * (I_BTN % 5) * 3 + game.battleState.barImages[I_BTN].getHeight(),game.battleState.barImages[I_BTN].getWidth() + spin.getWidth() * 7,game.battleState.barImages[I_BTN].getHeight())){
     if(selectedRow != I_BTN)
      selectedRow=I_BTN;
     else{
      // left part of the row lowers the value, right part raises it
      if(GameUtil.isInsideInclusive(x,y,game.battleState.barImages[I_BTN].getWidth() + spin.getWidth(),height + (game.battleState.barImages[I_BTN].getHeight() >> 1) * selectedRow * 3 + game.battleState.barImages[I_BTN].getHeight(),spin.getWidth() * 3,game.battleState.barImages[I_BTN].getHeight())){
       // Points move one at a time between freePoints and counts3, so their sum stays fixed and
       // neither goes below zero.
       if(counts3[selectedRow] > 0){
        counts3[selectedRow]--;
        freePoints++;
       }
      }else if(GameUtil.isInsideInclusive(x,y,game.battleState.barImages[I_BTN].getWidth() + spin.getWidth() * 6,height + (game.battleState.barImages[I_BTN].getHeight() >> 1) * selectedRow * 3 + game.battleState.barImages[I_BTN].getHeight(),spin.getWidth() * 3,game.battleState.barImages[I_BTN].getHeight())){
       if(freePoints > 0){
        counts3[selectedRow]++;
        freePoints--;
       }
      }
     }
     break;
    }
   }
   // Every tap below the header updates the tutorial state, even one that hits no bar.
   game.setTutorialState(game.isPlayerReady,(byte)0x2,(byte)0);
  }else{
   // Taps on the header strip only record the x position; y is pinned to 0.
   game.combatHud.cursorX[0]=x;
   game.combatHud.cursorY[0]=0;
  }
 }

 public final void sendSpendPoints(final long qty){
  game.markFinished();
  final Packet p=new Packet(10714);
  p.writeByte((byte)0);
  p.writeLong(qty);
  GameCanvas.netClient.sendMessage(p);
 }

 public final void readItemList(final Packet packet){
  final Vector p=new Vector();
  final long invokerID=packet.readLong();
  // The count byte is read as unsigned, 0 to 255.
  final int count=packet.readByte() & 0xff;
  for(int I_LIST=0;I_LIST < count;I_LIST++){
   final long id=packet.readLong();
   final byte text=packet.readByte();
   final short I_TEXT=packet.readShort();
   final String b=packet.readString();
   final byte rank=packet.readByte();
   final byte color=packet.readByte();
   final byte btype=packet.readByte();
   final byte rank2=packet.readByte();
   final byte flag=packet.readByte();
   // Fields must be read in the order the server writes them; the Item constructor takes them in a
   // different order.
   p.addElement(new Item(id,color,I_TEXT,text,b,rank,(byte)0x2,btype,rank2,flag));
  }
  final Vector ids=new Vector();
  // The invoker id is stored even when the list is empty, as a one-element vector holding a long
  // array.
  ids.addElement(new long[]{invokerID});
  game.listPanel.items=ids;
  if(count <= 0){
   game.messageBox.post("ko có đạo cụ!",(byte)0);
  }else
   game.listPanel.open(p,"bảng liệt kê đạo cụ",(byte)101);
 }

 public final void handleTabClick(final int x,final int y){
  final int correct_width=GameCanvas.loadIcon(805).getWidth();
  final int correct_height=GameCanvas.loadIcon(805).getHeight();
  final int cancel_width=GameCanvas.loadIcon(815).getWidth();
  final int cancel_height=GameCanvas.loadIcon(815).getHeight();
  final Image strip=GameCanvas.loadIcon(835);
  if(!GameUtil.isInsideInclusive(x,y,0 + 5,GameCanvas.screenHeight - correct_height,correct_width,correct_height)){
   if(GameUtil.isInsideInclusive(x,y,GameCanvas.screenWidth - 5 - cancel_width,GameCanvas.screenHeight - cancel_height,cancel_width,cancel_height)){
    game.resetAll();
   }else if(GameUtil.isInsideInclusive(x,y,216,strip.getHeight() + 30,144,20))
    selectedIndex=0;
   else if(GameUtil.isInsideInclusive(x,y,216,strip.getHeight() + 30 + 40,144,20))
    selectedIndex=1;
   else if(GameUtil.isInsideInclusive(x,y,216,strip.getHeight() + 30 + 80,144,20)){
    // A first tap on the third row selects it; a second tap opens the store/withdraw dialog with
    // the current gold amount attached.
    if(selectedIndex != 2) selectedIndex=2;
    else{
     game.confirmDialog.open(new String[]{"lưu","lấy ra"},false,(byte)86);
     final Vector data=new Vector();
     data.addElement(new int[]{goldAmount});
     game.confirmDialog.data=data;
    }
   }
  }
 }

 public final void readSkillData(final Packet packet){
  setPageState((byte)0,(byte)0,(byte)0);
  bagItems=new Vector();
  items3=new Vector();
  // The leading byte and the byte after the bag list are read only to keep the stream aligned.
  packet.readByte();
  final byte bgs=packet.readByte();
  for(byte I_BAG=0;I_BAG < bgs;I_BAG++){
   final long id=packet.readLong();
   final byte text=packet.readByte();
   final short shape=packet.readShort();
   final String b=packet.readString();
   final byte rank=packet.readByte();
   final byte color=packet.readByte();
   final byte btype=packet.readByte();
   bagItems.addElement(new Item(id,color,shape,text,b,rank,(byte)2,btype,(byte)0,(byte)0));
  }
  packet.readByte();
  // Exactly five groups follow, each tagged with its own tierCodes entry.
  for(int I_BAG=0;I_BAG < 5;I_BAG++){
   final byte gs=packet.readByte();
   for(int I_ITM=0;I_ITM < gs;I_ITM++){
    final long id=packet.readLong();
    final byte text=packet.readByte();
    final short shape=packet.readShort();
    final String b=packet.readString();
    final byte rank=packet.readByte();
    final byte color=packet.readByte();
    final byte btype=packet.readByte();
    items3.addElement(new Item(id,color,shape,text,b,rank,tierCodes[I_BAG],btype,(byte)0,(byte)0));
   }
  }
  // The state is only set when not already in window 103, so a refresh does not re-enter it.
  if(GameCanvas.currentWindow != 103)
   game.setState((byte)103);
 }

 public final void handlePasswordClick(final int x,final int y){
  final int correct_width=GameCanvas.loadIcon(805).getWidth();
  final int correct_height=GameCanvas.loadIcon(805).getHeight();
  final int cancel_width=GameCanvas.loadIcon(815).getWidth();
  final int cancel_height=GameCanvas.loadIcon(815).getHeight();
  final Image strip=GameCanvas.loadIcon(835);
  if(GameUtil.isInsideInclusive(x,y,0 + 5,GameCanvas.screenHeight - correct_height,correct_width,correct_height)){
   // labels[1] and labels[2] must both be set and equal; only labels[0] and labels[1] go out in
   // the packet.
   if(labels == null || labels[1] == null){
    game.messageBox.post("mật mã mới ko thể để trống!",(byte)0);
    return;
   }else if(labels == null || labels[2] == null){
    game.messageBox.post("mật mã ko đc để trống!",(byte)0);
    return;
   }else if(labels[1].equals(labels[2])){
    final String[] s=labels;
    game.markFinished();
    final Packet p=new Packet(10444);
    p.writeString(s[0]);
    p.writeString(s[1]);
    GameCanvas.netClient.sendMessage(p);
    game.resetAll();
    // Labels are cleared to empty strings, not null, after sending.
    for(int c=0;c < labels.length;c++)
     labels[c]="";
   }else{
    game.messageBox.post("mật mã mới ko đồng nhất, xin nhập lại!",(byte)0);
    return;
   }
  }else if(GameUtil.isInsideInclusive(x,y,GameCanvas.screenWidth - 5 - cancel_width,GameCanvas.screenHeight - cancel_height,cancel_width,cancel_height)){
   game.resetAll();
  }else if(GameUtil.isInsideInclusive(x,y,180,strip.getHeight() + 30 + 40,180,20)){
   // The first tap on a row selects it and a second opens the menu screen in mode 14; row 0 also
   // needs canOpenMenu.
   if(selectedIndex == 0){
    if(this.canOpenMenu){
     game.audio=new MenuScreen(game);
     game.audio.setMode((byte)14);
    }
   }
   else selectedIndex=0;
  }
  else if(GameUtil.isInsideInclusive(x,y,180,strip.getHeight() + 30 + 120,180,20)){
   if(selectedIndex == 1){
    game.audio=new MenuScreen(game);
    game.audio.setMode((byte)14);}
   else selectedIndex=1;
  }
  else if(GameUtil.isInsideInclusive(x,y,180,strip.getHeight() + 30 + 160,180,20)) {if(selectedIndex == 2){
   game.audio=new MenuScreen(game);
    game.audio.setMode((byte)14);}
   else selectedIndex=2;
  }
 }
}
