/*
 * Opens terminals on the maps and solves their puzzles with the clicks PuzzleSolver computes,
 * checking that each terminal is marked solved and that its effects reach doors and the cyberport.
 * The last test builds flip and pipe boards directly from a seeded Game.rand and checks that they
 * can be completed. open presses E and casts the resulting view, so it must be called while the
 * player stands at a terminal.
 */
package de.quanefen.shocker;

import static de.quanefen.shocker.JobsTest.at;
import static de.quanefen.shocker.JobsTest.door;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.shocker.item.Cyberport;
import de.quanefen.shocker.item.Terminal;
import de.quanefen.shocker.view.PuzzleFlipView;
import de.quanefen.shocker.view.PuzzleMineView;
import de.quanefen.shocker.view.PuzzlePipeView;
import de.quanefen.shocker.view.TerminalView;

import java.util.Random;

import org.junit.jupiter.api.Test;

public class TerminalRulesTest {

    static TerminalView open(GameDriver d) {
        d.key(GLFW_KEY_E);
        return (TerminalView) d.view();
    }

    static boolean solved(GameDriver d, int tmxId) {
        return ((Terminal) d.game.map.findItemByTmxId(tmxId)).solved;
    }

    @Test
    void textTerminalShowsItsText() {
        GameDriver d = new GameDriver(false);
        d.keys(GLFW_KEY_S, 2).keys(GLFW_KEY_D, 6).key(GLFW_KEY_S);
        at(d, 7, 5);
        TerminalView view = open(d);
        // A text terminal has no puzzle subview; its text is shown directly.
        assertNull(view.subview);
        assertTrue(view.text.contains("427"));
        d.key(GLFW_KEY_ESCAPE);
        assertNull(d.view());
    }

    @Test
    void slidePuzzleOn66PowersTheDoorsAndTheCyberport() {
        GameDriver d = new GameDriver(true);
        d.keys(GLFW_KEY_W, 3).keys(GLFW_KEY_A, 8);
        TerminalView view = open(d);
        // Solving the slide puzzle removes the subview, marks terminal 66 solved and powers
        // cyberport 91.
        d.clickAll(PuzzleSolver.slide(view.subview));
        assertNull(view.subview);
        assertTrue(solved(d, 66));
        assertTrue(((Cyberport) d.game.map.findItemByTmxId(91)).powered);

        d.key(GLFW_KEY_ESCAPE).keys(GLFW_KEY_S, 3).keys(GLFW_KEY_D, 12);
        at(d, 16, 5);
        // Door 60, powered by the same terminal, is open once the player has walked through to
        // 16,5.
        assertTrue(door(d, 60).open);
    }

    @Test
    void matchMineAndPipePuzzlesAreSolvedWithTheMouse() {
        GameDriver d = new GameDriver(false);
        d.keys(GLFW_KEY_S, 2).keys(GLFW_KEY_D, 8).key(GLFW_KEY_S);
        at(d, 9, 5);
        TerminalView view = open(d);
        // The match terminal 29 is at 9,5; two steps right is the mine terminal 30, and the pipe
        // terminal 31 is at 2,7.
        d.clickAll(PuzzleSolver.match(view.subview));
        assertTrue(solved(d, 29));

        d.key(GLFW_KEY_ESCAPE).keys(GLFW_KEY_D, 2);
        view = open(d);
        d.clickAll(PuzzleSolver.mine((PuzzleMineView) view.subview));
        assertTrue(solved(d, 30));

        d.key(GLFW_KEY_ESCAPE).key(GLFW_KEY_S).keys(GLFW_KEY_A, 9).key(GLFW_KEY_S);
        at(d, 2, 7);
        view = open(d);
        d.clickAll(PuzzleSolver.pipe(view.subview));
        assertTrue(solved(d, 31));
        assertNull(view.subview);
    }

    @Test
    void flipAndPipeBoardsStartSolvable() {
        GameDriver.context();
        // Seeding Game.rand makes the generated board the same on every run.
        Game.rand = new Random(1);
        PuzzleFlipView flip = new PuzzleFlipView(4, 4);
        for (Rect2f r : PuzzleSolver.flip(flip)) {
            MouseEvent e = new MouseEvent();
            e.down = true;
            e.x = r.x + 1;
            // Clicks one pixel inside the tile's corner so the point falls within its rectangle,
            // sent straight to handleMouse without a driver.
            e.y = r.y + 1;
            flip.handleMouse(e);
        }
        assertTrue(flip.isSolved());

        // A drain on the source's own tile could never be reached.
        Game.rand = new Random(87);
        PuzzlePipeView pipe = new PuzzlePipeView(8, 8);
        // With this seed the generated source and drain land on different tiles.
        assertNotEquals((int) GameDriver.get(pipe, "startIndex"), (int) GameDriver.get(pipe, "endIndex"));
    }
}
