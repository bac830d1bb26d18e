/*
 * Runs a vending-machine keypad screen. The constructor lays out a 3-by-4 button grid below a text
 * display, and draw renders both from the shared model. Key presses and mouse clicks are each
 * turned into one button character that pushButton acts on: a digit selects a slot, C or 0 clears
 * the selection, and E passes the selection to callback, which decides whether the sale goes
 * through. The background loop started when powered is stopped when Escape closes the view.
 */
package de.quanefen.shocker.view;

import static org.lwjgl.glfw.GLFW.*;

import de.quanefen.opengl.Color;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.GLDraw2DC;
import de.quanefen.shocker.Audio;
import de.quanefen.shocker.item.Vendor;

public class VendorView extends View {
	/**
	 * Only read in this class, so numpad keys always take the phone-style mapping in
	 * getCharFromKey.
	 */
	private boolean mapToKeypad = true;
	private Vendor.ItemDesc selected = null;
	/**
	 * A width of 356 spans all three button columns: the display's right edge is 16 + 356 = 372,
	 * the same as 16 + 124*2 + 108.
	 */
	private Rect2f display = new Rect2f(16, 16, 356, 108);
	private static final char[] buttonNumbers = {
		'1', '2', '3',
		'4', '5', '6',
		'7', '8', '9',
		'C', '0', 'E',
	}; 
	private Rect2f[] buttons = new Rect2f[buttonNumbers.length];
	
	/**
	 * Holds the vendor's own model object, so a slot cleared here is also empty for the vendor.
	 */
	public Vendor.Model model = null;
	public boolean powered = true;
	public boolean offline = false;
	/**
	 * Must be set before E is pressed with a selection, since pushButton calls it without a null
	 * check.
	 */
	public ICallback callback = null;

	public VendorView(Vendor vending) {
		this.powered = vending.powered;
		this.offline = vending.offline;
		this.model = vending.model;
		int index = 0;
		// Rows start at y = 1 to leave the top row to the display. The index is (y-1)*3 + x, so
		// the button for '5' sits at 140, 264.
		for (int y = 1; y <= 4; ++y) {
			for (int x= 0; x < 3; ++x, ++index) {
				buttons[index] = new Rect2f(16+124*x, 16+124*y, 108, 108); 
			}
		}
		if (powered) {
			Audio.loopSample("vendor_background");
		}
	}

	@Override
	public void draw(GLDraw2DC canvas) {
		canvas.setColor(Color.BLACK);
		canvas.fillRect(0, 0, rect.width, rect.height);
		canvas.setColor(Color.WHITE);
		canvas.drawRect(0, 0, rect.width, rect.height);

		canvas.setColor(Color.WHITE);
		canvas.drawRect(display.x, display.y, display.width, display.height);
		if (powered) {
			if (offline) {
				canvas.drawString(display.x + 16, display.y + 16, "OFF");
			} else {
				if (selected != null) {
					canvas.drawString(display.x + 16, display.y + 16, selected.name + "\n\nCC " + selected.cost);
				} else {
					canvas.drawString(display.x + 16, display.y + 16, "---");
				}
			}
		}
		// The first nine buttons map to model.items[0..8], so items needs at least nine slots. A
		// stocked slot shows its label; an empty or sold-out slot shows its digit.
		for (int i = 0; i < 9; i++) {
			Vendor.ItemDesc item = model.items[i];
			Rect2f rect = buttons[i];
			canvas.drawRect(rect.x, rect.y, rect.width, rect.height);
			if (powered) {
				if (offline || item == null || (item != null && item.count <= 0)) {
					canvas.drawString(rect.x + 16, rect.y + 16, buttonNumbers[i]);
				} else {
					canvas.drawString(rect.x + 16, rect.y + 16, item.label);
				}
			}
		}
		for (int i = 9; i < buttons.length; ++i) {
			Rect2f rect = buttons[i];
			canvas.drawRect(rect.x, rect.y, rect.width, rect.height);
			if (powered) {
				canvas.drawString(rect.x + 16, rect.y + 16, buttonNumbers[i]);
			}
		}
	}

	@Override
	public void tick() {
	}
	
	private char getCharFromKey(int key) {
		// Unmapped keys return '\0', which makes pushButton ignore the press.
		char result = '\0';
		switch (key) {
		case GLFW_KEY_0: result = '0'; break;
		case GLFW_KEY_1: result = '1'; break;
		case GLFW_KEY_2: result = '2'; break;
		case GLFW_KEY_3: result = '3'; break;
		case GLFW_KEY_4: result = '4'; break;
		case GLFW_KEY_5: result = '5'; break;
		case GLFW_KEY_6: result = '6'; break;
		case GLFW_KEY_7: result = '7'; break;
		case GLFW_KEY_8: result = '8'; break;
		case GLFW_KEY_9: result = '9'; break;
		case GLFW_KEY_C:
		case GLFW_KEY_DELETE:
		case GLFW_KEY_BACKSPACE: result = 'C'; break;
		case GLFW_KEY_ENTER:
		case GLFW_KEY_E:
		case GLFW_KEY_KP_ENTER: result = 'E'; break;
		default:
			// leave char empty
		}

		// With this mapping, numpad 7 gives '1' and so selects model.items[0].
		if (mapToKeypad) {
			// numpad layout mapped onto the phone-style keypad (7-8-9 on the bottom row becomes 1-2-3 on top)
			match: switch (key) {
				case GLFW_KEY_KP_0: result = '0'; break match;
				case GLFW_KEY_KP_1: result = '7'; break match;
				case GLFW_KEY_KP_2: result = '8'; break match;
				case GLFW_KEY_KP_3: result = '9'; break match;
				case GLFW_KEY_KP_4: result = '4'; break match;
				case GLFW_KEY_KP_5: result = '5'; break match;
				case GLFW_KEY_KP_6: result = '6'; break match;
				case GLFW_KEY_KP_7: result = '1'; break match;
				case GLFW_KEY_KP_8: result = '2'; break match;
				case GLFW_KEY_KP_9: result = '3'; break match;
			}
		} else {
			match: switch (key) {
			case GLFW_KEY_KP_0: result = '0'; break match;
			case GLFW_KEY_KP_1: result = '1'; break match;
			case GLFW_KEY_KP_2: result = '2'; break match;
			case GLFW_KEY_KP_3: result = '3'; break match;
			case GLFW_KEY_KP_4: result = '4'; break match;
			case GLFW_KEY_KP_5: result = '5'; break match;
			case GLFW_KEY_KP_6: result = '6'; break match;
			case GLFW_KEY_KP_7: result = '7'; break match;
			case GLFW_KEY_KP_8: result = '8'; break match;
			case GLFW_KEY_KP_9: result = '9'; break match;
			}
		}
		return result;
	}

	private char getCharFromPad(float x, float y) {
		// Buttons are 16 apart and never overlap, so at most one matches. A click in a gap or on
		// the display returns '\0'.
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].contains(x, y)) {
				return buttonNumbers[i];
			}
		}
		return '\0';
	}
	
	@Override
	public void handleKeyboard(KeyboardEvent e) {
		if (!e.down) {
			return;
		}
		if (e.key == GLFW_KEY_ESCAPE) {
			if (powered) {
				Audio.stopSample("vendor_background");
			}
			requestClose = true;
			return;
		}
		pushButton(getCharFromKey(e.key));
	}

	@Override
	public void handleMouse(MouseEvent e) {
		if (!e.down) {
			return;
		}
		pushButton(getCharFromPad(e.x, e.y));
	}

	private void playBeep(int number) {
		// The sample index is number - 1: a valid selection plays index 0 and every rejection
		// plays index 2.
		Audio.play("keypad_press", number - 1);
	}
	
	private void removeItem(Vendor.ItemDesc item) {
		for (int i = 0; i < model.items.length; ++i) {
			if (model.items[i] == null) {
				continue;
			}
			// Compares by identity, so only the exact object sold is cleared, in its first slot
			// only.
			if (model.items[i] == item) {
				model.items[i] = null;
				return;
			}
		}
	}

	private void pushButton(char c) {
		if (c == '\0') {
			return;
		}
		Audio.play("button_push");
		if (!powered || offline) {
			return;
		}
		if (('1' <= c && c <= '9')) {
			// '5' gives slot 5 - 1 = 4. An empty slot still overwrites selected, with null.
			selected = model.items[c - '0' - 1];
			if (selected != null) {
				playBeep(1);
			} else {
				playBeep(3);
			}
		} else if (c == 'C' || c == '0') {
			selected = null;
			playBeep(3);
		} else if (c == 'E') {
			if (selected != null) {
				assert selected.count > 0;
				// A true return accepts the sale. The count is decremented here, not by the
				// callback, and the selection is cleared whether or not the sale is accepted.
				if (callback.method(selected)) {
					selected.count--;
					if (selected.count == 0) {
						removeItem(selected);
					}
				} else {
					playBeep(3);
				}
				selected = null;
			} else {
				playBeep(3);
			}
		}
	}
	
	/**
	 * Implemented by the owner; returning true makes the view take one item from stock.
	 */
	public static interface ICallback {
		public boolean method(Vendor.ItemDesc item);
	}
}
