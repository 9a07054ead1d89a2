/*
 * Text field showing a property's name with fixed padding of 2 pixels top and bottom and 4 pixels
 * left and right. It also holds the value component of the same row so the two can be resized
 * together.
 */
package org.d2m2.components.propertiespanel;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.d2m2.components.general.Constantz;

public class NameField extends JTextField {

	private JComponent valueField = null;

	public NameField(String text) {
		super(text, Constantz.TEXT_FIELD_COLUMNS);
		this.setHorizontalAlignment(LEFT);
		// The caret is placed at the start, so a long name shows its beginning.
		this.setCaretPosition(0);
	}

	@Override
	public Insets getInsets() {
		return new Insets(2, 4, 2, 4);
	}

	public JComponent getValueField() {
		return valueField;
	}

	public void setValueField(JComponent valueField) {
		this.valueField = valueField;
	}

}
