package pl.edu.agh.cast.data.model.group;

import java.util.List;

/**
 * Generic interface to element grouping strategies
 * 
 *
 * @param <T> type of object that is used to key elements
 * @param <E> type of element to apply grouping
 */
public interface IGroupingStrategy<T, E> {
	
	
	/**
	 * Groups given elements  
	 * 
	 * @param elements collection of elements to group. Must be immutable to preserve predictable grouping results.  
	 * @return fully initialized {@link GroupingReport} object with elements grouped 
	 */
	public GroupingReport<T, E> group(List<? extends E> elements);
}
