/*
 * Accepts an integer only when it is absent from the configured value list, the inverse of the
 * equals filter.
 */
package pl.edu.agh.cast.filter.number;

import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.Messages;

/**
 * Filter for integer values.
 * 
 */
@AcceptedTypes({ IntegerPropertyType.class })
public class IntegerNotEqualsFilter extends AbstractIntegerListFilter {

	@Override
	public String getName() {
		return Messages.IntegerNotEqualsFilter_Name;
	}

	@Override
	public String getDescription() {
		return Messages.IntegerNotEqualsFilter_Description;
	}

	@Override
	protected boolean passFilter(Integer value) {
		// With the list [2, 5], the value 3 passes while 2 and 5 are rejected.
		return !filterConfig.contains(value);
	}
}
