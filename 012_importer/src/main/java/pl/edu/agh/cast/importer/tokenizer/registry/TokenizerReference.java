/*
 * Holds one registered tokenizer: its class, display name, optional description and icon, as built
 * by TokenizerRegistry from extension configuration; there are no setters.
 */
package pl.edu.agh.cast.importer.tokenizer.registry;

import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;

import pl.edu.agh.cast.importer.tokenizer.IImportTokenizer;

public final class TokenizerReference {

    private ImageDescriptor icon;
    private Class<IImportTokenizer> clazz;
    private String name;
    private String description;

    /**
     * The class, name and icon must be non-null, otherwise a NullPointerException is thrown; the
     * description may be null.
     */
    TokenizerReference(Class<IImportTokenizer> clazz, String name, String description, ImageDescriptor icon) {
        Objects.requireNonNull(clazz);
        Objects.requireNonNull(name);
        Objects.requireNonNull(icon);

        this.clazz = clazz;
        this.name = name;
        this.description = description;
        this.icon = icon;
    }

    public Class<IImportTokenizer> getClazz() {
        return clazz;
    }
    public ImageDescriptor getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
