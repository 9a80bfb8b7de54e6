package pl.edu.agh.cast.persistence.core.utils;

/**
 * Callback that links a resolved source entity with its target entity
 */
public interface ILinkCallback {
    void link(Object source, Object target);
}
