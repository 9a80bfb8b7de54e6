package pl.edu.agh.cast.data.model.util;

import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.Type;

/**
 * Utility class for model types.
 */
public final class TypeUtil {

    /**
     * Private constructor to avoid instantiation.
     */
    private TypeUtil() {
    }

    /**
     * Get name of the data set type class represented by the given class.
     *
     * @param clazz
     *            class object to get name from
     * @return proper name of given class
     */
    public static String getTypeName(Class<? extends Identifiable> clazz) {
        // Fully qualified binary name, so nested classes appear with '$'.
        return clazz.getName();
    }

    /**
     * Get name of the {@link Type}.
     *
     * @param type
     *            Type object to get name from
     * @return proper name of given class
     */
    public static String getTypeName(Type type) {
        // Same result as the class overload for the Type's class.
        return getTypeName(type.getTypeClass());
    }
}
