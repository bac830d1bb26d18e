/*
 * Name, raw string value and declared type; the factory defaults type to "string".
 */
package de.quanefen.tiled;

public class TmxProperty {
	public String name = null;
	public String value = null;
	public String type = null;
}
