/*
 * Turns a level's rooms and points into a tile grid indexed [x][y]. plot fills everything with
 * wall and carves each room's interior as floor. It opens random portals on each room's top and
 * left edges and redraws the outer border as wall. It stamps the entrance, exit, letter, sentinels
 * and datacores last, so they overwrite whatever lies beneath.
 */
package de.quanefen.shocker.procgen;

import de.quanefen.shocker.Game;

import org.joml.Vector2i;

public class Plotter {

    public final static Tile[] letters = new Tile[]{
            Tile.LetterS,
            Tile.LetterH,
            Tile.LetterO,
            Tile.LetterC,
            Tile.LetterK,
            Tile.LetterE,
            Tile.LetterR,
    };

    /**
     * Index 0 to 6 maps to the seven letter tiles in table order.
     */
    public Tile getLetter(int index){
        return letters[index];
    }

    private Tile[][] tiles;
    public int width  = 0;
    public int height = 0;

    /**
     * Bounds are inclusive on both axes.
     */
    public void fillRect(Tile tile, int left, int top, int right, int bottom){
        for (int y = top; y <= bottom; ++y)
            for (int x = left; x <= right; ++x){
                tiles[x][y] = tile;
            }
    }

    public void drawRect(Tile tile, int left, int top, int right, int bottom){
        int x;
        int y;
        for (x = left; x <= right; ++x){
            tiles[x][top] = tile;
            tiles[x][bottom] = tile;
        }

        for (y = top+1; y < bottom; ++y){
            tiles[left][y] = tile;
            tiles[right][y] = tile;
        }
    }

    /**
     * Draws only a vertical or horizontal run, bounds inclusive; any other request draws nothing.
     */
    public void drawLine(Tile tile, int left, int top, int right, int bottom){
        if(left == right){
            int y = top;
            for(;y <= bottom; ++y){
                tiles[left][y] = tile;
            }
        } else if (top == bottom){
            int x = left;
            for(;x <= right; ++x){
                tiles[x][top] = tile;
            }
        }
    }

    public void draw(Tile tile, int x, int y){
        tiles[x][y] = tile;
    }

    /**
     * Equal odds of floor, door or wall; a wall leaves that spot closed.
     */
    private Tile randPortal(){
        Tile result = null;

        switch(Game.rand.nextInt(3)){
            case 0: result = Tile.Floor; break;
            case 1: result = Tile.Door;  break;
            case 2: result = Tile.Wall;  break;
        }

        return result;
    }

    public Tile[][] plot(Level level){
        this.width  = level.width ;
        this.height = level.height;

        this.tiles = new Tile[level.width][level.height];

        int i = 0;

        fillRect(Tile.Wall, 0, 0, level.width-1, level.height - 1);

        for(Room room : level.rooms){
            fillRect(Tile.Floor, room.left()+1, room.top()+1, room.right()-1, room.bottom()-1);
            // One portal per 5-tile step, 2 tiles in: with left() 10 and right() 25, the top edge
            // gets portals at x 12, 17 and 22.
            for(i = room.left(); i < room.right(); i += 5)
                draw(randPortal(), i+2, room.top());
            for(i = room.top(); i < room.bottom(); i +=5)
                draw(randPortal(), room.left(), i+2);
        }

        // Redrawn after the rooms so no portal on the map's outer edge stays open.
        drawRect(Tile.Wall, 0, 0, level.width-1, level.height-1);

        draw(Tile.Entrance, level.enterPos.x, level.enterPos.y);
        draw(Tile.Exit,     level.exitPos.x , level.exitPos .y);
        if(level.hasLetter()){
            draw(this.getLetter(level.letterIndex), level.letterPos.x, level.letterPos.y);
        }

        for(Vector2i pos : level.sentinels){
            draw(Tile.Sentinel, pos.x, pos.y);
        }

        for(Vector2i pos : level.datacores){
            draw(Tile.Datacore, pos.x, pos.y);
        }
        return tiles;
    }
}
