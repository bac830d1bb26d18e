package de.quanefen.shocker.item;

/**
 * Constructor arg is stored as the item id, despite the parameter name.
 */
public class Floor extends Item
{
	public Floor(int tmx_id)
	{
		super(tmx_id);
		this.canDamage = false;
		this.canMove = false;
		this.canPass = true;
		this.canPickup = false;
		this.canShootThrough = true;
		this.canSeeThrough = true;
	}
}
