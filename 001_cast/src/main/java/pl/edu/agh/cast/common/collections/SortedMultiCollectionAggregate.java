package pl.edu.agh.cast.common.collections;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.google.common.collect.Iterables;

/**
 * A read-only collection made of several attached collections, without copying them: it goes
 * through them in the order they were attached and follows their later changes.
 */
public class SortedMultiCollectionAggregate<T> extends AbstractCollection<T> {

	private final List<Collection<? extends T>> collections = new ArrayList<Collection<? extends T>>();

	/**
	 * Appends the collections to the aggregate.
	 */
	@SafeVarargs
	public final void attachCollections(Collection<? extends T>... attached) {
		Collections.addAll(collections, attached);
	}

	@Override
	public Iterator<T> iterator() {
		return Iterables.unmodifiableIterable(Iterables.concat(collections)).iterator();
	}

	@Override
	public int size() {
		int size = 0;
		for (Collection<? extends T> collection : collections) {
			size += collection.size();
		}
		return size;
	}

}
