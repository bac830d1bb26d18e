/*
 * Checks that Strings.wwrap breaks text at spaces into lines no longer than the width, keeps
 * existing newlines and cuts over-long words, and that Strings.appendPad pads to the width but
 * never shortens longer text.
 */
package de.quanefen.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class StringsTest {

    @Test
    void wrapBreaksAtSpacesKeepsLineBreaksAndCutsLongWords() {
        // "the door" is exactly 8 characters, so it fits on one line before the break.
        assertEquals("the door\ncode is\n427", Strings.wwrap("the door code is 427", 8));
        assertEquals("one\ntwo", Strings.wwrap("one\ntwo", 8));
        assertEquals("abcdefgh\nij", Strings.wwrap("abcdefghij", 8));
        for (String line : Strings.wwrap("The bridge over the service pit only extends when you step up to it.", 38).split("\n")) {
            assertTrue(line.length() <= 38, line);
        }
    }

    @Test
    void padFillsToTheWidthAndNeverCuts() {
        StringBuilder sb = new StringBuilder();
        Strings.appendPad(sb, "fists", 8);
        // "shotgun-long" has 12 characters, more than 8, so it is appended whole with no padding,
        // while "fists" received three spaces.
        Strings.appendPad(sb, "shotgun-long", 8);
        assertEquals("fists   shotgun-long", sb.toString());
    }
}
