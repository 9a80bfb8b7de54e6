package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.filterrow.FilterRowDataLayer;
import org.eclipse.nebula.widgets.nattable.filterrow.FilterRowDataProvider;
import org.eclipse.nebula.widgets.nattable.filterrow.IFilterStrategy;
import org.eclipse.nebula.widgets.nattable.filterrow.event.FilterAppliedEvent;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.painter.layer.ILayerPainter;

/**
 * Filter row data layer used for the additional filter rows of the table header.
 *
 * @param <T> type of the filtered row objects.
 */
public class FilterRowDataLayerFixed<T> extends FilterRowDataLayer<T> {

	public FilterRowDataLayerFixed(IFilterStrategy<T> filterStrategy, final ILayer columnHeaderLayer, 
			IDataProvider columnHeaderDataProvider,	IConfigRegistry configRegistry) {
		super(filterStrategy, columnHeaderLayer, columnHeaderDataProvider, configRegistry);
		// The library drops a value whose text is empty, and a ColumnFilter with only custom
		// filters has no text, so a non-empty ColumnFilter is stored and applied here.
		setDataProvider(new FilterRowDataProvider<T>(filterStrategy, columnHeaderLayer, columnHeaderDataProvider,
				configRegistry) {
			@Override
			public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
				if (!(newValue instanceof ColumnFilter) || ((ColumnFilter) newValue).isEmpty()) {
					super.setDataValue(columnIndex, rowIndex, newValue);
					return;
				}
				Object oldValue = getFilterIndexToObjectMap().put(columnIndex, newValue);
				getFilterStrategy().applyFilter(getFilterIndexToObjectMap());
				columnHeaderLayer.fireLayerEvent(new FilterAppliedEvent(columnHeaderLayer, columnIndex, oldValue,
						newValue, false));
			}
		});
	}
	
	/**
	 * Redeclared public so that code outside the layer hierarchy can set the painter of the
	 * additional filter rows; the behaviour is the superclass's.
	 */
	@Override
	public void setLayerPainter(ILayerPainter layerPainter) {
		super.setLayerPainter(layerPainter);
	}

}
