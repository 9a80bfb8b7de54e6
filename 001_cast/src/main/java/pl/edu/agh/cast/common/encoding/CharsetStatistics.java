/*
 * Counts how many non-ASCII characters of a text fall in each of three fixed code tables, then
 * picks CP1250, ISO-8859-2 or UTF-8 from those counts. fromLine scans one string into a new
 * instance, add sums instances, and getBestEncoding turns the totals into a Charset.
 */
package pl.edu.agh.cast.common.encoding;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

final class CharsetStatistics {
    private static Logger log = Logger.getLogger(CharsetStatistics.class);

    private static final Integer[] CP_CODES_TABLE = {261, 281, 243, 347, 322, 380, 378, 263, 324, 260, 280, 211, 346, 321, 379, 377, 262, 323};

    private static final Integer[] ISO_CODES_TABLE = {177, 281, 243, 182, 322, 380, 317, 263, 324, 711, 280, 211, 166, 321, 379, 172, 262, 323};

    private static final Integer[] UTF_CODES_TABLE = {196, 8230, 196, 8482, 258, 322, 313, 8250, 313, 8218, 313, 317, 313, 351, 196, 8225, 313, 8222, 196, 8222, 196, 65533, 258, 8220, 313, 353, 313, 65533, 313, 187, 313, 261, 196, 8224, 313};

    /**
     * A code may sit in both sets, so one character can raise both the CP count and the ISO count.
     */
    private static final Set<Integer> CP_CODES = new HashSet<Integer>(Arrays.asList(CP_CODES_TABLE));
    private static final Set<Integer> ISO_CODES = new HashSet<Integer>(Arrays.asList(ISO_CODES_TABLE));
    /**
     * Kept as a list because isUtfChar reads it as ordered pairs: entries 0 and 1, then 2 and 3,
     * and so on.
     */
    private static final List<Integer> UTF_CODES = new ArrayList<Integer>(Arrays.asList(UTF_CODES_TABLE));

    private int cpCount = 0;
    private int isoCount = 0;
    private int utfCount = 0;

    private CharsetStatistics() {
        super();
    }


    public static CharsetStatistics empty() {
        return new CharsetStatistics();
    }

    public static CharsetStatistics fromLine(final String line) {
        CharsetStatistics charsetStatistics = new CharsetStatistics();

        // Starts at -1, which no table holds, so the first non-ASCII character never completes a
        // pair.
        int previus = -1;

        for (char c : line.toCharArray()) {
            int code = (int) c;
            if (code >= 128) {
                if (CP_CODES.contains(code)) {
                    charsetStatistics.increaseCPCount();
                }
                if (ISO_CODES.contains(code)) {
                    charsetStatistics.increaseISOCount();
                }
                if (isUtfChar(previus, code)) {
                    charsetStatistics.increaseUTFCount();
                }

                // Only non-ASCII codes update previus, so ASCII characters between two of them do
                // not break a pair.
                previus = code;
            }
        }

        return charsetStatistics;
    }

    /**
     * Checks whether the pair of consecutive non-ASCII codes matches a UTF-8 sequence misread as a single-byte charset.
     */
    private static boolean isUtfChar(final int firstCode, final int secondCode) {
        for (int j = 1; j < UTF_CODES.size(); j += 2) {
            if (UTF_CODES.get(j) == secondCode && UTF_CODES.get(j - 1) == firstCode) return true;
        }

        return false;
    }

    /**
     * Adds the other instance's counts into this one and returns this instance so calls can be
     * chained; the other instance is left as it was.
     */
    public CharsetStatistics add(final CharsetStatistics other) {
        cpCount += other.getCPCount();
        isoCount += other.getISOCount();
        utfCount += other.getUTFCount();

        return this;
    }

    private void increaseCPCount() {
        this.cpCount++;
    }

    private void increaseISOCount() {
        this.isoCount++;
    }

    private void increaseUTFCount() {
        this.utfCount++;
    }

    private int getCPCount() {
        return cpCount;
    }

    private int getISOCount() {
        return isoCount;
    }

    private int getUTFCount() {
        return utfCount;
    }

    public Charset getBestEncoding() {
        log.debug("Chars count: cp - " + cpCount + "; iso - " + isoCount + "; utf - " + utfCount + ";");

        // Ties favour CP1250: all counts at zero give CP1250, cp = 2 with iso = 2 gives CP1250,
        // and iso = 3, utf = 3, cp = 1 gives ISO-8859-2.
        if (isoCount > cpCount && isoCount >= utfCount) return EncodingRecognizer.ISO88592;
        if (utfCount > cpCount && utfCount > isoCount) return EncodingRecognizer.UTF8;

        return EncodingRecognizer.CP1250;
    }
}
