/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.ui.dialogs.AbstractNotificationPopup, written for
 * this project: it hands on to the platform's org.eclipse.jface.notifications popup of the same
 * shape (title, image, content area, parent shell, close delay, open).
 */
package org.eclipse.mylyn.commons.ui.dialogs;

import org.eclipse.swt.widgets.Display;

/**
 * A small popup in the corner of the screen that closes itself after a delay.
 */
public abstract class AbstractNotificationPopup extends org.eclipse.jface.notifications.AbstractNotificationPopup {

	/**
	 * Creates the popup on the given display.
	 */
	public AbstractNotificationPopup(Display display) {
		super(display);
	}
}
