/*
 * Registers table mouse bindings. Pressing button 3 in a grid region named in the map opens that
 * region's context menu, and a left click in the corner selects all cells. The popup action casts
 * the NatTable's parent to TableControl and stores the event data on it. It then refreshes item
 * enablement and shows a freshly created menu.
 */
package pl.edu.agh.cast.ui.nat.table.main.configuration;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractUiBindingConfiguration;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.selection.command.SelectAllCommand;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Menu;

import pl.edu.agh.cast.ui.nat.table.main.TableControl;

/**
 * TableMenuConfiguration binds {@link MenuManager} and
 * {@link SelectAllAction} to the {@link TableControl}.
 * 
 *
 */
public class TableMenuConfiguration extends AbstractUiBindingConfiguration {

	/**
	 * Keys are grid region labels used as matcher regions; values are the menus shown there. May
	 * be null.
	 */
	private Map<String, MenuManager> menuManagers;

	public TableMenuConfiguration(Map<String, MenuManager> menuManagers) {
		this.menuManagers = menuManagers;
	}

	@Override
	public void configureUiBindings(UiBindingRegistry uiRegistry) {
		// With a null map only the select-all binding is registered.
		if (menuManagers != null) {
			// handling all menu manager
			Iterator<String> it = menuManagers.keySet().iterator();
			while (it.hasNext()) {
				String grid = it.next();
				MenuManager menuManager = menuManagers.get(grid);
				// Bound on mouse down with no modifier keys, so the menu opens when button 3 is
				// pressed rather than after release.
				uiRegistry.registerMouseDownBinding(new MouseEventMatcher(SWT.NONE, grid, 3), new TablePopupMenuAction(menuManager));
			}
		}
		// select all button handling
		uiRegistry.registerSingleClickBinding(new MouseEventMatcher(SWT.NONE, GridRegion.CORNER, 1), new SelectAllAction());
	}

	/**
	 * 
	 * MouseAction for menu manager.
	 *
	 */
	private class TablePopupMenuAction implements IMouseAction {

		private MenuManager menuManager;

		public TablePopupMenuAction(MenuManager menuManager) {
			this.menuManager = menuManager;
		}

		/**
		 * MenuActionCallback
		 * 
		 * @param natTable
		 *            {@link NatTable} invoking menu.
		 * @param event
		 *            {@link MouseEvent}
		 */
		@Override
		public void run(NatTable natTable, MouseEvent event) {
			@SuppressWarnings("unchecked")
			TableControl<Object> table = (TableControl<Object>) natTable.getParent();
			// Stores on the table where the menu was opened before the menu appears.
			table.setNatContextMenuEventDataCache(NatEventData.createInstanceFromEvent(event));
			menuManager.update(IAction.ENABLED);
			// A new SWT menu is created on the table's shell for every press.
			Menu menu = menuManager.createContextMenu(natTable.getShell());
			menu.setVisible(true);
		}
	}

	/**
	 * Select all button.
	 * 
	 *
	 */
	private class SelectAllAction implements IMouseAction {

		@Override
		public void run(NatTable natTable, MouseEvent event) {
			SelectAllCommand command = new SelectAllCommand();
			// Sent through the NatTable so its layer stack handles the selection.
			natTable.doCommand(command);
		}

	}

}
