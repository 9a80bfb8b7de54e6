package pl.edu.agh.cast.merge.config;

/**
 * Represents possible states of a merge group.
 */
public enum MergeGroupState {
    /**
     * A group starts as OK. RESOLVED only ever follows CONFLICTED.
     */
    CONFLICTED, RESOLVED, OK;
}
