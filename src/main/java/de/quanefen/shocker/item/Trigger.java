/*
 * Not an Item: a rectangle linked to object ids and a message, firing once by default.
 */
package de.quanefen.shocker.item;

import de.quanefen.opengl.math.Rect2f;

public class Trigger
{
	public int tmx_id;
	
	public Rect2f rect = null;
	
	public int[] objectIds = null;
	
	public String message = null;
	
	public boolean canShoot = false;
	
	public int numTriggers = 1;
	
	public String sfxTrigger = null;
}
