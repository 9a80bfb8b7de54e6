package pl.edu.agh.cast.common.format;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public enum SupportedTimeFormat {

    HH_MM_SS_COLON("HH:mm:ss"),

    HH_MM_COLON("HH:mm"),

    /**
     * hh with a is the 12-hour clock with an AM/PM marker; HH is 24-hour.
     */
    HH_MM_SS_A_COLON("hh:mm:ss a"),

    HH_MM_A_COLON("hh:mm a");

    /** The formats of the constants, in declaration order. */
    private static final List<DateFormat> FORMATS = new ArrayList<DateFormat>();

    static {
        for (SupportedTimeFormat format : values()) {
            FORMATS.add(format.sdp);
        }
    }

    private final SimpleDateFormat sdp;

    private SupportedTimeFormat(String format) {
        this.sdp = new SimpleDateFormat(format);
        this.sdp.setLenient(false);
    }

    /**
     * The result carries only time fields, with the date fields left at SimpleDateFormat defaults.
     */
    public static Date parse(final String text) throws ParseException {
        if (text == null) {
            return null;
        }

        return parseWhole(FORMATS, text);
    }

    /**
     * The first format that reads the whole text wins. parse may stop before the end of the text,
     * so HH:mm would otherwise read "10:15:30" as 10:15, and HH:mm:ss would drop a PM marker.
     * formats must not be empty.
     */
    static Date parseWhole(Iterable<? extends DateFormat> formats, String text) throws ParseException {
        ParseException ex = null;
        for (DateFormat format : formats) {
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(text, pos);
            if (date != null && pos.getIndex() == text.length()) {
                return date;
            }
            ex = new ParseException("Unparseable date: \"" + text + "\"",
                    Math.max(pos.getErrorIndex(), pos.getIndex()));
        }

        throw ex;
    }

    public static String formatDefault(final Date time) {
        return getDefaultFormat().format(time);
    }

    /**
     * Returns null for a null time rather than throwing.
     */
    public String format(final Date time) {
        if (time == null) {
            return null;
        }

        return sdp.format(time);
    }

    public String getFormat() {
        return this.sdp.toPattern();
    }

    public static SupportedTimeFormat getDefaultFormat() {
        return HH_MM_SS_COLON;
    }

}
