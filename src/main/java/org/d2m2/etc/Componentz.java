package org.d2m2.etc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Helpers that work on a whole component hierarchy.
 */
public class Componentz {

	/**
	 * Nearest ancestor of the given class, or null when there is none; the component itself is
	 * not checked.
	 */
	public static Component getParent(Component component, Class<?> parentClass) {
		// A null class or a null component also gives null.
		return SwingUtilities.getAncestorOfClass(parentClass, component);
	}

	/**
	 * Sets the font on the component and on everything inside it.
	 */
	public static void setFont(Component component, Font font) {
		component.setFont(font);
		// Recurses through nested containers, so every descendant gets the font, not only the
		// direct children.
		if (component instanceof Container) {
			for (Component c : ((Container) component).getComponents()) {
				setFont(c, font);
			}
		}
	}

	/**
	 * Gives a tool bar's buttons one plain look: icon only, no focus, a small even margin.
	 */
	public static void setDefaultButtons(JToolBar toolBar) {
		// Only the bar's direct children change; buttons nested in other components keep their
		// look.
		for (Component c : toolBar.getComponents()) {
			if (c instanceof AbstractButton) {
				AbstractButton b = (AbstractButton) c;
				b.setFocusable(false);
				b.setHideActionText(true);
				b.setMargin(new Insets(2, 2, 2, 2));
			}
		}
	}
}
