/*
 * Tracks validation errors for imported rows, keyed by row number, and applies user or default
 * fixes to them. Each edit clears the row's errors, changes the row in place, revalidates it
 * through the IRowValidator and rebuilds the duplicate group of its key. In that group, every row
 * except the lowest-numbered one gets a DUPLICATED_DATA error. Removed rows, pre-edit copies and
 * ignored properties are kept for logging and undo. Errors exist only after validate has run on
 * the rows, and every public mutator except validate and hideRow fires ERROR_LIST_CHANGED after
 * its changes.
 */
package pl.edu.agh.cast.importer.error;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.data.StringRow;
import pl.edu.agh.cast.importer.log.ImportLogger;
import pl.edu.agh.cast.importer.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Manager of import errors for storing them and handling fix requests.
 */
public class ImportErrorManager implements IPropertyChangeProvider {

	public static final String ERROR_LIST_CHANGED = "ERROR_LIST_CHANGED";

	/**
	 * Holds the same row objects as the caller's list, edited in place; sorted so that replaceAll
	 * and logging walk the rows in order.
	 */
	private final SortedMap<Integer, IStringRow> rows = Maps.newTreeMap();
	/**
	 * A copy of a row taken before its first edit, dropped again when later edits make the row
	 * equal to it.
	 */
	private final Map<Integer, IStringRow> originalRows = Maps.newHashMap();
	private Set<Integer> removedRows = Sets.newHashSet();
	private HashMultimap<Integer, ImportError> errors = HashMultimap.create();
	/**
	 * Maps each validation key to the numbers of the rows sharing it; removed rows and rows with a
	 * row-level error are left out.
	 */
	private HashMultimap<Object, Integer> duplicates = HashMultimap.create();
	/**
	 * The reverse of duplicates, so a row can be taken out of its group.
	 */
	private Map<Integer, Object> rowKeyMap = Maps.newHashMap();
	/**
	 * Property names per row that are passed to the validator; filled when a value error has no
	 * columns.
	 */
	private HashMultimap<Integer, String> ignoredProperties = HashMultimap.create();
	private IRowValidator validator;
	private final List<IStringRow> rowList;
	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
	private Set<Integer> hiddenRows = Sets.newHashSet();

	/**
	 * Nothing is validated here. A repeated row number replaces the earlier row in the map, while
	 * rowList keeps both rows.
	 */
	public ImportErrorManager(List<IStringRow> rows, IRowValidator validator) {
		Preconditions.checkNotNull(rows);
		Preconditions.checkNotNull(validator);

		this.validator = validator;
		for (IStringRow row : rows) {
			this.rows.put(row.getNumber(), row);
		}
		this.rowList = Collections.unmodifiableList(rows);
	}

	public void validate(IStringRow row) {
		// Errors are added to those already stored for the row; equal errors collapse in the
		// HashMultimap.
		RowValidationResult validation = validator.validate(row, ignoredProperties);
		errors.putAll(row.getNumber(), validation.getErrors());
		addToDuplicatesMap(row.getNumber(), validation);
	}

	private void addToDuplicatesMap(Integer rowNumber, RowValidationResult validation) {
		// A row with an IGNORE_ROW error never joins a duplicate group.
		boolean ignoreRow = false;
		for (ImportError error : validation.getErrors()) {
			if (error.getType().getSolution() == ImportError.Solution.IGNORE_ROW) {
				ignoreRow = true;
				break;
			}
		}
		if (ignoreRow) {
			return;
		}

		// Copy the group before adding to it, so its old DUPLICATED_DATA errors can be cleared
		// afterwards.
		Set<Integer> previousGroup = Sets.newHashSet(duplicates.get(validation.getKey()));

		duplicates.put(validation.getKey(), rowNumber);
		rowKeyMap.put(rowNumber, validation.getKey());

		updateDuplicatesForKey(validation.getKey(), previousGroup);
	}

	private void removeFromDuplicatesMap(Integer rowNumber) {
		Object key = rowKeyMap.remove(rowNumber);
		if (key != null) {
			Set<Integer> previousGroup = duplicates.get(key);

			duplicates.remove(key, rowNumber);
			updateDuplicatesForKey(key, previousGroup);
		}
	}

	/**
	 * @param key
	 * @param previousGroup
	 *            previously existing group (set of row numbers)
	 */
	private void updateDuplicatesForKey(Object key, Set<Integer> previousGroup) {

		// remove old duplicated errors
		for (Integer rowNumber : previousGroup) {
			// Copy the errors so they can be removed while iterating.
			Set<ImportError> rowErrors = Sets.newHashSet(errors.get(rowNumber));
			for (ImportError error : rowErrors) {
				if (error.getType() == ImportError.Type.DUPLICATED_DATA) {
					errors.remove(error.getRow().getNumber(), error);
				}
			}
		}

		// The lowest row number in the group stays clean and each other row points to it: a group
		// of {4, 9, 12} gives rows 9 and 12 a DUPLICATED_DATA error with duplicated set to 4.
		Set<Integer> currentGroup = duplicates.get(key);
		if (!currentGroup.isEmpty()) {
			Integer minNumber = Collections.min(currentGroup);
			for (Integer rowNumber : currentGroup) {
				if (rowNumber != minNumber) {
					errors.put(rowNumber,
							ImportError.duplicatedRow(validator.getDuplicatedMessage(minNumber), rows.get(rowNumber), minNumber));
				}
			}
		}
	}

	/**
	 * Removes row from import data.
	 */
	public void removeRow(int rowNumber) {
		removeRowNoEvent(rowNumber);
		pcpHelper.firePropertyChange(ERROR_LIST_CHANGED, null, null);
	}

	/**
	 * Restores removed rows.
	 */
	public void restoreRows(Set<Integer> toRestore) {
		for (Integer rowNumber : toRestore) {
			// Numbers that are not currently removed are skipped; restored rows are revalidated
			// from their current, possibly edited, data.
			if (!removedRows.contains(rowNumber)) {
				continue;
			}
			removedRows.remove(rowNumber);

			RowValidationResult validation = validator.validate(rows.get(rowNumber), ignoredProperties);
			errors.putAll(rowNumber, validation.getErrors());
			addToDuplicatesMap(rowNumber, validation);
		}
		pcpHelper.firePropertyChange(ERROR_LIST_CHANGED, null, null);
	}

	/**
	 * Removes fix options from row.
	 */
	public void hideRow(int rowNumber) {
		// Only recorded for getHiddenRows; no event fires and the row's errors stay.
		hiddenRows.add(rowNumber);
	}

	/**
	 * Removes rows from import data.
	 */
	public void removeRows(Set<Integer> numbers) {
		for (Integer rowNumber : numbers) {
			removeRowNoEvent(rowNumber);
		}
		pcpHelper.firePropertyChange(ERROR_LIST_CHANGED, null, null);
	}

	/**
	 * Clears the row's errors, marks it removed and takes it out of its duplicate group. That can
	 * make the next lowest row the group's kept row and clear its error.
	 */
	private void removeRowNoEvent(int rowNumber) {
		errors.removeAll(rowNumber);
		removedRows.add(rowNumber);
		removeFromDuplicatesMap(rowNumber);
	}

	/**
	 * Modifies import data value.
	 */
	public void modifyValue(int rowNumber, int column, String newValue) {
		modifyValueNoEvent(rowNumber, column, newValue);
		pcpHelper.firePropertyChange(ERROR_LIST_CHANGED, null, null);
	}

	/**
	 * Ignores values with errors.
	 */
	private void ignoreErrantValues(ImportError error) {
		// With columns, each named cell is set to null, and each change revalidates the row;
		// without columns, the error's property is ignored instead.
		if (!error.getColumns().isEmpty()) {
			for (Integer columnIndex : error.getColumns()) {
				modifyValueNoEvent(error.getRow().getNumber(), columnIndex, null);
			}
		} else {
			ignoreProperertyValue(error);
		}
	}

	/**
	 * Modifies import data values.
	 */
	public void modifyValues(Integer rowNumber, Map<Integer, String> requests) {
		for (Integer index : requests.keySet()) {
			modifyValueNoEvent(rowNumber, index, requests.get(index));
		}
		pcpHelper.firePropertyChange(ERROR_LIST_CHANGED, null, null);
	}

	/**
	 * Replaces values in all rows.
	 */
	public void replaceAll(Integer rowNumber, Map<Integer, String> requests) {
		// Snapshot the given row's current values in the requested columns before any change,
		// using null past the row's end, so edits to that row do not alter the match.
		Map<Integer, String> valuesToReplace = Maps.newHashMap();
		for (Integer index : requests.keySet()) {
			valuesToReplace.put(index, index < rows.get(rowNumber).size() ? rows.get(rowNumber).get(index) : null);
		}

		// Apply the requests to every non-removed row whose cells match all snapshot values, the
		// given row included. For example, if row 5 holds 'abc' in column 2, the request {2: 'x'}
		// changes 'abc' to 'x' in every row that has 'abc' there.
		for (IStringRow row : rows.values()) {
			if (removedRows.contains(row.getNumber())) {
				continue;
			}
			boolean doReplace = true;
			for (Integer index : valuesToReplace.keySet()) {
				if (!Objects.equals(index < row.size() ? row.get(index) : null, valuesToReplace.get(index))) {
					doReplace = false;
					break;
				}
			}
			if (doReplace) {
				for (Integer index : requests.keySet()) {
					modifyValueNoEvent(row.getNumber(), index, requests.get(index));
				}
			}
		}

		pcpHelper.firePropertyChange(ERROR_LIST_CHANGED, null, null);
	}

	private void ignoreProperertyValue(ImportError error) {
		int rowNumber = error.getRow().getNumber();

		removeRowNoEvent(rowNumber);
		// removeRowNoEvent marked the row removed; only its errors and duplicate entry were meant
		// to reset.
		removedRows.remove(rowNumber);
		ignoredProperties.put(rowNumber, error.getProperty());
		RowValidationResult validation = validator.validate(rows.get(rowNumber), ignoredProperties);
		errors.putAll(rowNumber, validation.getErrors());
		addToDuplicatesMap(rowNumber, validation);
	}

	private void modifyValueNoEvent(int rowNumber, int column, String newValue) {
		String oldValue = column < rows.get(rowNumber).size() ? rows.get(rowNumber).get(column) : null;
		// Null and empty count as equal, so such a change does nothing and skips revalidation.
		if (Objects.equals(StringUtils.defaultString(oldValue), StringUtils.defaultString(newValue))) {
			return;
		}

		removeRowNoEvent(rowNumber);
		removedRows.remove(rowNumber);
		// Take the snapshot only before the first edit, so the copy holds the values the row had
		// before any edit.
		if (!originalRows.containsKey(rowNumber)) {
			originalRows.put(rowNumber, new StringRow(rowNumber, rows.get(rowNumber).asList().toArray(new String[0])));
		}

		rows.get(rowNumber).set(column, newValue);
		// If the edits restored the snapshot's values, drop the snapshot so the row no longer
		// counts as modified.
		if (originalRows.get(rowNumber).equals(rows.get(rowNumber))) {
			originalRows.remove(rowNumber);
		}

		RowValidationResult validation = validator.validate(rows.get(rowNumber), ignoredProperties);
		errors.putAll(rowNumber, validation.getErrors());
		addToDuplicatesMap(rowNumber, validation);
	}

	/**
	 * Removes errant values from import data.
	 */
	public void removeErrantValues(Set<ImportError> toFix) {
		for (ImportError error : toFix) {
			ignoreErrantValues(error);
		}

		pcpHelper.firePropertyChange(ERROR_LIST_CHANGED, null, null);
	}

	/**
	 * Applies recommended solutions to import data.
	 */
	public void applyUsingDefaultSolution(SortedSet<ImportError> errorsToFix) {
		for (ImportError error : errorsToFix) {
			// The sorted set yields errors row by row; once a row is removed, its remaining errors
			// are skipped.
			if (removedRows.contains(error.getRow().getNumber())) {
				continue;
			}
			if (error.getType().getSolution() == ImportError.Solution.IGNORE_ROW) {
				removeRowNoEvent(error.getRow().getNumber());
			} else if (error.getType().getSolution() == ImportError.Solution.IGNORE_VALUE) {
				ignoreErrantValues(error);
			}
		}

		pcpHelper.firePropertyChange(ERROR_LIST_CHANGED, null, null);
	}

	/**
	 * Logs changes applied by user.
	 */
	public void logUserAppliedChanges(ImportLogger logger) {
		// A removed row logs one message. An edited row logs one message per differing cell
		// compared with the snapshot, with null read as empty: 'abc' to '' logs a removal, while
		// 'abc' to 'x' or '' to 'x' logs a modification.
		for (IStringRow row : rows.values()) {
			if (removedRows.contains(row.getNumber())) {
				logger.info(Messages.ImportErrorManager_RowWasRemovedByUser, row, null);
			} else if (originalRows.containsKey(row.getNumber())) {
				IStringRow originalRow = originalRows.get(row.getNumber());
				for (int i = 0; i < Math.max(row.size(), originalRow.size()); i++) {
					String prevValue = StringUtils.defaultString(i < originalRow.size() ? originalRow.get(i) : null);
					String newValue = StringUtils.defaultString(i < row.size() ? row.get(i) : null);

					if (!Objects.equals(prevValue, newValue)) {
						if (StringUtil.isNullOrEmpty(newValue) && !StringUtil.isNullOrEmpty(prevValue)) {
							logger.info(String.format(Messages.ImportErrorManager_UserRemovedValue, prevValue), row,
									Collections.singleton(i));
						} else {
							logger.info(String.format(Messages.ImportErrorManager_UserModifiedValueXToX, prevValue, newValue),
									row, Collections.singleton(i));
						}
					}
				}
			}
		}
	}

	/**
	 * Automatically applies recommended solutions to import data.
	 */
	public void applyDefaultFixes(ImportLogger logger) {
		// Copy the row numbers, since fixes change the errors map.
		SortedSet<Integer> errantRows = Sets.newTreeSet(getErrors().keySet());

		for (Integer rowNumber : errantRows) {
			// Fix the row's first error in compareTo order, then re-read its errors, because each
			// fix revalidates the row.
			while (!getErrors().get(rowNumber).isEmpty()) {
				TreeSet<ImportError> rowErrors = Sets.newTreeSet(getErrors().get(rowNumber));

				ImportError error = rowErrors.iterator().next();
				if (error.getType().getSolution() == ImportError.Solution.IGNORE_VALUE) {
					ignoreErrantValues(error);
					if (logger != null) {
						logger.warn(
								String.format(Messages.ImportErrorManager_RemovedErrantValue, StringUtils.defaultString(error
										.getValue())), error.getRow(), error.getColumns(), error.getValue());
					}
				} else if (error.getType().getSolution() == ImportError.Solution.IGNORE_ROW) {
					// Clears the row's errors, which ends the loop for this row, and fires an
					// event for each removed row.
					removeRow(rowNumber);
					if (logger != null) {
						if (error.getType() == ImportError.Type.DUPLICATED_DATA) {
							logger.warn(Messages.ImportErrorManager_RemovedDuplicatedRow, error.getRow(), null);
						} else {
							logger.warn(Messages.ImportErrorManager_RemovedErrantRow, error.getRow(), null);
						}
					}
				}
			}
		}
		// A fix can put errors on rows outside the snapshot; for example, editing a row can make a
		// later, error-free row its duplicate. So run again until no errors remain.
		if (!errors.isEmpty()) {
			// !!! possible infinite loop in case when this method is not implemented properly !!!
			applyDefaultFixes(logger);
		}
	}

	/**
	 * Returns errors map (row number, set of errors).
	 */
	public Multimap<Integer, ImportError> getErrors() {
		// A read-only view, so it reflects later changes.
		return Multimaps.unmodifiableMultimap(errors);
	}

	/**
	 * Returns set of rows with hidden fix options.
	 */
	public Set<Integer> getHiddenRows() {
		return Collections.unmodifiableSet(hiddenRows);
	}

	/**
	 * Returns list of imported rows.
	 */
	public List<IStringRow> getRows() {
		// The caller's list wrapped read-only; its rows are the same objects edited here.
		return rowList;
	}

	/**
	 * Returns set of numbers of rows that were removed.
	 */
	public Set<Integer> getRemovedRows() {
		return Collections.unmodifiableSet(removedRows);
	}

	/**
	 * Returns map from row number to import row before changes.
	 */
	public Map<Integer, IStringRow> getOriginalRows() {
		return Collections.unmodifiableMap(originalRows);
	}

	/**
	 * Returns if the row with {@code rowNumber} contains errors.
	 */
	public boolean isErrantRow(Integer rowNumber) {
		return errors.containsKey(rowNumber);
	}

	/**
	 * Returns ignored properties
	 * 
	 * @return imported property row key to imported property name map
	 */
	public Multimap<Integer, String> getIgnoredProperties() {
		return Multimaps.unmodifiableMultimap(ignoredProperties);
	}

	/**
	 * Restores original values of changed rows.
	 */
	public void restoreRowData() {
		// originalRows stays filled, and errors are not recomputed.
		restoreRowData(originalRows, rows.values());
	}

	/**
	 * Restores original row values.
	 */
	public static void restoreRowData(Map<Integer, IStringRow> originalRows, Collection<IStringRow> rows) {
		// Writes each snapshot value back over the row in place, then drops cells past the
		// snapshot's length; rows without a snapshot are untouched.
		for (IStringRow row : rows) {
			if (!originalRows.containsKey(row.getNumber())) {
				continue;
			}

			IStringRow modifiedRow = row;
			IStringRow originalRow = originalRows.get(row.getNumber());

			int index = 0;
			for (String value : originalRow.asList()) {
				modifiedRow.set(index++, value);
			}
			// Trim from the end so that the remaining indexes stay valid.
			for (int i = modifiedRow.size() - 1; i >= originalRow.size(); i--) {
				modifiedRow.remove(i);
			}
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}
}
