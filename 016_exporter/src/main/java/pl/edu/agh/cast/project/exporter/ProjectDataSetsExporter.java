package pl.edu.agh.cast.project.exporter;

import java.rmi.server.ExportException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.eclipse.core.runtime.IProgressMonitor;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.DataSetStatus;
import pl.edu.agh.cast.data.model.IDataContext;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.data.model.Reference;
import pl.edu.agh.cast.project.exporter.dependency.graph.IDataSetDependencyGraphProvider;
import pl.edu.agh.cast.project.exporter.util.BrandingMessages;
import pl.edu.agh.cast.project.exporter.util.Messages;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.util.ProgressMonitorUtil;

/**
 * Exporter for multiple case data sets.
 * 
 */
public class ProjectDataSetsExporter {

    private final IDataContext sourceDataContext;

    private Map<DataSetDescriptor, Collection<DataSetDescriptor>> dependencyGraph;

    /**
     * Constructs a new exporter with graph dependency
     * provided manually.
     * 
     * @param sourceDataContext
     *            data context from source that will be exported
     * @param dependencyGraph
     *            dependency graph of data sets
     */
    public ProjectDataSetsExporter(
            IDataContext sourceDataContext,
            Map<DataSetDescriptor, Collection<DataSetDescriptor>> dependencyGraph) {
        Validate.notNull(sourceDataContext,
                "Source data context must be provided.");
        Validate.notNull(dependencyGraph, "Dependency graph must be provided");
        this.sourceDataContext = sourceDataContext;
        setDependencyGraph(dependencyGraph);
    }

    /**
     * Constructs a new exporter with dependency graph provider
     * that will generate the dependency graph.
     * 
     * @param sourceDataContext
     *            data context from source that will be exported
     * @param provider
     *            dependency graph provider that will be used to construct
     *            graph
     * @param progressMonitor
     *            progress monitor for graph generation
     */
    public ProjectDataSetsExporter(IDataContext sourceDataContext,
            IDataSetDependencyGraphProvider provider,
            IProgressMonitor progressMonitor) {
        // getDependencyGraph must be static because it runs before this(). A graph built by the
        // provider passes the same validation as one given directly.
        this(sourceDataContext, getDependencyGraph(provider, progressMonitor));
    }

    /**
     * Exports all given data sets to the target data context.
     * Dependency graph is used, so all external references will be saved too.
     * 
     * @param descriptors
     *            selected data sets descriptors
     * @param targetDataContext
     *            data context from target that will be used as export target
     * @param progressMonitor
     *            progress monitor (may be null)
     * @throws ExportException
     *             thrown if error occurs during export
     */
    public void export(
            Collection<DataSetDescriptor> descriptors,
            IDataContext targetDataContext, IProgressMonitor progressMonitor)
            throws ExportException {
        Validate.notNull(descriptors,
                "Collection of data sets' descriptors must be provided");
        Validate.notNull(targetDataContext,
                "Data context of target project must be provided");

        // making monitoring life easier
        IProgressStatusMonitor monitor = new AdaptedProgressMonitor(
                ProgressMonitorUtil.ensureNotNull(progressMonitor));

        // At this point the graph is set, so each VISIBLE descriptor must also have an entry in
        // it.
        validateDescriptors(descriptors);

        Collection<Reference> externalReferences = new ArrayList<Reference>();

        // Each data set gets 21 units (10 to load, 10 to save, 1 for its references), plus 1 more
        // per data set for the final reference save. For example, 3 data sets give 66 units: 63 in
        // the loop and 3 at the end.
        monitor.beginTask(BrandingMessages.ExportCaseCommand_0,
                22 * descriptors.size());

        for (DataSetDescriptor descriptor : descriptors) {
            IProgressStatusMonitor saveMonitor = monitor.newSubTaskMonitor(21);
            saveMonitor.beginTask(Messages.ExportCaseCommand_2, 21);
            IDataSet<? extends IElement> dataSet = sourceDataContext
                    .getDataSet(
                            descriptor.getId(),
                            saveMonitor.newSubTaskMonitor(10));
            try {
                targetDataContext.saveDataSet(dataSet,
                        saveMonitor.newSubTaskMonitor(10));
            } catch (PersistenceException e) {
                // Data sets saved before this failure stay in the target. Nothing is rolled back,
                // and no references are stored.
                throw new ExportException("Cannot save data set.", e);
            }

            // Saving external references
            Collection<DataSetDescriptor> dependentDescriptors = dependencyGraph
                    .get(descriptor);
            if (dependentDescriptors == null) {
                dependentDescriptors = new ArrayList<DataSetDescriptor>();
            }
            for (DataSetDescriptor dependentDescriptor : dependentDescriptors) {
                // Only references whose other end is also being exported are kept. References to
                // data sets outside the selection are dropped, because their target would not
                // exist.
                if (descriptors.contains(dependentDescriptor)) {
                    externalReferences
                            .addAll(sourceDataContext.getExternalReferences(
                                    descriptor.getId(),
                                    dependentDescriptor.getId()));
                }
            }

            saveMonitor.worked(1);
            saveMonitor.done();
        }

        // at last do save external references
        IProgressStatusMonitor saveReferencesMonitor = monitor
                .newSubTaskMonitor(descriptors.size());
        saveReferencesMonitor.beginTask(Messages.ExportCaseCommand_3, 1);
        // References are stored only after every data set is saved, so both ends already exist in
        // the target.
        targetDataContext.storeExternalReferences(externalReferences);
        saveReferencesMonitor.done();
    }

    /**
     * Generates dependency graph by using provided provider.
     * 
     * @param provider
     *            dependency graph provider
     * @param monitor
     *            progress monitor (may be null)
     * @return dependency graph for data sets
     */
    private static Map<DataSetDescriptor, Collection<DataSetDescriptor>> getDependencyGraph(
            IDataSetDependencyGraphProvider provider, IProgressMonitor monitor) {
        Validate.notNull(provider,
                "Dependency graph provider must be specified.");
        // The monitor is passed through unchanged and may be null.
        return provider.constructDependencyGraph(monitor);
    }

    /**
     * Sets dependency graph.
     * 
     * @param dependencyGraph
     *            dependency graph
     */
    private void setDependencyGraph(
            Map<DataSetDescriptor, Collection<DataSetDescriptor>> dependencyGraph) {
        // Both keys and dependency values are collected, so a dependency that never appears as a
        // key is still checked against the source.
        Set<DataSetDescriptor> descriptors = new HashSet<DataSetDescriptor>();
        for (Map.Entry<DataSetDescriptor, Collection<DataSetDescriptor>> entry : dependencyGraph
                .entrySet()) {
            descriptors.add(entry.getKey());
            descriptors.addAll(entry.getValue());
        }
        validateDescriptors(descriptors);
        // Assigned only after validation, so a rejected graph never replaces the current one.
        this.dependencyGraph = dependencyGraph;
    }

    /**
     * Validates selected descriptors.
     * 
     * @param descriptors
     *            descriptors to be validated
     */
    private void validateDescriptors(Collection<DataSetDescriptor> descriptors) {
        for (DataSetDescriptor descriptor : descriptors) {
            DataSetDescriptor targetDescriptor = sourceDataContext
                    .getDataSetDescriptorById(descriptor.getId());
            // The descriptor must equal the source's descriptor, not just share its id. A
            // descriptor with a matching id but differing fields is rejected.
            if (targetDescriptor == null
                    || !descriptor.equals(targetDescriptor)) {
                throw new IllegalArgumentException(String.format(
                        "Data set described with %s does not exists in source data context.",
                        descriptor));
            }

            // Check dependency graph
            if (dependencyGraph != null
                    && DataSetStatus.VISIBLE.equals(descriptor.getStatus())) {
                Validate.notNull(dependencyGraph.get(descriptor), String.format(
                        "Data set described with %s is not present in dependency graph",
                        descriptor));
            }
        }
    }
}
