package pl.edu.agh.cast.data.model.merge.values;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Simple merge strategy for common fields (see {@link CommonValueMergeStrategy}) which outputs first non
 * null/non-empty input value.
 * <p>
 * The following values are considered to be "empty":
 * <ul>
 * <li>null values</li>
 * <li>empty strings</li>
 * <li>empty lists</li>
 * </ul>
 * The empty string is returned if empty string exists within the input and no non-empty value is found.
 * A new empty list is returned if no non-empty value nor empty string is found but empty list exists within the
 * input. <br/>
 * Thus, the priority is as follows:
 *  <ol>
 *      <li>non-empty value</li>
 *      <li>empty string</li>
 *      <li>empty list</li>
 *  </ol>
 * </p>
 */
public class CommonNonEmptyValueMergeStrategy extends CommonValueMergeStrategy {

    /**
     * Only values that are null, "" or an empty List are skipped. Empty sets, maps and arrays
     * count as non-empty and can be chosen.
     */
    @Override
    protected Object getResultValue(Collection<Object> values) {
        Object resultValue = null;
        // first not-null not-empty value
        for (Object value : values) {
            if (value != null && !value.equals("") && !isEmptyList(value)) {
                resultValue = value;
                break;
            }
        }
        // if not found, then takes empty string if it exists, otherwise a new empty list if an empty list exists
        if (resultValue == null) {
            // This fallback runs only when every input is null, "" or an empty List. All-null or
            // empty input yields null.
            if (values.contains("")) {
                resultValue = "";
            } else if (values.contains(Collections.EMPTY_LIST)) {
                // Collections.EMPTY_LIST matches any empty List via List.equals. A fresh list is
                // returned so callers never receive the shared immutable instance.
                resultValue = Lists.newArrayList();
            }
        }
        return resultValue;
    }

    @Override
    protected boolean compareValues(Object firstValue, Object secondValue) {
        // Two values conflict only when both are non-empty and unequal. For ["a", null, ""] the
        // result is "a" with no conflict, while ["a", "b"] is a conflict.
        if (!super.compareValues(firstValue, secondValue) && firstValue != null && secondValue != null
                && !firstValue.equals("") && !secondValue.equals("")
                && !isEmptyList(firstValue) && !isEmptyList(secondValue)) {
            return false;
        }
        return true;
    }

    private boolean isEmptyList(Object value) {
        if (value instanceof List<?>) {
            List<?> list = (List<?>)value;
            if (list.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
