/*
 * Turns a log entry into one line of text for export, optionally wrapped in HTML with the severity
 * tagged by a CSS class.
 */
package pl.edu.agh.cast.ui.importer.progress;

import java.util.HashMap;
import java.util.Map;

import pl.edu.agh.cast.common.StringConstants;
import pl.edu.agh.cast.common.format.SupportedDateAndTimeFormat;
import pl.edu.agh.cast.importer.log.LogEntry;
import pl.edu.agh.cast.ui.importer.util.Messages;

public class ImportLogUtil {

    /**
     * ImportLogCollector's style block and the span written below both read this map, so class
     * names and styles stay matched.
     */
    public static final Map<LogEntry.Severity, String> SEVERITY_STYLE_NAME = new HashMap<LogEntry.Severity, String>();

    static {
        SEVERITY_STYLE_NAME.put(LogEntry.Severity.INFO, "info");
        SEVERITY_STYLE_NAME.put(LogEntry.Severity.WARN, "warn");
        SEVERITY_STYLE_NAME.put(LogEntry.Severity.ERROR, "error");
        SEVERITY_STYLE_NAME.put(LogEntry.Severity.FATAL, "fatal");
    }

    /**
     * Format log entry into plain-text string (non-HTML version).
     * 
     * @param entry
     *            {@link LogEntry} to format
     * @return formatted log
     */
    public static String formatLogEntry(final LogEntry entry) {
        return formatLogEntry(entry, false);
    }

    /**
     * Plain output example: the formatted date, two spaces, WARN, a tab, then the row text from
     * the message pattern plus ": " when the entry has a row, then the message and a line break.
     * HTML adds a paragraph around the line and a span around WARN.
     */
    public static String formatLogEntry(final LogEntry entry, final boolean isHtml) {
        StringBuilder sb = new StringBuilder();
        if (isHtml) {
            sb.append("<p>");
        }
        sb.append(SupportedDateAndTimeFormat.formatDefault(entry.getDate()));
        sb.append("  ");
        if (isHtml) {
            sb.append("<span class=\"" + SEVERITY_STYLE_NAME.get(entry.getSeverity()) + "\">");
        }
        sb.append(entry.getSeverity().toString());
        if (isHtml) {
            sb.append("</span>");
        }
        sb.append("\t");
        // Entries without a row skip the row prefix, so the message follows the tab directly.
        if (entry.getRow() != null) {
            sb.append(String.format(Messages.ImportLogComposite_RowLog, entry.getRow().getNumber()));
            sb.append(":");
            sb.append(" ");
        }
        sb.append(entry.getMessage());
        if (isHtml) {
            sb.append("</p>");
        }
        sb.append(StringConstants.NEW_LINE);
        return sb.toString();
    }

}
