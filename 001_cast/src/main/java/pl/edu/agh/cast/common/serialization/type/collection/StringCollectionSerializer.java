/*
 * Collection serializer for strings that passes each element through unchanged, so it inherits the
 * base defaults: an ArrayList and ";" as the separator.
 */
package pl.edu.agh.cast.common.serialization.type.collection;

import pl.edu.agh.cast.common.serialization.StringSerializationException;

public class StringCollectionSerializer extends AbstractCollectionSerializer<String> {

	@Override
	protected String getSingleObject(String value) throws StringSerializationException {
		return value;
	}

	@Override
	protected String getSingleString(String value) throws StringSerializationException {
		return value;
	}

}
