/*
 * Wraps another validator to handle a property shown for several objects at once, where the value
 * is either a single value or a List of per-object values. Parsing and format checks go straight
 * to the inner validator. Formatting collapses a list to one string when all elements format
 * alike, or to a "values not equal" message otherwise. convertToString and areAllElementsEqual
 * each remember only their last input and answer, so a repeated call with an equal value skips the
 * work.
 */
package pl.edu.agh.cast.data.model.property.validator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.util.Messages;

public class MultipleValuesPropertyValidator extends PropertyValidator {

	private PropertyValidator innerValidator;
	/**
	 * One-entry cache holding the last value given to convertToString and its string; it is
	 * replaced on every miss.
	 */
	private Pair<Object, String> convertedValue = null;
	private Pair<Object, Boolean> areAllEqual = null;

	public MultipleValuesPropertyValidator(PropertyValidator innerValidator) {
		setInnerValidator(innerValidator);
	}

	@Override
	protected boolean checkFormat(String value) {
		return innerValidator.checkFormat(value);
	}

	@Override
	public Class<?> getTypeClass() {
		return Object.class;
	}

	@Override
	protected Object convert(String value) {
		return innerValidator.convert(value);
	}

	@Override
	protected String convertToString(Object value) {
		String result = null;

		// do I have a result in my cache
		if (convertedValue != null
				&& value.equals(convertedValue.getFirst())) {
			result = convertedValue.getSecond();
		}

		if (result == null) {
			// no result in cache, convert

			// different types of values
			if (value instanceof List<?>) {
				// conflict
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) value;
				String stringValue = getStringValueFromList(list);
				result = (stringValue != null) ? stringValue : "";
			} else {
				// no conflict, different types
				result = innerValidator.convertToString(value);
			}

			convertedValue = new Pair<Object, String>(value, result);
		}

		return result;
	}

	private String getStringValueFromList(List<Object> list) {
		Set<String> set = new HashSet<String>();
		for (Object object : list) {
			set.add(
					object == null ? "" : innerValidator.convertToString(object)
					);
		}

		// Elements are compared by their formatted text, with null taken as the empty string.
		// ["a", "a"] gives "a" and ["a", "b"] gives the not-equal message. An empty list also
		// gives that message, since its set is empty.
		return set.size() == 1 ?
				set.iterator().next() :
					Messages.MultiplePropertiesArrayValidator_ValuesNotEqual;
	}

	public Boolean areAllElementsEqual(Object value) {
		Boolean result = null;

		// cached answer for the same value
		if (areAllEqual != null
				&& value.equals(areAllEqual.getFirst())) {
			result = areAllEqual.getSecond();
		}

		if (result == null) {
			if (value instanceof List<?>) {
				Set<String> set = new HashSet<String>();
				for (Object object : (List<?>) value) {
					set.add(
							object == null ? "" : innerValidator.convertToString(object)
							);
				}
				result = set.size() == 1;
			} else {
				result = true;
			}

			areAllEqual = new Pair<Object, Boolean>(value, result);
		}

		return result;
	}

	public String getFirstStringElement(Object value) {
		if (value instanceof List<?>) {
			List<?> list = (List<?>) value;
			// An empty list counts as not all equal, so list.get(0) is never reached for it and
			// the result is "".
			return areAllElementsEqual(list).booleanValue() ?
					innerValidator.convertToStringFormat(list.get(0)) : "";
		}
		return innerValidator.convertToStringFormat(value);
	}

	public Object getOneValueFromPropertyValuesIfAllEqual(Object value) {
		if (value instanceof List<?>) {
			return areAllElementsEqual(value).booleanValue() ?
					((List<?>) value).get(0) : null;
		}
		return value;
	}

	public PropertyValidator getInnerValidator() {
		return innerValidator;
	}

	public void setInnerValidator(PropertyValidator innerValidator) {
		this.innerValidator = innerValidator;
	}

}
