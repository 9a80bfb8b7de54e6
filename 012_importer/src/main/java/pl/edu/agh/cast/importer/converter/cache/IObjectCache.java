/*
 * Contract for a cache that maps an object to a shared cached instance.
 */
package pl.edu.agh.cast.importer.converter.cache;

import java.util.Collection;

public interface IObjectCache<T> {

    T getCachedObject(T object);

    Collection<T> getCachedObjects();

}
