/*
 * Shows one log entry loaded by id, with its title at the top and its text below, word-wrapped to
 * 38, in the game's base colour. Escape is the only input that does anything: it sets
 * requestClose.
 */
package de.quanefen.shocker.view;

import de.quanefen.opengl.Color;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.renderer.GLDraw2DC;
import de.quanefen.shocker.Game;
import de.quanefen.shocker.LogLoader;
import de.quanefen.util.Strings;
import org.lwjgl.glfw.GLFW;

public class LogView extends View
{
    public int logId = 0;
    public String logTitle = null;
    public String logText = null;

    public LogView(int logId) {
        init(logId);
    }

    public void init(int logId) {
        // Calling init again loads another entry and replaces both title and text on the same
        // view.
        LogLoader.LogEntry entry = LogLoader.loadLog(logId);
        this.logTitle = entry.title;
        // Wrapping is done once here rather than on every frame.
        this.logText = Strings.wwrap(entry.text, 38);
    }

    @Override
    public void draw(GLDraw2DC gl) {
        float[] color = Game.baseColor;

        // BG.
        gl.setColor(Color.BLACK);
        gl.fillRect(0, 0, rect.width, rect.height);
        gl.setColor(color);
        gl.drawRect(0, 0, rect.width, rect.height);

        // Title.
        gl.setColor(color);
        gl.drawString(16, 16, this.logTitle);

        // Text.
        gl.drawString(16, 48, this.logText);
    }

    @Override
    public void handleKeyboard(KeyboardEvent evt) {
        if (!evt.down)
            return;

        if (evt.key == GLFW.GLFW_KEY_ESCAPE)
        {
            requestClose = true;
            return;
        }
    }

    @Override
    public void handleMouse(MouseEvent evt) {}

    @Override
    public void tick() {}
}
