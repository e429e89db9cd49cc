/*
 * Tracks the player's current target: a monster, which has kind 0, or an actor whose facing
 * becomes the kind. selectAt hit-tests a tap against visible monsters first and then against
 * actors, each in a 50 by 50 box above its position. Tapping the current target again moves the
 * player there or sends a gather request instead of reselecting. clear drops the target once it
 * leaves the view or its actor is gone, or whenever force is set. readFromPacket fills a separate
 * group of fields and the icon.
 */
package cn.alrinex.trade;

import java.util.Enumeration;

import cn.alrinex.pgup.client.Packet;
import javax.microedition.ui.Image;

public final class Selection {
	/** 选中类型: -1:未选中  0:怪物  其它:对象类别 */
	public byte kind = -1;
	/**
	 * Serial of the selected actor; clear sets it back to 0.
	 */
	public long uid;
	public short targetId;
	public String name;
	/**
	 * Both are set to 100 on every selection and to 0 by clear.
	 */
	public byte hpPercent;
	public byte mpPercent;
	public int maxValue = 100;
	public int posX;
	public int posY;
	public Image icon;
	public short spriteIndex;
	public Image image;
	GameCanvas game;
	public long time;
	public short rank;
	public long timer ;
	public boolean active; //是否激活
	public boolean valid;
	public short spriteId;
	public byte attrA;
	public byte attrB;
	public byte attrC;

	
	public Selection(GameCanvas game) {
		this.game = game;
		icon = GameCanvas.loadIcon(16);
	}
	
	/**
	 * Only actors in the draw list are copied in. For any other actor nothing changes, yet
	 * selectAt still reports a hit.
	 */
	private void loadFromObject(Unit actor) {
		if (actor.inView) {
			switch (actor.facing) {
			case 1:
				// gender fills both of the last two action slots. Kinds other than 1 to 3 keep the
				// previous image.
				image = game.resources.renderImage(actor.renderer, new byte[]{actor.level, actor.rank, actor.gender, actor.gender});
				break;
			case 2:
			case 3:
				image = GameCanvas.loadIcon(actor.cellSize);
				break;
			}
			kind = actor.facing;
			targetId = actor.typeId;
			uid = actor.serial;
			hpPercent = 100;
			mpPercent = 100;
			name = actor.name;
			posX = actor.posX;
			posY = actor.posY;
			active = true;
		}
	}
	
	/** 选中怪物时调用 */
	public final void loadFromMonster(Npc npc) {
		kind = 0;
		targetId = npc.group;
		spriteIndex = npc.height;
		hpPercent = 100;
		mpPercent = 100;
		name = npc.name;
		posX = npc.posX;
		posY = npc.posY;
		active = true;
		image = GameCanvas.loadIcon((int) spriteIndex);
		// The player's own target follows the selected monster's group.
		GameCanvas.player.targetId = targetId;
	}
	
	public final void readFromPacket(Packet packet) {
		valid = packet.readBoolean();
		if (valid) {
			time = packet.readLong();
			spriteId = packet.readShort();
			attrA = packet.readByte();
			attrB = packet.readByte();
			attrC = packet.readByte();
		}
		// Runs whether or not valid was set, so an invalid packet reloads the icon from the
		// spriteId already held, 0 at first.
		icon = GameCanvas.loadIcon(spriteId);
	}
	
	public final void clear(boolean force) {
		boolean clear = false;
		
		switch (kind) {
		case 0:
			// A monster is dropped only when its screen position is outside both a band covering
			// the middle six eighths of the width and a box half the screen wide and one screen
			// high around the player; e.g. with a screen width of 240 the band spans x 30 to 210.
			if (!GameUtil.isInside(posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, GameCanvas.screenWidth >> 3, 0, (GameCanvas.screenWidth >> 3) * 6, GameCanvas.screenHeight) &&
					!GameUtil.isInside(posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, game.player.posX - GameCanvas.cameraX - (GameCanvas.screenWidth >> 2), game.player.posY - GameCanvas.cameraY - (GameCanvas.screenHeight >> 1), GameCanvas.screenWidth >> 1, GameCanvas.screenHeight))
				clear = true;
			break;
		case 1:
		case 2:
			// Actors are keyed by the decimal text of their typeId.
			Unit match = (Unit)game.actors.get("" + targetId);
			// Kinds other than 0, 1 and 2 are never cleared here unless force is set.
			if (match == null || targetId <= 0)
				clear = true;
			break;
		}
		
		// icon and image are left as they are, so only kind and active tell whether a target
		// exists.
		if (clear || force) {
			uid = 0;
			targetId = 0;
			spriteIndex = 0;
			name = null;
			hpPercent = 0;
			mpPercent = 0;
			timer = 0;
			rank = 0;
			active = false;
			posX = 0;
			posY = 0;
			kind = -1;
		}
	}

	public final boolean selectAt(int localX, int localY) {
		for (short i = 0; i < game.session.npcList.size(); ++i) {
			Npc monster =(Npc)game.session.npcList.elementAt(i);
			// Monsters are tested before actors, so a monster wins when the boxes overlap. For a
			// monster at screen point (100,200) the box spans x 75 to 125 and y 150 to 200.
			if (monster != null && monster.group > 0 && GameCanvas.isVisible(monster.posX, monster.posY, 25, 40)) {
				
				if (GameUtil.isInsideInclusive(localX, localY, monster.posX - GameCanvas.cameraX - 25, monster.posY - GameCanvas.cameraY - 50, 50, 50)) {
					// 再次点击已选中的目标时移动过去
					if (targetId == monster.group) {
						game.movePlayer(monster.posX - GameCanvas.cameraX, monster.posY - GameCanvas.cameraY);
						return true;
					}
					
					loadFromMonster(monster);
					return true;
				}
			}
		}

		Enumeration num = game.actors.elements();
		Unit actor;
		
		while (num.hasMoreElements()) {
			actor = (Unit)num.nextElement();
			// In mode 0 any actor may be picked if it passes the filters below. Its visibility box
			// is viewRange wide, centred on the actor, and attackRange high above it.
			if (actor != null && GameConstants.primaryBuffers[1][0] == 0) {
				// While toggleFlag is set, only level 4 actors can be picked in this mode.
				if ((game.battleState.toggleFlag && actor.level != 4) || actor.typeId <= 0 || !GameCanvas.isVisible(actor.posX - GameCanvas.player.viewRange / 2, actor.posY - GameCanvas.player.attackRange, GameCanvas.player.viewRange, GameCanvas.player.attackRange)) {
					continue;
				}
				
				if (!GameUtil.isInsideInclusive(localX, localY, actor.posX - GameCanvas.cameraX - 25, actor.posY - GameCanvas.cameraY - 50, 50, 50))
					continue;
				// A second tap on a level 4 actor in gathering range sends the gather request, and
				// one out of range walks the player there. Any other actor is simply walked to.
				if (targetId == actor.typeId) {
					if (actor.level == 4) {
						actor.tileIndex = game.gatherTask.distanceWithin(actor.posX, actor.posY, actor.subType);
						if (actor.tileIndex != -1) {
							game.gatherTask.targetId = targetId;
							game.gatherTask.sendGather(actor.typeId);
						} else {
							game.movePlayer(actor.posX - GameCanvas.cameraX, actor.posY - GameCanvas.cameraY );
						}
						return true;
					}
					
					game.movePlayer(actor.posX - GameCanvas.cameraX, actor.posY - GameCanvas.cameraY);
					return true;
				}
				
				loadFromObject(actor);
				return true;
			}
				
			// 该模式下只能选中类别为 2 的对象
			if (actor != null && GameConstants.primaryBuffers[1][0] == 1 && actor.facing == 2 && actor.typeId > 0 && GameCanvas.isVisible(actor.posX - GameCanvas.player.viewRange / 2, actor.posY - GameCanvas.player.attackRange, GameCanvas.player.viewRange, GameCanvas.player.attackRange)) {
				// This mirrors the mode 0 hit test and the second-tap handling, but only for
				// actors whose facing is 2.
				if (GameUtil.isInsideInclusive(localX, localY, actor.posX - GameCanvas.cameraX - 25, actor.posY - GameCanvas.cameraY - 50, 50, 50)) {
					if (targetId == actor.typeId) {
						if (actor.level == 4) {
							actor.tileIndex = game.gatherTask.distanceWithin(actor.posX, actor.posY, actor.subType);
							if (actor.tileIndex != -1) {
								game.gatherTask.targetId = targetId;
								game.gatherTask.sendGather(actor.typeId);
							} else {
								game.movePlayer(actor.posX - GameCanvas.cameraX, actor.posY - GameCanvas.cameraY);
							}
							return true;
						}
						
						game.movePlayer(actor.posX - GameCanvas.cameraX, actor.posY - GameCanvas.cameraY);
						return true;
					}
						
					loadFromObject(actor);
					return true;
				}
			}
		}
			
		return false;
	}
}
