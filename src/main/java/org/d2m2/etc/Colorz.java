package org.d2m2.etc;

import java.awt.Color;

/**
 * Colour helpers. The text form of a colour is "#RRGGBB" both ways.
 */
public class Colorz {

	public static String getAsString(Color color) {
		// Alpha is dropped, and letters come out in upper case, so blue gives "#0000FF".
		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * Reads "#RRGGBB" in either letter case; any other text throws IllegalArgumentException.
	 */
	public static Color getAsColor(String text) {
		if (!text.matches("#[0-9A-Fa-f]{6}")) {
			throw new IllegalArgumentException("Not a colour: " + text);
		}
		// The result is opaque: "#00FF00" parses to 0x00FF00, green.
		return new Color(Integer.parseInt(text.substring(1), 16));
	}

	/**
	 * Puts the colour first in the array, in place: the others move one step down and the last
	 * one drops out.
	 */
	public static void pushToArray(Color[] colors, Color color) {
		// An empty array is left as it is.
		if (colors.length > 0) {
			System.arraycopy(colors, 0, colors, 1, colors.length - 1);
			colors[0] = color;
		}
	}
}
