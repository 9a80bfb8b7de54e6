/*
 * Converts an element's parameter values to one string and back. serializeElement writes a
 * name-value pair for each parameter that has a value or is required. deserializeElement splits
 * the string with SerializerUtil, looks up each name and converts the text by the parameter's
 * declared property type. Types outside the built-in set go through the serializer named in their
 * StringSerializable annotation, in both directions.
 */
package pl.edu.agh.cast.ui.common.configuration.element;

import java.util.Collection;
import java.util.Date;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.type.embedded.DateStringSerializer;
import pl.edu.agh.cast.common.string.StringArray2StringConverter;
import pl.edu.agh.cast.data.model.metadata.annotations.StringSerializable;
import pl.edu.agh.cast.ui.common.configuration.parameter.IConfigurableParameter;
import pl.edu.agh.cast.util.SerializerUtil;
import pl.edu.agh.cast.util.UUID;
import pl.edu.agh.cast.util.reflect.AnnotationUtil;

public final class ConfigurableElements {
	private static Logger logger = Logger.getLogger(ConfigurableElements.class);
	
	/**
	 * A null or empty string resets every parameter through resetToDefault. Otherwise only the
	 * named parameters change and the rest keep their values. The boolean from setValue is
	 * ignored, so a value a validator rejects is dropped without a log entry.
	 */
	public static void deserializeElement(IConfigurableElement<?> element, String serializedValue) {
		if (serializedValue == null || serializedValue.length() == 0) {
			for (IConfigurableParameter<?> parameter : element.getConfigurableParameters().values()) {
				parameter.resetToDefault();
			}
			return;
		}
		
		for (String serializedElement : SerializerUtil.deserializeFromChain(serializedValue)) {
			String[] deserialized = SerializerUtil.deserializeFromChain(serializedElement);
			// Each entry must split into exactly a name and a value; anything else is logged and
			// skipped, and the remaining entries are still read.
			if (deserialized.length != 2) {
				logger.warn(String.format("Configuration of element %s is invalid. Entry \"%s\" will be omitted.", element.getClass().getSimpleName(), serializedElement));
			}
			else {
				String name = deserialized[0];
				String value = deserialized[1];
				
				@SuppressWarnings("unchecked")
				IConfigurableParameter<Object> param = (IConfigurableParameter<Object>) element.getConfigurableParameter(name);
				if (param != null) {
					// The conversion follows the declared type, e.g. an Integer parameter with
					// text "42" gets the Integer 42.
					param.setValue(deserializeValue(param.getPropertyType(), value));
				}
				else {
					logger.warn(String.format("There is no parameter (%s) in element (%s). Entry \"%s\" will be omitted.", name, element.getClass().getSimpleName(), serializedElement));
				}
			}
		}
	}
	
	/**
	 * The type checks exclude each other, so at most one branch sets deserializedValue. String and
	 * Boolean return at once, and a type no branch matches falls through to its annotation
	 * serializer.
	 */
	private static Object deserializeValue(Class<?> propertyType, String value) {
		Object deserializedValue = null;
		
		if (propertyType.equals(String.class)) {
			return value;
		}
		
		if (propertyType.equals(UUID.class)) {
			deserializedValue = UUID.fromString(value);
		}
		
		if (propertyType.equals(Integer.class) || propertyType.equals(Integer.TYPE)) {
			deserializedValue = Integer.parseInt(value);
		}
		
		if (propertyType.equals(Double.class) || propertyType.equals(Double.TYPE)) {
			deserializedValue = Double.parseDouble(value);
		}
		
		if (propertyType.equals(Date.class)) {
			deserializedValue = new DateStringSerializer().getObject(value);
		}
		
		if (propertyType.equals(String[].class)) {
			deserializedValue = StringArray2StringConverter.convertString2StringArray(value);
		}
		
		if (propertyType.equals(Boolean.class) || propertyType.equals(Boolean.TYPE)) {
			// Boolean.parseBoolean gives true only for "true", ignoring case; any other text
			// becomes false.
			deserializedValue = Boolean.parseBoolean(value);
			return deserializedValue;
		}
		
		if (deserializedValue != null) {
			return deserializedValue;
		}
		
		// other types are deserialized by the serializer declared in their @StringSerializable annotation
		IStringSerializer<?> stringSerializer = getStringSerializer(propertyType);
		
		return stringSerializer.getObject(value);
	}

	/**
	 * The serializer declared in the type's @StringSerializable annotation, or null without one. A
	 * fresh serializer is created on each call through its no-argument constructor. Reflection
	 * failures are rethrown unchecked.
	 */
	@SuppressWarnings("unchecked")
	private static IStringSerializer<Object> getStringSerializer(Class<?> type) {
		StringSerializable annotation = (StringSerializable) AnnotationUtil.getClassAnnotations(type).get(StringSerializable.class);
		if (annotation == null) {
			return null;
		}
		try {
			return (IStringSerializer<Object>) annotation.value().newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static String serializeElement(IConfigurableElement<?> element) {
		// A null element or one with no parameters gives an empty string, which deserializeElement
		// turns into a reset to defaults.
		if (element == null || element.getConfigurableParameters().size() == 0) {
			return "";
		}
		
		StringBuilder builder = new StringBuilder();
		
		@SuppressWarnings("unchecked")
		Collection<IConfigurableParameter<?>> params = (Collection<IConfigurableParameter<?>>) element.getConfigurableParameters().values();
		
		for (IConfigurableParameter<?> param : params) {
			// Optional parameters with no value are left out, so loading the string leaves them as
			// they are.
			if (param.getValue() != null || param.isRequired()) {				
				String name = param.getName();
				String value = null;
				
				// A required parameter without a value matches no type and is written empty.
				Class<?> type = param.getValue() == null ? null : param.getValue().getClass();
				// Dispatch uses the value's runtime class, not getPropertyType, so e.g. an enum
				// constant or a Date subclass goes to the annotation branch.
				if (String.class.equals(type)) {
					value = param.getValue().toString();
				}
				else if (Boolean.class.equals(type)) {
					value = ((Boolean) param.getValue()).toString();
				}
				else if (Integer.class.equals(type)) {
					value = ((Integer) param.getValue()).toString();
				}		
				else if (UUID.class.equals(type)) {
					value = ((UUID) param.getValue()).toString();			
				}		
				else if (Date.class.equals(type)) {
					value = new DateStringSerializer().getString((Date) param.getValue());		
				}
				else if (Double.class.equals(type)) {
					// Text such as "2.5" from Double.toString is read back by Double.parseDouble
					// when loading.
					value = param.getValue().toString();
				}
				else if (String[].class.equals(type)) {
					value = StringArray2StringConverter.convertStringArray2String((String[]) param.getValue());
				}
				else if (type != null) {
					// other types are serialized by the serializer declared in their @StringSerializable annotation
					IStringSerializer<Object> stringSerializer = getStringSerializer(type);
					// With no annotation the value stays null, and the pair is written with a null
					// value.
					if (stringSerializer != null) {
						value = stringSerializer.getString(param.getValue());
					}
				}
				
				// Each pair becomes a two-element chain encoded with serializeString and appended
				// to the earlier entries; deserializeElement reads it back with two levels of
				// deserializeFromChain.
				builder.append(SerializerUtil.serializeString(SerializerUtil.serializeToChain(new String[] { name, value })));
			}
		}
		
		return builder.toString();
	}
}
