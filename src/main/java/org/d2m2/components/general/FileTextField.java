package org.d2m2.components.general;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.d2m2.components.general.model.ExtraModelEvent;
import org.d2m2.components.general.model.ExtraModelListener;
import org.d2m2.components.general.model.FileTextFieldModel;

/**
 * FileTextField is a combination of a text field and a label that allows to select a file
 */
public class FileTextField extends JPanel
{
	  /*
	   * Variables
	   */
	private static ImageIcon labelIcon = null;
	
  /**
   * Created at field initialisation, so it already exists when the superclass constructor calls
   * the overridden setFont.
   */
  private JTextField textField = new JTextField(Constantz.TEXT_FIELD_COLUMNS);

  private JLabel dialogLabel = new JLabel();
  private FileTextFieldModel model;

  private boolean silent = false;
	
	private ExtraPopupMenu popupMenu = null;

   /*
    * Static
    */
   static
   {
      // Loaded once per class; getResource resolves relative to this class's package.
      labelIcon = new ImageIcon(FileTextField.class.getResource("resources/icons/details_large.png"));
   }
	
   /*
    * Constructor
    */
   public FileTextField()
   {
		this(new FileTextFieldModel());
   }

   public FileTextField(FileTextFieldModel model)
   {
      this.setLayout(new BorderLayout());
      this.add(textField, BorderLayout.CENTER);
      this.add(dialogLabel, BorderLayout.EAST);
       
      setDialogLabelIcon();
      
      textField.setBorder(null);
      // The model field is not assigned yet here, so the parameter must be used.
      textField.setToolTipText(!model.getHint().isEmpty() ? model.getHint() : null);

		this.model = model;
		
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

      popupMenu = new ExtraPopupMenu(am);
      // isEditable reads the model, so this must run after the model field is assigned.
      popupMenu.setComponentEditable(isEditable());

      textField.setComponentPopupMenu(popupMenu);
	}
	
	/**
	 * Init handlers
	 */
	private void initHandlers()
	{
		// Add a mouse listener to open the file selection dialog
      dialogLabel.addMouseListener(new MouseAdapter()
      {
         @Override
         public void mousePressed(MouseEvent evt)
         {
				// Non-selectable models ignore clicks on the label, but typing still works when
				// editable.
				if (!model.isSelectable())
				{
					return;
				}

    		   JFileChooser fileChooser = new JFileChooser();

    		   // Set file chooser file
    		   fileChooser.setSelectedFile(new File(""));

    		   // Update the file chooser mode
    		   fileChooser.setFileSelectionMode(model.getFileSelectionMode());

    		   // Update the file chooser filter
    		   if (model.getFileFilter() != null)
    		   {
    			   // A given filter becomes the only choice, with the "All files" entry hidden.
    			   fileChooser.resetChoosableFileFilters();
    			   fileChooser.addChoosableFileFilter(model.getFileFilter());

       			fileChooser.setAcceptAllFileFilterUsed(false);
       			fileChooser.setFileHidingEnabled(true);
    		   }
    		   else
    		   {
       			fileChooser.resetChoosableFileFilters();
       			fileChooser.setAcceptAllFileFilterUsed(true);
    		   }

    		   // Get the current value of the model
    		   String string = model.getValue();

    		   // Set current directory
             if (string != null && new File(string).exists())
    		   {
            	 fileChooser.setCurrentDirectory(new File(string));
    		   }
    		   else
    		   {
      	      string = new File("").getAbsolutePath();
            	 fileChooser.setCurrentDirectory(new File(string));
    		   }
             
             // Open the dialog
             if (fileChooser.showOpenDialog(FileTextField.this) == JFileChooser.APPROVE_OPTION)
                {
                	string = fileChooser.getSelectedFile().getAbsolutePath();
                	
                	// If the string is not null, update the text field and the value of the model
                	if (string != null)
                	{
                   	textField.setText(string);
                      setValue();
                	}
                }
         }
      });
		
		// Checked once; editing enabled later through setEditable gets no commit listeners.
		if (isEditable())
		{	
			// Add a focus listener to update the value of the text field, as soon as it loses the focus
			textField.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent evt)
				{
					// Commits only on a real change, so leaving focus does not fire a model event
					// for unchanged text. Assumes the model value is never null.
					if (!model.getValue().toString().equals(textField.getText()))
					{
						setValue();
					}
				}
			});
			
			// Add a key listener to update the value of the field, as soon as Enter is pressed
			textField.addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent evt)
				{
					if (evt.getKeyCode() == KeyEvent.VK_ENTER && !model.getValue().toString().equals(textField.getText()))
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
				if (evt.getItem() == model && !silent)
				{
					updateTextField();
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
     
     // Null while the superclass constructor runs, before field initialisers execute.
     if (textField != null)
     {
       textField.setFont(font);
     }
   }
   
   /**
    * Set dialog label icon
    */
   private void setDialogLabelIcon()
   {
		dialogLabel.setIcon(labelIcon);
   }
   
	/**
	 * Is editable
	 */
	public boolean isEditable()
	{
		return model.isEditable();   
	}

	/**
	 * Set editable
	 */
	public void setEditable(boolean editable)
	{
		// Null when called before the popup is built, such as during construction.
		if (popupMenu != null)
		{
			popupMenu.setComponentEditable(editable);
		}
      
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
        
      // Rewriting the text also discards any uncommitted typing.
      textField.setText(model.getValue());
      textField.setCaretPosition(0);
	}
   
	/**
    * Set value
    */
   public void setValue()
   {
      // Keeps the model listener from rewriting the text the user just typed.
      silent = true;
      
      // Update the value of the model
      model.setValue(textField.getText());

      silent = false;
   }
}
