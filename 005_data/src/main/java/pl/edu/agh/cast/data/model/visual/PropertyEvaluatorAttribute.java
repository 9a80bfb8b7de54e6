/*
 * Wraps a non-empty array of attribute values, rejecting an empty array at construction and
 * handing the same array back from the getter; the StringSerializable annotation ties the class to
 * its nested StringSerializer.
 */
package pl.edu.agh.cast.data.model.visual;

import pl.edu.agh.cast.common.serialization.IStringSerializer;
import pl.edu.agh.cast.common.serialization.StringSerializationException;
import pl.edu.agh.cast.data.model.metadata.annotations.StringSerializable;

@StringSerializable(PropertyEvaluatorAttribute.StringSerializer.class)
public class PropertyEvaluatorAttribute {
	
	/**
	 * Holds the caller's array itself, not a copy, so writes made through the constructor argument
	 * or through the getter's result are seen by every holder.
	 */
	private final Object[] attributeValues;

	public static class StringSerializer implements IStringSerializer<PropertyEvaluatorAttribute>{
		@Override
		public PropertyEvaluatorAttribute getObject(String str)
				throws StringSerializationException {
			return null;
		}

		@Override
		public String getString(PropertyEvaluatorAttribute object)
				throws StringSerializationException {
			return null;
		}
	}
	
	public PropertyEvaluatorAttribute(Object[] attributeValues) {
		// A zero-length array fails here with IllegalArgumentException; a null array fails on the
		// length read with NullPointerException before this check runs.
		if (attributeValues.length == 0){
			throw new IllegalArgumentException("At least one attribute value must be provided");
		}
		this.attributeValues = attributeValues;
	}

	public Object[] getAttributeValues() {
		return attributeValues;
	}
	
}
