package pl.edu.agh.cast.util.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection helpers for classes and their generic types.
 */
public final class ClassUtil {

	private ClassUtil() {
		// prevents from instantiation
	}

	/**
	 * Returns the class of the type argument at the given index of a parameterized type, e.g. 0 of
	 * {@code Map<String, List<Integer>>} gives String and 1 gives List. The type must be
	 * parameterized with a class or a parameterized type at that index.
	 */
	public static Class<?> getGenericParameterClass(Type type, int index) {
		Type argument = ((ParameterizedType) type).getActualTypeArguments()[index];
		if (argument instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) argument).getRawType();
		}
		return (Class<?>) argument;
	}

}
