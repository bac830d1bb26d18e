/*
 * Passable, see-through, non-pickup elevator item with a powered flag that starts true.
 */
package de.quanefen.shocker.item;

public class Elevator extends Item
{
	public boolean powered = true;
	
	public Elevator()
	{
		super(IID.ELEVATOR);
		this.canDamage = false;
		this.canMove = false;
		this.canPass = true;
		this.canPickup = false;
		this.canSeeThrough = true;
		this.canShootThrough = true;
		this.description = "elevator";
	}
}
