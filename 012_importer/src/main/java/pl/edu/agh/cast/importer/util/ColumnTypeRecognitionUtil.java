/*
 * Tests column values against the validators of a property type and picks the one that rejects the
 * fewest values. Both public entry points first fold the values into a map from each distinct
 * value to its count. testValidator then converts each distinct string once and adds each rejected
 * string to the result as many times as it occurred. checkTypeCompatibility either tries every
 * registered validator or, when the type has an auto-configurator, lets that build a single
 * validator and tests only that one. The caller's monitor is begun, checked for cancellation
 * during the tests, and closed with done.
 */
package pl.edu.agh.cast.importer.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidatorRegistry;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;
import pl.edu.agh.cast.importer.parser.autoconf.IParseAutoConfigurator;
import pl.edu.agh.cast.importer.parser.autoconf.ParseAutoConfiguratorRegistry;
import pl.edu.agh.cast.util.StringUtil;

public final class ColumnTypeRecognitionUtil {

	private ColumnTypeRecognitionUtil() {
	}

	public static ColumnTypeMatchingPair checkTypeCompatibility(Collection<String> values, PropertyType type,
			IProgressStatusMonitor monitor) {
		PropertyValidator bestValidator = null;
		List<String> notPassedValuesForBestValidator = null;

		final Map<String, Integer> valueMap = createMapWithDistinctValues(values);

		monitor.beginTask(Messages.ColumnTypeRecognitionUtil_CheckingValues, -1);

		final IParseAutoConfigurator autoConfigurator = ParseAutoConfiguratorRegistry.getInstance().getConfigurator(type);

		if (autoConfigurator == null) {
			for (String validatorId : PropertyValidatorRegistry.getInstance().getValidators(type)) {
				PropertyValidator validator = PropertyValidatorRegistry.getInstance().getValidator(validatorId);
				List<String> notPassedList = testValidator(validator, valueMap, monitor);

				// The first validator is always taken, and later ones replace it only with
				// strictly fewer rejections, so on a tie the earlier one stays. For example,
				// rejection counts 3, 1, 1 keep the second validator.
				if (notPassedValuesForBestValidator == null
						|| notPassedValuesForBestValidator.size() > notPassedList.size()) {
					bestValidator = validator;
					notPassedValuesForBestValidator = notPassedList;
				}
			}
		} else {
			IProgressStatusMonitor autoConfMonitor = monitor.newSubTaskMonitor(-1);
			// Date types get a sample of at most 100 distinct values instead of the whole column;
			// other types pass all values.
			bestValidator = autoConfigurator.apply(type.getId() == DatePropertyType.class ? getDateSamples(values)
					: values, autoConfMonitor);

			// A cancel seen by the sub-monitor is pushed up to the parent, and null is returned
			// before done is called.
			if (autoConfMonitor.isCanceled()) {
				monitor.setCanceled(true);
				return null;
			}

			if (bestValidator != null) {
				notPassedValuesForBestValidator = testValidator(bestValidator, valueMap, monitor);
			}
		}

		monitor.done();

		// A match needs at least one passing value: with 10 values and 10 rejected, null is
		// returned. A canceled run also yields null, because testValidator then returns an empty
		// list that would otherwise look like a perfect match. Empty input gives null too, since 0
		// < 0 is false.
		if (!monitor.isCanceled() && bestValidator != null && notPassedValuesForBestValidator.size() < values.size()) {
			return new ColumnTypeMatchingPair(bestValidator, notPassedValuesForBestValidator);
		}

		return null;
	}

	public static List<String> validateProperty(List<String> columnValues, PropertyValidator validator,
			IProgressStatusMonitor monitor) {
		monitor.beginTask(Messages.ColumnTypeRecognitionUtil_CheckingValues, -1);

		final List<String> result = testValidator(validator, createMapWithDistinctValues(columnValues), monitor);

		monitor.done();

		return result;
	}

	private static List<String> testValidator(PropertyValidator validator, Map<String, Integer> valueMap,
			IProgressStatusMonitor monitor) {
		final List<String> notPassedValues = Lists.newLinkedList();

		for (String value : valueMap.keySet()) {
			if (monitor.isCanceled()) {
				// On cancel, rejections collected so far are dropped.
				return Collections.<String> emptyList();
			}
			try {
				// Null or empty strings are converted as null. A null result counts as a rejection
				// only for non-empty values, but a thrown exception rejects any value, empty ones
				// included.
				Object result = validator.convertFromStringFormat(StringUtil.isNullOrEmpty(value) ? null : value);
				if (!StringUtil.isNullOrEmpty(value) && result == null) {
					addMultipleTimes(notPassedValues, value, valueMap.get(value));
				}
			} catch (WrongFormatException | UnsupportedOperationException e) {
				addMultipleTimes(notPassedValues, value, valueMap.get(value));
			}
		}

		return notPassedValues;
	}

	private static void addMultipleTimes(Collection<String> collection, String value, int times) {
		// Counts come from createMapWithDistinctValues and are always at least 1.
		Preconditions.checkArgument(times > 0);
		for (int i = 0; i < times; i++) {
			collection.add(value);
		}
	}

	private static Collection<String> getDateSamples(Collection<String> values) {
		final Set<String> samples = Sets.newHashSet();
		int i = 0;

		for (String string : values) {
			// First keeps distinct values until there are 50, then adds only values at positions
			// divisible by 10 until the set reaches 100. Positions count every value, duplicates
			// included. For example, 200 distinct values give positions 0 to 49 plus 50, 60 … 190,
			// which is 65 samples.
			if (samples.size() < 50) {
				samples.add(string);
			} else if (samples.size() < 100 && i % 10 == 0) {
				samples.add(string);
			}
			++i;
		}

		return samples;
	}

	/**
	 * Creates a map with column values and their occurences.
	 */
	private static Map<String, Integer> createMapWithDistinctValues(Collection<String> values) {
		// A null value becomes its own key, since HashMap accepts null keys.
		final Map<String, Integer> map = new HashMap<>();

		for (String value : values) {
			if (map.containsKey(value)) {
				map.put(value, map.get(value) + 1);
			} else {
				map.put(value, 1);
			}
		}

		return map;
	}

}
