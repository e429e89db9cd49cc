package cn.alrinex.trade;

import android.graphics.PaintFlagsDrawFilter;

import cn.alrinex.pgup.client.FriendInfo;
import cn.alrinex.pgup.client.GroupInfo;
import cn.alrinex.pgup.client.Packet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Game canvas — handles touch events and deferred commands.
 */
public final class GameCanvas extends javax.microedition.ui.GameScreen implements GameConstants, GameIds, Runnable {

	public byte selectedIndex;
	
	public ActionMenu2 confirmDialog;
	public MessageBox2 messageBox;
	public ChoiceMenu choiceDialog;
	public Gathering gatherTask;
	public Selection cursor;
	public BattleController board;
	public boolean active;
	public static byte backgroundIndex;
	public static byte[] eventBuffer = new byte[5];
	public boolean isRewardClaimed;
	public static byte currentWindow = -1;
	public boolean canSwipe;
	public static boolean canRender;
	public boolean isBusy;
	public byte confirmAction;
	public int cooldown;
	public byte chosenIndex;
	public long lastSaveTime;
	public static boolean paused;
	public static boolean ready;
	public static boolean loading;
	public String statusText = "";
	public long[] characterIds;
	public String[] characterNames;
	public static boolean confirmed = false;
	public static int frameCounter;
	public static int frameCounter2;
	public static short cameraX;
	public Hashtable actors = new Hashtable(); 

	public static int screenWidth;
	public static int screenHeight;
	public boolean isConnected;
	public static PetActor player;
	public byte cursorY;
	
	public static int animFrame = 0;
	
	public static GameClient netClient;
	
	Runnable updateTask = new TaskRunner(this);

	PaintFlagsDrawFilter drawFilter = null;
	public javax.microedition.audio.MusicPlayer musicPlayer;
	
	GroupInfo[] characterInfos;
	FriendInfo[][] channelRows;
	
	public SaveData accountData; 
 
	/**
	 * Quay lại sự kiện trước đó
	 */
	public static void popKey() {
		// eventBuffer is a stack of window ids and backgroundIndex is its top. Popping an empty
		// stack stays at slot 0, so currentWindow then takes whatever slot 0 holds. From index 2,
		// for example, currentWindow becomes eventBuffer[1] and that slot is zeroed.
		if (--GameCanvas.backgroundIndex < 0) {
			GameCanvas.backgroundIndex = 0;
		}
		GameCanvas.currentWindow = GameCanvas.eventBuffer[GameCanvas.backgroundIndex];
		GameCanvas.eventBuffer[GameCanvas.backgroundIndex] = 0;
	}

	/**
	 * Reset sự kiện
	 */
	public static void clearKeys() {
		for (int i = 0; i < GameCanvas.eventBuffer.length; ++i) {
			GameCanvas.eventBuffer[i] = 0;
		}
		GameCanvas.backgroundIndex = 0;
	}

	public javax.microedition.ui.Image[] images;
	public GameMenu battleState;
	public ActionMenu animator;
	public ChatManager menuPanel;
	public MapManager session;

	/**
	 * The hit tests run in a fixed order and the first match returns, so where regions overlap the
	 * earlier test wins. Reordering the blocks changes which control gets a tap.
	 */
	private void handleClick(int x, int y) {
		int selectedIndex;
		if (this.battleState != null) {
			selectedIndex = this.battleState.selectDirection(x, y);
			if (selectedIndex != -1) {
				// While connected, any direction hit only posts the confirmation. When not
				// connected, the 131072 result returns without stopping movement, while every
				// other result interrupts pathing and stops the player.
				if (selectedIndex == 131072) {
					if (this.isConnected) {
						this.canSwipe = true;
						this.messageBox.post("\u0110\u1ecbnh ng\u1eebng treo?", (byte) 2,
								(byte) 100);
					}
					return;
				}
				if (this.isConnected) {
					this.canSwipe = true;
					this.messageBox.post("\u0110\u1ecbnh ng\u1eebng treo?", (byte) 2, (byte) 100);
					return;
				}
				if (GameCanvas.player.pathing) {
					this.messageBox.post("Hoạt động tìm đường đã bị gián đoạn!", (byte) 0, (byte) 0);
				}
				GameCanvas.player.stopMoving();
				return;
			}
			// A result of -1 ends handling. Any other value falls through to the menu tests below.
			if (this.battleState.handleShortcutTouch(x, y) == -1) {
				return;
			}
		}
		final javax.microedition.ui.Image image = loadIcon(215);
		final javax.microedition.ui.Image menuIcon = loadIcon(225);
		final javax.microedition.ui.Image image3 = loadIcon(205);
		final int mainMenuX = this.battleState.scrollPos[1][0];
		final int mainMenuY = this.battleState.scrollPos[1][1];
		final int subMenuX = this.battleState.scrollPos[0][0];
		final int subMenuY = this.battleState.scrollPos[0][1];
		// The spacing values below come from these icons, so the tap is dropped until all three
		// exist.
		if (this.battleState.circleIcon == null || this.battleState.menuIconsSecond[1] == null
				|| this.battleState.arrowIcon == null) {
			return;
		}
		// (b() >> 4) * 15 rounds down in steps of 15. A b() of 64 gives 4 * 15 = 60.
		final int mainSpacing = (this.battleState.circleIcon.getWidth() >> 4) * 15;
		final int mainSpacingY = (this.battleState.circleIcon.getHeight() >> 4) * 15;
		final int subItemWidth = this.battleState.menuIconsSecond[1].getWidth();
		final int subItemHeight = this.battleState.menuIconsSecond[1].getHeight();
		final int arrowWidth = this.battleState.arrowIcon.getWidth();
		final int arrowHeight = this.battleState.arrowIcon.getHeight();
		int xOffset;
		// The same -27 shift is applied to the server icon and the main arrow, so all three stay
		// aligned when canRender is set.
		if (GameCanvas.canRender) {
			xOffset = -27;
		} else {
			xOffset = 0;
		}
		int id;
		// The five main buttons sit in one row, starting (b() >> 3) past mainMenuX plus xOffset
		// and stepping by mainSpacing. With b() = 64, button 0 starts at mainMenuX + 8 + xOffset
		// and button 1 at + 68.
		for (id = 0; id < 5; ++id) {
			if (GameUtil.isInsideInclusive(x, y,
					(this.battleState.circleIcon.getWidth() >> 3) + id * mainSpacing + mainMenuX + xOffset, mainMenuY,
					mainSpacing, mainSpacingY)) {
				switch (id) {
				case 0: {
					this.animator.menuPage = 0;
					this.setState((byte) 23);
					return;
				}
				case 1: {
					this.markFinished();
					this.animator.menuPage = 0;
					this.animator.loadInstImages((byte) 0, (byte) 2);
					GameClient.sendText("S:510220");
					clearKeys();
					// The event stack is emptied before 20 is appended, so it holds only that
					// entry.
					appendEvent((byte) 20, false);
					return;
				}
				case 2: {
					this.markFinished();
					this.animator.menuPage = 0;
					this.animator.loadInstImages((byte) 0, (byte) 11);
					GameClient.sendText("S:510162");
					return;
				}
				case 3: {
					this.markFinished();
					this.animator.menuPage = 0;
					this.animator.loadInstImages((byte) 0, (byte) 10);
					GameClient.sendText("S:510121");
					return;
				}
				case 4: {
					this.animator.menuPage = 1;
					this.setState((byte) 23);
					return;
				}
				}
			}
		}
		// The six sub items form a grid of two columns and three rows: id % 2 picks the column and
		// id / 2 picks the row. For id 3 that is column 1, row 1.
		for (id = 0; id < 6; ++id) {
			if (GameUtil.isInsideInclusive(x, y, subMenuX + id % 2 * subItemWidth, subMenuY + id / 2 * subItemHeight,
					subItemWidth, subItemHeight)) {
				switch (id) {
				case 0: {
					this.animator.menuPage = 0;
					this.animator.loadInstImages((byte) 0, (byte) 9);
					this.menuPanel.resetView();
					return;
				}
				case 1: {
					this.markFinished();
					this.animator.menuPage = 0;
					this.animator.loadInstImages((byte) 0, (byte) 4);
					GameClient.sendText("S:510185");
					return;
				}
				case 2: {
					this.markFinished();
					this.animator.menuPage = 0;
					this.animator.loadInstImages((byte) 0, (byte) 1);
					GameClient.sendText("S:510102");
					return;
				}
				case 3: {
					this.markFinished();
					this.animator.menuPage = 0;
					this.animator.loadInstImages((byte) 0, (byte) 5);
					GameClient.sendText("S:510704&60");
					return;
				}
				case 4: {
					this.findNearbyPlayers();
					return;
				}
				case 5: {
					this.animator.menuPage = 0;
					this.animator.loadInstImages((byte) 0, (byte) 8);
					this.animator.runCommand("L:525");
					return;
				}
				}
			}
		}
		if (GameUtil.isInsideInclusive(x, y, 0, 0, image.getWidth(), image.getHeight())) {
			if (canAct()) {
				this.markFinished();
				this.animator.loadInstImages((byte) 0, (byte) 0);
				GameClient.sendText("S:510032");
			}
			return;
		}
		// (b() >> 2) * 4 rounds down to a multiple of 4, so a b() of 45 places this icon at x =
		// 44.
		if (GameUtil.isInsideInclusive(x, y, (image.getWidth() >> 2) * 4, 0, menuIcon.getWidth(), menuIcon.getHeight())) {
			if (canAct() && this.cursor.valid) {
				this.markFinished();
				GameClient.sendText("S:510100&6" + this.cursor.time);
			}
			return;
		}
		// With icon 215 b() = 44, icon 225 b() = 40 and canRender set, this is 44 + 10 * 5 - 27 =
		// 67.
		final int serverIconX = loadIcon(215).getWidth() + (loadIcon(225).getWidth() >> 2) * 5
				- (canRender ? 27 : 0);

		if (GameUtil.isInsideInclusive(x, y, serverIconX, 0, menuIcon.getWidth(), menuIcon.getHeight())) {
			// true when the current target consumed the tap
			boolean handled;
			// handled is true when the current target used up the tap. Only when it is false and
			// selectAt finds nothing does the tap reach a(x, y).
			switch (this.cursor.kind) {
			case 0:
				if (this.cursor.targetId > 0) {
					if (!GameCanvas.player.isWithinRange(GameCanvas.player.posX, GameCanvas.player.posY, 48)) {
						this.cursor.game.messageBox.post("M\u1ee5c ti\u00eau c\u00e1ch qu\u00e1 xa", (byte) 0);
					}
					handled = true;
					break;
				}
				handled = false;
				break;
			case 1:
				if (this.cursor.targetId > 0) {
					if (GameUtil.distance(player.posX, player.posY, this.cursor.posX, this.cursor.posY) > this.cursor.maxValue) {
						this.cursor.game.messageBox.post("M\u1ee5c ti\u00eau c\u00e1ch qu\u00e1 xa", (byte) 0);
						handled = true;
						break;
					}
					// Actors are keyed by the decimal string of the int target id.
					final Unit value = (Unit) this.cursor.game.actors.get("" + (int) this.cursor.targetId);
					if (value != null) {
						this.cursor.game.openPlayerMenu(value);
					}
					handled = true;
					break;
				}
				handled = false;
				break;
			case 2:
				if (this.cursor.targetId > 0) {
					final Unit value = (Unit) this.cursor.game.actors.get("" + (int) this.cursor.targetId);
					if (value != null) {
						// Only category 4 units start a gather. Any other category leaves handled
						// false.
						if (value.category == 4) {
							value.tileIndex = this.cursor.game.gatherTask.distanceWithin(value.posX, value.posY,
									value.maxRange);
							// A tileIndex of -1 from distanceWithin means the unit is out of
							// reach, so the message is posted instead of the request.
							if (value.tileIndex != -1) {
								this.cursor.game.gatherTask.targetId = this.cursor.targetId;
								this.cursor.game.gatherTask.sendGather(value.slot);
								handled = true;
								break;
							}
							this.cursor.game.messageBox.post("M\u1ee5c ti\u00eau c\u00e1ch qu\u00e1 xa", (byte) 0);
							handled = true;
							break;
						}
						handled = false;
						break;
					}
					handled = false;
					break;
				}
				handled = false;
				break;
			default:
				handled = false;
				break;
			}
			// A team member with role 2 who is following gets no further action from this tap.
			if (!handled && !this.cursor.selectAt(x, y)) {
				if (this.gatherTask.ready) {
					this.gatherTask.active = true;
				}
				if (GameCanvas.player.getTeamRole() == 2 && GameCanvas.player.isFollowing()) {
					return;
				}
				a(x, y);
			}
			return;
		}
		if (GameUtil.isInsideInclusive(x, y,
				mainMenuX + (mainSpacing * 3 - arrowWidth) - (canRender ? 27 : 0),
				mainMenuY - (arrowHeight >> 3) * 6, arrowWidth, arrowHeight)) {
			// A press during a running scroll is ignored, so the direction never flips
			// mid-animation. Each press toggles pressedFlags and picks a speed of -8 or 8.
			if (!this.battleState.scrollActive[1]) {
				this.battleState.pressedFlags[1] = !this.battleState.pressedFlags[1];
				this.battleState.scrollSpeed[1] = (this.battleState.pressedFlags[1] ? -8 : 8);
				this.battleState.scrollFrame[1] = 0;
				this.battleState.scrollActive[1] = true;
			}
			return;
		}
		// The width and height of the arrow are passed swapped for this sub-menu arrow, and its
		// speed is ±10 instead of ±8.
		if (GameUtil.isInsideInclusive(x, y, subMenuX - (arrowHeight >> 2) * 3,
				subMenuY + (subItemWidth * 3 - arrowWidth >> 1),
				arrowHeight, arrowWidth)) {
			if (!this.battleState.scrollActive[0]) {
				this.battleState.pressedFlags[0] = !this.battleState.pressedFlags[0];
				this.battleState.scrollSpeed[0] = (this.battleState.pressedFlags[0] ? -10 : 10);
				this.battleState.scrollFrame[0] = 0;
				this.battleState.scrollActive[0] = true;
			}
			return;
		}
		// These controls are placed leftward from the right edge, each offset by icon 845's b()
		// value.
		if (GameUtil.isInsideInclusive(x, y,
				screenWidth - loadIcon(845).getWidth() - 30, 0, 30, 30)) {
			this.battleState.shortcutVisible = !this.battleState.shortcutVisible;
			if (this.battleState.shortcutVisible) {
				this.battleState.loadShortcutIcons();
			}
			return;
		}
		if (GameUtil.isInsideInclusive(x, y,
				screenWidth - loadIcon(845).getWidth() - 75, 0 + (canRender ? 48 : 0), 30, 30)) {
			// The reward request goes out only while it is unclaimed and cooldown is below zero.
			if (!this.isRewardClaimed && this.cooldown < 0) {
				this.markFinished();
				final Packet packet = new Packet(10472);
				GameClient.sendPacket(packet);
			}
			return;
		}
		if (GameUtil.isInsideInclusive(x, y,
				screenWidth - loadIcon(845).getWidth() - image3.getWidth() - 4, 34, 30, 30)) {
			if (this.menuPanel != null && this.menuPanel.hasUnreadChannels() && !this.menuPanel.hasPending) {
				this.menuPanel.checkUnreadForSelect();
			}
			return;
		}
		if (GameUtil.isInsideInclusive(x, y,
				screenWidth - loadIcon(845).getWidth() - image3.getWidth() - 4,
				(image3.getHeight() >> 1) * 3 + 4 + 30, 30, 30)) {
			this.messageBox.dequeueDeferred();
			return;
		}
		if (GameUtil.isInsideInclusive(x, y,
				screenWidth - loadIcon(845).getWidth(), 0,
				loadIcon(845).getWidth(), loadIcon(845).getHeight())) {
			this.markFinished();
			GameClient.sendText("S:510204");
			return;
		}
		if (!GameCanvas.player.isInTeam() && GameCanvas.player.getTeamRole() == 0) {
			if (GameCanvas.player.getTeamRole() == 2 && GameCanvas.player.isFollowing()) {
				return;
			}
			if (this.isConnected) {
				this.canSwipe = true;
				this.messageBox.post("\u0110\u1ecbnh ng\u1eebng treo?", (byte) 2, (byte) 100);
				return;
			}
			if (!this.cursor.selectAt(x, y)) {
				if (this.gatherTask.ready) {
					this.gatherTask.active = true;
				}
				if (GameCanvas.player.pathing) {
					this.messageBox.post("Hoạt động tìm đường đã bị gián đoạn!", (byte) 0, (byte) 0);
				}
				GameCanvas.player.stopMoving();
				a(x, y);
			}
			return;
		}
		if (GameCanvas.player.isInTeam() && GameCanvas.player.getTeamRole() == 1
				|| GameCanvas.player.isInTeam() && GameCanvas.player.getTeamRole() == 2
						&& !GameCanvas.player.isFollowing()) {
			// Team rows sit at x = 0 from y = 60, one per 60 pixels, and the player's own petSlot
			// is skipped. With slotCount 4 and petSlot 1, slots 0, 2 and 3 map to rows at y = 60,
			// 120 and 180.
			if (GameUtil.isInsideInclusive(x, y, 0, 60,
					menuIcon.getWidth(), menuIcon.getHeight() * (GameCanvas.player.slotCount - 1))) {
				for (selectedIndex = 0; selectedIndex < GameCanvas.player.slotCount; selectedIndex++) {
					if (GameCanvas.player.petSlot != selectedIndex) {
						id = ((selectedIndex < GameCanvas.player.petSlot) ? selectedIndex : (selectedIndex - 1));
						if (GameUtil.isInsideInclusive(x, y, 0, (id + 1) * 60,
								menuIcon.getWidth(), menuIcon.getHeight())) {
							if (GameCanvas.player.isInTeam() && GameCanvas.player.getTeamRole() == 2
									&& !GameCanvas.player.isFollowing()) {
								this.choiceDialog.open(new String[] { "rời đội", "về đội" }, (byte) 114);
							} else if (GameCanvas.player.isInTeam() && GameCanvas.player.getTeamRole() == 1) {
								this.choiceDialog.open(new String[] { "giải tán đội", "rời đội",
										"chuyển nhượng đội trưởng", "khu trục" }, (byte) 114);
							}
							// The dialog receives the 1-based row number first and followerIds
							// second.
							final Vector params = new Vector();
							params.addElement(new byte[] { (byte) (id + 1) });
							params.addElement(GameCanvas.player.followerIds);
							this.choiceDialog.params = params;
							return;
						}
					}
				}
				return;
			}
			if (GameCanvas.player.getTeamRole() == 2 && GameCanvas.player.isFollowing()) {
				return;
			}
			if (this.isConnected) {
				this.canSwipe = true;
				this.messageBox.post("\u0110\u1ecbnh ng\u1eebng treo?", (byte) 2, (byte) 100);
				return;
			}
			if (!this.cursor.selectAt(x, y)) {
				if (this.gatherTask.ready) {
					this.gatherTask.active = true;
				}
				if (GameCanvas.player.pathing) {
					this.messageBox.post("Hoạt động tìm đường đã bị gián đoạn!", (byte) 0, (byte) 0);
				}
				GameCanvas.player.stopMoving();
				a(x, y);
			}
			return;
		}
		// A following role 2 member gets a shorter two-choice dialog with the same params layout.
		if (GameCanvas.player.isInTeam() && GameCanvas.player.getTeamRole() == 2 && GameCanvas.player.isFollowing()
				&& GameUtil.isInsideInclusive(x, y, 0, 60,
						menuIcon.getWidth(), menuIcon.getHeight() * (GameCanvas.player.slotCount - 1))) {
			for (selectedIndex = 0; selectedIndex < GameCanvas.player.slotCount; selectedIndex++) {
				if (GameCanvas.player.petSlot != selectedIndex) {
					id = ((selectedIndex < GameCanvas.player.petSlot) ? selectedIndex : (selectedIndex - 1));
					if (GameUtil.isInsideInclusive(x, y, 0, (id + 1) * 60,
							menuIcon.getWidth(), menuIcon.getHeight())) {
						this.choiceDialog.open(new String[] { "rời đội", "tạm rời" }, (byte) 114);
						final Vector params = new Vector();
						params.addElement(new byte[] { (byte) (id + 1) });
						params.addElement(GameCanvas.player.followerIds);
						this.choiceDialog.params = params;
						return;
					}
				}
			}
		}
	}

	/**
	 * The left button does nothing on this screen. The right button opens window 4, and it also
	 * sets confirmAction 3 when the channel code is not "0".
	 */
	private void handleOptionsTouch(final int n, final int n2) {
		final int width = loadIcon(805).getWidth();
		final int height = loadIcon(805).getHeight();
		final int width2 = loadIcon(815).getWidth();
		final int height2 = loadIcon(815).getHeight();
		final javax.microedition.ui.Image loadIcon3 = loadIcon(835);
		if (!GameUtil.isInsideInclusive(n, n2, 5, GameCanvas.screenHeight - height, width, height)) {
			if (!GameUtil.isInsideInclusive(n, n2, GameCanvas.screenWidth - 5 - width2, GameCanvas.screenHeight - height2, width2,
					height2)) {
				for (byte b2 = 0; b2 < UiTexts.settingLabels.length; ++b2) {
					if (GameUtil.isInsideInclusive(n, n2,
							(GameCanvas.screenWidth >> 2) - (TextUtil.measureText(UiTexts.settingLabels[b2][0]) >> 1),
							loadIcon3.getHeight() + 20 + b2 * 40, GameCanvas.screenWidth - 72, 20)) {
						// The first tap on a row only selects it, and a second tap on the selected
						// row toggles its flag.
						if (this.selectedIndex == b2) {
							enabledFlags[b2] = !enabledFlags[b2];
							// byteTablesA[1][6] mirrors enabledFlags[1] inverted and is updated on
							// every toggle, whichever row changed.
							byteTablesA[1][6] = (byte) (enabledFlags[1] ? 0 : 1);
							// Row 1 restarts the music when it turns on and stops it otherwise.
							if (b2 == 1) {
								if (enabledFlags[1] && byteTablesA[1][6] == 0) {
									this.musicPlayer.stop();
									this.musicPlayer.load("music/1.mid");
									this.musicPlayer.play();
								} else {
									this.musicPlayer.stop();
								}
								break;
							}
							break;
						} else {
							this.selectedIndex = b2;
						}
					}
				}
			} else {
				if (!GameClient.getChannelCode().equals("0")) {
					this.selectedIndex = 0;
					this.confirmAction = 3;
				}
				GameCanvas.currentWindow = 4;
			}
		}
	}

	/**
	 * An index at or beyond characterNames.length opens state 9. Otherwise the confirm dialog
	 * receives the name with "?" and the id in a one-element long array.
	 */
	private void handlePlayerListTouch(final int n, final int n2) {
		final int width = loadIcon(805).getWidth();
		final int height = loadIcon(805).getHeight();
		final int width2 = loadIcon(815).getWidth();
		final int height2 = loadIcon(815).getHeight();
		if (GameUtil.isInsideInclusive(n, n2, 5, GameCanvas.screenHeight - height, width, height)) {
			if (this.selectedIndex >= this.characterNames.length) {
				this.setState((byte) 9);
			} else if (this.selectedIndex >= this.characterNames.length) {
				if (login()) {
					this.setState((byte) 4);
				}
			} else {
				this.confirmDialog.open(new String[] { " login n.vật", "xóa n.vật" }, false,
						(byte) 2);
				final Vector<Object> params = new Vector<Object>();
				params.addElement(String.valueOf(this.characterNames[this.selectedIndex]) + "?");
				params.addElement(new long[] { this.characterIds[this.selectedIndex] });
				this.confirmDialog.params = params;
			}
		} else if (GameUtil.isInsideInclusive(n, n2, GameCanvas.screenWidth - 5 - width2, GameCanvas.screenHeight - height2, width2,
				height2)) {
			// lastSaveTime is sent before login is attempted.
			final Packet packet = new Packet(10009);
			packet.writeLong(this.lastSaveTime);
			GameClient.sendPacket(packet);
			if (login()) {
				this.setState((byte) 4);
			}
		} else {
			for (byte b = 0; b < 3; ++b) {
				// Three fixed rows start at y = 105, 22 pixels apart and 20 high. A second tap on
				// the selected row acts on it.
				if (GameUtil.isInsideInclusive(n, n2, 0, b * 22 + 105, 144, 20)) {
					if (this.selectedIndex == b) {
						if (this.selectedIndex >= this.characterNames.length) {
							this.setState((byte) 9);
						} else if (this.selectedIndex >= this.characterNames.length) {
							if (login()) {
								this.setState((byte) 4);
							}
						} else {
							this.confirmDialog.open(new String[] { " login n.vật", "xóa n.vật" }, false,
									(byte) 2);
							final Vector<Object> params2 = new Vector<Object>();
							params2.addElement(String.valueOf(this.characterNames[this.selectedIndex]) + "?");
							params2.addElement(new long[] { this.characterIds[this.selectedIndex] });
							this.confirmDialog.params = params2;
						}
						break;
					}
					this.selectedIndex = b;
				}
			}
		}
	}

	/**
	 * The left button does nothing here, and the right button returns to state 4.
	 */
	private void handleServerTouch(final int n, final int n2) {
		final int width = loadIcon(805).getWidth();
		final int height = loadIcon(805).getHeight();
		final int width2 = loadIcon(815).getWidth();
		final int height2 = loadIcon(815).getHeight();
		if (!GameUtil.isInsideInclusive(n, n2, 5, GameCanvas.screenHeight - height, width, height)) {
			if (!GameUtil.isInsideInclusive(n, n2, GameCanvas.screenWidth - 5 - width2, GameCanvas.screenHeight - height2, width2,
					height2)) {
				for (byte b = 0; b < this.characterInfos.length; ++b) {
					// Rows start at (screenHeight >> 4) * 9 minus half of images[2]'s c() value,
					// 30 pixels apart. For a screenHeight of 320 the base is 180.
					if (GameUtil.isInsideInclusive(n, n2,
							(GameCanvas.screenWidth >> 1) - (this.images[2].getWidth() >> 1),
							(GameCanvas.screenHeight >> 4) * 9 - (this.images[2].getHeight() >> 1) + b * 30 - 5,
							this.images[2].getWidth(), 20)) {
						if (this.selectedIndex == b) {
							for (int i = 0; i < this.channelRows[this.selectedIndex].length; ++i) {
								// The channel row whose id equals accountData.totalKills is
								// swapped into index 0, so it is listed first.
								if (this.channelRows[this.selectedIndex][i].getId() == this.accountData.totalKills) {
									if (!this.channelRows[this.selectedIndex][i].getName()
											.startsWith("(lần cuối cùng)", this.channelRows[this.selectedIndex][i]
													.getName().length() - 4)) {
										final FriendInfo channelRow = this.channelRows[this.selectedIndex][i];
										channelRow.setName(channelRow.getName());
									}
									final FriendInfo o = new FriendInfo(channelRows[selectedIndex][i].getId(),
											channelRows[selectedIndex][i].getName(),
											channelRows[selectedIndex][i].getExtra(),
											channelRows[selectedIndex][i].getKind());
									channelRows[selectedIndex][i] = new FriendInfo(
											channelRows[selectedIndex][0].getId(),
											channelRows[selectedIndex][0].getName(),
											channelRows[selectedIndex][0].getExtra(),
											channelRows[selectedIndex][0].getKind());
									channelRows[selectedIndex][0] = new FriendInfo(o.getId(), o.getName(),
											o.getExtra(), o.getKind());
								}
							}
							// Kind 6 blocks the choice with a message and leaves the state
							// unchanged.
							if (this.characterInfos[this.selectedIndex].getKind() == 6) {
								this.messageBox.post("服务器维护中", (byte) 0);
								return;
							}
							// playTime and chosenIndex must be set before state 7, which reads its
							// rows from channelRows[chosenIndex].
							this.accountData.playTime = this.characterInfos[this.selectedIndex].getId();
							this.chosenIndex = this.selectedIndex;
							this.setState((byte) 7);
						} else {
							this.selectedIndex = b;
						}
						break;
					}
				}
			} else {
				this.setState((byte) 4);
			}
		}
	}

	private void handleRowTouch(final int n, final int n2) {
		final int width = loadIcon(805).getWidth();
		final int height = loadIcon(805).getHeight();
		final int width2 = loadIcon(815).getWidth();
		final int height2 = loadIcon(815).getHeight();
		if (!GameUtil.isInsideInclusive(n, n2, 5, GameCanvas.screenHeight - height, width, height)) {
			if (!GameUtil.isInsideInclusive(n, n2, GameCanvas.screenWidth - 5 - width2, GameCanvas.screenHeight - height2, width2,
					height2)) {
				// The rows come from the server picked earlier through chosenIndex. The right
				// button goes back to state 6.
				for (byte b = 0; b < this.channelRows[this.chosenIndex].length; ++b) {
					if (GameUtil.isInsideInclusive(n, n2,
							(GameCanvas.screenWidth >> 1) - (this.images[2].getWidth() >> 1),
							(GameCanvas.screenHeight >> 4) * 9 - (this.images[2].getHeight() >> 1) + b * 30 - 5,
							this.images[2].getWidth(), 20)) {
						if (this.selectedIndex == b) {
							if (this.channelRows[this.chosenIndex][this.selectedIndex].getKind() == 6) {
								this.messageBox.post("服务器维护中", (byte) 0);
								return;
							}
							// cursorY keeps the chosen row before the level starts.
							this.cursorY = b;
							a(true);
							this.startLevel((byte) 1);
						} else {
							this.selectedIndex = b;
						}
						break;
					}
				}
			} else {
				this.setState((byte) 6);
			}
		}
	}
	
	private void updateAll() {
        // Every update is skipped until the player, session and actor table exist.
        if ((player == null) || (session == null) || (actors == null)) {
            return; // Dữ liệu cơ bản chưa sẵn sàng
        }
        
        // board is updated only while paused, and the player only while not paused.
        if (paused) {
            board.update();
        }
        
        if (!paused) {
			switch (player.getTeamRole()) {
				case 0:
				case 1: {
					player.finishAction();
					break;
				}
				
				case 2: {
					// A following role 2 player is placed on its target only while that target is
					// visible.
					if (player.isFollowing()) {
						if ((player.target != null) && player.target.visible) {
							player.setPosition((int) player.target.posX, (int) player.target.posY);
						}
						
						if ((player.target != null) && player.target.visible) {
							player.setPosition(player.posX, player.posY);
						}
					} else {
						player.finishAction();
					}
					break;
				}
			}
		}
        
            for (Enumeration enu = actors.elements(); enu.hasMoreElements();) {
                final Unit unit = (Unit) enu.nextElement();
                
                // Only actors with a positive slot are updated. Mount types other than 0, 1 and 2
                // match no case and are not updated.
                if (unit.slot > 0) {
                    switch (unit.getMountType()) {
                        case 2: {
                            // A friendly type 2 unit follows its visible linkedUnit instead of
                            // running its own update.
                            if (unit.isFriendly()) {                              
                                if ((unit.linkedUnit != null) && unit.linkedUnit.visible) {
                                    unit.moveTo((int) unit.linkedUnit.posX, (int) unit.linkedUnit.posY);
                                }
                                
                                if ((unit.linkedUnit != null) && unit.linkedUnit.visible) {
                                    unit.moveTo(unit.posX, unit.posY);
                                }
                            } else {
                                unit.update();
                            }
                            break;
                        }
                        
                        case 1:
                        case 0:
                           unit.update();
                            break;
                    }
                }
            }
	}
}
