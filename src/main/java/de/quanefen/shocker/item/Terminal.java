/*
 * Terminal state holder; the constructor keeps Item's defaults, so it is passable.
 */
package de.quanefen.shocker.item;

public class Terminal extends Item
{
	public boolean powered = true;
	
	public boolean offline = false;
	
	public boolean solved = false;
	
	public String text = null;
	
	public String puzzle = null;
	
	public Terminal(int id)
	{
		super(id);
	}
}
