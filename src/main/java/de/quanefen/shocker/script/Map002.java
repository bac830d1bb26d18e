/*
 * Reacts to solved terminals on this map by unlocking or powering items found by their tmx id;
 * elevator lookup is inherited from MapBase.
 */
package de.quanefen.shocker.script;

import de.quanefen.shocker.item.Terminal;

public class Map002 extends MapBase
{
    @Override
    public void onUseTerminal(Terminal item) {
        switch (item.tmx_id) {
            case 48: // unlock door 26
                // An unsolved terminal does nothing; the effects run only once item.solved is set.
                if (item.solved) {
                    Script.unlockDoor(26);
                }
                break;
            case 66: // power doors and cyberport
                if (item.solved) {
                    // Each Script helper returns false when no item has that id, and every result
                    // here is ignored, so a missing id is skipped.
                    Script.powerDoor(60, true);
                    Script.powerDoor(61, true);
                    Script.powerDoor(62, true);
                    Script.powerDoor(63, true);
                    Script.powerDoor(65, true);
                    Script.powerDoor(85, true);
                    Script.powerCyberport(91, true);
                }
                break;
        }
    }
}
