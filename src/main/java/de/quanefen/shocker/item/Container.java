/*
 * Fixed, passable item that cannot be picked up; it holds a drop type and amount, plus the graphic
 * id for its looted state.
 */
package de.quanefen.shocker.item;

import de.quanefen.shocker.Drop;

public class Container extends Item
{
	public Drop.Type item = null;
	public int amount = 0;
	public int gfxLooted = 0;
	
	public Container()
	{
		super(IID.CONTAINER);
		this.canDamage = false;
		this.canMove = false;
		this.canPass = true;
		this.canPickup = false;
		this.canShootThrough = true;
		this.canSeeThrough = true;
		this.description = "container";
	}
}
