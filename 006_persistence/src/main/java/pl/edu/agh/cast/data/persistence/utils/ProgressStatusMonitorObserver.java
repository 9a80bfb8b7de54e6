/*
 * Turns absolute progress reports into calls on an IProgressStatusMonitor, which takes increments.
 * With a null monitor every method does nothing and isCancelled returns false.
 */
package pl.edu.agh.cast.data.persistence.utils;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.persistence.streams.IProgressNotifiable;

public class ProgressStatusMonitorObserver implements IProgressNotifiable {
	
	private final IProgressStatusMonitor monitor;
	private boolean taskStarted;
	private int lastTotalWorkDone;
	private final String mainTaskName;

	public ProgressStatusMonitorObserver(IProgressStatusMonitor monitor, String mainTaskName) {
		this.monitor = monitor;
		this.mainTaskName = mainTaskName;
	}

	@Override
	public void progressChanged(String taskName, int totalWorkDone, int totalWork) {
		if (monitor != null) {
			// beginTask runs once, on the first report, using mainTaskName and that report's
			// totalWork; later totalWork values are ignored.
			if (!taskStarted) {
				taskStarted = true;
				monitor.beginTask(mainTaskName, totalWork);
			}
			
			// Passes on only the increase: reports of 3, 7, then 5 give worked(3), worked(4), then
			// nothing.
			if (totalWorkDone > lastTotalWorkDone) {
				monitor.worked(totalWorkDone - lastTotalWorkDone);
				lastTotalWorkDone = totalWorkDone;
			}
			monitor.subTask(taskName);
		}
	}

	@Override
	public boolean isCancelled() {
		if (monitor != null)
			return monitor.isCanceled();
		else
			return false;
	}

	@Override
	public void done() {
		if (monitor != null)
			monitor.done();
	}

}
