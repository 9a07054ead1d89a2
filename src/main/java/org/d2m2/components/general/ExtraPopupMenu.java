package org.d2m2.components.general;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

/**
 * Cut and Paste follow the editable flag while Copy and Select All stay enabled; actions come from
 * the given component's ActionMap.
 */
public class ExtraPopupMenu extends JPopupMenu {

	/*
	 * 
	 * Popup menu
	 * has four items "Cut" "Copy" "Paste" and "Select All"
	 * which invoke text manipulation action on in focus 'JTextComponent'
	 * 'Cut' and 'Paste' are disabled when editable property is off
	 * while 'Copy' and 'Select All' are not
	 * 
	 * it should be attached to text field as a 'ComponentPopupMenu' 
	 *  
	 */
	
	private JMenuItem cutMenuItem = null;
	private JMenuItem copyMenuItem = null;
	private JMenuItem pasteMenuItem = null;
	private JMenuItem selectAllMenuItem = null;
	
	public ExtraPopupMenu(ActionMap am) {
		super();

		// Key names from DefaultEditorKit; an ActionMap without them yields null and an item
		// without an action.
		cutMenuItem = new JMenuItem(am.get(DefaultEditorKit.cutAction));
		cutMenuItem.setText("Cut");
		cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		add(cutMenuItem);

		copyMenuItem = new JMenuItem(am.get(DefaultEditorKit.copyAction));
		copyMenuItem.setText("Copy");
		copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		add(copyMenuItem);

		pasteMenuItem = new JMenuItem(am.get(DefaultEditorKit.pasteAction));
		pasteMenuItem.setText("Paste");
		pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
		add(pasteMenuItem);
		
		add(new JSeparator());
		
		selectAllMenuItem = new JMenuItem(am.get(DefaultEditorKit.selectAllAction));
		selectAllMenuItem.setText("Select All");
		selectAllMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
		add(selectAllMenuItem);
	}

	public void setComponentEditable(boolean editable) {
		cutMenuItem.setEnabled(editable);
		pasteMenuItem.setEnabled(editable);
	}

}
