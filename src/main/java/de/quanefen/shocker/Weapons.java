/*
 * Holds five weapon slots, a parallel enabled flag per slot, and the selected weapon.
 */
package de.quanefen.shocker;

import de.quanefen.shocker.item.Weapon;

public class Weapons
{
	public Weapon weapons[] = new Weapon[5];
	public boolean enabled[] = new boolean[5];
	public Weapon selected = null;
	
	public Weapon get(int index)
	{
		return this.weapons[index];
	}
	
	/**
	 * Always 5, the slot count, however many slots are filled.
	 */
	public int size()
	{
		return this.weapons.length;
	}
}
