package pl.edu.agh.cast.data.model.copier;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;

/**
 * Represents a container for a set of elements of type {@link IElement} which
 * are to be copied between data sets.
 * 
 * @param <E>
 *            Type of the element which can be placed in this container
 */
public class ElementTransferContainer<E extends IElement> {

	private Type dataSetType;

	/** List of elements contained in this container */
	private List<E> containedElements;

	/** List of original data sets */
	private List<IDataSet<? extends IElement>> requiredDataSets = new LinkedList<IDataSet<? extends IElement>>();

	/**
	 * Map of elements in the container and corresponding elements in the
	 * original data set
	 */
	private Map<E, Collection<? extends IElement>> originalElements = new LinkedHashMap<E, Collection<? extends IElement>>();

	/** Original data set */
	private IDataSet<?> sourceDataSet;

	/**
	 * Constructor
	 */
	public ElementTransferContainer(Type type) {
		this(type, null);
	}

	/**
	 * Constructor
	 * 
	 * @param type
	 *            Type of data set containing the elements in this container
	 * @param elements
	 *            List of the elements (optional, it can be provided later with
	 *            addElement() method)
	 */
	public ElementTransferContainer(Type type, List<E> elements) {
		// Null, or any type that is not a data set type, is rejected.
		if (type == null || !type.isSubtypeOf(Type.fromClass(IDataSet.class))) {
			throw new IllegalArgumentException("The type must be a valid "
					+ "data set type.");
		}

		dataSetType = type;

		if (elements == null) {
			containedElements = new LinkedList<E>();
		} else {
			// A supplied list is kept as is, not copied, so addElement and addElements append to
			// the caller's list.
			containedElements = elements;
		}
	}

	/**
	 * @return Type of data set containing the elements in this container
	 */
	public final Type getDataSetType() {
		return dataSetType;
	}

	/**
	 * @return The elements added together with their original elements
	 */
	public final Collection<E> getElements() {
		// Only elements added through addElement(element, originals) appear here. Elements held
		// only in the plain list are not returned. The view is live and keeps insertion order.
		return originalElements.keySet();
	}

	/**
	 * Gets a list of original elements for the given element.
	 * 
	 * @param element
	 *            IElement to be pasted from which we want get original elements
	 * @return List of elements from the original data set corresponding to the
	 *         pasted elements.
	 */
	public final Collection<? extends IElement> getOriginalElements(
			IElement element) {
		// Returns null for an element that was never added with originals.
		return (Collection<? extends IElement>) originalElements.get(element);
	}

	/**
	 * @param element
	 *            {@link IElement} to be added to this container
	 */
	public final void addElement(E element) {
		containedElements.add(element);
	}

	/**
	 * @param elements
	 *            Varargs array of {@link IElement}s
	 */
	public final void addElements(E... elements) {
		for (E element : elements) {
			containedElements.add(element);
		}
	}

	/**
	 * @param elements
	 *            {@link IElement}s to be added to this container
	 */
	public final void addElements(Collection<E> elements) {
		containedElements.addAll(elements);
	}

	/**
	 * Adds original data set to list.
	 * 
	 * @param dataSet
	 *            DataSets to be pasted
	 */
	public final void addOriginalDataSet(
			IDataSet<? extends IElement> dataSet) {
		// Duplicates are kept, and the getter returns this list itself.
		requiredDataSets.add(dataSet);
	}

	/**
	 * Gets list of original data sets required to copy elements in container
	 * 
	 * @return Collection of data sets
	 */
	public final Collection<? extends IDataSet<? extends IElement>> getOriginalDataSets() {
		return requiredDataSets;
	}

	/**
	 * Adds element to ETC with proper original elements from source data set.
	 * 
	 * @param element
	 *            - copied element
	 * @param originalElementsList
	 *            - list of original element needed to create element
	 */
	public void addElement(E element,
			Collection<? extends IElement> originalElementsList) {
		// Adding the same element again replaces its originals but keeps its first position in
		// iteration order.
		originalElements.put(element, originalElementsList);
	}

	/**
	 * 
	 * @return - source data set
	 */
	public IDataSet<?> getSourceDataSet() {
		return sourceDataSet;
	}

	/**
	 * 
	 * @param sourceDataSet
	 *            - source data set
	 */
	public void setSourceDataSet(IDataSet<?> sourceDataSet) {
		this.sourceDataSet = sourceDataSet;
	}
}
