/*
 * Calls the item library's tree operations directly on root(A(a1 a2) B(b1) C) and checks both the
 * resulting tree and the order in which listeners are told. Refused operations return false and
 * leave the tree and the event list untouched, while accepted ones return true.
 */
package org.d2m2.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ItemLibraryTest {

	private ExtraItem root = Items.sample();
	private ItemLibrary library = new ItemLibrary(root);
	private Items.Heard heard = new Items.Heard();

	private ExtraItem item(String name) {
		return Items.find(root, name);
	}

	@Test
	void refusedOperationsChangeNothingAndTellNothing() {
		library.addTreeNodeListener(heard);

		assertFalse(library.moveUp(item("a1")), "a first child");
		assertFalse(library.moveDown(item("C")), "a last child");
		assertFalse(library.moveUp(root), "the root");
		assertFalse(library.merge(item("b1")), "nothing below to merge");
		assertFalse(library.moveTo(item("A"), item("a2")), "into its own child");
		assertFalse(library.moveTo(item("A"), item("A")), "into itself");
		assertFalse(library.moveTo(root, item("C")), "the root");

		assertEquals("root(A(a1 a2) B(b1) C)", Items.dump(root));
		assertTrue(heard.isEmpty());
	}

	@Test
	void changesAreToldInOrderWithAddedItemsAttachedAndRemovedOnesNotYetDetached() {
		library.addTreeNodeListener(heard);

		// Each move is reported as a removal and then an addition, each naming the parent the item
		// has at that moment: a1 is still under A when removed and already under C when added.
		assertTrue(library.moveDown(item("a1")));
		assertTrue(library.moveTo(item("a1"), item("C")));
		// Merge reports the edit of A first, then B's removal while B still has root as its
		// parent.
		assertTrue(library.merge(item("A")));
		library.add(root, 0, new ExtraItem("N"));
		// Renaming and checking each send one edit event.
		library.rename(item("N"), "M");
		library.setChecked(item("M"), true);
		library.selectNode(item("M"));

		assertEquals("root(M* A(a2 b1) C(a1))", Items.dump(root));
		assertEquals(List.of("removed:a1@A", "added:a1@A", "removed:a1@A", "added:a1@C", "edited:A",
				"removed:B@root", "added:N@root", "edited:M", "edited:M", "selected:M"), heard);
	}
}
