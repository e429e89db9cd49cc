/*
 * StandInServer: a plain stand-in for the game's server, which can't be had here.
 *
 * One process serves both roles the client connects to: the login server (accounts, server areas
 * and lines) and the game ("line") server (characters, one small map, a few NPCs, items, a guild,
 * mail). When the client enters a line, the address given back is this server's own: the host the
 * client reached it by and the port it listens on. Everything lives in memory and is lost at exit.
 *
 * Start: java stubs/server/StandInServer.java [port]      (default port 9000; needs only a JDK)
 *
 * Framing (as in the README): each frame is an int length (big-endian, the number of bytes that
 * follow), an unsigned short type, then the body. Body fields are java.io.DataOutput big-endian:
 * byte, short, int, long, boolean (1 byte), String = writeUTF, byte[] = int length + bytes.
 *
 * Every request gets the reply whose layout the client's handler for that type reads, filled from
 * the request and from the state here. A type the client sends but has no handler for is answered
 * with an empty frame of the same type, which clears the client's busy spinner. Images are tiny
 * solid-colour PNGs made here.
 */

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {

	// ---- state held in memory ----

	static final class Account {
		long id;
		String user, pass;
		long session, key;
		final List<Role> roles = new ArrayList<>();
		Conn online;
	}

	static final class Item {
		long id;
		short code, icon;
		byte kind, slot; // slot: equipment slot 0..11, or -1 while in the bag
		String name;
		int count;
	}

	static final class Mail {
		long id;
		String from, title, body;
		int money;
		boolean system, claimed;
		final List<Item> items = new ArrayList<>();
	}

	static final class Guild {
		String name, notice, purpose, leader;
		final List<Role> members = new ArrayList<>();
		final List<String> log = new ArrayList<>();
	}

	static final class Role {
		long id;
		Account account;
		String name, title = "";
		byte[] look;
		byte level = 1;
		int maxHp = 120, hp = 120, attack = 12, defense = 6, speed = 80, gold = 500, freePoints = 5;
		final int[] stats = {5, 5, 5, 5, 5};
		short map = 1;
		byte x = 10, y = 8;
		final List<Item> items = new ArrayList<>();
		final List<Item> pets = new ArrayList<>();
		final List<Mail> mail = new ArrayList<>();
		Guild guild;
		long lastReward;
		boolean afk;
		List<Role> team; // leader first, the same list for every member; null outside a team
	}

	/** A trade between a player and the other character: what the player offers, and the gold on each side. */
	static final class Trade {
		final Role partner;
		final Map<Item, Integer> offer = new java.util.LinkedHashMap<>();
		int gold, partnerGold;
		boolean locked;

		Trade(Role partner) {
			this.partner = partner;
		}
	}

	record Npc(short group, String name, byte x, byte y, String greeting, String... options) {}

	record Portal(byte id, byte x, byte y, String label, byte toX, byte toY) {}

	record Goods(short code, short icon, byte kind, byte slot, String name, int price) {}

	static final Map<String, Account> accounts = new HashMap<>();
	static final Map<Long, Account> sessions = new HashMap<>();
	static final Map<Long, Role> roles = new HashMap<>();
	static final List<Guild> guilds = new ArrayList<>();
	static final List<Conn> conns = new ArrayList<>();
	static final Random random = new Random();
	static long nextId = 1000;
	// Another player on the map, run by this server: it stands near the NPCs, joins a team it is
	// invited to and takes trades. OTHER_UNIT is its unit id in view (the players' own come from 10011).
	static final short OTHER_UNIT = 900;
	static Role other;

	// The one small map: id 1, water around the edge, a road across the middle.
	static final short MAP = 1;
	static final String MAP_NAME = "Stand-in Field";
	static final int COLS = 24, ROWS = 16;
	static final short[] TILES = {9001, 9002, 9003}; // grass, road, water (blocked)
	static final int[] TILE_COLOURS = {0x4caf50, 0xc8a165, 0x2b6cb0};
	static final short SCENE = 9101; // one scene object (a tree) drawn from a scene image
	static final short NPC_ANIM = 4001; // an animation the client opens at start-up from its assets
	static final Npc[] NPCS = {
		new Npc((short) 1, "Healer", (byte) 5, (byte) 5, "Hurt? I can help.", "Heal"),
		new Npc((short) 2, "Trader", (byte) 9, (byte) 5, "Potions, fresh today.", "Buy a potion"),
		new Npc((short) 3, "Postman", (byte) 13, (byte) 5, "Letters in, letters out.", "Mailbox", "Write a letter"),
		new Npc((short) 4, "Guildmaster", (byte) 17, (byte) 5, "Guilds are made here.", "Create a guild", "Join a guild", "My guild"),
	};
	static final Portal[] PORTALS = {
		new Portal((byte) 1, (byte) 2, (byte) 8, "West gate", (byte) 18, (byte) 8),
		new Portal((byte) 2, (byte) 21, (byte) 8, "East gate", (byte) 5, (byte) 8),
	};
	static final Goods[] GOODS = {
		new Goods((short) 1, (short) 1001, (byte) 2, (byte) -1, "Potion", 50),
		new Goods((short) 2, (short) 1002, (byte) 1, (byte) 3, "Wooden sword", 200),
		new Goods((short) 3, (short) 1003, (byte) 1, (byte) 2, "Cloth robe", 150),
	};
	static final String[] SKILLS = {"Strike", "Guard"};

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
		Guild founders = new Guild();
		founders.name = "Founders";
		founders.leader = "Guildmaster";
		founders.notice = "Welcome, new members.";
		founders.purpose = "Keep the field tidy.";
		guilds.add(founders);
		other = new Role();
		other.id = ++nextId;
		other.name = "Rowan";
		other.look = new byte[] {0, 1, 1, 0, 0};
		other.level = 5;
		other.x = 7;
		other.y = 7;
		other.gold = 1000;
		other.items.add(newItem(GOODS[0], 2));
		roles.put(other.id, other);
		try (ServerSocket server = new ServerSocket(port)) {
			System.out.println("stand-in server listening on port " + port);
			while (true) {
				Conn conn = new Conn(server.accept());
				new Thread(conn::run).start();
			}
		}
	}

	// ---- one client connection ----

	static final class Conn {
		final Socket socket;
		DataOutputStream out;
		Account account;
		Role role;
		Npc lastNpc;
		Account kickPending;
		Trade trade;

		Conn(Socket socket) {
			this.socket = socket;
		}

		void run() {
			synchronized (conns) {
				conns.add(this);
			}
			try (Socket s = socket) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				out = new DataOutputStream(s.getOutputStream());
				while (true) {
					int length = in.readInt();
					int type = in.readUnsignedShort();
					byte[] body = new byte[length - 2];
					in.readFully(body);
					try {
						synchronized (StandInServer.class) {
							handle(type, new In(body));
						}
					} catch (RuntimeException e) { // e.g. a world request before a character is chosen
						System.out.println("request " + type + " not handled: " + e);
						send(10001, (byte) 0, "The stand-in server could not answer request " + type + ".");
					}
				}
			} catch (EOFException e) {
				// the client closed the connection
			} catch (IOException e) {
				System.out.println("connection ended: " + e);
			} finally {
				synchronized (conns) {
					conns.remove(this);
				}
				synchronized (StandInServer.class) {
					if (account != null && account.online == this)
						account.online = null;
				}
			}
		}

		/** Writes one frame; fields are written by their class (see write). */
		void send(int type, Object... fields) {
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(body);
				for (Object f : fields)
					write(d, f);
				synchronized (this) {
					out.writeInt(body.size() + 2);
					out.writeShort(type);
					body.writeTo(out);
					out.flush();
				}
			} catch (IOException e) {
				System.out.println("send " + type + " failed: " + e);
			}
		}

		void message(String text) {
			send(10001, (byte) 0, text);
		}

		void handle(int type, In p) {
			System.out.println("<- " + type + (account != null ? " (" + account.user + ")" : ""));
			switch (type) {
			case 2000: register(p); break;
			case 2001: login(p); break;
			case 2003: enterLine(p); break;
			case 2004: changePassword(p); break;
			case 2005: guest(); break;
			case 2007: kickOther(p); break;
			case 2008: gameLogin(p); break;
			case 10000: textCommand(p.str()); break;
			case 10006: bindGuest(p); break;
			case 10009: // the client leaves the character list and goes back to the login server at once
				role = null;
				if (account != null)
					account.online = null;
				break;
			case 10010: createRole(p); break;
			case 10011: enterWorld(p); break;
			case 10012: deleteRole(p); break;
			case 10013: roleList(p.l()); break;
			case 10018: spendPoints(p); break;
			case 10020: step(p.b(), p.b()); break;
			case 10025: case 10026: unit(p.s()); break;
			case 10028: battleLists(p.b()); break;
			case 10037: break; // device info, itself the answer to a server request
			case 10040: send(10040, png(COLS * 16, ROWS * 16, TILE_COLOURS[0])); break; // the whole map as one image
			case 10049: tileIds(); break;
			case 10042: mapGrid(); break;
			case 10201: portals(); break;
			case 10140: npcList(); break;
			case 10142: npcStates(); break;
			case 10044: send(10044, (byte) 2, SCENE, (short) 96, (short) 64, SCENE, (short) 288, (short) 192); break;
			case 10045: case 10046: send(type, (byte) 0); break; // empty shade and sky layers
			case 10048: send(10048, (byte) 0); inView(); break; // empty dynamic layer, the map's last part: then who is in view
			case 10050: images(p); break;
			case 10051: icons(p); break;
			case 10053: send(10053, png(COLS * 2, ROWS * 2, 0x4caf50)); break;
			case 10060: chat(p); break;
			case 10090: sendMail(p); break;
			case 10092: deleteMail(p); break;
			case 10110: petList(); break;
			case 10143: npcAction(p.s(), p.b()); break;
			case 10146: message("Noted: " + p.str()); break;
			case 10194: role.title = p.str(); message("Title set: " + role.title); break;
			case 10200: route(p); break;
			case 10202: usePortal(p.b()); break;
			case 10206: p.b(); teleport((short) p.i(), p.b(), p.b()); break;
			case 10207: send(10207, MAP_NAME); break;
			case 10281: tradeAct(p); break;
			case 10421: send(10421, (byte) 1, (byte) 0, (byte) 0); break; // no events in this category
			case 10465: send(10465, (byte) 0, (byte) 1, (short) 0, (short) 0, (byte) 0); break; // no fusion entries
			case 10468: records(p.b()); break;
			case 10472: claimReward(); break;
			case 10474: tasks(); break;
			case 10475: role.afk = !role.afk; send(10475, role.afk ? 60 : 0); break;
			case 10701: createGuild(p.str(), p.str()); break;
			case 10704: guildHeader(); break;
			case 10705: guildMembers(); break;
			case 10708: guildLog(); break;
			case 10728: case 10730: guildText(type, p.str()); break;
			case 10802: p.b(); message("The GM got your message: " + p.str()); break;
			case 11117: p.b(); buy((short) p.l()); break;
			case 65533: break; // heartbeat: nothing to answer
			default: lists(type, p);
			}
		}

		/** Panels and lists the client asks for with a request of the same type as the reply. */
		void lists(int type, In p) {
			switch (type) {
			case 10224: p.l(); itemInfo(type, p.l()); break;
			case 10236: case 10263: case 10275: case 10277: case 10302: case 10343: case 10466: case 10501: case 10504: case 10713: case 10725:
				send(type, "Stand-in", "Nothing to show for request " + type + "."); // GuildPanel.readNotice/handleHeader
				break;
			case 10231: send(10231, (byte) role.pets.size(), pets(false)); break;
			case 11121: send(11121, (byte) role.pets.size(), pets(false), 0L); break;
			case 11122: send(11122, true, false); break; // the first pet slot is empty
			case 10233: send(10233, p.l(), (byte) 0); break; // no spare equipment to use
			case 11108: case 11110: bagList(type); break;
			case 11225: send(11225, (byte) 0); break; // no matching items
			case 10260: shop(); break;
			case 10230: send(10230, System.currentTimeMillis(), (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, ""); break;
			case 10265: send(10265, "", 0, 0, 0, (byte) 0); break;
			case 10269: send(10269, (byte) 0, (byte) 0, (byte) 0); break;
			case 10340: send(10340, p.b(), (byte) 1, (byte) 1, (byte) 0); break;
			case 10360: send(10360, role.gold, 0); break; // gold carried, nothing in the bank
			case 10406: send(10406, role.gold, (byte) 0); break;
			case 10422: guildTitles(); break;
			case 10423: send(10423, "No help is kept for topic " + p.s() + "."); break;
			case 10445: rename(p); break;
			case 10702: guildList(); break;
			case 10709: send(10709, p.l(), "", (byte) 0); break;
			case 10737: send(10737, role.gold); break;
			case 11115: send(11115, p.l(), (byte) 0); break; // no friends
			case 10199: send(10199, (byte) 0); break; // no friends
			case 10420: case 10500: textCommand("S:5" + type); break; // the same lists as through the text channel
			case 10717: contribute(p.i()); break;
			default: send(type); // no reply layout known (no client handler, or its reader not written): clears the spinner
			}
		}

		// ---- login role ----

		void register(In p) {
			String user = p.str(), pass = p.str();
			if (accounts.containsKey(user)) {
				send(2000, (byte) 0);
				message("The name " + user + " is taken.");
				return;
			}
			newAccount(user, pass);
			send(2000, (byte) 1, user, pass);
		}

		void login(In p) {
			String user = p.str(), pass = p.str();
			Account a = accounts.get(user);
			if (a == null)
				a = newAccount(user, pass); // a first login makes the account, as platform sign-ins need
			if (!a.pass.equals(pass)) {
				message("Wrong password for " + user + ".");
				return;
			}
			if (a.online != null && a.online != this) {
				kickPending = a;
				send(2007, a.id, "This account is online elsewhere. Disconnect it?");
				return;
			}
			serverList(a);
		}

		void kickOther(In p) {
			Account a = kickPending;
			if (a == null || a.id != p.l()) {
				message("Nothing to disconnect.");
				return;
			}
			kickPending = null;
			if (a.online != null)
				try {
					a.online.socket.close();
				} catch (IOException e) {
					// already gone
				}
			a.online = null;
			serverList(a);
		}

		/** 2001: the session and key, then areas, each with its lines. */
		void serverList(Account a) {
			newSession(a);
			a.online = this;
			byte status = (byte) (conns.size() < 10 ? 2 : 4); // smooth, or busy
			send(2001, a.session, a.user, a.key, (byte) 1,
					1L, "Stand-in", status, (byte) 2,
					1L, "Line 1", status,
					2L, "Line 2", status);
		}

		void enterLine(In p) {
			p.l();
			Account a = sessions.get(p.l());
			if (a == null || a.key != p.l()) {
				message("Session expired, please log in again.");
				return;
			}
			send(2003, socket.getLocalAddress().getHostAddress(), socket.getLocalPort());
		}

		void changePassword(In p) {
			Account a = accounts.get(p.str());
			String old = p.str(), now = p.str();
			if (a == null || !a.pass.equals(old)) {
				send(2004, false, "Wrong account or password.");
				return;
			}
			a.pass = now;
			send(2004, true, "Password changed.", now);
		}

		void guest() {
			String user;
			do
				user = "guest" + (1000 + random.nextInt(9000));
			while (accounts.containsKey(user));
			Account a = newAccount(user, String.valueOf(100000 + random.nextInt(900000)));
			newSession(a);
			send(2005, (byte) 1, a.session, a.user, a.pass,
					socket.getLocalAddress().getHostAddress(), socket.getLocalPort(), 1L, 1L);
		}

		/** A fresh session id and key for the account; the old session ends. */
		void newSession(Account a) {
			account = a;
			sessions.remove(a.session);
			a.session = random.nextLong() & Long.MAX_VALUE;
			a.key = random.nextLong() & Long.MAX_VALUE;
			sessions.put(a.session, a);
		}

		void bindGuest(In p) {
			String user = p.str(), pass = p.str(), again = p.str();
			if (account == null || !pass.equals(again) || accounts.containsKey(user)) {
				send(10006, false, account == null ? "Not logged in." : !pass.equals(again)
						? "The passwords differ." : "The name " + user + " is taken.");
				return;
			}
			accounts.remove(account.user);
			account.user = user;
			account.pass = pass;
			accounts.put(user, account);
			send(10006, true, user, pass, role != null ? role.name : user);
		}

		// ---- game role: characters ----

		void gameLogin(In p) {
			long session = p.l();
			Account a = sessions.get(session);
			if (a == null || a.key != p.l())
				message("Session expired, please log in again.");
			else
				roleList(session);
		}

		/** 10013: byte n, then per character long id, name, five look bytes, level, map name. */
		void roleList(long session) {
			Account a = sessions.get(session);
			if (a == null) {
				message("Session expired, please log in again.");
				return;
			}
			account = a;
			a.online = this;
			List<Object> rows = new ArrayList<>();
			for (Role r : a.roles)
				rows.add(new Object[] {r.id, r.name, r.look[0], r.look[1], r.look[2], r.look[3], r.look[4], r.level, MAP_NAME});
			send(10013, (byte) a.roles.size(), rows);
		}

		void createRole(In p) {
			Account a = sessions.get(p.l());
			byte[] look = {p.b(), p.b(), p.b(), p.b(), p.b()};
			String name = p.str();
			String error = a == null ? "Session expired, please log in again."
					: a.roles.size() >= 3 ? "At most three characters."
					: roles.values().stream().anyMatch(r -> r.name.equals(name)) ? "The name " + name + " is taken." : null;
			if (error != null) {
				send(10010, (byte) 2); // neither 0 nor 1: the client stays on the form
				message(error);
				return;
			}
			account = a;
			Role r = new Role();
			r.id = ++nextId;
			r.account = a;
			r.name = name;
			r.look = look;
			for (Goods g : GOODS)
				r.items.add(newItem(g, g.slot() >= 0 ? 1 : 3));
			Item pet = new Item();
			pet.id = ++nextId;
			pet.name = "Little fox";
			pet.count = 1;
			r.pets.add(pet);
			Mail welcome = newMail("Stand-in", "Welcome", "Welcome to the field, " + name + ". A small gift is attached.", 100);
			welcome.system = true;
			r.mail.add(welcome);
			a.roles.add(r);
			roles.put(r.id, r);
			send(10010, (byte) 0);
			roleList(a.session);
		}

		void deleteRole(In p) {
			Role r = roles.get(p.l());
			if (r == null || r.account != account) {
				send(10012, (byte) 0);
				return;
			}
			account.roles.remove(r);
			roles.remove(r.id);
			if (r.guild != null)
				r.guild.members.remove(r);
			send(10012, (byte) 1);
		}

		/**
		 * 10011 carries the player's own record in PetActor.readFull's order; 20006 picks the music
		 * and 10202 puts the player on the map, which starts the client's map load.
		 */
		void enterWorld(In p) {
			Role r = roles.get(p.l());
			if (r == null || r.account != account) {
				message("No such character.");
				return;
			}
			role = r;
			byte[] k = r.look; // race, gender, class, hair, face as chosen at creation
			// uid, slot, level, rank (gender), job (class), gender, element (race), name, flags, then
			// hp, hp, attack, defense, speed, gold, map, tile x, tile y, emblem, icon, title, grade, status
			send(10011, r.id, (short) 0, r.level, k[1], k[2], k[1], k[0], r.name, (byte) 0,
					r.maxHp, r.hp, r.attack, r.defense, r.speed, r.gold,
					r.map, r.x, r.y, (short) 0, "", r.title, (short) 0, (byte) 0);
			send(20006, (byte) 1);
			send(10202, r.map, r.x, r.y);
			stats();
		}

		/** 10030: PetActor.readStats: four shorts, two longs, a byte. */
		void stats() {
			send(10030, (short) role.maxHp, (short) role.hp, (short) role.attack, (short) role.defense,
					(long) role.speed, (long) role.gold, (byte) 0);
		}

		void spendPoints(In p) {
			int total = 0;
			int[] add = new int[5];
			for (int i = 0; i < 5; i++)
				total += add[i] = Math.max(0, p.i());
			if (total > role.freePoints) {
				message("Only " + role.freePoints + " points are free.");
				return;
			}
			for (int i = 0; i < 5; i++)
				role.stats[i] += add[i];
			role.freePoints -= total;
			role.maxHp += 10 * add[3];
			role.attack += 2 * add[0];
			role.defense += 2 * add[3];
			statPage(10014);
		}

		// ---- the map ----

		/** 10049: the tile image ids as big-endian shorts in one blob. */
		void tileIds() {
			ByteArrayOutputStream ids = new ByteArrayOutputStream();
			for (short t : TILES) {
				ids.write(t >> 8);
				ids.write(t);
			}
			send(10049, ids.toByteArray());
		}

		static int tileAt(int col, int row) {
			if (col == 0 || row == 0 || col == COLS - 1 || row == ROWS - 1)
				return 2;
			return row == 8 ? 1 : 0;
		}

		/** 10042: a skipped short, the name, cols, rows, then column-major flags and layer bytes. */
		void mapGrid() {
			List<Object> cells = new ArrayList<>();
			for (int col = 0; col < COLS; col++)
				for (int row = 0; row < ROWS; row++) {
					int t = tileAt(col, row);
					cells.add(new Object[] {(byte) (t == 2 ? 0x80 : 0), (byte) t});
				}
			send(10042, MAP, MAP_NAME, (byte) COLS, (byte) ROWS, cells);
		}

		/** 10201: the portals, then the named places (the NPCs) for the route list. */
		void portals() {
			List<Object> rows = new ArrayList<>();
			for (Portal g : PORTALS)
				rows.add(new Object[] {g.id(), g.x(), g.y(), g.label(), (short) 0});
			rows.add((byte) NPCS.length);
			for (Npc n : NPCS)
				rows.add(new Object[] {n.name(), n.x(), n.y()});
			send(10201, (byte) PORTALS.length, rows);
		}

		/** 10140: Npc(Packet)'s order: group, name, animation, tile, greeting, action, extra, height, level, notice. */
		void npcList() {
			List<Object> rows = new ArrayList<>();
			for (Npc n : NPCS)
				rows.add(new Object[] {n.group(), n.name(), NPC_ANIM, n.x(), n.y(), n.greeting(),
						(byte) 5, (byte) 0, (short) 60, (byte) 0, ""});
			send(10140, (byte) NPCS.length, rows);
		}

		void npcStates() {
			List<Object> rows = new ArrayList<>();
			for (Npc n : NPCS)
				rows.add(new Object[] {n.group(), (byte) 5});
			send(10142, (byte) NPCS.length, rows);
		}

		/** 10050: tile ids are answered with 10041 (tile cache), the rest with 10050 (scene cache). */
		void images(In p) {
			List<Object> tiles = new ArrayList<>(), scenes = new ArrayList<>();
			for (int n = p.b(), i = 0; i < n; i++) {
				short id = p.s();
				int tile = indexOf(TILES, id);
				if (tile >= 0)
					tiles.add(new Object[] {id, png(16, 16, TILE_COLOURS[tile])});
				else
					scenes.add(new Object[] {id, png(32, 48, 0x2e7d32)});
			}
			if (!tiles.isEmpty())
				send(10041, (byte) tiles.size(), tiles);
			send(10050, (byte) scenes.size(), scenes);
		}

		void icons(In p) {
			List<Object> rows = new ArrayList<>();
			int n = p.b();
			for (int i = 0; i < n; i++) {
				short id = p.s();
				rows.add(new Object[] {id, png(24, 24, 0x808080 ^ (id * 0x9e3779 & 0x7f7f7f))});
			}
			send(10051, (byte) n, rows);
		}

		void usePortal(byte id) {
			for (Portal g : PORTALS)
				if (g.id() == id) {
					teleport(MAP, g.toX(), g.toY());
					return;
				}
			teleport(role.map, role.x, role.y); // unknown portal: stay, but let the client load again
		}

		void teleport(short map, byte x, byte y) {
			if (map != MAP || x < 0 || y < 0 || x >= COLS || y >= ROWS || tileAt(x, y) == 2) {
				message("Nobody can stand there.");
				return;
			}
			role.map = map;
			role.x = x;
			role.y = y;
			send(10202, map, x, y);
		}

		/** 10200: a route of one leg, on this map, to the tile asked for. */
		void route(In p) {
			byte kind = p.b();
			if (kind != 0) {
				send(10200, (byte) 0);
				return;
			}
			p.s();
			byte x = p.b(), y = p.b();
			send(10200, (byte) 1, MAP, x, y);
		}

		// ---- NPCs ----

		void npcAction(short group, byte option) {
			Npc npc = lastNpc;
			for (Npc n : NPCS)
				if (n.group() == group)
					npc = n;
			if (npc == null) {
				send(10143, (byte) 4, (byte) 1, "Nobody is here.");
				return;
			}
			lastNpc = npc;
			if (option == 0) { // talk: Npc.handleMessage subtype 1, the options with their numbers
				List<Object> opts = new ArrayList<>();
				for (int i = 0; i < npc.options().length; i++)
					opts.add(new Object[] {npc.options()[i], (byte) (i + 1)});
				send(10143, (byte) 1, false, (byte) -1, npc.name(), npc.greeting(),
						(byte) npc.options().length, opts);
				return;
			}
			switch (npc.group() * 10 + option) {
			case 11:
				role.hp = role.maxHp;
				done("Your wounds are healed: " + role.hp + " HP.");
				stats();
				break;
			case 21:
				buy((short) 1);
				break;
			case 31:
				mailbox();
				break;
			case 32:
				send(10003, (short) 90); // the window where a letter is written
				break;
			case 41:
				if (role.guild != null)
					done("You are already in " + role.guild.name + ".");
				else
					send(10701); // opens the client's guild form; it answers with 10701
				break;
			case 42:
				joinGuild();
				break;
			case 43:
				guildHeader();
				break;
			default:
				done(npc.name() + " has nothing more to say.");
			}
		}

		/** 10143 subtype 2: an alert, then the dialog closes. */
		void done(String text) {
			send(10143, (byte) 2, true, text);
		}

		void buy(short code) {
			Goods g = null;
			for (Goods each : GOODS)
				if (each.code() == code)
					g = each;
			if (g == null || role.gold < g.price()) {
				message(g == null ? "Not for sale." : "Not enough gold.");
				return;
			}
			role.gold -= g.price();
			Item same = null;
			for (Item i : role.items)
				if (i.code == code && i.slot < 0)
					same = i;
			if (same != null && g.slot() < 0)
				same.count++;
			else {
				Item bought = newItem(g, 1);
				bought.slot = -1;
				role.items.add(bought);
			}
			message("Bought " + g.name() + " for " + g.price() + " gold.");
			stats();
		}

		// ---- panels asked for through the text channel ----

		/** "S:5<type>&<code><value>...": the reply is a packet of <type>. */
		void textCommand(String command) {
			if (!command.startsWith("S:5")) {
				message("Unknown command " + command);
				return;
			}
			String[] parts = command.substring(3).split("&");
			int type = Integer.parseInt(parts[0]);
			String arg = parts.length > 1 && parts[1].length() > 1 ? parts[1].substring(1) : "0";
			long who = 0; // "&6<id>": the character a team or trade command is about
			for (int i = 1; i < parts.length; i++)
				if (parts[i].matches("6\\d+"))
					who = Long.parseLong(parts[i].substring(1));
			switch (type) {
			case 10014: case 10032: statPage(type); break;
			case 10038: send(10038, role.name, "Name: " + role.name + "ξTitle: " + role.title
					+ "ξGuild: " + (role.guild != null ? role.guild.name : "-")); break;
			case 10091: mailbox(); break;
			case 10093: readMail(Long.parseLong(arg)); break;
			case 10100: case 10101: case 10111: rolePage(type, Long.parseLong(arg)); break;
			case 10120: invite(who); break;
			case 10121: teamPage(); break;
			case 10123: case 10124: case 10125: case 10127: teamAct(type, who); break;
			case 10204: worldMap(); break;
			case 10220: bag(); break;
			case 10272: send(10272, account.user); break;
			case 10276: send(10276, (byte) 0, ""); break; // no buttons here
			case 10280: openTrade(who); break;
			case 10300: send(10300, (short) 0, (short) 0, (short) 0, (byte) 0); break; // an empty table
			case 10420: send(10420, (byte) 0); break; // no categories
			case 10460: send(10460, (byte) 0); break; // no titles to choose
			case 10463: send(10463, (byte) 0); break;
			case 10464: send(10464, 0, 0, (short) 0, (short) 0, (byte) 0); break; // nothing to fuse
			case 10467: skills(); break;
			case 10500: send(10500, (byte) 1, (byte) 1, (byte) 0); break; // an empty page
			case 10704: guildHeader(); break;
			case 10705: guildMembers(); break;
			case 10708: guildLog(); break;
			case 10726: guildNames(); break;
			case 11104: petPage(); break;
			case 11112: send(11112, (byte) 0, (byte) 0); break; // no pet trades on either side
			case 10017: send(10017, (byte) 0, (byte) 0); break; // no recent companions
			default: send(type);
			}
		}

		/** 10014 (with the numbers) and 10032: GuildPanel.load. */
		void statPage(int type) {
			String text = "HP: " + role.hp + "ξAttack: " + role.attack + "ξDefense: " + role.defense
					+ "ξSpeed: " + role.speed + "ξGold: " + role.gold;
			if (type == 10014)
				send(10014, role.maxHp, role.hp, role.attack, role.defense, role.stats[0], role.stats[1],
						role.stats[2], role.stats[3], role.stats[4], role.freePoints, text);
			else
				send(10032, text);
		}

		/** 10100/10101/10111: GuildPanel.readState, for the role with that id (0: oneself). */
		void rolePage(int type, long id) {
			Role r = roles.getOrDefault(id, role);
			List<Object> f = new ArrayList<>(List.of(r.id, r.name, (byte) 0, NPC_ANIM, r.look[2], false,
					r.level, (byte) 1));
			if (type == 10111)
				f.add(r.freePoints);
			f.addAll(List.of(r.hp, r.maxHp, r.attack, r.defense, r.speed, r.gold, r.look[1]));
			if (type == 10100) {
				for (int s : r.stats)
					f.add(s);
				f.add(r.freePoints);
			}
			f.add("Level: " + r.level + "ξGuild: " + (r.guild != null ? r.guild.name : "-"));
			if (type == 10101) {
				List<Item> worn = new ArrayList<>();
				for (Item i : r.items)
					if (i.slot >= 0)
						worn.add(i);
				for (int k = 0; k < 3; k++) {
					f.add(k < worn.size());
					if (k < worn.size()) {
						Item i = worn.get(k);
						f.addAll(List.of(i.id, i.kind, i.icon, i.name, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0));
					}
				}
				f.addAll(List.of(false, 0L));
			}
			f.add(false);
			send(type, f);
		}

		/** 10220: GuildPanel.readEquipment: 12 equipment slots, the bag in tier 0, no extras. */
		void bag() {
			List<Object> f = new ArrayList<>();
			f.add((byte) 12);
			for (int slot = 0; slot < 12; slot++) {
				Item worn = null;
				for (Item i : role.items)
					if (i.slot == slot)
						worn = i;
				f.add(worn != null);
				if (worn != null)
					f.add(new Object[] {worn.id, worn.icon, worn.name, (byte) 1, (byte) 0});
			}
			f.add((byte) 40);
			List<Item> loose = new ArrayList<>();
			for (Item i : role.items)
				if (i.slot < 0)
					loose.add(i);
			f.add((byte) loose.size());
			for (Item i : loose)
				f.add(new Object[] {i.id, i.kind, i.icon, i.name, (byte) 1, (byte) i.count, (byte) 0, (byte) 0, (byte) 0});
			f.add(new Object[] {(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0}); // tiers 1-4 and extras
			send(10220, f);
		}

		/** 10028: PetActor.readItems, side 0 the bag's usable items, side 1 the skills. */
		void battleLists(byte kind) {
			List<Object> f = new ArrayList<>(List.of(kind, true));
			if (kind == 0 || kind == 2) {
				List<Item> usable = new ArrayList<>();
				for (Item i : role.items)
					if (i.kind == 2)
						usable.add(i);
				f.add((byte) usable.size());
				for (Item i : usable)
					f.add(new Object[] {i.code, true, i.name, "Restores 50 HP.", (byte) 1, (short) i.count});
			}
			if (kind == 1 || kind == 2) {
				f.add((byte) SKILLS.length);
				for (int i = 0; i < SKILLS.length; i++)
					f.add(new Object[] {(short) (i + 1), true, SKILLS[i], "A basic skill.", (byte) 1, (short) 0});
			}
			send(10028, f);
		}

		void skills() {
			List<Object> names = new ArrayList<>(List.of(SKILLS));
			send(10467, (byte) SKILLS.length, names);
		}

		/** 10468: GuildPanel.handleRecordInit for the skill row chosen; three column headers. */
		void records(byte row) {
			String skill = row >= 0 && row < SKILLS.length ? SKILLS[row] : "";
			send(10468, row, skill, role.level, (byte) 0, (byte) 1, "Skill", "Level", "Uses",
					(byte) 1, new Object[] {(long) row + 1, (byte) 0, skill, 0});
		}

		void petList() {
			send(10110, (byte) role.pets.size(), pets(true));
		}

		/** The pets as (id, name) rows, or (name, id, description) rows for the summon list. */
		List<Object> pets(boolean summon) {
			List<Object> rows = new ArrayList<>();
			for (Item pet : role.pets)
				rows.add(summon ? new Object[] {pet.name, pet.id, pet.name + ", level " + pet.count}
						: new Object[] {pet.id, pet.name});
			return rows;
		}

		void rename(In p) {
			p.b();
			byte what = p.b();
			long id = p.l();
			String name = p.str();
			for (Item pet : role.pets)
				if (pet.id == id)
					pet.name = name;
			send(10445, id, what, name);
		}

		/** GuildPanel.readNotice: the item's name and what it is. */
		void itemInfo(int type, long id) {
			for (Role r : roles.values())
				for (Item i : r.items)
					if (i.id == id) {
						send(type, i.name, i.name + " x" + i.count + (i.slot >= 0 ? ", worn" : ", in the bag"));
						return;
					}
			send(type, "Item", "No item has the id " + id + ".");
		}

		/** 11108/11110: GuildPanel.readItemList: the bag as (id, name, count, description). */
		void bagList(int type) {
			List<Object> rows = new ArrayList<>();
			for (Item i : role.items)
				if (i.slot < 0)
					rows.add(new Object[] {i.id, i.name, (byte) i.count, i.name + " from the Trader."});
			send(type, (byte) rows.size(), rows);
		}

		/** 10260: ShopPanel.readItemList3: the goods, bought with 11117. */
		void shop() {
			List<Object> rows = new ArrayList<>();
			for (Goods g : GOODS)
				rows.add(new Object[] {g.code(), g.icon(), g.name() + " (" + g.price() + " gold)", (byte) 1});
			send(10260, (byte) GOODS.length, rows);
		}

		void petPage() {
			List<Object> rows = new ArrayList<>();
			for (Item pet : role.pets)
				rows.add(new Object[] {pet.id, pet.name + "ξLevel " + pet.count});
			send(11104, role.pets.size(), (byte) role.pets.size(), rows, role.hp, role.maxHp);
		}

		/** 10204: WorldMap.load, one node: this map. */
		void worldMap() {
			send(10204, role.map, (byte) 1, (byte) 1, MAP, (byte) 0, (byte) 0, MAP_NAME,
					(short) 100, (short) 80, MAP_NAME, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		}

		// ---- the daily reward, tasks, chat ----

		void claimReward() {
			long wait = role.lastReward + 10 * 60_000 - System.currentTimeMillis();
			if (wait > 0) {
				send(10472, false);
				send(10471, (int) (wait / 60_000) + 1);
				return;
			}
			role.lastReward = System.currentTimeMillis();
			role.gold += 100;
			send(10472, true);
			stats();
		}

		/** 10474: PageMenu.loadPages: title, description, "label,action,argument" per task. */
		void tasks() {
			boolean ready = role.lastReward + 10 * 60_000 <= System.currentTimeMillis();
			send(10474, (byte) 2,
					"Reward", ready ? "A reward is ready." : "Come back later.", "Claim,2,10472",
					"Pets", role.pets.size() + " pets to call.", "Show,2,10110");
		}

		/** 10060 in, 10002 out: byte channel, int time, sender, text, byte priority. */
		void chat(In p) {
			byte channel = p.b();
			String text = p.str();
			long to = channel == 6 ? p.l() : 0;
			List<Conn> all;
			synchronized (conns) {
				all = new ArrayList<>(conns);
			}
			for (Conn c : all)
				if (c.role != null && (to == 0 || c == this || c.role.id == to))
					c.send(10002, channel, 0, role.name, text, (byte) 0); // the int is a reply type for invitations; none here
		}

		// ---- mail ----

		/** 10000: a server menu (ActionMenu.loadFromPacket) listing the letters; each opens 10093. */
		void mailbox() {
			try {
				ByteArrayOutputStream blob = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(blob);
				d.writeByte(0);
				d.writeByte(1);
				d.writeByte(30);
				d.writeUTF("Mailbox");
				d.writeUTF(role.mail.size() + " letters");
				d.writeUTF("L:520");
				d.writeByte(role.mail.size());
				for (Mail m : role.mail) {
					d.writeUTF(m.from + ": " + m.title);
					d.writeUTF("S:510093&6" + m.id);
				}
				d.writeByte(0);
				send(10000, blob.toByteArray());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		/** 10093: the letter; its gold and items go to the reader the first time it is opened. */
		void readMail(long id) {
			Mail m = null;
			for (Mail each : role.mail)
				if (each.id == id)
					m = each;
			if (m == null) {
				message("That letter is gone.");
				return;
			}
			if (!m.claimed) {
				m.claimed = true;
				role.gold += m.money;
				for (Item i : m.items)
					role.items.add(i);
			}
			List<Object> items = new ArrayList<>();
			for (Item i : m.items)
				items.add(new Object[] {i.id, i.kind, (short) i.count, i.name, (byte) 1});
			send(10093, (byte) (m.system ? 1 : 0), m.id, m.from, m.title, m.body, (byte) m.items.size(), items, m.money);
		}

		void sendMail(In p) {
			p.b();
			String to = p.str(), title = p.str(), body = p.str();
			int money = p.i();
			Role target = null;
			for (Role r : roles.values())
				if (r.name.equals(to))
					target = r;
			if (target == null || money < 0 || money > role.gold) {
				message(target == null ? "No character is called " + to + "." : "Not enough gold.");
				return;
			}
			Mail m = newMail(role.name, title, body, money);
			role.gold -= money;
			for (int n = p.b(), k = 0; k < n; k++) {
				p.b();
				long itemId = p.l();
				p.i();
				for (Item i : role.items)
					if (i.id == itemId) {
						role.items.remove(i);
						i.slot = -1;
						m.items.add(i);
						break;
					}
			}
			target.mail.add(m);
			message("Letter sent to " + to + ".");
			stats();
		}

		void deleteMail(In p) {
			p.b();
			long id = p.l();
			boolean gone = role.mail.removeIf(m -> m.id == id);
			message(gone ? "Letter deleted." : "That letter is gone.");
		}

		// ---- guild ----

		void createGuild(String name, String notice) {
			if (role.guild != null || guilds.stream().anyMatch(g -> g.name.equals(name))) {
				message(role.guild != null ? "You are already in a guild." : "The guild " + name + " exists.");
				return;
			}
			Guild g = new Guild();
			g.name = name;
			g.notice = notice;
			g.purpose = "";
			g.leader = role.name;
			guilds.add(g);
			role.guild = g;
			g.members.add(role);
			g.log.add(role.name + "&founded&" + name);
			guildHeader();
		}

		void joinGuild() {
			if (role.guild != null) {
				done("You are already in " + role.guild.name + ".");
				return;
			}
			Guild g = guilds.get(0);
			role.guild = g;
			g.members.add(role);
			g.log.add(role.name + "&joined&" + g.name);
			done("You joined " + g.name + ".");
		}

		/** 10704: GuildPanel.handleHeader: a header and a text; no guild opens the form to found one. */
		void guildHeader() {
			Guild g = role.guild;
			if (g == null) {
				send(10701);
				return;
			}
			send(10704, g.name + " (" + g.members.size() + " members)",
					"Leader: " + g.leader + "ξNotice: " + g.notice + "ξPurpose: " + g.purpose);
		}

		/** 10717: gold given to the guild; the client's 10717 handler would ask again, so a message answers. */
		void contribute(int gold) {
			if (role.guild == null || gold <= 0 || gold > role.gold) {
				message(role.guild == null ? "You are not in a guild." : "You cannot give " + gold + " gold.");
				return;
			}
			role.gold -= gold;
			role.guild.log.add(role.name + "&gave&" + gold + " gold");
			message("You gave " + gold + " gold to " + role.guild.name + ".");
			stats();
		}

		/** 10728 sets the notice, 10730 the purpose. */
		void guildText(int type, String text) {
			Guild g = role.guild;
			if (g == null) {
				message("You are not in a guild.");
				return;
			}
			if (type == 10728)
				g.notice = text;
			else
				g.purpose = text;
			g.log.add(role.name + "&wrote&" + (type == 10728 ? "notice" : "purpose"));
			guildHeader();
		}

		/** 10705: three column names, then one "&"-separated row per member. */
		void guildMembers() {
			Guild g = role.guild;
			List<Role> members = g != null ? g.members : List.of();
			List<Object> rows = new ArrayList<>();
			for (Role r : members)
				rows.add(new Object[] {r.id, r.name + "&" + r.level + "&" + (r.name.equals(g.leader) ? "leader" : "member")});
			send(10705, "Name", "Level", "Rank", (byte) members.size(), rows);
		}

		/** 10708: the guild's log, one page. */
		void guildLog() {
			List<String> log = role.guild != null ? role.guild.log : List.of();
			List<Object> rows = new ArrayList<>();
			for (int i = 0; i < log.size(); i++)
				rows.add(new Object[] {(long) i + 1, log.get(i)});
			send(10708, (byte) 0, (byte) 1, "Who", "Did", "What", (byte) log.size(), rows);
		}

		/** 10422: GuildPanel.readTitles: rank, name, leader, lines. */
		void guildTitles() {
			Guild g = role.guild;
			if (g == null) {
				message("You are not in a guild.");
				return;
			}
			send(10422, (short) (guilds.indexOf(g) + 1), g.name, g.leader, "Notice: " + g.notice + "ξPurpose: " + g.purpose);
		}

		/** 10702: GuildPanel.handleTabRecords: one page of all guilds. */
		void guildList() {
			List<Object> rows = new ArrayList<>();
			for (Guild g : guilds)
				rows.add(new Object[] {(long) guilds.indexOf(g) + 1, g.name + "&" + g.members.size() + "&" + g.leader});
			send(10702, (byte) 0, (byte) 1, "Guild", "Members", "Leader", (byte) guilds.size(), rows);
		}

		void guildNames() {
			List<Object> rows = new ArrayList<>();
			for (Guild g : guilds)
				rows.add(g.name + "ξ" + g.members.size() + " membersξ" + g.leader);
			send(10726, (byte) guilds.size(), rows);
		}

		// ---- another player: in view, team, trade ----

		/** 10020: the player's step; the other character, when it follows the player's team, takes the tile left. */
		void step(byte x, byte y) {
			if (other.team != null && other.team == role.team && other.team.get(0) == role) {
				other.x = role.x;
				other.y = role.y;
			}
			role.x = x;
			role.y = y;
			inView();
		}

		/** 10021: the other character's tile when it is on this map (id, x, y, busy), then no removals. */
		void inView() {
			if (other.map == role.map)
				send(10021, (byte) 1, OTHER_UNIT, other.x, other.y, false, (byte) 0);
		}

		/** 10025/10026: a unit id the client does not know: the other character's record and tile, or gone. */
		void unit(short id) {
			if (id != OTHER_UNIT) {
				send(10244, id); // no such unit in view: remove it
				return;
			}
			byte[] k = other.look;
			// CharacterData.readFull: uid, unit id, name, rank, level, job, gender, element, the
			// animation that follows it (none), icon, title, effect, effect state, experience, tile x, tile y
			send(10022, (byte) 1, other.id, OTHER_UNIT, other.name, k[1], other.level, k[2], k[1], k[0],
					(short) 0, "", other.title, (short) 0, (byte) 0, 0, other.x, other.y);
			inView();
		}

		/** S:510120: an invitation; the other character accepts at once. */
		void invite(long id) {
			Role r = roles.get(id);
			if (r == null || r == role || r.team != null) {
				message(r == null || r == role ? "Nobody to invite." : r.name + " is already in a team.");
				return;
			}
			if (role.team != null && role.team.get(0) != role) {
				message("Only the leader invites.");
				return;
			}
			if (role.team == null)
				role.team = new ArrayList<>(List.of(role));
			role.team.add(r);
			r.team = role.team;
			message(r.name + " joined your team.");
			team();
		}

		/** S:510123 remove, S:510124 disband, S:510125 leave, S:510127 hand over: answered with the team left (10122). */
		void teamAct(int type, long id) {
			List<Role> t = role.team;
			Role r = roles.get(id);
			boolean leader = t != null && t.get(0) == role;
			if (t == null || (type != 10125 && !leader) || ((type == 10123 || type == 10127) && (r == null || r == role || !t.contains(r)))) {
				message(t == null ? "You are not in a team." : !leader ? "Only the leader can do that." : "That character is not in your team.");
				return;
			}
			if (type == 10124) {
				for (Role m : t)
					m.team = null;
				t.clear();
				message("The team is disbanded.");
			} else if (type == 10127) {
				t.remove(r);
				t.add(0, r);
				message(r.name + " leads the team now.");
			} else {
				Role gone = type == 10123 ? r : role;
				t.remove(gone);
				gone.team = null;
				message(gone == role ? "You left the team." : gone.name + " was removed from the team.");
				if (t.size() < 2) {
					for (Role m : t)
						m.team = null;
					t.clear();
				}
			}
			team();
		}

		/** 10122: the team, leader first: uid, look for its portrait, following, hp and mp percent; none when not in one. */
		void team() {
			List<Role> t = role.team != null ? role.team : List.of();
			List<Object> rows = new ArrayList<>();
			for (Role m : t)
				rows.add(new Object[] {m.id, m.level, m.look[1], m.look[2], m.look[1], m.look[0], m != t.get(0),
						(byte) (m.hp * 100 / m.maxHp), (byte) 100});
			send(10122, (byte) t.size(), rows);
		}

		/**
		 * S:510121, the main menu's team button: a server menu (ActionMenu.loadFromPacket, a type 5
		 * list) with the team's members and the others in view; a row's acts append "&6<id>&8<name>".
		 */
		void teamPage() {
			List<Role> rows = new ArrayList<>(role.team != null ? role.team : List.of(role));
			if (!rows.contains(other) && other.map == role.map)
				rows.add(other);
			boolean leader = role.team == null || role.team.get(0) == role;
			try {
				ByteArrayOutputStream blob = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(blob);
				d.writeByte(0);
				d.writeByte(1);
				d.writeByte(5);
				d.writeUTF("Team");
				d.writeUTF(role.team != null ? role.team.size() + " in the team" : "No team");
				d.writeUTF("L:520");
				String[] columns = {"Name", "Level", "Team"};
				d.writeByte(columns.length);
				for (String c : columns) {
					d.writeUTF(c);
					d.writeByte(0);
				}
				String[][] acts = {{"Invite", "S:510120&10"}, {"Hand over", "S:510127&10"}, {"Remove", "S:510123&10"},
						{"Leave", "S:510125&10"}, {"Disband", "S:510124&10"}};
				d.writeByte(acts.length);
				for (String[] a : acts) {
					d.writeUTF(a[0]);
					d.writeUTF(a[1]);
				}
				d.writeByte(rows.size());
				for (Role r : rows) {
					boolean in = role.team != null && role.team.contains(r);
					int mask = r == role ? (in ? (leader ? 0b11000 : 0b01000) : 0) : in ? (leader ? 0b00110 : 0) : leader ? 0b00001 : 0;
					d.writeUTF(r.name + "&" + r.level + "&" + (!in ? "-" : r == role.team.get(0) ? "leader" : "member"));
					d.writeUTF("6" + r.id + "&8" + r.name);
					d.writeInt(mask);
				}
				send(10000, blob.toByteArray());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		/** S:510280: the gold one can offer (10033), the trade window (10280: partner uid, name), the bag for its grid (10222). */
		void openTrade(long id) {
			Role r = roles.get(id);
			if (r == null || r == role || r.map != role.map) {
				message("Nobody to trade with.");
				return;
			}
			trade = new Trade(r);
			send(10033, role.gold, 0, 0);
			send(10280, r.id, r.name);
			List<Object> rows = new ArrayList<>();
			for (Item i : role.items)
				if (i.slot < 0) // GuildPanel.readInventory2's full records: id, count, icon, name, colour, kind, quality, three more
					rows.add(new Object[] {i.id, (byte) i.count, i.icon, i.name, (byte) 1, i.kind, (byte) 1, (byte) 0, (byte) 0, (byte) 0});
			send(10222, (byte) 40, (byte) 0, (byte) rows.size(), rows);
		}

		/**
		 * 10281, GuildPanel.sendMemberAction: 0 offer an item, 1 take it back, 2 offer gold, 3 lock,
		 * 4 trade, 5 cancel; each is answered in GuildPanel.onPetUpdate's layout. The other character
		 * offers half the goods' price in gold, locks when the player does and takes the trade.
		 */
		void tradeAct(In p) {
			byte mode = p.b();
			Trade t = trade;
			if (t == null || mode == 5) {
				trade = null;
				send(10281, (byte) 5);
				return;
			}
			switch (mode) {
			case 0: case 1: {
				long id = p.l();
				byte count = p.b();
				if (mode == 0)
					p.l();
				Item item = null;
				for (Item i : role.items)
					if (i.id == id && i.slot < 0)
						item = i;
				if (item == null || t.locked || count < 1 || count > item.count) {
					message("That cannot be offered now.");
					return;
				}
				if (mode == 0) {
					t.offer.put(item, (int) count);
					send(10281, (byte) 0, role.id, item.id, count, item.icon, item.name, (byte) 1, 0L);
				} else {
					t.offer.remove(item);
					send(10281, (byte) 1, role.id, item.id, count, p.b());
				}
				int worth = 0;
				for (Map.Entry<Item, Integer> e : t.offer.entrySet())
					for (Goods g : GOODS)
						if (g.code() == e.getKey().code)
							worth += g.price() / 2 * e.getValue();
				t.partnerGold = Math.min(worth, t.partner.gold);
				send(10281, (byte) 2, t.partner.id, t.partnerGold);
				break;
			}
			case 2: {
				int gold = p.i();
				if (t.locked || gold < 0 || gold > role.gold) {
					message("You cannot offer " + gold + " gold.");
					return;
				}
				t.gold = gold;
				send(10281, (byte) 2, role.id, gold);
				break;
			}
			case 3:
				t.locked = true;
				send(10281, (byte) 3, role.id);
				send(10281, (byte) 3, t.partner.id);
				break;
			case 4: {
				if (!t.locked || t.gold > role.gold) {
					message("Lock the trade first.");
					return;
				}
				trade = null;
				Role r = t.partner;
				String gave = "";
				for (Map.Entry<Item, Integer> e : t.offer.entrySet()) {
					Item i = e.getKey();
					int n = e.getValue();
					gave += n + " " + i.name + ", ";
					Item moved = i;
					if (n < i.count) {
						i.count -= n;
						moved = new Item();
						moved.id = ++nextId;
						moved.code = i.code;
						moved.icon = i.icon;
						moved.kind = i.kind;
						moved.name = i.name;
						moved.count = n;
					} else
						role.items.remove(i);
					moved.slot = -1;
					Item same = null;
					for (Item each : r.items)
						if (each.code == moved.code && each.slot < 0 && moved.kind == 2)
							same = each;
					if (same != null)
						same.count += n;
					else
						r.items.add(moved);
				}
				role.gold += t.partnerGold - t.gold;
				r.gold += t.gold - t.partnerGold;
				send(10281, (byte) 4, (byte) 0);
				message("Trade with " + r.name + " done: you gave " + gave + t.gold + " gold and got " + t.partnerGold + " gold.");
				stats();
				break;
			}
			default:
				message("Unknown trade step " + mode + ".");
			}
		}
	}

	// ---- helpers ----

	static Account newAccount(String user, String pass) {
		Account a = new Account();
		a.id = ++nextId;
		a.user = user;
		a.pass = pass;
		accounts.put(user, a);
		return a;
	}

	static Mail newMail(String from, String title, String body, int money) {
		Mail m = new Mail();
		m.id = ++nextId;
		m.from = from;
		m.title = title;
		m.body = body;
		m.money = money;
		return m;
	}

	static Item newItem(Goods g, int count) {
		Item i = new Item();
		i.id = ++nextId;
		i.code = g.code();
		i.icon = g.icon();
		i.kind = g.kind();
		i.slot = g.slot();
		i.name = g.name();
		i.count = count;
		return i;
	}

	static int indexOf(short[] list, short value) {
		for (int i = 0; i < list.length; i++)
			if (list[i] == value)
				return i;
		return -1;
	}

	/** Writes one field by its class; arrays and lists are written element by element. */
	static void write(DataOutputStream d, Object f) throws IOException {
		if (f instanceof Byte b)
			d.writeByte(b);
		else if (f instanceof Short s)
			d.writeShort(s);
		else if (f instanceof Integer i)
			d.writeInt(i);
		else if (f instanceof Long l)
			d.writeLong(l);
		else if (f instanceof Boolean z)
			d.writeBoolean(z);
		else if (f instanceof String s)
			d.writeUTF(s);
		else if (f instanceof byte[] blob) {
			d.writeInt(blob.length);
			d.write(blob);
		} else if (f instanceof Object[] fields) {
			for (Object each : fields)
				write(d, each);
		} else if (f instanceof List<?> fields) {
			for (Object each : fields)
				write(d, each);
		} else
			d.writeUTF(""); // null is written as an empty string
	}

	/** A received body, read in the client's write order; reading past its end throws. */
	static final class In {
		final DataInputStream d;

		In(byte[] body) {
			d = new DataInputStream(new java.io.ByteArrayInputStream(body));
		}

		interface Read<T> {
			T from(DataInputStream d) throws IOException;
		}

		<T> T read(Read<T> r) {
			try {
				return r.from(d);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		byte b() { return read(DataInputStream::readByte); }
		short s() { return read(DataInputStream::readShort); }
		int i() { return read(DataInputStream::readInt); }
		long l() { return read(DataInputStream::readLong); }
		String str() { return read(DataInput::readUTF); }
	}

	/** A solid-colour RGB PNG of the given size. */
	static byte[] png(int w, int h, int rgb) {
		try {
			byte[] raw = new byte[h * (1 + 3 * w)];
			for (int y = 0, k = 0; y < h; y++) {
				raw[k++] = 0; // filter: none
				for (int x = 0; x < w; x++, k += 3) {
					raw[k] = (byte) (rgb >> 16);
					raw[k + 1] = (byte) (rgb >> 8);
					raw[k + 2] = (byte) rgb;
				}
			}
			Deflater deflater = new Deflater();
			deflater.setInput(raw);
			deflater.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!deflater.finished())
				z.write(buf, 0, deflater.deflate(buf));
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(png);
			d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(ihdr);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter set, no interlace
			chunk(d, "IHDR", ihdr.toByteArray());
			chunk(d, "IDAT", z.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
