/*
 * UI composite for the double range filter. It supplies the double property type that the
 * inherited range logic uses to parse the two bound strings, and it hands the resulting pair to
 * the filter.
 */
package pl.edu.agh.cast.filter.number.composite;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DoublePropertyType;
import pl.edu.agh.cast.filter.number.DoubleRangeFilter;

/**
 * Composite for double range filter.
 * 
 */
public class DoubleRangeFilterComposite extends AbstractNumberRangeFilterComposite<Double, DoubleRangeFilter> {

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent composite
	 * @param style
	 *            composite style
	 */
	public DoubleRangeFilterComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected boolean configureFilter(Pair<Double, Double> conf) {
		// Returns the filter's own verdict on the pair. The parent passes null here when either
		// bound ends up null, and fills empty bounds with the minimum and maximum values.
		return filter.assignConfig(conf);
	}

	@Override
	protected PropertyType getPropertyType() {
		return PropertyType.forType(DoublePropertyType.class);
	}

}
