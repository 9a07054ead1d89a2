/*
 * Tests each general control through real mouse and keyboard input. A test binds a model to one
 * field of a fresh Bean, shows the model's component with Gui and clicks or types into it. It then
 * asserts the field's new value. All windows are disposed after each test, so Gui.window finds
 * only that test's dropdowns. The tests need a display and a US keyboard layout.
 */
package org.d2m2.components.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.JList;

import org.d2m2.components.Gui;
import org.d2m2.components.general.model.ColorComboBoxModel;
import org.d2m2.components.general.model.ExtraCheckBoxModel;
import org.d2m2.components.general.model.ExtraComboBoxModel;
import org.d2m2.components.general.model.ExtraTextAreaModel;
import org.d2m2.components.general.model.ExtraTextFieldModel;
import org.d2m2.components.general.model.FileTextFieldModel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Each control, made from its model bound to a field, writes that field when used.
 */
class ControlsTest {

	static class Bean {
		/**
		 * The starting values are what the assertions build on: "12" with a typed "5" gives "125".
		 */
		String text = "12";
		String area = "a";
		boolean check = false;
		String choice = "Medium";
		Color colour = Color.BLUE;
	}

	/**
	 * JUnit Jupiter makes a new test instance per method by default, so each test starts from
	 * these values.
	 */
	private Bean bean = new Bean();

	@AfterEach
	void close() {
		Gui.disposeAll();
	}

	@Test
	void textFieldWritesItsFieldAndItsNumericFilterRefusesLetters() {
		ExtraTextFieldModel model = new ExtraTextFieldModel(bean, "text");
		model.setPrefix("$");
		model.setSuffix(" kg");
		model.setFilteredDocument(ExtraTextFieldModel.FilteredDocument.NUMERIC);
		ExtraTextField field = model.getComponent();
		Gui.show(field);

		Gui.click(field);
		Gui.keys(KeyEvent.VK_END);
		// The numeric filter refuses "a" and keeps "5", so the text becomes "125"; Enter writes it
		// to the field. The shown text keeps the prefix and suffix.
		Gui.type("a5\n");

		assertEquals("$125 kg", field.getText());
		assertEquals("125", bean.text);
	}

	@Test
	void textAreaWritesItsFieldOnEnter() {
		ExtraTextArea area = new ExtraTextAreaModel(bean, "area").getComponent();
		Gui.show(area);

		Gui.click(area);
		// Ctrl+End puts the caret after "a". The expected "ab" shows that Enter writes the field
		// without adding a line break to the value.
		Gui.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_END);
		Gui.type("b\n");

		assertEquals("ab", bean.area);
	}

	@Test
	void checkBoxWritesItsFieldWhenClicked() {
		ExtraCheckBox box = new ExtraCheckBoxModel(bean, "check").getComponent();
		Gui.show(box);

		Gui.click(box);

		assertEquals(true, bean.check);
	}

	@Test
	void comboBoxWritesTheItemPickedFromItsDropdownAndTypedText() {
		ExtraComboBoxModel model = new ExtraComboBoxModel(bean, "choice");
		model.setOptions(new Object[] { "Small", "Medium", "Large" });
		ExtraComboBox combo = model.getComponent();
		Gui.show(combo);

		// A point 5 pixels from the right edge hits the arrow that opens the dropdown; x 10 hits
		// the text part instead.
		Gui.click(combo, combo.getWidth() - 5, combo.getHeight() / 2);
		ExtraComboBoxDialog dropdown = Gui.window(ExtraComboBoxDialog.class);
		Gui.pick(Gui.find(dropdown, JList.class), 2);
		assertEquals("Large", bean.choice);

		Gui.click(combo, 10, combo.getHeight() / 2);
		Gui.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		// Ctrl+A selects the old text so that typing replaces it; "Huge" is written although it is
		// not one of the options.
		Gui.type("Huge\n");
		assertEquals("Huge", bean.choice);

		Gui.click(combo, combo.getWidth() - 5, combo.getHeight() / 2);
		assertFalse(dropdown.isDisplayable(), "the hidden dropdown is disposed when the next one opens");
	}

	@Test
	void comboBoxWithNoValueWritesTextTypedOnEnterAndOnLeaving() {
		// The unbound second combo gives focus somewhere to go: clicking it makes the first combo
		// write "Huge" on leaving. The later typing then lands in the second combo.
		bean.choice = null;
		ExtraComboBoxModel other = new ExtraComboBoxModel();
		ExtraComboBox combo = new ExtraComboBoxModel(bean, "choice").getComponent();
		ExtraComboBox second = other.getComponent();
		Gui.show(combo, second);

		Gui.click(combo, 10, combo.getHeight() / 2);
		Gui.type("Huge");
		Gui.click(second, 10, second.getHeight() / 2);
		assertEquals("Huge", bean.choice);

		Gui.type("Tiny\n");
		assertEquals("Tiny", other.getValue());
	}

	@Test
	void colourComboWritesThePickedColourAndTypedTextButNotBadText() {
		ColorComboBoxModel model = new ColorComboBoxModel(bean, "colour");
		// Options are listed above the recent colours, so index 0 of the dropdown is the one
		// option, orange.
		model.setOptions(new Color[] { Color.ORANGE });
		ColorComboBox combo = model.getComponent();
		Gui.show(combo);

		Gui.click(combo, combo.getWidth() - 5, combo.getHeight() / 2);
		ColorComboBoxDialog dropdown = Gui.window(ColorComboBoxDialog.class);
		Gui.pick(Gui.find(dropdown, JList.class), 0);
		assertEquals(Color.ORANGE, bean.colour);

		Gui.click(combo, 40, combo.getHeight() / 2);
		Gui.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		Gui.type("#00FF00\n");
		assertEquals(Color.GREEN, bean.colour);

		// "zz" is not a colour, so the field keeps the green written before it.
		Gui.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		Gui.type("zz\n");
		assertEquals(Color.GREEN, bean.colour);

		// A fresh model over a null field shows its white default.
		bean.colour = null;
		assertEquals(Color.WHITE, new ColorComboBoxModel(bean, "colour").getComponent().getSelectedItem(), "no colour shows white");

		Gui.click(combo, combo.getWidth() - 5, combo.getHeight() / 2);
		assertFalse(dropdown.isDisplayable(), "the hidden dropdown is disposed when the next one opens");
	}

	@Test
	void newFileFieldSavesATypedPathOnEnter() {
		FileTextFieldModel model = new FileTextFieldModel();
		FileTextField field = model.getComponent();
		Gui.show(field);

		// The model is bound to no field, so the typed path is only read back through getValue.
		Gui.click(field, 20, field.getHeight() / 2);
		Gui.type("/tmp/notes.txt\n");

		assertEquals("/tmp/notes.txt", model.getValue());
		assertFalse(Gui.window(java.awt.Dialog.class) != null, "no file chooser opens on typing");
	}
}
