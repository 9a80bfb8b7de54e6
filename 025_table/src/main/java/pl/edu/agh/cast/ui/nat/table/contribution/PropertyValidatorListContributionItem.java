/*
 * Fills the validator submenu for the column under the last context-menu click. The clicked
 * position is converted into a body data layer column index, and that column's property type
 * selects validator ids from the validator registry. Each id becomes an action that assigns that
 * validator to the column. When a custom-validator dialog factory exists for the type, a separator
 * and a custom-validator action follow. The static check tells callers whether the click landed on
 * a body cell.
 */
package pl.edu.agh.cast.ui.nat.table.contribution;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.layer.LayerUtil;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.ui.actions.CompoundContributionItem;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidatorRegistry;
import pl.edu.agh.cast.ui.nat.table.action.ChangeCustomPropertyValidatorAction;
import pl.edu.agh.cast.ui.nat.table.action.ChangePropertyValidatorAction;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;
import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.property.validator.CustomValidatorDialogRegistry;
import pl.edu.agh.cast.ui.property.validator.ICustomValidatorDialogFactory;

public class PropertyValidatorListContributionItem extends CompoundContributionItem {

	private PropertyContainerTableControl<?> table;

	public PropertyValidatorListContributionItem(PropertyContainerTableControl<?> table) {
		this.table = table;
	}

	@Override
	protected IContributionItem[] getContributionItems() {
		// The cached event holds a position in the whole NatTable grid, which counts header
		// columns and the visible order. It is converted to the body data layer's column index
		// before the property type is looked up.
		int columnIndex = LayerUtil.convertColumnPosition(
				table.getTable(),
				table.getNatContextMenuEventDataCache().getColumnPosition(),
				table.getBodyLayerStack().getBodyDataLayer());
		PropertyType propertyType = table.getContentProvider().getPropertyType(columnIndex);
		List<IContributionItem> cItems = new LinkedList<>();

		for (String id: PropertyValidatorRegistry.getInstance().getValidators(propertyType)) {
       		// Each id is resolved back to its validator only to obtain the display name used as
       		// the menu label.
       		PropertyValidator validator = PropertyValidatorRegistry.getInstance().getValidator(id);
       		cItems.add(new ActionContributionItem(
       				new ChangePropertyValidatorAction(table, columnIndex, id, validator.getDisplayName())));
		}
		ICustomValidatorDialogFactory<PropertyValidator> dialogFactory =
				CustomValidatorDialogRegistry.getInstance().getDialogFactory(propertyType);
		// The separator and custom entry appear only for property types with a registered dialog
		// factory. Otherwise the menu ends with the last listed validator.
		if (dialogFactory != null) {
   			cItems.add(new Separator());
   			cItems.add(new ActionContributionItem(
   					new ChangeCustomPropertyValidatorAction(table, columnIndex, propertyType)));
		}

		return cItems.toArray(new IContributionItem[0]);
	}

	public static boolean dataCellPointed(TableControl<?> table) {
		NatEventData natContextMenuEventDataCache = table.getNatContextMenuEventDataCache();
		ILayerCell cell = null;
		// With no cached context-menu event, cell stays null and the method returns false.
		if (natContextMenuEventDataCache != null) {
			int columnPosition = natContextMenuEventDataCache.getColumnPosition();
			int rowPosition = natContextMenuEventDataCache.getRowPosition();
			cell = table.getTable().getCellByPosition(columnPosition, rowPosition);
		}
		// Only cells carrying the BODY region label count, so a click on a cell of any other
		// region returns false.
		if (cell != null && cell.getConfigLabels().hasLabel(GridRegion.BODY)) {
			return true;
		}
		return false;
	}

}
