package pl.edu.agh.cast.tests;

import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Runs test code on the UI thread of the running program.
 */
public final class UI {

	private UI() {
	}

	/**
	 * Runs the code on the UI thread, waits for it and returns its value; what it throws is
	 * rethrown.
	 */
	public static <T> T run(Callable<T> code) throws Exception {
		Object[] result = new Object[2];
		display().syncExec(() -> {
			try {
				result[0] = code.call();
			} catch (Throwable e) {
				result[1] = e;
			}
		});
		if (result[1] instanceof Exception) {
			throw (Exception)result[1];
		}
		if (result[1] != null) {
			throw new AssertionError(result[1]);
		}
		@SuppressWarnings("unchecked")
		T value = (T)result[0];
		return value;
	}

	/**
	 * Runs the code on the UI thread without waiting (for code that opens a modal dialog).
	 */
	public static void async(Runnable code) {
		display().asyncExec(code);
	}

	/**
	 * Waits up to ten seconds for a visible shell with the given title and returns it.
	 */
	public static Shell waitForShell(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			Shell shell = run(() -> {
				for (Shell s : display().getShells()) {
					if (s.isVisible() && title.equals(s.getText())) {
						return s;
					}
				}
				return null;
			});
			if (shell != null) {
				return shell;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No shell titled " + title); //$NON-NLS-1$
	}

	static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}
}
