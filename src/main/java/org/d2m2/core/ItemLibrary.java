package org.d2m2.core;

import java.util.ArrayList;

/**
 * Holds the root of an item tree and the listeners that hear of its changes. The caller creates
 * it over its root item and hands it to a TreeEditPanel; every change made through it is told to
 * the listeners: itemAdded after an item is attached, itemRemoved before it is detached,
 * itemEdited for an item whose name, check or children changed.
 */
public class ItemLibrary {
	private ExtraItem root;

	/**
	 * Told in the order they were added.
	 */
	private ArrayList<ItemListener> listeners = new ArrayList<ItemListener>();

	public ItemLibrary(ExtraItem root) {
		this.root = root;
	}

	public ExtraItem getRoot() {
		return root;
	}

	public void addTreeNodeListener(ItemListener listener) {
		listeners.add(listener);
	}

	public void removeTreeNodeListener(ItemListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners that the item is now the selected one.
	 */
	public void selectNode(ExtraItem item) {
		for (ItemListener l : listeners) {
			l.itemSelected(new ItemEvent(this, item));
		}
	}

	public void add(ExtraItem parent, int index, ExtraItem item) {
		parent.insert(index, item);
		fireItemAdded(item);
	}

	public void rename(ExtraItem item, String name) {
		item.setName(name);
		fireItemEdited(item);
	}

	public void setChecked(ExtraItem item, boolean checked) {
		item.setChecked(checked);
		fireItemEdited(item);
	}

	/**
	 * Swaps the item with its previous sibling; false, changing nothing, for a first child or the
	 * root.
	 */
	public boolean moveUp(ExtraItem item) {
		ExtraItem parent = item.getParent();
		if (parent == null || parent.indexOf(item) == 0) {
			return false;
		}
		move(item, parent, parent.indexOf(item) - 1);
		return true;
	}

	/**
	 * Swaps the item with its next sibling; false, changing nothing, for a last child or the root.
	 */
	public boolean moveDown(ExtraItem item) {
		ExtraItem parent = item.getParent();
		if (parent == null || parent.indexOf(item) == parent.getChildCount() - 1) {
			return false;
		}
		move(item, parent, parent.indexOf(item) + 1);
		return true;
	}

	/**
	 * Moves the item into the parent as its last child. Refused, changing nothing, for the root
	 * and for a parent that is the item itself or below it.
	 */
	public boolean moveTo(ExtraItem item, ExtraItem parent) {
		// contains also covers parent == item, so an item never becomes its own child or a child
		// of something below it.
		if (item.getParent() == null || item.contains(parent)) {
			return false;
		}
		// -1 means last; moving to the current parent puts the item last there.
		move(item, parent, -1);
		return true;
	}

	/**
	 * Merges the next sibling into the item: its children follow the item's own and it is
	 * removed. False, changing nothing, when there is no next sibling.
	 */
	public boolean merge(ExtraItem item) {
		ExtraItem parent = item.getParent();
		if (parent == null || parent.indexOf(item) == parent.getChildCount() - 1) {
			return false;
		}
		ExtraItem next = parent.getChild(parent.indexOf(item) + 1);
		// Always taking the first child keeps their order: next's children x, y end up after the
		// item's own as x, y.
		while (next.getChildCount() > 0) {
			ExtraItem child = next.getChild(0);
			next.remove(child);
			item.add(child);
		}
		fireItemEdited(item);
		// Sent while next is still attached, as ItemListener promises.
		fireItemRemoved(next);
		parent.remove(next);
		return true;
	}

	/**
	 * The index counts the parent's children once the item is detached; -1 puts it last.
	 */
	private void move(ExtraItem item, ExtraItem parent, int index) {
		// Removed fires while the item is still attached, added after it is attached again.
		fireItemRemoved(item);
		item.getParent().remove(item);
		// The index counts after detaching: an item at 1 of [a, item, b] moving down gets index 2,
		// and [a, b] becomes [a, b, item].
		parent.insert(index < 0 ? parent.getChildCount() : index, item);
		fireItemAdded(item);
	}

	protected void fireItemEdited(ExtraItem item) {
		for (ItemListener l : listeners) {
			l.itemEdited(new ItemEvent(this, item));
		}
	}

	protected void fireItemAdded(ExtraItem item) {
		for (ItemListener l : listeners) {
			l.itemAdded(new ItemEvent(this, item));
		}
	}

	protected void fireItemRemoved(ExtraItem item) {
		for (ItemListener l : listeners) {
			l.itemRemoved(new ItemEvent(this, item));
		}
	}
}
