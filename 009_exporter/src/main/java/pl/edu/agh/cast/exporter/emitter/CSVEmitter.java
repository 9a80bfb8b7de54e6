/*
 * Writes the provider's rows as semicolon-separated UTF-8 text preceded by a byte order mark, one
 * line per data row, and ticks the monitor every rowCount / MONITOR_STEPS rows.
 */
package pl.edu.agh.cast.exporter.emitter;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVStrategy;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.exporter.IExportDataProvider;

public class CSVEmitter implements IExportEmitter {

	/**
	 * Byte order mark.
	 * <p>
	 * This is needed in order to export special characters in non ascii sets when dealing with comma separated values.
	 */
	private static final byte[] BOM = { -17, -69, -65 };

	@Override
	public void emit(OutputStream oStream, IExportDataProvider dataProvider, IProgressStatusMonitor monitor) throws IOException {
		// Cloned so that changing the delimiter does not alter the shared default strategy.
		CSVStrategy strategy = (CSVStrategy) CSVStrategy.DEFAULT_STRATEGY.clone();
		strategy.setDelimiter(';');

		OutputStreamWriter writer = new OutputStreamWriter(oStream, Charsets.UTF_8);
		// Written straight to the raw stream before any text passes through the writer, so the
		// mark comes first in the file.
		oStream.write(BOM);
		CSVPrinter printer = new CSVPrinter(writer, strategy);
		int rowsPerMonitorStep = dataProvider.getRowCount() / MONITOR_STEPS;
		for (int row = 0; row < dataProvider.getRowCount(); row++) {
			for (int col = 0; col < dataProvider.getColumnCount(); col++) {
				String value = dataProvider.getDataValue(col, row);
				// Null cells become empty fields.
				printer.print(value != null ? value : "");
			}
			printer.println();

			if (row > 0 && rowsPerMonitorStep != 0 && row % rowsPerMonitorStep == 0) {
				monitor.worked(1);
			}
		}

		printer.flush();
		// Closing the OutputStreamWriter also closes the stream it wraps.
		writer.close();
	}
}
