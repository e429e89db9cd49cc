package cn.alrinex.trade;

import android.graphics.PaintFlagsDrawFilter;

import cn.alrinex.trade.OffsetTable;
import java.util.Hashtable;
import java.util.Vector;

public final class GameCanvas extends javax.microedition.ui.GameScreen implements GameConstants, GameIds, Runnable {

	public static PlayerActor player;

	public static int animFrame;

	public static short cameraX;

	public static short cameraY;

	public static byte effectDuration;

	public static int screenWidth, screenHeight;

	public static byte menuMode;

	public static boolean isWideScreen;

	static byte bgTheme;

	public static boolean canRender;

	public static int myPosition;

	public static GameClient netClient;

	public static javax.microedition.ui.Graphics graphics2;

	public static boolean ready;

	public static boolean loaded;

	public OwnerInfo profile;

	public byte selectedIndex;

	public byte confirmAction;

	public byte frameCounter;

	public byte animIndex;

	public byte[] characterLevels;

	public MapManager session;

	public MapManager[] actorViews;

	public short lastDir;

	public long timestamp;

	public boolean active;

	public boolean blocked;

	public int lastIndex;

	public boolean isBusy;

	public SoundPlayer soundPlayer;

	Runnable temp = new TaskRunner(this);

	PaintFlagsDrawFilter drawFilter = null;

	public Hashtable buildings = new Hashtable<>();

	public javax.microedition.ui.Image[] images;

	public TradeSession tradeSession;

	public SaveData accountData;

	public AnimationLoader resources;

	public ConnectionGuard effectLayer;

	public AnimationPlayer animMonster;

	public short[][] frameData;

	public byte[][] frameData2;

	private void drawCharacterCreate() {
		int w = screenWidth, h = screenHeight;

		// characterLevels[0] / 2 selects the backdrop. If it is past the end of actorViews,
		// nothing at all is drawn this frame.
		if (characterLevels[0] / 2 < actorViews.length) {
			session = actorViews[characterLevels[0] / 2];
			session.update();
			session.drawSkyLayer();

			// title bar, tiled across the screen width
			javax.microedition.ui.Image titleBar = loadIcon(875);
			// Ceiling division so the last partial tile still covers the right edge. For example,
			// width 240 with 100-pixel tiles gives 3 tiles.
			int tiles = w / titleBar.getWidth();
			if (w % titleBar.getWidth() > 0) {
				tiles++;
			}
			for (int j = 0; j < tiles; j++) {
				GameUtil.drawImageRegion(graphics2, titleBar, 0, 0, titleBar.getWidth(), titleBar.getHeight(), 0,
						titleBar.getWidth() * j + 0, 0, 20);
			}
			Painter.drawOutlinedTextColor("S\u00e1ng t\u1ea1o nh\u00e2n v\u1eadt", w >> 1,
					titleBar.getHeight() - 20 >> 1, (byte) 2, (byte) 1, 17);

			if (images[23] != null) {
				// The image is split into five equal bands. The top four are drawn at y 55 and the
				// bottom three at y 135. For example, height 100 gives a first region 80 high and
				// a second starting at 40, 60 high.
				int i = images[23].getHeight() / 5;
				GameUtil.drawImageRegion(graphics2, images[23], 0, 0,
						images[23].getWidth(), images[23].getHeight() / 5 << 2, 0, 0, 55, 20);
				GameUtil.drawImageRegion(graphics2, images[23], 0,
						images[23].getHeight() - i * 3, images[23].getWidth(), i * 3, 0, 0, 135, 20);

				Painter.drawOutlinedTextColor("Th\u00f4ng tin n.v\u1eadt", images[23].getWidth()
						- javax.microedition.ui.TextFont.stringWidth("vai tr\u00f2 c\u1ee7a th\u00f4ng tin") >> 1, 55,
						(byte) 2, (byte) 1, 20);
			}

			Painter.fillTranslucentArea(graphics2, 9, selectedIndex * 22 + 75 + 3, 126, 20, true);
			for (byte i = 0; i < GameStrings.characterAttributes.length; i++) {
				// paint name attributes
				Painter.drawOutlinedTextColor(GameStrings.characterAttributes[i][0],
						18, i * 22 + 75, (byte) 2, (byte) 1, 20);

				if (i == 2) {
					// When attribute 2 is 2 and characterLevels[0] is odd, column 3 is used
					// instead of 2. The description below applies the same rule, so both must
					// change together.
					final int classLevel = characterLevels[2] == 2
							&& characterLevels[0] % 2 == 1 ? characterLevels[2] + 1
							: characterLevels[2];
					Painter.drawOutlinedTextColor(
							GameStrings.characterNames[characterLevels[1]][classLevel],
							90, i * 22 + 75, (byte) 2, (byte) 1, 17);
				} else {
					Painter.drawOutlinedTextColor(
							GameStrings.characterAttributes[i][characterLevels[i] + 1],
							90, i * 22 + 75, (byte) 2, (byte) 1, 17);
				}
			}

			Painter.fillTranslucentArea(graphics2, 0, 249, w + 0, h - 250 + 1, true);

			tiles = w / titleBar.getWidth();
			if (w % titleBar.getWidth() > 0) {
				tiles++;
			}
			for (int j = 0; j < tiles; j++) {
				GameUtil.drawImageRegion(graphics2, titleBar, 0, 0, titleBar.getWidth(), titleBar.getHeight(), 0,
						titleBar.getWidth() * j + 0, 250 - titleBar.getHeight(), 20);
			}

			Painter.drawOutlinedTextColor("chi ti\u1ebft", 0, 500
					- titleBar.getHeight() - 20 >> 1, (byte) 2, (byte) 1, 20);
			Painter.fillTranslucentArea(graphics2, 0, 250, w + 0, 70, true);
			int charDescriptionIndex = characterLevels[2] == 2
					&& characterLevels[0] % 2 == 1 ? characterLevels[2] + 1
					: characterLevels[2];

			Painter.drawScrollableList(3, 253, 68, Painter.wrapLines(
					GameStrings.characterDescriptions[characterLevels[1]][charDescriptionIndex],
					w - 6), 0, (byte) -1);

			int j = (h >> 3) * 5;
			int i = isWideScreen ? -52 : canRender ? 18 : -14;
			int x = w * 2 / 3 + i;
			j += 10;
			drawSprite(x, j, false, characterLevels[0], characterLevels[1],
					characterLevels[2], frameData[0], frameData2[0]);
			// collides is tested first, so frameCounter only advances while it returns true. Each
			// entry of offsetPairs is held for its [1] ticks, then animIndex wraps back to 0 after
			// the last entry.
			if (collides(characterLevels[0], characterLevels[1], characterLevels[2],
					frameData[0]) && ++frameCounter > OffsetTable.offsetPairs[animIndex][1] - 1) {
				animIndex = (byte) ((animIndex + 1) % OffsetTable.offsetPairs.length);
				frameCounter = 0;
				setFrame(characterLevels[0], characterLevels[1], characterLevels[2],
						characterLevels[3], characterLevels[4],
						OffsetTable.offsetPairs[animIndex][0], frameData[0],
						frameData2[0]);
			}

			Painter.drawCommandBar(5, w - loadIcon(805).getWidth() - 5, h - loadIcon(815).getHeight());
			return;
		}
	}

	private void drawLoading() {
		int panim;
		int dx;
		int dxEnd;
		int startTime;
		int startFrame;

		Painter.drawRectIfEnabled(0, 0, screenWidth, screenHeight, (byte) 1);

		dx = (screenHeight - images[1].getHeight()) / 2;
		if (screenWidth - images[1].getWidth() > 0) {
			// A second copy fills the right side only when the screen is wider than the image. It
			// covers at most two image widths.
			GameUtil.drawImage(graphics2, images[1], images[1].getWidth() + 0, dx, 20);
		}
		GameUtil.drawImage(graphics2, images[1], 0, dx, 20);

		// curtain effect
		startTime = ((screenWidth * 1) >> 1) - images[4].getWidth() + 1;
		dxEnd = ((screenWidth * 1) >> 1) - 1;
		startFrame = screenHeight + (images[4].getHeight() >> 1);
		// Frames the left panel needs, at 4 pixels per frame, to slide from startTime to 0. For
		// example, width 240 and panel width 60 give startTime 61 and panim 15, so i is 1 at frame
		// 15 and clamps to 0 after that.
		panim = (((screenWidth * 1) >> 1) - images[4].getWidth()) >> 2;
		final int anyTime1 = screenHeight / 2 + 30;
		// Shift binds looser than subtraction, so this is (startFrame - anyTime1) / 8: the number
		// of frames the 8-pixel-per-frame drop below takes to reach anyTime1.
		int timing1 = startFrame - anyTime1 >> 3;

		int i = startTime - (animFrame << 2);
		int j = dxEnd + (animFrame << 2);

		if (i <= 0) {
			i = 0;
		}
		if (j > screenWidth - images[4].getWidth()) {
			j = screenWidth - images[4].getWidth();
		}

		startFrame = (animFrame < panim) ? startFrame : startFrame
				- ((animFrame - panim) << 3);

		if (startFrame <= anyTime1) {
			startFrame = anyTime1;
		}

		// The title and buttons appear only after the curtain has opened and the drop has
		// finished, plus 10 more frames.
		if (animFrame > panim + timing1 + 10) {
			// title
			GameUtil.drawImage(graphics2, images[2], screenWidth >> 1, screenHeight >> 1, 3);
			GameUtil.drawImage(graphics2, images[24], screenWidth >> 1, (screenHeight >> 6) * 35, 3);
			GameUtil.drawImage(graphics2, images[8], screenWidth >> 1, screenHeight - images[8].getHeight() >> 1, 3);
			GameUtil.drawImage(graphics2, images[0], (screenWidth >> 1) + images[2].getWidth() / 2,
					(screenHeight >> 1) - images[0].getHeight(), 3);

			final int[] imageIndexes = { 1, 3, 4, 5 };
			for (int n = 0; n < 4; n++) {
				int sign = n % 2 == 0 ? 1 : -1;
				GameUtil.drawImage(graphics2, images[imageIndexes[n] + 10],
						(screenWidth >> 1) - sign * (images[imageIndexes[n] + 10].getWidth() >> 4) * 13,
						(screenHeight >> 5) * 20 + (n >> 1) * (images[imageIndexes[n] + 10].getHeight() + 6), 3);
			}

			switch (confirmAction) {
			case 0:
			case 1:
			case 2:
				break;
			default: {
				// (confirmAction - 3) * 2 + selectedIndex must be 0..3 to index imageIndexes, so
				// only confirmAction 3 or 4 and selectedIndex 0 or 1 are valid here. Even
				// positions sit left of centre and odd ones right, with the row being position /
				// 2. For example, confirmAction 3 and selectedIndex 1 give imageIndexes[1] + 6 =
				// 9, which draws images[19].
				int indexValue = imageIndexes[(confirmAction - 3 << 1) + selectedIndex] + 6;
				int sign;
				if (((confirmAction - 3 << 1) + selectedIndex) % 2 == 0) {
					sign = 1;
				} else {
					sign = -1;
				}
				// The width is divided by 16 with a shift, so half of the lost remainder is added
				// back to centre the marker.
				int rest = images[indexValue + 10].getWidth() % 16;
				GameUtil.drawImage(graphics2, images[indexValue + 10],
						(screenWidth >> 1) - (images[indexValue + 10].getWidth() >> 4) * sign * 13,
						(screenHeight >> 5) * 20 + ((confirmAction - 3 << 1) + selectedIndex >> 1)
								* (images[indexValue + 10].getHeight() + 6), 3);
				GameUtil.drawImage(graphics2, images[22],
						sign * (rest >> 1) + ((screenWidth >> 1) - (images[indexValue + 10].getWidth() >> 4) * sign * 14),
						(images[indexValue + 10].getHeight() + 6) * ((confirmAction - 3 << 1) + selectedIndex >> 1)
								+ (screenHeight >> 6) * 41, 3);
				break;
			}
			}
		}
		GameUtil.drawImage(graphics2, images[4], i, 0, 20);
		GameUtil.drawImage(graphics2, images[4], 0, 0, images[4].getWidth(),
				images[4].getHeight(), 2, j, 0, 20);

		if (effectLayer.connecting) {
			// Once the timeout has passed, checkConnection runs instead of the overlay, so the
			// wait message stops being drawn.
			if (System.currentTimeMillis() - effectLayer.startTime > effectLayer.timeout) {
				effectLayer.checkConnection();
			} else {
				Painter.fillTranslucentArea(graphics2, 0,
						(screenHeight >> 1) - 20, screenWidth, 60, true);
				Painter.drawTextWithColor("S\u01a1 kh\u1edfi m\u1ea1ng, xin vui l\u00f2ng ch\u1edd \u0111\u1ee3i...",
						screenWidth
								- javax.microedition.ui.TextFont.stringWidth("S\u01a1 kh\u1edfi m\u1ea1ng, xin vui l\u00f2ng ch\u1edd \u0111\u1ee3i...")
								>> 1, screenHeight >> 1,
						Painter.paletteColor((byte) 3), 20);
			}
		}
		Painter.drawOutlinedTextColor("phi\u00ean b\u1ea3n:" + GameClient.getVersion(), 5,
				screenHeight - 20 - 5, (byte) 2, (byte) 3, 20);
	}

	private void drawConfig() {
		int panim;
		final javax.microedition.ui.Graphics g = graphics2;
		int dx;
		int dxEnd;
		int startTime;
		int startFrame;

		Painter.drawRectIfEnabled(0, 0, screenWidth, screenHeight, (byte) 1);

		dx = (screenHeight - images[1].getHeight()) / 2;
		if (screenWidth - images[1].getWidth() > 0) {
			GameUtil.drawImage(g, images[1], images[1].getWidth() + 0, dx, 20);
		}
		GameUtil.drawImage(g, images[1], 0, dx, 20);

		// curtain animation
		startTime = ((screenWidth * 1) >> 1) - images[4].getWidth() + 1;
		dxEnd = ((screenWidth * 1) >> 1) - 1;
		startFrame = screenHeight + (images[4].getHeight() >> 1);
		panim = (((screenWidth * 1) >> 1) - images[4].getWidth()) >> 2;
		final int anyTime1 = screenHeight / 2 + 30;
		int timing1 = startFrame - anyTime1 >> 3;

		int i = startTime - (animFrame << 2);
		int j = dxEnd + (animFrame << 2);

		if (i <= 0) {
			i = 0;
		}
		if (j > screenWidth - images[4].getWidth()) {
			j = screenWidth - images[4].getWidth();
		}

		if (animFrame >= panim) {
			startFrame -= animFrame - panim << 3;
		}

		if (startFrame <= anyTime1) {
			startFrame = anyTime1;
		}
		if (images[0] != null && animFrame >= panim && animFrame <= panim + timing1 + 10) {
			GameUtil.drawImage(g, images[0], screenWidth / 2, startFrame, 9);
		}
		if (animFrame > panim + timing1 + 10) {
			// title
			GameUtil.drawImage(g, images[2],
					screenWidth >> 1, screenHeight >> 1, 3);
			GameUtil.drawImage(g, images[24],
					screenWidth >> 1, (screenHeight >> 6) * 35, 3);

			// account, password UI
			GameUtil.drawImage(g, images[5], screenWidth >> 1, (screenHeight >> 5) * 9, 3);
			GameUtil.drawImage(g, images[6], screenWidth >> 1, (screenHeight >> 5) * 9 + images[6].getHeight() + 5, 3);

			Painter.drawTextWithColor(accountData.playerName, (screenWidth >> 1) - ((images[5].getWidth() >> 4) * 3),
					(screenHeight >> 5) * 9 + ((images[5].getHeight() + 5) * 0)
							- (images[5].getHeight() >> 1), Painter.paletteColor((byte) 1), 20);

			// the password is shown masked
			String stars = "";
			// One star per character, so an empty accountId draws an empty string.
			for (int n = 0; n < accountData.accountId.length(); n++) {
				stars += "*";
			}
			Painter.drawTextWithColor(stars, (screenWidth >> 1) - ((images[6].getWidth() >> 4) * 3),
					(screenHeight >> 5) * 9 + ((images[6].getHeight() + 5) * 1)
							- (images[6].getHeight() >> 1), Painter.paletteColor((byte) 1), 20);

			for (int n = 0; n < 6; n++) {
				int sign = n % 2 == 0 ? 1 : -1;
				GameUtil.drawImage(g, images[n + 10], (screenWidth >> 1) - sign * (images[n + 10].getWidth() >> 4) * 13,
						(screenHeight >> 5) * 20 + (n >> 1) * (images[n + 10].getHeight() + 6), 3);
			}

			switch (confirmAction) {
			case 0:
			case 1:
				// blinking text cursor
				if ((animFrame) % 8 < 5) {
					Painter.drawTextWithColor(
							"|",
							(screenWidth >> 1)
									- ((images[5].getWidth() >> 4) * 3),
							(screenHeight >> 5) * 9
									+ confirmAction
									* (images[5].getHeight() + 5)
									- (images[5].getHeight() >> 1),
							Painter.paletteColor((byte) 1),
							20);
				}
				break;
			case 2: {
				// selectedIndex 0 marks the left button (images[7]) and any other value marks the
				// right one (images[8]).
				int sign = selectedIndex == 0 ? -1 : 1;

				GameUtil.drawImage(g, images[9], sign * (images[8].getWidth() >> 2) * 3
						+ (screenWidth >> 1),
						(screenHeight >> 5) * 15, 3);
				break;
			}
			default: {
				// Index 6..11 maps to images 16..21, the highlighted forms of the six buttons
				// drawn at images 10..15. Because 6 is even, index parity matches button parity.
				// For example, confirmAction 4 and selectedIndex 1 give index 9, so images[19] is
				// drawn in row 1 on the right.
				int index = (confirmAction - 3 << 1) + selectedIndex + 6;
				int sign;
				if (index % 2 == 0) {
					sign = 1;
				} else {
					sign = -1;
				}
				int rest = images[index + 10].getWidth() % 16;
				GameUtil.drawImage(g, images[index + 10], (screenWidth >> 1) - (images[index + 10].getWidth() >> 4) * sign * 13,
						(screenHeight >> 5) * 20 + (index - 6 >> 1) * (images[index + 10].getHeight() + 6), 3);
				GameUtil.drawImage(g, images[22], sign * (rest >> 1) + ((screenWidth >> 1) - (images[index + 10].getWidth() >> 4) * sign * 14),
						(images[index + 10].getHeight() + 6) * (index - 6 >> 1) + (screenHeight >> 6) * 41, 3);
				break;
			}
			}

			GameUtil.drawImage(g, images[7], (screenWidth >> 1) - (images[7].getWidth() >> 2) * 3, (screenHeight >> 5) * 15, 3);
			GameUtil.drawImage(g, images[8], (screenWidth >> 1) + (images[8].getWidth() >> 2) * 3, (screenHeight >> 5) * 15, 3);

			Painter.fillRectColored((screenWidth >> 1) - 6, (screenHeight >> 5) * 15 - 6, 12, 12, (byte) 1);

			if (GameUtil.testBit(SaveData.lastSaveTime, 0)) {
				Painter.fillRectPaint((screenWidth >> 1) - 6 + 2, (screenHeight >> 5) * 15 - 6 + 2, 8, 8, 7737436);
			}
		}

		// clear the two sides of the curtain
		Painter.fillRectPaint(0, 0, i, screenHeight, 0);
		Painter.fillRectPaint(j, 0, (screenWidth >> 1), screenHeight, 0);

		GameUtil.drawImage(g, images[4], i, 0, 20);
		GameUtil.drawImage(g, images[4], 0, 0, images[4].getWidth(),
				images[4].getHeight(), 2, j, 0, 20);

		if (effectLayer.connecting) {
			if (System.currentTimeMillis() - effectLayer.startTime > effectLayer.timeout) {
				effectLayer.checkConnection();
			} else {
				Painter.fillTranslucentArea(g, 0,
						(screenHeight >> 1) - 20, screenWidth, 60, true);
				Painter.drawTextWithColor("C\u1ea5u h\u00ecnh m\u1ea1ng, xin vui l\u00f2ng ch\u1edd \u0111\u1ee3i...",
						screenWidth
								- javax.microedition.ui.TextFont.stringWidth("C\u1ea5u h\u00ecnh m\u1ea1ng, xin vui l\u00f2ng ch\u1edd \u0111\u1ee3i...")
								>> 1, screenHeight >> 1,
						Painter.paletteColor((byte) 3), 20);
			}
		}
		Painter.drawOutlinedTextColor("phi\u00ean b\u1ea3n:" + GameClient.getVersion(), 5,
				screenHeight - 20 - 5, (byte) 2, (byte) 3, 20);
	}

	public final GameCanvas getInstance() {
		return this;
	}

	public final AnimationPlayer getCreature(final short creatureId) {
		final String key = "" + creatureId;
		AnimationPlayer creature = (AnimationPlayer) buildings.get(key);
		// A failed load is not stored in the cache. Every later call retries the file and falls
		// back to animMonster again.
		if (creature == null) {
			try {
				creature = resources.loadAnimation("ani/" + creatureId + ".k");
				buildings.put(key, creature);
				log("\u52a0\u65b0\u602a: e" + creatureId);
			} catch (final Exception e) {
				log("------------------\u627e\u4e0d\u5230\u602a -----------------");

				// fall back to the default animation
				creature = animMonster;
			}
		}

		return creature;
	}

	public final void startTask(final byte theme) {
		final GameCanvas thisclass = this;
		// bgTheme is written before start, so the new thread sees the value.
		bgTheme = theme;
		new PostThread(thisclass).start();
	}

	public final void setFrame(final byte dir, final byte frameBase, final byte var1,
			final byte var2, final byte var3, short frameIndex,
			final short[] frameData, final byte[] frameData2) {

		// frameData2 must hold at least 4 entries. var1 is not stored here and only picks the
		// slot.
		frameData2[0] = dir;
		frameData2[1] = frameBase;
		frameData2[2] = var2;
		frameData2[3] = var3;

		// Four animation slots exist per frameBase. Directions 1 and 3 with variety 2 use slot 3;
		// for example, frameBase 2 then gives index 11. drawSprite applies the same mapping, so
		// both must stay in sync.
		byte aniIndex = (dir == 3 || dir == 1) && var1 == 2
				? (byte) 0x03 : var1;
		resources.animations[frameBase * 4 + aniIndex].setSequence(frameData, frameIndex);
	}

	public final void movePlayer(final int cx, final int cy) {
		// A move is ignored while blocked, while moving in state 2, or when the camera-relative
		// target falls outside the map. The target is in 16-pixel tiles.
		if (player != null && session != null && isKeyActive()
				&& (!player.isMoving() || player.getMoveState() != 2) && !blocked
				&& (cameraX + cx) / 16 >= 0
				&& (cameraY + cy) / 16 >= 0
				&& (cameraX + cx) / 16 < session.mapCols
				&& (cameraY + cy) / 16 < session.mapRows) {
			PlayerActor actor = player;
			byte tileX = MapManager.pixelToTile((int) player.posX);
			byte tileY = MapManager.pixelToTile((int) player.posY);
			int targetX = (cameraX + cx) / 16;
			int targetY = (cameraY + cy) / 16;
			short lastDir = this.lastDir;
			actor.moveToCell(tileX, tileY, targetX, targetY);
		}
	}

	public final void drawSprite(final int x, final int y, final boolean mirror,
			byte direction, byte frameBase, byte variety, final short[] frameData,
			final byte[] frameData2) {
		// shadow
		GameUtil.drawImage(graphics2, loadIcon(85), x, y, 3);
		byte aniIndex = (direction == 3 || direction == 1) && variety == 2 ? (byte) 3 : variety;
		resources.animations[frameBase * 4 + aniIndex].drawFrame(
				graphics2, x, y, frameData, mirror, frameData2);
	}

	public final void drawEntity(final int xPos, final int yPos, byte[] dataBuffer) {
		// The sprite is anchored 40 pixels right and 74 pixels down from the given position.
		// dataBuffer needs at least 3 entries.
		drawSprite(xPos + 40, yPos + 74, false,
				dataBuffer[0], dataBuffer[1], dataBuffer[2],
				frameData[0], frameData2[0]);
		collides(dataBuffer[0], dataBuffer[1], dataBuffer[2], frameData[0]);
	}

	public final void selectTradeItem(long itemId) {
		Vector vector = new Vector<>();
		// Replaces any pending items with a single one-element long array.
		vector.addElement(new long[] { itemId });
		tradeSession.pendingItems = vector;
		a(true);
		setMessage((byte) 2);
	}

	public final void setProfile(long ownerId, String ownerName) {
		setState((byte) 90);
		profile.ownerId = ownerId;
		profile.ownerName = ownerName;
	}
}
