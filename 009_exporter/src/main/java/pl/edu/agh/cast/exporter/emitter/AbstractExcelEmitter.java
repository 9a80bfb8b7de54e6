/*
 * Template for spreadsheet emitters: emit sets up a workbook, creates one row per data row and one
 * cell per column through the subclass hooks, then writes the workbook to the stream. The row type
 * T is chosen by each subclass, and the hooks must be called in that order because they share the
 * workbook state.
 */
package pl.edu.agh.cast.exporter.emitter;

import java.io.IOException;
import java.io.OutputStream;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.exporter.IExportDataProvider;

abstract class AbstractExcelEmitter<T> implements IExportEmitter {

	@Override
	public void emit(OutputStream oStream, IExportDataProvider dataProvider, IProgressStatusMonitor monitor) throws IOException {
		int columns = dataProvider.getColumnCount();
		int rows = dataProvider.getRowCount();

		initializeWorkbook();

		// With 25 rows the step is 2, so worked(1) fires at rows 2, 4, ... 24, twelve times; with
		// fewer than 10 rows the step is 0 and no progress is reported.
		int rowsPerMonitorStep = dataProvider.getRowCount() / MONITOR_STEPS;
		for (int i = 0; i < rows; i++) {
			T row = createRow(i);
			for (int j = 0; j < columns; j++) {
				createCell(row, j, dataProvider.getDataValue(j, i));
			}
			if (i > 0 && rowsPerMonitorStep != 0 && i % rowsPerMonitorStep == 0) {
				monitor.worked(1);
			}
		}
		writeWorkbook(oStream);
	}

	protected abstract void initializeWorkbook();

	protected abstract void writeWorkbook(OutputStream oStream) throws IOException;

	protected abstract T createRow(int rowIndex);

	protected abstract void createCell(T row, int colIndex, String value);

}
