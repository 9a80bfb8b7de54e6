/*
 * Describes how one property of a data set is shown as a column: the property path it reads, its
 * label, the validator for its values, at most one summary computer, and display flags. XStream
 * serializes it under the "column" alias and writes the simple string and flag fields as
 * attributes. The five-argument constructor builds a sub-property column, whose path has exactly
 * two segments. copy, equals and hashCode all centre on the same core fields: path, label,
 * validator and the summary computers.
 */
package pl.edu.agh.cast.data.model.projection;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import pl.edu.agh.cast.data.model.projection.summary.IDisplaySummaryComputer;
import pl.edu.agh.cast.data.model.projection.summary.IObjectSummaryComputer;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;

@XStreamAlias("column")
public class ColumnProjection {

	private PropertyPath path;
	
	@XStreamAsAttribute
	private String label;

	private PropertyValidator validator;

	private IDisplaySummaryComputer displaySummaryComputer;

	private IObjectSummaryComputer objectSummaryComputer;

	@XStreamAsAttribute
	private String customTypeId;

	@XStreamAsAttribute
	private Boolean hidden;

	@XStreamAsAttribute
	private String subPropertyLabel;

	/**
	 * Label and validator must be non-null, but the path is stored without a check.
	 */
	public ColumnProjection(PropertyPath path, String label, PropertyValidator validator) {
		this.path = path;
		this.label = Preconditions.checkNotNull(label);
		this.validator = Preconditions.checkNotNull(validator);
	}
	
	public ColumnProjection(PropertyPath path, String label,
			PropertyValidator validator, String customTypeId, String subPropertyLabel) {
		this(path, label, validator);
		// The path must have exactly two segments, such as "person/name". Because getLength is
		// called here, a null path also fails at this point.
		Preconditions.checkArgument(path.getLength() == 2);
		this.customTypeId = Preconditions.checkNotNull(customTypeId);
		this.subPropertyLabel = Preconditions.checkNotNull(subPropertyLabel);
	}

	public String getSubPropertyLabel() {
		return subPropertyLabel;
	}

	public void setSubPropertyLabel(String subPropertyLabel) {
		this.subPropertyLabel = subPropertyLabel;
	}

	public String getLabel() {
		return label;
	}

	public PropertyPath getPath() {
		return path;
	}

	public PropertyValidator getValidator() {
		return validator;
	}
	
	public IDisplaySummaryComputer getDisplaySummaryComputer() {
		return displaySummaryComputer;
	}
	
	public IObjectSummaryComputer getObjectSummaryComputer() {
		return objectSummaryComputer;
	}

	public void setValidator(PropertyValidator validator) {
		this.validator = Preconditions.checkNotNull(validator);
	}

	public void setPath(PropertyPath path) {
		this.path = Preconditions.checkNotNull(path);
	}

	public void setLabel(String label) {
		this.label = Preconditions.checkNotNull(label);
	}

	public void setDisplaySummaryComputer(IDisplaySummaryComputer displaySummaryComputer) {
		// Each summary setter clears the other computer, so after either setter runs at most one
		// of the two is non-null.
		objectSummaryComputer = null;
		this.displaySummaryComputer = displaySummaryComputer;
	}

	public void setObjectSummaryComputer(IObjectSummaryComputer objectSummaryComputer) {
		displaySummaryComputer = null;
		this.objectSummaryComputer = objectSummaryComputer;
	}

	public String getCustomTypeId() {
		return customTypeId;
	}

	public void setCustomTypeId(String customTypeId) {
		this.customTypeId = customTypeId;
	}

	/**
	 * A null flag, meaning it was never set, reads as false.
	 */
	public Boolean isHidden() {
		return hidden == null ? false : hidden;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * True exactly when the path has two segments: "a/b" gives true, while "a" or "a/b/c" give
	 * false.
	 */
	public boolean isSubProperty() {
		if(path.getLength() == 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The copy is shallow, so path, validator and summary computers are shared with the original.
	 * It is built through the checking constructor, so label and validator must still be non-null.
	 */
	public ColumnProjection copy() {
		ColumnProjection copy = new ColumnProjection(path, label, validator);
		copy.displaySummaryComputer = displaySummaryComputer;
		copy.objectSummaryComputer = objectSummaryComputer;
		copy.customTypeId = customTypeId;
		copy.subPropertyLabel = subPropertyLabel;
		copy.hidden = hidden;
		return copy;
	}
	
	@Override
	public String toString() {
		// When the label is null, the path's slash-joined text is returned instead.
		return label != null ? label : path.toString();
	}
	
	@Override
	public int hashCode() {
		// Only path, label, validator and the two summary computers count here. Columns that
		// differ only in customTypeId, hidden or subPropertyLabel are equal and hash alike.
		return Objects.hashCode(path, label, validator, displaySummaryComputer, objectSummaryComputer);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ColumnProjection)) {
			return false;
		}
		ColumnProjection that = (ColumnProjection) obj;
		if (Objects.equal(this.path, that.path) && 
				Objects.equal(this.label, that.label) && 
				Objects.equal(this.validator, that.validator) && 
				Objects.equal(this.displaySummaryComputer, that.displaySummaryComputer) &&
				Objects.equal(this.objectSummaryComputer, that.objectSummaryComputer)) {
			return true;
		}
		return false;
	}
}
