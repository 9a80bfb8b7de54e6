/*
 * Holds the outcome of merging property values across a group of elements: the elements, the
 * resolved custom types, and one values report per meta-property. The conflicted flag is derived
 * from the per-property reports through the inherited isConflicted helper.
 * getConflictedPropertyValues extracts the clashing values for just the conflicted properties. An
 * element add strategy later reads the elements and the merged values.
 */
package pl.edu.agh.cast.data.model.merge.elements;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.ct.AbstractMergeReport;
import pl.edu.agh.cast.data.model.merge.values.ValuesMergeReport;
import pl.edu.agh.cast.data.model.property.MetaProperty;

public final class ElementsMergeReport extends AbstractMergeReport {
	private Collection<? extends IElement> elements;
	private Map<MetaProperty, ValuesMergeReport> propertyValues;
	private Set<CustomType> resultTypes;

	public ElementsMergeReport(Collection<? extends IElement> elements, Set<CustomType> resultTypes,
			Map<MetaProperty, ValuesMergeReport> mergeResult) {
		// At least one element is required, and an empty collection throws
		// IllegalArgumentException; the add strategy reads the first element to copy visual
		// properties.
		Preconditions.checkArgument(!elements.isEmpty());
		Objects.requireNonNull(mergeResult);

		this.elements = elements;
		// This is a read-only view over the caller's map, so later changes the caller makes to
		// that map still show through it.
		this.propertyValues = Collections.unmodifiableMap(mergeResult);
		this.resultTypes = resultTypes;
		this.conflicted = isConflicted(mergeResult.values().toArray(new AbstractMergeReport[0]));
	}

	public Set<CustomType> getResultTypes() {
		return resultTypes;
	}

	public Collection<? extends IElement> getElements() {
		return elements;
	}

	public Map<MetaProperty, ValuesMergeReport> getMergeResult() {
		return propertyValues;
	}

	/**
	 * A property appears in the result only if its report is conflicted; if none are conflicted,
	 * the map is empty.
	 */
	public Map<MetaProperty, Collection<Object>> getConflictedPropertyValues() {
		Map<MetaProperty, Collection<Object>> result = new HashMap<>();
		for (MetaProperty prop : propertyValues.keySet()) {
			ValuesMergeReport propertyMergeReport = propertyValues.get(prop);
			if (propertyMergeReport.isConflicted()) {
				result.put(prop, propertyMergeReport.getConflictedValues());
			}
		}
		return result;
	}
}
