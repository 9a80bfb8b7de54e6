/*
 * Lazily builds and serves a singleton list of the tokenizers declared under the importer's
 * extension point. The first call to getTokenizers or getTokenizer reads every configuration
 * element, loads the class it names, resolves the icon from the contributing bundle and wraps them
 * in a TokenizerReference. The list is then cached and reused by every later lookup.
 */
package pl.edu.agh.cast.importer.tokenizer.registry;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;

public final class TokenizerRegistry {
    private static final String CLASS = "class";

    private static final String NAME = "name";

    private static final String ICON = "icon";
    
    private static final String DESCRIPTION = "description";

    private static final String TOKENIZER_EP = "pl.edu.agh.cast.importer.tokenizer";

    /**
     * The holder class is initialized on the first getInstance call, so the registry is created
     * lazily under the JVM's class-initialization guarantees.
     */
    private static final class SingletonHolder {
        private static final TokenizerRegistry INSTANCE = new TokenizerRegistry();
    }

    public static TokenizerRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private List<TokenizerReference> cache;

    private TokenizerRegistry() {        
    }

    public List<TokenizerReference> getTokenizers() {
        checkInitialized();

        // Callers get a read-only view and cannot alter the cache.
        return Collections.unmodifiableList(cache);
    }

    /**
     * A linear search by exact class equality, so a subclass of a registered class does not match;
     * an unknown class throws IllegalArgumentException.
     */
    public TokenizerReference getTokenizer(Class<? extends IImportTokenizer> clazz) {
        checkInitialized();

        for (TokenizerReference tokenizer : cache) {
            if (tokenizer.getClazz().equals(clazz)) {
                return tokenizer;
            }
        }

        throw new IllegalArgumentException(String.format("Cannot find tokenizer with class: %s", clazz));
    }

    private void checkInitialized() {
        if (cache == null) {
            loadConverters();
        }
    }


    @SuppressWarnings("unchecked")
    private void loadConverters() {
        cache = new LinkedList<TokenizerReference>();

        for (IConfigurationElement config : getTokenizerConfigurations()) {            
            try {
                Class<IImportTokenizer> clazz =
                        (Class<IImportTokenizer>)Class.forName(config.getAttribute(CLASS));
                TokenizerReference reference = new TokenizerReference(clazz,
                        config.getAttribute(NAME), config.getAttribute(DESCRIPTION), getIcon(config));
                cache.add(reference);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private IConfigurationElement[] getTokenizerConfigurations() {
        return Platform.getExtensionRegistry().getConfigurationElementsFor(TOKENIZER_EP);
    }

    /**
     * The icon path is resolved inside the bundle that contributed the extension. A missing "icon"
     * attribute yields null, which the TokenizerReference constructor rejects.
     */
    private static ImageDescriptor getIcon(IConfigurationElement element) {
        String path = element.getAttribute(ICON);
        return (path == null)
                ? null : ImageDescriptor.createFromURL(Platform.getBundle(
                        element.getContributor().getName()).getEntry(path));
    }
}
