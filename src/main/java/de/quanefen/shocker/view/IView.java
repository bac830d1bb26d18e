/*
 * Contract for an overlay screen: the owner draws it, forwards keyboard and mouse events and ticks
 * to it, and polls isCloseRequested to know when to remove it.
 */
package de.quanefen.shocker.view;

import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.GLDraw2DC;

public interface IView
{
    public Rect2f getBounds();

    public void draw(GLDraw2DC r2d);

    public void handleKeyboard(KeyboardEvent evt);

    public void handleMouse(MouseEvent evt);

    public void tick();

    public void close();

    public boolean isCloseRequested();
}
