/*
 * Shows a terminal panel that displays either a text message or an attached puzzle subview, and
 * forwards input to the subview. When the subview asks to close after a click, the callback
 * receives 1 if the puzzle was solved and 0 otherwise. The subview is then dropped, so the text
 * shows again.
 */
package de.quanefen.shocker.view;

import de.quanefen.opengl.Color;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.renderer.GLDraw2DC;
import de.quanefen.shocker.Audio;
import de.quanefen.shocker.Game;
import org.lwjgl.glfw.GLFW;

public class TerminalView extends View {

	/**
	 * Receives the outcome of a puzzle: 1 when it was solved, 0 otherwise.
	 */
	public static interface ICallback {
		boolean method(int value);
	}

	public IPuzzleView subview = null;
	public ICallback callback = null;
	public String text = null;

	public TerminalView() {
		Audio.play("terminal_open");
	}

	@Override
	public void draw(GLDraw2DC dc) {
		dc.setColor(Color.BLACK);
		dc.fillRect(0, 0, this.rect.width, this.rect.height);

		if (subview != null) {
			subview.draw(dc);
		} else {
			dc.setColor(Color.GREEN);
			dc.drawString(16, 16, this.text != null ? this.text : "");
		}

		dc.setColor(Color.GREEN);
		dc.drawRect(0, 0, this.rect.width, this.rect.height);
	}


	@Override
	public void tick() { }

	@Override
	public void handleKeyboard(KeyboardEvent e) {
		// debug shortcut: Shift+Alt+S solves the puzzle
		if (Game.DEBUG && e.down && e.mods == GLFW.GLFW_MOD_SHIFT + GLFW.GLFW_MOD_ALT && e.key == GLFW.GLFW_KEY_S) {
			this.callback.method(1);
			this.subview = null;
			return;
		}
		// Escape presses are handled here and never reach the subview, and they also stop the
		// opening sound.
		if (e.down) {
			switch (e.key) {
			case GLFW.GLFW_KEY_ESCAPE:
				Audio.stopSample("terminal_open");
				requestClose = true;
				return;
			}
		}
		if (subview != null)
			subview.handleKeyboard(e);

	}


	@Override
	public void handleMouse(MouseEvent e) {
		if (subview == null)
			return;

		subview.handleMouse(e);

		// The puzzle views set their close flag inside handleMouse on a solving click, so the
		// result is reported on that same click.
		if (subview.isCloseRequested()) {
			this.callback.method(subview.isSolved() ? 1 : 0);
			this.subview = null;
		}
	}

}
