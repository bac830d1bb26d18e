package de.quanefen.shocker.item;

/**
 * Walkable and pick-up-able. The constructor arg is stored as the item id.
 */
public class Collectable extends Item
{
	public int amount = 0;
	
	public String sfxPickup = "item_pickup";
	
	public Collectable(int tmx_gid)
	{
		super(tmx_gid);
		this.canDamage = false;
		this.canMove = false;
		this.canPass = true;
		this.canPickup = true;
		this.canSeeThrough = true;
		this.canShootThrough = true;
		this.description = "collectable";
	}
}
