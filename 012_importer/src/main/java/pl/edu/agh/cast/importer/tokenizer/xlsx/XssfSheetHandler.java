/*
 * Turns StAX events from one worksheet's XML into string rows, one cell value at a time.
 * startElement records the column, type and number format of each c cell and starts collecting
 * text for v, is and inlineStr elements; characters appends that text. endElement formats the
 * value by its type, places it at its column in the current row, and marks the row complete at the
 * end of its row element. The caller takes the row with getResultRow, which clears both the
 * completion flag and the held row.
 */
package pl.edu.agh.cast.importer.tokenizer.xlsx;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.BuiltinFormats;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

import pl.edu.agh.cast.importer.cache.TokensCache;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.data.StringRow;
import pl.edu.agh.cast.util.StringUtil;

class XssfSheetHandler {
    private static final String S = "s";
    private static final String T = "t";
    private static final String C = "c";
    private static final String R = "r";
    private static final String ROW = "row";
    private static final String V = "v";
    private static final String INLINE_STR = "inlineStr";
    /**
     * Two built-in US date formats are swapped for ISO-style patterns before formatting, so dates
     * come out as year-month-day.
     */
    private static final Map<String, String> DATE_FORMATS = Maps.newHashMap();
    static {
	DATE_FORMATS.put("m/d/yy h:mm", "yyyy-mm-dd hh:mm:ss");
	DATE_FORMATS.put("m/d/yy", "yyyy-mm-dd");
    }
    
    
    private StylesTable stylesTable;
    private ReadOnlySharedStringsTable sharedStringsTable;
    private final DataFormatter formatter;
    private static Logger log = Logger.getLogger(XssfSheetHandler.class);

    /**
     * Records whether we are currently in a value for this row
     */
    private boolean vIsOpen;

    /**
     * Data type of the current cell value.
     */
    private XssfDataType nextDataType = XssfDataType.NUMBER;

    /**
     * Format index.
     */
    private short formatIndex;

    /**
     * Format string.
     */
    private String formatString;

    /**
     * Column index of the current cell.
     */
    private int thisColumn = -1;
    
    /**
     * XSLX sheet cell data container.
     */
    private StringBuilder value = new StringBuilder();
    
    /**
     * Row object to store result row.
     */
    private StringRow resultRow;
    
    /**
     * Set at the end of a row element and cleared by getResultRow; the caller polls it after each
     * event.
     */
    private boolean rowCompleted;
    
    public XssfSheetHandler(StylesTable styles,
	    ReadOnlySharedStringsTable strings, DataFormatter formatter) {
	this.stylesTable = styles;
	this.sharedStringsTable = strings;
	this.formatter = formatter;
    }

    public void startElement(String name, XMLStreamReader streamReader) {
	if (C.equals(name)) {
	    Map<String, String> attributes = getAttributes(streamReader);

	    // The r attribute is a reference such as "AB12"; the letters before the first digit give
	    // the column, so "AB" becomes 27.
	    String r = attributes.get(R);
	    int firstDigit = -1;
	    for (int c = 0; c < r.length(); ++c) {
		if (Character.isDigit(r.charAt(c))) {
		    firstDigit = c;
		    break;
		}
	    }
	    thisColumn = nameToColumn(r.substring(0, firstDigit));

	    // Set up defaults.
	    this.nextDataType = XssfDataType.NUMBER;
	    // Each cell starts as an unstyled number; -1 and null mean no format, so the raw text is
	    // kept unless a style sets one.
	    this.formatIndex = -1;
	    this.formatString = null;
	    String cellType = attributes.get(T);
	    String cellStyleStr = attributes.get(S);

	    if ("b".equals(cellType))
		nextDataType = XssfDataType.BOOL;
	    else if ("e".equals(cellType))
		nextDataType = XssfDataType.ERROR;
	    else if (INLINE_STR.equals(cellType))
		nextDataType = XssfDataType.INLINESTR;
	    else if (S.equals(cellType))
		nextDataType = XssfDataType.SSTINDEX;
	    else if ("str".equals(cellType))
		nextDataType = XssfDataType.FORMULA;
	    else if (cellStyleStr != null) {
		// Number, but almost certainly with a special style or format
		int styleIndex = Integer.parseInt(cellStyleStr);
		// The s attribute indexes the styles table; the style's data format string decides how the
		// number is shown, or the built-in format for its index when that string is absent.
		XSSFCellStyle style = stylesTable.getStyleAt((styleIndex));
		this.formatIndex = style.getDataFormat();
		this.formatString = style.getDataFormatString();
		if (this.formatString == null)
		    this.formatString = BuiltinFormats.getBuiltinFormat(this.formatIndex);
		formatString = DATE_FORMATS.containsKey(formatString) ? DATE_FORMATS.get(formatString) : formatString;
	    }
	} else if(ROW.equals(name))
	    resultRow = new StringRow(Integer.valueOf(getAttribute(streamReader, R)));
	    else if (INLINE_STR.equals(name) || "is".equals(name) || V.equals(name)) {
	    vIsOpen = true;
	    // Only text inside v, is or inlineStr is collected, starting from empty for each value.
	    value.setLength(0);
	}
	
    }

    public void endElement(String name) {
	String formatted = null;
	if (V.equals(name) || "is".equals(name)) {
	    // Text gathered between the value tags is turned into the cell's display string according
	    // to the type chosen in startElement.
	    switch (nextDataType) {
	    case BOOL:
		// A boolean value of "0" gives false; any other first character gives true.
		formatted = value.charAt(0) == '0' ?
			Boolean.FALSE.toString() : Boolean.TRUE.toString();
		break;

	    case ERROR:
		formatted = value.toString();
		break;

	    case FORMULA:
		// A formula could result in a string value.
		formatted = value.toString();
		break;

	    case INLINESTR:
		XSSFRichTextString rtsi = new XSSFRichTextString(value.toString());
		formatted = rtsi.toString();
		break;

	    case SSTINDEX:
		String sstIndex = value.toString();
		try {
		    // The value is an index into the shared strings table; a non-numeric index is logged
		    // and leaves the result null, so no cell is added.
		    int idx = Integer.parseInt(sstIndex);
		    XSSFRichTextString rtss = new XSSFRichTextString(sharedStringsTable.getEntryAt(idx));
		    formatted = rtss.toString();
		} catch (NumberFormatException ex) {
		    log.error("Failed to parse SST index '" + sstIndex + "': " + ex.toString());
		}
		break;

	    case NUMBER:
		String number = value.toString();
		// With a format, the text is parsed as a double and rendered by DataFormatter; for
		// example, a date serial styled "m/d/yy" is rendered with the mapped "yyyy-mm-dd" pattern.
		if (this.formatString != null)
		    formatted = formatter.
		    	    formatRawCellContents(Double.parseDouble(number), this.formatIndex, this.formatString);
		else
		    formatted = number;
		break;

	    default:
		formatted = value.toString();
		break;
	    }

	    addCellValue(formatted);
	} else if(ROW.equals(name))
	    rowCompleted = true;
    }

    public void characters(String data) {
	if (vIsOpen)
	    value.append(data);
    }
    
    /**
     * Hands over the current row and resets state so the next row element starts fresh; the caller
     * owns the returned row.
     */
    public IStringRow getResultRow() {
	StringRow result = resultRow;
	rowCompleted = false;
	resultRow = null;
	return result;
    }
    
    public boolean isRowCompleted() {
	return rowCompleted;
    }

    /**
     * Empty or null values add nothing, so their column stays absent until a later cell pads it.
     */
    private void addCellValue(String formattedValue) {
	if(StringUtil.isNullOrEmpty(formattedValue))
	    return;
	
	// Pads with nulls so the value lands at its zero-based column; for column 2 in an empty row,
	// two nulls go in first. The trimmed text is then passed through TokensCache.
	while(resultRow.size() < thisColumn)
	    resultRow.add(null);

	resultRow.add(TokensCache.getToken(formattedValue.trim()));
    }
    
    /**
     * Returns the value of the first attribute with the given local name, or null when none
     * matches.
     */
    private static String getAttribute(XMLStreamReader element, String name) {
	int attrCount = element.getAttributeCount();
	for(int i = 0; i < attrCount; ++i)
	    if(element.getAttributeLocalName(i).equals(name))
		return element.getAttributeValue(i);
	return null;
    }

    private static Map<String, String> getAttributes(XMLStreamReader element) {
	Map<String, String> attributes = Maps.newHashMap();
	int attrCount = element.getAttributeCount();
	for(int i = 0; i < attrCount; ++i)
	    attributes.put(element.getAttributeLocalName(i), element.getAttributeValue(i));
	return attributes;
    }
    
    /**
     * Converts an Excel column name like "C" to a zero-based index.
     * 
     * @param name column name
     * @return Index corresponding to the specified name
     */
    private static int nameToColumn(String name) {
	int column = -1;
	int lastColumn = SpreadsheetVersion.EXCEL2007.getLastColumnIndex();
	for (int i = 0; i < name.length(); ++i) {
	    int c = name.charAt(i);
	    // Letters act as base-26 digits, with A counting as 0 in the first position; "AA" gives 0
	    // and then (0+1)*26+0 = 26. Names past the last Excel 2007 column throw.
	    column = (column + 1) * 26 + c - 'A';
	    if (column > lastColumn)
		throw new IllegalArgumentException("Column reference out of range: " + name);
	}
	
	return column;
    }
}
