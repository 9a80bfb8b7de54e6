/*
 * UI tree composite for integer filters configured by a list. It turns the selected string values
 * into the integer list that becomes the filter configuration.
 */
package pl.edu.agh.cast.filter.number.composite;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.filter.ui.AbstractTreeFilterComposite;

/**
 * Composite for filter with list of integers parameters.
 * 
 */
public class IntegerListFilterComposite extends AbstractTreeFilterComposite<Integer, Integer> {

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent composite
	 * @param style
	 *            composite style
	 */
	public IntegerListFilterComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected PropertyType getPropertyType() {
		return PropertyType.forType(IntegerPropertyType.class);
	}

	@Override
	protected List<Integer> createFilterConfig(List<String> selectedValues) {
		List<Integer> result = null;
		try {
			// Collections2.transform gives a lazy view, so each string is parsed while LinkedList
			// copies it; that is why the NumberFormatException surfaces inside this try block.
			result = new LinkedList<Integer>(Collections2.transform(selectedValues, new Function<String, Integer>() {
				public Integer apply(String token) {
					return Integer.valueOf(token);
				}
			}));
		} catch (NumberFormatException ex) {
			// One bad token discards the whole selection: ["3", "7"] yields [3, 7], but ["3", "x"]
			// yields null.
			return null;
		}
		return result;
	}

}
