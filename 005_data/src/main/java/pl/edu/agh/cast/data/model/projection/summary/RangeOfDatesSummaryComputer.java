/*
 * Finds the earliest and latest Date among the non-null items and renders them as a range. The
 * range shows two dates when the two differ under SupportedDateFormat.formatDefault; otherwise it
 * shows the shared date followed by both times from SupportedTimeFormat.formatDefault. An empty or
 * all-null collection yields EMPTY, and any other non-null type throws.
 */
package pl.edu.agh.cast.data.model.projection.summary;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Collection;
import java.util.Date;

import pl.edu.agh.cast.common.format.SupportedDateFormat;
import pl.edu.agh.cast.common.format.SupportedTimeFormat;
import pl.edu.agh.cast.data.model.util.Messages;

/**
 * 
 * Computes range of dates
 * 
 */
@XStreamAlias("RangeOfDatesSummaryComputer")
public class RangeOfDatesSummaryComputer extends AbstractSummaryComputer
        implements IObjectSummaryComputer {

    /**
     * Date range summary computer id
     */
    public static final String ID = "range-of-dates";

    @Override
    public Object compute(Collection<Object> items) {
        Date earliest = null;
        Date latest = null;
        boolean firstGo = true;
        for (Object obj : items) {
            if (obj != null) {
                if (obj instanceof Date) {
                    // The first date seeds both bounds, and the strict after/before tests that
                    // follow keep the first of any equal dates.
                    if (firstGo) {
                        
                        earliest = (Date) obj;
                        latest = (Date) obj;
                        firstGo = false;
                    } else {
                        if (earliest.after((Date) obj)) { 
                            earliest = (Date) obj;
                        }
                        if (latest.before((Date) obj)) {
                            latest = (Date) obj;
                        }
                    }                         
                } else {
                    throw new IllegalArgumentException(
                        "Given collection should contain only date values");
                }
            }
        }
        if (earliest == null || latest == null) {
            return EMPTY;
        }
        String spaceMinusspace = SPACE + MINUS_SIGN + SPACE;
        // Comparing the formatted dates instead of the raw values decides whether the range spans
        // different days. Dates with different times but the same formatted day go to the else
        // branch, which prints the date once and then both times.
        if (!SupportedDateFormat.formatDefault(earliest).
        	equals(SupportedDateFormat.formatDefault(latest))) { 
            return String.format(SupportedDateFormat.formatDefault(earliest) 
                + spaceMinusspace + SupportedDateFormat.formatDefault(latest));
        } else {
            return String.format(SupportedDateFormat.formatDefault(earliest)
                + SPACE
                + SupportedTimeFormat.formatDefault(earliest)
                + spaceMinusspace
                + SupportedTimeFormat.formatDefault(latest));
        }
    }

    @Override
    public String getName() {
        return Messages.RangeOfDatesSummaryComputer_name;
    }
}
