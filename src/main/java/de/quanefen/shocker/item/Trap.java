/*
 * Item whose triggered flag starts false, with a level, a triggered graphic and a triggered sound
 * name.
 */
package de.quanefen.shocker.item;

/**
 * Walkable.
 */
public class Trap extends Item
{
	public boolean triggered = false;
	
	public int level = 0;
	
	public int gfxTriggered;
	
	public String sfxTriggered;
	
	public Trap(int id)
	{
		super(id);
		this.canDamage = false;
		this.canMove = false;
		this.canPass = true;
		this.canPickup = false;
		this.canShootThrough = true;
		this.canSeeThrough = true;
	}
}
