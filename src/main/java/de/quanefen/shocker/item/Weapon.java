/*
 * Holds a weapon's ammo state and limits, reach, damage dice and sound names; the constructor
 * makes it a pickup that can be walked, seen and shot through.
 */
package de.quanefen.shocker.item;

import de.quanefen.shocker.Roll;

public class Weapon extends Item {

    /**
     * Values for type; the field's default of 0 matches neither.
     */
    public static final int MELEE  = 1;
    public static final int RANGED = 2;

    public int   ammoLoaded  = 0;
    public int   ammoOwned   = 0;

    public int   type        = 0;

    public int   ammoClipSize= 0;
    public int   ammoMax     = 0;
    public int   ammoType    = 0;
    public int   ammoCost    = 0;
    public float distance    = 0;

    /**
     * Die and roll count sit beside a flat damage value; nothing here combines them.
     */
    public Roll.Die damageDie  = null;
    public int   damageNumRolls= 0;
    public int   damage        = 0;

    public String sfxClick   = null;
    public String sfxFire    = null;
    public String sfxReload  = null;
    public String sfxPickup  = null;
    public String sfxMiss    = null;

    public Weapon(int id) {
        super(id);
        this.canDamage    = false;
        this.canPass      = true;
        this.canPickup    = true;
        this.canSeeThrough   = true;
        this.canShootThrough = true;
        this.description  = "a weapon";
    }
}
