/*
 * Carries one value change: the model that changed plus its old and new values. fireValueChanged
 * passes the model as both the source and the item.
 */
package org.d2m2.components.general.model;

import java.util.EventObject;

public class ExtraModelEvent extends EventObject {
	private ExtraModel item;
	private Object oldValue;
	private Object newValue;
	
	public ExtraModelEvent(Object source, ExtraModel item, Object oldValue, Object newValue) {
		super(source);
		this.item = item;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}
	
	public ExtraModel getItem() {
		return item;
	}
	
	public Object getOldValue() {
		return oldValue;
	}
	
	public Object getNewValue() {
		return newValue;
	}
}
