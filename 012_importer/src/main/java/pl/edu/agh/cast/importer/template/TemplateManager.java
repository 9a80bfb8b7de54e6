/*
 * Delegates registry operations directly to a TemplateRegistry that shares this manager's XML
 * serializer. Export reads a template from the registry and writes it through the serializer.
 * Import reads a template through the serializer and stores it only if its name is free.
 */
package pl.edu.agh.cast.importer.template;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Objects;

import pl.edu.agh.cast.importer.template.xml.XmlTemplateSerializer;
import pl.edu.agh.cast.importer.util.Messages;

public final class TemplateManager implements ITemplateManager {

    private ITemplateSerializer serializer = new XmlTemplateSerializer();
    /**
     * The registry receives the same serializer instance that export and import use.
     */
    private ITemplateRegistry registry = new TemplateRegistry(serializer);

    @Override
    public void initialize() {
        registry.initialize();
    }

    @Override
    public boolean contains(String name) {
        return registry.contains(name);
    }

    @Override
    public ImportTemplate get(String name) {
        return registry.get(name);
    }

    @Override
    public void put(ImportTemplate template) {
        registry.put(template);
    }

    @Override
    public void remove(String name) {
        registry.remove(name);
    }

    @Override
    public Collection<String> getAll() {
        return registry.getAll();
    }

    @Override
    public void exportTemplate(String templateName, Path filePath) throws IOException {
        // Throws IllegalArgumentException when no template has this name, and NullPointerException
        // for a null path.
        Preconditions.checkArgument(registry.contains(templateName));
        Objects.requireNonNull(filePath);

        serializer.saveTemplate(registry.get(templateName), filePath);
    }

    @Override
    public String importTemplate(Path templatePath) throws IOException {
        Objects.requireNonNull(templatePath);

        // A null from the serializer becomes an IOException. A name already in the registry
        // returns null and leaves the registry unchanged; otherwise the template is stored and its
        // name returned.
        ImportTemplate template = serializer.readTemplate(templatePath);
        if (template != null) {
            // Check whether a template is already in the repository
            if (contains(template.getName())) {
                return null;
            }
            registry.put(template);
            return template.getName();
        } else {
            throw new IOException(Messages.ImportProcess_Error);
        }
    }

    @Override
    public boolean areTemplatesInitialized() {
        return registry.areTemplatesInitialized();
    }

    @Override
    public void loadInitialTemplates() {
        registry.loadInitialTemplates();
    }
}
