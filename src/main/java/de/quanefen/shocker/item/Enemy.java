/*
 * Hostile item with combat stats, a drop and sound names; it blocks passage and shots but not
 * sight, and canMove keeps Item's default of false.
 */
package de.quanefen.shocker.item;

import de.quanefen.shocker.Drop;
import de.quanefen.shocker.Roll;

public class Enemy extends Item
{
	public static final int TYPE_FLESH = 1;
	public static final int TYPE_MACHINE = 2;
	public static final int TYPE_CYBER = 3;
	
	/**
	 * The default 0 matches none of the TYPE_ constants above.
	 */
	public int type = 0;
	
	public int hp = 0;
	
	public int attack = 0;
	
	public int defense = 0;
	
	/**
	 * Left null here, like every sound name except sfxDamage; the caller fills in the real stats.
	 */
	public Roll.Die damageDie = null;
	
	public int damageNumRolls = 0;
	
	public int damage = 0;
	
	public Drop.Type drop = null;
	
	public float viewDistance = 5.0f;
	
	public float shootDistance = 5.0f;
	
	public boolean alerted = false;
	
	public boolean offline = false;
	
	public boolean powered = true;
	
	public boolean attackEnemy = false;
	
	public int gfxBreakDeco = 0;
	
	public String sfxAlerted = null;
	
	public String sfxBreak = null;
	
	public String sfxDamage = "damage_enemy";
	
	public String sfxFire = null;
	
	public Enemy(int id)
	{
		super(id);
		this.canDamage = true;
		this.canPass = false;
		this.canPickup = false;
		this.canShootThrough = false;
		this.canSeeThrough = true;
	}
}
