/*
 * User properties of one type, kept in insertion order and mapped by XStream to a properties
 * element keyed by each property's name.
 */
package pl.edu.agh.cast.importer.converter.userprop;

import com.google.common.collect.Maps;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.LinkedHashMap;

@XStreamAlias("properties")
public class TypeUserProperties {
	@XStreamAsAttribute
	private final String type;
	@XStreamImplicit(itemFieldName = "property", keyFieldName = "name")
	private LinkedHashMap<String, UserProperty> properties;
	
	
	public TypeUserProperties(String type) {
		super();
		this.type = type;
		readResolve();
	}

	/**
	 * XStream invokes this after reading, and an element with no entries can leave the map null.
	 */
	private Object readResolve() {
		if (properties == null) {
			properties = Maps.newLinkedHashMap();
		}
		
		return this;
	}
	
	public void add(UserProperty property) {
		// A duplicate name replaces the old value but keeps its place in the order.
		properties.put(property.getName(), property);
	}

	public String getType() {
		return type;
	}

	public LinkedHashMap<String, UserProperty> getProperties() {
		return properties;
	}

	

}
