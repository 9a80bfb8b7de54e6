/*
 * Holds the outcome of merging a group of meta-properties in one of two forms: a display-name
 * merge report together with the merged properties, or, when the merge is conflicted, the set of
 * property types that disagreed. The two constructors fill separate fields, so the getters for the
 * other form return null.
 */
package pl.edu.agh.cast.data.model.merge.ct;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;

import pl.edu.agh.cast.data.model.merge.values.ValuesMergeReport;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;

public final class MPMergeReport extends AbstractMergeReport {
	private ValuesMergeReport displayName;
	private Object defaultValue;
	private Collection<MetaProperty> properties;
	private Set<PropertyType> conflictedTypes;

	public MPMergeReport(ValuesMergeReport displayNameMergeReport, Object defaultValue, Collection<MetaProperty> properties) {
		Objects.requireNonNull(displayNameMergeReport);
		Objects.requireNonNull(properties);

		this.displayName = displayNameMergeReport;
		this.defaultValue = defaultValue;
		this.properties = properties;
	}

	/**
	 * Conflicted form: only the clashing types and the inherited conflicted flag are set, so
	 * display name, default value and properties stay null.
	 */
	public MPMergeReport(Set<PropertyType> conflictedTypes) {
		this.conflictedTypes = conflictedTypes;
		this.conflicted = true;
	}

	public ValuesMergeReport getDisplayNameReport() {
		return displayName;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public Collection<MetaProperty> getProperties() {
		return properties;
	}

	public Set<PropertyType> getConflictedTypes() {
		return conflictedTypes;
	}

}
