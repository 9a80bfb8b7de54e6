package pl.edu.agh.cast.importer.pattern;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Class providing the mapping between the column names and their indexes in
 * import file.
 */
public final class ColumnNameIndexMapping {

	private final Map<String, Integer> mapping = Maps.newHashMap();

	/**
	 * Creates the mapping of the passed column names to their positions in the
	 * list.
	 * 
	 * @param columnNames
	 *            The list of column names to add to the mapping.
	 * @throws NullPointerException
	 *             when the list or one of the passed column names is null.
	 */
	public ColumnNameIndexMapping(List<String> columnNames) {
		Preconditions.checkNotNull(columnNames);
		int index = 0;
		for (String string : columnNames) {
			// Keys are trimmed and lowercased, so lookups ignore case and surrounding spaces. If
			// two names become equal after this, the later index replaces the earlier one. A null
			// element throws NullPointerException here.
			mapping.put(string.trim().toLowerCase(), index++);
		}
	}

	/**
	 * Verifies that the passed value exists in mapping.
	 * 
	 * @param name
	 *            The name to verify.
	 * @return true when name exists in mapping.
	 */
	public boolean contains(String name) {
		
		// A null or empty name gives false instead of throwing.
		if (!StringUtil.isNullOrEmpty(name) && mapping.containsKey(name.trim().toLowerCase()))
		{
			return true;
		}
		else return false;
	}

	/**
	 * Returns the index of specified property.
	 * 
	 * @param name
	 *            The name of property to find.
	 * @return The index of specified property in the file being imported.
	 */
	public Integer indexOf(String name) {
		// Unlike contains, a null name throws NullPointerException here. An unknown name returns
		// null.
		return mapping.get(name.trim().toLowerCase());
	}

	/**
	 * Returns the mapping between names and indexes. The map is not modifiable.
	 * 
	 * @return The mapping between names and indexes.
	 */
	public Map<String, Integer> getMap() {
		return Collections.unmodifiableMap(mapping);
	}

	/**
	 * Generates properties labels for particular columns in the file basing on
	 * the values of header row and number of columns in the body.
	 * 
	 * @param header
	 *            The header which values will be mapped as column labels.
	 * @param columnsCount
	 *            The number of columns in the file.
	 * @return The list of generated labels.
	 */
	public static List<String> createUniqueLabels(IStringRow header, int columnsCount) {
		List<String> result = Lists.newLinkedList();
		for (int i = 0; i < columnsCount; i++) {
			// When the header is null or shorter than columnsCount, the column gets a generated
			// label.
			result.add(createColumnLabel(result, header != null && i < header.size() ? header.get(i) : null, i));
		}
		return result;
	}

	static String createColumnLabel(List<String> addedColumns, String name, int index) {
		if (StringUtil.isNullOrEmpty(name)) {
			return columnLabelWithIndex(addedColumns, Messages.ColumnNameIndexMapping_Column, index);
		} else {
			
			String escaped = escapeCharacters(name.trim());
			
			// A name already used gets the column number appended. For example, "Name" at indexes
			// 0 and 3 gives "Name" and "Name 4".
			if (addedColumns.contains(escaped)) {
				return columnLabelWithIndex(addedColumns, escaped, index);
			}
			return escaped;
		}
	}

	private static String escapeCharacters(String name)
	{
		String result = name;
		// A backslash is put before ] and [, because PatternUtil's PATTERN does not treat a
		// bracket preceded by a backslash as a placeholder delimiter.
		result = result.replaceAll("\\]", "\\\\]");
		result = result.replaceAll("\\[", "\\\\[");
		result = result.replaceAll("#", "\\#");
		return result;
	}

	private static String columnLabelWithIndex(List<String> addedColumns, String columnName, int index) {
		// The column number is one-based. For example, "Column" at index 2 gives "Column 3", and
		// if that is taken, "Column 3(1)", then "Column 3(2)".
		String resultBase = String.format("%s %d", columnName, index + 1); //$NON-NLS-1$
		String result = resultBase;
		int duplicatedIterator = 1;
		
		while (addedColumns.contains(result))
			result = String.format("%s(%s)", resultBase, duplicatedIterator++); //$NON-NLS-1$
		
		return result;
	}

}
