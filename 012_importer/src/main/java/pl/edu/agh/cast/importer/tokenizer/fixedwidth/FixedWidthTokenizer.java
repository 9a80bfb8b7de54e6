/*
 * Splits fixed-width text lines into cells by guessing column boundaries from sample lines.
 * autoConfigure scans the sample lines loaded by the base class for character positions where more
 * than 80 percent of the lines that are not short hold a space. The first position of each run of
 * such positions becomes a cut point, and the cut points are stored in the config map as a
 * space-separated string. processLine then splits every line at those points, rebuilding the list
 * from the config string when the in-memory field is null, so either autoConfigure or a saved
 * config must have supplied the "cut-points" entry first.
 */
package pl.edu.agh.cast.importer.tokenizer.fixedwidth;

import com.google.common.base.Joiner;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.edu.agh.cast.importer.data.StringRow;
import pl.edu.agh.cast.importer.tokenizer.AbstractImportTokenizer;
import pl.edu.agh.cast.importer.tokenizer.AbstractTextFileTokenizer;
import pl.edu.agh.cast.importer.tokenizer.TextFilesHelper;
import pl.edu.agh.cast.importer.util.IImporterStreamHolder;

@XStreamAlias("FixedWidthTokenizer")
public class FixedWidthTokenizer extends AbstractTextFileTokenizer {
    /**
     * A percentage threshold: a position is a column gap only when strictly more than 80 percent
     * of the counted lines have a space at it.
     */
    private static final int SPACES_MIN_COUNT_FOR_COLUMN = 80;
    public static final String CUT_POINTS_PARAM = "cut-points";

    @XStreamOmitField
    private List<Integer> suggestedCutPoints;

    /**
     * Lines shorter than 80 percent of the integer average length are left out so they don't
     * dilute the counts; for lengths 10, 20 and 30 the average is 20, so only the lines of length
     * 20 and 30 (at least 16) are counted.
     */
    private List<Integer> getLineCutPoints(List<String> lines) {
        if (lines.size() == 0) {
            return Collections.emptyList();
        }
        List<Integer> cutPoints = new ArrayList<Integer>();
        int maxLineLength = 0;
        int averageLineLength = 0;
        for (String line : lines) {
            maxLineLength = Math.max(maxLineLength, line.length());
            averageLineLength += line.length();
        }
        averageLineLength = averageLineLength / lines.size();
        List<String> notShortLines = new ArrayList<String>();
        for (String line : lines) {
            if (line.length() >= averageLineLength * 0.8) {
                notShortLines.add(line);
            }
        }

        int[] spacesCount = countWhiteSpacesInColumn(notShortLines, maxLineLength);

        // Starting at -2 keeps a gap at position 0 from being taken as the continuation of an
        // earlier run.
        int previusIndex = -2;
        for (int i = 0; i < spacesCount.length; i++) {
            if (isColumn(spacesCount[i], notShortLines.size())) {
                // Only the first position of a run of gap positions is kept, so gaps at 5, 6 and 7
                // yield the single cut point 5.
                if (i == previusIndex + 1) {
                    previusIndex = i;
                    continue;
                }
                cutPoints.add(i);
                previusIndex = i;
            }
        }

        return cutPoints;
    }

    private static boolean isColumn(int spacesCount, int linesCount) {
        // Integer percentage: 4 spaces in 5 lines gives 80, which is not above the threshold,
        // while 5 of 5 gives 100. The caller never passes zero lines, because at least the longest
        // line meets the length filter.
        if ((spacesCount * 100) / linesCount > SPACES_MIN_COUNT_FOR_COLUMN) {
            return true;
        }
        return false;
    }

    /**
     * The array covers the longest line, and positions past the end of a shorter line get no count
     * from that line.
     */
    int[] countWhiteSpacesInColumn(List<String> lines, int maxLineLength) {
        int[] spacesCount = new int[maxLineLength];
        for (String line : lines) {
            for (int index = 0; index < line.length(); index++) {
                if (line.charAt(index) == ' ') {
                    spacesCount[index]++;
                }
            }
        }
        return spacesCount;
    }

    @Override
    public boolean autoConfigure(IImporterStreamHolder importerStreamHolder) throws IOException {
        boolean result = super.autoConfigure(importerStreamHolder);
        if (result) {
            suggestedCutPoints = getLineCutPoints(sampleDataList);
            configMap.put(CUT_POINTS_PARAM, pointListToString(suggestedCutPoints));
            result = configMap.get(CUT_POINTS_PARAM) != null;
        }

        return result;
    }

    @Override
    protected StringRow processLine(String line, int rowNumber) {
        // The field is omitted from XStream serialization, so after deserialization it is null and
        // is parsed once from the config; later lines reuse it.
        if (suggestedCutPoints == null) {
            suggestedCutPoints = pointListFromString((String) configMap.get(CUT_POINTS_PARAM));
        }
        StringRow result = TextFilesHelper.readRowAsStringRow(line, suggestedCutPoints, rowNumber);
        AbstractImportTokenizer.removeEmptyCellsFromRowEnd(result);
        return result;
    }

    @Override
    protected boolean isLineToIgnore(String line) {
        // Lines of only whitespace produce no row.
        if (line.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * For example, [0, 12, 25] becomes "0 12 25".
     */
    private static String pointListToString(List<Integer> indices) {
        return Joiner.on(" ").join(indices.toArray());
    }

    /**
     * The value must not be null, so a missing config entry ends in a NullPointerException; a part
     * that is not a number throws NumberFormatException.
     */
    private static List<Integer> pointListFromString(String value) {
        String[] parts = value.split(" ");
        List<Integer> cutPoints = new ArrayList<Integer>();
        for (String part : parts) {
            // an empty cut point list is stored as an empty string
            if (part.isEmpty()) {
                continue;
            }
            cutPoints.add(Integer.parseInt(part));
        }

        return cutPoints;
    }

    /**
     * Null until autoConfigure or the first processLine call has filled it.
     */
    public List<Integer> getSuggestedCutPoints() {
        return suggestedCutPoints;
    }
}
