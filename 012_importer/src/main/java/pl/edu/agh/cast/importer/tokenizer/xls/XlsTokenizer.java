/*
 * Reads legacy binary Excel workbooks with the jxl library for the generic spreadsheet tokenizer.
 * The file is accepted only if it carries an OLE2 compound-document header, checked with POI, and
 * is then opened by jxl with the encoding stored in the config. Each cell is turned into trimmed
 * text, or null when it is blank, with numbers, dates, booleans and errors given fixed formats.
 * The text is passed through TokensCache before it is added to a row numbered from 1.
 */
package pl.edu.agh.cast.importer.tokenizer.xls;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import jxl.BooleanCell;
import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.ErrorCell;
import jxl.LabelCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import pl.edu.agh.cast.importer.cache.TokensCache;
import pl.edu.agh.cast.importer.data.StringRow;
import pl.edu.agh.cast.importer.util.Messages;

@XStreamAlias("XlsTokenizer")
public class XlsTokenizer extends AbstractSpreadsheetTokenizer<Workbook> {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long MILISECONDS_IN_DAY = 24*60*60*1000;

    @Override
    protected boolean checkSpreadsheetType(InputStream dataIs) throws IOException {
        if (POIFSFileSystem.hasPOIFSHeader(dataIs)) {
            return true;
        }
        return false;
    }

    @Override
    protected Workbook getWorkbook(InputStream dataIs) throws IOException {
        try {
            WorkbookSettings wbSettings = new WorkbookSettings();
            Charset encoding = (Charset)getConfig().get("encoding");
            // The encoding is read from the config, not from the init parameter, so it must
            // already be set there.
            wbSettings.setEncoding(encoding.name());
            return Workbook.getWorkbook(dataIs, wbSettings);
        } catch (BiffException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    @Override
    protected void closeWorkbook() {
        workbook.close();
    }

    /**
     * Formula cells use jxl's displayed contents, while plain cells are formatted by type; a null
     * cell gives null.
     */
    private String cell2String(final Cell cell) {
        if (cell == null) {
            return null;
        }

        String result = null;
        CellType type = cell.getType();

        if (type == CellType.NUMBER) {
            NumberCell nc = (NumberCell) cell;
            result = formatDouble(nc.getValue());
        } else if (type == CellType.DATE) {
            DateCell dc = (DateCell) cell;
            result = getDateString(dc);
        } else if (type == CellType.LABEL) {
            LabelCell lc = (LabelCell) cell;
            result = lc.getString();
        } else if (type == CellType.BOOLEAN) {
            BooleanCell bc = (BooleanCell) cell;
            result = formatBoolean(bc.getValue());
        } else if (type == CellType.EMPTY) {
            result = formatEmpty();
        } else if (type == CellType.ERROR) {                
            ErrorCell ec = (ErrorCell)cell; 
            result = formatError(ec.getErrorCode());
        } else if (type == CellType.BOOLEAN_FORMULA) {
            result = cell.getContents();
        } else if (type == CellType.DATE_FORMULA) {
            result = cell.getContents();
        } else if (type == CellType.FORMULA_ERROR) {
            result = cell.getContents();
        } else if (type == CellType.NUMBER_FORMULA) {
            result = cell.getContents();
        } else if (type == CellType.STRING_FORMULA) {
            result = cell.getContents();
        }
        // Blank text gives null, and anything else is trimmed, so "  abc " becomes "abc".
        return StringUtils.isBlank(result) ? null : result.trim();
    }
    
    private String getDateString(DateCell dc) {
        Date date = dc.getDate();
        TimeZone tz = dc.getDateFormat().getTimeZone(); 
        // Time-only cells are formatted as HH:mm:ss.
        if (dc.isTime()) {
            TIME_FORMAT.setTimeZone(tz);
            return TIME_FORMAT.format(date);
        }
        // A value that is an exact multiple of a day since the epoch (midnight UTC) is printed
        // without its time, and anything else gets the full date and time.
        if ((date.getTime() % MILISECONDS_IN_DAY) == 0) {
            DATE_FORMAT.setTimeZone(tz);
            return DATE_FORMAT.format(date);
        }
        DATE_TIME_FORMAT.setTimeZone(tz);
        return DATE_TIME_FORMAT.format(date);
    }

    /**
     * Whole numbers lose their fraction, so 3.0 gives "3" and 2.5 gives "2.5".
     */
    private static String formatDouble(double number) {
        double floored = Math.floor(number);
        if ((number - floored) == 0.0d) {
            return Long.toString((long) number);
        }
        return new Double(number).toString();
    }

    private static String formatBoolean(boolean boolVal) {
        return new Boolean(boolVal).toString();
    }

    private static String formatError(int errorCode) {
        // Produces the localized error label followed by the numeric code, for example "<label>:
        // 7".
        return String.format("%s: %d", Messages.XlsTokenizer_Error, errorCode);
    }

    private static String formatEmpty() {
        // Empty cells map to null, like blank text.
        return null;
    }

    @Override
    protected int getNumberOfSheets(Workbook workbook) {
        return workbook.getNumberOfSheets();
    }

    @Override
    protected String getName(int sheetNumber) {
        return workbook.getSheetNames()[sheetNumber];
    }

    @Override
    protected Iterator<StringRow> getRowIterator(int sheetNumber) {
        final Sheet sheet = workbook.getSheet(sheetNumber);
        final int rowsSize = sheet.getRows();

        // Walks the sheet's rows by index. next does not check hasNext, and each StringRow is
        // numbered index + 1, so the numbering starts at 1.
        return new Iterator<StringRow>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                if (index < rowsSize) {
                    return true;
                }
                return false;
            }

            @Override
            public StringRow next() {

                Cell[] cells = sheet.getRow(index);
                StringRow row = new StringRow(index + 1);
                for (Cell cell : cells) {
                    // Each cell's text, null for blank cells, is passed through TokensCache before
                    // being added.
                    row.add(TokensCache.getToken(cell2String(cell)));
                }
                index++;
                return row;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
