/*
 * Records import log entries announced through property-change events and writes them on request
 * to a text or HTML file the user picks. Entries are kept in arrival order. exportLog opens a save
 * dialog and fixes the file extension, then writes an optional header, one formatted line per
 * entry and an optional footer in a single pass. HTML colors come from the severity map the
 * on-screen log uses, so the file matches the view.
 */
package pl.edu.agh.cast.ui.importer.progress;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.common.HexColor;
import pl.edu.agh.cast.common.StringConstants;
import pl.edu.agh.cast.importer.log.LogEntry;
import pl.edu.agh.cast.ui.common.dialog.TransientFileDialogAdapter;
import pl.edu.agh.cast.ui.util.ColorUtil;

public class  ImportLogCollector implements PropertyChangeListener {

    /**
     * Nothing here removes entries, so each export contains every entry received so far.
     */
    private final LinkedList<LogEntry> logCache = new LinkedList<LogEntry>();

    private final String html = "*.html";

    private final String txt = "*.txt";

    private static Logger log = Logger.getLogger(ImportLogCollector.class);

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        // Only events named NEW_LOG_ENTRY are kept; their new value must be a LogEntry or the cast
        // throws.
        if (event.getPropertyName().equals("NEW_LOG_ENTRY")) {
            logCache.add((LogEntry) event.getNewValue());
        }
    }

    /**
     * Open dialog to choose a filename to save to, then write to it. File extension
     * is appended indicating what type of file has been chosen
     */
    public void exportLog(final Shell parent, final String defaultFileName) {
        TransientFileDialogAdapter chooseFileToSave = new TransientFileDialogAdapter(parent, SWT.SAVE);
        final String[] extensions = new String[] { txt, html };
        chooseFileToSave.setFilterExtensions(extensions);
        chooseFileToSave.setOverwrite(true);
        chooseFileToSave.setFileName(defaultFileName);
        String path = chooseFileToSave.open();
        // A null path means the dialog was cancelled, so nothing is written.
        if (path == null) {
            return;
        }
        final int filterIndex = chooseFileToSave.getFilterIndex();
        // substring(2) drops the leading "*." of the filter, so "*.html" becomes "html". A chosen
        // name "report" with the HTML filter becomes "report.html", while "Report.HTML" is kept as
        // is because the check is on the lower-cased path.
        String extension = extensions[filterIndex].substring(2);
        if (!path.toLowerCase().endsWith(extension)) {
            path += '.' + extension;
        }
        // The filter index, not the typed extension, decides the format: index 0 is text and index
        // 1 is HTML.
        if (filterIndex == 0) {
            exportToTxt(path);
        } else if (filterIndex == 1) {
            exportToHtml(path);
        }
    }

    private void exportToTxt(final String path) {
        writeToFile(path, false);
    }

    private void exportToHtml(final String path) {
        writeToFile(path, true);
    }

    private void writeToFile(final String file, final boolean isHtml) {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.defaultCharset()));
            if (isHtml) {
                StringBuilder sb = new StringBuilder();
                sb.append("<html>" + StringConstants.NEW_LINE);
                sb.append("<head>" + StringConstants.NEW_LINE);
                // The declared charset is the platform default, the same one the writer encodes
                // with, so the file is decoded as it was written.
                sb.append("<meta charset=\"" + Charset.defaultCharset().displayName() + "\"" + ">");
                sb.append("<style type=\"text/css\">" + StringConstants.NEW_LINE);
                for (final Map.Entry<LogEntry.Severity, String> severity : ImportLogUtil.SEVERITY_STYLE_NAME.entrySet()) {
                    // Each severity becomes a CSS class whose name ImportLogUtil also puts on the
                    // severity span of every HTML line.
                    HexColor color = ColorUtil.getHexColor(ImportLogComposite.SEVERITY_COLOR_MAP.get(severity.getKey()));
                    sb.append("." + severity.getValue() + " { color: #" + color.toString() + "; }" + StringConstants.NEW_LINE);
                }
                sb.append("body { font-family:\"Courier New\";  font-size: 12px; }" + StringConstants.NEW_LINE);
                sb.append("</style>" + StringConstants.NEW_LINE);
                sb.append("</head>" + StringConstants.NEW_LINE);
                sb.append("<body>" + StringConstants.NEW_LINE);
                out.append(sb);
            }
            for (final LogEntry entry : logCache) {
                String logLine = ImportLogUtil.formatLogEntry(entry, isHtml);
                out.append(logLine);
            }
            if (isHtml) {
                StringBuilder sb = new StringBuilder();
                sb.append("</body>" + StringConstants.NEW_LINE);
                sb.append("</html>" + StringConstants.NEW_LINE);
                out.append(sb);
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            log.error("IOException while writing to file " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    log.error("IOException while closing file " + file, e);
                }
            }
        }

    }

}
