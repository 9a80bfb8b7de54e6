/*
 * Validator for Boolean properties that recognizes two configurable words, trueValue and
 * falseValue, which default to localized Messages texts. Checking trims the input and compares it
 * with both words, ignoring case. Converting maps only the true word to true. convertToString
 * writes the configured words back, so a value round-trips through the same labels.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.google.common.base.Objects;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.data.model.util.Messages;

@XStreamAlias("BooleanPropertyValidator")
public class BooleanPropertyValidator extends PropertyValidator {

	private static final String TRUE = Messages.BooleanPropertyValidator_True;
	private static final String FALSE = Messages.BooleanPropertyValidator_False;

	private String trueValue = TRUE;
	private String falseValue = FALSE;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#checkFormat
	 * (java.lang.String)
	 */
	@Override
	protected boolean checkFormat(String value) {

		// Null is rejected. Otherwise surrounding spaces and letter case are ignored, so an
		// upper-case, padded form of either word passes.
		if (value != null && (value.trim().equalsIgnoreCase(trueValue) || value.trim().equalsIgnoreCase(falseValue))) {
			return true;
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#convert
	 * (java.lang.String)
	 */
	@Override
	protected Boolean convert(String value) {
		// Any trimmed text that does not equal trueValue, ignoring case, yields false rather than
		// an error.
		return trueValue.equalsIgnoreCase(value.trim());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#convertToString
	 * (java.lang.Object)
	 */
	@Override
	protected String convertToString(Object value) {
		// Emits the configured word, so labels set through the setters appear in the output.
		return (Boolean) value ? trueValue : falseValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#getTypeClass
	 * ()
	 */
	@Override
	public Class<?> getTypeClass() {
		return Boolean.class;
	}

	/**
	 * @return the trueValue
	 */
	public String getTrueValue() {
		return trueValue;
	}

	/**
	 * @param trueValue
	 *            the trueValue to set
	 */
	public void setTrueValue(String trueValue) {
		this.trueValue = trueValue;
	}

	/**
	 * @return the falseValue
	 */
	public String getFalseValue() {
		return falseValue;
	}

	/**
	 * @param falseValue
	 *            the falseValue to set
	 */
	public void setFalseValue(String falseValue) {
		this.falseValue = falseValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#hashCode()
	 */
	@Override
	public int hashCode() {
		// Both labels take part in hashing and equality, so validators with different word pairs
		// are not equal.
		return Objects.hashCode(super.hashCode(), trueValue, falseValue);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof BooleanPropertyValidator) {
			BooleanPropertyValidator that = (BooleanPropertyValidator) obj;
			return super.equals(obj) && Objects.equal(this.trueValue, that.trueValue)
					&& Objects.equal(this.falseValue, that.falseValue);
		}
		return false;

	}

}
