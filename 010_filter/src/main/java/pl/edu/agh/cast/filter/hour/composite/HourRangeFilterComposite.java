package pl.edu.agh.cast.filter.hour.composite;

import java.util.Date;

import org.eclipse.swt.widgets.Composite;

import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.filter.hour.HoursRangeFilter;
import pl.edu.agh.cast.filter.ui.DefaultFilterComposite;
import pl.edu.agh.cast.filter.util.FormatParser;

/**
 * Composite for {@link HoursRangeFilter} - widget for selecting pairs of times.
 */
public class HourRangeFilterComposite extends DefaultFilterComposite<Date, HoursRangeFilter> {

	public HourRangeFilterComposite(Composite parent, int style) {
		super(parent, style);
	}


	@Override
	public void createControls() {
		super.createControls();
		// Unlike DateFilterComposite, the widget gets null rather than a list of distinct values.
		createDefaultWidget(null);
	}


	@Override
	protected boolean assignConfigToFilter(String param) {
		// The parsed ranges are handed to the filter together with the raw string.
		return filter.assignConfig(FormatParser.convertHoursRangeFilterValue(param), param);
	}


	@Override
	protected PropertyType getPropertyType() {
		// This is a plain date property type, and no day-format pattern is set on its validator.
		return PropertyType.forType(DatePropertyType.class);
	}


	@Override
	protected boolean needsUseDistinctStringColumnValues() {
		// No hints are shown, so no hint list is built or shared with the date composites.
		return false;
	}
}
