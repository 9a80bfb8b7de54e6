/*
 * Holds the descriptive attributes registered for one model type, all fixed at construction. The
 * constructor is package-private, so only code in this package, such as MetadataUtil, creates
 * instances.
 */
package pl.edu.agh.cast.data.model.metadata;

import pl.edu.agh.cast.data.model.Type;

public class ModelMetadata {

    private final Type type;

    private final String name;

    private final String description;

    private final String version;

    private final String bundleId;

    private final String imagePath;


    /**
     * The order of the parameters differs from the order of the fields, with version last, so
     * callers must pass bundleId and imagePath before it. MetadataUtil passes a null bundleId when
     * no icon is registered.
     */
    ModelMetadata(Type type, String name, String description, String bundleId, String imagePath, String version) {
        this.type = type;
        this.name = name;
        this.description = description;
        this.bundleId = bundleId;
        this.imagePath = imagePath;
        this.version = version;
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getImagePath() {
        return imagePath;
    }
}
