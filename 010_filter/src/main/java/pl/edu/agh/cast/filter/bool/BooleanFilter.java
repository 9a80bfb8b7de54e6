/*
 * Passes a Boolean value only when it equals the configured Boolean; null values are rejected
 * outright.
 */
package pl.edu.agh.cast.filter.bool;

import pl.edu.agh.cast.data.model.property.annotation.type.BooleanPropertyType;
import pl.edu.agh.cast.filter.AbstractFilter;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.Messages;

@AcceptedTypes(BooleanPropertyType.class)
public class BooleanFilter extends AbstractFilter<Boolean, Boolean> {

	@Override
	public String getName() {
		return Messages.BooleanFilter_Name;
	}

	@Override
	public String getDescription() {
		return Messages.BooleanFilter_Description;
	}

	@Override
	protected boolean passFilter(Boolean value) {
		// filterConfig is non-null here because this runs only after isConfigured succeeds, and
		// the select override keeps value non-null.
		return filterConfig.equals(value);
	}
	
	@Override
    public synchronized boolean select(Boolean value) {
        if(value != null)
        	return super.select(value);
        else         	
        	return false;
    }
}
