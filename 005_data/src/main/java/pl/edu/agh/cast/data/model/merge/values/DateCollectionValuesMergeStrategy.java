package pl.edu.agh.cast.data.model.merge.values;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Mergin strategy for Collection date field values
 */
public class DateCollectionValuesMergeStrategy implements IValuesMergeStrategy {

    /**
     * Concatenates every collection in input order and keeps duplicates, so it never reports a
     * conflict. A null element fails the instanceof test and throws.
     */
    @SuppressWarnings("unchecked")
    @Override
    public ValuesMergeReport merge(Collection<Object> values) {
        List<Object> result = new LinkedList<Object>();
        for (Object dateCollection : values) {
            if (!(dateCollection instanceof Collection<?>)) {
                throw new IllegalArgumentException("Cannot merge an element that is not a Collection");
            }
            result.addAll((Collection<Object>)dateCollection);
        }
        // the merged list is the result, not a collection of conflicted values
        return new ValuesMergeReport((Object) result);
    }
}
