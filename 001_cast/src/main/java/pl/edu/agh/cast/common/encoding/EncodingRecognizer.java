/*
 * Public entry point that guesses which of three charsets a text uses, through CharsetStatistics
 * on one string or on counts summed over many lines.
 */
package pl.edu.agh.cast.common.encoding;

import java.nio.charset.Charset;
import java.util.Collection;

public final class EncodingRecognizer {

    private EncodingRecognizer() {
    }

    public static final Charset CP1250 = Charset.forName("CP1250");
    public static final Charset ISO88592 = Charset.forName("ISO-8859-2");
    public static final Charset UTF8 = Charset.forName("UTF-8");

    public static Charset getEncoding(final String text) {
        CharsetStatistics textStatistics = CharsetStatistics.fromLine(text);

        return textStatistics.getBestEncoding();
    }

    public static Charset getEncodingForLines(final Collection<String> rows) {
        CharsetStatistics textStatistics = CharsetStatistics.empty();

        for (String dataRow : rows) {
            // Null rows are skipped; an empty collection leaves all counts at zero, which yields
            // CP1250.
            if (dataRow == null) continue;

            CharsetStatistics lineStatistics = CharsetStatistics.fromLine(dataRow);
            textStatistics.add(lineStatistics);
        }

        return textStatistics.getBestEncoding();
    }
}
