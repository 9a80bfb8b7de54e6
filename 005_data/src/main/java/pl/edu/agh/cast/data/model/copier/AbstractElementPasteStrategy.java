/*
 * Base paste logic for element strategies: the public paste, unpaste and repaste entry points
 * check that the target data set and the ElementTransferContainer match the strategy's target and
 * source types, then hand off to overridable doPaste, doUnpaste and doRepaste. Each step returns a
 * fresh PasteReport, and the report from paste drives later unpaste and repaste calls. Helpers let
 * subclasses merge original data sets, original elements and custom meta properties into
 * presentation targets, recording additions in the report so they can be reverted.
 */
package pl.edu.agh.cast.data.model.copier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.presentation.IPresentationDataSet;
import pl.edu.agh.cast.data.model.presentation.IPresentationElement;
import pl.edu.agh.cast.data.model.property.MetaProperty;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;

/**
 * This class contains methods which are shared between the strategies.
 *
 */
public abstract class AbstractElementPasteStrategy implements IElementPasteStrategy {

	/**
	 * Compared by subtype, not equality, so a container from a more specific data set type is also
	 * accepted.
	 */
	private Type sourceType;
	private Type targetType;

	public AbstractElementPasteStrategy(Type sourceType, Type targetType) {
		this.sourceType = sourceType;
		this.targetType = targetType;
	}

	public final Type getSourceDataSetType() {
		return sourceType;
	}

	public final Type getTargetDataSetType() {
		return targetType;
	}

	public final PasteReport paste(
			IDataSet<? extends IElement> dataSet, Object content,
			boolean overrideConflicts) {

		// Any other content type yields null rather than an exception, so callers must handle a
		// null report.
		if (content instanceof ElementTransferContainer) {
			verifyDataSet(dataSet);
			verifyETC((ElementTransferContainer<? extends IElement>) content);
			PasteReport report = doPaste(dataSet,
					(ElementTransferContainer<? extends IElement>) content,
					overrideConflicts);
			return report;
		} else {
			return null;
		}

	}

	public final PasteReport unpaste(
			IDataSet<? extends IElement> dataSet, Object content,
			PasteReport report) {
		verifyDataSet(dataSet);
		verifyETC((ElementTransferContainer<?>) content);
		// Checked after the data set and container checks, so a bad data set or container is
		// reported before a missing report.
		if (report == null) {
			throw new IllegalArgumentException("Paste report cannot be null");
		}

		return doUnpaste(dataSet, (ElementTransferContainer<IElement>) content, report);

	}

	public PasteReport repaste(IDataSet<? extends IElement> dataSet,
			Object content, PasteReport report) {
		verifyDataSet(dataSet);
		verifyETC((ElementTransferContainer<?>) content);
		if (report == null) {
			throw new IllegalArgumentException("Repaste report cannot be null");
		}
		return this.doRepaste(dataSet, (ElementTransferContainer<IElement>) content, report);
	}

	/**
	 * Pastes only the keys of the container's original-elements map, so elements added without
	 * original elements are not iterated here.
	 */
	protected PasteReport doPaste(IDataSet<? extends IElement> dataSet,
			ElementTransferContainer<? extends IElement> elements,
			boolean override) {

		PasteReport report = new PasteReport();
		// from ETC to dataSet

		for (IElement sElement : elements.getElements()) {
			// Null entries are skipped and appear in neither the successful nor the failed list.
			if (sElement != null) {
				// check if an element with that id already exists
				if (dataSet.getElement(sElement.getId()) == null) {
					// Any exception from addElement marks the element INVALID and pasting
					// continues with the rest, so one bad element does not abort the batch.
					try {
						((IDataSet<IElement>) dataSet).addElement(sElement);
						report.addSuccessfulElement(sElement);
					} catch (Exception e) {
						report.addFailedElement(sElement,
								PasteReport.FailureReason.INVALID);
					}
				} else {
					// duplicates are not pasted
					report.addFailedElement(sElement,
							PasteReport.FailureReason.DUPLICATE);
				}

			}
		}

		return report;
	}

	/**
	 * Removes only the elements the earlier report lists as successful, ignoring the container
	 * contents.
	 */
	protected PasteReport doUnpaste(IDataSet<? extends IElement> dataSet,
			ElementTransferContainer<IElement> elements, PasteReport report) {
		PasteReport uReport = new PasteReport();
		// addSuccessfulElement prepends, so this list is in reverse paste order: pasting A, B, C
		// stores C, B, A, and C is removed first.
		for (IElement sElement : report.getSuccessfulElements()) {
			if (sElement != null) {
				/* Try to remove the element */
				try {
					((IDataSet<IElement>) dataSet).removeElement(sElement);
					uReport.addSuccessfulElement(sElement);
				} catch (RuntimeException ex) {
					uReport.addFailedElement(sElement,
							PasteReport.FailureReason.UNEXPECTED);
					// Rethrown after recording, so the caller gets no report and elements removed
					// before the failure stay removed.
					throw ex;
				}
			}
		}
		return uReport;
	}
	
	/**
	 * Re-adds without the duplicate check or exception handling of doPaste, so any failure from
	 * addElement propagates. Prepending again restores paste order: stored C, B, A becomes A, B, C
	 * in the new report.
	 */
	protected PasteReport doRepaste(IDataSet<? extends IElement> dataSet,
			ElementTransferContainer<IElement> elements, PasteReport oldReport) {
		PasteReport uReport = new PasteReport();
		for (IElement sElement : oldReport.getSuccessfulElements()) {
			((IDataSet<IElement>)dataSet).addElement(sElement);
			uReport.addSuccessfulElement(sElement);
		}
		return uReport;
	}

	public boolean simulatePaste(IDataSet<? extends IElement> dataSet,
			Object content) {
		return true;
	}

	private void verifyETC(ElementTransferContainer<?> elements) {
		if (elements == null) {
			throw new IllegalArgumentException(
					"Element container cannot be null");
		}

		// Throws IllegalArgumentException when the container's type is not a subtype of the source
		// type.
		if (!elements.getDataSetType().isSubtypeOf(getSourceDataSetType())) {
			throw new IllegalArgumentException(String.format(
					"Invalid source data set type: %s (expected %s)",
					elements.getDataSetType(), getSourceDataSetType()));
		}
	}

	private void verifyDataSet(IDataSet<? extends IElement> dataSet) {
		if (dataSet == null) {
			throw new IllegalArgumentException(
					"Target data set cannot be null");
		}

		if (!dataSet.getType().isSubtypeOf(getTargetDataSetType())) {
			throw new IllegalArgumentException(String.format(
					"Invalid target data set type: %s (expected %s)", 
					dataSet.getType(), getTargetDataSetType()));
		}
	}

	public Class<?> getSupportedContentClass() {
		return ElementTransferContainer.class;
	}

	public Boolean isContentValid(Object content) {
		return true;
	}

	/**
	 * Only data sets not already in the target are recorded in the report, so
	 * removeOriginalDataSets later removes just what this paste introduced.
	 */
	protected void addOriginalDataSets(
			IPresentationDataSet<? extends IElement> targetDataSet,
			ElementTransferContainer<? extends IElement> elementTransferContainer,
			PasteReport pasteReport) {
		// create new list of original Data Sets
		Collection<IDataSet<? extends IElement>> newDSList = new LinkedList<IDataSet<? extends IElement>>();
		// add old data sets
		newDSList.addAll(targetDataSet.getOriginalDataSets());
		// add all new data sets
		for (IDataSet<? extends IElement> ds : elementTransferContainer
				.getOriginalDataSets()) {
			// Checked against the target's current list, not newDSList.
			if (!targetDataSet.getOriginalDataSets().contains(ds)) {
				newDSList.add(ds);
				pasteReport.addNewOriginalDataSet(ds);
			}
		}

		targetDataSet.setOriginalDataSets(newDSList);
	}
	
	protected void removeOriginalDataSets( 
			IPresentationDataSet<? extends IElement> targetDataSet,
			PasteReport pasteReport) {
		// create new list of original Data Sets
		Collection<IDataSet<? extends IElement>> newDSList = new LinkedList<IDataSet<? extends IElement>>();
		// add old data sets
		newDSList.addAll(targetDataSet.getOriginalDataSets());
		// remove all paste data sets
		for (IDataSet<? extends IElement> ds : pasteReport
				.getOriginalDataSets()) {
			if (targetDataSet.getOriginalDataSets().contains(ds)) {
				// LinkedList.remove drops only the first matching occurrence.
				newDSList.remove(ds);
			}
		}

		targetDataSet.setOriginalDataSets(newDSList);
	}

	/**
	 * Builds a union that keeps the destination's existing order and appends the container's
	 * originals for sourceElement that are not already present.
	 */
	protected void addOriginalElementsToElement(
			IPresentationElement<IElement> sourceElement,
			ElementTransferContainer<? extends IElement> elementTransferContainer, 
			IPresentationElement<IElement> destinationElement) {
		Collection<IElement> originalElements;
		// copy old original elements
		originalElements = new ArrayList<IElement>(destinationElement.getOriginalElements());
		// add all to newly created elements
		for (IElement newOriginalElement : elementTransferContainer
				.getOriginalElements(sourceElement)) {
			if (!originalElements.contains(newOriginalElement)) {
				originalElements.add(newOriginalElement);
			}
		}

		destinationElement.setOriginalElements(originalElements);
	}

	protected void createCustomProperties(
			IPresentationElement<?> sourceElement,
			IPresentationElement<?> destinationElement, PasteReport pasteReport,
			boolean rewriteExisting) {
		for (MetaProperty metaProperty : sourceElement.getMetaPropertyManager()
				.getMetaCustomProperties()) {
			String propertyName = metaProperty.getName();
			Object sourceValue = sourceElement.getPropertyValue(propertyName);

			MetaPropertyManager destinationMPM = destinationElement
					.getMetaPropertyManager();
			// A missing meta property is registered and reported under the source element's type,
			// so an undo can find properties this paste created.
			if (destinationMPM.getMetaProperty(propertyName) == null) {
				destinationMPM.registerMetaProperty(metaProperty);
				pasteReport.addCreatedMetaProperty(sourceElement.getType(),
						metaProperty);
			}

			// The value is copied whether or not the property already existed, overwriting any
			// destination value.
			destinationElement.setPropertyValue(propertyName, sourceValue);
		}
	}

	@Override
	public boolean canUnpaste() {
		return true;
	}
}
