/*
 * Top-level container of GroupModel groups that funnels every group's change events to its own
 * listeners. Adding a group registers this model as that group's listener. A property change
 * therefore travels from the property to the group and then here, and the group's rebuilt event is
 * passed on unchanged.
 */
package org.d2m2.components.propertiespanel.model;

import java.util.ArrayList;

import org.d2m2.components.general.model.ExtraModel;
import org.d2m2.components.general.model.ExtraModelEvent;
import org.d2m2.components.general.model.ExtraModelListener;

public class PropertiesModel implements ExtraModelListener {

	private ArrayList<GroupModel> groups;

	private ArrayList<ExtraModelListener> listeners;

	public PropertiesModel() {
		groups = new ArrayList<>();
		listeners = new ArrayList<>();
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int indexOf(GroupModel group) {
		return groups.indexOf(group);
	}

	public GroupModel getGroup(int index) {
		return groups.get(index);
	}

	public GroupModel getGroup(String name) {
		for (GroupModel g : groups) {
			if (g.getName().equals(name)) {
				return g;
			}
		}
		return null;
	}

	public void addGroup(GroupModel group) {
		groups.add(group);
		group.addListener(this);
	}

	public void addGroup(String name) {
		GroupModel pg = new GroupModel(name);
		addGroup(pg);
	}

	public void addProperty(GroupModel group, ExtraModel property) {
		group.addProperty(property);
		// This check runs after the property is added, so a group not yet held gets registered
		// once. The test relies on equals, and a group already held is not added again.
		if (!groups.contains(group)) {
			addGroup(group);
		}
	}

	@Override
	public void valueChanged(ExtraModelEvent evt) {
		for (ExtraModelListener pl : listeners) {
			pl.valueChanged(evt);
		}
	}

	public void addListener(ExtraModelListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ExtraModelListener listener) {
		listeners.remove(listener);
	}

}
