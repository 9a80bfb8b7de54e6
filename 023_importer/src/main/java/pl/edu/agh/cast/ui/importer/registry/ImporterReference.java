package pl.edu.agh.cast.ui.importer.registry;

import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.ui.importer.config.IImporterFactory;

/**
 * Describes one importer contributed through the extension registry. Identity is the name alone,
 * so two references with the same name are equal whatever their factory, icon or group.
 */
public class ImporterReference {

    private IImporterFactory factory;

    private String name;
    private ImageDescriptor icon;
    private String group;
    private boolean isDefault;

    /**
     * @param factory
     *            factory that will be used to create a new importer config
     * @param name
     *            name of the importer displayed to user
     * @param icon
     *            icon of the importer, may be null
     * @param group
     *            group for which icon will be displayed in the perspective ribbon
     * @param isDefault
     *            whether importer should be used by default
     */
    ImporterReference(IImporterFactory factory, String name, ImageDescriptor icon, String group, boolean isDefault) {
        // The name must be non-null because equals and hashCode dereference it. Factory, icon,
        // group and isDefault are stored without checks.
        Objects.requireNonNull(name);

        this.factory = factory;
        this.name = name;
        this.icon = icon;
        this.group = group;
        this.isDefault = isDefault;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the icon
     */
    public ImageDescriptor getIcon() {
        return icon;
    }

    /**
     * @return factory that creates graph importer instances
     */
    public IImporterFactory getGraphFactory() {
        return factory;
    }

    /**
     * @return the isDefault
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * @return the group
     */
    public String getGroup() {
        return group;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ImporterReference) {
            return name.equals(((ImporterReference) obj).name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }
}
