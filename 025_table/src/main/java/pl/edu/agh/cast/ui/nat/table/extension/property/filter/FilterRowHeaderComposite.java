package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.command.ILayerCommand;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.filterrow.command.ClearAllFiltersCommand;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayerTransform;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.event.RowStructuralRefreshEvent;

import pl.edu.agh.cast.ui.nat.table.extension.property.filter.strategies.MultipleFilterStrategy;

/**
 * Column header with one or more filter rows below it. Each filter row has its own child strategy
 * of the given {@link MultipleFilterStrategy}, so the filters of one row must all match and the
 * rows are alternatives. Rows are added below and removed at a row position with
 * {@link AddFilterRowCommand} and {@link RemoveFilterRowCommand}; all of them are shown or hidden
 * together. Filter rows carry the even/odd labels of {@link FilterRowConfiguration}.
 *
 * @param <T> type of the filtered row objects
 */
public class FilterRowHeaderComposite<T> extends AbstractLayerTransform {

	/**
	 * Largest number of filter rows.
	 */
	public static final int MAX_FILTER_ROWS = 5;

	private final MultipleFilterStrategy<T> filterStrategy;

	private final ILayer columnHeaderLayer;

	private final IDataProvider columnHeaderDataProvider;

	private final IConfigRegistry configRegistry;

	/**
	 * The filter rows from top to bottom; the list is handed out live.
	 */
	private final List<DataLayer> filterRowDataLayers = new ArrayList<DataLayer>();

	private boolean filterRowVisible = true;

	public FilterRowHeaderComposite(MultipleFilterStrategy<T> filterStrategy, ILayer columnHeaderLayer,
			IDataProvider columnHeaderDataProvider, IConfigRegistry configRegistry) {
		this.filterStrategy = filterStrategy;
		this.columnHeaderLayer = columnHeaderLayer;
		this.columnHeaderDataProvider = columnHeaderDataProvider;
		this.configRegistry = configRegistry;
		filterRowDataLayers.add(createFilterRow());
		buildComposite();
	}

	/**
	 * @return the filter rows, from top to bottom
	 */
	public List<DataLayer> getFilterRowDataLayers() {
		return filterRowDataLayers;
	}

	/**
	 * @return the bottom filter row
	 */
	public DataLayer getLastFilter() {
		return filterRowDataLayers.get(filterRowDataLayers.size() - 1);
	}

	public boolean isOnlyOneFilterRow() {
		return filterRowDataLayers.size() == 1;
	}

	public boolean isMaximumFilterRow() {
		return filterRowDataLayers.size() >= MAX_FILTER_ROWS;
	}

	public boolean isFilterRowVisible() {
		return filterRowVisible;
	}

	/**
	 * Shows or hides all filter rows; the column header stays.
	 */
	public void setFilterRowVisible(boolean visible) {
		filterRowVisible = visible;
		rebuild();
	}

	@Override
	public boolean doCommand(ILayerCommand command) {
		// The commands keep the table row position they were made with, which is also the row
		// position here, as the column header is the top of the grid.
		if (command instanceof AddFilterRowCommand && command.convertToTargetLayer(this)) {
			if (isMaximumFilterRow()) {
				return false;
			}
			filterRowDataLayers.add(getFilterRowIndex(((AddFilterRowCommand) command).getRowPosition()) + 1,
					createFilterRow());
			rebuild();
			return true;
		}
		if (command instanceof RemoveFilterRowCommand && command.convertToTargetLayer(this)) {
			if (isOnlyOneFilterRow()) {
				return false;
			}
			FilterRowDataLayerFixed<?> removed = (FilterRowDataLayerFixed<?>) filterRowDataLayers
					.remove(getFilterRowIndex(((RemoveFilterRowCommand) command).getRowPosition()));
			// Its conditions leave the table's filtering with it.
			removed.getFilterRowDataProvider().clearAllFilters();
			removed.removeLayerListener(getUnderlyingLayer());
			rebuild();
			return true;
		}
		if (command instanceof ClearAllFiltersCommand) {
			// Every filter row is cleared, not only the first one the composite hands it to.
			for (DataLayer filterRow : filterRowDataLayers) {
				((FilterRowDataLayerFixed<?>) filterRow).getFilterRowDataProvider().clearAllFilters();
			}
			return true;
		}
		return super.doCommand(command);
	}

	private int getFilterRowIndex(int rowPosition) {
		return rowPosition - columnHeaderLayer.getRowCount();
	}

	private FilterRowDataLayerFixed<T> createFilterRow() {
		final FilterRowDataLayerFixed<T> filterRow = new FilterRowDataLayerFixed<T>(
				filterStrategy.newChildFilterStrategy(), columnHeaderLayer, columnHeaderDataProvider, configRegistry);
		filterRow.setConfigLabelAccumulator(new IConfigLabelAccumulator() {
			@Override
			public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
				configLabels.addLabel(filterRowDataLayers.indexOf(filterRow) % 2 == 0
						? FilterRowConfiguration.EVEN_FILTER_ROW_CONFIG_TYPE
						: FilterRowConfiguration.ODD_FILTER_ROW_CONFIG_TYPE);
			}
		});
		return filterRow;
	}

	private void rebuild() {
		buildComposite();
		fireLayerEvent(new RowStructuralRefreshEvent(this));
	}

	/**
	 * Stacks the column header and the shown filter rows in a new composite layer, which replaces
	 * the previous one.
	 */
	private void buildComposite() {
		ILayer previous = getUnderlyingLayer();
		if (previous != null) {
			previous.removeLayerListener(this);
			columnHeaderLayer.removeLayerListener(previous);
			for (DataLayer filterRow : filterRowDataLayers) {
				filterRow.removeLayerListener(previous);
			}
		}
		int rows = filterRowVisible ? filterRowDataLayers.size() : 0;
		CompositeLayer composite = new CompositeLayer(1, 1 + rows);
		composite.setChildLayer("columnHeader", columnHeaderLayer, 0, 0); //$NON-NLS-1$
		for (int i = 0; i < rows; i++) {
			composite.setChildLayer(GridRegion.FILTER_ROW, filterRowDataLayers.get(i), 0, i + 1);
		}
		setUnderlyingLayer(composite);
	}
}
