/*
 * Discovers importers contributed to the pl.edu.agh.cast.importer extension point once, when the
 * singleton is first requested, and keeps them as ImporterReference objects in a set sorted by
 * display name. The constructor builds the comparator and then fills the cache, so later lookups
 * never touch the extension registry again. getImporters exposes the sorted set read-only, and
 * getImporter finds the entry whose factory reports a given converter class.
 */
package pl.edu.agh.cast.ui.importer.registry;

import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;
import java.util.TreeSet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.importer.converter.IImportConverter;
import pl.edu.agh.cast.ui.importer.config.IImporterFactory;

public final class ImporterRegistry {

    private static final String IMPORTER_EXTENSION_ID = "pl.edu.agh.cast.importer"; //$NON-NLS-1$

    /**
     * Sorted by the locale collator on names; the set decides duplicates by this comparison, not
     * by ImporterReference.equals.
     */
    private final TreeSet<ImporterReference> cache;

    private ImporterRegistry() {
        cache = new TreeSet<>(new Comparator<ImporterReference>() {

            @Override
            public int compare(ImporterReference o1, ImporterReference o2) {
                return Collator.getInstance().compare(o1.getName(), o2.getName());
            }

        });

        // Runs during construction, so any extension that fails to load or repeats a name aborts
        // creation of the singleton.
        initializeCache();
    }

    /**
     * INSTANCE is created on the first getInstance call, and JVM class initialization makes that
     * happen once; an exception from initializeCache surfaces there as an
     * ExceptionInInitializerError.
     */
    private static final class SingletonHolder {
        private static final ImporterRegistry INSTANCE = new ImporterRegistry();
    }

    public static ImporterRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * @return an unmodifiable collection of importer references in order of importer name
     */
    public Collection<ImporterReference> getImporters() {
        return Collections.unmodifiableCollection(cache);
    }

    /**
     * @param converterClass
     *            converter class
     * @return importer reference associated with converter class
     */
    public ImporterReference getImporter(Class<? extends IImportConverter> converterClass) {
        Objects.requireNonNull(converterClass);

        // Linear scan matching by class identity, so a subclass of a registered converter class is
        // not found.
        for (ImporterReference importer : cache) {
            if (importer.getGraphFactory().getConverterClass() == converterClass) {
                return importer;
            }
        }

        throw new IllegalArgumentException(String.format("Cannot find importer for converter class: %s", //$NON-NLS-1$
                converterClass));
    }

    private void initializeCache() {
        IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
                IMPORTER_EXTENSION_ID);

        for (IConfigurationElement element : elements) {
            ImporterReference importer;
            try {
                importer = new ImporterReference((IImporterFactory) element.createExecutableExtension("factory"), //$NON-NLS-1$
                        element.getAttribute("name"), getIcon(element), element.getAttribute("group"), //$NON-NLS-1$ //$NON-NLS-2$
                        Boolean.parseBoolean(element.getAttribute("default"))); //$NON-NLS-1$
            } catch (InvalidRegistryObjectException | CoreException e) {
                // A factory that cannot be instantiated stops the whole registry build instead of
                // skipping that importer.
                throw new RuntimeException(e);
            }

            // add returns false when a name comparing equal under the collator is already cached.
            if (!cache.add(importer)) {
                throw new RuntimeException(String.format("Cannot register two importers with the same name ('%s')", //$NON-NLS-1$
                        importer.getName()));
            }
        }
    }

    private static ImageDescriptor getIcon(IConfigurationElement element) {
        String path = element.getAttribute("icon"); //$NON-NLS-1$
        // A missing icon attribute yields a null icon; otherwise the path is resolved as an entry
        // of the bundle that contributed the extension.
        return path == null
                ? null
                : ImageDescriptor.createFromURL(Platform.getBundle(element.getContributor().getName())
                        .getEntry(path));
    }
}
