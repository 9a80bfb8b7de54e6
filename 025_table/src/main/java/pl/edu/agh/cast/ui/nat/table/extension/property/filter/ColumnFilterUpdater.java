package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;

import pl.edu.agh.cast.ui.nat.table.util.Messages;

/**
 * Responsible for updating filter cell table data.<br>
 * It's implemented to not bloat widget user interface by table cell updates.
 *
 */
final class ColumnFilterUpdater {
	
	private static Logger log = Logger.getLogger(ColumnFilterUpdater.class);

	/**
	 * SWT table.
	 */
	private NatTable table;
	
	/**
	 * Current column filter.
	 * @see ColumnFilter
	 */
	private ColumnFilter columnFilter;
	
	/**
	 * Position of the corresponding column in Nat4j table.
	 */
	private int col;
	
	/**
	 * Corresponding row in Nat4j table.
	 */
	private int row;

	/**
	 * Creates updater for column filter.
	 * 
	 * @param table SWT table.
	 * @param columnFilter Current column filter
	 * @param col Column in the NatTable
	 * @param row Row in the NatTable
	 */
	public ColumnFilterUpdater(NatTable table, ColumnFilter columnFilter, int col, int row) {
		this.table = table;
		this.columnFilter = columnFilter;
		this.col = col;
		this.row = row;
	}

	/**
	 * Clear column filters.
	 */
	public void clearColumnFilters() {
		columnFilter.clearFilters();
		columnFilter.getCustomFilter().clear();
		columnFilter.setFastFilterValue(null);
		updateFilter();
	}

	/**
	 * Updates filter definition by passing the new one.
	 */
	public void updateFilter() {
		// Use job update to not to bloat the UI
		Job updateFilterJob = new Job(Messages.ColumnFilterUpdater_UpdatingFilterJob){
			protected IStatus run(IProgressMonitor monitor) {
				long begin = System.currentTimeMillis();
				// An empty filter is stored as null, so a cleared cell returns to no data rather
				// than an empty ColumnFilter.
				table.doCommand(new UpdateDataCommand(table, col, row, columnFilter.isEmpty() ? null : columnFilter));
				// Logs only how long the update command took, in milliseconds.
				log.debug(String.format("Updating the filter: %d [ms]", System.currentTimeMillis() - begin));
				return Status.OK_STATUS;
			}
		};
		// The command runs later on a job thread, not on the caller's thread. Each call schedules
		// its own job, and each job writes the shared filter's state at the time it runs.
		updateFilterJob.schedule();
	}
}
