package cn.alrinex.trade;

import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;

import cn.alrinex.pgup.client.PGUPMidlet;

import com.alvito.libgame3.Game3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.htcgame.MIDlet;

/**
 * Touch handlers for the canvas screens. Most buttons need two taps: the first records the button
 * in confirmAction and selectedIndex, and a second tap on the same button runs its action.
 */
public final class GameCanvas extends javax.microedition.ui.GameScreen implements GameConstants, GameIds, Runnable {

	public static boolean busy;
	public static int animFrame;
	public static short cameraX;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean canRender;
	public static int frameCounter;
	public static NetSender netClient;
	public static boolean isWaitingServer;
	public static boolean ready;
	public static int frameCounter2 = 0;
	public static byte currentWindow = -1;

	public MessageBox messageBox;

	public boolean isTouchDown;

	public byte selectedIndex;

	public byte confirmAction;

	public byte[] characterLevels;

	public boolean isBusy;

	public int lastIndex;

	Runnable updateTask = new CanvasTask(this);

	public String text = "";

	PaintFlagsDrawFilter drawFilter = null;

	public javax.microedition.ui.Image[] images;

	public GameMenu battleState;

	public SaveData accountData;

	public InputScreen audio;

	public ConnectionGuard effectLayer;

	public short[][] frameData;
	public byte[][] frameData2;

	/**
	 * Key input counts as active only while window 20 is the current window.
	 */
	public static boolean isKeyActive() {
		return currentWindow == 20;
	}

	private void handleMainTouch(int x, int y) {
		int width1 = loadIcon(805).getWidth();
		int height1 = loadIcon(805).getHeight();
		int width2 = loadIcon(815).getWidth();
		int height2 = loadIcon(815).getHeight();
		if (GameUtil.isInsideInclusive(x, y, 5, screenHeight - height1, width1, height1)) {
			// isTouchDown picks the path: enter the game directly with a random numeric suffix
			// from randomRange(0, 999999), or open input screen mode 4.
			if (isTouchDown) {
				netClient.sendEnterGame("du l\u1ecbch"
						+ GameUtil.randomRange(0, 999999));
			} else {
				audio = new InputScreen(this);
				audio.setMode((byte) 4);
			}
		} else if (GameUtil.isInsideInclusive(x, y, screenWidth - 5 - width2,
				screenHeight - height2, width2, height2)) {
			if (isTouchDown) {
				login();
				setState((byte) 4);
			} else {
				setState((byte) 8);
			}
		} else {
			// Rows start at y=75 and are 22 apart, but each is only 20 high, so a 2 px gap between
			// rows hits nothing.
			for (byte i = 0; i < GameStrings.characterAttributes.length; i++) {
				if (GameUtil.isInsideInclusive(x, y, 0, 75 + i * 22, 144, 20)) {
					if (selectedIndex == i) {
						// A repeat tap steps the attribute down. Below zero it wraps to length -
						// 2, so a row of 6 entries wraps to 4.
						characterLevels[selectedIndex]--;
						if (characterLevels[selectedIndex] < 0) {
							characterLevels[selectedIndex] = (byte) (GameStrings.characterAttributes[selectedIndex].length - 2);
						}
						// Rebuilds preview frame 7 into frameData[0] and frameData2[0] from all
						// five levels.
						a(characterLevels[0], characterLevels[1],
								characterLevels[2], characterLevels[3],
								characterLevels[4], (short) 7, frameData[0],
								frameData2[0]);
					} else {
						selectedIndex = i;
					}
					break;
				}
			}
		}
	}

	// Reads a whole asset file into memory; returns null when it cannot be read.
	private static byte[] readAsset(String path) {
		byte[] data = null;
		ByteArrayOutputStream stream = null;
		try {
			InputStream input = MIDlet.getAppContext().getAssets().open(path);
			if (input != null) {
				stream = new ByteArrayOutputStream();
				// The buffer is sized once from available() and reused for every read.
				byte[] buffer = new byte[input.available()];
				while (true) {
					int read = input.read(buffer);
					if (read < 0) {
						// data is set only on end of stream, so a failure part-way through returns
						// null rather than partial bytes.
						data = stream.toByteArray();
						stream.close();
						break;
					}
					stream.write(buffer, 0, read);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	private void handleLoginTouch(int x, int y) {
		// Touches are ignored while a connection is in progress.
		if (effectLayer.connecting) {
			return;
		}
		if (GameUtil.isInsideInclusive(x, y, screenWidth - images[8].getWidth() >> 1,
				(screenHeight >> 1) - images[8].getHeight(), images[8]
						.getWidth(), images[8].getHeight())) {
			markFinished();
			System.out.println("登入接口-----------");
			Game3.Login(PGUPMidlet.getInstance(), new LoginListener(this));
			busy = false;
			return;
		}
		// Button grid: even i sits left of centre and odd i right, with row = i >> 1. On a
		// 320-high screen the first row is centred at 20 * (320 >> 5) = 200, and each later row is
		// one button height plus 6 lower.
		for (int i = 0; i < 4; i++) {
			int multi = i % 2 == 0 ? 1 : -1;
			if (GameUtil.isInsideInclusive(x, y,
					(screenWidth >> 1) - multi * (images[i + 10].getWidth() >> 4)
							* 13 - (images[i + 10].getWidth() >> 1), (20)
							* (screenHeight >> 5) + (i >> 1)
							* (images[i + 10].getHeight() + 6)
							- (images[i + 10].getHeight() >> 1), images[i + 10]
							.getWidth(), images[i + 10].getHeight())) {
				// confirmAction holds row + 3 and selectedIndex holds the column. Values 0 to 2
				// stay free for the single buttons in handleMenuTouch.
				if (confirmAction - 3 == i >> 1 && selectedIndex == i % 2) {
					// Index-to-action mapping here differs from the six-button grid in
					// handleMenuTouch, so each is kept separately.
					switch (i) {
					case 1:
						try {
							String url = NetSender.getRequestUrl();
							PGUPMidlet.getInstance().platformRequest(url);
						} catch (javax.microedition.midlet.htcgame.GameException et) {
							et.printStackTrace();
						}
						break;
					case 2:
						setState((byte) 11);
						break;
					case 3:
						if (battleState != null) {
							GameMenu.handleKey(17);
						}
						break;
					default:
						setState((byte) 5);
						break;
					}
					break;
				}

				confirmAction = (byte) ((i >> 1) + 3);
				selectedIndex = (byte) (i % 2);
				return;
			}
		}
	}

	private void handleMenuTouch(int x, int y) {
		if (effectLayer.connecting) {
			return;
		}
		// Also ignored while busy, unlike the login screen.
		if (busy) {
			return;
		}
		// This button sits directly below the images[5] button: its height plus 5 px lower.
		if (GameUtil.isInsideInclusive(x, y, (screenWidth >> 1) - (images[6].getWidth() >> 1),
				(screenHeight >> 5) * 8 + (images[6].getHeight() + 5), images[6].getWidth(),
				images[6].getHeight())) {
			if (confirmAction != 1 || selectedIndex != 0) {
				confirmAction = 1;
				selectedIndex = 0;
			} else {
				audio = new InputScreen(this);
				audio.setMode((byte) 0);
			}
		} else if (GameUtil.isInsideInclusive(x, y, (screenWidth >> 1) - (images[5].getWidth() >> 1),
				(screenHeight >> 5) * 8, images[5].getWidth(), images[5].getHeight())) {
			if (confirmAction != 0 || selectedIndex != 0) {
				confirmAction = 0;
				selectedIndex = 0;
			} else {
				audio = new InputScreen(this);
				audio.setMode((byte) 0);
			}
		} else if (GameUtil.isInsideInclusive(x, y, (screenWidth >> 1) - (images[7].getWidth() >> 2)
				* 5, (screenHeight >> 5) * 15 - (images[7].getHeight() >> 1),
				images[7].getWidth(), images[7].getHeight())) {
			if ((confirmAction != 2) || (selectedIndex != 0)) {
				confirmAction = 2;
				selectedIndex = 0;
			} else {
				// bit 0 decides whether the entered password is kept
				if (GameUtil.testLongBit(SaveData.lastSaveTime, 0)) {
					SaveData.lastSaveTime = GameUtil.withBit(
							SaveData.lastSaveTime, 0, false);
				} else {
					SaveData.lastSaveTime = GameUtil.withBit(
							SaveData.lastSaveTime, 0, true);
				}
			}
		} else if (GameUtil.isInsideInclusive(x, y, (screenWidth >> 1) + (images[8].getWidth() >> 2)
				* 1, (screenHeight >> 5) * 15 - (images[8].getHeight() >> 1),
				images[8].getWidth(), images[8].getHeight())) {
			if (confirmAction != 2 || selectedIndex != 1) {
				confirmAction = 2;
				selectedIndex = 1;
			} else {
				// Both name and id must be non-null and non-empty before anything is sent.
				if (accountData.playerName == null
						|| accountData.accountId == null
						|| accountData.playerName.equals("")
						|| accountData.accountId.equals("")) {
					messageBox.post("S\u1ed1 t\u00E0i kho\u1EA3n ho\u1EB7c m\u1EADt kh\u1EA9u kh\u00F4ng th\u1EC3 \u0111\u1EC3 tr\u1ed1ng", (byte) 0);
					return;
				}
				if (!effectLayer.connecting && effectLayer.checkConnection()) {
					markFinished();
					NetSender.sendLogin(accountData.playerName,
							accountData.accountId, NetSender.getClientInfo(), true);
					// Runs after the login is sent, so the id is used once, then dropped unless
					// bit 0 is set.
					if (!GameUtil.testLongBit(SaveData.lastSaveTime, 0)) {
						accountData.accountId = "";
					}
				}
			}
		}
		// The grid is tested even when one of the buttons above already matched.
		for (int i = 0; i < 6; i++) {
			int multi = i % 2 == 0 ? 1 : -1;
			if (GameUtil.isInsideInclusive(x, y, (screenWidth >> 1) - multi
					* (images[i + 10].getWidth() >> 4) * 13
					- (images[i + 10].getWidth() >> 1), (20)
					* (screenHeight >> 5) + (i >> 1)
					* (images[i + 10].getHeight() + 6)
					- (images[i + 10].getHeight() >> 1),
					images[i + 10].getWidth(), images[i + 10].getHeight())) {
				if (confirmAction - 3 == i >> 1 && selectedIndex == i % 2) {
					switch (i) {
					case 0:
						audio = new InputScreen(this);
						audio.setMode((byte) 2);
						break;
					case 1:
						setState((byte) 5);
						break;
					case 2:
						audio = new InputScreen(this);
						audio.setMode((byte) 3);
						break;
					case 3:
						try {
							String url = NetSender.getRequestUrl();
							PGUPMidlet.getInstance().platformRequest(url);
						} catch (javax.microedition.midlet.htcgame.GameException ex) {
							ex.printStackTrace();
						}
						break;
					case 4:
						setState((byte) 11);
						break;
					case 5:
						if (battleState != null) {
							GameMenu.handleKey(17);
						}
						break;
					}
					break;
				}
				confirmAction = (byte) ((i >> 1) + 3);
				selectedIndex = (byte) (i % 2);
				return;
			}
		}
	}

	private void handleBottomTouch(int x, int y) {
		int halfW = screenWidth >> 1;
		int bottom = screenHeight + (images[4].getHeight() >> 1);
		int width = (halfW - images[4].getWidth()) >> 2;
		// The shift applies to the whole difference. With screenHeight 320 and images[4].c() 40:
		// (340 - 190) >> 3 = 18.
		int height = bottom - (screenHeight / 2 + 30) >> 3;
		Log.e("ssss", "18");
		if (GameUtil.isInsideInclusive(x, y, screenWidth - 36 - 5, screenHeight - 20 - 5,
				36, 20)) {
			// The corner button only moves animFrame forward to the end value. With width 10 and
			// height 18 that end value is 38. It never rewinds the animation.
			if (animFrame < (width + height + 10)) {
				animFrame = (width + height + 10);
			}
		} else {
			for (byte i = 0; i < 3; i++) {
				if (GameUtil.isInsideInclusive(x, y, (halfW) - 8 - (images[8].getWidth() >> 1),
						(screenHeight >> 4) * 7 + (images[8].getHeight() + 6) * i + 8 - (images[8].getHeight() >> 1),
						images[8].getWidth(), images[8].getHeight())) {
					if (selectedIndex != i) {
						selectedIndex = i;
					} else {
						switch (selectedIndex) {
						case 0:
							// Credentials must be non-blank after trimming to take level 6;
							// otherwise level 7. Both paths need checkConnection to pass.
							if (accountData.playerName.length() > 0
									&& accountData.accountId.length() > 0
									&& !accountData.playerName.trim().equals("")
									&& !accountData.accountId.trim().equals("")) {
								if (effectLayer.checkConnection()) {
									a(true);
									startLevel((byte) 6);
								}
							} else {
								if (effectLayer.checkConnection()) {
									a(true);
									startLevel((byte) 7);
								}
							}
							break;
						case 1:
							initManagers();
							setState((byte) 4);
							break;
						case 2:
							isWaitingServer = true;
							Game3.Logout(PGUPMidlet.getInstance(),
									new LogoutListener(this));
							break;
						}
					}
					return;
				}
			}
		}
	}

}
