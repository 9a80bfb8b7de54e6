package pl.edu.agh.cast.importer.template;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Converts ImportTemplates to and from files or byte arrays. The byte array forms declare no
 * IOException.
 */
public interface ITemplateSerializer {

    ImportTemplate readTemplate(byte[] templateByteArr);

    /**
     * Reads a template from a file
     */
    ImportTemplate readTemplate(Path templatePath) throws IOException;

    /**
     * Saves a template to a file
     * 
     * @param importTemplate - the template to save
     * @param filePath - the path to the file
     * @throws IOException if file cannot be created
     */
    void saveTemplate(ImportTemplate importTemplate, Path filePath) throws IOException;

    byte[] saveTemplate(ImportTemplate importTemplate);
}
