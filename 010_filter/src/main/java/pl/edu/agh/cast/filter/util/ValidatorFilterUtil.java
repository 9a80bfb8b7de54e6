package pl.edu.agh.cast.filter.util;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;

public class ValidatorFilterUtil {

	/**
	 * Returns null instead of throwing when value does not fit the property type's string format. The
	 * result is cast to the type the caller expects.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parseFromString(PropertyType propertyType, String value) {
		try {
			return (T) propertyType.getValidator().convertFromStringFormat(value);
		} catch (WrongFormatException e) {
			return null;
		}
	}
}
