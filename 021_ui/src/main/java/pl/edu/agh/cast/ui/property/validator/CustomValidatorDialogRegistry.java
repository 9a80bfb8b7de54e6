/*
 * Maps each property type to the validator dialog factory contributed for it through the platform
 * extension point. The map is filled once, when getInstance is first called and the holder class
 * is initialised, and is only read afterwards.
 */
package pl.edu.agh.cast.ui.property.validator;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidatorRegistry;

public final class CustomValidatorDialogRegistry {

	private static Logger log = Logger.getLogger(PropertyValidatorRegistry.class);
	
	private static final String VALIDATOR_EP = "pl.edu.agh.cast.ui.property.validator.dialogs";
	
	private static final String TYPE_ID_ATTR = "typeId";
	
	private static final String DIALOG_FACTORY_ATTR = "dialogFactory";
	
	private Map<PropertyType, ICustomValidatorDialogFactory<PropertyValidator>> dialogFactoriesMap;
	
	private static final class SingletonHolder {
		
		private static final CustomValidatorDialogRegistry INSTANCE = new CustomValidatorDialogRegistry();
		
	}

	public static CustomValidatorDialogRegistry getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Factories typed for a validator subtype are stored as factories of PropertyValidator, so
	 * passing a validator of another type to create fails with ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private CustomValidatorDialogRegistry() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] rawDialogFactoriesDefinitions = registry.getConfigurationElementsFor(VALIDATOR_EP);
		dialogFactoriesMap = new HashMap<PropertyType,ICustomValidatorDialogFactory<PropertyValidator>>();
		for (IConfigurationElement typeElement : rawDialogFactoriesDefinitions) {
			String typeId = typeElement.getAttribute(TYPE_ID_ATTR);
			PropertyType propertyType = PropertyType.fromString(typeId);
			try {
				// The factory is instantiated before the duplicate check; the first contribution
				// read for a type is kept, and later ones are logged and dropped.
				ICustomValidatorDialogFactory<PropertyValidator> dialogFactory = (ICustomValidatorDialogFactory<PropertyValidator>) typeElement.createExecutableExtension(DIALOG_FACTORY_ATTR);
				if (dialogFactoriesMap.containsKey(propertyType)) {
					log.error("Dialog factory for " + propertyType + " property type already exists");
				} else {
					dialogFactoriesMap.put(propertyType, dialogFactory);
				}
			} catch (CoreException e) {
				// A factory that cannot be created is logged and skipped, leaving that type
				// without an entry.
				log.error("Couldn't create dialog factory for " + propertyType + " property type", e);
			}
		}
		
	}
	
	public ICustomValidatorDialogFactory<PropertyValidator> getDialogFactory(PropertyType propertyType) {
		// Returns null for a type with no registered factory.
		return dialogFactoriesMap.get(propertyType);
	}
	
}
