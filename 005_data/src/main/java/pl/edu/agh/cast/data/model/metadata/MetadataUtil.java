package pl.edu.agh.cast.data.model.metadata;

import java.text.Collator;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

import pl.edu.agh.cast.data.model.ModelException;
import pl.edu.agh.cast.data.model.Type;

public class MetadataUtil {
    private static Logger log = Logger.getLogger(MetadataUtil.class);

    /**
     * Id of extension in plugin.xml file.
     */
    private static final String METADATA_EXTENSION_ID = "pl.edu.agh.cast.data.model.metadata";

    /**
     * Metadata map, do NOT use directly, but use {@link #getMetadata()}
     */
    private static Map<Type, ModelMetadata> metadata;

    /**
     * Comparator for types that compares types using metadata name of type. It uses a collator
     * to compare the names.
     */
    public static final Comparator<Type> TYPE_COMPARATOR = new Comparator<Type>() {

        // Types without metadata fall back to toString(). Names are ordered with the
        // default-locale Collator, and each call looks up metadata for both arguments.
        @Override
        public int compare(Type o1, Type o2) {
            ModelMetadata m1 = MetadataUtil.getMetadata(o1);
            ModelMetadata m2 = MetadataUtil.getMetadata(o2);

            String s1 = m1 != null ? m1.getName() : o1.toString();
            String s2 = m2 != null ? m2.getName() : o2.toString();
            return Collator.getInstance().compare(s1, s2);
        }
    };

    /**
     * Returns metadata object for provided type or null if metadata was not found.
     * @param targetType
     * @return metadata object for provided type or null if metadata was not found.
     */
    public static ModelMetadata getMetadata(Type targetType) {
        // Returns null when no metadata is registered for the type.
        return getMetadata().get(targetType);
    }

    /**
     * Returns a collection with all types for which metadata is defined.
     * @return a collection with all types for which metadata is defined.
     */
    public static Collection<Type> getModelTypes() {
        // Returns the key set of the cached map itself, not a copy.
        return getMetadata().keySet();
    }

    /**
     * Returns model metadata from registered configuration elements.
     * @return model metadata from registered configuration elements.
     */
    private static Map<Type, ModelMetadata> getMetadata() {
        // The map is built once on first use from the extension registry. Contributions registered
        // after that are not picked up.
        if (metadata == null) {
            metadata = new HashMap<Type, ModelMetadata>();

            Platform.isRunning();
            for (IConfigurationElement confElement : Platform.getExtensionRegistry().getConfigurationElementsFor(
                    METADATA_EXTENSION_ID)) {
                String id = confElement.getAttribute("id");
                String name = confElement.getAttribute("name");
                String description = confElement.getAttribute("description");
                String iconPath = confElement.getAttribute("icon");
                String version = confElement.getAttribute("version");

                String extendingPluginId = null;
                // The contributor name is stored only when an icon is given, so the bundle id is
                // null for entries without an icon.
                if (iconPath != null) {
                    extendingPluginId = confElement.getDeclaringExtension().getContributor().getName();
                }
                try {
                    // Entries whose id is not a known Type are logged and skipped. A later entry
                    // with the same type replaces an earlier one.
                    Type type = Type.fromString(id);
                    metadata.put(type, new ModelMetadata(type, name, description,
                            extendingPluginId, iconPath, version));
                } catch (ModelException e) {
                    log.error(String.format("Type %s for registered metadata does not exist in application.", id),
                            e);
                }
            }
        }
        return metadata;
    }
}
