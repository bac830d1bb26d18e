/*
 * Ordered list of levels, appended by Generator in index order.
 */
package de.quanefen.shocker.procgen;

import java.util.ArrayList;
import java.util.List;

public class Dungeon {
    public List<Level> level = new ArrayList<>();
}
