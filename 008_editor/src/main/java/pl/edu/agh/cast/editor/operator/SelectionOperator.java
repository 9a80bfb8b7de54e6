/*
 * Narrows a data set to a chosen group of elements. setConfiguration stores the wanted elements.
 * doPerform then asks the selection provider registered for the input's type to complete that
 * selection, removes every other element from the input in place and returns that same input
 * object. With no selection set, or an empty one, it logs a warning and passes the input through
 * unchanged.
 */
package pl.edu.agh.cast.editor.operator;

import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.selection.SelectionProviderRegistry;
import pl.edu.agh.cast.data.operator.AbstractUnaryOperator;
import pl.edu.agh.cast.data.operator.OperatorException;
import pl.edu.agh.cast.data.operator.OperatorSpecification;

public class SelectionOperator extends AbstractUnaryOperator<IDataSet<IElement>, IDataSet<IElement>> {
	private static Logger log = Logger.getLogger(SelectionOperator.class);

	private Collection<IElement> selection;

	protected SelectionOperator(OperatorSpecification specification) {
		super(specification);
	}

	@Override
	protected IDataSet<IElement> doPerform(IDataSet<IElement> input, IProgressStatusMonitor monitor)
			throws OperatorException {

		if (selection == null || selection.isEmpty()) {
			log.warn("Null/empty selection");
			return input;
		}

		Collection<? extends IElement> consistentSelection = SelectionProviderRegistry.getInstance()
				.getSelectionProvider(input.getType()).fillUpSelection(input, selection);

		// The difference is worked out on a separate set first, so all elements to drop are known
		// before any are removed from the input.
		Collection<? extends IElement> elementsToRemove = new HashSet<IElement>(input.getElements());
		elementsToRemove.removeAll(consistentSelection);
		input.removeElements(elementsToRemove);

		return input;
	}

	public void setConfiguration(Collection<IElement> elementsToSelect) {
		selection = elementsToSelect;
	}

}
