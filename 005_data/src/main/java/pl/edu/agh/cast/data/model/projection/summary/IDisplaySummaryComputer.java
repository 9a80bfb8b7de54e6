package pl.edu.agh.cast.data.model.projection.summary;

import java.util.Collection;

/**
 * 
 * Interface for summary computers, takes collection of content of cells to be
 * summarized & returns object summarizing this collection.
 * 
 * 
 */
public interface IDisplaySummaryComputer {

	/**
	 * Computes summary of values from given collection
	 * 
	 * @param items
	 *            values to be summarized
	 * @return summary object
	 */
	Object compute(Collection<String> items);

	/**
	 * @return summary computer name
	 */
	String getName();
}
