package org.d2m2.core;

import java.util.EventListener;

/**
 * Hears the changes and selections of an ItemLibrary's items.
 */
public interface ItemListener extends EventListener {
	/**
	 * The item's name, checked flag or children changed.
	 */
	public void itemEdited(ItemEvent evt);

	/**
	 * Sent by ItemLibrary.selectNode; the tree itself is unchanged.
	 */
	public void itemSelected(ItemEvent evt);

	/**
	 * Called after the item is attached to its parent.
	 */
	public void itemAdded(ItemEvent evt);

	/**
	 * Called before the item is detached from its parent, while it can still be found.
	 */
	public void itemRemoved(ItemEvent evt);
}
