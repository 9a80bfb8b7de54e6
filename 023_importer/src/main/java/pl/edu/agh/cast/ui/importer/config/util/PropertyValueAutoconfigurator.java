package pl.edu.agh.cast.ui.importer.config.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.importer.converter.IValueSplitter;
import pl.edu.agh.cast.importer.util.ColumnTypeMatchingPair;
import pl.edu.agh.cast.importer.util.ColumnTypeRecognitionUtil;
import pl.edu.agh.cast.ui.importer.config.ElementConfig;
import pl.edu.agh.cast.ui.importer.config.GraphConfig;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.config.PropertyStatus;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Updates statuses (valid, default or error) of property's value. Clients of
 * this class should register it to interested property change notifiers to
 * monitor appropriate changes and launch validation after the interested event
 * occurs.
 * 
 * 
 */
public final class PropertyValueAutoconfigurator implements
		PropertyChangeListener {

	/**
	 * One monitor per property, so a new validation of the same property can cancel the one still
	 * running. Access is guarded by the map's own lock.
	 */
	private Map<PropertyConfig, IProgressStatusMonitor> monitors = Collections
			.synchronizedMap(new HashMap<PropertyConfig, IProgressStatusMonitor>());

	private final TableContentProvider contentProvider;

	public PropertyValueAutoconfigurator(TableContentProvider contentProvider) {
		Preconditions.checkNotNull(contentProvider);
		this.contentProvider = contentProvider;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only modification events trigger validation; status-change events fired by
		// setValidationReport are ignored, so applying a result does not start a new check.
		if (!evt.getPropertyName().equals("PROPERTY_MODIFIED")) {
			return;
		}

		final IProgressStatusMonitor monitor = new AdaptedProgressMonitor();
		final PropertyConfig config = (PropertyConfig) evt.getNewValue();

		// Properties that already carry a checked, empty or error status are not revalidated.
		if (config.getStatus() != PropertyStatus.UNCHECKED) {
			return;
		}

		// An empty value needs no table scan, so it is marked NOT_SET at once on the calling
		// thread.
		if (StringUtil.isNullOrEmpty(config.getValue())) {
			config.setValidationReport(ValidationReport.EMPTY);
			return;
		}

		// The column scan runs off the calling thread; only the resulting report is applied back
		// on the UI thread.
		new Thread() {
			@Override
			public void run() {
				// making sure that there is only one monitor associated with
				// given element
				// and no monitor associated with element we are about to add

				synchronized (monitors) {

					IProgressStatusMonitor prevMonitor = monitors.get(config);
					if (prevMonitor != null) {
						// Any earlier validation of the same property is cancelled, so only the
						// latest value's result can be applied.
						prevMonitor.setCanceled(true);
						monitors.remove(prevMonitor);
					}
					monitors.put(config, monitor);
				}

				final ValidationReport result = validateValue(contentProvider,
						config.getValue(), config.getSplitter(),
						config.getType(), monitor);
				// Returns early so no UI work is queued for a cancelled run.
				if (monitor.isCanceled())
					return;

				CastApplication.getDisplay().syncExec(new Runnable() {

					@Override
					public void run() {
						// Checked again because abortAll or a newer validation may cancel the run
						// while this task waits for the UI thread.
						if (!monitor.isCanceled())
							config.setValidationReport(result);
					}
				});
			}
		}.start();

	}

	/**
	 * Validates value against given type definition using the values supplied
	 * by table content provider.
	 * 
	 * @param contentProvider
	 *            table content provider providing values to be checked
	 * @param value
	 *            value to check
	 * @param splitter
	 *            value splitter
	 * @param type
	 *            type definition
	 * @param monitor
	 *            monitor observing validation process
	 * @return validation report; an {@link PropertyStatus#ERROR} report with
	 *         all values errant if the type is not compatible
	 */
	public static ValidationReport validateValue(TableContentProvider contentProvider, String value,
			IValueSplitter splitter, PropertyType type, IProgressStatusMonitor monitor) 
	{
		// Duplicate cell values are removed first, so the counts in the report are of distinct
		// values.
		List<String> values = Lists.newArrayList(Sets.newHashSet(contentProvider.getColumnValues(value, splitter, monitor)));
		
		ColumnTypeMatchingPair result = ColumnTypeRecognitionUtil.checkTypeCompatibility(values, type, monitor);
		if( result != null )
		{
			PropertyStatus status = PropertyStatus.getStatus(values, result.getNotPassedValues());
			return new ValidationReport(status, result.getValidator(), values, result.getNotPassedValues());
		}
		else
			return new ValidationReport(PropertyStatus.ERROR, type.createDefaultValidator(), values, values);
	}
	
	/**
	 * Validates statuses of all given config properties. All properties with
	 * status {@link PropertyStatus#UNCHECKED} will be checked and will change
	 * status to appropriate one.
	 * 
	 * @param graphConfig
	 *            config containing properties to validate
	 * @param dataProvider
	 *            column values provider
	 * @return {@code true} if monitor was not cancelled
	 */
	public boolean checkProperties(GraphConfig graphConfig, TableContentProvider dataProvider) 
	{
		// Runs on the caller's thread and reports results through the UI thread. Every property
		// registers a monitor, so abortAll can reach it.
		for (ElementConfig element : graphConfig.getElements()) 
		{
			for (PropertyConfig property : element.getProperties())
			{
				IProgressStatusMonitor monitor = new AdaptedProgressMonitor();
				// registering monitor
				synchronized (monitors) {
					IProgressStatusMonitor prevMonitor = monitors.put(property, monitor);
					if (prevMonitor != null)
						prevMonitor.setCanceled(true);
				}

				// Reuses the validator already stored in the report rather than detecting the type
				// again.
				if (property.getStatus() == PropertyStatus.UNCHECKED)
				{
					List<String> values = Lists.newArrayList(Sets.newHashSet(dataProvider.getColumnValues(property.getValue(), property.getSplitter(), null)));
					List<String> result = ColumnTypeRecognitionUtil.validateProperty(values, property.getValidationReport().getValidator(), monitor);
					
					// monitor is not needed anymore
					synchronized (monitors) {
						if (monitors.get(property) == monitor)
							monitors.remove(property);
					}

					// A cancellation stops the whole pass, leaving the remaining properties
					// unchecked.
					if (monitor.isCanceled())
						return false;

					setStatusInUIThread(property, new ValidationReport(PropertyStatus.getStatus(values, result), property.getValidationReport().getValidator(), 
							values, result));
				}
			}
		}
		return true;
	}

	/**
	 * Sets property validation report, synchronously running the change in the
	 * UI thread.
	 * 
	 * @param property
	 *            property to modify
	 * @param validationReport
	 *            new property validation report to be set
	 */
	private static void setStatusInUIThread(final PropertyConfig property,
			final ValidationReport validationReport) {

		// syncExec blocks until the UI thread has applied the report.
		CastApplication.getDisplay().syncExec(new Runnable() {

			@Override
			public void run() {
				property.setValidationReport(validationReport);
			}
		});

	}

	public void abortAll() {
		// Holds the map lock so no monitor is added or removed while cancelling.
		synchronized (monitors) {
			for (PropertyConfig config : monitors.keySet()) {
				if (monitors.containsKey(config))
					monitors.get(config).setCanceled(true);
			}
		}
	}
}
