/*
 * Base for tokenizers that holds a configuration map, which XStream serializes, and a buffered
 * reader over the import stream, which it skips. init opens the reader with the configured
 * encoding, the platform charset by default, and refuses a second open until finish closes it. The
 * expected order is therefore init, reading rows, finish, and only then init again. Two tokenizers
 * are equal when they have the same class and equal configuration.
 */
package pl.edu.agh.cast.importer.tokenizer;

import com.google.common.io.Closeables;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pl.edu.agh.cast.importer.data.IRowContainerInfo;
import pl.edu.agh.cast.importer.data.RowContainerInfo;
import pl.edu.agh.cast.importer.data.StringRow;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Abstract base class for the tokenizers
 */
public abstract class AbstractImportTokenizer implements IImportTokenizer {

    private static final String DEFAULT_ROW_CONTAINER_NAME = "default";

    /**
     * Entries are written without a wrapping element; setConfig replaces the map wholesale rather
     * than copying it.
     */
    @XStreamImplicit
    protected Map<String, Object> configMap;

    public static final String ENCODING_PARAM = "encoding";

    @XStreamOmitField
    protected BufferedReader reader;

    @XStreamOmitField
    private boolean isStreamOpened = false;

    protected static final int SAMPLE_DATA_SIZE = 100;

    public AbstractImportTokenizer() {
        configMap = new HashMap<String, Object>();
        configMap.put(ENCODING_PARAM, Charset.defaultCharset());
    }

    @Override
    public void init(IImporterStreamHolder holder) throws IOException {
        // The cast requires the encoding entry to be a Charset, so a String name stored there
        // fails with ClassCastException.
        init(holder, (Charset) getConfig().get(ENCODING_PARAM));
    }

    protected void init(IImporterStreamHolder holder, Charset encoding) throws IOException {
        if (isStreamOpened) {
            throw new IllegalStateException("Stream cannot be opened more than once");
        }
        reader = new BufferedReader(new InputStreamReader(holder.createStream(), encoding));
        isStreamOpened = true;
    }

    @Override
    public void setConfig(Map<String, Object> config) {
        this.configMap = config;
    }

    @Override
    public Map<String, Object> getConfig() {
        return configMap;
    }

    /**
     * Removes empty cells from the end of the row
     * 
     * @param row Row object
     * @return number of removed cells
     */
    public static int removeEmptyCellsFromRowEnd(StringRow row) {
        int i = row.size();
        int count = 0;
        // Walks back from the last cell and stops at the first non-empty one; cells a, empty, null
        // lose two and return 2, and an all-empty row ends with size zero.
        while (--i >= 0 && StringUtil.isNullOrEmpty(row.get(i))) {
            row.remove(i);
            ++count;
        }
        return count;
    }

    @Override
    public List<IRowContainerInfo> getRowContainerInfoList() {
        RowContainerInfo rowInfo = new RowContainerInfo();
        rowInfo.setIndex(0);
        rowInfo.setName(DEFAULT_ROW_CONTAINER_NAME);
        return Collections.<IRowContainerInfo> singletonList(rowInfo);
    }

    @Override
    public void finish() {
        Closeables.closeQuietly(reader);
        // Resetting the flag is what lets the same instance be initialized again.
        isStreamOpened = false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IImportTokenizer) {
            IImportTokenizer that = (IImportTokenizer) obj;
            // Exact class comparison keeps a subclass from equalling its parent even when the
            // configs are identical.
            if (!Objects.equals(this.getClass(), that.getClass())) {
                return false;
            }
            return Objects.equals(this.getConfig(), that.getConfig());
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getClass(), configMap);
    }

}
