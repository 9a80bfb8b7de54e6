/*
 * Reads property metadata from the annotated getters of an Identifiable class and builds the
 * objects that describe those properties. extractMetaPermanentProperties runs the class through
 * the shared MetadataProcessor and checks each @PermanentProperty getter against its single
 * property-type annotation. It resolves that annotation to a PropertyType through
 * PropertyTypesCatalog, which calls back into constructPropertyType on a cache miss.
 * constructMetaPropertyManagerForClass registers the result and then applies display names from
 * @Localization providers. PropertyType and the catalog share the verify and string-id helpers to
 * decide what counts as a valid property-type annotation.
 */
package pl.edu.agh.cast.data.model.property;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.data.model.Identifiable;
import pl.edu.agh.cast.data.model.metadata.MetadataProcessor;
import pl.edu.agh.cast.data.model.metadata.ObjectInfo;
import pl.edu.agh.cast.data.model.metadata.PropertyInfo;
import pl.edu.agh.cast.data.model.property.annotation.Localization;
import pl.edu.agh.cast.data.model.property.annotation.PermanentProperty;
import pl.edu.agh.cast.data.model.property.annotation.PropertyAnnotationException;
import pl.edu.agh.cast.data.model.property.annotation.PropertyWritableFlag;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.util.reflect.AnnotationUtil;

public final class PropertyHelper {

	/**
	 * Used both by the inline check in extractMetaPermanentProperties and by
	 * extractPropertyTypeAnnotation when a getter has no property-type annotation; the %s receives
	 * the property name.
	 */
	private static final String PROPERTY_ERROR_MSG = "A property %s has no annotation annotated by @PropertyType. One and only one is required.";

	private static final Collection<Class<? extends Annotation>> PROPERTY_ANNOTATIONS = Arrays
			.asList(PermanentProperty.class);

	private static final Collection<Class<? extends Annotation>> PROPERTY_TYPE_ANNOTATIONS = Arrays
			.asList(pl.edu.agh.cast.data.model.property.annotation.PropertyType.class);

	/**
	 * Built once when the class loads and shared by every call; it is given the annotations that
	 * mark a property and the meta-annotation that marks a property type.
	 */
	private static MetadataProcessor metadataProcessor = new MetadataProcessor(PROPERTY_ANNOTATIONS,
			PROPERTY_TYPE_ANNOTATIONS);

	public static boolean isValidPropertyName(String name) {
		if (name == null) {
			throw new IllegalArgumentException("Property name cannot be null");
		}

		// True only for a non-blank name with no lowercase letters and no surrounding whitespace:
		// "NAME" passes, "Name" fails the uppercase comparison, and " NAME" fails because trimming
		// changes it.
		if (name.trim().length() > 0 && name.equals(name.toUpperCase().trim())) {
			return true;
		}

		return false;
	}

	public static Collection<MetaPermanentProperty> extractMetaPermanentProperties(Class<? extends Identifiable> clazz,
			String[] propertiesToFilter) throws PropertyAnnotationException {
		// Keyed by the trimmed annotation name, so two getters that declare the same name with
		// different padding, such as "A" and " A", are rejected as duplicates.
		HashMap<String, MetaPermanentPropertyDescription> properties = new HashMap<String, MetaPermanentPropertyDescription>();

		ObjectInfo objectInfo = metadataProcessor.process(clazz);

		Collection<PropertyInfo> propertyInfos = objectInfo.getPropertiesAnnotatedBy(PermanentProperty.class);
		for (PropertyInfo propertyInfo : propertyInfos) {
			PermanentProperty annotation = propertyInfo.getAnnotation(PermanentProperty.class);

			String propertyName = annotation.name().trim();

			if (properties.containsKey(propertyName)) {
				throw new PropertyAnnotationException(String.format(
						"The permanent property %s is duplicated.", propertyName));
			}

			// Each property needs exactly one annotation that is itself annotated with
			// @PropertyType; the checks below reject both zero and more than one.
			@SuppressWarnings("unchecked")
			Collection<Annotation> propertyTypes = (Collection<Annotation>) propertyInfo.getAnnotatedAnnotations(
					pl.edu.agh.cast.data.model.property.annotation.PropertyType.class);

			if (propertyTypes == null || propertyTypes.size() < 1) {
				throw new PropertyAnnotationException(String.format(
						PROPERTY_ERROR_MSG, propertyInfo.getName()));
			}

			if (propertyTypes.size() > 1) {
				throw new PropertyAnnotationException(String
						.format("A property %s has more than one annotations annotated b @PropeortyType. One and only one is required.",
								propertyInfo.getName()));
			}

			// Goes through PropertyTypesCatalog, so the PropertyType for a given annotation is
			// built once and reused by later calls.
			PropertyType propertyType = PropertyType.forType(propertyTypes.iterator().next().annotationType());

			MetaPermanentPropertyDescription property = new MetaPermanentPropertyDescription(
					propertyName);

			// Left empty here; initializePropertiesLocalization fills in display names afterwards.
			property.displayName = "";
			property.propertyClass = propertyInfo.getGetter().getReturnType();
			property.getter = propertyInfo.getGetter();
			property.type = propertyType;

			property.category = annotation.category();

			// TRUE demands a setter and fails without one. FALSE forces read-only even if a setter
			// exists. Any other value makes the property writable exactly when a setter was found.
			switch (annotation.writable()) {
			case TRUE:
				if (propertyInfo.getSetter() == null) {
					throw new PropertyAnnotationException(String.format(
							"The property %s was set as writable but the corresponding setter method is missing.",
							propertyInfo.getName()));
				}
				property.writable = true;
				break;

			case FALSE:
				property.writable = false;
				break;

			default:
				property.writable = propertyInfo.getSetter() != null;
			}

			// The setter is recorded only for writable properties, so a FALSE-flagged property
			// that has a setter still ends up with a null setter.
			if (property.writable) {
				property.setter = propertyInfo.getSetter();
			}

			properties.put(propertyName, property);
		}

		HashSet<MetaPermanentProperty> metaProperties = new HashSet<MetaPermanentProperty>(
				properties.size());
		// Second pass, run once every name is known: the getter must take no arguments and return
		// a type assignable to the validator's type class. For example, a getter returning Integer
		// passes when that class is Number.
		for (MetaPermanentPropertyDescription prop : properties.values()) {
			if (!PropertyHelper.verifyGetterSignature(prop.getter, prop.type
					.getValidator().getTypeClass())) {
				throw new PropertyAnnotationException(String.format(
						"Annotated permanent property getter has invalid signature for '%1$s' (%2$s): %3$s", prop.name,
						prop.type, prop.getter));

			}

			metaProperties.add(new MetaPermanentProperty(prop.name,
					prop.displayName, prop.propertyClass, prop.type,
					prop.writable, prop.category, prop.getter, prop.setter));
		}

		// Names are matched exactly against getName, which carries the trimmed annotation name.
		// The loop iterates over a copy so the original set can be modified inside it. A null
		// filter returns every property.
		if (propertiesToFilter != null) {
			Set<String> mpFilter = new HashSet<String>(Arrays.asList(propertiesToFilter));

			for (MetaPermanentProperty mp : new HashSet<MetaPermanentProperty>(metaProperties)) {
				if (mpFilter.contains(mp.getName())) {
					metaProperties.remove(mp);
				}
			}
			return metaProperties;

		} else {
			return metaProperties;
		}
	}

	/**
	 * Localization must run after registration, because it looks up each described property in the
	 * manager and silently skips names that are not registered yet.
	 */
	public static MetaPropertyManager constructMetaPropertyManagerForClass(Class<? extends Identifiable> clazz) {
		MetaPropertyManager mpm = new MetaPropertyManager();

		mpm.registerMetaProperties(extractMetaPermanentProperties(clazz, null));

		initializePropertiesLocalization(mpm, clazz);

		return mpm;
	}

	/**
	 * Passes only for a parameterless method whose return type is type itself or a subtype of it.
	 */
	public static boolean verifyGetterSignature(Method method, Class<?> type) {
		if (type.isAssignableFrom(method.getReturnType())
				&& method.getParameterTypes().length == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Passes only for a method with exactly one parameter whose type is type itself or a subtype
	 * of it.
	 */
	public static boolean verifySetterSignature(Method method, Class<?> type) {
		Class<?>[] parameters = method.getParameterTypes();

		if (parameters.length == 1 && type.isAssignableFrom(parameters[0])) {
			return true;
		}

		return false;
	}

	public static boolean verifyPropertyTypeAnnotation(Class<? extends Annotation> propertyType) {
		if (propertyType != null
				&& propertyType.isAnnotationPresent(pl.edu.agh.cast.data.model.property.annotation.PropertyType.class)
				&& propertyType.isAnnotationPresent(Target.class)
				&& propertyType.getAnnotation(Target.class).value().length == 1
				&& propertyType.getAnnotation(Target.class).value()[0]
						.equals(ElementType.METHOD)
				&& propertyType.isAnnotationPresent(Retention.class)
				&& propertyType.getAnnotation(Retention.class).value().equals(
						RetentionPolicy.RUNTIME)) {
			return true;
		}

		return false;
	}

	public static PropertyType constructPropertyType(Class<? extends Annotation> propertyType)
			throws PropertyAnnotationException {

		if (!verifyPropertyTypeAnnotation(propertyType)) {
			throw new IllegalArgumentException(String.format(
							"A given annotation: %s is not a proper PropertyType annotation. For detailed rules see PropertyType's java docs.",
							propertyType.toString()));
		}

		pl.edu.agh.cast.data.model.property.annotation.PropertyType propertyTypeAnnotation = propertyType
				.getAnnotation(pl.edu.agh.cast.data.model.property.annotation.PropertyType.class);

		Class<? extends PropertyValidator> validatorClass = propertyTypeAnnotation
				.validator();

		PropertyValidator validator = createInstance(validatorClass);

		if (validator == null) {
			throw new IllegalArgumentException();
		}

		Class<? extends IStringSerializer> serializerClass = propertyTypeAnnotation
				.customSerializer();

		IStringSerializer<?> customSerializer = null;

		if (!serializerClass.equals(IStringSerializer.class)) {
			customSerializer = createInstance(serializerClass);
		}

		return new PropertyType(propertyType, validator, (IStringSerializer<Object>) customSerializer, propertyTypeAnnotation.defaultValue());
	}

	/**
	 * The fully qualified annotation class name serves as the string id;
	 * loadPropertyTypeAnnotationFromString reverses it with Class.forName.
	 */
	public static String generateStringIdFromPropertyTypeAnnotation(
			Class<? extends Annotation> propertyType) {
		return propertyType.getName();
	}

	/**
	 * An unknown class, or a class that fails verifyPropertyTypeAnnotation, is reported as an
	 * IllegalArgumentException that names the id.
	 */
	@SuppressWarnings("unchecked")
	static Class<? extends Annotation> loadPropertyTypeAnnotationFromString(String id) {
		try {
			Class<? extends Annotation> annotationClass = (Class<? extends Annotation>)Class
					.forName(id);

			if (!verifyPropertyTypeAnnotation(annotationClass)) {
				throw new IllegalArgumentException(String.format(
						"The id: %s points to wrong type of annotation", id));
			}

			return annotationClass;
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(String.format(
					"Cannot create property type from the following id: %s", id), e);
		} catch (ClassCastException e) {
			throw new IllegalArgumentException(String.format(
					"The id: %s does not describe an property annotatation", id), e);
		}
	}

	/**
	 * Applies the same exactly-one rule as the inline check in extractMetaPermanentProperties,
	 * packaged for a single PropertyInfo.
	 */
	@SuppressWarnings("unchecked")
	private static PropertyType extractPropertyTypeAnnotation(
			PropertyInfo propertyInfo) throws PropertyAnnotationException {
		Collection<Annotation> propertyTypes = (Collection<Annotation>) propertyInfo
				.getAnnotatedAnnotations(pl.edu.agh.cast.data.model.property.annotation.PropertyType.class);

		if (propertyTypes == null || propertyTypes.size() < 1) {
			throw new PropertyAnnotationException(String.format(
					PROPERTY_ERROR_MSG, propertyInfo.getName()));
		}

		if (propertyTypes.size() > 1) {
			throw new PropertyAnnotationException(
					String.format(
							"A property %s has more than one annotations annotated by @PropertyType. One and only one is required.",
									propertyInfo.getName()));
		}

		return PropertyType.forType(propertyTypes.iterator().next()
				.annotationType());
	}

	/**
	 * Uses getConstructor, so only a public no-argument constructor is found. Each reflective
	 * failure is rethrown as PropertyAnnotationException with the original cause. Used for both
	 * validator and serializer classes.
	 */
	private static <T> T createInstance(Class<T> validatorClass) {
		try {
			Constructor<? extends T> constructor = validatorClass.getConstructor();
			constructor.setAccessible(true);
			T validator = constructor.newInstance();

			return validator;
		} catch (NoSuchMethodException e) {
			throw new PropertyAnnotationException(String.format(
					"Cannot create an object of type: %s.\n "
							+ "The object class miss the no-argument constructor.",
							validatorClass), e);
		} catch (InvocationTargetException e) {
			throw new PropertyAnnotationException(
					String.format(
							"A constructor of an object (of type: %s) thrown an exception.",
							validatorClass), e);
		} catch (IllegalAccessException e) {
			throw new PropertyAnnotationException(
					String.format(
							"Cannot access the constructor of an object of type: %s.",
							validatorClass), e);
		} catch (InstantiationException e) {
			throw new PropertyAnnotationException(
					String.format(
							"A given object class (%s) is an abstract one.",
							validatorClass), e);
		}
	}

	/**
	 * After the reverse, annotations earlier in the aggregated list are processed later. So when
	 * two providers describe the same property, the one applied last sets the final display name.
	 * Names not registered in mpm, or with a null display name, are skipped. A provider that
	 * cannot be created through its no-argument constructor aborts the whole call with
	 * PropertyException.
	 */
	public static void initializePropertiesLocalization(MetaPropertyManager mpm, Class<?> clazz) {
		List<Localization> annotations = AnnotationUtil.getAggregatedClassAnnotations(clazz, Localization.class);
		Collections.reverse(annotations);
		for(Localization annotation : annotations) {
			for(Class<? extends IPropertyLocalizationProvider> providerClass : annotation.value()) {
				try {
					IPropertyLocalizationProvider provider = providerClass.newInstance();
					String displayName = null;
					MetaProperty mp = null;

					for(String propertyName : provider.getDescribedProperties()) {
						mp = mpm.getMetaProperty(propertyName);
						displayName = provider.getDisplayNameFor(propertyName);

						if (mp != null && displayName != null) {
							mp.setDisplayName(displayName);
						}
					}
				} catch (InstantiationException e) {
					throw new PropertyException(e);
				} catch (IllegalAccessException e) {
					throw new PropertyException(e);
				}
			}
		}
	}

	/**
	 * Helper class to contain meta-data about MetaPermanentPropertyDefinition
	 * before verification.
	 */
	private static class MetaPermanentPropertyDescription {

		public MetaPermanentPropertyDescription(String name) {
			this.name = name;
		}

		String name;
		String displayName;

		Class<?> propertyClass;
		Method getter;
		/**
		 * Stays null unless the property is writable.
		 */
		Method setter;
		PropertyType type;
		String category;
		boolean writable;
	}

	public static Map<String,String> extractMetaPropertiesDisplayNames(Class<?> clazz){
		Map<String,String> metaPropertiesDisplayNames=new HashMap<String,String>();

		List<Localization> annotations = AnnotationUtil.getAggregatedClassAnnotations(clazz, Localization.class);
		Collections.reverse(annotations);
		for(Localization annotation : annotations) {
			for(Class<? extends IPropertyLocalizationProvider> providerClass : annotation.value()) {
				IPropertyLocalizationProvider provider;
				try {
					provider = providerClass.newInstance();
				} catch (InstantiationException | IllegalAccessException e) {
					throw new PropertyException(e);
				}

				for(String propName : provider.getDescribedProperties()){
					metaPropertiesDisplayNames.put(propName, provider.getDisplayNameFor(propName));
				}
			}
		}
		return metaPropertiesDisplayNames;
	}
}
