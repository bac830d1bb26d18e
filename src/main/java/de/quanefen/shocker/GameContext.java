/*
 * Per-game state: the player, five weapon slots with matching enabled flags, and the selected
 * weapon, which starts as none.
 */
package de.quanefen.shocker;

import de.quanefen.shocker.item.Player;
import de.quanefen.shocker.item.Weapon;

public class GameContext {

    public Player   player       = new Player();

    public Weapon[] weapons      = new Weapon[5];
    public boolean[]weaponEnabled= new boolean[5];
    public Weapon   weapon       = null;
    public GameContext() {
    }
}
