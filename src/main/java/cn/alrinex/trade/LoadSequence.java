package cn.alrinex.trade;

import cn.alrinex.pgup.client.Packet;
import java.util.Vector;

/**
 * The loading state machine behind the loading screen. GameCanvas.run() runs one step of the
 * current phase per frame; phases 1, 7 and 9 stand inline there, the others are the runPhase
 * methods below, in the same style: the step advances by 5 per frame, and a step that waits
 * returns without advancing. startLevel sets the phase and zeroes the step.
 */
public final class LoadSequence implements GameConstants {
	public GameCanvas game;
	public byte phase = -1;
	public int step;
	/** Set when the character list (10013) has arrived; phase 1 waits on it (also for 5 and 8). */
	public boolean loginReady;
	/** Set by 2005 once the guest account is connected to its game server; phase 7 waits on it. */
	public boolean ready;
	/** Set by 2007 (account already online) and 2009 (update notice); phase 6 stops on them. */
	public boolean showNotice;
	public boolean pending;
	public boolean enabled = true;
	/** Arguments of the phase: enterGame puts the character id, sendRequest the map and tile. */
	public Vector results;

	public LoadSequence(GameCanvas game) {
		this.game = game;
	}

	/** Enters the world with the character id in results: asks for it with 10011. */
	final void runPhase2() {
		switch (step) {
		case 5:
			game.pendingName = "login n.v\u1eadt";
			GameCanvas.sendIdRequest(((long[]) results.elementAt(0))[0]);
			break;
		case 10:
			// The player record (10011) and then the map (10202, phase 3) end the wait.
			return;
		default:
			break;
		}
		step += 5;
	}

	/** Loads the map in results, puts the player on its tile and shows the world (window 20). */
	final void runPhase3() {
		short mapId = ((short[]) results.elementAt(0))[0];
		byte[] tile = (byte[]) results.elementAt(1);
		switch (step) {
		case 5:
			game.pendingName = "down load map";
			if (game.session == null || game.session.mapId != mapId) {
				game.session = new MapManager(game);
				game.session.loadMap(mapId);
			}
			game.lastDir = mapId;
			break;
		case 10:
			// A map from the assets is active at once; a map from the server needs its tile list
			// and header (stage 2) first.
			if (!game.session.active && game.session.loadStage < 2) {
				return;
			}
			game.session.activate();
			GameCanvas.player.resetAndPlace(MapManager.tileToPixel(tile[0]), MapManager.tileToPixel(tile[1]));
			// A gate (MapManager.tryTalkToNpc) blocks moving until its map is loaded and entered.
			game.blocked = false;
			break;
		case 15:
			// The heartbeat runs from here on (run(), once a minute while active2).
			GameCanvas.active2 = true;
			game.resetAll();
			break;
		case 20:
			game.resetHandler();
			game.setRunning(false);
			break;
		default:
			break;
		}
		step += 5;
	}

	/** Leaves the world for the login window 4, back on the login server. */
	final void runPhase4() {
		switch (step) {
		case 5:
			game.pendingName = "tho\u00e1t game";
			GameCanvas.active2 = false;
			GameCanvas.menuMode = 0;
			GameCanvas.confirmed = false;
			Packet packet = new Packet(10009);
			packet.writeLong(game.lastSaveTime);
			GameClient.sendMessage(packet);
			break;
		case 10:
			game.session = null;
			game.actors.clear();
			game.initObjects();
			break;
		case 15:
			game.effectLayer.connected = false;
			game.effectLayer.beginConnect();
			break;
		case 20:
			game.resetHandler();
			game.setRunning(false);
			game.initManagers();
			game.setState((byte) 4);
			break;
		default:
			break;
		}
		step += 5;
	}

	/** Leaves the world for the character list: asks for it again (10013) and goes on in phase 1. */
	final void runPhase5() {
		GameCanvas.active2 = false;
		GameCanvas.confirmed = false;
		loginReady = false;
		GameCanvas.netClient.sendRefreshCharacter();
		// Phase 1 waits at step 20 for the list and then rebuilds window 8.
		phase = 1;
		step = 20;
	}

	/** Logs in with the saved account (2001); the reply opens the server list. */
	final void runPhase6() {
		switch (step) {
		case 5:
			game.pendingName = "login";
			showNotice = false;
			pending = false;
			GameClient.sendLogin(game.accountData.playerName, game.accountData.accountId, GameClient.getDeviceInfo(), true);
			break;
		case 10:
			// The reply opens the server list (window 6); a notice (2007, 2009) or a message (10001)
			// waits for the user instead.
			if (GameCanvas.currentWindow != 6 && !showNotice && !pending && !game.messageBox.active) {
				return;
			}
			game.resetHandler();
			game.setRunning(false);
			break;
		default:
			break;
		}
		step += 5;
	}

	/**
	 * After a character is created (10010) the server sends the list again (10013): phase 1
	 * waits for it at step 20 and then rebuilds window 8.
	 */
	final void runPhase8() {
		phase = 1;
		step = 20;
	}

	/** The platform login prepares the game exactly as phase 9 does. */
	final void runPhase10() {
		phase = 9;
	}

	/** 10011: the player's own record. */
	public final void updateFromPacket(Packet packet) {
		GameCanvas.player.readFull(packet);
	}

	/**
	 * 10013: the character list of window 8: byte count, then per character long id, String name,
	 * five appearance bytes, byte level and String map name.
	 */
	public final void applyPacket(Packet packet) {
		byte count = packet.readByte();
		game.characterIds = new long[count];
		game.characterNames = new String[count];
		game.actorData = new byte[count][6];
		game.mapNames = new String[count];
		for (int i = 0; i < count; i++) {
			game.characterIds[i] = packet.readLong();
			game.characterNames[i] = packet.readString();
			for (int j = 0; j < 6; j++) {
				game.actorData[i][j] = packet.readByte();
			}
			game.mapNames[i] = packet.readString();
		}
		loginReady = true;
	}
}
