/*
 * Shows a tree editor panel over an item library built on root(A(a1 A2) B(b1) C) and checks the
 * tool bar actions, the move-to dialog, in-place editing, row widths and dragging. Results are
 * read back with Items.dump, and the library's events are recorded by Heard. The panel is built on
 * the event dispatch thread and shown before each check, and tool bar buttons are found by
 * component name. select clears the recorded events after it selects, so each expected list starts
 * with the action being checked. Rows are located through the model's path to an item, and clicks
 * land at fixed offsets inside a row's bounds.
 */
package org.d2m2.components.treepanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.d2m2.components.Gui;
import org.d2m2.components.general.Constantz;
import org.d2m2.components.treepanel.model.ExtraTreeModel;
import org.d2m2.core.ExtraItem;
import org.d2m2.core.ItemLibrary;
import org.d2m2.core.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each tool bar button and gesture of the tree editor changes the library that it shows.
 */
class TreeEditPanelTest {

	private ExtraItem root = Items.sample();
	private Items.Heard heard = new Items.Heard();
	private ItemLibrary library = new ItemLibrary(root);
	private TreeEditPanel panel;
	private JTree tree;

	@BeforeEach
	void open() {
		// The listener is on the library rather than the panel, so it hears every change, whether
		// the panel or the code made it.
		library.addTreeNodeListener(heard);
		Gui.onEdt(() -> {
			panel = new TreeEditPanel();
			panel.setTreeProvider(library);
		});
		Gui.show(300, panel);
		tree = Gui.find(panel, JTree.class);
	}

	@AfterEach
	void close() {
		Gui.disposeAll();
	}

	private ExtraItem item(String name) {
		return Items.find(root, name);
	}

	private TreePath path(String name) {
		// Builds the path through the panel's own model, and looks the item up by its current
		// name, so it still works after an item moves or is renamed.
		return new TreePath(((ExtraTreeModel) tree.getModel()).getPath(item(name)));
	}

	private void select(String name) {
		Gui.onEdt(() -> tree.setSelectionPath(path(name)));
		// Drops the selected event that the selection itself causes.
		heard.clear();
	}

	private JButton button(String name) {
		for (java.awt.Component c : Gui.find(panel, JToolBar.class).getComponents()) {
			if (name.equals(c.getName())) {
				return (JButton) c;
			}
		}
		return null;
	}

	private Object selected() {
		return tree.getLastSelectedPathComponent();
	}

	@Test
	void nodeAndChildAddANewItemThatIsSelected() {
		select("B");
		Gui.click(button("addNodeButton"));
		// The new item lands just after the selected B, at index 2 of the root, and is selected,
		// which the library reports as an addition and then a selection.
		assertEquals("root(A(a1 a2) B(b1) New item C)", Items.dump(root));
		assertSame(root.getChild(2), selected());
		assertEquals(List.of("added:New item@root", "selected:New item"), heard);

		// With New item selected, the child button puts a second New item inside it and selects
		// that one.
		Gui.click(button("addChildNodeButton"));
		assertEquals("root(A(a1 a2) B(b1) New item(New item) C)", Items.dump(root));
		assertSame(root.getChild(2).getChild(0), selected());

		select("root");
		// With the root selected, the item goes under the root at the end, as its fifth child
		// after A, B, the first New item and C.
		Gui.click(button("addNodeButton"));
		assertEquals("New item", root.getChild(4).getName(), "under the root when the root is selected");
	}

	@Test
	void moveUpAndDownSwapWithASiblingAndKeepTheSelection() {
		select("a2");
		// a2 swaps with a1 and stays selected, and the last event is its selection again.
		Gui.click(button("moveUpButton"));
		assertEquals("root(A(a2 a1) B(b1) C)", Items.dump(root));
		assertSame(item("a2"), selected());
		assertEquals("selected:a2", heard.get(heard.size() - 1));

		Gui.click(button("moveDownButton"));
		assertEquals("root(A(a1 a2) B(b1) C)", Items.dump(root));
		assertSame(item("a2"), selected());
	}

	@Test
	void moveToOffersEveryItemOutsideTheMovedOneAndMovesItIntoTheChosenOne() {
		select("A");
		JDialog dialog = ask(button("moveToButton"));
		Gui.click(Gui.button(dialog, "Cancel"));
		assertEquals("root(A(a1 a2) B(b1) C)", Items.dump(root));

		dialog = ask(button("moveToButton"));
		JComboBox<?> choices = Gui.find(dialog, JComboBox.class);
		List<Object> offered = new ArrayList<Object>();
		for (int i = 0; i < choices.getItemCount(); i++) {
			offered.add(choices.getItemAt(i));
		}
		// The dialog offers the root and every item outside A's own subtree, in tree order, and
		// leaves out A, a1 and a2.
		assertEquals(List.of(root, item("B"), item("b1"), item("C")), offered);
		Gui.onEdt(() -> choices.setSelectedItem(item("b1")));
		Gui.click(Gui.button(dialog, "OK"));

		// A moves with its children into b1 and stays selected.
		assertEquals("root(B(b1(A(a1 a2))) C)", Items.dump(root));
		assertSame(item("A"), selected());
	}

	private JDialog ask(JButton button) {
		// The click runs later on the event thread, so the modal dialog it opens does not block
		// here. After a pause, the open dialog is fetched.
		SwingUtilities.invokeLater(button::doClick);
		Gui.idle(800);
		return Gui.window(JDialog.class);
	}

	@Test
	void mergeTakesInTheChildrenOfTheSiblingBelowAndRemovesIt() {
		select("A");
		// Merge moves B's child b1 under A after a2 and removes B. A's edit is reported before B's
		// removal.
		Gui.click(button("mergeButton"));

		assertEquals("root(A(a1 a2 b1) C)", Items.dump(root));
		assertSame(item("A"), selected());
		assertEquals(List.of("edited:A", "removed:B@root", "selected:A"), heard);
	}

	@Test
	void editingInPlaceRenamesAndChecksTheItem() {
		Rectangle row = tree.getPathBounds(path("C"));
		// Clicking 30 pixels into the row starts editing the name.
		Gui.click(tree, row.x + 30, row.y + row.height / 2);
		assertTrue(tree.isEditing());
		// Ctrl+A selects the old name so the typing replaces it. Enter commits the name, and
		// Escape ends any editing that is left.
		Gui.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		Gui.type("Crayons\n");
		Gui.keys(KeyEvent.VK_ESCAPE);
		assertEquals("root(A(a1 a2) B(b1) Crayons)", Items.dump(root));
		assertTrue(heard.contains("edited:Crayons"));
		// The row is at least as wide as the new name in Constantz.FONT, so it grew with the
		// rename.
		assertTrue(tree.getPathBounds(path("Crayons")).width >= tree.getFontMetrics(Constantz.FONT).stringWidth("Crayons"));

		Gui.click(tree, row.x + 30, row.y + row.height / 2);
		// A click 8 pixels in, near the row's start, checks the item instead, as the star shows.
		Gui.click(tree, row.x + 8, row.y + row.height / 2);
		assertEquals("root(A(a1 a2) B(b1) Crayons*)", Items.dump(root));
	}

	@Test
	void rowsAreAsWideAsTheirNamesAndFollowTheCallersRename() {
		assertTrue(tree.getPathBounds(path("root")).width > tree.getPathBounds(path("A")).width);

		// The rename is made through the library rather than the panel, and the row still widens
		// to fit the longer name.
		Gui.onEdt(() -> library.rename(item("C"), "Coloured pencils"));
		assertTrue(tree.getPathBounds(path("Coloured pencils")).width > tree.getPathBounds(path("B")).width + 50);
	}

	@Test
	void modelEventsRedrawTheChangedRowAndEmptyTheTreeWithNoRoot() {
		ExtraTreeModel model = (ExtraTreeModel) tree.getModel();
		Gui.onEdt(() -> {
			// The name is changed on the item itself, so the model is told through
			// fireTreeNodesChanged, and the row then widens.
			item("a1").setName("Ballpoint pens");
			model.fireTreeNodesChanged(item("Ballpoint pens"));
		});
		assertTrue(tree.getPathBounds(path("Ballpoint pens")).width > tree.getPathBounds(path("a2")).width + 50);

		// A null root leaves the tree with no rows.
		Gui.onEdt(() -> model.setRoot(null));
		assertEquals(0, tree.getRowCount());
	}

	@Test
	void draggingMovesAnItemIntoAnotherButNotIntoItsOwnChildNorInAReadOnlyPanel() {
		drag("b1", "C");
		assertEquals("root(A(a1 a2) B C(b1))", Items.dump(root));

		// Dropping A onto its own child a1 changes nothing.
		drag("A", "a1");
		assertEquals("root(A(a1 a2) B C(b1))", Items.dump(root));

		// Read-only, the panel refuses drops and in-place editing.
		Gui.onEdt(() -> panel.setEditable(false));
		drag("B", "A");
		assertEquals("root(A(a1 a2) B C(b1))", Items.dump(root));

		Rectangle row = tree.getPathBounds(path("B"));
		Gui.click(tree, row.x + 30, row.y + row.height / 2);
		assertFalse(tree.isEditing(), "nor is a name edited in place");
	}

	private void drag(String from, String to) {
		Rectangle a = tree.getPathBounds(path(from));
		Rectangle b = tree.getPathBounds(path(to));
		// Drags from 30 pixels into the middle of one row to the same point in the other.
		Gui.drag(tree, new Point(a.x + 30, a.y + a.height / 2), new Point(b.x + 30, b.y + b.height / 2));
	}
}
