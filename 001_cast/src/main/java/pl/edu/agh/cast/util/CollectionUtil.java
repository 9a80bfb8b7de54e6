package pl.edu.agh.cast.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.common.collections.UnmodifiableMultiMap;

/**
 * A static methods container.
 */
public class CollectionUtil {

	/**
	 * An existing Collection is returned as the same instance, not copied. Any other iterable is
	 * copied into a new LinkedList. Null gives null.
	 */
	public static <T> Collection<T> convertToCollection(Iterable<T> iterable) {
		Collection<T> collection = null;
		if (iterable != null && !(iterable instanceof Collection)) {
			collection = new LinkedList<T>();
			for (T e : iterable) {
				collection.add(e);
			}
		} else {
			collection = (Collection<T>) iterable;
		}
		return collection;
	}
	
	public static <T> List<T> createList(T ...elements) {
		List<T> list = new ArrayList<T>(elements.length);
		Collections.addAll(list, elements);
		return list;
	}
	
	/**
	 * Returns a reversed copy and leaves the argument unchanged.
	 */
	public static <T> List<T> reverseList(List<T> list) {
		List<T> rList = new ArrayList<T>(list);
		Collections.reverse(rList);
		return rList;
	}
	
	/**
	 * Casts a <code>Collection<?></code> object to <code>Collection<E></code>
	 * object.
	 * 
	 * @param <E>
	 *            the element type.
	 * @param sourceCollection
	 *            the source <code>Collection<?></code> object to be casted.
	 * @param collectionClass 
	 * 			the class representing output {@code Collection}
	 * @param elementClass
	 *            an instace of the <code>Class</code> class matching the
	 *            <code>Collection</code> element type.
	 * @return <code>sourceCollection</code> when it was properly casted,
	 *         <code>null</code> otherwise.
	 */
	public static <E, T extends Collection<? extends E>> T deepCast(
			Collection<?> sourceCollection, Class<T> collectionClass, Class<E> elementClass) {
		// A null source collection throws here, from getClass.
		if (!collectionClass.isAssignableFrom(sourceCollection.getClass())) {
			return null;
		}
		for (Object obj : sourceCollection) {
			// Null elements pass the check. Every element is visited. On success the same instance
			// is returned, so elements added later are not checked.
			if (obj != null && !elementClass.isAssignableFrom(obj.getClass())) {
				return null;
			}
		}
	
		@SuppressWarnings("unchecked")
		T tmpCollection = (T)sourceCollection;
		return tmpCollection;
	}
	
	public static <K,V> MultiMap<K, V> unmodifiableMultiMap(MultiMap<K,V> multiMap) {
		return new UnmodifiableMultiMap<K, V>(multiMap);
	}
	
	/**
	 * Every row needs at least two entries, and entries after the second are ignored. Later rows
	 * overwrite earlier ones with the same key, so {{"a","1"},{"a","2"}} gives {a=2}.
	 */
	public static <T> Map<T,T> mapFromArray(T[][] array) {
		Map<T,T> result = new HashMap<T,T>();
		for(int i = 0; i < array.length; i++) {
			result.put(array[i][0], array[i][1]);
		}
		return result;
	}
}
