/*
 * Drives a properties panel and its model over a small bean: a text model and a colour model go in
 * group First, and a check box model goes in group Second. The properties helper adds the three
 * models to their groups and then attaches the event recorder. One check shows the panel and works
 * it with the mouse and keys through Gui. The other sets model values directly. Both read the bean
 * field that changed and check that each event names the group as its source, and windows are
 * closed after each check.
 */
package org.d2m2.components.propertiespanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JToolBar;

import org.d2m2.components.Gui;
import org.d2m2.components.general.ExtraTextField;
import org.d2m2.components.general.model.ColorComboBoxModel;
import org.d2m2.components.general.model.ExtraCheckBoxModel;
import org.d2m2.components.general.model.ExtraModelEvent;
import org.d2m2.components.general.model.ExtraTextFieldModel;
import org.d2m2.components.propertiespanel.model.GroupModel;
import org.d2m2.components.propertiespanel.model.PropertiesModel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PropertiesPanelTest {

	/**
	 * The models are bound to these fields by the names passed to their constructors, so the
	 * checks read the fields directly to see what was written.
	 */
	static class Bean {
		String name = "x";
		boolean done = false;
		java.awt.Color colour = java.awt.Color.RED;
	}

	private Bean bean = new Bean();
	private GroupModel first = new GroupModel("First");
	private GroupModel second = new GroupModel("Second");
	private ExtraTextFieldModel name = new ExtraTextFieldModel(bean, "name");
	private ExtraCheckBoxModel done = new ExtraCheckBoxModel(bean, "done");
	private PropertiesModel properties = new PropertiesModel();
	private ArrayList<ExtraModelEvent> events = new ArrayList<ExtraModelEvent>();

	PropertiesModel properties() {
		properties.addProperty(first, name);
		properties.addProperty(first, new ColorComboBoxModel(bean, "colour"));
		properties.addProperty(second, done);
		// The listener is attached last, so the list holds only the events sent after the groups
		// are filled.
		properties.addListener(events::add);
		return properties;
	}

	@AfterEach
	void close() {
		Gui.disposeAll();
	}

	@Test
	void panelShowsGroupsThatCollapseExpandAndShareOneDivider() {
		PropertiesPanel panel = new PropertiesPanel();
		panel.setPropertiesModel(properties());
		Gui.show(panel);
		GroupsView view = Gui.find(panel, GroupsView.class);
		GroupView one = (GroupView) view.getComponent(0);
		GroupView two = (GroupView) view.getComponent(1);
		assertEquals(2, view.getComponentCount());

		Gui.click(Gui.find(one, ExtraTextField.class));
		// END puts the caret after x, so typing y gives xy, and the Enter then lets the value
		// reach the bean.
		Gui.keys(KeyEvent.VK_END);
		Gui.type("y\n");
		assertEquals("xy", bean.name);
		assertSame(first, events.get(0).getSource());

		JToolBar toolBar = Gui.find(panel, JToolBar.class);
		// The first tool bar button collapses every group and the second expands them all, which
		// is read from each group's split pane visibility.
		Gui.click(toolBar.getComponent(0));
		assertFalse(one.getSplitPane().isVisible() || two.getSplitPane().isVisible());
		Gui.click(toolBar.getComponent(1));
		assertTrue(one.getSplitPane().isVisible() && two.getSplitPane().isVisible());

		// Moving the second group's divider also moves the first group's, since both report the
		// same location.
		Gui.onEdt(() -> two.getSplitPane().setDividerLocation(190));
		assertEquals(190, one.getSplitPane().getDividerLocation());
	}

	@Test
	void groupsForwardEachRealChangeWithTheGroupAsSource() {
		properties();

		done.setValue(true);
		// This repeats true and sends nothing, so only two events remain: one from done under
		// Second, then one from name under First.
		done.setValue(true);
		name.setValue("z");

		assertEquals(2, events.size(), "setting an equal value tells nothing");
		ExtraModelEvent event = events.get(0);
		assertSame(second, event.getSource());
		assertSame(done, event.getItem());
		assertEquals(false, event.getOldValue());
		assertEquals(true, event.getNewValue());
		assertSame(first, events.get(1).getSource());
		assertEquals(true, bean.done);
	}
}
