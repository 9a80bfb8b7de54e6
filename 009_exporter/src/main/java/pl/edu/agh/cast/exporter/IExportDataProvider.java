/*
 * Exposes tabular export data as string cells addressed by column, then row.
 */
package pl.edu.agh.cast.exporter;

public interface IExportDataProvider {

	String getDataValue(int column, int row);

	int getColumnCount();

	int getRowCount();

}
