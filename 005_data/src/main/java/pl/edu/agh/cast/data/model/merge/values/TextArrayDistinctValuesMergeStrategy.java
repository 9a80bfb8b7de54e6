/*
 * Collects every string from String[] inputs into a set and reports the distinct strings as one
 * String[] result, never a conflict. Null inputs are skipped and any other type is rejected.
 */
package pl.edu.agh.cast.data.model.merge.values;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Strategy to resolve the conflict between text arrays.
 * It returns an array of unique values.
 */
public class TextArrayDistinctValuesMergeStrategy implements IValuesMergeStrategy {

    @Override
    public ValuesMergeReport merge(Collection<Object> values) {
        Set<Object> result = new HashSet<Object>();
        for (Object stringArray : values) {
            if (stringArray == null) {
                continue;
            } else if (!(stringArray instanceof String[])) {
                throw new IllegalArgumentException("Cannot merge an element that is not a String[]");
            }
            Collections.addAll(result, (String[]) stringArray);
        }
        // The output order follows the HashSet, not the input. An empty or all-null input gives an
        // empty array.
        return new ValuesMergeReport(result.toArray(new String[]{}));
    }

}
