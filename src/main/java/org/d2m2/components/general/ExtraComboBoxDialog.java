package org.d2m2.components.general;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.d2m2.etc.Componentz;

/**
 * Shown at once by its constructor and hidden when focus is lost or an item is pressed; it is
 * never disposed here, but by its combo box when the next one opens.
 */
public class ExtraComboBoxDialog extends JDialog {

	/*
     * 
     * popup dialog listing the items of 'ExtraComboBox'
     * shown right below it
     * it hides when it loses focus or an item is selected
     *  
     */
	
	private ExtraComboBox comboBox = null;

	private JList list = new JList();
	
	public ExtraComboBoxDialog(Window owner, ExtraComboBox comboBox) {
		super(owner);
		
		this.comboBox = comboBox;

		list.setListData(comboBox.getItems());
		// getSelectedItem may return typed text not in the list, in which case nothing gets
		// selected.
		if (comboBox.getSelectedItem() != null) {
			list.setSelectedValue(comboBox.getSelectedItem(), true);			
		}

		setLayout(new BorderLayout());
		add(new JScrollPane(list), BorderLayout.CENTER);

		Point cpt = comboBox.getLocationOnScreen();
		Dimension cdm = comboBox.getSize();
		
		Dimension dm = getPreferredSize();
		dm.width = cdm.width;
		// For example, a 24 px tall combo with 10 rows gives a 240 px dialog.
		dm.height = cdm.height * ExtraComboBox.DROPDOWN_ROWS;
		setPreferredSize(dm);
		
		setLocation(cpt.x, cpt.y + cdm.height);

		// Must come before pack, which makes the window displayable; after that setUndecorated
		// throws.
		setUndecorated(true);
		
		pack();

		initHandlers();

		Componentz.setFont(this, Constantz.FONT);
		
		setVisible(true);
	}

	private void initHandlers() {
		list.addMouseMotionListener(new MouseAdapter() {
			
			@Override
			public void mouseMoved(MouseEvent evt) {
				list.setSelectedIndex(list.locationToIndex(evt.getPoint()));
			}

		});
		
		list.addMouseWheelListener(new MouseAdapter() {
			
			@Override
			public void mouseWheelMoved(MouseWheelEvent evt) {
				// Wraps at both ends; from no selection (-1), one step down gives index 0.
				int i = list.getSelectedIndex() + evt.getWheelRotation();				
				if (i >= 0 && i < list.getModel().getSize()) {
					list.setSelectedIndex(i);
				} else if (i < 0) {
					list.setSelectedIndex(list.getModel().getSize() - 1);
				} else if (i >= list.getModel().getSize()) {
					list.setSelectedIndex(0);
				}

				// An empty list has no row to show, and nothing scrolls.
				list.ensureIndexIsVisible(list.getSelectedIndex());
			}

		});

		list.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mousePressed(MouseEvent evt) {
				// Uses the value selected by mouse hover, which may be null if the list is empty;
				// setSelectedItem ignores null.
				comboBox.setSelectedItem(list.getSelectedValue());
				setVisible(false);
			}

		});

		addWindowFocusListener(new WindowAdapter() {

			@Override
			public void windowLostFocus(WindowEvent e) {
				setVisible(false);
			}

		});
	}

}
