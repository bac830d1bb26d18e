/*
 * Static helpers that map scripts call to change items on the current map, looked up by tmx id
 * through Game.getInstance().map, plus a lookup from a map name to its script. Each item helper
 * returns false when no item has that id and true once it has acted.
 */
package de.quanefen.shocker.script;

import de.quanefen.shocker.Audio;
import de.quanefen.shocker.Game;
import de.quanefen.shocker.item.Cyberport;
import de.quanefen.shocker.item.Door;
import de.quanefen.shocker.item.Item;

/*
 * Manages all scripts/functionality available on maps.
 */
public class Script
{
    /**
     * One instance per map, created once, so get returns the same object every time for a given
     * name.
     */
    private static Map001 map001 = new Map001();
    private static Map002 map002 = new Map002();

    public static boolean powerCyberport(int tmx_id, boolean power) {
        Game root = Game.getInstance();

        // The cast that follows throws ClassCastException if the id belongs to an item that is not
        // a Cyberport.
        Item i = root.map.findItemByTmxId(tmx_id);
        if (i == null) {
            return false;
        }

        ((Cyberport) i).powered = power;
        return true;
    }

    public static boolean powerDoor(int tmx_id, boolean power) {
        Game root = Game.getInstance();

        Item i = root.map.findItemByTmxId(tmx_id);
        if (i == null) {
            return false;
        }

        ((Door) i).powered = power;
        return true;
    }

    public static boolean unlockDoor(int tmx_id) {
        Game root = Game.getInstance();

        Item i = root.map.findItemByTmxId(tmx_id);
        if (i == null) {
            return false;
        }

        // Unlocking also logs a message and plays the door's own unlock sound, which the power
        // helpers do not do.
        Door door = (Door) i;
        door.unlock();
        root.log("You unlocked the door.");
        Audio.play(door.sfxUnlock);
        return true;
    }

    public static IScript get(String map_name) {
        // Unknown names give null; a null name throws NullPointerException in the switch.
        switch (map_name) {
            case "map001":
                return map001;
            case "map002":
                return map002;
            default:
                return null;
        }
    }
}
