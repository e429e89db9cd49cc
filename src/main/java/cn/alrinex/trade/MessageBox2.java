/*
 * Shows a modal popup box with wrapped text and turns the player's taps into game or network
 * actions. setContent wraps the text, records the popup type and operation code, and activates the
 * box. post, applyMessage and postDeferred feed the box, and they queue messages in messageQueue
 * or pendingMessages (each capped at 15, dropping the oldest) while it is busy. draw renders the
 * active box each frame and can close it by itself: type 1 counts timer down, and type 3 with
 * holdType 1 times out after 20000 ms. handleTouch hit-tests the button positions, runs the action
 * selected by operationType using arguments cached through setArgs, then calls dequeue to show the
 * next queued message.
 */
package cn.alrinex.trade;

import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.pgup.client.Packet;
import cn.alrinex.game.trade.MenuScreen;

import javax.microedition.ui.Image;
import javax.microedition.midlet.htcgame.GameException;

import java.util.Vector;

public final class MessageBox2 implements GameConstants
{
	/**
	 * Wrapped body text. When setContent splits off a title, this holds every wrapped line after
	 * the first.
	 */
	public String[] lines;
	public String title;
	/**
	 * Sent back with slotIndex through sendTextCommand when a type 3 box is answered or times out.
	 */
	public String sender;
	/**
	 * True while a box is shown. It gates handleTouch and draw, and decides whether post and
	 * dequeue show a message now or leave it queued.
	 */
	public boolean active;
	/*
	 * <p> 内容显示的开始时间
	 */
	public long showStartTime;
	/*
	 * <p> 消息框种类
	 */
	private byte popupType;
	/*
	 * <p> 缓存的参数
	 */					
	public Vector optionArgs;
	/*
	 * <p> 消息游戏循环的引用
	 */			
	public GameCanvas game;
	/**
	 * Copied from the message's time field in applyMessage and passed back as the first argument
	 * of sendTextCommand.
	 */
	public int slotIndex;
	/*
	 * <p> 为 1 时 popupType = 3 的消息框 20 秒后自动关闭
	 */
	public byte holdType;
	/*
	 * <p> popupType = 1 的提示消息显示的 timer
	 */	
	private byte timer;

	/**
	 * Vertical step in pixels per body line. handleTouch and draw both use it to place the button
	 * row, so the two must agree.
	 */
	public final byte lineHeight = 20;

	/**
	 * Action code that handleTouch switches on when a button is tapped. The same number means
	 * different actions under popup type 0 and type 2.
	 */
	private byte operationType;

	/**
	 * Messages held by postDeferred until GameCanvas.isKeyActive() is true and no box is shown;
	 * dequeueDeferred drains them oldest first.
	 */
	public Vector pendingMessages = new Vector();
	/*
	* <p> 待显示聊天或者消息
	*/
	public Vector messageQueue = new Vector();

	/**
	 * Keeps the game reference that every button action and MenuScreen creation goes through.
	 */
	public MessageBox2( GameCanvas g )
	{
		this.game = g;
	}
	
	/**
	 * Returns 0 when no box is active, so the touch is left for other handlers. While a box is
	 * active every path returns -1, whether or not a button was hit.
	 */
	public final int handleTouch(int lastTouchX, int lastTouchY)
	{
		if (active)
		{
		    final Image blankDialogBox = GameCanvas.loadIcon(495);
		    final Image chatButtonBackground = GameCanvas.loadIcon(805);
		    final Image chatInfoBackground = GameCanvas.loadIcon(815);
			// Shift binds looser than subtraction, so the whole difference is halved. For example,
			// screenWidth 240 and icon width 20 give (240 - 40 - 5 * 33) >> 1 = 17.
			int wx = (GameCanvas.screenWidth - (blankDialogBox.getWidth() << 1) - (blankDialogBox.getWidth() >> 2) * 33 >> 1);
			int wy = GameCanvas.screenHeight - blankDialogBox.getHeight() >> 1;
		    int touchY = 0;
			// Top of the button row. With several lines it is wy plus the icon's width plus up to
			// five line heights (wy 100, width 20, 3 lines gives 180). A single line puts the
			// buttons flush with the box bottom, and null lines leave it at 0.
			if (lines != null)
			{
				if (lines.length > 1)
					touchY = wy + blankDialogBox.getWidth() + (lines.length >= 5 ? 5 : lines.length) * lineHeight;
				else
					touchY = wy + blankDialogBox.getHeight() - chatButtonBackground.getHeight();
			}
			// Type 0 has one centred button, type 1 is a timed notice closed by any tap, type 2
			// has two buttons dispatching on operationType, and type 3 answers a message through
			// sendTextCommand.
			switch (popupType)
			{
				case 0:
				{
					// The single button is centred horizontally and sized by chatButtonBackground.
					if (GameUtil.isInsideInclusive(lastTouchX, lastTouchY, (GameCanvas.screenWidth - chatButtonBackground.getWidth()) >> 1, touchY, chatButtonBackground.getWidth(), chatButtonBackground.getHeight()))
					{
						// active is cleared before the action runs, so an action that calls
						// setContent reopens the box and the dequeue below then leaves the queue
						// alone.
						active = false;
						switch (operationType)
						{
							case 1:
							{
								// The caller must have stored a byte[] at element 0 and a short[]
								// at element 1 through setArgs; only their first entries are sent.
								byte[] itemIds = (byte[]) (optionArgs.elementAt(0));
								short[] ids = (short[]) (optionArgs.elementAt(1));
								GameCanvas.netClient.sendNpcAction(ids[0], itemIds[0]);
							}
							break;
							case 2:
							{
								game.setTutorialState(true, (byte) 1, (byte) 0);
							}
							break;
							case 3:
							{
								game.setTutorialState(true, (byte) 1, (byte) 3);
							}
							break;
							case 4:
							{
								game.setTutorialState(true, (byte) 3, (byte) 4);
							}
							break;
							case 5:
							{
								game.setTutorialState(true, (byte) 0, (byte) 5);
							}
							break;
							case 6:
							{
								game.setRunning(true);
								game.startLevel((byte) 4);
							}
							break;
							case 7:
							{
								short[] data0 = (short[]) (optionArgs.elementAt(0));
								byte[] data1 = (byte[]) (optionArgs.elementAt(1));
								game.monsterList.sendAction(data0[0], data1[0], data1[1]);
							}
							break;
						}
						// Shows the oldest queued message, if any, now that the box is closed.
						dequeue();
						return - 1;
					}
				}
				// A tap outside the button is consumed but leaves the box open.
				return - 1;
				case 1:
				{
					// Any tap dismisses a type 1 notice early, without waiting for the timer.
					timer = 0;
					active = false;
					dequeue();
				}
				return - 1;
				case 2:
				{
					// Confirm button: it sits one button width right of wx, on the same row as the
					// cancel button.
					if (GameUtil.isInsideInclusive(lastTouchX, lastTouchY, wx + chatButtonBackground.getWidth(), touchY, chatButtonBackground.getWidth(), chatButtonBackground.getHeight()))
					{
						active = false;
						switch (operationType)
						{
							case 1:
								{
									long[] data0 = (long[]) (optionArgs.elementAt(0));
									
									GameCanvas.netClient.sendDeleteChar((data0[0]));
								}
								break;
							case 2:
								{
									game.setRunning(true);
									game.startLevel((byte)4);
								}break;
							case 5:
								{
                                    byte[] data0 = (byte[])optionArgs.elementAt(0);
									// The commit flag is true only when the first cached byte
									// equals 82.
									game.battle.sendCommit(data0[0] == 82);
                                }break;
							case 6:
								{
									
									byte[] data0 = (byte[])optionArgs.elementAt(0);
									int[][] data1 = (int[][])optionArgs.elementAt(1);
									game.markFinished();
									Packet p = new Packet(10301);
									// data0[2] picks the row and data0[1] the column of the cached
									// int table.
									p.writeInt(data1[data0[2]][data0[1]]);
									GameClient.sendMessage(p);
								}break;
							case 7:
								{
									game.effectLayer.beginConnect();
								}break;
							case 8:
								{
									// Cases 8 to 12 replace game.audio with a new MenuScreen in
									// modes 15 and 17 to 20; only case 8 also clears
									// hasPendingInput.
									game.audio = new MenuScreen(game);
									game.audio.setMode((byte) 15);
									game.hasPendingInput = false;
								}break;
							case 9:
								{
									game.audio = new MenuScreen(game);
									game.audio.setMode((byte) 17);
								}break;
	                        case 10:
	                            {
									game.audio = new MenuScreen(game);
									game.audio.setMode((byte) 18);
	                            }break;
	                        case 11:
	                            {
									game.audio = new MenuScreen(game);
									game.audio.setMode((byte) 19);
	                            }break;
	                        case 12:
	                            {
									game.audio = new MenuScreen(game);
									game.audio.setMode((byte) 20);
	                                
	                            }break;
	                        case 13:
	                            {
                                    byte[] data0 = (byte[])optionArgs.elementAt(0);
									short[] data1 = (short[])optionArgs.elementAt(1);
									GameCanvas.netClient.sendNpcAction(data1[0],data0[0]);
	                                
	                            }break;
							case 14:
								{
									long[] data0 = (long[])optionArgs.elementAt(0);
									Packet p = new Packet(2007);
									p.writeLong(data0[0]);
									GameClient.sendMessage(p);
								}break;
							case 15:
								{
									this.game.animator.groupIndex = 0;
									this.game.animator.loadInstImages((byte)0, (byte)0);
									GameCanvas.netClient.sendText("S:510014");
									game.setTutorialState(true, (byte) 0, (byte) 0);
								}break;
							case 16:
								{
									this.game.animator.groupIndex = 0;
									this.game.animator.loadInstImages((byte)0, (byte) 11);
									GameCanvas.netClient.sendText("S:510162");
									game.setTutorialState(true, (byte) 0, (byte) 1);
								}break;
							case 17:
								{
									this.game.animator.groupIndex = 0;
									this.game.animator.loadInstImages((byte)0, (byte)2);
									GameCanvas.netClient.sendText("S:510220");
									GameCanvas.clearKeys();
									GameCanvas.appendEvent((byte) 20, false);
									game.setTutorialState(true, (byte) 0, (byte)2);
                                    
								}break;
							case 18:
								{
									this.game.animator.groupIndex = 0;
									this.game.animator.loadInstImages((byte)0, (byte)0);
									GameCanvas.netClient.sendText("S:510300");
									game.setTutorialState(true, (byte) 0, (byte)3);
								}break;
							case 19:
								{
									// GameCanvas.confirmed picks the first argument of
									// setTutorialState; the stage byte is the same in both
									// branches.
									if (GameCanvas.confirmed){
									    // skip
										game.setTutorialState(false, (byte) 0, (byte)4);
									} else {
									    // continue
										game.setTutorialState(true, (byte) 0, (byte)4);
									}
								}break;
							case 20:
								{
									// Outside a battle this reopens the box as a type 0
									// prompt with operation 5 instead of closing it; active
									// becomes true again, so dequeue() leaves the queue alone.
									if (GameCanvas.confirmed){
										// skip
										game.setTutorialState(false, (byte) 0, (byte)5);
									} else {
										// continue
										setContent("c\u00f4ng k\u00edch qu\u00e1i v\u1eadt l\u00e0m gi\u1ea3m g.tr\u1ecb sinh m\u1ec7nh, c\u00f3 th\u1ec3 t\u0103ng x.su\u1ea5t b\u1eaft th\u00e0nh c\u00f4ng!", (byte)0, (byte)5);
									}
								}break;
							case 21:
								{
									this.game.animator.groupIndex = 0;
									this.game.animator.loadInstImages((byte)0, (byte)1);
									GameCanvas.netClient.sendText("S:510102");
									game.setTutorialState(true, (byte) 0, (byte)6);
								}break;
							case 22:
								{
									this.game.animator.groupIndex = 0;
									this.game.animator.loadInstImages((byte)0, (byte)2);
									GameCanvas.netClient.sendText("S:510220");
									GameCanvas.clearKeys();
									GameCanvas.appendEvent((byte) 20, false);
									game.setTutorialState(true, (byte) 0, (byte)7);
                                    
								}break;
							case 23:
								{
								    // start level5
								    game.setRunning(true);
								    game.startLevel((byte)5);
								}break;
							case 24:
							{
								short[] data0 = (short[]) (optionArgs.elementAt(0));
								byte[] data1 = (byte[]) (optionArgs.elementAt(1));
								game.monsterList.sendAction(data0[0], data1[0], data1[1]);
							}
							break;
                            case 25:{
                                System.out.println("不管什么版本都要更新-----------------"+GameClient.getVersionInfo());
                                try {
                                    PGUPMidlet.getInstance().openUrl(GameClient.getVersionInfo());
                                } catch (GameException ex) {
                                    ex.printStackTrace();
                                }

                            }break;
							// Cases 48 and 49 both send sendRename with null text: 48 uses mode 1
							// and an id from a long[], 49 uses mode 0 and the cached Item's
							// itemId.
							case 48:
							{
								long[] data0 = (long[]) (optionArgs.elementAt(0));
								game.battle.sendRename((byte) 1, (byte) 0, data0[0], null);
								break;
							}
							case 49:
							{
								Item item = (Item)optionArgs.elementAt(0);
								game.battle.sendRename((byte) 0, (byte) 0, item.itemId, null);
								break;
							}
							case 50:
							{
								optionArgs.elementAt(0);
								byte[][] data1 = (byte[][])optionArgs.elementAt(1);
								// Null rows are skipped, so the matching rows of primaryBuffers keep
								// their old values.
								for (int i = 0; i < data1.length; i++)
								{
									if (data1[i] != null)
									{
										for (int j = 0; j < data1[i].length; j++)
										{
											primaryBuffers[i][j] = data1[i][j];
										}
									}
								}
								// Byte 6 of row 1 acts as a switch: 0 enables slot 1 and 1
								// disables it, while any other value keeps the previous state.
								if (primaryBuffers[1][6] == 0)
								{
									enabledStates[1] = true;
									
								}
								else if (primaryBuffers[1][6] == 1)
								{
									enabledStates[1] = false;
								}

								GuildPanel.sendItemAction(primaryBuffers[0][0], primaryBuffers[0][1]);
								// Music restarts from "music/<lastDirection>.mid" only when slot 1
								// is enabled and the byte is 0; otherwise playback is stopped.
								if(enabledStates[1] && primaryBuffers[1][6] == 0){
									game.musicPlayer.stop();
									game.musicPlayer.load("music/"+(int) game.lastDirection + ".mid");
									game.musicPlayer.play();
								}
								else{
									game.musicPlayer.stop();
								}
								// resetAll and the account save run after either music branch.
								game.resetAll();
								game.accountData.save();
							}
							break;
							case 84:
							{
								Item item = (Item)optionArgs.elementAt(0);
								byte[] data0 = (byte[]) (optionArgs.elementAt(1));
								game.battle.sendIdAction(item.itemId,data0[0]);
								break;
							}
							case 85:
							{
								Item[][] data0 = (Item[][]) optionArgs.elementAt(0);
								// Sends the first Item of row 0 and of row 1 together with the
								// fixed values -1L and 5.
								game.battle.sendLevelRequest(data0[0][0].itemId,data0[1][0].itemId,-1L,5);
								break;
							}
							case 86:
							{
								int[] data0 = (int[]) (optionArgs.elementAt(0));
								short id = (short)data0[0];
								byte index = (byte)data0[1];
								game.markFinished();
								Packet p = new Packet(10268);
								p.writeShort(id);
								p.writeByte(index);
								GameClient.sendMessage(p);
								break;
							}
							case 87:
							{
								game.markFinished();
								Packet p = new Packet(10227);
								// The item id comes from the battle's current selection, not from
								// optionArgs.
								p.writeLong(game.battle.selectedItem.itemId);
								GameClient.sendMessage(p);
								break;
							}
							case 92:
							{
								long[] data0 = (long[]) (optionArgs.elementAt(0));
								game.markFinished();
								Packet p = new Packet(10092);
								// The packet carries the byte 1 followed by the cached long id, in
								// that order.
								p.writeByte((byte) 1);
								p.writeLong(data0[0]);
								GameClient.sendMessage(p);
								break;
							}
							case 100:
							{
								game.canSwipe = false;
								game.markFinished();
								Packet p = new Packet(10475);
								GameClient.sendMessage(p);
							}
							break;
							case 119:
							{
								long[] data0 = (long[]) (optionArgs.elementAt(0));
								byte[] data1 = (byte[]) (optionArgs.elementAt(1));
								game.markFinished();
								Packet p = new Packet(10345);
								p.writeByte(data1[0]);
								p.writeLong(data0[0]);
								GameClient.sendMessage(p);
								break;
							}
							// The confirm side queues a defend; the cancel side calls setSide with
							// a cached byte instead.
							case 127:
								game.board.queueDefend(true);
								break;
						}
						dequeue();
						return - 1;
					}
					else if (GameUtil.isInsideInclusive(lastTouchX, lastTouchY, (GameCanvas.screenWidth - wx - (chatInfoBackground.getWidth() << 1)), touchY, chatInfoBackground.getWidth(), chatInfoBackground.getHeight()))
					{
						active = false;
						switch (operationType)
						{case 8:
							game.hasPendingInput = false;
							break;
							case 13:
							{
								byte[] data0 = (byte[])optionArgs.elementAt(0);
								short[] data1 = (short[])optionArgs.elementAt(1);
								// Same call as confirm case 13, but it sends the second cached
								// byte instead of the first.
								GameCanvas.netClient.sendNpcAction(data1[0],data0[1]);
							}break;
							case 24:
							{
								short[] data0 = (short[]) (optionArgs.elementAt(0));
								byte[] data1 = (byte[]) (optionArgs.elementAt(1));
								// Same call as confirm case 24, but it sends data1[2] in place of
								// data1[1].
								game.monsterList.sendAction(data0[0], data1[0], data1[2]);
							}
							break;

							case 25:{
								// Element 0 must be a boolean[]. A true first entry opens the
								// version URL just as confirm does; false instead tries a login,
								// then clears accountId when bit 0 of SaveData.lastSaveTime is
								// unset.
								boolean force = ((boolean[])(this.optionArgs.elementAt(0)))[0];
								if(force){
									System.out.println("强制更新,不更新不与进入:"+GameClient.getVersionInfo());
									try {
										PGUPMidlet.getInstance().openUrl(GameClient.getVersionInfo());
									} catch (GameException ex) {
										ex.printStackTrace();
									}
								}else{
									System.out.println("不强制更新:"+GameClient.getVersionInfo());
									// The login is sent only when no connection attempt is in
									// progress and checkConnection reports success.
									if(!this.game.effectLayer.connecting && this.game.effectLayer.checkConnection()){
										GameCanvas.netClient.sendLogin(this.game.accountData.playerName,this.game.accountData.accountId,GameClient.getDeviceInfo(),false);
										if(!GameUtil.testLongBit(SaveData.lastSaveTime, 0)){
											this.game.accountData.accountId = "";
										}
									}
								}
							}break;
							case 50:
							{
								game.resetAll();
							}
							break;
							case 100:
								game.canSwipe = false;
							// 最多尝试 50 次, 仍失败则直接发送回应
							for (int i = 0; i < 50 && !GameCanvas.player.tryRandomStep(game.isConnected, true, game.canSwipe); i++){
								if(i >= 49){
									Packet p = new Packet(10475);
									GameClient.sendMessage(p);
									break;
								}
							}
							break;
							case 127:
							{
								byte[] data0 = (byte[]) (optionArgs.elementAt(0));
								game.board.setSide(data0[0]);
							}
							break;
						}
						// There is no return here: control breaks out to the final return -1. Taps
						// outside both buttons leave the box open.
						dequeue();
					}
					break;
				}
				case 3:
				{
					if (GameUtil.isInsideInclusive(lastTouchX, lastTouchY, wx + chatButtonBackground.getWidth(), touchY, chatButtonBackground.getWidth(), chatButtonBackground.getHeight()))
					{
					    // Confirm answers with command 1 and cancel with command 2, both carrying
					    // slotIndex and sender.
					    GameClient.sendTextCommand(slotIndex,  (byte) 1, sender);
						active = false;
					}
					else if (GameUtil.isInsideInclusive(lastTouchX, lastTouchY, (GameCanvas.screenWidth - wx - (chatInfoBackground.getWidth() << 1)), touchY, chatInfoBackground.getWidth(), chatInfoBackground.getHeight()))
					{
					    GameClient.sendTextCommand(slotIndex,  (byte) 2, sender);
						active = false;
					}
					// Runs even when neither button was hit; the box is then still active, so
					// nothing is dequeued.
					dequeue();
				}
				return - 1;
			}
			return - 1;
		}
		return 0;
	}
	
	/**
	 * Copies slotIndex, sender and holdType from the message; holdType 1 also stamps showStartTime
	 * for the 20000 ms timeout in draw. Kind 0 goes back through post, kind 1 shows with operation
	 * 0, kind 3 uses the channel as its operation code, and other kinds change only those fields.
	 */
	public final void applyMessage( ChatMessage msg )
	{
		slotIndex = msg.time;
		sender = msg.sender;
		holdType = msg.priority;
		if (holdType == 0)
		{
		}
		else if (holdType == 1)
		{
			showStartTime = System.currentTimeMillis();
		}
		switch (msg.kind)
		{
			case 0:
			{
				post(msg.text, msg.kind);
				break;
			}
			case 1:
			{
				setContent(msg.text, msg.kind, (byte) 0);
				break;
			}
			case 3:
			{
				setContent(msg.text, msg.kind, msg.channel);
				break;
			}
		}
	}
	
	/**
	 * Queues the message while a box is shown or GameCanvas.confirmed is set, otherwise shows it
	 * at once with operation 0. At 15 queued messages the oldest is removed first, so a sixteenth
	 * message drops element 0.
	 */
	public final void post(String option, byte type)
	{
		if (active || GameCanvas.confirmed)
		{
			final ChatMessage m = new ChatMessage(((byte) (type)), option);
			if (messageQueue.size() >= 15)
				messageQueue.removeElementAt(0);
			messageQueue.addElement(m);
		}
		else
		{
			setContent(option, type, (byte) 0);
		}
	}
	
	/**
	 * Prefixes colour tag 1 and wraps to (screenWidth >> 4) * 12 pixels, for example 180 on a
	 * 240-wide screen. The box becomes active for any type, but only types 0 to 3 set title and
	 * lines.
	 */
	public final void setContent(String option, byte type, byte operationType)
	{
		this.operationType = operationType;
		popupType = type;
		String[] wrapped = Painter.wrapText(( Painter.colorTag( (byte) 1 ) + option), (GameCanvas.screenWidth >> 4) * 12);
		active = true;
		switch (popupType)
		{
			case 0:
			{
				// Only the pairs type 0 with operation 8, types 2 and 3 with operation 3, and type
				// 1 with operation 1 move the first wrapped line into title.
				if (this.operationType == 8)
				{
					title = wrapped[0];
					// A text that wraps to one line leaves an empty lines array here.
					String[] aa = new String[wrapped.length - 1];
					for (int ztt = 0; ztt < aa.length; ztt++)
					{
						aa[ztt] = wrapped[ztt + 1];
					}
					lines = aa;
				}
				else
				{
					title = null;
					lines = wrapped;
				}
				break;
			}
			case 2:
			case 3:
			{
				if (this.operationType == 3)
				{
					title = wrapped[0];
					String[] aa = new String[wrapped.length - 1];
					for (int ztt = 0; ztt < aa.length; ztt++)
					{
						aa[ztt] = wrapped[ztt + 1];
					}
					lines = aa;
				}
				else
				{
					title = null;
					lines = wrapped;
				}
				break;
			}
			case 1:
			{
				if (this.operationType == 1)
				{
					title = wrapped[0];
					String[] aa = new String[wrapped.length - 1];
					for (int ztt = 0; ztt < aa.length; ztt++)
					{
						aa[ztt] = wrapped[ztt + 1];
					}
					lines = aa;
				}
				else
				{
					title = null;
					lines = wrapped;
				}
				// The notice lasts effectDuration * 2 draw calls. The product must stay at or
				// below 127 to remain positive after the byte cast.
				timer = (byte)(GameCanvas.effectDuration * 2);
				break;
			}
		}
	}
	
	/*
	 * <p> 缓存参数
	 */				
	public final void setArgs(Vector p)
	{
		optionArgs = p;
	}


	/**
	 * Does nothing while a box is shown. Otherwise it hands the oldest queued message to
	 * applyMessage, removes it, and returns true.
	 */
	public final boolean dequeue()
	{
		if (!active && messageQueue.size() > 0)
		{
			applyMessage(((ChatMessage) (messageQueue.elementAt(0))));
			messageQueue.removeElementAt(0);
			return true;
		}
		return false;
	}

	/**
	 * Shows the message at once only when keys are active and no box is shown; otherwise it keeps
	 * it in pendingMessages, capped at 15 by dropping the oldest.
	 */
	public final void postDeferred( ChatMessage msg )
	{
		if ( GameCanvas.isKeyActive() && !active )
		{
			applyMessage( msg );
		}
		else
		{
			if ( pendingMessages.size() >= 15 )
				pendingMessages.removeElementAt( 0 );
			pendingMessages.addElement( msg );
		}
	}

	/**
	 * Uses the same conditions as postDeferred and returns true when one pending message was
	 * shown.
	 */
	public final boolean dequeueDeferred()
	{
		if ( GameCanvas.isKeyActive() && !active && pendingMessages.size() > 0 )
		{
			applyMessage( ( ChatMessage ) ( pendingMessages.elementAt( 0 ) ) );
			pendingMessages.removeElementAt( 0 );
			return true;
		}
		return false;
	}
	
	public final void draw()
	{
		if (active)
		{
		    Image popupBackground = GameCanvas.loadIcon(495);
		    Image chatButtonBackground = GameCanvas.loadIcon(805);
		    Image chatInfoBackground = GameCanvas.loadIcon(815);

			int wx = (GameCanvas.screenWidth - (popupBackground.getWidth() << 1) - (popupBackground.getWidth() >> 2) * 33 >> 1); // 坐标系
			int wy = (GameCanvas.screenHeight - popupBackground.getHeight() >> 1);
			// Row height is 20 on wide screens, otherwise 24 or 22 depending on canRender. The
			// background width is (screenWidth >> 5) times that, e.g. 7 * 20 = 140 for width 240.
			int h = (GameCanvas.isWideScreen ? 20 : (GameCanvas.canRender ? 24 : 22));
			int wskip = (GameCanvas.screenWidth >> 5) * h;
			int touchY = 0;

			if (lines == null && title == null) return;
			// Unlike handleTouch, touchY here is relative to wy; wy is added back when the buttons
			// are drawn.
			if (lines.length > 1)
				touchY = popupBackground.getWidth() + (lines.length >= 5 ? 5 : lines.length) * lineHeight;
			else
				touchY = popupBackground.getHeight();

			Painter.drawIconText(null, wx, wy, wskip, touchY);

			switch (popupType)
			{
				case 0:
				case 3:
				case 2:
				{
					if (title != null)
					{
					    Painter.drawColoredText(title, GameCanvas.screenWidth - Painter.measureText(title) >> 1, wy, (byte) 9, 20);
					}

					if (lines != null && lines[0] != null && !lines[0].equals("")) {
					    // The list is centred on the width of the first line and starts a quarter
					    // of the box height below wy.
					    Painter.drawScrollableList((GameCanvas.screenWidth - Painter.measureText(lines[0])) >> 1, (wy + (popupBackground.getHeight() >> 2)), 120, lines, 3, (byte) 9);
					}

					if (popupType == 0)
					{
						// The else belongs to the inner if, so nothing is drawn when lines is
						// null. The -1 second position draws only the single type 0 button.
						if (lines != null)	if (lines.length > 1) Painter.drawStatusIcons((GameCanvas.screenWidth - chatButtonBackground.getWidth()) >> 1, - 1, wy + touchY);
						else Painter.drawStatusIcons((GameCanvas.screenWidth - chatButtonBackground.getWidth()) >> 1, - 1, (wy + popupBackground.getHeight() - chatButtonBackground.getHeight()));
					}
					else
					{
						if (lines != null){
							if (lines.length > 1){
							    Painter.drawStatusIcons(chatButtonBackground.getWidth() + wx, (GameCanvas.screenWidth - wx - (chatInfoBackground.getWidth() << 1)), wy + touchY);
							}
							else{
							    Painter.drawStatusIcons(chatButtonBackground.getWidth() + wx, (GameCanvas.screenWidth - wx - (chatInfoBackground.getWidth() << 1)), wy + popupBackground.getHeight() - chatButtonBackground.getHeight());
							}
						}
					}
					// Once 20000 ms have passed since showStartTime, the box closes and answers
					// with command 1, the same as a tap on confirm. No dequeue runs on this path.
					if (popupType == 3 && holdType == 1)
					{
						long showEndTime = System.currentTimeMillis();
						long var = showEndTime - showStartTime;
						if (var >= 20000)
						{
							showStartTime = 0;
							holdType = 0;
							active = false;
							GameClient.sendTextCommand(slotIndex, (byte) 1, sender);
						}
					}
				}
				break;
				case 1:
				{
					if (title != null)
					{
					    Painter.drawColoredText(title, (GameCanvas.screenWidth - Painter.measureText(title)) >> 1, wy, (byte) 9, 20);
					}
					if (lines != null)
					{
						for (int i = 0; i < lines.length; i++)
						{
							// At most indices 0 to 5 are drawn, each lineHeight below the
							// previous, starting a quarter of the box height plus 4 below wy.
							if (i <= 5)
								if (lines[i] != null && !lines[i].equals(""))
								{
                                    Painter.drawColoredText(lines[i], (GameCanvas.screenWidth - Painter.measureText(lines[i])) >> 1, wy + (popupBackground.getHeight() >> 2) + 4 + (i * lineHeight), (byte) 9, 20);
								}
						}
					}
					// timer drops by one per draw call. When it reaches zero the notice closes and
					// the next queued message is shown.
					timer--;
					if (timer <= 0)
					{
						active = false;
						dequeue();
					}
				}
				break;
			}

		}
	}
}
