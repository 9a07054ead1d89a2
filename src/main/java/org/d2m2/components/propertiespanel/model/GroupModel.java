/*
 * Holds a named, ordered list of ExtraModel properties and relays their changes. Each added
 * property gets this group as a listener. When a property reports a change, the group builds a new
 * ExtraModelEvent with itself as first argument and the same item, old and new values, then passes
 * it to its listeners in registration order.
 */
package org.d2m2.components.propertiespanel.model;

import java.util.ArrayList;

import org.d2m2.components.general.model.ExtraModel;
import org.d2m2.components.general.model.ExtraModelEvent;
import org.d2m2.components.general.model.ExtraModelListener;

public class GroupModel implements ExtraModelListener {

	private String name;
	private ArrayList<ExtraModel> properties;

	private ArrayList<ExtraModelListener> listeners;

	public GroupModel() {
		properties = new ArrayList<>();
		listeners = new ArrayList<>();
	}

	public GroupModel(String name) {
		this();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public int indexOf(ExtraModel property) {
		return properties.indexOf(property);
	}

	public ExtraModel getProperty(int index) {
		return properties.get(index);
	}

	/**
	 * Linear scan that returns the first property whose name equals the argument, so with
	 * duplicate names the earlier one wins; returns null when none match.
	 */
	public ExtraModel getProperty(String name) {
		for (ExtraModel p : properties) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	public void addProperty(ExtraModel property) {
		properties.add(property);
		property.addListener(this);
	}

	public void addListener(ExtraModelListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ExtraModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void valueChanged(ExtraModelEvent evt) {
		ExtraModelEvent e = new ExtraModelEvent(this, evt.getItem(), evt.getOldValue(), evt.getNewValue());
		for (ExtraModelListener pl : listeners) {
			pl.valueChanged(e);
		}
	}
}
