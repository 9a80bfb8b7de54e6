package pl.edu.agh.cast.filter.util;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.WrongFormatException;

public class ValidatorFilterUtil {

	/**
	 * Returns null instead of throwing when value does not fit the property type's string format.
	 */
	public static Object parseFromString(PropertyType propertyType, String value) {
		try {
			return propertyType.getValidator().convertFromStringFormat(value);
		} catch (WrongFormatException e) {
			return null;
		}
	}
}
