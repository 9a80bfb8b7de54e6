package pl.edu.agh.cast.data.model.merge.values;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Simple merge strategy for common fields which outputs the first value from input unless there is a difference
 * between values.<br/>
 * If so, then all values are output as conflicted values. Subclasses should override
 * <code>getResultValue(Collection<Object> values)</code> and (optionally)
 * <code>compareValues(Object, Object)</code> methods.
 */
public class CommonValueMergeStrategy implements IValuesMergeStrategy {

    /**
     * The result is chosen first and every input, including the result itself, is compared against
     * it. Empty input gives a non-conflicted report with a null result.
     */
    @Override
    public ValuesMergeReport merge(Collection<Object> values) {
        Object resultValue = getResultValue(values);

        Set<Object> conflictedValues = new HashSet<Object>();
        for (Object value : values) {
            if (!compareValues(value, resultValue)) {
                // Both sides go into a HashSet, so repeats collapse. For ["a", "b", "b"] the
                // conflicted values are {"a", "b"}.
                conflictedValues.add(resultValue);
                conflictedValues.add(value);
            }
        }
        if (conflictedValues.isEmpty()) {
            return new ValuesMergeReport(resultValue);
        } else {
            return new ValuesMergeReport(conflictedValues);
        }
    }

    /**
     * Receives a first value from the collection.
     * Subclasses should override this method to modify behavior.
     * @param values
     * @return
     */
    protected Object getResultValue(Collection<Object> values) {
        Object resultValue = null;
        Iterator<Object> it = values.iterator();
        if (it.hasNext()) {
            resultValue = it.next();
        }
        return resultValue;
    }

    /**
     * Compares values using equals method or null.
     * @param firstValue
     * @param secondValue
     * @return
     */
    protected boolean compareValues(Object firstValue, Object secondValue) {
        // Null matches only null. A null first value never equals a non-null second value.
        if ((firstValue == null && secondValue == null)
                || (firstValue != null && firstValue.equals(secondValue))) {
            return true;
        }
        return false;
    }
}
