/*
 * A Date tagged with a trim precision; Date.equals and ordering compare only the millisecond time,
 * never the type.
 */
package pl.edu.agh.cast.filter.date;

import java.util.Date;

public final class DateWithType extends Date{
    private static final long serialVersionUID = 1L;
    private DateType type;
    
    public DateWithType(Date date, DateType type){
         super(date.getTime());
         this.type = type;
    }
    
    public DateType getType(){
        return this.type;
    }
}
