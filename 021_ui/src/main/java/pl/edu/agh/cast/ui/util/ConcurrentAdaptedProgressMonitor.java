/*
 * Forwards every progress-monitor call to whichever AdaptedProgressMonitor a shared
 * AtomicReference holds at the moment of that call. Code holding the same reference can swap the
 * target with setNew, and the next call on any wrapper sharing that reference reaches the new
 * monitor.
 */
package pl.edu.agh.cast.ui.util;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IProgressMonitor;

import pl.edu.agh.cast.common.IProgressStatusMonitor;

public class ConcurrentAdaptedProgressMonitor implements IProgressMonitor, IProgressStatusMonitor {

	private final AtomicReference<AdaptedProgressMonitor> monitor;
	
	/**
	 * Both the reference and its current value must be non-null; the reference itself is stored,
	 * so later updates made through it are seen here.
	 */
	public ConcurrentAdaptedProgressMonitor(AtomicReference<AdaptedProgressMonitor> monitor) {
		super();
		Objects.requireNonNull(monitor);
		Objects.requireNonNull(monitor.get());
		this.monitor = monitor;
	}

	private ConcurrentAdaptedProgressMonitor(AdaptedProgressMonitor monitor) {
		super();
		Objects.requireNonNull(monitor);
		this.monitor = new AtomicReference<>(monitor);
	}

	@Override
	public void beginTask(String name, int totalWork) {
		monitor.get().beginTask(name, totalWork);
	}
	/**
	 * @see org.eclipse.core.runtime.IProgressMonitor#done()
	 */
	@Override
	public void done() {
		monitor.get().done();
	}

	@Override
	public void internalWorked(double work) {
		monitor.get().internalWorked(work);
	}

	@Override
	public boolean isCanceled() {
		return monitor.get().isCanceled();
	}

	@Override
	public void setCanceled(boolean value) {
		monitor.get().setCanceled(value);
	}

	@Override
	public void setTaskName(String name) {
		monitor.get().setTaskName(name);
	}

	@Override
	public void subTask(String name) {
		monitor.get().subTask(name);
	}

	@Override
	public void worked(int work) {
		monitor.get().worked(work);
	}

	@Override
	public IProgressStatusMonitor newSubTaskMonitor(int totalSubWork) {
		// The sub-monitor gets its own fresh reference, so setNew on this wrapper does not
		// redirect it; a result that is not an AdaptedProgressMonitor fails the cast.
		return new ConcurrentAdaptedProgressMonitor((AdaptedProgressMonitor) monitor.get().newSubTaskMonitor(totalSubWork));
	}
	
	public void setNew(AdaptedProgressMonitor newMonitor) {
		monitor.set(Objects.requireNonNull(newMonitor));
	}
}
