/*
 * Starts the game by handing a Main to LWJGL3.runApp, which drives it through the IApp callbacks.
 * The constructor reads command-line flags, and init then sets up audio, assets, the Game
 * singleton and the 2D renderer with font and viewport. Drawing and input are passed straight to
 * Game. Resizes keep window and screen sizes equal and even.
 */
package de.quanefen.shocker;

import de.quanefen.audio.AudioEngine;
import de.quanefen.opengl.AppConfig;
import de.quanefen.opengl.FontFactory;
import de.quanefen.opengl.IApp;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.LWJGL3;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.renderer.GLDraw2DC;

import java.io.File;
import java.io.IOException;

public class Main implements IApp {
	private static final String	TITLE = "Shocker";
	public static int SCR_WIDTH = 1280;
	public static int SCR_HEIGHT = 720;
	/**
	 * The window size starts equal to the screen size, and handleResizeEvent later sets both to
	 * the same values.
	 */
	public static int WND_WIDTH = SCR_WIDTH;
	public static int WND_HEIGHT = SCR_HEIGHT;

	public static void main(String[] args) {
		LWJGL3.runApp(new Main(args));
	}

	private GLDraw2DC	gl;
	private Game		game;

	public Main (String[] args) {
		for (String arg : args) {
			switch (arg) {
				// Only "-d" is recognised; any other argument is ignored.
				case "-d" :
					Game.DEBUG = true;
					break;
			}
		}
	}

	@Override
	public void draw () {
		game.draw(gl);
	}

	@Override
	public void drawFPS (int fps) {

	}

	@Override
	public AppConfig getConfig() {
		AppConfig config = new AppConfig(TITLE, WND_WIDTH, WND_HEIGHT);
		config.ignoreKeyRepeat = false;
		config.resizable = true;
		return config;
	}

	@Override
	public void handleKeyboardEvent (KeyboardEvent event) {
		game.handleKeyboardEvent(event);
	}

	@Override
	public void handleMouseEvent (MouseEvent event) {
		game.handleMouseEvent(event);
	}

	@Override
	public void init() {
		AudioEngine.getInstance().initAudio();

		Assets.init();
		game = Game.getInstance();

		gl = new GLDraw2DC();
		gl.checkCapacity(4000000);

		// Create and use UI font
		try {
			gl.setFont(FontFactory.createFont(new File("res/IBM_CGA.font")));
			gl.setFontSize(16, 16);
		} catch (IOException e) {
			// A font that fails to load is only reported, and init goes on to set up the viewport.
			e.printStackTrace();
		}

		// Create and use viewport
		gl.setViewport(0, 0, WND_WIDTH, WND_HEIGHT);
		gl.setOrthoProjection(SCR_WIDTH, SCR_HEIGHT);
		gl.loadIdentity();
	}

	@Override
	public void exit () {
		AudioEngine.getInstance().exitAudio();
	}

	@Override
	public void handleResizeEvent (int width, int height) {
		// Make sure dimensions are even
		width = width - (width % 2);
		// Subtracting the remainder rounds odd sizes down, so 1281 by 721 becomes 1280 by 720.
		height = height - (height % 2);

		WND_WIDTH = width;
		WND_HEIGHT = height;
		SCR_WIDTH = width;
		SCR_HEIGHT = height;

		// gl and game stay null until init has run, so an earlier resize only updates the stored
		// sizes.
		if (gl != null) {
			gl.setViewport(0, 0, WND_WIDTH, WND_HEIGHT);
			gl.setOrthoProjection(SCR_WIDTH, SCR_HEIGHT);
			gl.loadIdentity();
		}

		// Pass the new size on to the game
		if (game != null) {
			game.handleResizeEvent(width, height);
		}
	}
}
