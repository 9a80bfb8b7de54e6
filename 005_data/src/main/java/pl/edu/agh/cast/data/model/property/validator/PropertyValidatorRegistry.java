/*
 * Loads property validators once from the Eclipse extension registry and answers which validators
 * exist for each PropertyType and which one is the default. The constructor walks the extension
 * point as property-type elements, each holding validator elements, and each of those holds
 * property elements that are applied to the new validator through its JavaBean setters. The
 * results go into three maps: validator id to instance, type to the ids registered for it in
 * order, and type to its default id. Lookups then read these maps without changing them.
 */
package pl.edu.agh.cast.data.model.property.validator;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.data.model.property.PropertyType;

public final class PropertyValidatorRegistry {

	private static Logger log =
			Logger.getLogger(PropertyValidatorRegistry.class);

	private static final String VALIDATOR_EP = "pl.edu.agh.cast.data.model.property.validator";
	private static final String ID_ATTR = "id";
	private static final String NAME_ATTR = "name";
	private static final String CLASS_ATTR = "class";
	private static final String DEFAULT_ATTR = "default"; // default validator for
	// given property type
	private static final String VALUE_ATTR = "value";

	// validatorId => PropertyValidator
	private Map<String, PropertyValidator> idToValidatorMap;
	/**
	 * At most one default id is kept per PropertyType; a second validator flagged default for the
	 * same type aborts initialization.
	 */
	private Map<PropertyType, String> defaultValidators;
	// data structure for validators registered
	// key: propertyType; value: validatorId
	private Multimap<PropertyType, String> validatorsRegistryMap;

	// Every default validator MUST BE added to validatorsRegistryMap
	// used in order to obtain validator, for expected property type

	private static final class SingletonHolder {
		/**
		 * Built on the first getInstance call, when the holder class initializes; an exception
		 * from the constructor surfaces there as an ExceptionInInitializerError.
		 */
		private static final PropertyValidatorRegistry INSTANCE =
				new PropertyValidatorRegistry();
	}

	public static PropertyValidatorRegistry getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private PropertyValidatorRegistry() {
		this.idToValidatorMap = new HashMap<String, PropertyValidator>();
		this.defaultValidators = new HashMap<PropertyType, String>();
		// LinkedHashMultimap keeps the ids in registration order and stores a repeated type/id
		// pair only once.
		this.validatorsRegistryMap =
				LinkedHashMultimap.<PropertyType, String>create();

		// parse extension point
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();

		IConfigurationElement[] typeElements =
				extensionRegistry.getConfigurationElementsFor(VALIDATOR_EP);

		for (IConfigurationElement typeElement : typeElements) {
			String typeId = typeElement.getAttribute(ID_ATTR);
			PropertyType propertyType = PropertyType.fromString(typeId);

			IConfigurationElement[] validatorsElements =
					typeElement.getChildren();

			for (IConfigurationElement validatorElement : validatorsElements) {
				String validatorId = validatorElement.getAttribute(ID_ATTR);
				String validatorName = validatorElement.getAttribute(NAME_ATTR);

				try {
					final PropertyValidator validator =
							(PropertyValidator) validatorElement
							.createExecutableExtension(CLASS_ATTR);
					validator.setDisplayName(validatorName);

					Class<?> validatorClass;
					try {
						// The class is resolved again by name because PropertyDescriptor needs a
						// Class to find the setters on.
						validatorClass = Class.forName(validatorElement
								.getAttribute(CLASS_ATTR));
					} catch (ClassNotFoundException e) {
						throw new RuntimeException(
								"Incorrect validator class name", e);
					}

					// A missing default attribute parses as false.
					boolean defaultFlag =
							Boolean.parseBoolean(validatorElement
									.getAttribute(DEFAULT_ATTR));

					IConfigurationElement[] propertiesElements =
							validatorElement.getChildren();

					for (IConfigurationElement propertyElement :
							propertiesElements) {
						String key = propertyElement.getAttribute(NAME_ATTR);
						String value = propertyElement.getAttribute(VALUE_ATTR);

						// using reflection set given property to value
						try {
							PropertyDescriptor pd =
									new PropertyDescriptor(key, validatorClass);

							Method method = pd.getWriteMethod();

							Class<?>[] parameterTypes =
									method.getParameterTypes();
							// Setters must take exactly one argument. A String setter receives the
							// attribute text. Any other setter receives a new instance of the
							// class named by the value, built with its no-argument constructor.
							if (parameterTypes.length != 1) {
								throw new RuntimeException(
										"Property setter for \"" + key
										+ "\" must have exactly one parameter");
							} else {
								// set property value
								if (parameterTypes[0]
										.equals(String.class)) {
									// set property using plain string
									method.invoke(validator, value);
								} else {
									// create new instance of appropriate
									// parameterClass and use that for property
									Class<?> valueClass =
											Class.forName(value);
									Object propertyValueObject =
											valueClass.newInstance();
									method.invoke(validator,
											propertyValueObject);
								}
							}
						} catch (IllegalAccessException
								| IllegalArgumentException
								| InvocationTargetException
								| ClassNotFoundException
								| InstantiationException
								| IntrospectionException e) {
							throw new RuntimeException(
									"Couldn't set value of key " + key
									+ "for validator:" + validatorId, e);
						}
					}

					// The duplicate-default check runs before the maps are filled, so nothing from
					// the offending validator is stored.
					if (defaultFlag) {
						if (defaultValidators.containsKey(propertyType)) {
							throw new RuntimeException(
									"There are two default validators defined for property type: " +
											propertyType.toUserFriendlyString()
									);
						}
						defaultValidators.put(propertyType, validatorId);
					}

					this.validatorsRegistryMap.put(propertyType, validatorId);
					this.idToValidatorMap.put(validatorId, validator);

				} catch (CoreException e) {
					// When the validator object can't be created, the error is logged and only
					// that validator is skipped. Every RuntimeException, including the setter and
					// duplicate-default failures above, aborts the whole registry.
					log.error("Couldn't create property validator object, " +
							"validatorId: " + validatorId, e);
				} catch (RuntimeException e) {
					throw new RuntimeException(
							"Property validators registry couldn't be" +
									" initialized", e);
				}
			}

		}
	}

	// ===== methods used in order to get right validators ===================

	public Collection<String> getValidators() {
		// Returns the ids across all property types, in registration order.
		return Collections.unmodifiableCollection(this.validatorsRegistryMap
				.values());
	}

	/**
	 * An unknown type yields an empty collection, because the multimap returns an empty collection
	 * rather than null.
	 */
	public Collection<String> getValidators(PropertyType propertyType) {
		return Collections.unmodifiableCollection(this.validatorsRegistryMap
				.get(propertyType));
	}

	// gets default validators
	public String getDefaultValidatorId(PropertyType propertyType) {
		return this.defaultValidators.get(propertyType);
	}

	public PropertyValidator getDefaultValidator(PropertyType propertyType) {
		// When no default is registered for the type, this falls back to the validator that the
		// PropertyType itself provides.
		String validatorId = getDefaultValidatorId(propertyType);
		if (validatorId != null) {
			return getValidator(validatorId);
		} else {
			return propertyType.getValidator();
		}
	}

	public PropertyValidator getValidator(String validatorId) {
		// Returns null for an unregistered id. When two validator elements share an id, the one
		// read later replaces the earlier one here.
		return this.idToValidatorMap.get(validatorId);
	}

}
