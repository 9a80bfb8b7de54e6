package pl.edu.agh.cast.importer.tokenizer;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import pl.edu.agh.cast.common.encoding.EncodingRecognizer;
import pl.edu.agh.cast.importer.data.StringRow;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;

/**
 * Abstract tokenizer class for the text files. It implements reading lines from file, ignoring them or line skipping.
 */
public abstract class AbstractTextFileTokenizer extends AbstractImportTokenizer {

    @XStreamOmitField
    protected List<String> sampleDataList;

    @XStreamOmitField
    protected int lineIndex = 0;

    @Override
    protected void init(IImporterStreamHolder holder, Charset encoding) throws IOException {
        super.init(holder, encoding);
        lineIndex = 0;
        lineIndex += readInitialPart(reader);
    }

    /**
     * Reads sample data from the reader
     * 
     * @param buffReader BufferedReader
     * @param rowsNo number of rows to read
     * @return List of lines
     * @throws IOException
     */
    private List<String> readSampleData(BufferedReader buffReader, int rowsNo) throws IOException {
        List<String> lineList = new ArrayList<String>();
        int counter = 0;
        String line = null;
        while (((line = buffReader.readLine()) != null) && counter < rowsNo) {
            if (!isLineToIgnore(line)) {
                lineList.add(line);
                counter++;
            }
        }
        return lineList;
    }

    @Override
    public StringRow nextRow() throws IOException {
        if (lineIndex == Integer.MAX_VALUE) {
            return null;
        }
        ++lineIndex;
        String line = reader.readLine();
        StringRow row = null;
        while (line != null) {
            if (!isLineToIgnore(line)) {
                row = processLine(line, lineIndex);
                if (row == null) {
                    return null;
                }
                if (row.size() != 0) {
                    return row;
                }
            }
            ++lineIndex;
            line = reader.readLine();
        }
        return null;
    }

    /**
     * Returns next line that doesn't have to be ignored by AbstractTextFileTokenizer. Returns null if end of the file is reached.
     * 
     * @throws IOException
     */
    public String nextLine() throws IOException {
        if (lineIndex == Integer.MAX_VALUE) {
            return null;
        }
        ++lineIndex;
        String line = reader.readLine();
        while (line != null && isLineToIgnore(line)) {
            ++lineIndex;
            line = reader.readLine();
        }
        return line;
    }

    /**
     * Processes initial part of sample data. Returns the number of lines to skip
     * 
     * @param reader BufferedReader
     * @return number of lines to skip, 0 by default
     * @throws IOException
     */
    protected int readInitialPart(BufferedReader reader) throws IOException {
        return 0;
    }

    /**
     * Processes the line and returns the row
     * 
     * @param line line to process
     * @param index row index
     * @return StringRow
     */
    protected abstract StringRow processLine(String line, int index);

    /**
     * Checks whether the line should be ignored
     * 
     * @param line
     * @return true is the line should be ignored
     */
    protected abstract boolean isLineToIgnore(String line);

    @Override
    public boolean autoConfigure(IImporterStreamHolder holder) throws IOException {
        init(holder, EncodingRecognizer.CP1250);
        sampleDataList = readSampleData(reader, SAMPLE_DATA_SIZE);
        Charset encoding = EncodingRecognizer.getEncodingForLines(sampleDataList);
        getConfig().put(ENCODING_PARAM, encoding);
        return true;
    }

}
