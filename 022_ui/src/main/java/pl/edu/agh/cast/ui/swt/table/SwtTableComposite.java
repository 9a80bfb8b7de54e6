/*
 * Wraps a JFace table viewer in a composite that builds its columns from a property-container
 * projection and fills them with a list of rows that may be cut to a limit. Header and table
 * context menus let users hide, show, size and copy columns. setProjection must run before
 * setOnlyInput. A column is hidden when its width is 0. Hiding and showing keep three things in
 * step: the width, the checked state of the column's menu action, and the hidden flag on its
 * ColumnProjection. Public column indexes leave out the row-number column, while the "actual"
 * methods take table indexes.
 */
package pl.edu.agh.cast.ui.swt.table;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import pl.edu.agh.cast.CastApplication;
import pl.edu.agh.cast.common.collections.CollectionFactory;
import pl.edu.agh.cast.common.collections.GenericMultiMap;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.projection.ColumnProjection;
import pl.edu.agh.cast.data.model.projection.DataSetProjection;
import pl.edu.agh.cast.data.model.projection.PropertyContainerProjection;
import pl.edu.agh.cast.data.model.property.IPropertyContainer;
import pl.edu.agh.cast.ui.common.notification.MessageNotification;
import pl.edu.agh.cast.ui.swt.table.command.CopyToClipboardAction;
import pl.edu.agh.cast.ui.swt.table.command.ShowAllColumnsAction;
import pl.edu.agh.cast.ui.swt.table.command.ShowHideColumnAction;
import pl.edu.agh.cast.ui.swt.table.command.ShowHideRowHeaderAction;
import pl.edu.agh.cast.ui.swt.table.comparator.SwtTableComparator;
import pl.edu.agh.cast.ui.swt.table.internal.SwtTableViewer;
import pl.edu.agh.cast.ui.swt.table.listeners.ChangeActionEnablingBasedOnSelectionListener;
import pl.edu.agh.cast.ui.swt.table.listeners.ChooseHeaderOrTableMenuListener;
import pl.edu.agh.cast.ui.swt.table.listeners.SortOnColumnSelectionListener;
import pl.edu.agh.cast.ui.swt.table.providers.SwtTableLabelProvider;
import pl.edu.agh.cast.ui.swt.table.providers.SwtTableNumberingLabelProvider;
import pl.edu.agh.cast.ui.swt.table.util.Messages;
import pl.edu.agh.cast.ui.swt.table.util.SwtTableUtil;
import pl.edu.agh.cast.ui.table.ISwtTableControl;
import pl.edu.agh.cast.ui.table.command.AdjustColumnWidthsAction;
import pl.edu.agh.cast.ui.table.command.HideEmptyColumnsAction;
import pl.edu.agh.cast.ui.util.TableViewerHelper;

public class SwtTableComposite extends CompositeWithPropertyChangeProvider implements ISwtTableControl {

	/**
	 * Property name fired with a null old value and the new viewer selection whenever the viewer's
	 * selection changes.
	 */
	private static final String SELECTION_CHANGED = "SwtTableComposite.SelectionChanged"; //$NON-NLS-1$

	private final SwtTableViewer table;
	/**
	 * When true, table column 0 shows row numbers and every projection column sits one table index
	 * further right; see getColumnProjection.
	 */
	private boolean rowNumbering = false;

	// variables for column hide/show actions
	private MenuManager headerMM, tableMM;
	/**
	 * All viewer columns in table order, including the row-number column when present; cleared and
	 * refilled on each setProjection.
	 */
	private final List<TableViewerColumn> columns;
	/**
	 * Maps a column to its show/hide menu action; filled only when column menu items are appended,
	 * which is why other lookups check containsKey first.
	 */
	private final Map<TableViewerColumn, Action> columnToActionMap;

	private Action hideEmptyColumnsAction;
	private ShowAllColumnsAction showAllColumnsAction;
	/**
	 * Set from useMenuManagers; createColumns reads it to decide whether the header menu gets
	 * show/hide items.
	 */
	private boolean appendColumnMenuItems;
	/**
	 * Becomes true after the first setProjection and stays true; setOnlyInput refuses to run
	 * before it.
	 */
	private boolean columnsCreated;

	/**
	 * Column items added to headerMM, kept so that disposePreviousData can remove them before the
	 * next projection adds its own.
	 */
	private final List<IContributionItem> columnContributionItems;
	private final boolean useDefaultMenu;
	/**
	 * Remembered so that setProjection applies the caller's choice again after it rebuilds the
	 * columns.
	 */
	private boolean headerVisible = true;
	private PropertyContainerProjection projection;

	public SwtTableComposite(Composite parent, boolean rowNumbering, boolean useDefaultMenu, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		table = new SwtTableViewer(this, style);
		// With hash lookup the viewer finds the item for an element quickly; row elements must
		// then have consistent equals and hashCode.
		table.setUseHashlookup(true);
		this.rowNumbering = rowNumbering;
		this.useDefaultMenu = useDefaultMenu;

		columns = new LinkedList<>();
		columnToActionMap = new HashMap<>();
		columnContributionItems = new ArrayList<>();

		table.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				pcpHelper.firePropertyChange(SELECTION_CHANGED, null, event.getSelection());
			}
		});

		// The default menu puts hide-empty, show-all and adjust-widths actions in the header menu,
		// turns on the copy action and column items, and keeps show-all disabled until some column
		// reaches width 0.
		if (this.useDefaultMenu) {
			tableMM = new MenuManager();
			headerMM = new MenuManager();

			hideEmptyColumnsAction = new HideEmptyColumnsAction(this);
			headerMM.add(hideEmptyColumnsAction);

			showAllColumnsAction = new ShowAllColumnsAction(this);
			showAllColumnsAction.setEnabled(false);
			headerMM.add(showAllColumnsAction);

			headerMM.add(new AdjustColumnWidthsAction(this));
			useMenuManagers(headerMM, tableMM, true, true);
		}
	}

	public SwtTableComposite(Composite parent, boolean rowNumbering, boolean useDefaultMenu) {
		// The default style gives a bordered, full-row, multi-selection, virtual table.
		this(parent, rowNumbering, useDefaultMenu, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.VIRTUAL);
	}

	/**
	 * Allows to customize menu. It is necessary to provide two menu it might not have any items at
	 * avance (they may be computed each time).
	 * 
	 * @param headerMenuManager
	 * @param tableMenuManager
	 * @param appendCopyActionToTable
	 *            - if <code>true</code> the copy to clipboard action is added to tableMM and
	 *            binding Ctrl+C is enabled.
	 * @param appendColumnItemsToHeader
	 */
	@Override
	public void useMenuManagers(MenuManager headerMenuManager, MenuManager tableMenuManager, boolean appendCopyActionToTable,
			boolean appendColumnItemsToHeader) {
		this.headerMM = headerMenuManager;
		this.tableMM = tableMenuManager;
		// Both managers build a context menu on the same table control;
		// ChooseHeaderOrTableMenuListener picks which of the two to show on each menu-detect
		// event.
		headerMenuManager.createContextMenu(table.getControl());
		tableMenuManager.createContextMenu(table.getControl());

		// Must be set before setProjection, because createColumns reads it while building column
		// items; changing it later adds no items for columns that already exist.
		appendColumnMenuItems = appendColumnItemsToHeader;

		if (appendCopyActionToTable) {
			CopyToClipboardAction copyToClipboardAction = new CopyToClipboardAction(this);
			tableMM.add(copyToClipboardAction);
			// Registered with the viewer for the key binding as well as the menu, and the
			// selection listener below ties its enabled state to the selection.
			table.setCopyActionForKeyBinding(copyToClipboardAction);
			table.addSelectionChangedListener(new ChangeActionEnablingBasedOnSelectionListener(copyToClipboardAction));
		}

		table.getTable().addListener(SWT.MenuDetect, new ChooseHeaderOrTableMenuListener(table, headerMM, tableMM));
		// The listener reads the fields only when the table is disposed, so it disposes the menus
		// of whichever managers were set last.
		table.getTable().addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				headerMM.getMenu().dispose();
				tableMM.getMenu().dispose();
			}
		});
	}

	/**
	 * Sets data and calculates adequate projection.
	 * 
	 * @param dsProjection
	 * @param dataSet
	 * @param limitSize
	 *            ilośc elementów, które mają być obsłużone, <= 0 oznacza wszystkie elementy
	 */
	@Override
	public void setInputData(DataSetProjection dsProjection, IDataSet<? extends IElement> dataSet, int limitSize) {
		// Only elements assignable to the projection's custom type id become rows; if the data
		// set's type is not a subtype of the projection's type, nothing happens and the table
		// keeps its current columns and rows.
		if (dataSet.getType().isSubtypeOf(dsProjection.getDataSetType())) {
			setInputData(dsProjection, dataSet.getAssignableElements(dsProjection.getCustomTypeId()), limitSize);
		}
	}

	/**
	 * Sets data and calculates adequate projection.
	 * 
	 * @param dsProjection
	 * @param propContainerColl
	 * @param limitSize
	 */
	@Override
	public void setInputData(PropertyContainerProjection dsProjection,
			Collection<? extends IPropertyContainer> propContainerColl, int limitSize) {
		// Emptying the input before the columns are rebuilt means old rows are never shown under
		// the new columns; this is skipped when the viewer has never had input.
		if (table.getInput() != null) {
			table.setInput(Collections.emptyList());
		}
		setProjection(dsProjection);
		setOnlyInput(propContainerColl, limitSize);
	}

	/**
	 * Name doesn't describe method in a good way - it should be rather named setTableData, because
	 * it sets input in underlying table.
	 * 
	 * @param propContainerColl
	 * @param limitSize
	 */
	public void setOnlyInput(final Collection<? extends IPropertyContainer> propContainerColl, int limitSize) {
		// Columns and their label providers come from setProjection, so setting input before any
		// projection is rejected.
		if (!columnsCreated) {
			throw new IllegalStateException();
		}

		// The copy makes the sub-list a view of this private list. Example: limitSize 100 with 40
		// elements keeps all 40; a limit of 0 or less keeps every element.
		List<IPropertyContainer> input = new ArrayList<>(propContainerColl);
		if (limitSize > 0) {
			int limit = Math.min(limitSize, input.size());
			input = input.subList(0, limit);
		}
		table.setInput(input);
	}

	/**
	 * Setup columns.
	 */
	public void setProjection(PropertyContainerProjection projection) {
		// The default comparator sorts on this same projection's columns.
		setProjection(projection, new SwtTableComparator(projection));
	}

	/**
	 * Setup columns.
	 */
	public void setProjection(PropertyContainerProjection pcProjection, SwtTableComparator comparator) {
		// A second projection replaces the first: old columns are disposed and their menu items
		// removed before the new ones are created.
		if (columnsCreated) {
			disposePreviousData();
		}
		projection = pcProjection;
		table.setContentProvider(ArrayContentProvider.getInstance());
		table.getTable().setHeaderVisible(headerVisible);
		table.getTable().setLinesVisible(true);
		table.setComparator(comparator);

		// createColumns reads the projection field, so that field must be assigned before this
		// call.
		createColumns(comparator);
		columnsCreated = true;

		this.projection = pcProjection;
		//FIXME: does we need that?
		for (ColumnProjection column : pcProjection.getColumns()) {
			// Columns already marked hidden in the projection start at width 0; hideColumn takes a
			// projection index and applies the row-number shift itself.
			if (column.isHidden()) {
				hideColumn(pcProjection.getColumns().indexOf(column));
			}
		}
	}

	public TableViewer getTableViewer() {
		return table;
	}

	public List<TableViewerColumn> getColumns() {
		return columns;
	}

	private void disposePreviousData() {
		// Disposing each SWT column removes it from the table; menu items are removed only if they
		// were added.
		for (TableViewerColumn column : columns) {
			column.getColumn().dispose();
		}
		columns.clear();
		columnToActionMap.clear();
		if (appendColumnMenuItems) {
			for (IContributionItem item : columnContributionItems) {
				headerMM.remove(item);
			}
			columnContributionItems.clear();
		}
	}

	/**
	 * Creates table columns for the current projection and, if enabled, the column show/hide menu
	 * items.
	 * 
	 * @param comparator
	 *            comparator used when sorting on column selection
	 */
	private void createColumns(SwtTableComparator comparator) {
		if (appendColumnMenuItems) {
			headerMM.add(new Separator());
		}
		// The row-number column is always created first, so it has table index 0, and it gets
		// ShowHideRowHeaderAction rather than an action indexed by projection column.
		if (rowNumbering) {
			TableViewerColumn column = new TableViewerColumn(table, SWT.LEFT);
			columns.add(column);
			column.setLabelProvider(new SwtTableNumberingLabelProvider(table));
			column.getColumn().setText(Messages.SwtTableComposite_Row_Number);
			// New columns start 10 pixels wide; adjustColumnWidths resizes them.
			column.getColumn().setWidth(10);
			if (appendColumnMenuItems) {
				Action action = new ShowHideRowHeaderAction(this, column.getColumn().getText());
				columnToActionMap.put(column, action);
				column.getColumn().addControlListener(createControlColumnListener(column));
				headerMM.add(createContributionItem(action));
			}
		}

		for (int i = 0; i < projection.getColumns().size(); i++) {
			TableViewerColumn column = new TableViewerColumn(table, SWT.LEFT);
			columns.add(column);
			ColumnProjection columnProjection = projection.getColumns().get(i);
			// The label provider and the sort listener get the projection index i, not the table
			// index.
			column.setLabelProvider(new SwtTableLabelProvider(projection, i));

			column.getColumn().setWidth(10);
			column.getColumn().setText(columnProjection.getLabel());
			column.getColumn().addSelectionListener(new SortOnColumnSelectionListener(table, column.getColumn(), i, comparator));
		}

		createHideShowColumnItems();
	}

	private void createHideShowColumnItems() {
		if (!appendColumnMenuItems) {
			return;
		}
		GenericMultiMap<String, IContributionItem> subItems = new GenericMultiMap<>(
				CollectionFactory.LINKED_LIST_FACTORY, true);
		// Projection index = table index - startIndex, and that value goes to
		// ShowHideColumnAction; e.g. with row numbering, table column 3 gets action index 2.
		int startIndex = rowNumbering ? 1 : 0;
		// First pass: group sub-property columns by the first segment of their path.
		for (int index = startIndex; index < columns.size(); ++index) {
			ColumnProjection column = getColumnProjection(index);
			if (column.isSubProperty()) {
				subItems.put(column.getPath().getSegments()[0], createHideShowContribItem(columns.get(index), index - startIndex));
			}
		}
		List<IContributionItem> result = new LinkedList<>();
		// Second pass, in projection order: a plain column gets a single item. A column with a
		// custom type id whose first path segment has grouped sub-properties becomes a submenu
		// holding its own summary item, a separator, then those sub-property items. Sub-property
		// items reach the menu only through such a submenu.
		for (int index = startIndex; index < columns.size(); ++index) {
			ColumnProjection column = getColumnProjection(index);
			if (!column.isSubProperty()) {
				if (column.getCustomTypeId() == null) {
					result.add(createHideShowContribItem(columns.get(index), index - startIndex));
				} else {
					Collection<IContributionItem> items = subItems.get(column.getPath().getSegments()[0]);
					if (items != null) {
						MenuManager mm = new MenuManager(column.getLabel());
						mm.add(createHideShowContribItem(columns.get(index), index - startIndex,
								Messages.SwtTableComposite_Summary));
						mm.add(new Separator());
						result.add(mm);
						// The submenu is tracked so it is removed with the other column items on
						// the next projection; the items inside it are tracked by
						// createContributionItem.
						columnContributionItems.add(mm);
						for (IContributionItem item : items) {
							mm.add(item);
						}
					} else {
						result.add(createHideShowContribItem(columns.get(index), index - startIndex));
					}
				}
			}
		}
		// Items are added only after grouping, so headerMM order follows projection order.
		for (IContributionItem item : result) {
			headerMM.add(item);
		}
	}

	private IContributionItem createHideShowContribItem(TableViewerColumn column, int index, String label) {
		ShowHideColumnAction action = new ShowHideColumnAction(this, index, label);
		// Each column gets one action, and the resize listener keeps that action's check mark in
		// step with the column width.
		columnToActionMap.put(column, action);
		column.getColumn().addControlListener(createControlColumnListener(column));
		return createContributionItem(action);
	}

	private IContributionItem createHideShowContribItem(TableViewerColumn column, int index) {
		return createHideShowContribItem(column, index, column.getColumn().getText());
	}

	/**
	 * Keeps the column's show/hide action and the show-all action in sync with the column width
	 * when the column is resized.
	 */
	private ControlListener createControlColumnListener(final TableViewerColumn tableColumn) {
		return new ControlAdapter() {
			@Override
			public void controlResized(final ControlEvent e) {
				// Width 0 means hidden, so the action is unchecked and show-all enabled. Any other
				// width checks the action again and recomputes show-all over all columns, since
				// other columns may still be hidden.
				if (tableColumn.getColumn().getWidth() == 0) {
					if (appendColumnMenuItems) {
						columnToActionMap.get(tableColumn).setChecked(false);
					}
					if (useDefaultMenu) {
						showAllColumnsAction.setEnabled(true);
					}
				} else {
					if (appendColumnMenuItems && !columnToActionMap.get(tableColumn).isChecked()) {
						columnToActionMap.get(tableColumn).setChecked(true);
					}
					if (useDefaultMenu) {
						refreshShowAllColumns();
					}
				}
			}
		};
	}

	private IContributionItem createContributionItem(IAction action) {
		ActionContributionItem item = new ActionContributionItem(action);
		// Tracked so that disposePreviousData can remove it.
		columnContributionItems.add(item);
		return item;
	}

	@Override
	public void hideEmptyColumns() {
		// Works on table indexes, so the row-number column is tested too; a column is empty when
		// every row's text in it is null or empty.
		List<Integer> columnsToHide = new LinkedList<>();
		for (int col = 0; col < table.getTable().getColumns().length; col++) {
			boolean empty = true;
			for (int row = 0; row < table.getTable().getItemCount(); row++) {
				String text = table.getTable().getItem(row).getText(col);
				if (!Strings.isNullOrEmpty(text)) {
					empty = false;
					break;
				}
			}
			if (empty) {
				columnsToHide.add(col);
			}
		}
		// With zero rows every column counts as empty. When all columns are empty nothing is
		// hidden and a warning is shown instead.
		if (columnsToHide.size() == table.getTable().getColumns().length) {
			MessageNotification.showWarn(Messages.SwtTableComposite_CannotHideColumns,
					Messages.SwtTableComposite_AllColumnsAreEmpty, table.getTable().getShell());
		} else {
			for (Integer col : columnsToHide) {
				hideActualColumn(col);
			}
		}
	}

	@Override
	public void showAllColumns() {
		// Only columns at width 0 are restored; table indexes go straight to showActualColumn.
		for (int i = 0; i < table.getTable().getColumnCount(); i++) {
			TableColumn column = table.getTable().getColumn(i);
			if (column.getWidth() == 0) {
				showActualColumn(i);
			}
		}
	}

	@Override
	public void adjustColumnWidths() {
		for (TableViewerColumn column : columns) {
			// Columns whose projection is marked hidden keep width 0; the row-number column has no
			// projection and is always resized.
			if (!isRowHeaderColumn(columns.indexOf(column)) && getColumnProjection(columns.indexOf(column)).isHidden()) {
				continue;
			}
			TableViewerHelper.adjustSingleColumnWidth(column.getColumn());
		}
	}

	@Override
	public void copySelectedDataToClipboard(final String columnSeparator, final String rowSeparator) {
		String toClipBoard = SwtTableUtil.extractSelectedData(this.table, columnSeparator, rowSeparator);

		// An empty extraction leaves the clipboard unchanged.
		if (toClipBoard.length() > 0) {
			CastApplication.getClipboard().setContents(new Object[] { toClipBoard }, new Transfer[] { TextTransfer.getInstance() });
		}
	}

	@Override
	public void showRowHeader() {
		// Does nothing when there is no row-number column.
		if (rowNumbering) {
			showActualColumn(0);
		}
	}

	@Override
	public void showColumn(int i) {
		// i is a projection index; with row numbering it is shifted past column 0, so
		// showColumn(0) shows table column 1.
		if (rowNumbering) {
			showActualColumn(i + 1);
		} else {
			showActualColumn(i);
		}

	}

	private void showActualColumn(final int i) {
		// i is a table index. This undoes hideActualColumn: it checks the action, updates
		// show-all, clears the projection's hidden flag and gives the column a non-zero width
		// again.
		TableViewerColumn column = columns.get(i);
		if (columnToActionMap.containsKey(column)) {
			columnToActionMap.get(column).setChecked(true);
		}
		refreshShowAllColumns();
		if (!isRowHeaderColumn(i)) {
			getColumnProjection(i).setHidden(false);
		}
		TableViewerHelper.adjustSingleColumnWidth(column.getColumn());
	}

	private void refreshShowAllColumns() {
		// Null when the default menu was not built.
		if (showAllColumnsAction == null) {
			return;
		}
		// Show-all is enabled exactly when at least one column has width 0.
		for (int j = 0; j < table.getTable().getColumnCount(); j++) {
			TableColumn col = table.getTable().getColumn(j);
			if (col.getWidth() == 0) {
				showAllColumnsAction.setEnabled(true);
				return;
			}
		}
		showAllColumnsAction.setEnabled(false);
	}

	@Override
	public void hideRowHeader() {
		if (rowNumbering) {
			hideActualColumn(0);
		}
	}

	@Override
	public void hideColumn(int i) {
		if (rowNumbering) {
			hideActualColumn(i + 1);
		} else {
			hideActualColumn(i);
		}
	}

	@Override
	public int getShowedColumnsCount() {
		// Counts columns wider than 0, including the row-number column.
		int notHiddenCount = 0;
		for (TableViewerColumn column : getColumns()) {
			if (column.getColumn().getWidth() > 0) {
				notHiddenCount++;
			}
		}
		return notHiddenCount;
	}

	private void hideActualColumn(int i) {
		// i is a table index. The projection flag is set along with width 0, so a later
		// setProjection with the same projection hides the column again.
		TableViewerColumn column = getColumns().get(i);
		if (columnToActionMap.containsKey(column)) {
			columnToActionMap.get(column).setChecked(false);
		}
		column.getColumn().setWidth(0);
		if (showAllColumnsAction != null) {
			showAllColumnsAction.setEnabled(true);
		}
		if (!isRowHeaderColumn(i)) {
			getColumnProjection(i).setHidden(true);
		}
	}

	public IStructuredSelection getSelection() {
		// TableViewer selections are structured selections, so the cast holds.
		return (IStructuredSelection) table.getSelection();
	}

	public void setHeaderVisible(boolean visible) {
		table.getTable().setHeaderVisible(visible);
		// Recorded so that a later setProjection keeps the setting.
		headerVisible = visible;
	}

	private boolean isRowHeaderColumn(int index) {
		if (rowNumbering && index == 0) {
			return true;
		}
		return false;
	}

	private ColumnProjection getColumnProjection(int index) {
		// Converts a table index to a projection index; e.g. with row numbering, table index 3
		// maps to projection column 2. The row-number column's index 0 must not be passed when row
		// numbering is on, since it maps to -1.
		return projection.getColumns().get(rowNumbering ? index - 1 : index);
	}

	public Table getSwtTable() {
		return table.getTable();
	}
}
