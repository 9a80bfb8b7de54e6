package pl.edu.agh.cast.data.model.merge.values;

import java.util.Collection;

/**
 * Merges by taking first non null and non empty field value from the collection of values
 */
public class FirstNotEmptyValueMergeStrategy implements IValuesMergeStrategy {

    /**
     * If every value is null or "", the result is null. Empty lists count as values here, and no
     * conflict is ever reported.
     */
    @Override
    public ValuesMergeReport merge(Collection<Object> values) {
        Object result = null;
        for (Object value : values) {
            if (value != null && !value.equals("")) {
                result = value;
                break;
            }
        }
        return new ValuesMergeReport(result);
    }
}
