package pl.edu.agh.cast.data.model.merge.values;

import java.util.Collection;

/**
 * Olny returns a result of the merge, doesn't modify anything
 */
public interface IValuesMergeStrategy {

    /**
     * Merges the values and returns result in the report. If there was a conflict, the conflicted values are
     * returned in the report.
     *
     * @param values
     * @return
     */
    public ValuesMergeReport merge(Collection<Object> values);
}
