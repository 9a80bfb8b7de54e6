/*
 * Reads fixed-width text reports where the table sits below a dashed line and the column heading
 * is the line just above it. readInitialPart finds the first dashed line, keeps the line before it
 * as the heading, samples up to 100 following lines and rewinds the reader. getCutIndexes turns
 * the heading and the sample into ascending character positions where each row is cut into cells.
 * init resets the per-stream flags, nextRow emits the heading once before the data, and
 * isLineToIgnore drops the next dashed line and everything after it.
 */
package pl.edu.agh.cast.importer.tokenizer.ack;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.edu.agh.cast.importer.data.StringRow;
import pl.edu.agh.cast.importer.tokenizer.AbstractImportTokenizer;
import pl.edu.agh.cast.importer.tokenizer.AbstractTextFileTokenizer;
import pl.edu.agh.cast.importer.tokenizer.TextFilesHelper;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;

/**
 * Klasa tokenizuje stringi w formacie raportów tekstowych, w których dane
 * tabeli są oddzielone liniami z myślników.
 */
@XStreamAlias("AckTokenizer")
public class AckTokenizer extends AbstractTextFileTokenizer {

    /**
     * Six dashes mark both the start and the end of the table, so one prefix test serves both.
     */
    private static final String PREFIX_LINE = "------";
    private static final String PREFIX_LINE_BEFORE_DATA = PREFIX_LINE;
    private static final String PREFIX_LINE_AFTER_DATA = PREFIX_LINE;
    /**
     * 100 sample lines of at most 4096 chars give a mark limit of 409600 characters.
     */
    private static final int SAMPLE_DATA_LINES_NUMBER = 100;
    private static final int MAX_CHARS_PER_DATA_LINE = 4 * 1024;
    private static final int INITIAL_LINES_SEEK_LIMIT = 500;
    /**
     * Per-stream state left out of XStream serialization; cutIndexes must stay ascending for
     * TextFilesHelper.readRowAsStringRow.
     */
    @XStreamOmitField
    private List<Integer> cutIndexes;
    @XStreamOmitField
    private boolean endData = false;
    @XStreamOmitField
    private String headerLine;
    @XStreamOmitField
    private List<String> firstDataLines;
    /**
     * Starts as null, so init must run before nextRow unboxes it.
     */
    @XStreamOmitField
    private Boolean headerImported;

    private boolean isLastLineBeforeData(String line) {
        return line.startsWith(PREFIX_LINE_BEFORE_DATA);
    }

    private boolean isFirstLineAfterData(String line) {
        return line.startsWith(PREFIX_LINE_AFTER_DATA);
    }

    @Override
    public boolean autoConfigure(IImporterStreamHolder holder) throws IOException {
        // Cuts are recomputed from the heading and sample last stored by readInitialPart,
        // replacing any earlier list.
        boolean result = super.autoConfigure(holder);
        if (result) {
            cutIndexes = getCutIndexes(headerLine, firstDataLines);
        }
        return result;
    }

    @Override
    public StringRow nextRow() throws IOException {
        // The heading is returned once per init as the first row, numbered one before lineIndex.
        if (!headerImported) {
            headerImported = true;
            return processLine(headerLine, lineIndex - 1);
        }
        return super.nextRow();
    }

    @Override
    public void init(IImporterStreamHolder holder) throws IOException {
        super.init(holder);
        endData = false;
        headerImported = false;
    }

    @Override
    protected boolean isLineToIgnore(String line) {
        // Latches: the first dashed line seen here and every later line are skipped until init
        // clears the flag.
        if (!endData && isFirstLineAfterData(line)) {
            endData = true;
        }
        return endData;
    }

    @Override
    protected int readInitialPart(BufferedReader reader) throws IOException {
        // currentLine is the 1-based number of actualLine; if the first line is dashed, the
        // heading stays empty and yields no cuts.
        String prevLine = "";
        String actualLine = reader.readLine();
        int currentLine = 1;
        while (actualLine != null && !isLastLineBeforeData(actualLine) && currentLine < INITIAL_LINES_SEEK_LIMIT) {
            prevLine = actualLine;
            actualLine = reader.readLine();
            currentLine++;
        }
        if (actualLine == null || currentLine == INITIAL_LINES_SEEK_LIMIT) {
            cutIndexes = Lists.newArrayList();
            return Integer.MAX_VALUE;
        }
        headerLine = prevLine;

        // The sample is read past the dashed line and the reader rewound to just after it, so the
        // data rows are still read later.
        firstDataLines = readFirstDataLinesAndRevertReaderPosition(reader);
        if (cutIndexes == null) {
            cutIndexes = getCutIndexes(headerLine, firstDataLines);
        }
        return currentLine;
    }

    private List<String> readFirstDataLinesAndRevertReaderPosition(BufferedReader reader) throws IOException {
        if (!reader.markSupported()) {
            throw new IllegalArgumentException("BufferedReader does not support mark operation");
        }
        int readAheadLimit = SAMPLE_DATA_LINES_NUMBER * MAX_CHARS_PER_DATA_LINE;
        // If the sample runs past the mark limit, BufferedReader.reset throws an IOException.
        reader.mark(readAheadLimit);
        List<String> result = new ArrayList<String>(SAMPLE_DATA_LINES_NUMBER);
        for (int i = 0; i < SAMPLE_DATA_LINES_NUMBER; i++) {
            String line = reader.readLine();
            // Sampling stops at end of input or at a line starting with seven dashes.
            if (line == null || line.startsWith("-------")) {
                break;
            }
            result.add(line);
        }
        // we need to revert position of reader after taking first data lines
        reader.reset();
        return result;
    }

    /**
     * Metoda dla podanych linii, nagłówkowej i z danymi zwraca listę indeksów, za które powinien zostać
     * ucięty string linii, aby potencjalnie oddzielić poszczególne kolumny.
     * 
     * Algorytm działa następująco.
     * <ol>
     * <li>Przechodzi w linii nagłówkowej przez znaki i jeżeli parę znaków oddziela od siebie co najmniej
     * dwa znaki spacji to w ich miejscu tnie linię. Wycinki linii oddzielone dwoma lub więcej znakami
     * spacji uznaje za osobne pola.</li>
     * <li>Miejsca, gdzie pola nagłówka oddziela jedna spacja, uznaje za cięcia, jeżeli w przykładowych
     * liniach danych kolumna tej spacji zawiera wyłącznie spacje, a kolumna poprzedzająca zawiera dane.</li>
     * <li>Zapamiętuje indeksy znaków miejsc, gdzie ucięcie ma się odbyć.</li>
     * </ol>
     */
    public static List<Integer> getCutIndexes(String headerLine, List<String> sampleDataLines) {
        if (headerLine == null) {
            return Collections.emptyList();
        }
        // Example: heading "Name  Age Town" gives a sure cut at 4 and a candidate at 9; sample
        // "Bob   421 Oslo" has '1' in column 8 and a space in 9, so 9 is kept and the row splits
        // into "Bob", "421" and "Oslo".
        final List<Integer> cutIndexes = new LinkedList<Integer>();
        List<Integer> possibleCutIndexes = new LinkedList<Integer>();
        for (int index = 0; index < headerLine.length(); index++) {
            if (isSeparatedByTwoSpaces(headerLine, index)) {
                cutIndexes.add(index);
            } else if (isSeparatedByOneSpace(headerLine, index)) {
                possibleCutIndexes.add(index);
            }
        }

        cutIndexes.addAll(separateCutIndexes(possibleCutIndexes, sampleDataLines));

        // Candidates are appended after the sure cuts, so sorting restores the ascending order
        // that the substring bounds need.
        Collections.sort(cutIndexes);
        return cutIndexes;
    }

    private static List<Integer> separateCutIndexes(List<Integer> possibleCutIndexes, List<String> sampleDataLines) {
        final List<Integer> result = new LinkedList<Integer>();
        for (int index : possibleCutIndexes) {
            boolean someDataInPrevColumn = false;
            boolean noDataInColumn = true;
            for (String line : sampleDataLines) {
                if (index - 1 < line.length() && line.charAt(index - 1) != ' ') {
                    someDataInPrevColumn = true;
                }
                // A sample line too short to reach the column counts as data there and vetoes the
                // cut; with no sample lines no candidate survives.
                if (index < line.length() && line.charAt(index) == ' ') {
                    continue;
                }
                noDataInColumn = false;
            }
            if (someDataInPrevColumn && noDataInColumn) {
                result.add(index);
            }
        }
        return result;
    }

    static boolean isSeparatedByTwoSpaces(String headerLine, int index) {
        if (index < 1 || index >= headerLine.length() - 1) {
            return false;
        } else {
            if (headerLine.charAt(index - 1) != ' ' && headerLine.charAt(index) == ' ' && headerLine.charAt(index + 1) == ' ') {
                return true;
            }
            return false;
        }
    }

    private static boolean isSeparatedByOneSpace(String headerLine, int index) {
        // Unlike the two-space test, the last position is allowed, so a trailing single space
        // after the heading's last word becomes a candidate.
        if (index < 1 || index > headerLine.length() - 1) {
            return false;
        } else {
            if (headerLine.charAt(index - 1) != ' ' && headerLine.charAt(index) == ' ') {
                return true;
            }
            return false;
        }
    }

    @Override
    protected StringRow processLine(String line, int rowNumber) {
        StringRow result = TextFilesHelper.readRowAsStringRow(line, cutIndexes, rowNumber);
        AbstractImportTokenizer.removeEmptyCellsFromRowEnd(result);
        return result;
    }
}
