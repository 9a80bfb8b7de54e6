/*
 * Reads rows from one worksheet of an XLSX workbook as string rows, pulling the sheet XML through
 * a StAX reader so the sheet is never loaded whole. init checks the OOXML header, opens the
 * package, lists each distinct sheet with its position and name, then opens the sheet chosen by
 * the "selected-sheet" config entry. nextRow feeds each XML event to an XssfSheetHandler and
 * returns once the handler reports a completed row with at least one cell. init must run before
 * nextRow or getRowContainerInfoList, and finish must run before init can open a package again.
 */
package pl.edu.agh.cast.importer.tokenizer.xlsx;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.io.Closeables;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;
import org.apache.poi.POIXMLDocument;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.xml.sax.SAXException;

import pl.edu.agh.cast.common.encoding.EncodingRecognizer;
import pl.edu.agh.cast.importer.data.IRowContainerInfo;
import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.data.RowContainerInfo;
import pl.edu.agh.cast.importer.tokenizer.AbstractImportTokenizer;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;

/**
 * Simple excel reader to parse data sheets
 * 
 * Use POI library to read Excel sheets.
 * This tokenizer use API allowing stream read of XML sheet data.
 * 
 */

@XStreamAlias(value="XlsxTokenizer")
public class XlsxTokenizer extends AbstractImportTokenizer {
    private static Logger log = Logger.getLogger(XlsxTokenizer.class);

    /**
     * Excluded from XStream serialization; these fields hold open package and parser state that
     * init builds and finish releases.
     */
    @XStreamOmitField
    private OPCPackage xlsxPackage;
    @XStreamOmitField
    private XSSFReader xssfReader;
    @XStreamOmitField
    private XMLStreamReader xmlReader;
    @XStreamOmitField
    private List<IRowContainerInfo> sheets;
    @XStreamOmitField
    private XssfSheetHandler xmlHandler;
    @XStreamOmitField
    private InputStream sheetStream;
    
    @Override
    @SuppressWarnings("resource")
    public void init(IImporterStreamHolder holder) throws IOException {
	// A non-null package means init already ran without finish, so a second open is refused.
	if(xlsxPackage != null)
	    throw new IllegalStateException("XSLX package be opened more than once");
	long beginTime = System.currentTimeMillis();
	
	// Copies the sheet index from the holder into the config, where getSheetInputStream reads it;
	// with no entry the first sheet, index 0, is used.
	getConfig().put("selected-sheet", resolveSheetIndex(holder));

	try {
	    // The header check consumes a stream of its own, so the package is opened afterwards from
	    // a fresh stream made by the holder.
	    InputStream testStream = new BufferedInputStream(holder.createStream());
	    try {
		if (! POIXMLDocument.hasOOXMLHeader(testStream))
		    throw new IOException("Not XLSX file");
	    } finally {
		Closeables.closeQuietly(testStream);
	    }
	    xlsxPackage = OPCPackage.open(holder.createStream());	    
	    xssfReader = new XSSFReader(xlsxPackage);
	    // The styles and shared strings tables are handed to the handler, which resolves
	    // shared-string indexes and number formats through them for every cell of the sheet.
	    xmlHandler = new XssfSheetHandler(xssfReader.getStylesTable(), new ReadOnlySharedStringsTable(xlsxPackage), new DataFormatter());
	    
	    readSheetInfo();
	    
	    // The sheet list is built first; the selected sheet's stream is then opened by a second
	    // pass over the workbook's sheets.
	    sheetStream = getSheetInputStream();
	    XMLInputFactory factory = XMLInputFactory.newInstance();
	    // sheet data needs neither DTDs nor external entities
	    factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
	    factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
	    xmlReader = factory.createXMLStreamReader(sheetStream);
	} catch (OpenXML4JException | SAXException | XMLStreamException e) {
	    // Package, SAX and StAX failures are wrapped so that callers only have to handle
	    // IOException.
	    throw new IOException(e);
	}
	log.info(String.format("XLSX initializaiton time %d [ms]", (System.currentTimeMillis() - beginTime)));
    }

    @Override
    protected void init(IImporterStreamHolder holder, Charset encoding)
	    throws IOException {
	init(holder);
    }
    
    /**
     * Always reports success; the encoding entry is only recorded in the config, and init does not
     * read it.
     */
    @Override
    public boolean autoConfigure(IImporterStreamHolder holder)
	    throws IOException {
	getConfig().put("encoding", EncodingRecognizer.CP1250);
	getConfig().put("selected-sheet", resolveSheetIndex(holder));
	init(holder);
	return true;
    }
    
    /**
     * Closes the reader, the sheet stream and the package in that order without throwing, and
     * clears the package field so init can run again.
     */
    @Override
    public void finish() {
	closeReader(xmlReader);
	Closeables.closeQuietly(sheetStream);
	Closeables.closeQuietly(xlsxPackage);
	sheetStream = null;
	xssfReader = null;
	xlsxPackage = null;
	xmlHandler = null;
    }
    
    @Override
    public List<IRowContainerInfo> getRowContainerInfoList() {
        return sheets;
    }

    /**
     * Returns the next row that has at least one non-empty cell, skipping empty rows, or null once
     * the sheet XML is exhausted.
     */
    @Override
    public IStringRow nextRow() throws IOException {
	IStringRow result = null;
	try {
	    while(xmlReader.hasNext()) {
		xmlReader.next();
		if(xmlReader.isStartElement())
		    xmlHandler.startElement(xmlReader.getLocalName(), xmlReader);
		else
		    if(xmlReader.isEndElement())
			xmlHandler.endElement(xmlReader.getLocalName());
		else
		    if(xmlReader.isCharacters())
			xmlHandler.characters(xmlReader.getText());
		// A completed row is taken from the handler, which resets its completion flag; an empty
		// row keeps the loop reading.
		if(xmlHandler.isRowCompleted()) {
		    result = xmlHandler.getResultRow();
		    if(result.size() != 0)
			break;
		}	
	    }
	} catch(XMLStreamException e) {
		throw new IOException(e);
	}
	// If the stream ends right after an empty row, that row is still held here and must become
	// null to signal the end.
	if(result != null && result.size() == 0)
	    result = null;
	
	return result;
    }

    /**
     * Builds the sheet list in workbook order with consecutive indexes starting at 0; each part
     * stream is opened by the iterator only to advance it, so it is closed at once.
     */
    private void readSheetInfo() throws InvalidFormatException, IOException {
	XSSFReader.SheetIterator iter = (XSSFReader.SheetIterator)xssfReader.getSheetsData();
	sheets = Lists.newLinkedList();
	Set<PackagePartName> seen = Sets.newHashSet();
	int index = 0;
	while(iter.hasNext()) {
	    Closeables.closeQuietly(iter.next());
	    // The iterator may yield a sheet more than once; each sheet part is listed once.
	    if(!seen.add(iter.getSheetPart().getPartName()))
		continue;
	    RowContainerInfo sheet = new RowContainerInfo();
	    sheet.setIndex(index++);
	    sheet.setName(iter.getSheetName());
	    sheets.add(sheet);
	}
    }
    
    private int resolveSheetIndex(IImporterStreamHolder holder) {
	Integer newSheetIndex = (Integer) holder.getData("selected-sheet");
	return newSheetIndex == null ? 0 : newSheetIndex.intValue();
    }
    
    private int getSheetIndex() {
	Integer index = (Integer)getConfig().get("selected-sheet");
	return index == null ? 0 : index.intValue();
    }
    
    /**
     * Advances until getSheetIndex()+1 distinct sheets are reached, so index 2 yields the third
     * sheet. With fewer sheets the last one reached is returned, and with none the result is null.
     */
    private InputStream getSheetInputStream() throws InvalidFormatException, IOException {
	InputStream io = null;
	XSSFReader.SheetIterator iter = (XSSFReader.SheetIterator)xssfReader.getSheetsData();
	Set<PackagePartName> seen = Sets.newHashSet();
	// Streams of sheets that are passed over are closed before the next one is taken; a repeated
	// part does not grow the set, so it does not count toward the index.
	while(iter.hasNext() && seen.size() <= getSheetIndex()) {
	    Closeables.closeQuietly(io);
	    io = iter.next();
	    seen.add(iter.getSheetPart().getPartName());
	}
	return io;
    }
    
    /**
     * A close failure is logged as a warning rather than thrown, so finish still goes on to close
     * the remaining resources.
     */
    private static void closeReader(XMLStreamReader eventReader) {
	try {
	    if(eventReader != null)
		eventReader.close();
	} catch(XMLStreamException e) {
	    log.warn(e);
	}
    }
}
