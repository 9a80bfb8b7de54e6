/*
 * Checks, on the UI thread, that after start the workbench reports an active main window, not
 * null.
 */
package pl.edu.agh.cast.tests.core;

import static org.junit.Assert.assertNotNull;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import pl.edu.agh.cast.tests.UI;

/**
 * The program starts with its main window.
 */
public class StartTest {

	@Test
	public void mainWindowOpens() throws Exception {
		assertNotNull(UI.run(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow()));
	}
}
