package pl.edu.agh.cast.persistence.core.config;

import java.lang.reflect.Method;

import pl.edu.agh.cast.persistence.core.DataAccessException;

/**
 * A bean property of an entity, named after its getter without the "get" or "is" prefix (getName
 * gives "Name"). EntityConfig initializes it with the owning entity, which resolves the getter, the
 * setter and the serializer.
 */
public class PropertyInfo {

	private final String propertyName;
	private final boolean readOnly;
	private final boolean indexed;
	private EntityInfo elementInfo;
	private Method getter;
	private Method setter;
	private IPropertySerializer serializer;

	public PropertyInfo(final String propertyName, final boolean readOnly, final boolean indexed) {
		this.propertyName = propertyName;
		this.readOnly = readOnly;
		this.indexed = indexed;
	}

	/**
	 * Finds the public getter and setter on the entity type and asks the provider for a serializer
	 * of the getter, then of its return type. Bridge methods are skipped. A read-only property may
	 * lack a setter.
	 */
	public void initialize(final EntityInfo eInfo, final IPropertySerializerProvider serializerProvider) {
		this.elementInfo = eInfo;
		for (Method method : eInfo.getType().getMethods()) {
			if (method.isBridge()) {
				continue;
			}
			if (method.getParameterTypes().length == 0 && (method.getName().equals("get" + propertyName) //$NON-NLS-1$
					|| method.getName().equals("is" + propertyName))) { //$NON-NLS-1$
				getter = method;
			} else if (method.getParameterTypes().length == 1 && method.getName().equals("set" + propertyName)) { //$NON-NLS-1$
				setter = method;
			}
		}
		getter.setAccessible(true);
		if (setter != null) {
			setter.setAccessible(true);
		}
		serializer = serializerProvider.getSerializer(eInfo.getType(), getter);
		if (serializer == null) {
			serializer = serializerProvider.getSerializer(getter.getReturnType());
		}
	}

	public String getPropertyName() {
		return propertyName;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isIndexed() {
		return indexed;
	}

	/**
	 * The entity this property was initialized with.
	 */
	public EntityInfo getElementInfo() {
		return elementInfo;
	}

	public Class<?> getPropertyType() {
		return getter.getReturnType();
	}

	/**
	 * The serializer's target type when there is a serializer, else the property type.
	 */
	public Class<?> getSerializedType() {
		return serializer != null ? serializer.targetType() : getPropertyType();
	}

	/**
	 * Null when values are stored as they are.
	 */
	public IPropertySerializer getSerializer() {
		return serializer;
	}

	/**
	 * Returns the getter's value, serialized when there is a serializer; null stays null.
	 */
	public Object getValue(final Object entity) {
		try {
			Object value = getter.invoke(entity);
			return serializer != null && value != null ? serializer.serialize(value) : value;
		} catch (ReflectiveOperationException e) {
			throw new DataAccessException(e);
		}
	}

	/**
	 * Passes the value, deserialized when there is a serializer, to the setter. Null is
	 * deserialized too, so a serializer can give it a meaning (a default custom type).
	 */
	public void setValue(final Object entity, final Object value) {
		try {
			setter.invoke(entity, serializer != null ? serializer.deserialize(value) : value);
		} catch (ReflectiveOperationException e) {
			throw new DataAccessException(e);
		}
	}
}
