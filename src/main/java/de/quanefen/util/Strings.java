package de.quanefen.util;

public class Strings {
	/**
	 * Appends s and fills with spaces up to width; a longer s is appended whole.
	 */
	public static void appendPad(StringBuilder sb, String s, int width) {
		sb.append(s);
		// Nothing is added when s is already width long or longer.
		for (int i = s.length(); i < width; i++) {
			sb.append(' ');
		}
	}

	/**
	 * Word wrap: breaks each line at the last space that keeps it within width, or hard at width
	 * when a word is longer. Existing line breaks stay.
	 */
	public static String wwrap(String s, int width) {
		StringBuilder sb = new StringBuilder();
		// Limit -1 keeps trailing empty strings, so a final newline survives.
		String[] lines = s.split("\n", -1);
		for (int l = 0; l < lines.length; l++) {
			String line = lines[l];
			while (line.length() > width) {
				int cut = line.lastIndexOf(' ', width);
				// No space, or one at index 0, gives no useful break, so the line is cut hard at
				// width.
				if (cut <= 0) {
					sb.append(line, 0, width).append('\n');
					line = line.substring(width);
				} else {
					sb.append(line, 0, cut).append('\n');
					// The space at cut is dropped, not carried to the start of the next line.
					line = line.substring(cut + 1);
				}
			}
			sb.append(line);
			if (l < lines.length - 1) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}
}
