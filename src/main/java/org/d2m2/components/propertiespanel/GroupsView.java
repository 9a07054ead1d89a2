/*
 * Stacks one GroupView per group of a PropertiesModel vertically and holds the state the groups
 * share: the row-shading flag that is toggled as rows are added, and a common divider position
 * that it pushes to each group.
 */
package org.d2m2.components.propertiespanel;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.d2m2.components.propertiespanel.model.PropertiesModel;

public class GroupsView extends JPanel {

	/**
	 * Divider position used when no group exists yet to copy one from.
	 */
	public static int DIVIDER_LOCATION = 125;
	private boolean highlight = false;

	public GroupsView() {
		initComponents();
	}

	/**
	 * Rebuilds all groups, keeping the divider where the first existing group had it and
	 * restarting row shading. The panel is hidden during the rebuild and shown again afterwards.
	 */
	public void setPropertiesModel(PropertiesModel model) {
		highlight = false;
		this.setVisible(false);
		int dl = DIVIDER_LOCATION;
		for (Component c : this.getComponents()) {
			if (c instanceof GroupView) {
				GroupView g = (GroupView) c;
				dl = g.getSplitPane().getDividerLocation();
				break;
			}
		}
		this.removeAll();
		for (int i = 0; i < model.getGroupCount(); i++) {
			GroupView pg = new GroupView(this, model.getGroup(i));
			this.add(pg);
		}
		this.setDividerLocation(dl);
		this.setVisible(true);
	}

	public void setDividerLocation(int location) {
		for (Component c : this.getComponents()) {
			if (c instanceof GroupView) {
				GroupView g = (GroupView) c;
				g.setDividerLocation(location);
			}
		}
	}

	public boolean isHighlight() {
		return highlight;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	public void collapseGroups() {
		for (Component c : this.getComponents()) {
			if (c instanceof GroupView) {
				GroupView g = (GroupView) c;
				g.collapse();
			}
		}
	}

	public void expandGroups() {
		for (Component c : this.getComponents()) {
			if (c instanceof GroupView) {
				GroupView g = (GroupView) c;
				g.expand();
			}
		}
	}

	private void initComponents() {
		setName("Form");
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
	}

}
