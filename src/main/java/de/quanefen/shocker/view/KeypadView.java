package de.quanefen.shocker.view;

import de.quanefen.opengl.Color;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.GLDraw2DC;
import de.quanefen.shocker.Audio;
import org.lwjgl.glfw.GLFW;

public class KeypadView extends View {
	private static final int STATUS_ENTER = 0; // Enter number and press OK.
	private static final int STATUS_ACC = 1; // User has entered correct code.
	private static final int STATUS_ERR = 2; // User has entered wrong code.

	/**
	 * Order matches the 3x4 button grid, row by row, so index i names the label of buttons[i].
	 */
	private static final char[] buttonNumbers = { '1', '2', '3', // Line 1
			'4', '5', '6', // Line 2
			'7', '8', '9', // Line 3
			'C', '0', 'E' }; // Line 4 (C=CLEAR, E=ENTER)

	private static final int CODE_LENGTH = 3;

	// Position of the numbers-display (black box on Keypad top).
	private Rect2f display = new Rect2f(16, 16, 356, 108);

	// Positions of the buttons.
	private Rect2f[] buttons = new Rect2f[12];

	// Entered digits (stored in [0,2], cursor points on the next place).
	private char[] displayNumbers = new char[CODE_LENGTH];
	/**
	 * Must be filled by setCode before any entry, otherwise every comparison fails against zero
	 * chars.
	 */
	private char[] verifyNumbers = new char[CODE_LENGTH];
	private int cursor = 0;

	// Current status.
	private int status = STATUS_ENTER;

	// If there is power.
	public boolean powered = true;

	// Callback reference to update owner after result.
	public ICallback callback = null;

	public interface ICallback {
		// Return TRUE if callback handled the action, else FALSE
		public boolean onResult(int numberAccepted);
	}

	public KeypadView() {
		// Calculate button bounds rectangles.
		int count = 0;

		// Rows start at h = 1, leaving row 0 for the display; columns step 124 (108 plus 16 gap),
		// e.g. third button x = 16 + 248 = 264.
		for (int h = 1; h <= 4; h++) {
			for (int v = 0; v < 3; v++) {
				// x = left space (16) + (column * width w/ space (108 + 16))
				// y = top space (16) + (row * height w/ space)
				buttons[count] = new Rect2f(16 + (v * (108 + 16)), 16 + (h * (108 + 16)), 108, 108);
				count++;
			}
		}
	}

	public void setCode(String code) {
		// Only enforced with assertions on; a shorter string throws in charAt, extra characters
		// are ignored.
		assert (code.length() == CODE_LENGTH);
		for (int i = 0; i < CODE_LENGTH; i++)
			verifyNumbers[i] = code.charAt(i);
	}

	private void clearNum() {
		// 0 = ENTER
		// 1 = ACCESS
		// 2 = ERROR
		switch (status) {
		case STATUS_ENTER:
			// Resetting the cursor hides the digits, since draw only shows the first cursor
			// characters.
			cursor = 0;
			break;

		case STATUS_ERR:
			cursor = 0;
			status = STATUS_ENTER;
			break;

		case STATUS_ACC:
			// Once accepted the keypad stays locked; clear has no effect.
			break;
		}
	}

	@Override
	public void draw(GLDraw2DC gl) {
		// KP area.
		gl.setColor(Color.BLACK);
		gl.fillRect(0, 0, rect.width, rect.height);
		gl.setColor(Color.WHITE);
		gl.drawRect(0, 0, rect.width, rect.height);

		// Draw display frame.
		gl.setColor(Color.WHITE);
		gl.drawRect(display.x, display.y, display.width, display.height);

		// Draw number display text.
		if (powered) {
			for (int i = 0; i < cursor; i++) {
				char n = displayNumbers[i];
				gl.drawString(display.x + 16 + (i * 16), display.y + 16, n);
			}
		}

		// Draw buttons.
		for (int i = 0; i < buttons.length; i++) {
			Rect2f r = buttons[i];

			gl.drawRect(r.x, r.y, r.width, r.height);
			if (powered) {
				gl.drawString(r.x + 16, r.y + 16, buttonNumbers[i]);
			}
		}
	}

	@Override
	public void tick() {
		// nop
	}

	private void enterNum() {
		// 0 = ENTER
		// 1 = ACCESS
		// 2 = ERROR
		if (verifyCode()) {
			// The result text reuses the digit buffer with cursor 3, so draw shows it like a full
			// entry.
			displayNumbers[0] = 'A';
			displayNumbers[1] = 'C';
			displayNumbers[2] = 'C';
			cursor = 3;
			status = STATUS_ACC;

			if (callback != null) {
				// The callback runs before the sound; its return value is ignored.
				callback.onResult(1);
			}

			Audio.play("keypad_granted");
		} else {
			displayNumbers[0] = 'E';
			displayNumbers[1] = 'R';
			displayNumbers[2] = 'R';
			cursor = 3;
			status = STATUS_ERR;

			if (callback != null) {
				callback.onResult(0);
			}

			Audio.play("keypad_denied");
		}
	}

	private char getCharFromKey(int key) {
		// Zero char means no keypad meaning; pushButton drops it.
		char c = '\0';

		switch (key) {
		case GLFW.GLFW_KEY_0:
		case GLFW.GLFW_KEY_KP_0:
			c = '0';
			break;
		case GLFW.GLFW_KEY_1:
		case GLFW.GLFW_KEY_KP_1:
			c = '1';
			break;
		case GLFW.GLFW_KEY_2:
		case GLFW.GLFW_KEY_KP_2:
			c = '2';
			break;
		case GLFW.GLFW_KEY_3:
		case GLFW.GLFW_KEY_KP_3:
			c = '3';
			break;
		case GLFW.GLFW_KEY_4:
		case GLFW.GLFW_KEY_KP_4:
			c = '4';
			break;
		case GLFW.GLFW_KEY_5:
		case GLFW.GLFW_KEY_KP_5:
			c = '5';
			break;
		case GLFW.GLFW_KEY_6:
		case GLFW.GLFW_KEY_KP_6:
			c = '6';
			break;
		case GLFW.GLFW_KEY_7:
		case GLFW.GLFW_KEY_KP_7:
			c = '7';
			break;
		case GLFW.GLFW_KEY_8:
		case GLFW.GLFW_KEY_KP_8:
			c = '8';
			break;
		case GLFW.GLFW_KEY_9:
		case GLFW.GLFW_KEY_KP_9:
			c = '9';
			break;

		case GLFW.GLFW_KEY_C:
		// Backspace and delete act as clear; the whole entry is wiped, not one digit.
		case GLFW.GLFW_KEY_BACKSPACE:
		case GLFW.GLFW_KEY_DELETE:
			c = 'C';
			break;

		case GLFW.GLFW_KEY_E:
		case GLFW.GLFW_KEY_ENTER:
			c = 'E';
			break;

		default:
			break;
		}

		return c;
	}

	private char getCharFromPad(float x, float y) {
		for (int i = 0; i < buttons.length; i++) {
			Rect2f r = buttons[i];
			if (r.contains(x, y)) {
				// Mouse hits return the same chars as keys, so both paths share pushButton.
				return buttonNumbers[i];
			}
		}

		return '\0';
	}

	@Override
	public void handleKeyboard(KeyboardEvent evt) {
		if (!evt.down) {
			return;
		}
		
		if (evt.key == GLFW.GLFW_KEY_ESCAPE) {
			requestClose = true;
		} else {
			pushButton(getCharFromKey(evt.key));
		}
	}

	@Override
	public void handleMouse(MouseEvent evt) {
		if (!evt.down)
			return;
		
		pushButton(getCharFromPad(evt.x, evt.y));
	}

	private void pushButton(char c) {
		// Ignores keys and clicks that map to no button, with no sound.
		if (c == '\0')
			return;

		Audio.play("button_push");

		// Unpowered keypads still click but do not change state.
		if (!powered)
			return;

		switch (c) {
		case 'C':
			clearNum();
			break;

		case 'E':
			// Enter does nothing here because putNum checks the code once the third digit arrives.
			break;

		default:
			putNum(c);
			break;
		}
	}

	/* Append a digit; the code is checked once it is complete. */
	private void putNum(char c) {
		// A digit after an error starts a fresh entry without pressing clear.
		if (status == STATUS_ERR)
			clearNum();

		if (status == STATUS_ENTER) {
			// Guard keeps the write within the three-slot buffer.
			if (cursor >= 3)
				return;

			if ('0' <= c && c <= '9') {
				displayNumbers[cursor] = c;
				cursor++;
				Audio.play("keypad_press");
			}

			// Auto-submit: the third digit immediately triggers verification.
			if (cursor >= 3)
				enterNum();
		}
	}

	/* Code verification. */
	private boolean verifyCode() {
		if (cursor < 3)
			return false;

		// Compares exactly CODE_LENGTH digits in order.
		for (int i = 0; i < 3; i++)
			if (displayNumbers[i] != verifyNumbers[i])
				return false;

		return true;
	}
}
