package org.d2m2.components.general;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.d2m2.components.general.model.ExtraModelEvent;
import org.d2m2.components.general.model.ExtraModelListener;
import org.d2m2.components.general.model.TableComboBoxModel;
import org.d2m2.etc.Componentz;
import org.d2m2.etc.Stringz;

/**
 * Read-only text summary of a table value, with a label that opens a table dialog for editing it.
 */
public class TableComboBox extends JPanel
{
   /*
    * Variables
    */
   private static ImageIcon expandIcon = null;
   private static ImageIcon collapseIcon = null;
	
	/**
	 * Shared by all instances; public and mutable, so changes affect every combo box.
	 */
	public static int DROPDOWN_ROWS = 8;
	public static float DROPDOWN_WIDTH = -1;
	
	private TableComboBoxModel model;
	
   private boolean silent = false;

	private JTextField textField = new JTextField(Constantz.TEXT_FIELD_COLUMNS);

   private JLabel dialogLabel = new JLabel();
   private TableComboBoxDialog dialog;

   private boolean mouseInDialogLabel = false;
   private boolean dialogClosedByLabel = false;

   private ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();
	
   /*
    * Static
    */
   static
   {
      expandIcon = new ImageIcon(TableComboBox.class.getResource("resources/icons/expand_large.png"));
      collapseIcon = new ImageIcon(TableComboBox.class.getResource("resources/icons/collapse_large.png"));
   }
	
   /*
    * Constructor
    */
   public TableComboBox()
   {
		this(new TableComboBoxModel());
   }

   public TableComboBox(TableComboBoxModel model)
   {
      this.setLayout(new BorderLayout());
      this.add(textField, BorderLayout.CENTER);
      this.add(dialogLabel, BorderLayout.EAST);
       
      setDialogLabelIcon(true);

      textField.setBorder(null);
      textField.setToolTipText(!model.getHint().isEmpty() ? model.getHint() : null);

      this.model = model;
      
      // Always starts non-editable, overriding the model's flag; the table is edited only through
      // the dialog.
      setEditable(false);
      updateTextField();

		initPopupMenu();
      initHandlers();
   }

	/**
	 * Init popup menu
	 */
	private void initPopupMenu()
	{
      ActionMap am = textField.getActionMap();

      // Built with the field non-editable, so the menu's editing actions start disabled.
      ExtraPopupMenu pm = new ExtraPopupMenu(am);
      pm.setComponentEditable(isEditable());

      textField.setComponentPopupMenu(pm);
	}
	
	/**
	 * Init handlers
	 */
	private void initHandlers()
   {		
      // Add a mouse listener to open the table dialog
      dialogLabel.addMouseListener(new MouseAdapter()
      {
         @Override
			public void mousePressed(MouseEvent evt) 
			{
         	// If the dialog must not be shown, return immediately
				if (!model.isShowDialog())
				{
					return;
				}
				
				// If the window was closed because the mouse pressed on the label, reset the corresponding variable and return
				if (dialogClosedByLabel)
				{
					dialogClosedByLabel = false;
               return;
				}
				
				// If the dialog is not visible, show it
				if (dialog == null || !dialog.isVisible())
				{
   				setDialogLabelIcon(false);	
   				
             	// Cast assumes the component sits inside a Window; a null parent is passed through
             	// as is.
             	Window window = (Window) Componentz.getParent(TableComboBox.this, Window.class);
   				// The hidden dialog of the last opening is disposed before a new one is built
   				if (dialog != null)
   				{
   					dialog.dispose();
   				}
   				dialog = new TableComboBoxDialog(window, TableComboBox.this);
   				
   				// Add a window focus listener to reset the label icon when the dialog loses the focus
   				dialog.addWindowFocusListener(new WindowAdapter()
   				{
               @Override
               public void windowLostFocus(WindowEvent evt)
               {
               	// If the window that got the focus is not a color selection dialog or a combo box dialog
               	if (!(evt.getOppositeWindow() instanceof ColorComboBoxDialog) && !(evt.getOppositeWindow() instanceof ExtraComboBoxDialog))
               	{
               		setDialogLabelIcon(true);

               		// If the mouse is inside the dialog label, mark that the dialog will be closed by the label to avoid reopening the window
               		if (mouseInDialogLabel)
               		{
               			// The focus loss happens before the label's mousePressed, so this flag
               			// lets that press be ignored.
               			dialogClosedByLabel = true;
               		}
               		else
               		{
               			dialogClosedByLabel = false;
               		}
               	}
               }
   				});
				}
         }
         
         @Override
			public void mouseEntered(MouseEvent evt)
         {
        	 mouseInDialogLabel = true;
			}
        	 
         @Override
			public void mouseExited(MouseEvent evt)
			{
        	 mouseInDialogLabel = false;
			}
      });

		model.addListener(new ExtraModelListener()
		{
			@Override
			public void valueChanged(ExtraModelEvent evt)
			{
				if (evt.getItem() == model && !silent)
				{
					// Goes through setItems so the text and table listeners update; silent
					// prevents recursion when setItems is the source.
					setItems(model.getValue());
				}
			}
		});
   }

	/**
	 * Set font
	 */
	@Override
   public void setFont(Font font)
   {
     super.setFont(font);
     
     if (textField != null)
     {
       textField.setFont(font);
     }
   }
   
   /**
    * Set dialog expand icon
    */
   private void setDialogLabelIcon(boolean expand)
   {
		if (expand)
		{
			dialogLabel.setIcon(expandIcon);
		}
		else
		{
			dialogLabel.setIcon(collapseIcon);
		}
   }
	
	/**
	 * Is editable
	 */
	public boolean isEditable()
	{
		return  model.isEditable();		
	}

	/**
	 * Set editable
	 */
	public void setEditable(boolean editable)
	{
		model.setEditable(editable);
		updateTextField();
	}
	
	/**
    * Update text field
    */
   private void updateTextField()
	{
      Color bg;
      
      if (isEditable())
      {
      	bg = Constantz.ENABLED_COLOR;
      }
      else
      {
      	bg = Constantz.DISABLED_COLOR;
      }
      
      // Set the background of the text field and the panel
      textField.setEditable(isEditable());
      textField.setBackground(bg);
      setBackground(bg);
        
      textField.setText(Stringz.getString(getItems()));
      textField.setCaretPosition(0);
	}
   
	/**
    * Set items
    */
   public void setItems(Object[][] items)
   {
   	// Silent stops the model listener from calling setItems again, which would loop.
   	silent = true;
      model.setValue(items);
      silent = false;
     
      updateTextField();
      // Fired after the text is updated, so listeners see a consistent component.
      fireTableChanged();
   }
	
   /**
    * Get items
    */
   public Object[][] getItems()
   {
		return model.getValue();
   }
   
   /**
    * Set options
    */
   public void setOptions(Object[][] options)
   {
   	model.setOptions(options);
   }
   
   /**
    * Get options
    */
   public Object[][] getOptions()
   {
		return model.getOptions();
   }
   
   /**
    * Set titles
    */
   public void setTitles(String[] titles)
   {
   	model.setTitles(titles);
   }

   /**
    * Get titles
    */
   public String[] getTitles()
   {
		return model.getTitles();
   }
   
   /**
    * Set defaults
    */
   public void setDefaults(Object[] defaults)
   {
   	model.setDefaults(defaults);
   }

   /**
    * Get defaults
    */
   public Object[] getDefaults()
   {
		return model.getDefaults();
   }

   /**
    * Get locked rows
    */
   public int getLockedRows()
   {
   	return model.getLockedRows();
   }

   /**
    * Set locked rows
    */
   public void setLockedRows(int lockedRows)
   {
		model.setLockedRows(lockedRows);
	}
	
	/**
	 * Set editables
	 */
	 public void setEditables(boolean[] editables)
	 {
		 model.setEditables(editables);
	  }
	
	 /**
	 * Get editables
	 */
	 public boolean[] getEditables()
	 {
		return model.getEditables();
   }
    
	/**
	 * Get widths
	 */
	public float[] getWidths()
	{
		return model.getWidths();
  	}
    
	/**
	 * Set table editable
	 */
	public void setTableEditable(boolean tableEditable)
	{
		model.setTableEditable(tableEditable);
	 }
    
	/**
	 * Is table editable
	 */
	public boolean isTableEditable()
	{
		return model.isTableEditable();
    }
    
	/**
	 * Set table expandable
	 */
	public void setTableExpandable(boolean tableExpandable)
	{
		model.setTableExpandable(tableExpandable);
	 }
	
	/**
	 * Is table expandable
	 */
	public boolean isTableExpandable()
	{
		return model.isTableExpandable();
	}
	
	/**
   * Get negatives
   */
	public boolean[] getNegatives()
	{
		return model.getNegativeAccepted();
	}

	/**
	 * Get filter
	 */
	public String[] getFilter()
	{
		return model.getFilter();
	}
	
	/**
	 * Get prefix
	 */
	public String[] getPrefix()
	{
		return model.getPrefix();
	}
	
	/**
	 * Get suffix
	 */
	public String[] getSuffix()
	{
		return model.getSuffix();
	}
	
	/**
	 * Get minimum value
	 */
	public long[] getMin()
	{
		return model.getMin();
	}
	
	/**
	 * Get maximum value
	 */
	public long[] getMax()
	{
		return model.getMax();
	}
	
	/*
    * Custom methods
    */
   public void addTableListener(ChangeListener listener)
   {
      listeners.add(listener);
   }
   
   public void removeTableListener(ChangeListener listener)
   {
      // Removes the first equal entry only; a listener added twice stays registered once.
      listeners.remove(listener);
   }

   protected void fireTableChanged()
   {
		ChangeEvent event = new ChangeEvent(this);
      
      // A listener that adds or removes listeners during notification causes
      // ConcurrentModificationException.
      for (ChangeListener listener : listeners)
      {
      	listener.stateChanged(event);
      }
   }
}
