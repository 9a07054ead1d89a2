/*
 * Models a table-valued field whose value is a grid of rows and cells, bound by reflection like
 * the other models. It keeps per-column settings: titles, defaults for new rows, options,
 * editability, widths, and each column's filter, affixes and range. The column count comes from
 * titles, which follows the width of the first row. The per-column getters rebuild arrays whose
 * length does not match, so call getTitles before the others to fix the count they compare
 * against.
 */
package org.d2m2.components.general.model;

import org.d2m2.components.general.TableComboBox;

public class TableComboBoxModel extends ExtraModel {
	private Object[][] value = new Object[][] {};
	private String[] titles = new String[] {};
	private Object[] defaults = new Object[] {}; // New rows can have defaults.
	
	private Object[][] options = new Object[][] {}; // Options for select
	private boolean[] editables = new boolean[] {}; 
	private float[] widths = new float[] {};

	private String[] filter = new String[] {};
	private String[] prefix = new String[] {};
	private String[] suffix = new String[] {};
	private long[] min = new long[] {}; 
	private long[] max = new long[] {};

	private int lockedRows = 0;
	
	private boolean tableExpandable = true;
	private boolean tableEditable = true;
	
	private boolean showDialog = true;

	private boolean[] negativeAccepted = new boolean[] {};
	
	public TableComboBoxModel() {}
	
	public TableComboBoxModel(Object object, String fieldName) {
		super(object, fieldName);
		
		try {
			this.value = (Object[][]) getField().get(object);
		} catch (Exception e) {}		
	}

	public Object[][] getValue() {
		return value;
	}

	/**
	 * Compares contents cell by cell with a null-aware equals and does nothing when rows, row
	 * lengths and cells all match. Only on a difference is the field written and listeners told,
	 * since fireValueChanged alone compares arrays by identity. Passing the same array after
	 * editing it in place compares equal to itself and publishes nothing.
	 */
	public void setValue(Object[][] value) {
		boolean equal = true;

		if (value.length == this.value.length) {
			for (int i = 0; (i < value.length) && equal; i++)
				if (value[i].length == this.value[i].length) {
					for (int j = 0; j < value[i].length; j++)
						if ((value[i][j] != null) && (this.value[i][j] != null)) {
							if (!value[i][j].equals(this.value[i][j])) {
								equal = false;
								break;
							} 
						} else 
							if (((value[i][j] != null) && (this.value[i][j] == null)) 
								|| ((value[i][j] == null) && (this.value[i][j] != null))){
							equal = false;
							break;
						}
				} else
					equal = false;
		} else
			equal = false;
		
		if (!equal) {
			Object oldValue = this.value;
			Object newValue = value;		
			this.value = value;
		
			setFieldValue(newValue);
			fireValueChanged(oldValue, newValue);
		}
	}
	
	public String[] getTitles() {
		// A mismatch with the first row's width replaces titles with a blank array. For example,
		// two-column rows with titles {A} give two empty strings.
		if ((value.length > 0) && (titles.length != value[0].length)) 
			titles = new String[value[0].length];
		
		for (int i = 0; i < titles.length; i++)
			if (titles[i] == null)
				titles[i] = "";
		
		return titles;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public Object[] getDefaults() {
		// Resizing creates a String array of empty strings and discards every default set earlier.
		// It keys off the titles field directly, not getTitles.
		if ((titles.length > 0) && (defaults.length != titles.length)) 
			defaults= new String[titles.length];
		
		for (int i = 0; i < defaults.length; i++)
			if (defaults[i] == null)
				defaults[i] = "";
		
		return defaults;
	}
	
	public void setDefaults(Object[] defaults) {
		this.defaults = defaults;
	}
	
	public boolean isTableExpandable() {
		return tableExpandable;
	}

	public void setTableExpandable(boolean addRowAllowed) {
		this.tableExpandable = addRowAllowed;
	}

	public boolean isTableEditable() {
		return tableEditable;
	}

	public void setTableEditable(boolean tableEditable) {
		this.tableEditable = tableEditable;
	}

	public void setOptions(Object[][] options) {
		this.options = options;
	}

	public Object[][] getOptions() {
		// On a mismatch, each column gets an empty option array.
		if ((titles.length > 0) && (options.length != titles.length)) 
			options = new Object[titles.length][0];
		
		return options;
	}

	public int getLockedRows() {
		return lockedRows;
	}

	public void setLockedRows(int lockedRows) {
		this.lockedRows = lockedRows;
	}

	public void setEditables(boolean[] editables) {
		this.editables = editables;
	}

	public boolean[] getEditables() {
		if ((titles.length > 0) && (editables.length != titles.length)) {
			// Missing or mismatched flags reset every column to editable.
			editables = new boolean[titles.length];
			for (int i = 0; i < editables.length; i++)
				editables[i] = true;
		}
		
		return editables;
	}
	
	public void setWidths(float[] widths) {
		this.widths = widths;
	}

	public float[] getWidths() {
		if ((titles.length > 0) && (widths.length != titles.length)) {
			// A mismatch gives equal shares: four columns get 0.25 each.
			widths = new float[titles.length];
			for (int i = 0; i < widths.length; i++)
				widths[i] = 1f / widths.length;
		}
		
		return widths;
	}

	public void setFilter(String[] filter) {
		this.filter = filter;
	}

	public String[] getFilter() {
		// An empty array stays empty, unlike the arrays above. Only an array that was set but does
		// not match is replaced with empty strings for every column.
		if ((filter.length > 0) && (filter.length != titles.length)) {
			filter = new String[titles.length];
			for (int i = 0; i < filter.length; i++)
				filter[i] = "";
		}
		
		return filter;
	}

	public void setPrefix(String[] prefix) {
		this.prefix = prefix;
	}

	public String[] getPrefix() {
		if ((prefix.length > 0) && (prefix.length != titles.length)) {
			prefix = new String[titles.length];
			for (int i = 0; i < prefix.length; i++)
				prefix[i] = "";
		}
		
		return prefix;
	}

	public void setSuffix(String[] suffix) {
		this.suffix = suffix;
	}

	public String[] getSuffix() {
		if ((suffix.length > 0) && (suffix.length != titles.length)) {
			suffix = new String[titles.length];
			for (int i = 0; i < suffix.length; i++)
				suffix[i] = "";
		}
		
		return suffix;
	}

	public void setMin(long[] min) {
		this.min = min;
	}

	public long[] getMin() {
		// Resets to the same -Integer.MAX_VALUE floor that FilteredDocument treats as no limit.
		if ((min.length > 0) && (min.length != titles.length)) {
			min = new long[titles.length];
			for (int i = 0; i < min.length; i++)
				min[i] = -Integer.MAX_VALUE;
		}
		
		return min;
	}

	public void setMax(long[] max) {
		this.max = max;
	}

	public long[] getMax() {
		if ((max.length > 0) && (max.length != titles.length)) {
			max = new long[titles.length];
			for (int i = 0; i < max.length; i++)
				max[i] = Integer.MAX_VALUE;
		}
		
		return max;
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public TableComboBox getComponent() {
		return new TableComboBox(this);
	}

	/**
	 * Unlike the other per-column arrays, this one is never resized.
	 */
	public boolean[] getNegativeAccepted() {
		return negativeAccepted;
	}

	public void setNegativeAccepted(boolean[] negativeAccepted) {
		this.negativeAccepted = negativeAccepted;
	}
}
