package pl.edu.agh.cast.importer.template;

import java.io.IOException;
import java.nio.file.Path;

/**
 * A template registry that can also write templates to files and read them from files.
 */
public interface ITemplateManager extends ITemplateRegistry {

    /**
     * Exports an ImportTemplate from the registry to a file.
     * 
     * @param templateName - the name of the template to be exported
     * @param filePath - path to the template file where the template contents will be exported
     */
    void exportTemplate(String templateName, Path filePath) throws IOException;

    /**
     * Imports an ImportTemplate from a file
     * 
     * @param templatePath - the path to the file
     * @return the name of the imported template
     */
    String importTemplate(Path templatePath) throws IOException;

    /**
     * True if the templates for this project have been retrieved and initialized
     */
    @Override
    boolean areTemplatesInitialized();

    /**
     * Loads templates, used by the project. Forces the template registry initialization.
     */
    @Override
    void loadInitialTemplates();

}
