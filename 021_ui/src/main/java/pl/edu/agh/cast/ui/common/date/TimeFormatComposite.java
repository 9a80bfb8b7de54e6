/*
 * Supplies the time-specific pieces that the hooks of AbstractDateFormatComposite ask for. These
 * are the allowed custom-pattern characters, the predefined pattern strings taken from
 * SupportedTimeFormat, five time-related UI labels, and the time rows of the configuration table.
 */
package pl.edu.agh.cast.ui.common.date;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

import pl.edu.agh.cast.common.format.SupportedTimeFormat;
import pl.edu.agh.cast.ui.common.util.Messages;

/**
 * Extension of the {@link AbstractDateFormatComposite} for configuration of 
 * time format.
 *
 */
public class TimeFormatComposite extends AbstractDateFormatComposite {

    public TimeFormatComposite(Composite parent, int style) {
        super(parent, style);
    }

    @Override
    protected boolean isAllowedCustomFormatTxtCharacter(char c) {
        // Accepts only a, H, h, m, s and S. For the letters of "HH:mm" this gives true for 'H' and
        // 'm', false for ':', and false for a date letter such as 'M'.
        return DateFormatCompositeConstants.TIME_RELATED_CHARACTERS.contains(c);
    }
    
    @Override
    protected String[] getSupportedFormats() {
        // Maps each SupportedTimeFormat constant to its getFormat() string and copies the result
        // into a new array in enum declaration order.
        String[] formats = Lists.transform(Arrays.asList(SupportedTimeFormat.values()),
                new Function<SupportedTimeFormat, String>() {

            @Override
            public String apply(SupportedTimeFormat supportedFormat) {
                return supportedFormat.getFormat();
            }
        }).toArray(new String[0]);
        return formats;
    }

    @Override
    protected String[] getDisplayLabels() {
        return new String[] {
                Messages.TimeConfigurationDialog_TimeFormatGroupTitle,
                Messages.DateAndTimeConfigurationDialog_TimeFormat,
                Messages.DateAndTimeConfigurationDialog_CustomTimeFormat,
                Messages.TimeConfigurationDialog_ConfigureTimeFormat,
                Messages.TimeConfigurationDialog_TimeComponent};
    }

    @Override
    protected void addConfigTableItems(Table table) {
        // Delegates to the inherited helper, so the table lists time components only.
        addTimeTableItems(table);
        
    }

}
