package pl.edu.agh.cast.data.model.property.validator.container;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;

public final class ContainerValidatorRegistry {
	
	
	/** The identifier of extension point of container validator  */
	private static final String VALIDATOR_EP = "pl.edu.agh.cast.data.model.container.validator";
	
	/**
	 * Attribute of extension definition, which points to identifier of
	 * defined type of container.
	 */
	private static final String ID_ATTR = "id";
	
	/**
	 * Attribute of extension definition, which specifies name of the validator.
	 */
	private static final String NAME_ATTR = "name";
	
	/**
	 * Attribute of extension definition, which specifies class of the validator. 
	 */
	private static final String CLASS_ATTR = "class";
	
	/**
	 * Attribute of extension definition, which determines if given definition
	 * is default for one container.
	 */
	private static final String DEFAULT_ATTR = "default";
	
	/**
	 * Map containing references to all validators and
	 * their types
	 */
	private MultiMap<String, ContainerValidatorReference> validatorsMap;
	
	/**
	 * Map containing default validators for data container.
	 */
	private Map<String, ContainerValidatorReference> defaultValidators;
	
	/**
	 * Holder idiom: the registry, and so its scan of the extension point, is built on the first
	 * getInstance call. Class initialization makes this happen once, even with many threads.
	 */
	private static final class SingletonHolder {
		private final static ContainerValidatorRegistry INSTANCE = new ContainerValidatorRegistry();
	}
	
	/**
	 * Returns an instance of the {@link ContainerValidatorRegistry}
	 * @return singleton instance
	 */
	public static ContainerValidatorRegistry getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Any RuntimeException thrown while the cache is built escapes static initialization, so
	 * getInstance fails with ExceptionInInitializerError instead of returning a partial registry.
	 */
	private ContainerValidatorRegistry() {
		initializeCache();
	}
	
	/**
	 * Initializes the internal cache of this registry 
	 * Fills the validatorsMap and puts to default validators
	 * all that are properly defined.
	 */
	private void initializeCache() {
		validatorsMap = new MultiMap<String, ContainerValidatorReference>();
		defaultValidators = new HashMap<String, ContainerValidatorReference>();
		// Each element of the extension point names a container type in its id attribute. Each of
		// its children defines one validator for that type.
		for (IConfigurationElement element : Platform.getExtensionRegistry().
													getConfigurationElementsFor(VALIDATOR_EP)) {
			String containerType =element.getAttribute(ID_ATTR);
			for (IConfigurationElement undElement : element.getChildren()) {
				String name = undElement.getAttribute(NAME_ATTR);
				// parseBoolean gives true only for "true" in any case, so a missing default
				// attribute means not default.
				Boolean isDefault = Boolean.parseBoolean(undElement.getAttribute(DEFAULT_ATTR));
				IPropertyContainerValidator<IPropertyContainer> validator = null;
				try {
					@SuppressWarnings("unchecked")
					IPropertyContainerValidator<IPropertyContainer> v = 
							(IPropertyContainerValidator<IPropertyContainer>)
												undElement.createExecutableExtension(CLASS_ATTR);
					validator = v;
				} catch (CoreException e) {
					// A validator class that cannot be created stops the whole registry from being
					// built. The exception is wrapped because the constructor cannot throw
					// CoreException.
					throw new RuntimeException(e);
				}
				ContainerValidatorReference validatorReference = 
						new ContainerValidatorReference(validator, name);
				// Every validator is registered, including the default one, so getValidators also
				// returns the default.
				validatorsMap.put(containerType, validatorReference);
				if (isDefault) {
					// put returns the previous default for the type, so a second default stops the
					// build.
					if (defaultValidators.put(containerType, validatorReference) != null) {
						throw new RuntimeException(
								new StringBuilder("More than one default validator defined for type:").
								append(containerType).toString());
					}
				}
			}
		}
	}
	
	/**
	 * Returns default validator of desired container type.
	 * @param containerType - The type of the container
	 * @return the default {@link ContainerValidatorReference}, or null if none is defined
	 */
	public ContainerValidatorReference getDefaultValidator(String containerType) {
		return defaultValidators.get(containerType);
	}
	
	/**
	 * Returns collection of containers validators of desired container
	 * type. 
	 * @param containerType - The type of the container to which the validator collection will be returned
	 * @return A collection of {@link ContainerValidatorReference} associated with a given 
	 * 		container type
	 */
	public Collection<ContainerValidatorReference> getValidators(String containerType) {
		// An unknown type gives an empty set. A known type gives a read-only view, so callers
		// cannot change the registry.
		return validatorsMap.getMap().containsKey(containerType) ?
				Collections.unmodifiableCollection(validatorsMap.get(containerType)) :
					Collections.<ContainerValidatorReference>emptySet();
	}
}
