package pl.edu.agh.cast.ui.table;

import java.util.Collection;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;

/**
 * common interface for table implementations used in CAST. Allows to hide specified columns or all empty columns - columns that have only null values, specifies copy to clipboard command
 * 
 */
public interface ITableControl {

	/**
	 * hides all columns that have only null values
	 */
	void hideEmptyColumns();

	/**
	 * adjust width of columns so that all its content fully fits in columns
	 */
	void adjustColumnWidths();

	/**
	 * copy the selected to system clipboard data in the format: {columns separated with columnSeparator}{rowSeparator}{columns separated with...}...
	 * 
	 * @param columnSeparator
	 *            sign that should be used to separate columns of cells
	 * @param rowSeparator
	 *            sign that should be used to separate rows of cells
	 */
	void copySelectedDataToClipboard(String columnSeparator, String rowSeparator);

	/**
	 * hide column specified by column index
	 * 
	 * @param columnIndex
	 *            index of column to hide
	 */
	void hideColumn(int columnIndex);

	/**
	 * make numbering of rows visible
	 */
	// TODO : provide in some interface way for registering some custom handlers for table in CAST which would update
	// table elements specific for particular implementation
	void showRowHeader();

	/**
	 * make numbering rows not visible
	 */
	void hideRowHeader();

	/**
	 * sets the projection and data set for table
	 * 
	 * @param tableProjection
	 *            projection on table
	 * @param dataSet
	 *            data for table
	 * @param initialNumberOfRowsToDisplay
	 *            initial number of displayed rows
	 * 
	 */
	void setInputData(DataSetProjection tableProjection, IDataSet<? extends IElement> dataSet, int initialNumberOfRowsToDisplay);

	/**
	 * sets the projection and data for table
	 * 
	 * @param tableProjection
	 *            projection on table
	 * @param elements
	 *            data for table
	 * @param initialNumberOfRowsToDisplay
	 *            initial number of displayed rows - limitation for displayed rows
	 */
	void setInputData(PropertyContainerProjection tableProjection, Collection<? extends IPropertyContainer> elements, int initialNumberOfRowsToDisplay);
}
