/*
 * Callbacks used by LWJGL3.runApp: getConfig first, init once, draw and drawFPS every frame, and
 * exit after the loop ends.
 */
package de.quanefen.opengl;

public interface IApp {
	public AppConfig getConfig();	
	public void init();
	public void draw();
	public void exit();
	public void drawFPS(int fps);
	public void handleMouseEvent(MouseEvent event);
	public void handleKeyboardEvent(KeyboardEvent event);
	public void handleResizeEvent(int width, int height);
}
