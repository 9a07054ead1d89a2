/*
 * Models a single-line text field bound to an object's field, and its inner FilteredDocument
 * decides which edits the field accepts. The document reads the outer prefix, suffix, length, min,
 * max and negativeAccepted live, so changes to them apply on the next edit. getComponent remembers
 * the view it creates, so that getValue can make the view commit its pending text first. The
 * silent flag keeps that commit from notifying listeners.
 */
package org.d2m2.components.general.model;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.d2m2.components.general.ExtraTextField;

public class ExtraTextFieldModel extends ExtraModel {
	private String value = "";
	private String prefix = "";
	private String suffix = "";
	
	// Max and min is for digital filter
	private long min = -Integer.MAX_VALUE;
	private long max = Integer.MAX_VALUE;
	
	// For character/string filter
	private int length = -1;
	
	private PlainDocument document = new PlainDocument();

	private ExtraTextField component = null;
		
	private boolean silent = false;
	
	private boolean negativeAccepted = false;
	
	public class FilteredDocument extends PlainDocument {
		public final static String ANY = "";
		public final static String LOWERCASE = "abcdefghijklmnopqrstuvwxyz";
		public final static String UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		public final static String ALPHA = LOWERCASE + UPPERCASE;
		public final static String NUMERIC = "0123456789-";
		public final static String FLOAT = NUMERIC + ".E";
		public final static String ALPHA_NUMERIC = LOWERCASE + UPPERCASE + NUMERIC;
									
		public final static long MIN = -Integer.MAX_VALUE;
		public final static long MAX = Integer.MAX_VALUE;
		
		protected String acceptedChars = null;
		
		public FilteredDocument() {
			this(ALPHA_NUMERIC);
		}
		
		public FilteredDocument(String acceptedchars) {
			this.acceptedChars = acceptedchars;
		}
		
		public String getAcceptedChars() {
			return acceptedChars;
		}
		
		/**
		 * Works on the number between prefix and suffix. Both are stripped from the current text
		 * and from the input, the offset is shifted left past the prefix, the checks run, and then
		 * the affixes and offset are restored. Example: with prefix $, typing 3 at position 3 into
		 * $12 checks 123 at offset 2, then inserts at 3, giving $123.
		 */
		public void insertString(int position, String input, AttributeSet attr) throws BadLocationException {
			if (input == null) return;
			
			String text = getText(0, getLength());

			// If the insertion would exceed length, all of it is refused; it is never truncated.
			if ((length > 0) && ((text.length() + input.length()) > length)) return;
			
			boolean hadPrefix = text.startsWith(prefix) && (!prefix.isEmpty());
			boolean hadSuffix = text.endsWith(suffix) && (!suffix.isEmpty());
			
			// Remove prefix and suffix before input
			if (hadPrefix)
				text = text.substring(prefix.length());
			if (hadSuffix)
				text = text.substring(0, text.length() - suffix.length());
									
			String str = input;
			int offset = position;
									
			boolean hasPrefix = input.startsWith(prefix) && (!prefix.isEmpty());
			boolean hasSuffix = input.endsWith(suffix) && (!suffix.isEmpty());

			// Remove prefix and suffix before input
			if (hasPrefix)
				str = str.substring(prefix.length());
			if (!hasPrefix && hadPrefix)
				offset = position - prefix.length();
			
			if (hasSuffix)
				str = str.substring(0, str.length() - suffix.length());
									
			// Only the exact UPPERCASE or LOWERCASE filters fold case, so typed letters are
			// converted instead of refused.
			if (acceptedChars.equals(UPPERCASE))
			     str = str.toUpperCase();
			else if (acceptedChars.equals(LOWERCASE))
				 str = str.toLowerCase();
			 
			// An empty filter (ANY) accepts every character. Otherwise one stray character rejects
			// the whole input, so pasting 12a into a NUMERIC field inserts nothing.
			if (!acceptedChars.isEmpty()) {
				for(int i = 0; i < str.length(); i++)
					if (acceptedChars.indexOf(String.valueOf(str.charAt(i))) == -1)
						return;
			}
			 
			// Multiple dots are not accepted
			if ((acceptedChars.equals(FLOAT)) 
				&& (str.indexOf(".") != -1) && (text.indexOf(".") != -1)) return;
										
			// If float or numeric and input has only series of number
			if (acceptedChars.equals(FLOAT) || acceptedChars.equals(NUMERIC)) {
				// A minus is allowed only when negatives are accepted. The first minus must also
				// be the input's first character and land at the start of the number.
				if (str.indexOf("-") != -1) {
					if (!negativeAccepted) return;
					else if (!(str.indexOf("-") == 0 && offset == 0)) return;
				}
										
				// Range is checked only when a limit differs from the defaults. Typing more digits
				// only moves a number away from zero, so only a number past a limit on its own side
				// of zero is refused: with min 10, "5" may still become "50". Text that is no
				// number yet, such as a lone "-", is let through.
				if ((min != MIN) || (max != MAX)) {
					StringBuilder sb = new StringBuilder();
					sb.append(text);
					sb.insert(offset, str);
					String ss = sb.toString();
										
					try {
						double d = Double.valueOf(ss);
						if ((d < min && d < 0) || (d > max && d > 0))
							return;
					} catch (Exception e) {
					}
				}
			}
									
			// If the input brought the prefix and the text lacked it, the prefix is kept and the
			// original position is used. Otherwise an existing prefix pushes the offset back past
			// it.
			if (hasPrefix && !hadPrefix) {
				str = prefix + str;
				offset = position;
			} else if (hadPrefix) 
				offset += prefix.length(); 
									
			if (hasSuffix && !hadSuffix) 
				str += suffix;
									
			super.insertString(offset, str, attr);
		}
		
		/**
		 * Clamps the removed span to the text between prefix and suffix, so the affixes cannot be
		 * deleted. Removing all of $12% takes offsets 1 to 2 and keeps $%.
		 */
		public void remove(int offs, int len) throws BadLocationException {
			String text = getText(0, getLength());
			
			int l = 0;
			int r = getLength() - 1;
			
			if (text.startsWith(prefix) && !prefix.isEmpty()) 
				l += prefix.length();
			
			if (text.endsWith(suffix) && !suffix.isEmpty()) 
				r -= suffix.length();

			int ll = Math.max(l, offs);
			int rr = Math.min(offs + len - 1, r);
						
			if (ll >= 0 && ll <= rr)
				super.remove(ll, rr - ll + 1);
		}
	}
	
	/**
	 * English symbols give a dot separator, and the optional digits drop trailing zeros. So 2.50
	 * gives 2.5 and 3.0 gives 3, with at most twelve decimals.
	 */
	public static final DecimalFormat DOUBLE_FORMATTER = 
			new DecimalFormat("###.############", new DecimalFormatSymbols(Locale.ENGLISH));
	
	public ExtraTextFieldModel() {
	}
	
	public ExtraTextFieldModel(Object object, String fieldName) {
		super(object, fieldName);
	
		try {
			this.value = (String) getField().get(object);
		} catch (Exception e) {}
	}

	/**
	 * Only the view from the latest getComponent call is flushed. With no view, the stored value
	 * is returned as is.
	 */
	public String getValue() {
		if (component != null) {
			// Prevents notifying if stopEditing is called by getValue
			this.silent = true;
			this.component.stopEditing();
			this.silent = false;
		}
		
		return value;
	}

	public void setValue(String value) {		
		Object oldValue = this.value;
		Object newValue = value;
		this.value = value;
		
		setFieldValue(newValue);
		if (!silent)
			fireValueChanged(oldValue, newValue);
	}
	
	@Override
	public void setValue(Object object) {
		if (object != null) {
			if (object instanceof Double) {
				setValue(DOUBLE_FORMATTER.format((Double) object));
			} else
				setValue(String.valueOf(object));
		} else
			setValue("");
	}
	
	/**
	 * Stores the text only: the bound field is not written and no listener runs.
	 */
	public void setValueExtraSilent(String value) {
		this.value = value;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public long getMin() {
		return min;
	}

	public void setMin(long min) {
		this.min = min;
	}

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}
	
	public boolean isNegativeAccepted() {
		return negativeAccepted;
	}

	public void setNegativeAccepted(boolean negativeAccepted) {
		this.negativeAccepted = negativeAccepted;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public PlainDocument getDocument() {
		return document;
	}

	public void setDocument(PlainDocument document) {
		this.document = document;
	}
			
	public void setFilteredDocument(String filter) {
		setDocument(new FilteredDocument(filter));
	}
	
	public ExtraTextField getComponent() {
		component = new ExtraTextField(this);
		return component;
	}
}
