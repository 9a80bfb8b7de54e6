/*
 * Returns the shortest span of the clock that covers the time of day of every non-null Date, and
 * the span may wrap past midnight. Times are moved onto 1970-01-01 and sorted in a TreeSet, which
 * also merges identical times; the result is "start - end" text, or EMPTY when there are none.
 */
package pl.edu.agh.cast.data.model.projection.summary;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

import pl.edu.agh.cast.common.format.SupportedTimeFormat;
import pl.edu.agh.cast.data.model.util.Messages;

/**
 * Computes range of time of given date values.
 * 
 */
@XStreamAlias("ShortestRangeOfTimeSummaryComputer")
public class ShortestRangeOfTimeSummaryComputer extends AbstractSummaryComputer
	implements IObjectSummaryComputer {
	
	@Override
	public Object compute(Collection<Object> items) {
		TreeSet<Date> sortedDates = new TreeSet<Date>();
		for (Object obj : items) {
			if (obj != null) {
				if (obj instanceof Date) { 
					Calendar c = Calendar.getInstance();
					c.setTime((Date) obj);
					c.set(1970, 0, 1);
					sortedDates.add(c.getTime());
                } else {
                    throw new IllegalArgumentException(
                        "Given collection should contain only date values");
                }
            }
        }
        if (!sortedDates.isEmpty()) {
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            c1.setTime(sortedDates.first());
            c2.setTime(sortedDates.last());
            // When the first and last times are under 12 hours apart, the plain range is returned,
            // and a single time gives "t - t".
            if (c2.getTimeInMillis() - c1.getTimeInMillis() < 1000 * 60 * 60 * 12) {
                return String.format(SupportedTimeFormat.formatDefault(c1.getTime())
                    + SPACE + MINUS_SIGN + SPACE 
                    + SupportedTimeFormat.formatDefault(c2.getTime()));
            } else {
                c1.setTime(sortedDates.first());
                // Adding the first time one day later closes the circle, so the gap from the last
                // time round midnight is measured too. It is added before the iterators are
                // created, because changing the set during iteration would throw
                // ConcurrentModificationException.
                c1.roll(Calendar.DATE, true);
                sortedDates.add(c1.getTime());
                long maxTime = 0;
                Date startingDate = null;
                Date endingDate = null;
                Date d1, d2;
                Iterator<Date> nextIt = sortedDates.iterator();
                Iterator<Date> currentIt = sortedDates.iterator();
                
                nextIt.next();
                while (nextIt.hasNext()) {
                    d1 = currentIt.next();
                    d2 = nextIt.next();
                    c1.setTime(d1);
                    c2.setTime(d2);
                    long t = c2.getTimeInMillis() - c1.getTimeInMillis();
                    // The largest gap between neighbours is excluded, so the span runs from the
                    // gap's end to its start. For example, 01:00, 02:00, 22:00 and 23:00 give gaps
                    // of 1, 20, 1 and 2 hours, hence 22:00 - 02:00.
                    if (t > maxTime) {
                    	startingDate = d2;
                        endingDate = d1;
                        maxTime = t;
                    }
                }
                return String.format(SupportedTimeFormat.formatDefault(startingDate)
                    + SPACE + MINUS_SIGN + SPACE 
                    + SupportedTimeFormat.formatDefault(endingDate));
            }
        }
        return String.format(EMPTY);
    }

    @Override
    public String getName() {
        return Messages.ShortestRangeOfTimeSummaryComputer_name;
    }
}
