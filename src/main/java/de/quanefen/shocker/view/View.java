/*
 * Base for views. rect gives the bounds, 16,16 at 640 square by default, and close() only sets a
 * flag that callers poll through isCloseRequested.
 */
package de.quanefen.shocker.view;

import de.quanefen.opengl.math.Rect2f;

public abstract class View implements IView {
	public Rect2f rect = new Rect2f(16, 16, 640, 640);
	public boolean requestClose = false;
	
	public View() {
	}
	
	public View(Rect2f rect) {
		this.rect = rect;
	}

	@Override
	public Rect2f getBounds() {
		return rect;
	}
	
	@Override
	public void close() {
		requestClose = true;
	}
	
	@Override
	public boolean isCloseRequested() {
		return requestClose;
	}
}
