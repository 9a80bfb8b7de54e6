package pl.edu.agh.cast.persistence.core.group;

/**
 * A grouping of the rows of an attribute set, built by IGroups and read only by the backend that
 * made it.
 */
public interface IGroup {
}
