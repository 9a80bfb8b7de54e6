/*
 * Map serializer whose keys and values are strings passed through unchanged, so a map is written
 * as alternating key and value text joined by ";" and read back into a HashMap.
 */
package pl.edu.agh.cast.common.serialization.type.collection;

import pl.edu.agh.cast.common.serialization.StringSerializationException;

public class StringMapSerializer extends AbstractMapSerializer<String, String> {

	@Override
	protected String getKeyObject(String key) throws StringSerializationException {
		return key;
	}

	@Override
	protected String getValueObject(String value) throws StringSerializationException {
		return value;
	}

	@Override
	protected String getKeyString(String key) throws StringSerializationException {
		return key;
	}

	@Override
	protected String getValueString(String value) throws StringSerializationException {
		return value;
	}

}
