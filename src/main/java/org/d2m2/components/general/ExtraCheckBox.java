package org.d2m2.components.general;

import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.d2m2.components.general.model.ExtraCheckBoxModel;
import org.d2m2.components.general.model.ExtraModelEvent;
import org.d2m2.components.general.model.ExtraModelListener;

/**
 * This class is the ColorComboBox equivalent JCheckBox supplement component. 
 * It is a lightweight label that shows a checked or clear box icon, toggles
 * on mouse click and supports hints through its model.
 * 
 */
@SuppressWarnings("serial")
public class ExtraCheckBox extends JLabel implements ItemSelectable {
    // Private static 
    private static ImageIcon checkedIcon = null;    
    private static ImageIcon clearIcon = null;
    
    // Private stored parameters    
    private ExtraCheckBoxModel model;
    private boolean silent = false;
    
    // Listeners
    private ArrayList<ItemListener> itemListeners = new ArrayList<ItemListener>();
    
    // Static constructor
    static {
        // Find local location of icons and such
        checkedIcon = new ImageIcon(ExtraCheckBox.class.getResource("resources/icons/checked_box.png"));
        clearIcon = new ImageIcon(ExtraCheckBox.class.getResource("resources/icons/clear_box.png"));
    }   
    
    /**
     * Default constructor.
     */
    public ExtraCheckBox() {
        this(new ExtraCheckBoxModel());
    }

    public ExtraCheckBox(ExtraCheckBoxModel model) {        
        // Set focusable
        setFocusable(true);

        // Set size
        setMinimumSize(new Dimension(25,25));
        setPreferredSize(new Dimension(25,25));
        // Short.MAX_VALUE lets layout managers stretch the box without overflowing int sums.
        setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));        

        // Add hint if it's non-empty
        setToolTipText(!model.getHint().isEmpty() ? model.getHint() : null);

        // Assign model
        this.model = model;
        updateIcon();
        
        // Initialize handlers
        initHandlers();
    }

    /**
     * Initialize handlers...
     */
    private void initHandlers() {
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (isEnabled()) {
                    // Clicks are ignored while the model is not editable, since isEnabled reports
                    // the model's editable flag.
                    setSelected(!isSelected());
                    // Listeners hear only user clicks; programmatic setSelected calls fire no item
                    // event.
                    fireItemSelected(isSelected());
                    requestFocus();
                }
            }
        });
        
        model.addListener(new ExtraModelListener() {
            @Override
            public void valueChanged(ExtraModelEvent evt) {
                // Ignores events caused by this component's own setSelected writes.
                if (evt.getItem() == model && ! silent)
                    setSelected(model.getValue());                
            }
        });
        
    }

    /**
     * Sets checked/clear value
     * @param b Selected icon or not
     */
    public void setSelected(boolean b) {
        // silent stays true until the icon is updated, so the model listener does not recurse into
        // setSelected.
        silent = true;
        model.setValue(b);        
        updateIcon();
        silent = false;
    }
    
    private void updateIcon() {
        if (isSelected())
            setIcon(checkedIcon);
        else
            setIcon(clearIcon);        
    }

    /**
     * Method that gets correct icon for checked version of the tick
     * @return Icon
     */
    public static ImageIcon getCheckedIcon() {
        return checkedIcon;
    }

    /**
     * Method that gets correct icon for unchecked version of the tick
     * @return Icon
     */
    public static ImageIcon getClearIcon() {
        return clearIcon;
    }
    
    /**
     * Method that checks if the box is currently selected
     * @return Selected or not
     */
    public boolean isSelected() {
        return model.getValue();
    }
    
    /**
     * Setter/enabler method
     */
    public void setEnabled(boolean enabled) {
        // JLabel's constructor calls setEnabled before model is assigned; the enabled state lives
        // only in the model and the component's own flag is never changed.
        if (model != null)
            model.setEditable(enabled);
    }
    
    /**
     * Getter method for enabled/disabled
     * @return enabled
     */
    public boolean isEnabled() {
        if (model != null)
            return model.isEditable();
        return true;
    }

    /**
     * Same JRadioButton methods to match same functionality
     */
    public Object[] getSelectedObjects() {
        if (isSelected()) {
            Object[] os = new Object[1];
            // The label text is returned as the selected object; with no text set this is an empty
            // or null value.
            os[0] = getText();
            return os;
        }
        return null;
    }
    
    /**
     * This method takes care of listeners to item events
     * @param selected Was selected or not
     */
    private void fireItemSelected(boolean selected) {
        for (ItemListener l : itemListeners) {
            // The item is null, so listeners must read the state change, not the item.
            l.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, null, selected ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        }
    }
    
    /**
     * This method takes care that we listen to event ItemEvent properly
     * @param l Listener to add
     */
    public void addItemListener(ItemListener l) {
        itemListeners.add(l);
    }

    /**
     * This method removes listener from the listeners collection.
     * @param l Item lister to remove
     */
    public void removeItemListener(ItemListener l) {
        itemListeners.remove(l);
    }
    
}
