/*
 * Passes a date unless, trimmed to some listed entry's precision, it equals that entry; it mirrors
 * the equals filter without caching.
 */
package pl.edu.agh.cast.filter.date;

import java.util.Date;

import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.filter.AbstractListConfigFilter;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.Messages;

@AcceptedTypes(DatePropertyType.class)
public class DateNotEqualsFilter extends AbstractListConfigFilter<Date, DateWithType> {

	@Override
	public String getName() {

		return Messages.DateNotEqualsFilter_Name;
	}

	@Override
	public String getDescription() {

		return Messages.DateNotEqualsFilter_Description;
	}

	@Override
	protected boolean passFilter(Date value) {

		if(value == null) {
			// A null value passes unless the config list holds a null entry; null entries are
			// skipped in the loop below.
			return !filterConfig.contains(value);
		}
		for(DateWithType date : filterConfig){
			if(date != null && date.equals(AbstractDateFilter.trimDate(value,date.getType())))
				return false;
		}
		return true;
	}

}
