/*
 * Finds the earliest and latest Date among the non-null items and renders the gap between them as
 * "Nd H:MM:SS"; any other non-null type throws.
 */
package pl.edu.agh.cast.data.model.projection.summary;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Collection;
import java.util.Date;

import pl.edu.agh.cast.data.model.util.Messages;

/**
 * 
 * Computes duration between the earliest and the latest date
 * 
 */

@XStreamAlias("DurationBetweenDatesSummaryComputer")
public class DurationBetweenDatesSummaryComputer extends
	AbstractSummaryComputer implements IObjectSummaryComputer {

    @Override
    public String getName() {
	return Messages.DurationBetweenDatesSummaryComputer_name;
    }

    @Override
    public Object compute(Collection<Object> items) {
	boolean firstGo = true;
	Date earliestDate = null;
	Date latestDate = null;
	for (Object obj : items) {
	    if (obj != null) {
		if (obj instanceof Date) {
		    // The first date seeds both bounds, so each later date only needs the strict
		    // before/after checks.
		    if (firstGo) {
			firstGo = false;
			earliestDate = (Date) obj;
			latestDate = (Date) obj;
		    } else {
			if (latestDate.before((Date) obj)) {
			    latestDate = (Date) obj;
			}
			if (earliestDate.after((Date) obj)) {
			    earliestDate = (Date) obj;
			}
		    }
		} else {
		    throw new IllegalArgumentException(
		    	"Given collection should contain only date values");
		}
	    }
	}
	// Both bounds are always set together, so null here means no dates were seen; a single date
	// reaches the else branch and gives a zero duration.
	if (earliestDate == null && latestDate == null) {
	    return String.format("0d 0:00:00");
	} else {
	    long durationMilis = latestDate.getTime() - earliestDate.getTime();
	    long days = durationMilis / (1000L * 60L * 60L * 24L);
	    // Each unit is the total count in that unit minus what the larger units already used:
	    // 90061000 ms gives days 1, hours 25-24=1, minutes 1501-1440-60=1 and seconds
	    // 90061-86400-3600-60=1, printed as "1d 1:01:01".
	    long hours = (durationMilis / (1000L * 60L * 60L))
		    - (days * (1000L * 60L * 60L * 24L)) / (1L * 1000L * 60L * 60L);
	    long minutes = (durationMilis / (1000L * 60L))
		    - (days * (1000L * 60L * 60L * 24L)) / (1L * 1000L * 60L)
		    - (hours * (1000L * 60L * 60L)) / (1L * 1000L * 60L);
	    long seconds = (durationMilis / 1000L)
		    - (days * (1000L * 60L * 60L * 24L)) / (1L * 1000L)
		    - (hours * (1000L * 60L * 60L)) / (1L * 1000L)
		    - (minutes * (1000L * 60L)) / 1000L;
	    
	    String minutesString = Long.toString(minutes);
	    String secondsString = Long.toString(seconds);
	    
	    // Minutes and seconds get a leading zero below 10 by string concatenation, while hours and
	    // days are never padded.
	    if (minutes < 10) { 
	    	minutesString = 0 + minutesString;
	    }
	    if (seconds < 10) { 
		    secondsString = 0 + secondsString;
		}
	    return String.format(days + "d " + hours + ":" + minutesString + ":" + secondsString);
	}
    }
}
