/*
 * Tests FontUtils.drawJustifiedSpaceSeparatedSubstrings against a font with fixed sizes, checking
 * both the lines it draws and the {width, height} it returns. With drawing switched on, each line
 * goes through the font's drawString; with it off, nothing is drawn but the size is the same.
 */
package com.normelix.utils;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.newdawn.slick.Color;
import org.newdawn.slick.Font;

public class FontUtilsTest {

    /** Eight pixels a character, ten a line; keeps what it is asked to draw. */
    static class FixedFont implements Font {
        /**
         * Every drawString overload adds only its text, so the list holds the drawn lines in
         * order.
         */
        ArrayList<String> drawn = new ArrayList<String>();

        public int getWidth(String str) {
            return str.length() * 8;
        }

        public int getHeight(String str) {
            return 10;
        }

        public int getLineHeight() {
            return 10;
        }

        public void drawString(float x, float y, String text) {
            drawn.add(text);
        }

        public void drawString(float x, float y, String text, Color col) {
            drawn.add(text);
        }

        public void drawString(float x, float y, String text, Color col, int startIndex, int endIndex) {
            drawn.add(text);
        }
    }

    @Test
    public void wrapsAtSpacesWithinTheWidth() {
        FixedFont font = new FixedFont();
        // 80 pixels hold ten characters.
        int[] size = FontUtils.drawJustifiedSpaceSeparatedSubstrings(font, "one two three four five", 0, 0, 80, Color.white, true);
        // "one two" is 7 characters, 56 pixels; adding " three" would make 13, 104 pixels, so the
        // line breaks. "three four" is exactly 10 characters, 80 pixels, and still fits.
        assertEquals("[one two, three four, five]", font.drawn.toString());
        assertArrayEquals(new int[] { 80, 30 }, size);
    }

    @Test
    public void measuringDrawsNothing() {
        FixedFont font = new FixedFont();
        // Passing false only measures, and the size must match the drawing call.
        int[] size = FontUtils.drawJustifiedSpaceSeparatedSubstrings(font, "one two three four five", 0, 0, 80, Color.white, false);
        assertTrue(font.drawn.isEmpty());
        assertArrayEquals(new int[] { 80, 30 }, size);
    }

    @Test
    public void aWordWiderThanTheLineStandsAlone() {
        FixedFont font = new FixedFont();
        int[] size = FontUtils.drawJustifiedSpaceSeparatedSubstrings(font, "a congratulations b", 0, 0, 40, Color.white, true);
        assertEquals("[a, congratulations, b]", font.drawn.toString());
        // "congratulations" is 15 characters, 120 pixels, so it overflows the 40-pixel line and
        // sets the reported width.
        assertArrayEquals(new int[] { 120, 30 }, size);
    }
}
