/*
 * Writes a collection as one string by joining each element's text with a separator, and splits
 * such a string back into a fresh collection. Subclasses supply the per-element conversion in both
 * directions and may override the collection class (ArrayList by default) and the separator (";"
 * by default). Reading and writing must use the same separator for a round trip.
 */
package pl.edu.agh.cast.common.serialization.type.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;

public abstract class AbstractCollectionSerializer<T> implements IStringSerializer<Collection<T>> {

	@SuppressWarnings("unchecked")
	@Override
	public Collection<T> getObject(String value) throws StringSerializationException {
		// Null input gives null rather than an empty collection.
		if (value == null) {
			return null;
		} 
		
		try {
			// The collection class is created by reflection, so it needs an accessible no-argument
			// constructor; reflection failures are rethrown wrapped in
			// StringSerializationException.
			Collection<T> targetCollection = getCollectionType().newInstance();
			// Without this check an empty string would split into one empty element instead of
			// giving an empty collection.
			if (!value.isEmpty()) {
				// Pattern.quote makes the separator literal, and the -1 limit keeps trailing empty
				// parts, so "a;;b;" gives "a", "", "b" and "".
				String[] valueList = value.split(Pattern.quote(getSeparator()), -1);
				for (String singleValue : valueList) {
					targetCollection.add(getSingleObject(singleValue));
				}
				return targetCollection;
			} else {
				return targetCollection;
			}		
		} catch (InstantiationException e) {
			throw new StringSerializationException(e);
		} catch (IllegalAccessException e) {
			throw new StringSerializationException(e);
		}
	}

	@Override
	public String getString(Collection<T> value) throws StringSerializationException {
		StringBuilder bld = new StringBuilder();
		for (T singleValue : value) {
			bld.append(getSingleString(singleValue));
			bld.append(getSeparator());
		}
		// Each element was followed by a separator, so the last one is cut off: for "a" and "b"
		// the builder holds "a;b;" and becomes "a;b".
		if (bld.length() > 0) {
			bld.delete(bld.length() - getSeparator().length(), bld.length());
		}
		return bld.toString();
	}

	protected abstract T getSingleObject(String value) throws StringSerializationException;

	protected abstract String getSingleString(T value) throws StringSerializationException;

	protected Class<? extends Collection> getCollectionType() {
		return ArrayList.class;
	}

	protected String getSeparator() {
		return ";";
	}

}
