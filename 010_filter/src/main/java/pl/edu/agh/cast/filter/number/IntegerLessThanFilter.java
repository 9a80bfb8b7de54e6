/*
 * Accepts integers strictly below a single configured integer. The name and description come from
 * Messages.
 */
package pl.edu.agh.cast.filter.number;

import pl.edu.agh.cast.data.model.property.annotation.type.IntegerPropertyType;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.Messages;

/**
 * Filter for values less than given integer value.
 * 
 */
@AcceptedTypes({ IntegerPropertyType.class })
public class IntegerLessThanFilter extends AbstractIntegerFilter {

	@Override
	public String getName() {
		return Messages.IntegerLessThanFilter_Name;
	}

	@Override
	public String getDescription() {
		return Messages.IntegerLessThanFilter_Description;
	}

	@Override
	protected boolean passFilter(Integer value) {
		// The comparison is strict and works on primitive values: with a config of 10, 9 passes
		// while 10 and 11 are rejected.
		if (value.intValue() < filterConfig.intValue())
			return true;
		else
			return false;
	}

}
