package org.d2m2.components.general.model;

import java.awt.Color;

import javax.swing.text.PlainDocument;

import org.d2m2.components.general.ColorComboBox;

/**
 * Colour-valued model; the combo box's text field edits the shared document, and options are
 * listed above the recent colours in its dropdown.
 */
public class ColorComboBoxModel extends ExtraModel {
	/**
	 * Also the value when the bound field is null or cannot be read.
	 */
	private Color value = Color.WHITE;
	private Color[] options = new Color[0];
	private boolean selectable = true;

	private PlainDocument document = new PlainDocument();

	public ColorComboBoxModel() {}

	public ColorComboBoxModel(Object object, String fieldName) {
		super(object, fieldName);

		try {
			// A null field value keeps the white default, as the combo box always shows a colour.
			Color color = (Color) getField().get(object);
			if (color != null) {
				this.value = color;
			}
		} catch (Exception e) {}
	}

	public Color getValue() {
		return value;
	}

	public void setValue(Color value) {
		Object oldValue = this.value;
		Object newValue = value;
		this.value = value;

		// The field is written before listeners are told, so they read the new value from it.
		setFieldValue(newValue);
		fireValueChanged(oldValue, newValue);
	}

	public Color[] getOptions() {
		return options;
	}

	public void setOptions(Color[] options) {
		this.options = options;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public PlainDocument getDocument() {
		return document;
	}

	@Override
	public ColorComboBox getComponent() {
		return new ColorComboBox(this);
	}
}
