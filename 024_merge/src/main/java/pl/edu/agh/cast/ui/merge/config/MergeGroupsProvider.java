/*
 * Listens to a MergeConfiguration and, on each template change, recalculates its merge groups on a
 * background thread by clustering all elements of the configuration's datasets. The worker then
 * stores the groups on the display thread, marks the configuration calculated and sets its
 * validity. A shared monitor lets a newer template or stop() cancel an older run.
 * CALCULATION_STARTED and CALCULATION_FINISHED bracket each run for this provider's own listeners.
 * After stop() shuts the executor down, the next template change recreates it.
 */
package pl.edu.agh.cast.ui.merge.config;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.merge.clustering.IClusteringAlgorithm;
import pl.edu.agh.cast.merge.config.MergeGroup;
import pl.edu.agh.cast.merge.config.MergePropertiesHelper;
import pl.edu.agh.cast.merge.template.MergeTemplate;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.ui.util.ConcurrentAdaptedProgressMonitor;

public final class MergeGroupsProvider implements PropertyChangeListener,
		IPropertyChangeProvider {

	/**
	 * With one worker thread, queued calculations run one after another, never at the same time.
	 */
	private static final int THREADS_POOL_SIZE = 1;

	public static final String CALCULATION_STARTED = "Calculation_Started";
	public static final String CALCULATION_FINISHED = "Calculation_Stoppped";

	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(
			this);

	/**
	 * Shared by the UI thread and the worker: the event handler and stop() cancel through it, and
	 * createGroupsForTemplate checks it after clustering.
	 */
	private ConcurrentAdaptedProgressMonitor monitor = new ConcurrentAdaptedProgressMonitor(
			new AtomicReference<>(new AdaptedProgressMonitor()));

	private ExecutorService executor = Executors
			.newFixedThreadPool(THREADS_POOL_SIZE);

	private final MergeConfiguration mergeConfiguration;
	private final IClusteringAlgorithm clusteringAlgorithm;

	public MergeGroupsProvider(MergeConfiguration mergeConfiguration,
			final IClusteringAlgorithm clusteringAlgorithm) {
		this.clusteringAlgorithm = clusteringAlgorithm;
		this.mergeConfiguration = Objects.requireNonNull(mergeConfiguration);
		// Registering in the constructor means template changes start calculations as soon as the
		// provider exists.
		this.mergeConfiguration.addPropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only template changes start work; other configuration events, including GROUPS_CHANGED
		// caused by this class's own setGroups call, are ignored.
		if (evt.getPropertyName().equals(
				MergeConfiguration.TEMPLATE_CHANGED)) {
			final MergeTemplate mergeTemplate = (MergeTemplate) evt
					.getNewValue();
			final Map<IDataSet<? extends IElement>, Collection<IElement>> dataSetsMap = mergeConfiguration
					.getDataSetsMap();
			final Collection<MetaProperty> properties = mergeConfiguration
					.getProperties();
			this.pcpHelper.firePropertyChange(CALCULATION_STARTED, null,
					null);
			// Needed after stop(), which shuts the executor down; the executor would otherwise
			// reject the new task.
			prepareExecutor();
			// cancel any previous calculation and start with a fresh monitor
			final AdaptedProgressMonitor taskMonitor = new AdaptedProgressMonitor();
			monitor.setCanceled(true);
			monitor.setNew(taskMonitor);
			this.executor.execute(new Runnable() {

				@Override
				public void run() {
					// a calculation canceled before it started is skipped
					if (taskMonitor.isCanceled()) {
						return;
					}
					// A null template gives null groups, which the display step turns into an
					// empty group list and an invalid configuration.
					Collection<MergeGroup> groups = mergeTemplate != null ? createGroupsForTemplate(
							mergeTemplate, dataSetsMap, properties)
							: null;
					updateConfiguration(groups);
				}

				private void updateConfiguration(
						final Collection<MergeGroup> groups) {
					// syncExec runs the update on the display thread and blocks the worker until
					// it ends, so the configuration notifies its listeners on that thread.
					CastApplication.getDisplay().syncExec(new Runnable() {

						@Override
						public void run() {
							// Checked again because cancellation can arrive while clustering runs;
							// a canceled run leaves the configuration untouched and fires no
							// finished event.
							if (taskMonitor.isCanceled()) {
								return;
							}
							pcpHelper.firePropertyChange(
									CALCULATION_FINISHED, null, null);
							mergeConfiguration.setCalculated(true);
							mergeConfiguration.setGroups(groups != null ? groups
									: Collections
											.<MergeGroup> emptyList());
							// Must follow setGroups: setValid also requires zero unresolved
							// conflicts among the newly filtered groups.
							mergeConfiguration.setValid(groups != null);
						}
					});
				}
			});
		}
	}

	private Collection<MergeGroup> createGroupsForTemplate(
			MergeTemplate template,
			Map<IDataSet<? extends IElement>, Collection<IElement>> dataSetsMap,
			Collection<MetaProperty> properties) {
		Collection<IElement> elementsToMerge = resolveElementsToMerge(dataSetsMap);
		Collection<String> rawProperties = MergePropertiesHelper
				.resolveRawProperties(properties);
		List<MergeGroup> result = this.clusteringAlgorithm.cluster(template,
				elementsToMerge, rawProperties);
		// Cancellation is checked only after the algorithm returns, so a canceled run still
		// finishes clustering and then discards its result as null.
		if (monitor.isCanceled()) {
			return null;
		}
		return monitor.isCanceled() ? null : result;
	}

	private Collection<IElement> resolveElementsToMerge(
			Map<IDataSet<? extends IElement>, Collection<IElement>> dataSetsMap) {
		Collection<IElement> elementsToMerge = new LinkedList<IElement>();
		// Joins the elements of every dataset in the map's iteration order; an element present in
		// several datasets is kept once per dataset.
		for (Collection<IElement> elements : dataSetsMap.values()) {
			elementsToMerge.addAll(elements);
		}
		return elementsToMerge;
	}

	private void prepareExecutor() {
		if (this.executor.isShutdown()) {
			this.executor = Executors.newFixedThreadPool(THREADS_POOL_SIZE);
		}
	}

	/**
	 * Reports the shared monitor's cancel flag, not whether a task is actually executing.
	 */
	public boolean isRunning() {
		return !this.monitor.isCanceled();
	}

	public void stop() {
		if (isRunning()) {
			this.monitor.setCanceled(true);
			// shutdownNow tries to interrupt the worker and drops queued tasks; prepareExecutor
			// builds a new executor on the next template change.
			this.executor.shutdownNow();
			// Fired here because a canceled task skips its own finished event.
			this.pcpHelper.firePropertyChange(CALCULATION_FINISHED, null,
					null);
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		this.pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		this.pcpHelper.removePropertyChangeListener(l);
	}

}
