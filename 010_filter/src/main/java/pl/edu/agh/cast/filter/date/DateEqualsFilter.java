/*
 * Passes a date when, trimmed to some listed entry's precision, it equals that entry; trimmed
 * results are memoised in a cache.
 */
package pl.edu.agh.cast.filter.date;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.Date;
import java.util.concurrent.ExecutionException;

import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.data.model.property.annotation.type.DatePropertyType;
import pl.edu.agh.cast.filter.AbstractListConfigFilter;
import pl.edu.agh.cast.filter.AcceptedTypes;
import pl.edu.agh.cast.filter.util.Messages;

@AcceptedTypes(DatePropertyType.class)
public class DateEqualsFilter extends AbstractListConfigFilter<Date, DateWithType> {

    /**
     * Keyed by value and precision; soft values let the garbage collector drop entries under
     * memory pressure, and the loader recomputes them with trimDate.
     */
    private LoadingCache<Pair<Date, DateType>, Date> trimmedDates = CacheBuilder.newBuilder()
          .softValues()
          .build(new CacheLoader<Pair<Date, DateType>, Date>() {

            @Override
            public Date load(Pair<Date, DateType> pair) throws Exception {
                return AbstractDateFilter.trimDate(pair.getFirst(), pair.getSecond());
            }
        });


	@Override
	public String getName() {

		return Messages.DateEqualsFilter_Name;
	}

	@Override
	public String getDescription() {

		return Messages.DateEqualsFilter_Description;
	}

	@Override
	protected boolean passFilter(Date value) {

	    if(value == null) {
	        // A null value passes only if the config list itself holds a null entry.
	        return filterConfig.contains(value);
	    }
	    for (DateWithType date : filterConfig) {
	        try{
	            // Date.equals compares milliseconds only: value 14:37:22.500 with a DAYS entry
	            // trims to that day's midnight and matches an entry at that midnight. Load
	            // failures surface as RuntimeException.
	            if(date != null && date.equals(trimmedDates.get(new Pair<Date, DateType>(value, date.getType())))) {
	                return true;
	            }
	        } catch (ExecutionException e) {
	            throw new RuntimeException(e);
	        }
	    }
	    return false;

	}

}
