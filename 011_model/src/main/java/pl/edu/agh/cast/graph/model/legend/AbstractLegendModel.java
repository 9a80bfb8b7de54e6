/*
 * Keeps a legend as an ordered list of legend elements plus a visibility flag and a size, starting
 * hidden at 220 by 300. Each element's index is meant to mirror its position in the list: addNode,
 * addNodeAfter and removeNode set or renumber it, while addAllNodesInOrder uses the indexes the
 * elements already carry and sorts by them. Adding or removing an element also adds it to or
 * removes it from the graph data set, which must be an IGraphDataSet. Changes are announced to
 * registered listeners through a PropertyChangeProviderHelper, using the string constants below as
 * property names.
 */
package pl.edu.agh.cast.graph.model.legend;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import pl.edu.agh.cast.common.Point;
import pl.edu.agh.cast.common.collections.Pair;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.graph.model.presentation.GraphElement;
import pl.edu.agh.cast.graph.model.presentation.IGraphDataSet;

public class AbstractLegendModel extends GraphElement<IElement> implements IAbstractLegendModel {
	/**
	 * Orders elements by ascending getIndex; addAllNodesInOrder uses it to restore the order
	 * recorded in the elements' indexes.
	 */
	private final Comparator<ILegendElement> nodesComaprator = new Comparator<ILegendElement>() {
		
		@Override
		public int compare(ILegendElement e1, ILegendElement e2) {
			return e1.getIndex() < e2.getIndex() ? -1 : e1.getIndex() > e2.getIndex() ? 1 : 0;
		}
	};
		
	private static final long serialVersionUID = 7780975209343216691L;

	private static final boolean DEFAULT_VISIBILITY = false;
	
	private static final int DEFAULT_WIDTH = 220;
	
	private static final int DEFAULT_HEIGHT = 300;
	
	public static final String VISIBILITY_CHANGED = "AbstractLegendModel.VisibilityChanged";

	public static final String NODE_ADDED = "AbstractLegendModel.NodeAdded";
	
	public static final String NODE_ADDED_AFTER = "AbstractLegendModel.NodeAddedAfter";
	
	public static final String NODE_REMOVED = "AbstractLegendModel.NodeRemoved";
	
	public static final String NODE_CHANGED = "AbstractLegendModel.NodeChanged";

	public static final String SIZE_CHANGED = "AbstractLegendModel.SizeChanged";

	private boolean visibility = DEFAULT_VISIBILITY;
	
	private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);

	private final ArrayList<ILegendElement> nodes = new ArrayList<ILegendElement>();
	
	private int width;
	
	private int height;
	
	public AbstractLegendModel() {
		width = DEFAULT_WIDTH;
		height = DEFAULT_HEIGHT;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.addPropertyChangeListener(l);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcpHelper.removePropertyChangeListener(l);
	}

	/**
	 * @return
	 * @see IAbstractLegendModel#getVisibility()
	 */
	@Override
	public boolean getVisibility() {
		return visibility;
	}

	/**
	 * @param visibility
	 * @see IAbstractLegendModel#setVisibility(boolean)
	 */
	@Override
	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
		pcpHelper.firePropertyChange(VISIBILITY_CHANGED, null, this.visibility);
	}

	/**
	 * @return
	 * @see IAbstractLegendModel#getNodes()
	 */
	@Override
	public Collection<ILegendElement> getNodes() {
		// Returns the live list, not a copy; changes made through it skip index renumbering, the
		// data set and events.
		return nodes;
	}
	
	/**
	 * @param node
	 * @see IAbstractLegendModel#addNode(ILegendElement)
	 */
	@Override
	public void addNode(ILegendElement element) {
		nodes.add(element);
		// Right after appending, indexOf finds the element in the last slot, so with two elements
		// already present the new one gets index 2.
		element.setIndex(nodes.indexOf(element));
		((IGraphDataSet) getDataSet()).addElement(element);
		pcpHelper.firePropertyChange(NODE_ADDED, null, element);
	}

	/**
	 * @param node
	 * @see IAbstractLegendModel#removeNode(ILegendElement)
	 */
	@Override
	public void removeNode(ILegendElement element) {
		// The event fires before removal, so listeners still see the element in the list with its
		// old index.
		pcpHelper.firePropertyChange(NODE_REMOVED, null, element);
		nodes.remove(element);
		((IGraphDataSet) getDataSet()).removeElement(element);
		// Renumbers the remaining elements: removing b from a, b, c gives c the index 1.
		updateIndexes();
	}
	
	/**
	 * @param pair
	 * @see IAbstractLegendModel#changeNode(Pair)
	 */
	@Override
	public void changeNode(Pair<ILegendElement, String> pair) {
		pair.getFirst().setLabel(pair.getSecond());
		
		pcpHelper.firePropertyChange(NODE_CHANGED, null, pair.getFirst());
	}

	/**
	 * @param previousElement
	 * @param nextElement
	 * @see IAbstractLegendModel#addNodeAfter(ILegendElement, ILegendElement)
	 */
	@Override
	public void addNodeAfter(ILegendElement previousElement, ILegendElement nextElement) {
		int index = 0;
		if(previousElement != null) {
			// A null previousElement inserts at the front; one not in the list also lands at the
			// front, since indexOf gives -1 and adding 1 gives 0.
			index = nodes.indexOf(previousElement) + 1;
		}
		
		nodes.add(index, nextElement);
		((IGraphDataSet) getDataSet()).addElement(nextElement);
		updateIndexes();
		
		// Unlike the other events, the old value carries the element that the new one follows.
		pcpHelper.firePropertyChange(NODE_ADDED_AFTER, previousElement, nextElement);
	}

	private void updateIndexes() {
		for(ILegendElement element : nodes) {
			element.setIndex(nodes.indexOf(element));
		}
	}

	/**
	 * @param legendElements
	 * @see IAbstractLegendModel#addAllNodesInOrder(Collection)
	 */
	@Override
	public void addAllNodesInOrder(Collection<ILegendElement> legendElements) {
		for(ILegendElement element : legendElements) {
			nodes.add(element);
			// Only elements whose id the data set doesn't yet hold are added to it; no indexes are
			// set and no event is fired.
			if (getDataSet().getElement(element.getId()) == null) {
				((IGraphDataSet) getDataSet()).addElement(element);
			}
		}

		// Collections.sort is stable, so elements with equal indexes keep the order in which they
		// were added.
		Collections.sort(nodes, nodesComaprator);
	}

	/**
	 * @param legendElements
	 * @see pl.edu.agh.cast.graph.model.legend.IAbstractLegendModel#addAll(Collection)
	 */
	@Override
	public void addAll(Collection<ILegendElement> legendElements) {
		for(ILegendElement element : legendElements) {
			addNode(element);
		}
	}
	
	/**
	 * @return
	 * @see pl.edu.agh.cast.graph.model.legend.IAbstractLegendModel#getWidth()
	 */
	@Override
	public int getWidth() {
		return width;
	}

	/**
	 * @see pl.edu.agh.cast.graph.model.legend.IAbstractLegendModel#setWidth(int)
	 */
	@Override
	public void setWidth(int width) {
		this.width = width;
		// Each size event carries both dimensions as a Point, with the other dimension unchanged.
		pcpHelper.firePropertyChange(SIZE_CHANGED, null, new Point(this.width, this.height));
	}

	/**
	 * @return
	 * @see pl.edu.agh.cast.graph.model.legend.IAbstractLegendModel#getHeight()
	 */
	@Override
	public int getHeight() {
		return height;
	}

	/**
	 * @param height
	 * @see pl.edu.agh.cast.graph.model.legend.IAbstractLegendModel#setHeight(int)
	 */
	@Override
	public void setHeight(int height) {
		this.height = height;
		pcpHelper.firePropertyChange(SIZE_CHANGED, null, new Point(this.width, this.height));
	}

	/**
	 * @see pl.edu.agh.cast.graph.model.legend.IAbstractLegendModel#setSize(Point)
	 */
	@Override
	public void setSize(Point size) {
		// setSize fires two SIZE_CHANGED events; the first carries the new width with the old
		// height.
		setWidth(size.x);
		setHeight(size.y);
	}

	/**
	 * @return
	 * @see pl.edu.agh.cast.graph.model.legend.IAbstractLegendModel#getSize()
	 */
	@Override
	public Point getSize() {
		return new Point(width, height);
	}
}
