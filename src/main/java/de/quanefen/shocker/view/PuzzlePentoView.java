/*
 * Holds, for each named shape, an array of square regions, one per orientation, laid out side by
 * side in a row.
 */
package de.quanefen.shocker.view;

public class PuzzlePentoView {

	public Shape[] shapeI = cut(0, 0, 5, 2);

	public Shape[] shapeZ = cut(6, 0, 3, 2);
	public Shape[] shapeP = cut(10, 0, 3, 4);
	public Shape[] shapeW = cut(14, 0, 3, 4);
	public Shape[] shapeF = cut(18, 0, 3, 4);
	public Shape[] shapeY = cut(22, 0, 4, 4);

	public Shape[] shapeU = cut(27, 0, 3, 4);
	public Shape[] shapeL = cut(31, 0, 4, 4);
	public Shape[] shapeV = cut(36, 0, 4, 4);

	public Shape[] shapeX = cut(40, 0, 3, 1);

	public Shape[] shapeT = cut(44, 0, 3, 4);
	public Shape[] shapeN = cut(48, 0, 4, 4);

	/**
	 * Places orientation i at sx + (size + 1) * i, leaving one unit between regions; shapeZ gets x
	 * = 6 and x = 10.
	 */
	public Shape[] cut(int sx, int sy, int size, int orientations) {
		Shape[] shapes = new Shape[orientations];

		for (int i = 0; i < orientations; i++) {
			shapes[i] = new Shape(sx + (size + 1) * i, sy, size);
		}

		return shapes;
	}

	public static class Shape {
		public int x, y;
		public int size;

		public Shape(int x, int y, int size) {
			this.x = x;
			this.y = y;
			this.size = size;
		}
	}

}
