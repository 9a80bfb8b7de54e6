package pl.edu.agh.cast.common.collections;

import java.util.Collections;
import java.util.List;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

/**
 * A read-only view of another {@link MultiMap}: it follows the changes of that map, and every
 * attempt to change it, or a list it hands out, throws UnsupportedOperationException.
 */
public class UnmodifiableMultiMap<K, V> extends MultiMap<K, V> {

	public UnmodifiableMultiMap(MultiMap<K, V> multiMap) {
		super(Collections.unmodifiableMap(Maps.transformValues(multiMap.getMap(), new Function<List<V>, List<V>>() {
			@Override
			public List<V> apply(List<V> values) {
				return Collections.unmodifiableList(values);
			}
		})));
	}

}
