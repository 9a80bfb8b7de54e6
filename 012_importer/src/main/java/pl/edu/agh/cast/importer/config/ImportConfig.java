package pl.edu.agh.cast.importer.config;

import com.google.common.collect.Maps;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import pl.edu.agh.cast.importer.converter.IImportConverter;
import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;

/**
 * Class containing a set of configuration for import.
 *
 */
public final class ImportConfig {

	/**
	 * Sentinel for "no header row". The constructor stores it as null, and getHeaderRow maps null
	 * back to this value.
	 */
	public static final Integer NO_HEADER = -1;

	/** Index of header row, or null when there is no header. */
	private final Integer headerRow;
	/** List of row's indices (0 based) which should be ignored. */
	private final Set<Integer> ignoredRows;
	/** Map for obtaining index for specified column name. */
	@XStreamOmitField
	private Map<String, Integer> columnIndexMap;
	private List<String> columns;
	/** Used tokenizer. */
	private final IImportTokenizer tokenizer;
	/** Converter for objects (hidden input class). */
	private final IImportConverter<?> converter;

	/**
	 * Creates instance of import configuration. Lack of headers informs converter, that
	 * analyzed file has not columns headers. In this case, in configuration file are used alias
	 * instead of column names for specifying conversion from tokenized row to object.
	 *
	 * @param tokenizer
	 * 			- tokenizer
	 * @param converter
	 * 			- converter
	 * @param nameIndexMap
	 * 			- map (column name;index). If file have not headers, identity mapping for column
	 * 			aliases.
	 * @param headerRow
	 * 			- index for header row (0-based index).
	 * @param ignoredRows
	 * 			- list of rows which should be ignored (0-based indices)
	 * @throws NullPointerException
	 * 			- when <b>tokenizer</b>, <b>converter</b>, <b>nameIndexMap</b> or <b>headerRow</b> is null
	 * @throws IllegalArgumentException
	 * 			- when <b>headerRow</b> has less value than <i>NO_HEADER</i> or equals 0
	 */
	public ImportConfig(IImportTokenizer tokenizer, IImportConverter<?> converter, Map<String, Integer> nameIndexMap, Integer headerRow, Set<Integer> ignoredRows) {
		Objects.requireNonNull(tokenizer, "Tokenizer cannot be null");
		Objects.requireNonNull(converter, "Converter cannot be null");
		Objects.requireNonNull(nameIndexMap, "Column index map cannot be null");
		Objects.requireNonNull(headerRow, "Header cannot be null. Instead of null use 'NO_HEADER'");
		// Only NO_HEADER or a positive index is accepted. Both 0 and anything below -1 are
		// rejected.
		if (headerRow.intValue() < NO_HEADER || headerRow == 0) { throw new IllegalArgumentException("Header row wrong value"); }
		this.columnIndexMap = nameIndexMap;
		this.tokenizer = tokenizer;
		this.converter = converter;
		this.headerRow = headerRow == NO_HEADER ? null : headerRow;
		// A null or empty set is kept as null, and a non-empty one is copied, so later changes to
		// the caller's set do not affect this config.
		this.ignoredRows = ignoredRows == null || ignoredRows.isEmpty() ? null : new HashSet<Integer>(ignoredRows);
		// set list of column names
		final int columnsCount = nameIndexMap.isEmpty() ? 0 : Collections.max(nameIndexMap.values());
		// The list gets one slot per index up to the highest one. For example, indices {0, 2} give
		// max 2 and three slots, and slot 1 stays null.
		columns = new ArrayList<String>(columnsCount);
		// initialize empty list
		for (int i = 0; i <= columnsCount; i++) {
			columns.add(null);
		}
		// set columns in list
		for (String columnName : nameIndexMap.keySet()) {
			// Each name goes to its index. If two names share an index, only one survives,
			// depending on the map's iteration order.
			columns.set(columnIndexMap.get(columnName), columnName);
		}
	}

	/**
	 * columnIndexMap is not serialized, so it is rebuilt from columns. The rebuilt keys are
	 * lower-cased, so lookups after deserialization must use lower-case names.
	 */
	private Object readResolve() {
		// set map name -> index on basis of mapping index -> name
		columnIndexMap = Maps.newHashMap();
		for (int i = 0; i < columns.size(); ++i) {
			if (columns.get(i) != null) {
				columnIndexMap.put(columns.get(i).toLowerCase(), i);
			}
		}
		return this;
	}

	/**
	 * @return header row
	 */
	public Integer getHeaderRow() {
		// Callers always get NO_HEADER, never null, when there is no header.
		return headerRow == null ? NO_HEADER : headerRow;
	}

	/**
	 * @return {@link Collections#unmodifiableSet(Set)}
	 */
	public Set<Integer> getIgnoredRows() {
		// Read-only view. It is empty when no rows were ignored.
		return ignoredRows == null ? Collections.<Integer>emptySet() : Collections.unmodifiableSet(ignoredRows);
	}

	/**
	 * @return Returns the tokenizer.
	 */
	public IImportTokenizer getTokenizer() {
		return tokenizer;
	}

	/**
	 * @return Returns the converter.
	 */
	public IImportConverter<?> getConverter() {
		return converter;
	}

	/**
	 * @return Returns the columnIndexMap.
	 */
	public Map<String, Integer> getColumnIndexMap() {
		// Returns the stored map itself, so changes made through it affect this config.
		return columnIndexMap;
	}
}
