/*
 * Holds one dc value, 1 unless given to the constructor.
 */
package de.quanefen.shocker.item;

public class Hackable
{
	public int dc = 1;
	
	public Hackable()
	{	
	}
	
	public Hackable(int dc)
	{
		this.dc = dc;
	}
}
