package pl.edu.agh.cast.data.model.group;

import pl.edu.agh.cast.data.model.IElement;

/**
 * Grouping strategy for {@link IElement}s.
 *
 * @param <T> type of object that is used to key elements
 */
public interface IElementsGroupingStrategy<T> extends IGroupingStrategy<T, IElement> {

}
