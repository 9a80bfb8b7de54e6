package pl.edu.agh.cast.data.model.property.validator;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Parses and formats whole numbers in the Integer range, written in plain decimal digits with an
 * optional sign. Surrounding whitespace is ignored.
 */
@XStreamAlias("IntegerPropertyValidator")
public class IntegerPropertyValidator extends PropertyValidator {

	@Override
	protected boolean checkFormat(String value) {
		try {
			convert(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected Object convert(String value) {
		return Integer.valueOf(value.trim());
	}

	@Override
	public Class<?> getTypeClass() {
		return Integer.class;
	}

}
