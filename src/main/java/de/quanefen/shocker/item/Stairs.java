/*
 * Passable stairs item whose destination map stays null and layer and coordinates stay -1 until
 * set.
 */
package de.quanefen.shocker.item;

public class Stairs extends Item
{
	public String dstMap = null;
	
	public int dstLayer = -1;
	
	public int dstX = -1;
	
	public int dstY = -1;
	
	public String sfxUse = "player_ladder";
	
	public Stairs()
	{
		super(IID.STAIRS);
		this.canDamage = false;
		this.canMove = false;
		this.canPass = true;
		this.canPickup = false;
		this.canSeeThrough = true;
		this.canShootThrough = true;
	}
}
