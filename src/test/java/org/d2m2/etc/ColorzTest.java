/*
 * Checks that Colorz writes a colour as # followed by six upper-case hex digits, reads that form
 * back in either case, and throws IllegalArgumentException for any other text.
 */
package org.d2m2.etc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorzTest {

	@Test
	void readsItsOwnTextFormAndRefusesOtherText() {
		assertEquals("#12AB0F", Colorz.getAsString(new Color(0x12, 0xAB, 0x0F)));
		assertEquals(new Color(0x12, 0xAB, 0x0F), Colorz.getAsColor("#12ab0f"));
		for (String bad : new String[] { "zz", "#12AB0", "#12AB0G", "123456", "" }) {
			assertThrows(IllegalArgumentException.class, () -> Colorz.getAsColor(bad), bad);
		}
	}
}
