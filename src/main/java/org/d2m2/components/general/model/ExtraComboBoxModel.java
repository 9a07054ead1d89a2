/*
 * Binds a combo box selection, by reflection, to an object's field, along with the option list it
 * is chosen from. The typing rules and the editable flag live in an inner ExtraTextFieldModel, so
 * the prefix, suffix, range, sign and filter setters all forward to it. Each new selection is
 * copied into that model as text before the bound field is written and listeners hear of the
 * change.
 */
package org.d2m2.components.general.model;

import org.d2m2.components.general.ExtraComboBox;

public class ExtraComboBoxModel extends ExtraModel {
	private Object value;
	private Object[] options = new Object[0];
	private ExtraTextFieldModel textFieldModel = new ExtraTextFieldModel();
	private boolean selectable = true;

	public ExtraComboBoxModel() {}
	
	public ExtraComboBoxModel(Object object, String fieldName) {
		super(object, fieldName);
		
		try {
			this.value = getField().get(object);
		} catch (Exception e) {}
	}

	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {		
		Object oldValue = this.value;
		Object newValue = value;
		this.value = value;
		
		// value is typed Object, so the Object overload runs: null becomes empty text and a Double
		// is formatted with DOUBLE_FORMATTER. The inner model also fires its own listeners.
		textFieldModel.setValue(value);
		
		setFieldValue(newValue);
		fireValueChanged(oldValue, newValue);
	}

	public Object[] getOptions() {
		return options;
	}
	
	public void setOptions(Object[] options) {
		this.options = options;
	}
	
	public boolean isEditable() {
		return textFieldModel.isEditable();
	}
		
	public void setEditable(boolean editable) {
		textFieldModel.setEditable(editable);
	}
	
	public boolean isSelectable() {
		return selectable;
	}
	
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public ExtraTextFieldModel getTextFieldModel() {
		return textFieldModel;
	}
	
	public void setPrefix(String prefix) {
		textFieldModel.setPrefix(prefix);
	}

	public void setSuffix(String suffix) {
		textFieldModel.setSuffix(suffix);
	}

	public void setMin(long min) {
		textFieldModel.setMin(min);
	}

	public void setMax(long max) {
		textFieldModel.setMax(max);
	}
	
	public void setNegativeAccepted(boolean negativeAccepted) {
		textFieldModel.setNegativeAccepted(negativeAccepted);
	}
		
	public void setFilteredDocument(String filter) {
		textFieldModel.setFilteredDocument(filter);
	}
		
	@Override
	public ExtraComboBox getComponent() {
		return new ExtraComboBox(this);
	}
}
