package pl.edu.agh.cast.data.model.merge.ct;

import java.util.Set;

import pl.edu.agh.cast.data.model.ct.CustomType;

/**
 * Defines interface for custom type merge strategies.
 */
public interface ICustomTypeSettingsMergeStrategy {

	/**
	 * Creates custom type settings merge report.
	 * 
	 * @param customTypes
	 *            - the list of customTypes for which to build a report
	 * @return - custom type settings merge report
	 */
	public CTSettingsMergeReport merge(Set<CustomType> customTypes);
}
