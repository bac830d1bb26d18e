/*
 * Checks that a level's points of interest are all connected. canSolve binds the level's tiles and
 * size to fields and collects every entrance, exit, datacore, sentinel and letter tile in
 * row-major order. It runs a breadth-first search from the first point to each other one, then
 * deinit clears the fields. Every non-wall tile is passable and moves go to all eight neighbours,
 * so diagonal steps count. Passability does not depend on direction, so all points reaching the
 * first means all reach each other.
 */
package de.quanefen.shocker.procgen;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.joml.Vector2i;

public class Solver {

    private int width;
    private int height;

    private Tile[][] tiles;

    /**
     * Fields must be set by init first. Cells are marked visited when queued, not when taken off,
     * so each cell is queued at most once.
     */
    private boolean canReach(int fromX, int fromY, int toX, int toY){
        LinkedList<Vector2i> queue = new LinkedList<>();

        boolean[][] visited = new boolean[this.width][this.height];

        IBfs bfs = new IBfs(){
            @Override
            public boolean tryNext(int x, int y){
                Vector2i next = null;
                // The result says whether the cell was queued; the search loop ignores it.
                if(test(x,y)) {
                    next = new Vector2i(x, y);
                    visited[x][y] = true;
                    queue.add(next);
                    return true;
                }

                return false;
            }

            public boolean test(int x, int y){
                boolean inMap = (0 <= x && x < width) && (0 <= y && y < height);
                if(!inMap)
                    return false;

                if(visited[x][y])
                    return false;

                if(tiles[x][y] == Tile.Wall)
                    return false;

                return true;
            }
        };

        Vector2i p = new Vector2i(fromX, fromY);
        visited[fromX][fromY] = true;
        queue.add(p);

        Vector2i next = null;
        while(!queue.isEmpty()) {
            next = queue.poll();

            if(next.x == toX && next.y == toY){
                return true;
            }

            bfs.tryNext(next.x - 1, next.y - 1);
            bfs.tryNext(next.x    , next.y - 1);
            bfs.tryNext(next.x + 1, next.y - 1);
            bfs.tryNext(next.x - 1, next.y);
            bfs.tryNext(next.x + 1, next.y);
            bfs.tryNext(next.x - 1, next.y + 1);
            bfs.tryNext(next.x    , next.y + 1);
            bfs.tryNext(next.x + 1, next.y + 1);
        }

        return false;
    }

    /**
     * Callback for one neighbour step of the search; canReach's version queues the cell when it
     * passes the bounds, visited and wall checks.
     */
    public interface IBfs {
        boolean tryNext(int x, int y);
    }

    private void init(Level level){
        this.tiles  = level.tiles ;
        this.width  = level.width ;
        this.height = level.height;
    }

    private void deinit(){
        this.tiles  = null;
        this.width  = 0;
        this.height = 0;
    }

    private boolean isPointOfInterest(Tile tile){
        switch(tile){
            case Entrance:
            case Exit:
            case Datacore:
            case Sentinel:
            case LetterS:
            case LetterH:
            case LetterO:
            case LetterC:
            case LetterK:
            case LetterE:
            case LetterR:
                return true;
            default:
                break;
        }
        return false;
    }

    private boolean canSolvePoi(Level level){
        List<Vector2i> poi = new ArrayList<>();

        int x,y;
        for(y = 0; y < level.height; ++y)
            for(x = 0; x < level.width; ++x) {
                if (isPointOfInterest(level.tiles[x][y]))
                    poi.add(new Vector2i(x, y));
            }

        // Checking from one source needs n-1 searches for n points rather than one per pair.
        Vector2i check = poi.get(0);
        for(int i = 1; i < poi.size(); ++i){
            Vector2i other = poi.get(i);
            if(!canReach(check.x, check.y, other.x, other.y))
                return false;
        }
        return true;
    }

    /**
     * init and deinit bracket the check, so the fields hold the level only during it.
     */
    public boolean canSolve(Level level){
        init(level);

        boolean result = canSolvePoi(level);

        deinit();
        return result;
    }
}
