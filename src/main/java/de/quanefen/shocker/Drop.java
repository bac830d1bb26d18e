/*
 * Turns drop type names from data into Type values and builds the matching collectable items.
 * convert maps a string to a Type. create then picks an item id and an amount, either the caller's
 * count or a per-type default, and passes both to ItemFactory.createCollectable. Only six of the
 * fourteen types have a string name in convert.
 */
package de.quanefen.shocker;

import de.quanefen.shocker.item.IID;
import de.quanefen.shocker.item.Item;

public class Drop {
    public static enum Type {
        AmmoPistol,
        AmmoShotgun,
        Credits,
        Ep10,
        Hp10,
        WeaponPistol,

        EnergyPack,
        HealthPack,
        HpLight,
        HpModerate,
        HpSerious,
        EpLight,
        EpModerate,
        EpSerious
    }

    /**
     * Null gives null. Any other string without a case prints it and ends the whole process with
     * exit code -1. The final return is there because the compiler cannot see that exit does not
     * return.
     */
    public static Type convert(String s) {
        if (s==null) return null;
        switch(s) {
            case "ammo_pistol":
                return Type.AmmoPistol;
            case "ammo_shotgun":
                return Type.AmmoShotgun;
            case "credits":
                return Type.Credits;
            case "energy_pack":
                return Type.EnergyPack;
            case "health_pack":
                return Type.HealthPack;
            case "weapon_pistol":
                return Type.WeaponPistol;
            default:
        }
        System.out.print("Unknown IID name: " + s);
        System.exit(-1);
        return null;
    }

    private static Item create(int itemId, int count) {
        return ItemFactory.createCollectable(itemId, count);
    }

    /**
     * A count of 0 falls back to the per-type default below. Only AmmoPistol, AmmoShotgun,
     * Credits, EnergyPack and HealthPack take the given count. Any other type with a nonzero count
     * yields null, and a null type throws NullPointerException at the switch.
     */
    public static Item create(Type t, int count) {
        if (count == 0) return create(t);
        switch (t) {
            case AmmoPistol:
                return create(IID.AMMO_PISTOL, count);
            case AmmoShotgun:
                return create(IID.AMMO_SHOTGUN, count);
            case Credits:
                return create(IID.ITEM_CREDITS, count);
            case EnergyPack:
                return create(IID.ITEM_ENERGY_PACK, count);
            case HealthPack:
                return create(IID.ITEM_HEALTH_PACK, count);
            default:
        }
        return null;
    }

    /**
     * Default amounts apply here; for example, AmmoShotgun gives createCollectable(AMMO_SHOTGUN,
     * 5). The Light, Moderate and Serious types get their amount from Roll.roll with 1, 2 or 3 and
     * d8, so repeated calls can differ. WeaponPistol goes through ItemFactory.create with no
     * amount.
     */
    public static Item create(Type t) {
        switch(t) {
            case AmmoPistol:
                return create(IID.AMMO_PISTOL, 10);
            case AmmoShotgun:
                return create(IID.AMMO_SHOTGUN, 5);
            case Credits:
                return create(IID.ITEM_CREDITS, 10);
            case EnergyPack:
                return create(IID.ITEM_ENERGY_PACK, 2);
            case HealthPack:
                return create(IID.ITEM_HEALTH_PACK, 2);
            case Ep10:
                return create(IID.ITEM_ENERGY_PACK, 10);
            case EpLight:
                return create(IID.ITEM_ENERGY_PACK, Roll.roll(1, Roll.Die.d8));
            case EpModerate:
                return create(IID.ITEM_ENERGY_PACK, Roll.roll(2, Roll.Die.d8));
            case EpSerious:
                return create(IID.ITEM_ENERGY_PACK, Roll.roll(3, Roll.Die.d8));
            case Hp10:
                return create(IID.ITEM_HEALTH_PACK, 10);
            case HpLight:
                return create(IID.ITEM_HEALTH_PACK, Roll.roll(1, Roll.Die.d8));
            case HpModerate:
                return create(IID.ITEM_HEALTH_PACK, Roll.roll(2, Roll.Die.d8));
            case HpSerious:
                return create(IID.ITEM_HEALTH_PACK, Roll.roll(3, Roll.Die.d8));
            case WeaponPistol:
                return ItemFactory.create(IID.WEAPON_PISTOL);
            default:
        }
        return null;
    }
}
