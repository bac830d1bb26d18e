/*
 * Flood-fills a grid from a start cell, entering only cells the Filter accepts, and leaves the
 * result in grid, where true marks a cell that was reached. resize must run before the first scan
 * to allocate grid and set its bounds. Each scan then clears the queue, the done list and every
 * flag. getNext rejects cells that are out of bounds or equal to one already queued or done, so no
 * cell is added twice.
 */
package de.quanefen.shocker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

// Breadth-first search of 2D grid.
public class GridBFS {
    public interface Filter {
        public boolean method(int x, int y);
    }

    private LinkedList<GridNode>	pqueue	= new LinkedList<GridNode>();
    private List<GridNode>	        done	= new ArrayList<GridNode>();

    private int 					gridWidth   = 0;
    private int 					gridHeight  = 0;

    private GridNode[]              neighbors   = new GridNode[8];

    /**
     * Holds the result of the last scan, indexed [x][y]. Callers read it after scan returns.
     */
    public  boolean[][] 			grid        = null;

    private boolean					allowDiagonal = false;

    private GridNode createValidNode(int x, int y) {
        GridNode n = new GridNode(x, y);
        return (isValid(n)) ? n : null;
    }

    public void scan(int startX, int startY, Filter f) {
        scan(new GridNode(startX, startY), f);
    }

    /**
     * The start cell is not bounds-checked, so it must lie inside the grid. If the filter rejects
     * it, nothing is marked. Rejected neighbours are not recorded, so the filter may be asked
     * about the same cell several times.
     */
    public void scan(GridNode start, Filter f) {
        reset();

        if (f.method(start.x, start.y)) {
            pqueue.add(start);
        }

        while (!pqueue.isEmpty()) {

            GridNode current = pqueue.remove();

            grid[current.x][current.y] = true;
            assert (!done.contains(current));
            done.add(current);

            for (GridNode nextNode : getNext(current)) {
                if (nextNode != null && f.method(nextNode.x, nextNode.y)) {
                    pqueue.add(nextNode);
                }
            }
        }
    }

    private GridNode[] getNext(GridNode src) {
        neighbors[0]    = createValidNode(src.x - 1, src.y);
        neighbors[1]    = createValidNode(src.x + 1, src.y);
        neighbors[2]    = createValidNode(src.x, src.y - 1);
        neighbors[3]    = createValidNode(src.x, src.y + 1);
        if (allowDiagonal) {
            neighbors[4]    = createValidNode(src.x - 1, src.y - 1);
            neighbors[5]    = createValidNode(src.x + 1, src.y - 1);
            neighbors[6]    = createValidNode(src.x - 1, src.y + 1);
            neighbors[7]    = createValidNode(src.x + 1, src.y + 1);
        } else {
            for(int i=4; i<neighbors.length; i++) {
                neighbors[i] = null;
            }
        }
        return neighbors;
    }

    /**
     * Both contains calls walk their whole list, so each check takes longer as more cells are
     * visited.
     */
    private boolean isValid(GridNode node) {
        return (0 <= node.x) && (node.x < gridWidth) &&
                (0 <= node.y) && (node.y < gridHeight) &&
                (!pqueue.contains(node)) && (!done.contains(node));
    }

    private void reset() {
        pqueue.clear();
        done.clear();
        for(int y=0; y<gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                grid[x][y] = false;
            }
        }
    }

    public void resize(int gridWidth, int gridHeight) {
        this.gridWidth  = gridWidth;
        this.gridHeight = gridHeight;

        grid = new boolean[gridWidth][gridHeight];


        reset();
    }
}
