/*
 * Shows the rows of an imported file in an SWT table whose every column is a drop target, and
 * tracks which columns the graph mapping refers to. setTableData builds a TableContentProvider and
 * subscribes to it. A header change from the provider re-projects the table. configChanged and
 * property-edit events recompute the used columns, and the viewer is refreshed only when that set
 * changes. setTableData must come before a non-null config is applied, because the recomputation
 * then reads the provider.
 */
package pl.edu.agh.cast.ui.importer.mapping;

import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

import pl.edu.agh.cast.importer.data.IStringRow;
import pl.edu.agh.cast.importer.pattern.PatternUtil;
import pl.edu.agh.cast.ui.common.action.DynamicActionContributionItem;
import pl.edu.agh.cast.ui.importer.action.RemoveRowAction;
import pl.edu.agh.cast.ui.importer.action.RestoreRemovedRows;
import pl.edu.agh.cast.ui.importer.action.SetAsHeaderAction;
import pl.edu.agh.cast.ui.importer.config.ElementConfig;
import pl.edu.agh.cast.ui.importer.config.GraphConfig;
import pl.edu.agh.cast.ui.importer.config.PropertyConfig;
import pl.edu.agh.cast.ui.importer.graph.util.TableHeaderColumnDragSupport;
import pl.edu.agh.cast.ui.importer.util.TableContentProvider;
import pl.edu.agh.cast.ui.swt.table.SwtTableComposite;

/**
 * Tabela z danymi z pliku wejściowego. Obok wyświetlanych wierszy można ukryć dowolne wiersze.
 */
public class FileContentsTable extends SwtTableComposite implements PropertyChangeListener {
	private TableHeaderColumnDragSupport dragSupport;
	private TableContentProvider provider;
	/**
	 * Names of columns that appear as pattern groups in some property value of the current graph
	 * config; it is updated in place.
	 */
	private final Set<String> usedColumns = new HashSet<String>();
	private GraphConfig graphConfig;
	/**
	 * PaintItem listener added by the last setTableData call, kept so the next call can remove it
	 * first.
	 */
	private Listener paintListener;
	
	public FileContentsTable(Composite parent) {
		super(parent, false, true);
		setHeaderVisible(false);
		// All columns of the table are accepted as drop targets.
		dragSupport = new TableHeaderColumnDragSupport(this, null) {
			
			@Override
			public Set<TableColumn> getDroppableColumns() {
				return new HashSet<TableColumn>(Arrays.asList(getTableViewer().getTable().getColumns()));
			}
		};
	}
	
	@Override
	public void useMenuManagers(MenuManager headerMenuManager, MenuManager tableMenuManager, boolean appendCopyActionToTable, boolean appendColumnItemsToHeader) {
		// The row actions go above a separator and the items the superclass appends.
		tableMenuManager.add(new DynamicActionContributionItem(new SetAsHeaderAction(this)));
		tableMenuManager.add(new DynamicActionContributionItem(new RemoveRowAction(this)));
		tableMenuManager.add(new DynamicActionContributionItem(new RestoreRemovedRows(
				this)));
		tableMenuManager.add(new Separator());
		super.useMenuManagers(headerMenuManager, tableMenuManager, appendCopyActionToTable, appendColumnItemsToHeader);
	}

	/**
	 * Each call creates a new provider, subscribes to its events and redisplays its projection.
	 */
	public void setTableData(List<IStringRow> tableRows, Set<Integer> ignoredRows, 
			Integer csvHeaderIndex, boolean any) {
		provider = new TableContentProvider(tableRows, ignoredRows, csvHeaderIndex, any);
		provider.addPropertyChangeListener(this);
		initTableContentProvider(provider);
		getTableViewer().getTable().setLinesVisible(false);
		// Removing the earlier listener stops repeated calls from stacking PaintItem listeners on
		// the same table.
		if (paintListener != null) {
			getTableViewer().getTable().removeListener(SWT.PaintItem, paintListener);
		}
		 paintListener = new Listener() {
		    @Override
			public void handleEvent(Event e) {
		    }
		  };
		 getTableViewer().getTable().addListener(SWT.PaintItem, paintListener);
	}
	
	/**
	 * Shows the provider's projection with its additional header containers, and points drag
	 * support at the same projection so dragged columns match the shown ones.
	 */
	private void initTableContentProvider(TableContentProvider tableProvider) {
		setInputData(tableProvider.getProjection(), tableProvider.getContainersWithAdditionalHeader(), 0);
		
		// Clearing the comparator leaves rows in the provider's order rather than in any earlier
		// sort.
		getTableViewer().setComparator(null);
		adjustColumnWidths();
		dragSupport.changeProjection(tableProvider.getProjection());
		getTableViewer().refresh();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A new header renames the columns, so the rows are shown again under the new projection.
		if (TableContentProvider.HEADER_CHANGED_EVENT.equals(evt.getPropertyName())) {
			initTableContentProvider(provider);
			// As on the first display: the widths fit the rows once SWT has handled pending events.
			getDisplay().asyncExec(this::adjustColumnWidths);
			updateUsedColumns();
		}
		// These edits can add or remove pattern groups without changing the header, so only the
		// used set is recomputed.
		if (Sets.newHashSet("PROPERTY_MODIFIED", "USER_PROPERTY_REMOVED", "TYPE_CHANGED").contains(evt.getPropertyName())) {
			updateUsedColumns();
		}
	}
	
	public TableContentProvider getContentProvider() {
		return provider;
	}
	
	/**
	 * Read-only view of the live set, so it reflects later recomputations.
	 */
	public Set<String> getUsedColumns() {
		return Collections.unmodifiableSet(usedColumns);
	}
	
	/**
	 * Stores the config and recomputes the used columns from it at once.
	 */
	public void configChanged(GraphConfig config) {
		graphConfig = config;
		updateUsedColumns();
	}
	
	/**
	 * Rebuilds the set from scratch: a group named by any property value of any element counts
	 * only if the provider's name mapping contains it. For groups "a" and "x" where only "a" is
	 * mapped, the set becomes {"a"}. A null config gives an empty set.
	 */
	private void updateUsedColumns() {
		Set<String> previouslyUsed = new HashSet<String>(usedColumns);
		usedColumns.clear();
		if (graphConfig != null) {
			for (ElementConfig element : graphConfig.getElements()) {
				for (PropertyConfig property : element.getProperties()) {
					for (String group : PatternUtil.getGroups(property.getValue())) {
						if (provider.getNameIndexMapping().contains(group)) {
							usedColumns.add(group);
						}
					}
				}
			}
		}
		// Refreshing only on a real change avoids redrawing for edits that leave the set as it
		// was.
		if (!previouslyUsed.equals(usedColumns)) {
			getTableViewer().refresh();
		}
	}

}
