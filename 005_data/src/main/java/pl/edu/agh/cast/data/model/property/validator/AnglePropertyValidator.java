/*
 * Validator that accepts angle text and turns it into Angle objects, where a leading
 * PLUS_MINUS_SIGN marks a half angle whose number is doubled. checkFormat and convert both go
 * through getDoubleValue, and checkFormat only reports whether that conversion threw an
 * IllegalArgumentException.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import pl.edu.agh.cast.data.model.property.Angle;

@XStreamAlias("AnglePropertyValidator")
public class AnglePropertyValidator extends PropertyValidator {

	private static final String PLUS_MINUS_SIGN = "\u00b1";
	/**
	 * Shared by all instances and used only as the fallback parser when Double.valueOf rejects the
	 * text.
	 */
	private static PropertyValidator doublePropertyValidator = new DoublePropertyValidator();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#checkFormat
	 * (java.lang.String)
	 */
	@Override
	protected boolean checkFormat(String value) {
		try {
			parse(value);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private Object parse(String value) {
		return new Angle(getDoubleValue(value));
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
		return Angle.class;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.edu.agh.cast.data.model.property.validator.PropertyValidator#convert
	 * (java.lang.String)
	 */
	@Override
	protected Object convert(String value) {
		return new Angle(getDoubleValue(value));
	}

	private static Double getDoubleValue(String value) {
		String numString = value.trim();
		// The prefix is detected after trimming, so leading spaces before the sign do not stop it
		// being recognized.
		boolean halfAngle = numString.startsWith(PLUS_MINUS_SIGN);
		if (halfAngle) {
			numString = numString.substring(PLUS_MINUS_SIGN.length());
		}
		Double numValue = null;
		try {
			numValue = Double.valueOf(numString);
		} catch (NumberFormatException e) {
			// if it cannot be parsed as simple double try to parse it with doublePropertyValidator
			numValue = (Double) doublePropertyValidator.convert(numString);
		}
		// Example: PLUS_MINUS_SIGN followed by 15 parses as 15 and returns 30.0, while plain 15
		// returns 15.0.
		return halfAngle ? numValue * 2 : numValue;
	}

}
