package pl.edu.agh.cast.importer.log;

import java.beans.PropertyChangeListener;
import java.util.Set;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportError;

/**
 * Import logging facility.
 * <p>
 * It is responsible for gathering log entries and communicating with other
 * components of the system.
 * <p>
 * Logger manages log entries using
 * {@link java.beans.PropertyChangeListener} related
 * mechanism. These are the event names:
 * <ul>
 * <li>{@value #NEW_LOG_ENTRY} - new {@link LogEntry} was added.
 * </ul>
 */
public final class ImportLogger implements IPropertyChangeProvider {

	/** Property change provider helper. */
	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);

	/** A new log entry has been added. */
	public static final String NEW_LOG_ENTRY = "NEW_LOG_ENTRY";

	/**
	 * Logs at INFO level, generic message.
	 * 
	 * @param message
	 *          message to log.
	 */
	public void info(String message) {
		// Each level method only builds a LogEntry and fires it; this logger keeps no entries
		// itself.
		log(LogEntry.Severity.INFO, message);
	}

	/**
	 * Logs at WARNING level, generic message.
	 * 
	 * @param message
	 *          message to log.
	 */
	public void warn(String message) {
		log(LogEntry.Severity.WARN, message);
	}

	/**
	 * Logs at ERROR level, generic message.
	 * 
	 * @param message
	 *          message to log.
	 */
	public void error(String message) {
		log(LogEntry.Severity.ERROR, message);
	}

	/**
	 * Logs at FATAL level, generic message.
	 * 
	 * @param message
	 *          message to log.
	 */
	public void fatal(String message) {
		log(LogEntry.Severity.FATAL, message);
	}

	/**
	 * Logs at INFO level.
	 * 
	 * @param message
	 *          message to log.
	 * @param row
	 *          row to log.
	 * @param columnId
	 *          columnId to log.
	 */
	public void info(String message, IStringRow row, Set<Integer> columnId) {
		log(LogEntry.Severity.INFO, message, row, columnId);
	}

	/**
	 * Logs at WARNING level.
	 * 
	 * @param message
	 *          message to log.
	 * @param row
	 *          row to log.
	 * @param columnId
	 *          columnId to log.
	 */
	public void warn(String message, IStringRow row, Set<Integer> columnId) {
		log(LogEntry.Severity.WARN, message, row, columnId);
	}

	public void warn(String message, IStringRow row, Set<Integer> columnIds, String errantValue) {
		// Records the offending value but no ImportError.
		log(LogEntry.Severity.WARN, message, row, columnIds, errantValue, null);
	}

	/**
	 * Logs at ERROR level.
	 * 
	 * @param message
	 *          message to log.
	 * @param row
	 *          row to log.
	 * @param columnId
	 *          columnId to log.
	 */
	public void error(String message, IStringRow row, Set<Integer> columnId) {
		log(LogEntry.Severity.ERROR, message, row, columnId);
	}

	public void error(ImportError error) {
		// Copies message, row, columns and value from the error and keeps the error itself. The
		// error's row must be non-null whenever its columns are, or LogEntry rejects it.
		log(LogEntry.Severity.ERROR, error.getMessage(), error.getRow(), error.getColumns(), error.getValue(),
				error);
	}

	public void error(String message, IStringRow row, Set<Integer> columnIds, String errantValue) {
		log(LogEntry.Severity.ERROR, message, row, columnIds, errantValue, null);
	}

	/**
	 * Logs at FATAL level.
	 * 
	 * @param message
	 *          message to log.
	 * @param row
	 *          row to log.
	 * @param columnId
	 *          columnId to log.
	 */
	public void fatal(String message, IStringRow row, Set<Integer> columnId) {
		log(LogEntry.Severity.FATAL, message, row, columnId);
	}

	/**
	 * Logs a single message.
	 * 
	 * @param severity
	 *          severity level
	 * @param message
	 *          the message to log
	 */
	private void log(LogEntry.Severity severity, String message) {
		// Generic messages carry no row or columns.
		log(severity, message, null, null);
	}

	/**
	 * Logs an entry by creating new {@link LogEntry} and passing it to logger.
	 * 
	 * @param severity
	 *          severity level
	 * @param message
	 *          the message to log
	 * @param row
	 *          row ID
	 * @param columnId
	 *          column ID
	 */
	private void log(LogEntry.Severity severity, String message, IStringRow row, Set<Integer> columnId) {
		// No errant value or ImportError is attached.
		log(severity, message, row, columnId, null, null);
	}

	private void log(LogEntry.Severity severity, String message, IStringRow row, Set<Integer> columnIds,
			String errantValue, ImportError error) {
		// A null or empty message, or columns without a row, make this throw to the logging
		// caller.
		final LogEntry entry = new LogEntry(severity, message, row, columnIds, errantValue, error);
		// The entry is the new value of a NEW_LOG_ENTRY event. Only listeners registered at this
		// moment receive it; later listeners never see it.
		pcpHelper.firePropertyChange(ImportLogger.NEW_LOG_ENTRY, null, entry);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		// Listeners must take the LogEntry from the event's new value.
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

}
