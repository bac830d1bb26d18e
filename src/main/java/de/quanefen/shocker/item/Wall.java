/*
 * Impassable, opaque, immovable wall item: the constructor turns off every interaction flag it
 * sets, and the class adds a constitution plus break graphic and sound fields.
 */
package de.quanefen.shocker.item;

public class Wall extends Item {


    public int    constitution;
    public int    gfxBreak   = 0;
    public String sfxBreak   = null;

    public Wall(int id) {
        super(id);
        this.canDamage    = false;
        this.canMove      = false;
        this.canPass      = false;
        this.canPickup    = false;
        this.canSeeThrough   = false;
        this.canShootThrough = false;
        this.description  = "wall";
    }
}
