/*
 * Builds the body half of a NatTable grid by stacking layers from bottom to top: a data layer over
 * the row data provider, a GlazedLists event layer, a summary row, column hide/show, selection and
 * a viewport, which becomes the layer this transform delegates to. The constructor also builds a
 * freeze layer and a column header layer from the content provider's captions, only to hand them
 * to a copy handler on the selection layer. Getters expose the intermediate layers.
 * checkAtLeastOneColumnLeft checks a hide request against the hide/show layer's column count.
 */
package pl.edu.agh.cast.ui.nat.table.main;

import ca.odell.glazedlists.EventList;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.copy.command.CopyDataToClipboardCommand;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.freeze.CompositeFreezeLayer;
import org.eclipse.nebula.widgets.nattable.freeze.FreezeLayer;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.hideshow.ColumnHideShowLayer;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayerTransform;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.IUniqueIndexLayer;
import org.eclipse.nebula.widgets.nattable.painter.layer.GridLineCellLayerPainter;
import org.eclipse.nebula.widgets.nattable.painter.layer.ILayerPainter;
import org.eclipse.nebula.widgets.nattable.selection.RowSelectionProvider;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import pl.edu.agh.cast.ui.common.notification.MessageNotification;
import pl.edu.agh.cast.ui.common.table.ITableContentProvider;
import pl.edu.agh.cast.ui.nat.table.extension.property.summary.TableSummaryRowLayer;
import pl.edu.agh.cast.ui.nat.table.main.internal.CopyDataCommandHandler;
import pl.edu.agh.cast.ui.nat.table.util.Messages;
import pl.edu.agh.cast.ui.nat.table.util.TableStyleHelper;

public class TableBodyLayerStack<T> extends AbstractLayerTransform {
	private SelectionLayer selectionLayer;
	private ISelectionProvider selectionProvider;
	private TableSummaryRowLayer summaryRowLayer;
	private TableDataLayer bodyDataLayer;

	private ViewportLayer viewportLayer;

	private ColumnHideShowLayer columnHideShowLayer;

	public TableBodyLayerStack(ITableContentProvider<?> contentProvider, IRowDataProvider<T> dataProvider, ConfigRegistry configRegistry, EventList<T> eventList) {
		bodyDataLayer = new TableDataLayer(dataProvider, 130, 22);
		
		// Listens to the event list, so changes to its elements reach the data layer beneath as
		// layer events.
		GlazedListsEventLayer<T> eventLayer = new GlazedListsEventLayer<T>(bodyDataLayer, eventList);
		
		summaryRowLayer = new TableSummaryRowLayer(eventLayer, configRegistry, false);
		
		// Column hiding sits above the summary row, so a hidden column is dropped from both the
		// data rows and the summary row.
		columnHideShowLayer = new ColumnHideShowLayer(summaryRowLayer);

		// createSelectionLayer reads the columnHideShowLayer field rather than its argument, so
		// that field must be assigned on the line above before this call.
		selectionLayer = createSelectionLayer(columnHideShowLayer);
		
		viewportLayer = new ViewportLayer(selectionLayer);
		
		// Only the viewport is set as the underlying layer; calls on this transform pass down
		// through viewport, selection, hide/show, summary and event layers in that order.
		setUnderlyingLayer(viewportLayer);
		
		// Maps selected row positions in the selection layer to row objects through the data
		// provider, for JFace selection listeners.
		selectionProvider = new RowSelectionProvider(selectionLayer, dataProvider, false);
		
		List<String> columnHeaders = new LinkedList<String>();	
		
		// Captions are read once here, so the headers used for copying reflect the column count at
		// construction time.
		for (int i = 0; i < contentProvider.getColumnCount(); i++) {
			columnHeaders.add(contentProvider.getColumnCaption(i));
		}
				
		// The freeze layer and the header layer built below are not part of this stack; they let
		// the copy handler resolve header captions against the same selection and viewport.
		CompositeFreezeLayer compositeFreezeLayer = new CompositeFreezeLayer(
				new FreezeLayer(selectionLayer),
				viewportLayer,
				selectionLayer);
		
		IDataProvider columnHeaderDataProvider =
				new DefaultColumnHeaderDataProvider(columnHeaders.toArray(new String[0]));
		
		ILayer columnHeaderLayer =
				new ColumnHeaderLayer(
						new DefaultColumnHeaderDataLayer(columnHeaderDataProvider),
						compositeFreezeLayer,
						selectionLayer);
		
		// replace the default copy handler with one that also knows the column headers
		selectionLayer.unregisterCommandHandler(CopyDataToClipboardCommand.class);
		// Registered after the unregister above, so copy commands reaching the selection layer go
		// to this handler, which is also given the header layer.
		CopyDataCommandHandler copyDataCommandHandler = new CopyDataCommandHandler(selectionLayer, columnHeaderLayer);
		selectionLayer.registerCommandHandler(copyDataCommandHandler);
	}
	
	/**
	 * Returns a selection layer over columnHideShowLayer whose setLayerPainter discards the
	 * painter it is given and installs a grid-line painter instead.
	 */
	protected SelectionLayer createSelectionLayer(IUniqueIndexLayer underlyingLayer) {
		return new SelectionLayer(columnHideShowLayer){
			@Override
			public void setLayerPainter(ILayerPainter layerPainter) {
				// always paint grid lines in the default border colour
				super.setLayerPainter(new GridLineCellLayerPainter(TableStyleHelper.DEFAULT_BORDER.getColor()));
			}
		};
	}

	public SelectionLayer getSelectionLayer() {
		return selectionLayer;
	}

	public ISelectionProvider getSelectionProvider() {
		return selectionProvider;
	}

	public TableSummaryRowLayer getSummaryRowLayer() {
		return summaryRowLayer;
	}

	public ColumnHideShowLayer getColumnHideShowLayer() {
		return columnHideShowLayer;
	}

	public TableDataLayer getBodyDataLayer() {
		return bodyDataLayer;
	}

	public ViewportLayer getViewportLayer() {
		return viewportLayer;
	}

	/**
	 * Checks if is last column is left.
	 * 
	 * @param shell the shell
	 * @param columnPositions the real column (not sorted and filtered) with this column positions has been chosen to be hidden)
	 * 
	 * @return true, if is last column left
	 */
	public boolean checkAtLeastOneColumnLeft(Shell shell, Collection<Integer> columnPositions) {
		// Returns false with a warning when the number of positions to hide equals the count of
		// shown columns (not only those in the viewport), so the table keeps at least one column.
		if (columnHideShowLayer.getColumnCount() ==  columnPositions.size()) {
			
			MessageNotification.showWarn(Messages.DataTableViewComposite_HideAllWarningTitle,
					Messages.DataTableViewComposite_HideAllWarningDesc,
					shell);

			return false;

		}

		// Also reached when more positions than shown columns are passed, since only equality is
		// tested: with 5 shown columns, 5 positions warn and return false, while 4 or 6 return
		// true.
		return true;
	}

}
