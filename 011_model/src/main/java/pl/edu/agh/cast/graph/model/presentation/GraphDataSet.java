/*
 * Abstract base for graph presentation data sets that adds two flags to PresentationDataSet,
 * layout state and location-event suppression, plus legend lookups and a diagram refresh event.
 * Both flags start false and change only through their setters. markLayoutInitialized can only
 * turn the layout flag on, while setLayoutInitialized can also clear it. Legend queries filter the
 * set's elements by assignable type, and isLegendElementInDataSet relies on getLegend to tell
 * whether a legend model is already present.
 */
package pl.edu.agh.cast.graph.model.presentation;

import java.util.Collection;

import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.presentation.PresentationDataSet;
import pl.edu.agh.cast.data.model.property.MetaPropertyManager;
import pl.edu.agh.cast.graph.model.legend.IAbstractLegendModel;
import pl.edu.agh.cast.graph.model.legend.ILegendElement;

public abstract class GraphDataSet<T extends IGraphElement<? extends IElement>> extends PresentationDataSet<T>
		implements IGraphDataSet<T> {

	private static final long serialVersionUID = -1925133956771506208L;

	/**
	 * Stays false until markLayoutInitialized or setLayoutInitialized(true) is called.
	 */
	private boolean layoutInitialized = false;

	private boolean suppressLocationChangeEvents = false;

	public GraphDataSet() {
		super();
	}

	public GraphDataSet(MetaPropertyManager metaPropertyManager) {
		super(metaPropertyManager);
	}

	@Override
	public boolean isLayoutInitialized() {
		return layoutInitialized;
	}

	@Override
	public void markLayoutInitialized() {
		layoutInitialized = true;
	}

	public void setLayoutInitialized(boolean value) {
		layoutInitialized = value;
	}

	@Override
	public boolean isSuppressLocationChangeEvents() {
		return suppressLocationChangeEvents;
	}

	@Override
	public void setSuppressLocationChangeEvents(boolean suppressLocationChangeEvents) {
		this.suppressLocationChangeEvents = suppressLocationChangeEvents;
	}

	/**
	 * Ogolny mechanizm do wymuszenia odswiezenia diagramu we wszystkich
	 * oknach, ktore bazuja na tym modelu.
	 */
	@Override
	public void forceDiagramRefreshEvent() {
		// The old value is always null and the new value a fixed Integer 1, so the two never
		// compare equal.
		firePropertyChange(IGraphDataSet.Events.DIAGRAM_REFRESH_EVENT, null, Integer.valueOf(1));
	}

	@Override
	public Collection<ILegendElement> getLegendElements() {
		// The double cast through Collection<?> is needed because Java will not cast directly
		// between collections of unrelated element types. It relies on getAssignableElements
		// returning only elements of the requested type.
		return (Collection<ILegendElement>) (Collection<?>) getAssignableElements(Type.fromClass(ILegendElement.class));
	}

	@Override
	public Collection<IAbstractLegendModel> getLegend() {
		return (Collection<IAbstractLegendModel>) (Collection<?>) getAssignableElements(Type.fromClass(IAbstractLegendModel.class));
	}

	@Override
	protected boolean isLegendElementInDataSet(T element) {
		// Gives true for a legend model once the set holds at least one legend model, which may be
		// this same element. Any other element, or a legend model when no legend exists yet, gives
		// false.
		if (element instanceof IAbstractLegendModel) {
			if (!getLegend().isEmpty()) {
				return true;
			}
		}
		return false;
	}
}
