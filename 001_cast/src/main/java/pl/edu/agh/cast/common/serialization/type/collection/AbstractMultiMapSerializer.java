/*
 * Writes a MultiMap as groups joined by "|", each group being a key followed by its values joined
 * by ";", and parses that format back. Subclasses convert keys and values; both separators can be
 * overridden and must differ for the text to split back into the same groups. For example, k with
 * values 1 and 2 plus m with no values is written as "k;1;2|m".
 */
package pl.edu.agh.cast.common.serialization.type.collection;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;

public abstract class AbstractMultiMapSerializer<K, V> implements IStringSerializer<MultiMap<K, V>> {

	@Override
	public MultiMap<K, V> getObject(String value) throws StringSerializationException {
		// Unlike the other container serializers, this one always builds a plain MultiMap rather
		// than a class chosen by reflection.
		MultiMap<K, V> targetMap = new MultiMap<K, V>();
		// An empty string yields an empty multimap with no keys.
		if (!value.isEmpty()) {
			String[] collectionsList = value.split(Pattern.quote(getCollectionSeparator()), -1);
			for (String collection : collectionsList) {
				String[] valueList = collection.split(Pattern.quote(getFieldSeparator()), -1);
				if (valueList.length < 1) { 
					throw new StringSerializationException();
				}
				K key = getKeyObject(valueList[0]);
				// The key is stored before any values, so a group such as "m" with no field
				// separator still yields key m even though the loop below adds nothing.
				targetMap.put(key);
				// Index 0 held the key; every later part of the group is one value for that key.
				for (int i = 1; i < valueList.length; i++) {
					V collectionEntry = getValueObject(valueList[i]);
					targetMap.put(key, collectionEntry);
				}
			}
		} 
		return targetMap;
	}

	@Override
	public String getString(MultiMap<K, V> value) throws StringSerializationException {
		StringBuilder bld = new StringBuilder();
		// Each entry pairs a key with its list of values.
		for (Map.Entry<K, List<V>> singleEntry : value.getMap().entrySet()) {
			bld.append(getKeyString(singleEntry.getKey()));
			bld.append(getFieldSeparator());
			for (V element : singleEntry.getValue()) {
				bld.append(getValueString(element));
				bld.append(getFieldSeparator());
			}
			// Removes the trailing field separator; for a key with an empty list this removes the
			// separator after the key itself, so the group is written as just "m".
			bld.delete(bld.length() - getFieldSeparator().length(), bld.length());
			bld.append(getCollectionSeparator());
		}
		if (bld.length() > 0) {
			// Drops the final "|" after the last group, giving "k;1;2|m" rather than "k;1;2|m|".
			bld.delete(bld.length() - getCollectionSeparator().length(), bld.length());
		}
		return bld.toString();
	}

	protected abstract K getKeyObject(String value) throws StringSerializationException;

	protected abstract V getValueObject(String value) throws StringSerializationException;

	protected abstract String getKeyString(K key) throws StringSerializationException;

	protected abstract String getValueString(V value) throws StringSerializationException;

	protected String getFieldSeparator() {
		return ";";
	}

	protected String getCollectionSeparator() {
		return "|";
	}

}
