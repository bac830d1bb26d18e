/*
 * Holds one tile's animation frames, kept in file order.
 */
package de.quanefen.tiled;

import java.util.ArrayList;
import java.util.List;

public class TsxAnimation {
	public List<TsxFrame> frames = new ArrayList<>(0);
}
