/*
 * Test harness that builds the Game singleton on a hidden GL 3.3 core window with fixed random and
 * static settings. Tests feed it synthetic GLFW keyboard and mouse events. The constructor clears
 * Game's singleton field, so each driver gets a new game. Game.DEBUG, rand, baseColor and
 * Audio.soundEffectsEnabled are static, so each new driver resets them. Private game state is read
 * and written by field name through reflection; a missing field fails the test as an
 * AssertionError.
 */
package de.quanefen.shocker;

import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.shocker.item.Player;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

/**
 * Drives Game as LWJGL3 and Main do: a hidden GLFW window gives the GL context, and key and mouse
 * events are delivered as press and release pairs.
 */
public class GameDriver {
    /**
     * Shared by all drivers in the JVM; stays 0 until context() creates the window, which is then
     * reused.
     */
    private static long window = 0;

    public final Game game;
    private Main main = null;

    /**
     * A fresh game on the shipped maps, with a seeded random source.
     */
    public GameDriver(boolean debug) {
        // The GL context is made current before the Game is built.
        context();
        Game.DEBUG = debug;
        // A fixed seed, so map events and rolls repeat from run to run.
        Game.rand = new Random(7);
        Game.baseColor = new float[]{1, 1, 1, 1};
        Audio.soundEffectsEnabled = true;
        set(Game.class, null, "_instance", null);
        // The singleton field was cleared just above, so this builds a new Game instead of
        // returning the previous test's.
        game = Game.getInstance();
    }

    /**
     * Wraps an existing game without touching the context or any static setting.
     */
    public GameDriver(Game game) {
        this.game = game;
    }

    /**
     * Every d20 roll gives the value; other rolls stay seeded.
     */
    public static void fixD20(int value) {
        // fixD20(10) makes nextInt(20) return 9; any other bound, such as nextInt(6), falls
        // through to the seeded source. The replacement lasts until the next driver is built.
        Game.rand = new Random(7) {
            @Override
            public int nextInt(int bound) {
                return bound == 20 ? value - 1 : super.nextInt(bound);
            }
        };
    }

    public static void context() {
        // A second call returns here and keeps the first window.
        if (window != 0) return;
        if (!GLFW.glfwInit()) throw new IllegalStateException("Unable to initialize GLFW");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        window = GLFW.glfwCreateWindow(Main.WND_WIDTH, Main.WND_HEIGHT, "test", 0, 0);
        // glfwCreateWindow returns 0 when the requested context cannot be made.
        if (window == 0) throw new IllegalStateException("No GL 3.3 window");
        GLFW.glfwMakeContextCurrent(window);
        // Loads LWJGL's GL functions for the current context; GL calls need this first.
        GL.createCapabilities();
    }

    public GameDriver key(int key) {
        return key(key, 0);
    }

    public GameDriver key(int key, int mods) {
        KeyboardEvent e = new KeyboardEvent();
        e.key = key;
        e.mods = mods;
        e.action = GLFW.GLFW_PRESS;
        e.down = true;
        game.handleKeyboardEvent(e);
        // The same event object is sent again as the release, so key and mods match the press.
        e.action = GLFW.GLFW_RELEASE;
        e.down = false;
        game.handleKeyboardEvent(e);
        return this;
    }

    /**
     * A held key: GLFW's repeat event.
     */
    public GameDriver repeat(int key) {
        KeyboardEvent e = new KeyboardEvent();
        e.key = key;
        // Only the action is set; down stays false, as a repeat is not a press.
        e.action = GLFW.GLFW_REPEAT;
        game.handleKeyboardEvent(e);
        return this;
    }

    public GameDriver keys(int key, int times) {
        for (int i = 0; i < times; i++) key(key);
        return this;
    }

    /**
     * A left click at window pixel (x, y).
     */
    public GameDriver click(float x, float y) {
        MouseEvent e = new MouseEvent();
        // Press and release at the same spot; dx and dy stay 0.
        e.button = GLFW.GLFW_MOUSE_BUTTON_LEFT;
        e.x = x;
        e.y = y;
        e.action = GLFW.GLFW_PRESS;
        e.down = true;
        game.handleMouseEvent(e);
        e.action = GLFW.GLFW_RELEASE;
        e.down = false;
        game.handleMouseEvent(e);
        return this;
    }

    /**
     * Clicks the centres of the given rectangles of the open view's puzzle.
     */
    public GameDriver clickAll(List<de.quanefen.opengl.math.Rect2f> rects) {
        de.quanefen.opengl.math.Rect2f bounds = ((de.quanefen.shocker.view.IView) view()).getBounds();
        for (de.quanefen.opengl.math.Rect2f r : rects) {
            // The rects are relative to the view's bounds: a rect (10,20,40,40) in bounds at
            // (100,50) is clicked at (130,90).
            click(bounds.x + r.x + r.width / 2, bounds.y + r.y + r.height / 2);
        }
        return this;
    }

    /**
     * One frame drawn as Main draws it, which also runs Game's tick.
     */
    public void draw() {
        // Main is built and initialised once per driver, then reused for later frames.
        if (main == null) {
            main = new Main(new String[0]);
            main.init();
        }
        main.draw();
    }

    public Player player() {
        return get("player");
    }

    public int credits() {
        return get("credits");
    }

    public List<String> log() {
        return get("strOutput");
    }

    public boolean logged(String line) {
        return log().contains(line);
    }

    public Object view() {
        List<?> stack = get("viewStack");
        // The first element of viewStack is taken as the current view; an empty stack gives null.
        return stack.isEmpty() ? null : stack.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        return (T) get(game, name);
    }

    public void set(String name, Object value) {
        set(Game.class, game, name, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object o, String name) {
        try {
            Class<?> c = o.getClass();
            while (true) {
                try {
                    // getDeclaredField sees only fields declared on this exact class, so the loop
                    // retries on each superclass. Once the hierarchy runs out, the last
                    // NoSuchFieldException is rethrown.
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(o);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                    if (c == null) throw e;
                }
            }
        } catch (ReflectiveOperationException e) {
            // Any reflective failure becomes an AssertionError, which fails the test.
            throw new AssertionError(e);
        }
    }

    static void set(Class<?> c, Object o, String name, Object value) {
        try {
            // Only class c itself is searched, not its superclasses; o is null for a static field,
            // as the constructor does for Game's singleton.
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
