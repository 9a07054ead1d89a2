package org.d2m2.core;

import java.util.EventObject;

/**
 * Tells which item of an ItemLibrary was added, removed, edited or selected.
 */
public class ItemEvent extends EventObject {
	private ExtraItem item;

	/**
	 * ItemLibrary passes itself as the source.
	 */
	public ItemEvent(Object source, ExtraItem item) {
		super(source);
		this.item = item;
	}

	public ExtraItem getItem() {
		return item;
	}
}
