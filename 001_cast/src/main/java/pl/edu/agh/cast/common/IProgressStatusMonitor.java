package pl.edu.agh.cast.common;

/**
 * Progress monitor of a long task, in the shape of the Eclipse progress monitor, that can split
 * off monitors for sub-tasks.
 */
public interface IProgressStatusMonitor {

	void beginTask(String name, int totalWork);

	void subTask(String name);

	void worked(int work);

	void done();

	boolean isCanceled();

	void setCanceled(boolean value);

	/**
	 * Returns a monitor for a sub-task that accounts for the given amount of this monitor's work.
	 */
	IProgressStatusMonitor newSubTaskMonitor(int totalSubWork);

}
