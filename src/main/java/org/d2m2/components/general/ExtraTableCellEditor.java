package org.d2m2.components.general;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor over one of the library's controls. The text field gives back a String, the
 * check box a Boolean and the combo box its selected item; picking in the combo box or clicking
 * the check box ends the edit at once.
 */
public class ExtraTableCellEditor extends AbstractCellEditor implements TableCellEditor {

	private ExtraComboBox comboBox = null;
	private ExtraCheckBox checkBox = null;
	private ExtraTextField textField = null;

	/**
	 * Set while a cell's value is loaded, so the combo box's own selection does not end the edit.
	 */
	private boolean loading = false;

	/**
	 * Ends the edit as soon as a pick or a click changes the control's state.
	 */
	private ItemListener stopListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (!loading) {
				stopCellEditing();
			}
		}
	};

	public ExtraTableCellEditor(JTable table, ExtraComboBox comboBox) {
		this.comboBox = comboBox;
		comboBox.addItemListener(stopListener);
	}

	public ExtraTableCellEditor(JTable table, ExtraCheckBox checkBox) {
		this.checkBox = checkBox;
		checkBox.addItemListener(stopListener);
	}

	/**
	 * The text field gets no stop listener, so typing does not end the edit.
	 */
	public ExtraTableCellEditor(JTable table, ExtraTextField textField) {
		this.textField = textField;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Without this flag, setSelectedItem could fire an item event and end the edit before the
		// control is shown.
		loading = true;
		try {
			if (comboBox != null) {
				comboBox.setSelectedItem(value);
				return comboBox;
			} else if (checkBox != null) {
				// Null or any non-Boolean value shows unchecked.
				checkBox.setSelected(Boolean.TRUE.equals(value));
				return checkBox;
			} else {
				textField.setValue(value);
				return textField;
			}
		} finally {
			// Reset even when loading throws, or later picks would never end the edit.
			loading = false;
		}
	}

	@Override
	public Object getCellEditorValue() {
		if (comboBox != null) {
			return comboBox.getSelectedItem();
		} else if (checkBox != null) {
			return checkBox.isSelected();
		} else {
			return textField.getValueExtraSilent();
		}
	}
}
