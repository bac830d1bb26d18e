/*
 * Holds a vending item: a fixed, shared catalogue of entries plus a lookup by label. Each entry
 * ties an item id to the amount granted, a price, a display name and a short label. Each vendor
 * carries an optional Model with its own entry array, plus powered and offline flags. The
 * catalogue entries are single static instances, so a change to one, such as its count, is seen by
 * every user of ITEMS.
 */
package de.quanefen.shocker.item;

public class Vendor extends Item {
    /**
     * One catalogue entry; the constructor sets count to 1 over the field default of 0, so entries
     * built through it start at one.
     */
    public static class ItemDesc {
        public ItemDesc(int id, int amount, int cost, String name, String  label){
            this.id     = id;
            this.amount = amount;
            this.cost   = cost;
            this.name   = name;
            this.label  = label;
            this.count  = 1;
        }
        public int    id     = 0;
        public int    amount = 0;
        public int    cost   = 0;
        public String name   = null;
        public String label  = null;
        public int    count  = 0;
    }

    public final static ItemDesc[] ITEMS = new ItemDesc[]{
            new ItemDesc(IID.AMMO_PISTOL,     10,    1, "Pistol Ammo 10", "PA10"),
            new ItemDesc(IID.ITEM_ENERGY_MAX,  2,   25, "Energy Maxer +2", "EM2"),
            new ItemDesc(IID.SKILL_BLINK_1,    1, 1000, "Blink Lvl 1", "UBL1"),
            new ItemDesc(IID.SKILL_BLINK_2,    1, 1000, "Blink Lvl 2", "UBL2"),
            new ItemDesc(IID.SKILL_BLINK_3,    1, 1000, "Blink Lvl 3", "UBL3"),
            new ItemDesc(IID.SKILL_BLINK_4,    1, 1000, "Blink Lvl 4", "UBL4"),
            new ItemDesc(IID.SKILL_CLOAK_1,    1, 1000, "Cloak Lvl 1", "UCL1"),
            new ItemDesc(IID.SKILL_CLOAK_2,    1, 1000, "Cloak Lvl 2", "UCL2"),
            new ItemDesc(IID.SKILL_CLOAK_3,    1, 1000, "Cloak Lvl 3", "UCL3"),
            new ItemDesc(IID.SKILL_CLOAK_4,    1, 1000, "Cloak Lvl 4", "UCL4"),
            new ItemDesc(IID.SKILL_HACK_1,     1, 1000, "Hack Lvl 1", "UHA1"),
            new ItemDesc(IID.SKILL_HACK_2,     1, 1000, "Hack Lvl 2", "UHA2"),
            new ItemDesc(IID.SKILL_HACK_3,     1, 1000, "Hack Lvl 3", "UHA3"),
            new ItemDesc(IID.SKILL_HACK_4,     1, 1000, "Hack Lvl 4", "UHA4"),
            new ItemDesc(IID.SKILL_SCAN_1,     1, 1000, "Scan Lvl 1", "USC1"),
            new ItemDesc(IID.SKILL_SCAN_2,     1, 1000, "Scan Lvl 2", "USC2"),
            new ItemDesc(IID.SKILL_SCAN_3,     1, 1000, "Scan Lvl 3", "USC3"),
            new ItemDesc(IID.SKILL_SCAN_4,     1, 1000, "Scan Lvl 4", "USC4"),
    };

    /**
     * Scans in table order and returns the first entry whose trimmed label equals the argument, or
     * null if none matches; the argument is not trimmed, so " PA10" finds nothing.
     */
    public static final ItemDesc findItem(String label){
        for(ItemDesc item : ITEMS){
            if(item.label.trim().equals(label)){
                return item;
            }
        }
        return null;
    }

    public static class Model {
        public ItemDesc[] items;
    }

    public Model   model   = null;
    public boolean powered = true;
    public boolean offline = false;

    public Vendor(int id) {
        super(id);
    }
}
