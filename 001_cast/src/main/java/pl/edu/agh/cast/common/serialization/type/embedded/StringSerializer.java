/*
 * Identity serializer for strings: both directions return the given value unchanged, null
 * included.
 */
package pl.edu.agh.cast.common.serialization.type.embedded;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;

public class StringSerializer implements IStringSerializer<String> {

	@Override
	public String getObject(String value) throws StringSerializationException {
		return value;
	}

	@Override
	public String getString(String value) throws StringSerializationException {
		return value;
	}

}
