/*
 * Tests the table combo and its dialog through real input. model builds a four-column model over
 * Bean.lines with the first row locked. open shows the combo, clicks its arrow and stores the
 * combo and the dialog's JTable in fields. clickCell relies on those fields, so open must come
 * first. After each action the bound array is read back; its length changes as rows are inserted
 * or removed.
 */
package org.d2m2.components.general;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.d2m2.components.Gui;
import org.d2m2.components.general.model.ExtraTextFieldModel;
import org.d2m2.components.general.model.TableComboBoxModel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The table combo's dialog edits the bound table cell by cell and row by row.
 */
class TableComboBoxTest {

	static class Bean {
		Object[][] lines = { { "Pen", 2, false, "Blue" }, { "Ink", 1, true, "Black" } };
	}

	private Bean bean = new Bean();
	private TableComboBox combo;
	private JTable table;

	@AfterEach
	void close() {
		Gui.disposeAll();
	}

	/**
	 * setLockedRows(1) locks row 0: its first cell cannot be edited, and the remove button leaves
	 * it in place.
	 */
	private TableComboBoxModel model() {
		TableComboBoxModel model = new TableComboBoxModel(bean, "lines");
		model.setTitles(new String[] { "Item", "Count", "Gift", "Colour" });
		model.setDefaults(new Object[] { "", 1, false, "Black" });
		model.setOptions(new Object[][] { {}, {}, {}, { "Black", "Blue", "Red" } });
		model.setFilter(new String[] { "", ExtraTextFieldModel.FilteredDocument.NUMERIC, "", "" });
		model.setSuffix(new String[] { "", " pcs", "", "" });
		model.setLockedRows(1);
		return model;
	}

	private TableComboBoxDialog open(TableComboBoxModel model) {
		combo = model.getComponent();
		Gui.show(combo);
		Gui.click(combo, combo.getWidth() - 5, combo.getHeight() / 2);
		TableComboBoxDialog dialog = Gui.window(TableComboBoxDialog.class);
		table = Gui.find(dialog, JTable.class);
		return dialog;
	}

	private void clickCell(int row, int column) {
		// The click goes to the centre of the cell's rectangle, including spacing, in table
		// coordinates.
		Rectangle r = table.getCellRect(row, column, true);
		Gui.click(table, r.x + r.width / 2, r.y + r.height / 2);
	}

	@Test
	void dialogEditsTextNumberCheckAndOptionCells() {
		open(model());

		clickCell(1, 0);
		Gui.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		Gui.type("Nib\n");
		assertEquals("Nib", bean.lines[1][0]);

		clickCell(1, 1);
		// The editor shows the Count suffix. After End, the numeric filter refuses "x" and keeps
		// "7", so "17" is stored as the Integer 17, the type of the default 1.
		assertEquals("1 pcs", ((JTextField) table.getEditorComponent()).getText());
		Gui.keys(KeyEvent.VK_END);
		Gui.type("x7\n");
		assertEquals(17, bean.lines[1][1]);

		// The first click opens the check box in the cell, the second one clicks it.
		clickCell(1, 2);
		clickCell(1, 2);
		assertEquals(false, bean.lines[1][2]);

		clickCell(1, 3);
		// Only the Colour column has options, so its editor is a combo box. Picking "Red" ends the
		// edit, which is why the table is no longer editing.
		ExtraComboBox options = (ExtraComboBox) table.getEditorComponent();
		Gui.click(options, options.getWidth() - 5, options.getHeight() / 2);
		Gui.pick(Gui.find(Gui.window(ExtraComboBoxDialog.class), JList.class), 2);
		assertEquals("Red", bean.lines[1][3]);
		assertFalse(table.isEditing());

		// The combo's text lists the rows with cells joined by ", " and rows by "; ".
		assertEquals("Pen, 2, false, Blue; Nib, 17, false, Red", Gui.find(combo, JTextField.class).getText());
	}

	@Test
	void dialogInsertsAndRemovesRowsButNotLockedOnes() {
		TableComboBoxDialog dialog = open(model());
		JToolBar toolBar = Gui.find(dialog, JToolBar.class);

		clickCell(0, 0);
		assertFalse(table.isEditing(), "a locked row's first cell is not edited");
		// Toolbar component 2 removes and component 1 inserts. With locked row 0 selected, nothing
		// is removed. The insert puts a row of defaults at index 1, and the next remove takes it
		// out, leaving "Ink" there.
		Gui.click(toolBar.getComponent(2));
		assertEquals(2, bean.lines.length);

		Gui.click(toolBar.getComponent(1));
		assertArrayEquals(new Object[] { "", 1, false, "Black" }, bean.lines[1]);
		assertEquals(3, bean.lines.length);

		Gui.click(toolBar.getComponent(2));
		assertEquals(2, bean.lines.length);
		assertEquals("Ink", bean.lines[1][0]);

		// Reopening after a click on the text field checks that the old dialog is disposed, not
		// just hidden.
		Gui.click(Gui.find(combo, JTextField.class));
		Gui.click(combo, combo.getWidth() - 5, combo.getHeight() / 2);
		assertFalse(dialog.isDisplayable(), "the hidden dialog is disposed when the next one opens");
	}

	@Test
	void rowsCannotBeAddedNorRemovedInATableThatIsNotExpandable() {
		TableComboBoxModel model = model();
		model.setTableExpandable(false);
		open(model);

		clickCell(1, 0);
		// With an expandable table, selecting row 1 would enable row actions; here every popup
		// menu item must stay disabled.
		for (java.awt.Component item : table.getComponentPopupMenu().getComponents()) {
			assertFalse(item.isEnabled(), "selecting a row enables no row action");
		}
	}

	@Test
	void dialogConvertsEditedTextToTheTypeOfTheColumnDefault() {
		Bean numbers = new Bean();
		numbers.lines = new Object[][] { { 1, 1.5, "a" } };
		TableComboBoxModel model = new TableComboBoxModel(numbers, "lines");
		model.setTitles(new String[] { "Whole", "Real", "Text" });
		// The defaults give each column its type: "7" becomes the Integer 7, "2.5" the Double 2.5,
		// and "8" stays a String. An emptied number cell takes its default, 0.
		model.setDefaults(new Object[] { 0, 0.0, "" });
		open(model);

		// setValueAt changes a Swing table, so it runs on the event dispatch thread and the
		// assertion runs after it completes.
		Gui.onEdt(() -> {
			table.setValueAt("7", 0, 0);
			table.setValueAt("2.5", 0, 1);
			table.setValueAt("8", 0, 2);
		});

		assertArrayEquals(new Object[] { 7, 2.5, "8" }, numbers.lines[0]);

		Gui.onEdt(() -> {
			table.setValueAt("", 0, 0);
			table.setValueAt("9", 0, 2);
		});
		assertArrayEquals(new Object[] { 0, 2.5, "9" }, numbers.lines[0], "an emptied number takes the default");
	}
}
