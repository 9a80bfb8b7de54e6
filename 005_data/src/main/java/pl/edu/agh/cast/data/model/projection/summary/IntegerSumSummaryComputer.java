/*
 * Adds the non-null Integer items and returns the total as an Integer, not as formatted text; an
 * empty or all-null collection gives 0 and any other non-null type throws.
 */
package pl.edu.agh.cast.data.model.projection.summary;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Collection;

import pl.edu.agh.cast.data.model.util.Messages;

/**
 * Computes sum of values from given list of Integer objects.
 * 
 */
@XStreamAlias("IntegerSumSummaryComputer")
public class IntegerSumSummaryComputer extends AbstractSummaryComputer implements
    IObjectSummaryComputer {
    /**
     * Integer sum summary computer id
     */
    public static final String ID = "integer-sum";

    @Override
    public Object compute(Collection<Object> items) {
        Preconditions.checkNotNull(items);
        Integer sum = 0;
        for (Object item : items) {
            if (item != null) {
                if (item instanceof Integer) {
                    // This uses int arithmetic, so a total past Integer.MAX_VALUE wraps around
                    // without an error; for 2, null and 5 the result is 7.
                    sum += (Integer) item;
                } else {
                    throw new IllegalArgumentException(
                        "Given collection has to contain only Integer values");
                }
            }
        }

        return sum;
    }

    @Override
    public String getName() {
        return Messages.IntegerSumSummaryComputer_Name;
    }
}
