/*
 * Groups meta properties by display name, so properties that share a display name end up in one
 * category; none are ever left unclassified.
 */
package pl.edu.agh.cast.data.model.group;

import java.util.List;

import pl.edu.agh.cast.data.model.property.MetaProperty;

/**
 * Groups custom properties by display names
 *
 */
public class CustomPropertyNamesGroupingStrategy implements IGroupingStrategy<String, MetaProperty> {

	@Override
	public GroupingReport<String, MetaProperty> group(List<? extends MetaProperty> metaProperties) {
		GroupingReport<String, MetaProperty> report = new GroupingReport<String, MetaProperty>();
		for (MetaProperty mp : metaProperties) {
			report.addElement(mp.getDisplayName(), mp);
		}
		return report;
	}

}
