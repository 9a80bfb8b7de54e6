/*
 * Shows the elements of several data sets as one flat, virtual JFace table, so the user can see
 * what a merge template picks out of them. setProjection builds the columns: a group column with
 * each element's data set name, then one column per MetaProperty. setInput fills the rows and then
 * sizes the columns. Property columns whose name is a key in the shared MergeTemplateConfiguration
 * get the OK colour. Unless key changes are blocked, double-clicking a property cell toggles that
 * key, and configuration change events repaint the table.
 */
package pl.edu.agh.cast.ui.merge.template;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.merge.config.MergePropertiesHelper;
import pl.edu.agh.cast.ui.common.propertytable.PropStatus;
import pl.edu.agh.cast.ui.common.viewer.provider.ColoredBackgroundLabelProvider;
import pl.edu.agh.cast.ui.merge.util.Messages;
import pl.edu.agh.cast.ui.util.TableViewerHelper;

class TemplateResultTable extends Composite implements PropertyChangeListener {
	
	/**
	 * Expects the viewer input to be a map from each data set to its elements. The rows are all
	 * element collections joined in the map's iteration order, so two data sets with 3 and 2
	 * elements give 5 rows.
	 */
	private class DataSetsMapContentProvider implements IStructuredContentProvider {
	
		@Override
		public void dispose() {
			// do nothing here
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// do nothing here
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object[] getElements(Object inputElement) {
			Map<IDataSet<IElement>, Collection<IElement>> input = (Map<IDataSet<IElement>, Collection<IElement>>) inputElement;
			// The first pass adds up the sizes so the result list is allocated once at exactly
			// that capacity before the second pass copies the elements.
			int size = 0;
			for(Collection<IElement> elements : input.values()) {
				size += elements.size();
			}
			Collection<IElement> result = new ArrayList<>(size);
			for(Collection<IElement> elements : input.values()) {
				result.addAll(elements);
			}
			return result.toArray();
		}
		
	}
	
	/**
	 * One instance per property column. Non-IElement rows get an empty string.
	 */
	private class ElementsLabelProvider extends ColoredBackgroundLabelProvider {

		private final String propertyName;

		public ElementsLabelProvider(String propertyName) {
			this.propertyName = propertyName;
		}

		@Override
		protected String getText(Object element) {
			String result = "";
			if(element instanceof IElement) {
				result = MergePropertiesHelper.getPropertyText((IElement) element, propertyName);
			}
			return result;
		}

		@Override
		protected Color getBackgroundForItem(Object element) {
			// Reads the live configuration on each call, so a refresh after a key toggle recolours
			// the whole column. A null background leaves the default colour.
			return templateConfiguration.contains(propertyName) ? PropStatus.OK.getColor() : null;
		}

	}
	
	/**
	 * Label provider for the first column: the name of the data set that owns the row element,
	 * always on the EDITED colour.
	 */
	private class GroupLabelProvider extends ColumnLabelProvider {

		@Override
		public String getText(Object element) {
			if(element instanceof IElement) {
				return ((IElement) element).getDataSet().getName();
			}
			return "";
		}

		@Override
		public Color getBackground(Object element) {
			return PropStatus.EDITED.getColor();
		}
		
	}
	
	/**
	 * Pixel cap passed to the column width adjustment in setInput.
	 */
	private static final int COLUMN_MAX_WIDTH = 300;
	
	private TableViewer tableViewer;
	private final MergeTemplateConfiguration templateConfiguration;
	/**
	 * When true, no double-click handler is installed, so keys change only through the
	 * configuration itself.
	 */
	private final boolean blockKeyModification;

	TemplateResultTable(Composite parent, MergeTemplateConfiguration templateConfiguration, boolean blockKeyModification) {
		super(parent, SWT.NONE);
		this.templateConfiguration = templateConfiguration;
		this.blockKeyModification = blockKeyModification;
		// createContent must run first, because addListeners attaches to the table that
		// createContent creates.
		createContent();
		addListeners();
	}

	private void addListeners() {
		if(!blockKeyModification) {
			tableViewer.getTable().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDoubleClick(MouseEvent e) {
					ViewerCell cell = tableViewer.getCell(new Point(e.x, e.y));
					// A null cell means the click missed every cell. Index 0 is the group column,
					// which carries no MetaProperty data, so it is excluded.
					if(cell != null && cell.getColumnIndex() > 0) {
						// The MetaProperty was stored as column data by setProjection.
						MetaProperty property = (MetaProperty) tableViewer.getTable().getColumn(cell.getColumnIndex()).getData();
						changeTemplateKey(property.getName());
					}
				}
	
				private void changeTemplateKey(String property) {
					if(templateConfiguration.contains(property)) {
						templateConfiguration.removeKey(property);
					} else{
						templateConfiguration.setKey(property);
					}
					tableViewer.refresh();
				}
			});
		}
		// Registered even when key modification is blocked, so changes made elsewhere still
		// repaint the table.
		templateConfiguration.addPropertyChangeListener(this);
	}

	private void createContent() {
		setLayout(new FillLayout());
		// With SWT.VIRTUAL, table items are filled in lazily as rows become visible.
		tableViewer = new TableViewer(this, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER);
		tableViewer.setContentProvider(new DataSetsMapContentProvider());
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		// Lets the column label providers supply cell tooltips.
		ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE);
	}

	public void setInput(Map<IDataSet<? extends IElement>, Collection<IElement>> dataSetsMap) {
		tableViewer.setInput(dataSetsMap);
		// Deferred with asyncExec so the width adjustment runs after the current event has been
		// handled, once the viewer holds the new rows.
		getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				TableViewerHelper.adjustColumnWidth(tableViewer, COLUMN_MAX_WIDTH);
			}
		});
	}
	
	/**
	 * Disposes all columns, then rebuilds the group column followed by one column per property in
	 * the collection's iteration order.
	 */
	void setProjection(Collection<MetaProperty> properties) {
		deleteColumns();
		TableViewerColumn groupViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		groupViewerColumn.getColumn().setText(Messages.TemplateResultTable_GroupColumnName);
		groupViewerColumn.setLabelProvider(new GroupLabelProvider());
		for(MetaProperty property : properties) {
			TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
			viewerColumn.getColumn().setText(property.getDisplayName());
			viewerColumn.getColumn().setData(property);
			viewerColumn.setLabelProvider(new ElementsLabelProvider(property.getName()));
		}
	}
	
	/**
	 * Removes every column, the group column included, so setProjection always starts from an
	 * empty header.
	 */
	private void deleteColumns() {
		for(TableColumn column : tableViewer.getTable().getColumns()) {
			column.dispose();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Adding and removing a key lead to the same repaint. Other event names are ignored.
		if (evt.getPropertyName().equals("Property_Added")) {
			tableViewer.refresh();
		} else if (evt.getPropertyName().equals("Property_Removed")) {
			tableViewer.refresh();
		}
	}
	
}
