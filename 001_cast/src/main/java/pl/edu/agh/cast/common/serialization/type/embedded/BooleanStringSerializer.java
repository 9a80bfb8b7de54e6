/*
 * Converts Boolean to text and back; Boolean.valueOf yields true only for "true" in any letter
 * case, so any other text, null included, reads as false.
 */
package pl.edu.agh.cast.common.serialization.type.embedded;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;

public class BooleanStringSerializer implements IStringSerializer<Boolean> {

	@Override
	public Boolean getObject(String value) throws StringSerializationException {
		return Boolean.valueOf(value);
	}

	@Override
	public String getString(Boolean value) throws StringSerializationException {
		return value.toString();
	}

}
