/*
 * Fills the summary submenu for the column under the last context-menu click. The clicked grid
 * position is converted into a body data layer column index. That column's property type selects
 * object summary computers from the summary registry, while display summary computers are listed
 * regardless of type. Each id becomes an action that assigns that summary to the column, each
 * non-empty group is followed by a separator, and a final None entry is always appended. The
 * static check reports whether the click hit a cell labelled SummaryRow.
 */
package pl.edu.agh.cast.ui.nat.table.contribution;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.nebula.widgets.nattable.layer.LayerUtil;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.ui.actions.CompoundContributionItem;

import pl.edu.agh.cast.data.model.projection.summary.SummaryComputerRegistry;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.ui.common.table.PropertyContainerContentProvider;
import pl.edu.agh.cast.ui.nat.table.action.ChangeSummaryComputerAction;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;
import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

public class SummaryComputerListContributionItem extends CompoundContributionItem {

	private PropertyContainerTableControl<?> table;

	public SummaryComputerListContributionItem(PropertyContainerTableControl<?> table) {
		this.table = table;
	}

	@Override
	protected IContributionItem[] getContributionItems() {
		NatEventData eventData = table.getNatContextMenuEventDataCache();
		// As in the validator menu, the grid position counts headers and visible order, while the
		// body data layer index identifies the underlying column whose property type is needed.
		int columnIndex = LayerUtil.convertColumnPosition(
				table.getTable(),
				eventData.getColumnPosition(),
				table.getBodyLayerStack().getBodyDataLayer());
		PropertyContainerContentProvider<?> contentProvider = table.getContentProvider();
		PropertyType propertyType = contentProvider.getPropertyType(columnIndex);
		Collection<String> objectSummaryIds = SummaryComputerRegistry.getInstance().getObjectSummaryComputers(propertyType);
		Collection<String> displaySummaryIds = SummaryComputerRegistry.getInstance().getDisplaySummaryComputers();
		List<IContributionItem> cItems = new LinkedList<>();
		// Each group is emitted only when non-empty, so no stray separator appears. For example,
		// two object ids and no display ids give: two items, a separator, then None.
		if (!objectSummaryIds.isEmpty()) {
			for (String summaryId: objectSummaryIds) {
				// The registry is consulted again per id only to fetch the computer's name for the
				// menu label.
				cItems.add(new ActionContributionItem(new ChangeSummaryComputerAction(table, columnIndex, summaryId,
						SummaryComputerRegistry.getInstance().getObjectSummaryComputer(summaryId).getName())));
			}
			cItems.add(new Separator());
		}
		if (!displaySummaryIds.isEmpty()) {
			for (String summaryId: displaySummaryIds) {
				cItems.add(new ActionContributionItem(new ChangeSummaryComputerAction(table, columnIndex, summaryId,
						SummaryComputerRegistry.getInstance().getDisplaySummaryComputer(summaryId).getName())));
			}
			cItems.add(new Separator());
		}
		// Always appended last, so the menu holds at least this one entry even when both
		// registries return nothing.
		cItems.add(new ActionContributionItem(
				new ChangeSummaryComputerAction(table, columnIndex, "", //$NON-NLS-1$
						Messages.SummaryComputerListContributionItem_None)));
		return cItems.toArray(new IContributionItem[0]);
	}

	public static boolean summaryCellPointed(TableControl<?> table) {
		NatEventData natContextMenuEventDataCache = table.getNatContextMenuEventDataCache();
		ILayerCell cell = null;
		// With no cached context-menu event, cell stays null and the result is false.
		if (natContextMenuEventDataCache != null) {
			int columnPosition = natContextMenuEventDataCache.getColumnPosition();
			int rowPosition = natContextMenuEventDataCache.getRowPosition();
			cell = table.getTable().getCellByPosition(columnPosition, rowPosition);
		}
		// The summary row is recognised by its config label rather than by a row position.
		if (cell != null && cell.getConfigLabels().hasLabel("SummaryRow")) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

}
