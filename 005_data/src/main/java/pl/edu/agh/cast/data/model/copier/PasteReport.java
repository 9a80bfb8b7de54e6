package pl.edu.agh.cast.data.model.copier;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.common.collections.MultiMap;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.ct.CustomType;
import pl.edu.agh.cast.data.model.property.MetaProperty;

/**
 * <p>
 * Represents a report of paste operation performed on an
 * <code>IDataSet</code>. Contains a collection of all
 * elements successfully pasted and a collection of these elements which the
 * paste operation failed to insert into target's <code>IDataSet</code>.
 * <p>
 * In order to easily revert paste operation performed on an <code>IDataSet</code>
 * the <code>PasteReport</code> also holds a collection of new
 * <code>IDataSet</code>s added during the paste.
 */
public class PasteReport {

	/** Reasons why an element could not be pasted */
	public static enum FailureReason {
		/**
		 * INVALID is used when adding to the data set threw, DUPLICATE when the id was already
		 * present, and UNEXPECTED when removal during unpaste threw.
		 */
		INVALID, DUPLICATE, UNEXPECTED
	};

	/** List of the elements which have been successfully pasted */
	private final LinkedList<IElement> successElements;

	/** Paste operation failure reasons for each element */
	private final HashMap<IElement, FailureReason> failedElements;

	/** Human-readable (User level oriented) failure messages */
	private final Map<IElement, String> failureMessages;

	/** New IDataSets added during this paste operation */
	private final Collection<IDataSet<? extends IElement>> originalDataSets = new HashSet<IDataSet<? extends IElement>>();

	/** New MetaProperty added during this paste operation */
	private final MultiMap<Type, MetaProperty> metaProperties = new MultiMap<Type, MetaProperty>();

	/** Old custom types with bounded custom properties */
	private MultiMap<CustomType, MetaProperty> originalCustomTypes = new MultiMap<CustomType, MetaProperty>();

	/** New custom types with bounded custom properties */
	private MultiMap<CustomType, MetaProperty> newCustomTypes = new MultiMap<CustomType, MetaProperty>();

	/**
	 * This map is replaced as a whole by addElementsProperties, and the getter returns the map
	 * itself.
	 */
	private HashMap<IElement, HashMap<MetaProperty, Object>> elementsProperties = new HashMap<IElement, HashMap<MetaProperty, Object>>();

	public PasteReport() {
		successElements = new LinkedList<IElement>();
		failedElements = new HashMap<IElement, FailureReason>();
		failureMessages = new HashMap<IElement, String>();
	}

	/**
	 * @return List of elements which have been successfully pasted
	 */
	public List<IElement> getSuccessfulElements() {
		// A read-only view that still reflects elements added later.
		return Collections.unmodifiableList(successElements);
	}

	/**
	 * @param element
	 *            {@link IElement} to be added to the list of successfully pasted
	 *            elements
	 */
	public void addSuccessfulElement(IElement element) {
		// Prepends, so the list is newest first. Adding A, then B, then addSuccessfulElements of
		// C, D gives B, A, C, D.
		successElements.addFirst(element);
	}

	/**
	 * Adds elements to successful elements list.
	 * 
	 * @param elements
	 *            List of elements added.
	 */
	public void addSuccessfulElements(Collection<IElement> elements) {
		// Appends in the collection's order, unlike addSuccessfulElement.
		successElements.addAll(elements);
	}

	/**
	 * @return a {@link Map} which maps unsuccessfully pasted elements to one of
	 *         the {@link FailureReason}s
	 */
	public Map<IElement, FailureReason> getFailedElements() {
		return Collections.unmodifiableMap(failedElements);
	}

	/**
	 * @return {@link Map} linking failed elements with user-friendly
	 *         (human-readable) messages
	 */
	public Map<IElement, String> getFailedElementsMessages() {
		return Collections.unmodifiableMap(failureMessages);
	}

	/**
	 * Adds original data set to paste report.
	 * 
	 * @param originalDataSet
	 *            {@link IDataSet} to be added to this paste report
	 */
	public void addNewOriginalDataSet(IDataSet<? extends IElement> originalDataSet) {
		// Held in a hash set, so a data set is recorded once and without order.
		originalDataSets.add(originalDataSet);
	}

	/**
	 * @return Collection of original data sets added during paste operation.
	 */
	public Collection<IDataSet<? extends IElement>> getOriginalDataSets() {
		// Returns the set itself, not a copy.
		return originalDataSets;
	}

	/**
	 * Adds an element to the list of elements which failed to be pasted to the
	 * data set.
	 * 
	 * @param element
	 *            {@link IElement} to be added
	 * @param reason
	 *            reason of paste failure
	 */
	public void addFailedElement(IElement element, FailureReason reason) {
		addFailedElement(element, reason, null);
	}

	/**
	 * Adds an element to the map of elements which failed to be pasted to the
	 * data set with an additional, more human-friendly description of the
	 * problem.
	 * 
	 * @param element
	 *            {@link IElement} to be added
	 * @param reason
	 *            paste failure reason
	 * @param failureMessage
	 *            human-friendly failure description
	 */
	public void addFailedElement(IElement element, FailureReason reason,
			String failureMessage) {
		// A second failure for the same element replaces its reason. A null message leaves any
		// earlier message in place.
		failedElements.put(element, reason);

		if (failureMessage != null) {
			failureMessages.put(element, failureMessage);
		}
	}

	/**
	 * Adds meta property to paste report and map it with proper type.
	 * 
	 * @param type
	 *            Type to be mapped
	 * @param metaProperty
	 *            MetaProperty to be mapped
	 */
	public void addCreatedMetaProperty(Type type, MetaProperty metaProperty) {
		metaProperties.put(type, metaProperty);
	}

	/**
	 * Gets collection o meta properties for given type.
	 * 
	 * @param type
	 *            Type
	 * @return Collection of meta properties
	 */
	public Collection<MetaProperty> getCreatedMetaProperties(Type type) {
		return metaProperties.get(type);
	}

	/**
	 * @return map with old custom types
	 */
	public MultiMap<CustomType, MetaProperty> getOriginalCustomTypes() {
		return originalCustomTypes;
	}

	/**
	 * @param originalCustomTypes
	 *            map with old custom types
	 */
	public void setOriginalCustomTypes(
			MultiMap<CustomType, MetaProperty> originalCustomTypes) {
		// The given map is stored by reference, so later changes to it show here.
		this.originalCustomTypes = originalCustomTypes;
	}

	/**
	 * @param newCustomTypes
	 *            map with new custom types
	 */
	public void setNewCustomTypes(
			MultiMap<CustomType, MetaProperty> newCustomTypes) {
		this.newCustomTypes = newCustomTypes;
	}

	/**
	 * @return map with new custom types
	 */
	public MultiMap<CustomType, MetaProperty> getNewCustomTypes() {
		return newCustomTypes;
	}
	
	public HashMap<IElement, HashMap<MetaProperty, Object>> getElementsProperties() {
		return elementsProperties;
	}

	public void addElementsProperties(
			HashMap<IElement, HashMap<MetaProperty, Object>> properties) {
		// Replaces the whole map rather than merging with entries already held.
		elementsProperties = properties;
	}
}
