/*
 * Builds every combination of the date formats and the time formats as strict date-and-time
 * patterns and parses text against them, with one fixed pattern used for formatting.
 */
package pl.edu.agh.cast.common.format;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SupportedDateAndTimeFormat {

    public static final List<DateFormat> SUPPORTED_FORMATS;

    /**
     * Initialised before the static block, as an instance separate from the list; it joins the
     * default date and time patterns into "yyyy-MM-dd HH:mm:ss".
     */
    public static final SimpleDateFormat DEFAULT_FORMAT = mergeDateAndTimeFormats(SupportedDateFormat.getDefaultFormat(), SupportedTimeFormat.getDefaultFormat());

    static {
        final List<DateFormat> formats = new ArrayList<>();

        // Date-major order: all four time patterns for "yyyy-MM-dd" come first, so the list holds
        // 3 × 4 = 12 formats, and in parse the first one to read the whole text wins.
        for (SupportedDateFormat dateFormat : SupportedDateFormat.values()) {
            for (SupportedTimeFormat timeFormat : SupportedTimeFormat.values()) {
                formats.add(mergeDateAndTimeFormats(dateFormat, timeFormat));
            }
        }

        SUPPORTED_FORMATS = Collections.unmodifiableList(formats);
    }

    public static Date parse(final String text) throws ParseException {
        if (text == null) {
            return null;
        }

        // Both enums have constants, so the list is never empty.
        return SupportedTimeFormat.parseWhole(SUPPORTED_FORMATS, text);
    }

    public static String getPattern(DateFormat format) {
        return ((SimpleDateFormat) format).toPattern();
    }

    private static SimpleDateFormat mergeDateAndTimeFormats(final SupportedDateFormat dateFormat, final SupportedTimeFormat timeFormat) {
        final SimpleDateFormat format = new SimpleDateFormat(String.format("%s %s", dateFormat.getFormat(), timeFormat.getFormat()));
        format.setLenient(false);
        return format;
    }

    public static String formatDefault(final Date date) {
        return DEFAULT_FORMAT.format(date);
    }
}
