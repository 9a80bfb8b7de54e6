/*
 * Keeps a list of progress listeners and passes each event to all of them. The task name and total
 * work are stored in fields, so later calls that pass only a done count or a new task name reuse
 * the last total. Cancellation is reported as soon as any listener reports it.
 */
package pl.edu.agh.cast.data.persistence.streams;

import java.util.ArrayList;
import java.util.List;

public class ProgressNotifier {

	private List<IProgressNotifiable> notifiables = new ArrayList<IProgressNotifiable>();
	private String taskName;
	private int totalWork;
	
	public void addNotifiable(IProgressNotifiable notifiable) {
		notifiables.add(notifiable);
	}
	
	public void removeNotifiable(IProgressNotifiable notifiable) {
		notifiables.remove(notifiable);
	}
	
	protected void progressChanged(String newTaskName, int totalWorkDone, int newTotalWork) {
		taskName = newTaskName;
		totalWork = newTotalWork;
		progressChanged(totalWorkDone);
	}
	
	/**
	 * Keeps the total set by the last three-argument call.
	 */
	protected void progressChanged(String newTaskName, int totalWorkDone) {
		taskName = newTaskName;
		progressChanged(totalWorkDone);
	}
	
	protected void progressChanged(int totalWorkDone) {
		for (IProgressNotifiable notifiable : notifiables) {
			notifiable.progressChanged(taskName, totalWorkDone, totalWork);
		}
	}
	
	protected boolean isProgressCancelled() {
		for (IProgressNotifiable notifiable : notifiables) {
			if (notifiable.isCancelled()) {
				return true;
			}
		}
		return false;
	}
	
	protected void done() {
		for (IProgressNotifiable notifiable : notifiables) {
			notifiable.done();
		}
	}
}
