package pl.edu.agh.cast.ui.nat.table.extension.property.filter;

import com.google.common.base.Strings;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.convert.ContextualDisplayConverter;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;

import pl.edu.agh.cast.data.model.property.PropertyType;

/**
 * Handles conversion between the canonical value stored in the edit bean field and the displayed value in the editor.
 * <p>
 * It serves as a wrapper for applying different filter according to the 
 * property type.
 * </p>
 */
public class FilterDisplayConverter extends ContextualDisplayConverter {

	/**
	 * Filter property type.
	 */
	private PropertyType type;
	
	/**
	 * Creates converter for the specified property type.
	 * 
	 * @param type Property type
	 */
	public FilterDisplayConverter(PropertyType type) {
		this.type = type;
	}
	
	/**
	 * @return type of property
	 */
	public PropertyType getType() {
		return type;
	}
	
	@Override
	public Object canonicalToDisplayValue(ILayerCell cell, IConfigRegistry configRegistry, Object canonicalValue) {
		// Value stored in data layer is converted to string
		// which makes sense to display
		ColumnFilter filter = (ColumnFilter)canonicalValue;
		// Only the fast filter is shown as text; a filter holding only custom filters displays as
		// an empty cell.
		if (filter != null && !filter.isEmpty()) {
			if (!filter.isFastFilterEmpty()) {
				return filter.getFastFilter();
			}
		}
		return "";
	}
	
	@Override
	public Object displayToCanonicalValue(ILayerCell cell, IConfigRegistry configRegistry, Object displayValue) {
		// Value entered in editor is used to build filter
		
		ColumnFilter filter = (ColumnFilter)cell.getDataValue();
		// The first edit of a cell with no data creates a filter. Otherwise the existing instance
		// is changed in place, so its custom filters are kept.
		if (filter == null) {
			filter = new ColumnFilter();
		}
		
		// Create filter according to value type
		if (Strings.isNullOrEmpty((String)displayValue)) {
			// displayValue must be a String or null; empty input removes just the fast filter.
			filter.setFastFilterValue(null);
		} else {
			filter.setFastFilterValue(displayValue.toString());
		}

		return filter;
	}
}
