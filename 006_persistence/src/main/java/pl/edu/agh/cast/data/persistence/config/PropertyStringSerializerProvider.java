/*
 * Builds property serializers from serializer classes named in annotations: one on a property
 * getter, one on the property's own type, or from a ready string serializer. Each string
 * serializer found is created through its no-argument constructor and wrapped by
 * toPropertySerializer, which picks a linked wrapper when the serializer has methods marked as
 * needing references. Every lookup returns null when nothing applies or creation fails; creation
 * failures are logged, not thrown.
 */
package pl.edu.agh.cast.data.persistence.config;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.data.model.metadata.annotations.RequiredReference;
import pl.edu.agh.cast.data.model.metadata.annotations.StringSerializable;
import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.persistence.core.config.IPropertySerializer;
import pl.edu.agh.cast.persistence.core.config.IPropertySerializerProvider;
import pl.edu.agh.cast.util.reflect.AnnotationUtil;

/**
 * Provider of string serializers that are based on annotations from data-model artifact.
 */
public class PropertyStringSerializerProvider implements IPropertySerializerProvider {

	/**
	 * {0} is the type and {1} the getter name.
	 */
	private static final String CREATING_SERIALIZER_ERROR_MSG = "Creating string serializer for {0}.{1} failed.";

	private static Logger log = Logger.getLogger(PropertyStringSerializerProvider.class);

	@Override
	@SuppressWarnings("unchecked")
	public IPropertySerializer getSerializer(Class<?> entityType, Method propertyGetter) {
		IStringSerializer<?> stringSerializer = null;
		try {
			for (Annotation annotation : AnnotationUtil.getMethodAnnotations(entityType, propertyGetter)) {
				// Only the first Value annotation found is used; the loop stops there even when it
				// names no serializer.
				if (annotation.annotationType().equals(Value.class)) {
					Class<? extends IStringSerializer> serializerClass = ((Value) annotation).serializer();
					// IStringSerializer.class itself marks that no serializer was chosen, which
					// leads to a null result.
					if (!serializerClass.equals(IStringSerializer.class)) {
						stringSerializer = serializerClass.newInstance();
					}
					break;
				}
			}
		} catch (InstantiationException | IllegalAccessException e) {
			// A serializer class without an accessible no-argument constructor ends here, and the
			// method returns null.
			log.warn(MessageFormat.format(CREATING_SERIALIZER_ERROR_MSG, entityType, propertyGetter.getName()), e);
		}
		if (stringSerializer != null) {
			return toPropertySerializer(stringSerializer);
		} else {
			return null;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public IPropertySerializer getSerializer(Class<?> propertyType) {
		IStringSerializer<?> stringSerializer = null;
		try {
			for (Map.Entry<Class<? extends Annotation>, Annotation> entry : AnnotationUtil.getClassAnnotations(propertyType).entrySet()) {
				// Only a class-level StringSerializable annotation on the property type selects a
				// serializer.
				if (entry.getKey().equals(StringSerializable.class)) {
					StringSerializable annotation = (StringSerializable) entry.getValue();
					stringSerializer = (IStringSerializer<?>) annotation.value().newInstance();
					break;
				}
			}
		} catch (InstantiationException | IllegalAccessException e) {
			log.warn(MessageFormat.format(CREATING_SERIALIZER_ERROR_MSG, propertyType), e);
		}
		if (stringSerializer != null) {
			return toPropertySerializer(stringSerializer);
		} else {
			return null;
		}
	}

	@Override
	public IPropertySerializer getSerializer(IStringSerializer<?> serializer) {
		IPropertySerializer result = null;
		// A null serializer gives null instead of a wrapper.
		if (serializer != null) {
			result = toPropertySerializer(serializer);
		}
		return result;
	}

	/**
	 * Translate string serializer into property serializer.
	 * 
	 * @param stringSerializer
	 *            String serializer.
	 * @return Supplied string serializer as an property serializer.
	 */
	private IPropertySerializer toPropertySerializer(IStringSerializer<?> stringSerializer) {
		IPropertySerializer result = null;
		Map<Class<?>, Method> neededReferences = new HashMap<Class<?>, Method>();
		// getMethods covers public methods only, including inherited ones, so a marked non-public
		// method is not seen.
		for (Method method : stringSerializer.getClass().getMethods()) {
			if (method.isAnnotationPresent(RequiredReference.class)) {
				RequiredReference annotation = method.getAnnotation(RequiredReference.class);
				// Keys are the reference types from the annotation; two methods for the same type
				// leave only one of them in the map.
				neededReferences.put(annotation.value(), method);
			}
		}
		// Example: a serializer with one marked method for type X becomes a
		// LinkedPropertySerializer whose setReference calls that method for X or its subtypes;
		// with none it is a plain PropertySerializer.
		if (neededReferences.isEmpty()) {
			result = new PropertySerializer(stringSerializer);
		} else {
			result = new LinkedPropertySerializer(stringSerializer, neededReferences);
		}
		return result;
	}

}
