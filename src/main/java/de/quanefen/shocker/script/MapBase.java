/*
 * Default script: using a terminal does nothing, and an elevator floor maps by its name alone to a
 * fixed destination.
 */
package de.quanefen.shocker.script;

import de.quanefen.shocker.item.Terminal;

public class MapBase implements IScript
{
    @Override
    public void onUseTerminal(Terminal item) {
    }

    @Override
    public ElevatorCoord getElevatorCoord(int tmx_id, String floorName) {
        // tmx_id is not used; an unknown floor name yields null for the caller to check, and a
        // null name throws NullPointerException in the switch.
        switch (floorName) {
            case "Maintenance":
                return new ElevatorCoord("map001", 94);
            case "Research":
                return new ElevatorCoord("map002", 90);
            default:
                return null;
        }
    }
}
