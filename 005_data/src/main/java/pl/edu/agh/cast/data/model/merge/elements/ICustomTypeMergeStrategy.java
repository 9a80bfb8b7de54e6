/*
 * Contract for resolving a set of element custom types into a CTMergeReport.
 */
package pl.edu.agh.cast.data.model.merge.elements;

import java.util.Set;

import pl.edu.agh.cast.data.model.ct.CustomType;

public interface ICustomTypeMergeStrategy {
	CTMergeReport merge(Set<CustomType> types);
}
