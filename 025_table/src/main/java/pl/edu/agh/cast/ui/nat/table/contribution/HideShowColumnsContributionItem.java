/*
 * Builds the dynamic menu of visibility toggles, one check-box item per column of the table
 * projection. A first pass groups the sub-property columns by the first segment of their path. A
 * second pass emits each top-level column as a plain toggle. When such a column has a custom type
 * id and sub-columns are grouped under the same first segment, it becomes a submenu instead: its
 * own toggle labelled as the summary, a separator, then those sub-column toggles.
 */
package pl.edu.agh.cast.ui.nat.table.contribution;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.CompoundContributionItem;

import pl.edu.agh.cast.common.collections.CollectionFactory;
import pl.edu.agh.cast.common.collections.GenericMultiMap;
import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

public class HideShowColumnsContributionItem extends CompoundContributionItem {

	private PropertyContainerTableControl<?> table;

	public HideShowColumnsContributionItem(PropertyContainerTableControl<?> table) {
		this.table = table;
	}

	@Override
	protected IContributionItem[] getContributionItems() {
		// First pass only: sub-property toggles are keyed by their first path segment and labelled
		// with the sub-property label instead of the column caption.
		GenericMultiMap<String, IContributionItem> subItems =
				new GenericMultiMap<>(CollectionFactory.LINKED_LIST_FACTORY, true);
		for (int index = 0; index < table.getContentProvider().getColumnCount(); index++) {
			ColumnProjection column = table.getContentProvider().getTableProjection().getColumns().get(index);
			if (column.isSubProperty()) {
				subItems.put(column.getPath().getSegments()[0],
						createHideShowItem(index, column.getSubPropertyLabel()));
			}
		}
		List<IContributionItem> result = new LinkedList<>();
		for (int index = 0; index < table.getContentProvider().getColumnCount(); index++) {
			ColumnProjection column = table.getContentProvider().getTableProjection().getColumns().get(index);
			// Sub-property columns are skipped here because they already sit in the multimap and
			// appear only inside their parent's submenu.
			if (!column.isSubProperty()) {
				if (column.getCustomTypeId() == null) {
					result.add(createHideShowItem(index));
				} else {
					Collection<IContributionItem> items = subItems.get(column.getPath().getSegments()[0]);
					// A custom-typed column with no matching sub-columns falls back to a single
					// plain toggle.
					if (items != null) {
						MenuManager mm = new MenuManager(column.getLabel());
						mm.add(createHideShowItem(index, Messages.HideShowColumnsContributionItem_Summary));
						mm.add(new Separator());
						// The submenu is added to the result before its sub-items are appended.
						// This still works because the same MenuManager object receives them.
						result.add(mm);
						for (IContributionItem item: items) {
							mm.add(item);
						}
					} else {
						result.add(createHideShowItem(index));
					}
				}
			}
		}
		return result.toArray(new IContributionItem[0]);
	}

	private IContributionItem createHideShowItem(int index) {
		return createHideShowItem(index, null);
	}

	private IContributionItem createHideShowItem(int index, String label) {
		return new ActionContributionItem(new HideShowColumnAction(table, index, label));
	}

}
