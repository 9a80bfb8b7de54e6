package pl.edu.agh.cast.ui.swt.table.providers;

import com.google.common.base.Strings;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.projection.PropertyPath;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.ui.common.table.PropertyPathExtractor;

/**
 * used for providing labels for columns
 * 
 */
public class SwtTableLabelProvider extends CellLabelProvider {
	// TODO : still there is no distinction between usual columns and dependency columns so only former ones are supported

	private final PropertyContainerProjection tableProjection;
	private final int columnIndex;

	/**
	 * @param tableProjection
	 *            projection on table
	 * @param columnIndex
	 *            index of column for this label provider
	 */
	public SwtTableLabelProvider(PropertyContainerProjection tableProjection, int columnIndex) {
		this.tableProjection = tableProjection;
		this.columnIndex = columnIndex;
	}

	@Override
	public void update(ViewerCell cell) {
		// Every row element must be an IPropertyContainer; any other element type fails this cast.
		cell.setText(getText(this.tableProjection, this.getColumnIndex(), (IPropertyContainer) cell.getElement()));
	}

	/**
	 * returns text for ViewerCell in column determined by columnIndex for IPropertyContainer being the element for the row
	 * 
	 * @param tableProjection
	 *            projection on table
	 * @param columnIndex
	 *            index of table column
	 * @param element
	 *            data for row
	 * @return text that should be displayed in the viewer cell
	 */
	public static String getText(PropertyContainerProjection tableProjection, int columnIndex, IPropertyContainer element) {
		// columnIndex must be a valid index into the projection's columns, and that entry must be
		// a ColumnProjection, or the lookup or cast throws.
		String text = null;

		// it's 'usual' column e.g. not dependency column
		ColumnProjection columnProjection = tableProjection.getColumns().get(columnIndex);
		PropertyPath path = columnProjection.getPath();
		// A null element yields the column label instead of a value.
		if (element == null) {
			text = columnProjection.getLabel();
		} else {

			Object value = PropertyPathExtractor.extractValue(path, element);

			if (columnProjection.getValidator() != null) {
				text = columnProjection.getValidator().convertToStringFormat(value);
			} else {
				// Without a validator, a null value becomes the text "null", not an empty string.
				text = String.valueOf(value);
			}

		}

		// A null returned by the validator is shown as an empty cell.
		return Strings.nullToEmpty(text);
	}

	/**
	 * @return the columnIndex
	 */
	public int getColumnIndex() {
		return columnIndex;
	}
}
