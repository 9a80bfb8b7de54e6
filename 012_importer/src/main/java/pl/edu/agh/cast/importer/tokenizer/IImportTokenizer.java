package pl.edu.agh.cast.importer.tokenizer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.importer.data.IRowContainerInfo;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;

/**
 * Import tokenizer that reads row by row.
 *
 */
public interface IImportTokenizer {

    /**
     * Initializes the tokenizer
     * 
     * @param holder IImporterStreamHolder
     * @throws IOException
     */
    void init(IImporterStreamHolder holder) throws IOException;

    /**
     * Suggests settings for the tokenizer
     * 
     * @param holder IImporterStreamHolder
     * @throws IOException 
     */
    boolean autoConfigure(IImporterStreamHolder holder) throws IOException;

    /**
     * Returns IStringRow object or null if the end of file is reached
     * 
     * @return IStringRow object or null if there are no more lines in the file
     * @throws IOException
     */
    IStringRow nextRow() throws IOException;

    /**
     * Sets configuration
     * 
     * @param config configuration
     */
    void setConfig(Map<String, Object> config);

    /**
     * Returns configuration
     * 
     * @return Map<String, Object> configuration
     */
    Map<String, Object> getConfig();

    /**
     * Returns list of chosen IRowContainerInfo object used during the import
     * 
     * @return List of IRowContainerInfo
     */
    List<IRowContainerInfo> getRowContainerInfoList();

    /**
     * Finishes the tokenizing process
     */
    void finish();

}
