/*
 * Builds a map from each data set descriptor the data context reports to the descriptors it
 * depends on, reporting progress as it goes. The constructor fixes the context and a visibility
 * filter. constructDependencyGraph fetches all descriptors first, then resolves each one's
 * dependent ids through a per-call id cache, returning the map or null if cancelled.
 */
package pl.edu.agh.cast.project.exporter.dependency.graph;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.DataSetStatus;
import pl.edu.agh.cast.data.model.IDataContext;
import pl.edu.agh.cast.project.exporter.util.Messages;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.util.ProgressMonitorUtil;
import pl.edu.agh.cast.util.UUID;

/**
 * Default provider of a data set dependency graph. Based on the data sets.
 * 
 */
public class DataSetDependencyGraphProvider implements IDataSetDependencyGraphProvider {

	private IDataContext dataContext;
	/**
	 * When true, only dependents with VISIBLE status enter the lists; the keys themselves are
	 * never filtered.
	 */
	private boolean visibleOnly = false;
	
	/**
	 * Creates an instance of this provider.
	 * @param dataContext data context
	 * @param visibleOnly flag indicating whether only visible data sets should be taken into account
	 */
	public DataSetDependencyGraphProvider(IDataContext dataContext, boolean visibleOnly) {
		// Validate.notNull throws IllegalArgumentException here, since every later step calls the
		// context.
		Validate.notNull(dataContext, "Data context must be specified.");
		this.dataContext = dataContext;
		this.visibleOnly = visibleOnly;
	}
	
	@Override
	public Map<DataSetDescriptor, Collection<DataSetDescriptor>> constructDependencyGraph(IProgressMonitor progressMonitor) {
		IProgressStatusMonitor monitor = new AdaptedProgressMonitor(ProgressMonitorUtil.ensureNotNull(progressMonitor));
		
		Map<DataSetDescriptor, Collection<DataSetDescriptor>> dependencyGraph = new HashMap<DataSetDescriptor, Collection<DataSetDescriptor>>();
		Map<UUID, DataSetDescriptor> dsCache = new HashMap<UUID, DataSetDescriptor>();
		
		// Twenty units in total: one for fetching descriptors and nineteen spread over the graph
		// loop, which ticks once per descriptor.
		monitor.beginTask(Messages.ExportCaseCommand_5, 20);
		
		IProgressStatusMonitor obtainDescriptorsTask = monitor.newSubTaskMonitor(1);
		obtainDescriptorsTask.beginTask(Messages.ExportCaseCommand_6, 1);
		List<DataSetDescriptor> descriptors = dataContext.getDataSetDescriptors();
		obtainDescriptorsTask.done();
		
		IProgressStatusMonitor graphTask = monitor.newSubTaskMonitor(19);
		graphTask.beginTask(Messages.ExportCaseCommand_5, descriptors.size());
		
		for (DataSetDescriptor descriptor : descriptors) {
			graphTask.subTask(NLS.bind(Messages.ExportCaseCommand_8, descriptor.getName()));
			// Caching each key lets a later dependent with the same id reuse this instance instead
			// of a second context lookup.
			dsCache.put(descriptor.getId(), descriptor);
			Collection<UUID> dependentDSid = dataContext.getDependentDataSetIds(descriptor.getId());
			List<DataSetDescriptor> dependentDSD = new LinkedList<DataSetDescriptor>();
			for (UUID id : dependentDSid) {
				DataSetDescriptor desc = null; 
				if (dsCache.containsKey(id)) {
					desc = dsCache.get(id);
				} else {
					desc = dataContext.getDataSetDescriptorById(id);
					dsCache.put(id, desc);
				}
				// Skips a dependent only when visibleOnly is set and its status is not VISIBLE;
				// otherwise every dependent is kept.
				if (visibleOnly && !(visibleOnly && DataSetStatus.VISIBLE.equals(desc.getStatus()))) continue;
				dependentDSD.add(desc);
			}
			// Every descriptor becomes a key, mapped to an empty list when it has no kept
			// dependents.
			dependencyGraph.put(descriptor, dependentDSD);
			
			// Cancellation is checked after the entry is stored, so the partial map is dropped and
			// callers receive null.
			if (graphTask.isCanceled()) {
				graphTask.done();
				return null;
			}
			graphTask.worked(1);
		}
		
		graphTask.done();
		monitor.done();
		
		return dependencyGraph;
	}
}
