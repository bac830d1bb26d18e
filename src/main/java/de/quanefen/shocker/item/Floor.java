/*
 * Walkable, non-pickup item that hides nothing and stops no shots.
 */
package de.quanefen.shocker.item;

public class Floor extends Item
{
	public Floor(int id)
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
