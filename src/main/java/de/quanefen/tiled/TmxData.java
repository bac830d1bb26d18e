/*
 * Holds one layer's tile ids in a flat array, sized by the factory to width times height.
 */
package de.quanefen.tiled;

public class TmxData {
	public int[] data = null;

	public TmxData(int count) {
		this.data = new int[count];
	}
}
