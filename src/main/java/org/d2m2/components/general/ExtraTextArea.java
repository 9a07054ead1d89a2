/*
 * A scroll pane around a wrapping JTextArea, kept in step with an ExtraTextAreaModel. If the area
 * is editable at construction, its text is written to the model on focus loss or Enter through
 * setValue. A model value set elsewhere replaces the text and moves the caret to the top. The
 * silent flag lets setValue write the model without that write being echoed back into the area.
 */
package org.d2m2.components.general;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.d2m2.components.general.model.ExtraModelEvent;
import org.d2m2.components.general.model.ExtraModelListener;
import org.d2m2.components.general.model.ExtraTextAreaModel;

public class ExtraTextArea extends JScrollPane {

	/*
	 * 
     * encapsulates JTextArea
     * with a model attached to it
     *  
     */
	
	private JTextArea textArea = new JTextArea();

	private ExtraTextAreaModel model = null;
	private boolean silent = false;
	
	// ==================================================
	// == POP UP MENU
	// ==================================================
	private ExtraPopupMenu popupMenu = null;
	
	public ExtraTextArea() {
		this(new ExtraTextAreaModel());
		
		textArea.setNavigationFilter(null);
	}	

	public ExtraTextArea(String text, int columns) {
		this(new ExtraTextAreaModel());
		
		// Takes effect through the model listener, which the chained constructor has already
		// registered.
		model.setValue(text);
		textArea.setColumns(columns);
	}

	public ExtraTextArea(ExtraTextAreaModel model) {
		this.model = model;
		
		textArea = new JTextArea();
		setViewportView(textArea);
		// With no horizontal scrolling, line wrap is the only way long lines stay visible.
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		textArea.setLineWrap(true);
		textArea.setCaretPosition(0);
		
		textArea.setText(model.getValue());
		textArea.setEditable(model.isEditable());
		// An empty hint clears the tooltip instead of showing a blank one.
		textArea.setToolTipText(!model.getHint().isEmpty() ? model.getHint() : null);
		
		initPopupMenu();
		initHandlers();
		
	}
	
	// ==================================================
	// == GET/SET
	// ==================================================
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// The superclass may call setFont before the text area exists.
		if (textArea != null) {
			textArea.setFont(font);
		}
	}
	
	public ExtraTextAreaModel getModel() {
		return model;
	}
	
	// ==================================================
	// == POP UP MENU
	// ==================================================
	private void initPopupMenu() {
		ActionMap am = textArea.getActionMap();
		popupMenu = new ExtraPopupMenu(am);
		popupMenu.setComponentEditable(isEditable());
		textArea.setComponentPopupMenu(popupMenu);
	}

	/**
	 * Changes only the area and its menu, not the model's editable flag, and adds no commit
	 * handlers. Background colors are set only here, not by the constructors.
	 */
	public void setEditable(boolean b) {
		textArea.setEditable(b);
		
		if (popupMenu != null) {
			popupMenu.setComponentEditable(b);
		}
		
		if (textArea.isEditable()) {
			textArea.setBackground(Constantz.ENABLED_COLOR);
		} else {
			textArea.setBackground(Constantz.DISABLED_COLOR);
		}
	}
	
	public boolean isEditable() {
		return textArea.isEditable();
	}
	
	@Override
	public Insets getInsets() {
		// Fixed insets of 2 px top and bottom and 4 px left and right, whatever the border.
		return new Insets(2, 4, 2, 4);
	}

	// ==================================================
	// == HANDLERS
	// ==================================================
	private void initHandlers() {

		// Decided once, at construction; a later setEditable(true) will not start committing text.
		if (isEditable()) {
			
			textArea.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evt) {
					setValue();
				}
			});

			textArea.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent evt) {
					// Commits the text as it stands when Enter is pressed.
					if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
						setValue();
					}
				}
			});
			
		}

		model.addListener(new ExtraModelListener() {
			
			@Override
			public void valueChanged(ExtraModelEvent evt) {
				if (evt.getItem() == model && !silent) {
					textArea.setText(model.getValue());
					// Moves the caret to the top so the start of replaced text is shown.
					textArea.setCaretPosition(0);
				}
			}

		});

	}

	/**
	 * Without the flag, the model listener would rewrite the text and jump the caret to 0 while
	 * the user is typing.
	 */
	public void setValue() {
		silent = true;
		model.setValue(textArea.getText());
		silent = false;
	}

}
