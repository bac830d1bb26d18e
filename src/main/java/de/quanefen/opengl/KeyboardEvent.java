package de.quanefen.opengl;

/**
 * One key event as GLFW reports it; down is true for a press only.
 */
public class KeyboardEvent {
	public long window;
	public int key;
	public int scancode;
	/**
	 * One of GLFW's press, release or repeat codes.
	 */
	public int action;
	public int mods;
	public boolean down;
	public boolean consumed;
}
