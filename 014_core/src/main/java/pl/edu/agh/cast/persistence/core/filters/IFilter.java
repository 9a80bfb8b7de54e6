package pl.edu.agh.cast.persistence.core.filters;

/**
 * A condition on the attributes of an attribute set, built by IFilters and read only by the
 * backend that made it.
 */
public interface IFilter {
}
