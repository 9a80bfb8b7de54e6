/*
 * Maps each type name to its TypeUserProperties. XStream writes each entry as an implicit type
 * element keyed by its type attribute.
 */
package pl.edu.agh.cast.importer.converter.userprop;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.HashMap;
import java.util.Map;

public final class UserProperties {

	@XStreamImplicit(itemFieldName = "type", keyFieldName = "type")
	private Map<String, TypeUserProperties> map;

	public UserProperties() {
		readResolve();
	}

	private Object readResolve() {
		if (map == null) {
			map = new HashMap<String, TypeUserProperties>();
		}
		return this;
	}

	public Map<String, TypeUserProperties> getMap() {
		return map;
	}

}
