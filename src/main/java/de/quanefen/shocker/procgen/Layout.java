/*
 * Tiles an area with rooms on a 5-cell grid. Scanning row by row, each grid corner not yet covered
 * gets a random rectangle with sides of 5, 10 or 15 that overlaps no earlier room and lies inside
 * the area. The area being built sits in a field only while layout runs, so the helper methods can
 * read it.
 */
package de.quanefen.shocker.procgen;

import de.quanefen.opengl.math.Rect2i;
import de.quanefen.shocker.Game;

import java.util.ArrayList;
import java.util.List;

public class Layout {

    private Area area;

    private boolean contains(int x, int y){
        for(Rect2i r : area.rects){
            if(r.contains(x, y))
                return true;
        }

        return false;
    }

    /**
     * Tries all nine width and height combinations from 5x5 to 15x15; the list is cleared first,
     * so it holds only this corner's candidates.
     */
    private void getFits(int x, int y, List<Rect2i> result){
        result.clear();
        for(int hh = 1; hh <= 3; ++hh){
            for(int ww = 1; ww <= 3; ++ww){
                Rect2i fit = new Rect2i(x, y, ww * 5, hh * 5);
                if(!intersects(fit) && area.rect.contains(fit)){
                    result.add(fit);
                }
            }
        }
    }

    private boolean intersects(Rect2i rect) {
        boolean found = false;
        for(Rect2i r : area.rects){
            if(rect.intersects(r)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public Area layout(int width, int height){
        Area     result = new Area(width, height);
        List<Rect2i> fits;

        this.area = result;
        fits = new ArrayList<>();
        for(int y = 0; y < height; y += 5){
            for(int x = 0; x < width; x += 5){
                if(!contains(x, y)) {
                    getFits(x, y, fits);
                    // Picks uniformly among the fitting candidates, so room sizes vary from one
                    // layout to the next.
                    Rect2i res = fits.get(Game.rand.nextInt(fits.size()));
                    result.rects.add(res);
                }
            }
        }

        this.area = null;
        return result;
    }
}
