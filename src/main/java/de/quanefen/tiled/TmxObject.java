package de.quanefen.tiled;

/**
 * gid is 0 for shapes; properties is empty, not null, when the object has none.
 */
public class TmxObject {
	public int id = 0;
	public String name = null;
	public String type = null;
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	public int gid = 0;
	/**
	 * Defaults to false, so an object counts as hidden unless set.
	 */
	public boolean visible = false;
	public TmxProperties properties = new TmxProperties();
}
