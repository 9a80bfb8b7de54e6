package pl.edu.agh.cast.common.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Map from a key to a collection of values, the common part of {@link MultiMap} and
 * {@link GenericMultiMap}. A key is present from the first put for it until its last value is
 * removed; {@link #get(Object)} gives null for an absent key. Unless duplicates are allowed, a value
 * already held under a key is not added again.
 */
abstract class AbstractMultiMap<K, V, C extends Collection<V>> {

	private final Map<K, C> map;

	private final boolean allowDuplicates;

	AbstractMultiMap(Map<K, C> map, boolean allowDuplicates) {
		this.map = map;
		this.allowDuplicates = allowDuplicates;
	}

	/**
	 * Returns a new empty collection for the values of one key.
	 */
	protected abstract C createCollection();

	/**
	 * Adds the values under the key. With no values it only makes the key present.
	 */
	public void put(K key, V... values) {
		C collection = getOrCreate(key);
		for (V value : values) {
			add(collection, value);
		}
	}

	/**
	 * Adds the values under the key; an empty collection only makes the key present, and null does
	 * nothing.
	 */
	public void putAll(K key, Collection<? extends V> values) {
		if (values == null) {
			return;
		}
		C collection = getOrCreate(key);
		for (V value : values) {
			add(collection, value);
		}
	}

	/**
	 * Returns the live collection of the key's values, or null when the key is absent.
	 */
	public C get(Object key) {
		return map.get(key);
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	/**
	 * Removes the value from the key's values. The key goes away with its last value.
	 * 
	 * @return the key's remaining values, or null when the key is now absent
	 */
	public C remove(Object key, Object value) {
		C collection = map.get(key);
		if (collection != null) {
			collection.remove(value);
			if (collection.isEmpty()) {
				map.remove(key);
				collection = null;
			}
		}
		return collection;
	}

	/**
	 * Returns all values of all keys, in key order.
	 */
	public List<V> values() {
		List<V> result = new ArrayList<V>();
		for (C collection : map.values()) {
			result.addAll(collection);
		}
		return result;
	}

	/**
	 * Returns the live underlying map from each key to its values.
	 */
	public Map<K, C> getMap() {
		return map;
	}

	private C getOrCreate(K key) {
		C collection = map.get(key);
		if (collection == null) {
			collection = createCollection();
			map.put(key, collection);
		}
		return collection;
	}

	private void add(C collection, V value) {
		if (allowDuplicates || !collection.contains(value)) {
			collection.add(value);
		}
	}

}
