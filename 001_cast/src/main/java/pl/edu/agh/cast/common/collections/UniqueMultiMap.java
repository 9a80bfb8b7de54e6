package pl.edu.agh.cast.common.collections;

/**
 * A {@link GenericMultiMap} that never holds a value twice under one key; its value collections
 * are hash sets unless another factory is given.
 */
public class UniqueMultiMap<K, V> extends GenericMultiMap<K, V> {

	public UniqueMultiMap() {
		this(CollectionFactory.HASH_SET_FACTORY);
	}

	public UniqueMultiMap(CollectionFactory collectionFactory) {
		super(collectionFactory, false);
	}

}
