/*
 * Data for one generated level: the area and rooms it was laid out from, the points placed in
 * them, and the tile grid Plotter produces, indexed [x][y].
 */
package de.quanefen.shocker.procgen;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector2i;

public class Level {
    public Area area = null;
    public Tile[][] tiles = null;

    public Vector2i enterPos;
    public Vector2i exitPos;
    public Vector2i letterPos;

    /**
     * -1 means no letter; hasLetter accepts 0 to 6, the indices of Plotter.letters.
     */
    public int letterIndex = -1;
    public int height = 0;

    public List<Vector2i> sentinels = new ArrayList<>();
    public List<Vector2i> datacores = new ArrayList<>();
    public List<Room>     rooms     = new ArrayList<>();

    public int width = 0;

    public Level(int width, int height){
        this.width  = width ;
        this.height = height;
    }

    public boolean hasLetter(){
        return 0 <= letterIndex && letterIndex < 7;
    }
}
