package pl.edu.agh.cast.common.collections;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * Creates the value collections of a {@link GenericMultiMap}.
 */
public enum CollectionFactory {

	/** Unordered, without duplicates. */
	HASH_SET_FACTORY {
		@Override
		public <V> Collection<V> createCollection() {
			return new HashSet<V>();
		}
	},

	/** In insertion order, without duplicates. */
	LINKED_HASH_SET_FACTORY {
		@Override
		public <V> Collection<V> createCollection() {
			return new LinkedHashSet<V>();
		}
	},

	/** In insertion order. */
	LINKED_LIST_FACTORY {
		@Override
		public <V> Collection<V> createCollection() {
			return new LinkedList<V>();
		}
	};

	/**
	 * Returns a new empty collection.
	 */
	public abstract <V> Collection<V> createCollection();

}
