/*
 * Interns objects under a key that subclasses derive, so every object with the same key resolves
 * to the first instance stored.
 */
package pl.edu.agh.cast.importer.converter.cache;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractObjectCache<T> implements IObjectCache<T> {

    private Map<Object, T> cache = new HashMap<Object, T>();

    @Override
    public T getCachedObject(T object) {
        Object key = createKey(object);
        // A later object whose key already exists is not stored; the earlier instance is returned
        // in its place.
        if (!cache.containsKey(key)) {
            cache.put(key, object);
        }
        return cache.get(key);
    }

    @Override
    public Collection<T> getCachedObjects() {
        return Collections.unmodifiableCollection(cache.values());
    }

    protected abstract Object createKey(T object);
}
