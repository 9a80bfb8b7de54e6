/*
 * Three strict date patterns, each with its own SimpleDateFormat, used to parse text by trying
 * each pattern in turn and to format dates with a chosen or default pattern.
 */
package pl.edu.agh.cast.common.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public enum SupportedDateFormat {

    YYYY_MM_DD_DASH("yyyy-MM-dd"),

    YYYY_MM_DD_SLASH("yyyy/MM/dd"),

    YYYY_MM_DD_DOT("yyyy.MM.dd");

    private final SimpleDateFormat sdp;

    private SupportedDateFormat(String format) {
        this.sdp = new SimpleDateFormat(format);
        this.sdp.setLenient(false);
    }

    public static Date parse(final String text) throws ParseException {
        if (text == null) {
            return null;
        }

        ParseException ex = null;

        // Patterns are tried in declaration order and the first success is returned;
        // DateFormat.parse(String) may leave trailing text unread, and when all patterns fail the
        // last exception, from the dot pattern, is thrown.
        for (SupportedDateFormat format : values()) {
            try {
                return format.sdp.parse(text);
            } catch (ParseException e) {
                ex = e;
            }
        }

        throw ex;
    }

    public static String formatDefault(final Date date) {
        return getDefaultFormat().format(date);
    }

    public String format(final Date date) {
        if (date == null) {
            return null;
        }

        return sdp.format(date);
    }

    public String getFormat() {
        return this.sdp.toPattern();
    }

    public static SupportedDateFormat getDefaultFormat() {
        return YYYY_MM_DD_DASH;
    }
}
