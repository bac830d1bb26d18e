/*
 * Script for map001; it adds nothing of its own and takes all behaviour from MapBase.
 */
package de.quanefen.shocker.script;

public class Map001 extends MapBase implements IScript
{
}
