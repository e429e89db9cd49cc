/*
 * Acts as the game's network endpoint. Each send method builds a Packet with a numeric type,
 * writes its fields in a fixed order and passes it to sendMessage, while handleMessage only queues
 * incoming packets in pendingPackets. handleServerPacket and handleSocialPacket switch on a
 * packet's type, read its fields in wire order and write the results into the single GameCanvas
 * held in gameView, its static player, the actors and effects tables, and panels that are created
 * on first use. Some handlers answer at once: they reconnect to a new host, resend a request or
 * ask for missing objects under a shared cooldown. The lifecycle overrides track an interrupted
 * flag, create the canvas once, and stop or restart the background music.
 */
package cn.alrinex.trade;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

import cn.alrinex.game.trade.UiTexts;
import cn.alrinex.pgup.client.FriendInfo;
import cn.alrinex.pgup.client.GroupInfo;
import cn.alrinex.pgup.client.NetHandler;
import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.pgup.client.Packet;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.midlet.htcgame.MIDlet;

public final class GameClient extends NetHandler {
	/**
	 * Set by pause and cleared by start and stop; resume only stops the music when this is still
	 * set.
	 */
	boolean interrupted;
	
	private GameCanvas gameView;
	/**
	 * Refers to the most recently constructed client, because the constructor overwrites it on
	 * each call.
	 */
	public static  GameClient instance;
	/**
	 * Incoming packets are appended here by handleMessage in arrival order and are not decoded
	 * there; the two handle methods in this class do the decoding.
	 */
	public Vector pendingPackets = new Vector();
	/**
	 * Number of sync replies without account data that handleSyncData tolerates before it falls
	 * back to placeholder values and shows the error dialog.
	 */
	public byte syncRetries = 2;

	public GameClient() {
		instance = this;
		System.out.println("********creat-GameApp*************");
	}
	
	/**
	 * The digits are concatenated with no separator after "S:5" or "&1". For example, targetId 42,
	 * mode 3 and text "hi" give the string "S:542&13&hi".
	 */
	public static void sendTextCommand(int targetId, byte mode, String text) {
		Packet packet = new Packet(10000);
		packet.writeString((new StringBuilder("S:5")).append(targetId).append("&1").append(mode).append("&").append(text).toString());
		sendMessage(packet);
	}

	/**
	 * Three longs in this order. Case 2001 calls this with the saved line id as the first value
	 * when the saved server and line appear in the list.
	 */
	public static void sendPlayerIds(long partnerId, long lastSaveTime, long lastTickTime) {
		Packet packet = new Packet(2003);
		packet.writeLong(partnerId);
		packet.writeLong(lastSaveTime);
		packet.writeLong(lastTickTime);
		sendMessage(packet);
	}

	public static void sendText(String name) {
		Packet packet = new Packet(10000);
		packet.writeString(name);
		sendMessage(packet);
	}
 
	/**
	 * The channel string, a fixed 0 byte and a fixed false come between the password and codeDst,
	 * so the server's reader must expect that exact order.
	 */
	public static void sendLogin( String name, String psw, String codeDst,boolean b) {
		Packet packet = new Packet(2001);
		packet.writeString(name);
		packet.writeString(psw);
		packet.writeString(getChannel());
		packet.writeByte((byte) 0);
		packet.writeBoolean(false);
		packet.writeString(codeDst);
		packet.writeBoolean(b);
		sendMessage(packet);
	}


	/**
	 * Rate-limited through GameCanvas.cooldowns[5]. A request is sent only when the slot is 0 or
	 * below, and the slot is then set to 100, so further requests are dropped until something
	 * lowers it again. Case 10021 sets it back to 0 for every entry it reads.
	 */
	private static void requestSyncObject(short targetId) {
		if (GameCanvas.cooldowns[5] <= 0) {
			Packet packet = new Packet(10025);
			packet.writeShort(targetId);
			sendMessage(packet);
			GameCanvas.cooldowns[5] = 100;
			GameCanvas.log((new StringBuilder("找不对同步对象:     ")).append(targetId).append(", 请求其在视野内的位置....").toString());
		}
	}


	/**
	 * Shares cooldowns[5] with requestSyncObject, so a sync request blocks map requests and the
	 * reverse until the slot is reset.
	 */
	private static void requestMapData(short mappingId) {
		if (GameCanvas.cooldowns[5] <= 0) {
			Packet packet = new Packet(10026);
			packet.writeShort(mappingId);
			sendMessage(packet);
			GameCanvas.cooldowns[5] = 100;
			GameCanvas.log((new StringBuilder("请求地图里数据: --     ")).append(mappingId).append(", ....").toString());
		}
	}

	/**
	 * Reads the payload as text and looks for account fields. Any exception, such as a missing key
	 * or too few "=" parts, is printed and the PayAccount values stay as they were.
	 */
	private void handleSyncData(Packet packet) {
		byte[] data = packet.readBytes();
		try {
			String content = new String(data);
			if (content.indexOf("custId") != -1) {
				// The text is split on "=" and each value is cut at the name of the next key. For
				// example, "a=b=c=123\nmobilePhone=555\nmd5code=xyz" yields part 3
				// "123\nmobilePhone", so custId becomes "123", mobilePhone "555" and md5Code
				// "xyz", with newlines removed.
				String[] tmpChar = Painter.splitString(content, "=");
				PayAccount.custId = tmpChar[3].substring(0,
						tmpChar[3].indexOf("mobilePhone")).trim().replaceAll(
						"\n", "");
				PayAccount.mobilePhone = tmpChar[4]
						.substring(0, tmpChar[4].indexOf("md5code")).trim()
						.replaceAll("\n", "");
				PayAccount.md5Code = tmpChar[5].trim().replaceAll("\n", "");
			} else {
				// With the initial value 2, the first two replies without "custId" only count down
				// to 0. The third one writes the placeholder values and posts the error dialog,
				// and so does every later one.
				if (syncRetries > 0) {
					syncRetries--;
				} else {
					PayAccount.custId = "";
					PayAccount.mobilePhone = "mobilePhone";
					PayAccount.md5Code = "md5code";
					gameView.messageBox.post("同步错误,与电信平台同步数据失败,请关闭程序重新启动,并确保您的应用程序联网接入点已设置为ctWap(互联星空)", (byte)0);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendReconnect() {
		Packet packet = new Packet(2005);
		sendMessage(packet);
	}

	public static void sendPing() {
		Packet packet = new Packet(10005);
		sendMessage(packet);
	}

	/**
	 * Any null device string is sent as "none", except getClientType, which is written as
	 * returned. The token comes from GameUtil.randomToken on each call.
	 */
	public static void sendClientInfo() {
		Packet packet = new Packet(10037);
		packet.writeString((getModel()==null)?"none":getModel());
		// The screen size is sent in 16-pixel units cast to a byte. For example, 480 by 320 gives
		// 30 and 20; a size over 2047 pixels overflows the byte.
		packet.writeByte((byte) (MIDlet.gameWidth / 16));
		packet.writeByte((byte) (MIDlet.gameHeight / 16));
		packet.writeString("none");
		packet.writeString("none");
		// Total JVM memory in kilobytes, cut to an int.
		packet.writeInt((int) (Runtime.getRuntime().totalMemory() / 1024L));
		packet.writeString(GameUtil.randomToken()); 
		packet.writeString(getClientType());
		packet.writeString((getChannel()==null)?"none":getChannel()) ;
		packet.writeString((getDeviceId()==null)?"none":getDeviceId());
		packet.writeString((getVersion()==null)?"none":getVersion());

		sendMessage(packet);
	}


	
	/**
	 * Marks the client as interrupted so that resume can tell this pause apart, and stops the
	 * music only when a canvas exists and both settings checks pass.
	 */
	@Override
	public final void pause() {
		System.out.println("游戏来电或外部事件处理");
		interrupted = true;
		if (gameView != null && GameConstants.enabledStates[1] && GameConstants.primaryBuffers[1][6] == 0)
			gameView.musicPlayer.stop();
	}
	 
	/**
	 * The bytes after the type depend on it. Type 0 adds count, row and col; types 1 and 2 add
	 * only count; type 3 adds only itemId; any other type sends the type byte alone.
	 */
	public final void sendItemAction(
			byte type ,
			long itemId ,
			short count ,
			byte row, byte col
	) {
		gameView.markFinished();
		Packet packet = new Packet(10200);
		packet.writeByte(type);
		switch (type) {
		case 0:
			packet.writeShort(count);
			packet.writeByte(row);
			packet.writeByte(col);
			break;

		case 1:
		case 2:
			packet.writeShort(count);
			break;

		case 3:
			packet.writeLong(itemId);
			break;
		}
		sendMessage(packet);
	}

	public final void sendDeleteChar(long waitId) {
		gameView.markFinished();
		Packet packet = new Packet(10012);
		packet.writeLong(waitId);
		sendMessage(packet);
	}
	
	/**
	 * Called with each incoming packet. No type is handled here, so the order of pendingPackets is
	 * the order in which the two handlers can see them.
	 */
	@Override
	public final void handleMessage(Packet packet) {
		pendingPackets.addElement(packet);
	}

	public final void sendRegister(String int1, String int2) {
		gameView.markFinished();
		Packet packet = new Packet(2000);
		packet.writeString(int1);
		packet.writeString(int2);
		packet.writeString(getChannel());
		packet.writeString(getModel());
		packet.writeString(getDeviceId());
		packet.writeString(getClientType());
		packet.writeString(getVersion());
		sendMessage(packet);
	}

	public final void sendAccountAction(String accountId,
			String name, String body) {
		gameView.markFinished();
		Packet packet = new Packet(2004);
		packet.writeString(accountId);
		packet.writeString(name);
		packet.writeString(body);
		sendMessage(packet);
	}



	public final void sendNpcAction(
			short targetId , byte type
	) {
		gameView.markFinished();
		Packet packet = new Packet(10143);
		packet.writeShort(targetId);
		packet.writeByte(type);
		packet.writeString(null);
		sendMessage(packet);
	}

	/**
	 * Uses the same settings checks as pause, but only after an interruption has been recorded.
	 */
	@Override
	public final void resume() {
		if (interrupted && gameView != null && GameConstants.enabledStates[1]
				&& GameConstants.primaryBuffers[1][6] == 0)
			gameView.musicPlayer.stop();
		System.out.println("游戏停下-------");
	}

	/**
	 * Decodes one server packet by its type. The fields must be read in exactly the order the
	 * server wrote them, because each read advances through the packet. Any exception, such as a
	 * bad index or a missing panel, is printed and ends the handling of that packet partway
	 * through.
	 */
	public final void handleServerPacket(Packet packet) {
		try {
			// Every packet clears the busy flag and records its type in elapsedTicks before it is
			// dispatched.
			GameCanvas.busy = false;
			GameCanvas.elapsedTicks = packet.getType();	
			packet.getType();
			
			switch (packet.getType()) {
			
			case 2000:
				// Only a result byte of 1 stores the name and account, sets bit 0 of the saved
				// time, saves and moves to state 4; any other value leaves everything unchanged.
				if (packet.readByte() == 1) {
					gameView.accountData.playerName = packet.readString();
					gameView.accountData.accountId = packet.readString();
					SaveData.lastSaveTime = GameUtil.withBit(SaveData.lastSaveTime, 0, true);
					gameView.accountData.save();
					gameView.setState((byte) 4);
					gameView.messageBox.post("Đăng kí thành công!", (byte) 0);
					}
				
				break;
				
			case 2001: {
				// The string between the two longs is read and discarded so that the count byte
				// lines up.
				gameView.lastSaveTime = packet.readLong();
				packet.readString();
				gameView.lastTickTime = packet.readLong();
				byte count= packet.readByte();
				gameView.characterInfos = new GroupInfo[count];
				gameView.channelRows = new FriendInfo[count][];
				
				for (int i = 0; i < count; i++) {
					long severID = packet.readLong();
					String serverName = packet.readString();
					byte b = packet.readByte();
					// The status byte is 1-based: status 1 takes statusWords[0]. A status of 0
					// indexes -1 and aborts the rest of the packet through the outer catch.
					gameView.characterInfos[i] = new GroupInfo(severID, serverName, UiTexts.statusWords[b - 1], b);
					byte count1= packet.readByte();
					gameView.channelRows[i] = new FriendInfo[count1];
					for (byte j = 0; j < count1; j++) {
						long lineID = packet.readLong();
						String lineName = packet.readString();
						byte kind = packet.readByte();
						gameView.channelRows[i][j] = new FriendInfo(lineID, lineName, UiTexts.statusWords[kind - 1], kind);
						System.out.println("severID:::" + severID);
						System.out.println("gameView.gameRms.UserAreaId:::" +gameView.accountData.areaId);
						System.out.println("lineID:::" + lineID);
						System.out.println("gameView.gameRms.UserLineId:::" + gameView.accountData.lineId);
						
						// the saved server and line are listed: enter them directly
						if (gameView.isDragging && severID == gameView.accountData.areaId
								&& lineID == gameView.accountData.lineId) {
							// Returning here skips both the reordering of the list and the move to
							// state 6, so the list screen is never shown when the saved line is
							// entered directly.
							sendPlayerIds(gameView.accountData.lineId,gameView.lastSaveTime, gameView.lastTickTime);
							gameView.setRunning(true);
							gameView.startLevel((byte) 1);
							return;
						}
					}
				}

				// move the saved server to the front of the list
				for (int i = 0; i < count; i++) {
					// areaId is compared against the server id and lineId against the line
					// id.
					if (gameView.characterInfos[i].getId() != gameView.accountData.areaId) {
						continue;
					}
					
					// The matched entry is swapped with index 0 through fresh GroupInfo copies, its lines with it. A
					// match already at index 0 is swapped with itself.
					gameView.characterInfos[i].setName(gameView.characterInfos[i].getName());
					GroupInfo originGroupInfo = new GroupInfo(gameView.characterInfos[i].getId(),gameView.characterInfos[i].getName(),
					          gameView.characterInfos[i].getExtra(),gameView.characterInfos[i].getKind());
					gameView.characterInfos[i] = new GroupInfo(gameView.characterInfos[0].getId(),gameView.characterInfos[0].getName(),
							  gameView.characterInfos[0].getExtra(),gameView.characterInfos[0].getKind());
					gameView.characterInfos[0] = new GroupInfo(originGroupInfo.getId(),originGroupInfo.getName(),originGroupInfo.getExtra(),originGroupInfo.getKind());
					FriendInfo[] lines = gameView.channelRows[i];
					gameView.channelRows[i] = gameView.channelRows[0];
					gameView.channelRows[0] = lines;
					break;
				}
				
				// Reached only when no direct entry happened; the account data is saved after the
				// reordering.
				gameView.setState((byte) 6);
				gameView.accountData.save();
				break;
			}
				
			case 2003: {
				// Host and port of the next server. The status text is built from the host with a
				// fixed port of 8888, separate from the port that is connected to.
				String s32 = packet.readString();
				int n17 = packet.readInt();
				gameView.statusText = "http://" + s32 + ":8888/YLPayHttpServer";
				System.out.println("http:::" + gameView.statusText);
				closeConnection();
				// The current connection is closed before the new one is opened. Packet 2008 with
				// both saved times is sent only if connect reports success; on failure nothing
				// else is sent.
				boolean bl = connect(s32, "" + n17);
				if (bl) {
					Packet loginres = new Packet(2008);
					loginres.writeLong(gameView.lastSaveTime);
					loginres.writeLong(gameView.lastTickTime);
					sendMessage(loginres);
				}
				
				break;			
			}

			case 2004: {
				boolean axb = packet.readBoolean();
				gameView.messageBox.post(packet.readString(), (byte) 0);
				if (axb) {
					gameView.accountData.accountId = packet.readString();
					gameView.accountData.save();
				}
				break;
			}
			case 2005:
				// On success, the new server's host and port are read between the account id and
				// the area and line ids, all of which are stored and saved before reconnecting.
				// Any other result byte sends 2005 again, so the request repeats for as long as
				// the server refuses.
				if (packet.readByte() == 1) {
					gameView.lastSaveTime = packet.readLong();
					gameView.accountData.playerName = packet.readString();
					gameView.accountData.accountId = packet.readString();
					String reip = packet.readString();
					int report = packet.readInt();
					gameView.accountData.areaId = packet.readLong();
					gameView.accountData.lineId = packet.readLong();
					SaveData.lastSaveTime = GameUtil.withBit(SaveData.lastSaveTime, 0, true);
					gameView.accountData.save();
					System.out.println("gameView.gameRms.UserPassword:::" + gameView.accountData.accountId);
					closeConnection();
					boolean rb = connect(reip, "" + report);
					if (rb)
						gameView.layout.ready = true;
				} else {
					sendReconnect();
				}
				break;						
						
			case 2006:				
				// Account sync data is parsed by handleSyncData, which keeps its own retry count.
				handleSyncData(packet);
				break;

			case 2007: {
				// The player serial is kept in a one-element long array as the message box
				// argument so the dialog action can read it back later.
				gameView.layout.showNotice = true;
				gameView.layout.enabled = false;
				long playerSerial = packet.readLong();
				gameView.messageBox.setContent(packet.readString(), (byte) 2, (byte) 14);
				Vector list = new Vector();
				list.addElement(new long[]{playerSerial});
				gameView.messageBox.setArgs(list);
				break;
			}

			case 2009: {
				String s7 = packet.readString();
				boolean b7 = packet.readBoolean();
				// The flag is passed as a one-element boolean array, and the layout is marked
				// pending until the dialog is answered.
				gameView.messageBox.setContent(s7, (byte) 2, (byte) 25);
				Vector vector7 = new Vector();
				vector7.addElement(new boolean[] { b7 });
				gameView.messageBox.setArgs(vector7);
				gameView.layout.pending = true;
				break;
			}

			case 10000:
				// The action menu is created on first use and then reused, so later packets of
				// this type reload the same instance.
				if (gameView.animator == null)
					gameView.animator = new ActionMenu(gameView);
				gameView.animator.loadFromPacket(packet);
				break;

			case 10001: {
				byte type = packet.readByte();
				String buffer = packet.readString();
				gameView.messageBox.post(buffer, type);
				break;
			}

			case 10002: {
				byte style = packet.readByte();
				int difficulty = packet.readInt();
				String message = packet.readString();
				String chaterName = packet.readString();
				byte channel = packet.readByte();
				ChatMessage chatMessage = new ChatMessage(style,
						chaterName, difficulty, message, channel);
				// Style 4 is applied at once. While busy, other styles are not
				// shown, and a mode-3 command is sent back with the second field as the target id.
				if (style == 4)
					gameView.messageBox.applyMessage(chatMessage);
				else if (gameView.isBusy())
					sendTextCommand(difficulty, (byte) 3, message);
				else
					gameView.messageBox.postDeferred(chatMessage);
				break;
			}

			case 10003:
				// Window 31 first sends a member action before the state changes; any other window
				// only changes the state. Both read the new state as a short and cast it to a
				// byte.
				switch (GameCanvas.currentWindow) {
				
				case 31:{
					gameView.battle.sendMemberAction((byte) 5, (byte) 0, null, 0, null);
					gameView.setState((byte) packet.readShort());
				}
				break;
				
				default:
					gameView.setState((byte) packet.readShort());
			}
             break;


			case 10004:
				// Both fields are read and dropped.
				packet.readByte();
				packet.readBoolean();
				break;

			
			case 10006: {
				// On failure the reason string is read and dropped. On success the first two
				// strings go into the saved account's name and id, the third becomes the player's
				// name, and lastLogin is set to -1 before saving.
				boolean b6 = packet.readBoolean();
				if (!b6) {
					packet.readString();
				} else {
					String accountId = packet.readString();
					String playerId = packet.readString();
					String serverName = packet.readString();
					gameView.accountData.playerName = accountId;
					gameView.accountData.accountId = playerId;
					gameView.accountData.lastLogin = -1L;
					GameCanvas.player.name = serverName;
					gameView.accountData.save();
				}
				break;
			}

			case 10007:
				// Subtypes 0 to 7 open dialog ids 15 to 22, the subtype plus 15; subtypes 4 and 5
				// also mark the view busy. Any other subtype reads nothing more.
				switch (packet.readByte()) {
				case 0:
					gameView.messageBox.setContent(packet.readString(),
							(byte) 2, (byte) 15);
					break;
				case 1:
					gameView.messageBox.setContent(packet.readString(),
							(byte) 2, (byte) 16);
					break;
				case 2:
					gameView.messageBox.setContent(packet.readString(),
							(byte) 2, (byte) 17);
					break;
				case 3:
					gameView.messageBox.setContent(packet.readString(),
							(byte) 2, (byte) 18);
					break;
				case 4:
					gameView.messageBox.setContent(packet.readString(),
							(byte) 2, (byte) 19);
					gameView.isBusy = true;
					break;
				case 5:
					gameView.messageBox.setContent(packet.readString(),
							(byte) 2, (byte) 20);
					gameView.isBusy = true;
					break;
				case 6:
					gameView.messageBox.setContent(packet.readString(),
							(byte) 2, (byte) 21);
					break;
				case 7:
					gameView.messageBox.setContent(packet.readString(),
							(byte) 2, (byte) 22);
					break;
				}
				break;

			case 10008: {

				// Both times and the two messages are read before the dialog opens; the award id
				// and win message are passed as one-element arrays.
				int awardId = packet.readInt();
				String winMessage = packet.readString();
				String beginMassage = packet.readString();
				int winTimes = packet.readInt();
				int beginTimes = packet.readInt();
				gameView.dialogBox.open(beginMassage, winTimes, beginTimes,
						6, null, new int[] {awardId}, new String[] {winMessage}, null);
				break;
			}

			 
			case 10010: {
				// Flag 1 carries a time. If the view is waiting for entry, the result is shown and
				// the time is saved as lastLogin; otherwise level 8 starts. Flag 0 starts level 8
				// at once, and any other flag does nothing.
				byte firstEnter = packet.readByte();
				if (firstEnter == 1) {
					long time = packet.readLong();
					if (gameView.awaitingEntry) {
						gameView.showResult(time);
						gameView.accountData.lastLogin = time;
					} else {
						gameView.setRunning(true);
						gameView.startLevel((byte) 8);
					}
				} else if (firstEnter == 0) {
					gameView.setRunning(true);
					gameView.startLevel((byte) 8);
				}
				break;
			}

			case 10011:
				gameView.layout.updateFromPacket(packet);
				break;


			case 10012:
				// On success the character list is requested again with the saved time; on failure
				// only the message is shown.
				if (packet.readByte() == 1)
					sendRefreshCharacter();
				else
					gameView.messageBox.post("Xóa thất bại", (byte) 0);
				break;

			case 10013:
				gameView.layout.applyPacket(packet);
				break;

			case 10014:
			case 10032:

				// Like every panel case below, the panel is created on the first packet that needs
				// it and then shared by all later ones, so its state persists between packets.
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.load(packet, packet.getType() == 10014);
				break;

			case 10015: {

				short charaterID=packet.readShort();
				byte aveSpeed=packet.readByte();
				int axis=packet.readInt();
				int link=packet.readInt();
				int currentHP=packet.readInt();
				int MP=packet.readInt();
				
				// The current HP and the MP value are each passed twice, once as current and once
				// as maximum. A unit not found in actors is skipped, with all fields already read.
				if (charaterID == GameCanvas.player.typeId) {
					GameCanvas.player.isActing = true;
					GameCanvas.player.setParams(aveSpeed, currentHP, currentHP, MP, MP, axis, link);
					GameCanvas.player.addFloatText((short) 6002, 5, 0, false, "Nhân Vật:"+ GameCanvas.player.name, (short) 0);
				} else {
					Unit unit = (Unit) gameView.actors.get("" + charaterID);
					if (unit != null) {
						unit.setParams(aveSpeed, currentHP,
								currentHP, MP, MP, axis,
								link);
						unit.addFloatText((short) 6002, 5,
								0, false,
								"Nhân Vật:" + unit.name, (short) 0);
					}
				}
				break;
			}

			case 10017:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readRecentMembers(packet, 0);
				break;

		
			case 10020: {
				short fNum = packet.readShort();

				for (int i = 0; i < fNum; i++) {
					short targetId2 = packet.readShort();
					short stepOrionIndex = packet.readShort();
					// Origin ids from 1000 to 6000 are compared with touchEndY and all others with
					// lastDir. For example, 1500 with touchEndY 1500 matches, while 200 must equal
					// lastDir.
					short stepIndex = (stepOrionIndex >= 1000 && stepOrionIndex <= 6000) ? gameView.touchEndY : gameView.lastDir ;
					byte stepSize = packet.readByte();
					byte faceRight = packet.readByte();
					// The player's own id is skipped, but its fields have already been read so the
					// next entry still lines up.
					if (targetId2 != GameCanvas.player.typeId) {
						Unit unit4 = (Unit) gameView.actors.get("" + targetId2);
						// A known unit with facing 1 finds a path only when the origin matches; a
						// unit that is missing or has a different facing triggers a rate-limited
						// sync request instead.
						if ((unit4 != null) && (unit4.facing == 1)) {
							if (stepOrionIndex == stepIndex) {
								byte stepX2 = MapManager.pixelToTile(unit4.posX);
								byte stepY2 = MapManager.pixelToTile(unit4.posY);
								
								short stepIndex2 = gameView.lastDir;
								
								unit4.findPath(stepX2, stepY2, stepSize,faceRight);
							}
						} else
							requestSyncObject(targetId2);
					}
				}
				break;
			}

			
			case 10021: {
				byte num = packet.readByte();

				for (int i = 0; i < num; i++) {
					short targetId3 = packet.readShort();
					byte step1 = packet.readByte();
					byte step2 = packet.readByte();
					boolean busy = packet.readBoolean();
					
					// Reset for every entry, so the map data request below is never held back by
					// an earlier request.
					GameCanvas.cooldowns[5] = 0;
					
					// Units come from effects and are placed into actors by tile position, so an
					// id becomes visible only after effects has an entry for it.
					CharacterData charac = (CharacterData) gameView.effects.get("" + targetId3);
					
					if (charac != null) {
						Unit unit = (Unit) charac;
						unit.isBusy = busy;
						unit.showMarker = busy;
						short tx3 = MapManager.tileToPixel(step1);
						short ty3 =MapManager.tileToPixel(step2);
						
						String error=unit+"10021";
						
						unit.placeAt(tx3, ty3);						
						unit.setEffect(
								unit.count,
								unit.status,
								unit.count > 0 ? true : false);
						
						gameView.actors.put("" + targetId3, unit);
					} else {
						// An unknown id equal to the player's own returns from the whole method,
						// which skips the remaining entries and the removal list in this packet.
						if (GameCanvas.player.typeId == targetId3)
							return;						
						requestMapData(targetId3);
					}
				}
				// Each removed unit has its dirty state and path cleared before it leaves actors;
				// ids not present are removed without error.
				byte destroyNum = packet.readByte();
				
				for (int i = 0; i < destroyNum; i++) {
					short idx = packet.readShort();
					Unit removedUnit = (Unit) gameView.actors.get("" + idx);
					if (removedUnit != null) {
						removedUnit.clearDirty();
						removedUnit.clearPath();
					}
					gameView.actors.remove("" + idx);
				}
				break;
			}

			case 10022: {
				byte count = packet.readByte();
			
				for (int i = 0; i < count; i++) {
					Unit character = new Unit(gameView,(byte) 1);
					character.readFull(packet);
					
					// A record for the player's own serial only copies its map id and icon name;
					// nothing is stored in effects for it.
					if (character.serial == GameCanvas.player.serial) {
						GameCanvas.player.mapId = character.mapId;
						GameCanvas.player.iconName = character.iconName;
						continue;
					}
					character.setEffect(character.count,character.status,character.count > 0 ? true: false);

					gameView.effects.put("" + character.typeId, character);

					// effects always takes the new record, but actors is replaced only when it
					// already holds that id, so this packet never adds a visible unit by itself.
					Unit actor = (Unit) gameView.actors.get("" + character.typeId);
					if (actor != null)
						gameView.actors.put("" + character.typeId, character);
				}
				break;
			}

			case 10023: {
				short nsubType = packet.readShort();
				gameView.effects.remove("" + nsubType);
				break;
			}

			case 10027: {
				short count1 = packet.readShort();
				for (int i = 0; i < count1; i++) {
					short targetId3 = packet.readShort();
					byte step1 = packet.readByte();
					byte step2 = packet.readByte();
					// Tile coordinates are turned into pixels. Only the player's move requests a
					// map redraw; unknown ids are ignored.
					if (targetId3 == GameCanvas.player.typeId) {
						GameCanvas.player.placeAt(MapManager.tileToPixel(step1),
								MapManager.tileToPixel(step2));
						GameCanvas.player.setEffect(GameCanvas.player.count,
								GameCanvas.player.status,
								GameCanvas.player.count > 0 ? true : false);
						gameView.session.requestRedraw();
					} else {
						Unit unit4 = (Unit) gameView.actors.get("" + targetId3);
						if (unit4 != null) {
							unit4.placeAt(
									MapManager.tileToPixel(step1),
									MapManager.tileToPixel(step2));
							
							unit4.setEffect(unit4.count,
									unit4.status,
									unit4.count > 0 ? true : false);
						}
					}
				}
				break;
			}

			case 10028:
				GameCanvas.player.readItems(packet);
				break;

			case 10029: {
				short msgListSum = packet.readShort();
				for (int i = 0; i < msgListSum; i++) {
					short targetId5 = packet.readShort();
					short hp = packet.readShort();
					short maxHp = packet.readShort();
					short attack = packet.readShort();
					short defense = packet.readShort();
					// Values are shorts and replace the old ones directly. Ids that are neither
					// the player nor in actors are skipped.
					if (GameCanvas.player.typeId == targetId5) {
						GameCanvas.player.hp = hp;
						GameCanvas.player.maxHp = maxHp;
						GameCanvas.player.attack = attack;
						GameCanvas.player.defense = defense;
					} else {
						Unit unit = (Unit) gameView.actors.get("" + targetId5);
						if (unit != null) {
							unit.hp = hp;
							unit.maxHp = maxHp;
							unit.attack = attack;
							unit.defense = defense;
						}
					}
				}
				
				// After the loop, follower stats are refreshed when the player's mount type is not
				// 0.
				if (GameCanvas.player.getMountType() != 0)
					GameCanvas.player.updateFollowerStats();
				break;
			}

			case 10030:
				GameCanvas.player.readStats(packet);
				break;

			case 10033:				
				GameCanvas.player.readPetPoints(packet);
				break;
			

			case 10034:
				// The long value is cut to an int; case 10077 reads the same field as an int.
				GameCanvas.player.speed = (int)packet.readLong();				
				break;
				
		    case 10037:
		    	// The server asks for device details, and they are sent back at once.
		    	sendClientInfo();				
				break;
			case 10038:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readNames(packet);
				break;

			case 10039: {
				short targetId = packet.readShort();
				if (targetId == GameCanvas.player.typeId) {
					GameCanvas.player.name = packet.readString();
					break;
				}
				Unit unit = (Unit) gameView.actors.get("" + targetId);
				if (unit != null) {
					unit.name = packet.readString();
				}
				break;
			}

			case 10040:
			case 10042:
			case 10044:
			case 10045:
			case 10046:
			case 10048:
			case 10049:
			case 10140:
			case 10201:
				// These types are passed whole to the view's own dispatcher, which reads their
				// fields.
				gameView.dispatchMessage(packet);
				break;

			case 10041:
				gameView.session.readTileImages(packet);
				break;

			case 10043:
				gameView.session.readSceneImages(packet);
				break;

			case 10047: 
				// A short is read and logged before the rest of the packet goes to the resources
				// loader, so the loader starts after it.
				GameCanvas.log("---------------------->>>>>>>>" + packet.readShort());
				gameView.resources.fromPacket(packet);
				break;

			case 10050:
				gameView.session.readMiniMapImages(packet);
				break;

			case 10051:
				GameCanvas.applyIconPack(packet);
				break;

			case 10053:
				gameView.session.readMiniMap(packet);
				break;

			case 10060: {
				byte entryCount = packet.readByte();
				for (int i = 0; i < entryCount; i++) {
					long entryId = packet.readLong();
					byte entryType = packet.readByte();
					String entryText = packet.readString();
					gameView.menuPanel.onChatMessage(entryType, entryId, entryText);
				}
				break;
			}

			case 10070:
				gameView.board.startBattle(packet);
				break;

			case 10072:
				gameView.board.applyTurnResult(packet);
				break;

			case 10073:
				gameView.board.onRoundBegin(packet);
				break;

		case 10077:
				GameCanvas.player.speed = packet.readInt();
				gameView.board.message = packet.readString();
				break;
			case 10078: {
				byte count = packet.readByte();
				
				for (int i = 0; i < count; i++) {
					short targetID = packet.readShort();
					Unit unit = (Unit) gameView.actors.get("" + targetID);
					boolean busy = packet.readBoolean();
					if (unit != null) {
						unit.isBusy = busy;
						unit.showMarker = busy;
					}
				}
				break;
			}

			case 10080:
				gameView.board.loadItems(packet);
				break;

			case 10082:
				gameView.board.markReady(packet);
				break;

			case 10083: {
				short signID = packet.readShort();
				boolean signed = packet.readBoolean();
				// Every NPC in the matching group gets action 6 when signed and 5 otherwise; NPCs
				// in other groups are unchanged.
				for (int i = 0; i < gameView.session.npcList.size(); i++) {
					Npc npc = (Npc) gameView.session.npcList.elementAt(i);
					if (npc.group == signID) {
						if (signed)
							npc.action = 6;
						else
							npc.action = 5;
					}
				}
				break;
			}


			case 10085:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readRewards(packet);
				break;

			case 10093:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readGuildList(packet);
				break;

			case 10094:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.removePetSlot(packet);
				break;

			case 10097:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readPetInfo(packet);
				break;

			case 10100:
			case 10101:
			case 10111:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readState(packet);
				break;

			case 10107: {
				short targetId5 = packet.readShort();

				short flags2 = packet.readShort();
				String name5 = packet.readString();
				GameCanvas.log((new StringBuilder(String.valueOf(name5)))
						.append(": ").append(targetId5).append(",")
						.append(flags2).append(", ").append(GameCanvas.player.typeId).toString());
				if (targetId5 == GameCanvas.player.typeId) {
					GameCanvas.player.mapId = flags2;
					GameCanvas.player.iconName = name5;
				} else {
					Unit temp = (Unit) gameView.effects.get("" + targetId5);
					if (temp != null) {
						temp.mapId = flags2;
						temp.iconName = name5;
					}
				}
				break;
			}

			case 10110:
			GameCanvas.player.readSummonList(packet);
			break;

		
			case 10112:
			case 10224:
			case 10236:
			case 10263:
			case 10275:
			case 10302:
			case 10343:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readNotice(packet);
				break;

			case 10122: {
				// detach all current followers first
				for (int i = 0; i < GameCanvas.player.followerCount; i++) {
					// An id equal to the player's serial resets the player itself. Any other id is
					// looked up in effects by serial, and only the first match is reset.
					if (GameCanvas.player.followerIds[i] != GameCanvas.player.serial) {
						Query: for (Enumeration enumeration8 = gameView.effects.elements(); enumeration8.hasMoreElements();) {
							Unit unit4 = (Unit) enumeration8.nextElement();
							if (GameCanvas.player.followerIds[i] == unit4.serial) {
									unit4.linkedUnit = null;
									unit4.typeSlot = 0;
									unit4.stepSize = 0;
									unit4.mounted = false;
									unit4.friendly = false;
									unit4.linkedUnit = null;
									break Query;

							}
						}
					} else {
						GameCanvas.player.linkedUnit = null;
						GameCanvas.player.typeSlot = 0;
						GameCanvas.player.stepSize = 0;
						GameCanvas.player.mounted = false;
						GameCanvas.player.friendly = false;
						GameCanvas.player.linkedUnit = null;
					}
				}

				// unit12 is the last unit of the chain; friendly followers link to it
				Unit unit12 =null;
				byte count2 = packet.readByte();
				// These arrays are rebuilt at the new count, so images and percentages from the
				// previous group are dropped.
				GameCanvas.player.petImages = new javax.microedition.ui.Image[count2];
				GameCanvas.player.hpPercent = new byte[count2];
				GameCanvas.player.mpPercent = new byte[count2];
				GameCanvas.player.stepSize = 0;
				GameCanvas.player.mounted = false;
				GameCanvas.player.friendly = false;
				GameCanvas.player.typeSlot = 0;
				long followerIds[] = new long[count2];
				for (byte n = 0; n < count2; n++) {
					followerIds[n] = packet.readLong();
					byte dir = packet.readByte();	
					byte type = packet.readByte();
					byte row = packet.readByte();
					byte col = packet.readByte();
					byte index = packet.readByte();
					boolean isFriendly = packet.readBoolean();
					byte hpPer = packet.readByte();
					byte mpPer = packet.readByte();
					
			        // The animation is chosen by row plus type times 4; for example, row 1 and
			        // type 2 select animation 9. The other four bytes pick the frame that is
			        // rendered.
			        GameCanvas.player.petImages[n] = AnimationLoader.renderImage(gameView.resources.animations[row + type * 4], new byte[] { 
			            dir,
			            type,
			            col,
			            index
			          });
			        
					GameCanvas.player.hpPercent[n] = hpPer;
					GameCanvas.player.mpPercent[n] = mpPer;
					// Entry 0 is the leader. It becomes its own main unit, is mounted and
					// friendly, gets the group size as its step size, and becomes the first tail
					// of the friendly chain in unit12.
					if (n == 0) {
						if (followerIds[n] != GameCanvas.player.serial) {
							for (Enumeration enumeration12 = gameView.effects
									.elements(); enumeration12
									.hasMoreElements();) {
								Unit leader = (Unit) enumeration12
										.nextElement();
								leader.moveTo(leader.posX,
										leader.posY);
								if (followerIds[n] == leader.serial) {
									leader.mainUnit = null;
									leader.typeSlot = 0;
									leader.stepSize = count2;
									leader.mounted = true;
									leader.friendly = true;
									leader.mainUnit = leader;
									leader.linkedUnit = null;
									unit12 = leader.mainUnit;
									break;
								}
							}

						} else {
							GameCanvas.player.moveTo(
									GameCanvas.player.posX,
									GameCanvas.player.posY);
							GameCanvas.player.mainUnit = null;
							GameCanvas.player.typeSlot = 0;
							GameCanvas.player.stepSize = count2;
							GameCanvas.player.mounted = true;
							GameCanvas.player.friendly = true;
							GameCanvas.player.mainUnit = GameCanvas.player;
							GameCanvas.player.linkedUnit = null;
							unit12 = GameCanvas.player.mainUnit;
						}
					} else {
						if (followerIds[n] != GameCanvas.player.serial) {
							for (Enumeration enumeration14 = gameView.effects
									.elements(); enumeration14
									.hasMoreElements();) {
								Unit unit7 = (Unit) enumeration14
										.nextElement();
								if (followerIds[n] != unit7.serial)
									continue;

								unit7.clearPath();
								unit7.moveTo(unit7.posX,
										unit7.posY);
								// A friendly follower links to the current tail and then becomes
								// the tail, so the friendly units form a chain back to the leader.
								// A non-friendly one gets its slot and the group size but no link.
								if (isFriendly) {
									unit7.linkedUnit = null;
									unit7.typeSlot = n;
									unit7.stepSize = count2;
									unit7.mounted = true;
									unit7.friendly = true;
									unit7.linkedUnit = unit12;
									unit12 = unit7;
									break;
								}
								unit7.linkedUnit = null;
								unit7.typeSlot = n;
								unit7.stepSize = count2;
								unit7.mounted = true;
								unit7.friendly = false;
								break;
							}

						} else {
							GameCanvas.player.clearPath();						
							GameCanvas.player.moveTo(GameCanvas.player.posX,GameCanvas.player.posY);							
							if (isFriendly) {
								GameCanvas.player.linkedUnit = null;
								GameCanvas.player.typeSlot = n;
								GameCanvas.player.stepSize = count2;
								GameCanvas.player.mounted = true;
								GameCanvas.player.friendly = true;
								GameCanvas.player.linkedUnit = unit12;
								unit12 = GameCanvas.player;
							} else {
								GameCanvas.player.linkedUnit = null;
								GameCanvas.player.typeSlot = n;
								GameCanvas.player.stepSize = count2;
								GameCanvas.player.mounted = true;
								GameCanvas.player.friendly = false;
							}
						}
					}
				}

				// The new follower list is stored before the random-step check, which depends on
				// the mount state.
				GameCanvas.player.setFollowers(count2, followerIds);
				if (gameView.isConnected
						&& (GameCanvas.player.getMountType() != 2 || !GameCanvas.player.isFriendly())) {
					// During auto-play, unless the player is mounted with type 2 and friendly, up
					// to 50 random steps are tried. If all fail, packet 10475 is sent once on the
					// last try; case 10475 then handles the reply.
					for (int i = 0; i < 50; i++) {
						if (GameCanvas.player.tryRandomStep(gameView.isConnected,false, false)) {
							break;
						} else if (i >= 49) {
							Packet packet1 = new Packet(10475);
							sendMessage(packet1);
							break;
						}
					}

				}
				break;
			}

			case 10131: {
				byte count = packet.readByte();
				short[] followerIds = new short[count];
				Unit previous = null;
				// Slots follow the order of the ids, and every found follower gets the total count
				// as its step size.
				for (byte i = 0; i < followerIds.length; i++) {
					followerIds[i] = packet.readShort();
					boolean isMounted = packet.readBoolean();
					Unit follower = (Unit) gameView.effects.get("" + followerIds[i]);
					if (follower != null) {
						follower.clearPath();
						follower.moveTo(follower.posX, follower.posY);
						// A follower that is not mounted is kept but not used as the link for the
						// next one, so previous stays on the last mounted unit; missing ids also
						// keep the previous link.
						if (!isMounted) {
							follower.linkedUnit = null;
							follower.friendly = false;
							follower.typeSlot = i;
							follower.stepSize = count;
							follower.mounted = true;
							follower = previous;
						} else {
							follower.linkedUnit = previous;
							follower.typeSlot = i;
							follower.stepSize = count;
							follower.mounted = true;
							follower.friendly = true;
						}
					} else {
						follower = previous;
					}
					previous = follower;
				}
				break;
			}

			case 10132:
				GameCanvas.player.readFollowers(packet);
				break;


			case 10142: {
				if (gameView.session == null)
					break;
				byte count = packet.readByte();
				// A count of 0 or less sets every NPC's action to 5 and reads nothing more.
				if (count <= 0) {
					for (int i = 0; i < gameView.session.npcList.size(); i++) {
						Npc npc = (Npc) gameView.session.npcList
								.elementAt(i);
						npc.action = 5;
					}

					break;
				}
				short groups[] = new short[count];
				byte actions[] = new byte[count];
				for (int i = 0; i < count; i++) {
					groups[i] = packet.readShort();
					actions[i] = packet.readByte();
				}

				// Each NPC takes the action of the first matching group. Without a match, every
				// pass sets 5, so the final value is 5; for example, groups {3, 7} with an NPC in
				// group 7 first get 5 and then the action for 7.
				for (int i = 0; i < gameView.session.npcList.size(); i++) {
					Npc npc3 = (Npc) gameView.session.npcList.elementAt(i);
					for (int j = 0; j < groups.length; j++) {
						if (npc3.group == groups[j]) {
							npc3.action = actions[j];
							break;
						}
						npc3.action = 5;
					}

				}

				break;
			}

			case 10143: {
				
				// Type 4 opens dialogs built from the packet. Any other type goes to the first NPC
				// whose group matches the player's current target, and that NPC reads the rest of
				// the packet.
				byte type2 = packet.readByte();
				switch (type2) {
				case 4: {
					
					switch (packet.readByte()) {
					case 1: {
						String msg = packet.readString();
						gameView.messageBox.post(msg, (byte) 0);
						break;
					}
					case 2: {

						// Only in subtypes 2 and 3 is the label string after each option read and
						// dropped. The option bytes and the target id are stored as message box
						// arguments in that order.
						short targetId = packet.readShort();
						byte option = packet.readByte();
						packet.readString();
						String text = packet.readString();
						gameView.messageBox.setContent(text,(byte) 0, (byte) 1);
						Vector vector6 = new Vector();
						vector6.addElement(new byte[] { option });
						vector6.addElement(new short[] { targetId });
						gameView.messageBox.setArgs(vector6);
						break;
					}
					case 3: {
						short targetId = packet.readShort();
						byte firstOption = packet.readByte();
						packet.readString();
						byte secondOption = packet.readByte();
						packet.readString();
						String text = packet.readString();
						gameView.messageBox.setContent(text,(byte) 2, (byte) 13);
						Vector vector6 = new Vector();
						vector6.addElement(new byte[] {firstOption, secondOption });
						vector6.addElement(new short[] { targetId });
						gameView.messageBox.setArgs(vector6);
						break;
					}
					}
					break;
				}
				default:
					// If no NPC matches the player's target, the rest of the packet is left
					// unread.
					for (int i = 0; i < gameView.session.npcList.size(); i++) {
						Npc npc = (Npc) gameView.session.npcList.elementAt(i);
						if (npc.group == GameCanvas.player.targetId) {
							npc.handleMessage(packet, type2);
							break;
						}
					}
					break;
				}
				break;
			}

			case 10144:
				// A new Cooldown replaces the old one each time. With the flag off it is set to 0
				// and then dropped, so the camera field ends up null.
				gameView.camera = new Cooldown();
				boolean boColdownFlag = packet.readBoolean();
				if (boColdownFlag)
					gameView.camera.value = packet.readShort();
				else {
					gameView.camera.value = 0;
					gameView.camera = null;
				}
				break;

			case 10146:
				gameView.startTask((byte) 2);
				break;


			case 10147: {
				short lnk = packet.readShort();
				if (packet.readBoolean()) {
					// The range test decides which map id is compared: touchEndY for ids from 1000
					// to 6000, lastDir for all others. With the flag true, an Npc is built from
					// the rest of the packet only when the map matches.
					if (lnk >= 1000 && lnk <= 6000) {
						if (lnk == gameView.touchEndY){
							Npc npc = new Npc(gameView, packet);
							gameView.session.npcList.addElement(npc);
						}
						break;
					}
					if (lnk == gameView.lastDir) {
						Npc npc = new Npc(gameView, packet);
						gameView.session.npcList.addElement(npc);
					}
					break;
				}
				
				// With the flag false, the next short names the group to remove. The cursor is
				// cleared and the first NPC of that group is removed only when the map matches.
				short boxLink = packet.readShort();
				if (lnk >= 1000 && lnk <= 6000)
				{
					if (lnk == gameView.touchEndY)
					{
						for (int i = 0; i < gameView.session.npcList.size(); i++) {
							Npc npc = (Npc) gameView.session.npcList.elementAt(i);
							if (npc != null && npc.group == boxLink) {
								gameView.cursor.clear(true);
								gameView.session.npcList.removeElement(npc);
								break;
							}
						}
					}
					break;
				}
				if (lnk == gameView.lastDir) {
					for (int i = 0; i < gameView.session.npcList.size(); i++) {
						Npc box = (Npc) gameView.session.npcList.elementAt(i);
						if (box != null && box.group == boxLink) {
							gameView.cursor.clear(true);
							gameView.session.npcList.removeElement(box);
							break;
						}
					}

				}
				break;
			}

			case 10160:
				gameView.monsterList.parse(packet);
				break;
			case 10161:
				gameView.resetAll();
				gameView.messageBox.setContent(packet.readString(),(byte) 1, (byte) 0);
				break;

			case 10164:
				gameView.monsterList.parseState(packet);
				break;

			case 10166: {
				short signID166 = packet.readShort();
				for (int i1 = 0; i1 < gameView.session.npcList.size(); i1++) {
					Npc npc = (Npc) gameView.session.npcList.elementAt(i1);
					if (signID166== npc.group) {
						GameCanvas.player.targetId = npc.group;
						// Targeting an NPC also sends an action of type 0 for it straight away;
						// only the first NPC in that group is used.
						sendNpcAction(npc.group, (byte) 0);
						break;
					}
				}
				break;
			}

			case 10167:
				// && binds tighter than ||, so this resets when the NPC dialog (window 24) is open,
				// or when window 22 is open and the animator's first item type is 30.
				if (gameView.monsterList != null
						&& GameCanvas.currentWindow == 24
						|| GameCanvas.currentWindow == 22
						&& gameView.animator.itemTypes[0] == 30)
					gameView.resetAll();
				break;

			case 10200: {
				// Each route step holds a map id and two byte coordinates. The byte count is
				// widened to an int, so a negative count would fail when the array is created.
				int mapCount = packet.readByte();
				GameCanvas.player.route = new short[mapCount][3];

				for (int i = 0; i < mapCount; i++) {
					GameCanvas.player.route[i][0] = packet.readShort();
		 
					GameCanvas.player.route[i][1] = packet.readByte();
					GameCanvas.player.route[i][2] = packet.readByte();
				}

				gameView.resetAll();
				// The view is reset for every route, but an empty route does not start following.
				if (mapCount > 0) {
					GameCanvas.player.routeStep = 0;
					GameCanvas.player.routeDone = true;
					GameCanvas.player.followRoute();
				}
				break;
			}
				
			case 10202: {
				// touchEndY is cleared first, so a map id outside 1000 to 6000 leaves it at 0. For
				// example, id 1200 sets touchEndY to 1200, and the next short becomes the real map
				// id.
				gameView.touchEndY = 0;
				short mapID = packet.readShort();
				byte x = packet.readByte();
				byte y = packet.readByte();
				// ids 1000..6000 carry a second map id
				if (mapID >= 1000 && mapID <= 6000){
					gameView.touchEndY = mapID;
					mapID = packet.readShort();
				}
				
				// Only a change of map clears the minimap and removes the units with facing 2 from
				// actors.
				if (mapID != gameView.lastDir) {
					gameView.session.clearMiniMap();					
					Enumeration enumeration4 = gameView.actors.elements();
					while (enumeration4.hasMoreElements()) {
						Unit unit4 = (Unit) enumeration4.nextElement();
						if (unit4 != null && unit4.facing == 2) {
							gameView.actors.remove("" + unit4.typeId);
						}
					}
				}

				// effects is always emptied. When the canvas is confirmed, the target is held as a
				// pending effect on the board; otherwise the request is sent with -1 as the last
				// byte.
				gameView.effects.clear();
				if (GameCanvas.confirmed) {
					gameView.board.setPendingEffect(mapID, x, y);
				} else {
					gameView.sendRequest(mapID, x, y, (byte) -1);
				}

				break;
			}

			case 10204: 
				if (gameView.cameraView == null)
					gameView.cameraView = new WorldMap(gameView);
				gameView.cameraView.load(packet);
				break;

			case 10207:
				// The map manager is created here when missing, because this packet can arrive
				// before any other map data.
				if (gameView.session == null) {
					gameView.session = new MapManager(gameView);
				}
				gameView.session.readMapName(packet);
				break;
		   
		    case 10220: 
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readEquipment(packet);
				break;

			case 10222:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readInventory2(packet);
				break;

			case 10226:				
				if (gameView.battle== null)
					gameView.battle= new GuildPanel(gameView);
				gameView.battle.handlePacket(packet); 				
				break;
			case 10230:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readBuyList(packet);
				break;

			case 10231:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.onPetListPacket(packet);
				break;

			case 10233:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readInventory(packet);
				break;

			case 10240: {
				byte count3 = packet.readByte();	
			
				for (int i = 0; i < count3; i++) {
					CharacterData character = new Unit(gameView, (byte) 2);
					character.readBrief(packet);
					gameView.effects.put("" + character.typeId, character);
					
					Unit actor = (Unit) gameView.actors.get("" + character.typeId);
					if (actor != null)
						gameView.actors.put("" + character.typeId, character);
				}
				break;
			}

		case 10242: {
				short count4 = packet.readShort();
				
				for (int i = 0; i < count4; i++) {
					short target4 = packet.readShort();
					byte stepSize = packet.readByte();
					byte faceRight = packet.readByte();
					if (target4 != GameCanvas.player.typeId) {
						Unit unit4 = (Unit) gameView.actors.get("" + target4);
						if (unit4 != null&& unit4.facing == 2) {
							byte stepX2 = MapManager.pixelToTile(unit4.posX);
							byte stepY2 = MapManager.pixelToTile(unit4.posY);
							short stepIndex2 = gameView.lastDir;
							unit4.findPath(stepX2, stepY2, stepSize, faceRight);
						} else
							requestSyncObject(target4);
					}
				}
				break;
			}

			case 10244: {
				short nsTypeID = packet.readShort();
				gameView.actors.remove(""+nsTypeID);
				gameView.effects.remove(""+nsTypeID);
				break;
			}

			case 10245:
				gameView.gatherTask.readConfig(packet);
				break;

			case 10260:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readItemList3(packet);
				break;

			case 10264:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readList(packet);
				break;

			case 10265:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readTradeInfo(packet);
				break;

			case 10269:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readApplicants(packet);
				break;

			case 10272:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readTierInfo(packet);
				break;

			case 10273:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readIconList(packet);
				break;

			case 10276:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readButtons(packet);
				break;

			case 10277:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readNotice(packet);
				break;

			case 10280:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.initFromPacket(packet);
				break;

			case 10281:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.onPetUpdate(packet);
				break;

			case 10300:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.loadTable(packet);
				break;

			case 10340:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.loadPages(packet);
				break;

			case 10342:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readPage(packet, false);
				break;

			case 10348:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readPage(packet, true);
				break;

			case 10349:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.resetState2();
				break;

			case 10360:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.applyPageSetting(packet);
				break;

			case 10362:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readSkillData(packet);
				break;

			case 10364:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.applyInventoryUpdate(packet);
				break;

			case 10380:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readMemberLists(packet, (byte) 0);
				break;

			case 10381:
			case 10384:
			case 10387:
			case 10390:
			case 10393:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.applyEquipState(packet);
				break;

			case 10382:
			case 10385:
			case 10388:
			case 10391:
			case 10394:
			case 10397:
			case 10400:
			case 10403:
			case 10406:
			case 10411:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.applyLockState(packet);
				break;
		 
			case 10383:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readMemberLists(packet, (byte) 1);
				break;

		 case 10386:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readMemberLists(packet, (byte) 2);
				break;

			case 10389:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readMemberLists(packet, (byte) 3);
				break;

			case 10392:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readMemberLists(packet, (byte) 4);
				break;

			case 10395:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readTabs(packet, (byte) 6);
				break;

			case 10399:
			case 10402:
			case 10396:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.applyOptionsState(packet);
				break;

			case 10408:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.removeItem(packet);
				break;

			case 10398: 
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readTabs(packet, (byte) 7);
				break;

			case 10401:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readTabs(packet, (byte) 8);
				break;

			case 10404:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readSlots(packet);
				break;

			case 10405:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.updateSlot(packet);
				break;

			case 10407:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readItems(packet);
				break;

			case 10409:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readMemberLists(packet, (byte) 5);
				break;

			case 10410:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.applyOwnerState(packet);
				break;


			case 10420:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readCategories2(packet);
				break;

			case 10421:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readSlotTable(packet);
				break;

			case 10422:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readTitles(packet);
				break;

			case 10423:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readHelpText(packet);
				break;

			case 10440:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readShop(packet);
				break;

			case 10441:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readIds(packet);
				break;

			case 10442:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readReadyState(packet);
				break;

			case 10445:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.updateItemInfo(packet);
				break;

			case 10471:
				// The value read is stored multiplied by 60; for example, 5 becomes 300. The
				// reward is marked as not claimed.
				gameView.cooldown = packet.readInt() * 60;
				gameView.isRewardClaimed = false;
				
				break;

			case 10472:
				// A claimed reward also clears the cooldown; an unclaimed one leaves it as it was.
				gameView.isRewardClaimed = packet.readBoolean();
				
				if (gameView.isRewardClaimed) {
					gameView.cooldown = 0;
				}

				break;

			case 10474:
				if (gameView.buttonBar == null) {
					gameView.buttonBar = new PageMenu(gameView);
				}
				gameView.buttonBar.loadPages(packet);
				break;

			case 10475:
				gameView.remainingMinutes = packet.readInt();
				
				// A value of 0 or less turns auto-play off. A positive value turns it on with no
				// delay before the board's auto actions and tries the same 50 random steps as
				// case 10122.
				if (gameView.remainingMinutes <= 0) {
					gameView.isConnected = false;
					gameView.board.menuOpen = false;
				} else {
					gameView.isConnected = true;
					gameView.board.menuOpen = true;
					gameView.board.delayFrames = 0;
					
					if (GameCanvas.player.getMountType() != 2 || !GameCanvas.player.isFriendly()) {
						for (int i = 0; i < 50; i++) {
							if (GameCanvas.player.tryRandomStep(gameView.isConnected,false, false)) {
								break;
							} else if (i >= 49) {
								Packet packet1 = new Packet(10475);
								sendMessage(packet1);
								break;
							}
						}
					}
				}
				
				gameView.canSwipe = false;
				break;

			case 10531:
				// Subtypes 1 to 3 show float text ids 14 to 16 over the player; any other subtype
				// shows nothing.
				switch (packet.readByte()) {
				case 1:
					GameCanvas.player.addFloatText((short) 14, 5,
							0, false,
							"Nhân Vật:" + GameCanvas.player.name,
							(short) 1);
					break;

				case 2:
					GameCanvas.player.addFloatText((short) 15, 5,
							0, false,
							"Nhân Vật:" + GameCanvas.player.name,
							(short) 1);
					break;

				case 3:
					GameCanvas.player.addFloatText((short) 16, 5,
							0, false,
							"Nhân Vật:" + GameCanvas.player.name,
							(short) 1);
					break;
				}
				break;

			
			case 10809: {
				String msg = packet.readString();
				gameView.messageBox.post(msg, (byte) 0);
				gameView.setState((byte) 8);
				break;
			}

			case 10900:
				packet.readInt();				
				break;

			case 10901: {
				int state=packet.readInt();
				// The int is cut to a short and used as the float text id.
				GameCanvas.player.addFloatText((short) state,
						5, 0, false,
						"Nhân Vật:" + GameCanvas.player.name, (short) 0);
				break;
			}
				
			case 11103:
				gameView.cursor.readFromPacket(packet);
				break;

			case 11126:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readItemList(packet);
				break;

			case 11129:
				gameView.menuPanel.onPrivateListReceived(packet);
				break;

			case 11144:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readTierInfo(packet);
				break;

			case 11225:
				
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readItems2(packet);
				break;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

 
	/**
	 * The third level byte is raised by one when it equals 2 and the first level is odd. For
	 * example, levels {1, 0, 2, ...} send 3 and levels {2, 0, 2, ...} send 2. The device strings
	 * follow the name, in the same order as in sendRegister.
	 */
	public final void sendEnterGame(String name) {
		Packet packet = new Packet(10010);
		packet.writeLong(gameView.lastSaveTime);
		packet.writeByte(gameView.characterLevels[0]);
		packet.writeByte(gameView.characterLevels[1]);
		packet.writeByte((byte) ((gameView.characterLevels[2] == 2
				&& gameView.characterLevels[0] % 2 == 1) ? gameView
				.characterLevels[2] + 1 : gameView.characterLevels[2]));
		packet.writeByte(gameView.characterLevels[3]);
		packet.writeByte(gameView.characterLevels[4]);
		packet.writeString(name);
		packet.writeString(getChannel());
		packet.writeString(getModel());
		packet.writeString(getDeviceId());
		packet.writeString(getClientType());
		packet.writeString(getVersion());
		sendMessage(packet);
	}

	public final void sendCreateRole(String account, String password, String roleName) {
		gameView.markFinished();
		Packet packet = new Packet(10006);
		packet.writeString(account);
		packet.writeString(password);
		packet.writeString(roleName);
		sendMessage(packet);
	}

	@Override
	public final void start() {
		System.out.println("这里音乐处理");
		interrupted = false;
		
	}

	/**
	 * Works the same way as handleServerPacket: it clears the busy flag, records the type, reads
	 * the fields in wire order, and prints any exception, which ends the handling of that packet
	 * partway through.
	 */
	public final void handleSocialPacket(Packet packet) {
		try {
			GameCanvas.busy = false;
			GameCanvas.elapsedTicks = packet.getType();
			packet.getType();
		switch (packet.getType()) {
		
		case 10113:
			if (gameView.battle == null)
				gameView.battle = new GuildPanel(gameView);
			gameView.battle.handlePetList(packet);
			break;


		case 10114:
			if (gameView.battle == null)
				gameView.battle = new GuildPanel(gameView);
			gameView.battle.handleSubPet(packet);
			break;


		case 10115:
			if (gameView.battle == null)
				gameView.battle = new GuildPanel(gameView);
			gameView.battle.handleSecondPet(packet);
			break;


		case 10116:
			if (gameView.battle == null)
				gameView.battle = new GuildPanel(gameView);
			gameView.battle.handleRelease(packet);
			break;


		case 10194:
			gameView.messageBox.setContent(
					"chọn tên cho quan hệ kết nghĩa?", (byte) 2, (byte) 12);
			break;


		case 10199:
			if (gameView.battle == null)
				gameView.battle = new GuildPanel(gameView);
			gameView.battle.readItemList2(packet);
			break;


		case 10239:
			if (gameView.battle == null)
				gameView.battle = new GuildPanel(gameView);
			gameView.battle.readEquipment(packet);
			gameView.battle.open();
			break;


		case 10460:
			if (gameView.battle == null)
				gameView.battle = new GuildPanel(gameView);
			gameView.battle.handleItems(packet);
			break;

		case 10461: {
			// The title goes to the player when the id is its own; otherwise only to a unit found
			// in actors.
			short targetId = packet.readShort();
			String title = packet.readString();
			if (targetId == GameCanvas.player.typeId) {
				GameCanvas.player.title = title;
			} else {
				Unit follower = (Unit) gameView.actors.get("" + targetId);	
				if (follower != null)
					follower.title = title;
			}
			break;
		}

		case 10462: {
			byte count = packet.readByte();	
			// The summon id list is replaced by a new array of the given count.
			GameCanvas.player.summonIds = new short[count];
			for (int i = 0; i < count; i++)
				GameCanvas.player.summonIds[i] = packet.readShort();
			break;
		}
		
		case 10463:
			 
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleCategories(packet);
			break;
		
		case 10464:
			 
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleFusion(packet);
			break;

		case 10465:
			 
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleStatusInit(packet);
			break;

			
		case 10466:
			 
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readNotice(packet);
			break;

		case 10467:
			 
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleSkills(packet);
			break;

		case 10468:
			 
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleRecordInit(packet);
			break;

			
			case 10500:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readCategories(packet);
				break;

			case 10501:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readNotice(packet);
				break;

			case 10504:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readNotice(packet);				
				break;

			case 10522:
				// The three frame values are static on PetActor, so every pet actor shares them;
				// float text 11 is shown over the player afterwards.
				PetActor.statFrameA = packet.readByte();
				PetActor.statFrameB = packet.readByte();
				PetActor.statFrameC= packet.readByte();					
				GameCanvas.player.addFloatText((short) 11, 5,
						0, false,
						"Nhân Vật:" + GameCanvas.player.name, (short) 0);
				break;

			case 10543:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readSkills(packet);
				break;

			case 10546:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readStats(packet);
				break;

			case 10548: {
				short targetId = packet.readShort();
				short skillSerial = packet.readShort();
				byte effectID = packet.readByte();
				if (targetId == GameCanvas.player.typeId) {
					// A skill serial of 0 or less clears the effect state instead of setting one.
					// Other units are looked up in effects, not actors.
					if (skillSerial <= 0) {
						GameCanvas.player.clearEffectState();
						break;
					}
						GameCanvas.player.setEffect(skillSerial, effectID, true);
				} else {
					Unit unitEffect =(Unit) gameView.effects.get(""+targetId);
					if (unitEffect != null) {
						if (skillSerial <= 0) {
							unitEffect.clearEffectState();

						} else {
							unitEffect.setEffect(skillSerial, effectID,true);
						}
					}
				}
				break;
			}

			case 10701:
				gameView.startTask((byte) 1);
				break;

			case 10702:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleTabRecords(packet);
				break;

			case 10704:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleHeader(packet);
				break;

			case 10705:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleTabDetails(packet);
				break;

			case 10708:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleTabRecordsAlt(packet);
				break;

			case 10709:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleRankDetail(packet);
				break;
	 
			case 10713:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleHeader(packet);
				break;

			case 10717:
				gameView.dialogBox.open("Nhập tiền đồng đóng góp:",
						1, packet.readInt(), 5, null, null,
						null, null);
				break;

			case 10720:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(
							gameView);
				gameView.battle.handleFooter(packet);
				break;

		
			case 10723:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleTabList(packet);
				break;
	
			case 10725:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleHeader(packet);
				break;
	
			case 10726:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleNameList(packet);
				break;


			case 10728:
				gameView.messageBox.setContent(
						"Xác nhận Công bố thông báo bang hội?",
						(byte) 2, (byte) 10);
				break;


			case 10730:
				gameView.messageBox.setContent(
						"Xác nhận công bố tông chỉ Bang hội?",
						(byte) 2, (byte) 11);
				break;
			case 10735:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readDetails(packet);
				break;
			case 10736:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);				 
				gameView.battle.readSellList(packet);
				break;				
			case 10737:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);				 
				gameView.battle.readBalance(packet);
				break;				
			case 10738:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);				
				gameView.battle.readNotice(packet);
				break;				
			case 11104:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handlePetInit(packet);
				break;

			case 11108:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readItemList(packet, true);
				break;

			case 11110:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readItemList(packet, false);
				break;

			case 11112:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleTabInit(packet);
				break;

			case 11115:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleRankList(packet);
				break;

			case 11121:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handleSetup(packet);
				break;

			case 11122:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.handlePetSlot(packet);
				break;

			case 11123:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.reset3();
				break;

			case 11220:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readRecentMembers(packet, 0);
				break;
				
			case 11221:
			case 11223:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readSlot(packet);
				break;

			case 11222:
				if (gameView.battle == null)
					gameView.battle = new GuildPanel(gameView);
				gameView.battle.readRecentMembers(packet, 1);
				break;

			case 11224: {
						 
				if (gameView.inventoryPanel == null)
					gameView.inventoryPanel = new DialogMenu(gameView);
			
				// One info line and one title come first, then count keys, and each key is
				// followed by its own list of sub-entries.
				String[] infoList = new String[] { packet.readString() };
				String[] titles = new String[] { packet.readString() };
				byte count = packet.readByte();
				String[] keys = new String[count];
				String[] act = new String[count];				
				 
				String[][] keysArray = new String[count][];
				String[][] actionsArray = new String[count][];
				 
				for (int i = 0; i < count; i++) {
					 
					keys[i] = packet.readString();
					// A key with sub-entries gets the action "F&i"; a key without any gets
					// "S&11224&0&i". For example, with two keys where the first has no sub-entries
					// and the second has 3, the actions are "S&11224&0&0" and "F&1". Sub-entries
					// get "S&11224&1&" followed by their byte.
					act[i] = "F&" + i;
					byte count2 = packet.readByte();
					if (count2 <= 0) {
						act[i] = "S&11224&0&" + i;
					}
					String[] keysList = new String[count2];
					String[] actionsList = new String[count2];
					keysArray[i] = keysList;
					actionsArray[i] = actionsList;
					for (int i2 = 0; i2 < keysList.length; i2++) {
						keysList[i2] = packet.readString();
						actionsList[i2] = "S&11224&1&" + packet.readByte();
					}
				}
				// The current window is recorded as an event before the panel is filled and opened
				// as window 30.
				GameCanvas.appendEvent(GameCanvas.currentWindow, false);
				gameView.inventoryPanel.setLists(infoList, titles, new String[][] { keys }, new String[][] { act }, keysArray, actionsArray);
				gameView.inventoryPanel.open(new byte[]{30}, infoList,
						titles, new String[][] { keys }, new String[][] { act });
				break;
			}

			case 20006:
				// Stored for stop, which builds the music file name from it.
				gameView.lastDirection = packet.readByte();
				 
				break;				
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}


	/**
	 * When the device is on the lock screen, the view is marked active and the music is left
	 * alone. Otherwise the music is stopped and reloaded: file 8 when the canvas is confirmed,
	 * else the file named by lastDirection. For example, 3 loads "music/3.mid". The music is then
	 * played again.
	 */
	@Override
	public final void stop() {
		interrupted = false;

		if (!interrupted) {
			if (gameView != null && GameConstants.enabledStates[1]
					&& GameConstants.primaryBuffers[1][6] == 0) {
				// The KeyguardManager comes from the PGUPMidlet instance's system service.
				KeyguardManager keyguardManager = (KeyguardManager) PGUPMidlet.getInstance().getSystemService(
						Context.KEYGUARD_SERVICE);
				if (keyguardManager.inKeyguardRestrictedInputMode()) {
					gameView.active = true;
					Log.e("TAG", "是否已进入屏保---------------");
					return;
				}
				
				gameView.musicPlayer.stop();
			if (GameCanvas.confirmed)
				gameView.musicPlayer.load("music/8.mid");
			else
				gameView.musicPlayer.load("music/"
							+ gameView.lastDirection + ".mid");
				gameView.musicPlayer.play();
			}
			System.out.println("回到前台来-------------");
		}
	}

	
	/**
	 * The canvas is created and started only on the first call; later calls keep the existing one.
	 */
	@Override
	public final void init() {
		System.out.println("********creat-GameApp***init**********");
		if (gameView == null) {
			gameView = new GameCanvas(this);
			gameView.startGame();
        }
	}


	/**
	 * ready is set only while active2 is set; otherwise nothing changes.
	 */
	@Override
	public final void release() {
		if (GameCanvas.active2)
			GameCanvas.ready = true;
	}

	/**
	 * Also sent by case 10012 after a successful delete, so that the character list is refreshed
	 * with the saved time.
	 */
	public final void sendRefreshCharacter() {
		Packet packet = new Packet(10013);
		packet.writeLong(gameView.lastSaveTime);
		sendMessage(packet);
	}

	public final void sendStopAction() {
		gameView.markFinished();
		Packet packet = new Packet(10110);
		sendMessage(packet);
	}

}
