/*
 * Shows one titled group of properties as two columns, names on the left and value components on
 * the right, inside a split pane whose divider is kept in step with every other group through the
 * owning GroupsView. The constructor adds one name/value row per property of the GroupModel, and
 * each row's two cells get the same height so the separate BoxLayout columns line up. Clicking the
 * title toggles the split pane and swaps the expand/collapse icon. Row shading and divider
 * position live on GroupsView, so shading alternates across group boundaries and a divider drag in
 * one group moves them all.
 */
package org.d2m2.components.propertiespanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import org.d2m2.components.general.Constantz;
import org.d2m2.components.general.ExtraTextArea;
import org.d2m2.components.general.TableComboBox;
import org.d2m2.components.general.model.ExtraModel;
import org.d2m2.components.general.model.ExtraTextAreaModel;
import org.d2m2.components.propertiespanel.model.GroupModel;

/**
 *
 * @see GroupsView
 */
public class GroupView extends JPanel {

	/**
	 * True only while setDividerLocation applies a position handed down from GroupsView, so the
	 * listener below does not broadcast that position back to every group again.
	 */
	private boolean silent = false;
	private GroupsView groupsView;
	private static ImageIcon expandIcon = null;
	private static ImageIcon collapseIcon = null;
	static {
		// Both icons are resolved relative to TableComboBox's package rather than this class, and
		// are shared by all instances.
		expandIcon = new ImageIcon(TableComboBox.class.getResource("resources/icons/expand.png"));
		collapseIcon = new ImageIcon(TableComboBox.class.getResource("resources/icons/collapse.png"));
	}

	public GroupView(GroupsView groupsView, GroupModel group) {
		initComponents();
		this.groupsView = groupsView;

		// Calls the JPanel version directly, skipping the row-resizing override, and copies the
		// font to the three subcomponents by hand.
		super.setFont(Constantz.FONT);
		titleLabel.setFont(getFont());
		namePanel.setFont(getFont());
		valuePanel.setFont(getFont());

		// Propagate divider moves to all groups, unless the move came from the groups view itself
		splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (!silent) {
					GroupView.this.groupsView.setDividerLocation((Integer) evt.getNewValue());
				}
			}
		});

		for (int i = 0; i < group.getPropertyCount(); i++) {
			addProperty(group.getProperty(i));
		}

		// The title is a bold copy of the panel font with the same face and size.
		titleLabel.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
		titleLabel.setText(group.getName());
		setTitleLabelIcon();
	}

	public void setTitleLabelVisible(boolean visible) {
		titleLabel.setVisible(visible);
	}

	/**
	 * Both branches cap the maximum height at the preferred height. BorderLayout leaves the hidden
	 * split pane out of the preferred size, so a collapsed group is only as tall as its title and
	 * the vertical BoxLayout in GroupsView does not stretch it into spare space.
	 */
	private void setTitleLabelIcon() {
		if (splitPane.isVisible()) {
			titleLabel.setIcon(collapseIcon);
			Dimension max = getMaximumSize();
			Dimension prf = getPreferredSize();
			max.height = prf.height;
			setMaximumSize(max);
		} else {
			titleLabel.setIcon(expandIcon);
			Dimension max = getMaximumSize();
			Dimension prf = getPreferredSize();
			max.height = prf.height;
			setMaximumSize(max);
		}
	}

	/**
	 * Appends one row: a name cell to namePanel and the property's own component to valuePanel, at
	 * the same index in each column. Each call first flips the shared highlight flag, so after
	 * GroupsView resets it to false, rows 1, 2 and 3 get true, false, true, that is grid,
	 * background, grid colour.
	 */
	public void addProperty(ExtraModel property) {
		namePanel.setVisible(false);
		valuePanel.setVisible(false);

		groupsView.setHighlight(!groupsView.isHighlight());

		// Row height is the font height plus 4 pixels, tripled for text-area properties: a 16
		// pixel font gives 20, or 60 for a text area. Both cells get this height as their maximum
		// and preferred height, which keeps the two columns aligned.
		int h = getFontMetrics(getFont()).getHeight() + 4;
		if (property instanceof ExtraTextAreaModel)
			h *= 3;

		NameField nameField = new NameField(property.getName());
		// An empty hint gives no tooltip at all rather than an empty one.
		nameField.setToolTipText(property.getHint().isEmpty() ? null : property.getHint());
		Dimension dm = nameField.getMaximumSize();
		dm.height = h;
		nameField.setMaximumSize(dm);
		dm = nameField.getPreferredSize();
		dm.height = h;
		nameField.setPreferredSize(dm);
		nameField.setFont(this.getFont());
		nameField.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		nameField.setAlignmentX(Component.LEFT_ALIGNMENT);
		nameField.setEditable(false);
		if (groupsView.isHighlight())
			nameField.setBackground(Constantz.GRID_COLOR);
		else
			nameField.setBackground(Constantz.BACKGROUND_COLOR);
		namePanel.add(nameField);

		JComponent valueField = property.getComponent();

		dm = valueField.getMaximumSize();
		dm.height = h;
		valueField.setMaximumSize(dm);
		dm = valueField.getPreferredSize();
		dm.height = h;
		valueField.setPreferredSize(dm);
		valueField.setFont(this.getFont());
		valueField.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		valueField.setAlignmentX(Component.LEFT_ALIGNMENT);
		valuePanel.add(valueField);

		// Links the pair so setFont can reach and resize the value cell while walking the name
		// column.
		nameField.setValueField(valueField);

		namePanel.setVisible(true);
		valuePanel.setVisible(true);
	}

	public JSplitPane getSplitPane() {
		return splitPane;
	}

	public void setDividerLocation(int location) {
		// JSplitPane fires the divider property change synchronously inside setDividerLocation, so
		// the listener sees silent as true before it is cleared.
		silent = true;
		splitPane.setDividerLocation(location);
		silent = false;
	}

	/**
	 * Repeats the row sizing of addProperty for every existing row with the new font. The null
	 * check skips all of it when the method runs before initComponents has created the panels, for
	 * example during JPanel construction.
	 */
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		if (namePanel == null || valuePanel == null)
			return;
		titleLabel.setFont(font);
		namePanel.setFont(font);
		valuePanel.setFont(font);
		for (Component c : namePanel.getComponents()) {
			if (!(c instanceof NameField))
				continue;
			NameField nameField = (NameField) c;
			JComponent valueField = nameField.getValueField();
			nameField.setFont(font);
			valueField.setFont(font);
			int h = getFontMetrics(getFont()).getHeight() + 4;
			// Here text-area rows are recognised by the value component's class, whereas
			// addProperty checks the property model's class.
			if (valueField instanceof ExtraTextArea)
				h *= 3;
			Dimension dm = nameField.getMaximumSize();
			dm.height = h;
			nameField.setMaximumSize(dm);
			dm = nameField.getPreferredSize();
			dm.height = h;
			nameField.setPreferredSize(dm);

			dm = valueField.getMaximumSize();
			dm.height = h;
			valueField.setMaximumSize(dm);
			dm = valueField.getPreferredSize();
			dm.height = h;
			valueField.setPreferredSize(dm);
		}
		// After the rows are resized, each column and then the group itself cap their maximum
		// height at their preferred height so BoxLayout parents do not stretch them, and the
		// parent is laid out again.
		Dimension max = namePanel.getMaximumSize();
		Dimension prf = namePanel.getPreferredSize();
		max.height = prf.height;
		namePanel.setMaximumSize(max);
		namePanel.doLayout();
		namePanel.invalidate();
		max = valuePanel.getMaximumSize();
		prf = valuePanel.getPreferredSize();
		max.height = prf.height;
		valuePanel.setMaximumSize(max);
		valuePanel.doLayout();
		valuePanel.invalidate();
		max = getMaximumSize();
		prf = getPreferredSize();
		max.height = prf.height;
		setMaximumSize(max);
		Component p = getParent();
		if (p != null) {
			p.doLayout();
			p.invalidate();
		}
		this.doLayout();
	}

	private void initComponents() {
		titleLabel = new JLabel();
		splitPane = new JSplitPane();
		namePanel = new JPanel();
		valuePanel = new JPanel();
		setName("Form");
		setLayout(new BorderLayout());
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		titleLabel.setText("Title");
		titleLabel.setName("titleLabel");
		titleLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				titleLabelMouseClicked(evt);
			}
		});

		add(titleLabel, BorderLayout.NORTH);

		splitPane.setDividerSize(2);
		splitPane.setName("splitPane");
		namePanel.setName("namePanel");
		namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.PAGE_AXIS));
		splitPane.setLeftComponent(namePanel);

		valuePanel.setName("valuePanel");
		valuePanel.setLayout(new BoxLayout(valuePanel, BoxLayout.PAGE_AXIS));
		splitPane.setRightComponent(valuePanel);

		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * expand, collapse and a title click differ only in the visibility they set. Each needs the
	 * group to be inside a parent container, which is then laid out again.
	 */
	public void expand() {
		splitPane.setVisible(true);
		setTitleLabelIcon();
		Component c = getParent();
		c.doLayout();
		c.invalidate();
		this.doLayout();
	}

	public void collapse() {
		splitPane.setVisible(false);
		setTitleLabelIcon();
		Component c = getParent();
		c.doLayout();
		c.invalidate();
		this.doLayout();
	}

	private void titleLabelMouseClicked(MouseEvent evt) {
		splitPane.setVisible(!splitPane.isVisible());
		setTitleLabelIcon();
		Component c = getParent();
		c.doLayout();
		c.invalidate();
		this.doLayout();
	}

	private JPanel namePanel;
	private JSplitPane splitPane;
	private JLabel titleLabel;
	private JPanel valuePanel;
}
