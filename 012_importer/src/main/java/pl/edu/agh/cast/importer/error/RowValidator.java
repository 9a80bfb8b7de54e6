package pl.edu.agh.cast.importer.error;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;
import pl.edu.agh.cast.importer.converter.PropertyReader;
import pl.edu.agh.cast.importer.converter.ReaderMap;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Default implementation of {@link IRowValidator}.
 */
public class RowValidator implements IRowValidator {
	
	/** The map containing readers. */
	protected final ReaderMap readerMap;
	
	/** The mappings of names to indexes. */
	private final Map<String, Integer> columnIndexMap;
	
	/** The list of property names used to build the key. */
	private final List<String> keyProperties;
	
	/**
	 * Constructor
	 * 
	 * @param readerMap
	 *          the map containing all readers
	 * @param columnIndexMap
	 *          the mappings of names to indexes
	 */
	public RowValidator(ReaderMap readerMap, Map<String, Integer> columnIndexMap) {
		// Both maps are required; a null fails here with a NullPointerException before any key
		// property is computed.
		Preconditions.checkNotNull(readerMap);
		Preconditions.checkNotNull(columnIndexMap);
		this.readerMap = readerMap;
		this.columnIndexMap = columnIndexMap;
		// createKeyProperties is overridable and runs before any subclass constructor body, so an
		// override may rely only on readerMap and columnIndexMap.
		this.keyProperties = createKeyProperties();
	}

	@Override
	public RowValidationResult validate(IStringRow row, Multimap<Integer, String> ignorePrefixes) {
		// Errors collect across all steps in order: cell format errors, then the empty-row error,
		// then logic errors. unifyValues runs before createKey so the key sees the unified values.
		List<ImportError> errors = Lists.newLinkedList();
		// Validate cells
		Map<String, Object> map = validateValues(row, errors, ignorePrefixes);
		// Increase the integrity of the map
		unifyValues(map);
		// create the key
		Object key = createKey(map);
		// log errors
		if (checkIfEmpty(map)) {
			// Only adds an error; the row still gets a key and map in the result.
			errors.add(ImportError.logicError(Messages.RowValidator_CannotCreateRow, row));
		}
		errors.addAll(checkLogicErrors(row, map));
		// A result is returned even when errors exist. Properties that failed to parse are absent
		// from the map and appear as null in the key.
		return new RowValidationResult(key, map, errors);
	}

	@Override
	public String getDuplicatedMessage(int rowNumber) {
		return String.format(Messages.RowValidator_DuplicatedRow, rowNumber);
	}

	/**
	 * Validates and parse raw cell values for given row.
	 * 
	 * @param row
	 *          the row to validate
	 * @param errors
	 *          the list of errors to fill
	 * @param ignorePrefixes
	 *          the prefixes that should be ignored
	 * @return the map of the properties. The key is the name of the property and
	 *         the value is the cell's object. If the object cannot be parsed is
	 *         not added to the map.
	 */
	protected Map<String, Object> validateValues(IStringRow row, List<ImportError> errors,
			Multimap<Integer, String> ignorePrefixes) {
		Map<String, Object> map = Maps.newHashMap();
		// A name with no reader is skipped and never enters the map. A reader returning null still
		// stores a null value.
		for (String meta : readerMap.getMap().keySet()) {
			PropertyReader reader = readerMap.get(meta);
			if (reader == null) {
				continue;
			}
			try {
				// Only WrongFormatException is turned into an import error; any other exception
				// leaves validate.
				Object value = reader.process(row, columnIndexMap, ignorePrefixes);
				map.put(meta, value);
			}
			catch (WrongFormatException ex) {
				errors.add(createWrongValueError(row, meta, reader, Messages.RowValidator_WrongValueFormat));
			}
		}
		return map;
	}

	/**
	 * Creates a wrong value error.
	 * 
	 * @param row
	 *          the analyzed row
	 * @param meta
	 *          the analyzed property
	 * @param reader
	 *          the analyzed reader
	 * @param suffix
	 *          suffix to add at end of message (ie. the wrong value's format)
	 * @return the import error
	 */
	protected final ImportError createWrongValueError(IStringRow row, String meta, PropertyReader reader,
			String suffix) {
		String value = reader.readRawValue(row, columnIndexMap);
		Set<Integer> indexes = reader.getUsedColumnIndexes(columnIndexMap);
		StringBuilder message = new StringBuilder();
		// No used column indexes means the value came from a constant rather than a cell. A null
		// raw value is shown as an empty string.
		message.append(String.format(indexes.isEmpty() ? Messages.RowValidator_WrongValueFromConstant
				: Messages.ConversionProcessorChain_CannotConvertValue, StringUtils.defaultString(value)));
		// A null or empty suffix adds nothing; suffix "dd-MM-yyyy" appends " (dd-MM-yyyy)".
		if (!StringUtil.isNullOrEmpty(suffix)) {
			message.append(String.format(" (%s)", suffix));
		}
		return ImportError.wrongValue(message.toString(), row, meta, indexes, value);
	}

	/**
	 * Increase the integrity of the map.
	 * <p>
	 * Default implementation does nothing.
	 * 
	 * @param map
	 *          the map to process
	 */
	protected void unifyValues(Map<String, Object> map) {
		// do nothing
	}

	/**
	 * Checks whether the map is empty, that is whether it does not contain any
	 * important information.
	 * <p>
	 * Default implementation always returns false.
	 * 
	 * @param map
	 *          the checked map
	 * @return true, if the map is regarded as empty; false otherwise
	 */
	protected boolean checkIfEmpty(Map<String, Object> map) {
		// With false, validate never adds the cannot-create-row error unless a subclass overrides
		// this.
		return false;
	}

	/**
	 * @param row
	 *          the checked row
	 * @param map
	 *          the parsed values
	 * @return the logical errors
	 */
	protected List<ImportError> checkLogicErrors(IStringRow row, Map<String, Object> map) {
		return Collections.emptyList();
	}

	/**
	 * @return the list of property names used to build the key
	 */
	protected final List<String> getKeyProperties() {
		// Returns the same list each time, not a copy.
		return keyProperties;
	}

	/**
	 * Creates the list of property names used to build the key.
	 * <p>
	 * By default, all properties are used. Implementations of this method should
	 * return unique values.
	 * 
	 * @return the list of property names
	 */
	protected List<String> createKeyProperties() {
		// Sorting makes the key order independent of the reader map's iteration order. Property
		// names {b, a} give [a, b].
		List<String> result = Lists.newArrayList(readerMap.getMap().keySet());
		Collections.sort(result);
		return result;
	}

	/**
	 * Creates the key from a map of parsed values.
	 * <p>
	 * The key uses properties from {@link #getKeyProperties()}.
	 * 
	 * @param map
	 *          the map of parsed values
	 * @return the key
	 */
	protected Object createKey(Map<String, Object> map) {
		// The key is a list compared element by element in property order, so [x, null] equals any
		// other row whose first value equals x and whose second is missing.
		List<Object> result = Lists.newArrayList();
		for (String meta : getKeyProperties()) {
			result.add(map.get(meta));
		}
		return result;
	}

}
