/*
 * Holds PropertyReaders keyed by property name, written by XStream as repeated reader elements
 * keyed on their property attribute.
 */
package pl.edu.agh.cast.importer.converter;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.HashMap;
import java.util.Map;

public final class ReaderMap {
	@XStreamImplicit(itemFieldName = "reader", keyFieldName = "property")
	private Map<String, PropertyReader> map = new HashMap<String, PropertyReader>();

	public PropertyReader get(String propertyName) {
		return map.get(propertyName);
	}

	/**
	 * XStream skips the field initializer, so a missing map is restored as empty here.
	 */
	private Object readResolve() {
		if (map == null) {
			map = new HashMap<String, PropertyReader>();
		}
		return this;
	}

	/**
	 * Null readers are skipped; a reader with an existing name replaces the earlier one.
	 */
	public void put(PropertyReader reader) {
		if (reader != null) {
			map.put(reader.getName(), reader);
		}
	}

	public Map<String, PropertyReader> getMap() {
		return map;
	}
}
