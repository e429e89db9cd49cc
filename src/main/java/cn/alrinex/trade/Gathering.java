package cn.alrinex.trade;

import java.util.Enumeration;
import java.util.Vector;

import cn.alrinex.pgup.client.Packet;

public final class Gathering {
	public Vector candidates = new Vector(); // 可采集对象列表
	GameCanvas game;
	/** 可采集距离为 range * 目标的范围倍数 */
	short range = 16;
	short maxCount;
	/** 采集间隔 */
	short period;
	short targetId;
	int capacity;
	int lastTime;
	int pending;
	boolean finished;
	/** 是否正在采集中 */
	boolean active;
	boolean ready;

	public Gathering(GameCanvas game) {
		this.game = game;
	}

	/** 判断坐标是否在可采集范围内, 在范围内返回距离, 否则返回 -1 */
	public final int distanceWithin(int target, int y, int scale) {
		int dist = GameUtil.distance(game.player.posX, game.player.posY, target, y);
		// A distance equal to the limit already counts as out of range.
		return dist >= range * scale ? -1 : dist;
	}
	
	public final void gatherNearby() {
		candidates.removeAllElements();
		Enumeration num = game.actors.elements();
		
		Unit actor;
		while (num.hasMoreElements()) {
			actor = (Unit)num.nextElement();
			if (actor.typeId > 0 && actor.level == 4) {
				// tileIndex is reused here to hold the distance for the sort below.
				actor.tileIndex = distanceWithin(actor.posX, actor.posY, actor.subType);
				if (actor.tileIndex != -1) {
					candidates.addElement(actor);
				}
			}
		}
		
		if (candidates.size() > 0 && candidates != null) {
			int[] data = new int[candidates.size()];
			
			int i;
			for (i = 0; i < candidates.size(); ++i) {
				data[i] = ((Unit)candidates.elementAt(i)).tileIndex;
			}
			
			int[] sorted = GameUtil.sortInts(data);
			
			// The first candidate whose distance equals the first sorted value gets the request,
			// and targetId is set to it.
			for (i = 0; i < candidates.size(); ++i) {
				Unit unit = (Unit)candidates.elementAt(i);
				if (unit.tileIndex == sorted[0]) {
					sendGather(unit.typeId);
					targetId = unit.typeId;
					break;
				}
			}
			
		} else {
			game.messageBox.setContent("附近没有东西可采.", (byte)1, (byte)0);
		}
	}
	
	/** 解析采集消息 */
	public final void readConfig(Packet packet) {
		// Milliseconds become whole seconds, e.g. 3000 gives 3. A value below 1000 is held at 1
		// so the division below stays valid.
		period = (short)Math.max(1, packet.readShort() / 1000);         //采集间隔
		maxCount = packet.readShort();
		capacity = GameCanvas.loadIcon(685).getWidth() / period;  //每次采集时间对应的图片宽度
		lastTime = GameCanvas.effectDuration;
		active = true;
	}
	
	/** 采集 <br>
	 * <b>发送消息 id:</b>10245
	 * @param id 采集目标id
	 */
	public final void sendGather(short id) {
		// markFinished runs before the request goes out.
		game.markFinished();
		Packet heart = new Packet(10245);
		heart.writeShort(id);
		GameClient.sendMessage(heart);
	}
}
