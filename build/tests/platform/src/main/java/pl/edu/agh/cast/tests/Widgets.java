package pl.edu.agh.cast.tests;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.importer.data.ImportedDataSet;
import pl.edu.agh.cast.importer.data.ImportedElement;
import pl.edu.agh.cast.project.IProjectService;

/**
 * Finds and drives the widgets, commands and services of the running program for the tests (call
 * on the UI thread, except the waits), and builds their small data sets.
 */
public final class Widgets {

	private Widgets() {
	}

	/**
	 * All controls of the given type under the composite, in creation order.
	 */
	public static <T extends Control> List<T> all(Composite parent, Class<T> type) {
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

	/**
	 * The button with the given text (without its mnemonic) under the composite.
	 */
	public static Button button(Composite parent, String text) {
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
	public static Text textAfter(Composite parent, String label) {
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
	 * Sends a selection, as a click does; returns null (for code run through UI.run).
	 */
	public static Object select(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
		return null;
	}

	/**
	 * Runs the command with the given parameters, as its menu item does.
	 */
	public static Object execute(String command, Map<String, String> parameters) {
		try {
			return PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(
					ParameterizedCommand.generateCommand(PlatformUI.getWorkbench().getService(ICommandService.class)
							.getCommand(command), parameters), new Event());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the command, as its menu item does.
	 */
	public static Object execute(String command) {
		return execute(command, Collections.<String, String> emptyMap());
	}

	/**
	 * The active page of the main window.
	 */
	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/**
	 * The program's project service.
	 */
	public static IProjectService service() {
		return PlatformUI.getWorkbench().getService(IProjectService.class);
	}

	/**
	 * Waits up to twenty seconds for a visible shell whose title starts with the given text.
	 */
	public static Shell waitForShellStarting(String title) throws Exception {
		Shell[] found = new Shell[1];
		waitUntil(() -> UI.run(() -> {
			for (Shell s : UI.display().getShells()) {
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
	public static void closeDialogs() throws Exception {
		Shell main = UI.run(() -> {
			List<Shell> windows = new ArrayList<Shell>();
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				windows.add(window.getShell());
			}
			for (Shell s : UI.display().getShells()) {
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
	 * Waits up to twenty seconds until the condition holds.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Timed out"); //$NON-NLS-1$
	}

	/**
	 * A data set of plain imported elements with the given names.
	 */
	public static ImportedDataSet dataSet(String name, String... rows) {
		ImportedDataSet dataSet = new ImportedDataSet();
		dataSet.setName(name);
		for (String row : rows) {
			ImportedElement element = new ImportedElement();
			element.setName(row);
			dataSet.addElement(element);
		}
		return dataSet;
	}

	/**
	 * A property of the given name, label and type annotation.
	 */
	public static MetaProperty property(String name, String label, Class<? extends Annotation> type) {
		return MetaProperty.builder().name(name).displayName(label).type(PropertyType.forType(type)).build();
	}
}
