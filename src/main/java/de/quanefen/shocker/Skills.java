/*
 * Holds a level for each skill along with unspent skill points. Lookups scan the small entries
 * array linearly.
 */
package de.quanefen.shocker;

public class Skills
{
	public static class Entry
	{
		public Skill skill = null;
		public String name = null;
		public char key = 0;
		public int level = 0;
		public boolean ranged = false;

		public Entry(Skill skill)
		{
			this.skill = skill;
			this.name = skill.name();
			// The hotkey is the upper-cased first letter of the skill name, so Blink, Cloak, Hack
			// and Scan give B, C, H and S.
			this.key = skill.name().toUpperCase().charAt(0);
		}

		public Entry(Skill skill, boolean ranged)
		{
			this.skill = skill;
			this.name = skill.name();
			this.key = skill.name().toUpperCase().charAt(0);
			this.ranged = ranged;
		}
	}

	public int skillPoints = 4;
	public Entry[] entries = null;

	public Skills()
	{
		entries = new Entry[] {
				new Entry(Skill.Blink, true),
				new Entry(Skill.Cloak),
				new Entry(Skill.Hack, true),
				new Entry(Skill.Scan) };
		
		Skill[] skills = Skill.values();
		// These checks run only with assertions enabled. They require one entry per Skill
		// constant, in declaration order.
		assert skills.length == entries.length;
		
		for (int i = 0; i < skills.length; ++i)
		{
			assert entries[i].skill == skills[i];
		}
	}
	
	public boolean contains(Skill skill) { return get(skill) != null; }
	
	public Entry get(Skill skill)
	{
		for (Entry entry : entries)
		{
			if (entry.skill == skill)
				return entry;
		}
		
		return null;
	}
	
	/**
	 * Dereferences get's result, so a skill with no entry, such as null, raises
	 * NullPointerException. set behaves the same way.
	 */
	public int getLevel(Skill skill) { return get(skill).level; }

	public Entry[] iter() { return entries; }
	
	public void set(Skill skill, int level) { get(skill).level = level; }
	
	/**
	 * Adds unspent points to the sum of all skill levels, so a new Skills object reports 4 + 0 =
	 * 4.
	 */
	public int getLevel()
	{
		int level = skillPoints;
		for (Entry entry : entries)
		{
			level += entry.level;
		}
		return level;
	}
}
