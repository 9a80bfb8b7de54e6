/*
 * Passes dates strictly later than the configured date, using its own select instead of the base
 * date filter's trimming.
 */
package pl.edu.agh.cast.filter.date;

import java.util.Date;

import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.Messages;

@AcceptedTypes(DatePropertyType.class)
public class DateAfterFilter extends AbstractDateFilter {

	@Override
	public String getName() {

		return Messages.DateAfterFilter_Name;
	}

	@Override
	public String getDescription() {

		return Messages.DateAfterFilter_Description;
	}

	@Override
	protected boolean passFilter(Date value) {

		return value.after(filterConfig);
	}
	
		@Override
	    public boolean select(Date value) {
	        if(!isConfigured() || value == null) 
	            return false;
	       
	        Date valueTofilter = value;
	        // Only DAYS precision trims the value, to midnight; for other types the full timestamp
	        // is compared, so 10:00:30 passes a 10:00:00 MINUTES config.
	        if (filterConfig.getType().equals(DateType.DAYS)) {
	            valueTofilter = trimDate(value, filterConfig.getType());
	        }
	        return passFilter(valueTofilter);
	    }

}
