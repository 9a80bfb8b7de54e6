/*
 * Store of import templates keyed by name, with lookup, insertion, removal, listing of names and
 * explicit initialization and loading of initial templates.
 */
package pl.edu.agh.cast.importer.template;

import java.util.Collection;

public interface ITemplateRegistry {

    void initialize();

    boolean contains(String name);

    ImportTemplate get(String name);

    void put(ImportTemplate template);

    void remove(String name);

    boolean areTemplatesInitialized();

    void loadInitialTemplates();

    /**
     * Returns all template names
     */
    Collection<String> getAll();

}
