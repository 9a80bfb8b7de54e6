/*
 * Result of column type recognition: the validator chosen for a column, paired with the column
 * values it rejected (repeats kept). Two pairs are compared on both parts together.
 */
package pl.edu.agh.cast.importer.util;

import com.google.common.base.Objects;

import java.util.List;

import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;

public class ColumnTypeMatchingPair {

	private PropertyValidator validator;
	private List<String> notPassedValues;

	public ColumnTypeMatchingPair(PropertyValidator validator, List<String> notPassedValuesCollection) {
		super();
		this.validator = validator;
		this.notPassedValues = notPassedValuesCollection;
	}

	public PropertyValidator getValidator() {
		return validator;
	}

	public List<String> getNotPassedValues() {
		return notPassedValues;
	}

	@Override
	public int hashCode() {
		// Hash and equality both use the validator and the list. Two pairs therefore match only
		// when their rejected values are equal and in the same order, and either part may be null.
		return Objects.hashCode(validator, notPassedValues);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		final ColumnTypeMatchingPair other = (ColumnTypeMatchingPair) obj;
		if (Objects.equal(validator, other.validator) && Objects.equal(notPassedValues, other.notPassedValues)) {
			return true;
		} else {
			return false;
		}
	}

}
