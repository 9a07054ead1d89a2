/*
 * Renders table cells with one shared component, either a text field or a check box chosen at
 * construction, restyled for each cell. Boolean values go to the check box and all others to the
 * text field, so values must match that component. Selected cells take the table's selection
 * colors. Other rows alternate between two colors that are read from UIManager once, when the
 * class loads.
 */
package org.d2m2.components.general;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class ExtraTableCellRenderer implements TableCellRenderer, Serializable {

	private static Color bgColor = Color.WHITE;
	private static Color altBgColor = Color.WHITE;
	private static Color fgColor = Color.WHITE;
	static {
		bgColor = UIManager.getColor("Table.background");
		altBgColor = UIManager.getColor("Table.alternateRowColor");
		fgColor = UIManager.getColor("Table.foreground");
	}
	
	private JComponent rendererComponent = null;

	public ExtraTableCellRenderer(ExtraTextField textField) {
		rendererComponent = textField;
		textField.setOpaque(true);
		// A 6 px left inset keeps the content off the cell's edge.
		rendererComponent.setBorder(new EmptyBorder(0, 6, 0, 0));
	}

	public ExtraTableCellRenderer(ExtraCheckBox checkBox) {
		rendererComponent = checkBox;
		checkBox.setOpaque(true);
		rendererComponent.setBorder(new EmptyBorder(0, 6, 0, 0));
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table,
												   Object value,
												   boolean isSelected,
												   boolean hasFocus,
												   int row,
												   int column) {

		if (value instanceof Boolean) {
			((ExtraCheckBox) rendererComponent).setSelected((Boolean) value);
		} else {
			((ExtraTextField) rendererComponent).setValue(value);
		}
		
		if (isSelected) {
			rendererComponent.setBackground(table.getSelectionBackground());
			rendererComponent.setForeground(table.getSelectionForeground());
		} else {
			// Even rows 0, 2, 4 get the alternate color; odd rows 1, 3 get the plain background.
			if (row % 2 == 0) {
				/* alternate row color */
				rendererComponent.setBackground(altBgColor);
				rendererComponent.setForeground(fgColor);
			} else {
				rendererComponent.setBackground(bgColor);
				rendererComponent.setForeground(fgColor);
			}
		}

		rendererComponent.setFont(Constantz.FONT);
		
		return rendererComponent;
	}

}
