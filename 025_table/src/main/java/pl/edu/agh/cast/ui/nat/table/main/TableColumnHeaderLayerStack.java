/*
 * Builds the column header half of a NatTable grid: a header data layer from the header provider,
 * a column header layer bound to the body stack and its selection layer, and a sort header layer
 * driven by a GlazedLists sort model over the sorted list. A filter row composite sits on top and
 * becomes the layer this transform delegates to. Filtering works by installing a composite matcher
 * editor on the filter list and giving the same editor to the filter strategy, so what the
 * strategy sets on it decides which elements pass.
 */
package pl.edu.agh.cast.ui.nat.table.main;

import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.matchers.CompositeMatcherEditor;

import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsSortModel;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayerTransform;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;

import pl.edu.agh.cast.ui.common.table.ITableContentProvider;
import pl.edu.agh.cast.ui.nat.table.extension.property.filter.FilterRowHeaderComposite;
import pl.edu.agh.cast.ui.nat.table.extension.property.filter.strategies.MultipleFilterStrategy;
import pl.edu.agh.cast.ui.nat.table.util.TableControlUtil;

public class TableColumnHeaderLayerStack<T> extends AbstractLayerTransform {
	
	protected ILayer baseLayer;
	
	protected GlazedListsSortModel<T> sortModel;
	
	protected FilterRowHeaderComposite<T> filterRowHeaderLayer;
	
	protected MultipleFilterStrategy<T> filterStrategy;

	protected ColumnHeaderLayer headerLayer;

	/**
	 * Leaves every field null and sets no underlying layer, so the getters return null unless a
	 * subclass assigns them.
	 */
	public TableColumnHeaderLayerStack() {
		super();
	}

	public TableColumnHeaderLayerStack(SortedList<T> sortedList, FilterList<T> filterList,
			IColumnPropertyAccessor<T> propertyAccessor, ITableContentProvider<T> tableContentProvider,
			IDataProvider headerProvider, TableBodyLayerStack<T> bodyLayer,
			ConfigRegistry configRegistry) {
		super();
		
		DefaultColumnHeaderDataLayer baseDataLayer =
				new DefaultColumnHeaderDataLayer(headerProvider);
		
		// Row height is recomputed from the header captions, with the data layer's current height
		// as the starting value, before any layer is built on top of it.
		baseDataLayer.setDefaultRowHeight(TableControlUtil.getPreferredHeaderHeight(headerProvider, baseDataLayer.getHeight()));
		
		this.baseLayer = baseDataLayer;
		
		// Binding to the body stack keeps header columns in step with the body's scrolling and
		// column hiding, and the selection layer lets header cells reflect column selection.
		this.headerLayer = 
				new ColumnHeaderLayer(
						baseDataLayer,
						bodyLayer,
						bodyLayer.getSelectionLayer());

		// Sorting is applied to the sorted list itself, with columns resolved through the property
		// accessor and baseDataLayer.
		sortModel = new GlazedListsSortModel<>(
				sortedList,
				propertyAccessor,
				configRegistry, baseDataLayer);
		
		SortHeaderLayer<T> sortLayer = new SortHeaderLayer<>(
				headerLayer,
				sortModel,
				false);
		
		CompositeMatcherEditor<T> autoFilterMatcherEditor = new CompositeMatcherEditor<>();
		
		// From here on the filter list matches through this editor, which is then passed to the
		// filter strategy below.
		filterList.setMatcherEditor(autoFilterMatcherEditor );
		
		filterStrategy = new MultipleFilterStrategy<>(
				autoFilterMatcherEditor,
				propertyAccessor,
				tableContentProvider,
				configRegistry);
		
		filterRowHeaderLayer =
				new FilterRowHeaderComposite<T>(
						filterStrategy,
						sortLayer,
						headerProvider,
						configRegistry);
		
		// The filter row composite is the top of the header stack, so the sort and header layers
		// are reached only through it.
		setUnderlyingLayer(filterRowHeaderLayer);
	}
	
	public ILayer getBaseLayer() {
		return baseLayer;
	}

	public GlazedListsSortModel<T> getSortModel() {
		return sortModel;
	}

	public FilterRowHeaderComposite<T> getFilterRowHeaderLayer() {
		return filterRowHeaderLayer;
	}

	public MultipleFilterStrategy<T> getFilterStrategy() {
		return filterStrategy;
	}

	public ColumnHeaderLayer getColumnHeaderLayer() {
		return headerLayer;
	}
}
