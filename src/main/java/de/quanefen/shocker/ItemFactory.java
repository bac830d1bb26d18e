/*
 * Turns a numeric item id from IID into a ready-to-use game object. create switches on the id,
 * builds the matching Item subclass, and sets its flags, stats, graphic ids and sound names before
 * returning it. Each call returns a new object. createCollectable goes through create and then
 * sets a stack amount, while createTrap builds traps outside that switch. An id with no case is
 * printed, and the program is stopped with System.exit(-1).
 */
package de.quanefen.shocker;

import de.quanefen.shocker.item.Collectable;
import de.quanefen.shocker.item.Container;
import de.quanefen.shocker.item.Cyberport;
import de.quanefen.shocker.item.Destructable;
import de.quanefen.shocker.item.Door;
import de.quanefen.shocker.item.Enemy;
import de.quanefen.shocker.item.Floor;
import de.quanefen.shocker.item.Hackable;
import de.quanefen.shocker.item.IID;
import de.quanefen.shocker.item.Item;
import de.quanefen.shocker.item.Stairs;
import de.quanefen.shocker.item.Terminal;
import de.quanefen.shocker.item.Trap;
import de.quanefen.shocker.item.Vendor;
import de.quanefen.shocker.item.Wall;
import de.quanefen.shocker.item.Weapon;

public class ItemFactory {

	/**
	 * Floors and both chargers give a plain Floor; the id passed to each constructor is kept so
	 * items can be told apart later.
	 */
	public static Item create (int item_id) {
		// Stacked case labels share one body. Every body ends in a return, so control never runs
		// on into the next case.
		switch (item_id) {
			case IID.FLOOR:
			case IID.CHARGER_HP:
			case IID.CHARGER_EP:
				return new Floor(item_id);

			case IID.WALL:
				return new Wall(item_id);

			case IID.STAIRS:
				// Stairs, like Container and Cyberport further down, is built without the item id,
				// unlike the other cases.
				return new Stairs();

			case IID.WALL_GLASS:
				Wall wall_glass = new Wall(item_id);
				// Unlike the grate, glass sets its pass, pickup and shot flags explicitly instead
				// of relying on the Wall defaults. It can be seen through but not shot through,
				// and it gets constitution 3 where the grate gets 1.
				wall_glass.canDamage = true;
				wall_glass.canPass = false;
				wall_glass.canPickup = false;
				wall_glass.canSeeThrough = true;
				wall_glass.canShootThrough = false;
				wall_glass.constitution = 3;
				wall_glass.gfxBreak = 1;
				wall_glass.sfxBreak = "break_glass";

				return wall_glass;

			case IID.WALL_GRATE:
				// The grate breaks after a single point of constitution and keeps every other
				// Wall default.
				Wall wall_grate = new Wall(item_id);
				wall_grate.canDamage = true;
				wall_grate.constitution = 1;
				wall_grate.gfxBreak = 1;
				wall_grate.sfxBreak = "break_metal";

				return wall_grate;

			case IID.WALL_FENCE:
				// A fence is seen and shot through but not breakable, unlike glass.
				Wall wall_fence = new Wall(item_id);
				wall_fence.canSeeThrough = true;
				wall_fence.canShootThrough = true;

				return wall_fence;

			case IID.DOOR_MANUAL:
				// The manual door is unpowered and gets no Hackable, unlike DOOR and DOOR_GLASS
				// below, which differ from each other only in canSeeThrough.
				Door door_manual = new Door(item_id);
				door_manual.automatic = false;
				door_manual.powered = false;
				door_manual.sfxOpen = "door_manual_open";
				door_manual.sfxUnlock = "door_manual_unlock";
				door_manual.sfxLocked = "door_manual_locked";
				door_manual.sfxClose = "door_manual_close";

				return door_manual;

			case IID.DOOR:
				Door door_automatic = new Door(item_id);
				door_automatic.automatic = true;
				door_automatic.powered = true;
				// A new Hackable is made per door, so each automatic door carries its own instance
				// rather than a shared one.
				door_automatic.hackable = new Hackable();
				door_automatic.sfxOpen = "door_automatic_open";
				door_automatic.sfxUnlock = "door_automatic_unlock";
				door_automatic.sfxLocked = "door_automatic_locked";
				door_automatic.sfxClose = "door_automatic_close";

				return door_automatic;

			case IID.DOOR_GLASS:
				// Same as DOOR except that it can be seen through.
				Door door_automatic_translucent = new Door(item_id);
				door_automatic_translucent.automatic = true;
				door_automatic_translucent.powered = true;
				door_automatic_translucent.canSeeThrough = true;
				door_automatic_translucent.hackable = new Hackable();
				door_automatic_translucent.sfxOpen = "door_automatic_open";
				door_automatic_translucent.sfxUnlock = "door_automatic_unlock";
				door_automatic_translucent.sfxLocked = "door_automatic_locked";
				door_automatic_translucent.sfxClose = "door_automatic_close";

				return door_automatic_translucent;

			case IID.CRATE:
				// Crates can be moved and seen through. The explosive crate repeats these settings
				// and adds an explosion with radius 1 and damage 5.
				Destructable crate = new Destructable(item_id);
				crate.canMove = true;
				crate.canSeeThrough = true;
				crate.sfxBreak = "break_crate";

				return crate;

			case IID.CRATE_EXPLOSIVE:
				Destructable explosive_crate = new Destructable(item_id);
				explosive_crate.canMove = true;
				explosive_crate.canSeeThrough = true;
				explosive_crate.explosive = true;
				explosive_crate.explosionRadius = 1;
				explosive_crate.explosionDamage = 5;
				explosive_crate.sfxBreak = "explosion";

				return explosive_crate;

			case IID.ENEMY:
				// The plain ENEMY id sets nothing here, so it keeps whatever the Enemy constructor
				// gives it.
				return new Enemy(item_id);

			case IID.ENEMY_CAMERA:
				// Cameras and turrets are machines, powered and hackable; they break into deco
				// 161.
				Enemy camera = new Enemy(item_id);
				camera.type = Enemy.TYPE_MACHINE;
				camera.description = "camera";
				camera.hackable = new Hackable();

				camera.hp = 1;
				camera.powered = true;
				camera.viewDistance = 6;

				camera.gfxBreakDeco = 161;
				camera.sfxAlerted = "enemy_camera_alerted";
				camera.sfxBreak = "enemy_camera_break";

				return camera;

			case IID.ENEMY_TURRET:
				// The turret starts from the camera's machine setup and reuses the camera's alert
				// sound and the gunner's fire sound. It adds hp 10 and a shootDistance of 5, which
				// the camera lacks.
				Enemy turret = new Enemy(item_id);
				turret.type = Enemy.TYPE_MACHINE;
				turret.description = "turret";
				turret.hackable = new Hackable();

				turret.hp = 10;
				turret.powered = true;
				turret.shootDistance = 5;
				turret.viewDistance = 7;

				turret.gfxBreakDeco = 161;
				turret.sfxAlerted = "enemy_camera_alerted";
				turret.sfxBreak = "break_metal";
				turret.sfxFire = "enemy_gunner_fire";

				return turret;

			case IID.ENEMY_CREATURE:
				// Flesh enemies are unpowered and not hackable; both break into deco 129.
				Enemy creature = new Enemy(item_id);
				creature.type = Enemy.TYPE_FLESH;
				creature.description = "creature";

				creature.hp = 5;
				creature.damage = 2;
				creature.viewDistance = 5;
				creature.powered = false;

				creature.tmx_gid = 242;
				creature.gfxBreakDeco = 129;
				creature.sfxAlerted = "enemy_creature_alerted";
				creature.sfxBreak = "enemy_creature_break";

				return creature;

			case IID.ENEMY_GUNNER:
				// The gunner fights at range with shootDistance 5 and 15 hp. The creature sets a
				// damage of 2 and no shootDistance.
				Enemy gunner = new Enemy(item_id);
				gunner.type = Enemy.TYPE_FLESH;
				gunner.description = "gunner";

				gunner.hp = 15;
				gunner.shootDistance = 5;
				gunner.viewDistance = 8;
				gunner.powered = false;

				gunner.tmx_gid = 244;
				gunner.gfxBreakDeco = 129;
				gunner.sfxAlerted = "enemy_gunner_alerted";
				gunner.sfxBreak = "enemy_gunner_break";
				gunner.sfxFire = "enemy_gunner_fire";

				return gunner;

			case IID.ITEM_CREDITS:
				Collectable credits = new Collectable(item_id);
				credits.tmx_gid = 231;
				credits.description = "credits";
				credits.sfxPickup = "item_credits_pickup";

				return credits;

			case IID.ITEM_ENERGY_MAX:
				// The energy maxer and the energy pack share graphic 230 and the same pickup
				// sound. Only their id and description tell them apart.
				Collectable energy_max = new Collectable(item_id);
				energy_max.tmx_gid = 230;
				energy_max.description = "energy maxer";
				energy_max.sfxPickup = "item_pickup";

				return energy_max;

			case IID.ITEM_ENERGY_PACK:
				Collectable energy = new Collectable(item_id);
				energy.tmx_gid = 230;
				energy.description = "energy pack";
				energy.sfxPickup = "item_pickup";

				return energy;

			case IID.ITEM_HEALTH_PACK:
				Collectable health = new Collectable(item_id);
				health.tmx_gid = 229;
				health.description = "health pack";
				health.sfxPickup = "item_pickup";

				return health;

			case IID.LETTER_S:
			case IID.LETTER_H:
			case IID.LETTER_O:
			case IID.LETTER_C:
			case IID.LETTER_K:
			case IID.LETTER_E:
			case IID.LETTER_R:
				// Letters 901 to 907 map to graphics 17 to 23, for example 903 gives 16 + 3 = 19.
				// They have no description.
				Collectable letter = new Collectable(item_id);
				letter.tmx_gid = 16 + (item_id - IID.LETTER);
				letter.sfxPickup = "keypad_press";

				return letter;

			case IID.AMMO_PISTOL:
				Collectable pistol_ammo = new Collectable(item_id);
				pistol_ammo.tmx_gid = 227;
				pistol_ammo.description = "pistol ammo";
				pistol_ammo.sfxPickup = "ammo_pickup";

				return pistol_ammo;

			case IID.AMMO_SHOTGUN:
				Collectable shotgun_ammo = new Collectable(item_id);
				shotgun_ammo.tmx_gid = 228;
				shotgun_ammo.description = "shotgun ammo";
				shotgun_ammo.sfxPickup = "ammo_pickup";

				return shotgun_ammo;

			case IID.WEAPON_FIST:
				Weapon fist = new Weapon(item_id);
				fist.type = Weapon.MELEE;
				fist.distance = 1;
				fist.damage = 1;
				fist.description = "fists";

				fist.sfxFire = "weapon_fist_hit";
				fist.sfxMiss = "weapon_fist_miss";

				return fist;

			case IID.WEAPON_SABRE:
				// Unlike the fist, the sabre also sets one roll of Roll.Die.d6 next to its flat
				// damage of 3. It reuses the fist's hit and miss sounds.
				Weapon sabre = new Weapon(item_id);
				sabre.type = Weapon.MELEE;
				sabre.distance = 1;
				sabre.damageNumRolls = 1;
				sabre.damageDie = Roll.Die.d6;
				sabre.damage = 3;
				sabre.description = "sabre";

				sabre.sfxFire = "weapon_fist_hit";
				sabre.sfxMiss = "weapon_fist_miss";

				return sabre;

			case IID.WEAPON_PISTOL:
				Weapon pistol = new Weapon(item_id);
				pistol.type = Weapon.RANGED;
				pistol.distance = 5;
				pistol.damage = 5;
				pistol.description = "pistol";
				// ammoType holds the id of the matching ammo Collectable.
				pistol.ammoType = IID.AMMO_PISTOL;
				// The pistol holds 10 shots per clip out of a maximum of 100. The shotgun below
				// holds 2 out of 50, and each shot of either costs 1.
				pistol.ammoMax = 100;
				pistol.ammoCost = 1;
				pistol.ammoClipSize = 10;
				pistol.tmx_gid = 209;

				pistol.sfxClick = "weapon_click";
				pistol.sfxFire = "weapon_pistol_fire";
				pistol.sfxReload = "weapon_pistol_reload";
				pistol.sfxPickup = "weapon_pickup";
				pistol.sfxMiss = "weapon_miss";

				return pistol;

			case IID.WEAPON_SHOTGUN:
				Weapon shotgun = new Weapon(item_id);
				shotgun.type = Weapon.RANGED;
				// Compared with the pistol, the shotgun trades range for damage: distance 3
				// instead of 5, and damage 15 instead of 5.
				shotgun.distance = 3;
				shotgun.damage = 15;
				shotgun.description = "shotgun";
				shotgun.ammoType = IID.AMMO_SHOTGUN;
				shotgun.ammoMax = 50;
				shotgun.ammoCost = 1;
				shotgun.ammoClipSize = 2;
				shotgun.tmx_gid = 210;

				shotgun.sfxClick = "weapon_click";
				shotgun.sfxFire = "weapon_shotgun_fire";
				shotgun.sfxReload = "weapon_shotgun_reload";
				shotgun.sfxPickup = "weapon_pickup";
				shotgun.sfxMiss = "weapon_miss";

				return shotgun;

			case IID.WEAPON_LAZER:
				Weapon laser = new Weapon(item_id);
				laser.type = Weapon.RANGED;
				laser.distance = 10;
				laser.damage = 3;
				laser.description = "lazer";
				// No ammoMax, clip size or reload sound is set, and AMMO_ENERGY has no case in this
				// switch.
				laser.ammoType = IID.AMMO_ENERGY;
				laser.ammoCost = 1;
				laser.tmx_gid = 211;

				laser.sfxClick = "weapon_laser_click";
				laser.sfxFire = "weapon_laser_fire";
				laser.sfxReload = null;
				laser.sfxPickup = "weapon_pickup";
				laser.sfxMiss = "weapon_miss";

				return laser;

			case IID.DATACORE:
				// The datacore is a Destructable that can be damaged, with constitution 5, and is
				// powered. Unlike the crates, it does not set canMove.
				Destructable datacore = new Destructable(item_id);
				datacore.description = "a datacore";

				datacore.canDamage = true;
				datacore.constitution = 5;
				datacore.powered = true;
				datacore.tmx_gid = 24;

				return datacore;

			case IID.TERMINAL:
				// The terminal and the vendor below get identical flags: they cannot be damaged or
				// picked up, they can be passed, seen through and shot through, and each gets its
				// own Hackable.
				Terminal terminal = new Terminal(item_id);
				terminal.description = "a terminal";
				terminal.hackable = new Hackable();

				terminal.canDamage = false;
				terminal.canPass = true;
				terminal.canPickup = false;
				terminal.canShootThrough = true;
				terminal.canSeeThrough = true;

				return terminal;

			case IID.VENDOR:
				Vendor vendor = new Vendor(item_id);
				vendor.description = "a vendor";
				vendor.hackable = new Hackable();

				vendor.canDamage = false;
				vendor.canPass = true;
				vendor.canPickup = false;
				vendor.canShootThrough = true;
				vendor.canSeeThrough = true;

				return vendor;

			case IID.CONTAINER:
				// The container gets neither an id nor a description here.
				return new Container();

			case IID.CYBERPORT:
				Cyberport cyberport = new Cyberport();
				cyberport.description = "a cyberport";

				return cyberport;
		}

		// When this point is reached, no case matched the id. System.exit ends the program, so the
		// null return after it is not reached in normal runs.
		System.out.println("Unhandled id: " + item_id);
		System.exit(-1);
		return null;
	}

	/**
	 * Traps are built here from their trap id, not through create.
	 */
	public static Trap createTrap (int id) {
		// Any id is accepted without a check, and every trap gets the same description.
		Trap trap = new Trap(id);
		trap.description = "a trap";

		return trap;
	}

	public static Collectable createCollectable (int id, int amount) {
		// The id must be one that create turns into a Collectable, such as credits, packs, letters
		// or ammo. Otherwise the cast throws ClassCastException.
		Collectable collectable = (Collectable) ItemFactory.create(id);
		// The amount replaces whatever value create left on the new collectable.
		collectable.amount = amount;

		return collectable;
	}
}
