/*
 * Supplies the date-specific pieces that the hooks of AbstractDateFormatComposite ask for. These
 * are the characters a custom date pattern may contain, the predefined pattern strings taken from
 * SupportedDateFormat, five date-related UI labels, and the date rows of the configuration table.
 */
package pl.edu.agh.cast.ui.common.date;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

import pl.edu.agh.cast.common.format.SupportedDateFormat;
import pl.edu.agh.cast.ui.common.util.Messages;

/**
 * Extension of the {@link AbstractDateFormatComposite} for configuration of 
 * date format.
 *
 */
public class DateFormatComposite extends AbstractDateFormatComposite {

    public DateFormatComposite(Composite parent, int style) {
        super(parent, style);
    }

    @Override
    protected boolean isAllowedCustomFormatTxtCharacter(char c) {
        // Only the seven date letters y, M, w, W, D, d and E give true. The lookup is
        // case-sensitive, so 'M' (month) passes while 'm' (minute) and separators such as '/' give
        // false.
        return DateFormatCompositeConstants.DATE_RELATED_CHARACTERS.contains(c);
    }

    @Override
    protected String[] getSupportedFormats() {
        // Lists.transform gives a view that maps each enum constant to its getFormat() string.
        // toArray then copies that view into a new array in enum declaration order.
        String[] formats = Lists.transform(Arrays.asList(SupportedDateFormat.values()), 
                new Function<SupportedDateFormat, String>() {

            @Override
            public String apply(SupportedDateFormat supportedFormat) {
                return supportedFormat.getFormat();
            }
        }).toArray(new String[0]);
        return formats;
    }

    @Override
    protected String[] getDisplayLabels() {
        // A new array is built on each call, with the labels in this fixed order.
        return new String[] {
                Messages.DateConfigurationDialog_DateFormatGroupTitle,
                Messages.DateAndTimeConfigurationDialog_DateFormat,
                Messages.DateAndTimeConfigurationDialog_CustomDateFormat,
                Messages.DateConfigurationDialog_ConfigureDateFormat,
                Messages.DateConfigurationDialog_DateComponent};
    }

    @Override
    protected void addConfigTableItems(Table table) {
        // Delegates to the inherited helper, so the table lists date components only.
        addDateTableItems(table);
        
    }

}
