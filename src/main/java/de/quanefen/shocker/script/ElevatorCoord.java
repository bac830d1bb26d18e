/*
 * Pairs a map name with an elevator's tmx id, giving the destination that getElevatorCoord
 * returns.
 */
package de.quanefen.shocker.script;

public class ElevatorCoord
{
    public String map; // 'map001'
    public int elevator_tmx_id;

    public ElevatorCoord(String map, int elevator_tmx_id) {
        this.map = map;
        this.elevator_tmx_id = elevator_tmx_id;
    }
}
