/*
 * Merges meta-properties that are meant to describe the same property. All of them must share one
 * PropertyType, and their display names are then merged by the injected values strategy. If the
 * types differ, the report is conflicted and lists those types. Otherwise the report carries the
 * display-name result, a null default value and the input collection itself.
 */
package pl.edu.agh.cast.data.model.merge.ct;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import pl.edu.agh.cast.data.model.merge.values.IValuesMergeStrategy;
import pl.edu.agh.cast.data.model.merge.values.ValuesMergeReport;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.PropertyType;

public class MPMergeStrategy implements IMPMergeStrategy {

	private final IValuesMergeStrategy displayNameMergeStrategy;

	public MPMergeStrategy(IValuesMergeStrategy displayNameMergeStrategy) {
		Objects.requireNonNull(displayNameMergeStrategy);
		this.displayNameMergeStrategy = displayNameMergeStrategy;
	}

	@Override
	public MPMergeReport merge(Collection<MetaProperty> properties) {
		// validate similarity
		List<Object> displayNames = new LinkedList<>();
		Set<PropertyType> types = new HashSet<>();
		for (MetaProperty property : properties) {
			types.add(property.getType());
			displayNames.add(property.getDisplayName());
		}
		// Two distinct types give size 2 and a conflict. An empty input gives size 0, so it also
		// returns a conflicted report, with an empty type set.
		if (types.size() != 1) {
			return new MPMergeReport(types);
		}
		
		ValuesMergeReport displayNameMergeReport = displayNameMergeStrategy.merge(displayNames);
		return new MPMergeReport(displayNameMergeReport, null, properties);
	}

}
