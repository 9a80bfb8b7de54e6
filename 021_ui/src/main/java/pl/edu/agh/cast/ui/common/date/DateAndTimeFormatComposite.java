/*
 * Fills the hooks of the format composite for a format with both date and time. The combo lists
 * the patterns of the supported formats. The custom field takes letters of either group, and the
 * letter table shows date rows before time rows.
 */
package pl.edu.agh.cast.ui.common.date;

import java.text.DateFormat;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

import pl.edu.agh.cast.common.format.SupportedDateAndTimeFormat;
import pl.edu.agh.cast.ui.common.util.Messages;

/**
 * Extension of the {@link AbstractDateFormatComposite} for configuration of a format holding both
 * date and time.
 */
public class DateAndTimeFormatComposite extends AbstractDateFormatComposite {

	public DateAndTimeFormatComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected boolean isAllowedCustomFormatTxtCharacter(char c) {
		// A letter or digit passes if it is in either the date set or the time set; the char is
		// boxed for contains.
		return DateFormatCompositeConstants.DATE_RELATED_CHARACTERS.contains(c)
				|| DateFormatCompositeConstants.TIME_RELATED_CHARACTERS.contains(c);
	}

	@Override
	protected String[] getSupportedFormats() {
		// The array follows the iteration order of SUPPORTED_FORMATS. Its first pattern becomes
		// the default that setFormat(null) selects.
		String[] formats = new String[SupportedDateAndTimeFormat.SUPPORTED_FORMATS.size()];
		int i = 0;
		for (DateFormat format : SupportedDateAndTimeFormat.SUPPORTED_FORMATS) {
			formats[i++] = SupportedDateAndTimeFormat.getPattern(format);
		}
		return formats;
	}

	@Override
	protected String[] getDisplayLabels() {
		// The order must be group title, supported choice, custom choice, table heading, component
		// column, as the base constructor reads them by index.
		return new String[] {
				Messages.DateAndTimeConfigDialog_DateAndTimeGroupName,
				Messages.DateAndTimeConfigDialog_DateAndTimeCombo,
				Messages.DateAndTimeConfigDialog_DateAndTimeCustom,
				Messages.DateAndTimeConfigurationDialog_ConfigureFormat,
				Messages.DateAndTimeConfigurationDialog_DateAndTimeComponent};
	}

	@Override
	protected void addConfigTableItems(Table table) {
		// Date rows are added first, then time rows.
		addDateTableItems(table);
		addTimeTableItems(table);
	}
}
