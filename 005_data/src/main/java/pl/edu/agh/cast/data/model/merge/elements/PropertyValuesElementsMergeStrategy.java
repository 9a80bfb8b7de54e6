/*
 * Builds an ElementsMergeReport by merging, for each GENERAL or DOMAIN meta-property of the
 * resolved custom types, the values the elements hold for it. Properties named in the constructor
 * filter or added through addIgnoredProperty are removed first. For each remaining property, the
 * values of the elements whose type registers that name are normalized. They are then merged by
 * the strategy registered for the property's type, or by the default strategy. merge reads the
 * registrations and ignored names at call time.
 */
package pl.edu.agh.cast.data.model.merge.elements;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.values.IValuesMergeStrategy;
import pl.edu.agh.cast.data.model.merge.values.ValuesMergeReport;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;

public class PropertyValuesElementsMergeStrategy implements IElementsMergeStrategy {

	private final IValuesMergeStrategy defaultMergeStrategy;
	/**
	 * Names in this set are excluded from merging just like ignored properties, but they are fixed
	 * at construction.
	 */
	private final Set<String> propertiesFilter;

	private final Map<PropertyType, IValuesMergeStrategy> customMergeStrategies = new HashMap<>();
	private final Set<String> ignoredProperties = new HashSet<>();

	public PropertyValuesElementsMergeStrategy(IValuesMergeStrategy valuesMergeStrategy) {
		this(valuesMergeStrategy, Collections.emptySet());
	}

	public PropertyValuesElementsMergeStrategy(IValuesMergeStrategy defaultMergeStrategy, Set<String> propertiesFilter) {
		Objects.requireNonNull(defaultMergeStrategy);
		Objects.requireNonNull(propertiesFilter);

		this.defaultMergeStrategy = defaultMergeStrategy;
		this.propertiesFilter = propertiesFilter;
	}

	@Override
	public ElementsMergeReport merge(List<IElement> elements, Set<CustomType> customTypes) {
		Map<MetaProperty, ValuesMergeReport> result = new HashMap<>();

		Set<MetaProperty> propertiesToMerge = ElementsMergeUtil.getPropertiesToMerge(customTypes);
		Iterator<MetaProperty> it = propertiesToMerge.iterator();
		while (it.hasNext()) {
			MetaProperty propertyToMerge = it.next();
			// Pruning goes through the iterator so the set can shrink during traversal without a
			// ConcurrentModificationException.
			if (propertiesFilter.contains(propertyToMerge.getName()) || ignoredProperties.contains(propertyToMerge.getName())) {
				it.remove();
			}
		}

		for (MetaProperty prop : propertiesToMerge) {
			// prepare values to merge
			List<Object> values = new LinkedList<>();

			for (IElement element : elements) {
				// add if element contains specified property
				if (((CustomType) element.getMetaPropertyManager()).isNameRegistered(prop.getName(), true, false)) {
					Object normalizedValue = ElementsMergeUtil.normalizeValue(element.getPropertyValue(prop.getName()));
					values.add(normalizedValue);
				}
			}

			// Lookup is by exact PropertyType. A later addCustomMergeStrategy call for the same
			// type replaces the earlier strategy.
			IValuesMergeStrategy customMergeStrategy = customMergeStrategies.get(prop.getType());
			if (customMergeStrategy != null) {
				result.put(prop, customMergeStrategy.merge(values));
			} else {
				result.put(prop, defaultMergeStrategy.merge(values));
			}
		}

		// The report's conflicted flag comes from these per-property results, so one conflicted
		// property marks the whole report.
		return new ElementsMergeReport(elements, customTypes, result);
	}

	public void addCustomMergeStrategy(PropertyType propertyType, IValuesMergeStrategy mergeStrategy) {
		Objects.requireNonNull(propertyType);
		Objects.requireNonNull(mergeStrategy);

		customMergeStrategies.put(propertyType, mergeStrategy);
	}

	public void addIgnoredProperty(String propertyName) {
		ignoredProperties.add(propertyName);
	}
	
	
}
