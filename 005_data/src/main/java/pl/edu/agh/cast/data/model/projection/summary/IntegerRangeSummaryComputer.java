package pl.edu.agh.cast.data.model.projection.summary;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Collection;

import pl.edu.agh.cast.data.model.util.Messages;

/**
 * 
 * Computes range between minimal and maximal integer numbers. All summary
 * computers have only one public method <code>compute()</code>, that takes
 * collection of values to be summarized. The name of the summary computer is
 * fetched by invoking <code>getName()</code>.
 * 
 */
@XStreamAlias("IntegerRangeSummaryComputer")
public class IntegerRangeSummaryComputer extends AbstractSummaryComputer
        implements IObjectSummaryComputer {

    /**
     * Integer range summary computer id
     */
    public static final String ID = "integer-range";

    /**
     * Nulls are skipped and any non-Integer throws. The result is "min - max" using
     * Integer.toString, or EMPTY when there are no integers.
     */
    @Override
    public Object compute(Collection<Object> items) {
        Preconditions.checkNotNull(items);
        Integer min = null;
        Integer max = null;
        for (Object item : items) {
            if (item != null) {
                if (item instanceof Integer) {
                    Integer current = (Integer) item;
                    // Comparing intValue avoids comparing Integer references.
                    if (min == null || min.intValue() > current.intValue()) {
                        min = current;
                    }
                    if (max == null || max.intValue() < current.intValue()) {
                        max = current;
                    }
                } else {
                    throw new IllegalArgumentException(
                        "Given collection has to contain only Integer values");
                }
            }
        }

        return (min == null || max == null) ? EMPTY : min + SPACE
            + MINUS_SIGN + SPACE + max;
    }

    @Override
    public String getName() {
        return Messages.IntegerRangeSummaryComputer_Name;
    }
}
