package pl.edu.agh.cast.data.persistence.config;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.persistence.core.config.IPropertySerializer;

/**
 * IPropertySerializer implementation that uses member string serializer to serialize values of property represented as
 * string.
 * 
 */
public class PropertySerializer implements IPropertySerializer {

	/**
	 * String serializer to be used to serialize value to string.
	 */
	private IStringSerializer<Object> stringSerializer;

	/**
	 * @param stringSerializer
	 *            String serializer to be used by this property serializer.
	 */
	@SuppressWarnings("unchecked")
	public PropertySerializer(IStringSerializer<?> stringSerializer) {
		// This unchecked cast lets values of any type be passed to the serializer. A wrong value
		// type only fails inside the serializer.
		this.stringSerializer = (IStringSerializer<Object>) stringSerializer;
	}

	@Override
	public Object serialize(Object value) {
		return stringSerializer.getString(value);
	}

	@Override
	public Object deserialize(Object value) {
		// The input must be a String, matching targetType; any other type throws
		// ClassCastException.
		return stringSerializer.getObject((String) value);
	}

	@Override
	public Class<?> targetType() {
		return String.class;
	}

	/**
	 * @return String serializer that is used by this serializer.
	 */
	protected IStringSerializer<Object> getStringSerializer() {
		return stringSerializer;
	}

}
