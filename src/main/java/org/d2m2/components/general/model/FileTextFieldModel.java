/*
 * Holds a file path string bound to an object's field, plus the chooser settings kept for its
 * FileTextField view: a file filter, a selection mode and a selectable flag. Setting the path
 * writes it back through setFieldValue and then notifies listeners when it really changed.
 */
package org.d2m2.components.general.model;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.d2m2.components.general.FileTextField;

public class FileTextFieldModel extends ExtraModel {
	private String value = "";
	private FileFilter fileFilter;
	
	private boolean selectable = true;
	/**
	 * Starts as JFileChooser.FILES_ONLY, while fileFilter starts null.
	 */
	private int fileSelectionMode = JFileChooser.FILES_ONLY;

	public FileTextFieldModel() {}
	
	public FileTextFieldModel(Object object, String fieldName) {
		super(object, fieldName);
		
		try {
			// Failures are swallowed, leaving the value empty; a null field value is kept as null.
			this.value = (String) getField().get(object);
		} catch (Exception e) {}
	}

	public String getValue() {
		return value;
	}

	/**
	 * The field is written before listeners run, so they see the bound object already updated.
	 */
	public void setValue(String value) {
		Object oldValue = this.value;
		Object newValue = value;		
		this.value = value;
		
		setFieldValue(newValue);
		fireValueChanged(oldValue, newValue);
	}
	
	public boolean isSelectable() {
		return selectable;
	}
	
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public FileFilter getFileFilter() {
		return fileFilter;
	}

	public void setFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}

	public int getFileSelectionMode() {
		return fileSelectionMode;
	}

	public void setFileSelectionMode(int fileSelectionMode) {
		this.fileSelectionMode = fileSelectionMode;
	}

	public FileTextField getComponent() {
		return new FileTextField(this);
	}
}
