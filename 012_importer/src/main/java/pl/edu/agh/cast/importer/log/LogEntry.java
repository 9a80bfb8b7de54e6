package pl.edu.agh.cast.importer.log;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Observable;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.error.ImportError;
import pl.edu.agh.cast.importer.util.Messages;

/**
 * Single entry in the import log.
 * <p>
 * LogEntry contains severity, date, message and optional information about
 * problematic row and/or column.
 */
public final class LogEntry implements IPropertyContainer {

	/**
	 * Severity levels for logging.
	 */
	public enum Severity {
		INFO, WARN, ERROR, FATAL
	}

	/**
	 * The name of the date property.
	 */
	public static final String DATE_PROPERTY = "DATE";

	/**
	 * The name of the severity property.
	 */
	public static final String SEVERITY_PROPERTY = "SEVERITY";

	/**
	 * The name of the row index property.
	 */
	public static final String ROW_PROPERTY = "ROW";

	/**
	 * The name of the message property.
	 */
	public static final String MESSAGE_PROPERTY = "MESSAGE";

	/** Meta-property manager for log table. */
	public static final MetaPropertyManager MPM;
	static {
		// One shared manager serves every entry. The registered names must match the cases in
		// getPropertyValue(String); a property registered here without a case reads as null.
		MPM = new MetaPropertyManager();
		MPM.registerMetaProperty(MetaProperty.builder().displayName(Messages.LogEntry_Date)
			.type(PropertyType.forType(DatePropertyType.class)).name(DATE_PROPERTY).build());
		MPM.registerMetaProperty(MetaProperty.builder().displayName(Messages.LogEntry_Severity).type(PropertyType.forType(TextPropertyType.class)).name(SEVERITY_PROPERTY)
			.build());
		MPM.registerMetaProperty(MetaProperty.builder().displayName(Messages.LogEntry_Row)
			.type(PropertyType.forType(IntegerPropertyType.class))
			.name(ROW_PROPERTY).build());
		MPM.registerMetaProperty(MetaProperty.builder().displayName(Messages.LogEntry_Message).type(PropertyType.forType(TextPropertyType.class))
			.name(MESSAGE_PROPERTY).build());
	}

	private static final long serialVersionUID = 1L;

	/** The row in which the error/event occured. */
	private IStringRow row;

	/** The columns id. */
	private SortedSet<Integer> columnIds;

	/** The value that possibly caused the error. */
	private String errantValue;

	/** The severity of the event. */
	private Severity severity;

	/** The message of the event. */
	private String message;

	/** The date of the event. */
	private Date date;

	/** The cause of the error. */
	private ImportError error;

	/**
	 * Log entry constructor.<br>
	 * <p>
	 * The values of the row and column are linked together. Which means that it
	 * is forbidden to define a column value without the row value
	 * 
	 * @param severity
	 *          severity of event
	 * @param message
	 *          message to log
	 * @param row
	 *          row in which the error/event occured. May be null.
	 * @param columnIds
	 *          columns in which the error/event occured. May be null. May be more
	 *          than one
	 * @param errantValue
	 *          value of the causing problems
	 * @param error
	 *          the cause of the error
	 */
	protected LogEntry(Severity severity, String message, IStringRow row, Set<Integer> columnIds,
			String errantValue, ImportError error) {
		// Null severity or message throws NullPointerException; an empty message throws
		// IllegalArgumentException.
		Preconditions.checkNotNull(severity, "Severity cannot be null.");
		Preconditions.checkNotNull(message, "Message cannot be null");
		Preconditions.checkArgument(!message.isEmpty(), "Message cannot be empty");
		// columns can only be defined together with their row
		Preconditions.checkArgument(columnIds == null || row != null, "Row cannot be null (when column is defined)");

		this.severity = severity;
		this.message = message;
		this.row = row;
		// Copies and sorts the columns, so {5, 2} becomes [2, 5] and later changes to the caller's
		// set are not seen. Null becomes an empty set, so getColumnIds never returns null. A null
		// element throws here.
		this.columnIds = columnIds == null ? new TreeSet<Integer>() : new TreeSet<Integer>(columnIds);
		// The time the entry was created, not any time read from the imported row.
		this.date = new Date();
		this.errantValue = errantValue;
		this.error = error;
	}

	/**
	 * Gets the row that may have caused an error.
	 * 
	 * @return the row
	 */
	public IStringRow getRow() {
		return row;
	}

	/**
	 * Gets the column that may have caused an error.
	 * 
	 * @return the column
	 */
	public SortedSet<Integer> getColumnIds() {
		// Returns the internal set itself; changes made by callers alter this entry.
		return columnIds;
	}

	/**
	 * Gets the severity of the event.
	 * 
	 * @return the severity
	 */
	public Severity getSeverity() {
		return severity;
	}

	/**
	 * Value that possibly caused the error.
	 * 
	 * @return the value
	 */
	public String getErrantValue() {
		return errantValue;
	}

	/**
	 * Gets the message.
	 * 
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Gets the time in which the error/event occured.
	 * 
	 * @return the time
	 */
	public Date getDate() {
		return date;
	}

	public ImportError getError() {
		return error;
	}

	@Override
	public String toString() {
		// Only severity and message, tab-separated; row, columns and value are left out.
		return String.format("%s\t%s", severity, message);
	}

	@Override
	public void update(Observable o, Object arg) {
		// Entries are read-only and never observe or publish changes. This agrees with
		// isSuppressAllEvents returning true.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MetaPropertyManager getMetaPropertyManager() {
		return MPM;
	}

	@Override
	public Object getPropertyValue(String name) {
		// Unknown names yield null. A null name throws NullPointerException at the switch.
		Object result = null;// NOSONAR
		switch (name) {
		case SEVERITY_PROPERTY:
			// Severity is exposed as its enum name to match its text type registration.
			result = getSeverity().name();
			break;
		case MESSAGE_PROPERTY:
			result = getMessage();
			break;
		case DATE_PROPERTY:
			result = getDate();
			break;
		case ROW_PROPERTY:
			// Entries without a row report null rather than failing.
			result = getRow() == null ? null : getRow().getNumber();
			break;
		}
		return result;
	}

	@Override
	public Object getPropertyValue(MetaProperty metaProperty) {
		// Values can be read only by name.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setPropertyValue(String propertyName, Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removePropertyValue(String propertyName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isSuppressAllEvents() {
		return true;
	}

	@Override
	public void setSuppressAllEvents(boolean suppress) {
		throw new UnsupportedOperationException();
	}
}
