/*
 * Item type with an amount and the name of the sound to play on pickup; the id comes from the
 * caller.
 */
package de.quanefen.shocker.item;

/**
 * Walkable and pick-up-able.
 */
public class Collectable extends Item
{
	public int amount = 0;
	
	public String sfxPickup = "item_pickup";
	
	public Collectable(int id)
	{
		super(id);
		this.canDamage = false;
		this.canMove = false;
		this.canPass = true;
		this.canPickup = true;
		this.canSeeThrough = true;
		this.canShootThrough = true;
		this.description = "collectable";
	}
}
