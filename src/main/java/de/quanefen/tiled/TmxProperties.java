/*
 * Property list with typed lookups by name. Each getter scans in order, parses the first match's
 * value, and throws Error when the name is absent. The Or variants check has first and fall back
 * to the default, so they scan twice.
 */
package de.quanefen.tiled;

import java.util.ArrayList;

public class TmxProperties extends ArrayList<TmxProperty> {
	private static final long serialVersionUID = 6345894430321549039L;
	
	public String get(String name) {
		for(TmxProperty property : this) {
			if (property.name.equals(name)) {
				return property.value;
			}
		}
		throw new Error("Property does not exist: " + name);
	}

	public boolean getBoolean(String name) {
		for(TmxProperty property : this) {
			if (property.name.equals(name)) {
				// Any text other than true, ignoring case, reads as false rather than failing.
				return Boolean.parseBoolean(property.value);
			}
		}
		throw new Error("Property does not exist: " + name);
	}
	
	public boolean getBooleanOr(String name, boolean defaultValue) { 
		return has(name) ? getBoolean(name) : defaultValue;
	}

	public float getFloat(String name) {
		for(TmxProperty property : this) {
			if (property.name.equals(name)) {
				return Float.parseFloat(property.value);
			}
		}
		throw new Error("Property does not exist: " + name);
	}

	public float getFloatOr(String name, float defaultValue) { 
		return  has(name) ? getFloat(name) : defaultValue;
	}

	public int getInteger(String name) {
		for(TmxProperty property : this) {
			if (property.name.equals(name)) {
				// A non-numeric value makes parseInt throw NumberFormatException even through
				// getIntegerOr, which only guards against a missing name.
				return Integer.parseInt(property.value);
			}
		}
		throw new Error("Property does not exist: " + name);
	}

	public int getIntegerOr(String name, int defaultValue) { 
		return  has(name) ? getInteger(name) : defaultValue;
	}

	public String getStringOr(String name, String defaultValue) { 
		return has(name) ? get(name) : defaultValue;
	}

	public boolean has(String name) {
		for(TmxProperty property : this) {
			if (property.name.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
