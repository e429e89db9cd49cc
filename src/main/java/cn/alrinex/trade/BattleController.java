/*
 * Runs a turn-based battle screen with two sides of eight unit slots each. startBattle reads the
 * opening packet into slots, layoutUnits places the units, and setSide opens input for the
 * player's unit. Taps in onTouch then move through action modes (command ring, target pick, skill
 * page, item page, pet list) and fill the per-actor action arrays, which setSide sends as one
 * packet once every local actor has chosen. applyTurnResult and onRoundBegin parse server replays
 * into actionQueue and effectQueue, and playNextAction and flushActions hand these to the units
 * one step at a time before reopening input. update and render run each frame, driving the
 * countdown, sending default actions in auto mode, and drawing everything.
 */
package cn.alrinex.trade;

import java.util.Vector;
import javax.microedition.ui.Image;
import cn.alrinex.pgup.client.Packet;

/**
 * Slots are indexed [side][slot]: side 0 holds the local group, built from the first unit list in
 * startBattle, and side 1 the opponents. For a slot s below 4, slot s + 4 holds the unit paired
 * with it, which hasPet, markReady and the skill and item handlers treat as its pet. Each
 * two-entry per-actor array here uses index 0 for the player's unit and index 1 for its pet,
 * chosen through side.
 */
public final class BattleController implements GameConstants {

	/**
	 * Ring entry 0 to 7 of the command menu. handleTouchMenu moves it on a first tap and runs the
	 * entry on a second tap at the same place; setSide and playNextAction put it back to 0.
	 */
	private byte menuCursor;
	/**
	 * Absolute index into the current actor's skill arrays, so page * 8 + ring entry; for example
	 * entry 2 on page 1 is 10. Mode 22 reuses it as an index into the pet lists.
	 */
	private byte skillCursor;
	/**
	 * Absolute index into skills, page * 8 + ring entry, kept by pickItemTouch and set back to 0
	 * by loadItems.
	 */
	private byte itemCursor;
	/**
	 * Holds the Item objects parsed by loadItems, in packet order; the item pages and item
	 * targeting read from it.
	 */
	Vector skills = new Vector();
	/**
	 * Frames counted by update since the last layoutUnits or flushActions. Touch input and the
	 * menus wait until it reaches GameCanvas.effectDuration, and render ends the battle once it
	 * passes 100 times that value.
	 */
	public short elapsed;

	/**
	 * Which local actor is choosing: 0 for the player's unit, 1 for its pet. It indexes the
	 * per-actor arrays, and setSide treats any value above 1 as the signal to send the batch.
	 */
	public byte side = 0;

	/**
	 * Read from the start packet; while it is true, applyTurnResult queues the replay but does not
	 * start it, because playNextAction returns at once. onRoundBegin clears it.
	 */
	private boolean playbackPaused;
	/**
	 * Pet id chosen in mode 22, written as a long for action type 7 in the first half of the batch
	 * packet.
	 */
	private long pendingArg;
	public GameCanvas game;
	/**
	 * Active input screen, switched on by onTouch and render: -1 after a send or reset, 0 the
	 * command ring, 1 and 2 plain targets on side 0 and side 1, 3 and 4 skill targets on side 1
	 * and side 0, 5 and 6 item targets on side 1 and side 0, 12 the skill page, 13 the item page,
	 * 21 a type 6 target on side 1, 22 the pet list and 23 while the confirm dialog is open.
	 */
	public byte actionMode;
	/**
	 * When set, update fills in and sends default actions on its own, and render shows delayFrames
	 * in place of the menus. Running out of countdown or ring entry 7 sets it while the game is
	 * not connected, together with delayFrames = 25.
	 */
	public boolean menuOpen;
	/**
	 * update takes 1 from it each time it sends default actions while not connected and clears
	 * menuOpen once it reaches 0; render draws its value beside warIcons[11].
	 */
	public byte delayFrames;
	/**
	 * Slot highlighted in the target-picking modes. A tap on the slot already selected confirms
	 * the action; a tap on another occupied slot only moves the selection.
	 */
	public byte selectedSlot;
	/**
	 * Slot of the player's own unit on side 0, set by startBattle when a unit's typeId matches the
	 * player's; selfSlot + 4 is its pet.
	 */
	public byte selfSlot;

	/**
	 * Static, so shared by all instances. update overwrites it with processPendingResult(true)
	 * whenever its input checks pass, so it is true only until the next such frame; render draws
	 * just the map while it is set, and reset clears it.
	 */
	public static boolean finished;
	/**
	 * True from playNextAction until flushActions finds both queues empty; while it is set, taps,
	 * menus and auto-sending are held back.
	 */
	public boolean waiting;
	/**
	 * Set by sendActionBatch and cleared by playNextAction, so it spans the time between sending
	 * actions and the next replay; render shows a wait label while it is set.
	 */
	public boolean busy;
	/**
	 * Pending choice per actor: 1 from the plain target modes, 2 a skill, 3 an item, 4 and 5 from
	 * ring entries 4 and 6, 6 from mode 21 and 7 from the pet list. sendActionBatch reads it to
	 * decide which id follows in the packet.
	 */
	private byte[] actionTypes = new byte[2];
	/**
	 * Skill id, sent as a short when the type is 2.
	 */
	private short[] skillIds = new short[2];
	/**
	 * Target rule of the chosen skill, copied from the player's itemLevels; update passes it to
	 * isTypeUsable to pick a side when it sends defaults.
	 */
	private short[] skillEffects = new short[2];
	/**
	 * Item id, sent as a long when the type is 3.
	 */
	private long[] itemIds = new long[2];
	/**
	 * Side codes from sideFor, or 0 from queueDefend(true).
	 */
	private byte[] actionTargets = new byte[2];
	/**
	 * Zero-based slot of the target; the packet carries it plus one.
	 */
	private byte[] targetUnits = new byte[2];
	public static byte[][] bytesTable = {
			{3, 1, 0, 2, 7, 5, 4, 6},
			{3, 7, 1, 5, 0, 4, 2, 6}
	};
	/**
	 * Replay steps from applyTurnResult or onRoundBegin, in server order; playback always takes
	 * element 0 and removes it after handing it to the acting unit.
	 */
	private Vector actionQueue = new Vector();
	/**
	 * Frames left to choose: 420 after layoutUnits and effectDuration * 30 after each replay, so
	 * render, which shows countdown / effectDuration, starts later turns at 30. sendActionBatch
	 * sets it to 0, and update switches to auto mode when it counts down to 0.
	 */
	public short countdown;
	/**
	 * Health and mana updates read after the actions in applyTurnResult; flushActions applies all
	 * of them together once actionQueue is empty.
	 */
	private Vector effectQueue = new Vector();
	/**
	 * Local side code, read first in startBattle. Incoming side codes are compared with it to get
	 * 1 for the local side and 2 otherwise, and sideFor returns it for own-side targets.
	 */
	private byte mySide;
	/**
	 * Summoned units parsed from effect type 7; cleared whenever a new round or turn result
	 * arrives and by reset.
	 */
	Vector cells = new Vector();
	/**
	 * One entry per item group in loadItems: its length sets how many groups are read, and each
	 * Item stores the code of its group.
	 */
	public static final byte[] sideCodes = {2, 3};
	/**
	 * Set from each turn result packet; processPendingResult acts on it once and clears it.
	 */
	public boolean resultPending;
	/**
	 * Passed to drawMap each frame; startBattle sets it.
	 */
	public boolean loaded;
	/**
	 * setPendingEffect fills these four fields; processPendingResult sends them with the result
	 * type on a result of 0 or 2 and then clears hasPendingRequest, so the request goes out only
	 * once.
	 */
	private short pendingRequestId;
	private byte pendingArgA;
	private byte pendingArgB;
	private boolean hasPendingRequest;
	/**
	 * Outcome byte read from each turn result; processPendingResult handles 1 on its own path and
	 * treats 0 and 2 alike.
	 */
	public byte resultType;
	/**
	 * Turn number read from the start packet, raised by one each time flushActions reopens input,
	 * and drawn beside warIcons[10].
	 */
	private short currentTurn;

	/**
	 * Copy of the acting side, slot, target side and target slots of the action being played,
	 * refreshed whenever playback starts an action. curData is a new array filled element by
	 * element, so later writes to it leave the BattleAction untouched.
	 */
	public byte actorSide;
	public byte actorSlot;
	public byte targetSide;
	public byte[] curData;
	public String message;

	/**
	 * Static anchor points shared by all instances and rebuilt by every constructor call from the
	 * screen size. Hit tests and layout index them with slot % 4 and add the 70 px column shift
	 * themselves; each point is the bottom centre of a 50x50 touch box.
	 */
	public static int[][] leftPositions = null, rightPositions = null;
	/**
	 * itemPage is the item page shown, itemPageCount the number of pages set by loadItems, and
	 * itemMode whether the item ring is drawn at all; drawItemPage does nothing while itemMode is
	 * false.
	 */
	public byte itemPage;
	public byte itemPageCount;
	public boolean itemMode;
	/**
	 * A 1 marks a unit the server reported through markReady; render draws an OK label over it
	 * until playNextAction clears all of them.
	 */
	private byte[][] markers = new byte[2][8];

	/**
	 * Percentage of the player's defense that ring entry 3 compares with attack; for example 20
	 * with defense 150 needs attack of at least 30.
	 */
	public byte costRate;

	public Unit[][] slots = new Unit[2][8];

	/**
	 * Keeps the canvas, which supplies drawing, messages and network state to every method, and
	 * fills both static position tables.
	 */
	public BattleController(GameCanvas game) {
		this.game = game;
		// Both tables share four rows. Subtracting 90 and adding 40 puts the base 50 px above the
		// centred height, and the entries add 120, 60, 180 and 0, so entry 3 is the top row and
		// entry 2 the bottom. For example screenHeight 320 and animTickB 20 give a base of (300 >>
		// 1) - 50 = 100, so entry 0 sits at y 220.
		int w = GameMenu.animTickA, h = GameMenu.animTickB;

		leftPositions = new int[][]{
				{GameCanvas.screenWidth - w - 40,
						(GameCanvas.screenHeight - h >> 1) - 90 + 40 + 120},
				{GameCanvas.screenWidth - w - 40,
						(GameCanvas.screenHeight - h >> 1) - 90 + 40 + 60},
				{GameCanvas.screenWidth - w - 40,
						(GameCanvas.screenHeight - h >> 1) - 90 + 40 + 180},
				{GameCanvas.screenWidth - w - 40,
						(GameCanvas.screenHeight - h >> 1) - 90 + 40 + 0},
				{GameCanvas.screenWidth - w - 110,
						(GameCanvas.screenHeight - h >> 1) - 90 + 40 + 120},
				{GameCanvas.screenWidth - w - 110,
						(GameCanvas.screenHeight - h >> 1) - 90 + 40 + 60},
				{GameCanvas.screenWidth - w - 110,
						(GameCanvas.screenHeight - h >> 1) - 90 + 40 + 180},
				{GameCanvas.screenWidth - w - 110,
						(GameCanvas.screenHeight - h >> 1) - 90 + 40 + 0}};
		// These x values count from the screen's left edge, while leftPositions counts from the
		// right edge less animTickA. In both tables entries 4 to 7 repeat the rows 70 px further
		// from their edge.
		rightPositions = new int[][]{
				{40, (GameCanvas.screenHeight - h >> 1) - 90 + 40 + 120},
				{40, (GameCanvas.screenHeight - h >> 1) - 90 + 40 + 60},
				{40, (GameCanvas.screenHeight - h >> 1) - 90 + 40 + 180},
				{40, (GameCanvas.screenHeight - h >> 1) - 90 + 40 + 0},
				{110, (GameCanvas.screenHeight - h >> 1) - 90 + 40 + 120},
				{110, (GameCanvas.screenHeight - h >> 1) - 90 + 40 + 60},
				{110, (GameCanvas.screenHeight - h >> 1) - 90 + 40 + 180},
				{110, (GameCanvas.screenHeight - h >> 1) - 90 + 40 + 0}};
	}

	/**
	 * With current -1, returns the first occupied slot. On side 1 that slot must also have maxHp
	 * above 0. Otherwise, returns the occupied slot whose 50x50 box contains the point. Each box
	 * is centred on the position's x and ends at its y. When nothing matches, it returns 0, not
	 * -1.
	 */
	private int findTargetSlot(int x, int y, byte current, byte side) {
		int res = 0;
		if ( current == -1 ) {
			for (int i = 0; i < 8; i++) {
				if ( slots[side][i] != null && (side != 1 || slots[side][i].maxHp > 0) )
					return i;
			}
		}
		else {
			for (byte i = 0; i < slots[side].length; i++) {
				if ( side == 1 ) {

					// Example: slot 6 on side 1 uses rightPositions[2] = {40, base + 180}, shifted
					// 70 px, so its box spans x 85 to 135 and y base + 130 to base + 180.
					if ( GameUtil.isInsideInclusive(x, y,
							rightPositions[i % 4][0] + i / 4 * 70 - 50 / 2,
							rightPositions[i % 4][1] - 50, 50, 50) && slots[side][i] != null ) {
						return i;
					}
				}
				else {
					// The occupancy test follows the box test, so a tap on an empty box falls
					// through to the remaining slots.
					if ( GameUtil.isInsideInclusive(x, y,
							leftPositions[i % 4][0] - i / 4 * 70 - 50 / 2, leftPositions[i % 4][1] - 50, 50, 50) && slots[side][i] != null ) {
						return i;
					}
				}
			}
		}
		return res;
	}

	/**
	 * Draws the eight-entry command ring around the screen centre: warIcons[8] is the backdrop,
	 * warIcons[0] to [7] the entries and warIcons[9] the cursor mark. Entries barred for
	 * actingSide get a translucent cover, and highlight with kind 4 or 5 outlines the entry that a
	 * given step points at.
	 */
	private void drawTargetRing(byte actingSide, byte cursor, boolean highlight,
								byte step, byte kind) {

		final int cx = GameCanvas.screenWidth >> 1;
		final int cy = GameCanvas.screenHeight >> 1;
		// Returns when the icons are not loaded; reset releases them and startBattle loads them
		// again.
		if ( game.battleState.warIcons == null || game.battleState.warIcons[8] == null
				|| game.battleState.warIcons[0] == null ) {
			return;
		}

		// The ring radius scales with both images. (x >> 3) << 2 rounds x / 2 down to a multiple
		// of 4. For example, if images[8].getHeight() is 200 and images[0].getHeight() is 32, dist0 is 100 - 16 -
		// 16 + 4 = 72 and cdist0 is 50 + 4 = 54.
		int dist0 = (game.battleState.warIcons[8].getHeight() >> 1)
				- ((game.battleState.warIcons[0].getHeight() >> 3) << 2) - ((game.battleState.warIcons[0].getHeight() >> 3) << 2)
				+ (game.battleState.warIcons[0].getHeight() >> 3);
		int cdist0 = (game.battleState.warIcons[8].getHeight() >> 2) + (game.battleState.warIcons[0].getHeight() >> 3);

		// Entries go clockwise from the top: 0 top, 2 right, 4 bottom and 6 left, with the odd
		// entries on the diagonals, cdist0 away on each axis.
		final int[][] dt = {{cx, cy - dist0}, {cx + cdist0, cy - cdist0},
				{cx + dist0, cy}, {cx + cdist0, cy + cdist0},
				{cx, cy + dist0}, {cx - cdist0, cy + cdist0},
				{cx - dist0, cy}, {cx - cdist0, cy - cdist0}};

		// second index is the acting side; the pet cannot use entries 3, 5 and 7
		boolean[][] own = {
				{true, true}, {true, true}, {true, true}, {true, false},
				{true, true}, {true, false}, {true, true}, {true, false}
		};

		GameUtil.drawImage(GameCanvas.graphics2, game.battleState.warIcons[8],
				GameCanvas.screenWidth >> 1,
				GameCanvas.screenHeight >> 1, 3);

		GameUtil.drawImage(GameCanvas.graphics2, game.battleState.warIcons[9],
				dt[cursor][0],
				dt[cursor][1], 3);
		// The cursor mark was drawn first, so every entry icon lies on top of it.
		for (int i = 0; i < dt.length; i++) {
			GameUtil.drawImage(GameCanvas.graphics2, game.battleState.warIcons[i],
					dt[i][0], dt[i][1], 3);
			if ( !own[i][actingSide] ) {
				Painter.fillTranslucentArea(GameCanvas.graphics2,
						dt[i][0] - (game.battleState.warIcons[i].getWidth() >> 1),
						dt[i][1] - (game.battleState.warIcons[i].getHeight() >> 1),
						30,
						30, false);
			}

			if ( highlight ) {

				// Kind 4 outlines entry 0 at step 0 and entry 1 at step 3; kind 5 outlines entry 0
				// at step 0 and entry 3 at step 2.
				if ( kind == 4 ) {
					if ( step == 0 && i == 0 ) {
						Painter.drawDoubleBorder(
								dt[i][0] - (game.battleState.warIcons[i].getWidth() >> 1),
								dt[i][1] - (game.battleState.warIcons[i].getHeight() >> 1),
								30,
								30);
					} else if ( step == 3 && i == 1 ) {
						Painter.drawDoubleBorder(
								dt[i][0] - (game.battleState.warIcons[i].getWidth() >> 1),
								dt[i][1] - (game.battleState.warIcons[i].getHeight() >> 1),
								30,
								30);
					}
				} else if ( kind == 5 ) {
					if ( step == 0 && i == 0 ) {
						Painter.drawDoubleBorder(
								dt[i][0] - (game.battleState.warIcons[i].getWidth() >> 1),
								dt[i][1] - (game.battleState.warIcons[i].getHeight() >> 1),
								30,
								30);
					} else if ( step == 2 && i == 3 ) {
						Painter.drawDoubleBorder(
								dt[i][0] - (game.battleState.warIcons[i].getWidth() >> 1),
								dt[i][1] - (game.battleState.warIcons[i].getHeight() >> 1),
								30,
								30);
					}
				}

			}
		}

	}

	private void enqueueAction(BattleAction action) {
		actionQueue.addElement(action);
	}

	/**
	 * Draws one page of up to eight items from skill on the ring, puts the cursor on ring entry
	 * selectItemIndex % 8, and shows the wrapped name of the item at itemCursor in a translucent
	 * box under the backdrop.
	 */
	private void drawItemPage(Vector skill, boolean itemMode, int startIndex,
							  int itemPageCount, byte selectItemIndex) {

		if ( !itemMode || game.battleState.warIcons == null || game.battleState.warIcons[8] == null
				|| game.battleState.warIcons[0] == null ) {
			return;
		}

		int dist0, cdist0, dt2;
		final int cx = GameCanvas.screenWidth >> 1;
		final int cy = GameCanvas.screenHeight >> 1;
		dist0 = (game.battleState.warIcons[8].getHeight() >> 1) - ((game.battleState.warIcons[0].getHeight() >> 3) << 2)
				- ((game.battleState.warIcons[0].getHeight() >> 3) << 2) + (game.battleState.warIcons[0].getHeight() >> 3);
		cdist0 = (game.battleState.warIcons[8].getHeight() >> 2) + (game.battleState.warIcons[0].getHeight() >> 3);
		final int[][] dt = {{cx, cy - dist0},
				{cx + cdist0, cy - cdist0},
				{cx + dist0, cy},
				{cx + cdist0, cy + cdist0},
				{cx, cy + dist0},
				{cx - cdist0, cy + cdist0},
				{cx - dist0, cy}, {cx - cdist0, cy - cdist0}};
		dt2 = game.battleState.warIcons[8].getWidth();
		GameUtil.drawImage(GameCanvas.graphics2, game.battleState.warIcons[8],
				GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1,
				3);
		GameUtil.drawImage(GameCanvas.graphics2, game.battleState.warIcons[9],
				dt[selectItemIndex % 8][0], dt[selectItemIndex % 8][1],
				3);
		int endIndex;

		// A page starts at startIndex * 8; the last page runs to the end of the list and the
		// others take eight. For example 19 items make 3 pages, and page 2 draws items 16 to 18 on
		// entries 0 to 2.
		int b = startIndex << 3;
		if ( startIndex >= itemPageCount - 1 ) {
			endIndex = skill.size();
		}
		else {
			endIndex = b + 8;
		}

		String[] lines;
		while (b < endIndex) {

			((Item) skill.elementAt(b)).drawItem(dt[b % 8][0], dt[b % 8][1], true, 3);
			b++;
		}

		// The name box gets 20 px per wrapped line, and the text width is 18 px less than the
		// backdrop.
		lines = Painter.wrapText(((Item) skill.elementAt(itemCursor)).itemName, dt2 - 18);

		Painter.fillTranslucentArea(GameCanvas.graphics2, (GameCanvas.screenWidth - game.battleState.warIcons[8].getWidth()) >> 1,
				(GameCanvas.screenHeight + game.battleState.warIcons[8].getHeight() - 20) >> 1, dt2, 20 * lines.length, true);

		Painter.drawStringList(lines, GameCanvas.screenWidth - game.battleState.warIcons[8].getWidth() + 18 >> 1, (GameCanvas.screenHeight + game.battleState.warIcons[8].getHeight() - 20) >> 1, (byte) 6, 20);
	}

	/**
	 * Draws one page of the current actor's skills: each icon comes from icons through loadIcon,
	 * entries whose usable flag is false get a translucent cover, and the description lines of the
	 * skill at skillCursor scroll in a 75 px box under the backdrop. It draws nothing when the
	 * player's name or description arrays for side are missing or usable is empty.
	 */
	private void drawSkillPage(boolean[] usable, int page, int pageCount,
							   short[] icons, byte cursor, boolean highlight, byte step, byte kind) {
		if ( game.battleState.warIcons == null || game.battleState.warIcons[8] == null
				|| game.battleState.warIcons[0] == null
				|| GameCanvas.player.itemNames == null || GameCanvas.player.itemNames[this.side] == null
				|| GameCanvas.player.itemDescLines == null || GameCanvas.player.itemDescLines[this.side] == null
				|| usable == null || usable.length <= 0 ) {
			return;
		}

		final int cx = GameCanvas.screenWidth >> 1;
		final int cy = GameCanvas.screenHeight >> 1;

		int dist0 = (game.battleState.warIcons[8].getHeight() >> 1)
				- ((game.battleState.warIcons[0].getHeight() >> 3) << 2) - ((game.battleState.warIcons[0].getHeight() >> 3) << 2)
				+ (game.battleState.warIcons[0].getHeight() >> 3);

		int cdist0 = (game.battleState.warIcons[8].getHeight() >> 2) + (game.battleState.warIcons[0].getHeight() >> 3);

		final int[][] dt = {{cx, cy - dist0}, {cx + cdist0, cy - cdist0},
				{cx + dist0, cy}, {cx + cdist0, cy + cdist0},
				{cx, cy + dist0}, {cx - cdist0, cy + cdist0},
				{cx - dist0, cy}, {cx - cdist0, cy - cdist0}};

		GameUtil.drawImage(GameCanvas.graphics2, game.battleState.warIcons[8],
				GameCanvas.screenWidth >> 1,
				GameCanvas.screenHeight >> 1, 3);

		GameUtil.drawImage(GameCanvas.graphics2, game.battleState.warIcons[9],
				dt[cursor % 8][0], dt[cursor % 8][1], 3);

		int endIndex;

		int b = page << 3;
		// Paging works as in drawItemPage: page * 8 up to eight entries, with the last page
		// running to the end of usable.
		if ( page >= pageCount - 1 ) {
			endIndex = usable.length;
		}
		else {
			endIndex = b + 8;
		}

		for (; b < endIndex; b++) {
			// A missing icon id is replaced by 309 inside the array passed in, so the caller's
			// icon list itself keeps the new value.
			if ( icons[b] <= 0 ) {
				icons[b] = 309;
			}

			if ( usable[b] ) {

				GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon((int) icons[b]),
						dt[b % 8][0], dt[b % 8][1], 3);
			}
			else {

				GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon((int) icons[b]),
						dt[b % 8][0], dt[b % 8][1], 3);
				Painter.fillTranslucentArea(GameCanvas.graphics2, dt[b % 8][0] - 15,
						dt[b % 8][1] - 15, 30, 30, true);
			}
			// Only entry 0 is outlined, for kind 4 at step 4.
			if ( highlight && kind == 4 && step == 4 && b == 0 ) {
				Painter.drawDoubleBorder(dt[b][0] - (game.battleState.warIcons[b].getWidth() >> 1),
						dt[b][1] - (game.battleState.warIcons[b].getHeight() >> 1),
						30,
						30);
			}
		}

		Painter.fillTranslucentArea(GameCanvas.graphics2, GameCanvas.screenWidth - game.battleState.warIcons[8].getWidth() >> 1,
				(GameCanvas.screenHeight + game.battleState.warIcons[8].getHeight() - 20) >> 1,
				game.battleState.warIcons[8].getWidth(), 75, true);

		Painter.setColor((byte) 6);

		Painter.drawScrollableList(GameCanvas.screenWidth - game.battleState.warIcons[8].getWidth() + 18 >> 1,
				((GameCanvas.screenHeight + game.battleState.warIcons[8].getHeight() - 20) >> 1) + 10, 60,
				GameCanvas.player.itemDescLines[this.side][skillCursor],
				0, (byte) -1);

		Painter.setColor((byte) 1);
	}

	/**
	 * True for types 0, 1, 3, 5, 6 and 7. update uses it to turn any of these into type 1 against
	 * the enemy side when it sends defaults, while types 2 and 4 keep their own rules there.
	 */
	private boolean hasAction(int i) {

		return actionTypes[i] == 1 || actionTypes[i] == 3
				|| actionTypes[i] == 5 || actionTypes[i] == 6
				|| actionTypes[i] == 7 || actionTypes[i] == 0;
	}

	/**
	 * True for target rules 1, 2, 3, 5 and 6. update aims a skill with such a rule at the own side
	 * and any other rule at the enemy; in pickSkillTouch rules 1, 2, 3 and 5 likewise aim at the
	 * own side, while 0 and 4 aim at the enemy.
	 */
	private static boolean isTypeUsable(short type) {
		boolean isOK = false;
		switch (type) {

			case 1:
			case 2:
			case 3:
			case 5:
				isOK = true;
				break;

			case 6:
				isOK = true;
				break;
			default:
				break;
		}
		return isOK;
	}

	/**
	 * Handles a tap on the skill ring and returns the new skillCursor, which the caller stores. A
	 * first tap on an entry moves the cursor there when a skill exists at page * 8 + entry; a
	 * second tap on the same entry uses that skill by its target rule in itemLevels. Taps on the
	 * two centre halves turn the page, and a tap outside the backdrop returns to the ring through
	 * setSide.
	 */
	private byte pickSkillTouch(int x, int y) {

		byte l_side;

		Image img = game.battleState.warIcons[8];
		final int cx = GameCanvas.screenWidth >> 1;
		final int cy = GameCanvas.screenHeight >> 1;

		int dist0 = (img.getHeight() >> 1)
				- ((game.battleState.warIcons[0].getHeight() >> 3) << 2) - ((game.battleState.warIcons[0].getHeight() >> 3) << 2)
				+ (game.battleState.warIcons[0].getHeight() >> 3);

		int cdist0 = (img.getHeight() >> 2) + (game.battleState.warIcons[0].getHeight() >> 3);
		// Hit boxes are square, sized by the height of ring icon 0 and centred on each ring point.
		int dt2 = game.battleState.warIcons[0].getHeight();
		final int[][] dt = {{cx, cy - dist0}, {cx + cdist0, cy - cdist0},
				{cx + dist0, cy}, {cx + cdist0, cy + cdist0},
				{cx, cy + dist0}, {cx - cdist0, cy + cdist0},
				{cx - dist0, cy}, {cx - cdist0, cy - cdist0}};

		if ( GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - img.getWidth() >> 1,
				GameCanvas.screenHeight - img.getHeight() >> 1, img.getWidth(), img.getHeight()) ) {

			for (byte b = 0; b < dt.length; b++) {
				if ( GameUtil.isInsideInclusive(x, y, dt[b][0] - (dt2 >> 1),
						dt[b][1] - (dt2 >> 1), dt2, dt2) ) {
					if ( skillCursor != (GameCanvas.player.itemPageOffsets[this.side] << 3) + b ) {

						if ( (GameCanvas.player.itemPageOffsets[this.side] << 3) + b < GameCanvas.player.itemIds[this.side].length ) {
							skillCursor = (byte) ((GameCanvas.player.itemPageOffsets[this.side] << 3) + b);
						}
					}
					else {
						l_side = skillCursor;
						// An out-of-range cursor falls back to skill 0 before its flag and rule
						// are read.
						if ( l_side >= GameCanvas.player.itemLevels[this.side].length ) {
							l_side = 0;
						}
						// A false flag in itemFlags shows a message and leaves the actor choosing
						// on the same page.
						if ( !GameCanvas.player.itemFlags[this.side][l_side] ) {

							game.messageBox.setContent("Không thể sử dụng kỹ năng！", (byte) 0, (byte) 0);
						}
						else {
							// Rules 0 and 1 open a target pick on side 1 (mode 3) or side 0 (mode
							// 4), starting at the first unit findFirstUnit accepts. Rules 2 to 5
							// record the skill at once and move on with setSide(++side): rule 2
							// targets the player's slot, 3 its pet and needs one present, 4 slot 0
							// on the enemy side and 5 slot 0 on the own side.
							switch (GameCanvas.player.itemLevels[this.side][l_side]) {
								case 0:

									selectedSlot = (byte) findFirstUnit((byte) 1);
									actionMode = 3;

									game.setTutorialState(game.isPlayerReady,
											(byte) 5, game.boardPhase);
									break;
								case 1:

									selectedSlot = (byte) findFirstUnit((byte) 0);
									actionMode = 4;
									break;
								case 2:

									actionTypes[0] = 2;
									skillIds[0] = GameCanvas.player.itemIds[this.side][l_side];
									skillEffects[0] = GameCanvas.player.itemLevels[this.side][l_side];
									actionTargets[0] = sideFor(false);
									targetUnits[0] = selfSlot;
									setSide(++side);
									break;
								case 3:

									if ( slots[0][selfSlot + 4] == null ) {

										game.messageBox.setContent("Kỹ năng này chỉ có thể sử dụng vật nuôi của họ!", (byte) 0, (byte) 0);
									}
									else {

										actionTypes[0] = 2;
										skillIds[0] = GameCanvas.player.itemIds[this.side][l_side];
										skillEffects[0] = GameCanvas.player.itemLevels[this.side][l_side];
										actionTargets[0] = sideFor(false);
										targetUnits[0] = (byte) (selfSlot + 4);
										setSide(++side);
									}
									break;
								case 4:

									actionTypes[0] = 2;
									skillIds[0] = GameCanvas.player.itemIds[this.side][l_side];
									skillEffects[0] = GameCanvas.player.itemLevels[this.side][l_side];
									actionTargets[0] = sideFor(true);
									targetUnits[0] = 0;
									setSide(++side);
									break;
								case 5:

									actionTypes[0] = 2;
									skillIds[0] = GameCanvas.player.itemIds[this.side][l_side];
									skillEffects[0] = GameCanvas.player.itemLevels[this.side][l_side];
									actionTargets[0] = sideFor(false);
									targetUnits[0] = 0;
									setSide(++side);
									break;
								default:
									break;
							}
						}
					}
					l_side = skillCursor;
					return l_side;
				}
			}

			// Centre strip: the left half advances the page and the right half goes back, both
			// clamped to the valid range, and the cursor jumps to the page's first entry. For
			// example, with 3 pages, next on page 2 stays on page 2 and returns 16.
			if ( GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth >> 1) - (img.getWidth() >> 2),
					(GameCanvas.screenHeight >> 1) - (img.getHeight() >> 2), img.getWidth() >> 2, img.getHeight() >> 1) ) {

				GameCanvas.player.itemPageOffsets[this.side]++;
				if ( GameCanvas.player.itemPageOffsets[this.side] > GameCanvas.player.itemPageCounts[this.side] - 1 ) {
					GameCanvas.player.itemPageOffsets[this.side] = (byte) (GameCanvas.player.itemPageCounts[this.side] - 1);
				}
				l_side = (byte) (GameCanvas.player.itemPageOffsets[this.side] << 3);
				return l_side;
			}
			else if ( GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth >> 1,
					(GameCanvas.screenHeight >> 1) - (img.getHeight() >> 2), img.getWidth() >> 2, img.getHeight() >> 1) ) {

				GameCanvas.player.itemPageOffsets[this.side]--;
				if ( GameCanvas.player.itemPageOffsets[this.side] < 0 ) {
					GameCanvas.player.itemPageOffsets[this.side] = 0;
				}
				l_side = (byte) (GameCanvas.player.itemPageOffsets[this.side] << 3);
				return l_side;
			}
		}
		else {

			// setSide with the same side returns to the command ring and clears both cursors.
			setSide(this.side);
			return 0;
		}
		return skillCursor;
	}

	/**
	 * Same scan as findTargetSlot with current -1, but returns -1 when no slot qualifies; on side
	 * 1 units with maxHp 0 are skipped, on side 0 any occupied slot counts.
	 */
	private int findFirstUnit(byte sideIndex) {

		for (int i = 0; i < 8; i++) {
			if ( slots[sideIndex][i] != null && (sideIndex != 1 || slots[sideIndex][i].maxHp > 0) ) {
				return i;
			}

		}
		return -1;
	}

	/**
	 * Handles a stored turn result once: returns false when none is pending, otherwise clears
	 * resultPending and returns true. With apply set it also clears every unit's effects and acts
	 * on resultType; without it only the flag is consumed. When GameMenu.menuActive is set, task 0
	 * starts in either case.
	 */
	private boolean processPendingResult(boolean apply) {
		boolean ok;

		if ( resultPending ) {
			if ( apply ) {
				for (int i = 0; i < 8; i++) {

					if ( slots[1][i] != null ) {
						slots[1][i].clearEffects();
					}
				}
				for (int i = 0; i < 8; i++) {

					if ( slots[0][i] != null ) {
						slots[0][i].clearEffects();
					}
				}

				// Result 0 or 2 sends the request stored by setPendingEffect, at most once; with
				// none stored it resets the game and, when enabledStates[1] is set and
				// primaryBuffers[1][6] is 0, restarts the music named after game.lastDirection, so
				// lastDirection 3 loads music/3.mid.
				byte result = this.resultType;
				switch (result) {
					case 0:
					case 2:
						if ( hasPendingRequest ) {

							game.sendRequest(pendingRequestId, pendingArgA, pendingArgB, result);
							hasPendingRequest = false;
						}
						else {
							game.resetAll();
							if ( enabledStates[1] && primaryBuffers[1][6] == 0 ) {
								game.musicPlayer.stop();
								game.musicPlayer.load("music/" + (int) game.lastDirection + ".mid");
								game.musicPlayer.play();
								game.messageBox.dequeue();
							}
						}

						break;
					case 1:

						// Result 1 always resets the game and shows a message, appending
						// game.board.message when it is not null, then restarts the music under
						// the same condition as above.
						game.resetAll();

						game.messageBox.setContent("chiến thắng trong trận chiến!ξ" + ((game.board.message == null) ? "" : game.board.message), (byte) 1, (byte) 1);
						if ( enabledStates[1] && primaryBuffers[1][6] == 0 ) {
							game.musicPlayer.stop();
							game.musicPlayer.load("music/" + (int) game.lastDirection + ".mid");
							game.musicPlayer.play();
							game.messageBox.dequeue();
						}
						break;
					default:
						break;
				}
			}

			if ( GameMenu.menuActive ) {
				game.startTask((byte) 0);
			}

			resultPending = false;
			ok = true;
		}
		else {
			ok = false;
		}
		return ok;
	}

	/**
	 * Item counterpart of pickSkillTouch: the list is skills, the page is itemPage, and each
	 * Item's stars value picks the target rule the same way, with modes 5 and 6 for the target
	 * picks and action type 3 carrying the item id. A tap outside the backdrop also clears
	 * itemMode.
	 */
	private byte pickItemTouch(int x, int y) {

		byte l_side;

		Image img = game.battleState.warIcons[8];
		final int cx = GameCanvas.screenWidth >> 1;
		final int cy = GameCanvas.screenHeight >> 1;

		int dist0 = (img.getHeight() >> 1)
				- ((game.battleState.warIcons[0].getHeight() >> 3) << 2) - ((game.battleState.warIcons[0].getHeight() >> 3) << 2)
				+ (game.battleState.warIcons[0].getHeight() >> 3);

		int cdist0 = (img.getHeight() >> 2) + (game.battleState.warIcons[0].getHeight() >> 3);
		int dt2 = game.battleState.warIcons[0].getHeight();
		final int[][] dt = {{cx, cy - dist0}, {cx + cdist0, cy - cdist0},
				{cx + dist0, cy}, {cx + cdist0, cy + cdist0},
				{cx, cy + dist0}, {cx - cdist0, cy + cdist0},
				{cx - dist0, cy}, {cx - cdist0, cy - cdist0}};

		if ( GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - img.getWidth() >> 1,
				GameCanvas.screenHeight - img.getHeight() >> 1, img.getWidth(), img.getHeight()) ) {

			for (byte b = 0; b < dt.length; b++) {

				if ( GameUtil.isInsideInclusive(x, y, dt[b][0] - (dt2 >> 1),
						dt[b][1] - (dt2 >> 1), dt2, dt2) ) {
					if ( itemCursor != (itemPage << 3) + b ) {

						if ( (itemPage << 3) + b < skills.size() ) {
							itemCursor = (byte) ((itemPage << 3) + b);
						}
					}
					else {

						// An out-of-range cursor falls back to item 0 before its stars are read.
						if ( itemCursor >= skills.size() ) {
							itemCursor = 0;
						}
						switch (((Item) skills.elementAt(itemCursor)).stars) {
							case 0:

								selectedSlot = (byte) findFirstUnit((byte) 1);
								actionMode = 5;
								break;
							case 1:

								selectedSlot = (byte) findFirstUnit((byte) 0);
								actionMode = 6;
								break;
							case 2:

								actionTypes[0] = 3;
								itemIds[0] = ((Item) skills.elementAt(itemCursor)).itemId;
								actionTargets[0] = sideFor(false);
								targetUnits[0] = selfSlot;
								setSide(++side);
								break;
							case 3:

								if ( slots[0][selfSlot + 4] == null ) {

									game.messageBox.setContent("Bài viết chỉ có thể sử dụng vật nuôi của họ!", (byte) 0, (byte) 0);
								}
								else {

									actionTypes[0] = 3;
									itemIds[0] = ((Item) skills.elementAt(itemCursor)).itemId;
									actionTargets[0] = sideFor(false);
									targetUnits[0] = (byte) (selfSlot + 4);
									setSide(++side);
								}
								break;
							case 4:

								actionTypes[0] = 3;
								itemIds[0] = ((Item) skills.elementAt(itemCursor)).itemId;
								actionTargets[0] = sideFor(true);
								targetUnits[0] = 0;
								setSide(++side);
								break;
							case 5:

								actionTypes[0] = 3;
								itemIds[0] = ((Item) skills.elementAt(itemCursor)).itemId;
								actionTargets[0] = sideFor(false);
								targetUnits[0] = 0;
								setSide(++side);
								break;
							default:
								break;
						}
					}
					l_side = itemCursor;
					return l_side;
				}
			}

			// Paging works as in pickSkillTouch but on itemPage and itemPageCount.
			if ( GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth >> 1) - (img.getWidth() >> 2),
					(GameCanvas.screenHeight >> 1) - (img.getHeight() >> 2), img.getWidth() >> 2, img.getHeight() >> 1) ) {

				itemPage++;
				if ( itemPage > itemPageCount - 1 ) {
					itemPage = (byte) (itemPageCount - 1);
				}
				l_side = (byte) (itemPage << 3);
				return l_side;
			}
			else if ( GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth >> 1,
					(GameCanvas.screenHeight >> 1) - (img.getHeight() >> 2), img.getWidth() >> 2, img.getHeight() >> 1) ) {

				itemPage--;
				if ( itemPage < 0 ) {
					itemPage = 0;
				}
				l_side = (byte) (itemPage << 3);
				return l_side;
			}
		}
		else {

			itemMode = false;
			setSide(this.side);
			return 0;
		}

		return itemCursor;
	}

	/**
	 * Turns a relative choice into a side code: own side gives mySide, the enemy gives 2 when
	 * mySide is 1 and 1 otherwise. For example mySide 2 gives enemy 1.
	 */
	private byte sideFor(boolean enemy) {

		if ( enemy ) {
			return mySide == 1 ? (byte) 2 : (byte) 1;
		}
		else {
			return mySide;
		}
	}

	/**
	 * Calls markFinished, then sends packet 10028 with the command byte and true. startBattle
	 * sends 2, applyTurnResult 0, each local summon 1, and ring entry 1 the current side.
	 */
	private void sendSimpleCommand(byte command) {

		game.markFinished();

		Packet pk = new Packet(10028);

		pk.writeByte(command);
		pk.writeBoolean(true);
		GameClient.sendMessage(pk);
	}

	/**
	 * Finds the ring entry under the tap; taps that miss every entry or hit an entry barred for
	 * the current side do nothing. A first tap only moves menuCursor, a second tap on the same
	 * entry runs it.
	 */
	private void handleTouchMenu(int x, int y) {

		Image img = game.battleState.warIcons[8];
		final int cx = GameCanvas.screenWidth >> 1;
		final int cy = GameCanvas.screenHeight >> 1;

		int dist0 = (img.getHeight() >> 1)
				- ((game.battleState.warIcons[0].getHeight() >> 3) << 2) - ((game.battleState.warIcons[0].getHeight() >> 3) << 2)
				+ (game.battleState.warIcons[0].getHeight() >> 3);

		int cdist0 = (img.getHeight() >> 2) + (game.battleState.warIcons[0].getHeight() >> 3);

		int dt2 = game.battleState.warIcons[0].getHeight();

		final int[][] dt = {{cx, cy - dist0}, {cx + cdist0, cy - cdist0},
				{cx + dist0, cy}, {cx + cdist0, cy + cdist0},
				{cx, cy + dist0}, {cx - cdist0, cy + cdist0},
				{cx - dist0, cy}, {cx - cdist0, cy - cdist0}};

		// second index is the acting side; the pet cannot use entries 3, 5 and 7
		boolean[][] own = {
				{true, true}, {true, true}, {true, true}, {true, false},
				{true, true}, {true, false}, {true, true}, {true, false}};
		for (byte b = 0; b < dt.length; b++) {
			if ( GameUtil.isInsideInclusive(x, y, dt[b][0] - (dt2 >> 1),
					dt[b][1] - (dt2 >> 1), dt2, dt2) ) {
				if ( own[b][side] ) {
					if ( menuCursor != b ) {
						menuCursor = b;
					}
					else {
						// Entry 0 opens the enemy target pick, 1 the skill page, 2 sends packet
						// 10080, 3 opens mode 21 for the player unit when mana allows, 4 records
						// type 4 on the actor itself, 5 sends a stop request for the player unit,
						// 6 opens the confirm dialog or records type 5, and 7 starts auto mode
						// while not connected.
						switch (menuCursor) {
							case 0:

								actionMode = 2;

								selectedSlot = (byte) findTargetSlot(cx, cy,
										(byte) -1, (byte) 1);

								game.setTutorialState(game.isPlayerReady,
										(byte) 1, game.boardPhase);
								break;
							case 1:

								// The command goes out before the skill list is checked, so it is
								// sent even when no skill is available.
								sendSimpleCommand(this.side);
								if ( GameCanvas.player.itemIds == null
										|| GameCanvas.player.itemIds[this.side] == null ) {

									game.messageBox.setContent("Kỹ năng không có sẵn!", (byte) 0, (byte) 0);
								}
								else {
									if ( GameCanvas.player.itemIds[this.side].length <= 0 ) {

										game.messageBox.setContent("Kỹ năng không có sẵn!", (byte) 0, (byte) 0);
									}
									else {
										actionMode = 12;

										game.setTutorialState(game.isPlayerReady,
												(byte) 4, game.boardPhase);
									}
								}
								break;
							case 2:

								game.markFinished();

								Packet pk = new Packet(10080);

								GameClient.sendMessage(pk);
								break;
							case 3:

								if ( this.side != 1 ) {
									// Integer arithmetic: defense 150 and costRate 20 give 150 *
									// 20 / 100 = 30, so attack 29 is refused.
									if ( GameCanvas.player.attack < GameCanvas.player.defense * costRate / 100 ) {

										game.messageBox.setContent("Quá ít mana!", (byte) 0, (byte) 0);
									}
									else {
										actionMode = 21;

										game.setTutorialState(game.isPlayerReady,
												(byte) 3, game.boardPhase);

										selectedSlot = (byte) findTargetSlot(cx,
												cy, (byte) -1, (byte) 1);
									}
								}
								break;
							case 4:

								actionTypes[this.side] = 4;
								actionTargets[this.side] = sideFor(false);
								// selfSlot + side * 4 is the player's slot on side 0 and its pet's
								// slot on side 1.
								targetUnits[this.side] = (byte) (selfSlot + this.side
										* 4);
								setSide(++side);
								break;
							case 5:

								if ( this.side != 1 ) {
									GameCanvas.netClient.sendStopAction();
								}
								break;
							case 6:

								// With mount type 1 on the player's turn, two choices open under
								// dialog id 97 and the side travels along in the dialog data;
								// otherwise queueDefend(false) records type 5.
								if ( GameCanvas.player.getMountType() == 1
										&& side == 0 ) {
									actionMode = 23;
									game.confirmDialog.open(new String[]{
											"thoát cá nhân",
											"đội thoát"}, true,
											(byte) 97);

									Vector v = new Vector();
									v.addElement(new byte[]{side});
									game.confirmDialog.data = v;
								}
								else {

									queueDefend(false);
								}
								break;
							case 7:
								// menuOpen with delayFrames 25 makes the next update fill in and
								// send default actions.
								if ( !game.isConnected ) {
									menuOpen = true;
									delayFrames = 25;
								}
								break;
							default:
								break;
						}
					}
				}
				// Only the first entry hit is considered, whether or not it ran.
				break;
			}
		}
	}

	/**
	 * Starts playback of a replay. With false it changes nothing, which is how a paused battle
	 * keeps its queue. Otherwise it resets the menu cursor, clears busy and the markers, sets
	 * waiting, and hands the first queued action to its acting unit through configure; with an
	 * empty queue it goes straight to flushActions.
	 */
	private void playNextAction(boolean combat_round) {
		if ( !combat_round ) {
			return;
		}

		BattleAction action;
		menuCursor = 0;
		busy = false;
		waiting = true;
		for (int i = 0; i < markers.length; i++) {
			for (int j = 0; j < 8; j++) {
				markers[i][j] = 0;
			}
		}
		if ( actionQueue.size() > 0 ) {
			// The action is removed from the queue after configure, and also when configure
			// throws, since the catch covers only that call.
			action = (BattleAction) actionQueue.elementAt(0);
			actorSide = action.actorSide;
			actorSlot = action.actorSlot;
			targetSide = action.targetSide;
			curData = new byte[action.targetSlots.length];
			for (int i = 0; i < action.targetSlots.length; i++) {
				curData[i] = action.targetSlots[i];
			}

			try {
				slots[action.actorSide][action.actorSlot].configure(action.kind, action.result,
						action.targetSide, action.targetSlots, action.skillId, action.effectId,
						action.criticalFlags, action.stateLists, action.values, action.text,
						action.hitCount, action.comboValues, action.effectKinds, action.bonusValue, action.hitMask,
						action.flagBits, action.conditionId, action.sourceId, action.absorbValues,
						action.escaped, action.usedItem, action.counterValues, action.effectGrid);
			}
			catch (Exception e) {
				System.out.println("对象回放赋值出错" + e);
			}

			actionQueue.removeElementAt(0);
		}
		else {
			flushActions();
		}
	}

	/**
	 * The bound check keeps selfSlot + 4 inside the 8 slots. A pet with maxHp 0 counts as absent.
	 */
	private boolean hasPet() {

		return selfSlot + 4 < 8
				&& slots[0][selfSlot + 4] != null
				&& slots[0][selfSlot + 4].maxHp > 0;
	}

	/**
	 * Slots 0 to 3 stand in a column, and slots 4 to 7 stand 70 px further out. That is leftward
	 * on side 0 and rightward on side 1. For example, slot 5 on side 0 uses leftPositions[1]
	 * shifted 70 px left. The camera offset is added because units hold world coordinates. Each
	 * side is turned to the other (mode, the mirror the draw reads, and idleDir, its idle value);
	 * facing, the unit's kind, stays as read.
	 */
	private void layoutUnits() {

		for (byte b = 0; b < 8; b++) {
			if ( slots[0][b] != null ) {
				slots[0][b].mode = 0;
				slots[0][b].idleDir = 0;
				slots[0][b].resetAndPlace(
						leftPositions[b % 4][0]
								+ GameCanvas.cameraX - b / 4 * 70,
						leftPositions[b % 4][1] + GameCanvas.cameraY);
			}
		}
		for (byte b = 0; b < 8; b++) {
			if ( slots[1][b] != null ) {
				slots[1][b].mode = 2;
				slots[1][b].idleDir = 2;
				slots[1][b].resetAndPlace(
						rightPositions[b % 4][0] + GameCanvas.cameraX
								+ b / 4 * 70,
						rightPositions[b % 4][1] + GameCanvas.cameraY);
			}
		}

		// The first turn allows 420 frames; setSide(0) then opens input for the player's unit.
		countdown = 420;
		elapsed = 0;
		busy = false;
		setSide((byte) 0);
	}

	/**
	 * Returns false while waiting and true otherwise; the switch has only a default, so actionMode
	 * has no effect. render draws names and health bars only when it returns true.
	 */
	private boolean isInputBlocked() {

		boolean can = true;
		if ( waiting ) {
			can = false;
		}
		else {
			switch (actionMode) {
				default:
					break;
			}
		}
		return can;
	}

	/**
	 * Sends both actors' choices in packet 10071 and locks input until the next replay. The first
	 * byte is 2 with a live pet and 1 otherwise; each actor then adds its type, target side and
	 * one-based target slot, plus a short skill id for type 2, a long item id for type 3 or, for
	 * the first actor only, a long pet id for type 7. The second actor's part is written even when
	 * the first byte is 1.
	 */
	private void sendActionBatch() {

		actionMode = -1;
		countdown = 0;
		busy = true;

		Packet pk = new Packet(10071);

		pk.writeByte((byte) (hasPet() ? 2 : 1));
		pk.writeByte(actionTypes[0]);
		pk.writeByte(actionTargets[0]);

		// Plus one to match the - 1 that startBattle applies when it reads slots.
		pk.writeByte((byte) (targetUnits[0] + 1));
		switch (actionTypes[0]) {
			case 2:
				pk.writeShort(skillIds[0]);
				break;
			case 3:
				pk.writeLong(itemIds[0]);
				break;
			case 7:
				pk.writeLong(pendingArg);
				break;
			default:
				break;
		}

		// The skill flags of both actors are cleared after sending, so every skill draws as
		// unusable until the flags are set again.
		if ( GameCanvas.player.itemFlags != null
				&& GameCanvas.player.itemFlags[0] != null ) {
			for (int i = 0; i < GameCanvas.player.itemFlags[0].length; i++) {
				GameCanvas.player.itemFlags[0][i] = false;
			}
		}
		pk.writeByte(actionTypes[1]);
		pk.writeByte(actionTargets[1]);

		pk.writeByte((byte) (targetUnits[1] + 1));
		switch (actionTypes[1]) {
			case 2:
				pk.writeShort(skillIds[1]);

				break;
			case 3:
				pk.writeLong(itemIds[1]);

				break;
			default:
				break;
		}
		GameClient.sendMessage(pk);

		if ( GameCanvas.player.itemFlags != null
				&& GameCanvas.player.itemFlags[1] != null ) {
			for (int i = 0; i < GameCanvas.player.itemFlags[1].length; i++) {
				GameCanvas.player.itemFlags[1][i] = false;
			}
		}
	}

	/**
	 * Plays the next action whose actor still exists with maxHp above 0, and drops the dead ones.
	 * Only one action starts per call. Once the action queue is empty, all queued effect updates
	 * are applied together and the loop runs again. When both queues are empty, the next input
	 * turn opens.
	 */
	public final void flushActions() {

		while (true) {
			if ( actionQueue.size() > 0 ) {
				BattleAction action = (BattleAction) actionQueue.elementAt(0);

				// Missing or dead actors are dropped, and the loop looks at the next action within
				// the same call.
				if ( slots[action.actorSide][action.actorSlot] == null
						|| slots[action.actorSide][action.actorSlot].maxHp <= 0 ) {
					actionQueue.removeElementAt(0);
					continue;
				}

				actorSide = action.actorSide;
				actorSlot = action.actorSlot;
				targetSide = action.targetSide;
				curData = new byte[action.targetSlots.length];
				for (int i = 0; i < action.targetSlots.length; i++) {
					curData[i] = action.targetSlots[i];
				}

				try {
					slots[action.actorSide][action.actorSlot].configure(action.kind, action.result,
							action.targetSide, action.targetSlots, action.skillId, action.effectId,
							action.criticalFlags, action.stateLists, action.values, action.text,
							action.hitCount, action.comboValues, action.effectKinds, action.bonusValue, action.hitMask,
							action.flagBits, action.conditionId, action.sourceId, action.absorbValues,
							action.escaped, action.usedItem, action.counterValues, action.effectGrid);
				}
				catch (Exception e) {
				}

				actionQueue.removeElementAt(0);
				break;
			}
			if ( effectQueue.size() > 0 ) {
				// Updates address game.board.slots, not this controller's slots. Each update
				// removes its effect when removeEffect is set, and kind 0 or 1 clears the unit's
				// selection before adding amount to health or mana; other kinds do only the
				// removal.
				for (int i = 0; i < effectQueue.size(); i++) {
					BattleAction e = (BattleAction) effectQueue.elementAt(i);
					short[] effects = {e.effectId};
					if ( e.removeEffect ) {
						game.board.slots[e.targetSide][e.targetSlot].removeEffects(effects);
					}

					if ( e.updateKind == 0 ) {
						game.board.slots[e.targetSide][e.targetSlot].setSelected(false);
						game.board.slots[e.targetSide][e.targetSlot].addHealth((int) e.amount);
					}
					else if ( e.updateKind == 1 ) {
						game.board.slots[e.targetSide][e.targetSlot].setSelected(false);
						game.board.slots[e.targetSide][e.targetSlot].addMana(e.amount);
					}
				}
				effectQueue.removeAllElements();
				// continue checks actionQueue again, which is still empty, so control falls
				// through to opening input.
				continue;
			}
			waiting = false;
			// effectDuration * 30 frames, which render shows as 30.
			countdown = (short) (GameCanvas.effectDuration * 30);

			setSide((byte) 0);
			currentTurn++;

			elapsed = 0;
			break;
		}
	}

	/**
	 * Moves input to actor s. Values above 1 mean every actor has chosen and send the batch
	 * without changing side; 0 or 1 return to the command ring and clear menuCursor and
	 * skillCursor. Choosing s 1 with no live pet sends at once, so a player without a pet submits
	 * after one choice. Callers use setSide(++side) to finish an actor and setSide(side) to cancel
	 * back to the ring.
	 */
	public final void setSide(byte s) {
		if ( s > 1 ) {
			sendActionBatch();
		}
		else {
			side = s;

			actionMode = 0;

			menuCursor = skillCursor = 0;
			if ( s == 1 )
				if ( !hasPet() )
					sendActionBatch();
		}
	}

	/**
	 * Routes a tap. The two corner buttons are checked first; after that the tap is ignored while
	 * busy or waiting, before effectDuration frames of the turn have passed, or once the countdown
	 * is 0, and otherwise goes to the handler for actionMode.
	 */
	public final void onTouch(int x, int y) {

		int w1, h1, w2, h2;
		w1 = GameCanvas.loadIcon(805).getWidth();
		h1 = GameCanvas.loadIcon(805).getHeight();
		w2 = GameCanvas.loadIcon(815).getWidth();
		h2 = GameCanvas.loadIcon(815).getHeight();

		// Bottom-right button, sized by icon 815: when connected it sends packet 10475. In both
		// states it closes menuOpen and ends the tap when menuOpen was set; otherwise the tap goes
		// on through the usual checks.
		if ( GameUtil.isInsideInclusive(x,
				y,
				GameCanvas.screenWidth - 5 - w2,
				GameCanvas.screenHeight - h2,
				w2, h2) ) {

			if ( game.isConnected ) {

				game.markFinished();

				Packet pk = new Packet(10475);

				GameClient.sendMessage(pk);
				if ( menuOpen ) {
					menuOpen = false;
					return;
				}
			}
			else {
				if ( menuOpen ) {
					menuOpen = false;
					return;
				}
			}
		}
		else if ( GameUtil.isInsideInclusive(x, y, 5, GameCanvas.screenHeight - h1,
				w1, h1) ) {
			// Bottom-left button, sized by icon 805: creates the action menu on first use, loads
			// its images and hides the dialogs; the tap still goes on to the checks below.
			if ( game.animator == null ) {
				game.animator = new ActionMenu(game);
			}
			game.animator.groupIndex = 0;
			game.animator.loadInstImages((byte) 0, (byte) 9);
			game.dialogs.hide();
		}

		if ( busy || countdown <= 0 || waiting
				|| elapsed < GameCanvas.effectDuration ) {
			return;
		}

		Image img = game.battleState.warIcons[8];

		switch (actionMode) {

			case 0:

			{
				// On the ring screen a tap is tried both on the ring and on every enemy box.
				// findTargetSlot with -1 returns the first live enemy, so a tap on that enemy
				// confirms a type 1 action on it at once, while a tap on another occupied enemy
				// only selects it in mode 2.
				handleTouchMenu(x, y);
				for (byte b = 0; b < slots[1].length; b++) {
					if ( GameUtil.isInsideInclusive(x, y,
							rightPositions[b % 4][0] + b / 4 * 70 - 50 / 2,
							rightPositions[b % 4][1] - 50, 50,
							50) ) {

						actionMode = 2;

						selectedSlot = (byte) findTargetSlot(x, y, (byte) -1,
								(byte) 1);
						if ( selectedSlot == b ) {
							actionTypes[this.side] = 1;
							actionTargets[this.side] = sideFor(true);
							targetUnits[this.side] = selectedSlot;
							setSide(++side);
						}
						else if ( slots[1][b] != null ) {
							selectedSlot = b;
						}
					}
				}
				break;
			}

			case 1:

			{
				// Taps on the backdrop still reach the ring, so the actor can switch commands
				// while picking a target.
				if ( GameUtil.isInsideInclusive(x, y,
						GameCanvas.screenWidth - img.getWidth() >> 1,
						GameCanvas.screenHeight - img.getHeight() >> 1,
						img.getWidth(), img.getHeight()) ) {
					handleTouchMenu(x, y);
				}

				else {
					// A second tap on the selected own unit records type 1 against the own side; a
					// tap on another own unit moves the selection.
					for (byte b = 0; b < slots[0].length; b++) {

						if ( GameUtil.isInsideInclusive(x, y,
								leftPositions[b % 4][0] - b / 4 * 70
										- 50 / 2,
								leftPositions[b % 4][1] - 50, 50, 50)
								&& slots[0][b] != null ) {
							if ( selectedSlot == b ) {
								actionTypes[this.side] = 1;
								actionTargets[this.side] = sideFor(false);
								targetUnits[this.side] = selectedSlot;
								setSide(++this.side);
							}
							else {
								selectedSlot = (byte) findTargetSlot(x, y,
										selectedSlot, (byte) 0);
							}
							break;
						}
					}
				}
				break;
			}

			case 2:

			{
				if ( GameUtil.isInsideInclusive(x, y,
						GameCanvas.screenWidth - img.getWidth() >> 1,
						GameCanvas.screenHeight - img.getHeight() >> 1,
						img.getWidth(), img.getHeight()) ) {
					handleTouchMenu(x, y);
				}
				else {
					for (byte b = 0; b < slots[1].length; b++) {
						if ( GameUtil.isInsideInclusive(x, y,
								rightPositions[b % 4][0] + b / 4 * 70 - 50 / 2,
								rightPositions[b % 4][1] - 50, 50, 50)
								&& slots[1][b] != null ) {

							if ( selectedSlot == b ) {
								actionTypes[this.side] = 1;
								actionTargets[this.side] = sideFor(true);
								targetUnits[this.side] = selectedSlot;
								setSide(++side);

								// Confirming an enemy target also moves a running tutorial to step
								// 2.
								game.setTutorialState(game.isPlayerReady,
										(byte) 2, game.boardPhase);
							}
							else {
								selectedSlot = (byte) findTargetSlot(x, y,
										selectedSlot, (byte) 1);
							}
							break;
						}
					}
				}
				break;
			}

			case 3:

			{
				if ( GameUtil.isInsideInclusive(x, y,
						GameCanvas.screenWidth - img.getWidth() >> 1,
						GameCanvas.screenHeight - img.getHeight() >> 1,
						img.getWidth(), img.getHeight()) ) {

					skillCursor = pickSkillTouch(x, y);
				}
				else if ( GameUtil.isInsideInclusive(x, y, 0, 0,
						(GameCanvas.screenWidth >> 4) * 5,
						GameCanvas.screenHeight) ) {
					// This branch covers the left 5/16 of the screen, where side 1 stands; on a
					// 320 px wide screen that is x 0 to 100. A tap on an empty enemy box, or
					// anywhere outside both the backdrop and this strip, cancels back to the ring.
					byte b = 0;
					for (; b < slots[1].length; b++) {
						if ( GameUtil.isInsideInclusive(x, y,
								rightPositions[b % 4][0] + b / 4 * 70
										- 50 / 2,
								rightPositions[b % 4][1] - 50, 50, 50) ) {
							if ( slots[1][b] != null ) {
								if ( selectedSlot == b ) {
									actionTypes[this.side] = 2;
									actionTargets[this.side] = sideFor(true);
									targetUnits[this.side] = selectedSlot;
									// The skill comes from skillCursor at confirm time, so the
									// page can still be changed while the target pick is open.
									skillIds[this.side] = GameCanvas.player.itemIds[this.side][skillCursor];
									skillEffects[this.side] = GameCanvas.player.itemLevels[this.side][skillCursor];
									setSide(++side);

									game.setTutorialState(game.isPlayerReady,
											(byte) 6, game.boardPhase);
								}
								else {
									selectedSlot = (byte) findTargetSlot(x,
											y, selectedSlot, (byte) 1);
								}
							}
							else {
								setSide(side);
							}
							break;
						}
					}
				}
				else if ( GameUtil.isInsideInclusive(x, y,
						GameCanvas.screenWidth - (GameCanvas.screenWidth >> 4) * 5,
						0, (GameCanvas.screenWidth >> 4) * 5,
						GameCanvas.screenHeight) ) {

					setSide(side);
				}
				else {
					setSide(side);
				}
				break;
			}

			case 4:

			{
				if ( GameUtil.isInsideInclusive(x, y,
						GameCanvas.screenWidth - img.getWidth() >> 1,
						GameCanvas.screenHeight - img.getHeight() >> 1,
						img.getWidth(), img.getHeight()) ) {

					skillCursor = pickSkillTouch(x, y);
				}
				else if ( GameUtil.isInsideInclusive(x, y,
						GameCanvas.screenWidth - (GameCanvas.screenWidth >> 4) * 5,
						0, (GameCanvas.screenWidth >> 4) * 5,
						GameCanvas.screenHeight) ) {
					// Mirror of mode 3: side 0 stands in the right 5/16 of the screen, and the
					// skill is recorded against the own side.
					byte b = 0;
					for (; b < slots[0].length; b++) {
						if ( GameUtil.isInsideInclusive(x, y,
								leftPositions[b % 4][0] - b / 4 * 70
										- 50 / 2,
								leftPositions[b % 4][1] - 50, 50, 50) ) {
							if ( slots[0][b] != null ) {
								if ( selectedSlot == b ) {
									actionTypes[this.side] = 2;
									actionTargets[this.side] = sideFor(false);
									targetUnits[this.side] = selectedSlot;
									skillIds[this.side] = GameCanvas.player.itemIds[this.side][skillCursor];
									skillEffects[this.side] = GameCanvas.player.itemLevels[this.side][skillCursor];
									setSide(++this.side);
								}
								else {
									selectedSlot = (byte) findTargetSlot(x,
											y, selectedSlot, (byte) 0);
								}
							}
							else {
								setSide(side);
							}
							break;
						}
					}
				}
				else if ( GameUtil.isInsideInclusive(x, y, 0, 0,
						(GameCanvas.screenWidth >> 4) * 5,
						GameCanvas.screenHeight) ) {

					setSide(side);
				}
				else {
					setSide(side);
				}
				break;
			}

			case 5:

			{
				if ( GameUtil.isInsideInclusive(x, y,
						GameCanvas.screenWidth - img.getWidth() >> 1,
						GameCanvas.screenHeight - img.getHeight() >> 1,
						img.getWidth(), img.getHeight()) ) {
					itemCursor = pickItemTouch(x, y);
				}
				else if ( GameUtil.isInsideInclusive(x, y, 0, 0,
						(GameCanvas.screenWidth >> 4) * 5,
						GameCanvas.screenHeight) ) {
					// Item version of mode 3; a tap on an empty enemy box also turns item mode off
					// before returning to the ring.
					byte b = 0;
					for (; b < slots[1].length; b++) {
						if ( GameUtil.isInsideInclusive(x, y,
								rightPositions[b % 4][0] + b / 4 * 70
										- 50 / 2,
								rightPositions[b % 4][1] - 50, 50, 50) ) {
							if ( slots[1][b] != null ) {
								if ( selectedSlot == b ) {
									actionTypes[this.side] = 3;
									actionTargets[this.side] = sideFor(true);
									targetUnits[this.side] = selectedSlot;
									Item item = (Item) skills.elementAt(itemCursor);
									this.itemIds[this.side] = item.itemId;
									setSide(++side);

								}
								else {
									selectedSlot = (byte) findTargetSlot(x,
											y, selectedSlot, (byte) 1);
								}
								break;
							}
							itemMode = false;
							setSide(side);
						}
					}
				}
				else {
					itemMode = false;
					setSide(side);
				}
				break;
			}

			case 6:

			{
				if ( GameUtil.isInsideInclusive(x, y,
						GameCanvas.screenWidth - img.getWidth() >> 1,
						GameCanvas.screenHeight - img.getHeight() >> 1,
						img.getWidth(), img.getHeight()) ) {
					itemCursor = pickItemTouch(x, y);
				}

				else if ( GameUtil.isInsideInclusive(x, y,
						GameCanvas.screenWidth - (GameCanvas.screenWidth >> 4) * 5,
						0, (GameCanvas.screenWidth >> 4) * 5,
						GameCanvas.screenHeight) ) {
					// Mirror of mode 5 for the own side in the right 5/16 of the screen.
					byte b = 0;
					for (; b < slots[0].length; b++) {

						if ( GameUtil.isInsideInclusive(x, y,
								leftPositions[b % 4][0] - b / 4 * 70
										- 50 / 2,
								leftPositions[b % 4][1] - 50, 50, 50) ) {
							if ( slots[0][b] != null ) {
								if ( selectedSlot == b ) {
									actionTypes[this.side] = 3;
									actionTargets[this.side] = sideFor(false);
									targetUnits[this.side] = selectedSlot;
									Item item = (Item) skills.elementAt(itemCursor);
									itemIds[side] = item.itemId;
									setSide(++side);

								}
								else {
									selectedSlot = (byte) findTargetSlot(x, y,
											selectedSlot, (byte) 0);
								}
								break;
							}
							itemMode = false;
							setSide(side);
						}
					}
				}
				else {
					GameUtil.isInsideInclusive(x, y, 0, 0,
							(GameCanvas.screenWidth >> 4) * 5,
							GameCanvas.screenHeight);
					itemMode = false;
					setSide(side);
				}
				break;
			}

			case 12:

				// On the full skill and item pages every tap goes to the page handler, which also
				// handles taps outside the backdrop.
				skillCursor = pickSkillTouch(x, y);
				break;

			case 13:

				itemCursor = pickItemTouch(x, y);
				break;

			case 21:

			{
				if ( GameUtil.isInsideInclusive(x, y,
						GameCanvas.screenWidth - img.getWidth() >> 1,
						GameCanvas.screenHeight - img.getHeight() >> 1,
						img.getWidth(), img.getHeight()) ) {
					handleTouchMenu(x, y);
				}
				else
					for (byte b = 0; b < slots[1].length; b++) {
						if ( GameUtil.isInsideInclusive(x, y,
								rightPositions[b % 4][0] + b / 4 * 70 - 50 / 2,
								rightPositions[b % 4][1] - 50, 50, 50)
								&& slots[1][b] != null ) {
							if ( selectedSlot == b ) {
								actionTypes[this.side] = 6;
								actionTargets[this.side] = sideFor(true);
								targetUnits[this.side] = selectedSlot;
								// Targets whose facing is 0, 1 or 3 are refused with
								// captureMessages[1], and the method returns with the actor still
								// in mode 21.
								if ( slots[1][targetUnits[this.side]] != null ) {
									if ( slots[1][targetUnits[this.side]].facing == 0 ||

											slots[1][targetUnits[this.side]].facing == 1 ||
											slots[1][targetUnits[this.side]].facing == 3 ) {
										game.messageBox.setContent(
												captureMessages[1],
												(byte) 0, (byte) 0);
										return;
									}
								}
								setSide(++side);

								game.setTutorialState(game.isPlayerReady,
										(byte) 4, game.boardPhase);
							}
							else {
								selectedSlot = (byte) findTargetSlot(x, y,
										selectedSlot, (byte) 1);
							}
							break;
						}
					}
				break;
			}
			// Pet list: same ring geometry, but entries map straight to petNames without paging. A
			// first tap selects an existing entry, and a second records type 7 with the pet id
			// from petIds, aimed at the player's pet slot, then moves on.
			case 22: {
				int dist0, cdist0, dt2;
				byte l_side;

				Image tempImg = game.battleState.warIcons[8];
				int cx = GameCanvas.screenWidth >> 1;
				int cy = GameCanvas.screenHeight >> 1;
				dist0 = (tempImg.getHeight() >> 1)
						- ((game.battleState.warIcons[0].getHeight() >> 3) << 2) - ((game.battleState.warIcons[0].getHeight() >> 3) << 2)
						+ (game.battleState.warIcons[0].getHeight() >> 3);

				cdist0 = (tempImg.getHeight() >> 2) + (game.battleState.warIcons[0].getHeight() >> 3);
				dt2 = game.battleState.warIcons[0].getHeight();
				int[][] dt = {{cx, cy - dist0},
						{cx + cdist0, cy - cdist0},
						{cx + dist0, cy},
						{cx + cdist0, cy + cdist0},
						{cx, cy + dist0},
						{cx - cdist0, cy + cdist0},
						{cx - dist0, cy}, {cx - cdist0, cy - cdist0}};
				if ( GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth - tempImg.getWidth() >> 1,
						GameCanvas.screenHeight - tempImg.getHeight() >> 1, tempImg.getWidth(), tempImg.getHeight()) ) {

					byte b = 0;
					while (true) {
						if ( b >= dt.length ) {
							// the paging areas are tested but leave the cursor unchanged
							l_side = GameUtil.isInsideInclusive(x, y, (GameCanvas.screenWidth >> 1) - (tempImg.getWidth() >> 2),
									(GameCanvas.screenHeight >> 1) - (tempImg.getHeight() >> 2),
									tempImg.getWidth() >> 2, tempImg.getHeight() >> 1) ? skillCursor
									: GameUtil.isInsideInclusive(x, y, GameCanvas.screenWidth >> 1,
									(GameCanvas.screenHeight >> 1) - (tempImg.getHeight() >> 2), tempImg.getWidth() >> 2,
									tempImg.getHeight() >> 1) ? skillCursor : skillCursor;
							break;
						}
						if ( GameUtil.isInsideInclusive(x, y, dt[b][0] - (dt2 >> 1),
								dt[b][1] - (dt2 >> 1), dt2, dt2) ) {
							if ( skillCursor != b ) {

								if ( b < GameCanvas.player.petNames.length ) {
									skillCursor = b;
								}
							}
							else {

								actionTypes[this.side] = 7;
								pendingArg = GameCanvas.player.petIds[skillCursor];
								actionTargets[0] = sideFor(false);
								targetUnits[0] = (byte) (selfSlot + 4);
								setSide(++side);
							}
							l_side = skillCursor;
							break;
						}
						b++;
					}
				}
				else {

					// Outside the backdrop the list closes to the ring without going through
					// setSide, so side and menuCursor keep their values.
					actionMode = 0;
					l_side = 0;
				}

				skillCursor = l_side;
				break;
			}
			default:
				break;
		}

	}

	/**
	 * Sets up a battle from its opening packet. It hides open panels unless the game is busy,
	 * switches to the battle music, clears the old battle through reset and sends command 2 before
	 * parsing. The packet gives mySide, the side 0 units, a byte that is read and discarded, the
	 * side 1 units, costRate, the paused flag and the turn number; units are then laid out and the
	 * game enters state 21.
	 */
	public final void startBattle(Packet pk) {
		if ( !game.isBusy ) {
			if ( game.confirmDialog != null ) {
				game.confirmDialog.active = false;
			}
			if ( game.choiceDialog != null ) {
				game.choiceDialog.visible = false;
			}
			if ( game.itemGrid != null ) {
				game.itemGrid.visible = false;
			}
			if ( game.bagPanel != null ) {
				game.bagPanel.active = false;
			}
			if ( game.overlay != null ) {
				game.overlay.visible = false;
			}
			if ( game.chatPanel != null ) {
				game.chatPanel.visible = false;
			}
			if ( game.messageBox != null ) {
				game.messageBox.active = false;
			}
			if ( game.buttonBar != null ) {
				game.buttonBar.active = false;
			}
			if ( game.particles != null ) {
				game.particles.visible = false;
			}
		}
		game.dialogs.hide();
		if ( game.battle != null ) {
			game.battle.selectedItem = null;
		}
		game.isBusy = false;
		if ( enabledStates[1] && primaryBuffers[1][6] == 0 ) {
			game.musicPlayer.stop();
			game.musicPlayer.load("music/8.mid");
			game.musicPlayer.play();
		}
		message = null;

		int count;
		reset();
		elapsed = 0;
		loaded = true;
		if ( GameMenu.menuActive ) {
			game.startTask((byte) 0);
		}

		waiting = false;
		sendSimpleCommand((byte) 2);
		GameCanvas.confirmed = true;
		mySide = pk.readByte();
		count = pk.readByte();
		// Each unit entry holds a one-based slot, unitType, typeId, a face short for types 2 and
		// 3, a portrait short for type 3, a name and four ints for hp, maxHp, damage and defense.
		for (int n = 0; n < count; n++) {
			int slot = pk.readByte() - 1;
			byte unitType = pk.readByte();
			short typeId = pk.readShort();
			short face = 0, portrait = 0;
			if ( unitType == 3 || unitType == 2 ) {
				face = pk.readShort();
				if ( unitType == 3 ) {
					portrait = pk.readShort();
				}
			}
			String nick = pk.readString();
			int hp = pk.readInt(), maxHp = pk.readInt(), damage = pk.readInt(), defense = pk.readInt();
			boolean p = false;
			if ( unitType == 1 || unitType == 0 ) {
				// The unit whose typeId matches the player's wraps GameCanvas.player and fixes
				// selfSlot; only the first list is searched for it.
				if ( typeId == GameCanvas.player.typeId ) {
					GameCanvas.player.setState((byte) 11);
					GameCanvas.player.setStats(hp, maxHp, damage, defense);
					slots[0][slot] = new Unit(GameCanvas.player, game);
					slots[0][slot].loadRenderer();
					slots[0][slot].setStats(hp, maxHp, damage, defense);
					selfSlot = (byte) slot;
					slots[0][slot].flags = GameCanvas.player.flags;
				}
				else {
					// Other type 0 and 1 units reuse an actor the game already knows by typeId,
					// and are built from the packet only when none is found.
					Unit unit = (Unit) game.actors.get("" + (int) typeId);
					if ( unit != null ) {
						unit.setStats(hp, maxHp, damage, defense);
						slots[0][slot] = new Unit(unit, game);
						p = false;
					}
					else {
						p = true;
					}
					if ( p ) {
						slots[0][slot] = new Unit(game, unitType);
						slots[0][slot].setIdentity(face, typeId, nick);
						slots[0][slot].loadRenderer();
						slots[0][slot].setStats(hp, maxHp, damage, defense);
					}
				}
			}
			else {
				slots[0][slot] = new Unit(game, unitType);
				slots[0][slot].setIdentity(face, typeId, nick);
				slots[0][slot].loadRenderer();
				slots[0][slot].setStats(hp, maxHp, damage, defense);
				if ( unitType == 3 ) {
					slots[0][slot].setPortrait(portrait);
				}
			}
		}
		pk.readByte();
		count = pk.readByte();
		for (int n = 0; n < count; n++) {
			int slot = pk.readByte() - 1;
			byte unitType = pk.readByte();
			short typeId = pk.readShort();
			short face = 0, portrait = 0;
			if ( unitType == 3 || unitType == 2 ) {
				face = pk.readShort();
				if ( unitType == 3 ) {
					portrait = pk.readShort();
				}
			}
			String nick = pk.readString();
			int hp = pk.readInt(), maxHp = pk.readInt(), damage = pk.readInt(), defense = pk.readInt();
			boolean p = false;
			// On side 1 only type 1 looks up known actors; every other type is built from the
			// packet.
			if ( unitType == 1 ) {
				Unit unit = (Unit) game.actors.get("" + (int) typeId);
				if ( unit != null ) {
					unit.setStats(hp, maxHp, damage, defense);
					slots[1][slot] = new Unit(unit, game);
					p = false;
				}
				else {
					p = true;
				}
				if ( p ) {
					slots[1][slot] = new Unit(game, unitType);
					slots[1][slot].setIdentity(face, typeId, nick);
					slots[1][slot].loadRenderer();
					slots[1][slot].setStats(hp, maxHp, damage, defense);
				}
			}
			else {
				slots[1][slot] = new Unit(game, unitType);
				slots[1][slot].setIdentity(face, typeId, nick);
				slots[1][slot].loadRenderer();
				slots[1][slot].setStats(hp, maxHp, damage, defense);
				if ( unitType == 3 ) {
					slots[1][slot].setPortrait(portrait);
				}
			}
		}
		costRate = pk.readByte();
		costRate = 0;
		playbackPaused = pk.readBoolean();
		currentTurn = pk.readShort();
		// Icons load after the unit lists, and layoutUnits needs both the filled slots and the
		// position tables built by the constructor.
		game.battleState.loadWarMenuIcons();
		layoutUnits();
		game.setState((byte) 21);
	}

	/**
	 * Stores a request that processPendingResult sends with the result type when the next result
	 * is 0 or 2.
	 */
	public final void setPendingEffect(short battleId, byte battlePhase, byte notifyPlayer) {

		pendingRequestId = battleId;
		pendingArgA = battlePhase;
		pendingArgB = notifyPlayer;
		hasPendingRequest = true;
	}

	/**
	 * Records type 5 on the acting unit itself, the player or its pet by side, and moves on;
	 * keepTarget true sends side code 0 instead of the own side.
	 */
	public final void queueDefend(boolean keepTarget) {

		actionTypes[side] = 5;
		actionTargets[side] = !keepTarget ? sideFor(false) : (byte) 0;

		targetUnits[side] = (byte) (selfSlot + side * 4);
		setSide(++side);
	}

	/**
	 * Draws one frame: the map, the target frame under the selected slot, all units, the turn
	 * number, unit labels and bars, the pet's status bars and the bottom-left button. In auto mode
	 * it shows delayFrames and stops there; otherwise, once the replay and the opening delay are
	 * over, it adds the countdown and the screen for actionMode.
	 */
	public final void render(boolean highlight, byte step, byte kind) {
		game.session.drawMap(loaded);

		if ( finished ) {

			return;
		}

		if ( !waiting && elapsed >= GameCanvas.effectDuration ) {
			switch (actionMode) {

				case 1:

					// Icon 825 holds three frames side by side, and animFrame % 3 picks one; for a
					// 90 px wide strip, frame 2 starts at x 60 and is 30 px wide.
					GameUtil.drawImageRegion(GameCanvas.graphics2, GameCanvas.loadIcon(825),
							GameCanvas.animFrame % 3
									* (GameCanvas.loadIcon(825).getWidth() / 3),
							0, GameCanvas.loadIcon(825).getWidth() / 3,
							GameCanvas.loadIcon(825).getHeight(), 0,
							leftPositions[selectedSlot % 8][0]
									+ selectedSlot / 8 * 70,
							leftPositions[selectedSlot % 8][1],
							3);
					break;

				case 2:
				case 21:

					GameUtil.drawImageRegion(GameCanvas.graphics2, GameCanvas.loadIcon(825),
							GameCanvas.animFrame % 3
									* (GameCanvas.loadIcon(825).getWidth() / 3),
							0, GameCanvas.loadIcon(825).getWidth() / 3,
							GameCanvas.loadIcon(825).getHeight(), 0,
							rightPositions[selectedSlot % 8][0]
									+ selectedSlot / 8 * 70,
							rightPositions[selectedSlot % 8][1],
							3);
					break;

				case 3:

					GameUtil.drawImageRegion(GameCanvas.graphics2, GameCanvas.loadIcon(825),
							GameCanvas.animFrame % 3
									* (GameCanvas.loadIcon(825).getWidth() / 3),
							0, GameCanvas.loadIcon(825).getWidth() / 3,
							GameCanvas.loadIcon(825).getHeight(), 0,
							rightPositions[selectedSlot % 8][0]
									+ selectedSlot / 8 * 70,
							rightPositions[selectedSlot % 8][1],
							3);
					break;

				case 4:

					GameUtil.drawImageRegion(GameCanvas.graphics2, GameCanvas.loadIcon(825),
							GameCanvas.animFrame % 3
									* (GameCanvas.loadIcon(825).getWidth() / 3),
							0, GameCanvas.loadIcon(825).getWidth() / 3,
							GameCanvas.loadIcon(825).getHeight(), 0,
							leftPositions[selectedSlot % 8][0]
									+ selectedSlot / 8 * 70,
							leftPositions[selectedSlot % 8][1],
							3);
					break;

				case 5:

					GameUtil.drawImageRegion(GameCanvas.graphics2, GameCanvas.loadIcon(825),
							GameCanvas.animFrame % 3
									* (GameCanvas.loadIcon(825).getWidth() / 3),
							0, GameCanvas.loadIcon(825).getWidth() / 3,
							GameCanvas.loadIcon(825).getHeight(), 0,
							rightPositions[selectedSlot % 8][0]
									+ selectedSlot / 8 * 70,
							rightPositions[selectedSlot % 8][1],
							3);
					break;

				case 6:

					GameUtil.drawImageRegion(GameCanvas.graphics2, GameCanvas.loadIcon(825),
							GameCanvas.animFrame % 3
									* (GameCanvas.loadIcon(825).getWidth() / 3),
							0, GameCanvas.loadIcon(825).getWidth() / 3,
							GameCanvas.loadIcon(825).getHeight(), 0,
							leftPositions[selectedSlot % 8][0]
									+ selectedSlot / 8 * 70,
							leftPositions[selectedSlot % 8][1],
							3);
					break;

				default:
					break;
			}
		}

		int i;

		// The first pass draws units that are not ready, slot 7 down to 0 with side 1 before side
		// 0 in each slot; the second pass draws only the first ready unit it meets, so that unit
		// ends up on top.
		for (i = 7; i >= 0; i--) {
			if ( slots[1][i] != null ) {
				if ( !slots[1][i].isReady ) {
					slots[1][i].render();
				}
			}
			if ( slots[0][i] != null ) {
				if ( !slots[0][i].isReady ) {
					slots[0][i].render();
				}
			}

			// The tutorial outline goes on enemy slot 0 at steps 1 and 5 of kind 4 and at steps 1
			// and 3 of kind 5.
			if ( highlight ) {
				if ( kind == 4 ) {
					if ( step == 1 || step == 5 ) {
						if ( i == 0 ) {
							Painter.drawDoubleBorder(rightPositions[i % 4][0] + i / 4 * 50 - 50 / 2,
									rightPositions[i % 4][1] - 50, 50, 50);
						}
					}
				}
				else if ( kind == 5 ) {

					if ( step == 1 || step == 3 ) {
						if ( i == 0 ) {
							Painter.drawDoubleBorder(rightPositions[i % 4][0] + i / 4 * 50 - 50 / 2,
									rightPositions[i % 4][1] - 50, 50, 50);
						}
					}
				}
			}
		}

		for (i = 7; i >= 0; i--) {
			if ( slots[1][i] != null && slots[1][i].isReady ) {
				slots[1][i].render();
				break;
			}
			if ( slots[0][i] != null ) {
				if ( slots[0][i].isReady ) {
					slots[0][i].render();
					break;
				}
			}
		}

		if ( busy ) {
			Painter.drawOutlinedTextColor("chờ đợi...",
					GameCanvas.screenWidth / 2, 40, (byte) 6, (byte) 1, 17);
		}

		if ( game.battleState.warIcons != null
				&& game.battleState.warIcons[10] != null ) {
			GameUtil.drawImage(GameCanvas.graphics2, game.battleState.warIcons[10],
					GameCanvas.screenWidth - game.battleState.warIcons[10].getWidth() >> 1, 20,
					20);
			Image numberImage = GameCanvas.loadIcon(305);
			GameUtil.drawNumber(
					GameCanvas.graphics2,
					numberImage,
					currentTurn,
					(GameCanvas.screenWidth - game.battleState.warIcons[10].getWidth() >> 1)
							+ game.battleState.warIcons[10].getWidth(),
					(game.battleState.warIcons[10].getHeight() - numberImage.getHeight() >> 1)
							+ 20,
					numberImage.getWidth() / 12,
					20);
		}
		// Messages and hit and heal floats are drawn for every unit; names and health bars only
		// when not waiting, and OK 60 px above each marked unit.
		for (i = 0; i < 8; i++) {
			if ( slots[1][i] != null ) {
				slots[1][i].drawMessage();
				slots[1][i].drawHitFloat(slots[1][i].isSelected);
				slots[1][i].drawHealFloat(slots[1][i].isSelected);
				if ( isInputBlocked() ) {
					slots[1][i].drawTitle((byte) 1);
					slots[1][i].drawHealthBar();
				}
				if ( markers[1][i] == 1 ) {
					Painter.drawOutlinedTextColor("OK",
							slots[1][i].posX - GameCanvas.cameraX,
							slots[1][i].posY - 60 - GameCanvas.cameraY,
							(byte) 6,
							(byte) 1,
							9);
				}
			}
			if ( slots[0][i] != null ) {
				slots[0][i].drawMessage();
				slots[0][i].drawHitFloat(slots[0][i].isSelected);
				slots[0][i].drawHealFloat(slots[0][i].isSelected);
				if ( isInputBlocked() ) {
					slots[0][i].drawTitle((byte) 0);
					slots[0][i].drawHealthBar();
				}

				if ( markers[0][i] == 1 ) {
					Painter.drawOutlinedTextColor("OK",
							slots[0][i].posX - GameCanvas.cameraX,
							slots[0][i].posY - 60 - GameCanvas.cameraY,
							(byte) 6,
							(byte) 1,
							9);
				}
			}
		}

		// More than 100 * effectDuration frames in one turn ends the battle with a message and
		// resetAll.
		if ( elapsed > GameCanvas.effectDuration * 100 ) {
			game.messageBox.setContent("chiến đấu thêm giờ...!", (byte) 0, (byte) 0);
			game.resetAll();
		}

		if ( slots[0][selfSlot] != null ) {

			slots[0][selfSlot].portrait = GameCanvas.player.portrait;
		}
		if ( selfSlot + 4 < 8 ) {
			if ( slots[0][selfSlot + 4] != null ) {
				// The pet bars show hp / maxHp and attack / defense as percentages; for example hp
				// 30 of 120 gives 25.
				int hpPercent = (slots[0][selfSlot + 4].hp) * 100 / (slots[0][selfSlot + 4].maxHp);
				int mpPercent = (slots[0][selfSlot + 4].attack) * 100 / (slots[0][selfSlot + 4].defense);
				Unit.drawStatusBars(hpPercent,
						mpPercent,
						slots[0][selfSlot + 4].portrait,
						(GameCanvas.loadIcon(225).getWidth() >> 2) * 5,
						true);
			}
		}
		GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(205),
				5, GameCanvas.screenHeight - GameCanvas.loadIcon(205).getHeight(), 20);

		// In auto mode the remaining delay and the status icons replace the countdown and menus,
		// and the method returns here.
		if ( menuOpen || game.isConnected ) {
			if ( game.battleState.warIcons != null
					&& game.battleState.warIcons[11] != null ) {
				GameUtil.drawImage(GameCanvas.graphics2, game.battleState.warIcons[11],
						GameCanvas.screenWidth - game.battleState.warIcons[11].getWidth() >> 1,
						GameCanvas.screenHeight / 3,
						20);
				Image numberImage = GameCanvas.loadIcon(305);
				GameUtil.drawNumber(
						GameCanvas.graphics2,
						numberImage,
						delayFrames,
						(GameCanvas.screenWidth - game.battleState.warIcons[11].getWidth() >> 1)
								+ game.battleState.warIcons[11].getWidth(),
						GameCanvas.screenHeight
								/ 3
								+ (game.battleState.warIcons[11].getHeight() - numberImage.getHeight() >> 1),
						numberImage.getWidth() / 12,
						20);
			}
			Painter.drawStatusIcons(-1,
					GameCanvas.screenWidth - GameCanvas.loadIcon(815).getWidth() - 5,
					GameCanvas.screenHeight - GameCanvas.loadIcon(815).getHeight());
			return;
		}

		if ( waiting || elapsed < GameCanvas.effectDuration ) {
			return;
		}

		if ( countdown > 0 ) {
			Image numberImage = GameCanvas.loadIcon(305);
			// countdown / effectDuration turns frames into the number shown.
			GameUtil.drawNumber(GameCanvas.graphics2,
					numberImage,
					countdown
							/ (short) GameCanvas.effectDuration,
					GameCanvas.screenWidth / 2,
					40,
					numberImage.getWidth() / 12,
					17);
		}

		if ( busy ) {
			return;
		}

		switch (actionMode) {

			case 0:

				drawTargetRing(side, menuCursor, highlight, step, kind);
				break;

			case 1:

				drawTargetRing(side, menuCursor, highlight, step, kind);
				// The pointer over the selected slot bobs 2 px: animFrame / 2 % 2 * 2 is 0 for
				// frames 0 and 1 and 2 for frames 2 and 3.
				Painter.drawIcon(leftPositions[selectedSlot % 8][0]
						+ selectedSlot / 8 * 70,
						leftPositions[selectedSlot % 8][1]
								- 50
								+ GameCanvas.animFrame / 2 % 2 * 2, GameCanvas.loadIcon(415),
						(byte) 1);
				break;

			case 2:
			case 21:

				drawTargetRing(side, menuCursor, highlight, step, kind);
				Painter.drawIcon(
						rightPositions[selectedSlot % 8][0] + selectedSlot / 8
								* 70,
						rightPositions[selectedSlot % 8][1] - 50
								+ GameCanvas.animFrame / 2 % 2 * 2, GameCanvas.loadIcon(415),
						(byte) 1);

				break;

			case 3:

				drawSkillPage(GameCanvas.player.itemFlags[this.side],
						GameCanvas.player.itemPageOffsets[this.side],
						GameCanvas.player.itemPageCounts[this.side],

						GameCanvas.player.itemValues[this.side],
						skillCursor,
						highlight,
						step,
						kind);

				Painter.drawIcon(
						rightPositions[selectedSlot % 8][0] + selectedSlot / 8
								* 70,

						rightPositions[selectedSlot % 8][1] - 50
								+ GameCanvas.animFrame / 2 % 2 * 2, GameCanvas.loadIcon(415),
						(byte) 1);
				break;

			case 4:

				drawSkillPage(GameCanvas.player.itemFlags[side],
						GameCanvas.player.itemPageOffsets[side],
						GameCanvas.player.itemPageCounts[side],
						GameCanvas.player.itemValues[side],
						skillCursor,
						highlight,
						step,
						kind);
				Painter.drawIcon(
						leftPositions[selectedSlot % 8][0] + selectedSlot / 8
								* 70,

						leftPositions[selectedSlot % 8][1] - 50
								+ GameCanvas.animFrame / 2 % 2 * 2, GameCanvas.loadIcon(415),
						(byte) 1);
				break;

			case 5:

				drawItemPage(skills,
						itemMode,
						itemPage,
						itemPageCount,
						itemCursor);

				Painter.drawIcon(
						rightPositions[selectedSlot % 8][0] + selectedSlot / 8
								* 70,

						rightPositions[selectedSlot % 8][1] - 50
								+ GameCanvas.animFrame / 2 % 2 * 2, GameCanvas.loadIcon(415),
						(byte) 1);
				break;

			case 6:

				drawItemPage(skills,
						itemMode,
						itemPage,
						itemPageCount,
						itemCursor);

				Painter.drawIcon(
						leftPositions[selectedSlot % 8][0]
								+ selectedSlot / 8 * 70,
						leftPositions[selectedSlot % 8][1]
								- 50
								+ GameCanvas.animFrame / 2 % 2 * 2, GameCanvas.loadIcon(415),
						(byte) 1);

				break;

			case 12:

				drawSkillPage(GameCanvas.player.itemFlags[this.side],
						GameCanvas.player.itemPageOffsets[this.side],
						GameCanvas.player.itemPageCounts[this.side],

						GameCanvas.player.itemValues[this.side],
						skillCursor,
						highlight,
						step,
						kind);
				break;

			case 13:

				drawItemPage(skills,
						itemMode,
						itemPage,
						itemPageCount,
						itemCursor);

				break;
			case 22: {

				if ( game.battleState.warIcons == null
						|| game.battleState.warIcons[8] == null
						|| game.battleState.warIcons[0] == null ) {
					return;
				}

				final int cx = GameCanvas.screenWidth >> 1;
				final int cy = GameCanvas.screenHeight >> 1;

				int dist0 = (game.battleState.warIcons[8].getHeight() >> 1)
						- ((game.battleState.warIcons[0].getHeight() >> 3) << 2) - ((game.battleState.warIcons[0].getHeight() >> 3) << 2)
						+ (game.battleState.warIcons[0].getHeight() >> 3);
				int cdist0 = (game.battleState.warIcons[8].getHeight() >> 2)
						+ (game.battleState.warIcons[0].getHeight() >> 3);

				final int[][] dt = {{cx, cy - dist0},
						{cx + cdist0, cy - cdist0},
						{cx + dist0, cy},
						{cx + cdist0, cy + cdist0},
						{cx, cy + dist0},
						{cx - cdist0, cy + cdist0},
						{cx - dist0, cy}, {cx - cdist0, cy - cdist0}};
				GameUtil.drawImage(GameCanvas.graphics2, game.battleState.warIcons[8],
						GameCanvas.screenWidth >> 1,
						GameCanvas.screenHeight >> 1, 3);
				GameUtil.drawImage(GameCanvas.graphics2, game.battleState.warIcons[9],
						dt[skillCursor][0], dt[skillCursor][1],
						3);

				// each entry holds its icon id between '#' and '@'
				for (int entry = 0; entry < GameCanvas.player.petNames.length; entry++) {
					int s1, s2, e1 = 16;
					s1 = GameCanvas.player.petNames[entry].indexOf('#');

					s2 = GameCanvas.player.petNames[entry].indexOf('@');
					try {
						// A name without a number between the markers keeps icon 16, since the
						// exception is ignored.
						e1 = Integer.parseInt(
								GameCanvas.player.petNames[entry].substring(s1 + 1, s2));
					}
					catch (Exception e) {

					}
					GameUtil.drawImage(GameCanvas.graphics2, GameCanvas.loadIcon(e1), dt[entry
							% 8][0], dt[entry % 8][1], 3);
				}
				Painter.fillTranslucentArea(GameCanvas.graphics2,
						GameCanvas.screenWidth - game.battleState.warIcons[8].getWidth() >> 1,
						(GameCanvas.screenHeight + game.battleState.warIcons[8].getHeight() - 20) >> 1,
						game.battleState.warIcons[8].getWidth(),
						GameCanvas.player.petNameLines[skillCursor].length * 20, true);
				Painter.drawStringList(
						GameCanvas.player.petNameLines[skillCursor],
						GameCanvas.screenWidth - game.battleState.warIcons[8].getWidth() + 18 >> 1,
						(GameCanvas.screenHeight + game.battleState.warIcons[8].getHeight() - 20) >> 1,
						(byte) 6, 20);
				break;
			}
			default:
				break;
		}

	}

	/**
	 * Runs one frame. Once the replay is over and the opening delay has passed, it handles a
	 * pending result and, in auto mode, fills in default actions and sends them. It then lets
	 * every unit act, runs processTurn on ready units while GameMenu.menuActive is set and the
	 * battle is not finished, advances elapsed and counts the countdown down.
	 */
	public final void update() {
		if ( !waiting && elapsed >= GameCanvas.effectDuration ) {

			finished = processPendingResult(true);
			// sendActionBatch sets busy, so defaults are sent once per turn, and delayFrames drops
			// by one per send.
			if ( (menuOpen || game.isConnected) && !finished && !busy && !processPendingResult(false) ) {

				if ( !game.isConnected ) {
					delayFrames--;
					if ( delayFrames <= 0 ) {
						menuOpen = false;
					}
				}

				// Defaults keep skill and type 4 choices, turn every type that hasAction accepts
				// into type 1 against the enemy, and always set the target slot to the first live
				// enemy.
				if ( hasAction(0) ) {
					actionTypes[0] = 1;
					actionTargets[0] = sideFor(true);
				}
				else if ( actionTypes[0] == 4 ) {
					actionTargets[0] = sideFor(false);
				}
				else if ( actionTypes[0] == 2 ) {
					if ( isTypeUsable(skillEffects[0]) ) {
						actionTargets[0] = sideFor(false);
					}
					else {
						actionTargets[0] = sideFor(true);
					}
				}

				targetUnits[0] = (byte) findFirstUnit((byte) 1);

				if ( hasAction(1) ) {
					actionTypes[1] = 1;
					actionTargets[1] = sideFor(true);
				}
				else if ( actionTypes[1] == 4 ) {
					actionTargets[1] = sideFor(false);
				}
				else if ( actionTypes[1] == 2 ) {
					if ( isTypeUsable(skillEffects[1]) ) {
						actionTargets[1] = sideFor(false);
					}
					else {
						actionTargets[1] = sideFor(true);
					}
				}

				targetUnits[1] = (byte) findFirstUnit((byte) 1);

				sendActionBatch();
			}
		}

		for (int i = 0; i < 8; i++) {
			if ( slots[1][i] != null ) {
				slots[1][i].act();
			}
		}
		for (int i = 0; i < 8; i++) {
			if ( slots[0][i] != null ) {
				slots[0][i].act();
			}
		}
		if ( GameMenu.menuActive && !finished ) {
			for (int i = 0; i < 8; i++) {
				if ( slots[1][i] != null && slots[1][i].isReady ) {
					slots[1][i].processTurn();
				}
				if ( slots[0][i] != null && slots[0][i].isReady ) {
					slots[0][i].processTurn();
				}
			}
		}

		elapsed++;

		if ( countdown > 0 ) {
			countdown--;
			// At 0 the player gets delayFrames 25 and, while not connected, menuOpen, so the
			// following frames send defaults; a running tutorial goes back to step 0.
			if ( countdown == 0 ) {
				delayFrames = 25;
				if ( !game.isConnected ) {
					menuOpen = true;
				}

				if ( game.isPlayerReady ) {

					game.setTutorialState(false, (byte) 0, game.boardPhase);
				}
			}
		}
	}

	/**
	 * Starts a round from a short packet of a side code, a slot and a value. It drops every queued
	 * action, effect and summon and any pending result, queues one kind 29 action in which that
	 * slot acts on itself with the value as its first amount, and starts playback even when the
	 * battle began paused, then clears the pause.
	 */
	public final void onRoundBegin(Packet pk) {

		byte sideCode = pk.readByte();
		byte slot = pk.readByte();
		short roundValue = pk.readShort();
		cells.removeAllElements();
		actionQueue.removeAllElements();
		effectQueue.removeAllElements();
		resultPending = false;
		resultType = 0;
		// The loops each run once, building one-entry arrays in the layout applyTurnResult uses
		// for a single target.
		for (int i = 0; i <= 0; i++) {

			byte n_mySide = (byte) (sideCode == mySide ? 1 : 2);
			byte n_mySide2 = (byte) (sideCode == mySide ? 1 : 2);
			byte[] n_target = new byte[1];
			short[] n_flags = new short[1];
			int[][] n_hp = new int[2][1];
			boolean[] n_hasHp = new boolean[1];
			boolean[] n_crit = new boolean[1];
			int[] n_cpr = new int[1];

			for (int j = 0; j <= 0; j++) {
				n_target[j] = slot;
			}
			boolean[][] n_limits = new boolean[1][10];
			boolean[] n_kinds = new boolean[10];
			for (int j = 0; j <= 0; j++) {
				n_flags[j] = 0;
				n_hasHp[j] = false;
				n_crit[j] = false;
				n_cpr[j] = 0;
				n_kinds[0] = true;
			}
			for (int j = 0; j <= 0; j++) {
				n_hp[0][j] = roundValue;
			}
			short[][] n_specialEffects = new short[1][];
			for (int j = 0; j <= 0; j++) {
				n_specialEffects[j] = new short[1];
				for (int k = 0; k <= 0; k++) {
					n_specialEffects[j][k] = slot;
				}
			}

			enqueueAction(new BattleAction(
					n_mySide,
					slot,
					(byte) 29,
					(byte) 1,
					n_mySide2,
					n_target,
					(short) 4006,
					(short) 0,
					n_specialEffects,
					n_crit,
					n_hp, "",
					0,
					n_kinds,
					n_hasHp,
					null,
					0,
					(byte) 0,
					(short) 0,
					(short) 0, null, false, false, n_cpr, n_limits));
		}
		playNextAction(true);
		playbackPaused = false;
	}

	/**
	 * Clears all battle state: both slot rows, cursors, queues, the pending result and finished,
	 * and releases the battle icons. actionMode -1 keeps the menus hidden and taps ignored until
	 * layoutUnits calls setSide(0).
	 */
	public final void reset() {

		selfSlot = 0;
		menuCursor = 0;
		skillCursor = 0;

		actionMode = -1;
		for (int i = 0; i < 8; i++) {
			if ( slots[0][i] != null ) {
				slots[0][i] = null;
			}
		}
		for (int i = 0; i < 8; i++) {
			if ( slots[1][i] != null ) {
				slots[1][i] = null;
			}
		}
		pendingArgA = 0;
		pendingArgB = 0;
		cells.removeAllElements();
		actionQueue.removeAllElements();
		effectQueue.removeAllElements();
		game.battleState.releaseWarMenuIcons();
		resultPending = false;
		resultType = 0;
		finished = false;

		pendingRequestId = game.lastDir;
		game.session.requestRedraw();
		if ( game.battleState != null ) {
			GameMenu.resetCounters();
		}

	}

	/**
	 * Parses a turn's replay. The packet carries an optional block of four player stats, the
	 * result type, the actions and then the effect updates; each read depends on the fields before
	 * it, so the order must match the server. Actions go to actionQueue and updates to
	 * effectQueue, after which playback starts unless the battle is paused.
	 */
	public final void applyTurnResult(Packet pk) {

		if ( game.isPlayerReady && game.boardPhase == 4
				&& game.boardMode == 2 ) {

			game.messageBox.setContent("Sử dụng kỹ năng tấn công sẽ có một hiệu ứng số nhân!",
					(byte) 0,
					(byte) 4);
		}
		// Command 0 is sent only while not in auto mode and not connected.
		if ( !this.menuOpen && !game.isConnected ) {

			sendSimpleCommand((byte) 0);
		}
		cells.removeAllElements();
		actionQueue.removeAllElements();
		effectQueue.removeAllElements();
		resultPending = pk.readBoolean();
		if ( resultPending ) {
			GameCanvas.player.maxHp = pk.readShort();
			GameCanvas.player.hp = pk.readShort();
			GameCanvas.player.attack = pk.readShort();
			GameCanvas.player.defense = pk.readShort();
		}
		resultType = pk.readByte();
		byte insertCount = pk.readByte();
		for (int i = 0; i < insertCount; i++) {
			byte sideCode = pk.readByte();
			// Sides become 1 for the local side code and 2 otherwise; slots stay one-based here,
			// as the - 1 on the type 4 lookup shows.
			int unitSide = (byte) (sideCode == this.mySide ? 1 : 2);
			byte slot = pk.readByte();
			byte effectType = pk.readByte();
			byte stars = 0;
			boolean isItem = false;
			short source = 0, condition = 0;

			switch (effectType) {
				case 2:
				case 3:

					// For types 2 and 3, bit 0 of stars adds a condition short and bit 1 a source
					// short; type 3 also marks the action as using an item.
					stars = pk.readByte();
					if ( (stars & 1) != 0 ) {
						condition = pk.readShort();
					}
					if ( (stars & 2) != 0 ) {
						source = pk.readShort();
					}
					if ( effectType == 3 ) {
						isItem = true;
					}
					break;
				default:
					break;
			}

			byte addedFrames = pk.readByte();

			byte n_mySide2 = (byte) (pk.readByte() == this.mySide ? 1
					: 2);

			byte targetCount = pk.readByte();
			byte[] n_target = new byte[targetCount];
			short[] n_flags = new short[targetCount];
			int[][] n_hp = new int[2][targetCount];
			boolean[] n_hasHP = new boolean[targetCount];
			boolean[] n_crit = new boolean[targetCount];
			int[] n_cpr = new int[targetCount];

			for (int b2 = 0; b2 < targetCount; b2++) {
				n_target[b2] = pk.readByte();
			}

			boolean[][] n_effect = new boolean[targetCount][10];
			boolean[] n_kinds = new boolean[10];
			int[] n_absorb = null;
			for (int b2 = 0; b2 < targetCount; b2++) {
				n_flags[b2] = pk.readShort();

				// A target has an hp change unless bit 0 or 1 is set, and bit 2 sets its n_crit
				// entry.
				n_hasHP[b2] = (n_flags[b2] & 1) == 0 && (n_flags[b2] & 2) == 0;

				n_crit[b2] = (n_flags[b2] & 4) != 0;

				// bits 3 to 6 hold the kind of effect on this target
				short kind = (short) (n_flags[b2] >> 3 & 0xf);
				// Extra fields follow the flags in this order: an int into n_hp[1] for kind 7 or
				// bit 8, two ints for bit 7, and an int into n_cpr for kind 6. For example flags
				// 0x1B8 have bits 3, 4, 5, 7 and 8, so kind 7, and read three ints; n_absorb keeps
				// only the last target's pair.
				if ( kind == 7 || (n_flags[b2] & 0x100) != 0 ) {
					n_hp[1][b2] = pk.readInt();
				}
				if ( (n_flags[b2] & 0x80) != 0 ) {
					n_absorb = new int[2];
					n_absorb[0] = pk.readInt();
					n_absorb[1] = pk.readInt();
					n_kinds[9] = true;
				}
				if ( kind == 6 ) {
					n_cpr[b2] = pk.readInt();
				}
				if ( kind == 1 || kind == 3 || kind == 4 ) {
					n_effect[b2][kind] = true;
				}
				n_kinds[kind] = true;
			}

			for (int b2 = 0; b2 < targetCount; b2++) {
				n_hp[0][b2] = pk.readInt();
			}

			int n_hitCount = 0;
			int n_bonus = 0;
			int[] n_combo = null;
			// With kind 2 on any target, a hit count follows and the combo values are derived: hit
			// j shows the first amount shifted right j times, cut to a short, with 0 shown as -1.
			// For example 100 with 3 hits gives 100, 50, 25. Kind 5 reads a bonus instead, and
			// otherwise one int is read and dropped.
			if ( n_kinds[2] ) {
				n_hitCount = pk.readInt();
				n_combo = new int[n_hitCount];
				for (int j = 0; j < n_hitCount; j++) {
					if ( j == 0 ) {
						n_combo[j] = (short) n_hp[0][0];
					}
					else {
						n_combo[j] = (short) (n_hp[0][0] >> j);
					}
					if ( n_combo[j] == 0 ) {
						n_combo[j] = -1;
					}
				}
			}
			else if ( n_kinds[5] ) {
				n_bonus = pk.readInt();
			}
			else {
				pk.readInt();
			}
			short skillId = pk.readShort();
			short effectId = pk.readShort();

			short[][] abnormalStates = new short[targetCount][];

			// Each target has its own list of state shorts, led by a count byte.
			for (int b2 = 0; b2 < targetCount; b2++) {
				byte c2 = pk.readByte();
				abnormalStates[b2] = new short[c2];
				for (int d2 = 0; d2 < c2; d2++) {
					abnormalStates[b2][d2] = pk.readShort();
				}
			}
			String s = "";
			boolean n_escaped = false;

			// Types 2, 3 and 29 end with a text string. Type 5 picks one of two texts by whether
			// addedFrames is 0, which also marks the action escaped; type 4 only sets a message on
			// the acting unit and queues nothing; type 7 reads summons.
			if ( effectType != 2 && effectType != 3 && effectType != 29 ) {
				if ( effectType == 5 ) {

					s = addedFrames == 0 ? "trốn thoát thành công"
							: "thất bại để thoát khỏi";

					n_escaped = addedFrames == 0;
				}
				else {
					if ( effectType == 4 ) {

						if ( slots[unitSide - 1][slot - 1] != null ) {
							slots[unitSide - 1][slot - 1].setMessage(effectType, "");
						}
						continue;
					}
					if ( effectType == 7 ) {
						// A summon count of 0 or less clears all summons; otherwise each entry
						// gives a one-based position, name, portrait, face and four stats.
						// Position 3 on the local side places the unit at leftPositions[2].
						byte summonCount = pk.readByte();
						if ( summonCount <= 0 ) {

							cells.removeAllElements();
						}
						else {
							for (int k = 0; k < summonCount; k++) {

								byte posX = pk.readByte();
								String nick = pk.readString();
								short portrait = pk.readShort();

								short face = pk.readShort();

								int hp = pk.readInt();
								int maxHp = pk.readInt();
								int damage = pk.readInt();
								int defense = pk.readInt();
								Unit n_cell_unit = new Unit(game, sideCode == this.mySide ? (byte) 3 : (byte) 2);
								n_cell_unit.setIdentity(face, (short) 0, nick);
								n_cell_unit.setStats(hp, maxHp, damage, defense);
								n_cell_unit.setPortrait(portrait);
								if ( sideCode == this.mySide ) {
									n_cell_unit.mode = 0;
									n_cell_unit.idleDir = 0;
									n_cell_unit.resetAndPlace(leftPositions[posX - 1][0] + GameCanvas.cameraX,
											leftPositions[posX - 1][1] + GameCanvas.cameraY);
									// A command 1 goes out for every summon on the local side.
									sendSimpleCommand((byte) 1);
								}
								else {
									n_cell_unit.mode = 2;
									n_cell_unit.idleDir = 2;
									n_cell_unit.resetAndPlace(rightPositions[posX - 1][0] + GameCanvas.cameraX,
											rightPositions[posX - 1][1] + GameCanvas.cameraY);
								}

								Cell n_cell = new Cell(this, n_cell_unit, (byte) unitSide, posX);
								cells.addElement(n_cell);
							}
						}
					}
				}
			}
			else {

				s = pk.readString();
			}
			enqueueAction(new BattleAction(
					(byte) unitSide,
					slot,
					effectType,
					addedFrames,
					n_mySide2,
					n_target,
					skillId,
					effectId,
					abnormalStates,
					n_crit,
					n_hp,
					s,
					n_hitCount,
					n_kinds,
					n_hasHP,
					n_combo,
					n_bonus,
					stars,
					condition,
					source,
					n_absorb,
					n_escaped,
					isItem,
					n_cpr,
					n_effect));
		}

		// Each update holds a side code, a slot byte, a short, a flag, a kind byte and another
		// short, read in that order.
		byte n_required = pk.readByte();
		for (int i = 0; i < n_required; i++) {

			byte n_target2 = (byte) (pk.readByte() == this.mySide ? 1
					: 2);
			byte n_target3 = pk.readByte();
			short n_target4 = pk.readShort();
			boolean n_target5 = pk.readBoolean();
			byte n_target6 = pk.readByte();
			short n_target7 = pk.readShort();
			BattleAction n_unit = new BattleAction(n_target2, n_target3,
					n_target4, n_target7, n_target5, n_target6);
			effectQueue.addElement(n_unit);
		}
		playNextAction(!playbackPaused);
	}

	/**
	 * Marks the unit with the given typeId and the slot four places on, searching the first four
	 * slots of side 0 and then of side 1 and stopping at the first match.
	 */
	public final void markReady(Packet pk) {
		short typeId = pk.readShort();
		for (int i = 0; i < 4; i++) {

			if ( slots[0][i] != null ) {
				if ( typeId == slots[0][i].typeId ) {
					markers[0][i] = 1;
					if ( slots[0][i + 4] != null ) {
						markers[0][i + 4] = 1;
					}
					return;
				}
			}
		}
		for (int i = 0; i < 4; i++) {

			if ( slots[1][i] != null ) {
				if ( typeId == slots[1][i].typeId ) {
					markers[1][i] = 1;
					if ( slots[1][i + 4] != null ) {
						markers[1][i + 4] = 1;
					}
					return;
				}
			}
		}
	}

	/**
	 * Fills the item list from a packet with one group per entry of sideCodes, each a count byte
	 * followed by items of a long id, zhuZhiLv, portrait, name, total count, stars and n_aipu.
	 * With items it opens the item page at cursor 0; with none it shows a message and leaves
	 * actionMode unchanged.
	 */
	public final void loadItems(Packet pk) {

		skills.removeAllElements();
		for (int i = 0; i < sideCodes.length; i++) {
			byte count = pk.readByte();
			for (int j = 0; j < count; j++) {
				long thingId = pk.readLong();
				byte zhuZhiLv = pk.readByte();
				short portrait = pk.readShort();
				String name = pk.readString();
				byte totalCount = pk.readByte();
				byte n_stars = pk.readByte();
				byte n_aipu = pk.readByte();

				skills.addElement(new Item(
						thingId,
						n_stars,
						portrait,
						zhuZhiLv,
						name,
						totalCount,
						sideCodes[i],
						n_aipu,
						(byte) 0));
			}
		}
		if ( skills.size() <= 0 ) {

			game.messageBox.setContent("Không có sử dụng đạo cụ", (byte) 0, (byte) 0);

			itemMode = false;
		}
		else {

			actionMode = 13;
			itemMode = true;

			itemCursor = 0;
			itemPage = 0;
			int pages = skills.size() >> 3;

			// Pages are size / 8 rounded up: 19 items give 2 + 1 = 3.
			itemPageCount = (byte) (((skills.size() % 8 > 0) ? 1 : 0) + pages);
		}
	}
}
