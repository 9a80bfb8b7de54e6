package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.filterrow.event.FilterRowMouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.swt.events.MouseEvent;

/**
 * Verifies whether some type of filter icon was pressed.
 */
public class FilterIconMouseEventMatcher extends FilterRowMouseEventMatcher {

	/**
	 * Filter painter. Paints filters.
	 */
	private FilterRowPainter filterRowPainter;
	
	/**
	 * Establishes context for calculation of some dimensions.
	 */
	private int xShift;
	
	/**
	 * Creates a global event matcher.
	 * 
	 * @param filterRowPainter contains filter row painter.
	 * @param xShift for calculation
	 */
	public FilterIconMouseEventMatcher(FilterRowPainter filterRowPainter, int xShift) {
		super();
		this.filterRowPainter = filterRowPainter;
		// xShift is added to the click x before hit-testing, so two matchers can target different
		// icons in the same cell.
		this.xShift = xShift;
	}

	@Override
	public boolean matches(NatTable table, MouseEvent event, LabelStack regionLabels) {
		// Clicks outside any cell give null and never match.
		ILayerCell cell = table.getCellByPosition(table.getColumnPositionByX(event.x), table.getRowPositionByY(event.y));
		if (cell == null) {
			return false;
		}
		// decide if the filter image was clicked on the cell
		boolean iconClicked = filterRowPainter.containsFilterImage(event.x + xShift, event.y, cell, table.getConfigRegistry());

		// check if the click point has something for matching and if it was a click into a row
		if (super.matches(table, event, regionLabels) && iconClicked) {
			// Both conditions are required: the library's filter-row check and a hit on the
			// painted icon.
			return true;
		}
		return false;
	}
}
