/*
 * Filters a collection by wrapping the value selector in a SelectionProjection, then returning the
 * elements whose extracted key it accepts, in iteration order.
 */
package pl.edu.agh.cast.data.query;

import java.util.Collection;

import pl.edu.agh.cast.data.query.filter.ISelector;
import pl.edu.agh.cast.data.query.key.IKeySelector;
import pl.edu.agh.cast.data.query.operator.SelectionProjection;

public final class Filters {

	private Filters() {
	}
	
	public static <R, T> Collection<R> doFilter(Collection<R> elements,
			ISelector<T> selector, IKeySelector<R, T> keySelector) {
		return new SelectionProjection<T>(selector).select(elements,
				keySelector);
	}
	
}
