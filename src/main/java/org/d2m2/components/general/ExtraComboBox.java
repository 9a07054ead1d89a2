/*
 * A panel that pairs an ExtraTextField (center) with an arrow label (east); pressing the arrow
 * opens an ExtraComboBoxDialog that lists the model's options below the box. The
 * ExtraComboBoxModel holds the options, the selected value and the editable and selectable flags,
 * and the text field mirrors that value. setSelectedItem writes the model with the silent flag
 * raised, refreshes the text, then fires action listeners and item listeners. Text typed into an
 * editable box is committed on focus loss or Enter. A value set on the model from elsewhere comes
 * back through the model listener and follows the same path.
 */
package org.d2m2.components.general;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.ItemSelectable;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.d2m2.components.general.model.ExtraComboBoxModel;
import org.d2m2.components.general.model.ExtraModelEvent;
import org.d2m2.components.general.model.ExtraModelListener;
import org.d2m2.etc.Componentz;

/**
 * As an ActionListener its only effect is to hide the open dropdown.
 */
public class ExtraComboBox extends JPanel implements ItemSelectable, ActionListener {

	/*
	 *
	 *  ExtraComboBox is a combination of textbox and dropdown list
	 *  unlike javax.swing.JComboBox it does not have
	 *  a renderer property
	 *  
	 *  it uses ExtraComboBoxModel attached to it
	 *
	 */
	
	// ===============================================================
	// == ATTRIBUTES
	// ===============================================================
	private static ImageIcon expandIcon = null;
	private static ImageIcon collapseIcon = null;
	static {
		// Paths resolve relative to this class's package; both icons load once for all instances.
		expandIcon = new ImageIcon(ExtraComboBox.class.getResource("resources/icons/expand_arrow.png"));
		collapseIcon = new ImageIcon(ExtraComboBox.class.getResource("resources/icons/collapse_arrow.png"));
	}

	private ExtraTextField textField = null;
	private JLabel dialogLabel = null;
	private ExtraComboBoxDialog dialog = null;

	/**
	 * Kept current by the arrow label's enter and exit handlers, and read when the dropdown loses
	 * focus.
	 */
	private boolean mouseInDialogLabel = false;
	/**
	 * Set when the dropdown loses focus while the pointer is on the arrow. A press on the arrow
	 * while the list is open first takes focus, which hides the dialog, then reaches mousePressed;
	 * the flag makes that press clear itself instead of reopening the list.
	 */
	private boolean dialogClosedByLabel = false;

	/**
	 * The dropdown height is the box height times this count, for example a 24 px box gives 240
	 * px.
	 */
	public static int DROPDOWN_ROWS = 10;
	
	private ArrayList<ItemListener> itemListeners = null;
	private ArrayList<ActionListener> actionListeners = null;
	
	private ExtraComboBoxModel model = null;
	/**
	 * True only while setSelectedItem writes the model, so the model listener does not call
	 * setSelectedItem again.
	 */
	private boolean silent = false;
	private ExtraPopupMenu popupMenu = null;
	
	// ===============================================================
	// == CONSTRUCTORS
	// ===============================================================
	public ExtraComboBox() {
		this(new ExtraComboBoxModel());
	}

	public ExtraComboBox(Object[] items) {
		this(new ExtraComboBoxModel());
		setItems(items);
	}
	
	public ExtraComboBox(ExtraComboBoxModel model) {
		super();
		
		itemListeners = new ArrayList<ItemListener>();
		actionListeners = new ArrayList<ActionListener>();
		dialogLabel = new JLabel();
		
		textField = new ExtraTextField(model.getTextFieldModel());
		textField.setColumns(Constantz.TEXT_FIELD_COLUMNS);
		
		textField.setBorder(null);
		textField.setToolTipText(!model.getHint().isEmpty() ? model.getHint() : null);
		
		setLayout(new BorderLayout());
		add(textField, BorderLayout.CENTER);
		add(dialogLabel, BorderLayout.EAST);
		setDialogLabelIcon(true);
		
		// Must be assigned before updateTextField, initPopupMenu and initHandlers, which all read
		// the model.
		this.model = model;
		
		updateTextField();
		initPopupMenu();
		// Handlers are added once, here, so the editable state at construction decides whether
		// typed text can ever be committed.
		initHandlers();
	}

	// ===============================================================
	// == INIT
	// ===============================================================
	private void initPopupMenu() {
		// Using the text field's own action map makes Cut, Copy, Paste and Select All act on this
		// field.
		ActionMap am = textField.getActionMap(); 
		popupMenu = new ExtraPopupMenu(am);
		popupMenu.setComponentEditable(isEditable());
		textField.setComponentPopupMenu(popupMenu);
	}

	private void initHandlers() {
		dialogLabel.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mousePressed(MouseEvent evt) {
				// A non-selectable box ignores presses on the arrow.
				if (!model.isSelectable()) return;
				
				/* preventing dialog reappereance */
				if (dialogClosedByLabel) {
					dialogClosedByLabel = false;
					return;
				}

				// Opens only when no dropdown is showing; the collapse icon marks it open until it
				// loses focus.
				if (dialog == null || !dialog.isVisible()) {
					setDialogLabelIcon(false);

					// The enclosing window becomes the dialog's owner.
					Window wnd = (Window) Componentz.getParent(ExtraComboBox.this, Window.class);
					// A fresh dialog is built each time; its constructor shows it. The hidden one
					// before it is disposed, so their windows do not pile up.
					if (dialog != null) {
						dialog.dispose();
					}
					dialog = new ExtraComboBoxDialog(wnd, ExtraComboBox.this);
					dialog.addWindowFocusListener(new WindowAdapter() {
						
						@Override
						public void windowLostFocus(WindowEvent evt) {
							setDialogLabelIcon(true);
							if (mouseInDialogLabel) {
								dialogClosedByLabel = true;
							} else {
								dialogClosedByLabel = false;
							}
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

		// These two listeners go to the text field, through the overrides below.
		if (isEditable()) {
			
			/* if editable TextField edits selectedItem */
			addFocusListener(new FocusAdapter() {
				
				@Override
				public void focusLost(FocusEvent evt) {
					// A null model value counts as empty text, as the text field shows it.
					if (!Objects.toString(model.getValue(), "").equals(textField.getValueExtraSilent())) {
						setSelectedItem(textField.getValueExtraSilent());
					}
				}
				
			});
			addKeyListener(new KeyAdapter() {
				
				@Override
				public void keyPressed(KeyEvent evt) {
					// Enter commits only when the text differs from the model value, so pressing
					// it again does nothing.
					if (evt.getKeyCode() == KeyEvent.VK_ENTER &&
						!Objects.toString(model.getValue(), "").equals(textField.getValueExtraSilent())) {
						setSelectedItem(textField.getValueExtraSilent());
					}
				}
				
			});
			
		}
		
		model.addListener(new ExtraModelListener() {
			
			@Override
			public void valueChanged(ExtraModelEvent evt) {
				// Ignores events from other models and echoes of this box's own writes. An outside
				// model.setValue passes, and re-running setSelectedItem refreshes the text and
				// notifies listeners.
				if (evt.getItem() == model && !silent) {
					setSelectedItem(model.getValue());						
				}
			}

		});
	}
	
	// ===============================================================
	// == GET/SET
	// ===============================================================
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// The superclass may call setFont before the text field exists.
		if (textField != null) {
			textField.setFont(font);
		}
	}

	public void setItems(Object[] items) {
		// The dropdown reads options when it opens, so a list already shown keeps the old ones.
		model.setOptions(items);
	}

	public Object[] getItems() {
		return model.getOptions();
	}

	public void setSelectedItem(Object selectedItem) {
		// A null selection is ignored entirely: model, text and listeners stay untouched.
		// Otherwise listeners are notified even if the value is unchanged.
		if (selectedItem != null) {
			silent = true;
			model.setValue(selectedItem);
			silent = false;
			updateTextField();
			fireActionPerformed();
			fireItemChanged();			
		}
	}
	
	/**
	 * Editable state sets both the colors and the field's editability; a null value shows as empty
	 * text.
	 */
	private void updateTextField() {
		Color bg = null;
		if (isEditable()) {
			bg = Constantz.ENABLED_COLOR;
		} else {
			bg = Constantz.DISABLED_COLOR;
		}
		
		textField.setEditable(isEditable());

		textField.setBackground(bg);
		this.setBackground(bg);
		
		if (model.getValue() != null) {
			textField.setValueExtraSilent(model.getValue().toString());
		} else {
			textField.setValueExtraSilent("");
		}
	}

	/**
	 * Uncommitted typing wins. With model value "Red" and text "Re", this returns the String "Re".
	 * With a null value and empty text it returns null. Otherwise it returns the model object
	 * itself, not its string.
	 */
	public Object getSelectedItem() {
		if (model.getValue() != null) {
			if (!model.getValue().toString().equals(textField.getValueExtraSilent())) {
				return textField.getValueExtraSilent();
			} 
		} else if (!textField.getValueExtraSilent().isEmpty()) {
			return textField.getValueExtraSilent();
		}
		
		return model.getValue();
	}

	private void setDialogLabelIcon(boolean expand) {
		if (expand) {
			dialogLabel.setIcon(expandIcon);
		} else {
			dialogLabel.setIcon(collapseIcon);
		}
	}

	public boolean isEditable() {
		return model.isEditable();
	}

	/**
	 * Does not add or remove the commit handlers, which depend on the state at construction.
	 */
	public void setEditable(boolean editable) {
		if (popupMenu != null) {
			popupMenu.setComponentEditable(editable);
		}

		model.setEditable(editable);
		updateTextField();
	}

	public boolean isSelectable() {
		return model.isSelectable();
	}

	public void setSelectable(boolean selectable) {
		if (model != null) {
			model.setSelectable(selectable);
		}
	}

	@Override
	public boolean isEnabled() {
		// A read-only box that can still open its list reports as disabled.
		return isEditable() && isSelectable();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the model flags change; JPanel's own enabled state is left as it was.
		setEditable(enabled);
		setSelectable(enabled);
	}

	// ===============================================================
	// == ITEMSELECTABLE
	// ===============================================================
	@Override
	public Object[] getSelectedObjects() {
		// A one-element array, whose element is null when nothing is selected.
		return new Object[] {model.getValue()};
	}

	// ===============================================================
	// == ITEMLISTENER
	// ===============================================================
	public void addItemListener(ItemListener listener) {
		itemListeners.add(listener);
	}
	
	public void removeItemListener(ItemListener listener) {
		itemListeners.remove(listener);
	}
	
	protected void fireItemChanged() {
		// Always reports SELECTED with the current model value; no DESELECTED event is sent.
		ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, model.getValue(), ItemEvent.SELECTED);
		
		for (ItemListener l : itemListeners) {
			l.itemStateChanged(e);
		}
	}

	// ===============================================================
	// == FOCUSLISTENER / KEYLISTENER
	//	  redirects them to 'textField'
	// ===============================================================
	@Override
	public synchronized void addFocusListener(FocusListener l) {
		textField.addFocusListener(l);
	}

	@Override
	public synchronized void addKeyListener(KeyListener l) {
		textField.addKeyListener(l);
	}

	@Override
	public synchronized void removeFocusListener(FocusListener l) {
		textField.removeFocusListener(l);
	}

	@Override
	public synchronized void removeKeyListener(KeyListener l) {
		textField.removeKeyListener(l);
	}

	// ===============================================================
	// == ACTIONLISTENER
	// ===============================================================
	@Override
	public void actionPerformed(ActionEvent e) {
		if (dialog != null) {
			dialog.setVisible(false);
		}
	}

	public void addActionListener(ActionListener l) {
		actionListeners.add(l);
	}

	public void removeActionListener(ActionListener l) {
		actionListeners.remove(l);
	}

	protected void fireActionPerformed() {
		// Listeners get id 0 and an empty command string, so only the source identifies the box.
		ActionEvent e = new ActionEvent(this, 0, "");
		
		for (ActionListener l : actionListeners) {
			l.actionPerformed(e);
		}
	}

}
