/*
 * One map cell, holding a stack of items with the bottom first and the top last. Queries either
 * scan the whole stack or look only at the top, and sort orders the stack by each item's order
 * value.
 */
package de.quanefen.shocker;

import de.quanefen.shocker.item.Item;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class Tile
{
	private static class ItemComparator implements Comparator<Item>
	{
		@Override
		public int compare(Item a, Item b)
		{
			return a.order - b.order;
		}
	}
	
	private static ItemComparator itemComparator = new ItemComparator();
	
	public LinkedList<Item> objects = new LinkedList<Item>();
	public int hazard = 0;
	public int visible = 0;
	public boolean culled = false;
	public boolean background = false;
	
	/**
	 * bottom, top and pop throw NoSuchElementException on an empty tile.
	 */
	public Item bottom() { return this.objects.getFirst(); }
	
	public boolean canDamage()
	{
		for (Item object : this.objects)
			if (object.canDamage)
				return true;
		return false;
	}
	
	public boolean canPass()
	{
		// An empty tile is never passable. Otherwise only the top item decides.
		if (this.objects.isEmpty()) return false;
		return top().canPass;
	}
	
	public boolean canSeeThrough()
	{
		// Every item must allow sight, so an empty tile counts as see-through. canShootThrough
		// follows the same rule.
		for (Item object : this.objects)
			if (!object.canSeeThrough)
				return false;
		return true;
	}
	
	public boolean canShootThrough()
	{
		for (Item object : this.objects)
			if (!object.canShootThrough)
				return false;
		return true;
	}
	
	public boolean contains(int itemType)
	{
		for (Item object : this.objects)
			if (object.id == itemType)
				return true;
		return false;
	}
	
	public boolean contains(int itemTypeStart, int itemTypeEnd)
	{
		// The range is half-open: start inclusive, end exclusive.
		for (Item object : this.objects)
			if (itemTypeStart <= object.id && object.id < itemTypeEnd)
				return true;
		return false;
	}
	
	public Item findFirst(int itemTypeStart, int itemTypeEnd)
	{
		for (Item object : this.objects)
			if (itemTypeStart <= object.id && object.id < itemTypeEnd)
				return object;
		return null;
	}

	public Item get(int itemType)
	{
		for (Item object : this.objects)
			if (object.id == itemType)
				return object;
		return null;
	}
	
	public boolean hasHazard() { return hazard > 0; }
	
	public boolean isEmpty() { return this.objects.isEmpty(); }
	
	public Item pop()
	{
		return this.objects.removeLast();
	}

	public void put(Item item)
	{
		this.objects.addLast(item);
	}

	public void remove(Item item)
	{
		this.objects.remove(item);
	}
	
	public void removeAll() { this.objects.clear(); }
	
	public void replace(Item oldItem, Item newItem)
	{
		// The index is taken before removal so that newItem lands in oldItem's slot. If oldItem is
		// absent, the index is -1 and add throws IndexOutOfBoundsException.
		int index = this.objects.indexOf(oldItem);
		this.objects.remove(oldItem);
		this.objects.add(index, newItem);
	}
	
	public void sort()
	{
		// Sorts ascending by order. Collections.sort is stable, so items with equal order keep
		// their stacking order.
		Collections.sort(this.objects, itemComparator);
	}
	
	public Item top() { return this.objects.getLast(); }

}
