/*
 * Maps each property-type annotation class to the configurator factory registered for it through
 * an Eclipse extension point. Both lookups build the map lazily on their first call. After that
 * the map is only read, even when loading failed or found nothing.
 */
package pl.edu.agh.cast.ui.importer.type;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.ui.importer.type.factory.IConfiguratorFactory;

final class ConfiguratorFactoryProvider {
	private static Logger log = Logger.getLogger(ConfiguratorFactoryProvider.class);
	/**
	 * Null until the first lookup; after that it is never rebuilt.
	 */
	private static Map<Class<? extends Annotation>, IConfiguratorFactory> factories;
	private static final String CONFIGURATOR_ID = "pl.edu.agh.cast.ui.importer.type.configurator";
	
	private ConfiguratorFactoryProvider() {
		throw new AssertionError();
	}
	
	static IConfiguratorFactory resolveFactory(final Class<? extends Annotation> propertyTypeId) {
		if(extensionsNotResolved()) {
			tryResolveExtensions();
		}
		// Returns null for a type with no factory, so the dialog calls hasFactory first.
		return factories.get(propertyTypeId);
	}
	
	static boolean hasFactory(final Class<? extends Annotation> propertyTypeId) {
		if(extensionsNotResolved()) {
			tryResolveExtensions();
		}
		return factories.containsKey(propertyTypeId);
	}

	private static void tryResolveExtensions() {
		// The map is assigned before loading, so a failure below leaves it partly filled and it is
		// never retried.
		factories = new HashMap<>();
		final IExtensionRegistry registry = Platform.getExtensionRegistry();
		final IConfigurationElement[] configElements = registry.getConfigurationElementsFor(CONFIGURATOR_ID);
		try {
			for(final IConfigurationElement configElement : configElements) {
				final Object object = configElement.createExecutableExtension("class");
				final IConfiguratorFactory factory = (IConfiguratorFactory) object;
				// If two extensions report the same type, the later one replaces the earlier.
				factories.put(factory.getType(), factory);
			}
		} catch(CoreException | ClassCastException e) {
			log.error(e.getMessage(), e);
		}
	}

	private static boolean extensionsNotResolved() {
		if(Objects.equals(factories, null)) {
			return true;
		}
		return false;
	}
}
