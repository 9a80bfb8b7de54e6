/*
 * Wraps each item in its own one-element list, the same group-key shape the provider builds for a
 * single group projection.
 */
package pl.edu.agh.cast.statistic.provider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class StatisticsHelper {

    /**
     * @param collection
     * @return collection of singleton lists of x
     *         [x,y,z] -> [[x],[y],[z]]
     */
    public static Collection<List<Object>>
            collectionToSingletonLists(Collection<? extends Object> collection) {
        // A HashSet drops duplicates: [x, x, y] yields only [x] and [y].
        Collection<List<Object>> result = new HashSet<List<Object>>();
        for (Object object : collection) {
            result.add(Collections.singletonList(object));
        }
        return result;
    }
}
