/*
 * Blocks movement but not sight or shots, so it can be seen and fired across but not crossed.
 */
package de.quanefen.shocker.item;

public class Hole extends Item
{
	public Hole()
	{
		super(IID.HOLE);
		this.canDamage = false;
		this.canMove = false;
		this.canPass = false;
		this.canPickup = false;
		this.canSeeThrough = true;
		this.canShootThrough = true;
		this.description = "hole";
	}
}
