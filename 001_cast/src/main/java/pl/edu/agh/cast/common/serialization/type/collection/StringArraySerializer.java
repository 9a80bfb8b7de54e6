package pl.edu.agh.cast.common.serialization.type.collection;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;

/*
 * XXX One should made it more common
 */
public class StringArraySerializer implements IStringSerializer<String[]> {

	@Override
	public String[] getObject(String value) throws StringSerializationException {
		// Plain split drops trailing empty strings, so "a;b;" gives only "a" and "b", while ""
		// gives one empty string.
		return value.split(";");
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
