/*
 * Writes any enum constant as its name, but reading needs the enum class, so only the two-argument
 * getObject can parse.
 */
package pl.edu.agh.cast.common.serialization.type.embedded;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;

@SuppressWarnings("unchecked")
public class EnumStringSerializer implements IStringSerializer<Enum<?>> {

	@Override
	public Enum<?> getObject(String value) throws StringSerializationException {
		// The interface method gets no enum class, so it always throws instead of guessing.
		throw new UnsupportedOperationException("To few information to deserialize value. Use getObject(String, Class) method");
	}

	/**
	 * The raw Class parameter is what the class-level unchecked suppression covers; an unknown
	 * name throws IllegalArgumentException.
	 */
	public Enum<?> getObject(String value, Class enumType) throws StringSerializationException {
		return Enum.valueOf(enumType, value);
	}

	@Override
	public String getString(Enum<?> value) throws StringSerializationException {
		return value.name();
	}

}
