/*
 * Loads WAV sound effects from res/audio into a static cache keyed by name and hands them out by
 * name. Each string constant is both a cache key and a file base name. init walks the default list
 * through loadSample, which reads a file only once per name. getSample only looks up and never
 * loads, so a name finds nothing until init or loadSample has loaded it. unloadSample closes and
 * drops a sample, and a later loadSample reads it again.
 */
package de.quanefen.shocker;

import de.quanefen.audio.MidiFile;
import de.quanefen.audio.Sample;

import java.io.File;
import java.util.HashMap;

public class Assets {
    /**
     * Shared by every method here. loadSample only stores a sample after opening it.
     */
    public static HashMap<String, Sample> samples    = new HashMap<String, Sample>();

    public static final String sfxAmmoPickup         = "ammo_pickup";
    public static final String sfxBreakCrate         = "break_crate";
    public static final String sfxBreakGlass         = "break_glass";
    public static final String sfxBreakMetal         = "break_metal";
    public static final String sfxButtonPush         = "button_push";
    public static final String sfxCameraAlerted      = "enemy_camera_alerted";
    public static final String sfxCameraBreak        = "enemy_camera_break";
    public static final String sfxCreditsPickup      = "item_credits_pickup";
    public static final String sfxChargerEnergy      = "charger_energy";
    public static final String sfxChargerHealth      = "charger_health";
    public static final String sfxConditionBurn      = "condition_burn";
    public static final String sfxConditionFreeze    = "condition_freeze";
    public static final String sfxConditionRadiation = "condition_radiation";
    public static final String sfxConditionVacuum    = "condition_vacuum";
    public static final String sfxCreatureAlerted    = "enemy_creature_alerted";
    public static final String sfxCreatureBreak      = "enemy_creature_break";
    public static final String sfxDamageEnemy        = "damage_enemy";
    public static final String sfxDamagePlayer       = "player_damage";
    public static final String sfxDoorAutomaticClose = "door_automatic_close";
    public static final String sfxDoorAutomaticLocked= "door_automatic_locked";
    public static final String sfxDoorAutomaticOpen  = "door_automatic_open";
    public static final String sfxDoorAutomaticUnlock= "door_automatic_unlock";
    public static final String sfxDoorManualOpen     = "door_manual_open";
    public static final String sfxDoorManualClose    = "door_manual_close";
    public static final String sfxDoorManualLocked   = "door_manual_locked";
    public static final String sfxDoorManualUnlock   = "door_manual_unlock";
    public static final String sfxExplosion          = "explosion";
    public static final String sfxFistHit            = "weapon_fist_hit";
    public static final String sfxFistMiss           = "weapon_fist_miss";
    public static final String sfxGunnerAlerted      = "enemy_gunner_alerted";
    public static final String sfxGunnerBreak        = "enemy_gunner_break";
    public static final String sfxGunnerFire         = "enemy_gunner_fire";
    public static final String sfxItemPickup         = "item_pickup";
    public static final String sfxKeypadDenied       = "keypad_denied";
    public static final String sfxKeypadGranted      = "keypad_granted";
    public static final String sfxKeypadPress        = "keypad_press";
    public static final String sfxLadder             = "player_ladder";
    public static final String sfxLogPickup          = "log_pickup";
    public static final String sfxLaserClick         = "weapon_laser_click";
    public static final String sfxLaserFire          = "weapon_laser_fire";
    public static final String sfxPistolFire         = "weapon_pistol_fire";
    public static final String sfxPistolReload       = "weapon_pistol_reload";
    public static final String sfxPlayerDeath        = "player_death";
    public static final String sfxShotgunFire        = "weapon_shotgun_fire";
    public static final String sfxShotgunReload      = "weapon_shotgun_reload";
    public static final String sfxTerminalOpen       = "terminal_open";
    public static final String sfxTinnitus           = "tinnitus";
    /**
     * The turret constants reuse the camera and gunner alert and fire sounds and break_metal, so
     * those events share one file and one cache entry with them.
     */
    public static final String sfxTurretAlerted      = "enemy_camera_alerted";
    public static final String sfxTurretBreak        = "break_metal";
    public static final String sfxTurretFire         = "enemy_gunner_fire";
    public static final String sfxVendorOpen         = "vendor_background";
    public static final String sfxWeaponClick        = "weapon_click";
    public static final String sfxWeaponMiss         = "weapon_miss";
    public static final String sfxWeaponPickup       = "weapon_pickup";

    /**
     * Lists each constant above once. A name that two constants share, such as break_metal, is
     * read only on its first loadSample call, because later calls find the key already cached.
     */
    private static String[] defaultSamples = new String[]{
      sfxAmmoPickup, sfxBreakCrate, sfxBreakGlass, sfxBreakMetal, sfxButtonPush, sfxCameraAlerted,
      sfxCameraBreak, sfxChargerEnergy, sfxChargerHealth, sfxConditionFreeze, sfxConditionBurn,
      sfxConditionRadiation, sfxConditionVacuum, sfxCreatureAlerted, sfxCreatureBreak,
      sfxCreditsPickup, sfxDamageEnemy, sfxDamagePlayer, sfxDoorAutomaticClose,
      sfxDoorAutomaticLocked, sfxDoorAutomaticOpen, sfxDoorAutomaticUnlock, sfxDoorManualClose,
      sfxDoorManualLocked, sfxDoorManualOpen, sfxDoorManualUnlock, sfxExplosion, sfxFistHit,
      sfxFistMiss, sfxGunnerAlerted, sfxGunnerBreak, sfxGunnerFire, sfxItemPickup, sfxLadder,
      sfxLaserClick, sfxLaserFire, sfxLogPickup, sfxKeypadDenied, sfxKeypadGranted, sfxKeypadPress,
      sfxPistolFire, sfxPistolReload, sfxPlayerDeath, sfxShotgunFire, sfxShotgunReload,
      sfxTerminalOpen, sfxTinnitus, sfxTurretAlerted, sfxTurretBreak, sfxTurretFire, sfxVendorOpen,
      sfxWeaponClick, sfxWeaponMiss, sfxWeaponPickup
    };


    /**
     * Returns the cached sample, and reads res/audio/<name>.wav relative to the working directory
     * on the first call for a name. For example, loadSample("explosion") opens
     * res/audio/explosion.wav, caches it under "explosion" and returns it. A second call returns
     * the same object without touching the disk.
     */
    public static Sample loadSample(String name) {
        if(!samples.containsKey(name)) {
            String path  =	"res/audio/" + name + ".wav";
            File   file  =	new File(path);
            // A zero-length file counts as missing, so Sample is never built from an empty file.
            if(file.exists() && file.length()>0) {
                System.out.println("Load '" + path + "'");
                Sample sample = new Sample(file);
                sample.open();
                samples.put(name, sample);
            }
            else {
                // Nothing is stored on failure, so the get below returns null and a later call for
                // this name checks the disk again.
                System.out.println("File does not exist '" + path + "'");
            }
        }
        return samples.get(name);
    }

    /**
     * Does nothing for a name that is not cached. The entry is removed before close, so getSample
     * stops returning it.
     */
    public static void unloadSample(String name) {
        if(samples.containsKey(name)) {
            Sample s = samples.remove(name);
            s.close();
        }
    }

    /**
     * Takes name as a full path, not a base name under res/audio, and builds a new MidiFile on
     * every call.
     */
    public static MidiFile loadMidi(String name) {
        MidiFile midi = new MidiFile(new File(name));
        return midi;
    }


    /**
     * A pure lookup: it gives null for names never loaded or whose file was missing, and it never
     * reads from disk.
     */
    public static Sample getSample(String name) {
        return samples.containsKey(name)? samples.get(name) : null;
    }

    /**
     * Must run before sounds are played by name, since lookups never load on demand.
     */
    public static void init() {
        for(String s : defaultSamples) {
            loadSample(s);
        }
    }
}
