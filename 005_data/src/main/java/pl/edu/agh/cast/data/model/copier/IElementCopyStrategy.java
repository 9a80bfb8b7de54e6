package pl.edu.agh.cast.data.model.copier;

import java.util.Collection;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;

/**
 * Interface representing a "copy" operation which is used to copy a set of
 * elements from a data set. A copy strategy is needed when a set of
 * elements from data set is to be copied to another data set. The source data
 * set need not be identical to the type of data set in which the elements are
 * to be pasted, therefore the copy strategy transforms the elements to a format
 * which can be then pasted into a target data set.
 * 
 */
public interface IElementCopyStrategy {

	/**
	 * @return Type of the data set which the receiver is able to copy
	 *         elements from.
	 */
	Type getSourceDataSetType();

	/**
	 * Copy operation for a subgraph consisting of input elements
	 * 
	 * @param dataSet
	 *            Graph to copy operation is performed on
	 * @param elements
	 *            List of elements to copy
	 * @return Input data set to be pasted to the target data set
	 */
	Object copy(IDataSet<? extends IElement> dataSet,
			Collection<IElement> elements);

	/**
	 * Copy operation for a subgraph consisting of input elements, reporting
	 * progress.
	 * 
	 * @param dataSet
	 *            Graph to copy operation is performed on
	 * @param elements
	 *            List of elements to copy
	 * @param monitor
	 *            Progress monitor object
	 * @return Input data set to be pasted to the target data set
	 */
	Object copy(IDataSet<? extends IElement> dataSet,
			Collection<IElement> elements, IProgressStatusMonitor monitor);
}
