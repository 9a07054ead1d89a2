/*
 * Draws and edits ExtraItem tree nodes as one shared panel holding a check box and a borderless
 * text field, and reports user changes to NodeEditListener instances. The renderer and editor
 * paths both load the current node into the same components and record the loaded check state and
 * text as a baseline. isCheckedEdited and isNameEdited compare the components with that baseline,
 * fire a listener call on a difference, then move the baseline. Values that are not ExtraItem fall
 * back to a DefaultTreeCellRenderer or a fresh DefaultTreeCellEditor.
 */
package org.d2m2.components.treepanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

import org.d2m2.components.general.Constantz;
import org.d2m2.components.general.ExtraCheckBox;
import org.d2m2.components.general.ExtraTextField;
import org.d2m2.core.ExtraItem;

public class ExtraTreeCellRendererEditor implements TreeCellRenderer, TreeCellEditor {

	private JPanel panel = new JPanel();
	
	private ExtraCheckBox checkBox = new ExtraCheckBox();
	/**
	 * Check state last loaded or reported; a difference from the box means the user toggled it.
	 */
	private boolean checkBoxChecked = false;
	
	private ExtraTextField textField = new ExtraTextField();
	/**
	 * Text last loaded or reported, used the same way as checkBoxChecked but for the name.
	 */
	private String textFieldText = "";
	
	/**
	 * True only while a node is being loaded into the components; getCellEditorValue skips its
	 * change checks then.
	 */
	private boolean silent = false;
	
	DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();

	private Color bgSelectionColor;
	private Color bgNonSelectionColor;
	
	protected ArrayList<CellEditorListener> editorListeners = new ArrayList<CellEditorListener>();
	/**
	 * Node most recently loaded by either the render or the edit path, so it is the node change
	 * events are reported for.
	 */
	protected transient ExtraItem node = null;
	
	public interface NodeEditListener{
		public void checkedEdited(ExtraItem node, boolean visibilite);
		public void nameEdited(ExtraItem node, String name);
	}
	protected ArrayList<NodeEditListener> nodeEditListeners = new ArrayList<NodeEditListener>();
	
	
	
	public ExtraTreeCellRendererEditor(){
		panel.setOpaque(true);
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		// Row height is the font's line height plus 4 pixels. It is applied to both children's
		// preferred and maximum heights so the row stays one line tall.
		int h = panel.getFontMetrics(Constantz.FONT).getHeight()+4;
		
		
		checkBox.setOpaque(false);
		Dimension dm = checkBox.getMaximumSize();
		dm.height = h;
		checkBox.setMaximumSize(dm);
		dm = checkBox.getPreferredSize();
		dm.height = h;
		checkBox.setPreferredSize(dm);
		checkBox.setFont(Constantz.FONT);
		checkBox.setBorder(BorderFactory.createEmptyBorder());
		checkBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		checkBox.setAlignmentY(Component.CENTER_ALIGNMENT);
		checkBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				isCheckedEdited();
			}
		});
		panel.add(checkBox);
		
		textField.setOpaque(false);
		dm = textField.getMaximumSize();
		dm.height = h;
		// Unbounded maximum width lets the line-axis BoxLayout stretch the text field over the
		// rest of the row after the check box.
		dm.width = Integer.MAX_VALUE;
		textField.setMaximumSize(dm);
		dm = textField.getPreferredSize();
		dm.height = h;
		textField.setPreferredSize(dm);
		textField.setFont(Constantz.FONT);
		textField.setBorder(BorderFactory.createEmptyBorder());
		textField.setAlignmentX(Component.LEFT_ALIGNMENT);
		textField.setAlignmentY(Component.CENTER_ALIGNMENT);
		textField.setHorizontalAlignment(SwingConstants.LEFT);
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter reports the name at once without stopping editing; the baseline update in
				// isNameEdited keeps getCellEditorValue from reporting the same name again.
				if(e.getKeyCode()==KeyEvent.VK_ENTER){
					isNameEdited();
				}
			}
		});
		panel.add(textField);
		
		
		panel.setBorder(BorderFactory.createEmptyBorder());
		
		// Selection colours are read once from the default renderer, so both paths paint with the
		// colours it had at construction.
		bgSelectionColor = defaultRenderer.getBackgroundSelectionColor();
		bgNonSelectionColor = defaultRenderer.getBackgroundNonSelectionColor();
		
		
	}
	
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		Component returnValue = null;
		if ((value != null) && (value instanceof ExtraItem)) {
			silent = true;
			node = (ExtraItem)value;
			
			checkBox.setSelected(node.isChecked());
			checkBoxChecked = checkBox.isSelected();
			
			textField.setFont(Constantz.FONT);
			textField.setText(node.getName());
			textFieldText = textField.getText();
			// Column count follows the name length, e.g. "Layer" gives 5 columns.
			textField.setColumns(node.getName().length());
			// Until the tree is shown the panel is never validated, so its layout must be told here
			// that the width changed.
			panel.invalidate();
			
			//si l'item est selectionné, selection sur tt
			if(selected){
				panel.setBackground(bgSelectionColor);
				textField.setBackground(bgSelectionColor);
				textField.setForeground(Color.WHITE);
			}
			else{
				panel.setBackground(bgNonSelectionColor);
				textField.setBackground(bgNonSelectionColor);
				textField.setForeground(Color.BLACK);
			}
			panel.setEnabled(tree.isEnabled());
			returnValue = panel;
			silent = false;
		}
		// Reached only for values that are not ExtraItem.
		if (returnValue == null) {
			returnValue = defaultRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
		return returnValue;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
		Component returnValue = null;
		if ((value != null) && (value instanceof ExtraItem)) {
			silent = true;
			node = (ExtraItem)value;
			
			checkBox.setSelected(node.isChecked());
			checkBoxChecked = checkBox.isSelected();
			
			textField.setFont(Constantz.FONT);
			textField.setText(node.getName());
			textFieldText = textField.getText();
			// One column more than the rendered row, so the editor's size differs from the row's:
			// the tree then measures the row again from the renderer when editing ends, and a name
			// changed in place is drawn in full.
			textField.setColumns(node.getName().length()+1);
			// Until the tree is shown the panel is never validated, so its layout must be told here
			// that the width changed.
			panel.invalidate();
			
			// The editor always paints as selected, whatever the selected argument says.
			panel.setBackground(bgSelectionColor);
			textField.setBackground(bgSelectionColor);
			textField.setForeground(Color.WHITE);
			textField.setSelectionColor(new Color(0,0,128));
			panel.setEnabled(tree.isEnabled());
			returnValue = panel;
			silent = false;
		}
		if (returnValue == null) {
			// A new DefaultTreeCellEditor is built on each call for values that are not ExtraItem.
			returnValue = (new DefaultTreeCellEditor(tree, defaultRenderer)).getTreeCellEditorComponent(tree, value, selected, expanded, leaf, row);
		}
		return returnValue;
	}

	
	// editor listeners
	@Override
	public void addCellEditorListener(CellEditorListener l) {
		editorListeners.add(l);
	}
	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		editorListeners.remove(l);
	}
	
	// cell editor
	@Override
	public boolean isCellEditable(EventObject anEvent) {
		// A mouse event starts editing from a single click; any other event, or a null one, starts
		// it at once.
		if (anEvent instanceof MouseEvent) {
			return ((MouseEvent)anEvent).getClickCount() >= 1;
		}
		return true;
	}
	@Override
	public Object getCellEditorValue() {
		// Reports pending check and name changes, then hands back the node itself rather than a
		// new value; the checks are skipped while a load is in progress.
		if(node!=null&&!silent){
			//on teste le check et le nom
			isCheckedEdited();
			isNameEdited();
		}
		return node;
	}
	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}
	@Override
	public void cancelCellEditing() {
		fireEditingCanceled();
	}
	@Override
	public boolean stopCellEditing() {
		// Always succeeds; listeners are told editing stopped and may then ask getCellEditorValue
		// for the node.
		fireEditingStopped();
		return true;
	}
	
	// editor events
	protected void fireEditingStopped() {
		for(CellEditorListener l : editorListeners){
			// A separate ChangeEvent with this object as source is created for each listener.
			l.editingStopped(new ChangeEvent(this));
		}
	}
	protected void fireEditingCanceled() {
		for(CellEditorListener l : editorListeners){
			l.editingCanceled(new ChangeEvent(this));
		}
	}
	
	
	//les events
	public void addNodeEditListener(NodeEditListener l){
		nodeEditListeners.add(l);
	}
	public void removeNodeEditListener(NodeEditListener l){
		nodeEditListeners.remove(l);
	}
	protected void fireVisibilityEdited(ExtraItem node, boolean value){
		for(NodeEditListener l : nodeEditListeners){
			l.checkedEdited(node, value);
		}
	}
	protected void fireNameEdited(ExtraItem node, String value){
		for(NodeEditListener l : nodeEditListeners){
			l.nameEdited(node, value);
		}
	}
	
	
	//la visibilité a changé
	public boolean isCheckedEdited(){
		// Example: the node loads unchecked (false) and the user ticks the box. The values differ,
		// so listeners get true and the baseline becomes true, and a later call returns false.
		if(node!=null&&checkBoxChecked!=checkBox.isSelected()){
			//on a bien un changement
			this.fireVisibilityEdited(node, checkBox.isSelected());
			checkBoxChecked = checkBox.isSelected();
			return true;
		}
		return false;
	}
	
	
	
	//le nom a changé
	public boolean isNameEdited(){
		// Compares with equals, so retyping the same text reports nothing.
		if(node!=null&&!textFieldText.equals(textField.getText())){
			//on a bien un changement
			this.fireNameEdited(node, textField.getText());
			textFieldText = textField.getText();
			return true;
		}
		return false;
	}
	
}
