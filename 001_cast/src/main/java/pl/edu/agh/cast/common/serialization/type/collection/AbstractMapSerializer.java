/*
 * Writes a map as one flat list in which keys and values alternate, joined by a separator, and
 * parses that list back into a fresh map. Subclasses convert keys and values in both directions
 * and may override the map class (HashMap by default) and the separator (";" by default). Parsing
 * pairs the parts by position, so the number of parts decides whether the text is accepted.
 */
package pl.edu.agh.cast.common.serialization.type.collection;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;

public abstract class AbstractMapSerializer<K, V> implements IStringSerializer<Map<K, V>> {

	@SuppressWarnings("unchecked")
	@Override
	public Map<K, V> getObject(String value) throws StringSerializationException {
		try {
			// The map class is created by reflection and needs an accessible no-argument
			// constructor; reflection failures are rethrown as StringSerializationException.
			Map<K, V> targetMap = getMapType().newInstance();
			if (!value.isEmpty()) {
				String[] valueList = value.split(Pattern.quote(getSeparator()), -1);
				// Parts must come in key and value pairs: "a;1;b" splits into three parts and is
				// rejected, while "a;1;b;" gives four parts and maps b to an empty value.
				if (valueList.length % 2 != 0) {
					throw new StringSerializationException();
				}
				for (int i = 0; i < valueList.length; i = i + 2) {
					// Parts at even positions are keys and the following part is their value; if a
					// key appears twice, the later value replaces the earlier.
					targetMap.put(getKeyObject(valueList[i]), getValueObject(valueList[i + 1]));
				}
				return targetMap;
			} else {
				return targetMap;
			}
		} catch (InstantiationException e) {
			throw new StringSerializationException(e);
		} catch (IllegalAccessException e) {
			throw new StringSerializationException(e);
		}
	}

	@Override
	public String getString(Map<K, V> value) throws StringSerializationException {
		StringBuilder bld = new StringBuilder();
		// Pairs are written in the map's own iteration order, which for a HashMap is not
		// specified.
		for (Map.Entry<K, V> singleValue : value.entrySet()) {
			bld.append(getKeyString(singleValue.getKey()));
			bld.append(getSeparator());
			bld.append(getValueString(singleValue.getValue()));
			bld.append(getSeparator());
		}
		// Drops the separator after the last value: {a=1} builds "a;1;" and is returned as "a;1".
		if (bld.length() > 0) {
			bld.delete(bld.length() - getSeparator().length(), bld.length());
		}
		return bld.toString();
	}

	protected abstract K getKeyObject(String value) throws StringSerializationException;

	protected abstract V getValueObject(String value) throws StringSerializationException;

	protected abstract String getKeyString(K key) throws StringSerializationException;

	protected abstract String getValueString(V value) throws StringSerializationException;

	protected Class<? extends Map> getMapType() {
		return HashMap.class;
	}

	protected String getSeparator() {
		return ";";
	}

}
