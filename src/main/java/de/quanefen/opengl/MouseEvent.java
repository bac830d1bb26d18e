package de.quanefen.opengl;

/**
 * A cursor move (button and action -1) or a button event; x and y are window pixels.
 */
public class MouseEvent {
	public long window;
	public int button;
	public int action;
	public int mods;
	public float x;
	public float y;
	public float dx;
	public float dy;
	public boolean down;

	public MouseEvent() {
	}

	/**
	 * Copy constructor; all fields are primitives, so the copy shares nothing with e.
	 */
	public MouseEvent(MouseEvent e) {
		this.window = e.window;
		this.button = e.button;
		this.action = e.action;
		this.mods = e.mods;
		this.x = e.x;
		this.y = e.y;
		this.dx = e.dx;
		this.dy = e.dy;
		this.down = e.down;
	}
}
