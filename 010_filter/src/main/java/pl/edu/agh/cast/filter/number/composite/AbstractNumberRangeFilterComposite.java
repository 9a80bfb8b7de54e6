package pl.edu.agh.cast.filter.number.composite;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.filter.IFilter;
import pl.edu.agh.cast.filter.ui.RangeFilterComposite;
import pl.edu.agh.cast.filter.util.ValidatorFilterUtil;

/**
 * Base class for numbers filters ranges.
 * 
 */
public abstract class AbstractNumberRangeFilterComposite<T extends Number, F extends IFilter<T>> extends
		RangeFilterComposite<T, F> {

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent composite
	 * @param style
	 *            composite style
	 */
	public AbstractNumberRangeFilterComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected boolean assignConfigToFilter(Pair<String, String> param) {
		T first = null, second = null;
		// A blank lower bound leaves the range open below, so minValue from the parent composite
		// is used.
		if (param.getFirst() == null || param.getFirst().equals(""))
			first = minValue;
		else
			first = ValidatorFilterUtil.<T> parseFromString(getPropertyType(), param.getFirst());
		// Likewise, a blank upper bound falls back to maxValue.
		if (param.getSecond() == null || param.getSecond().equals(""))
			second = maxValue;
		else
			second = ValidatorFilterUtil.<T> parseFromString(getPropertyType(), param.getSecond());

		// If either bound ended up null, the filter gets null rather than a half-filled pair.
		if (first != null && second != null) {
			Pair<T, T> result = new Pair<T, T>(first, second);
			return configureFilter(result);
		} else {
			return configureFilter(null);
		}
	}

	/**
	 * Config filter.
	 * 
	 * @param conf
	 *            filter configuration
	 * @return true if filter configured properly, false otherwise
	 */
	protected abstract boolean configureFilter(Pair<T, T> conf);

}
