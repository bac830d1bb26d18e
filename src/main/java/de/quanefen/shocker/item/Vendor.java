package de.quanefen.shocker.item;

public class Vendor extends Item {
    public static class ItemDesc {
        /**
         * The constructor sets count to 1, while a field's own default is 0.
         */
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

    /**
     * Shared static entries; a change to count or another field on one entry is seen by every user
     * of ITEMS.
     */
    public final static ItemDesc[] ITEMS = new ItemDesc[]{
            new ItemDesc(501, 10,    1, "Pistol Ammo 10", "PA10"),
            new ItemDesc(106,  2,   25, "Energy Maxer +2", "EM2"),
            new ItemDesc(601,  1, 1000, "Blink Lvl 1", "UBL1"),
            new ItemDesc(602,  1, 1000, "Blink Lvl 2", "UBL2"),
            new ItemDesc(603,  1, 1000, "Blink Lvl 3", "UBL3"),
            new ItemDesc(604,  1, 1000, "Blink Lvl 4", "UBL4"),
            new ItemDesc(605,  1, 1000, "Cloak Lvl 1", "UCL1"),
            new ItemDesc(606,  1, 1000, "Cloak Lvl 2", "UCL2"),
            new ItemDesc(607,  1, 1000, "Cloak Lvl 3", "UCL3"),
            new ItemDesc(608,  1, 1000, "Cloak Lvl 4", "UCL4"),
            new ItemDesc(609,  1, 1000, "Hack Lvl 1", "UHA1"),
            new ItemDesc(610,  1, 1000, "Hack Lvl 2", "UHA2"),
            new ItemDesc(611,  1, 1000, "Hack Lvl 3", "UHA3"),
            new ItemDesc(612,  1, 1000, "Hack Lvl 4", "UHA4"),
            new ItemDesc(613,  1, 1000, "Scan Lvl 1", "USC1"),
            new ItemDesc(614,  1, 1000, "Scan Lvl 2", "USC2"),
            new ItemDesc(615,  1, 1000, "Scan Lvl 3", "USC3"),
            new ItemDesc(616,  1, 1000, "Scan Lvl 4", "USC4"),
    };

    /**
     * Trims the stored label only, so a label argument with spaces around it never matches.
     * Returns null when no entry matches.
     */
    public static final ItemDesc findItem(String label){
        for(ItemDesc item : ITEMS){
            // A null label gives null, because equals(null) is false.
            if(item.label.trim().equals(label)){
                return item;
            }
        }
        return null;
    }

    /**
     * Holds the ItemDesc entries this vendor lists.
     */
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
