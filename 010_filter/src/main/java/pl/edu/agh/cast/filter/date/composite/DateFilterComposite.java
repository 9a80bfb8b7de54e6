/*
 * Lets the user configure a date filter through the default text widget, with distinct column
 * dates offered as choices. Each date is cut to the start of its day before those choices are
 * built, and the validator checks input against the day format. The entered text is parsed with
 * FormatParser, and the parsed value is handed to the filter together with the raw text.
 */
package pl.edu.agh.cast.filter.date.composite;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyHelper;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.data.model.property.validator.DatePropertyValidator;
import pl.edu.agh.cast.filter.date.AbstractDateFilter;
import pl.edu.agh.cast.filter.ui.DefaultFilterComposite;
import pl.edu.agh.cast.filter.util.FormatParser;

/**
 * Composite for {@link AbstractDateFilter} subclasses.
 */
public class DateFilterComposite extends DefaultFilterComposite<Date, AbstractDateFilter> {


	public DateFilterComposite(Composite parent, int style) {
		super(parent, style);
	}


	@Override
	public void createControls() {
		super.createControls();
		createDefaultWidget(getDistinctSortedStringValues());
	}


	@Override
	protected boolean assignConfigToFilter(String param) {
		// A null string is passed on as a null config without parsing; otherwise the parsed value
		// and the original text both go to the filter, and its answer is returned.
		return filter.assignConfig(param == null ? null : FormatParser.convertDateFilterValue(param), param);
	}


	@Override
	protected PropertyType getPropertyType() {
		// The validator's pattern is set to the day format, so only day-level dates are accepted
		// as input.
		PropertyType propertyType = PropertyHelper.constructPropertyType(DatePropertyType.class);
		((DatePropertyValidator) propertyType.getValidator()).setPattern(FormatParser.DAYS_FORMAT.toPattern());
		return propertyType;
	}


	@Override
	protected Date getValueToCreateDistinctStringValues(Date value) {
		// convert date to days, to get fewer values in filter
		return trimDateToDays(value);
	}
	
	private Date trimDateToDays(Date value) {
		// An empty cell has no date: null is kept, and FilterComposite drops it.
		if (value == null)
			return null;
		// Calendar.getInstance uses the default time zone, so the hour is zeroed in local time;
		// milliseconds are left unchanged.
		Calendar cal = Calendar.getInstance();
		cal.setTime(value);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return cal.getTime();
	}
}
