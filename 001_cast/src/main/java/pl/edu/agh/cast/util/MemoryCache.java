/*
 * Caches values behind soft references, so the garbage collector may drop them under memory
 * pressure. On a missing or collected entry, get asks the resolve callback and stores its result.
 * Without a callback, get returns null for such keys.
 */
package pl.edu.agh.cast.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache<TKey, TValue> {

    private final Map<TKey, SoftReference<TValue>> cache = new HashMap<TKey, SoftReference<TValue>>();
    private IResolveCallback<TKey, TValue> resolveCallback;

    public MemoryCache() {

    }

    public MemoryCache(IResolveCallback<TKey, TValue> resolveCallback) {
	if (resolveCallback == null) {
	    throw new IllegalArgumentException();
	}
	this.resolveCallback = resolveCallback;
    }

    public TValue get(TKey key) {
	SoftReference<TValue> ref = cache.get(key);
	TValue outObj = ref != null ? ref.get() : null;

	// A null from the callback is stored too, so the next get for that key calls resolve again.
	if (outObj == null && resolveCallback != null) {
	    outObj = resolveCallback.resolve(key);
	    cache.put(key, new SoftReference<TValue>(outObj));
	}

	return outObj;
    }
    
    public void add(TKey key, TValue value) {
	cache.put(key, new SoftReference<TValue>(value));
    }

    public interface IResolveCallback<TKey, TValue> {
	TValue resolve(TKey key);
    }

}
