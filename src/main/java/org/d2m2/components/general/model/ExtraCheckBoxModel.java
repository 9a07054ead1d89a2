/*
 * Holds a boolean that is bound by reflection to a field and builds its ExtraCheckBox view. Each
 * set writes the value back to that field and then notifies listeners.
 */
package org.d2m2.components.general.model;

import org.d2m2.components.general.ExtraCheckBox;

public class ExtraCheckBoxModel extends ExtraModel {
	private boolean value;

	public ExtraCheckBoxModel() {}
		
	public ExtraCheckBoxModel(Object object, String fieldName) {
		super(object, fieldName);
		
		try {
			// This is an unboxing cast. A missing field or a non-boolean value is swallowed, which
			// leaves the value false.
			this.value = (boolean) getField().get(object);
		} catch (Exception e) {}
	}

	public boolean getValue() {
		return value;
	}
	
	public void setValue(boolean value) {		
		Object oldValue = this.value;
		Object newValue = value;		
		this.value = value;
		
		setFieldValue(newValue);
		fireValueChanged(oldValue, newValue);
	}
	
	public ExtraCheckBox getComponent() {
		return new ExtraCheckBox(this);
	}
}
