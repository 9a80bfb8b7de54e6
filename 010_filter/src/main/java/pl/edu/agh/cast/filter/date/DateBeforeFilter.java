/*
 * Passes dates strictly earlier than the configured one; the inherited select first trims the
 * value to the config's precision, so a DAYS value on a midnight config's day fails.
 */
package pl.edu.agh.cast.filter.date;

import java.util.Date;

import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.Messages;

@AcceptedTypes(DatePropertyType.class)
public class DateBeforeFilter extends AbstractDateFilter {

	@Override
	public String getName() {

		return Messages.DateBeforeFilter_Name;
	}

	@Override
	public String getDescription() {

		return Messages.DateBeforeFilter_Description;
	}

	@Override
	protected boolean passFilter(Date value) {
		return value.before(filterConfig);
	}

}
