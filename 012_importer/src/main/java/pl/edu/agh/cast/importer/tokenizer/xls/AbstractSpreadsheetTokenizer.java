/*
 * Reads rows from spreadsheet workbooks of type W, leaving subclasses to open, count, name and
 * close workbooks and to iterate the rows of one sheet. init checks the file type on a separate
 * stream, opens the workbook and picks the sheet from the stream holder's "selected-sheet" data,
 * defaulting to 0. autoConfigure opens the file as CP1250, reads up to 100 sample rows, guesses
 * the encoding from their cell texts and stores it in the config, records the sheet list and
 * closes the workbook. It then stores the selected sheet in the config. nextRow yields only the
 * non-empty rows of the selected sheet.
 */
package pl.edu.agh.cast.importer.tokenizer.xls;

import com.google.common.io.Closeables;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import pl.edu.agh.cast.common.encoding.EncodingRecognizer;
import pl.edu.agh.cast.importer.data.IRowContainerInfo;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.data.RowContainerInfo;
import pl.edu.agh.cast.importer.data.StringRow;
import pl.edu.agh.cast.importer.tokenizer.AbstractImportTokenizer;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;

public abstract class AbstractSpreadsheetTokenizer<W> extends AbstractImportTokenizer {
    /**
     * These formats are shared by all instances; subclasses set the time zone just before each
     * format call.
     */
    protected static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    protected static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    public static final String SELECTED_SHEET_PARAM = "selected-sheet";

    @XStreamOmitField
    private List<IRowContainerInfo> rowContainerInfoList;
    @XStreamOmitField
    private Iterator<StringRow> rowIterator;
    /**
     * The sheet whose rows nextRow has yet to start; it is set to null once that sheet's iterator
     * exists, so only one sheet is read.
     */
    @XStreamOmitField
    private Integer sheetIndex = null;
    @XStreamOmitField
    protected W workbook;
    @XStreamOmitField
    private List<IStringRow> sampleDataList;
    
    protected abstract W getWorkbook(InputStream dataIs) throws IOException;

    protected abstract int getNumberOfSheets(W workbook);

    protected abstract Iterator<StringRow> getRowIterator(int sheetNumber);

    @Override
    public void init(IImporterStreamHolder importerStreamHolder) throws IOException {
        // The encoding comes from the config, so it must be set beforehand, for example by
        // autoConfigure.
        this.init(importerStreamHolder, (Charset)getConfig().get("encoding"));
    }

    @Override
    protected void init(IImporterStreamHolder importerStreamHolder, Charset encoding) throws IOException {
        super.init(importerStreamHolder, encoding);

        InputStream dataIs = importerStreamHolder.createStream();
        try {
            // A second stream is opened so the type check can consume bytes without moving dataIs
            // off the start of the file.
            InputStream dataIsForCheck = new BufferedInputStream(importerStreamHolder.createStream());
            try {
                if (!checkSpreadsheetType(dataIsForCheck)) {
                    throw new IOException("Not XLS file");
                }
            } finally {
                Closeables.closeQuietly(dataIsForCheck);
            }
            workbook = getWorkbook(dataIs);
        } catch (Exception e) {
            // Every failure, including a file of the wrong type, surfaces as an IOException, and
            // both streams are closed in the finally blocks.
            throw new IOException(e.getMessage(), e);
        } finally {
            Closeables.closeQuietly(dataIs);
        }
        this.sheetIndex = resolveSheetIndex(importerStreamHolder);
        // force recreate
        this.rowContainerInfoList = null;
        this.rowIterator = null;
    }
    
    private int resolveSheetIndex(IImporterStreamHolder importerStreamHolder) {
        Integer newSheetIndex = (Integer)importerStreamHolder.getData(SELECTED_SHEET_PARAM);
        return newSheetIndex != null ? newSheetIndex : 0;
    }

    @Override
    public boolean autoConfigure(IImporterStreamHolder importerStreamHolder) throws IOException {
        this.sheetIndex = resolveSheetIndex(importerStreamHolder);
        // CP1250 is only provisional; the actual encoding is guessed from the sample rows just
        // below.
        init(importerStreamHolder, EncodingRecognizer.CP1250);
        try {
            // Reading the samples consumes the row iterator and clears sheetIndex, which is why
            // both are reset after the finally block.
            sampleDataList = readSampleData(100);
            List<String> sampleDataTextLines = stringRowsToTextLines(sampleDataList);
            Charset encoding = EncodingRecognizer.getEncodingForLines(sampleDataTextLines);
            getConfig().put("encoding", encoding);
            // force recreation
            findSheets();
        } finally {
            try {
                closeWorkbook();
            } finally {
                // reader is closed even when closeWorkbook throws.
                reader.close();
            }
        }
        // Cleared so that the next read starts the sheet again from its first row.
        rowIterator = null;

        // set to selected in dialog
        this.sheetIndex = resolveSheetIndex(importerStreamHolder);
        setSelectedSheet(this.sheetIndex);
        return true;
    }
    
    /**
     * Every cell becomes its own text line, so one row gives as many lines as it has cells.
     */
    private List<String> stringRowsToTextLines(Collection<IStringRow> rows) {
        List<String> lines = new ArrayList<String>(rows.size());
        for (IStringRow row : rows) {
            lines.addAll(row.asList());
        }
        return lines;
    }

    private void setSelectedSheet(int newSheetIndex) {
        getConfig().put(SELECTED_SHEET_PARAM, newSheetIndex);
    }
    
    private void findSheets() {
        this.rowContainerInfoList = new ArrayList<IRowContainerInfo>();
        for (int i = 0; i < getNumberOfSheets(workbook); i++) {
            RowContainerInfo containerInfo = new RowContainerInfo();
            containerInfo.setIndex(i);
            containerInfo.setName(getName(i));
            rowContainerInfoList.add(containerInfo);
        }
    }

    private List<IStringRow> readSampleData(int rowsNo) throws IOException {
        List<IStringRow> lineList = new ArrayList<IStringRow>();
        IStringRow line = null;
        int counter = 0;
        // nextRow is called before the counter is checked, so a sheet with more than rowsNo rows
        // has one extra row read and dropped: 101 rows are read and 100 kept for rowsNo 100.
        while (((line = nextRow()) != null) && counter < rowsNo) {
            lineList.add(line);
            counter++;
        }
        return lineList;
    }

    @Override
    public IStringRow nextRow() throws IOException {
        StringRow row = null;
        while (row == null || row.size() == 0) {
            if (rowIterator == null || !rowIterator.hasNext()) {
                // An exhausted iterator, or no iterator and no pending sheet, means there is
                // nothing left to read.
                if (rowIterator != null || sheetIndex == null) {
                    return null;
                }
                rowIterator = this.getRowIterator(sheetIndex);
                sheetIndex = null;
            }
            row = rowIterator.next();
            if (row != null) {
                AbstractImportTokenizer.removeEmptyCellsFromRowEnd(row);
            }
        }
        return row;
    }

    protected abstract void closeWorkbook();
    protected abstract boolean checkSpreadsheetType(InputStream dataIs) throws IOException;

    @Override
    public List<IRowContainerInfo> getRowContainerInfoList() {
        // Null until init has opened a workbook; the sheet list is built on first use.
        if (workbook == null) {
            return null;
        }
        if (rowContainerInfoList == null) {
            findSheets();
        }
        return rowContainerInfoList;
    }

    protected abstract String getName(int sheetNumber);
}
