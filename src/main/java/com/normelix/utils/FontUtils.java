package com.normelix.utils;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.Font;

public class FontUtils {

	/**
	 * Wraps the text at spaces into lines no wider than width, from (x, y) down; a word wider
	 * than width gets a line of its own. With draw false nothing is drawn and only the size is
	 * worked out. Returns {block width, block height} in pixels.
	 */
	public static int[] drawJustifiedSpaceSeparatedSubstrings(Font font, String text, int x, int y, int width, Color c, boolean draw) {
		ArrayList<String> lines = new ArrayList<String>();
		String line = "";

		for (String word : text.split(" ")) {
			if (!line.isEmpty() && font.getWidth(line + " " + word) > width) {
				lines.add(line);
				line = word;
			} else {
				line = line.isEmpty() ? word : line + " " + word;
			}
		}
		if (!line.isEmpty()) lines.add(line);

		int blockWidth = 0;
		int lineY = y;
		for (String l : lines) {
			if (draw) font.drawString(x, lineY, l, c);
			blockWidth = Math.max(blockWidth, font.getWidth(l));
			lineY += font.getLineHeight();
		}

		return new int[] { blockWidth, lineY - y };
	}
}
