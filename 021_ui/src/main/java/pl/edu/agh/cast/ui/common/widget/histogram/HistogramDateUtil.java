/*
 * Shifts a date by one unit of a detail level (one year, one month, seven days or one day) forward
 * or back, using a new Calendar for each call; the two-argument form always moves forward.
 */
package pl.edu.agh.cast.ui.common.widget.histogram;

import java.util.Calendar;
import java.util.Date;

public class HistogramDateUtil {
    public static Date getNextDateByTimeUnit(Date start, HistogramDatePeriodPicker.LevelOfDetail level) {
        return getNextDateByTimeUnit(start, level, true);
    }
    
    public static Date getNextDateByTimeUnit(Date start, HistogramDatePeriodPicker.LevelOfDetail level, boolean forward) {
        int sign = -1;
        if (forward) {
            sign = 1;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);                
        switch(level) {
        case YEAR:
            // Calendar clamps to the month's last day, so 29 Feb plus one year gives 28 Feb.
            cal.add(Calendar.YEAR, 1 * sign);
            break;
        case MONTH:
            // 31 Jan plus one month gives 28 or 29 Feb.
            cal.add(Calendar.MONTH, 1 * sign);
            break;
        case WEEK:
            cal.add(Calendar.DAY_OF_YEAR, 7 * sign);         
            break;
        case DAY:
            cal.add(Calendar.DAY_OF_YEAR, 1 * sign);            
            break;
        }
        
        return cal.getTime();
    }
}
