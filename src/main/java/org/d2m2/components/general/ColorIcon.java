package org.d2m2.components.general;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A swatch of one colour in a thin frame; the frame is white when selected, so it shows on the
 * selection background.
 */
public class ColorIcon implements Icon {
	private Color color;
	private boolean selected;

	public ColorIcon(Color color, boolean selected) {
		this.color = color;
		this.selected = selected;
	}

	/**
	 * The frame is drawn inside the filled area; drawRect covers width + 1 pixels, hence the -1.
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(color);
		g.fillRect(x, y, getIconWidth(), getIconHeight());
		g.setColor(selected ? Color.WHITE : Color.GRAY);
		g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
	}

	@Override
	public int getIconWidth() {
		// Fixed at 20 by 12 pixels.
		return 20;
	}

	@Override
	public int getIconHeight() {
		return 12;
	}
}
