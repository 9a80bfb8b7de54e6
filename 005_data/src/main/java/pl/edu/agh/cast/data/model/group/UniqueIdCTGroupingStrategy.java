/*
 * Groups custom types by id, so custom types that share an id fall into one category; none are
 * unclassified.
 */
package pl.edu.agh.cast.data.model.group;

import java.util.List;

import pl.edu.agh.cast.data.model.ct.CustomType;

public class UniqueIdCTGroupingStrategy implements ICustomTypeGroupingStrategy<String> {

	@Override
	public GroupingReport<String, CustomType> group(List<? extends CustomType> ctypes) {
		GroupingReport<String, CustomType> report = new GroupingReport<String, CustomType>();
		for (CustomType ct : ctypes) {
			String ctId = ct.getId();
			report.addElement(ctId, ct);
		}
		return report;
	}
}
