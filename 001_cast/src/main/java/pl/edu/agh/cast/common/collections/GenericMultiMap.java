package pl.edu.agh.cast.common.collections;

import java.util.Collection;
import java.util.HashMap;

/**
 * Map from a key to a collection of values whose kind the given {@link CollectionFactory} decides
 * (see {@link AbstractMultiMap}).
 */
public class GenericMultiMap<K, V> extends AbstractMultiMap<K, V, Collection<V>> {

	private final CollectionFactory collectionFactory;

	/**
	 * @param collectionFactory
	 *            creates the collection of each key's values
	 * @param allowDuplicates
	 *            whether a key's values may hold the same value more than once (if the collection
	 *            allows it)
	 */
	public GenericMultiMap(CollectionFactory collectionFactory, boolean allowDuplicates) {
		super(new HashMap<K, Collection<V>>(), allowDuplicates);
		this.collectionFactory = collectionFactory;
	}

	@Override
	protected Collection<V> createCollection() {
		return collectionFactory.createCollection();
	}

}
