package pl.edu.agh.cast.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import pl.edu.agh.cast.CastApplication;

/**
 * Starts the program and runs this plug-in's test classes inside it once its workbench window is
 * open; prints the failures and the line "N passed, N failed", then closes the workbench.
 */
public class TestApplication implements IApplication {

	private static final int TIMEOUT_MINUTES = 12;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Thread runner = new Thread(this::runTests, "test-runner"); //$NON-NLS-1$
		runner.setDaemon(true);
		runner.start();
		Thread watchdog = new Thread(TestApplication::watch, "test-watchdog"); //$NON-NLS-1$
		watchdog.setDaemon(true);
		watchdog.start();
		return new CastApplication().start(context);
	}

	@Override
	public void stop() {
	}

	private void runTests() {
		int run = 0;
		int failed = 0;
		try {
			waitForWindow();
			List<Class<?>> classes = testClasses();
			Collections.sort(classes, (a, b) -> a.getName().compareTo(b.getName()));
			for (Class<?> c : classes) {
				Result result = new JUnitCore().run(c);
				run += result.getRunCount();
				failed += result.getFailureCount();
				for (Failure f : result.getFailures()) {
					System.out.println("FAILED " + f.getTestHeader() + ": " + f.getTrace()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		} catch (Throwable e) {
			e.printStackTrace(System.out);
			failed++;
		}
		System.out.println((run - failed) + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.flush();
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
		try {
			Thread.sleep(30000);
		} catch (InterruptedException e) {
			// halts below
		}
		// The program did not stop by itself (e.g. a modal dialog is open).
		Runtime.getRuntime().halt(failed == 0 ? 0 : 1);
	}

	/**
	 * Ends a run that hangs (e.g. on a dialog nobody closes), printing where every thread stands.
	 */
	private static void watch() {
		try {
			Thread.sleep(TIMEOUT_MINUTES * 60000L);
		} catch (InterruptedException e) {
			return;
		}
		System.out.println("Tests did not finish in " + TIMEOUT_MINUTES + " minutes:"); //$NON-NLS-1$ //$NON-NLS-2$
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			System.out.println(e.getKey());
			for (StackTraceElement s : e.getValue()) {
				System.out.println("\tat " + s); //$NON-NLS-1$
			}
		}
		System.out.flush();
		Runtime.getRuntime().halt(1);
	}

	private static void waitForWindow() throws Exception {
		for (int i = 0; i < 600; i++) {
			if (PlatformUI.isWorkbenchRunning()
			        && UI.run(() -> PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0)) {
				return;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("The workbench window did not open"); //$NON-NLS-1$
	}

	private List<Class<?>> testClasses() throws ClassNotFoundException {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		List<Class<?>> classes = new ArrayList<Class<?>>();
		Enumeration<URL> entries = bundle.findEntries("pl/edu/agh/cast/tests", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.'); //$NON-NLS-1$
			classes.add(bundle.loadClass(name));
		}
		return classes;
	}
}
