/*
 * Decides whether a mouse event should trigger a row-resize binding. matches first checks modifier
 * keys, grid region and button against the configured values, then requires a cell under the
 * cursor and a resizable row at the row edge there; both checks must pass.
 */
package pl.edu.agh.cast.ui.nat.table.main.configuration;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.resize.event.RowResizeEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.util.CellEdgeDetectUtil;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Row resize matcher that matches only when the event fits the configured
 * state mask, region and button and the row at the cell edge under the cursor
 * is resizable.
 *
 */
public class RowResizeEventMatcherFixed extends RowResizeEventMatcher {

	public RowResizeEventMatcherFixed(int stateMask, String eventRegion, int button) {
		super(stateMask, eventRegion, button);
	}

	public RowResizeEventMatcherFixed(int stateMask, int button) {
		this(stateMask, GridRegion.ROW_HEADER, button);
	}

	@Override
	public boolean matches(NatTable natTable, MouseEvent event, LabelStack regionLabels) {
		if (match(natTable, event, regionLabels) && indexIsResizable(natTable, event)) {
			return true;
		}
		return false;
	}

	/**
	 * Looks up the cell at the cursor, then asks CellEdgeDetectUtil for the row whose edge the
	 * cursor is on; no cell or a negative row position means no resize.
	 */
	private boolean indexIsResizable(ILayer layer, MouseEvent event) {
		ILayerCell cell = layer.getCellByPosition(layer.getColumnPositionByX(event.x), layer.getRowPositionByY(event.y));
		if (cell != null) {
			int rowPostion = CellEdgeDetectUtil.getRowPositionToResize(layer, new Point(event.x, event.y));
			if (rowPostion < 0) {
				return false;
			}
			return layer.isRowPositionResizable(rowPostion);
		}
		return false;
	}

	/**
	 * A null label stack never matches; a null configured region accepts any region.
	 */
	private boolean match(NatTable natTable, MouseEvent event, LabelStack regionLabels) {
		if (regionLabels == null) {
			return false;
		}
		boolean stateMaskFlag;
		// Both branches demand an exact match, so a configured mask of 0 rejects events with any
		// modifier held, and a mask of SWT.SHIFT rejects Shift plus Ctrl.
		if (getStateMask() != 0) {
			stateMaskFlag = event.stateMask == getStateMask();
		} else {
			stateMaskFlag = event.stateMask == 0;
		}
		boolean eventRegionflag;
		if (getEventRegion() != null) {
			eventRegionflag = regionLabels.hasLabel(getEventRegion());
		} else {
			// no flag/label configured
			eventRegionflag = true;
		}
		boolean buttonFlag;
		// Button 0 leaves the button unchecked, so such a matcher also fits mouse-move events.
		if (getButton() != 0) {
			buttonFlag = getButton() == event.button;
		} else {
			// no button configured
			buttonFlag = true;
		}
		if (stateMaskFlag && eventRegionflag && buttonFlag) {
			return true;
		}
		return false;
	}

}
