/*
 * Provides an action that reveals every hidden column of a table. It is enabled only while the
 * hide-show layer reports at least one hidden column index.
 */
package pl.edu.agh.cast.ui.nat.table.action;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.nebula.widgets.nattable.hideshow.command.ShowAllColumnsCommand;

import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.ui.nat.table.Activator;
import pl.edu.agh.cast.ui.nat.table.extension.property.PropertyContainerTableControl;
import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.nat.table.util.Messages;

public class ShowAllColumnsAction extends AbstractNatTableAction<TableControl<?>> {

	private static final ImageDescriptor ICON = Activator.imageDescriptorFromPlugin(
			"pl.edu.agh.cast.ui.nat.table", "images/show-hidden.png"); //$NON-NLS-1$ //$NON-NLS-2$

	public ShowAllColumnsAction(TableControl<?> table) {
		super(table, Messages.ShowAllColumnsAction_Name);
		setImageDescriptor(ICON);
	}

	@Override
	public boolean isEnabled() {
		return !this.getTable().getBodyLayerStack().getColumnHideShowLayer().getHiddenColumnIndexes().isEmpty();
	}

	@Override
	public void run() {
		run((PropertyContainerTableControl) getTable());
	}

	/**
	 * Static, so callers can reveal all columns without an action instance. The order matters: the
	 * layer command runs first, then each projection column's hidden flag is cleared so the model
	 * matches the layer, and the notification goes last so listeners see both states already
	 * updated.
	 */
	public static void run(PropertyContainerTableControl<IPropertyContainer> table) {
		table.getTable().doCommand(new ShowAllColumnsCommand());
		for (ColumnProjection column: table.getContentProvider().getTableProjection().getColumns()) {
			column.setHidden(false);
		}
		table.notifyColumnHidden();
	}

}
