/*
 * Finds the grid cells on a straight line between two points with Bresenham's integer method. It
 * appends them to the caller's list, running from the first point to the second with both ends
 * included.
 */
package de.quanefen.shocker;

import java.util.Collections;
import java.util.List;

import org.joml.Vector2i;

public class GridLine {

    private static int[] swapper  = new int[4];

    private static void Swap(int a, int b, int c, int d, int[] swapper) {
        swapper[0] = a;
        swapper[1] = b;
        swapper[2] = c;
        swapper[3] = d;
    }

    public static List<Vector2i> getLine(int x0, int y0, int x1, int y1, List<Vector2i> line) {
        // A steep line swaps its axes, so x advances one cell per point.
        boolean steep = (Math.abs(y1-y0) > Math.abs(x1-x0));
        if (steep) {
            Swap(y0, x0, y1, x1, swapper);
            x0 = swapper[0];
            y0 = swapper[1];
            x1 = swapper[2];
            y1 = swapper[3];
        }
        boolean reversed = (x0 > x1);
        if (x0 > x1) {
            Swap(x1, y1, x0, y0, swapper);
            x0 = swapper[0];
            y0 = swapper[1];
            x1 = swapper[2];
            y1 = swapper[3];
        }
        int deltax = x1 - x0;
        int deltay = Math.abs(y1 - y0);
        int error = deltax / 2;
        int ystep;
        int y = y0;

        if (y0 < y1) {
            ystep = 1;
        } else {
            ystep = -1;
        }

        // For example, (0,0) to (4,2) has deltax 4 and deltay 2. error starts at 2, and y steps
        // each time error drops below zero, giving (0,0),(1,0),(2,1),(3,1),(4,2).
        for(int x=x0; x<=x1; x++) {
            if (steep) {
                line.add(new Vector2i(y,x));
            } else {
                line.add(new Vector2i(x,y));
            }
            error -= deltay;
            if (error < 0) {
                y += ystep;
                error += deltax;
            }
        }
        // The reverse covers the whole list, so points already in it are reversed too; FOV clears
        // its list first.
        if (reversed) {
            Collections.reverse(line);
        }

        return line;
    }
}
