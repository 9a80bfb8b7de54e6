package pl.edu.agh.cast.tests.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import pl.edu.agh.cast.tests.UI;

/**
 * Finds and drives the widgets of the program's dialogs (call on the UI thread, except the
 * waits).
 */
final class Widgets {

	private Widgets() {
	}

	/**
	 * All controls of the given type under the composite, in creation order.
	 */
	static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			if (child instanceof Composite) {
				result.addAll(all((Composite) child, type));
			}
		}
		return result;
	}

	static Button button(Composite parent, String text) {
		for (Button button : all(parent, Button.class)) {
			if (text.equals(button.getText().replace("&", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
				return button;
			}
		}
		throw new AssertionError("No button " + text); //$NON-NLS-1$
	}

	/**
	 * The text field right after the label with the given text.
	 */
	static Text textAfter(Composite parent, String label) {
		for (Label l : all(parent, Label.class)) {
			if (label.equals(l.getText())) {
				Control[] siblings = l.getParent().getChildren();
				for (int i = 0; i < siblings.length - 1; i++) {
					if (siblings[i] == l) {
						return (Text) siblings[i + 1];
					}
				}
			}
		}
		throw new AssertionError("No field " + label); //$NON-NLS-1$
	}

	/**
	 * Sends a selection, as a click does.
	 */
	static void select(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Waits up to ten seconds for a visible shell whose title starts with the given text.
	 */
	static Shell waitForShellStarting(String title) throws Exception {
		Shell[] found = new Shell[1];
		waitUntil(() -> UI.run(() -> {
			for (Shell s : PlatformUI.getWorkbench().getDisplay().getShells()) {
				if (s.isVisible() && s.getText().startsWith(title)) {
					found[0] = s;
				}
			}
			return found[0] != null;
		}));
		return found[0];
	}

	/**
	 * Closes the dialogs a test left open (every shell but the workbench windows') and activates
	 * the main window again.
	 */
	static void closeDialogs() throws Exception {
		Shell main = UI.run(() -> {
			List<Shell> windows = new ArrayList<Shell>();
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				windows.add(window.getShell());
			}
			for (Shell s : PlatformUI.getWorkbench().getDisplay().getShells()) {
				if (!windows.contains(s)) {
					s.close();
				}
			}
			// without a window manager the main window gets no focus back by itself
			windows.get(0).forceActive();
			return windows.get(0);
		});
		waitUntil(() -> UI.run(() -> main.getDisplay().getActiveShell() == main));
	}

	/**
	 * Waits up to ten seconds until the condition holds.
	 */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Timed out"); //$NON-NLS-1$
	}
}
