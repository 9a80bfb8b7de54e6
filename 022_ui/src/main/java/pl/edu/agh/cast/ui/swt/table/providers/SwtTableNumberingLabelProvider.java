package pl.edu.agh.cast.ui.swt.table.providers;

import java.util.List;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;

import pl.edu.agh.cast.ui.util.ColorUtil;

/**
 * used for providing labels for numbering rows, so numbers of rows are displayed to the user
 * 
 */
public class SwtTableNumberingLabelProvider extends CellLabelProvider {

	/**
	 * One color instance is shared by every numbering provider and cell.
	 */
	private static final Color GREY_COLOR = ColorUtil.getColor(226, 226, 226);

	private TableViewer tableViewer;

	/**
	 * all instances of this label provider for the same table viewer have the same properties
	 * 
	 * @param tableViewer
	 *            viewer whose rows are numbered
	 */
	public SwtTableNumberingLabelProvider(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}

	@Override
	public void update(ViewerCell cell) {
		cell.setBackground(GREY_COLOR);

		// determine row number for line displayed in current cell
		cell.setText(getValueForRowHeader(cell.getElement()));
	}

	private String getValueForRowHeader(Object element) {

		// determine the value, i.e. cell text here based on index of element in input list
		// adapt numerating here appropriately in case number/index starting point should be changed
		String value = null;
		if (tableViewer.getInput() instanceof List<?>) {
			List<?> list = (List<?>) tableViewer.getInput();
			// Numbers are 1-based, so index 0 shows 1. An element missing from the list gives -1
			// and shows 0. Equal duplicates all show the first match. Each cell scans the list.
			int idx = list.indexOf(element);
			value = String.valueOf(idx + 1);
		}
		return value;
	}
}
