/*
 * Swaps a null monitor for a no-op NullProgressMonitor, so callers report progress without null
 * checks.
 */
package pl.edu.agh.cast.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class ProgressMonitorUtil {

    public static IProgressMonitor ensureNotNull(IProgressMonitor progressMonitor) {
	if (progressMonitor != null) {
	    return progressMonitor;
	}
	return new NullProgressMonitor();
    }
}
