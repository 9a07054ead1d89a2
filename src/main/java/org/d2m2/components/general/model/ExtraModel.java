/*
 * Finds a field on a target object by reflection and keeps a display name, an editable flag and a
 * hint. It writes values back into the field and passes value changes on to registered listeners.
 * Subclasses keep their own value, call setFieldValue and then fireValueChanged, and build their
 * Swing view in getComponent.
 */
package org.d2m2.components.general.model;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.JComponent;

public class ExtraModel {
	private String name;
	private boolean editable = true;
	private String hint = "";
	
	private Object object = null;
	private Field field = null;

	private ArrayList<ExtraModelListener> listeners = new ArrayList<ExtraModelListener>();
	 
	public ExtraModel() {}
	
	public ExtraModel(Object object, String fieldName) {
		this.object = object;

		try {
			// getDeclaredField sees only fields declared on the object's own class, not inherited
			// ones. Any failure, including a null object, leaves field null and name unset. The
			// name is capitalised with the rest lowercased, so maxValue becomes Maxvalue.
			this.field = object.getClass().getDeclaredField(fieldName);
			this.field.setAccessible(true);			
			
			this.name = fieldName.substring(0,1).toUpperCase() + fieldName.substring(1).toLowerCase();
		} catch (Exception e) {}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	public boolean isEditable() {
		return editable;
	}
	
	public void setHint(String hint) {
		this.hint = hint;
	}
	
	public String getHint() {
		return hint;
	}

	public Field getField() {
		return field;
	}
	
	public void setFieldValue(Object value) {
		try {
			if (field != null)
				field.set(object, value);
		} catch (Exception e) {}
	}
	
	/**
	 * Subclasses that only add a typed overload, such as setValue(boolean), still land here when
	 * called with an Object.
	 */
	public void setValue(Object object) {
		throw new UnsupportedOperationException("Not overrided.");
	}
	
	public JComponent getComponent() {
		return null;
	}
		
	protected void fireValueChanged(Object oldValue, Object newValue) {
		// Listeners run in the order they were added, and only when the new value differs from the
		// old one by equals.
		if (!newValue.equals(oldValue)) {
			ExtraModelEvent evt = new ExtraModelEvent(this, this, oldValue, newValue);
			
			for (ExtraModelListener pl : listeners) {
				pl.valueChanged(evt);
			}
		}
	}
	
	public void addListener(ExtraModelListener listener) {
		this.listeners.add(listener);
	}
	
	public void removeListener(ExtraModelListener listener) {
		this.listeners.remove(listener);
	}
}
