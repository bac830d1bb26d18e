/*
 * Message templates for game text, meant for String.format. %s takes a name or description, %d
 * takes an integer, and each placeholder is filled in the order it appears.
 */
package de.quanefen.shocker;

public class STR
{
	public static final String BLINDED_BY_S 			= "You got blinded by %s.";
	public static final String DAMAGED_S 				= "Damaged %s.";
	/**
	 * Takes the damage amount first, then the target name, for example "Dealt 7 damage to a
	 * sentinel.".
	 */
	public static final String DEALT_DAMAGE_TO 			= "Dealt %d damage to %s.";
	public static final String DESTROYED_S 				= "Destroyed %s.";
	public static final String MISSED 					= "Missed.";
	public static final String NOT_ENOUGH_ENERGY 		= "Not enough energy.";
	public static final String OUT_OF_AMMO 				= "Out of ammo.";
	public static final String S_ALERTED 				= "%s alerted.";
	public static final String S_EXPLODED 				= "%s exploded.";
	public static final String S_MISSED 				= "%s missed.";
	public static final String S_NOT_POWERED 			= "%s is not powered.";
	public static final String S_ONLINE 				= "%s is online.";
	public static final String S_OFFLINE 				= "%s is offline.";
	public static final String SNEAK_ATTACK 			= "Sneak attack!";
	/**
	 * Takes the damage number first, then its source.
	 */
	public static final String TAKE_D_DAMAGE_FROM 		= "You take %d damage from %s.";
	public static final String SEE_S 					= "You see %s.";
	public static final String PICKUP_S 				= "You picked up %s.";
	/**
	 * Takes the count first, then the item name.
	 */
	public static final String PICKUP_N_OF_S 			= "You picked up %d %s.";
	public static final String WEAPON_RELOADED 			= "Weapon reloaded.";
	public static final String WEAPON_SWITCH_TO 		= "Switch to %s.";
	public static final String HACKED_S 				= "Hacked %s.";
	public static final String USE_S 					= "Use %s.";
	public static final String SUCCESS 					= "Success!";
	public static final String FAILED 					= "Failed.";
	public static final String GAME_OVER 				= "You died. Game over.";
	public static final String CRITICAL_FAIL			= "Critical fail!";
	public static final String CRITICAL_SUCCESS			= "Critical success!";
	public static final String RESTORED_HP				= "Restored health.";
	public static final String RESTORED_EP				= "Restored energy.";
	public static final String UNLOCKED_DOOR			= "You unlocked the door.";
	public static final String DOOR_LOCKED				= "Door is locked.";
	public static final String DOOR_UNLOCKED			= "Door is unlocked.";
	public static final String CLOSED_DOOR				= "You closed the door.";
	public static final String DOOR_OPENS				= "Door opens.";
	
}
