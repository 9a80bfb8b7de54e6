/*
 * Pairs an attribute type with a value of any kind, and both can be changed later through the
 * setters. The copy constructor copies the value reference, so the copy and the original share the
 * same value object.
 */
package pl.edu.agh.cast.persistence.core;

import pl.edu.agh.cast.persistence.core.config.AttributeType;

/*
 * Holds an attribute type together with its value.
 */
public class Attribute {		

	private AttributeType propertyType;
	private Object value;

	/**
	 * Leaves both type and value null. AttributeSet's count constructor fills its slots this way,
	 * and the types are set afterwards.
	 */
	Attribute() {
	}
	
	public Attribute(final AttributeType attributeType){
		this.propertyType = attributeType;
	}	
	
	public Attribute(final AttributeType attributeType, final Object value){
		this.propertyType = attributeType;
		this.value = value;
	}
	
	public Attribute(final Attribute attribute){
		this.propertyType = attribute.propertyType;
		this.value = attribute.value;
	}	

	public void setType(AttributeType propertyType) {
		this.propertyType = propertyType;
	}

	public AttributeType getType() {
		return propertyType;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

}
