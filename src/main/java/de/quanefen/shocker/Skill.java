/*
 * Lists four player skills, and Skills expects its entries in exactly this order.
 */
package de.quanefen.shocker;

public enum Skill
{
	Blink,
	Cloak,
	Hack,
	Scan
}
