package pl.edu.agh.cast.filter.date;

import java.util.Calendar;
import java.util.Date;

import pl.edu.agh.cast.filter.AbstractFilter;

public abstract class AbstractDateFilter extends AbstractFilter<Date, DateWithType>{

    /**
     * Truncates the date to the precision given by the type.
     * @param toTrim date to truncate
     * @param type precision to keep
     * @return truncated date
     */
    static Date trimDate(Date toTrim, final DateType type){
        // Uses the default time zone; SECONDS clears only milliseconds, and each coarser type also
        // clears every finer field, e.g. 10:17:42.500 at HOURS becomes 10:00:00.000.
        Calendar cal = Calendar.getInstance();
        cal.setTime(toTrim);
        cal.set(Calendar.MILLISECOND, 0);
        if(type == DateType.MINUTES)
          	  cal.set(Calendar.SECOND, 0);
          else if( type == DateType.HOURS) {
          	  cal.set(Calendar.SECOND, 0); 
          	  cal.set(Calendar.MINUTE, 0);
          } else if (type == DateType.DAYS) {
          	  cal.set(Calendar.SECOND, 0);
          	  cal.set(Calendar.MINUTE, 0);
          	  cal.set(Calendar.HOUR_OF_DAY, 0);
          }
        return cal.getTime();
    }


    @Override
    public boolean select(Date value) {
        if(!isConfigured()) 
            return false;
       
        // The value is trimmed to the config's precision before comparison; the config date is not
        // trimmed here.
        if (value != null && passFilter(trimDate(value, filterConfig.getType())))
        	return true;
        return false;
    }

}
