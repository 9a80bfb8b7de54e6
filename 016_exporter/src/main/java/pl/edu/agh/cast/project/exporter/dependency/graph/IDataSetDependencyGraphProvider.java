package pl.edu.agh.cast.project.exporter.dependency.graph;

import java.util.Collection;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

import pl.edu.agh.cast.data.model.DataSetDescriptor;

/**
 * Provides dependency graphs for data sets.
 * 
 */
public interface IDataSetDependencyGraphProvider {
	
	/**
	 * Constructs dependencies graph.
	 * 
	 * @param progressMonitor progress monitor
	 * @return map of data set descriptors to their dependent data set descriptors
	 */
	public Map<DataSetDescriptor, Collection<DataSetDescriptor>> constructDependencyGraph(IProgressMonitor progressMonitor);

}
