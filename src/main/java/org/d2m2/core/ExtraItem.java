package org.d2m2.core;

import java.util.ArrayList;

/**
 * A node of the item tree: a name, a checked flag and ordered children. Change a tree that an
 * ItemLibrary shows through the library, so that its listeners hear of it.
 */
public class ExtraItem {
	private String name;
	private boolean checked = false;
	private ExtraItem parent = null;
	private ArrayList<ExtraItem> children = new ArrayList<ExtraItem>();

	public ExtraItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Null for an item that is not a child of another.
	 */
	public ExtraItem getParent() {
		return parent;
	}

	public int getChildCount() {
		return children.size();
	}

	public ExtraItem getChild(int index) {
		return children.get(index);
	}

	/**
	 * Matches by identity; -1 when the item is not a child of this one.
	 */
	public int indexOf(ExtraItem child) {
		for (int i = 0; i < children.size(); i++) {
			// Identity, not equals: items with equal names stay distinct.
			if (children.get(i) == child) {
				return i;
			}
		}
		return -1;
	}

	public void add(ExtraItem child) {
		insert(children.size(), child);
	}

	/**
	 * The index runs from 0 to getChildCount(). The child is not taken out of a former parent's
	 * list, so detach it first.
	 */
	public void insert(int index, ExtraItem child) {
		children.add(index, child);
		child.parent = this;
	}

	public void remove(ExtraItem child) {
		// A child of another item gives -1 here, and ArrayList throws IndexOutOfBoundsException
		// before the parent is cleared.
		children.remove(indexOf(child));
		child.parent = null;
	}

	/**
	 * True for this item and every item below it.
	 */
	public boolean contains(ExtraItem item) {
		// Walks up the parent chain from the item.
		for (ExtraItem i = item; i != null; i = i.parent) {
			if (i == this) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The name, as lists and dialogs show the item.
	 */
	@Override
	public String toString() {
		return name;
	}
}
