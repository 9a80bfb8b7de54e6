package pl.edu.agh.cast.data.model.util;

import com.google.common.base.Preconditions;

import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyHelper;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Provides default implementations for several methods of custom types manipulation.
 */
public final class CustomTypeUtil {

    /**
     * private constructor to avoid instantiation.
     */
    private CustomTypeUtil() {
    }

    /**
     * @param schema
     *            name of the schema name
     * @param category
     *            category name
     * @param ctLocalId
     *            local custom type identifier within its category
     * @return CT in form of: ct://<schema name>/<category name>/<unique (inside category) custom type identifier>
     */
    public static String getCTIdentifier(String schema, String category, String ctLocalId) {
        Preconditions.checkArgument(!StringUtil.isNullOrEmpty(schema));
        Preconditions.checkArgument(!StringUtil.isNullOrEmpty(category));
        Preconditions.checkArgument(!StringUtil.isNullOrEmpty(ctLocalId));
        return String.format("ct://%s/%s/%s", schema, category, ctLocalId); //$NON-NLS-1$
    }

    /**
     * Constructs the resource identifier of the Custom Type from the class it is assigned to.
     * 
     * @param clazz
     *            the class for that the identifier is constructed
     * @return resource address of the Custom Type
     */
    public static String getCTIdentifier(Class<? extends Identifiable> clazz) {
        // Resolves through Type, so the result is whatever that Type reports as its custom type
        // id, not a value built from the three-part format.
        return getCTIdentifier(Type.fromClass(clazz));
    }

    /**
     * Create standard Custom Type resource identifier for the given type.
     * 
     * @param type
     *            Type with custom type information.
     * @return Resource identifier.
     */
    public static String getCTIdentifier(Type type) {
        // Returns the id stored on the Type unchanged.
        return type.getCustomTypeId();
    }

    /**
     * creates a {@link MetaProperty} from the MetaPropertyManager owned by the class and the property Name.
     * @param clazz class containing the MPs
     * @param propertyName Names of the property
     * @return specified property
     */
    public static MetaProperty createProperty(Class<? extends Identifiable> clazz, String propertyName) {
      // Wraps the named meta property of the class's manager in a new MetaProperty on each call.
      return new MetaProperty(PropertyHelper.constructMetaPropertyManagerForClass(clazz).getMetaProperty(propertyName));
    }
}
