package org.d2m2.core;

import java.util.ArrayList;

/**
 * A small item tree for the tests, and a listener that writes down what it hears.
 */
public class Items {

	/**
	 * root(A(a1 a2) B(b1) C)
	 */
	public static ExtraItem sample() {
		ExtraItem root = new ExtraItem("root");
		ExtraItem a = new ExtraItem("A");
		ExtraItem b = new ExtraItem("B");
		a.add(new ExtraItem("a1"));
		a.add(new ExtraItem("a2"));
		b.add(new ExtraItem("b1"));
		root.add(a);
		root.add(b);
		root.add(new ExtraItem("C"));
		return root;
	}

	/**
	 * The first item of that name, depth first.
	 */
	public static ExtraItem find(ExtraItem item, String name) {
		// A null item name here would throw.
		if (item.getName().equals(name)) {
			return item;
		}
		for (int i = 0; i < item.getChildCount(); i++) {
			ExtraItem found = find(item.getChild(i), name);
			if (found != null) {
				return found;
			}
		}
		// Null when no item has the name, which path and select then pass on.
		return null;
	}

	/**
	 * The tree as text, a checked item marked with *: root(A(a1 a2) B(b1) C).
	 */
	public static String dump(ExtraItem item) {
		StringBuilder sb = new StringBuilder(item.getName() + (item.isChecked() ? "*" : ""));
		for (int i = 0; i < item.getChildCount(); i++) {
			// "(" goes before the first child and a space before each of the others.
			sb.append(i == 0 ? "(" : " ").append(dump(item.getChild(i)));
		}
		// Only an item with children gets a closing ")". A leaf is its bare name.
		return sb.append(item.getChildCount() > 0 ? ")" : "").toString();
	}

	/**
	 * Writes down each event as "kind:item", with "@parent" for additions and removals, so
	 * that it shows where the item was when it was told.
	 */
	public static class Heard extends ArrayList<String> implements ItemListener {
		/**
		 * Records one line through the list's own add.
		 */
		private void add(String kind, ItemEvent evt, boolean where) {
			// The parent is read when the event is told, so a removal shows the parent the item is
			// leaving.
			ExtraItem parent = evt.getItem().getParent();
			// "-" stands for an item with no parent.
			add(kind + ":" + evt.getItem().getName() + (where ? "@" + (parent == null ? "-" : parent.getName()) : ""));
		}

		@Override
		public void itemEdited(ItemEvent evt) {
			add("edited", evt, false);
		}

		@Override
		public void itemSelected(ItemEvent evt) {
			add("selected", evt, false);
		}

		@Override
		public void itemAdded(ItemEvent evt) {
			add("added", evt, true);
		}

		@Override
		public void itemRemoved(ItemEvent evt) {
			add("removed", evt, true);
		}
	}
}
