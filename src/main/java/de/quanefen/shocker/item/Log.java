/*
 * Passable, pickable item created with ITEM_LOG as its type id.
 */
package de.quanefen.shocker.item;

public class Log extends Item
{
	public int id = 0;
	
	public Log()
	{
		super(IID.ITEM_LOG);
		this.canDamage = false;
		this.canMove = false;
		this.canPass = true;
		this.canPickup = true;
		this.canSeeThrough = true;
		this.canShootThrough = true;
		this.description = "log";
	}
}
