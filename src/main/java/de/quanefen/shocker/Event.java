/*
 * An event region with its id, a rectangle (zero-sized at first), an optional script and two
 * flags, both false.
 */
package de.quanefen.shocker;

import de.quanefen.opengl.math.Rect2f;

public class Event {
    public int		tmx_id	= 0;
    public Rect2f	rect	= new Rect2f(0.0f,0.0f, 0.0f, 0.0f);

    public String	script	= null;
    public boolean	alwaysActive = false;
    public boolean	active	= false;
}
