package pl.edu.agh.cast.ui.importer.config;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import pl.edu.agh.cast.data.model.property.PropertyCategoryLabelProvider;
import pl.edu.agh.cast.data.model.property.PropertyType;
import pl.edu.agh.cast.importer.converter.IValueSplitter;
import pl.edu.agh.cast.ui.importer.config.util.ValidationReport;
import pl.edu.agh.cast.util.StringUtil;

/**
 * Configuration of a single property of a data set element.
 * 
 * 
 */
public final class PropertyConfig 
{
	private final ElementConfig element;
	private final String name;
	private final PropertyType type;
	private String value;
	/** Value splitter, may be null */ 
	private IValueSplitter splitter;
	private String label;
	/**
	 * Starts as EMPTY (NOT_SET), so getStatus never returns null.
	 */
	private ValidationReport validationReport = ValidationReport.EMPTY;
	private boolean additional;

	private String category;

	/**
	 * Constructs new property configuration for the given element. Value and
	 * splitter are null and validation report is empty by default.
	 * 
	 * @param element
	 *            element this property configuration is related to (a reference
	 *            is needed to invoke certain events)
	 * @param type
	 *            property type definition
	 * @param name
	 *            name of this property
	 * @param label
	 *            user defined label of this property
	 * @param category
	 *            value category of this property
	 */
	public PropertyConfig(ElementConfig element, PropertyType type, String name,
			String label, String category) {
		Preconditions.checkNotNull(element);
		Preconditions.checkNotNull(type);
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(name));
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(label));

		this.element = element;
		this.name = name;
		this.label = label;
		this.type = type;
		this.category = category;
	}

	/**
	 * Category defaults to the label provided for "DOMAIN".
	 */
	public PropertyConfig(ElementConfig element, PropertyType type, String name,
			String label) {
		this(element, type, name, label, PropertyCategoryLabelProvider
				.getLabel("DOMAIN"));
	}

	/**
	 * The value is assigned directly: no event is fired, empty strings are not turned into null,
	 * and the status stays NOT_SET.
	 */
	public PropertyConfig(ElementConfig element, PropertyType type, String name,
			String label, String category, String value) {
		this(element, type, name, label, category);
		this.value = value;
	}

	public ElementConfig getElement() {
		return element;
	}

	public String getName() {
		return name;
	}

	public PropertyType getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Gets last event status reported regarding this property. Note, it is not
	 * guaranteed that the associated property still has such status.
	 * 
	 * @return last event status reported regarding this property
	 */
	public PropertyStatus getStatus() {
		// Delegates to the current report, so the status changes only when the report is replaced.
		return validationReport.getStatus();
	}

	/**
	 * Changes property value to the value specified, invokes
	 * {@link ElementConfig#propertyMofified(PropertyConfig)} on associated
	 * element config. Clears {@code splitter} property and changes property
	 * status to {@link PropertyStatus#UNCHECKED} ({@link PropertyStatus#NOT_SET}
	 * for a {@code null} value).
	 * 
	 * @param newValue
	 *            new property value to set
	 */
	public void setValue(String newValue) 
	{
		// Passing a null splitter clears any splitter set before.
		setValue(newValue, null,
				newValue == null ? ValidationReport.EMPTY
						: ValidationReport.UNCHECKED);
	}

	/**
	 * Changes property value to the value specified, associates property
	 * {@code splitter} field with the given one and invokes
	 * {@link ElementConfig#propertyMofified(PropertyConfig)} on associated
	 * element config.
	 * 
	 * @param newValue
	 *            new property value to set
	 * @param newSplitter
	 *            new value splitter
	 */
	public void setValue(String newValue, IValueSplitter newSplitter) 
	{
		setValue(newValue, newSplitter,
				newValue == null ? ValidationReport.EMPTY
						: ValidationReport.UNCHECKED);
	}

	/**
	 * Changes property value to the value specified, associates property
	 * {@code splitter} and {@code validationReport} fields with the given ones
	 * and invokes {@link ElementConfig#propertyMofified(PropertyConfig)} on
	 * associated element config.
	 * 
	 * @param newValue
	 *            new property value to set
	 * @param newSplitter
	 *            new value splitter
	 * @param report
	 *            validation report for newly set value
	 */
	public void setValue(String newValue, IValueSplitter newSplitter,
			ValidationReport report) {
		// The value and splitter are unchanged, so only the report may differ. In that case only a
		// status event fires, not a modification event.
		if (StringUtil.areEqual(value, newValue)
				&& Objects.equal(splitter, newSplitter)) {
			if (!report.equals(validationReport)) {
				validationReport = report;
				element.propertyStatusChanged(this);
			}
			return;
		}

		// An empty string is stored as null, so getValue never returns "".
		value = (StringUtil.isNullOrEmpty(newValue) ? null : newValue);
		splitter = newSplitter;
		// The report must be set before the event fires. Listeners such as
		// PropertyValueAutoconfigurator act only when they see UNCHECKED.
		validationReport = report;
		element.propertyMofified(this);
	}

	/**
	 * Gets splitter associated
	 * 
	 * @return splitter associated with this property
	 */
	public IValueSplitter getSplitter() {
		return splitter;
	}
	
	/**
	 * Changes validation report of this property, fires property status change
	 * event if validation status report changed
	 * 
	 * @param report
	 *            new property report
	 */
	public void setValidationReport(ValidationReport report) {
		// Equal reports, including equal values and validators, fire no event.
		if (report.equals(this.validationReport))
			return;

		this.validationReport = report;
		element.propertyStatusChanged(this);
	}
	
	/**
	 * Gets latest validation report updated
	 * 
	 * @return property latest validation report
	 */
	public ValidationReport getValidationReport() {
		return validationReport;
	}

	/**
	 * Marks this property as an additional user's property.
	 * 
	 * @param additional
	 *            - 'true' if this property is a user's additional property,
	 *            'false' otherwise.
	 */
	public void setAdditional(boolean additional) {
		this.additional = additional;
	}

	/**
	 * Determines if this property is a user's additional property.
	 * 
	 * @return 'true' if this property is a user's additional property, 'false'
	 *         otherwise.
	 */
	public boolean isAdditional() {
		return additional;
	}

	/**
	 * Sets custom user label for this property.
	 * 
	 * @param label
	 *            new non-empty label
	 */
	public void setLabel(String label) {
		Preconditions.checkArgument(!StringUtil.isNullOrEmpty(label));
		this.label = label;
	}

	/**
	 * Gets property value category 
	 * 
	 * @return value category
	 */
	public String getCategory() {
		return category;
	}

	@Override
	public String toString() {
		return String.format("%s: %s", name, value);
	}
}
