/*
 * Replaces the source elements named in an elements merge report with one new element in a
 * dataset. The subclass creates the instance, which receives the dataset's custom type and the
 * first source's writable VISUAL values, then every writable merged value. The result element is
 * added to the dataset before the sources are removed, because beforeRemoveElement runs per source
 * and relation setup there needs the new element present.
 */
package pl.edu.agh.cast.data.model.merge.dataset;

import java.util.Set;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.merge.elements.ElementsMergeReport;
import pl.edu.agh.cast.data.model.merge.values.ValuesMergeReport;
import pl.edu.agh.cast.data.model.property.MetaProperty;

public abstract class AbstractElementAddStrategy<T extends IElement> implements IElementAddStrategy<T> {
	@Override
	public IElement addElements(IDataSet<T> dataset, ElementsMergeReport mergeReport, Set<CustomType> resultTypes) {
		IElement resultElement = createElementInstance(mergeReport);
		// Only the first type yielded by the set's iterator is used, and an empty set throws
		// NoSuchElementException. The type is looked up by id so the element gets this dataset's
		// instance.
		resultElement.setCustomType(dataset.getCustomType(resultTypes.iterator().next().getId()));
		// Visual values come from whichever element the collection yields first;
		// ElementsMergeReport guarantees there is at least one.
		IElement sourceElement = (IElement) mergeReport.getElements().toArray()[0];

		for (MetaProperty mp : sourceElement.getCustomType().getMetaProperties("VISUAL")) {
			if (mp.isWritable()) {
				resultElement.setPropertyValue(mp.getName(), sourceElement.getPropertyValue(mp.getName()));
			}
		}

		for (MetaProperty prop : mergeReport.getMergeResult().keySet()) {
			ValuesMergeReport valueMergeResult = mergeReport.getMergeResult().get(prop);
			// Conflicts must be resolved before this call; a conflicted value aborts after the
			// element was created but before it is added to the dataset.
			if (valueMergeResult.isConflicted()) {
				throw new IllegalStateException("The value merge result cannot be conflicted");
			}
			if (prop.isWritable()) {
				resultElement.setPropertyValue(prop.getName(), valueMergeResult.getResult());
			}
		}

		((IDataSet) dataset).addElement(resultElement);
		// Important: Creating relations requires the new element in DataSet
		for (IElement element : mergeReport.getElements()) {
			beforeRemoveElement(resultElement, element);

			// Removal happens only for sources still present in the dataset.
			if (dataset.getElement(element.getId()) != null) {
				dataset.removeElement(element.getId());
			}
		}

		return resultElement;
	}

	/**
	 * Called before original IElements will be removed. Usually business
	 * relations between IElement are established in this method.
	 */
	protected void beforeRemoveElement(IElement resultElement, IElement toRemove) {
	}

	protected abstract IElement createElementInstance(ElementsMergeReport mergeReport);
}
