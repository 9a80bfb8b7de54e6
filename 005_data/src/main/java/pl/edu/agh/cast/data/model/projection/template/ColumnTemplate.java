/*
 * Describes one column of a projection as an XStream-mapped element. The property name, label,
 * summary id and custom type id are written as attributes, and the validator is written as a
 * nested element. The constructor sets only the property name and there are no setters, so the
 * other getters return whatever deserialization filled in, possibly null.
 */
package pl.edu.agh.cast.data.model.projection.template;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Objects;

import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;

@XStreamAlias(value = "column")
public class ColumnTemplate {

	@XStreamAsAttribute
	@XStreamAlias(value = "property")
	private String propertyName;
	
	@XStreamAsAttribute
	private String label;
	
	private PropertyValidator validator;
	
	@XStreamAsAttribute
	@XStreamAlias(value = "summary")
	private String summaryId;
	
	@XStreamAsAttribute
	@XStreamAlias(value = "customType")
	private String customTypeId;
	
	public ColumnTemplate(String propertyName) {
		// A null property name fails here with NullPointerException.
		Objects.requireNonNull(propertyName);
		this.propertyName = propertyName;
	}
	
	public String getProperty() {
		return propertyName;
	}
	
	public String getLabel() {
		return label;
	}
	
	public PropertyValidator getValidator() {
		return validator;
	}
	
	public String getSummaryId() {
		return summaryId;
	}
	
	public String getCustomTypeId() {
		return customTypeId;
	}
}
