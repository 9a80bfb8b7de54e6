package pl.edu.agh.cast.data.model.copier;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;

/**
 * Base interface for classes dealing with paste strategies.
 * 
 */
public interface IPasteStrategy {

	/**
	 * @return User-friendly name of this strategy.
	 */
	String getStrategyDisplayName();

	/**
	 * @return A class object representing the class of content object that can
	 *         be pasted in this strategy.
	 */
	Class<?> getSupportedContentClass();

	/**
	 * @param content
	 *            Content to be pasted
	 * @return True if the receiver can paste the give content
	 */
	Boolean isContentValid(Object content);

	/**
	 * @return Type of the data set which can be pasted using the receiver.
	 */
	Type getTargetDataSetType();
	
	/**
	 * Paste operation for a subgraph consisting of input elements
	 * 
	 * @param dataSet
	 *            Graph to paste operation is performed on
	 * @param elements
	 *            The elements to be pasted
	 * @param overrideConflicts
	 *            Flag informing whether conflicts should be overridden or not
	 */
	PasteReport paste(IDataSet<? extends IElement> dataSet, Object elements,
			boolean overrideConflicts);

	/**
	 * Repaste operation for a subgraph consisting of input elements
	 * 
	 * @param dataSet
	 *            Graph to paste operation is performed on
	 * @param elements
	 *            The elements to be pasted
	 * @param oldPasteReport
	 *            The report from the original paste operation
	 */
	PasteReport repaste(IDataSet<? extends IElement> dataSet, Object elements,
			PasteReport oldPasteReport);

	/**
	 * Undo paste operation for a subgraph consisting of input elements
	 * 
	 * @param dataSet
	 *            Graph the operation is performed on
	 * @param elements
	 *            The element ids to be removed
	 * @param report
	 *            <code>PasteReport</code> of the paste operation that is to be
	 *            undone
	 */
	PasteReport unpaste(IDataSet<? extends IElement> dataSet, Object elements,
			PasteReport report);

	/**
	 * Simulates paste operation without modifying the data set
	 * 
	 * @param dataSet
	 *            Graph to paste operation is performed on
	 * @param elements
	 *            The elements to be pasted
	 */
	boolean simulatePaste(IDataSet<? extends IElement> dataSet,
			Object elements);
	
	/**
	 * @return True if paste operation can be undone
	 */
	boolean canUnpaste();
}
