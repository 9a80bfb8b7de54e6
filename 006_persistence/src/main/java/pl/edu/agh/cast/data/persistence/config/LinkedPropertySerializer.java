package pl.edu.agh.cast.data.persistence.config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.persistence.core.config.ILinkedPropertySerializer;

/**
 * Property serializer that requires additional reference passed. Reference is passed using given method.
 */
public class LinkedPropertySerializer extends PropertySerializer implements ILinkedPropertySerializer {

	/**
	 * Mapping from types to methods used to pass references to string serializer objects.
	 */
	private final Map<Class<?>, Method> neededReferences;

	/**
	 * @param stringSerializer
	 *            String serializer to be used by this property serializer.
	 * @param neededReferences
	 *            Mapping from types to methods used to pass references to string serializer objects.
	 */
	public LinkedPropertySerializer(IStringSerializer<?> stringSerializer, Map<Class<?>, Method> neededReferences) {
		super(stringSerializer);
		this.neededReferences = neededReferences;
	}

	@Override
	public boolean needsReference(Class<?> clazz) {
		// This is true when any registered reference type is a supertype of, or equal to, the
		// given class.
		if (findType(clazz) != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public <T, R extends T> void setReference(Class<T> element, R reference) {
		try {
			// The cast to Object makes the reference a single argument to invoke rather than a
			// varargs array. Reflection failures are rethrown unchecked.
			neededReferences.get(findType(element)).invoke(getStringSerializer(), (Object) reference);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Find type of neededReferences that is assignable by supplied type.
	 * 
	 * @param clazz
	 *            Type that is assignable by returned type.
	 * @return Type from neededReferences that is assignable by supplied type or null if such type does not exist.
	 */
	private Class<?> findType(Class<?> clazz) {
		// The first assignable key in map iteration order wins, so which key matches is not fixed
		// when several keys fit.
		for (Class<?> neededType : neededReferences.keySet()) {
			if (neededType.isAssignableFrom(clazz)) {
				return neededType;
			}
		}
		return null;
	}

}
