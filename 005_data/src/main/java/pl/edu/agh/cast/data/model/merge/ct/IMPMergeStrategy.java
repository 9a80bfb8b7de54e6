package pl.edu.agh.cast.data.model.merge.ct;

import java.util.Collection;

import pl.edu.agh.cast.data.model.property.MetaProperty;

/**
 * Defines interface for MetaProperty merge strategies.
 */
public interface IMPMergeStrategy {
	
	/**
	 * Creates MetaProperty merge report.
	 * 
	 * @param metaProperties
	 *            - the list of MetaProperties for which to build a report
	 * @return - MetaProperty merge report
	 */
	public MPMergeReport merge(Collection<MetaProperty> metaProperties);
}
