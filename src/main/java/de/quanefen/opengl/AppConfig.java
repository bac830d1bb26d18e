package de.quanefen.opengl;

/**
 * Window settings that LWJGL3.runApp reads from IApp.getConfig before the window is created.
 */
public class AppConfig {
	public String title;
	public int width;
	public int height;
	public boolean resizable = false;
	public boolean grabMouse = false;
	public boolean ignoreKeyRepeat = true;
	public boolean vsync = true;

	/**
	 * Only title and size are required; the flags keep their defaults unless set.
	 */
	public AppConfig(String title, int width, int height) {
		this.title = title;
		this.width = width;
		this.height = height;
	}
}
