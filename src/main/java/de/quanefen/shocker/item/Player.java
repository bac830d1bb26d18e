/*
 * Holds the player's position, health, energy, status counters, inventory and skills. The
 * constructor sets only canDamage and a tile gid, so the other flags keep Item's defaults, canPass
 * true included.
 */
package de.quanefen.shocker.item;

import de.quanefen.shocker.Skill;
import de.quanefen.shocker.Skills;

import java.util.ArrayList;
import java.util.List;

public class Player extends Item
{
	public int x;
	
	public int y;
	
	public int hp = 10;
	
	public int maxHp = 10;
	
	public int ep = 0;
	
	public int maxEp = 10;
	
	public int defense = 5;
	
	public int blindedPoints = 0;
	
	public int burnPoints = 0;
	
	public int confusionPoints = 0;
	
	public int deafPoints = 0;
	
	public int freezePoints = 0;
	
	public int radiationPoints = 0;
	
	public int vacuumPoints = 0;
	
	public boolean skillCloaked = false;
	
	public int skillScan = 0;
	
	public float viewDistance = 6.0f;
	
	public List<Item> inventory = new ArrayList<>();
	
	public Skills skills = new Skills();
	
	public Player()
	{
		super(IID.PLAYER);
		this.tmx_gid = 65;
		this.canDamage = true;
	}
	
	/**
	 * True when any counter tested here is above zero; zero or negative counts as no condition.
	 */
	public boolean hasCondition()
	{
		return this.blindedPoints > 0
			|| this.burnPoints > 0
			|| this.confusionPoints > 0
			|| this.freezePoints > 0
			|| this.radiationPoints > 0
			|| this.vacuumPoints > 0;
	}
	
	/**
	 * Both lookups delegate to the Skills object.
	 */
	public int getSkill(Skill skill)
	{
		return this.skills.getLevel(skill);
	}
	
	public int getLevel()
	{
		return this.skills.getLevel();
	}
}
