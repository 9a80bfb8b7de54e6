/*
 * Property section for selected presentation elements that remembers the model of the first
 * selected edit part as its input. It can also test whether all selected elements share a property
 * value. Subclasses read that input through getModel after setInput has run.
 */
package pl.edu.agh.cast.ui.property.section;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;

/**
 * Presentation element property section.
 */
public abstract class AbstractPresentationElementPropertySection extends AbstractPropertyContainterPropertySection<IPresentationElement<? extends IElement>> {

	private IPresentationElement<IElement> inputModel;

	/**
	 * Compares each selected model's value for key with the first model's value, treating two
	 * nulls as equal. Returns true only when every selected element agrees.
	 */
	protected boolean areVisualPropertiesEqual(String key) {
		Object firstVal = getFirstModelFromSelection().getPropertyValue(key);

		for (IPresentationElement<? extends IElement> model : getModels()) {
			if (firstVal != null && !firstVal.equals(model.getPropertyValue(key))) {
				return false;
			} else if (firstVal == null && model.getPropertyValue(key) != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * May still hold a model from an earlier selection, as explained in setInput.
	 */
	IPresentationElement<IElement> getModel() {
		return inputModel;
	}	
	
	@SuppressWarnings("unchecked")
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		// inputModel is replaced only when the edit part's model is an IPresentationElement. Otherwise it
		// keeps the model from the previous selection.
		EditPart editPart = getFirstEditPartFromSelection();
		if (editPart.getModel() instanceof IPresentationElement) {
			this.inputModel = (IPresentationElement<IElement>) editPart.getModel();
		}
	}	
	
}
