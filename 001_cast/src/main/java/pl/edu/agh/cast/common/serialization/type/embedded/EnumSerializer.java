/*
 * Converts constants of one enum class, fixed at construction, to and from their declared names.
 * Null maps to null in both directions.
 */
package pl.edu.agh.cast.common.serialization.type.embedded;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;

public class EnumSerializer<T extends Enum<T>> implements IStringSerializer<T> {

	private final Class<T> enumType;

	/**
	 * Protected, so a subclass or same-package code supplies the enum class that every getObject
	 * call looks names up in.
	 */
	protected EnumSerializer(Class<T> enumType) {
		this.enumType = enumType;
	}

	@Override
	public T getObject(String value) throws StringSerializationException {
		// Lookup is by exact, case-sensitive constant name; an unknown name makes Enum.valueOf
		// throw IllegalArgumentException.
		return value != null ? Enum.valueOf(enumType, value) : null;
	}

	@Override
	public String getString(T value) throws StringSerializationException {
		return value != null ? value.name() : null;
	}

}
