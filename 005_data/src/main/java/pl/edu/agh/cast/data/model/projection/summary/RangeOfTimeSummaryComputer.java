/*
 * Reduces every non-null Date to its time of day and returns the earliest and latest of those
 * times as "start - end" via SupportedTimeFormat.formatDefault. It returns EMPTY when there are
 * none, and any other non-null type throws.
 */
package pl.edu.agh.cast.data.model.projection.summary;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import pl.edu.agh.cast.common.format.SupportedTimeFormat;
import pl.edu.agh.cast.data.model.util.Messages;

/**
 * 
 * Computes range of time of given date values.
 * 
 */
@XStreamAlias("RangeOfTimeSummaryComputer")
public class RangeOfTimeSummaryComputer extends AbstractSummaryComputer
	implements IObjectSummaryComputer {
	
	@Override
	public Object compute(Collection<Object> items) {
		Date earliest = null;
		Date latest = null;
		Calendar c = Calendar.getInstance();
		boolean firstGo = true;
		for (Object obj : items) {
			if (obj != null) {
				if (obj instanceof Date) {
					if (firstGo) {
						c.setTime((Date)obj);
						// Every date gets the same fixed year, month and day, so only the time of
						// day is left to compare. getTime builds a new Date on each call, so
						// reusing c does not change the earliest or latest values already stored.
						c.set(0,0,0);
						earliest = c.getTime();
						latest = c.getTime();
						firstGo = false;
					} else {
						c.setTime((Date)obj);
						c.set(0,0,0);
						Date act = c.getTime();
						if (earliest.after(act)) earliest = act;
						if (latest.before(act)) latest = act;
					}	    	
				} else {
					throw new IllegalArgumentException(
						"Given collection should contain only date values");
				}
			}
		}
		if (earliest == null || latest == null) {
			return String.format(EMPTY);
		} else {
			return String.format(SupportedTimeFormat.formatDefault(earliest) 
				+ " " + MINUS_SIGN + " " 
				+ SupportedTimeFormat.formatDefault(latest));
		}
	}

    @Override
    public String getName() {
        return Messages.RangeOfTimeSummaryComputer_name;
    }
}
