package pl.edu.agh.cast.ui.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

import pl.edu.agh.cast.common.IProgressStatusMonitor;

/**
 * Lets code written against IProgressStatusMonitor report to an Eclipse IProgressMonitor. Every
 * call is passed to the wrapped monitor.
 */
public class AdaptedProgressMonitor implements IProgressMonitor, IProgressStatusMonitor {

	private final IProgressMonitor monitor;

	/**
	 * Wraps a monitor that shows nothing; it still records cancellation.
	 */
	public AdaptedProgressMonitor() {
		this(new NullProgressMonitor());
	}

	public AdaptedProgressMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void beginTask(String name, int totalWork) {
		monitor.beginTask(name, totalWork);
	}

	@Override
	public void done() {
		monitor.done();
	}

	@Override
	public void internalWorked(double work) {
		monitor.internalWorked(work);
	}

	@Override
	public boolean isCanceled() {
		return monitor.isCanceled();
	}

	@Override
	public void setCanceled(boolean value) {
		monitor.setCanceled(value);
	}

	@Override
	public void setTaskName(String name) {
		monitor.setTaskName(name);
	}

	@Override
	public void subTask(String name) {
		monitor.subTask(name);
	}

	@Override
	public void worked(int work) {
		monitor.worked(work);
	}

	/**
	 * The sub-task monitor takes totalSubWork units of this monitor's work, spread over whatever
	 * total its own beginTask names.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public IProgressStatusMonitor newSubTaskMonitor(int totalSubWork) {
		return new AdaptedProgressMonitor(new SubProgressMonitor(monitor, totalSubWork));
	}
}
