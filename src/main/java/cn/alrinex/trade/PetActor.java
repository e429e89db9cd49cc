/*
 * Holds an actor's extra state on top of Unit: follower membership, stats, two item lists,
 * summonable pets and point totals, each filled by a read method that takes fields from a Packet
 * in a fixed order. Per-frame movement runs through finishAction, which steps posX/posY toward the
 * goal point prevX/prevY by speed2, walks along a found path, and throttles tile-position packets
 * through sendPosition using lastSyncTime and moveSyncIntervalMs. Key input reaches
 * applyStatChange through runAnimation and dispatchKey, which push the goal one 16-pixel tile when
 * the session reports that tile passable. Queued delayedEffects are played and removed by
 * moveTowards and checkUpgrade, which also release actionLocked, while drawBubbles, drawSprite and
 * drawFollowers paint overlays from the shared static frame indices and bubbleTimer.
 */
package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Enumeration;

public final class PetActor extends Unit {

    /**
     * Matched against npc.group in isWithinRange; a value of 0 or below turns that NPC search off.
     */
    public short targetId;
    /**
     * Cleared once isWithinRange triggers an NPC action; while false, an actor that has a path
     * stops scanning at a matching NPC of level 1.
     */
    public boolean engaged;
    /**
     * One-based column into the six-column strip drawn by drawBubbles; 0 and 1 both select the
     * first column.
     */
    public static byte statFrameA;
    public static byte statFrameB;
    public static byte statFrameC;
    /**
     * Frames of bubble display left; moveTowards sets it to 50 and each drawBubbles call that
     * draws takes one away.
     */
    public static int bubbleTimer;

    /**
     * Filled by readPetPoints together with the next two fields.
     */
    public int money;
    public int magicPoints;
    public int actionPoints;

    /**
     * Set when isWithinRange sends an NPC action, and cleared by sendPosition once it sends a new
     * tile.
     */
    public boolean pendingMove;
    /**
     * Minimum gap between position sends while finishAction is stepping; the send made when
     * movement stops does not check it.
     */
    public static int moveSyncIntervalMs = 1500;

    /**
     * Parallel to petIds and petNameLines, indexed by summon slot; readSummonList replaces all
     * three only when the list is not empty.
     */
    public String[] petNames;
    public String[][] petNameLines;
    public long[] petIds;
    public short[] summonIds;

    /**
     * Time of the last throttled position send, compared against moveSyncIntervalMs in
     * finishAction.
     */
    public long lastSyncTime;
    /**
     * Last tile pair sent by sendPosition; a send happens only when the current tile differs from
     * this pair.
     */
    public byte lastSentX;
    public byte lastSentY;
    /**
     * While true, drawBubbles draws nothing; every finished delayed effect sets it back to false.
     */
    public boolean actionLocked;
    /**
     * Indexed by follower slot, like hpPercent and mpPercent, and read by drawFollowers.
     */
    public javax.microedition.ui.Image[] petImages;
    public byte[] hpPercent;
    public byte[] mpPercent;

    /**
     * Entry count from the last follower list; readFollowers also uses it as stepSize for each
     * listed unit.
     */
    public byte followerCount;
    public long[] followerIds;
    public boolean[] followerFlags;

    /**
     * Page counts for the two item lists, at index 0 and 1, with eight entries per page.
     */
    public byte[] itemPageCounts;
    public byte[] itemPageOffsets;
    /**
     * Every item array has an outer length of 2, one slot per list; readItems replaces the inner
     * arrays.
     */
    public short[][] itemIds;
    public String[][] itemNames;
    public String[][][] itemDescLines;
    public byte[][] itemLevels;
    public boolean[][] itemFlags;
    public short[][] itemValues;


    /**
     * Has an empty body, so the static frame indices, bubbleTimer and moveSyncIntervalMs keep
     * their values.
     */
    public static void clearStatics() {
    }

    /**
     * Allocates only the two-slot outer item arrays, so readItems can index side 0 or 1 directly,
     * and sets the view and attack ranges.
     */
    public PetActor(GameCanvas game) {
        super(game, (byte) 0);
        this.itemIds = new short[2][];
        this.itemNames = new String[2][];
        this.itemDescLines = new String[2][][];
        this.itemLevels = new byte[2][];
        this.itemFlags = new boolean[2][];
        this.itemValues = new short[2][];
        this.itemPageCounts = new byte[2];
        this.itemPageOffsets = new byte[2];
        this.viewRange = 30;
        this.attackRange = 50;
    }

    /**
     * Stores the array reference as given and leaves followerFlags and the unit links that
     * readFollowers sets untouched.
     */
    public final void setFollowers(byte followerCount, long[] followerIds) {
        this.followerCount = followerCount;
        this.followerIds = followerIds;
    }

    /**
     * Reads a count byte, then a long serial and a boolean link flag per entry, and rebuilds the
     * group: slot 0 is the leader, and each later linked entry points its linkedUnit at the
     * previous linked entry (or the leader), which forms a chain. Unlinked entries are marked
     * mounted but not friendly and get no link. For ids [A, self, C] with flags [any, true,
     * false], A gets typeSlot 0, self gets typeSlot 1 linked to A, and C gets typeSlot 2 unlinked;
     * every listed unit gets stepSize 3.
     */
    public final void readFollowers(Packet receiver) {
        this.followerCount = receiver.readByte();
        this.followerIds = new long[this.followerCount];
        this.followerFlags = new boolean[this.followerCount];
        for (int i = 0; i < this.followerIds.length; ++i) {
            this.followerIds[i] = receiver.readLong();
            this.followerFlags[i] = receiver.readBoolean();
        }
        final byte followerCount = this.followerCount;
        final long[] sourceIds = this.followerIds;
        final boolean[] sourceFlags = this.followerFlags;
        Unit mainUnit = null;
        // Only this unit is reset here. If its serial is not in the list it ends unmounted with
        // typeSlot 0, while other units missing from the list keep their old values.
        this.stepSize = 0;
        this.mounted = false;
        this.friendly = false;
        this.typeSlot = 0;
        // Copies the serials so the loop reads a snapshot, not the fields.
        final long[] ids = new long[followerCount];
        for (byte b = 0; b < followerCount; ++b) {
            ids[b] = sourceIds[b];
            final boolean linked = sourceFlags[b];
            // mainUnit carries the unit assigned in the previous step
            assign:
            {
                if (b == 0) {
                    if (ids[b] == this.serial) {
                        this.mainUnit = null;
                        this.typeSlot = 0;
                        this.stepSize = followerCount;
                        this.mounted = true;
                        this.friendly = true;
                        // Leader case for this actor: its mainUnit field points to itself and the
                        // local becomes the chain tail.
                        mainUnit = (this.mainUnit = this);
                        this.linkedUnit = null;
                    } else {
                        // Other units are looked up by serial in canvas.effects; if the leader is
                        // not found there, the local stays null and later linked entries get a
                        // null linkedUnit.
                        final Enumeration elements = this.canvas.effects.elements();
                        while (elements.hasMoreElements()) {
                            final Unit unit = (Unit) elements.nextElement();
                            if (ids[b] == unit.serial) {
                                unit.mainUnit = null;
                                unit.typeSlot = b;
                                unit.stepSize = followerCount;
                                unit.mounted = true;
                                unit.friendly = true;
                                mainUnit = (unit.mainUnit = unit);
                                unit.linkedUnit = null;
                                break assign;
                            }
                        }
                        // Leaves the block when the leader serial matched no unit, leaving nothing
                        // changed for that slot.
                        break assign;
                    }
                } else if (ids[b] == this.serial) {
                    if (linked) {
                        this.linkedUnit = null;
                        this.typeSlot = b;
                        this.stepSize = followerCount;
                        this.mounted = true;
                        this.friendly = true;
                        // Links to the current tail and then becomes the tail, so the next linked
                        // entry points here.
                        this.linkedUnit = mainUnit;
                        mainUnit = this;
                    } else {
                        this.linkedUnit = null;
                        this.typeSlot = b;
                        this.stepSize = followerCount;
                        this.mounted = true;
                        this.friendly = false;
                    }
                } else {
                    final Enumeration elements = this.canvas.effects.elements();
                    while (elements.hasMoreElements()) {
                        final Unit unit = (Unit) elements.nextElement();
                        if (ids[b] == unit.serial) {
                            if (linked) {
                                unit.linkedUnit = null;
                                unit.typeSlot = b;
                                unit.stepSize = followerCount;
                                unit.mounted = true;
                                unit.friendly = true;
                                unit.linkedUnit = mainUnit;
                                mainUnit = unit;
                                break assign;
                            }
                            unit.linkedUnit = null;
                            unit.typeSlot = b;
                            unit.stepSize = followerCount;
                            unit.mounted = true;
                            unit.friendly = false;
                            // Leaves only the search loop; an unlinked unit does not advance the
                            // chain tail.
                            break;
                        }
                    }
                }
            }
        }
	}

    /**
     * State 10 is the moving state that finishAction and applyStatChange set.
     */
    private boolean isWalking() {
        return this.state == 10;
    }

    /**
     * Hp, maxHp, attack and defense arrive as shorts here but as ints in readFull; speed and gold
     * arrive as longs and the cast keeps their low 32 bits.
     */
    public final void readStats(Packet receiver) {
        this.hp = receiver.readShort();
        this.maxHp = receiver.readShort();
        this.attack = receiver.readShort();
        this.defense = receiver.readShort();
        this.speed = (int) receiver.readLong();
        this.gold = (int) receiver.readLong();
        this.flags = receiver.readByte();
    }

	/**
	 * The first byte picks the list: 0 or 1 replaces that list alone, 2 replaces both in order 0
	 * then 1, and any other value reads nothing after the details flag. Each entry is a short id
	 * and a boolean, followed with details by name, description, level byte and value short.
	 * Without details, itemValues stays zero and the name, description and level arrays keep
	 * whatever an earlier message left there.
	 */
	public final void readItems(Packet receiver) {
		byte b = receiver.readByte();
		boolean withDetails = receiver.readBoolean();
		switch (b) {
		case 0:
		case 1:
			// The count is a signed byte, so one list holds at most 127 entries.
			int count = receiver.readByte();
			// 计算页数（每页8项）
			this.itemPageCounts[b] = (byte) ((count >> 3) + (count % 8 > 0 ? 1 : 0));
			// The view returns to the first page because the list was replaced.
			this.itemPageOffsets[b] = 0;
			this.itemIds[b] = new short[count];
			this.itemFlags[b] = new boolean[count];
			this.itemValues[b] = new short[count];
			if (withDetails) {
				this.itemNames[b] = new String[count];
				this.itemDescLines[b] = new String[count][];
				this.itemLevels[b] = new byte[count];
			}
			for (int i = 0; i < count; ++i) {
				this.itemIds[b][i] = receiver.readShort();
				this.itemFlags[b][i] = receiver.readBoolean();
				if (withDetails) {
					this.itemNames[b][i] = receiver.readString();
					this.itemDescLines[b][i] = Painter.wrapText(
							Painter.stripMarkers(this.itemNames[b][i])
									+ "\u03be" + receiver.readString(), 162);
					this.itemLevels[b][i] = receiver.readByte();
					this.itemValues[b][i] = receiver.readShort();
				}
			}
			return;
		case 2:
			for (int side = 0; side < 2; ++side) {
				// Each list carries its own count byte, read right before that list's entries.
				short size = (short) receiver.readByte();
				// 计算页数（每页8项）
				this.itemPageCounts[side] = (byte) ((size >> 3) + (size % 8 > 0 ? 1 : 0));
				this.itemPageOffsets[side] = 0;
				this.itemIds[side] = new short[size];
				this.itemFlags[side] = new boolean[size];
				this.itemValues[side] = new short[size];
				if (withDetails) {
					this.itemNames[side] = new String[size];
					this.itemDescLines[side] = new String[size][];
					this.itemLevels[side] = new byte[size];
				}
				for (int j = 0; j < size; ++j) {
					this.itemIds[side][j] = receiver.readShort();
					this.itemFlags[side][j] = receiver.readBoolean();
					if (withDetails) {
						this.itemNames[side][j] = receiver.readString();
						this.itemDescLines[side][j] = Painter.wrapText(Painter
								.stripMarkers(this.itemNames[side][j]) + "\u03be"
								+ receiver.readString(), 162);
						this.itemLevels[side][j] = receiver.readByte();
						this.itemValues[side][j] = receiver.readShort();
					}
				}
			}
			return;
		default:
			return;
		}
	}

    /**
     * Reads three ints in the order money, magicPoints, actionPoints.
     */
    public final void readPetPoints(Packet receiver) {
        this.money = receiver.readInt();
        this.magicPoints = receiver.readInt();
        this.actionPoints = receiver.readInt();
    }

    /**
     * Each entry is a name string, a long id, then a text string wrapped to the screen width minus
     * 40. A non-empty list switches the board to action mode 22; an empty list shows a message box
     * instead and keeps the previous arrays.
     */
    public final void readSummonList(Packet receiver) {
        final byte b = receiver.readByte();
        if (b > 0) {
            this.petNames = new String[b];
            this.petIds = new long[b];
            this.petNameLines = new String[b][];
            for (byte b2 = 0; b2 < b; ++b2) {
                this.petNames[b2] = receiver.readString();
                this.petIds[b2] = receiver.readLong();
                GameCanvas.log("\u53ef\u53ec\u5524\u5ba0\u7269ID:  " + this.petIds[b2] + ", " + this.petNames[b2]);
                this.petNameLines[b2] = Painter.wrapText(receiver.readString(), GameCanvas.screenWidth - 40);
            }
            this.canvas.board.actionMode = 22;
        } else {
            this.canvas.messageBox.setContent("\u60a8\u6ca1\u6709\u53ef\u51fa\u6218\u7684\u5ba0\u7269!", (byte) 0, (byte) 0);
        }
    }

    /**
     * Returns true only when a packet was sent. It sends nothing while a confirmed busy state
     * holds or while friendly with mount type 2, and otherwise sends the two tile bytes only when
     * they differ from the last pair sent.
     */
    private boolean sendPosition() {
        boolean b = false;
        if (GameCanvas.confirmed && this.isBusy) {
            return false;
        }
        if (this.friendly && this.getMountType() == 2) {
            return false;
        }
        final byte pixelToTile = MapManager.pixelToTile((int) this.posX);
        final byte pixelToTile2 = MapManager.pixelToTile((int) this.posY);
        if (this.lastSentX != pixelToTile || this.lastSentY != pixelToTile2) {
            final Packet packet = new Packet(10020);
            packet.writeByte(pixelToTile);
            packet.writeByte(pixelToTile2);
            GameClient.sendMessage(packet);
            // Recording the pair here keeps repeated calls on the same tile from sending again.
            this.lastSentX = (byte) pixelToTile;
            this.lastSentY = (byte) pixelToTile2;
            if (this.pendingMove) {
                this.pendingMove = false;
                b = true;
            } else {
                b = true;
            }
        }
        return b;
    }
	/**
	 * Clears the cached portrait and the busy flag; readFull calls it before reading a new record.
	 */
	@Override
    public final void resetState() {
        this.portrait = null;
        this.isBusy = false;
    }

    /**
     * The field order must match the server record exactly. Position comes as two tile bytes that
     * resetAndPlace turns into pixels, and the portrait is rendered only after placement. The
     * record also writes canvas.lastDir, which finishAction and tryRandomStep read.
     */
    @Override
    public final void readFull(Packet receiver) {
        this.resetState();
        this.serial = receiver.readLong();
        this.typeId = receiver.readShort();
        this.level = receiver.readByte();
        this.rank = receiver.readByte();
        this.job = receiver.readByte();
        this.gender = receiver.readByte();
        this.element = receiver.readByte();
        this.name = receiver.readString();
        this.flags = receiver.readByte();
        this.hp = receiver.readInt();
        this.maxHp = receiver.readInt();
        this.attack = receiver.readInt();
        this.defense = receiver.readInt();
        this.speed = receiver.readInt();
        this.gold = receiver.readInt();
        this.canvas.lastDir = receiver.readShort();
        final byte tile = receiver.readByte();
        final byte tile2 = receiver.readByte();
        this.mapId = receiver.readShort();
        this.iconName = receiver.readString();
        this.title = receiver.readString();
        this.count = receiver.readShort();
        this.status = receiver.readByte();
        this.resetAndPlace(MapManager.tileToPixel(tile), MapManager.tileToPixel(tile2));
        this.portrait = AnimationLoader.renderImage(this.renderer, this.frameArgs);
        // The effect is turned on only when the count is positive.
        this.setEffect(this.count, this.status, this.count > 0);
    }

    /**
     * Moves the goal point prevX/prevY one 16-pixel tile in the given facing: 0 decreases Y, 1
     * increases Y, 2 decreases X, 3 increases X. It does so only if the target is passable and the
     * actor is within speed2 of the goal on that axis, so the goal runs at most one step ahead.
     * For example, prevY 64, posY 60 and speed2 4 give a gap of 4, so a passable tile at 48
     * becomes the new prevY. When blocked, the state is set to 10 and false is returned; a
     * friendly actor with mount type 2 changes nothing.
     */
    private boolean applyStatChange(final byte facing2) {
        boolean tryMove = false;
        if (!this.friendly || this.getMountType() != 2) {
            this.facing2 = facing2;
            switch (this.facing2) {
                case 0:
                    if (this.canvas.session.isPassable(this.prevX, this.prevY - 16) && Math.abs(this.prevY - this.posY) <= this.speed2) {
                        this.prevY -= 16;
                        return true;
                    }
                    break;
                case 1:
                    if (this.canvas.session.isPassable(this.prevX, this.prevY + 16) && Math.abs(this.prevY - this.posY) <= this.speed2) {
                        this.prevY += 16;
                        return true;
                    }
                    break;
                case 2:
                    // Mode 0 or 2 is what drawSprite reads to mirror the sprite, with mode 2
                    // flipped.
                    this.mode = 0;
                    if (this.canvas.session.isPassable(this.prevX - 16, this.prevY) && Math.abs(this.prevX - this.posX) <= this.speed2) {
                        this.prevX -= 16;
                        return true;
                    }
                    break;
                case 3:
                    this.mode = 2;
                    if (this.canvas.session.isPassable(this.prevX + 16, this.prevY) && Math.abs(this.prevX - this.posX) <= this.speed2) {
                        this.prevX += 16;
                        return true;
                    }
                    break;
                default:
                    break;
            }
            this.setState((byte) 10);
        }
        return tryMove;
    }

    /**
     * Keys count only while window 20 is current; each facing accepts two key codes. Returns
     * whether the goal moved.
     */
    private boolean dispatchKey(int key) {
        boolean b = false;
        if (GameCanvas.currentWindow == 20) {
            switch (key) {
                case 8192:
                case 8:
                    b = this.applyStatChange((byte) 0);
                    break;
                case 32768:
                case 32:
                    b = this.applyStatChange((byte) 2);
                    break;
                case 16384:
                case 512:
                    b = this.applyStatChange((byte) 1);
                    break;
                case 65536:
                case 128:
                    b = this.applyStatChange((byte) 3);
                    break;
            }
        }
        return b;
    }


    /**
     * Does nothing while a path is still being followed. Otherwise, for an NPC in targetId's group
     * within n3 pixels of (n, n2), it sends an NPC action, sets pendingMove, clears engaged,
     * points the cursor at that NPC and returns true. finishAction passes the next path tile and
     * speed2 and drops the path on true.
     */
    public final boolean isWithinRange(final int n, final int n2, final int n3) {
        boolean b = false;
        if (!this.hasPath || this.isPathDone()) {
            if (this.targetId > 0) {
                for (int i = 0; i < this.canvas.session.npcList.size(); ++i) {
                    final Npc npc = (Npc) this.canvas.session.npcList.elementAt(i);
                    if (this.targetId == npc.group) {
                        if (this.hasPath && npc.level == 1 && !this.engaged) {
                            break;
                        }
                        final short group = npc.group;
                        if (GameUtil.distance(n, n2, npc.posX, npc.posY) <= n3) {
                            GameCanvas.netClient.sendNpcAction(group, (byte) 0);
                            b = true;
                        }
                        if (b) {
                            this.pendingMove = true;
                            this.engaged = false;
                            this.canvas.cursor.loadFromMonster(npc);
                            return true;
                        }
                    }
                }
            }
        }
        return b;
    }

    /**
     * Returns false when b3 is set or when b and b2 are both false. Otherwise it picks a distance
     * of randomRange(1, 8) tiles and a direction: 3 adds to X, 4 subtracts from X, 1 adds to Y and
     * 2 subtracts from Y. A distance of 5 with direction 3 moves the target 80 pixels right.
     */
    public final boolean tryRandomStep(final boolean b, final boolean b2, final boolean b3) {
        boolean b4 = false;
        if (b3) {
            return false;
        }
        if (!b && !b2) {
            return false;
        }
        int posX = this.posX;
        int posY = this.posY;
        final int randomRange = GameUtil.randomRange(1, 8);
        final int randomRange2 = GameUtil.randomRange(1, 4);
        if (randomRange2 > 2) {
            if (randomRange2 == 3) {
                posX += randomRange * 16;
            } else {
                posX -= randomRange * 16;
            }
        } else if (randomRange2 == 1) {
            posY += randomRange * 16;
        } else {
            posY -= randomRange * 16;
        }
        // The target tile must lie above 0 and below mapCols and mapRows, so edge row and column 0
        // are never chosen; otherwise the result stays false.
        if (MapManager.pixelToTile(posX) < this.canvas.session.mapCols && MapManager.pixelToTile(posY) < this.canvas.session.mapRows) {
            if (MapManager.pixelToTile(posX) > 0 && MapManager.pixelToTile(posY) > 0) {
                final byte pixelToTile = MapManager.pixelToTile((int) this.posX);
                final byte pixelToTile2 = MapManager.pixelToTile((int) this.posY);
                final byte pixelToTile3 = MapManager.pixelToTile(posX);
                final byte pixelToTile4 = MapManager.pixelToTile(posY);
                final short dir = this.canvas.lastDir;
                // The result is whether findPath found a route from the current tile to the target
                // tile.
                b4 = this.findPath(pixelToTile, pixelToTile2, pixelToTile3, pixelToTile4);
            }
        }
        return b4;
    }

    /**
     * Ignores keys while already walking; during a step, finishAction polls the selected key
     * itself.
     */
    public final void runAnimation(final int n) {
        if (!this.isWalking()) {
            this.dispatchKey(n);
        }
    }

    /**
     * Plays queued effects of ids 11, 14 to 16 and 21, removing each one whose update returns true
     * and unlocking actions. The i-- after a removal keeps the loop from skipping the next
     * element. Effect 11 runs only while a key is active, is dropped at once otherwise, and on
     * normal completion starts the bubbles with bubbleTimer 50. Ids 11 and 14 to 16 dim the whole
     * screen before updating.
     */
    public final void moveTowards(final int n, final int n2) {
        if (this.delayedEffects.size() > 0) {
            for (int i = 0; i < this.delayedEffects.size(); ++i) {
                final Effect effect = (Effect) this.delayedEffects.elementAt(i);
                switch (effect.animId) {
                    case 11: {
                        if (GameCanvas.isKeyActive()) {
                            Painter.fillTranslucentArea(GameCanvas.graphics2, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true);
                            if (effect.update(n, n2)) {
                                this.delayedEffects.removeElementAt(i--);
                                this.actionLocked = false;
                                PetActor.bubbleTimer = 50;
                            }
                        } else {
                            this.delayedEffects.removeElementAt(i--);
                            this.actionLocked = false;
                        }
                        break;
                    }
                    case 14:
                    case 15:
                    case 16: {
                        Painter.fillTranslucentArea(GameCanvas.graphics2, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true);
                        if (effect.update(n, n2)) {
                            this.delayedEffects.removeElementAt(i--);
                            this.actionLocked = false;
                        }
                        break;
                    }
                    case 21: {
                        if (effect.update(n, n2)) {
                            this.delayedEffects.removeElementAt(i--);
                            this.actionLocked = false;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles only effect 6002 and only while a key is active: it dims the screen and draws the
     * sprite, and when the effect completes it creates the chat manager if it is missing, posts a
     * system message that includes the flags value, then removes the effect and unlocks.
     */
    public final void checkUpgrade() {
        if (GameCanvas.isKeyActive() && this.delayedEffects.size() > 0) {
            for (int i = 0; i < this.delayedEffects.size(); ++i) {
                final Effect effect = (Effect) this.delayedEffects.elementAt(i);
                if (effect.animId == 6002) {
                    Painter.fillTranslucentArea(GameCanvas.graphics2, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, true);
                    this.drawSprite(!this.actionLocked);
                    if (effect.update()) {
                        if (this.canvas.menuPanel == null) {
                            this.canvas.menuPanel = new ChatManager(this.canvas);
                        }
                        this.canvas.menuPanel.addSystemMessage("Ch\u00fac m\u1eebng n\u00e2ng c\u1ea5p c\u1ee7a b\u1ea1n! b\u00e2y gi\u1edd" + (int) this.flags
                                + "M\u1ee9c \u0111\u1ed9, t\u00ednh chi\u1ebfn \u0111\u1ea5u c\u1ee7a b\u1ea1n \u0111\u01b0\u1ee3c th\u0103ng ti\u1ebfn, v\u00e0 c\u00f3 \u0111\u01b0\u1ee3c \u0111i\u1ec3m ti\u1ec1m n\u0103ng\uff01");
                        this.delayedEffects.removeElementAt(i--);
                        this.actionLocked = false;
                    }
                }
            }
        }
    }

    /**
     * Draws three frames from a six-column strip, each frame one sixth of the image wide, placed
     * around (n, n2). A statFrameB of 4 selects column 3, starting 3 * width / 6 pixels in.
     * Nothing is drawn once the timer reaches 0 or while actions are locked.
     */
    public final void drawBubbles(final int n, final int n2) {
        if (PetActor.bubbleTimer <= 0 || this.actionLocked) {
            return;
        }
        --PetActor.bubbleTimer;
        final javax.microedition.ui.Image loadIcon = GameCanvas.loadIcon(995);
        GameUtil.drawImageRegion(GameCanvas.graphics2, loadIcon, ((PetActor.statFrameA - 1 > 0) ? (PetActor.statFrameA - 1) : 0) * (loadIcon.getWidth() / 6), 0, loadIcon.getWidth() / 6, loadIcon.getHeight(), 0, n - 16, n2 - 35, 20);
        GameUtil.drawImageRegion(GameCanvas.graphics2, loadIcon, ((PetActor.statFrameB - 1 > 0) ? (PetActor.statFrameB - 1) : 0) * (loadIcon.getWidth() / 6), 0, loadIcon.getWidth() / 6, loadIcon.getHeight(), 0, n - 39, n2 - 22, 20);
        GameUtil.drawImageRegion(GameCanvas.graphics2, loadIcon, ((PetActor.statFrameC - 1 > 0) ? (PetActor.statFrameC - 1) : 0) * (loadIcon.getWidth() / 6), 0, loadIcon.getWidth() / 6, loadIcon.getHeight(), 0, n + 5, n2 - 15, 20);
    }

    /**
     * Draws only when the argument is false: the overlay pass before, a shadow icon centered on
     * the actor, any effect, then the body raised 20 pixels when hasEffect is set and mirrored
     * when mode is 2, then the animation advances and the overlay pass after.
     */
    public final void drawSprite(final boolean b) {
        if (!b) {
            this.updateOverlay(true);
            GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(85), this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, 3);
            this.drawEffect();
            this.renderer.drawFrame(GameCanvas.graphics2, this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY + (this.hasEffect ? -20 : 0), this.actionArgs, this.mode == 2, this.frameArgs);
            this.renderer.advance(this.actionArgs);
            this.updateOverlay(false);
        }
    }

    /**
     * Loops over the stepSize slots set by readFollowers. The hp bar percent is hp * 100 / maxHp,
     * so hp 30 of 120 gives 25; the second percent is attack * 100 / defense. Both are cast to
     * byte.
     */
    public final void updateFollowerStats() {
        for (int i = 0; i < this.stepSize; ++i) {
            // Skips this unit's own slot and matches actors by serial from followerIds.
            if (this.typeSlot != i) {
                for (Enumeration<Unit> elements = (Enumeration<Unit>) this.canvas.actors.elements(); elements.hasMoreElements(); ) {
                    final Unit unit = elements.nextElement();
                    if (unit != null) {
                        if (this.followerIds != null && unit.serial == this.followerIds[i]) {
                            this.hpPercent[i] = (byte) (unit.hp * 100 / unit.maxHp);
                            this.mpPercent[i] = (byte) (unit.attack * 100 / unit.defense);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws only while mounted, with one 60-pixel row for each slot other than this actor's. Rows
     * close the gap left by the own slot: with typeSlot 1, slot 2 uses row index 1 and is drawn at
     * y 120. Both percents are clamped to 0 to 100 before use, and slot 0 also gets an icon chosen
     * by ownerId.
     */
    public final void drawFollowers() {
        if (this.mounted) {
            final javax.microedition.ui.Image loadIcon = GameCanvas.loadIcon(265);
            final javax.microedition.ui.Image loadIcon2 = GameCanvas.loadIcon(235);
            final javax.microedition.ui.Image loadIcon3 = GameCanvas.loadIcon(225);
            for (int i = 0; i < this.stepSize; ++i) {
                if (this.typeSlot != i) {
                    final int n = (i < this.typeSlot) ? i : (i - 1);
                    GameUtil.drawImage(GameCanvas.graphics2, loadIcon3, 0, (n + 1) * 60, 20);
                    GameUtil.drawImage(GameCanvas.graphics2, this.petImages[i], 10, (n + 1) * 60 + 10, 20);
                    this.hpPercent[i] = ((this.hpPercent[i] <= 0) ? 0 : this.hpPercent[i]);
                    final int n2 = 100;
                    final byte b = (this.hpPercent[i] >= n2) ? 100 : this.hpPercent[i];
                    // The length expression reduces to percent times loadIcon2.getWidth() over 100, so 50
                    // of 80 gives 40. The second bar is drawn 14 pixels below this one.
                    GameUtil.drawImageRegion(GameCanvas.graphics2, loadIcon2, 0, 0, b * (loadIcon2.getWidth() * n2) / n2 / 100, loadIcon2.getHeight(), 0, 0 + loadIcon3.getWidth() - loadIcon2.getWidth() - 6, (n + 1) * 60 + 15, 20);
                    this.mpPercent[i] = ((this.mpPercent[i] <= 0) ? 0 : this.mpPercent[i]);
                    final int n3 = 100;
                    final byte b2 = (this.mpPercent[i] >= n3) ? 100 : this.mpPercent[i];
                    GameUtil.drawImageRegion(GameCanvas.graphics2, loadIcon, 0, 0, b2 * (loadIcon.getWidth() * n3) / n3 / 100, loadIcon.getHeight(), 0, 0 + loadIcon3.getWidth() - loadIcon2.getWidth() - 6, (n + 1) * 60 + 15 + 14, 20);
                    // Only slot 0 gets the ownerId icon, placed to the right of the frame.
                    if (i == 0) {
                        GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon((int) this.ownerId), 0 + loadIcon3.getWidth(), (n + 1) * 60 + 15, 20);
                    }
                }
            }
        }
    }

    /**
     * Runs once per frame to step the actor. When it is within speed2 of the goal on a path, it
     * either ends the path or sets the next path tile as the goal. It then moves along X first,
     * and along Y only once X matches the goal. When both match it snaps to the tile grid, enters
     * state 11 and sends the final position without throttling.
     */
    public final void finishAction() {
        if (GameCanvas.confirmed && this.isBusy) {
            return;
        }
        if (this.hasPath && this.path != null && GameUtil.distance(this.prevX, this.prevY, this.posX, this.posY) < this.speed2) {
            if (this.hasPath && this.path != null && this.pathIndex >= this.path.length - 1) {
                this.clearPath();
                if (this.canvas.isConnected && !this.canvas.canSwipe) {
                    // After the path ends, the player tries up to 50 random steps; when all 50
                    // fail, packet 10475 is sent once.
                    for (int i = 0; i < 50 && !GameCanvas.player.tryRandomStep(this.canvas.isConnected, false, this.canvas.canSwipe); ++i) {
                        if (i >= 49) {
                            final Packet packet = new Packet(10475);
                            GameClient.sendMessage(packet);
                            break;
                        }
                    }
                }
            }
            if (this.hasPath && this.path != null && this.pathIndex < this.path.length - 1) {
                ++this.pathIndex;
                // Reaching a target NPC at the next tile ends the path at once, so no goal is set.
                if (this.isWithinRange(MapManager.tileToPixel(this.path[this.pathIndex][0]), MapManager.tileToPixel(this.path[this.pathIndex][1]), this.speed2)) {
                    this.clearPath();
                    return;
                }
                if (this.hasPath && this.path != null && this.pathIndex <= this.path.length - 1) {
                    this.setGoal(MapManager.tileToPixel(this.path[this.pathIndex][0]), MapManager.tileToPixel(this.path[this.pathIndex][1]));
                }
            }
            // Also ends the path when the last route entry matches canvas.lastDir and the actor
            // stands on the last path tile, taken as pixels divided by 16.
            if (this.route != null && this.route.length > 0 && this.route[this.route.length - 1][0] == this.canvas.lastDir && this.path != null && this.path.length > 0 && this.posX / 16 == this.path[this.path.length - 1][0] && this.posY / 16 == this.path[this.path.length - 1][1]) {
                this.clearPath();
            }
        }
        final byte speed2 = this.speed2;
        if (Math.abs(this.prevX - this.posX) > 0) {
            // The mode comes from the facing of the previous frame, before facing2 is recomputed
            // below.
            if (this.facing2 == 2) {
                this.mode = 0;
            } else if (this.facing2 == 3) {
                this.mode = 2;
            }
            if (!this.isWalking()) {
                this.setState((byte) 10);
            }
            this.facing2 = ((this.prevX <= this.posX) ? ((byte) 2) : ((byte) 3));
            // Steps by speed2 along DX for the facing while the gap exceeds speed2 or a key moves
            // the goal further; otherwise it snaps to prevX. For example, a gap of 3 with speed2 4
            // and no key snaps.
            if (Math.abs(this.prevX - this.posX) > speed2 || this.dispatchKey(GameCanvas.selectedIndex2)) {
                this.posX += DX[this.facing2] * speed2;
            } else {
                this.posX = this.prevX;
            }
            // Position sends during a step wait at least moveSyncIntervalMs and are skipped while
            // an NPC talk is starting or the canvas is blocked.
            if (!this.canvas.session.tryTalkToNpc() && !this.canvas.blocked && System.currentTimeMillis() - this.lastSyncTime >= PetActor.moveSyncIntervalMs) {
                this.lastSyncTime = System.currentTimeMillis();
                this.sendPosition();
            }
            if (this.canvas.battleState != null) {
                this.canvas.battleState.toggleFlag = false;
            }
            return;
        }
        if (Math.abs(this.prevY - this.posY) > 0) {
            if (!this.isWalking()) {
                this.setState((byte) 10);
            }
            this.facing2 = ((this.prevY <= this.posY) ? ((byte) 0) : ((byte) 1));
            if (Math.abs(this.prevY - this.posY) > speed2 || this.dispatchKey(GameCanvas.selectedIndex2)) {
                this.posY += DY[this.facing2] * speed2;
            } else {
                this.posY = this.prevY;
            }
            if (!this.canvas.session.tryTalkToNpc() && !this.canvas.blocked && System.currentTimeMillis() - this.lastSyncTime >= PetActor.moveSyncIntervalMs) {
                this.lastSyncTime = System.currentTimeMillis();
                this.sendPosition();
            }
            if (this.canvas.battleState != null) {
                this.canvas.battleState.toggleFlag = false;
            }
            return;
        }
        // Once stopped in state 11, later frames only check for an NPC talk, so the snap and the
        // final send happen once.
        if (this.state == 11) {
            this.canvas.session.tryTalkToNpc();
            return;
        }
        if (this.posX != this.prevX || this.posY != this.prevY) {
            // Rounds the position down to a tile corner, 16 times the tile index, so the goal and
            // the position agree.
            this.posX = (this.prevX = (short) (16 * MapManager.pixelToTile((int) this.posX)));
            this.posY = (this.prevY = (short) (16 * MapManager.pixelToTile((int) this.posY)));
        }
        this.setState((byte) 11);
        // The stop send ignores the interval, so the resting tile is reported unless an NPC talk
        // starts or the canvas is blocked.
        if (!this.canvas.session.tryTalkToNpc() && !this.canvas.blocked) {
            this.sendPosition();
        }
    }
}
