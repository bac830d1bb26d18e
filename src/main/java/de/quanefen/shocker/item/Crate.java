/*
 * Crate item whose constructor sets inherited flags: damageable, see-through and shoot-through,
 * but neither passable nor pickable.
 */
package de.quanefen.shocker.item;

public class Crate extends Item {

    public String drop = null;
    public int amount = 0;
    public int damage = 10;
    public int radius = 2;
    public String sfxBreak = null;

    public Crate(int id) {
        // The id goes unchanged to the Item constructor first, so the flags below override
        // whatever it set.
        super(id);
        this.canDamage = true;
        this.canPass = false;
        this.canPickup = false;
        this.canSeeThrough = true;
        this.canShootThrough = true;
        this.description = "crate";
    }
}
