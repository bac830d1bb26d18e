/*
 * Holds the integer type ids stored in Item.id and passed to the item constructors. Apart from the
 * single low range, each group starts at a base value, mostly a whole hundred, with its members
 * numbered upward from base plus one.
 */
package de.quanefen.shocker.item;

public class IID
{
	/**
	 * Stands apart from the numbered groups; Player's constructor passes it.
	 */
	public static final int PLAYER = 666;
	
	/**
	 * Ids 1 to 21 sit below ITEMS and name map pieces such as walls, doors, chargers and terminals
	 * rather than pickups.
	 */
	public static final int FLOOR = 1;
	
	public static final int WALL = 2;
	
	public static final int DOOR = 3;
	
	public static final int STAIRS = 4;
	
	public static final int CRATE = 5;
	
	public static final int HOLE = 6;
	
	public static final int WALL_GLASS = 7;
	
	public static final int WALL_GRATE = 8;
	
	public static final int DOOR_GLASS = 9;
	
	public static final int CRATE_EXPLOSIVE = 10;
	
	public static final int DECORATION = 11;
	
	public static final int CHARGER_HP = 12;
	
	public static final int CHARGER_EP = 13;
	
	public static final int WALL_FENCE = 14;
	
	public static final int DOOR_MANUAL = 15;
	
	public static final int TERMINAL = 16;
	
	public static final int VENDOR = 17;
	
	public static final int CONTAINER = 18;
	
	public static final int ELEVATOR = 19;
	
	public static final int CYBERPORT = 20;
	
	public static final int DATACORE = 21;
	
	/**
	 * Base of the pickup group; ITEM_KEY, for example, is 100 + 3.
	 */
	public static final int ITEMS = 100;
	
	public static final int ITEM_CREDITS = 101;
	
	public static final int ITEM_LOG = 102;
	
	public static final int ITEM_KEY = 103;
	
	public static final int ITEM_HEALTH_PACK = 104;
	
	public static final int ITEM_ENERGY_PACK = 105;
	
	public static final int ITEM_ENERGY_MAX = 106;
	
	public static final int ARMOR = 200;
	
	public static final int WEAPONS = 300;
	
	public static final int WEAPON_PISTOL = 301;
	
	public static final int WEAPON_SHOTGUN = 302;
	
	public static final int WEAPON_LAZER = 303;
	
	public static final int WEAPON_FIST = 304;
	
	public static final int WEAPON_SABRE = 305;
	
	public static final int ENEMY = 400;
	
	public static final int ENEMY_CREATURE = 401;
	
	public static final int ENEMY_TURRET = 402;
	
	public static final int ENEMY_CAMERA = 403;
	
	public static final int ENEMY_GUNNER = 404;
	
	public static final int AMMO = 500;
	
	public static final int AMMO_PISTOL = 501;
	
	public static final int AMMO_SHOTGUN = 502;
	
	public static final int AMMO_ENERGY = 503;
	
	/**
	 * Four skills with four consecutive ids each, levels 1 to 4, so level n of a skill starting at
	 * s is s + n - 1; SKILL_HACK_3 is 609 + 2 = 611.
	 */
	public static final int SKILL = 600;
	
	public static final int SKILL_BLINK_1 = 601;
	
	public static final int SKILL_BLINK_2 = 602;
	
	public static final int SKILL_BLINK_3 = 603;
	
	public static final int SKILL_BLINK_4 = 604;
	
	public static final int SKILL_CLOAK_1 = 605;
	
	public static final int SKILL_CLOAK_2 = 606;
	
	public static final int SKILL_CLOAK_3 = 607;
	
	public static final int SKILL_CLOAK_4 = 608;
	
	public static final int SKILL_HACK_1 = 609;
	
	public static final int SKILL_HACK_2 = 610;
	
	public static final int SKILL_HACK_3 = 611;
	
	public static final int SKILL_HACK_4 = 612;
	
	public static final int SKILL_SCAN_1 = 613;
	
	public static final int SKILL_SCAN_2 = 614;
	
	public static final int SKILL_SCAN_3 = 615;
	
	public static final int SKILL_SCAN_4 = 616;
	
	/**
	 * Letter ids 901 to 907 follow the order S, H, O, C, K, E, R.
	 */
	public static final int LETTER = 900;
	
	public static final int LETTER_S = 901;
	
	public static final int LETTER_H = 902;
	
	public static final int LETTER_O = 903;
	
	public static final int LETTER_C = 904;
	
	public static final int LETTER_K = 905;
	
	public static final int LETTER_E = 906;
	
	public static final int LETTER_R = 907;
	
	/**
	 * Traps use a half-hundred base, 950, with members 951 to 954.
	 */
	public static final int TRAP = 950;
	
	public static final int TRAP_DAMAGE = 951;
	
	public static final int TRAP_TELEPORT = 952;
	
	public static final int TRAP_CONFUSE = 953;
	
	public static final int TRAP_END = 954;
	
	/**
	 * Hazards start at 1000, past the hundred-based groups.
	 */
	public static final int HAZARD = 1000;
	
	public static final int HAZARD_GLASS = 1001;
	
	public static final int HAZARD_FREEZE = 1002;
	
	public static final int HAZARD_HEAT = 1003;
	
	public static final int HAZARD_RADIATION = 1004;
	
	/**
	 * Sits far above every group, so it cannot collide with their members.
	 */
	public static final int GENERIC = 9999;
}
