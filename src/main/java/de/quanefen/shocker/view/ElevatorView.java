/*
 * Elevator panel along the right edge of the screen with one button per floor in the model,
 * stacked down the panel. Digit keys 1 to 9 or a mouse click choose a button. pushButton always
 * plays a push sound, but only when the model is powered does it beep and pass the floor label to
 * callback. Escape sets requestClose. Buttons are drawn only while powered.
 */
package de.quanefen.shocker.view;

import de.quanefen.opengl.Color;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.GLDraw2DC;
import de.quanefen.shocker.Audio;
import de.quanefen.shocker.ElevatorArea;
import de.quanefen.shocker.Main;
import org.lwjgl.glfw.GLFW;

public class ElevatorView extends View
{
    /**
     * Implemented by the owner to act on a chosen floor; pushButton ignores the returned value.
     */
    public static interface ICallback {
        // Return true to if floor selection is valid, else false.
        public boolean onFloorSelected(String selected_room);
    }

    /**
     * A clickable area and the floor name it sends to the callback.
     */
    public static class Button {
        public Rect2f rect;
        public String label;
    }

    /**
     * Panel width in pixels; the panel spans the full screen height.
     */
    private final int HUD_WIDTH = 560;
    private Button[] buttons = null;
    public ElevatorArea.Model model = null;
    
    /**
     * Must be set before a powered button is pushed, since pushButton calls it without a null
     * check.
     */
    public ICallback callback = null;

    public ElevatorView(ElevatorArea.Model model) {
        // x is the screen width minus 560, so the panel sits flush with the right edge.
        rect.set(Main.SCR_WIDTH - HUD_WIDTH, 0, HUD_WIDTH, Main.SCR_HEIGHT);
        this.model = model;
        
        // Create buttons.
        buttons = new Button[model.floors.length];
        for (int i = 0; i < model.floors.length; i++ ) {
            Button button = new Button();
            // Button i sits at y = 16 + 124 * i, which is 108 high plus a 16 gap: floor 0 at 16,
            // floor 1 at 140, floor 2 at 264. Its width of 528 leaves 16 on each side of the 560
            // panel.
            button.rect = new Rect2f(16f, 16 + 124 * i, 528, 108);
            button.label = model.floors[i];
            buttons[i] = button;
        }
    }
    
    @Override
    public void draw(GLDraw2DC gl) {
        // Draw frame.
        gl.setColor(Color.BLACK);
        gl.fillRect(0, 0, rect.width, rect.height);
        gl.setColor(Color.WHITE);
        gl.drawRect(0, 0, rect.width, rect.height);

        // Draw buttons.
        if (model.powered)
        {
            gl.setColor(Color.WHITE);
            for (Button b : buttons) {
                Rect2f r = b.rect;

                gl.drawRect(r.x, r.y, r.width, r.height);
                gl.drawString(r.x + 16, r.y + 16, b.label);
            }
        }
    }

    @Override
    public void tick() {
        // nop
    }

    private Button getButton(int key) {
        // Stays -1 for any key other than the digits 1 to 9, so the range check below returns
        // null; the 0 key has no button.
        int i = -1; // 0 (floor button 1), 1 (floor button 2), 2 (floor button 3), ...

        switch (key) {
            case GLFW.GLFW_KEY_1:
            case GLFW.GLFW_KEY_KP_1:
                i = 0;
                break;
                
            case GLFW.GLFW_KEY_2:
            case GLFW.GLFW_KEY_KP_2:
                i = 1;
                break;
                
            case GLFW.GLFW_KEY_3:
            case GLFW.GLFW_KEY_KP_3:
                i = 2;
                break;
                
            case GLFW.GLFW_KEY_4:
            case GLFW.GLFW_KEY_KP_4:
                i = 3;
                break;
                
            case GLFW.GLFW_KEY_5:
            case GLFW.GLFW_KEY_KP_5:
                i = 4;
                break;
                
            case GLFW.GLFW_KEY_6:
            case GLFW.GLFW_KEY_KP_6:
                i = 5;
                break;
                
            case GLFW.GLFW_KEY_7:
            case GLFW.GLFW_KEY_KP_7:
                i = 6;
                break;
                
            case GLFW.GLFW_KEY_8:
            case GLFW.GLFW_KEY_KP_8:
                i = 7;
                break;
                
            case GLFW.GLFW_KEY_9:
            case GLFW.GLFW_KEY_KP_9:
                i = 8;
                break;
        }
        
        // A digit beyond the floor count also returns null; e.g. key 5 with three floors gives i =
        // 4, which is out of range.
        if (buttons != null && (0 <= i && i < buttons.length)) {
            return buttons[i];
        } else {
            return null;
        }
    }

    /**
     * Returns the first button whose rect contains the point, or null when the click misses every
     * button.
     */
    private Button getButton(float x, float y) {
        for (Button b : buttons) {
            if (b.rect.contains(x, y)) {
                return b;
            }
        }

        return null;
    }

    @Override
    public void handleKeyboard(KeyboardEvent evt) {
        // Only key presses act; releases are ignored.
        if (!evt.down) {
            return;
        }
        
        if (evt.key == GLFW.GLFW_KEY_ESCAPE) {
            requestClose = true;
        } else {
            // Keys with no button give null, which pushButton ignores.
            pushButton(getButton(evt.key));
        }
    }

    @Override
    public void handleMouse(MouseEvent evt) {
        if (!evt.down) {
            return;
        } else {
            pushButton(getButton(evt.x, evt.y));
        }
    }

    private void playBeep(int code) {
        // Passes code minus one as the second argument, so playBeep(1) passes 0.
        Audio.play("keypad_press", code - 1);
    }

    private void pushButton(Button button) {
        if (button == null) {
            return;
        }
        
        // The push sound plays even without power, so a dead panel still gives feedback.
        Audio.play("button_push");

        if (!model.powered) {
            return;
        }
        
        playBeep(1);
        // The boolean result is discarded, so valid and invalid floors get the same beep.
        callback.onFloorSelected(button.label);
    }
}
