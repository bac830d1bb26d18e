/*
 * Finds a cheapest route between two cells by expanding cells in order of f, which is g, the cost
 * paid so far, plus the CostFunction estimate to the goal. g, f and the from links live in
 * per-cell arrays sized by resize. resize must run before findPath and again when the grid changes
 * size, and each findPath resets those arrays to infinity and null. A cell is queued again
 * whenever a cheaper g reaches it.
 */
package de.quanefen.shocker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

// A* path search on a 2D grid.
public class GridStar {

    private PriorityQueue<GridNode>	pqueue;
    private List<GridNode>	        done	= new ArrayList<GridNode>();

    static public interface CostFunction {
        public float cost(int fromX, int fromY, int toX, int toY);
        public float estimate(int fromX, int fromY, int toX, int toY);
    }


    /**
     * Non-static so it can read the enclosing f array. The queue therefore orders cells by their
     * current f, lowest first.
     */
    private class NodeDistComparator implements Comparator<GridNode> {
        @Override
        public int compare(GridNode a, GridNode b) {
            return Double.compare(F(a), F(b));
        }
    }


    private int 					gridWidth   = 0;
    private int 					gridHeight  = 0;

    /**
     * Indexed [x][y]. An infinite g marks a cell that has not been reached yet, so any finite
     * route to it compares lower.
     */
    private float[][]				g           = null;
    private float[][]				f	 	    = null;
    private GridNode[][]            from  		= null;
    private GridNode[]              neighbors   = new GridNode[8];

    public 	boolean					allowDiagonal = false;

    public GridStar() {
        NodeDistComparator comp = new NodeDistComparator();
        pqueue  = new PriorityQueue<>(100, comp);
    }

    private void clear(float[][] array, float value) {
        for(int y=0; y<gridHeight; y++) {
            for(int x=0; x<gridWidth; x++) {
                array[x][y] = value;
            }
        }
    }

    private void clear(GridNode[][] array, GridNode value) {
        for(int y=0; y<gridHeight; y++) {
            for(int x=0; x<gridWidth; x++) {
                array[x][y] = value;
            }
        }
    }

    private GridNode createValidNode(int x, int y) {
        GridNode n = new GridNode(x, y);
        return (isValid(n)) ? n : null;
    }

    private float F(GridNode p) {
        return f[p.x][p.y];
    }

    private void F(GridNode p, float value) {
        f[p.x][p.y] = value;
    }

    public void findPath(int startX, int startY, int endX, int endY, CostFunction cost, List<GridNode> path) {
        findPath( new GridNode(startX,startY), new GridNode(endX,endY), cost, path );
    }

    /**
     * Start and end are not bounds-checked and must lie inside the grid. The route, start through
     * end, is appended after any existing entries. If the queue empties first, path stays
     * unchanged. For example, with step cost 1 and a straight-line estimate from (0,0) to (2,0):
     * (0,0) queues (1,0) at f 2 and (0,1) at f 3.24. Then (1,0) queues (2,0) at f 2, which is
     * taken next, giving (0,0),(1,0),(2,0).
     */
    public void findPath(GridNode start, GridNode end, CostFunction cost, List<GridNode> path) {
        GridNode start2 = start;
        GridNode end2 = end;

        reset();

        G(start2, 0.0f);
        F(start2, cost.estimate(start2.x, start2.y, end2.x, end2.y));
        pqueue.add(start2);

        while (!pqueue.isEmpty()) {
            GridNode current = pqueue.remove();

            // Following the from links back to the start, then reversing the new entries, puts the
            // start first after what the list already held.
            if ( current.equals(end2) ) {
                int first = path.size();
                while(current != null) {
                    assert (path.size()<100000);
                    path.add(current);
                    current = From(current);
                }
                Collections.reverse(path.subList(first, path.size()));
                return;
            }

            for ( GridNode nextNode : getNext(current) ) {
                if (nextNode != null) {
                    // A step of infinite cost makes tentativeG infinite, which never beats the
                    // infinite g of an unreached cell, so blocked cells are never queued.
                    float tentativeG = G(current) + cost.cost(current.x, current.y, nextNode.x, nextNode.y);
                    if ( tentativeG < G(nextNode) ) {
                        // The removal must come before the f write. The comparator reads f live,
                        // so changing f while the cell is queued would break heap order.
                        pqueue.remove(nextNode);
                        From(nextNode, current);
                        G(nextNode, tentativeG);
                        F(nextNode, G(nextNode) + cost.estimate(nextNode.x, nextNode.y, end2.x, end2.y));

                        // The queue does not reorder on changed keys, so a queued node is taken out
                        // above and queued again with its lower f.
                        pqueue.add(nextNode);
                    }
                }
            }
        }
    }

    private GridNode From(GridNode p) {
        return from[p.x][p.y];
    }

    private void From(GridNode p, GridNode value) {
        from[p.x][p.y] = value;
    }

    private float G(GridNode p) {
        return g[p.x][p.y];
    }

    private void G(GridNode p, float value) {
        g[p.x][p.y] = value;
    }

    /**
     * Fills and returns the one shared array, so each result must be used before the next call.
     * Null slots are skipped by findPath.
     */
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
     * Cells on the done list are rejected here; a queued cell stays valid, so a cheaper route found
     * later to it is taken.
     */
    private boolean isValid(GridNode n) {
        return (0 <= n.x) && (n.x < gridWidth) &&
                (0 <= n.y) && (n.y < gridHeight) &&
                (!done.contains(n));
    }

    private void reset() {
        pqueue.clear();
        done.clear();
        clear(g, Float.POSITIVE_INFINITY);
        clear(f, Float.POSITIVE_INFINITY);
        clear(from, null);
    }

    public void resize(int gridWidth, int gridHeight) {
        this.gridWidth  = gridWidth;
        this.gridHeight = gridHeight;

        g               = new float[gridWidth][gridHeight];
        f               = new float[gridWidth][gridHeight];
        from            = new GridNode[gridWidth][gridHeight];

        reset();
    }

}
