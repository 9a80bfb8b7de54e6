/*
 * A check-box action bound to one column index that toggles that column's visibility. Its checked
 * state is read live from the hide-show layer, so it appears checked when the column is visible.
 * Running it shows or hides the column in the layer, copies the new state into the table
 * projection and notifies the table control.
 */
package pl.edu.agh.cast.ui.nat.table.contribution;

import com.google.common.collect.Lists;

import java.util.Collections;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.nebula.widgets.nattable.hideshow.ColumnHideShowLayer;

import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;

public class HideShowColumnAction extends Action {

	private PropertyContainerTableControl<?> tableControl;

	private int columnIndex;

	public HideShowColumnAction(PropertyContainerTableControl<?> tableControl, int columnIndex) {
		this(tableControl, columnIndex, null);
	}

	public HideShowColumnAction(PropertyContainerTableControl<?> tableControl, int columnIndex, String label) {
		// Without an explicit label, the caption comes from the content provider for this column
		// index.
		super(label != null ? label : tableControl.getContentProvider().getColumnCaption(columnIndex), IAction.AS_CHECK_BOX);
		this.tableControl = tableControl;
		this.columnIndex = columnIndex;
	}

	@Override
	public boolean isChecked() {
		boolean hidden = tableControl.getBodyLayerStack().getColumnHideShowLayer().isColumnIndexHidden(columnIndex);
		return !hidden;
	}

	@Override
	public void run() {
		ColumnHideShowLayer columnHideShowLayer = tableControl.getBodyLayerStack().getColumnHideShowLayer();
		boolean hidden = columnHideShowLayer.isColumnIndexHidden(columnIndex);
		if (hidden) {
			columnHideShowLayer.showColumnIndexes(
					Collections.singleton(columnIndex)
					);
		} else {
			// First check if this can be hidden at all
			int pos = columnHideShowLayer.getColumnPositionByIndex(columnIndex);
			if (!tableControl.getBodyLayerStack().checkAtLeastOneColumnLeft(
					tableControl.getShell(), Lists.newArrayList(pos))) {
				return;
			}
			columnHideShowLayer
			.hideColumnPositions(Lists.newArrayList(pos));
		}

		// Reached only after the layer changed. The stored flag is the new state: a column that
		// was hidden (hidden true) is now shown, so false is stored.
		tableControl.getContentProvider().getTableProjection().getColumns().get(columnIndex).setHidden(!hidden);
		tableControl.notifyColumnHidden();
	}

}
