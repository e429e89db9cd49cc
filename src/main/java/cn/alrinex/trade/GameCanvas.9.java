package cn.alrinex.trade;

import android.app.KeyguardManager;

import cn.alrinex.pgup.client.FriendInfo;
import cn.alrinex.pgup.client.PGUPMidlet;
import cn.alrinex.pgup.client.Packet;
import cn.alrinex.crypto.PathFinder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class GameCanvas extends javax.microedition.ui.GameScreen implements GameConstants, GameIds, Runnable {

	// ========== 静态全局变量 ==========

	/** 当前玩家对象 */
	public static PetActor player;

	/** 是否忙 */
	public static boolean busy;

	public static int startupCounter;

	public static byte backgroundIndex;

	public static short cameraX;
	public static short cameraY;

	public static byte effectDuration;

	/** 画面尺寸 - 宽 */
	public static int screenWidth;

	/** 画面尺寸 - 高 */
	public static int screenHeight;

	public static byte menuMode;

	private static Thread gameThread;

	public static boolean canRender;

	public static int animFrame;

	public static GameClient netClient;

	public static javax.microedition.ui.Graphics graphics;

	/** 置位后主循环退出程序 */
	public static boolean isWaitingServer;

	public static boolean confirmed;

	public static boolean ready;

	public static boolean active2;

	public static boolean paused;

	public static boolean suspended;

	public static int frameCounter = 0;

	public static boolean isInitialized = false;

	public static Hashtable iconCache = new Hashtable();

	public static byte currentWindow = -1;

	public static byte selectedRow = -1;

	// ========== 界面与控制对象 ==========

	public GuildPanel battle;

	public Cooldown camera;

	public BattleController board;

	public NpcDialog monsterList;

	public SortedRecords packetQueue;

	public Selection cursor;

	public Gathering gatherTask;

	public ChatManager menuPanel;

	public TextPageScreen chatPanel;

	public ItemGridPanel overlay;

	public ItemGridPanel2 gridPanel2;

	public OptionListPanel bagPanel;

	public ListPanel dialogBox;

	public TooltipPanel dialogs;

	public MessageBox2 messageBox;

	public ActionMenu2 confirmDialog;

	public ItemActionMenu choiceDialog;

	public PageMenu buttonBar;

	public MessageBox particles;

	public long lastTickTime;

	public boolean isTouchDown;

	public boolean isDragging;

	public byte transitionFrame;

	public byte transitionStep;

	FriendInfo[][] channelRows;

	public byte chosenIndex;

	public byte cursorY;

	public byte selectedIndex;

	public byte confirmAction;

	public byte[][] actorData;

	/** 当前地图 */
	public MapManager session;

	public MapManager[] actorViews;

	public short lastDir;

	public short touchStartY;

	/** 背景音乐编号 */
	public byte lastDirection;

	public long lastSaveTime;

	private int effectTicks;

	private PathFinder loadingState;

	private long nextTickAt;

	public boolean canSwipe;

	public int countdown;

	public int remainingMinutes;

	public boolean isBusy;

	public boolean isConnected;

	public boolean inputClosed;

	public int cooldown;

	/** 置位后重新播放背景音乐 */
	public boolean active;

	public GamePanel gamePanel;

	public ActionMenu animator;

	Runnable updateTask = new TaskRunner(this);

	public String statusText = "";

	/** 周围的其他玩家 */
	public Hashtable actors = new Hashtable();

	public Hashtable effects = new Hashtable();

	public Hashtable buildings = new Hashtable();

	public Hashtable animationCache = new Hashtable();

	public boolean isMoving = false;

	/** 心跳包倒计时(秒) */
	public int frameRate = 60;

	/** 当前加载步骤的说明 */
	String pendingName = "";

	/** 游戏图庫 */
	public javax.microedition.ui.Image[] images;

	public LoadSequence layout;

	public GameMenu battleState;

	/** 存储对象 */
	public SaveData accountData;

	public ConnectionGuard effectLayer;

	public short[][] frameData;

	public byte[][] frameData2;

	public javax.microedition.audio.MusicPlayer musicPlayer;

	/** 列出周围的其他玩家 */
	public final void findNearbyPlayers() {
		final Enumeration<CharacterData> e = this.actors.elements();
		int ncount = 0;
		while (e.hasMoreElements()) {
			if (e.nextElement().facing == 1) {
				ncount++;
			}
		}
		if (ncount > 0) {
			final String[][] nUsername = new String[1][ncount];
			final String[][] arg = new String[1][ncount];
			final int[][] nUserId = new int[1][ncount];
			int tempCount = 0;
			final Enumeration<CharacterData> p = this.actors.elements();
			while (p.hasMoreElements()) {
				final CharacterData dp = p.nextElement();
				if (dp.facing == 1) {
					nUsername[0][tempCount] = Painter.stripTags(dp.name);
					// For example, serial 42 and name "An" give "642&8An".
					arg[0][tempCount] = "6" + dp.serial + "&8" + Painter.stripTags(dp.name);
					// Every row gets user id -1.
					nUserId[0][tempCount] = -1;
					++tempCount;
				}
			}
			final byte[] n = {0};
			final String[] npcInteract = {"ng\u01b0\u1eddi ch\u01a1i xung quanh"};
			final String[] selItem = { ActionMenu.closeCommand()};
			final String[][] itemArr = {GameStrings.socialMenuItems};
			final String[][] itemInfoArr = {GameStrings.itemKindLabels};
			final Vector vs = new Vector();
			vs.addElement(n);
			vs.addElement(nUsername);
			vs.addElement(arg);
			vs.addElement(nUserId);
			vs.addElement(itemArr);
			vs.addElement(itemInfoArr);
			this.bagPanel.open(npcInteract, nUsername, (byte)3, vs);
		} else {
			// With no matching actor, a message is shown instead of the list.
			this.messageBox.setContent("Không có người chơi khác xung quanh", (byte)1, (byte) 0);
		}
	}

	/** 重置 */
	public final void resetAll() {
		animFrame = 0;
		transitionFrame = 0;
		transitionStep = 0;
		this.packetQueue.clear();
		if (this.animator != null) {
			this.animator.close2();
		}
		if (confirmed) {
			confirmed = false;
			board.reset();
			if (confirmDialog != null) {
				this.confirmDialog.active = false;
			}
			if (this.choiceDialog != null) {
				this.choiceDialog.visible = false;
			}
			if (this.gridPanel2 != null) {
				this.gridPanel2.visible = false;
			}
			if (this.bagPanel != null) {
				this.bagPanel.active = false;
			}
			if (this.overlay != null) {
				this.overlay.visible = false;
			}
			if (this.chatPanel != null) {
				this.chatPanel.visible = false;
			}
			if (this.dialogs != null) {
				dialogs.visible = false;
			}
			if (this.buttonBar != null) {
				buttonBar.active = false;
			}
			if (this.particles != null) {
				this.particles.visible = false;
			}
			// This runs only when connected and busy while the player is not status 2 or not
			// alive. isConnected is cleared first, so it runs once per reset.
			if (this.isConnected && this.isBusy && (player.getStatus() != 2 || !player.isAlive())) {
                this.isConnected = false;
                // Up to 50 random steps are tried. If the 50th also fails, packet 10475 is sent.
                for (int xCounter = 0; xCounter < 50; ++xCounter) {
                    if (player.tryRandomStep(this.isBusy, false, false)) {
                        break;
                    }
                    if (xCounter >= 49) {
                        final Packet p = new Packet(10475);
                        netClient.sendPacket(p);
                        break;
                    }
                }
            }
		}
		clearKeys();
		clampCamera();
		releaseImages();
		this.battleState.releaseProIcons();
		this.battleState.releasePetIcons();
		this.battleState.releaseMountIcons();
		this.battleState.loadPanelIcons();
		if (battle != null) {
			battle.isPkFlag = false;
			this.battle.release();
		} else {
			dialogs.hide();
		}
		player.pendingMove = false;
		this.setTutorialState(false, (byte)0, (byte)0);
		// Window 20 is selected before handlePress runs.
		currentWindow = 20;
		if (battleState != null) {
			this.battleState.handlePress(0, 0);
		}
		player.applyMode((byte) 11);
	}

	/** 环境重置 */
	public final void resetHandler() {
		// Phase -1 matches no case, so the loop's state machine idles until a phase is set.
		this.layout.phase = -1;
		this.layout.step = 0;
		animFrame = 0;
		this.effectTicks = 0;
		this.cooldown = 0;
		this.inputClosed = false;
	}

	/**
	 * True while any menu, window 21 or 31, a visible message box, text page or item grid, or the
	 * busy flag is active.
	 */
	public final boolean isBusy() {
		if (GameMenu.menuActive || currentWindow == 21 || currentWindow == 31 || (messageBox != null && messageBox.visible) || (this.chatPanel != null && this.chatPanel.visible) || (this.overlay != null && this.overlay.visible) || busy) {
			return true;
		}
		return false;
	}

	/** 切换到另一张已加载完成的地图 */
	public final boolean swapReadyMap() {
		boolean flag = false;
		int i = 0;
		while (i < actorViews.length) {
			if (actorViews[i] == null || session == actorViews[i] || actorViews[i].loadStage <= 2) {
				++i;
			} else {
				this.packetQueue.clear();
				this.session = actorViews[i];
				final short tmp = this.lastDir;
				this.lastDir = this.touchStartY;
				this.touchStartY = tmp;
				this.isMoving = false;
	            this.session.activate();
	            // With two views, (i+1) % 2 is the other view, the one just left, so its buffer is
	            // released.
	            actorViews[++i % 2].releaseBuffer();
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Same selection and swap as swapReadyMap.
	 */
	public final boolean swapLoadedMap() {
		boolean flag = false;
		int i = 0;
		while (i < actorViews.length) {
			if (actorViews[i] == null || session == actorViews[i] || actorViews[i].loadStage <= 2) {
				++i;
				continue;
			}
			this.packetQueue.clear();
			this.session = actorViews[i];
			final short tmp = this.lastDir;
			this.lastDir = this.touchStartY;
			this.touchStartY = tmp;
			isMoving = false;
            session.activate();
            actorViews[++i % 2].releaseBuffer();
			flag = true;
			break;
		}
		return flag;
	}

	public final void initManagers() {
		player = new PetActor(this);
		this.animator = new ActionMenu(this);
	}

	public final void initObjects() {
		// One map slot before initialization, two after.
		this.actorViews = new MapManager[GameCanvas.isInitialized ? 2 : 1];
		releaseImages();
		// clearCaches sets battle to null, so battle must be created after this call.
		clearCaches();
		this.monsterList = new NpcDialog(this);
		this.board = new BattleController(this);
		this.gatherTask = new Gathering(this);
		this.battle = new GuildPanel(this);
		this.menuPanel = new ChatManager(this);
		this.packetQueue = new SortedRecords(this);
		this.cursor = new Selection(this);
		this.effects.clear();
		this.actors.clear();
	}

	/** 释放所有图片 */
	public final void releaseImages() {
		int i = 0;
		// Every image that is set is released and its slot nulled. The array length is unchanged.
		while (i < this.images.length) {
			if (this.images[i] != null) {
				this.images[i].recycle();
				this.images[i] = null;
			}
			++i;
		}
	}

	public final void clearCaches() {
		if (this.loadingState != null) {
			this.loadingState.setGrid(null);
		}
		final Hashtable tmpTable = this.buildings;
		final Enumeration tmpE = tmpTable.elements();
		while (tmpE.hasMoreElements()) {
			// Every value in buildings must be a TransformSprite, or the cast throws.
			final TransformSprite oe = (TransformSprite)tmpE.nextElement();
			oe.releaseBuffer();
		}
		// Buffers are released before the table is cleared, because after clearing they can no
		// longer be reached.
		tmpTable.clear();
		GameCanvas.iconCache.clear();
		this.battle = null;
	}

	/** 让镜头跟随玩家，并限制在地图范围内 */
	public final void clampCamera() {
		if (player == null || this.session == null) {
			return;
		}
		// The shift binds looser than the minus, so this is half of (screenWidth - animTickA). For
		// example, width 240, animTickA 0 and posX 100 give cameraX -20, which is then clamped to
		// animStepB.
		GameCanvas.cameraX = (short)(player.posX - (screenWidth - GameMenu.animTickA >> 1));
		GameCanvas.cameraY = (short)(player.posY - (screenHeight - GameMenu.animTickB + 0) / 2);
		if (GameCanvas.cameraX < GameMenu.animStepB) {
			GameCanvas.cameraX = GameMenu.animStepB;
		}
		if (GameCanvas.cameraY < GameMenu.animStepA) {
			GameCanvas.cameraY = GameMenu.animStepA;
		}
		// The upper clamp runs after the lower one, so on a map narrower than the view the upper
		// bound wins. For a 1000-pixel map and a 240-pixel view, cameraX is at most 760.
		if (GameCanvas.cameraX > this.session.mapPixelWidth - (screenWidth - GameMenu.animTickA)) {
			GameCanvas.cameraX = (short)(this.session.mapPixelWidth - (screenWidth - GameMenu.animTickA));
		}
		if (GameCanvas.cameraY > this.session.mapPixelHeight - (screenHeight - GameMenu.animTickB + 0)) {
			GameCanvas.cameraY = (short)(this.session.mapPixelHeight - (screenHeight - GameMenu.animTickB + 0));
		}
	}

	public final void startGame() {
		// gameThread must already be assigned, or this throws NullPointerException.
		GameCanvas.gameThread.start();
		javax.microedition.ui.ScreenManager.create(PGUPMidlet.getInstance()).setScreen(this);
	}

	@Override
	public final void run() {
		try {
			long lastTime = System.currentTimeMillis();
			// The loop runs only while gameThread is the current thread. Setting gameThread to
			// another thread or to null stops it.
			while (Thread.currentThread() == gameThread) {
				long frameStart = System.currentTimeMillis();
	            // 1. 倒计时（1秒 = 1000毫秒）
				if (frameStart - (lastTime - this.nextTickAt) >= 1000L) {
					this.nextTickAt = frameStart - (lastTime - this.nextTickAt) - 1000L;
					if (this.remainingMinutes > 1 && this.isBusy) {
						--this.remainingMinutes;
					}
					if (this.countdown > 1) {
						--this.countdown;
					}
					if (this.camera != null && this.camera.value > 0) {
						final Cooldown at = this.camera;
						short n;
						if (at.value <= 0) {
							n = 0;
						} else {
							n = (short)(at.value - 1);
							at.value = n;
						}
						at.value = n;
					}
					// 每60秒发送一次心跳包
					if (active2) {
						// frameRate counts seconds, not frames. Starting from 60, the first
						// heartbeat goes out on the 61st tick and then every 60 ticks. This only
						// happens while active2 is set.
						if (frameRate <= 0) {
							Packet p = new Packet(65533);
							netClient.sendPacket(p);
							frameRate = 60;
						}
						--frameRate;
					}
					lastTime = System.currentTimeMillis();
				}
	            // 2. 处理服务器包
				int iNum;
				Packet p2;
				// With more than 5 packets queued, only 5 are handled this frame to bound
				// per-frame work. Otherwise the whole queue is drained. Packets are taken from the
				// front, so arrival order is kept.
				if (this.netClient.pendingPackets.size() > 5) {
					iNum = 0;
					while (this.netClient.pendingPackets.size() > 0) {
						// Each packet goes to both handlers, then it is removed and reset.
						p2 = (Packet) this.netClient.pendingPackets.firstElement();
						this.netClient.handleServerPacket(p2);
						this.netClient.handleSocialPacket(p2);
						this.netClient.pendingPackets.removeElementAt(0);
						p2.reset();
						++iNum;
						if (iNum >= 5) {
							break;
						}
					}
				} else {
					while (this.netClient.pendingPackets.size() > 0) {
						p2 = (Packet) this.netClient.pendingPackets.firstElement();
						this.netClient.handleServerPacket(p2);
						this.netClient.handleSocialPacket(p2);
						this.netClient.pendingPackets.removeElementAt(0);
						p2.reset();
					}
				}
	            // 3. 状态机处理
				LoadSequence loadSeq = layout;
				// "break phaseSwitch" leaves the whole phase switch and skips "step += 5", so a
				// waiting step repeats every frame until its flag is set.
				phaseSwitch:
				switch (loadSeq.phase) {
				case 1:
					switch (loadSeq.step) {
					case 5:
						if (loadSeq.game.camera != null) {
							loadSeq.game.camera.value = 0;
							loadSeq.game.camera = null;
						}
						break;
					case 10: {
						loadSeq.game.pendingName = "login tr\u01b0\u1edbc khi g\u1eedi tin";
						GameCanvas game = loadSeq.game;
						netClient.sendEnterServer(game.channelRows[game.chosenIndex][game.cursorY]
                             .getId(), game.lastSaveTime, game.lastTickTime);
						game.accountData.totalKills = game.channelRows[game.chosenIndex][game.cursorY]
                             .getId();
						// The flag is cleared right after the request is sent, so step 20 waits
						// for a new reply.
						loadSeq.loginReady = false;
						break;
					}
					case 20:
						// 等待登录应答
						if (!loadSeq.loginReady) {
							break phaseSwitch;
						}
						break;
					case 30:
						cameraX = 0;
						cameraY = 0;
						break;
					case 40:
						loadSeq.game.pendingName = "x\u00f3a icon \u0111\u00e3 l\u01b0u";
						// Images are kept while currentWindow is 8 or 9.
						if (currentWindow != 8 && currentWindow != 9) {
							loadSeq.game.releaseImages();
						}
						break;
					case 50:
						loadSeq.game.pendingName = "t\u00f9y ch\u1ecdn li\u00ean k\u1ebft";
						menuMode = 1;
						loadSeq.game.isTouchDown = false;
						active2 = false;
						loadSeq.game.isMoving = false;
						break;
					case 55:
						loadSeq.game.pendingName = "x\u00f3a s\u1ed1 li\u1ec7u ng\u01b0\u1edd ch\u01a1i kh\u00e1c";
						loadSeq.game.actors.clear();
						break;
					case 60:
						loadSeq.game.pendingName = "icon download";
						loadSeq.game.images[23] = GameUtil.loadImage("img1/charMenu_0.p");
						GameMenu.reloadIcons();
						break;
					case 70:
						loadSeq.game.pendingName = "thi\u1ebft l\u1eadp l\u1ea1i \u0111\u1edbi t\u01b0\u1ee3ng ng\u01b0\u1eddi ch\u01a1i";
						player = new PetActor(loadSeq.game);
						loadSeq.game.selectedIndex = 0;
						loadSeq.game.confirmAction = 0;
						break;
					case 80:
						loadSeq.game.pendingName = "t\u1ea1o \u0111\u1ed1i t\u01b0\u1ee3ng map";
						// An existing pair of map views is reused.
						if (loadSeq.game.actorViews != null && loadSeq.game.actorViews.length == 2) {
							break;
						}
						loadSeq.game.actorViews = new MapManager[2];
						break;
					case 85:
						// This needs the two-slot array from step 80. A view is reloaded only when
						// its id is not already 10001 or 10002.
						for (int i = 0; i < 2; i++) {
							if (loadSeq.game.actorViews[i] == null) {
								loadSeq.game.actorViews[i] = new MapManager(loadSeq.game);
							}
							if (loadSeq.game.actorViews[i].mapId != i + 10001) {
								loadSeq.game.pendingName = "reset map" + i;
								loadSeq.game.actorViews[i].setId((short) (i + 10001));
								loadSeq.game.actorViews[i].loadData(i + 10001);
								loadSeq.game.actorViews[i].activate();
							}
						}
						break;
					case 90:
						for (int i = 0; i < loadSeq.game.actorData.length; i++) {
							loadSeq.game.pendingName = "reset \u0111\u1ed9ng t\u00e1c nh\u00e2n v\u1eadt" + i;
							loadSeq.game.setupActorFrames(loadSeq.game.actorData[0][0], loadSeq.game.actorData[0][1],
									loadSeq.game.actorData[0][2], loadSeq.game.actorData[0][3],
									loadSeq.game.actorData[0][4], ActorSprites.frames[0][0],
									loadSeq.game.frameData[0], loadSeq.game.frameData2[0]);
						}
						break;
					case 95:
						loadSeq.game.pendingName = "down load map h.t\u1ea1i";
						loadSeq.game.session = loadSeq.game.actorViews[0];
						break;
					case 100:
						loadSeq.game.pendingName = "download ho\u00e0n th\u00e0nh";
						loadSeq.game.setRunning(false);
						loadSeq.game.resetHandler();
						loadSeq.game.setState((byte) 8);
						loadSeq.loginReady = false;
						break;
					default:
						break;
					}
					// The step advances by 5 every frame. Values with no case, such as 15 between
					// 10 and 20, fall to default, so each labelled step in this phase runs once,
					// followed by one idle frame.
					loadSeq.step += 5;
					break;
				case 2:
					loadSeq.runPhase2();
					break;
				case 3:
					loadSeq.runPhase3();
					break;
				case 4:
					loadSeq.runPhase4();
					break;
				case 5:
					loadSeq.runPhase5();
					break;
				case 6:
					loadSeq.runPhase6();
					break;
				case 7:
					switch (loadSeq.step) {
					case 5:
						loadSeq.game.pendingName = "t\u00f9y ch\u1ecdn nh\u1ea1c";
						if (LoadSequence.enabledFlags[1] && LoadSequence.byteTablesA[1][6] == 0) {
							loadSeq.game.musicPlayer.stop();
						}
						break;
					case 10:
						loadSeq.game.pendingName = " m\u00e0n h\u00ecnh login";
						loadSeq.game.isDragging = true;
						break;
					case 20:
						loadSeq.game.pendingName = "reset s.l\u01b0\u01a1ng bi\u1ebfn \u0111\u1ed5i";
						loadSeq.game.initManagers();
						break;
					case 30:
						loadSeq.extraFlag = false;
						loadSeq.game.pendingName = "kh\u00e1ch g\u1eedi tin login";
						netClient.sendReconnect();
						// The stored account id is kept only when bit 0 of loginFlag is set.
						if (!GameUtil.testBit(SaveData.loginFlag, 0)) {
							loadSeq.game.accountData.accountId = "";
						}
						break;
					case 40:
						// 等待登录应答
						if (loadSeq.extraFlag) {
							loadSeq.game.isTouchDown = true;
							break;
						}
						break phaseSwitch;
					case 50:
						loadSeq.game.pendingName = "\u00e2m nh\u1ea1c download";
						if (LoadSequence.enabledFlags[1] && LoadSequence.byteTablesA[1][7] == 0) {
							loadSeq.game.musicPlayer.stop();
							loadSeq.game.musicPlayer.load("music/1.mid");
							loadSeq.game.musicPlayer.play();
						}
						break;
					case 60:
						loadSeq.game.resetHandler();
						loadSeq.game.setRunning(false);
						loadSeq.game.setState((byte) 9);
						loadSeq.extraFlag = false;
						break;
					default:
						break;
					}
					loadSeq.step += 5;
					break;
				case 8:
					loadSeq.runPhase8();
					break;
				case 9: // 准备游戏状态
					switch (loadSeq.step) {
					case 5:
						loadSeq.game.pendingName = "ki\u1ebfn t\u1ea1o \u0111\u1ed1i t\u01b0\u1ee3ng game";
						// The music player is created here. Until then the music block in the loop
						// skips on null.
						loadSeq.game.musicPlayer = new javax.microedition.audio.MusicPlayer();
						loadSeq.game.dialogs = new TooltipPanel(loadSeq.game);
						loadSeq.game.chatPanel = new TextPageScreen(loadSeq.game);
						loadSeq.game.overlay = new ItemGridPanel(loadSeq.game);
						loadSeq.game.gridPanel2 = new ItemGridPanel2(loadSeq.game);
						loadSeq.game.bagPanel = new OptionListPanel(loadSeq.game);
						loadSeq.game.dialogBox = new ListPanel(loadSeq.game);
						loadSeq.game.messageBox = new MessageBox2(loadSeq.game);
						loadSeq.game.confirmDialog = new ActionMenu2(loadSeq.game);
						loadSeq.game.choiceDialog = new ItemActionMenu(loadSeq.game);
						loadSeq.game.buttonBar = new PageMenu(loadSeq.game);
						loadSeq.game.particles = new MessageBox(loadSeq.game);
						break;
					case 10:
						startupCounter = 0;
						break;
					case 15:
						loadSeq.game.pendingName = "reset s.l\u01b0\u01a1ng bi\u1ebfn \u0111\u1ed5i";
						loadSeq.game.initManagers();
						break;
					case 20:
						loadSeq.game.pendingName = "cho ra s\u1ed1 li\u1ec7u li\u00ean quan";
						// The number of map slots depends on isInitialized. gc runs after the old
						// images and caches are dropped.
						loadSeq.game.initObjects();
						System.gc();
						break;
					case 25:
						loadSeq.game.pendingName = "m\u00e0n h\u00ecnh li\u00ean k\u1ebft t\u00f9y ch\u1ecdn";
						active2 = false;
						loadSeq.game.isDragging = false;
						menuMode = 0;
						break;
					case 30:
						loadSeq.game.pendingName = "l\u01b0u s\u1ed1 li\u1ec7u RMS";
						loadSeq.game.accountData.save();
						break;
					case 40:
						loadSeq.game.pendingName = "icon download";
						loadSeq.game.images[1] = GameUtil.loadImage("img1/cover.p");
						break;
					case 50:
						loadSeq.game.pendingName = "icon download";
						loadSeq.game.images[4] = GameUtil.loadImage("img1/scroOne.p");
						loadSeq.game.images[2] = GameUtil.loadImage("img1/mainMenu.p");
						break;
					case 60:
						loadSeq.game.pendingName = "icon download";
						loadSeq.game.images[5] = GameUtil.loadImage("img1/mainMenuFont_0.p");
						loadSeq.game.images[6] = GameUtil.loadImage("img1/mainMenuFont_1.p");
						break;
					case 70:
						loadSeq.game.pendingName = "icon download";
						loadSeq.game.images[7] = GameUtil.loadImage("img1/mainMenuFont_2.p");
						loadSeq.game.images[8] = GameUtil.loadImage("img1/mainMenuFont_3.p");
						break;
					case 80:
						loadSeq.game.pendingName = "icon download";
						loadSeq.game.images[9] = GameUtil.loadImage("img1/mainMenuFont_4.p");
						break;
					case 90:
						loadSeq.game.pendingName = "m\u1ea1ng t\u00f9y ch\u1ecdn";
						loadSeq.game.effectLayer.beginConnect();
						break;
					case 100:
						loadSeq.game.pendingName = "\u00e2m nh\u1ea1c download";
						if (LoadSequence.enabledFlags[1] && LoadSequence.byteTablesA[1][6] == 0) {
							loadSeq.game.musicPlayer.stop();
							loadSeq.game.musicPlayer.load("music/1.mid");
							loadSeq.game.musicPlayer.play();
						}
						break;
					case 110:
						loadSeq.game.pendingName = "download ho\u00e0n th\u00e0nh";
						loadSeq.game.resetHandler();
						loadSeq.game.setRunning(false);
						loadSeq.game.setState((byte) 3);
						break;
					default:
						break;
					}
					loadSeq.step += 5;
					break;
				case 10:
					loadSeq.runPhase10();
					break;
				default:
					break;
				}

				this.updateAll();
				this.updateFlowStats();

	            // 5. 音乐播放控制
				if (this.musicPlayer != null && GameConstants.enabledFlags[1] && GameConstants.byteTablesA[1][6] == 0
						&& this.active && !((KeyguardManager) PGUPMidlet.getInstance().getSystemService("keyguard"))
			            .inKeyguardRestrictedInputMode()) {
					this.active = false;
					this.musicPlayer.stop();
					// Track 8 plays while confirmed. Otherwise the track number comes from
					// lastDirection.
					if (confirmed) {
						this.musicPlayer.load("music/8.mid");
					} else {
						this.musicPlayer.load("music/" + (int) this.lastDirection + ".mid");
					}
					this.musicPlayer.play();
				}

				if (!this.inputClosed) {
					updateTick();
				}
	            // 7. 退出检查
				if (isWaitingServer) {
					gameThread = null;
					PGUPMidlet.getInstance().exitApp();
					return;
				}

				// 8. 状态处理
				switch (menuMode) {
	            case 0:
	                // In menuMode 0 a pending "ready" is dropped with no action. In mode 1 it
	                // triggers restartGame(11).
	                if (ready) ready = false;
	                break;
	            case 1:
	                if (ready) {
	                    ready = false;
	                    effectLayer.restartGame(11);
	                }
	                break;
	            default:
	                break;
				}
	            // 9. 帧率控制：每帧70ms
	            long elapsed = System.currentTimeMillis() - frameStart;
	            byte y = 14;
	            effectDuration = (byte)Math.max(y, 8);
	            if (elapsed < 70L) {
	                Thread.sleep(70L - elapsed);
	            }
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
