/*
 * Holds an ordered list of attributes that callers address by index. It can be built with empty
 * slots, with one typed slot per given type, or as a copy. A copy holds new Attribute objects, but
 * their values are the same references as the source's. getAttributesList returns the live backing
 * list, not a copy.
 */
package pl.edu.agh.cast.persistence.core;

import java.util.ArrayList;
import java.util.List;

import pl.edu.agh.cast.persistence.core.config.AttributeType;

public class AttributeSet {		

	private final List<Attribute> attributes;

	/**
	 * Creates count attributes with null type and null value. AttributeSetInfo.prepareAttributeSet
	 * then sets the types by position.
	 */
	public AttributeSet(final int count) {
		attributes = new ArrayList<Attribute>(count);
		for(int i=0;i<count;i++){
			attributes.add(new Attribute());
		}
	}
	
	public AttributeSet(final AttributeType... attributes) {
		this.attributes = new ArrayList<Attribute>(attributes.length);
		for(int i= 0;i<attributes.length;i++){
			this.attributes.add(new Attribute(attributes[i]));
		}
	}
	
	public AttributeSet(final AttributeSet attributeSet){
		attributes = new ArrayList<Attribute>(attributeSet.getAttributesCount());
		for(Attribute srcAttr: attributeSet.getAttributesList()){
			this.attributes.add(new Attribute(srcAttr));
		}
	}
	
	public Attribute getAttribute(int index) {
		return attributes.get(index);
	}

	public int getAttributesCount() {
		return attributes.size();
	}

	public List<Attribute> getAttributesList() {
    	return attributes;
    }	
	
	/**
	 * Two attributes print as [{INT,5}{TEXT,null}] followed by two line breaks; entries have no
	 * separator between them.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		for (int i = 0; i < attributes.size(); i++) {
			Attribute attr = attributes.get(i);
			builder.append("{");
			builder.append(attr.getType());
			builder.append(",");
			builder.append(attr.getValue());
			builder.append("}");
		}
		builder.append("]\n\n");
		return builder.toString();
	}		
	
}
