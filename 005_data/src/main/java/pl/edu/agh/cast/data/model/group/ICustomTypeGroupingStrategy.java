/*
 * Grouping strategy for custom types, keyed by T.
 */
package pl.edu.agh.cast.data.model.group;

import pl.edu.agh.cast.data.model.ct.CustomType;

public interface ICustomTypeGroupingStrategy<T> extends IGroupingStrategy<T, CustomType> {
}
