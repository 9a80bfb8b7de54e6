/*
 * Tree-based selection composite for text properties, which returns the selected values as the
 * filter's list configuration.
 */
package pl.edu.agh.cast.filter.text.composite;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.filter.ui.AbstractTreeFilterComposite;

/**
 * Composite for text based exact string filters.
 * 
 */
public class TextListFilterComposite extends AbstractTreeFilterComposite<String, String> {

	public TextListFilterComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected PropertyType getPropertyType() {
		return PropertyType.forType(TextPropertyType.class);
	}

	@Override
	protected List<String> createFilterConfig(List<String> selectedValues) {
		// When empty values are to be filtered, an empty string is appended to the caller's own
		// selected list, so "" becomes one of the listed values.
		if (isFilterEmptyValues()) {
			selectedValues.add("");
		}
		return selectedValues;
	}

}
