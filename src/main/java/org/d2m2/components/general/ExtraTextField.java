/*
 * Shows a model value between a fixed prefix and suffix, as prefix + value + suffix, and keeps the
 * caret inside the value part through ExtraNavigationFilter. When an editable field loses focus or
 * Enter is pressed, setValue strips the prefix and suffix and writes the rest to the model while
 * the silent flag is set. Model changes made elsewhere reach the field through the model listener,
 * which rebuilds the text and moves the caret to the start. The silent flag stops that listener
 * from rewriting the text during the field's own commit.
 */
package org.d2m2.components.general;

import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.JTextField;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;

import org.d2m2.components.general.model.ExtraModelEvent;
import org.d2m2.components.general.model.ExtraModelListener;
import org.d2m2.components.general.model.ExtraTextFieldModel;

public class ExtraTextField extends JTextField 
{
   private ExtraTextFieldModel model;
   
	private boolean silent = false;

   private ExtraPopupMenu popupMenu = null;
	
   public ExtraTextField()
   {
      this(new ExtraTextFieldModel());
      // Drops the caret filter installed by the delegated constructor, so with this constructor
      // the caret may enter the prefix and suffix.
      setNavigationFilter(null);
   }

   public ExtraTextField(String text, int columns)
	{
		this(new ExtraTextFieldModel());
      model.setValue(text);
		setColumns(columns);
	}
	
   public ExtraTextField(ExtraTextFieldModel model)
   {
		super(model.getDocument(), model.getPrefix() + model.getValue() + model.getSuffix(), Constantz.TEXT_FIELD_COLUMNS);
      
      this.model = model;

      // The lengths are copied once here, so the filter keeps these bounds even if the model's
      // prefix or suffix later changes length.
      setNavigationFilter(new ExtraNavigationFilter(model.getPrefix().length(), model.getSuffix().length()));
      
      setHorizontalAlignment(LEFT);
      // This goes through the navigation filter, so position 0 lands just after the prefix.
      setCaretPosition(0);
      setEditable(model.isEditable());
      setToolTipText(!model.getHint().isEmpty() ? model.getHint() : null);
      
      initPopupMenu();
      initHandlers();
   }
   
   public ExtraTextFieldModel getModel()
	{
		return model;
	}
   
   /**
    * Init popup menu
    */
   private void initPopupMenu()
	{
      ActionMap am = getActionMap();

      popupMenu = new ExtraPopupMenu(am);
      popupMenu.setComponentEditable(isEditable());

      setComponentPopupMenu(popupMenu);
   }

   public void stopEditing()
   {
	   if (hasFocus()) 
		{
			setValue();
		}
   }
   
   /**
    * Set editable
    */
   @Override
   public void setEditable(boolean editable)
	{
		super.setEditable(editable);

		// The constructor calls setEditable before initPopupMenu, when popupMenu is still null.
		if (popupMenu != null)
		{
         popupMenu.setComponentEditable(editable);
		}

		if (isEditable())
		{
			setBackground(Constantz.ENABLED_COLOR);
		}
		else
		{
			setBackground(Constantz.DISABLED_COLOR);
		}
	}
   
	@Override
   public Insets getInsets()
	{
		return new Insets(2, 4, 2, 4);
	}

	/**
	 * Init handlers
	 */
	private void initHandlers()
   {
		// The commit listeners are added only if the field is editable at construction; a later
		// setEditable(true) does not add them.
		if (isEditable())
		{	
			// Add a focus listener to update the value of the field, as soon as it loses the focus
			this.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent evt)
				{
					setValue();
				}
			});

			// Add a key listener to update the value of the field, as soon as Enter is pressed
			this.addKeyListener(new KeyAdapter()
			{				
				@Override
				public void keyPressed(KeyEvent evt)
				{
					if (evt.getKeyCode() == KeyEvent.VK_ENTER)
					{
						setValue();
					}
				}			
			});
		}

		model.addListener(new ExtraModelListener()
		{
			@Override
			public void valueChanged(ExtraModelEvent evt)
			{
				// Ignores events for other items, and the echo of the field's own commit made in
				// setValue.
				if (evt.getItem() == model && !silent)
				{
               setText(model.getPrefix() + model.getValue() + model.getSuffix());
               setCaretPosition(0);
				}
			}
		});
   }
	
	/**
	 * Get text as value
	 */
	private Object getTextAsValue()
	{
		// With prefix "$" and suffix " kg", the text "$12 kg" gives substring(1, 6 - 3), that is
		// "12".
		return getText().substring(model.getPrefix().length(), getText().length() - model.getSuffix().length());
	}
	
	/**
	 * Set value
	 */
	public void setValue()
	{
		silent = true;
		model.setValue(getText().substring(model.getPrefix().length(), getText().length() - model.getSuffix().length()));
		silent = false;
	}
	
	/**
	 * Set value
	 */
	public void setValue(Object object)
	{
		model.setValue(object);
	}
	
	/**
	 * Set value (extra silent)
	 */
	public void setValueExtraSilent(String value)
	{
      model.setValueExtraSilent(value);
      setText(model.getPrefix() + model.getValue() + model.getSuffix());
      setCaretPosition(0);
	}
	
	/**
	 * Get value (extra silent)
	 */	
	public String getValueExtraSilent()
	{
		String string = getText().substring(model.getPrefix().length(), getText().length() - model.getSuffix().length());
		// Takes the same slice of the displayed text as setValue, but stores it with the model's
		// extra-silent setter and returns it.
		model.setValueExtraSilent(string);
		return string;
	}
	
   /**
	 * Navigation filter
	 */
	public class ExtraNavigationFilter extends NavigationFilter
	{
		private int prefixLength;
      private int suffixLength;
		
		public ExtraNavigationFilter(int prefixLength, int suffixLength)
		{
			this.prefixLength = prefixLength;
         this.suffixLength = suffixLength;
		}
		
		@Override
		public void setDot(FilterBypass filterBypass, int dot, Position.Bias bias)
		{
			int length = getText().length();
			// Clamps the caret to the range from prefixLength to length - suffixLength; for "$12
			// kg" a request for 0 becomes 1 and one for 6 becomes 3.
			filterBypass.setDot(Math.max(Math.min(dot, length - suffixLength), prefixLength), bias);
		}
		
		@Override
		public void moveDot(FilterBypass filterBypass, int dot, Position.Bias bias)
		{
			int length = getText().length();
			// Applies the same clamp to selection drags, so a selection never covers prefix or
			// suffix characters.
			filterBypass.moveDot(Math.max(Math.min(dot, length - suffixLength), prefixLength), bias);
		}
	}
}
