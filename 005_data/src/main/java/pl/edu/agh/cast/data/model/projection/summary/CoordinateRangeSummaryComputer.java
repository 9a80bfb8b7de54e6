package pl.edu.agh.cast.data.model.projection.summary;

import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Collection;

import pl.edu.agh.cast.data.model.Coordinate;
import pl.edu.agh.cast.data.model.util.Messages;

/**
 * 
 * Computes range between minimal and maximal coordinates (most South-West and
 * most North-East). All summary computers have only one public method
 * <code>compute()</code>, that takes collection of values to be summarized.
 * The name of the summary computer is fetched by invoking
 * <code>getName()</code>.
 */
@XStreamAlias("CoordinateRangeSummaryComputer")
public class CoordinateRangeSummaryComputer extends AbstractSummaryComputer
    implements IObjectSummaryComputer {

    /**
     * Coordinate range summary computer id
     */
    public static final String ID = "coordinate-range";

    /**
     * Nulls are skipped and any other non-Coordinate throws. Both ends come from
     * Coordinate.compareTo, not from comparing latitude and longitude separately. The output is
     * "min - max", or EMPTY if no coordinates are given.
     */
    @Override
    public Object compute(Collection<Object> items) {
        Preconditions.checkNotNull(items);
        Coordinate min = null;
        Coordinate max = null;
        for (Object item : items) {
            if (item != null) {
                if (item instanceof Coordinate) {
                    Coordinate current = (Coordinate) item;
                    // The first coordinate fills both min and max, which is why the later null
                    // check can test either.
                    if (min == null || min.compareTo(current) > 0) {
                        min = current;
                    }
                    if (max == null || max.compareTo(current) < 0) {
                        max = current;
                    }
                } else {
                    throw new IllegalArgumentException(
                        "Given collection has to contain only Coordinate values");
                }
            }
        }

        return (min == null || max == null) ? EMPTY : min + SPACE + MINUS_SIGN
            + SPACE + max;
    }

    @Override
    public String getName() {
        return Messages.CoordinateRangeSummaryComputer_name;
    }

}
