/*
 * Holds a text area's string, loaded from a reflected field when one is given. Each set writes it
 * back to that field, and listeners are told of real changes.
 */
package org.d2m2.components.general.model;

import org.d2m2.components.general.ExtraTextArea;

public class ExtraTextAreaModel extends ExtraModel {
	private String value = "";

	public ExtraTextAreaModel() {}
		
	public ExtraTextAreaModel(Object object, String fieldName) {
		super(object, fieldName);
		
		try {
			this.value = (String) getField().get(object);
		} catch (Exception e) {}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		Object oldValue = this.value;
		Object newValue = value;
		this.value = value;
		
		setFieldValue(newValue);
		fireValueChanged(oldValue, newValue);
	}
	
	public ExtraTextArea getComponent() {
		return new ExtraTextArea(this);
	}
}
