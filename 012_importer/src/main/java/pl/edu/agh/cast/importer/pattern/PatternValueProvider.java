package pl.edu.agh.cast.importer.pattern;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Class for providing a value matching passed pattern.
 * 
 * 
 */
public final class PatternValueProvider {

	private String pattern;

	/**
	 * Creates value provider.
	 * 
	 * @param pattern
	 *            The pattern to use when providing values.
	 */
	public PatternValueProvider(String pattern) {
		// A null or empty pattern throws IllegalArgumentException.
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(pattern));
		this.pattern = pattern;
	}

	/**
	 * Returns used pattern.
	 * 
	 * @return The string with used pattern.
	 */
	public String getPattern() {
		return pattern;
	}

	/**
	 * Provides value matching pattern for particular row.
	 * 
	 * @param row
	 *            The row to get from values for placeholders in pattern.
	 * @param columnIndexMap
	 *            The column indexes mapping.
	 * @return The string with result value.
	 */
	public String provide(IStringRow row, Map<String, Integer> columnIndexMap) {
		// Returns null when the pattern produces an empty value for this row.
		return PatternUtil.getPatternValue(columnIndexMap, pattern, row);
	}

	/**
	 * Returns the set of column indexes used to fulfill pattern.
	 * 
	 * @param columnIndexMap
	 *            The mapping to use.
	 * @return The set of column indexes used in current pattern (it's
	 *         placeholders).
	 */
	public Set<Integer> getUsedColumnIndexes(Map<String, Integer> columnIndexMap) {
		Set<Integer> result = Sets.newHashSet();
		// Group names come back trimmed and lowercased, so the map keys must be in that form, as
		// ColumnNameIndexMapping produces them. Groups absent from the map are skipped, and
		// repeated groups count once.
		for (String group : PatternUtil.getGroups(pattern)) {
			if (columnIndexMap.containsKey(group)) {
				result.add(columnIndexMap.get(group));
			}
		}
		return Collections.unmodifiableSet(result);
	}
}
