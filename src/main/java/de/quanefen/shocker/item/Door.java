/*
 * Tracks a door's open, locked and power state and switches its passage, sight, shot flags and
 * graphic gid between the open and closed forms.
 */
package de.quanefen.shocker.item;

public class Door extends Item
{
	public static final int TURNS = 3;
	
	public boolean open = false;
	
	public boolean locked = false;
	
	public int key = 0;
	
	public String code = null;
	
	public boolean automatic = true;
	
	public boolean offline = false;
	
	public boolean powered = true;
	
	public int turns = 0;
	
	public int old_tmx_gid;
	
	public boolean old_canSeeThrough;
	
	public String sfxOpen = null;
	
	public String sfxLocked = null;
	
	public String sfxUnlock = null;
	
	public String sfxClose = null;
	
	public Door(int id)
	{
		super(id);
		this.canDamage = false;
		this.canMove = false;
		this.canPickup = false;
		// Runs while old_canSeeThrough and old_tmx_gid are still false and 0, so a new door starts
		// with canSeeThrough false and tmx_gid 0.
		close();
		this.description = "a door";
	}
	
	public void close()
	{
		this.open = false;
		this.canPass = false;
		this.canSeeThrough = this.old_canSeeThrough;
		this.canShootThrough = false;
		this.tmx_gid = this.old_tmx_gid;
		this.turns = 0;
	}
	
	/**
	 * Saves canSeeThrough and tmx_gid for close to restore, then uses gid 1; DOOR_MANUAL doors
	 * keep turns at 0, all others get TURNS.
	 */
	public void open()
	{
		this.open = true;
		this.canPass = true;
		this.canShootThrough = true;
		this.old_canSeeThrough = this.canSeeThrough;
		this.canSeeThrough = true;
		this.old_tmx_gid = this.tmx_gid;
		this.tmx_gid = 1;
		if (this.id != IID.DOOR_MANUAL)
			this.turns = TURNS;
	}
	
	public void unlock()
	{
		this.locked = false;
	}
	
	/**
	 * Only "unlock" is acted on; any other message is printed to standard output with the door's
	 * tmx_id.
	 */
	@Override
	public void message(String msg)
	{
		switch (msg)
		{
			case "unlock":
				unlock();
				break;
			default:
				System.out.println("Unhandled message " + this.tmx_id + " " + msg);
		}
	}
}
