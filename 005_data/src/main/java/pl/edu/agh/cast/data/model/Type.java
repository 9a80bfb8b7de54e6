/*
 * Resolves and caches Type objects, each wrapping a model class (an Identifiable subtype annotated
 * @ModelType) together with the custom id from that annotation. fromString tries typeCache by
 * name, and otherwise loads the class by name and defers to fromClass. fromClass maps any class,
 * including implementation classes, to the Type of its nearest annotated Identifiable ancestor,
 * using a breadth-first search memoized in identifableMap. instantiateType then guarantees one
 * Type per type name. Types compare equal by class alone, and StringSerializer round-trips them
 * through toString and fromString.
 */
package pl.edu.agh.cast.data.model;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.data.model.metadata.annotations.AcceptedTypes;
import pl.edu.agh.cast.data.model.metadata.annotations.ModelType;
import pl.edu.agh.cast.data.model.metadata.annotations.StringSerializable;
import pl.edu.agh.cast.data.model.util.TypeUtil;
import pl.edu.agh.cast.util.reflect.AnnotationUtil;

/**
 * Represents the type of Identifiable element.
 * 
 * 
 */
@StringSerializable(Type.StringSerializer.class)
public class Type {

    /**
     * The serialized form is TypeUtil.getTypeName of the class; reading it back hits typeCache for
     * known names and otherwise falls back to Class.forName on that string.
     */
    public static class StringSerializer implements IStringSerializer<Type> {
        @Override
        public Type getObject(String value) throws StringSerializationException {
            return Type.fromString(value);
        }

        @Override
        public String getString(Type value) throws StringSerializationException {
            return value.toString();
        }
    }

    /**
     * Keyed by TypeUtil.getTypeName, with one entry per model class; Hashtable makes individual
     * operations synchronized.
     */
    private static Hashtable<String, Type> typeCache = new Hashtable<>();
    // These are called quite often and does not change in application duration,
    // so lets speed them up with quick hashmap access
    private static HashMap<Class<?>, Class<? extends Identifiable>> identifableMap = new HashMap<>();
    /**
     * Maps every class ever queried to the Type of its annotated ancestor, so repeated lookups
     * skip the hierarchy search.
     */
    private static Map<Class<?>, Type> classTypeCache = Collections.synchronizedMap(new HashMap<Class<?>, Type>());

    // Model type class (must be annotated with @ModelType)
    private final Class<? extends Identifiable> typeClass;
    private final String customTypeId;

    /**
     * Only checks that the name is non-null, loadable and assignable to Identifiable; null,
     * unknown names and non-Identifiable classes all return false.
     */
    public static boolean isValidTypeName(String typeName) {
        try {
            parseTypeName(typeName, Identifiable.class);
            return true;
        } catch (IllegalArgumentException | ModelException e) {
            return false;
        }
    }

    public static Type fromClass(Class<?> clazz) {
        Type type = classTypeCache.get(clazz);
        if (type == null) {
            Class<? extends Identifiable> typeClazz = getTypeClass(clazz);
            if (typeClazz == null) {
                // Thrown when no class or interface in the whole hierarchy is both annotated
                // @ModelType and assignable to Identifiable.
                throw new IllegalArgumentException(String.format("Cannot find @ModelType annotation within whole inheritance graph for class: %s", clazz));
            }

            type = typeCache.get(TypeUtil.getTypeName(typeClazz));
            if (type == null) {
                ModelType annotation = typeClazz.getAnnotation(ModelType.class);
                String customTypeId = annotation.value();
                // Elements (IElement subtypes) must declare a non-empty custom id in @ModelType;
                // other model types may leave it empty.
                Preconditions.checkArgument(IElement.class.isAssignableFrom(typeClazz) == false
                        || (customTypeId != null && "".equals(customTypeId) == false),
                        String.format("Element model class %s does not specify custom type identifier in @ModelType annotation", typeClazz.getName()));
                // instantiateType re-checks typeCache under a lock, so concurrent callers end up
                // sharing a single Type instance.
                type = instantiateType(typeClazz, customTypeId);
            }
            // Cached under the queried class rather than typeClazz, so implementation classes are
            // looked up directly next time.
            classTypeCache.put(clazz, type);
        }
        return type;
    }

    public static Type fromString(String typeName) {
        Type type = typeCache.get(typeName);
        if (type == null) {
            type = fromClass(parseTypeName(typeName, Identifiable.class));
        }
        return type;
    }

    public static Collection<Type> getAcceptedTypes(Type dataSetType) {
        ArrayList<Type> acceptedTypes = new ArrayList<>();

        AcceptedTypes annotation = (AcceptedTypes) AnnotationUtil.getClassAnnotations(dataSetType.getTypeClass()).get(AcceptedTypes.class);
        if (annotation != null) {
            for (Class<? extends IElement> clazz : annotation.value()) {
                acceptedTypes.add(Type.fromClass(clazz));
            }
        }
        return Collections.unmodifiableCollection(acceptedTypes);
    }

    /**
     * Synchronized so that the check and the insert happen as one step.
     */
    private synchronized static Type instantiateType(Class<? extends Identifiable> klass, String ctId) {
        String name = TypeUtil.getTypeName(klass);
        Type type = typeCache.get(name);
        if (type == null) {
            type = new Type(klass, ctId);
            typeCache.put(name, type);
        }
        return type;
    }

    @SuppressWarnings("unchecked")
    private synchronized static Class<? extends Identifiable> getTypeClass(Class<?> clazz) {
        if (identifableMap.containsKey(clazz)) {
            return identifableMap.get(clazz);
        }
        Class<? extends Identifiable> result = null;
        HashSet<Class<?>> processed = new HashSet<Class<?>>();
        Queue<Class<?>> queue = new LinkedList<Class<?>>();
        queue.offer(clazz);
        // breadth-first search over superclasses and interfaces
        while (result == null && !queue.isEmpty()) {
            Class<?> cls = queue.poll();
            processed.add(cls);
            // The nearest match by BFS level wins; for example, with Impl extends Base implements
            // IFoo, Impl is checked first, then Base, then IFoo.
            if (cls.isAnnotationPresent(ModelType.class) && Identifiable.class.isAssignableFrom(cls)) {
                result = (Class<? extends Identifiable>) cls;
            }
            if (result == null) {
                if (cls.getSuperclass() != null) {
                    queue.offer(cls.getSuperclass());
                }
                for (Class<?> iface : cls.getInterfaces()) {
                    if (processed.contains(iface) == false) {
                        queue.offer(iface);
                    }
                }
            }
        }
        identifableMap.put(clazz, result);
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Identifiable> parseTypeName(String typeName, Class<? extends Identifiable> hierarchyRoot) {
        if (typeName == null) {
            throw new IllegalArgumentException("Type string cannot be null");
        }
        if (hierarchyRoot == null) {
            throw new IllegalArgumentException("Hierarchy root cannot be null");
        }

        Class<?> klass = null;
        try {
            // Class.forName also initializes the loaded class, running its static initializers.
            klass = Class.forName(typeName);
        } catch (ClassNotFoundException e) {
            throw new ModelException(String.format("Invalid type name: %s", typeName), e);
        }
        if (hierarchyRoot.isAssignableFrom(klass) == false) {
            throw new ModelException(String.format("Invalid type class: %s", klass.toString()));
        }

        return (Class<? extends Identifiable>) klass;
    }

    /**
     * Private constructor, so instances are created only through instantiateType, which registers
     * them in typeCache.
     */
    private Type(Class<? extends Identifiable> klass, String customTypeId) {
        Preconditions.checkArgument(klass != null, "Type class cannot be null");
        Preconditions.checkArgument(customTypeId != null, "Type's custom type id cannot be null");
        this.typeClass = klass;
        this.customTypeId = customTypeId;
    }

    /**
     * Two Types are equal when they refer to the same type class.
     */
    @Override
    public boolean equals(Object other) {
        // customTypeId takes no part in equality or hashing.
        if (other instanceof Type) {
            return this.typeClass.equals(((Type) other).typeClass);
        } else {
            return false;
        }
    }

    /**
     * hashCode method is based on the type class hash code.
     */
    @Override
    public int hashCode() {
        return typeClass.hashCode();
    }

    @Override
    public String toString() {
        return TypeUtil.getTypeName(typeClass);
    }

    public boolean isSubtypeOf(Type otherType) {
        if (otherType == null) {
            throw new IllegalArgumentException("Type cannot be null");
        }
        // Reflexive: a type counts as a subtype of itself.
        return otherType.typeClass.isAssignableFrom(this.typeClass);
    }

    public Class<? extends Identifiable> getTypeClass() {
        return typeClass;
    }

    /**
     * Returns the custom type identifier taken from the {@link ModelType}
     * annotation. Deprecated. Do not use this method in new code. Use
     * inheritance features.
     * 
     * @return type identifier
     */
    @Deprecated
    public String getCustomTypeId() {
        return customTypeId;
    }
}
