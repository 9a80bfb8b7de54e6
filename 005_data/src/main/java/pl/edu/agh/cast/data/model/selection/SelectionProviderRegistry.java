/*
 * Picks the selection fill up provider for a data set type from a map built from the Eclipse
 * extension registry. The single instance comes from a holder class. The first
 * getSelectionProvider call triggers loadProviders, which maps each configuration element's dsType
 * attribute to an instance created from its provider attribute. Types with no entry get a
 * pass-through DefaultSelectionFillUpProvider.
 */
package pl.edu.agh.cast.data.model.selection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.data.model.Type;

/**
 * Maps selection fill up providers to data set types, as declared by {@link org.eclipse.core.runtime.IConfigurationElement
 * configuration elements} of the extension point.
 */
public final class SelectionProviderRegistry {

    /**
     * Extension point whose configuration elements are read; contributing plugins must declare
     * exactly this id.
     */
    private static final String EP_ID = "pl.edu.agh.cast.data.model.selection";

    private static final String DS_TYPE_ELEMENT = "dsType";
    private static final String PROVIDER_ELEMENT = "provider";

    /**
     * Returns single instance of this manager.
     */
    public static SelectionProviderRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Null until the first lookup, then the unmodifiable map built by getSelectionProviders.
     */
    private Map<Type, ISelectionFillUpProvider> providers;

    private SelectionProviderRegistry() {
        // private to avoid instantiation of this singleton
    }

    private void loadProviders() {
        providers = getSelectionProviders();
    }

    private static Map<Type, ISelectionFillUpProvider> getSelectionProviders() {
        IConfigurationElement[] elements =
                Platform.getExtensionRegistry().getConfigurationElementsFor(EP_ID);
        Map<Type, ISelectionFillUpProvider> result = new HashMap<Type, ISelectionFillUpProvider>();
        for (IConfigurationElement element : elements) {
            try {
                // When two elements name the same dsType, the one that comes later in registry
                // order replaces the earlier in the map.
                Type dsType = Type.fromString(element.getAttribute(DS_TYPE_ELEMENT));
                ISelectionFillUpProvider provider =
                        (ISelectionFillUpProvider) element.createExecutableExtension(PROVIDER_ELEMENT);
                result.put(dsType, provider);
            } catch (CoreException e) {
                // Any provider that cannot be created aborts the whole load, so providers stays
                // null and the next lookup tries again.
                throw new RuntimeException(e);
            }
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Returns selection provider for data set type.
     */
    public ISelectionFillUpProvider getSelectionProvider(Type dsType) {
        if (providers == null) {
            loadProviders();
        }

        // For a type with no entry, execution falls through to a new default provider on each
        // call.
        if (providers.containsKey(dsType)) {
            return providers.get(dsType);
        }

        // default
        return new DefaultSelectionFillUpProvider();
    }

    private static final class SingletonHolder {
        private static final SelectionProviderRegistry INSTANCE = new SelectionProviderRegistry();
    }
}
