/*
 * ExtraModel calls this once for each value change it publishes.
 */
package org.d2m2.components.general.model;

import java.util.EventListener;

public interface ExtraModelListener extends EventListener {
	public void valueChanged(ExtraModelEvent evt);
}
