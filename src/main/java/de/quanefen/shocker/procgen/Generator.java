/*
 * Builds a dungeon of seven letter levels followed by one datacore level. Each level takes its
 * rooms from the shared Layout and shuffles them. It then takes one room off the queue per placed
 * point, so the entrance, exit, letter, sentinels and datacores each sit in a different room. A
 * Plotter turns the level into tiles. generateLevel rebuilds a level from scratch until the shared
 * Solver finds every point of interest connected.
 */
package de.quanefen.shocker.procgen;

import de.quanefen.opengl.math.Rect2i;
import de.quanefen.shocker.Game;

import java.util.Collections;
import java.util.LinkedList;

import org.joml.Vector2i;

public class Generator {

    private static final int TYPE_LETTER   = 1;
    private static final int TYPE_DATACORE = 2;

    private static Solver solver = new Solver();
    private static Layout layout = new Layout();

    /**
     * An unknown type yields null.
     */
    private static Level _generateLevel(int type, int index, int width, int height){
        switch(type){
            case TYPE_LETTER:   return generateLetterLevel  (index, width, height);
            case TYPE_DATACORE: return generateDatacoreLevel(index, width, height);
            default:
                break;
        }

        return null;
    }


    private static Level generateDatacoreLevel(int index, int width, int height){
        Area  area   = layout.layout(width, height);
        Level result = new Level(width, height);

        result.area = area;

        for(Rect2i rr : area.rects){
            Room room = new Room();
            room.rect = new Rect2i(rr);
            result.rooms.add(room);
        }
        LinkedList<Room> queue = new LinkedList<>(result.rooms);
        Collections.shuffle(queue, Game.rand);

        Room roomA = queue.poll();
        // Insets of 2 from left/top and 3 from right/bottom keep the point within the floor
        // Plotter carves from left+1 to right-1.
        result.enterPos = randPoint(roomA.left()+2, roomA.top()+2, roomA.right()-3, roomA.bottom()-3);

        Room roomB = queue.poll();
        result.exitPos = randPoint(roomB.left() + 2, roomB.top() + 2, roomB.right() - 3, roomB.bottom() - 3);

        int s = 0;
        while(s < 2) {
            Room roomC = queue.poll();
            result.sentinels.add(randPoint(
                    roomC.left() + 1, roomC.top() + 1,
                    roomC.right() - 2, roomC.bottom() - 2));
            ++s;
        }

        boolean done = false;
        Room dataRoom = queue.poll();
        // xc counts cells across all rows without resetting and yc counts rows; a cell gets a
        // datacore when both are even. Only every second row places, so xc advances by twice the
        // row width between placing rows, which is always even. With a 5-cell row, rows 0 and 2
        // both pick columns 0, 2 and 4.
        int xc = 0;
        int yc = 0;
        for(int y = dataRoom.top()+2; y <= dataRoom.bottom()-3; ++y){
            for(int x = dataRoom.left()+2; x <= dataRoom.right()-3; ++x){
                if (xc % 2 == 0 && yc % 2 == 0) {
                    Vector2i datacore = new Vector2i(x, y);
                    result.datacores.add(datacore);
                }
                // Checked after every cell, so both loops stop at the sixth datacore; a smaller
                // room yields fewer.
                if(result.datacores.size() == 6){
                    done = true;
                    break;
                }
                ++xc;
            }
            if(done){
                break;
            }
            ++yc;
        }


        Plotter plotter = new Plotter();
        result.tiles = plotter.plot(result);

        return result;
    }
    /**
     * Levels 0 to 6 are letter levels whose index picks the letter; level 7 holds the datacores.
     */
    public static Dungeon generateDungeon(int width, int height){
        Dungeon result = new Dungeon();

        int i = 0;
        while(i < 7) {
            Level level = generateLevel(TYPE_LETTER, i, width, height);
            result.level.add(level);
            ++i;
        }
        Level level = generateLevel(TYPE_DATACORE, 7, width, height);
        result.level.add(level);

        return result;
    }

    private static Level generateLetterLevel(int index, int width, int height){
        Area  area   = layout.layout(width, height);
        Level result = new Level(width, height);

        result.area = area;

        for(Rect2i rr : area.rects){
            Room room = new Room();
            room.rect = new Rect2i(rr);
            result.rooms.add(room);
        }
        LinkedList<Room> queue = new LinkedList<>(result.rooms);
        Collections.shuffle(queue, Game.rand);

        Room roomA = queue.poll();
        result.enterPos = randPoint(roomA.left()+2, roomA.top()+2, roomA.right()-3, roomA.bottom()-3);

        Room roomB = queue.poll();
        result.exitPos = randPoint(roomB.left() + 2, roomB.top() + 2, roomB.right() - 3, roomB.bottom() - 3);

        // Always true for the indices generateDungeon passes; it mirrors Level.hasLetter.
        if(0 <= index && index < 7) {
            Room roomC = queue.poll();
            // Letter and sentinel points use insets of 1 and 2, one tile nearer the walls than the
            // entrance and exit.
            result.letterPos = randPoint(
                    roomC.left() + 1, roomC.top() + 1,
                    roomC.right() - 2, roomC.bottom() - 2);
            result.letterIndex = index;
        }

        int s = 0;
        while(s < 2){
            Room roomC = queue.poll();
            result.sentinels.add(randPoint(
                    roomC.left() + 1, roomC.top() + 1,
                    roomC.right()-2, roomC.bottom()-2));
            ++s;
        }

        Plotter plotter = new Plotter();
        result.tiles = plotter.plot(result);

        return result;
    }

    /**
     * There is no attempt limit; each retry redoes layout, placement and plotting.
     */
    private static Level generateLevel(int type, int index, int width, int height){
        Level result = _generateLevel(type, index, width, height);

        while(!solver.canSolve(result)){
            result = _generateLevel(type, index, width, height);
        }

        return result;
    }

    /**
     * right+1 and bottom+1 are passed as bounds so the range is inclusive: randPoint(10, 5, 12, 7)
     * gives x in 10..12 and y in 5..7.
     */
    public static Vector2i randPoint(int left, int top, int right, int bottom){
        int x = Game.rand.nextInt(left, right+1);
        int y = Game.rand.nextInt( top, bottom+1);

        return new Vector2i(x,y);
    }
}
