/*
 * Merges a set of custom types that share an id into one settings report. Labels are merged by the
 * label strategy, and custom meta properties are collected by name across all the types, with each
 * name merged by the meta property strategy in the order it was first seen.
 */
package pl.edu.agh.cast.data.model.merge.ct;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.values.IValuesMergeStrategy;
import pl.edu.agh.cast.data.model.merge.values.ValuesMergeReport;
import pl.edu.agh.cast.data.model.property.MetaProperty;

/**
 * For the given settings of custom type returns the merge report containing
 * merged data describing custom type.
 */
public class CustomTypeSettingsMergeStrategy implements
		ICustomTypeSettingsMergeStrategy {
	private final MPMergeStrategy mpMergeStrategy;
	private final IValuesMergeStrategy labelMergeStrategy;

	public CustomTypeSettingsMergeStrategy(MPMergeStrategy mpMergeStrategy,
			IValuesMergeStrategy labelMergeStrategy) {
		Objects.requireNonNull(mpMergeStrategy);
		Objects.requireNonNull(labelMergeStrategy);
		this.mpMergeStrategy = mpMergeStrategy;
		this.labelMergeStrategy = labelMergeStrategy;
	}

	@Override
	public CTSettingsMergeReport merge(Set<CustomType> types) {
		MultiMap<String, MetaProperty> metaPropertiesMap = new MultiMap<String, MetaProperty>();
		// Using a set means that equal labels from several types count only once before the label
		// strategy sees them.
		Set<Object> labels = new HashSet<Object>();
		List<String> allProperties = new LinkedList<String>();
		// The order of the HashSet decides the first-seen order; for example, if X {a, b} comes
		// before Y {b, c}, the reports follow a, b, c, and the list for b holds both properties.
		for (CustomType type : new HashSet<>(types)) {
			for (MetaProperty mp : type.getMetaCustomProperties()) {
				String propertyName = mp.getName();
				if (!metaPropertiesMap.getMap().containsKey(propertyName)) {
					allProperties.add(propertyName);
				}
				metaPropertiesMap.put(propertyName, mp);
			}
			labels.add(type.getLabel());
		}

		ValuesMergeReport labelsMergeReport = labelMergeStrategy.merge(labels);
		Collection<MPMergeReport> mpReports = new LinkedList<MPMergeReport>();
		for (String propertyName : allProperties) {
			List<MetaProperty> metaProperties = metaPropertiesMap
					.get(propertyName);
			mpReports.add(mpMergeStrategy.merge(metaProperties));
		}
		
		// The report keeps the caller's set as its custom types, not the copy.
		return new CTSettingsMergeReport(labelsMergeReport, mpReports, types);
	}
}
