/*
 * Attaches a column-override label accumulator to the column-header data layer and registers, for
 * normal display mode, one sort comparator for mixed cell values. Strings use locale collation and
 * same-class Comparables use their natural order. Everything else is compared by string form, with
 * nulls first.
 */
package pl.edu.agh.cast.ui.nat.table.main.configuration;

import java.text.Collator;
import java.util.Comparator;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.sort.SortConfigAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;

/**
 * TableComparatorRegistryConfiguration registers SORT_COMPARATOR with
 * comparator supporting all object types.
 * 
 *
 */
public class TableComparatorRegistryConfiguration extends AbstractRegistryConfiguration {

	/**
	 * Layer that receives the label accumulator when configureRegistry runs.
	 */
	private final AbstractLayer columnHeaderDataLayer;

	public TableComparatorRegistryConfiguration(AbstractLayer columnHeaderDataLayer) {
		this.columnHeaderDataLayer = columnHeaderDataLayer;
	}

	@Override
	public void configureRegistry(IConfigRegistry configRegistry) {
		// register labels from accumulator
		ColumnOverrideLabelAccumulator labelAccumulator = new ColumnOverrideLabelAccumulator(columnHeaderDataLayer);
		// The new accumulator holds no column labels yet and replaces whatever accumulator the
		// layer had.
		columnHeaderDataLayer.setConfigLabelAccumulator(labelAccumulator);
		// register comparator
		configRegistry.registerConfigAttribute(SortConfigAttributes.SORT_COMPARATOR, new Comparator<Object>() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(Object o1, Object o2) {
				int compareValue;
				if (o1 instanceof String && o2 instanceof String) {
					// Collator.getInstance() uses the default locale, so string order follows its
					// rules rather than raw char codes.
					compareValue = Collator.getInstance().compare((String) o1, (String) o2);
				} else if (o1 instanceof Comparable<?> && o2 instanceof Comparable<?>) {
					if (o1.getClass().equals(o2.getClass())) {
						compareValue = ((Comparable) o1).compareTo(o2);
					} else {
						// Different Comparable classes fall back to plain String ordering, e.g.
						// Integer 10 against Long 9 compares "10" with "9" and puts 10 first.
						compareValue = o1.toString().compareTo(o2.toString());
					}
				} else if (o2 == null) {
					// Reached only when at least one side is not Comparable; a null sorts before
					// any non-null value and two nulls are equal.
					compareValue = o1 == null ? 0 : 1;
				} else if (o1 == null) {
					compareValue = -1;
				} else {
					compareValue = Collator.getInstance().compare(o1.toString(), o2.toString());
				}
				return compareValue;
			}
		}, DisplayMode.NORMAL);
	}

}
