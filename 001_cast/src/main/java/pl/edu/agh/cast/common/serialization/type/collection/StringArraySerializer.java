package pl.edu.agh.cast.common.serialization.type.collection;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;

/*
 * XXX One should made it more common
 */
public class StringArraySerializer implements IStringSerializer<String[]> {

	@Override
	public String[] getObject(String value) throws StringSerializationException {
		// A negative limit keeps trailing empty strings, so "a;b;" gives "a", "b" and "", while ""
		// gives an empty array.
		if (value.length() == 0) {
			return new String[0];
		}
		return value.split(";", -1);
	}

	@Override
	public String getString(String[] value) throws StringSerializationException {
		StringBuilder bld = new StringBuilder();
		for (String singleValue : value) {
			bld.append(singleValue);
			bld.append(";");
		}
		if (bld.length() > 0) {
			// The separator is always one character.
			bld.delete(bld.length() - 1, bld.length());
		}
		return bld.toString();
	}

}
