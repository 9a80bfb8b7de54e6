/*
 * Contract for merging the property values of a list of elements, given their resolved custom
 * types.
 */
package pl.edu.agh.cast.data.model.merge.elements;

import java.util.List;
import java.util.Set;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;

public interface IElementsMergeStrategy {
	ElementsMergeReport merge(List<IElement> elements, Set<CustomType> customTypes);
}
