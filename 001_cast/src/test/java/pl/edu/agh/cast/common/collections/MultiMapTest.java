/*
 * Unit tests that build small multimaps, run puts, removals and read-only views on them, and
 * compare the results with literal lists. The last test drives AbstractMultiMapSerializer through
 * an anonymous subclass whose four conversions return their input unchanged, so only the way keys
 * and values are laid out in the text is checked.
 */
package pl.edu.agh.cast.common.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import pl.edu.agh.cast.common.serialization.type.collection.AbstractMultiMapSerializer;

/**
 * The multimap kinds: duplicates, present and absent keys, removal, read-only views, and the
 * multimap serializer built on them.
 */
public class MultiMapTest {

	@Test
	public void duplicatesAreKeptOnlyWhenAllowed() {
		MultiMap<String, Integer> unique = new MultiMap<String, Integer>();
		MultiMap<String, Integer> duplicates = new MultiMap<String, Integer>(true);
		// The default map skips a value its list already holds, so putting 1, 1, 2 leaves [1, 2];
		// with duplicates allowed it keeps [1, 1, 2].
		unique.put("a", 1, 1, 2);
		duplicates.put("a", 1, 1, 2);
		assertEquals(Arrays.asList(1, 2), unique.get("a"));
		assertEquals(Arrays.asList(1, 1, 2), duplicates.get("a"));
		UniqueMultiMap<String, Integer> set = new UniqueMultiMap<String, Integer>(CollectionFactory.LINKED_HASH_SET_FACTORY);
		set.putAll("a", Arrays.asList(3, 1, 3));
		// The linked hash set keeps first insertion order, so 3, 1, 3 gives [3, 1]; it is turned
		// into a list because a set never equals a list.
		assertEquals(Arrays.asList(3, 1), Arrays.asList(set.get("a").toArray()));
	}

	@Test
	public void keysComeWithTheirFirstPutAndGoWithTheirLastValue() {
		MultiMap<String, Integer> map = new MultiMap<String, Integer>();
		assertNull(map.get("a"));
		// putAll with null returns before the key is created, while put with no values below does
		// create it with an empty list.
		map.putAll("a", null);
		assertFalse(map.containsKey("a"));
		map.put("a");
		assertEquals(Collections.emptyList(), map.get("a"));
		map.put("a", 1, 2);
		// Removing 1 returns the remaining [2]; removing 2 then empties the list, so the key is
		// dropped and null comes back.
		assertEquals(Arrays.asList(2), map.remove("a", 1));
		assertNull(map.remove("a", 2));
		assertFalse(map.containsKey("a"));
	}

	@Test(expected = UnsupportedOperationException.class)
	public void unmodifiableViewFollowsButRejectsChanges() {
		MultiMap<String, Integer> map = new MultiMap<String, Integer>();
		MultiMap<String, Integer> view = new UnmodifiableMultiMap<String, Integer>(map);
		map.put("a", 1);
		// The view wraps the live map, so a put made after the view was built is visible through
		// it.
		assertEquals(Arrays.asList(1), view.get("a"));
		view.put("a", 2);
	}

	@Test
	public void aggregateJoinsAttachedCollections() {
		SortedMultiCollectionAggregate<Integer> all = new SortedMultiCollectionAggregate<Integer>();
		all.attachCollections(Arrays.asList(1, 2), Collections.<Integer> emptySet(), Arrays.asList(3));
		assertEquals(3, all.size());
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(all.toArray()));
	}

	@Test
	public void serializerWritesKeysWithTheirValues() {
		AbstractMultiMapSerializer<String, String> serializer = new AbstractMultiMapSerializer<String, String>() {
			protected String getKeyObject(String value) { return value; }
			protected String getValueObject(String value) { return value; }
			protected String getKeyString(String key) { return key; }
			protected String getValueString(String value) { return value; }
		};
		// The asserts show "|" separating entries and ";" separating a key from its values; "k2"
		// alone becomes a key with an empty list.
		MultiMap<String, String> map = serializer.getObject("k1;v1;v2|k2");
		assertEquals(Arrays.asList("v1", "v2"), map.get("k1"));
		assertEquals(Collections.emptyList(), map.get("k2"));
		// Comparing the underlying maps checks that writing the map and reading the text back
		// gives the same keys and lists.
		assertEquals(map.getMap(), serializer.getObject(serializer.getString(map)).getMap());
	}

}
