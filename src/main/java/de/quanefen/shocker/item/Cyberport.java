/*
 * Passable, non-pickup port item that links a cyber map to a location on a meat map, with power
 * and completion flags.
 */
package de.quanefen.shocker.item;

import de.quanefen.shocker.Location;

public class Cyberport extends Item
{
	public static final int MEAT_TO_CYBER = 1;
	public static final int CYBER_TO_MEAT = 2;
	
	/**
	 * The default 0 equals neither MEAT_TO_CYBER nor CYBER_TO_MEAT.
	 */
	public int direction = 0;
	
	public String cyberMap = null;
	
	public String meatMap = null;
	
	public int meatLayer = -1;
	
	public int meatX = -1;
	
	public int meatY = -1;
	
	public boolean powered = true;
	
	public boolean completed = false;
	
	public String sfxUse = "charger_energy";
	
	public Cyberport()
	{
		super(IID.CYBERPORT);
		this.canDamage = false;
		this.canMove = false;
		this.canPass = true;
		this.canPickup = false;
		this.canSeeThrough = true;
		this.canShootThrough = true;
	}
	
	/**
	 * Copies the Location's destination map, layer and coordinates; until then meatMap stays null
	 * and the other meat fields stay -1.
	 */
	public void setMeatLocation(Location location)
	{
		this.meatMap = location.dstMap;
		this.meatLayer = location.dstLayer;
		this.meatX = location.dstX;
		this.meatY = location.dstY;
	}
}
