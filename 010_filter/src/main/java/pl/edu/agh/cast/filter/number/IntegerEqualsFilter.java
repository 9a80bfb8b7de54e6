/*
 * Accepts an integer only when it appears in the configured value list. The display name and
 * description are taken from Messages.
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
public class IntegerEqualsFilter extends AbstractIntegerListFilter {

	@Override
	public String getName() {
		return Messages.IntegerEqualsFilter_Name;
	}

	@Override
	public String getDescription() {
		return Messages.IntegerEqualsFilter_Description;
	}

	@Override
	protected boolean passFilter(Integer value) {
		// Membership uses Integer equality, so the list [2, 5] passes 5 and rejects 3.
		return filterConfig.contains(value);
	}

}
