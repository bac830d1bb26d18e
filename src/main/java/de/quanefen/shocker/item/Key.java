/*
 * Passable, pickable item carrying an int key, the same kind of value Door stores in its key
 * field.
 */
package de.quanefen.shocker.item;

public class Key extends Item
{
	public int key = 0;
	
	public Key()
	{
		super(IID.ITEM_KEY);
		this.canDamage = false;
		this.canMove = false;
		this.canPass = true;
		this.canPickup = true;
		this.canSeeThrough = true;
		this.canShootThrough = true;
		this.description = "a key";
	}
}
