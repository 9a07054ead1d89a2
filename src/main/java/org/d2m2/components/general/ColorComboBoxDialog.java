package org.d2m2.components.general;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.d2m2.etc.Colorz;
import org.d2m2.etc.Componentz;

/**
 * Class that represents dialog to select color from drop
 * down cascaded combo list.
 * 
 */
@SuppressWarnings("serial")
public class ColorComboBoxDialog extends JDialog {
    // Private stored parameters    
    private ColorComboBox comboBox;     // ComboBox where to put the result
    private JList list = new JList();
    
    
    /**
     * Constructor
     * @param owner Owner window
     * @param comboBox ColorComboBox for which to open 
     */
    public ColorComboBoxDialog(Window owner, ColorComboBox comboBox) {
        // Perform all super initialisations and assignments
        super(owner);
        this.comboBox = comboBox;
        
        // Fill in list of items
        Object[] v = new Object[comboBox.getItems().length+ColorComboBox.getRecentItems().length+1];
        System.arraycopy(comboBox.getItems(), 0, v, 0, comboBox.getItems().length);
        System.arraycopy(ColorComboBox.getRecentItems(), 0, v, comboBox.getItems().length, ColorComboBox.getRecentItems().length);
        v[v.length-1] = "Other...";
        list.setListData(v);        
        // If the current color is in both sections, the first match is selected.
        list.setSelectedValue(comboBox.getSelectedItem(), true); // Set currently selected index
        list.setCellRenderer(new ColorListCellRenderer());
        
        // Add list to this dialog window
        setLayout(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);

        // Set size
        Point cpt = comboBox.getLocationOnScreen();
        Dimension cdm = comboBox.getSize();

        // Find preferred size and set location right below the comboBox
        Dimension dm = getPreferredSize();
        // The popup matches the combo width and is DROPDOWN_ROWS combo heights tall; a 20 pixel
        // high combo and 10 rows give 200 pixels.
        dm.width = cdm.width;
        dm.height = cdm.height*ColorComboBox.DROPDOWN_ROWS;
        setPreferredSize(dm);
        // Placed directly beneath the combo in screen coordinates.
        setLocation(cpt.x, cpt.y + cdm.height);
        // Must come before pack(), since decoration cannot change once the window is displayable.
        setUndecorated(true);
        pack();
        
        // Add handlers
        initHandlers();

        // Set font to all elements
        Componentz.setFont(this, Constantz.FONT);
        
        // See the dialog
        setVisible(true);        
    }
    
    
    @SuppressWarnings("serial")
    public class ColorListCellRenderer extends DefaultListCellRenderer {
        
        public ColorListCellRenderer() {
            super();
            setOpaque(true);
        }
        
        @Override
        public Component getListCellRendererComponent(JList jlist,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {
            super.getListCellRendererComponent(jlist, value, index, isSelected, cellHasFocus);            
            // Row indexes map back into the same two arrays that filled the list, so both must not
            // change size while the dialog is open; the last row keeps the default text rendering.
            if (index < comboBox.getItems().length) {    
                Color color = comboBox.getItems()[index];                
                setIcon(new ColorIcon(color, isSelected));                
                setText(Colorz.getAsString(color));
            } else if (index < comboBox.getItems().length+ColorComboBox.getRecentItems().length) {
                Color color = ColorComboBox.getRecentItems()[index-comboBox.getItems().length];
                setIcon(new ColorIcon(color, isSelected));
                setText(Colorz.getAsString(color));
            } 
            return this;
        }

    }
    
    /**
     * This method initializes handlers
     */
    private void initHandlers() {
        // list -> mouseMoved
        list.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent evt) {
                // The selection follows the pointer so a press picks the row under it.
                list.setSelectedIndex(list.locationToIndex(evt.getPoint()));
            }
        });
        // list -> mouseWheelMoved
        list.addMouseWheelListener(new MouseAdapter() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent evt) {
                // Find index by wheel rotation
                int i = list.getSelectedIndex()+evt.getWheelRotation();
                // Scrolling past either end wraps around to the other end.
                if (i >= 0 && i < list.getModel().getSize()) {
                    // If index is properly set
                    list.setSelectedIndex(i);
                } else if (i < 0) {
                    // If index is below size of the list
                    list.setSelectedIndex(list.getModel().getSize()-1); // set to the last
                } else if (i >= list.getModel().getSize()) {
                    // If index is above size of the list
                    list.setSelectedIndex(0); // set to the first
                }
                // Ensure visibility of the change
                list.scrollRectToVisible(list.getCellBounds(list.getMinSelectionIndex(), list.getMaxSelectionIndex()) );
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // Only the "Other..." row is not a Color, so any other press opens the chooser.
                if (list.getSelectedValue() instanceof Color) {
                    comboBox.setSelectedItem( (Color) list.getSelectedValue() );
                    setVisible(false);
                } else  {
                    Color c = JColorChooser.showDialog(Frame.getFrames()[0], "Choose the Color", comboBox.getSelectedItem());
                    // Cancelling the chooser returns null and a color equal to the current one is
                    // skipped; neither changes the recent list.
                    if ((c != null) && ! c.equals(comboBox.getSelectedItem())) {                            
                        Colorz.pushToArray(ColorComboBox.getRecentItems(), c);
                        comboBox.setSelectedItem(c);
                    }
                }
            }            
        });
        
        // When focus lost
        this.addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowLostFocus(WindowEvent e) {
                setVisible(false);
            }
        });        
    }
}
