/*
 * Per-map hooks: one reacts to a used terminal, the other turns an elevator floor name into a
 * destination.
 */
package de.quanefen.shocker.script;

import de.quanefen.shocker.item.Terminal;

public interface IScript
{
    public void onUseTerminal(Terminal item);
    
    // Target map, elevator_tmx_id
    public ElevatorCoord getElevatorCoord(int tmx_id, String floorName);
}
