/*
 * Holds one explosion's grid position, radius and damage, all given to the constructor.
 */
package de.quanefen.shocker;

public class ExplosionEvent {
    public int x;
    public int y;
    public int radius;
    public int damage;

    public ExplosionEvent(int x, int y, int radius, int damage) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.damage = damage;
    }

}
