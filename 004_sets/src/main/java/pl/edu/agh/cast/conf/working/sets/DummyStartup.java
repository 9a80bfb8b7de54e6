/*
 * Provides an empty earlyStartup, so the workbench early-startup call does nothing.
 */
package pl.edu.agh.cast.conf.working.sets;

import org.eclipse.ui.IStartup;

public class DummyStartup implements IStartup {

	@Override
	public void earlyStartup() {
	}
}
