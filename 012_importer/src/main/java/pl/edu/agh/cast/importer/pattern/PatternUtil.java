package pl.edu.agh.cast.importer.pattern;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Maps;

import java.nio.channels.IllegalSelectorException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.common.collections.UniformPair;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.data.StringRow;
import pl.edu.agh.cast.importer.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Util class providing helper methods for working with patterns definitions.
 * 
 */
public final class PatternUtil {

	private static final String STRING_IN_BRACKETS="[%s]"; //$NON-NLS-1$
			
	/**
	 * Group 1 is the text between an unescaped [ and ]. An escaped \] may appear inside it. For
	 * example, "[a] - [b]" yields the groups "a" and "b".
	 */
	private static final Pattern PATTERN = Pattern.compile("(?<!\\\\)\\[((?<!\\\\)(?:[^\\]]|\\\\\\])+)(?<!\\\\)\\]");

	private PatternUtil() {

	}

	/**
	 * Returns the list of groups between square brackets in passed pattern.
	 * 
	 * @param pattern
	 *            The pattern to be parsed.
	 * @return The set of groups in passed pattern.
	 */
	public static Set<String> getGroups(String pattern) {
		return getGroupsInternal(pattern).getMap().keySet();
	}

	/**
	 * Entries are keyed by the exact pattern string and are never evicted. Only
	 * getTranslatedValues reads or fills this cache.
	 */
	private static Map<String, MultiMap<String, UniformPair<Integer>>> groupsCache = new HashMap<String, MultiMap<String, UniformPair<Integer>>>();

	private static MultiMap<String, UniformPair<Integer>> getGroupsInternal(String pattern) {
		if (StringUtil.isNullOrEmpty(pattern)) {
			return new MultiMap<String, UniformPair<Integer>>();
		}

		MultiMap<String, UniformPair<Integer>> result = new MultiMap<String, UniformPair<Integer>>();

		Matcher matcher = PATTERN.matcher(pattern);

		while (matcher.find()) {
			// Names are trimmed and lowercased, and blank groups are skipped. Every occurrence is
			// kept with its start offset and exclusive end offset, both including the brackets.
			String group = matcher.group(1).trim();
			if (!group.isEmpty()) {
				// Pattern is case sensitive but database no
				result.put(group.toLowerCase(), new UniformPair<Integer>(matcher.start(), matcher.end()));
			}
		}
		return result;
	}

	/**
	 * Modifies the pattern after changing names of columns in importing file
	 * (containing a header row). In pattern replaces the indexes and values of
	 * maps with it's equivalents (basing on indexes) in the data from the
	 * headers. Values of new map can be null - in that case the current values
	 * of group names will be not changed.
	 * 
	 * @param oldMapping
	 *            The old indexes-name mapping.
	 * @param newMapping
	 *            The new mapping with new names (or removed).
	 * @param pattern
	 *            The pattern to modify.
	 * @return The modified pattern.
	 */
	public static String applyNewColumnNames(Map<String, Integer> oldMapping, Map<String, Integer> newMapping,
			String pattern) {
		
		// Get maximum index in old mapping
		List<String> columnNames = new LinkedList<String>();
		// Collections.max throws NoSuchElementException when oldMapping is empty.
		Integer maxIndex = Collections.max(oldMapping.values());

		// Invert old and new mapping ((index:new name) format)
		BiMap<Integer, String> indexToNameMap = HashBiMap.create();
		for (Map.Entry<String, Integer> entry : newMapping.entrySet()) {
			if (entry.getValue() != null) {
				indexToNameMap.put(entry.getValue(), entry.getKey());
			}
		}
		BiMap<Integer, String> oldIndexToNameMap = HashBiMap.create(oldMapping).inverse();

		// Construct from max index (for consider unused indexes) the list of
		// proper column names
		// When new names are absent get it from old names
		for (int i = 0; i <= maxIndex; i++) {
			
			String name = indexToNameMap.get(i);
			
			if (StringUtil.isNullOrEmpty(name))
			{
				name = oldIndexToNameMap.get(i);
			}
			
			// The names are wrapped in brackets so the replaced text is again a placeholder.
			columnNames.add(String.format(STRING_IN_BRACKETS, StringUtils.defaultString(name))); 
		}

		// Apply new names in pattern
		return getPatternValue(oldMapping, pattern, new StringRow(0, columnNames.toArray(new String[0])));
	}

	/**
	 * Calculates the pattern value for passed row.
	 * 
	 * @param map
	 *            The mapping of properties names to indexes. Pattern takes
	 *            values from columns specified basing on this map.
	 * @param pattern
	 *            The pattern with insertions to replace.
	 * @param row
	 *            The row to get values from.
	 * @return The resulting string with all insertions replaced with values
	 *         from a row.
	 */
	public static String getPatternValue(Map<String, Integer> map, String pattern, IStringRow row) {
		List<String> translated = getTranslatedValues(map, pattern, Collections.singletonList(row),
				Collections.<Integer> emptySet(), null);
		// Returns null only when the row produced an empty value.
		return translated.isEmpty() ? null : translated.get(0);
	}

	/**
	 * Gets a list of values translated according to passed pattern from
	 * specified rows using passed column index map.
	 * 
	 * @param map
	 *            The column index map with property labels mapping to indexes.
	 * @param pattern
	 *            The pattern to translate.
	 * @param rows
	 *            The rows to get values from.
	 * @param ignore
	 *            The set of indexes of rows which should be ignored during
	 *            translate operation.
	 * @param monitor
	 *            The progress monitor to notify about translation progress. May
	 *            be null.
	 * @return The resulting list of translated values. Ignored rows and empty
	 *         values are skipped; empty list when the monitor was canceled.
	 */
	public static List<String> getTranslatedValues(Map<String, Integer> map, String pattern, List<IStringRow> rows,
			Set<Integer> ignore, IProgressStatusMonitor monitor) {
		List<String> result = new ArrayList<String>(rows.size());
		PatternType type = PatternType.OTHER;
		String betweenBrackets = null;
		String first = null;
		String second = null;

		if (monitor != null) {
			monitor.beginTask(Messages.PatternUtil_RetrievingColumnValues, rows.size());
		}
		// A pattern under 3 characters cannot hold a placeholder. It is returned unchanged for
		// every row, even when it is null or empty.
		if (StringUtil.isNullOrEmpty(pattern) || pattern.length() < 3) {
			type = PatternType.CONSTANT;
		} else
			if (pattern.charAt(0) == '[' && pattern.charAt(pattern.length() - 1) == ']') {
				// This is the fast path for a pattern that is exactly one placeholder. The name is
				// compared lowercased and trimmed.
				betweenBrackets = pattern.substring(1, pattern.length() - 1).toLowerCase().trim();
				// Pattern is case sensitive but database no
				if (map.containsKey(betweenBrackets)) {
					type = PatternType.SINGLE_COLUMN;
				} else
					if (betweenBrackets.contains("] [")) //$NON-NLS-1$
						{
						first = betweenBrackets.substring(0, betweenBrackets.indexOf(']')).trim();
						second = betweenBrackets.substring(betweenBrackets.indexOf('[') + 1).trim();
						if (map.containsKey(first) && map.containsKey(second)) {
							type = PatternType.TWO_COLUMNS;
						}
					}
			}

		// A null pattern is a valid key here, and it caches an empty group map.
		if (!groupsCache.containsKey(pattern)) {
			groupsCache.put(pattern, getGroupsInternal(pattern));
		}
		MultiMap<String, UniformPair<Integer>> groups = groupsCache.get(pattern);

		for (IStringRow row : rows) {
			if (monitor != null) {
				if (monitor.isCanceled()) {
					return Collections.emptyList();
				}
				monitor.worked(1);
			}
			// Ignored rows still advance the monitor but add nothing to the result.
			if (ignore.contains(row.getNumber()))
				continue;

			String value = null;
			switch (type) {
			case CONSTANT:
				result.add(pattern);
				// Constant values skip the empty check and the trim below.
				continue;

			case SINGLE_COLUMN:
				value = getValue(map, row, betweenBrackets);
				break;

			case TWO_COLUMNS:
				// getValue never returns null. For example, cells "Jan" and a missing second cell
				// give "Jan ", which is trimmed to "Jan".
				value = new StringBuilder(String.valueOf(getValue(map, row, first))).append(' ')
						.append(getValue(map, row, second)).toString();
				break;

			case OTHER:
				value = pattern;

				Map<String, String> stringsToReplace = Maps.newHashMap();
				for (UniformPair<Integer> groupRange : groups.values()) {
					// The offsets are stripped of the brackets. The original text is kept for the
					// exact textual replace, and the lowercased trimmed form is used for the map
					// lookup.
					String groupValue = value.substring(groupRange.getFirst() + 1, groupRange.getSecond() - 1);
					stringsToReplace.put(groupValue, groupValue.toLowerCase().trim());
				}
				for (String key : stringsToReplace.keySet()) {
					// Placeholders whose name is not in the map stay in the output as written.
					if (map.containsKey(stringsToReplace.get(key))) {
						value = StringUtils.replace(value,
								new StringBuilder(String.valueOf('[')).append(key).append(']').toString(),
								Strings.nullToEmpty(getValue(map, row, key.toLowerCase().trim())));
					}

				}
				break;

			default:
				throw new IllegalSelectorException();
			}

			// Empty values are dropped, so the result can be shorter than the number of rows
			// processed.
			if (!StringUtil.isNullOrEmpty(value)) {
				result.add(value.trim());
			}
		}
		if (monitor != null) {
			monitor.done();
		}
		return result;
	}

	private static String getValue(Map<String, Integer> map, IStringRow row, String key) {
		Preconditions.checkNotNull(key);
		Integer index = map.get(key);
		// The key must be present in the map, otherwise unboxing the null index throws. An index
		// beyond the row end yields "".
		String value = index < row.size() ? row.get(index) : null;
		return value == null ? "" : value;
	}

	private enum PatternType {
		CONSTANT, SINGLE_COLUMN, TWO_COLUMNS, OTHER
	}
}
