/*
 * Base for converting property values between text and typed objects. Subclasses supply
 * checkFormat, convert and the value class, and may override convertToString. The public entry
 * points handle null first, then check the format or the value's class, and only then delegate to
 * the subclass hook.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Objects;

public abstract class PropertyValidator {

	@XStreamOmitField
	private String displayName;

	/**
	 * Check if parameter could be converted to Object; does not perform any
	 * concrete conversion
	 */
	protected abstract boolean checkFormat(String value);

	public abstract Class<?> getTypeClass();

	/**
	 * Converts String value to value
	 */
	protected abstract Object convert(String value);

	protected String convertToString(Object value) {
		// Default text form: String.valueOf with the surrounding whitespace trimmed.
		return String.valueOf(value).trim();
	}

	public boolean isValidStringFormat(String value) {
		if (value == null) {
			return true;
		}

		return checkFormat(value);
	}

	public final Object convertFromStringFormat(String value)
			throws WrongFormatException {
		// A null string means no value and converts to null without calling the subclass.
		if (value == null) {
			return null;
		}

		if (!isValidStringFormat(value)) {
			throw new WrongFormatException(
					String.format(
							"Value (%s) cannot be converted to destination type: %s",
							value, getTypeClass()));
		}

		return convert(value);
	}

	public String convertToStringFormat(Object value) {
		String result;

		if (value == null) {
			result = null;
		} else {
			if (isValidClass(value)) {
				result = convertToString(value);
			} else {
				throw new IllegalArgumentException(
						"Wrong value type tried to be converted. Actual value type: "
						+ value.getClass() + ". Expected value type: "
						+ getTypeClass());
			}
		}

		return result;
	}

	public boolean isValidClass(Object value) {
		return !(value != null && !getTypeClass().isInstance(value));
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality depends only on the runtime class and ignores displayName, which matches
		// hashCode; two instances of the same validator class are equal.
		if (obj instanceof PropertyValidator) {
			return Objects.equals(this.getClass(), ((PropertyValidator) obj).getClass());
		}
		return false;
	}

}
