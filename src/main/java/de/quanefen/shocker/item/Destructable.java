/*
 * Blocking, damageable item that hides and stops shots, carrying constitution, an optional drop,
 * explosion settings and break effects.
 */
package de.quanefen.shocker.item;

import de.quanefen.shocker.Drop;

public class Destructable extends Item
{
	public static interface ICallback
	{
		void call(Destructable item, int x, int y);
	}
	
	public boolean powered = false;
	
	public int constitution = 0;
	
	public Drop.Type drop = null;
	
	public int amount = 0;
	
	public boolean explosive = false;
	
	public int explosionDamage = 0;
	
	public int explosionRadius = 0;
	
	/**
	 * Called with the item and its tile coordinates; null means no callback is set.
	 */
	public ICallback onBreak = null;
	
	public int gfxBreakDeco = 0;
	
	public String sfxBreak = null;
	
	public Destructable(int id)
	{
		super(id);
		this.canDamage = true;
		this.canMove = false;
		this.canPass = false;
		this.canPickup = false;
		this.canSeeThrough = false;
		this.canShootThrough = false;
		this.description = "destructable";
	}
}
