/*
 * Groups the input values into lists keyed by each value's exact runtime class, keeping input
 * order within each list.
 */
package pl.edu.agh.cast.persistence.core.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ByTypeSplitter<TValue> implements IStreamSplitter<Class<?>, TValue> {
    public Map<Class<?>, ? extends Iterable<TValue>> split(Iterable<TValue> input) {
        Map<Class<?>, List<TValue>> result = new HashMap<Class<?>, List<TValue>>();
        for (TValue object : input) {
            // Subclasses get their own key because getClass is exact; a null element throws
            // NullPointerException here.
            List<TValue> stream = result.get(object.getClass());
            if (stream == null) {
                stream = new ArrayList<TValue>();
                result.put(object.getClass(), stream);
            }
            stream.add(object);
        }
        return result;
    }
}
