/*
 * Runs an IApp inside one GLFW window. runApp reads the app's config and creates a hidden OpenGL
 * 3.3 core window. It installs input callbacks that refill two shared event objects and pass them
 * to the app, then centers and shows the window and calls init. It then loops until the window is
 * asked to close: each pass polls events, draws, swaps buffers, updates the FPS counter and calls
 * Sync.sync3(60). After the loop it calls exit and shuts GLFW down. The same event objects are
 * reused for every callback, so handlers must copy any values they want to keep.
 */
package de.quanefen.opengl;

import java.nio.IntBuffer;

import org.lwjgl.Version;
import org.lwjgl.glfw.Callbacks;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.lwjgl.glfw.GLFWVidMode;
import org.lwjgl.glfw.GLFWWindowSizeCallback;
import org.lwjgl.system.MemoryStack;

/**
 * Utility class for framework applications.
 * 
 * Handles mouse/key events, filters key repeats, options for :
 * mouse-grab, ignore-repeated-keys.
 * 
 * Provides fps rate and frame sync.
 * 
 */
public class LWJGL3 {
		
	/**
	 * Handle of the window created by runApp; it is 0 until that window exists.
	 */
	private static long window = 0;
	
	public static long getWindow() {
		return window;
	}

	public static void runApp(IApp app) {	
		
		AppConfig config = app.getConfig();
		
		// Installed before glfwInit so that errors raised during initialization are already
		// printed to stderr.
		GLFWErrorCallback.createPrint(System.err).set();

		if (!GLFW.glfwInit()) {
			throw new IllegalStateException("Unable to initialize GLFW");
		}

		GLFW.glfwDefaultWindowHints();
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
		// The window starts hidden so it can be moved to the center before it first appears.
		GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
		GLFW.glfwWindowHint(GLFW.GLFW_DOUBLEBUFFER, 1);
		GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, (config.resizable) ? GLFW.GLFW_TRUE : GLFW.GLFW_FALSE);

		// The final two zeros request windowed mode on no specific monitor and no shared context.
		window = GLFW.glfwCreateWindow(config.width, config.height, config.title, 0, 0);
		if (window == 0) {
			throw new RuntimeException("Failed to create the GLFW window");
		}
		
		if (config.grabMouse) {			
			// A disabled cursor is hidden and keeps reporting motion without bounds, which the
			// cursor callback turns into deltas.
			GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_DISABLED);
		}

		// MOUSE AND KEYBOARD EVENT HANDLERS

		final de.quanefen.opengl.MouseEvent mouseEvent = new de.quanefen.opengl.MouseEvent();
		final de.quanefen.opengl.KeyboardEvent keyboardEvent = new de.quanefen.opengl.KeyboardEvent();

		GLFW.glfwSetKeyCallback(window, new GLFWKeyCallback() {
			public void invoke(long window, int key, int scancode, int action, int mods) {
				
				// Repeat events are dropped only when the config asks for it; press and release
				// events always pass through.
				if (action == GLFW.GLFW_REPEAT && config.ignoreKeyRepeat) {
					return;
				}				

				keyboardEvent.window = window;
				keyboardEvent.key = key;
				keyboardEvent.scancode = scancode;
				keyboardEvent.action = action;
				keyboardEvent.mods = mods;				
				// Only PRESS sets down to true. A held key with repeats allowed sends a PRESS with
				// down true, then REPEAT events with down false.
				keyboardEvent.down = (action == GLFW.GLFW_PRESS);
				keyboardEvent.consumed = false;

				app.handleKeyboardEvent(keyboardEvent);
			}
		});
		
		GLFW.glfwSetCursorPosCallback(window, new GLFWCursorPosCallback() {
			
			// NaN marks that no cursor position has been seen yet.
			public double lastX = Double.NaN;
			public double lastY = Double.NaN;
			
			public void invoke(long window, double xpos, double ypos) {
				
				// the first position only initializes the deltas
				if(Double.isNaN(lastX) && Double.isNaN(lastY)) {
					lastX = xpos;
					lastY = ypos;
					return;
				}

				mouseEvent.window = window;
				// Setting button, action and mods to -1 marks this as a motion event, since button
				// events fill the same object.
				mouseEvent.button = -1;
				mouseEvent.action = -1;
				mouseEvent.mods = -1;
				mouseEvent.x = (float)xpos;
				mouseEvent.y = (float)ypos;
				// dx and dy are the movement since the previous callback; for example, a move from
				// x 100 to x 103 gives dx 3.
				mouseEvent.dx = (float)(xpos - lastX);
				mouseEvent.dy = (float)(ypos - lastY);				
				mouseEvent.down = false;
				
				lastX = xpos;
				lastY = ypos;				

				app.handleMouseEvent(mouseEvent);
			}
		});
		
		GLFW.glfwSetMouseButtonCallback(window, new GLFWMouseButtonCallback() {			
			public void invoke(long window, int button, int action, int mods) {
				// x and y are not set here, so they still hold the position from the most recent
				// motion event.
				mouseEvent.window = window;
				mouseEvent.button = button;
				mouseEvent.action = action;
				mouseEvent.mods = mods;
				mouseEvent.dx = 0;
				mouseEvent.dy = 0;				
				mouseEvent.down = (action == GLFW.GLFW_PRESS);

				app.handleMouseEvent(mouseEvent);
			}
		});

		// Resize events are forwarded only when the window is resizable.
		if (config.resizable) {
			GLFW.glfwSetWindowSizeCallback(window, new GLFWWindowSizeCallback() {				
				public void invoke(long window, int width, int height) {
					app.handleResizeEvent(width, height);
				}
			});
		}

		// CENTER WINDOW

		try (MemoryStack stack = MemoryStack.stackPush()) {
			IntBuffer pWidth = stack.mallocInt(1); // int*
			IntBuffer pHeight = stack.mallocInt(1); // int*

			// Get the window size passed to glfwCreateWindow
			GLFW.glfwGetWindowSize(window, pWidth, pHeight);

			// Get the resolution of the primary monitor
			GLFWVidMode vidmode = GLFW.glfwGetVideoMode(GLFW.glfwGetPrimaryMonitor());

			// Center the window
			GLFW.glfwSetWindowPos(window, (vidmode.width() - pWidth.get(0)) / 2, (vidmode.height() - pHeight.get(0)) / 2);
		} 

		// OPENGL
		
		GLFW.glfwMakeContextCurrent(window);		
		// An interval of 1 waits for one vertical refresh per swap; 0 swaps immediately.
		GLFW.glfwSwapInterval((config.vsync) ? 1 : 0);	
		GLFW.glfwShowWindow(window);
		// createCapabilities needs the context that was made current above, and the GL calls in
		// app.init depend on it.
		org.lwjgl.opengl.GL.createCapabilities();
		
		System.out.println("LWJGL "+org.lwjgl.Version.getVersion());		
		app.init();
		
		// RUN APPLICATION
				
		FPS fps = new FPS();
		de.quanefen.opengl.Sync.init();
		
		// DRAW WINDOW
		
		while (!GLFW.glfwWindowShouldClose(window)) {
			// Events are processed first, so this frame's callbacks run before app.draw.
			GLFW.glfwPollEvents();
			app.draw();
			// fps.update runs after the swap, so the value drawn here comes from earlier frames.
			app.drawFPS(fps.fps);
			GLFW.glfwSwapBuffers(window);
			
			// RATE LIMITER
			fps.update();
			de.quanefen.opengl.Sync.sync3(60);
		}
		
		app.exit();

		// SHUT DOWN
		
		// Free the window callbacks and destroy the window
		org.lwjgl.glfw.Callbacks.glfwFreeCallbacks(window);
		GLFW.glfwDestroyWindow(window);

		// Terminate GLFW and free the error callback
		GLFW.glfwTerminate();
		// glfwSetErrorCallback returns the print callback installed at startup, and that callback
		// is freed here.
		GLFW.glfwSetErrorCallback(null).free();
		
	}	

}
