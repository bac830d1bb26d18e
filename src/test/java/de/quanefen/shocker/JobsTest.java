/*
 * Plays each gameplay job end to end by pressing keys and clicking through a GameDriver, then
 * checks the player's position, the current map and layer, inventory, credits, open view and log
 * lines. Most tests start a fresh driver and walk fixed routes, so every coordinate in an
 * assertion depends on the map layout and on the steps before it. The static helpers at and door
 * are reused by the skill and terminal tests. Tests that build Main or resize change static screen
 * fields and Game.DEBUG, which restoreScreen puts back after each test so the next test starts
 * from the same settings.
 */
package de.quanefen.shocker;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import de.quanefen.audio.Sample;
import de.quanefen.shocker.item.Cyberport;
import de.quanefen.shocker.item.Door;
import de.quanefen.shocker.item.Enemy;
import de.quanefen.shocker.item.IID;
import de.quanefen.shocker.item.Key;
import de.quanefen.shocker.item.Player;
import de.quanefen.shocker.item.Terminal;
import de.quanefen.shocker.view.ElevatorView;
import de.quanefen.shocker.view.LogView;
import de.quanefen.shocker.view.PuzzleFlipView;
import de.quanefen.shocker.view.TerminalView;
import de.quanefen.shocker.view.UseSkillView;
import de.quanefen.shocker.view.VendorView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * One test per job, each played through Game's key and mouse handlers on the shipped maps.
 */
public class JobsTest {

    /**
     * Compares the position as one "x,y" string so a failing assertion prints both coordinates at
     * once, e.g. expected 1,2 but was 1,1.
     */
    static void at(GameDriver d, int x, int y) {
        Player p = d.player();
        assertEquals(x + "," + y, p.x + "," + p.y);
    }

    /**
     * Looks up a map item by its TMX object id and casts it; an id that names something other than
     * a door fails here with a ClassCastException.
     */
    static Door door(GameDriver d, int tmxId) {
        return (Door) d.game.map.findItemByTmxId(tmxId);
    }

    /**
     * Needed because screen sizes and Game.DEBUG are static: the zoom test leaves SCR_WIDTH at
     * 800, and the debug test leaves DEBUG on, under which a new driver starts on map002.
     */
    @AfterEach
    void restoreScreen() {
        Main.SCR_WIDTH = Main.WND_WIDTH = 1280;
        Main.SCR_HEIGHT = Main.WND_HEIGHT = 720;
        Game.DEBUG = false;
    }

    @Test
    void startShowsStartGroupAndHud() {
        // A current OpenGL context is needed because init, draw and glReadPixels below all make GL
        // calls.
        GameDriver.context();
        // Clears the static _instance field so the Game checked below is the one this Main
        // creates, not one left over from an earlier test.
        GameDriver.set(Game.class, null, "_instance", null);
        Main main = new Main(new String[0]);
        main.init();
        main.draw();

        Game game = Game.getInstance();
        assertEquals("map001", game.map.id);
        // The start group is the layer at index 1, whose TMX id is 2; the stairs test comes back
        // to this same group.
        assertSame(game.map.layer.get(1), game.mapLayer);
        assertEquals(2, game.mapLayer.tmx_id);

        // The HUD's first line, "HP 10/10 ...", is drawn in white at y 16..32 right of the map.
        ByteBuffer pixels = BufferUtils.createByteBuffer(200 * 16 * 4);
        // glReadPixels counts rows from the bottom edge, so the band measured from the top needs
        // SCR_HEIGHT - 32 as its lowest row; the block is 200 by 16 pixels at 4 RGBA bytes each.
        GL11.glReadPixels(Main.SCR_WIDTH - 560, Main.SCR_HEIGHT - 32, 200, 16, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        int white = 0;
        for (int i = 0; i < 200 * 16; i++) {
            // Java bytes are signed, so & 0xff turns a full channel from -1 into 255; a pixel
            // counts when red and green are both full.
            if ((pixels.get(i * 4) & 0xff) == 255 && (pixels.get(i * 4 + 1) & 0xff) == 255) white++;
        }
        // More than 100 of the 3200 pixels must qualify, which shows text was drawn without
        // depending on exact glyph shapes.
        assertTrue(white > 100, "HUD text pixels: " + white);
    }

    @Test
    void walkPicksUpItemsAndStopsAtWalls() {
        GameDriver d = new GameDriver(false);
        at(d, 1, 2);
        // W moves one tile up and each D one tile right, so ten D presses go from 1,1 to 11,1.
        d.key(GLFW_KEY_W);
        at(d, 1, 1);
        d.keys(GLFW_KEY_D, 10);
        at(d, 11, 1);
        d.key(GLFW_KEY_RIGHT);
        at(d, 11, 1);

        // The walk along row 1 collects 30 credits, 5 energy, weapons 2 to 4 with 10 and 5 rounds
        // for 3 and 4, a key and a generic item; the health pack is only seen, as the log shows.
        Weapons weapons = d.get("weapons");
        assertEquals(30, d.credits());
        assertEquals(5, d.player().ep);
        assertTrue(weapons.enabled[2] && weapons.enabled[3] && weapons.enabled[4]);
        assertEquals(10, weapons.get(3).ammoOwned);
        assertEquals(5, weapons.get(4).ammoOwned);
        assertTrue(d.player().inventory.stream().anyMatch(i -> i instanceof Key));
        assertTrue(d.player().inventory.stream().anyMatch(i -> i.id == IID.GENERIC));
        assertTrue(d.logged("You picked up 30 credits."));
        assertTrue(d.logged("You see health pack."));
    }

    @Test
    void automaticDoorClosesAfterItsTurnsAndManualDoorClosesWithC() {
        GameDriver d = new GameDriver(false);
        // keys(key, n) presses the key n times and the calls chain; two S and ten D end at 11,4.
        d.keys(GLFW_KEY_S, 2).keys(GLFW_KEY_D, 10);
        at(d, 11, 4);
        // Tiles are indexed [x][y], so this is the door just east of 11,4.
        Door auto = (Door) d.game.mapLayer.tiles[12][4].bottom();
        // Bumping into the closed door opens it but leaves the player in place.
        d.key(GLFW_KEY_D);
        at(d, 11, 4);
        assertTrue(auto.open);
        d.keys(GLFW_KEY_D, 2);
        at(d, 13, 4);
        // Three KP_5 presses, which do not move the player, are enough for the automatic door to
        // shut again.
        d.keys(GLFW_KEY_KP_5, 3);
        assertFalse(auto.open);

        d.keys(GLFW_KEY_S, 2).key(GLFW_KEY_D);
        at(d, 14, 6);
        Door manual = (Door) d.game.mapLayer.tiles[15][6].bottom();
        d.key(GLFW_KEY_D);
        assertTrue(manual.open);
        // Five KP_5 presses leave the manual door open; the C press below is what shuts it.
        d.keys(GLFW_KEY_KP_5, 5);
        assertTrue(manual.open);
        d.key(GLFW_KEY_C);
        assertFalse(manual.open);
        assertTrue(d.logged("You closed the door."));
    }

    @Test
    void fireModeShootsAndKillsACreature() {
        GameDriver d = new GameDriver(false);
        d.key(GLFW_KEY_W).keys(GLFW_KEY_D, 6);
        // Key 3 selects the pistol and R loads it, so all 10 rounds owned from row 1 end up
        // loaded.
        d.key(GLFW_KEY_3).key(GLFW_KEY_R);
        Weapons weapons = d.get("weapons");
        assertEquals("pistol", weapons.selected.description);
        assertEquals(10, weapons.selected.ammoLoaded);

        d.key(GLFW_KEY_S).keys(GLFW_KEY_D, 3).keys(GLFW_KEY_S, 2).keys(GLFW_KEY_D, 4);
        at(d, 13, 4);
        d.keys(GLFW_KEY_W, 2).keys(GLFW_KEY_D, 4);
        at(d, 16, 2);
        Enemy creature = (Enemy) d.game.map.findItemByTmxId(38);

        // F enters fire mode; TAB then F fires once, dropping loaded rounds from 10 to 9, and that
        // single hit kills creature 38 and removes it from its tile at 21,2.
        d.key(GLFW_KEY_F);
        assertEquals("FireWeapon", d.get("mode").toString());
        d.key(GLFW_KEY_TAB);
        d.key(GLFW_KEY_F);
        assertEquals(9, weapons.selected.ammoLoaded);
        assertTrue(creature.hp <= 0);
        assertFalse(d.game.mapLayer.tiles[21][2].objects.contains(creature));
        // No visible enemy is left, so fire mode ends by itself.
        assertEquals("Default", d.get("mode").toString());
    }

    @Test
    void scanSkillIsLearnedUsedAndRepeated() {
        GameDriver d = new GameDriver(false);
        // The keypad step and one D leave the player with 10 energy, the base for the costs
        // checked below.
        d.key(GLFW_KEY_KP_3).key(GLFW_KEY_D);
        assertEquals(10, d.player().ep);

        d.key(GLFW_KEY_U);
        assertTrue(d.view() instanceof UseSkillView);
        // Each Shift+S spends one skill point on Scan; four of them reach level 4 and use up every
        // point.
        d.key(GLFW_KEY_S, GLFW_MOD_SHIFT).key(GLFW_KEY_S, GLFW_MOD_SHIFT).key(GLFW_KEY_S, GLFW_MOD_SHIFT).key(GLFW_KEY_S, GLFW_MOD_SHIFT);
        assertEquals(4, d.player().skills.getLevel(Skill.Scan));
        assertEquals(0, d.player().skills.skillPoints);
        // Fixes the d20 at 12 before the skill is used, so the outcome does not depend on a random
        // roll.
        GameDriver.fixD20(12);
        // A plain S uses Scan, which closes the panel and costs 2 energy, 10 to 8.
        d.key(GLFW_KEY_S);
        assertNull(d.view());
        assertEquals(8, d.player().ep);
        assertTrue(d.logged("You scan your surroundings."));

        // Level 4 shows each item's description in the overlay.
        List<?> entries = GameDriver.get(d.get("scanOverlay"), "entries");
        assertTrue(entries.stream().anyMatch(e -> "credits".equals(GameDriver.get(e, "desc"))));

        // Shift+U repeats the skill without opening the panel and costs another 2 energy, 8 to 6.
        d.key(GLFW_KEY_U, GLFW_MOD_SHIFT);
        assertEquals(6, d.player().ep);
    }

    @Test
    void flipTerminalSolvedWithTheMouseUnlocksDoor26() {
        GameDriver d = new GameDriver(true);
        d.keys(GLFW_KEY_W, 3).keys(GLFW_KEY_A, 10);
        at(d, 3, 2);
        assertTrue(door(d, 26).locked);
        d.key(GLFW_KEY_E);
        TerminalView view = (TerminalView) d.view();
        PuzzleFlipView flip = (PuzzleFlipView) view.subview;

        // clickAll clicks the rectangles in order; a solved board removes the subview, marks
        // terminal 48 solved and unlocks door 26.
        d.clickAll(PuzzleSolver.flip(flip));
        assertNull(view.subview);
        assertTrue(((Terminal) d.game.map.findItemByTmxId(48)).solved);
        assertFalse(door(d, 26).locked);
        d.key(GLFW_KEY_ESCAPE);
        assertNull(d.view());
    }

    @Test
    void vendorSellsOnlyWhatTheCreditsPayFor() {
        GameDriver d = new GameDriver(false);
        // Eight D and one S reach the vendor at 9,3 without crossing row 1, so its 30 credits are
        // still uncollected.
        d.keys(GLFW_KEY_D, 8).key(GLFW_KEY_S);
        at(d, 9, 3);
        d.key(GLFW_KEY_E);
        assertTrue(d.view() instanceof VendorView);
        // Item 2 is chosen and E pressed without enough credits, so maxEp stays at 10.
        d.key(GLFW_KEY_2).key(GLFW_KEY_E);
        assertEquals(10, d.player().maxEp);
        d.key(GLFW_KEY_ESCAPE);

        d.key(GLFW_KEY_W).key(GLFW_KEY_W).keys(GLFW_KEY_A, 7);
        assertEquals(30, d.credits());
        d.key(GLFW_KEY_S).keys(GLFW_KEY_D, 7).key(GLFW_KEY_S);
        // With 30 credits, item 2 bought with ENTER costs 25, leaving 5, and raises maxEp by 2,
        // from 10 to 12.
        d.key(GLFW_KEY_E).key(GLFW_KEY_2).key(GLFW_KEY_ENTER);
        assertEquals(5, d.credits());
        assertEquals(12, d.player().maxEp);
    }

    @Test
    void containerGivesItsContentOnce() {
        GameDriver d = new GameDriver(false);
        d.key(GLFW_KEY_S).keys(GLFW_KEY_D, 4);
        at(d, 5, 3);
        // The first E pays out 10 credits; the second finds nothing, so credits stay at 10.
        d.key(GLFW_KEY_E);
        assertEquals(10, d.credits());
        d.key(GLFW_KEY_E);
        assertEquals(10, d.credits());
    }

    @Test
    void logOpensOnPickupAndEscapeClosesIt() {
        GameDriver d = new GameDriver(false);
        // Stepping onto 11,3 picks up the log, which opens LogView without any further key.
        d.keys(GLFW_KEY_D, 9).key(GLFW_KEY_S).key(GLFW_KEY_D);
        at(d, 11, 3);
        LogView view = (LogView) d.view();
        assertEquals("Shift log, maintenance deck", view.logTitle);
        assertTrue(view.logText.contains("427"));
        d.key(GLFW_KEY_ESCAPE);
        assertNull(d.view());
    }

    @Test
    void stairsLeadToTheOtherGroupAndToMap002AndBack() {
        GameDriver d = new GameDriver(false);
        d.keys(GLFW_KEY_S, 5).keys(GLFW_KEY_D, 5);
        at(d, 6, 7);
        // The stairs at 6,7 lead to the group with TMX id 1, arriving at 4,2; one step left and E
        // there return to group 2 at 5,7.
        d.key(GLFW_KEY_E);
        assertEquals(1, d.game.mapLayer.tmx_id);
        at(d, 4, 2);
        d.key(GLFW_KEY_A).key(GLFW_KEY_E);
        assertEquals(2, d.game.mapLayer.tmx_id);
        at(d, 5, 7);

        // E at 8,7 takes the stairs to map002, arriving at 13,5; two D and E there come back to
        // map001's group 2 at 7,7.
        d.keys(GLFW_KEY_D, 3).key(GLFW_KEY_E);
        assertEquals("map002", d.game.map.id);
        at(d, 13, 5);
        d.keys(GLFW_KEY_D, 2).key(GLFW_KEY_E);
        assertEquals("map001", d.game.map.id);
        assertEquals(2, d.game.mapLayer.tmx_id);
        at(d, 7, 7);
    }

    @Test
    void elevatorCarriesThePlayerToTheOtherMapsElevator() {
        GameDriver d = new GameDriver(false);
        d.keys(GLFW_KEY_S, 5).keys(GLFW_KEY_D, 9);
        at(d, 10, 7);
        d.key(GLFW_KEY_E);
        assertTrue(d.view() instanceof ElevatorView);
        // Key 2 rides to map002; the player lands at 2,8 and is also placed in that tile's object
        // list, not only given its coordinates.
        d.key(GLFW_KEY_2);
        assertEquals("map002", d.game.map.id);
        at(d, 2, 8);
        assertTrue(d.game.mapLayer.tiles[2][8].objects.contains(d.player()));
        // The elevator view stays open after the ride, so key 1 goes straight back to 10,7 before
        // ESCAPE closes it.
        d.key(GLFW_KEY_1);
        assertEquals("map001", d.game.map.id);
        at(d, 10, 7);
        d.key(GLFW_KEY_ESCAPE);
        assertNull(d.view());
    }

    @Test
    void cyberportLeadsIntoGeneratedCyberspaceAndBack() {
        GameDriver d = new GameDriver(false);
        d.keys(GLFW_KEY_S, 5).keys(GLFW_KEY_D, 3);
        at(d, 4, 7);
        Player meat = d.player();
        d.key(GLFW_KEY_E);
        // E at 4,7 builds a generated map with 8 layers and swaps in another Player for
        // cyberspace; the map player stays in meat.
        assertEquals("gen_map001_2_32", d.game.map.id);
        assertEquals(8, d.game.map.layer.size());
        assertNotSame(meat, d.player());

        // All letters taken: leaving through the cyberport is a level up.
        java.util.Arrays.fill(d.game.map.letters, true);
        // Leaving through the cyberport restores meat at 4,7 and, with every letter taken, grants
        // 5 skill points.
        d.key(GLFW_KEY_E);
        assertEquals("map001", d.game.map.id);
        assertSame(meat, d.player());
        at(d, 4, 7);
        assertTrue(d.logged("Level up!"));
        assertEquals(5, meat.skills.skillPoints);

        // Dying in cyberspace sends the player back with shock damage.
        d.key(GLFW_KEY_E);
        // hp is set to 0 directly and a frame drawn; after that meat is back in play, the log
        // names the death and meat has lost hp.
        d.player().hp = 0;
        d.draw();
        assertSame(meat, d.player());
        assertTrue(d.logged("You were desintegrated."));
        assertTrue(meat.hp < 10);
    }

    @Test
    void creatureChasesAndAttacks() {
        GameDriver d = new GameDriver(false);
        d.keys(GLFW_KEY_S, 2).keys(GLFW_KEY_D, 13).keys(GLFW_KEY_W, 2).keys(GLFW_KEY_D, 4);
        at(d, 16, 2);
        Enemy creature = (Enemy) d.game.map.findItemByTmxId(38);
        assertTrue(creature.alerted);
        // After eight KP_5 presses creature 38 has moved next to the player, to 17,2, and hit at
        // least once.
        d.keys(GLFW_KEY_KP_5, 8);
        assertTrue(d.game.mapLayer.tiles[17][2].objects.contains(creature));
        assertTrue(d.player().hp < 10);
    }

    @Test
    void deathEndsTheGameAndLocksInput() {
        GameDriver d = new GameDriver(false);
        // Through the stairs to group 1, then one S and five D to 9,3, where the next step east
        // brings hp to 0.
        d.keys(GLFW_KEY_S, 5).keys(GLFW_KEY_D, 5).key(GLFW_KEY_E);
        d.key(GLFW_KEY_S).keys(GLFW_KEY_D, 5);
        at(d, 9, 3);
        d.key(GLFW_KEY_D);
        assertEquals(0, d.player().hp);
        // After a draw the log holds the game-over line, and A no longer moves the player.
        d.draw();
        assertTrue(d.logged("You died. Game over."));
        d.key(GLFW_KEY_A);
        at(d, 9, 3);
    }

    @Test
    void zoomAndResizeChangeTheScale() {
        GameDriver.context();
        GameDriver.set(Game.class, null, "_instance", null);
        Main main = new Main(new String[0]);
        main.init();
        GameDriver d = new GameDriver(Game.getInstance());
        // The scale starts at 0.75; PAGE_DOWN lowers it by 0.25 to 0.5 and each PAGE_UP raises it
        // by 0.25, so two presses reach 1.0.
        assertEquals(0.75f, (float) d.get("scale"));
        d.key(GLFW_KEY_PAGE_DOWN);
        assertEquals(0.5f, (float) d.get("scale"));
        d.key(GLFW_KEY_PAGE_UP).key(GLFW_KEY_PAGE_UP);
        assertEquals(1.0f, (float) d.get("scale"));
        // A resize to 801 by 600 sets SCR_WIDTH to 800 and brings the scale back to 0.5; the draw
        // then runs at that size.
        main.handleResizeEvent(801, 600);
        assertEquals(800, Main.SCR_WIDTH);
        assertEquals(0.5f, (float) d.get("scale"));
        main.draw();
    }

    @Test
    void debugModeStartsOnMap002WithCheatAndPuzzleKeys() {
        // The -d argument alone sets Game.DEBUG, before any init.
        new Main(new String[]{"-d"});
        assertTrue(Game.DEBUG);
        GameDriver d = new GameDriver(true);
        assertEquals("map002", d.game.map.id);
        at(d, 13, 5);
        d.key(GLFW_KEY_F12, GLFW_MOD_SHIFT | GLFW_MOD_ALT);
        assertEquals(100, d.credits());

        d.keys(GLFW_KEY_W, 3).keys(GLFW_KEY_A, 8);
        at(d, 5, 2);
        assertFalse(door(d, 60).powered);
        // E opens the terminal at 5,2, and Shift+Alt+S solves its puzzle, powering door 60 and
        // cyberport 91.
        d.key(GLFW_KEY_E);
        d.key(GLFW_KEY_S, GLFW_MOD_SHIFT | GLFW_MOD_ALT);
        assertTrue(door(d, 60).powered);
        assertTrue(((Cyberport) d.game.map.findItemByTmxId(91)).powered);
    }

    @Test
    void soundGoesThroughSamplesAndStaysSilentWithoutADevice(@TempDir File dir) throws Exception {
        // No WAV ships: nothing loads and every effect is silently skipped.
        Assets.init();
        assertTrue(Assets.samples.isEmpty());
        Audio.play(Assets.sfxExplosion);

        File wav = new File(dir, "beep.wav");
        // 8000 Hz, 8-bit, mono, signed, little-endian: 800 bytes are 800 frames, a tenth of a
        // second.
        javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(8000, 8, 1, true, false);
        byte[] data = new byte[800];
        // A ramp from 0 to 120 in steps of 8 that repeats every 16 samples.
        for (int i = 0; i < data.length; i++) data[i] = (byte) ((i % 16) * 8);
        javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(
                new java.io.ByteArrayInputStream(data), format, data.length),
                javax.sound.sampled.AudioFileFormat.Type.WAVE, wav);
        Sample sample = new Sample(wav);
        sample.open();
        // Whether open succeeds depends on the machine having an audio device, so either branch
        // can run.
        if (sample.isOpen()) {
            // A sound device is there: the effect plays through AudioEngine.
            Assets.samples.put("beep", sample);
            Audio.play("beep");
            Audio.stopSample("beep");
            Assets.unloadSample("beep");
        } else {
            // Without a device, start, loop and stop act on the unopened sample and it never
            // reports running.
            sample.start();
            sample.loop(-1);
            assertFalse(sample.isRunning());
            sample.stop();
        }
        // Both branches end closed: unloadSample closes the sample in the first, and the second
        // never opened it.
        assertFalse(sample.isOpen());
    }
}
