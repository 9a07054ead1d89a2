package org.d2m2.etc;

/**
 * String helpers.
 */
public class Stringz {

	/**
	 * One line for a table: cells joined by ", " and rows by "; ", so {{"a", 1}, {"b", 2}} gives
	 * "a, 1; b, 2".
	 */
	public static String getString(Object[][] table) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < table.length; i++) {
			if (i > 0)
				sb.append("; ");
			for (int j = 0; j < table[i].length; j++) {
				if (j > 0)
					sb.append(", ");
				// A null cell prints "null"; an empty table gives "".
				sb.append(table[i][j]);
			}
		}
		return sb.toString();
	}
}
