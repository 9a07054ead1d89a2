package org.d2m2.components.general;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.ItemSelectable;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.d2m2.components.general.model.ColorComboBoxModel;
import org.d2m2.components.general.model.ExtraModelEvent;
import org.d2m2.components.general.model.ExtraModelListener;
import org.d2m2.etc.Colorz;
import org.d2m2.etc.Componentz;

/**
 * Class representing specific combobox that handles
 * selecting colors. It consists of a label that
 * displays selected color and a text field. It also displays clickable
 * triangle label to open ColorComboBoxDialog.
 * 
 */
@SuppressWarnings("serial")
public class ColorComboBox extends JPanel implements ItemSelectable {
    // Private static fields
    private static ImageIcon expandIcon = null;  // Icon to open the dialog
    private static ImageIcon collapseIcon = null; // Icon to close the dialog
    
    // Private/public static
    public static int DROPDOWN_ROWS = 10;         // Rows in dropdown
    
    // Private additional components
    private ColorComboBoxModel model;
    private boolean silent = false;

    // Additional components
    private static Color[] recentItems = new Color[] { Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE };
        // Recently selected items
    private JLabel colorLabel        = new JLabel(" ");    // Label that displays selected color
    private JTextField textField     = new JTextField(" ");
    private JLabel dialogLabel       = new JLabel();       // Label that opens the ColorComboBoxDialog
    private ColorComboBoxDialog dialog;                    // ColorComboBoxDialog window
    private boolean mouseInDialogLabel = false;            // Shows if mouse is currently located on label
    private boolean dialogClosedByLabel = false;           // Makes sure that at first Window gets hidden and then 
                                                           //      on Label_Entered the dialog opens
    private ArrayList<ItemListener> listeners = new ArrayList<ItemListener>();
    private ExtraPopupMenu popupMenu = null;    
    

    // Static initializer
    static {
        expandIcon = new ImageIcon(ColorComboBox.class.getResource("resources/icons/expand_arrow.png"));
        collapseIcon = new ImageIcon(ColorComboBox.class.getResource("resources/icons/collapse_arrow.png"));
    }

    /**
     * Default constructor.
     */
    public ColorComboBox() {
        this(new ColorComboBoxModel());
    }

    /**
     * Constructor
     * @param model Model holding the displayed color
     */
    public ColorComboBox(ColorComboBoxModel model) {
        // Some additional pre-settings
        setLayout(new BorderLayout());
        add(colorLabel, BorderLayout.WEST);
        // The field initializer's text field is replaced here so that the visible text shares the
        // model's document; typing edits the model's document directly.
        textField = new JTextField(model.getDocument(), Colorz.getAsString(model.getValue()),
                Constantz.TEXT_FIELD_COLUMNS);
        add(textField, BorderLayout.CENTER);
        add(dialogLabel, BorderLayout.EAST);
        setDialogLabelIcon(true);
        colorLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 0));
        textField.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));        

        // Set some fields
        this.model = model;
        // popupMenu is still null at this point, so only the model and text box are updated;
        // initPopupMenu() applies the editable flag to the menu afterwards.
        setEditable(model.isEditable());
        textField.setToolTipText(!model.getHint().isEmpty() ? model.getHint() : null);
        // Set pre-selected color
        updateTextBox();

        // Initialize locals
        initPopupMenu();
        // Handlers are registered once, so the focus and Enter listeners exist only if the model
        // was editable at construction; making it editable later adds no commit handlers.
        initHandlers();
    }
    
    private void initPopupMenu() {
        ActionMap am = textField.getActionMap();
        popupMenu = new ExtraPopupMenu(am);
        popupMenu.setComponentEditable(isEditable());
        textField.setComponentPopupMenu(popupMenu);
    }

    private void initHandlers() {
        // Model
        model.addListener(new ExtraModelListener(){
            @Override
            public void valueChanged(ExtraModelEvent evt) {
                // Ignores events raised while this component writes the model itself (silent is
                // true), which would otherwise re-enter setSelectedItem and fire item events
                // twice.
                if (evt.getItem() == model && ! silent)
                    setSelectedItem(model.getValue());
            }            
        });
        
        // dialogLabel -> mousePressed
        dialogLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                if (! model.isSelectable()) return;
                // The dialog's lost-focus handler already hid it because this press moved focus
                // away; swallowing the press keeps the same click from reopening the dialog.
                if (dialogClosedByLabel) { 
                    // If on the previous focusLost event mouse was inside the label
                    // then nothing happens.
                    dialogClosedByLabel = false;
                    return;
                }
                // A new dialog is built on every opening; it shows itself from its constructor, so
                // nothing here calls setVisible.
                if ((dialog == null) || (! dialog.isVisible())) {
                    // When new dialog is created, the label shows the collapse icon
                    setDialogLabelIcon(false);
                    
                    // Find ParentWindow which will be the main form for new dialog
                    Window wnd = (Window) Componentz.getParent(ColorComboBox.this, Window.class);                    
                    
                    // Create instance of ColorComboBoxDialog, disposing the hidden one before it
                    if (dialog != null)
                        dialog.dispose();
                    dialog = new ColorComboBoxDialog(wnd, ColorComboBox.this);
                    // The dialog hides itself on focus loss; this listener records whether that
                    // loss was caused by a press on the arrow label.
                    dialog.addWindowFocusListener(new WindowAdapter() {
                        public void windowLostFocus(WindowEvent evt) {
                            setDialogLabelIcon(true);
                            // When getting visible back to false mouse position 
                            // is checked for dialogClosedByLabel before closing
                            if (mouseInDialogLabel)
                                dialogClosedByLabel = true;
                            else
                                dialogClosedByLabel = false;
                        }
                    });
                }
            }
            
            @Override
            public void mouseEntered(MouseEvent evt) {
                mouseInDialogLabel = true;
            }
            
            @Override
            public void mouseExited(MouseEvent evt) {
                mouseInDialogLabel = false;
            }
        });
        
        if (isEditable()) {
            // textField -> focusLost
            textField.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evt) {
                    // Text is parsed only when it differs from the current color's string, so
                    // leaving an untouched field fires no item event.
                    if (! Colorz.getAsString(model.getValue()).equals(textField.getText())) {
                        try {
                            // Text that Colorz cannot parse is dropped silently and the model
                            // keeps its old color.
                            setSelectedItem(Colorz.getAsColor(textField.getText()));
                        } catch(Exception exc) { }
                    }
                }
            });
            // textField -> keyPressed -> enter
            textField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent evt) {
                    // Enter commits the same way as losing focus, including the silent discard of
                    // unparsable text.
                    if (evt.getKeyCode() == KeyEvent.VK_ENTER)
                        if (! Colorz.getAsString(model.getValue()).equals(textField.getText())) {
                            try {
                                setSelectedItem(Colorz.getAsColor(textField.getText()));
                            } catch(Exception exc) { }
                        }
                }
            });
        }
    }

    /**
     * A setFont method is extended to assure the font won't be overwritten
     * for JTextField
     */
    public void setFont(Font font) {
        super.setFont(font);
        // super.setFont runs from the JPanel constructor before field initializers, when textField
        // is still null.
        if (textField != null) 
            textField.setFont(font);
    }    

    /**
     * This method makes sure the the dialogLabel gets correct icon displayed
     * as soon as ColorComboBoxDialog closes to avoid mixtures
     * @param expand True to show the expand icon, false to show the collapse icon
     */
    private void setDialogLabelIcon(boolean expand) {
        if (expand)
            dialogLabel.setIcon(expandIcon);
        else
            dialogLabel.setIcon(collapseIcon);
    }
    
    public boolean isEditable() {
        return model.isEditable();
    }

    /**
     * The popup menu is null when the constructor calls this, so only the model and text box are
     * updated at that time.
     */
    public void setEditable(boolean editable) {
        if (popupMenu != null)
            popupMenu.setComponentEditable(editable);
        model.setEditable(editable);
        updateTextBox();
    }
    
    /**
     * Method to set items
     * @param items Items to set for combo box
     */
    public void setItems(Color[] items) {
        model.setOptions(items);
    }
    
    /**
     * Method that returns items that are set for combo box
     * @return Items set for combo box
     */
    public Color[] getItems() {
        return model.getOptions();
    }

    /**
     * Method to call when Value is actually set in the hierarchy of the model
     * and the model have to be talked to, that it is formally set.
     */
    public void setValue() {
        // Marks the write as self-made so the model listener does not echo it back through
        // setSelectedItem.
        silent = true;
        model.setValue(getSelectedItem());
        silent = false;
    }

    /**
     * A setter method.
     * @param selectedItem
     */
    public void setSelectedItem(Color selectedItem) {
        // A null color is ignored entirely: the model, text box and listeners stay unchanged.
        if (selectedItem != null) {
            silent = true;
            model.setValue(selectedItem);
            silent = false;
            // The text box is refreshed after silent is reset; listeners are notified last so they
            // read the updated model.
            updateTextBox();
            fireItemChanged();
        }
    }
    
    private void updateTextBox() {
        Color bg; 
        if (isEditable()) 
            bg = Constantz.ENABLED_COLOR;
        else
            bg = Constantz.DISABLED_COLOR;
        
        textField.setEditable(isEditable());
        textField.setBackground(bg);
        setBackground(bg);
        // Rewriting the text normalizes whatever was typed to Colorz's string form of the stored
        // color.
        textField.setText(Colorz.getAsString( getSelectedItem() ));
        colorLabel.setIcon( new ColorIcon(getSelectedItem(), false));
    }
    
    /**
     * A getter method
     * @return Currently selected color
     */
    public Color getSelectedItem() {        
        return model.getValue();
    }
    
    /**
     * Method to set recently selected color items.
     * @param recentItems Recently selected colors
     */
    public static void setRecentItems(Color[] recentItems) {
        // The array is shared by every instance and kept by reference; the dialog pushes chosen
        // colors into it in place.
        ColorComboBox.recentItems = recentItems;
    }

    public static Color[] getRecentItems() {
        return recentItems;
    }

    /**
     * Method to look for what is selected in the combo box
     * @return Array holding the selected color
     */    
    @Override
    public Object[] getSelectedObjects() {
        return new Object[] { model.getValue() };
    }

    
    /**
     * This method takes care that we listen to event ItemEvent properly
     * @param listener Listener to add
     */
    @Override
    public void addItemListener(ItemListener listener) {
        listeners.add(listener);
    }

    /**
     * This method removes listener from the listeners collection.
     * @param listener Item lister to remove
     */
    @Override
    public void removeItemListener(ItemListener listener) {
        listeners.remove(listener);        
    }
    
    /**
     * This method firest Item Changed event
     */
    protected void fireItemChanged() {
        // The event carries the new color as its item and is always SELECTED; no DESELECTED event
        // is sent for the previous color.
        ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, model.getValue(), ItemEvent.SELECTED);
        for (ItemListener l : listeners)
            l.itemStateChanged(e);
    }

}
