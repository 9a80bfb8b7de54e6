/*
 * Converts Integer values to text with toString and parses text back with Integer.valueOf.
 */
package pl.edu.agh.cast.common.serialization.type.embedded;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.util.StringUtil;

public class IntegerStringSerializer implements IStringSerializer<Integer> {

	@Override
	public Integer getObject(String value) throws StringSerializationException {
		// Null or empty text reads as 0; other non-numeric text makes valueOf throw
		// NumberFormatException, which is not wrapped.
		if (StringUtil.isNullOrEmpty(value)) {
			return 0;
		}
		return Integer.valueOf(value);
	}

	@Override
	public String getString(Integer value) throws StringSerializationException {
		return value.toString();
	}

}
