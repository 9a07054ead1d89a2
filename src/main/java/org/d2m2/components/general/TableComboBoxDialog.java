/*
 * Shows a TableComboBox's items as a table in an undecorated window placed under the combo box,
 * and writes every table model change back to the combo box through setItems. The constructor's
 * order matters: initTable builds the model and per-column editors, initToolBar adds the row
 * buttons, the dialog is sized and packed, initPopupMenu and initHandlers attach the shared row
 * actions and listeners, and only after the dialog is shown are its position and column widths
 * adjusted, since both read the real on-screen geometry. InsertRowAction and RemoveRowAction act
 * on the shared table and are enabled or disabled by the selection listener according to the combo
 * box's locked rows. A focus listener hides the dialog once focus leaves for a window that is not
 * a dropdown opened from a cell editor.
 */
package org.d2m2.components.general;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.d2m2.components.general.model.ExtraComboBoxModel;
import org.d2m2.components.general.model.ExtraTextFieldModel;
import org.d2m2.components.propertiespanel.PropertiesPanel;
import org.d2m2.etc.Componentz;

public class TableComboBoxDialog extends JDialog {
    
    /**
     * Inserts one row built from copies of the combo box's column defaults, just below the
     * selected row or at the end when nothing is selected.
     */
    public class InsertRowAction extends AbstractAction {
        
        public InsertRowAction(String name, Icon icon) {
            
            super(name, icon);
            
        }
        
        public void actionPerformed(ActionEvent e) {
            
            // Stop editing.
            if (table.getCellEditor() != null) {
                // Committing the open editor first saves the typed value into its cell before the
                // insert shifts the rows below it.
                table.getCellEditor().stopCellEditing();
            }
            
            // Add row, taking into consideration the selected row index.
            int index = table.getSelectedRow();
            // Example: with row 2 selected the new row goes in at 3; with nothing selected in a
            // 5-row table, index becomes 5 and the row is appended.
            if (index == -1) {
                
                // No row is currently selected.
                index = table.getRowCount();
                
            } else {
                
                // A row is selected.
                index++;
                
            }
            ExtraTableModel m = (ExtraTableModel) table.getModel();
            // Cloning the array alone would leave every new row sharing the default objects, so
            // each element is copied too. A class that declares no clone method of its own, a null
            // default, or a failing call all land in the empty catch, and the element is kept as
            // it is.
            Object[] os = comboBox.getDefaults().clone();
            for (int i = 0; i < os.length; i++) {
                
                try {
                    
                    // Clone the object in the array, if possible.
                    Method cm = os[i].getClass().getDeclaredMethod("clone");
                    // The declared clone override may be protected, so access is opened for the
                    // call and closed again afterwards.
                    cm.setAccessible(true);
                    os[i] = cm.invoke(os[i]);
                    cm.setAccessible(false);
                    
                    
                } catch (Exception exc) { }
                
                
            }
            // The insert fires a model event, which the listener from initHandlers turns into a
            // setItems call on the combo box.
            m.insertRow(index, os);
            // Selecting the new row also re-runs the selection listener, so the two actions'
            // enabled state follows the new position.
            table.getSelectionModel().setSelectionInterval(index, index);
            table.scrollRectToVisible(new Rectangle( table.getCellRect(index, 0, true)));
            
        }
        
    }
    
    /**
     * Removes the selected row, or the last row when nothing is selected, and then selects the row
     * above it.
     */
    public class RemoveRowAction extends AbstractAction {
        
        public RemoveRowAction(String name, Icon icon) {
            
            super(name, icon);
            
        }
        
        public void actionPerformed(ActionEvent e) {
            
            // An empty table is left alone, so index never becomes -1 here.
            if (table.getRowCount() != 0) {
                
                // Stop editing.
                if (table.getCellEditor() != null) {
                    table.getCellEditor().stopCellEditing();
                }
                
                // Remove row, taking into consideration the selected row index.
                int index = table.getSelectedRow();
                // Example: with no selection in a 4-row table, index becomes 3 and the last row is
                // removed.
                if (index == -1) {
                    
                    // No row is currently selected.
                    index = table.getRowCount() - 1;
                    
                }
                ExtraTableModel m = (ExtraTableModel) table.getModel();
                m.removeRow(index);
                // Example: removing row 3 toggles cell (2, 0) into the selection. After removing
                // row 0 no row above exists, and this code selects nothing.
                if (index - 1 >= 0) {
                    
                    table.changeSelection(index - 1, 0, true, false);
                    
                }
                
            }
            
        }
        
    }
    /**
     * Both icons are set by the static block at the end of the class, which runs before any
     * instance exists, so the action field initializers below already receive loaded icons.
     */
    private static ImageIcon insertRowIcon;
    private static ImageIcon removeRowIcon;
    /**
     * Supplies the items, titles, defaults and per-column settings read throughout, and receives
     * every edit back through setItems.
     */
    private TableComboBox comboBox;
    
    private JTable table;
    /**
     * The same action objects back both the toolbar buttons and the popup menu items, so enabling
     * or disabling one changes both.
     */
    private InsertRowAction insertRowAction = new InsertRowAction("Insert Row", insertRowIcon);
    
    private RemoveRowAction removeRowAction = new RemoveRowAction("Remove Row", removeRowIcon);
    
    /**
     * The combo box must already be showing on screen, because its screen location is read to
     * place the dialog.
     */
    public TableComboBoxDialog(Window owner, TableComboBox comboBox) {
        
        super(owner);
        this.comboBox = comboBox;
        setLayout(new BorderLayout());
        
        // Table.
        initTable();
        
        // Toolbar.
        initToolBar();
        
        // Size and position the dialog below the combobox.
        Point cpt = comboBox.getLocationOnScreen();
        Dimension cdm = comboBox.getSize();
        Dimension dm = getPreferredSize();
        // The height is a multiple of the combo box height. For example, a 20-pixel combo box with
        // DROPDOWN_ROWS at 8 gives a 160-pixel dialog.
        dm.height = cdm.height * TableComboBox.DROPDOWN_ROWS;
        // A single-column table matches the combo box width. Otherwise a positive DROPDOWN_WIDTH
        // scales it, e.g. 2.5 × 120 = 300, and a non-positive value keeps the packed preferred
        // width.
        if (table.getColumnCount() == 1) {
            
            dm.width = cdm.width;
            
        } else {
            
            if (TableComboBox.DROPDOWN_WIDTH > 0) {
                
                dm.width = (int) (TableComboBox.DROPDOWN_WIDTH * cdm.width);
                
            }
            
        }
        setPreferredSize(dm);
        // Right edges line up and the top sits just under the combo box. Example: a combo box at
        // x=400 and 120 wide with a 300-wide dialog gives x = 400 + 120 - 300 = 220.
        setLocation(cpt.x + cdm.width - dm.width, cpt.y + cdm.height);
        // This has to come before pack, because a window can only be set undecorated while it is
        // not yet displayable.
        setUndecorated(true);
        pack();
        
        // Add popup menu.
        initPopupMenu();
        
        // Add handlers.
        initHandlers();
        
        // Set font to all components.
        Componentz.setFont(this, Constantz.FONT);
        
        // Show.
        setVisible(true);
        
        // Fix bounds.
        Component pp = Componentz.getParent(comboBox, PropertiesPanel.class);
        // The dialog is only kept within a PropertiesPanel when the combo box sits inside one. The
        // dialog's own screen location is only readable now that it is visible.
        if (pp != null) {
            
            Point ppt = pp.getLocationOnScreen();
            Dimension pdm = pp.getSize();
            Point dpt = getLocationOnScreen();
            Dimension ddm = getSize();
            // Example: panel at y=100 and 400 high (bottom 500), combo box at y=450 and 20 high,
            // dialog 160 high. The bottom edge of 630 passes 500, and 450 - 160 = 290 stays below
            // the panel top, so the dialog moves above the combo box to y=290. If it would cross
            // the panel top, it stays below the combo box.
            if (dpt.y + ddm.height > ppt.y + pdm.height) {
                
                if (cpt.y - ddm.height > ppt.y) {
                    
                    setLocation(cpt.x + cdm.width - dm.width, cpt.y - ddm.height);
                    
                }
                
            }
            
        }
        
        // Set column widths.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        // Widths are fractions of the table width, which is only known once the dialog has been
        // laid out. Example: 0.25 of a 300-pixel table gives 75. getWidths needs one entry per
        // column.
        for (int i = 0; i < table.getColumnCount(); i++) {
            
            TableColumn col = table.getColumnModel().getColumn(i);
            float cw = comboBox.getWidths()[i];
            col.setPreferredWidth((int) (table.getWidth() * cw));
            
        }
        
        // Scroll pane to last row.
        if (table.getRowCount() - 1 > 0) {
            
            // Scroll to last row.
            table.changeSelection(table.getRowCount() - 1, 0, true, false);
            
        }
        
    }
    
    /**
     * Copies the combo box items into a fresh array for the model. The column count comes from the
     * first item row, or from the titles when there are no items, so every item row must be at
     * least as long as the first.
     */
    private void initTable() {
        
        // Create table.
        Object[][] v;
        if (comboBox.getItems().length > 0) {
            
            v = new Object[comboBox.getItems().length][comboBox.getItems()[0].length];
            
        } else {
            
            v = new Object[0][comboBox.getTitles().length];
            
        }
        for (int i = 0; i < v.length; i++) {
            
            for (int j = 0; j < v[i].length; j++) {
                
                v[i][j] = comboBox.getItems()[i][j];
                
            }
            
        }
        ExtraTableModel m = new ExtraTableModel(v, comboBox.getTitles());
        table = new JTable(m);
        
        // Hide header if necessary.
        if (comboBox.getTitles().length == 1 || comboBox.getTitles()[0].equals("")) {
            
            // The header is dropped when there is a single column or the first title is empty.
            table.setTableHeader(null);
            
        }
        
        // Set properties.
        table.setFillsViewportHeight(true);
        // Single selection together with cell selection lets a click pick one cell, while
        // getSelectedRow still reports that cell's row to the actions.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(true);
        
        // Set column editors.
        if (comboBox.isTableEditable()) {
            
            for (int i = 0; i < table.getColumnCount(); i++) {
                
                // Set editor.
                TableColumn col = table.getColumnModel().getColumn(i);
                // A column with options gets a non-editable combo box editor. Empty settings
                // arrays mean "unset for every column", and a non-empty one must have an entry for
                // each column index.
                if (comboBox.getOptions()[i].length > 0) {
                    
                    // Options.
                    ExtraComboBoxModel t = new ExtraComboBoxModel();
                    t.setEditable(false);
                    t.setOptions(comboBox.getOptions()[i]);
                    // Min and max only apply when a filter is set. Unlike the text-field branch,
                    // negatives are not applied here.
                    if (comboBox.getFilter().length > 0 && !comboBox.getFilter()[i].equals("")) {
                        
                        // Filter.
                        t.setFilteredDocument(comboBox.getFilter()[i]);
                        
                        // Min.
                        if (comboBox.getMin().length > 0) {
                            
                            t.setMin(comboBox.getMin()[i]);
                            
                        }
                        
                        // Max.
                        if (comboBox.getMax().length > 0) {
                            
                            t.setMax(comboBox.getMax()[i]);
                            
                        }
                        
                    }
                    
                    // Prefix.
                    if (comboBox.getPrefix().length > 0 && !comboBox.getPrefix()[i].equals("")) {
                        
                        t.setPrefix(comboBox.getPrefix()[i]);
                        
                    }
                    
                    // Suffix.
                    if (comboBox.getSuffix().length > 0 && !comboBox.getSuffix()[i].equals("")) {
                        
                        t.setSuffix(comboBox.getSuffix()[i]);
                        
                    }
                    
                    ExtraComboBox ce = new ExtraComboBox(t);
                    col.setCellEditor(new ExtraTableCellEditor(table, ce));
                    
                } else {
                    
                    // A Boolean default selects a checkbox for both editing and rendering, so the
                    // cell shows a box rather than the text true or false.
                    if (comboBox.getDefaults()[i] instanceof Boolean) {
                        
                        // Boolean.
                        ExtraCheckBox ce = new ExtraCheckBox();
                        col.setCellEditor(new ExtraTableCellEditor(table, ce));
                        
                        ExtraCheckBox cr = new ExtraCheckBox();
                        col.setCellRenderer(new ExtraTableCellRenderer(cr));
                        
                    } else {
                        
                        // Text or filter.
                        ExtraTextFieldModel t = new ExtraTextFieldModel();
                        if (comboBox.getFilter().length > 0 && !comboBox.getFilter()[i].equals("")) {
                            
                            // Filter.
                            t.setFilteredDocument(comboBox.getFilter()[i]);
                            
                            // Negatives.
                            if (comboBox.getNegatives().length > 0) {
                                
                                t.setNegativeAccepted(comboBox.getNegatives()[i]);
                                
                            }
                            
                            // Min.
                            if (comboBox.getMin().length > 0) {
                                
                                t.setMin(comboBox.getMin()[i]);
                                
                            }
                            
                            // Max.
                            if (comboBox.getMax().length > 0) {
                                
                                t.setMax(comboBox.getMax()[i]);
                                
                            }
                            
                        }
                        
                        // Prefix.
                        if (comboBox.getPrefix().length > 0 && !comboBox.getPrefix()[i].equals("")) {
                            
                            t.setPrefix(comboBox.getPrefix()[i]);
                            
                        }
                        
                        // Suffix.
                        if (comboBox.getSuffix().length > 0 && !comboBox.getSuffix()[i].equals("")) {
                            
                            t.setSuffix(comboBox.getSuffix()[i]);
                            
                        }
                        
                        // Every other column edits through a filtered text field with optional
                        // prefix and suffix, and renders through a plain text field.
                        ExtraTextField ce = new ExtraTextField(t);
                        
                        // Set font.
                        ce.setFont(Constantz.FONT);
                        
                        col.setCellEditor(new ExtraTableCellEditor(table, ce));
                        col.setCellRenderer(new ExtraTableCellRenderer(new ExtraTextField()));
                        
                    }
                    
                }
                
            }
            
        }
        
        // Set row heights.
        table.setRowHeight(getFontMetrics(Constantz.FONT).getHeight() + 4);
        
        // Panel.
        add(new JScrollPane(table), BorderLayout.CENTER);
        
    }
    
    /**
     * The toolbar exists only for tables that are both editable and expandable. The glue pushes
     * the buttons to the right edge.
     */
    private void initToolBar() {
        
        // Toolbar.
        if (comboBox.isTableEditable() && comboBox.isTableExpandable()) {
            
            JToolBar tb = new JToolBar();
            tb.setFloatable(false);
            add(tb, BorderLayout.SOUTH);
            
            // "Insert Row" button.
            JButton insertRowButton = new JButton(insertRowAction);
            // The text is cleared so the button shows only the icon, while the action keeps its
            // name for the popup menu.
            insertRowButton.setText("");
            
            // "Remove Row" button.
            JButton removeRowButton = new JButton(removeRowAction);
            removeRowButton.setText("");
            
            // Add buttons.
            tb.add(Box.createHorizontalGlue());
            tb.add(insertRowButton);
            tb.add(removeRowButton);
            
        }
        
    }
    
    /**
     * The popup menu is always attached, but for a table that is fixed or read-only its items are
     * shown disabled. The icons are removed from the menu items only, not from the shared actions.
     */
    private void initPopupMenu() {
        
        if (!comboBox.isTableEditable() || !comboBox.isTableExpandable()) {
            
            insertRowAction.setEnabled(false);
            removeRowAction.setEnabled(false);
            
        }
        JPopupMenu p = new JPopupMenu();
        JMenuItem m = new JMenuItem(insertRowAction);
        m.setIcon(null);
        p.add(m);
        m = new JMenuItem(removeRowAction);
        m.setIcon(null);
        p.add(m);
        table.setComponentPopupMenu(p);
        
    }
    
    /**
     * Registers three listeners: one gates the row actions by selection, one saves model changes
     * to the combo box, and one hides the dialog on focus loss.
     */
    private void initHandlers() {
        
        // List selection.
        table.getSelectionModel().addListSelectionListener(
                
                new ListSelectionListener() {
            
            @Override
            public void valueChanged(ListSelectionEvent e) {
                
                // Rows are only ever added or removed in an editable, expandable table, so
                // the actions that initPopupMenu disabled stay disabled.
                if (e.getSource() == table.getSelectionModel() && table.getRowSelectionAllowed()
                        && comboBox.isTableEditable() && comboBox.isTableExpandable()) {
                    
                    // Example with 2 locked rows. Selecting row 0 (r+1=1) disables both actions.
                    // Row 1 (r+1=2) enables insert, which places the row at index 2 just after the
                    // locked ones, but still disables remove. Row 2 enables both. With no
                    // selection r is -1, so insert is enabled only when there are no locked rows
                    // and remove stays disabled.
                    int r = table.getSelectedRow();
                    if (r + 1 >= comboBox.getLockedRows()) {
                        
                        insertRowAction.setEnabled(true);
                        
                    } else {
                        
                        insertRowAction.setEnabled(false);
                        
                    }
                    if (r + 1 > comboBox.getLockedRows()) {
                        
                        removeRowAction.setEnabled(true);
                        
                    } else {
                        
                        removeRowAction.setEnabled(false);
                        
                    }
                    
                }
                
            }
            
        }
        
        );
        
        // Table changes - make all changes saved to the combobox as well.
        table.getModel().addTableModelListener(
                
                new TableModelListener() {
            
            @Override
            public void tableChanged(TableModelEvent e) {
                
                // Convert all values in current data to the type of the column defaults.
                Object[][] v = new Object[table.getRowCount()][table.getColumnCount()];
                for (int i = 0; i < v.length; i++) {
                    
                    for (int j = 0; j < v[i].length; j++) {
                        
                        Object o = table.getModel().getValueAt(i, j);
                        try {
                            
                            // A value in a Double or Integer column that is not already of that
                            // type is cast to String and parsed. Example: default 0.0 and cell
                            // "2.5" give 2.5, while "abc" falls back to the column default.
                            if (comboBox.getDefaults()[j] instanceof Double && !(o instanceof Double)) {
                                
                                v[i][j] = Double.valueOf((String) o);
                                
                            } else {
                                
                                if (comboBox.getDefaults()[j] instanceof Integer && !(o instanceof Integer)) {
                                    
                                    v[i][j] = Integer.valueOf((String) o);
                                    
                                } else {
                                    
                                    v[i][j] = o;
                                    
                                }
                                
                            }
                            
                        } catch (NumberFormatException exc) {
                            
                            // A cell that holds no number, an emptied one among them, takes the
                            // column default, so the other cells are still saved.
                            v[i][j] = comboBox.getDefaults()[j];
                            
                        }
                        
                    }
                    
                }
                
                // Set items to that version.
                comboBox.setItems(v);
                
            }
            
        }
        
        );
        
        // Hide the dialog when focus moves to another window.
        addWindowFocusListener(
                
                new WindowAdapter() {
            
            // Moving focus to another TableComboBoxDialog keeps this one open. Moving it to any
            // other window that is not an ExtraComboBoxDialog closes it.
            @Override
            public void windowLostFocus(WindowEvent e) {
                
                // Check if focus is moving to a combobox dialog opened from a cell editor.
                if (!(e.getOppositeWindow() instanceof ExtraComboBoxDialog)) {
                    
                    if (!(e.getOppositeWindow() instanceof TableComboBoxDialog)) {
                        
                        // Stop cell editing.
                        if (table.getCellEditor() != null) {
                            
                            // Editing is stopped before hiding so the pending value reaches the
                            // model, and through the model listener, the combo box.
                            table.getCellEditor().stopCellEditing();
                            
                        }
                        
                        // Hide.
                        setVisible(false);
                        
                    }
                    
                } else {
                    
                    // Wait till the combobox dialog loses focus.
                    e.getOppositeWindow().addWindowFocusListener(
                            
                            new WindowAdapter() {
                        
                        // The inner window is a dropdown opened from a cell editor. This dialog
                        // stays open while that dropdown has focus and is hidden when focus leaves
                        // it for anything but a TableComboBoxDialog.
                        @Override
                        public void windowLostFocus(WindowEvent e) {
                            
                            // Check if this focus change is not back to a table combobox dialog.
                            if (!(e.getOppositeWindow() instanceof TableComboBoxDialog)) {
                                
                                // Stop cell editing.
                                if (table.getCellEditor() != null) {
                                    
                                    table.getCellEditor().stopCellEditing();
                                    
                                }
                                
                                // Hide.
                                setVisible(false);
                                
                            }
                            
                        }
                        
                    }
                    
                    );
                    
                }
                
            }
            
        }
        
        );
        
    }
    
    /**
     * Decides editability from the combo box's table-editable flag, its per-column editables array
     * and, in column 0 only, its locked rows.
     */
    public class ExtraTableModel extends DefaultTableModel {
        
        public ExtraTableModel(Object[][] data, Object[] columnNames) {
            
            super(data, columnNames);
            
        }
        
        /**
         * Example: editables {false, true} with 2 locked rows makes column 0 read-only in every
         * row and column 1 editable, while a third column, beyond the array, is editable. With an
         * empty editables array, column 0 stays editable even in locked rows.
         */
        public boolean isCellEditable(int row, int column) {
            
            // Not editable whole table.
            if (!comboBox.isTableEditable()) {
                
                // Return.
                return false;
                
            }
            
            // An editable flag was set for this column.
            if (column < comboBox.getEditables().length) {
                
                if (column == 0) {
                    
                    // Locked rows.
                    if (row < comboBox.getLockedRows()) {
                        
                        // Not editable.
                        return false;
                        
                    } else {
                        
                        // Return whatever was set.
                        return comboBox.getEditables()[column];
                        
                    }
                    
                } else {
                    
                    // Return whatever was set.
                    return comboBox.getEditables()[column];
                    
                }
                
            } else {
                
                // Editable by default.
                return true;
                
            }
            
        }
        
    }
    
    // Static.
    static {
        
        // Icons.
        insertRowIcon = new ImageIcon(TableComboBoxDialog.class.getResource("resources/icons/insert_row.png"));
        // The icon paths are resolved relative to this class's package on the classpath, and the
        // icons are loaded once for all dialogs.
        removeRowIcon = new ImageIcon(TableComboBoxDialog.class.getResource("resources/icons/remove_row.png"));
        
    }
    
}
