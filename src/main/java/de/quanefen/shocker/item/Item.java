/*
 * Base for anything placed on a tile: a type id from IID, map ids and gids, and interaction flags
 * that each subclass constructor overrides. message does nothing here; Door overrides it.
 */
package de.quanefen.shocker.item;

public class Item
{
	public int id = 0;
	
	public int tmx_id = 0;
	
	public boolean canDamage = false;
	
	public boolean canMove = false;
	
	public boolean canPass = true;
	
	/**
	 * items, log
	 */
	public boolean canPickup = false;
	
	public boolean canSeeThrough = true;
	
	public boolean canShootThrough = true;
	
	public int tmx_gid = 0;
	
	public int decoration_gid = 0;
	
	public int order = 0;
	
	public String description = null;
	
	public Hackable hackable = null;
	
	public Item(int id)
	{
		this.id = id;
	}
	
	public void message(String msg)
	{
	}
}
