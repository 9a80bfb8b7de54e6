/*
 * Converts Double values to text with toString and parses text back with Double.parseDouble.
 */
package pl.edu.agh.cast.common.serialization.type.embedded;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.util.StringUtil;

public class DoubleStringSerializer implements IStringSerializer<Double> {

	@Override
	public Double getObject(String value) throws StringSerializationException {
		// Null or empty text reads as 0.0; other non-numeric text makes parseDouble throw
		// NumberFormatException, which is not wrapped.
		if (StringUtil.isNullOrEmpty(value)) {
			return 0D;
		}
		return Double.parseDouble(value);
	}

	@Override
	public String getString(Double value) throws StringSerializationException {
		return value.toString();
	}

}
