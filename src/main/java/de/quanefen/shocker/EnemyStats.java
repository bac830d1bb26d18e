/*
 * Holds an enemy's level, attack and defense, each starting at zero.
 */
package de.quanefen.shocker;

public class EnemyStats {
    public           int level   = 0;
    public           int attack  = 0;
    public           int defense = 0;
}
