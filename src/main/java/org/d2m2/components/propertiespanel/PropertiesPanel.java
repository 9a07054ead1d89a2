/*
 * Wraps a GroupsView in a scroll pane under a toolbar whose two buttons collapse or expand every
 * group. The panel starts with an empty PropertiesModel, and setPropertiesModel stores a new model
 * and rebuilds the view from it.
 */
package org.d2m2.components.propertiespanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.d2m2.components.propertiespanel.model.PropertiesModel;
import org.d2m2.etc.Componentz;

public class PropertiesPanel extends JPanel {

	/**
	 * The static block below runs at class initialization, before any instance field initializer,
	 * so both icons are already loaded when these actions are built.
	 */
	private ExpandAction expandAction = new ExpandAction("", expandIcon);
	private CollapseAction collapseAction = new CollapseAction("", collapseIcon);

	private static ImageIcon expandIcon = null;
	private static ImageIcon collapseIcon = null;
	static {
		expandIcon = new ImageIcon(PropertiesPanel.class.getResource("resources/icons/expand_grey.png"));
		collapseIcon = new ImageIcon(PropertiesPanel.class.getResource("resources/icons/collapse_grey.png"));
	}

	private GroupsView view = new GroupsView();
	private PropertiesModel model = new PropertiesModel();

	public PropertiesPanel() {
		initComponents();
		// Must follow initComponents, which creates the toolbar and buttons this step configures.
		initNorthToolBar();
		scrollPane.setViewportView(view);
		view.setPropertiesModel(model);
	}

	private void initNorthToolBar() {
		// setAction takes the button's text and icon from the action, so the empty action name
		// replaces the Collapse/Expand text and each button shows only its grey icon.
		collapseButton.setAction(collapseAction);
		expandButton.setAction(expandAction);
		Componentz.setDefaultButtons(northToolBar);
	}

	public void setPropertiesModel(PropertiesModel model) {
		this.model = model;
		view.setPropertiesModel(model);
	}

	public void setToolBarVisible(boolean visible) {
		northToolBar.setVisible(visible);
	}

	private void initComponents() {
		northToolBar = new JToolBar();
		collapseButton = new JButton();
		expandButton = new JButton();
		scrollPane = new JScrollPane();

		setName("Form");
		setLayout(new BorderLayout());

		northToolBar.setRollover(true);
		northToolBar.setName("northToolBar");

		collapseButton.setText("Collapse");
		collapseButton.setFocusable(false);
		collapseButton.setHorizontalTextPosition(SwingConstants.CENTER);
		collapseButton.setName("collapseButton");
		collapseButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		northToolBar.add(collapseButton);

		expandButton.setText("Expand");
		expandButton.setFocusable(false);
		expandButton.setHorizontalTextPosition(SwingConstants.CENTER);
		expandButton.setName("expandButton");
		expandButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		northToolBar.add(expandButton);

		add(northToolBar, BorderLayout.NORTH);

		scrollPane.setName("scrollPane");
		add(scrollPane, BorderLayout.CENTER);
	}

	private JButton collapseButton;
	private JButton expandButton;
	private JToolBar northToolBar;
	private JScrollPane scrollPane;

	/**
	 * An inner class so that it can reach the enclosing panel's view. It acts on whatever groups
	 * the view holds at the moment of the click.
	 */
	public class ExpandAction extends AbstractAction {

		public ExpandAction(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			view.expandGroups();
		}

	}

	public class CollapseAction extends AbstractAction {

		public CollapseAction(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			view.collapseGroups();
		}

	}

}
