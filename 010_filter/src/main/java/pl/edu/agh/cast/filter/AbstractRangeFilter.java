/*
 * Base for range filters with fixed name and description texts; a null value is rejected before
 * the configured check and passFilter run, so subclasses never receive null.
 */
package pl.edu.agh.cast.filter;

import pl.edu.agh.cast.filter.util.Messages;

public abstract class AbstractRangeFilter<T,F> extends AbstractFilter<T,F> {
    
    @Override
    public String getName() {
        return Messages.RangeFilter_Name;
    }
    
    @Override
    public String getDescription() {
        return Messages.RangeFilter_Description;
    }

    @Override
    public synchronized boolean select(T value) {
        if(value != null)
        	return super.select(value);
        else         	
        	return false;
    }

}
