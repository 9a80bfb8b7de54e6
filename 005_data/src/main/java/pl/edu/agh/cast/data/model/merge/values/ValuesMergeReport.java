package pl.edu.agh.cast.data.model.merge.values;

import java.util.Collection;

import pl.edu.agh.cast.data.model.merge.ct.AbstractMergeReport;

/**
 * Contains either the result of the merge
 * or conflicted values, if there was a conflict during automatic merge.
 *
 * Conflicted values may be used by user to resolve conflict manually.
 */
public final class ValuesMergeReport extends AbstractMergeReport {

    private Object result;

    private Collection<Object> conflictedValues;

    /**
     * Passing a Collection picks the conflicted constructor instead, so a collection meant as the
     * result must be cast to Object. The result may be null.
     */
    public ValuesMergeReport(Object result) {
        this.result = result;
        this.conflicted = false;
    }

    public ValuesMergeReport(Collection<Object> conflictedValues) {
        this.conflicted = true;
        this.conflictedValues = conflictedValues;
    }

    public Object getResult() {
        return result;
    }

    public Collection<Object> getConflictedValues() {
        return conflictedValues;
    }
}
