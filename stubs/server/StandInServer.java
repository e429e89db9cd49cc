/*
 * StandInServer: a plain stand-in for the game's server, which can't be had here.
 *
 * One process serves both roles the client connects to: the login server (accounts, server areas
 * and lines) and the game ("line") server (characters, one small map, a few NPCs, items, the shop, the mall,
 * bank, forge, pets, guilds, mail, chat, talents, lists, locks). When the client enters a line, the address given back is this server's own: the host the
 * client reached it by and the port it listens on. Everything lives in memory and is lost at exit.
 * Monsters roam the grass south-west of the road; meeting one starts a battle whose rounds are worked
 * out here from the units' stats. Another character, Rowan, is run here: it joins a team, trades,
 * can be challenged and asks to join each new guild.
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
import java.util.Arrays;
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
		boolean locked; // kept from trade until unlocked with the lock password
		byte plus; // levels the forge has added
		byte refine; // levels refining stones have added
		boolean identified; // equipment comes unidentified until an identify charm is used on it
		byte holes; // holes punched with a diamond drill, up to three
		final Goods[] gems = new Goods[3]; // the gem set in each hole, null while it is empty
		byte grade; // a divine weapon's grade
		int durability = FULL_DURABILITY, cap = FULL_DURABILITY; // equipment's wear: battles lower durability, a repair brings it back to cap
		byte blessings; // each blessing raised the cap a special repair restores by BLESSING
		byte generation = 1; // a pet's: a cub bred here is of the second, which breeds no more
		Item held; // a pet pouch's pet, null while it is empty
		long trainingSince; // a training charm's: when its training began, 0 while it rests
		final List<Item> kept = new ArrayList<>(); // a bag's items, out of the bag's own grid
		final Item[] gear = new Item[3]; // a pet's: what it wears in the pet page's three cells (weapon, armour, collar)
		Role carer; // a pet's: the friend fostering it (11116), null while it is at home
	}

	static final class Mail {
		long id;
		String from, title, body;
		int money;
		boolean system;
		final List<Item> items = new ArrayList<>();
	}

	static final class Guild {
		long id;
		String name, notice, purpose, leader;
		int gold; // gold given by its members: its score in the guild ranking
		final List<Role> members = new ArrayList<>();
		final List<Role> applicants = new ArrayList<>(); // characters who asked to join (10703)
	}

	static final class Role {
		long id;
		Account account;
		String name, title = "";
		byte[] look;
		byte level = 1;
		int maxHp = 120, hp = 100, attack = 12, defense = 6, exp = 0, maxExp = 50, gold = 500, freePoints = 5; // a newcomer is a little hurt; two wins raise the level
		int bank; // gold kept in the bank
		int ingots = 50, tokens = 20; // the mall's moneys: a newcomer's gift, none are paid for (billing answers unpaid)
		final int[] stats = {5, 5, 5, 5, 5};
		short map = 1;
		byte x = 10, y = 8;
		final List<Item> items = new ArrayList<>();
		final List<Item> pets = new ArrayList<>();
		final List<Item> stored = new ArrayList<>(); // items kept in storage
		final List<Item> storedPets = new ArrayList<>(); // pets kept in PET storage (the VIP page's second button)
		final List<Mail> mail = new ArrayList<>();
		Guild guild;
		byte office; // in the guild: an index of OFFICES (the leader is the guild's leader)
		int contribution; // guild points, earned by giving gold (10717), spent in the guild shop
		long lastReward, petOut; // petOut: the id of the pet that fights, 0 while all rest
		long afk; // when auto-hang was switched on, 0 while it is off
		byte quest; // the Postman's quest: 0 not taken, 1 taken, 2 its reward paid
		int beaten; // monsters beaten while the quest is taken
		final byte[][] talents = new byte[TALENT_BRANCHES.length][12]; // level of each talent
		int talentPoints = 2;
		String lockPassword; // null until the character sets one
		final byte[] requests = {0, 0}; // friend and mentor requests: 0 manual, 1 accept, 2 refuse
		final List<Role> friends = new ArrayList<>(), asking = new ArrayList<>(); // asking: whose friend requests wait for its answer
		final List<Plot> plots = new ArrayList<>(List.of(new Plot(0, 0), new Plot(1, CROP_MS[1])));
		final List<Item> market = new ArrayList<>(); // the pet market's stock (window 50), count the level; drawn on first look
		long marketRefresh; // when the market's stock is drawn anew
		final Map<Long, long[]> training = new java.util.LinkedHashMap<>(); // fostering (window 51): pet id -> {start, 0 while ended; ms trained before; hours paid ahead}
		List<Role> team; // leader first, the same list for every member; null outside a team
		boolean away; // a member stepped away from the team (S:510129): it does not follow the leader until it returns (S:510130)
		int steps; // grass tiles walked since the last encounter
		final boolean[] guided = new boolean[8]; // the new player's guide: the kinds of 10007 already sent
		int wins; // battles won
		String sworn; // the name of the brotherhood sworn in a team, null before
		final List<Item> mounts = new ArrayList<>(List.of(newPet("Pony", 1), newPet("Warhorse", 5))); // count: the rider's level needed
		Item riding; // the mount ridden, null on foot
	}

	/** A crop plot (window 63): the crop growing, an index of CROPS (-1 while clear), when it is ripe, and the times each crop was produced there. */
	static final class Plot {
		int crop;
		long ripe;
		final int[] produced = new int[CROPS.length];

		Plot(int crop, long ms) {
			this.crop = crop;
			ripe = System.currentTimeMillis() + ms;
		}
	}

	/** One side's unit in a battle: what BattleController.startBattle reads, and the wire side code (1 or 2). */
	static final class Fighter {
		byte side, slot, type;
		short typeId, face;
		String name;
		int hp, maxHp, attack, defense, gold;
	}

	static final class Battle {
		final List<Fighter> units = new ArrayList<>();
		short turn = 1;
		Role rival; // a duel's other character, who takes the stake when the role loses
		int stake;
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

	/** A lot of the auction house: the item put up (out of its seller's bag), its prices and the highest bid. */
	static final class Lot {
		long id;
		Role seller, bidder;
		Item item;
		byte priceType, hours; // priceType 0 gold, 1 ingots
		int start, buyout, bid; // start -1: buyout only; buyout -1: bids only; bid 0 before the first
		boolean sold; // bought out: the seller collects the price (10347)
	}

	record Npc(short group, String name, byte x, byte y, String greeting, String... options) {}

	record Portal(byte id, byte x, byte y, String label, byte toX, byte toY) {}

	/** power: the HP a kind-2 item restores, or what worn equipment adds to attack (weapon, slot 3) or defense. */
	record Goods(short code, short icon, byte kind, byte slot, String name, int price, int power) {}

	record Monster(short typeId, String name, int hp, int attack, int defense, int gold) {}

	/** A gathering node on the map: its unit id in view, its tile, the goods it gives; back: when it grows again after a gathering. */
	static final class Node {
		final short id;
		final byte x, y;
		final Goods goods;
		long back;

		Node(int id, int x, int y, Goods goods) {
			this.id = (short) id;
			this.x = (byte) x;
			this.y = (byte) y;
			this.goods = goods;
		}
	}

	static final Map<String, Account> accounts = new HashMap<>();
	static final Map<Long, Account> sessions = new HashMap<>();
	static final Map<Long, Role> roles = new HashMap<>();
	static final List<Guild> guilds = new ArrayList<>();
	static final List<Lot> lots = new ArrayList<>();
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
	static final byte LAND_X = 12, LAND_Y = 8; // the road tile the world map's route and travel lead to
	static final int[] TILE_COLOURS = {0x4caf50, 0xc8a165, 0x2b6cb0};
	static final short SCENE = 9101; // one scene object (a tree) drawn from a scene image
	static final short NPC_ANIM = 4001; // an animation the client opens at start-up from its assets
	static final Npc[] NPCS = {
		new Npc((short) 1, "Healer", (byte) 5, (byte) 5, "Hurt? I can help.", "Heal", "Repair gear"),
		new Npc((short) 2, "Trader", (byte) 9, (byte) 5, "Potions, fresh today.", "Buy a potion", "Buy a pet treat", "Buy forge goods", "Auction house",
				"Buy pet keepsakes", "Buy a bag"),
		new Npc((short) 3, "Postman", (byte) 13, (byte) 5, "Letters in, letters out.", "Mailbox", "Write a letter", "Ask for work"),
		new Npc((short) 4, "Guildmaster", (byte) 17, (byte) 5, "Guilds are made here.", "Create a guild", "Join a guild", "My guild"),
	};
	static final Portal[] PORTALS = {
		new Portal((byte) 1, (byte) 2, (byte) 8, "West gate", (byte) 18, (byte) 8),
		new Portal((byte) 2, (byte) 21, (byte) 8, "East gate", (byte) 5, (byte) 8),
	};
	static final Goods[] GOODS = {
		new Goods((short) 1, (short) 1001, (byte) 2, (byte) -1, "Potion", 50, 50),
		new Goods((short) 2, (short) 1002, (byte) 1, (byte) 3, "Wooden sword", 200, 4),
		new Goods((short) 3, (short) 1003, (byte) 1, (byte) 2, "Cloth robe", 150, 3),
		new Goods((short) 4, (short) 1004, (byte) 1, (byte) 3, "Iron sword", 400, 8),
	};
	static final String[] SKILLS = {"Strike", "Guard"};
	static final String[] MEMBER_OPTIONS = {"Guild list", "Give gold", "Edit the notice", "Edit the purpose", // the Guildmaster's, to a member
		"Guild shop", "Guild ranking", "Guardians", "Guild skills"};
	static final String[] OFFICES = {"member", "elder"}; // 10709's list: 0 dismisses from an office
	// The VIP page's buttons (window 15, GuildPanel.handlePointerPress) and which work here: 0 storage (10362), 1 PET storage,
	// 2 bank (10360), 3 shop (10260), 4 a daily gift (10278), 5 this list (10277)
	static final String[] VIP_BUTTONS = {"Pawn from anywhere", "PET storage", "Bank from anywhere", "Shop from anywhere", "Daily gift",
		"Privilege list"};
	static final boolean[] VIP_WORKS = {true, true, true, true, false, true};
	// The guild shop's goods: their price is in contribution.
	static final Goods[] GUILD_GOODS = {
		new Goods((short) 1, (short) 1001, (byte) 2, (byte) -1, "Potion", 30, 50),
		new Goods((short) 5, (short) 1005, (byte) 3, (byte) -1, "Strengthen stone", 100, 0),
	};
	// A guild's guardians: name, what it does, the gold its members must have given before it guards.
	static final String[][] GUARDIANS = {{"Stone lion", "Defense +2", "0"}, {"Jade crane", "HP +20", "500"}};
	// A guild's skill groups: name, what a level does; learning a level costs GUILD_SKILL_COST contribution.
	static final String[][] GUILD_SKILLS = {{"Iron wall", "Defense +1 a level"}, {"Sharp blade", "Attack +1 a level"}};
	static final int GUILD_SKILL_COST = 50;
	static final String[] SKILL_NOTES = {"Hits one enemy half as hard again.", "Restores 20 HP."};
	// What the battle ring reads of each skill: 0 aims at an enemy, 2 at oneself (BattleController.pickSkillTouch).
	static final byte[] SKILL_AIMS = {0, 2};
	static final short MONSTER_ANIM = 3001; // the client's own monster animation (ani/3001.k)
	static final short HIT_ANIM = 4002; // the effect the client plays on a hit (ani/4002.k)
	static final short NODE_ANIM = 5101; // a gathering node (ani/5101.k): a purple square
	static final int ENCOUNTER_STEPS = 6; // grass tiles walked in the monsters' field before one comes out
	static final int FIELD_EAST = 9; // the monsters' field: the grass south of the road, up to this column
	static final Monster[] MONSTERS = {
		new Monster((short) 5001, "Slime", 30, 9, 2, 20),
		new Monster((short) 5002, "Wild boar", 45, 12, 3, 35),
	};
	// Forge materials: a stone adds one level to a piece of equipment, a great stone (two stones combined) two.
	static final Goods STONE = new Goods((short) 5, (short) 1005, (byte) 3, (byte) -1, "Strengthen stone", 0, 0);
	static final Goods GREAT_STONE = new Goods((short) 6, (short) 1006, (byte) 3, (byte) -1, "Great strengthen stone", 0, 0);
	static final Goods PET_FOOD = new Goods((short) 7, (short) 1007, (byte) 2, (byte) -1, "Pet treat", 20, 0); // the Trader's second option
	// The Trader's fifth option: a pet pouch (bag type 2) keeps one pet, a training charm (equipment type 11) trains in the bag
	static final Goods PET_POUCH = new Goods((short) 23, (short) 1023, (byte) 2, (byte) -1, "Pet pouch", 30, 0);
	static final Goods TRAINING_CHARM = new Goods((short) 24, (short) 1024, (byte) 1, (byte) 10, "Training charm", 40, 0);
	// and a pet collar (the bag's PET kind 4), worn in the third cell of a pet's gear (10233, 10234)
	static final Goods PET_COLLAR = new Goods((short) 26, (short) 1026, (byte) 4, (byte) 2, "Pet collar", 20, 0);
	// The Trader's sixth option: a bag (bag type 7) carried in the bag keeps BAG_ROOM items moved into it ("di động")
	static final Goods BAG = new Goods((short) 25, (short) 1025, (byte) 2, (byte) -1, "Cloth bag", 25, 0);
	static final int BAG_ROOM = 2;
	// The other works' materials: a refining stone refines one level, a great one (two combined) two; an identify charm
	// identifies; a drill punches a hole; a gem set in a hole adds its power (a great gem, two combined, twice as much) and a
	// removal charm takes it out again; a divine stone raises a divine blade a grade, a guard charm keeps the blade when that fails.
	static final Goods REFINING_STONE = new Goods((short) 8, (short) 1008, (byte) 3, (byte) -1, "Refining stone", 0, 1);
	static final Goods GREAT_REFINING_STONE = new Goods((short) 9, (short) 1009, (byte) 3, (byte) -1, "Great refining stone", 0, 2);
	static final Goods IDENTIFY_CHARM = new Goods((short) 10, (short) 1010, (byte) 3, (byte) -1, "Identify charm", 0, 0);
	static final Goods DRILL = new Goods((short) 11, (short) 1011, (byte) 3, (byte) -1, "Diamond drill", 0, 0);
	static final Goods GEM = new Goods((short) 12, (short) 1012, (byte) 3, (byte) -1, "Gem", 0, 3);
	static final Goods GREAT_GEM = new Goods((short) 13, (short) 1013, (byte) 3, (byte) -1, "Great gem", 0, 6);
	static final Goods REMOVAL_CHARM = new Goods((short) 14, (short) 1014, (byte) 3, (byte) -1, "Removal charm", 0, 0);
	static final Goods DIVINE_STONE = new Goods((short) 15, (short) 1015, (byte) 3, (byte) -1, "Divine stone", 0, 4);
	static final Goods GUARD_CHARM = new Goods((short) 16, (short) 1016, (byte) 3, (byte) -1, "Guard charm", 0, 0);
	static final Goods DIVINE_BLADE = new Goods((short) 17, (short) 1017, (byte) 1, (byte) 3, "Divine blade", 0, 6);
	// What equipment breaks down into, by the kind chosen (1..3): equipment material, pet equipment material, strengthen stones.
	static final Goods[] BREAKDOWN = {new Goods((short) 18, (short) 1018, (byte) 3, (byte) -1, "Equipment material", 0, 0),
			new Goods((short) 19, (short) 1019, (byte) 3, (byte) -1, "Pet equipment material", 0, 0), STONE};
	// The forge goods and their quality, by which ItemActionMenu puts each into a window's slot: 3, 14, 16, 18, 20
	// and 37 into the material slot, 15, 17, 19, 21, 22 and 38 into the extra one.
	static final Goods[] FORGE_GOODS = {STONE, GREAT_STONE, REFINING_STONE, GREAT_REFINING_STONE, IDENTIFY_CHARM, DRILL, GEM,
			GREAT_GEM, DIVINE_STONE, REMOVAL_CHARM, GUARD_CHARM};
	static final byte[] FORGE_QUALITIES = {16, 18, 14, 14, 3, 20, 37, 37, 3, 15, 17};
	static final Goods IRON_STONE = new Goods((short) 21, (short) 1021, (byte) 3, (byte) -1, "Iron stone", 0, 0); // quality 8: special repair
	static final Goods BLESSING_STONE = new Goods((short) 22, (short) 1022, (byte) 3, (byte) -1, "Blessing stone", 0, 0); // quality 9: blessing
	// The Trader's third option: one set of the works' materials, with a divine blade and the stones of special repair and blessing
	static final Goods[] FORGE_SET = {REFINING_STONE, IDENTIFY_CHARM, DRILL, GEM, REMOVAL_CHARM, DIVINE_STONE, GUARD_CHARM, DIVINE_BLADE,
			IRON_STONE, BLESSING_STONE};
	static final int[] FORGE_SET_COUNTS = {2, 1, 1, 2, 1, 2, 1, 1, 1, 1};
	static final int FORGE_SET_PRICE = 100;
	static final int FORGE_FEE = 20;
	static final int DIVINE_GRADES = 1; // the grades a divine blade takes: an upgrade past them fails (the fee question's chance 0)
	// The forge menu's rows: the work and what it needs, and the argument its "Open" sends (S:510324&1<action>), the action
	// being the number GameCanvas hands the work's window (handleClick's action) and forge() answers
	static final String[][] FORGE_WORKS = {
		{"Strengthen (a stone)", "13"},
		{"Combine stones (two)", "17"},
		{"Refine (a refining stone)", "10"},
		{"Identify (an identify charm)", "11"},
		{"Punch a hole (a diamond drill)", "12"},
		{"Set a gem (a gem)", "14"},
		{"Combine refining stones (two)", "16"},
		{"Combine gems (two)", "18"},
		{"Take out a gem (a removal charm)", "110"},
		{"Break down (equipment)", "19"},
		{"Upgrade a divine blade (a divine stone)", "15"},
		{"Special repair (an iron stone)", "120"}, // 11220, 11222: mendPage
		{"Blessing (a blessing stone)", "122"},
	};
	// Gathering nodes in the grass south-east of the road: a herb gathered goes into the bag, and the
	// node grows again after NODE_REGROW ms. NODE_RANGE: the reach in tiles (CharacterData.readBrief's
	// range byte; the client gathers within 16 px times it); GATHER_MS: the time a gathering takes.
	static final Goods HERB = new Goods((short) 20, (short) 1020, (byte) 3, (byte) -1, "Herb", 0, 0);
	static final Node[] NODES = {new Node(901, 20, 13, HERB), new Node(902, 21, 11, HERB)};
	static final int NODE_RANGE = 3, GATHER_MS = 3000, NODE_REGROW = 20_000;
	// The crop plots (window 63, a page a plot): a new character has two of MAX_PLOTS open, Rice ripe on the first and
	// Herb growing on the second. A plot grows one of CROPS at a time, ripe CROP_MS after it is sown; a harvest gives CROP_YIELD.
	static final Goods RICE = new Goods((short) 30, (short) 1030, (byte) 3, (byte) -1, "Rice", 0, 0);
	static final Goods[] CROPS = {RICE, HERB};
	static final int[] CROP_MS = {30_000, 300_000};
	static final int MAX_PLOTS = 3, CROP_YIELD = 3;
	// The Postman's quest (its scene id in 10164): beat monsters of the field, then claim the reward once.
	static final short QUEST = 1;
	static final int QUEST_MONSTERS = 1, QUEST_GOLD = 150;
	// Equipment wears: a battle costs what is worn BATTLE_WEAR durability. A repair in the bag (10228) brings it back up
	// for REPAIR_PRICE gold a point, the cap worn down by REPAIR_LOSS; a special repair (an iron stone) restores the full
	// cap, a blessing (a blessing stone) raises it by BLESSING; both cost the forge's fee.
	static final int FULL_DURABILITY = 100, BATTLE_WEAR = 10, REPAIR_PRICE = 2, REPAIR_LOSS = 5, BLESSING = 20;
	static final short PET_ICON = 1010; // the fighting pet's portrait on the HUD (11103)
	static final int FUSE_FEE = 100; // fusion's fee, shown on its page (window 53)
	static final short PET_LIFE = 100; // a pet's lifespan, as fusion and breeding show it
	static final String[] TALENT_BRANCHES = {"Might", "Ward"};
	static final String[] RANKINGS = {"Level", "Gold"};
	// Titles a role earns from its state (Session.earned): name, how it is earned; the sworn name is one more
	static final String[][] TITLES = {{"Newcomer", "Every character has it."}, {"Victor", "Win a battle."},
		{"Seasoned", "Reach level 2."}, {"Guild member", "Join a guild."}};
	// One achievement of each of the client's six kinds (window 61): name, what it asks, the goal (Session.progress)
	static final Object[][] ACHIEVEMENTS = {{"Seasoned", "Reach level 5", 5}, {"Victor", "Win 10 battles", 10},
		{"Wealthy", "Carry 1000 gold", 1000}, {"Tamer", "Keep 3 pets", 3}, {"Sworn", "Swear brotherhood with a team mate", 1},
		{"Guild member", "Join a guild", 1}};
	// The auction's durations and their fees in gold (GameConstants.durationOptions, form 12's choice), rows of a page (window 121)
	static final int[] LOT_HOURS = {3, 7, 12, 24, 72}, LOT_FEES = {50, 100, 150, 280, 400};
	static final int LOT_ROWS = 5;
	static final String[] LIST_CATEGORIES = {"DailyξThings to do each day", "GuildξYour guild"};
	// The pet market: a stock of three pets, each level priced at MARKET_PRICE gold, drawn anew every
	// MARKET_REFRESH_MS or sooner for MARKET_REFRESH_INGOTS.
	static final String[] MARKET_PETS = {"Grey wolf", "Sand cat", "River otter", "Hill owl", "Red deer"};
	static final int MARKET_PRICE = 100, MARKET_REFRESH_INGOTS = 10, MARKET_REFRESH_MS = 30 * 60_000;
	// Fostering: a pet in training earns one experience a second, a level needs 10 x its level; claiming
	// pays 75 ingots an hour trained (the client's prompt).
	static final int TRAINING_LEVEL_EXP = 10, TRAINING_HOUR_INGOTS = 75, PET_MAX_LEVEL = 99;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
		Guild founders = new Guild();
		founders.id = ++nextId;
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
		other.items.add(newItem(GOODS[3], 1)); // worn: newItem keeps the goods' slot
		other.items.add(newItem(GOODS[2], 1));
		Lot robe = new Lot(); // Rowan's lot: something to bid on and buy
		robe.id = ++nextId;
		robe.seller = other;
		robe.item = newItem(GOODS[2], 1);
		robe.hours = 3;
		robe.start = 100;
		robe.buyout = 180;
		lots.add(robe);
		other.pets.add(newPet("Vixen", 3)); // the partner's pet in breeding
		other.requests[0] = 1; // Rowan accepts friend requests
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
		Battle battle;
		Item breedPet; // the pet put into breeding's first slot (window 54)
		byte mallTab; // the mall's header tab last listed: tab 3 sells for tokens, the others for ingots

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

		/** 10000: a server menu (ActionMenu.loadFromPacket), its fields written as one blob. */
		void menu(Object... fields) {
			try {
				ByteArrayOutputStream blob = new ByteArrayOutputStream();
				write(new DataOutputStream(blob), fields);
				send(10000, blob.toByteArray());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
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
			case 10020: step(p.b(), p.b()); break; // the step is answered with who is in view
			case 10025: case 10026: unit(p.s()); break;
			case 10245: gather(p.s()); break;
			case 10246: gathered(p.s()); break;
			case 10028: battleLists(p.b()); break;
			case 10071: battleRound(p); break;
			case 10075: p.b(); duel(p.l(), p.i()); break; // the duel's stake form (GameCanvas, dialog mode 4): byte 0, the uid, the stake
			case 10085: challenges(p); break;
			case 10080: battleItems(); break;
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
			case 10094: claimMail(p); break;
			case 10110: petList(); break;
			case 10143: npcAction(p.s(), p.b()); break;
			case 10164: questAct(p.s(), p.b(), p.b()); break; // NpcDialog.sendAction: scene, step, action, then a 0
			case 10146: message("Noted: " + p.str()); break;
			case 10194: swear(p.str()); break;
			case 10200: route(p); break;
			case 10202: usePortal(p.b()); break;
			case 10206: p.b(); teleport((short) p.i(), p.b(), p.b()); break;
			case 10207: send(10207, MAP_NAME); break;
			case 10221: useItem(p); break;
			case 10223: wearOrView(p.l()); break;
			case 10225: unequip(p.b()); break;
			case 10227: drop(p.l()); break;
			case 10228: repair(p.l()); break;
			case 10281: tradeAct(p); break;
			case 10421: events(p.b()); break;
			case 10461: chooseTitle(p.s()); break;
			case 10465: achievementList(p.b()); break;
			case 10466: achievement(p.s()); break;
			case 10468: rankings(p.b(), p.b()); break;
			case 10470: role.requests[0] = p.b(); role.requests[1] = p.b(); break; // the settings page saved; no reply
			case 10472: claimReward(); break;
			case 10474: tasks(); break;
			case 10475: autoHang(); break;
			case 10701: createGuild(p.str(), p.str()); break;
			case 10703: applyToGuild(p.l()); break;
			case 10704: guildHeader(guild(p.l())); break;
			case 10705: p.b(); applications(); break;
			case 10706: case 10707: answerApplication(type == 10706, p.l()); break;
			case 10708: guildMembers(p.b()); break;
			case 10709: offices(p.l()); break;
			case 10710: p.b(); appoint(p.l(), p.b()); break;
			case 10711: p.b(); expel(p.l()); break;
			case 10712: leaveGuild(); break;
			case 10713: viewMember(p.l()); break;
			case 10714: p.b(); handOver(p.l()); break;
			case 10735: guildRanking(p.b()); break;
			case 10737: guildBuy(p.s(), p.b()); break;
			case 10728: case 10730: guildText(type, p.str()); break;
			case 10802: p.b(); message("The GM got your message: " + p.str()); break;
			case 11105: p.b(); marketBuy(p.l()); break;
			case 11106: marketRefresh(); break;
			case 11107: marketView(p.l()); break;
			case 11109: p.b(); storePet(p.l()); break;
			case 11111: unstorePet(p.l()); break;
			case 11113: startTraining(p.l()); break;
			case 11114: p.b(); endTraining(p.l()); break;
			case 11117: p.b(); claimTraining(p.l()); break;
			case 11118: sendBack(p.l()); break;
			case 11119: p.b(); payTraining(p.l(), p.s()); break;
			case 11127: feedPet(p); break;
			case 65533: break; // heartbeat: nothing to answer
			default: lists(type, p);
			}
		}

		/** Panels and lists the client asks for with a request of the same type as the reply. */
		void lists(int type, In p) {
			switch (type) {
			case 10224: itemOrPet(p.l(), p.l()); break;
			case 10236: p.l(); p.l(); itemInfo(type, p.l()); break; // whose item (the pet page: its owner, the pet), then the item
			case 10263: case 10275: shopGood(type, p.s()); break;
			case 10277: privileges(); break;
			case 10725:
				send(type, "Stand-in", "Nothing to show for request " + type + "."); // GuildPanel.readNotice/handleHeader
				break;
			case 10231: if (p.b() == 1) pouchIn(p.l(), p.l()); else send(10231, (byte) role.pets.size(), pets(false)); break; // mode 1: a pet into a pouch
			case 10238: p.b(); pouchOut(p.l()); break;
			case 10237: startCharm(p.l()); break;
			case 10232: endCharm(p.l()); break;
			case 10114: mainPet(p.l()); break;
			case 11121: p.b(); breed(); break;
			case 11122: breedSlot(p.l()); break;
			case 11129: chatPets(); break;
			case 10544: p.l(); ride(p.l()); break;
			case 10233: petGearList(p.l(), p.b()); break;
			case 10234: wearPetGear(p.l(), p.l()); break;
			case 10235: takeOffPetGear(p.l(), p.b()); break;
			case 11108: case 11110: petStorage(type); break;
			case 11225: mailItems(); break; // 1 from a letter's attachment slot, 0 from the chat's "browse": the same list
			case 10260: shop(); break;
			case 10230: p.b(); openBag(p.l()); break;
			case 10229: moveItem(p.l(), p.l()); break;
			case 10265: send(10265, "", 0, 0, 0, (byte) 0); break;
			case 10269: mall(p.b(), p.b()); break;
			case 10268: mallBuy(p.s(), p.b()); break;
			case 10274: recharge(p); break;
			case 10340: ownLots(p.b(), p.b()); break;
			case 10341: consign(p); break;
			case 10342: lotPage(p.b(), p.b()); break;
			case 10348: lotSearch(p.str(), p.i(), p.b(), p.b(), p.b(), p.b()); break;
			case 10343: p.b(); lotInfo(p.l()); break; // a byte, then the lot
			case 10344: p.b(); bid(p.i(), p.l()); break; // the tab, the amount, the lot
			case 10345: p.b(); buyout(p.l()); break; // the tab, the lot
			case 10346: withdraw(p.l()); break;
			case 10347: collect(p.l()); break;
			case 10360: send(10360, role.bank, role.gold); break; // GuildPanel.applyPageSetting: the bank's gold, then the gold carried
			case 10361: bankGold(p.b() != 0, p.i()); break;
			case 10362: storage(); break;
			case 10363: storeItem(p.b() != 0, p.l(), p.b()); break;
			case 10382: case 10385: case 10388: case 10391: case 10394: case 10397: case 10400: case 10403: case 10406:
				send(type, FORGE_FEE, (byte) 100); // GuildPanel.applyLockState: the fee, the chance in percent
				break;
			case 10411: send(10411, FORGE_FEE, divineChance(carried(p.l()))); break;
			case 10381: refine(p.l(), p.l()); break;
			case 10384: identify(p.l(), p.l()); break;
			case 10387: drill(p.l(), p.l()); break;
			case 10390: strengthen(p.l(), p.l()); break;
			case 10393: setGem(p.l(), p.l()); break;
			case 10396: combine(type, p.l(), p.l(), REFINING_STONE, GREAT_REFINING_STONE); break;
			case 10399: combine(type, p.l(), p.l(), STONE, GREAT_STONE); break;
			case 10402: combine(type, p.l(), p.l(), GEM, GREAT_GEM); break;
			case 10405: removeGem(p.l(), p.b(), p.l()); break;
			case 10408: breakDown(p.l(), p.b()); break;
			case 10410: upgradeDivine(p.l(), p.l(), p.l()); break;
			case 11221: case 11223: mend(type == 11223, p.l(), p.l()); break;
			case 10301: learnTalent(p.i()); break;
			case 10302: talentInfo(p.i()); break;
			case 10422: eventPage(p.s()); break;
			case 10423: send(10423, "No help is kept for topic " + p.s() + "."); break;
			case 10444: setLockPassword(p.str(), p.str()); break;
			case 10445: lock(p.b(), p.b(), p.l(), p.str()); break;
			case 10702: guildList(p.b()); break;
			case 11115: fosterFriend(p.l()); break;
			case 11116: foster(p.l(), p.l()); break;
			case 10199: send(10199, (byte) role.friends.size(), friends()); break;
			case 10420: textCommand("S:5" + type); break; // the same lists as through the text channel
			case 10500: production(p.b()); break; // the page asked for: a plot
			case 10501: viewCrop(p.l()); break;
			case 10502: reclaim(p.b()); break;
			case 10503: harvest(p.b(), p.l()); break;
			case 10504: sow(p.l()); break;
			case 10505: clearPlot(p.b()); break;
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
			String user = p.str(), pass = p.str(), name = p.str();
			if (account == null || accounts.containsKey(user)) {
				send(10006, false, account == null ? "Not logged in." : "The name " + user + " is taken.");
				return;
			}
			accounts.remove(account.user);
			account.user = user;
			account.pass = pass;
			accounts.put(user, account);
			if (role != null)
				role.name = name;
			send(10006, true, user, pass, name);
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
			for (Goods g : GOODS) {
				Item i = newItem(g, g.slot() >= 0 ? 1 : 3);
				if (worn(r, i.slot) != null) {
					i.slot = -1; // a spare, carried in the bag: the slot is taken
					i.durability -= 3 * BATTLE_WEAR; // and a little worn
				}
				r.items.add(i);
			}
			r.items.add(newItem(STONE, 3));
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
			for (Guild g : guilds)
				g.applicants.remove(r);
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
			// uid, unit id (its own; 0 is a chat channel's target id), race, rank (gender), job (class), gender,
			// element (race), name, level, then hp, its cap, attack, defense, exp, its cap, map, tile x, tile y, emblem, icon, title, grade, status
			// (the byte PetActor.readFull calls level is the race the character page and the sprite take; flags is the level)
			send(10011, r.id, (short) r.id, k[0], k[1], k[2], k[1], k[0], r.name, r.level,
					r.hp, r.maxHp, r.attack, r.defense, r.exp, r.maxExp,
					r.map, r.x, r.y, (short) 0, "", r.title, (short) 0, (byte) 0);
			send(20006, (byte) 1);
			send(10202, r.map, r.x, r.y);
			stats();
			petOut();
			guide(0, "Welcome, " + r.name + "! Your attributes page shows your free points: spend them there.");
			for (Role asker : r.asking)
				friendQuestion(asker);
		}

		/**
		 * 10007 (GameClient): a step of the new player's guide, once per character: kind (0 the
		 * attributes, 3 the talents, ...: the page its OK opens, MessageBox2 operations 15-22), text.
		 */
		void guide(int kind, String text) {
			if (!role.guided[kind]) {
				role.guided[kind] = true;
				send(10007, (byte) kind, text);
			}
		}

		/**
		 * 10030: PetActor.readStats: four shorts (HP, its cap, ...), two longs (the experience and its
		 * cap: the Stats page's bar), the level; then 10033: PetActor.readPetPoints: the gold carried (the
		 * cap of the duel stake, a letter's gold, ...), the ingots and tokens the mall sells for.
		 */
		void stats() {
			send(10030, (short) role.hp, (short) role.maxHp, (short) role.attack, (short) role.defense,
					(long) role.exp, (long) role.maxExp, role.level);
			send(10033, role.gold, role.ingots, role.tokens);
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

		/**
		 * 10020: the role stands on a new tile, answered with who is in view; the other character, when it
		 * follows the player's team, takes the tile left; walking the monsters' field (the grass
		 * south-west of the road) long enough meets one.
		 */
		void step(byte x, byte y) {
			if (other.team != null && other.team == role.team && other.team.get(0) == role && !other.away) {
				other.x = role.x;
				other.y = role.y;
			}
			role.x = x;
			role.y = y;
			inView();
			if (role.level > 1) // the first step after the first level up: the battle's victory notice has taken the prompt's place until then
				guide(3, "Level " + role.level + "! Your talents page shows what you can learn.");
			if (battle == null && y > 8 && x <= FIELD_EAST && tileAt(x, y) == 0 && ++role.steps >= ENCOUNTER_STEPS) {
				role.steps = 0;
				encounter();
			}
		}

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
				List<String> options = new ArrayList<>(List.of(npc.options()));
				if (npc.group() == 4 && role.guild != null)
					options.addAll(List.of(MEMBER_OPTIONS));
				List<Object> opts = new ArrayList<>();
				for (int i = 0; i < options.size(); i++)
					opts.add(new Object[] {options.get(i), (byte) (i + 1)});
				send(10143, (byte) 1, false, (byte) -1, npc.name(), npc.greeting(),
						(byte) options.size(), opts);
				return;
			}
			if (npc.group() == 4) {
				guildmaster(option);
				return;
			}
			switch (npc.group() * 10 + option) {
			case 11:
				role.hp = role.maxHp;
				done("Your wounds are healed: " + role.hp + " HP.");
				stats();
				break;
			case 12: // the bag in its repair mode
				bag(10239);
				break;
			case 21:
				buy((short) 1, 1);
				break;
			case 22:
				buy(PET_FOOD.code(), 1);
				break;
			case 23:
				buyForgeSet();
				break;
			case 24:
				auctionMenu();
				break;
			case 25:
				buyKeepsakes();
				break;
			case 26:
				buyBag();
				break;
			case 31:
				mailbox();
				break;
			case 32:
				send(10003, (short) 90); // the window where a letter is written
				break;
			case 33:
				questPage(null);
				break;
			default:
				done(npc.name() + " has nothing more to say.");
			}
		}

		/** The Guildmaster's options: its own three, then MEMBER_OPTIONS to a member. */
		void guildmaster(byte option) {
			switch (option) {
			case 1:
				if (role.guild != null)
					done("You are already in " + role.guild.name + ".");
				else
					send(10701); // opens the client's guild form; it answers with 10701
				break;
			case 2: case 4: // the guild list (window 39), whose rows offer to apply (10703)
				guildList((byte) 0);
				break;
			case 3:
				guildHeader(role.guild);
				break;
			case 5: // GameClient 10717: the most that can be given; the client asks how much and sends it back
				send(10717, role.gold);
				break;
			case 6: case 7: // GameClient 10728/10730: a confirmation, then the form that sends the text back
				send(option == 6 ? 10728 : 10730);
				break;
			case 8:
				guildShop();
				break;
			case 9:
				guildRanking((byte) 0);
				break;
			case 10:
				guardians();
				break;
			case 11:
				guildSkills();
				break;
			default:
				done("The Guildmaster has nothing more to say.");
			}
		}

		/**
		 * 10164, NpcDialog.parseState state 1 (window 24): scene, the role's step, a flag, the state,
		 * an optional note, then the quest's title, description and target, and its rows, each a
		 * label and the action a second tap sends back (0 leave, 1 take, 2 claim). The window draws
		 * description and target in the colour their "|NN" code sets (Painter.drawColoredText).
		 */
		void questPage(String note) {
			String target = role.quest == 2 ? "|04Done: the reward is paid."
					: "|04Target: beat " + QUEST_MONSTERS + " monster of the field (" + Math.min(role.beaten, QUEST_MONSTERS) + "/" + QUEST_MONSTERS + ")";
			List<Object> rows = new ArrayList<>();
			if (role.quest == 0)
				rows.add(new Object[] {"Take the work", (byte) 1});
			else
				rows.add(new Object[] {"Claim the reward", (byte) 2});
			rows.add(new Object[] {"Leave", (byte) 0});
			send(10164, QUEST, role.quest, (byte) 0, (byte) 1, note != null, note != null ? note : List.of(), "Clear the road",
					"|01Monsters in the grass south-west of the road scare the letter carriers. Beat one and come back: "
							+ QUEST_GOLD + " gold and a potion.", target, (byte) rows.size(), rows);
		}

		/**
		 * 10164 in: a row's action on the quest. The role's own step decides, not the one sent back: the
		 * work is taken once, and the reward is paid once the target is met; a claim before, or a
		 * second one, is refused (state 4, subtype 1: a message, the window stays). Leave closes (state 3).
		 */
		void questAct(short scene, byte step, byte action) {
			if (scene != QUEST || action == 0) {
				send(10164, scene, step, (byte) 0, (byte) 3, false);
				return;
			}
			if (action == 1 && role.quest == 0) {
				role.quest = 1;
				role.beaten = 0;
				questPage("Work taken: beat a monster of the field.");
			} else if (action == 2 && role.quest == 1 && role.beaten >= QUEST_MONSTERS) {
				role.quest = 2;
				role.gold += QUEST_GOLD;
				give(GOODS[0], 1);
				questPage("Reward: " + QUEST_GOLD + " gold and a Potion.");
				stats();
			} else
				send(10164, QUEST, role.quest, (byte) 0, (byte) 4, false, (byte) 1,
						role.quest == 2 ? "The reward has been paid already." : role.quest == 0 ? "Take the work first."
								: "Not yet: " + role.beaten + "/" + QUEST_MONSTERS + " monsters beaten.");
		}

		/** 10143 subtype 2: an alert, then the dialog closes. */
		void done(String text) {
			send(10143, (byte) 2, true, text);
		}

		void buy(short code, int n) {
			Goods g = goods(code);
			if (g == null || g.price() == 0 || n <= 0 || role.gold < g.price() * n) {
				message(g == null || g.price() == 0 || n <= 0 ? "Not for sale." : "Not enough gold.");
				return;
			}
			role.gold -= g.price() * n;
			give(g, n);
			message("Bought " + n + " " + g.name() + " for " + g.price() * n + " gold.");
			stats();
		}

		/** The Trader's third option: one set of the forge's materials (FORGE_SET) for FORGE_SET_PRICE gold. */
		void buyForgeSet() {
			if (role.gold < FORGE_SET_PRICE) {
				message("The forge goods cost " + FORGE_SET_PRICE + " gold.");
				return;
			}
			role.gold -= FORGE_SET_PRICE;
			for (int k = 0; k < FORGE_SET.length; k++)
				give(FORGE_SET[k], FORGE_SET_COUNTS[k]);
			message("Bought the forge goods for " + FORGE_SET_PRICE + " gold.");
			stats();
		}

		/** The Trader's fifth option: a pet pouch, one item each as it keeps its own pet, a training charm and a pet collar. */
		void buyKeepsakes() {
			int price = PET_POUCH.price() + TRAINING_CHARM.price() + PET_COLLAR.price();
			if (role.gold < price) {
				message("A pouch, a charm and a collar cost " + price + " gold.");
				return;
			}
			role.gold -= price;
			role.items.add(newItem(PET_POUCH, 1));
			give(TRAINING_CHARM, 1);
			give(PET_COLLAR, 1);
			message("Bought a " + PET_POUCH.name() + ", a " + TRAINING_CHARM.name() + " and a " + PET_COLLAR.name() + " for " + price + " gold.");
			stats();
		}

		/** The Trader's sixth option: a bag, one item each as it keeps its own items. */
		void buyBag() {
			if (role.gold < BAG.price()) {
				message("A " + BAG.name() + " costs " + BAG.price() + " gold.");
				return;
			}
			role.gold -= BAG.price();
			role.items.add(newItem(BAG, 1));
			message("Bought a " + BAG.name() + " for " + BAG.price() + " gold.");
			stats();
		}

		/** n of the goods into the bag: a stackable joins its stack, equipment comes one item each. */
		void give(Goods g, int n) {
			Item same = null;
			for (Item i : role.items)
				if (i.code == g.code() && i.slot < 0)
					same = i;
			if (same != null && g.slot() < 0)
				same.count += n;
			else if (g.slot() < 0) {
				Item bought = newItem(g, n);
				role.items.add(bought);
			} else
				for (int k = 0; k < n; k++) {
					Item bought = newItem(g, 1);
					bought.slot = -1;
					role.items.add(bought);
				}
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
			case 10102: petMenu(); break;
			case 10103: case 10104: case 10108: petAct(type, Long.parseLong(arg), parts.length > 2 ? parts[2].substring(1) : ""); break;
			case 10113: send(10113, (byte) role.pets.size(), pets(false)); break; // the fusion page (window 53)
			case 11121: breedPage(); break;
			case 10540: mountMenu(); break;
			case 10546: mountPage(Long.parseLong(arg)); break;
			case 10543: mountItems(); break;
			case 10120: invite(who); break;
			case 10121: teamPage(); break;
			case 10123: case 10124: case 10125: case 10127: teamAct(type, who); break;
			case 10194: swear(""); break; // the team page's Swear row: the form for the brotherhood's name
			case 10129: case 10130: stepAway(type == 10129); break;
			case 10204: worldMap(); break;
			case 10205: teleport(Short.parseShort(parts[2].substring(1)), LAND_X, LAND_Y); break; // "&10&7<map>": travel there, as through a gate
			case 10220: bag(10220); break;
			case 10340: ownLots((byte) 0, (byte) 1); break;
			case 10342: lotPage((byte) 0, (byte) 1); break;
			case 10349: send(10349); break; // GuildPanel.resetState2: the bag in consign mode
			case 10262: shopTrade(parts); break;
			case 10267: mall(Byte.parseByte(arg), Byte.parseByte(parts[2].substring(1))); break;
			case 10270: send(10273, (byte) 1, (short) 0, "Prepaid card", (byte) 0, 0); break; // the card recharge form, one kind of card
			case 10272: send(10272, account.user); break;
			case 10276: vipButtons(); break;
			case 10280: openTrade(who); break;
			case 10076: duel(who, 0); break; // the player menu's "PK": fought as the duel is, without a stake
			case 10185: skillList(); break;
			case 10203: lockMenu(); break;
			case 10300: talents(); break;
			case 10324: if (arg.equals("20") || arg.equals("22")) mendPage(arg.equals("22")); else forge(parts.length > 1 ? Byte.parseByte(arg) : -1); break; // "&10" opens refine (action 0), not the menu
			case 10420: listCategories(); break;
			case 10440: itemLocks(); break;
			case 10441: petLocks(); break;
			case 10442: send(10442, role.lockPassword != null); break; // a set password must be given again to change it
			case 10460: titles(); break;
			case 10463: conditions(); break;
			case 10464: achievements(); break;
			case 10467: send(10467, (byte) RANKINGS.length, List.of(RANKINGS)); break; // the rankings, then 10468 for one
			case 10500: production(Integer.parseInt(arg)); break; // "&11": the first plot
			case 10704: guildHeader(role.guild); break;
			case 10705: applications(); break;
			case 10708: guildMembers((byte) 0); break;
			case 10726: guildNames(); break;
			case 11104: petPage(); break;
			case 11112: fosterPage(); break;
			case 10017: playerPage(who); break;
			case 10180: if (parts[1].startsWith("6")) askFriend(who); else answerFriend(Byte.parseByte(arg), who); break; // a request, or the answer to one (friendQuestion)
			default: send(type);
			}
		}

		/** 10014 (with the numbers) and 10032: GuildPanel.load. */
		void statPage(int type) {
			String text = "HP: " + role.hp + "ξAttack: " + role.attack + "ξDefense: " + role.defense
					+ "ξExp: " + role.exp + "ξGold: " + role.gold;
			if (type == 10014) // HP first, then its cap, as 10011 and 10030
				send(10014, role.hp, role.maxHp, role.attack, role.defense, role.stats[0], role.stats[1],
						role.stats[2], role.stats[3], role.stats[4], role.freePoints, text);
			else
				send(10032, text);
		}

		/** 10100/10101/10111: GuildPanel.readState, for the role or the pet (Rowan's too) with that id (0: oneself). */
		void rolePage(int type, long id) {
			Role r = roles.getOrDefault(id, role);
			Item pet = anyPet(id);
			// the origin (GuildPanel.hasAction: 0 wild, 1 first, 2 second generation): a pet's opens its gear cells' "xem" (10236)
			List<Object> f = new ArrayList<>(List.of(pet != null ? pet.id : r.id, pet != null ? pet.name : r.name,
					pet != null ? pet.generation : (byte) 0, NPC_ANIM, r.look[2], false, pet != null ? (byte) pet.count : r.level, (byte) 1));
			if (type == 10111)
				f.add(r.freePoints);
			f.addAll(List.of(r.hp, r.maxHp, r.attack, r.defense, r.exp, r.maxExp, r.look[1]));
			if (type == 10100) {
				for (int s : r.stats)
					f.add(s);
				f.add(r.freePoints);
			}
			// the pet page (window 82) reads five "label: number" lines
			f.add(pet != null ? "Level: " + pet.count + "ξHP: " + 40 * pet.count + "ξAttack: " + 6 * pet.count
					+ "ξDefense: " + 3 * pet.count + "ξFighting: " + (role.petOut == pet.id ? 1 : 0)
					: "Level: " + r.level + "ξGuild: " + (r.guild != null ? r.guild.name : "-"));
			if (type == 10101) { // a pet's gear, a role's first three worn; hasExtra (with the owner) lets the owner change a pet's
				List<Item> worn = new ArrayList<>();
				if (pet != null)
					worn.addAll(Arrays.asList(pet.gear));
				else
					for (Item i : r.items)
						if (i.slot >= 0)
							worn.add(i);
				for (int k = 0; k < 3; k++) {
					Item i = k < worn.size() ? worn.get(k) : null;
					f.add(i != null);
					if (i != null)
						f.addAll(List.of(i.id, i.kind, i.icon, i.name, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0));
				}
				f.addAll(List.of(pet(id) != null, pet(id) != null ? role.id : 0L));
			}
			f.add(false);
			send(type, f);
		}

		/**
		 * 10220, and 10239 (the repair mode: "điều chỉnh" sends 10228): GuildPanel.readEquipment: 12
		 * equipment slots, every carried item by tier (kinds as GameConstants.optionLevels), no extras.
		 */
		void bag(int type) {
			List<Object> f = new ArrayList<>();
			f.add((byte) 12);
			for (int slot = 0; slot < 12; slot++) {
				Item worn = null;
				for (Item i : role.items)
					if (i.slot == slot)
						worn = i;
				f.add(worn != null);
				if (worn != null)
					f.add(new Object[] {worn.id, worn.icon, shown(worn, type), (byte) 1, (byte) 0});
			}
			f.add((byte) 40);
			for (byte kind : new byte[] {2, 1, 0, 3, 4}) { // each tier's kind (GameConstants.optionLevels; tier 2, kind 2 again, left empty)
				List<Object> loose = new ArrayList<>();
				for (Item i : role.items)
					if (i.slot < 0 && i.kind == kind)
						loose.add(bagRow(i, type));
				f.add((byte) loose.size());
				f.add(loose);
			}
			f.add((byte) 0); // no extras
			send(type, f);
		}

		/** An item in the bag: id, count, icon, name, colour, type (equipment: its slot + 1; 1: to use), tier, two extras. */
		Object[] bagRow(Item i, int type) {
			return new Object[] {i.id, (byte) i.count, i.icon, shown(i, type), (byte) 1, type(i), tier(i), (byte) 0, (byte) 0};
		}

		/**
		 * The name shown: in the repair mode (10239) equipment's durability follows on the tooltip's next line; a bag's
		 * room always does, as "di động" lists bags by their name up to the "ξ".
		 */
		static String shown(Item i, int type) {
			if (i.code == BAG.code())
				return i.name + "ξ" + i.kept.size() + "/" + BAG_ROOM + " kept";
			return type == 10239 && i.kind == 1 ? i.name + "ξDurability " + i.durability + "/" + i.cap : i.name;
		}

		byte type(Item i) {
			// 13: food, used on a pet chosen from the pet table (10231, then 11127)
			return (byte) (i.kind == 1 ? goods(i.code).slot() + 1 : i.code == PET_FOOD.code() ? 13 : i.code == PET_POUCH.code() ? 2
					: i.code == BAG.code() ? 7 : 1);
		}

		/** The bag's tier: 1 for a pouch holding a pet ("lấy PET ra"), a charm training ("k.thúc tu luyện") or a bag keeping items. */
		static byte tier(Item i) {
			return (byte) (i.held != null || i.trainingSince > 0 || !i.kept.isEmpty() ? 1 : 0);
		}

		/** 10230 (0, bag), "mở": GuildPanel.readBuyList, the time, the bag's room, its items by kind 1 to 4 as the bag's rows, its expiry. */
		void openBag(long id) {
			Item bag = carried(id);
			if (bag == null || bag.code != BAG.code()) {
				message("Only a bag you carry opens.");
				return;
			}
			List<Object> f = new ArrayList<>(List.of(System.currentTimeMillis(), (byte) BAG_ROOM));
			for (byte kind = 1; kind <= 4; kind++) {
				List<Object> rows = new ArrayList<>();
				for (Item i : bag.kept)
					if (i.kind == kind)
						rows.add(bagRow(i, 10230));
				f.add((byte) rows.size());
				f.add(rows);
			}
			f.add("never");
			send(10230, f);
		}

		/**
		 * 10229 (item, bag), "di động": the item into a carried bag, or with bag 0 out of the open bag into the bag;
		 * the bag again (10220) and, when it came out of a bag, that bag's page (10230). A full bag takes none.
		 */
		void moveItem(long id, long to) {
			Item i = carried(id), from = null;
			for (Item b : role.items)
				for (Item k : b.kept)
					if (k.id == id) {
						i = k;
						from = b;
					}
			Item bag = to == 0 ? null : carried(to);
			if (i == null || to != 0 && (bag == null || bag.kept.size() >= BAG_ROOM)) {
				message("The " + BAG.name() + " is full.");
				return;
			}
			if (from != null)
				from.kept.remove(i);
			else
				role.items.remove(i);
			if (bag != null)
				bag.kept.add(i);
			else
				role.items.add(i);
			bag(10220);
			if (from != null)
				openBag(from.id);
		}

		/** 10221: a kind-2 item used from the bag heals; 10226 subtype 4 (count) or 2 (gone) answers. */
		void useItem(In p) {
			Item i = carried(p.l());
			if (i == null || i.slot >= 0 || i.kind != 2) {
				message("That cannot be used.");
				return;
			}
			role.hp = Math.min(role.maxHp, role.hp + goods(i.code).power());
			if (--i.count > 0)
				send(10226, (byte) 4, i.id, (byte) i.count);
			else {
				role.items.remove(i);
				send(10226, (byte) 2, i.id);
			}
			message(i.name + " used: " + role.hp + " HP.");
			stats();
		}

		/** 10223: the bag's "trang bị" sends a carried item's id (numbered from 1000), the mall's "xem" a good's code. */
		void wearOrView(long id) {
			if (id < 1000)
				goodInfo((short) id);
			else
				equip(id);
		}

		/** 10224 for a mall good: GuildPanel.readNotice, its name, what it is and its price in the money of the tab last listed. */
		void goodInfo(short code) {
			Goods g = goods(code);
			if (g == null) {
				message("No such good.");
				return;
			}
			send(10224, g.name(), about(g) + "ξPrice: " + g.price() / 10 + (mallTab == 3 ? " tokens" : " ingots"));
		}

		/** 10263 (the shop's "xem" on a good) and 10275 (the guild shop's): GuildPanel.readNotice, the good and its price there. */
		void shopGood(int type, short code) {
			boolean guild = type == 10275;
			for (Goods g : guild ? GUILD_GOODS : GOODS)
				if (g.code() == code) {
					send(type, g.name(), about(g) + "ξPrice: " + g.price() + (guild ? " contribution" : " gold"));
					return;
				}
			message("No such good.");
		}

		/** What a good is, as its page shows it. */
		static String about(Goods g) {
			return g.kind() == 2 ? "Medicine: restores " + g.power() + " HP" : g.kind() == 1
					? (g.slot() == 3 ? "Weapon: attack +" : "Armour: defense +") + g.power() : "Material";
		}

		/** 10223: equipment from the bag is worn, what its slot held goes back to the bag (10226 subtype 0). */
		void equip(long id) {
			Item i = carried(id);
			if (i == null || i.slot >= 0 || i.kind != 1) {
				message("That cannot be worn.");
				return;
			}
			byte slot = goods(i.code).slot();
			Item old = worn(role, slot);
			if (old != null) {
				old.slot = -1;
				gear(old, -1);
			}
			i.slot = slot;
			gear(i, 1);
			send(10226, (byte) 0, (byte) (slot + 1), i.id);
			message(i.name + " worn.");
			stats();
		}

		/** 10225: the worn slot (1-based) is emptied into the bag (10226 subtype 1). */
		void unequip(byte slot) {
			Item i = worn(role, slot - 1);
			if (i == null) {
				message("Nothing is worn there.");
				return;
			}
			i.slot = -1;
			gear(i, -1);
			send(10226, (byte) 1, slot);
			message(i.name + " taken off.");
			stats();
		}

		/** 10227: an item of the bag is thrown away (10226 subtype 2). */
		void drop(long id) {
			Item i = carried(id);
			if (i == null || i.slot >= 0) {
				message("That is not in the bag.");
				return;
			}
			role.items.remove(i);
			send(10226, (byte) 2, i.id);
			message(i.name + " dropped.");
		}

		/**
		 * 10228: equipment of the bag repaired: its durability back up to the cap, worn down by
		 * REPAIR_LOSS, for REPAIR_PRICE gold a point restored. No reader takes a 10228: 10226 subtype 5
		 * (item id, name, tier) renames it with the durability now, a message tells the fee.
		 */
		void repair(long id) {
			Item i = carried(id);
			int cap = i == null ? 0 : Math.max(i.cap - REPAIR_LOSS, i.durability), fee = i == null ? 0 : (cap - i.durability) * REPAIR_PRICE;
			if (i == null || i.kind != 1 || i.durability == i.cap || fee > role.gold) {
				message(i == null || i.kind != 1 ? "That cannot be repaired." : i.durability == i.cap ? i.name + " needs no repair."
						: "The repair costs " + fee + " gold; you carry " + role.gold + ".");
				return;
			}
			role.gold -= fee;
			i.cap = i.durability = cap;
			send(10226, (byte) 5, i.id, shown(i, 10239), (byte) 0);
			message(i.name + " repaired for " + fee + " gold: durability " + i.durability + "/" + i.cap + ".");
			stats();
		}

		Item carried(long id) {
			for (Item i : role.items)
				if (i.id == id)
					return i;
			return null;
		}

		/** A battle fought wears what the role wears. */
		void wear() {
			for (Item i : role.items)
				if (i.slot >= 0)
					i.durability = Math.max(0, i.durability - BATTLE_WEAR);
		}

		/** Worn equipment adds its power to attack (a weapon) or defense; sign -1 takes it off. */
		void gear(Item i, int sign) {
			Goods g = goods(i.code);
			if (g.slot() == 3)
				role.attack += sign * g.power();
			else
				role.defense += sign * g.power();
		}

		/**
		 * 10028: PetActor.readItems: the battle skills, side 0 the role's, side 1 its pet's (no pet
		 * fights here); each id, usable, name, note, aim (SKILL_AIMS) and a value.
		 */
		void battleLists(byte kind) {
			List<Object> f = new ArrayList<>(List.of(kind, true));
			if (kind == 0 || kind == 2) {
				f.add((byte) SKILLS.length);
				for (int i = 0; i < SKILLS.length; i++)
					f.add(new Object[] {(short) (i + 1), true, SKILLS[i], SKILL_NOTES[i], SKILL_AIMS[i], (short) 0});
			}
			if (kind == 1 || kind == 2)
				f.add((byte) 0);
			send(10028, f);
		}

		/** 10000 (ActionMenu.loadFromPacket): a type 5 page, a column header row and one row per skill. */
		void skillList() {
			List<Object> rows = new ArrayList<>();
			for (String skill : SKILLS)
				rows.add(new Object[] {skill + "&" + role.level + "&basic", "", 0});
			menu((byte) 0, (byte) 1, (byte) 5, "Skills", "", "L:520", (byte) 3, "Skill", (byte) 0, "Level", (byte) 0,
					"Kind", (byte) 0, (byte) 0, (byte) SKILLS.length, rows);
		}

		/** 10468: GuildPanel.handleRecordInit: one ranking, every character by level or gold, with one's own place. */
		void rankings(byte kind, byte page) {
			int k = kind >= 0 && kind < RANKINGS.length ? kind : 0;
			List<Role> all = new ArrayList<>(roles.values());
			all.sort((a, b) -> k == 0 ? b.level - a.level : b.gold - a.gold);
			List<Object> rows = new ArrayList<>();
			for (int i = 0; i < all.size() && i < 100; i++) {
				Role r = all.get(i);
				rows.add(new Object[] {r.id, (byte) i, r.name, k == 0 ? (int) r.level : r.gold});
			}
			send(10468, (byte) k, RANKINGS[k], (byte) (all.indexOf(role) + 1), (byte) 0, (byte) 1, "Place", "Name", RANKINGS[k],
					(byte) rows.size(), rows);
		}

		/** 10300: GuildPanel.loadTable: points left, points spent per branch, then each branch's 12 talents. */
		void talents() {
			List<Object> f = new ArrayList<>();
			f.add((short) role.talentPoints);
			for (byte[] branch : role.talents) {
				int spent = 0;
				for (byte level : branch)
					spent += level;
				f.add((short) spent);
			}
			f.add((byte) TALENT_BRANCHES.length);
			for (int b = 0; b < TALENT_BRANCHES.length; b++) {
				f.add(TALENT_BRANCHES[b]);
				f.add((byte) 12);
				for (int t = 0; t < 12; t++)
					f.add(new Object[] {(short) (3000 + b * 12 + t), role.talents[b][t], (byte) 0, canLearn(b, t), b * 12 + t + 1,
							TALENT_BRANCHES[b] + " " + (t + 1) + ": level " + role.talents[b][t] + " of 3"});
			}
			send(10300, f);
		}

		/** A talent below level 3 whose talent above it (three back) is learnt, or one of the first three. */
		boolean canLearn(int branch, int t) {
			return role.talents[branch][t] < 3 && (t < 3 || role.talents[branch][t - 3] > 0);
		}

		/** 10301: a talent point spent on the talent with that id; the table again. */
		void learnTalent(int id) {
			int b = (id - 1) / 12, t = (id - 1) % 12;
			if (id < 1 || b >= TALENT_BRANCHES.length || role.talentPoints <= 0 || !canLearn(b, t)) {
				message(role.talentPoints <= 0 ? "No talent points left." : "That talent cannot be learnt now.");
				return;
			}
			role.talents[b][t]++;
			role.talentPoints--;
			talents();
		}

		/** 10302: GuildPanel.readNotice for one talent. */
		void talentInfo(int id) {
			int b = (id - 1) / 12, t = (id - 1) % 12;
			if (id < 1 || b >= TALENT_BRANCHES.length) {
				send(10302, "Talent", "No talent has the id " + id + ".");
				return;
			}
			send(10302, TALENT_BRANCHES[b] + " " + (t + 1), "Level " + role.talents[b][t] + " of 3. "
					+ (t < 3 ? "Open to learn." : "Needs " + TALENT_BRANCHES[b] + " " + (t - 2) + " first."));
		}

		/** 10420: GuildPanel.readCategories2: kind and "nameξtip" per category; the client then asks 10421 for the first. */
		void listCategories() {
			List<Object> rows = new ArrayList<>();
			for (int i = 0; i < LIST_CATEGORIES.length; i++)
				rows.add(new Object[] {(byte) (i + 1), LIST_CATEGORIES[i]});
			send(10420, (byte) LIST_CATEGORIES.length, rows);
		}

		/** The entries of a list category as event id and "nameξtip", from the character's state. */
		List<Object[]> entries(int kind) {
			long wait = role.lastReward + 10 * 60_000 - System.currentTimeMillis();
			if (kind == 1)
				return List.of(new Object[] {(short) 101, "Daily rewardξ" + (wait > 0 ? "In " + (wait / 60_000 + 1) + " minutes" : "Ready now")},
						new Object[] {(short) 102, "Pet callξ" + role.pets.size() + " pets"});
			if (kind == 2)
				return List.<Object[]>of(new Object[] {(short) 201, (role.guild != null ? role.guild.name : "No guild") + "ξ"
						+ (role.guild != null ? role.guild.members.size() + " members" : "Found one at the Guildmaster")});
			return List.of();
		}

		/** 10421: GuildPanel.readSlotTable: pages, page, then the category's entries. */
		void events(byte kind) {
			List<Object[]> rows = entries(kind);
			send(10421, (byte) 1, (byte) 1, (byte) rows.size(), rows);
		}

		/** 10422: GuildPanel.readTitles (window 64): id, title, a line, then "headlineξfield..." of the entry. */
		void eventPage(short id) {
			for (int kind = 1; kind <= LIST_CATEGORIES.length; kind++)
				for (Object[] e : entries(kind))
					if ((short) e[0] == id) {
						String[] text = ((String) e[1]).split("ξ");
						send(10422, id, text[0], text[1], role.name + "ξLevel " + role.level + "ξGold " + role.gold
								+ "ξGuild " + (role.guild != null ? role.guild.name : "-"));
						return;
					}
			message("No list entry has the id " + id + ".");
		}

		/** 10464: GuildPanel.handleFusion (window 61): points, then done and total for each of the client's six kinds. */
		void achievements() {
			List<Object> rows = new ArrayList<>();
			int done = 0;
			for (int kind = 0; kind < ACHIEVEMENTS.length; kind++) {
				boolean met = progress(kind) >= (int) ACHIEVEMENTS[kind][2];
				done += met ? 1 : 0;
				rows.add(new Object[] {(short) (met ? 1 : 0), (short) 1});
			}
			send(10464, done, ACHIEVEMENTS.length, (short) 0, (short) 0, (byte) rows.size(), rows);
		}

		/** 10465: GuildPanel.handleStatusInit: one page of the kind's achievements as id and "nameξstate". */
		void achievementList(byte kind) {
			if (kind < 0 || kind >= ACHIEVEMENTS.length) {
				send(10465, (byte) 0, (byte) 1, (short) 0, (short) 0, (byte) 0);
				return;
			}
			Object[] a = ACHIEVEMENTS[kind];
			send(10465, (byte) 0, (byte) 1, (short) 0, (short) 0, (byte) 1, (short) (kind * 10 + 1),
					a[0] + "ξ" + Math.min(progress(kind), (int) a[2]) + " of " + a[2]);
		}

		/** 10466: GuildPanel.readNotice: the achievement's name, then what it asks and how far the role is. */
		void achievement(short id) {
			int kind = id / 10;
			if (id % 10 != 1 || kind < 0 || kind >= ACHIEVEMENTS.length) {
				message("No achievement has the id " + id + ".");
				return;
			}
			Object[] a = ACHIEVEMENTS[kind];
			int at = progress(kind), goal = (int) a[2];
			send(10466, (String) a[0], a[1] + ". Progress: " + Math.min(at, goal) + " of " + goal + (at >= goal ? ", done." : "."));
		}

		/** How far the role is towards the achievement of a kind, from its state. */
		int progress(int kind) {
			switch (kind) {
			case 0: return role.level;
			case 1: return role.wins;
			case 2: return role.gold;
			case 3: return role.pets.size();
			case 4: return role.sworn != null ? 1 : 0;
			default: return role.guild != null ? 1 : 0;
			}
		}

		/**
		 * 10463: GuildPanel.handleCategories (window 88): an entry per condition the role is under, its lines split on
		 * "ξ", each line's two columns on "(!)1": auto-hang, the mount ridden, the fighting pet, the guild's guardian, a charm training.
		 */
		void conditions() {
			List<String> rows = new ArrayList<>();
			long now = System.currentTimeMillis();
			if (role.afk > 0)
				rows.add("Auto-hang(!)1" + (60 - (now - role.afk) / 60000) + " minutes left");
			if (role.riding != null)
				rows.add("Riding " + role.riding.name + "(!)1Speed:" + (role.riding.count + 1));
			if (pet(role.petOut) != null)
				rows.add(pet(role.petOut).name + "(!)1fights at your side");
			String[] guarding = role.guild == null ? null : guardian(role.guild);
			if (guarding != null)
				rows.add(guarding[0] + " guards the guild(!)1" + guarding[1]);
			for (Item i : role.items)
				if (i.trainingSince > 0)
					rows.add(i.name + "(!)1training, " + (now - i.trainingSince) / 1000 + " exp so far");
			send(10463, (byte) rows.size(), rows);
		}

		/** 10460: GuildPanel.handleItems (window 60): the titles the role has earned: id, name, in use, how it was earned. */
		void titles() {
			List<Object[]> rows = new ArrayList<>();
			for (int id = 0; id <= TITLES.length; id++)
				if (earned(id))
					rows.add(new Object[] {(short) id, title(id), title(id).equals(role.title), id < TITLES.length ? TITLES[id][1] : "Sworn in a team."});
			send(10460, (byte) rows.size(), rows);
		}

		/** Whether the role has earned title id: TITLES from its state, the one after them the sworn name. */
		boolean earned(int id) {
			switch (id) {
			case 0: return true;
			case 1: return role.wins > 0;
			case 2: return role.level >= 2;
			case 3: return role.guild != null;
			default: return id == TITLES.length && role.sworn != null;
			}
		}

		String title(int id) {
			return id < TITLES.length ? TITLES[id][0] : role.sworn;
		}

		/** 10461: a title chosen (window 60): the role wears it, 10461 back (unit id, title) sets it over the unit; then the list again. */
		void chooseTitle(short id) {
			if (!earned(id)) {
				message("That title is not yours yet.");
				return;
			}
			role.title = title(id);
			send(10461, (short) role.id, role.title);
			titles();
		}

		/**
		 * 10194: with the other character in the team, an empty 10194 asks for the brotherhood's name
		 * (GameClient, then MenuScreen's form, 2 to 6 characters), which comes back as 10194: it becomes
		 * the role's title (10461).
		 */
		void swear(String name) {
			if (role.team == null || !role.team.contains(other)) {
				message("Swear brotherhood in a team with " + other.name + ".");
				return;
			}
			if (name.isEmpty()) {
				send(10194);
				return;
			}
			name = name.trim();
			if (name.length() < 2 || name.length() > 6) {
				message("A sworn name has 2 to 6 characters.");
				return;
			}
			role.sworn = name;
			role.title = name;
			send(10461, (short) role.id, name);
			message("Sworn with " + other.name + ": " + name + ".");
		}

		/**
		 * 10500: GuildPanel.readCategories (window 63): pages (the open plots), the page, then a row for each crop on
		 * that plot: its id (plot * 10 + crop), name, times produced there and time left.
		 */
		void production(int page) {
			page = Math.max(1, Math.min(page, role.plots.size()));
			Plot plot = role.plots.get(page - 1);
			List<Object> rows = new ArrayList<>();
			for (int k = 0; k < CROPS.length; k++)
				rows.add(new Object[] {page * 10L + k, CROPS[k].name() + (plot.crop == k ? " (growing)" : ""),
						String.valueOf(plot.produced[k]), plot.crop == k ? timeLeft(plot) : "-"});
			send(10500, (byte) role.plots.size(), (byte) page, (byte) rows.size(), rows);
		}

		String timeLeft(Plot plot) {
			long ms = plot.ripe - System.currentTimeMillis();
			return ms > 0 ? (ms + 999) / 1000 + " s" : "ripe";
		}

		/** The plot of a page or of a crop's row id, null past the open ones. */
		Plot plot(long page) {
			return page >= 1 && page <= role.plots.size() ? role.plots.get((int) page - 1) : null;
		}

		/** 10501 (xem): GuildPanel.readNotice for a row's crop on its plot. */
		void viewCrop(long id) {
			Plot plot = plot(id / 10);
			int k = (int) (id % 10);
			if (plot == null || k >= CROPS.length) {
				send(10501, "Crop", "No crop has the id " + id + ".");
				return;
			}
			send(10501, CROPS[k].name(), "Plot " + id / 10 + ": " + (plot.crop != k ? "not sown" : "ripe".equals(timeLeft(plot))
					? "ripe" : "ripe in " + timeLeft(plot)) + ". Produced there " + plot.produced[k] + " times. It grows in "
					+ CROP_MS[k] / 1000 + " s and gives " + CROP_YIELD + " " + CROPS[k].name() + ".");
		}

		/** 10504 (s.dụng): the crop is sown on its plot, if the plot is clear; GuildPanel.readNotice, then the plot's page. */
		void sow(long id) {
			Plot plot = plot(id / 10);
			int k = (int) (id % 10);
			if (plot == null || k >= CROPS.length) {
				send(10504, "Crop", "No crop has the id " + id + ".");
				return;
			}
			if (plot.crop >= 0)
				send(10504, CROPS[k].name(), "Plot " + id / 10 + " grows " + CROPS[plot.crop].name() + ": harvest or clear it first.");
			else {
				plot.crop = k;
				plot.ripe = System.currentTimeMillis() + CROP_MS[k];
				send(10504, CROPS[k].name(), "Sown on plot " + id / 10 + ": ripe in " + timeLeft(plot) + ".");
			}
			production((int) (id / 10));
		}

		/** 10503 (thu hoạch): a ripe crop's yield into the bag, and the plot is clear. */
		void harvest(byte page, long id) {
			Plot plot = plot(page);
			int k = (int) (id % 10);
			if (plot == null || plot.crop != k)
				message("That crop does not grow on plot " + page + ".");
			else if (!"ripe".equals(timeLeft(plot)))
				message("The " + CROPS[k].name() + " on plot " + page + " is ripe in " + timeLeft(plot) + ".");
			else {
				give(CROPS[k], CROP_YIELD);
				plot.produced[k]++;
				plot.crop = -1;
				message("Harvested " + CROP_YIELD + " " + CROPS[k].name() + " into the bag.");
			}
			production(page);
		}

		/** 10502 (khai hoang): a new plot is opened, up to MAX_PLOTS, and its page shown. */
		void reclaim(byte page) {
			if (role.plots.size() >= MAX_PLOTS) {
				message("All " + MAX_PLOTS + " plots are open.");
				production(page);
				return;
			}
			role.plots.add(new Plot(-1, 0));
			message("Plot " + role.plots.size() + " is open: sow a crop on it.");
			production(role.plots.size());
		}

		/** 10505 (xóa): the plot's crop is dug up. */
		void clearPlot(byte page) {
			Plot plot = plot(page);
			if (plot == null || plot.crop < 0)
				message("Plot " + page + " is clear already.");
			else {
				message("Plot " + page + " cleared: its " + CROPS[plot.crop].name() + " is gone.");
				plot.crop = -1;
			}
			production(page);
		}

		void petList() {
			send(10110, (byte) role.pets.size(), pets(true));
		}

		Item pet(long id) {
			for (Item pet : role.pets)
				if (pet.id == id)
					return pet;
			return null;
		}

		/** Any character's pet of that id (Rowan's too), kept in PET storage or not. */
		static Item anyPet(long id) {
			for (Role r : roles.values())
				for (List<Item> pets : List.of(r.pets, r.storedPets))
					for (Item pet : pets)
						if (pet.id == id)
							return pet;
			return null;
		}

		/**
		 * 10000 for "S:510102": a server menu (ActionMenu.loadFromPacket) of one type-5 tab, a table
		 * of the pets under three column heads; a row's chosen option runs its action + "&6<pet id>".
		 * The option mask offers Fight to a resting pet and Rest to the fighting one.
		 */
		void petMenu() {
			List<Object> f = new ArrayList<>(List.of((byte) 0, (byte) 1, (byte) 5, "Pets",
					role.pets.size() + " pets", "L:520", (byte) 3, "Pet", (byte) 0, "Level", (byte) 0, "State", (byte) 0,
					(byte) 7, "View", "S:510100", "Rename", "G:55", "Fight", "S:510103", "Rest", "S:510103",
					"Release", "S:510104", "Fuse", "S:510113", "Breed", "S:511121", (byte) (role.pets.size() + 2)));
			for (Item pet : role.pets) {
				boolean out = role.petOut == pet.id;
				f.addAll(List.of(pet.name + "&" + pet.count + "&" + (out ? "fighting" : "resting"), "6" + pet.id,
						out ? 0b11011 : 0b10111));
			}
			f.addAll(List.of("Fusion&-&-", "0", 0b100000, "Breeding&-&-", "0", 0b1000000)); // the ways into windows 53 and 54
			menu(f);
		}

		/** The pet menu's acts: 10103 fight/rest, 10104 release, 10108 rename (MenuScreen mode 8); then the menu again. */
		void petAct(int type, long id, String name) {
			Item pet = pet(id);
			if (pet == null) {
				message("You have no such pet.");
				return;
			}
			if (type == 10103) {
				role.petOut = role.petOut == id ? 0 : id;
				message(pet.name + (role.petOut == id ? " fights at your side." : " rests."));
			} else if (type == 10104) {
				role.pets.remove(pet);
				if (role.petOut == id)
					role.petOut = 0;
				message(pet.name + " was set free.");
			} else {
				message(pet.name + " is now called " + name + ".");
				pet.name = name;
			}
			petOut();
			petMenu();
		}

		/**
		 * 11103: Selection.readFromPacket, the fighting pet on the HUD (valid, pet id, icon, HP and MP
		 * in percent, a byte); 10107: the creature that follows the role's unit on the map (0: none), its name.
		 */
		void petOut() {
			Item pet = pet(role.petOut);
			if (pet != null)
				send(11103, true, pet.id, PET_ICON, (byte) 100, (byte) 100, (byte) 0);
			else
				send(11103, false);
			send(10107, (short) role.id, pet != null ? MONSTER_ANIM : (short) 0, pet != null ? pet.name : "");
		}

		/**
		 * 10114: GuildPanel.handleSubPet, fusion's main pet (window 53): mode 1 with its creature, points,
		 * the fee, level, lifespan, name, then the empty second slot's points, level and lifespan; mode 0
		 * refuses the fighting pet.
		 */
		void mainPet(long id) {
			Item pet = pet(id);
			if (pet == null || role.petOut == id) {
				send(10114, (byte) 0, pet == null ? "You have no such pet." : pet.name + " is fighting: let it rest first.");
				return;
			}
			send(10114, (byte) 1, MONSTER_ANIM, (short) (40 * pet.count), FUSE_FEE, (byte) pet.count, (int) PET_LIFE, pet.name,
					(short) 0, (byte) 0, 0);
		}

		/** "S:511121": GuildPanel.handleSetup (window 54), the pets that may be put in, then the partner (Rowan), whose pet fills the second slot. */
		void breedPage() {
			breedPet = null;
			send(11121, (byte) role.pets.size(), pets(false), other.id);
		}

		/**
		 * 11122: a pet put into breeding's first slot, answered as GuildPanel.handlePetSlot reads it: the
		 * first slot filled, then the second with Rowan's pet; a cub (second generation) is refused, its slot empty.
		 */
		void breedSlot(long id) {
			Item pet = pet(id);
			if (pet == null || pet.generation > 1) {
				send(11122, true, false);
				message(pet == null ? "You have no such pet." : pet.name + " is a cub: the second generation cannot breed.");
				return;
			}
			breedPet = pet;
			send(11122, true, true, breedRow(pet));
			send(11122, false, true, breedRow(other.pets.get(0)));
		}

		/** A pet in a breeding slot: creature, name, id, points, level, lifespan. */
		Object[] breedRow(Item pet) {
			return new Object[] {MONSTER_ANIM, pet.name, pet.id, (short) (40 * pet.count), (byte) pet.count, PET_LIFE};
		}

		/** 11121 (byte 0): the pets in breeding have a cub, of the second generation; 11123 closes the page. */
		void breed() {
			if (breedPet == null || !role.pets.contains(breedPet)) {
				message("Put a pet in first.");
				return;
			}
			Item cub = newPet(breedPet.name + " cub", 1);
			cub.generation = 2;
			role.pets.add(cub);
			send(11123);
			message(breedPet.name + " and " + other.name + "'s " + other.pets.get(0).name + " had a cub: " + cub.name + ".");
			breedPet = null;
		}

		/** 11127: GuildPanel.sendGrantFlagRequest, an item of the bag fed to a pet: the pet gains a level. */
		void feedPet(In p) {
			long itemId = p.l();
			p.b(); // the item's kind
			Item pet = pet(p.l()), food = null;
			for (Item i : role.items)
				if (i.id == itemId && i.slot < 0)
					food = i;
			if (pet == null || food == null) {
				message(pet == null ? "You have no such pet." : "That item is gone.");
				return;
			}
			if (--food.count > 0)
				send(10226, (byte) 4, food.id, (byte) food.count);
			else {
				role.items.remove(food);
				send(10226, (byte) 2, food.id);
			}
			pet.count++;
			message(pet.name + " ate the " + food.name + ": level " + pet.count + ".");
		}

		/** 10231 mode 1 (pet, pouch): the pet leaves the pet table into the pouch; 10226 subtype 5 gives the pouch tier 1. */
		void pouchIn(long petId, long id) {
			Item pet = pet(petId), pouch = carried(id);
			if (pet != null && role.petOut == petId) {
				message("Let the pet rest before it is kept.");
				return;
			}
			if (pet == null || pouch == null || pouch.code != PET_POUCH.code() || pouch.held != null) {
				message("That pouch holds a pet already.");
				return;
			}
			role.pets.remove(pet);
			pouch.held = pet;
			send(10226, (byte) 5, pouch.id, pouch.name, tier(pouch));
			message(pet.name + " is in the " + pouch.name + ".");
		}

		/** 10238 (0, pouch): its pet back to the pet table, the pouch to tier 0. */
		void pouchOut(long id) {
			Item pouch = carried(id);
			if (pouch == null || pouch.held == null) {
				message("Put a pet in first.");
				return;
			}
			role.pets.add(pouch.held);
			message(pouch.held.name + " is out of the " + pouch.name + ".");
			pouch.held = null;
			send(10226, (byte) 5, pouch.id, pouch.name, tier(pouch));
		}

		/** 10233 (pet, cell), an empty cell or "đổi": GuildPanel.readInventory, the bag's pet gear for that cell (grid 99, "trang bị" sends 10234). */
		void petGearList(long petId, byte cell) {
			List<Object> rows = new ArrayList<>();
			for (Item i : role.items)
				if (i.kind == PET_COLLAR.kind() && goods(i.code).slot() == cell)
					rows.add(new Object[] {i.id, i.kind, i.icon, i.name, (byte) 1, (byte) i.count, (byte) 0, (byte) 0, (byte) 0});
			send(10233, petId, (byte) rows.size(), rows);
		}

		/** 10234 (pet, item): the pet wears it, what it wore in that cell back to the bag; then its gear page again. */
		void wearPetGear(long petId, long id) {
			Item pet = pet(petId), i = carried(id);
			if (pet == null || i == null || i.kind != PET_COLLAR.kind()) {
				message("That is not in the bag.");
				return;
			}
			int cell = goods(i.code).slot();
			role.items.remove(i);
			if (pet.gear[cell] != null)
				role.items.add(pet.gear[cell]);
			pet.gear[cell] = i;
			rolePage(10101, petId);
			message(pet.name + " wears the " + i.name + ".");
		}

		/** 10235 (pet, cell), "bỏ xuống": what the pet wears there back to the bag. */
		void takeOffPetGear(long petId, byte cell) {
			Item pet = pet(petId);
			if (pet == null || cell < 0 || cell > 2 || pet.gear[cell] == null) {
				message("Nothing is worn there.");
				return;
			}
			role.items.add(pet.gear[cell]);
			message(pet.name + " takes off the " + pet.gear[cell].name + ".");
			pet.gear[cell] = null;
			rolePage(10101, petId);
		}

		/** The pets as (id, name) rows, or (name, id, description) rows for the summon list. */
		List<Object> pets(boolean summon) {
			List<Object> rows = new ArrayList<>();
			for (Item pet : role.pets)
				rows.add(summon ? new Object[] {pet.name, pet.id, pet.name + ", level " + pet.count}
						: new Object[] {pet.id, pet.name});
			return rows;
		}

		/** 11129: ChatManager.onPrivateListReceived, the pets a chat line can show: id, name, sex (pets here have none: 1). */
		void chatPets() {
			List<Object> rows = new ArrayList<>();
			for (Item pet : role.pets)
				rows.add(new Object[] {pet.id, pet.name, (byte) 1});
			send(11129, (byte) rows.size(), rows);
		}

		/**
		 * 10000 for "S:510540" (the pet table's second tab): a server menu of the mounts under three column
		 * heads; a row's Info opens its page (10546), Use the grid of mounts to ride (10543).
		 */
		void mountMenu() {
			List<Object> f = new ArrayList<>(List.of((byte) 0, (byte) 1, (byte) 5, "Mounts", role.mounts.size() + " mounts", "L:520",
					(byte) 3, "Mount", (byte) 0, "Level", (byte) 0, "State", (byte) 0,
					(byte) 2, "Info", "S:510546", "Use", "S:510543", (byte) role.mounts.size()));
			for (Item m : role.mounts)
				f.addAll(List.of(m.name + "&" + m.count + "&" + (role.riding == m ? "ridden" : "stabled"), "6" + m.id, 0b11));
			menu(f);
		}

		/**
		 * 10546: GuildPanel.readStats (window 89): the mount's id, creature, its frame, name, stamina and its
		 * cap, level, experience and its cap, then ten "label:number" lines for the page's frames and a note.
		 */
		void mountPage(long id) {
			Item m = mount(id);
			if (m == null) {
				message("You have no such mount.");
				return;
			}
			int l = m.count;
			send(10546, m.id, MONSTER_ANIM, (byte) 0, m.name, 100, 100, (byte) l, 0, 100,
					"Level:" + l + "ξSpeed:" + (l + 1) + "ξRidden:" + (role.riding == m ? 1 : 0) + "ξAttack:" + 2 * l
					+ "ξDefense:" + 2 * l + "ξHP:" + 20 * l + "ξMP:" + 10 * l + "ξLuck:" + l + "ξStamina:100ξRider level:" + l
					+ "ξ" + m.name + " needs a rider of level " + l + ".");
		}

		/** 10543: GuildPanel.readSkills, the mounts as items of a grid (owner, then id, kind, icon, name, colour, quality, effect, level, slot); s.dụng sends 10544. */
		void mountItems() {
			List<Object> rows = new ArrayList<>();
			for (Item m : role.mounts)
				rows.add(new Object[] {m.id, (byte) 0, PET_ICON, m.name, (byte) 1, (byte) 0, (byte) 0, (byte) m.count, (byte) 0});
			send(10543, role.id, (byte) rows.size(), rows);
		}

		/**
		 * 10544: a mount of the grid used: the role rides it, or gets off the one ridden; 10548 (unit, creature
		 * or 0 on foot, frame) shows it, then the mount menu again. A mount needs a rider of its level.
		 */
		void ride(long id) {
			Item m = mount(id);
			if (m == null || role.level < m.count) {
				message(m == null ? "You have no such mount." : m.name + " needs a rider of level " + m.count + ".");
				return;
			}
			role.riding = role.riding == m ? null : m;
			send(10548, (short) role.id, role.riding != null ? MONSTER_ANIM : (short) 0, (byte) 0);
			message(role.riding != null ? "You ride " + m.name + "." : "You get off " + m.name + ".");
			mountMenu();
		}

		Item mount(long id) {
			for (Item m : role.mounts)
				if (m.id == id)
					return m;
			return null;
		}

		/** GuildPanel.readNotice: the item's name and what it is. */
		void itemInfo(int type, long id) {
			for (Role r : roles.values()) {
				List<Item> all = new ArrayList<>(r.items); // and what its pets wear
				for (Item pet : r.pets)
					for (Item g : pet.gear)
						if (g != null)
							all.add(g);
				for (Item i : all)
					if (i.id == id) {
						send(type, i.name, i.name + " x" + i.count + (i.slot >= 0 || !r.items.contains(i) ? ", worn" : ", in the bag")
								+ (i.kind == 1 ? ", durability " + i.durability + "/" + i.cap : ""));
						return;
					}
			}
			send(type, "Item", "No item has the id " + id + ".");
		}

		/** 10224: an item's "xem" sends (owner, item), a pet's (ActionMenu2 kinds 64, 65, a chat line's) (pet, owner): the pet page as the table's View. */
		void itemOrPet(long first, long second) {
			if (anyPet(first) != null)
				rolePage(10100, first);
			else
				itemInfo(10224, second);
		}

		/**
		 * PET storage, the VIP page's second button: 11108 ("lưu") the pets to keep ("gửi nuôi" sends 11109), 11110 ("lấy ra")
		 * those kept ("nhận" sends 11111); GuildPanel.readItemList: (id, name, level, state), "xem" the pet's page (S:510101).
		 */
		void petStorage(int type) {
			List<Object> rows = new ArrayList<>();
			for (Item pet : type == 11108 ? role.pets : role.storedPets)
				rows.add(new Object[] {pet.id, pet.name, (byte) pet.count, type == 11110 ? "kept" : role.petOut == pet.id ? "fighting" : "resting"});
			send(type, (byte) rows.size(), rows);
		}

		/** 11109 (0, pet): a resting pet into PET storage; then the list again. */
		void storePet(long id) {
			Item pet = pet(id);
			if (pet == null || role.petOut == id) {
				message("Let the pet rest before it is kept.");
				return;
			}
			role.pets.remove(pet);
			role.storedPets.add(pet);
			petStorage(11108);
			message(pet.name + " is kept in PET storage.");
		}

		/** 11111: a kept pet back to the pet table; then the list again. */
		void unstorePet(long id) {
			Item pet = null;
			for (Item kept : role.storedPets)
				if (kept.id == id)
					pet = kept;
			if (pet == null) {
				message("That pet is not kept here.");
				return;
			}
			role.storedPets.remove(pet);
			role.pets.add(pet);
			petStorage(11110);
			message(pet.name + " is back from PET storage.");
		}

		/** 10260: GuildPanel.readItemList3: the goods as "nameξdescription", then the bag below them (10222). */
		void shop() {
			List<Object> rows = new ArrayList<>();
			for (Goods g : GOODS)
				rows.add(new Object[] {g.code(), g.icon(), g.name() + "ξ" + g.price() + " gold", (byte) 1});
			send(10260, (byte) GOODS.length, rows);
			shopBag();
		}

		/** 10222: GuildPanel.readInventory2: the bag, no short records, full ones (id, count, icon, name, colour, kind, type, tier, two extras). */
		void shopBag() {
			List<Object> rows = new ArrayList<>();
			for (Item i : role.items)
				if (i.slot < 0)
					rows.add(new Object[] {i.id, (byte) i.count, i.icon, i.name + "ξsells for " + goods(i.code).price() / 2 + " gold",
							(byte) 1, i.kind, type(i), (byte) 0, (byte) 0, (byte) 0});
			send(10222, (byte) 40, (byte) 0, (byte) rows.size(), rows);
		}

		/** "S:510262&7<code>&1<n>" buys n of the goods, "&6<id>&1<n>" sells n of a bag item for half its price. */
		void shopTrade(String[] parts) {
			char what = parts[1].charAt(0);
			long id = Long.parseLong(parts[1].substring(1));
			int n = Integer.parseInt(parts[2].substring(1));
			if (what == '7')
				buy((short) id, n);
			else {
				Item i = carried(id);
				if (i == null || i.slot >= 0 || n <= 0 || n > i.count) {
					message("That cannot be sold.");
					return;
				}
				int pay = goods(i.code).price() / 2 * n;
				role.gold += pay;
				if ((i.count -= n) == 0)
					role.items.remove(i);
				message("Sold " + n + " " + i.name + " for " + pay + " gold.");
				stats();
			}
			shopBag();
		}

		/**
		 * 10269: GuildPanel.readApplicants, the mall's page: tab, category, goods (code, icon, count, name, colour, shop, price in
		 * the tab's money); then the bag (10222) and the moneys (10033) for its lower grid and counters.
		 */
		void mall(byte tab, byte category) {
			mallTab = tab;
			String money = tab == 3 ? " tokens" : " ingots";
			byte kind = (byte) (category == 0 ? 1 : category == 2 ? 2 : 0); // UiTexts.rewardCategories: equipment, stones, medicine, ...
			List<Object> rows = new ArrayList<>();
			for (Goods g : GOODS)
				if (g.kind() == kind)
					rows.add(new Object[] {g.code(), g.icon(), (byte) 1, g.name() + "ξ" + g.price() / 10 + money, (byte) 1, "Mall", g.price() / 10});
			send(10269, tab, category, (byte) rows.size(), rows);
			shopBag();
			stats();
		}

		/** 10268 (code, count): n of a mall good for the money of the tab last listed; refused beyond what is carried. */
		void mallBuy(short code, int n) {
			Goods g = goods(code);
			int cost = g == null ? 0 : g.price() / 10 * n;
			boolean tokens = mallTab == 3;
			if (cost <= 0 || n <= 0 || cost > (tokens ? role.tokens : role.ingots)) {
				message(cost <= 0 || n <= 0 ? "Not for sale." : "Not enough" + (tokens ? " tokens." : " ingots."));
				return;
			}
			if (tokens)
				role.tokens -= cost;
			else
				role.ingots -= cost;
			give(g, n);
			message("Bought " + n + " " + g.name() + " for " + cost + (tokens ? " tokens." : " ingots."));
			stats();
			shopBag();
		}

		/** 10274: a prepaid card (type, flag, amount, number, the encrypted code, a number); billing is a stand-in that answers unpaid. */
		void recharge(In p) {
			p.b();
			p.b();
			short amount = p.s();
			String number = p.str();
			message("Card " + number + " (" + amount + ") was not paid: no gold added. You have " + role.gold + " gold.");
		}

		/** 10276: GuildPanel.readButtons: which VIP buttons work (VIP_BUTTONS), then text lines. */
		void vipButtons() {
			List<Object> f = new ArrayList<>(List.of((byte) VIP_BUTTONS.length));
			for (boolean works : VIP_WORKS)
				f.add(works);
			f.add(role.name + ": VIPξPawn, PET storage, bank and shop from anywhere");
			send(10276, f);
		}

		/** 10277, the VIP page's last button: GuildPanel.readNotice, the page's privileges and whether each works here. */
		void privileges() {
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < VIP_BUTTONS.length; i++)
				text.append(i > 0 ? "ξ" : "").append(VIP_BUTTONS[i]).append(VIP_WORKS[i] ? ": yes" : ": no");
			send(10277, "VIP privileges", text.toString());
		}

		// ---- the forge ----

		/**
		 * S:510324: with no argument a server menu (ActionMenu.loadFromPacket, one type-5 page) of the
		 * forge's works (FORGE_WORKS); each row's "Open" sends S:510324&1<action>, answered with the work's
		 * window and the items it takes: GuildPanel.readMemberLists' three lists (equipment, materials,
		 * charms) for 10380 (refine, 105), 10383 (identify, 106), 10386 (punch, 107), 10389 (strengthen,
		 * 108), 10392 (set a gem, 109), 10409 (divine blade, 115); readTabs' for 10395, 10398, 10401
		 * (combine refining stones, stones, gems: 110, 111, 112); readItems for 10407 (break down, 114),
		 * readSlots for 10404 (take out a gem, 113).
		 */
		void forge(byte action) {
			switch (action) {
			case 0: forgeLists(10380, i -> true, new Goods[] {REFINING_STONE, GREAT_REFINING_STONE}); break;
			case 1: forgeLists(10383, i -> !i.identified, new Goods[] {IDENTIFY_CHARM}); break;
			case 2: forgeLists(10386, i -> i.holes < 3, new Goods[] {DRILL}); break;
			case 3: forgeLists(10389, i -> true, new Goods[] {STONE, GREAT_STONE}); break;
			case 4: forgeLists(10392, i -> freeHole(i) >= 0, new Goods[] {GEM, GREAT_GEM}); break;
			case 5: forgeLists(10409, i -> i.code == DIVINE_BLADE.code(), new Goods[] {DIVINE_STONE}, GUARD_CHARM); break;
			case 6: forgeLists(10395, i -> false, new Goods[] {REFINING_STONE}); break;
			case 7: forgeLists(10398, i -> false, new Goods[] {STONE}); break;
			case 8: forgeLists(10401, i -> false, new Goods[] {GEM}); break;
			case 9: breakDownList(); break;
			case 10: gemHoles(); break;
			default:
				List<Object> rows = new ArrayList<>();
				for (String[] work : FORGE_WORKS)
					rows.add(new Object[] {work[0] + "&" + FORGE_FEE + " gold", work[1], 1});
				menu((byte) 0, (byte) 1, (byte) 5, "Forge", "Fee " + FORGE_FEE + " gold", "L:520",
						(byte) 2, "Work", (byte) 0, "Fee", (byte) 0, // column heads
						(byte) 1, "Open", "S:510324", // what a row offers
						(byte) rows.size(), rows); // the rows: label, argument, which offers
			}
		}

		/** readMemberLists' lists: the equipment the work takes, the materials, the charms of the extra slot. */
		void forgeLists(int type, java.util.function.Predicate<Item> takes, Goods[] materials, Goods... charms) {
			List<Object> gear = new ArrayList<>(), stuff = new ArrayList<>(), extra = new ArrayList<>();
			for (Item i : role.items)
				if (i.kind == 1 && takes.test(i))
					gear.add(forgeRow(i));
				else if (Arrays.stream(materials).anyMatch(g -> g.code() == i.code))
					stuff.add(forgeRow(i));
				else if (Arrays.stream(charms).anyMatch(g -> g.code() == i.code))
					extra.add(forgeRow(i));
			send(type, (byte) gear.size(), gear, (byte) stuff.size(), stuff, (byte) extra.size(), extra);
		}

		/** 10407: GuildPanel.readItems: the bag's equipment, each with whether gems are set (tier 1: asked first) and the fee. */
		void breakDownList() {
			List<Object> rows = new ArrayList<>();
			for (Item i : role.items)
				if (i.kind == 1 && i.slot < 0) {
					Object[] row = forgeRow(i);
					row[7] = (byte) (Arrays.stream(i.gems).anyMatch(g -> g != null) ? 1 : 0);
					rows.add(new Object[] {row, FORGE_FEE});
				}
			send(10407, (byte) rows.size(), rows);
		}

		/** 10404: GuildPanel.readSlots: the equipment with a gem set, each with its three holes, then the removal charms. */
		void gemHoles() {
			List<Object> gear = new ArrayList<>(), charms = new ArrayList<>();
			for (Item i : role.items)
				if (i.kind == 1 && Arrays.stream(i.gems).anyMatch(g -> g != null))
					gear.add(new Object[] {forgeRow(i), holes(i)});
				else if (i.code == REMOVAL_CHARM.code())
					charms.add(forgeRow(i));
			send(10404, (byte) gear.size(), gear, (byte) charms.size(), charms);
		}

		/** The three holes as readSlots and updateSlot read them: hole (1-based), state (0 none, 1 empty, 2 a gem), the gem. */
		List<Object> holes(Item i) {
			List<Object> f = new ArrayList<>();
			for (int h = 0; h < 3; h++)
				f.add(new Object[] {(byte) (h + 1), (byte) (h >= i.holes ? 0 : i.gems[h] == null ? 1 : 2),
						i.gems[h] != null ? i.gems[h].name() : ""});
			return f;
		}

		/** The first punched hole with no gem, or -1. */
		static int freeHole(Item i) {
			for (int h = 0; h < i.holes; h++)
				if (i.gems[h] == null)
					return h;
			return -1;
		}

		/** One item as readMemberLists and applyEquipState read it: id, owner, count, icon, name, colour, quality, tier. */
		Object[] forgeRow(Item i) {
			byte quality = 0;
			for (int k = 0; k < FORGE_GOODS.length; k++)
				if (FORGE_GOODS[k].code() == i.code)
					quality = FORGE_QUALITIES[k];
			return new Object[] {i.id, "", (byte) i.count, i.icon, i.name + "ξ" + (i.kind == 1 ? forged(i) : "For the forge"),
					(byte) 1, quality, (byte) 0};
		}

		/** What the forge has done to a piece of equipment. */
		static String forged(Item i) {
			StringBuilder s = new StringBuilder("Level +" + i.plus);
			if (i.refine > 0)
				s.append(", refined +").append(i.refine);
			s.append(i.identified ? ", identified" : ", unidentified");
			for (int h = 0; h < i.holes; h++)
				s.append(", hole ").append(h + 1).append(": ").append(i.gems[h] != null ? i.gems[h].name() : "empty");
			if (i.grade > 0)
				s.append(", grade ").append(i.grade);
			return s.toString();
		}

		/** Takes count of a stack from the bag; false when it is not there. */
		boolean useUp(Item stack, int count) {
			if (stack == null || stack.count < count)
				return false;
			stack.count -= count;
			if (stack.count == 0)
				role.items.remove(stack);
			return true;
		}

		/** What the forge adds to worn equipment shows at once in attack (a weapon) or defense. */
		void boost(Item gear, int n) {
			if (gear.slot == 3)
				role.attack += n;
			else if (gear.slot >= 0)
				role.defense += n;
		}

		/**
		 * The checks of a work on a piece of equipment with one material (state: why the item can't take
		 * it, or null); a refusal says why and sends type with false (applyEquipState), else the
		 * material is used up and the fee taken.
		 */
		boolean forgeWork(int type, Item gear, String state, Item stuff, String lacking, Goods... takes) {
			boolean has = stuff != null && Arrays.stream(takes).anyMatch(g -> g.code() == stuff.code);
			String why = gear == null || gear.kind != 1 ? "Put in a piece of equipment." : state != null ? state
					: !has ? lacking : role.gold < FORGE_FEE ? "The fee is " + FORGE_FEE + " gold." : null;
			if (why != null) {
				message(why);
				send(type, false);
				return false;
			}
			useUp(stuff, 1);
			role.gold -= FORGE_FEE;
			return true;
		}

		/** 10381: a refining stone refines the equipment a level (a great one two); 10381 back (applyEquipState) with the item. */
		void refine(long gearId, long stoneId) {
			Item gear = carried(gearId), stone = carried(stoneId);
			if (!forgeWork(10381, gear, null, stone, "You have no refining stone.", REFINING_STONE, GREAT_REFINING_STONE))
				return;
			int step = goods(stone.code).power();
			gear.refine += step;
			boost(gear, step);
			send(10381, true, forgeRow(gear));
			stats();
		}

		/** 10384: an identify charm identifies the equipment; 10384 back with it. */
		void identify(long gearId, long charmId) {
			Item gear = carried(gearId), charm = carried(charmId);
			if (!forgeWork(10384, gear, gear != null && gear.identified ? "It is identified already." : null, charm,
					"You have no identify charm.", IDENTIFY_CHARM))
				return;
			gear.identified = true;
			send(10384, true, forgeRow(gear));
			stats();
		}

		/** 10387: a diamond drill punches a hole (three at most); 10387 back with the item. */
		void drill(long gearId, long drillId) {
			Item gear = carried(gearId), drill = carried(drillId);
			if (!forgeWork(10387, gear, gear != null && gear.holes >= 3 ? "It has three holes already." : null, drill,
					"You have no diamond drill.", DRILL))
				return;
			gear.holes++;
			send(10387, true, forgeRow(gear));
			stats();
		}

		/** 10390: a stone raises the equipment's level; 10390 back (applyEquipState) with the item as it is now. */
		void strengthen(long gearId, long stoneId) {
			Item gear = carried(gearId), stone = carried(stoneId);
			if (!forgeWork(10390, gear, null, stone, "You have no strengthen stone.", STONE, GREAT_STONE))
				return;
			int step = stone.code == GREAT_STONE.code() ? 2 : 1;
			gear.plus += step;
			gear.name = gear.name.replaceAll(" \\+\\d+$", "") + " +" + gear.plus;
			boost(gear, 2 * step);
			send(10390, true, forgeRow(gear));
			stats();
		}

		/** 10393: a gem is set into the first empty hole and adds its power; 10393 back with the item. */
		void setGem(long gearId, long gemId) {
			Item gear = carried(gearId), gem = carried(gemId);
			if (!forgeWork(10393, gear, gear != null && freeHole(gear) < 0 ? "It has no empty hole: punch one first." : null, gem,
					"You have no gem.", GEM, GREAT_GEM))
				return;
			Goods set = goods(gem.code);
			gear.gems[freeHole(gear)] = set;
			boost(gear, set.power());
			send(10393, true, forgeRow(gear));
			stats();
		}

		/** 10396, 10399, 10402: two of a material make one of the greater; type back (applyOptionsState) with it. */
		void combine(int type, long aId, long bId, Goods from, Goods into) {
			Item a = carried(aId), b = carried(bId);
			boolean ok = a != null && b != null && a.code == from.code() && b.code == from.code()
					&& (a != b ? a.count >= 1 && b.count >= 1 : a.count >= 2) && role.gold >= FORGE_FEE;
			if (!ok) {
				message(role.gold < FORGE_FEE ? "The fee is " + FORGE_FEE + " gold." : "Two " + from.name().toLowerCase() + "s are needed.");
				send(type, false);
				return;
			}
			useUp(a, 1);
			useUp(b, 1);
			role.gold -= FORGE_FEE;
			give(into, 1);
			Item made = null;
			for (Item i : role.items)
				if (i.code == into.code())
					made = i;
			send(type, true, forgeRow(made));
			stats();
		}

		/** 10405: a removal charm takes the gem out of a hole (1-based) into the bag; 10405 back (updateSlot) with the holes. */
		void removeGem(long gearId, byte hole, long charmId) {
			Item gear = carried(gearId), charm = carried(charmId);
			Goods gem = gear != null && hole >= 1 && hole <= 3 ? gear.gems[hole - 1] : null;
			String why = gem == null ? "That hole holds no gem." : charm == null || charm.code != REMOVAL_CHARM.code()
					? "You have no removal charm." : role.gold < FORGE_FEE ? "The fee is " + FORGE_FEE + " gold." : null;
			if (why == null) {
				useUp(charm, 1);
				role.gold -= FORGE_FEE;
				gear.gems[hole - 1] = null;
				boost(gear, -gem.power());
				give(gem, 1);
				why = "The " + gem.name().toLowerCase() + " is back in your bag.";
			}
			message(why);
			send(10405, gearId, gear != null ? holes(gear) : holes(new Item()));
			stats();
		}

		/** 10408: equipment from the bag broken down into materials of the kind chosen (1..3), its gems back into the bag; 10408 back (removeItem) with its id. */
		void breakDown(long id, byte kind) {
			Item gear = carried(id);
			String why = gear == null || gear.kind != 1 || gear.slot >= 0 ? "Put in a piece of equipment from the bag."
					: kind < 1 || kind > BREAKDOWN.length ? "Choose what to break it down into."
					: role.gold < FORGE_FEE ? "The fee is " + FORGE_FEE + " gold." : null;
			if (why != null) {
				message(why);
				send(10408, 0L); // no item leaves its slot
				return;
			}
			role.gold -= FORGE_FEE;
			role.items.remove(gear);
			for (Goods gem : gear.gems)
				if (gem != null)
					give(gem, 1);
			Goods made = BREAKDOWN[kind - 1];
			give(made, 1 + gear.plus);
			message("The " + gear.name + " became " + (1 + gear.plus) + " x " + made.name() + ".");
			send(10408, id);
			stats();
		}

		/** The chance of a divine blade's upgrade: none past its last grade. */
		static byte divineChance(Item weapon) {
			return (byte) (weapon != null && weapon.grade >= DIVINE_GRADES ? 0 : 100);
		}

		/**
		 * 10410: a divine stone raises a divine blade a grade; past its last grade the upgrade fails and
		 * the blade is lost, unless a guard charm was put in (then it is used up instead). 10410 back
		 * (applyOwnerState): true and the raised blade, or false, true and the blade kept, or false, false (lost).
		 */
		void upgradeDivine(long weaponId, long stoneId, long guardId) {
			Item weapon = carried(weaponId), stone = carried(stoneId), guard = carried(guardId);
			String why = weapon == null || weapon.code != DIVINE_BLADE.code() ? "Put in a divine blade."
					: stone == null || stone.code != DIVINE_STONE.code() ? "You have no divine stone."
					: role.gold < FORGE_FEE ? "The fee is " + FORGE_FEE + " gold." : null;
			if (why != null) {
				message(why);
				send(10410, false, weapon != null, weapon != null ? forgeRow(weapon) : List.of());
				return;
			}
			useUp(stone, 1);
			role.gold -= FORGE_FEE;
			if (divineChance(weapon) > 0) {
				weapon.grade++;
				boost(weapon, DIVINE_STONE.power());
				send(10410, true, forgeRow(weapon));
			} else if (guard != null && guard.code == GUARD_CHARM.code()) {
				useUp(guard, 1);
				message("The upgrade failed; the guard charm kept the " + weapon.name + ".");
				send(10410, false, true, forgeRow(weapon));
			} else {
				if (weapon.slot >= 0)
					gear(weapon, -1);
				role.items.remove(weapon);
				message("The upgrade failed: the " + weapon.name + " is lost.");
				send(10410, false, false);
			}
			stats();
		}

		/**
		 * The forge's special repair (11220, window 127) or blessing (11222, window 119):
		 * GuildPanel.readRecentMembers' two lists in the forge rows' layout, the equipment with its
		 * durability, then the stones these works take (quality 8: iron, 9: blessing).
		 */
		void mendPage(boolean blessing) {
			List<Object> gear = new ArrayList<>(), stones = new ArrayList<>();
			for (Item i : role.items)
				if (i.kind == 1) {
					Object[] row = forgeRow(i);
					row[4] = i.name + "ξDurability " + i.durability + "/" + i.cap;
					gear.add(row);
				} else if (i.code == IRON_STONE.code() || i.code == BLESSING_STONE.code()) {
					Object[] row = forgeRow(i);
					row[6] = (byte) (i.code == IRON_STONE.code() ? 8 : 9);
					stones.add(row);
				}
			send(blessing ? 11222 : 11220, (byte) gear.size(), gear, (byte) stones.size(), stones);
		}

		/**
		 * 11221 special repair (an iron stone: the durability and the cap back to the full, blessings
		 * kept) or 11223 blessing (a blessing stone: the cap raised, the durability filled), for the
		 * forge's fee; GuildPanel.readSlot shows the text (or the refusal) and empties the slots, the page comes again.
		 */
		void mend(boolean blessing, long gearId, long stoneId) {
			Item gear = carried(gearId), stone = carried(stoneId);
			Goods needed = blessing ? BLESSING_STONE : IRON_STONE;
			int full = gear == null ? 0 : FULL_DURABILITY + BLESSING * gear.blessings;
			String refusal = gear == null || gear.kind != 1 ? "Put in a piece of equipment."
					: stone == null || stone.code != needed.code() ? "That needs " + (blessing ? "a blessing stone." : "an iron stone.")
					: role.gold < FORGE_FEE ? "The fee is " + FORGE_FEE + " gold."
					: !blessing && gear.durability == full && gear.cap == full ? gear.name + " needs no repair." : null;
			if (refusal != null) {
				send(blessing ? 11223 : 11221, refusal);
				mendPage(blessing); // the emptied slots' items back in the lists
				return;
			}
			useUp(stone, 1);
			role.gold -= FORGE_FEE;
			if (blessing)
				gear.blessings++;
			gear.cap = gear.durability = FULL_DURABILITY + BLESSING * gear.blessings;
			send(blessing ? 11223 : 11221, gear.name + (blessing ? " blessed" : " repaired") + ": durability " + gear.durability + "/" + gear.cap + ".");
			stats();
			mendPage(blessing);
		}

		// ---- bank and storage ----

		/** 10361: deposit (true) or withdraw gold; the bank page comes back with both amounts. */
		void bankGold(boolean deposit, int amount) {
			if (amount <= 0 || amount > (deposit ? role.gold : role.bank)) {
				message(deposit ? "You carry only " + role.gold + " gold." : "The bank holds only " + role.bank + " gold.");
				return;
			}
			role.gold += deposit ? -amount : amount;
			role.bank += deposit ? amount : -amount;
			send(10360, role.bank, role.gold);
			stats();
		}

		/** 10362: GuildPanel.readSkillData: the stored items, then the bag in five groups (0 items, 1 equipment). */
		void storage() {
			List<Object> f = new ArrayList<>(List.of((byte) 0, (byte) role.stored.size()));
			for (Item i : role.stored)
				f.add(storageRow(i));
			f.add((byte) 0);
			List<Item> loose = new ArrayList<>(), gear = new ArrayList<>();
			for (Item i : role.items)
				if (i.slot < 0)
					(i.kind == 1 ? gear : loose).add(i);
			for (List<Item> group : List.of(loose, gear, List.<Item>of(), List.<Item>of(), List.<Item>of())) {
				f.add((byte) group.size());
				for (Item i : group)
					f.add(storageRow(i));
			}
			send(10362, f);
		}

		/** One item as readSkillData reads it: id, count, icon, name with its description, colour, quality, tier. */
		Object[] storageRow(Item i) {
			return new Object[] {i.id, (byte) i.count, i.icon, i.name + "ξ" + i.name + " x" + i.count, (byte) 1, (byte) 0, (byte) 0};
		}

		/**
		 * 10363: store (true) or take out count of an item. Each change goes back as 10364
		 * (GuildPanel.applyInventoryUpdate): kind 0 add, 1 count, 2 remove; category 1 is the bag, 0 the storage.
		 */
		void storeItem(boolean store, long id, byte count) {
			List<Item> from = store ? role.items : role.stored, to = store ? role.stored : role.items;
			Item item = null;
			for (Item i : from)
				if (i.id == id && i.slot < 0)
					item = i;
			if (item == null || count <= 0 || count > item.count) {
				message(item == null ? "That item is not there." : "Only " + item.count + " are there.");
				return;
			}
			byte fromSide = (byte) (store ? 1 : 0), toSide = (byte) (store ? 0 : 1);
			boolean whole = count == item.count;
			Item same = null;
			for (Item i : to)
				if (i.code == item.code && i.slot < 0 && item.kind != 1)
					same = i;
			if (whole) {
				from.remove(item);
				send(10364, (byte) 2, fromSide, item.id);
			} else {
				item.count -= count;
				send(10364, (byte) 1, fromSide, item.id, (byte) item.count);
			}
			if (same != null) {
				same.count += count;
				send(10364, (byte) 1, toSide, same.id, (byte) same.count);
				return;
			}
			Item moved = item;
			if (!whole) { // part of a stack: a new stack on the other side
				moved = new Item();
				moved.id = ++nextId;
				moved.code = item.code;
				moved.icon = item.icon;
				moved.kind = item.kind;
				moved.slot = -1;
				moved.name = item.name;
			}
			moved.count = count;
			to.add(moved);
			// kind tag (2 in storage, the item's own kind in the bag), id, count, icon, name, colour, quality, tier
			send(10364, (byte) 0, toSide, store ? (byte) 2 : moved.kind, moved.id, (byte) moved.count, moved.icon,
					moved.name + "ξ" + moved.name + " x" + moved.count, (byte) 1, (byte) 0, (byte) 0);
		}

		/**
		 * 11104: GuildPanel.handlePetInit, the pet market: the time left to the next stock (ms), the stock as
		 * (id, "nameξprice"), then the gold carried and ingots, as 10033. A stock past its time is drawn anew.
		 */
		void petPage() {
			if (System.currentTimeMillis() >= role.marketRefresh)
				drawMarket();
			List<Object> rows = new ArrayList<>();
			for (Item pet : role.market)
				rows.add(new Object[] {pet.id, pet.name + ", level " + pet.count + "ξ" + MARKET_PRICE * pet.count + " gold"});
			send(11104, (int) (role.marketRefresh - System.currentTimeMillis()), (byte) rows.size(), rows, role.gold, role.ingots);
		}

		/** A new stock of three pets of level 1 to 3, and the time it lasts. */
		void drawMarket() {
			role.market.clear();
			for (int k = 0; k < 3; k++) {
				Item pet = new Item();
				pet.id = ++nextId;
				pet.name = MARKET_PETS[random.nextInt(MARKET_PETS.length)];
				pet.count = 1 + random.nextInt(3);
				role.market.add(pet);
			}
			role.marketRefresh = System.currentTimeMillis() + MARKET_REFRESH_MS;
		}

		Item stockPet(long id) {
			for (Item pet : role.market)
				if (pet.id == id)
					return pet;
			return null;
		}

		/** 11105 (0, id): a stock pet joins the character's pets for its price in gold; then the market again. */
		void marketBuy(long id) {
			Item pet = stockPet(id);
			if (pet == null || role.gold < MARKET_PRICE * pet.count) {
				message(pet == null ? "That pet is no longer for sale." : "Not enough gold.");
				return;
			}
			role.gold -= MARKET_PRICE * pet.count;
			role.market.remove(pet);
			role.pets.add(pet);
			petPage();
			message("Bought " + pet.name + " (level " + pet.count + ") for " + MARKET_PRICE * pet.count + " gold.");
		}

		/** 11106: a new stock now, for ingots. */
		void marketRefresh() {
			if (role.ingots < MARKET_REFRESH_INGOTS) {
				message("Not enough ingots.");
				return;
			}
			role.ingots -= MARKET_REFRESH_INGOTS;
			drawMarket();
			petPage();
			message("New pets in the market for " + MARKET_REFRESH_INGOTS + " ingots.");
		}

		/** 11107: a stock pet's page (10112, GuildPanel.readNotice), its numbers as the pet page's. */
		void marketView(long id) {
			Item pet = stockPet(id);
			if (pet == null) {
				message("That pet is no longer for sale.");
				return;
			}
			send(10112, pet.name, "Level: " + pet.count + "ξHP: " + 40 * pet.count + "ξAttack: " + 6 * pet.count
					+ "ξDefense: " + 3 * pet.count + "ξPrice: " + MARKET_PRICE * pet.count + " gold");
		}

		/** The ms a pet has trained and not yet claimed. */
		long trained(long[] t) {
			return t[1] + (t[0] > 0 ? System.currentTimeMillis() - t[0] : 0);
		}

		/**
		 * 11112: GuildPanel.handleTabInit, fostering: the character's pets (tab 0), then its friends' pets
		 * in its care (tab 1), each (id, "nameξlevelξstate").
		 */
		void fosterPage() {
			List<Object> own = new ArrayList<>(), fostered = new ArrayList<>();
			for (Item pet : role.pets) {
				long[] t = role.training.get(pet.id);
				String state = pet.carer != null ? "In " + pet.carer.name + "'s care"
						: t == null ? "At home" : (t[0] > 0 ? "Training: " : "Ended: ") + trained(t) / 1000 + " exp";
				own.add(new Object[] {pet.id, pet.name + "ξLevel " + pet.count + "ξ" + state});
			}
			for (Role r : roles.values())
				for (Item pet : r.pets)
					if (pet.carer == role)
						fostered.add(new Object[] {pet.id, pet.name + "ξLevel " + pet.count + "ξ" + r.name + "'s"});
			send(11112, (byte) own.size(), own, (byte) fostered.size(), fostered);
		}

		/** 11113: the pet is put to training, or its ended training goes on. */
		void startTraining(long id) {
			Item pet = pet(id);
			long[] t = role.training.get(id);
			if (pet == null || t != null && t[0] > 0 || pet.carer != null) {
				message(pet == null ? "You have no such pet." : pet.carer != null ? pet.name + " is in " + pet.carer.name + "'s care." : pet.name + " is already training.");
				return;
			}
			role.training.computeIfAbsent(id, k -> new long[3])[0] = System.currentTimeMillis();
			fosterPage();
			message(pet.name + " starts training.");
		}

		/** 10237: a training charm in the bag starts training (10226 subtype 5: tier 1). */
		void startCharm(long id) {
			Item i = carried(id);
			if (i == null || i.code != TRAINING_CHARM.code() || i.trainingSince > 0) {
				message("That is training already.");
				return;
			}
			i.trainingSince = System.currentTimeMillis();
			send(10226, (byte) 5, i.id, i.name, tier(i));
			message(i.name + " starts training.");
		}

		/** 10232: its training ends, a point of experience a second trained. */
		void endCharm(long id) {
			Item i = carried(id);
			if (i == null || i.trainingSince == 0) {
				message("That is not training.");
				return;
			}
			int exp = (int) ((System.currentTimeMillis() - i.trainingSince) / 1000);
			i.trainingSince = 0;
			role.exp += exp;
			send(10226, (byte) 5, i.id, i.name, tier(i));
			message(i.name + " ends training: " + exp + " exp.");
			if (role.exp >= role.maxExp)
				levelUp();
			stats();
		}

		/** 11114 (0, id): the training clock stops; what it earned waits to be claimed. */
		void endTraining(long id) {
			Item pet = pet(id);
			long[] t = role.training.get(id);
			if (pet == null || t == null || t[0] == 0) {
				message(pet == null ? "You have no such pet." : pet.name + " is not training.");
				return;
			}
			t[1] = trained(t);
			t[0] = 0;
			fosterPage();
			message(pet.name + " ends training: " + t[1] / 1000 + " exp to claim.");
		}

		/** 11117 (0, id): the experience trained raises the pet's level, for 75 ingots an hour trained and not paid ahead (11119). */
		void claimTraining(long id) {
			Item pet = pet(id);
			long[] t = role.training.get(id);
			if (pet == null || t == null) {
				message(pet == null ? "You have no such pet." : pet.name + " is not in training.");
				return;
			}
			long ms = trained(t), exp = ms / 1000, used = 0, paid = Math.min(ms / 3_600_000, t[2]);
			int hours = (int) (ms / 3_600_000 - paid), cost = hours * TRAINING_HOUR_INGOTS, level = pet.count;
			while (level < PET_MAX_LEVEL && exp - used >= TRAINING_LEVEL_EXP * level)
				used += TRAINING_LEVEL_EXP * level++;
			if (level == pet.count || cost > role.ingots) {
				message(level == pet.count ? pet.name + " needs " + TRAINING_LEVEL_EXP * level + " exp for a level; it has " + exp + "."
						: "Claiming " + hours + " hours of training costs " + cost + " ingots.");
				return;
			}
			role.ingots -= cost;
			pet.count = level;
			t[1] = ms - used * 1000;
			t[2] -= paid;
			if (t[0] > 0)
				t[0] = System.currentTimeMillis();
			fosterPage();
			message(pet.name + " used " + used + " exp: level " + level + (cost > 0 ? ", for " + cost + " ingots." : "."));
			stats();
		}

		/** 11119 (0, id, hours): GameCanvas dialog mode 90, "nạp tiền": hours of training paid ahead, 75 ingots each; then the page again. */
		void payTraining(long id, short hours) {
			Item pet = pet(id);
			long[] t = role.training.get(id);
			int cost = hours * TRAINING_HOUR_INGOTS;
			if (pet == null || t == null || t[0] == 0 || cost > role.ingots) {
				message(pet == null ? "You have no such pet." : t == null || t[0] == 0 ? pet.name + " is not training."
						: "Paying for " + hours + " hours of training costs " + cost + " ingots.");
				return;
			}
			role.ingots -= cost;
			t[2] += hours;
			fosterPage();
			message(pet.name + ": " + t[2] + " hours of training paid ahead, " + cost + " ingots.");
			stats();
		}

		/** 11118, tab 1's "đuổi về": a friend's pet in the role's care goes back home. */
		void sendBack(long id) {
			Item pet = anyPet(id);
			if (pet == null || pet.carer != role) {
				message("No such pet is in your care.");
				return;
			}
			pet.carer = null;
			fosterPage();
			message(pet.name + " was sent back home.");
		}

		/** 11115: the pet, then the friends to foster it (handleRankList); with none, 10199's empty list, the client's refusal. */
		void fosterFriend(long id) {
			if (pet(id) == null)
				message("You have no such pet.");
			else if (role.friends.isEmpty())
				send(10199, (byte) 0);
			else
				send(11115, id, (byte) role.friends.size(), friends());
		}

		/** 11116 (friend, pet): the pet goes into the friend's care, its tab 1; a pet training or in care already is refused. */
		void foster(long friendId, long id) {
			Role r = roles.get(friendId);
			Item pet = pet(id);
			if (r == null || !role.friends.contains(r) || pet == null || pet.carer != null || role.training.containsKey(id)) {
				message(r == null || !role.friends.contains(r) ? "That character is not your friend." : pet == null ? "You have no such pet."
						: pet.carer != null ? pet.name + " is in " + pet.carer.name + "'s care already." : pet.name + " is in training.");
				return;
			}
			pet.carer = r;
			fosterPage();
			message(pet.name + " is in " + r.name + "'s care now.");
		}

		// ---- friends ----

		/** The friends as 10199 and 11115 list them: id, name. */
		List<Object> friends() {
			List<Object> rows = new ArrayList<>();
			for (Role r : role.friends)
				rows.add(new Object[] {r.id, r.name});
			return rows;
		}

		/**
		 * S:510180&6<id>: a friend request to the character of that id (a letter's reply menu sends the letter's), answered by
		 * its setting (10470's first choice): 1 accept, 2 refuse, 0 ask it (friendQuestion) now or when it next enters the world.
		 */
		void askFriend(long id) {
			Role r = roles.get(id);
			for (Mail m : role.mail)
				if (m.id == id)
					for (Role each : roles.values())
						if (each.name.equals(m.from))
							r = each;
			if (r == null || r == role || role.friends.contains(r) || r.requests[0] == 2) {
				message(r == null || r == role ? "Nobody to befriend." : role.friends.contains(r) ? r.name + " is your friend already."
						: r.name + " refuses friend requests.");
				return;
			}
			if (r.requests[0] == 1) {
				befriend(role, r);
				return;
			}
			if (!r.asking.contains(role))
				r.asking.add(role);
			Conn c = connOf(r);
			if (c != null)
				c.friendQuestion(role);
			message("Your friend request waits for " + r.name + "'s answer.");
		}

		/**
		 * 10002 (GameClient): the asker's request put to this character as MessageBox2's question (popup type 3): style 0, the
		 * reply's type, the text its buttons send back ("S:510180&11&6<asker>" accept, "&12&" refuse, "&13&" busy), the
		 * question, no timeout.
		 */
		void friendQuestion(Role asker) {
			send(10002, (byte) 0, 10180, "6" + asker.id, asker.name + " asks to be your friend.", (byte) 0);
		}

		/** S:510180&1<answer>&6<asker>: the answer to friendQuestion; a busy client's (3) leaves the request waiting. */
		void answerFriend(byte answer, long id) {
			Role asker = roles.get(id);
			if (asker == null || answer == 3 || !role.asking.remove(asker))
				return;
			if (answer == 1)
				befriend(asker, role);
			else
				tell(asker, role.name + " refused your friend request.");
		}

		/** The two become friends; each in the world is told. */
		static void befriend(Role a, Role b) {
			a.friends.add(b);
			b.friends.add(a);
			tell(a, b.name + " is your friend now.");
			tell(b, a.name + " is your friend now.");
		}

		static void tell(Role r, String text) {
			Conn c = connOf(r);
			if (c != null)
				c.message(text);
		}

		/** The connection whose character r is in the world, null if none. */
		static Conn connOf(Role r) {
			synchronized (conns) {
				for (Conn c : conns)
					if (c.role == r)
						return c;
			}
			return null;
		}

		/** 10204: WorldMap.load, one node: this map, with its landing tile (the route's target). */
		void worldMap() {
			send(10204, role.map, (byte) 1, (byte) 1, MAP, LAND_X, LAND_Y, MAP_NAME,
					(short) 100, (short) 80, MAP_NAME, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		}

		// ---- the auction house ----

		/** 10000: the Trader's auction page, its entries asking for 10342 (the lots), 10340 (one's own) and 10349 (consign). */
		void auctionMenu() {
			menu((byte) 0, (byte) 1, (byte) 30, "Auction house", "Lots on sale: " + lots.stream().filter(l -> !l.sold).count() + ".",
					"L:520", (byte) 3, "Browse lots", "S:510342", "My lots", "S:510340", "Consign an item", "S:510349", (byte) 0);
		}

		/** The window-121 tab of a lot: 0 equipment, 1 pets (none are put up here), 2 the rest. */
		static byte lotTab(Lot l) {
			return (byte) (l.item.kind == 1 ? 0 : 2);
		}

		/** What a lot asks now: the highest bid, else the start price, else the buyout. */
		static int lotPrice(Lot l) {
			return l.bid > 0 ? l.bid : l.start > 0 ? l.start : l.buyout;
		}

		static String lotText(Lot l) {
			String money = l.priceType == 0 ? " gold" : " ingots";
			return l.item.name + " x" + l.item.count + " (" + l.seller.name + ")ξ"
					+ (l.start > 0 ? (l.bid > 0 ? "Bid " + l.bid : "Start " + l.start) + money : "")
					+ (l.buyout > 0 ? (l.start > 0 ? ", buyout " : "Buyout ") + l.buyout + money : "") + ", " + LOT_HOURS[l.hours] + "h";
		}

		/** 10342 (a tab) and 10348 (a search): GuildPanel.readPage: pages, page, n, then per lot id, price type, text. */
		void lotRows(int type, List<Lot> found, byte page) {
			int pages = Math.max(1, (found.size() + LOT_ROWS - 1) / LOT_ROWS);
			page = (byte) Math.max(1, Math.min(page, pages));
			List<Object> rows = new ArrayList<>();
			for (Lot l : found.subList((page - 1) * LOT_ROWS, Math.min(found.size(), page * LOT_ROWS)))
				rows.add(new Object[] {l.id, l.priceType, lotText(l)});
			send(type, (byte) pages, page, (byte) rows.size(), rows);
		}

		void lotPage(byte tab, byte page) {
			lotRows(10342, lots.stream().filter(l -> !l.sold && lotTab(l) == tab).toList(), page);
		}

		/** 10348: form 13's search: a part of the name, the most it may ask (-1 any), quality (all goods here are of the first), level, page, tab. */
		void lotSearch(String name, int price, byte quality, byte level, byte page, byte tab) {
			lotRows(10348, lots.stream().filter(l -> !l.sold && lotTab(l) == tab && quality == 0
					&& l.item.name.toLowerCase().contains(name.toLowerCase()) && (price <= 0 || lotPrice(l) <= price)).toList(), page);
		}

		/** 10340: GuildPanel.loadPages (window 120): mode, pages, page, n, then per own lot its state (0 on sale, 1 sold), id, text. */
		void ownLots(byte mode, byte page) {
			List<Lot> own = lots.stream().filter(l -> l.seller == role).toList();
			int pages = Math.max(1, (own.size() + LOT_ROWS - 1) / LOT_ROWS);
			page = (byte) Math.max(1, Math.min(page, pages));
			List<Object> rows = new ArrayList<>();
			for (Lot l : own.subList((page - 1) * LOT_ROWS, Math.min(own.size(), page * LOT_ROWS)))
				rows.add(new Object[] {(byte) (l.sold ? 1 : 0), l.id,
						l.sold ? l.item.name + " x" + l.item.count + " soldξCollect " + l.buyout + (l.priceType == 0 ? " gold" : " ingots") : lotText(l)});
			send(10340, mode, (byte) pages, page, (byte) rows.size(), rows);
		}

		Lot lot(long id) {
			for (Lot l : lots)
				if (l.id == id)
					return l;
			return null;
		}

		/** The seller's money of a lot's kind: gold or ingots; pay adds (or, negative, takes). */
		static int funds(Role r, byte priceType) {
			return priceType == 0 ? r.gold : r.ingots;
		}

		static void pay(Role r, byte priceType, int amount) {
			if (priceType == 0)
				r.gold += amount;
			else
				r.ingots += amount;
		}

		/** An item into the role's bag: a stackable joins its stack. */
		static void carry(Role r, Item item) {
			for (Item i : r.items)
				if (i.code == item.code && i.slot < 0 && item.kind != 1) {
					i.count += item.count;
					return;
				}
			item.slot = -1;
			r.items.add(item);
		}

		/** 10341 (form 12): price type, item, count, start price, buyout (-1: none), duration; the fee is taken. */
		void consign(In p) {
			byte priceType = p.b();
			Item item = carried(p.l());
			byte count = p.b();
			int start = p.i(), buyout = p.i();
			byte hours = p.b();
			String error = item == null || item.slot >= 0 ? "Only an item in the bag can be consigned."
					: item.locked ? "That item is locked."
					: count <= 0 || count > item.count ? "Only " + item.count + " are there."
					: hours < 0 || hours >= LOT_HOURS.length ? "No such duration."
					: role.gold < LOT_FEES[hours] ? "The fee is " + LOT_FEES[hours] + " gold." : null;
			if (error != null) {
				message(error);
				return;
			}
			Lot l = new Lot();
			l.id = ++nextId;
			l.seller = role;
			l.priceType = priceType;
			l.start = start;
			l.buyout = buyout;
			l.hours = hours;
			if (count == item.count) {
				role.items.remove(item);
				l.item = item;
			} else { // part of a stack
				item.count -= count;
				l.item = newItem(goods(item.code), count);
			}
			lots.add(l);
			role.gold -= LOT_FEES[hours];
			stats();
			message(l.item.name + " x" + count + " is on sale; the fee was " + LOT_FEES[hours] + " gold.");
			send(10349); // the bag again, still to consign from: its Back (GuildPanel.leave) ends consign mode
		}

		/** 10343: GuildPanel.readNotice: a lot's item and prices. */
		void lotInfo(long id) {
			Lot l = lot(id);
			if (l == null)
				send(10343, "Auction", "That lot is gone.");
			else
				send(10343, l.item.name, lotText(l).replace("ξ", ". ") + ".");
		}

		/** 10344: a bid above what the lot asks holds it (the amount is kept back; the bid it beats is given back). */
		void bid(int amount, long id) {
			Lot l = lot(id);
			String error = l == null || l.sold ? "That lot is gone."
					: l.seller == role ? "You can't bid on your own lot."
					: l.start <= 0 ? "This lot is sold at its buyout only."
					: l.bid > 0 ? amount <= l.bid ? "Bid more than " + l.bid + "." : null
					: amount < l.start ? "Bid at least " + l.start + "." : null;
			if (error == null && funds(role, l.priceType) < amount)
				error = "You have too little to bid " + amount + ".";
			if (error != null) {
				message(error);
				return;
			}
			if (l.bidder != null)
				pay(l.bidder, l.priceType, l.bid);
			pay(role, l.priceType, -amount);
			l.bidder = role;
			l.bid = amount;
			stats();
			message("Your bid of " + amount + " holds " + l.item.name + ".");
			lotPage(lotTab(l), (byte) 1);
		}

		/** 10345: the buyout: the price is paid, a bid is given back, the item goes into the bag. */
		void buyout(long id) {
			Lot l = lot(id);
			String error = l == null || l.sold ? "That lot is gone."
					: l.seller == role ? "That is your own lot."
					: l.buyout <= 0 ? "This lot has no buyout price."
					: funds(role, l.priceType) < l.buyout ? "It costs " + l.buyout + (l.priceType == 0 ? " gold." : " ingots.") : null;
			if (error != null) {
				message(error);
				return;
			}
			if (l.bidder != null)
				pay(l.bidder, l.priceType, l.bid);
			pay(role, l.priceType, -l.buyout);
			l.sold = true;
			Item item = newItem(goods(l.item.code), l.item.count);
			carry(role, item);
			stats();
			message("Bought " + l.item.name + " x" + l.item.count + " for " + l.buyout + (l.priceType == 0 ? " gold." : " ingots."));
			lotPage(lotTab(l), (byte) 1);
		}

		/** 10346: one's own lot taken back into the bag; a bid on it is given back. */
		void withdraw(long id) {
			Lot l = lot(id);
			if (l == null || l.seller != role || l.sold) {
				message(l != null && l.sold ? "That lot is sold: collect its price." : "That lot is not yours.");
				return;
			}
			if (l.bidder != null)
				pay(l.bidder, l.priceType, l.bid);
			lots.remove(l);
			carry(role, l.item);
			message(l.item.name + " x" + l.item.count + " is back in the bag.");
			ownLots((byte) 0, (byte) 1);
		}

		/** 10347: the price of one's own sold lot. */
		void collect(long id) {
			Lot l = lot(id);
			if (l == null || l.seller != role || !l.sold) {
				message(l != null && l.seller == role ? "That lot is not sold yet." : "That lot is not yours.");
				return;
			}
			lots.remove(l);
			pay(role, l.priceType, l.buyout);
			stats();
			message("You collected " + l.buyout + (l.priceType == 0 ? " gold." : " ingots."));
			ownLots((byte) 0, (byte) 1);
		}

		// ---- battle ----

		/** 10475: auto-hang on (60 minutes, sent in seconds as the client counts them) or off; switched on, it goes looking for a monster and meets one. */
		void autoHang() {
			role.afk = role.afk > 0 ? 0 : System.currentTimeMillis();
			send(10475, role.afk > 0 ? 3600 : 0);
			if (role.afk > 0 && battle == null)
				encounter();
		}

		/** A monster of the field comes out: one of MONSTERS, alone on the enemy side. */
		void encounter() {
			Monster m = MONSTERS[random.nextInt(MONSTERS.length)];
			Fighter f = new Fighter();
			f.type = 2;
			f.typeId = m.typeId();
			f.face = MONSTER_ANIM;
			f.name = m.name();
			f.hp = f.maxHp = m.hp();
			f.attack = m.attack();
			f.defense = m.defense();
			f.gold = m.gold();
			startBattle(List.of(f));
		}

		/** 10075: a duel with the other character, who accepts at once: it fights on its own stats, for the stake in gold. */
		void duel(long id, int stake) {
			Role r = roles.get(id);
			if (r != other || r.map != role.map || battle != null || stake < 0 || stake > role.gold || stake > r.gold) {
				message(r != other || r.map != role.map ? "Nobody to duel." : battle != null ? "You are in a battle." : "You cannot stake " + stake + " gold.");
				return;
			}
			Fighter f = new Fighter();
			f.type = 1; // a player, drawn from its unit in view
			f.typeId = OTHER_UNIT;
			f.name = r.name;
			f.hp = r.hp;
			f.maxHp = r.maxHp;
			f.attack = r.attack;
			f.defense = r.defense;
			f.gold = stake; // a win takes the stake from it
			startBattle(List.of(f));
			battle.rival = r;
			battle.stake = stake;
		}

		/**
		 * 10085: the challenge list (window 40, GuildPanel.readRewards): pages, the page, then each
		 * character on this map one can challenge, its id and "ξ" columns (name, level). Asked for with
		 * an empty body (the tasks page's row); a row chosen sends byte 0 and its id: a challenge is
		 * the duel without a stake.
		 */
		void challenges(In p) {
			if (p.read(DataInputStream::available) > 0) {
				p.b();
				duel(p.l(), 0);
				return;
			}
			List<Role> around = new ArrayList<>(List.of(other)); // the other character, then the players online on this map
			synchronized (conns) {
				for (Conn c : conns)
					if (c.role != null && c.role != role && c.role.map == role.map)
						around.add(c.role);
			}
			List<Object> rows = new ArrayList<>();
			for (Role r : around)
				if (r.map == role.map)
					rows.add(new Object[] {r.id, r.name + "ξLevel " + r.level});
			send(10085, (byte) 1, (byte) 1, (byte) rows.size(), rows);
		}

		/**
		 * 10070: BattleController.startBattle: our side code, our units, a byte, the enemy units, a cost
		 * rate, paused, the turn. This role stands in slot 1 of side 1 as a type 1 unit with the typeId
		 * of its 10011; the enemies given (monsters, or another side's units) take side 2, slots 1, 2, ...
		 */
		void startBattle(List<Fighter> enemies) {
			battle = new Battle();
			Fighter me = new Fighter();
			me.side = 1;
			me.slot = 1;
			me.type = 1;
			me.typeId = (short) role.id; // its unit id, as enterWorld sends it
			me.name = role.name;
			me.hp = role.hp;
			me.maxHp = role.maxHp;
			me.attack = role.attack;
			me.defense = role.defense;
			battle.units.add(me);
			List<Object> rows = new ArrayList<>();
			for (Fighter f : enemies) {
				f.side = 2;
				f.slot = (byte) (rows.size() + 1);
				battle.units.add(f);
				rows.add(fighter(f));
			}
			send(10070, (byte) 1, (byte) 1, fighter(me), (byte) 0, (byte) enemies.size(), rows, (byte) 0, false, battle.turn);
		}

		/** A unit as startBattle reads it: slot, type, typeId, a face (types 2, 3), a portrait (type 3), name, hp, maxHp, two stats. */
		static List<Object> fighter(Fighter f) {
			List<Object> r = new ArrayList<>(List.of(f.slot, f.type, f.typeId));
			if (f.type == 2 || f.type == 3)
				r.add(f.face);
			if (f.type == 3)
				r.add((short) 0);
			r.addAll(List.of(f.name, f.hp, f.maxHp, f.attack, f.defense));
			return r;
		}

		/**
		 * 10071: the acts chosen this turn, entry 0 this role's, entry 1 a pet's (none here): kind, target
		 * side, target slot, then a skill id (kind 2) or an item id (kind 3, and kind 7 in entry 0). The
		 * role's act is worked out on the units' stats, the living enemies answer, and 10072 plays the
		 * round; the round that ends the battle carries its result (1 won, 0 lost, 2 fled) and the role's
		 * stats, and a win brings the reward (10077, then 10030).
		 */
		void battleRound(In p) {
			if (battle == null) {
				message("There is no battle.");
				return;
			}
			p.b();
			byte[] kind = new byte[2], side = new byte[2], slot = new byte[2];
			short[] skill = new short[2];
			long[] item = new long[2];
			for (int i = 0; i < 2; i++) {
				kind[i] = p.b();
				side[i] = p.b();
				slot[i] = p.b();
				if (kind[i] == 2)
					skill[i] = p.s();
				else if (kind[i] == 3 || kind[i] == 7 && i == 0)
					item[i] = p.l();
			}
			Fighter me = battle.units.get(0), to = target(side[0], slot[0]);
			List<Object> acts = new ArrayList<>();
			boolean guard = false, fled = false;
			switch (kind[0]) {
			case 1:
				acts.add(act(me, 1, 0, to, -strike(me.attack, to), (short) 0, null));
				break;
			case 2: // Strike hits half as hard again, Guard heals the role
				if (skill[0] == 1)
					acts.add(act(me, 2, 1, to, -strike(me.attack * 3 / 2, to), HIT_ANIM, SKILLS[0]));
				else
					acts.add(act(me, 2, 1, me, heal(me, 20), HIT_ANIM, SKILLS[1]));
				break;
			case 3: // a potion from the bag restores its power in HP
				Item potion = null;
				for (Item i : role.items)
					if (i.id == item[0] && i.kind == 2 && i.count > 0)
						potion = i;
				if (potion == null) {
					message("That item is gone.");
					break;
				}
				if (--potion.count == 0)
					role.items.remove(potion);
				acts.add(act(me, 3, 1, to, heal(to, goods(potion.code).power()), HIT_ANIM, potion.name));
				break;
			case 4:
				guard = true;
				acts.add(act(me, 4, 0, me, 0, (short) 0, null));
				break;
			case 5: // for a flight the reach byte is 0 when it succeeds
				fled = random.nextInt(4) != 0;
				acts.add(act(me, 5, fled ? 0 : 1, me, 0, (short) 0, null));
				break;
			default: // no other act is known here: the role waits
			}
			for (Fighter e : battle.units)
				if (!fled && e.side == 2 && e.hp > 0 && me.hp > 0)
					acts.add(act(e, 1, 0, me, -strike(guard ? e.attack / 2 : e.attack, me), (short) 0, null));
			boolean won = battle.units.stream().noneMatch(u -> u.side == 2 && u.hp > 0);
			if (won && battle.rival == null && role.quest == 1)
				role.beaten++; // the quest's target: monsters beaten
			boolean over = won || fled || me.hp <= 0;
			List<Object> f = new ArrayList<>(List.of(over));
			if (over) {
				role.hp = Math.max(1, me.hp);
				// the cap first: the client reads it into maxHp, then the HP into hp (BattleController.applyTurnResult)
				f.addAll(List.of((short) role.maxHp, (short) role.hp, (short) role.attack, (short) role.defense));
			}
			if (won) {
				int gold = 0, exp = 0;
				for (Fighter e : battle.units) {
					gold += e.gold;
					if (e.side == 2)
						exp += e.maxHp; // a beaten enemy is worth its HP cap in experience
				}
				role.gold += gold;
				role.exp += exp;
				role.wins++;
				if (battle.rival != null)
					battle.rival.gold -= gold;
				send(10077, role.exp, "Reward: " + gold + " gold, " + exp + " exp.");
			} else if (over && !fled && battle.rival != null) { // a duel lost: the stake goes to the other character
				role.gold -= battle.stake;
				battle.rival.gold += battle.stake;
			}
			f.addAll(List.of((byte) (won ? 1 : fled ? 2 : 0), (byte) acts.size(), acts, (byte) 0));
			send(10072, f);
			battle.turn++;
			if (over) {
				battle = null;
				wear();
				if (won && role.exp >= role.maxExp)
					levelUp();
				stats();
			}
		}

		/**
		 * 10015 (GameClient): the experience past its cap raises the level, after the battle's end (whose
		 * 10072 sets the HP): the cap grows, HP refills, points are freed. Unit id, level, the experience
		 * left and its new cap, HP (the client fills HP and its cap), MP (here the attack, as in 10030).
		 */
		void levelUp() {
			while (role.exp >= role.maxExp) {
				role.exp -= role.maxExp;
				role.level++;
				role.maxExp = 50 * role.level * role.level;
				role.maxHp += 20;
				role.attack += 2;
				role.freePoints += 5;
			}
			role.hp = role.maxHp;
			send(10015, (short) role.id, role.level, role.exp, role.maxExp, role.hp, role.attack);
		}

		/** The unit at a wire side and slot; an enemy that is gone gives way to the first one standing. */
		Fighter target(byte side, byte slot) {
			Fighter first = null;
			for (Fighter f : battle.units) {
				if (f.side == side && f.slot == slot && (f.hp > 0 || side == 1))
					return f;
				if (first == null && f.side == 2 && f.hp > 0)
					first = f;
			}
			return first != null ? first : battle.units.get(0);
		}

		/** A blow of the given strength: the target loses it less its defense (at least 1); returns what it lost. */
		static int strike(int attack, Fighter to) {
			int lost = Math.min(to.hp, Math.max(1, attack - to.defense + random.nextInt(3)));
			to.hp -= lost;
			return lost;
		}

		static int heal(Fighter f, int hp) {
			int gained = Math.min(hp, f.maxHp - f.hp);
			f.hp += gained;
			return gained;
		}

		/**
		 * One act of a 10072 in applyTurnResult's order, on one target: side, slot, kind (1 attack, 2
		 * skill, 3 item, 4 guard, 5 flight), for kind 2 a stars byte 0 (nothing follows), for kind 3
		 * stars 1 and the change as the short the client applies for an item, the reach byte, target
		 * side, 1 target, its slot, flags 1 (the change applies; with bits 0 and 1 clear the client only
		 * marks the target, and one acting on itself never ends its act), the change, an int read and
		 * dropped, the effect animation, a state id, no lasting states, and the text of kinds 2, 3.
		 */
		static Object[] act(Fighter by, int kind, int reach, Fighter to, int change, short effect, String text) {
			List<Object> f = new ArrayList<>(List.of(by.side, by.slot, (byte) kind));
			if (kind == 2)
				f.add((byte) 0);
			else if (kind == 3)
				f.addAll(List.of((byte) 1, (short) change));
			f.addAll(List.of((byte) reach, to.side, (byte) 1, to.slot, (short) 1, change, 0, effect, (short) 0, (byte) 0));
			if (kind == 2 || kind == 3)
				f.add(text);
			return f.toArray();
		}

		/**
		 * 10080: BattleController.loadItems: two groups (the bag's potions, then none), each as the Item
		 * it makes: id, count, icon, name, colour, quality, aim (its stars; 1: one's own side).
		 */
		void battleItems() {
			List<Object> rows = new ArrayList<>();
			for (Item i : role.items)
				if (i.kind == 2 && i.slot < 0)
					rows.add(new Object[] {i.id, (byte) i.count, i.icon, i.name, (byte) 1, (byte) 0, (byte) 1});
			send(10080, (byte) rows.size(), rows, (byte) 0);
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
			send(10474, (byte) 3,
					"Reward", ready ? "A reward is ready." : "Come back later.", "Claim,2,10472",
					"Pets", role.pets.size() + " pets to call.", "Show,2,10110",
					"Challenges", "Characters around to challenge.", "Show,2,10085");
		}

		/**
		 * 10060 in and out (GameClient case 10060): byte n, then n x (long sender id, byte channel, text).
		 * A line goes to the sender and every other character on its channel: the guild's (4) to its
		 * members, the team's (5) to its team, a private line (6) to its target, the battle's (3) to none
		 * else (a battle here has one player); the world's, area's and loudspeaker's to everyone.
		 */
		void chat(In p) {
			byte channel = p.b();
			String text = p.str();
			long to = channel == 6 ? p.l() : 0;
			List<Conn> all;
			synchronized (conns) {
				all = new ArrayList<>(conns);
			}
			for (Conn c : all)
				if (c.role != null && (c == this || onChannel(c.role, channel, to)))
					c.send(10060, (byte) 1, role.id, channel, role.name + ": " + text);
		}

		boolean onChannel(Role other, byte channel, long to) {
			switch (channel) {
			case 3: return false;
			case 5: return role.team != null && role.team.contains(other);
			case 4: return role.guild != null && other.guild == role.guild;
			case 6: return other.id == to;
			default: return true;
			}
		}

		// ---- mail ----

		/** 10000: a server menu (ActionMenu.loadFromPacket) listing the letters; each opens 10093. */
		void mailbox() {
			List<Object> rows = new ArrayList<>();
			for (Mail m : role.mail)
				rows.add(new Object[] {m.from + ": " + m.title, "S:510093&6" + m.id});
			menu((byte) 0, (byte) 1, (byte) 30, "Mailbox", role.mail.size() + " letters", "L:520", (byte) role.mail.size(), rows,
					(byte) 0);
		}

		/** 10093: GuildPanel.readGuildList: the letter, its title before its sender; gold and items wait for a claim (10094). */
		void readMail(long id) {
			Mail m = null;
			for (Mail each : role.mail)
				if (each.id == id)
					m = each;
			if (m == null) {
				message("That letter is gone.");
				return;
			}
			List<Object> items = new ArrayList<>();
			for (Item i : m.items)
				items.add(new Object[] {i.id, i.kind, (short) i.count, i.name, (byte) 1});
			send(10093, (byte) (m.system ? 1 : 0), m.id, m.title, m.from, m.body, (byte) m.items.size(), items, m.money);
		}

		/**
		 * 11225: GuildPanel.readItems2, what a letter can carry: the bag's items, none worn or locked (id, the amount, icon,
		 * name, colour, quality, effect, level, slot); the client leaves out what its slots hold already.
		 */
		void mailItems() {
			List<Object> rows = new ArrayList<>();
			for (Item i : role.items)
				if (i.slot < 0 && !i.locked)
					rows.add(new Object[] {i.id, (byte) i.count, i.icon, i.name + "ξ" + i.name + " x" + i.count, (byte) 1, (byte) 0, (byte) 0,
						(byte) 0, i.kind});
			send(11225, (byte) rows.size(), rows);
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
				int count = p.i();
				for (Item i : role.items)
					if (i.id == itemId && count > 0 && count <= i.count) {
						Item sent = i;
						if (count < i.count) { // part of a stack: a new stack of that many goes
							sent = newItem(new Goods(i.code, i.icon, i.kind, (byte) -1, i.name, 0, 0), count);
							i.count -= count;
						} else
							role.items.remove(i);
						sent.slot = -1;
						m.items.add(sent);
						break;
					}
			}
			target.mail.add(m);
			message("Letter sent to " + to + ".");
			stats();
		}

		/** 10094: long letter, byte kind, long item: the gold (0) or one item (1) goes to the reader once; GuildPanel.removePetSlot. */
		void claimMail(In p) {
			long id = p.l();
			byte kind = p.b();
			long itemId = p.l();
			Mail m = null;
			for (Mail each : role.mail)
				if (each.id == id)
					m = each;
			Item item = null;
			if (m != null)
				for (Item i : m.items)
					if (i.id == itemId)
						item = i;
			if (m == null || (kind == 0 ? m.money <= 0 : item == null)) {
				message(m == null ? "That letter is gone." : "Nothing left to claim.");
				return;
			}
			if (kind == 0) {
				role.gold += m.money;
				m.money = 0;
				send(10094, kind);
			} else {
				m.items.remove(item);
				role.items.add(item);
				send(10094, kind, item.id);
			}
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
			g.id = ++nextId;
			g.name = name;
			g.notice = notice;
			g.purpose = "";
			g.leader = role.name;
			guilds.add(g);
			join(role, g);
			if (other.guild == null) // Rowan asks to join each new guild while it is in none
				g.applicants.add(other);
			guildHeader(g);
		}

		/** The role becomes a member with no office; its applications elsewhere are dropped. */
		void join(Role r, Guild g) {
			r.guild = g;
			r.office = 0;
			g.members.add(r);
			for (Guild o : guilds)
				o.applicants.remove(r);
		}

		void leave(Role r) {
			r.guild.members.remove(r);
			r.guild = null;
			r.office = 0;
		}

		Guild guild(long id) {
			for (Guild g : guilds)
				if (g.id == id)
					return g;
			return null;
		}

		/** The member of the role's guild with that id, or null. */
		Role member(long id) {
			if (role.guild != null)
				for (Role r : role.guild.members)
					if (r.id == id)
						return r;
			return null;
		}

		String rank(Role r) {
			return r.name.equals(r.guild.leader) ? "leader" : OFFICES[r.office];
		}

		/** Whether the role leads its guild; if not, a message says so. */
		boolean leads() {
			if (role.guild != null && role.name.equals(role.guild.leader))
				return true;
			message(role.guild == null ? "You are not in a guild." : "Only the leader, " + role.guild.leader + ", may do that.");
			return false;
		}

		/** 10703, "xin gia nhập" on the guild list: an application; the Guildmaster, who leads Founders, takes one at once. */
		void applyToGuild(long id) {
			Guild g = guild(id);
			if (role.guild != null || g == null || g.applicants.contains(role)) {
				message(role.guild != null ? "You are already in " + role.guild.name + "."
						: g == null ? "That guild is gone." : "You have asked " + g.name + " already.");
				return;
			}
			if (g.members.stream().noneMatch(r -> r.name.equals(g.leader))) {
				join(role, g);
				message("You joined " + g.name + ".");
				return;
			}
			g.applicants.add(role);
			message("You asked to join " + g.name + "; its leader will answer.");
		}

		/** 10704: GuildPanel.handleHeader: a guild's header and text (one's own, or one the lists show); no guild opens the form to found one. */
		void guildHeader(Guild g) {
			if (g == null) {
				send(10701);
				return;
			}
			send(10704, g.name + " (" + g.members.size() + " members)",
					"Leader: " + g.leader + "ξNotice: " + g.notice + "ξPurpose: " + g.purpose);
		}

		/** 10717: gold given to the guild, earning as much contribution; the client's 10717 handler would ask again, so a message answers. */
		void contribute(int gold) {
			if (role.guild == null || gold <= 0 || gold > role.gold) {
				message(role.guild == null ? "You are not in a guild." : "You cannot give " + gold + " gold.");
				return;
			}
			role.gold -= gold;
			role.guild.gold += gold;
			role.contribution += gold;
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
			guildHeader(g);
		}

		/** 10705: GuildPanel.handleTabDetails (window 36): three column names, then one "&"-separated row per application. */
		void applications() {
			List<Role> asking = role.guild != null ? role.guild.applicants : List.of();
			List<Object> rows = new ArrayList<>();
			for (Role r : asking)
				rows.add(new Object[] {r.id, r.name + "&" + r.level + "&asks to join"});
			send(10705, "Name", "Level", "Asks", (byte) asking.size(), rows);
		}

		/** 10706 accepts, 10707 refuses an application (window 36, the leader's); then the applications again. */
		void answerApplication(boolean accept, long id) {
			if (!leads())
				return;
			Guild g = role.guild;
			Role r = g.applicants.stream().filter(a -> a.id == id).findFirst().orElse(null);
			if (r == null)
				message("That application is gone.");
			else if (accept) {
				join(r, g);
				message(r.name + " joined " + g.name + ".");
			} else {
				g.applicants.remove(r);
				message("You refused " + r.name + ".");
			}
			applications();
		}

		/** 10708: GuildPanel.handleTabRecordsAlt (window 37): the page asked for (from 0), ten a page, of the members by id. */
		void guildMembers(byte page) {
			List<Role> members = role.guild != null ? role.guild.members : List.of();
			int pages = Math.max(1, (members.size() + 9) / 10);
			page = (byte) Math.max(0, Math.min(page, pages - 1));
			List<Object> rows = new ArrayList<>();
			for (Role r : members.subList(page * 10, Math.min(members.size(), page * 10 + 10)))
				rows.add(new Object[] {r.id, r.name + "&" + r.level + "&" + rank(r)});
			send(10708, page, (byte) pages, "Name", "Level", "Rank", (byte) rows.size(), rows);
		}

		/** 10709, "Miễn nhiệm": GuildPanel.handleRankDetail: the member, then the offices the leader may give it (0 none). */
		void offices(long id) {
			Role r = member(id);
			if (!leads())
				return;
			if (r == null || r == role) {
				message("Choose another member.");
				return;
			}
			List<Object> rows = new ArrayList<>();
			for (int i = 0; i < OFFICES.length; i++)
				rows.add(new Object[] {(byte) i, OFFICES[i]});
			send(10709, r.id, r.name, (byte) OFFICES.length, rows);
		}

		/** 10710, the office chosen in 10709's list (OptionListPanel): the member holds it; then the members again. */
		void appoint(long id, byte office) {
			Role r = member(id);
			if (!leads())
				return;
			if (r == null || r == role || office < 0 || office >= OFFICES.length) {
				message("That office cannot be given.");
				return;
			}
			r.office = office;
			message(office == 0 ? r.name + " holds no office now." : r.name + " is an " + OFFICES[office] + " now.");
			guildMembers((byte) 0);
		}

		/** 10711: the leader expels a member, an elder a member with no office; then the members again. */
		void expel(long id) {
			Guild g = role.guild;
			Role r = member(id);
			if (g == null || r == null || r == role || r.name.equals(g.leader)
					|| !role.name.equals(g.leader) && (role.office == 0 || r.office != 0)) {
				message(g == null ? "You are not in a guild." : r == null ? "No such member." : r == role ? "Leave the guild instead."
						: r.name.equals(g.leader) ? "The leader cannot be expelled." : "Only the leader or an elder may expel, an elder only a member.");
				return;
			}
			leave(r);
			message(r.name + " was expelled from " + g.name + ".");
			guildMembers((byte) 0);
		}

		/** 10712: the role leaves; a leader only when alone, and the guild ends with it. Then its (empty) members page. */
		void leaveGuild() {
			Guild g = role.guild;
			if (g == null || role.name.equals(g.leader) && g.members.size() > 1) {
				message(g == null ? "You are not in a guild." : "Hand the leadership over before you leave.");
				return;
			}
			leave(role);
			if (role.name.equals(g.leader)) {
				guilds.remove(g);
				message("You left " + g.name + "; the guild is dissolved.");
			} else
				message("You left " + g.name + ".");
			guildMembers((byte) 0);
		}

		/** 10713, "xem tin tức": GuildPanel.handleHeader (window 35): the member's name and rank, then what it is. */
		void viewMember(long id) {
			Role r = member(id);
			if (r == null) {
				message("No such member.");
				return;
			}
			send(10713, r.name + " (" + rank(r) + ")", "Level: " + r.level + "ξGuild: " + r.guild.name + "ξContribution: " + r.contribution);
		}

		/** 10714, "chuyển nhượng bang chủ": the leader hands the guild over to a member; then the members again. */
		void handOver(long id) {
			Role r = member(id);
			if (!leads())
				return;
			if (r == null || r == role) {
				message("Choose another member.");
				return;
			}
			role.guild.leader = r.name;
			r.office = 0;
			message(r.name + " leads " + r.guild.name + " now.");
			guildMembers((byte) 0);
		}

		/** 10702: GuildPanel.handleTabRecords (window 39): the page asked for (from 0) of all guilds, ten a page. */
		void guildList(byte page) {
			int pages = Math.max(1, (guilds.size() + 9) / 10);
			page = (byte) Math.max(0, Math.min(page, pages - 1));
			List<Guild> shown = guilds.subList(page * 10, Math.min(guilds.size(), page * 10 + 10));
			List<Object> rows = new ArrayList<>();
			for (Guild g : shown)
				rows.add(new Object[] {g.id, g.name + "&" + g.members.size() + "&" + g.leader});
			send(10702, page, (byte) pages, "Guild", "Members", "Leader", (byte) shown.size(), rows);
		}

		void guildNames() {
			List<Object> rows = new ArrayList<>();
			for (Guild g : guilds)
				rows.add(g.name + "ξ" + g.members.size() + " membersξ" + g.leader);
			send(10726, (byte) guilds.size(), rows);
		}

		/**
		 * 10735: GuildPanel.readDetails (window 32): title, columns, one's own guild's gold given (-1: none),
		 * pages, the page (from 1), then the guilds by gold given, ten a page: id, place, name, gold.
		 */
		void guildRanking(byte page) {
			List<Guild> all = new ArrayList<>(guilds);
			all.sort((a, b) -> b.gold - a.gold);
			int pages = Math.max(1, (all.size() + 9) / 10);
			page = (byte) Math.max(0, Math.min(page, pages - 1));
			List<Object> rows = new ArrayList<>();
			for (Guild g : all.subList(page * 10, Math.min(all.size(), page * 10 + 10)))
				rows.add(new Object[] {g.id, (byte) (all.indexOf(g) + 1), g.name, g.gold});
			send(10735, "Guild ranking", "PlaceξGuildξGold given", true, role.guild != null ? role.guild.gold : -1,
					(byte) pages, (byte) (page + 1), (byte) rows.size(), rows);
		}

		/**
		 * The guild shop (window 29): 10736, GuildPanel.readSellList: code, icon, "nameξprice", colour per good,
		 * then the contribution; 10737 (readBalance) the contribution it shows; the bag below (10222).
		 */
		void guildShop() {
			if (role.guild == null) {
				done("You are not in a guild.");
				return;
			}
			List<Object> rows = new ArrayList<>();
			for (Goods g : GUILD_GOODS)
				rows.add(new Object[] {g.code(), g.icon(), g.name() + "ξ" + g.price() + " contribution", (byte) 1});
			send(10736, (byte) GUILD_GOODS.length, rows, role.contribution);
			send(10737, role.contribution);
			shopBag();
		}

		/** 10737: the code and count bought in the guild shop, paid in contribution; then the balance and the bag. */
		void guildBuy(short code, byte n) {
			Goods g = null;
			for (Goods o : GUILD_GOODS)
				if (o.code() == code)
					g = o;
			if (role.guild == null || g == null || n <= 0 || g.price() * n > role.contribution) {
				message(role.guild == null ? "You are not in a guild." : g == null || n <= 0 ? "Not for sale."
						: "Not enough contribution: " + g.price() * n + " needed, " + role.contribution + " earned.");
				return;
			}
			role.contribution -= g.price() * n;
			give(g, n);
			message("Bought " + n + " " + g.name() + " for " + g.price() * n + " contribution.");
			send(10737, role.contribution);
			shopBag();
		}

		/** 10720: GuildPanel.handleFooter (window 33): the guardian that guards the guild now, then each guardian by id. */
		void guardians() {
			Guild g = role.guild;
			if (g == null) {
				done("You are not in a guild.");
				return;
			}
			String[] guarding = guardian(g);
			List<Object> rows = new ArrayList<>();
			for (int i = 0; i < GUARDIANS.length; i++)
				rows.add(new Object[] {i + 1, GUARDIANS[i][0] + "ξ" + GUARDIANS[i][1] + "ξ" + GUARDIANS[i][2] + " gold given"});
			send(10720, guarding == null ? "" : guarding[0], (byte) rows.size(), rows);
		}

		/** The guardian that guards the guild: the last of GUARDIANS whose gold given the guild has reached, null if none. */
		static String[] guardian(Guild g) {
			String[] guarding = null;
			for (String[] each : GUARDIANS)
				if (g.gold >= Integer.parseInt(each[2]))
					guarding = each;
			return guarding;
		}

		/** 10723: GuildPanel.handleTabList (window 34): the guild's skill groups by id, with what a level does and costs. */
		void guildSkills() {
			if (role.guild == null) {
				done("You are not in a guild.");
				return;
			}
			List<Object> rows = new ArrayList<>();
			for (int i = 0; i < GUILD_SKILLS.length; i++)
				rows.add(new Object[] {i + 1, GUILD_SKILLS[i][0] + "ξ" + GUILD_SKILLS[i][1] + "ξ" + GUILD_SKILL_COST + " contribution"});
			send(10723, (byte) rows.size(), rows);
		}

		// ---- another player: in view, team, trade ----

		/**
		 * 10021: the other character's tile when it is on this map and the gathering nodes grown
		 * (id, x, y, busy), then the nodes gathered and not grown again as removals.
		 */
		void inView() {
			List<Object> shown = new ArrayList<>(), gone = new ArrayList<>();
			if (other.map == role.map)
				shown.add(new Object[] {OTHER_UNIT, other.x, other.y, false});
			for (Node n : NODES)
				if (role.map == MAP && n.back <= System.currentTimeMillis())
					shown.add(new Object[] {n.id, n.x, n.y, false});
				else
					gone.add(n.id);
			send(10021, (byte) shown.size(), shown, (byte) gone.size(), gone);
		}

		/** 10025/10026: a unit id the client does not know: the other character's record and tile, or gone. */
		void unit(short id) {
			Node node = node(id);
			if (node != null) { // GameClient 10240, CharacterData.readBrief: id, name, level 4 (a node) and its range, animation, icon, tile
				send(10240, (byte) 1, node.id, node.goods.name(), (byte) 4, (byte) NODE_RANGE, NODE_ANIM, node.goods.icon(), node.x, node.y);
				inView();
				return;
			}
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

		static Node node(short id) {
			for (Node n : NODES)
				if (n.id == id)
					return n;
			return null;
		}

		/** 10245: a gathering asked for: Gathering.readConfig's time in ms and the node's id, when the node has grown and is in reach. */
		void gather(short id) {
			Node n = node(id);
			int dx = role.x - (n != null ? n.x : 0), dy = role.y - (n != null ? n.y : 0);
			if (n == null || n.back > System.currentTimeMillis())
				message("Nothing grows there now.");
			else if (dx * dx + dy * dy >= NODE_RANGE * NODE_RANGE)
				message("Too far away to gather the " + n.goods.name() + ".");
			else
				send(10245, (short) GATHER_MS, id);
		}

		/** 10246: the gathering done: its goods into the bag, and the node is gone from view until it grows again. */
		void gathered(short id) {
			Node n = node(id);
			int dx = role.x - (n != null ? n.x : 0), dy = role.y - (n != null ? n.y : 0);
			if (n == null || n.back > System.currentTimeMillis() || dx * dx + dy * dy >= NODE_RANGE * NODE_RANGE) {
				message("The gathering failed.");
				return;
			}
			n.back = System.currentTimeMillis() + NODE_REGROW;
			give(n.goods, 1);
			send(10244, id);
			message("Gathered 1 " + n.goods.name() + ".");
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
				for (Role m : t) {
					m.team = null;
					m.away = false;
				}
				t.clear();
				message("The team is disbanded.");
			} else if (type == 10127) {
				t.remove(r);
				t.add(0, r);
				r.away = false; // the leader is followed
				message(r.name + " leads the team now.");
			} else {
				Role gone = type == 10123 ? r : role;
				t.remove(gone);
				gone.team = null;
				gone.away = false;
				message(gone == role ? "You left the team." : gone.name + " was removed from the team.");
				if (t.size() < 2) {
					for (Role m : t) {
						m.team = null;
						m.away = false;
					}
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
				rows.add(new Object[] {m.id, m.level, m.look[1], m.look[2], m.look[1], m.look[0], follows(m),
						(byte) (m.hp * 100 / m.maxHp), (byte) 100});
			send(10122, (byte) t.size(), rows);
		}

		/** Whether a member follows the leader's steps: the leader itself (the chain's head) and each member not away. */
		static boolean follows(Role m) {
			return m.team != null && (m == m.team.get(0) || !m.away);
		}

		/** S:510129 a member steps away from the team, S:510130 it returns; each is answered with the team's follow flags. */
		void stepAway(boolean away) {
			List<Role> t = role.team;
			if (t == null || t.get(0) == role || role.away == away) {
				message(t == null ? "You are not in a team." : t.get(0) == role ? "The leader cannot step away." : away ? "You are away already." : "You are not away from the team.");
				return;
			}
			role.away = away;
			if (!away) { // back at the leader's side
				role.x = t.get(0).x;
				role.y = t.get(0).y;
			}
			message(away ? "You stepped away from the team." : "You are back with the team.");
			followFlags();
		}

		/**
		 * The team's follow flags, leader first: 10132 (PetActor.readFollowers: uid, following) to its
		 * members, 10131 (unit id, following: the units in view relinked) to the others on the map.
		 */
		void followFlags() {
			List<Role> t = role.team;
			List<Object> members = new ArrayList<>(), units = new ArrayList<>();
			for (Role m : t) {
				members.add(new Object[] {m.id, follows(m)});
				units.add(new Object[] {m == other ? OTHER_UNIT : (short) m.id, follows(m)});
			}
			List<Conn> all;
			synchronized (conns) {
				all = new ArrayList<>(conns);
			}
			for (Conn c : all)
				if (c.role != null && c.role.map == role.map)
					c.send(t.contains(c.role) ? 10132 : 10131, (byte) t.size(), t.contains(c.role) ? members : units);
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
			String[][] acts = {{"Invite", "S:510120&10"}, {"Hand over", "S:510127&10"}, {"Remove", "S:510123&10"},
					{"Leave", "S:510125&10"}, {"Disband", "S:510124&10"}, {"Swear", "S:510194&10"}};
			List<Object> f = new ArrayList<>(List.of((byte) 0, (byte) 1, (byte) 5, "Team",
					role.team != null ? role.team.size() + " in the team" : "No team", "L:520",
					(byte) 3, "Name", (byte) 0, "Level", (byte) 0, "Team", (byte) 0, (byte) acts.length, acts, (byte) rows.size()));
			for (Role r : rows) {
				boolean in = role.team != null && role.team.contains(r);
				int mask = r == role ? (in ? (leader ? 0b11000 : 0b01000) : 0) : in ? (leader ? 0b100110 : 0b100000) : leader ? 0b00001 : 0;
				f.add(new Object[] {r.name + "&" + r.level + "&" + (!in ? "-" : r == role.team.get(0) ? "leader" : "member"),
						"6" + r.id + "&8" + r.name, mask});
			}
			menu(f);
		}

		/**
		 * S:510017&6<uid>, the player menu's "xem người chơi": GuildPanel.readRecentMembers (window
		 * 127) in the forge rows' layout, what the character wears, then what it carries.
		 */
		void playerPage(long id) {
			Role r = roles.get(id);
			if (r == null || r.map != role.map) {
				message("Nobody to look at.");
				return;
			}
			List<Object> worn = new ArrayList<>(), carried = new ArrayList<>();
			for (Item i : r.items)
				(i.slot >= 0 ? worn : carried).add(forgeRow(i));
			send(10017, (byte) worn.size(), worn, (byte) carried.size(), carried);
		}

		/** S:510280: the gold one can offer (10033), the trade window (10280: partner uid, name), the bag for its grid (10222). */
		void openTrade(long id) {
			Role r = roles.get(id);
			if (r == null || r == role || r.map != role.map) {
				message("Nobody to trade with.");
				return;
			}
			trade = new Trade(r);
			send(10033, role.gold, role.ingots, role.tokens);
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

		// ---- lock passwords ----

		/** 10000: the lock page, its entries asking for 10442 (password), 10440 (items) and 10441 (pets). */
		void lockMenu() {
			menu((byte) 0, (byte) 1, (byte) 30, "Locks", role.lockPassword == null ? "No lock password set." : "A lock password is set.",
					"L:520", (byte) 3, "Lock password", "S:510442", "Item locks", "S:510440", "Pet locks", "S:510441", (byte) 0);
		}

		/** 10440: GuildPanel.readShop (window 117): id, count, icon, name, colour, quality, tier, locked per item. */
		void itemLocks() {
			List<Object> rows = new ArrayList<>();
			for (Item i : role.items)
				rows.add(new Object[] {i.id, (byte) i.count, i.icon, i.name, (byte) 1, (byte) 0, (byte) 0, (byte) (i.locked ? 1 : 0)});
			send(10440, (byte) rows.size(), rows);
		}

		/** 10441: GuildPanel.readIds (window 118): id, locked, name per pet. */
		void petLocks() {
			List<Object> rows = new ArrayList<>();
			for (Item pet : role.pets)
				rows.add(new Object[] {pet.id, (byte) (pet.locked ? 1 : 0), pet.name});
			send(10441, (byte) rows.size(), rows);
		}

		/** 10444 (window 116): the old password, which must match a set one, and the new one. */
		void setLockPassword(String old, String now) {
			if (role.lockPassword != null && !role.lockPassword.equals(old)) {
				message("Wrong lock password.");
				return;
			}
			role.lockPassword = now;
			message("Lock password set.");
		}

		/**
		 * 10445: item (0) or pet (1), lock (0) or unlock (1), its id, and the lock password to unlock;
		 * answered with GuildPanel.updateItemInfo's id, locked and name.
		 */
		void lock(byte pet, byte unlock, long id, String password) {
			Item target = null;
			for (Item i : pet == 1 ? role.pets : role.items)
				if (i.id == id)
					target = i;
			if (target == null || role.lockPassword == null || unlock == 1 && !role.lockPassword.equals(password)) {
				message(target == null ? "Nothing has the id " + id + "." : role.lockPassword == null
						? "Set a lock password first." : "Wrong lock password.");
				return;
			}
			target.locked = unlock == 0;
			send(10445, id, (byte) (target.locked ? 1 : 0), target.name);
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

	/** A pet of that name and level. */
	static Item newPet(String name, int level) {
		Item pet = new Item();
		pet.id = ++nextId;
		pet.name = name;
		pet.count = level;
		return pet;
	}

	/** The goods of that code: the shop's, the pet treat or the forge's. */
	static Goods goods(short code) {
		for (Goods g : GOODS)
			if (g.code() == code)
				return g;
		for (Goods g : new Goods[] {PET_FOOD, DIVINE_BLADE, BREAKDOWN[0], BREAKDOWN[1], HERB, IRON_STONE, BLESSING_STONE, PET_POUCH, TRAINING_CHARM, PET_COLLAR, BAG})
			if (g.code() == code)
				return g;
		for (Goods g : FORGE_GOODS)
			if (g.code() == code)
				return g;
		return null;
	}

	static Item worn(Role r, int slot) {
		for (Item i : r.items)
			if (i.slot == slot && slot >= 0)
				return i;
		return null;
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
