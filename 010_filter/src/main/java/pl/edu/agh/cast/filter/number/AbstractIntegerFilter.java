/*
 * Integer filter base whose synchronized select rejects null values and otherwise returns the
 * inherited select result.
 */
package pl.edu.agh.cast.filter.number;

import pl.edu.agh.cast.filter.AbstractFilter;

/**
 * Abstract integer filter.
 * 
 */
public abstract class AbstractIntegerFilter extends AbstractFilter<Integer, Integer> {

	@Override
	public synchronized boolean select(Integer value) {
		if (value != null) {
			if (super.select(value)) {
				return true;
			}
		}
		return false;
	}

}
