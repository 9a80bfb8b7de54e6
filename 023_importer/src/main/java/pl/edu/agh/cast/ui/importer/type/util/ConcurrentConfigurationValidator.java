/*
 * Runs column validation, automatic type recognition and value resolution on a background pool,
 * and hands the results to property change listeners as NEW_VALIDATION_REPORT or NEW_VALUES
 * events. Each public entry checks its arguments on the caller's thread, makes sure a usable pool
 * exists through prepareExecutor, and then queues a task. Every task first installs a fresh
 * progress monitor and cancels the previous one. It then reads raw and split values from the
 * shared content provider and checks the current monitor after each step, so cancelExecution stops
 * the event from firing. Listeners are called from the worker thread, not the caller's thread.
 */
package pl.edu.agh.cast.ui.importer.type.util;

import com.google.common.collect.Sets;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.StringUtils;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.importer.converter.IValueSplitter;
import pl.edu.agh.cast.importer.util.ColumnTypeMatchingPair;
import pl.edu.agh.cast.importer.util.ColumnTypeRecognitionUtil;
import pl.edu.agh.cast.ui.importer.config.PropertyStatus;
import pl.edu.agh.cast.ui.importer.config.util.ValidationReport;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;

/**
 * Validator for {@code ConfiguratorComposite}.
 * 
 */
public class ConcurrentConfigurationValidator implements IPropertyChangeProvider {
	
	/**
	 * Maximum number of threads to be executed in concurrent mode.
	 */
	private static final int MAX_THREAD = 1;
	/**
	 * Messages of the IllegalArgumentException thrown by checkConditions and by the blank-pattern
	 * checks.
	 */
	private static final String WRONG_MAX_SIZE = "Max size must be equal to or above 0";
	private static final String WRONG_PATTERN = "Pattern cannot be blank";
	
	/**
	 * Event names: NEW_VALUES carries the list of split values and NEW_VALIDATION_REPORT carries a
	 * ValidationResult. Every event here is fired with a null old value.
	 */
	public static final String NEW_VALUES = "New_Values";
	public static final String NEW_VALIDATION_REPORT = "New_Validation_Report";
	
	/**
	 * Holds the listeners; the worker tasks fire their events through it.
	 */
	private final AtomicReference<PropertyChangeProviderHelper> pcpHelper
			= new AtomicReference<>(new PropertyChangeProviderHelper(this));
	/**
	 * A fixed pool of MAX_THREAD threads, so each task starts only after the previous one has
	 * ended. prepareExecutor replaces the pool once it has been shut down.
	 */
	private ExecutorService executor;
	
	/**
	 * Instance of {@link AdaptedProgressMonitor} for generating property change event.
	 * 
	 * @see {@link IProgressStatusMonitor} for more details.
	 */
	private AtomicReference<AdaptedProgressMonitor> monitor;
	
	/**
	 * Content provider containing raw values read from table.
	 */
	private AtomicReference<TableContentProvider> contentProvider;
	
	/**
	 * Representation of final validation result.
	 *
	 */
	public final class ValidationResult {
		/**
		 * Raw column values. For the list-based validate these are the caller's values; for the
		 * other tasks they are the values read from the content provider.
		 */
		private final List<String> columnValues;
		private final ValidationReport report;
		/**
		 * The split values, which are the ones that were checked.
		 */
		private final List<String> columnSplitValues;
		/**
		 * True only for results from validateAutomatically; every other task passes false.
		 */
		private boolean isReportCreatedAutomatically;
		
		
		/**
		 * Stores the lists as given, without copying them.
		 */
		private ValidationResult(final ValidationReport report, final List<String> columnValues,
				final List<String> columnSplitValues, final boolean isReportCreatedAutomatically) {
			this.report = report;
			this.columnValues = columnValues;
			this.columnSplitValues = columnSplitValues;
			this.isReportCreatedAutomatically = isReportCreatedAutomatically;
		}
		
		/**
		 * Determines whether validation report was created manually 
		 * or automatically by attempting to automatically determine
		 * considered {@code PropertyValidator}.
		 * 
		 * @return {@code true} if report was created automatically,
		 * {@code false} otherwise.
		 */
		public final boolean isReportCreatedAutomatically() {
			return isReportCreatedAutomatically;
		}
		
		public final List<String> getColumnValues() {
			return columnValues;
		}
		
		public final List<String> getColumnSplitValues() {
			return columnSplitValues;
		}
		
		public final ValidationReport getReport() {
			return report;
		}
	}
	
	/**
	 * Throws NullPointerException when contentProvider is null. The pool and an uncancelled
	 * monitor are created here, so isWorking reads true before any task runs.
	 */
	public ConcurrentConfigurationValidator(final TableContentProvider contentProvider) {
		executor = Executors.newFixedThreadPool(MAX_THREAD);
		monitor = new AtomicReference<>(new AdaptedProgressMonitor());
		this.contentProvider = new AtomicReference<>();
		this.contentProvider.set(Objects.requireNonNull(contentProvider));
	}
	
	/**
	 * Validates the caller's splitValues instead of reading the table; values is only handed back
	 * in the result. A null pattern, validator or values throws NullPointerException, and a
	 * negative maxSize or a blank pattern throws IllegalArgumentException, all before anything is
	 * queued.
	 */
	public void validate(final String pattern, final PropertyValidator validator, 
			final List<String> values, final List<String> splitValues, int maxSize) {
		checkNotNull(pattern, validator, values);
		checkConditions(pattern, maxSize);
		prepareExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Clean current computation, if necessary
				monitor.getAndSet(new AdaptedProgressMonitor()).setCanceled(true);
				// Generate values
				final ValidationReport report = validateInternal(pattern, splitValues, validator, maxSize);
				// If cancelExecution ran during validateInternal, this monitor is now cancelled
				// and the result is dropped instead of being fired.
				if (monitor.get().isCanceled()) {
					return;
				}
				pcpHelper.get().firePropertyChange(NEW_VALIDATION_REPORT, null, 
						new ValidationResult(report, values, splitValues, false));
			}
		});
	}

	/**
	 * After cancelExecution or triggerShutdown the pool rejects new tasks. A fresh pool lets later
	 * calls still run, once the tasks of the previous pool have finished.
	 */
	private void prepareExecutor() {
		// Acts only after shutdown or shutdownNow; a live pool is reused.
		if (executor.isShutdown()) {
			final ExecutorService previous = executor;
			executor = Executors.newFixedThreadPool(MAX_THREAD);
			// The first task of the new pool blocks until the old pool's tasks end. Because the
			// new pool's single thread is busy waiting, a newly queued validation cannot run
			// alongside an old one that shares the monitor.
			executor.execute(new Runnable() {
				@Override
				public void run() {
					boolean interrupted = false;
					while (!previous.isTerminated()) {
						try {
							// Long.MAX_VALUE nanoseconds is about 292 years, so in effect there is
							// no limit. The loop waits again whenever the wait returns before the
							// old pool has terminated.
							previous.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
						} catch (InterruptedException e) {
							// An interrupt is remembered instead of ending the wait, and it is
							// restored once the old pool is done so that the thread's interrupt
							// status is not lost.
							interrupted = true;
						}
					}
					if (interrupted) {
						Thread.currentThread().interrupt();
					}
				}
			});
		}
	}

	public void validate(final String pattern, final PropertyValidator validator, 
			final List<String> values, final List<String> splitValues) {
		// A maxSize of 0 puts no limit on the number of distinct values checked.
		validate(pattern, validator, values, splitValues, 0);
	}
	
	/**
	 * Unlike the list overload, this reads the column for pattern from the content provider on the
	 * worker thread, splits it with splitter, and validates the split values.
	 */
	public void validate(final String pattern, final IValueSplitter splitter, 
			final PropertyValidator validator, int maxSize) {
		checkNotNull(pattern, validator);
		checkConditions(pattern, maxSize);
		prepareExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Clean current computation, if necessary
				monitor.getAndSet(new AdaptedProgressMonitor()).setCanceled(true);
				// Generate unique values
				final Pair<List<String>, List<String>> values = resolveRawValuesInternal(pattern, splitter);
				// The table read uses the shared monitor, so a cancel during the read skips both
				// the validation and the event.
				if (monitor.get().isCanceled()) {
					return;
				}
				final ValidationReport report = validateInternal(pattern, values.getSecond(), validator, maxSize);
				if (monitor.get().isCanceled()) {
					return;
				}
				pcpHelper.get().firePropertyChange(NEW_VALIDATION_REPORT, null, 
						new ValidationResult(report, values.getFirst(), values.getSecond(), false));
			}
		});
	}
	
	public void validate(final String pattern, final IValueSplitter splitter, final PropertyValidator validator) {
		// The default maxSize of 0 checks every distinct split value.
		validate(pattern, splitter, validator, 0);
	}
	
	/**
	 * Lets ColumnTypeRecognitionUtil choose a validator compatible with type based on the split
	 * values, instead of using a given validator. A null pattern throws NullPointerException and a
	 * blank one throws IllegalArgumentException.
	 */
	public void validateAutomatically(final String pattern, final IValueSplitter splitter, final PropertyType type) {
		checkNotNull(pattern);
		if (StringUtils.isBlank(pattern)) {
			throw new IllegalArgumentException(WRONG_PATTERN);
		}
		prepareExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Clean current computation, if necessary
				monitor.getAndSet(new AdaptedProgressMonitor()).setCanceled(true);
				// Generate unique values
				final Pair<List<String>, List<String>> values = resolveRawValuesInternal(pattern, splitter);
				if (monitor.get().isCanceled()) {
					return;
				}
				final ColumnTypeMatchingPair result = ColumnTypeRecognitionUtil
						.checkTypeCompatibility(values.getSecond(), type, monitor.get());
				if (monitor.get().isCanceled()) {
					return;
				}
				ValidationReport report = ValidationReport.EMPTY;
				// When the check returns null, the report is ERROR with no validator and every
				// split value listed as failing. Otherwise the status comes from comparing all the
				// split values with those that did not pass.
				if (result != null) {
					PropertyStatus status = PropertyStatus.getStatus(values.getSecond(), result.getNotPassedValues());
					report = new ValidationReport(status, result.getValidator(), values.getSecond(), result.getNotPassedValues());
				} else {
					report = new ValidationReport(PropertyStatus.ERROR, null, values.getSecond(), values.getSecond());
				}
				pcpHelper.get().firePropertyChange(NEW_VALIDATION_REPORT, null, 
						new ValidationResult(report, values.getFirst(), values.getSecond(), true));
			}
		});
	}
	
	/**
	 * Only resolves values: it fires NEW_VALUES with the split values and runs no validation.
	 */
	public void resolveValues(final String pattern, final IValueSplitter splitter) {
		checkNotNull(pattern);
		if (StringUtils.isBlank(pattern)) {
			throw new IllegalArgumentException(WRONG_PATTERN);
		}
		prepareExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Clean current computation, if necessary
				monitor.getAndSet(new AdaptedProgressMonitor()).setCanceled(true);
				// Generate unique values
				final Pair<List<String>, List<String>> values = resolveRawValuesInternal(pattern, splitter);
				if (monitor.get().isCanceled()) {
					return;
				}
				pcpHelper.get().firePropertyChange(NEW_VALUES, null, values.getSecond());
			}
		});
	}
	
	private void checkConditions(final String pattern, int maxSize) {
		// maxSize is checked before pattern, so a call with maxSize -1 and a blank pattern reports
		// WRONG_MAX_SIZE.
		if (maxSize < 0) {
			throw new IllegalArgumentException(WRONG_MAX_SIZE);
		}
		if (StringUtils.isBlank(pattern)) {
			throw new IllegalArgumentException(WRONG_PATTERN);
		}
	}
	
	/**
	 * Marks the running task's monitor as cancelled so it fires nothing. shutdownNow then drops
	 * queued tasks and interrupts the worker, and the next public call builds a new pool.
	 */
	public void cancelExecution() {
		monitor.get().setCanceled(true);
		executor.shutdownNow();
	}
	
	/**
	 * Queued tasks still finish and fire their events; calls made after this go to a fresh pool.
	 */
	public void triggerShutdown() {
		executor.shutdown();
	}
	
	/**
	 * True unless the current monitor is cancelled. A finished task leaves its monitor
	 * uncancelled, so this also reads true when idle. Only cancelExecution makes it false, and
	 * only until the next task installs a new monitor.
	 */
	public boolean isWorking() {
		return !monitor.get().isCanceled();
	}
	
	@Override
	public void addPropertyChangeListener(final PropertyChangeListener l) {
		pcpHelper.get().addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(final PropertyChangeListener l) {
		pcpHelper.get().removePropertyChangeListener(l);
	}
	
	/**
	 * Throws NullPointerException at the first null argument.
	 */
	private void checkNotNull(final Object... objectsToCheck) {
		for (final Object obj : objectsToCheck) {
			Objects.requireNonNull(obj);
		}
	}
	
	/**
	 * The first list of the pair holds the raw cells of the pattern's column, and the second holds
	 * the same cells after splitter. The shared monitor is passed to the read.
	 */
	private Pair<List<String>, List<String>> resolveRawValuesInternal(final String pattern, final IValueSplitter splitter) {
		List<String> columnValues = contentProvider.get().getColumnValues(pattern, null, monitor.get());
		List<String> columnSplitValues = contentProvider.get().getColumnSplitValues(splitter, columnValues);
		return Pair.create(columnValues, columnSplitValues);
	}
	
	/**
	 * Returns UNCHECKED when a pattern is set but there is no validator, and EMPTY for a blank
	 * pattern. Otherwise it checks up to maxSize distinct values with a new monitor, separate from
	 * the shared one, and derives the status from all values versus wrong values.
	 */
	private static ValidationReport validateInternal(final String pattern, final Collection<String> values, 
			final PropertyValidator validator, int maxSize) {
		if (StringUtils.isNotBlank(pattern) && validator == null) {
			return ValidationReport.UNCHECKED;
		}
		if (StringUtils.isBlank(pattern)) {
			return ValidationReport.EMPTY;
		}
		final List<String> uniqueValues = getUniqueLimitedValues(values, maxSize);
		final List<String> wrongValues = ColumnTypeRecognitionUtil.validateProperty(uniqueValues, 
				validator, new AdaptedProgressMonitor());
		PropertyStatus status = PropertyStatus.getStatus(uniqueValues, wrongValues);
		return new ValidationReport(status, validator, uniqueValues, wrongValues);
	}
	
	/**
	 * Generates unique list of values.
	 * @param values current set of values.
	 * @param maxSize maximum size of constructed list, if not positive maximum is ignored.
	 * @return list of unique values from specified collection.
	 */
	private static List<String> getUniqueLimitedValues(final Collection<String> values, int maxSize) {
		// The linked set keeps first-seen order, so [a, b, a, c] gives [a, b] for maxSize 2 and
		// [a, b, c] for maxSize 0.
		final HashSet<String> valuesSet = Sets.newLinkedHashSet(values);
		if (maxSize <= 0) {
			return new ArrayList<String>(valuesSet);
		}
		final List<String> result = new ArrayList<String>(maxSize);
		final Iterator<String> it = valuesSet.iterator();
		for (int i = 0; i < maxSize && it.hasNext(); ++i) {
			result.add(it.next());
		}
		return result;
	}
}
