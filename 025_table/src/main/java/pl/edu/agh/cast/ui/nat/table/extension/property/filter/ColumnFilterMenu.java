package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.layer.LayerUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.filter.IFilter;
import pl.edu.agh.cast.filter.meta.DisjunctionFilter;
import pl.edu.agh.cast.filter.registry.FilterRegistry;
import pl.edu.agh.cast.filter.ui.NewFilterDialog;
import pl.edu.agh.cast.ui.nat.table.main.TableColumnHeaderLayerStack;
import pl.edu.agh.cast.ui.nat.table.main.TableControl;
import pl.edu.agh.cast.ui.nat.table.util.Messages;
import pl.edu.agh.cast.ui.nat.table.util.TableControlUtil;

/**
 * Context menu specific for a column filter.<br>
 * 
 * Allows to perform the following actions:<br>
 * <br>
 * <b>For the whole column</b><br>
 * <li>Add filter: a filter can be customized according to the filter type which is bounded to a property type.</li>
 * <li>Clear filters: clear all filters (fast and custom) available for the specific column.</li>
 * 
 * <b>For a single filter definition form</b><br>
 * <li>Add alternative: there can be alternative conditions being set.</li>
 * <li>Remove: clear the specific filter found in the aggregate (column filter).</li>
 * 
 * <b>A row filter maintenance</b><br>
 * <li>Add row: a new filter row is created with alternative conditions.</li>
 * <li>Remove row: the specific row is removed.</li><br>
 * <br>
 * <b>For more details about using the menu please see {@link ColumnFilterMenu#createMenu(Shell)}.</b>
 * 
 *
 */
public final class ColumnFilterMenu {

	/**
	 * Image of the add items, shared by all menus for the life of the display.
	 */
	private static Image addFilterImage;

	/**
	 * Corresponding table.
	 */
	private NatTable table;
		
	/**
	 * TableControl
	 */
	private TableControl<?> tableControl;
	
	/**
	 * Type of a column property
	 */
	private PropertyType type;
	
	/**
	 * Corresponding column for which is filter menu.
	 */
	private int columnPosition;
	
	/**
	 * Position of filter row in table header. Specifies, in which filter row this menu is opened. 
	 */
	private int rowPosition;
	
	/**
	 * Applied filter for column.
	 */
	private ColumnFilter columnFilter;
	
	/**
	 * SWT Menu.
	 */
	private Menu menu;
	
	/**
	 * Updates column filter and refreshes widget.
	 */
	private ColumnFilterUpdater columnFilterUpdater;

	/**
	 * Creates context menu for column filter. Menu is configurable according to passed filter param.
	 * 
	 * @param table Primary table
	 * @param type Type of a property
	 * @param columnFilter Filter
	 * @param columnPosition Column position
	 * @param rowPosition Row position
	 */
	public ColumnFilterMenu(NatTable table, PropertyType type, ColumnFilter columnFilter, int columnPosition, int rowPosition) {
		this.table = table;
		// The NatTable's parent must be a TableControl; any other parent throws ClassCastException
		// here.
		this.tableControl = (TableControl<?>) table.getParent();
		this.type = type;
		this.columnPosition = columnPosition;
		this.rowPosition = rowPosition;
		this.columnFilter = columnFilter;
		// The updater holds this same ColumnFilter instance, so in-place edits made by this menu
		// are what it writes back to the cell.
		this.columnFilterUpdater = new ColumnFilterUpdater(table, columnFilter, columnPosition, rowPosition);
		// The menu is built once; enabled and visible states reflect the filter and the filter-row
		// count at construction time.
		createMenu(table.getShell());
	}
	
	/**
	 * Shows menu at required location. 
	 */
	public void open() {
		menu.setVisible(true);
	}

	/**
	 * Creates custom menu. It is used as a table cell edit menu.
	 * 
	 * Add filter
	 * Enable to create a new filter for a column
	 * 
	 * Applied filter
	 * Displays all filters already applied (both fast and custom filters) to the column.
	 * Allows to perform the following actions:
	 * <li>Remove applied filter for a column</li>
	 * <li>Add alternative condition to the filter</li>
	 *
	 * Filter row
	 * Adds a new filter row or removes an existing one.
	 * 
	 * Clear filters
	 * Removes all filters of the column.
	 * 
	 * @param parentShell Parent shell for menu items.
	 */
	private void createMenu(Shell parentShell) {
		// Create menu, configure it and add affordances
		menu = new Menu(parentShell);
		
		// Add filter menu item
		MenuItem addFilterMenuItem = new MenuItem(menu, SWT.CASCADE);
		addFilterMenuItem.setText(Messages.ColumnFilterMenu_AddFilter);
		addFilterMenuItem.setImage(getAddFilterImage());
		addFilterMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addFilter();
			}
		});
		
		// The same registry check decides whether custom filter entries offer Add alternative.
		if (FilterRegistry.getInstance().existFiltersForPropertyType(type)) {
			new MenuItem(menu, SWT.SEPARATOR);
		} else {
			// Add filter menu item should be enabled only iff there are any filters factories for current property type
			addFilterMenuItem.setEnabled(false);
		}
		
		MenuItem clearFilters = new MenuItem(menu, SWT.PUSH);
		clearFilters.setText(Messages.ColumnFilterMenu_ClearFilters);
		clearFilters.setImage(getRemoveFilterImage());
		// Disabled only when the fast filter is null or empty and no custom filter exists.
		clearFilters.setEnabled(!columnFilter.isEmpty());
		clearFilters.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				columnFilterUpdater.clearColumnFilters();
			}
		});
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		// If current filter is empty show "No filters" information
		if (columnFilter.isEmpty()) {
			MenuItem noFilters = new MenuItem(menu, SWT.PUSH);
			noFilters.setText(Messages.ColumnFilterMenu_NoFilters);
			noFilters.setEnabled(false);
		}
		
		// Applied fast filter menu item
		if (!columnFilter.isFastFilterEmpty())
			addExistingFilterMenuItem(String.format(Messages.ColumnFilterMenu_FastFilter, 
					columnFilter.getFastFilter().toString()), true, null);
		
		// Applied (custom) filter menu items
		if (!columnFilter.isCustomFilterEmpty())
			for(DisjunctionFilter<?> disjunctionFilter:columnFilter.getCustomFilter())
				addExistingFilterMenuItem(disjunctionFilter.toString(), false, disjunctionFilter);
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		// The add-row entry is left out, not disabled, once the header composite reports its
		// maximum number of filter rows.
		if (!isMaximumFilterRow()) {
			MenuItem addFilterRow = new MenuItem(menu, SWT.CASCADE);
			addFilterRow.setText(Messages.ColumnFilterMenu_AddRowWithAlternative);
			addFilterRow.setImage(getAddFilterImage());
			addFilterRow.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					addRowWithAlternative();
				}
			});
		}
		
		// Remove-row is offered only with two or more filter rows, so the last filter row cannot
		// be removed from this menu.
		if (!isOnlyOneFilterRow()) {
			MenuItem removeFilterRow = new MenuItem(menu, SWT.CASCADE);
			removeFilterRow.setText(Messages.ColumnFilterMenu_RemoveRowWithAlternative);
			removeFilterRow.setImage(getRemoveFilterImage());
			removeFilterRow.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					removeRowWithAlternative();
				}
			});
		}
	}

	/**
	 * @return a filter row composite, in which this menu was triggered
	 */
	private FilterRowHeaderComposite<?> getFilterRowHeaderComposite() {
		// Assumes this layer chain: a GridLayer under the cell, a TableColumnHeaderLayerStack as
		// its column header, and a FilterRowHeaderComposite under that. Any other layout throws
		// ClassCastException.
		GridLayer gridLayer = (GridLayer) table.getUnderlyingLayerByPosition(columnPosition, rowPosition);
		TableColumnHeaderLayerStack<?> layerStack = (TableColumnHeaderLayerStack<?>) gridLayer.getColumnHeaderLayer();
		return (FilterRowHeaderComposite<?>) layerStack.getUnderlyingLayerByPosition(columnPosition, rowPosition);
	}
	
	/**
	 * @return true when there is only one filter row
	 */
	private boolean isOnlyOneFilterRow() {
		FilterRowHeaderComposite<?> filterComposite = getFilterRowHeaderComposite();
		return filterComposite.isOnlyOneFilterRow();
	}
	
	/**
	 * @return true if maximum number of filter rows is reached
	 */
	private boolean isMaximumFilterRow() {
		FilterRowHeaderComposite<?> filterComposite = getFilterRowHeaderComposite();
		return filterComposite.isMaximumFilterRow();
	}
	
	/**
	 * Adds new menu item to this menu.
	 * 
	 * @param filterLabel Label for added row item.
	 * @param fastFilter Fast filter
	 * @param disjunctionFilter Disjunction filter
	 */
	private void addExistingFilterMenuItem(String filterLabel, final boolean fastFilter, final DisjunctionFilter disjunctionFilter) {
		// Add existing filter which allows to add another alternatives for filter
		MenuItem appliedFilter = new MenuItem(menu, SWT.CASCADE);
		appliedFilter.setText(filterLabel);
		Menu appliedFilterMenu = new Menu(appliedFilter);
		appliedFilter.setMenu(appliedFilterMenu);
		// The fast filter entry carries null as its data.
		appliedFilter.setData(disjunctionFilter);
		
		// A fast filter is a plain string and cannot take alternatives, so only custom entries get
		// this item.
		if (!fastFilter && FilterRegistry.getInstance().existFiltersForPropertyType(type)) {
			MenuItem addAlternative = new MenuItem(appliedFilterMenu, SWT.CASCADE);
			addAlternative.setText(Messages.ColumnFilterMenu_AddAlternative);
			addAlternative.setImage(getAddFilterImage());
			addAlternative.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					addFilterAlternative(disjunctionFilter);
				}
			});
		}
		
		// Add remove filter affordance
		MenuItem removeFilter = new MenuItem(appliedFilterMenu, SWT.PUSH);
		removeFilter.setText(Messages.ColumnFilterMenu_Remove);
		removeFilter.setImage(getRemoveFilterImage());
		removeFilter.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// For the fast filter entry disjunctionFilter is null, so the flag must be checked
				// before removeFilter is reached.
				if (fastFilter) {
					removeFastFilter();
				} else {
					removeFilter(disjunctionFilter);
				}
			}
		});
	}

	/**
	 * Adds a single filter (new one) to this menu.
	 */
	private void addFilter() {
		IFilter<?> newFilter = addFilterHelper();
		// Null means the dialog was cancelled or closed, and the column filter is left untouched.
		if (newFilter == null) {
			// Do nothing when no filter was created
			return;
		}
		// Add new custom filter there.
		Set<DisjunctionFilter<?>> customFilter = columnFilter.getCustomFilter();
		// Each new filter starts its own DisjunctionFilter; further conditions join an existing
		// one through addFilterAlternative.
		customFilter.add(new DisjunctionFilter(newFilter));
		columnFilterUpdater.updateFilter();
	}

	/**
	 * Adds alternative filter.
	 * 
	 * @param disjunctionFilter Disjunction filter.
	 */
	private void addFilterAlternative(DisjunctionFilter disjunctionFilter) {
		IFilter<?> newFilter = addFilterHelper();
		if (newFilter == null) {
			// Do nothing when no filter was created
			return;
		}
		// Add alternative filter as disjunction filter.
		disjunctionFilter.addFilter(newFilter);
		columnFilterUpdater.updateFilter();
	}

	/**
	 * Removes filter.
	 * 
	 * @param disjunctionFilter Disjunction filter.
	 */
	private void removeFilter(DisjunctionFilter disjunctionFilter) {
		// When this removes the last filter, updateFilter stores null in the cell.
		columnFilter.getCustomFilter().remove(disjunctionFilter);
		columnFilterUpdater.updateFilter();
	}
	
	/**
	 * Removes fast filter from the filter: column filter.
	 */
	private void removeFastFilter() {
		columnFilter.setFastFilterValue(null);
		// An emptied filter goes through clearColumnFilters. Both paths end in updateFilter, which
		// writes null for an empty filter.
		if (columnFilter.isEmpty()) {
			columnFilterUpdater.clearColumnFilters();
		} else {
			columnFilterUpdater.updateFilter();
		}
	}
	
	/**
	 * Adds new filter row with alternative.
	 */
	private void addRowWithAlternative() {
		// rowPosition is the filter row in which this menu was opened, so the new row is placed
		// relative to that row.
		table.doCommand(new AddFilterRowCommand(table, rowPosition));
	}
	
	/**
	 * Removes filter row with alternative.
	 */
	private void removeRowWithAlternative() {
		table.doCommand(new RemoveFilterRowCommand(table, rowPosition));
	}

	/**
	 * Provides convenient method to add filters to selected columns. Allows to collaborate with a column filter or
	 * new filter instance, based on classes which are registered and loaded into the application
	 * via FilterRegistry.
	 * 
	 * @return Filter
	 * 
	 * @see pl.edu.agh.cast.filter.registry.FilterRegistry
	 */
	private IFilter<?> addFilterHelper() {
		
		// The displayed column position is mapped to the body data layer index, so the caption and
		// values come from the underlying column even after columns are reordered.
		int columnIndex = LayerUtil.convertColumnPosition(table, columnPosition, tableControl.getBodyLayerStack().getBodyDataLayer());
		String label = tableControl.getContentProvider().getColumnCaption(columnIndex);
		Iterable<Object> values = TableControlUtil.getValues(tableControl.getContentProvider(), columnIndex);
		return openNewFilterDialog(label, values);
	}

	/**
	 * Opens the new filter dialog for selected type and shows all values for the column.
	 * 
	 * @param label
	 *            column label
	 * @param values
	 *            column values
	 * @return Filter
	 */

	private IFilter<?> openNewFilterDialog(String label, Iterable<Object> values) {
		NewFilterDialog dialog = new NewFilterDialog(table.getShell(), label, type, values);
		// Any result other than OK yields null, which callers treat as nothing to add.
		return dialog.open() == Dialog.OK ? dialog.getFilter() : null;
	}

	/**
	 * Shortcut method to provide image for decorating menu item
	 * 
	 * @return Image to be used to decorate menu item
	 */
	private static Image getRemoveFilterImage() {
		// Outside a running workbench the item gets no image.
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getSharedImages()
				.getImage(ISharedImages.IMG_ETOOL_DELETE) : null;
	}

	/**
	 * Shortcut method to provide image for decorating menu item
	 * 
	 * @return Image to be used to decorate menu item
	 */
	private static Image getAddFilterImage() {
		// The plug-in id must match this bundle's id for the image path to resolve. The image is
		// created once and shared by every menu, like the workbench's shared delete image.
		if (addFilterImage == null) {
			addFilterImage = AbstractUIPlugin.imageDescriptorFromPlugin("pl.edu.agh.cast.ui.nat.table", "images/add.png").createImage();
		}
		return addFilterImage;
	}
}
