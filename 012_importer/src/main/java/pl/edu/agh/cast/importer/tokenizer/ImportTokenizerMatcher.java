/*
 * Picks a tokenizer for a file. Spreadsheets are recognised by their header bytes, and a first
 * line starting with ORDER_ID selects the shared ack instance. Any other file is tried with the
 * tokenizer for its extension and then with the remaining text tokenizers, each scored by the
 * share of filled cells in its first rows. A winning text tokenizer is swapped for a fresh
 * instance of its class. Whatever is returned has been auto-configured and finished, so the caller
 * must call init before reading, and any exception yields null.
 */
package pl.edu.agh.cast.importer.tokenizer;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.Closeables;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.POIXMLDocument;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.tokenizer.ack.AckTokenizer;
import pl.edu.agh.cast.importer.tokenizer.csv.CsvTokenizer;
import pl.edu.agh.cast.importer.tokenizer.fixedwidth.FixedWidthTokenizer;
import pl.edu.agh.cast.importer.tokenizer.xls.XlsTokenizer;
import pl.edu.agh.cast.importer.tokenizer.xlsx.XlsxTokenizer;
import pl.edu.agh.cast.importer.util.ImporterStreamHolder;
import pl.edu.agh.cast.util.FileUtil;

/**
 * This class matches the best tokenizer for a given file.
 *
 */
public final class ImportTokenizerMatcher {

    /**
     * Keyed by lower-case extension; the instances are shared by all calls, so each trial changes
     * their configuration.
     */
    public static final Map<String, IImportTokenizer> TOKENIZERS = Maps.newHashMap();

    private static final String ACK = "ack";
    private static final String TXT = "txt";
    private static final String CSV = "csv";
    private static final String XLS = "xls";
    private static final String XLSX = "xlsx";

    private static final Integer LINES_TO_READ = 15;

    private static Logger log = Logger.getLogger(ImportTokenizerMatcher.class);

    static {
        TOKENIZERS.put(ACK, new AckTokenizer());
        TOKENIZERS.put(TXT, new FixedWidthTokenizer());
        TOKENIZERS.put(CSV, new CsvTokenizer());
        TOKENIZERS.put(XLS, new XlsTokenizer());
        TOKENIZERS.put(XLSX, new XlsxTokenizer());
    }

    private ImportTokenizerMatcher() {
    }

    /**
     * Matches tokenizer for the given file
     * 
     * @param filePath Import file path
     * @return suggested tokenizer
     */
    public static IImportTokenizer match(String filePath) {
        IImportTokenizer tokenizer = null;
        // One holder serves every trial; each init obtains a new stream from it through
        // createStream.
        ImporterStreamHolder streamHolder = new ImporterStreamHolder(filePath);
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(filePath));

            // Both header checks read the leading bytes of the same buffered stream, OOXML first
            // and then the older OLE2 format.
            if (POIXMLDocument.hasOOXMLHeader(in)) { // XLSX
                tokenizer = new XlsxTokenizer();
            } else if (POIFSFileSystem.hasPOIFSHeader(in)) {
                tokenizer = new XlsTokenizer();
            } else {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
                String line = br.readLine();
                Closeables.closeQuietly(br);
                if (line != null && line.startsWith("ORDER_ID")) { // ACK files start with an ORDER_ID header
                    tokenizer = TOKENIZERS.get(ACK);
                } else {
                    // For example, Data.CSV gives csv, and a null extension becomes an empty
                    // string, which matches no entry.
                    String extension = Strings.nullToEmpty(FileUtil.getFileExtension(filePath)).toLowerCase();
                    List<String> toCheck = Lists.newArrayList(ACK, TXT, CSV);
                    tokenizer = TOKENIZERS.get(extension);
                    // The extension's own tokenizer is dropped from the fallbacks so it is not
                    // tried twice; an unknown extension removes nothing.
                    toCheck.remove(extension);
                    // Each trial is auto-configured, then finished to close that stream, then
                    // initialized again to score rows, because init refuses a stream that is still
                    // open.
                    boolean configured = tokenizer != null ? tokenizer.autoConfigure(streamHolder) : false;
                    if (tokenizer != null) {
                        tokenizer.finish();
                    }
                    if (configured) {
                        tokenizer.init(streamHolder);
                        // When fewer than half the cells in the first rows are filled, the
                        // extension guess is discarded and the fallbacks are tried.
                        if (calculateFilledColumnsRatio(tokenizer) < 0.5) {
                            tokenizer.finish();
                            tokenizer = null;
                        }
                    } else {
                        tokenizer = null;
                    }
                    if (tokenizer == null) {
                        double bestFilledColumnsRatio = 0;
                        for (String type : toCheck) {
                            IImportTokenizer tok = TOKENIZERS.get(type);
                            configured = tok.autoConfigure(streamHolder);
                            tok.finish();
                            if (configured) {
                                tok.init(streamHolder);
                                double ratio = calculateFilledColumnsRatio(tok);
                                // The strict comparison keeps the earlier tokenizer on a tie.
                                tokenizer = ratio > bestFilledColumnsRatio ? tok : tokenizer;
                                bestFilledColumnsRatio = ratio > bestFilledColumnsRatio ? ratio : bestFilledColumnsRatio;
                                tok.finish();
                            }
                            // Checked on every pass, so a tokenizer survives only once the best
                            // ratio reaches 0.5; ratios 0.4 then 0.7 give null after the first
                            // type and the second tokenizer after the second.
                            if (bestFilledColumnsRatio < 0.5) {
                                tokenizer = null;
                            }
                        }
                    }
                    // newInstance needs an accessible no-argument constructor; if it fails, the
                    // catch below returns null.
                    if (tokenizer != null) {
                        tokenizer.finish();
                        // return a fresh instance instead of the shared one from TOKENIZERS
                        tokenizer = tokenizer.getClass().newInstance();
                    }
                }
            }

            // Auto-configured once more so the returned instance holds the detected settings in
            // its own config, then finished so that init can be called later.
            if (tokenizer != null) {
                tokenizer.autoConfigure(streamHolder);
                tokenizer.finish();
            }
            Closeables.closeQuietly(in);
        } catch (Exception e) {
            // Any failure, from I/O to instantiation, is logged and reported as no match.
            log.error("Exception while matching tokenizer", e);
            Closeables.closeQuietly(in);
            tokenizer = null;
        }
        return tokenizer;
    }

    /*
     * Auxiliary method that calculates ratio of non-null columns to all columns in the first lines
     */
    private static double calculateFilledColumnsRatio(IImportTokenizer tokenizer) throws IOException {
        int columns = 0;
        int notNullColumns = 0;
        int columnsInFile = 0;
        for (int i = 0; i < LINES_TO_READ; ++i) {
            IStringRow row = tokenizer.nextRow();
            if (row == null) {
                break;
            }
            columns += row.size();
            columnsInFile = columnsInFile < row.size() ? row.size() : columnsInFile;
            for (String s : row.asList()) {
                if (s != null) {
                    ++notNullColumns;
                }
            }
        }

        // Rows that never exceed one cell score 0; otherwise, say, rows of 3 and 3 cells with 4
        // non-null give 4 / 6 ≈ 0.67.
        if (columnsInFile > 1) {
            return ((double) 1 * notNullColumns) / columns;
        } else {
            return 0;
        }
    }
}
