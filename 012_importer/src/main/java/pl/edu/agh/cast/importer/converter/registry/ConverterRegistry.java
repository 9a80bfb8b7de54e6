/*
 * Lazily finds import converters declared on an Eclipse extension point and exposes them as
 * read-only references. The first call to getConverters reads every configuration element, loads
 * the class named by its class attribute, and stores the resulting set. Later calls return that
 * same set. A single instance is shared through a holder class and is created on the first
 * getInstance call.
 */
package pl.edu.agh.cast.importer.converter.registry;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.importer.converter.IImportConverter;

public final class ConverterRegistry {

    private static final String CONVERTER_EP = "pl.edu.agh.cast.importer.converter"; //$NON-NLS-1$
    private static final String CLASS = "class"; //$NON-NLS-1$
    private Collection<ConverterReference> cache;

    private static final class SingletonHolder {

        private static final ConverterRegistry INSTANCE = new ConverterRegistry();
    }

    public static ConverterRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ConverterRegistry() {

    }

    public Collection<ConverterReference> getConverters() {
        checkInitialized();
        return Collections.unmodifiableCollection(cache);
    }

    private void checkInitialized() {
        // A null cache means nothing has been loaded yet. An empty set after loading stays empty
        // and is not reloaded.
        if (cache == null) {
            loadConverters();
        }
    }

    private void loadConverters() {
        Collection<ConverterReference> loaded = new HashSet<ConverterReference>();
        for (IConfigurationElement config : getTokenizerConfigurations()) {
            try {
                @SuppressWarnings("unchecked")
                Class<IImportConverter<?>> clazz = (Class<IImportConverter<?>>) Class.forName(config.getAttribute(CLASS));
                ConverterReference reference = new ConverterReference(clazz);
                loaded.add(reference);
            } catch (ClassNotFoundException e) {
                // A class that cannot be found aborts loading with an unchecked exception. The
                // cache stays null, so a later call tries again.
                throw new RuntimeException(e);
            }
        }
        cache = loaded;
    }

    private IConfigurationElement[] getTokenizerConfigurations() {
        return Platform.getExtensionRegistry().getConfigurationElementsFor(CONVERTER_EP);
    }

}
