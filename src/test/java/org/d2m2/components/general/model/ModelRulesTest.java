/*
 * Checks the rules of the text field model's filtered document and of the table combo box model by
 * calling their setters and getters directly, with no window shown. The document checks insert and
 * remove text at given offsets and then compare the whole text, so a refused edit shows as
 * unchanged text. Filter, prefix, suffix, range and length are set on the model and govern the
 * same document afterwards. The table checks feed column arrays of the wrong size, and equal or
 * changed values, then read back what the model kept or how many events it sent.
 */
package org.d2m2.components.general.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.d2m2.components.general.model.ExtraTextFieldModel.FilteredDocument;
import org.junit.jupiter.api.Test;

/**
 * The rules that the controls rest on: the filtered document and the table model.
 */
class ModelRulesTest {

	/**
	 * Reads the full content, prefix and suffix included, so each assertion compares everything
	 * the field would show.
	 */
	private static String text(PlainDocument document) throws BadLocationException {
		return document.getText(0, document.getLength());
	}

	@Test
	void numericDocumentKeepsPrefixAndSuffixAndRefusesWhatTheFilterForbids() throws Exception {
		ExtraTextFieldModel model = new ExtraTextFieldModel();
		model.setPrefix("$");
		model.setSuffix("%");
		model.setFilteredDocument(FilteredDocument.NUMERIC);
		PlainDocument document = model.getDocument();

		document.insertString(0, "$12%", null);
		// Offsets count the prefix, so offset 1 is the first place inside the number, and these
		// two inserts try to put a letter and then a minus before the 1.
		document.insertString(1, "a", null);
		document.insertString(1, "-", null);
		assertEquals("$12%", text(document), "letters and, by default, negatives are refused");

		model.setNegativeAccepted(true);
		// Offset 2 is after the 1, so this minus would fall inside the number and is refused even
		// though negatives are now allowed.
		document.insertString(2, "-", null);
		assertEquals("$12%", text(document), "a minus only starts the number");
		document.insertString(1, "-", null);
		assertEquals("$-12%", text(document));

		document.remove(0, document.getLength());
		assertEquals("$%", text(document), "removing everything keeps prefix and suffix");

		model.setMin(0);
		model.setMax(100);
		// With the range 0 to 100, inserting 500 would give the value 500 and is refused, while
		// the following 50 fits.
		document.insertString(1, "500", null);
		document.insertString(1, "50", null);
		assertEquals("$50%", text(document), "a number out of range is refused");

		document.remove(0, document.getLength());
		// Only the minimum changes here and the maximum stays 100, so 5 is let through even though
		// it is below 10, and then 50 follows.
		model.setMin(10);
		document.insertString(1, "5", null);
		document.insertString(2, "0", null);
		assertEquals("$50%", text(document), "a number typed digit by digit may start below the minimum");

		document.remove(0, document.getLength());
		// The range is now -100 to 100, so a lone minus and then -5 are kept, but inserting 00
		// would give -500, which is below the minimum, and is refused.
		model.setMin(-100);
		document.insertString(1, "-", null);
		document.insertString(2, "5", null);
		document.insertString(3, "00", null);
		assertEquals("$-5%", text(document), "a lone minus starts a negative number, past the minimum is refused");
	}

	@Test
	void floatUpperCaseAndLengthFilters() throws Exception {
		ExtraTextFieldModel model = new ExtraTextFieldModel();
		model.setFilteredDocument(FilteredDocument.FLOAT);
		PlainDocument document = model.getDocument();
		document.insertString(0, "1.5", null);
		// Appending .2 to 1.5 would give 1.5.2, which holds two dots.
		document.insertString(3, ".2", null);
		assertEquals("1.5", text(document), "a second dot is refused");

		model.setFilteredDocument(FilteredDocument.UPPERCASE);
		model.setLength(3);
		document = model.getDocument();
		document.insertString(0, "ab", null);
		// Inserting cd would make four letters against a length of 3, so the whole insert is
		// refused rather than cut down to ABC.
		document.insertString(2, "cd", null);
		assertEquals("AB", text(document), "lower case is raised and the length is kept");
	}

	@Test
	void tableModelFitsItsColumnArraysToTheTitles() {
		TableComboBoxModel model = new TableComboBoxModel();
		// One row of two cells gives two columns, and every later column array is measured against
		// that count.
		model.setValue(new Object[][] { { "a", 1 } });
		// A title array one entry short is not padded. It is replaced by one blank per column.
		model.setTitles(new String[] { "Name" });
		assertArrayEquals(new String[] { "", "" }, model.getTitles(), "titles that miss a column are all blanked");

		model.setDefaults(new Object[] { "x" });
		assertArrayEquals(new Object[] { "", "" }, model.getDefaults());
		// Editables and widths were never set, yet each already holds one entry per column, true
		// and 0.5 each here.
		assertArrayEquals(new boolean[] { true, true }, model.getEditables());
		assertArrayEquals(new float[] { 0.5f, 0.5f }, model.getWidths());
		assertEquals(2, model.getOptions().length);
		assertEquals(0, model.getFilter().length, "an empty filter stays empty");
		// A minimum array that is too short is replaced by -Integer.MAX_VALUE for each column, and
		// the given 5 is dropped.
		model.setMin(new long[] { 5 });
		assertArrayEquals(new long[] { -Integer.MAX_VALUE, -Integer.MAX_VALUE }, model.getMin());
	}

	@Test
	void tableModelWritesAndTellsOnlyARealChange() {
		ArrayList<ExtraModelEvent> events = new ArrayList<ExtraModelEvent>();
		TableComboBoxModel model = new TableComboBoxModel();
		model.addListener(events::add);

		// The first value is a change and sends one event. The second is equal cell by cell, its
		// null included, and sends none.
		model.setValue(new Object[][] { { "a", null } });
		model.setValue(new Object[][] { { "a", null } });
		assertEquals(1, events.size(), "an equal table, null cells included, is no change");

		// Changing a cell and then adding a row each send one event, which makes three in all.
		model.setValue(new Object[][] { { "a", 1 } });
		model.setValue(new Object[][] { { "a", 1 }, { "b", 2 } });
		assertEquals(3, events.size());
		assertEquals(2, model.getValue().length);
	}
}
