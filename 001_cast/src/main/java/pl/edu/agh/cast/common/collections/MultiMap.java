package pl.edu.agh.cast.common.collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map from a key to a list of values, in the order they were put (see {@link AbstractMultiMap}).
 * By default a value already in a key's list is not added again.
 */
public class MultiMap<K, V> extends AbstractMultiMap<K, V, List<V>> {

	public MultiMap() {
		this(false);
	}

	/**
	 * @param allowDuplicates
	 *            whether a key's list may hold the same value more than once
	 */
	public MultiMap(boolean allowDuplicates) {
		super(new HashMap<K, List<V>>(), allowDuplicates);
	}

	/**
	 * Uses the given map, e.g. a LinkedHashMap to keep the keys in insertion order.
	 */
	public MultiMap(Map<K, List<V>> map) {
		super(map, false);
	}

	@Override
	protected List<V> createCollection() {
		return new ArrayList<V>();
	}

}
